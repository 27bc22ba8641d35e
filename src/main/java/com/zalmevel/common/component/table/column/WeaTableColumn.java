/*
 * Describes one table column for the front end: its title, which data field it shows, width, sort
 * key and direction, alignment, visibility and formatting flags. The constructors fill growing
 * sets of these fields and leave the rest at their declared defaults, and setters change any of
 * them afterwards. Jackson omits null strings such as width, orderKey or fixed, but every boolean
 * is always written. The isCustomTitle and isPrimaryKey flags each have two accessor pairs, which
 * Jackson's bean naming turns into two JSON names for one field.
 */
package com.zalmevel.common.component.table.column;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.common.component.constant.WeaAlignEnum;

import java.io.Serializable;

/**
 * 表格列实体类，为了序列化需要实现serializable
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WeaTableColumn implements Serializable {

    /**
     * Fixed so that Java-serialized columns stay readable after compatible field changes, instead
     * of failing on a recomputed identifier.
     */
    private static final long serialVersionUID = 4679403748180794556L;
    /**
     * 顶部标题
     */
    private String title;
    /**
     * 数据字段
     */
    private String dataIndex;
    /**
     * 宽度
     */
    private String width;
    /**
     * 排序key
     */
    private String orderKey;

    /**
     * 排序方式 ASC DESC
     */
    private String orderType;
    /**
     * column自定义
     */
    private boolean isCustomTitle;
    /**
     * 布局居左、居中、居右
     */
    private String align = WeaAlignEnum.LEFT.getStringVal();
    /**
     * 文本布局居左、居中、居右
     */
    private String textAlign = WeaAlignEnum.LEFT.getStringVal();
    /**
     * 是否默认隐藏该列
     */
    private boolean hide = Boolean.FALSE;
    /**
     * 跨占列数
     */
    private String colSpan;
    /**
     * 固定列
     */
    private String fixed;
    /**
     * 是否默认换行
     */
    private boolean newLine = Boolean.FALSE;
    /**
     * 是否是表达式转译的值，需要前端重新回显
     */
    private boolean compile = Boolean.FALSE;
    /**
     * 自定义样式
     */
    private String className;
    /**
     * 是否主键字段
     * 默认false
     */
    private boolean isPrimaryKey = Boolean.FALSE;

    /**
     * 是否默认必须显示
     */
    private boolean mustShow;

    /**
     * 是否本地时间处理
     * 默认开启
     */
    private boolean isLocaleDate = Boolean.TRUE;

    /**
     * 时间是否保留时分秒
     * 默认关闭
     */
    private boolean retainTimeFormat = Boolean.FALSE;

    /**
     * Starts with align and textAlign at the LEFT value, isLocaleDate true, every other flag false
     * and the remaining strings null.
     */
    public WeaTableColumn() {
    }

    public WeaTableColumn(String title, String dataIndex, boolean hide) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.hide = hide;
    }

    public WeaTableColumn(String title, String dataIndex) {
        this.title = title;
        this.dataIndex = dataIndex;
    }

    public WeaTableColumn(String title, String dataIndex, String width) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.width = width;
    }

    public WeaTableColumn(String title, String dataIndex, String width, String orderKey) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.width = width;
        this.orderKey = orderKey;
    }

    /**
     * The five-argument overloads differ only in the last type: a boolean picks this one and sets
     * hide, a String picks the next one and sets align. A literal null as the fifth argument can
     * only match the String version, setting align to null, which Jackson then omits.
     */
    public WeaTableColumn(String title, String dataIndex, String width, String orderKey, boolean hide) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.width = width;
        this.orderKey = orderKey;
        this.hide = hide;
    }


    public WeaTableColumn(String title, String dataIndex, String width, String orderKey, String align) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.width = width;
        this.orderKey = orderKey;
        this.align = align;
    }

    public WeaTableColumn(String title, String dataIndex, String width, String orderKey, String align, String textAlign) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.width = width;
        this.orderKey = orderKey;
        this.align = align;
        this.textAlign = textAlign;
    }

    /**
     * colSpan is a String, so a span count is passed as text, for example "2".
     */
    public WeaTableColumn(String title, String dataIndex, String width, String orderKey, String align, String textAlign, boolean hide, String colSpan) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.width = width;
        this.orderKey = orderKey;
        this.align = align;
        this.textAlign = textAlign;
        this.hide = hide;
        this.colSpan = colSpan;
    }

    /**
     * orderType, isCustomTitle, compile, className, isPrimaryKey, mustShow, isLocaleDate and
     * retainTimeFormat are not taken here and keep their defaults.
     */
    public WeaTableColumn(String title, String dataIndex, String width, String orderKey, String align, String textAlign, boolean hide, String colSpan, String fixed, boolean newLine) {
        this.title = title;
        this.dataIndex = dataIndex;
        this.width = width;
        this.orderKey = orderKey;
        this.align = align;
        this.textAlign = textAlign;
        this.hide = hide;
        this.colSpan = colSpan;
        this.fixed = fixed;
        this.newLine = newLine;
    }


    /**
     * Jackson reads this pair as the property customTitle, while getIsCustomTitle and
     * setIsCustomTitle below expose the same field as isCustomTitle, so a change through either
     * pair shows under both names.
     */
    public boolean isCustomTitle() {
        return isCustomTitle;
    }

    public void setCustomTitle(boolean customTitle) {
        isCustomTitle = customTitle;
    }

    /**
     * Same split as isCustomTitle: this pair maps to primaryKey, and
     * getIsPrimaryKey/setIsPrimaryKey map to isPrimaryKey.
     */
    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        isPrimaryKey = primaryKey;
    }

    public boolean isMustShow() {
        return mustShow;
    }

    public void setMustShow(boolean mustShow) {
        this.mustShow = mustShow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getColSpan() {
        return colSpan;
    }

    public void setColSpan(String colSpan) {
        this.colSpan = colSpan;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public boolean isNewLine() {
        return newLine;
    }

    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public boolean isCompile() {
        return compile;
    }

    public void setCompile(boolean compile) {
        this.compile = compile;
    }

    /**
     * orderType is set only through this setter; no constructor takes it.
     */
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean getIsCustomTitle() {
        return isCustomTitle;
    }

    public void setIsCustomTitle(boolean isCustomTitle) {
        this.isCustomTitle = isCustomTitle;
    }

    public boolean getIsPrimaryKey() {
        return isPrimaryKey;
    }

    public void setIsPrimaryKey(boolean isPrimaryKey) {
        this.isPrimaryKey = isPrimaryKey;
    }

    /**
     * Only the getIs/setIs form exists for this flag, so it appears in JSON as isLocaleDate alone;
     * it defaults to true, unlike the other flags.
     */
    public boolean getIsLocaleDate() {
        return isLocaleDate;
    }

    public void setIsLocaleDate(boolean localeDate) {
        isLocaleDate = localeDate;
    }

    public boolean isRetainTimeFormat() {
        return retainTimeFormat;
    }

    public void setRetainTimeFormat(boolean retainTimeFormat) {
        this.retainTimeFormat = retainTimeFormat;
    }
}
