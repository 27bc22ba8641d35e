package com.zalmevel.common.hrm.dto.workcondition;

import lombok.Data;

import java.io.Serializable;

/**
 * The work condition of an employee as the batch route answers it: emoticon and text.
 */
@Data
public class HrmComHrmWorkConditionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String emo;

    private String contents;
}
