/*
 * Bundles a tenant key with a list of names and a list of ids as a serializable lookup condition
 * with chained setters.
 */
package com.zalmevel.common.hrm.dto.position;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 查询岗位信息条件
 */
@Data
@Accessors(chain = true)
public class HrmComPosCondition implements Serializable {
    private String tenantKey;
    private List<String> nameList;
    private List<Long> ids;
}
