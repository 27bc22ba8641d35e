/*
 * Serves the data-relate config requests by checking the required param fields and then handing
 * the work to FormDataRelateConfigService. A missing field returns a failed WeaResult carrying the
 * localized label 289253, so the config service is never called. Each write path (save, delete,
 * batchDelete) then calls formService.deleteFormCache for the form, so the write always happens
 * before the cache is dropped. Write paths return success with a freshly constructed, unfilled
 * DTO. Only list fills the DTO.
 */
package com.zalmevel.common.form.relate.mvc.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.relate.FormDataRelateAttrDto;
import com.zalmevel.common.form.dto.relate.FormDataRelateDto;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.param.FormDataRelateAttrParam;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.mvc.FormDataRelateService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("formDataRelateService")
public class FormDataRelateServiceImpl implements FormDataRelateService {

    /**
     * Used only to drop a form's cache after a write.
     */
    @Resource
    private FormService formService;
    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;


    @Override
    public WeaResult<FormDataRelateAttrDto> list(FormDataRelateAttrParam param, SimpleEmployee employee) {
        FormDataRelateAttrDto result = new FormDataRelateAttrDto();
        Long formId = param.getFormId();
        Long relateFieldId = param.getRelateFieldId();
        // Both ids are required, so a request without relateFieldId fails before any lookup.
        if (formId == null || relateFieldId == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(289253L, "参数传递异常"), true);
        }

        List<FormDataRelateConfig> configs = formDataRelateConfigService.listByRelateFieldId(formId, relateFieldId, employee);
        // With no configs found the default DTO is returned, still as success, so callers get
        // success with no formId or configs rather than a failure.
        if (CollectionUtils.isNotEmpty(configs)) {
            result = new FormDataRelateAttrDto.Builder().formId(formId).configs(FormDataRelateDto.convertToDtoList(configs)).build();
        }
        return WeaResult.success(result);
    }


    @Override
    public WeaResult<FormDataRelateAttrDto> save(FormDataRelateAttrParam param, SimpleEmployee employee) {
        FormDataRelateAttrDto result = new FormDataRelateAttrDto();
        Long formId = param.getFormId();
        List<FormDataRelateDto> configs = param.getConfigs();
        List<Long> deleteIds = param.getDeleteIds();
        // formId is required, plus at least one of configs or deleteIds, e.g. configs empty and
        // deleteIds [5] passes and only deletes.
        if (formId == null || (CollectionUtils.isEmpty(configs) && CollectionUtils.isEmpty(deleteIds))) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(289253L, "参数传递异常"), true);
        }
        // Saves run before deletes within one call, each step skipped when its list is empty.
        if (CollectionUtils.isNotEmpty(configs)) {
            // Configs arrive as DTOs and are converted to entities before the batch save against
            // formId.
            formDataRelateConfigService.batchSaveConfig(formId, FormDataRelateDto.convertToEntityList(configs), employee);
        }
        if (CollectionUtils.isNotEmpty(deleteIds)) {
            formDataRelateConfigService.batchDelete(deleteIds, employee);
        }
        // Runs after both writes, so the cache is cleared once per call whichever steps ran.
        formService.deleteFormCache(formId, employee);
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<FormDataRelateAttrDto> delete(FormDataRelateAttrParam param, SimpleEmployee employee) {
        FormDataRelateAttrDto result = new FormDataRelateAttrDto();
        Long formId = param.getFormId();
        Long deleteId = param.getDeleteId();
        if (formId == null || deleteId == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(289253L, "参数传递异常"), true);
        }
        // A single delete reuses the batch path by wrapping the id in a one-element list.
        formDataRelateConfigService.batchDelete(Collections.singletonList(deleteId), employee);
        formService.deleteFormCache(formId, employee);
        return WeaResult.success(result);
    }


    @Override
    public WeaResult<FormDataRelateAttrDto> batchDelete(FormDataRelateAttrParam param, SimpleEmployee employee) {
        FormDataRelateAttrDto result = new FormDataRelateAttrDto();
        Long formId = param.getFormId();
        List<Long> deleteIds = param.getDeleteIds();
        // Unlike save, an empty deleteIds list fails here.
        if (formId == null || CollectionUtils.isEmpty(deleteIds)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(289253L, "参数传递异常"), true);
        }
        // formId is not passed to the delete; it is used only for the check above and the cache
        // eviction below.
        formDataRelateConfigService.batchDelete(deleteIds, employee);
        formService.deleteFormCache(formId, employee);
        return WeaResult.success(result);
    }

}
