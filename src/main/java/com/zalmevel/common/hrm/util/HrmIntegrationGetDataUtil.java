/*
 * Builds a key-to-value map from a department, position or employee entity for the integration
 * interface. Each method walks a list of requested field types and uses each type's name() as the
 * key. The value is whatever Util.getPropertyValue returns for the entity and that name. All three
 * methods repeat the same loop over their own type and entity.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDepartmentType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationEmployeeType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationPositionType;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.position.HrmPosition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述：人力资源集成接口：获取实体数据
 *
 */
public class HrmIntegrationGetDataUtil {
    public HrmIntegrationGetDataUtil() {
    }

    public static Map<String, Object> department2Map(List<HrmIntegrationDepartmentType> backlist, HrmDepartment department) {
        Map<String, Object> tmpMap = new HashMap();

        String tmpKey;
        // The put sits in the loop's update clause, so it runs after the body has set tmpKey,
        // giving one entry per list element. An empty list yields an empty map, a null list
        // throws, and repeated names collapse into one key.
        for(Iterator iterator = backlist.iterator(); iterator.hasNext(); tmpMap.put(tmpKey, Util.getPropertyValue(department, tmpKey))) {
            HrmIntegrationDepartmentType tmp = (HrmIntegrationDepartmentType)iterator.next();
            tmpKey = tmp.name();
        }

        return tmpMap;
    }

    public static Map<String, Object> positon2Map(List<HrmIntegrationPositionType> backlist, HrmPosition position) {
        Map<String, Object> tmpMap = new HashMap();

        String tmpKey;
        // Same loop as department2Map, applied to a position entity.
        for(Iterator iterator = backlist.iterator(); iterator.hasNext(); tmpMap.put(tmpKey, Util.getPropertyValue(position, tmpKey))) {
            HrmIntegrationPositionType tmp = (HrmIntegrationPositionType)iterator.next();
            tmpKey = tmp.name();
        }

        return tmpMap;
    }

    public static Map<String, Object> resource2Map(List<HrmIntegrationEmployeeType> backlist, HrmEmployee employee) {
        Map<String, Object> tmpMap = new HashMap();

        String tmpKey;
        // Same loop as department2Map, applied to an employee entity.
        for(Iterator iterator = backlist.iterator(); iterator.hasNext(); tmpMap.put(tmpKey, Util.getPropertyValue(employee, tmpKey))) {
            HrmIntegrationEmployeeType tmp = (HrmIntegrationEmployeeType)iterator.next();
            tmpKey = tmp.name();
        }

        return tmpMap;
    }
}
