package com.zalmevel.common.hrm.entity.condition;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * A work condition that a workflow (through the ESB) sets for an employee for the time from startTime to endTime.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("{$publicdb}.hrm_work_condition_esb")
public class HrmWorkConditionESB implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long empId;

    /** The emoticon (icon) of the work condition. */
    private String emo;

    /** The text of the work condition. */
    private String contents;

    private String remark;

    private Date startTime;

    private Date endTime;

    /** The workflow request that set the condition. */
    private Long flowId;

    private Long targetFlowId;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    /** 0 while the record stands, 1 once deleted. */
    private Integer deleteType;

    private String tenantKey;
}
