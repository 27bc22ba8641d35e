/*
 * Reclaims each tenant's physical form tables into a shared table and records how each attempt
 * ended. recyclingTable(module) loads one page of tenants and hands them to
 * recyclingTableByTenantList. That method first inserts recycling records for the tenants'
 * physical forms. It then works tenant by tenant: it reclaims the records returned by
 * listNoRecordByFormList and marks the tenant done. recyclingTableByPage does the same per-record
 * work for one page of records picked by a query parameter. Every record passes through
 * recyclingForm, which asks the module's FormRecyclingBaseService for approval, copies the data
 * when allowed, and sets a status and message on the record before it is written back in batches
 * of 100.
 */
package com.zalmevel.common.form.recycling.service.impl;

import com.google.common.collect.Lists;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.physical.PhysicalTableChangeParam;
import com.zalmevel.common.form.physical.service.FormTableAdvanceService;
import com.zalmevel.common.form.recycling.bean.FormRecyclingRecord;
import com.zalmevel.common.form.recycling.bean.FormRecyclingTenant;
import com.zalmevel.common.form.recycling.param.FormRecyclingNotifyParam;
import com.zalmevel.common.form.recycling.param.FormRecyclingRecordParam;
import com.zalmevel.common.form.recycling.result.FormRecyclingNotifyResult;
import com.zalmevel.common.form.recycling.service.FormRecyclingRecordService;
import com.zalmevel.common.form.recycling.service.FormRecyclingService;
import com.zalmevel.common.form.recycling.service.FormRecyclingTenantService;
import com.zalmevel.common.form.recycling.service.base.FormRecyclingBaseService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FormRecyclingServiceImpl implements FormRecyclingService {

    private static final Logger log = LoggerFactory.getLogger(FormRecyclingServiceImpl.class);
    @Resource
    private FormRecyclingTenantService formRecyclingTenantService;
    @Resource
    private FormRecyclingRecordService formRecyclingRecordService;
    @Resource
    private FormTableAdvanceService advanceService;


    /**
     * Fetches a single page, page 1 with size 500, so at most 500 tenants are handled per call.
     */
    @Override
    public void recyclingTable(String module) {
        // 1 分页获取租户
        Page<FormRecyclingTenant> page = new Page<>(1, 500);
        SimpleEmployee employee = new SimpleEmployee();
        // This one employee context, with id 1, is used for the tenant query and for every record
        // and tenant service call in recyclingTableByTenantList.
        employee.setTenantKey("all_teams");
        employee.setId(1L);
        Page<FormRecyclingTenant> formRecyclingTenantPage = formRecyclingTenantService.pageRecyclingTenant(page, employee);
        List<FormRecyclingTenant> result = formRecyclingTenantPage.getResult();
        this.recyclingTableByTenantList(module, result, employee);
    }

    @Override
    public void recyclingTable(String module, List<FormRecyclingTenant> result, SimpleEmployee employee) {

    }

    /**
     * Returns a map from tenant key to a summary string. On bad input it returns only an
     * "errorMsg" entry. The tenant list is checked before the module, so an empty list with an
     * empty module reports "tenantList is null".
     */
    @Override
    public Map<String, Object> recyclingTableByTenantList(String module, List<FormRecyclingTenant> tenantList, SimpleEmployee employee) {
        Map<String, Object> resultMap = new HashMap<>();
        if (CollectionUtils.isEmpty(tenantList)) {
            resultMap.put("errorMsg", "tenantList is null");
            return resultMap;
        }
        if (StringUtils.isEmpty(module)) {
            resultMap.put("errorMsg", "module is null");
            return resultMap;
        }
        // First pass: tenant keys go in groups of 100 and the forms of each group are inserted as
        // records in chunks of 100; for example, 250 tenants give groups of 100, 100 and 50.
        List<List<FormRecyclingTenant>> tenantPartition = Lists.partition(tenantList, 100);
        for (List<FormRecyclingTenant> partition : tenantPartition) {
            List<String> tenantKeyList = partition.stream().map(FormRecyclingTenant::getRecyclingTenantKey).collect(Collectors.toList());
            List<Form> formList = formRecyclingTenantService.listPhysicalFormByTenantKeyList(tenantKeyList, employee);
            if (CollectionUtils.isNotEmpty(formList)) {
                List<List<Form>> formPartition = Lists.partition(formList, 100);
                for (List<Form> f : formPartition) {
                    formRecyclingRecordService.batchInsert(f, employee);
                }
            }
        }
        // Second pass: forms are listed again, one tenant at a time. Each tenant is set to status
        // 1 after its loop body, even when it has no forms or some of its records ended with
        // status 2 or 3.
        for (FormRecyclingTenant tenant : tenantList) {
            // 2 根据租户key 获取公共表表单列表
            List<String> tenantKeyList = new ArrayList<>();
            tenantKeyList.add(tenant.getRecyclingTenantKey());
            List<Form> formList = formRecyclingTenantService.listPhysicalFormByTenantKeyList(tenantKeyList, employee);
            // 3 获取状态为 未开始的表单
            if (CollectionUtils.isNotEmpty(formList)) {
                // Lists.partition of an empty record list yields no chunks, so batchUpdate is not
                // called for that tenant.
                List<FormRecyclingRecord> recordList = formRecyclingRecordService.listNoRecordByFormList(formList, employee);
                // 回收 公共表
                List<List<FormRecyclingRecord>> recordPartitionList = Lists.partition(recordList, 100);
                for (List<FormRecyclingRecord> list : recordPartitionList) {
                    List<FormRecyclingRecord> updateRecyclingRecordList = new ArrayList<>();
                    for (FormRecyclingRecord formRecyclingRecord : list) {
                        updateRecyclingRecordList.add(this.recyclingForm(formRecyclingRecord, module));
                    }
                    formRecyclingRecordService.batchUpdate(updateRecyclingRecordList, employee);
                }
                // The reported size counts the tenant's forms, not the records that were
                // reclaimed.
                resultMap.put(tenant.getRecyclingTenantKey(), "success  formSize: " + formList.size());
            } else {
                resultMap.put(tenant.getRecyclingTenantKey(), "success  formSize:0 ");
            }
            // 4 修改租户状态为成功
            formRecyclingTenantService.batchUpdateRecyclingTenantStatus(tenantKeyList, 1, employee);
        }
        return resultMap;
    }

    @Override
    public void recyclingTable(String module, Page<FormRecyclingRecord> page, FormRecyclingRecordParam param, SimpleEmployee employee) {

    }

    /**
     * Returns "recordList" with the number of records on the fetched page (0 when the page is
     * empty), or only "errorMsg" when module is empty.
     */
    @Override
    public Map<String, Object> recyclingTableByPage(String module, Page<FormRecyclingRecord> page, FormRecyclingRecordParam param, SimpleEmployee employee) {
        Map<String, Object> resultMap = new HashMap<>();
        if (StringUtils.isEmpty(module)) {
            resultMap.put("errorMsg", "module is null");
            return resultMap;
        }
        // The page is replaced by the one the record service returns, and its result list drives
        // the work below.
        page = formRecyclingRecordService.pageRecyclingRecord(page, param, employee);

        if (CollectionUtils.isNotEmpty(page.getResult())) {

            List<FormRecyclingRecord> recordList = page.getResult();
            resultMap.put("recordList", recordList.size());
            List<List<FormRecyclingRecord>> recordPartitionList = Lists.partition(recordList, 100);
            for (List<FormRecyclingRecord> list : recordPartitionList) {
                List<FormRecyclingRecord> updateRecyclingRecordList = new ArrayList<>();
                for (FormRecyclingRecord formRecyclingRecord : list) {
                    updateRecyclingRecordList.add(this.recyclingForm(formRecyclingRecord, module));
                }
                formRecyclingRecordService.batchUpdate(updateRecyclingRecordList, employee);
            }
        } else {
            resultMap.put("recordList", 0);
        }

        return resultMap;
    }


    /**
     * Mutates the record in place and returns it. Status 1 means reclaimed, 2 means the module's
     * check refused it and stores checkMsg, and 3 means an exception was caught and stores its
     * message. The calls run as an employee bearing the record's tenant key and id 1.
     */
    private FormRecyclingRecord recyclingForm(FormRecyclingRecord formRecyclingRecord, String module) {
        String recyclingResult = "";
        try {
            SimpleEmployee tenantEmployee = new SimpleEmployee();
            tenantEmployee.setTenantKey(formRecyclingRecord.getRecyclingTenantKey());
            tenantEmployee.setId(1L);
            // 检测有表有没有数据
            this.advanceService.hasDataByFormId(formRecyclingRecord.getFormId(), tenantEmployee);
            // 回收前通知业务方检测, 检测不通过则记录回收失败
            FormRecyclingNotifyResult formRecyclingNotifyResult = this.notifyBeforeTableReclamation(formRecyclingRecord.getFormId(), module, tenantEmployee);
            // 检测通过 将表数据保存到公共表
            if (formRecyclingNotifyResult.getCheckResult()) {
                PhysicalTableChangeParam changeParam = new PhysicalTableChangeParam();
                changeParam.setFormId(formRecyclingRecord.getFormId());
                changeParam.setHasDataChanged(false);
                this.advanceService.saveDataToShareTable(changeParam, tenantEmployee);
                // 回收后通知业务方
                this.notifyAfterTableReclamation(formRecyclingRecord.getFormId(), module, tenantEmployee);
                // Status 1 is set only after the after-notification returns. If
                // saveDataToShareTable or that notification throws, the record ends as status 3,
                // even when the copy had already returned.
                formRecyclingRecord.setRecyclingStatic(1);
            } else {
                formRecyclingRecord.setRecyclingStatic(2);
                recyclingResult = formRecyclingNotifyResult.getCheckMsg();
            }
        } catch (Exception e) {
            formRecyclingRecord.setRecyclingStatic(3);
            recyclingResult = e.getMessage();
            log.error("com.zalmevel.common.form.physical.recycling.impl.PhysicalTableRecyclingServiceImpl.recyclingForm:error:", e);
        }
        // A successful record keeps an empty message, so its result field is left untouched. A
        // null exception message also fails this check.
        if (StringUtils.isNotEmpty(recyclingResult)) {
            // Long messages keep their first 1000 characters; a 1500-character message stores
            // characters 0 to 999.
            if (recyclingResult.length() > 1000) {
                formRecyclingRecord.setRecyclingResult(recyclingResult.substring(0, 1000));
            } else {
                formRecyclingRecord.setRecyclingResult(recyclingResult);
            }

        }
        return formRecyclingRecord;
    }


    /**
     * Sends a param holding only the form id to the FormRecyclingBaseService that getRealService
     * gives for the module. Its check result decides between status 1 and status 2.
     */
    private FormRecyclingNotifyResult notifyBeforeTableReclamation(Long formId, String module, SimpleEmployee employee) {
        return this.getRealService(module, "FormRecyclingBaseService", FormRecyclingBaseService.class)
            .notifyBeforeTableReclamation(FormRecyclingNotifyParam.builder().formId(formId).build(), employee);
    }

    /**
     * Called only after the shared-table copy succeeds, with the same form id and tenant employee.
     */
    private void notifyAfterTableReclamation(Long formId, String module, SimpleEmployee employee) {
        this.getRealService(module, "FormRecyclingBaseService", FormRecyclingBaseService.class)
            .notifyAfterTableReclamation(FormRecyclingNotifyParam.builder().formId(formId).build(), employee);
    }

}
