// Stands in for com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableTransResultRpcDto of the suite (outside code).
package com.zalmevel.ebuilder.common.packing.common.bean.check.table;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.io.Serializable;

import lombok.Data;

@Data
public class PackingPreTableTransResultRpcDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Class<WeaResult> cycleCacheClass;

    private String cycleCacheIndex;

    private String cycleCacheKey;

    private String cycleCacheModule;

    private String msg;

    private boolean needCycle;

    private boolean transStatus;
}
