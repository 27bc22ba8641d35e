/*
 * Service over virtual department records, using only the inherited MyBatis-Plus operations.
 */
package com.zalmevel.common.hrm.service.virtual;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.entity.department.HrmdepartmentVirtual;

public interface HrmCommondepartmentVirtualPlusService extends IService<HrmdepartmentVirtual> {

}
