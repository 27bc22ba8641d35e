/*
 * Holds employee-list options with chained setters; setIdList also rebuilds idGroupList, so the
 * two agree only when ids are set through it.
 */
package com.zalmevel.common.hrm.dto.browser.param;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmResourceBrowserEmpListParam {
    private List<Long> idList;
    private List<List<Long>> idGroupList;
    private Boolean includeUnavailable;
    private Boolean includeOuter;
    private boolean onlyName = false;

    public HrmResourceBrowserEmpListParam setIdList(List<Long> idList) {
        this.idList = idList;
        // Splits ids into runs of 900, e.g. 2000 ids give 900, 900, 200; null or empty gives no
        // groups.
        this.idGroupList = CollectionUtil.isNotEmpty(idList) ? Lists.partition(idList, 900) : Collections.emptyList();
        return this;
    }
}
