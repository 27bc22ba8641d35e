/*
 * Stores recycling-tenant rows and lists the physical forms of tenants through
 * FormRecyclingTenantDao. Key and tenant lists pass through listPartitions before each DAO call.
 * Empty or null inputs return early without reaching the DAO. batchInsert assigns new ids and
 * status 0 before inserting.
 */
package com.zalmevel.common.form.recycling.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.recycling.bean.FormRecyclingTenant;
import com.zalmevel.common.form.recycling.dao.FormRecyclingTenantDao;
import com.zalmevel.common.form.recycling.service.FormRecyclingTenantService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FormRecyclingTenantServiceImpl implements FormRecyclingTenantService {

    @Resource
    private FormRecyclingTenantDao formRecyclingTenantDao;


    @Override
    public List<Form> listPhysicalFormByTenantKeyList(List<String> tenantKeyList,SimpleEmployee employee) {
        // Spring's isEmpty is true for null as well as for empty lists. In both cases a new,
        // mutable empty list is returned.
        if (CollectionUtils.isEmpty(tenantKeyList)) {
            return new ArrayList<>();
        }
        // The DAO is invoked per partition of keys, each time with the same employee.
        return listPartitions(tenantKeyList, keyList -> formRecyclingTenantDao.listPhysicalFormByTenantKeyList(keyList, employee

        ));
    }

    @Override
    public Page<FormRecyclingTenant> pageRecyclingTenant(Page<FormRecyclingTenant> page, SimpleEmployee employee) {
        // The same page object that was passed in is returned, so its results are whatever the DAO
        // placed into it.
        formRecyclingTenantDao.pageRecyclingTenant(page, employee);
        return page;
    }

    @Override
    @Transactional
    public void batchUpdateRecyclingTenantStatus(List<String> tenantKeyList, int status, SimpleEmployee employee) {
        if (org.apache.commons.collections.CollectionUtils.isEmpty(tenantKeyList)) {
            return;
        }
        // The lambda returns null because listPartitions takes a function with a result. Under
        // @Transactional, the partition updates share one transaction when called through the
        // Spring proxy.
        listPartitions(tenantKeyList, keyList -> {
            formRecyclingTenantDao.batchUpdateRecyclingTenantStatus(keyList, status, employee);
            return null;
        });
    }

    @Override
    public void batchInsert(List<FormRecyclingTenant> tenantList, SimpleEmployee employee) {
        if (org.apache.commons.collections.CollectionUtils.isEmpty(tenantList)) {
            return;
        }
        // Overwrites any existing id on the caller's objects, so the same tenant objects inserted
        // twice get fresh ids each time.
        for (FormRecyclingTenant formRecyclingTenant : tenantList) {
            formRecyclingTenant.setId(IdGenerator.generate());
            // 标记未开始状态
            formRecyclingTenant.setRecyclingStatic(0);
        }
        listPartitions(tenantList, keyList -> {
            formRecyclingTenantDao.batchInsert(keyList, employee);
            return null;
        });
    }

    @Override
    public Integer countTenant(Integer status, SimpleEmployee employee) {
        // Passes status straight to the DAO; FormRecyclingServiceImpl sets status 1 on tenants
        // once they are processed.
        return formRecyclingTenantDao.countTenant(status,employee);
    }

}
