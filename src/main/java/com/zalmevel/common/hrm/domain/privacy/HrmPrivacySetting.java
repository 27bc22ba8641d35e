package com.zalmevel.common.hrm.domain.privacy;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The privacy setting of a personnel field of a tenant: its default visibility range and whether each employee may set it himself.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.hrm_privacy_setting")
public class HrmPrivacySetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String fieldName;

    private String fieldType;

    private String defaultRange;

    /** '1' when employees may set the range themselves */
    private Character isPersonalSettingAllowed;

    private Date gmtCreate;

    private Date gmtUpdate;

    private Long creator;

    private Boolean isDelete;

    private String tenantKey;

}
