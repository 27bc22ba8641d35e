/*
 * Routes module-scoped cache operations to a single backend chosen lazily from configuration, and
 * checks most reads and writes against a per-module list of allowed keys. register reads a class's
 * static String fields whose value equals the field name, stores that key set in the static
 * moduleKeyMap, and writes the whole map into the backend under an internal module and key.
 * accessCheck consults the local map first and then the copy read back from the backend; when
 * neither knows the module, the call is allowed through. The backend reference and both maps are
 * static, so every instance shares them, but the first resolution needs an instance whose injected
 * config is set.
 */
package com.zalmevel.common.cache.base;

import com.zalmevel.common.cache.base.exception.IllegalCacheAccessException;
import com.zalmevel.common.cache.base.impl.EhBaseCacheUtil;
import com.zalmevel.common.cache.base.impl.LayCacheUtil;
import com.zalmevel.common.cache.base.impl.MemoryBaseCacheUtil;
import com.zalmevel.common.cache.laycache.config.WeaverCacheConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 缓存管理类实现，按配置选择缓存实现并提供缓存管理功能
 */
public class BaseCacheImpl implements BaseCache {


    /**
     * Supplies the backend name that getCacheManage reads once, on first use.
     */
    @Autowired
    WeaverCacheConfig weaverCacheConfig;

    /**
     * Injected backend handed out when the configured name is exactly "LayCache".
     */
    @Autowired
    LayCacheUtil layCacheUtil;


    // 日志
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    // 存放各模块key信息时使用的模块key
    private static final String BASE_CACHE_INNER_MODULE = "BASE_CACHE_INNER_MODULE";

    // 存放各模块key信息时使用的缓存key
    private static final String BASE_CACHE_INNER_KEY = "BASE_CACHE_INNER_KEY";


    // 记录各模块与缓存实际对应数据。key为模块标识，value为key值集合
    private static Map<String, Set<String>> moduleKeyMap = new ConcurrentHashMap<>();

    // 模块标识与其key值定义类的对应关系
    private static Map<String, Class<?>> moduleCacheMap = new ConcurrentHashMap<>();

    /**
     * Static and volatile for double-checked locking: the first instance to resolve it fixes the
     * backend for the whole class, and later config changes are not picked up.
     */
    private static volatile BaseCache cacheManage;

    /**
     * Shared monitor for the one-time backend selection.
     */
    private static Object lock = new Object();

    /**
     * Resolves the backend once, checking again inside the lock so two racing threads cannot both
     * assign it; a null name from config makes the switch throw NullPointerException.
     */
    private BaseCache getCacheManage() {
        if (cacheManage == null) {
            synchronized (lock) {
                if (cacheManage == null) {
                    // 获取使用何种缓存
                    String cacheId = weaverCacheConfig.getCacheManage();

                    // 获取使用何种缓存
                    switch (cacheId) {
                        case "LayCache":
                            cacheManage = layCacheUtil;
                            break;
                        case "MemoryCache":
                            cacheManage = new MemoryBaseCacheUtil();
                            break;
                        case "EhCache":
                            cacheManage = new EhBaseCacheUtil();
                            break;
                        // Any other name, such as "Redis", falls back to a LayCacheUtil built with
                        // new rather than the injected bean.
                        default:
                            cacheManage = new LayCacheUtil();
                            break;
                    }
                }
            }
        }
        return cacheManage;
    }

    /**
     * 初始化缓存管理类
     */
    public static void initCacheManage() {

    }

    /**
     * According to key to expire
     */
    @Override
    public Boolean expire(String moduleKey, String key, int time) {
        // 非法访问拦截
        accessCheck(moduleKey, key);

        // accessCheck runs first, so an undeclared key throws before the backend is touched; the
        // other checked methods follow the same order.
        return getCacheManage().expire(moduleKey, key, time);
    }

    /**
     * According to keys and index(sub-keys) to expire
     */
    @Override
    public Boolean expire(String moduleKey, String key, String index, int time) {
        // 非法访问拦截
        accessCheck(moduleKey, key);

        return getCacheManage().expire(moduleKey, key, index, time);
    }


    /**
     * Get expire timestamp of key
     */
    @Override
    public long getExpire(String moduleKey, String key) {
        // 非法访问拦截
        accessCheck(moduleKey, key);

        return getCacheManage().getExpire(moduleKey, key);
    }

    /**
     * Get expire timestamp of keys and index(sub-keys)
     */
    @Override
    public long getExpire(String moduleKey, String key, String index) {
        // 非法访问拦截
        accessCheck(moduleKey, key);

        return getCacheManage().getExpire(moduleKey, key, index);
    }

    /**
     * Unlike get and set, this goes straight to the backend without accessCheck, so undeclared or
     * null keys are not rejected here.
     */
    @Override
    public boolean containsKey(String moduleKey, String key) {
        return getCacheManage().containsKey(moduleKey, key);
    }

    @Override
    public boolean containsKey(String moduleKey, String key, String index) {
        return getCacheManage().containsKey(moduleKey, key, index);
    }


    /**
     * Remove data of key
     */
    @Override
    public boolean del(String moduleKey, String key) {
        // Deletion also skips accessCheck and passes any key through to the backend.
        return getCacheManage().del(moduleKey, key);
    }


    /**
     * Remove data of key and index(sub-keys)
     */
    @Override
    public boolean del(String moduleKey, String key, String index) {
        return getCacheManage().del(moduleKey, key, index);
    }

    /**
     * Get data of key
     */
    @Override
    public Object get(String moduleKey, String key) {
        // 非法访问拦截
        accessCheck(moduleKey, key);

        return getCacheManage().get(moduleKey, key);
    }


    /**
     * Get data of keys and index(sub-keys)
     */
    @Override
    public Object get(String moduleKey, String key, String index) {
        // 非法访问拦截
        accessCheck(moduleKey, key);

        return getCacheManage().get(moduleKey, key, index);
    }


    @Override
    public List getByPipeline(String moduleKey, String key, List<String> indexes) {
        return null;
    }

    @Override
    public Set<String> getAllIndex(String moduleKey, String key) {
        return null;
    }

    @Override
    public boolean set(String moduleKey, String key, Object value) {
        // 非法访问拦截
        accessCheck(moduleKey, key);

        return getCacheManage().set(moduleKey, key, value);
    }

    /**
     * tableNames is not forwarded; the call becomes a plain set and gets the same key check.
     */
    @Override
    public boolean setWithTableNames(String moduleKey, String key, Object value, String tableNames) {
        return set(moduleKey, key, value);
    }

    @Override
    public boolean set(String moduleKey, String key, String index, Object value) {
        // 非法访问拦截
        accessCheck(moduleKey, key);

        return getCacheManage().set(moduleKey, key, index, value);
    }

    @Override
    public boolean setWithTableNames(String moduleKey, String key, String index, Object value, String tableNames) {
        return set(moduleKey, key, index, value);
    }

    @Override
    public boolean set(String moduleKey, String key, Object value, int time) {
        // 非法访问拦截
        accessCheck(moduleKey, key);

        return getCacheManage().set(moduleKey, key, value, time);
    }

    @Override
    public boolean setWithTableNames(String moduleKey, String key, Object value, int time, String tableNames) {
        return set(moduleKey, key, value, time);
    }

    @Override
    public boolean set(String moduleKey, String key, String index, Object value, int time) {
        // 非法访问拦截
        accessCheck(moduleKey, key);

        return getCacheManage().set(moduleKey, key, index, value, time);
    }

    @Override
    public boolean setByPipeline(String moduleKey, String key, List<String> indexes, List values, int time) {
        return false;
    }

    @Override
    public boolean setWithTableNames(String moduleKey, String key, String index, Object value, int time,
            String tableNames) {
        return set(moduleKey, key, index, value, time);
    }


    @Override
    public Long decrby(String moduleKey, String key, Long value) {
        return null;
    }

    @Override
    public Long decr(String moduleKey, String key) {
        return null;
    }

    @Override
    public Long incr(String moduleKey, String key) {
        return null;
    }

    @Override
    public Long incrby(String moduleKey, String key, Long value) {
        return null;
    }

    @Override
    public boolean add(String moduleKey, String key, Object obj) {
        return false;
    }

    @Override
    public boolean add(String moduleKey, String key, Object obj, int timeToExpire) {
        return false;
    }

    @Override
    public boolean replace(String moduleKey, String key, Object value) {
        return false;
    }

    @Override
    public boolean replace(String moduleKey, String key, Object value, int timeToExpire) {
        return false;
    }

    @Override
    public Object getAndTouch(String moduleKey, String key, int newExp) {
        return null;
    }

    @Override
    public boolean touch(String moduleKey, String key, int exp) {
        return false;
    }

    @Override
    public <T> Map<String, T> gets(String moduleKey, Collection<String> keyCollections, Class<T> resultType) {
        return null;
    }

    @Override
    public List<?> getsByPipeline(String moduleKey, List<String> keys) {
        return null;
    }


    /**
     * 解析、存储传进来的各模块key值定义
     *
     * @param clazz 各模块key值定义类
     */
    @Override
    public void register(String moduleKey, Class<?> clazz) throws IllegalAccessException {
        // Re-registering a module replaces both its class mapping and, further down, its key set;
        // only a warning is logged.
        if (moduleCacheMap.containsKey(moduleKey)) {
            logger.warn("已经存在模块名为{}的子类映射，原值为：{}， 将替换为：{}",
                    moduleKey, moduleCacheMap.get(moduleKey).getName(), clazz.getName());
        }
        moduleCacheMap.put(moduleKey, clazz);

        Set<String> keySet = new HashSet<>();

        // getDeclaredFields returns the class's own fields, including private ones, but not
        // inherited fields.
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            // Needed so private static constants can be read by field.get below.
            field.setAccessible(true);
            // Fields typed as BaseCache are skipped without a log; the comparison uses the text of
            // Class.toString, which ends in the full type name.
            if (field.getType().toString().endsWith("com.zalmevel.common.cache.base.BaseCache")) {
                continue;
            }

            // 拿到了静态变量
            if (Modifier.isStatic(field.getModifiers())) {
                // 类型时String才行
                if (field.getType().toString().endsWith("java.lang.String")) {
                    // For a static field the argument to get is ignored, so passing the Class
                    // object works.
                    String value = (String) field.get(clazz);
                    if (value == null) {
                        logger.warn("字段{}的值为空，无法注册到缓存key中", field.getName());
                    } else {
                        // A constant must hold its own name: USER_INFO = "USER_INFO" registers,
                        // while USER_INFO = "user" throws and aborts register, leaving
                        // moduleCacheMap already updated but moduleKeyMap unchanged for this
                        // module.
                        if (!field.getName().equals(value)) {
                            String msg = "待注册的字段名和字段值不一致，无法注册，请修复。（字段名：" + field.getName() + "，字段值：" + value + ")";
                            throw new IllegalCacheAccessException(msg);
                        }
                        logger.info("成功将静态变量字段{}注册到模块{}的缓存中，变量值为：{}", field.getName(), moduleKey, value);
                        keySet.add(value);
                    }
                } else {
                    // Static non-String fields are logged and left out of the key set.
                    logger.warn("字段{}不是String类型变量（类型为：{})，无法注册到缓存key中", field.getName(), field.getType().toString());
                }
            } else {
                // Instance fields never become keys; only static ones are read.
                logger.warn("字段{}不是静态变量，无法注册到缓存key中", field.getName());
            }
        }

        // The set replaces any earlier one for this module; the complete map of every locally
        // registered module is then written to the backend without an expiry so other services can
        // read it back through getModuleKeyMap.
        moduleKeyMap.put(moduleKey, keySet);

        // 将模块key信息放到缓存中（{BASE_CACHE_INNER_MODULE}:{BASE_CACHE_INNER_KEY}）
        getCacheManage().set(BASE_CACHE_INNER_MODULE, BASE_CACHE_INNER_KEY, moduleKeyMap);
    }


    /**
     * 非法访问拦截
     *
     * @param moduleKey 模块key
     * @param key       缓存key
     */
    private void accessCheck(String moduleKey, String key) {
        // 基础检查
        if (moduleKey == null || key == null) {
            // Both identifiers are required; a null in either rejects the call before any lookup.
            throw new IllegalCacheAccessException("未正确传入模块key和缓存key，无法操作缓存。");
        }


        // 未初始化时无法操作
        if (moduleKeyMap == null) {
            throw new IllegalCacheAccessException("本地缓存未初始化，无法进行缓存操作。");
        }


        // 自身服务判断
        Set<String> keySet = moduleKeyMap.get(moduleKey);
        // No local entry means this process never registered the module, so the shared copy in the
        // backend is checked instead.
        if (keySet == null) {

            // 外部服务判断
            Set<String> foreignModuleKeySet = getModuleKeyMap(moduleKey);
            // Fails open: a module unknown both locally and in the backend, or one registered with
            // no keys there, is allowed and only logged.
            if (foreignModuleKeySet == null || foreignModuleKeySet.isEmpty()) {
                String msg = "待操作模块{}的缓存信息不存在，无法进行缓存操作";
                logger.warn(msg, moduleKey);
                // 取不到模块信息时不拦截
                return;
            }

            // A module known through the backend still restricts keys to the ones it registered.
            if (!foreignModuleKeySet.contains(key)) {
                String msg = "待操作模块" + moduleKey + "的缓存信息中不存在待操作键" + key + "的定义，无法进行缓存操作";
                throw new IllegalCacheAccessException(msg);
            }
        } else {

            // A locally registered module whose class yielded no valid constants rejects every
            // key.
            if (keySet == null || keySet.isEmpty()) {
                String msg = "待操作模块" + moduleKey + "的缓存信息不存在，无法进行缓存操作";
                throw new IllegalCacheAccessException(msg);
            }

            // Example: with module "user" holding {"USER_INFO"}, key "USER_INFO" passes and
            // "USER_LIST" throws.
            if (!keySet.contains(key)) {
                String msg = "待操作模块" + moduleKey + "的缓存信息中不存在待操作键" + key + "的定义，无法进行缓存操作";
                throw new IllegalCacheAccessException(msg);
            }
        }

    }


    /**
     * 获取模块名对应的缓存Key信息
     *
     * @return 缓存Key信息对应集合
     */
    private Set<String> getModuleKeyMap(String moduleKey) {
        // Reads back the map that register stored; this costs one backend read for each check on a
        // module not registered locally, and the unchecked cast assumes register's map shape.
        Map<String, Set<String>> foreignModuleKeyMap = (Map<String, Set<String>>) getCacheManage().get(BASE_CACHE_INNER_MODULE, BASE_CACHE_INNER_KEY);

        if (foreignModuleKeyMap == null) {
            // Nothing stored yet, which accessCheck treats the same as an unknown module.
            return null;
        }

        return foreignModuleKeyMap.get(moduleKey);
    }
}
