/*
 * Spring service backing HrmComEmpDepLinkService through ServiceImpl over EmpDepLinkMapper, so
 * every operation is inherited generic CRUD on HrmEmpDepLink.
 */
package com.zalmevel.common.hrm.service.empdeplink;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.EmpDepLinkMapper;
import com.zalmevel.common.hrm.entity.department.HrmEmpDepLink;

import org.springframework.stereotype.Service;

@Service
public class HrmComEmpDepLinkServiceImpl extends ServiceImpl<EmpDepLinkMapper, HrmEmpDepLink>
   implements HrmComEmpDepLinkService{

}
