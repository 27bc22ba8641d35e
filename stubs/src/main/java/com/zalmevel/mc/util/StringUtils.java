// Stands in for the suite's message-centre string helpers: commons-lang3 StringUtils (isBlank, ...).
package com.zalmevel.mc.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
