// Stands in for com.zalmevel.teams.api.user.SimpleUser (outside code of the suite).
package com.zalmevel.teams.api.user;

public class SimpleUser {
}
