/*
 * Lists the kinds of employee relation a lookup can follow, each with a Chinese description and
 * two column names. Every superior kind, from direct_superior through all_type, has queryField
 * "cid" and targetField "pid". Every subordinate kind has the same two names the other way round,
 * so only the direction of the pair differs between the two groups. The description has no getter
 * and is only stored.
 */
package com.zalmevel.common.hrm.domain.organization.style;

public enum HrmEmpRelationType {
    direct_superior("直接上级", "cid", "pid"),
    other_superior("其他上级", "cid", "pid"),
    indirect_superior("间接上级", "cid", "pid"),
    open_access("权限开放", "cid", "pid"),
    assistant("助理权限", "cid", "pid"),
    all_superior("所有上级", "cid", "pid"),
    all_superior_include_assistant("所有上级含助理", "cid", "pid"),
    all_type("全部类型", "cid", "pid"),

    direct_subordinates("直接下级", "pid", "cid"),
    other_subordinates("其他下级", "pid", "cid"),
    direct_other_subordinates("直接+其他下级", "pid", "cid"),
    indirect_subordinates("间接下级", "pid", "cid"),

    open_access_subordinates("权限开放-下级", "pid", "cid"),
    assistant_subordinates("助理权限-下级", "pid", "cid"),
    all_subordinates("所有下级", "pid", "cid"),

    all_subordinates_include_assistant("所有下级含助理", "pid", "cid"),


    all_type_subordinates("全部下级", "pid", "cid");

    private String desc;

    private String queryField;

    private String targetField;


    public String getQueryField() {
        return queryField;
    }

    public String getTargetField() {
        return targetField;
    }


    /**
     * Leaves targetField null; every constant here uses the three-argument constructor instead.
     */
    HrmEmpRelationType(String desc, String queryField) {
        this.desc = desc;
        this.queryField = queryField;
    }

    HrmEmpRelationType(String desc, String queryField, String targetField) {
        this.desc = desc;
        this.queryField = queryField;
        this.targetField = targetField;
    }


}
