/*
 * Carries filters for querying positions as a chainable, serializable bean with no logic of its
 * own; besides its fixed filter fields it accepts generic column filters keyed by MyBatis-Plus
 * getter references.
 */
package com.zalmevel.common.hrm.domain.commonimport;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询岗位条件
 */
@Data
@Accessors(chain = true)
public class HrmPositionCondition implements Serializable {
    private String name;
    private List<Long> ids;
    private List<String> nameList;
    private List<String> codeList;
    // 是否含有停用岗位
    private boolean containDisable;
    private String tenantKey;
    /**
     * 岗位序列id
     */
    private List<Long> jobsetList;
    private List<String> outKeyList;
    private Map<String, List<Object>> fullcodeMap;

    /**
     * Keys are lambda references to HrmPosition getters, each mapped to its accepted values; it
     * starts as an empty HashMap so entries can be put without a null check.
     */
    private Map<SFunction<HrmPosition, Object>, List<Object>> functionListMap = new HashMap<>();
    /**
     * 岗位修改时间
     */
    private HrmCommonRange<Date> updateTimeRange;
    /**
     * 岗位添加时间
     */
    private HrmCommonRange<Date> createTimeRange;

    /**
     * 组织id
     */
    private List<Long> parentOrgIds = Collections.emptyList();

    /**
     * 组织id - 过滤该组织id下的组织
     */
    private List<Long> filterParentOrgIds = Collections.emptyList();

    /**
     * 是否包含指定的最上级组织，默认不包含
     */
    private boolean parentContainSelf = false;

    /**
     * 是否查询所有子节点
     */
    private boolean loadAllChilds;

    private Long employeeId;

    /**
     * 岗位职级
     */
    private List<Long> gradeIds;

    /**
     * groupByList and selectList stay null unless set, while parentOrgIds and filterParentOrgIds
     * default to immutable empty lists.
     */
    private List<String> groupByList;
    private List<String> selectList;
}
