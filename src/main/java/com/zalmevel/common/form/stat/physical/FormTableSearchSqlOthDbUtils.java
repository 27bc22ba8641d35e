/*
 * Builds SQL text for searching and charting form data stored in physical tables, aliased FT0, FT1
 * and so on by position and linked to a record through FORM_DATA_ID. Filters are first remapped
 * onto those aliases, then turned into predicates by itemFilterFormDataPhysical and gathered into
 * the FD subquery of filterFormColumnDataPhysical, which the vote and count queries join. Chart
 * queries are put together from head, select, from, where and group-by parts; the select builders
 * return a map of expressions that the from and group-by builders read.
 * filterFormColumnDataPhysical sets the caller's join type to FIRST, and later calls on that
 * parameter see it.
 */
package com.zalmevel.common.form.stat.physical;

import cn.hutool.core.bean.BeanUtil;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.enums.PhysicalIndexType;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.stat.FieldChartParam;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.common.form.stat.FormDataFieldOption;
import com.zalmevel.common.form.stat.FormDataStatSearchParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.domain.search.NumberContent;
import com.zalmevel.common.form.stat.domain.search.RelateContent;
import com.zalmevel.common.form.stat.physical.param.FormTableStatFieldParam;
import com.zalmevel.common.form.stat.service.serarch.DataStatParamType;
import com.zalmevel.common.form.stat.service.serarch.FormDataSearchSqlUtils;
import com.zalmevel.common.form.stat.service.serarch.FormFitSqlUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表单数据拼接sql
 */
public class FormTableSearchSqlOthDbUtils implements Serializable {
    /**
     * Written to only by setFilterFormDataValue, once on each call.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormTableSearchSqlOthDbUtils.class);
    private static final long serialVersionUID = 6589439045843373481L;

    // 物理表每天的分割条件
    private static final String PHYSICAL_FILTER_TIME_CONDITION_DAY = "day";
    // 物理表每周的分割条件
    private static final String PHYSICAL_FILTER_TIME_CONDITION_WEEK = "week";
    // 物理表每月的分割条件
    private static final String PHYSICAL_FILTER_TIME_CONDITION_MONTH = "month";
    // 物理表每季度的分割条件
    private static final String PHYSICAL_FILTER_TIME_CONDITION_QUARTER = "quarter";
    // 物理表每年的分割条件
    private static final String PHYSICAL_FILTER_TIME_CONDITION_YEAR = "year";
    // The statistics a chart takes as the SQL aggregate of its y values (as getNumberStat does);
    // any other type besides count is counted as countall
    private static final List<String> PHYSICAL_STAT_FUNCTIONS = Arrays.asList("sum", "avg", "max", "min");

    /**
     * Database id read once when the class is loaded. The multi-select and cascader branches of
     * itemFilterFormDataPhysical compare it, ignoring case, with oracle, postgresql and sqlserver.
     * Other checks in this class read the database from PhysicalTableDataUtils, FormFitSqlUtil or
     * WeaDatabaseIdProvider instead. The field is public and not final, so it can be reassigned
     * from outside.
     */
    public static String DB_ID = DatabaseUtil.getDatabaseId();

    // Whether a chart takes this statistic type as the SQL aggregate of its y values
    private static boolean isStatFunction(String statType) {
        // Lower-cases with the root locale, so SUM or Avg match too. A null type gives false,
        // which sends it into the plain, non-distinct COUNT branch of the head and select
        // builders.
        return statType != null && PHYSICAL_STAT_FUNCTIONS.contains(statType.toLowerCase(Locale.ROOT));
    }

    /**
     * Joins one predicate per id with separator and cuts the trailing separator; a null or empty
     * list gives an empty string. When startContent contains instr, its 'instr(' text is removed
     * and the rest, plus fieldId and middleContent, becomes the first argument of
     * FormFitSqlUtil.fitInstrFun, with endContent supplying the closing parenthesis. Otherwise the
     * id is quoted between middleContent and endContent. Example: ids 7 and 9, fieldId FT0.C,
     * start ' INSTR(', middle '', end ' ) > 0 ', separator ' OR ' give fitInstrFun(' FT0.C','7') )
     * > 0  OR fitInstrFun(' FT0.C','9') ) > 0.
     */
    public static String listToString(List<String> listIds, String fieldId, String startContent, String middleContent, String endContent, String separator) {
        StringBuilder ids = new StringBuilder();
        if (listIds != null && listIds.size() > 0) {
            for (String setId : listIds) {
                // Lower-casing also changes the text kept for the instr path, so '
                // INSTR(COALESCE(' is passed on as ' coalesce('.
                if (startContent.toLowerCase(Locale.ROOT).contains("instr")) {
                    ids.append(FormFitSqlUtil.fitInstrFun(startContent.toLowerCase(Locale.ROOT).replace("instr(", "") + fieldId + middleContent, setId)).append(endContent).append(separator);
                } else {
                    // Ids are put between single quotes exactly as they stand.
                    ids.append(startContent).append(fieldId).append(middleContent).append("'").append(setId).append("'").append(endContent).append(separator);
                }
            }
            String str = ids.toString();
            // The separator is cut once from the end; an empty separator passes endsWith and
            // nothing is cut.
            if (StringUtils.isNotEmpty(str) && str.endsWith(separator)) {
                return str.substring(0, str.length() - separator.length());
            }
        }
        return "";
    }

    /**
     * Same joining as listToString, but each predicate uses the id of a RelateContent item;
     * filterSubFormDataPhysical uses it when a filter carries related records instead of ids.
     * Example: with start ' INSTR(COALESCE(' and middle ",'')" the instr path passes ' coalesce('
     * plus fieldId plus ",'')" to fitInstrFun, so a null column is tested as an empty string.
     */
    public static String relateContentListToString(List<RelateContent> list, String fieldId, String startContent, String middleContent, String endContent, String separator) {
        StringBuilder ids = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (RelateContent relateContent : list) {
                if (startContent.toLowerCase(Locale.ROOT).contains("instr")) {
                    ids.append(FormFitSqlUtil.fitInstrFun(startContent.toLowerCase(Locale.ROOT).replace("instr(", "") + fieldId + middleContent, relateContent.getId())).append(endContent).append(separator);
                } else {
                    ids.append(startContent).append(fieldId).append(middleContent).append("'").append(relateContent.getId()).append("'").append(endContent).append(separator);
                }
            }
            String str = ids.toString();
            if (StringUtils.isNotEmpty(str) && str.endsWith(separator)) {
                return str.substring(0, str.length() - separator.length());
            }
        }
        return "";
    }

    /**
     * Produces one row per field with vote totals per option position, joined with UNION ALL. All
     * union branches need the same column count, so maxSize, the largest option count over all
     * items, fixes the columns votes_0 to votes_(maxSize-1), and shorter option lists are padded
     * with 0. Example: items with 3 and 1 options both select votes_0 to votes_2, the second as
     * its sum, then 0 AS votes_1 and 0 AS votes_2. Totals come from the grouped rows of
     * getChooseVotes; every item's getDataOptions must be non-null.
     */
    public static String getCheckBoxVotes(List<FormTableStatFieldParam> items, FormDataStatSearchParam param, Map<String, String> sqlMap) {
        int maxSize = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (FormTableStatFieldParam fieldParam : items) {
            int size = fieldParam.getDataOptions().size();
            if (size > maxSize) {
                maxSize = size;
            }
        }
        for (int j = 0; j < items.size(); j++) {
            stringBuilder.append(" SELECT ");
            FormTableStatFieldParam item = items.get(j);
            for (int i = 0; i < maxSize; i++) {
                if (item.getDataOptions().size() > i) {
                    FormDataFieldOption m = item.getDataOptions().get(i);
                    // Each inner row stands for one distinct stored value with its COUNTS; a value
                    // whose text contains the option id adds its count to this option, so a
                    // multi-choice value adds to every option it lists. The ') > 0' closes the
                    // call that fitInstrFun leaves open.
                    stringBuilder.append(" SUM(CASE WHEN ").append(FormFitSqlUtil.fitInstrFun("OPTION_ID", m.getOptionid())).append(") > 0  THEN COUNTS ELSE 0 END) AS  votes_").append(i);
                } else {
                    stringBuilder.append(" 0  AS  votes_").append(i);
                }
                if (i < maxSize - 1) {
                    stringBuilder.append(" , ");
                }
            }
            // The inner query is aliased XX; OPTION_ID and COUNTS used above are its option_id and
            // counts columns.
            stringBuilder.append(" FROM ( ").append(getChooseVotes(item, param, sqlMap)).append(" ) XX ");
            if (j < items.size() - 1) {
                stringBuilder.append(" UNION ALL ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Counts how many rows of the field's physical table hold each distinct value of its column,
     * one output row per value with field_id, an empty content, the value as option_id and its
     * count. Rows must have FT_STATUS 0 and DELETE_TYPE 0, pass the FD filter when fieldIdSet is
     * non-empty, belong to a live flow request for workflow or a finished report for biaoge, and
     * pass the other-module and keyword conditions. Grouping is by the same expression that is
     * aggregated, so max(column) returns the group's own value.
     */
    public static String getChooseVotes(FormTableStatFieldParam item, FormDataStatSearchParam param, Map<String, String> sqlMap) {
        String columnName = item.getColumnName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" SELECT  ").append(item.getFormField().getId()).append(" AS field_id, ");
        stringBuilder.append("'' AS content, ");
        // Oracle and SQL Server wrap the column in to_char or a cast to nvarchar(max), the same
        // wrapping used in the GROUP BY at the end, so aggregate and grouping work on the same
        // text value; the select and the GROUP BY branches must change together.
        if (PhysicalTableDataUtils.isOracle()) {
            stringBuilder.append(" max(to_char(").append(columnName).append(")) AS option_id,COUNT(to_char(").append(columnName).append(")) AS counts");
        } else if(PhysicalTableDataUtils.isSqlServer()) {
            stringBuilder.append(" max(cast(").append(columnName).append(" as nvarchar(max))) AS option_id,COUNT(cast(").append(columnName).append(" as nvarchar(max))) AS counts");
        } else {
            stringBuilder.append(" max(").append(columnName).append(") AS option_id,COUNT(").append(columnName).append(") AS counts");
        }
        // getTempContent holds the physical table name here; it is aliased FT and every join below
        // links on FT.FORM_DATA_ID.
        stringBuilder.append(" FROM ").append(item.getTempContent()).append(" FT ");
        if (param.getFieldIdSet() != null && param.getFieldIdSet().size() > 0) {
            stringBuilder.append(" INNER JOIN ");
            // filterFormColumnDataPhysical returns one row per matching form data id, aliased FD,
            // so this inner join keeps only rows of filtered form data.
            stringBuilder.append(" ( ").append(filterFormColumnDataPhysical(param, sqlMap)).append(" ) FD ON FD.ID = FT.FORM_DATA_ID ");
        }
        stringBuilder.append("  ");
        if (param.getDistributesList() != null && param.getDistributesList().size() > 0) {
            // The report table is aliased FRD for workflow and biaoge because those modules join
            // another table as FR just below; any other module, including a null one, uses FR.
            String reportAlias = param.getModule() != null && ("workflow".equals(param.getModule().name()) || "biaoge".equals(param.getModule().name())) ? "FRD" : "FR";
            stringBuilder.append(" LEFT JOIN FORMDATA_REPORT ").append(reportAlias).append(" ON ").append(reportAlias).append(".FORM_DATA = FT.FORM_DATA_ID ");
            stringBuilder.append(" LEFT JOIN FORM_DISTRIBUTE FDS ON FDS.ID = ").append(reportAlias).append(".DISTRIBUTE_ID ");
        }
        if (param.getModule() != null && "workflow".equals(param.getModule().name())) {
            stringBuilder.append(" INNER JOIN FLOW_REQUEST FR ON FR.FORM_DATA = FT.FORM_DATA_ID AND FR.LAST_PATH IS NOT NULL AND FR.IS_DELETE = 0 ");
        } else if (param.getModule() != null && "biaoge".equals(param.getModule().name())) {
            stringBuilder.append(" INNER JOIN FORMDATA_REPORT FR ON FR.FORM_DATA = FT.FORM_DATA_ID ");
            // For biaoge the chart id is used as the report config id and appended as a number.
            if (param.getChartId() != null) {
                /*根据视图id过滤*/
                stringBuilder.append(" AND FR.config_id = ").append(param.getChartId());
            }
            // The permissionreport entry is appended right after the FR join, so it must be join
            // text that refers to FR, as permissionReport produces.
            if (sqlMap != null && sqlMap.containsKey("permissionreport")) {
                stringBuilder.append(sqlMap.get("permissionreport"));
            }
        }
        stringBuilder.append(" WHERE FT.FT_STATUS = 0 AND FT.DELETE_TYPE = 0 ");
        if (param.getModule() != null && "biaoge".equals(param.getModule().name())) {
            // Biaoge data counts only when its report has the stored status 'finshed', the same
            // literal that filterReport and filterFormColumnDataWhere map submit to.
            stringBuilder.append(" AND FR.STATUS='finshed' ");
        }
        stringBuilder.append(filterOtherModuleCondition(param, sqlMap));
        if (param.getDataColumn() != null) {
            // The keyword group starts false and adds one OR per searched column, so a row passes
            // if any listed column contains the keywords; with both lists empty it stays 1!=1 and
            // no row passes.
            stringBuilder.append(" AND ( 1!=1 ");
            /*增加数据列字段主数据里面的字段过滤*/
            if (param.getDataColumn().getColumnList() != null && param.getDataColumn().getColumnList().size() > 0) {
                int size = param.getDataColumn().getColumnList().size();
                for (int i = 0; i < size; i++) {
                    String s = param.getDataColumn().getColumnList().get(i);
                    stringBuilder.append(" OR ").append(FormFitSqlUtil.fitInstrFun(s, param.getKeywords())).append(") > 0 ");
                }
            }
            if (param.getDataColumn().getFieldList() != null && param.getDataColumn().getFieldList().size() > 0) {
                int size = param.getDataColumn().getFieldList().size();
                for (int i = 0; i < size; i++) {
                    String s = param.getDataColumn().getFieldList().get(i);
                    stringBuilder.append(" OR ").append(FormFitSqlUtil.fitInstrFun(s, param.getKeywords())).append(") > 0 ");
                }
            }
            stringBuilder.append(" ) ");
        }
        if (PhysicalTableDataUtils.isOracle()) {
            stringBuilder.append(" GROUP BY  to_char(").append(item.getColumnName()).append(") ");
        } else if (PhysicalTableDataUtils.isSqlServer()) {
            stringBuilder.append(" GROUP BY  cast(").append(item.getColumnName()).append(" as nvarchar(max)) ");
        } else {
            stringBuilder.append(" GROUP BY  ").append(item.getColumnName());
        }
        return stringBuilder.toString();
    }

    /**
     * 添加其它查询条件
     *
     * @param param
     * @param sqlMap
     * @return
     */
    public static String filterOtherModuleCondition(FormDataStatSearchParam param, Map<String, String> sqlMap) {
        StringBuilder stringBuilder = new StringBuilder();
        if (param.getHasContent()) {
            stringBuilder.append(" AND ( ");
            if ("and".equals(param.getCondition())) {
                stringBuilder.append(" 1 = 1 ");
            } else if ("or".equals(param.getCondition())) {
                stringBuilder.append(" 1 != 1 ");
            }
            stringBuilder.append(filterOtherModule(param, sqlMap));
            stringBuilder.append(" ) ");
        }
        return stringBuilder.toString();
    }

    /**
     * 其它模块查询条件
     *
     * @param param
     * @param sqlMap
     * @return
     */
    private static String filterOtherModule(FormDataStatSearchParam param, Map<String, String> sqlMap) {
        // Chooses the condition source by module: filterReport for biaoge and formreport, the
        // sqlMap entry filterflow for workflow, and the entry otherModule for any other module. A
        // null module or a missing map entry yields an empty string. Map entries are appended as
        // they are, so they must begin with a connective the way filterReport's clauses do.
        StringBuilder stringBuilder = new StringBuilder();
        if (param.getModule() != null) {
            if (param.getModule().equals(ModuleSource.biaoge) || param.getModule().equals(ModuleSource.formreport)) {
                stringBuilder.append(filterReport(param));
            } else if (param.getModule().equals(ModuleSource.workflow)) {
                if (sqlMap != null && sqlMap.containsKey("filterflow")) {
                    stringBuilder.append(sqlMap.get("filterflow"));
                }
            } else {
                if (sqlMap != null && sqlMap.containsKey("otherModule")) {
                    stringBuilder.append(sqlMap.get("otherModule"));
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 各物理表的统计结果用 UNION ALL 拼接
     *
     * @param param
     * @param sqlMap
     * @return
     */
    public static String numberDataStatUnionAllPhysical(FormDataStatSearchParam param, Map<String, String> sqlMap) {
        // Runs numberDataStatPhysical once per physical table, passing the list position as alias
        // index, so the first table is FT0 and the second FT1, and joins the results with UNION
        // ALL. A null or empty table list gives an empty string. Each branch groups by its own
        // create time, so the union can hold several rows for the same time bucket, one per table.
        StringBuilder stringBuilder = new StringBuilder();
        if (param.getPhysicalTables() != null && param.getPhysicalTables().size() > 0) {
            for (int i = 0; i < param.getPhysicalTables().size(); i++) {
                FormTable formTable = param.getPhysicalTables().get(i);
                stringBuilder.append(numberDataStatPhysical(param, sqlMap, formTable, i));
                if (i < param.getPhysicalTables().size() - 1) {
                    stringBuilder.append(" UNION ALL ");
                }
            }
        }
        return stringBuilder.toString();
    }


    /**
     * 按创建时间统计数据，需要修改注意
     *
     * @param param
     * @param sqlMap
     * @param item
     * @param index
     * @return
     */
    public static String numberDataStatPhysical(FormDataStatSearchParam param, Map<String, String> sqlMap, FormTable item, int index) {
        // Sums each physical field per create-time bucket for one table. The inner CTE query
        // selects the bucket and one column per field of param.getPhysicalFields(), named
        // tempContent plus column name; the outer query sums those columns grouped by bucket.
        // Every field appears in every table's branch, so UNION ALL branches line up column for
        // column. param.getPhysicalFields() must be non-null, since the first loop reads it
        // without a check.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" SELECT createtime");
        // 统计总数，图表内
        for (int i = 0; i < param.getPhysicalFields().size(); i++) {
            FormTableField formTableField = param.getPhysicalFields().get(i);
            String tempContent = formTableField.getTempContent();
            String columnName = formTableField.getColumnName();
            // The outer SUM reads the inner alias, which is tempContent and column name joined
            // with nothing between, for example ft0 and amount give ft0amount.
            stringBuilder.append(" ,SUM(")
                    .append(tempContent)
                    .append(columnName)
                    .append(")  ")
                    .append(tempContent)
                    .append(columnName);
        }
        stringBuilder.append(" FROM (");
        // Turns CREATE_TIME into 'yyyy-mm-dd hh:mi:ss' text and keeps its first formatType
        // characters, so formatType picks the bucket: 4 keeps the year, 7 year and month, 10 the
        // whole date. SQL Server style 120 gives the same text layout; the last branch takes LEFT
        // of the raw column.
        if (FormFitSqlUtil.isOracle() || FormFitSqlUtil.isPostGresql()) {
            stringBuilder.append(" SELECT substr(to_char(FT")
                    .append(index)
                    .append(".CREATE_TIME,'yyyy-mm-dd HH24:MI:SS'),1,")
                    .append(param.getFormatType())
                    .append(") AS createtime ");
        } else if (FormFitSqlUtil.isSqlServer()) {
            stringBuilder.append(" SELECT left(convert(varchar(100),FT")
                    .append(index)
                    .append(".CREATE_TIME,120),")
                    .append(param.getFormatType())
                    .append(") AS createtime ");
        } else {
            stringBuilder.append(" SELECT LEFT(FT")
                    .append(index)
                    .append(".CREATE_TIME,")
                    .append(param.getFormatType())
                    .append(") AS createtime ");
        }
        if (param.getPhysicalFields() != null && param.getPhysicalFields().size() > 0) {
            // 值为空的默认值
            int size = param.getPhysicalFields().size();
            for (int i = 0; i < size; i++) {
                FormTableField formTableField = param.getPhysicalFields().get(i);
                String tempContent = formTableField.getTempContent();
                String columnName = formTableField.getColumnName();
                // Only fields whose tempContent equals ft plus this table's index, ignoring case,
                // read a value, with null read as 0; fields of other tables are selected as a
                // constant 0. Example at index 1 with fields on ft0 and ft1: ft0's column is 0 AS
                // ft0..., ft1's is COALESCE(ft1.col ,0). This relies on tempContent using the same
                // ft numbering as the index passed in.
                if (tempContent.equalsIgnoreCase("ft" + index)) {
                    stringBuilder.append(" ,COALESCE(").append(tempContent).append(".").append(columnName).append(" ,0) AS ").append(tempContent).append(columnName);
                } else {
                    stringBuilder.append(" ,0 AS ").append(tempContent).append(columnName);
                }
            }
        }
        stringBuilder.append(" FROM ");
        // The index-suffixed alias here is the one the select list above refers to.
        stringBuilder.append(item.getTableName()).append(" FT").append(index);
        if (param.getFieldIdSet() != null && param.getFieldIdSet().size() > 0) {
            // Unlike the INNER JOIN in getChooseVotes, a table row without a match in FD is not
            // dropped by this join.
            stringBuilder.append(" LEFT JOIN ( ").append(filterFormColumnDataPhysical(param, sqlMap)).append(" ) FD ");
            stringBuilder.append(" ON FT").append(index).append(".FORM_DATA_ID = FD.ID");
        }
        // Biaoge reports are LEFT joined as FR, so rows without a report stay, while workflow rows
        // must have a live flow request.
        if (param.getModule() != null && "biaoge".equals(param.getModule().name())) {
            stringBuilder.append(" LEFT JOIN FORMDATA_REPORT FR ON FR.FORM_DATA = FT")
                    .append(index)
                    .append(".FORM_DATA_ID ");
            if (sqlMap != null && sqlMap.containsKey("permissionreport")) {
                stringBuilder.append(sqlMap.get("permissionreport"));
            }
        } else if (param.getModule() != null && "workflow".equals(param.getModule().name())) {
            stringBuilder.append(" INNER JOIN flow_request FR ON FR.FORM_DATA = FT").append(index).append(".FORM_DATA_ID AND FR.LAST_PATH IS NOT NULL AND FR.IS_DELETE = 0 ");
        }
        stringBuilder.append(" WHERE FT").append(index).append(".FT_STATUS = 0");
        stringBuilder.append(filterOtherModuleCondition(param, sqlMap));
        // The tenant key is quoted and appended as given.
        if (param.getTenantKey() != null) {
            stringBuilder.append(" AND FT").append(index).append(".TENANT_KEY='").append(param.getTenantKey()).append("'");
        }
        stringBuilder.append(" ) CTE ");
        stringBuilder.append(" GROUP BY CTE.CREATETIME ");
        return stringBuilder.toString();
    }


    /**
     * 明细数据
     *
     * @param param
     * @return
     */
    public static String formDataDetailPhysical(FormDataStatSearchParam param) {
        // Builds the table-and-join part of a FROM clause over all physical tables, aliasing the
        // table at position i as FT i, and returns an empty string when there are none. With join
        // type FIRST the first table stands alone and each later one is LEFT joined to FT0 by
        // FORM_DATA_ID. Otherwise every table, the first included, is joined with the given type
        // to FR.FORM_DATA for biaoge or to FD.ID for other modules, so the caller must already
        // have FR or FD before this text. A null or empty join type means LEFT.
        StringBuilder sb = new StringBuilder();
        if (param.getPhysicalTables() != null && param.getPhysicalTables().size() > 0) {
            String joinType = "LEFT";
            if (param.getJoinType() != null && param.getJoinType().length() > 0) {
                // INNER RIGHT LEFT
                joinType = param.getJoinType();
            }
            if ("FIRST".equals(joinType)) {
                joinType = "LEFT";
                for (int i = 0; i < param.getPhysicalTables().size(); i++) {
                    FormTable nameRel = param.getPhysicalTables().get(i);
                    if (i == 0) {
                        sb.append(" ").append(nameRel.getTableName()).append("  FT").append(i);
                    } else {
                        // Putting FT_STATUS = 0 in the ON clause of the left join drops inactive
                        // rows of the later tables without dropping the FT0 row they belong to.
                        sb.append(" ").append(joinType).append(" JOIN ").append(nameRel.getTableName()).append("  FT").append(i).append(" ON FT").append(i).append(".FORM_DATA_ID = FT0").append(".FORM_DATA_ID ").append(" AND FT").append(i).append(".FT_STATUS = 0");
                    }
                }
            } else {
                // Only biaoge links to FR; formreport and all other modules link to FD.
                boolean isFormreport = param.getModule() != null && param.getModule().equals(ModuleSource.biaoge);
                for (int i = 0; i < param.getPhysicalTables().size(); i++) {
                    FormTable nameRel = param.getPhysicalTables().get(i);
                    if (isFormreport) {
                        sb.append(" ").append(joinType).append(" JOIN ").append(nameRel.getTableName()).append("  FT").append(i).append(" ON FT").append(i).append(".FORM_DATA_ID = FR.FORM_DATA ").append(" AND FT").append(i).append(".FT_STATUS = 0");
                    } else {
                        sb.append(" ").append(joinType).append(" JOIN ").append(nameRel.getTableName()).append("  FT").append(i).append(" ON FT").append(i).append(".FORM_DATA_ID = FD.ID ").append(" AND FT").append(i).append(".FT_STATUS = 0");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 物理表字段查询条件
     *
     * @param param
     * @return
     */
    public static String filterFormColumnDataWhere(FormDataStatSearchParam param, Map<String, String> sqlMap) {
        // Builds the WHERE text, without the WHERE word, for the FD subquery: 1=1, then deletion
        // and report-status rules, then one group holding module conditions and field filters
        // joined by the condition word, then the link-table SQL rewritten to FT0.
        // param.getCondition() must be non-null since it is trimmed. For biaoge, FR must be joined
        // as FORMDATA_REPORT, which filterFormColumnDataPhysical does.
        StringBuilder sb = new StringBuilder();
        sb.append(" 1=1 ");
        // Only when physical tables exist and no use case is set are rows limited to DELETE_TYPE 0
        // or 1 on the first table.
        if (CollectionUtils.isNotEmpty(param.getPhysicalTables()) && StringUtils.isEmpty(param.getUseCase())) {
            // 正常状态的数据
            sb.append(" AND FT0.DELETE_TYPE IN (0,1) ");
        }
        if (param.getModule() != null && param.getModule().equals(ModuleSource.biaoge)) {
            sb.append(" AND FR.FORM_ID = ").append(param.getFormId());
            if (CollectionUtils.isNotEmpty(param.getNewStatus())) {
                sb.append(" AND (");
                for (int i = 0; i < param.getNewStatus().size(); i++) {
                    String newStatus = param.getNewStatus().get(i);
                    if (i > 0) {
                        sb.append(" OR ");
                    }
                    if ("submit".equalsIgnoreCase(newStatus)) {
                        sb.append("   FR.STATUS= 'finshed' ");
                    } else if ("temporary".equalsIgnoreCase(newStatus)) {
                        sb.append("   FR.STATUS= 'todo' ");
                    } else {
                        sb.append("   FR.STATUS= '").append(newStatus).append("' ");
                    }
                }
                sb.append(") ");
            } else {
                sb.append("  AND (FR.STATUS = 'finshed' OR (FR.STATUS = 'todo' AND FR.REPORTER = '").append(param.getEmployeeId()).append("'))  ");
            }
            sb.append(" AND FR.IS_DELETE = 0 ");
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" AND (");
        // Unlike filterOtherModuleCondition, the word is trimmed and compared ignoring case, and
        // anything other than and is treated as or.
        if ("and".equalsIgnoreCase(param.getCondition().trim())) {
            stringBuilder.append("  1=1 ");
        } else {
            stringBuilder.append("  1!=1 ");
        }
        StringBuilder sbu = new StringBuilder();
        sbu.append(filterOtherModule(param, sqlMap));
        sbu.append(filterPhysicalTableField(param));
        // When neither module nor field filters produce text, the group is left out entirely
        // instead of being appended empty, because an 'or' seed of 1!=1 alone would reject every
        // row; the link-table SQL is still added.
        if (sbu.toString().trim().length() == 0) {
            if (StringUtils.isNotEmpty(param.getLinkTableSearchSql())) {
                sb.append(changeFdToFt(param.getLinkTableSearchSql()));
            }
            return sb.toString();
        }
        stringBuilder.append(sbu);
        stringBuilder.append(" )");
        sb.append(stringBuilder);

        // 当使用物理表查询时，把这个条件转换下
        if (StringUtils.isNotEmpty(param.getLinkTableSearchSql())) {
            sb.append(changeFdToFt(param.getLinkTableSearchSql()));
        }
        return sb.toString();
    }

    /**
     * Rewrites SQL written against the FD alias so it runs against the first physical table. FD.ID
     * becomes FT0.FORM_DATA_ID before the general FD. prefix is renamed, since the physical table
     * keys form data by FORM_DATA_ID; the other order would turn FD.ID into FT0.ID. Only upper- or
     * lower-case references preceded by a space are rewritten: ' AND FD.ID = 5 AND FD.X = 1'
     * becomes ' AND FT0.FORM_DATA_ID = 5 AND FT0.X = 1', while '(FD.ID' stays. Null or empty input
     * gives an empty string.
     */
    public static String changeFdToFt(String fdSql) {
        if (StringUtils.isEmpty(fdSql)) {
            return "";
        }
        return fdSql.replace(" FD.ID", " FT0.FORM_DATA_ID")
                .replace(" fd.id", " FT0.FORM_DATA_ID")
                .replace(" FD.", " FT0.")
                .replace(" fd.", " FT0.");
    }

    /**
     * Builds ' AND ( seed <field filters> ) ' from main and sub-form filters only, without module
     * conditions. With no field filters it returns a single space, so callers can append the
     * result unconditionally. The seed follows filterFormColumnDataWhere: 1=1 for and, ignoring
     * case, 1!=1 otherwise; getCondition must be non-null.
     */
    public static String filterFormDataList(FormDataStatSearchParam param) {
        StringBuilder sb = new StringBuilder();
        sb.append("  AND ( ");
        if ("and".equalsIgnoreCase(param.getCondition().trim())) {
            sb.append("  1=1 ");
        } else {
            sb.append("  1!=1 ");
        }
        String sql = filterPhysicalTableField(param);
        if (sql.trim().length() == 0) {
            return " ";
        }
        sb.append(sql);
        sb.append("  ) ");
        return sb.toString();
    }

    /**
     * 物理表字段查询结果
     *
     * @param param
     * @return
     */
    private static String filterPhysicalTableField(FormDataStatSearchParam param) {
        // Concatenates the predicates of main-form filters and then sub-form filters, each already
        // starting with the condition word, both using the same condition. Returns an empty string
        // when neither list has an item with a field id.
        StringBuilder stringBuilder = new StringBuilder();
        if (param.getMainFFormDatas() != null && param.getMainFFormDatas().size() > 0) {
            stringBuilder.append(subFilterFormDataPhysical(param.getMainFFormDatas(), param.getCondition()));
        }
        if (param.getSubFFormDatas() != null && param.getSubFFormDatas().size() > 0) {
            stringBuilder.append(subFilterFormDataPhysical(param.getSubFFormDatas(), param.getCondition()));
        }
        if (stringBuilder.length() == 0) {
            stringBuilder.append("");
        } else {
            return stringBuilder.toString();
        }
        return stringBuilder.toString();
    }

    /**
     * 字段查询的字段
     *
     * @param param
     * @return
     */
    public static String filterFormColumnDataPhysical(FormDataStatSearchParam param, Map<String, String> sqlMap) {
        // Builds the FD subquery: one row per form data id, FT0.FORM_DATA_ID AS ID, with optional
        // creator, create time and delete type columns, c_ sort columns and D_ data columns, taken
        // from the physical tables joined in FIRST mode and filtered by filterFormColumnDataWhere.
        // Unless noPhysicalAsFd is set, the result is wrapped as SELECT FD.* FROM ( ... ) FD. When
        // onlyMainPhysicalTable is true there is no GROUP BY, and the sort and data column
        // builders emit plain columns.
        StringBuilder sb = new StringBuilder();
        if (!param.isNoPhysicalAsFd()) {
            sb.append(" SELECT FD.* ");
            sb.append(" FROM (");
        }
        sb.append(" SELECT ");
        // Each optional column is taken with MAX because the query groups by FORM_DATA_ID, and
        // later joined tables can repeat a form data id across rows.
        if (Boolean.TRUE.equals(param.getNeedCreator())) {
            sb.append(" MAX(FT0.CREATOR) AS CREATOR, ");
        }
        if (Boolean.TRUE.equals(param.getNeedCreateTime())) {
            sb.append(" MAX(FT0.CREATE_TIME) AS CREATE_TIME, ");
        }
        if (Boolean.TRUE.equals(param.getNeedDeleteType())) {
            sb.append(" MAX(FT0.DELETE_TYPE) AS DELETE_TYPE, ");
        }
        // The id comes from the first table, the one every other table is joined to in FIRST mode.
        sb.append(" FT0.FORM_DATA_ID AS ID ");
        if (param.getOrderFormDataList() != null && param.getOrderFormDataList().size() > 0) {
            // 排序会从第一个物理表拿出这些字段，需要用max聚合
            sb.append(orderFormDataPhysical(param.getOrderFormDataList(), param.getOnlyMainPhysicalTable()));
        }
        if (param.getDataColumn() != null) {
            sb.append(formColumnData(param.getDataColumn(), param.getOnlyMainPhysicalTable()));
        }
        sb.append(" FROM ");
        // Sets the join type on the caller's parameter, not on a copy, so the value outlasts this
        // call.
        param.setJoinType("FIRST");
        sb.append(formDataDetailPhysical(param));
        if (param.getModule() != null) {
            // The biaoge and workflow joins bind FR to this form's report or flow request, so FR
            // is available to the conditions that follow.
            if (param.getModule().equals(ModuleSource.biaoge)) {
                sb.append(" INNER JOIN FORMDATA_REPORT FR ON FR.FORM_DATA = FT0.FORM_DATA_ID ").
                        append("AND FR.FORM_ID = ").append(param.getFormId());
            } else if (param.getModule().equals(ModuleSource.workflow)) {
                sb.append(" INNER JOIN FLOW_REQUEST FR ON FR.FORM_DATA=FT0.FORM_DATA_ID ")
                        .append("AND FR.FORM_ID = ").append(param.getFormId());
            }

        }
        sb.append("  WHERE ");
        sb.append(filterFormColumnDataWhere(param, sqlMap));
        // Without grouping, each joined row is its own result row, so a form data id can repeat
        // when more than one table is joined.
        if (param.getOnlyMainPhysicalTable() == null || !param.getOnlyMainPhysicalTable()) {
            sb.append("   GROUP BY    FT0.FORM_DATA_ID ");
        }
        if (!param.isNoPhysicalAsFd()) {
            sb.append(" ) FD ");
        }
        return sb.toString();
    }


    /**
     * 物理表子组件拼接查询
     *
     * @param list
     * @param condition
     * @return
     */
    public static String subFilterFormDataPhysical(List<FilterFormData> list, String condition) {
        // Concatenates itemFilterFormDataPhysical for each filter that has a field id, all with
        // the same condition word; filters with an empty field id are skipped. The list must be
        // non-null.
        StringBuilder sb = new StringBuilder();
        for (FilterFormData data : list) {
            if (StringUtils.isNotEmpty(data.getFieldId())) {
                sb.append(itemFilterFormDataPhysical(data, condition));
            }
        }
        return sb.toString();
    }

    /**
     * 物理表组件拼接查询
     *
     * @param item
     * @param condition
     * @return
     */
    public static String itemFilterFormDataPhysical(FilterFormData item, String condition) {
        // Turns one filter into SQL that starts with the condition word and then a predicate on
        // item.getFieldId(), which by now is a qualified column such as FT0.name from
        // convertPhysicalFilterData. The branch is picked first by the null and notnull terms,
        // then by component key (date interval, date, number-like, time, combo select), then by
        // whether ids, a single content or a content list is given. Values go into quoted
        // literals; numbers pass through FormDataSearchSqlUtils.numberLiteral and content lists
        // through escapeText.
        StringBuilder sb = new StringBuilder();
        String content = item.getContent();
        String endContent = item.getEndContent();
        String term = item.getTerm();
        String fieldId = item.getFieldId();
        // A null condition becomes empty, so the predicate is appended without a connective.
        condition = condition == null ? "" : condition;
        // True only for fields whose index type is FULLTEXT; it enables the MATCH ... AGAINST
        // forms used below on MySQL.
        boolean isFullText = item.getFieldIndexType() != null && "FULLTEXT".equals(item.getFieldIndexType().name());
        sb.append(" ");
        if ("null".equals(term)) {
            sb.append(condition);
            // null 里面包含 ''也可算
            if (PhysicalTableDataUtils.isOracle()) {
                sb.append("  ").append(item.getFieldId()).append(" IS NULL  ");
            } else {
                sb.append(" ( ").append(item.getFieldId()).append(" IS NULL OR CAST(").append(item.getFieldId()).append(" AS VARCHAR(100) ) = '' ) ");
            }
        } else if ("notnull".equals(term)) {
            sb.append(condition);
            if (PhysicalTableDataUtils.isOracle()) {
                sb.append("  ").append(item.getFieldId()).append(" IS NOT NULL  ");
            } else if (!ComponentConfig.isNumberComponent(item.getComponentKey()) && !ComponentType.Switch.name().equalsIgnoreCase(item.getComponentKey())) {
                sb.append(" ( ").append(item.getFieldId()).append(" IS NOT NULL AND ").append(item.getFieldId()).append("<>'' )  ");
            } else {
                sb.append(" ( ").append(item.getFieldId()).append(" IS NOT NULL )");
            }
        } else if (ComponentType.DateInterval.name().equalsIgnoreCase(item.getComponentKey()) && "intersection".equalsIgnoreCase(term)) {
            // Needs two child fields, the interval's start and end columns; with fewer, nothing is
            // appended, not even the condition word. The four tests together are true whenever the
            // searched range and the stored range overlap, including when either lies wholly
            // inside the other.
            if (item.getChildren() != null && item.getChildren().size() > 1) {
                sb.append(condition);
                // 查询区间与子表单单位时间存在重合 （check in and check out）
                // （开始time between 开始 and 结束）or （结束ine between 开始 and 结束） any(开始,结束) between 开始 and 结束
                String startFieldId = item.getChildren().get(0).getFieldId();
                String endFieldId = item.getChildren().get(1).getFieldId();
                sb.append(" (").append(startFieldId).append(" between  '").append(content).append("' and '").append(endContent).append("' ");
                sb.append(" OR ").append(endFieldId).append(" between  '").append(content).append("' and '").append(endContent).append("' ");
                sb.append(" OR '").append(content).append("' between ").append(startFieldId).append(" and  ").append(endFieldId);
                sb.append(" OR '").append(endContent).append("' between ").append(startFieldId).append(" and  ").append(endFieldId).append(" ) ");
            }
        } else if ("DateComponent".equals(item.getComponentKey())) {
            sb.append(condition);
            sb.append(" ( ");
            // eq covers the whole day as the half-open range from content up to
            // PhysicalTableDataUtils.getNextDate(content, 1), so values with a time part on that
            // day match; neq keeps values before content or after that next date.
            if ("eq".equalsIgnoreCase(term)) {
                sb.append(" (").append(fieldId).append(" >= '").append(content).append("' and ").append(fieldId).append(" < '").append(PhysicalTableDataUtils.getNextDate(content, 1)).append("' ) ");
            } else if ("neq".equalsIgnoreCase(term)) {
                sb.append(" (").append(fieldId).append(" < '").append(content).append("' or ").append(fieldId).append(" > '").append(PhysicalTableDataUtils.getNextDate(content, 1)).append("' ) ");
            } else if ("gt".equalsIgnoreCase(term)) {
                sb.append(" (").append(fieldId).append(" > '").append(content).append("' AND ").append(fieldId).append(" IS NOT NULL) ");
            } else if ("ge".equalsIgnoreCase(term)) {
                sb.append(" (").append(fieldId).append(" >= '").append(content).append("' AND ").append(fieldId).append(" IS NOT NULL) ");
            } else if ("lt".equalsIgnoreCase(term)) {
                sb.append(" (").append(fieldId).append(" < '").append(content).append("' AND ").append(fieldId).append(" IS NOT NULL) ");
            } else if ("le".equalsIgnoreCase(term)) {
                sb.append(" (").append(fieldId).append(" <= '").append(content).append("' AND ").append(fieldId).append(" IS NOT NULL) ");
            } else {
                // 日期介于多个时间段
                if (StringUtils.isNotEmpty(item.getContent())) {
                    // The fallback range uses content as inclusive start and endContent as
                    // inclusive end; either side may be missing, and AND is written only when both
                    // exist.
                    sb.append(" (").append(item.getFieldId()).append(">= '").append(content).append("' AND ").append(item.getFieldId()).append(" IS NOT NULL)  ");
                }
                if (StringUtils.isNotEmpty(item.getEndContent())) {
                    if (StringUtils.isNotEmpty(item.getContent())) {
                        sb.append(" AND ");
                    }
                    sb.append(" (").append(item.getFieldId()).append("<= '").append(endContent).append("' AND ").append(item.getFieldId()).append(" IS NOT NULL)");
                }
            }
            sb.append(" ) ");
        } else if ("NumberComponent".equals(item.getComponentKey())
                || "Money".equals(item.getComponentKey())
                || "Monitor".equals(item.getComponentKey())
                || "Raty".equals(item.getComponentKey())
                || "ProgressBar".equals(item.getComponentKey())) {

            sb.append(condition);
            sb.append(" ( ");
            // term must not be null here, since switching on a null String throws
            // NullPointerException; the same holds for the time and content switches below.
            switch (term) {
                case "eq" -> {
                    sb.append(" ").append(fieldId).append(" = ").append(FormDataSearchSqlUtils.numberLiteral(content)).append("*1   ");
                }
                case "neq" -> {
                    sb.append(" ").append(fieldId).append(" <> ").append(FormDataSearchSqlUtils.numberLiteral(content)).append("*1   ");
                }
                case "gt" -> {
                    sb.append(" ").append(fieldId).append(" > ").append(FormDataSearchSqlUtils.numberLiteral(content)).append("*1   ");
                }
                case "ge" -> {
                    sb.append(" ").append(fieldId).append(" >= ").append(FormDataSearchSqlUtils.numberLiteral(content)).append("*1   ");
                }
                case "lt" -> {
                    sb.append(" ").append(fieldId).append(" < ").append(FormDataSearchSqlUtils.numberLiteral(content)).append("*1   ");
                }
                case "le" -> {
                    sb.append(" ").append(fieldId).append(" <= ").append(FormDataSearchSqlUtils.numberLiteral(content)).append("*1   ");
                }
                // Any other term is read as a range: content is the inclusive lower bound and
                // endContent the inclusive upper bound, each used only when non-null. Example:
                // content 10 and endContent 20 give fieldId>=10*1 AND fieldId<=20*1 when
                // numberLiteral returns the digits unchanged.
                default -> {
                    if (item.getContent() != null) {
                        sb.append(" ").append(item.getFieldId()).append(">=").append(FormDataSearchSqlUtils.numberLiteral(item.getContent())).append("*1 ");
                    }
                    if (item.getEndContent() != null) {
                        if (item.getContent() != null) {
                            sb.append(" AND ");
                        }
                        sb.append(" ").append(item.getFieldId()).append("<=").append(FormDataSearchSqlUtils.numberLiteral(item.getEndContent())).append("*1  ");
                    }
                }
            }
            sb.append(" ) ");
        } else if ("TimeComponent".equals(item.getComponentKey())) {
            sb.append(condition);
            sb.append(" ( ");
            // When ids are given, each non-null time is compared with the same operator and the
            // comparisons are joined by AND; content is used only when there are no ids. The
            // comparison text comes from FormFitSqlUtil.fitTimeComponentCompare.
            List<String> ids = item.getIds();
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    String time = ids.get(i);
                    if (time != null) {
                        switch (term) {
                            case "eq" -> {
                                sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " = ", time));
                            }
                            case "neq" -> {
                                sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " <> ", time));
                            }
                            case "gt" -> {
                                sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " > ", time));
                            }
                            case "ge" -> {
                                sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " >= ", time));
                            }
                            case "lt" -> {
                                sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " < ", time));
                            }
                            case "le" -> {
                                sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " <= ", time));
                            }
                        }
                        if (i < ids.size() - 1) {
                            sb.append(" AND ");
                        }
                    }
                }
            } else {
                switch (term) {
                    case "eq" -> {
                        sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " = ", content));
                    }
                    case "neq" -> {
                        sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " <> ", content));
                    }
                    case "gt" -> {
                        sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " > ", content));
                    }
                    case "ge" -> {
                        sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " >= ", content));
                    }
                    case "lt" -> {
                        sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " < ", content));
                    }
                    case "le" -> {
                        sb.append(FormFitSqlUtil.fitTimeComponentCompare(fieldId, " <= ", content));
                    }
                    // The default range uses content and endContent inclusively, like the number
                    // branch.
                    default -> {
                        if (item.getContent() != null) {
                            sb.append(FormFitSqlUtil.fitTimeComponentCompare(item.getFieldId(), " >= ", item.getContent()));
                        }
                        if (item.getEndContent() != null) {
                            if (item.getContent() != null) {
                                sb.append(" AND ");
                            }
                            sb.append(FormFitSqlUtil.fitTimeComponentCompare(item.getFieldId(), " <= ", item.getEndContent()));
                        }
                    }
                }
            }
            sb.append(" ) ");
        } else {
            // Combo select filters hold one child filter per sub-field. eq matches when any id of
            // any child is contained in that child's column, with OR at both levels; neq needs
            // every id to be absent, with AND at both levels. COALESCE turns a null column into ''
            // so the contains test yields a number.
            if ("ComboSelect".equals(item.getComponentKey())) {
                if ("eq".equals(item.getTerm())) {
                    sb.append(" ").append(condition).append(" ");
                    if (item.getChildren() != null && item.getChildren().size() > 0) {
                        sb.append(" ( ");
                        for (int i = 0; i < item.getChildren().size(); i++) {
                            FilterFormData children = item.getChildren().get(i);
                            if (children.getIds() != null && children.getIds().size() > 0) {
                                sb.append(" ( ");
                                for (int j = 0; j < children.getIds().size(); j++) {
                                    String oId = children.getIds().get(j);
                                    // 判断是否是mysql全文索引
                                    if (isFullText && oId.trim().length() >= 4 && FormFitSqlUtil.isMysql()) {
                                        // 英文和中文都用
                                        String o = oId.replaceAll("-", " +");
                                        // On MySQL with a full-text column and an id of at least
                                        // four characters, hyphens become ' +', so 'ab-cd' turns
                                        // into the boolean-mode search '+ab +cd', requiring every
                                        // part; in this branch both the MATCH result and the instr
                                        // result are compared with <=0.
                                        sb.append(" (MATCH(").append(children.getFieldId()).append(")").append(" ").append(" AGAINST('+").append(o).append("' IN BOOLEAN MODE ) <=0 ")
                                                .append(" AND ").append(FormFitSqlUtil.fitInstrFun("COALESCE(" + children.getFieldId() + ",'')", oId)).append(")<=0) ");
                                    } else {
                                        // A positive position means the child column contains the
                                        // id.
                                        sb.append(FormFitSqlUtil.fitInstrFun("COALESCE(" + children.getFieldId() + ",'')", oId)).append(")>0 ");
                                    }
                                    if (j < children.getIds().size() - 1) {
                                        sb.append(" OR ");
                                    }
                                }
                                sb.append(" ) ");
                            }
                            if (i < item.getChildren().size() - 1) {
                                sb.append(" OR ");
                            }
                        }
                        sb.append(" ) ");
                    }
                } else if ("neq".equals(item.getTerm())) {
                    sb.append(" ").append(condition).append(" ");
                    if (item.getChildren() != null && item.getChildren().size() > 0) {
                        sb.append(" ( ");
                        for (int i = 0; i < item.getChildren().size(); i++) {
                            FilterFormData children = item.getChildren().get(i);
                            if (children.getIds() != null && children.getIds().size() > 0) {
                                sb.append(" ( ");
                                for (int j = 0; j < children.getIds().size(); j++) {
                                    String oId = children.getIds().get(j);
                                    // 判断是否是mysql全文索引
                                    if (isFullText && oId.trim().length() >= 4 && FormFitSqlUtil.isMysql()) {
                                        // 中文优化
                                        String o = oId.replaceAll("-", " +");
                                        sb.append(" (MATCH(").append(children.getFieldId()).append(")").append(" ").append(" AGAINST('+").append(o).append("' IN BOOLEAN MODE ) <=0 ")
                                                .append(" AND ").append(FormFitSqlUtil.fitInstrFun("COALESCE(" + children.getFieldId() + ",'')", oId)).append(")<=0) ");
                                    } else {
                                        sb.append(FormFitSqlUtil.fitInstrFun("COALESCE(" + children.getFieldId() + ",'')", oId)).append(")<=0 ");
                                    }
                                    if (j < children.getIds().size() - 1) {
                                        sb.append(" AND ");
                                    }
                                }
                                sb.append(" ) ");
                            }
                            if (i < item.getChildren().size() - 1) {
                                sb.append(" AND ");
                            }
                        }
                        sb.append(" ) ");
                    }
                }
            } else if (item.getIds() != null && item.getIds().size() > 0) {
                //组件中数大于1的都是多选的
                if (ComponentConfig.isAppendComponent(item.getComponentKey())) {
                    // Append components store several ids in one column. With custom filter SQL
                    // enabled and non-empty, eq becomes fieldId IN (that SQL); otherwise any id
                    // may match, joined by OR, using full-text search, plain equality for
                    // single-select fields, a whole-element test for ids under ten characters, or
                    // a contains test for longer ids.
                    if ("eq".equals(item.getTerm())) {
                        sb.append(" ").append(condition).append(" ");
                        if (item.getUseCustomFilterSql() && StringUtils.isNotEmpty(item.getCustomFilterSql())) {
                            // 直接使用sql筛选
                            sb.append(" ").append(fieldId).append(" IN ( ").append(item.getCustomFilterSql()).append(" ) ");
                        } else if (item.getIds() != null && item.getIds().size() > 0) {
                            sb.append(" ( ");
                            for (int i = 0; i < item.getIds().size(); i++) {
                                String oId = item.getIds().get(i);
                                // 判断是否是mysql全文索引
                                if (isFullText && oId.trim().length() >= 4 && FormFitSqlUtil.isMysql()) {
                                    // 中文优化
                                    String o = oId.replaceAll("-", " +");
                                    sb.append(" (MATCH(").append(fieldId).append(")").append(" ").append(" AGAINST('+").append(o).append("' IN BOOLEAN MODE ) ")
                                            .append(" AND ").append(FormFitSqlUtil.fitInstrFun(fieldId, oId)).append(")>0 ");
                                } else if (item.getSingleSelect() != null && item.getSingleSelect()) {
                                    // 单选就直接使用等于号，提高速度
                                    sb.append(" ").append(fieldId).append(" = '").append(oId).append("' ");
                                } else if (StringUtils.isNotEmpty(oId) && oId.length() < 10) {
                                    // 这里是兼容查询show,这种查询oId长度比较短
                                    String fieldIdStr = fieldId + "";
                                    // Short ids are matched as whole list elements by wrapping
                                    // both sides in commas: searching ',1,' in ',1,12,' finds id
                                    // 1, while ',1,' in ',12,' finds nothing. Oracle and
                                    // PostgreSQL build the wrapped column with ||, SQL Server with
                                    // + after a cast to nvarchar(max); other databases pass the
                                    // column unwrapped.
                                    if ("oracle".equalsIgnoreCase(DB_ID)||"postgresql".equalsIgnoreCase(DB_ID)) {
                                        fieldIdStr = "','||" + fieldId + "||','";
                                    } else if ("sqlserver".equalsIgnoreCase(DB_ID)) {
                                        fieldIdStr = "','+cast(" + fieldId + " as nvarchar(max))+','";
                                    }
                                    String oIdStr = "," + oId + ",";
                                    sb.append(FormFitSqlUtil.fitInstrFun(fieldIdStr, oIdStr)).append(")>0 ");
                                } else {
                                    sb.append(FormFitSqlUtil.fitInstrFun(fieldId, oId)).append(")>0 ");
                                }
                                if (i < item.getIds().size() - 1) {
                                    sb.append(" OR ");
                                }
                            }
                            sb.append(" ) ");
                        }
                    } else if ("neq".equals(item.getTerm())) {
                        // neq needs every id to be absent, joined by AND, and each test also
                        // accepts a NULL column, since a contains test on NULL gives no match.
                        sb.append(" ").append(condition).append(" ");
                        if (item.getUseCustomFilterSql() && StringUtils.isNotEmpty(item.getCustomFilterSql())) {
                            // 直接使用sql筛选
                            sb.append(" ( ").append(fieldId).append(" NOT IN ( ").append(item.getCustomFilterSql()).append(" )  ");
                            sb.append(" OR ").append(fieldId).append(" IS NULL )");
                        } else if (item.getIds() != null && item.getIds().size() > 0) {
                            sb.append(" ( ");
                            for (int i = 0; i < item.getIds().size(); i++) {
                                String oId = item.getIds().get(i);
                                // 判断是否是mysql全文索引
                                if (isFullText && oId.trim().length() >= 4 && FormFitSqlUtil.isMysql()) {
                                    // 中文优化
                                    String o = oId.replaceAll("-", " +");
                                    sb.append(" (MATCH(").append(fieldId).append(")").append(" ").append(" AGAINST('+").append(o).append("' IN BOOLEAN MODE )  <= 0")
                                            .append(" AND (").append(FormFitSqlUtil.fitInstrFun(fieldId, oId)).append(")<=0 ").append(") OR ").append(fieldId).append(" IS NULL )");
                                } else if (item.getSingleSelect() != null && item.getSingleSelect()) {
                                    // 单选就直接使用等于号，提高速度
                                    sb.append(" (").append(fieldId).append(" != '").append(oId).append("' ");
                                    sb.append(" OR ").append(fieldId).append(" IS NULL )");
                                } else if (StringUtils.isNotEmpty(oId) && oId.length() < 10) {
                                    // 这里是兼容查询show,这种查询oId长度比较短
                                    String fieldIdStr = fieldId + "";
                                    if ("oracle".equalsIgnoreCase(DB_ID)||"postgresql".equalsIgnoreCase(DB_ID)) {
                                        fieldIdStr = "','||" + fieldId + "||','";
                                    } else if ("sqlserver".equalsIgnoreCase(DB_ID)) {
                                        fieldIdStr = "','+cast(" + fieldId + " as nvarchar(max))+','";
                                    }
                                    String oIdStr = "," + oId + ",";
                                    sb.append(" ( ").append(FormFitSqlUtil.fitInstrFun(fieldIdStr, oIdStr)).append(")<=0 ");
                                    sb.append(" OR ").append(fieldId).append(" IS NULL )");
                                } else {
                                    sb.append(" ( ").append(FormFitSqlUtil.fitInstrFun(fieldId, oId)).append(")<=0 ");
                                    sb.append(" OR ").append(fieldId).append(" IS NULL )");
                                }
                                if (i < item.getIds().size() - 1) {
                                    sb.append(" AND ");
                                }
                            }
                            sb.append(" ) ");
                        }
                    }
                } else if ("eq".equals(item.getTerm())) {
                    // Oracle cascader columns are compared through to_char(substr(col,0,1000)),
                    // taking the first 1000 characters of a long text value as ordinary text so it
                    // can be compared with '='; other eq filters use plain equality, with any id
                    // matching.
                    if (ComponentType.Cascader.toString().equalsIgnoreCase(item.getComponentKey()) && "oracle".equalsIgnoreCase(DB_ID)) {
                        sb.append(" ").append(condition).append(" ");
                        if (item.getIds() != null && item.getIds().size() > 0) {
                            sb.append(" ( ");
                            for (int i = 0; i < item.getIds().size(); i++) {
                                String oId = item.getIds().get(i);
                                sb.append(" to_char(substr(").append(fieldId).append(",0,1000)) = '").append(oId).append("' ");
                                if (i < item.getIds().size() - 1) {
                                    sb.append(" OR ");
                                }
                            }
                            sb.append(" ) ");
                        }
                    } else {
                        sb.append(" ").append(condition).append(" ");
                        if (item.getIds() != null && item.getIds().size() > 0) {
                            sb.append(" ( ");
                            for (int i = 0; i < item.getIds().size(); i++) {
                                String oId = item.getIds().get(i);
                                sb.append(" ").append(fieldId).append(" = '").append(oId).append("' ");
                                if (i < item.getIds().size() - 1) {
                                    sb.append(" OR ");
                                }
                            }
                            sb.append(" ) ");
                        }
                    }
                } else if ("neq".equals(item.getTerm())) {
                    sb.append(" ").append(condition).append(" ");
                    if (item.getIds() != null && item.getIds().size() > 0) {
                        sb.append(" ( ");
                        // Every neq test here also accepts a NULL column, and the per-id tests are
                        // joined by AND, so a row passes only if it differs from all ids.
                        if (ComponentType.Switch.toString().equalsIgnoreCase(item.getComponentKey())) {
                            for (int i = 0; i < item.getIds().size(); i++) {
                                String oId = item.getIds().get(i);
                                sb.append("  (").append(fieldId).append(" <> '").append(oId).append("' or ").append(fieldId).append(" is null ) ");
                                if (i < item.getIds().size() - 1) {
                                    sb.append(" AND ");
                                }
                            }
                        } else if (ComponentType.Cascader.toString().equalsIgnoreCase(item.getComponentKey()) && "oracle".equalsIgnoreCase(DB_ID)) {
                            for (int i = 0; i < item.getIds().size(); i++) {
                                String oId = item.getIds().get(i);
                                sb.append("  (to_char(substr(").append(fieldId).append(",0,1000))<>'").append(oId).append("' OR ").append(fieldId).append(" is null) ");
                                if (i < item.getIds().size() - 1) {
                                    sb.append(" AND ");
                                }
                            }
                        } else {
                            for (int i = 0; i < item.getIds().size(); i++) {
                                String oId = item.getIds().get(i);
                                sb.append("  (COALESCE(").append(fieldId).append(",'')<>'").append(oId).append("' OR ").append(fieldId).append(" is null) ");
                                if (i < item.getIds().size() - 1) {
                                    sb.append(" AND ");
                                }
                            }
                        }
                        sb.append(" ) ");
                    }
                }
            } else {
                // Without ids, a single content is matched by term: eq and neq compare whole
                // values, like and notLike test whether the column contains content. Text-area
                // columns are cast with FormFitSqlUtil.fitCastToChar before comparing, and notLike
                // also keeps NULL columns. Content is inserted here as given, while the
                // content-list branch below escapes each value.
                if (content != null && content.length() > 0) {
                    sb.append(" ").append(condition);
                    switch (term) {
                        case "eq" -> {
                            if (ComponentConfig.isTextAreaComponent(item.getComponentKey())) {
                                // 解决Text类型比较
                                sb.append(" ").append(FormFitSqlUtil.fitCastToChar(fieldId)).append(" = '").append(content).append("' ");
                            } else {
                                sb.append(" ").append(fieldId).append(" = '").append(content).append("' ");
                            }
                        }
                        case "neq" -> {
                            if (ComponentConfig.isTextAreaComponent(item.getComponentKey())) {
                                // 解决Text类型比较
                                sb.append(" COALESCE(").append(FormFitSqlUtil.fitCastToChar(fieldId)).append(",'')<>'").append(content).append("' ").append(" AND ").append(fieldId).append(" IS NOT NULL ");
                            } else {
                                sb.append(" COALESCE(").append(fieldId).append(",'')<>'").append(content).append("' ").append(" AND ").append(fieldId).append(" IS NOT NULL ");
                            }
                        }
                        case "like" -> {
                            // 判断是否是mysql全文索引
                            if (isFullText && content.length() >= 4 && FormFitSqlUtil.isMysql()) {
                                // 中文优化
                                String o = content.replaceAll("-", " +");
                                sb.append(" (MATCH(").append(fieldId).append(")").append(" ").append(" AGAINST('+").append(o).append("' IN BOOLEAN MODE ) ").append(" AND ").append(FormFitSqlUtil.fitInstrFun(fieldId, content)).append(")>0 ");
                            } else {
                                sb.append(" ").append(FormFitSqlUtil.fitInstrFun(fieldId, content)).append(")>0 ");
                            }
                        }
                        case "notLike" -> {
                            // 判断是否是mysql全文索引
                            if (isFullText && content.length() >= 4 && FormFitSqlUtil.isMysql()) {
                                // 中文优化
                                String o = content.replaceAll("-", " +");
                                sb.append(" (MATCH(").append(fieldId).append(")").append(" ").append(" AGAINST('+").append(o).append("' IN BOOLEAN MODE ) ").append(" AND ( ").append(FormFitSqlUtil.fitInstrFun(fieldId, content)).append(")=0 or ").append(fieldId).append(" is null ) ");
                            } else {
                                sb.append(" ( ").append(FormFitSqlUtil.fitInstrFun(fieldId, content)).append(")=0 or ").append(fieldId).append(" is null ) ");
                            }
                        }
                    }
                } else if (item.getContents() != null && item.getContents().size() > 0) {
                    // With a list of contents each value is escaped with escapeText, and the tests
                    // are joined by AND for neq and notLike, so all must hold, and by OR for eq
                    // and like, so one is enough. Example: like with a and b gives ( contains a OR
                    // contains b ), each contains test written through fitInstrFun.
                    sb.append(" ").append(condition).append(" ( ");
                    for (int i = 0; i < item.getContents().size(); i++) {
                        String con = item.getContents().get(i);
                        switch (term) {
                            case "eq" -> {
                                sb.append(" ").append(fieldId).append(" = '").append(FormDataSearchSqlUtils.escapeText(con)).append("' ");
                            }
                            case "neq" -> {
                                sb.append(" COALESCE(").append(fieldId).append(",'')<>'").append(FormDataSearchSqlUtils.escapeText(con)).append("' ").append(" AND ").append(fieldId).append(" IS NOT NULL ");
                            }
                            case "like" -> {
                                // 判断是否是mysql全文索引
                                if (isFullText && con.trim().length() >= 4 && FormFitSqlUtil.isMysql()) {
                                    // 中文优化
                                    String o = FormDataSearchSqlUtils.escapeText(con).replaceAll("-", " +");
                                    sb.append(" (MATCH(").append(fieldId).append(")").append(" ").append(" AGAINST('+").append(o).append("' IN BOOLEAN MODE ) > 0 ").append(" AND  ").append(FormFitSqlUtil.fitInstrFun(fieldId, FormDataSearchSqlUtils.escapeText(con))).append(")>0 ");
                                } else {
                                    sb.append(" ").append(FormFitSqlUtil.fitInstrFun(fieldId, FormDataSearchSqlUtils.escapeText(con))).append(")>0 ");
                                }
                            }
                            case "notLike" -> {
                                // 判断是否是mysql全文索引
                                if (isFullText && con.trim().length() >= 4 && FormFitSqlUtil.isMysql()) {
                                    // 中文优化
                                    String o = FormDataSearchSqlUtils.escapeText(con).replaceAll("-", " +");
                                    sb.append(" (MATCH(").append(fieldId).append(")").append(" ").append(" AGAINST('+").append(o).append("' IN BOOLEAN MODE ) > 0 ").append(" AND ( ").append(FormFitSqlUtil.fitInstrFun(fieldId, FormDataSearchSqlUtils.escapeText(con))).append(")=0 or ").append(fieldId).append(" is null ) ");
                                } else {
                                    sb.append(" ( ").append(FormFitSqlUtil.fitInstrFun(fieldId, FormDataSearchSqlUtils.escapeText(con))).append(")=0 or ").append(fieldId).append(" is null )");
                                }
                            }
                        }
                        if (i < item.getContents().size() - 1) {
                            sb.append("neq".equals(term) || "notLike".equals(term) ? " AND " : " OR ");
                        }
                    }
                    sb.append(" ) ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 物理表排序字段
     *
     * @param orderFormDatas
     * @return
     */
    public static String orderFormDataPhysical(List<FilterFormData> orderFormDatas, Boolean onlyMainPhysicalTable) {
        // Adds one sort column per order filter that has both a field id and a tempContent, named
        // c_ plus tempContent; setFilterFormDataValue stores the form field id there, so the alias
        // is c_ and that id. Values are wrapped in MAX to fit the GROUP BY FORM_DATA_ID of
        // filterFormColumnDataPhysical unless onlyMainPhysicalTable is true. Number-like
        // components are multiplied by 1 to sort numerically, except on PostgreSQL; text on
        // Oracle, st or dm is cut to 1000 characters with to_char(substr(...)). Each column starts
        // with a comma, as it follows the ID column.
        StringBuilder stringBuilder = new StringBuilder();
        // Oracle and PostgreSQL are detected from Mockdbtype, while st and dm are read from
        // WeaDatabaseIdProvider.databaseId.
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        if (orderFormDatas != null && orderFormDatas.size() > 0) {
            for (FilterFormData data : orderFormDatas) {
                if (StringUtils.isNotEmpty(data.getFieldId()) && StringUtils.isNotEmpty(data.getTempContent())) {
                    if ("NumberComponent".equals(data.getComponentKey())
                            || "Money".equals(data.getComponentKey())
                            || "Monitor".equals(data.getComponentKey())
                            || "Raty".equals(data.getComponentKey())
                            || "ProgressBar".equals(data.getComponentKey())) {
                        if ("postgresql".equalsIgnoreCase(databaseId)) {
                            // pgsql这里不能用*1作为排序
                            if (onlyMainPhysicalTable != null && onlyMainPhysicalTable) {
                                stringBuilder.append(",(").append(data.getFieldId()).append(") AS c_").append(data.getTempContent());
                            } else {
                                stringBuilder.append(",MAX(").append(data.getFieldId()).append(") AS c_").append(data.getTempContent());
                            }
                            continue;
                        }
                        if (onlyMainPhysicalTable != null && onlyMainPhysicalTable) {
                            stringBuilder.append(",(").append(data.getFieldId()).append("*1) AS c_").append(data.getTempContent());
                        } else {
                            stringBuilder.append(",MAX(").append(data.getFieldId()).append("*1) AS c_").append(data.getTempContent());
                        }
                    } else {
                        if (onlyMainPhysicalTable != null && onlyMainPhysicalTable) {
                            if ("oracle".equalsIgnoreCase(databaseId) || "st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId) ||
                                    "dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                                stringBuilder.append(",(to_char(substr(").append(data.getFieldId()).append(",0,1000))) AS c_").append(data.getTempContent());
                            } else {
                                stringBuilder.append(",(").append(data.getFieldId()).append(") AS c_").append(data.getTempContent());
                            }
                        } else {
                            if ("oracle".equalsIgnoreCase(databaseId) || "st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)||
                                    "dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                                stringBuilder.append(",MAX(to_char(substr(").append(data.getFieldId()).append(",0,1000))) AS c_").append(data.getTempContent());
                            } else {
                                stringBuilder.append(",MAX(").append(data.getFieldId()).append(") AS c_").append(data.getTempContent());
                            }
                        }
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 物理表数据列字段
     *
     * @param dataColumn
     * @return
     */
    public static String formColumnData(FormDataColumnQuery dataColumn, Boolean onlyMainPhysicalTable) {
        // Adds one D_<field id> column per requested field id, in the order of
        // dataColumn.getFieldList(), taking the value from the FormTableField whose form field id
        // matches. The value reference is tempContent and column name joined with nothing between,
        // the naming numberDataStatPhysical uses for its aliases. Ids without a match add nothing,
        // and an empty formTableFields list gives an empty string. MAX is used unless
        // onlyMainPhysicalTable is true, for the same grouping reason as in orderFormDataPhysical.
        StringBuilder stringBuilder = new StringBuilder();
        if (dataColumn != null && dataColumn.getFieldList() != null && dataColumn.getFieldList().size() > 0) {
            List<FormTableField> formTableFields = dataColumn.getFormTableFields();
            if (CollectionUtils.isEmpty(formTableFields)) {
                return "";
            }
            for (String field : dataColumn.getFieldList()) {
                formTableFields.forEach(tableField -> {
                    if (tableField.getFormField().getId().toString().equals(field)) {
                        if (onlyMainPhysicalTable != null && onlyMainPhysicalTable) {
                            stringBuilder.append(",(").append(tableField.getTempContent()).append(tableField.getColumnName()).append(")  D_").append(field);
                        } else {
                            stringBuilder.append(",MAX(").append(tableField.getTempContent()).append(tableField.getColumnName()).append(")  D_").append(field);
                        }
                    }
                });
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 过滤报表
     *
     * @param param
     * @return
     */
    public static String filterReport(FormDataStatSearchParam param) {
        // Builds report-level filters on the FR alias of FORMDATA_REPORT: report name, reporter,
        // create time, report source or distribution, and status. Each clause begins with the
        // parameter's condition word, so the text is meant to follow a seed such as the one in
        // filterOtherModuleCondition. Names and reporter ids are quoted as given, while custom
        // status values go through escapeText.
        StringBuilder stringBuilder = new StringBuilder();
        String condition = param.getCondition();
        stringBuilder.append(" ");
        if (param.getNames() != null && param.getNames().size() > 0) {
            int size = param.getNames().size();
            for (int i = 0; i < size; i++) {
                FilterFormData data = param.getNames().get(i);
                String term = data.getTerm();
                String content = data.getContent();
                if ("eq".equals(term)) {
                    // Name filters support eq, neq and like; other terms add nothing.
                    stringBuilder.append(condition).append(" FR.NAME = '").append(content).append("' ");
                } else if ("neq".equals(term)) {
                    stringBuilder.append(condition).append(" FR.NAME <>'").append(content).append("' ");
                } else if ("like".equals(term)) {
                    stringBuilder.append(condition).append(FormFitSqlUtil.fitInstrFun("FR.NAME", content)).append(")>0 ");
                }
            }
        }
        if (param.getOperators() != null && param.getOperators().size() > 0) {
            stringBuilder.append(" ");
            int size = param.getOperators().size();
            for (int i = 0; i < size; i++) {
                FilterFormData data = param.getOperators().get(i);
                String term = data.getTerm();
                StringBuilder sb = new StringBuilder();
                if (data.getIdsStr() != null) {
                    // idsStr is split on commas and each part quoted, so '3,5' becomes '3','5'; a
                    // null idsStr leaves the list empty. Any term other than neq is treated as IN.
                    String[] split = data.getIdsStr().split(",");
                    for (int i1 = 0; i1 < split.length; i1++) {
                        sb.append("'").append(split[i1]).append("'");
                        if (i1 < split.length - 1) {
                            sb.append(",");
                        }
                    }
                }
                if ("neq".equals(term)) {
                    stringBuilder.append(condition).append(" FR.REPORTER NOT IN (").append(sb).append(")");
                } else {
                    stringBuilder.append(condition).append(" FR.REPORTER  IN (").append(sb).append(")");
                }
            }
        }
        if (param.getCreateTimes() != null && param.getCreateTimes().size() > 0) {
            int size = param.getCreateTimes().size();
            for (int i = 0; i < size; i++) {
                FilterFormData data = param.getCreateTimes().get(i);
                String content = data.getContent();
                stringBuilder.append(" ").append(condition).append(" (");
                // The length of content picks the format the create time is cut to before the
                // string comparison: 4 year, 7 year and month, 10 full date, 16 down to minutes. A
                // seven-character content therefore compares FR.CREATE_TIME formatted as yyyy-mm,
                // so the whole starting month passes. Other lengths add no test.
                if (content != null && content.length() > 0) {
                    int length = content.length();
                    if (length == 4) {
                        stringBuilder.append(FormFitSqlUtil.fitDateFormatFun("FR.CREATE_TIME", "yyyy")).append(" >=  ").append("'").append(content).append("'");
                    } else if (length == 7) {
                        stringBuilder.append(FormFitSqlUtil.fitDateFormatFun("FR.CREATE_TIME", "yyyy-mm")).append(" >=  ").append("'").append(content).append("'");
                    } else if (length == 10) {
                        stringBuilder.append(FormFitSqlUtil.fitDateFormatFun("FR.CREATE_TIME", "yyyy-mm-dd")).append(" >=  ").append("'").append(content).append("'");
                    } else if (length == 16) {
                        stringBuilder.append(FormFitSqlUtil.fitDateFormatFun("FR.CREATE_TIME", "yyyy-mm-dd HH24:mi")).append(" >=  ").append("'").append(content).append("'");
                    }
                }
                String endContent = data.getEndContent();
                // The end bound uses the same length rule with <=, so a date-only end includes the
                // whole end day.
                if (endContent != null && endContent.length() > 0) {
                    if (content != null && content.length() > 0) {
                        stringBuilder.append(" AND ");
                    }
                    int length = endContent.length();
                    if (length == 4) {
                        stringBuilder.append(FormFitSqlUtil.fitDateFormatFun("FR.CREATE_TIME", "yyyy")).append(" <=  ").append("'").append(endContent).append("'");
                    } else if (length == 7) {
                        stringBuilder.append(FormFitSqlUtil.fitDateFormatFun("FR.CREATE_TIME", "yyyy-mm")).append(" <=  ").append("'").append(endContent).append("'");
                    } else if (length == 10) {
                        stringBuilder.append(FormFitSqlUtil.fitDateFormatFun("FR.CREATE_TIME", "yyyy-mm-dd")).append(" <=  ").append("'").append(endContent).append("'");
                    } else if (length == 16) {
                        stringBuilder.append(FormFitSqlUtil.fitDateFormatFun("FR.CREATE_TIME", "yyyy-mm-dd HH24:mi")).append(" <=  ").append("'").append(endContent).append("'");
                    }
                }
                stringBuilder.append(" ) ");
            }
        }
        if (param.getTypes() != null && param.getTypes().size() > 0) {
            int size = param.getTypes().size();
            for (int i = 0; i < size; i++) {
                FilterFormData data = param.getTypes().get(i);
                List<String> ids = data.getIds();
                String term = data.getTerm();
                if (ids != null && ids.size() > 0) {
                    if ("eq".equals(term)) {
                        stringBuilder.append(" ").append(condition).append(" ( ");
                        for (int i1 = 0; i1 < ids.size(); i1++) {
                            String id = ids.get(i1);
                            // Type id 1 selects the sources incollect and activeFill, id 2 selects
                            // anonymous, and any other id is compared with the distribution id; eq
                            // joins them with OR.
                            if ("1".equals(id)) {
                                stringBuilder.append(" FR.REPORT_SOURCE IN('incollect','activeFill') ");
                            } else if ("2".equals(id)) {
                                stringBuilder.append(" FR.REPORT_SOURCE = 'anonymous' ");
                            } else {
                                stringBuilder.append(" FR.DISTRIBUTE_ID = '").append(id).append("' ");
                            }
                            if (i1 < ids.size() - 1) {
                                stringBuilder.append(" OR ");
                            }
                        }
                        stringBuilder.append(" ) ");
                    } else if ("neq".equals(term)) {
                        stringBuilder.append(" ").append(condition).append(" ( ");
                        for (int i1 = 0; i1 < ids.size(); i1++) {
                            String id = ids.get(i1);
                            // For neq the tests are joined by AND; a distribution id also lets
                            // through rows from the incollect, activeFill or anonymous sources,
                            // and id 1 excludes all three sources.
                            if ("1".equals(id)) {
                                stringBuilder.append(" FR.REPORT_SOURCE NOT IN('incollect','activeFill','anonymous') ");
                            } else if ("2".equals(id)) {
                                stringBuilder.append(" FR.REPORT_SOURCE<>'anonymous' ");
                            } else {
                                stringBuilder.append(" (FR.DISTRIBUTE_ID<>'").append(id).append("' OR FR.REPORT_SOURCE IN('incollect','activeFill','anonymous')) ");
                            }
                            if (i1 < ids.size() - 1) {
                                stringBuilder.append(" AND ");
                            }
                        }
                        stringBuilder.append(" ) ");
                    }
                }
            }
        }
        if (param.getDatastatus() != null && param.getDatastatus().size() > 0) {
            int size = param.getDatastatus().size();
            for (int i = 0; i < size; i++) {
                FilterFormData data = param.getDatastatus().get(i);
                String term = data.getTerm();
                if (data.getIds() != null && data.getIds().size() > 0) {
                    if ("eq".equals(term)) {
                        stringBuilder.append(" ").append(condition).append(" (");
                        List<String> ids = data.getIds();
                        for (int i1 = 0; i1 < ids.size(); i1++) {
                            String id = ids.get(i1);
                            if ("submit".equalsIgnoreCase(id)) {
                                stringBuilder.append("  FR.STATUS = 'finshed' ");
                            } else if ("temporary".equalsIgnoreCase(id)) {
                                stringBuilder.append("  FR.STATUS = 'todo' ");
                            } else {
                                stringBuilder.append("  FR.STATUS = '").append(FormDataSearchSqlUtils.escapeText(id)).append("' ");
                            }
                            if (i1 < ids.size() - 1) {
                                stringBuilder.append(" OR ");
                            }
                        }
                        stringBuilder.append(" ) ");
                    } else if ("neq".equals(term)) {
                        stringBuilder.append(" ").append(condition).append(" (");
                        List<String> ids = data.getIds();
                        for (int i1 = 0; i1 < ids.size(); i1++) {
                            String id = ids.get(i1);
                            if ("submit".equalsIgnoreCase(id)) {
                                stringBuilder.append("  FR.STATUS <> 'finshed' ");
                            } else if ("temporary".equalsIgnoreCase(id)) {
                                stringBuilder.append("  FR.STATUS <> 'todo' ");
                            } else {
                                stringBuilder.append("  FR.STATUS <> '").append(FormDataSearchSqlUtils.escapeText(id)).append("' ");
                            }
                            if (i1 < ids.size() - 1) {
                                stringBuilder.append(" AND ");
                            }
                        }
                        stringBuilder.append(" ) ");
                    }
                }
            }
        }
        // The builder already holds the leading space, so this test always passes and IS_DELETE =
        // 0 is added on every call, joined with AND rather than the condition word.
        if (StringUtils.isNotEmpty(stringBuilder.toString())) {
            stringBuilder.append(" AND FR.IS_DELETE = 0 ");
        }
        return stringBuilder.toString();
    }

    /**
     * 过滤子表单的SQL
     *
     * @param subFilterFormDataList
     * @return
     */
    public static String filterSubFormDataPhysical(List<FilterFormDataParam> subFilterFormDataList) {
        // Builds one ' AND ( 1=1 ... ) ' group per sub-form filter. For the date, number, id and
        // content cases each group tests the opposite of the term: eq becomes <> or a not-contains
        // test, neq an equality or a contains test, like a not-contains test, and date or number
        // ranges keep values below the start or above the end. Ids and related records go through
        // listToString and relateContentListToString with INSTR text. A filter with nothing to
        // test leaves a bare 1=1 group.
        StringBuilder sql = new StringBuilder();
        if (subFilterFormDataList != null && subFilterFormDataList.size() > 0) {
            for (FilterFormDataParam filterFormDataParam : subFilterFormDataList) {
                String componentKey = filterFormDataParam.getComponentKey();
                String term = filterFormDataParam.getTerm();
                String fieldId = filterFormDataParam.getFieldId();

                StringBuilder fieldSql = new StringBuilder();
                sql.append(" AND ( 1=1 ");
                if ("null".equalsIgnoreCase(term)) {
                    if (PhysicalTableDataUtils.isOracle()) {
                        sql.append(" AND ").append(fieldId).append(" IS NULL  ");
                    } else {
                        sql.append(" AND ").append(fieldId).append(" IS NULL AND ").append(fieldId).append(" <>''");
                    }
                } else if ("notnull".equalsIgnoreCase(term)) {
                    if (PhysicalTableDataUtils.isOracle()) {
                        sql.append(" AND ").append(fieldId).append(" IS NULL  ");
                    } else {
                        sql.append(" AND (").append(fieldId).append(" IS NULL OR ").append(fieldId)
                                .append(" = '')");
                    }
                } else if ("DateComponent".equalsIgnoreCase(componentKey)) {
                    String content = filterFormDataParam.getContent();
                    if ("eq".equalsIgnoreCase(term)) {
                        fieldSql.append(" (").append(fieldId).append(" >= '").append(content).append("' and ").append(fieldId).append(" < '").append(PhysicalTableDataUtils.getNextDate(content, 1)).append("' ) ");
                    } else if ("neq".equalsIgnoreCase(term)) {
                        fieldSql.append(" (").append(fieldId).append(" < '").append(content).append("' or ").append(fieldId).append(" > '").append(PhysicalTableDataUtils.getNextDate(content, 1)).append("' ) ");
                    } else if ("gt".equalsIgnoreCase(term)) {
                        fieldSql.append(" (").append(fieldId).append(" > '").append(content).append("' AND ").append(fieldId).append(" IS NOT NULL) ");
                    } else if ("ge".equalsIgnoreCase(term)) {
                        fieldSql.append(" (").append(fieldId).append(" >= '").append(content).append("' AND ").append(fieldId).append(" IS NOT NULL) ");
                    } else if ("lt".equalsIgnoreCase(term)) {
                        fieldSql.append(" (").append(fieldId).append("< '").append(content).append("' AND ").append(fieldId).append(" IS NOT NULL) ");
                    } else if ("le".equalsIgnoreCase(term)) {
                        fieldSql.append(" (").append(fieldId).append(" <= '").append(content).append("' AND ").append(fieldId).append(" IS NOT NULL) ");
                    } else {
                        // Without a comparison term, the date range keeps values before
                        // dateStartContent or after dateEndContent; either bound may be missing,
                        // and OR is written only when both exist.
                        String dateStartContent = filterFormDataParam.getDateStartContent();
                        if (StringUtils.isNotEmpty(dateStartContent)) {
                            fieldSql.append(" (").append(fieldId).append(" < '").append(dateStartContent).append("' AND ").append(fieldId).append(" IS NOT NULL) ");
                        }
                        String dateEndContent = filterFormDataParam.getDateEndContent();
                        if (StringUtils.isNotEmpty(dateEndContent)) {
                            if (StringUtils.isNotEmpty(dateStartContent)) {
                                fieldSql.append(" OR ");
                            }
                            fieldSql.append(" (").append(fieldId).append(" > '").append(dateEndContent).append("' AND ").append(fieldId).append(" IS NOT NULL) ");
                        }
                    }
                    if (StringUtils.isNotEmpty(fieldSql.toString())) {
                        sql.append(" AND ( ").append(fieldSql).append(" ) ");
                    }
                } else if (ComponentConfig.isNumberComponent(componentKey)) {
                    // For number components the group keeps values below NumberContent min or
                    // above max, joined with OR when both are set; a null NumberContent adds
                    // nothing.
                    NumberContent numberContent = filterFormDataParam.getNumberContent();
                    if (numberContent != null) {
                        if (StringUtils.isNotEmpty(numberContent.getMin())) {
                            fieldSql.append(" ").append(fieldId).append(" < ").append(FormDataSearchSqlUtils.numberLiteral(numberContent.getMin())).append(" ");
                        }
                        if (StringUtils.isNotEmpty(numberContent.getMax())) {
                            if (StringUtils.isNotEmpty(numberContent.getMin())) {
                                fieldSql.append(" OR ");
                            }
                            fieldSql.append(" ").append(fieldId).append(" > ").append(FormDataSearchSqlUtils.numberLiteral(numberContent.getMax())).append(" ");
                        }
                        if (StringUtils.isNotEmpty(fieldSql.toString())) {
                            sql.append(" AND ( ").append(fieldSql).append(" ) ");
                        }
                    }
                } else {
                    if (filterFormDataParam.getIds() != null && filterFormDataParam.getIds().size() > 0) {
                        List<String> ids = filterFormDataParam.getIds();
                        String idsStr;
                        // For neq any id contained in the column passes, an OR of > 0 tests; for
                        // other terms every id must be absent, an AND of <= 0 tests. Example: ids
                        // 7 and 9 with eq on FT0.C give fitInstrFun(' FT0.C','7') ) <= 0  AND the
                        // same test for 9.
                        if ("neq".equalsIgnoreCase(term)) {
                            idsStr = listToString(ids, fieldId, " INSTR(", "", " ) > 0 ", " OR ");
                        } else {
                            idsStr = listToString(ids, fieldId, " INSTR(", "", " ) <= 0 ", " AND ");
                        }
                        if (StringUtils.isNotEmpty(idsStr)) {
                            sql.append(" AND (");
                            sql.append(idsStr);
                            sql.append(" ) ");
                        }
                    } else if (CollectionUtils.isNotEmpty(filterFormDataParam.getRelateContent())) {
                        List<RelateContent> relateContents = filterFormDataParam.getRelateContent();
                        String idsStr;
                        if ("neq".equalsIgnoreCase(term)) {
                            idsStr = relateContentListToString(relateContents, fieldId, " INSTR(COALESCE(", ",'')", " ) > 0 ", " OR ");
                        } else {
                            idsStr = relateContentListToString(relateContents, fieldId, " INSTR(", "", " ) <= 0 ", " AND ");
                        }
                        if (StringUtils.isNotEmpty(idsStr)) {
                            sql.append(" AND (");
                            sql.append(idsStr);
                            sql.append(" ) ");
                        }
                    } else if (StringUtils.isNotEmpty(filterFormDataParam.getContent())) {
                        // With a single content, eq keeps values that differ, neq values that are
                        // equal, and like or an empty term values that do not contain it; the
                        // content is escaped with escapeText.
                        if ("eq".equalsIgnoreCase(term)) {
                            sql.append(" AND ").append(fieldId).append("<>'").append(FormDataSearchSqlUtils.escapeText(filterFormDataParam.getContent())).append("' ");
                        } else if ("neq".equalsIgnoreCase(term)) {
                            sql.append(" AND ").append(fieldId).append(" = '").append(FormDataSearchSqlUtils.escapeText(filterFormDataParam.getContent())).append("' ");
                        } else if ("like".equalsIgnoreCase(term) || "".equalsIgnoreCase(term)) {
                            sql.append(" ").append(" AND ").append(FormFitSqlUtil.fitInstrFun(fieldId, FormDataSearchSqlUtils.escapeText(filterFormDataParam.getContent()))).append(") <= 0 ");
                        }
                    }
                }
                sql.append(" ) ");
            }
        }
        return sql.toString();
    }

    /**
     * 图表字段查询
     *
     * @param param
     * @return
     */
    public static String formFieldStat(FilterFormDataSearchParam param, String tenantKey, Map<String, String> sqlMap) {
        // Counts, per field and per option, how many rows contain the option id, as one UNION ALL
        // part per physical field. physicalFields must be non-null; an empty list gives an empty
        // string. The separator is added only once the builder already holds a part.
        List<FormTableField> physicalFields = param.getPhysicalFields();
        if (physicalFields.size() == 0) {
            return "";
        }
        Long chartId = param.getChartId();
        Long formId = param.getFormId();
        String componentKeys = param.getComponentKeys();
        StringBuilder sql = new StringBuilder();
        physicalFields.forEach(m -> {
            String s = formFieldStatUnionAllPart(m, sqlMap, chartId, formId, componentKeys, tenantKey);
            if (sql.length() > 0) {
                sql.append(" UNION ALL ");
            }
            sql.append(s);
        });
        return sql.toString();
    }

    private static String formFieldStatUnionAllPart(FormTableField m, Map<String, String> sqlMap, Long chartId, Long formId, String componentKeys, String tenantKey) {
        // Lists each option D of form field A with a correlated subquery VOTES: the number of rows
        // in the field's physical table, named by getTempContent, whose column contains D.ID by
        // INSTR. A filterFormData entry in sqlMap is joined as FD to restrict those rows, and only
        // without it are rows limited to DELETE_TYPE 0. chartId, when set, replaces the field's
        // own id in the A.ID test; componentKeys goes into IN ( ) as given, so it must already be
        // a quoted list. The outer query groups by FIELDID and OPTIONID and drops options without
        // votes.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" SELECT * FROM (");
        stringBuilder.append(" SELECT ");
        stringBuilder.append("         A.ID AS FIELDID,");
        stringBuilder.append("         A.TITLE,");
        stringBuilder.append("         A.COMPONENT_KEY AS COMPONENTKEY,");
        stringBuilder.append("         A.COMPLEX_ID AS COMPLEX_ID,");
        stringBuilder.append("         D.ID AS OPTIONID,");
        stringBuilder.append("         D.NAME AS CONTENT,");
        stringBuilder.append("         D.UID AS UID,");
        stringBuilder.append("         A.REQUIRED,");
        stringBuilder.append("         A.SUB_FORM_ID,");
        stringBuilder.append(" ( SELECT COUNT(*) FROM  ");
        stringBuilder.append(m.getTempContent()).append(" FT ");
        if (sqlMap != null && sqlMap.get("filterFormData") != null) {
            stringBuilder.append(" INNER JOIN ( ").append(sqlMap.get("filterFormData")).append(" ) FD ON FD.ID = FT.FORM_DATA_ID");
        }
        stringBuilder.append(" WHERE INSTR(FT.").append(m.getColumnName()).append(", D.ID)").append(" > 0 ");
        if (sqlMap == null || sqlMap.get("filterFormData") == null) {
            stringBuilder.append(" AND FT.DELETE_TYPE = 0 ");
        }
        stringBuilder.append(" ) AS VOTES");
        stringBuilder.append("  FROM form_field A LEFT JOIN field_option D ON D.FIELD_ID = A.ID WHERE 1=1 ");
        if (null != chartId) {
            stringBuilder.append(" AND A.ID = ").append(chartId);
        } else {
            stringBuilder.append(" AND A.ID = ").append(m.getFormField().getId());
        }
        stringBuilder.append(" AND A.FORM_ID =  ").append(formId)
                .append(" AND A.TENANT_KEY = '").append(tenantKey).append("'")
                .append(" AND A.COMPONENT_KEY IN ( ").append(componentKeys).append(" ) ");
        stringBuilder.append(" ) CT");
        stringBuilder.append(" GROUP BY FIELDID,OPTIONID  HAVING VOTES > 0 ");
        return stringBuilder.toString();
    }


    /**
     * 没有投票的组件拼接sql
     *
     * @param chartParam
     * @return
     */
    public static String getFieldChartDataByParam(FieldChartParam chartParam) {
        // Assembles a chart query for fields without votes: head3 opens an outer SELECT over '( ',
        // the inner part selects, joins, filters and aggregates, and the closing ' ) X' ends it.
        // All option arguments are null here, so no option-specific filters or literals are used.
        // The group-by is built from the xContent and xContent2 expressions
        // fieldStatByParamSelect3 recorded, so grouping matches the select.
        StringBuilder sb = new StringBuilder();
        String head = fieldStatByParamHead3(chartParam);
        sb.append(head);

        Map<String, String> select = fieldStatByParamSelect3(chartParam,null,null,null);
        sb.append(select.get("sql"));

        String from = fieldStatByParamFrom(chartParam,null,select);
        sb.append(from);
        String where = fieldStatByParamWhere3(chartParam,null,null);
        sb.append(where);

        String groupBy = fieldStatByParamGroupBy2(chartParam,select.get("xContent"),select.get("xContent2"));
        sb.append(groupBy);

        sb.append(" ) X");
        return sb.toString();
    }

    /**
     * Same assembly with the two-level variants: the inner query returns one row per record with
     * XCONTENT, TITLE and YCONTENT, and the outer query from fieldStatByParamHead2 aggregates
     * them. fieldStatByParamGroupBy2 without content arguments closes the inner query as X, drops
     * rows with a null YCONTENT and groups on the inner column names.
     */
    public static String getFieldChartDataByTwoParam(FieldChartParam chartParam) {
        StringBuilder sb = new StringBuilder();
        String head = fieldStatByParamHead2(chartParam);
        sb.append(head);
        Map<String, String> select = fieldStatByParamSelect2(chartParam);
        sb.append(select.get("sql"));
        String from = fieldStatByParamFrom2(chartParam,null,select);
        sb.append(from);
        String where = fieldStatByParamWhere3(chartParam,null,null);
        sb.append(where);
        String groupBy = fieldStatByParamGroupBy2(chartParam);
        sb.append(groupBy);
        return sb.toString();
    }

    /**
     * 头部
     *
     * @param chartParam
     * @return
     */
    public static String fieldStatByParamHead3(FieldChartParam chartParam) {
        // Builds the outer SELECT for getFieldChartDataByParam; it only relabels, since the inner
        // query already aggregates. For a time grouping both NAME and OPTIONID become the same
        // label built from XCONTENT; for other groupings they are the inner TITLE and OPTION_ID.
        // When groupType is null the first entry of xGroupTypeList is used, which must then exist.
        String groupType = chartParam.getGroupType() == null ? chartParam.getxGroupTypeList().get(0) : chartParam.getGroupType();
        String year = FormFitSqlUtil.fitDateFormatFun("XCONTENT", "yyyy");
        StringBuilder sb = new StringBuilder();
        // One row for each group of the inner query, which already holds its statistic
        sb.append(" SELECT  (");
        switch (groupType) {
            case PHYSICAL_FILTER_TIME_CONDITION_DAY:
                sb.append(" SUBSTR(XCONTENT,1,10) ");
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_WEEK:
                // Week labels join the year, a year sign, the week number and a week sign through
                // fitConcatFun; month and quarter follow the same pattern, and the year label uses
                // the year alone.
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", FormFitSqlUtil.fitDateFormatFun("XCONTENT", "WW"), "'周'"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_MONTH:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", FormFitSqlUtil.fitDateFormatFun("XCONTENT", "mm"), "'月'"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_QUARTER:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年Q'", FormFitSqlUtil.fitDateFormatFun("XCONTENT", "Q"), ""));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_YEAR:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", "", ""));
                break;
            default:
                sb.append("   TITLE ");
                break;
        }
        sb.append(") AS NAME, (");
        switch (groupType) {
            case PHYSICAL_FILTER_TIME_CONDITION_DAY:
                sb.append(" SUBSTR(XCONTENT,1,10) ");
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_WEEK:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", FormFitSqlUtil.fitDateFormatFun("XCONTENT", "WW"), "'周'"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_MONTH:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", FormFitSqlUtil.fitDateFormatFun("XCONTENT", "mm"), "'月'"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_QUARTER:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年Q'", FormFitSqlUtil.fitDateFormatFun("XCONTENT", "Q"), ""));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_YEAR:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", "", ""));
                break;
            default:
                sb.append("   OPTION_ID ");
                break;
        }
        sb.append(")  AS OPTIONID, ");
        // VALUE, XCONTENT and YCONTENT must be named columns of the inner select, which
        // fieldStatByParamSelect3 provides.
        sb.append(" VALUE, ");
        sb.append(" XCONTENT, ");
        sb.append(" YCONTENT ");

        // 有第二个x轴时追加其列
        if (chartParam.getxAixsList() != null && chartParam.getxAixsList().size() > 1) {
            // fieldStatByParamHeadOther reads the second x type from xGroupTypeList and falls back
            // to a trimmed plain value when the list has only one entry.
            sb.append(",");
            sb.append(fieldStatByParamHeadOther(chartParam));
        }
        sb.append(" FROM ( ");
        return sb.toString();
    }

    /**
     * 头部
     *
     * @param chartParam
     * @return
     */
    public static String fieldStatByParamHead2(FieldChartParam chartParam) {
        // Builds the aggregating outer SELECT for getFieldChartDataByTwoParam; NAME is wrapped in
        // MAX because the outer query is grouped. VALUE depends on statType: count gives distinct
        // non-'0' y values, sum, avg, max or min apply that function to y as a number rounded to
        // two places, and anything else, null included, counts non-'0' y values.
        String groupType = chartParam.getGroupType() == null ? chartParam.getxGroupTypeList().get(0) : chartParam.getGroupType();
        String year = FormFitSqlUtil.fitDateFormatFun("XCONTENT", "yyyy");
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT MAX(");
        switch (groupType) {
            case PHYSICAL_FILTER_TIME_CONDITION_DAY:
                sb.append(" SUBSTR(XCONTENT,1,10) ");
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_WEEK:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", FormFitSqlUtil.fitDateFormatFun("XCONTENT", "WW"), "'周'"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_MONTH:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", FormFitSqlUtil.fitDateFormatFun("XCONTENT", "mm"), "'月'"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_QUARTER:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年Q'", FormFitSqlUtil.fitDateFormatFun("XCONTENT", "Q"), ""));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_YEAR:
                sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", "", ""));
                break;
            default:
                sb.append("   TITLE ");
                break;
        }
        sb.append(") AS NAME, ");
        if (!"count".equals(chartParam.getStatType()) && !isStatFunction(chartParam.getStatType())) {
            // A y value of '0' is mapped to NULL so COUNT skips it. Example: y values 3, 0 and 3
            // count as 2, or as 1 with DISTINCT.
            sb.append(" COUNT((CASE WHEN YCONTENT = '0' THEN NULL ELSE  YCONTENT END)) ");
        } else if ("count".equals(chartParam.getStatType())) {
            sb.append(" COUNT(DISTINCT (CASE WHEN YCONTENT = '0' THEN NULL ELSE  YCONTENT END)) ");
        } else {
            // COALESCE(YCONTENT, 0) makes a null count as zero and +0 makes the value used as a
            // number; the rounded result is cast back to varchar(100).
            sb.append(" CAST(ROUND(").append(chartParam.getStatType()).append("(COALESCE(YCONTENT, 0)+0),2) AS varchar(100)) ");
        }
        sb.append(" AS VALUE,YCONTENT ");
        // 有第二个x轴时追加其列
        if (chartParam.getxAixsList() != null && chartParam.getxAixsList().size() > 1) {
            sb.append(",");
            sb.append(fieldStatByParamHeadOther(chartParam));
        }
        sb.append(" FROM ( ");
        return sb.toString();
    }


    public static String fieldStatByParamHeadOther(FieldChartParam chartParam) {
        // Adds the second x axis columns: XCONTENT again as FIRSTX, the raw SECONDX, a group label
        // SECONDXGROPNAME and a display name SECONDXNAME. For a time grouping both label columns
        // are built from SECONDX; otherwise the group label is TRIM(SECONDX) and the display name
        // is the inner SECONDXNAME trimmed. xGroupTypeList must be non-null; with fewer than two
        // entries the type is empty and the non-time form is used.
        StringBuilder sb = new StringBuilder();
        sb.append(" XCONTENT AS FIRSTX, ");
        sb.append(" SECONDX, ");
        StringBuilder second = new StringBuilder();
        String groupType = chartParam.getxGroupTypeList().size() > 1 ? chartParam.getxGroupTypeList().get(1) : "";
        String year = FormFitSqlUtil.fitDateFormatFun("SECONDX", "yyyy");
        switch (groupType) {
            case "day" -> second.append(" SUBSTR(SECONDX,1,10) ");
            case "week" -> second.append(FormFitSqlUtil.fitConcatFun(year, "'年'", FormFitSqlUtil.fitDateFormatFun("SECONDX", "WW"), "'周'"));
            case "month" -> second.append(FormFitSqlUtil.fitConcatFun(year, "'年'", FormFitSqlUtil.fitDateFormatFun("SECONDX", "mm"), "'月'"));
            case "quarter" -> second.append(FormFitSqlUtil.fitConcatFun(year, "'年Q'", FormFitSqlUtil.fitDateFormatFun("SECONDX", "Q"), ""));
            case "year" -> second.append(FormFitSqlUtil.fitConcatFun(year, "'年'", "", ""));
        }
        if (second.length() == 0) {
            sb.append("   TRIM(SECONDX) ");
        } else {
            sb.append(second);
        }
        sb.append(" AS SECONDXGROPNAME, ");
        switch (groupType) {
            case "day" -> sb.append(" SUBSTR(SECONDX,1,10) ");
            case "week" -> sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", FormFitSqlUtil.fitDateFormatFun("SECONDX", "WW"), "'周'"));
            case "month" -> sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", FormFitSqlUtil.fitDateFormatFun("SECONDX", "mm"), "'月'"));
            case "quarter" -> sb.append(FormFitSqlUtil.fitConcatFun(year, "'年Q'", FormFitSqlUtil.fitDateFormatFun("SECONDX", "Q"), ""));
            case "year" -> sb.append(FormFitSqlUtil.fitConcatFun(year, "'年'", "", ""));
            default -> sb.append(" trim(SECONDXNAME) ");
        }
        sb.append(" AS SECONDXNAME ");
        return sb.toString();
    }

    /**
     * 返回xConten，YContent
     *
     * @param chartParam
     * @return
     */
    public static Map<String, String> fieldStatByParamSelect3(FieldChartParam chartParam,FieldOption option,FieldOption option2,FieldOption option3) {
        // Builds the inner SELECT for one-level charts and returns it under sql, together with
        // expressions other parts need: xContent and xContent2 for the GROUP BY, yContent, and
        // X1Y1Same when y lives in the x table. Columns are XCONTENT, TITLE and OPTION_ID for the
        // first x, SECONDX and SECONDXNAME for the second, YCONTENT, and the aggregate VALUE.
        // Given option arguments pin one option: its name and id become literals, and option3
        // makes the y aggregate count only rows containing it.
        Map<String, String> map = new HashMap<>(6);
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT  ");
        StringBuilder xContent = new StringBuilder();
        // A field without options groups by its raw value, so TITLE and OPTION_ID are that value
        // cast to text; the map keeps FT0.<column> without COALESCE.
        if (chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getOptions().size() == 0) {
            String xFirstColumnName = chartParam.getxFieldRes().getColumnName();
            xContent.append(" COALESCE(").append(FormFitSqlUtil.fitCastToChar("FT0." + xFirstColumnName)).append(",'') ");
            map.put("xContent", "FT0." + xFirstColumnName);
            sb.append(xContent);
            sb.append(" AS XCONTENT, ");
            sb.append(" CAST(FT0.").append(xFirstColumnName).append(" AS VARCHAR(200)) AS TITLE,");
            sb.append(" CAST(FT0.").append(xFirstColumnName).append(" AS VARCHAR(100))");
            sb.append(" AS OPTION_ID  ");
        } else if (chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getOptions().size() > 0) {
            String xFirstColumnName = chartParam.getxFieldRes().getColumnName();
            xContent.append(" COALESCE(").append(FormFitSqlUtil.fitCastToChar("FT0." + xFirstColumnName)).append(",'') ");
            map.put("xContent", "FT0." + xFirstColumnName);
            sb.append(xContent);
            sb.append(" AS XCONTENT, ");
            // 有选项组件类型，但是option为空的时候取字段的值
            if (option != null) {
                // The option name is quoted and its id written as a number, so every row of this
                // query carries that one option as title and id.
                sb.append(" '").append(option.getName()).append("' AS TITLE, ").append(option.getId()).append(" AS OPTION_ID ");
            } else {
                sb.append(" COALESCE(").append(FormFitSqlUtil.fitCastToChar("FT0." + xFirstColumnName)).append(",'') ");
                sb.append(" AS TITLE, ");
                sb.append(" '' AS OPTION_ID ");
            }
        } else {
            // For a fixed x parameter the select fragments are copied in order; the fragment whose
            // alias ends in XCONTENT supplies the x expression, the text before ' AS ' after
            // upper-casing. If no fragment defines OPTION_ID, that expression is reused as
            // OPTION_ID.
            if (chartParam.getX1FixedParam() != null && chartParam.getX1FixedParam().getSelectSql().size() > 0) {
                List<String> selectSql = chartParam.getX1FixedParam().getSelectSql();
                for (String sql : selectSql) {
                    // Commas are removed before the test, so a fragment written with a leading or
                    // trailing comma still ends with its alias.
                    if (sql.replaceAll(",", "").trim().endsWith("XCONTENT")) {
                        xContent.append(sql.toUpperCase().split(" AS ")[0]);
                    }
                    sb.append(sql);
                }
                if (!com.zalmevel.common.form.util.StringUtils.hasFieldAlias("OPTION_ID",sb.toString())) {
                    sb.append(",").append(xContent).append(" AS OPTION_ID ");
                }
            }
            map.put("xContent", xContent.toString());
        }

        // x2的select语句
        StringBuilder sbXf2 = new StringBuilder();
        //x2的xContent
        StringBuilder secondContent = new StringBuilder();
        // x2
        if (chartParam.getxFieldResSecond() != null) {
            String tableAlias = "FT1";
            // When both x fields are in one physical table, the FROM builders join it once as FT0,
            // so the second x must use FT0 too.
            if (chartParam.getxFieldRes() != null && chartParam.getxFieldResSecond().getTempContent().equals(chartParam.getxFieldRes().getTempContent())) {
                // 这种要用主表的表别名
                tableAlias = "FT0";
            }
            if (chartParam.getxFieldResSecond().getOptions().size() > 0) {
                // With options and option2 set, SECONDX is the option id literal and xContent2
                // holds that id; with options but no option2, no second x column is written.
                if (option2 != null) {
                    sbXf2.append(",").append(option2.getId()).append(" AS SECONDX ");
                    secondContent.append(",").append(option2.getId()).append(" AS SECONDX ");
                    map.put("xContent2", "," + option2.getId());
                    if (option2.getName() != null) {
                        sbXf2.append(",'").append(option2.getName()).append("' AS SECONDXNAME ");
                    } else {
                        sbXf2.append(",COALESCE(").append(FormFitSqlUtil.fitCastToChar(tableAlias + "." + chartParam.getxFieldResSecond().getColumnName())).append(",'') AS SECONDXNAME  ");
                    }
                }
            } else {
                // Without options SECONDX and SECONDXNAME are both the value as text, and
                // xContent2 keeps the cast column with a leading comma, which the GROUP BY builder
                // strips.
                sbXf2.append(",COALESCE(").append(FormFitSqlUtil.fitCastToChar(tableAlias + "." + chartParam.getxFieldResSecond().getColumnName())).append(",'') AS SECONDX ");
                sbXf2.append(",COALESCE(").append(FormFitSqlUtil.fitCastToChar(tableAlias + "." + chartParam.getxFieldResSecond().getColumnName())).append(",'') AS SECONDXNAME ");
                secondContent.append(",COALESCE(").append(FormFitSqlUtil.fitCastToChar(tableAlias + "." + chartParam.getxFieldResSecond().getColumnName())).append(",'') AS SECONDX ");
                map.put("xContent2", "," + FormFitSqlUtil.fitCastToChar(tableAlias + "." + chartParam.getxFieldResSecond().getColumnName()));
            }
            sb.append(sbXf2);
        } else if (chartParam.getX2FixedParam() != null && chartParam.getX2FixedParam().getSelectSql().size() > 0) {
            // Fixed second-x fragments are copied, and the one ending in SECONDX gives xContent2.
            List<String> selectSql = chartParam.getX2FixedParam().getSelectSql();
            for (String sql : selectSql) {
                if (sql.replaceAll(",", "").trim().endsWith("SECONDX")) {
                    secondContent.append(sql.toUpperCase().split(" AS ")[0]);
                }
                sb.append(sql);
            }
            map.put("xContent2", secondContent.toString());
        }
        // 返回Y字段
        StringBuilder yContent = new StringBuilder();
        StringBuilder yCount = new StringBuilder();
        // 手动指定 或者 使用固定参数作为y
        if (!chartParam.getIsFixFieldY()) {
            FormTableField yFieldRes = chartParam.getyFieldRes();
            String y1Prefix = "FT3.";
            // y is read through its own FT3 join unless it sits in the same table as x1, and as x2
            // when there is one; then FT0 is used and X1Y1Same tells fieldStatByParamFrom to skip
            // the FT3 join. yFieldRes must be set in this branch.
            if (chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getTempContent().trim().equals(chartParam.getyFieldRes().getTempContent().trim()) && chartParam.getxFieldResSecond() == null) {
                // 这种情况说明x和y在同一张表
                y1Prefix = "FT0.";
                map.put("X1Y1Same", "true");
            } else if (chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getTempContent().trim().equals(chartParam.getyFieldRes().getTempContent().trim())
                    && chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond() != null &&
                    chartParam.getxFieldResSecond().getTempContent().trim().equals(chartParam.getyFieldRes().getTempContent().trim())) {
                // 这种情况说明x1、x2和y在同一张表
                y1Prefix = "FT0.";
                map.put("X1Y1Same", "true");
            }
            // yCount keeps the bare y column for the aggregate built below, while yContent is the
            // displayed YCONTENT.
            yCount.append(" ").append(y1Prefix).append(yFieldRes.getColumnName());
            // With options and option3, YCONTENT is the option id as a literal wrapped in MAX.
            if (yFieldRes.getOptions().size() > 0 && option3 != null) {
                yContent.append(" ,MAX(").append(option3.getId()).append(") ");
                map.put("yContent", " ," + option3.getId());
            } else {
                // The row's own value: fieldStatByParamGroupBy2 groups by YCONTENT when the y is a number or has several rows
                yContent.append("  ,COALESCE(").append(FormFitSqlUtil.fitCastToChar(y1Prefix + yFieldRes.getColumnName())).append(",'')  ");
                map.put("yContent", "," + FormFitSqlUtil.fitCastToChar(y1Prefix + yFieldRes.getColumnName()));
            }
            yContent.append("  AS YCONTENT ");
            sb.append(yContent);
        } else {
            //Y_FIRST
            if (chartParam.getY1FixedParam() != null && chartParam.getY1FixedParam().getSelectSql().size() > 0) {
                // For a fixed y, fragments come from Y1FixedParam or else from the first y axis's
                // fixed parameter; the one ending in YCONTENT gives the y expression, and yContent
                // stays empty.
                List<String> selectSql = chartParam.getY1FixedParam().getSelectSql();
                for (String sql : selectSql) {
                    if (sql.replaceAll(",", "").trim().endsWith("YCONTENT")) {
                        yCount.append(sql.toUpperCase().split(" AS ")[0]);
                    }
                    sb.append(sql);
                }
            } else if (chartParam.getyAixsList() != null && chartParam.getyAixsList().size() > 0) {
                List<String> selectSql = chartParam.getyAixsList().get(0).getFixedParam().getSelectSql();
                for (String sql : selectSql) {
                    if (sql.replaceAll(",", "").trim().endsWith("YCONTENT")) {
                        yCount.append(sql.toUpperCase().split(" AS ")[0]);
                    }
                    sb.append(sql);
                }
            }
            map.put("yContent", yContent.toString());
        }
        sb.append(" , ");
        // When the x axis is also the y axis, the aggregate is taken over the x expression instead
        // of yCount. The expression is reduced to a bare column: a leading comma is dropped and,
        // if COALESCE appears, the text is upper-cased, COALESCE removed, everything from the
        // first comma cut, and every '(' removed.
        if (chartParam.getxAixs() != null && chartParam.getxAixs().equals(chartParam.getyAixs())) {
            // x也是y
            String xName = xContent.toString().split(" AS ")[0].trim();
            if (xName.trim().startsWith(",")) {
                xName = xName.substring(1);
            }
            if (xName.toUpperCase().contains("COALESCE")) {
                // 处理 COALESCE(FT0.field_summary,'') --> FT0.FIELD_SUMMARY
                xName = xName.toUpperCase().replaceAll("COALESCE", "").split(",")[0];
                xName = xName.replaceAll("[(]", "");
            }
            // count counts distinct x values, sum, avg, max and min round that function of the
            // number to two places, and any other type counts non-null values.
            if ("count".equals(chartParam.getStatType())) {
                sb.append(" COUNT(DISTINCT (").append(FormFitSqlUtil.fitCastToChar(xName)).append(")) ");
            } else if (!isStatFunction(chartParam.getStatType())) {
                sb.append(" COUNT(").append(FormFitSqlUtil.fitCastToChar(xName)).append(") ");
            } else {
               sb.append(" ROUND(").append(chartParam.getStatType()).append("(COALESCE(").append(xName).append(", 0)+0),2) ");
            }
        } else {
            String yName = yCount.toString().split(" AS ")[0].trim();
            if (yName.trim().startsWith(",")) {
                yName = yName.substring(1);
            }
            if (yName.toUpperCase().contains("COALESCE")) {
                // 处理 COALESCE(FT0.field_summary,'') --> FT0.FIELD_SUMMARY
                yName = yName.toUpperCase().replaceAll("COALESCE", "").split(",")[0];
                yName = yName.replaceAll("[(]", "");
            }
            // 统计选项内容指定的次数
            if ("count".equals(chartParam.getStatType())) {
                // 统计去重的个数
                if (option3 != null) {
                    // DISTINCT over the constant option id makes VALUE 1 when any row of the group
                    // contains option3 and 0 otherwise.
                    sb.append(" COUNT(DISTINCT ( CASE WHEN ").append(FormFitSqlUtil.fitInstrFun(yName, option3.getId().toString())).append(")>0 THEN  ").append(option3.getId()).append("  ELSE NULL END )) ");
                } else {
                    sb.append(" COUNT(DISTINCT (").append(FormFitSqlUtil.fitCastToChar(yName)).append(")) ");
                }
            } else if (!isStatFunction(chartParam.getStatType())) {
                // 统计个数，不考虑去重
                if (option3 != null) {
                    // Without DISTINCT, VALUE is the number of rows whose y contains option3.
                    sb.append(" COUNT((CASE WHEN ").append(FormFitSqlUtil.fitInstrFun(yName, option3.getId().toString())).append(")>0 THEN ").append(option3.getId()).append("  ELSE NULL END)) ");
                } else {
                    sb.append(" COUNT(").append(FormFitSqlUtil.fitCastToChar(yName)).append(") ");
                }
            } else {
                // 统计各项相加情况
                sb.append(" ROUND(").append(chartParam.getStatType()).append("(COALESCE(").append(yName).append(", 0)+0),2) ");
            }
        }
        sb.append("  AS VALUE ");
        map.put("sql", sb.toString());
        // These defaults make xContent, yContent and xContent2 always present, possibly empty, so
        // the group-by builder can trim them without a null check.
        if (!map.containsKey("xContent")) {
            map.put("xContent", xContent.toString());
        }
        if (!map.containsKey("yContent")) {
            map.put("yContent", yContent.toString());
        }
        if (!map.containsKey("xContent2")) {
            map.put("xContent2", secondContent.toString());
        }
        return map;
    }


    /**
     * 返回xConten，YContent
     *
     * @param chartParam
     * @return
     */
    public static Map<String, String> fieldStatByParamSelect2(FieldChartParam chartParam) {
        // Builds the inner SELECT for two-level charts: plain per-row XCONTENT, TITLE, SECONDX,
        // SECONDXNAME and YCONTENT, with no VALUE and no aggregate, because fieldStatByParamHead2
        // aggregates outside. Unlike fieldStatByParamSelect3 it takes no option arguments, treats
        // fields with options like any other, and stores the cast column rather than the raw one
        // as xContent. The map keys mean the same as in fieldStatByParamSelect3.
        Map<String, String> map = new HashMap<>(6);
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT  ");
        StringBuilder xContent = new StringBuilder();
        // When neither xFieldRes nor a fixed x parameter with select fragments is set, no x column
        // is written and xContent stays empty.
        if (chartParam.getxFieldRes() != null) {
            String xFirstColumnName = chartParam.getxFieldRes().getColumnName();
            xContent.append(" COALESCE(").append(FormFitSqlUtil.fitCastToChar("FT0." + xFirstColumnName)).append(",'') ");
            map.put("xContent", FormFitSqlUtil.fitCastToChar("FT0." + xFirstColumnName));
            sb.append(xContent);
            sb.append(" AS XCONTENT, ");
            sb.append(" CAST(FT0.").append(xFirstColumnName).append(" AS VARCHAR(200)) AS TITLE");
        } else if (chartParam.getX1FixedParam() != null && chartParam.getX1FixedParam().getSelectSql().size() > 0) {
            List<String> selectSql = chartParam.getX1FixedParam().getSelectSql();
            for (String sql : selectSql) {
                if (sql.replaceAll(",", "").trim().endsWith("XCONTENT")) {
                    xContent.append(sql.toUpperCase().split(" AS ")[0]);
                }
                sb.append(sql);
            }
            map.put("xContent", xContent.toString());
        }

        // x2的select语句
        StringBuilder sbXf2 = new StringBuilder();
        //x2的xContent
        StringBuilder secondContent = new StringBuilder();
        // x2
        if (chartParam.getxFieldResSecond() != null) {
            String tableAlias = "FT1";
            if (chartParam.getxFieldRes() != null && chartParam.getxFieldResSecond().getTempContent().equals(chartParam.getxFieldRes().getTempContent())) {
                // 这种要用主表的表别名
                tableAlias = "FT0";
            }
            sbXf2.append(",COALESCE(").append(FormFitSqlUtil.fitCastToChar(tableAlias + "." + chartParam.getxFieldResSecond().getColumnName())).append(",'') AS SECONDX ");
            sbXf2.append(",COALESCE(").append(FormFitSqlUtil.fitCastToChar(tableAlias + "." + chartParam.getxFieldResSecond().getColumnName())).append(",'') AS SECONDXNAME ");
            secondContent.append(",COALESCE(").append(FormFitSqlUtil.fitCastToChar(tableAlias + "." + chartParam.getxFieldResSecond().getColumnName())).append(",'') AS SECONDX ");
            map.put("xContent2", "," + FormFitSqlUtil.fitCastToChar(tableAlias + "." + chartParam.getxFieldResSecond().getColumnName()));
            sb.append(sbXf2);
        } else if (chartParam.getX2FixedParam() != null && chartParam.getX2FixedParam().getSelectSql().size() > 0) {
            List<String> selectSql = chartParam.getX2FixedParam().getSelectSql();
            for (String sql : selectSql) {
                if (sql.replaceAll(",", "").trim().endsWith("SECONDX")) {
                    secondContent.append(sql.toUpperCase().split(" AS ")[0]);
                }
                sb.append(sql);
            }
            map.put("xContent2", secondContent.toString());
        }
        // 返回Y字段
        StringBuilder yContent = new StringBuilder();
        // 手动指定 或者 使用固定参数作为y
        if (!chartParam.getIsFixFieldY()) {
            FormTableField yFieldRes = chartParam.getyFieldRes();
            if (yFieldRes != null) {
                String y1Prefix = "FT3.";
                // Same table rules as in fieldStatByParamSelect3: FT0 and X1Y1Same when y shares
                // the x table, FT3 otherwise.
                if (chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getTempContent().trim().equals(chartParam.getyFieldRes().getTempContent().trim()) && chartParam.getxFieldResSecond() == null) {
                    // 这种情况说明x和y在同一张表
                    y1Prefix = "FT0.";
                    map.put("X1Y1Same", "true");
                } else if (chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getTempContent().trim().equals(chartParam.getyFieldRes().getTempContent().trim())
                        && chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().getTempContent().trim().equals(chartParam.getyFieldRes().getTempContent().trim())) {
                    // 这种情况说明x1、x2和y在同一张表
                    y1Prefix = "FT0.";
                    map.put("X1Y1Same", "true");
                }
                // Each row's own value: the outer query (fieldStatByParamHead2) aggregates YCONTENT per x group
                yContent.append("  ,").append(y1Prefix).append(yFieldRes.getColumnName()).append("  ");
                map.put("yContent", yContent.toString());
            }
            yContent.append("  AS YCONTENT ");
        } else {
            //Y_FIRST
            if (chartParam.getY1FixedParam() != null && chartParam.getY1FixedParam().getSelectSql().size() > 0) {
                // Every fixed y fragment must contain ' AS ', in any case, because its alias is
                // taken as the part after splitting on it; the YCONTENT fragment's expression is
                // wrapped in MAX and placed before that alias.
                List<String> selectSql = chartParam.getY1FixedParam().getSelectSql();
                for (String sql : selectSql) {
                    if (sql.replaceAll(",", "").trim().endsWith("YCONTENT")) {
                        yContent.append(" MAX(").append(sql.toUpperCase().split(" AS ")[0]).append(") ");
                    }
                    sb.append(yContent).append(sql.toUpperCase().split(" AS ")[1]);
                }
            } else if (chartParam.getyAixsList() != null && chartParam.getyAixsList().size() > 0) {
                List<String> selectSql = chartParam.getyAixsList().get(0).getFixedParam().getSelectSql();
                for (String sql : selectSql) {
                    if (sql.replaceAll(",", "").trim().endsWith("YCONTENT")) {
                        yContent.append(" MAX(").append(sql.toUpperCase().split(" AS ")[0]).append(") ");
                    }
                    sb.append(yContent).append(sql.toUpperCase().split(" AS ")[1]);
                }
            }
            map.put("yContent", yContent.toString());
        }
        // A field-based y is appended only here, after the fixed branches that write their
        // fragments inside their loops.
        if (!chartParam.getIsFixFieldY()) {
            sb.append(yContent);
        }
        map.put("sql", sb.toString());
        if (!map.containsKey("xContent")) {
            map.put("xContent", xContent.toString());
        }
        if (!map.containsKey("yContent")) {
            map.put("yContent", yContent.toString());
        }
        if (!map.containsKey("xContent2")) {
            map.put("xContent2", secondContent.toString());
        }
        return map;
    }

    /**
     * 自由图表无投票拼接
     *
     * @param chartParam
     * @return
     */
    public static String fieldStatByParamFrom(FieldChartParam chartParam,FieldOption option3,Map<String, String> select) {
        // Builds the FROM clause for one-level charts: formdata as FD, the y table as FT3 unless
        // X1Y1Same is set, the first x table as FT0 and the second as FT1 unless it is the same
        // table, each joined on FD.ID = FORM_DATA_ID with IS_DELETE = 0. Fixed parameters' FROM
        // fragments follow, each only if its table alias is not already present. select must be
        // the map returned by a select builder.
        StringBuilder sb = new StringBuilder();
        sb.append(" FROM  ");
        sb.append(" formdata  FD  ");
        if (chartParam.getyFieldRes() != null && chartParam.getyFieldRes().getTempContent() != null) {
            // X1Y1Same means y is read through FT0, so no FT3 join is added.
            if(select.get("X1Y1Same")==null){
                sb.append(" INNER JOIN ").append(chartParam.getyFieldRes().getTempContent()).append(" FT3 ON FD.ID = FT3.FORM_DATA_ID ");
                sb.append("  AND FT3.IS_DELETE = 0 ");
                // 这里只有在，x1和y不是同一个字段的时候才加这个
                // 如果y是多行数据的话，必须是要筛选选项和相等于
                if (chartParam.getyFieldRes() != null && chartParam.getyFieldRes().getFormField().checkIsMultiRows()) {
                    // When option3 is given and y is a multi-row field, its rows are limited to
                    // that option: equality for radio box and select, a contains test for other
                    // components. getFieldChartDataByParam passes null, so there the limit is not
                    // added.
                    String componentKey = chartParam.getyFieldRes().getFormField().getComponentKey();
                    String columnName = chartParam.getyFieldRes().getColumnName();
                    if (option3 != null) {
                        if (componentKey.equals(ComponentType.RadioBox.name()) || componentKey.equals(ComponentType.Select.name())) {
                            sb.append("  AND FT3.").append(columnName).append(" =  ").append(option3.getId()).append(" ");
                        } else {
                            sb.append("  AND ").append(FormFitSqlUtil.fitInstrFun("FT3." + columnName, option3.getId().toString())).append(") > 0 ");
                        }
                    }
                }
            }
        }
        if (chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getTempContent() != null) {
            sb.append(" INNER JOIN ").append(chartParam.getxFieldRes().getTempContent()).append(" FT0 ON FD.ID = FT0.FORM_DATA_ID ");
            sb.append(" AND FT0.IS_DELETE = 0 ");
        }

        // 如果x1和x2相同的话，就应该只添加一个表
        if (chartParam.getxFieldRes() == null || chartParam.getxFieldResSecond() == null || !chartParam.getxFieldRes().getTempContent().equals(chartParam.getxFieldResSecond().getTempContent())) {
            if (chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().getTempContent() != null) {
                sb.append(" INNER JOIN ").append(chartParam.getxFieldResSecond().getTempContent()).append(" FT1 ON FD.ID = FT1.FORM_DATA_ID ");
                sb.append(" AND FT1.IS_DELETE = 0  ");
            }
        }
        if (chartParam.getX1FixedParam() != null && chartParam.getX1FixedParam().getFromSql().size() > 0) {
            String from = filterRepeatTableAlias(chartParam.getX1FixedParam().getFromSql(), sb.toString());
            sb.append(from);
        }
        if (chartParam.getX2FixedParam() != null && chartParam.getX2FixedParam().getFromSql().size() > 0) {
            String from = filterRepeatTableAlias(chartParam.getX2FixedParam().getFromSql(), sb.toString());
            sb.append(from);
        }
        if (chartParam.getY1FixedParam() != null && chartParam.getY1FixedParam().getFromSql().size() > 0) {
            String from = filterRepeatTableAlias(chartParam.getY1FixedParam().getFromSql(), sb.toString());
            sb.append(from);
        }
        return sb.toString();
    }

    /**
     * Same joins as fieldStatByParamFrom in the order FT0, FT1, FT3, used by the two-level chart;
     * FT3 is joined when there is no x field or X1Y1Same is absent. The option3 rule for multi-row
     * y is the same, and getFieldChartDataByTwoParam passes null for it.
     */
    public static String fieldStatByParamFrom2(FieldChartParam chartParam,FieldOption option3,Map<String, String> select) {
        StringBuilder sb = new StringBuilder();
        sb.append(" FROM  ");
        sb.append(" formdata  FD  ");
        if (chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getTempContent() != null) {
            sb.append(" INNER JOIN ").append(chartParam.getxFieldRes().getTempContent()).append(" FT0 ON FD.ID = FT0.FORM_DATA_ID  ");
            sb.append(" AND FT0.IS_DELETE = 0  ");
        }
        // 如果x1和x2相同的话，就应该只添加一个表
        if (chartParam.getxFieldRes() == null || chartParam.getxFieldResSecond() == null || !chartParam.getxFieldRes().getTempContent().equals(chartParam.getxFieldResSecond().getTempContent())) {
            if (chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().getTempContent() != null) {
                sb.append(" INNER JOIN ").append(chartParam.getxFieldResSecond().getTempContent()).append(" FT1 ON FD.ID = FT1.FORM_DATA_ID  ");
                sb.append(" AND FT1.IS_DELETE = 0 ");
            }
        }
        if (chartParam.getyFieldRes() != null && chartParam.getyFieldRes().getTempContent() != null) {
            // 如果有x且x和y是同一个表的话是不用加这个的
            if(chartParam.getxFieldRes() == null || select.get("X1Y1Same")==null){
                sb.append(" INNER JOIN ").append(chartParam.getyFieldRes().getTempContent()).append(" FT3 ON FD.ID = FT3.FORM_DATA_ID   ");
                sb.append(" AND FT3.IS_DELETE = 0 ");
                // 如果y是多行数据的话，必须是要筛选选项和相等于
                if (chartParam.getyFieldRes() != null && chartParam.getyFieldRes().getFormField().checkIsMultiRows()) {
                    String componentKey = chartParam.getyFieldRes().getFormField().getComponentKey();
                    String columnName = chartParam.getyFieldRes().getColumnName();
                    if (option3 != null) {
                        if (componentKey.equals(ComponentType.RadioBox.name()) || componentKey.equals(ComponentType.Select.name())) {
                            sb.append("  AND FT3.").append(columnName).append(" =  ").append(option3.getId()).append(" ");
                        } else {
                            sb.append("  AND ").append(FormFitSqlUtil.fitInstrFun("FT3." + columnName, option3.getId().toString())).append(")>0 ");
                        }
                    }
                }
            }
        }

        if (chartParam.getX1FixedParam() != null && chartParam.getX1FixedParam().getFromSql().size() > 0) {
            String from = filterRepeatTableAlias(chartParam.getX1FixedParam().getFromSql(), sb.toString());
            sb.append(from);
        }
        if (chartParam.getX2FixedParam() != null && chartParam.getX2FixedParam().getFromSql().size() > 0) {
            String from = filterRepeatTableAlias(chartParam.getX2FixedParam().getFromSql(), sb.toString());
            sb.append(from);
        }
        if (chartParam.getY1FixedParam() != null && chartParam.getY1FixedParam().getFromSql().size() > 0) {
            String from = filterRepeatTableAlias(chartParam.getY1FixedParam().getFromSql(), sb.toString());
            sb.append(from);
        }
        return sb.toString();
    }

    /**
     * 过滤重复的表别名
     * @param sqlList
     * @param oldSql
     * @return
     */
    private static String filterRepeatTableAlias(List<String> sqlList, String oldSql) {
        // Returns the fragments to append, skipping any whose table alias already appears in
        // oldSql or in the text kept so far. A fragment is appended for its first new alias; since
        // the check also reads the text kept so far, its other aliases are then found and do not
        // add it again, provided hasTableAlias finds them in that fragment. Fragments in which
        // getTableAlias finds no alias are dropped.
        StringBuilder sb = new StringBuilder();
        for (String sql : sqlList) {
            List<String> aliasList = com.zalmevel.common.form.util.StringUtils.getTableAlias(sql);
            if (aliasList.size() > 0) {
                for (String alias : aliasList) {
                    if (!com.zalmevel.common.form.util.StringUtils.hasTableAlias(alias.trim(), oldSql.trim() + sb)) {
                        sb.append(" ").append(sql).append(" ");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 过滤条件
     *
     * @param chartParam
     * @return
     */
    public static String fieldStatByParamWhere3(FieldChartParam chartParam,FieldOption option,FieldOption option2) {
        // Builds the WHERE clause shared by both chart kinds: submitted, undeleted form data of
        // the form, an optional id list, and IS NOT NULL on each x and y column using the same
        // FT0, FT1 and FT3 aliases as the FROM builders. For multi-row x fields a given option
        // limits rows to that option. At most one set of fixed WHERE fragments follows: x1's, or
        // x2's when x1 has no fixed parameter, or y's when neither x has one.
        StringBuilder sb = new StringBuilder();
        sb.append(" WHERE  ");
        // 注意这里加上文档状态
        sb.append("  FD.FORM_ID =  ").append(chartParam.getFormId());
        sb.append(" AND FD.DATA_STATUS='submit' ");
        sb.append(" AND FD.DELETE_TYPE = 0 ");
        if (chartParam.getDataIds() != null && chartParam.getDataIds().size() > 0) {
            sb.append(" AND FD.ID IN ( ");
            // The counter reaches zero on the last id, so commas go only between ids: 5, 8 and 9
            // give 5,8,9.
            int i = chartParam.getDataIds().size();
            for (Long lo : chartParam.getDataIds()) {
                sb.append(lo);
                if (--i != 0) {
                    sb.append(",");
                }
            }
            sb.append(" ) ");
        }
        if (chartParam.getxFieldRes() != null && chartParam.getxFieldRes().getFormField().checkIsMultiRows()) {
            // x使用的FT0作为主表
            String componentKey = chartParam.getxFieldRes().getFormField().getComponentKey();
            String columnName = chartParam.getxFieldRes().getColumnName();
            if (option != null) {
                if (componentKey.equals(ComponentType.RadioBox.name()) || componentKey.equals(ComponentType.Select.name())) {
                    sb.append("  AND FT0.").append(columnName).append(" =  ").append(option.getId());
                } else {
                    sb.append("  AND ").append(FormFitSqlUtil.fitInstrFun("FT0." + columnName, option.getId().toString())).append(")>0");
                }
            }
            sb.append("  AND FT0.").append(columnName).append(" IS NOT NULL ");
        } else if (chartParam.getxFieldRes() != null) {
            String columnName = chartParam.getxFieldRes().getColumnName();
            sb.append("  AND FT0.").append(columnName).append(" IS NOT NULL ");
        }
        String secondTableAlias = "FT1";
        // 如果x1和x2相同的话，就应该只添加一个表
        if(chartParam.getxFieldRes() != null && chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().getTempContent().equals(chartParam.getxFieldRes().getTempContent())){
            secondTableAlias = "FT0";
        }
        if (chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().getFormField().checkIsMultiRows()) {
            String componentKey = chartParam.getxFieldResSecond().getFormField().getComponentKey();
            String columnName = chartParam.getxFieldResSecond().getColumnName();
            if (option2 != null) {
                if (componentKey.equals(ComponentType.RadioBox.name()) || componentKey.equals(ComponentType.Select.name())) {
                    sb.append("  AND ").append(secondTableAlias).append(".").append(columnName).append(" =  ").append(option2.getId());
                } else {
                    sb.append("  AND ").append(FormFitSqlUtil.fitInstrFun(secondTableAlias + "." + columnName, option2.getId().toString())).append(")>0 ");
                }
            }
            sb.append("  AND ").append(secondTableAlias).append(".").append(columnName).append(" IS NOT NULL ");
        } else if (chartParam.getxFieldResSecond() != null) {
            String columnName = chartParam.getxFieldResSecond().getColumnName();
            sb.append("  AND ").append(secondTableAlias).append(".").append(columnName).append(" IS NOT NULL ");
        }
        if (chartParam.getyFieldRes() != null) {
            String columnName = chartParam.getyFieldRes().getColumnName();
            String tableAlias = "FT3";
            // y uses FT0 when it shares the first x table, FT1 when it shares the second, and FT3
            // otherwise, matching where the FROM builders joined it.
            if (chartParam.getxFieldRes() != null && chartParam.getyFieldRes().getTempContent().equals(chartParam.getxFieldRes().getTempContent())) {
                // 这种要用主表的表别名
                tableAlias = "FT0";
            } else if (chartParam.getxFieldResSecond() != null && chartParam.getyFieldRes().getTempContent().equals(chartParam.getxFieldResSecond().getTempContent())) {
                tableAlias = "FT1";
            }
            sb.append("  AND ").append(tableAlias).append(".").append(columnName).append(" IS NOT NULL ");
        }
        if (chartParam.getX1FixedParam() != null && chartParam.getX1FixedParam().getWhereSql().size() > 0) {
            String from = filterWherSql(chartParam.getX1FixedParam().getWhereSql());
            sb.append(from);
        }
        // An X1FixedParam with an empty WHERE list still blocks x2's and y's fragments, because
        // this test is on the parameter being null.
        if (chartParam.getX1FixedParam() == null && chartParam.getX2FixedParam() != null && chartParam.getX2FixedParam().getWhereSql().size() > 0) {
            String from = filterWherSql(chartParam.getX2FixedParam().getWhereSql());
            sb.append(from);
        }
        if (chartParam.getX1FixedParam() == null && chartParam.getX2FixedParam() == null && chartParam.getY1FixedParam() != null && chartParam.getY1FixedParam().getWhereSql().size() > 0) {
            String from = filterWherSql(chartParam.getY1FixedParam().getWhereSql());
            sb.append(from);
        }
        return sb.toString();
    }

    /**
     * Joins the fragments as they are, with nothing between, so each must carry its own leading
     * AND.
     */
    private static String filterWherSql(List<String> sqls) {
        StringBuilder sb = new StringBuilder();
        for (String sql : sqls) {
            sb.append(sql);
        }
        return sb.toString();
    }

    /**
     * 分组
     *
     * @param chartParam
     * @return
     */
    public static String fieldStatByParamGroupBy2(FieldChartParam chartParam,String xContent, String secondContent) {
        // Builds the GROUP BY for the one-level chart on the expressions the select used, as
        // passed from the map of fieldStatByParamSelect3. Time groupings group by date parts of
        // the expression: day by its first 10 characters, week by the week number alone, month and
        // quarter by year and part, year by year. Both content arguments must be non-null.
        if (secondContent.trim().startsWith(",")) {
            secondContent = secondContent.trim().substring(1);
        }
        if (xContent.trim().startsWith(",")) {
            xContent = xContent.trim().substring(1);
        }
        // A leading max is cut so the grouping uses the parenthesised inner expression; the whole
        // expression is lower-cased in the process.
        if (xContent.trim().toLowerCase().startsWith("max")) {
            xContent = xContent.trim().toLowerCase().substring(3);
        }
        if (secondContent.trim().toLowerCase().startsWith("max")) {
            secondContent = secondContent.trim().toLowerCase().substring(3);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(" GROUP BY  ");
        // groupType falls back to the first x group type, or to empty, which groups by the
        // expression itself.
        String groupType = chartParam.getGroupType() == null ? chartParam.getxGroupTypeList().size() > 0 ? chartParam.getxGroupTypeList().get(0) : "" : chartParam.getGroupType();
        String year = FormFitSqlUtil.fitDateFormatFun(xContent, "yyyy");
        switch (groupType) {
            case PHYSICAL_FILTER_TIME_CONDITION_DAY:
                sb.append("  SUBSTR(").append(xContent).append(",1,10) ");
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_WEEK:
                sb.append(FormFitSqlUtil.fitDateFormatFun(xContent, "WW"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_MONTH:
                sb.append(year).append(",").append(FormFitSqlUtil.fitDateFormatFun(xContent, "mm"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_QUARTER:
                sb.append(year).append(",").append(FormFitSqlUtil.fitDateFormatFun(xContent, "Q"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_YEAR:
                sb.append(year);
                break;
            default:
                sb.append(xContent);
                break;
        }

        // A second x group type adds the same choice for the second expression after a comma.
        if (chartParam.getxGroupTypeList() != null && chartParam.getxGroupTypeList().size() > 1) {
            sb.append(",");
            groupType = chartParam.getxGroupTypeList().get(1);
            year = FormFitSqlUtil.fitDateFormatFun(secondContent, "yyyy");
            switch (groupType) {
                case PHYSICAL_FILTER_TIME_CONDITION_DAY:
                    sb.append("  SUBSTR(").append(secondContent).append(",1,10) ");
                    break;
                case PHYSICAL_FILTER_TIME_CONDITION_WEEK:
                    sb.append(FormFitSqlUtil.fitDateFormatFun(secondContent, "WW"));
                    break;
                case PHYSICAL_FILTER_TIME_CONDITION_MONTH:
                    sb.append(year).append(",").append(FormFitSqlUtil.fitDateFormatFun(secondContent, "mm"));
                    break;
                case PHYSICAL_FILTER_TIME_CONDITION_QUARTER:
                    sb.append(year).append(",").append(FormFitSqlUtil.fitDateFormatFun(secondContent, "Q"));
                    break;
                case PHYSICAL_FILTER_TIME_CONDITION_YEAR:
                    sb.append(year);
                    break;
                default:
                    sb.append(secondContent);
                    break;
            }
        }

        // The builder already holds ' GROUP BY ', so the length test always passes and the y
        // checks decide. YCONTENT is added when y is a number, when y is multi-row, or when
        // counting with a multi-row x, so each y value keeps its own row instead of merging into
        // the x group.
        if (sb.length() > 0 && chartParam.getyFieldRes() != null && (ComponentConfig.isNumberComponent(chartParam.getyFieldRes().getComponentKey()) ||
                //判断是否多行
                chartParam.getyFieldRes().checkIsMultiRows() ||
                //如果是次数统计，且x字段是多行的话添加分组YContent
                (chartParam.getStatType() != null && "count".equalsIgnoreCase(chartParam.getStatType()) && ((chartParam.getxFieldRes() != null && chartParam.getxFieldRes().checkIsMultiRows()) || (chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().checkIsMultiRows())))
        )) {
            sb.append(",YCONTENT ");
        }
        return sb.toString();
    }

    /**
     * Closes the inner query opened by fieldStatByParamHead2 as X, drops rows whose YCONTENT is
     * null, and groups the outer rows by XCONTENT and SECONDX under the same time rules as the
     * three-argument form, adding YCONTENT on the same conditions. It refers to the inner column
     * names, so no content expressions are passed in.
     */
    public static String fieldStatByParamGroupBy2(FieldChartParam chartParam) {
        StringBuilder sb = new StringBuilder();
        sb.append(" ) X  WHERE YCONTENT IS NOT NULL  ");
        sb.append(" GROUP BY  ");
        String groupType = chartParam.getGroupType() == null ? chartParam.getxGroupTypeList().size() > 0 ? chartParam.getxGroupTypeList().get(0) : "" : chartParam.getGroupType();
        String year = FormFitSqlUtil.fitDateFormatFun("XCONTENT", "yyyy");
        switch (groupType) {
            case PHYSICAL_FILTER_TIME_CONDITION_DAY:
                sb.append("  SUBSTR(XCONTENT,1,10) ");
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_WEEK:
                sb.append(FormFitSqlUtil.fitDateFormatFun("XCONTENT", "WW"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_MONTH:
                sb.append(year).append(",").append(FormFitSqlUtil.fitDateFormatFun("XCONTENT", "mm"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_QUARTER:
                sb.append(year).append(",").append(FormFitSqlUtil.fitDateFormatFun("XCONTENT", "Q"));
                break;
            case PHYSICAL_FILTER_TIME_CONDITION_YEAR:
                sb.append(year);
                break;
            default:
                sb.append(" XCONTENT ");
                break;
        }

        if (chartParam.getxGroupTypeList() != null && chartParam.getxGroupTypeList().size() > 1) {
            sb.append(",");
            groupType = chartParam.getxGroupTypeList().get(1);
            year = FormFitSqlUtil.fitDateFormatFun("SECONDX", "yyyy");
            switch (groupType) {
                case PHYSICAL_FILTER_TIME_CONDITION_DAY:
                    sb.append("  SUBSTR(SECONDX,1,10) ");
                    break;
                case PHYSICAL_FILTER_TIME_CONDITION_WEEK:
                    sb.append(FormFitSqlUtil.fitDateFormatFun("SECONDX", "WW"));
                    break;
                case PHYSICAL_FILTER_TIME_CONDITION_MONTH:
                    sb.append(year).append(",").append(FormFitSqlUtil.fitDateFormatFun("SECONDX", "mm"));
                    break;
                case PHYSICAL_FILTER_TIME_CONDITION_QUARTER:
                    sb.append(year).append(",").append(FormFitSqlUtil.fitDateFormatFun("SECONDX", "Q"));
                    break;
                case PHYSICAL_FILTER_TIME_CONDITION_YEAR:
                    sb.append(year);
                    break;
                default:
                    sb.append(" SECONDX ");
                    break;
            }
        }

        if (sb.length() > 0 && chartParam.getyFieldRes() != null && (ComponentConfig.isNumberComponent(chartParam.getyFieldRes().getComponentKey()) ||
                //判断是否多行
                chartParam.getyFieldRes().checkIsMultiRows() ||
                //如果是次数统计，且x字段是多行的话添加分组YContent
                (chartParam.getStatType() != null && "count".equalsIgnoreCase(chartParam.getStatType()) && ((chartParam.getxFieldRes() != null && chartParam.getxFieldRes().checkIsMultiRows()) || (chartParam.getxFieldResSecond() != null && chartParam.getxFieldResSecond().checkIsMultiRows())))
        )) {
            sb.append(",YCONTENT ");
        }
        return sb.toString();
    }

    public static FormDataStatSearchParam filterFormDataStatSearchParamToFormDataStatSearchParam(FilterFormDataSearchParam param) {
        // Copies a search parameter into the statistics parameter the SQL builders use, converting
        // each filter item with FilterFormDataParamToFilterFormData. The order list is always set,
        // possibly empty, while the other filter lists are set only when non-empty. Only the first
        // status is used, through FormDataStatus.valueOf, which throws IllegalArgumentException
        // for a name that is not one of its constants. The sub, main, finish and filter lists
        // reuse the variable name createTimes, but each builds its own list.
        FormDataStatSearchParam result = new FormDataStatSearchParam();
        result.setCondition(param.getCondition());
        result.setComponentKeys(param.getComponentKeys());
        result.setNorthEastlng(param.getNorthEastlng());
        result.setNorthEastlat(param.getNorthEastlat());
        List<FilterFormDataParam> orderFormDataParamList = param.getOrderFormDataList();
        List<FilterFormData> orderFormDataList = new ArrayList<>();
        if (orderFormDataParamList != null && orderFormDataParamList.size() > 0) {
            orderFormDataParamList.forEach(m -> {
                FilterFormData data = FilterFormDataParamToFilterFormData(m);
                // Only direct children are converted; the converter sets no children on them.
                if (m.getChildren() != null) {
                    List<FilterFormData> childFormDataList = new ArrayList<>();
                    m.getChildren().forEach(z -> {
                        FilterFormData data1 = FilterFormDataParamToFilterFormData(z);
                        childFormDataList.add(data1);
                    });
                    data.setChildren(childFormDataList);
                }
                orderFormDataList.add(data);
            });
        }
        result.setOrderFormDataList(orderFormDataList);
        result.setCenterLat(param.getCenterLat());
        result.setCenterLng(param.getCenterLng());
        result.setChartId(param.getChartId());
        result.setDataColumn(param.getDataColumn());
        if (param.getCreateTimes() != null && param.getCreateTimes().size() > 0) {
            List<FilterFormData> createTimes = new ArrayList<>();
            param.getCreateTimes().forEach(m -> {
                FilterFormData data = FilterFormDataParamToFilterFormData(m);
                createTimes.add(data);
            });
            result.setCreateTimes(createTimes);
        }
        if (param.getSubFilterFormDataList() != null && param.getSubFilterFormDataList().size() > 0) {
            List<FilterFormData> createTimes = new ArrayList<>();
            param.getSubFilterFormDataList().forEach(m -> {
                FilterFormData data = FilterFormDataParamToFilterFormData(m);
                createTimes.add(data);
            });
            result.setSubFilterFormDatas(createTimes);
        }
        if (param.getStatus() != null && param.getStatus().size() > 0) {
            result.setStatus(FormDataStatus.valueOf(param.getStatus().get(0)));
        }
        result.setStatTable(param.getStatTable());
        result.setSouthWestlng(param.getSouthWestlng());
        result.setSouthWestlat(param.getSouthWestlat());
        result.setPhysicalTables(param.getPhysicalTables());
        result.setPhysicalFields(param.getPhysicalFields());
        result.setModule(param.getModel());
        if (param.getMainFilterFormDataList() != null && param.getMainFilterFormDataList().size() > 0) {
            List<FilterFormData> createTimes = new ArrayList<>();
            param.getMainFilterFormDataList().forEach(m -> {
                FilterFormData data = FilterFormDataParamToFilterFormData(m);
                createTimes.add(data);
            });
            result.setMainFilterFormDatas(createTimes);
        }
        result.setKeywords(param.getKeywords());
        result.setFormId(param.getFormId());
        result.setFormatType(param.getFormatType());
        if (param.getFinishTimes() != null && param.getFinishTimes().size() > 0) {
            List<FilterFormData> createTimes = new ArrayList<>();
            param.getFinishTimes().forEach(m -> {
                FilterFormData data = FilterFormDataParamToFilterFormData(m);
                createTimes.add(data);
            });
            result.setFinishTimes(createTimes);
        }
        if (param.getFilterFormDataList() != null && param.getFilterFormDataList().size() > 0) {
            List<FilterFormData> createTimes = new ArrayList<>();
            param.getFilterFormDataList().forEach(m -> {
                FilterFormData data = FilterFormDataParamToFilterFormData(m);
                createTimes.add(data);
            });
            result.setFilterFormDatas(createTimes);
        }
        result.setFieldId(param.getFieldId());
        result.setEmployeeId(param.getEmployeeId());
        return result;
    }

    /**
     * Copies one filter field by field; children are not copied. Related-record ids replace any
     * ids when relateContent is non-null, even if it is empty. For DateComponent, content and
     * endContent are replaced by the date start and end, even when those are null.
     */
    public static FilterFormData FilterFormDataParamToFilterFormData(FilterFormDataParam data) {
        FilterFormData param = new FilterFormData();
        param.setFieldId(data.getFieldId());
        param.setCondition(data.getCondition());
        param.setContent(data.getContent());
        param.setComponentKey(data.getComponentKey());
        param.setContents(data.getContents());
        param.setEndContent(data.getEndContent());
        param.setIds(data.getIds());
        param.setTerm(data.getTerm());
        param.setSubFormId(data.getSubFormId());
        param.setFormat(data.getFormat());
        if (data.getRelateContent() != null) {
            List<RelateContent> relateContent = data.getRelateContent();
            List<String> contents = new ArrayList<>();
            relateContent.forEach(m -> contents.add(m.getId()));
            param.setIds(contents);
        }
        // 日期字段一定要传值
        if ("DateComponent".equals(data.getComponentKey())) {
            param.setContent(data.getDateStartContent());
            param.setEndContent(data.getDateEndContent());
        }
        return param;
    }


    /**
     * Converts each filter with convertPhysicalFilterData into a copy that refers to physical
     * columns; a null or empty list gives an empty list.
     */
    public static List<FilterFormData> convertPhysicalFilterDataList(List<FilterFormData> filterFormData, List<String> tableNameList, List<FormTableField> fieldResList) {
        List<FilterFormData> resultList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(filterFormData)) {
            filterFormData.forEach(m -> {
                resultList.add(convertPhysicalFilterData(m, fieldResList, tableNameList));
            });
        }
        return resultList;
    }

    /**
     * Returns a copy of the data column query whose fieldIds are physical column references joined
     * by commas, such as FT1.col for a field stored in the second table. Ids starting with F or f
     * are left out; when fieldResList holds fields the rest must parse as long numbers, since
     * getPhysicalColumnName calls Long.parseLong. A null input gives null, and fieldList must be
     * non-null.
     */
    public static FormDataColumnQuery convertDataColumnToPhysical(FormDataColumnQuery dataColumn, List<String> tableNameList, List<FormTableField> fieldResList) {
        FormDataColumnQuery result = BeanUtil.copyProperties(dataColumn, FormDataColumnQuery.class);
        List<String> newFieldList = new ArrayList<>();
        if (Objects.isNull(dataColumn)) {
            return null;
        }
        dataColumn.getFieldList().forEach(fieldId -> {
            if (StringUtils.startsWith(fieldId, "F") || StringUtils.startsWith(fieldId, "f")) {
                return;
            }
            newFieldList.add(getPhysicalColumnName(fieldResList, tableNameList, fieldId));
        });
        result.setFieldIds(StringUtils.join(newFieldList, ","));
        return result;
    }

    /**
     * Builds an INNER JOIN onto a subquery FP of this form's report rows the user may see, linked
     * by FR.FORM_DATA, so it can only follow a join that defines FR. With no users and no
     * permission filter it returns an empty string. User and department ids are inserted unquoted.
     * When allUserIds is non-empty the permission filter adds a group that passes a row if its
     * reporter is one of the users or a person or department field of the record contains one of
     * the ids.
     */
    public static String permissionReport(FormDataStatSearchParam param, List<FormTableField> fieldList) {
        StringBuilder stringBuilder = new StringBuilder();
        if (param.getUsers() != null || param.getPermissionFilter() != null) {
            stringBuilder.append(" INNER JOIN (  SELECT FR.FORM_DATA AS ID  FROM ");
            stringBuilder.append(" FORMDATA_REPORT FR ");
            stringBuilder.append(" WHERE FR.FORM_ID =  ").append(param.getFormId());

            // 人员或自己的数据
            if (param.getUsers() != null) {
                List<FilterFormData> users = param.getUsers();
                // Each users entry adds its own AND REPORTER IN list, so a reporter must appear in
                // every list.
                for (FilterFormData data : users) {
                    String idsStr = data.getIdsStr();
                    if (idsStr != null) {
                        String[] ids = idsStr.split(",");
                        StringBuilder sb = new StringBuilder();
                        for (int j = 0; j < ids.length; j++) {
                            sb.append(" ").append(ids[j]);
                            if (j < ids.length - 1) {
                                sb.append(",");
                            }
                        }
                        stringBuilder.append(" AND FR.REPORTER IN (").append(sb).append(") ");
                    }
                }
            }
            if (param.getPermissionFilter() != null) {
                FilterFormData permissionFilter = param.getPermissionFilter();
                List<String> allUserIds = permissionFilter.getAllUserIds();
                if (allUserIds != null && allUserIds.size() > 0) {
                    // 用户
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < allUserIds.size(); i++) {
                        String m = allUserIds.get(i);
                        sb.append(" ").append(m);
                        if (i < allUserIds.size() - 1) {
                            sb.append(",");
                        }
                    }
                    stringBuilder.append("  AND (FR.REPORTER IN  (").append(sb).append(") ");
                    // 人员字段
                    List<String> ids = permissionFilter.getIds();
                    if (ids != null && ids.size() > 0) {
                        int j = 0;
                        stringBuilder.append(" OR ( ");
                        // One EXISTS test is written per pair of person field and user, all joined
                        // by OR: 2 fields and 3 users give 6 tests. Each test looks in the field's
                        // physical table for a row of this record whose column contains the user
                        // id; field ids not found in fieldList add no test.
                        for (String m : ids) {
                            for (int i = 0; i < allUserIds.size(); i++) {
                                String userId = allUserIds.get(i);
                                for (FormTableField field : fieldList) {
                                    if (field.getFormField().getId().toString().equals(m)) {
                                        stringBuilder.append(" EXISTS (SELECT 1 FROM ").append(field.getTempContent()).append(" FT WHERE   ").append(FormFitSqlUtil.fitInstrFun(field.getColumnName(), userId)).append(") > 0  AND  FR.FORM_DATA = FT.FORM_DATA_ID) ");
                                        break;
                                    }
                                }
                                if (i < allUserIds.size() - 1) {
                                    stringBuilder.append(" OR ");
                                }
                            }
                            if (j < ids.size() - 1) {
                                stringBuilder.append(" OR ");
                            }
                            j++;
                        }
                        stringBuilder.append(" ) ");
                    }
                    // 部门字段
                    List<String> deptFieldIds = permissionFilter.getDeptFieldIds();
                    if (deptFieldIds != null && deptFieldIds.size() > 0) {
                        String subDept = permissionFilter.getSubDept();
                        // Without subDept the department ids come from allDeptIds, otherwise from
                        // pIds; both produce one EXISTS test per pair of field and id, the pIds
                        // form writing INSTR directly.
                        if (subDept == null) {
                            List<String> allDeptIds = permissionFilter.getAllDeptIds();
                            if (allDeptIds != null && allDeptIds.size() > 0) {
                                stringBuilder.append(" OR ( ");
                                int j = 0;
                                for (String m : deptFieldIds) {
                                    for (int i = 0; i < allDeptIds.size(); i++) {
                                        String deptId = allDeptIds.get(i);
                                        for (FormTableField field : fieldList) {
                                            if (field.getFormField().getId().toString().equals(m)) {
                                                stringBuilder.append(" EXISTS(SELECT 1 FROM ").append(field.getTempContent()).append(" FT WHERE   ").append(FormFitSqlUtil.fitInstrFun(field.getColumnName(), deptId)).append(") > 0  AND  FR.FORM_DATA = FT.FORM_DATA_ID) ");
                                                break;
                                            }
                                        }
                                        if (i < allDeptIds.size() - 1) {
                                            stringBuilder.append(" OR ");
                                        }
                                    }
                                    if (j < deptFieldIds.size() - 1) {
                                        stringBuilder.append(" OR ");
                                    }
                                    j++;
                                }
                                stringBuilder.append(" ) ");
                            }
                        } else {
                            List<String> pIds = permissionFilter.getpIds();
                            if (pIds != null && pIds.size() > 0) {
                                stringBuilder.append(" OR ( ");
                                int j = 0;
                                for (String m : deptFieldIds) {
                                    for (int i = 0; i < pIds.size(); i++) {
                                        String deptId = pIds.get(i);
                                        for (FormTableField field : fieldList) {
                                            if (field.getFormField().getId().toString().equals(m)) {
                                                stringBuilder.append(" EXISTS(SELECT 1 FROM ").append(field.getTempContent()).append(" FT WHERE   INSTR(").append(field.getColumnName()).append(",").append(deptId).append(") > 0  AND  FR.FORM_DATA = FT.FORM_DATA_ID) ");
                                                break;
                                            }
                                        }
                                        if (i < pIds.size() - 1) {
                                            stringBuilder.append(" OR ");
                                        }
                                    }
                                    if (j < deptFieldIds.size() - 1) {
                                        stringBuilder.append(" OR ");
                                    }
                                    j++;
                                }
                                stringBuilder.append(" ) ");
                            }
                        }
                    }
                    // Closes the group opened with the reporter list, so the person and department
                    // tests are alternatives to it.
                    stringBuilder.append(" ) ");
                }
            }
            stringBuilder.append("   ) FP ON FR.FORM_DATA = FP.ID ");
        }
        return stringBuilder.toString();
    }


    /**
     * Maps a form field id to FT<i>.<column>, where i is the position of the field's table in
     * tableNameList; that position must match the FT numbering of formDataDetailPhysical, which
     * follows physicalTables. An unknown field or table gives the id back unchanged. fieldId must
     * parse as a long once the list is non-empty.
     */
    private static String getPhysicalColumnName(List<FormTableField> formTableFieldList, List<String> tableNameList, String fieldId) {
        for (FormTableField formTableField : formTableFieldList) {
            if (formTableField.getFormField().getId().equals(Long.parseLong(fieldId))) {
                int i = tableNameList.indexOf(formTableField.getTempContent());
                if (i < 0) {
                    return fieldId;
                }
                return "FT" + i + "." + formTableField.getColumnName();
            }
        }
        return fieldId;
    }

    /**
     * 用于转换物理表的FilterFormData
     *
     * @param m
     * @return
     */
    private static FilterFormData convertPhysicalFilterData(FilterFormData m, List<FormTableField> fieldResList, List<String> tableNameList) {
        // Copies the filter and points its field id at a physical column. A field id with a dot is
        // matched on the column name, any other on the form field id; fields with temp type -9 are
        // skipped. A null field id, or one without a match, leaves the copy as it was.
        FilterFormData filterFormData = BeanUtil.copyProperties(m, FilterFormData.class);
        String fieldId = filterFormData.getFieldId();
        if (fieldId == null) {
            return filterFormData;
        }
        String temp = "";
        // Only the text after the first dot is compared with column names; the part before it is
        // ignored.
        if (fieldId.contains(".")) {
            temp = fieldId.substring(fieldId.indexOf(".") + 1);
        }
        for (FormTableField fieldRes : fieldResList) {
            if (fieldRes.getTempType() == -9) {
                continue;
            }
            if (fieldId.contains(".")) {
                if (fieldRes.getColumnName().trim().equals(temp.trim())) {
                    return setFilterFormDataValue(tableNameList, fieldRes, filterFormData);
                }
            } else if (fieldRes.getFormField().getId().toString().trim().equals(fieldId.trim())) {
                return setFilterFormDataValue(tableNameList, fieldRes, filterFormData);
            }
        }
        return filterFormData;
    }

    /**
     * Rewrites the copy for the matched physical field. A tempContent starting with lower-case ft
     * but not ft_ is already an alias, giving ft<n>.<column>; otherwise the table's position in
     * tableNameList gives FT<i>.<column>, and an unlisted table leaves the field id as it was. In
     * the listed case a c_<old id> reference in content is renamed to the new column, the old id
     * is kept in tempContent for orderFormDataPhysical's c_ aliases, and for file components a
     * content equal to an option name becomes that option's id.
     */
    private static FilterFormData setFilterFormDataValue(List<String> tableNameList, FormTableField fieldRel, FilterFormData filterFormData) {
        logger.info("FormTableSearchSqlOtherDbUtils+setFilterFormDataValue");
        // The test is case-sensitive, so an upper-case FT0 takes the table-list path.
        if (fieldRel.getTempContent().startsWith("ft") && !fieldRel.getTempContent().startsWith("ft_")) {
            filterFormData.setFieldId(fieldRel.getTempContent() + "." + fieldRel.getColumnName());
        } else {
            int i = tableNameList.indexOf(fieldRel.getTempContent());
            if (i >= 0) {
                String oldFieldId = filterFormData.getFieldId();
                filterFormData.setFieldId("FT" + i + "." + fieldRel.getColumnName());
                // StringUtils.replace leaves a null content null.
                filterFormData.setContent(StringUtils.replace(filterFormData.getContent(), "c_" + oldFieldId, filterFormData.getFieldId()));
                filterFormData.setTempContent(oldFieldId);
                if (fieldRel.getFormField().getComponentKey().equals(ComponentType.FileComponent.name())) {
                    List<FieldOption> options = fieldRel.getOptions();
                    if (options != null && options.size() > 0) {
                        for (FieldOption option : options) {
                            // Only the first option whose name equals content is used.
                            if (option.getName().equals(filterFormData.getContent())) {
                                filterFormData.setContent(option.getId().toString());
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Index and table type are copied in both paths. PhysicalIndexType.valueOf throws
        // IllegalArgumentException for an index name that is not one of its constants; a FULLTEXT
        // type enables the MATCH forms in itemFilterFormDataPhysical.
        if (fieldRel.getIndex() != null) {
            filterFormData.setFieldIndexType(PhysicalIndexType.valueOf(fieldRel.getIndex()));
        }
        filterFormData.setPhysicalTableType(fieldRel.getTempType());
        return filterFormData;
    }

    /**
     * 获取数据统计查询语句
     *
     * @param formDataIds
     * @param physicalTables
     * @param formTableFieldList
     * @param paramMap
     * @param functionTypes
     * @param roundRemainNumber
     * @return
     */
    public static String getDataStatSql(List<Long> formDataIds, List<FormTable> physicalTables, List<FormTableField> formTableFieldList, Map<String, String> paramMap, List<String> functionTypes, int roundRemainNumber) {
        // Builds a query applying each function type to each field, rounded to roundRemainNumber
        // decimals, over the rows of all physical tables. Rows are first listed as distinct
        // FORM_DATA_ID and DATA_INDEX pairs across the tables, since UNION drops duplicates, and
        // then every table is LEFT joined back on both, so a row index missing in one table gives
        // NULLs there instead of losing the row. Columns are named <field id>_<function>, such as
        // 101_sum and 101_avg for field 101 with sum and avg. Fields without function types give
        // an empty string.
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        StringBuilder searchSql = new StringBuilder();
        // A negative precision falls back to 2 decimals; zero is kept.
        if (roundRemainNumber < 0) {
            roundRemainNumber = 2;
        }
        searchSql.append("SELECT 1 as indexNum");
        for (FormTableField formTableField : formTableFieldList) {
            if (functionTypes != null && functionTypes.size() > 0) {
                for (String functionType : functionTypes) {
                    // SQL Server converts to DECIMAL(20, precision); other databases round and
                    // then convert to character text through the FormFitSqlUtil helpers.
                    if ("sqlserver".equalsIgnoreCase(databaseId)) {
                        searchSql.append(",").append("convert(DECIMAL(20,").append(roundRemainNumber).append("),").append(functionType).append("(").append(formTableField.getTempContent()).append(formTableField.getColumnName()).append(")) AS ").append(FormFitSqlUtil.getOtherNameFitMulti("")).
                                append(formTableField.getFormField().getId().toString()).append("_").append(functionType).append(FormFitSqlUtil.getOtherNameFitMulti(""));
                    } else {
                        searchSql.append(",").append(FormFitSqlUtil.getConvertFitMulti("CONVERT")).append(" ( round(").append(functionType).append("(").append(formTableField.getTempContent()).append(formTableField.getColumnName()).append(")," + roundRemainNumber + ") ").append(FormFitSqlUtil.getCharFitMulti(100)).append(") AS ").append(FormFitSqlUtil.getOtherNameFitMulti("")).
                                append(formTableField.getFormField().getId().toString()).append("_").append(functionType).append(FormFitSqlUtil.getOtherNameFitMulti(""));
                    }
                }
            } else {
                // 参数异常，不要求条件
                return "";
            }
        }
        searchSql.append(" FROM ");
        // paramMap must hold SelectFromTable: FU is written as the right side of a LEFT JOIN whose
        // ON clause follows it in every case, and FormDataIdLinkId supplies the left side of that
        // ON.
        if (paramMap.containsKey(DataStatParamType.SelectFromTable.name())) {
            searchSql.append(paramMap.get(DataStatParamType.SelectFromTable.name()));
            searchSql.append(" LEFT JOIN ");
        }
        searchSql.append("(  ");
        // Inside FU each table is aliased ft<position>; the outer joins below use ft<table id>, a
        // separate scope.
        for (int i = 0; i < physicalTables.size(); i++) {
            if (i == 0) {
                searchSql.append("SELECT FORM_DATA_ID, DATA_INDEX FROM ").append(physicalTables.get(i).getTableName()).append(" ft").append(i);
            } else {
                searchSql.append(" UNION SELECT FORM_DATA_ID, DATA_INDEX FROM ").append(physicalTables.get(i).getTableName()).append(" ft").append(i);
            }
        }
        searchSql.append(") FU  ");
        searchSql.append(" ON ").append(paramMap.get(DataStatParamType.FormDataIdLinkId.name())).append(" = FU.FORM_DATA_ID ");
        StringBuilder searchFormDataId = new StringBuilder();
        // The ids are joined with commas, so 3, 4 and 7 become 3,4,7, and the list is used both in
        // the FU join and in every table join.
        if (formDataIds != null && formDataIds.size() > 0) {
            for (int d = 0; d < formDataIds.size(); d++) {
                if (d == 0) {
                    searchFormDataId.append(formDataIds.get(0));
                }
                if (d > 0) {
                    searchFormDataId.append(",").append(formDataIds.get(d));
                }
            }
        }
        if (formDataIds != null && formDataIds.size() > 0) {
            searchSql.append(" AND FU.FORM_DATA_ID IN ( ");
            searchSql.append(searchFormDataId);
            searchSql.append(" ) ");
        }
        for (FormTable physicalTable : physicalTables) {
            // Status and deletion tests sit in the ON clause, so non-matching rows of a table
            // become NULLs instead of removing the FU row.
            searchSql.append(" LEFT JOIN ").append(physicalTable.getTableName()).append(" ft").append(physicalTable.getId())
                    .append(" ON  FU.FORM_DATA_ID = ").append(" ft").append(physicalTable.getId()).append(".FORM_DATA_ID")
                    .append(" AND FU.DATA_INDEX = ").append(" ft").append(physicalTable.getId()).append(".DATA_INDEX ");
            if (formDataIds != null && formDataIds.size() > 0) {
                searchSql.append(" AND ").append(" ft").append(physicalTable.getId()).append(".FORM_DATA_ID IN (");
                searchSql.append(searchFormDataId);
                searchSql.append(" ) ");
            }
            searchSql.append(" AND ").append(" ft").append(physicalTable.getId()).append(".ft_status=0 AND ").append(" ft").append(physicalTable.getId()).append(".delete_type=0 ");
        }
        // FD joins the form data record so FilterDataCustomSql, appended as given, can refer to FD
        // and any alias above.
        searchSql.append(" LEFT JOIN formdata FD ON FD.ID = FU.FORM_DATA_ID ");
        if (paramMap.containsKey(DataStatParamType.FilterDataCustomSql.name())) {
            searchSql.append(paramMap.get(DataStatParamType.FilterDataCustomSql.name()));
        }
        return searchSql.toString();
    }
}
