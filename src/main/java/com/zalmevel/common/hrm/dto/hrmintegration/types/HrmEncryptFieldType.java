/*
 * Maps field names to the data they belong to. Each constant records its detail group, a main
 * table name and an encrypted data table name. listByGroupDetail picks out the fields of one
 * detail group by matching that group's constant name. The getters then give the table pair for
 * each field.
 */
package com.zalmevel.common.hrm.dto.hrmintegration.types;

import java.util.ArrayList;
import java.util.List;

public enum HrmEncryptFieldType {
    /**
     * Fields in the basic detail group point at the employee table and its employee_encdata table.
     */
    mobile(HrmIntegraDataGroupDetailType.basic, "employee", "employee_encdata"),
    email(HrmIntegraDataGroupDetailType.basic, "employee", "employee_encdata"),
    telephone(HrmIntegraDataGroupDetailType.basic, "employee", "employee_encdata"),


    /**
     * Fields in the userInfo_basic detail group point at hr_userinfo and hr_userinfo_encdata.
     */
    id_no(HrmIntegraDataGroupDetailType.userInfo_basic, "hr_userinfo", "hr_userinfo_encdata"),
    native_place(HrmIntegraDataGroupDetailType.userInfo_basic, "hr_userinfo", "hr_userinfo_encdata"),
    residence_place(HrmIntegraDataGroupDetailType.userInfo_basic, "hr_userinfo", "hr_userinfo_encdata"),
    family_contact(HrmIntegraDataGroupDetailType.userInfo_basic, "hr_userinfo", "hr_userinfo_encdata"),
    child_status(HrmIntegraDataGroupDetailType.userInfo_basic, "hr_userinfo", "hr_userinfo_encdata"),


    resp_desc(HrmIntegraDataGroupDetailType.basic, "employee", "employee_encdata"),
    other_telephone(HrmIntegraDataGroupDetailType.basic, "employee", "employee_encdata"),
    fax(HrmIntegraDataGroupDetailType.basic, "employee", "employee_encdata"),
    office(HrmIntegraDataGroupDetailType.basic, "employee", "employee_encdata"),

    bank_accountname(HrmIntegraDataGroupDetailType.userInfo_basic, "hr_userinfo", "hr_userinfo_encdata"),
    bank_account(HrmIntegraDataGroupDetailType.userInfo_basic, "hr_userinfo", "hr_userinfo_encdata"),
    accumfundaccount(HrmIntegraDataGroupDetailType.userInfo_basic, "hr_userinfo", "hr_userinfo_encdata");


    private HrmIntegraDataGroupDetailType groupDetailType;
    private String tablename;
    private String dataTableName;

    HrmEncryptFieldType(HrmIntegraDataGroupDetailType groupDetailType, String tablename, String dataTableName) {
        this.groupDetailType = groupDetailType;
        this.tablename = tablename;
        this.dataTableName = dataTableName;
    }

    public HrmIntegraDataGroupDetailType getGroupDetailType() {
        return groupDetailType;
    }

    /**
     * Compares the group constant's name with the argument, case-sensitively, and keeps
     * declaration order. For example, "basic" yields seven fields: mobile, email, telephone,
     * resp_desc, other_telephone, fax and office. "userInfo_basic" yields the other eight. Unknown
     * input gives an empty list, and so does null, because equals(null) is false.
     */
    public static List<HrmEncryptFieldType> listByGroupDetail(String groupDetail) {
        List<HrmEncryptFieldType> fieldTypes = new ArrayList<>();
        for (HrmEncryptFieldType fieldType : values()) {
            if (fieldType.getGroupDetailType().name().equals(groupDetail)) {
                fieldTypes.add(fieldType);
            }
        }
        return fieldTypes;
    }

    public String getTablename() {
        return tablename;
    }

    public String getDataTableName() {
        return dataTableName;
    }
}
