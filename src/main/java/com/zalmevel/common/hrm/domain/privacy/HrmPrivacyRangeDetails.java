package com.zalmevel.common.hrm.domain.privacy;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One member (employee, department, ...) of the custom range of a private field: who may see the field of the employee.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.hrm_privacy_range_details")
public class HrmPrivacyRangeDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long privacyCustomRangeId;

    private Long privacyFieldId;

    private Long employeeId;

    /** the kind of member (employee, department, subcompany, role, ...) */
    private String targetType;

    private String targetId;

    private String dataType;

    private Date gmtCreate;

    private Date gmtUpdate;

    private Long creator;

    private Boolean isDelete;

    private String tenantKey;

}
