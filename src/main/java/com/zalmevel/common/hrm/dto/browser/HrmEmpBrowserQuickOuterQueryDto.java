/*
 * Carries the base query conditions for the optimized employee browser: employee, tenant,
 * keywords, an ID filter and SQL fragments. Setting the ID list also rebuilds its grouped copy.
 */
package com.zalmevel.common.hrm.dto.browser;

import com.google.common.collect.Lists;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>人员浏览框优化版 输出 基础条件</p>
 **/
@Data
@Accessors(chain = true)
public class HrmEmpBrowserQuickOuterQueryDto {

    private Long empId;

    private String tenantKey;

    private String keywords;

    private List<Long> inIdList;
    private List<List<Long>> inIdGroupList;

    private List<String> sqlList = new ArrayList<>(6);

    public HrmEmpBrowserQuickOuterQueryDto setInIdList(List<Long> inIdList) {
        this.inIdList = inIdList;
        // Splits the list into consecutive chunks of at most 900, so 2000 IDs give groups of 900,
        // 900 and 200; a null list clears the groups.
        this.inIdGroupList = inIdList == null ? null : Lists.partition(inIdList, 900);
        return this;
    }

}
