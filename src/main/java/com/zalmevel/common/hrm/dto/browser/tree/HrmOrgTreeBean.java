/*
 * Holds a list of browser data entries together with a set of Long ids; Lombok generates the
 * accessors, and each setter returns the bean so calls can be chained.
 */
package com.zalmevel.common.hrm.dto.browser.tree;

import com.zalmevel.common.hrm.dto.browser.data.HrmCommonBrowserData;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@Data
@Accessors(chain = true)
public class HrmOrgTreeBean implements Serializable {


    private List<HrmCommonBrowserData> dataList;
    private Set<Long> allowSet;

}
