/*
 * Groups the optional filters for a query on linkage run logs: one id and an id list, a form id,
 * linkage and operator id lists, a date window, a cost-time window and a page size. Every filter
 * is a nullable reference, and the class gives null or empty lists no meaning of its own; it only
 * stores values.
 */
package com.zalmevel.common.form.setting.fdlinkage.param;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 字段联动执行日志查询参数
 */
public class FdLinkageLogParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private List<Long> idList;

    private Long formId;

    private List<Long> linkageIdList;

    private List<Long> operatorIdList;

    /**
     * The two date bounds, and the two cost bounds below, are stored as given; the class never
     * checks that a lower bound is at most its upper bound.
     */
    private Date startDate;

    private Date endDate;

    private Long minCostTime;

    private Long maxCostTime;

    private Integer pageSize;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Long> getLinkageIdList() {
        return linkageIdList;
    }

    public void setLinkageIdList(List<Long> linkageIdList) {
        this.linkageIdList = linkageIdList;
    }

    public List<Long> getOperatorIdList() {
        return operatorIdList;
    }

    public void setOperatorIdList(List<Long> operatorIdList) {
        this.operatorIdList = operatorIdList;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Long getMinCostTime() {
        return minCostTime;
    }

    public void setMinCostTime(Long minCostTime) {
        this.minCostTime = minCostTime;
    }

    public Long getMaxCostTime() {
        return maxCostTime;
    }

    public void setMaxCostTime(Long maxCostTime) {
        this.maxCostTime = maxCostTime;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public FdLinkageLogParam() {
    }

    /**
     * Builds a filter on ids only; every other field, including pageSize, stays null.
     */
    public FdLinkageLogParam(List<Long> idList) {
        this.idList = idList;
    }
}
