/*
 * Carries a list of ids, a map of extra values and a tenant key, with chaining setters that return
 * this. The ids list is marked NotEmpty for Bean Validation.
 */
package com.zalmevel.common.hrm.dto.department;

import java.util.List;
import java.util.Map;

public class HrmOrganizationExtendDto {

    /**
     * Values are typed Object, so readers must cast or check each entry themselves.
     */
    private Map<String,Object> extendMap;
    /**
     * NotEmpty rejects a null or empty list only when a Bean Validation validator is run on this
     * object; the setter itself accepts either.
     */
    private @javax.validation.constraints.NotEmpty List<Long> ids;
    private String tenantKey;

    public Map<String,Object> getExtendMap() {
        return extendMap;
    }

    public HrmOrganizationExtendDto setExtendMap(Map<String,Object> extendMap) {
        this.extendMap = extendMap;
        return this;
    }

    public @javax.validation.constraints.NotEmpty List<Long> getIds() {
        return ids;
    }

    public HrmOrganizationExtendDto setIds(@javax.validation.constraints.NotEmpty List<Long> ids) {
        this.ids = ids;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmOrganizationExtendDto setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }
}
