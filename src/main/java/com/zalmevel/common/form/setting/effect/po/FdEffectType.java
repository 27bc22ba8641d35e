/*
 * Lists the two kinds of field effect, option and text, each paired with a Chinese display
 * description that getDesciption returns.
 */
package com.zalmevel.common.form.setting.effect.po;

/**
 * 字段生效类型
 */
public enum FdEffectType {

    /**
     * 选项型
     */
    option("选项型"),

    /**
     * 文本型
     */
    text("文本型");

    private String desciption;

    FdEffectType(String desciption) {
        this.desciption = desciption;
    }

    public String getDesciption() {
        return desciption;
    }
}
