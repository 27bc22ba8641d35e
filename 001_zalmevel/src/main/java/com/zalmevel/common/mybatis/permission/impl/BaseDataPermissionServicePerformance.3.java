package com.zalmevel.common.mybatis.permission.impl;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.constant.ESearchShareBeanType;
import com.zalmevel.common.mybatis.permission.model.PermissionTargetTypeBean;
import com.zalmevel.common.mybatis.permission.service.PermissionTargetTypeService;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.esearch.data.api.enums.ShareBeanTypeEnum;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Builds search-engine match conditions from the permission target types granted for a data table.
 * The collaborators start as null and must be set before getEsScript runs, because it dereferences
 * permissionHrmSource, deal and permissionTargetTypeService without checks. The tenant key, user
 * id and part-time organisation list persist in fields across calls on the same instance.
 */
public class BaseDataPermissionServicePerformance {

	private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionServicePerformance.class);
	
	private Map<String, String> annotationValueMap;
	
	private BaseDatePermissionDeal deal = null;
	
	private PermissionHrmSource permissionHrmSource = null;

    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService = null;

    private PermissionTargetTypeService permissionTargetTypeService = null;

    /**
     * 当前租户key
     */
    private String currentTenantKey;

    /**
     * 当前人员id
     */
    private Long currentUserId;

    private List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList;

	/**
	 * 设置es查询条件
	 */
	public List<BaseConditionEntity> getEsScript(List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap){
		// 当前用户不可用时不做处理
		if (permissionHrmSource.isUnavailablePerson()) {
			// Returns null rather than an empty list in four cases: the user is unavailable, the
			// cache map is empty, no type set is stored under key 1, or no target type definitions
			// exist. When types match but none yields a condition, the result is an empty list
			// instead.
			return null;
		}
		// The tenant key is taken from the annotation map only while the field is empty. After the
		// first call it stays fixed for this instance.
		if(StringUtils.isEmpty(this.currentTenantKey)){
			this.currentTenantKey = annotationValueMap.get("tenantKey");
		}
		// 如果当前的userId是空才给它赋值
		if(null == this.currentUserId) {
			if(ObjectUtils.isNotEmpty(annotationValueMap.get("currentUserId"))) {
				// ObjectUtils.isNotEmpty only rejects null or an empty string. A blank or
				// non-numeric value makes Long.parseLong throw NumberFormatException.
				this.currentUserId = Long.parseLong(annotationValueMap.get("currentUserId"));
			}
		}
		int targetSecLevel = permissionHrmSource.getTargetSecLevel(this.currentUserId,this.currentTenantKey);
		// The same level string is used as both bounds of every SECLEVEL pair. For example, level
		// 10 becomes ["10","10"].
		String targetSecLevelStr = String.valueOf(targetSecLevel);
		permissionHrmSource.isExternal(this.currentUserId,this.currentTenantKey);
		String permissionId = annotationValueMap.get("permissionId");
		String tableName = annotationValueMap.get("mainDataTable");
		// Share table name example: table "doc" with permission "5" gives "doc_ph_5", which is
		// then resolved to the tenant's sharded table.
		String tbShareTable = tableName + "_ph_" + permissionId;
		//添加分表
		ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
		tbShareTable = shardingTable.getShardingShareTable(this.currentTenantKey, tbShareTable);
		
		List<BaseConditionEntity> baseConditionEntityList = null;
		
		Map<Integer, Set<Integer>> cacheMap = this.deal.getCacheMap(tableName, permissionId, annotationValueMap);
		if(cacheMap.isEmpty()){
			return null;
		}
		// Key 1 of the cache map holds the target types granted for this table and permission.
		// Only definitions whose type is in this set are processed.
		Set<Integer> targetTypeSet = cacheMap.get(1);
		if(targetTypeSet == null || targetTypeSet.isEmpty()) {
			return null;
		}
		List<PermissionTargetTypeBean>  permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");
		
		if(permissionTargetTypeBeans==null || permissionTargetTypeBeans.isEmpty()){
			return null;
		}
		// Defaults to true when the config bean is absent. When it is false, SECLEVEL is left out
		// of the department, subcompany, everyone and group conditions.
		boolean isSupportSecLevel = true;
		HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
		if (hrmConfigSetCache != null) {
			isSupportSecLevel = hrmConfigSetCache.isSeclevelSupport(this.currentTenantKey);
		}
		baseConditionEntityList = new ArrayList<BaseConditionEntity>();
        // Guards against the definition list repeating a type, so each target type emits its
        // conditions at most once per call.
        Set<Integer> usedTargetType = new HashSet<Integer>();
		for(int i = 0;i < permissionTargetTypeBeans.size();i++) {
			PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);
			if(!targetTypeSet.contains(pttb.getTargetType())){
				continue;
			}
			int targetType = pttb.getTargetType();
            if (usedTargetType.contains(targetType)) {
                continue;
            }
            usedTargetType.add(targetType);
            // Set when a required organisation or post id is missing. It then stops the target id
            // list or post condition from being built for this type.
            boolean filter = false;// 是否过滤
            if (1 == targetType || 111 == targetType
					|| 112 == targetType || 110 == targetType
					|| 10002 == targetType || 10003 == targetType
					|| 10004 == targetType) {// ID查看
				// This local list shadows the field of the same name, so the field is not updated
				// here. The match values are the current user id plus one id for each part-time
				// identity.
				List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(this.currentUserId, this.currentTenantKey);

				List<String> empIdList = new ArrayList<>();
				empIdList.add(String.valueOf(this.currentUserId));

				for(QueryExtraBaseInfoResult extraBaseInfoResult: queryExtraBaseInfoResultList) {
					empIdList.add(extraBaseInfoResult.getExtraInfoId().toString());
				}

				if (!empIdList.isEmpty()) {
					// The default field is SHAED, used for types 1, 110 and 10002–10004. Type 111
					// uses AUTHOR_VIEW and type 112 uses PARTICIPATE.
					String searchFieldName = ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.SHAED);
					if (111 == targetType) {
						searchFieldName = ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.AUTHOR_VIEW);
					} else if (112 == targetType) {
						searchFieldName = ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.PARTICIPATE);
					}
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(searchFieldName);
					baseConditionEntity.setSearchFieldValue(empIdList);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (36 == targetType
					|| 3601 == targetType
					|| 35 == targetType
					|| 33 == targetType
					|| 331 == targetType
					|| 34 == targetType
					|| 341 == targetType) {
						  
			} else if (2 == targetType) {
				List<String> depIds = new ArrayList<String>();
				// Type 2 matches virtual departments plus the primary department. No condition is
				// added if both are missing.
				List<Long> virtualDepIds = permissionHrmSource.getVirtualDepId(this.currentUserId,this.currentTenantKey,"dep");
				if(virtualDepIds != null && !virtualDepIds.isEmpty()) {
					for (Long virtualDepId : virtualDepIds) {
						depIds.add(virtualDepId.toString());
					}
				}
				Long subComId = permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey);
				if (subComId != null) {
					depIds.add(subComId.toString());
				}
				if (!CollectionUtils.isEmpty(depIds)) {
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.DEPARTMENT_LEVEL));
					Map<String, List<String>> departmentLevelMap = new HashMap<>();
					if (isSupportSecLevel) {
						departmentLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
					}
					departmentLevelMap.put("DEPARTMENT", depIds);
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(departmentLevelMap);
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (4001 == targetType
					|| 4021 == targetType
					|| 4022 == targetType) {
			} else if (211 == targetType) {
				List<String> depIds = new ArrayList<String>();
				// Virtual departments are added only when the user has at least one target
				// department. Otherwise type 211 adds no condition.
				List<Long> targetDepIds = permissionHrmSource.getTargetDepIds(this.currentUserId,this.currentTenantKey);
				if(targetDepIds != null && !targetDepIds.isEmpty()) {
					for (Long targetDepId : targetDepIds) {
						depIds.add(targetDepId.toString());
					}
					List<Long> virtualDepIds = permissionHrmSource.getVirtualDepId(this.currentUserId,this.currentTenantKey,"dep");
					if(virtualDepIds != null) {
						for (Long virtualDepId : virtualDepIds) {
							depIds.add(virtualDepId.toString());
						}
					}
					if (!depIds.isEmpty()) {
						BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
						baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
						baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.DEPARTMENT));
						baseConditionEntity.setSearchFieldValue(depIds);
						baseConditionEntityList.add(baseConditionEntity);
					}
				}
			} else if (301 == targetType
					|| 401 == targetType) {
				
			} else if (1311 == targetType
					|| 1312 == targetType) {
				// The post lookup takes only the user id, not the tenant key.
				Long postId = permissionHrmSource.getTargetPostId(this.currentUserId);
				if (!Objects.isNull(postId)) {
					List<String> postIdList = new ArrayList<>();
					postIdList.add(postId.toString());
					Map<String, List<String>> searchFieldValueMap = new HashMap<>();
					List<Map<String, List<String>>> searchFieldValueList = new ArrayList<>();
					searchFieldValueList.add(searchFieldValueMap);
					searchFieldValueMap.put("POST", postIdList);
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.POST_HEADQUARTERS));
					baseConditionEntity.setSearchFieldValue(searchFieldValueList);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (1201 == targetType
					|| 13111 == targetType
					|| 13112 == targetType
					|| 13 == targetType
					|| 13001 == targetType
					|| 13110 == targetType
					|| 13110 == targetType  
					|| 12 == targetType
					|| 12001 == targetType 
					|| 12111 == targetType
					|| 12112 == targetType) {
				// Reads the field rather than a fresh lookup. It holds whatever the part-time
				// department branch last stored, and it is null if that branch has not run yet on
				// this instance.
				List<Long> postProxy = permissionHrmSource.getPostContainExtra(this.currentUserId,this.currentTenantKey, this.queryExtraBaseInfoResultList,targetType);
				if(postProxy != null && !postProxy.isEmpty()) {
					List<String> postIds = new ArrayList<>();
					for(Long postId: postProxy) {
						// Null post ids are dropped. postIds may still end up empty, and the
						// conditions below are built anyway.
						if (postId != null) {
							postIds.add(postId.toString());
						}
					}
					if (13111 == targetType) {
						BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
						baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
						baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.POST_DEPARTMENT));
						
						Map<String, List<String>> postDepartmentMap = new HashMap<>();
						postDepartmentMap.put("POST", postIds);
						List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
						searchFieldValue.add(postDepartmentMap);
						baseConditionEntity.setSearchFieldValue(searchFieldValue);
						baseConditionEntityList.add(baseConditionEntity);
					}
					if (12 == targetType
							|| 12001 == targetType
							|| 12111 == targetType
							|| 12112 == targetType) {// （部门+岗位）
						Long depId = permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey);
						if (depId != null) {
							BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
							baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
							baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.POST_DEPARTMENT));
							
							Map<String, List<String>> postDepartmentMap = new HashMap<>();
							postDepartmentMap.put("POST", postIds);
							postDepartmentMap.put("DEPARTMENT", Arrays.asList(depId.toString()));
							List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
							searchFieldValue.add(postDepartmentMap);
							baseConditionEntity.setSearchFieldValue(searchFieldValue);
							baseConditionEntityList.add(baseConditionEntity);
						}
					}
					// For subcompany plus post, the subcompany id is stored under the DEPARTMENT
					// key.
					if (13 == targetType
							|| 13001 == targetType
							|| 13110 == targetType
							|| 13110 == targetType) {// （分部+岗位）
						Long comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
						if (comId != null) {
							BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
							baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
							baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.POST_SUBCOMPANY));
							
							Map<String, List<String>> postDepartmentMap = new HashMap<>();
							postDepartmentMap.put("POST", postIds);
							postDepartmentMap.put("DEPARTMENT", Arrays.asList(comId.toString()));
							List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
							searchFieldValue.add(postDepartmentMap);
							baseConditionEntity.setSearchFieldValue(searchFieldValue);
							baseConditionEntityList.add(baseConditionEntity);
						}
					}
				}
			} else if (5 == targetType) {
				List<String> subIds = new ArrayList<String>();
				// Type 5 matches virtual subcompanies (the "sub" scope) plus the primary
				// subcompany. Null ids are skipped.
				List<Long> virtualDepIds = permissionHrmSource.getVirtualDepId(this.currentUserId,this.currentTenantKey,"sub");
				if(virtualDepIds != null && !virtualDepIds.isEmpty()) {
					for (Long virtualDepId : virtualDepIds) {
						if (virtualDepId != null) {
							subIds.add(virtualDepId.toString());
						}
					}
				}
				Long subComId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
				if (subComId != null) {
					subIds.add(subComId.toString());
				}
				if (!CollectionUtils.isEmpty(subIds)) {
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.SUBCOMPANY));
					Map<String, List<String>> departmentLevelMap = new HashMap<>();
					if (isSupportSecLevel) {
						departmentLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
					}
					departmentLevelMap.put("DEPARTMENT", subIds);
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(departmentLevelMap);
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (7011 == targetType
					|| 7021 == targetType
					|| 7022 == targetType) {

			} else if (3 == targetType
					|| 4 == targetType
					|| 6 == targetType
					|| 7 == targetType
					|| 501 == targetType
					|| 502 == targetType) {
				
				if (3 == targetType) {
					Long depId = permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey);
					if (depId != null) {
						// The condition pairs the user's own department (DEPARTMENT) with the
						// looked-up department list plus virtual departments (DEPARTMENT_DOWN).
						// addAll requires both lookups to return non-null lists.
						List<Long> allSupDep = permissionHrmSource.getAllSubDepByDepId(depId,this.currentTenantKey);
						List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(this.currentUserId,this.currentTenantKey,"dep");
						allSupDep.addAll(virtualSupDepId);
						List<String> allSupDepIds = new ArrayList<>();
						for (Long allSupDepId : allSupDep) {
							if (allSupDepId != null) {
								allSupDepIds.add(allSupDepId.toString());
							}
						}
						BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
						baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
						baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.DEPARTMENT_DOWN_DEPARTMENT_LEVEL));
						Map<String, List<String>> departmentLevelMap = new HashMap<>();
						departmentLevelMap.put("DEPARTMENT", Arrays.asList(depId.toString()));
						if (isSupportSecLevel) {
							departmentLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
						}
						departmentLevelMap.put("DEPARTMENT_DOWN", allSupDepIds);
						List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
						searchFieldValue.add(departmentLevelMap);
						baseConditionEntity.setSearchFieldValue(searchFieldValue);
						baseConditionEntityList.add(baseConditionEntity);
					}
				}

				if (4 == targetType) {
					
					List<Long> allSubDep = permissionHrmSource.getAllSubDep(this.currentUserId,this.currentTenantKey);
					List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(this.currentUserId,this.currentTenantKey,"dep");
					allSubDep.addAll(virtualSubDepId);
				}
				if (6 == targetType
						|| 6001 == targetType
						) {// 本分部以及上级所有分部
					Long comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					
					List<String> comIdList = new ArrayList<>();// 得到的id加入list
					
					if (comId != null) {
						if (6001 != targetType) {
							comIdList.add(comId.toString());
						}
						List<Long> comIds = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
						if (comIds != null && !comIds.isEmpty()) {
							for (Long ci : comIds) {
								comIdList.add(ci.toString());
							}
						}
					}
					
					List<String> virtualSupDepIds = new ArrayList<>();// 虚拟部门id
					List<Long> virtualSupDepIdList = permissionHrmSource.getVirtualSupDepId(this.currentUserId,this.currentTenantKey,"sub");// 得到的虚拟部门id
					if (virtualSupDepIdList != null && !virtualSupDepIdList.isEmpty()) {
						for (Long virtualSupDepId : virtualSupDepIdList) {// 将虚拟部门id加入list
							virtualSupDepIds.add(virtualSupDepId.toString());
						}
					}
					comIdList.addAll(virtualSupDepIds);// 将所有部门放入list
				}
				if (7 == targetType) {
					Long comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					List<String> allSubComIdList = new ArrayList<>();
					if (comId != null) {
						permissionHrmSource.getAllSubComId(comId,this.currentTenantKey);
						allSubComIdList.add(comId.toString());
					}
					// 虚拟分部id
					List<String> virtualSubDepIds = new ArrayList<>();
					List<Long> virtualSubDepIdList = permissionHrmSource.getVirtualSubDepId(this.currentUserId,this.currentTenantKey,"sub");
					if (virtualSubDepIdList != null && !virtualSubDepIdList.isEmpty()) {
						for (Long virtualSubDepId : virtualSubDepIdList) {
							virtualSubDepIds.add(virtualSubDepId.toString());
						}
					}

					allSubComIdList.addAll(virtualSubDepIds);

					if (CollectionUtils.isEmpty(allSubComIdList)) {
						logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", this.currentUserId, this.currentTenantKey);
					}

				}

				if (501 == targetType) {
					List<String> comIdList = new ArrayList<>();
					// Type 501 combines the own subcompany, virtual subcompanies and proxy
					// companies. This condition is added even when that list ends up empty.
					Long comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					if (comId != null) {
						comIdList.add(comId.toString());
					}
					List<Long> virtualDepIds = permissionHrmSource.getVirtualDepId(this.currentUserId,this.currentTenantKey,"sub");
					if (virtualDepIds != null && !virtualDepIds.isEmpty()) {
						for (Long virtualDepId : virtualDepIds) {
							comIdList.add(virtualDepId.toString());
						}
					}
					Set<Long> comIds = permissionHrmSource.getAllProxyComId(this.currentUserId,this.currentTenantKey);
					if (comIds != null && !comIds.isEmpty()) {
						for (Long ci : comIds) {
							comIdList.add(ci.toString());
						}
					}

					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.DEPARTMENT_DOWN_DEPARTMENT_LEVEL));
					Map<String, List<String>> departmentLevelMap = new HashMap<>();
					departmentLevelMap.put("DEPARTMENT", comIdList);
					if (isSupportSecLevel) {
						departmentLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
					}
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(departmentLevelMap);
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
				if (502 == targetType) {
					Set<String> comIdSet = new HashSet<>();
					Long comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					if (comId != null) {
						comIdSet.add(comId.toString());
					}
					Set<Long> comIds = permissionHrmSource.getAllProxyComId(this.currentUserId,this.currentTenantKey);
					if (comIds != null && !comIds.isEmpty()) {
						for (Long ci : comIds) {
							comIdSet.add(ci.toString());
							List<Long> supProxys = permissionHrmSource.getAllSupComId(ci,this.currentTenantKey);
							if (supProxys != null && !supProxys.isEmpty()) {
								for (Long supProxy : supProxys) {
									comIdSet.add(supProxy.toString());
								}
							}
						}
					}
					List<Long> allSupComIds = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
					if (allSupComIds != null && !allSupComIds.isEmpty()) {
						for (Long allSupComId : allSupComIds) {
							comIdSet.add(allSupComId.toString());
						}
					}
					List<Long> virtualSupDepIds = permissionHrmSource.getVirtualSupDepId(this.currentUserId,this.currentTenantKey,"sub");
					if (virtualSupDepIds != null && !virtualSupDepIds.isEmpty()) {
						for (Long virtualSupDepId : virtualSupDepIds) {
							comIdSet.add(virtualSupDepId.toString());
						}
					}
					List<String> comIdList = new ArrayList<>();
					comIdList.addAll(comIdSet);
				}
			} else if (11 == targetType
					|| 1199 == targetType) {
				// External contacts get no everyone condition.
				if (this.permissionHrmSource.isExternal(this.currentUserId, this.currentTenantKey)) {
					logger.info("是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}", this.currentUserId,this.currentTenantKey);
				} else {
					HrmEmployeeComInfo hrmEmployeeComInfoCurrent = null;
					// 判断当前用户是否是分权管理员
					String detachadmin = "0";
					HrmEmployeeComInfo hrmEmployeeComInfo = this.permissionHrmSource.getEmployeeInfoById(this.currentUserId);
					if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo)) {
						detachadmin = hrmEmployeeComInfo.getDetachadmin();
					}
					if ("1".equals(detachadmin)) {
						logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}",  this.currentUserId,this.currentTenantKey);
					} else {
						BaseConditionEntity baseConditionEntityTmp = new BaseConditionEntity();
						baseConditionEntityTmp.setOpertor(QueryOpertorEnum.MATCH);
						baseConditionEntityTmp.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.EVERYONE_LEVEL));
						// The everyone condition carries only SECLEVEL. When security levels are
						// off, its map is empty.
						Map<String, List<String>> everyoneLevelMap = new HashMap<>();
						if (isSupportSecLevel) {
							everyoneLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
						}
						List<Map<String, List<String>>> searchFieldTmpValue = new ArrayList<>();
						searchFieldTmpValue.add(everyoneLevelMap);
						baseConditionEntityTmp.setSearchFieldValue(searchFieldTmpValue);
						baseConditionEntityList.add(baseConditionEntityTmp);
						
						if (1199 == targetType) {
							
							if (hrmEmployeeComInfoCurrent == null) {
								hrmEmployeeComInfoCurrent = this.permissionHrmSource.getEmployeeInfoById(this.currentUserId);
							}
							Date hireDate = null;// 加入时间
							if (hrmEmployeeComInfoCurrent == null) {
								// Falls back to the current time when there is no employee record
								// or no creation date.
								hireDate = new Date();
								logger.warn("hrmEmployeeComInfoCurrent is null , employee id = {} ",this.currentUserId);

							} else {
								hireDate = hrmEmployeeComInfoCurrent.getCreated();
							}

							if (hireDate == null) {
								hireDate = new Date();
								logger.warn("hrmEmployeeComInfoCurrent.getHireDate() is null  , employee id = {} ", this.currentUserId);
							}
						}
					}
				}
			} else if (1102 == targetType
					|| 1101 == targetType) {
                List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(this.currentUserId, this.currentTenantKey);

                List<String> empIdList = new ArrayList<>();
                empIdList.add(String.valueOf(this.currentUserId));

                for(QueryExtraBaseInfoResult extraBaseInfoResult: queryExtraBaseInfoResultList) {
                	empIdList.add(extraBaseInfoResult.getExtraInfoId().toString());
                }

                if (!empIdList.isEmpty()) {

                    // Types 1101 and 1102 match the creator field with the user id plus part-time
                    // identity ids.
                    String searchFieldName = ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.CREATOR_VIEW);

					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(searchFieldName);
					baseConditionEntity.setSearchFieldValue(empIdList);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (17 == targetType
					|| 1701 == targetType) {

			} else if (18 == targetType
					|| 1701 == targetType
					|| 1110 == targetType
					|| 1120 == targetType
					|| 101 == targetType) {
				List<Long> subordinates = new ArrayList<>();
				// Tables whose name contains "ebdf" use the lookups that also include non-normal
				// employees. The same rule applies in the superior and subordinate branches below.
				if (tableName.indexOf("ebdf") >= 0) {
					subordinates = permissionHrmSource.getSubordinateContainNotNormal(this.currentUserId,this.currentTenantKey);
				} else {
					subordinates = permissionHrmSource.getSubordinate(this.currentUserId,this.currentTenantKey);
				}
				if (subordinates != null && !subordinates.isEmpty()) {
				}

			} else if (1801 == targetType) {
				// The whole type is skipped with continue when the part-time organisation field is
				// null or empty. That happens, for example, when no part-time department type came
				// earlier in the list.
				if (CollectionUtils.isEmpty(this.queryExtraBaseInfoResultList)) {
					continue;
				}
                List<Long> superiors = new ArrayList<>();
                Long superior;
                if (tableName.indexOf("ebdf") >= 0) {
                    superior = permissionHrmSource.getSuperiorContainNotNormal(this.currentUserId);
                } else {
                	superior = permissionHrmSource.getSuperior(this.currentUserId);
                }
				if (Objects.nonNull(superior)) {
					superiors.add(superior);
				}
				// 兼职人员的上级
				this.queryExtraBaseInfoResultList.forEach(_value -> {
					if (Objects.nonNull(_value) && Objects.nonNull(_value.getExtraInfoId())) {
						SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(_value.getExtraInfoId());
						if (Objects.nonNull(extraEmployee) && Objects.nonNull(extraEmployee.getSuperior()) && Objects.nonNull(extraEmployee.getSuperior().getEmployeeId())) {
							superiors.add(extraEmployee.getSuperior().getEmployeeId());
						}

					}
				});

				String sqlTarget = " (wpws.target_id in  ";
				sqlTarget += appendInCondition(superiors, false);
				sqlTarget += " and wpws.target_type = ? ";
				sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? )";
			} else if (1901 == targetType) {
				List<Long> targetIdList = permissionHrmSource.getSubDep(this.currentUserId,this.currentTenantKey);
				if (targetIdList != null && !targetIdList.isEmpty()) {
				}

			} else if (32 == targetType) {
				continue;
			} else if (19 == targetType
					|| 1111 == targetType
					|| 1121 == targetType
					|| 102 == targetType) {
				List<Long> subordinates = new ArrayList<>();
				if (tableName.indexOf("ebdf") >= 0) {
					subordinates = permissionHrmSource.getSubordinatesContainNotNormal(this.currentUserId,this.currentTenantKey);
				} else {
					subordinates = permissionHrmSource.getSubordinates(this.currentUserId,this.currentTenantKey);
				}
				if (subordinates != null && !subordinates.isEmpty()) {
				}
			} else if (191 == targetType) {
				List<Long> superiors = new ArrayList<>();
				if (tableName.indexOf("ebdf") >= 0) {
					superiors = permissionHrmSource.getSuperiorsContainNotNormal(this.currentUserId,this.currentTenantKey);
				} else {
					superiors = permissionHrmSource.getSuperiors(this.currentUserId,this.currentTenantKey);
				}
				if (superiors != null && !superiors.isEmpty()) {
				}
			} else if (14 == targetType) {// 群组
				List<String> groupIds = new ArrayList<>();
				List<Long> groupIdList = permissionHrmSource.getAllTargetGroupId(this.currentUserId,this.currentTenantKey);
				if (groupIdList != null && !groupIdList.isEmpty()) {
					for (Long groupId : groupIdList) {
						groupIds.add(groupId.toString());
					}
					// Type 14 matches the user's groups with a security level. Type 1411 below
					// matches the same groups without one.
					Map<String, List<String>> secLevelMap = new HashMap<>();
					if (isSupportSecLevel) {
						secLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
					}
					secLevelMap.put("GROUP", groupIds);
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(secLevelMap);
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.GROUP));
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (1411 == targetType) {// 群组（不含安全级别）
				List<String> groupIds = new ArrayList<>();
				List<Long> groupIdList = permissionHrmSource.getAllTargetGroupId(this.currentUserId,this.currentTenantKey);
				if (groupIdList != null && !groupIdList.isEmpty()) {
					for (Long groupId : groupIdList) {
						groupIds.add(groupId.toString());
					}
					Map<String, List<String>> secLevelMap = new HashMap<>();
					secLevelMap.put("GROUP", groupIds);
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(secLevelMap);
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.GROUP));
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (20 == targetType
					|| 21 == targetType) {
				if (20 == targetType || 21 == targetType) {
					// For types 20 and 21, a missing administrative organisation, or a department
					// or subcompany id that is null or 0, sets filter.
					Long admId = permissionHrmSource.getTargetUserAdmOrg(this.currentUserId,this.currentTenantKey);
                    if (admId == null) {
                        filter = true;
                    }
				}
				Long targetId = null;
				if (20 == targetType) {
					targetId = permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey);
                    if (targetId == null || targetId == 0L) {
                        filter = true;
                    }
				}
				
				if (21 == targetType) {
					targetId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					if (targetId == null || targetId == 0L) {
						filter = true;
					}
				}
			} else if (20001 == targetType
					|| 21001 == targetType) {
				Long admId = permissionHrmSource.getTargetUserAdmOrg(this.currentUserId,this.currentTenantKey);
				if (admId == null) {
					filter = true;
				}
				Set<Long> targetIdSet = new HashSet<>();
				Long targetId = null;
				if (20001 == targetType) {
					targetId = permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey);
					if (targetId == null || targetId == 0L) {
						filter = true;
					} else {
						targetIdSet.add(targetId);
						// Type 20001 widens the department set with concurrent departments. Type
						// 21001 below widens the subcompany set with proxy companies. Both use a
						// set, so duplicates collapse.
						List<Long> targetIdProxy = permissionHrmSource.getConcurrentDepartment(this.currentTenantKey,this.currentUserId);
						if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
							targetIdSet.addAll(targetIdProxy);
						}
					}
				}
				if (21001 == targetType) {
					targetId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					if (targetId == null || targetId == 0L) {
						filter = true;
					} else {
						targetIdSet.add(targetId);
						Set<Long> targetIdProxy = permissionHrmSource.getAllProxyComId(this.currentUserId,this.currentTenantKey);
						if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
							targetIdSet.addAll(targetIdProxy);
						}
					}
				}
				if (!filter) {
					List<Long> targetIdList = new ArrayList<>();
					targetIdList.addAll(targetIdSet);
				}
			} else if (8 == targetType
					|| 9 == targetType
					|| 10 == targetType) {// 角色
				List<AuthRole> list = permissionHrmSource.getTargetRoles(this.currentTenantKey,this.currentUserId);
				if (list != null && !list.isEmpty()) {
					for (int k = 0; k < list.size(); k++) {
						AuthRole map = list.get(k);
						Long role = map.getId();
						List<AuthUserRole> userRoleList = Optional.ofNullable(map.getUserRoleList())
								.orElse(new ArrayList<>());
						// 成员级别去重，最多取三个，未设置时按1处理
						List<Integer> levels = new ArrayList<Integer>();
						for (AuthUserRole authUserRole : userRoleList) {
							Integer memberLevel;
							if (StringUtils.isBlank(authUserRole.getMemberLevel())) {
								memberLevel = 1;
							} else {
								// Integer.valueOf throws NumberFormatException for a non-numeric
								// member level, and that aborts the whole method.
								memberLevel = Integer.valueOf(authUserRole.getMemberLevel());
							}
							if (!levels.contains(memberLevel)) {
								levels.add(memberLevel);
							}
							if (levels.size() == 3) {
								break;
							}
						}
						// The level is the sum of the distinct levels, for example {1,2} gives 3.
						// Together with the number of distinct levels, it selects which ROLE_LEVEL
						// values match in the block below.
						Integer level = 0;

						for (Integer levelValue : levels) {
							level += levelValue;
						}
						BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
						baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
						baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.ROLE_LEVEL_LEVEL));
						Map<String, List<String>> roleLevelLevelMap = new HashMap<>();
						// Unlike most other branches, the role condition always carries SECLEVEL,
						// even when the tenant has security levels switched off.
						roleLevelLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
						roleLevelLevelMap.put("ROLE", Arrays.asList(String.valueOf(role)));
						List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
						searchFieldValue.add(roleLevelLevelMap);
						baseConditionEntity.setSearchFieldValue(searchFieldValue);
						baseConditionEntityList.add(baseConditionEntity);
						// 按级别之和确定可匹配的角色级别
						if (level != 0 && level != 1) {
							if (level == 2) {
								roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("1","3","4"));
							} else if (level == 3 && levels.size() == 1) {
								roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("2","4"));
							} else if (level == 3 && levels.size() == 2) {
								roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("0","1","3","4"));
							} else if (level == 4) {
								roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("0","2","3","4"));
							} else if (level == 5) {
								roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("1","2","3","4"));
							} 
						} else {
							roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("0","3","4"));
						}
					}
				}
			} else if (22 == targetType
					|| 22001 == targetType
					|| 23 == targetType
					|| 23001 == targetType
					|| 24 == targetType
					|| 24001 == targetType
					|| 25 == targetType
					|| 25001 == targetType
					|| 26 == targetType
					|| 26001 == targetType
					|| 27 == targetType
					|| 27001 == targetType
					|| 28 == targetType
					|| 28001 == targetType) {// 岗位
                Long postId = permissionHrmSource.getTargetPostId(this.currentUserId);
                // A post id of null or 0 sets filter, and nothing further is built for this type.
                if (postId == null || postId == 0) {
                    filter = true;
                }
                if (!filter) {
					Set<Long> targetPostSet = new HashSet<Long>();
					targetPostSet.add(postId);
					// The *001 variants add the user's post proxies to the matched post set.
					if (22001 == targetType
							|| 23001 == targetType
							|| 24001 == targetType
							|| 25001 == targetType
							|| 26001 == targetType
							|| 27001 == targetType
							|| 28001 == targetType) {// 加入岗位代理
						List<Long> postProxy = permissionHrmSource.getPostProxy(this.currentTenantKey,this.currentUserId);
						if (postProxy != null && !postProxy.isEmpty()) {
							targetPostSet.addAll(postProxy);
						}
					}
					List<Long> targetPostIdList = new ArrayList<Long>();
					targetPostIdList.addAll(targetPostSet);
                    this.addParameter2ParameterObject(targetType);// 目标类型
					String sqlTarget = " (wpws.target_type = ? and wpws.target_id in " + appendInCondition(targetPostIdList,false);// 目标ID
					Long comId;
					List<Long> targetIdList = null;
					// The scope ids depend on the type pair. 23 is the own department, 24 the
					// departments from getAllSupDep, 25 those from getAllSubDep, 26 the own
					// subcompany, 27 the getAllSupComId companies plus the own subcompany, and 28
					// the getAllSubComId companies plus the own subcompany.
					if (23 == targetType || 23001 == targetType) {
						targetIdList = new ArrayList<>();
						targetIdList.add(permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey));
					} else if (24 == targetType || 24001 == targetType) {
						targetIdList = permissionHrmSource.getAllSupDep(this.currentUserId,this.currentTenantKey);
					} else if (25 == targetType || 25001 == targetType) {
						targetIdList = permissionHrmSource.getAllSubDep(this.currentUserId,this.currentTenantKey);
					} else if (26 == targetType || 26001 == targetType) {
						targetIdList = new ArrayList<>();
						targetIdList.add(permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey));
					} else if (27 == targetType || 27001 == targetType) {
						comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
						targetIdList = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
						targetIdList.add(comId);
					} else if (28 == targetType || 28001 == targetType) {
						comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
						if (comId != null) {
							targetIdList = permissionHrmSource.getAllSubComId(comId,this.currentTenantKey);
							targetIdList.add(comId);
						}
					}

					if (targetIdList != null && !targetIdList.isEmpty()) {
					}
				}
			} else if (2002 == targetType
					|| 3001 == targetType
					|| 3002 == targetType
					|| 3011 == targetType
					|| 4001 == targetType
					|| 4011 == targetType) {// 含兼职的部门
				// This is the only place the part-time organisation field is assigned. The post
				// branch (line 237) and the superior branch (line 573) read that field, so their
				// result depends on whether this branch ran earlier in the same loop or in an
				// earlier call. That makes the order of permissionTargetTypeBeans significant.
				this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(this.currentUserId,this.currentTenantKey);
				List<Long> depIds = permissionHrmSource.getDepContainExtra(this.currentUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
				if (depIds != null && !depIds.isEmpty()) {
					List<String> depIdStrs = new ArrayList<>();
					for (Long depId : depIds) {
						if (depId != null) {
							depIdStrs.add(depId.toString());
						}
					}
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.DEPARTMENT_JZ_LEVEL));
					Map<String, List<String>> roleLevelLevelMap = new HashMap<>();
					roleLevelLevelMap.put("DEPARTMENT", depIdStrs);
					// The part-time department condition also always carries SECLEVEL, regardless
					// of isSupportSecLevel.
					roleLevelLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(roleLevelLevelMap);
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
			}
		}
		// Conditions are in the order of the type definitions, with types that yield nothing
		// leaving no entry.
		return baseConditionEntityList;
	}


}
