/*
 * Carries a department, or a subcompany by its type, between modules as plain state on top of
 * BaseEntity's id and tenant. Besides name, code and description, it links its parent department
 * and its manager and creator employees, and holds ordering, rank, state and flags. manageType and
 * nodeType place it in a module administrator's department tree. Setters store values unchecked,
 * and setParentId and setParent both write the same parent field.
 */
package com.zalmevel.teams.domain.department;

import com.zalmevel.teams.domain.ModuleAdminType;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

/**
 * A department (or subcompany, by its type) as the suite hands it between modules: id and tenant
 * (BaseEntity), name, code, its parent and manager, order and state. manageType and nodeType mark it
 * in a module administrator's department tree.
 */
public class SimpleDepartment extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public SimpleDepartment() {
    }

    public SimpleDepartment(Long id) {
        super(id);
    }

    /** Sets the parent to the department of this id (null clears it). */
    public void setParentId(Long parentId) {
        // The parent is built from the id alone, so its name, code and other fields stay null. For
        // example, after setParentId(7L), getParent().getName() returns null. It replaces any
        // parent given earlier by setParent.
        this.parent = parentId == null ? null : new SimpleDepartment(parentId);
    }

    private String name;
    private String code;
    private String description;
    private String type;
    /**
     * Whichever of setParent or setParentId ran last decides this value.
     */
    private SimpleDepartment parent;
    private SimpleEmployee manager;
    private SimpleEmployee creator;
    private Date createDate;
    /**
     * disporder, datarank and rank are boxed, so each can be null when it was never set.
     */
    private Integer disporder;
    private Integer datarank;
    private Integer rank;
    /**
     * status and delete are Boolean and may be null. Their getters isStatus and isDelete return
     * the wrapper, so unboxing either into a boolean without a null check throws
     * NullPointerException.
     */
    private Boolean status;
    private Boolean delete;
    /**
     * Unlike status and delete, this is a primitive and reads false when it was never set.
     */
    private boolean invisible;
    private Long subCompanyId;
    private ModuleAdminType manageType;
    private String nodeType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SimpleDepartment getParent() {
        return parent;
    }

    public void setParent(SimpleDepartment parent) {
        this.parent = parent;
    }

    public SimpleEmployee getManager() {
        return manager;
    }

    public void setManager(SimpleEmployee manager) {
        this.manager = manager;
    }

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
        this.creator = creator;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Integer getDisporder() {
        return disporder;
    }

    public void setDisporder(Integer disporder) {
        this.disporder = disporder;
    }

    public Integer getDatarank() {
        return datarank;
    }

    public void setDatarank(Integer datarank) {
        this.datarank = datarank;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Boolean isStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean isDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public Long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(Long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    /**
     * department means the department alone, and departmentAndSub means the department together
     * with its sub-departments.
     */
    public ModuleAdminType getManageType() {
        return manageType;
    }

    public void setManageType(ModuleAdminType manageType) {
        this.manageType = manageType;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }
}
