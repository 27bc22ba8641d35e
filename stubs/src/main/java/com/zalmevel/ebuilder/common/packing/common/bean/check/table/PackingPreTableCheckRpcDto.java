// Stands in for com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableCheckRpcDto of the suite (outside code).
package com.zalmevel.ebuilder.common.packing.common.bean.check.table;

import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableRpcDto;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class PackingPreTableCheckRpcDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long operatorId;

    private List<PackingPreTableRpcDto> tableSelcList;

    private String tenantKey;

    private boolean forceTransFormData;
}
