// Stands in for the suite platform's position record as modules hand it around (id, tenant, name, parent, department, order).
package com.zalmevel.teams.domain.position;

import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Date;

public class SimplePosition extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public SimplePosition() {
    }

    public SimplePosition(Long id) {
        super(id);
    }

    /** Sets the parent to the position of this id (null clears it). */
    public void setParentId(Long parentId) {
        this.parent = parentId == null ? null : new SimplePosition(parentId);
    }

    private String name;
    private SimplePosition parent;
    private SimpleDepartment department;
    private Integer rank;
    private Date createDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SimplePosition getParent() {
        return parent;
    }

    public void setParent(SimplePosition parent) {
        this.parent = parent;
    }

    public SimpleDepartment getDepartment() {
        return department;
    }

    public void setDepartment(SimpleDepartment department) {
        this.department = department;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
