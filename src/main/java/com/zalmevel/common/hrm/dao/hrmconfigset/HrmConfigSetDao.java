/*
 * Generic BaseMapper CRUD for HrmConfigSet rows, marked deprecated so callers get compiler
 * warnings.
 */
package com.zalmevel.common.hrm.dao.hrmconfigset;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.HrmConfigSet;

@Deprecated
public interface HrmConfigSetDao extends BaseMapper<HrmConfigSet> {

}
