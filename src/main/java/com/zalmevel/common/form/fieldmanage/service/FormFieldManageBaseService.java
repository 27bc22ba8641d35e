package com.zalmevel.common.form.fieldmanage.service;

import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldManageSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * <p>标题：表单字段管理核心服务接口</p>
 * <p>功能描述：包含表单、字段管理相关核心业务方法</p>
 */
public interface FormFieldManageBaseService extends BaseDefaultInterface {

    /**
     * 功能描述: <br>
     * 分页查询表单字段
     *
     * @param searchEntity
     * @param page
     * @param employee
     * @return com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.physical.entity.FormTableField>
     */
    Page<FormTableField> getFormFieldByPage(FormFieldSearchEntity searchEntity, Page<FormTableField> page, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 分页查询表单字段
     *
     * @param searchEntity
     * @param page
     * @param employee
     * @return com.zalmevel.teams.core.orm.mybatis.Page<com.alibaba.fastjson.JSONObject>
     */
    Page<JSONObject> getFormFieldJSONByPage(FormFieldSearchEntity searchEntity, Page<FormTableField> page, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 获取表单表
     *
     * @param formId
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.dto.form.FormTableDto>
     */
    List<FormTableDto> getFormList(Long formId, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 获取表单表
     *
     * @param formId
     * @param moduleTypes
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.dto.form.FormTableDto>
     */
    List<FormTableDto> getFormList(Long formId, List<Integer> moduleTypes, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 条件筛选-获取表
     *
     * @param entity
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.dto.form.FormTableDto>
     */
    List<FormTableDto> listFormByParam(FormFieldManageSearchEntity entity, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 保存子表
     *
     * @param subForm
     * @param employee
     * @return com.zalmevel.common.form.metadata.subform.SubForm
     */
    SubForm saveSubForm(FormTable subForm, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 保存子表
     *
     * @param subForm
     * @param params
     * @param employee
     * @return com.zalmevel.common.form.metadata.subform.SubForm
     */
    SubForm saveSubForm(FormTable subForm, Map<String, Object> params, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 批量保存子表
     *
     * @param subForms
     * @param ids
     * @param layoutId
     * @param employee
     * @return void
     */
    void batchSaveSubForm(List<FormTableDto> subForms, List<Long> ids, Long layoutId, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 批量保存子表
     *
     * @param subForms
     * @param ids
     * @param layoutId
     * @param params
     * @param employee
     * @return void
     */
    void batchSaveSubForm(List<FormTableDto> subForms, List<Long> ids, Long layoutId, Map<String, Object> params, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 删除子表及其创建的所有表
     *
     * @param subForm
     * @param employee
     * @return void
     */
    void delSubForm(FormTable subForm, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 删除子表及其创建的所有表/若hardDelete=false,则只做挪移操作到废弃子表中，并忽略版本
     *
     * @param subForm
     * @param hardDelete
     * @param employee
     * @return void
     */
    void delSubForm(FormTable subForm, boolean hardDelete, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 根据formId获取全部组信息
     *
     * @param formId
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.metadata.field.FormFieldGroup>
     */
    List<FormFieldGroup> getFormFieldGroupList(Long formId, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 新增组
     *
     * @param formFieldGroup
     * @param employee
     * @return void
     */
    void addFormFieldGroup(FormFieldGroup formFieldGroup, final SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 批量保存组内字段
     *
     * @param groups
     * @param ids
     * @param layoutId
     * @param employee
     * @return void
     */
    void batchSaveFieldGroups(List<FormFieldGroup> groups, List<Long> ids, Long layoutId, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 批量删除字段组
     *
     * @param groupIds
     * @param layoutId
     * @param employee
     * @return void
     */
    void batchDelFieldGroups(List<Long> groupIds, Long layoutId, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 删除组
     *
     * @param formFieldGroup
     * @param layoutId
     * @param employee
     * @return void
     */
    void deleteFormFieldGroup(FormFieldGroup formFieldGroup, final Long layoutId, final SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 更新表单分组
     *
     * @param ids
     * @param formFieldGroup
     * @param form
     * @param employee
     * @return void
     */
    void updateFormFieldGroup(List<FormField> ids, FormFieldGroup formFieldGroup, final Form form, final SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 保存字段，一次提取所有必要数据，进行提取基础字段，并保存到数据表中
     *
     * @param formField
     * @param params
     * @param employee
     * @return com.zalmevel.common.form.physical.entity.FormTableField
     */
    FormTableField saveFormField(FormTableField formField, Map<String, Object> params, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 创建新字段 返回新字段信息
     *
     * @param type
     * @param isSubForm
     * @param params
     * @param employee
     * @return com.zalmevel.common.form.physical.entity.FormTableField
     */
    FormTableField saveFormFieldNew(String type, boolean isSubForm, Map<String, Object> params, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 创建新字段 返回新字段信息
     *
     * @param type
     * @param employee
     * @return com.zalmevel.common.form.physical.entity.FormTableField
     */
    FormTableField saveFormFieldNew(String type, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 保存字段
     *
     * @param formField
     * @param employee
     * @return void
     */
    void updateFormField(FormTableField formField, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 保存字段加密属性
     *
     * @param operates
     * @param employee
     * @return void
     */
    void saveFieldEncryptedProperties(Map<String, Object> operates, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 删除字段
     *
     * @param formFieldIds
     * @param employee
     * @return void
     */
    void batchDeleteFormField(List<Long> formFieldIds, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 删除字段
     *
     * @param formFieldIds
     * @param skipCheck
     * @param employee
     * @return void
     */
    void batchDeleteFormField(List<Long> formFieldIds, boolean skipCheck, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 根据ID查询字段
     *
     * @param formField
     * @param employee
     * @return com.zalmevel.common.form.physical.entity.FormTableField
     */
    @Deprecated
    FormTableField getFormField(FormTableField formField, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 根据ID查询字段信息json串
     *
     * @param formField
     * @param otherParams
     * @param employee
     * @return com.alibaba.fastjson.JSONObject
     */
    @Deprecated
    JSONObject getFormFieldJson(FormTableField formField, Map<String, Object> otherParams, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 获取json
     *
     * @param formField
     * @param viewAttr
     * @param otherParams
     * @param employee
     * @return com.alibaba.fastjson.JSONObject
     */
    JSONObject getFormFieldJson(FormTableField formField, String viewAttr, Map<String, Object> otherParams, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 获取拼音
     *
     * @param param
     * @param employee
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    Map<String, Object> getPinyin(String param, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 获取拼音
     *
     * @param param
     * @param isAbbr
     * @param employee
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    Map<String, Object> getPinyin(String param, int isAbbr, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 校验dataKey是否正确
     *
     * @param dataKey
     * @param formId
     * @param currentLayoutId
     * @param employee
     * @param formField
     * @param oldDataKey
     * @param tips
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    Map<String, Object> checkDataKey(String dataKey, Long formId, Long currentLayoutId, SimpleEmployee employee, FormField formField, String oldDataKey, Map<String, Object> tips);

    /**
     * 功能描述: <br>
     * 校验dataKey是否正确
     *
     * @param dataKey
     * @param oldDataKey
     * @param formId
     * @param currentLayoutId
     * @param employee
     * @param formField
     * @param key
     * @param tips
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    Map<String, Object> checkDataKey(String dataKey, String oldDataKey, Long formId, Long currentLayoutId, SimpleEmployee employee, FormField formField, String key, Map<String, Object> tips);


    /**
     * 功能描述: <br>
     * 校验dataKey是否正确(这里只校验新录入的是否正确)
     *
     * @param changeFields
     * @param allFields
     * @param formId
     * @param employee
     * @param tips
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    Map<String, Object> checkDataKeys(Map<String, FormField> changeFields, Map<String, FormField> allFields, Long formId, SimpleEmployee employee, Map<String, Object> tips);


    /**
     * 功能描述: <br>
     * 保存字段到模板中
     *
     * @param fieldId
     * @param layoutIds
     * @param employee
     * @return void
     */
    void saveFieldToTemplate(@NotNull Long fieldId, List<Long> layoutIds, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 根据条件获取字段
     *
     * @param param
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.physical.entity.FormTableField>
     */
    List<FormTableField> getFormFieldByParams(FieldManageParam param, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 根据条件获取字段JSONObject
     *
     * @param param
     * @param employee
     * @return java.util.List<com.alibaba.fastjson.JSONObject>
     */
    List<JSONObject> getFormFieldObjByParams(FieldManageParam param, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 一次生成默认字段标识
     *
     * @param prefix
     * @param view
     * @param employee
     * @return java.lang.String
     */
    String buildDefaultDataKey(String prefix, String view, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 根据条件查询字段
     *
     * @param formFieldSearchEntity
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.metadata.field.FormField>
     */
    default List<FormField> listBySearchEntity(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee employee) {
        // This default applies to any implementation that does not override it. The search entity
        // and employee are ignored, even when null, and no query runs. A new ArrayList is built on
        // every call, so the caller owns a mutable list it can add to or sort without affecting
        // other callers. An empty result here looks the same as a search that matched nothing.
        // Code that uses this method to detect missing fields therefore depends on which
        // implementation is in use.
        return new ArrayList<>();
    }

    /**
     * 功能描述: <br>
     * 获取物理表前缀
     *
     * @param formId
     * @param customParams
     * @param employee
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    default Map<String, Object> getColumnNamePrefix(Long formId, Map<String, Object> customParams, SimpleEmployee employee) {
        // This default applies to any implementation that does not override it. formId,
        // customParams and employee are all ignored, so a null or unknown formId gives the same
        // result as a real one, and customParams is neither read nor changed. A new HashMap is
        // returned on each call, so the map is mutable and private to the caller, and get returns
        // null for any key. Callers building physical column names from this map get no prefix
        // entries unless an implementation supplies them.
        return new HashMap<>();
    }


    /**
     * 功能描述: <br>
     * 批量恢复已删除字段
     *
     * @param formId
     * @param fieldIds
     * @param employee
     * @return void
     */
    void batchRestoreFormFields(Long formId, List<Long> fieldIds, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 彻底删除已删除字段
     *
     * @param formId
     * @param fieldIds
     * @param employee
     * @return void
     */
    void batchCompletelyDeleteFormFields(Long formId, List<Long> fieldIds, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 彻底删除基础字段
     *
     * @param formId
     * @param fieldIds
     * @param employee
     * @return void
     */
    void batchCompletelyDeleteBaseFields(Long formId, List<Long> fieldIds, SimpleEmployee employee);



    /**
     * 功能描述: <br>
     * 清理多余的表单数据
     * @param formIds 指定要清理的表单id
     * @param columns 需要额外清理的物理列
     * @param employee
     * @return void
     */
    void cleanFormDataRedundancy(List<Long> formIds, List<String> columns, SimpleEmployee employee);

    FormTableField getById(FormTableField field);

    void getLogDetails(JSONObject field, SimpleEmployee employee, String operateType, String functionName, String operateTypeName, String moduleName, String interfaceName, FormFieldDto formFieldDto, String comeFrom, String source, Map<String, List<FieldOptionDto>> optionMaps);
}
