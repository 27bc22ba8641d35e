/*
 * Serializable result holding a TreeNode list, a list of string-keyed maps as leftVirtualOrg and
 * one Long defaultVirtualOrg, filled through chained setters.
 */
package com.zalmevel.common.hrm.dto.external;

import com.zalmevel.common.hrm.entity.TreeNode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmComExternalTreeResult implements Serializable {

    private List<TreeNode> list;
    private List<Map<String, Object>> leftVirtualOrg;
    private Long defaultVirtualOrg;

}
