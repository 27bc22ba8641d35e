/*
 * Links a field of one integration data type to the multi-language type that holds its
 * translations. Three static lookups scan values() in declaration order. The field name "name"
 * appears for the department, subcompany and position types, and department and subcompany share
 * the same multi-language types. Because of this, both find methods have to match the data type as
 * well as the name.
 */
package com.zalmevel.common.hrm.dto.syncdata;

import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;

public enum HrmSyncDataMultiType {

    employee_username("username", HrmMultiLangType.EMPLOYEE_NAME, HrmIntegrationDataType.employee), // 人员姓名

    department_name("name", HrmMultiLangType.DEPARTMENT_NAME, HrmIntegrationDataType.department), // 部门名称
    department_fullname("fullname", HrmMultiLangType.DEPARTMENT_FULL_NAME, HrmIntegrationDataType.department), // 部门全称

    subcompany_name("name", HrmMultiLangType.DEPARTMENT_NAME, HrmIntegrationDataType.subcompany), // 分部名称
    subcompany_fullname("fullname", HrmMultiLangType.DEPARTMENT_FULL_NAME, HrmIntegrationDataType.subcompany), // 分部全称


    position_name("name", HrmMultiLangType.POSITION_NAME, HrmIntegrationDataType.position); // 岗位名称

    private String fieldname;
    private HrmMultiLangType multiLangType;
    private HrmIntegrationDataType dataType;

    /**
     * 根据 表名+字段 获取多语言类型
     */
    public static HrmSyncDataMultiType findByTablefileNameAndDataType(String tableFieldname , HrmIntegrationDataType dataType){
        // Returns the first constant of the given data type whose multi-language table-and-field
        // string matches, ignoring case, or null if none matches. A null data type or a null name
        // also gives null, because equals and equalsIgnoreCase return false for null.
        for(HrmSyncDataMultiType value : HrmSyncDataMultiType.values()){
            if(value.getDataType().equals(dataType)){
                if(value.getMultiLangType().getTableAndFieldname().equalsIgnoreCase(tableFieldname)){
                    return value;
                }
            }
        }
        return null;
    }

    public static HrmSyncDataMultiType findByFieldNameAndDataType(String fieldname , HrmIntegrationDataType dataType){
        // For example, ("NAME", subcompany) gives subcompany_name, and ("name", employee) gives
        // null, because the only employee field is "username".
        for(HrmSyncDataMultiType value : HrmSyncDataMultiType.values()){
            if(value.getDataType().equals(dataType)){
                if(value.getFieldname().equalsIgnoreCase(fieldname)){
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * 获取某数据类型下的所有多语言字段
     */
    public static List<HrmSyncDataMultiType> listByDataType(HrmIntegrationDataType dataType){
        // collect returns an empty list rather than null when no constant matches, so callers get
        // a list for any data type; department, for example, gives two entries.
        List<HrmSyncDataMultiType> collect = Arrays.stream(HrmSyncDataMultiType.values()).filter(m -> m.getDataType().equals(dataType)).collect(Collectors.toList());
        return Optional.ofNullable(collect).orElse(Lists.newArrayList());
    }

    HrmSyncDataMultiType(String fieldname, HrmMultiLangType multiLangType, HrmIntegrationDataType dataType) {
        this.fieldname = fieldname;
        this.multiLangType = multiLangType;
        this.dataType = dataType;
    }

    public String getFieldname() {
        return fieldname;
    }

    public HrmMultiLangType getMultiLangType() {
        return multiLangType;
    }

    public HrmIntegrationDataType getDataType() {
        return dataType;
    }
}
