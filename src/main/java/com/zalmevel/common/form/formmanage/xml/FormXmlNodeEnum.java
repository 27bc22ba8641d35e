/*
 * Enumerates the node kinds of a form's XML configuration, such as form info, physical tables and
 * fields, layouts, linkage, validation and attachment settings; each constant pairs its name with
 * a short Chinese label that getMsg returns.
 */
package com.zalmevel.common.form.formmanage.xml;

public enum FormXmlNodeEnum {

    element("element节点"),

    column("column节点"),

    formInfo("表单信息"),

    formBaseSetting("表单baseSetting"),

    formDataCopy("表单数据设置"),

    panelField("布局组件"),

    complexField("复合组件"),

    subForm("明细子表组件"),

    formFieldGroup("字段分组"),

    formTable("物理表信息"),

    formTableField("物理表字段"),

    formField("字段信息"),

    fieldOption("字段选项信息"),

    formLayoutMultiple("表单布局管理信息"),

    formLayoutVersion("表单布局信息"),

    /**
     * Labels need not be unique: formLayoutVersion and formStyle carry the same text, so a
     * constant cannot be found by its label alone.
     */
    formStyle("表单布局信息"),

    formViewRelateConfig("显示只读必填"),

    formDataRelateConfig("运算钻取"),

    formDisplayFormatConfig("字段显示格式"),

    formEcode("表单eCode"),

    subFormConfig("表单布局属性(明细表)"),

    fdLinkage("字段联动配置"),

    formViewLinkage("属性联动设置"),

    formDataValidate("自定义查重字段"),

    formAttachmentConfig("附件设置");

    private String msg;

    FormXmlNodeEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
