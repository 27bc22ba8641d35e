/*
 * Declares the remote contract for reading personnel form metadata, field lists, form data and
 * custom field components. Most methods take a tenant key plus ids. The later lookups take a
 * search entity plus a SimpleEmployee as caller context instead. Only
 * getOnlyFormFieldListWithoutSys has a default body.
 */
package com.zalmevel.common.hrm.remote.form;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.hrm.dto.form.param.HrmFormDataParam;
import com.zalmevel.common.hrm.dto.form.result.HrmFormDataResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface HrmRemoteFormService {

    /**
     * 获取员工表单信息
     */
    Form getEmpForm(String tenantKey);

    /**
     * 获取指定模块下字段列表
     */
    List<FormField> getFormFieldList(String tenantKey, Long employeeId, FormFieldSearchEntity searchEntity);

    /**
     * 获取指定模块下 除去系统字段派生的字段列表
     */
    default List<FormField> getOnlyFormFieldListWithoutSys(String tenantKey, Long employeeId, FormFieldSearchEntity searchEntity){
        // The default returns null rather than an empty list. HrmRemoteFormServiceImpl does not
        // override this method, so callers going through that bean always get null here.
        return null;
    }



    /**
     *  查询表单数据
     */
    HrmFormDataResult getFromData(String tenantKey, Long employeeId, FormDataSearchEntity searchEntity, HrmFormDataParam param);

    /**
     * 获取员工自定义字段
     */
    List<EditableComponent> getEmployeeExtendList( String tenantKey, Long optId);


    /**
     * 获取部门自定义字段
     */
    List<EditableComponent> getDepartmentExtendList( String tenantKey, Long optId);


    /**
     * 获取分部自定义字段
     */
    List<EditableComponent> getSubcompanyExtendList(String tenantKey, Long optId);


    /**
     * 获取分部表单
     */
    Long getSubcompanyFormId(String tenantKey);


    /**
     * 获取部门表单
     */
    Long getDepartmentFormId(String tenantKey);


    /**
     * Looks up a single form by tenant, module source and target id. Unlike the other form
     * lookups, the module is passed explicitly.
     */
    Form queryFormByTenantKeyModuleAndTargetId(String tenantKey, ModuleSource module, Long targetId);

    /**
     * The field listing is driven entirely by the search entity, with the employee as caller
     * context and no separate tenant key argument.
     */
    List<FormField> listFormFieldBySearchEntity( FormFieldSearchEntity entity, SimpleEmployee employee);

    /**
     * Renders the content of one data detail for the given employee.
     */
    String getFormDataDetailContent( FormDataDetail dataDetail, SimpleEmployee employee);

    /**
     * Returns the form data records matched by the search entity, again with no separate tenant
     * key argument.
     */
    List<FormData> listFormDataBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee);

    /** The id of the personnel form of the target (the extension form of the module). */
    Long getFormIdByTargetId(String tenantKey, Long targetId);
}
