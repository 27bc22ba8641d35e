package com.zalmevel.common.hrm.service.virtual;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.virtual.HrmCommonDepartmentVirtualPlusDao;
import com.zalmevel.common.hrm.entity.department.HrmdepartmentVirtual;

import org.springframework.stereotype.Service;

/**
 * 虚拟组织
 *
 */
@Service
public class HrmCommondepartmentVirtualPlusServiceImpl extends ServiceImpl<HrmCommonDepartmentVirtualPlusDao, HrmdepartmentVirtual> implements HrmCommondepartmentVirtualPlusService {

}
