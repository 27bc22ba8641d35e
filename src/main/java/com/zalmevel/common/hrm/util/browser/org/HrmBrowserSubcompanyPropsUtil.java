/*
 * Builds the configuration for the subcompany-picker dialog in the same way as the department
 * picker. loadBtConfigList takes the tab setup either from a request preview or from the saved
 * configuration for the tenant and employee. buildPcShowTabConfigList drops hidden tabs.
 * buildProps turns the rest into tabs and adds the dialog-wide search, title and default tab. Only
 * the built-in tree tab gets extra settings here. The only status button is the one for showing
 * disabled subcompanies.
 */
package com.zalmevel.common.hrm.util.browser.org;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.hrm.dto.bt.department.HrmBtSubcompanyConfigDto;
import com.zalmevel.common.hrm.dto.bt.department.HrmBtSubcompanyTabType;
import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtSubcompanyConfigDto;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.bt.HrmBtSubcompanyUtil;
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
public class HrmBrowserSubcompanyPropsUtil {
	/**
	 * Supplies the saved subcompany tab configuration when no preview is given.
	 */
	@Autowired
	private HrmBtSubcompanyUtil hrmBtSubcompanyUtil;

	/**
	 * 构建弹出选择分部的浏览按钮的组织架构配置
	 */
	public WeaBrowserBaseBean buildProps(Map<String, Object> params,boolean subcompanySupport,boolean isshowDisableDept,boolean isAdmin) {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		Long currentEmployeeId=HrmContextUtil.getCurrentEmployeeId();
		List<HrmBtSubcompanyConfigDto> showTabConfigList = buildPcShowTabConfigList(currentTenantKey,currentEmployeeId, params);
		// A null return signals that no tab is visible for this user.
		if (CollectionUtils.isEmpty(showTabConfigList)) {
			return null;
		}
		WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
		// If several entries are flagged as default, the last one set wins; if none is flagged,
		// the default tab is left null.
		AtomicReference<String> defautCode=new AtomicReference<>();
		List<WeaBrowserTabBean> tabs = new ArrayList<>();
		showTabConfigList.forEach(childDto -> {
			// Codes that match no built-in tab type give null here and are handled as custom tabs
			// keyed by their config id.
			HrmBtSubcompanyTabType sysType = EnumUtils.getEnum(HrmBtSubcompanyTabType.class, childDto.getBtCode());
			String id = sysType != null ? sysType.getId() : String.valueOf(childDto.getId());
			// The cmd value sent with the tab's data request is the enum name for built-in tabs
			// and the config id for custom ones.
			String cmdCode = sysType != null ? sysType.name() : Util.null2String(childDto.getId());
			WeaBrowserTabBean weaBrowserTabBean = new WeaBrowserTabBean(id, childDto.getBtName());
			WeaBrowserBaseBean weaBrowserBaseBean4Tab = new WeaBrowserBaseBean();
			weaBrowserBaseBean4Tab.setDataParams(ImmutableMapUtil.of("cmd", cmdCode));
			weaBrowserTabBean.setCustom(sysType == null);
			weaBrowserTabBean.setDefaultShow(childDto.isBtShow());
			if(childDto.isBtDefault()) defautCode.set(id);
			// Only the tree tab is given lazy loading and an organisation label; every other tab
			// just carries its cmd.
			if (HrmBtSubcompanyTabType.tree.equals(sysType)) {
				weaBrowserBaseBean4Tab.setBrowserTreeProps(ImmutableMapUtil.of("async", true));
				weaBrowserBaseBean4Tab.setContentLabel(SystemEnv.getHtmlLabelName(91293, "组织"));
			}
			weaBrowserTabBean.setBrowserProps(weaBrowserBaseBean4Tab);
			tabs.add(weaBrowserTabBean);
		});

		// Searching runs per tab with cmd=list, while the root data loads as an async tree.
		weaBrowserBaseBean.setSearchAtTab(true);
		Map<String,String> searchParams = new HashMap<>();
		searchParams.put("cmd","list");
		weaBrowserBaseBean.setSearchParams(searchParams);
		weaBrowserBaseBean.setTabs(tabs);
		weaBrowserBaseBean.setDataParams(ImmutableMapUtil.of("cmd", "tree"));
		weaBrowserBaseBean.setBrowserTreeProps(ImmutableMapUtil.of("async", true));

		Map<String, Object> browserDialogProps = new HashMap<>();
		browserDialogProps.put("title", SystemEnv.getHtmlLabelName(84285, "选择分部"));
		browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
		browserDialogProps.put("iconBgcolor", "#4ba9f2");
		browserDialogProps.put("width", 680);
		weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

		weaBrowserBaseBean.setHasAdvanceSearch(true);
		weaBrowserBaseBean.setDefaultStopDept(false);
		// Status buttons are set only when both flags hold; otherwise none are set on the bean.
		if(isshowDisableDept&&isAdmin){
			weaBrowserBaseBean.setStatusButtons(Arrays.asList(
					ImmutableMapUtil.of("key","stopDepartment","defaultStatus",false,
							"title", Arrays.asList(SystemEnv.getHtmlLabelName(94476,"不显示停用分部"),SystemEnv.getHtmlLabelName(94475,"显示停用分部")),
							"icon",Arrays.asList("Icon-Display-disabled","Icon-No-display-disabled"))
			));
		}
		weaBrowserBaseBean.setDefaultTab(defautCode.get());
		return weaBrowserBaseBean;
	}


	/**
	 * 构建 PC 端最终展示的组织选择
	 */
	private List<HrmBtSubcompanyConfigDto> buildPcShowTabConfigList(String tenantKey,Long employeeId,Map<String, Object> params) {
		List<HrmBtSubcompanyConfigDto> tabConfigList = loadBtConfigList(tenantKey, employeeId, params);

		// Path-based detection of a layout load requires a current servlet request to be bound to
		// the thread.
		boolean isBrowserFilter = Optional.ofNullable(ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString()).orElse("").contains("getTabLayout");
		Object enableTabIdListObj = params.get("enableTabIds");
		List<String> enableTabIdList = enableTabIdListObj instanceof List ? (List<String>)enableTabIdListObj : null;
		// During a layout load, every built-in tab is kept regardless of its show flag; otherwise
		// an entry is kept if it is shown, or if it is built in and listed in enableTabIds.
		return tabConfigList.stream().filter(configDto -> {
			// 判断是否为系统内置选项卡
			HrmBtSubcompanyTabType sysType = EnumUtils.getEnum(HrmBtSubcompanyTabType.class, configDto.getBtCode());
			boolean isSysSet = sysType != null;

			// 是所有选项卡的 “列表” 加载则必须返回全部系统内置配置
			if (isBrowserFilter && sysType != null) {
				return true;
			}

			// A hidden built-in tab is forced on when enableTabIds lists its type id or its enum
			// name; custom tabs can never be forced.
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
	public List<HrmBtSubcompanyConfigDto> loadBtConfigList(String tenantKey,Long employeeId,Map<String, Object> params) {
		// An empty or unparseable preview leaves this empty rather than falling back to the saved
		// configuration.
		List<HrmBtSubcompanyConfigDto> tabConfigList = Collections.emptyList();
		// 获取预览 BT
		Object hrmBtPreview = params.get("hrmBtPreview");
		if (hrmBtPreview!=null) {
			// Converting to JSON and back binds whatever structure the preview arrived in to the
			// remote DTO type.
			List<HrmRemoteBtSubcompanyConfigDto> configDtoList = JsonUtil.parseList(JsonUtil.toJsonString(hrmBtPreview), HrmRemoteBtSubcompanyConfigDto.class);
			if (CollectionUtil.isNotEmpty(configDtoList)) {
				tabConfigList = configDtoList.stream().map(HrmRemoteBtSubcompanyConfigDto::convertToConfigDto).collect(Collectors.toList());
				// Preview tab names are localised in place for the employee's language under the
				// btSubcompany.customName key.
				HrmI18nUtil.batchCovertMultiLang(tabConfigList, HrmContextUtil.getLangId(employeeId),tenantKey, "btSubcompany.customName",
					HrmBtSubcompanyConfigDto::getId,HrmBtSubcompanyConfigDto::getBtName,HrmBtSubcompanyConfigDto::setBtName,null);
			}
		} else {
			tabConfigList = hrmBtSubcompanyUtil.getTabConfigList(tenantKey, employeeId);
		}
		return tabConfigList;
	}

}
