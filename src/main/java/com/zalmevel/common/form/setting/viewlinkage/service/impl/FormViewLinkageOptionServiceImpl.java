/*
 * Stores the option rows hung under view linkage details, addressed by the owning detail's id as
 * entity id, with each DAO call scoped to a tenant key. Saving hands the options to
 * FormListTool.saveOrUpdateBatch with an insert callback that assigns generated ids and an update
 * callback. Reading and deleting take lists of entity ids; reading returns null and deleting does
 * nothing when that list is null or empty.
 */
package com.zalmevel.common.form.setting.viewlinkage.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageOption;
import com.zalmevel.common.form.setting.viewlinkage.dao.FormViewLinkageOptionDao;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageOptionService;
import com.zalmevel.common.form.util.handler.HandlerVoid;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>@description : 视图可联动字段选项 service impl</p >
 *
 */
@Service
public class FormViewLinkageOptionServiceImpl implements FormViewLinkageOptionService {

    /**
     * 视图可联动字段选项dao
     */
    @Autowired
    private FormViewLinkageOptionDao formViewLinkageOptionDao;

    @Override
    public List<FormViewLinkageOption> listOptionByEntityId(List<Long> entityIds, String tenantKey) {
        // Null or empty ids return null, not an empty list.
        if (CollectionUtils.isNotEmpty(entityIds)) {
            return FormListTool.listPartitionToEntity(entityIds, ids -> this.formViewLinkageOptionDao.listOptionByEntityId(ids, tenantKey));
        }
        return null;
    }

    @Override
    public void saveOptions(List<FormViewLinkageOption> options, SimpleEmployee loginEmployee) {
        // The tenant key sent to the DAO comes from the login employee, not from each option's own
        // tenant key field.
        String tenantKey = loginEmployee.getTenantKey();
        FormListTool.saveOrUpdateBatch(options,
                IdEntity::getId,
                ids -> FormListTool.listObjToList(ids, i -> i),
                list -> {
                    // Options given to the insert callback receive ids from IdGenerator before
                    // insertion, replacing any id they carried.
                    FormListTool.listForEach(list, (HandlerVoid<FormViewLinkageOption>) entity -> entity.setId(IdGenerator.generate()));
                    this.formViewLinkageOptionDao.insertOptions(list, tenantKey);
                },
                list -> this.formViewLinkageOptionDao.updateOptions(list, tenantKey));
    }

    @Override
    public void deleteByEntityIds(List<Long> entityIds, String tenantKey) {
        // Null or empty input is a no-op; otherwise deletion runs over groups of 20 entity ids.
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(entityIds)) {
            FormListTool.listPartitionByBatch(entityIds, ids -> this.formViewLinkageOptionDao.deleteByEntityIds(ids, tenantKey), 20);
        }
    }
}
