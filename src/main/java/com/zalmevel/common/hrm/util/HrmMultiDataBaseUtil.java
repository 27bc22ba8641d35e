/*
 * Holds table names that carry a "{$publicdb}" placeholder schema prefix. It also has helpers that
 * read and write fixed keys in a shared Map<String, Object>. wrapTargetIdMap and wrapTargetId16Map
 * write "targetId" as a String, and findTargetIdByTargetIdMap reads it back through
 * Util.getLongValue. addDataOthers and getDataOthers share a nested map stored under "dataOthers".
 * wrapLabelIdMap writes "labelId" as a Long.
 */
package com.zalmevel.common.hrm.util;

import com.google.common.collect.Maps;
import com.zalmevel.common.distribution.genid.IdGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class HrmMultiDataBaseUtil {
    /**
     * Every table constant below is this placeholder followed by a dot and the table name.
     */
    public static final String PUBLIC_SCHEMA_HOLDER = "{$publicdb}";
    public static final String PUBLIC_COMPANY_VIRTURAL = "{$publicdb}.hrm_company_virtual";
    public static final String PUBLIC_HRM_STATUS = "{$publicdb}.hrm_status";
    public static final String PUBLIC_EMPLOYEE = "{$publicdb}.employee";
    public static final String PUBLIC_EMPLOYEE_MANAGER = "{$publicdb}.employee_manager";
    public static final String PUBLIC_EMPLOYEE_VIRTURAL = "{$publicdb}.employee_virtual";
    public static final String PUBLIC_USER_RELATION = "{$publicdb}.user_relation";
    public static final String PUBLIC_AVATAR = "{$publicdb}.avatar";
    public static final String PUBLIC_HRM_CONFIG_SET = "{$publicdb}.hrm_config_set";
    public static final String PUBLIC_HRM_BROWSER_TAB = "{$publicdb}.hrm_browser_tab";
    public static final String PUBLIC_HRM_BROWSER_FIELD = "{$publicdb}.hrm_browser_field";
    public static final String PUBLIC_CHANNEL = "{$publicdb}.channel";
    public static final String PUBLIC_CHANNEL_USER_LINK = "{$publicdb}.channel_user_link";
    public static final String PUBLIC_DEPART_LINK = "{$publicdb}.depart_link";
    public static final String PUBLIC_DEPARTMENT = "{$publicdb}.department";
    public static final String PUBLIC_DEPARTMENT_VIRTURAL = "{$publicdb}.department_virtual";
    public static final String PUBLIC_EMP_LINK = "{$publicdb}.emp_link";
    public static final String PUBLIC_EMP_LINK_DETAIL = "{$publicdb}.emp_link_detail";
    public static final String PUBLIC_POSITION = "{$publicdb}.position";
    public static final String PUBLIC_JOBSET = "{$publicdb}.hrm_jobset";
    public static final String PUBLIC_POSITION_LINK = "{$publicdb}.position_link";
    public static final String PUBLIC_GRADE = "{$publicdb}.grade";
    public static final String PUBLIC_EMPLOYEEMANAGER = "{$publicdb}.employeemanager";
    public static final String PUBLIC_EMPLOYEE_EXTERNAL = "{$publicdb}.employee_external";
    public static final String PUBLIC_HRMJOBACTIVITIES = "{$publicdb}.hrmjobactivities";
    public static final String PUBLIC_HRMJOBGROUPS = "{$publicdb}.hrmjobgroups";
    public static final String PUBLIC_EMP_DEPT_LINK = "{$publicdb}.emp_dep_link";
    public static final String hrm_grade_jobsetlevel_link = "{$publicdb}.hrm_grade_jobsetlevel_link";

    public static String getPublicSchemaHolder() {
        return PUBLIC_SCHEMA_HOLDER;
    }

    /**
     * Builds the same form as the constants, e.g. "department" gives "{$publicdb}.department",
     * equal to PUBLIC_DEPARTMENT; a null tablename makes concat throw NullPointerException.
     */
    public static String formPublicSchemaTable(String tablename) {
        return PUBLIC_SCHEMA_HOLDER.concat(".").concat(tablename);
    }

    public static String formDepartment() {
        return PUBLIC_DEPARTMENT;
    }

    public static String formDepartLink() {
        return PUBLIC_DEPART_LINK;
    }

    public static String formAvatar() {
        return PUBLIC_AVATAR;
    }

    public static final String formEmployee() {
        return PUBLIC_EMPLOYEE;
    }

    public static final String fromEmpLink() {
        return PUBLIC_EMP_LINK;
    }

    public static final String fromUserRelation() {
        return PUBLIC_USER_RELATION;
    }

    /**
     * A null targetId is replaced by IdGenerator.generate(). Either way the id is stored as a
     * String under "targetId", and the id actually used is returned, so callers must take the
     * return value. The map must not be null.
     */
    public static Long wrapTargetIdMap(Long targetId, Map<String, Object> map) {
        if (targetId == null) {
            targetId = IdGenerator.generate();
            map.put("targetId", String.valueOf(targetId));
        } else {
            map.put("targetId", String.valueOf(targetId));
        }

        return targetId;
    }

    /**
     * A null map gives null; turning the stored String, or any other object, into a Long is left
     * to Util.getLongValue.
     */
    public static Long findTargetIdByTargetIdMap(Map<String, Object> data) {
        if (data == null) {
            return null;
        } else {
            Object labelId = data.get("targetId");
            return Util.getLongValue(labelId);
        }
    }

    /**
     * The nested map is created only on first use and then reused, so repeated calls merge into it
     * and later keys overwrite earlier ones. A null addDataMap changes nothing. A null data map
     * throws. A non-map value already under "dataOthers" causes a ClassCastException.
     */
    public static void addDataOthers(Map<String, Object> data, Map<String, Object> addDataMap) {
        if (addDataMap == null) {
            return;
        }
        Map<String, Object> dataOthers = (Map<String, Object>) data.computeIfAbsent("dataOthers", k -> new HashMap<>());
        dataOthers.putAll(addDataMap);
    }

    /**
     * With no bean, labelId is stored even when it is null. With a bean, labelId becomes the
     * result of HrmStreamsUtil.ofNullValueWithDefValue on the function's value and the passed id,
     * and it is written only if non-null. The reassignment stays local to this method, so callers
     * see the result only through otherData.
     */
    public static <T> void wrapLabelIdMap(T labelBean, Function<T, Long> getlabelFunc, Long labelId, HashMap<String, Object> otherData) {
        if (labelBean == null) {
            otherData.put("labelId", labelId);
        } else {
            labelId = HrmStreamsUtil.ofNullValueWithDefValue(getlabelFunc.apply(labelBean), labelId);
            if (labelId != null) {
                otherData.put("labelId", labelId);
            }
        }

    }

    /**
     * Same contract as wrapTargetIdMap, but a missing id comes from IdGenerator.generate16().
     */
    public static Long wrapTargetId16Map(Long targetId, Map<String, Object> data) {
        if (targetId == null) {
            targetId = IdGenerator.generate16();
            data.put("targetId", String.valueOf(targetId));
        } else {
            data.put("targetId", String.valueOf(targetId));
        }

        return targetId;
    }

    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
     * assigns the result. A null map or a missing key returns null.
     */
    public static <T> T getMapBean(Map<String, Object> otherData, String key) {
        if (otherData == null) {
            return null;
        } else {
            return (T) otherData.get(key);
        }
    }

    /**
     * When present, the returned map is the live nested map, so writes to it reach data. The fresh
     * empty map returned for a null data map or an absent key is not attached to data, so anything
     * put into it is lost.
     */
    public static Map<String, Object> getDataOthers(Map<String, Object> data) {
        if (data == null) {
            return Maps.newHashMap();
        } else {
            Map<String, Object> otherData = (Map)data.get("dataOthers");
            return otherData == null ? Maps.newHashMap() : otherData;
        }
    }
}
