package com.zalmevel.common.elog.util;

/**
 * The log queries' conversions of stored rows (those of ElogSwitchUtil), with the module names of
 * the papi lists.
 */
public class ElogSeviceSwitchUtils extends ElogSwitchUtil {

    /** The shown name of a module code on a papi list: its label in the current language. */
    public static String getModuleNamePapi(String module) {
        return getModuleName(module);
    }
}
