package com.zalmevel.common.hrm.domain.external;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * An external contact (of the CRM or another team) that a user account stands for.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.employee_external")
public class HrmCommonEmployeeExternal implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long userId;

    /** the CRM customer the contact belongs to */
    private Long customer;

    /** the CRM contact */
    private Long contact;

    private String name;

    private String type;

    private Long creator;

    private Date createTime;

    private Integer deleteType;

    private String tenantKey;

}
