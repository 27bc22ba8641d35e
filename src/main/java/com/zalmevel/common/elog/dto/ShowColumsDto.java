/*
 * Describes one column for display: its name, alias, index and width, all strings, plus three
 * flags for hiding, language mapping and line wrapping that start false. Accessors store and
 * return fields directly.
 */
package com.zalmevel.common.elog.dto;

import java.io.Serializable;

public class ShowColumsDto implements Serializable {

    private static final long serialVersionUID = 4650449925605408753L;
    /**
     * 字段名称
     */
    private String columName;
    /***
     * 别名
     */
    private String aliasColumName;
    /**
     * Index and width are strings; nothing here checks that they are numeric.
     */
    private String columIndex;
    /**
     * The accessors for isHide and isTransfLanguage are isHide/setHide and
     * isTransfLanguage/setTransfLanguage, so bean tools that bind by accessor name see the
     * properties hide and transfLanguage rather than the field names.
     */
    private boolean isHide = false;
    private String width;
    /**
     * 是否需要前端返回多语言映射Map
     */
    private boolean isTransfLanguage = false;
    /***
     * 是否需要换行展示
     */
    private boolean newLine = false;

    public void setWidth(String width) {
        this.width = width;
    }

    public String getWidth() {
        return width;
    }

    public String getColumName() {
        return columName;
    }

    public void setColumName(String columName) {
        this.columName = columName;
    }

    public String getAliasColumName() {
        return aliasColumName;
    }

    public void setAliasColumName(String aliasColumName) {
        this.aliasColumName = aliasColumName;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public String getColumIndex() {
        return columIndex;
    }

    public void setColumIndex(String columIndex) {
        this.columIndex = columIndex;
    }

    public boolean isTransfLanguage() {
        return isTransfLanguage;
    }

    public boolean isNewLine() {
        return newLine;
    }

    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }

    public void setTransfLanguage(boolean transfLanguage) {
        isTransfLanguage = transfLanguage;
    }
}
