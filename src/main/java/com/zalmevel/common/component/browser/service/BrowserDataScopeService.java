package com.zalmevel.common.component.browser.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.component.browser.search.BrowserDataScope;

import java.util.List;

/**
 * 可见/不可见范围接口服务类
 */
public interface BrowserDataScopeService extends IService<BrowserDataScope> {

    /**
     * 查询分页的可见/不可见范围
     * @param browserDataScope 实体
     * @return 可见/不可见范围
     */
    IPage<BrowserDataScope> queryByPage(BrowserDataScope browserDataScope);

    /**
     * 查询可见/不可见范围
     * @param browserDataScope 实体
     * @return 可见/不可见范围
     */
    List<BrowserDataScope> queryAll(BrowserDataScope browserDataScope);

    /**
     * 批量保存新增或者修改可见/不可见范围
     * @param browserDataScopes 实体
     */
    void batchSave(List<BrowserDataScope> browserDataScopes);

    /**
     * 根据模块、功能删除全部可见/不可见范围
     * @param browserDataScope 实体
     */
    void deleteAll(BrowserDataScope browserDataScope);

    /**
     * 根据控件id查询绑定的是可用/不可用的范围
     * @return 可用/不可用ID结合
     */
    List<String> getStatusByControlIds(List<String> controlIds, String type, String state);
}
