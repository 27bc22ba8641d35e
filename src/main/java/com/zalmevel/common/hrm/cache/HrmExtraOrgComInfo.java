/*
 * Holds one cached row of hrm_extra_organization for the hrm module cache. id is the @PKColumn key
 * and every other field is marked @CacheColumn. The class adds no logic beyond accessors.
 * getModCache returns the fixed MoudleCache.hrm marker, and @JsonIgnore keeps it out of serialized
 * output, so JSON shows only the column-backed properties.
 */
package com.zalmevel.common.hrm.cache;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;

import java.util.Date;

@TableCache(name = "{$publicdb}.hrm_extra_organization")
public class HrmExtraOrgComInfo extends AbtractComInfo {

    @PKColumn
    private Long id;

    @CacheColumn
    private Date gmt_create;

    @CacheColumn
    private Date gmt_update;

    @CacheColumn
    private Long creator;

    @CacheColumn
    private String tenant_key;

    /**
     * external_sync_type and external_sync_id are both Strings, so an identifier from the external
     * side is kept as text exactly as given and is never parsed to a number here.
     */
    @CacheColumn
    private String external_sync_type;

    @CacheColumn
    private String external_sync_id;

    /**
     * employee_id and employee_name are separate columns, and nothing in this class keeps the name
     * in step with the id. The same goes for the department, position and superior pairs, so
     * callers that change an id set the matching name themselves.
     */
    @CacheColumn
    private Long employee_id;

    @CacheColumn
    private String employee_name;

    @CacheColumn
    private Long department_id;

    @CacheColumn
    private String department_name;

    @CacheColumn
    private Long position_id;

    @CacheColumn
    private String position_name;

    @CacheColumn
    private Long superior_id;

    @CacheColumn
    private String superior_name;

    /**
     * safe_level, status and if_base_info are Integer wrappers, so null stands apart from 0, and
     * code that unboxes them must handle null first.
     */
    @CacheColumn
    private Integer safe_level;

    @CacheColumn
    private String remark;

    @CacheColumn
    private Integer status;

    @CacheColumn
    private Integer if_base_info;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Getters keep the column spelling (getGmt_create) while setters use camel case
     * (setGmtCreate), so bean introspection reports gmt_create as read-only and gmtCreate as
     * write-only. The same holds for every underscored field except tenant_key, whose accessors
     * are getTenantKey and setTenantKey and so form a single tenantKey property.
     */
    public Date getGmt_create() {
        return gmt_create;
    }

    public void setGmtCreate(Date gmt_create) {
        this.gmt_create = gmt_create;
    }

    public Date getGmt_update() {
        return gmt_update;
    }

    public void setGmtUpdate(Date gmt_update) {
        this.gmt_update = gmt_update;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenant_key;
    }

    public void setTenantKey(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    public String getExternal_sync_type() {
        return external_sync_type;
    }

    public void setExternalSyncType(String external_sync_type) {
        this.external_sync_type = external_sync_type;
    }

    public String getExternal_sync_id() {
        return external_sync_id;
    }

    public void setExternalSyncId(String external_sync_id) {
        this.external_sync_id = external_sync_id;
    }

    public Long getEmployee_id() {
        return employee_id;
    }

    public void setEmployeeId(Long employee_id) {
        this.employee_id = employee_id;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployeeName(String employee_name) {
        this.employee_name = employee_name;
    }

    public Long getDepartment_id() {
        return department_id;
    }

    public void setDepartmentId(Long department_id) {
        this.department_id = department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartmentName(String department_name) {
        this.department_name = department_name;
    }

    public Long getPosition_id() {
        return position_id;
    }

    public void setPositionId(Long position_id) {
        this.position_id = position_id;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPositionName(String position_name) {
        this.position_name = position_name;
    }

    public Long getSuperior_id() {
        return superior_id;
    }

    public void setSuperiorId(Long superior_id) {
        this.superior_id = superior_id;
    }

    public String getSuperior_name() {
        return superior_name;
    }

    public void setSuperiorName(String superior_name) {
        this.superior_name = superior_name;
    }

    public Integer getSafe_level() {
        return safe_level;
    }

    public void setSafeLevel(Integer safe_level) {
        this.safe_level = safe_level;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIf_base_info() {
        return if_base_info;
    }

    public void setIfBaseInfo(Integer if_base_info) {
        this.if_base_info = if_base_info;
    }

    @JsonIgnore
    @Override
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }
}
