package com.zalmevel.common.component.carddetailform.domain;

import java.util.List;

import lombok.Data;

/**
 * Query condition for relevance item configs: each field that is set narrows the match.
 */
@Data
public class RelevanceItemConfigCondition {
    private String businessId;
    private List<String> businessIds;
    private Integer deleteType;
    private String tenantKey;
}
