/*
 * Carries the employee ids plus two switches for a work-condition search; Lombok generates the
 * accessors, and its setters return the instance for chaining.
 */
package com.zalmevel.common.hrm.dto.workcondition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmComWorkConditionSearch implements Serializable {
    private List<Long> empIds;

    /**
     * 是否强制使用HRM系统
     */
    private boolean forceHrm;
    /**
     * 是否不使用人员条件缓存，true:不使用缓存
     */
    private boolean noCahce;

}
