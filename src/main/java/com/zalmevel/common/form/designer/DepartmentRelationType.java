/*
 * Lists the department and subcompany relations a form field can be limited to, each with a
 * Chinese label and the relation type used for the query. The self-only entries carry an empty
 * query type. The "or" and "and" variants share the query type of the plain relation, so code that
 * must tell them apart has to compare the constant itself.
 */
package com.zalmevel.common.form.designer;

public enum DepartmentRelationType {
    self_department("本部门", ""),
    org_allSuper_department("所有上级部门", "org_allSuper_department"),
    self_or_org_allSuper_department("本部门或所有上级部门", "org_allSuper_department"),
    self_and_org_allSuper_department("本部门及所有上级部门", "org_allSuper_department"),
    org_all_child_department("所有下级部门", "org_all_child_department"),
    self_or_org_all_child_department("本部门或所有下级部门", "org_all_child_department"),
    self_and_org_all_child_department("本部门及所有下级部门", "org_all_child_department"),
    self_subcompany("本分部", ""),
    org_allSuper_subcompany("所有上级分部", "org_allSuper_subcompany"),
    self_or_org_allSuper_subcompany("本分部或所有上级分部", "org_allSuper_subcompany"),
    self_and_org_allSuper_subcompany("本分部及所有上级分部", "org_allSuper_subcompany"),
    org_all_child_subcompany("所有下级分部", "org_all_child_subcompany"),
    self_or_org_all_child_subcompany("本分部或所有下级分部", "org_all_child_subcompany"),
    self_and_org_all_child_subcompany("本分部及所有下级分部", "org_all_child_subcompany"),
    ;

    private String desc;
    private String queryRelationType;

    public String getQueryRelationType() {
        return queryRelationType;
    }

    DepartmentRelationType(String desc, String queryRelationType) {
        this.desc = desc;
        this.queryRelationType = queryRelationType;
    }
}
