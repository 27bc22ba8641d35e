/*
 * Implements the field-change checks as a Spring bean that lets almost every change through. Every
 * method except checkFieldType builds a new FormFieldCheckRewriteResultDto, sets its status to
 * true and returns it without reading the parameter map or the employee. checkFieldType passes its
 * arguments to the injected FormDisplayFormatConfigService and returns the DTO that service puts
 * under the "checkResult" key. needCheckErrorResult returns false. Each call gets its own result
 * object and no method writes to a field, so calls can come in any order.
 */
package com.zalmevel.common.form.fieldmanage.check.impl;

import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckRewriteService;
import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfigService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the explicit bean name formFieldCheckRewriteService, so lookups by that name
 * find this class. Changing the name changes what those lookups resolve to.
 */
@Service("formFieldCheckRewriteService")
public class FormFieldCheckRewriteServiceImpl implements FormFieldCheckRewriteService {

    /**
     * Only checkFieldType reads this field. It is filled by Spring injection, so if the class is
     * built with new outside Spring it stays null and checkFieldType throws NullPointerException.
     */
    @Autowired
    private FormDisplayFormatConfigService formDisplayFormatConfigService;
    @Override
    public Boolean needCheckErrorResult() {
        // A constant that does not depend on any input or state.
        return false;
    }

    @Override
    public FormFieldCheckRewriteResultDto checkColumnType(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        // A new DTO is built per call, so a caller that changes the returned object does not
        // affect later results.
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        // Only status is set; all other DTO properties stay as the constructor leaves them.
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Length changes pass whatever param holds.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldLen(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Option-template changes pass; no option data is looked at.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldOptionTemplate(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Deleting a field passes here without any check of deletion conditions.
     */
    @Override
    public FormFieldCheckRewriteResultDto deleteField(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * The only check here with real logic, and all of it is delegated: param and simpleEmployee
     * are passed on unchanged.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldType(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        // 由显示格式配置服务校验，结果放在 "checkResult" 中
        Map<String, Object> checkResult = formDisplayFormatConfigService.checkFieldType(param, simpleEmployee);
        // If the service's map has no "checkResult" entry, null is returned to the caller. An
        // entry of another type makes the cast throw ClassCastException.
        FormFieldCheckRewriteResultDto  formFieldCheckRewriteResultDto = (FormFieldCheckRewriteResultDto)checkResult.get("checkResult");
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Single-line text changes pass unconditionally.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldSingle(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Max/min range changes pass, whatever range settings param holds.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFeidlMaxMin(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Date format changes pass without reading the format.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkDateTimeFormat(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Scale settings for numbers pass unconditionally.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldScale(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Deleting a table passes; nothing is queried.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkTableDelete(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Changes to the employee field's aggregation pass unconditionally.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldEmployeeAggregationChange(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Data-source key changes pass; the old and new keys are never compared.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldDataKeyChange(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Browser type changes pass unconditionally.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldBrowserTypeChange(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Option source changes pass unconditionally.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldOptionKeyChange(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * The ebuilder format check passes unconditionally.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldEbuilderFormat(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Reports the country address key as unique without looking at any other field.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkSourceCountryUnique(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }

    /**
     * Column-name changes pass, because nothing is queried to see whether the column is in use.
     */
    @Override
    public FormFieldCheckRewriteResultDto checkFieldColumnNameChange(Map<String, Object> param, SimpleEmployee simpleEmployee) {
        FormFieldCheckRewriteResultDto formFieldCheckRewriteResultDto = new FormFieldCheckRewriteResultDto();
        formFieldCheckRewriteResultDto.setStatus(true);
        return formFieldCheckRewriteResultDto;
    }
}
