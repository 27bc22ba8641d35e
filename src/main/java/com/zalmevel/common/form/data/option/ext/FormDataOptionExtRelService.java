package com.zalmevel.common.form.data.option.ext;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Set;

/**
 * The two getExpandDataDetails overloads take the same detail list, id sets and unhandled
 * relations. Only the second also takes the employee. By its documented contract, that overload
 * writes its results into the passed detail rows rather than into a separate copy. Callers should
 * therefore expect their own list to change. The names orign and unhandle are used as written.
 */
public interface FormDataOptionExtRelService extends BaseService<FormDataOptionExtRel, Long> {
  /**
   * 保存明细行的汇总填充属性值
   * @param allExpandFormDataDetails
   * @param employee
   */
  void saveFormDataOptionExts(List<FormData> allExpandFormDataDetails, SimpleEmployee employee);

  /**
   * 获取计算汇总填充的属性值
   * @param allExpandFormDataDetails
   * @param employee
   * @return 计算汇总填充的属性值，如果是正常的属性值，直接组装在列表内，如果是新增的属性，如operate_dept_id，设置在formFieldMap的expand属性中
   */
  List<FormData> getFormDataOptionExts(List<FormData> allExpandFormDataDetails, SimpleEmployee employee);




  /**
   * 获取启用汇总填充的字段列表
   * @return
   */
  List<FormField> listHasEnableAggregationFields(Long formId, Set<Long> expandOptionExtRowIds, SimpleEmployee employee);

  /**
   * 填充汇总字段的值
   * @param allAggregationFormDataDetails
   * @param orignAndExpandOptionIds
   * @param optionExtRowIds
   * @param unhandleOptionExts
   * @return
   */
  List<FormDataDetail> getExpandDataDetails(List<FormDataDetail> allAggregationFormDataDetails, Set<Long> orignAndExpandOptionIds, Set<Long> optionExtRowIds, List<FormDataOptionExtRel> unhandleOptionExts);

  /**
   * 获取字段汇总填充的属性值
   * @param allAggregationFormDataDetails
   * @param orignAndExpandOptionIds 前台传入的明细行ID和新增字段的DataId
   * @param optionExtRowIds 前台传入的明细行ID
   * @param unhandleOptionExts
   * @param employee
   * @return 已经将正常属性和运算后的新属性都设置在allAggregationFormDataDetails的对应明细行内
   */
  List<FormDataDetail> getExpandDataDetails(List<FormDataDetail> allAggregationFormDataDetails, Set<Long> orignAndExpandOptionIds, Set<Long> optionExtRowIds, List<FormDataOptionExtRel> unhandleOptionExts, SimpleEmployee employee);
}
