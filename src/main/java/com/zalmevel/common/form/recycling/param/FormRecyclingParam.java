/*
 * Holds the inputs for a recycling request: a module string, the list of FormRecyclingTenant
 * entries, paging numbers and a FormRecyclingRecordParam filter. It is a plain mutable holder with
 * no builder and no checks.
 */
package com.zalmevel.common.form.recycling.param;

import com.zalmevel.common.form.recycling.bean.FormRecyclingTenant;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：表回收参数
 */
public class FormRecyclingParam implements Serializable {


    private static final long serialVersionUID = -872502745855836469L;
    /**
     * 模块
     */
    private String module;

    /**
     * 租户列表
     */
    private List<FormRecyclingTenant> tenantList;

    /**
     * 分页页码
     */
    private int pageNo;
    /**
     * 分页大小
     */
    private int pageSize;
    /**
     * 参数封装值
     */
    private FormRecyclingRecordParam recordParam;


    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public List<FormRecyclingTenant> getTenantList() {
        return tenantList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getTenantList.
     */
    public void setTenantList(List<FormRecyclingTenant> tenantList) {
        this.tenantList = tenantList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public FormRecyclingRecordParam getRecordParam() {
        return recordParam;
    }

    public void setRecordParam(FormRecyclingRecordParam recordParam) {
        this.recordParam = recordParam;
    }

}
