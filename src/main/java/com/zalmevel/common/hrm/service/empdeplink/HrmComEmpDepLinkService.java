/*
 * Declares the generic MyBatis-Plus service for HrmEmpDepLink records, adding no methods.
 */
package com.zalmevel.common.hrm.service.empdeplink;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.entity.department.HrmEmpDepLink;

public interface HrmComEmpDepLinkService extends IService<HrmEmpDepLink> {

}
