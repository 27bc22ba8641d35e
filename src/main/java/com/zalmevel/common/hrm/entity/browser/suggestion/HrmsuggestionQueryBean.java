package com.zalmevel.common.hrm.entity.browser.suggestion;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 通用人员
 */
@Data
@Accessors(chain = true)
public class HrmsuggestionQueryBean implements Serializable {

    /**
     * 关键字
     */
    String keywords;

    /**
     * 父ID
     */
    List<Long> invIds;

    /**
     * 语言
     */
    String lang;

    /**
     * 租户
     */
    String tenantKey;

    /**
     * 包含禁用部门
     */
    boolean containDisableDept;

    /**
     * 虚拟ID
     */
    Long virtualId;

    /**
     * 可见组织
     */
    Set<Long> detachVisableOrgs;

    /**
     * sql where
     */
    String sqlwhere;
}
