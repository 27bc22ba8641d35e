/*
 * Contract only; callers must allow for a null result and read each configuration list from the
 * map by its key.
 */
package com.zalmevel.common.component.browser.handler.datascope.hrm.inter;

import java.util.Map;

public interface RemoteHrmDataScopeService {

    /**
     * 人力资源浏览按钮的数据范围配置：operatorMatrixRuleEntity(矩阵规则列表)、operatorSetEntity(按字段设置人员列表)等；
     * controlId 为空时取整个业务的配置，未配置时为 null。
     */
    Map<String, Object> getBrowserScopeConfig(String businessId, String controlId, String tenantKey);
}
