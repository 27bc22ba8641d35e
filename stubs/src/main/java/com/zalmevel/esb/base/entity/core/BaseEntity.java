// Stands in for the ESB platform's base of stored records (the ESB is another program of the suite): id, tenant, soft-delete mark, creator and times (filled on insert by the program's MyBatis-Plus auto-fill).
package com.zalmevel.esb.base.entity.core;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.Serializable;
import java.util.Date;

public class BaseEntity implements Serializable {

    @TableId(type = IdType.INPUT)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @TableField(fill = FieldFill.INSERT)
    private String tenantKey;

    /** 0 live, 1 deleted. */
    @TableField(fill = FieldFill.INSERT)
    private Integer deleteType;

    @JsonSerialize(using = ToStringSerializer.class)
    @TableField(fill = FieldFill.INSERT)
    private Long creator;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Readies a new record: an id when it has none, live, created and updated now, and the tenant
     * and creator of the current request when it has none.
     */
    public void init() {
        if (id == null || id <= 0) {
            id = IdGenerator.generate();
        }
        deleteType = 0;
        Date now = new Date();
        createTime = now;
        updateTime = now;
        if (tenantKey == null || tenantKey.isEmpty()) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (creator == null) {
            creator = TenantRpcContext.getEmployeeIdLong();
        }
    }

    /** Readies a changed record: updated now. */
    public void initUpdate() {
        updateTime = new Date();
    }
}
