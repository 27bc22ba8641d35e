/*
 * Carries one form linkage rule as a serializable bean: its ids and audit fields, a name, the
 * condition both as conditionId and as a FormCondition object, an enable state, a sort order,
 * descriptive texts and the list of FormViewLinkageDetail rows that belong to it. Every method
 * only reads or assigns a single field, so the class checks nothing and keeps no invariant.
 * Whoever fills it must keep paired fields consistent, such as formId with form and conditionId
 * with condition. Jackson writes the fields marked with ToStringSerializer as JSON strings, not
 * numbers.
 */
package com.zalmevel.common.form.setting.viewlinkage;

import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.condition.FormCondition;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.setting.effect.po.FdEffect;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Annotated for Swagger as an API model and for ElogTransform with its table name; fields whose
 * ApiModelProperty sets hidden = true are left out of the generated API docs.
 */
@ApiModel("显示属性联动")
@ElogTransform(tablename = "form_linkage_config",name="显示属性联动",labelId = 114761)
public class FormViewLinkage implements Serializable {


    /**
     * 主键
     */
    @ElogTransform(name = "主键id",labelId = 72639,ignore = true)
    @ApiModelProperty("主键")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * 来源Id
     */
    @ElogTransform(name = "refId",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private String refId;
    /**
     * 名称
     */
    @ApiModelProperty("名称")
    private String linkageName;

    /**
     * labelId has no doc comment; as a Long with ToStringSerializer it is sent as text, so
     * 9007199254740993 arrives as "9007199254740993" instead of being rounded by a JavaScript
     * client to 9007199254740992.
     */
    @ElogTransform(name = "labelId",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long labelId;

    /**
     * Plain string with no Jackson annotation, stored and returned as is; nothing in this class
     * derives it from refId or checks it against refId.
     */
    @ElogTransform(name="refType",ignore = true)
    private String refType;



    /**
     * 表单id
     */
    @ElogTransform(name="表单id",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("表单id")
    private Long formId;
    /**
     * 条件id
     */
    @ElogTransform(name = "条件id",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("条件id")
    private Long conditionId;

    /**
     * 条件
     */
    @ApiModelProperty("条件对象")
    @ElogTransform(name = "条件对象",labelId = 268902)
    private FormCondition condition;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户Key",ignore = true)
    @ApiModelProperty(value = "租户Key",hidden = true)
    private String tenantKey;

    /**
     * 删除状态
     */
    @ElogTransform(name = "删除状态",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "删除状态",hidden = true)
    private Integer deleteType;

    /**
     * 创建人
     */
    @ElogTransform(name = "创建人状态",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "创建人状态",hidden = true)
    private Long creator;

    /**
     * 更新时间
     */
    @ElogTransform(name = "租户Key",ignore = true)
    @ApiModelProperty(value = "租户Key",hidden = true)
    private Date updateTime;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间",ignore = true)
    @ApiModelProperty(value = "创建时间",hidden = true)
    private Date createTime;

    /**
     * 生效维度描述
     */
    @ElogTransform(name = "生效维度描述",ignore = true)
    @ApiModelProperty(value = "生效维度描述",hidden = true)
    private String effectRangeShowValue;

    /**
     * 条件描述
     */
    @ElogTransform(name = "租户Key",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "条件描述",hidden = true)
    private String conditionShowValue;


    /**
     * 变更描述
     */
    @ElogTransform(name = "变更描述",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "变更描述",hidden = true)
    private String linkageDetailShowValue;
    /**
     * 启用、禁用
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "状态", labelId = 15749,valuesKVPairs = "{\"1\":\"28811\",\"0\":\"19876\"}")
    @ApiModelProperty("状态")
    private Integer enableState;
    /**
     * 排序
     */
    @ElogTransform(name = "顺序",ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Integer sortOrder;

    /**
     * Child rows of this linkage, serialized by Jackson as a nested array; each detail's own
     * formId and refLinkageId are not set from this object.
     */
    private List<FormViewLinkageDetail> linkageDetails;
    /**
     * 生效维度
     */
    @TableField(exist = false)
    @ApiModelProperty("生效维度")
    @ElogTransform(name = "生效维度", labelId = 122665)
    private FdEffect fdEffect;

    /**
     * 表单对象
     */
    @TableField(exist = false)
    @ApiModelProperty("表单对象")
    @ElogTransform(name = "表单对象",ignore = true)
    private Form form;

    /**
     * 权限对象
     */
    @ApiModelProperty("权限对象")
    @ElogTransform(name = "权限对象",ignore = true)
    private FormItemPermissionConfig perm;



    /**
     * Fixed version number for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 833726727856650782L;

    /**
     * Returns the boxed key as stored, which is null until set, so unboxing it into a long without
     * a check throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }


    /**
     * formId and the form object are kept apart: setting one leaves the other as it was, so the
     * two may disagree or either may be null.
     */
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }


    /**
     * Same split as formId: conditionId and the condition object have separate setters, and
     * neither is derived from the other.
     */
    public Long getConditionId() {
        return conditionId;
    }

    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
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


    /**
     * Returns the stored Date itself, not a copy, so a caller that changes it also changes this
     * bean's update time; setUpdateTime likewise keeps the caller's instance.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }


    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }


    /**
     * The show-value texts are set on their own, and nothing here recomputes them when fdEffect,
     * condition or linkageDetails change.
     */
    public String getEffectRangeShowValue() {
        return effectRangeShowValue;
    }

    public void setEffectRangeShowValue(String effectRangeShowValue) {
        this.effectRangeShowValue = effectRangeShowValue;
    }


    public String getConditionShowValue() {
        return conditionShowValue;
    }

    public void setConditionShowValue(String conditionShowValue) {
        this.conditionShowValue = conditionShowValue;
    }

    /**
     * fdEffect has TableField(exist = false), so MyBatis-Plus maps no column to it, and an entity
     * read through the mapper keeps it null until it is set.
     */
    public FdEffect getFdEffect() {
        return fdEffect;
    }

    public void setFdEffect(FdEffect fdEffect) {
        this.fdEffect = fdEffect;
    }

    public FormCondition getCondition() {
        return condition;
    }

    public void setCondition(FormCondition condition) {
        this.condition = condition;
    }

    public String getLinkageDetailShowValue() {
        return linkageDetailShowValue;
    }

    public void setLinkageDetailShowValue(String linkageDetailShowValue) {
        this.linkageDetailShowValue = linkageDetailShowValue;
    }

    /**
     * Returns the list reference that setLinkageDetails stored, not a copy, so adding or removing
     * details through it changes this bean's list.
     */
    public List<FormViewLinkageDetail> getLinkageDetails() {
        return linkageDetails;
    }

    public void setLinkageDetails(List<FormViewLinkageDetail> linkageDetails) {
        this.linkageDetails = linkageDetails;
    }

    /**
     * Like fdEffect, form is excluded from table mapping by TableField(exist = false).
     */
    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    /**
     * The ElogTransform value pairs on enableState give keys 1 and 0 for its states; as an Integer
     * it may also be null, and Jackson writes it as a string, for example 1 as "1".
     */
    public Integer getEnableState() {
        return enableState;
    }

    public void setEnableState(Integer enableState) {
        this.enableState = enableState;
    }


    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }





    public FormItemPermissionConfig getPerm() {
        return perm;
    }

    public void setPerm(FormItemPermissionConfig perm) {
        this.perm = perm;
    }


    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }



}
