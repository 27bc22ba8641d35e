package com.zalmevel.common.hrm.service.offspace;

import com.zalmevel.common.hrm.domain.offspace.HrmComOffspace;
import com.zalmevel.common.hrm.dto.offspace.HrmOffspaceCondition;

import java.util.List;

/**
 * 办公地点服务。
 */
public interface HrmComOffspaceService {

    /**
     * 租户的这些 id 的办公地点(未删除的)；没有 id 时为空列表。
     */
    List<HrmComOffspace> queryByCondition(HrmOffspaceCondition condition);
}
