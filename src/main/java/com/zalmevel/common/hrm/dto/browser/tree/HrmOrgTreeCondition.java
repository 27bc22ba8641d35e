/*
 * Bundles the inputs for an org tree query into one serializable bean. Lombok generates its
 * accessors, and each setter returns the bean, so options can be set in one chained expression.
 */
package com.zalmevel.common.hrm.dto.browser.tree;

import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgDefaultOpenConfig;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataConfig;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmOrgTreeCondition implements Serializable {

    private Long targetId;

    /**
     * Lombok drops the "is" prefix on primitive booleans, which gives isTopQuery() and
     * setTopQuery(...); isLoadUser and isSubcompany get the same treatment.
     */
    private boolean isTopQuery;

    private Long virtualId;

    /**
     * This is a wrapper Boolean, so unlike the other flags it stays null until it is set.
     */
    private Boolean showStopDepartment;

    private boolean showNoAccount;

    private List<HrmBrowserFilterDataConfig> filterDataConfigs;

    private HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig;

    private HrmOrgDefaultOpenConfig defaultOpenConfig;

    private String sqlwhere;

    private String tenantKey;

    private boolean isLoadUser;

    private boolean isSubcompany;
}
