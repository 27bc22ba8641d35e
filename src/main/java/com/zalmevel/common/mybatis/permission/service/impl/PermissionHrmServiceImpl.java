/*
 * Reads rows from PermissionHrmMapper.get, using a bean that carries only a tenant key and a user
 * id as the query. getSuperior makes one lookup and returns its first row. getSuperiors repeats
 * the lookup through getAllSuperior, each time querying with the row it just found, and collects
 * the rows into a list.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.common.mybatis.permission.mapper.PermissionHrmMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionHrmBean;
import com.zalmevel.common.mybatis.permission.service.PermissionHrmService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("permissionHrmService")
public class PermissionHrmServiceImpl implements PermissionHrmService {

    /**
     * Lazy with Autowired injects a proxy, so the mapper bean is resolved on first use rather than
     * at startup.
     */
    @Lazy
    @Autowired
    private PermissionHrmMapper permissionHrmMapper;

    @Override
    public PermissionHrmBean getSuperior(long userId, String tenantKey) {
        PermissionHrmBean permissionHrmBean = new PermissionHrmBean();
        permissionHrmBean.setTenantKey(tenantKey);
        permissionHrmBean.setUserId(userId);
        List<PermissionHrmBean> permissionHrmBeanList = this.permissionHrmMapper.get(permissionHrmBean);
        if(permissionHrmBeanList != null && ! permissionHrmBeanList.isEmpty()){
            return permissionHrmBeanList.get(0);
        }
        // With no rows, the query bean itself is returned, holding only tenantKey and userId, so
        // callers never receive null.
        return permissionHrmBean;
    }

    @Override
    public List<PermissionHrmBean> getSuperiors(long userId,String tenantKey) {
        List<PermissionHrmBean>  results = new ArrayList<>();
        PermissionHrmBean permissionHrmBean = new PermissionHrmBean();
        permissionHrmBean.setTenantKey(tenantKey);
        permissionHrmBean.setUserId(userId);
        // The list stays empty when the first lookup finds no rows.
        this.getAllSuperior(results, permissionHrmBean);
        return results;
    }


    /**
     * Recursion ends when the found row's user id is 0 or equals the queried id; the queried bean
     * is then appended. Otherwise the found row is appended and becomes the next query.
     */
    private void getAllSuperior(List<PermissionHrmBean> results, PermissionHrmBean condition) {
        List<PermissionHrmBean> permissionHrmBeanList = this.permissionHrmMapper.get(condition);
        if(permissionHrmBeanList != null && !permissionHrmBeanList.isEmpty()){
            PermissionHrmBean permissionHrmBean = permissionHrmBeanList.get(0);
            if (0L == permissionHrmBean.getUserId() || permissionHrmBean.getUserId() == condition.getUserId()) {
                results.add(condition);
            } else {
                results.add(permissionHrmBean);
                this.getAllSuperior(results, permissionHrmBean);
            }
        }
    }
}
