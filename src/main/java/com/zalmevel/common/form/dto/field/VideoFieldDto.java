/*
 * Holds the settings of a video upload field in a form: how many items may be chosen,
 * single-choice mode, how the upload folder is chosen, and the folder and option identifiers.
 * Numeric identifiers and counts carry both Jackson and fastjson annotations so that each library
 * writes them as strings. The Long identifiers each have a String field beside them, kept under a
 * log-oriented name. Accessors only store and return values, with no checks.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 视频控件dto
 */
@ApiModel(value = "视频控件类型")
public class VideoFieldDto extends FormFieldDto {
    /**
     * Kept fixed so that serialized instances stay compatible across changes to the fields.
     */
    private static final long serialVersionUID = -4683013859480642508L;
    /**
     * 最大能选择的数量
     */
    @ApiModelProperty(value = "字段-最大数量")
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer maxNum;
    /**
     * 是否只能选择一个
     */
    @ApiModelProperty(value = "字段-是否开启单选")
    private Boolean isSingle = false;

    /**
     * 上传目录选择
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "附件/图片上传目录")
    private Integer folderSelectType = 0;

    /**
     * 目录id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "目录id")
    private Long folderId;

    /**
     * 目录id
     */
    @ApiModelProperty(value = "目录id")
    private String folderIdValueForLog;

    /**
     * 选项关联字段id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "选项关联字段id")
    private Long optionId;

    /**
     * 选项关联字段id
     */
    @ApiModelProperty(value = "选项关联字段id")
    private String optionIdValueForLog;


    /**
     * 上传目录设置
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "上传目录设置")
    private Integer folderType = 0;

    /**
     * The maximum selection count has no default. When present it is written to JSON as a string,
     * for example 5 is written as "5".
     */
    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Defaults to 0. The annotations write it to JSON as a string like the other numeric settings.
     */
    public Integer getFolderSelectType() {
        return folderSelectType;
    }

    public void setFolderSelectType(Integer folderSelectType) {
        this.folderSelectType = folderSelectType;
    }

    /**
     * Written to JSON as a string by both Jackson and fastjson, so the full 64-bit value survives
     * in clients that read JSON numbers as doubles.
     */
    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    /**
     * Set independently of folderId. Nothing here keeps the two fields in step, so the caller must
     * fill both.
     */
    public String getFolderIdValueForLog() {
        return folderIdValueForLog;
    }

    public void setFolderIdValueForLog(String folderIdValueForLog) {
        this.folderIdValueForLog = folderIdValueForLog;
    }

    /**
     * Serialized as a string like folderId. Its companion String field is likewise set separately.
     */
    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public String getOptionIdValueForLog() {
        return optionIdValueForLog;
    }

    public void setOptionIdValueForLog(String optionIdValueForLog) {
        this.optionIdValueForLog = optionIdValueForLog;
    }

    /**
     * Defaults to 0 and is serialized as a string, in the same way as folderSelectType.
     */
    public Integer getFolderType() {
        return folderType;
    }

    public void setFolderType(Integer folderType) {
        this.folderType = folderType;
    }

    /**
     * Defaults to false. The setter accepts null, so callers should not unbox this without
     * checking.
     */
    public Boolean getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(Boolean single) {
        isSingle = single;
    }
}
