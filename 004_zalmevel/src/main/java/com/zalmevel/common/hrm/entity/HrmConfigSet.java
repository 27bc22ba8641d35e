package com.zalmevel.common.hrm.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A personnel setting of a tenant: the setting's code (an HrmConfigType name) and its value.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.hrm_config_set")
public class HrmConfigSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String configCode;

    private String configValue;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    private Integer deleteType;

    private String tenantKey;

}
