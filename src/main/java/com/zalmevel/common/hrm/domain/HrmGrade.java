/*
 * Maps one row of the grade table through MyBatis-Plus. Lombok generates the accessors, and
 * chained setters return this, so new HrmGrade().setName(n).setCode(c) works in one expression.
 */
package com.zalmevel.common.hrm.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A grade of the tenant's employees.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.grade")
public class HrmGrade implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String name;

    private String code;

    private Integer disporder;

    /** 1 once deleted */
    private Integer isdelete;

    private Long creator;

    private Date createTime;

    private String tenantKey;

}
