/*
 * Builds the memcached connection pool and shared client from the values in Configuration. The
 * constructor copies those settings into the library's SockIOPool instance and starts it. The
 * nested holder class creates the pool and then the client the first time getClient is called.
 * Configuration.initialize must run before that first call, or class initialization fails.
 */
package com.norbevo.commons.cache.memcached;

import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;

/**
 * Memcached的轻量级包装.
 *
 */
public class MemcachedPool {

    private SockIOPool pool;

    /**
     * 按Memcached配置设置并启动连接池.
     */
    public MemcachedPool() {
        // 获取Memcached配置
        Configuration conf = Configuration.getInstance();
        // 设置与缓存服务器的连接池.
        pool = SockIOPool.getInstance();
        pool.setServers(conf.getServers());
        pool.setWeights(conf.getWeights());
        pool.setInitConn(conf.getInitConn());
        pool.setMinConn(conf.getMinConn());
        pool.setMaxConn(conf.getMaxConn());
        pool.setMaxIdle(conf.getMaxIdleTime());
        pool.setMaintSleep(conf.getMaintSleepTime());
        // Failover, failback, alive checks and the Nagle setting are fixed here and not read from
        // the configuration.
        pool.setFailover(true);
        pool.setFailback(true);
        pool.setAliveCheck(true);
        pool.setNagle(false);
        // The long timeouts are cast to int, so values above Integer.MAX_VALUE would be truncated.
        pool.setSocketTO(((int) conf.getSocketTO()));
        pool.setSocketConnectTO(((int) conf.getSocketConnectTO()));

        // 初始化并启动连接池
        pool.initialize();  
    }

    /**
     * The JVM initializes this class once, on the first getClient call, running its static members
     * in textual order: pool start-up, then client creation, then the compression setup.
     */
    static class ClientHandle {

        // 在创建客户端前启动连接池
        static MemcachedPool pool = new MemcachedPool();

        static MemCachedClient mcc = new MemCachedClient();

        static {
            // Compression is turned on only for a positive threshold; with the default of 65536 it
            // is enabled.
            if (Configuration.getInstance().getCompressThreshold() > 0) {
                mcc.setCompressEnable(true);
                mcc.setCompressThreshold(Configuration.getInstance().getCompressThreshold());
            }
        }

    }

    /**
     * 获取Memcached服务器连接实例.
     * 
     * @return MemCachedClient.
     */
    public static MemCachedClient getClient() {
        return ClientHandle.mcc;
    }

}
