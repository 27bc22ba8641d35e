/*
 * Resolves ids that may be employee ids or extra-org (part-time) ids, split by
 * HrmCommonUtil.isExtraOrgId and read from the cached HrmEmployeeComInfo and HrmExtraOrgComInfo
 * records. listEmpAndExtraComInfo gives one employee record per id. For an extra-org id that
 * record is a copy of the owning employee with its id, department, position and superior replaced
 * by resetExtraToInfo. listEmpAndExtraInfo instead applies a type-specific function to whichever
 * record matched. findEmployePostionInCludeExraOrg maps ids to position ids and keeps only records
 * of the given tenant. The first two methods never read tenantKey.
 */
package com.zalmevel.common.hrm.manage.employee.extraorg;

import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.dto.extraorg.HrmComEmployeeExtraType;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 处理兼职人员信息
 *
 */
@Component
public class HrmComEmployeeExtraOrgHandler {
	private final static Logger log = LoggerFactory.getLogger(HrmComEmployeeExtraOrgHandler.class);
	
	@Autowired
	private HrmComInfoCacheHandler hrmComInfoCacheHandler;
	
	
	public Map<Long,HrmEmployeeComInfo> listEmpAndExtraComInfo(List<Long> ids, String tenantKey){
		if(CollectionUtils.isEmpty(ids)) {
			return new HashMap<Long,HrmEmployeeComInfo>();
		}
		//分离兼职id和非兼职id
		Pair<List<Long>, List<Long>> empAndExtraPair = HrmStreamsUtil.pair(ids, id -> !HrmCommonUtil.isExtraOrgId(id), HrmCommonUtil::isExtraOrgId);
		//存在兼职
		List<Long> empIds = empAndExtraPair.getLeft();
		List<Long> extraIds = empAndExtraPair.getRight(); 
		//兼职聚合map
		Map<Long,HrmEmployeeComInfo> empInfo = new HashMap<Long,HrmEmployeeComInfo>();
		Map<Long,HrmExtraOrgComInfo> extraInfo = new HashMap<Long,HrmExtraOrgComInfo>();
		//查询数据
		if(CollectionUtils.isNotEmpty(empIds)) {
			//兼职在人员map
			empInfo.putAll(HrmStreamsUtil.listToMap(hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, empIds), HrmEmployeeComInfo::getId));
		}
		if(CollectionUtils.isNotEmpty(extraIds)) {
			//兼职在兼职map
			List<HrmExtraOrgComInfo> extraList = hrmComInfoCacheHandler.getCacheList(HrmExtraOrgComInfo.class, extraIds);
			//兼职对应人员id
			List<Long> empOfExtraIds = HrmStreamsUtil.listToNonAndDictinct(extraList, HrmExtraOrgComInfo::getEmployee_id);
			if(CollectionUtils.isNotEmpty(empOfExtraIds)) {
				//兼职在人员map
				empInfo.putAll(HrmStreamsUtil.listToMap(hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, empOfExtraIds), HrmEmployeeComInfo::getId));
			}
			extraInfo.putAll(HrmStreamsUtil.listToMap(extraList, HrmExtraOrgComInfo::getId));
		}
		
		//兼职和人员数据聚合
		return HrmStreamsUtil.listToMap(ids, Function.identity(), id -> {
			HrmExtraOrgComInfo orgComInfo = extraInfo.get(id);
			HrmEmployeeComInfo info = empInfo.get(id);
			// The extra-org map is checked first. For example, for extra id 9001 with employee_id
			// 12, the record of employee 12 is copied, and the copy ends up with id 9001, mainId
			// 12, and the extra record's department, position and superior.
			if(orgComInfo != null) {
				info = empInfo.get(orgComInfo.getEmployee_id());
				// If the owning employee is not cached, this extra id maps to null.
				if(info == null) {
					return null;
				}
				// The record is copied first because resetExtraToInfo changes its argument, and
				// the record here comes straight from the cache.
				HrmEmployeeComInfo newCp = hrmComInfoCacheHandler.copy(info,HrmEmployeeComInfo.class);
				this.resetExtraToInfo(orgComInfo, newCp);
				return newCp;
			}else {
				// Plain employee ids get the cached object itself, not a copy, and it is null when
				// the id is not cached.
				return info;
			}
		});
	}
	
	
	/**
	 * 将兼职信息和人员混淆，使兼职和人员都能正常使用
	 * 此方法直接修改入参
	 * 注意：请确认入参和出参均在一个local cahce中， 或者对数据做copy
	 * @param extraOrgComInfo 兼职需要重置的信息
	 * @param info 人员信息
	 */
	public void resetExtraToInfo(HrmExtraOrgComInfo extraOrgComInfo , HrmEmployeeComInfo info){
		if(extraOrgComInfo == null || info == null) {
			return;
		}
		// mainId must be set before id is overwritten; otherwise the employee's own id would be
		// lost.
		info.setMainId(info.getId());
		info.setId(extraOrgComInfo.getId());
		info.setDepartment(extraOrgComInfo.getDepartment_id());
		info.setPosition(extraOrgComInfo.getPosition_id());
		info.setSuperior(extraOrgComInfo.getSuperior_id());
		return;
	}

	/**
	 * 根据 id数据获取指定类型的信息
	 * 传入人员ID或兼职ID 如果是兼职ID根据类型会返回兼职数据，如果是人员ID则直接获取相关数据
	 * @param <T>
	 * @param ids
	 * @param tenantKey
	 * @param extraType
	 * @return
	 */
	public <T> Map<Long,T> listEmpAndExtraInfo(List<Long> ids, String tenantKey, HrmComEmployeeExtraType extraType) {
		if(CollectionUtils.isEmpty(ids)) {
			return new HashMap<Long,T>();
		}
		//分离兼职id和非兼职id
		Pair<List<Long>, List<Long>> empAndExtraPair = HrmStreamsUtil.pair(ids, id -> !HrmCommonUtil.isExtraOrgId(id), HrmCommonUtil::isExtraOrgId);
		//存在兼职
		List<Long> empIds = empAndExtraPair.getLeft();
		List<Long> extraIds = empAndExtraPair.getRight(); 
		//兼职聚合map
		Map<Long,HrmEmployeeComInfo> empInfo = new HashMap<Long,HrmEmployeeComInfo>();
		Map<Long,HrmExtraOrgComInfo> extraInfo = new HashMap<Long,HrmExtraOrgComInfo>();
		//查询数据
		if(CollectionUtils.isNotEmpty(empIds)) {
			//兼职在人员map
			empInfo.putAll(HrmStreamsUtil.listToMap(hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, empIds), HrmEmployeeComInfo::getId));
		}
		if(CollectionUtils.isNotEmpty(extraIds)) {
			//兼职在兼职map
			extraInfo.putAll(HrmStreamsUtil.listToMap(hrmComInfoCacheHandler.getCacheList(HrmExtraOrgComInfo.class, extraIds), HrmExtraOrgComInfo::getId));
		}
		
		// Either function may be null, and then every id of that kind maps to null.
		Function<HrmEmployeeComInfo,?> empFunc = extraType.getEmpFunc();
		Function<HrmExtraOrgComInfo,?> extraFunc = extraType.getExtraFunc();
		
		// Unlike listEmpAndExtraComInfo, an extra id is not resolved through its owning employee:
		// extraFunc receives the extra-org record itself.
		return HrmStreamsUtil.listToMap(ids, Function.identity(), id -> {
			HrmEmployeeComInfo info = empInfo.get(id);
			if(info != null && empFunc != null) {
				return (T) empFunc.apply(info);
			}
			HrmExtraOrgComInfo orgComInfo = extraInfo.get(id);
			if(orgComInfo != null && extraFunc != null) {
				return (T) extraFunc.apply(orgComInfo);
			}
			return null;
		});
	}


	
	
	
	
	
	/**
	* @Description: 根据ID，查询人员的职位（能够查询兼职）
	* @param ids
	* @param tenantKey
	* @return java.util.Map<java.lang.Long, java.lang.Long>
	*/
	public Map<Long, Long> findEmployePostionInCludeExraOrg(List<Long> ids, String tenantKey) {
		Map<Long, Long> map = new HashMap<>();
		if(CollectionUtils.isEmpty(ids)) {
			return map;
		}
		// A blank tenant returns an empty map, since every record is filtered by tenant below
		// anyway.
		if(StringUtils.isBlank(tenantKey)) {
			return map;
		}
		List<Long> extraOrgIds = new ArrayList<>();
		List<Long> employeIds = new ArrayList<>();
		ids.forEach( id -> {
			// Ids for which isExtraOrgId holds are looked up as extra-org records, and all
			// others as employees.
			if(HrmCommonUtil.isExtraOrgId(id)) {
				extraOrgIds.add(id);
			}else {
				employeIds.add(id);
			}
		});
		//如果兼职不为空
		if(CollectionUtils.isNotEmpty(extraOrgIds)) {
			List<HrmExtraOrgComInfo> extraOrgComInfoList = 	hrmComInfoCacheHandler.getCacheList(HrmExtraOrgComInfo.class,extraOrgIds);
			if(CollectionUtils.isNotEmpty(extraOrgComInfoList)) {
				extraOrgComInfoList.forEach( info -> {
					String infotTk = info.getTenantKey();
					// Extra-org records are compared by getTenantKey, while employee records below
					// use getTenant_key. A record from another tenant is dropped.
					if(!Objects.equals(tenantKey, infotTk)) {
						return;
					}
					Long positionId = info.getPosition_id();
					Long id = info.getId();
					// A null position is left out, so a missing key can mean the id is not cached,
					// belongs to another tenant, or has no position.
					if(positionId != null) {
						map.put(id,positionId);
					}
				});
			}
		}
		//如果人员不为空
		if(CollectionUtils.isNotEmpty(employeIds)) {
			List<HrmEmployeeComInfo> infoList = 	hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class,employeIds);
			if(CollectionUtils.isNotEmpty(infoList)) {
				infoList.forEach( info -> {
					Long id = info.getId();
					Long position = info.getPosition();
					String infotTk = info.getTenant_key();
					if(!Objects.equals(tenantKey, infotTk)) {
						return;
					}
					if(position != null) {
						map.put(id, position);
					}
				});
			}
		}
		return map;
	}
	
}
