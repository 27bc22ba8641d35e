/*
 * Holds two lists of Long ids and a tenant key in a serializable bean whose setters return the
 * instance.
 */
package com.zalmevel.common.hrm.dto.position;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 是否通用岗
 */
@Data
@Accessors(chain = true)
public class HrmCommonPosLinkCondition implements Serializable {
    private List<Long> pids;
    private List<Long> cids;
    private String tenantKey;
}
