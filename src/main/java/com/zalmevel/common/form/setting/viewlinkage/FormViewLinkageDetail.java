/*
 * Holds one detail row of a form linkage as a serializable bean: links to the parent linkage and
 * form, three plain strings for the linkage object, value and property, audit fields, two lists of
 * FormField and a list of FormViewLinkageOption. Every method only reads or assigns one field,
 * without checks or copies.
 */
package com.zalmevel.common.form.setting.viewlinkage;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.metadata.field.FormField;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Annotated for Swagger and ElogTransform with its own table name; fields whose ApiModelProperty
 * sets hidden = true stay out of the API docs.
 */
@ApiModel("属性联动明细表")
@ElogTransform(tablename="form_linkage_detail",name="属性联动明细表",labelId = 114761)
public class FormViewLinkageDetail implements Serializable {

    /**
     * 主键
     */

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * 属性联动id
     */
    @ElogTransform(name = "表单对象",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "引用Id",hidden = true)
    private Long refLinkageId;
    /**
     * 表单id
     */
    @ElogTransform(name = "表单对象",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "引用Id",hidden = true)
    private Long formId;

    /**
     * 联动对象
     */
    private String linkageObj;

    /**
     * 联动值
     */
    private String linkageValue;

    /**
     * 联动显示值
     */
    @ElogTransform(name = "引用Id",ignore = true)
    @ApiModelProperty(value = "引用Id",hidden = true)
    private List<FormField> linkageShowValue;

    /**
     * 联动属性
     */
    private String linkageProp;
    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间",ignore = true)
    @ApiModelProperty(value = "创建时间",hidden = true)
    private Date createTime;
    /**
     * 更新时间
     */
    @ElogTransform(name = "更新时间",ignore = true)
    @ApiModelProperty(value = "更新时间",hidden = true)
    private Date updateTime;
    /**
     * 创建人
     */
    @ElogTransform(name = "创建人Id",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "创建人Id",hidden = true)
    private Long creator;

    /**
     * 删除状态
     */
    @ElogTransform(name = "删除状态",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "删除状态",hidden = true)
    private Integer deleteType;
    /**
     * 租户key
     */
    @ElogTransform(name = "租户Key",ignore = true)
    @ApiModelProperty(value = "租户Key",hidden = true)
    private String tenantKey;

    /**
     * 变更字段浏览值
     */
    @ElogTransform(name = "变更字段浏览",ignore = true)
    @ApiModelProperty(value = "变更字段浏览",hidden = true)
    private List<FormField> linkageDetailBrowserValue;

    /**
     * Fixed version number for Java serialization; changing it makes instances serialized under
     * the old value unreadable with InvalidClassException.
     */
    private static final long serialVersionUID = -76468625442436737L;

    /**
     * id carries only ToStringSerializer, so Jackson emits it as a string, but it has neither an
     * ElogTransform nor an ApiModelProperty entry.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    /**
     * refLinkageId is not filled from a parent FormViewLinkage anywhere in these classes; whoever
     * builds a detail must set it, or it stays null.
     */
    public Long getRefLinkageId() {
        return refLinkageId;
    }

    public void setRefLinkageId(Long refLinkageId) {
        this.refLinkageId = refLinkageId;
    }


    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }


    /**
     * linkageObj, linkageValue and linkageProp are free-form strings with no annotations; this
     * class neither parses nor validates them, so any text, empty or null, is kept as given.
     */
    public String getLinkageObj() {
        return linkageObj;
    }

    public void setLinkageObj(String linkageObj) {
        this.linkageObj = linkageObj;
    }


    public String getLinkageValue() {
        return linkageValue;
    }

    public void setLinkageValue(String linkageValue) {
        this.linkageValue = linkageValue;
    }




    public String getLinkageProp() {
        return linkageProp;
    }

    public void setLinkageProp(String linkageProp) {
        this.linkageProp = linkageProp;
    }


    /**
     * Returns the stored Date instance itself, so a caller that changes it also changes this
     * detail's creation time.
     */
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


    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Both FormField lists are held by reference: the getters return, and the setters keep, the
     * very list passed in, so later edits to it show through here.
     */
    public List<FormField> getLinkageDetailBrowserValue() {
        return linkageDetailBrowserValue;
    }

    public void setLinkageDetailBrowserValue(List<FormField> linkageDetailBrowserValue) {
        this.linkageDetailBrowserValue = linkageDetailBrowserValue;
    }


    public List<FormField> getLinkageShowValue() {
        return linkageShowValue;
    }

    public void setLinkageShowValue(List<FormField> linkageShowValue) {
        this.linkageShowValue = linkageShowValue;
    }

    /**
     * detailOptions is declared after the accessors but is an ordinary field; with no annotations
     * Jackson serializes it as a nested array, or as null when unset.
     */
    private List<FormViewLinkageOption> detailOptions;

    public List<FormViewLinkageOption> getDetailOptions() {
        return detailOptions;
    }

    public void setDetailOptions(List<FormViewLinkageOption> detailOptions) {
        this.detailOptions = detailOptions;
    }
}
