/*
 * Reads and writes view linkage details together with the option rows attached to each one, and
 * delegates option storage to FormViewLinkageOptionService. Reads fetch details by linkage id,
 * then fetch all their options in one call and hang each option on the detail whose id equals the
 * option's entity id. Writes stamp each option with its detail's id, tenant key and audit fields
 * and save details and options within one transactional method. Deletes remove options before the
 * details they belong to, working through parent ids twenty at a time.
 */
package com.zalmevel.common.form.setting.viewlinkage.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageDetail;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageOption;
import com.zalmevel.common.form.setting.viewlinkage.dao.FormViewLinkageDetailDao;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageDetailService;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageOptionService;
import com.zalmevel.common.form.util.handler.HandlerVoid;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>@description : 视图可联动字段 service impl</p >
 **/

@AopClass
@Service
public class FormViewLinkageDetailServiceImpl implements FormViewLinkageDetailService {

    /**
     * 视图可联动字段dao
     */
    @Autowired
    private FormViewLinkageDetailDao formViewLinkageDetailDao;

    /**
     * 视图可联动字段选项 service
     */
    @Autowired
    private FormViewLinkageOptionService formViewLinkageOptionService;

    @Override
    public FormViewLinkageDetail queryListByFormId(Long formId, SimpleEmployee loginEmployee) {
        return null;
    }

    @Transactional
    @Override
    public int batchInsert(List<FormViewLinkageDetail> formLinkageDetails, SimpleEmployee loginEmployee) {
        return 0;
    }

    @Override
    public List<FormViewLinkageDetail> queryByPIdAndFormId(Long pid, Long formId, String tenantKey) {
        return null;
    }

    @Override
    public List<FormViewLinkageDetail> queryByIdAndFormId(Long id, Long formId, String tenantKey) {
        // The formId argument is not used: the single id is looked up as a linkage id, so the
        // result matches listDetailByLinkageIds called with a one-element list.
        return this.listDetailByLinkageIds(Collections.singletonList(id), tenantKey);
    }

    @Override
    public List<FormViewLinkageDetail> listDetailByLinkageIds(List<Long> linkageIds, String tenantKey) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null.
        if (CollectionUtils.isNotEmpty(linkageIds)) {
            // The id list goes through FormListTool.listPartitionToEntity, whose callback runs the
            // tenant-scoped DAO query for each id group it receives.
            List<FormViewLinkageDetail> list = FormListTool.listPartitionToEntity(linkageIds, ids -> this.formViewLinkageDetailDao.listDetailByLinkageIds(ids, tenantKey));
            if (CollectionUtils.isNotEmpty(list)) {
                // 查询所有下级子项字段选项
                List<Long> detailIds = FormListTool.listObjToList(list, FormViewLinkageDetail::getId);
                // Options for all returned details are fetched in one service call, matched by
                // detail id as the option's entity id.
                List<FormViewLinkageOption> optionList = this.formViewLinkageOptionService.listOptionByEntityId(detailIds, tenantKey);
                if (CollectionUtils.isNotEmpty(optionList)) {
                    //子项字段选项结果上挂
                    FormListTool.buildListAppendObjs(list, optionList, FormViewLinkageDetail::getId, FormViewLinkageOption::getEntityId,
                            detail -> {
                                // The option list is created only while a detail's list is still
                                // null, so matched options are appended to a real list instead of
                                // hitting null.
                                if (detail.getDetailOptions() == null) {
                                    detail.setDetailOptions(new ArrayList<>());
                                }
                                return detail.getDetailOptions();
                            });
                }
            }
            // An empty DAO result is returned as is, and no option lookup is made.
            return list;
        }
        return null;
    }

    @Transactional
    @Override
    public int insertBatch(List<FormViewLinkageDetail> detailList) {
        // Inserts the detail rows only and returns the DAO's count; options are not written here.
        return this.formViewLinkageDetailDao.insertBatch(detailList);
    }

    @Transactional
    @Override
    public int addDetails(List<FormViewLinkageDetail> detailList, SimpleEmployee loginEmployee) {
        // Null or empty input writes nothing and returns 0.
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(detailList)) {
            // Detail ids must already be set, because each option's entity id is copied from its
            // detail and no id is generated here; loginEmployee must be non-null, since its id
            // becomes the creator.
            List<FormViewLinkageOption> flatOptions = FormListTool.listObjToListNest(detailList, detail -> {
                FormListTool.listForEach(detail.getDetailOptions(), (HandlerVoid<FormViewLinkageOption>) option -> {
                    option.setEntityId(detail.getId());
                    option.setTenantKey(detail.getTenantKey());
                    option.setCreateTime(detail.getCreateTime());
                    option.setUpdateTime(detail.getUpdateTime());
                    option.setCreator(loginEmployee.getId());
                    option.setDeleteType(0);
                });
                return detail.getDetailOptions();
            });
            // Options are saved before the details are inserted, both inside the same transaction,
            // and the returned count covers only inserted details.
            this.formViewLinkageOptionService.saveOptions(flatOptions, loginEmployee);
            return insertBatch(detailList);
        }
        return 0;
    }

    @Transactional
    @Override
    public int saveDetails(List<FormViewLinkageDetail> detailList, SimpleEmployee loginEmployee) {
        // The id mapper turns null ids and ids of 999 or less into null and keeps the rest, so 12
        // becomes null while 1000 stays. Details handed to the insert callback get fresh ids from
        // IdGenerator before insertion; the others go to updateBatch.
        FormListTool.saveOrUpdateBatch(detailList,
                FormViewLinkageDetail::getId,
                ids -> FormListTool.listObjToList(ids, i -> i != null && (Long) i > 999 ? i : null),
                list -> {
                    FormListTool.listForEach(list, (HandlerVoid<FormViewLinkageDetail>) entity -> entity.setId(IdGenerator.generate()));
                    this.formViewLinkageDetailDao.insertBatch(list);
                },
                this.formViewLinkageDetailDao::updateBatch);
        // This step runs after the detail save so that new details already carry their generated
        // ids when those ids are copied into the options' entity id.
        List<FormViewLinkageOption> flatOptions = FormListTool.listObjToListNest(detailList, detail -> {
            FormListTool.listForEach(detail.getDetailOptions(), (HandlerVoid<FormViewLinkageOption>) option -> {
                option.setEntityId(detail.getId());
                option.setTenantKey(detail.getTenantKey());
                option.setUpdateTime(detail.getUpdateTime());
                option.setCreator(loginEmployee.getId());
                option.setDeleteType(0);
            });
            return detail.getDetailOptions();
        });
        // Options are saved through the option service; the method returns 1 however many rows
        // changed.
        this.formViewLinkageOptionService.saveOptions(flatOptions, loginEmployee);
        return 1;
    }

    @Transactional
    @Override
    public int deleteByPids(List<Long> pids, String tenantKey) {
        // Parent ids are handled in groups of 20. For each group, the child detail ids are read
        // first, their options are deleted, and only then are the details deleted, since the
        // detail ids are found through the rows this step removes.
        FormListTool.listPartitionByBatch(pids, ids -> {
            List<Long> idList = this.formViewLinkageDetailDao.listIdByPids(ids, tenantKey);
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(idList)) {
                this.formViewLinkageOptionService.deleteByEntityIds(idList, tenantKey);
            }
            this.formViewLinkageDetailDao.deleteByPids(ids, tenantKey);
        }, 20);
        // Returns 0 whatever was deleted.
        return 0;
    }
}
