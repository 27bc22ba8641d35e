/*
 * Carries the SQL table alias under which the employee table appears, defaulting to "e".
 */
package com.zalmevel.common.hrm.dto.browser.custom;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmBrFilterProcessorParam implements Serializable {
    
    /**
     * 员工表 sql 别名
     */
    private String empTbAlias = "e";
    
}
