/*
 * Caches the variable keys of each control, grouped by business id under the key bcw_variableKeys_
 * plus that id, with the control id as index. Reads fetch every requested control in one pipelined
 * call under module BCW and keep the hits. Misses go, with the partial result, to a consumer the
 * caller supplies, which can fill them in and store them with putCache.
 */
package com.zalmevel.common.component.browser.handler.variablekey;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Maps;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.component.utils.cache.CacheBean;
import com.zalmevel.component.utils.spring.IOCContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * ClassName: VariableKeyCacheManager
 * Function: 数据范围自定义混合变量key缓存管理工具类
 *
 */
public class VariableKeyCacheManager {
	
	private static final Logger log = LoggerFactory.getLogger(VariableKeyCacheManager.class);
	

	private static BaseCache baseCache;
	
	private static final String MODULE_KEY = "BCW";	//系统公共模块code
	
	
	/**
	 * Title: getCache 
	 * Description: 缓存获取
	 * @param businessId
	 * @param controlIds
	 * @param consumer
	 * @return
	 */
	public static Map<String, List<String>> getCache(String businessId, List<String> controlIds, BiConsumer<Map<String, List<String>>, List<String>> consumer) {
		
		Map<String, List<String>> cacheResult = Maps.newHashMap();
		
		// Relies on getByPipeline returning one entry per control id in the same order, so
		// position i matches controlIds.get(i). A null entry marks a miss.
		List<List<String>> cache = VariableKeyCacheManager.getInstance().getByPipeline(MODULE_KEY, "bcw_variableKeys_" + businessId, controlIds);
		
		List<String> notCachedControlIds = new ArrayList<>();
		
		for(int i=0; i<controlIds.size(); i++) {
			if(Objects.nonNull(cache.get(i))) {
				cacheResult.put(controlIds.get(i), cache.get(i));	//缓存有值则直接返回处理结果(空列表也视为已缓存)
			}else {
				notCachedControlIds.add(controlIds.get(i));	//将没有缓存的id集合传递出去，进行后续处理
			}
		}
		
		//存在未缓存的控件且有处理函数时，交由其处理
		if(Objects.nonNull(consumer) && CollectionUtil.isNotEmpty(notCachedControlIds)) {
			consumer.accept(cacheResult, notCachedControlIds);
		}
		
		return cacheResult;
	}
	
	
	/**
	 * Title: putCache 
	 * Description: 添加缓存
	 * @param businessId 业务id
	 * @param controlId	控件id
	 * @param value	放入值
	 */
	public static void putCache(String businessId, String controlId, List<String> value) {
		
		CacheBean.key("bcw_variableKeys_" + businessId).index(controlId).value(value).putCache();
		
	}
	
	
	/**
	 * Title: removeCache 
	 * Description: 移除缓存
	 * @param businessId	
	 * @param controlId
	 */
	public static void removeCache(String businessId, String controlId) {
		try {
			// Exceptions while clearing are logged and not rethrown to the caller.
			CacheBean.key("bcw_variableKeys_" + businessId).index(controlId).clearCache();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	
	public static BaseCache getInstance() {
		// The BaseCache bean is fetched from the Spring context on first use and kept in the
		// static field after that.
		if (baseCache != null) {
			return baseCache;
		}
		baseCache = IOCContext.getBean(BaseCache.class);
		return baseCache;
	}

	
}
