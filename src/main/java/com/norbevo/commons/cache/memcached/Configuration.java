/*
 * Holds the memcached pool settings as one shared instance, filled from a Java properties file.
 * initialize(File) creates or resets that instance, loads the file into prop, and setProperties
 * parses each setting, falling back to a logged default when a key is missing or empty.
 * getInstance throws InvocationSequenceException until initialize has run at least once. The
 * getters then expose the values, and MemcachedPool copies them into its connection pool. Load and
 * parse failures are logged and not rethrown.
 */
package com.norbevo.commons.cache.memcached;

import com.norbevo.commons.InvocationSequenceException;
import com.norbevo.commons.io.FileUtils;
import com.norbevo.commons.util.ArrayUtils;
import com.norbevo.commons.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Memcached配置类.
 *
 */
public class Configuration {

    // 使用Log4j记录日志
    Logger log = Logger.getLogger(Configuration.class);

    /*
     * 设置与缓存服务器的连接池.
     */
    private String[] servers;

    private Integer[] weights;

    private int initConn;

    private int minConn;

    private int maxConn;

    private long maxIdleTime;

    private long maintSleepTime;

    private long socketTO;

    private long socketConnectTO;

    private long compressThreshold;

    private Properties prop = new Properties();

    private static Configuration instance = null;

    /**
     * Only prop and the two arrays are reset here; the numeric settings keep their previous values
     * until setProperties overwrites them, so a reload that fails partway leaves earlier numbers
     * in place.
     */
    private void clear() {
        prop = new Properties();
        servers = null;
        weights = null;
    }

    private Configuration() {
        prop = new Properties();
    }

    /**
     * A missing or empty key returns defaultVal with a warning; a non-numeric value makes
     * Integer.parseInt throw NumberFormatException, which ends setProperties and is caught in
     * initialize.
     */
    private int getNumberProperty(String propertyName, int defaultVal) {
        int result = defaultVal;
        if (StringUtils.isNotEmpty(prop.getProperty(propertyName)))
            result = Integer.parseInt(prop.getProperty(propertyName));
        else
            log.warn(propertyName + "\u4e0d\u5b58\u5728\u6216\u503c\u4e3a\u7a7a, \u5c06\u4f7f\u7528\u9ed8\u8ba4\u503c!");
        return result;
    }

    // 值可写成以"*"分隔的乘式, 结果为各项之积
    private long getDateProperty(String propertyName, long defaultVal) {
        // Starts at 1 so the factors multiply cleanly: "6*60*60*1000" splits into four parts and
        // gives 21600000, while a plain "30" gives 30.
        long result = 1L;
        if (StringUtils.isNotEmpty(prop.getProperty(propertyName))) {
            String[] ts = prop.getProperty(propertyName).split("\\*");
            ArrayUtils.trim(ts);
            for (long val : ArrayUtils.parseLong(ts))
                result *= val;
        }
        else {
            // The default replaces the product only when the key is absent or empty.
            result = defaultVal;
            log.warn(propertyName + "\u4e0d\u5b58\u5728\u6216\u503c\u4e3a\u7a7a, \u5c06\u4f7f\u7528\u9ed8\u8ba4\u503c!");
        }
        return result;
    }

    /**
     * Missing servers or weights are only logged, not thrown; the arrays stay null, the length
     * check below is skipped and the other settings are still read.
     */
    private void setProperties() {
        // The comma-separated list becomes one entry per server, so "a:11211,b:11211" gives two
        // servers.
        if (StringUtils.isNotEmpty(prop.getProperty("servers"))) {
            this.servers = prop.getProperty("servers").split(",");
            ArrayUtils.trim(this.servers);
        }
        else {
            log.error("\u521d\u59cb\u5316Memcached Config\u5931\u8d25! Cause: services\u4e0d\u80fd\u4e3a\u7a7a!");
        }
        if (StringUtils.isNotEmpty(prop.getProperty("weights"))) {
            String[] ws = prop.getProperty("weights").split(",");
            ArrayUtils.trim(ws);
            // Weights are read in the same comma-separated order as servers, so position i weights
            // server i.
            this.weights = ArrayUtils.parseIntWarp(ws);
        }
        else {
            instance.log.error("\u521d\u59cb\u5316Memcached Config\u5931\u8d25! Cause: weights\u4e0d\u80fd\u4e3a\u7a7a!");
        }
        // A count mismatch is only logged; both arrays are kept as read and the remaining settings
        // are still parsed.
        if (instance.servers != null && instance.weights != null && instance.servers.length != instance.weights.length) {
            instance.log.error("\u521d\u59cb\u5316Memcached Config\u5931\u8d25! Cause: services\u4e0eweights\u6570\u91cf\u4e0d\u4e00\u81f4!");
        }

        // Settings are read in this order, so an exception in one leaves the ones after it
        // unchanged from any earlier load.
        this.initConn = this.getNumberProperty("initConn", 10);
        this.minConn = this.getNumberProperty("minConn", 10);
        this.maxConn = this.getNumberProperty("maxConn", 300);
        // 6 * 60 * 60 * 1000 is computed in int as 21600000, which fits before widening to long.
        this.maxIdleTime = this.getDateProperty("maxIdleTime", 6 * 60 * 60 * 1000); // 6 hours
        this.maintSleepTime = this.getDateProperty("maintSleepTime", 30L);
        this.socketTO = this.getDateProperty("socketTO", 3 * 1000L); // 3 seconds
        this.socketConnectTO = this.getDateProperty("socketConnectTO", 0L);
        this.compressThreshold = this.getDateProperty("compressThreshold", 64 * 1024L); // 64K
    }

    /**
     * 初始化Memcached配置实例.
     * 
     * @param config
     *            配置文件.
     */
    public static synchronized void initialize(File config) {
        // Later calls reuse the same object after clear, so callers already holding it see the
        // reloaded values.
        if (instance == null)
            instance = new Configuration();
        else
            instance.clear();
        try {
            // A wrong file extension is only logged; the file is still loaded and parsed.
            if (!FileUtils.getPostfixName(config).equals("properties"))
                instance.log.error("\u521d\u59cb\u5316Memcached Config\u5931\u8d25! Cause: \u914d\u7f6e\u6587\u4ef6\u4e0d\u662fJava Properties\u6587\u4ef6: " + config.getName());
            // try-with-resources closes the stream even when load throws.
            try (FileInputStream in = new FileInputStream(config)) {
                instance.prop.load(in);
            }
            // Must follow the load, since every setting is read from prop.
            instance.setProperties();
            if (instance.log.isDebugEnabled()) {
                instance.log.debug("\u521d\u59cb\u5316Memcached Config\u5b8c\u6210! \u4ee5\u4e0b\u662f\u914d\u7f6e\u4fe1\u606f: ");
                instance.log.debug("servers: " + StringUtils.concat(instance.servers, ","));
                StringBuffer weights = new StringBuffer();
                for (Integer weight : instance.weights) {
                    weights.append(String.valueOf(weight.longValue()));
                }
                instance.log.debug("weights: " + weights.toString());
                instance.log.debug("initConn: " + instance.initConn);
                instance.log.debug("minConn: " + instance.minConn);
                instance.log.debug("maxConn: " + instance.maxConn);
                instance.log.debug("maxIdleTime: " + instance.maxIdleTime);
                instance.log.debug("maintSleepTime: " + instance.maintSleepTime);
                instance.log.debug("socketTO: " + instance.socketTO);
                instance.log.debug("socketConnectTO: " + instance.socketConnectTO);
                instance.log.debug("compressThreshold: " + instance.compressThreshold);
            }
        } catch (Exception e) {
            // Any exception is logged here and swallowed; instance is already non-null, so
            // getInstance afterwards returns whatever was filled in before the failure.
            instance.log.error("\u521d\u59cb\u5316Memcached Config\u5931\u8d25! Cause: ", e);
        }
    }

    /**
     * 获取Configuration类的实例.
     * 
     * @return Configuration实例.
     */
    public static Configuration getInstance() {
        // Guards against use before initialize.
        if (instance == null) {
            throw new InvocationSequenceException("Memcached Config\u5c1a\u672a\u521d\u59cb\u5316, \u4e0d\u80fd\u591f\u83b7\u53d6\u5b9e\u4f8b!");
        }
        return instance;
    }

    /*
     * Getters
     */
    public long getCompressThreshold() {
        return compressThreshold;
    }

    public int getInitConn() {
        return initConn;
    }

    public long getMaintSleepTime() {
        return maintSleepTime;
    }

    public int getMaxConn() {
        return maxConn;
    }

    public long getMaxIdleTime() {
        return maxIdleTime;
    }

    public int getMinConn() {
        return minConn;
    }

    /**
     * The internal array is returned directly, so changes made by a caller alter the stored
     * configuration.
     */
    public String[] getServers() {
        return servers;
    }

    public long getSocketConnectTO() {
        return socketConnectTO;
    }

    public long getSocketTO() {
        return socketTO;
    }

    public Integer[] getWeights() {
        return weights;
    }

}
