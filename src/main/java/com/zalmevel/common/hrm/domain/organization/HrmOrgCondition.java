/*
 * Collects the criteria for an organization query: tenant, parent and ID filters, name and code
 * matches, types, statuses, ordering, raw where clauses and time ranges. Lombok generates chained
 * getters and setters, except where methods are written out by hand.
 */
package com.zalmevel.common.hrm.domain.organization;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.springframework.validation.annotation.Validated;

@Getter
@Setter
@Validated
@Accessors(chain = true)
public class HrmOrgCondition implements Serializable {

    /**
     * Written out by hand, so Lombok generates neither this getter nor the setter below; that
     * setter returns void, so it cannot be chained like the generated ones.
     */
    public Boolean getContainSelectClosed() {
        return containSelectClosed;
    }

    public void setContainSelectClosed(Boolean containSelectClosed) {
        this.containSelectClosed = containSelectClosed;
    }

    /**
     * Hand-written setter returning void, so it ends a setter chain; the matching getter is still
     * generated by Lombok.
     */
    public void setOutKeyList(List<String> outKeyList) {
        this.outKeyList = outKeyList;
    }

    /**
     * 租户
     */
    @NotBlank
    private String tenantKey;

    /**
     * Defaults like this one share the immutable empty list, so adding elements without first
     * setting a new list throws UnsupportedOperationException.
     */
    private List<Long> parentOrgIds = Collections.EMPTY_LIST;
    private List<Long> filterParentOrgIds = Collections.EMPTY_LIST;
    private List<Long> subcompanyIds;
    private boolean topParent = false;
    private boolean filterParent = false;
    private List<Long> ids;
    private List<String> nameLikeList;
    private List<String> nameList;
    private List<Long> externalOrgList;

    private List<String> outKeyList;

    private Boolean containDisableOrg;

    /**
     * Defaults to true, yet as a Boolean it can be set to null, which readers of it must handle.
     */
    private Boolean containSelectClosed = true;

    /**
     * true:会返回子级机构树全量
     * false:只返回一级子机构
     */
    private boolean loadAllChilds;

    /**
     * 机构类型
     */
    private List<String> typeList = Collections.emptyList();

    private List<String> codeList = Collections.EMPTY_LIST;

    private List<String> codeLikeList = Collections.EMPTY_LIST;

    private List<HrmCommonOrder> orderList;

    private List<Long> virtualIdList;

    private String sqlwhere;
    private List<String> sqlwhereList;

    private HrmOrgConditionType conditionType;

    /**
     * 自定义内部机构、非机构ID
     */
    private List<Long> invIds;

    private List<Integer> statusList = Collections.EMPTY_LIST;

    private List<String> returnList = Collections.EMPTY_LIST;

    private List<Long> coadjutantList;

    private List<Integer> datarankList;

    /**
     * 是否不包含默认虚拟机构
     * true:不包含默认 false:包含默认
     */
    private boolean noDefaultVirtual = false;

    private Integer langId;

    private List<String> groupByList;

    /**
     * 组织编号相关条件
     */
    private Map<String, List<Object>> fullcodeMap = new HashMap<>();
    /**
     * Excluded from Jackson serialization; unlike the string-keyed fullcodeMap, its keys are
     * MyBatis-Plus method references on HrmDepartment, each mapped to a list of values.
     */
    @JsonIgnore
    private Map<SFunction<HrmDepartment, Object>, List<Object>> functionListMap = new HashMap<>();
    private boolean parentContainSelf = false;

    /*
     * 默认拆分机构排除owner_id=-1
     */
    private boolean appDetachFilter = false;

    private Long employeeId;

    private HrmCommonRange<Date> updateTimeRange;

    private HrmCommonRange<Date> createTimeRanage;

}
