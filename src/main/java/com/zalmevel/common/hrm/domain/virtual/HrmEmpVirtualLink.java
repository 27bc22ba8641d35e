/*
 * Persistence entity for one row of the virtual classification graph, mapped by MyBatis-Plus to
 * emp_virtual_link under a {$publicdb} schema placeholder. Each row links a parent id to a child
 * id within one virtual id and tenant, tagged with a relation type.
 */
package com.zalmevel.common.hrm.domain.virtual;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;

/**
 * describe: 虚拟分类图关系表
 */
@Data
@TableName(value = "{$publicdb}.emp_virtual_link")
public class HrmEmpVirtualLink implements Serializable {

    @ApiModelProperty("ID")
    private long id;

    @ApiModelProperty("租户KEY")
    private String tenantKey;

    @ApiModelProperty("上级id")
    private long pid;

    @ApiModelProperty("下级id")
    private long cid;

    @ApiModelProperty("多维id")
    private long virtualId;

    @ApiModelProperty("关系类型")
    private String relation;
}
