// Stands in for the suite framework's security string helpers: commons-lang3 StringUtils (isBlank, isNotBlank, equals, ...).
package com.zalmevel.teams.security;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
