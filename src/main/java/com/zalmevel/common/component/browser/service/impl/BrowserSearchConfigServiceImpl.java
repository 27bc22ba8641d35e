/*
 * Stores and reads the advanced-search configuration of a browser control: one page row per
 * controlId, businessId and tenant, plus two groups of item rows, the common group and the rest,
 * told apart by the boolean passed to the item DAO. Reading takes the first matching page and
 * attaches both item groups. Saving stamps ids, times, tenant and creator, then inserts or updates
 * the page, clears the old items, inserts the new ones and reloads both groups into the passed
 * entity. Clearing removes the items before the page. Both writes run in a transaction that is
 * marked rollback-only on any exception, and both evict the VariableKeyCacheManager entry for the
 * pair in a finally block.
 */
package com.zalmevel.common.component.browser.service.impl;

import com.zalmevel.common.component.browser.handler.variablekey.VariableKeyCacheManager;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionItemEntity;
import com.zalmevel.common.component.browser.service.BrowserSearchConfigService;
import com.zalmevel.common.component.dao.browser.BrowserConditionItemDao;
import com.zalmevel.common.component.dao.browser.BrowserConditionPageDao;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
@AopClass
public class BrowserSearchConfigServiceImpl implements BrowserSearchConfigService{

    private static final Logger log = LoggerFactory.getLogger(BrowserSearchConfigServiceImpl.class);
    @Autowired
    private BrowserConditionPageDao pageDao;
    @Autowired
    private BrowserConditionItemDao itemDao;

    @Override
    public WeaBrowserSearchConditionEntity getAdvanceSearchConfig(String controlId, String businessId) {
        // The tenant comes from TenantContext; if several pages match, only the first in the DAO's
        // list is used, and an empty list gives null, which loadItem skips, so the method returns
        // null.
        List<WeaBrowserSearchConditionEntity> pages = pageDao.getPageByControlId(controlId, businessId, TenantContext.getCurrentTenantKey());
        WeaBrowserSearchConditionEntity page = pages.isEmpty() ? null : pages.get(0);
        // 添加条件项
        loadItem(page);

        return page;
    }

    @Override
    @Transactional
    public WeaBrowserSearchConditionEntity saveAdvanceSearchConfig(WeaBrowserSearchConditionEntity condition) {
        // This tenant key, taken from the current user, drives the existence check, the item
        // clearing and the reload, while fillRequiredProperties stamps the entity with
        // TenantContext's key.
        String tenantKey = UserContext.getCurrentUser().getTenantKey();


        String controlId = condition.getControlId();
        String businessId = condition.getBusinessId();
        try {
            // Runs before the existence check, so an update also gets a freshly generated id and
            // createTime.
            fillRequiredProperties(condition);
            // 添加前先判断对应的page是否存在，存在的话只更新
            if (pageDao.hasPage(controlId, businessId, tenantKey) == 0) {
                // A count of zero means no page exists for this controlId, businessId and tenant,
                // so a new row is inserted.
                int changed = pageDao.saveConfigPage(condition);
                log.info("add :{} browserSearchConfig pageId:{}, controlId:{}, businessId:{}", changed, condition.getId(), controlId, businessId);
            } else {
                // 更新配置页面
                int changed = pageDao.updateConfigPage(condition);
                // changed is the row count from updateConfigPage.
                log.info("browserSearchConfig pageId:{},controlId:{}, businessId:{}", changed
                        , controlId, businessId);
            }

            // 删除之前的条件配置项
            itemDao.clearPageItems(controlId, businessId, getCurrentTime(), tenantKey);
            // The clear above uses the current time, so the lists below replace the stored items
            // entirely rather than merging; a null or empty list leaves that group with no items.
            List<WeaBrowserSearchConditionItemEntity> commonLines = condition.getCommonLines();
            List<WeaBrowserSearchConditionItemEntity> lines = condition.getLines();

            if (Objects.nonNull(commonLines) && !commonLines.isEmpty()) {
                // 保存通用选项

                // 初始化commonLines的条目项
                fillRequiredProperties(commonLines);

                // true marks the common group, the same flag getItemsByPage uses to read it back.
                int changed = itemDao.saveItems(commonLines, controlId, businessId, true);

                log.info("commonLines group item add {}", changed);
            }
            if (Objects.nonNull(lines) && !lines.isEmpty()) {
                // 保存其余配置项
                // 初始化lines的条目项
                fillRequiredProperties(lines);
                int changed = itemDao.saveItems(lines, controlId, businessId, false);
                log.info("lines group item add {}", changed);
            }

            // Re-reads both groups inside the same transaction so the returned entity holds the
            // stored rows instead of the submitted lists.
            List<WeaBrowserSearchConditionItemEntity> commonGroupItems = itemDao.getItemsByPage(controlId, businessId, true, tenantKey);
            List<WeaBrowserSearchConditionItemEntity> anotherGroupItems = itemDao.getItemsByPage(controlId, businessId, false, tenantKey);

            // 数据库数据已与实体类同步得以返回前端
            condition.setCommonLines(commonGroupItems);
            condition.setLines(anotherGroupItems);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Instead of rethrowing, the transaction is marked rollback-only so the page and item
            // writes made so far are undone, and null is returned, so callers must check for null.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return null;
        } finally {
            // Runs on success and failure alike, so the next read never sees a cached entry from
            // before this save.
            VariableKeyCacheManager.removeCache(condition.getBusinessId(), condition.getControlId());
        }




        return condition;
    }

    @Override
    @Transactional
    public Boolean clearAdvanceSearchConfig(WeaBrowserSearchConditionEntity condition) {
        String controlId = condition.getControlId();
        String businessId = condition.getBusinessId();
        // Blank ids return false before the try block, so no row is touched and the cache is not
        // evicted.
        if (StringUtils.isAnyBlank(controlId, businessId)) {
            return false;
        }
        int deletedRows = 0;
        // One timestamp is shared by both clear calls, so the items and the page carry the same
        // update time.
        Timestamp updateTime = getCurrentTime();
        String tenantKey = TenantContext.getCurrentTenantKey();
        try {
            // 删除 与对应page关联的条件项
            itemDao.clearPageItems(controlId, businessId, updateTime, tenantKey);
            log.info("clear items! controlId:{}, businessId:{}", controlId, businessId);

            // 删除条件配置页面
            deletedRows = pageDao.deleteConfigPage(controlId, businessId, updateTime, tenantKey);
            log.info("delete advanceSearch configSetting controlId:{}, businessId:{}", controlId, businessId);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any failure rolls back the item clearing too, so items are never removed while their
            // page remains.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return false;
        } finally {
            VariableKeyCacheManager.removeCache(condition.getBusinessId(), condition.getControlId());
        }



        return true;
    }



    /**
     *
     *  加载条目项到page中
     *
     */
    private void loadItem(WeaBrowserSearchConditionEntity page) {
        // A null page or a page without businessId is left untouched; controlId is not checked.
        if (Objects.isNull(page) || Objects.isNull(page.getBusinessId())) {
            return;
        }
        List<WeaBrowserSearchConditionItemEntity> commonGroupItems = null;
        List<WeaBrowserSearchConditionItemEntity> anotherGroupItems = null;
        // A DAO failure is only logged: if the first query fails both lists stay null, if only the
        // second fails the common list is kept.
        try {
            commonGroupItems = itemDao.getItemsByPage(page.getControlId(), page.getBusinessId(), true, TenantContext.getCurrentTenantKey());
            anotherGroupItems = itemDao.getItemsByPage(page.getControlId(), page.getBusinessId(), false, TenantContext.getCurrentTenantKey());
        } catch (Exception e) {
            log.error(e.getMessage(), e);

        }

        page.setCommonLines(commonGroupItems);
        page.setLines(anotherGroupItems);
    }

    /**
     *  对conditionEntity属性进行初始化与填充，id、update_time、create_time等与对应service逻辑相关的属性
     * @param conditionEntity
     */
    public void fillRequiredProperties(WeaBrowserSearchConditionEntity conditionEntity) {
        // A null entity is ignored.
        if(Objects.isNull(conditionEntity)) {
            return;
        }
        conditionEntity.setId(IdGenerator.generate());
        // getCurrentTime is called twice, so updateTime and createTime can differ by a
        // millisecond.
        conditionEntity.setUpdateTime(getCurrentTime());
        conditionEntity.setCreateTime(getCurrentTime());
        conditionEntity.setTenantKey(TenantContext.getCurrentTenantKey());
        conditionEntity.setCreator(UserContext.getCurrentEmployeeId());
        // cells and commonCells use isBlank, so whitespace-only text becomes "", while
        // searchValue, aliasName and disableList below replace only null and keep whitespace.
        conditionEntity.setCells(StringUtils.isBlank(conditionEntity.getCells()) ? "" : conditionEntity.getCells());
        conditionEntity.setCommonCells(StringUtils.isBlank(conditionEntity.getCommonCells()) ? "" : conditionEntity.getCommonCells());
        conditionEntity.setSearchValue(null == conditionEntity.getSearchValue() ? "" : conditionEntity.getSearchValue());
        conditionEntity.setAliasName(null == conditionEntity.getAliasName() ? "" : conditionEntity.getAliasName());
        conditionEntity.setDisableList(null == conditionEntity.getDisableList() ? "" : conditionEntity.getDisableList());
    }

    /**
     *  填充items中的属性，primary_key、update_time、create_time等根据对应service逻辑赋值的属性
     * @param items
     */
    public void fillRequiredProperties(List<WeaBrowserSearchConditionItemEntity> items) {
        // A null or empty list is ignored.
        if (Objects.isNull(items) || items.isEmpty()) {
            return;
        }

        items.forEach(item -> {
            // Each item gets its own generated primary key.
            item.setPrimaryKey(IdGenerator.generate());
            item.setUpdateTime(getCurrentTime());
            item.setCreateTime(getCurrentTime());
            item.setTenantKey(TenantContext.getCurrentTenantKey());
            item.setCreator(UserContext.getCurrentEmployeeId());
            // Blank value or variableValue, including whitespace-only text, becomes "".
            item.setValue(StringUtils.isBlank(item.getValue()) ? "" : item.getValue());
            item.setVariableValue(StringUtils.isBlank(item.getVariableValue()) ? "" : item.getVariableValue());
        });
    }

    /**
     * Wall-clock time in milliseconds, used for every create and update time in this class.
     */
    private Timestamp getCurrentTime() {
        return new Timestamp(Calendar.getInstance().getTimeInMillis());
    }
}
