/*
 * Lists the namespace rows of a parameter within a tenant scope by building a QueryWrapper and
 * passing it to the DAO's getNameSpaceList.
 */
package com.zalmevel.common.formula.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.formula.core.dao.NameSpaceDao;
import com.zalmevel.common.formula.core.service.NameSpaceService;
import com.zalmevel.common.formula.core.entity.NameSpaceEntity;
import com.zalmevel.esb.param.service.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 *
 * <p>
 * 命名空间表（用于存储命名空间信息） 服务实现类
 * </p>
 */
@Service
public class NameSpaceServiceImpl extends BaseService<NameSpaceDao, NameSpaceEntity> implements NameSpaceService {
    /**
     * Conditions are param_id = paramId and delete_type = 0. With showDefalt true, the tenant test
     * widens to tenant_key IN (tenantKey, "all_teams"), so a tenant sees its own rows plus those
     * under "all_teams"; otherwise only tenant_key = tenantKey applies.
     */
    @Override
    public List<NameSpaceEntity> getNameSpaceList(String tenantKey, Boolean showDefalt, Long paramId) {
        QueryWrapper queryWrapper = new QueryWrapper();

        queryWrapper.eq("param_id",paramId);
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
        return  baseMapper.getNameSpaceList(queryWrapper);
    }
}
