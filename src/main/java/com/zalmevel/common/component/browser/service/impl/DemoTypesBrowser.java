/*
 * Registers a types browser under module "common" and type "demoTypes". It offers four options,
 * each tied by its key to a browser bean. Option keys "1" through "4" match browser keys "1"
 * through "4", and each bean is built from the caller's module plus a fixed type name. An option
 * added without a matching browser key would have no browser behind it.
 */
package com.zalmevel.common.component.browser.service.impl;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserTypesService;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(module="common",type="demoTypes")
public class DemoTypesBrowser extends AbstractWeaBrowserTypesService {

	@Override
	public TypesBrowser getTypesBrowser(String module, Map<String, Object> params) {
		//此处模块可自命令
		TypesBrowser hrmTypesBrowser = new TypesBrowser();
		// Options are added in display order, and their keys must match the keys put into
		// getBrowsers below.
		hrmTypesBrowser.getOptions().add(new TypesBrowserOption("1", "人员"));
		hrmTypesBrowser.getOptions().add(new TypesBrowserOption("2", "部门"));
		hrmTypesBrowser.getOptions().add(new TypesBrowserOption("3", "分部"));
		hrmTypesBrowser.getOptions().add(new TypesBrowserOption("4", "所有人"));
		// Every bean uses the module passed by the caller, so only the type name differs between
		// options.
		hrmTypesBrowser.getBrowsers().put("1", new WeaBrowserBean(module,"resource"));
		hrmTypesBrowser.getBrowsers().put("2", new WeaBrowserBean(module,"multiResource"));
		hrmTypesBrowser.getBrowsers().put("3", new WeaBrowserBean(module,"department"));
		hrmTypesBrowser.getBrowsers().put("4", new WeaBrowserBean(module,"multiDepartment"));
		return hrmTypesBrowser;
	}

}
