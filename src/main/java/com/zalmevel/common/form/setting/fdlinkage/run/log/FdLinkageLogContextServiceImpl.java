/*
 * Stores, queries and purges run logs of form field linkages through MyBatis-Plus. saveLogContext
 * gives a log, its linkage details and their source details new ids, saves all details in one
 * batch, then the log row, then the whole log as a text record. Counting and paging share one
 * filter built from the request, tenant and active rows, and paged rows get their creators filled
 * in from the employee service. getFullLogContext rebuilds a complete log from its stored JSON
 * text. clearLogs repeatedly takes the oldest matching active logs, marks their log, detail and
 * text rows as deleted, and removes their linked files in groups of 200.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.log;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.base.FormBaseEntity;
import com.zalmevel.common.form.base.FormBaseMainEntity;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContext;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextDetail;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextText;
import com.zalmevel.common.form.setting.fdlinkage.mapper.run.log.FdLinkageLogContextMapper;
import com.zalmevel.common.form.setting.fdlinkage.param.FdLinkageLogParam;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.handler.HandlerCompare;
import com.zalmevel.common.form.util.handler.HandlerVoid;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.file.ud.api.WeaDeleteFileService;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@Service
public class FdLinkageLogContextServiceImpl extends ServiceImpl<FdLinkageLogContextMapper, FdLinkageLogContext> implements
        FdLinkageLogContextService {

    /**
     * Shared by every method here to log failures that are caught and not rethrown.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FdLinkageLogContextServiceImpl.class);
    @Resource
    private IdGenerator<Long> idGenerator;
    @Resource
    private FdLinkageLogContextTextService logContextTextService;
    @Resource
    private FdLinkageLogContextDetailService logContextDetailService;
    @Resource
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Resource
    private WeaDeleteFileService weaDeleteFileService;

    /**
     * Limits for clearLogs, read from configuration with the defaults shown; clearLogs also
     * applies the same defaults itself if a value comes through as null.
     */
    @Value("${weaver.form.linkage.auto.clear.maxHours:1}")
    private Integer clearMaxHours;
    @Value("${weaver.form.linkage.auto.clear.total:500000}")
    private Integer clearTotal;
    @Value("${weaver.form.linkage.auto.clear.pageSize:200}")
    private Integer clearPageSize;
    @Value("${weaver.form.linkage.auto.clear.defDays:30}")
    private Long clearDefDays;
    @Value("${weaver.form.linkage.auto.clear.sleep:0}")
    private Long clearSleep;

    @Override
    public void saveLogContext(FdLinkageLogContext logContext, SimpleEmployee employee) {
        if (Objects.nonNull(logContext)) {
            logContext.setCreator(employee.getId());
            logContext.setTenantKey(employee.getTenantKey());
            this.saveLogContext(logContext);
        }
    }

    @Override
    public void saveLogContext(FdLinkageLogContext logContext) {
        if (Objects.nonNull(logContext)) {
            try {
                final Date currentDate = logContext.getCreateTime();
                final String tenantKey = logContext.getTenantKey();
                // The log id is assigned first because each top-level detail stores it as its
                // entityId.
                logContext.setId(idGenerator.generate());
                logContext.setUpdateTime(currentDate);
                // Details are two levels deep and are flattened into one list: each run-linkage
                // entry points to the log, and each of its run-source entries points to that
                // entry's id, so one log with two linkages having three sources each saves eight
                // detail rows.
                if (CollectionUtils.isNotEmpty(logContext.getRunLinkageList())) {
                    List<FdLinkageLogContextDetail> detailList = new ArrayList<>();
                    for (FdLinkageLogContextDetail logContextDetail : logContext.getRunLinkageList()) {
                        logContextDetail.setCreator(logContext.getCreator());
                        logContextDetail.setEntityId(logContext.getId());
                        logContextDetail.setId(idGenerator.generate());
                        logContextDetail.setCreateTime(currentDate);
                        logContextDetail.setUpdateTime(currentDate);
                        logContextDetail.setTenantKey(tenantKey);
                        detailList.add(logContextDetail);
                        if (CollectionUtils.isNotEmpty(logContextDetail.getRunSourceList())) {
                            for (FdLinkageLogContextDetail detail : logContextDetail.getRunSourceList()) {
                                detail.setEntityId(logContextDetail.getId());
                                detail.setCreator(logContext.getCreator());
                                detail.setId(idGenerator.generate());
                                detail.setCreateTime(currentDate);
                                detail.setUpdateTime(currentDate);
                                detail.setTenantKey(tenantKey);
                                detailList.add(detail);
                            }
                        }
                    }
                    // All details of this log, from both levels, are written in a single batch
                    // call.
                    logContextDetailService.saveBatch(detailList);
                }
                this.save(logContext);
                // The full log object, details included, is passed as the text payload; the file
                // name joins the form id and the creation time in epoch milliseconds.
                logContextTextService.saveText(new FdLinkageLogContextText.Builder()
                        .id(idGenerator.generate())
                        .entityId(logContext.getId())
                        .createTime(currentDate)
                        .updateTime(currentDate)
                        .textObj(logContext)
                        .fileName(String.format("form_linkage_log_%s_%s", logContext.getFormId(), currentDate.getTime()))
                        .sourceModule(logContext.getSourceModule())
                        .formId(logContext.getFormId())
                        .build(), logContext.getCreator(), tenantKey);

            } catch (Exception e) {
                logger.error("FdLinkageLogContextService.saveLogContext THREAD:{}, ERROR:{}", Thread.currentThread().getName(), e.getMessage(), e);
            }
        }
    }

    @Override
    public int countLogContext(FdLinkageLogParam param, SimpleEmployee employee) {
        if (Objects.nonNull(param) && Objects.nonNull(param.getFormId())) {
            LambdaQueryWrapper<FdLinkageLogContext> queryWrapper = getQueryWrapper(param, employee);
            return (int) this.count(queryWrapper);
        }
        return 0;
    }

    @Override
    public Page<FdLinkageLogContext> pageLogContext(FdLinkageLogParam param, Page<FdLinkageLogContext> page, SimpleEmployee employee) {
        if (Objects.nonNull(param) && Objects.nonNull(param.getFormId())) {
            LambdaQueryWrapper<FdLinkageLogContext> queryWrapper = getQueryWrapper(param, employee);
            queryWrapper.select(
                    FdLinkageLogContext::getId,
                    FdLinkageLogContext::getCostTime,
                    FdLinkageLogContext::getCreator,
                    FdLinkageLogContext::getCreateTime,
                    FdLinkageLogContext::getSourceModule,
                    FdLinkageLogContext::getStateTypeEnum
            );
            queryWrapper.orderByDesc(FdLinkageLogContext::getCreateTime);
            // Skips the total-count query, so the page total is not filled by this call.
            page.setSearchCount(false);
            this.page(page, queryWrapper);
            if (CollectionUtils.isNotEmpty(page.getRecords())) {
                // Creators of the fetched rows are looked up in one call, then each employee is
                // matched to the rows whose creator equals its id and attached as the operator.
                List<Long> creatorIdList = FormListTool.listObjToList(page.getRecords(), FdLinkageLogContext::getCreator);
                List<SimpleEmployee> hrmEmployees = hrmCommonEmployeeService.getEmployeeByIds(creatorIdList, employee.getTenantKey());
                if (CollectionUtils.isNotEmpty(hrmEmployees)) {
                    FormListTool.buildListAppendObj(hrmEmployees, page.getRecords(), IdEntity::getId, FdLinkageLogContext::getCreator,
                            (hrmEmployee, logContext) -> {
                                logContext.setOperatorEmp(FormUser.createFormUser(hrmEmployee.getId(), hrmEmployee.getTenantKey(), hrmEmployee.getUsername()));
                            });
                }
            }
            return page;
        }
        return page;
    }

    /**
     * Limits rows to the requested form, the caller's tenant and deleteType 0; each optional
     * filter below is added only when its value is present, and both date and cost bounds are
     * inclusive.
     */
    private LambdaQueryWrapper<FdLinkageLogContext> getQueryWrapper(FdLinkageLogParam param, SimpleEmployee employee) {
        LambdaQueryWrapper<FdLinkageLogContext> queryWrapper = new QueryWrapper<FdLinkageLogContext>().lambda()
                .eq(FormBaseMainEntity::getFormId, param.getFormId())
                .eq(FdLinkageLogContext::getTenantKey, employee.getTenantKey())
                .eq(FdLinkageLogContext::getDeleteType, 0);
        if (CollectionUtils.isNotEmpty(param.getOperatorIdList())) {
            queryWrapper.in(FdLinkageLogContext::getCreator, param.getOperatorIdList());
        }
        if (CollectionUtils.isNotEmpty(param.getLinkageIdList())) {
            // Matches logs that have a detail row targeting any listed linkage; each id is trimmed
            // and parsed as a long before joining, so " 12" becomes "12" and a non-numeric entry
            // throws NumberFormatException.
            queryWrapper.inSql(IdEntity::getId, String.format("select entity_id from fd_linkage_log_context_detail where target_id in (%s)", FormUtils.listJoinString(param.getLinkageIdList(), ",", item -> String.valueOf(Long.parseLong(String.valueOf(item).trim())))));
        }
        if (Objects.nonNull(param.getStartDate())) {
            queryWrapper.ge(FdLinkageLogContext::getCreateTime, param.getStartDate());
        }
        if (Objects.nonNull(param.getEndDate())) {
            queryWrapper.le(FdLinkageLogContext::getCreateTime, param.getEndDate());
        }
        if (Objects.nonNull(param.getMinCostTime())){
            queryWrapper.ge(FdLinkageLogContext::getCostTime, param.getMinCostTime());
        }
        if (Objects.nonNull(param.getMaxCostTime())){
            queryWrapper.le(FdLinkageLogContext::getCostTime, param.getMaxCostTime());
        }
        return queryWrapper;
    }

    @Override
    public Page<FdLinkageLogContext> pageFullLogContext(FdLinkageLogParam param, Page<FdLinkageLogContext> page, SimpleEmployee employee) {
        return page;
    }

    @Override
    public FdLinkageLogContext getFullLogContext(FdLinkageLogParam param, SimpleEmployee employee) {
        if (Objects.nonNull(param) && Objects.nonNull(param.getId())) {
            FdLinkageLogContext logContext = this.getById(param.getId());
            if (Objects.nonNull(logContext)) {
                try {
                    // The text row is looked up by the log id within the caller's tenant; any
                    // exception from this lookup is caught by the outer handler below.
                    FdLinkageLogContextText contextText = logContextTextService.getByEntityId(logContext.getId(), employee.getTenantKey());
                    if (!Objects.nonNull(contextText.getLongText())) {
                        return null;
                    }
                    try {
                        // The stored long text is JSON of the whole log, so parsing it yields the
                        // details that the summary row lacks.
                        return JSON.parseObject(contextText.getLongText(), FdLinkageLogContext.class);
                    } catch (Exception e) {
                        logger.error("uncompress {}:", e.getMessage(), e);
                    }
                    return null;
                } catch (Exception e) {
                    logger.error("error {}", e.getMessage(), e);
                }
            }
        }
        return null;
    }

    @Override
    public void moveTextToFile() {
        try {
            logContextTextService.moveTextToFile();
        } catch (Exception e) {
            logger.error("error moveTextToFile {}", e.getMessage(), e);
        }
    }

    /**
     * NOT_SUPPORTED runs this without a transaction, so the batches are not held together in one
     * long-lived transaction.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void clearLogs(FdLinkageLogParam param, SimpleEmployee employee) {
        if (Objects.nonNull(param)) {
            // Selects only ids of active logs, oldest update first, so each batch takes the oldest
            // remaining rows.
            LambdaQueryWrapper<FdLinkageLogContext> queryWrapper = new QueryWrapper<FdLinkageLogContext>().lambda()
                    .select(IdEntity::getId)
                    .eq(FdLinkageLogContext::getDeleteType, 0).orderByAsc(FdLinkageLogContext::getUpdateTime);
            // Without an employee tenant the purge spans all tenants.
            if (Objects.nonNull(employee) && Objects.nonNull(employee.getTenantKey())) {
                queryWrapper.eq(FdLinkageLogContext::getTenantKey, employee.getTenantKey());
            }
            if (Objects.nonNull(param.getStartDate())) {
                queryWrapper.ge(FdLinkageLogContext::getUpdateTime, param.getStartDate());
            }
            if (Objects.nonNull(param.getEndDate())) {
                queryWrapper.le(FdLinkageLogContext::getUpdateTime, param.getEndDate());
            }
            // With neither bound given, the cutoff is local midnight of today minus clearDefDays,
            // 30 by default; it is also written back into param.
            if (Objects.isNull(param.getStartDate()) && Objects.isNull(param.getEndDate())) {
                Long defDays = Optional.ofNullable(clearDefDays).orElse(30L);
                param.setEndDate(Date.from(LocalDate.now().minusDays(defDays).atStartOfDay(ZoneId.systemDefault()).toInstant()));
                queryWrapper.le(FdLinkageLogContext::getUpdateTime, param.getEndDate());
            }
            long startTime = System.currentTimeMillis();
            // One hour by default gives 3,600,000 ms of allowed running time.
            long maxTime = Optional.ofNullable(clearMaxHours).orElse(1) * 60 * 60 * 1000;
            HandlerCompare<Long, Long> compare = (start, max) -> (System.currentTimeMillis() - start) >= max;
            long sleep = Optional.ofNullable(clearSleep).orElse(0L);
            int sum = Optional.ofNullable(clearTotal).orElse(500000);
            int pageSize = Optional.ofNullable(param.getPageSize()).orElseGet(() -> Optional.ofNullable(clearPageSize).orElse(200));
            // Batch count is the total divided by page size, rounded up: 500000 with 200 gives
            // 2500 batches, and with 300 gives 1667.
            int forSize = sum % pageSize == 0 ? sum / pageSize : sum / pageSize + 1;
            for (int i = 0; i < forSize; i++) {
                // Page 1 is always read because the previous batch was marked deleted and no
                // longer matches deleteType 0.
                Page<FdLinkageLogContext> page = new Page<>(1, pageSize);
                page.setSearchCount(false);
                this.page(page, queryWrapper);
                if (!CollectionUtils.isNotEmpty(page.getRecords())) {
                    return;
                }
                List<Long> logIds = FormListTool.listObjToList(page.getRecords(), IdEntity::getId);
                this.clearEntityById(logIds);
                // The time limit is checked only on every tenth batch (i = 0, 10, 20, ...); a
                // batch shorter than pageSize means no rows are left, so the loop ends.
                if ((i % 10 == 0 && compare.compare(startTime, maxTime)) || page.getRecords().size() < pageSize) {
                    return;
                }
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the loop then goes on to its next batch.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * File ids and URLs are read before the text rows are marked deleted; all three tables get
     * deleteType 3, and file removal failures are only logged, so the rows stay marked deleted
     * even if their files remain.
     */
    private void clearEntityById(List<Long> logIds) {
        if (CollectionUtils.isNotEmpty(logIds)) {
            List<FdLinkageLogContextText> logTexts = logContextTextService.list(new QueryWrapper<FdLinkageLogContextText>().lambda()
                    .select(FdLinkageLogContextText::getFileId, FdLinkageLogContextText::getFileUrl)
                    .in(FdLinkageLogContextText::getEntityId, logIds));
            update(new UpdateWrapper<FdLinkageLogContext>().lambda()
                    .set(FdLinkageLogContext::getDeleteType, 3)
                    .in(IdEntity::getId, logIds));
            logContextDetailService.update(new UpdateWrapper<FdLinkageLogContextDetail>().lambda()
                    .set(FdLinkageLogContextDetail::getDeleteType, 3)
                    .in(FdLinkageLogContextDetail::getEntityId, logIds));
            logContextTextService.update(new UpdateWrapper<FdLinkageLogContextText>().lambda()
                    .set(FdLinkageLogContextText::getDeleteType, 3)
                    .in(FdLinkageLogContextText::getEntityId, logIds));
            // URLs come only from texts that have a non-empty file URL; the other entries map to
            // null.
            List<String> fileUrls = FormListTool.listObjToList(logTexts,item->{
                FdLinkageLogContextText text = (FdLinkageLogContextText)item;
                return Objects.nonNull(text) && StringUtils.isNotEmpty(text.getFileUrl()) ? text.getFileUrl() : null;
            });
            List<Long> fileIds = FormListTool.listObjToList(logTexts,item->{
                FdLinkageLogContextText text = (FdLinkageLogContextText)item;
                return Objects.nonNull(text) ? text.getFileId() : null;
            });
            if(CollectionUtils.isNotEmpty(fileUrls)){
                try {
                    // File URLs and file ids are deleted in separate calls, each list split into
                    // groups of 200.
                    listPartitions(fileUrls, partition->{
                        weaDeleteFileService.deleteFileByUrlList(partition);
                    });
                }catch (Exception e){
                    logger.error("weaDeleteFileService.deleteFileByUrlList {}",e.getMessage(),e);
                }
            }
            if(CollectionUtils.isNotEmpty(fileIds)){
                try {
                    listPartitions(fileIds, partition->{
                        weaDeleteFileService.deleteFileByFileIdList(partition);
                    });
                }catch (Exception e){
                    logger.error("weaDeleteFileService.deleteFileByFileIdList {}",e.getMessage(),e);
                }
            }
        }
    }

    /**
     * 分割处理
     *
     * @param tList       集合
     * @param handlerVoid 处理器
     */
    public <T> void listPartitions(List<T> tList, HandlerVoid<List<T>> handlerVoid) {
        // A list of up to 200 items goes to the handler as is; a longer one is split by
        // Lists.partition into consecutive groups of 200 with a smaller last group, so 450 items
        // give 200, 200 and 50; an empty or null list calls nothing.
        int maxSize = 200;
        if (CollectionUtils.isNotEmpty(tList)) {
            if (tList.size() <= maxSize) {
                handlerVoid.handler(tList);
            } else {
                List<List<T>> partitions = Lists.partition(tList, maxSize);
                FormListTool.listForEach(partitions, handlerVoid);
            }
        }
    }
}
