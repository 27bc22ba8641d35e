package com.zalmevel.common.hrm.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * A personnel setting of a tenant: the setting's code (an HrmConfigType name) and its value.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("{$publicdb}.hrm_config_set")
public class HrmConfigSet extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String configCode;

    private String configValue;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    private Integer deleteType;

}
