package com.zalmevel.common.component.browser.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.component.browser.entity.BrowserTabConfig;

import java.util.List;

/**
 * 浏览按钮弹框的展示Tab接口服务类
 */
public interface BrowserTabConfigService extends IService<BrowserTabConfig> {

    /**
     * 查询浏览按钮的展示tab页
     * @param browserTabConfig 实体
     * @return 数据实体
     */
    List<BrowserTabConfig> queryAll(BrowserTabConfig browserTabConfig);

    /**
     * 批量保存新增或者修改浏览按钮展示tab页
     * @param browserTabConfigs 实体
     */
    void batchSave(List<BrowserTabConfig> browserTabConfigs);

    /**
     * 删除全部浏览按钮展示tab页
     * @param browserTabConfig 实体
     */
    void deleteAll(BrowserTabConfig browserTabConfig);

    /**
     * 根据控件id查询绑定的状态
     * @return 可用/不可用ID结合
     */
    List<String> getStatusByControlIds(List<String> controlIds, String type, String status);

}
