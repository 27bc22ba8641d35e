/*
 * Builds one SQL string that reads a form's stored field values and pivots them into one column
 * per field, named C_<fieldId>, keyed by the form data id under a caller-chosen alias plus a
 * DATA_INDEX row number. dataSourceFormData validates the alias and field ids, then calls
 * findFieldSql for main-table fields, for sub-form fields, or for both, left-joining the main
 * result onto the sub-form rows. findFieldSql nests three queries: per detail row it resolves one
 * CONTENT value from the detail, option and text tables, then pivots those per form data, then
 * right-joins formdata so every record of the form appears. Dialect-specific pieces depend on
 * WeaDatabaseIdProvider and FormFitSqlUtil.fitMultiSql.
 */
package com.zalmevel.common.form.stat.service.serarch;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.stat.domain.search.DataSourceSearchParam;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 数据集搜索工具
 */
public class DataSourceSearchUtil implements Serializable {
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 8349299999102413656L;

	/**
	 * These names are matched case-insensitively: MYSQL, ORACLE, POSTGRESQL and SQLSERVER against
	 * the local database id in findFieldSql, while ST, OSCAR and DM are matched against
	 * WeaDatabaseIdProvider.databaseId.
	 */
	private static final String MYSQL = "mysql";
	private static final String ORACLE = "oracle";
	private static final String SQLSERVER = "sqlserver";
	private static final String POSTGRESQL = "postgresql";
	private static final String ST = "st";
	private static final String DM = "dm";
	private static final String OSCAR = "oscar";

	/**
	 * The alias is spliced unquoted into the SQL as a column alias and as main.<alias> and
	 * sub.<alias>, so it must be a plain identifier: "id" and "_row1" pass, "1id" or "id x" fail.
	 */
	private static final Pattern ALIAS_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	/**
	 * 校验字段id为数字
	 */
	private static void checkFieldIds(final Set<String> fields) {
		// Field ids go into the SQL as bare numbers and inside column names like C_12, so each
		// must be all digits: "12" passes, while "-3", "1.5" and "" throw. A null set throws
		// NullPointerException.
		for (String field : fields) {
			if (!StringUtils.isNumeric(field)) {
				throw new IllegalArgumentException("invalid field id: " + field);
			}
		}
	}

	/**
	 * 构造拼接字段对应值函数
	 */
	private static String appendFieldMax(final Set<String> fields) {
		// For fields {12, 15} this yields ", MAX(CASE WHEN D.FIELD_ID = 12 THEN CONTENT ELSE NULL
		// END) C_12" followed by the same for 15, turning the per-detail rows of one form data
		// into one column per field, in the set's iteration order.
		StringBuilder sql = new StringBuilder();
		fields.forEach(field ->
				sql.append(", MAX(CASE WHEN D.FIELD_ID = ").append(field).append(" THEN CONTENT ELSE NULL END) C_").append(field)
		);
		return sql.toString();
	}

	/**
	 * 构造字段构造sql的IN条件
	 */
	private static String appendFieldIds(final Set<String> fields) {
		// Joins ids with commas and drops the trailing one, so {12, 15} gives "12,15"; the set
		// must not be empty, since deleteCharAt(-1) would throw StringIndexOutOfBoundsException.
		// dataSourceFormData only passes non-empty sets.
		StringBuilder sql = new StringBuilder();
		fields.forEach(field -> sql.append(field).append(","));
		sql.deleteCharAt(sql.length() - 1);
		return sql.toString();
	}

	/**
	 * 构造数据状态条件
	 */
	private static String appendStatus(final DataSourceSearchParam param) {
		StringBuilder sql = new StringBuilder();
		// getStatus() must not be null; an empty list adds no condition. Statuses [0, 1] give "
		// AND FD.DATA_STATUS in ( '0','1' ) ". The clause is used both inside the pivot and on the
		// outer formdata join.
		if (param.getStatus().size() > 0) {
			sql.append(" AND FD.DATA_STATUS in ( ");
			// 转义单引号，防止拼接的值破坏sql
			param.getStatus().forEach(status -> sql.append("'").append(String.valueOf(status).replace("'", "''")).append("',"));
			sql.deleteCharAt(sql.length() - 1);
			sql.append(" ) ");
		}
		return sql.toString();
	}

	/**
	 * 根据字段查询值
	 */
	private static String findFieldSql(final String formDataIdAlias, final Set<String> fields, final Long formId,
			final DataSourceSearchParam param, final boolean isSub, final boolean rowIdSub) {
		// Sub-form row id columns are added only when the caller asks for them, the field set is
		// the sub-form one, and subFormIds is non-empty; each id then yields a subForm_<id> column
		// at all three query levels.
		boolean needSubFormRowId = param.getNeedSubFormIndex() && rowIdSub && param.getSubFormIds() != null && param.getSubFormIds().size() > 0;

		List<FormField> fieldList = param.getFormFields();
		if (fieldList == null) {
			fieldList = new ArrayList<>();
		}

		// Ids of Province, City, District and Cascader fields; their option ids are joined with
		// ';' below, all other fields with ','.
		List<Long> fieldIdList = getFieldComponentType(fieldList);

		// closeMultiSqlFit forces the MySQL branches and a plain IFNULL, bypassing fitMultiSql.
		String databaseId = WeaDatabaseIdProvider.Mockdbtype;
		if (param.isCloseMultiSqlFit()) {
			databaseId = MYSQL;
		}

		//查询
		StringBuilder sql = new StringBuilder();
		// Outer level: one row per form data, and per DATA_INDEX when isSub, with DATA_INDEX
		// defaulting to 1 when no detail matched.
		sql.append(" select FD.id AS ").append(formDataIdAlias);
		sql.append(", ");
		if (param.isCloseMultiSqlFit()) {
			sql.append(" IFNULL");
		} else {
			sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
		}
		if (!MYSQL.equalsIgnoreCase(databaseId)) {
			sql.append("(max(FI.DATA_INDEX), 1) DATA_INDEX ");
		} else {
			sql.append("(max(FI.DATA_INDEX), 1) DATA_INDEX ");
		}
		if (needSubFormRowId) {
			for (Long subFormId : param.getSubFormIds()) {
				sql.append(" , max(FI.subForm_").append(subFormId).append(" )  as subForm_").append(subFormId);
			}
		}
		fields.forEach(field -> sql.append(" , MAX(FI.C_").append(field).append(") C_").append(field));

		if (!MYSQL.equalsIgnoreCase(databaseId)) {
			sql.append(" from ( SELECT D.FORM_DATA , max(D.DI) DATA_INDEX ");
		} else {
			sql.append(" from ( SELECT D.FORM_DATA , max(D.DI) DATA_INDEX ");
		}
		if (needSubFormRowId) {
			for (Long subFormId : param.getSubFormIds()) {
				sql.append(" ,max(D.subForm_").append(subFormId).append(") AS subForm_").append(subFormId).append(" ");
			}
		}
		sql.append(appendFieldMax(fields));
		if (!MYSQL.equalsIgnoreCase(databaseId)) {
			// Innermost level groups by FDD.ID, so each detail row yields its field id, owning
			// form data, DI and a single CONTENT.
			sql.append(" FROM (SELECT max(FDD.FIELD_ID) AS FIELD_ID,max(FD.ID) AS FORM_DATA,");
		} else {
			sql.append(" FROM (SELECT max(FDD.FIELD_ID) AS FIELD_ID,max(FD.ID) AS FORM_DATA,");
		}
		if (needSubFormRowId) {
			for (Long subFormId : param.getSubFormIds()) {
				// Gives the detail's row_id only when the detail belongs to that sub form, so the
				// outer max() calls pick one row id per data index.
				sql.append(" max( case when FDD.sub_form_id =  ").append(subFormId).append("  THEN FDD.row_id ELSE NULL END)  as subForm_").append(subFormId).append(" , ");
			}
		}

		// CONTENT becomes IFNULL(max(FDD.CONTENT), IFNULL(<joined option ids>, max(FDT.CONTENT))):
		// a direct value wins, then selected options, then the text table.
		if (param.isCloseMultiSqlFit()) {
			sql.append(" IFNULL");
		} else {
			sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
		}
		if (!MYSQL.equalsIgnoreCase(databaseId)) {
			sql.append(" (max(FDD.DATA_INDEX), 1) DI,");
		} else {
			sql.append(" (max(FDD.DATA_INDEX), 1) DI,");
		}

		if (param.isCloseMultiSqlFit()) {
			sql.append(" IFNULL");
		} else {
			sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
		}
		if (!MYSQL.equalsIgnoreCase(databaseId)) {
			sql.append(" (max(FDD.CONTENT), ");
		} else {
			sql.append(" (max(FDD.CONTENT), ");
		}

		if (param.isCloseMultiSqlFit()) {
			sql.append(" IFNULL");
		} else {
			sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
		}
		sql.append(" (");

		StringBuilder fieldIdStr = new StringBuilder();
		// Comma-separated ids of the region and cascader fields, e.g. [7, 9] gives "7,9"; it stays
		// empty when there are none, which drops the CASE and uses ',' for every field.
		if (CollectionUtils.isNotEmpty(fieldIdList)) {
			for (int tt = 0; tt < fieldIdList.size(); tt++) {
				if (tt == 0) {
					fieldIdStr = new StringBuilder(fieldIdList.get(tt) + "");
				} else {
					fieldIdStr.append(",").append(fieldIdList.get(tt));
				}
			}
		}

		// Example: a cascader field 7 with options 3 and 5 yields "3;5", any other field "3,5".
		// LISTAGG sorts by option id and GROUP_CONCAT by option row id; the SQL Server form builds
		// the list with FOR XML PATH and stuff removes the leading separator.
		if (POSTGRESQL.equalsIgnoreCase(databaseId)) {
			if (StringUtils.isNotEmpty(fieldIdStr.toString())) {
				sql.append(" CASE WHEN FDD.FIELD_ID in ( ").append(fieldIdStr).append(" ) then");
				sql.append(" string_agg(cast(FDO.OPTION_ID as varchar),';')");
				sql.append(" ELSE string_agg(cast(FDO.OPTION_ID as varchar),',') END");
			} else {
				sql.append(" string_agg(cast(FDO.OPTION_ID as varchar),',')");
			}
		} else if (ST.equalsIgnoreCase(WeaDatabaseIdProvider.databaseId) || OSCAR.equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
			sql.append(" to_char(WM_CONCAT(FDO.OPTION_ID))");
		} else if (ORACLE.equalsIgnoreCase(databaseId) || DM.equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {

			if (StringUtils.isNotEmpty(fieldIdStr.toString())) {
				sql.append(" CASE WHEN FDD.FIELD_ID in ( ").append(fieldIdStr).append(" ) then");
				sql.append(" LISTAGG(FDO.OPTION_ID,';') WITHIN GROUP ( ORDER BY FDO.OPTION_ID) ");
				sql.append(" ELSE LISTAGG(FDO.OPTION_ID,',') WITHIN GROUP ( ORDER BY FDO.OPTION_ID) END");
			} else {
				sql.append(" LISTAGG(FDO.OPTION_ID,',') WITHIN GROUP ( ORDER BY FDO.OPTION_ID) ");
			}

		} else if (SQLSERVER.equalsIgnoreCase(databaseId)) {

			if (StringUtils.isNotEmpty(fieldIdStr.toString())) {
				sql.append(" CASE WHEN FDD.FIELD_ID in ( ").append(fieldIdStr).append(" ) then");
				sql.append(" stuff((SELECT ';' + FDO1.OPTION_ID FROM formdata_option FDO1 WHERE FDD.ID = FDO1.DATA_DETAILS FOR xml path('')) , 1 , 1 ,'')");
				sql.append(" ELSE stuff((SELECT ',' + FDO1.OPTION_ID FROM formdata_option FDO1 WHERE FDD.ID = FDO1.DATA_DETAILS FOR xml path('')) , 1 , 1 ,'') END");
			} else {
				sql.append(" stuff((SELECT ',' + FDO1.OPTION_ID FROM formdata_option FDO1 WHERE FDD.ID = FDO1.DATA_DETAILS FOR xml path('')) , 1 , 1 ,'')");
			}

		} else {
			if (StringUtils.isNotEmpty(fieldIdStr.toString())) {
				sql.append(" CASE WHEN FDD.FIELD_ID in ( ").append(fieldIdStr).append(" ) then");
				sql.append(" GROUP_CONCAT(FDO.OPTION_ID ORDER BY FDO.ID ASC separator ';')");
				sql.append(" ELSE GROUP_CONCAT(FDO.OPTION_ID order by FDO.ID ASC) END");
			} else {
				sql.append(" GROUP_CONCAT(FDO.OPTION_ID ORDER BY FDO.ID ASC)");
			}
		}
		// Closes both IFNULL calls, casting the text content where the dialect needs it.
		if (MYSQL.equalsIgnoreCase(databaseId))
			sql.append(" , max(FDT.CONTENT))) AS CONTENT");
		else if (POSTGRESQL.equalsIgnoreCase(databaseId))
			sql.append(" , max(FDT.CONTENT))) AS CONTENT");
		else if (ORACLE.equalsIgnoreCase(databaseId) || ST.equalsIgnoreCase(WeaDatabaseIdProvider.databaseId) || DM.equalsIgnoreCase(WeaDatabaseIdProvider.databaseId) || OSCAR.equalsIgnoreCase(WeaDatabaseIdProvider.databaseId))
			sql.append(" , max(to_char(FDT.CONTENT)))) AS CONTENT");
		else if (SQLSERVER.equalsIgnoreCase(databaseId))
			sql.append(" , max(cast(FDT.CONTENT as nvarchar(max))))) AS CONTENT");


		sql.append("  FROM formdata FD ");
		sql.append(" LEFT JOIN formdata_detail FDD ON FDD.FORM_DATA = FD.ID");
		sql.append(" LEFT JOIN formdata_text FDT ON FDD.ID = FDT.DATA_DETAILS");
		// LEFT JOINs keep details that have no option or text row.
		sql.append(" LEFT JOIN formdata_option FDO ON FDD.ID = FDO.DATA_DETAILS WHERE FD.FORM_ID = ");
		sql.append(formId).append(appendStatus(param));
		// The tenant key is quoted with single quotes doubled; this filter applies only inside the
		// pivot, not on the outer formdata join.
		if (StringUtils.isNotEmpty(param.getTenantKey())) {
			sql.append(" AND FD.TENANT_KEY =  '").append(param.getTenantKey().replace("'", "''")).append("' ");
		}
		sql.append(" AND FDD.FIELD_ID IN (").append(appendFieldIds(fields));
		sql.append(") GROUP BY FDD.ID) D GROUP BY D.FORM_DATA");

		// With isSub, pivot rows stay apart per DI, so each sub-form row index becomes its own
		// output row.
		if (isSub)
			sql.append(" , D.DI ");

		// RIGHT JOIN keeps every record of the form that passes the status filter, with null C_
		// columns where no detail matched.
		sql.append(") FI RIGHT JOIN FORMDATA FD ON FD.ID = FI.FORM_DATA  WHERE FD.FORM_ID = ");
		sql.append(formId).append(appendStatus(param));
		sql.append(" GROUP BY FD.ID");
		if (isSub) {
			sql.append(" , DATA_INDEX");
		}
		return sql.toString();
	}

	/**
	 * 获取formData 数据sql
	 */
	public static String dataSourceFormData(final DataSourceSearchParam param) {
		Set<String> mainFields = param.getMainFieldIds();
		Set<String> subFormFieldIds = param.getSubFormFieldIds();
		Long formId = param.getFormId();
		StringBuilder sql = new StringBuilder();

		// Defaults to "id" when no alias is given.
		String formDataIdAlias = (StringUtils.isNotEmpty(param.getFormDataIdAlias()) ? param.getFormDataIdAlias() : "id");
		if (!ALIAS_PATTERN.matcher(formDataIdAlias).matches()) {
			throw new IllegalArgumentException("invalid form data id alias: " + formDataIdAlias);
		}
		checkFieldIds(mainFields);
		checkFieldIds(subFormFieldIds);

		// If both field sets are empty no branch runs and the result is "". Main-only queries
		// still pass isSub=true, so their grouping includes DATA_INDEX.
		if (mainFields.size() > 0 && subFormFieldIds.size() == 0) {
			//仅仅获取主表字段
			sql.append(findFieldSql(formDataIdAlias, mainFields, formId, param, true, false));
		} else if (mainFields.size() == 0 && subFormFieldIds.size() > 0) {
			//仅仅获取明细表字段
			sql.append(findFieldSql(formDataIdAlias, subFormFieldIds, formId, param, true, true));
		} else if (mainFields.size() > 0) {
			//同时存在明细和主表字段
			sql.append(" select sub.");
			sql.append(formDataIdAlias);
			sql.append(",");
			if (param.isCloseMultiSqlFit()) {
				sql.append(" IFNULL");
			} else {
				sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
			}
			sql.append("(sub.DATA_INDEX, 1) as DATA_INDEX");
			if (param.getNeedSubFormIndex() && param.getSubFormIds() != null && param.getSubFormIds().size() > 0) {
				for (Long subFormId : param.getSubFormIds()) {
					sql.append(" , sub.subForm_").append(subFormId);
				}
			}
			mainFields.forEach(fieldId -> sql.append(",").append("C_").append(fieldId));
			subFormFieldIds.forEach(fieldId -> sql.append(",").append("C_").append(fieldId));

			sql.append(" from ( ");
			// The sub-form query gives one row per form data and row index; the main query, built
			// with isSub=false, gives one row per form data, so its values repeat on every
			// sub-form row matched by the alias.
			sql.append(findFieldSql(formDataIdAlias, subFormFieldIds, formId, param, true, true));
			sql.append(" , DATA_INDEX  ) sub left join ( ");
			sql.append(findFieldSql(formDataIdAlias, mainFields, formId, param, false, false));
			sql.append(" ) main on main.");
			sql.append(formDataIdAlias).append(" = sub.").append(formDataIdAlias);
		}
		return sql.toString();
	}

	/**
	 * 构建字段对应数字格式map存取
	 */
	public static Map<Long, String> buildNumberTypeMap(List<FormField> fieldList) {
		// Maps field id to the "numberType" value in a number component's otherProperties JSON;
		// fields without that JSON or key are left out, and a repeated id keeps the last value.
		Map<Long, String> resultMap = new HashMap<>(16);
		for (FormField field : fieldList) {
			if (ComponentConfig.isNumberComponent(field.getComponentKey())) {
				if (StringUtils.isNotEmpty(field.getOtherProperties())) {
					JSONObject propertiesObject = JSONObject.parseObject(field.getOtherProperties());
					if (!propertiesObject.isEmpty()) {
						if (StringUtils.isNotEmpty(propertiesObject.getString("numberType"))) {
							String numberType = propertiesObject.getString("numberType");
							if (StringUtils.isNotEmpty(numberType)) {
								resultMap.put(field.getId(), numberType);
							}
						}
					}
				}
			}
		}
		return resultMap;
	}


	/**
	 * 选框字段类型单独处理
	 */
	public static List<Long> getFieldComponentType(final List<FormField> fieldList) {
		// Matches the component key case-insensitively against the enum names, so "cascader"
		// counts; a null key matches none.
		List<Long> fieldIdList = new ArrayList<>();
		for (FormField field : fieldList) {
			String componentKey = field.getComponentKey();
			if (ComponentType.Province.name().equalsIgnoreCase(componentKey)
					|| ComponentType.City.name().equalsIgnoreCase(componentKey)
					|| ComponentType.District.name().equalsIgnoreCase(componentKey)
					|| ComponentType.Cascader.name().equalsIgnoreCase(componentKey)) {
				fieldIdList.add(field.getId());
			}
		}
		return fieldIdList;
	}
}
