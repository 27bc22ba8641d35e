/*
 * Groups a tenant key, two lists of Long ids and a select string into one serializable condition
 * object with chained setters.
 */
package com.zalmevel.common.hrm.dto.orggroup;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 编制查询内码项
 */
@Data
@Accessors(chain = true)
public class HrmOrgGroupLinkCondition implements Serializable {
    private String tenantKey;
    private List<Long> pidList;
    private List<Long> cidList;
    private String select;
}
