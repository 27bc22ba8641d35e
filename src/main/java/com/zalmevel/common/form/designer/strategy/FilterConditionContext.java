/*
 * Holds one FilterConditionStrategy, given to the constructor, and passes each related-employee
 * lookup to it, so the behaviour depends on which strategy is supplied.
 */
package com.zalmevel.common.form.designer.strategy;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FilterConditionContext {

    /**
     * Final and assigned only in the constructor, so the strategy cannot change after
     * construction.
     */
    @Autowired
    @Qualifier("filterConditionContext")
    private final FilterConditionStrategy filterConditionStrategy;

    public FilterConditionContext(FilterConditionStrategy filterConditionStrategy) {
        this.filterConditionStrategy =  filterConditionStrategy;
    }

    /**
     * 获取表单关联人员信息
     * @param hrmInfoType
     * @param detailId
     * @param totalList
     * @param simpleEmployee
     * @return
     */
    public List<Long> getHrmRelation(String hrmInfoType, Long detailId, List<Long> totalList, SimpleEmployee simpleEmployee) {

        // The four arguments go through unchanged, and whatever list the strategy returns is
        // returned as is.
        return filterConditionStrategy.queryHrmRelation(hrmInfoType, detailId, totalList, simpleEmployee);

    }

}
