/*
 * Spring service for employee manager records that adds nothing of its own: every CRUD and query
 * method comes from MyBatis-Plus ServiceImpl, which uses HrmCommonEmployeeManagerPlusDao as its
 * mapper and HrmEmployeeManager as its entity.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeManagerPlusDao;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeManager;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeManagerPlusService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeManagerPlusServiceImpl extends ServiceImpl<HrmCommonEmployeeManagerPlusDao, HrmEmployeeManager> implements HrmCommonEmployeeManagerPlusService {
    protected static final Logger logger = LoggerFactory.getLogger(HrmCommonEmployeeManagerPlusServiceImpl.class);

}
