/*
 * Service contract for form-data statistics: paged record lists with filters and ordering, record
 * counts, numeric aggregates per field or per field set, and list-level summaries as string maps.
 * Most operations come in flow, mainline, task and plain variants, and the deprecated report
 * variants reuse the names of data mapper methods. The newer variants mostly take a SimpleEmployee
 * where the report ones take a tenantKey string. findFieldStatForFlow and
 * findFieldStatByFieldForFlow still take tenantKey. The whole interface is marked with
 * PhysicalExecTime.
 */
package com.zalmevel.common.form.stat.physical.service;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.physical.aop.PhysicalExecTime;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.common.form.stat.NumberFieldStat;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

@PhysicalExecTime
public interface FormTableDataStatService {
  /**
   * Differs from getStatFormDatasForReport below only by the missing s in its name. Both are
   * deprecated and have identical parameters.
   */
  @Deprecated
  List<FormData> getStatFormDataForReport(
      Map<String, Object> param,
      List<FilterFormData> mainFilterFormDatas,
      List<FilterFormData> subFilterFormDatas,
      List<FilterFormData> orderFormDatas,
      Set<String> fieldIds,
      FormDataColumnQuery dataColumn,
      String tenantKey,
      Page<FormData> page);

   /**
    * Takes the already loaded FormData list together with the columns and main filters, and
    * returns rows as string-to-string maps.
    */
   List<Map<String,String>> findFormListStat( Long formId,
                List<FieldColumn> columns,List<FilterFormData>  mainFilterFormData,
                List<FormData> formDatas,SimpleEmployee employee);

  /**
   * Its signature differs from findFormListStat only in taking the filters as FilterFormDataParam
   * objects instead of FilterFormData.
   */
  List<Map<String, String>> findFormListStatNew(
      Long formId,
      List<FieldColumn> columns,
      List<FilterFormDataParam> filterFormDataParams,
      List<FormData> formDatas,
      SimpleEmployee employee);


  /**
   * Flow variant of the field aggregates. Unlike the mainline and task variants, it takes a
   * tenantKey, not an employee.
   */
  List<NumberFieldStat> findFieldStatForFlow(
          Map<String, Object> param,
          List<FilterFormData> mainFilterFormDatas,
          List<FilterFormData> subFilterFormDatas,
          Set<String> fieldIds,
          List<FilterFormData> subFilterFormDataDetails,
          String dataIds,
          FormDataColumnQuery dataColumn,
          String tenantKey);

  @Deprecated
  List<NumberFieldStat> findFieldStatForReport(
      Map<String, Object> param,
      List<FilterFormData> mainFilterFormDatas,
      List<FilterFormData> subFilterFormDatas,
      Set<String> fieldIds,
      List<FilterFormData> subFilterFormDataDetails,
      String dataIds,
      FormDataColumnQuery dataColumn,
      String tenantKey);

  /**
   * Takes a Page, whereas the mapper method of the same name pages by start and pageSize, so an
   * implementation that delegates has to convert between the two.
   */
  @Deprecated
  List<FormData> getStatFormDatasForReport(
      Map<String, Object> param,
      List<FilterFormData> mainFilterFormDatas,
      List<FilterFormData> subFilterFormDatas,
      List<FilterFormData> orderFormDatas,
      Set<String> fieldIds,
      FormDataColumnQuery dataColumn,
      String tenantKey,
      Page<FormData> page);

  List<FormData> getStatFormDatasForFlow(
          Map<String, Object> param,
          List<FilterFormData> mainFilterFormDatas,
          List<FilterFormData> subFilterFormDatas,
          List<FilterFormData> orderFormDatas,
          Set<String> fieldIds,
          FormDataColumnQuery dataColumn,
          SimpleEmployee employee,
          Page<FormData> page);

  List<FormData> getStatFormDatas(
          Map<String, Object> param,
          List<FilterFormData> mainFilterFormDatas,
          List<FilterFormData> subFilterFormDatas,
          List<FilterFormData> orderFormDatas,
          Set<String> fieldIds,
          FormDataColumnQuery dataColumn,
          SimpleEmployee employee,
          Page<FormData> page);

  /**
   * Deprecated, yet unlike the other report variants it takes an employee rather than a tenantKey.
   */
  @Deprecated
  int countStatFormDatasForReportNum(
      Map<String, Object> param,
      List<FilterFormData> mainFilterFormDatas,
      List<FilterFormData> subFilterFormDatas,
      Set<String> fieldIds,
      FormDataColumnQuery dataColumn,
      SimpleEmployee employee);

  List<NumberFieldStat> findFieldStatForMainline(
          Map<String, Object> param,
          List<FilterFormData> mainFilterFormDatas,
          List<FilterFormData> subFilterFormDatas,
          Set<String> fieldIds,
          List<FilterFormData> subFilterFormDataDetails,
          String dataIds,
          FormDataColumnQuery dataColumn,
          SimpleEmployee employee);

  List<NumberFieldStat> findFieldStatForTask(
          Map<String, Object> param,
          List<FilterFormData> mainFilterFormDatas,
          List<FilterFormData> subFilterFormDatas,
          Set<String> fieldIds,
          List<FilterFormData> subFilterFormDataDetails,
          String dataIds,
          FormDataColumnQuery dataColumn,
          SimpleEmployee employee);

  /**
   * Returns a primitive int count over the same filter arguments as the flow record list, without
   * an ordering list or paging.
   */
  int countStatFormDatasForFlowNum(
          Map<String, Object> param,
          List<FilterFormData> mainFilterFormDatas,
          List<FilterFormData> subFilterFormDatas,
          Set<String> fieldIds,
          FormDataColumnQuery dataColumn,
          SimpleEmployee employee);

  /**
   * Identifies the field by its id, while findFieldStatByFieldForReport in the data mapper takes
   * the whole FormTableField.
   */
  Double findFieldStatByFieldForFlow(
          Map<String, Object> param,
          List<FilterFormData> mainFilterFormDatas,
          List<FilterFormData> subFilterFormDatas,
          List<FilterFormData> subFilterFormDataDetails,
          Set<String> fieldIds,
          Long fieldId,
          String functionType,
          String tenantKey,
          String dataIds,
          FormDataColumnQuery dataColumn);

  @Deprecated
  Double findFieldStatByFieldForReport(
      Map<String, Object> param,
      List<FilterFormData> mainFilterFormDatas,
      List<FilterFormData> subFilterFormDatas,
      List<FilterFormData> subFilterFormDataDetails,
      Set<String> fieldIds,
      Long fieldId,
      String functionType,
      String tenantKey,
      String dataIds,
      FormDataColumnQuery dataColumn);

  /**
   * The mainline and task record lists share this exact parameter list with getStatFormDatas and
   * getStatFormDatasForFlow.
   */
  List<FormData> getStatFormDatasForMainline(
          Map<String, Object> param,
          List<FilterFormData> mainFilterFormDatas,
          List<FilterFormData> subFilterFormDatas,
          List<FilterFormData> orderFormDatas,
          Set<String> fieldIds,
          FormDataColumnQuery dataColumn,
          SimpleEmployee employee,
          Page<FormData> page);

  List<FormData> getStatFormDatasForTask(
          Map<String, Object> param,
          List<FilterFormData> mainFilterFormDatas,
          List<FilterFormData> subFilterFormDatas,
          List<FilterFormData> orderFormDatas,
          Set<String> fieldIds,
          FormDataColumnQuery dataColumn,
          SimpleEmployee employee,
          Page<FormData> page);
}
