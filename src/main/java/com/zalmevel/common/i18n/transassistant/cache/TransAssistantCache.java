/*
 * Serves a tenant's translation-assistant settings through caches. Tenant-wide values (the
 * TransAssistant record and the global and i18n detach flags) are cached through method
 * annotations, and each is paired with an evict method whose body returns at once, so its work
 * comes from the annotation. Per-employee detached settings are cached by hand in BaseCache under
 * the hash "transAssistDetach_"+tenantKey, with one field per employee id. On a miss, the
 * employee's org is resolved and the org tree is walked upward until an org whose own settings
 * apply is found. Any missing flag is then set to "0" before the result is stored.
 */
package com.zalmevel.common.i18n.transassistant.cache;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.common.i18n.transassistant.dao.TransAssistantDao;
import com.zalmevel.common.i18n.transassistant.entity.TransAssistant;
import com.zalmevel.common.i18n.transassistant.service.TransAssistantService;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@AopClass
@Component
public class TransAssistantCache {

    @Resource
    private TransAssistantService transAssistantService;
    @Resource
    BaseCache baseCache;
    @Resource
    private TransAssistantDao transAssistantDao;
    /**
     * Order matters here: indexes 0-3 and 6 are the five setting values copied into results, and
     * indexes 4 and 5 are the detach controls (an org's own custom switch and its permission for
     * child orgs). Stored keys are the name plus "_" plus the org id.
     */
    private static final List<String> TRANS_ASSISTANT_SETTING_KEY = Arrays.asList("transAssistGlobal", "transAssistWform", "transAssistIm", "transAssistLocale", "transAssistDetachCustom","transAssistDetachChildCustom", "transAssistEbpreview");

    /**
     * 缓存获取
     * @param tenantKey
     * @return
     */
    @WeaverCache(cacheModule = "i18n", cacheKey = "transassistant", index = "#tenantKey", depict = "翻译助手设置缓存")
    public TransAssistant getTransAssistantInfo(String tenantKey) {
        return transAssistantService.getTransAssistant(tenantKey);
    }

    /**
     * 删除缓存
     * @param tenantKey
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "transassistant", index = "#tenantKey")
    public void delTransAssistantInfo(String tenantKey) {
        return;
    }

    /**
     * 按人员缓存的分权翻译助手设置
     * @param tenantKey 租户tenant_key
     * @param empId  人员id
     * @return
     */
    public Map<String, Object> getDetachTransAssistSettingInfo(String tenantKey, Long empId) {
        // The employee id, converted to a string, is the hash field, so each employee of a tenant
        // has its own cached map.
        Object object=baseCache.get("i18n", "transAssistDetach_"+tenantKey, I18nUtil.null2String(empId));
        if (object != null){
            return (Map<String, Object>) object;
        }
        // topDepartmentId must be non-null whenever an org is found, because the resolver unboxes
        // it with longValue().
        Long topDepartmentId=transAssistantDao.queryTopOrgIdByTk(tenantKey);
        Long orgId=transAssistantDao.queryOrgIdByEmpId(empId);
        // An employee with no org gets an empty map, which validResult then fills with five "0"
        // values.
        Map<String, Object> settingInfo=orgId == null ? new HashMap<>() : getFinalActiveTransAssistSettingInfoByOrgId(orgId,topDepartmentId,tenantKey);
        // validResult changes settingInfo in place, so the cached map always holds all five
        // setting keys.
        validResult(settingInfo);
        baseCache.set("i18n", "transAssistDetach_"+tenantKey,I18nUtil.null2String(empId), settingInfo);
        return settingInfo;
    }

    /**
     * Drops the whole hash, which clears every employee of the tenant at once, because an
     * org-level change can alter the result for many employees.
     */
    public void delDetachTransAssistSettingInfoCache(String tenantKey) {
        baseCache.del("i18n", "transAssistDetach_"+tenantKey);
    }

    /**
     * 全局分权设置缓存获取
     * @param tenantKey
     * @return
     */
    @WeaverCache(cacheModule = "i18n", cacheKey = "globaldetachable", index = "#tenantKey", depict = "全局分权设置缓存")
    public String getGlobalDetachAble(String tenantKey) {
        return transAssistantDao.getGlobalDetachAble(tenantKey);
    }

    /**
     * 删除缓存
     * @param tenantKey
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "globaldetachable", index = "#tenantKey")
    public void delGlobalDetachAble(String tenantKey) {
        return;
    }

    @WeaverCache(cacheModule = "i18n", cacheKey = "i18ndetachable", index = "#tenantKey", depict = "国际化分权设置缓存")
    public String getI18nDetachAble(String tenantKey) {
        return transAssistantDao.getI18nDetachAble(tenantKey);
    }

    /**
     * 删除缓存
     * @param tenantKey
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "i18ndetachable", index = "#tenantKey")
    public void delI18nDetachAble(String tenantKey) {
        return;
    }
    /**
     * Resolves which org's settings apply. The top org uses its own settings, and an org with no
     * parent falls back to the top org. An org whose custom switch is "1" keeps its own settings
     * only if every active ancestor allows child customizing; otherwise resolution restarts at the
     * first ancestor that blocks it. Any other org defers to its parent. For example, with C under
     * B under top A, C custom "1" and B active with child custom "0", resolution restarts at B; B
     * is not custom, so it moves to A, which is top, and A's settings are returned.
     */
    private Map<String, Object> getFinalActiveTransAssistSettingInfoByOrgId(Long orgId, Long topDepartmentId,String tenantKey) {
        // 获取要放到缓存的结果
        Map<String, Object> result =new HashMap<>();

        if (NumberUtil.equals(orgId.longValue(), topDepartmentId.longValue())) {
            // 如果是顶级部门，默认获取自己
            Map<String,Object> detachTransAssistantInfo=getTransAssistSettingInfoByOrgId(orgId,tenantKey);
            result.putAll(detachTransAssistantInfo);
            return result;
        }
        // 判断当前orgId是不是最高级节点，如果是则返回最高级按钮
        Long parentOrgId =transAssistantDao.queryParentIdByOrgId(orgId);

        if (parentOrgId==null) {
            // 没有上级组织时，取顶级部门的设置
            return getFinalActiveTransAssistSettingInfoByOrgId(topDepartmentId, topDepartmentId,tenantKey);
        }

        // 查询当前组织是否设置自定义的key
        String detachCustom=transAssistantDao.getDetachTransAssistantInfo(tenantKey,TRANS_ASSISTANT_SETTING_KEY.get(4) + "_" + orgId);
        // Only the exact value "1" turns on the org's own customizing.
        if (StrUtil.isNotBlank(detachCustom) && StrUtil.equals("1",detachCustom)) {
            // 校验：启用的上级组织是否都开启 transAssistDetachChildCustom
            boolean childCustomEnable = true;

            // 获取当前组织所有启用的上级组织
            List<Long> activeSuperOrgIds = new ArrayList<>();
            List<Long> allSuperOrgId = transAssistantDao.queryAllSuperOrgId(orgId, tenantKey);
            // Only ancestors that also appear in the tenant's active org list are checked, so an
            // inactive ancestor cannot block customizing.
            List<Long> activeOrgId = transAssistantDao.queryActiveOrgId(tenantKey);
            for (Long superOrgId : allSuperOrgId) {
                if (activeOrgId.contains(superOrgId)) {
                    activeSuperOrgIds.add(superOrgId);
                }
            }

            Long disableChildCustomOrgId = null;
            // The first blocking ancestor in the order queryAllSuperOrgId returns becomes the
            // restart point.
            for (Long superOrgId : activeSuperOrgIds) {
                String childCustom=transAssistantDao.getDetachTransAssistantInfo(tenantKey,TRANS_ASSISTANT_SETTING_KEY.get(5) + "_" + superOrgId);
                // A blank value counts as blocking, the same as "0"; any other value, such as "1",
                // permits customizing.
                if (StrUtil.isBlank(childCustom) || StrUtil.equals("0",childCustom)) {
                    disableChildCustomOrgId = superOrgId;
                    childCustomEnable = false;
                    break;
                }
            }

            if (childCustomEnable) {
                result.putAll(getTransAssistSettingInfoByOrgId(orgId,tenantKey));
                return result;
            }
            return getFinalActiveTransAssistSettingInfoByOrgId(disableChildCustomOrgId, topDepartmentId,tenantKey);
        } else {
            return getFinalActiveTransAssistSettingInfoByOrgId(parentOrgId, topDepartmentId,tenantKey);
        }
    }

    /**
     * Builds all seven stored keys for one org; for example, department 12 gives
     * "transAssistGlobal_12" through "transAssistEbpreview_12".
     */
    private List<String> getAllTransAssistantSettingKey(Long departmentId) {
        List<String> result = new ArrayList<>();
        for (String key : TRANS_ASSISTANT_SETTING_KEY) {
            result.add(key + "_" + departmentId);
        }
        return result;
    }

    /**
     * Returns only the five value keys (indexes 0-3 and 6) and leaves out the two detach controls.
     */
    private List<String> getTransAssistantSettingInfoKey(Long departmentId) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            result.add(TRANS_ASSISTANT_SETTING_KEY.get(i) + "_" + departmentId);
        }
        result.add(TRANS_ASSISTANT_SETTING_KEY.get(6) + "_" + departmentId);
        return result;
    }

    /**
     * Returns only the two detach-control keys, indexes 4 and 5.
     */
    private List<String> getTransAssistantDetachSettingKey(Long departmentId) {
        List<String> result = new ArrayList<>();
        for (int i = 4; i < 6; i++) {
            result.add(TRANS_ASSISTANT_SETTING_KEY.get(i) + "_" + departmentId);
        }
        return result;
    }
    /**
     * Reads the org's five value rows. With no rows at all, every flag is "0"; with only some
     * rows, the missing keys are left for validResult to fill.
     */
    private Map<String, Object> getTransAssistSettingInfoByOrgId(Long orgId,String tenantKey) {
        Map<String, Object> result =new HashMap<>();

        List<Map<String, String>> detachTransAssistantInfoList=transAssistantDao.getDetachTransAssistantInfoList(tenantKey,getTransAssistantSettingInfoKey(orgId));
        if(CollUtil.isEmpty(detachTransAssistantInfoList)){
            result.put(TRANS_ASSISTANT_SETTING_KEY.get(0), "0");
            result.put(TRANS_ASSISTANT_SETTING_KEY.get(1), "0");
            result.put(TRANS_ASSISTANT_SETTING_KEY.get(2), "0");
            result.put(TRANS_ASSISTANT_SETTING_KEY.get(3), "0");
            result.put(TRANS_ASSISTANT_SETTING_KEY.get(6), "0");
        }else{
            for (Map<String, String> item : detachTransAssistantInfoList) {
                // Removes the "_orgId" suffix, so "transAssistIm_12" becomes "transAssistIm"; this
                // works because none of the setting names contains an underscore.
                String settingKey = item.get("setting_key").split("_")[0];
                String settingValue = item.get("setting_value");
                result.put(settingKey, settingValue);
            }
        }
        return result;
    }

    /**
     * Sets each of the five value keys to "0" when it is missing or its value prints as an empty
     * string. It changes the given map and returns that same map.
     */
    public Map<String, Object> validResult(Map<String, Object> result) {
        for (int i = 0; i < 4; i++) {
            String settingKey=TRANS_ASSISTANT_SETTING_KEY.get(i);
            Object value = result.get(settingKey);
            if (value == null || "".equals(value.toString())) {
                result.put(settingKey, "0");
            }
        }
        String settingKey=TRANS_ASSISTANT_SETTING_KEY.get(6);
        Object value = result.get(settingKey);
        if (value == null || "".equals(value.toString())) {
            result.put(settingKey, "0");
        }
        return result;
    }


}
