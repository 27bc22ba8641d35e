/*
 * Wraps the browse-button display configuration handed to processing before initialisation, with
 * chainable Lombok accessors.
 */
package com.zalmevel.common.hrm.dto.browser.custom;

import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmBrInitProcessorBeforeParam {
    
    /**
     * 浏览按钮初始化前配置数据
     */
    private HrmBrShowCfgCacheDto showCfg;
    
}
