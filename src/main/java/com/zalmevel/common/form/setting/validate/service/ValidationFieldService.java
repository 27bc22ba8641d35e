/*
 * Declares lookups of the field entries that belong to logic validation rules, on top of the
 * MyBatis-Plus IService CRUD for ValidationField.
 */
package com.zalmevel.common.form.setting.validate.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.searchentity.FormDataValidationEntity;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface ValidationFieldService extends IService<ValidationField> {

    /**
     * 查询字段信息列表
     *
     * @param ids         逻辑校验规则id
     * @param currentUser 当前用户
     * @return {@link List< ValidationField>}
     */
    List<ValidationField> listValidationFields(List<Long> ids, SimpleEmployee currentUser);

    /**
     * Selects by a FormDataValidationEntity condition instead of rule ids, and is scoped by the
     * current user.
     */
    List<ValidationField> listValidationByCondition(FormDataValidationEntity condition, SimpleEmployee currentUser);
}
