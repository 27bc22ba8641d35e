package com.zalmevel.common.hrm.domain.hrmconfigset;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A member (all, department, subcompany or employee) of the range that a browser setting of a tenant applies to.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.hrm_bset_relate")
public class HrmCommonBsetRelate implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String configType;

    /** the kind of member (an HrmCommonTypesBrowserType name) */
    private String relateType;

    private Long relateId;

    private Long creator;

    private Date createTime;

    private Integer deleteType;

    private String tenantKey;

}
