/*
 * Serializable filter options for remote SA searches: the raw parameter string, a match type, and
 * flags choosing whether to load a SQL where clause or employee ids.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmRemoteBrowserResourceFormSaFilterParam implements Serializable {

    /**
     * 远程搜索中的参数字符串
     */
    private String paramStr;

    /**
     * 是否需要加载SqlWhere条件
     */
    private boolean loadSqlWhere;

    /**
     * 是否需要加载人员id列表
     */
    private boolean loadEmpIdList;

    /**
     * 匹配类型
     */
    private String saMatchType;

}
