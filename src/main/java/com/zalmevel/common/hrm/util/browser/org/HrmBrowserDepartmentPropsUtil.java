/*
 * Builds the configuration for the department-picker dialog from the tab setup that applies to the
 * current tenant and employee. loadBtConfigList gets that setup either from a preview passed in
 * the request parameters or from the saved configuration. buildPcShowTabConfigList then drops
 * hidden tabs. buildProps turns each remaining entry into a tab, with extra settings for the
 * built-in tree and department-group tabs. It then adds the dialog-wide search, title, status
 * buttons and default tab. The URL check in the filter step means buildProps must run inside a
 * servlet request.
 */
package com.zalmevel.common.hrm.util.browser.org;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.hrm.dto.bt.department.HrmBtDepartmentConfigDto;
import com.zalmevel.common.hrm.dto.bt.department.HrmBtDepartmentTabType;
import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtDepartmentConfigDto;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.bt.HrmBtDepartmentUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@Component
public class HrmBrowserDepartmentPropsUtil {
	/**
	 * Supplies the saved tab configuration when the request carries no preview.
	 */
	@Autowired
	private HrmBtDepartmentUtil hrmBtDepartmentUtil;

	/**
	 * 构建弹出选择部门的浏览按钮的组织架构配置
	 */
	public WeaBrowserBaseBean buildProps(Map<String, Object> params,boolean mobile,boolean subcompanySupport,boolean isshowDisableDept,boolean isAdmin) {
		// Tenant and employee come from the request context and decide whose tab setup is loaded.
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		Long currentEmployeeId=HrmContextUtil.getCurrentEmployeeId();
		List<HrmBtDepartmentConfigDto> showTabConfigList = buildPcShowTabConfigList(currentTenantKey,currentEmployeeId, params);
		// Callers get null, not an empty dialog, when no tab survives filtering.
		if (CollectionUtils.isEmpty(showTabConfigList)) {
			return null;
		}
		// Only the exact lowercase text "true" turns strict checking on; any other value, or a
		// missing one, leaves it off.
		boolean showCheckStrictly=Util.null2String(params.get("showCheckStrictly")).equals("true");
		String showStopDept=Util.null2String(params.get("showStopDept"));
		WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
		// A holder is used because the lambda below cannot assign a local variable; if several
		// entries are flagged as default, the last one in list order wins.
		AtomicReference<String> defautCode=new AtomicReference<>();
		List<WeaBrowserTabBean> tabs = new ArrayList<>();
		showTabConfigList.forEach(childDto -> {
			// A null result means the code is not one of the built-in tab types, so the entry is
			// treated as a custom tab.
			HrmBtDepartmentTabType sysType = EnumUtils.getEnum(HrmBtDepartmentTabType.class, childDto.getBtCode());
			String id = sysType != null ? sysType.getId() : Util.null2String(childDto.getId());
			// Built-in tabs send their enum name as cmd and custom tabs send their own id, so the
			// data request can tell them apart.
			String cmdCode = sysType != null ? sysType.name() : Util.null2String(childDto.getId());
			WeaBrowserTabBean weaBrowserTabBean = new WeaBrowserTabBean(id, childDto.getBtName());
			WeaBrowserBaseBean weaBrowserBaseBean4Tab = new WeaBrowserBaseBean();
			weaBrowserBaseBean4Tab.setDataParams(ImmutableMapUtil.of("cmd", cmdCode));
			weaBrowserTabBean.setCustom(sysType == null);
			weaBrowserTabBean.setDefaultShow(childDto.isBtShow());
			if (childDto.isBtDefault()) defautCode.set(id);
			// The tree tab loads its nodes lazily; the group tab below gets a searchable left
			// pane, and other types get only the cmd parameter.
			if (HrmBtDepartmentTabType.tree.equals(sysType)) {
				weaBrowserBaseBean4Tab.setBrowserTreeProps(ImmutableMapUtil.of("async", true));
				weaBrowserBaseBean4Tab.setContentLabel(SystemEnv.getHtmlLabelName(91293, "组织"));
			} else if (HrmBtDepartmentTabType.degroup.equals(sysType)) {
				// The left data pane is enabled only on PC, but the left-side parameters are still
				// set for mobile.
				if (!mobile) weaBrowserBaseBean4Tab.setHasLeftData(true);
				weaBrowserBaseBean4Tab.setLeftDataParams(ImmutableMapUtil.of("cmd", "degroup"));
				weaBrowserBaseBean4Tab.setShowCheckStrictly(showCheckStrictly);
				weaBrowserBaseBean4Tab.setLeftSearchKey("keywords");
				weaBrowserBaseBean4Tab.setShowStopDept(showStopDept);
				weaBrowserBaseBean4Tab.setLeftSearchPlaceholder(SystemEnv.getHtmlLabelName(177524, "请输入部门组名称"));

			}
			weaBrowserTabBean.setBrowserProps(weaBrowserBaseBean4Tab);
			tabs.add(weaBrowserTabBean);
		});

		// Searching runs per tab with cmd=list, while the dialog's own data defaults to the lazily
		// loaded tree.
		weaBrowserBaseBean.setSearchAtTab(true);
		Map<String,String> searchParams = new HashMap<>();
		searchParams.put("cmd","list");
		weaBrowserBaseBean.setSearchParams(searchParams);
		weaBrowserBaseBean.setTabs(tabs);
		weaBrowserBaseBean.setDataParams(ImmutableMapUtil.of("cmd", "tree"));
		weaBrowserBaseBean.setBrowserTreeProps(ImmutableMapUtil.of("async", true));

		Map<String, Object> browserDialogProps = new HashMap<>();
		browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63157, "选择部门"));
		browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
		browserDialogProps.put("iconBgcolor", "#4ba9f2");
		browserDialogProps.put("width", 680);
		weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

		weaBrowserBaseBean.setHasAdvanceSearch(true);
		List<Map<String,Object>> statusButtons = new ArrayList<>();
		// The toggle for showing disabled departments is offered only when both flags are true; it
		// starts in the hidden state.
		if(isshowDisableDept&&isAdmin){
			statusButtons.add(ImmutableMapUtil.of("key","stopDepartment","defaultStatus",false,
					"title", Arrays.asList(SystemEnv.getHtmlLabelName(94479,"不显示停用组织"),SystemEnv.getHtmlLabelName(90794,"显示停用组织")),
					"icon",Arrays.asList("Icon-Display-disabled","Icon-No-display-disabled")));
		}
		// The toggle for selecting subcompanies appears when subcompany support is on, unless
		// cancelSubcompany is "1" in any letter case.
		if (!"1".equalsIgnoreCase(Util.null2String(params.get("cancelSubcompany"))) && subcompanySupport){
			statusButtons.add(ImmutableMapUtil.of("key","enableSubcompany","defualtStatus",false,
					"title", Arrays.asList(SystemEnv.getHtmlLabelName(96692,"关闭分部选择"),SystemEnv.getHtmlLabelName(96691,"启用分部选择")),
					"icon",Arrays.asList("Icon-enterprise","Icon-turn-off-segment-selection")));
		}
		weaBrowserBaseBean.setStatusButtons(statusButtons);
		weaBrowserBaseBean.setDefaultStopDept(false);

		// Stays null when no surviving entry is flagged as default.
		weaBrowserBaseBean.setDefaultTab(defautCode.get());
		return weaBrowserBaseBean;
	}


	/**
	 * 构建 PC 端最终展示的组织选择
	 */
	private List<HrmBtDepartmentConfigDto> buildPcShowTabConfigList(String tenantKey,Long employeeId, Map<String, Object> params) {
		List<HrmBtDepartmentConfigDto> tabConfigList = loadBtConfigList(tenantKey, employeeId, params);

		// A request path containing getTabLayout means the layout of every tab is being loaded,
		// which changes the filter below.
		boolean isBrowserFilter = Optional.ofNullable(ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString()).orElse("").contains("getTabLayout");
		Object enableTabIdListObj = params.get("enableTabIds");
		// Forced tabs are honoured only when enableTabIds is a List; any other type disables
		// forcing.
		List<String> enableTabIdList = enableTabIdListObj instanceof List ? (List<String>)enableTabIdListObj : null;
        return tabConfigList.stream().filter(configDto -> {
			// 判断是否为系统内置选项卡
			HrmBtDepartmentTabType sysType = EnumUtils.getEnum(HrmBtDepartmentTabType.class, configDto.getBtCode());
			boolean isSysSet = sysType != null;

			// 是所有选项卡的 “列表” 加载则必须返回全部系统内置配置
			if (isBrowserFilter && sysType != null) {
				return true;
			}

			// For example, a built-in tree tab saved as hidden is kept when enableTabIds contains
			// either its type id or the name "tree"; custom tabs can never be forced on this way.
			boolean tabShow = configDto.isBtShow();
			// 系统内置并且强制开启的，无条件启用
			if (!tabShow && isSysSet && enableTabIdList != null
				&& (enableTabIdList.contains(sysType.getId()) || enableTabIdList.contains(sysType.name())))
				tabShow = true;

			return tabShow;
		}).collect(Collectors.toList());
	}


	/**
	 * 加载组织选择配置
	 */
	public List<HrmBtDepartmentConfigDto> loadBtConfigList(String tenantKey,Long employeeId, Map<String, Object> params) {
		// Stays empty if a preview is given but parses to no entries, and there is no fallback to
		// the saved configuration in that case.
		List<HrmBtDepartmentConfigDto> tabConfigList = Collections.emptyList();
		// 获取预览 BT
		Object hrmBtPreview = params.get("hrmBtPreview");
		// A preview is round-tripped through JSON so that maps from the request are bound to the
		// remote DTO type before conversion.
		if (hrmBtPreview!=null) {
			List<HrmRemoteBtDepartmentConfigDto> configDtoList = JsonUtil.parseList(JsonUtil.toJsonString(hrmBtPreview), HrmRemoteBtDepartmentConfigDto.class);
			if (CollectionUtil.isNotEmpty(configDtoList)) {
				tabConfigList = configDtoList.stream().map(HrmRemoteBtDepartmentConfigDto::convertToConfigDto).collect(Collectors.toList());
				// Preview tab names are replaced in place with the text for the employee's
				// language, looked up by entry id under the btDepartment.customName key.
				HrmI18nUtil.batchCovertMultiLang(tabConfigList, HrmContextUtil.getLangId(employeeId),tenantKey, "btDepartment.customName",
					HrmBtDepartmentConfigDto::getId,HrmBtDepartmentConfigDto::getBtName,HrmBtDepartmentConfigDto::setBtName,null);
			}
		} else {
			tabConfigList = hrmBtDepartmentUtil.getTabConfigList(tenantKey, employeeId);
		}
		return tabConfigList;
	}


}
