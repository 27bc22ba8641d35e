/*
 * Reads, writes and invalidates tenant-scoped parameter cache entries in the "ESB" region of
 * BaseCache. There are three key families: ParamGroupSetting_{settingId}_{tenant},
 * ParamMappingBean_{settingId}_{id}_{tenant} and ParamGroupMapping_{settingId}_{id}_{tenant}. The
 * tenant key is lowercased, so tenant keys that differ only in case share entries. Get and save
 * methods act on one key and log rather than throw on failure. Deletes remove their own key, then
 * submit tasks to ThreadPoolUtil that look up tables or groups sourced from the given id and
 * delete their entries too, so those cascaded deletes finish after the caller returns.
 */
package com.zalmevel.common.formula.core.util;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.formula.core.bean.ParamTableEntity;
import com.zalmevel.common.formula.core.bean.ParamTableGroupEntity;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamGroupMappingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamGroupSettingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamMappingBean;
import com.zalmevel.common.formula.core.service.ParamTableGroupService;
import com.zalmevel.common.formula.core.service.ParamTableService;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.teams.domain.EntityType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 集成参数Cache工具类
 */
@Component
public class EsbParamCacheUtil {
    private static final Logger logger = LoggerFactory.getLogger(EsbParamCacheUtil.class);

    /**
     * Dependencies are field-injected, so instances must come from the Spring context; an instance
     * built with new has null services and a null cache.
     */
    @Autowired
    private ParamTableGroupService paramTableGroupService;

    @Autowired
    private BaseCache baseCache;
    @Autowired
    private ParamTableService paramTableService;

    /**
     * 删除某个表组的ParamMappingTables缓存
     *
     * @param id
     */
    public void removeCacheByGroupId(Long id, String tenantKey) {
        // The lookup and deletions run on the thread pool, so this method returns before the
        // entries are gone, and failures inside the task are only logged.
        LocalRunnable localRunnable = new LocalRunnable() {
            @Override
            public void execute() {
                try {
                    List<ParamTableGroupEntity> groups = paramTableGroupService.listBySourceId(id, tenantKey);
                    if (ObjectUtil.isNotEmpty(groups)) {
                        for (ParamTableGroupEntity group : groups) {
                            // For id 5 with source-linked groups 11 and 12 and tenant "T", this
                            // deletes ParamGroupMapping_5_11_t and ParamGroupMapping_5_12_t.
                            delParamMappingTablesByMappingIdCache(tenantKey, group.getId(), id);
                        }
                    }
                } catch (Exception e) {
                    logger.error("desingerFinal:{}", e);
                }
            }
        };
        localRunnable.setModule(EntityType.esb.name());
        ThreadPoolUtil.execute(localRunnable);
    }


    /**
     * 获取表组的表缓存
     *
     * @return
     */
    public ParamGroupSettingBean getParamSettingTablesCache(String tenantKey, Long settingId) {
        try {
            // The cached object is re-serialized and parsed so the caller receives a
            // ParamGroupSettingBean. Any exception, including a NullPointerException from a null
            // tenantKey, is logged and yields null, so null can mean either missing or failed.
            return JSON.parseObject(JSON.toJSONString(baseCache.get("ESB",
                    "ParamGroupSetting_" + settingId + "_" + tenantKey.toLowerCase())), ParamGroupSettingBean.class);
        } catch (Exception e) {
            logger.error("getParamSettingTablesCache异常:{}", e);
            return null;
        }

    }

    /**
     * 保存表组的表缓存
     *
     * @param paramGroupSettingBean
     * @param tenantKey
     * @param settingId
     */
    public void saveParamSettingTablesCache(ParamGroupSettingBean paramGroupSettingBean, String tenantKey, Long settingId) {
        try {
            // Writes under the same key that getParamSettingTablesCache reads, passing 43200 as
            // the expiry argument to BaseCache.
            baseCache.set("ESB", "ParamGroupSetting_" + settingId + "_" + tenantKey.toLowerCase(), paramGroupSettingBean, 43200);
        } catch (Exception e) {
            logger.error("saveParamSettingTablesCache异常:{}", e);
        }
    }

    /**
     * 删除表组的表缓存
     *
     * @param tenantKey
     * @param settingId
     */
    public void delParamSettingTablesCache(String tenantKey, Long settingId) {
        try {
            baseCache.del("ESB", "ParamGroupSetting_" + settingId + "_" + tenantKey.toLowerCase());
        } catch (Exception e) {
            logger.error("delParamSettingTablesCache异常:{}", e);
        }
        // Runs even when the delete above failed, because that exception is caught; the mapping
        // entries of groups sourced from settingId are then cleared on the thread pool.
        removeCacheByGroupId(settingId, tenantKey);
    }

    /**
     * 根据表组ID删除相关缓存
     *
     * @param tenantKey
     * @param mappingId
     */
    public void delParamGroupCache(String tenantKey, Long mappingId) {
        LocalRunnable localRunnable = new LocalRunnable() {
            @Override
            public void execute() {
                ParamTableGroupEntity paramTableGroup = paramTableGroupService.getParamTableGroupById(tenantKey, true, mappingId);
                // Nothing is deleted when the group is missing or has no source group, since every
                // key below needs that source id.
                if (ObjectUtil.isNotEmpty(paramTableGroup) && ObjectUtil.isNotEmpty(paramTableGroup.getSourceGroup())) {
                    // Clears this group's mapping entry under its source first, then the source's
                    // setting entry, then the mapping entries of all groups sourced from it.
                    delParamMappingTablesByMappingIdCache(tenantKey, mappingId, paramTableGroup.getSourceGroup());
                    delParamSettingTablesCache(tenantKey, paramTableGroup.getSourceGroup());
                    removeCacheByGroupId(paramTableGroup.getSourceGroup(), tenantKey);
                }
            }
        };
        localRunnable.setModule(EntityType.esb.name());
        ThreadPoolUtil.execute(localRunnable);
    }

    /**
     * 根据表ID删除所有相关缓存
     *
     * @param tenantKey
     * @param settingId
     */
    public void delParamSettingTableCache(String tenantKey, Long settingId) {
        LocalRunnable localRunnable = new LocalRunnable() {
            @Override
            public void execute() {
                try {
                    // Finds the tables whose source is settingId and removes each one's
                    // ParamMappingBean entry keyed under settingId.
                    List<ParamTableEntity> tableEntities = paramTableService.listBySourceId(settingId, tenantKey);
                    if (ObjectUtil.isNotEmpty(tableEntities)) {
                        for (ParamTableEntity tableEntity : tableEntities) {
                            // Each call also deletes synchronously and then schedules its own task
                            // that re-lists the tables sourced from settingId, so the same keys
                            // may be deleted again by those tasks.
                            delParamMappingBeanCache(tenantKey, tableEntity.getId(), settingId);
                        }
                    }
                } catch (Exception e) {
                    logger.error("delParamSettingTableCache异常:{}", e);
                }
            }
        };
        localRunnable.setModule(EntityType.esb.name());
        ThreadPoolUtil.execute(localRunnable);

    }

    /**
     * 根据表ID删除缓存
     *
     * @param tenantKey
     * @param mappingId
     */
    public void delParamMappingTableCache(String tenantKey, Long mappingId) {
        LocalRunnable localRunnable = new LocalRunnable() {
            @Override
            public void execute() {
                try {
                    ParamTableEntity tableEntities = paramTableService.getById(mappingId, tenantKey);
                    // Nothing happens when no table has this id.
                    if (ObjectUtil.isNotEmpty(tableEntities)) {
                        // First clears the table's entry under its own source table, then
                        // schedules removal of the entries of tables that use this table as their
                        // source.
                        delParamMappingBeanCache(tenantKey, tableEntities.getId(), tableEntities.getSourceTable());
                        delParamSettingTableCache(tenantKey, tableEntities.getId());
                    }
                } catch (Exception e) {
                    logger.error("delParamSettingTableCache异常:{}", e);
                }
            }
        };
        localRunnable.setModule(EntityType.esb.name());
        ThreadPoolUtil.execute(localRunnable);

    }

    /**
     * 获取表在表组中的表缓存
     *
     * @param tenantKey
     * @param id
     * @param settingId
     * @return
     */
    public ParamMappingBean getParamMappingBeanCache(String tenantKey, Long id, Long settingId) {
        try {
            // Same read pattern as getParamSettingTablesCache: the value is converted to
            // ParamMappingBean through JSON, and any exception yields null.
            return JSON.parseObject(JSON.toJSONString(baseCache.get("ESB",
                    "ParamMappingBean_" + settingId + "_" + id + "_" + tenantKey.toLowerCase())), ParamMappingBean.class);
        } catch (Exception e) {
            logger.error("getParamMappingBeanCache异常:{}", e);
            return null;
        }

    }

    /**
     * 保存表在表组中的表缓存
     */
    public void saveParamMappingBeanCache(ParamMappingBean paramMappingBean, String tenantKey, Long id, Long settingId) {
        try {
            // The key pairs settingId, the source, with id, the table; for settingId 7, id 3 and
            // tenant "Ab" it is ParamMappingBean_7_3_ab.
            baseCache.set("ESB", "ParamMappingBean_" + settingId + "_" + id + "_" + tenantKey.toLowerCase(), paramMappingBean, 43200);
        } catch (Exception e) {
            logger.error("saveParamMappingBeanCache异常:{}", e);
        }
    }

    /**
     * 删除表在表组中的表缓存
     *
     * @param tenantKey
     * @param id
     * @param settingId
     */
    public void delParamMappingBeanCache(String tenantKey, Long id, Long settingId) {
        try {
            // Removes this single entry first; the task below then clears every table sourced from
            // settingId, so one call invalidates all ParamMappingBean entries under that source.
            baseCache.del("ESB", "ParamMappingBean_" + settingId + "_" + id + "_" + tenantKey.toLowerCase());
        } catch (Exception e) {
            logger.error("delParamMappingBeanCache异常:{}", e);
        }
        LocalRunnable localRunnable = new LocalRunnable() {
            @Override
            public void execute() {
                List<ParamTableEntity> groups = paramTableService.listBySourceId(settingId, tenantKey);
                if (ObjectUtil.isNotEmpty(groups)) {
                    for (ParamTableEntity group : groups) {
                        //删除该表的缓存
                        try {
                            // Each delete has its own try, so one failing key does not stop the
                            // rest; for settingId 7 with tables 3 and 4 this deletes
                            // ParamMappingBean_7_3_ab and ParamMappingBean_7_4_ab.
                            baseCache.del("ESB", "ParamMappingBean_" + settingId + "_" + group.getId() + "_" + tenantKey.toLowerCase());
                        } catch (Exception e) {
                            logger.error("ParamMappingBean_异常:{}", e);
                        }
                    }
                }
            }
        };
        localRunnable.setModule(EntityType.esb.name());
        ThreadPoolUtil.execute(localRunnable);
    }

    /**
     * 根据表组ID获得mappingTables
     *
     * @param tenantKey
     * @param id
     * @param settingId
     */
    public ParamGroupMappingBean getParamMappingTablesByMappingIdCache(String tenantKey, Long id, Long settingId) {
        try {
            // The key order is settingId then id, matching saveParamMappingTablesByMappingIdCache
            // and the deletes from removeCacheByGroupId and delParamGroupCache, which pass the
            // source group as settingId.
            return JSON.parseObject(JSON.toJSONString(baseCache.get("ESB",
                    "ParamGroupMapping_" + settingId + "_" + id + "_" + tenantKey.toLowerCase())), ParamGroupMappingBean.class);
        } catch (Exception e) {
            logger.error("getParamMappingTablesByMappingIdCache异常:{}", e);
            return null;
        }
    }

    /**
     * 根据表组ID保存mappingTables缓存
     *
     * @param paramGroupMappingBean
     * @param tenantKey
     * @param id
     * @param settingId
     */
    public void saveParamMappingTablesByMappingIdCache(ParamGroupMappingBean paramGroupMappingBean, String tenantKey, Long id, Long settingId) {
        try {
            baseCache.set("ESB", "ParamGroupMapping_" + settingId + "_" + id + "_" + tenantKey.toLowerCase(), paramGroupMappingBean, 43200);
        } catch (Exception e) {
            logger.error("saveParamMappingTablesByMappingIdCache异常:{}", e);
        }
    }

    /**
     * 根据表组ID删除mappingTables缓存
     *
     * @param tenantKey
     * @param id
     * @param settingId
     */
    public void delParamMappingTablesByMappingIdCache(String tenantKey, Long id, Long settingId) {
        try {
            // Only this one key is removed, with no cascade unlike delParamMappingBeanCache, and a
            // failure is only logged.
            baseCache.del("ESB", "ParamGroupMapping_" + settingId + "_" + id + "_" + tenantKey.toLowerCase());
        } catch (Exception e) {
            logger.error("delParamMappingTablesByMappingIdCache异常:{}", e);
        }

    }
}
