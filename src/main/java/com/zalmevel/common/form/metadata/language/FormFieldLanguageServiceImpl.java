/*
 * Spring service behind FormFieldLanguageService. Most methods pass straight to the
 * FormFieldLanguageDao mapper, and getEntityDao hands that same mapper to the inherited
 * BaseOpenEntityService operations. getFormLanguageByFormId alone goes through Redis: it reads one
 * hash field per form, and on a miss it loads the row from the mapper and writes it back with an
 * expiry. The multi-form lookup sends its id list through the inherited listPartitions rather than
 * querying it in one call.
 */
package com.zalmevel.common.form.metadata.language;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.service.BaseOpenEntityService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormFieldLanguageServiceImpl extends BaseOpenEntityService<FormFieldLanguage>
    implements FormFieldLanguageService {
    protected final static Logger logger = LoggerFactory.getLogger(FormFieldLanguageServiceImpl.class);
    /**
     * A literal rather than getSimpleName, so the cache field name below stays the same if the
     * class is renamed.
     */
    private final static String CURRENT_CLASS_SIMPLE_NAME = "FormFieldLanguageServiceImpl";
    @Resource
    private FormFieldLanguageDao formFieldLanguageDao;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;
    @Override
    public EntityDao<FormFieldLanguage> getEntityDao() {
        return formFieldLanguageDao;
    }

    @Override
    public FormFieldLanguage getByFormIdAndFieldId(Long formId, Long fieldId) {
        return formFieldLanguageDao.getByFormIdAndFieldId(formId,fieldId);
    }

    @Override
    @Transactional
    public void updateIsDeleteByFormId(Long formId) {
        // Spring's @Transactional wraps only this write; the lookups here run without it.
        formFieldLanguageDao.updateIsDeleteByFormId(formId);
    }

    @Override
    public FormFieldLanguage getByFieldId(Long fieldId) {
        return formFieldLanguageDao.getByFieldId(fieldId);
    }

    @Override
    public List<FormFieldLanguage> getByFormId(Long formId) {
        return formFieldLanguageDao.getByFormId(formId);
    }

    @Override
    public FormFieldLanguage getFormLanguageByFormId(Long formId) {
        // Field name built from this class and method name; the form id goes into the hash key
        // instead. For form 42 the field is read from hash "form:hash:layout:common:key:v1:42".
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFormLanguageByFormId").toString();
        FormFieldLanguage formLanguage = (FormFieldLanguage)formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if (formLanguage == null) {
            formLanguage = formFieldLanguageDao.getFormLanguageByFormId(formId);
            // A missing row is cached as an empty FormFieldLanguage, so repeat calls within the
            // expiry skip the database. Callers therefore never get null from this method and must
            // check the object's fields instead.
            if (formLanguage == null) {
                formLanguage = new FormFieldLanguage();
            }
            // The entry expires after RedisConstant.KEY_EXPIRE_TIME_ONE, passed as a long.
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formLanguage, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        }
        return formLanguage;
    }

    @Override
    public List<FormFieldLanguage> getFormLanguageByFormIds(List<Long> formIds) {
        // The inherited listPartitions receives the full id list and a function that queries the
        // mapper for one sub-list. How the list is split and the results joined is decided there.
        return listPartitions(formIds, formIdList -> formFieldLanguageDao.getFormLanguageByFormIds(formIdList));
    }

}
