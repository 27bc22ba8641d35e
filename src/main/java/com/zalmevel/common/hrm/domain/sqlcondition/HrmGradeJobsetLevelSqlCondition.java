/*
 * Holds the tenant key plus job-level and grade id lists for the grade and job-level table query;
 * setters return this.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

// 职等职级表
@Data
@Accessors(chain = true)
public class HrmGradeJobsetLevelSqlCondition implements Serializable {
    private String tenantKey;
    private List<Long> jobsetlevelIds;
    private List<Long> gradeIds;
}
