/*
 * Tells whether an employee has a given sanyuantype by reading the employee's cached
 * HrmEmployeeComInfo and comparing that field with a fixed string. The three checks share the same
 * steps and differ only in the string they compare: "systemAdmin", "secAdmin" or "secAuditor".
 */
package com.zalmevel.common.authority.service;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.util.Util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SanYuanManager {
    @Autowired
    public ComInfoCache comInfoCache;
    public boolean isSanyuanSystemAdmin(long empid) {
        boolean isSanyuanSystemAdmin = false;
        // An employee missing from the cache yields false. A null sanyuantype goes through
        // Util.null2String, so equals is never called on null.
        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, empid);
        if (employeeComInfo != null) {
            isSanyuanSystemAdmin = Util.null2String(employeeComInfo.getSanyuantype()).equals("systemAdmin");
        }
        return isSanyuanSystemAdmin;
    }

    public boolean isSanyuanSecAdmin(long empid) {
        boolean isSanyuanSystemAdmin = false;
        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, empid);
        if (employeeComInfo != null) {
            // Matches only "secAdmin" exactly, and the comparison is case-sensitive.
            isSanyuanSystemAdmin = Util.null2String(employeeComInfo.getSanyuantype()).equals("secAdmin");
        }
        return isSanyuanSystemAdmin;
    }

    public boolean isSanyuanSecAuditor(long empid) {
        boolean isSanyuanSystemAdmin = false;
        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, empid);
        if (employeeComInfo != null) {
            // Same cache read and null handling as the two checks above, matching "secAuditor".
            isSanyuanSystemAdmin = Util.null2String(employeeComInfo.getSanyuantype()).equals("secAuditor");
        }
        return isSanyuanSystemAdmin;
    }
}
