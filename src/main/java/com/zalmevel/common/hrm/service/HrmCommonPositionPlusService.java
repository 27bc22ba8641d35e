/*
 * Extends MyBatis-Plus IService for HrmPosition with keyword searches, id and parent lookups and a
 * condition query. Every method except listByCondition takes a tenant key string.
 */
package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.dto.position.HrmComPosCondition;
import com.zalmevel.common.hrm.entity.position.HrmPosition;

import java.util.List;

public interface HrmCommonPositionPlusService extends IService<HrmPosition> {

    HrmPosition findTop(String hrmTenantKey);

    /**
     * The two keyword searches take the same arguments; this one returns a List, and
     * queryPositionsByKeywordPage returns the MyBatis-Plus Page, which can also carry totals.
     */
    List<HrmPosition> queryPositionsByKeyword(String keyWord, String tenantKey, Page<HrmPosition> posnPage);

    Page<HrmPosition> queryPositionsByKeywordPage(String keyWord, String tenantKey, Page<HrmPosition> posnPage);

    List<HrmPosition> queryPositionsById(String tenantKey, List<Long> posnId);

    HrmPosition getParentPositionById(String tenantKey, Long parentId);

    List<HrmPosition> listByCondition(HrmComPosCondition condition);

}
