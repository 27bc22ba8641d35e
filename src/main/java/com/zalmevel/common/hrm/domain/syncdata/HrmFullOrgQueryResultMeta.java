/*
 * Serializable set of boolean flags that choose which extra parts of an organization result get
 * loaded; each flag defaults to false, and Lombok setters chain.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmFullOrgQueryResultMeta implements Serializable {

    /**
     * 是否加载扩展信息
     */
    private boolean containExtend;

    /**
     * 是否加载本部门及下级部门对应的人员ID
     */
    private boolean loadDepartEmployee;

    /**
     * 是否加载本分部以及下级分部的人员Id
     */
    private boolean loadSubComEmployee;
}
