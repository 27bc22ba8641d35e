package com.zalmevel.common.component.carddetailform.remote;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfig;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfigCondition;

import java.util.List;

/**
 * <p>
 * 事项关联关系配置表 服务类
 * </p>
 *
 */
public interface RemoteRelevanceItemConfigService {

    /**
     * 批量保存或更新
     * @param relevanceItemConfigs
     */
    void batchSave(List<RelevanceItemConfig> relevanceItemConfigs);


    /**
     * 通过分页查询
     * @param condition
     * @param page
     * @return
     */
    List<RelevanceItemConfig> queryByPage(RelevanceItemConfigCondition condition, Page<RelevanceItemConfig> page);
}
