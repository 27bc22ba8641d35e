/*
 * Describes one of several named layouts a form can have, together with its terminal type, layout
 * type, version, references to other modules' layouts and the backing form table. The class-level
 * ElogTransform names the form_layout_logs table, and each field either carries a display name
 * with a labelId or is flagged ignore = true. convertToLogEntityBuilder copies exactly the named
 * fields into a new instance, the nested Builder assembles full instances through the setters, and
 * clone gives a copy whose fields can be reassigned independently.
 */
package com.zalmevel.common.form.layout;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

/**
 * 表单布局（多布局）实体，修改时记录布局日志
 */
@ElogTransform(tablename = "form_layout_logs", name = "表单布局修改", labelId = 243580)
public class FormLayoutMultiple extends BaseEntity implements Cloneable {
    /**
     * mappingId has no ElogTransform annotation and no Builder method, so build() and
     * convertToLogEntityBuilder both leave it null; it is set only through setMappingId.
     */
    private Long mappingId;
    private static final long serialVersionUID = 3677673308708498006L;

    /**
     * 表单对象
     */
    @ElogTransform(name = "", ignore = true)
    private Form form;

    /**
     * 布局名称
     */
    @ElogTransform(name = "布局名称", labelId = 95580)
    private String name;

    /**
     * 布局描述
     */
    @ElogTransform(name = "布局描述", labelId = 95581)
    private String describe;

    /**
     * 创建者
     */
    @ElogTransform(name = "", ignore = true)
    private SimpleEmployee creator;

    /**
     * 操作者
     */
    @ElogTransform(name = "", ignore = true)
    private SimpleEmployee operator;

    /**
     * 创建时间
     */
    @ElogTransform(name = "", ignore = true)
    private Date createTime;

    /**
     * 更新时间
     */
    @ElogTransform(name = "", ignore = true)
    private Date updateTime;

    /**
     * 是否为默认布局，默认为否
     */
    @ElogTransform(name = "是否默认布局", labelId = 244444)
    private boolean isDefault;

    /**
     * 是否删除
     */
    @ElogTransform(name = "", ignore = true)
    private boolean isDelete;

    /**
     * 最新版本布局ID
     */
    @ElogTransform(name = "最新版本布局Id", labelId = 244448)
    private String versionId;

    /**
     * 布局的类型，参照枚举 LayoutType.java
     */
    @ElogTransform(name = "布局类型", labelId = 94581)
    private com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW;

    /**
     * 应用类型
     */
    @ElogTransform(name = "应用类型", labelId = 244446)
    private TerminalType terminalType = TerminalType.PC;

    /**
     * 国际化配置
     */
    @ElogTransform(name = "国际化配置", labelId = 244447)
    private String labelObj = "";

    /**
     * 该布局中的字段id列表
     */
    @ElogTransform(name = "", ignore = true)
    private List<Long> fieldIds;

    /**
     * 引用的其他模块的布局id
     */
    @ElogTransform(name = "外部模块指定ID", labelId = 244450)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long refId;

    /**
     * 引用的其他模块的布局类型
     */
    @ElogTransform(name = "", ignore = true)
    private String refType;

    /**
     * 系统布局：true,系统保留的老的表单布局;false普通布局;默认FLASE
     */
    @ElogTransform(name = "是否为系统布局", labelId = 244449)
    private Boolean isSys = false;

    /**
     * ToStringSerializer makes Jackson write this Long as a JSON string, for example
     * 1234567890123456789 becomes "1234567890123456789", so clients that parse numbers as doubles
     * keep every digit.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "", ignore = true)
    private Long formTableId;

    @ElogTransform(name = "", ignore = true)
    private String formTableName;

    /**
     * Defaults to true both here and in the Builder, so it is true unless a caller sets it
     * otherwise.
     */
    @ElogTransform(name = "", ignore = true)
    private Boolean sourceType = true;

    /**
     * Starts at 0L rather than null, both here and in the Builder, so a layout whose parent is
     * never set reports 0 from getParentId and serializes it as the string "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "", ignore = true)
    private Long parentId = 0L;

    /**
     * Uses the field initialisers, so a new layout is FLOW, PC, has an empty labelObj, isSys
     * false, sourceType true and parentId 0, and is neither default nor deleted.
     */
    public FormLayoutMultiple() {
    }

    /**
     * Passes the id to the BaseEntity constructor; all other fields take the same initial values
     * as with the no-arg constructor.
     */
    public FormLayoutMultiple(Long id){
        super(id);
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
        this.creator = creator;
    }

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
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
     * isDefault() and getIsDefault() read the same flag; under JavaBeans naming they expose it as
     * two properties, default and isDefault, while setDefault writes the default property.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Bean naming maps isDelete() and setDelete to a property called delete, not isDelete.
     */
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }


    /**
     * Returns the stored list itself; callers that modify it change this layout's list.
     */
    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public com.zalmevel.ebuilder.common.module.page.enums.LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }


    public String getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(String labelObj) {
        this.labelObj = labelObj;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    /**
     * Returns the Boolean object, so it is null if setIsSys(null) was called, even though it
     * starts as false.
     */
    public Boolean getIsSys() {
        return isSys;
    }

    public void setIsSys(Boolean isSys) {
        this.isSys = isSys;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public String getFormTableName() {
        return formTableName;
    }

    public void setFormTableName(String formTableName) {
        this.formTableName = formTableName;
    }

    public Boolean getSourceType() {
        return sourceType;
    }

    public void setSourceType(Boolean sourceType) {
        this.sourceType = sourceType;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Mirrors the entity's fields plus id and tenantKey, with the same initial values as the
     * entity's field initialisers, so build() with nothing set gives the same defaults as new
     * FormLayoutMultiple(). Passing null to a method such as layoutType(null) overrides that
     * default with null.
     */
    public static final class Builder {
        private Long id;
        private String tenantKey;
        private Form form;
        private String name;
        private String describe;
        private SimpleEmployee creator;
        private SimpleEmployee operator;
        private Date createTime;
        private Date updateTime;
        private boolean isDefault;
        private boolean isDelete;
        private String versionId;
        private com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW;
        private TerminalType terminalType = TerminalType.PC;
        private String labelObj = "";
        private List<Long> fieldIds;
        private Long refId;
        private String refType;
        private Boolean isSys = false;
        private Long formTableId;
        private String formTableName;
        private Boolean sourceType = true;
        private Long parentId = 0L;

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder tenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
            return this;
        }

        public Builder form(Form form) {
            this.form = form;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder describe(String describe) {
            this.describe = describe;
            return this;
        }

        public Builder creator(SimpleEmployee creator) {
            this.creator = creator;
            return this;
        }

        public Builder operator(SimpleEmployee operator) {
            this.operator = operator;
            return this;
        }

        public Builder createTime(Date createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder updateTime(Date updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder isDefault(boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public Builder isDelete(boolean isDelete) {
            this.isDelete = isDelete;
            return this;
        }

        public Builder versionId(String versionId) {
            this.versionId = versionId;
            return this;
        }

        public Builder layoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder terminalType(TerminalType terminalType) {
            this.terminalType = terminalType;
            return this;
        }

        public Builder labelObj(String labelObj) {
            this.labelObj = labelObj;
            return this;
        }

        public Builder fieldIds(List<Long> fieldIds) {
            this.fieldIds = fieldIds;
            return this;
        }

        public Builder refId(Long refId) {
            this.refId = refId;
            return this;
        }

        public Builder refType(String refType) {
            this.refType = refType;
            return this;
        }

        public Builder isSys(Boolean isSys) {
            this.isSys = isSys;
            return this;
        }

        public Builder formTableId(Long formTableId) {
            this.formTableId = formTableId;
            return this;
        }

        public Builder formTableName(String formTableName) {
            this.formTableName = formTableName;
            return this;
        }

        public Builder sourceType(Boolean sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder parentId(Long parentId) {
            this.parentId = parentId;
            return this;
        }

        /**
         * Creates a new entity on each call and copies every Builder value through the setters,
         * including explicit nulls; mappingId is not among them.
         */
        public FormLayoutMultiple build() {
            FormLayoutMultiple formLayoutMultiple = new FormLayoutMultiple();
            // id and tenantKey go through the BaseEntity setters, since this class declares no
            // fields of its own for them.
            formLayoutMultiple.setId(id);
            formLayoutMultiple.setTenantKey(tenantKey);
            formLayoutMultiple.setForm(form);
            formLayoutMultiple.setName(name);
            formLayoutMultiple.setDescribe(describe);
            formLayoutMultiple.setCreator(creator);
            formLayoutMultiple.setOperator(operator);
            formLayoutMultiple.setCreateTime(createTime);
            formLayoutMultiple.setUpdateTime(updateTime);
            formLayoutMultiple.setDefault(isDefault);
            formLayoutMultiple.setDelete(isDelete);
            formLayoutMultiple.setVersionId(versionId);
            formLayoutMultiple.setLayoutType(layoutType);
            formLayoutMultiple.setTerminalType(terminalType);
            formLayoutMultiple.setLabelObj(labelObj);
            formLayoutMultiple.setFieldIds(fieldIds);
            formLayoutMultiple.setRefId(refId);
            formLayoutMultiple.setRefType(refType);
            formLayoutMultiple.setIsSys(isSys);
            formLayoutMultiple.setFormTableId(formTableId);
            formLayoutMultiple.setFormTableName(formTableName);
            formLayoutMultiple.setSourceType(sourceType);
            formLayoutMultiple.setParentId(parentId);
            return formLayoutMultiple;
        }
    }

    /**
     * Builds a new instance holding only the fields whose ElogTransform annotation has a display
     * name: name, describe, refId, isSys, versionId, labelObj, layoutType, terminalType and
     * isDefault. Everything else, including id, tenantKey, form, timestamps and fieldIds, is left
     * null or at the Builder's initial values, so sourceType is true and parentId is 0 in the
     * result even if the source differs.
     */
    public static FormLayoutMultiple convertToLogEntityBuilder(FormLayoutMultiple formLayoutMultiple) {
        FormLayoutMultiple formLayoutMultipleLog = null;
        if (formLayoutMultiple != null) {
            formLayoutMultipleLog = new Builder().name(formLayoutMultiple.getName()).describe(formLayoutMultiple.getDescribe())
                    .refId(formLayoutMultiple.getRefId()).isSys(formLayoutMultiple.getIsSys())
                    .versionId(formLayoutMultiple.getVersionId()).labelObj(formLayoutMultiple.getLabelObj())
                    .layoutType(formLayoutMultiple.getLayoutType()).terminalType(formLayoutMultiple.getTerminalType())
                    .isDefault(formLayoutMultiple.isDefault()).build();
        }
        // Returns null when the input is null instead of throwing.
        return formLayoutMultipleLog;
    }

    @Override
    public FormLayoutMultiple clone() {
        try {
            // The copy comes from super.clone, and nothing here copies the Form, the employees,
            // the Dates or the fieldIds list further, so beyond what super.clone does those
            // objects are shared with the original; replacing a field through a setter on the copy
            // still leaves the original's field as it was.
            FormLayoutMultiple clone = (FormLayoutMultiple) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cloneable is declared on this class, so this branch is treated as unreachable and
            // the checked exception becomes an unchecked error.
            throw new AssertionError();
        }
    }


    public Long getMappingId() {
        return mappingId;
    }

    public void setMappingId(Long mappingId) {
        this.mappingId = mappingId;
    }
}
