/*
 * Reads a table group by id within a tenant scope and reassigns a group's tenant key, both through
 * custom ParamTableGroupDao methods.
 */
package com.zalmevel.common.formula.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.formula.core.dao.ParamTableGroupDao;
import com.zalmevel.common.formula.core.bean.ParamTableGroupEntity;
import com.zalmevel.common.formula.core.service.ParamTableGroupService;
import com.zalmevel.esb.param.service.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 *
 * <p>
 * 表分组表 服务实现类
 * </p>
 *
 */
@Service
public class ParamTableGroupServiceImpl extends BaseService<ParamTableGroupDao, ParamTableGroupEntity> implements ParamTableGroupService {



    /**
     * Conditions are id and delete_type = 0, plus tenant_key = tenantKey, or tenant_key IN
     * (tenantKey, "all_teams") when showDefalt is true. In that mode, a group stored under
     * "all_teams" is found for any tenant key.
     */
    @Override
    public ParamTableGroupEntity getParamTableGroupById(String tenantKey, Boolean showDefalt, Long id) {
        QueryWrapper queryWrapper = new QueryWrapper();

        queryWrapper.eq("id",id);
        queryWrapper.eq("delete_type",0);
        //如果是租户展示,租户key会校验两个，default的
        if(showDefalt){
            List<String> l =new ArrayList<>();
            l.add(tenantKey);
            l.add("all_teams");
            queryWrapper.in("tenant_key",l);
        }else {
            queryWrapper.eq("tenant_key",tenantKey);
        }
        return  baseMapper.getParamTableGroupById(queryWrapper);
    }

    /**
     * Passes the id and new tenant key straight to the mapper; no existence or delete_type check
     * is made here.
     */
    @Override
    public void updateTenantKeyById(Long id,String tenantKey) {
        baseMapper.updateTenantKeyById(id,tenantKey);
    }
}
