/*
 * Groups organisation values: code, id, name, a list of names nameAllPath and an orgType given as
 * a TreeNodeTypeEnums. Every setter returns this for chaining.
 */
package com.zalmevel.common.hrm.domain.commonimport;

import java.util.List;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;

public class HrmOrgImportCondition {

    private String code;
    /**
     * A primitive boolean, so it is false unless set, while the other fields start null; its
     * getter is isContainDisable rather than a get method.
     */
    private boolean containDisable;
    private Long id;
    private String name;
    /**
     * Holds the caller's list itself, not a copy; later changes to it show through getNameAllPath.
     */
    private List<String> nameAllPath;
    private TreeNodeTypeEnums orgType;

    public String getCode() {
        return code;
    }

    public HrmOrgImportCondition setCode(String code) {
        this.code = code;
        return this;
    }

    public boolean isContainDisable() {
        return containDisable;
    }

    public HrmOrgImportCondition setContainDisable(boolean containDisable) {
        this.containDisable = containDisable;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmOrgImportCondition setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmOrgImportCondition setName(String name) {
        this.name = name;
        return this;
    }

    public List<String> getNameAllPath() {
        return nameAllPath;
    }

    public HrmOrgImportCondition setNameAllPath(List<String> nameAllPath) {
        this.nameAllPath = nameAllPath;
        return this;
    }

    public TreeNodeTypeEnums getOrgType() {
        return orgType;
    }

    public HrmOrgImportCondition setOrgType(TreeNodeTypeEnums orgType) {
        this.orgType = orgType;
        return this;
    }
}
