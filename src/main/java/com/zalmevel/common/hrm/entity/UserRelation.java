package com.zalmevel.common.hrm.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A follow relation: the fans employee follows the follow employee; type is its state (a RelationStatus name), attention 1 when marked as special attention.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.user_relation")
public class UserRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long follow;

    private Long fans;

    private String type;

    private Integer attention;

    private Date createTime;

    private Date updateTime;

    private String tenantKey;

}
