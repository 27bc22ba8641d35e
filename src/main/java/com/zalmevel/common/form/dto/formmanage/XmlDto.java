/*
 * Holds the parameters for moving a form in or out as XML, or copying it. These are the form and
 * file ids, the source and target module, the target form name and type, a temp-file flag, copy
 * source data and the client IP. The nested Builder collects the same fields, and build() passes
 * each one to a setter of a new instance. Nothing is validated, so any field the caller leaves
 * unset ends up null. The Swagger annotations label three fields for API documentation.
 */
package com.zalmevel.common.form.dto.formmanage;

import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class XmlDto implements Serializable {
    private static final long                   serialVersionUID = 921866392804048939L;

    @ApiModelProperty("导出的表单ID")
    private Long                                formId;

    @ApiModelProperty("导入的文件ID")
    private Long                                fileId;

    @ApiModelProperty("模块")
    private ModuleSource                        module;

    /**
     * Starts as an empty HashMap, so an instance made with new XmlDto() can take entries without a
     * null check. setCustomParam and Builder.build() can still replace it with null.
     */
    private Map<String, Object>                 customParam      = new HashMap<>();

    private ModuleSource                        targetModule;

    private String                              targetFormName;

    private FormType                            targetFormType;

    /**
     * A boxed Boolean, so it has three states, with null meaning never set; unboxing it without a
     * null check would throw.
     */
    private Boolean                             tempFile;

    private FormCopySourceDataEntity            sourceDataEntity;

    private String                              clientIp;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public ModuleSource getModule() {
        return this.module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    /**
     * Returns the stored map itself, not a copy, so entries the caller adds or removes show up in
     * this object.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public ModuleSource getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(ModuleSource targetModule) {
        this.targetModule = targetModule;
    }

    public String getTargetFormName() {
        return targetFormName;
    }

    public void setTargetFormName(String targetFormName) {
        this.targetFormName = targetFormName;
    }

    public FormType getTargetFormType() {
        return targetFormType;
    }

    public void setTargetFormType(FormType targetFormType) {
        this.targetFormType = targetFormType;
    }

    public Boolean getTempFile() {
        return tempFile;
    }

    public void setTempFile(Boolean tempFile) {
        this.tempFile = tempFile;
    }

    public FormCopySourceDataEntity getSourceDataEntity() {
        return sourceDataEntity;
    }

    public void setSourceDataEntity(FormCopySourceDataEntity sourceDataEntity) {
        this.sourceDataEntity = sourceDataEntity;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * A fluent builder: each method stores its argument and returns this, so calls can be chained
     * in any order. Repeating a call keeps the last value.
     */
    public static final class Builder {
        private Long                                formId;
        private Long                                fileId;
        private ModuleSource                        module;
        /**
         * Unlike the outer field, this one defaults to null. build() therefore overwrites the
         * outer empty map with null unless customParam(...) was called.
         */
        private Map<String, Object>                 customParam;
        private ModuleSource                        targetModule;
        private String                              targetFormName;
        private FormType                            targetFormType;
        private Boolean                             tempFile;
        private FormCopySourceDataEntity            sourceDataEntity;
        private String                              clientIp;

        public Builder() {}

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder fileId(Long fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder module(ModuleSource module) {
            this.module = module;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder targetFormName(String targetFormName) {
            this.targetFormName = targetFormName;
            return this;
        }

        public Builder targetModule(ModuleSource targetModule) {
            this.targetModule = targetModule;
            return this;
        }

        public Builder targetFormType(FormType targetFormType) {
            this.targetFormType = targetFormType;
            return this;
        }

        public Builder tempFile(Boolean tempFile) {
            this.tempFile = tempFile;
            return this;
        }

        public Builder sourceDataEntity(FormCopySourceDataEntity sourceDataEntity) {
            this.sourceDataEntity = sourceDataEntity;
            return this;
        }

        public Builder clientIp(String clientIp) {
            this.clientIp = clientIp;
            return this;
        }

        /**
         * Creates a fresh XmlDto on each call, so one Builder can produce several instances.
         * Reference values such as the customParam map and sourceDataEntity are handed over as
         * they are, so those instances share them.
         */
        public XmlDto build() {
            XmlDto xmlDto = new XmlDto();
            xmlDto.setFormId(formId);
            xmlDto.setFileId(fileId);
            xmlDto.setModule(module);
            xmlDto.setCustomParam(customParam);
            xmlDto.setTargetFormName(targetFormName);
            xmlDto.setTargetModule(targetModule);
            xmlDto.setTargetFormType(targetFormType);
            xmlDto.setTempFile(tempFile);
            xmlDto.setSourceDataEntity(sourceDataEntity);
            xmlDto.setClientIp(clientIp);
            return xmlDto;
        }
    }

}
