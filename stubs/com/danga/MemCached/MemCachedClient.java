/*
 * Stand-in for the danga memcached client, which no registry serves. Every call hands on to the
 * xmemcached client of the shared SockIOPool, with values stored through xmemcached's serializing
 * transcoder. A failure inside xmemcached (timeout, interrupt, memcached error) answers false, or
 * null for get.
 */
package com.danga.MemCached;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.transcoders.SerializingTranscoder;
import net.rubyeye.xmemcached.utils.AddrUtil;

public class MemCachedClient {

    private final SerializingTranscoder transcoder = new SerializingTranscoder();

    private boolean compressEnable;

    private long compressThreshold;

    public MemCachedClient() {
        applyCompression();
    }

    public void setCompressEnable(boolean compressEnable) {
        this.compressEnable = compressEnable;
        applyCompression();
    }

    public void setCompressThreshold(long compressThreshold) {
        this.compressThreshold = compressThreshold;
        applyCompression();
    }

    // Disabled means never compress: no value reaches Integer.MAX_VALUE bytes.
    private void applyCompression() {
        transcoder.setCompressionThreshold(compressEnable ? (int) Math.min(compressThreshold, Integer.MAX_VALUE) : Integer.MAX_VALUE);
    }

    private static MemcachedClient client() {
        return SockIOPool.getInstance().getClient();
    }

    // memcached takes the expiry in seconds: a span up to 30 days, or a Unix time after that.
    private static int expiry(Date date) {
        return date == null ? 0 : (int) (date.getTime() / 1000);
    }

    public Object get(String key) {
        try {
            return client().get(key, transcoder);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean add(String key, Object value) {
        return add(key, value, null);
    }

    public boolean add(String key, Object value, Date expiry) {
        try {
            return client().add(key, expiry(expiry), value, transcoder);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean set(String key, Object value) {
        return set(key, value, null);
    }

    public boolean set(String key, Object value, Date expiry) {
        try {
            return client().set(key, expiry(expiry), value, transcoder);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean replace(String key, Object value) {
        return replace(key, value, null);
    }

    public boolean replace(String key, Object value, Date expiry) {
        try {
            return client().replace(key, expiry(expiry), value, transcoder);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean delete(String key) {
        try {
            return client().delete(key);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean flushAll() {
        try {
            client().flushAll();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean flushAll(String[] servers) {
        try {
            // A null array fails here and answers false, unlike the danga client, which then
            // flushes every server of its pool.
            for (String server : servers) {
                client().flushAll(AddrUtil.getOneAddress(server));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Map<String, Map<String, String>> stats() {
        Map<String, Map<String, String>> stats = new HashMap<String, Map<String, String>>();
        for (String server : SockIOPool.getInstance().getServers()) {
            try {
                stats.put(server, client().stats(AddrUtil.getOneAddress(server)));
            } catch (Exception e) {
                // a server that does not answer is left out
            }
        }
        return stats;
    }

}
