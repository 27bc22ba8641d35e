/*
 * Maps to the fd_linkage_use_range table through the MyBatis-Plus @TableName annotation and
 * declares no fields of its own beyond serialVersionUID.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Field linkage record: its use range.
 */
@TableName("fd_linkage_use_range")
public class FdLinkageUseRange extends BaseEntity {
    private static final long serialVersionUID = 1L;
}
