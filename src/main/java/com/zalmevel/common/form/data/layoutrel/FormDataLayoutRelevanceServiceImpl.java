/*
 * Manages the relation between form data records and multi-language layouts, recording which
 * layout version each record uses. Most methods pass straight through to the DAO. getVersionId
 * first reads a per-form cache hash. On a miss it chooses between the multi-language layout's
 * current version, the version stored in the relation table and the form data's own layout, checks
 * that a stored version belongs to that layout, and caches the result. batchInsert gives generated
 * ids to rows that lack one before a single DAO insert.
 */
package com.zalmevel.common.form.data.layoutrel;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.FormBaseCount;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单数据与布局关系的服务层实现
 */
@Service
public class FormDataLayoutRelevanceServiceImpl extends BaseOpenEntityService<FormDataLayoutRelevance> implements FormDataLayoutRelevanceService {

    protected static final Logger logger = LoggerFactory.getLogger(FormDataLayoutRelevanceServiceImpl.class);
    /**
     * A layout id whose text is "-1" skips the ownership check in getVersionId and is kept as it
     * is.
     */
    private static final String NEGATIVE_ONE = "-1";
    /**
     * Prefix of the cache field key, so that these entries are kept apart from other keys in the
     * same hash.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormDataLayoutRelevanceServiceImpl";

    @Resource
    private FormDataLayoutRelevanceDao formDataLayoutRelevanceDao;
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private FormDataService formDataService;
    @Resource
    private FormLayoutVersionService formLayoutService;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Override
    public EntityDao<FormDataLayoutRelevance> getEntityDao() {
        return formDataLayoutRelevanceDao;
    }

    @Override
    public FormDataLayoutRelevance getByFormDataAndLayoutMulti(Long formDataId, Long multipleLayoutId, SimpleEmployee employee) {
        // Returns the first row of the list query, or null when nothing matches; any further rows
        // are ignored.
        List<FormDataLayoutRelevance> list = formDataLayoutRelevanceDao.listByFormDataAndLayoutId(formDataId, multipleLayoutId);
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0);
        }

        return null;
    }

    @Override
    public List<FormDataLayoutRelevance> listByFormDataAndLayoutMulti(Long formDataId, SimpleEmployee employee) {
        return formDataLayoutRelevanceDao.listByFormDataAndLayoutMulti(formDataId);
    }

    @Transactional
    @Override
    public void updateVersionId(FormDataLayoutRelevance formDataLayoutRelevance, SimpleEmployee employee) {
        formDataLayoutRelevanceDao.updateVersionId(formDataLayoutRelevance);
    }

    @Override
    public Long getVersionId(Long formId, Long formDataId, Long multipleLayoutId, SimpleEmployee employee) {
        // Defaults to newLayout false, so a version stored for the record is preferred over the
        // layout's current one.
        return this.getVersionId(formId, formDataId, multipleLayoutId, false, employee);
    }

    @Override
    public Long getVersionId(Long formId, Long formDataId, Long multipleLayoutId, boolean newLayout, SimpleEmployee employee) {

        // The field key is built from all four arguments, so newLayout true and false are cached
        // separately within the form's hash.
        Object[] paramList = {formId, formDataId, multipleLayoutId, newLayout};
        // 缓存键
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getVersionId2", paramList).toString();
        String layoutIdStr = (String) formCacheManager.hgetGeneric("form:hash:data:layout:common:key:" + formId, key);
        // 存在缓存则返回
        if (layoutIdStr != null) {
            return new Long(layoutIdStr);
        }

        // 1.根据表单id、多语言布局id查询多语言布局信息表
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getByFormIdAndMultipleLayoutId(formId, multipleLayoutId, employee);

        // When no multi-language layout is found, the method returns null and nothing is cached.
        if (formLayoutMultiple == null || formLayoutMultiple.getId() == null) {
            return null;
        }

        Long layoutId = null;
        // 2.需要最新版本时直接用多语言表中的版本号，否则先考虑用冗余表，之后用表单数据
        if (newLayout) {
            layoutId = new Long(formLayoutMultiple.getVersionId());
        } else {
            // A null formDataId skips the record lookups and falls through to the current version.
            if (formDataId != null) {
                // 3.根据表单数据id从流程数据与多语言布局信息关系表查询当前数据版本
                List<FormDataLayoutRelevance> formDataLayoutRelevanceList = formDataLayoutRelevanceDao.listByFormDataAndLayoutMulti(formDataId);
                // 数据不为空说明已经记录过冗余表，版本号就使用记录的版本号即可
                if (CollectionUtils.isNotEmpty(formDataLayoutRelevanceList)) {
                    // 查询当前的布局下有没有版本号
                    List<FormDataLayoutRelevance> list = formDataLayoutRelevanceDao.listByFormDataAndLayoutId(formDataId, multipleLayoutId);
                    // When relation rows exist for the record but none for this layout, or the row
                    // has no version, layoutId stays null and the current version is used.
                    if (CollectionUtils.isNotEmpty(list) && list.get(0).getVersionId() != null) {
                        layoutId = list.get(0).getVersionId();
                    }
                } else {
                    // 使用表单数据的布局版本
                    FormData formData = formDataService.getById(formDataId, employee);
                    // The form data's layout is consulted only when the record has no relation
                    // rows at all.
                    if (formData != null) {
                        if (formData.getFormLayout() != null && formData.getFormLayout().getId() != null) {
                            layoutId = formData.getFormLayout().getId();
                        }
                    }
                }
                // 版本校验，如果版本id存在，语言ID对不上，则用多语言表中的版本号
                if (layoutId != null && !NEGATIVE_ONE.equalsIgnoreCase(layoutId.toString())) {
                    // A stored version must belong to this multi-language layout, compared as
                    // text. For example, if the record stored version 7 under layout A and layout
                    // B is requested, the version is not found under B, and B's current version is
                    // returned.
                    FormLayoutVersion formLayoutVersion = formLayoutService.getById(layoutId, employee);
                    if (formLayoutVersion == null || !formLayoutVersion.getMultipleLayoutId().equals(formLayoutMultiple.getId().toString())) {
                        layoutId = new Long(formLayoutMultiple.getVersionId());
                    }
                }
            }
            // 未取到版本时使用多语言表中的版本号
            if (layoutId == null) {
                layoutId = new Long(formLayoutMultiple.getVersionId());
            }
        }
        // 存入缓存
        formCacheManager.hsetGeneric("form:hash:data:layout:common:key:" + formId, key, layoutId.toString(), RedisConstant.KEY_EXPIRE_TIME_ONE);
        // The cached text is returned by later calls with the same arguments until it expires;
        // updateVersionId and batchInsert do not clear this hash.
        return layoutId;
    }


    /**
     * 根据版本ID 查询 数据量
     *
     * @param layoutId
     * @return
     */
    @Override
    public Long getCountByVersionId(Long layoutId, SimpleEmployee employee) {
        return formDataLayoutRelevanceDao.getCountByVersionId(layoutId, employee);
    }

    /**
     * 根据版本ID 批量查询 数据量
     *
     * @param layoutIds
     * @return
     */
    @Override
    public List<FormBaseCount> getCountByVersionIds(List<Long> layoutIds, SimpleEmployee employee) {
        return formDataLayoutRelevanceDao.getCountByVersionIds(layoutIds, employee);
    }

    /**
     * 批量新增
     * @param formDataLayoutRelevanceList
     */
    @Override
    public void batchInsert(List<FormDataLayoutRelevance> formDataLayoutRelevanceList, SimpleEmployee employee) {
        // A null or empty list returns without calling the DAO.
        if (CollectionUtils.isEmpty(formDataLayoutRelevanceList)) {
            return;
        }
        for (FormDataLayoutRelevance formDataRel : formDataLayoutRelevanceList) {
            // Ids already set are kept; rows with a null id get a generated one, which is written
            // into the caller's objects.
            if (formDataRel.getId() == null) {
                formDataRel.setId(IdGenerator.generate());
            }
        }
        formDataLayoutRelevanceDao.batchInsert(formDataLayoutRelevanceList, employee);
    }
}
