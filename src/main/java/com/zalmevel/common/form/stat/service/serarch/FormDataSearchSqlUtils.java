/*
 * Builds SQL text for searching and aggregating form records whose field values are stored as rows
 * in FORMDATA_DETAIL, FORMDATA_TEXT and FORMDATA_OPTION. Each field is pivoted into a C_<fieldId>
 * column of a derived table named FI. filterOrderFormData is the main assembler: it picks a query
 * shape from which filter lists are non-empty, takes FI from formDataDetail or subFormDataDetail,
 * right-joins FORMDATA, and adds one WHERE term per filter from itemFilterFormData.
 * filterSubDataDetail builds sub-form exclusion clauses, and getDataStatSql builds a numeric
 * statistics query. Every method is static; the dialect is re-read from WeaDatabaseIdProvider's
 * static fields on each call, and literals pass through escapeText or numberLiteral.
 */
package com.zalmevel.common.form.stat.service.serarch;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.domain.search.NumberContent;
import com.zalmevel.common.form.stat.domain.search.RelateContent;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members and is used without an instance; Serializable has no effect on static
 * fields.
 */
public class FormDataSearchSqlUtils implements Serializable {
    protected static final Logger logger = LoggerFactory.getLogger(FormDataSearchSqlUtils.class);
    private static final long serialVersionUID = 6589439045843373481L;

    /**
     * 排序字段分组拼接
     *
     * @param filterFormDataSearchParam
     * @return
     */
    public static String orderFormData(
            FilterFormDataSearchParam filterFormDataSearchParam) {

        // Produces the extra SELECT items used for sorting: one MAX(C_<id>) per order field,
        // aliased back to C_<id> so an ORDER BY can refer to it. MAX is needed because the outer
        // queries group by FD.ID. Each item begins with a comma because it is appended straight
        // after the fixed FORMDATA columns. Entries with an empty field id are skipped.
        List<FilterFormDataParam> orderFormDataList = filterFormDataSearchParam
                .getOrderFormDataList();
        // CollectionUtils.isNotEmpty also covers a null list, so a missing order list returns an
        // empty string instead of throwing.
        if (CollectionUtils.isNotEmpty(orderFormDataList)
                && orderFormDataList.size() > 0) {
            StringBuilder sql = new StringBuilder();
            for (FilterFormDataParam filterFormDataParam : orderFormDataList) {
                String fieldId = filterFormDataParam.getFieldId();
                if (StringUtils.isNotEmpty(fieldId)) {
                    // Number components multiply by 1 so the stored text is compared as a number.
                    // For field 7 this emits " ,MAX(C_7*1) C_7", while a text field gives "
                    // ,MAX(C_7) C_7".
                    if (ComponentConfig.isNumberComponent(filterFormDataParam.getComponentKey())) {
                        // 数字排序
                        sql.append(" ,MAX(C_").append(fieldId).append("*1) C_").append(fieldId);
                    } else {
                        sql.append(" ,MAX(C_").append(fieldId).append(") C_").append(fieldId);
                    }
                }
            }
            return sql.toString();
        }
        return "";
    }

    /**
     * 展示字段拼接
     *
     * @param filterFormDataSearchParam 参数
     * @return
     */
    private static String formColumnData(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSql, String linkTableSearchSql) {

        // Produces one D_<id> item per display field, joining all values of C_<id> in a record's
        // group into a comma-separated string. The oracle, postgresql and sqlserver checks read
        // WeaDatabaseIdProvider.Mockdbtype, while st, oscar and dm read
        // WeaDatabaseIdProvider.databaseId. A branch is therefore taken only when the field it
        // reads holds that id, and anything unmatched falls to GROUP_CONCAT. Returns an empty
        // string when there is no data column or its field list is empty.
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        FormDataColumnQuery dataColumn = filterFormDataSearchParam.getDataColumn();
        if (dataColumn != null && CollectionUtils.isNotEmpty(dataColumn.getFieldList())) {
            List<String> fieldList = dataColumn.getFieldList();
            StringBuilder sql = new StringBuilder();
            for (String s : fieldList) {
                if ("oracle".equals(databaseId)) {
                    // LISTAGG runs as a window with PARTITION BY FD.ID, ordering values by C_<id>,
                    // so the joined list is built per form record.
                    sql.append(" ,LISTAGG(C_").append(s).append(",',') WITHIN GROUP ( ORDER BY ").append(" C_").append(s)
                            .append(") over ( PARTITION BY FD.ID").append(") D_").append(s);

                } else if ("st".equals(WeaDatabaseIdProvider.databaseId)) {
                    sql.append(" ,to_char(WM_CONCAT(C_").append(s).append(")").append(") as D_").append(s);
                } else if ("oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                    sql.append(" ,to_char(WM_CONCAT(C_").append(s).append(")").append(") as D_").append(s);
                } else if ("dm".equals(WeaDatabaseIdProvider.databaseId)) {
                    sql.append(" ,LISTAGG(C_").append(s).append(",',') WITHIN GROUP ( ORDER BY ").append(" C_").append(s)
                            .append(") over ( PARTITION BY FD.ID").append(") D_").append(s);
                } else if ("postgresql".equals(databaseId)) {
                    // PostgreSQL's string_agg needs text input, so the column is cast to varchar
                    // before joining with commas.
                    sql.append(" ,string_agg(CAST(C_").append(s).append(" AS varchar),',') D_").append(s);
                } else if ("sqlserver".equals(databaseId)) {
                    // SQL Server branch: a subquery selects ',' + C_<id> for each row, FOR XML
                    // PATH('') glues the results into one string, and STUFF(...,1,1,'') deletes
                    // the leading comma. For values a and b, the subquery yields ",a,b" and STUFF
                    // turns it into "a,b". The FROM and WHERE of that subquery are rebuilt by
                    // getSqlServerGroupConcatCondition, so it sees the same filtered rows as the
                    // outer query.
                    sql.append(" ,stuff(( SELECT ',' + C_").append(s);
                    sql.append(getSqlServerGroupConcatCondition(filterFormDataSearchParam, linkTableSql, linkTableSearchSql));
                    sql.append(" FOR xml path('')) , 1 , 1 , '') D_").append(s);
                } else {
                    sql.append(" ,GROUP_CONCAT(C_").append(s).append(") D_").append(s);
                }
            }
            return sql.toString();
        }

        return "";
    }

    /**
     * SQL Server 拼接特殊处理
     *
     * @param filterFormDataSearchParam
     * @return
     */
    private static String getSqlServerGroupConcatCondition(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSql, String linkTableSearchSql) {
        // Rebuilds the FROM ... WHERE part of the matching filterOrderFormData branch for use
        // inside the SQL Server STUFF subquery. The branch is chosen from which filter lists are
        // non-empty. Both lists must be non-null because size() is called on them directly. Here
        // the main-only branch takes FI from formDataDetailStuff instead of formDataDetail. The
        // sub-only branch ends with the GROUP BY that filterOrderFormDataLinkSql appends.
        List<FilterFormDataParam> mainFilterFormDataList = filterFormDataSearchParam.getMainFilterFormDataList();
        List<FilterFormDataParam> subFilterFormDataList = filterFormDataSearchParam.getSubFilterFormDataList();
        Long formId = filterFormDataSearchParam.getFormId();
        StringBuilder sql = new StringBuilder();
        // 子查询条件为空
        if (mainFilterFormDataList.size() > 0 && subFilterFormDataList.size() == 0) {
            // Only main-field filters: FI is the per-record pivot from formDataDetailStuff. The
            // RIGHT JOIN keeps every FORMDATA row of the form even when it has no pivot row, so
            // the filter terms alone decide what stays.
            sql.append(" FROM ( ");
            sql.append(formDataDetailStuff(filterFormDataSearchParam));
            sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
            if (StringUtils.isNotEmpty(linkTableSql)) {
                sql.append(linkTableSql);
            }
            sql.append(" WHERE FD.FORM_ID = ").append(formId);
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            // Opens a parenthesised group seeded with a neutral term, so each filter can start
            // with its own connective. With "and", the seed 1=1 leaves the result to the filters.
            // With "or", the seed 1!=1 is false, so two filters read ( 1!=1 or (A) or (B) ).
            sql.append(" AND ( ");
            if ("and".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                sql.append(" 1=1 ");
            } else if ("or".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                sql.append(" 1!=1 ");
            }
            // The caller's link-table search SQL is placed right after the seed, so it has to
            // begin with its own AND or OR.
            if (filterFormDataSearchParam.getHasContent() && StringUtils.isNotEmpty(linkTableSearchSql)) {
                sql.append(linkTableSearchSql).append(" ");
            }
            for (FilterFormDataParam filterFormDataParam : mainFilterFormDataList) {
                sql.append(itemFilterFormData(filterFormDataParam, filterFormDataSearchParam));
            }
            sql.append(")");
        } else if (mainFilterFormDataList.size() == 0 && subFilterFormDataList.size() > 0) {
            // 主查询条件为空
            sql.append(" FROM ( ");
            // Only sub-form filters: FI comes from subFormDataDetail, which keeps one row per
            // record and data index, so each data index is matched on its own.
            sql.append(subFormDataDetail(filterFormDataSearchParam));
            sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
            if (StringUtils.isNotEmpty(linkTableSql)) {
                sql.append(linkTableSql);
            }
            sql.append(" WHERE FD.FORM_ID = ").append(formId);
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            filterOrderFormDataLinkSql(filterFormDataSearchParam, linkTableSearchSql, subFilterFormDataList, sql);
        } else if (mainFilterFormDataList.size() > 0) {
            if ("and".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                sql.append(" FROM ( ").append(subFormDataDetail(filterFormDataSearchParam));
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
                for (FilterFormDataParam filterFormDataParam : subFilterFormDataList) {
                    sql.append(itemFilterFormData(filterFormDataParam, filterFormDataSearchParam));
                }
                sql.append(" )");
            } else if ("or".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                sql.append(" FROM ( ");
                sql.append(subFormDataDetail(filterFormDataSearchParam));
                sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
                if (StringUtils.isNotEmpty(linkTableSql)) {
                    // 自定义sql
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
                for (FilterFormDataParam filterFormDataParam : subFilterFormDataList) {
                    sql.append(itemFilterFormData(filterFormDataParam, filterFormDataSearchParam));
                }
                sql.append(" )");
            }
        } else {
            // 主查询条件和子查询条件都为空,查询所有表单数据
            sql.append(" FROM ( ");
            sql.append(subFormDataDetail(filterFormDataSearchParam));
            sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
            if (StringUtils.isNotEmpty(linkTableSql)) {
                // 自定义sql
                sql.append(linkTableSql);
            }
            sql.append(" WHERE FD.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            if (filterFormDataSearchParam.getHasContent() && StringUtils.isNotEmpty(linkTableSearchSql)) {
                sql.append(linkTableSearchSql);
            }
        }
        return sql.toString();

    }

    /**
     * 主表字段筛选SQL(数据不分页)
     *
     * @param filterFormDataSearchParam
     * @return
     */
    public static String formDataDetailStuff(
            FilterFormDataSearchParam filterFormDataSearchParam) {

        // Builds the per-record pivot used as FI inside the SQL Server display subquery. With a
        // stat table, it reads the precomputed C_ columns there, limited to rows whose DATA_INDEX
        // is 1. Otherwise, an inner query returns one row per FORMDATA_DETAIL id with its field,
        // record, data index and value, and the outer query groups by record and turns each field
        // into a C_<id> column. Unlike formDataDetail, the inner level selects DISTINCT plain
        // detail columns, and the st, oscar and postgresql branches wrap the option id in max()
        // before joining.
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        String statTable = filterFormDataSearchParam.getStatTable();
        Set<String> fieldIds = filterFormDataSearchParam.getFieldIds();
        Long formId = filterFormDataSearchParam.getFormId();
        StringBuilder sql = new StringBuilder();
        if (StringUtils.isNotEmpty(statTable)) {
            sql.append(" SELECT ID,DATA_INDEX ");
            // A null or empty field set still yields ID and DATA_INDEX, just without any C_
            // columns.
            if (fieldIds != null && fieldIds.size() > 0) {
                for (String fieldId : fieldIds) {
                    sql.append(",C_").append(fieldId);
                }
            }
            sql.append(" FROM ").append(statTable);
            sql.append(" WHERE DATA_INDEX = 1 ");
        } else {
            sql.append(" SELECT ");
            // The outer level groups by D.FORM_DATA, so the record id and data index are taken
            // through MAX. A record with detail rows at indexes 1 and 3 reports DATA_INDEX 3.
            sql.append(" MAX(D.FORM_DATA) ID,MAX(D.DI) DATA_INDEX ");
            if (fieldIds != null && fieldIds.size() > 0) {
                for (String fieldId : fieldIds) {
                    // Pivot step: each inner row carries one FIELD_ID, so the CASE is non-null
                    // only on that field's row and MAX picks it. Field 12 becomes ", MAX(CASE WHEN
                    // D.FIELD_ID = 12 THEN CONTENT ELSE NULL END) C_12". If several detail rows of
                    // one record hold the same field, the greatest value wins.
                    sql.append(", MAX(CASE WHEN D.FIELD_ID = ").append(fieldId).append(" THEN CONTENT ELSE NULL END) C_").append(fieldId);
                }
            }
            sql.append(" FROM (");
            sql.append(" SELECT ");
            sql.append(" DISTINCT FDD.ID fddId,");
            sql.append(" FDD.FIELD_ID AS FIELD_ID,FD.ID AS FORM_DATA,");
            // The value is a nested fallback: IFNULL(detail content, IFNULL(joined option ids,
            // text content)). The function name is passed through FormFitSqlUtil.fitMultiSql, and
            // a missing data index defaults to 1. The closing parentheses after the text content
            // end its max() and both fallbacks.
            sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
            sql.append("(FDD.DATA_INDEX,1) DI, ");
            sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
            sql.append(" (FDD.CONTENT, ");
            sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
            sql.append(" (");

            // Joins the option ids of one detail row with commas. The dialect branch only changes
            // the aggregate syntax, and anything unmatched uses GROUP_CONCAT.
            if ("oracle".equals(databaseId)) {
                sql.append(" LISTAGG(max(FDO.OPTION_ID)").append(",',') WITHIN GROUP ( ORDER BY ").append(" max(FDO.OPTION_ID)").append(") over ( PARTITION BY FDD.ID").append(") ");
            } else if ("st".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(" to_char(WM_CONCAT(max(FDO.OPTION_ID)").append(")").append(") ");
            } else if ("oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(" to_char(WM_CONCAT(max(FDO.OPTION_ID)").append(")").append(") ");
            } else if ("dm".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(" LISTAGG(max(FDO.OPTION_ID)").append(",',') WITHIN GROUP ( ORDER BY ").append(" max(FDO.OPTION_ID)").append(") over ( PARTITION BY FDD.ID").append(") ");
            } else if ("postgresql".equals(databaseId)) {
                sql.append(" string_agg(CAST(max(FDO.OPTION_ID)").append(" AS varchar),',') ");
            } else if ("sqlserver".equals(databaseId)) {
                // SQL Server variant: a subquery over its own aliases FD1, FDD1 and FDO1,
                // restricted to the same form, delete status and field set, collects option ids
                // for the detail row whose id equals max(FDD.ID) of the current group. STUFF drops
                // the leading comma of the FOR XML PATH result.
                sql.append(" stuff(( SELECT ',' + FDO1.OPTION_ID");
                sql.append(" FROM FORMDATA FD1 ");
                sql.append(" LEFT JOIN FORMDATA_DETAIL  FDD1 ON FDD1.FORM_DATA = FD1.ID");
                sql.append(" LEFT JOIN FORMDATA_TEXT  FDT1 ON FDD1.ID = FDT1.DATA_DETAILS");
                sql.append(" LEFT JOIN FORMDATA_OPTION  FDO1 ON FDD1.ID = FDO1.DATA_DETAILS WHERE FD1.FORM_ID = ").append(formId);
                sql.append(filterFormDataStatusStuff(filterFormDataSearchParam));
                if (fieldIds != null && fieldIds.size() > 0) {
                    String fieldIdsStr = setToString(fieldIds);
                    if (StringUtils.isNotEmpty(fieldIdsStr)) {
                        sql.append(" AND FDD1.FIELD_ID IN ( ").append(fieldIdsStr).append(")");
                    }
                }
                sql.append("AND FDD1.ID = max(FDD.ID)");
                sql.append(" FOR xml path('')) , 1 , 1 , '') ");
            } else {
                sql.append(" GROUP_CONCAT(FDO.OPTION_ID)");
            }
            // The text content is cast before max(): varchar(4000) for the oracle, st, dm and
            // oscar ids, and nvarchar(max) for SQL Server. Other dialects aggregate it as stored.
            if ("oracle".equals(databaseId) || "st".equals(WeaDatabaseIdProvider.databaseId) || "dm".equals(WeaDatabaseIdProvider.databaseId) || "oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(", max(cast(FDT.CONTENT as varchar(4000))))) AS CONTENT FROM FORMDATA FD");
            } else if ("postgresql".equals(databaseId)) {
                sql.append(", max(FDT.CONTENT))) AS CONTENT FROM FORMDATA FD");
            } else if ("sqlserver".equals(databaseId)) {
                sql.append(", max(cast(FDT.CONTENT as nvarchar(max))))) AS CONTENT FROM FORMDATA FD");
            } else {
                sql.append(", max(FDT.CONTENT))) AS CONTENT FROM FORMDATA FD");
            }
            // The LEFT JOINs keep records that have no detail, text or option rows, so those
            // records still reach the outer level with null values.
            sql.append(" LEFT JOIN FORMDATA_DETAIL  FDD ON FDD.FORM_DATA = FD.ID");
            sql.append(" LEFT JOIN FORMDATA_TEXT  FDT ON FDD.ID = FDT.DATA_DETAILS");
            sql.append(" LEFT JOIN FORMDATA_OPTION  FDO ON FDD.ID = FDO.DATA_DETAILS WHERE FD.FORM_ID = ").append(formId);
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            if (fieldIds != null && fieldIds.size() > 0) {
                String fieldIdsStr = setToString(fieldIds);
                if (StringUtils.isNotEmpty(fieldIdsStr)) {
                    sql.append(" AND FDD.FIELD_ID IN ( ").append(fieldIdsStr).append(")");
                }
            }
            // The inner GROUP BY folds the several option and text rows of one detail into a
            // single row. The outer GROUP BY folds all details of one record into a single pivot
            // row.
            sql.append(" GROUP BY FDD.ID ");
            sql.append(" ) D GROUP BY D.FORM_DATA ");
        }
        return sql.toString();
    }

    /**
     * 主表字段筛选SQL
     *
     * @param filterFormDataSearchParam
     * @return
     */
    public static String formDataDetail(
            FilterFormDataSearchParam filterFormDataSearchParam) {

        // Builds the per-record pivot FI used by the main-field branches of filterOrderFormData.
        // Its shape matches formDataDetailStuff: stat-table rows at DATA_INDEX 1, or an inner
        // per-detail query grouped by FDD.ID and pivoted by an outer query grouped by record. Here
        // every inner column is taken through max() instead of DISTINCT. The st, oscar and
        // postgresql branches join FDO.OPTION_ID directly instead of max(FDO.OPTION_ID).
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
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
            sql.append(" WHERE DATA_INDEX = 1 ");
        } else {
            sql.append(" SELECT ");
            sql.append(" MAX(D.FORM_DATA) ID,MAX(D.DI) DATA_INDEX ");
            if (fieldIds != null && fieldIds.size() > 0) {
                for (String fieldId : fieldIds) {
                    sql.append(", MAX(CASE WHEN D.FIELD_ID = ").append(fieldId).append(" THEN CONTENT ELSE NULL END) C_").append(fieldId);
                }
            }
            sql.append(" FROM (");
            sql.append(" SELECT ");
            // max() is needed on each column because the inner query groups by FDD.ID, while the
            // joins return one row per option and text row of that detail.
            sql.append(" max(FDD.FIELD_ID) AS FIELD_ID,max(FD.ID) AS FORM_DATA,");
            sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
            sql.append("(max(FDD.DATA_INDEX),1) DI, ");
            sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
            sql.append(" (max(FDD.CONTENT), ");
            sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
            sql.append(" (");

            if ("oracle".equals(databaseId)) {
                sql.append(" LISTAGG(max(FDO.OPTION_ID)").append(",',') WITHIN GROUP ( ORDER BY ").append(" max(FDO.OPTION_ID)").append(") over ( PARTITION BY FDD.ID").append(") ");
            } else if ("st".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(" to_char(WM_CONCAT(FDO.OPTION_ID").append(")").append(") ");
            } else if ("oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(" to_char(WM_CONCAT(FDO.OPTION_ID").append(")").append(") ");
            } else if ("dm".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(" LISTAGG(max(FDO.OPTION_ID)").append(",',') WITHIN GROUP ( ORDER BY ").append(" max(FDO.OPTION_ID)").append(") over ( PARTITION BY FDD.ID").append(") ");
            } else if ("postgresql".equals(databaseId)) {
                sql.append(" string_agg(CAST(FDO.OPTION_ID").append(" AS varchar),',') ");
            } else if ("sqlserver".equals(databaseId)) {
                sql.append(" stuff(( SELECT ',' + FDO1.OPTION_ID");
                sql.append(" FROM FORMDATA FD1 ");
                sql.append(" LEFT JOIN FORMDATA_DETAIL  FDD1 ON FDD1.FORM_DATA = FD1.ID");
                sql.append(" LEFT JOIN FORMDATA_TEXT  FDT1 ON FDD1.ID = FDT1.DATA_DETAILS");
                sql.append(" LEFT JOIN FORMDATA_OPTION  FDO1 ON FDD1.ID = FDO1.DATA_DETAILS WHERE FD1.FORM_ID = ").append(formId);
                sql.append(filterFormDataStatusStuff(filterFormDataSearchParam));
                if (fieldIds != null && fieldIds.size() > 0) {
                    String fieldIdsStr = setToString(fieldIds);
                    if (StringUtils.isNotEmpty(fieldIdsStr)) {
                        sql.append(" AND FDD1.FIELD_ID IN ( ").append(fieldIdsStr).append(")");
                    }
                }
                sql.append("AND FDD1.ID = max(FDD.ID)");
                sql.append(" FOR xml path('')) , 1 , 1 , '') ");
            } else {
                sql.append(" GROUP_CONCAT(FDO.OPTION_ID)");
            }
            if ("oracle".equals(databaseId) || "st".equals(WeaDatabaseIdProvider.databaseId) || "dm".equals(WeaDatabaseIdProvider.databaseId) || "oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(", max(cast(FDT.CONTENT as varchar(4000))))) AS CONTENT FROM FORMDATA FD");
            } else if ("postgresql".equals(databaseId)) {
                sql.append(", max(FDT.CONTENT))) AS CONTENT FROM FORMDATA FD");
            } else if ("sqlserver".equals(databaseId)) {
                sql.append(", max(cast(FDT.CONTENT as nvarchar(max))))) AS CONTENT FROM FORMDATA FD");
            } else {
                sql.append(", max(FDT.CONTENT))) AS CONTENT FROM FORMDATA FD");
            }
            sql.append(" LEFT JOIN FORMDATA_DETAIL  FDD ON FDD.FORM_DATA = FD.ID");
            sql.append(" LEFT JOIN FORMDATA_TEXT  FDT ON FDD.ID = FDT.DATA_DETAILS");
            // Status and field-set limits are applied before grouping, so details of other fields
            // never enter the pivot. setToString inserts the field ids unquoted.
            sql.append(" LEFT JOIN FORMDATA_OPTION  FDO ON FDD.ID = FDO.DATA_DETAILS WHERE FD.FORM_ID = ").append(formId);
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            if (fieldIds != null && fieldIds.size() > 0) {
                String fieldIdsStr = setToString(fieldIds);
                if (StringUtils.isNotEmpty(fieldIdsStr)) {
                    sql.append(" AND FDD.FIELD_ID IN ( ").append(fieldIdsStr).append(")");
                }
            }
            sql.append(" GROUP BY FDD.ID ");
            sql.append(" ) D GROUP BY D.FORM_DATA ");
        }
        return sql.toString();
    }

    /**
     * Returns the delete-status clause for alias FD, padded with spaces so it can sit between
     * other clauses. With no source set, DELETE_TYPE 0 and 1 both pass; with any source, only 0
     * passes.
     */
    private static String filterFormDataStatus(FilterFormDataSearchParam filterFormDataSearchParam) {

        StringBuilder sql = new StringBuilder(" ");
        if (StringUtils.isEmpty(filterFormDataSearchParam.getSource())) {
            sql.append(" AND FD.DELETE_TYPE IN (0,1) ");
        } else {
            sql.append(" AND FD.DELETE_TYPE = 0 ");
        }
        sql.append(" ");
        return sql.toString();

    }

    /**
     * Builds the same clause as filterFormDataStatus but for alias FD1, which the SQL Server STUFF
     * subqueries use for their own FORMDATA join.
     */
    private static String filterFormDataStatusStuff(FilterFormDataSearchParam filterFormDataSearchParam) {

        StringBuilder sql = new StringBuilder(" ");
        if (StringUtils.isEmpty(filterFormDataSearchParam.getSource())) {
            sql.append(" AND FD1.DELETE_TYPE IN (0,1) ");
        } else {
            sql.append(" AND FD1.DELETE_TYPE = 0 ");
        }
        sql.append(" ");
        return sql.toString();

    }

    /**
     * 筛选字段条件SQL不分页
     *
     * @param filterFormDataSearchParam
     * @return
     */
    public static String filterOrderFormData(
            FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSql, String linkTableSearchSql) {
        // Main assembler of the search query; its shape depends on which filter lists are
        // non-empty, and both lists must be non-null. Main only: formDataDetail as FI, with the
        // main filters. Sub only: subFormDataDetail as FI, with the sub filters. Both with "and":
        // a SUB query on sub filters is inner-joined to a MAIN query on main filters. Both with
        // "or": the two queries are combined by UNION. Neither: all records of the form. Every
        // shape groups by FD.ID and selects the fixed FORMDATA columns, then the order and display
        // items.
        List<FilterFormDataParam> mainFilterFormDataList = filterFormDataSearchParam.getMainFilterFormDataList();
        List<FilterFormDataParam> subFilterFormDataList = filterFormDataSearchParam.getSubFilterFormDataList();
        Long formId = filterFormDataSearchParam.getFormId();
        StringBuilder sql = new StringBuilder();
        // 子查询条件为空
        if (mainFilterFormDataList.size() > 0 && subFilterFormDataList.size() == 0) {
            sql.append("SELECT ");
            // Every FORMDATA column goes through max() because the query groups by FD.ID.
            // DELETE_TYPE is selected twice, as IS_DELETE and as DELETE_TYPE.
            sql.append(" max(FD.ID) ID, max(FD.FORM_ID) FORM_ID,max(FD.LAYOUT_ID) LAYOUT_ID,max(FD.DATA_STATUS) DATA_STATUS,max(FD.TENANT_KEY) TENANT_KEY,max(FD.OPERATOR) as OPERATOR,max(FD.CREATE_TIME) CREATE_TIME,max(FD.UPDATE_TIME) UPDATE_TIME,max(FD.MODULE) as MODULE,max(FD.CLIENT) CLIENT,max(FD.VERSION) as VERSION,max(FD.SPENT_TIME) SPENT_TIME,max(FD.IP) IP,max(FD.NAME) as NAME,max(FD.DELETE_TYPE) IS_DELETE,max(FD.DELETE_TYPE) DELETE_TYPE ");
            // Both helpers return text that starts with a comma, or nothing, so the column list
            // stays valid either way.
            sql.append(orderFormData(filterFormDataSearchParam));
            sql.append(formColumnData(filterFormDataSearchParam, linkTableSql, linkTableSearchSql));
            sql.append(" FROM ( ");
            sql.append(formDataDetail(filterFormDataSearchParam));
            sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
            // Caller-supplied join text goes between the FI join and WHERE, so it can add further
            // JOIN clauses that refer to FD or FI.
            if (StringUtils.isNotEmpty(linkTableSql)) {
                // 自定义sql
                sql.append(linkTableSql);
            }
            sql.append(" WHERE FD.FORM_ID = ").append(formId);
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            sql.append(" AND ( ");
            if ("and".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                sql.append(" 1=1 ");
            } else if ("or".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                sql.append(" 1!=1 ");
            }
            if (filterFormDataSearchParam.getHasContent() && StringUtils.isNotEmpty(linkTableSearchSql)) {
                sql.append(linkTableSearchSql).append(" ");
            }
            // Each main filter adds one term that starts with the condition word, or nothing when
            // itemFilterFormData has no rule for it.
            for (FilterFormDataParam filterFormDataParam : mainFilterFormDataList) {
                sql.append(itemFilterFormData(filterFormDataParam, filterFormDataSearchParam));
            }
            sql.append(")");
            // Grouping by FD.ID folds the rows produced by the joins back into one row per record.
            sql.append(" GROUP BY FD.ID ");
        } else if (mainFilterFormDataList.size() == 0 && subFilterFormDataList.size() > 0) {
            // 主查询条件为空
            filterOrderFormDataSelectSql(filterFormDataSearchParam, linkTableSql, sql);
            sql.append(" WHERE FD.FORM_ID = ").append(formId);
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            filterOrderFormDataLinkSql(filterFormDataSearchParam, linkTableSearchSql, subFilterFormDataList, sql);
        } else if (mainFilterFormDataList.size() > 0) {
            if ("and".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                // AND of both lists: the outer SELECT returns only SUB's columns. SUB uses the
                // per-index pivot from subFormDataDetail with the sub filters; MAIN uses the
                // per-record pivot from formDataDetail with the main filters.
                sql.append(" SELECT SUB.* FROM ( SELECT ");
                sql.append(" max(FD.ID) ID, max(FD.FORM_ID) FORM_ID,max(FD.LAYOUT_ID) LAYOUT_ID,max(FD.DATA_STATUS) DATA_STATUS,max(FD.TENANT_KEY) TENANT_KEY,max(FD.OPERATOR) as OPERATOR,max(FD.CREATE_TIME) CREATE_TIME,max(FD.UPDATE_TIME) UPDATE_TIME,max(FD.MODULE) as MODULE,max(FD.CLIENT) CLIENT,max(FD.VERSION) as VERSION,max(FD.SPENT_TIME) SPENT_TIME,max(FD.IP) IP,max(FD.NAME) as NAME,max(FD.DELETE_TYPE) IS_DELETE,max(FD.DELETE_TYPE) DELETE_TYPE ");
                sql.append(orderFormData(filterFormDataSearchParam));
                sql.append(formColumnData(filterFormDataSearchParam, linkTableSql, linkTableSearchSql));
                sql.append(" FROM ( ").append(subFormDataDetail(filterFormDataSearchParam));
                sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
                if (StringUtils.isNotEmpty(linkTableSql)) {
                    // 自定义sql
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
                for (FilterFormDataParam filterFormDataParam : subFilterFormDataList) {
                    sql.append(itemFilterFormData(filterFormDataParam, filterFormDataSearchParam));
                }
                sql.append(" )  ");
                sql.append(" GROUP BY FD.ID ");
                // The INNER JOIN on ID keeps a record only when it appears in both SUB and MAIN,
                // which is how the two filter lists are combined with AND.
                sql.append(" ) SUB INNER JOIN ( SELECT  ");
                sql.append(" max(FD.ID) ID, max(FD.FORM_ID) FORM_ID,max(FD.LAYOUT_ID) LAYOUT_ID,max(FD.DATA_STATUS) DATA_STATUS,max(FD.TENANT_KEY) TENANT_KEY,max(FD.OPERATOR) as OPERATOR,max(FD.CREATE_TIME) CREATE_TIME,max(FD.UPDATE_TIME) UPDATE_TIME,max(FD.MODULE) as MODULE,max(FD.CLIENT) CLIENT,max(FD.VERSION) as VERSION,max(FD.SPENT_TIME) SPENT_TIME,max(FD.IP) IP,max(FD.NAME) as NAME,max(FD.DELETE_TYPE) IS_DELETE,max(FD.DELETE_TYPE) DELETE_TYPE ");
                sql.append(orderFormData(filterFormDataSearchParam));
                sql.append(formColumnData(filterFormDataSearchParam, linkTableSql, linkTableSearchSql));
                sql.append(" FROM ( ");
                sql.append(formDataDetail(filterFormDataSearchParam));
                sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
                if (StringUtils.isNotEmpty(linkTableSql)) {
                    // 自定义sql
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
                sql.append(" )");
                sql.append(" GROUP BY FD.ID ");
                sql.append(" )MAIN ON SUB.ID = MAIN.ID ");
            } else if ("or".equalsIgnoreCase(filterFormDataSearchParam.getCondition())) {
                // OR of both lists: the first SELECT applies the sub filters. Inside this branch
                // the condition is "or", so the seed written below is always 1!=1.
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
                sql.append(" ) ");
                sql.append(" GROUP BY FD.ID ");
                // UNION adds the records matching the main filters and removes duplicate rows. A
                // record matching both lists appears once only if its two rows are identical.
                sql.append(" UNION SELECT  ");
                sql.append(" max(FD.ID) ID, max(FD.FORM_ID) FORM_ID,max(FD.LAYOUT_ID) LAYOUT_ID,max(FD.DATA_STATUS) DATA_STATUS,max(FD.TENANT_KEY) TENANT_KEY,max(FD.OPERATOR) as OPERATOR,max(FD.CREATE_TIME) CREATE_TIME,max(FD.UPDATE_TIME) UPDATE_TIME,max(FD.MODULE) as MODULE,max(FD.CLIENT) CLIENT,max(FD.VERSION) as VERSION,max(FD.SPENT_TIME) SPENT_TIME,max(FD.IP) IP,max(FD.NAME) as NAME,max(FD.DELETE_TYPE) IS_DELETE,max(FD.DELETE_TYPE) DELETE_TYPE ");
                sql.append(orderFormData(filterFormDataSearchParam));
                sql.append(formColumnData(filterFormDataSearchParam, linkTableSql, linkTableSearchSql));
                sql.append(" FROM ( ");
                sql.append(formDataDetail(filterFormDataSearchParam));
                sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
                if (StringUtils.isNotEmpty(linkTableSql)) {
                    // 自定义sql
                    sql.append(linkTableSql);
                }
                sql.append(" WHERE FD.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
                sql.append(filterFormDataStatus(filterFormDataSearchParam));
                // The second SELECT's filter group and its own GROUP BY come from
                // filterOrderFormDataLinkSql, which is given the main list.
                filterOrderFormDataLinkSql(filterFormDataSearchParam, linkTableSearchSql, mainFilterFormDataList, sql);
            }
        } else {
            // 主查询条件和子查询条件都为空,查询所有表单数据
            filterOrderFormDataSelectSql(filterFormDataSearchParam, linkTableSql, sql);
            sql.append(" WHERE FD.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            if (filterFormDataSearchParam.getHasContent() && StringUtils.isNotEmpty(linkTableSearchSql)) {
                sql.append(linkTableSearchSql);
            }
            sql.append(" GROUP BY FD.ID ");
        }
        // The finished SQL is logged at info level on every call.
        logger.info("formdataSearchSqlutils filterOrderFormData sql --> {}", sql.toString());
        return sql.toString();

    }

    /**
     * Appends to the caller's builder: the parenthesised filter group seeded with 1=1 or 1!=1, the
     * optional link search SQL, one term per entry of the given list, and a closing GROUP BY
     * FD.ID. The list is whichever filter list the caller passes, main or sub.
     */
    private static void filterOrderFormDataLinkSql(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSearchSql, List<FilterFormDataParam> subFilterFormDataList, StringBuilder sql) {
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
        sql.append(" ) ");
        sql.append(" GROUP BY FD.ID ");
    }

    /**
     * Appends the SELECT list and FROM clause shared by the sub-only, OR and no-filter shapes:
     * fixed FORMDATA columns, order and display items, FI from subFormDataDetail right-joined to
     * FORMDATA, then any link join text. It passes null as the search SQL to formColumnData, so a
     * SQL Server display subquery built here has no link search condition. The caller must append
     * WHERE and the rest.
     */
    private static void filterOrderFormDataSelectSql(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSql, StringBuilder sql) {
        sql.append(" SELECT ");
        sql.append(" max(FD.ID) ID, max(FD.FORM_ID) FORM_ID,max(FD.LAYOUT_ID) LAYOUT_ID,max(FD.DATA_STATUS) DATA_STATUS,max(FD.TENANT_KEY) TENANT_KEY,max(FD.OPERATOR) as OPERATOR,max(FD.CREATE_TIME) CREATE_TIME,max(FD.UPDATE_TIME) UPDATE_TIME,max(FD.MODULE) as MODULE,max(FD.CLIENT) CLIENT,max(FD.VERSION) as VERSION,max(FD.SPENT_TIME) SPENT_TIME,max(FD.IP) IP,max(FD.NAME) as NAME,max(FD.DELETE_TYPE) IS_DELETE,max(FD.DELETE_TYPE) DELETE_TYPE ");
        sql.append(orderFormData(filterFormDataSearchParam));
        sql.append(formColumnData(filterFormDataSearchParam, linkTableSql, null));
        sql.append(" FROM ( ");
        sql.append(subFormDataDetail(filterFormDataSearchParam));
        sql.append(" ) FI RIGHT JOIN FORMDATA  FD ON FD.ID = FI.ID ");
        if (StringUtils.isNotEmpty(linkTableSql)) {
            // 自定义sql
            sql.append(linkTableSql);
        }
    }

    /**
     * 筛选其中一个字段
     *
     * @param filterFormDataParam
     * @param filterFormDataSearchParam
     * @return
     */
    private static String itemFilterFormData(
            FilterFormDataParam filterFormDataParam,
            FilterFormDataSearchParam filterFormDataSearchParam) {
        // Turns one filter into a single WHERE term that begins with the search condition word, or
        // returns an empty string when the filter yields nothing. Checks run in a fixed order and
        // the first match wins: null/notnull on any component, date interval intersection, date
        // component, number component, then the rest by ids, related content or plain content.
        // sqlCondition runs first, so a condition other than and/or throws
        // IllegalArgumentException even for filters that would produce no term.
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        StringBuilder sql = new StringBuilder();
        StringBuilder componentKeySql = new StringBuilder();
        String condition = sqlCondition(filterFormDataSearchParam.getCondition());
        String term = filterFormDataParam.getTerm();
        String fieldId = filterFormDataParam.getFieldId();
        String componentKey = filterFormDataParam.getComponentKey();
        if ("null".equalsIgnoreCase(term)) {
            // Emptiness test: most dialects treat both NULL and '' as empty, while for the oracle,
            // dm, st and oscar ids only IS NULL is emitted. Oracle stores '' as NULL, so the extra
            // test adds nothing there.
            if (!"oracle".equalsIgnoreCase(databaseId)
                    && !"dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                    && !"st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                    && !"oscar".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
            ) {
                sql.append(condition).append(" ( FI.C_").append(fieldId).append(" IS NULL OR FI.C_").append(fieldId).append("  = '')");
            } else {
                sql.append(condition).append(" ( FI.C_").append(fieldId).append(" IS NULL )");
            }
        } else if ("notnull".equalsIgnoreCase(term)) {
            // Non-empty test mirrors the one above: NOT NULL and not '' for most dialects, NOT
            // NULL alone for the oracle, dm, st and oscar ids.
            if (!"oracle".equalsIgnoreCase(databaseId)
                    && !"dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                    && !"st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                    && !"oscar".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                sql.append(condition).append(" ( FI.C_").append(fieldId).append(" IS NOT NULL AND FI.C_").append(fieldId).append(" != '')");
            } else {
                sql.append(condition).append(" ( FI.C_").append(fieldId).append(" IS NOT NULL )");
            }

        } else if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)
                && "intersection".equalsIgnoreCase(term)) {
            // 日期交集
            if (filterFormDataParam.getChildren() != null && filterFormDataParam.getChildren().size() > 1) {
                // Interval overlap needs at least two children: the first names the stored start
                // field, the second the stored end field. With fewer, no term is added. Four ORed
                // checks cover overlap: stored start inside the query range, stored end inside it,
                // query start inside the stored range, and query end inside it. Stored values are
                // cut with SUBSTR to the length of a query value, so a 7-character query value
                // compares only the first 7 characters.
                String dateStartContent = escapeText(filterFormDataParam.getDateStartContent());
                String dateEndContent = escapeText(filterFormDataParam.getDateEndContent());
                String startFieldId = filterFormDataParam.getChildren().get(0).getFieldId();
                String endFieldId = filterFormDataParam.getChildren().get(1).getFieldId();
                componentKeySql.append(" SUBSTR(FI.C_").append(startFieldId).append(",1,LENGTH('").append(dateStartContent).append("')) between  '").append(dateStartContent).append("' and '").append(dateEndContent).append("' ");
                componentKeySql.append(" OR SUBSTR(FI.C_").append(endFieldId).append(",1,LENGTH('").append(dateStartContent).append("')) between  '").append(dateStartContent).append("' and '").append(dateEndContent).append("' ");
                componentKeySql.append(" OR '").append(dateStartContent).append("' between SUBSTR(FI.C_").append(startFieldId)
                        .append(",1,LENGTH('").append(dateStartContent).append("')) ")
                        .append(" and  SUBSTR(FI.C_").append(endFieldId)
                        .append(",1,LENGTH('").append(dateEndContent).append("')) ");
                componentKeySql.append(" OR '").append(dateEndContent).append("' between SUBSTR(FI.C_").append(startFieldId)
                        .append(",1,LENGTH('").append(dateStartContent).append("')) ")
                        .append(" and  SUBSTR(FI.C_").append(endFieldId)
                        .append(",1,LENGTH('").append(dateEndContent).append("'))  ");
            }
            if (StringUtils.isNotEmpty(componentKeySql.toString())) {
                sql.append(condition).append(" (").append(componentKeySql.toString()).append(" ) ");
            }
        } else if ("DateComponent".equalsIgnoreCase(componentKey)) {
            // 日期组件
            if ("eq".equalsIgnoreCase(term)) {
                // Single-value date comparisons use findDateContent, which prefers the start value
                // and falls back to the end value. They compare the stored prefix of the same
                // length as text, and skip the term when no value is given.
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("'))")
                            .append(" = '").append(content).append("') ");
                }
            } else if ("neq".equalsIgnoreCase(term)) {
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("'))")
                            .append(" != '").append(content).append("') ");
                }
            } else if ("gt".equalsIgnoreCase(term)) {
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("'))")
                            .append(" > '").append(content).append("') ");
                }
            } else if ("ge".equalsIgnoreCase(term)) {
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("'))")
                            .append(" >= '").append(content).append("') ");
                }
            } else if ("lt".equalsIgnoreCase(term)) {
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("'))")
                            .append(" < '").append(content).append("') ");
                }
            } else if ("le".equalsIgnoreCase(term)) {
                String content = findDateContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(content).append("'))")
                            .append(" <= '").append(content).append("') ");
                }
            } else {
                // Any other date term is a range: >= start and <= end, joined with AND only when
                // both are given, so either bound alone works as an open range.
                String dateStartContent = escapeText(filterFormDataParam.getDateStartContent());
                if (StringUtils.isNotEmpty(dateStartContent)) {
                    // 取左边位数值
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(dateStartContent).append("'))")
                            .append(" >= '").append(dateStartContent).append("') ");
                }
                String dateEndContent = escapeText(filterFormDataParam.getDateEndContent());
                if (StringUtils.isNotEmpty(dateEndContent)) {
                    if (StringUtils.isNotEmpty(dateStartContent)) {
                        componentKeySql.append(" AND ");
                    }
                    // 取左边位数值
                    componentKeySql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(dateEndContent).append("'))")
                            .append(" <= '").append(dateEndContent).append("') ");
                }
            }
            if (StringUtils.isNotEmpty(componentKeySql.toString())) {
                sql.append(condition).append(" (").append(componentKeySql.toString()).append(" ) ");
            }

        } else if (ComponentConfig.isNumberComponent(componentKey)) {
            // 数字组件
            if ("eq".equalsIgnoreCase(term)) {
                // Single-value number comparisons take findNumberContent, which prefers min over
                // max and normalises it with numberLiteral. Outside MySQL, the stored text is cast
                // to decimal(38,15) before comparing; on MySQL, the column is compared as is. For
                // min " 1e3 " and term gt on field 5, this emits " CAST(FI.C_5 AS decimal(38,15))
                // > 1000 ".
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    if (!"mysql".equalsIgnoreCase(databaseId)) {
                        componentKeySql.append(" CAST(FI.C_").append(fieldId).append(" AS decimal(38,15))")
                                .append(" = ").append(content).append(" ");
                    } else {
                        componentKeySql.append(" FI.C_").append(fieldId).append(" = ").append(content).append(" ");
                    }
                }
            } else if ("neq".equalsIgnoreCase(term)) {
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    if (!"mysql".equalsIgnoreCase(databaseId)) {
                        componentKeySql.append(" CAST(FI.C_").append(fieldId).append(" AS decimal(38,15))")
                                .append(" != ").append(content).append(" ");
                    } else {
                        componentKeySql.append(" FI.C_").append(fieldId).append(" != ").append(content).append(" ");
                    }
                }
            } else if ("gt".equalsIgnoreCase(term)) {
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    if (!"mysql".equalsIgnoreCase(databaseId)) {
                        componentKeySql.append(" CAST(FI.C_").append(fieldId).append(" AS decimal(38,15))")
                                .append(" > ").append(content).append(" ");
                    } else {
                        componentKeySql.append(" FI.C_").append(fieldId).append(" > ").append(content).append(" ");
                    }
                }
            } else if ("ge".equalsIgnoreCase(term)) {
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    if (!"mysql".equalsIgnoreCase(databaseId)) {
                        componentKeySql.append(" CAST(FI.C_").append(fieldId).append(" AS decimal(38,15))")
                                .append(" >= ").append(content).append(" ");
                    } else {
                        componentKeySql.append(" FI.C_").append(fieldId).append(" >= ").append(content).append(" ");
                    }
                }
            } else if ("lt".equalsIgnoreCase(term)) {
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    if (!"mysql".equalsIgnoreCase(databaseId)) {
                        componentKeySql.append(" CAST(FI.C_").append(fieldId).append(" AS decimal(38,15))")
                                .append(" < ").append(content).append(" ");
                    } else {
                        componentKeySql.append(" FI.C_").append(fieldId).append(" < ").append(content).append(" ");
                    }
                }
            } else if ("le".equalsIgnoreCase(term)) {
                String content = findNumberContent(filterFormDataParam);
                if (StringUtils.isNotEmpty(content)) {
                    if (!"mysql".equalsIgnoreCase(databaseId)) {
                        componentKeySql.append(" CAST(FI.C_").append(fieldId).append(" AS decimal(38,15))")
                                .append(" <= ").append(content).append(" ");
                    } else {
                        componentKeySql.append(" FI.C_").append(fieldId).append(" <= ").append(content).append(" ");
                    }
                }
            } else {
                // Any other number term is a range from NumberContent: >= min and <= max, joined
                // with AND only when both are set. A null NumberContent adds nothing.
                NumberContent numberContent = filterFormDataParam.getNumberContent();
                if (numberContent != null) {
                    if (StringUtils.isNotEmpty(numberContent.getMin())) {
                        if (!"mysql".equalsIgnoreCase(databaseId)) {
                            componentKeySql.append(" CAST(FI.C_").append(fieldId).append(" AS decimal(38,15))").append(" >= ").append(numberLiteral(numberContent.getMin())).append(" ");
                        } else {
                            componentKeySql.append(" FI.C_").append(fieldId).append(" >= ").append(numberLiteral(numberContent.getMin())).append(" ");
                        }
                    }
                    if (StringUtils.isNotEmpty(numberContent.getMax())) {
                        if (StringUtils.isNotEmpty(numberContent.getMin())) {
                            componentKeySql.append(" AND ");
                        }
                        if (!"mysql".equalsIgnoreCase(databaseId)) {
                            componentKeySql.append(" CAST(FI.C_").append(fieldId).append(" AS decimal(38,15))").append(" <= ").append(numberLiteral(numberContent.getMax())).append(" ");
                        } else {
                            componentKeySql.append(" FI.C_").append(fieldId).append(" <= ").append(numberLiteral(numberContent.getMax())).append(" ");
                        }
                    }
                }
            }
            if (StringUtils.isNotEmpty(componentKeySql.toString())) {
                sql.append(condition).append(" (").append(componentKeySql.toString()).append(" ) ");
            }
        } else {
            // Time and combo-select components get no term at all, even when the filter carries
            // values.
            if ("TimeComponent".equalsIgnoreCase(componentKey)) {
                return sql.toString();
            } else if ("ComboSelect".equalsIgnoreCase(componentKey)) {
                return sql.toString();
            }

            // Multi-value fields store ids as one delimited string, so matching is done by
            // searching inside that string. For terms other than eq, neq and Cascader
            // like/notLike, this branch adds nothing.
            if (filterFormDataParam.getIds() != null && filterFormDataParam.getIds().size() > 0) {
                logger.info("itemFilterFormData===ids==:" + componentKey);
                List<String> ids = filterFormDataParam.getIds();
                StringBuilder startContentSql = new StringBuilder(" ");
                startContentSql.append(FormFitSqlUtil.fitMultiSql("INSTR"));
                startContentSql.append("( FI.C_");
                if ("neq".equalsIgnoreCase(term)) {
                    // MySQL neq: the value is wrapped in commas, with NULL turned into '' first.
                    // Each id must be absent in three forms, ",id,", ",id;" and ";id,", and the
                    // ids are joined with AND. For id 5 and stored "3,5", the search text is
                    // ",3,5,", which contains ",5,", so the record is excluded.
                    if ("mysql".equalsIgnoreCase(databaseId)) {
                        if (ids != null && ids.size() > 0) {
                            sql.append(condition).append(" ( ");
                            for (int i = 0; i < ids.size(); i++) {
                                if (i != 0) {
                                    sql.append(" AND ");
                                }
                                sql.append(" ( INSTR(concat(',',COALESCE(FI.C_").append(fieldId).append(",''),','),',").append(escapeText(ids.get(i))).append(",')<=0 ");
                                sql.append(" AND INSTR(concat(',',COALESCE(FI.C_").append(fieldId).append(",''),','),',").append(escapeText(ids.get(i))).append(";')<=0 ");
                                sql.append(" AND INSTR(concat(',',COALESCE(FI.C_").append(fieldId).append(",''),','),';").append(escapeText(ids.get(i))).append(",')<=0 ) ");
                            }
                            sql.append(" ) ");
                        }
                    } else {
                        // Other dialects' neq: listToString builds one test per id of the form
                        // <instr>( FI.C_<field>,'<id>' ) <= 0, joined with AND. This is a plain
                        // substring test without delimiters. Records whose value is NULL are kept
                        // by the trailing OR.
                        String idsStr = listToString(ids, fieldId, startContentSql.toString(), ",", " ) <= 0 ", " AND ", "FI.C_");
                        if (StringUtils.isNotEmpty(idsStr)) {
                            sql.append(condition).append("( ");
                            sql.append(idsStr);
                            sql.append("  OR FI.C_").append(fieldId).append(" is null ) ");
                        }
                    }
                } else if ("eq".equalsIgnoreCase(term)) {
                    // MySQL eq: the same three delimiter forms as neq, but any one hit counts, and
                    // ids are joined with OR. The value is not wrapped in COALESCE, and concat
                    // with NULL is NULL in MySQL, so a NULL value never matches.
                    if ("mysql".equalsIgnoreCase(databaseId)) {
                        if (ids != null && ids.size() > 0) {
                            sql.append(condition).append(" ( ");
                            for (int i = 0; i < ids.size(); i++) {
                                if (i != 0) {
                                    sql.append(" OR ");
                                }
                                sql.append(" ( INSTR(concat(',',FI.C_").append(fieldId).append(",','),',").append(escapeText(ids.get(i))).append(",')>0 ");
                                sql.append(" OR INSTR(concat(',',FI.C_").append(fieldId).append(",','),',").append(escapeText(ids.get(i))).append(";')>0 ");
                                sql.append(" OR INSTR(concat(',',FI.C_").append(fieldId).append(",','),';").append(escapeText(ids.get(i))).append(",')>0 ) ");
                            }
                            sql.append(" ) ");
                        }
                    } else {
                        // Other dialects' eq: one substring test > 0 per id, joined with OR.
                        String idsStr = listToString(ids, fieldId, startContentSql.toString(), ",", " ) > 0 ", " OR ", "FI.C_");
                        if (StringUtils.isNotEmpty(idsStr)) {
                            sql.append(condition).append(" (");
                            sql.append(idsStr);
                            sql.append(" ) ");
                        }
                    }
                } else if ("like".equalsIgnoreCase(term) && "Cascader".equalsIgnoreCase(componentKey)) {
                    // Cascader like: all ids are joined by commas into one path string and
                    // searched as a whole inside the comma-wrapped value, in the ",path,",
                    // ",path;" and ";path," forms. Ids [1, 2] search for ",1,2," and its two
                    // variants.
                    String idsStr = escapeText(String.join(",", ids));
                    StringBuilder startContentSqlCascader = new StringBuilder(" ");
                    if ("mysql".equalsIgnoreCase(databaseId)) {
                        startContentSqlCascader.append(" instr( concat(',',FI.C_").append(fieldId).append(",',') , ',")
                                .append(idsStr).append(",' ) > 0");
                        startContentSqlCascader.append(" OR ( instr( concat(',',FI.C_").append(fieldId).append(",',') , ',")
                                .append(idsStr).append(";' ) > 0");
                        startContentSqlCascader.append(" OR ( instr( concat(',',FI.C_").append(fieldId).append(",',') , ';")
                                .append(idsStr).append(",' ) > 0 ) ) ");
                    } else if ("oracle".equalsIgnoreCase(databaseId)
                            || "dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                            || "st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                            || "oscar".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                        startContentSqlCascader.append(" instr( ','||FI.C_").append(fieldId).append("||',' , ',")
                                .append(idsStr).append(",' ) > 0");
                        startContentSqlCascader.append(" OR ( instr(','||FI.C_").append(fieldId).append("||',' , ',")
                                .append(idsStr).append(";' ) > 0");
                        startContentSqlCascader.append(" OR ( instr( ','||FI.C_").append(fieldId).append("||',' , ';")
                                .append(idsStr).append(",' ) > 0 ) ) ");
                    } else if ("postgresql".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                        startContentSqlCascader.append("  STRPOS( ','||FI.C_").append(fieldId).append("||',' , ',")
                                .append(idsStr).append(",' ) > 0");
                        startContentSqlCascader.append(" OR ( STRPOS(','||FI.C_").append(fieldId).append("||',' , ',")
                                .append(idsStr).append(";' ) > 0");
                        startContentSqlCascader.append(" OR ( STRPOS( ','||FI.C_").append(fieldId).append("||',' , ';")
                                .append(idsStr).append(",' ) > 0 ) ) ");
                    } else if ("sqlserver".equalsIgnoreCase(databaseId)) {
                        // SQL Server's CHARINDEX takes the search text first and the searched
                        // value second, the reverse of instr and STRPOS.
                        startContentSqlCascader.append(" CHARINDEX( ',").append(idsStr).append(",' ,")
                                .append(" ','+FI.C_").append(fieldId).append("+',' ) > 0 ");
                        startContentSqlCascader.append(" OR ( CHARINDEX( ',").append(idsStr).append(",' ,")
                                .append(" ','+FI.C_").append(fieldId).append("+',' ) > 0 ");
                        startContentSqlCascader.append(" OR ( CHARINDEX( ',").append(idsStr).append(",' ,")
                                .append(" ','+FI.C_").append(fieldId).append("+',' ) > 0 ) ) ");
                    }
                    if (StringUtils.isNotEmpty(startContentSqlCascader)) {
                        sql.append(condition).append(" ( ");
                        sql.append(startContentSqlCascader);
                        sql.append(" ) ");
                    }
                } else if ("notLike".equalsIgnoreCase(term) && "Cascader".equalsIgnoreCase(componentKey)) {
                    // Cascader notLike: the three forms must all be absent, joined with AND. A
                    // NULL value also passes through the trailing OR.
                    String idsStr = escapeText(String.join(",", ids));
                    StringBuilder startContentSqlCascader = new StringBuilder(" ");
                    if ("mysql".equalsIgnoreCase(databaseId)) {
                        startContentSqlCascader.append(" ( instr( concat(',',FI.C_").append(fieldId).append(",',') , ',")
                                .append(idsStr).append(",' ) <= 0");
                        startContentSqlCascader.append(" AND ( instr( concat(',',FI.C_").append(fieldId).append(",',') , ',")
                                .append(idsStr).append(";' ) <= 0");
                        startContentSqlCascader.append(" AND ( instr( concat(',',FI.C_").append(fieldId).append(",',') , ';")
                                .append(idsStr).append(",' ) <= 0 ) ) ) ");
                    } else if ("oracle".equalsIgnoreCase(databaseId)
                            || "dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                            || "st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                            || "oscar".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                        startContentSqlCascader.append(" ( instr( ','||FI.C_").append(fieldId).append("||',' , ',")
                                .append(idsStr).append(",' ) <= 0");
                        startContentSqlCascader.append(" AND ( instr(','||FI.C_").append(fieldId).append("||',' , ',")
                                .append(idsStr).append(";' ) <= 0");
                        startContentSqlCascader.append(" AND ( instr( ','||FI.C_").append(fieldId).append("||',' , ';")
                                .append(idsStr).append(",' ) <= 0 ) ) ) ");
                    } else if ("postgresql".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                        startContentSqlCascader.append(" ( STRPOS( ','||FI.C_").append(fieldId).append("||',' , ',")
                                .append(idsStr).append(",' ) <= 0");
                        startContentSqlCascader.append(" AND ( STRPOS(','||FI.C_").append(fieldId).append("||',' , ',")
                                .append(idsStr).append(";' ) <= 0");
                        startContentSqlCascader.append(" AND ( STRPOS( ','||FI.C_").append(fieldId).append("||',' , ';")
                                .append(idsStr).append(",' ) <= 0 ) ) ) ");
                    } else if ("sqlserver".equalsIgnoreCase(databaseId)) {
                        startContentSqlCascader.append(" ( CHARINDEX( ',").append(idsStr).append(",' ,")
                                .append(" ','+FI.C_").append(fieldId).append("+',' ) <= 0 ");
                        startContentSqlCascader.append(" AND ( CHARINDEX( ',").append(idsStr).append(",' ,")
                                .append(" ','+FI.C_").append(fieldId).append("+',' ) <= 0 ");
                        startContentSqlCascader.append(" AND ( CHARINDEX( ',").append(idsStr).append(",' ,")
                                .append(" ','+FI.C_").append(fieldId).append("+',' ) <= 0 ) ) ) ");
                    }
                    if (StringUtils.isNotEmpty(startContentSqlCascader)) {
                        sql.append(condition).append(" ( ");
                        sql.append(startContentSqlCascader);
                        sql.append("  OR FI.C_").append(fieldId).append(" is null ) ");
                    }
                }
                // 关联组件
            } else if (CollectionUtils.isNotEmpty(filterFormDataParam.getRelateContent())) {
                // Related-record filters: with useCustomFilterSql on and custom SQL present, the
                // value is tested with NOT IN or IN against that SQL as a subquery. Otherwise, the
                // RelateContent ids are matched against the stored delimited string, as in the ids
                // branch.
                logger.info("itemFilterFormData===relateContents==:" + componentKey);
                List<RelateContent> relateContents = filterFormDataParam.getRelateContent();
                if ("neq".equalsIgnoreCase(term)) {
                    if (filterFormDataParam.getUseCustomFilterSql() && StringUtils.isNotEmpty(filterFormDataParam.getCustomFilterSql())) {
                        sql.append(condition).append(" (");
                        // The custom SQL is inserted as given, so it has to be text that fits
                        // inside NOT IN ( ).
                        sql.append(" FI.C_").append(fieldId).append(" NOT IN (").append(filterFormDataParam.getCustomFilterSql()).append(")");
                        sql.append(" ) ");
                    } else {
                        StringBuilder startContentSql = new StringBuilder(" ");
                        startContentSql.append(FormFitSqlUtil.fitMultiSql("INSTR")).append("(");
                        startContentSql.append(FormFitSqlUtil.fitMultiSql("IFNULL")).append("(FI.C_");
                        // Other dialects' neq wraps the value in the IFNULL fallback with '', so a
                        // NULL value gives an instr result of 0 and passes the <= 0 test. For the
                        // oracle, dm, st and oscar ids the fallback is a single space, since an
                        // Oracle '' is NULL and would not help.
                        String idsStr = relateContentListToString(relateContents, fieldId, startContentSql.toString(), ",''),", " ) <= 0 ", " AND ", FormFitSqlUtil.fitMultiSql("IFNULL") + "(FI.C_");
                        if ("oracle".equalsIgnoreCase(databaseId)
                                || "dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                                || "st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                                || "oscar".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                            idsStr = relateContentListToString(relateContents, fieldId, startContentSql.toString(), ",' '),", " ) <= 0 ", " AND ", FormFitSqlUtil.fitMultiSql("IFNULL") + "(FI.C_");
                        }
                        // On MySQL, the delimiter-aware COALESCE form from the ids branch is used
                        // instead: one group per related id, joined with AND.
                        if ("mysql".equalsIgnoreCase(databaseId)) {
                            if (relateContents != null && relateContents.size() > 0) {
                                sql.append(condition).append(" ( ");
                                for (int i = 0; i < relateContents.size(); i++) {
                                    if (i != 0) {
                                        sql.append(" AND ");
                                    }
                                    sql.append(" ( INSTR(concat(',',COALESCE(FI.C_").append(fieldId).append(",''),','),',").append(escapeText(relateContents.get(i).getId())).append(",')<=0 ");
                                    sql.append(" AND INSTR(concat(',',COALESCE(FI.C_").append(fieldId).append(",''),','),',").append(escapeText(relateContents.get(i).getId())).append(";')<=0 ");
                                    sql.append(" AND INSTR(concat(',',COALESCE(FI.C_").append(fieldId).append(",''),','),';").append(escapeText(relateContents.get(i).getId())).append(",')<=0 ) ");
                                }
                                sql.append(" ) ");
                            }
                        } else if (StringUtils.isNotEmpty(idsStr)) {
                            sql.append(condition).append(" (");
                            sql.append(idsStr);
                            sql.append(" ) ");
                        }
                    }

                } else {
                    if (filterFormDataParam.getUseCustomFilterSql() && StringUtils.isNotEmpty(filterFormDataParam.getCustomFilterSql())) {
                        sql.append(condition).append(" (");
                        sql.append(" FI.C_").append(fieldId).append("  IN (").append(filterFormDataParam.getCustomFilterSql()).append(")");
                        sql.append(" ) ");
                    } else {
                        StringBuilder startContentSql = new StringBuilder(" ");
                        startContentSql.append(FormFitSqlUtil.fitMultiSql("INSTR")).append("(FI.C_");
                        // Matching for any term but neq: one substring test > 0 per related id
                        // joined with OR, or on MySQL the three delimiter forms per id, joined
                        // with OR.
                        String idsStr = relateContentListToString(relateContents, fieldId, startContentSql.toString(), ",", " ) > 0 ", " OR ", "FI.C_");
                        if ("mysql".equalsIgnoreCase(databaseId)) {
                            if (relateContents != null && relateContents.size() > 0) {
                                sql.append(condition).append(" ( ");
                                for (int i = 0; i < relateContents.size(); i++) {
                                    if (i != 0) {
                                        sql.append(" OR ");
                                    }
                                    sql.append(" ( INSTR(concat(',',FI.C_").append(fieldId).append(",','),',").append(escapeText(relateContents.get(i).getId())).append(",')>0 ");
                                    sql.append(" OR INSTR(concat(',',FI.C_").append(fieldId).append(",','),',").append(escapeText(relateContents.get(i).getId())).append(";')>0 ");
                                    sql.append(" OR INSTR(concat(',',FI.C_").append(fieldId).append(",','),';").append(escapeText(relateContents.get(i).getId())).append(",')>0 ) ");
                                }
                                sql.append(" ) ");
                            }
                        } else if (StringUtils.isNotEmpty(idsStr)) {
                            sql.append(condition).append(" (");
                            sql.append(idsStr);
                            sql.append(" ) ");
                        }
                    }
                }
            } else if ("eq".equalsIgnoreCase(term)) {
                // Plain content: eq compares the whole value to the escaped literal. neq also
                // keeps records whose value is NULL, which a bare != would drop.
                if (StringUtils.isNotEmpty(filterFormDataParam.getContent())) {
                    sql.append(condition).append(" FI.C_").append(fieldId).append("='").append(escapeText(filterFormDataParam.getContent())).append("' ");
                }
            } else if ("neq".equalsIgnoreCase(term)) {
                if (StringUtils.isNotEmpty(filterFormDataParam.getContent())) {
                    sql.append(condition).append(" (FI.C_").append(fieldId).append("!='").append(escapeText(filterFormDataParam.getContent()))
                            .append("' OR FI.C_").append(fieldId).append(" IS NULL )");
                }
            } else if ("like".equalsIgnoreCase(term)) {
                // like with a single content is a substring test: FormFitSqlUtil.fitInstrFun
                // builds the call up to the search text, and this line closes it with )>0. With a
                // contents list instead, one test per item is joined by the condition word itself,
                // so "or" means any item and "and" means every item.
                if (StringUtils.isNotEmpty(filterFormDataParam.getContent())) {
                    sql.append(" ").append(condition).append(" ");
                    sql.append(FormFitSqlUtil.fitInstrFun("FI.C_" + fieldId,
                            ",'", escapeText(filterFormDataParam.getContent())));
                    sql.append(")>0 ");
                } else if (filterFormDataParam.getContents() != null && filterFormDataParam.getContents().size() > 0) {
                    StringBuilder startContentSql = new StringBuilder(" ");
                    startContentSql.append(FormFitSqlUtil.fitMultiSql("INSTR")).append("(FI.C_");
                    String str = listToString(filterFormDataParam.getContents(), fieldId, startContentSql.toString(), ",", ")>0 ", " " + condition + " ", "FI.C_");
                    if (StringUtils.isNotEmpty(str)) {
                        sql.append(condition).append(" ( ").append(str).append(" )");
                    }
                }
            } else if ("notLike".equalsIgnoreCase(term)) {
                // notLike accepts records without the substring (=0) or with a NULL value. The
                // list form joins items with the condition word, so with "or", lacking any one
                // item is enough.
                if (StringUtils.isNotEmpty(filterFormDataParam.getContent())) {
                    sql.append(" ").append(condition).append(" (");
                    sql.append(FormFitSqlUtil.fitInstrFun("FI.C_" + fieldId,
                            ",'", escapeText(filterFormDataParam.getContent())));
                    sql.append(")=0 or FI.C_").append(fieldId).append(" is null ) ");
                } else if (filterFormDataParam.getContents() != null && filterFormDataParam.getContents().size() > 0) {
                    String startContentSql = " " + FormFitSqlUtil.fitMultiSql("INSTR") + "(FI.C_";
                    String str = listToString(filterFormDataParam.getContents(), fieldId, startContentSql, ",", ")=0 ", " " + condition + " ", "FI.C_");
                    if (StringUtils.isNotEmpty(str)) {
                        sql.append(condition).append(" ( ( ").append(str).append(" ) or FI.C_")
                                .append(fieldId).append(" is null )");
                    }
                }
            }
        }
        return sql.toString();

    }

    /**
     * Picks the single value for eq/neq/gt/ge/lt/le number terms: min when non-empty, else max,
     * else null. With min "" and max "10" it returns "10". The result goes through numberLiteral,
     * so non-numeric input throws NumberFormatException.
     */
    private static String findNumberContent(FilterFormDataParam filterFormDataParam) {
        NumberContent numberContent = filterFormDataParam.getNumberContent();
        if (numberContent != null) {
            if (StringUtils.isNotEmpty(numberContent.getMin())) {
                return numberLiteral(numberContent.getMin());
            } else if (StringUtils.isNotEmpty(numberContent.getMax())) {
                return numberLiteral(numberContent.getMax());
            }
        }
        return null;
    }

    /**
     * Date counterpart of findNumberContent: start value first, then end value, escaped with
     * escapeText. Returns null when both are empty, which makes the caller skip the term.
     */
    private static String findDateContent(FilterFormDataParam filterFormDataParam) {
        String dateStartContent = filterFormDataParam.getDateStartContent();
        String dateEndContent = filterFormDataParam.getDateEndContent();
        if (StringUtils.isNotEmpty(dateStartContent)) {
            return escapeText(dateStartContent);
        } else if (StringUtils.isNotEmpty(dateEndContent)) {
            return escapeText(dateEndContent);
        }
        return null;
    }

    /**
     * Returns the condition unchanged, so "AND" stays upper case in the SQL. Null or any other
     * word throws IllegalArgumentException, which stops the whole query from being built.
     */
    private static String sqlCondition(String condition) {
        if ("and".equalsIgnoreCase(condition) || "or".equalsIgnoreCase(condition)) {
            return condition;
        }
        throw new IllegalArgumentException("Unsupported filter condition: " + condition);
    }

    /**
     * Prepares text for a single-quoted SQL literal: single quotes are doubled for every dialect.
     * When Mockdbtype is mysql, backslashes are doubled first, since MySQL treats backslash as an
     * escape character in string literals by default. For a'b\c on MySQL, the result is a''b\\c.
     * Null stays null, and non-strings are turned into text with String.valueOf.
     */
    public static String escapeText(Object value) {
        if (value == null) {
            return null;
        }
        String text = String.valueOf(value);
        if ("mysql".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype)) {
            text = text.replace("\\", "\\\\");
        }
        return text.replace("'", "''");
    }

    /**
     * Normalises a number for use without quotes: trims, parses as BigDecimal and prints without
     * an exponent. " 1E+2 " becomes "100", and "-0.50" stays "-0.50". Null gives null, and text
     * that is not a number throws NumberFormatException.
     */
    public static String numberLiteral(String value) {
        return value == null ? null : new BigDecimal(value.trim()).toPlainString();
    }

    /**
     * 筛选字段分页拼接
     *
     * @param filterFormDataSearchParam
     * @return
     */
    public static String subFormDataDetail(
            FilterFormDataSearchParam filterFormDataSearchParam) {
        // Builds the per-index pivot FI used by the sub-form and no-filter shapes. It matches
        // formDataDetail except that the outer query groups by both record and data index, so each
        // data index of a record becomes its own FI row, and the record id and index are selected
        // directly. With a stat table, every index is read, not only index 1. formDataIdAlias,
        // when set, renames the id column.
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        StringBuilder sql = new StringBuilder();
        String statTable = filterFormDataSearchParam.getStatTable();
        Set<String> fieldIds = filterFormDataSearchParam.getFieldIds();
        String formDataIdAlias = filterFormDataSearchParam.getFormDataIdAlias();
        if (StringUtils.isNotEmpty(statTable)) {
            // The joins built in this class refer to FI.ID, which exists only when the alias is
            // empty.
            if (StringUtils.isNotEmpty(formDataIdAlias)) {
                sql.append(" SELECT  ");
                sql.append(" ID AS ").append(formDataIdAlias).append(",DATA_INDEX ");
            } else {
                sql.append(" SELECT ");
                sql.append(" ID,DATA_INDEX ");
            }
            if (fieldIds != null && fieldIds.size() > 0) {
                for (String fieldId : fieldIds) {
                    sql.append(",").append("C_").append(fieldId);
                }
            }
            sql.append(" FROM ").append(statTable);
        } else {
            if (StringUtils.isNotEmpty(formDataIdAlias)) {
                sql.append(" SELECT ");
                sql.append(" D.FORM_DATA AS ").append(formDataIdAlias).append(",D.DI DATA_INDEX ");
            } else {
                sql.append(" SELECT ");
                sql.append(" D.FORM_DATA ID,D.DI DATA_INDEX ");
            }
            if (fieldIds != null && fieldIds.size() > 0) {
                for (String fieldId : fieldIds) {
                    sql.append(", MAX(CASE WHEN D.FIELD_ID = ").append(fieldId)
                            .append(" THEN CONTENT ELSE NULL END) C_").append(fieldId);
                }
            }
            sql.append(" FROM (");
            sql.append(" SELECT ");
            sql.append(" max(FDD.FIELD_ID) AS FIELD_ID,max(FD.ID) AS FORM_DATA,");
            sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
            sql.append("(max(FDD.DATA_INDEX),1) DI, ");
            sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
            sql.append(" (max(FDD.CONTENT), ");
            sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
            sql.append(" (");
            if ("oracle".equals(databaseId)) {
                sql.append(" LISTAGG(max(FDO.OPTION_ID)").append(",',') WITHIN GROUP ( ORDER BY ").append(" max(FDO.OPTION_ID)").append(") over ( PARTITION BY FDD.ID").append(") ");
            } else if ("st".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(" to_char(WM_CONCAT(FDO.OPTION_ID").append(")").append(") ");
            } else if ("oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(" to_char(WM_CONCAT(FDO.OPTION_ID").append(")").append(") ");
            } else if ("dm".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(" LISTAGG(max(FDO.OPTION_ID)").append(",',') WITHIN GROUP ( ORDER BY ").append(" max(FDO.OPTION_ID)").append(") over ( PARTITION BY FDD.ID").append(") ");
            } else if ("postgresql".equals(databaseId)) {
                sql.append(" string_agg(CAST(FDO.OPTION_ID").append(" AS varchar),',') ");
            } else if ("sqlserver".equals(databaseId)) {
                sql.append(" stuff(( SELECT ',' + FDO1.OPTION_ID");
                // Same SQL Server option subquery as in formDataDetail, using the FD1 status
                // clause from filterFormDataStatusStuff.
                sql.append(" FROM FORMDATA  FD1 LEFT JOIN FORMDATA_DETAIL  FDD1 ON FDD1.FORM_DATA = FD1.ID LEFT JOIN FORMDATA_TEXT  FDT1 ON FDD1.ID = FDT1.DATA_DETAILS LEFT JOIN FORMDATA_OPTION  FDO1 ON FDD1.ID = FDO1.DATA_DETAILS WHERE ");
                sql.append(" FD1.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
                sql.append(filterFormDataStatusStuff(filterFormDataSearchParam));
                if (fieldIds != null && fieldIds.size() > 0) {
                    String fieldIdsStr = setToString(fieldIds);
                    if (StringUtils.isNotEmpty(fieldIdsStr)) {
                        sql.append(" AND FDD1.FIELD_ID IN ( ").append(fieldIdsStr).append(")");
                    }
                }
                sql.append("AND FDD1.ID = max(FDD.ID)");
                sql.append(" FOR xml path('')) , 1 , 1 , '') ");
            } else {
                sql.append(" GROUP_CONCAT(FDO.OPTION_ID)");
            }
            if ("oracle".equals(databaseId) || "st".equals(WeaDatabaseIdProvider.databaseId) || "dm".equals(WeaDatabaseIdProvider.databaseId) || "oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                sql.append(" , max(cast(FDT.CONTENT as varchar(4000))) )) AS CONTENT ");
            } else if ("sqlserver".equals(databaseId)) {
                sql.append(" , max(cast(FDT.CONTENT as nvarchar(max))))) AS CONTENT ");
            } else if ("postgresql".equals(databaseId)) {
                sql.append(" , max(FDT.CONTENT))) AS CONTENT ");
            } else {
                sql.append(" , max(FDT.CONTENT))) AS CONTENT ");
            }
            sql.append(" FROM FORMDATA  FD LEFT JOIN FORMDATA_DETAIL  FDD ON FDD.FORM_DATA = FD.ID");
            sql.append(" LEFT JOIN FORMDATA_TEXT  FDT ON FDD.ID = FDT.DATA_DETAILS");
            sql.append(" LEFT JOIN FORMDATA_OPTION  FDO ON FDD.ID = FDO.DATA_DETAILS WHERE ");
            sql.append(" FD.FORM_ID = ").append(filterFormDataSearchParam.getFormId());
            sql.append(filterFormDataStatus(filterFormDataSearchParam));
            if (fieldIds != null && fieldIds.size() > 0) {
                String fieldIdsStr = setToString(fieldIds);
                if (StringUtils.isNotEmpty(fieldIdsStr)) {
                    sql.append(" AND FDD.FIELD_ID IN ( ").append(fieldIdsStr).append(")");
                }
            }
            sql.append(" GROUP BY FDD.ID ");
            // Grouping by D.FORM_DATA and D.DI keeps data indexes apart: a record with values at
            // indexes 1 and 2 yields two FI rows, each with its own C_ values.
            sql.append(" ) D GROUP BY D.FORM_DATA,D.DI ");
        }
        return sql.toString();
    }

    /**
     * Joins the ids with commas and drops the final comma: a set of 3 and 8 gives "3,8" in the
     * set's iteration order. Null or empty input gives an empty string, which callers check before
     * adding an IN clause.
     */
    private static String setToString(Set<String> setIds) {

        StringBuilder ids = new StringBuilder();
        if (setIds != null && setIds.size() > 0) {
            for (String setId : setIds) {
                ids = ids.append(setId).append(",");
            }
            String str = ids.toString();
            if (StringUtils.isNotEmpty(str) && str.endsWith(",")) {
                return str.substring(0, str.length() - 1);
            }
        }
        return "";
    }

    /**
     * Builds a joined list of per-value tests. For each value, it writes startContent, fieldId,
     * middleContent, the escaped value in single quotes, endContent and separator. On SQL Server,
     * the test up to the value comes from FormFitSqlUtil.fitInstrFun with fitSqlParam + fieldId
     * instead. With start " INSTR(FI.C_", field 9, middle ",", end " ) > 0 ", separator " OR " and
     * values a and b, the result is " INSTR(FI.C_9,'a' ) > 0  OR  INSTR(FI.C_9,'b' ) > 0 ".
     */
    public static String listToString(List<String> listIds, String fieldId, String startContent, String middleContent, String endContent,
                                      String separator, String fitSqlParam) {

        StringBuilder ids = new StringBuilder();
        if (listIds != null && listIds.size() > 0) {
            for (String setId : listIds) {
                String databaseId = WeaDatabaseIdProvider.Mockdbtype;
                if ("sqlserver".equals(databaseId)) {
                    ids.append(FormFitSqlUtil.fitInstrFun(fitSqlParam + "" + fieldId,
                            middleContent, escapeText(setId)));
                    ids.append(endContent).append(separator);
                } else {
                    ids.append(startContent)
                            .append(fieldId)
                            .append(middleContent).append("'")
                            .append(escapeText(setId)).append("'")
                            .append(endContent).append(separator);
                }
            }
            String str = ids.toString();
            // The trailing separator is cut by its full length, since separators such as " OR "
            // and " AND " are longer than one character.
            if (StringUtils.isNotEmpty(str) && str.endsWith(separator)) {
                return str.substring(0, str.length() - separator.length());
            }
        }
        return "";
    }

    /**
     * Same assembly as listToString, taking each value from RelateContent.getId(). A null or empty
     * list gives an empty string, which callers treat as no term.
     */
    public static String relateContentListToString(List<RelateContent> list, String fieldId, String startContent,
                                                   String middleContent, String endContent,
                                                   String separator, String fitSqlParam) {

        StringBuilder ids = new StringBuilder();
        if (list != null && list.size() > 0) {
            String databaseId = null;
            for (RelateContent relateContent : list) {
                databaseId = WeaDatabaseIdProvider.Mockdbtype;
                if ("sqlserver".equals(databaseId)) {
                    ids.append(FormFitSqlUtil.fitInstrFun(fitSqlParam + "" + fieldId, middleContent, escapeText(relateContent.getId())));
                    ids.append(endContent).append(separator);
                } else {
                    ids.append(startContent).append(fieldId).append(middleContent)
                            .append("'").append(escapeText(relateContent.getId())).append("'")
                            .append(endContent)
                            .append(separator);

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
     * Builds extra AND clauses that drop sub-form rows failing the sub filters. Each filter adds
     * "AND <row key> NOT IN ( SELECT FI.ID FROM (...) FI WHERE 1=1 <test> )", where the row key
     * joins form data id, sub-form id and data index with underscores. The inner test is the
     * opposite of the filter, so it selects the failing rows and NOT IN removes them: with eq "x"
     * on values x and y, the inner query returns y's key. It refers to alias FDD, so it must
     * follow a query that defines FDD.
     */
    public static String filterSubDataDetail(
            FilterFormDataSearchParam filterFormDataSearchParam, String dataIds) {

        StringBuilder sql = new StringBuilder();
        List<FilterFormDataParam> subFilterFormDataList =
                filterFormDataSearchParam.getSubFilterFormDataList();
        if (subFilterFormDataList != null && subFilterFormDataList.size() > 0) {
            for (FilterFormDataParam filterFormDataParam : subFilterFormDataList) {
                String componentKey = filterFormDataParam.getComponentKey();
                String term = filterFormDataParam.getTerm();
                String fieldId = filterFormDataParam.getFieldId();
                StringBuilder fieldSql = new StringBuilder();
                String databaseId = WeaDatabaseIdProvider.Mockdbtype;
                sql.append(" AND");
                // Row key per dialect: || for the oracle family, + with nvarchar casts for SQL
                // Server, CONCAT_WS elsewhere. Record 10, sub form 3 and index 2 give 10_3_2.
                if ("oracle".equals(databaseId) || "dm".equals(WeaDatabaseIdProvider.databaseId) || "st".equals(WeaDatabaseIdProvider.databaseId) || "oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                    sql.append(" FDD.FORM_DATA || '_' || FDD.SUB_FORM_ID || '_' || FDD.DATA_INDEX NOT IN( ");
                } else if ("sqlserver".equals(databaseId)) {
                    sql.append(" cast(FDD.FORM_DATA as nvarchar(max)) + '_' + cast(FDD.SUB_FORM_ID as nvarchar(max)) + '_' + cast(FDD.DATA_INDEX   as nvarchar(max)) NOT IN( ");
                } else {
                    sql.append(" CONCAT_WS('_',FDD.FORM_DATA,FDD.SUB_FORM_ID, FDD.DATA_INDEX) NOT IN( ");
                }
                sql.append(" SELECT FI.ID FROM ( ");
                sql.append(" SELECT");
                if ("oracle".equals(databaseId) || "dm".equals(WeaDatabaseIdProvider.databaseId) || "st".equals(WeaDatabaseIdProvider.databaseId) || "oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                    sql.append(" FDD.FORM_DATA || '_' || FDD.SUB_FORM_ID || '_' || FDD.DATA_INDEX AS ID, ");
                } else if ("sqlserver".equals(databaseId)) {
                    sql.append(" cast(FDD.FORM_DATA as nvarchar(max)) + '_' + cast(FDD.SUB_FORM_ID as nvarchar(max)) + '_' + cast(FDD.DATA_INDEX   as nvarchar(max))  ID, ");
                } else {
                    sql.append(" CONCAT_WS('_', FDD.FORM_DATA, FDD.SUB_FORM_ID, FDD.DATA_INDEX) AS ID, ");
                }
                // The row's value is the detail content, else the joined option ids from the FDO
                // subquery, else the text content.
                sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
                sql.append(" (FDD.CONTENT,");
                sql.append(FormFitSqlUtil.fitMultiSql("IFNULL"));
                sql.append("(FDO.CONTENT, FDT.CONTENT)) AS C_");
                sql.append(filterFormDataParam.getFieldId());
                sql.append(" FROM FORMDATA_DETAIL FDD LEFT JOIN FORMDATA_TEXT  FDT ON FDD.ID = FDT.DATA_DETAILS LEFT JOIN (");
                // For each detail row, option ids are joined into CONTENT. The subquery is limited
                // to the same sub form, field and record ids as the outer query, and grouped by
                // FDO.DATA_DETAILS, so the join finds at most one row per detail.
                sql.append(" SELECT ");
                sql.append(" distinct FDO.DATA_DETAILS fdoDt, ");
                sql.append(" FDO.DATA_DETAILS DATA_DETAILS,");

                if ("oracle".equals(databaseId)) {
                    sql.append(" LISTAGG(max(FDO.OPTION_ID)").append(",',') WITHIN GROUP ( ORDER BY ").append(" max(FDO.OPTION_ID)").append(") over ( PARTITION BY FDO.DATA_DETAILS").append(") CONTENT ");
                } else if ("st".equals(WeaDatabaseIdProvider.databaseId)) {
                    sql.append(" to_char(WM_CONCAT(max(FDO.OPTION_ID)").append(")").append(") as CONTENT ");
                } else if ("oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                    sql.append(" to_char(WM_CONCAT(max(FDO.OPTION_ID)").append(")").append(") as CONTENT ");
                } else if ("dm".equals(WeaDatabaseIdProvider.databaseId)) {
                    sql.append(" LISTAGG(max(FDO.OPTION_ID)").append(",',') WITHIN GROUP ( ORDER BY ").append(" max(FDO.OPTION_ID)").append(") over ( PARTITION BY FDO.DATA_DETAILS").append(") CONTENT ");
                } else if ("postgresql".equals(databaseId)) {
                    sql.append(" string_agg(CAST(max(FDO.OPTION_ID)").append(" AS varchar),',') CONTENT ");
                } else if ("sqlserver".equals(databaseId)) {
                    // SQL Server uses the alias = expression form with a STUFF/FOR XML PATH
                    // subquery tied to max(FDD.ID) of the group; STUFF removes the leading comma.
                    sql.append(" CONTENT = stuff(( SELECT ',' + FDO1.OPTION_ID");
                    sql.append(" FROM FORMDATA_OPTION FDO1 LEFT JOIN FORMDATA_DETAIL  FDD1 ON FDD1.ID = FDO1.DATA_DETAILS WHERE FDD1.SUB_FORM_ID =  ").append(filterFormDataParam.getSubFormId());
                    sql.append(" AND FDD1.FIELD_ID = ").append(filterFormDataParam.getFieldId());
                    // dataIds is inserted unquoted inside IN ( ), so it is expected as a ready
                    // comma-separated list; when empty, every record of the sub form is scanned.
                    if (StringUtils.isNotEmpty(dataIds)) {
                        sql.append(" AND FDD1.FORM_DATA IN( ").append(dataIds).append(" )");
                    }
                    sql.append("AND FDD1.ID = max(FDD.ID)");
                    sql.append(" FOR xml path('')) , 1 , 1 , '') ");
                } else {
                    sql.append("GROUP_CONCAT(FDO.OPTION_ID) CONTENT ");
                }

                sql.append("FROM FORMDATA_OPTION FDO LEFT JOIN FORMDATA_DETAIL  FDD ON FDD.ID = FDO.DATA_DETAILS WHERE FDD.SUB_FORM_ID =  ").append(filterFormDataParam.getSubFormId());
                sql.append(" AND FDD.FIELD_ID = ").append(filterFormDataParam.getFieldId());
                if (StringUtils.isNotEmpty(dataIds)) {
                    sql.append(" AND FDD.FORM_DATA IN( ").append(dataIds).append(" )");
                }
                sql.append(" GROUP BY FDO.DATA_DETAILS ");
                sql.append(" ) FDO ON FDD.ID = FDO.DATA_DETAILS WHERE FDD.SUB_FORM_ID = ").append(filterFormDataParam.getSubFormId());
                sql.append(" AND FDD.FIELD_ID = ").append(filterFormDataParam.getFieldId());
                if (StringUtils.isNotEmpty(dataIds)) {
                    sql.append(" AND FDD.FORM_DATA IN( ").append(dataIds).append(" )");
                }
                // WHERE 1=1 lets each following test begin with AND.
                sql.append(" )FI WHERE 1=1 ");
                // Inverted emptiness: for term null, the inner query picks non-empty values, so
                // only empty rows survive; for notnull, it picks the empty ones.
                if ("null".equalsIgnoreCase(term)) {
                    sql.append(" AND FI.C_").append(fieldId).append(" IS NOT NULL AND FI.C_").append(fieldId).append("  != ''");
                } else if ("notnull".equalsIgnoreCase(term)) {
                    sql.append(" AND ( FI.C_").append(fieldId).append(" IS NULL OR FI.C_").append(fieldId).append(" = '')");
                } else if ("DateComponent".equalsIgnoreCase(componentKey)) {
                    // 日期组件
                    if ("eq".equalsIgnoreCase(term)) {
                        sql.append(" ");
                    } else if ("neq".equalsIgnoreCase(term)) {
                        sql.append(" ");
                    } else if ("gt".equalsIgnoreCase(term)) {
                        sql.append(" ");
                    } else if ("ge".equalsIgnoreCase(term)) {
                        sql.append(" ");
                    } else if ("lt".equalsIgnoreCase(term)) {
                        sql.append(" ");
                    } else if ("le".equalsIgnoreCase(term)) {
                        sql.append(" ");
                    } else {
                        // Inverted date range: values before the start or after the end are the
                        // failing rows, joined with OR.
                        String dateStartContent = escapeText(filterFormDataParam.getDateStartContent());
                        if (StringUtils.isNotEmpty(dateStartContent)) {
                            fieldSql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(dateStartContent).append("'))")
                                    .append(" < '").append(dateStartContent).append("') ");
                        }
                        String dateEndContent = escapeText(filterFormDataParam.getDateEndContent());
                        if (StringUtils.isNotEmpty(dateEndContent)) {
                            if (StringUtils.isNotEmpty(dateStartContent)) {
                                fieldSql.append(" OR ");
                            }
                            // 取左边位数值
                            fieldSql.append(" (SUBSTR(FI.C_").append(fieldId).append(",1,LENGTH('").append(dateEndContent).append("'))")
                                    .append(" > '").append(dateEndContent).append("') ");
                        }
                    }
                    if (StringUtils.isNotEmpty(fieldSql.toString())) {
                        sql.append(" AND ( ").append(fieldSql.toString()).append(" ) ");
                    }

                } else if (ComponentConfig.isNumberComponent(componentKey)) {
                    // Inverted number range: values below min or above max fail. Unlike
                    // itemFilterFormData, the column is compared without a decimal cast.
                    NumberContent numberContent = filterFormDataParam.getNumberContent();
                    if (numberContent != null) {
                        if (StringUtils.isNotEmpty(numberContent.getMin())) {
                            fieldSql.append(" FI.C_").append(fieldId).append(" < ").append(numberLiteral(numberContent.getMin())).append(" ");
                        }
                        if (StringUtils.isNotEmpty(numberContent.getMax())) {
                            if (StringUtils.isNotEmpty(numberContent.getMin())) {
                                fieldSql.append(" OR ");
                            }
                            fieldSql.append(" FI.C_").append(fieldId).append(" > ").append(numberLiteral(numberContent.getMax())).append(" ");
                        }
                        if (StringUtils.isNotEmpty(fieldSql.toString())) {
                            sql.append(" AND ( ").append(fieldSql).append(" ) ");
                        }

                    }

                } else if (filterFormDataParam.getIds() != null && filterFormDataParam.getIds().size() > 0) {
                    List<String> ids = filterFormDataParam.getIds();
                    StringBuilder startContentSql = new StringBuilder(" ");
                    startContentSql.append(FormFitSqlUtil.fitMultiSql("INSTR")).append("(FI.C_");
                    // Inverted id tests: neq selects rows containing any id, and eq selects rows
                    // missing every id.
                    if ("neq".equalsIgnoreCase(term)) {
                        String idsStr = listToString(ids, fieldId, startContentSql.toString(),
                                ",", " ) > 0 ", " OR ", "FI.C_");
                        if (StringUtils.isNotEmpty(idsStr)) {
                            sql.append(" AND (");
                            sql.append(idsStr);
                            sql.append(" ) ");
                        }
                    } else if ("eq".equalsIgnoreCase(term)) {
                        String idsStr = listToString(ids, fieldId, startContentSql.toString(),
                                ",", " ) <= 0 ", " AND ", "FI.C_");
                        if (StringUtils.isNotEmpty(idsStr)) {
                            sql.append(" AND (");
                            sql.append(idsStr);
                            sql.append(" ) ");
                        }
                    } else if ("notLike".equalsIgnoreCase(term) && "Cascader".equalsIgnoreCase(componentKey)) {
                        String idsStr = escapeText(String.join(",", ids));
                        StringBuilder startContentSqlCascader = new StringBuilder(" ");
                        if ("mysql".equalsIgnoreCase(databaseId)) {
                            startContentSqlCascader.append(" instr( concat(',',FI.C_").append(fieldId).append(",',') , ',")
                                    .append(idsStr).append(",' ) > 0");
                            startContentSqlCascader.append(" OR ( instr( concat(',',FI.C_").append(fieldId).append(",',') , ',")
                                    .append(idsStr).append(";' ) > 0");
                            startContentSqlCascader.append(" OR ( instr( concat(',',FI.C_").append(fieldId).append(",',') , ';")
                                    .append(idsStr).append(",' ) > 0 ) ) ");
                        } else if ("oracle".equalsIgnoreCase(databaseId)
                                || "dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                                || "st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                                || "oscar".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                            startContentSqlCascader.append(" instr( ','||FI.C_").append(fieldId).append("||',' , ',")
                                    .append(idsStr).append(",' ) > 0");
                            startContentSqlCascader.append(" OR ( instr(','||FI.C_").append(fieldId).append("||',' , ',")
                                    .append(idsStr).append(";' ) > 0");
                            startContentSqlCascader.append(" OR ( instr( ','||FI.C_").append(fieldId).append("||',' , ';")
                                    .append(idsStr).append(",' ) > 0 ) ) ");
                        } else if ("postgresql".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                            startContentSqlCascader.append("  STRPOS( ','||FI.C_").append(fieldId).append("||',' , ',")
                                    .append(idsStr).append(",' ) > 0");
                            startContentSqlCascader.append(" OR ( STRPOS(','||FI.C_").append(fieldId).append("||',' , ',")
                                    .append(idsStr).append(";' ) > 0");
                            startContentSqlCascader.append(" OR ( STRPOS( ','||FI.C_").append(fieldId).append("||',' , ';")
                                    .append(idsStr).append(",' ) > 0 ) ) ");
                        } else if ("sqlserver".equalsIgnoreCase(databaseId)) {
                            startContentSqlCascader.append(" CHARINDEX( ',").append(idsStr).append(",' ,")
                                    .append(" ','+FI.C_").append(fieldId).append("+',' ) > 0 ");
                            startContentSqlCascader.append(" OR ( CHARINDEX( ',").append(idsStr).append(",' ,")
                                    .append(" ','+FI.C_").append(fieldId).append("+',' ) > 0 ");
                            startContentSqlCascader.append(" OR ( CHARINDEX( ',").append(idsStr).append(",' ,")
                                    .append(" ','+FI.C_").append(fieldId).append("+',' ) > 0 ) ) ");
                        }
                        if (StringUtils.isNotEmpty(startContentSqlCascader)) {
                            sql.append(" AND ( ");
                            sql.append(startContentSqlCascader);
                            sql.append(" ) ");
                        }
                    } else if ("like".equalsIgnoreCase(term) && "Cascader".equalsIgnoreCase(componentKey)) {
                        String idsStr = escapeText(String.join(",", ids));
                        StringBuilder startContentSqlCascader = new StringBuilder(" ");
                        if ("mysql".equalsIgnoreCase(databaseId)) {
                            startContentSqlCascader.append(" ( instr( concat(',',FI.C_").append(fieldId).append(",',') , ',")
                                    .append(idsStr).append(",' ) <= 0");
                            startContentSqlCascader.append(" AND ( instr( concat(',',FI.C_").append(fieldId).append(",',') , ',")
                                    .append(idsStr).append(";' ) <= 0");
                            startContentSqlCascader.append(" AND ( instr( concat(',',FI.C_").append(fieldId).append(",',') , ';")
                                    .append(idsStr).append(",' ) <= 0 ) ) ) ");
                        } else if ("oracle".equalsIgnoreCase(databaseId)
                                || "dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                                || "st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                                || "oscar".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                            startContentSqlCascader.append(" ( instr( ','||FI.C_").append(fieldId).append("||',' , ',")
                                    .append(idsStr).append(",' ) <= 0");
                            startContentSqlCascader.append(" AND ( instr(','||FI.C_").append(fieldId).append("||',' , ',")
                                    .append(idsStr).append(";' ) <= 0");
                            startContentSqlCascader.append(" AND ( instr( ','||FI.C_").append(fieldId).append("||',' , ';")
                                    .append(idsStr).append(",' ) <= 0 ) ) ) ");
                        } else if ("postgresql".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                            startContentSqlCascader.append(" ( STRPOS( ','||FI.C_").append(fieldId).append("||',' , ',")
                                    .append(idsStr).append(",' ) <= 0");
                            startContentSqlCascader.append(" AND ( STRPOS(','||FI.C_").append(fieldId).append("||',' , ',")
                                    .append(idsStr).append(";' ) <= 0");
                            startContentSqlCascader.append(" AND ( STRPOS( ','||FI.C_").append(fieldId).append("||',' , ';")
                                    .append(idsStr).append(",' ) <= 0 ) ) ) ");
                        } else if ("sqlserver".equalsIgnoreCase(databaseId)) {
                            startContentSqlCascader.append(" ( CHARINDEX( ',").append(idsStr).append(",' ,")
                                    .append(" ','+FI.C_").append(fieldId).append("+',' ) <= 0 ");
                            startContentSqlCascader.append(" AND ( CHARINDEX( ',").append(idsStr).append(",' ,")
                                    .append(" ','+FI.C_").append(fieldId).append("+',' ) <= 0 ");
                            startContentSqlCascader.append(" AND ( CHARINDEX( ',").append(idsStr).append(",' ,")
                                    .append(" ','+FI.C_").append(fieldId).append("+',' ) <= 0 ) ) ) ");
                        }
                        if (StringUtils.isNotEmpty(startContentSqlCascader)) {
                            sql.append(" AND ( ");
                            sql.append(startContentSqlCascader);
                            sql.append("  OR FI.C_").append(fieldId).append(" is null ) ");
                        }
                    }

                } else if (CollectionUtils.isNotEmpty(filterFormDataParam.getRelateContent())) {
                    // Inverted related-record tests: neq selects rows containing any related id,
                    // using the IFNULL fallback with '' or, for the oracle family, a single space.
                    // Other terms select rows containing none of them.
                    List<RelateContent> relateContents = filterFormDataParam.getRelateContent();
                    if ("neq".equalsIgnoreCase(term)) {
                        StringBuilder startContentSql = new StringBuilder(" ");
                        startContentSql.append(FormFitSqlUtil.fitMultiSql("INSTR")).append("(");
                        startContentSql.append(FormFitSqlUtil.fitMultiSql("IFNULL")).append("(FI.C_");
                        String idsStr = relateContentListToString(relateContents, fieldId, startContentSql.toString(), ",''),", " ) > 0 ", " OR ", FormFitSqlUtil.fitMultiSql("IFNULL") + "(FI.C_");
                        if ("oracle".equalsIgnoreCase(databaseId)
                                || "dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                                || "st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                                || "oscar".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)) {
                            idsStr = relateContentListToString(relateContents, fieldId, startContentSql.toString(), ",' '),", " ) > 0 ", " OR ", FormFitSqlUtil.fitMultiSql("IFNULL") + "(FI.C_");
                        }
                        if (StringUtils.isNotEmpty(idsStr)) {
                            sql.append(" AND (");
                            sql.append(idsStr);
                            sql.append(" ) ");
                        }
                    } else {
                        StringBuilder startContentSql = new StringBuilder(" ");
                        startContentSql.append(FormFitSqlUtil.fitMultiSql("INSTR")).append("(FI.C_");
                        String idsStr = relateContentListToString(relateContents, fieldId, startContentSql.toString(), ",", " ) <= 0 ", " AND ", "FI.C_");
                        if (StringUtils.isNotEmpty(idsStr)) {
                            sql.append(" AND (");
                            sql.append(idsStr);
                            sql.append(" ) ");
                        }
                    }

                } else if (StringUtils.isNotEmpty(filterFormDataParam.getContent())) {
                    if ("eq".equalsIgnoreCase(term)) {
                        sql.append(" AND FI.C_").append(fieldId).append(" != '").append(escapeText(filterFormDataParam.getContent())).append("' ");
                    } else if ("neq".equalsIgnoreCase(term)) {
                        sql.append(" AND FI.C_").append(fieldId).append(" = '").append(escapeText(filterFormDataParam.getContent())).append("' ");
                    } else if ("like".equalsIgnoreCase(term) || "".equalsIgnoreCase(term)) {
                        sql.append(" ");
                        sql.append(" AND");
                        sql.append(FormFitSqlUtil.fitInstrFun("FI.C_" + fieldId,
                                ",'", escapeText(filterFormDataParam.getContent())));
                        sql.append(") <= 0 ");
                    } else if ("notLike".equalsIgnoreCase(term)) {
                        sql.append(" AND  ");
                        sql.append(FormFitSqlUtil.fitInstrFun("FI.C_" + fieldId,
                                ",'", escapeText(filterFormDataParam.getContent())));
                        sql.append(" ) > 0 ");
                    }
                }
                // Closes the NOT IN subquery opened for this filter.
                sql.append(" ) ");
            }
        }
        logger.info("formdataSearchSqlUtils  filterSubDataDetail --> {}", sql.toString());
        return sql.toString();
    }


    /**
     * 获取数据统计SQL
     *
     * @return
     */
    public static String getDataStatSql(List<Long> formDataIds, List<Long> fieldIdList,
                                        Map<String, String> paramMap, List<String> functionTypes,
                                        int roundRemainNumber, SimpleEmployee employee) {
        // Builds a statistics query over numeric field values. An inner derived table FDD returns
        // one row per detail of a non-deleted record, with a <fieldId>_content column holding the
        // rounded number for that field and NULL for the others. The outer SELECT applies each
        // function type name to each content column, rounds, converts to text, and names the
        // result <fieldId>_<function>. paramMap can add a source table joined through
        // FormDataIdLinkId, plus trailing custom SQL.
        logger.info("employee:{}", employee);
        StringBuilder searchSql = new StringBuilder();
        // A negative precision falls back to 2 decimal places; zero is kept.
        if (roundRemainNumber < 0) {
            roundRemainNumber = 2;
        }
        // The constant indexNum column gives the list a first item, so every later item can start
        // with a comma.
        searchSql.append("SELECT 1 AS indexNum");
        for (Long fieldId : fieldIdList) {
            if (functionTypes != null && functionTypes.size() > 0) {
                for (String functionType : functionTypes) {
                    // Each item wraps round(<function>(<id>_content), n) in the CONVERT name and
                    // char type text from FormFitSqlUtil; field 12 with SUM gives a column named
                    // 12_SUM. A null or empty functionTypes list makes the method return an empty
                    // string as soon as the first field is reached.
                    searchSql.append(",").
                            append(FormFitSqlUtil.getConvertFitMulti("CONVERT")).append(" (" +
                                    " round(").append(functionType).append("(").append(fieldId)
                            .append("_content),").append(roundRemainNumber).append(") ")
                            .append(FormFitSqlUtil.getCharFitMulti(100))
                            .append(") AS ").append(fieldId).append("_")
                            .append(functionType);
                }
            } else {
                return "";
            }
        }
        searchSql.append(" FROM ");
        // With SelectFromTable, the given table comes first and the detail rows are LEFT JOINed to
        // it; without it, the derived table is the only source.
        if (paramMap.containsKey(DataStatParamType.SelectFromTable.name())) {
            searchSql.append(paramMap.get(DataStatParamType.SelectFromTable.name()));
            searchSql.append(" LEFT JOIN ");
        }
        searchSql.append(" ( ");
        searchSql.append(" SELECT FDD.FORM_DATA AS FORM_DATA,FDD.SUB_FORM_ID, FDD.DATA_INDEX,FDD.FIELD_ID  ");
        for (Long fieldId : fieldIdList) {
            // CASE without ELSE leaves other fields' rows NULL, and SQL aggregates skip NULLs, so
            // each function sees only its own field. Missing content counts as 0 through COALESCE,
            // and +0 makes the value numeric before ROUND. The alias is written as a quoted
            // string, such as '12_content'.
            searchSql.append(", CASE WHEN FDD.FIELD_ID = ").append(fieldId).append(" THEN ")
                    .append("ROUND ((")
                    .append("COALESCE").append("(").append(FormFitSqlUtil.getContentCastFitMulti("CONTENT")).append(",0)+0),").append(roundRemainNumber).append(") END")
                    .append("'").append(fieldId).append("_content' ");
        }
        searchSql.append(" FROM FORMDATA FD  LEFT JOIN FORMDATA_DETAIL FDD ON FD.ID = FDD.FORM_DATA ");
        searchSql.append("  WHERE ");
        searchSql.append(" FDD.FIELD_ID IN ( ");
        // Writes the field ids as a comma list: [4, 9] gives 4,9.
        for (int i = 0; i < fieldIdList.size(); i++) {
            if (i == 0) {
                searchSql.append(fieldIdList.get(0));
            }
            if (i > 0) {
                searchSql.append(",").append(fieldIdList.get(i));
            }
        }
        searchSql.append("  )  ");
        // The record filter is optional; without formDataIds, every record holding these fields is
        // counted.
        if (formDataIds != null && formDataIds.size() > 0) {
            searchSql.append(" AND  FDD.FORM_DATA IN ( ");
            for (int j = 0; j < formDataIds.size(); j++) {
                if (j == 0) {
                    searchSql.append(formDataIds.get(0));
                }
                if (j > 0) {
                    searchSql.append(",").append(formDataIds.get(j));
                }
            }
            searchSql.append(" ) ");
        }
        // Only records whose DELETE_TYPE is 0 are counted here; no source setting changes this.
        searchSql.append(" AND  FD.DELETE_TYPE = 0 ");
        searchSql.append("  ) FDD  ");
        // FormDataIdLinkId supplies the left side of the ON clause, matched against FDD.FORM_DATA.
        if (paramMap.containsKey(DataStatParamType.FormDataIdLinkId.name())) {
            searchSql.append(" ON ").append(paramMap.get(DataStatParamType.FormDataIdLinkId.name())).append(" = FDD.FORM_DATA ");
        }
        // FilterDataCustomSql is appended last as given, so it can add WHERE or further clauses
        // after the join.
        if (paramMap.containsKey(DataStatParamType.FilterDataCustomSql.name())) {
            searchSql.append(paramMap.get(DataStatParamType.FilterDataCustomSql.name()));
        }
        return searchSql.toString();
    }

}
