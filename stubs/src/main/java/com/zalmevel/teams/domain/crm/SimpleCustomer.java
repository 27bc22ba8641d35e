// Stands in for the CRM service's customer summary (id and customer type).
package com.zalmevel.teams.domain.crm;

import java.io.Serializable;

public class SimpleCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long typeId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }
}
