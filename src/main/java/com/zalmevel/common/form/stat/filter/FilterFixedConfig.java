/*
 * Serializable description of one fixed filter entry: a key and a title, with an array name, an
 * optional search array name and a data type. The constructors differ only in which fields they
 * fill. Any field not passed stays null until a setter fills it.
 */
package com.zalmevel.common.form.stat.filter;

import java.io.Serializable;

public class FilterFixedConfig implements Serializable {
    private static final long serialVersionUID = 4671535892849017134L;
    private String key;
    private String title;
    private String dataType;
    private String arrayName;
    private String searchArrayName;

    public FilterFixedConfig() {
    }

    /**
     * The argument order puts arrayName before dataType, the reverse of the field order;
     * searchArrayName stays null.
     */
    public FilterFixedConfig(String key, String title, String arrayName, String dataType) {
        this.key = key;
        this.title = title;
        this.arrayName = arrayName;
        this.dataType = dataType;
    }

    /**
     * Only this constructor sets searchArrayName; it goes between arrayName and dataType.
     */
    public FilterFixedConfig(String key, String title, String arrayName, String searchArrayName, String dataType) {
        this.key = key;
        this.title = title;
        this.arrayName = arrayName;
        this.searchArrayName = searchArrayName;
        this.dataType = dataType;
    }

    /**
     * Leaves both dataType and searchArrayName null.
     */
    public FilterFixedConfig(String key, String title, String arrayName) {
        this.key = key;
        this.title = title;
        this.arrayName = arrayName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getSearchArrayName() {
        return searchArrayName;
    }

    public void setSearchArrayName(String searchArrayName) {
        this.searchArrayName = searchArrayName;
    }
}
