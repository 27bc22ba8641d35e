/*
 * Records one step of a field-linkage run log, and the tree of steps under it, in the
 * fd_linkage_log_context_detail table. Start and end times are primitive longs, so an unset time
 * reads 0 rather than null. The request map, response map and runSourceList are marked
 * @TableField(exist = false), so MyBatis-Plus does not map them to columns and they exist only in
 * memory. generateChild grows the tree by appending to runSourceList, and the nested Builder fills
 * a single detail through its setters.
 */
package com.zalmevel.common.form.setting.fdlinkage.context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.Map;

/**
 * Detail of a field linkage run log.
 */
@TableName("fd_linkage_log_context_detail")
public class FdLinkageLogContextDetail extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** Start and end of the logged step, epoch milliseconds. */
    private long startTime;

    /**
     * endTime minus startTime gives the step's duration; for example, 1700 − 1200 = 500 ms.
     * Nothing here checks that the end is not before the start.
     */
    private long endTime;

    /** What the step sent and what it received. */
    @TableField(exist = false)
    private Map<Object, Object> requestDataMap;

    @TableField(exist = false)
    private Map<Object, Object> responseDataMap;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Map<Object, Object> getRequestDataMap() {
        return requestDataMap;
    }

    public void setRequestDataMap(Map<Object, Object> requestDataMap) {
        this.requestDataMap = requestDataMap;
    }

    public Map<Object, Object> getResponseDataMap() {
        return responseDataMap;
    }

    public void setResponseDataMap(Map<Object, Object> responseDataMap) {
        this.responseDataMap = responseDataMap;
    }

    private Long entityId;

    private Long targetId;

    private String targetName;

    private String linkageType;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    private Integer deleteType;

    /**
     * Child steps, created lazily by generateChild, so the list is null on a fresh detail until
     * the first child is added.
     */
    @TableField(exist = false)
    private List<FdLinkageLogContextDetail> runSourceList;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(String linkageType) {
        this.linkageType = linkageType;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public List<FdLinkageLogContextDetail> getRunSourceList() {
        return runSourceList;
    }

    public void setRunSourceList(List<FdLinkageLogContextDetail> runSourceList) {
        this.runSourceList = runSourceList;
    }

    /** Appends a child step (a source of this linkage) and returns it for the caller to fill. */
    public FdLinkageLogContextDetail generateChild(FdLinkageLogContextDetail childInit) {
        // A null argument is replaced by a new empty detail, so generateChild(null) still returns
        // a child that is already in the list.
        FdLinkageLogContextDetail child = childInit != null ? childInit : new FdLinkageLogContextDetail();
        // Lazy creation leaves a detail with no children at null, so code reading runSourceList
        // directly must allow for null.
        if (this.runSourceList == null) {
            this.runSourceList = new java.util.ArrayList<>();
        }
        // The object itself is added, not a copy, so filling the returned child later changes the
        // list entry. Passing the same child twice adds it twice.
        this.runSourceList.add(child);
        return child;
    }

    public static final class Builder {
        /**
         * The builder wraps one instance from the start, and build() returns that same instance.
         * Calling build() twice yields the same object, and setting values after build() still
         * changes it.
         */
        private final FdLinkageLogContextDetail detail = new FdLinkageLogContextDetail();

        public Builder targetId(Long targetId) {
            detail.setTargetId(targetId);
            return this;
        }

        public Builder targetName(String targetName) {
            detail.setTargetName(targetName);
            return this;
        }

        public Builder linkageType(String linkageType) {
            detail.setLinkageType(linkageType);
            return this;
        }

        public Builder startTime(long startTime) {
            detail.setStartTime(startTime);
            return this;
        }

        public Builder endTime(long endTime) {
            detail.setEndTime(endTime);
            return this;
        }

        public FdLinkageLogContextDetail build() {
            return detail;
        }
    }
}
