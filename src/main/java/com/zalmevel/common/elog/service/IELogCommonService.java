package com.zalmevel.common.elog.service;

import com.zalmevel.common.elog.dto.ReadInfoEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 操作人处理共通处理
 *
 */
public interface IELogCommonService {

    /**
     * 操作人，查询
     *
     * @param module      模块
     * @param function    作用域
     * @param targetId    目标ID
     * @param operatorStr 操作类型
     * @return List<SimpleEmployee> 操作人信息
     */
    List<SimpleEmployee> getOperatorList(String module, String function, String targetId, String operatorStr);

    /**
     * 获取阅读信息，通过对象ID，用户ID，附件ID
     *
     * @param module      模块
     * @param function    作用域
     * @param targetId    目标ID
     * @param userId      操作人ID
     * @param IfractionId 是否查询附件
     * @return List<ReadInfoEntity>
     */
    List<ReadInfoEntity> getOperatorList(String module, String function, String targetId, String userId, Boolean IfractionId);

    /**
     * 获取阅读信息，通过对象ID，用户ID，附件ID
     *
     * @param module      模块
     * @param function    作用域
     * @param targetId    目标ID
     * @param userId      操作人ID
     * @param IfractionId 是否查询附件
     * @param startDate   开始日期
     * @param endDate     结束日期
     * @return List<ReadInfoEntity>
     */
    List<ReadInfoEntity> getOperatorList(String module, String function, String targetId, String userId, Boolean IfractionId, String startDate, String endDate);

    /**
     * 按租户获取阅读信息
     *
     * @param module      模块
     * @param function    作用域
     * @param tenantKey   租户
     * @param targetId    目标ID
     * @param userId      操作人ID
     * @param IfractionId 是否查询附件
     * @return List<ReadInfoEntity>
     */
    List<ReadInfoEntity> getOperatorList(String module, String function, String tenantKey, String targetId, String userId, Boolean IfractionId);

}
