/*
 * Supplementary employee and department ID lists; each defaults to Collections.emptyList(), so an
 * unset result reads as empty, not null, but cannot be added to.
 */
package com.zalmevel.common.hrm.dto.friend.result;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmRfAppDetachSupplyResult implements Serializable {

    /**
     * 补充人员Id列表
     */
    private List<Long> supplyEmpIdList = Collections.emptyList();

    /**
     * 补充部门Id列表
     */
    private List<Long> supplyDepIdList = Collections.emptyList();
}
