package com.zalmevel.common.hrm.entity.department;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A further department (doid) that an employee (empid) belongs to besides his own.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.emp_dep_link")
public class HrmEmpDepLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long empid;

    private Long doid;

    private String tenantKey;

}
