// Stands in for com.zalmevel.ebuilder.form.client.service.formFloodRelationship.FormBloodRelationshipEnum of the suite (outside code).
package com.zalmevel.ebuilder.form.client.service.formFloodRelationship;


public enum FormBloodRelationshipEnum {
    fdLinkage
}
