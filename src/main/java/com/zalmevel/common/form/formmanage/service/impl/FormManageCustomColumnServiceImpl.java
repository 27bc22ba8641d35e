package com.zalmevel.common.form.formmanage.service.impl;

import com.zalmevel.common.form.fieldmanage.service.impl.FormCustomColumnServiceImpl;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("formManageFormCustomColumnService")
@AopClass
public class FormManageCustomColumnServiceImpl extends FormCustomColumnServiceImpl {

	@Override
	public void init() {
		customProjectName = "formManage";
		customProjectFormId = 7833853780921356901L;
		initMap();
	}

	@Override
	public void initMap() {
		// A LinkedHashMap keeps insertion order, so the columns come out in the order they are put
		// below.
		Map<String, String> customColumns = new LinkedHashMap<String, String>();
		customColumns.put("name", "表单名称");// 表单名称
		customColumns.put("describe", "表单描述");// 表单描述
		customColumns.put("physicalTable", "表单类型");// 表单类型
		customColumns.put("userName", "创建人");// 创建人
		customColumns.put("createTime", "创建日期");// 创建日期
		customColumns.put("status", "是否启用");// 是否启用
		customColumns.put("orgId", "所属机构");// 所属机构
		this.customColumns = customColumns;

		// orderData is filled only when empty, so entries already present survive repeated calls.
		// Its keys mirror customColumns, and the values are column references under alias F.
		if(orderData.isEmpty()) {
			orderData.put("name", "F.NAME");// 表单名称
			orderData.put("describe", "F.DESCRIBE");// 表单描述
			orderData.put("physicalTable", "F.PHYSICAL_TABLE");// 表单类型
			orderData.put("userName", "F.OPERATOR");// 创建人
			orderData.put("createTime", "F.CREATE_TIME");// 创建日期
			orderData.put("status", "F.STATUS");// 是否启用
			orderData.put("orgId", "F.ORG_ID");// 所属机构
		}
		// Built anew so that a repeated call replaces the previous entries instead of mixing
		// with them. Each value is a code paired with the same text used in customColumns.
		Map<String, List<String>> i18nColumnNames = new LinkedHashMap<>();
		i18nColumnNames.put("name", FormUtils.newArrayList("10587","表单名称"));// 表单名称
		i18nColumnNames.put("describe", FormUtils.newArrayList("10780","表单描述"));// 表单描述
		i18nColumnNames.put("physicalTable", FormUtils.newArrayList("120426","表单类型"));// 表单类型
		i18nColumnNames.put("userName", FormUtils.newArrayList("10562","创建人"));// 创建人
		i18nColumnNames.put("createTime", FormUtils.newArrayList("29482","创建日期"));// 创建日期
		i18nColumnNames.put("status", FormUtils.newArrayList("31153","是否启用"));// 是否启用
		i18nColumnNames.put("orgId", FormUtils.newArrayList("120417","所属机构"));// 所属机构
		this.i18nColumnNames = i18nColumnNames;
	}
}
