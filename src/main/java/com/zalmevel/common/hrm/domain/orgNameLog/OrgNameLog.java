package com.zalmevel.common.hrm.domain.orgNameLog;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A past name of an organisation (department or subcompany), kept when it is renamed.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.org_name_log")
public class OrgNameLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long orgId;

    private String orgType;

    private String orgName;

    private Long creator;

    private Date createTime;

    private String tenantKey;

}
