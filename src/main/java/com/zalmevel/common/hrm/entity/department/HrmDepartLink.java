package com.zalmevel.common.hrm.entity.department;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A link of the department tree: the parent (pid) above the child (cid), at any depth.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.depart_link")
public class HrmDepartLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long pid;

    private Long cid;

    private Integer depth;

    private String tenantKey;

}
