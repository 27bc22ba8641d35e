/*
 * Configuration of an audio form field that extends FormFieldDto with a maximum attachment count,
 * a single-select flag, upload-folder settings and an option-link id. Each numeric setting is
 * annotated for both Jackson and fastjson to serialize as a JSON string. folderId and optionId
 * each have a companion plain string for logging that is set independently.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("音频控件类型")
public class AudioFieldDto extends FormFieldDto {

    private static final long serialVersionUID = -4683013859480642508L;

    /**
     * Null until set. Both serializers emit it as a string, so a value of 5 appears as "5" in
     * JSON.
     */
    @ApiModelProperty("字段-附件最大数量")
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer maxNum;
    /**
     * Defaults to false. The getIsSingle/setIsSingle accessors keep the bean property name
     * "isSingle".
     */
    @ApiModelProperty("字段-是否开启单选")
    private Boolean isSingle = false;

    /**
     * Defaults to 0, emitted as "0" by both serializers.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("附件/图片上传目录")
    private Integer folderSelectType = 0;

    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("目录id")
    private Long folderId;

    /**
     * Set on its own; no code here derives it from folderId.
     */
    @ApiModelProperty("目录id")
    private String folderIdValueForLog;

    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("选项关联字段id")
    private Long optionId;

    /**
     * Like folderIdValueForLog, it is not kept in step with optionId by this class.
     */
    @ApiModelProperty("选项关联字段id")
    private String optionIdValueForLog;

    /**
     * Defaults to 0, emitted as a string by both serializers.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("上传目录设置")
    private Integer folderType = 0;

    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    public Integer getFolderSelectType() {
        return folderSelectType;
    }

    public void setFolderSelectType(Integer folderSelectType) {
        this.folderSelectType = folderSelectType;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getFolderIdValueForLog() {
        return folderIdValueForLog;
    }

    public void setFolderIdValueForLog(String folderIdValueForLog) {
        this.folderIdValueForLog = folderIdValueForLog;
    }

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

    public Integer getFolderType() {
        return folderType;
    }

    public void setFolderType(Integer folderType) {
        this.folderType = folderType;
    }

    public Boolean getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(Boolean single) {
        isSingle = single;
    }
}
