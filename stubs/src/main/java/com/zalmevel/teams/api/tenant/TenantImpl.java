// Stands in for com.zalmevel.teams.api.tenant.TenantImpl (outside code of the suite): the tenant record with its name.
package com.zalmevel.teams.api.tenant;

public class TenantImpl extends Tenant {

    private static final long serialVersionUID = 1L;

    private String name;

    public TenantImpl() {
    }

    public TenantImpl(String tenantKey, String name) {
        super(tenantKey);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The tenant's name (the same as getName). */
    public String getTenantName() {
        return name;
    }

    /** The id of the tenant's company in the instant-messaging service. */
    private Long imCid;

    public Long getImCid() {
        return imCid;
    }

    public void setImCid(Long imCid) {
        this.imCid = imCid;
    }
}
