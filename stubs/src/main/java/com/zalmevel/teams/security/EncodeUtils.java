// Stands in for com.zalmevel.teams.security.EncodeUtils (outside code of the suite).
package com.zalmevel.teams.security;

public class EncodeUtils {
}
