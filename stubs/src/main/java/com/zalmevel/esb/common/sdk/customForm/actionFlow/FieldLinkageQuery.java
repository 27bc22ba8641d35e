// Stands in for com.zalmevel.esb.common.sdk.customForm.actionFlow.FieldLinkageQuery of the suite (outside code).
package com.zalmevel.esb.common.sdk.customForm.actionFlow;


import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class FieldLinkageQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantKey;

    private Long userId;

    private Long formId;

    private String module;

    private List<Object> subFormIds;
}
