/*
 * Maps one row of the public-database position table into a cached entity. The primary key is
 * marked with PKColumn and each other cached column with CacheColumn, and getModCache reports the
 * hrm module to the AbtractComInfo base. Most accessors read and write their field directly. Two
 * cases differ: the rank and datarank accessor pairs share one field, and is_delete is normalised
 * to an Integer when it is written and again when it is read.
 */
package com.zalmevel.common.hrm.cache;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;
import com.zalmevel.common.hrm.util.HrmDbUtils;

import java.util.Date;

/**
 * @des 岗位
 */
@TableCache(name = "{$publicdb}.position")
public class HrmPositionComInfo extends AbtractComInfo {

    /**
     * Primary key of the cached row. It is the only field marked PKColumn; every other field is a
     * cached column.
     */
    @PKColumn
    private Long id;

    @CacheColumn
    private String code;

    @CacheColumn
    private String name;

    @CacheColumn
    private Long disporder;

    @CacheColumn
    private Long department;

    @CacheColumn
    private Long parent;

    @CacheColumn
    private Long datarank;

    @CacheColumn
    private String description;

    @CacheColumn
    private String tenant_key;

    /**
     * Typed as Object so it can take whatever the loader supplies. Both the getter and setIsDelete
     * pass it through HrmDbUtils.getIntegerByBooleanField.
     */
    @CacheColumn
    private Object is_delete;

    @CacheColumn
    private Date create_date;

    @CacheColumn
    private Long creator;
    @CacheColumn
    private Long jobsetid;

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

    public Long getDisporder() {
        return disporder;
    }

    public void setDisporder(Long disporder) {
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

    /**
     * getRank and setRank work on datarank under another name, so setRank(3) makes getDatarank
     * return 3.
     */
    public Long getRank() {
        return this.datarank;
    }

    public void setRank(Long rank) {
        this.datarank = rank;
    }

    public Long getDatarank() {
        return datarank;
    }

    /**
     * Unlike the other setters, this one returns this so that calls can be chained.
     */
    public HrmPositionComInfo setDatarank(Long datarank) {
        this.datarank = datarank;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTenant_key() {
        return tenant_key;
    }

    /**
     * Several setters (setTenantKey, setIsDelete, setCreateDate) are camel-case, while their
     * getters keep the underscore column names. JavaBeans introspection therefore does not pair
     * them as one read-write property.
     */
    public void setTenantKey(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    /**
     * Converts the stored value on every read, so callers always get an Integer whatever object
     * the field holds.
     */
    public Integer getIs_delete() {
        return HrmDbUtils.getIntegerByBooleanField(is_delete);
    }

    public void setIsDelete(Object is_delete) {
        this.is_delete = HrmDbUtils.getIntegerByBooleanField(is_delete);
    }

    public Date getCreate_date() {
        return create_date;
    }

    public void setCreateDate(Date create_date) {
        this.create_date = create_date;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * JsonIgnore keeps the module marker out of JSON output while the cache framework still reads
     * it.
     */
    @JsonIgnore
    @Override
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }

    public Long getJobsetid() {
        return jobsetid;
    }

    public void setJobsetid(final Long jobsetid) {
        this.jobsetid = jobsetid;
    }
}
