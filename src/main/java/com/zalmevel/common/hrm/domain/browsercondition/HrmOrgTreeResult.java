package com.zalmevel.common.hrm.domain.browsercondition;

import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 组织构架树
 */
@Data
@Accessors(chain = true)
public class HrmOrgTreeResult implements Serializable {
    /**分部*/
    private List<HrmDepartment> list = Collections.emptyList();
    /**根据分部id：部门*/
    private Map<Long,List<HrmDepartment>> parentAndSubsMap = Collections.emptyMap();
    /**默认展开的节点id*/
    private List<Long> openedList = Collections.emptyList();

    /**子部门存在的部门id集合*/
    private Set<Long> hasSubDeptSet = Collections.emptySet();
}
