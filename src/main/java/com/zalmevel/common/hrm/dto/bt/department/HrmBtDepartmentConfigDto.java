/*
 * Describes one tab configuration entry with a code, name, type, operation and show/default flags.
 * The children field nests entries of the same type, so a list of them forms a tree.
 */
package com.zalmevel.common.hrm.dto.bt.department;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmBtDepartmentConfigDto implements Serializable {

    private Long id;
    private String btCode;
    private String btName;
    private String btType;
    private boolean btShow;
    private boolean btDefault;
    private String btOperate;
    private List<HrmBtDepartmentConfigDto> children;
}
