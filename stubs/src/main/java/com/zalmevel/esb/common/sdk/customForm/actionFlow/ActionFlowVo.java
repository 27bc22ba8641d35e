// Stands in for com.zalmevel.esb.common.sdk.customForm.actionFlow.ActionFlowVo of the suite (outside code).
package com.zalmevel.esb.common.sdk.customForm.actionFlow;


import java.io.Serializable;

import lombok.Data;

@Data
public class ActionFlowVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long applicationId;
}
