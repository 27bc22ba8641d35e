package com.zalmevel.common.form.fieldmanage.check;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

/**
 * Checks over form fields, field objects and sub-table objects. Each returns its outcome as a map
 * instead of a typed result DTO.
 */
public interface FormFieldCheckService extends BaseDefaultInterface {
    /**
     * 检查表单字段
     */
    Map<String, Object> checkFormFields(FormFieldCheckParam param, SimpleEmployee simpleEmployee);

    /**
     * 检查表单字段对象
     */
    Map<String, Object> checkFormFieldObjs(FormFieldCheckParam param, SimpleEmployee simpleEmployee);

    /**
     * 检查子表对象
     */
    Map<String, Object> checkSubFormTableObjs(FormFieldCheckParam param, SimpleEmployee simpleEmployee);
}
