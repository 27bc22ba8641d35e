/*
 * Serves sub-form lookups from a Redis cache and falls back to SubFormDao on a miss. Both lookups
 * keep their entries in one Redis hash per form, named from a fixed prefix plus the form id. The
 * field key within that hash is built from this class's name, the method name, the form id, the
 * delete type and the employee's tenant key. On a miss the DAO is queried and its result is
 * written back to the cache.
 */
package com.zalmevel.common.form.metadata.subform;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 业务组件 子表 SubForm基础Service实现类
 *
 */
@Service("subFormBaseService")
public class SubFormBaseServiceImpl extends BaseOpenEntityService<SubForm> implements SubFormBaseService {
    protected static final Logger logger = LoggerFactory.getLogger(SubFormBaseService.class);
    /**
     * This is the fixed first part of every cache field key built here, so changing it leaves
     * existing cached entries unreachable.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "SubFormBaseServiceImpl";

    @Autowired
    private SubFormDao subFormDao;
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;

    @Override
    public EntityDao<SubForm> getEntityDao() {
        return subFormDao;
    }

    @Override
    public List<SubForm> listSubFormsByFormId(final Long formId, final Integer deleteType, final SimpleEmployee employee) {
        if (formId == null) {
            return new ArrayList<>();
        }
        // The employee must be non-null here, because its tenant key is read without a check.
        final String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME
                , "listSubFormsByFormId"
                , new Object[]{formId, deleteType, employee.getTenantKey()}).toString();
        List<SubForm> subForms = (List) formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (subForms == null) {
            subForms = subFormDao.listSubFormsByFormId(formId, deleteType, employee);
            // The DAO result is handed to the cache with no emptiness check, so a later call with
            // the same key can skip the database.
            formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, subForms);
        }
        return subForms;
    }

    @Override
    public List<Long> listSubFormIdsByFormId(final Long formId, final Integer deleteType, final SimpleEmployee employee) {
        if (employee == null || employee.getTenantKey() == null) {
            return new ArrayList<>();
        }
        final String key = RedisCacheKey.generateSecureKey(CURRENT_CLASS_SIMPLE_NAME
                , "listSubFormIdsByFormId"
                , new Object[]{formId, deleteType, employee.getTenantKey()});

        // Ids are cached as strings and parsed back on return. For example, DAO ids [101, 102] are
        // stored as ["101", "102"] and returned as [101, 102].
        List<String> subFormIds = (List) formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        if (subFormIds == null) {
            List<Long> subFormIdList = subFormDao.listSubFormIdsByFormId(formId, deleteType, employee);
            // A null or empty result is not written to the cache, so a form without sub-forms
            // reaches the database on every call.
            if (subFormIdList == null || subFormIdList.isEmpty()) {
                subFormIds = Collections.emptyList();
            } else {
                subFormIds = subFormIdList.stream().map(String::valueOf).collect(Collectors.toList());
                formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, subFormIds);
            }
        }
        return subFormIds.stream().map(Long::parseLong).collect(Collectors.toList());
    }
}
