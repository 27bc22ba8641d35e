/*
 * Carries criteria for employee suggestion lookups such as user, keywords, ID lists and language,
 * with Lombok getters and chained setters.
 */
package com.zalmevel.common.hrm.domain.employee;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmEmployeeSuggestionConditon implements Serializable {

    private Long userId;    //用户ID
    private String keywords;
    private List<String> keywordList;
    private List<Long> rangeIds;
    private List<Long> invIds;
    private String lang;
    /**
     * Primitive, so it reads false unless explicitly set.
     */
    private boolean containExternal;
    private String employeeType;
    private String tenantKey;
    private String sqlwhere;
    private String forceIndex;

}
