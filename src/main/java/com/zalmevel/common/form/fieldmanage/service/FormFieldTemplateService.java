package com.zalmevel.common.form.fieldmanage.service;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.table.TableFieldDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.field.FormFieldTemplate;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.stat.column.FormColumn;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 功能描述: <br>
 * 字段模板相关服务接口
 */
public interface FormFieldTemplateService extends BaseDefaultInterface {

    /**
     * 功能描述: <br>
     * 分页查询字段模板
     * 其中参数包含：字段名称(name)，字段类型(fieldType)，适用流程(categoryNameLike)
     * @param searchEntity
     * @param page
     * @param employee
     * @return com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.dto.field.table.TableFieldDto>
     */
    Page<TableFieldDto> listFieldTemplateByPage(FormFieldSearchEntity searchEntity, Page<TableFieldDto> page, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 分页查询字段模板
     * 其中参数包含：字段名称(name)，字段类型(fieldType)，适用流程(categoryNameLike)
     *
     * @param searchEntity
     * @param page
     * @param employee
     * @return com.zalmevel.teams.core.orm.mybatis.Page<com.alibaba.fastjson.JSONObject>
     */
    Page<JSONObject> listFieldTemplateObjByPage(FormFieldSearchEntity searchEntity, Page<JSONObject> page, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 设置模板字段可用状态
     *
     * @param fieldTemplateId
     * @param isEnabled
     * @param employee
     * @return void
     */
    void setFieldTemplateEnable(Long fieldTemplateId, boolean isEnabled, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 保存字段到模板
     *
     * @param fieldId
     * @param params
     * @param employee
     * @return com.zalmevel.common.form.metadata.field.FormFieldTemplate
     */
    FormFieldTemplate saveFieldTemplate(String fieldId, Map<String, Object> params, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 保存字段到模板
     *
     * @param fieldId
     * @param employee
     * @return com.zalmevel.common.form.metadata.field.FormFieldTemplate
     */
    FormFieldTemplate saveFieldTemplate(String fieldId, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 批量删除字段模板
     *
     * @param fieldTemplateIds
     * @param employee
     * @return void
     */
    void batchDeleteFieldTemplate(List<Long> fieldTemplateIds, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 获取字段模板下拉列表
     *
     * @param param
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.metadata.field.FormFieldTemplate>
     */
    List<FormFieldTemplate> listAllFieldTemplateConfigs(FieldManageParam param, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 校验模板中dataKey是否重复
     *
     * @param dataKey
     * @param templateId
     * @param layoutId
     * @param employee
     * @param tableFieldDto
     * @return java.util.Map<java.lang.String,java.lang.Object>
     */
    Map<String, Object> checkDataKey(String dataKey, Long templateId, Long layoutId, SimpleEmployee employee, FormFieldDto tableFieldDto);



    /**
     * 功能描述: <br>
     * 根据id获取模板字段信息
     *
     * @param formFieldTemplate
     * @param employee
     * @return com.zalmevel.common.form.metadata.field.FormFieldTemplate
     */
    FormFieldTemplate getFieldTemplate(FormFieldTemplate formFieldTemplate, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 获取模板字段信息json
     * @param formFieldTemplate
     * @param otherParams
     * @param employee
     * @return com.alibaba.fastjson.JSONObject
     */
    JSONObject getFieldTemplateJson(FormFieldTemplate formFieldTemplate, Map<String, Object> otherParams, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 保存字段到数据录入模板
     * @param fieldTemplateIds
     * @param employee
     * @return void
     */
    void batchSaveFieldTemplate(List<String> fieldTemplateIds, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     * 查询字段模板定制查看列
     * @param param
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.stat.column.FormColumn>
     */
    List<FormColumn> listFieldTemplateCustomColumn(FormColumn param, SimpleEmployee employee);

    /**
     * 功能描述: <br>
     * 查询字段模板定制查看列
     * @param param
     * @param primaryColumnOnly
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.stat.column.FormColumn>
     */
    List<FormColumn> listFieldTemplateCustomColumn(FormColumn param, Boolean primaryColumnOnly, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     *保存表单数据录入定制查看列
     * @param param
     * @param employee
     * @return com.zalmevel.common.form.stat.column.FormColumn
     */
    FormColumn saveFieldTemplateCustomColumn(FormColumn param, SimpleEmployee employee);


    /**
     * 功能描述: <br>
     *保存字段模板定制字段
     * @param params
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.stat.column.FormColumn>
     */
    List<FormColumn> batchSaveFieldTemplateCustomColumns(List<FormColumn> params, SimpleEmployee employee);

}
