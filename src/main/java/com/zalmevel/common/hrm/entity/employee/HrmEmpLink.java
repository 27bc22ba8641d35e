/*
 * Holds one row of the emp_link table as a MyBatis-Plus entity. Each instance gets its id from
 * IdGenerator when it is constructed, so an id exists before any insert. The pid, cid, relation,
 * path, depth and tenantKey setters return the object so calls can be chained. The audit setters
 * for deleteType, createTime, updateTime and creator return void, so a chain has to end before
 * them.
 */
package com.zalmevel.common.hrm.entity.employee;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.common.distribution.genid.IdGenerator;

import java.util.Date;

@TableName("{$publicdb}.emp_link")
public class HrmEmpLink {
    /**
     * Assigned once per new object, including objects the mapper fills from a query. A loaded
     * row's id replaces it only if the mapper calls setId.
     */
    private Long id = IdGenerator.generate();
    private Long pid;
    private Long cid;
    private String relation;
    private String path;
    private String depth;
    private String tenantKey;

    /**
     * Marked exist = false, so MyBatis-Plus neither writes this value nor reads it back. It lives
     * only in memory and defaults to 0.
     */
    @TableField(exist = false)
    private long serialNo;

    /**
     * 是否删除
     */
    private Integer deleteType;

    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 更新时间
     */
    private Date updateTime;
    /**
     * 创建人ID
     */
    private Long creator;

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Returns void, unlike the chainable setters further down, so it cannot sit in the middle of a
     * fluent chain.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Long getPid() {
        return pid;
    }

    /**
     * Returns this, for example new HrmEmpLink().setPid(a).setCid(b).setDepth("1").
     */
    public HrmEmpLink setPid(Long pid) {
        this.pid = pid;
        return this;
    }

    public Long getCid() {
        return cid;
    }

    public HrmEmpLink setCid(Long cid) {
        this.cid = cid;
        return this;
    }

    public String getRelation() {
        return relation;
    }

    public HrmEmpLink setRelation(String relation) {
        this.relation = relation;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmEmpLink setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public long getSerialNo() {
        return serialNo;
    }

    /**
     * Setting this changes nothing in the database, because the field is not mapped to a column.
     */
    public HrmEmpLink setSerialNo(long serialNo) {
        this.serialNo = serialNo;
        return this;
    }

    public String getPath() {
        return path;
    }

    public HrmEmpLink setPath(String path) {
        this.path = path;
        return this;
    }

    public String getDepth() {
        return depth;
    }

    public HrmEmpLink setDepth(String depth) {
        this.depth = depth;
        return this;
    }

    public Long getId() {
        return id;
    }

    /**
     * Overwrites the id generated at construction, for example to point the object at an existing
     * row.
     */
    public HrmEmpLink setId(Long id) {
        this.id = id;
        return this;
    }
}
