// Stands in for com.zalmevel.teams.domain.app.SimpleAppModule of the suite (outside code).
package com.zalmevel.teams.domain.app;


import com.zalmevel.teams.domain.AppModuleType;

import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleAppModule implements Serializable {

    private static final long serialVersionUID = 1L;

    private AppModuleType module;

    private Long moduleId;
}
