// Stands in for com.zalmevel.teams.client.doc.domain.Document of the suite (outside code).
package com.zalmevel.teams.client.doc.domain;


import java.io.Serializable;

import lombok.Data;

@Data
public class Document implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formData;

    private Long id;
}
