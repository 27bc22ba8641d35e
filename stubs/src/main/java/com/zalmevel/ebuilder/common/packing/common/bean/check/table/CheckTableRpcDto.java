// Stands in for com.zalmevel.ebuilder.common.packing.common.bean.check.table.CheckTableRpcDto of the suite (outside code).
package com.zalmevel.ebuilder.common.packing.common.bean.check.table;


import java.io.Serializable;

import lombok.Data;

@Data
public class CheckTableRpcDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    private String formName;
}
