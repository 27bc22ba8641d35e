/*
 * Holds one cached row of hrm_field, a field definition with scope, type, add-time requirement and
 * default, value range, check rule and description, for the hrm module cache. Most fields map to
 * columns through @CacheColumn with an explicit snake_case name, and each carries a Swagger
 * @ApiModelProperty label for API docs. No field here has @PKColumn; id is marked only as a plain
 * @CacheColumn. Every setter except setId returns this, so calls chain as new
 * HrmFieldComInfo().setName(n).setFieldType(t).
 */
package com.zalmevel.common.hrm.cache;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@TableCache(name = "{$publicdb}.hrm_field")
public class HrmFieldComInfo extends AbtractComInfo {
    @ApiModelProperty(value = "ID")
    @CacheColumn
    private Long id;

    @ApiModelProperty(value = "创建时间")
    @CacheColumn(name = "create_time")
    private Date createTime;

    @ApiModelProperty(value = "修改时间")
    @CacheColumn(name = "updat_time")
    private Date updateTime;

    /**
     * creator is a primitive long, so it reads 0 when never set and cannot hold null, unlike the
     * Long id.
     */
    @ApiModelProperty(value = "创建人id")
    @CacheColumn
    private long creator;

    /**
     * deleteType, addRequire and canPrimaryKey are primitive booleans that default to false, and
     * their getters use the is prefix instead of get.
     */
    @ApiModelProperty(value = "是否删除")
    @CacheColumn(name = "delete_type")
    private boolean deleteType;

    @ApiModelProperty(value = "租户KEY")
    @CacheColumn(name = "tenant_key")
    private String tenantKey;

    @ApiModelProperty(value = "名称")
    @CacheColumn
    private String name;

    @ApiModelProperty(value = "数据类型")
    @CacheColumn(name = "data_scope")
    private String dataScope;

    @ApiModelProperty(value = "字段类型")
    @CacheColumn(name = "field_type")
    private String fieldType;

    @ApiModelProperty(value = "新增必填")
    @CacheColumn(name = "add_require")
    private boolean addRequire;

    @ApiModelProperty(value = "新增默认值")
    @CacheColumn(name = "add_default")
    private String addDefault;

    @ApiModelProperty(value = "有效值范围")
    @CacheColumn(name = "value_range")
    private String valueRange;

    @ApiModelProperty(value = "校验规则")
    @CacheColumn(name = "data_rule")
    private String dataRule;

    @ApiModelProperty(value = "描述")
    @CacheColumn
    private String description;

    @ApiModelProperty(value = "是否可以作为唯一值")
    @CacheColumn(name = "can_primary_key")
    private boolean canPrimaryKey;

    @ApiModelProperty("分组")
    private String dataGroup;

    @ApiModelProperty("关联id")
    private Long relationId;

    @ApiModelProperty(value = "浏览按钮隐藏标志")
    private boolean browserHide;

    public Long getId() {
        return id;
    }

    /**
     * setId returns void while every other setter here returns this, so id cannot sit inside a
     * chain of setter calls and must be set in its own statement.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Returning this lets callers chain setters. java.beans.Introspector treats only
     * void-returning setX methods as write methods, so tools built on it see these properties as
     * read-only.
     */
    public HrmFieldComInfo setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public HrmFieldComInfo setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public long getCreator() {
        return creator;
    }

    public HrmFieldComInfo setCreator(long creator) {
        this.creator = creator;
        return this;
    }

    public boolean isDeleteType() {
        return deleteType;
    }

    public HrmFieldComInfo setDeleteType(boolean deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmFieldComInfo setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmFieldComInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getDataScope() {
        return dataScope;
    }

    public HrmFieldComInfo setDataScope(String dataScope) {
        this.dataScope = dataScope;
        return this;
    }

    public String getFieldType() {
        return fieldType;
    }

    public HrmFieldComInfo setFieldType(String fieldType) {
        this.fieldType = fieldType;
        return this;
    }

    public boolean isAddRequire() {
        return addRequire;
    }

    public HrmFieldComInfo setAddRequire(boolean addRequire) {
        this.addRequire = addRequire;
        return this;
    }

    public String getAddDefault() {
        return addDefault;
    }

    public HrmFieldComInfo setAddDefault(String addDefault) {
        this.addDefault = addDefault;
        return this;
    }

    public String getValueRange() {
        return valueRange;
    }

    public HrmFieldComInfo setValueRange(String valueRange) {
        this.valueRange = valueRange;
        return this;
    }

    public String getDataRule() {
        return dataRule;
    }

    public HrmFieldComInfo setDataRule(String dataRule) {
        this.dataRule = dataRule;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public HrmFieldComInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isCanPrimaryKey() {
        return canPrimaryKey;
    }

    public HrmFieldComInfo setCanPrimaryKey(boolean canPrimaryKey) {
        this.canPrimaryKey = canPrimaryKey;
        return this;
    }

    public String getDataGroup() {
        return dataGroup;
    }

    public HrmFieldComInfo setDataGroup(String dataGroup) {
        this.dataGroup = dataGroup;
        return this;
    }

    public Long getRelationId() {
        return relationId;
    }

    public HrmFieldComInfo setRelationId(Long relationId) {
        this.relationId = relationId;
        return this;
    }

    public boolean isBrowserHide() {
        return browserHide;
    }

    public HrmFieldComInfo setBrowserHide(boolean browserHide) {
        this.browserHide = browserHide;
        return this;
    }

    @JsonIgnore
    @Override
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }
}
