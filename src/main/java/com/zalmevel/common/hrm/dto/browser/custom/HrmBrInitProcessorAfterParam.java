/*
 * Wraps the browse-button display configuration handed to processing after initialisation, with
 * chainable Lombok accessors.
 */
package com.zalmevel.common.hrm.dto.browser.custom;

import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmBrInitProcessorAfterParam {
    
    /**
     * 浏览按钮初始化后配置数据
     */
    private HrmBrShowCfgCacheDto showCfg;
    
}
