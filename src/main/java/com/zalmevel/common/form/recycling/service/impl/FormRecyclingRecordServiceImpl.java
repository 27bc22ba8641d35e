/*
 * Keeps recycling signature records in step with a list of forms. batchInsert first finds which
 * form IDs already have a record, then inserts a new record with status 0 only for the others. The
 * remaining methods pass queries, updates and counts straight on to FormRecyclingRecordDao. Long
 * lists go to the listPartitions helpers from the base interface, together with a lambda that runs
 * the DAO call on each list it is given.
 */
package com.zalmevel.common.form.recycling.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.recycling.bean.FormRecyclingRecord;
import com.zalmevel.common.form.recycling.dao.FormRecyclingRecordDao;
import com.zalmevel.common.form.recycling.param.FormRecyclingRecordParam;
import com.zalmevel.common.form.recycling.service.FormRecyclingRecordService;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 签名记录
 */
@Service
public class FormRecyclingRecordServiceImpl implements FormRecyclingRecordService {

    @Resource
    private FormRecyclingRecordDao formRecyclingRecordDao;

    /**
     * 批量保存
     *
     * @param formList formlist
     * @param employee 用户对象
     */
    @Override
    @Transactional
    public void batchInsert(List<Form> formList, SimpleEmployee employee) {
        // A null or empty list returns before any query or insert runs.
        if (CollectionUtils.isEmpty(formList)) {
            return;
        }

        List<Long> formIdList = formList.stream().map(IdEntity::getId).collect(Collectors.toList());
        // Starts empty rather than null, so the contains check below still works when no records
        // exist yet.
        Set<Long> recordFormIdListSet = new HashSet<>();
        // 查询formId是否存在
        List<FormRecyclingRecord> formRecyclingRecordList = listPartitions(formIdList, keyList -> formRecyclingRecordDao.listByFormIdList(keyList, employee));

        // For example, with form IDs 1, 2 and 3 where only 2 already has a record, the set becomes
        // {2} and records are built for 1 and 3.
        if (CollectionUtils.isNotEmpty(formRecyclingRecordList)) {
            recordFormIdListSet = formRecyclingRecordList.stream().map(FormRecyclingRecord::getFormId).collect(Collectors.toSet());
        }

        List<FormRecyclingRecord> recordList = new ArrayList<>();

        for (Form form : formList) {
            if (recordFormIdListSet.contains(form.getId())) {
                continue;
            }
            // Each new record gets a fresh generated ID, converted with Long.valueOf, plus the
            // form's ID and tenant key, and starts with recyclingStatic 0.
            recordList.add(
                    FormRecyclingRecord
                            .builder()
                            .id(Long.valueOf(IdGenerator.generate()))
                            .formId(form.getId())
                            .recyclingTenantKey(form.getTenantKey())
                            .recyclingStatic(0)
                            .build()
            );
        }

        if (CollectionUtils.isNotEmpty(recordList)) {
            // Because batchInsert is @Transactional, a failure on a later list rolls back rows
            // already inserted by earlier lists, as Spring's defaults do for runtime exceptions.
            listPartitionsVoid(recordList, tempList -> {
                formRecyclingRecordDao.batchInsert(tempList, employee);
                // The lambda must return a value, so it returns null and the result is ignored.
                return null;
            });
        }
    }

    /**
     * 通过table列表查询没有签名成功记录的表
     *
     * @param formList table列表
     * @param employee 用户信息
     * @return {@link List}<{@link FormRecyclingRecord}>
     */
    @Override
    public List<FormRecyclingRecord> listNoRecordByFormList(List<Form> formList,
                                                            SimpleEmployee employee) {
        // A new empty list is returned, so callers never receive null for empty input.
        if (CollectionUtils.isEmpty(formList)) {
            return new ArrayList<>();
        }

        List<Long> formIdList = formList.stream().map(IdEntity::getId).collect(Collectors.toList());

        // Only the form IDs reach the DAO, and the records from every list the helper passes are
        // returned together.
        return listPartitions(formIdList, keyList -> formRecyclingRecordDao.listNoRecordByFormList(keyList, employee));
    }

    /**
     * 分页获取回收签名记录
     *
     * @param page     页面
     * @param param    参数
     * @param employee 用户信息
     * @return {@link Page}<{@link FormRecyclingRecord}>
     */
    @Override
    public Page<FormRecyclingRecord> pageRecyclingRecord(Page<FormRecyclingRecord> page,
                                                 FormRecyclingRecordParam param,
                                                 SimpleEmployee employee) {
        // The list the DAO returns is not kept, so the caller gets back the same Page instance it
        // passed in.
        formRecyclingRecordDao.pageRecyclingRecord(page, param, employee);
        return page;
    }

    /**
     * 批量更新
     *
     * @param list     列表
     * @param employee 用户信息
     */
    @Override
    public void batchUpdate(List<FormRecyclingRecord> list, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // listPartitions is used only to run the update on each list, and its collected result is
        // dropped.
        listPartitions(list, keyList -> {
            formRecyclingRecordDao.batchUpdate(keyList, employee);
            return null;
        });
    }

    /**
     * 统计签名记录
     *
     * @param status   状态
     * @param employee 用户信息
     * @return {@link Integer}
     */
    @Override
    public Integer countRecord(Integer status,
                               SimpleEmployee employee) {
        // A null status is passed through unchanged, and how it filters is up to the mapper query.
        return formRecyclingRecordDao.countRecord(status,employee);
    }
}
