// Stands in for com.zalmevel.ebuilder.common.packing.interaction.rpc.DefaultPackingModulePreCheckService of the suite (outside code).
package com.zalmevel.ebuilder.common.packing.interaction.rpc;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableCheckResultRpcDto;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableCheckRpcDto;
import com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableTransResultRpcDto;

/** The packer's pre-check of a module that checks nothing itself: no shared tables, nothing to convert. */
public class DefaultPackingModulePreCheckService {

    public WeaResult<PackingPreTableCheckResultRpcDto> sharedTableExist(PackingPreTableCheckRpcDto packingPreTableCheckRpcDto) {
        return WeaResult.success(new PackingPreTableCheckResultRpcDto());
    }

    public WeaResult<PackingPreTableTransResultRpcDto> transSharedToPhysicalTable(PackingPreTableCheckRpcDto packingPreTableCheckRpcDto) {
        PackingPreTableTransResultRpcDto result = new PackingPreTableTransResultRpcDto();
        result.setTransStatus(true);
        return WeaResult.success(result);
    }
}
