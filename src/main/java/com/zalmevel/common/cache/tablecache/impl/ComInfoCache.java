package com.zalmevel.common.cache.tablecache.impl;

import com.alibaba.fastjson.JSON;
import com.github.benmanes.caffeine.cache.Cache;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.base.ExtendCache;
import com.zalmevel.common.cache.firstcache.CaffeineLayeringCacheClient;
import com.zalmevel.common.cache.laycache.config.WeaverCacheConfig;
import com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient.WeaJedisLog;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.config.ComInfoCacheExtendConfig;
import com.zalmevel.common.cache.tablecache.entity.WeaResponse;
import com.zalmevel.common.cache.util.SafeEncoder;
import com.zalmevel.framework.context.WeaverSpringContext;
import com.zalmevel.framework.remote.client.rest.RestClient;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;
import com.zalmevel.teams.cache.firstcache.FirstCacheContainer;
import com.zalmevel.teams.cache.redis.pubsub.CacheListenOperationEnum;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCacheListenMessage;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCachePublisher;
import com.zalmevel.teams.cache.task.CheckTools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.data.redis.connection.RedisClusterConnection;
import org.springframework.data.redis.connection.RedisClusterNode;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.util.StringUtils;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;
import redis.clients.jedis.util.JedisClusterCRC16;

/**
 * 基础info缓存类.
 */

@EnableAspectJAutoProxy(proxyTargetClass = true, exposeProxy = true)
@AopClass
public class ComInfoCache {
    /**
     * Prefix of every Redis key here. getCacheById turns it into "COMINFOCACHE-v4.0:" + class name
     * + ":" as the hash key, while getTableCacheKey joins it with WeaverCacheConfig.cacheVersion
     * instead.
     */
    public static final String commInfoCacheKey = "COMINFOCACHE";
    /**
     * Compared with applicationName ignoring case. When the two differ and allinone is false,
     * misses on hrm tables are loaded over REST instead of SQL. It must be non-null before any
     * such lookup, because equalsIgnoreCase is called on it.
     */
    public static String hrmServiceName;
    private BaseCache baseCache;
    private ExtendCache extendCache;
    private EteamsCacheConfig eteamsCacheConfig;
    private RedisClient redisClient;
    private SqlSessionFactory sqlSessionFactory;

    /**
     * The two keys passed to baseCache.get, together with a table name, to find the name of the
     * cached class registered for that table.
     */
    public static final String ComInfoCache = "ComInfoCache";

    public static final String TableNameMap = "TableNameMap";

    /**
     * Only the exact value "cluster" makes getDataList use clusterPipeLine. Any other value uses
     * standAlonePipeLine.
     */
    public static String deploy="standalone";
    /**
     * When true, batch reads of hrm tables (with a restClient present) go through the first cache
     * and a Redis pipeline instead of straight to batch SQL.
     */
    public static boolean tableCachePipeline =false;


    private ApplicationContext applicationContext;

    public static final String STR_FLAG = ",";
    private static final String defaultPKName = "id";
    private static final String defaultPKType = "";
    public static final String defaultvalue = "";

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    private static final Logger logger = LoggerFactory.getLogger(ComInfoCache.class);


    public SqlSessionFactory getSqlSessionFactory() {
        return sqlSessionFactory;
    }

    public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    public ExtendCache getExtendCache() {
        return extendCache;
    }

    public void setExtendCache(ExtendCache extendCache) {
        this.extendCache = extendCache;
    }

    public BaseCache getBaseCache() {
        return baseCache;
    }

    public void setBaseCache(BaseCache baseCache) {
        this.baseCache = baseCache;
    }


    /**
     * 存放自定义sql
     */
    public static ConcurrentHashMap<String, String> customSqlMap = new ConcurrentHashMap<String, String>();
    /**
     * 存放是否自定义方法标注
     * key:类名
     */
    public static ConcurrentHashMap<String, AbtractComInfo> comInfoClassMap = new ConcurrentHashMap<String, AbtractComInfo>();


    //定义缓存大小
    private static final long cacheListSetMaxSize = 100000;
    //存储每个cacheList的名字的set
    private static final String CACHELIST_KEYSET = "CACHELIST_KEYSET:";

    private RestClient restClient;
    private ComInfoCacheExtendConfig extendConfig;
    private WeaverCacheConfig weaverCacheConfig;
    private CaffeineLayeringCacheClient caffeineClient;
    /**
     * Supplies the shared Caffeine cache whose keys are the Redis hash key joined directly to the
     * id string.
     */
    private FirstCacheContainer firstCacheContainer;


    public RestClient getRestClient() {
        return restClient;
    }

    public void setRestClient(RestClient restClient) {
        this.restClient = restClient;
    }

    public ComInfoCacheExtendConfig getExtendConfig() {
        return extendConfig;
    }

    public void setExtendConfig(ComInfoCacheExtendConfig extendConfig) {
        this.extendConfig = extendConfig;
    }

    public WeaverCacheConfig getWeaverCacheConfig() {
        return weaverCacheConfig;
    }

    public void setWeaverCacheConfig(WeaverCacheConfig weaverCacheConfig) {
        this.weaverCacheConfig = weaverCacheConfig;
    }

    public CaffeineLayeringCacheClient getCaffeineClient() {
        return caffeineClient;
    }

    public void setCaffeineClient(CaffeineLayeringCacheClient caffeineClient) {
        this.caffeineClient = caffeineClient;
    }

    public FirstCacheContainer getFirstCacheContainer() {
        return firstCacheContainer;
    }

    public void setFirstCacheContainer(FirstCacheContainer firstCacheContainer) {
        this.firstCacheContainer = firstCacheContainer;
    }

    public RedisClient getRedisClient() {
        return redisClient;
    }

    public void setRedisClient(RedisClient redisClient) {
        this.redisClient = redisClient;
    }

    // Loads a cached-row class named by a caller, without running its static initialiser; a class
    // that is no cached row throws ClassCastException.
    public static Class<? extends AbtractComInfo> loadComInfoClass(String className) throws ClassNotFoundException {
        // The class loader that loaded ComInfoCache resolves the name, not the caller's loader.
        return Class.forName(className, false, ComInfoCache.class.getClassLoader()).asSubclass(AbtractComInfo.class);
    }

    //根据tableName和id获取缓存
    public <T extends AbtractComInfo> T getCacheById(String tableName, Object id) {
        try {
            // A table name with no registered class gives null without any lookup.
            Object className = baseCache.get(ComInfoCache, TableNameMap, tableName);
            if (className == null) {
                return null;
            }

            // Class.forName here runs the class's static initialiser. The call that follows goes
            // through AopContext.currentProxy so that advice on the Class overload applies; that
            // call throws IllegalStateException when the proxy is not exposed, and that exception
            // is not caught here.
            Class classz = Class.forName((String) className);
            //通过代理调用
            return (T) ((ComInfoCache) AopContext.currentProxy()).getCacheById(classz, id);
        } catch (ClassNotFoundException e) {
            // Only an unknown class name is caught. Errors from the proxy call or the cast of the
            // stored name propagate to the caller.
            logger.info("获取缓存失败!tableName={} id={}", tableName, id, e);
            return null;
        }
    }

    //根据tableName和ids获取缓存
    public <T extends AbtractComInfo> List<T> getCacheList(String tableName, List<Object> ids) {
        try {
            // Same lookup-and-proxy path as getCacheById, but it hands the raw id list to the
            // Class overload, which removes duplicates.
            Object className = baseCache.get(ComInfoCache, TableNameMap, tableName);
            if (className == null) {
                return null;
            }
            Class classz = Class.forName((String) className);
            //通过代理调用
            return ((ComInfoCache) AopContext.currentProxy()).getCacheList(classz, ids);
        } catch (ClassNotFoundException e) {
            logger.info("获取缓存失败!tableName={} ids={}", tableName, ids, e);
            return null;
        }
    }

    //根据tableName和id清除缓存
    public void removeCacheById(String tableName, Object id) {
        try {
            // An unregistered table name is silently ignored, so removal is a no-op rather than an
            // error.
            Object className = baseCache.get(ComInfoCache, TableNameMap, tableName);
            if (className != null) {
                Class classz = Class.forName((String) className);
                //通过代理调用
                ((ComInfoCache) AopContext.currentProxy()).removeCacheById(classz, id);
            }
        } catch (ClassNotFoundException e) {
            logger.info("清除缓存失败!tableName={} id={}", tableName, id, e);
        }
    }

    // 根据tableName清空缓存
    public void removeListCache(String tableName) {
        try {
            // Clears the whole hash for the class, and through removeAllFirstCache the whole first
            // cache when the class is a core table.
            Object className = baseCache.get(ComInfoCache, TableNameMap, tableName);
            if (className != null) {
                Class classz = Class.forName((String) className);
                //通过代理调用
                ((ComInfoCache) AopContext.currentProxy()).removeListCache(classz);
            }
        } catch (ClassNotFoundException e) {
            logger.info("清空缓存失败!tableName={}", tableName, e);
        }
    }

    /**
     * Substring test on the class name. A configured name "User" matches both "a.b.UserInfo" and
     * "a.b.SuperUserLog", and an empty string in the list matches every class.
     */
    public boolean isHrmTable(String className) {
        if (StringUtils.isEmpty(className)) {
            return false;
        }
        String[] hrmComInfoTableNames = ComInfoCacheExtendConfig.getComminfoTableNames();
        for (String hrmTableName : hrmComInfoTableNames) {
            if (className.contains(hrmTableName)) {
                return true;
            }
        }
        return false;
    }

    public static String applicationName="";
    public static boolean comInfoHashSwitch =false;
    /**
     * When true, getFromDb and pipeLine never make the REST call and always fall back to SQL.
     */
    public static boolean allinone = false;
    public static int tableCacheTimeOut=200;

    /**
     * Each step that finds a row fills the layers above it. A Redis hit is copied into the first
     * cache; a database hit is written to Redis, registered with CheckTools and, for core tables
     * only, put in the first cache. A null result is not cached, so a missing id goes to the
     * database on every call.
     */
    public <T extends AbtractComInfo> T getCacheById(Class<T> clazz, Object id) {
        T bean = null;
        if (clazz == null || id == null) {
            return null;
        }
        // Covers both the String "null" and any object whose toString returns "null".
        if ("null".equals(String.valueOf(id))) {
            //入参为字符串null时不查询
            return null;
        }

        // For hrm tables, numeric ids of zero or less return null without any lookup. A
        // non-numeric id skips this check, because the NumberFormatException is ignored, and the
        // lookup continues with it.
        if (isHrmTable(clazz.getName()) && !StringUtils.isEmpty(id)) {
            try {
                if (Long.parseLong(String.valueOf(id)) <= 0) {
                    return null;
                }
            } catch (NumberFormatException e) {
            }
        }

        // Example: class com.a.B with id 7 uses the Redis hash "COMINFOCACHE-v4.0:com.a.B:" with
        // field "7", and the first-cache key "COMINFOCACHE-v4.0:com.a.B:7".
        String comInfoKey = commInfoCacheKey.concat("-v4.0:").
                concat(clazz.getName()).concat(":");
        String comInfoValue = String.valueOf(id);


        // Only core tables are read from the first cache. A non-core class copied there by the
        // Redis-hit branch below is never read back on this path.
        if (isHrmCoreTable(clazz.getName())) {
            Cache<String, Object> comInfoFirstCache = firstCacheContainer.getComInfoFirstCache();
            Object cacheBean = comInfoFirstCache.getIfPresent(comInfoKey + comInfoValue);
            if (null != cacheBean) {
                return (T) cacheBean;
            }
        }

        // The hGet result is already typed as clazz, so the caller gets a bean and not raw JSON.
        T cacheResult = redisClient.hGet(comInfoKey, comInfoValue, clazz);
        if (null != cacheResult) {
            putFirstCache(comInfoKey, comInfoValue, cacheResult);
            return cacheResult;
        }
        // getFromDb returns null both for a row that does not exist and for any error it logged,
        // so callers cannot tell the two apart.
        bean = getFromDb(clazz, id);
        if (null != bean) {
            redisClient.hSet(comInfoKey, comInfoValue, bean, -1L);
            // The check key is the hash key and id joined, the same string used for the first
            // cache.
            CheckTools.addCacheCheck(comInfoKey + comInfoValue);
            //核心人力表写入一级缓存
            if(isHrmCoreTable(clazz.getName())) {
                putFirstCache(comInfoKey, comInfoValue, bean);
            }
        }
        return bean;
    }

    /**
     * Loads one row without touching any cache. It makes the REST call when allinone is false, the
     * class is an hrm table and hrmServiceName differs from applicationName; every other case runs
     * SQL. If restClient is null on the REST branch, it returns null without trying SQL. A REST
     * error or a non-numeric id is logged, and the code then falls through to SQL.
     */
    public <T extends AbtractComInfo> T getFromDb(Class<T> clazz, Object id) {
        T bean = null;
        if (!allinone && isHrmTable(clazz.getName()) && !hrmServiceName.equalsIgnoreCase(applicationName)) { //人力
            try {
                if (Long.parseLong(String.valueOf(id)) <= 0) {
                    return null;
                }
                if (null != restClient) {
                    String url = "/sapi/hrm/cache/load/refreshCache?id=" + String.valueOf(id) + "&className=" + clazz.getName();
                    String resBean = restClient.getForObject(url, null, String.class);
                    bean = JSON.parseObject(resBean, clazz);
                }
                return bean;
            } catch (Exception e) {
                logger.error("getCacheById ComInfoRemoveCacheById call hrm service id = {}, error = {}", String.valueOf(id), e);
            }
        }
        try {
            // Built before the custom SQL is checked, so a class without @TableCache, @PKColumn or
            // a @CacheColumn throws here. The outer catch then logs it and returns null, even if a
            // custom SQL exists.
            SqlBean sqlbean = getSql(clazz, false);//生成查询sql
            // Each class's custom SQL is cached under "className-getCacheById", and an empty
            // string means the generated SQL is used. The first call creates an instance through
            // the no-arg constructor to read it.
            String customsql = customSqlMap.get(clazz.getName()+"-getCacheById");
            if (customsql == null) {//如果没有缓存的自定义sql
                //获取自定义sql方法
                String customSqlTemp = clazz.newInstance().getCustomSqlById();
                customSqlMap.put(clazz.getName()+"-getCacheById", customSqlTemp);
                customsql = customSqlTemp;
            }
            SqlSession sqlSessionTemplate = sqlSessionFactory.openSession();
            try {
                // The generated single-row SQL binds the raw id object to #{id}.
                if ("".equals(customsql)) {//如果没有自定义sql
                    bean = new SqlMapper(sqlSessionTemplate).selectOne(sqlbean.getSql(), id, clazz);
                } else {//如果有自定义sql
                    //转换"?"成为“#{id}”
                    customsql = "<script>" + customsql + "</script>";
                    // Every "?" becomes #{id}, even a "?" inside a literal. For example "select *
                    // from t where a = ? or b = ?" binds both to the id, which is passed as a
                    // String under key "id".
                    customsql = customsql.replace("?", "#{id}");
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("id", String.valueOf(id));
                    bean = new SqlMapper(sqlSessionTemplate).selectOne(customsql, param, clazz);
                }
                // One instance per class is kept in comInfoClassMap only to read isCustomProcess,
                // so the flag comes from a fresh instance, not from the loaded row.
                AbtractComInfo comInfoObject = comInfoClassMap.get(clazz.getName());
                if (null == comInfoObject) {
                    comInfoObject = clazz.newInstance();
                    comInfoClassMap.put(clazz.getName(), comInfoObject);
                }
                if (comInfoObject.isCustomProcess() && null != bean) {//如果有自定义方法标注
                    bean.customProcess();
                }
            } finally {
                // The session is opened per lookup and always closed, even when the mapper throws.
                sqlSessionTemplate.close();
            }
        } catch (Exception e) {
            logger.error("getBeanById", e);
        }
        return bean;
    }

    /**
     * Registers the key with CheckTools locally as well, so the local check set follows the
     * first-cache content.
     */
    private void putFirstCache(String hkey, String hIndex, Object value) {
        firstCacheContainer.getComInfoFirstCache().put(hkey + hIndex, value);
        CheckTools.addCacheCheckLocal(hkey + hIndex);
    }

    private void removeFirstCache(String hkey, String hIndex) {
        // hkey is the full hash key, which contains the class name, so the substring test in
        // isHrmCoreTable still matches it.
        if (isHrmCoreTable(hkey)) {
            firstCacheContainer.getComInfoFirstCache().invalidate(hkey + hIndex);

            //广播 让缓存失效
            EteamsCacheListenMessage message = new EteamsCacheListenMessage();
            message.setType("comInfoCacheType");
            message.setOperation(CacheListenOperationEnum.DELETE_SINGLE);
            message.setKey(hkey + hIndex);
            // DELETE_SINGLE with the combined key lets other instances drop the same first-cache
            // entry.
            EteamsCachePublisher.publishEteamsFirstCache(message);
        }
        CheckTools.removeCacheCheckLocal(hkey + hIndex);
    }

    private void removeAllFirstCache(String hkey) {
        if (isHrmCoreTable(hkey)) {
            // invalidateAll empties the entire first cache, including the entries of every other
            // class, not just this hash key.
            firstCacheContainer.getComInfoFirstCache().invalidateAll();

            //广播 让缓存失效
            EteamsCacheListenMessage message = new EteamsCacheListenMessage();
            message.setType("comInfoCacheType");
            message.setOperation(CacheListenOperationEnum.DELETE_ALL);
            EteamsCachePublisher.publishEteamsFirstCache(message);
        }
        // Runs for every class, core or not, so local check keys under this hash key are cleared
        // either way.
        CheckTools.removeAllCacheCheckLocal(hkey);
    }

    /**
     * Same substring rule as isHrmTable, but the names come from the extendConfig instance, not
     * from the static table-name array.
     */
    private boolean isHrmCoreTable(String className) {
        if (StringUtils.isEmpty(className)) {
            return false;
        }
        List<String> hrmComInfoTableNames = extendConfig.getHrmCoreTableNames();
        for (String hrmTableName : hrmComInfoTableNames) {
            if (className.contains(hrmTableName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same guards as getCacheById, so removal matches exactly the ids a read would
     * have cached. The Redis field is deleted before the first cache and the broadcast.
     */
    public void removeCacheById(Class clazz, Object id) {
        if (clazz == null || id == null) {
            return;
        }
        if ("null".equals(String.valueOf(id))) {
            //入参为字符串null时不处理
            return;
        }

        if (isHrmTable(clazz.getName()) && !StringUtils.isEmpty(id)) {
            try {
                if (Long.parseLong(String.valueOf(id)) <= 0) {
                    return;
                }
            } catch (NumberFormatException e) {
            }
        }

        String comInfoKey = commInfoCacheKey.concat("-v4.0:").
                concat(clazz.getName()).concat(":");
        String comInfoValue = String.valueOf(id);
        redisClient.hDel(comInfoKey, comInfoValue);
        removeFirstCache(comInfoKey, comInfoValue);
    }


    /**
     * Deletes the whole Redis hash in one call, removing every cached row of the class.
     */
    public void removeListCache(Class clazz) {
        if (clazz == null) {
            return;
        }

        String comInfoKey = commInfoCacheKey.concat("-v4.0:").
                concat(clazz.getName()).concat(":");
        redisClient.delete(comInfoKey);
        removeAllFirstCache(comInfoKey);
    }

    /**
     * Splits ids into pages of at most 500. For example, 1203 ids give three pages, 0–500,
     * 500–1000 and 1000–1203, and 120 ids give one page of 120. An empty list gives zero pages and
     * an empty result. Rows not found are left out, so the result can be shorter than ids and its
     * order need not follow ids.
     */
    private <T extends AbtractComInfo> List<T> getDataList(Class<T> clazz, List<Object> ids) {
        //分页数据
        List<T> resultList = new ArrayList<>();
        int totalSize = ids.size();
        int pageSize = 500;
        int totalPage = totalSize / pageSize;
        if (totalSize % pageSize != 0) {
            totalPage++;
            if (totalSize < pageSize) {
                pageSize = ids.size();
            }
        }

        // With the first cache on, ids are read one at a time from Caffeine and then from
        // getCacheById. Ids not found add a null entry. This path is used only when the
        // second cache is off; otherwise only the paged lookup below fills the list.
        if(weaverCacheConfig.isEnableFirstCache() && !weaverCacheConfig.isEnableSecondCache()){
            // The Caffeine module name uses the Lua cache version when useLuaInCluster is set, so
            // the same class is kept apart under the two settings.
            String module = commInfoCacheKey + (extendConfig.isUseLuaInCluster() ?
                    WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion);
            String cacheKey = clazz.getName();

            for (int i = 0; i < ids.size(); i++) {
                T res = null;
                res = (T) caffeineClient.get(module, cacheKey, String.valueOf(ids.get(i)));
                if (null == res) {
                    res = this.getCacheById(clazz, ids.get(i));
                    if (null != res) {
                        caffeineClient.set(module, cacheKey, String.valueOf(ids.get(i)), res, -1);
                    }
                }
                // A null entry keeps each result at the same index as its id, unlike the paged
                // path below.
                resultList.add(res);
            }
            return resultList;
        }

        List<Object> temList = null;
        for (int pageNum = 1; pageNum < totalPage + 1; pageNum++) {
            int starNum = (pageNum - 1) * pageSize;
            int endNum = (pageNum * pageSize) > totalSize ? totalSize : (pageNum * pageSize);
            // A copy rather than the subList view, because the iterators below remove ids, and
            // removing from a view would change the caller's list.
            temList = new ArrayList<Object>(ids.subList(starNum, endNum));

            List<T> list = null;
            //Hrm接口打开pipeline功能
            if (tableCachePipeline && isHrmTable(clazz.getName()) && null != restClient) {
                // First-cache keys on this path come from getTableCacheKey, the same format
                // written back at the putFirstCache call below, not the "-v4.0:" keys used by
                // getCacheById.
                List<T> firstCacheList = new ArrayList<>();
                Iterator<Object> it = temList.iterator();
                while (it.hasNext()) {
                    Object currentId = it.next();
                    Object cacheBean = firstCacheContainer.getComInfoFirstCache().getIfPresent(getTableCacheKey(clazz) + String.valueOf(currentId));
                    if (null != cacheBean) {
                        firstCacheList.add((T)cacheBean);
                        it.remove();
                    }
                }
                if (firstCacheList.size() > 0) {
                    resultList.addAll(firstCacheList);
                }
                // Every id on the page was in the first cache, so no Redis round trip is needed.
                if (temList.size() == 0) {
                    continue;
                }

                if (deploy.equals("cluster")) {
                    list = clusterPipeLine(temList, clazz, "get");
                } else {
                    list = standAlonePipeLine(temList, clazz, "get");
                }
            } else {
                // Without the pipeline path, each page goes straight to batch SQL and skips Redis
                // and both caches.
                list = this.execuSqlByIds(clazz, temList);
            }
            if (list != null && !list.isEmpty()) {
                //查询到的数据
                resultList.addAll(list);

                // Each row is matched to its id by comparing string forms, so Long 5 and String
                // "5" match. The id is removed after its first match, so each id is cached once.
                if (tableCachePipeline && isHrmTable(clazz.getName()) && null != restClient) {
                    // 查询结果写入一级缓存并从待查列表中剔除
                    for (T currentResult : list) {
                        Iterator temListIt = temList.iterator();
                        while (temListIt.hasNext()) {
                            Object id = temListIt.next();
                            if (String.valueOf(id).equals(String.valueOf(currentResult.getId()))) {
                                putFirstCache(getTableCacheKey(clazz), String.valueOf(id), currentResult);
                                temListIt.remove();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * With opt "del" it deletes the fields and returns null. Otherwise it queues one hget per id,
     * syncs once, then reads each response. Empty values become misses, which are loaded over REST
     * or by batch SQL and written back with hset on the same pipeline. Hits come first in the
     * result and loaded misses after them. Ids found nowhere are left out.
     */
    private <T extends AbtractComInfo> List<T> pipeLine(RedisTemplate redisTemplate, Pipeline pipeline, String key, List<Object> fieldList, Class<T> clazz, String opt) {
        long start = System.currentTimeMillis();
        try {
            // The prefix is added here, so callers pass the unprefixed key and the log below shows
            // the prefixed one.
            if (eteamsCacheConfig.hasCachePrefix()) {
                key = eteamsCacheConfig.getPrefixKey() + key;
            }
            if ("del".equals(opt)) {
                for (Object nodeKey : fieldList) {
                    pipeline.hdel(key, String.valueOf(nodeKey));
                }
                pipeline.sync();
                return null;
            }
            // Values are read as UTF-8 strings and turned back into bytes for the template's
            // serializer, so this relies on the stored bytes being valid UTF-8.
            RedisSerializer<T> valueSerializer = (RedisSerializer<T>) redisTemplate.getValueSerializer();
            List<WeaResponse> responses = new ArrayList<>();
            for (Object nodeKey : fieldList) {
                Response<String> response = pipeline.hget(key, String.valueOf(nodeKey));
                WeaResponse weaResponse = new WeaResponse();
                weaResponse.setId(nodeKey);
                weaResponse.setResponse(response);
                responses.add(weaResponse);
            }

            //获取查询结果
            pipeline.sync();
            List<T> resultList = new ArrayList<>();
            List<Object> idList = new ArrayList<>();
            for (WeaResponse weaResponse : responses) {
                Response<String> response = weaResponse.getResponse();
                String data = response.get();
                if (org.apache.commons.lang3.StringUtils.isEmpty(data)) {
                    idList.add(weaResponse.getId());
                } else {
                    resultList.add(valueSerializer.deserialize(data.getBytes(StandardCharsets.UTF_8)));
                }
            }
            //同步不存在的数据到缓存
            if (!idList.isEmpty()) {
                List<T> resultSqlList = null;
                //调用人力服务获取
                if (isHrmTable(clazz.getName()) && !hrmServiceName.equalsIgnoreCase(applicationName) && !allinone && null != restClient) {
                    String url = "/sapi/hrm/cache/load/refreshCacheList?className=" + clazz.getName();
                    String resBean = restClient.postForObject(url, idList, String.class);
                    resultSqlList = JSON.parseArray(resBean, clazz);
                } else {
                    resultSqlList = execuSqlByIds(clazz, idList);
                }
                //查到的结果
                if (resultSqlList != null && !resultSqlList.isEmpty()) {
                    resultList.addAll(resultSqlList);
                    //设置缓存
                    for (Object obj : resultSqlList) {
                        if (obj instanceof AbtractComInfo) {
                            AbtractComInfo abtractComInfo = (AbtractComInfo) obj;
                            // SafeEncoder turns the key and id into bytes, and the value uses the
                            // same serializer as the reads, so later hget calls can decode it.
                            pipeline.hset(SafeEncoder.encode(key), SafeEncoder.encode(String.valueOf(abtractComInfo.getId())), valueSerializer.serialize((T) abtractComInfo));
                            //存库后添加缓存检验key
                            CheckTools.addCacheCheck(key + abtractComInfo.getId());
                        }
                    }
                    pipeline.sync();
                }
            }
            return resultList;
        } finally {
            String idsStr = null;
            // Reassigning the local variable keeps the caller's list whole; only the log text is
            // capped at the first 500 ids.
            if (fieldList.size() > 500) {
                fieldList = fieldList.subList(0, 500);
            }
            idsStr = org.apache.commons.lang3.StringUtils.join(fieldList, ",");
            String lua = "pipeLine" + opt + " " + key + idsStr;
            WeaJedisLog.getInstance().writePerformanceLog(System.currentTimeMillis() - start, lua);
        }
    }

    /**
     * The Jedis connection comes from the "redisTemplate" bean. Pipeline and connection are closed
     * in finally, and any failure inside the try is logged and gives an empty list. The cast of
     * the native connection to Jedis runs before the try, so a failed cast propagates to the
     * caller.
     */
    private <T extends AbtractComInfo> List<T> standAlonePipeLine(List<Object> fieldList, Class<T> clazz, String opt) {
        RedisTemplate redisTemplate = (RedisTemplate) WeaverSpringContext.getBean("redisTemplate");
        RedisConnection conn = RedisConnectionUtils.getConnection(redisTemplate.getConnectionFactory());
        String key = getTableCacheKey(clazz);
        Jedis jedis = (Jedis) conn.getNativeConnection();
        Pipeline pipeline = null;
        try {
            pipeline = jedis.pipelined();
            return pipeLine(redisTemplate, pipeline, key, fieldList, clazz, opt);
        } catch (Exception e) {
            logger.error("standAlonePipeLine error", e);
        } finally {
            if (pipeline != null) {
                pipeline.close();
            }
            jedis.close();
        }
        return new ArrayList<>();
    }

    /**
     * Runs one SELECT for all ids and returns an empty list if anything fails, after logging it.
     * Custom SQL is cached per class under "className-execuSqlByIds", with an empty string meaning
     * the generated SQL.
     */
    private <T extends AbtractComInfo> List<T> execuSqlByIds(Class<T> clazz, List<Object> ids) {
        List<T> result = new ArrayList<>();
        try {
            String customsql = customSqlMap.get(clazz.getName()+"-execuSqlByIds");
            if (null == customsql) {
                customsql = clazz.newInstance().getCustomSqlByIds();
                customSqlMap.put(clazz.getName()+"-execuSqlByIds", customsql);
            }

            Map<String, List> param = new HashMap<String, List>();
            param.put("ids", ids);
            String executeSql=null;
            //如果没有自定义sql
            if ("".equals(customsql)) {
                SqlBean bean = getSql(clazz, true);
                executeSql = bean.getSql();
            } else {
                //转换"?"成为ids的foreach片段
                customsql = "<script>" + customsql + "</script>";
                StringBuffer ss = new StringBuffer();
                ss.append("<if test=\"ids != null\">");
                ss.append("  <foreach collection=\"ids\" index=\"index\" item=\"item\" open=\"(\" separator=\",\" close=\")\">");
                ss.append("  #{item}");
                ss.append("  </foreach>");
                ss.append("  </if>");
                // Each "?" becomes a foreach fragment. For ids [3, 5], MyBatis renders "(?,?)" and
                // binds 3 and 5, so the custom SQL should write "in ?".
                customsql = customsql.replace("?", ss.toString());
                executeSql=customsql;
            }
            SqlSession sqlSessionTemplate = sqlSessionFactory.openSession();
            try {
                result = new SqlMapper(sqlSessionTemplate).selectList(executeSql, param, clazz);
                AbtractComInfo comInfoObject = comInfoClassMap.get(clazz.getName());
                if (null == comInfoObject) {
                    comInfoObject = clazz.newInstance();
                    comInfoClassMap.put(clazz.getName(), comInfoObject);
                }
                // Custom processing runs on every returned row when the class's flag is set.
                if (comInfoObject.isCustomProcess() && null != result && !result.isEmpty()) {
                    for(T item : result){
                        item.customProcess();
                    }
                }
            } finally {
                sqlSessionTemplate.close();
            }
        } catch (Exception e) {
            logger.error("execuSqlByIds.error", e);
        }
        return result;
    }

    /**
     * All ids are fields of one hash key, so they all live on the node that owns that key's CRC16
     * slot. The first node whose slot range contains the slot is the only map entry, and one
     * pipeline goes to it. If no node owns the slot, the result is an empty list.
     */
    private <T extends AbtractComInfo> List<T> clusterPipeLine(List<Object> fieldList, Class<T> clazz, String opt) {
        String key = getTableCacheKey(clazz);
        RedisTemplate redisTemplate = (RedisTemplate) WeaverSpringContext.getBean("redisTemplate");
        HashMap<RedisClusterNode, List<String>> nodeKeyMap = new HashMap<RedisClusterNode, List<String>>();
        RedisClusterConnection redisClusterConnection = redisTemplate.getConnectionFactory().getClusterConnection();
        int slot = JedisClusterCRC16.getSlot(key);
        Iterable<RedisClusterNode> redisClusterNodes = redisClusterConnection.clusterGetNodes();
        for (RedisClusterNode redisClusterNode : redisClusterNodes) {
            RedisClusterNode.SlotRange slotRange = redisClusterNode.getSlotRange();
            if (!slotRange.contains(slot)) {
                continue;
            }
            List<String> list = nodeKeyMap.get(redisClusterNode);
            if (null == list) {
                list = new ArrayList<>();
                nodeKeyMap.putIfAbsent(redisClusterNode, list);
            }
            list.add(key);
            break;
        }

        for (Map.Entry<RedisClusterNode, List<String>> clusterNodeEntry : nodeKeyMap.entrySet()) {
            RedisClusterNode redisClusterNode = clusterNodeEntry.getKey();
            // JedisCluster keys its node pools by "host:port", which is what HostAndPort.toString
            // yields.
            JedisPool jedisPool = ((JedisCluster) (redisClusterConnection.getNativeConnection())).getClusterNodes().get(new HostAndPort(redisClusterNode.getHost(), redisClusterNode.getPort()).toString());
            Jedis jedis = jedisPool.getResource();
            Pipeline pipeline = null;
            try {
                pipeline = jedis.pipelined();
                //执行结果
                return pipeLine(redisTemplate, pipeline, key, fieldList, clazz, opt);
            } catch (Exception e) {
                logger.error("clusterPipeLine error", e);
            } finally {
                if (pipeline != null) {
                    pipeline.close();
                }
                jedis.close();
            }

        }
        return new ArrayList<T>();
    }

    /**
     * Example: class com.a.B gives "COMINFOCACHE" + cacheVersion + ":com.a.B:", and the id string
     * is appended to it as the first-cache key.
     */
    private String getTableCacheKey(Class clazz) {
        return commInfoCacheKey + WeaverCacheConfig.cacheVersion + ":" + clazz.getName() + ":";
    }

    /**
     * Ids of any type are accepted. A null list gives null, and an empty list gives an empty list.
     */
    public <T extends AbtractComInfo> List<T> getCacheList(Class<T> clazz, List<?> idList) {
        /**
         * 先去重
         */
        List<Object> ids;
        if (idList != null) {
            // distinct keeps the first occurrence of each id in order. A null list gives null, not
            // an empty list. The ids may be of any type (Long, String...).
            ids = idList.stream().distinct().collect(Collectors.toList());
        } else {
            return null;
        }
        //先获取
        int size = ids.size();
        // Both branches call getDataList, which does the 500-id paging itself.
        if (size > 500) {//超过500个的情况.
            List<T> idsTemp = null;
            idsTemp = getDataList(clazz, ids);
            return idsTemp;
        } else {
            return getDataList(clazz, ids);
        }
    }

    /**
     * 获取配置好注解的对象.
     * 当前只适用ComInfo
     * 如果不是ComInfo,需要抛出错误退出.
     *
     * @param clazz
     * @param id
     * @param <T>   必须是实体类,且配置好注解
     * @return
     */
    private <T extends AbtractComInfo> T getBeanByInterface(Class<T> clazz, Object id) throws Exception {
        String key = clazz.getName();
        // The no-arg constructor must be accessible. Its exceptions propagate to the caller.
        Object o = clazz.newInstance();
        T bean = null;
        AbtractComInfo result = null;
        if (o instanceof AbtractComInfo) {
            bean = (T) o;//检查类型,ComInfo类型将不在继续检查
        } else {
            throw new Exception("非缓存类，未继承AbtractComInfo" + key);//退出不再继续缓存
        }
        return bean;
    }

    /**
     * 获取配置好注解的对象.
     * 当前只适用ComInfo
     * 如果不是ComInfo,需要抛出错误退出.
     *
     * @param clazz
     * @param ids
     * @param <T>   必须是实体类,且配置好注解
     * @return
     */
    @SuppressWarnings("unused")
    private <T extends AbtractComInfo> List<T> getListByInterface(Class<T> clazz, List<Object> ids) throws Exception {
        String key = clazz.getName();
        Object o = clazz.newInstance();
        T bean = null;
        AbtractComInfo result = null;
        if (o instanceof AbtractComInfo) {
            bean = (T) o;//检查类型,ComInfo类型将不在继续检查
        } else {
            throw new Exception("非缓存类，未继承AbtractComInfo" + key);//退出不再继续缓存
        }

        String idStr = "";
        StringBuffer ss = new StringBuffer();
        for (Object obj : ids) {
            ss.append(obj).append(",");
        }
        idStr = ss.delete(0, ss.length() - 1).toString();

        List list = null;
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    private static <T> SqlBean getSql(Class<T> clazz, boolean isList) throws Exception {
        TableCache tableAn = clazz.getAnnotation(TableCache.class);
        if (tableAn == null) {
            throw new Exception("非注解缓存类：" + clazz.getName());
        }
        String tablename = "".equals(tableAn.name()) ? clazz.getSimpleName() : tableAn.name();
        Field[] fields = clazz.getDeclaredFields();

        boolean hasCol = false;
        String sql = "select ";
        String pkname = "";
        String pknameWhere = "";
        PKColumn pkAnno = null;
        // 遍历字段
        for (Field field : fields) {
            // Only the first @PKColumn field becomes the key. Later fields with @PKColumn are
            // checked only for @CacheColumn.
            if (pkname == "" && (pkAnno = field.getAnnotation(PKColumn.class)) != null) {
                pkname = "".equals(pkAnno.name()) ? field.getName() + " AS " + field.getName() + "," : pkAnno.name() + " AS " + field.getName() + ",";
                pknameWhere = "".equals(pkAnno.name()) ? field.getName() + "," : pkAnno.name() + ",";
                sql += pkname;
            } else {
                CacheColumn annotation = field.getAnnotation(CacheColumn.class);
                if (annotation != null) {
                    hasCol = true;
                    String colname = "".equals(annotation.name()) ? field.getName() + " AS " + field.getName() + "," : annotation.name() + " AS " + field.getName() + ",";
                    sql += colname;
                }
            }
        }
        if (hasCol == false) {
            // A class with a key but no @CacheColumn field is rejected, so a SELECT of the key
            // column alone is never built.
            throw new Exception("缓存类未注解缓存列：" + tablename);
        }
        if ("".equals(pkname)) {
            throw new Exception("缓存类未注解主键列：" + tablename);
        }
        // Drops the trailing comma left after the last column.
        sql = sql.substring(0, sql.length() - 1) + " from " + tablename;
        pkname = pkname.substring(0, pkname.length() - 1);
        //按ids批量查询
        if (isList) {
            sql = "<script>" + sql;
            StringBuffer ss = new StringBuffer();
            ss.append("<if test=\"ids != null\">");
            // The batch filter always uses the literal column id, whatever name @PKColumn gives. A
            // null ids parameter drops the filter and selects the whole table.
            ss.append(" AND id in");
            ss.append("  <foreach collection=\"ids\" index=\"index\" item=\"item\" open=\"(\" separator=\",\" close=\")\">");
            ss.append("  #{item}");
            ss.append("  </foreach>");
            ss.append("  </if></script>");
            sql += " where 1=1 " + " " + ss.toString();
        } else {
            // Removing the comma leaves the bare key column name, which is compared with the bound
            // #{id}.
            sql += " where " + pknameWhere.replace(",", "") + " = #{id}";
        }
        SqlBean bean = new SqlBean();
        bean.setSql(sql);
        bean.setTablename(tablename);
        return bean;
    }

    /**
     * Returns the current call stack as text, preceded by a line separator. The first frame listed
     * is getStack itself.
     */
    public static String getStack() {
        StringBuilder out = new StringBuilder();
        Throwable t = new Throwable();
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        out.append(System.getProperty("line.separator"));
        out.append(sw);
        return out.toString();
    }

    public EteamsCacheConfig getEteamsCacheConfig() {
        return eteamsCacheConfig;
    }

    public void setEteamsCacheConfig(EteamsCacheConfig eteamsCacheConfig) {
        this.eteamsCacheConfig = eteamsCacheConfig;
    }
}
