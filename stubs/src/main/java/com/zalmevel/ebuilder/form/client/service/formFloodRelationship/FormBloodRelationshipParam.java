// Stands in for com.zalmevel.ebuilder.form.client.service.formFloodRelationship.FormBloodRelationshipParam of the suite (outside code).
package com.zalmevel.ebuilder.form.client.service.formFloodRelationship;

import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class FormBloodRelationshipParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String apiModule;

    private List<Long> currentAppFormIds;

    private Long formId;

    private String module;

    private Long objId;

    private List<Object> subFormIds;
}
