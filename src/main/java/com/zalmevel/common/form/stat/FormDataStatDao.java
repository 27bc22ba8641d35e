/*
 * Declares mapper queries over form data, routed by the FormDataSharding converter named in
 * @Sharding, on top of the inherited EntityDao methods for FormDataStat. Most queries come in sets
 * that differ only by a context suffix (Flow, Report, Mainline, Task or none), and not every set
 * has all of them. The sets cover per-field number stats, paged data lists, row counts and
 * single-field aggregates. The queries share a core of arguments: a param map, main and sub filter
 * lists, field ids, a column query and the tenant key. Each @Param name is the name the mapped SQL
 * uses for that argument, so renaming one breaks the query.
 */
package com.zalmevel.common.form.stat;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.core.orm.shard.Sharding;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Statistics over the form data of forms kept in the shared form data tables (forms without
 * physical tables): data lists, counts, sums per field and the daily trend, for reports, flows,
 * tasks and main lines.
 */
@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormDataStatDao extends EntityDao<FormDataStat> {

    /**
     * Returns one string map per result over the columns in formFields. The row ids come in as a
     * single String, dataIds, rather than as a list. Unlike the per-context queries, it takes no
     * param map or column query.
     */
    List<Map<String, String>> findFormListStat(@Param("dataIds") String dataIds,
            @Param("formFields") List<FieldColumn> formFields,
            @Param("subFilterFormDataDetails") List<FilterFormData> subFilterFormDataDetails,
            @Param("isFilterSub") Boolean isFilterSub,
            @Param("tenantKey") String tenantKey);

    /**
     * Number stats per field for the flow context. The Report, Mainline and Task methods below
     * take the same eight arguments in the same order and differ only in name, so a change to one
     * signature has a counterpart in the other three.
     */
    List<NumberFieldStat> findFieldStatForFlow(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("subFilterFormDataDetails") List<FilterFormData> subFilterFormDataDetails,
            @Param("dataIds") String dataIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey);

    List<NumberFieldStat> findFieldStatForReport(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("subFilterFormDataDetails") List<FilterFormData> subFilterFormDataDetails,
            @Param("dataIds") String dataIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey);

    List<NumberFieldStat> findFieldStatForMainline(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("subFilterFormDataDetails") List<FilterFormData> subFilterFormDataDetails,
            @Param("dataIds") String dataIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey);

    List<NumberFieldStat> findFieldStatForTask(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("subFilterFormDataDetails") List<FilterFormData> subFilterFormDataDetails,
            @Param("dataIds") String dataIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey);

    List<FormData> getStatFormDatas(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("orderFormDatas") List<FilterFormData> orderFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey, Page<FormData> page);

    List<FormData> getStatFormDatasForFlow(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("orderFormDatas") List<FilterFormData> orderFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey, Page<FormData> page);

    List<FormData> getStatFormDatasForReport(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("orderFormDatas") List<FilterFormData> orderFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey, Page<FormData> page);

    List<FormData> getStatFormDatasForMainline(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("orderFormDatas") List<FilterFormData> orderFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey, Page<FormData> page);

    List<FormData> getStatFormDatasForTask(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("orderFormDatas") List<FilterFormData> orderFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey, Page<FormData> page);

    /**
     * Unlike the other list queries, this one takes the FilterFormDataSearchParam itself plus a
     * map of ready SQL pieces. That map has the same key-to-SQL shape FormDataFieldStatServiceImpl
     * builds with "filterFormData". The boolean physicalTable is passed to the SQL as a named
     * parameter.
     */
    List<FormData> findStatFormDataList(@Param("physicalTable") boolean physicalTable,
            @Param("param") FilterFormDataSearchParam param,
            @Param("sqlMap") Map<String, String> sqlMap,
            @Param("tenantKey") String tenantKey, Page<FormData> page);

    /**
     * Row count for the report context. It uses the filters of the list queries but takes neither
     * orderFormDatas nor a Page. The flow count below has exactly the same parameters.
     */
    int countStatFormDatasForReportNum(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey);

    int countStatFormDatasForFlowNum(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn,
            @Param("tenantKey") String tenantKey);

    /**
     * One aggregate value of fieldId for the flow context, with functionType naming the aggregate.
     * The boxed Double lets the result be null. Note that here tenantKey comes before dataIds and
     * dataColumn, unlike in the per-field stat queries above.
     */
    Double findFieldStatByFieldForFlow(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("subFilterFormDataDetails") List<FilterFormData> subFilterFormDataDetails,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("fieldId") Long fieldId,
            @Param("functionType") String functionType,
            @Param("tenantKey") String tenantKey,
            @Param("dataIds") String dataIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn);

    /**
     * Report counterpart of the flow aggregate above, with the same ten parameters in the same
     * order.
     */
    Double findFieldStatByFieldForReport(@Param("param") Map<String, Object> param,
            @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
            @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
            @Param("subFilterFormDataDetails") List<FilterFormData> subFilterFormDataDetails,
            @Param("fieldIds") Set<String> fieldIds,
            @Param("fieldId") Long fieldId,
            @Param("functionType") String functionType,
            @Param("tenantKey") String tenantKey,
            @Param("dataIds") String dataIds,
            @Param("dataColumn") FormDataColumnQuery dataColumn);

    /** Rows created per day between the two dates (yyyy-MM-dd): name is the day, value the count. */
    List<StatChartData> getFormDataTrendForChart(@Param("beginDate") String beginDate,
            @Param("endDate") String endDate,
            @Param("formId") Long formId,
            @Param("tenantKey") String tenantKey);
}
