/*
 * Declares remote HR helpers for form data, user info, import components and layout-filtered
 * fields. Every method is a default returning null. An implementing class may override any subset,
 * and callers must null-check the rest.
 */
package com.zalmevel.common.hrm.remote.hr;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.hr.SimpleUserInfo;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrapp.domain.HrUserInfoCondition;

import java.util.List;

public interface HrmRemoteHrCommonService {

    /**
     * The form ids come before the tenant key, the reverse of the argument order used by most
     * methods in this package.
     */
    default List<FormData> queryByFormIds( List<Long> formIds,String tenantKey) {
        return null;
    }

    default List<SimpleUserInfo> queryByCondition( HrUserInfoCondition condition) {
        return null;
    }


    default List<EditableComponent> listImportComponentByFormId( FormDataImportEntity entity,SimpleEmployee employee) {
        return null;
    }


    default List<FormField> listFormFieldFilterByLayoutMultiple( FormFieldSearchEntity entity, SimpleEmployee employee) {
        return null;
    }


    /**
     * Shares its name with a form service method but takes a top organisation id and no
     * ModuleSource, so the two are not interchangeable.
     */
    default Form queryFormByTenantKeyModuleAndTargetId(String tenantKey, Long topOrgId) {
        return null;
    }


}
