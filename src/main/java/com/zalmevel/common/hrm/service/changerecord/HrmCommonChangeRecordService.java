/*
 * Declares a single paged lookup of employee ids matching change-record conditions, returned in a
 * WeaResult.
 */
package com.zalmevel.common.hrm.service.changerecord;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.changerecord.HrmChangeRecordCondition;

public interface HrmCommonChangeRecordService {

    /**
     * 根据条件分页查询 id
     *
     * @param condition 员工查询条件
     * @return 所有符合条件的员工 id
     */
    WeaResult<HrmPage<Long>> pageEmployeeIdByCondition(HrmChangeRecordCondition condition);
}
