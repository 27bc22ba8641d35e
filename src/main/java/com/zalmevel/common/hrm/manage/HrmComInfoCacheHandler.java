/*
 * Reads entries from ComInfoCache by a single id, or by a set or list of ids. Empty input or a
 * null cache result becomes a new empty list rather than null. The set overload copies its ids
 * into a list and hands off to the list overload, which returns the cache's list without copying.
 * getCacheAndCopyList and copyList pass each entry through copy, which builds a separate object
 * only for HrmEmployeeComInfo and returns any other type as the same instance.
 */
package com.zalmevel.common.hrm.manage;

import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用于从缓存中取出数据并转换
 *
 */
@Service
public class HrmComInfoCacheHandler {
	@Autowired
	private ComInfoCache cache;
	
	@Autowired
	private HrmEmployeeTransProcessor hrmEmployeeTransProcessor;
	
	public <T extends AbtractComInfo> T getCacheById(Class<T> clazz, Long id) {
		return cache.getCacheById(clazz, id);
	}
	
	
	/**
	 * @param clazz
	 * @param ids
	 * @return
	 */
	public <T extends AbtractComInfo> List<T> getCacheList(Class<T> clazz , Set ids) {
		if(CollectionUtils.isEmpty(ids)){
			return Lists.newArrayList();
		}
		List list = new ArrayList();
		// The list follows the set's own iteration order, so a hash-based set gives no fixed id
		// order.
		ids.forEach(id -> list.add(id));
		return getCacheList(clazz, list);
	}
	
	/**
	 * 数据不需要copy 操作过程中不能修改缓存中的数据
	 * @param clazz
	 * @param ids
	 * @return
	 */
	public <T extends AbtractComInfo> List<T> getCacheList(Class<T> clazz , List ids) {
		if(CollectionUtils.isEmpty(ids)){
			return Lists.newArrayList();
		}
		List<T> cacheList = cache.getCacheList(clazz, ids);
		if(cacheList == null){
			return Lists.newArrayList();
		}
		return cacheList;
		
	}
	
	public <T extends AbtractComInfo> List<T> getCacheAndCopyList(Class<T> clazz, List ids) {
		List<T> cacheList = getCacheList(clazz, ids);
		// getCacheList never returns null, so this test only skips copying for an empty list,
		// which is returned as it is.
		if(CollectionUtils.isEmpty(cacheList)) {
			return cacheList;
		}
		return copyList(cacheList, clazz);
	}
	
	public <T extends AbtractComInfo> List<T> copyList(List<T> cacheList, Class<T> cls) {
		List<T> newList = new ArrayList<>();
		cacheList.forEach(info -> newList.add(copy(info, cls)));
		return newList;
	}
	
	public <T extends AbtractComInfo> T copy(T info, Class<T> cls) {
		// Only the employee class gets a new object. For any other class the instance passed in is
		// returned, so with the cache's own entries the caller must still not modify them.
		if(cls.equals(HrmEmployeeComInfo.class)) {
			HrmEmployeeComInfo copyInfo = (HrmEmployeeComInfo) info;
			HrmEmployeeComInfo newCp = hrmEmployeeTransProcessor.copyEmployeeComInfo(copyInfo);
			// After copyEmployeeComInfo returns, these lines set each listed field on the copy
			// from the source, mostly through its underscore-named getters.
			newCp.setJobNum(copyInfo.getJob_num());
			newCp.setImCid(copyInfo.getIm_cid());
			newCp.setDatarank(copyInfo.getDatarank());
			newCp.setUpDateTime(copyInfo.getUpDate_time());
			newCp.setHireDate(copyInfo.getHireDate());
			newCp.setTenantKey(copyInfo.getTenant_key());
			newCp.setUserId(copyInfo.getUser_id());
			newCp.setWechatEmployee(copyInfo.getWechat_employee());
			newCp.setImUid(copyInfo.getIm_uid());
			newCp.setPermanentlyDelete(copyInfo.getPermanently_delete());
			newCp.setExternalId(copyInfo.getExternal_id());
			newCp.setWechat_userid(copyInfo.getWechat_userid());
			newCp.setSecLevel(copyInfo.getSec_level());
			return (T) newCp;
		}
		return info;
	}
	
	
	

}
