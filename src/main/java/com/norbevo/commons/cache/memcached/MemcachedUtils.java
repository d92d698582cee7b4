package com.norbevo.commons.cache.memcached;

import java.util.Date;
import java.util.Map;

/**
 * Memcached的工具类.
 * 
 *
 */
public class MemcachedUtils {

    /**
     * 从Cache中获取对象.
     * 
     * @param key
     *            key
     * @return 缓存对象
     */
    public static Object getCacheObject(String key) {
        // The first call to any method here starts the connection pool, so
        // Configuration.initialize must have run before.
        return MemcachedPool.getClient().get(key);
    }

    /**
     * 添加当前唯一KEY的对象;
     * 仅在KEY不存在的情况下,可以存储成功.
     * 
     * @param key
     *            key
     * @param obj
     *            对象
     * @param overtime
     *            过期时间, 为null时不设置
     * @return 操作是否成功
     */
    public static boolean putCacheObject(String key, Object obj, Date overtime) {
        // A null expiry falls back to add without expiry rather than passing null on.
        if (overtime == null) return putCacheObject(key, obj);
        // add stores only when the key is absent; an existing key makes this return false and
        // keeps the old value.
        return MemcachedPool.getClient().add(key, obj, overtime);
    }

    /**
     * 添加当前唯一KEY的对象;
     * 仅在KEY不存在的情况下,可以存储成功.
     * 
     * @param key
     *            key
     * @param obj
     *            对象
     * @return 操作是否成功
     */
    public static boolean putCacheObject(String key, Object obj) {
        return MemcachedPool.getClient().add(key, obj);
    }

    /**
     * 删除指定key的对象.
     * 
     * @param key
     *            key
     * @return 操作是否成功
     */
    public static boolean removeCacheObject(String key) {
        return MemcachedPool.getClient().delete(key);
    }

    /**
     * 设置指定key的对象, 不论KEY是否存在.
     * 
     * @param key
     *            key
     * @param obj
     *            对象
     * @return 操作是否成功
     */
    public static boolean updateCacheObject(String key, Object obj) {
        // set stores whether or not the key already exists and overwrites any value.
        return MemcachedPool.getClient().set(key, obj);
    }

    /**
     * 更新指定的key对象, 仅当KEY存在时可以修改成功.
     * 
     * @param key
     *            key
     * @param obj
     *            更新的对象
     * @param overtime
     *            过期时间, 为null时不设置
     * @return 操作是否成功
     */
    public static boolean updateCacheObject(String key, Object obj, Date overtime) {
        if (overtime == null) {
            // replace succeeds only when the key already exists; an absent key returns false and
            // nothing is stored.
            return MemcachedPool.getClient().replace(key, obj);
        }
        else {
            return MemcachedPool.getClient().replace(key, obj, overtime);
        }
    }

    /**
     * 清空所有缓存服务器上的所有缓存, 一般不要使用这么暴力的方法!
     * 
     * @return 操作是否成功
     */
    public static boolean flushCache() {
        return MemcachedPool.getClient().flushAll();
    }

    /**
     * 清空指定服务器缓存, 一般不要使用这个方法!
     * 
     * @param keys
     *            服务器列表
     * @return 操作是否成功
     */
    public static boolean flushCache(String[] keys) {
        // The array names servers to flush, not cache keys.
        return MemcachedPool.getClient().flushAll(keys);
    }

    /**
     * 获取Memcached Server的状态信息.
     * 
     * @return 各服务器的状态信息
     */
    public static Map getServerStats(){
        return MemcachedPool.getClient().stats();
    }

}
