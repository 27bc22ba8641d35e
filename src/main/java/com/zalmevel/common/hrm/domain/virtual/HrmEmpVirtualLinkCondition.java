package com.zalmevel.common.hrm.domain.virtual;

import lombok.Builder;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Create instances via builder(); any field not set on the builder stays null.
 */
@Data
@Builder
public class HrmEmpVirtualLinkCondition implements Serializable {

    private List<Long> ids;

    private HrmEmpVirtualLinkType linkType;

    private List<Long> virtualIds;

    private String tenantKey;

    private List<Long> invCids;

    private String username;

    /** The ids of the linked parents (the pid column) to keep. */
    private List<Long> pids;

    /** The ids of the linked children (the cid column) to keep. */
    private List<Long> cids;
}
