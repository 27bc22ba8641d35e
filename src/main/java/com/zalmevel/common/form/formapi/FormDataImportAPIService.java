package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.formdataimport.FormDataImportCheckEntity;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.formdataimport.FormDataImportResultEntity;
import com.zalmevel.common.form.formdataimport.FormImportCheckValidateEntity;
import com.zalmevel.common.form.formdataimport.SearchHrmDataEntity;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * 数据导入 service
 */
public interface FormDataImportAPIService {

    /**
     * 根据formId查询可以导入的组件
     *
     * @param formDataImportEntity
     * @param loginEmployee
     * @return
     */
    List<EditableComponent> listImportComponentByFormId(FormDataImportEntity formDataImportEntity, SimpleEmployee loginEmployee);

    /**
     * 校验表单数据
     *
     * @param formDataImportEntity
     * @param loginEmployee
     * @return
     */
    List<FormDataImportCheckEntity> checkImportRowData(FormDataImportEntity formDataImportEntity, SimpleEmployee loginEmployee);

    /**
     * 数据库校验, 注意此处加锁了对于一些配置, 像自动生成,手动输入的主字段会进行加锁,所以后续的操作应该全部进行删除锁的处理
     * @param formId                 表单id
     * @param ignoreFormDataValidate : 直接忽略校验对象
     * @param checkEntityList
     * @return
     */
    List<FormDataDto> checkImportDataValidateDB(Long formId,boolean ignoreFormDataValidate, List<FormDataImportCheckEntity> checkEntityList,List<FormDataDto> waitUpdateFormData,
                                                SimpleEmployee loginEmployee);
    /**
     * 保存导入的数据
     *
     * @param formDataImportEntity
     * @param loginEmployee
     */
    List<Long> saveImportRowData(FormDataImportEntity formDataImportEntity, SimpleEmployee loginEmployee);

    /**
     * 函数用于处理导入表单数据的保存与数据变更的执行
     * @param formData
     * @param formDataImportEntity
     * @param loginEmployee
     */
    List<FormData> executeRelateAndMonitor(List<FormData> formData,FormDataImportEntity formDataImportEntity, SimpleEmployee loginEmployee);
    /**
     * 函数用于处理导入表单数据的保存与数据变更的执行
     * @param formData
     * @param formDataImportEntity
     * @param compMap
     * @param loginEmployee
     */
    List<FormData> saveFieldExecuteRelateAndMonitor(List<FormData> formData,FormDataImportEntity formDataImportEntity,
                                             Map<String,Component> compMap, SimpleEmployee loginEmployee);

    /**
     * 判断值是否合理
     * 1/5 这种注释
     *
     * @param value
     * @return
     */
    boolean checkSingleSelect(String value);

    /**
     * 测试接口-获取全部校验,a-type 获取实查表数据
     *
     * @param importEntity
     * @param loginEmployee
     * @return
     */
    List<FormData> testSaveData(FormDataImportEntity importEntity, SimpleEmployee loginEmployee);

    /**
     * 构建导入基础数据信息
     *
     * @param importEntity
     * @param loginEmployee
     * @return
     */
    Map<String,Object> buildImportBaseDataMap(FormDataImportEntity importEntity, SimpleEmployee loginEmployee);

    /**
     * 校验单个组件中的值
     * @param dataDetail 数据
     * @return 校验信息
     */
    CheckMessage checkValue(Component dataDetail);

    /**
     * 单条数据批量导入通用Service对象构建
     * @param conditionKeys 关键字集合
     * @param componentMap  组件map
     * @param retry         校验类型
     * @return
     */
    List<HrmOrgImportCondition> buildHrmCommonImportService(Set<String> conditionKeys, Map<String, HrmOrgImportCondition> componentMap, FormDataImportRepeatRetryType retry);

    /**
     * 构建relatedDataMap
     * @param organizations 根据条件查询通用条例结果
     * @param componentMap  关键字条件 Key:"Org_"+valueString / Val: 条件实体
     * @param retry         校验类型
     * @return
     */
    Map<String, RelateData> buildRelateDataMapByDepartment(Map<HrmOrgImportCondition, HrmOrgImportResult> organizations,
                                                           Map<String, HrmOrgImportCondition> componentMap,
                                                           FormDataImportRepeatRetryType retry);

    /**
     * 构建多人单选relatedData
     *
     * @param searchHrmDataEntity 查询人员数据的条件
     * @param loginEmployee
     * @return
     */
    Map<String,RelateData> getEmployeeRelateDataMap(SearchHrmDataEntity searchHrmDataEntity,SimpleEmployee loginEmployee);

    /**
     * 构建多人多选relatedData
     *
     * @param retryTypes       标准模式校验逻辑
     * @param loginEmployee
     * @param component
     * @param employeeValueSet 多人多选输入
     * @return
     */
    @Deprecated
    Map<String,RelateData> getEmployeeRelateDataMap(List<FormDataImportRepeatRetryType> retryTypes, SimpleEmployee loginEmployee,EditableComponent component,Set<String> employeeValueSet);

    /**
     * Non-deprecated overload of getEmployeeRelateDataMap. It adds the tabalData flag and moves
     * loginEmployee from second to last position. The deprecated overload above also starts with
     * retryTypes, so the remaining argument order is what tells the two apart; keep it exact when
     * calling. A third overload takes a single SearchHrmDataEntity instead of separate arguments.
     * All three return a Map from String to RelateData, and new callers should use this one or the
     * entity form.
     */
    Map<String,RelateData> getEmployeeRelateDataMap(List<FormDataImportRepeatRetryType> retryTypes,EditableComponent component,Set<String> employeeValueSet,
                                                    boolean tabalData,SimpleEmployee loginEmployee);

    /**
     * 获取部门和分部的关联数据map
     *
     * @param retryTypes    校验方式
     * @param loginEmployee
     * @param values        值集合
     * @param componentType 组件类型
     * @return
     */
    Map<String,RelateData> getDepartmentAndSubCompanyDataMap(List<FormDataImportRepeatRetryType> retryTypes,SimpleEmployee loginEmployee,Set<String> values,ComponentType componentType);

    /**
     * 上传构建关联数据
     *
     * @param valueSet
     * @param component
     * @param retryTypes
     * @param skipCheck
     * @param loginEmployee
     * @return
     */
    @Deprecated
    Map<String,RelateData> queryEmployeeScopeAndOrganizationRelateDataMap(Set<String> valueSet,EditableComponent component, List<FormDataImportRepeatRetryType> retryTypes, boolean skipCheck, SimpleEmployee loginEmployee);

    /**
     * Non-deprecated overload of queryEmployeeScopeAndOrganizationRelateDataMap. It has no
     * skipCheck argument, so whether checks are skipped is left to the implementation.
     * loginEmployee sits third here but last in the other two overloads, and retryTypes moves to
     * the end. Both the deprecated overload above and the type-led overload below still take
     * skipCheck explicitly. Switching a call between overloads therefore changes both the argument
     * order and who controls skipping.
     */
    Map<String,RelateData> queryEmployeeScopeAndOrganizationRelateDataMap(Set<String> valueSet,EditableComponent component, SimpleEmployee loginEmployee, List<FormDataImportRepeatRetryType> retryTypes);
    /**
     * 构建多人范围数据
     *
     * @param type 类型
     * @param valueSet   值集合
     * @param component  字段
     * @param retryTypes
     * @param skipCheck
     * @param loginEmployee
     * @return
     */
    Map<String,RelateData> queryEmployeeScopeAndOrganizationRelateDataMap(String type, Set<String> valueSet,EditableComponent component, List<FormDataImportRepeatRetryType> retryTypes, boolean skipCheck, SimpleEmployee loginEmployee);

    /**
     * 设置人员类型部门信息值
     * @param component 组件
     * @param value     值
     * @param tempOption    部门
     */
    void setOptionTypeEmployeeScopeAndOrganization(EditableComponent component,String value, FormDataOption tempOption);


    /**
     * 特定的导入保存表单数据信息
     *
     * @param importEntity 表单导入实体
     * @param checkFunction 校验处理函数
     * @param loginEmployee 登录用户信息
     * @return 导入结果
     */
    FormDataImportResultEntity specifyImportSaveFormDataDto(FormDataImportEntity importEntity, Function<List<FormDataImportCheckEntity>,List<FormDataImportCheckEntity>> checkFunction,SimpleEmployee loginEmployee);

    /**
     * 构建库里关联数据
     *
     * @param importEntity
     * @param loginEmployee
     * @param fieldValueMap
     * @param compMap
     * @param retryTypes
     * @param formFieldMap
     * @param moduleSource
     * @param formFileRelateTabalData
     * @return
     */
    Map<String, Map<String,RelateData>> buildRelateDataInfo(FormDataImportEntity importEntity, SimpleEmployee loginEmployee,Map<String, Set<String>> fieldValueMap,
                                                              Map<String, EditableComponent> compMap, List<FormDataImportRepeatRetryType> retryTypes,
                                                              Map<Long, FormField> formFieldMap, ModuleSource moduleSource,
                                                              Map<String,Map<String,RelateData>> formFileRelateTabalData);

    /**
     * 执行唯一性校驗
     * 查表單 東西,然後看看可不可以走只查一次的
     * 數據會越查越少的
     * @param validateDTOList
     * @param dtoList
     * @return
     */
    @Deprecated
    List<FormDataImportCheckEntity> checkImportDataUnique(List<FormDataValidate> validateDTOList, List<List<Map<String, String>>> dtoList,List<Integer> rowIndexs);

    /**
     * 执行唯一性校验
     * @param validateDTOList
     * @param dtoList
     * @param rowIndexs
     * @return
     */
    @Deprecated
    List<FormDataImportCheckEntity> checkImportDataUnique(List<FormDataValidate> validateDTOList, List<List<Map<String, String>>> dtoList,List<Integer> rowIndexs,List<EditableComponent> compNeedCheckList);

    /**
     * 执行唯一性校验
     * @param importCheckEntity
     * @return
     */
    List<FormDataImportCheckEntity> checkImportDataUnique(FormImportCheckValidateEntity importCheckEntity);

    /**
     * 构建单选、多选、单级下拉组件帮助类
     *
     * @param loginEmployee
     * @param compMap
     * @param rowMap
     * @param fieldValueMap
     * @return
     */
    void getCascaderDataInfo(SimpleEmployee loginEmployee, Map<String, EditableComponent> compMap, Map<Long, Map<String, String>> rowMap, Map<String, Set<String>> fieldValueMap);

    /**
     * 根据导入实体转换为表单数据
     * @param importEntity 导入实体
     * @param rowIndexList 行下标集合
     * @param loginEmployee 登录用户
     * @return 表单数据
     */
    FormDataDtoParam importEntityTransFormDataDtoParam(FormDataImportEntity importEntity, List<Integer> rowIndexList, SimpleEmployee loginEmployee);

    /**
     * 单条数据批量导入通用Service对象构建
     * @param conditionKeys 关键字集合
     * @param componentMap  组件map
     * @param retryType
     * @return
     */
    @Deprecated
    List<HrmEmployeeImportCondition> buildHrmEmployeeImportCondition(Set<String> conditionKeys, Map<String, HrmEmployeeImportCondition> componentMap,FormDataImportRepeatRetryType retryType);

    /**
     * 单条数据批量导入通用Service对象构建
     * @param conditionKeys 关键字集合
     * @param componentMap  组件map
     * @param retryType
     * @param skipCheck
     * @return
     */
    @Deprecated
    List<HrmEmployeeImportCondition> buildHrmEmployeeImportCondition(Set<String> conditionKeys, Map<String, HrmEmployeeImportCondition> componentMap,FormDataImportRepeatRetryType retryType,boolean skipCheck);

    /**
     * 构建RelateData Map
     *
     * @param employees 根据条件查询通用条例结果
     * @param componentMap  关键字条件 Key:"Employee_"+valueString / Val: 条件实体
     * @param retryType     校验逻辑类型
     * @return
     */
    @Deprecated
    Map<String, RelateData> buildRelateDataMapByEmployee(Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> employees,Map<String, HrmEmployeeImportCondition> componentMap,FormDataImportRepeatRetryType retryType,boolean skipCheck);

    /**
     * 判断是否是支持组件
     *
     * @param componentType
     * @return
     */
    boolean isSupportComponent(ComponentType componentType);

}
