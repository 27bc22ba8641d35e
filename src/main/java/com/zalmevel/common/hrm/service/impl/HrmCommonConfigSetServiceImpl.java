/*
 * Looks up a tenant's configuration row for one HrmConfigType, matching config_code against the
 * name of the enum constant.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.dao.HrmCommonConfigSetDao;
import com.zalmevel.common.hrm.entity.HrmConfigSet;
import com.zalmevel.common.hrm.service.HrmCommonConfigSetService;

import org.springframework.stereotype.Service;

@Service
public class HrmCommonConfigSetServiceImpl extends ServiceImpl<HrmCommonConfigSetDao, HrmConfigSet> implements HrmCommonConfigSetService{
	@Override
	public HrmConfigSet selectData(String tenantKey, HrmConfigType type) {
		if(type == null){
			return null;
		}

		QueryWrapper<HrmConfigSet> queryWrapper = new QueryWrapper<HrmConfigSet>();
		queryWrapper.eq("config_code",type.name()).eq("TENANT_KEY",tenantKey);
		// Passing false makes getOne return the first row instead of throwing when several rows
		// match; no row gives null, as does a null type.
		return super.getOne(queryWrapper, false);
	}
}
