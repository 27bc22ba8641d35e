/*
 * Maps one row of the hrm_organization_group_link table in the public schema; Lombok generates the
 * accessors with chain mode on, so each setter returns the row itself and a link can be filled in
 * one expression.
 */
package com.zalmevel.common.hrm.domain.orggroup;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A member (cid) of an organisation group (pid).
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.hrm_organization_group_link")
public class HrmOrganizationGroupLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long pid;

    private Long cid;

    private String type;

    private Long creator;

    private Date createTime;

    private Integer deleteType;

    private String tenantKey;

}
