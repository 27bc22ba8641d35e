/*
 * Options for fetching employee info; the flags default to false, langId stays null unless set,
 * and setters chain.
 */
package com.zalmevel.common.hrm.domain.employee;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 人员信息查询条件
 */
@Data
@Accessors(chain = true)
public class HrmEmployeeGetInfoConfig implements Serializable {

    private boolean includeSucompany = false;   //是否包含子公司
    private boolean strictOrg = false;  //是否严格隔离

    private boolean usernameMulti = false;

    private Integer langId; //语言


}
