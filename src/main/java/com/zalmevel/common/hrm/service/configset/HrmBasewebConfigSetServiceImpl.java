/*
 * Implements that service by inheriting ServiceImpl, which supplies the CRUD methods through
 * HrmConfigSetDao. The class is marked deprecated.
 */
package com.zalmevel.common.hrm.service.configset;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.hrmconfigset.HrmConfigSetDao;
import com.zalmevel.common.hrm.entity.HrmConfigSet;

@Deprecated
public class HrmBasewebConfigSetServiceImpl extends ServiceImpl<HrmConfigSetDao, HrmConfigSet> implements HrmBaseWebConfigSetService {
}
