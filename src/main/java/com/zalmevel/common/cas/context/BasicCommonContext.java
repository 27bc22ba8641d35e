package com.zalmevel.common.cas.context;

/**
 * The common request information that the sign-in hands on with each call (such as whether the
 * translation mode is on), kept for the current thread.
 */
public class BasicCommonContext {

    private static final ThreadLocal<BasicCommonInfo> INFO = new ThreadLocal<>();

    private BasicCommonContext() {
    }

    /** The information of the current thread, or null when none was set. */
    public static BasicCommonInfo getBasicCommonInfo() {
        return INFO.get();
    }

    public static void setBasicCommonInfo(BasicCommonInfo info) {
        if (info == null) {
            INFO.remove();
        } else {
            INFO.set(info);
        }
    }

    public static class BasicCommonInfo {

        /** "1" when the translation mode is on for the request. */
        private String enableTrans;

        public String getEnableTrans() {
            return enableTrans;
        }

        public void setEnableTrans(String enableTrans) {
            this.enableTrans = enableTrans;
        }
    }
}
