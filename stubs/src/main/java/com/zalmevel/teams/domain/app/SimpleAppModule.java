// Stands in for com.zalmevel.teams.domain.app.SimpleAppModule of the suite (outside code).
package com.zalmevel.teams.domain.app;


import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleAppModule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;

    private Long moduleId;
}
