/*
 * Carries a recycle bin query: the entry kind, module and tenant key as strings, paging numbers,
 * selected ids and a search entity. Each accessor stores or returns its field directly.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.searchentity.FormTrashSearchEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 回收站查询参数: 类型(form/field/layout…)、模块、分页、所选ids与查询条件
 */
public class FormTrashParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;

    private String module;

    private String tenantKey;

    /**
     * pageNo and pageSize are primitive ints, so they are 0 rather than null when a caller leaves
     * them out, and nothing here rejects zero or negative values.
     */
    private int pageNo;

    private int pageSize;

    private List<Long> ids;

    /**
     * Starts as a new instance, so readers can use it without a null check until
     * setTrashSearchEntity is called with null.
     */
    private FormTrashSearchEntity trashSearchEntity = new FormTrashSearchEntity();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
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

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public FormTrashSearchEntity getTrashSearchEntity() {
        return trashSearchEntity;
    }

    public void setTrashSearchEntity(FormTrashSearchEntity trashSearchEntity) {
        this.trashSearchEntity = trashSearchEntity;
    }
}
