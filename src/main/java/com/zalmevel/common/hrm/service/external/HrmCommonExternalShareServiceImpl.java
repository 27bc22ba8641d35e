/*
 * Manages the list of external employees shared on a target record of a given module, per tenant.
 * addEmployee and editUser both turn a comma-separated id string into share rows with generated
 * ids and with names looked up through the old external employee service, then batch-save them.
 * editUser first deletes every share of the target so the list is replaced, while addEmployee
 * appends. Single and batch deletes, a list lookup and a permission check round it out.
 */
package com.zalmevel.common.hrm.service.external;

import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.dao.HrmCommonExternalShareDao;
import com.zalmevel.common.hrm.entity.ExternalShareEmployee;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.service.memory.HrmCommonEmpMemoryService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonExternalShareServiceImpl implements HrmCommonExternalShareService {

    @Lazy
    @Autowired
    private I18nService i18nService;

    @Lazy
    @Autowired
    private HrmCommonExternalShareDao externalShareDao;

    @Lazy
    @Autowired
    private HrmCommonEmpMemoryService empMemoryService;

    @Lazy
    @Autowired
    private HrmCommonOldExternalEmployeeService externalEmployeeService;


    @Override
    public List<ExternalShareEmployee> queryExternalShareEmployee(HrmQueryParam param) {
        // Returns null on missing input. A current user must be set on param, since its tenant key
        // is read without a null check.
        if (param == null || param.getTargetId() == null || param.getModule() == null) return null;
        return externalShareDao.queryExternalShareEmployee(param.getTargetId(), param.getModule(), param.getCurrentUser().getTenantKey());
    }

    @Override
    public void deleteExternalShareEmployee(HrmQueryParam para) {
        ExternalShareEmployee externalShareEmployee = para.getExternalShareEmployee();
        // The delete needs target, module and external employee id from the nested share object.
        // It takes the tenant from the param itself rather than from its current user.
        if(externalShareEmployee == null || externalShareEmployee.getTargetId() == null || externalShareEmployee.getModule() == null ||
                externalShareEmployee.getExternalEmployeeId() == null) return;
        externalShareDao.deleteExternalShareEmployee(externalShareEmployee.getTargetId(), externalShareEmployee.getModule(),
                externalShareEmployee.getExternalEmployeeId(),para.getTenantKey());
    }

    @Override
    public List<ExternalShareEmployee> addEmployee(HrmQueryParam param) {
        if(param == null) return null;
        Long targetId = param.getTargetId();
        EntityType module = param.getModule();
        String sids = param.getSids();
        String tenantKey = param.getCurrentUser().getTenantKey();

        if(targetId == null || module == null || StringUtils.isBlank(sids)) return null;
        List<ExternalShareEmployee> shares = Lists.newArrayList();
        // Names are fetched once for the whole id string before the loop. An id without a
        // non-blank name still gets a share row, just without a name.
        Map<Long, String> map = externalEmployeeService.queryWithIds(sids, tenantKey);

        String[] strings = sids.split(",");
        for(int i= 0;i<strings.length;i++){
            String employeeId = strings[i];
            ExternalShareEmployee shareEmployee = new ExternalShareEmployee();
            shareEmployee.setId(IdGenerator.generate());
            shareEmployee.setTargetId(targetId);
            shareEmployee.setModule(module);
            // Every piece must parse as a long. For "4,,9" the empty piece makes Long.valueOf
            // throw, and since the batch save comes after the loop, nothing is saved.
            shareEmployee.setExternalEmployeeId(Long.valueOf(employeeId));
            shareEmployee.setTenantKey(tenantKey);
            if(StringUtils.isNotBlank(map.get(Long.valueOf(employeeId)))){
                shareEmployee.setName(map.get(Long.valueOf(employeeId)));
            }

            shares.add(shareEmployee);
        }

        if(CollectionUtils.isNotEmpty(shares)){
            externalShareDao.batchSaveShareEmployees(shares);
        }

        return shares;
    }


    @Override
    public void delBatch(HrmQueryParam param) {
        if(param == null) return;
        String removeIds = param.getRemoveIds();

        if(StringUtils.isNotBlank(removeIds)){
            String[] ids = null;
            // An id string without commas becomes a one-element array, the same result split would
            // give. A value like "12,13" yields delete ids [12, 13].
            if(removeIds.contains(",")){
                ids = removeIds.split(",");
            }else{
                ids = new String[1];
                ids[0] = removeIds;
            }

            if(null != ids && ids.length > 0){
                List<Long> delIds = Lists.newArrayList();
                for(String id : ids){
                    delIds.add(Long.valueOf(id));
                }

                if(CollectionUtils.isNotEmpty(delIds)){
                    // Deletion here goes by the given ids and the current user's tenant, not by
                    // target or module.
                    externalShareDao.delBatch(delIds,param.getCurrentUser().getTenantKey());
                }

            }
        }
    }


    @Override
    public Boolean hasExternalSharePermission(Long externalEmployeeId, Long targetId, EntityType module) {
        if(externalEmployeeId == null || targetId == null || module == null) return false;
        // True when the DAO returns at least one share row for this external employee, target and
        // module. No tenant is passed to the query.
        List<ExternalShareEmployee> shareEmployees = externalShareDao.queryExternalSharePermission(externalEmployeeId,targetId,module);
        if(CollectionUtils.isNotEmpty(shareEmployees)){
            return true;
        }

        return false;
    }

    @Override
    public List<ExternalShareEmployee> editUser(HrmQueryParam param) {
        if (param == null) return null;
        Long targetId = param.getTargetId();
        EntityType module = param.getModule();
        String sids = param.getSids();
        String tenantKey = param.getCurrentUser().getTenantKey();

        if(targetId == null || module == null) return null;
        // A blank sids clears the target. Every share for target, module and tenant is deleted,
        // and null is returned instead of an empty list.
        if(StringUtils.isBlank(sids)){
            List<ExternalShareEmployee> list = externalShareDao.queryExternalShareEmployee(targetId,module,tenantKey);
            if(CollectionUtils.isNotEmpty(list)){
                for(ExternalShareEmployee employee : list){
                }
            }
            externalShareDao.deleteByTargetId(targetId,module,tenantKey);

            return null;
        }

        List<ExternalShareEmployee> shares = Lists.newArrayList();
        Map<Long, String> map = externalEmployeeService.queryWithIds(sids, tenantKey);

        String[] strings = sids.split(",");
        for(int i= 0; i < strings.length;i++){
            String employeeId = strings[i];
            ExternalShareEmployee shareEmployee = new ExternalShareEmployee();
            shareEmployee.setId(IdGenerator.generate());
            shareEmployee.setTargetId(targetId);
            shareEmployee.setModule(module);
            shareEmployee.setExternalEmployeeId(Long.valueOf(employeeId));
            shareEmployee.setTenantKey(tenantKey);
            if(StringUtils.isNotBlank(map.get(Long.valueOf(employeeId)))){
                shareEmployee.setName(map.get(Long.valueOf(employeeId)));
            }
            shares.add(shareEmployee);
        }

        List<ExternalShareEmployee> list = externalShareDao.queryExternalShareEmployee(targetId,module,tenantKey);
        if(CollectionUtils.isNotEmpty(list)){
            for(ExternalShareEmployee employee : list){
            }
        }

        // All existing shares of the target are removed before the new rows are saved, so the
        // result replaces the list. Ids that were present before get new row ids.
        externalShareDao.deleteByTargetId(targetId,module,tenantKey);
        if(CollectionUtils.isNotEmpty(shares)){
            externalShareDao.batchSaveShareEmployees(shares);
        }
        return shares;
    }
}
