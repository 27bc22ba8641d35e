// Stands in for the suite platform's sex of a user: the constant names are the stored values, getName the shown text.
package com.zalmevel.teams.api.user;

public enum Sex {
    male("男"), female("女");

    private final String name;

    Sex(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
