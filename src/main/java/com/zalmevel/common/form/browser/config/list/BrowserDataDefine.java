/*
 * Mutable, serializable bean holding the same six browser settings as BrowserConfigEnum, so one
 * configuration can be carried and altered per instance; every field starts unset, flags false and
 * strings null, until its setter is called.
 */
package com.zalmevel.common.form.browser.config.list;

import java.io.Serializable;

public class BrowserDataDefine implements Serializable {
    /**
     * Fixed stream version id; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 45175354490756674L;

    /**
     * 高级搜索
     */
    private boolean advanceSearch;

    /**
     * 是否使用数据范围
     */
    private boolean dataRange;

    /**
     * 浏览框是否是树表
     */
    private boolean showTable;

    /**
     * 浏览框标识符
     */
    private String componentKey;

    /**
     * 关联模块
     */
    private  String relateModule;

    /**
     * 关联模块下的类型
     */
    private  String relateType;


    public boolean isAdvanceSearch() {
        return advanceSearch;
    }

    public void setAdvanceSearch(boolean advanceSearch) {
        this.advanceSearch = advanceSearch;
    }

    public boolean isDataRange() {
        return dataRange;
    }

    public void setDataRange(boolean dataRange) {
        this.dataRange = dataRange;
    }

    public boolean isShowTable() {
        return showTable;
    }

    public void setShowTable(boolean showTable) {
        this.showTable = showTable;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getRelateModule() {
        return relateModule;
    }

    /**
     * Left null unless set, whereas enum entries without a module hold empty strings, so a value
     * copied from the enum and a fresh instance differ here.
     */
    public void setRelateModule(String relateModule) {
        this.relateModule = relateModule;
    }

    public String getRelateType() {
        return relateType;
    }

    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }
}
