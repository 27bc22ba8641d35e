// Stands in for the e-builder's system variables (outside code): ${userId}, ${tenantKey}, ${currentDate}, ${currentTime} and ${currentDateTime} in a text are replaced by the user's, the tenant's and this moment's values; other text is kept.
package com.zalmevel.ebuilder.common.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class SystemVariableUtil {

    public static String replace(String text, Long userId, String tenantKey) {
        if (text == null) {
            return null;
        }
        LocalDateTime now = LocalDateTime.now();
        return text.replace("${userId}", userId == null ? "" : String.valueOf(userId))
                .replace("${tenantKey}", tenantKey == null ? "" : tenantKey)
                .replace("${currentDateTime}", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .replace("${currentDate}", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")))
                .replace("${currentTime}", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
    }
}
