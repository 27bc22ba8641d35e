/*
 * Looks up table-design rows within a tenant scope and reassigns their tenant keys. The two
 * tenant-scoped reads build QueryWrapper conditions, where showDefalt widens the tenant test to
 * include "all_teams" rows. The other two methods pass their arguments straight to ParamTableDao.
 */
package com.zalmevel.common.formula.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.formula.core.dao.ParamTableDao;
import com.zalmevel.common.formula.core.bean.ParamTableEntity;
import com.zalmevel.common.formula.core.service.ParamTableService;
import com.zalmevel.esb.param.service.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 表设计表 服务实现类
 *
 */
@Service
public class ParamTableServiceImpl extends BaseService<ParamTableDao, ParamTableEntity> implements ParamTableService {

    /**
     * Filters on group_id, type, delete_type = 0 and the tenant test. The ordering call comes
     * before the filters, but the result is still sorted by display_order ascending, since the
     * wrapper places ORDER BY after WHERE.
     */
    @Override
    public List<ParamTableEntity> getListByGroupId(String tenantKey, Boolean showDefalt, Long id,String type) {

        QueryWrapper<ParamTableEntity> queryWrapper = new QueryWrapper();
        queryWrapper.eq("group_id",id);
        queryWrapper.orderByAsc("display_order");
        queryWrapper.eq("type", type);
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
        return  baseMapper.getListByGroupId(queryWrapper);
    }

    /**
     * Same tenant rule as getListByGroupId, keyed by id instead of group and type, and with no
     * ordering.
     */
    @Override
    public ParamTableEntity getByIdAndTenantKey(String tenantKey, Boolean showDefalt, Long id) {
        QueryWrapper<ParamTableEntity> queryWrapper = new QueryWrapper();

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
        return  baseMapper.getByIdAndTenantKey(queryWrapper);
    }

    /**
     * Only the id reaches the mapper; none of the tenant or delete_type conditions used above are
     * added here.
     */
    @Override
    public ParamTableEntity getByTableId(Long id) {
        return  baseMapper.getByTableId(id);
    }

    @Override
    public void updateTenantKeyByIds(List<Long> ids, String tenantKey) {
        baseMapper.updateTenantKeyByIds(ids,tenantKey);
    }
}
