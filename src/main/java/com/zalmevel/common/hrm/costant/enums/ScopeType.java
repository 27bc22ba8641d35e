/*
 * Lists the scope kinds: everyone, all users, direct or indirect subordinates, followed people,
 * grade, group, position and department. Each holds a Chinese description returned by
 * getDesciption.
 */
package com.zalmevel.common.hrm.costant.enums;

/**
 * @Description:(数据权限字段类型)
 */
public enum ScopeType {

    //所有
    all("所有"),
    alluser("所有人员"),
    //下属
    subordinate("下属"),
    //直接下属
    directsubordinate("直接下属"),
    indirectsubordinate("间接下属"),
    //关注
    follow("关注"),
    grade("职级"),

    //群组
    channel("群组"),
    //岗位
    position("岗位"),
    //部门
    department("部门")
    ;
    public String getDesciption() {
        return desciption;
    }

    /**
     * Set once by the constructor; there is no setter.
     */
    private String desciption;

    ScopeType(String desciption) {
        this.desciption = desciption;
    }

}
