package com.zalmevel.common.hrm.util;

/**
 * The short name shown on an avatar that has no picture.
 */
public class AvatarNameUtil {

    private AvatarNameUtil() {
    }

    /**
     * A name of up to two characters stays as it is; a name holding Chinese characters gives its
     * last two characters; any other name gives the upper-case first letters of its first two words.
     * Null or blank gives "".
     */
    public static String subAvatarName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String trimmed = name.trim();
        if (trimmed.codePointCount(0, trimmed.length()) <= 2) {
            return trimmed;
        }
        if (trimmed.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)) {
            int start = trimmed.offsetByCodePoints(trimmed.length(), -2);
            return trimmed.substring(start);
        }
        StringBuilder initials = new StringBuilder();
        for (String word : trimmed.split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials.appendCodePoint(Character.toUpperCase(word.codePointAt(0)));
            }
        }
        return initials.toString();
    }
}
