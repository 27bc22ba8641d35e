/*
 * MyBatis mapper for per-field statistics on form data: number totals and aggregates, option vote
 * counts, distribution lists, chart series, number trends and position data. Like the data mapper,
 * it carries the FormDataSharding sharding annotation and binds each argument by its @Param name.
 */
package com.zalmevel.common.form.stat.physical.dao;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.stat.FieldChartParam;
import com.zalmevel.common.form.stat.FormDataFieldOption;
import com.zalmevel.common.form.stat.FormDataFieldStat;
import com.zalmevel.common.form.stat.FormDataStatSearchParam;
import com.zalmevel.common.form.stat.StatFieldChartData;
import com.zalmevel.common.form.stat.StatNumFieldTrendData;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.physical.param.FormTableStatFieldParam;
import com.zalmevel.teams.core.orm.shard.Sharding;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormTableFieldStatDao extends EntityDao<FormDataFieldStat> {
  /**
   * Returns the total as a String rather than a number, so callers convert it themselves.
   */
  String getTotalNumber(
      @Param("field") FormTableField field, @Param("tenantKey") String tenantKey);

  Double getNumberStat(
      @Param("field") FormTableField field,
      @Param("statType") String statType,
      @Param("userId") Long userId,
      @Param("tenantKey") String tenantKey,
      @Param("module") String module,
      @Param("employeeId") Long employeeId,
      @Param("isAdmin") Boolean isAdmin,
      @Param("dataIds") List<Long> dataIds);

  /**
   * Takes several fields at once and returns untyped rows, each a map from column label to value.
   */
  List<Map<String, Object>> getFormNumberCharts(
      @Param("fields") List<FormTableField> fields, @Param("tenantKey") String tenantKey);

  /**
   * This sqlMap holds Object values, while the other sqlMap parameters in this interface hold
   * strings.
   */
  List<Map<String, Object>> getNumberDataTrendStatByParam(
      @Param("param") FormDataStatSearchParam param,
      @Param("tenantKey") String tenantKey,
      @Param("sqlMap") Map<String, Object> sqlMap);

  List<FormDataFieldStat> getFormDataFieldStatByParamNew(
      @Param("param") FormDataStatSearchParam param, @Param("tenantKey") String tenantKey);

  /**
   * Takes nothing but a statement string named sql, so any tenant or filter condition must already
   * be inside that string. findFieldChartDataByTwoParam and findFormDataFieldStat take the same
   * single argument.
   */
  List<Map<String, Object>> getRadioOptionVotes(@Param("sql") String sql);

  /**
   * item is the option-carrying field subclass, so the mapped SQL can read its option and
   * dataOptions next to the inherited field properties.
   */
  List<Map<String, Object>> getCheckBoxOptionVotes(
      @Param("sql") String sql,
      @Param("item") FormTableStatFieldParam item,
      @Param("tenantKey") String tenantKey);

  List<FormDataFieldOption> getFormDistributeListByParam(
      @Param("param") FormDataStatSearchParam param,
      @Param("sqlMap") Map<String, String> sqlMap,
      @Param("tenantKey") String tenantKey);

  List<StatFieldChartData> getFieldChartDataByParam(
      @Param("chartParam") FieldChartParam chartParam, @Param("tenantKey") String tenantKey);

  /**
   * Has the same parameters as getFieldChartDataByParam but is bound to its own statement.
   */
  List<StatFieldChartData> findFieldChartDataByParam(
      @Param("chartParam") FieldChartParam chartParam, @Param("tenantKey") String tenantKey);

  List<StatFieldChartData> findFieldChartDataByTwoParam(@Param("sql") String sql);

  List<FormDataFieldStat> findFormDataFieldStat(@Param("sql") String sql);

  List<StatNumFieldTrendData> findNumberDataTrendStat(
      @Param("param") FilterFormDataSearchParam param,
      @Param("sqlMap") Map<String, String> sqlMap,
      @Param("tenantKey") String tenantKey);

  List<FormDataFieldStat> listPositionData(
      @Param("searchParam") FilterFormDataSearchParam searchParam,
      @Param("sqlMap") Map<String, String> sqlMap,
      @Param("fieldList") List<Map<String, String>> fieldList,
      @Param("tenantKey") String tenantKey);

  List<FormDataFieldStat> getPositionDatas(
      @Param("param") FormDataStatSearchParam param,
      @Param("fieldList") List<Map<String, String>> fieldList,
      @Param("sqlMap") Map<String, String> sqlMap,
      @Param("tenantKey") String tenantKey);
}
