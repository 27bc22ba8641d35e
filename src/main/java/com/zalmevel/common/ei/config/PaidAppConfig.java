/*
 * Serializable holder for paid-app settings: a deprecated table field name, a paid flag and a
 * read-only flag, each with plain accessors.
 */
package com.zalmevel.common.ei.config;

import java.io.Serializable;

public class PaidAppConfig implements Serializable {

    private static final long serialVersionUID = 4986687574045556943L;

    /**
     * 采购应用标识字段--所在表
     */
    @Deprecated
    private String            paidField;

    /**
     * 是否是采购应用分类表
     */
    private Integer           paid;

    /**
     * 是否只读
     */
    private Integer           read_only;

    /**
     * Still readable and writable although the field is marked deprecated.
     */
    public String getPaidField() {
        return paidField;
    }

    public void setPaidField(String paidField) {
        this.paidField = paidField;
    }


    public Integer getPaid() {
        return paid;
    }

    public void setPaid(Integer paid) {
        this.paid = paid;
    }

    /**
     * The accessor names keep the field's underscore, so JavaBeans introspection sees the property
     * as read_only.
     */
    public Integer getRead_only() {
        return read_only;
    }

    public void setRead_only(Integer read_only) {
        this.read_only = read_only;
    }
}
