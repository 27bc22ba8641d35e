/*
 * Registers a Spring service implementing the form remote contract. Each method ignores its
 * arguments and returns null. getOnlyFormFieldListWithoutSys is not overridden and falls back to
 * the interface default, which also returns null. Code that injects this bean therefore receives
 * null for every form, field list, component list, id and content lookup, and must guard each
 * result before using it.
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

import org.springframework.stereotype.Service;

@Service
public class HrmRemoteFormServiceImpl implements HrmRemoteFormService {
    @Override
    public Form getEmpForm(String tenantKey) {
        // no-op
        return null;
    }

    /**
     * Returns null, not an empty list, so iterating the result without a check throws
     * NullPointerException.
     */
    @Override
    public List<FormField> getFormFieldList(String tenantKey, Long employeeId, FormFieldSearchEntity searchEntity) {
        // no-op
        return null;
    }

    @Override
    public HrmFormDataResult getFromData(String tenantKey, Long employeeId, FormDataSearchEntity searchEntity, HrmFormDataParam param) {
        // no-op
        return null;
    }

    /**
     * The same null result applies to the department and subcompany variants below.
     */
    @Override
    public List<EditableComponent> getEmployeeExtendList(String tenantKey, Long optId) {
        // no-op
        return null;
    }

    @Override
    public List<EditableComponent> getDepartmentExtendList(String tenantKey, Long optId) {
        // no-op
        return null;
    }

    @Override
    public List<EditableComponent> getSubcompanyExtendList(String tenantKey, Long optId) {
        // no-op
        return null;
    }

    /**
     * The form id comes back as a null Long. Unboxing it to a primitive long at a call site would
     * throw NullPointerException.
     */
    @Override
    public Long getSubcompanyFormId(String tenantKey) {
        // no-op
        return null;
    }

    @Override
    public Long getDepartmentFormId(String tenantKey) {
        // no-op
        return null;
    }

    @Override
    public Form queryFormByTenantKeyModuleAndTargetId(String tenantKey, ModuleSource module, Long targetId) {
        // no-op
        return null;
    }

    @Override
    public List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        // no-op
        return null;
    }

    /**
     * The content is null, not an empty string, so string operations on it need a check first.
     */
    @Override
    public String getFormDataDetailContent(FormDataDetail dataDetail, SimpleEmployee employee) {
        // no-op
        return null;
    }

    @Override
    public List<FormData> listFormDataBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee) {
        // no-op
        return null;
    }

    @Override
    public Long getFormIdByTargetId(String tenantKey, Long targetId) {
        // no-op
        return null;
    }
}
