package com.zalmevel.common.hrm.domain.cardauth;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * An open-access link of the personnel card: the employee pid may see the card of the employee cid.
 */
@Data
@Accessors(chain = true)
@TableName("{$publicdb}.emp_openaccess_link")
public class EmpOpenaccessLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long pid;

    private Long cid;

    private Long creator;

    private Date createTime;

    private String tenantKey;

}
