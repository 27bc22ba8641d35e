/*
 * Holds the settings of a multi-line text field in a form: its height, rich editor and paste
 * options, default value, image zoom, voice search, HTML and link handling, length limit, counter
 * and mobile layout. Each setting is a private field read and written through a getter and setter,
 * and the Swagger annotations describe the fields for API documentation. Height and image zoom
 * ratio are kept within fixed ranges by both their getters and setters. Every other setter stores
 * its argument as given, including null for the Boolean and Integer settings.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 多行文本dto
 */
@ApiModel(value = "多行文本控件类型")
public class TextAreaFieldDto extends FormFieldDto {
    /**
     * Kept fixed so that serialized instances stay compatible when fields are added or reordered.
     */
    private static final long serialVersionUID = -6797066140308026525L;
    /**
     * 文本框高度
     */
    @ApiModelProperty(value = "字段-文本框高度")
    private int height = 3;
    /**
     * 编辑器
     */
    @ApiModelProperty(value = "字段-富文本编辑器")
    private Boolean richEditor = false;
    /**
     * 复制内容过滤样式
     */
    @ApiModelProperty(value = "字段-复制内容过滤样式")
    private Boolean cleanPaste = false;

    /**
     * 是否开启默认值
     */
    @ApiModelProperty(value = "字段-是否开启默认值")
    private Boolean isDefault = false;
    /**
     * 默认值
     */
    @ApiModelProperty(value = "字段-默认值")
    private String content;

    /**
     * 图片缩放比例
     */
    @ApiModelProperty(value = "字段-图片缩放比例")
    private int picZoomRatio;

    /**
     *是否开启语音搜索
     */
    @ApiModelProperty(value = "字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;

    /**
     * 禁止扩展高度
     */
    @ApiModelProperty(value = "字段-禁止扩展高度")
    private Boolean disableAutoHeight = false;

    /**
     * Like the other flags here, this defaults to false rather than null, so an instance built
     * without it reads as off.
     */
    @ApiModelProperty(value = "字段-是否支持html")
    private Boolean supportHtml = false;

    @ApiModelProperty(value = "字段-是否解析超链接")
    private Boolean readonlyTransLink = false;

    /**
     * Unlike most settings here it has no default and is never range-checked, so null is a normal
     * value and callers must handle it.
     */
    @ApiModelProperty(value = "字段-最大长度")
    private Integer maxLen;

    @ApiModelProperty(value = "字段-显示上限计数")
    private Boolean showCount = false;

    @ApiModelProperty(value = "字段-移动端展示适配")
    private Boolean formatMobileStyle = false;

    /**
     * Clamps the stored height into 1..100 and writes the result back before returning it, so a
     * value that reached the field without passing through setHeight is corrected on first read.
     * For example, a stored 0 becomes 1 and 250 becomes 100.
     */
    public int getHeight() {
        if (this.height < 1) {
            this.height = 1;
        }
        else if (this.height > 100) {
            this.height = 100;
        }
        return height;
    }

    /**
     * Clamps the argument into 1..100 before storing it, so -5 is stored as 1, 150 as 100, and 42
     * is kept as it is.
     */
    public void setHeight(int heigth) {
        if (heigth < 1) {
            heigth = 1;
        }
        else if (heigth > 100) {
            heigth = 100;
        }
        this.height = heigth;
    }

    public Boolean getRichEditor() {
        return richEditor;
    }

    public void setRichEditor(Boolean richEditor) {
        this.richEditor = richEditor;
    }

    public Boolean getCleanPaste() {
        return cleanPaste;
    }

    public void setCleanPaste(Boolean cleanPaste) {
        this.cleanPaste = cleanPaste;
    }

    /**
     * Paired with getContent: the stored content is the default value, and this flag says whether
     * it is switched on.
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Clamps the stored ratio into 0..100 and writes it back on each read. An unset field reads as
     * 0, the int default.
     */
    public int getPicZoomRatio() {
        if (this.picZoomRatio < 0) {
            this.picZoomRatio = 0;
        }
        else if (this.picZoomRatio > 100) {
            this.picZoomRatio = 100;
        }
        return picZoomRatio;
    }

    /**
     * Clamps the argument into 0..100 before storing it, so -10 becomes 0 and 120 becomes 100.
     */
    public void setPicZoomRatio(int picZoomRatio) {
        if (picZoomRatio < 0) {
            picZoomRatio = 0;
        }
        else if (picZoomRatio > 100) {
            picZoomRatio = 100;
        }
        this.picZoomRatio = picZoomRatio;
    }

    /**
     * Unlike the other flags, this has no initializer, so it returns null until a value is set.
     */
    public Boolean getEnableVoiceSearch() {
        return enableVoiceSearch;
    }

    public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
        this.enableVoiceSearch = enableVoiceSearch;
    }

    public Boolean getDisableAutoHeight() {
        return disableAutoHeight;
    }

    public void setDisableAutoHeight(Boolean disableAutoHeight) {
        this.disableAutoHeight = disableAutoHeight;
    }

    public Boolean getSupportHtml() {
        return supportHtml;
    }

    public void setSupportHtml(Boolean supportHtml) {
        this.supportHtml = supportHtml;
    }

    public Boolean getReadonlyTransLink() {
        return readonlyTransLink;
    }

    public void setReadonlyTransLink(Boolean readonlyTransLink) {
        this.readonlyTransLink = readonlyTransLink;
    }

    /**
     * Returns null when no maximum length was given.
     */
    public Integer getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(Integer maxLen) {
        this.maxLen = maxLen;
    }

    public Boolean getShowCount() {
        return showCount;
    }

    public void setShowCount(Boolean showCount) {
        this.showCount = showCount;
    }

    public Boolean getFormatMobileStyle() {
        return formatMobileStyle;
    }

    public void setFormatMobileStyle(Boolean formatMobileStyle) {
        this.formatMobileStyle = formatMobileStyle;
    }
}
