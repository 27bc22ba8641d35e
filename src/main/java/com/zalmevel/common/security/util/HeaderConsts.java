/*
 * Holds the string keys httponly, secure and sameSite as shared constants.
 */
package com.zalmevel.common.security.util;

public class HeaderConsts {
	public static final String HTTPONLY = "httponly";
	public static final String SECURE = "secure";
	public static final String SAME_SITE = "sameSite";
}
