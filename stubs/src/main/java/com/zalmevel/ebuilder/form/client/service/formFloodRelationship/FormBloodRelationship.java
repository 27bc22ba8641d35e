// Stands in for com.zalmevel.ebuilder.form.client.service.formFloodRelationship.FormBloodRelationship of the suite (outside code).
package com.zalmevel.ebuilder.form.client.service.formFloodRelationship;

import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class FormBloodRelationship implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<Object,Object> moduleData;

    private int dataRelationshipType;

    private Long id;

    private String name;

    private Long objId;

    private String objName;

    private FormBloodRelationshipEnum relationshipType;
}
