/*
 * Builds SQL text, using functions such as IFNULL, GROUP_CONCAT, INSTR and CONCAT_WS, that
 * searches form records by per-field filter values. filterOrderFormData picks a query shape from
 * whether the main-form and sub-form filter lists are empty and from the "and"/"or" condition.
 * Each shape pivots field contents into C_ columns in a subquery aliased FI, either from a
 * prepared stat table or from the detail, text and option tables. That subquery is right-joined to
 * FORMDATA FD, restricted by filterFormDataStatus, and narrowed by one predicate per filter from
 * itemFilterFormData. filterSubDataDetail separately builds NOT IN clauses that drop sub-form rows
 * failing the sub-form filters, using inverted comparisons. Every method is static and works only
 * from the parameter object and the strings passed in.
 */
package com.zalmevel.common.form.stat.service.serarch;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.domain.search.NumberContent;
import com.zalmevel.common.form.stat.domain.search.RelateContent;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers that each return a SQL fragment as a string; callers splice the
 * fragments together, so the leading and trailing spaces in each fragment matter.
 */
public class FormDataSearchSqlUtilsCopy implements Serializable {
    private static final long serialVersionUID = 6589439045843373481L;
    protected static final Logger logger = LoggerFactory.getLogger(FormDataSearchSqlUtils.class);

    /**
     * 根据字段id和属性，设置需要查询的字段，如果是数字组件需要根据字段内容计算，如果是文本组件则按照被拆分的字段显示
     *
     * @param filterFormDataSearchParam
     */
    public static String orderFormData(FilterFormDataSearchParam filterFormDataSearchParam) {
        // Each fragment starts with " ," so the result can follow "SELECT FD.*" directly. The
        // outer query groups by FD.ID, so every column is wrapped in MAX. A null or empty order
        // list returns "".
        List<FilterFormDataParam> orderFormDataList = filterFormDataSearchParam.getOrderFormDataList();
        if (CollectionUtils.isNotEmpty(orderFormDataList) && orderFormDataList.size() > 0) {
            StringBuilder sql = new StringBuilder();
            for (FilterFormDataParam filterFormDataParam : orderFormDataList) {
                String fieldId = filterFormDataParam.getFieldId();
                // Entries with an empty field id add no column. Example: a number field "12" gives
                // " ,MAX(C_12*1) C_12"; a text field "7" gives " ,MAX(C_7) C_7".
                if (StringUtils.isNotEmpty(fieldId)) {
                    if (ComponentConfig.isNumberComponent(filterFormDataParam.getComponentKey())) {
                        // 数字组件乘1按数值排序
                        sql.append(" ,MAX(C_").append(fieldId).append("*1) C_").append(fieldId);
                    } else {
                        sql.append(" ,MAX(C_").append(fieldId).append(") C_").append(fieldId);
                    }
                }
            }
            return sql.toString();
        } else {
            return "";
        }
    }

    /**
     * 截取数据列
     *
     * @return
     */
    private static String formColumnData(FilterFormDataSearchParam filterFormDataSearchParam) {
        // Adds one GROUP_CONCAT column per requested field, aliased D_ so it stays apart from the
        // C_ sort columns. GROUP_CONCAT joins the field's values from every FI row grouped under
        // one FD.ID, such as several sub-form rows. Example: field "5" gives " ,GROUP_CONCAT(C_5)
        // D_5". A null column query or an empty field list returns "".
        FormDataColumnQuery dataColumn = filterFormDataSearchParam.getDataColumn();
        if (dataColumn != null && CollectionUtils.isNotEmpty(dataColumn.getFieldList())) {
            List<String> fieldList = dataColumn.getFieldList();

            StringBuilder sql = new StringBuilder();
            for (String s : fieldList) {
                sql.append(" ,GROUP_CONCAT(C_").append(s).append(") D_").append(s);
            }

            return sql.toString();
        }

        return "";

    }

    public static String formDataDetail(FilterFormDataSearchParam filterFormDataSearchParam) {
        // Produces the FI subquery with one row per record. With a stat table it reads the
        // already-flattened C_ columns. Without one it pivots the detail tables: MAX(CASE WHEN
        // FIELD_ID = id THEN CONTENT) moves each field's content into its own C_ column. Field ids
        // go in unquoted, so FIELD_ID is compared as a number.
        String statTable = filterFormDataSearchParam.getStatTable();
        Set<String> fieldIds = filterFormDataSearchParam.getFieldIds();
        Long formId = filterFormDataSearchParam.getFormId();
        StringBuilder sql = new StringBuilder();
        if (StringUtils.isNotEmpty(statTable)) {
            sql.append(" SELECT ID,DATA_INDEX ");
            if (fieldIds != null && fieldIds.size() > 0) {
                for (String fieldId : fieldIds) {
                    sql.append(",C_").append(fieldId);
                }
            }
            sql.append(" FROM ").append(statTable);
            // Keeping only DATA_INDEX = 1 gives one row per record. subFormDataDetail drops this
            // condition so it can keep every indexed row.
            sql.append(" WHERE DATA_INDEX = 1 ");
        } else {
            sql.append(" SELECT D.FORM_DATA ID,D.DI DATA_INDEX ");
            if (fieldIds != null && fieldIds.size() > 0) {
                for (String fieldId : fieldIds) {
                    sql.append(", MAX(CASE WHEN D.FIELD_ID = ").append(fieldId);
                    sql.append(" THEN CONTENT ELSE NULL END) C_").append(fieldId);
                }
            }
            sql.append(" FROM (");
            // The LEFT JOINs produce a null DATA_INDEX for a record with no detail rows, so it is
            // defaulted to 1 to match the stat-table branch.
            sql.append(" SELECT FDD.FIELD_ID AS FIELD_ID,FD.ID AS FORM_DATA,IFNULL(FDD.DATA_INDEX,1) DI,");
            // CONTENT takes the detail's own content first, then the comma-joined option ids, then
            // the long-text content.
            sql.append(" IFNULL(FDD.CONTENT,IFNULL(GROUP_CONCAT(FDO.OPTION_ID), FDT.CONTENT)) AS CONTENT FROM FORMDATA FD");
            sql.append(" LEFT JOIN FORMDATA_DETAIL  FDD ON FDD.FORM_DATA = FD.ID");
            sql.append(" LEFT JOIN FORMDATA_TEXT  FDT ON FDD.ID = FDT.DATA_DETAILS");
            sql.append(" LEFT JOIN FORMDATA_OPTION  FDO ON FDD.ID = FDO.DATA_DETAILS WHERE FD.FORM_ID = ").append(formId);
            // Applying the status filter inside the pivot keeps records with other statuses out
            // before any grouping.
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            if (fieldIds != null && fieldIds.size() > 0) {
                String fieldIdsStr = setToString(fieldIds);
                if (StringUtils.isNotEmpty(fieldIdsStr)) {
                    sql.append(" AND FDD.FIELD_ID IN ( ").append(fieldIdsStr).append(")");
                }
            }
            // The inner GROUP BY FDD.ID folds the option rows of each detail into one GROUP_CONCAT
            // value. The outer GROUP BY D.FORM_DATA then merges all of a record's details into a
            // single row.
            sql.append(" GROUP BY FDD.ID ) D GROUP BY D.FORM_DATA ");
        }
        return sql.toString();
    }

    /**
     * The fragment is padded with spaces on both sides so it can sit between other clauses.
     * Example: statuses ["submit","draft"] with no source give " AND FD.DATA_STATUS in (
     * 'submit','draft' ) ".
     */
    private static String filterFormDataStatus(FilterFormDataSearchParam filterFormDataSearchParam) {
        StringBuilder sql = new StringBuilder(" ");
        if (StringUtils.isEmpty(filterFormDataSearchParam.getSource())) {
            sql.append(" AND FD.DATA_STATUS in ( ");
            for (String status : filterFormDataSearchParam.getStatus()) {
                sql.append("'").append(status).append("',");
            }
            // Removes the comma left after the last quoted status.
            sql.deleteCharAt(sql.length() - 1);
            sql.append(" ) ");
        } else {
            // When a source is set, the status list is ignored. Submitted records are kept, plus
            // temporary records whose operator is the given employee id, which is appended
            // unquoted.
            sql.append(" AND (FD.DATA_STATUS = 'submit' OR (FD.DATA_STATUS = 'temporary' AND FD.OPERATOR = ").append(filterFormDataSearchParam.getEmployeeId()).append("))");
        }
        sql.append(" ");
        return sql.toString();
    }

    /**
     * 根据筛选条件查询数据，以主表为查询条件还是以子表为查询条件
     *
     * @param filterFormDataSearchParam
     */
    public static String filterOrderFormData(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSql, String linkTableSearchSql) {
        // Both filter lists are read with size() without a null check, so neither may be null. If
        // both lists are non-empty and the condition is neither "and" nor "or", no branch appends
        // anything and "" is returned.
        List<FilterFormDataParam> mainFilterFormDataList = filterFormDataSearchParam.getMainFilterFormDataList();
        List<FilterFormDataParam> subFilterFormDataList = filterFormDataSearchParam.getSubFilterFormDataList();
        Long formId = filterFormDataSearchParam.getFormId();
        StringBuilder sql = new StringBuilder();
        // Only main-form filters: FI comes from formDataDetail, so each record has one row and
        // every filter tests that single row.
        if (mainFilterFormDataList.size() > 0 && subFilterFormDataList.size() == 0) {
            //  查询条件为主表，结果为主表
            sql.append("SELECT FD.* ");
            sql.append(orderFormData(filterFormDataSearchParam));
            sql.append(formColumnData(filterFormDataSearchParam));
            sql.append(" FROM ( ");
            sql.append(formDataDetail(filterFormDataSearchParam));
            // RIGHT JOIN keeps every FORMDATA row even when the pivot has no row for it. The WHERE
            // clause that follows then narrows the rows by form id and status.
            sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
            if (StringUtils.isNotEmpty(linkTableSql)) {
                sql.append(linkTableSql);
            }
            sql.append(" WHERE FD.FORM_ID = ").append(formId);
            sql.append(filterFormDataStatus(filterFormDataSearchParam));

            // itemFilterFormData begins each predicate with AND or OR, so a seed is needed for the
            // first connector. "1=1" starts an AND chain as true; "1!=1" starts an OR chain as
            // false. Example: " AND (  1!=1 OR FI.C_7='x' ) ".
            sql.append(" AND ( ");
            if ("and".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                sql.append(" 1=1 ");
            } else if ("or".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                sql.append(" 1!=1 ");
            }
            // The caller's link-table predicate is included only when hasContent is true. It
            // follows the seed, so it must start with its own connector.
            if (filterFormDataSearchParam.getHasContent() && StringUtils.isNotEmpty(linkTableSearchSql)) {
                sql.append(linkTableSearchSql).append(" ");
            }
            for (FilterFormDataParam filterFormDataParam : mainFilterFormDataList) {
                sql.append(itemFilterFormData(filterFormDataParam, filterFormDataSearchParam));
            }
            // Grouping by FD.ID collapses the rows that the joins multiply into one row per
            // record. The MAX and GROUP_CONCAT columns aggregate over those rows.
            sql.append(") GROUP BY FD.ID ");
        } else if (mainFilterFormDataList.size() == 0 && subFilterFormDataList.size() > 0) {
            //  查询条件为子表，结果为所有子表符合条件的数据
            filterOrderFormDataSelectSql(filterFormDataSearchParam, linkTableSql, sql);
            // Only sub-form filters: FI comes from subFormDataDetail, which has one row per record
            // and data index. After GROUP BY, a record is kept when at least one of its indexed
            // rows passes the filters.
            sql.append(" WHERE FD.FORM_ID = ").append(formId);
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            // 构造查询语句
            filterOrderFormDataLinkSql(filterFormDataSearchParam, linkTableSearchSql, subFilterFormDataList, sql);

        } else if (mainFilterFormDataList.size() > 0) {
            // Both lists with "and": SUB keeps records with a sub-form row passing the sub
            // filters, and MAIN keeps records passing the main filters. The INNER JOIN on ID keeps
            // only records found in both.
            if ("and".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                sql.append(" SELECT SUB.* FROM ( SELECT FD.* ");
                sql.append(orderFormData(filterFormDataSearchParam));
                sql.append(formColumnData(filterFormDataSearchParam));
                sql.append(" FROM ( ").append(subFormDataDetail(filterFormDataSearchParam));
                sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
                if (StringUtils.isNotEmpty(linkTableSql)) {
                    sql.append(linkTableSql);
                }
                sql.append(" WHERE FD.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
                sql.append(filterFormDataStatus(filterFormDataSearchParam));

                sql.append(" AND ( ");
                // Only "and" can reach this point, so the seed here is always " 1=1 ".
                if ("and".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                    sql.append(" 1=1 ");
                } else if ("or".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                    sql.append(" 1!=1 ");
                }
                if (filterFormDataSearchParam.getHasContent() && StringUtils.isNotEmpty(linkTableSearchSql)) {
                    sql.append(linkTableSearchSql);
                }
                for (FilterFormDataParam filterFormDataParam : subFilterFormDataList) {
                    sql.append(itemFilterFormData(filterFormDataParam, filterFormDataSearchParam));
                }
                // Closes SUB and opens MAIN, which repeats the same select list over the
                // one-row-per-record pivot.
                sql.append(" ) GROUP BY FD.ID ) SUB INNER JOIN ( SELECT FD.* ");
                sql.append(orderFormData(filterFormDataSearchParam));
                sql.append(formColumnData(filterFormDataSearchParam));
                sql.append(" FROM ( ");
                sql.append(formDataDetail(filterFormDataSearchParam));
                sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
                if (StringUtils.isNotEmpty(linkTableSql)) {
                    sql.append(linkTableSql);
                }

                sql.append(" WHERE FD.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
                sql.append(filterFormDataStatus(filterFormDataSearchParam));

                sql.append(" AND ( ");
                if ("and".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                    sql.append(" 1=1 ");
                } else if ("or".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                    sql.append(" 1!=1 ");
                }
                if (filterFormDataSearchParam.getHasContent() && StringUtils.isNotEmpty(linkTableSearchSql)) {
                    sql.append(linkTableSearchSql);
                }
                for (FilterFormDataParam filterFormDataParam : mainFilterFormDataList) {
                    sql.append(itemFilterFormData(filterFormDataParam, filterFormDataSearchParam));
                }
                // MAIN is joined to SUB by record id. The outer SELECT takes only SUB's columns,
                // so each record appears once with its sub-form-based values.
                sql.append(" ) GROUP BY FD.ID )MAIN ON SUB.ID = MAIN.ID ");
            } else if ("or".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                filterOrderFormDataSelectSql(filterFormDataSearchParam, linkTableSql, sql);
                sql.append(" WHERE FD.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
                sql.append(filterFormDataStatus(filterFormDataSearchParam));

                sql.append(" AND ( ");
                if ("and".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                    sql.append(" 1=1 ");
                } else if ("or".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                    sql.append(" 1!=1 ");
                }
                if (filterFormDataSearchParam.getHasContent() && StringUtils.isNotEmpty(linkTableSearchSql)) {
                    sql.append(linkTableSearchSql);
                }
                for (FilterFormDataParam filterFormDataParam : subFilterFormDataList) {
                    sql.append(itemFilterFormData(filterFormDataParam, filterFormDataSearchParam));
                }
                // Ends the sub-form half, grouped per record, and starts the main-form half over
                // the one-row-per-record pivot.
                sql.append(" ) GROUP BY FD.ID UNION SELECT FD.* ");
                sql.append(orderFormData(filterFormDataSearchParam));
                sql.append(formColumnData(filterFormDataSearchParam));
                sql.append(" FROM ( ");
                sql.append(formDataDetail(filterFormDataSearchParam));
                sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
                if (StringUtils.isNotEmpty(linkTableSql)) {
                    sql.append(linkTableSql);
                }

                sql.append(" WHERE FD.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
                // Only "or" can reach this point, so filterOrderFormDataLinkSql seeds the
                // main-filter group with " 1!=1 ".
                sql.append(filterFormDataStatus(filterFormDataSearchParam));
                // 构造查询语句
                filterOrderFormDataLinkSql(filterFormDataSearchParam, linkTableSearchSql, mainFilterFormDataList, sql);
            }

        } else {
            //  查询条件为空，结果为主表
            filterOrderFormDataSelectSql(filterFormDataSearchParam, linkTableSql, sql);
            sql.append(" WHERE FD.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            // There is no "AND (" seed here, so a link-table predicate is appended straight after
            // the status clause. It therefore needs its own leading connector.
            if (filterFormDataSearchParam.getHasContent() && StringUtils.isNotEmpty(linkTableSearchSql)) {
                sql.append(linkTableSearchSql);
            }
            sql.append("  GROUP BY FD.ID ");
        }
        return sql.toString();
    }

    /**
     * 拼接筛选条件及分组语句
     */
    private static void filterOrderFormDataLinkSql(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSearchSql, List<FilterFormDataParam> subFilterFormDataList,
                                                   StringBuilder sql) {
        // Appends the seeded, parenthesised group of filter predicates and closes the statement
        // with GROUP BY FD.ID. The caller must already have written the WHERE clause. Despite the
        // parameter name, the "or" branch passes the main-form list here.
        sql.append(" AND ( ");
        if ("and".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
            sql.append(" 1=1 ");
        } else if ("or".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
            sql.append(" 1!=1 ");
        }
        if (filterFormDataSearchParam.getHasContent() && StringUtils.isNotEmpty(linkTableSearchSql)) {
            sql.append(linkTableSearchSql);
        }
        for (FilterFormDataParam filterFormDataParam : subFilterFormDataList) {
            sql.append(itemFilterFormData(filterFormDataParam, filterFormDataSearchParam));
        }
        sql.append(" ) GROUP BY FD.ID ");
    }

    /**
     * 拼接基于子表明细的查询语句
     */
    private static void filterOrderFormDataSelectSql(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSql, StringBuilder sql) {
        // Writes the SELECT and FROM parts over the indexed pivot from subFormDataDetail,
        // right-joined to FD, plus any link-table joins. The caller supplies WHERE and everything
        // after it.
        sql.append(" SELECT FD.* ");
        sql.append(orderFormData(filterFormDataSearchParam));
        sql.append(formColumnData(filterFormDataSearchParam));
        sql.append(" FROM ( ");
        sql.append(subFormDataDetail(filterFormDataSearchParam));
        sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
        if (StringUtils.isNotEmpty(linkTableSql)) {
            sql.append(linkTableSql);
        }
    }

    /**
     * 组装sql语句
     *
     * @param filterFormDataParam
     * @return
     */
    private static String itemFilterFormData(FilterFormDataParam filterFormDataParam, FilterFormDataSearchParam filterFormDataSearchParam) {
        // Returns a predicate starting with the connector, or "" when the filter has no usable
        // value. "null" and "notnull" are checked before the component type, so they work for
        // every component. The field id is checked for letters, digits and underscores before it
        // goes into a column name.
        StringBuilder sql = new StringBuilder("");
        StringBuilder componentKeySql = new StringBuilder("");
        // Every connector is OR only when the condition is "or"; any other value, including null,
        // gives AND.
        String condition = "or".equalsIgnoreCase(filterFormDataSearchParam.getCondition()) ? "OR" : "AND";
        String term = filterFormDataParam.getTerm();
        String fieldId = checkFieldId(filterFormDataParam.getFieldId());
        String componentKey = filterFormDataParam.getComponentKey();
        // Treats an empty string as null, so "null" matches both NULL and '' and "notnull" needs a
        // non-empty value.
        if ("null".equalsIgnoreCase(term)) {
            sql.append(condition).append(" ( FI.C_").append(fieldId).append(" IS NULL OR FI.C_").append(fieldId).append("  = '')");
        } else if ("notnull".equalsIgnoreCase(term)) {
            sql.append(condition).append(" ( FI.C_").append(fieldId).append(" IS NOT NULL AND FI.C_").append(fieldId).append(" != '')");
        } else if ("DateComponent".equalsIgnoreCase(componentKey)) {
            if ("eq".equalsIgnoreCase(term)) {
                // Date comparisons are string comparisons on a prefix. SUBSTR cuts the stored
                // value to the filter value's length, so a shorter filter value matches every
                // stored value that begins with it.
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("')) = '").append(content).append("') ");
                }
            } else if ("neq".equalsIgnoreCase(term)) {
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("')) != '").append(content).append("') ");
                }
            } else if ("gt".equalsIgnoreCase(term)) {
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("')) > '").append(content).append("') ");
                }
            } else if ("ge".equalsIgnoreCase(term)) {
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("')) >= '").append(content).append("') ");
                }
            } else if ("lt".equalsIgnoreCase(term)) {
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("')) < '").append(content).append("') ");
                }
            } else if ("le".equalsIgnoreCase(term)) {
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("')) <= '").append(content).append("') ");
                }
            } else {
                // Range case for any other term: the start gives >=, the end gives <=, joined by
                // AND when both are present. Either bound may be missing.
                String dateStartContent = FormDataSearchSqlUtils.escapeText(filterFormDataParam.getDateStartContent());
                if (StringUtils.isNotEmpty(dateStartContent)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(dateStartContent).append("')) >= '").append(dateStartContent).append("') ");
                }
                String dateEndContent = FormDataSearchSqlUtils.escapeText(filterFormDataParam.getDateEndContent());
                if (StringUtils.isNotEmpty(dateEndContent)) {
                    if (StringUtils.isNotEmpty(dateStartContent)) {
                        componentKeySql.append(" AND ");
                    }
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(dateEndContent).append("')) <= '").append(dateEndContent).append("') ");
                }
            }
            // The date predicate is wrapped and prefixed only if some comparison was built, so a
            // date filter with no values adds nothing.
            if (StringUtils.isNotEmpty(componentKeySql.toString())) {
                sql.append(condition).append(" (").append(componentKeySql.toString()).append(" ) ");
            }
        } else if (ComponentConfig.isNumberComponent(componentKey)) {
            if ("eq".equalsIgnoreCase(term)) {
                // Single-value number operators take the minimum, or else the maximum, via
                // findNumberContent. The literal goes in unquoted so the column is compared as a
                // number.
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" FI.C_").append(fieldId).append(" = ").append(content).append(" ");
                }
            } else if ("neq".equalsIgnoreCase(term)) {
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" FI.C_").append(fieldId).append(" != ").append(content).append(" ");
                }
            } else if ("gt".equalsIgnoreCase(term)) {
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" FI.C_").append(fieldId).append(" > ").append(content).append(" ");
                }
            } else if ("ge".equalsIgnoreCase(term)) {
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" FI.C_").append(fieldId).append(" >= ").append(content).append(" ");
                }
            } else if ("lt".equalsIgnoreCase(term)) {
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" FI.C_").append(fieldId).append(" < ").append(content).append(" ");
                }
            } else if ("le".equalsIgnoreCase(term)) {
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" FI.C_").append(fieldId).append(" <= ").append(content).append(" ");
                }
            } else {
                // Range case: min gives >= and max gives <=, joined by AND when both are set. A
                // null NumberContent adds nothing.
                NumberContent numberContent = filterFormDataParam.getNumberContent();
                if (numberContent != null) {
                    if (StringUtils.isNotEmpty(numberContent.getMin())) {
                        componentKeySql.append(" FI.C_").append(fieldId).append(" >= ").append(FormDataSearchSqlUtils.numberLiteral(numberContent.getMin())).append(" ");
                    }
                    if (StringUtils.isNotEmpty(numberContent.getMax())) {
                        if (StringUtils.isNotEmpty(numberContent.getMin())) {
                            componentKeySql.append(" AND ");
                        }
                        componentKeySql.append(" FI.C_").append(fieldId).append(" <= ").append(FormDataSearchSqlUtils.numberLiteral(numberContent.getMax())).append(" ");
                    }
                }
            }
            if (StringUtils.isNotEmpty(componentKeySql.toString())) {
                sql.append(condition).append(" (").append(componentKeySql.toString()).append(" ) ");
            }
        } else if ("TimeComponent".equalsIgnoreCase(componentKey) || "ComboSelect".equalsIgnoreCase(componentKey)) {
            // 时间组件和组合选择不参与筛选
        } else {
            // Option-style fields hold comma-joined ids. Wrapping both the stored value and the id
            // in commas matches whole ids only. Example: stored "3,12" and id "1" give
            // INSTR(",3,12,", ",1,") = 0, so there is no match.
            if (filterFormDataParam.getIds() != null && filterFormDataParam.getIds().size() > 0) {
                List<String> ids = filterFormDataParam.getIds();
                // "neq" requires every id to be absent, joined by AND. Any other term matches when
                // any id is present, joined by OR.
                if ("neq".equalsIgnoreCase(term)) {
                    String idsStr = listToString(ids, fieldId, " INSTR(CONCAT(',',FI.C_", ",','),CONCAT(',',", ",',')) <= 0 ", " AND ");
                    if (StringUtils.isNotEmpty(idsStr)) {
                        sql.append(condition).append(" (");
                        sql.append(idsStr);
                        sql.append(" ) ");
                    }
                } else {
                    String idsStr = listToString(ids, fieldId, " INSTR(CONCAT(',',FI.C_", ",','),CONCAT(',',", ",',')) > 0 ", " OR ");
                    if (StringUtils.isNotEmpty(idsStr)) {
                        sql.append(condition).append(" (");
                        sql.append(idsStr);
                        sql.append(" ) ");
                    }
                }
            } else if (CollectionUtils.isNotEmpty(filterFormDataParam.getRelateContent())) {
                // Related-record ids are matched as plain substrings, without comma wrapping. For
                // "neq", IFNULL turns a null stored value into '', so INSTR returns 0 and the
                // record passes. In the positive form, a null stored value makes INSTR null and
                // the record does not match.
                List<RelateContent> relateContents = filterFormDataParam.getRelateContent();
                if ("neq".equalsIgnoreCase(term)) {
                    String idsStr = relateContentListToString(relateContents, fieldId, " INSTR(IFNULL(FI.C_", ",''),", " ) <= 0 ", " AND ");
                    if (StringUtils.isNotEmpty(idsStr)) {
                        sql.append(condition).append(" (");
                        sql.append(idsStr);
                        sql.append(" ) ");
                    }
                } else {
                    String idsStr = relateContentListToString(relateContents, fieldId, " INSTR(FI.C_", ",", " ) > 0 ", " OR ");
                    if (StringUtils.isNotEmpty(idsStr)) {
                        sql.append(condition).append(" (");
                        sql.append(idsStr);
                        sql.append(" ) ");
                    }
                }
            } else {
                // Plain text: "eq" and "neq" compare the escaped content exactly, and "like" tests
                // for a substring with INSTR. Other terms add nothing.
                if ("eq".equalsIgnoreCase(term)) {
                    if (StringUtils.isNotEmpty(filterFormDataParam.getContent())) {
                        sql.append(condition).append(" FI.C_").append(fieldId).append("='").append(FormDataSearchSqlUtils.escapeText(filterFormDataParam.getContent())).append("' ");
                    }
                } else if ("neq".equalsIgnoreCase(term)) {
                    if (StringUtils.isNotEmpty(filterFormDataParam.getContent())) {
                        sql.append(condition).append(" FI.C_").append(fieldId).append("!='").append(FormDataSearchSqlUtils.escapeText(filterFormDataParam.getContent())).append("' ");
                    }
                } else if ("like".equalsIgnoreCase(term)) {
                    if (StringUtils.isNotEmpty(filterFormDataParam.getContent())) {
                        sql.append(" ").append(condition).append(" INSTR(FI.C_").append(fieldId).append(",'").append(FormDataSearchSqlUtils.escapeText(filterFormDataParam.getContent())).append("')>0 ");
                    } else {
                        // When a "like" filter has no single content, each entry of the contents
                        // list becomes its own substring test. The tests are joined with the same
                        // connector as the overall condition.
                        if (filterFormDataParam.getContents() != null && filterFormDataParam.getContents().size() > 0) {
                            String str = listToString(filterFormDataParam.getContents(), fieldId, " INSTR(FI.C_", ",", ")>0 ", " " + condition + " ");
                            if (StringUtils.isNotEmpty(str)) {
                                sql.append(condition).append(" ( ").append(str).append(" )");
                            }
                        }
                    }
                }
            }
        }
        return sql.toString();
    }

    /**
     * 获得查询内容里面的数字类型的数值、
     *
     * @param filterFormDataParam
     * @return
     */
    private static String findNumberContent(FilterFormDataParam filterFormDataParam) {
        // Prefers the minimum over the maximum. Returning null makes the caller skip the
        // comparison.
        NumberContent numberContent = filterFormDataParam.getNumberContent();
        if (numberContent != null) {
            if (StringUtils.isNotEmpty(numberContent.getMin())) {
                return FormDataSearchSqlUtils.numberLiteral(numberContent.getMin());
            } else if (StringUtils.isNotEmpty(numberContent.getMax())) {
                return FormDataSearchSqlUtils.numberLiteral(numberContent.getMax());
            }
        }
        return null;
    }

    /**
     * 获得查询内容里面的日期、时间类型的数值
     *
     * @param filterFormDataParam
     * @return
     */
    private static String findDateContent(FilterFormDataParam filterFormDataParam) {
        // Prefers the start over the end and escapes the chosen value. Returns null when both are
        // empty, and the caller then adds no predicate.
        String dateStartContent = filterFormDataParam.getDateStartContent();
        String dateEndContent = filterFormDataParam.getDateEndContent();
        if (StringUtils.isNotEmpty(dateStartContent)) {
            return FormDataSearchSqlUtils.escapeText(dateStartContent);
        } else if (StringUtils.isNotEmpty(dateEndContent)) {
            return FormDataSearchSqlUtils.escapeText(dateEndContent);
        }
        return null;
    }

    /**
     * A null id passes through unchanged. Any other id must be one or more letters, digits or
     * underscores; otherwise the IllegalArgumentException aborts the whole SQL build.
     */
    private static String checkFieldId(String fieldId) {
        if (fieldId != null && !fieldId.matches("[0-9A-Za-z_]+")) {
            throw new IllegalArgumentException("invalid field id");
        }
        return fieldId;
    }

    /**
     * Same pivot as formDataDetail, but it keeps one FI row per record and data index so sub-form
     * rows can be tested one by one. The stat-table branch therefore has no DATA_INDEX condition.
     */
    public static String subFormDataDetail(FilterFormDataSearchParam filterFormDataSearchParam) {
        StringBuilder sql = new StringBuilder();
        String statTable = filterFormDataSearchParam.getStatTable();
        Set<String> fieldIds = filterFormDataSearchParam.getFieldIds();
        if (StringUtils.isNotEmpty(statTable)) {
            sql.append(" SELECT ID,DATA_INDEX ");
            if (fieldIds != null && fieldIds.size() > 0) {
                for (String fieldId : fieldIds) {
                    sql.append(",").append("C_").append(fieldId);
                }
            }
            sql.append(" FROM ").append(statTable);
        } else {
            sql.append(" SELECT D.FORM_DATA ID,D.DI DATA_INDEX ");
            if (fieldIds != null && fieldIds.size() > 0) {
                for (String fieldId : fieldIds) {
                    sql.append(", MAX(CASE WHEN D.FIELD_ID = ").append(fieldId);
                    sql.append(" THEN CONTENT ELSE NULL END) C_").append(fieldId);
                }
            }
            sql.append(" FROM (");
            sql.append(" SELECT FDD.FIELD_ID AS FIELD_ID,FD.ID AS FORM_DATA,IFNULL(FDD.DATA_INDEX,1) DI,IFNULL(FDD.CONTENT,IFNULL(GROUP_CONCAT(FDO.OPTION_ID), FDT.CONTENT)) AS CONTENT ");
            sql.append(" FROM FORMDATA  FD LEFT JOIN FORMDATA_DETAIL  FDD ON FDD.FORM_DATA = FD.ID LEFT JOIN FORMDATA_TEXT  FDT ON FDD.ID = FDT.DATA_DETAILS LEFT JOIN FORMDATA_OPTION  FDO ON FDD.ID = FDO.DATA_DETAILS WHERE ");
            sql.append(" FD.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            if (fieldIds != null && fieldIds.size() > 0) {
                String fieldIdsStr = setToString(fieldIds);
                if (StringUtils.isNotEmpty(fieldIdsStr)) {
                    sql.append(" AND FDD.FIELD_ID IN ( ").append(fieldIdsStr).append(")");
                }
            }
            // Grouping by both FORM_DATA and DI keeps indexed rows apart. Example: a record with
            // sub-form rows 1 and 2 yields two FI rows with the same ID.
            sql.append(" GROUP BY FDD.ID ) D GROUP BY D.FORM_DATA,D.DI ");
        }
        return sql.toString();
    }

    /**
     * Joins the set's values with commas, unquoted, in the set's iteration order, and trims the
     * last comma. Example: {3, 8} gives "3,8". A null or empty set returns "".
     */
    private static String setToString(Set<String> setIds) {
        StringBuilder ids = new StringBuilder();
        if (setIds != null && setIds.size() > 0) {
            for (String setId : setIds) {
                ids.append(setId).append(",");
            }
            String str = ids.toString();
            if (StringUtils.isNotEmpty(str) && str.endsWith(",")) {
                return str.substring(0, str.length() - 1);
            }
        }
        return "";
    }

    /**
     * @param listIds 拼接条件数组
     * @param fieldId 字段id
     * @return 拼接好的sql字符串
     */
    public static String listToString(List<String> listIds, String fieldId, String startContent, String middleContent, String endContent, String separator) {
        // Builds start + fieldId + middle + quoted escaped value + end for each entry, joins them
        // with the separator, and trims the trailing separator. Example: value "4", field "9",
        // positive option pattern gives " INSTR(CONCAT(',',FI.C_9,','),CONCAT(',','4',',')) > 0 ".
        StringBuilder ids = new StringBuilder();
        if (listIds != null && listIds.size() > 0) {
            for (String setId : listIds) {
                ids.append(startContent).append(fieldId).append(middleContent).append("'").append(FormDataSearchSqlUtils.escapeText(setId)).append("'").append(endContent).append(separator);
            }
            String str = ids.toString();
            if (StringUtils.isNotEmpty(str) && str.endsWith(separator)) {
                return str.substring(0, str.length() - separator.length());
            }
        }
        return "";
    }

    /**
     * Same assembly as listToString, using each RelateContent id turned into text. A null id
     * becomes the text "null" through String.valueOf.
     */
    public static String relateContentListToString(List<RelateContent> list, String fieldId, String startContent, String middleContent, String endContent, String separator) {
        StringBuilder ids = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (RelateContent relateContent : list) {
                ids.append(startContent).append(fieldId).append(middleContent).append("'").append(FormDataSearchSqlUtils.escapeText(String.valueOf(relateContent.getId()))).append("'").append(endContent).append(separator);
            }
            String str = ids.toString();
            if (StringUtils.isNotEmpty(str) && str.endsWith(separator)) {
                return str.substring(0, str.length() - separator.length());
            }
        }
        return "";
    }

    /**
     * 过滤不符合条件的子表属性，结果中此部分不包含筛选子表属性的数据。
     *
     * @return
     */
    public static String filterSubDataDetail(FilterFormDataSearchParam filterFormDataSearchParam, String dataIds) {

        // For each sub-form filter, appends AND key NOT IN (keys of rows that fail the filter).
        // The key is form data, sub form id and data index joined by '_', for example "15_3_2".
        // The caller's query must therefore have FDD as an alias. Comparisons here are inverted:
        // "eq" selects unequal rows, and a range selects values outside it.
        StringBuilder sql = new StringBuilder();
        List<FilterFormDataParam> subFilterFormDataList = filterFormDataSearchParam.getSubFilterFormDataList();
        if (subFilterFormDataList != null && subFilterFormDataList.size() > 0) {
            for (FilterFormDataParam filterFormDataParam : subFilterFormDataList) {
                String componentKey = filterFormDataParam.getComponentKey();
                String term = filterFormDataParam.getTerm();
                String fieldId = checkFieldId(filterFormDataParam.getFieldId());
                StringBuilder fieldSql = new StringBuilder();
                // ComboSelect filters are skipped before the NOT IN clause opens, so they add
                // neither a clause nor the closing parenthesis.
                if ("ComboSelect".equalsIgnoreCase(componentKey)) {
                    continue;
                } else {
                    sql.append(" AND CONCAT_WS('_',FDD.FORM_DATA,FDD.SUB_FORM_ID, FDD.DATA_INDEX) NOT IN( ");
                    sql.append(" SELECT FI.ID FROM ( ");
                    // CONTENT prefers the detail's own content, then the comma-joined option ids
                    // from the grouped FDO subquery, then the text content.
                    sql.append(" SELECT CONCAT_WS('_', FDD.FORM_DATA, FDD.SUB_FORM_ID, FDD.DATA_INDEX) AS ID, IFNULL(FDD.CONTENT,IFNULL(FDO.CONTENT, FDT.CONTENT)) AS C_")
                            .append(filterFormDataParam.getFieldId());
                    sql.append(" FROM FORMDATA_DETAIL FDD LEFT JOIN FORMDATA_TEXT  FDT ON FDD.ID = FDT.DATA_DETAILS LEFT JOIN (");
                    sql.append(" SELECT FDO.DATA_DETAILS DATA_DETAILS,GROUP_CONCAT(FDO.OPTION_ID) CONTENT FROM FORMDATA_OPTION FDO LEFT JOIN FORMDATA_DETAIL  FDD ON FDD.ID = FDO.DATA_DETAILS WHERE FDD.SUB_FORM_ID =  ")
                            .append(filterFormDataParam.getSubFormId());
                    sql.append(" AND FDD.FIELD_ID = ").append(filterFormDataParam.getFieldId());
                    // When dataIds is given, both the option subquery and the outer detail rows
                    // are limited to those records.
                    if (StringUtils.isNotEmpty(dataIds)) {
                        sql.append(" AND FDD.FORM_DATA IN( ").append(dataIds).append(" )");
                    }
                    sql.append(" GROUP BY FDO.DATA_DETAILS ) FDO ON FDD.ID = FDO.DATA_DETAILS WHERE FDD.SUB_FORM_ID = ").append(filterFormDataParam.getSubFormId());
                    sql.append(" AND FDD.FIELD_ID = ").append(filterFormDataParam.getFieldId());
                    if (StringUtils.isNotEmpty(dataIds)) {
                        sql.append(" AND FDD.FORM_DATA IN( ").append(dataIds).append(" )");
                    }
                    // The "1=1" seed lets each failing-row condition below begin with AND.
                    sql.append(" )FI WHERE 1=1 ");
                    // Inverted null checks: for "null", a failing row is one that has a value; for
                    // "notnull", a failing row is null or empty.
                    if ("null".equalsIgnoreCase(term)) {
                        sql.append(" AND FI.C_").append(fieldId).append(" IS NOT NULL AND FI.C_").append(fieldId).append("  != ''");
                    } else if ("notnull".equalsIgnoreCase(term)) {
                        sql.append(" AND ( FI.C_").append(fieldId).append(" IS NULL OR FI.C_").append(fieldId).append(" = '')");
                    } else if ("DateComponent".equalsIgnoreCase(componentKey)) {
                        if ("eq".equalsIgnoreCase(term) || "neq".equalsIgnoreCase(term)
                                || "gt".equalsIgnoreCase(term) || "ge".equalsIgnoreCase(term)
                                || "lt".equalsIgnoreCase(term) || "le".equalsIgnoreCase(term)) {
                            // 单值比较不在此处过滤
                        } else {
                            // A row fails a date range when its prefix is before the start or
                            // after the end. The two tests are joined by OR, and either bound may
                            // be missing.
                            String dateStartContent = FormDataSearchSqlUtils.escapeText(filterFormDataParam.getDateStartContent());
                            if (StringUtils.isNotEmpty(dateStartContent)) {
                                fieldSql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(dateStartContent).append("')) < '").append(dateStartContent).append("') ");
                            }
                            String dateEndContent = FormDataSearchSqlUtils.escapeText(filterFormDataParam.getDateEndContent());
                            if (StringUtils.isNotEmpty(dateEndContent)) {
                                if (StringUtils.isNotEmpty(dateStartContent)) {
                                    fieldSql.append(" OR ");
                                }
                                fieldSql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(dateEndContent).append("')) > '").append(dateEndContent).append("') ");
                            }
                        }

                        if (StringUtils.isNotEmpty(fieldSql.toString())) {
                            sql.append(" AND ( ").append(fieldSql.toString()).append(" ) ");
                        }
                    } else if (ComponentConfig.isNumberComponent(componentKey)) {
                        // A row fails a number range when it is below min or above max, joined by
                        // OR. A null NumberContent adds no condition.
                        NumberContent numberContent = filterFormDataParam.getNumberContent();
                        if (numberContent != null) {
                            if (StringUtils.isNotEmpty(numberContent.getMin())) {
                                fieldSql.append(" FI.C_").append(fieldId).append(" < ").append(FormDataSearchSqlUtils.numberLiteral(numberContent.getMin())).append(" ");
                            }
                            if (StringUtils.isNotEmpty(numberContent.getMax())) {
                                if (StringUtils.isNotEmpty(numberContent.getMin())) {
                                    fieldSql.append(" OR ");
                                }
                                fieldSql.append(" FI.C_").append(fieldId).append(" > ").append(FormDataSearchSqlUtils.numberLiteral(numberContent.getMax())).append(" ");
                            }
                            if (StringUtils.isNotEmpty(fieldSql.toString())) {
                                sql.append(" AND ( ").append(fieldSql.toString()).append(" ) ");
                            }
                        }
                    } else {
                        // Inverse of the option match in itemFilterFormData. For "neq", a row
                        // fails when it contains any id. Otherwise a row fails when it contains
                        // none of the ids.
                        if (filterFormDataParam.getIds() != null && filterFormDataParam.getIds().size() > 0) {
                            List<String> ids = filterFormDataParam.getIds();
                            if ("neq".equalsIgnoreCase(term)) {
                                String idsStr = listToString(ids, fieldId, " INSTR(CONCAT(',',FI.C_", ",','),CONCAT(',',", ",',')) > 0 ", " OR ");
                                if (StringUtils.isNotEmpty(idsStr)) {
                                    sql.append(" AND (");
                                    sql.append(idsStr);
                                    sql.append(" ) ");
                                }
                            } else {
                                String idsStr = listToString(ids, fieldId, " INSTR(CONCAT(',',FI.C_", ",','),CONCAT(',',", ",',')) <= 0 ", " AND ");
                                if (StringUtils.isNotEmpty(idsStr)) {
                                    sql.append(" AND (");
                                    sql.append(idsStr);
                                    sql.append(" ) ");
                                }
                            }
                        } else if (CollectionUtils.isNotEmpty(filterFormDataParam.getRelateContent())) {
                            // Inverse of the related-record match. For "neq", a row fails when any
                            // id is a substring of its value. Otherwise a row fails when every id
                            // is absent.
                            List<RelateContent> relateContents = filterFormDataParam.getRelateContent();
                            if ("neq".equalsIgnoreCase(term)) {
                                String idsStr = relateContentListToString(relateContents, fieldId, " INSTR(IFNULL(FI.C_", ",''),", " ) > 0 ", " OR ");
                                if (StringUtils.isNotEmpty(idsStr)) {
                                    sql.append(" AND (");
                                    sql.append(idsStr);
                                    sql.append(" ) ");
                                }
                            } else {
                                String idsStr = relateContentListToString(relateContents, fieldId, " INSTR(FI.C_", ",", " ) <= 0 ", " AND ");
                                if (StringUtils.isNotEmpty(idsStr)) {
                                    sql.append(" AND (");
                                    sql.append(idsStr);
                                    sql.append(" ) ");
                                }
                            }
                        } else {
                            // Text conditions apply only when content is set. "eq" fails rows with
                            // a different value, "neq" fails rows with the same value, and "like"
                            // or an empty term fails rows lacking the substring.
                            if (StringUtils.isNotEmpty(filterFormDataParam.getContent())) {
                                if ("eq".equalsIgnoreCase(term)) {
                                    sql.append(" AND FI.C_").append(fieldId).append(" != '").append(FormDataSearchSqlUtils.escapeText(filterFormDataParam.getContent())).append("' ");
                                } else if ("neq".equalsIgnoreCase(term)) {
                                    sql.append(" AND FI.C_").append(fieldId).append(" = '").append(FormDataSearchSqlUtils.escapeText(filterFormDataParam.getContent())).append("' ");
                                } else if ("like".equalsIgnoreCase(term) || "".equalsIgnoreCase(term)) {
                                    sql.append(" ").append(" AND INSTR(FI.C_").append(fieldId).append(",'").append(FormDataSearchSqlUtils.escapeText(filterFormDataParam.getContent())).append("') <= 0 ");
                                }
                            }
                        }
                    }
                }
                // Closes the NOT IN list opened for this filter.
                sql.append(" ) ");
            }
        }
        return sql.toString();
    }
}
