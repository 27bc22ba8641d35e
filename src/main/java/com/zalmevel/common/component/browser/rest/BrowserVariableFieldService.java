package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.entity.VariableFieldParam;

import java.util.List;
import java.util.Map;

/**
 * 联动字段相关接口
 */
public interface BrowserVariableFieldService {


    /**
     * 获取联动字段的dataId
     *
     * @param param 参数带有浏览按钮参数等
     * @return 返回map key:javaPath, value:dataIds
     */
    Map<String, List<String>> getVariableFields(VariableFieldParam param);
}
