// Stands in for the authority service's API record of one scope of a role maintainer (the authority service is a separate host).
package com.zalmevel.authority.api.entity.role;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class RoleMaintainerDetail implements Serializable {
    /** FULL_CONTROL, department, subcompany, channel, ... */
    private String scopeType;
    private List<Long> targetIdList = new ArrayList<>();
}
