/*
 * Tenant-scoped read, update and soft-delete helpers added as default methods to the MyBatis-Plus
 * IService for entities extending BaseEntity. Reads, updates and deletes built here filter on
 * tenant_key, and all except the batch-wrapper builder match only rows whose delete_type is 0.
 * Deletion sets delete_type to 1 and stamps update_time instead of removing rows. The batch and
 * save-or-update methods loop over the single-row ones, and saveOrUpdate uses the tenant-only
 * getById to choose between update and insert. removeDataByIds, updateBatchById and
 * saveOrUpdateBatch discard the per-row results and return true whenever they finish.
 */
package com.zalmevel.esb.param.service;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.esb.base.entity.core.BaseEntity;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface EsbService<T extends BaseEntity>  extends IService<T> {

    /**
     * As an interface field it is implicitly public static final and shared by every
     * implementation; only updateByFields logs to it here.
     */
    Logger logger = LoggerFactory.getLogger(EsbService.class);
    /**
     *  根据id查询数据
     * @param id            数据id
     * @param tenantKey               租户key
     * @param simpleEmployeeId        当前用户Id
     * @return
     */
    default T getById(Long id, String tenantKey, Long simpleEmployeeId){
        // The wrapper matches id, this exact tenant and delete_type 0, so a soft-deleted row or
        // another tenant's row yields null.
        LambdaQueryWrapper<T> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(BaseEntity::getId, id);
        lambdaQueryWrapper.eq(BaseEntity::getTenantKey, tenantKey);
        lambdaQueryWrapper.eq(BaseEntity::getDeleteType, 0);
        return getOne(lambdaQueryWrapper);
    }

    /**
     *  修改数据
     * @param entity               数据
     * @param tenantKey               租户key
     * @param simpleEmployeeId        当前用户Id
     * @return
     */
    default boolean updateById(T entity, String tenantKey, Long simpleEmployeeId){
        // The entity's fields form the SET part while the wrapper limits the WHERE to the same id,
        // this tenant and live rows; update returns false when no row matched, for example a row
        // already soft-deleted.
        LambdaUpdateWrapper<T> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseEntity::getId, entity.getId());
        updateWrapper.eq(BaseEntity::getTenantKey, tenantKey);
        updateWrapper.eq(BaseEntity::getDeleteType, 0);
        return update(entity,updateWrapper);
    }
    /**
     *  修改数据  去掉员工id
     * @param entity               数据
     * @param tenantKey               租户key
     * @return
     */
    default boolean updateById(T entity,String tenantKey){
        // Same conditions as the three-argument overload, for callers that have no employee id.
        LambdaUpdateWrapper<T> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseEntity::getId, entity.getId());
        updateWrapper.eq(BaseEntity::getTenantKey, tenantKey);
        updateWrapper.eq(BaseEntity::getDeleteType, 0);
        return update(entity,updateWrapper);
    }

    /**
     *  删除数据
     * @param id                数据id
     * @param tenantKey               租户key
     * @param simpleEmployeeId        当前用户Id
     * @return
     */
    default boolean removeDataById(Long id,String tenantKey, Long simpleEmployeeId){
        LambdaUpdateWrapper<T> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(BaseEntity::getId,id);
        updateWrapper.eq(BaseEntity::getTenantKey,tenantKey);
        updateWrapper.eq(BaseEntity::getDeleteType, 0);
        // Because of the delete_type 0 condition, a second call on the same id matches nothing and
        // returns false; the row stays in the table with delete_type 1 and a fresh update_time.
        updateWrapper.set(BaseEntity::getDeleteType,1);
        updateWrapper.set(BaseEntity::getUpdateTime,Timestamp.valueOf(LocalDateTime.now()));
        return update(updateWrapper);
    }

    default boolean removeDataByIds(List<Long> id,String tenantKey, Long simpleEmployeeId){
        if (ObjectUtil.isEmpty(id)){
            return true;
        }
        // Each id becomes its own UPDATE statement and its boolean is dropped, so a null list, an
        // empty list and a list of unknown ids all return true.
        for (Long aLong : id) {
            removeDataById(aLong,tenantKey,simpleEmployeeId);
        }
        return true;
    }


    default boolean  removeByIds(List<Long> ids,String tenantKey){
        if (ObjectUtil.isEmpty(ids)){
            return true;
        }
        // Unlike removeDataByIds, all ids go into one IN clause and a single UPDATE, and the
        // result reflects whether any row changed.
        LambdaUpdateWrapper<T> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(BaseEntity::getId, ids);
        updateWrapper.eq(BaseEntity::getTenantKey, tenantKey);
        updateWrapper.eq(BaseEntity::getDeleteType, 0);
        updateWrapper.set(BaseEntity::getDeleteType, 1);
        updateWrapper.set(BaseEntity::getUpdateTime, Timestamp.valueOf(LocalDateTime.now()));
        return update(updateWrapper);
    }


    /**
     * 构建批量删除信息
     * @param ids              待处理的data id集合
     * @param tenantKey               租户key
     * @param targetDeleteType 更改后的删除状态
     * @param originalDeleteType 更改前的删除状态
     * @return
     */
    default LambdaUpdateWrapper getBatchRemoveLambdaUpdateWrapper(Collection<?> ids,String tenantKey,Integer targetDeleteType,Integer originalDeleteType) {
        // Builds the wrapper without running it; the caller passes it to update. With
        // targetDeleteType 1 and originalDeleteType 0 it soft-deletes live rows, and with 0 and 1
        // it restores deleted ones; rows not in the original state are left out.
        LambdaUpdateWrapper<T> lambdaUpdateWrapper = new LambdaUpdateWrapper<T>();
        lambdaUpdateWrapper.set(BaseEntity::getDeleteType, targetDeleteType);
        lambdaUpdateWrapper.set(BaseEntity::getUpdateTime, Timestamp.valueOf(LocalDateTime.now()));
        lambdaUpdateWrapper.in(BaseEntity::getId, ids);
        lambdaUpdateWrapper.eq(BaseEntity::getDeleteType, originalDeleteType);
        lambdaUpdateWrapper.eq(BaseEntity::getTenantKey, tenantKey);
        return lambdaUpdateWrapper;
    }

    /**
     * 新增或者修改数据
     * @param entity                   待处理的对象
     * @param tenantKey                    租户key
     * @param simpleEmployeeId             员工id
     * @return
     */
    default boolean saveOrUpdate(T entity, String tenantKey, Long simpleEmployeeId){
        // A null id counts as new without any query; a non-null id is checked with the tenant-only
        // lookup, so a row stored under all_teams does not count as existing here.
        Long idVal = entity.getId();
        boolean exists = ObjectUtil.isNotNull(idVal) && ObjectUtil.isNotNull(getById(idVal,tenantKey));
        // initUpdate or init runs after the existence check above.
        if (exists){
            entity.initUpdate();
        }else {
            entity.init();
            entity.setTenantKey(tenantKey);
        }
        // An id not found for this tenant falls through to save(entity) after init() and
        // setTenantKey.
        return exists?updateById(entity,tenantKey,null):save(entity);
    }




    default boolean updateBatchById(List<T> entities,String tenantKey, Long simpleEmployeeId){
        if (ObjectUtil.isEmpty(entities)){
            return true;
        }
        // Entities are updated one statement at a time through the employee-id overload, and each
        // result is dropped.
        for (T entity : entities) {
            updateById(entity,tenantKey,simpleEmployeeId);
        }
        return true;
    }


    default boolean saveOrUpdateBatch(List<T> entities,String tenantKey, Long simpleEmployeeId){
        if (CollectionUtil.isEmpty(entities)){
            return true;
        }
        for (T entity : entities) {
            // Null elements are skipped; every other entity goes through saveOrUpdate, so one list
            // can mix inserts and updates.
            if (entity != null){
                saveOrUpdate(entity,tenantKey,simpleEmployeeId);
            }
        }
        return true;
    }


    /**
     *  根据id查询数据（仅当前租户）
     * @param id            数据id
     * @param tenantKey               租户key
     * @return
     */
    default T getById(Long id, String tenantKey){
        // Boolean.FALSE is a Boolean, which selects the allTeams overload instead of the Long
        // employee-id overload.
        return getById(id, tenantKey, Boolean.FALSE);
    }


    /**
     *  根据id查询数据
     * @param id            数据id
     * @param tenantKey               租户key
     * @param allTeams        是否查询所有团队数据
     * @return
     */
    default T getById(Long id, String tenantKey,Boolean allTeams){
        LambdaQueryWrapper<T> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(BaseEntity::getId, id);
        if (allTeams){
            // The tenant condition becomes tenant_key IN (tenantKey, all_teams), so shared rows
            // are found as well as this tenant's.
            lambdaQueryWrapper.in(BaseEntity::getTenantKey,new Object[]{tenantKey,"all_teams"});
        }else {
            lambdaQueryWrapper.eq(BaseEntity::getTenantKey, tenantKey);
        }
        lambdaQueryWrapper.eq(BaseEntity::getDeleteType, 0);
        return getOne(lambdaQueryWrapper);
    }


    /**
     * 根据指定字段修改数据
     *
     * @param entity            业务数据
     * @param tenantKey         租户key
     * @param simpleEmployeeId  当前用户
     * @param fields            更改条件 ：字段名
     */
    default boolean updateByFields(T entity,String tenantKey, Long simpleEmployeeId ,String... fields){
        if(ObjectUtil.isEmpty(fields)){
            // With no fields this is a plain update by id, tenant and live rows.
            return updateById(entity,tenantKey,simpleEmployeeId);
        }
        UpdateWrapper<T> updateWrapper = new UpdateWrapper<>();
        List<String> fieldList = Arrays.asList(fields);
        // Each named Java field becomes one equality condition whose value is read from the entity
        // itself, so the entity supplies both the match values and the new values.
        for (String fieldName : fieldList) {
            try {
                // Fields are looked up on the class and its superclasses; an unknown field fails
                // and the method returns false.
                Field field = ReflectUtil.getField(entity.getClass(), fieldName);
                field.setAccessible(true);
                Object value = field.get(entity);
                Class<?> fieldType = field.getType();
                // 获取数据库字段名 TableFields注解中Value值
                if(field.isAnnotationPresent(TableField.class)){
                    TableField tableFieldAnnotation = field.getAnnotation(TableField.class);
                    String columnValue = tableFieldAnnotation.value();
                    // A non-empty TableField value wins; otherwise camelCase is converted, e.g. a
                    // field orderNo with no annotation value becomes column order_no.
                    if(StrUtil.isNotEmpty(columnValue)){
                        fieldName = columnValue;
                    }else{
                        fieldName =  StrUtil.toUnderlineCase(fieldName);
                    }
                }else{
                    fieldName =  StrUtil.toUnderlineCase(fieldName);
                }
                // The value is converted to its own declared field type before it is bound.
                updateWrapper.eq(fieldName, Convert.convert(fieldType, value));
            } catch (Exception e) {
                // Any failure aborts before the update runs, discarding conditions already added,
                // and the method returns false.
                logger.error("updateByFields error: {}",ExceptionUtils.getStackTrace(e));
                return false;
            }
        }
        // Setting it on the entity makes the update write update_time; the tenant and live-row
        // limits below use raw column names because this wrapper is string-based.
        entity.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
        updateWrapper.eq("tenant_key", tenantKey);
        updateWrapper.eq("delete_type", 0);
        return this.update(entity, updateWrapper);
    }

}
