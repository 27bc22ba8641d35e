/*
 * Maps position fields to a display label and a value type. Fields default to STRING, with id
 * LONG, disporder INTEGER and isDelete BOOLEAN, while department and parent are typed with the
 * entity they refer to. Unlike the department mapping, it carries no add or update hooks.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

/**
 * 岗位字段映射
 */
public enum HrmIntegrationPositionType implements HrmIntegrationBaseType{

    id(HrmIntegrationDataType.LONG, "主键ID"),
    code("岗位编码"),
    name("岗位名称"),
    disporder(HrmIntegrationDataType.INTEGER, "显示排序"),
    department(HrmIntegrationDataType.department, "所属部门"),
    parent( HrmIntegrationDataType.position,"上级岗位"),
    description("备注"),
    isDelete(HrmIntegrationDataType.BOOLEAN, "是否删除"),
    outkey("HR同步字段"),
    adoutkey("LDAP同步字段");



    private HrmIntegrationDataType type = HrmIntegrationDataType.STRING;
    private String fName;

    HrmIntegrationPositionType(  String fName) {
        this.fName = fName;
    }

    HrmIntegrationPositionType(HrmIntegrationDataType type, String fName) {
        this.type = type;
        this.fName = fName;
    }
    @Override
    public String getname() {
        return this.name();
    }

    public String getfName() {
        return fName;
    }

    public HrmIntegrationDataType getType(){
        return type;
    }

    /**
     * Case-insensitive scan that returns null for an unknown or null name, so callers must check
     * the result before use.
     */
    public static HrmIntegrationPositionType findByName(String name){
        for(HrmIntegrationPositionType value : HrmIntegrationPositionType.values()){
            if(value.name().equalsIgnoreCase(name)){
                return value;
            }
        }
        return null;
    }
}
