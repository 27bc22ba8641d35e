/*
 * Holds one cached row of the grade table for the hrm module cache. id is the @PKColumn key and
 * the rest are @CacheColumn fields. Its only logic is the isdelete column. It is stored as an
 * untyped Object, and both the setter and the getter route it through
 * HrmDbUtils.getIntegerByBooleanField, so callers read it as an Integer.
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

@TableCache(name = "{$publicdb}.grade")
public class HrmGradeComInfo extends AbtractComInfo {

    @PKColumn
    private Long id;

    @CacheColumn
    private String code;

    @CacheColumn
    private String name;

    @CacheColumn
    private Long disporder;

    @CacheColumn
    private Long creator;

    @CacheColumn
    private Date create_time;

    /**
     * Declared Object so the setter can accept any raw column value. After setIsdelete runs, it
     * holds the helper's Integer result.
     */
    @CacheColumn
    private Object isdelete;

    @CacheColumn
    private String tenant_key;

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

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreateTime(Date create_time) {
        this.create_time = create_time;
    }

    /**
     * The helper runs again on read, so a value stored by the setter passes through it twice. A
     * value placed in the field without the setter is converted only here.
     */
    public Integer getIsdelete() {
        return HrmDbUtils.getIntegerByBooleanField(isdelete);
    }

    public void setIsdelete(Object isdelete) {
        this.isdelete = HrmDbUtils.getIntegerByBooleanField(isdelete);
    }

    public String getTenant_key() {
        return tenant_key;
    }

    public void setTenantKey(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    @JsonIgnore
    @Override
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }
}
