package com.zalmevel.common.hrm.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.common.hrm.costant.enums.EntryType;
import com.zalmevel.teams.domain.user.ExternalLinkType;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A link between an external contact and inside members (sid of the kind entryType) that see him or that he sees.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.employee_external_link")
public class HrmEmployeeExternalLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long employeeExternalId;

    private Long sid;

    private EntryType entryType;

    private ExternalLinkType linkType;

    private Integer mask;

    private Long creator;

    private Date createTime;

    private String tenantKey;

}
