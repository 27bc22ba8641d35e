/*
 * Serializable result that wraps department config DTOs in configList, which has no initializer
 * and so stays null until set; Lombok setters chain.
 */
package com.zalmevel.common.hrm.dto.bt.resource.result;

import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtDepartmentConfigDto;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmRemoteBtDepartmentDetailResult implements Serializable {

    private List<HrmRemoteBtDepartmentConfigDto> configList;
}
