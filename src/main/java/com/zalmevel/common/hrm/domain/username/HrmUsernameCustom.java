package com.zalmevel.common.hrm.domain.username;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A part of the custom form of employee names shown (when the tenant's username_custom setting is 1), in sort order.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.hrm_username_custom")
public class HrmUsernameCustom implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String type;

    private String content;

    private Integer sort;

    private Integer isDelete;

    private String tenantKey;

}
