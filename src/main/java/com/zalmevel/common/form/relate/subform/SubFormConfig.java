/*
 * Holds the row rules and layout link of a custom sub-form as a BaseEntity subclass, read and
 * written only through plain getters and setters. Both Jackson and fastjson are told to write the
 * two Long identifiers as strings, while the creator and timestamps are marked for Jackson to
 * skip. A new instance starts with zero default rows, one required row and no maximum set.
 */
package com.zalmevel.common.form.relate.subform;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

/**
 * 自定义子表配置
 */
public class SubFormConfig extends BaseEntity {
    private static final long serialVersionUID = 3718721507118973565L;

    /**
     * Both Jackson's and fastjson's ToString serializers are attached, so the id becomes a JSON
     * string whichever library writes it. That keeps large Long values exact for JavaScript
     * clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long subFormId;

    /**
     * 默认行数
     */
    private Integer defaultRows = 0;

    /**
     * 最大行数
     */
    private Integer maxRows;

    /**
     * 必填行数
     */
    private Integer requiredRows = 1;

    /**
     * 过滤条件
     */
    private String filterCondition;

    /**
     * 其他属性
     */
    private String otherProperties;

    /**
     * 子表布局版本ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long layoutVersionId;

    /**
     * 创建人
     */
    @JsonIgnore
    private SimpleEmployee creator;

    /**
     * 创建时间
     */
    @JsonIgnore
    private Date createTime;

    /**
     * 修改时间
     */
    @JsonIgnore
    private Date updateTime;

    /**
     * 删除标记
     */
    private boolean deleteType;

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public Integer getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(Integer defaultRows) {
        this.defaultRows = defaultRows;
    }

    /**
     * Returns null when no maximum was set, since the field has no default.
     */
    public Integer getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(Integer maxRows) {
        this.maxRows = maxRows;
    }

    public Integer getRequiredRows() {
        return requiredRows;
    }

    public void setRequiredRows(Integer requiredRows) {
        this.requiredRows = requiredRows;
    }

    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public Long getLayoutVersionId() {
        return layoutVersionId;
    }

    public void setLayoutVersionId(Long layoutVersionId) {
        this.layoutVersionId = layoutVersionId;
    }

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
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
     * The getter uses the get prefix rather than is. JavaBeans tools and Jackson accept either for
     * a primitive boolean, so the property is still exposed as deleteType.
     */
    public boolean getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(boolean deleteType) {
        this.deleteType = deleteType;
    }
}
