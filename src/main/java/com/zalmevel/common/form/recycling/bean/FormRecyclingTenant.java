/*
 * Holds recycling data for one tenant: its key, a recyclingStatic code and a result text, on top
 * of the fields inherited from FormBaseEntity. Unlike FormRecyclingRecord it has no form id and no
 * builder, so it is filled through its setters.
 */
package com.zalmevel.common.form.recycling.bean;

import com.zalmevel.common.form.base.FormBaseEntity;

public class FormRecyclingTenant extends FormBaseEntity {

    private static final long serialVersionUID = -7159086977946463142L;

    private String recyclingTenantKey;

    private Integer recyclingStatic;

    private String recyclingResult;

    public String getRecyclingTenantKey() {
        return recyclingTenantKey;
    }

    public void setRecyclingTenantKey(String recyclingTenantKey) {
        this.recyclingTenantKey = recyclingTenantKey;
    }

    public Integer getRecyclingStatic() {
        return recyclingStatic;
    }

    public void setRecyclingStatic(Integer recyclingStatic) {
        this.recyclingStatic = recyclingStatic;
    }

    public String getRecyclingResult() {
        return recyclingResult;
    }

    public void setRecyclingResult(String recyclingResult) {
        this.recyclingResult = recyclingResult;
    }
}
