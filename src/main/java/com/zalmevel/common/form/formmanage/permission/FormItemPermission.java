/*
 * Serializable permission record extending BaseEntity. It holds item, form and ref ids, an item
 * type and a permission config string, alongside creator, timestamps and a deletion marker, and
 * offers a fluent Builder. The Builder fills only the five identifying values; creator,
 * createTime, updateTime and deleteType stay null after build and must be set through their
 * setters. permissionConfig is kept as a raw String, and nothing here parses or checks its
 * content.
 */
package com.zalmevel.common.form.formmanage.permission;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

public class FormItemPermission extends BaseEntity {

    private static final long serialVersionUID = 4012767919340412095L;

    /**
     * JsonIgnore keeps this field out of Jackson output and input, so JSON clients neither see nor
     * set it. It is still covered by Java serialization and reachable through its getter and
     * setter.
     */
    @ApiModelProperty(name = "deleteType", dataType = "int", value = "是否删除, 0正常，1逻辑删除，3后期清库")
    @JsonIgnore
    private Integer deleteType;

    @ApiModelProperty(name = "creator", dataType = "SimpleEmployee", value = "创建人员")
    private SimpleEmployee creator;

    @ApiModelProperty(name = "createTime", dataType = "Date", value = "创建时间")
    private Date createTime;

    @ApiModelProperty(name = "updateTime", dataType = "Date", value = "更新时间")
    private Date updateTime;

    private Long itemId;

    private String itemType;

    private String permissionConfig;

    private Long refId;

    private Long formId;

    /**
     * The private constructor means a Builder is obtained only through Builder.builder(). Each
     * value method returns the same builder so calls chain, and a value set twice keeps the last
     * one.
     */
    public static final class Builder {
        private Long refId;
        private Long itemId;
        private Long formId;
        private String itemType;
        private String permissionConfig;

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder refId(Long refId) {
            this.refId = refId;
            return this;
        }

        public Builder itemId(Long itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder itemType(String itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder permissionConfig(String permissionConfig) {
            this.permissionConfig = permissionConfig;
            return this;
        }

        /**
         * Creates a fresh instance on every call, so one builder can produce several objects.
         * Values never given stay null; for example builder().formId(7L).build() yields formId 7
         * with itemId, refId, itemType and permissionConfig all null.
         */
        public FormItemPermission build() {
            FormItemPermission formPermissionConfig = new FormItemPermission();
            formPermissionConfig.setRefId(refId);
            formPermissionConfig.setFormId(formId);
            formPermissionConfig.setItemId(itemId);
            formPermissionConfig.setItemType(itemType);
            formPermissionConfig.setPermissionConfig(permissionConfig);
            return formPermissionConfig;
        }
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getPermissionConfig() {
        return permissionConfig;
    }

    public void setPermissionConfig(String permissionConfig) {
        this.permissionConfig = permissionConfig;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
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

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }
}
