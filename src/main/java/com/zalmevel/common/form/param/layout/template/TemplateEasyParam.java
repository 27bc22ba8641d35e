/*
 * Carries the values for saving a layout template: its name, two Integer settings, a Long image
 * value, a style string and a module string, all nullable and set one by one.
 */
package com.zalmevel.common.form.param.layout.template;

import java.io.Serializable;

/**
 * 简易布局模板保存参数
 */
public class TemplateEasyParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String templateName;

    /**
     * isSys and clientType are Integer, not Boolean or an enum, so any int value is accepted here;
     * null means unset.
     */
    private Integer isSys;

    private Integer clientType;

    private Long templateImg;

    /**
     * Kept as raw text; this class neither parses nor validates it.
     */
    private String styleJson;

    private String module;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Integer getIsSys() {
        return isSys;
    }

    public void setIsSys(Integer isSys) {
        this.isSys = isSys;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public Long getTemplateImg() {
        return templateImg;
    }

    public void setTemplateImg(Long templateImg) {
        this.templateImg = templateImg;
    }

    public String getStyleJson() {
        return styleJson;
    }

    public void setStyleJson(String styleJson) {
        this.styleJson = styleJson;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
