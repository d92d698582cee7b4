/*
 * Stand-in for the danga memcached client's connection pool, which no registry serves. It hands
 * on to xmemcached: initialize() builds one xmemcached client from the servers ("host:port") and
 * their weights, with socketConnectTO as connect timeout and socketTO as operation timeout (0
 * keeps xmemcached's default). initConn, minConn, maxConn, maxIdle, maintSleep, failover,
 * failback, aliveCheck and nagle are kept here and not passed on: xmemcached manages its
 * connections itself.
 */
package com.danga.MemCached;

import java.io.IOException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.utils.AddrUtil;

public class SockIOPool {

    private static final SockIOPool instance = new SockIOPool();

    private String[] servers;
    private Integer[] weights;
    private int initConn;
    private int minConn;
    private int maxConn;
    private long maxIdle;
    private long maintSleep;
    private boolean failover;
    private boolean failback;
    private boolean aliveCheck;
    private boolean nagle;
    private int socketTO;
    private int socketConnectTO;

    private MemcachedClient client;

    private SockIOPool() {
    }

    public static SockIOPool getInstance() {
        return instance;
    }

    public synchronized void initialize() {
        int[] ws = new int[weights.length];
        for (int i = 0; i < ws.length; i++) {
            ws[i] = weights[i];
        }
        XMemcachedClientBuilder builder = new XMemcachedClientBuilder(AddrUtil.getAddresses(String.join(" ", servers)), ws);
        if (socketConnectTO > 0) {
            builder.setConnectTimeout(socketConnectTO);
        }
        if (socketTO > 0) {
            builder.setOpTimeout(socketTO);
        }
        try {
            client = builder.build();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the memcached client", e);
        }
    }

    synchronized MemcachedClient getClient() {
        return client;
    }

    String[] getServers() {
        return servers;
    }

    public void setServers(String[] servers) {
        this.servers = servers;
    }

    public void setWeights(Integer[] weights) {
        this.weights = weights;
    }

    public void setInitConn(int initConn) {
        this.initConn = initConn;
    }

    public void setMinConn(int minConn) {
        this.minConn = minConn;
    }

    public void setMaxConn(int maxConn) {
        this.maxConn = maxConn;
    }

    public void setMaxIdle(long maxIdle) {
        this.maxIdle = maxIdle;
    }

    public void setMaintSleep(long maintSleep) {
        this.maintSleep = maintSleep;
    }

    public void setFailover(boolean failover) {
        this.failover = failover;
    }

    public void setFailback(boolean failback) {
        this.failback = failback;
    }

    public void setAliveCheck(boolean aliveCheck) {
        this.aliveCheck = aliveCheck;
    }

    public void setNagle(boolean nagle) {
        this.nagle = nagle;
    }

    public void setSocketTO(int socketTO) {
        this.socketTO = socketTO;
    }

    public void setSocketConnectTO(int socketConnectTO) {
        this.socketConnectTO = socketConnectTO;
    }

}
