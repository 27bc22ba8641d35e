package com.zalmevel.common.component.carddetailform.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfig;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfigCondition;

import java.util.List;
import java.util.Map;

/**
 * Save and query contract for relevance item configs; the stored rows for a module override the
 * item defaults taken from its card layout.
 */
public interface CommonRelevanceItemConfigService {

    /**
     * 检查并保存
     * @param relevanceItemConfigs
     * @param module
     * @param isTenantCheck 是否校验在租户为创建人还是修改人以及租户id是否是当前租户
     */
    void checkAndBatchSave(List<RelevanceItemConfig> relevanceItemConfigs, String module,boolean isTenantCheck);
    /**
     * Existing rows are looked up under customTenantKey, but the tenant check still compares
     * against the current tenant.
     */
    void checkAndBatchSave(List<RelevanceItemConfig> relevanceItemConfigs, String module,String customTenantKey,boolean isTenantCheck);

    /**
     * 查询事项配置列表
     * @param module 业务模块
     * @param condition 查询条件
     * @param page 分页
     * @param params 其他业务参数
     * @return
     */
    List<RelevanceItemConfig> queryList(String module, RelevanceItemConfigCondition condition, Page<RelevanceItemConfig> page, Map<String, Object> params);

    /**
     * 使用基本业务配置重置业务配置
     * @param baseConfigs 基础业务配置
     * @param businessIds 业务id
     */
    void resetConfigsWithBusinessIds(List<RelevanceItemConfig> baseConfigs, List<String> businessIds, String module);
}
