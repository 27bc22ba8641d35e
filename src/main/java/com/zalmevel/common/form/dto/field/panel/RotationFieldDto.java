/*
 * Holds the configuration of an image carousel control: text content, switch mode and speed, image
 * size limits, aspect ratio and the list of image options. Every value is kept exactly as set; the
 * size, speed and ratio fields are strings, so nothing here parses units or checks ranges, and the
 * describe accessors inherited from FormFieldDto are turned off.
 */
package com.zalmevel.common.form.dto.field.panel;

import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * @description 轮播控件类型
 */
@ApiModel("轮播控件类型")
public class RotationFieldDto extends FormFieldDto {

    private static final long serialVersionUID = -7929969082691203712L;

    /**
     * <p> 内容
     */
    @ApiModelProperty("字段-内容")
    private String content;

    /**
     * <p> 切换方式
     */
    @ApiModelProperty("字段-切换方式")
    private String imgSwitch;

    /**
     * <p> 切换速度
     */
    @ApiModelProperty("字段-切换速度")
    private String imgSwitchSpeed;

    /**
     * <p> 图片高度
     */
    @ApiModelProperty("字段-图片高度")
    private String imgHeight;

    /**
     * <p> 图片最小高度
     */
    @ApiModelProperty("字段-图片最小高度")
    private String imgMinHeight;

    /**
     * <p> 图片最小宽度
     */
    @ApiModelProperty("字段-图片最小宽度")
    private String imgMinWidth;

    /**
     * <p> 图片纵横比
     */
    @ApiModelProperty("字段-图片纵横比")
    private String aspectRatio;

    /**
     * <p> 图片选项
     */
    @ApiModelProperty("字段-图片选项")
    private List<FieldOptionDto> options;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgSwitch() {
        return imgSwitch;
    }

    public void setImgSwitch(String imgSwitch) {
        this.imgSwitch = imgSwitch;
    }

    /**
     * Speed is kept as text and nothing in this class converts it to a number.
     */
    public String getImgSwitchSpeed() {
        return imgSwitchSpeed;
    }

    public void setImgSwitchSpeed(String imgSwitchSpeed) {
        this.imgSwitchSpeed = imgSwitchSpeed;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getImgMinHeight() {
        return imgMinHeight;
    }

    public void setImgMinHeight(String imgMinHeight) {
        this.imgMinHeight = imgMinHeight;
    }

    public String getImgMinWidth() {
        return imgMinWidth;
    }

    public void setImgMinWidth(String imgMinWidth) {
        this.imgMinWidth = imgMinWidth;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Returns the stored option list itself, so a caller that adds or removes entries changes this
     * control's images directly; it is null until set.
     */
    public List<FieldOptionDto> getOptions() {
        return options;
    }

    public void setOptions(List<FieldOptionDto> options) {
        this.options = options;
    }

    /**
     * Always returns null, and setDescribeType drops its argument, so describe settings never
     * apply to a carousel.
     */
    @Override
    public String getDescribeType() {
        return null;
    }

    @Override
    public void setDescribeType(String describeType) {

    }

    @Override
    public String getDescribePosition() {
        // Position behaves the same way: null comes out and any input is discarded.
        return null;
    }

    @Override
    public void setDescribePosition(String describePosition) {

    }
}
