package com.zalmevel.common.elog.service.impl;

import com.zalmevel.common.elog.dao.LocalElogDaoMapper;
import com.zalmevel.common.elog.dto.ReadInfoEntity;
import com.zalmevel.common.elog.service.IELogCommonService;
import com.zalmevel.common.elog.util.ElogServiceUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 共通的Elog处理业务
 *
 */
@Service
public class ElogCommonServiceImpl implements IELogCommonService {
    //本地日志数据访问
    @Autowired
    private LocalElogDaoMapper localElogDaoMapper;

    /**
     * 操作人，查询
     *
     * @param module      模块
     * @param function    作用域
     * @param targetId    目标ID
     * @param operatorStr 操作类型
     * @return List<SimpleEmployee> 操作人信息
     */
    @Override
    public List<SimpleEmployee> getOperatorList(String module, String function, String targetId, String operatorStr) {
        // Each overload first derives the table name from module and function; all other arguments
        // go to the mapper unchanged.
        return localElogDaoMapper.queryOperators(ElogServiceUtils.getTableName(module, function), targetId, operatorStr);
    }

    /**
     * 获取阅读信息
     *
     * @param module      模块
     * @param function    作用域
     * @param targetId    目标ID
     * @param userId      操作人ID
     * @param IfractionId 是否查询附件
     * @return List<ReadInfoEntity>
     */
    @Override
    public List<ReadInfoEntity> getOperatorList(String module, String function, String targetId, String userId, Boolean IfractionId) {
        // IfractionId is a Boolean and is passed through as is, so a null value reaches the
        // mapper.
        return localElogDaoMapper.queryReadInfoOperators(ElogServiceUtils.getTableName(module, function), targetId, userId, IfractionId);
    }

    /**
     * 按日期范围获取阅读信息
     *
     * @param module      模块
     * @param function    作用域
     * @param targetId    目标ID
     * @param userId      操作人ID
     * @param IfractionId 是否查询附件
     * @return List<ReadInfoEntity>
     */
    @Override
    public List<ReadInfoEntity> getOperatorList(String module, String function, String targetId, String userId, Boolean IfractionId, String startDate, String endDate) {
        // startDate and endDate are plain strings, neither parsed nor checked here.
        return localElogDaoMapper.queryReadInfoDateOperators(ElogServiceUtils.getTableName(module, function), targetId, userId, IfractionId, startDate, endDate);
    }

    /**
     * tenantKey comes third, before targetId. Both are Strings, so swapping them still compiles.
     */
    @Override
    public List<ReadInfoEntity> getOperatorList(String module, String function, String tenantKey, String targetId, String userId, Boolean IfractionId) {
        return localElogDaoMapper.queryTenantKeyOperators(ElogServiceUtils.getTableName(module, function), tenantKey, targetId, userId, IfractionId);
    }
}
