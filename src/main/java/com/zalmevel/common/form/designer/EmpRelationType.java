/*
 * Lists employee relations, each with a Chinese label, a query relation type and a query field.
 */
package com.zalmevel.common.form.designer;

public enum EmpRelationType {
    /**
     * The self entry and both same-unit entries have an empty query type and field. Subordinate
     * relations use "cid" as the query field and superior relations use "pid", and each self_
     * variant reuses the query values of the plain relation it extends.
     */
    self("本人", "", ""),
    direct_subordinates("直接下属", "direct_subordinates", "cid"),
    self_and_direct_subordinates("本人及直接下属", "direct_subordinates", "cid"),
    all_subordinates("所有下属", "all_subordinates", "cid"),
    self_and_all_subordinates("本人及所有下属", "all_subordinates", "cid"),
    direct_superior("直接上级", "direct_superior", "pid"),
    self_or_direct_superior("本人或直接上级", "direct_superior", "pid"),
    self_and_direct_superior("本人及直接上级", "direct_superior", "pid"),
    all_superior("所有上级", "all_superior", "pid"),
    self_and_all_superior("本人及所有上级", "all_superior", "pid"),
    same_dept("同部门人员", "", ""),
    same_div("同分部人员", "", ""),

    ;

    private String desc;
    private String queryRelationType;
    private String queryField;

    public String getQueryField() {
        return queryField;
    }

    public String getQueryRelationType() {
        return queryRelationType;
    }

    EmpRelationType(String desc, String queryRelationType, String queryField) {
        this.desc = desc;
        this.queryRelationType = queryRelationType;
        this.queryField = queryField;
    }
}
