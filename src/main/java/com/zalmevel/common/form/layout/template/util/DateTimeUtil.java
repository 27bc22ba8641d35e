package com.zalmevel.common.form.layout.template.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Date-time text of the layout templates (names of imported templates, upload times).
 */
public final class DateTimeUtil {

    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DateTimeUtil() {
    }

    /** "yyyy-MM-dd HH:mm:ss"; "" for null. */
    public static String format(LocalDateTime time) {
        return time == null ? "" : FORMATTER.format(time);
    }
}
