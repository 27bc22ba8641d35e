package com.zalmevel.common.form.metadata;

import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

/**
 * The stored-form operations every form service offers (the form module's FormService extends
 * it), with the in-process cache of the few form facts that are read on every request.
 */
public interface FormBaseService {

    Form getById(Long id);

    /** The form by id; the employee names the tenant of the request. */
    default Form getById(Long id, SimpleEmployee employee) {
        return getById(id);
    }

    Form create(Form form);

    void save(Form form);

    void update(Form form);

    void update(Form form, Date expectedLastModified);

    void delete(Long id);

    void batchInsert(List<Form> forms, SimpleEmployee employee);

    void batchUpdate(List<Form> forms, SimpleEmployee employee);

    /**
     * The form's id, tenant, module, operator and table facts, kept in the process
     * (FormBaseServiceImpl.LOCAL_CACHE_MAP, key form_&lt;id&gt;_&lt;tenant&gt;) after the first read; the
     * form-cache messages drop the entries of a form. Null for an unknown form.
     */
    default FormLocalDto getByIdCache(Long formId, SimpleEmployee employee) {
        if (formId == null) {
            return null;
        }
        String key = "form_" + formId + "_" + (employee == null ? "" : employee.getTenantKey());
        Object cached = FormBaseServiceImpl.LOCAL_CACHE_MAP.get(key);
        if (cached instanceof FormLocalDto) {
            return (FormLocalDto) cached;
        }
        FormLocalDto dto = FormLocalDto.convertToDto(getById(formId, employee));
        if (dto != null) {
            FormBaseServiceImpl.LOCAL_CACHE_MAP.put(key, dto);
        }
        return dto;
    }
}
