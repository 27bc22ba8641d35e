package com.zalmevel.common.hrm.service.impl;
import cn.hutool.core.collection.CollectionUtil;
import com.google.common.collect.ImmutableMap;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterIdsDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoParam;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoResultDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserResourceFormFilterDto;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorParam;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorResult;
import com.zalmevel.common.hrm.dto.bt.resource.HrmBtResourceFilterDto;
import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtResourceFilterParam;
import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmCommonBsetInviteAccessResult;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.remote.bt.HrmRemoteBtResourceService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserResourceFilterProcessor;
import com.zalmevel.common.hrm.service.hrmconfigset.HrmCommonBsetService;
import com.zalmevel.common.hrm.service.memory.HrmCommonEmpMemoryService;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmBrowserFilterInfoUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "resource")
public class HrmEmployeeBrowserImpl extends AbstractWeaBrowserBaseService {
	private static final Logger log = LoggerFactory.getLogger(HrmEmployeeBrowserImpl.class);


	@Autowired
	@Lazy
	private HrmCommonEmployeeService hrmCommonEmployeeService;

	@Autowired
	private HrmCommonBsetService hrmCommonBsetService;

	@Autowired
	private HrmBrowserDataFilterUtil hrmBrowserDataFilterUtil;

	@RpcReference
	private HrmRemoteBtResourceService hrmRemoteBtResourceService;

	@Lazy
	@Autowired
	private HrmCommonEmpMemoryService empMemoryService;
	
	@Autowired
	private List<HrmBrowserResourceFilterProcessor> filterProcessorList;

	@Autowired
	private HrmBrowserFilterInfoUtil hrmBrowserFilterInfoUtil;

	private void processExtData(String tenantKey, HashMap<String, Object> dataMap) {
		Map<String, Object> addInfoMap = new HashMap<>(6);
		addInfoMap.put("content",SystemEnv.getHtmlLabelName(10905L,"邀请"));
		addInfoMap.put("dialog", ImmutableMap.of("app","@weapp/profile", "compName","SingleInviteDialogCom"));
		dataMap.put("addInfo", addInfoMap);
		Map<String, Object> extendButtonMap = new HashMap<>(6);
		extendButtonMap.put("icon","Icon-add-to01");
		extendButtonMap.put("content",SystemEnv.getHtmlLabelName(27444L,"邀请同事"));
		extendButtonMap.put("dialog",ImmutableMap.of("app","@weapp/layout", "compName","InviteDialogCom"));
		dataMap.put("extendButton", extendButtonMap);
		// Inviting stays off unless inviteAccess returns an explicit access value. A null result
		// or an exception leaves both flags false.
		boolean inviteEmpSupport = false;
		try {
			HrmCommonBsetInviteAccessResult result =  hrmCommonBsetService.inviteAccess();
			if (result != null && result.getAccess() != null) {
				inviteEmpSupport = result.getAccess();
			}
		} catch (Exception e) {
			log.error("扩展邀请参数失败,{}", e.getMessage());
		}
		// The add entry and the extend button are always switched on or off together.
		dataMap.put("enableAddData", inviteEmpSupport);
		dataMap.put("enableExtendButton", inviteEmpSupport);
	}

	/**
	 * 组装 快速导入 的结果数据
	 */
	private void handleQuickData(Map<String, Object> dataMap,List<SimpleEmployee> employeeList,Map<String, Object> params) {
		try{
			Map<String,Object> quickImportDetail=new HashMap<>();
			List<Map<String,Object>> detailInfo=new ArrayList<>();
			// Only runs when isQuickImport is "true", ignoring case; otherwise dataMap gets no
			// quickImportDetail.
			if(!"true".equalsIgnoreCase(Util.null2String(params.get("isQuickImport")))){
				return;
			}

			List<Map<String, Object>> selectedData = (List)params.get("browserSelectedData");
			List<String> quickImportTarget = (List)params.get("quickImportTarget");

			// browserSelectedData takes precedence, and selectedData is the fallback. With neither
			// present, nothing counts as already existing.
			if(selectedData == null){
				selectedData = (List)params.get("selectedData");
			}

			if(selectedData == null){
				selectedData = new ArrayList<>();
			}

			if(quickImportTarget == null) {
				quickImportTarget = new ArrayList<>();
			}

			Map<String,String> quickImportTargetMap=new HashMap<>();
			List<String> selectedListData = new ArrayList<>();
			int successNum = 0;
			int errorNum = 0;
			
			Date today = new Date();
			// SimpleDateFormat is not thread-safe, so it stays local to this call. All rows share
			// one timestamp.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentDate = sdf.format(today);


			for(int i =0;i<quickImportTarget.size();i++){
				quickImportTargetMap.put(quickImportTarget.get(i),i+"");
			}

			for (Map<String, Object> selectInfo : selectedData) {
				selectedListData.add((String)selectInfo.get("userid"));
			}

			for (SimpleEmployee employee : employeeList) {
				String name = employee.getName();
				String id=employee.getUserId()+"";
				Map<String,Object> detailInfoMap=new HashMap<>();
				// Employees are matched to import targets by name, and the target's position in
				// quickImportTarget becomes the row id. If a name appears twice in the targets,
				// the map holds the last position.
				String quickImportTargetId = Util.null2String(quickImportTargetMap.get(name));
				
				if(quickImportTargetId.length()==0) {
					continue;
				}
				
				detailInfoMap.put("id", quickImportTargetId);
				detailInfoMap.put("target",name);
				detailInfoMap.put("operateTime",currentDate);

				if (selectedListData.contains(id)) {
					detailInfoMap.put("status","2");
					detailInfoMap.put("operateType", SystemEnv.getHtmlLabelName(660L,"添加"));
					detailInfoMap.put("errorDetail", SystemEnv.getHtmlLabelName(163851L,"数据已存在"));
				} else {
					successNum++;
					detailInfoMap.put("status","1");
					detailInfoMap.put("operateType",SystemEnv.getHtmlLabelName(660L,"添加"));
				}
				
				detailInfo.add(detailInfoMap);
				// Removing the name means a second employee with the same name is skipped. It also
				// means the names left in the map are exactly the targets with no match.
				quickImportTargetMap.remove(name);
			}
			
			// Every target that did not succeed counts as an error, whether it was already
			// selected or not found. For example, 5 targets with 3 found and 1 already selected
			// give successNum 2 and errorNum 3.
			errorNum = quickImportTarget.size() - successNum;
			
			// These rows are the unmatched targets, reported as not existing.
			for (Map.Entry<String, String> entry : quickImportTargetMap.entrySet()) {
				Map<String,Object> detailInfoMap=new HashMap<>();
				detailInfoMap.put("id",entry.getValue());
				detailInfoMap.put("target",entry.getKey());
				detailInfoMap.put("status","2");
				detailInfoMap.put("operateTime",currentDate);
				detailInfoMap.put("operateType",SystemEnv.getHtmlLabelName(660L,"添加"));
				detailInfoMap.put("errorDetail",SystemEnv.getHtmlLabelName(184382L,"数据不存在"));
				detailInfo.add(detailInfoMap);
			}
			quickImportDetail.put("detailInfo", detailInfo);
			quickImportDetail.put("successNum", successNum);
			quickImportDetail.put("errorNum", errorNum);
			dataMap.put("quickImportDetail", quickImportDetail);
		}catch(Exception e){
			log.error("处理快速搜索数据失败,{}",e.getMessage());
		}
	}

	private void setFilterId(Map<String, Object> params, HrmQueryParam queryParam, SimpleEmployee paramUser) {

		final SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		final String currentTenantKey = HrmContextUtil.getCurrentTenantKey();

		// Secret-level filtering applies only when secretLevel or employeeId4Classification is
		// non-blank.
		if (StringUtils.isNotBlank(Objects.toString(params.get("secretLevel"), ""))
				|| StringUtils.isNotBlank(Objects.toString(params.get("employeeId4Classification"),""))) {
			// 密级过滤
			String secretFilterSql = hrmBrowserDataFilterUtil.getSecretFilterSql(params, currentTenantKey,"E");
			if (StringUtils.isNotBlank(secretFilterSql)) {
				queryParam.getCustomSqlList().add(secretFilterSql);
			}
		}

		// 国家
		String countryIdFilterSql = hrmBrowserDataFilterUtil.getCountryIdFilterSql(params, "E",currentTenantKey);
		if (StringUtils.isNotBlank(countryIdFilterSql)) {
			queryParam.getCustomSqlList().add(countryIdFilterSql);
		}

		List<Long> rangeIds = new ArrayList<>();
		// The same list is handed to queryParam before it is filled, so every later add, retainAll
		// and -1 marker is visible through queryParam.
		queryParam.setRangeIds(rangeIds);

		if (params.get("rangeDeptIds") != null) {
			List<Long> rangeDeptIds = JacksonUtils.convertList(Util.null2String(params.get("rangeDeptIds")), Long.class);
			if (CollectionUtil.isNotEmpty(rangeDeptIds)) {
				// 查询范围部门下所有员工
				List<Long> depEmpIdList = hrmCommonEmployeeService
						.getEmployeeIdsByTenantDepts(queryParam.getRangeDeptIds(), currentTenantKey);
				if (CollectionUtil.isNotEmpty(depEmpIdList)) {
					rangeIds.addAll(depEmpIdList);
				}
			}
		}
		if (params.get("rangeIds") != null) {
			rangeIds.addAll(JacksonUtils.convertList(Util.null2String(params.get("rangeIds")), Long.class));
		}

		// 处理全局可视范围参数
		detachVisable(params);

		// 处理过滤条件id
		if (params.get("filterInfos") != null) {
			boolean processNewFilter = false;
			Object filterInfoObj = params.get("filterInfos");
			if (filterInfoObj instanceof List && CollectionUtil.isNotEmpty((List)filterInfoObj)) {
				Object filterInfo = ((List) filterInfoObj).get(0);
				// Only the first element of filterInfos decides the path. It may be a raw map
				// whose processNewFilter is the string "true", or a typed HrmBrowserFilterInfos
				// with the flag set; && binds tighter than ||, so either form is enough.
				if (filterInfo instanceof Map
						&& "true".equalsIgnoreCase(Objects.toString(((Map) filterInfo).get("processNewFilter")))
						|| filterInfo instanceof HrmBrowserFilterInfos
						&& Boolean.TRUE.equals(((HrmBrowserFilterInfos) filterInfo).getProcessNewFilter())) {
					processNewFilter = true;
				}
			}
			// The new filter path only appends SQL to the normal and part-time lists; it never
			// narrows rangeIds.
			if (processNewFilter) {
				HrmBrowserFilterInfoResultDto resultDto = hrmBrowserFilterInfoUtil.processFilter(params, queryParam, new HrmBrowserFilterInfoParam());
				log.warn("newFilter, normalSql:{}, parttimeSql: {}", resultDto.getCustomNormalSqlList(), resultDto.getCustomParttimeSqlList());
				if (CollectionUtil.isNotEmpty(resultDto.getCustomNormalSqlList())) {
					queryParam.getNormalSqlList().addAll(resultDto.getCustomNormalSqlList());
				}
				if (CollectionUtil.isNotEmpty(resultDto.getCustomParttimeSqlList())) {
					queryParam.getParttimeSqlList().addAll(resultDto.getCustomParttimeSqlList());
				}
			} else {
				HrmBrowserFilterIdsDto filterIdsDto = hrmBrowserDataFilterUtil.doFilterInfoFilter(params, queryParam, null, currentUser);
				if (filterIdsDto != null && filterIdsDto.isDoFilter()) {
					Set<Long> rangeEmpIds = Optional.ofNullable(filterIdsDto.getRangeIds()).orElse(Collections.emptySet());
					// An empty rangeIds means no range has been set yet, so the first filter fills
					// it and later filters intersect with it.
					if (CollectionUtil.isNotEmpty(rangeIds)) {
						rangeIds.retainAll(rangeEmpIds);
					} else {
						rangeIds.addAll(rangeEmpIds);
					}
					// If the intersection is empty, -1 is added so the list is not empty and is
					// not read as "no range" by the steps after it. Returning skips every later
					// filter.
					if (CollectionUtils.isEmpty(rangeIds)) {
						rangeIds.add(-1L);
						return;
					}
				}
			}
		}

		// 处理字段过滤条件id
		if (hasFormCommonFilterCondition(params)) {
			HrmBrowserResourceFormFilterDto filterDto = this.hrmBrowserDataFilterUtil.getFormFilter(params, queryParam
					, currentUser);
			if (filterDto != null && Boolean.TRUE.equals(filterDto.getDoFilter())) {
				if (CollectionUtils.isNotEmpty(filterDto.getOuterEmpIdList())) {
					queryParam.setBrowserConfigContainsExternal(true);
					queryParam.setOuterEmpIdList(filterDto.getOuterEmpIdList());
				}
				List<Long> rangeEmpIds = filterDto.getEmpIdList();
				if (CollectionUtil.isNotEmpty(rangeIds)) {
					rangeIds.retainAll(rangeEmpIds);
				} else {
					rangeIds.addAll(rangeEmpIds);
				}
				if (CollectionUtils.isEmpty(rangeIds)) {
					rangeIds.add(-1L);
					return;
				}
			}
		}
		// 处理cmd条件
		if (NumberUtils.isCreatable(Objects.toString(params.get("cmd"), ""))) {
			Long btCustomSettingId = Long.parseLong(params.get("cmd").toString());
			try {
				HrmBtResourceFilterDto filterDto = hrmRemoteBtResourceService.processFilter(currentTenantKey, currentUser.getEmployeeId(), btCustomSettingId,
						new HrmRemoteBtResourceFilterParam().setType("inner").setContainUnavailable(queryParam.isContainUnavailable()).setRoleLevelIgnoreOrg(true));
				// A null or inactive result returns at once, so the filter processors below are
				// not run for this request.
				if (filterDto == null || !filterDto.isDoFilter()) {
					return;
				}
				List<Long> empIdList = Collections.emptyList();
				if (filterDto.getEmpIdList() != null) {
					empIdList = filterDto.getEmpIdList();
				}
				if (CollectionUtil.isNotEmpty(rangeIds)) {
					rangeIds.retainAll(empIdList);
				} else {
					rangeIds.addAll(empIdList);
				}
				if (CollectionUtils.isEmpty(rangeIds)) {
					rangeIds.add(-1L);
					return;
				}
			} catch (Exception e) {
				log.error("浏览tab设置过滤失败：{},", e.getMessage());
			}
		}

		// 其他的过滤条件
		if (CollectionUtil.isNotEmpty(filterProcessorList)) {
			filterProcessorList.forEach(processor -> {
				HrmBrFilterProcessorResult result = processor.doFilter(currentTenantKey, currentUser, params,
						new HrmBrFilterProcessorParam().setEmpTbAlias("E"));
				if (result != null) {
					log.info("filter processor customSql:{}, normalSql:{}, parttimeSql:{}",
							result.getCustomSqlList(), result.getCustomNormalSqlList(),
							result.getCustomParttimeSqlList());
					if (CollectionUtil.isNotEmpty(result.getCustomSqlList())) {
						result.getCustomSqlList().stream().filter(StringUtils::isNotBlank)
								.forEach(queryParam.getCustomSqlList()::add);
					}
					if (CollectionUtil.isNotEmpty(result.getCustomNormalSqlList())) {
						result.getCustomNormalSqlList().stream().filter(StringUtils::isNotBlank)
								.forEach(queryParam.getNormalSqlList()::add);
					}
					if (CollectionUtil.isNotEmpty(result.getCustomParttimeSqlList())) {
						result.getCustomParttimeSqlList().stream().filter(StringUtils::isNotBlank)
								.forEach(queryParam.getParttimeSqlList()::add);
					}
				}
			});
		}
	}

	public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) {
		List<Long> empIds = new ArrayList<>();
		// Each item's id is converted with Util.getLongValue. The memory service is called only
		// when at least one item is present.
		if (params.get("data") != null) {
			List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("data");
			for (Map<String, Object> data : datas) {
				empIds.add(Util.getLongValue(data.get("id")));
			}
			if (!empIds.isEmpty()) {
				empMemoryService.handleListEmployees(empIds, HrmContextUtil.getCurrentUser());
			}
		}
		// The caller always gets an empty map, whatever was saved.
		return new HashMap<>();
	}
	
	private void initTemplate(Map<String, Object> map) {
		List<String> dataKeys = getDataKeys();
		
		 // "theme": "col1_row2"
        String theme="col1_row2";
        
        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        
        defaultMap.put("theme", theme);
        defaultMap.put("dataKeys", dataKeys);
        
        basemap.put("default", defaultMap);
        
        // With more than three data keys, the plain col1_row2 default is replaced by a custom
        // field template built from the keys.
        if(CollectionUtils.isNotEmpty(dataKeys)&&dataKeys.size()>3) {
        	basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
        }
     
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,basemap);
	}
	
}
