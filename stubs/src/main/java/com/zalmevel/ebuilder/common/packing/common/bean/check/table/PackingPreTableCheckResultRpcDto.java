// Stands in for com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableCheckResultRpcDto of the suite (outside code).
package com.zalmevel.ebuilder.common.packing.common.bean.check.table;

import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableRpcDto;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class PackingPreTableCheckResultRpcDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean exitShared;

    private List<PackingPreTableRpcDto> sharedTableList;
}
