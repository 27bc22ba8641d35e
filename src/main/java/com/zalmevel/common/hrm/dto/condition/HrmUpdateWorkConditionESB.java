package com.zalmevel.common.hrm.dto.condition;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * The new values of the work conditions that one workflow set.
 */
@Data
public class HrmUpdateWorkConditionESB implements Serializable {

    private static final long serialVersionUID = 1L;

    private String emo;

    private String contents;

    private String remark;

    private Date startTime;

    private Date endTime;
}
