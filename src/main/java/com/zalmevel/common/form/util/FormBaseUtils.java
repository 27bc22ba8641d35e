/*
 * Gives null-tolerant conversions: null2String maps null to the empty string and other objects to
 * toString, the getLongValue forms parse a long and fall back to a default instead of throwing,
 * and getSimpleEmployee copies only id, tenant key and user id into a new SimpleEmployee.
 */
package com.zalmevel.common.form.util;

import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 表单业务通用基础方法
 */

public class FormBaseUtils
{

   

    public static String null2String(Object s) { return s == null ? "" : s.toString(); }

    public static long getLongValue(Object str)
    {
        
        return getLongValue(null2String(str), -1);
    }

    public static long getLongValue(String str)
    {
    	return getLongValue(str, -1);
    }

    public static long getLongValue(String str, long defaultValue)
    {
        long re = defaultValue;
        try
        {
        	// Null, empty, "12a" or a number past the long range all give defaultValue; the
        	// one-argument forms use -1, which a real "-1" also returns.
        	re = Long.parseLong(str);
		}
		catch (Exception e) {
		}
        return re;
    }

    public static SimpleEmployee getSimpleEmployee(SimpleEmployee employee)
    {
        if(employee == null)
        {
            return null;
        }
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setId(employee.getId());
        simpleEmployee.setTenantKey(employee.getTenantKey());
        simpleEmployee.setUserId(employee.getUserId());
        return simpleEmployee;
    }
}
