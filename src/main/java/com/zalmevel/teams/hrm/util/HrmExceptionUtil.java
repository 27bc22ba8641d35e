/*
 * Holds static helpers for logging an exception and for testing the "type" entry of an external
 * employee map against EmployeeExternalType names.
 */
package com.zalmevel.teams.hrm.util;

import com.zalmevel.common.hrm.entity.EmployeeExternalType;
import com.zalmevel.common.hrm.util.Util;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HrmExceptionUtil {
    protected static final Logger logger = LoggerFactory.getLogger(HrmExceptionUtil.class);

    /**
     * Logs the throwable at error level with an empty message, so the stack trace goes to the
     * SLF4J logger.
     */
    public static void printStackTrace(Throwable e) {
        logger.error("",e);
    }

    /**
     * A null map gives false. Otherwise the "type" value passes through Util.null2String and is
     * compared with the enum constant's name ignoring case, so a type of "CRM_CUSTOMER" matches
     * crm_customer.
     */
    public static boolean iscrm_customer(Map<String, Object> m) {
        if(m==null)return  false;
        if(EmployeeExternalType.crm_customer.name().equalsIgnoreCase(Util.null2String(m.get("type")))){
            return true;
        }
        return false;
    }
    /**
     * Same test as iscrm_customer, here against the otherTeams name.
     */
    public static boolean isOtherTeams(Map<String, Object> m) {
        if(m==null)return  false;
        if(EmployeeExternalType.otherTeams.name().equalsIgnoreCase(Util.null2String(m.get("type")))){
            return true;
        }
        return false;
    }

    /**
     * Same test again, against the wechat name; "WeChat" also matches because case is ignored.
     */
    public static boolean isWechat(Map<String, Object> m) {
        if(m==null)return  false;
        if(EmployeeExternalType.wechat.name().equalsIgnoreCase(Util.null2String(m.get("type")))){
            return true;
        }
        return false;
    }
}
