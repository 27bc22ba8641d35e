/*
 * Lookup strategy for finding employee ids related to a form detail, plus the component type each
 * implementation creates.
 */
package com.zalmevel.common.form.designer.strategy;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FilterConditionStrategy {

    /**
     * Interface fields are implicitly public static final, so implementations and callers share
     * these keys.
     */
    String SELF_AND  = "self_and"; // 自身及下属
    String PID  = "pid";

    /**
     * FilterConditionContext passes its hrmInfoType string into this first parameter.
     */
    List<Long> queryHrmRelation(String orgCode, Long detailId, List<Long> totalList, SimpleEmployee simpleEmployee);

    /**
     * 创建ComponentType
     * @return ComponentType
     */
    ComponentType getStyle();


    List<Long> querySelfHrmInfo(Long detailId, List<Long> totalList, SimpleEmployee simpleEmployee);

    List<Long> querySelfHrmEmployeeInfo(Long detailId, List<Long> totalList, SimpleEmployee simpleEmployee);

}
