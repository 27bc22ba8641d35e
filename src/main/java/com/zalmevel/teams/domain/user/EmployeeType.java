package com.zalmevel.teams.domain.user;

/**
 * Kinds of employee: of the organisation (inside) or external (suppliers, customers).
 */
public enum EmployeeType {
    inside, external;

    public String getName() {
        return name();
    }
}
