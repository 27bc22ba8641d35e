/*
 * Holds four Boolean flags for a business type, marking whether a form built for it, and its
 * fields, layouts and physical tables, are treated as system ones.
 */
package com.zalmevel.common.form.formsystemconfig;

import java.io.Serializable;

/**
 * 业务类型配置
 */
public class SystemTypeConfig implements Serializable {
    private static final long serialVersionUID = -6641143166587178964L;

    /** 建立表单是否标记为系统表单*/
    private Boolean sysForm;

    /** 系统字段*/
    private Boolean sysField;

    /** 系统布局*/
    private Boolean sysLayout;

    /** 系统物理表*/
    private Boolean sysTable;

    /**
     * Each flag is a boxed Boolean with no default, so an unset flag reads as null rather than
     * false; callers must handle null before unboxing.
     */
    public Boolean getSysForm() {
        return sysForm;
    }

    public void setSysForm(Boolean sysForm) {
        this.sysForm = sysForm;
    }

    public Boolean getSysField() {
        return sysField;
    }

    public void setSysField(Boolean sysField) {
        this.sysField = sysField;
    }

    public Boolean getSysLayout() {
        return sysLayout;
    }

    public void setSysLayout(Boolean sysLayout) {
        this.sysLayout = sysLayout;
    }

    public Boolean getSysTable() {
        return sysTable;
    }

    public void setSysTable(Boolean sysTable) {
        this.sysTable = sysTable;
    }
}
