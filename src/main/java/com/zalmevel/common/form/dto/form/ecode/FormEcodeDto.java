/*
 * Turns FormEcode entities into serializable transfer objects that carry an E-Code's form, effect
 * type, status, audit fields, configuration and the list of objects it applies to. convertToDto
 * builds the full view. It converts the nested configuration through FormEcodeConfigDto, fills the
 * scalar fields through the builder, and then converts each detail with FormEcodeDetailDto.
 * convertToList applies that to a whole list, while convertToRuntimeList and convertToRuntimeDto
 * build a reduced view holding only the configuration ID and update time. FormEcodeProcessDto uses
 * convertToList to fill paged results.
 */
package com.zalmevel.common.form.dto.form.ecode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.ecode.FormEcode;
import com.zalmevel.common.form.ecode.FormEcodeConfig;
import com.zalmevel.common.form.ecode.FormEcodeDetail;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @description: E-Code表
 */

public class FormEcodeDto implements Serializable {
    private static final long serialVersionUID = -8425758368018525410L;
    /**
     * 物理主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * 表单ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    /**
     * 生效对象字词
     */
    private String effectShowValue;

    /**
     * Ecode名称
     */
    private String ecodeName;
    /**
     * ecode 配置ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long ecodeId;
    /**
     * 生效类型 code:org-机构 user-用户
     */
    private String effectType;
    /**
     * 排序值
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Double showOrder;
    /**
     * 是否生效 true-生效 false-失效
     */
    private Boolean status;
    /**
     * 创建人
     */
    private FormUser creator;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * ecode明细信息
     */
    private FormEcodeConfigDto ecodeConfig;

    /**
     * ecode生效对象集合
     */
    private List<FormEcodeDetailDto> ecodeDetails;

    /**
     * 权限信息
     */
    private FormItemPermissionConfig permissionConfig;

    /**
     * The IDs and the sort value are written to JSON as strings by their field annotations. For
     * example a showOrder of 2.5 becomes "2.5", and a 19-digit id keeps all its digits.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getEffectShowValue() {
        return effectShowValue;
    }

    public void setEffectShowValue(String effectShowValue) {
        this.effectShowValue = effectShowValue;
    }

    public String getEcodeName() {
        return ecodeName;
    }

    public void setEcodeName(String ecodeName) {
        this.ecodeName = ecodeName;
    }

    public Long getEcodeId() {
        return ecodeId;
    }

    public void setEcodeId(Long ecodeId) {
        this.ecodeId = ecodeId;
    }

    public String getEffectType() {
        return effectType;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
        this.showOrder = showOrder;
    }

    /**
     * Boxed, so it can be null, as it is on any DTO built by convertToRuntimeDto, which leaves it
     * unset. Callers that unbox it need a null check.
     */
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public FormUser getCreator() {
        return creator;
    }

    public void setCreator(FormUser creator) {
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

    public FormEcodeConfigDto getEcodeConfig() {
        return ecodeConfig;
    }

    public void setEcodeConfig(FormEcodeConfigDto ecodeConfig) {
        this.ecodeConfig = ecodeConfig;
    }

    /**
     * Null, not empty, when convertToDto found no details on the entity or when the DTO came from
     * convertToRuntimeDto. A non-null list may hold null entries where the entity had null
     * details.
     */
    public List<FormEcodeDetailDto> getEcodeDetails() {
        return ecodeDetails;
    }

    public void setEcodeDetails(List<FormEcodeDetailDto> ecodeDetails) {
        this.ecodeDetails = ecodeDetails;
    }

    public FormItemPermissionConfig getPermissionConfig() {
        return permissionConfig;
    }

    public void setPermissionConfig(FormItemPermissionConfig permissionConfig) {
        this.permissionConfig = permissionConfig;
    }

    /**
     * Mirrors every field of the DTO. Setters store values without checks and return the same
     * builder, so calls chain in any order, and a later call for the same field replaces the
     * earlier value.
     */
    public static final class Builder {
        private Long id;
        private Long formId;
        private String effectShowValue;
        private String ecodeName;
        private Long ecodeId;
        private String effectType;
        private Double showOrder;
        private Boolean status;
        private FormUser creator;
        private Date createTime;
        private Date updateTime;
        private FormEcodeConfigDto ecodeConfig;
        private List<FormEcodeDetailDto> ecodeDetails;
        private FormItemPermissionConfig permissionConfig;

        public Builder() {
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder effectShowValue(String effectShowValue) {
            this.effectShowValue = effectShowValue;
            return this;
        }

        public Builder ecodeName(String ecodeName) {
            this.ecodeName = ecodeName;
            return this;
        }

        public Builder ecodeId(Long ecodeId) {
            this.ecodeId = ecodeId;
            return this;
        }

        public Builder effectType(String effectType) {
            this.effectType = effectType;
            return this;
        }

        public Builder showOrder(Double showOrder) {
            this.showOrder = showOrder;
            return this;
        }

        public Builder status(Boolean status) {
            this.status = status;
            return this;
        }

        public Builder creator(FormUser creator) {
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

        public Builder ecodeConfig(FormEcodeConfigDto ecodeConfig) {
            this.ecodeConfig = ecodeConfig;
            return this;
        }

        public Builder ecodeDetails(List<FormEcodeDetailDto> ecodeDetails) {
            this.ecodeDetails = ecodeDetails;
            return this;
        }

        public Builder permissionConfig(FormItemPermissionConfig permissionConfig) {
            this.permissionConfig = permissionConfig;
            return this;
        }

        /**
         * Each call makes a new DTO but hands over the same object references, so two DTOs built
         * from one builder share its list, dates and nested objects.
         */
        public FormEcodeDto build() {
            FormEcodeDto ecodeDto = new FormEcodeDto();
            ecodeDto.setId(id);
            ecodeDto.setFormId(formId);
            ecodeDto.setEffectShowValue(effectShowValue);
            ecodeDto.setEcodeName(ecodeName);
            ecodeDto.setEcodeId(ecodeId);
            ecodeDto.setEffectType(effectType);
            ecodeDto.setShowOrder(showOrder);
            ecodeDto.setStatus(status);
            ecodeDto.setCreator(creator);
            ecodeDto.setCreateTime(createTime);
            ecodeDto.setUpdateTime(updateTime);
            ecodeDto.setEcodeConfig(ecodeConfig);
            ecodeDto.setEcodeDetails(ecodeDetails);
            ecodeDto.setPermissionConfig(permissionConfig);
            return ecodeDto;
        }
    }

    /**
     * 批量处理
     *
     * @param formEcodes
     * @return
     */
    public static List<FormEcodeDto> convertToList(List<FormEcode> formEcodes) {
        // Starts with a new mutable list, so a null or empty input gives an empty list rather than
        // null: for example, null in gives [] out.
        List<FormEcodeDto> formEcodeDtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(formEcodes)) {
            // Order is kept, so the n-th entity becomes the n-th DTO. A null element would fail
            // inside convertToDto, which reads from it without a check.
            for (FormEcode formEcode : formEcodes) {
                FormEcodeDto formEcodeDto = convertToDto(formEcode);
                formEcodeDtos.add(formEcodeDto);
            }
        }
        return formEcodeDtos;
    }

    /**
     * 格式转化
     *
     * @param formEcode
     * @return
     */
    public static FormEcodeDto convertToDto(FormEcode formEcode) {
        // 配置信息
        FormEcodeConfig ecodeConfig = formEcode.getEcodeConfig();
        // A null configuration converts to null and leaves ecodeConfig unset. The entity itself
        // must not be null, because it is dereferenced above without a check.
        FormEcodeConfigDto ecodeConfigDto = FormEcodeConfigDto.convertToDto(ecodeConfig);
        // The builder sets the scalar and audit fields and the converted configuration. The
        // creator is rebuilt through FormUser.createFormUser, while the permission configuration
        // is passed on exactly as the entity returns it.
        FormEcodeDto formEcodeDto = new FormEcodeDto.Builder()
                .id(formEcode.getId())
                .effectShowValue(formEcode.getEffectShowValue())
                .effectType(formEcode.getEffectType())
                .ecodeId(formEcode.getEcodeId())
                .ecodeName(formEcode.getEcodeName())
                .formId(formEcode.getFormId())
                .creator(FormUser.createFormUser(formEcode.getCreator()))
                .createTime(formEcode.getCreateTime())
                .updateTime(formEcode.getUpdateTime())
                .status(formEcode.getStatus())
                .ecodeConfig(ecodeConfigDto)
                .permissionConfig(formEcode.getPermissionConfig())
                .build();
        // 生效对象信息
        List<FormEcodeDetail> formEcodeDetailList = formEcode.getEcodeDetails();
        // Details are set only when the entity has at least one. With none or null, the DTO keeps
        // ecodeDetails null instead of an empty list.
        if (CollectionUtils.isNotEmpty(formEcodeDetailList)) {
            List<FormEcodeDetailDto> ecodeDetailDtos = new ArrayList<>();
            // Each detail converts in order. A null detail becomes a null entry, because
            // FormEcodeDetailDto.convertToDto returns null for it.
            for (FormEcodeDetail ecodeDetail : formEcodeDetailList) {
                ecodeDetailDtos.add(FormEcodeDetailDto.convertToDto(ecodeDetail));
            }
            formEcodeDto.setEcodeDetails(ecodeDetailDtos);
        }
        return formEcodeDto;
    }

    /**
     * runtime的列表处理接口
     *
     * @param formEcodes
     * @return
     */
    public static List<FormEcodeDto> convertToRuntimeList(List<FormEcode> formEcodes) {
        // Same shape as convertToList: null or empty input yields an empty list, and order is
        // preserved.
        List<FormEcodeDto> formEcodeDtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(formEcodes)) {
            for (FormEcode formEcode : formEcodes) {
                FormEcodeDto formEcodeDto = convertToRuntimeDto(formEcode);
                formEcodeDtos.add(formEcodeDto);
            }
        }
        return formEcodeDtos;
    }

    /**
     * runtime单条格式转化，只保留ecodeId和更新时间
     *
     * @param formEcode
     * @return
     */
    public static FormEcodeDto convertToRuntimeDto(FormEcode formEcode) {
        // Only ecodeId and updateTime are set, and every other field, including id and status,
        // stays null. For example, an entity with ecodeId 7 gives a DTO whose only non-null values
        // are 7 and that update time. The entity must not be null.
        FormEcodeDto formEcodeDto = new Builder().ecodeId(formEcode.getEcodeId())
                .updateTime(formEcode.getUpdateTime())
                .build();
        return formEcodeDto;
    }

}
