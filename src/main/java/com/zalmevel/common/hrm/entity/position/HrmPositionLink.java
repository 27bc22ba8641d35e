/*
 * Maps one row of the position_link table, which joins a pid to a cid under a tenant key. The row
 * also records a delete type, create and update times and a creator id. Every setter returns this,
 * so a whole row can be filled in one chain after construction.
 */
package com.zalmevel.common.hrm.entity.position;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.common.distribution.genid.IdGenerator;

import java.util.Date;

@TableName("{$publicdb}.position_link")
public class HrmPositionLink {

    /**
     * A new id is drawn from IdGenerator.generate() every time an instance is constructed, before
     * any setter runs.
     */
    private Long id = IdGenerator.generate();//主键
    /**
     * Holds an id value only. Nothing here checks it against any table or against cid.
     */
    private Long pid;
    private Long cid;
    private String tenantKey;
    /**
     * An Integer that stays null until setDeleteType is called.
     */
    private Integer deleteType;
    private Date createTime;
    private Date updateTime;
    private Long creator;

    public Date getCreateTime() {
        return createTime;
    }

    public HrmPositionLink setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public HrmPositionLink setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Long getCreator() {
        return creator;
    }

    public HrmPositionLink setCreator(Long creator) {
        this.creator = creator;
        return this;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public HrmPositionLink setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    public Long getPid() {
        return pid;
    }

    public HrmPositionLink setPid(Long pid) {
        this.pid = pid;
        return this;
    }

    public Long getCid() {
        return cid;
    }

    public HrmPositionLink setCid(Long cid) {
        this.cid = cid;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmPositionLink setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public Long getId() {
        return id;
    }

    /**
     * Replaces the id that was generated at construction, for example with an id already stored
     * for the row.
     */
    public HrmPositionLink setId(Long id) {
        this.id = id;
        return this;
    }
}
