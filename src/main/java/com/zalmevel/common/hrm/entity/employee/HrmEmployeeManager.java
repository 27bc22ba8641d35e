/*
 * Maps one row of the employee_manager table in the public schema. Lombok's @Data and chained
 * @Accessors generate getters and setters that return this, so the fields can be set in a single
 * expression.
 */
package com.zalmevel.common.hrm.entity.employee;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * An administrator (employee) of a detached (separately administered) part of the organisation.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.employee_manager")
public class HrmEmployeeManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long employeeId;

    private Long departmentId;

    private String type;

    private Long creator;

    private Date createTime;

    private String tenantKey;

}
