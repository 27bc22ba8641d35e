package com.zalmevel.common.hrm.domain.organization;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A further position (pcid) that an employee (empid) holds besides his own.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.emp_posn_link")
public class HrmEmpPosnLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long empid;

    private Long pcid;

    private String tenantKey;

}
