/*
 * Shared form helpers. It converts new-structure FormData to the old structure and evicts Redis
 * entries keyed by form id. It also clears and reads the per-instance in-memory maps held by
 * FormBaseServiceImpl and FormFieldBaseServiceImpl, and manages a system-wide cache token in
 * Redis. Redis keys are a fixed prefix followed by the form id, so these prefixes must match those
 * used wherever the entries are written. Local map entries are matched by the form id as a
 * substring of the key. FormLocalCacheListener calls cleanFormLocalCache for each broadcast clear
 * message.
 */
package com.zalmevel.common.form.service;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormBaseServiceImpl;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldBaseServiceImpl;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormDao;
import com.zalmevel.common.form.mq.FormLocalCacheDto;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.util.FormDataUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("formCommonBaseService")
public class FormCommonBaseService {

    /** Hash (and its item) of the system-wide token that the module cache tokens are built from. */
    private static final String SYSTEM_CACHE_UID_KEY = "form:hash:system:cache:uid";

    private static final String SYSTEM_CACHE_UID_ITEM = "uid";

    /**
     * Defaults to 3 when the property is absent. It is read back only through
     * getFormFieldDeleteTypeByNacos.
     */
    @Value("${form.formfield.deletetype:3}")
    private int formFieldDeleteType;

    @Autowired
    private FormDataDao formDataDao;

    @Autowired
    private FormDao formDao;

    @Autowired
    private FormFieldDao formFieldDao;

    @Autowired
    private SubFormDao subFormDao;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * 转换新表单数据结构为老表单数据结构
     *
     * @param data        新表单数据结构
     * @param currentUser 当前用户
     * @return 老表单数据结构
     */
    public FormData newDataToOldData(FormData data, FormUser currentUser) {
        if (data == null) {
            return data;
        }
        // Data counts as already old-structure only when mainData and tableDatas are both null or
        // empty.
        if ((data.getMainData() == null || data.getMainData().size() == 0) && (data.getTableDatas() == null || data.getTableDatas().size() == 0)) {
            //数据已经是老数据结构，只把负数的行id置空
            List<FormDataDetail> dataDetails = data.getDataDetails();
            if (CollectionUtils.isNotEmpty(dataDetails)) {
                dataDetails.forEach(e -> {
                    // Only negative row ids are cleared. For example, rowId -3 becomes null, while
                    // 0 and 12 stay.
                    if (e.getRowId() != null && e.getRowId() < 0) {
                        e.setRowId(null);
                    }
                });
            }
            return data;
        }
        Long formId = null;
        // formId stays null when the form or its id is missing, and is still passed to the DAO
        // calls below.
        if (data.getForm() != null && data.getForm().getId() != null) {
            formId = data.getForm().getId();
        }
        // Without a user, the tenant key is taken from the form record, so the form must exist
        // here or getTenantKey fails on null.
        if (currentUser == null) {
            Form form = formDao.getById(formId, null);
            currentUser = new FormUser();
            currentUser.setTenantKey(form.getTenantKey());
        }
        List<FormField> formFields = formFieldDao.getByForm(formId, currentUser.getTenantKey());
        Map<String, FormField> fieldMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(formFields)) {
            // Fields are keyed by their id as a string; a repeated id keeps the last field.
            formFields.forEach(e -> fieldMap.put(e.getId().toString(), e));
        }
        FormData formData = FormDataUtils.newFormDataToOldFormData(data, true, fieldMap);
        return formData;
    }

    /**
     * 删除表单缓存 同时清空实表表单下子表单的配置缓存
     */
    public void deleteFormCache(Long formId, SimpleEmployee employee) {
        // Evicts ten per-form keys in one call. Sub-form settings are then evicted separately, and
        // only for physical-table forms.
        this.formCacheManager.del(
                "form:hash:layout:common:key:v1:" + formId,
                "form:hash:setting:common:key:" + formId,
                "form:hash:field:common:key:" + formId,
                "form:hash:data:layout:common:key:" + formId,
                "form:hash:viewlinkage:common:key:" + formId,
                "form:hash:data-linkage:common:key:" + formId,
                "form:hash:item:permission:common:key:" + formId,
                "form:hash:field:local:cache:key:" + formId,
                "form:hash:setting:local:cache:key:" + formId,
                "form:hash:browser:cache:key:" + formId
        );
        this.deletePhysicalFormCache(formId, employee);
    }

    /**
     * 删除表单布局缓存
     * @param formId 表单id
     * @param employee 员工
     */
    public void deleteFormLayoutCache(Long formId, SimpleEmployee employee) {
        // The data-layout key is also evicted by deleteFormDataCache.
        this.formCacheManager.del(
                "form:hash:layout:common:key:v1:" + formId,
                "form:hash:data:layout:common:key:" + formId
        );
    }

    /**
     * 删除表单字段缓存信息
     * @param formId 表单id
     * @param employee 员工
     */
    public void deleteFormFieldCache(Long formId, SimpleEmployee employee) {
        this.formCacheManager.del(
                "form:hash:field:common:key:" + formId,
                "form:hash:field:local:cache:key:" + formId
        );
    }

    /**
     * 删除表单任务缓存信息
     * @param formId 表单id
     * @param employee 员工
     */
    public void deleteFormJobCache(Long formId, SimpleEmployee employee) {
        this.formCacheManager.del("form:hash:job:common:key:" + formId);
    }

    /**
     * 删除表单数据缓存信息
     * @param formId 表单id
     * @param employee 员工
     */
    public void deleteFormDataCache(Long formId, SimpleEmployee employee) {
        this.formCacheManager.del(
                "form:hash:data:common:key:" + formId,
                "form:hash:data:layout:common:key:" + formId
        );
    }

    /**
     * 删除表单字段项权限数据缓存信息
     * @param formId 表单id
     * @param employee 员工
     */
    public void deleteFormItemPermissionCache(Long formId, SimpleEmployee employee) {
        this.formCacheManager.del("form:hash:item:permission:common:key:" + formId);
    }

    private void deletePhysicalFormCache(Long formId, SimpleEmployee employee) {
        Form form = formDao.getById(formId, employee);
        // A missing form counts as not physical, so nothing more is evicted.
        boolean physical = form != null && form.isPhysicalTable();
        if (physical) {
            List<SubForm> subFormList = subFormDao.getSubFormListbyFormId(formId, null, employee);
            if (CollectionUtils.isNotEmpty(subFormList)) {
                for (SubForm subForm : subFormList) {
                    if (subForm.getId() != null) {
                        // Only the setting key is evicted for each sub-form, keyed by the
                        // sub-form's own id.
                        formCacheManager.del("form:hash:setting:common:key:" + subForm.getId());
                    }
                }
            }
        }
    }



    /**
     * Evicts six keys per form, one del call per form. Unlike deleteFormCache, it leaves the
     * view-linkage, data-linkage, item-permission and browser keys and any sub-form settings.
     */
    public void batchDeleteFormCache(List<Long> formIdList, SimpleEmployee employee) {
        for (Long formId : formIdList) {
            this.formCacheManager.del(
                    "form:hash:layout:common:key:v1:" + formId,
                    "form:hash:setting:common:key:" + formId,
                    "form:hash:field:common:key:" + formId,
                    "form:hash:setting:local:cache:key:" + formId,
                    "form:hash:field:local:cache:key:" + formId,
                    "form:hash:data:layout:common:key:" + formId
            );
        }
    }

    public int getFormFieldDeleteTypeByNacos() {
        return formFieldDeleteType;
    }

    /**
     * 清除表单本地缓存
     * @param dto dto
     */
    public void cleanFormLocalCache(FormLocalCacheDto dto) {
        if (dto == null) {
            return;
        }
        // Both maps are cleaned with the same form id. A null id empties both maps entirely.
        doCleanLocalCache(dto.getFormId(), FormBaseServiceImpl.LOCAL_CACHE_MAP);
        doCleanLocalCache(dto.getFormId(), FormFieldBaseServiceImpl.LOCAL_CACHE_MAP);
    }
    private static void doCleanLocalCache(Long formId, ConcurrentHashMap<String, ?> formLocalCacheMap) {
        if (formId == null) {
            formLocalCacheMap.clear();
        } else {
            // Keys match by substring, so formId 12 also selects a key containing "123". Keys are
            // collected first and removed afterwards.
            List<String> removeKeys = formLocalCacheMap.keySet().stream().filter(key -> key.contains(formId.toString())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(removeKeys)) {
                return;
            }
            removeKeys.forEach(formLocalCacheMap::remove);
        }
    }

    /**
     * 获取表单本地缓存
     * @param dto dto
     */
    public List<FormLocalCacheDto> getFormLocalCache(FormLocalCacheDto dto) {
        // A null dto or cacheType yields an empty list.
        if (dto == null || dto.getCacheType() == null) {
            return new ArrayList<>();
        }
        Map map;
        // The match is exact and case-sensitive. Any other value returns the dto unchanged in a
        // one-element list.
        switch (dto.getCacheType()) {
            case "FORM":
                map = doGetLocalCache(dto.getFormId(), FormBaseServiceImpl.LOCAL_CACHE_MAP);
                dto.setData(map);
                break;
            case "FIELD":
                map = doGetLocalCache(dto.getFormId(), FormFieldBaseServiceImpl.LOCAL_CACHE_MAP);
                dto.setData(map);
                break;
            default:
                break;
        }
        // Returns the same dto instance, now carrying the looked-up entries.
        return FormUtils.newArrayList(dto);
    }
    private static Map<String, Object> doGetLocalCache(Long formId, ConcurrentHashMap<String, ?> formLocalCacheMap) {
        if (formId == null) {
            // With no form id, the live cache map itself is returned through a cast, so a caller
            // that changes it changes the cache.
            return (Map<String, Object>)formLocalCacheMap;
        } else {
            // With a form id, matching entries are copied into a new map, using the same substring
            // rule as doCleanLocalCache.
            Map<String, Object> map = new HashMap<>();
            formLocalCacheMap.forEach((k, v) -> {
                if (k.contains(formId.toString())) {
                    map.put(k, v);
                }
            });
            return map;
        }
    }

    /**
     * The system-wide cache token: the same until its entry expires or is deleted, then a new
     * random one. The module cache tokens include it, so a new system token renews them all.
     */
    public String buildSystemCacheUid() {
        // Reads the token from the Redis hash. When it is absent, a random UUID is stored with the
        // KEY_EXPIRE_TIME_FIFTEEN expiry and returned.
        String uid = (String) formCacheManager.hgetGeneric(SYSTEM_CACHE_UID_KEY, SYSTEM_CACHE_UID_ITEM);
        if (uid == null) {
            uid = java.util.UUID.randomUUID().toString();
            formCacheManager.hsetGeneric(SYSTEM_CACHE_UID_KEY, SYSTEM_CACHE_UID_ITEM, uid,
                    com.zalmevel.common.form.redis.RedisConstant.KEY_EXPIRE_TIME_FIFTEEN.longValue());
        }
        return uid;
    }

    /** Drops the system-wide cache token, so the next one is new. */
    public void deleteSystemCacheUid() {
        // Deletes the whole hash, so the next buildSystemCacheUid call creates a new token.
        formCacheManager.del(SYSTEM_CACHE_UID_KEY);
    }
}
