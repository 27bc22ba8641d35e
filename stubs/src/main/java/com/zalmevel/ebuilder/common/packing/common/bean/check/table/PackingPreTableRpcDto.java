// Stands in for com.zalmevel.ebuilder.common.packing.common.bean.check.table.PackingPreTableRpcDto of the suite (outside code).
package com.zalmevel.ebuilder.common.packing.common.bean.check.table;

import com.zalmevel.ebuilder.common.packing.common.bean.check.table.CheckTableRpcDto;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class PackingPreTableRpcDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long exportId;

    private String exportType;

    private List<Long> formIdList;

    private String ieType;

    private List<CheckTableRpcDto> transFormList;
}
