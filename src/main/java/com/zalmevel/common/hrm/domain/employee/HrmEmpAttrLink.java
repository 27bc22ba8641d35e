package com.zalmevel.common.hrm.domain.employee;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * An attribute link of an employee (his assistants, ...): the linked employee or value attrId of the kind type.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.emp_attr_link")
public class HrmEmpAttrLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long empId;

    private Long attrId;

    private String type;

    private Long creator;

    private Date createTime;

    private String tenantKey;

}
