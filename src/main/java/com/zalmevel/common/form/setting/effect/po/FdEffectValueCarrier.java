/*
 * Pairs a scope value with its display name in a small serializable holder. The two-argument
 * constructor fills both fields, and the empty one leaves both null.
 */
package com.zalmevel.common.form.setting.effect.po;

import java.io.Serializable;

/**
 * 生效范围取值的展示项: 取值与名称
 */
public class FdEffectValueCarrier implements Serializable {
    private static final long serialVersionUID = 1L;

    private String value;

    private String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FdEffectValueCarrier() {
    }

    public FdEffectValueCarrier(String value, String name) {
        this.value = value;
        this.name = name;
    }
}
