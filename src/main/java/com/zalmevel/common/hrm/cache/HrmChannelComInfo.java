/*
 * Maps rows of the channel table into the table cache framework. Fields marked with @CacheColumn
 * carry no explicit column name and keep the snake_case column spelling, id is the primary key
 * column, and getModCache files entries under the hrm module. The deleted flag goes through
 * HrmDbUtils on both write and read.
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
 * hrm渠道信息
 */
@TableCache(name = "{$publicdb}.channel")
public class HrmChannelComInfo extends AbtractComInfo {

    @PKColumn
    private Long id;

    @CacheColumn
    private Long creator;

    @CacheColumn
    private Date create_time;

    @CacheColumn
    private Long user_count;

    @CacheColumn
    private String name;
    /**
     * Declared as Object so the setter can accept whatever type the source supplies; it then holds
     * the value HrmDbUtils returns for it.
     */
    @CacheColumn
    private Object deleted;
    @CacheColumn
    private String tenant_key;
    @CacheColumn
    private Long avatar;
    @CacheColumn
    private Long isprivate;
    @CacheColumn
    private String note;
    @CacheColumn
    private Long im_group_id;
    @CacheColumn
    private String head_img;
    @CacheColumn
    private String channel_code;

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getUser_count() {
        return user_count;
    }

    public void setUserCount(Long user_count) {
        this.user_count = user_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The conversion runs again on every read, so the getter always returns the Integer that
     * HrmDbUtils produces, whatever the field holds.
     */
    public Integer getDeleted() {
        return HrmDbUtils.getIntegerByBooleanField(deleted);
    }

    /**
     * The conversion runs on write as well, so the field keeps the HrmDbUtils result rather than
     * the raw argument.
     */
    public void setDeleted(Object deleted) {
        this.deleted = HrmDbUtils.getIntegerByBooleanField(deleted);
    }

    public String getTenant_key() {
        return tenant_key;
    }

    public void setTenantKey(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    public Long getAvatar() {
        return avatar;
    }

    public void setAvatar(Long avatar) {
        this.avatar = avatar;
    }

    public Long getIsprivate() {
        return isprivate;
    }

    public void setIsprivate(Long isprivate) {
        this.isprivate = isprivate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getIm_group_id() {
        return im_group_id;
    }

    public void setImGroupId(Long im_group_id) {
        this.im_group_id = im_group_id;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHeadImg(String head_img) {
        this.head_img = head_img;
    }

    @JsonIgnore
    @Override
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }
}
