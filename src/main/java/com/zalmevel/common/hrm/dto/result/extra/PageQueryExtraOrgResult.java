/*
 * Wraps one page of PageQueryExtraOrgInfo rows together with an edit-permission flag, a WeaForm,
 * and the page number and page size of the request. Only setWeaForm returns the object for
 * chaining; the other setters return nothing.
 */
package com.zalmevel.common.hrm.dto.result.extra;

import com.zalmevel.common.component.form.WeaForm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel("兼职信息接口返回结果")
public class PageQueryExtraOrgResult implements Serializable {

    /**
     * A Boolean wrapper, so it is null until it is set, and callers have to treat null separately
     * from false.
     */
    @ApiModelProperty("是否有编辑权限")
    private Boolean hasRight;

    @ApiModelProperty("分页数据")
    private List<PageQueryExtraOrgInfo> data;

    private WeaForm weaForm;

    /**
     * These describe the page that was served, not the total number of records.
     */
    private Long current;
    private Long pageSize;

    public Boolean getHasRight() {
        return hasRight;
    }

    public void setHasRight(Boolean hasRight) {
        this.hasRight = hasRight;
    }

    public List<PageQueryExtraOrgInfo> getData() {
        return data;
    }

    public void setData(List<PageQueryExtraOrgInfo> data) {
        this.data = data;
    }

    public Long getCurrent() {
        return current;
    }

    public void setCurrent(Long current) {
        this.current = current;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public WeaForm getWeaForm() {
        return weaForm;
    }

    public PageQueryExtraOrgResult setWeaForm(WeaForm weaForm) {
        this.weaForm = weaForm;
        return this;
    }
}
