// Stands in for the suite platform's account state of a user (the stored status names).
package com.zalmevel.teams.api.user;

public enum UserStatus {
    normal, unavailable, invited, unactive
}
