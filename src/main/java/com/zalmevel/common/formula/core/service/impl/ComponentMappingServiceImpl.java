/*
 * Looks up one component mapping row for a component id within a tenant scope. It builds the
 * filter with a MyBatis-Plus QueryWrapper and hands it to the DAO's getByComponentId.
 */
package com.zalmevel.common.formula.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.formula.core.dao.ComponentMappingDao;
import com.zalmevel.common.formula.core.entity.ComponentMapping;
import com.zalmevel.common.formula.core.service.ComponentMappingService;
import com.zalmevel.esb.param.service.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 *
 * <p>
 * 组件字段映射表 服务实现类
 * </p>
 *
 */
@Service
public class ComponentMappingServiceImpl extends BaseService<ComponentMappingDao, ComponentMapping> implements ComponentMappingService {

    /**
     * Filters on delete_type = 0 and component_id. When showDefalt is true, the tenant test
     * becomes tenant_key IN (tenantKey, "all_teams"), so rows stored under "all_teams" also match;
     * otherwise only tenantKey's own rows do.
     */
    @Override
    public ComponentMapping getByComponentId(String tenantKey, Boolean showDefalt, Long id) {
        QueryWrapper<ComponentMapping> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type",0);

        queryWrapper.eq("component_id",id);
        //如果是租户展示,租户key会校验两个，default的
        if(showDefalt){
            List<String> l =new ArrayList<>();
            l.add(tenantKey);
            l.add("all_teams");
            queryWrapper.in("tenant_key",l);
        }else {
            queryWrapper.eq("tenant_key",tenantKey);
        }
        return baseMapper.getByComponentId(queryWrapper);
    }
}
