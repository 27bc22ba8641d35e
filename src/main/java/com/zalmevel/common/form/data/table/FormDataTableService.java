/*
 * Service contract for keeping per-form physical stat tables in step with a form's fields,
 * bulk-initialising them for busy forms, and copying or removing data rows in them.
 */
package com.zalmevel.common.form.data.table;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormDataTableService {

    public void syncFormDataTable(Long formId, String tenantKey, boolean checkStatus, SimpleEmployee employee);

    List<Long> initStatFormData(SimpleEmployee employee);

    void insertFormDataSata(String table, Long formId, List<FormField> formFields, List<Long> formDataIds, String tenantKey);

    void deleteFormDataSata(String table, List<Long> formDataIds, String tenantKey);
}
