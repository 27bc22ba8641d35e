package com.zalmevel.common.hrm.dto.condition;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A work condition that a workflow sets for an employee for a time, as other modules send it.
 */
@Data
public class HrmWorkConditionESBDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long empId;

    private String emo;

    private String contents;

    private String remark;

    private Date startTime;

    private Date endTime;

    private Long flowId;

    private Long targetFlowId;

    private Long creator;

    private String tenantKey;
}
