/*
 * Serializable message that carries the multi-table fields awaiting a snapshot, the operation
 * type, the employee and browse-box snapshot data, and the tenant key. It only holds state. Every
 * accessor stores or returns the reference as given, with no validation or copying, so a caller
 * that mutates a list or map after handing it over also changes the message.
 */
package com.zalmevel.common.form.data.entity;

import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormDataRedundancyMsg implements Serializable {

    /**
     * A fixed id keeps serialized messages readable as long as the field set stays compatible.
     */
    private static final long serialVersionUID = 9106585770523821865L;
    // 待生成快照的多表字段
    private List<FormDataRedundancy> redds;
    // 字段属性：新增（INSERT），更新（UPDATE）
    private String optType;
    // 员工快照数据
    private SimpleEmployee user;
    // 浏览框快照数据
    private Map<String, List<FormBrowserDataDto>> browserDataMap;

    // 租户key
    private String tenantKey;

    public List<FormDataRedundancy> getRedds() {
        return redds;
    }
    public void setRedds(List<FormDataRedundancy> redds) {
        this.redds = redds;
    }
    public String getOptType() {
        return optType;
    }
    public void setOptType(String optType) {
        this.optType = optType;
    }
    public SimpleEmployee getUser() {
        return user;
    }
    public void setUser(SimpleEmployee user) {
        this.user = user;
    }
    public Map<String, List<FormBrowserDataDto>> getBrowserDataMap() {
        return browserDataMap;
    }
    public void setBrowserDataMap(Map<String, List<FormBrowserDataDto>> browserDataMap) {
        this.browserDataMap = browserDataMap;
    }
    public String getTenantKey() {
        return tenantKey;
    }
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }


}
