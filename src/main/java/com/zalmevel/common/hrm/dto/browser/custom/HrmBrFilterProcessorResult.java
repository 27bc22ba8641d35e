/*
 * Holds custom SQL fragments in three lists: one general list, one for main data and one for
 * part-time data. Fields are chainable and all start null.
 */
package com.zalmevel.common.hrm.dto.browser.custom;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmBrFilterProcessorResult implements Serializable {
    
    /**
     * 自定义的 sql 语句
     */
    private List<String> customSqlList;
    
    /**
     * 自定义的 sql 语句,主数据
     */
    private List<String> customNormalSqlList;
    
    /**
     * 自定义的 sql 语句,兼职数据
     */
    private List<String> customParttimeSqlList;
    
}
