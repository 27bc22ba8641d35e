/*
 * Holds one stored simple layout template as a bean with no logic: identity from BaseEntity, a
 * name and owning module, audit fields, and the row height, column widths and four colours for
 * both the main table and the detail tables. Every value is a wrapper type or text that stays null
 * until set, so readers must cope with absent values. Each width is given as a type code with a
 * percentage field and a pixel field beside it. Setters never touch one another, so the three
 * parts of a width can disagree unless the caller sets them together.
 */
package com.zalmevel.common.form.layout.template;

import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.time.LocalDateTime;

/**
 * Simple layout template (form_layout_template_easy): the row heights, column widths and colours
 * of the main table and detail tables of a generated layout.
 */
public class TemplateEasyEntity extends BaseEntity {

    /**
     * Kept at 1, because Java serialization rejects stored bytes whose version number differs from
     * the class's.
     */
    private static final long serialVersionUID = 1L;

    private String templateName;
    private LayoutTemplateModuleEnum belongModule;
    /** 创建时间 */
    private LocalDateTime createTime;
    /** 修改时间 */
    private LocalDateTime updateTime;
    /** 创建人id */
    private Long creator;
    /** 是否删除 */
    private Integer deleteType;
    /** 系统预设模板 1-系统预设 */
    private Integer isSys;
    /** 主表行高 */
    private Integer rowHeight;
    /** 主表标题列宽类型 0-固定值 1-百分比 */
    private Integer titleWidthType;
    /** 主表标题列宽(百分比) */
    private Integer titleWidth;
    /** 主表标题列宽(固定值) */
    private Integer titleWidthPx;
    /** 主表字段列宽类型 0-固定值 1-百分比 */
    private Integer fieldWidthType;
    /** 主表字段列宽(百分比) */
    private Integer fieldWidth;
    /** 主表字段列宽(固定值) */
    private Integer fieldWidthPx;
    /** 主表标题边框色 */
    private String titleBorderColor;
    /** 主表字段边框色 */
    private String fieldBorderColor;
    /** 主表标题背景 */
    private String titleBgColor;
    /** 主表字段背景 */
    private String fieldBgColor;
    /** 明细表行高 */
    private Integer dRowHeight;
    /** 明细表列宽类型 0-固定值 1-百分比 */
    private Integer dColWidthType;
    /** 明细表列宽(百分比) */
    private Integer dColWidth;
    /** 明细表列宽(固定值) */
    private Integer dColWidthPx;
    /** 明细表标题边框色 */
    private String dTitleBorderColor;
    /** 明细表字段边框色 */
    private String dFieldBorderColor;
    /** 明细表标题背景 */
    private String dTitleBgColor;
    /** 明细表字段背景 */
    private String dFieldBgColor;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public LayoutTemplateModuleEnum getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(LayoutTemplateModuleEnum belongModule) {
        this.belongModule = belongModule;
    }

    /**
     * LocalDateTime carries no time zone, so this value is read in whatever zone the writer used.
     */
    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * An Integer, so null is possible alongside any stored code. Nothing here limits the values.
     */
    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Nothing here limits the values: a value other than 1, including null, is stored as given.
     */
    public Integer getIsSys() {
        return isSys;
    }

    public void setIsSys(Integer isSys) {
        this.isSys = isSys;
    }

    public Integer getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(Integer rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * Returns the raw code. Nothing checks that it is 0 or 1, and it may be null.
     */
    public Integer getTitleWidthType() {
        return titleWidthType;
    }

    public void setTitleWidthType(Integer titleWidthType) {
        this.titleWidthType = titleWidthType;
    }

    /**
     * The percentage is kept apart from titleWidthPx, and setting either one never changes the
     * other or the type. A caller that switches the width type must set the matching value too.
     */
    public Integer getTitleWidth() {
        return titleWidth;
    }

    public void setTitleWidth(Integer titleWidth) {
        this.titleWidth = titleWidth;
    }

    public Integer getTitleWidthPx() {
        return titleWidthPx;
    }

    public void setTitleWidthPx(Integer titleWidthPx) {
        this.titleWidthPx = titleWidthPx;
    }

    public Integer getFieldWidthType() {
        return fieldWidthType;
    }

    public void setFieldWidthType(Integer fieldWidthType) {
        this.fieldWidthType = fieldWidthType;
    }

    public Integer getFieldWidth() {
        return fieldWidth;
    }

    public void setFieldWidth(Integer fieldWidth) {
        this.fieldWidth = fieldWidth;
    }

    public Integer getFieldWidthPx() {
        return fieldWidthPx;
    }

    public void setFieldWidthPx(Integer fieldWidthPx) {
        this.fieldWidthPx = fieldWidthPx;
    }

    /**
     * Colours are plain text, and no format is checked here.
     */
    public String getTitleBorderColor() {
        return titleBorderColor;
    }

    public void setTitleBorderColor(String titleBorderColor) {
        this.titleBorderColor = titleBorderColor;
    }

    public String getFieldBorderColor() {
        return fieldBorderColor;
    }

    public void setFieldBorderColor(String fieldBorderColor) {
        this.fieldBorderColor = fieldBorderColor;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public String getFieldBgColor() {
        return fieldBgColor;
    }

    public void setFieldBgColor(String fieldBgColor) {
        this.fieldBgColor = fieldBgColor;
    }

    /**
     * The lowercase d after get keeps the bean property named dRowHeight. Under the JavaBeans
     * rule, a name such as getDRowHeight would yield the property DRowHeight, because names that
     * begin with two capitals are left as they are. The other d getters and setters follow the
     * same pattern.
     */
    public Integer getdRowHeight() {
        return dRowHeight;
    }

    public void setdRowHeight(Integer dRowHeight) {
        this.dRowHeight = dRowHeight;
    }

    /**
     * Detail tables have a single column-width setting for all their columns, unlike the main
     * table's separate title and field widths.
     */
    public Integer getdColWidthType() {
        return dColWidthType;
    }

    public void setdColWidthType(Integer dColWidthType) {
        this.dColWidthType = dColWidthType;
    }

    public Integer getdColWidth() {
        return dColWidth;
    }

    public void setdColWidth(Integer dColWidth) {
        this.dColWidth = dColWidth;
    }

    public Integer getdColWidthPx() {
        return dColWidthPx;
    }

    public void setdColWidthPx(Integer dColWidthPx) {
        this.dColWidthPx = dColWidthPx;
    }

    public String getdTitleBorderColor() {
        return dTitleBorderColor;
    }

    public void setdTitleBorderColor(String dTitleBorderColor) {
        this.dTitleBorderColor = dTitleBorderColor;
    }

    public String getdFieldBorderColor() {
        return dFieldBorderColor;
    }

    public void setdFieldBorderColor(String dFieldBorderColor) {
        this.dFieldBorderColor = dFieldBorderColor;
    }

    public String getdTitleBgColor() {
        return dTitleBgColor;
    }

    public void setdTitleBgColor(String dTitleBgColor) {
        this.dTitleBgColor = dTitleBgColor;
    }

    public String getdFieldBgColor() {
        return dFieldBgColor;
    }

    public void setdFieldBgColor(String dFieldBgColor) {
        this.dFieldBgColor = dFieldBgColor;
    }
}
