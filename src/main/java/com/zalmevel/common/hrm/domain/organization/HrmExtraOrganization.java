package com.zalmevel.common.hrm.domain.organization;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * An extra (part-time) post of an employee: a further department and position with a superior.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.hrm_extra_organization")
public class HrmExtraOrganization implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long employeeId;

    private Long departmentId;

    private Long positionId;

    private Long superiorId;

    /** the key that identifies the post among the employee's posts */
    private String identify;

    /** 1 for the employee's main post, 0 for an extra one */
    private Integer ifBaseInfo;

    private Integer status;

    private String externalSyncType;

    private String externalSyncId;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    private Integer deleteType;

    private String tenantKey;

}
