/*
 * Lists the extra filters a personnel browser dialog can apply: the operator's own unit, its
 * direct or all superior and subordinate units, units chosen explicitly, units at the same level,
 * and explicit persons, roles or positions. Each constant carries a lookup key, a Chinese label
 * and a category naming what the filter selects: department, branch, person, role or position.
 */
package com.zalmevel.common.hrm.costant.enums;

/**
 * hrm 浏览框 扩展过滤功能支持的 filterType
 *
 */
public enum HrmBrowserFilterType {
    /**
     * 本部门
     */
    CURRENT_DEPARTMENT("currentDepartment", "本部门", "department"),
    /**
     * 本分部
     */
    CURRENT_BRANCH("currentBranch", "本分部", "branch"),
    /**
     * 直接上级部门
     */
    DIRECT_SUP_DEPARTMENT("directSupDepartment", "直接上级部门", "department"),
    /**
     * 直接上级分部
     */
    DIRECT_SUP_BRANCH("directSupBranch", "直接上级分部", "branch"),
    /**
     * 所有上级部门
     */
    ALL_SUP_DEPARTMENT("allSupDepartment", "所有上级部门", "department"),
    /**
     * 所有上级分部
     */
    ALL_SUP_BRANCH("allSupBranch", "所有上级分部", "branch"),
    /**
     * 下级部门
     */
    SUB_DEPARTMENT("subDepartment", "下级部门", "department"),
    /**
     * 下级分部
     */
    SUB_BRANCH("subBranch", "下级分部", "branch"),
    /**
     * 所有下级部门
     */
    ALL_SUB_DEPARTMENT("allSubDepartment", "所有下级部门", "department"),
    /**
     * 所有下级分部
     */
    ALL_SUB_BRANCH("allSubBranch", "所有下级分部", "branch"),
    /**
     * 指定部门
     */
    SPECIFIED_DEPARTMENT("specifiedDepartment", "指定部门", "department"),
    /**
     * 指定分部
     */
    SPECIFIED_BRANCH("specified_branch", "指定分部", "branch"),
    /**
     * 所有人
     */
    ALL_PERSON("allPerson", "所有人", "person"),
    /**
     * 指定人员
     */
    SPECIFIED_PERSON("specifiedPerson", "指定人员", "person"),
    /**
     * 指定角色
     */
    SPECIFIED_ROLE("specifiedRole", "指定角色", "role"),
    /**
     * 指定岗位
     */
    SPECIFIED_POSITION("specifiedPosition", "指定岗位", "position"),

    /**
     * From here on, each key equals the constant's own upper-case name, unlike the camelCase keys
     * above, so callers matching on getName must use this exact spelling.
     */
    ASSIGN_DEPT_UPPER_DEPT("ASSIGN_DEPT_UPPER_DEPT", "指定部门的直接上级部门", "department"),
    ASSIGN_DEPT_ALL_UPPER_DEPT("ASSIGN_DEPT_ALL_UPPER_DEPT", "指定部门的所有上级部门", "department"),
    ASSIGN_DEPT_SUB_DEPT("ASSIGN_DEPT_SUB_DEPT", "指定部门的直接下级部门", "department"),
    ASSIGN_DEPT_ALL_SUB_DEPT("ASSIGN_DEPT_ALL_SUB_DEPT", "指定部门的所有下级部门", "department"),
    ASSIGN_BRANCH_DEPT_UPPER("ASSIGN_BRANCH_DEPT_UPPER", "指定分部的直接上级分部", "branch"),
    ASSIGN_BRANCH_DEPT_ALL_UPPER("ASSIGN_BRANCH_DEPT_ALL_UPPER", "指定分部的所有上级分部", "branch"),
    ASSIGN_BRANCH_DEPT_SUB("ASSIGN_BRANCH_DEPT_SUB", "指定分部的直接下级分部", "branch"),
    ASSIGN_BRANCH_DEPT_ALL_SUB("ASSIGN_BRANCH_DEPT_ALL_SUB", "指定分部的所有下级分部", "branch"),

    /**
     * The same-level filters take the operator's own department or branch and its siblings; the
     * ALL_SUB variants also take every unit below those.
     */
    SAME_LEVEL_DEPT("SAME_LEVEL_DEPT", "所在部门及同级部门", "department"),
    SAME_LEVEL_DEPT_ALL_SUB("SAME_LEVEL_DEPT_ALL_SUB", "所在部门及同级部门（含所有下级部门）", "department"),
    BRANCH_DEPT_SAME_LEVEL("BRANCH_DEPT_SAME_LEVEL", "本分部及同级分部", "branch"),
    BRANCH_DEPT_SAME_LEVEL_ALL_SUB("BRANCH_DEPT_SAME_LEVEL_ALL_SUB", "本分部及同级分部（含所有下级）", "branch");
    /**
     * Keys are stored exactly as given, so SPECIFIED_BRANCH answers to specified_branch, with an
     * underscore, and not to a camelCase form.
     */
    HrmBrowserFilterType(String name, String description, String filterType) {
        this.name = name;
        this.description = description;
        this.filterType = filterType;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns one of five category strings: department, branch, person, role or position, letting
     * callers group filters by the kind of unit they select.
     */
    public String getFilterType() {
        return filterType;
    }

    //过滤的key
    private final String name;
    //过滤的描述
    private final String description;
    //此过滤是过滤人员 、 部门 、 还是分部
    private final String filterType;
}
