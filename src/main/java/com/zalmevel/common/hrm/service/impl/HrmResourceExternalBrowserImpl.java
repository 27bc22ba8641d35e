/*
 * Serves the browser control for external employees, registered under the type "resourceExternal".
 * init returns fixed dialog settings, and getBrowserData pages the current tenant's employees of
 * external type. That query applies a permission clause built from the current user's type and an
 * optional name search. HrmBrowserDataFormat then turns the resulting ids into display rows.
 * browserAutoComplete reuses getBrowserData, and getMultBrowserDestData turns a comma-separated
 * selection into rows. The tenant and the user come from HrmContextUtil, not from the request
 * parameters.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.manage.share.HrmCommonShareHandler;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 外部人员浏览按钮
 */
@Component
@WeaBrowserTypeLink(type = "resourceExternal")
public class HrmResourceExternalBrowserImpl extends AbstractWeaBrowserBaseService {
	private static final Logger log = LoggerFactory.getLogger(HrmResourceExternalBrowserImpl.class);
	@Autowired
	private HrmCommonEmployeeService hrmCommonEmployeeService;
	@Autowired
	private HrmCommonShareHandler hrmCommonShareHandler;
	@Autowired
	private HrmComInfoCacheHandler hrmComInfoCacheHandler;

	/**
	 * The returned settings are fixed; params is not read.
	 */
	public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
		WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
		// 关闭高级搜索按钮
		weaBrowserBaseBean.setHasAdvanceSearch(false);
		Map dataParams = new HashMap();
		dataParams.put("cmd", "list");
		weaBrowserBaseBean.setDataParams(dataParams);

		// 设置快速搜索名称
		weaBrowserBaseBean.setQuickSearchName("keywords");
		HashMap<Object, Object> dialogProps = new HashMap<>();
		dialogProps.put("title", SystemEnv.getHtmlLabelName(52295L, "外部联系人"));
		weaBrowserBaseBean.setBrowserDialogProps(dialogProps);
		return weaBrowserBaseBean;
	}

	public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
		Map<String, Object> map = new HashMap<>();
		// 获取前端传入的快速搜索内容
		String searchValue = HrmBrowserUtil.findSearchValue(params);
		// 页码
		int current = Util.getIntByObjectValue(Util.getLongValue(params.get("current")), 1);
		// 分页大小
		int pageSize = Util.getIntByObjectValue(Util.getLongValue(params.get("pageSize")), 20);
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		HrmOrgEmpCondition condition = new HrmOrgEmpCondition();
		// Only ids are fetched, because display rows are rebuilt from ids by the format step.
		condition.setReturnFieldList(Lists.newArrayList("id"));
		condition.setTenantKey(currentTenantKey);
		// 外部人员
		condition.setTypeList(Lists.newArrayList(EmployeeType.external.name()));
		// 设置数据权限
		String sqlwhere  =HrmExternalUtil.buildRightSqlwhere(currentUser.getType(), "employee", "id");
		if(StringUtils.isNotBlank(sqlwhere)) {
			condition.setSqlwhere(sqlwhere);
		}
		if (StringUtils.isNotEmpty(searchValue)) {
			// 设置搜索内容
			condition.setNameLikeList(Lists.newArrayList(searchValue));
		}

		Page<HrmEmployee> page = hrmCommonEmployeeService.pageEmpsByCondtion(condition, current, pageSize);
		// 设置数据总数--必填
		if (!isMobile(params)) {
			map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, page.getTotal());
		}
		// 员工id
		List<Long> idList = HrmStreamsUtil.listToNonAndDictinct(page.getRecords(), HrmEmployee::getId);
		// 封装数据
		List<BrowserDataDto> dataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, idList,
				currentTenantKey);
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);
		// 设置数据组类型--必填
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		// 设置当前分页大小--必填
		map.put(WeaBrowserConstant.BROWSER_RESULT_PAGE_SIZE, pageSize);
		// 设置当前页码--必填
		map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, current);
		return map;
	}

	@Override
	public Map<String, Object> browserAutoComplete(Map<String, Object> map) throws Exception {
		// Autocomplete runs the same paged query with the same parameters.
		return this.getBrowserData(map);
	}

	public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();

		Map<String, Object> map = new HashMap<>();
		// 已选择数据
		String selectedIds = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
		// A missing or empty selection returns a map with no data entry.
		if (selectedIds.length() <= 0) {
			return map;
		}
		// 已选择数据按逗号拆分
		String[] arrSelectedIds = selectedIds.split(",");
		// idList 转换
		List<Long> idList = HrmStreamsUtil.listToNonAndDictinct(Arrays.stream(arrSelectedIds)
				.collect(Collectors.toList()), Util::getLongValue);
		// 封装数据
		List<BrowserDataDto> dataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, idList,
				currentTenantKey);
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);
		return map;
	}

	private boolean isMobile(Map<String, Object> params) {
		return Boolean.TRUE.equals(params.get("isMobile"));

	}
}
