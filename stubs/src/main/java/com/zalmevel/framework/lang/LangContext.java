// Stands in for the suite framework's language of the current request (set by its sign-in filter).
package com.zalmevel.framework.lang;

public class LangContext {

    private static final ThreadLocal<String> LANG_TYPE = new ThreadLocal<>();

    private LangContext() {
    }

    /** The language type (such as "zh_CN") of the current thread, or null when none is set. */
    public static String getLangType() {
        return LANG_TYPE.get();
    }

    public static void setLangType(String langType) {
        if (langType == null) {
            LANG_TYPE.remove();
        } else {
            LANG_TYPE.set(langType);
        }
    }
}
