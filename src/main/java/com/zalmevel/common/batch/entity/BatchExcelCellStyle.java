/*
 * Describes one spreadsheet cell's look as a serializable bean, using Apache POI enums for
 * alignment, fill and borders and wrappers that stay null until set. Each border side can be given
 * three ways: a BorderStyle, a Short color index and a BatchExcelCustomColor, and the data format
 * has both a Short and an Integer form. Only fields with getters and setters exist here, so
 * nothing in this class picks between forms set together.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

public class BatchExcelCellStyle implements Serializable {
    /**
     * Fixed stream version id; Java serialization also needs BatchExcelFont and
     * BatchExcelCustomColor to be Serializable whenever those fields are non-null.
     */
    private static final long serialVersionUID = -128638080137296417L;

    /**
     * Short wrapper; null when unset, and unboxing it unchecked throws NullPointerException.
     */
    private Short height; // 高度

    private HorizontalAlignment alignment; // 水平行位置

    private BatchExcelFont font; // 字体

    private VerticalAlignment verticalAlignment; // 垂直对齐方式

    private FillPatternType fillPatternType; // 前景色填充类型

    /**
     * Numeric color form, kept apart from fillForegroundColors near the end, which holds the fill
     * color as a BatchExcelCustomColor.
     */
    private Short fillForegroundColor; // 前景填充色 枚举IndexEun

    /**
     * Boolean wrapper with three states: true, false or null when unset.
     */
    private Boolean wrapText; // 是否自动换行

    /**
     * One style for all sides, stored independently of borderTop, borderBottom, borderLeft and
     * borderRight.
     */
    private BorderStyle borderStyle; // 边框枚举

    private BorderStyle borderTop;

    /**
     * Field starts upper-case, but its accessors expose the bean property shortTopBorderColor; the
     * other Short border colors and ShortDataFormat follow the same pattern.
     */
    private Short ShortTopBorderColor;

    private BatchExcelCustomColor topBorderColor;

    private BorderStyle borderBottom;

    private Short ShortBottomBorderColor;

    private BatchExcelCustomColor bottomBorderColor;

    private BorderStyle borderLeft;

    private Short ShortLeftBorderColor;

    private BatchExcelCustomColor leftBorderColor;

    /**
     * Declared before borderRight, unlike the other sides; the accessors match by name, so order
     * does not matter to them.
     */
    private Short ShortRightBorderColor;

    private BorderStyle borderRight;

    private BatchExcelCustomColor rightBorderColor;

    /**
     * Short holds at most 32767, so intDataFormat is the wider form of the same kind of setting.
     */
    private Short ShortDataFormat;

    private Integer intDataFormat;

    /**
     * A further BatchExcelCustomColor slot, separate from the fill and border ones.
     */
    private BatchExcelCustomColor batchExcelCustomPalette;

    private BatchExcelCustomColor fillForegroundColors;

    public Short getHeight() {
        return height;
    }

    public void setHeight(Short height) {
        this.height = height;
    }

    public HorizontalAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(HorizontalAlignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Returns the stored BatchExcelFont reference, so edits through it change this style.
     */
    public BatchExcelFont getFont() {
        return font;
    }

    public void setFont(BatchExcelFont font) {
        this.font = font;
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public FillPatternType getFillPatternType() {
        return fillPatternType;
    }

    public void setFillPatternType(FillPatternType fillPatternType) {
        this.fillPatternType = fillPatternType;
    }

    public Short getFillForegroundColor() {
        return fillForegroundColor;
    }

    public void setFillForegroundColor(Short fillForegroundColor) {
        this.fillForegroundColor = fillForegroundColor;
    }

    public Boolean getWrapText() {
        return wrapText;
    }

    public void setWrapText(Boolean wrapText) {
        this.wrapText = wrapText;
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(BorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    public BorderStyle getBorderTop() {
        return borderTop;
    }

    public void setBorderTop(BorderStyle borderTop) {
        this.borderTop = borderTop;
    }

    public Short getShortTopBorderColor() {
        return ShortTopBorderColor;
    }

    /**
     * Assigns without this because the parameter name differs in case from the field.
     */
    public void setShortTopBorderColor(Short shortTopBorderColor) {
        ShortTopBorderColor = shortTopBorderColor;
    }

    public BatchExcelCustomColor getTopBorderColor() {
        return topBorderColor;
    }

    public void setTopBorderColor(BatchExcelCustomColor topBorderColor) {
        this.topBorderColor = topBorderColor;
    }

    public BorderStyle getBorderBottom() {
        return borderBottom;
    }

    public void setBorderBottom(BorderStyle borderBottom) {
        this.borderBottom = borderBottom;
    }

    public Short getShortBottomBorderColor() {
        return ShortBottomBorderColor;
    }

    public void setShortBottomBorderColor(Short shortBottomBorderColor) {
        ShortBottomBorderColor = shortBottomBorderColor;
    }

    public BatchExcelCustomColor getBottomBorderColor() {
        return bottomBorderColor;
    }

    public void setBottomBorderColor(BatchExcelCustomColor bottomBorderColor) {
        this.bottomBorderColor = bottomBorderColor;
    }

    public BorderStyle getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(BorderStyle borderLeft) {
        this.borderLeft = borderLeft;
    }

    public Short getShortLeftBorderColor() {
        return ShortLeftBorderColor;
    }

    public void setShortLeftBorderColor(Short shortLeftBorderColor) {
        ShortLeftBorderColor = shortLeftBorderColor;
    }

    public BatchExcelCustomColor getLeftBorderColor() {
        return leftBorderColor;
    }

    public void setLeftBorderColor(BatchExcelCustomColor leftBorderColor) {
        this.leftBorderColor = leftBorderColor;
    }

    public Short getShortRightBorderColor() {
        return ShortRightBorderColor;
    }

    public void setShortRightBorderColor(Short shortRightBorderColor) {
        ShortRightBorderColor = shortRightBorderColor;
    }

    public BorderStyle getBorderRight() {
        return borderRight;
    }

    public void setBorderRight(BorderStyle borderRight) {
        this.borderRight = borderRight;
    }

    public BatchExcelCustomColor getRightBorderColor() {
        return rightBorderColor;
    }

    public void setRightBorderColor(BatchExcelCustomColor rightBorderColor) {
        this.rightBorderColor = rightBorderColor;
    }

    /**
     * Returns null until set; it shares nothing with getIntDataFormat, so the two can disagree.
     */
    public Short getShortDataFormat() {
        return ShortDataFormat;
    }

    public void setShortDataFormat(Short shortDataFormat) {
        ShortDataFormat = shortDataFormat;
    }

    public Integer getIntDataFormat() {
        return intDataFormat;
    }

    /**
     * Stores the Integer as given; nothing converts it into ShortDataFormat.
     */
    public void setIntDataFormat(Integer intDataFormat) {
        this.intDataFormat = intDataFormat;
    }

    public BatchExcelCustomColor getBatchExcelCustomPalette() {
        return batchExcelCustomPalette;
    }

    public void setBatchExcelCustomPalette(BatchExcelCustomColor batchExcelCustomPalette) {
        this.batchExcelCustomPalette = batchExcelCustomPalette;
    }

    public BatchExcelCustomColor getFillForegroundColors() {
        return fillForegroundColors;
    }

    /**
     * Sets only the custom color object; fillForegroundColor keeps its own Short value.
     */
    public void setFillForegroundColors(BatchExcelCustomColor fillForegroundColors) {
        this.fillForegroundColors = fillForegroundColors;
    }
}
