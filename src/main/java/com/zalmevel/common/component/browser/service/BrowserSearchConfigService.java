package com.zalmevel.common.component.browser.service;

import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;

/**
 * 浏览按钮弹框搜索条件信息接口服务类
 */
public interface BrowserSearchConfigService {

    /**
     * 获取高级搜索配置信息
     * @param code 模块
     * @param showType 类型
     * @return 浏览按钮搜索条件实体
     */
    WeaBrowserSearchConditionEntity getAdvanceSearchConfig(String code, String showType);

    /**
     * 更新高级搜索配置信息
     * @param weaBrowserSearchConditionEntity 浏览按钮搜索条件实体
     * @return 浏览按钮搜索条件实体
     */
    WeaBrowserSearchConditionEntity saveAdvanceSearchConfig(WeaBrowserSearchConditionEntity weaBrowserSearchConditionEntity);

    /**
     * 清除高级搜索设置
     * @param weaBrowserSearchConditionEntity 浏览按钮搜索条件实体
     * @return 是否清除成功
     */
    Boolean clearAdvanceSearchConfig(WeaBrowserSearchConditionEntity weaBrowserSearchConditionEntity);


}
