/*
 * Image upload form field: carries display, watermark, folder and quality settings and checks that
 * stored content names files present in a map of FileObj. The instance checkValue and the
 * CheckContext variant both run the inherited EditableComponent check first. If it passes, they
 * call the static string check with the content, the file map, the single flag and the split
 * string. In single mode the whole value is one key; otherwise it is split into keys, each of
 * which must map to a non-null FileObj. Several numeric settings are written to JSON as strings by
 * both Jackson and fastjson.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.eteams.file.client.file.FileObj;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 图片字段
 */
public class ImageComponent extends OptionComponent {

    private static final long serialVersionUID = -5256570255873068527L;
    /***字段-单个*/
    private boolean isSingle;

    /***字段-复制上传*/
    private Boolean isCopyUpload = true;

    /***字段-时间水印*/
    private WaterMarkConfig timeWaterMark;

    /***字段-地点水印*/
    private WaterMarkConfig placeWaterMark;

    /***字段-姓名水印*/
    private WaterMarkConfig nameWaterMark;

    /***字段-自定义水印*/
    private WaterMarkConfig selfWaterMark;
    /**
     * 字段-图片集合
     */
    private List<FormDataOption> images;

    /**
     * 字段-图片最大数量
     */
    @ApiModelProperty("字段-图片最大数量")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer maxNum;
    /**
     * 字段-图片宽度
     */
    @ApiModelProperty("字段-图片宽度")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private int picWidth = 100;
    /**
     * 字段-图片高度
     */
    @ApiModelProperty("字段-图片高度")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private int picHeight = 100;
    /**
     * 附件上传类型
     */
    @JsonSerialize(using = ToStringSerializer.class)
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
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "上传目录设置")
    private Integer folderType = 0;

    /***字段-图片质量*/
    @ApiModelProperty(value = "图片质量")
    private String imgQuality = "compress";

    /***字段-是否为只拍照*/
    private Boolean onlyPhoto;

    /***字段-水印配置*/
    private Map<String, Object> waterMarkConfig;

    /**
     * Backs the overridden getmTitleLayout and setmTitleLayout; nothing else in this class reads
     * it.
     */
    private String mTitleLayout;

    /**
     * 字段-缩略图清晰度
     */
    @ApiModelProperty("缩略图清晰度")
    private String thumbnailClarity = "low";

    /**
     * File key to FileObj lookup used by the instance checkValue; while it is null, any non-empty
     * content fails as not existing.
     */
    private Map<String, FileObj> fileObjMap;

    /**
     * isSingle is a primitive defaulting to false, so content is split into several keys unless
     * setIsSingle(true) is called.
     */
    @Override
    public boolean getIsSingle() {
        return isSingle;
    }

    @Override
    public void setIsSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    /**
     * Returns the stored map itself, so entries changed through it affect later checks.
     */
    public Map<String, FileObj> getFileObjMap() {
        return fileObjMap;
    }

    public void setFileObjMap(Map<String, FileObj> fileObjMap) {
        this.fileObjMap = fileObjMap;
    }

    /**
     * Instance entry point: a failure from the base check is returned as is and the file lookup is
     * skipped.
     */
    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess()) {
            // Uses this component's own split string; null content is passed on as null and
            // passes.
            return checkValue(getContent() != null ? getContent().toString() : null, getFileObjMap(), isSingle, getSplitStr());
        }
        return msg;
    }

    /**
     * Static entry point for checks driven by a CheckContext; it reads content, file map and split
     * string from the context rather than from an instance.
     */
    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if (msg.isSuccess()) {
            SimpleFormField simpleFormField = context.getSimpleFormField();
            // A null single flag counts as false, which selects the multi-key path.
            boolean single = Boolean.TRUE.equals(simpleFormField.getSingle());
            return checkValue(context.getContent(), context.getFileObjMap(), single, context.getSplitStr());
        }
        return msg;
    }

    /**
     * @param value
     * @param fileObjMap
     * @param isSingle
     * @return
     */
    public static CheckMessage checkValue(String value, Map<String, FileObj> fileObjMap, boolean isSingle, String splitStr) {
        // Starts as success, so null or empty content passes without consulting the map.
        CheckMessage msg = new CheckMessage(true);
        if (value == null || value.length() <= 0) {
            return msg;
        }
        if (isSingle) {
            // Single mode looks up the value whole: "a,b" is searched as one key, not two.
            if (fileObjMap == null || !fileObjMap.containsKey(value)) {
                msg.setSuccess(false);
                msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
                return msg;
            } else {
                msg.setSuccess(true);
                FileObj fileObj = fileObjMap.get(value);
                // A key present but mapped to null also fails.
                if (fileObj == null) {
                    msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
                    msg.setSuccess(false);
                }
            }
        } else {
            // A null or empty split string falls back to a comma.
            if (StringUtils.isEmpty(splitStr)) {
                splitStr = ",";
            }
            // splitStr is quoted before String.split, so separators such as "|" or "." are matched
            // literally. Trailing empty parts are dropped: "a,b," gives ["a","b"].
            // "a,,b" yields an empty token, which fails unless "" is a key.
            String[] strArray = value.split(Pattern.quote(splitStr));
            // Stops at the first missing or null-mapped key. Example: value "a,b" with a map
            // holding only a: a passes, b fails with the no-exist message. Success needs every
            // part to resolve.
            for (String str : strArray) {
                if (fileObjMap == null || !fileObjMap.containsKey(str)) {
                    msg.setSuccess(false);
                    msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
                    return msg;
                } else {
                    // Earlier failures have already returned, so resetting success here never
                    // hides one.
                    msg.setSuccess(true);
                    FileObj fileObj = fileObjMap.get(str);
                    if (fileObj == null) {
                        msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
                        msg.setSuccess(false);
                        return msg;
                    }
                }
            }
        }
        return msg;
    }

    /**
     * Defaults to true; the setter's parameter name differs but it assigns isCopyUpload.
     */
    public Boolean getIsCopyUpload() {
        return isCopyUpload;
    }

    public void setIsCopyUpload(Boolean copyUpload) {
        isCopyUpload = copyUpload;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.ImageComponent;
    }

    /**
     * Each watermark setting is a separate WaterMarkConfig, null until set.
     */
    public WaterMarkConfig getTimeWaterMark() {
        return timeWaterMark;
    }

    public void setTimeWaterMark(WaterMarkConfig timeWaterMark) {
        this.timeWaterMark = timeWaterMark;
    }

    public WaterMarkConfig getPlaceWaterMark() {
        return placeWaterMark;
    }

    public void setPlaceWaterMark(WaterMarkConfig placeWaterMark) {
        this.placeWaterMark = placeWaterMark;
    }

    public WaterMarkConfig getNameWaterMark() {
        return nameWaterMark;
    }

    public void setNameWaterMark(WaterMarkConfig nameWaterMark) {
        this.nameWaterMark = nameWaterMark;
    }

    public WaterMarkConfig getSelfWaterMark() {
        return selfWaterMark;
    }

    public void setSelfWaterMark(WaterMarkConfig selfWaterMark) {
        this.selfWaterMark = selfWaterMark;
    }

    /**
     * The list is stored by reference; checkValue does not consult it and uses fileObjMap instead.
     */
    public List<FormDataOption> getImages() {
        return images;
    }

    public void setImages(List<FormDataOption> images) {
        this.images = images;
    }

    /**
     * No default, so this is null until set; when present it is serialized as a string.
     */
    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Width and height default to 100 and are serialized as strings although the getters return
     * int.
     */
    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public Integer getFolderSelectType() {
        return folderSelectType;
    }

    public void setFolderSelectType(Integer folderSelectType) {
        this.folderSelectType = folderSelectType;
    }

    /**
     * folderId and optionId are serialized as text; their ValueForLog string fields are separate
     * and not updated by these setters.
     */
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

    /**
     * Both folder settings default to 0.
     */
    public Integer getFolderType() {
        return folderType;
    }

    public void setFolderType(Integer folderType) {
        this.folderType = folderType;
    }

    /**
     * Defaults to compress.
     */
    public String getImgQuality() {
        return imgQuality;
    }

    public void setImgQuality(String imgQuality) {
        this.imgQuality = imgQuality;
    }

    /**
     * Null until set; there is no default.
     */
    public Boolean getOnlyPhoto() {
        return onlyPhoto;
    }

    public void setOnlyPhoto(Boolean onlyPhoto) {
        this.onlyPhoto = onlyPhoto;
    }

    /**
     * A free-form map kept apart from the four WaterMarkConfig fields; setting one does not change
     * the others.
     */
    public Map<String, Object> getWaterMarkConfig() {
        return waterMarkConfig;
    }

    public void setWaterMarkConfig(Map<String, Object> waterMarkConfig) {
        this.waterMarkConfig = waterMarkConfig;
    }

    /**
     * The lowercase m after get matches the parent accessor being overridden.
     */
    @Override
    public String getmTitleLayout() {
        return mTitleLayout;
    }

    @Override
    public void setmTitleLayout(String mTitleLayout) {
        this.mTitleLayout = mTitleLayout;
    }

    /**
     * Defaults to low.
     */
    public String getThumbnailClarity() {
        return thumbnailClarity;
    }

    public void setThumbnailClarity(String thumbnailClarity) {
        this.thumbnailClarity = thumbnailClarity;
    }
}
