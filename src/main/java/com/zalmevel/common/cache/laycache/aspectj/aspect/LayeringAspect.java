package com.zalmevel.common.cache.laycache.aspectj.aspect;

import com.zalmevel.common.cache.ThreadlocalCache.CacheThreadlocal;
import com.zalmevel.common.cache.ThreadlocalCache.ServiceGroupThreadLocal;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.base.ExtendCache;
import com.zalmevel.common.cache.firstcache.CaffeineLayeringCacheClient;
import com.zalmevel.common.cache.laycache.aspectj.annotation.CacheEvict;
import com.zalmevel.common.cache.laycache.aspectj.annotation.CachePut;
import com.zalmevel.common.cache.laycache.aspectj.annotation.Cacheable;
import com.zalmevel.common.cache.laycache.aspectj.annotation.FirstCache;
import com.zalmevel.common.cache.laycache.aspectj.annotation.SecondaryCache;
import com.zalmevel.common.cache.laycache.aspectj.expression.CacheOperationExpressionEvaluator;
import com.zalmevel.common.cache.laycache.aspectj.support.KeyGenerator;
import com.zalmevel.common.cache.laycache.aspectj.support.SimpleKeyGenerator;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.CacheCommonConfig;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfo;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfoEvict;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.cache.laycache.config.WeaverCacheConfig;
import com.zalmevel.common.cache.laycache.core.cache.Cache;
import com.zalmevel.common.cache.laycache.core.cache.LayeringCache;
import com.zalmevel.common.cache.laycache.core.cache.redis.WeaCacheData;
import com.zalmevel.common.cache.laycache.core.manager.CacheManager;
import com.zalmevel.common.cache.laycache.core.redis.serializer.SerializationException;
import com.zalmevel.common.cache.laycache.core.setting.FirstCacheSetting;
import com.zalmevel.common.cache.laycache.core.setting.LayeringCacheSetting;
import com.zalmevel.common.cache.laycache.core.setting.SecondaryCacheSetting;
import com.zalmevel.common.cache.laycache.core.support.ExpireMode;
import com.zalmevel.common.cache.laycache.core.support.NullValue;
import com.zalmevel.common.cache.laycache.core.util.CommonUtil;
import com.zalmevel.common.cache.laycache.core.util.CompressObjectUtil;
import com.zalmevel.common.cache.laycache.core.util.ToStringUtils;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.config.ComInfoCacheExtendConfig;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.MDC;
import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.expression.AnnotatedElementKey;
import org.springframework.core.BridgeMethodResolver;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.expression.EvaluationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 分层缓存切面处理
 */
@Aspect
@Component
public class LayeringAspect {

	/**
	 * Format string for key assertions; %s receives the SpEL text from the annotation, so a
	 * failure message names the expression that produced null.
	 */
	private static final String CACHE_KEY_ERROR_MESSAGE = "缓存Key %s 不能为NULL";

	private static final String CACHE_NAME_ERROR_MESSAGE = "缓存名称不能为NULL";
	/**
	 * Global switches read on every call: whether the first (Caffeine) and second (layered) tiers
	 * are on, initial capacity, max sizes, monitoring and the application name.
	 */
	@Autowired
	WeaverCacheConfig weaverCacheConfig;
	/**
	 * Backing store for putMonitorDateToRedis; no other path in this class uses it.
	 */
	@Autowired
	BaseCache baseCache;
	@Autowired(required = false)
	ExtendCache extendCache;

	/**
	 * Records the first-tier size of an intercepted method under serviceName, with the key
	 * "monitorCache:" + class name + a space + method name, e.g. "monitorCache:com.x.DeptService
	 * getDept". It returns null, and its only caller ignores the result.
	 */
	public Object putMonitorDateToRedis(String serviceName, String className, String methodName, int firstCacheMaxSize) {
		baseCache.set(serviceName, "monitorCache:" + className + " " + methodName, firstCacheMaxSize);
		return null;
	}

	/**
	 * EL表达式解析器
	 */
	private final CacheOperationExpressionEvaluator evaluator = new CacheOperationExpressionEvaluator();

	/**
	 * 缓存管理者
	 */
	@Autowired(required = false)
	private CacheManager cacheManager;

	/**
	 * 默认缓存key生成策略
	 */
	@Autowired(required = false)
	private KeyGenerator keyGenerator = new SimpleKeyGenerator();

	/**
	 * The expression names the zero-argument cacheablePointcut() declared further down; this
	 * advice overloads that name with a join-point parameter.
	 */
	@Around("cacheablePointcut()")
	public Object cacheablePointcut(ProceedingJoinPoint joinPoint) throws Throwable {
		Method method = getSpecificmethod(joinPoint);
		Cacheable cacheable = AnnotationUtils.findAnnotation(method, Cacheable.class);
		try{
			return executeCacheable(joinPoint, cacheable, method, joinPoint.getArgs(), joinPoint.getTarget());
		} catch (SerializationException s){
			// A stored value that cannot be deserialized is evicted from every listed cache name
			// through delete, and the read runs once more; a second SerializationException
			// propagates to the caller.
			String[] cacheNames =cacheable.cacheNames();
			delete(cacheNames, cacheable.key(), method, joinPoint.getArgs(), joinPoint.getTarget());
			return executeCacheable(joinPoint, cacheable, method, joinPoint.getArgs(), joinPoint.getTarget());
		}
	}

	private static ConcurrentHashMap<String, TableCache> tableCacheMap = new ConcurrentHashMap<>();
	/**
	 * Matches methods carrying WeaverCacheComInfo; the advice method of the same name handles
	 * them.
	 */
	@Pointcut("@annotation(com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfo)")
	public void weaverCacheComInfoPointcut() {
	}

	private static ConcurrentHashMap<String, Boolean> cacheKeyMap = new ConcurrentHashMap<>();
	//可用缓存配置信息
	@Autowired
	ComInfoCacheExtendConfig cacheExtendConfig;
	/**
	 * First-tier store addressed by (module with version suffix, cacheKey, index key). Reads use
	 * it directly when only the first tier is on, and the delete paths use it for first-tier
	 * removal.
	 */
	@Autowired
	private CaffeineLayeringCacheClient caffeineClient;

	/**
	 * Both tier flags are read once per call and passed down, so the first attempt and the retry
	 * after a SerializationException use the same tiers.
	 */
	@Around("weaverCacheComInfoPointcut()")
	public Object weaverCacheComInfoPointcut(ProceedingJoinPoint joinPoint) throws Throwable {
		boolean enableFirstCache = weaverCacheConfig.isEnableFirstCache();
		boolean enableSecondCache = weaverCacheConfig.isEnableSecondCache();
		Method method = getSpecificmethod(joinPoint);
		WeaverCacheComInfo weaverCacheComInfo = AnnotationUtils.findAnnotation(method, WeaverCacheComInfo.class);
		try{
			return executeWeaverCacheComInfo(joinPoint, weaverCacheComInfo, method, joinPoint.getArgs(),
					joinPoint.getTarget(), enableFirstCache, enableSecondCache);
		}catch (SerializationException s){
			String[] cacheModule = weaverCacheComInfo.cacheModule();
			// Here cacheKey is itself a SpEL expression, unlike in WeaverCache. The replace
			// removes the text "class ": a key that evaluates to a Class prints as "class
			// com.x.Dept" and becomes "com.x.Dept".
			String cacheKey = generateKey(weaverCacheComInfo.cacheKey(), method, joinPoint.getArgs(),
					joinPoint.getTarget()
			).toString().replace("class ","");
			// A fresh config, so weaverDelete works with whatever keyVersion and ignoreIndexCase
			// defaults CacheCommonConfig carries rather than values from the annotation.
			CacheCommonConfig cacheCommonConfig =new CacheCommonConfig();
			weaverDelete(cacheModule, cacheKey, weaverCacheComInfo.index(), method, joinPoint.getArgs(), joinPoint.getTarget(), cacheCommonConfig);
			return executeWeaverCacheComInfo(joinPoint, weaverCacheComInfo, method, joinPoint.getArgs(),
					joinPoint.getTarget(), enableFirstCache, enableSecondCache);
		}

	}

	/**
	 * Evaluates the index SpEL into the lookup key and picks a tier strategy: both tiers go to
	 * executeAllCache, first only to executeFirstCache, second only to executeSecondCache. With
	 * both tiers off it returns null and the target method never runs.
	 */
	private Object executeWeaverCacheComInfo(ProceedingJoinPoint joinPoint, WeaverCacheComInfo weaverCacheComInfo, Method method, Object[] args, Object target, boolean enableFirstCache, boolean enableSecondCache) {
		Assert.notEmpty(weaverCacheComInfo.cacheModule(), CACHE_NAME_ERROR_MESSAGE);
		Object index = generateKey(weaverCacheComInfo.index(), method, args, target);
		// generateKey maps a null SpEL result to the string "null", so this assertion only trips
		// when the fallback KeyGenerator returns null.
		Assert.notNull(index, String.format(CACHE_KEY_ERROR_MESSAGE, weaverCacheComInfo.index()));
		if(enableFirstCache&&enableSecondCache){
			return executeAllCache(joinPoint, weaverCacheComInfo, method, joinPoint.getArgs(),
					joinPoint.getTarget(), enableFirstCache, enableSecondCache ,index);
		}
		else if(enableFirstCache){
			return executeFirstCache(joinPoint, weaverCacheComInfo, method, joinPoint.getArgs(),
					joinPoint.getTarget(), enableFirstCache, enableSecondCache,index);
		}
		else if(enableSecondCache){
			return executeSecondCache(joinPoint, weaverCacheComInfo, method, joinPoint.getArgs(),
					joinPoint.getTarget(), enableFirstCache, enableSecondCache,index);
		}
		return null;
	}

	/**
	 * Second-tier read for WeaverCacheComInfo, optionally fronted by the layered cache's own first
	 * tier and by two request-scoped maps. It builds the module name, the settings and a per-call
	 * config, checks the service-group map and then the thread-local map, and only after that
	 * calls cache.get, which runs the target through the invoker on a miss.
	 */
	private Object executeSecondCache(ProceedingJoinPoint joinPoint, WeaverCacheComInfo weaverCacheComInfo,
									  Method method, Object[] args, Object target, boolean enableFirstCache, boolean enableSecondCache, Object key) {

		// The version suffix depends on isUseLuaInCluster, so entries written under one setting
		// are not found under the other; every read and delete path here appends it the same way.
		String cacheModule = weaverCacheComInfo.cacheModule()[0]+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion);
		String cacheKey = generateKey(weaverCacheComInfo.cacheKey(), method, args, target).toString().replace("class ","");
		// For example, module "org" and cacheKey "dept" give "org<suffix>:dept:"; the index key is
		// appended to this for the thread-local lookups below.
		String module = cacheModule + ":" + cacheKey + ":";

		// Normalized to seconds because the second-tier setting below is always built with
		// TimeUnit.SECONDS; for example, 10 with TimeUnit.DAYS gives 864000.
		long expireTime = getSecondsFromTimeUnit(weaverCacheComInfo.expireTime(), weaverCacheComInfo.timeUnit());
		//过期时间为10天时加上随机秒数
		if (expireTime==864000L) {
			// Only exactly 864000 seconds gets the extra from CommonUtil.getRandomLong(10800L);
			// 864001 is used as is. The first-tier setting keeps the annotation's original time
			// and unit, so only the second tier gets the jitter.
			expireTime =expireTime + CommonUtil.getRandomLong(10800L);
		}
		int initialCapacity = weaverCacheConfig.getInitialCapacity();
		int firstCacheMaxSize = weaverCacheComInfo.firstCacheMaxSize();

		boolean cacheClose =weaverCacheComInfo.closeCache();
		module = cacheModule + ":" + cacheKey + ":";


		// First tier expires after write, using the annotation's own time and unit rather than the
		// jittered seconds.
		FirstCacheSetting firstCacheSetting =
				new FirstCacheSetting(initialCapacity, firstCacheMaxSize, weaverCacheComInfo.expireTime(),
						weaverCacheComInfo.timeUnit(), ExpireMode.WRITE);
		// Second tier: preload time of 1 second and no forced refresh; null handling follows the
		// annotation's allowNullValues and nullValuesMagnification.
		SecondaryCacheSetting secondaryCacheSetting =
				new SecondaryCacheSetting(expireTime,1L, TimeUnit.SECONDS,
						false,weaverCacheComInfo.allowNullValues(),weaverCacheComInfo.nullValuesMagnification());
		// The first tier is enabled when the annotation forces it and the module is in the force
		// list, or when the module is in the configured first-cache key list; otherwise the global
		// isComminfoFirstCache switch decides.
		LayeringCacheSetting layeringCacheSetting=null ;


		//强制或配置了第一层缓存的key开启第一层缓存
		if ((weaverCacheComInfo.forceFirstCache()&&cacheExtendConfig.isForceCacheKeys(module))
				||cacheExtendConfig.isWeaverCacheFirstCacheKeys(module)) {
			layeringCacheSetting =
					new LayeringCacheSetting(firstCacheSetting, secondaryCacheSetting,
							weaverCacheComInfo.depict(), true);
		} else {
			layeringCacheSetting =
					new LayeringCacheSetting(firstCacheSetting, secondaryCacheSetting,
							weaverCacheComInfo.depict(), weaverCacheConfig.isComminfoFirstCache());
		}
		// Checked after the choice above, so a non-positive firstCacheMaxSize disables the first
		// tier even for forced or listed modules.
		if(firstCacheMaxSize <=0) {
			layeringCacheSetting.setEnableFirstCache(false);
		}
		// An empty tableNames string leaves the table-name switch off; the names are still copied
		// into the setting.
		boolean tableNameSwitch=!StringUtils.isEmpty(weaverCacheComInfo.tableNames());
		layeringCacheSetting.setTableNames(weaverCacheComInfo.tableNames());
		// The module string used here has the same module:cacheKey: form that doWeaverDelete
		// rebuilds, and it is the prefix of the thread-local keys below.
		Cache cache = cacheManager.getCache(module, layeringCacheSetting);
		// Per-call options handed to cache.get: closeCache, the table-name switch, the extend
		// config and sapiServer.
		CacheCommonConfig cacheCommonConfig =new CacheCommonConfig();
		cacheCommonConfig.setCacheClose(cacheClose);
		cacheCommonConfig.setTableNamesSwitch(tableNameSwitch);
		cacheCommonConfig.setExtendConfig(cacheExtendConfig);
		cacheCommonConfig.setSapiServer(weaverCacheComInfo.sapiServer());

		//处理本地缓存和serviceGroupThreadLocal
		String cacheLocalKey = module.concat(String.valueOf(key));
		// Set only when a service-group map exists for this traceId, so the result is written back
		// to that map after the read.
		boolean cacheServiceThreadLocal = false;
		boolean isEnableServiceGroupThreadLocal = cacheExtendConfig.isEnableServiceGroupThreadLocal();
		String traceId = null;
		// The service-group map is keyed by the MDC traceId. It is consulted only when the feature
		// is on, the key is listed, traceId is non-empty and a map is registered for it. A stored
		// null counts as a hit because containsKey decides.
		if (isEnableServiceGroupThreadLocal) {
			if(cacheExtendConfig.containServiceGroupKey(cacheLocalKey)){
				traceId = MDC.get("traceId");
				if (!StringUtils.isEmpty(traceId)) {
					HashMap<String, Object> serviceGroupThreadLocal = ServiceGroupThreadLocal.get(traceId);
					if (null != serviceGroupThreadLocal) {
						cacheServiceThreadLocal = true;
						if (serviceGroupThreadLocal.containsKey(cacheLocalKey)) {
							return serviceGroupThreadLocal.get(cacheLocalKey);
						}
					}
				}
			}
		}

		// Thread-local caching is opt-in per module: CacheThreadlocal.containsKey(module) must be
		// true. A hit returns the stored value, which may be null.
		boolean cacheThreadLocal = false;
		//同一线程内的本地缓存
		if (CacheThreadlocal.containsKey(module)) {
			cacheThreadLocal = true;
			HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
			if(dataValueMap!=null&&dataValueMap.containsKey(cacheLocalKey)){
				return dataValueMap.get(cacheLocalKey);
			}
		}

		// On a miss in both tiers the invoker runs the target method; cache.get receives the
		// global tier flags and the per-call config.
		Object object = cache.get(ToStringUtils.toString(key), method.getReturnType(),
				getCacheOperationInvoker(joinPoint), enableFirstCache, enableSecondCache, cacheCommonConfig);
		// NullValue is the layered cache's placeholder for a cached null; it is unwrapped so
		// callers never receive it.
		if(object instanceof NullValue){
			object =null;
		}
		//处理本地缓存和serviceGroupThreadLocal
		if (cacheThreadLocal){
			HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
			// The map can be absent even though the module is registered; one is created and
			// installed so later calls on this thread can hit it.
			if(dataValueMap==null){
				dataValueMap = new HashMap<>();
				CacheThreadlocal.set(dataValueMap);
			}
			// The size is checked before put, so the map can grow to maxSize + 1 entries: with
			// maxSize 100 a put still happens at size 100 and stops at 101. Null results are
			// stored too.
			if(dataValueMap.size()<=cacheExtendConfig.getMaxSize()){
				dataValueMap.put(cacheLocalKey,object);
			}
		}
		//缓存起来,这样以后本次执行只会从本地缓存拿
		if(cacheServiceThreadLocal&&!StringUtils.isEmpty(traceId)){
			// Written back so later lookups under the same traceId return without touching the
			// layered cache.
			HashMap<String, Object> cacheServiceMap = ServiceGroupThreadLocal.get(traceId);
			if (null != cacheServiceMap){
				cacheServiceMap.put(cacheLocalKey,object);
			}
		}
		return object;
	}

	/**
	 * First-tier-only read: looks up (module with suffix, cacheKey, index) in Caffeine, and on a
	 * miss runs the target and stores a non-null result. Null results are never stored, so a
	 * method returning null runs on every call.
	 */
	private Object executeFirstCache(ProceedingJoinPoint joinPoint, WeaverCacheComInfo weaverCacheComInfo,
									 Method method, Object[] args, Object target, boolean enableFirstCache, boolean enableSecondCache, Object key) {
		String cacheModule = weaverCacheComInfo.cacheModule()[0]+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion);
		String cacheKey = generateKey(weaverCacheComInfo.cacheKey(), method, args, target).toString().replace("class ","");
		long expireTime= weaverCacheComInfo.timeUnit().toSeconds(weaverCacheComInfo.expireTime());
		//过期时间为10天时加上随机秒数
		if (expireTime==864000L) {
			expireTime =expireTime + CommonUtil.getRandomLong(10800L);
		}
		Object result = caffeineClient.get(cacheModule, cacheKey, ToStringUtils.toString(key));
		if (null == result) {
			try {
				result = joinPoint.proceed();
			} catch (Throwable e) {
				// Checked throwables from proceed are wrapped in a RuntimeException; runtime
				// exceptions pass through unchanged.
				throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
			}
			if (null != result) {
				// The TTL is passed as int seconds, jitter included, e.g. 864000 plus the random
				// extra for a ten-day setting.
				caffeineClient.set(cacheModule, cacheKey, ToStringUtils.toString(key), result, (int)expireTime);
			}
		}
		return result;
	}

	/**
	 * Both-tier read for WeaverCacheComInfo. The first-tier size comes from the global
	 * getMaxSizeCache, the second tier uses the annotation's time and unit with a 1-unit preload
	 * and no null values, and the first tier follows the global enableFirstCache flag. No
	 * thread-local maps, jitter or per-call config are involved here.
	 */
	private Object executeAllCache(ProceedingJoinPoint joinPoint, WeaverCacheComInfo weaverCacheComInfo, Method method, Object[] args, Object target, boolean enableFirstCache, boolean enableSecondCache, Object key) {
		int initialCapacity = weaverCacheConfig.getInitialCapacity();
		String cacheModule = weaverCacheComInfo.cacheModule()[0]+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion);
		String cacheKey = generateKey(weaverCacheComInfo.cacheKey(), method, args, target).toString().replace("class ","");
		String moduleVersion = cacheModule + ":" + cacheKey + ":";
		int maxSizeCache = weaverCacheConfig.getMaxSizeCache();
		FirstCacheSetting firstCacheSetting =
				new FirstCacheSetting(initialCapacity, maxSizeCache, weaverCacheComInfo.expireTime(),
						weaverCacheComInfo.timeUnit(), ExpireMode.WRITE);
		SecondaryCacheSetting secondaryCacheSetting =
				new SecondaryCacheSetting(weaverCacheComInfo.expireTime(),1L, weaverCacheComInfo.timeUnit(),
						false,false,1);
		LayeringCacheSetting layeringCacheSetting =
				new LayeringCacheSetting(firstCacheSetting, secondaryCacheSetting, weaverCacheComInfo.depict(),weaverCacheConfig.isEnableFirstCache());

		com.zalmevel.common.cache.laycache.core.cache.Cache cache = cacheManager.getCache(moduleVersion, layeringCacheSetting);
		// Three-argument get: the invoker runs the target only when the layered cache has no
		// value.
		return cache.get(ToStringUtils.toString(key), method.getReturnType(), getCacheOperationInvoker(joinPoint));
	}

	/**
	 * Matches methods carrying WeaverCache.
	 */
	@Pointcut("@annotation(com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache)")
	public void weaverCachePointcut() {
	}

	//weaverCache应用点
	@Around("weaverCachePointcut()")
	public Object weaverCachePointcut(ProceedingJoinPoint joinPoint) throws Throwable {
		boolean enableFirstCache = weaverCacheConfig.isEnableFirstCache();
		boolean enableSecondCache = weaverCacheConfig.isEnableSecondCache();
		Method method = getSpecificmethod(joinPoint);
		WeaverCache weaverCache = AnnotationUtils.findAnnotation(method, WeaverCache.class);
		try {
			Object result = executeWeaverCache(joinPoint, weaverCache, method, joinPoint.getArgs(),
					joinPoint.getTarget(), enableFirstCache, enableSecondCache);
			// Values stored with objectZip come back wrapped in WeaCacheData; their bytes are
			// decompressed with CompressObjectUtil before returning, and any other result is
			// returned as is.
			if(!(result instanceof WeaCacheData)){
				return result;
			}
			byte[] bytes=((WeaCacheData)result).getByteData();
			return CompressObjectUtil.readCompressObject(bytes);
		} catch (SerializationException s){
			// The retry evicts under the same keyVersion and case rule the read used, then reads
			// once more; cacheKey is taken literally here, not evaluated as SpEL.
			String[] cacheModule = weaverCache.cacheModule();
			String cacheKey = weaverCache.cacheKey();
			CacheCommonConfig cacheCommonConfig = new CacheCommonConfig();
			cacheCommonConfig.setKeyVersion(weaverCache.keyVersion());
			cacheCommonConfig.setIgnoreIndexCase(weaverCache.ignoreIndexCase());
			weaverDelete(cacheModule, cacheKey, weaverCache.index(), method, joinPoint.getArgs(), joinPoint.getTarget(), cacheCommonConfig);
			return  executeWeaverCache(joinPoint, weaverCache, method, joinPoint.getArgs(),
					joinPoint.getTarget(), enableFirstCache, enableSecondCache);
		}
	}

	/**
	 * Turns the index SpEL result into a string key, then dispatches on the tier flags in the same
	 * way as executeWeaverCacheComInfo; with both tiers off it returns null without running the
	 * target.
	 */
	private Object executeWeaverCache(ProceedingJoinPoint joinPoint, WeaverCache weaverCache, Method method, Object[] args, Object target, boolean enableFirstCache, boolean enableSecondCache) {
		Assert.notEmpty(weaverCache.cacheModule(), CACHE_NAME_ERROR_MESSAGE);
		Object index = generateKey(weaverCache.index(), method, args, target);
		Assert.notNull(index, String.format(CACHE_KEY_ERROR_MESSAGE, weaverCache.index()));
		String key1 = ToStringUtils.toString(index);
		String key = key1;
		// ignoreIndexCase upper-cases the key, e.g. "abc" becomes "ABC"; weaverDelete applies the
		// same step when its config has ignoreIndexCase, so reads and evicts agree.
		if(weaverCache.ignoreIndexCase()){
			key = key1.toUpperCase();
		}
		if(enableFirstCache&&enableSecondCache){
			return executeAllCache(joinPoint, weaverCache, method, joinPoint.getArgs(),
					joinPoint.getTarget(), enableFirstCache, enableSecondCache,key);
		}
		else if(enableFirstCache){
			return executeFirstCache(joinPoint, weaverCache, method, joinPoint.getArgs(),
					joinPoint.getTarget(), enableFirstCache, enableSecondCache,key);
		}
		else if(enableSecondCache){
			return executeSecondCache(joinPoint, weaverCache, method, joinPoint.getArgs(),
					joinPoint.getTarget(), enableFirstCache, enableSecondCache,key);
		}
		return null;
	}

	/**
	 * TimeUnit.toSeconds truncates: 90 SECONDS stays 90, 1500 MILLISECONDS becomes 1.
	 */
	public long getSecondsFromTimeUnit(long expireTime, TimeUnit timeUnit) {
		return timeUnit.toSeconds(expireTime);
	}

	/**
	 * Second-tier read for WeaverCache, with the same flow as the WeaverCacheComInfo variant. The
	 * differences: cacheKey is a literal, a non-empty keyVersion becomes part of the module, and
	 * first-tier enablement and null handling are decided differently.
	 */
	private Object executeSecondCache(ProceedingJoinPoint joinPoint, WeaverCache weaverCache, Method method, Object[] args, Object target, boolean enableFirstCache, boolean enableSecondCache, Object key) {

		String cacheModule = weaverCache.cacheModule()[0]+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion);
		String cacheKey = weaverCache.cacheKey();
		String module = cacheModule + ":" + cacheKey + ":";
		// For example, module "org", cacheKey "dept" and keyVersion "v2" give
		// "org<suffix>:dept-v2:", while an empty keyVersion keeps "org<suffix>:dept:";
		// doWeaverDelete builds the same form.
		if(!"".equals(weaverCache.keyVersion())){
			module = cacheModule + ":" + cacheKey +"-"+ weaverCache.keyVersion() + ":";
		}
		int initialCapacity = weaverCacheConfig.getInitialCapacity();
		int firstCacheMaxSize = weaverCache.firstCacheMaxSize();
		// Modules listed in the first-cache key config get a fixed first-tier size of 5000,
		// overriding the annotation.
		boolean forceEnableFirstCache = cacheExtendConfig.isWeaverCacheFirstCacheKeys(module);
		if(forceEnableFirstCache) {
			firstCacheMaxSize = 5000;
		}
		long expireTime = getSecondsFromTimeUnit(weaverCache.expireTime(), weaverCache.timeUnit());
		boolean cacheClose = weaverCache.cacheClose();
		//过期时间为10天时加上随机秒数
		if (expireTime==864000L) {
			expireTime =expireTime + CommonUtil.getRandomLong(10800L);
		}
		LayeringCacheSetting layeringCacheSetting = null;
		// When the first tier is on (size above zero and the global weaverCacheFirstCache switch,
		// or forced by config), the second tier is built without null values. Only the other
		// branch honors allowNullValues and nullValuesMagnification.
		if ((firstCacheMaxSize > 0 && weaverCacheConfig.isWeaverCacheFirstCache()) || forceEnableFirstCache) {
			FirstCacheSetting firstCacheSetting = new FirstCacheSetting(initialCapacity, firstCacheMaxSize,
					weaverCache.expireTime(),
					weaverCache.timeUnit(), ExpireMode.WRITE);
			SecondaryCacheSetting secondaryCacheSetting =
					new SecondaryCacheSetting(expireTime,1L, TimeUnit.SECONDS,
							false,false,1);
			layeringCacheSetting = new LayeringCacheSetting(firstCacheSetting, secondaryCacheSetting,
					weaverCache.depict(), true);
			//监控firstCacheMaxSize
			if (weaverCacheConfig.isMonitorCache()) {
				// Recorded only when monitoring is on and only in the first-tier branch, with the
				// resolved size, e.g. 5000 for config-listed modules.
				putMonitorDateToRedis(weaverCacheConfig.getApplicationName(), joinPoint.getTarget().getClass().getName(), method.getName(), firstCacheMaxSize);
			}
		}else {
			FirstCacheSetting firstCacheSetting =
					new FirstCacheSetting(initialCapacity, firstCacheMaxSize, weaverCache.expireTime(),
							weaverCache.timeUnit(), ExpireMode.WRITE);
			SecondaryCacheSetting secondaryCacheSetting =
					new SecondaryCacheSetting(expireTime,1L, TimeUnit.SECONDS,
							false,weaverCache.allowNullValues(),weaverCache.nullValuesMagnification());
			layeringCacheSetting = new LayeringCacheSetting(firstCacheSetting, secondaryCacheSetting,
					weaverCache.depict(), false);
		}
		//强制内部第一缓存,并且配置中要有该key
		if (weaverCache.forceFirstCache() && cacheExtendConfig.isForceCacheKeys(module)) {
			// Runs after the branch above, so an annotation-forced first tier on a listed module
			// overrides the disabled setting from the else branch.
			layeringCacheSetting.setEnableFirstCache(true);
		}
		// Applied last: a non-positive size disables the first tier even when the annotation
		// forces it. A config-listed module always has 5000 here, so it is unaffected.
		if (firstCacheMaxSize <= 0) {
			layeringCacheSetting.setEnableFirstCache(false);
		}
		boolean tableNameSwitch = !StringUtils.isEmpty(weaverCache.tableNames());
		layeringCacheSetting.setTableNames(weaverCache.tableNames());
		com.zalmevel.common.cache.laycache.core.cache.Cache cache = cacheManager.getCache(module, layeringCacheSetting);
		CacheCommonConfig cacheCommonConfig =new CacheCommonConfig();
		cacheCommonConfig.setCacheClose(cacheClose);
		// objectZip and firstCacheDeepClone reach the cache only through this config; zipped
		// values come back as WeaCacheData.
		cacheCommonConfig.setObjectZip(weaverCache.objectZip());
		cacheCommonConfig.setFirstCacheDeepClone(weaverCache.firstCacheDeepClone());
		cacheCommonConfig.setTableNamesSwitch(tableNameSwitch);
		cacheCommonConfig.setExtendConfig(cacheExtendConfig);
		cacheCommonConfig.setSapiServer(weaverCache.sapiServer());




		//处理本地缓存和serviceGroupThreadLocal
		String cacheLocalKey = module.concat(String.valueOf(key));
		boolean cacheServiceThreadLocal = false;
		boolean isEnableServiceGroupThreadLocal = cacheExtendConfig.isEnableServiceGroupThreadLocal();
		String traceId = null;
		if (isEnableServiceGroupThreadLocal) {
			if(cacheExtendConfig.containServiceGroupKey(cacheLocalKey)){
				//同一请求内按traceId共享查询结果
				traceId = MDC.get("traceId");
				//这里要求traceId信息的存在，不然认为是不进行嵌套查询
				if (!StringUtils.isEmpty(traceId)) {
					HashMap<String, Object> serviceGroupThreadLocal = ServiceGroupThreadLocal.get(traceId);
					if (null != serviceGroupThreadLocal) {
						cacheServiceThreadLocal = true;
						if (serviceGroupThreadLocal.containsKey(cacheLocalKey)) {
							return serviceGroupThreadLocal.get(cacheLocalKey);
						}
					}
				}
			}
		}

		// Same thread-local scheme as the WeaverCacheComInfo read. The module here includes
		// keyVersion, which is also the prefix that doWeaverDelete removes from the map.
		boolean cacheThreadLocal = false;
		//同一线程内的本地缓存
		if (CacheThreadlocal.containsKey(module)) {
			cacheThreadLocal = true;
			HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
			if(dataValueMap!=null&&dataValueMap.containsKey(cacheLocalKey)){
				return dataValueMap.get(cacheLocalKey);
			}
		}

		Object object = cache.get(ToStringUtils.toString(key), method.getReturnType(), getCacheOperationInvoker(joinPoint),enableFirstCache,enableSecondCache,cacheCommonConfig);
		if(object instanceof NullValue){
			object =null;
		}
		//处理本地缓存(内存缓存)
		if (cacheThreadLocal){
			HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
			if(dataValueMap==null){
				dataValueMap = new HashMap<>();
				CacheThreadlocal.set(dataValueMap);
			}
			// Same bound as before: inserts continue while the size is at most maxSize.
			if(dataValueMap.size()<=cacheExtendConfig.getMaxSize()){
				dataValueMap.put(cacheLocalKey,object);
			}
		}
		//缓存起来,这样以后本次执行只会从本地缓存拿
		if(cacheServiceThreadLocal&&!StringUtils.isEmpty(traceId)){
			HashMap<String, Object> cacheServiceMap = ServiceGroupThreadLocal.get(traceId);
			if (null != cacheServiceMap){
				cacheServiceMap.put(cacheLocalKey,object);
			}
		}
		return object;
	}

	/**
	 * First-tier-only read for WeaverCache. The Caffeine key is (module with suffix, cacheKey,
	 * index string), and non-null results are stored with the TTL in seconds.
	 */
	private Object executeFirstCache(ProceedingJoinPoint joinPoint, WeaverCache weaverCache, Method method, Object[] args, Object target, boolean enableFirstCache, boolean enableSecondCache, Object key) {
		String cacheModule = weaverCache.cacheModule()[0]+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion);
		String cacheKey = weaverCache.cacheKey();
		String module = cacheModule + ":" + cacheKey + ":";
		if(!"".equals(weaverCache.keyVersion())){
			module = cacheModule + ":" + cacheKey +"-"+ weaverCache.keyVersion() + ":";
		}
		long expireTime= weaverCache.timeUnit().toSeconds(weaverCache.expireTime());
		
		//过期时间为10天时加上随机秒数
		if (expireTime==864000L) {
			expireTime =expireTime + CommonUtil.getRandomLong(10800L);
		}
		Object result = caffeineClient.get(cacheModule, cacheKey, ToStringUtils.toString(key));
		if (null == result) {
			try {
				result = joinPoint.proceed();
			} catch (Throwable e) {
				throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
			}
			if (null != result) {
				caffeineClient.set(cacheModule, cacheKey, ToStringUtils.toString(key), result, (int)expireTime);
			}
		}
		return result;
	}

	/**
	 * Both-tier read for WeaverCache with the first tier always enabled and sized by the global
	 * getMaxSizeCache; the second tier keeps the annotation's unit, a 1-unit preload and no null
	 * values.
	 */
	private Object executeAllCache(ProceedingJoinPoint joinPoint, WeaverCache weaverCache, Method method, Object[] args, Object target, boolean enableFirstCache, boolean enableSecondCache, Object key) {
		int initialCapacity = weaverCacheConfig.getInitialCapacity();
		int maxSizeCache = weaverCacheConfig.getMaxSizeCache();
		FirstCacheSetting firstCacheSetting =
				new FirstCacheSetting(initialCapacity, maxSizeCache, weaverCache.expireTime(),
						weaverCache.timeUnit(), ExpireMode.WRITE);
		SecondaryCacheSetting secondaryCacheSetting =
				new SecondaryCacheSetting(weaverCache.expireTime(),1L, weaverCache.timeUnit(),
						false,false,1);
		LayeringCacheSetting layeringCacheSetting =
				new LayeringCacheSetting(firstCacheSetting, secondaryCacheSetting, weaverCache.depict(),true);

		String cacheModule = weaverCache.cacheModule()[0]+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion);
		String cacheKey = weaverCache.cacheKey();
		String moduleVersion = cacheModule + ":" + cacheKey + ":";

		com.zalmevel.common.cache.laycache.core.cache.Cache cache = cacheManager.getCache(moduleVersion, layeringCacheSetting);
		return cache.get(ToStringUtils.toString(key), method.getReturnType(), getCacheOperationInvoker(joinPoint));
	}

	/**
	 * Matches the generic Cacheable annotation; together with the CacheEvict and CachePut
	 * pointcuts below, each is handled by the advice method of the same name.
	 */
	@Pointcut("@annotation(com.zalmevel.common.cache.laycache.aspectj.annotation.Cacheable)")
	public void cacheablePointcut() {
	}

	@Pointcut("@annotation(com.zalmevel.common.cache.laycache.aspectj.annotation.CacheEvict)")
	public void cacheEvictPointcut() {
	}

	@Pointcut("@annotation(com.zalmevel.common.cache.laycache.aspectj.annotation.CachePut)")
	public void cachePutPointcut() {
	}

	/**
	 * Matches WeaverCacheComInfoEvict.
	 */
	@Pointcut("@annotation(com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfoEvict)")
	public void WeaverCacheComInfoEvictPointcut() {
	}

	@Around("WeaverCacheComInfoEvictPointcut()")
	public Object WeaverCacheComInfoEvictPointcut(ProceedingJoinPoint joinPoint) throws Throwable {
		Method method = getSpecificmethod(joinPoint);
		WeaverCacheComInfoEvict weaverCacheComInfoEvict = AnnotationUtils.findAnnotation(method, WeaverCacheComInfoEvict.class);
		return executeWeaverCaheComInfoEvict(joinPoint, weaverCacheComInfoEvict, method, joinPoint.getArgs(), joinPoint.getTarget());
	}

	/**
	 * Evicts before the target runs, so entries are gone even if the method then throws.
	 * allEntries clears whole groups per module; otherwise weaverDelete removes the single index
	 * key from both tiers and from the thread-local map.
	 */
	private Object executeWeaverCaheComInfoEvict(ProceedingJoinPoint joinPoint, WeaverCacheComInfoEvict weaverCacheComInfoEvict, Method method, Object[] args, Object target) throws Throwable {
		String[] cacheModule = weaverCacheComInfoEvict.cacheModule();
		String cacheKey = generateKey(weaverCacheComInfoEvict.cacheKey(), method, joinPoint.getArgs(), joinPoint.getTarget()
		).toString().replace("class ","");
		Assert.notEmpty(cacheModule, CACHE_NAME_ERROR_MESSAGE);
		CacheCommonConfig cacheCommonConfig = new CacheCommonConfig();
		if (weaverCacheComInfoEvict.allEntries()) {
			for (String cacheName : cacheModule) {
				// Same module:cacheKey: form the ComInfo reads use, with cacheKey already
				// evaluated as SpEL.
				String moduleVersion = cacheName+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion) + ":" + cacheKey + ":";
				if(weaverCacheConfig.isEnableFirstCache()){
					// Drops the whole (module, cacheKey) group from Caffeine; with the second tier
					// off, the method proceeds and returns right here.
					caffeineClient.del(cacheName+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion), cacheKey);
					if(!weaverCacheConfig.isEnableSecondCache()){
						return joinPoint.proceed();
					}
				}
				// If the manager holds no cache for this name, one is created with default
				// settings so that clear still runs under that name.
				Collection<Cache> caches = cacheManager.getCache(moduleVersion);
				if (CollectionUtils.isEmpty(caches)) {
					Cache cache = cacheManager.getCache(moduleVersion,
							new LayeringCacheSetting(new FirstCacheSetting(), new SecondaryCacheSetting(), "默认缓存配置（清除时生成）", true));
					cache.clear(cacheCommonConfig);
				} else {
					for (Cache cache : caches) {
						cache.clear(cacheCommonConfig);
					}
				}
			}
		}
		else{
			String cacheKey1 = generateKey(weaverCacheComInfoEvict.cacheKey(), method, args, target
			).toString().replace("class ","");
			// Single-key delete with a fresh config, so no annotation-specific options apply.
			weaverDelete(cacheModule, cacheKey1, weaverCacheComInfoEvict.index(), method, args, target, cacheCommonConfig);
		}
		Object result = joinPoint.proceed();
		return result;
	}

	@Pointcut("@annotation(com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict)")
	public void weaverCacheEvictPointcut() {
	}

	/**
	 * Delegates to executeWeaverCaheEvict, which evicts only after the method returns.
	 */
	@Around("weaverCacheEvictPointcut()")
	public Object weaverCacheEvictPointcut(ProceedingJoinPoint joinPoint) throws Throwable {
		Method method = getSpecificmethod(joinPoint);
		WeaverCacheEvict weaverCacheEvict = AnnotationUtils.findAnnotation(method, WeaverCacheEvict.class);
		return executeWeaverCaheEvict(joinPoint, weaverCacheEvict, method, joinPoint.getArgs(), joinPoint.getTarget());
	}

	/**
	 * Delegates to executeEvict, which also runs the target before evicting.
	 */
	@Around("cacheEvictPointcut()")
	public Object cacheEvictPointcut(ProceedingJoinPoint joinPoint) throws Throwable {
		Method method = getSpecificmethod(joinPoint);
		CacheEvict cacheEvict = AnnotationUtils.findAnnotation(method, CacheEvict.class);
		return executeEvict(joinPoint, cacheEvict, method, joinPoint.getArgs(), joinPoint.getTarget());
	}

	/**
	 * Delegates to executePut, which stores the target's result.
	 */
	@Around("cachePutPointcut()")
	public Object cachePutPointcut(ProceedingJoinPoint joinPoint) throws Throwable {
		Method method = getSpecificmethod(joinPoint);
		CachePut cachePut = AnnotationUtils.findAnnotation(method, CachePut.class);
		return executePut(joinPoint, cachePut, method, joinPoint.getArgs(), joinPoint.getTarget());
	}

	/**
	 * Builds both tier settings entirely from the annotation's FirstCache and SecondaryCache
	 * members; only cacheNames[0] is read from.
	 */
	private Object executeCacheable(ProceedingJoinPoint joinPoint, Cacheable cacheable, Method method, Object[] args,
			Object target) {

		String[] cacheNames = cacheable.cacheNames();
		Assert.notEmpty(cacheable.cacheNames(), CACHE_NAME_ERROR_MESSAGE);
		String cacheName = cacheNames[0];

		Object key = generateKey(cacheable.key(), method, args, target);
		Assert.notNull(key, String.format(CACHE_KEY_ERROR_MESSAGE, cacheable.key()));

		FirstCache firstCache = cacheable.firstCache();
		SecondaryCache secondaryCache = cacheable.secondaryCache();
		FirstCacheSetting firstCacheSetting =
				new FirstCacheSetting(firstCache.initialCapacity(), firstCache.maximumSize(),
						firstCache.expireTime(), firstCache.timeUnit(), firstCache.expireMode());
		SecondaryCacheSetting secondaryCacheSetting =
				new SecondaryCacheSetting(secondaryCache.expireTime(),secondaryCache.preloadTime(),
						secondaryCache.timeUnit(), secondaryCache.forceRefresh(),secondaryCache.isAllowNullValue(),secondaryCache.magnification());
		LayeringCacheSetting layeringCacheSetting =
				new LayeringCacheSetting(firstCacheSetting, secondaryCacheSetting, cacheable.depict(),cacheable.enableFirstCache());

		Cache cache = cacheManager.getCache(cacheName, layeringCacheSetting);
		return cache.get(ToStringUtils.toString(key), method.getReturnType(), getCacheOperationInvoker(joinPoint));
	}

	/**
	 * Runs the target first, so a thrown exception skips eviction. The config carries
	 * ignoreIndexCase, keyVersion and otherKeyVersions, so deletes match the names and key case
	 * the reads used.
	 */
	private Object executeWeaverCaheEvict(ProceedingJoinPoint joinPoint, WeaverCacheEvict weaverCacheEvict,
			Method method, Object[] args, Object target) throws Throwable {
		Object result = joinPoint.proceed();
		String[] cacheModule = weaverCacheEvict.cacheModule();
		Assert.notEmpty(cacheModule, CACHE_NAME_ERROR_MESSAGE);
		CacheCommonConfig cacheCommonConfig = new CacheCommonConfig();
		cacheCommonConfig.setIgnoreIndexCase(weaverCacheEvict.ignoreIndexCase());
		cacheCommonConfig.setKeyVersion(weaverCacheEvict.keyVersion());
		cacheCommonConfig.setOtherKeyVersions(weaverCacheEvict.otherKeyVersions());
		if (weaverCacheEvict.allEntries()) {
			for (String cacheName : cacheModule) {
				// With a non-empty keyVersion the cleared name includes it, e.g.
				// "org<suffix>:dept-v2:", matching the WeaverCache read paths.
				String moduleVersion = cacheName+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion) + ":" + weaverCacheEvict.cacheKey() + ":";
				if(!"".equals(weaverCacheEvict.keyVersion())){
					moduleVersion = cacheName+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion) + ":" + weaverCacheEvict.cacheKey() +"-"+ weaverCacheEvict.keyVersion() + ":";
				}
				if(weaverCacheConfig.isEnableFirstCache()){
					// Drops the whole (module, cacheKey) group from Caffeine; with the second tier
					// off it returns the already computed result here.
					caffeineClient.del(cacheName+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion), weaverCacheEvict.cacheKey());
					if(!weaverCacheConfig.isEnableSecondCache()){
						return result;
					}
				}
				Collection<Cache> caches = cacheManager.getCache(moduleVersion);
				if (CollectionUtils.isEmpty(caches)) {
					Cache cache = cacheManager.getCache(moduleVersion,
							new LayeringCacheSetting(new FirstCacheSetting(), new SecondaryCacheSetting(), "默认缓存配置（清除时生成）", true));
					cache.clear(cacheCommonConfig);
				} else {
					for (Cache cache : caches) {
						cache.clear(cacheCommonConfig);
					}
				}
			}
		}
		else{
			// cacheKey is a literal and index is SpEL; weaverDelete evaluates the index and also
			// walks otherKeyVersions.
			String cacheKey = weaverCacheEvict.cacheKey();
			String key = weaverCacheEvict.index();
			weaverDelete(cacheModule, cacheKey, key, method, args, target, cacheCommonConfig);
		}
		return result;
	}

	private void weaverDeleteForIndexCase(String[] cacheNames,String cacheKey, String keySpEL, Method method, Object[] args, Object target, CacheCommonConfig cacheCommonConfig) {
		Object index = generateKey(keySpEL, method, args, target);
		Assert.notNull(index, String.format(CACHE_KEY_ERROR_MESSAGE, keySpEL));
		String key = ToStringUtils.toString(index);
		if(cacheCommonConfig.isIgnoreIndexCase()){
			key = key.toUpperCase();
		}
		for (String cacheName : cacheNames) {
			String moduleVersion = cacheName+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion) + ":" + cacheKey + ":";
			if(!"".equals(cacheCommonConfig.getKeyVersion())){
				moduleVersion = cacheName+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion) + ":" + cacheKey +"-"+ cacheCommonConfig.getKeyVersion()+ ":";
			}
			Collection<Cache> caches = cacheManager.getCache(moduleVersion);

			if (CollectionUtils.isEmpty(caches)) {
				Cache cache = cacheManager.getCache(moduleVersion,
						new LayeringCacheSetting(new FirstCacheSetting(), new SecondaryCacheSetting(), "默认缓存配置（删除时生成）", true));
				cache.evict(ToStringUtils.toString(key));
			}

			else {
				for (Cache cache : caches) {
					cache.evict(ToStringUtils.toString(key));
				}
			}
		}
	}

	private void weaverDeleteWithCommonComfig(String[] cacheNames, String cacheKey, String keySpEL, Method method, Object[] args, Object target, CacheCommonConfig cacheCommonConfig) {
		Object index = generateKey(keySpEL, method, args, target);
		String module = cacheNames[0];
		Assert.notNull(index, String.format(CACHE_KEY_ERROR_MESSAGE, keySpEL));
		String key = ToStringUtils.toString(index);
		for (String cacheName : cacheNames) {
			String moduleVersion = cacheName+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion) + ":" + cacheKey + ":";
			Collection<Cache> caches = cacheManager.getCache(moduleVersion);

			if (CollectionUtils.isEmpty(caches)) {
				Cache cache = cacheManager.getCache(moduleVersion,
						new LayeringCacheSetting(new FirstCacheSetting(), new SecondaryCacheSetting(), "默认缓存配置（删除时生成）", true));
				cache.evict(ToStringUtils.toString(key));
			}
			else {
				for (Cache cache : caches) {
					cache.evict(ToStringUtils.toString(key));
				}
			}
		}
	}

	/**
	 * Evaluates the index, upper-cases it when configured, removes the key from Caffeine for every
	 * module, and stops there when the second tier is off. Otherwise doWeaverDelete runs for each
	 * module under the current keyVersion, then once per extra version.
	 */
	private void weaverDelete(String[] cacheNames, String cacheKey, String keySpEL, Method method, Object[] args, Object target, CacheCommonConfig cacheCommonConfig) {
		Object index = generateKey(keySpEL, method, args, target);
		Assert.notNull(index, String.format(CACHE_KEY_ERROR_MESSAGE, keySpEL));
		String key = ToStringUtils.toString(index);
		if(cacheCommonConfig.isIgnoreIndexCase()){
			key = key.toUpperCase();
		}
		//处理第一层缓存，直接删除caffeine中的数据
		if(weaverCacheConfig.isEnableFirstCache()){
			for (String cacheName : cacheNames) {
				// Only the loop variable is rebound; the caller's array keeps the bare module
				// names.
				cacheName = cacheName+ (cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion);
				caffeineClient.del(cacheName, cacheKey, key);
			}
			if(!weaverCacheConfig.isEnableSecondCache()){
				return;
			}
		}

		for (String cacheName : cacheNames) {
			doWeaverDelete(cacheName, cacheKey, key, cacheCommonConfig);
		}
		String otherKeyVersions = cacheCommonConfig.getOtherKeyVersions();
		if(!StringUtils.isEmpty(otherKeyVersions)
				&&cacheExtendConfig.isWeaverCacheEvictOtherKeyVersionsEnable()){
			// Split on commas with no trimming: "v1,v2" deletes under cacheKey-v1 and cacheKey-v2
			// for every module, while "v1, v2" targets " v2" with a leading space.
			String[] otherKeyVersionsArry = otherKeyVersions.split(",");
			for (String otherKeyVersion : otherKeyVersionsArry) {
				for (String cacheName : cacheNames) {
					// Each iteration overwrites keyVersion in the shared config, so after this
					// loop it holds the last listed version.
					cacheCommonConfig.setKeyVersion(otherKeyVersion);
					doWeaverDelete(cacheName, cacheKey, key, cacheCommonConfig);
				}
			}

		}
	}

	/**
	 * Evicts one index key from every layered cache registered under the versioned module name,
	 * creating a default cache when none exists so the evict still reaches that name.
	 */
	private void doWeaverDelete(String cacheName, String cacheKey, String key, CacheCommonConfig cacheCommonConfig) {
		String moduleVersion = cacheName+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion) + ":" + cacheKey + ":";
		if(!"".equals(cacheCommonConfig.getKeyVersion())){
			moduleVersion = cacheName+(cacheExtendConfig.isUseLuaInCluster() ? WeaverCacheConfig.cacheVersionLua : WeaverCacheConfig.cacheVersion)+ ":" + cacheKey +"-"+ cacheCommonConfig.getKeyVersion()+ ":";
		}
		Collection<Cache> caches = cacheManager.getCache(moduleVersion);
		if (CollectionUtils.isEmpty(caches)) {
			Cache cache = cacheManager.getCache(moduleVersion,
					new LayeringCacheSetting(new FirstCacheSetting(), new SecondaryCacheSetting(), "默认缓存配置（删除时生成）", true));
			// For the COMINFOCACHE module with the hash switch on, the key is also removed from
			// the hash form through evictFormHash; the cast requires the cache to be a
			// LayeringCache.
			if(weaverCacheConfig.isComInfoHashSwitch()
					&&"COMINFOCACHE".equals(cacheName)){
				((LayeringCache)cache).evictFormHash(key);
			}
			cache.evict(ToStringUtils.toString(key));
		}
		else {
			for (Cache cache : caches) {
				if(weaverCacheConfig.isComInfoHashSwitch()
						&&"COMINFOCACHE".equals(cacheName)){
					((LayeringCache)cache).evictFormHash(key);
				}
				cache.evict(ToStringUtils.toString(key));
			}
		}
		//同时删除线程本地缓存
		if (CacheThreadlocal.containsKey(moduleVersion)) {
			// Thread-local entries use moduleVersion + key, the same form executeSecondCache
			// stores, so a stale value on this thread is dropped as well.
			HashMap<String, Object> dataValueMap = CacheThreadlocal.get();
			String cacheLocalKey = moduleVersion.concat(String.valueOf(key));
			if(dataValueMap!=null){
				dataValueMap.remove(cacheLocalKey);
			}
		}
	}

	/**
	 * Runs the target first, then clears or evicts; with allEntries each name is cleared with a
	 * fresh default config.
	 */
	private Object executeEvict(ProceedingJoinPoint joinPoint, CacheEvict cacheEvict, Method method, Object[] args,
			Object target) throws Throwable {
		Object result = joinPoint.proceed();
		String[] cacheNames = cacheEvict.cacheNames();
		Assert.notEmpty(cacheEvict.cacheNames(), CACHE_NAME_ERROR_MESSAGE);
		if (cacheEvict.allEntries()) {
			for (String cacheName : cacheNames) {
				Collection<Cache> caches = cacheManager.getCache(cacheName);
				if (CollectionUtils.isEmpty(caches)) {
					Cache cache = cacheManager.getCache(cacheName,
							new LayeringCacheSetting(new FirstCacheSetting(), new SecondaryCacheSetting(), "默认缓存配置（清除时生成）", true));
					cache.clear(new CacheCommonConfig());
				} else {
					for (Cache cache : caches) {
						cache.clear(new CacheCommonConfig());
					}
				}
			}
		} else {

			delete(cacheNames, cacheEvict.key(), method, args, target);
		}
		return result;
	}

	/**
	 * Evicts the evaluated key from every cache registered under each name, creating a default
	 * cache when none exists; CacheEvict and the Cacheable retry both use it.
	 */
	private void delete(String[] cacheNames, String keySpEL, Method method, Object[] args, Object target) {
		Object key = generateKey(keySpEL, method, args, target);
		Assert.notNull(key, String.format(CACHE_KEY_ERROR_MESSAGE, keySpEL));

		for (String cacheName : cacheNames) {
			Collection<Cache> caches = cacheManager.getCache(cacheName);
			if (CollectionUtils.isEmpty(caches)) {
				Cache cache = cacheManager.getCache(cacheName,
						new LayeringCacheSetting(new FirstCacheSetting(), new SecondaryCacheSetting(), "默认缓存配置（删除时生成）", true));
				cache.evict(ToStringUtils.toString(key));
			}
			else {
				for (Cache cache : caches) {
					cache.evict(ToStringUtils.toString(key));
				}
			}
		}
	}

	/**
	 * Settings and key are built before the target runs, so a bad key fails without invoking it.
	 * The result is then put under the key in each named cache, each obtained with the same
	 * setting.
	 */
	private Object executePut(ProceedingJoinPoint joinPoint, CachePut cachePut, Method method, Object[] args,
			Object target) throws Throwable {
		String[] cacheNames = cachePut.cacheNames();
		Assert.notEmpty(cachePut.cacheNames(), CACHE_NAME_ERROR_MESSAGE);

		Object key = generateKey(cachePut.key(), method, args, target);
		Assert.notNull(key, String.format(CACHE_KEY_ERROR_MESSAGE, cachePut.key()));

		FirstCache firstCache = cachePut.firstCache();
		SecondaryCache secondaryCache = cachePut.secondaryCache();
		FirstCacheSetting firstCacheSetting =
				new FirstCacheSetting(firstCache.initialCapacity(), firstCache.maximumSize(),
						firstCache.expireTime(), firstCache.timeUnit(), firstCache.expireMode());
		SecondaryCacheSetting secondaryCacheSetting =
				new SecondaryCacheSetting(secondaryCache.expireTime(),secondaryCache.preloadTime(),
						secondaryCache.timeUnit(), secondaryCache.forceRefresh(),secondaryCache.isAllowNullValue(),secondaryCache.magnification());
		LayeringCacheSetting layeringCacheSetting =
				new LayeringCacheSetting(firstCacheSetting, secondaryCacheSetting, cachePut.depict(),cachePut.enableFirstCache());

		// If the target throws, no cache is written.
		Object result = joinPoint.proceed();
		for (String cacheName : cacheNames) {
			Cache cache = cacheManager.getCache(cacheName, layeringCacheSetting);
			cache.put(ToStringUtils.toString(key), result);
		}
		return result;
	}

	/**
	 * The Callable runs proceed only when cache.get needs a value. Any Throwable, runtime ones
	 * included, is wrapped in a new RuntimeException; executeFirstCache, by contrast, rethrows
	 * runtime exceptions unchanged.
	 */
	private Callable getCacheOperationInvoker(ProceedingJoinPoint joinPoint) {
		return () -> {
			try {
				return joinPoint.proceed();
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		};
	}

	/**
	 * Non-blank SpEL is evaluated against the method, arguments and target, with no result bound.
	 * A null evaluation becomes the string "null", so calls whose key evaluates to null share one
	 * entry. Blank SpEL falls back to keyGenerator over target, method and args.
	 */
	private Object generateKey(String keySpEl, Method method, Object[] args, Object target) {
		Class targetClass = getTargetClass(target);
		if (StringUtils.hasText(keySpEl)) {
			EvaluationContext evaluationContext =
					evaluator.createEvaluationContext(method, args, target, targetClass,
							CacheOperationExpressionEvaluator.NO_RESULT);
			AnnotatedElementKey methodCacheKey = new AnnotatedElementKey(method, targetClass);
			Object keyValue = evaluator.key(keySpEl, methodCacheKey, evaluationContext);
			return Objects.isNull(keyValue) ? "null" : keyValue;
		}
		return keyGenerator.generate(target, method, args);
	}

	/**
	 * ultimateTargetClass sees through proxies; getClass is the fallback when it returns null.
	 */
	private Class getTargetClass(Object target) {
		Class<?> targetClass = AopProxyUtils.ultimateTargetClass(target);
		if (targetClass == null) {
			targetClass = target.getClass();
		}
		return targetClass;
	}

	/**
	 * Maps the intercepted signature method, which can be an interface method, onto the target
	 * class's implementation and resolves bridge methods, so annotations placed on the
	 * implementation are the ones found.
	 */
	private Method getSpecificmethod(ProceedingJoinPoint pjp) {
		MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
		Method method = methodSignature.getMethod();
		Class<?> targetClass = AopProxyUtils.ultimateTargetClass(pjp.getTarget());
		if (targetClass == null && pjp.getTarget() != null) {
			targetClass = pjp.getTarget().getClass();
		}
		Method specificMethod = ClassUtils.getMostSpecificMethod(method, targetClass);
		specificMethod = BridgeMethodResolver.findBridgedMethod(specificMethod);
		return specificMethod;
	}
}
