/*
 * Declares the service for logic validation rule configs on forms. It adds to the MyBatis-Plus
 * IService CRUD for FormDataValidate and to BaseDefaultInterface. It covers paging and listing
 * rules by form id, saving, batch deletion, uniqueness checks on form data and detail version
 * checks. Every method declared here takes the acting employee. The uniqueness checks return a
 * ValidationResult, the Excel variant returns FormDataDto rows, and the reminder variants return a
 * plain map.
 */
package com.zalmevel.common.form.setting.validate.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.param.FormDataRepeatCheckParam;
import com.zalmevel.common.form.setting.validate.dto.FormDataValidateDto;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.po.ValidationResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * 逻辑校验配置
 */
public interface FormDataValidateService extends IService<FormDataValidate>, BaseDefaultInterface {

    Page<FormDataValidate> pageFormDataValidate(Long formId, Page<FormDataValidate> page, SimpleEmployee currentEmployee);

    List<FormDataValidate> listFormDataValidates(Long formId, SimpleEmployee currentEmployee);

    List<FormDataValidateDto> listFormDataValidateDto(Long formId, SimpleEmployee currentEmployee);

    FormDataValidate save(FormDataValidate validate, SimpleEmployee loginUser);

    void batchDelete(List<Long> ids, SimpleEmployee currentEmployee);

    ValidationResult checkUnique(List<Long> ids, List<FormDataDetail> subFormArray, SimpleEmployee currentEmployee);

    ValidationResult checkDataUnique(List<Long> ids, Long dataId, @NotNull Long formId, @NotNull List<FormDataDetail> formDataDetails, SimpleEmployee currentEmployee);

    ValidationResult batchCheckDataUnique(FormDataRepeatCheckParam param, SimpleEmployee currentEmployee);

    List<FormDataDto> batchCheckDataUniqueForExcel(List<Long> fieldIds, List<Long> formIds, @NotNull Long dataId, @NotNull List<FormDataDto> formDataDetails, SimpleEmployee currentEmployee);

    /**
     * There are two overloads: this one takes the form id and the FormData list directly, and the
     * next one takes them bundled in a FormDataRepeatCheckParam.
     */
    Map<String, Object> batchCheckDataUniqueForRemind(Long formId, @NotNull List<FormData> data, SimpleEmployee currentEmployee);

    Map<String, Object> batchCheckDataUniqueForRemind(FormDataRepeatCheckParam param, SimpleEmployee currentEmployee);

    /**
     * This overload also takes an errors list of strings, while the two-argument form below does
     * not. Both wrap their ValidationResult in a WeaResult.
     */
    WeaResult<ValidationResult> checkDataDetailVersions(
        FormData currentData,
        List<String> errors,
        SimpleEmployee user);

    WeaResult<ValidationResult> checkDataDetailVersions(FormData currentData, SimpleEmployee user);

    /**
     * 返回未设置提交动作的校验规则配置
     *
     * @param formId formId
     * @param user   当前用户
     * @return {@link List<FormDataValidate>}
     */
    List<FormDataValidate> listConfigsByFormIdAndNoSubmission(Long formId, SimpleEmployee user);
}
