/*
 * Builds the search-form definitions for an employee picker: a basic form from
 * getBrowserConditionInfo and an advanced form from getAdvancedSearchLayoutSet. Both forms take
 * their status options, virtual-organization options and the subcompany switch from tenant-scoped
 * services and caches. The basic form may also be reshaped by a remote call, which can rename
 * fields through getCommonFieldName and add extra items, data and layout rows. The advanced form
 * uses cascade rules: a main "conditions" select picks a field, and that field's operator,
 * constant/variable selector and value widget are then shown. The injected beans are the only
 * shared state; everything else is rebuilt per call from the current tenant and user context.
 */
package com.zalmevel.common.hrm.util.browser.resource;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.cache.HrmBrShowCfgCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceSaParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmRemoteBrowserResourceSaResult;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthReqDto;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthResDto;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSaField;
import com.zalmevel.common.hrm.dto.wrapper.WeaSearchConditionOptionExt;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserService;
import com.zalmevel.common.hrm.service.dimissioncard.HrmComConfigurationDimissionService;
import com.zalmevel.common.hrm.service.employee.HrmCommonHrmStatusService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.utils.WeaverConfigUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class HrmBrowserEmployeeSaUtil {
	/**
	 * Used only to record a failed remote call in getBrowserConditionInfo; that failure is not
	 * rethrown.
	 */
	private static final Logger log = LoggerFactory.getLogger(HrmBrowserEmployeeSaUtil.class);
	@Autowired
	private HrmConfigSetCache hrmConfigSetCache;
	@Autowired
	private HrmCommonHrmStatusService hrmStatusService;
	@Autowired
	private HrmCommonCompanyVirtualPlusService companyVirtualPlusService;
	@Autowired
	private HrmComConfigurationDimissionService hrmComConfigurationDimissionService;
	@RpcReference
	private HrmRemoteBrowserService hrmRemoteBrowserService;
	@Value("${spring.application.name}")
	private String applicationName;
	@Autowired
	private WeaverConfigUtils weaverConfigUtils;
	@Autowired
	private HrmBrShowCfgCache hrmBrShowCfgCache;

	/**
	 * Returns a condition with three linked parts: items (widgets keyed by name), data (initial
	 * values under the same keys) and layout (rows that reference item keys). A layout row that
	 * names a key missing from items would point at nothing, so each item is registered before the
	 * rows are added. Only the remote call's failure is caught; a failure in any other service
	 * call propagates. params must be non-null because it is read directly.
	 */
	public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
		final String tenantKey = HrmContextUtil.getCurrentTenantKey();
		final SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		// The current user is dereferenced without a check, so a request without a user context
		// fails here.
		final Long employeeId = currentUser.getEmployeeId();
		final int langId = HrmContextUtil.getLangId(employeeId);
		//基本搜索项配置
		final HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, tenantKey, employeeId);
		//构造基本的搜索项（人力资源浏览按钮）
		WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
		//姓名
		WeaSearchConditionItem usernameConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
		usernameConditionItem.setPlaceholder(SystemEnv.getHtmlLabelName(66893, langId, tenantKey, "请输入"));
		weaSearchCondition.getItems().put("usernameInput", usernameConditionItem);
		// The include/equals operator starts as "in" through the data map, so the name search
		// opens in "in" mode.
		weaSearchCondition.getItems().put("usernameOpt", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
		weaSearchCondition.getData().put("usernameOpt", "in");
		//状态
		WeaSearchConditionItem statusSelect = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		List<WeaSearchConditionOption> statusOptions = new ArrayList<>();
		// "all" and "normal" always lead the option list and are marked single; the tenant
		// statuses added later are plain options. The singleAndMultiple flag below declares this
		// mixed list.
		WeaSearchConditionOptionExt allOption = new WeaSearchConditionOptionExt();
		allOption.setSingle(true);
		allOption.setId("all");
		allOption.setContent(SystemEnv.getHtmlLabelName(40154, langId, tenantKey, "全部"));
		statusOptions.add(allOption);
		WeaSearchConditionOptionExt normalOption = new WeaSearchConditionOptionExt();
		normalOption.setSingle(true);
		normalOption.setId("normal");
		normalOption.setContent(SystemEnv.getHtmlLabelName(11153, langId, tenantKey, "在职"));
		statusOptions.add(normalOption);
		List<HrmStatus> statusList = hrmStatusService.listDisplay(tenantKey);
		// With no displayable statuses the dimission rights are not fetched, and the select offers
		// only "all" and "normal".
		if (CollectionUtils.isNotEmpty(statusList)) {
			//是否有总分部离职权限
			DimissionAuthReqDto reqDto = new DimissionAuthReqDto();
			reqDto.setTenantKey(tenantKey);
			reqDto.setCurrentEmployeeId(employeeId);
			DimissionAuthResDto dimissionAuthResDto = hrmComConfigurationDimissionService.getDimissionAuth(reqDto);
			// Head-office/branch dimission view right.
			boolean dimissionView = dimissionAuthResDto.isDimissionView();//总分部
			// Branch manager dimission view right; either right is enough to see unavailable
			// statuses.
			boolean isManagerDimissionView = dimissionAuthResDto.isManagerDimissionView();//分部管理员
			for (HrmStatus hrmStatus : statusList) {
				// A status whose jobflag is "unavailable" (any case) is hidden only when both
				// rights are false. For example, rights false/false with jobflag "UNAVAILABLE"
				// skips the status; true/false keeps it. Other jobflags are always kept.
				if (!dimissionView && !isManagerDimissionView && "unavailable".equalsIgnoreCase(hrmStatus.getJobflag())) {//无权限过滤
					continue;
				}
				WeaSearchConditionOption option = new WeaSearchConditionOption();
				// The status code id, as a string, is the option value, alongside the literal ids
				// "all" and "normal".
				option.setId(String.valueOf(hrmStatus.getCodeId()));
				option.setContent(hrmStatus.getName());
				option.setDisabled(false);
				statusOptions.add(option);
			}
		}
		statusSelect.setOptions(statusOptions);
		statusSelect.setMultiple(true);
		statusSelect.setOtherParams(ImmutableMapUtil.of(
				"singleAndMultiple", true,
				"allowSelectAll", true,
				"dropdownTitle", SystemEnv.getHtmlLabelName(1249, langId, tenantKey, "状态")
		));
		weaSearchCondition.getItems().put("statusSelect", statusSelect);
		weaSearchCondition.getItems().put("statusOpt", WeaSearchConditionItemUtil.getBlItem());
		// The default selection is the configured personnel statuses when showCfg exists and its
		// list is non-empty, otherwise ["normal"]. A null showCfg or an empty list both give
		// ["normal"].
		weaSearchCondition.getData().put("statusSelect", (showCfg != null && CollectionUtil.isNotEmpty(showCfg.getPersonnelStatus())) ? showCfg.getPersonnelStatus() : Collections.singletonList("normal"));
		//开启分部分权的租户才进行分部的查询配置
		boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(tenantKey);
		if (subcompanySupport) {
			//分部
			WeaSearchConditionItem subcompanyBrowser = new WeaSearchConditionItem();
			subcompanyBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
			// Both the item and its browser bean are set to multiple so several subcompanies can
			// be picked.
			subcompanyBrowser.setMultiple(true);
			WeaBrowserBean weaBrowserBean = new WeaBrowserBean("hrm", HrmBrowserTypeEnums.SUBCOMPANY.getDescription());
			weaBrowserBean.setMultiple(true);
			subcompanyBrowser.setBrowserBean(weaBrowserBean);
			weaSearchCondition.getItems().put("subcompanyBrowser", subcompanyBrowser);
			weaSearchCondition.getItems().put("subcompanyOpt", WeaSearchConditionItemUtil.getIncludeItem());
			// As with the name field, the operator defaults to "in" through the data map.
			weaSearchCondition.getData().put("subcompanyOpt", "in");
		}
		//部门
		WeaSearchConditionItem departmentBrowser = new WeaSearchConditionItem();
		departmentBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		departmentBrowser.setMultiple(true);
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean("hrm", HrmBrowserTypeEnums.DEPARTMENT.getDescription());
		// As with subcompany, multiple selection is set on both the item and the bean.
		weaBrowserBean.setMultiple(true);
		departmentBrowser.setBrowserBean(weaBrowserBean);
		weaSearchCondition.getItems().put("departmentBrowser", departmentBrowser);
		weaSearchCondition.getItems().put("departmentOpt", WeaSearchConditionItemUtil.getIncludeItem());
		weaSearchCondition.getData().put("departmentOpt", "in");
		//组织多维
		WeaSearchConditionItem virtualSelect = new WeaSearchConditionItem();
		virtualSelect.setItemType(WeaSearchConditionItemType.SELECT);
		List<WeaSearchConditionOption> virtualOptions = new ArrayList<>();
		// Each returned map gives one option; a map without "id" or "content" yields an option
		// with a null value or text.
		List<Map<String, String>> maps = companyVirtualPlusService.viewVirtualList(tenantKey, false);
		if (CollectionUtils.isNotEmpty(maps)) {
			for (Map<String, String> map : maps) {
				WeaSearchConditionOption option = new WeaSearchConditionOption();
				option.setId(map.get("id"));
				option.setContent(map.get("content"));
				option.setDisabled(false);
				virtualOptions.add(option);
			}
		}
		// The virtual select has no operator item and no data default, unlike the other fields.
		virtualSelect.setOptions(virtualOptions);
		weaSearchCondition.getItems().put("virtualSelect", virtualSelect);
		//角色
		WeaSearchConditionItem roleBrowser = new WeaSearchConditionItem();
		roleBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		// The role and position browsers are left single-select, with no setMultiple call.
		roleBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.ROLE.getDescription()));
		weaSearchCondition.getItems().put("roleBrowser", roleBrowser);
		weaSearchCondition.getItems().put("roleOpt", WeaSearchConditionItemUtil.getIncludeItem());
		weaSearchCondition.getData().put("roleOpt", "in");
		//岗位
		WeaSearchConditionItem positionBrowser = new WeaSearchConditionItem();
		positionBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		positionBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.POSITION.getDescription()));
		weaSearchCondition.getItems().put("positionBrowser", positionBrowser);
		weaSearchCondition.getItems().put("positionOpt", WeaSearchConditionItemUtil.getIncludeItem());
		weaSearchCondition.getData().put("positionOpt", "in");
		HrmRemoteBrowserResourceSaResult saResult = null;
		try {
			// Any value of params "isMobile" other than "true" (ignoring case), including a
			// missing one, gives false.
			boolean isMobile = "true".equalsIgnoreCase(Objects.toString(params.get("isMobile"), ""));
			saResult = hrmRemoteBrowserService.getResourceSa(tenantKey, employeeId, new HrmBrowserResourceSaParam().setMobile(isMobile));
		} catch (Exception e) {
			// Only the message is logged and saResult stays null, which selects the local-label
			// layout below.
			log.error("请求hrm失败：{}", e.getMessage());
		}
		// The condition's own layout list is filled in place, so rows appear in the order they are
		// added.
		List<List<WeaSearchConditionLayout>> layoutList = weaSearchCondition.getLayout();
		// Fallback path: each row holds one field, and every label comes from the localized label
		// lookup.
		if (saResult == null) {
			//姓名
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("username", SystemEnv.getHtmlLabelName(1246, langId, tenantKey, "姓名"), new String[]{"usernameOpt", "usernameInput"})));
			//状态
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("status", SystemEnv.getHtmlLabelName(1249, langId, tenantKey, "状态"), new String[]{"statusSelect"})));
			//分部 仅分部分权支持
			if (subcompanySupport) {
				// Added only for subcompany-enabled tenants, mirroring the item registration.
				layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("subcompany", SystemEnv.getHtmlLabelName(83881, langId, tenantKey, "分部"), new String[]{"subcompanyOpt", "subcompanyBrowser"})));
			}
			//部门
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("department", SystemEnv.getHtmlLabelName(96295, langId, tenantKey, "部门"), new String[]{"departmentOpt", "departmentBrowser"})));
			//组织多维
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("virtual", SystemEnv.getHtmlLabelName(121087, langId, tenantKey, "组织多维"), new String[]{"virtualSelect"})));
			//角色
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("role", SystemEnv.getHtmlLabelName(153016, langId, tenantKey, "角色"), new String[]{"roleOpt", "roleBrowser"})));
			//岗位
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("position", SystemEnv.getHtmlLabelName(1245, langId, tenantKey, "岗位"), new String[]{"positionOpt", "positionBrowser"})));
		} else {
			//姓名
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("username", getCommonFieldName(tenantKey, langId, HrmBrowserResourceSaField.username, saResult.getCommonFieldNameMap()), new String[]{"usernameOpt", "usernameInput"})));
			//状态
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("status", getCommonFieldName(tenantKey, langId, HrmBrowserResourceSaField.status, saResult.getCommonFieldNameMap()), new String[]{"statusSelect"})));
			//分部 仅分部分权支持
			if (subcompanySupport) {
				layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("subcompany", getCommonFieldName(tenantKey, langId, HrmBrowserResourceSaField.subcompany, saResult.getCommonFieldNameMap()), new String[]{"subcompanyOpt", "subcompanyBrowser"})));
			}
			//部门
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("department", getCommonFieldName(tenantKey, langId, HrmBrowserResourceSaField.department, saResult.getCommonFieldNameMap()), new String[]{"departmentOpt", "departmentBrowser"})));
			//组织多维
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("virtual", SystemEnv.getHtmlLabelName(121087, langId, tenantKey, "组织多维"), new String[]{"virtualSelect"})));
			//角色
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("role", SystemEnv.getHtmlLabelName(153016, langId, tenantKey, "角色"), new String[]{"roleOpt", "roleBrowser"})));
			//岗位
			layoutList.add(Collections.singletonList(new WeaSearchConditionLayout("position", getCommonFieldName(tenantKey, langId, HrmBrowserResourceSaField.position, saResult.getCommonFieldNameMap()), new String[]{"positionOpt", "positionBrowser"})));
			//追加情况
			if (CollectionUtil.isNotEmpty(saResult.getItems())) {
				weaSearchCondition.getItems().putAll(saResult.getItems());
			}
			if (CollectionUtil.isNotEmpty(saResult.getData())) {
				weaSearchCondition.getData().putAll(saResult.getData());
			}
			if (CollectionUtil.isNotEmpty(saResult.getLayout())) {
				weaSearchCondition.getLayout().addAll(saResult.getLayout());
			}
		}
		return weaSearchCondition;
	}

	/**
	 * Looks up the field's enum name in nameMap and falls back to the localized label when the
	 * entry is absent or null. For example, {"department":"Team"} with department gives "Team",
	 * while the same map with position gives the position label. A null map is treated as empty,
	 * and any field without a case below returns "".
	 */
	public String getCommonFieldName(String tenantKey, int langId, HrmBrowserResourceSaField saField, Map<String, String> nameMap) {
		if (nameMap == null) {
			nameMap = Collections.emptyMap();
		}
		if (HrmBrowserResourceSaField.username.equals(saField)) {
			// Optional.orElse evaluates the label lookup even when a remote name is present; only
			// the returned value differs.
			return Optional.ofNullable(nameMap.get(HrmBrowserResourceSaField.username.name())).orElse(SystemEnv.getHtmlLabelName(1246, langId, tenantKey, "姓名"));
		} else if (HrmBrowserResourceSaField.status.equals(saField)) {
			return Optional.ofNullable(nameMap.get(HrmBrowserResourceSaField.status.name())).orElse(SystemEnv.getHtmlLabelName(1249, langId, tenantKey, "状态"));
		} else if (HrmBrowserResourceSaField.subcompany.equals(saField)) {
			return Optional.ofNullable(nameMap.get(HrmBrowserResourceSaField.subcompany.name())).orElse(SystemEnv.getHtmlLabelName(83881, langId, tenantKey, "分部"));
		} else if (HrmBrowserResourceSaField.department.equals(saField)) {
			return Optional.ofNullable(nameMap.get(HrmBrowserResourceSaField.department.name())).orElse(SystemEnv.getHtmlLabelName(96295, langId, tenantKey, "部门"));
		} else if (HrmBrowserResourceSaField.position.equals(saField)) {
			return Optional.ofNullable(nameMap.get(HrmBrowserResourceSaField.position.name())).orElse(SystemEnv.getHtmlLabelName(1245, langId, tenantKey, "岗位"));
		} else {
			return "";
		}
	}

	/**
	 * Builds the advanced-search definition. The main "conditions" select lists the searchable
	 * fields, and cascade rules decide which operator, constant/variable selector and value items
	 * each choice reveals. Labels use the lookup without language or tenant arguments, unlike the
	 * basic form. The tenant key comes from the RPC context for the subcompany flag and from
	 * HrmContextUtil for the status and virtual lists.
	 */
	public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
		WeaBrowserSearchCondition weaBrowserSearchCondition = new WeaBrowserSearchCondition();
		WeaSearchConditionItem conditions = new WeaSearchConditionItem();
		// Marking this item as main makes it the field chooser that the "conditions" cascade rule
		// is keyed on.
		conditions.setIsmain(true);
		conditions.setItemType(WeaSearchConditionItemType.SELECT);
		ArrayList<WeaSearchConditionOption> weaSearchConditionOptions = Lists.newArrayList(
				new WeaSearchConditionOption("username", SystemEnv.getHtmlLabelName(1246, "姓名")),
				new WeaSearchConditionOption("status", SystemEnv.getHtmlLabelName(1249, "状态")),
				new WeaSearchConditionOption("department", SystemEnv.getHtmlLabelName(1250, "部门")),
				new WeaSearchConditionOption("virtual", SystemEnv.getHtmlLabelName(121087, "组织多维")),
				new WeaSearchConditionOption("role", SystemEnv.getHtmlLabelName(153016, "角色")),
				new WeaSearchConditionOption("position", SystemEnv.getHtmlLabelName(1245, "岗位"))
		);
		//分权支持跟随配置
		if (hrmConfigSetCache.isSubcompanySupport(TenantRpcContext.getCurrentTenantKey())) {
			// Only this option depends on the subcompany flag; the subcompany items and cascade
			// rules below are registered for every tenant.
			weaSearchConditionOptions.add(new WeaSearchConditionOption("subcompany", "分部"));
		}
		conditions.setOptions(weaSearchConditionOptions);
		//构建items map
		Map<String, WeaSearchConditionItem> items = weaBrowserSearchCondition.getItems();
		items.put("conditions", conditions);
		WeaSearchConditionItem usernameIncludeAndEqualsItem = WeaSearchConditionItemUtil.getIncludeAndEqualsItem();
		// Here the "in" default is set on the operator item itself, not through a data map as in
		// the basic form.
		usernameIncludeAndEqualsItem.setValue("in");
		items.put("usernameOpt", usernameIncludeAndEqualsItem);
		WeaSearchConditionItem subcompanyIncludeItem = WeaSearchConditionItemUtil.getIncludeItem();
		subcompanyIncludeItem.setValue("in");
		items.put("subcompanyOpt", subcompanyIncludeItem);
		WeaSearchConditionItem departmentIncludeItem = WeaSearchConditionItemUtil.getIncludeItem();
		departmentIncludeItem.setValue("in");
		items.put("departmentOpt", departmentIncludeItem);
		WeaSearchConditionItem roleIncludeItem = WeaSearchConditionItemUtil.getIncludeItem();
		roleIncludeItem.setValue("in");
		items.put("roleOpt", roleIncludeItem);
		WeaSearchConditionItem positionIncludeItem = WeaSearchConditionItemUtil.getIncludeItem();
		positionIncludeItem.setValue("in");
		items.put("positionOpt", positionIncludeItem);
		// 常量/变量选择项
		items.put("usernameVariableOpt", WeaSearchConditionItemUtil.getConstantItem());
		items.put("statusVariableOpt", WeaSearchConditionItemUtil.getConstantItem());
		items.put("subcompanyVariableOpt", WeaSearchConditionItemUtil.getConstantsItem());
		// This key must match the "variable" entry of the subcompany cascade rule.
		String varibaleName = "subcompanyBrowserVariable";
		WeaSearchConditionItem workFlowNameConstant = new WeaSearchConditionItem();
		workFlowNameConstant.setItemType(WeaSearchConditionItemType.INPUT);
		workFlowNameConstant.setBrowserBean(new WeaBrowserBean("hrm", "subcompany"));
		// The template INPUT item carries the browser bean that the variable item is built from,
		// together with the key and the request params.
		WeaSearchConditionItem workFlowNameVariable = BrowserUtil.getVariableItem(workFlowNameConstant, varibaleName, params);
		items.put(varibaleName, workFlowNameVariable);
		items.put("departmentVariableOpt", WeaSearchConditionItemUtil.getConstantsItem());
		varibaleName = "departmentBrowserVariable";
		// A new template is created for each field so each getVariableItem call receives its own
		// item and no earlier result is changed.
		workFlowNameConstant = new WeaSearchConditionItem();
		workFlowNameConstant.setItemType(WeaSearchConditionItemType.INPUT);
		workFlowNameConstant.setBrowserBean(new WeaBrowserBean("hrm", "department"));
		workFlowNameVariable = BrowserUtil.getVariableItem(workFlowNameConstant, varibaleName, params);
		items.put(varibaleName, workFlowNameVariable);
		WeaSearchConditionItem virtualVariableOptItem = WeaSearchConditionItemUtil.getConstantItem();
		// Only the virtual selector is placed in a third column.
		virtualVariableOptItem.setIsThirdColumn(true);
		items.put("virtualVariableOpt", virtualVariableOptItem);
		items.put("roleVariableOpt", WeaSearchConditionItemUtil.getConstantsItem());
		// The role variable key is "roleVariable", the same key used in the role cascade rule
		// below.
		varibaleName = "roleVariable";
		workFlowNameConstant = new WeaSearchConditionItem();
		workFlowNameConstant.setItemType(WeaSearchConditionItemType.INPUT);
		workFlowNameConstant.setBrowserBean(new WeaBrowserBean("hrm", "role"));
		workFlowNameVariable = BrowserUtil.getVariableItem(workFlowNameConstant, varibaleName, params);
		items.put(varibaleName, workFlowNameVariable);
		items.put("positionVariableOpt", WeaSearchConditionItemUtil.getConstantItem());
		//姓名
		WeaSearchConditionItem usernameInput = new WeaSearchConditionItem();
		usernameInput.setItemType(WeaSearchConditionItemType.INPUT);
		items.put("usernameInput", usernameInput);

		//状态
		WeaSearchConditionItem statusSelect = new WeaSearchConditionItem();
		statusSelect.setItemType(WeaSearchConditionItemType.SELECT);
		List<WeaSearchConditionOption> statusOptions = new ArrayList<>();
		WeaSearchConditionOptionExt allOption = new WeaSearchConditionOptionExt();
		allOption.setSingle(true);
		allOption.setId("all");
		allOption.setContent(SystemEnv.getHtmlLabelName(40154, "全部"));
		statusOptions.add(allOption);
		WeaSearchConditionOptionExt normalOption = new WeaSearchConditionOptionExt();
		normalOption.setSingle(true);
		normalOption.setId("normal");
		normalOption.setContent(SystemEnv.getHtmlLabelName(11153, "在职"));
		statusOptions.add(normalOption);
		// Unlike the basic form, no dimission check is made here, so "unavailable" statuses are
		// listed too.
		List<HrmStatus> list = hrmStatusService.listDisplay(HrmContextUtil.getCurrentTenantKey());
		if (CollectionUtils.isNotEmpty(list)) {
			for (HrmStatus hrmStatus : list) {
				WeaSearchConditionOption option = new WeaSearchConditionOption();
				option.setId(String.valueOf(hrmStatus.getCodeId()));
				option.setContent(hrmStatus.getName());
				option.setDisabled(false);
				statusOptions.add(option);
			}
		}
		statusSelect.setOptions(statusOptions);
		statusSelect.setMultiple(true);
		statusSelect.setOtherParams(ImmutableMapUtil.of(
				"singleAndMultiple", true,
				"allowSelectAll", true,
				"dropdownTitle", SystemEnv.getHtmlLabelName(1249, "状态")
		));
		items.put("statusSelect", statusSelect);
		// 分部
		WeaSearchConditionItem subcompanyBrowser = new WeaSearchConditionItem();
		subcompanyBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		subcompanyBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.SUBCOMPANY.getDescription()));
		items.put("subcompanyBrowser", subcompanyBrowser);
		//部门
		WeaSearchConditionItem departmentBrowser = new WeaSearchConditionItem();
		departmentBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		departmentBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.DEPARTMENT.getDescription()));
		items.put("departmentBrowser", departmentBrowser);
		//组织多维
		WeaSearchConditionItem virtualSelect = new WeaSearchConditionItem();
		virtualSelect.setItemType(WeaSearchConditionItemType.SELECT);
		List<WeaSearchConditionOption> virtualOptions = new ArrayList<>();
		// Same option building as the basic form: one option per map, read by "id" and "content".
		List<Map<String, String>> maps = companyVirtualPlusService.viewVirtualList(HrmContextUtil.getCurrentTenantKey(), false);
		if (CollectionUtils.isNotEmpty(maps)) {
			for (Map<String, String> map : maps) {
				WeaSearchConditionOption option = new WeaSearchConditionOption();
				option.setId(map.get("id"));
				option.setContent(map.get("content"));
				option.setDisabled(false);
				virtualOptions.add(option);
			}
		}
		virtualSelect.setOptions(virtualOptions);
		items.put("virtualSelect", virtualSelect);
		//角色
		WeaSearchConditionItem roleBrowser = new WeaSearchConditionItem();
		roleBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		roleBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.ROLE.getDescription()));
		items.put("roleBrowser", roleBrowser);
		//岗位
		WeaSearchConditionItem positionBrowser = new WeaSearchConditionItem();
		positionBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		positionBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.POSITION.getDescription()));
		items.put("positionBrowser", positionBrowser);
		//配置高级搜索项联动
		Map<String, String[]> rule = new HashMap<>();
		rule.put("username", new String[]{"usernameOpt", "usernameVariableOpt"});
		rule.put("status", new String[]{"statusVariableOpt"});
		rule.put("subcompany", new String[]{"subcompanyOpt", "subcompanyVariableOpt"});
		rule.put("department", new String[]{"departmentOpt", "departmentVariableOpt"});
		rule.put("virtual", new String[]{"virtualVariableOpt"});
		rule.put("role", new String[]{"roleOpt", "roleVariableOpt"});
		rule.put("position", new String[]{"positionOpt", "positionVariableOpt"});
		weaBrowserSearchCondition.getCascadeRules().put("conditions", rule);

		Map<String, String> usernameVariableOpt = new HashMap<>();
		usernameVariableOpt.put("constant", "usernameInput");
		// Each selector rule maps "constant" to the value widget shown in constant mode.
		weaBrowserSearchCondition.getCascadeRules().put("usernameVariableOpt", usernameVariableOpt);

		Map<String, String> statusVariableOpt = new HashMap<>();
		statusVariableOpt.put("constant", "statusSelect");
		weaBrowserSearchCondition.getCascadeRules().put("statusVariableOpt", statusVariableOpt);

		Map<String, String> subcompanyVariableOpt = new HashMap<>();
		subcompanyVariableOpt.put("constant", "subcompanyBrowser");
		// The stored rule also maps "variable" to the variable item registered earlier under the
		// same key.
		weaBrowserSearchCondition.getCascadeRules().put("subcompanyVariableOpt", ImmutableMapUtil.of("constant", "subcompanyBrowser", "variable", "subcompanyBrowserVariable"));

		Map<String, String> departmentVariableOpt = new HashMap<>();
		departmentVariableOpt.put("constant", "departmentBrowser");
		weaBrowserSearchCondition.getCascadeRules().put("departmentVariableOpt", ImmutableMapUtil.of("constant", "departmentBrowser", "variable", "departmentBrowserVariable"));

		Map<String, String> virtualVariableOpt = new HashMap<>();
		virtualVariableOpt.put("constant", "virtualSelect");
		weaBrowserSearchCondition.getCascadeRules().put("virtualVariableOpt", virtualVariableOpt);

		Map<String, String> roleVariableOpt = new HashMap<>();
		roleVariableOpt.put("constant", "roleBrowser");
		weaBrowserSearchCondition.getCascadeRules().put("roleVariableOpt", ImmutableMapUtil.of("constant", "roleBrowser", "variable", "roleVariable"));

		Map<String, String> positionVariableOpt = new HashMap<>();
		positionVariableOpt.put("constant", "positionBrowser");
		weaBrowserSearchCondition.getCascadeRules().put("positionVariableOpt", positionVariableOpt);

		weaBrowserSearchCondition.setItems(items);
		// The form opens with the field chooser and the complete username row already shown.
		weaBrowserSearchCondition.setDefaultCom(new String[]{"conditions", "usernameOpt", "usernameVariableOpt", "usernameInput"});
		return weaBrowserSearchCondition;
	}

	/**
	 * 表单过滤是否可用sql检索
	 */
	public boolean formFilterCanExecWithSql() {
		// True when this service runs under the fixed application name or the configuration
		// reports an all-in-one deployment; false otherwise.
		return "weaver-hrm-service".equals(applicationName) || weaverConfigUtils.isAllinone();
	}
}
