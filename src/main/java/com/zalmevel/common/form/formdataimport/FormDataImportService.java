package com.zalmevel.common.form.formdataimport;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.excel.param.ImportExportDetailParam;
import com.zalmevel.common.form.excel.param.ImportExportParam;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Contract for Excel import of form data: batch linkage, filtering data ids by linkage conditions,
 * reading imported rows into FormDataDetail, building sheet titles, widths and heights, validating
 * subform values (results keyed by Integer, then String), filling defaults for empty data,
 * converting person and department values with a chosen repeat handling, and geocoding an address
 * into named Double values.
 */
public interface FormDataImportService {

  /**
   * Excel导入批量联动操作
   * 
   * @param importForm
   * @param datas
   * @param linkageField
   * @param dataDetails
   * @param linkageToFields
   * @param type
   * @param employee
   * @return
   */
  public List<FormDataDetail> batchLinkage(FormParam importForm,
      List<Long> datas, List<FdLinkageRunFieldDto> linkageField,
      List<FormDataDetail> dataDetails,
      List<FdLinkageRunFieldDto> linkageToFields, Integer type,
      SimpleEmployee employee);

  /**
   * 判断该条是否满足联动的条件，如果满足则返回
   * 
   * @param formId
   * @param linkageField
   * @param datas
   * @param dataModel
   * @param fields
   * @param user
   * @return
   */
  public List<Map<String, Object>> getDataIdByConditionCustom(Long formId,
      Map<Long, List<FormDataDetailDto>> linkageField, List<Long> datas,
      List<String> dataModel, Map<Long, FormField> fields,
      SimpleEmployee user);

  /**
   * 根据条件筛选符合的输入
   * 
   * @param formId
   * @param linkageField
   * @param datas
   * @param dataModel
   * @param fields
   * @param conditionsInfo
   * @param user
   * @return
   */
  public List<Map<String, Object>> getDataIdByConditionCustom(Long formId,
      Map<Long, List<FormDataDetailDto>> linkageField, List<Long> datas,
      List<String> dataModel, Map<Long, FormField> fields,
      Map<String, Object> conditionsInfo, SimpleEmployee user);

  /**
   * 根据条件筛选符合的输入
   * 
   * @param formId
   * @param linkageField
   * @param datas
   * @param dataModel
   * @param fields            id, SimpleFormField
   * @param conditionsInfo
   * @param user
   * @return
   */
  public List<Map<String, Object>> getDataIdByConditionCustomAndSimpleFormField(
      Long formId, Map<Long, List<FormDataDetailDto>> linkageField,
      List<Long> datas, List<String> dataModel,
      Map<String, SimpleFormField> fields, Map<String, Object> conditionsInfo,
      SimpleEmployee user);

  /**
   * 获取导入的数据
   *
   * @param importParam
   * @param sheetIndex
   * @param detailsInfo
   * @param formFiles
   * @param formId
   * @param linkAgeFormId  联动表ID
   * @param employee
   * @return
   */
  public List<FormDataDetail> getDataDetails(ImportExportParam importParam,
      Integer sheetIndex, List<FormDataDetail> detailsInfo,
      List<Long> formFiles, Long formId, Long linkAgeFormId, SimpleEmployee employee);

  /**
   * 创建excel中title信息
   *
   * @param components
   * @param sheetIndex
   * @param sheetName
   * @param startRow
   * @param json
   * @param titles1
   * @param titles2
   * @param subformSheetTitles1
   * @param subformSheetTitles2
   * @param subformSheetTitles3
   * @param subFormIds
   * @param subformSheetInfos
   * @param widths
   * @param formHeights
   * @param subformSheetWidths
   * @param headHeights
   * @throws Exception
   */
  public void buildExcelInfo(List<EditableComponent> components,
      int sheetIndex, String sheetName, int startRow,
      List<List<Map<String, String>>> json, List<List<String>> titles1,
      List<String> titles2,
      Map<String, List<List<String>>> subformSheetTitles1,
      Map<String, List<String>> subformSheetTitles2,
      Map<String, List<List<String>>> subformSheetTitles3,
      Map<String, Map<String, Map<String, List<String>>>> subFormIds,
      Map<String, List<String>> subformSheetInfos,
      Map<String, List<Integer>> widths, Map<String, Integer> formHeights,
      Map<String, List<Integer>> subformSheetWidths,
      Map<String, List<String>> headHeights) throws Exception;

  /**
   * 根据字段验证组件中的值是否符合字段的格式
   *
   * @param hasField
   * @param formId
   * @param json
   * @param subExcelComponents
   * @param employee
   */
  public Map<Integer, Map<String, FormDataImportCheckEntity>> subFormDataValidate(
      boolean hasField, Long formId,
      List<List<Map<String, String>>> json,
      List<EditableComponent> subExcelComponents, SimpleEmployee employee);

  /**
   * 为空数据添加默认值
   *
   * @param hasField
   * @param uid
   * @param form
   * @param dataDetails
   * @param authGroupId
   * @param type
   * @param employee
   */
  void addDefaultData(boolean hasField, Long uid, Form form,
      List<FormDataDetail> dataDetails, Long authGroupId, int type,
      SimpleEmployee employee);

  /**
   * 人、部门相关转换
   *
   * @param uid
   * @param fieldId
   * @param declareMaterials
   * @param formDataImportRepeatRetryTypeList 数据重复处理方式
   * @param employee
   */
  void transHrmData(Long uid, String fieldId, List<ImportExportDetailParam> declareMaterials,
      List<FormDataImportRepeatRetryType> formDataImportRepeatRetryTypeList, SimpleEmployee employee);

  /**
   * 获取地址经纬度
   *
   * @param rowData
   * @return
   */
  public Map<String, Double> getMapGeocode(String rowData);
}
