package com.zalmevel.common.hrm.entity.dimissioncard;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Who may see the cards of departed employees: a user or role (target) of a tenant.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.hrm_configuration_dimission")
public class HrmComConfigurationDimission implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /** user or role */
    private String targetType;

    private String targetId;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    private Integer deleteType;

    private String tenantKey;

}
