/*
 * Holds the font settings used to style Excel cells, as a serializable bean with one getter and
 * setter per field and no logic. Several settings exist in two forms that are stored
 * independently: family as the Apache POI FontFamily enum and as an Integer, underline as the POI
 * FontUnderline enum and as a Byte, and height in points, in twentieths of a point and as a
 * Double. Nothing here keeps those pairs in agreement. Every field has a wrapper or object type,
 * so an attribute that was never set reads back as null rather than false or zero.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;

import org.apache.poi.ss.usermodel.FontFamily;
import org.apache.poi.ss.usermodel.FontUnderline;

public class BatchExcelFont implements Serializable{

    /**
     * Fixed id for Java serialization; changing it makes instances serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 6408529405080420091L;
    /**
     * Indexed color of the font.
     */
    private Short indexedColors;
    /**
     * true = font is bold, false = normal.
     */
    private Boolean bold;
    /**
     * true = font is italic, false = font is normal.
     */
    private Boolean italic;
    /**
     * true = font is striked out, false = font is normal.
     */
    private Boolean strikeout;
    /**
     * 获取字体默认字号大小(点)
     */
    private Short fontHeightInPoints;
    /**
     * Apache POI enum form of the font family; the Integer family field below stores the same idea
     * as a number, and setting one leaves the other untouched.
     */
    private FontFamily fontFamily;
    /**
     * The font family this font belongs to, null if unknown.
     */
    private Integer family;
    
    /**
     * No unit is documented for this Double height; compare shortFontHeight, kept in twentieths of
     * a point, where 12 points is stored as 240.
     */
    private Double doubleFontHeight;
    /**
     * 获取字体高度(1/20 点)
     */
    private Short shortFontHeight;
    /**
     * 获取字体高度默认字号大小(点)
     */
    private Short shortFontHeightInPoints;
    /**
     * Returns the name for this font. For example, Arial or Courier.
     */
    private String fontName;
    /**
     * Get type of font underlining.
     */
    private Byte byteUnderline;

    /**
     * Get type of font underlining.
     */
    private FontUnderline underline;
    
    /**
     * Custom color object kept alongside the indexedColors palette index; this class does not
     * decide which one applies when both are set.
     */
    private BatchExcelCustomColor color;
    
    public Short getIndexedColors() {
        return indexedColors;
    }

    public void setIndexedColors(Short indexedColors) {
        this.indexedColors = indexedColors;
    }

    public Boolean getBold() {
        return bold;
    }

    public void setBold(Boolean bold) {
        this.bold = bold;
    }

    public Boolean getItalic() {
        return italic;
    }

    public void setItalic(Boolean italic) {
        this.italic = italic;
    }

    public Boolean getStrikeout() {
        return strikeout;
    }

    public void setStrikeout(Boolean strikeout) {
        this.strikeout = strikeout;
    }

    public Short getFontHeightInPoints() {
        return fontHeightInPoints;
    }

    /**
     * Stored exactly as given with no conversion, so 11 stays 11 here and is not turned into the
     * 220 that shortFontHeight would hold for the same size.
     */
    public void setFontHeightInPoints(Short fontHeightInPoints) {
        this.fontHeightInPoints = fontHeightInPoints;
    }

    public FontFamily getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(FontFamily fontFamily) {
        this.fontFamily = fontFamily;
    }

    public Integer getFamily() {
        return family;
    }

    public void setFamily(Integer family) {
        this.family = family;
    }

    public Double getDoubleFontHeight() {
        return doubleFontHeight;
    }

    public void setDoubleFontHeight(Double doubleFontHeight) {
        this.doubleFontHeight = doubleFontHeight;
    }

    public Short getShortFontHeight() {
        return shortFontHeight;
    }

    public void setShortFontHeight(Short shortFontHeight) {
        this.shortFontHeight = shortFontHeight;
    }

    public Short getShortFontHeightInPoints() {
        return shortFontHeightInPoints;
    }

    public void setShortFontHeightInPoints(Short shortFontHeightInPoints) {
        this.shortFontHeightInPoints = shortFontHeightInPoints;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public BatchExcelCustomColor getColor() {
        return color;
    }

    public void setColor(BatchExcelCustomColor color) {
        this.color = color;
    }

    /**
     * Raw byte underline code, stored apart from the FontUnderline enum returned by getUnderline;
     * setting one does not update the other.
     */
    public Byte getByteUnderline() {
        return byteUnderline;
    }

    public void setByteUnderline(Byte byteUnderline) {
        this.byteUnderline = byteUnderline;
    }

    public FontUnderline getUnderline() {
        return underline;
    }

    public void setUnderline(FontUnderline underline) {
        this.underline = underline;
    }
}
