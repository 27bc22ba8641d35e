/*
 * Holds the inputs of one employee status change as a serializable bean: target ids, several
 * dates, reason texts, the new department, grade, position and superior ids, notification lists,
 * paging values, tenant key and the acting user. It runs no checks or conversions, so each getter
 * hands back the field as stored and each setter stores its argument as given. Most setters return
 * this so calls can be chained, but setRehireAccount, setReqSource and setActionEst return void
 * and end a chain. Only current, pageSize and actionEst start with values; the rest stay null
 * until set.
 */
package com.zalmevel.common.hrm.domain.empchange;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * HR在离职变动接口参数
 */
public class HrmEmpChangeReq implements Serializable {

    private Long requestId;

    /**
     * Boxed and preset to 1, so a request built without setCurrent still carries a value, while
     * setCurrent(null) removes it and readers must then handle null.
     */
    private Long current = 1L;

    /**
     * Preset to 20 on the same terms as current: the default holds until a setter overwrites it,
     * including with null.
     */
    private Long pageSize = 20L;

    private Long resourceId;

    private List<Long> resource;

    private Date date;

    private Date changeDate;

    /**
     * Kept as text, unlike date, changeDate and enddate, so no parsing or format check happens
     * here; whatever string the caller sends is what readers receive.
     */
    private String switchDate;

    private Date enddate;

    private String description;

    private List<String> notice;

    private List<Long> noticeResource;

    private String changeStatus;

    private List<Long> contract;

    private Long newDepartment;

    private Long newGrade;

    private Long newPosition;

    private Long newSuperior;

    private List<String> detailReason;

    private List<String> specificReasonDismiss;

    private String reason;

    private String extId;

    private String tenantKey;

    /**
     * Stored by reference; the bean never fills it itself, so it is null unless the caller sets
     * it.
     */
    private SimpleEmployee currentUser;

    private List<String> rehireAccount;

    private String batchStatus;

    @ApiModelProperty("请求来源")
    private String reqSource;

    /**
     * Primitive and preset to true, so it can never be null and stays true unless
     * setActionEst(false) is called.
     */
    private boolean actionEst = true;

    public Long getRequestId() {
        return requestId;
    }

    public HrmEmpChangeReq setRequestId(Long requestId) {
        this.requestId = requestId;
        return this;
    }

    public List<Long> getResource() {
        // Returns the stored list itself, not a copy, so changes made through the returned list
        // show up in this request.
        return resource;
    }

    public HrmEmpChangeReq setResource(List<Long> resource) {
        this.resource = resource;
        return this;
    }

    public Date getDate() {
        return date;
    }

    public HrmEmpChangeReq setDate(Date date) {
        this.date = date;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public HrmEmpChangeReq setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<String> getNotice() {
        return notice;
    }

    public HrmEmpChangeReq setNotice(List<String> notice) {
        this.notice = notice;
        return this;
    }

    public List<Long> getNoticeResource() {
        return noticeResource;
    }

    public HrmEmpChangeReq setNoticeResource(List<Long> noticeResource) {
        this.noticeResource = noticeResource;
        return this;
    }

    public Date getEnddate() {
        return enddate;
    }

    public HrmEmpChangeReq setEnddate(Date enddate) {
        this.enddate = enddate;
        return this;
    }

    public String getChangeStatus() {
        return changeStatus;
    }

    public HrmEmpChangeReq setChangeStatus(String changeStatus) {
        this.changeStatus = changeStatus;
        return this;
    }

    public List<Long> getContract() {
        return contract;
    }

    public HrmEmpChangeReq setContract(List<Long> contract) {
        this.contract = contract;
        return this;
    }

    public Long getNewDepartment() {
        return newDepartment;
    }

    public HrmEmpChangeReq setNewDepartment(Long newDepartment) {
        this.newDepartment = newDepartment;
        return this;
    }

    public Long getNewGrade() {
        return newGrade;
    }

    public HrmEmpChangeReq setNewGrade(Long newGrade) {
        this.newGrade = newGrade;
        return this;
    }

    public Long getNewPosition() {
        return newPosition;
    }

    public HrmEmpChangeReq setNewPosition(Long newPosition) {
        this.newPosition = newPosition;
        return this;
    }

    public Long getNewSuperior() {
        return newSuperior;
    }

    public HrmEmpChangeReq setNewSuperior(Long newSuperior) {
        this.newSuperior = newSuperior;
        return this;
    }

    public List<String> getDetailReason() {
        return detailReason;
    }

    public HrmEmpChangeReq setDetailReason(List<String> detailReason) {
        this.detailReason = detailReason;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public HrmEmpChangeReq setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public HrmEmpChangeReq setResourceId(Long resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public Long getCurrent() {
        return current;
    }

    public HrmEmpChangeReq setCurrent(Long current) {
        this.current = current;
        return this;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public HrmEmpChangeReq setPageSize(Long pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmEmpChangeReq setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public SimpleEmployee getCurrentUser() {
        return currentUser;
    }

    public HrmEmpChangeReq setCurrentUser(SimpleEmployee currentUser) {
        this.currentUser = currentUser;
        return this;
    }

    public List<String> getSpecificReasonDismiss() {
        return specificReasonDismiss;
    }

    public HrmEmpChangeReq setSpecificReasonDismiss(List<String> specificReasonDismiss) {
        this.specificReasonDismiss = specificReasonDismiss;
        return this;
    }

    /**
     * Reads the field declared further down; Java resolves fields anywhere in the class body, so
     * where it is declared has no effect.
     */
    public String getActionTime() {
        return actionTime;
    }

    public HrmEmpChangeReq setActionTime(String actionTime) {
        this.actionTime = actionTime;
        return this;
    }

    public String getExtId() {
        return extId;
    }

    public HrmEmpChangeReq setExtId(String extId) {
        this.extId = extId;
        return this;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public HrmEmpChangeReq setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
        return this;
    }

    public String getSwitchDate() {
        return switchDate;
    }

    public HrmEmpChangeReq setSwitchDate(String switchDate) {
        this.switchDate = switchDate;
        return this;
    }

    /**
     * Declared between methods but, like the other fields without a preset, null until
     * setActionTime runs; it is text, so no time format is enforced.
     */
    private String actionTime;

    public List<String> getRehireAccount() {
        return rehireAccount;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit inside a chained call.
     */
    public void setRehireAccount(List<String> rehireAccount) {
        this.rehireAccount = rehireAccount;
    }

    public String getReqSource() {
        return reqSource;
    }

    /**
     * Also void; the value is the one described for Swagger by the annotation on the field.
     */
    public void setReqSource(String reqSource) {
        this.reqSource = reqSource;
    }

    public String getBatchStatus() {
        return batchStatus;
    }

    public HrmEmpChangeReq setBatchStatus(String batchStatus) {
        this.batchStatus = batchStatus;
        return this;
    }

    public boolean isActionEst() {
        return actionEst;
    }

    /**
     * Takes a primitive, so passing a null Boolean throws on unboxing at the call site.
     */
    public void setActionEst(boolean actionEst) {
        this.actionEst = actionEst;
    }
}
