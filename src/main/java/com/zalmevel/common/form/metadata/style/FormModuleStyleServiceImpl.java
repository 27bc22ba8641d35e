/*
 * Reads and saves per-module style settings, one row per terminal type, with one Redis hash per
 * module as a read cache. listFormModuleStyle and getByTerminalType look up a hash field keyed by
 * method, module and lower-cased tenant key, fall back to FormModuleStyleDao on a miss, and write
 * the result back with the RedisConstant.KEY_EXPIRE_TIME_ONE expiry. batchSaveFormModuleStyle
 * sorts incoming styles into inserts and updates by terminal type against the stored rows and logs
 * each style. When anything was written, it then deletes the module's whole hash and its cacheUid,
 * so the next read reloads from the database.
 */
package com.zalmevel.common.form.metadata.style;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.formmanage.entity.FormModuleStyleLogEntity;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.log.FormModuleStyleLogUtil;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * @description: 基础设置
 */
@Service("formModuleStyleService")
public class FormModuleStyleServiceImpl implements FormModuleStyleService {

    /**
     * Fixed first part of every Redis field key built below; changing it leaves entries already
     * cached under the old value unreachable.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormModuleStyleServiceImpl";

    @Resource
    private FormModuleStyleDao formModuleStyleDao;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private FormLayoutVersionService formLayoutVersionService;

    /**
     * 查询模块样式设置
     *
     * @param param
     * @param employee
     */
    @Override
    public List<FormModuleStyleDto> listFormModuleStyle(FormModuleStyleParam param, SimpleEmployee employee) {

        // The tenant key is lower-cased, so tenant keys that differ only in case share one field;
        // a null employee or tenant key throws NullPointerException here.
        Object[] paramList = {param.getModule(), employee.getTenantKey().toLowerCase()};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listFormModuleStyle", paramList).toString();
        // Entries of every tenant for a module live in one hash named after the module, which lets
        // batchSaveFormModuleStyle clear them all with a single delete.
        List<FormModuleStyleDto> formModuleStyleDtos = (List<FormModuleStyleDto>) formCacheManager.hgetGeneric("form:hash:module:style:common:key:" + param.getModule(), key);

        // An empty list counts as a miss, so a module with no stored rows caches an empty list yet
        // still queries the database on every call.
        if (CollectionUtils.isEmpty(formModuleStyleDtos)) {
            List<FormModuleStyle> formModuleStyles = formModuleStyleDao.listByModule(param, employee);
            formModuleStyleDtos = FormModuleStyleDto.convertToDtoList(formModuleStyles);

            formCacheManager.hsetGeneric("form:hash:module:style:common:key:" + param.getModule(), key, formModuleStyleDtos, RedisConstant.KEY_EXPIRE_TIME_ONE);
        }

        return formModuleStyleDtos;
    }

    /**
     * 根据终端查询模块样式
     *
     * @param param
     * @param employee
     */
    @Override
    public FormModuleStyleDto getByTerminalType(FormModuleStyleParam param, SimpleEmployee employee) {
        // The module is first passed through restFormModule of the service
        // SpringContext.getRealService returns for it; in this class "formdatareport" becomes
        // "biaoge" and any other value is kept.
        String module = SpringContext.getRealService(param.getModule(), "FormModuleStyleService", FormModuleStyleService.class).restFormModule(param, employee);
        // This overwrites the caller's param, so both the DAO query below and the caller
        // afterwards see the mapped module.
        param.setModule(module);

        // Example: module "formdatareport", terminal type PC and tenant "T1" give a field built
        // from ("biaoge", PC, "t1") inside the hash "form:hash:module:style:common:key:biaoge".
        Object[] paramList = {param.getModule(), param.getTerminalType(), employee.getTenantKey().toLowerCase()};
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getByTerminalType", paramList).toString();
        FormModuleStyleDto formModuleStyleDto = (FormModuleStyleDto) formCacheManager.hgetGeneric("form:hash:module:style:common:key:" + param.getModule(), key);

        // Unlike the list lookup, a miss is cached too: an empty DTO is stored, so repeated reads
        // for an unset terminal stay off the database until the hash is deleted or expires.
        if (null == formModuleStyleDto) {
            FormModuleStyle formModuleStyle = formModuleStyleDao.getByTerminalType(param, employee);

            // A stored row whose checkEmptyEntity() is true is handled the same as no row and
            // yields an empty DTO.
            if(null != formModuleStyle && !formModuleStyle.checkEmptyEntity()) {
                formModuleStyleDto = FormModuleStyleDto.convertToDto(formModuleStyle);
            } else {
                formModuleStyleDto = new FormModuleStyleDto();
            }

            formCacheManager.hsetGeneric("form:hash:module:style:common:key:" + param.getModule(), key, formModuleStyleDto, RedisConstant.KEY_EXPIRE_TIME_ONE);
        }

        return formModuleStyleDto;
    }

    /**
     * 批量保存模块样式设置
     * @param param
     * @param employee
     */
    @Transactional
    @Override
    public void batchSaveFormModuleStyle(FormModuleStyleParam param, SimpleEmployee employee) {
        // 获取参数
        List<FormModuleStyle> formModuleStyles = param.getFormModuleStyles();
        // Module from the request; every inserted row is given this value as its belong module,
        // and it is passed into each log entry.
        String module = param.getModule();

        // 原有样式的日志对象和实体，按终端类型映射
        Map<String, FormModuleStyleLogEntity> oldLogEntityMap = new HashMap<>();
        // Both maps are keyed by TerminalType.name(); if the stored list held two rows of one
        // terminal type, the later row replaces the earlier one in each map.
        Map<String, FormModuleStyle> oldFormModuleStyleMap = new HashMap<>();
        // 初始化要新增和更新的对象
        List<FormModuleStyle> createFormModuleStyles = new ArrayList<>();
        List<FormModuleStyle> updateFormModuleStyles = new ArrayList<>();

        // With a null or empty incoming list nothing is read or written, and the cache is left
        // untouched because both work lists stay empty.
        if (CollectionUtils.isNotEmpty(formModuleStyles)) {
            // 查询原有的模块样式
            List<FormModuleStyle> formModuleStyleList = formModuleStyleDao.listByModule(param, employee);

            if (CollectionUtils.isNotEmpty(formModuleStyleList)) {
                for (FormModuleStyle formModuleStyle : formModuleStyleList) {
                    // The log snapshot is taken from the stored row before the loop below sets new
                    // values on that same object.
                    FormModuleStyleLogEntity oldStyle = FormModuleStyleLogEntity.transLogEntity(formModuleStyle);
                    oldLogEntityMap.put(formModuleStyle.getTerminalType().name(), oldStyle);
                    oldFormModuleStyleMap.put(formModuleStyle.getTerminalType().name(), formModuleStyle);
                }
            }

            // 比较并确定要新增或更新的对象
            for (FormModuleStyle formModuleStyle : formModuleStyles) {
                // A style with a null terminal type throws NullPointerException here, before
                // anything is inserted or updated.
                String terminalType = formModuleStyle.getTerminalType().name();

                // A matching terminal type means update: the stored entity is reused, so its id
                // and other columns stay as stored and only style config, form header and status
                // come from the request.
                if (oldFormModuleStyleMap.containsKey(terminalType)) {
                    FormModuleStyle newFormModule = oldFormModuleStyleMap.get(terminalType);
                    newFormModule.setStyleConfig(formModuleStyle.getStyleConfig());
                    newFormModule.setFormHeader(formModuleStyle.getFormHeader());
                    newFormModule.setStatus(formModuleStyle.getStatus());

                    // If the request holds two styles for the same stored terminal type, the same
                    // entity is added twice and carries the values of the later one.
                    updateFormModuleStyles.add(newFormModule);

                } else {

                    //都是空 且 status 为空时不需要插入
                    if(formModuleStyle.checkEmptyEntity() && formModuleStyle.getStatus() == null) {
                        // A new terminal type whose content checkEmptyEntity() reports empty and
                        // whose status is null is skipped; the matching branch above has no such
                        // check, so a stored row is still updated with empty values.
                        continue;
                    }

                    // Incoming objects go into the insert list as they are;
                    // batchInsertFormModuleStyle then sets their module and id.
                    createFormModuleStyles.add(formModuleStyle);
                }

            }
        }

        // 新增
        if (CollectionUtils.isNotEmpty(createFormModuleStyles)) {
            this.batchInsertFormModuleStyle(createFormModuleStyles, module, employee);
        }

        // 更新
        if (CollectionUtils.isNotEmpty(updateFormModuleStyles)) {
            // Receives the old snapshots so each update log entry holds both the before and after
            // state.
            this.batchUpdateFormModuleStyle(oldLogEntityMap, updateFormModuleStyles, module, employee);
        }

        // Cache clearing runs only when at least one row was inserted or updated, and it clears
        // both the module's Redis hash and its cacheUid.
        if (CollectionUtils.isNotEmpty(createFormModuleStyles) || CollectionUtils.isNotEmpty(updateFormModuleStyles)) {
            String cacheKey = "form:hash:module:style:common:key:" + param.getModule();
            // Inside a Spring transaction the delete waits for afterCommit, so a read running
            // before the commit cannot put the old rows back into the cache after it was cleared;
            // on rollback no delete happens.
            if (TransactionSynchronizationManager.isSynchronizationActive()) {
                // 事务提交后再清理缓存
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                    @Override
                    public void afterCommit() {
                        formCacheManager.del(cacheKey);
                    }
                });
            } else {
                // Without transaction synchronization the writes are already applied, so the hash
                // is deleted at once.
                formCacheManager.del(cacheKey);
            }

            // 清理模块的 cacheUid
            formLayoutVersionService.deleteModuleCacheUid(param.getModule(), employee);
        }
    }

    /**
     * 已废弃，始终返回 null
     * @param module
     * @param employee
     * @return
     */
    @Deprecated
    @Override
    public String getCacheUid(String module, SimpleEmployee employee) {
        return null;
    }

    /**
     * Sets the module and a fresh IdGenerator id on each style, changing the caller's objects,
     * logs each one, then inserts all rows in one batchInsert call; a null or empty list does
     * nothing.
     */
    public void batchInsertFormModuleStyle(List<FormModuleStyle> formModuleStyles, String module, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(formModuleStyles)) {
            for (FormModuleStyle formModuleStyle : formModuleStyles) {
                formModuleStyle.setBelongModule(module);
                // The id is set before the log call so the logged new state already carries it;
                // each insert is logged with operation type "update" and null as the old state.
                formModuleStyle.setId(IdGenerator.generate());
                //记录日志
                FormModuleStyleLogUtil.addFormModuleStyleLogDetails(SystemEnv.getHtmlLabelName(30552L, "基础设置"), "update", getOperateName("update"), parseI18nName(formModuleStyle.getTerminalType()), module, null, FormModuleStyleLogEntity.transLogEntity(formModuleStyle), employee);
            }
            // One batch insert for all rows, run only after every log entry has been written.
            formModuleStyleDao.batchInsert(formModuleStyles, employee);
        }
    }

    /**
     * Maps the terminal type to its localized label; any type other than MOBILE or PC, null
     * included, gives an empty string.
     */
    private String parseI18nName(TerminalType terminalType) {
        if (TerminalType.MOBILE.equals(terminalType)) {
            return SystemEnv.getHtmlLabelName(272735L, "样式设置-移动端");
        } else if (TerminalType.PC.equals(terminalType)) {
            return SystemEnv.getHtmlLabelName(272030L, "样式设置-PC端");
        }
        return "";
    }

    /**
     * For each style, logs "reset" when checkEmptyEntity() is true and "update" otherwise, pairing
     * the old snapshot found by terminal type with a new snapshot, then writes all rows in one
     * batchUpdate call.
     */
    private void batchUpdateFormModuleStyle(Map<String, FormModuleStyleLogEntity> oldLogEntityMap , List<FormModuleStyle> formModuleStyles, String module, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(formModuleStyles)) {

            for (FormModuleStyle formModuleStyle : formModuleStyles) {
                // From batchSaveFormModuleStyle every style here came from the map sharing these
                // keys, so a snapshot is always found; the empty default is reached only for other
                // inputs.
                FormModuleStyleLogEntity oldStyle  = oldLogEntityMap.getOrDefault(formModuleStyle.getTerminalType().name(), new FormModuleStyleLogEntity());

                FormModuleStyleLogEntity newStyle = FormModuleStyleLogEntity.transLogEntity(formModuleStyle);

                String operateType = formModuleStyle.checkEmptyEntity() ? "reset" : "update";
                FormModuleStyleLogUtil.addFormModuleStyleLogDetails(SystemEnv.getHtmlLabelName(30552L, "基础设置"), operateType, getOperateName(operateType), parseI18nName(formModuleStyle.getTerminalType()), module, oldStyle, newStyle, employee);
            }
            formModuleStyleDao.batchUpdate(formModuleStyles, employee);
        }
    }

    /**
     * Returns the localized verb for "update" or "reset" and an empty string for any other value,
     * null included.
     */
    private String getOperateName(String operateName){

        if("update".equals(operateName)){
            return SystemEnv.getHtmlLabelName(263535L, "修改");
        }else if("reset".equals(operateName)){
            return SystemEnv.getHtmlLabelName(272778L, "重置");
        }

        return "";
    }

    /**
     * Maps "formdatareport" to "biaoge" and returns every other module name, null included,
     * unchanged; getByTerminalType calls this before building its cache key.
     */
    @Override
    public String restFormModule(FormModuleStyleParam param, SimpleEmployee employee) {

        if("formdatareport".equals(param.getModule())) {
            // 获取标准版模块名
            return "biaoge";
        }

        return param.getModule();
    }
}
