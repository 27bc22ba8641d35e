/*
 * Service contract for per-field statistics: field stats, number trends, number totals and charts,
 * two chart-data queries and position data. Each is scoped by an employee or a tenant key. Like
 * the data statistics service, it is marked with PhysicalExecTime.
 */
package com.zalmevel.common.form.stat.physical.service;

import com.zalmevel.common.form.physical.aop.PhysicalExecTime;
import com.zalmevel.common.form.stat.FieldChartParam;
import com.zalmevel.common.form.stat.FormDataFieldOption;
import com.zalmevel.common.form.stat.FormDataFieldStat;
import com.zalmevel.common.form.stat.FormDataStatSearchParam;
import com.zalmevel.common.form.stat.StatFieldChartData;
import com.zalmevel.common.form.stat.StatNumFieldTrendData;
import com.zalmevel.common.form.stat.StatNumberChartData;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

@PhysicalExecTime
public interface FormTableFieldStatService {
  List<FormDataFieldStat> getFormDataFieldStatByParam(
      FormDataStatSearchParam param, SimpleEmployee employee);

  @Deprecated
  List<FormDataFieldOption> getFormDistributeListByParam(
      FormDataStatSearchParam param, SimpleEmployee employee);

  List<StatNumFieldTrendData> getNumberDataTrendStatByParam(
      FormDataStatSearchParam param, SimpleEmployee employee);

  List<FormDataFieldStat> findFormFieldStat(
      FilterFormDataSearchParam param, String tenantKey, Map<String, String> sqlMap);

  List<StatNumFieldTrendData> findNumberDataTrendStat(
      FilterFormDataSearchParam param, Map<String, String> sqlMap, String tenantKey);

  /**
   * Its parameters do not line up with getNumberStat in the field mapper, which takes a whole
   * field plus module, employee, admin flag and id list. An implementation that delegates has to
   * build those values itself.
   */
  Double getNumberStat(
      Long fieldId,
      String statType,
      Long userId,
      String tenantKey,
      String moduleTableName,
      Long dataId,
      Boolean hasLinkDataFunc,
      List<Long> sessionStatFormDataIds);

  /**
   * Looks the total up by a parent field id and returns it as a String, matching the mapper's
   * return type.
   */
  String getTotalNumber(Long parentFieldId, String tenantKey);

  List<StatNumberChartData> getFormNumberCharts(Long formId, SimpleEmployee employee);

  List<StatNumFieldTrendData> getNumberDataTrendStat(Long formId, SimpleEmployee employee);

  List<StatFieldChartData> findFieldChartDataTwoByParam(
      FieldChartParam chartParam, SimpleEmployee employee);

  List<StatFieldChartData> getFieldChartDataByParam(
      FieldChartParam chartParam, SimpleEmployee employee);

  /**
   * Non-deprecated counterpart of getPositionDatas. It takes an id and a
   * FilterFormDataSearchParam, where the deprecated one takes a formId and a
   * FormDataStatSearchParam.
   */
  List<FormDataFieldStat> listPositionData(
      Long id, FilterFormDataSearchParam searchParam, SimpleEmployee employee);

  @Deprecated
  List<FormDataFieldStat> getPositionDatas(
      Long formId, FormDataStatSearchParam param, SimpleEmployee employee);
}
