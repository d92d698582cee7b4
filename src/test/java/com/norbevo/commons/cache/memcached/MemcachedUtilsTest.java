/*
 * Runs MemcachedUtils against an in-process jmemcached daemon bound to the first server listed in
 * the memcached.properties test resource. Setup initializes Configuration before starting the
 * daemon, so the utilities and the daemon use the same address. The single test then walks add,
 * replace, expiring writes, a large value, delete, flush and stats in order, each step relying on
 * the cache state the earlier ones left behind.
 */
package com.norbevo.commons.cache.memcached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.thimbleware.jmemcached.CacheImpl;
import com.thimbleware.jmemcached.Key;
import com.thimbleware.jmemcached.LocalCacheElement;
import com.thimbleware.jmemcached.MemCacheDaemon;
import com.thimbleware.jmemcached.storage.hash.ConcurrentLinkedHashMap;

import net.rubyeye.xmemcached.utils.AddrUtil;

public class MemcachedUtilsTest {

    private static MemCacheDaemon<LocalCacheElement> daemon;
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        Configuration.initialize(new File(MemcachedUtilsTest.class.getResource("/memcached.properties").toURI()));
        server = Configuration.getInstance().getServers()[0];
        // The daemon stores entries in an in-memory map with FIFO eviction, so nothing survives
        // between runs.
        daemon = new MemCacheDaemon<LocalCacheElement>(new CacheImpl(ConcurrentLinkedHashMap.<Key, LocalCacheElement>create(
                ConcurrentLinkedHashMap.EvictionPolicy.FIFO, 1000, 8 * 1024 * 1024)));
        daemon.setAddr(AddrUtil.getOneAddress(server));
        daemon.start();
    }

    @AfterClass
    public static void stopServer() {
        daemon.stop();
    }

    @Test
    public void cachesThroughTheServer() {
        // putCacheObject acts like add: it succeeds only while the key is absent, so the second
        // put returns false and "alice" stays.
        assertTrue(MemcachedUtils.putCacheObject("user", "alice"));
        assertFalse(MemcachedUtils.putCacheObject("user", "bob"));
        assertEquals("alice", MemcachedUtils.getCacheObject("user"));

        ArrayList<Integer> list = new ArrayList<Integer>(Arrays.asList(1, 2, 3));
        // updateCacheObject acts like replace: it succeeds on an existing key, even with a
        // non-string value such as this list, and fails on an absent key whether or not an expiry
        // is given.
        assertTrue(MemcachedUtils.updateCacheObject("user", list));
        assertEquals(list, MemcachedUtils.getCacheObject("user"));
        // The expiry Date is built from 60 * 1000 = 60,000 ms, and the value must still be
        // readable right after the write.
        assertTrue(MemcachedUtils.updateCacheObject("user", "carol", new Date(60 * 1000)));
        assertEquals("carol", MemcachedUtils.getCacheObject("user"));
        assertFalse(MemcachedUtils.updateCacheObject("absent", "x", null));
        assertFalse(MemcachedUtils.updateCacheObject("absent", "x", new Date(60 * 1000)));
        assertNull(MemcachedUtils.getCacheObject("absent"));

        StringBuilder large = new StringBuilder();
        // The loop builds a repetitive string of at least 100 * 1024 = 102,400 characters, which
        // has to come back unchanged.
        while (large.length() < 100 * 1024) {
            large.append("compressible text ").append(large.length());
        }
        assertTrue(MemcachedUtils.putCacheObject("large", large.toString(), new Date(60 * 1000)));
        assertEquals(large.toString(), MemcachedUtils.getCacheObject("large"));

        assertTrue(MemcachedUtils.removeCacheObject("user"));
        // A delete reports true only while the key exists, so repeating it returns false.
        assertFalse(MemcachedUtils.removeCacheObject("user"));
        assertNull(MemcachedUtils.getCacheObject("user"));

        // Both the no-argument flush and the flush that names this server must empty the cache.
        assertTrue(MemcachedUtils.flushCache());
        assertNull(MemcachedUtils.getCacheObject("large"));
        assertTrue(MemcachedUtils.putCacheObject("user", "dave"));
        assertTrue(MemcachedUtils.flushCache(new String[] {server}));
        assertNull(MemcachedUtils.getCacheObject("user"));

        Map<?, ?> stats = MemcachedUtils.getServerStats();
        // Stats come back as a map keyed by server address, with one entry for the single daemon
        // here, whose own map must contain "version".
        assertEquals(1, stats.size());
        assertTrue(stats.get(server).toString(), ((Map<?, ?>) stats.get(server)).containsKey("version"));
    }
}
