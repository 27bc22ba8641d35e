/*
 * Maps employee fields to a display label and a value type for the sync. Most fields are STRING,
 * while id is LONG, and department, position and superior are typed with the entity they point to.
 * findByName resolves a field name case-insensitively and returns null when none matches.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

/**
 * 人员字段映射
 */
public enum HrmIntegrationEmployeeType implements HrmIntegrationBaseType{

    id(HrmIntegrationDataType.LONG, "主键ID"),
    username("姓名"),
    jobNum("工号"),
    mobile("手机号"),
    email("邮箱"),
    password("密码"),
    telephone("电话"),
    sex("性别"),
    status("状态"),
    department(  HrmIntegrationDataType.department,"部门"),
    position(HrmIntegrationDataType.position, "岗位"),
    superior( HrmIntegrationDataType.employee, "直接上级"),

    outkey("HR同步字段"),
    adoutkey("LDAP同步字段");



    private HrmIntegrationDataType type = HrmIntegrationDataType.STRING;
    private String fName;

    HrmIntegrationEmployeeType(  String fName) {
        this.fName = fName;
    }

    HrmIntegrationEmployeeType(HrmIntegrationDataType type, String fName) {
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
     * Compares against name(), which getname() also returns, so a key produced by getname is found
     * again by this lookup.
     */
    public static HrmIntegrationEmployeeType findByName(String name){
        for(HrmIntegrationEmployeeType value : HrmIntegrationEmployeeType.values()){
            if(value.name().equalsIgnoreCase(name)){
                return value;
            }
        }
        return null;
    }
}
