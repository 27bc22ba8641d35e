/*
 * Enumerates the kinds of data the sync handles, from entity kinds such as employee and department
 * to scalar kinds such as LONG and STRING that serve as field value types. Each constant picks one
 * of several constructors. Fields a constructor leaves out keep their defaults: not table-typed,
 * not numeric, no label, no enc-data table, public database, order 99. Labelled entity kinds also
 * carry an enc-data table name, which getPublicDbEncTable resolves, and some map to a default data
 * group. mapTo groups arbitrary beans by one property value.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.dto.hrmintegration.types.HrmIntegraDataGroupType;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

public enum HrmIntegrationDataType {

    /**
     * The last argument is defaultOrder: employee 1, userInfo 2, account 3, department 4,
     * subcompany 5, org_group 6; every other constant keeps 99.
     */
    department(true, HrmCommonLabel.build(116036, "部门信息"), "", true, 4),
    subcompany(true, HrmCommonLabel.build(116035, "分部信息"), "", true, 5),
    employee(true, HrmCommonLabel.build(90, "基本信息"), "employee_encdata", true, 1),
    account(false, HrmCommonLabel.build(102318, "账号信息"), "", false, 3),
    org_group(true, HrmCommonLabel.build(267669, "分组"), "", true, 6),
    matrix(true),
    extra(true),
    position(true),
    grade(true),
    LONG(false, true),
    BOOLEAN(),
    STRING(),
    INTEGER(false, true),
    personInfo(true),
    userInfo(false, HrmCommonLabel.build(40613, "个人信息"), "hr_userinfo_encdata", false, 2),
    /**
     * organization, jobtype and jobset use the no-arg constructor and so take every default.
     */
    organization,
    jobtype,
    jobset,;

    private boolean isTableType = false;

    private boolean isNumeric = false;

    private HrmCommonLabel hrmCommonLabel;
    private String encdataTable;

    /**
     * Defaults to true; only account and userInfo pass false.
     */
    private boolean publicDb = true;

    @Getter
    private int defaultOrder = 99;


    HrmIntegrationDataType() {
    }


    HrmIntegrationDataType(boolean isTableType, boolean isNumeric) {
        this.isTableType = isTableType;
        this.isNumeric = isNumeric;
    }

    HrmIntegrationDataType(boolean isTableType, HrmCommonLabel hrmCommonLabel) {
        this.isTableType = isTableType;
        this.hrmCommonLabel = hrmCommonLabel;
    }

    HrmIntegrationDataType(boolean isTableType, boolean isNumeric, HrmCommonLabel hrmCommonLabel) {
        this.isTableType = isTableType;
        this.isNumeric = isNumeric;
        this.hrmCommonLabel = hrmCommonLabel;
    }

    HrmIntegrationDataType(boolean isTableType, HrmCommonLabel hrmCommonLabel, String encdataTable, boolean publicDb, int defaultOrder) {
        this.isTableType = isTableType;
        this.hrmCommonLabel = hrmCommonLabel;
        this.encdataTable = encdataTable;
        this.publicDb = publicDb;
        this.defaultOrder = defaultOrder;
    }

    HrmIntegrationDataType(boolean isTableType) {
        this.isTableType = isTableType;

    }


    public boolean isTableType() {
        return isTableType;
    }

    public boolean isNumeric() {
        return isNumeric;
    }

    /**
     * Groups the list by the value of each element's property named by type.getname(), passed
     * through Util.null2String to form the key. Elements inside each group stay in input order. An
     * empty list yields an empty map, and a null list throws NullPointerException at forEach.
     */
    public <T, K> Map<String, List<T>> mapTo(List<T> list, HrmIntegrationBaseType type) {
        Map<String, List<T>> map = new HashMap<String, List<T>>();
        list.forEach((cell) -> {
            HrmIntegrationBaseType key = type;
            String keyvalue = Util.null2String(com.zalmevel.common.hrm.util.Util.getPropertyValue(cell, key.getname()));
            // Creates the bucket the first time a key is seen, so every key in the result maps to
            // a non-empty list.
            List<T> cellList = map.get(keyvalue);
            if (cellList == null) {
                cellList = new ArrayList<T>();
                map.put(keyvalue, cellList);
            }
            cellList.add(cell);

        });
        return map;
    }

    public HrmCommonLabel getHrmCommonLabel() {
        return hrmCommonLabel;
    }

    public String getEncdataTable() {
        return encdataTable;
    }

    public boolean isPublicDb() {
        return publicDb;
    }

    /**
     * When publicDb is false (account, userInfo), the table name is returned unchanged. Otherwise
     * it goes through formPublicSchemaTable, including for constants whose encdataTable is null or
     * empty.
     */
    public String getPublicDbEncTable() {
        return isPublicDb() ? HrmMultiDataBaseUtil.formPublicSchemaTable(encdataTable) : encdataTable;
    }

    /**
     * Only employee, userInfo, department and subcompany have a default group; every other
     * constant, account included, returns null, so callers must check.
     */
    public HrmIntegraDataGroupType getDefaultDataGroup() {
        if (employee.equals(this)) return HrmIntegraDataGroupType.baseInfo;
        if (userInfo.equals(this)) return HrmIntegraDataGroupType.userInfo;
        if (department.equals(this)) return HrmIntegraDataGroupType.dept_basic;
        if (subcompany.equals(this)) return HrmIntegraDataGroupType.sub_basic;
        return null;
    }
}
