/*
 * Builds the text of one SQL SELECT that reads a form's physical tables for a data-source query,
 * together with the helpers it needs. dataSourceFormData does the work. It first turns the field
 * list into lookup maps for date patterns, decimal places and number suffix types. It then appends
 * the selected columns, the FROM and JOIN part, the WHERE filters and, in some modes, a GROUP BY
 * to one StringBuilder. handleNumberField and buildFileId write single column expressions into
 * that builder, choosing between MAX and a plain column from flags on the parameter object. On
 * MySQL, transDataSourceCondition, getDataSourceConditionSql and analysisConditionField render a
 * condition tree from the parameters.
 */
package com.zalmevel.common.form.stat.physical;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.stat.domain.search.CustomSqlInformationUtil;
import com.zalmevel.common.form.stat.domain.search.DataSourceSearchParam;
import com.zalmevel.common.form.stat.service.serarch.FormFitSqlUtil;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据源处理工具类
 * @ClassName:FormTableDataSourceSearchUtil
 */
public class FormTableDataSourceSearchUtil implements Serializable {

    private static final long serialVersionUID = 8349299999102413656L;
    /**
     * 日志类
     */
    private static final Logger logger = LoggerFactory.getLogger(FormTableDataSourceSearchUtil.class);

    /**
     * 日期格式转换
     */
    private static final String YYYY = "yyyy";
    /**
     * The patterns are matched with exact, case-sensitive equals against the field's format
     * property. A format written as yyyy-mm, or with extra spaces, matches none of them, and the
     * field then gets only its component-key entry in the date map.
     */
    private static final String YYYY_MM = "yyyy-MM";
    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    private static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    private static final String YYYY_MM_DD_HH = "yyyy-MM-dd HH";
    private static final String HH_MM = "HH:mm";
    private static final String HH_MM_SS = "HH:mm:ss";
    /**
     * Relationship codes in a condition tree. ONE makes a node part of the AND chain, and ZERO
     * excludes a node at the level where its code is tested. A child group whose own code is ZERO
     * renders 1=1 instead of its children.
     */
    private static final String ONE = "1";
    private static final String ZERO = "0";

    /**
     * Compare types are matched ignoring case. eq, isNull and isNotNull are the ones
     * getDataSourceConditionSql renders, and any other value drops that condition.
     */
    private static final String EQ = "eq";
    private static final String NEQ = "neq";
    private static final String IS_NULL = "isNull";
    private static final String IS_NOT_NULL = "isNotNull";

    public static void main(String[] args) {
        Set<String> fields = new HashSet<>();
        fields.add("777274392280473601");
        fields.add("777274392280473603");
        fields.add("767644289515593729");
        Set<String> subFieldIds = new HashSet<>();
        subFieldIds.add("4765847218407484487");
        subFieldIds.add("4765847218407484496");
        DataSourceSearchParam param = new DataSourceSearchParam();
        param.setFormDataIdAlias("formDataId");
        param.setFormId(7835530428709145494L);
        param.setMainFieldIds(fields);
        param.setSubFormFieldIds(subFieldIds);
    }


    /**
     * 生成数据源查询对应的sql
     *
     * @param fieldList
     * @param tables
     * @param param
     * @return
     */
    public static String dataSourceFormData(List<FormTableField> fieldList, List<FormTable> tables,
                                            DataSourceSearchParam param) {
        // A call with nothing to select or no table to read from returns an empty string instead
        // of SQL.
        if (CollectionUtils.isEmpty(fieldList) || CollectionUtils.isEmpty(tables)) {
            return "";
        }
        // dateMap has three kinds of key: the field id as text (the dialect's format pattern), the
        // id plus "key" (the component key) and, on SQL Server only, the id plus "length". It is
        // handed to buildFileId for every column without a component key and for every component
        // not handled by the text or number branches.
        Map<String, String> dateMap = FormTableDataSourceSearchUtil.buileDateFieldMap(fieldList);
        // numberFieldMap holds an entry for every number component, left empty unless a decimal
        // count is configured. handleNumberField reads it together with numberTypeMap to choose
        // between ROUND and plain casts.
        Map<Long, String> numberFieldMap = FormTableDataSourceSearchUtil.buileNumberFieldMap(fieldList);
        // 数字类型映射对象
        Map<Long, String> numberTypeMap = FormTableDataSourceSearchUtil.buildNumberTypeMap(fieldList);

        Long formId = param.getFormId();
        StringBuilder sql = new StringBuilder();
        String formDataIdAlias;
        // With no alias configured the form data id column is named id. For example, the alias
        // formDataId yields SELECT FD.ID AS formDataId ,.
        if (StringUtils.isNotEmpty(param.getFormDataIdAlias())) {
            formDataIdAlias = param.getFormDataIdAlias();
        } else {
            formDataIdAlias = "id";
        }
        // With FORMDATA excluded there is no FD.ID column at the head. The id column is added
        // further down from ft0, FD or FU, depending on the mode and the table count.
        if (param.getExcludeFormData() != null && param.getExcludeFormData()) {
            sql.append(" SELECT ");
        } else {
            sql.append(" SELECT FD.ID  AS ").append(formDataIdAlias).append(" ,");
        }
        // 如果存在多个子表内容 需要拼接每个子表数据所在docid
        if (param.getNeedSubFormIndex() && param.getSubFormNameAndId() != null && param.getSubFormNameAndId().size() > 0) {
            // Adds one column per table that maps to a sub-form id, named subForm_ plus that id
            // and holding the row id of that table. The alias ftN comes from the table's position
            // in the list, and the FROM part builds the same aliases from the same positions.
            for (int subIndex = 0; subIndex < tables.size(); subIndex++) {
                FormTable table = tables.get(subIndex);
                String formTableName = table.getTableName();
                Map<String, Long> subFormNameAndIdMap = param.getSubFormNameAndId();
                // The table name must appear as a key with a non-null id. Tables that are not
                // listed add no column.
                if (subFormNameAndIdMap.containsKey(formTableName) && subFormNameAndIdMap.get(formTableName) != null) {
                    Long subFormId = subFormNameAndIdMap.get(formTableName);
                    // In the single-sub-form detail mode no GROUP BY is written, so the id is
                    // selected plainly. Otherwise it is wrapped in max so that it stays a valid
                    // aggregate when rows are grouped.
                    if (param.getOpenMainTableOrOneSubForm() && param.getMainTableOrOneSubForm()) {
                        // 明细表报表处理 如果只有一个子表时候，返回id以及收入sql生成字段值
                        sql.append(" (ft").append(subIndex).append(".id) as subForm_").append(subFormId).append(",");
                    } else {
                        sql.append(" max(ft").append(subIndex).append(".id) as subForm_").append(subFormId)
                            .append(",");
                    }
                }
            }
        }
        // Records the position of the table mapped to a sub-form. The loop does not stop at the
        // first hit, so if several tables map to sub-forms, the last one wins. The value stays
        // null outside the detail mode, which sends the data_index choice to ft0.
        Integer singleSubFormIndex = null;
        if (param.getOpenMainTableOrOneSubForm() && param.getMainTableOrOneSubForm()
            && param.getSubFormNameAndId() != null && param.getSubFormNameAndId().size() > 0) {
            for (int subIndex = 0; subIndex < tables.size(); subIndex++) {
                FormTable table = tables.get(subIndex);
                String formTableName = table.getTableName();
                Map<String, Long> subFormNameAndIdMap = param.getSubFormNameAndId();
                if (subFormNameAndIdMap.containsKey(formTableName) && subFormNameAndIdMap.get(formTableName) != null) {
                    singleSubFormIndex = subIndex;
                }
            }
        }
        // The id and data_index columns differ by mode. With FORMDATA excluded, both come from
        // ft0, FD or the union FU. With FORMDATA included only data_index is added, because FD.ID
        // was already selected at the head.
        if (param.getExcludeFormData() != null && param.getExcludeFormData()) {
            if (param.getOpenMainTableOrOneSubForm() && param.getMainTableOrOneSubForm()) {
                // 明细表报表处理 如果只有一个子表时候，返回id以及收入sql生成字段值
                if (tables.size() == 1) {
                    // A single table is the only source in FROM, so its form_data_id serves as the
                    // form data id. With several tables, FORMDATA is joined and FD.ID is used.
                    sql.append(" ft0.form_data_id as id,");
                } else {
                    sql.append(" FD.ID as id,");
                }
                if (singleSubFormIndex != null) {
                    // 获取单个子表位置 拼接dataindex
                    if (PhysicalTableDataUtils.isMysql()) {
                        // The CASE maps an index of 0, a negative index or NULL to 1; for example,
                        // DATA_INDEX 0 gives 1 and DATA_INDEX 3 gives 3. On MySQL the index is
                        // cast to CHAR and then added to 0, so the value returned is the number
                        // read back from its text form.
                        sql.append(" (CASE WHEN ft").append(singleSubFormIndex)
                            .append(".DATA_INDEX > 0 THEN 0+cast(ft").append(singleSubFormIndex)
                            .append(".DATA_INDEX as char) ELSE 1 END)  AS data_index,");
                    } else {
                        // Same mapping without the MySQL cast. The table alias is built from
                        // singleSubFormIndex, so index 2 gives ft2.DATA_INDEX.
                        sql.append(" (CASE WHEN ft").append(singleSubFormIndex).append(".DATA_INDEX > 0 THEN ft")
                            .append(singleSubFormIndex).append(".DATA_INDEX  ELSE 1 END)  AS data_index,");
                    }
                } else {
                    // 获取默认0
                    if (PhysicalTableDataUtils.isMysql()) {
                        // When no table maps to a sub-form, the index is read from ft0, the first
                        // table in the list.
                        sql.append(" (CASE WHEN ft0.DATA_INDEX > 0 THEN 0+cast(ft0.DATA_INDEX as char) ELSE 1 END)  AS data_index,");
                    } else {
                        sql.append(" (CASE WHEN ft0.DATA_INDEX > 0 THEN ft0.DATA_INDEX ELSE 1 END)                      AS data_index,");
                    }
                }
            } else {
                // With a single table, both columns come straight from ft0, the only table in
                // FROM.
                if (tables.size() == 1) {
                    if (PhysicalTableDataUtils.isMysql()) {
                        sql.append(" ft0.form_data_id as id,");
                        sql.append(" (CASE WHEN ft0.DATA_INDEX > 0 THEN 0+cast(ft0.DATA_INDEX as char) ELSE 1 END)                      AS data_index,");
                    } else {
                        sql.append(" ft0.form_data_id as id,");
                        sql.append(" (CASE WHEN ft0.DATA_INDEX > 0 THEN ft0.DATA_INDEX ELSE 1 END)                      AS data_index,");
                    }
                } else if (tables.size() > 1) {
                    // With several tables, both columns come from the UNION subquery aliased fu.
                    // That subquery holds one row per distinct pair of form_data_id and
                    // data_index.
                    if (PhysicalTableDataUtils.isMysql()) {
                        sql.append(" FU.form_data_id as id,");
                        sql.append(" (CASE WHEN FU.DATA_INDEX > 0 THEN 0+cast(FU.DATA_INDEX as char) ELSE 1 END)                      AS data_index,");
                    } else {
                        sql.append(" FU.form_data_id as id,");
                        sql.append(" (CASE WHEN FU.DATA_INDEX > 0 THEN FU.DATA_INDEX ELSE 1 END)                      AS data_index,");
                    }
                }
            }
        } else {
            // 明细表报表处理 如果只有一个子表时候，返回id以及需要根据子表位置拼接字段值
            if (param.getOpenMainTableOrOneSubForm() && param.getMainTableOrOneSubForm()) {
                // Same data_index choice as in the excluded branch, with no id column because
                // FD.ID is already in the select list.
                if (singleSubFormIndex != null) {
                    // 获取单个子表位置 拼接dataindex
                    if (PhysicalTableDataUtils.isMysql()) {
                        sql.append(" (CASE WHEN ft").append(singleSubFormIndex)
                            .append(".DATA_INDEX > 0 THEN 0+cast(ft").append(singleSubFormIndex)
                            .append(".DATA_INDEX as char) ELSE 1 END)  AS data_index,");
                    } else {
                        sql.append(" (CASE WHEN ft").append(singleSubFormIndex).append(".DATA_INDEX > 0 THEN ft")
                            .append(singleSubFormIndex).append(".DATA_INDEX  ELSE 1 END)  AS data_index,");
                    }
                } else {
                    // 获取默认0
                    if (PhysicalTableDataUtils.isMysql()) {
                        sql.append(" (CASE WHEN ft0.DATA_INDEX > 0 THEN 0+cast(ft0.DATA_INDEX as char) ELSE 1 END)  AS data_index,");
                    } else {
                        sql.append(" (CASE WHEN ft0.DATA_INDEX > 0 THEN ft0.DATA_INDEX ELSE 1 END)  AS data_index,");
                    }
                }
            } else {
                // 使用合并后子表的 data_index
                if (PhysicalTableDataUtils.isMysql()) {
                    // Outside the detail mode, data_index comes from the union fu that is joined
                    // to FORMDATA.
                    sql.append(" (CASE WHEN FU.DATA_INDEX > 0 THEN 0+cast(FU.DATA_INDEX as char) ELSE 1 END)                      AS data_index,");
                } else {
                    sql.append(" (CASE WHEN FU.DATA_INDEX > 0 THEN FU.DATA_INDEX ELSE 1 END)                      AS data_index,");
                }
            }
        }
        // Setting onlyMainTable changes param itself, and it must happen before the column loops.
        // buildFileId, handleNumberField, the text branches and the GROUP BY check all read this
        // flag to leave out MAX. A caller that reuses the same param keeps the true value.
        if (param.getMainTableOrOneSubForm() && param.getOpenMainTableOrOneSubForm()) {
            // 明细表管理报表处理 如果只有一个子表时候，直接使用子表数据不使用max进行去重
            param.setOnlyMainTable(true);
        }
        // 排除FORMDATA且只有一张表的情况下不使用max
        if (param.getExcludeFormData() != null && param.getExcludeFormData() && tables.size() == 1) {
            // With FORMDATA excluded and a single table, no GROUP BY follows. Every column in this
            // loop is therefore selected plainly, and no branch here emits MAX.
            for (FormTableField field : fieldList) {
                String componentKey = field.getFormField().getComponentKey();
                // A field with no component key is treated like an unclassified column.
                // buildFileId opens the expression, and this line closes it with ) AS C_ plus the
                // field id; for example, field id 42 ends in ) AS C_42,.
                if (StringUtils.isBlank(componentKey)) {
                    sql.append(FormTableDataSourceSearchUtil.buildFileId(dateMap, field, param, tables))
                        .append(") AS ").append("C_").append(field.getFormField().getId())
                        .append(",");
                    continue;
                }
                // Multi-row, text-area and Text components share one rendering. The multi-row and
                // text-area checks go through ComponentConfig, while Text is compared by its enum
                // name ignoring case.
                if (ComponentConfig.isMultiRowsComponent(componentKey)
                    || ComponentConfig.isTextAreaComponent(componentKey)
                    || ComponentType.Text.name().equalsIgnoreCase(componentKey)) {
                    // closeMultiSqlFit skips every dialect adjustment and selects the column as it
                    // is.
                    if (param.isCloseMultiSqlFit()) {
                        sql.append(" (").append(field.getTempContent()).append(field.getColumnName()).append(") AS ")
                            .append("C_").append(field.getFormField().getId()).append(",");
                    } else {
                        // On Oracle the column is cut to 1000 characters with substr and turned
                        // into a string with to_char. This applies to a text area, a Text field
                        // longer than 999, or a multi-row field stored as TEXT, MEDIUMTEXT or
                        // LONGTEXT. Oracle treats start position 0 in substr like 1. Other text
                        // columns are selected inside double parentheses.
                        if (PhysicalTableDataUtils.isOracle()) {
                            // oracle 字段超过1000，to_char
                            if (ComponentConfig.isTextAreaComponent(componentKey) || (ComponentType.Text.name()
                                .equalsIgnoreCase(componentKey) && field.getTypeLen() > 999)
                                || (ComponentConfig.isMultiRowsComponent(componentKey) && field.getColumnType() != null
                                && ("TEXT".equalsIgnoreCase(field.getColumnType()) || "MEDIUMTEXT".equalsIgnoreCase(
                                field.getColumnType()) || "LONGTEXT".equalsIgnoreCase(field.getColumnType())))) {
                                sql.append(" (to_char(substr(").append(field.getTempContent())
                                    .append(field.getColumnName()).append(",0,1000))) AS ")
                                    .append("C_").append(field.getFormField().getId()).append(",");
                            } else {
                                sql.append(" ((").append(field.getTempContent()).append(field.getColumnName())
                                    .append(")) AS ").append("C_").append(field.getFormField().getId())
                                    .append(",");
                            }
                        } else {
                            // Dialects other than Oracle select text columns unchanged.
                            sql.append(" (").append(field.getTempContent()).append(field.getColumnName())
                                .append(") AS ").append("C_").append(field.getFormField().getId())
                                .append(",");
                        }
                    }
                } else if (ComponentType.Money.name().equalsIgnoreCase(componentKey)
                    || ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)
                    || ComponentType.Monitor.name().equalsIgnoreCase(componentKey)) {
                    // Money, NumberComponent and Monitor columns are written entirely by
                    // handleNumberField, which appends its own alias and trailing comma.
                    handleNumberField(numberFieldMap, field, numberTypeMap, param, sql, tables);
                } else {
                    // Every other component, date and time components included, is opened by
                    // buildFileId and closed with the same alias text.
                    sql.append(FormTableDataSourceSearchUtil.buildFileId(dateMap, field, param, tables))
                        .append(") AS ").append("C_").append(field.getFormField().getId())
                        .append(",");
                }
            }
        } else {
            // This is read after the detail-mode assignment above, so in that mode it is true
            // here. Otherwise it carries whatever the caller set, and null counts as false.
            Boolean onlyMainTable = param.getOnlyMainTable();
            for (FormTableField field : fieldList) {
                String componentKey = field.getFormField().getComponentKey();
                if (StringUtils.isBlank(componentKey)) {
                    sql.append(FormTableDataSourceSearchUtil.buildFileId(dateMap, field, param, tables))
                        .append(") AS ").append("C_").append(field.getFormField().getId())
                        .append(",");
                    continue;
                }
                if (ComponentConfig.isMultiRowsComponent(componentKey)
                    || ComponentConfig.isTextAreaComponent(componentKey)
                    || ComponentType.Text.name().equalsIgnoreCase(componentKey)) {
                    // 文本类型
                    if (param.isCloseMultiSqlFit()) {
                        // When onlyMainTable is true the column is taken plainly. Otherwise MAX
                        // reduces the rows of each group to one value.
                        if (onlyMainTable != null && onlyMainTable) {
                            sql.append(" (").append(field.getTempContent()).append(field.getColumnName())
                                .append(") AS ").append("C_").append(field.getFormField().getId())
                                .append(",");
                        } else {
                            sql.append(" MAX(").append(field.getTempContent()).append(field.getColumnName())
                                .append(") AS ").append("C_").append(field.getFormField().getId())
                                .append(",");
                        }
                    } else {
                        if (PhysicalTableDataUtils.isOracle()) {
                            // oracle 字段超过1000，to_char
                            if (ComponentConfig.isTextAreaComponent(componentKey) || (ComponentType.Text.name()
                                .equalsIgnoreCase(componentKey) && field.getTypeLen() > 999)
                                || (ComponentConfig.isMultiRowsComponent(componentKey) && field.getColumnType() != null
                                && ("TEXT".equalsIgnoreCase(field.getColumnType()) || "MEDIUMTEXT".equalsIgnoreCase(
                                field.getColumnType()) || "LONGTEXT".equalsIgnoreCase(field.getColumnType())))) {
                                if (onlyMainTable != null && onlyMainTable) {
                                    sql.append(" (to_char(substr(").append(field.getTempContent())
                                        .append(field.getColumnName()).append(",0,1000))) AS ")
                                        .append("C_").append(field.getFormField().getId())
                                        .append(",");
                                } else {
                                    // MAX wraps the to_char result, so on Oracle the aggregate
                                    // compares the truncated 1000-character strings, not the full
                                    // text.
                                    sql.append(" MAX(to_char(substr(").append(field.getTempContent())
                                        .append(field.getColumnName()).append(",0,1000))) AS ")
                                        .append("C_").append(field.getFormField().getId())
                                        .append(",");
                                }
                            } else {
                                if (onlyMainTable != null && onlyMainTable) {
                                    sql.append(" ((").append(field.getTempContent()).append(field.getColumnName())
                                        .append(")) AS ").append("C_")
                                        .append(field.getFormField().getId()).append(",");
                                } else {
                                    sql.append(" MAX((").append(field.getTempContent()).append(field.getColumnName())
                                        .append(")) AS ").append("C_")
                                        .append(field.getFormField().getId()).append(",");
                                }
                            }
                        } else {
                            if (onlyMainTable != null && onlyMainTable) {
                                sql.append(" (").append(field.getTempContent()).append(field.getColumnName())
                                    .append(") AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            } else {
                                sql.append(" MAX(").append(field.getTempContent()).append(field.getColumnName())
                                    .append(") AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            }
                        }
                    }
                } else if (ComponentType.Money.name().equalsIgnoreCase(componentKey)
                    || ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)
                    || ComponentType.Monitor.name().equalsIgnoreCase(componentKey)) {
                    // 数字类型拼接
                    handleNumberField(numberFieldMap, field, numberTypeMap, param, sql, tables);
                } else {
                    sql.append(FormTableDataSourceSearchUtil.buildFileId(dateMap, field, param, tables))
                        .append(") AS ").append("C_").append(field.getFormField().getId())
                        .append(",");
                }
            }
        }
        // Every column fragment ends with a comma, so the last character is always that comma, and
        // it is removed here before the FROM part. The field list was checked to be non-empty at
        // the top, so at least one fragment exists.
        sql.deleteCharAt(sql.length() - 1);
        // Columns from the custom SQL information are appended after the comma is dropped, so any
        // separator they need comes from handleCustomSqlFieldList.
        sql.append(CustomSqlInformationUtil.handleCustomSqlFieldList(param.getCustomSqlInformation()));

        // 明细表数据报表处理 如果只有一个子表时候，跟单独完整的子表表数据连接
        if (param.getExcludeFormData() != null && param.getExcludeFormData()) {
            // Detail mode with FORMDATA excluded: a single table is read on its own, keeping only
            // non-deleted rows. Several tables are left-joined to FORMDATA by form_data_id and
            // limited to the requested form.
            if (param.getMainTableOrOneSubForm() && param.getOpenMainTableOrOneSubForm()) {
                if (tables.size() == 1) {
                    sql.append(" FROM  ").append(tables.get(0).getTableName()).append(" ft0 ");
                    sql.append(" WHERE ft0.is_delete=0 ");
                } else {
                    sql.append(" FROM  FORMDATA FD ");
                    for (int i = 0; i < tables.size(); i++) {
                        FormTable table = tables.get(i);
                        sql.append(" LEFT JOIN ").append(table.getTableName()).append(" ft").append(i)
                            .append(" on ft").append(i).append(".form_data_id = FD.id  AND ft").append(i)
                            .append(".is_delete = 0 ");
                    }
                    sql.append(" WHERE FD.FORM_ID = ").append(formId).append(" ");

                }
            } else {
                // Outside the detail mode a single table is read with no deletion filter here. Any
                // WHERE for it comes from the custom search SQL appended later.
                if (tables.size() == 1) {
                    sql.append(" FROM  ").append(tables.get(0).getTableName()).append(" ft0 ");
                } else if (tables.size() > 1) {
                    // With several tables, a UNION of each table's non-deleted form_data_id and
                    // data_index pairs forms fu. UNION, not UNION ALL, removes duplicate pairs, so
                    // fu has one row per pair. For example, (5,0) from one table and (5,1),(5,2)
                    // from another give three fu rows.
                    sql.append(" FROM ( ");
                    for (int i = 0; i < tables.size(); i++) {
                        FormTable table = tables.get(i);
                        // Every branch of the union reads one table and exposes the same two
                        // columns in the same order, as UNION requires.
                        sql.append(" SELECT ft").append(i).append(".form_data_id,ft").append(i)
                            .append(".data_index  FROM ").append(table.getTableName()).append(" ft").append(i)
                            .append(" WHERE ft").append(i).append(".is_delete = 0 ");
                        // UNION is written between subqueries only, never after the last one.
                        if (i < tables.size() - 1) {
                            sql.append(" UNION ");
                        }
                    }
                    sql.append(") fu ");
                    for (int i = 0; i < tables.size(); i++) {
                        FormTable table = tables.get(i);
                        // A table whose form id equals the requested form is joined on
                        // form_data_id alone, so its row repeats on every fu row of that form
                        // data. Other tables must also match data_index, so each of their rows
                        // lands on its own fu row. With the pairs above, if the table holding
                        // (5,0) is the form's own table, its row appears on all three fu rows, and
                        // the other table's rows appear only on (5,1) and (5,2).
                        if (table.getForm() != null && table.getForm().getId() != null && formId.equals(
                            table.getForm().getId())) {
                            sql.append(" LEFT JOIN ").append(table.getTableName()).append(" ft").append(i)
                                .append(" on ft").append(i)
                                .append(".form_data_id = fu.form_data_id and ft").append(i)
                                .append(".is_delete = 0 ");
                        } else {
                            sql.append(" LEFT JOIN ").append(table.getTableName()).append(" ft").append(i)
                                .append(" on ft").append(i)
                                .append(".form_data_id = fu.form_data_id and ft").append(i)
                                .append(".data_index = fu.data_index and ft").append(i)
                                .append(".is_delete = 0 ");
                        }
                    }
                }
            }
        } else {
            // Detail mode with FORMDATA: every table is left-joined straight to FD by
            // form_data_id, with no union and no grouping.
            if (param.getMainTableOrOneSubForm() && param.getOpenMainTableOrOneSubForm()) {
                sql.append(" FROM  FORMDATA FD ");
                for (int i = 0; i < tables.size(); i++) {
                    FormTable table = tables.get(i);
                    sql.append(" LEFT JOIN ").append(table.getTableName()).append(" ft").append(i)
                        .append(" on ft").append(i).append(".form_data_id = FD.id and ft").append(i)
                        .append(".is_delete = 0 ");
                }
            } else {
                // The other modes start from FORMDATA, left-join the union fu by form data id, and
                // then join each table by the same rule as the excluded branch. FD rows that have
                // no table rows still appear once, with null fu columns.
                sql.append(" FROM  FORMDATA FD ");
                sql.append(" LEFT JOIN ( ");
                for (int i = 0; i < tables.size(); i++) {
                    FormTable table = tables.get(i);
                    sql.append(" SELECT ft").append(i).append(".form_data_id,ft").append(i)
                        .append(".data_index  FROM ").append(table.getTableName()).append(" ft").append(i)
                        .append(" WHERE ft").append(i).append(".is_delete = 0 ");
                    if (i < tables.size() - 1) {
                        sql.append(" UNION ");
                    }
                }
                sql.append(") fu on fu.form_data_id = fd.id ");
                for (int i = 0; i < tables.size(); i++) {
                    FormTable table = tables.get(i);
                    if (table.getForm() != null && table.getForm().getId() != null && formId.equals(
                        table.getForm().getId())) {
                        sql.append(" LEFT JOIN ").append(table.getTableName()).append(" ft").append(i)
                            .append(" on ft").append(i)
                            .append(".form_data_id = fu.form_data_id and ft").append(i)
                            .append(".is_delete = 0 ");
                    } else {
                        sql.append(" LEFT JOIN ").append(table.getTableName()).append(" ft").append(i)
                            .append(" on ft").append(i)
                            .append(".form_data_id = fu.form_data_id and ft").append(i)
                            .append(".data_index = fu.data_index and ft").append(i)
                            .append(".is_delete = 0 ");
                    }
                }
            }
        }
        // Extra joins from the custom SQL information come after every generated join and before
        // any filter.
        sql.append(CustomSqlInformationUtil.handleCustomSqlTableMontage(param.getCustomSqlInformation()));
        if (param.getExcludeFormData() != null && param.getExcludeFormData()) {
            // 拼接自定义检索条件
            if (param.getMainTableOrOneSubForm() && param.getOpenMainTableOrOneSubForm()) {
                sql.append(" ");
                // With FORMDATA excluded no form id filter is written here. The custom search SQL
                // gets false in the detail mode, where a WHERE was already written. It gets true
                // in the other branch, whose outer query has no WHERE yet.
                sql.append(CustomSqlInformationUtil.handleCustomSqlSearchSql(param.getCustomSqlInformation(),
                    false));
            } else {
                sql.append(" ");
                sql.append(CustomSqlInformationUtil.handleCustomSqlSearchSql(param.getCustomSqlInformation(),
                    true));
            }
        } else {
            // 拼接表单id及数据状态条件
            sql.append(" WHERE FD.FORM_ID = ").append(formId).append(" ");
            // Status values become a quoted IN list, with single quotes doubled so that each value
            // stays inside its literal. For example, draft and it's give AND FD.DATA_STATUS in
            // ('draft','it''s'). An empty or null list adds no status filter.
            if (param.getStatus() != null && param.getStatus().size() > 0) {
                List<String> status = param.getStatus();
                sql.append(" AND FD.DATA_STATUS in (");
                for (String state : status) {
                    sql.append("'").append(StringUtils.replace(state, "'", "''")).append("',");
                }
                // Removes the comma after the last quoted value. The list is non-empty here, so
                // that character is a comma.
                sql.deleteCharAt(sql.length() - 1);
                sql.append(") ");
            }
            // Ids are Long values written as bare numbers; for example, 3 and 7 give AND FD.ID in
            // (3,7). An empty or null list adds no id filter.
            if (param.getFilterFormDataIds() != null && param.getFilterFormDataIds().size() > 0) {
                List<Long> formDataIds = param.getFilterFormDataIds();
                sql.append(" AND FD.ID in (");
                // The first id is written without a comma and each later id after one, so no
                // trailing comma needs removing.
                for (int fdi = 0; fdi < formDataIds.size(); fdi++) {
                    if (fdi == 0) {
                        sql.append(formDataIds.get(fdi));
                    } else {
                        sql.append(",").append(formDataIds.get(fdi));
                    }
                }
                sql.append(") ");
            }
            // The data-source condition tree is rendered only on MySQL. On other databases those
            // conditions are left out of this query.
            if (PhysicalTableDataUtils.isMysql()) {
                sql.append(transDataSourceCondition(param));
            }
            // 拼接自定义检索条件
            sql.append(CustomSqlInformationUtil.handleCustomSqlSearchSql(param.getCustomSqlInformation(),
                false));
        }
        // 明细报表这个时候不需要拼接分组 只需要主表id即可 多子表拼接分组
        if (!(param.getMainTableOrOneSubForm() && param.getOpenMainTableOrOneSubForm())) {
            // The detail mode is never grouped. Otherwise, with FORMDATA excluded, a single table
            // needs no GROUP BY, while several tables are grouped by form data id and the
            // normalised data_index.
            if (param.getExcludeFormData() != null && param.getExcludeFormData()) {
                // 只有一张表的情况下不需要分组
                if (tables.size() > 1) {
                    // 多子表 拼接分组
                    if (FormFitSqlUtil.isSqlServer()) {
                        // The GROUP BY repeats the full CASE expression from the select list
                        // instead of its alias, so it must match that expression per dialect. SQL
                        // Server is checked first through FormFitSqlUtil, then MySQL with its CHAR
                        // cast, then the rest. The pairs (5,0) and (5,1) both map to index 1 and
                        // fall into one group, where MAX merges their columns.
                        sql.append(" GROUP BY fu.form_data_id,(CASE WHEN FU.DATA_INDEX > 0 THEN FU.DATA_INDEX ELSE 1 END) ");
                    } else if (PhysicalTableDataUtils.isMysql()) {
                        sql.append(" GROUP BY fu.form_data_id,(CASE WHEN FU.DATA_INDEX > 0 THEN 0+cast(FU.DATA_INDEX as char) ELSE 1 END)  ");
                    } else {
                        sql.append(" GROUP BY fu.form_data_id,(CASE WHEN FU.DATA_INDEX > 0 THEN FU.DATA_INDEX ELSE 1 END)  ");
                    }
                }
            } else {
                Boolean onlyMainTable = param.getOnlyMainTable();
                logger.info("onlyMainTable ===>" + onlyMainTable);
                // With onlyMainTable true the rows are not grouped; null counts as false.
                // Otherwise the rows are grouped by FD.ID and the normalised FU index, matching
                // the MAX-wrapped columns.
                if (onlyMainTable == null || !onlyMainTable) {
                    if (PhysicalTableDataUtils.isMysql()) {
                        // The MySQL form repeats the CHAR-cast expression that the select list
                        // uses for data_index, so the two expressions are the same.
                        sql.append(" GROUP BY FD.ID,(CASE WHEN FU.DATA_INDEX > 0 THEN 0+cast(FU.DATA_INDEX as char) ELSE 1 END)  ");
                    } else {
                        sql.append(" GROUP BY FD.ID,(CASE WHEN FU.DATA_INDEX > 0 THEN FU.DATA_INDEX ELSE 1 END)  ");
                    }
                }
            }
        }
        // The text starts with a space before SELECT. Columns are named C_ plus the field id,
        // alongside the id alias, data_index and any subForm_ columns.
        return sql.toString();
    }

    /**
     * 拼接数据源树条件
     * @param param
     * @return
     */
    private static String transDataSourceCondition(DataSourceSearchParam param) {
        // Returns an empty string unless the splice flag is true and the list has entries. It also
        // returns one when rendering produced nothing, or only ( or ().
        String result = "";
        StringBuilder sqlResult = new StringBuilder();
        if (param.getNeedSpliceDataSourceCondition() != null && param.getNeedSpliceDataSourceCondition()
            && param.getConditionTreeDtoList().size() > 0) {
            List<ConditionTreeDto> conditionTreeDtoList = param.getConditionTreeDtoList();
            // Rendering starts at the top level, so each node's own relationship applies. A null
            // key map is replaced inside with an empty one.
            getDataSourceConditionSql(conditionTreeDtoList, sqlResult, false, null, param.getFieldDataKeyMap());
            String conditionSql = sqlResult.toString().trim();
            // A rendered text of only ( or () means no node contributed a condition, so nothing is
            // added.
            if (StringUtils.isNotEmpty(conditionSql) && !"(".equalsIgnoreCase(conditionSql) && !"()".equalsIgnoreCase(
                conditionSql)) {
                // If the last kept node did not close the opening parenthesis, a closing ) is
                // added. This happens when the final node is dropped; for example, ( a = 'x' AND b
                // IS NULL becomes ( a = 'x' AND b IS NULL ).
                if (conditionSql.startsWith("(") && !conditionSql.endsWith(")")) {
                    conditionSql = conditionSql + " ) ";
                } else {
                    conditionSql = conditionSql + " ";
                }
                // The result starts with AND because it follows WHERE FD.FORM_ID and the earlier
                // filters. For example, ( t.c = 'x') becomes AND ( t.c = 'x') .
                result = " AND " + conditionSql;
            }
        }
        return result;
    }

    /**
     * 拼接数据源树条件
     * @param conditionTreeDtoList
     * @param sqlResult
     * @param childList
     * @param parentRelationShip
     * @param fieldDataKeyMap
     */
    private static void getDataSourceConditionSql(List<ConditionTreeDto> conditionTreeDtoList, StringBuilder sqlResult,
                                                  boolean childList, String parentRelationShip, Map<String, String> fieldDataKeyMap) {
        // 是否已拼接首个条件
        boolean noFirstCondition = false;
        // 处理一层的数据
        for (int i = 0; i < conditionTreeDtoList.size(); i++) {
            // Each node first writes into its own buffer sql, and only a kept, non-empty fragment
            // is copied into sqlResult. Child groups write straight into sqlResult through the
            // recursive call.
            ConditionTreeDto conditionTreeDto = conditionTreeDtoList.get(i);
            StringBuilder sql = new StringBuilder();
            boolean spliceSqlFlag = true;
            String relationship = conditionTreeDto.getRelationship();
            // Children take the relationship passed down from their parent group, not their own,
            // so a child whose own code is ZERO still takes part. Its own code is read again below
            // only to choose between recursion and 1=1.
            if (childList) {
                relationship = parentRelationShip;
            }
            // A missing id is set to an empty string on the DTO itself, which changes the caller's
            // tree. The empty id then passes through analysisConditionField unchanged.
            if (StringUtils.isEmpty(conditionTreeDto.getConditionId())) {
                conditionTreeDto.setConditionId("");
            }
            // A null key map is replaced with an empty one, so every field condition resolves to
            // the skip marker.
            if (fieldDataKeyMap == null) {
                fieldDataKeyMap = new HashMap<>();
            }
            // An id such as c_42 resolves through the map to a column expression. Unknown fields,
            // and ids without C_, give noFilter_DataSourceTree, which turns splicing off for this
            // node.
            String conditionId = analysisConditionField(conditionTreeDto.getConditionId(), fieldDataKeyMap);
            logger.info("getDataSourceConditionSql 开始:" + conditionId);
            if ("noFilter_DataSourceTree".equalsIgnoreCase(conditionId)) {
                spliceSqlFlag = false;
            }
            // A ZERO relationship skips the node entirely. Any code other than ONE, null included,
            // is also dropped, through spliceSqlFlag.
            if (!ZERO.equalsIgnoreCase(relationship)) {
                // 首个条件以括号开头，其余条件以 AND 连接
                if (ONE.equalsIgnoreCase(relationship)) {
                    // The first kept node opens a parenthesis and later ones start with AND; for
                    // example, nodes for a and b give ( a and then AND b. The text is built even
                    // for a node that will be dropped, because only spliceSqlFlag decides whether
                    // it is copied.
                    if (!noFirstCondition) {
                        sql.append(" (").append(conditionId);
                    } else {
                        sql.append(" AND ").append(conditionId);
                    }
                } else {
                    spliceSqlFlag = false;
                }
                logger.info("spliceSqlFlag1{}", spliceSqlFlag);
                logger.info("conditionValue{}", conditionTreeDto.getConditionValue());
                // A leaf with a value needs a compare type that can be rendered. When
                // spliceSqlFlag is already false, for example for an unknown field, the value is
                // ignored.
                if (StringUtils.isNotEmpty(conditionTreeDto.getConditionValue()) && spliceSqlFlag) {
                    // 处理值条件
                    String compareType = conditionTreeDto.getCompareType();
                    logger.info("compareType{}", compareType);
                    if (EQ.equalsIgnoreCase(compareType)) {
                        // The value is wrapped in single quotes with inner quotes doubled, so
                        // O'Neil becomes = 'O''Neil'. It is always compared as a string literal.
                        sql.append(" = '").append(StringUtils.replace(conditionTreeDto.getConditionValue(), "'", "''"))
                            .append("'");
                    } else if (IS_NULL.equalsIgnoreCase(compareType)) {
                        // IS NULL and IS NOT NULL are reached only when the value is non-empty,
                        // although the value itself is not written.
                        sql.append(" IS NULL ");
                    } else if (IS_NOT_NULL.equalsIgnoreCase(compareType)) {
                        sql.append(" IS NOT NULL ");
                    } else {
                        spliceSqlFlag = false;
                    }
                    logger.info("spliceSqlFlag2{}", spliceSqlFlag);
                } else if (StringUtils.isEmpty(conditionTreeDto.getConditionValue()) && conditionTreeDto.getConditionList() != null && conditionTreeDto.getConditionList().size() > 0) {
                    // Recursion happens only when the node's own code is ONE. A group with any
                    // other own code except ZERO writes none of its children.
                    if (ONE.equalsIgnoreCase(conditionTreeDto.getRelationship())) {
                        // 拼接子条件
                        logger.info("子条件1conditionTreeDto.getRelationship(){}", conditionTreeDto.getRelationship());
                        // The child level gets its own first-condition flag, so its first kept
                        // child opens a new parenthesis. The parent's effective relationship is
                        // passed down as the code for every child.
                        getDataSourceConditionSql(conditionTreeDto.getConditionList(), sqlResult, true, relationship,
                            fieldDataKeyMap);
                    } else if (ZERO.equalsIgnoreCase(conditionTreeDto.getRelationship())) {
                        logger.info("子条件2conditionTreeDto.getRelationship(){}", conditionTreeDto.getRelationship());
                        // A group whose own code is ZERO contributes the always-true 1=1 instead
                        // of its children; for example, ( 1=1 when it is the first kept condition.
                        sql.append(" 1=1 ");
                    }
                } else {
                    // Leaves without a value and nodes without children render nothing.
                    spliceSqlFlag = false;
                }
                logger.info("spliceSqlFlag3{}", spliceSqlFlag);
                if (spliceSqlFlag) {
                    // 添加结束语句
                    if (i == conditionTreeDtoList.size() - 1) {
                        // Only the last node of a list closes the parenthesis, and only if that
                        // node is kept. A dropped last node leaves the group open, for a later )
                        // AND or for transDataSourceCondition to close.
                        sql.append(")");
                    }
                    // Leftover group fragments such as (, (), AND, AND ( or AND ) are discarded
                    // here. Example: a top group G with children a = 'x' and b = 'y' writes ( a =
                    // 'x' AND b = 'y') through recursion. G's own buffer then ends as (), and this
                    // check drops it.
                    if (StringUtils.isNotEmpty(sql.toString().trim()) && !"AND )".equalsIgnoreCase(sql.toString()
                        .trim()) && !"AND".equalsIgnoreCase(sql.toString().trim()) && !"AND (".equalsIgnoreCase(
                        sql.toString().trim()) && !"AND ()".equalsIgnoreCase(sql.toString().trim()) && !"("
                        .equalsIgnoreCase(sql.toString().trim()) && !"()".equalsIgnoreCase(sql.toString().trim())) {
                        String compatibleSql = "";
                        // When sqlResult holds an open group and the new fragment opens another
                        // with (, the open group is closed first with ) AND. For example, ( a =
                        // 'x' followed by ( b = 'y' gives ( a = 'x') AND ( b = 'y'.
                        if (StringUtils.isNotEmpty(sqlResult.toString().trim()) && sqlResult.toString().trim()
                            .startsWith("(") && !sqlResult.toString().trim().endsWith(")") && !sql.toString().trim()
                            .startsWith("AND")) {
                            compatibleSql = ") AND ";
                        } else if (StringUtils.isNotEmpty(sqlResult.toString().trim()) && sqlResult.toString().trim()
                            .startsWith("(") && sqlResult.toString().trim().endsWith(")") && !sql.toString().trim()
                            .startsWith("AND")) {
                            // If the previous group is already closed, the new group is joined
                            // with a bare AND. Fragments that start with AND need no joiner.
                            compatibleSql = " AND ";
                        }
                        // The level counts as started only when text was really added, so dropped
                        // nodes never make the next kept node start with AND.
                        sqlResult.append(compatibleSql).append(sql);
                        noFirstCondition = true;
                    }
                }
            }
        }
    }

    /**
     * Returns only the opening of a column expression: ( or MAX( followed by the field's temp
     * content and column name. The closing parenthesis and the alias are left to the caller. MAX
     * is used unless FORMDATA is excluded with a single table or onlyMainTable is true, the same
     * rule the text and number columns follow.
     */
    private static String buildFileId(Map<String, String> dateMap, FormTableField field, DataSourceSearchParam param,
                                      List<FormTable> tables) {
        String sql = dateMap.get(field.getFormField().getId().toString());
        logger.info("处理时间控件sql:" + sql);
        String fieldAndComponentKey = field.getFormField().getId() + "key";
        String componentKey = dateMap.get(fieldAndComponentKey);
        if (StringUtils.isEmpty(componentKey)) {
            componentKey = field.getFormField().getComponentKey();
        }
        logger.info("处理时间类控件componentKey====>" + componentKey);
        Boolean onlyMainTable = param.getOnlyMainTable();
        if (param.getExcludeFormData() != null && param.getExcludeFormData() && tables.size() == 1) {
            return " (" + field.getTempContent() + field.getColumnName();
        } else {
            if (onlyMainTable != null && onlyMainTable) {
                return " (" + field.getTempContent() + field.getColumnName();
            } else {
                return " MAX(" + field.getTempContent() + field.getColumnName();
            }
        }
    }

    /**
     * 将配置的日期格式转换为yyyy-MM-dd等格式的日期
     *
     * @param fieldList
     * @return
     */
    public static Map<String, String> buileDateFieldMap(List<FormTableField> fieldList) {
        // Builds the date map from date and time components whose otherProperties JSON has a
        // non-empty format. The component-key entry is stored for each such field. The format
        // entry is stored only when the format equals one of the eight patterns above, and
        // components of other types are skipped.
        Map<String, String> resultMap = new HashMap<>(8);
        for (FormTableField formTableField : fieldList) {
            FormField field = formTableField.getFormField();
            if ((ComponentType.DateComponent.name().equalsIgnoreCase(field.getComponentKey())
                || ComponentType.TimeComponent.name().equalsIgnoreCase(field.getComponentKey()))
                && StringUtils.isNotEmpty(field.getOtherProperties())) {
                // Malformed JSON in otherProperties makes fastjson's parseObject throw, which ends
                // the whole map build.
                JSONObject propertiesObject = JSONObject.parseObject(field.getOtherProperties());
                if (!propertiesObject.isEmpty() && StringUtils.isNotEmpty(propertiesObject.getString("format"))) {
                    String format = propertiesObject.getString("format");
                    logger.info("buileDateFieldMap:===" + format);
                    logger.info("buileDateFieldMap==fieldId:===" + field.getId().toString());
                    // Both extra keys add a fixed suffix to the numeric field id; for example,
                    // field 42 gives the keys 42key and 42length next to 42, so they never collide
                    // with a plain id key.
                    String fieldAndComponentKey = field.getId() + "key";
                    String fieldAndTotal = field.getId() + "length";
                    resultMap.put(fieldAndComponentKey, field.getComponentKey());
                    // The dialect decides the syntax stored under the plain id key. PostgreSQL and
                    // Oracle share one form, SQL Server stores a length and a style number, and
                    // every other database gets MySQL patterns.
                    if (FormFitSqlUtil.isPostGresql() || FormFitSqlUtil.isOracle()) {
                        getPgAndOracleFormat(format, resultMap, field);
                    } else if (FormFitSqlUtil.isSqlServer()) {
                        getSqlServerFormat(format, resultMap, field, fieldAndTotal);
                    } else {
                        getMysqlFormat(format, resultMap, field);
                    }
                }
            }

        }
        return resultMap;
    }

    /**
     * 处理生成数字控件精度sql逻辑
     *
     * @param fieldList
     * @return
     */
    public static Map<Long, String> buileNumberFieldMap(List<FormTableField> fieldList) {
        // Every number component first gets an empty entry, which a configured pointSize replaces
        // unless that pointSize is the word sel. handleNumberField treats an empty value as no
        // precision. For example, pointSize 2 leads to ROUND(col,2), while sel or no setting leads
        // to the plain cast.
        Map<Long, String> resultMap = new HashMap<>(8);
        for (FormTableField formTableField : fieldList) {
            FormField field = formTableField.getFormField();
            if (ComponentConfig.isNumberComponent(field.getComponentKey())) {
                resultMap.put(field.getId(), "");
                if (StringUtils.isNotEmpty(field.getOtherProperties())) {
                    JSONObject propertiesObject = JSONObject.parseObject(field.getOtherProperties());
                    if (!propertiesObject.isEmpty() && StringUtils.isNotEmpty(
                        propertiesObject.getString("pointSize"))) {
                        String pointSize = propertiesObject.getString("pointSize");
                        if (StringUtils.isNotEmpty(pointSize) && !"sel".equalsIgnoreCase(pointSize)) {
                            resultMap.put(field.getId(), pointSize);
                        }
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * 处理生成数字控件金额类型sql逻辑
     *
     * @param fieldList
     * @return
     */
    public static Map<Long, String> buildNumberTypeMap(List<FormTableField> fieldList) {
        // Only number components with a non-empty numberType in otherProperties get an entry. The
        // stored name is later passed to FieldDescribeType.valueOf to fetch the text written after
        // the number.
        Map<Long, String> resultMap = new HashMap<>(8);
        for (FormTableField formTableField : fieldList) {
            FormField field = formTableField.getFormField();
            if (ComponentConfig.isNumberComponent(field.getComponentKey()) && StringUtils.isNotEmpty(
                field.getOtherProperties())) {
                JSONObject propertiesObject = JSONObject.parseObject(field.getOtherProperties());
                if (!propertiesObject.isEmpty() && StringUtils.isNotEmpty(
                    propertiesObject.getString("numberType"))) {
                    String numberType = propertiesObject.getString("numberType");
                    if (StringUtils.isNotEmpty(numberType)) {
                        resultMap.put(field.getId(), numberType);
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * pg和oracle数据库构建时间sql
     *
     * @param format
     * @param resultMap
     * @param field
     */
    private static void getPgAndOracleFormat(String format, Map<String, String> resultMap, FormField field) {
        // Maps the Java-style patterns to PostgreSQL and Oracle format text. Year and date
        // patterns pass through unchanged, while HH becomes hh24 and mm becomes mi; for example,
        // yyyy-MM-dd HH:mm gives yyyy-MM-dd hh24:mi. The ifs are independent, but at most one
        // matches because the patterns all differ.
        if (YYYY.equals(format)) {
            resultMap.put(field.getId().toString(), YYYY);
        }
        if (YYYY_MM.equals(format)) {
            resultMap.put(field.getId().toString(), YYYY_MM);
        }
        if (YYYY_MM_DD.equals(format)) {
            resultMap.put(field.getId().toString(), YYYY_MM_DD);
        }
        if (YYYY_MM_DD_HH_MM.equals(format)) {
            resultMap.put(field.getId().toString(), "yyyy-MM-dd hh24:mi");
        }
        if (YYYY_MM_DD_HH_MM_SS.equals(format)) {
            resultMap.put(field.getId().toString(), "yyyy-MM-dd hh24:mi:ss");
        }
        if (YYYY_MM_DD_HH.equals(format)) {
            resultMap.put(field.getId().toString(), "yyyy-MM-dd hh24");
        }
        if (HH_MM.equals(format)) {
            resultMap.put(field.getId().toString(), "hh24:mi");
        }
        if (HH_MM_SS.equals(format)) {
            resultMap.put(field.getId().toString(), "hh24:mi:ss");
        }
    }

    /**
     * sqlServer数据库构建时间sql
     *
     * @param format
     * @param resultMap
     * @param field
     */
    private static void getSqlServerFormat(String format, Map<String, String> resultMap, FormField field,
                                           String fieldAndTotal) {
        // For SQL Server the plain id key holds the length of the wanted text and the length key
        // holds a style number: 120 for patterns with a date part, 108 for the two time-only ones.
        // Each length is the pattern's character count; for example, yyyy-MM-dd has 10 characters
        // and HH:mm has 5.
        if (YYYY.equals(format)) {
            resultMap.put(field.getId().toString(), "4");
            resultMap.put(fieldAndTotal, "120");
        }
        if (YYYY_MM.equals(format)) {
            resultMap.put(field.getId().toString(), "7");
            resultMap.put(fieldAndTotal, "120");
        }
        if (YYYY_MM_DD.equals(format)) {
            resultMap.put(field.getId().toString(), "10");
            resultMap.put(fieldAndTotal, "120");
        }
        if (YYYY_MM_DD_HH_MM.equals(format)) {
            resultMap.put(field.getId().toString(), "16");
            resultMap.put(fieldAndTotal, "120");
        }
        if (YYYY_MM_DD_HH_MM_SS.equals(format)) {
            resultMap.put(field.getId().toString(), "19");
            resultMap.put(fieldAndTotal, "120");
        }
        if (YYYY_MM_DD_HH.equals(format)) {
            resultMap.put(field.getId().toString(), "13");
            resultMap.put(fieldAndTotal, "120");
        }
        if (HH_MM.equals(format)) {
            resultMap.put(field.getId().toString(), "5");
            resultMap.put(fieldAndTotal, "108");
        }
        if (HH_MM_SS.equals(format)) {
            resultMap.put(field.getId().toString(), "8");
            resultMap.put(fieldAndTotal, "108");
        }
    }

    /**
     * mysql数据库构建时间sql
     *
     * @param format
     * @param resultMap
     * @param field
     */
    private static void getMysqlFormat(String format, Map<String, String> resultMap, FormField field) {
        // MySQL patterns use % codes: %Y for the year, %m month, %d day, %H hour, %i minutes and
        // %s seconds. For example, yyyy-MM-dd HH:mm becomes %Y-%m-%d %H:%i.
        if (YYYY.equals(format)) {
            resultMap.put(field.getId().toString(), "%Y");
        }
        if (YYYY_MM.equals(format)) {
            resultMap.put(field.getId().toString(), "%Y-%m");
        }
        if (YYYY_MM_DD.equals(format)) {
            resultMap.put(field.getId().toString(), "%Y-%m-%d");
        }
        if (YYYY_MM_DD_HH_MM.equals(format)) {
            resultMap.put(field.getId().toString(), "%Y-%m-%d %H:%i");
        }
        if (YYYY_MM_DD_HH_MM_SS.equals(format)) {
            resultMap.put(field.getId().toString(), "%Y-%m-%d %H:%i:%s");
        }
        if (YYYY_MM_DD_HH.equals(format)) {
            resultMap.put(field.getId().toString(), "%Y-%m-%d %H");
        }
        if (HH_MM.equals(format)) {
            resultMap.put(field.getId().toString(), "%H:%i");
        }
        if (HH_MM_SS.equals(format)) {
            resultMap.put(field.getId().toString(), "%H:%i:%s");
        }
    }

    /**
     * 处理数字字段
     *
     * @param numberFieldMap
     * @param field
     * @param numberTypeMap
     * @param param
     * @param sql
     */
    private static void handleNumberField(Map<Long, String> numberFieldMap, FormTableField field,
                                          Map<Long, String> numberTypeMap, DataSourceSearchParam param, StringBuilder sql, List<FormTable> tables) {
        // 排除FORMDATA且只有一张表的情况下不使用max
        if (param.getExcludeFormData() != null && param.getExcludeFormData() && tables.size() == 1) {
            // With FORMDATA excluded and a single table, the query is not grouped, so no
            // expression in this branch uses MAX. dataStatistics selects the raw column, with no
            // rounding and no suffix.
            if (param.getDataStatistics() != null && param.getDataStatistics()) {
                sql.append(" (").append(field.getTempContent()).append(field.getColumnName()).append(") AS ")
                    .append("C_").append(field.getFormField().getId()).append(",");
            } else {
                // A configured precision rounds the column. If a numberType is also set, the
                // suffix text from FieldDescribeType is joined after the rounded value; for
                // example, precision 2 plus a suffix gives ROUND((col),2) followed by that text.
                if (numberFieldMap.containsKey(field.getFormField().getId()) && StringUtils.isNotEmpty(
                    numberFieldMap.get(field.getFormField().getId()))) {
                    if (numberTypeMap.containsKey(field.getFormField().getId()) && StringUtils.isNotEmpty(
                        numberTypeMap.get(field.getFormField().getId()))) {
                        // Joining text differs by dialect. Oracle and PostgreSQL use ||, SQL
                        // Server casts to nvarchar(max) and uses +, and every other database uses
                        // CONCAT.
                        if (PhysicalTableDataUtils.isOracle() || PhysicalTableDataUtils.isPostgresql()) {
                            sql.append(" ROUND((").append(field.getTempContent()).append(field.getColumnName())
                                .append("),").append(numberFieldMap.get(field.getFormField().getId()))
                                .append(") || '")
                                .append(FieldDescribeType.valueOf(
                                    numberTypeMap.get(field.getFormField().getId())).getValue())
                                .append("' AS ").append("C_")
                                .append(field.getFormField().getId()).append(",");
                        } else if (PhysicalTableDataUtils.isSqlServer()) {
                            sql.append(" cast(ROUND((").append(field.getTempContent()).append(field.getColumnName())
                                .append("),").append(numberFieldMap.get(field.getFormField().getId()))
                                .append(") as nvarchar(max)) + '")
                                .append(FieldDescribeType.valueOf(
                                    numberTypeMap.get(field.getFormField().getId())).getValue())
                                .append("' AS ").append("C_")
                                .append(field.getFormField().getId()).append(",");
                        } else {
                            sql.append(" CONCAT(ROUND((").append(field.getTempContent())
                                .append(field.getColumnName()).append("),")
                                .append(numberFieldMap.get(field.getFormField().getId())).append("),'")
                                .append(FieldDescribeType.valueOf(
                                    numberTypeMap.get(field.getFormField().getId())).getValue())
                                .append("' ) AS ").append("C_")
                                .append(field.getFormField().getId()).append(",");
                        }
                    } else {
                        // Precision without a suffix type only rounds the value, with no
                        // conversion to text.
                        sql.append(" ROUND((").append(field.getTempContent()).append(field.getColumnName())
                            .append("),").append(numberFieldMap.get(field.getFormField().getId()))
                            .append(") AS ").append("C_")
                            .append(field.getFormField().getId()).append(",");
                    }
                } else {
                    // With no precision and closeMultiSqlFit set, the MySQL form 0+CAST(col AS
                    // CHAR) is written without a dialect check. The suffix, if any, is added
                    // through CONCAT.
                    if (param.isCloseMultiSqlFit()) {
                        if (numberTypeMap.containsKey(field.getFormField().getId()) && StringUtils.isNotEmpty(
                            numberTypeMap.get(field.getFormField().getId()))) {
                            sql.append(" CONCAT(0+CAST((").append(field.getTempContent())
                                .append(field.getColumnName()).append(") AS CHAR),'")
                                .append(FieldDescribeType.valueOf(
                                    numberTypeMap.get(field.getFormField().getId())).getValue())
                                .append("' ) AS ").append("C_")
                                .append(field.getFormField().getId()).append(",");
                        } else {
                            sql.append(" 0+CAST((").append(field.getTempContent()).append(field.getColumnName())
                                .append(") AS CHAR) AS ").append("C_")
                                .append(field.getFormField().getId()).append(",");
                        }
                    } else {
                        // With no precision, each dialect trims trailing zeros in its own way
                        // before any suffix is added.
                        if (numberTypeMap.containsKey(field.getFormField().getId()) && StringUtils.isNotEmpty(
                            numberTypeMap.get(field.getFormField().getId()))) {
                            if (PhysicalTableDataUtils.isSqlServer()) {
                                // SQL Server converts the value to text, turns zeros into spaces,
                                // lets RTRIM drop the trailing ones and turns the spaces back into
                                // zeros; for example, 100.50 becomes 100.5. The result is passed
                                // through ROUND with 40 places and cast to nvarchar(max).
                                sql.append(" cast(ROUND(REPLACE( RTRIM( REPLACE( Convert(varchar(50),(")
                                    .append(field.getTempContent()).append(field.getColumnName())
                                    .append(")), '0', ' ') ), ' ', '0'),40) as nvarchar(max))+'")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            } else if (PhysicalTableDataUtils.isOracle()) {
                                // Oracle casts the value to fixed-width char(50) without trimming
                                // zeros, and the suffix follows through ||.
                                sql.append(" cast((").append(field.getTempContent()).append(field.getColumnName())
                                    .append(") as char(50))||'")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId())).getValue())
                                    .append("' AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            } else if (PhysicalTableDataUtils.isPostgresql()) {
                                // PostgreSQL applies the same zero-trimming REPLACE to a char(50)
                                // cast and then trims a trailing dot. For example, 100.50 becomes
                                // 100.5 and 12.00 becomes 12.
                                sql.append(" rtrim(REPLACE( RTRIM( REPLACE( cast((")
                                    .append(field.getTempContent()).append(field.getColumnName())
                                    .append(") as char(50)), '0', ' ') ), ' ', '0'),'.')||'")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            } else {
                                sql.append(" CONCAT(0+CAST((").append(field.getTempContent())
                                    .append(field.getColumnName()).append(") AS CHAR),'")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' ) AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            }
                        } else {
                            if (PhysicalTableDataUtils.isSqlServer()) {
                                sql.append(" cast(ROUND(REPLACE( RTRIM( REPLACE( Convert(varchar(50),(")
                                    .append(field.getTempContent()).append(field.getColumnName())
                                    .append(")), '0', ' ') ), ' ', '0'),40) as nvarchar(max)) AS ")
                                    .append("C_").append(field.getFormField().getId())
                                    .append(",");
                            } else if (PhysicalTableDataUtils.isOracle()) {
                                sql.append(" cast((").append(field.getTempContent()).append(field.getColumnName())
                                    .append(") as char(50)) AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            } else if (PhysicalTableDataUtils.isPostgresql()) {
                                sql.append(" rtrim(REPLACE( RTRIM( REPLACE( cast((")
                                    .append(field.getTempContent()).append(field.getColumnName())
                                    .append(") as char(50)), '0', ' ') ), ' ', '0'),'.') AS ")
                                    .append("C_").append(field.getFormField().getId())
                                    .append(",");
                            } else {
                                // Any other database uses 0+CAST(col AS CHAR), the same MySQL form
                                // as the closeMultiSqlFit branch.
                                sql.append(" 0+CAST((").append(field.getTempContent()).append(field.getColumnName())
                                    .append(") AS CHAR) AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            }
                        }
                    }
                }
            }
        } else {
            // In the grouped modes every expression uses MAX unless onlyMainTable is true; null
            // counts as false.
            Boolean onlyMainTable = param.getOnlyMainTable();
            // For statistics the raw value is kept, so only MAX is added, with no rounding or text
            // conversion.
            if (param.getDataStatistics() != null && param.getDataStatistics()) {
                // 处理统计 需要区分onlyMainTable的情况
                if (onlyMainTable != null && onlyMainTable) {
                    sql.append(" (").append(field.getTempContent()).append(field.getColumnName()).append(") AS ")
                        .append("C_").append(field.getFormField().getId()).append(",");
                } else {
                    sql.append(" MAX(").append(field.getTempContent()).append(field.getColumnName()).append(") AS ")
                        .append("C_").append(field.getFormField().getId()).append(",");
                }
            } else {
                if (numberFieldMap.containsKey(field.getFormField().getId()) && StringUtils.isNotEmpty(
                    numberFieldMap.get(field.getFormField().getId()))) {
                    if (numberTypeMap.containsKey(field.getFormField().getId()) && StringUtils.isNotEmpty(
                        numberTypeMap.get(field.getFormField().getId()))) {
                        if (PhysicalTableDataUtils.isOracle() || PhysicalTableDataUtils.isPostgresql()) {
                            if (onlyMainTable != null && onlyMainTable) {
                                sql.append(" ROUND((").append(field.getTempContent())
                                    .append(field.getColumnName()).append("),")
                                    .append(numberFieldMap.get(field.getFormField().getId())).append(") || '")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            } else {
                                // MAX is applied before ROUND, so the largest raw value of the
                                // group is the one rounded. For example, values 1.234 and 1.239
                                // with precision 2 give ROUND(1.239,2), which is 1.24.
                                sql.append(" ROUND(MAX(").append(field.getTempContent())
                                    .append(field.getColumnName()).append("),")
                                    .append(numberFieldMap.get(field.getFormField().getId())).append(") || '")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            }
                        } else if (PhysicalTableDataUtils.isSqlServer()) {
                            if (onlyMainTable != null && onlyMainTable) {
                                sql.append(" cast(ROUND((").append(field.getTempContent())
                                    .append(field.getColumnName()).append("),")
                                    .append(numberFieldMap.get(field.getFormField().getId()))
                                    .append(") as nvarchar(max)) + '")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            } else {
                                // Same MAX-then-ROUND order, cast to nvarchar(max) so that SQL
                                // Server can add the suffix with +.
                                sql.append(" cast(ROUND(MAX(").append(field.getTempContent())
                                    .append(field.getColumnName()).append("),")
                                    .append(numberFieldMap.get(field.getFormField().getId()))
                                    .append(") as nvarchar(max)) + '")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            }
                        } else {
                            if (onlyMainTable != null && onlyMainTable) {
                                sql.append(" CONCAT(ROUND((").append(field.getTempContent())
                                    .append(field.getColumnName()).append("),")
                                    .append(numberFieldMap.get(field.getFormField().getId())).append("),'")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' ) AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            } else {
                                // CONCAT form for the remaining databases, again rounding the
                                // group maximum.
                                sql.append(" CONCAT(ROUND(MAX(").append(field.getTempContent())
                                    .append(field.getColumnName()).append("),")
                                    .append(numberFieldMap.get(field.getFormField().getId())).append("),'")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' ) AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            }
                        }
                    } else {
                        if (onlyMainTable != null && onlyMainTable) {
                            sql.append(" ROUND((").append(field.getTempContent()).append(field.getColumnName())
                                .append("),").append(numberFieldMap.get(field.getFormField().getId()))
                                .append(") AS ").append("C_")
                                .append(field.getFormField().getId()).append(",");
                        } else {
                            // Precision without a suffix gives the group maximum rounded to the
                            // configured number of places.
                            sql.append(" ROUND(MAX(").append(field.getTempContent())
                                .append(field.getColumnName()).append("),")
                                .append(numberFieldMap.get(field.getFormField().getId())).append(") AS ")
                                .append("C_").append(field.getFormField().getId())
                                .append(",");
                        }
                    }
                } else {
                    // closeMultiSqlFit keeps the MySQL 0+CAST form, with MAX placed inside the
                    // cast.
                    if (param.isCloseMultiSqlFit()) {
                        if (numberTypeMap.containsKey(field.getFormField().getId()) && StringUtils.isNotEmpty(
                            numberTypeMap.get(field.getFormField().getId()))) {
                            if (onlyMainTable != null && onlyMainTable) {
                                sql.append(" CONCAT(0+CAST((").append(field.getTempContent())
                                    .append(field.getColumnName()).append(") AS CHAR),'")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' ) AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            } else {
                                sql.append(" CONCAT(0+CAST(MAX(").append(field.getTempContent())
                                    .append(field.getColumnName()).append(") AS CHAR),'")
                                    .append(FieldDescribeType.valueOf(
                                        numberTypeMap.get(field.getFormField().getId()))
                                        .getValue())
                                    .append("' ) AS ").append("C_")
                                    .append(field.getFormField().getId()).append(",");
                            }
                        } else {
                            if (onlyMainTable != null && onlyMainTable) {
                                sql.append(" 0+CAST((").append(field.getTempContent())
                                    .append(field.getColumnName()).append(") AS CHAR) AS ")
                                    .append("C_").append(field.getFormField().getId())
                                    .append(",");
                            } else {
                                sql.append(" 0+CAST(MAX(").append(field.getTempContent())
                                    .append(field.getColumnName()).append(") AS CHAR) AS ")
                                    .append("C_").append(field.getFormField().getId())
                                    .append(",");
                            }
                        }
                    } else {
                        if (numberTypeMap.containsKey(field.getFormField().getId()) && StringUtils.isNotEmpty(
                            numberTypeMap.get(field.getFormField().getId()))) {
                            // Zero trimming per dialect. In the grouped form MAX is applied to the
                            // raw number inside the conversion, so the trimming works on the group
                            // maximum.
                            if (PhysicalTableDataUtils.isSqlServer()) {
                                if (onlyMainTable != null && onlyMainTable) {
                                    sql.append(" cast(ROUND(REPLACE( RTRIM( REPLACE( Convert(varchar(50),(")
                                        .append(field.getTempContent()).append(field.getColumnName())
                                        .append(")), '0', ' ') ), ' ', '0'),40) as nvarchar(max))+'")
                                        .append(FieldDescribeType.valueOf(
                                            numberTypeMap.get(field.getFormField().getId()))
                                            .getValue())
                                        .append("' AS ").append("C_")
                                        .append(field.getFormField().getId()).append(",");
                                } else {
                                    sql.append(" cast(ROUND(REPLACE( RTRIM( REPLACE( Convert(varchar(50),MAX(")
                                        .append(field.getTempContent()).append(field.getColumnName())
                                        .append(")), '0', ' ') ), ' ', '0'),40) as nvarchar(max))+'")
                                        .append(FieldDescribeType.valueOf(
                                            numberTypeMap.get(field.getFormField().getId()))
                                            .getValue())
                                        .append("' AS ").append("C_")
                                        .append(field.getFormField().getId()).append(",");
                                }
                            } else if (PhysicalTableDataUtils.isOracle()) {
                                if (onlyMainTable != null && onlyMainTable) {
                                    sql.append(" cast((").append(field.getTempContent()).append(field.getColumnName())
                                        .append(") as char(50))||'")
                                        .append(FieldDescribeType.valueOf(
                                            numberTypeMap.get(field.getFormField().getId()))
                                            .getValue())
                                        .append("' AS ").append("C_")
                                        .append(field.getFormField().getId()).append(",");
                                } else {
                                    // Oracle casts the group maximum to char(50) and joins it to
                                    // the suffix with ||.
                                    sql.append(" cast(MAX(").append(field.getTempContent())
                                        .append(field.getColumnName()).append(") as char(50))||'")
                                        .append(FieldDescribeType.valueOf(
                                            numberTypeMap.get(field.getFormField().getId()))
                                            .getValue())
                                        .append("' AS ").append("C_")
                                        .append(field.getFormField().getId()).append(",");
                                }
                            } else if (PhysicalTableDataUtils.isPostgresql()) {
                                if (onlyMainTable != null && onlyMainTable) {
                                    sql.append(" rtrim(REPLACE( RTRIM( REPLACE( cast((")
                                        .append(field.getTempContent()).append(field.getColumnName())
                                        .append(") as char(50)), '0', ' ') ), ' ', '0'),'.')||'")
                                        .append(FieldDescribeType.valueOf(
                                            numberTypeMap.get(field.getFormField().getId()))
                                            .getValue())
                                        .append("' AS ").append("C_")
                                        .append(field.getFormField().getId()).append(",");
                                } else {
                                    sql.append(" rtrim(REPLACE( RTRIM( REPLACE( cast(MAX(")
                                        .append(field.getTempContent()).append(field.getColumnName())
                                        .append(") as char(50)), '0', ' ') ), ' ', '0'),'.')||'")
                                        .append(FieldDescribeType.valueOf(
                                            numberTypeMap.get(field.getFormField().getId()))
                                            .getValue())
                                        .append("' AS ").append("C_")
                                        .append(field.getFormField().getId()).append(",");
                                }
                            } else {
                                if (onlyMainTable != null && onlyMainTable) {
                                    sql.append(" CONCAT(0+CAST((").append(field.getTempContent())
                                        .append(field.getColumnName()).append(") AS CHAR),'")
                                        .append(FieldDescribeType.valueOf(
                                            numberTypeMap.get(field.getFormField().getId()))
                                            .getValue())
                                        .append("' ) AS ").append("C_")
                                        .append(field.getFormField().getId()).append(",");
                                } else {
                                    sql.append(" CONCAT(0+CAST(MAX(").append(field.getTempContent())
                                        .append(field.getColumnName()).append(") AS CHAR),'")
                                        .append(FieldDescribeType.valueOf(
                                            numberTypeMap.get(field.getFormField().getId()))
                                            .getValue())
                                        .append("' ) AS ").append("C_")
                                        .append(field.getFormField().getId()).append(",");
                                }
                            }
                        } else {
                            // Same per-dialect trimming without a suffix. Each branch ends with
                            // the alias C_ plus the field id and a comma; dataSourceFormData
                            // removes the comma after the last column.
                            if (PhysicalTableDataUtils.isSqlServer()) {
                                if (onlyMainTable != null && onlyMainTable) {
                                    sql.append(" cast(ROUND(REPLACE( RTRIM( REPLACE( Convert(varchar(50),(")
                                        .append(field.getTempContent()).append(field.getColumnName())
                                        .append(")), '0', ' ') ), ' ', '0'),40) as nvarchar(max)) AS ")
                                        .append("C_").append(field.getFormField().getId())
                                        .append(",");
                                } else {
                                    sql.append(" cast(ROUND(REPLACE( RTRIM( REPLACE( Convert(varchar(50),MAX(")
                                        .append(field.getTempContent()).append(field.getColumnName())
                                        .append(")), '0', ' ') ), ' ', '0'),40) as nvarchar(max)) AS ")
                                        .append("C_").append(field.getFormField().getId())
                                        .append(",");
                                }
                            } else if (PhysicalTableDataUtils.isOracle()) {
                                if (onlyMainTable != null && onlyMainTable) {
                                    sql.append(" cast((").append(field.getTempContent())
                                        .append(field.getColumnName()).append(") as char(50)) AS ")
                                        .append("C_").append(field.getFormField().getId())
                                        .append(",");
                                } else {
                                    sql.append(" cast(MAX(").append(field.getTempContent())
                                        .append(field.getColumnName()).append(") as char(50)) AS ")
                                        .append("C_").append(field.getFormField().getId())
                                        .append(",");
                                }
                            } else if (PhysicalTableDataUtils.isPostgresql()) {
                                if (onlyMainTable != null && onlyMainTable) {
                                    sql.append(" rtrim(REPLACE( RTRIM( REPLACE( cast((")
                                        .append(field.getTempContent()).append(field.getColumnName())
                                        .append(") as char(50)), '0', ' ') ), ' ', '0'),'.') AS ")
                                        .append("C_").append(field.getFormField().getId())
                                        .append(",");
                                } else {
                                    sql.append(" rtrim(REPLACE( RTRIM( REPLACE( cast(MAX(")
                                        .append(field.getTempContent()).append(field.getColumnName())
                                        .append(") as char(50)), '0', ' ') ), ' ', '0'),'.') AS ")
                                        .append("C_").append(field.getFormField().getId())
                                        .append(",");
                                }
                            } else {
                                if (onlyMainTable != null && onlyMainTable) {
                                    sql.append(" 0+CAST((").append(field.getTempContent())
                                        .append(field.getColumnName()).append(") AS CHAR) AS ")
                                        .append("C_").append(field.getFormField().getId())
                                        .append(",");
                                } else {
                                    sql.append(" 0+CAST(MAX(").append(field.getTempContent())
                                        .append(field.getColumnName()).append(") AS CHAR) AS ")
                                        .append("C_").append(field.getFormField().getId())
                                        .append(",");
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Maps a condition id to a column expression through fieldDataKeyMap. An id containing C_ or
     * c_ anywhere is upper-cased and every C_ is removed before the lookup, so c_42 looks up 42
     * and c_ab looks up AB; a miss yields noFilter_DataSourceTree. Any other non-empty id becomes
     * that marker, and empty or null ids are returned unchanged.
     */
    private static String analysisConditionField(String conditionId, Map<String, String> fieldDataKeyMap) {
        String fieldName = conditionId;
        try {
            logger.info("fieldName" + fieldName);
            // 存在字段
            if (StringUtils.isNotEmpty(fieldName) && (fieldName.contains("C_") || fieldName.contains("c_"))) {
                fieldName = fieldName.toUpperCase().replace("C_", "");
                logger.info("fieldName:replace" + fieldName);
                fieldName = fieldDataKeyMap.getOrDefault(fieldName, "noFilter_DataSourceTree");
            } else if (StringUtils.isNotEmpty(fieldName)) {
                logger.info("analysisConditionField===存在固定字段和自定义字段" + fieldName);
                // 存在自定义字段和固定字段忽略
                fieldName = "noFilter_DataSourceTree";
            }
        } catch (Exception e) {
            // On an exception the value reached so far is returned. That can be the raw id, or the
            // upper-cased id with C_ removed.
            logger.error("数据源条件解析错误{}", conditionId, e);
        }

        return fieldName;
    }

}
