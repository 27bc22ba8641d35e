package com.zalmevel.common.hrm.service.empposnlink;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.organization.HrmEmpPosnLink;

/**
 * <p>
 * 雇员岗位关联表 服务类
 * </p>
 */
public interface HrmEmpPosnLinkService extends IService<HrmEmpPosnLink> {

}
