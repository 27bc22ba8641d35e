/*
 * Maps one row of the position table through MyBatis-Plus. Fields cover code, name, display order,
 * owning department, parent position, a data rank, tenant key, delete and cancel markers, outside
 * keys, a job set id, a grade id and timestamps. Some setters return this for chaining and others
 * return void, so a chain has to end at the first void setter.
 */
package com.zalmevel.common.hrm.entity.position;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

/**
 * The table name carries the {$publicdb} token before the dot, so the schema part is not fixed in
 * this class.
 */
@TableName("{$publicdb}.position")
public class HrmPosition implements Serializable {

    /**
     * Unlike HrmPositionLink, this class assigns no id when it is built; the id stays null until
     * setId is called.
     */
    private Long id;
    private String code;
    private String name;
    /**
     * Integer rather than int, so the display order is null when unset instead of 0.
     */
    private Integer disporder;
    private Long department;
    /**
     * Holds another position's id as a plain Long. Nothing here checks that it exists or that the
     * chain of parents has no loop.
     */
    private Long parent;
    /**
     * A primitive int, so an unset rank reads as 0 and cannot be told apart from an explicit 0.
     */
    private int datarank;
    private String description;
    private String tenantKey;
    /**
     * A primitive boolean that defaults to false. It is kept separately from deleteType and
     * isCanceled, and nothing here keeps the three in step.
     */
    private boolean isDelete;
    /**
     * Stored separately from createTime below; setting one does not fill the other.
     */
    private Date createDate;
    /**
     * An Integer rather than a boolean, so it is null when unset.
     */
    private Integer isCanceled;
    private String outkey;
    /**
     * A plain id with no link to any object; this is one of the setters that returns this.
     */
    private Long jobsetid;

    private Date createTime;
    private Date updateTime;
    private Integer deleteType;
    private Long gradeId;
    private String shortname;
    private String adoutkey;


    public Date getCreateDate() {
        return createDate;
    }

    public HrmPosition setCreateDate(Date createDate) {
        this.createDate = createDate;
        return this;
    }

    public String getOutkey() {
        return outkey;
    }

    public void setOutkey(String outkey) {
        this.outkey = outkey;
    }

    public String getAdoutkey() {
        return adoutkey;
    }

    public void setAdoutkey(String adoutkey) {
        this.adoutkey = adoutkey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDisporder() {
        return disporder;
    }

    public void setDisporder(Integer disporder) {
        this.disporder = disporder;
    }

    public Long getDepartment() {
        return department;
    }

    public void setDepartment(Long department) {
        this.department = department;
    }

    public Long getParent() {
        return parent;
    }

    public void setParent(Long parent) {
        this.parent = parent;
    }

    public int getDatarank() {
        return datarank;
    }

    public HrmPosition setDatarank(int datarank) {
        this.datarank = datarank;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * 删除标志
     */
    public boolean getIsDelete() {
        return isDelete;
    }

    /**
     * The parameter is named delete, so the assignment needs no this prefix to reach the isDelete
     * field.
     */
    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    public Integer getIsCanceled() {
        return isCanceled;
    }

    public HrmPosition setIsCanceled(Integer isCanceled) {
        this.isCanceled = isCanceled;
        return this;
    }

    public Long getJobsetid() {
        return jobsetid;
    }

    public HrmPosition setJobsetid(Long jobsetid) {
        this.jobsetid = jobsetid;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public HrmPosition setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public HrmPosition setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public HrmPosition setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    public Long getGradeId() {
        return gradeId;
    }

    public HrmPosition setGradeId(Long gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public String getShortname() {
        return shortname;
    }

    public HrmPosition setShortname(String shortname) {
        this.shortname = shortname;
        return this;
    }
}
