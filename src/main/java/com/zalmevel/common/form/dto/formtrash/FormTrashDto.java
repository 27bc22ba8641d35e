/*
 * Describes one deleted item kept for recovery. It records the tenant, the user who deleted it,
 * the user who removed it for good, and the delete time. It also holds whichever form, sub-form,
 * field or layout was deleted, plus the name of the form the item belonged to. The id is written
 * to JSON as a string through Jackson's ToStringSerializer. Most accessors are plain.
 * getFieldTypeName instead derives a display name for the field type from the field's
 * otherProperties JSON and stores it in fieldTypeName.
 */
package com.zalmevel.common.form.dto.formtrash;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能说明：表单回收站dto
 */
public class FormTrashDto implements Serializable {

    /**
     * Used only to log a failed lookup in getFieldTypeName.
     */
    private static final Logger logger           = LoggerFactory.getLogger(FormTrashDto.class);

    private static final long   serialVersionUID = 988448266068942853L;

    /**
     * Written to JSON as a string, so JavaScript clients, whose numbers cannot hold every 64-bit
     * long exactly, receive the id intact.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long                id;

    /**
     * 租户ID/密钥
     */
    private String              tenantKey;

    /**
     * 删除者
     */
    private FormUser            deleter;

    /**
     * 彻底删除者
     */
    private FormUser            completeDeleter;

    /**
     * 删除时间
     */
    private Date                deleteTime;

    /**
     * 表单
     */
    private Form                form;

    /**
     * 子表单
     */
    private SubForm             subForm;

    /**
     * 字段
     */
    private FormField           field;

    /**
     * 布局
     */
    private FormLayoutMultiple  layout;

    /**
     * 去表处理，字段类型name
     */
    private String              fieldTypeName;

    /**
     * 字段或者布局所述表单name
     */
    private String              sourceFormName;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public SubForm getSubForm() {
        return subForm;
    }

    public void setSubForm(SubForm subForm) {
        this.subForm = subForm;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Recomputed on every call. If field is set and its otherProperties hold a non-null
     * componentKey, the key is looked up as a ComponentType constant, and that constant's
     * description replaces fieldTypeName. Otherwise, or when the lookup throws, the method returns
     * whatever setFieldTypeName or an earlier call stored. For example, {"componentKey":"Foo"}
     * yields the description of ComponentType.Foo if that constant exists, and keeps the old value
     * if it does not.
     */
    public String getFieldTypeName() {
        if (field != null && StringUtils.isNotEmpty(field.getOtherProperties())) {
            JSONObject jsonObject = JSONObject.parseObject(field.getOtherProperties());
            if (jsonObject.containsKey("componentKey") && jsonObject.get("componentKey") != null) {
                try {
                    // Enum.valueOf matches constant names exactly and is case-sensitive; an
                    // unknown key throws IllegalArgumentException, which the catch below logs
                    // while leaving fieldTypeName unchanged.
                    fieldTypeName = Enum.valueOf(ComponentType.class, jsonObject.getString("componentKey"))
                            .getDescription(true);
                } catch (Exception e) {
                    logger.error("[getDesc] 字段类型显示名转换异常 {}",e.getMessage(),e);
                }
            }
        }
        return fieldTypeName;
    }

    /**
     * A value set here is overwritten on the next getFieldTypeName call whenever the field carries
     * a componentKey that names a ComponentType constant.
     */
    public void setFieldTypeName(String fieldTypeName) {
        this.fieldTypeName = fieldTypeName;
    }

    public FormUser getDeleter() {
        return deleter;
    }

    public void setDeleter(FormUser deleter) {
        this.deleter = deleter;
    }

    public FormUser getCompleteDeleter() {
        return completeDeleter;
    }

    public void setCompleteDeleter(FormUser completeDeleter) {
        this.completeDeleter = completeDeleter;
    }

    public Date getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public FormField getField() {
        return field;
    }

    public void setField(FormField field) {
        this.field = field;
    }

    public FormLayoutMultiple getLayout() {
        return layout;
    }

    public void setLayout(FormLayoutMultiple layout) {
        this.layout = layout;
    }

    public String getSourceFormName() {
        return sourceFormName;
    }

    public void setSourceFormName(String sourceFormName) {
        this.sourceFormName = sourceFormName;
    }
}
