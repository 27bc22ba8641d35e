/*
 * Maps department fields to a display label, a value type and two hooks run per field, one when a
 * record is added and one when it is updated. Every constant here passes empty lambdas, so with
 * these constants applyAdd and applyUpdate have no effect. Constants built without an add hook
 * keep the default no-op. getfName(orgtype) swaps in subcompany labels for five fields, letting
 * one enum describe both departments and subcompanies. findByName looks a constant up
 * case-insensitively.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

import com.zalmevel.common.hrm.entity.department.HrmDepartment;

import java.util.function.Consumer;

/**
 * 部门字段映射
 */
public enum HrmIntegrationDepartmentType implements HrmIntegrationBaseType {
    /**
     * The constructor chosen decides which hooks are set. Two consumers set both add and update,
     * while a single consumer sets only the update hook. A leading data type overrides the STRING
     * default: id is LONG, disporder INTEGER and parent department.
     */
    id(HrmIntegrationDataType.LONG, "主键ID", p -> {}, p -> {}),
    code("部门编码", p -> {}),
    description("部门描述", p -> {}),
    disporder(HrmIntegrationDataType.INTEGER, "显示排序", p -> {}),
    name("部门名称", processer -> {}, p -> {}),
    parent( HrmIntegrationDataType.department, "上级部门", processer -> {}, p -> {}),
    isDelete("是否删除", p -> {}, p -> {}),
    status("是否启用", p -> {}, p -> {}),
    outkey("HR同步字段", p -> {}),
    adoutkey("LDAP同步字段", p -> {}),
    type("机构属性", p -> {}, p -> {});
    /**
     * Stays STRING unless the constructor takes a type.
     */
    private HrmIntegrationDataType dataType = HrmIntegrationDataType.STRING;
    private String fName;
    private String subcompanyName;

    private Consumer<HrmIntegrationProcessData<HrmDepartment>> addCheckAndGetValueFunction = p -> {
    };
    /**
     * Public and non-final, so other code may reassign it; since enum constants are shared, a new
     * hook applies to every use of that constant.
     */
    public Consumer<HrmIntegrationProcessData<HrmDepartment>> updateCheckAndGetValueFunction = p -> {
    };

    HrmIntegrationDepartmentType(String fName, Consumer<HrmIntegrationProcessData<HrmDepartment>> addCheckAndGetValueFunction
            , Consumer<HrmIntegrationProcessData<HrmDepartment>> updateCheckAndGetValueFunction) {
        this.fName = fName;
        this.addCheckAndGetValueFunction = addCheckAndGetValueFunction;
        this.updateCheckAndGetValueFunction = updateCheckAndGetValueFunction;
    }

    HrmIntegrationDepartmentType(HrmIntegrationDataType type, String fName
            , Consumer<HrmIntegrationProcessData<HrmDepartment>> updateCheckAndGetValueFunction) {
        this.dataType = type;
        this.fName = fName;
        this.updateCheckAndGetValueFunction = updateCheckAndGetValueFunction;
    }

    HrmIntegrationDepartmentType(String fName, Consumer<HrmIntegrationProcessData<HrmDepartment>> updateCheckAndGetValueFunction) {
        this.fName = fName;
        this.updateCheckAndGetValueFunction = updateCheckAndGetValueFunction;
    }

    HrmIntegrationDepartmentType(HrmIntegrationDataType type, String fName,  Consumer<HrmIntegrationProcessData<HrmDepartment>> addCheckAndGetValueFunction
            , Consumer<HrmIntegrationProcessData<HrmDepartment>> updateCheckAndGetValueFunction){
        this.dataType = type;
        this.fName = fName;
        this.addCheckAndGetValueFunction = addCheckAndGetValueFunction;
        this.updateCheckAndGetValueFunction = updateCheckAndGetValueFunction;
    }

    @Override
    public String getname() {
        return this.name();
    }

    public HrmIntegrationDataType getType() {
        return this.dataType;
    }

    public String getfName() {
        return fName;
    }

    /**
     * orgtype is matched case-insensitively, so "SubCompany" also switches the labels. A null
     * orgtype falls back to the department label. Fields outside the five cases, such as status or
     * outkey, return their normal label.
     */
    public String getfName(String orgtype){
        if("subcompany".equalsIgnoreCase(orgtype)){
            switch (this){
                case name : return "分部名称";
                case code : return "分部编码";
                case description : return "分部描述";
                case disporder : return "分部排序";
                case parent : return "上级分部";
                default: getfName();
            }
        }
        return getfName();
    }

    /**
     * Linear case-insensitive scan over values(); returns null when nothing matches, including for
     * a null name.
     */
    public static HrmIntegrationDepartmentType findByName(String name){
        for(HrmIntegrationDepartmentType value : HrmIntegrationDepartmentType.values()){
            if(value.name().equalsIgnoreCase(name)){
                return value;
            }
        }
        return null;
    }

    /**
     * Takes the raw type, so the compiler does not check that p carries an HrmDepartment for the
     * hook to work on.
     */
    public void applyAdd(HrmIntegrationProcessData p) {
        addCheckAndGetValueFunction.accept(p);
    }

    public void applyUpdate(HrmIntegrationProcessData p) {
        updateCheckAndGetValueFunction.accept(p);
    }
}
