/*
 * Holds the browse-dialog settings shared by relation-type form fields and lets subclasses inherit
 * them on top of FormFieldDto. The size, count and props settings are loosely typed string-keyed
 * maps. The setters store the given map itself and the getters return that same instance, so a
 * caller who changes a returned map changes this object.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

@ApiModel("关联控件父类")
public class BaseRelateFieldDto extends FormFieldDto{

    /**
     * Free-form keys; nothing in this class checks which keys are present.
     */
    @ApiModelProperty("字段-浏览弹窗大小设置")
    private Map<String,Object> browserDialogSize;

    @ApiModelProperty("字段-浏览弹窗标题")
    private String browserDialogTitle;

    /**
     * Kept apart from mobileDisplaySelectedCount so the PC and mobile counts can differ.
     */
    @ApiModelProperty("字段-PC端显示数量")
    private Map<String,Object> pcDisplaySelectedCount;

    @ApiModelProperty("字段-移动端显示数量")
    private Map<String,Object> mobileDisplaySelectedCount;

    @ApiModelProperty("字段-浏览按钮弹窗属性")
    private Map<String,Object> browserDialogProps;

    public Map<String, Object> getBrowserDialogSize() {
        return browserDialogSize;
    }

    public void setBrowserDialogSize(Map<String, Object> browserDialogSize) {
        this.browserDialogSize = browserDialogSize;
    }

    public Map<String, Object> getPcDisplaySelectedCount() {
        return pcDisplaySelectedCount;
    }

    public void setPcDisplaySelectedCount(Map<String, Object> pcDisplaySelectedCount) {
        this.pcDisplaySelectedCount = pcDisplaySelectedCount;
    }

    public Map<String, Object> getMobileDisplaySelectedCount() {
        return mobileDisplaySelectedCount;
    }

    public void setMobileDisplaySelectedCount(Map<String, Object> mobileDisplaySelectedCount) {
        this.mobileDisplaySelectedCount = mobileDisplaySelectedCount;
    }

    public String getBrowserDialogTitle() {
        return browserDialogTitle;
    }

    public void setBrowserDialogTitle(String browserDialogTitle) {
        this.browserDialogTitle = browserDialogTitle;
    }

    public Map<String, Object> getBrowserDialogProps() {
        return browserDialogProps;
    }

    public void setBrowserDialogProps(Map<String, Object> browserDialogProps) {
        this.browserDialogProps = browserDialogProps;
    }
}
