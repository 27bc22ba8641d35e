/*
 * Declares the MyBatis-Plus generic CRUD service for HrmConfigSet and adds no methods.
 */
package com.zalmevel.common.hrm.service.configset;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.entity.HrmConfigSet;

public interface HrmBaseWebConfigSetService extends IService<HrmConfigSet> {
}
