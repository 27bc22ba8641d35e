/*
 * Serializable result that wraps resource config DTOs in configList, which has no initializer and
 * so stays null until set; setters chain.
 */
package com.zalmevel.common.hrm.dto.bt.resource.result;

import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtResourceConfigDto;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmRemoteBtResourceDetailResult implements Serializable {

    private List<HrmRemoteBtResourceConfigDto> configList;
}
