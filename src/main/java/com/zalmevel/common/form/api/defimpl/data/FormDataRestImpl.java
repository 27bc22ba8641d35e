/*
 * Implements FormDataRest as a Spring service bean in which every method, whether it creates,
 * saves, reads or looks up form data, returns null without reading its arguments. It keeps no
 * state and needs no call order. A caller gets null for DTOs, lists, maps and ids alike, and must
 * handle that rather than expect an empty list or a thrown error. Overloads of the same operation
 * that take FormUser or SimpleEmployee behave the same here.
 */
package com.zalmevel.common.form.api.defimpl.data;

import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.FormDataSimpleParam;
import com.zalmevel.common.form.param.FormObjectParam;
import com.zalmevel.common.form.param.table.FormDataDetailParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class FormDataRestImpl implements FormDataRest {
    /**
     * Neither the DTO nor the FormUser is dereferenced, so null arguments cause no
     * NullPointerException and the result is still null.
     */
    @Override
    public FormDataDto createFormData(FormDataDto formDataDto, FormUser formUser) {
        return null;
    }

    @Override
    public FormDataDto saveFormData(FormDataDto formDataDto, FormUser formUser) {
        return null;
    }

    @Override
    public FormDataDto saveSubFormData(FormDataDto formDataDto, Long subFormId, FormUser formUser) {
        return null;
    }

    @Override
    public FormDataDto saveFieldData(FormDataDto formDataDto, FormUser formUser) {
        return null;
    }

    /**
     * Batch saves return null rather than a list, even for an empty input list, so a caller that
     * iterates the result must check for null first.
     */
    @Override
    public List<FormDataDto> saveFormDatas(List<FormDataDto> formDataDtos, FormUser formUser) {
        return null;
    }

    /**
     * The SimpleEmployee overload of createFormData returns null, just as the FormUser form does,
     * so switching between the two identity types does not change the result.
     */
    @Override
    public FormDataDto createFormData(FormDataDto formDataDto, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormDataDto saveFormData(FormDataDto formDataDto, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormDataDto saveSubFormData(FormDataDto formDataDto, Long subFormId, SimpleEmployee user) {
        return null;
    }

    @Override
    public FormDataDto saveFieldData(FormDataDto formDataDto, SimpleEmployee employee) {
        return null;
    }

    /**
     * Returns null just as saveFieldData does, so the two cannot be told apart in this bean
     * whatever the DTO holds.
     */
    @Override
    public FormDataDto saveFieldDataHasNoCoverMap(FormDataDto formDataDto, SimpleEmployee employee) {
        return null;
    }


    /**
     * Single-record reads return null for any id, including one that exists, so null here does not
     * mean the record was not found.
     */
    @Override
    public FormData getFormdataAndLayoutById(Long dataId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormData getFormdataAndLayoutById(Long formId, Long dataId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormData getFullFormData(Long formId, Long formDataId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormData getFullFormData(Long formDataId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormData getFullFormData(FormDataSimpleParam param, SimpleEmployee employee) {
        return null;
    }

    /**
     * Creating from a form id or from a layout version gives null either way, and the isSave flag
     * has no effect on the result.
     */
    @Override
    public FormData createFormData(Long formId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormData createFormData(FormLayoutVersion layout, boolean isSave, SimpleEmployee employee) {
        return null;
    }

    /**
     * None of fieldIds, sources, sourceId or isRelate is read, and the FormData passed in is
     * neither returned nor changed.
     */
    @Override
    public FormData saveFieldData(FormData formData, List<Long> fieldIds, String sources, Long sourceId, boolean isRelate,
            SimpleEmployee user) {
        return null;
    }

    /**
     * Detail lookups return null rather than an empty list for any fieldId and dataIndex,
     * including null ones.
     */
    @Override
    public List<FormDataDetail> getFormDataDetailByFieldId(FormData formData, Long fieldId, Long dataIndex) {
        return null;
    }

    @Override
    public List<FormDataDetail> getFormDataDetailByFieldId(List<FormDataDetail> formDataDetails, Long fieldId,
            Long dataIndex) {
        return null;
    }

    @Override
    public List<Map<String, String>> getMaxSubFormIndex(Long formId, Long formDataId, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<Map<String, String>> getMaxSubFormIndex(Long formDataId, SimpleEmployee user) {
        return null;
    }

    @Override
    public List<FormDataDto> saveFormDatas(List<FormDataDto> formDataDtos, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormDataDto> saveFormDatas(FormDataDtoParam param, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormDataDto> saveFieldDatas(FormDataDtoParam param, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormDataDto saveFormDataByRowIds(FormDataDto formDataDto, SimpleEmployee employee) {
        return null;
    }

    @Override
    public FormDataDto saveFormDataByContent(FormDataDto dataDtos, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormDataDto> saveFormDatasByCondition(FormDataDtoParam param, SimpleEmployee employee) {
        return null;
    }

    /**
     * Id lookups return a null Long, so unboxing it into a primitive long at the caller would
     * throw NullPointerException.
     */
    @Override
    public Long getObjectIdByFormData(Long dataId, SimpleEmployee employee) {
        return null;
    }

    @Override
    public Long getObjectIdByFormObjectParam(FormObjectParam formObjectPara, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormDataDetail> getFormDataDetailsByFormDataDetailParam(FormDataDetailParam param,
            SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormDataDto> getFormDataByIds(Long formId, List<Long> dataIds, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<FormDataDto> listBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee) {
        return null;
    }
}
