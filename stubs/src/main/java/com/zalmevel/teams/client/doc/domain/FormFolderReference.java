// Stands in for com.zalmevel.teams.client.doc.domain.FormFolderReference of the suite (outside code).
package com.zalmevel.teams.client.doc.domain;


import java.io.Serializable;

import lombok.Data;

@Data
public class FormFolderReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formFieldDatabaseName;

    private String formFieldName;

    private String formName;

    private String module;
}
