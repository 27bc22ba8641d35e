/*
 * Names directions for walking the virtual link graph. Superior types search the cid column and
 * return pid, while subordinate types do the reverse.
 */
package com.zalmevel.common.hrm.domain.virtual;

public enum HrmEmpVirtualLinkType {

    all_super("所有上级","cid","pid"),

    /**
     * Same description and columns as all_super, just as all_subordinates duplicates
     * all_subordinate.
     */
    all_superior("所有上级","cid","pid"),

    /**
     * For example, direct_superior finds rows whose cid is the employee and takes each row's pid
     * as a superior.
     */
    direct_superior("直接上级","cid","pid"),

    direct_subordinates("直接下级","pid","cid"),

    all_subordinate("所有下级","pid","cid"),

    all_subordinates("所有下级","pid","cid");

    private String desc;
    private String queryField;
    private String targetField;

    public String getQueryField() {
        return queryField;
    }

    public String getTargetField() {
        return targetField;
    }

    HrmEmpVirtualLinkType(String desc,String queryField,String targetField) {
        this.desc = desc;
        this.queryField = queryField;
        this.targetField = targetField;
    }
}
