// Stands in for com.zalmevel.teams.formreport.remote.RemoteFormReportService of the suite (outside code).
package com.zalmevel.teams.formreport.remote;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteFormReportService {

    /** The fields of a new report form as given (the report service adds nothing here). */
    public List<FormField> buildNewFormFields(List<FormField> fields, Long formId, SimpleEmployee employee) {
        return fields;
    }
}
