// Stands in for the suite's signed-in user (its sign-in service is a separate host).
package com.zalmevel.teams.security.user;

public class User {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
