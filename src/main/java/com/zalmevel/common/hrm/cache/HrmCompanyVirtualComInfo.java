/*
 * Maps rows of the hrm_company_virtual table into the table cache framework. Explicit @CacheColumn
 * names tie the camelCase fields to their columns, and getModCache files entries under the hrm
 * module. Setters other than setId return the instance, so several can be chained when building an
 * entry.
 */
package com.zalmevel.common.hrm.cache;

import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * 虚拟组织
 *
 */
@TableCache(name = "{$publicdb}.hrm_company_virtual")
public class HrmCompanyVirtualComInfo extends AbtractComInfo {
    /**
     * 主键ID
     */
    @ApiModelProperty("ID")
    @PKColumn
    private Long id;

    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    @CacheColumn(name = "create_Time")
    private Date createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty(value = "修改时间")
    @CacheColumn(name = "update_Time")
    private Date updateTime;

    /**
     * 创建人
     */
    @ApiModelProperty(value = "创建人id")
    @CacheColumn
    private Long creator;

    /**
     * 是否已删除
     */
    @ApiModelProperty(value = "是否删除")
    @CacheColumn(name = "delete_Type")
    private int deleteType;

    /**
     * 租户key
     */
    @ApiModelProperty(value = "租户KEY")
    @CacheColumn(name = "tenant_Key")
    private String tenantKey;

    /**
     * 名称
     */
    @ApiModelProperty(value = "名称")
    @CacheColumn
    private String name;

    /**
     * 描述
     */
    @ApiModelProperty(value = "描述")
    @CacheColumn
    private String description;

    /**
     * 数据类型
     */
    @ApiModelProperty(value = "数据类型")
    @CacheColumn(name = "data_Type")
    private String dataType;

    /**
     * Primary key field; setId returns void, so it cannot sit inside a setter chain.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * createTime and updateTime are tied to the create_Time and update_Time columns through the
     * annotations' explicit names.
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Returns this so calls chain, for example new
     * HrmCompanyVirtualComInfo().setName(n).setTenantKey(t).
     */
    public HrmCompanyVirtualComInfo setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public HrmCompanyVirtualComInfo setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Long getCreator() {
        return creator;
    }

    public HrmCompanyVirtualComInfo setCreator(Long creator) {
        this.creator = creator;
        return this;
    }

    /**
     * A primitive int, so an unset delete type reads as 0 rather than null.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public HrmCompanyVirtualComInfo setDeleteType(int deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmCompanyVirtualComInfo setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmCompanyVirtualComInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public HrmCompanyVirtualComInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDataType() {
        return dataType;
    }

    public HrmCompanyVirtualComInfo setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    @Override
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }
}
