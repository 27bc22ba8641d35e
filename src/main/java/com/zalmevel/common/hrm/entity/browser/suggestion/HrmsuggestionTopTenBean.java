/*
 * Serializable data holder for user, tenant, virtual-ID and organization-scope values; Lombok's
 * @Data and chained @Accessors generate accessors whose setters return this, so one chained
 * expression can fill an instance.
 */
package com.zalmevel.common.hrm.entity.browser.suggestion;

import com.zalmevel.common.hrm.entity.HrmQueryParam;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 人员常用
 */

@Data
@Accessors(chain = true)
public class HrmsuggestionTopTenBean implements Serializable {

    private Long userId;

    /**
     * 父ID
     */
    private List<Long> invIds;

    /**
     * 租户
     */
    private String tenantKey;

    /**
     * 虚拟ID
     */
    private Long virtualId;

    /**
     * 可见组织
     */
    private Set<Long> detachVisableOrgs;

    private HrmQueryParam queryParam;
}
