// Stands in for com.zalmevel.teams.security.session.TeamsSession of the suite (outside code).
package com.zalmevel.teams.security.session;

import java.io.Serializable;

import lombok.Data;

@Data
public class TeamsSession implements Serializable {

    private static final long serialVersionUID = 1L;
}
