package com.zalmevel.common.form.fieldmanage.service;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.entity.dto.FormTableSaveDto;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * <p>标题：表单字段管理核心服务接口</p>
 * <p>功能描述：包含表单、字段管理相关核心业务方法</p>
 */
public interface FormFieldManageService extends FormFieldManageBaseService {

    /**
     * 功能描述: <br>
     * 数据加密配置页面-查询表单字段
     *
     * @param searchEntity
     * @param page
     * @param employee
     * @return com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.physical.entity.FormTableField>
     */
    Page<FormTableField> getFormFieldByPageForEncryptConfig(FormFieldSearchEntity searchEntity, Page<FormTableField> page, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 根据fieldIds获取所有字段属性
     *
     * @param data
     * @param employee
     * @return java.util.Map<java.lang.Long,com.alibaba.fastjson.JSONObject>
     */
    Map<Long, JSONObject> getAllFormFieldConfigByFieldIds(FieldManageParam data, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     *分页返回字段属性
     *
     * @param param
     * @param employee
     * @return java.util.Map<java.lang.String,java.lang.Object>
     */
    Map<String, Object> listFormFieldConfigsByFieldIds(FieldManageParam param, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 根据formId与fields查询属性
     *
     * @param formId
     * @param fieldsIds
     * @param includeDeleted
     * @param includeHidden
     * @param includeSubForm
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.physical.entity.FormTableField>
     */
    List<FormTableField> getAllFormFieldJsonByFieldIds(Long formId, List<Long> fieldsIds, boolean includeDeleted, boolean includeHidden, boolean includeSubForm, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 根据formId与fields查询属性
     *
     * @param data
     * @param employee
     * @return java.util.List<java.util.Map<java.lang.Object, java.lang.Object>>
     */
    List<Map<Object, Object>> getFormFieldJsonByFormId(FieldManageParam data, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 对齐所有字段的位置信息
     *
     * @param formId
     * @param employee
     * @return void
     */
    void synFieldOrderToAllLayout(@NotNull Long formId, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 批量保存表单字段
     *
     * @param newFields
     * @param employee
     * @return void
     */
    void batchSaveFormField(FormFieldParam newFields, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 批量保存子表信息
     *
     * @param formId
     * @param newSubForms
     * @param extraParams
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.dto.subform.SubFormDto>
     */
    List<SubFormDto> batchSaveSubForm(Long formId, List<SubFormDto> newSubForms, Map<String, Object> extraParams, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 表格类型字段后台更新批量修改表格名称
     *
     * @param fieldIds
     * @param layoutIds
     * @param source
     * @param employee
     * @return void
     */
    void batchUpdateFormFieldNew(List<String> fieldIds, List<Long> layoutIds, ModuleSource source, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 更新表单
     *
     * @param newFields
     * @param employee
     * @return void
     */
    void batchUpdateFromFieldNew(FormFieldParam newFields, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 保存表或回写子表
     *
     * @param subForm
     * @param employee
     * @return com.zalmevel.common.form.metadata.Form
     */
    @Deprecated
    Form saveFormTable(FormTable subForm, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 保存表或回写子表
     *
     * @param subForm
     * @param params
     * @param employee
     * @return com.zalmevel.common.form.metadata.Form
     */
    Form saveFormTable(FormTable subForm, Map<String, Object> params, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 保存子表（包括保存、转换、另存为）
     *
     * @param saveDto
     * @param employee
     * @return java.util.Map<java.lang.String,java.lang.Object>
     */
    Map<String, Object> saveFormTable(FormTableSaveDto saveDto, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 批量更新表
     *
     * @param subForm
     * @param form
     * @param employee
     * @return void
     */
    void batchUpdateFormTable(List<FormTable> subForm, Form form, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 批量更新表
     *
     * @param subForm
     * @param form
     * @param params
     * @param employee
     * @return void
     */
    void batchUpdateFormTable(List<FormTable> subForm, Form form, Map<String, Object> params, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 删除表或子表
     *
     * @param formTableIds
     * @param employee
     * @return void
     */
    @Deprecated
    void deleteFormTable(List<Long> formTableIds, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 删除错误表单
     *
     * @param formTable
     * @param employee
     * @return void
     */
    void deleteFormTable(FormTableSaveDto formTable, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 获取表单字段控件列表
     *
     * @param fieldParam
     * @param employee
     * @return java.util.List<com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity>
     */
    List<ComponentEntity> getFormComponentFields(FormFieldParam fieldParam, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 获取表单字段与布局属性
     *
     * @param formId
     * @param employee
     * @param tips
     * @return java.util.Map<java.lang.String,java.lang.String>
     */
    Map<String, String> listFieldAndLayoutPropByFormId(Long formId, SimpleEmployee employee, Map<String, Object> tips);

    /**
     * 功能描述: <br>
     * 记录字段管理日志
     */
    void saveFieldManageLog(FormTableField tableField, SimpleEmployee user, String menuKey, String tableName, String tabKey, String oldValue, String newValue, FormFieldDto dto, String remark, String imgUrl, Map<String, List<FieldOptionDto>> changedFieldsOptionMap);


    /**
     * 功能描述: <br>
     * 用于表单增加共享数据
     *
     * @param formFieldSearchEntity
     * @param employee
     * @return com.zalmevel.common.component.form.WeaForm
     */
    WeaForm getEmployeeSharePermissionData(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee employee);

}
