/*
 * Describes a file-upload form component built on OptionComponent, holding upload, folder, format,
 * size and display settings plus a map from file keys to FileObj. Validation runs the parent check
 * first, then a static string check. That check accepts an empty value and otherwise requires
 * every file key in the value to be in the map with a non-null FileObj. The multi-file case splits
 * the value on a separator before checking. The static getHtml builds a read-only field fragment
 * from a JSON description with Jsoup and appends it to parent elements. Most numeric settings
 * carry annotations that make Jackson and fastjson write them as JSON strings.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.eteams.file.client.file.FileObj;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 附件上传
 **/
public class FileComponent extends OptionComponent {
    private static final long serialVersionUID = 5898643274018980192L;

    /**
     * Backs both isSingle/setSingle and the overridden getIsSingle/setIsSingle, so either pair
     * changes the same flag. The instance checkValue reads this flag to choose the single-file or
     * multi-file path.
     */
    private boolean isSingle;
    /**
     * Written as a JSON string by both Jackson and fastjson, so 5 is serialized as "5".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer maxNum;
    /**
     * picWidth and picHeight are primitive ints, so they read as 0 until set and are still written
     * as the string "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private int picWidth;
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private int picHeight;
    private List<Map<String, Object>> files;

    /**
     * 字段-附件/图片上传目录
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "附件/图片上传目录")
    private Integer folderSelectType = 0;

    /**
     * 字段-目录id上传id
     */
    @ApiModelProperty(value = "目录id")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long folderId;

    @ApiModelProperty("目录id")
    private String folderIdValueForLog;
    /**
     * 字段-选项关联字段id
     */
    @ApiModelProperty(value = "选项关联字段id")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long optionId;

    @ApiModelProperty("选项关联字段id")
    private String optionIdValueForLog;
    /**
     * 字段-限制格式字段
     */
    @ApiModelProperty(value = "限制附件上传格式")
    private String customLimitFormat;

    /**
     * 字段-附件大小限制
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "附件大小限制")
    private Integer attmentSizeLimit = 9;

    /**
     * 自定义附件大小限制
     */
    @ApiModelProperty(value = "附件大小限制")
    private String customAttmentSize;

    @ApiModelProperty(value = "附件大小限制")
    private String customLimitFormatValueForLog;
    /**
     * 是否禁止批量下载附件
     */
    @ApiModelProperty(value = "禁止附件批量下载")
    private Boolean forbinBatchDownload = false;

    /**
     * 密级
     */
    @ApiModelProperty(value = "密级")
    private Boolean secLevel;
    /**
     * 显示格式
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "显示格式")
    private Integer showFormat;
    /**
     * 是否显示附件的上传人
     */
    @ApiModelProperty(value = "附件上传人")
    private Boolean attachUploadUser;
    /**
     * 是否显示附件的上传时间
     */
    @ApiModelProperty(value = "上传时间")
    private Boolean attachUploadTime;

    /**
     * 是否显示附件大小
     */
    @ApiModelProperty(value = "附件大小")
    private Boolean attachFileSize;

    @ApiModelProperty(value = "附件隐藏菜单清单")
    private String fileMenuValue;

    //字段-设置
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "设置类型")
    private Integer configType;

    //字段-上传目录设置
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "上传目录设置")
    private Integer folderType;

    //字段-限制格式设置
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "限制格式设置")
    private Integer limitType;

    //字段-附件提示语
    @ApiModelProperty(value = "附件提示语")
    private Boolean displayTip;

    //字段-附件大小限制
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "附件大小限制")
    private Integer sizeType;

    //字段-其他设置
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "其他设置")
    private Integer otherType;

    //开启复制上传
    @ApiModelProperty(value = "开启复制上传")
    private Boolean isCopyUpload = true;

    /**
     * Backs the overridden getmTitleLayout and setmTitleLayout.
     */
    private String mTitleLayout;

    /**
     * Maps each file key, as it appears in the content, to its FileObj. The instance checkValue
     * reads this map, so while it is null every non-empty value fails validation.
     */
    private Map<String, FileObj> fileObjMap;


    /**
     * Its setter caps it at 500 characters.
     */
    private String customFileName;

    public Map<String, FileObj> getFileObjMap() {
        return fileObjMap;
    }

    public void setFileObjMap(Map<String, FileObj> fileObjMap) {
        this.fileObjMap = fileObjMap;
    }

    /**
     * getCopyUpload/setCopyUpload and getIsCopyUpload/setIsCopyUpload all read and write
     * isCopyUpload, which starts as true.
     */
    public Boolean getCopyUpload() {
        return isCopyUpload;
    }

    public void setCopyUpload(Boolean copyUpload) {
        isCopyUpload = copyUpload;
    }

    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess()) {
            return checkValue(getContent() != null ? getContent().toString() : null, getFileObjMap(), this.isSingle, this.getSplitStr());
        }
        return msg;
    }

    /**
     * Takes single mode from the SimpleFormField. Only Boolean.TRUE counts as single, so a null
     * setting is checked as multi-file.
     */
    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if (msg.isSuccess()) {
            SimpleFormField simpleFormField = context.getSimpleFormField();
            boolean isSingle = Boolean.TRUE.equals(simpleFormField.getSingle());
            return checkValue(context.getContent(), context.getFileObjMap(), isSingle, context.getSplitStr());
        }
        return msg;
    }

    /**
     * @param value 值
     */
    public static CheckMessage checkValue(String value, Map<String, FileObj> fileObjMap, boolean isSingle, String splitStr) {
        // Starts successful. A null or empty value passes without consulting the map.
        CheckMessage msg = new CheckMessage(true);
        if (value == null || value.length() <= 0) return msg;

        // Multiple files: the value is split on the separator, which defaults to a comma and is
        // matched literally. Every piece must map to a non-null file object. For
        // example, "a,b" with only "a" in the map fails on "b".
        if (!isSingle) {
            if (StringUtils.isEmpty(splitStr))
                splitStr = ",";

            //多附件
            String[] strArray = value.split(Pattern.quote(splitStr));
            // Stops at the first missing key; a success set for an earlier piece does not survive
            // the later setSuccess(false). Trailing empty pieces are dropped by split, so "a,b,"
            // checks only a and b, while "a,,b" also checks an empty key.
            for (String str : strArray) {
                // A key present but mapped to null is treated like an absent key and gets the same
                // message.
                if (fileObjMap != null && fileObjMap.containsKey(str)) {
                    msg.setSuccess(true);
                    FileObj fileObj = fileObjMap.get(str);
                    if (fileObj == null) {
                        msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
                        msg.setSuccess(false);
                        break;
                    }
                } else {
                    msg.setSuccess(false);
                    msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
                    break;
                }
            }
        } else {
            //查询文件是否存在
            if (fileObjMap != null && fileObjMap.containsKey(value)) {
                // Single mode looks up the whole value as one key without splitting. So "a,b"
                // passes only if the map holds exactly the key "a,b" with a non-null FileObj.
                msg.setSuccess(true);
                FileObj fileObj = fileObjMap.get(value);
                if (fileObj == null) {
                    msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
                    msg.setSuccess(false);
                }
            } else {
                msg.setSuccess(false);
                msg.setMessage(ExcelI18nUtil.getMsgErrorNoExist());
            }
        }
        return msg;
    }

    /**
     * Same flag as getIsSingle; this pair and the overridden pair are interchangeable.
     */
    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    @Override
    public boolean getIsSingle() {
        return isSingle;
    }

    @Override
    public void setIsSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.FileComponent;
    }

    /**
     * Template for getHtml. It is parsed into a new Document on each call, so changes made by
     * getHtml never alter this string.
     */
    public static String html = "<div componentKey='FileComponent' class='field field_js'>"
            + "<label class='widget-title'><span class='widget-title_js'></span></label>"
            + "<div class='widget-content'>"
            + "<div class='field-description hide'>描述</div>"
            + "<div class='j_formFileContainer  j_readOnly'>" +
            "</div>"
            + "</div>"
            + "</div>";

    /**
     * Returns without change when either argument is null. getString throws JSONException when
     * title or fieldId is absent. The title goes into .widget-title_js and fieldId becomes the id
     * of the .j_readOnly container.
     */
    public static void getHtml(JSONObject obj, Elements $parentEl) throws JSONException {
        if (obj == null || $parentEl == null) return;

        Document doc = Jsoup.parse(html);
        Elements $el = doc.select(".field");
        $el.select(".widget-title_js").html(obj.getString("title"));
        $el.select(".j_readOnly").attr("id", obj.getString("fieldId"));

        // A present, non-empty titleLayout is added as a CSS class; otherwise field-hoz is used.
        // For example, {"titleLayout":""} yields field-hoz.
        if (obj.has("titleLayout") && !"".equals(obj.get("titleLayout").toString())) {
            $el.addClass(obj.getString("titleLayout"));
        } else {
            $el.addClass("field-hoz");
        }

        // The description is shown only when present and non-empty, by filling .field-description
        // and removing its hide class.
        if (obj.has("describe")) {
            String describe = obj.getString("describe");
            if (describe != null && describe.length() > 0) {
                $el.select(".field-description").html(describe).removeClass("hide");
            }
        }
        // toString gives the outer HTML of the built field, and Elements.append adds that HTML to
        // the end of every element in $parentEl.
        $parentEl.append($el.toString());
    }


    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Returns 0 until set, since the field is primitive.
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

    public List<Map<String, Object>> getFiles() {
        return files;
    }

    public void setFiles(List<Map<String, Object>> files) {
        this.files = files;
    }

    /**
     * Returns 0 until set, from the field's initializer.
     */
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

    public String getCustomLimitFormat() {
        return customLimitFormat;
    }

    public void setCustomLimitFormat(String customLimitFormat) {
        this.customLimitFormat = customLimitFormat;
    }

    /**
     * Returns 9 until set, from the field's initializer.
     */
    public Integer getAttmentSizeLimit() {
        return attmentSizeLimit;
    }

    public void setAttmentSizeLimit(Integer attmentSizeLimit) {
        this.attmentSizeLimit = attmentSizeLimit;
    }

    public String getCustomAttmentSize() {
        return customAttmentSize;
    }

    public void setCustomAttmentSize(String customAttmentSize) {
        this.customAttmentSize = customAttmentSize;
    }

    public String getCustomLimitFormatValueForLog() {
        return customLimitFormatValueForLog;
    }

    public void setCustomLimitFormatValueForLog(String customLimitFormatValueForLog) {
        this.customLimitFormatValueForLog = customLimitFormatValueForLog;
    }

    /**
     * Returns false until set.
     */
    public Boolean getForbinBatchDownload() {
        return forbinBatchDownload;
    }

    public void setForbinBatchDownload(Boolean forbinBatchDownload) {
        this.forbinBatchDownload = forbinBatchDownload;
    }

    public Boolean getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(Boolean secLevel) {
        this.secLevel = secLevel;
    }

    public Integer getShowFormat() {
        return showFormat;
    }

    public void setShowFormat(Integer showFormat) {
        this.showFormat = showFormat;
    }

    public Boolean getAttachUploadUser() {
        return attachUploadUser;
    }

    public void setAttachUploadUser(Boolean attachUploadUser) {
        this.attachUploadUser = attachUploadUser;
    }

    public Boolean getAttachUploadTime() {
        return attachUploadTime;
    }

    public void setAttachUploadTime(Boolean attachUploadTime) {
        this.attachUploadTime = attachUploadTime;
    }

    public Integer getConfigType() {
        return configType;
    }

    public void setConfigType(Integer configType) {
        this.configType = configType;
    }

    public Integer getFolderType() {
        return folderType;
    }

    public void setFolderType(Integer folderType) {
        this.folderType = folderType;
    }

    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    public Integer getOtherType() {
        return otherType;
    }

    public void setOtherType(Integer otherType) {
        this.otherType = otherType;
    }

    public Boolean getAttachFileSize() {
        return attachFileSize;
    }

    public void setAttachFileSize(Boolean attachFileSize) {
        this.attachFileSize = attachFileSize;
    }

    public String getFileMenuValue() {
        return fileMenuValue;
    }

    public void setFileMenuValue(String fileMenuValue) {
        this.fileMenuValue = fileMenuValue;
    }

    @Override
    public String getmTitleLayout() {
        return mTitleLayout;
    }

    @Override
    public void setmTitleLayout(String mTitleLayout) {
        this.mTitleLayout = mTitleLayout;
    }

    /**
     * Same field as getCopyUpload.
     */
    public Boolean getIsCopyUpload() {
        return isCopyUpload;
    }

    public void setIsCopyUpload(Boolean copyUpload) {
        isCopyUpload = copyUpload;
    }

    public Boolean getDisplayTip() {
        return displayTip;
    }

    public void setDisplayTip(Boolean displayTip) {
        this.displayTip = displayTip;
    }

    /**
     * Unlike most numeric settings, only fastjson is told to write this as a string. Jackson
     * carries no serializer annotation for it here.
     */
    public Integer getSizeType() {
        return sizeType;
    }

    public void setSizeType(Integer sizeType) {
        this.sizeType = sizeType;
    }

    public String getCustomFileName() {
        return customFileName;
    }

    public void setCustomFileName(String customFileName) {
        // Keeps at most the first 500 characters, so a 620-character name is cut to characters 0
        // through 499. Null and shorter names are stored unchanged.
        int length = 500;
        if (customFileName != null && customFileName.length() > length) {
            customFileName = customFileName.substring(0, length);
        }
        this.customFileName = customFileName;
    }

    /**
     * Each instance starts with its own modifiable list holding "2". The setter replaces the list
     * rather than copying it.
     */
    private List<String> showFormatValue = new ArrayList<>(Collections.singletonList("2"));

    public List<String> getShowFormatValue() {
        return showFormatValue;
    }

    public void setShowFormatValue(List<String> showFormatValue) {
        this.showFormatValue = showFormatValue;
    }

    private String customZipName;

    public String getCustomZipName() {
        return customZipName;
    }

    public void setCustomZipName(String customZipName) {
        // Same 500-character cap as setCustomFileName; null passes through unchanged.
        int length = 500;
        if (customZipName != null && customZipName.length() > length) {
            customZipName = customZipName.substring(0, length);
        }
        this.customZipName = customZipName;
    }
}
