/*
 * Controller advice that applies to every data binder, so request parameters cannot bind to
 * property paths under or ending in class.
 */
package com.zalmevel.common.security.config;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.InitBinder;

/**
 * 公共安全配置
 *
 */
@ControllerAdvice
public class SecurityCommonConfig {

    @InitBinder
    public void setAllowedFieids(WebDataBinder dataBinder) {
        // 添加不可访问字段信息 避免类污染相关风险
        String[] disableType = {"class.*", "*Class", "class.*", "Class.*"};
        // Matching is by simple wildcard, for example a parameter named class.module.x matches
        // class.* and is dropped.
        dataBinder.setDisallowedFields(disableType);
    }
}
