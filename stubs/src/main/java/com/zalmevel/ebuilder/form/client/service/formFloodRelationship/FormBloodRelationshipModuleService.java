// Stands in for com.zalmevel.ebuilder.form.client.service.formFloodRelationship.FormBloodRelationshipModuleService of the suite (outside code).
package com.zalmevel.ebuilder.form.client.service.formFloodRelationship;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;

public interface FormBloodRelationshipModuleService {

    default List<FormBloodRelationship> getFormBloodRelationship(FormBloodRelationshipParam formBloodRelationshipParam, SimpleEmployee currentEmployee) {
        return null;
    }

    default List<FormBloodRelationship> getInputFormBloodRelationship(FormBloodRelationshipParam formBloodRelationshipParam, SimpleEmployee currentEmployee) {
        return null;
    }

    default List<FormBloodRelationship> getOutputFormBloodRelationship(FormBloodRelationshipParam formBloodRelationshipParam, SimpleEmployee currentEmployee) {
        return null;
    }
}
