/*
 * Maps a long text of a field-linkage run log to the fd_linkage_log_context_text table, tied to an
 * entity and form and tagged with its source module. The text can be referred to by file name, id
 * and URL or held in longText, and textEnum tags its kind; nothing here enforces which of these
 * are filled. textObj is an unmapped in-memory companion. The nested Builder gathers every field,
 * the inherited id included, and copies them into a new row on each build().
 */
package com.zalmevel.common.form.setting.fdlinkage.context;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.common.form.setting.fdlinkage.context.enums.FdLinkageLogTextEnum;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.Date;

/**
 * 字段联动执行日志的长文本: 写入文件(fileId/fileUrl)或留在longText
 */
@TableName("fd_linkage_log_context_text")
public class FdLinkageLogContextText extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Long entityId;

    private Long formId;

    private String sourceModule;

    private String fileName;

    private Long fileId;

    private String fileUrl;

    private String longText;

    /**
     * Mapped like the other columns, with no exist = false; its stored form follows the enum
     * handling configured for MyBatis-Plus.
     */
    private FdLinkageLogTextEnum textEnum;

    /**
     * Excluded from mapping, so this object is never written with the row and is null on a row
     * read back from the table.
     */
    @TableField(exist = false)
    private Object textObj;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    private Integer deleteType;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLongText() {
        return longText;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }

    public FdLinkageLogTextEnum getTextEnum() {
        return textEnum;
    }

    public void setTextEnum(FdLinkageLogTextEnum textEnum) {
        this.textEnum = textEnum;
    }

    public Object getTextObj() {
        return textObj;
    }

    public void setTextObj(Object textObj) {
        this.textObj = textObj;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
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

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public static final class Builder {
        /**
         * The builder keeps its own copy of every field, id included, and creates no row until
         * build() is called.
         */
        private Long id;
        private Long entityId;
        private Long formId;
        private String sourceModule;
        private String fileName;
        private Long fileId;
        private String fileUrl;
        private String longText;
        private FdLinkageLogTextEnum textEnum;
        private Object textObj;
        private Long creator;
        private Date createTime;
        private Date updateTime;
        private Integer deleteType;

        public static Builder builder() {
            return new Builder();
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder entityId(Long entityId) {
            this.entityId = entityId;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder sourceModule(String sourceModule) {
            this.sourceModule = sourceModule;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder fileId(Long fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder fileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
            return this;
        }

        public Builder longText(String longText) {
            this.longText = longText;
            return this;
        }

        public Builder textEnum(FdLinkageLogTextEnum textEnum) {
            this.textEnum = textEnum;
            return this;
        }

        public Builder textObj(Object textObj) {
            this.textObj = textObj;
            return this;
        }

        public Builder creator(Long creator) {
            this.creator = creator;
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

        public Builder deleteType(Integer deleteType) {
            this.deleteType = deleteType;
            return this;
        }

        /**
         * Each build() creates a new row object, so one builder can produce several rows that
         * differ only where values were changed in between. Fields never set stay null.
         */
        public FdLinkageLogContextText build() {
            FdLinkageLogContextText o = new FdLinkageLogContextText();
            // The id is stored through the setId inherited from BaseEntity, since this class
            // declares no id field of its own.
            o.setId(id);
            o.setEntityId(entityId);
            o.setFormId(formId);
            o.setSourceModule(sourceModule);
            o.setFileName(fileName);
            o.setFileId(fileId);
            o.setFileUrl(fileUrl);
            o.setLongText(longText);
            o.setTextEnum(textEnum);
            // textObj is copied as well even though it is not persisted, so a freshly built row
            // still carries the in-memory object until it is saved and read back.
            o.setTextObj(textObj);
            o.setCreator(creator);
            o.setCreateTime(createTime);
            o.setUpdateTime(updateTime);
            o.setDeleteType(deleteType);
            return o;
        }
    }
}
