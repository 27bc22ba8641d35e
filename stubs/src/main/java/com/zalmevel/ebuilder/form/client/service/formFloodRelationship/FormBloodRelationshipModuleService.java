// Stands in for com.zalmevel.ebuilder.form.client.service.formFloodRelationship.FormBloodRelationshipModuleService of the suite (outside code).
package com.zalmevel.ebuilder.form.client.service.formFloodRelationship;

public interface FormBloodRelationshipModuleService {
}
