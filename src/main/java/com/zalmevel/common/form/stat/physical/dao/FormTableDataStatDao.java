/*
 * MyBatis mapper that reads form records for statistics and reports. It returns filtered, ordered
 * and paged FormData rows, their counts, numeric aggregates per field, raw rows of table lists as
 * column maps, and a per-form date count. Each argument is bound under its @Param name, which is
 * the name the mapped SQL uses. Renaming an annotation breaks the statement, while reordering
 * parameters does not. The interface carries a sharding annotation naming the FormDataSharding
 * converter and inherits EntityDao's operations for FormDataStat.
 */
package com.zalmevel.common.form.stat.physical.dao;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.common.form.stat.FormDataDateCount;
import com.zalmevel.common.form.stat.FormDataStat;
import com.zalmevel.common.form.stat.NumberFieldStat;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormTableDataStatDao extends EntityDao<FormDataStat> {
  List<FormData> getStatFormDatas(
      @Param("param") Map<String, Object> param,
      @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
      @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
      @Param("orderFormDatas") List<FilterFormData> orderFormDatas,
      @Param("fieldIds") Set<String> fieldIds,
      @Param("dataColumn") FormDataColumnQuery dataColumn,
      @Param("tenantKey") String tenantKey,
      Page<FormData> page);

  /**
   * Has the same parameter list as getStatFormDatas but is bound to its own mapped statement.
   */
  List<FormData> getStatFormDatasForReportOld3(
      @Param("param") Map<String, Object> param,
      @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
      @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
      @Param("orderFormDatas") List<FilterFormData> orderFormDatas,
      @Param("fieldIds") Set<String> fieldIds,
      @Param("dataColumn") FormDataColumnQuery dataColumn,
      @Param("tenantKey") String tenantKey,
      Page<FormData> page);
  /**
   * Pages by the two int arguments start and pageSize instead of a Page object, so the caller
   * works out the window itself.
   */
  List<FormData> getStatFormDatasForReport(
      @Param("param") Map<String, Object> param,
      @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
      @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
      @Param("orderFormDatas") List<FilterFormData> orderFormDatas,
      @Param("fieldIds") Set<String> fieldIds,
      @Param("dataColumn") FormDataColumnQuery dataColumn,
      @Param("tenantKey") String tenantKey,
      @Param("start") int start,
      @Param("pageSize") int pageSize);

  /**
   * Takes the same arguments as getStatFormDatasForReport, including the paging pair and ordering
   * list, so one argument set can feed both calls. The boxed Integer comes back as null if the
   * statement yields no row.
   */
  Integer getStatFormDatasForReportCounts(
          @Param("param") Map<String, Object> param,
          @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
          @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
          @Param("orderFormDatas") List<FilterFormData> orderFormDatas,
          @Param("fieldIds") Set<String> fieldIds,
          @Param("dataColumn") FormDataColumnQuery dataColumn,
          @Param("tenantKey") String tenantKey,
          @Param("start") int start,
          @Param("pageSize") int pageSize);

  /**
   * Each row comes back as a map from column label to value. Here dataIds is a single string,
   * unlike the List<Long> of getAllFormDataByTableNames.
   */
  List<Map<String, Object>> getAllFormDataByTableName(
      @Param("tableNames") List<FormTable> tableNames,
      @Param("subFilterSql") String subFilterSql,
      @Param("dataIds") String dataIds,
      @Param("fieldList") List<FormTableField> fieldList);

  /**
   * Takes plain table names instead of FormTable entities and the ids as a list. It also passes
   * the employee, which the mapped SQL reads under the name employee.
   */
  List<Map<String, Object>> getAllFormDataByTableNames(
      @Param("tableNames") List<String> tableNames,
      @Param("subFilterSql") String subFilterSql,
      @Param("dataIds") List<Long> dataIds,
      @Param("fieldList") List<FormTableField> fieldList,
      @Param("employee") SimpleEmployee employee);

  /**
   * Has the same parameters as getAllFormDataByTableName but is bound to a separate mapped
   * statement.
   */
  List<Map<String, Object>> getAllFormDataByTableNameNew(
      @Param("tableNames") List<FormTable> tableNames,
      @Param("subFilterSql") String subFilterSql,
      @Param("dataIds") String dataIds,
      @Param("fieldList") List<FormTableField> fieldList);
  /**
   * Returns one NumberFieldStat per result row and takes no ordering list or paging, unlike the
   * record queries above.
   */
  List<NumberFieldStat> findFieldStatForReport(
      @Param("param") Map<String, Object> param,
      @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
      @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
      @Param("fieldIds") Set<String> fieldIds,
      @Param("subFilterFormDataDetails") List<FilterFormData> subFilterFormDataDetails,
      @Param("dataIds") String dataIds,
      @Param("dataColumn") FormDataColumnQuery dataColumn,
      @Param("tenantKey") String tenantKey);

  /**
   * Because the return type is a primitive int, MyBatis throws rather than returning null if the
   * statement yields no row. getStatFormDatasForReportCounts returns an Integer instead.
   */
  int countStatFormDatasForReportNum(
      @Param("param") Map<String, Object> param,
      @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
      @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
      @Param("fieldIds") Set<String> fieldIds,
      @Param("dataColumn") FormDataColumnQuery dataColumn,
      @Param("tenantKey") String tenantKey);

  /**
   * formId is a primitive long, so a caller holding a null Long fails at the call itself.
   */
  FormDataDateCount findFormDataDateCount(
      @Param("formId") long formId, @Param("tenantKey") String tenantKey);

  /**
   * Returns one aggregate for a single field, with functionType handed to the SQL as a string. The
   * Double is null when the statement yields no row.
   */
  Double findFieldStatByFieldForReport(
      @Param("param") Map<String, Object> param,
      @Param("mainFilterFormDatas") List<FilterFormData> mainFilterFormDatas,
      @Param("subFilterFormDatas") List<FilterFormData> subFilterFormDatas,
      @Param("subFilterFormDataDetails") List<FilterFormData> subFilterFormDataDetails,
      @Param("fieldIds") Set<String> fieldIds,
      @Param("field") FormTableField field,
      @Param("functionType") String functionType,
      @Param("tenantKey") String tenantKey,
      @Param("dataIds") String dataIds,
      @Param("dataColumn") FormDataColumnQuery dataColumn);
}
