package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeManager;

/**
 * <p>
 * 员工对应所有多级上级的关系表 服务类
 *
 */
public interface HrmCommonEmployeeManagerPlusService extends IService<HrmEmployeeManager> {

}
