/*
 * Holds a containAll flag, false unless set, and an empIdSet of Long ids, with chaining Lombok
 * setters.
 */
package com.zalmevel.common.hrm.dto.hrmconfigset.cache;

import java.util.Set;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 配置集关联缓存表
 */
@Data
@Accessors(chain = true)
public class HrmBsetRelateCacheDto {

    private Boolean containAll = false;
    private Set<Long> empIdSet;
}
