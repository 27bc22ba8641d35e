/*
 * Builds the set of tabs a combined people picker offers, each tab pairing a labelled option with
 * the browser that supplies its entries. When the caller gives no keys, a fixed default set is
 * built; otherwise only the requested keys are added, in a fixed order regardless of their order
 * in the keys list. Both paths check the tenant's subcompany setting and the app-detach rules for
 * the current tenant and employee, so the result can differ per caller. The all and allExternal
 * options get no browser entry; allExternal instead carries inline item data.
 */
package com.zalmevel.common.hrm.service.impl;

import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserTypesService;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 组合选人
 */
@Component
@WeaBrowserTypeLink(type = "hrmcombination")
public class HrmCombinationBrowser extends AbstractWeaBrowserTypesService {
	/**
	 * Answers whether the current tenant supports subcompanies; when it does not, the subcompany
	 * tab is left out on both paths.
	 */
	@Autowired
	private HrmConfigSetCache hrmConfigSetCache;
	/**
	 * Decides whether the current employee may see the everyone option; when isDisableAll is true
	 * the all option is dropped.
	 */
	@Autowired
	private AppDetachManager appDetachManager;

    /**
     * 提供与前端制定交互的key，如["user","dept","role","group","subcompany"]
     * 展示哪些控件
     */
    @Override
    public TypesBrowser getTypesBrowser(final String module, Map<String, Object> params) {
        // A null params map is replaced with an empty one, so the later lookups of keys and
        // needAllExternal read null instead of failing.
        if (params == null) {
            params = new HashMap<>();
        }
        // The keys value is cast without a check; a value that is not a List throws
        // ClassCastException here.
        List<String> keys = (List<String>) Optional.ofNullable(params).orElse(new HashMap<>()).get("keys");
		// Only a Boolean TRUE enables the extra option; a string such as true, or a missing value,
		// counts as false.
		boolean needAllExternal = Boolean.TRUE.equals(params.get("needAllExternal"));
        // 初始化基础选人控件
		if (CollectionUtils.isEmpty(keys)) {
			TypesBrowser typesBrowser = new TypesBrowser();
			typesBrowser.getOptions().add(new TypesBrowserOption("user", SystemEnv.getHtmlLabelName(1869,"人员")));
			typesBrowser.getOptions().add(new TypesBrowserOption("dept", SystemEnv.getHtmlLabelName(1250,"部门")));
			if(hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey())){
				typesBrowser.getOptions().add(new TypesBrowserOption("subcompany", SystemEnv.getHtmlLabelName(83881,"分部")));
			}
			typesBrowser.getOptions().add(new TypesBrowserOption("organization", SystemEnv.getHtmlLabelName(91293,"组织")));
			typesBrowser.getOptions().add(new TypesBrowserOption("group", SystemEnv.getHtmlLabelName(52266,"群组")));
			typesBrowser.getOptions().add(new TypesBrowserOption("role", SystemEnv.getHtmlLabelName(57149,"角色")));
			typesBrowser.getOptions().add(new TypesBrowserOption("position", SystemEnv.getHtmlLabelName(1245,"岗位")));
			if (!appDetachManager.isDisableAll(HrmContextUtil.getCurrentTenantKey(), HrmContextUtil.getCurrentEmployeeId())) {
				typesBrowser.getOptions().add(new TypesBrowserOption("all", SystemEnv.getHtmlLabelName(2114,"所有人")));
			}
			typesBrowser.getOptions().add(new TypesBrowserOption("external", SystemEnv.getHtmlLabelName(52295,"外部联系人")));
			// In the default set allExternal is opt-in through needAllExternal, while in the keyed
			// path it is added whenever keys lists it.
			if (needAllExternal) {
				String name = SystemEnv.getHtmlLabelName(65179,"所有外部联系人");
				TypesBrowserOption option = new TypesBrowserOption("allExternal", name);
				// No browser is registered for this key, so the option carries its own item data:
				// an id of 0, an icon name, and the label as content.
				option.setAddData(ImmutableMapUtil.of("id","0", "icon", "Icon-all02", "content", name));
				typesBrowser.getOptions().add(option);
			}
			typesBrowser.getOptions().add(new TypesBrowserOption("employeeManager", SystemEnv.getHtmlLabelName(97438,"分级管理员")));
			// Browsers are keyed by the same strings as the options; the second WeaBrowserBean
			// argument names the browser type, for example group maps to channel and user to
			// resource.
			typesBrowser.getBrowsers().put("user", new WeaBrowserBean(module, "resource"));
			typesBrowser.getBrowsers().put("dept", new WeaBrowserBean(module, "department"));
			if(hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey())){
				typesBrowser.getBrowsers().put("subcompany", new WeaBrowserBean(module, "subcompany"));
			}
			typesBrowser.getBrowsers().put("organization", new WeaBrowserBean(module, "organization"));
			typesBrowser.getBrowsers().put("group", new WeaBrowserBean(module, "channel"));
			typesBrowser.getBrowsers().put("role", new WeaBrowserBean(module, "role"));
			typesBrowser.getBrowsers().put("position", new WeaBrowserBean(module, "position"));
			typesBrowser.getBrowsers().put("external", new WeaBrowserBean(module, "external"));
			typesBrowser.getBrowsers().put("employeeManager", new WeaBrowserBean(module, "employeeManager"));
			return typesBrowser;
		}else{
			// Each requested key adds its option and its browser together, and unknown keys are
			// ignored. For example, keys [role, user] yields user then role, because the checks
			// run in this fixed order.
			TypesBrowser typesBrowser = new TypesBrowser();
			if(keys.contains("user")){
				typesBrowser.getOptions().add(new TypesBrowserOption("user", SystemEnv.getHtmlLabelName(1869,"人员")));
				typesBrowser.getBrowsers().put("user", new WeaBrowserBean(module, "resource"));
			}
			if(keys.contains("dept")){
				typesBrowser.getOptions().add(new TypesBrowserOption("dept", SystemEnv.getHtmlLabelName(1250,"部门")));
				typesBrowser.getBrowsers().put("dept", new WeaBrowserBean(module, "department"));
			}
			if(keys.contains("subcompany") && hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey())){
				typesBrowser.getOptions().add(new TypesBrowserOption("subcompany", SystemEnv.getHtmlLabelName(83881,"分部")));
				typesBrowser.getBrowsers().put("subcompany", new WeaBrowserBean(module, "subcompany"));
			}
			if(keys.contains("organization")){
				typesBrowser.getOptions().add(new TypesBrowserOption("organization", SystemEnv.getHtmlLabelName(91293,"组织")));
				typesBrowser.getBrowsers().put("organization", new WeaBrowserBean(module, "organization"));
			}
			if(keys.contains("group")){
				// In this path the group option uses label 52293, not the 52266 label used in the
				// default set.
				typesBrowser.getOptions().add(new TypesBrowserOption("group", SystemEnv.getHtmlLabelName(52293,"常用组")));
				typesBrowser.getBrowsers().put("group", new WeaBrowserBean(module, "channel"));
			}
			if(keys.contains("role")){
				typesBrowser.getOptions().add(new TypesBrowserOption("role", SystemEnv.getHtmlLabelName(57149,"角色")));
				typesBrowser.getBrowsers().put("role", new WeaBrowserBean(module, "role"));
			}
            if(keys.contains("position")){
				typesBrowser.getOptions().add(new TypesBrowserOption("position", SystemEnv.getHtmlLabelName(1245,"岗位")));
				typesBrowser.getBrowsers().put("position", new WeaBrowserBean(module, "position"));
			}
			// all is added only when it is requested and not disabled for the current employee; as
			// in the default path, it has no browser.
			if(keys.contains("all") && !appDetachManager.isDisableAll(HrmContextUtil.getCurrentTenantKey(), HrmContextUtil.getCurrentEmployeeId())){
				typesBrowser.getOptions().add(new TypesBrowserOption("all", SystemEnv.getHtmlLabelName(2114,"所有人")));
			}
			if(keys.contains("external")){
				typesBrowser.getOptions().add(new TypesBrowserOption("external", SystemEnv.getHtmlLabelName(52295,"外部联系人")));
				typesBrowser.getBrowsers().put("external", new WeaBrowserBean(module, "external"));
			}
			if(keys.contains("allExternal")){
				String name = SystemEnv.getHtmlLabelName(65179,"所有外部联系人");
				TypesBrowserOption option = new TypesBrowserOption("allExternal", name);
				option.setAddData(ImmutableMapUtil.of("id","0", "icon", "Icon-all02", "content", name));
				typesBrowser.getOptions().add(option);
			}
			if(keys.contains("employeeManager")) {
				typesBrowser.getOptions().add(new TypesBrowserOption("employeeManager", SystemEnv.getHtmlLabelName(97438,"分级管理员")));
				typesBrowser.getBrowsers().put("employeeManager", new WeaBrowserBean(module, "employeeManager"));
			}
			return typesBrowser;
		}

    }

}
