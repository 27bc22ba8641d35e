package com.zalmevel.common.form.browser.service.config;

import com.zalmevel.common.form.dto.browser.config.BrowserConfigListDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 描述 ：自定义浏览按钮配置服务
 */
public interface BrowserConfigCustomService {

    /***************************************************************************
     * 
     * <p>
     * 描述 ：查询自定义浏览按钮配置
     * 
     * @param mapCustomParam
     *            自定义请求参数 map
     * @param employee
     *            当前用户
     * @return 浏览按钮列表
     */
    List<BrowserConfigListDto> listCustomParam(Map<String, Object> mapCustomParam, SimpleEmployee employee);

}
