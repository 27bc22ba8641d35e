/*
 * Serializable holder that pairs one department entity with its extended form data and two lists
 * of employee IDs; Lombok generates the accessors, and setters return the bean for chaining.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmFullOrgBean implements Serializable {

    private HrmDepartment hrmDepartment;

    /**
     * 扩展属性；
     * 包括自定义字段+动态自定义字段+内置字段
     */
    private FormData extend;

    /**
     * 包括 所有子部门 + 直接组织
     * 存的是人员ID
     */
    private List<Long> employees;
    /**
     * 自身的以及所有下级人员数据IDS
     */
    private List<Long> subEmployees;
}
