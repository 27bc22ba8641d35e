package com.zalmevel.common.hrm.dto.browser.custom;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 浏览按钮查询结果处理器参数
 */
@Data
@Accessors(chain = true)
public class HrmBrQueryProcessorParam {
    
    
}
