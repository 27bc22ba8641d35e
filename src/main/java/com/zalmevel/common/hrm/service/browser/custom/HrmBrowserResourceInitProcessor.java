/*
 * Extension point wrapped around initialisation of the person browser. One hook runs before
 * building with the raw parameters; the other runs after, with the built WeaBrowserBaseBean, which
 * it may modify.
 */
package com.zalmevel.common.hrm.service.browser.custom;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrInitProcessorAfterParam;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrInitProcessorBeforeParam;

import java.util.Map;

/**
 * 定制浏览框人员初始化拓展接口
 */
public interface HrmBrowserResourceInitProcessor {

    void postProcessBeforeInit(String tenantKey, Long employeeId, Map<String,Object> params, HrmBrInitProcessorBeforeParam beforeParam);

    /**
     * Receives the already built bean, so implementations change it in place rather than returning
     * a new one.
     */
    void postProcessAfterInit(String tenantKey, Long employeeId, Map<String,Object> params, WeaBrowserBaseBean weaBrowserBaseBean, HrmBrInitProcessorAfterParam afterParam);

}
