package com.zalmevel.common.form.base;

/**
 * 字段类型:
 * text 文本, image 图片,file 附件,date 日期, employee 人员, select 下拉
 *
 */
public enum  FieldType {
    /** 文本 */
    text("文本"),
    /** 图片 */
    image("图片"),
    /** 附件 */
    file("附件"),
    /** 日期 */
    date("日期"),
    /** 人员 */
    employee("人员"),
    /** 下拉 */
    select("下拉");

    /**
     * Chinese label fixed per constant at construction and never changed afterwards.
     */
    private String description;

    FieldType(String description){
        this.description = description;
    }

    public String getDescription(){
        return this.description;
    }
}
