package com.zalmevel.common.security.reflect.base;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide settings of the security core, shared by every SecurityCore: the rule map, the
 * address of the rule service, the web root and the certificate moduli. It lives outside the
 * parent-last class loader (see ParentLastClassLoader), so classes loaded there see the same data.
 */
public class BaseConfigData {

    protected static Map rules;

    protected static String URL;

    protected static int fileMonitorTime;

    protected static String companyname;

    protected static String ecDetailVersion;

    protected static boolean isAutoUpdateRules;

    protected static boolean autoRemind;

    protected static List<String> modulus = new CopyOnWriteArrayList<String>();

    private static String rootPath = "";

    /**
     * The web root with a closing slash, or "" when none was set.
     */
    public static String getRootPath() {
        return rootPath;
    }

    public static void setRootPath(String rootPath) {
        BaseConfigData.rootPath = rootPath;
    }
}
