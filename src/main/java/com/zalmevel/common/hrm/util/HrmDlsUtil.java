/*
 * Decides whether an employee is excluded, but only for tenants in a fixed list of keys, using the
 * employee's cached security level.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HrmDlsUtil {


    @Autowired
    private ComInfoCache comInfoCache;


    public static List<String> dlsTenantKeyList = Arrays.asList("tl17qpaqg2", "tfog4w3b1k", "t7emfkqmmm", "teqjkfe40p", "t7akvdnf84", "t7uyc4bi20", "th5mfdbazy", "tjias8lks9");

    /**
     * tenantKey must not be null because it is lowercased; the result is true only for a listed
     * tenant when the employee is not cached or has a security level of zero or more.
     */
    public boolean excludeDls(String tenantKey, Long employeeId) {
        if (!dlsTenantKeyList.contains(tenantKey.toLowerCase())) {
            return false;
        }
        HrmEmployeeComInfo curEmp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
        if (curEmp != null && curEmp.getSec_level() < 0) {
            return false;
        }
        return true;
    }


}
