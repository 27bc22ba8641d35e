package com.zalmevel.common.hrm.service.empposnlink;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.HrmEmpPosnLinkMapper;
import com.zalmevel.common.hrm.domain.organization.HrmEmpPosnLink;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 雇员岗位关联表 服务实现类
 * </p>
 */
@Service
public class HrmEmpPosnLinkServiceImpl extends ServiceImpl<HrmEmpPosnLinkMapper, HrmEmpPosnLink> implements HrmEmpPosnLinkService {

}
