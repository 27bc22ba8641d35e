/*
 * Fetches the multi-version layouts of one form that relate to a single field, and wraps them in a
 * result. A request without a field id is rejected. Otherwise a search entity is built from the
 * form id and a one-element field id list, and is passed together with the caller to
 * FormLayoutMultipleService. The returned list goes unchanged into a FormFieldRelateLayoutDto.
 */
package com.zalmevel.common.form.layout.field.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.layout.component.FormFieldRelateLayoutDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.field.FormFieldRelateLayoutService;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleQueryParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class FormFieldRelateLayoutServiceImpl implements FormFieldRelateLayoutService {

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Override
    public WeaResult<FormFieldRelateLayoutDto> getFieldRelateLayouts(FormLayoutMultipleQueryParam param, SimpleEmployee employee) {
        //参数校验
        if (param.getFieldId() == null) {
            // The method returns here before any query runs. The form id is not checked, so a null
            // form id reaches the builder as it is.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(271537, "查询字段不能为空"), true);
        }

        //查询多版本布局
        FormLayoutMultipleSearchEntity multipleSearchEntity = new FormLayoutMultipleSearchEntity.Builder()
                .formId(param.getFormId())
                .fieldIds(Collections.singletonList(param.getFieldId()))
                .build();
        // The list the service returns is stored as is, with no filtering or sorting, whether or
        // not it is empty.
        List<FormLayoutMultipleDto> formLayouts = formLayoutMultipleService.listByEntity(multipleSearchEntity, employee);

        //构建返回值
        FormFieldRelateLayoutDto dto = new FormFieldRelateLayoutDto();
        dto.setFormLayouts(formLayouts);
        return WeaResult.success(dto);
    }
}
