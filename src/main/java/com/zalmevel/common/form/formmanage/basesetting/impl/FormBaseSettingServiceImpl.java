/*
 * Reads and saves form settings at two levels: one row per form (custom) and one shared row per
 * module (system). A read takes the form's value first, then the module's, and for a few items a
 * fixed default. Every write goes through saveBaseSetting, which folds module aliases, inserts or
 * updates through the DAO, writes an operation log entry and clears cached entries. The DTO
 * readers look in a hash cache first and fill it from the DAO on a miss. Most on/off items resolve
 * through settingSwitch, and flow template lookups go to a remote service.
 */
package com.zalmevel.common.form.formmanage.basesetting.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingStyleTemplateDto;
import com.zalmevel.common.form.fieldmanage.log.FormFieldManageLoggerTemplate;
import com.zalmevel.common.form.fieldmanage.log.FormLoggerContext;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.formmanage.entity.FormBaseSettingParam;
import com.zalmevel.common.form.layout.flowtemplate.FlowTemplateEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.metadata.setting.BaseSettingType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.setting.FormBaseSettingDao;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.physical.aop.RecordAspect;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.form.api.rest.RemoteFlowLayoutTemplateService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps no per-request state in fields; apart from constants, every field is an injected
 * collaborator, and cached DTOs live in the external cache under keys built from a module or form
 * id plus the tenant.
 */
@Service("formBaseSettingService")
@AopClass
public class FormBaseSettingServiceImpl implements FormBaseSettingService {

    /**
     * 日志对象
     */
    private static final Log logger = LogFactory.getLog(RecordAspect.class);

    /**
     * 私有化
     */
    private static final String PRIVATE = "private";
    @Value("${weaver.deploy}")
    private String deploy;

    /**
     * 日志相关常量定义
     */
    private static final String FUNCTION_NAME = "setting_";
    private static final String FUNCTION_MODULE = "form";

    /**
     * redis缓存相关常量定义
     */
    private static final String REDIS_SECOND_KEY = "form_base_setting";

    /**
     * 注入dao层
     */
    @Autowired
    private FormBaseSettingDao formBaseSettingDao;

    /**
     * Used to read a form's previous setting before an update, so the log can hold it, and to drop
     * a form's cache after a save.
     */
    @Autowired
    private FormService formService;

    /**
     * 通用日志方法
     */
    @Autowired
    private FormFieldManageLoggerTemplate formFieldManageLoggerTemplate;

    /**
     * Hash-style cache; entries use the key "form:setting:common:key:" plus a module name or a
     * form id, with the field REDIS_SECOND_KEY plus the tenant key, so module and form entries
     * share one key prefix.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Remote template lookup; listTemplateNameByIds makes one call per id.
     */
    @RpcReference
    private RemoteFlowLayoutTemplateService remoteFlowLayoutTemplateService;

    /**
     * Folds module aliases, then returns the module's system row from the DAO; this may be null,
     * and callers check for it.
     */
    @Override
    public FormBaseSetting getSystemBaseSetting(String module, FormUser formUser, Map<String, Object> params) {
        // Matched case-insensitively, so "FORMDATAREPORT" and "formdatareport" both map to the
        // biaoge constant's string.
        if (ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
            module = ModuleSource.biaoge.toString();
        }
        // Both spellings map to ebuilder, so they read and write one shared module row;
        // saveBaseSetting and assembleSearchParam apply the same mapping and must stay in step
        // with it.
        if (ModuleSource.ebuilderform.name().equalsIgnoreCase(module)
                || ModuleSource.ebuilder.name().equalsIgnoreCase(module)) {
            module = ModuleSource.ebuilder.toString();
        }
        // Looked up by the normalized module and the user; null when the module has no row.
        FormBaseSetting systemBaseSetting = formBaseSettingDao.getSystemBaseSetting(module, formUser);
        return systemBaseSetting;
    }

    /**
     * 保存基础设置 可能是单一表单设置，也可能是模块下的所有表单设置
     * 1. baseSetting.baseSettingType为空时，赋予custom
     * 2. 如果BaseSettingType为custom，走单一表单设置逻辑，已存在表单记录则更新，否则新增表单记录信息
     * 3. 如果BaseSettingType为system，走模块设置逻辑，已存在模块设置则更新，否则新增，并清除模块缓存
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public FormBaseSetting saveBaseSetting(String module, FormBaseSetting baseSetting, FormUser formUser, Map<String, Object> param) {
        // Aliases are folded before belongModule is set, so the stored row carries the same module
        // name that later reads normalize to.
        if (ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
            module = ModuleSource.biaoge.toString();
        }
        if (ModuleSource.ebuilderform.name().equalsIgnoreCase(module)
                || ModuleSource.ebuilder.name().equalsIgnoreCase(module)) {
            module = ModuleSource.ebuilder.toString();
        }
        // 传入的所属模块
        baseSetting.setBelongModule(module);
        // 接口创建人
        baseSetting.setCreator(formUser);
        // With no type given, the custom path runs, and that path needs a non-null formId because
        // its log call dereferences it.
        if (baseSetting.getBaseSettingType() == null) {
            // 默认custom
            baseSetting.setBaseSettingType(BaseSettingType.custom);
        }
        // Both branches compare by enum name; the type cannot be null here, since the step above
        // has already defaulted it.
        if (BaseSettingType.custom.name().equalsIgnoreCase(baseSetting.getBaseSettingType().name())) {
            // 单一表单设置
            if (baseSetting.getTransType() == null) {
                // custom方式新增或修改，TransType默认值custom
                baseSetting.setTransType(BaseSettingType.custom);
            }
            // Insert or update is decided by whether a row for this form id exists; an id that the
            // caller supplied is used on insert, and only a missing id gets a generated one.
            if (formBaseSettingDao.getByFormId(baseSetting) == null) {
                // 新增
                if (baseSetting.getId() == null) {
                    // 按照我们自己的规则生成主键id
                    baseSetting.setId(IdGenerator.generate());
                }
                // addLogDetails rethrows any failure, and the method rolls back on any Exception,
                // so a log failure also undoes this insert.
                formBaseSettingDao.insert(baseSetting);
                // 记录日志
                this.addLogDetails(baseSetting.getFormId().toString(), SystemEnv.getHtmlLabelName(200561L, "表单基础设置"), "add", SystemEnv.getHtmlLabelName(11120L, "增加"), formUser, baseSetting, null);
            } else {
                // 更新
                // 获取更新前的值
                FormBaseSetting oldBaseSetting = formService.getFormBaseSetting(baseSetting.getFormId(), formUser);
                // The previous value is read before the update; read after it, the log would
                // record the new values as the old ones too.
                formBaseSettingDao.update(baseSetting);
                // 记录日志
                this.addLogDetails(baseSetting.getFormId().toString(), SystemEnv.getHtmlLabelName(200561L, "表单基础设置"), "update", SystemEnv.getHtmlLabelName(29540L, "更新"), formUser, baseSetting, oldBaseSetting);
            }
        }

        //  模块下所有表单的设置，只有一份，公用一份
        if (BaseSettingType.system.name().equalsIgnoreCase(baseSetting.getBaseSettingType().name())) {
            // The module keeps a single system row. Adopting its id sends the rest of this branch
            // to the update path; for example, a caller id of 5 against a stored row with id 9
            // becomes 9. With no stored row and a caller-supplied id, the update branch runs with
            // a null old value.
            FormBaseSetting systemBaseSetting = formBaseSettingDao.getSystemBaseSetting(module, formUser);
            if (systemBaseSetting != null) {
                baseSetting.setId(systemBaseSetting.getId());
            }

            // Defaults transType to system, as the custom path defaults it to custom.
            if (baseSetting.getTransType() == null) {
                baseSetting.setTransType(BaseSettingType.system);
            }
            baseSetting.setBelongModule(module);
            // Only reached when there is no module row and no caller id, so a new id is generated.
            if (baseSetting.getId() == null) {
                // 新增
                // 按照我们自己的规则生成主键id
                baseSetting.setId(IdGenerator.generate());
                formBaseSettingDao.insert(baseSetting);
                // 记录日志
                this.addLogDetails(module, SystemEnv.getHtmlLabelName(200560L, "模块基础设置"), "add", SystemEnv.getHtmlLabelName(11120L, "增加"), formUser, baseSetting, null);
            } else {
                // 更新
                formBaseSettingDao.updateSystemBaseSetting(baseSetting);
                // 记录日志
                this.addLogDetails(module, SystemEnv.getHtmlLabelName(200560L, "模块基础设置"), "update", SystemEnv.getHtmlLabelName(29540L, "更新"), formUser, baseSetting, systemBaseSetting);
            }
            // Uses the same key and field that getBaseSettingSimple and getSystemSettingSimple
            // read, so the next read refills from the DAO. A cache failure is only logged and does
            // not roll back the save.
            try {
                // 保存设置时，清除模块缓存
                formCacheManager.del(new String[]{"form:setting:common:key:" + module, REDIS_SECOND_KEY + formUser.getTenantKey()});
            } catch (Exception e) {
                logger.error("表单基础设置，清除模块维度缓存异常：", e);
            }
        }

        // Runs for both paths whenever a formId is set; saveSystemFormBaseSetting clears formId,
        // so module saves made through it skip this step. Failures are logged, not thrown.
        try {
            // 保存设置时，清除缓存
            if (baseSetting.getFormId() != null) {
                formService.deleteFormCache(baseSetting.getFormId(), formUser.toEmployee());
            }
        } catch (Exception e) {
            logger.error("表单基础设置，清除缓存异常：", e);
        }
        // Returns the same object the caller passed in, now carrying the id, module, creator and
        // both types.
        return baseSetting;
    }


    /**
     * 获取表单基础设置，表单未设置的项取模块基础设置，再未设置的取默认值
     */
    @Override
    public FormBaseSetting getBaseSetting(Long formId, String module, FormUser formUser, Map<String, Object> params) {
        // The search object carries the form id and the normalized module; an empty module becomes
        // the text "null".
        FormBaseSetting setting = assembleSearchParam(formId, module);
        // Writes the whole search object as JSON at info level on every call.
        logger.info("setting===》" + JSON.toJSONString(setting));
        // 单一表单基础设置
        FormBaseSetting formBaseSetting = formBaseSettingDao.getByFormId(setting);
        // 获取模块级别基础设置，如果没有，获取默认，用来处理展示信息
        FormBaseSetting systemBaseSetting = formBaseSettingDao.getSystemBaseSetting(setting.getBelongModule(), formUser);
        // An empty module object makes every fallback below yield null, so only the fixed defaults
        // at the end take effect.
        if (systemBaseSetting == null) {
            // 置成默认
            systemBaseSetting = new FormBaseSetting();
        }
        // A form without its own row gets a fresh object; the result then has no id and is not a
        // stored row.
        if (formBaseSetting == null) {
            // 置成模块设置，否则置成默认设置
            formBaseSetting = new FormBaseSetting();
        }

        // Each item falls back only when the form's value is null. For example, form
        // departmentLevel null and module 3 gives 3, while form 2 and module 3 gives 2.
        if (formBaseSetting.getDepartmentLevel() == null) {
            //部门显示层级
            formBaseSetting.setDepartmentLevel(systemBaseSetting.getDepartmentLevel());
        }

        if (formBaseSetting.getSubCompanyLevel() == null) {
            //分部显示层级
            formBaseSetting.setSubCompanyLevel(systemBaseSetting.getSubCompanyLevel());
        }

        if (formBaseSetting.getLevelSeparator() == null) {
            //层级分隔符
            formBaseSetting.setLevelSeparator(systemBaseSetting.getLevelSeparator());
        }

        if (formBaseSetting.getTextAutoFill() == null) {
            //文本框回填
            formBaseSetting.setTextAutoFill(systemBaseSetting.getTextAutoFill());
        }

        if (formBaseSetting.getAutoTrans() == null) {
            //联动翻译
            formBaseSetting.setAutoTrans(systemBaseSetting.getAutoTrans());
        }

        if (formBaseSetting.getMobileLayout() == null) {
            //移动端
            formBaseSetting.setMobileLayout(systemBaseSetting.getMobileLayout());
        }
        if (formBaseSetting.getCurrentRelDetail() == null) {
            //是否显示展开图标
            formBaseSetting.setCurrentRelDetail(systemBaseSetting.getCurrentRelDetail());
        }

        // This runs after the module fallback, so the order is form, then module, then false. Both
        // null gives false; form null and module true gives true.
        if (formBaseSetting.getCurrentRelDetail() == null) {
            //是否显示展开图标，默认不展示
            formBaseSetting.setCurrentRelDetail(false);
        }

        // Enabled only when both the form and the module leave it null. Only these two items have
        // fixed defaults; the others can stay null.
        if (formBaseSetting.getAutoTrans() == null) {
            //联动翻译，默认启用
            formBaseSetting.setAutoTrans(true);
        }
        return formBaseSetting;
    }

    /**
     * 获取表单基础设置 DTO，表单与模块设置优先从缓存读取，缓存没有时查库并写入缓存
     */
    @Override
    public FormBaseSettingDto getBaseSettingSimple(Long formId, String module, FormUser formUser, Map<String, Object> params) {
        // Used only for its normalized module name and form id; no DAO call happens here.
        FormBaseSetting formBaseSetting = assembleSearchParam(formId, module);

        // 先从缓存里获取模块信息
        FormBaseSettingDto systemSettingDto = (FormBaseSettingDto)formCacheManager.hgetGeneric("form:setting:common:key:" + formBaseSetting.getBelongModule(),
                REDIS_SECOND_KEY + formUser.getTenantKey());
        // On a miss, whatever getBaseSettingDto makes of the DAO result, including a null row, is
        // stored and reused by later reads until a module save clears it.
        if (systemSettingDto == null) {
            FormBaseSetting systemBaseSetting = formBaseSettingDao.getSystemBaseSetting(formBaseSetting.getBelongModule(), formUser);
            systemSettingDto = FormBaseSetting.getBaseSettingDto(systemBaseSetting);
            formCacheManager.hsetGeneric("form:setting:common:key:" + formBaseSetting.getBelongModule(),
                    REDIS_SECOND_KEY + formUser.getTenantKey(), systemSettingDto);
        }


        // Form entries share the module key prefix but use the form id in place of the module
        // name.
        FormBaseSettingDto formSettingDto = (FormBaseSettingDto)formCacheManager.hgetGeneric("form:setting:common:key:" + formId,
                REDIS_SECOND_KEY + formUser.getTenantKey());
        if (formSettingDto == null) {
            FormBaseSetting formBaseSettingInfo = formBaseSettingDao.getByFormId(formBaseSetting);
            formSettingDto = FormBaseSetting.getBaseSettingDto(formBaseSettingInfo);
            formCacheManager.hsetGeneric("form:setting:common:key:" + formId,
                    REDIS_SECOND_KEY + formUser.getTenantKey(), formSettingDto);
        }
        // Merges the two DTOs; the form DTO is filled in and returned, not copied.
        return this.assembleFormBaseSettingDto(formSettingDto, systemSettingDto);
    }

    /**
     * Groups the forms by the mobile layout setting they end up with (form value, else the
     * module value); forms with neither are left out.
     */
    @Override
    public Map<String, List<Long>> getMobileLayoutSettingMapByFormIds(List<Long> formIdList, String moduleKey, FormUser formUser, Map<String, Object> initParam) {
        // A new empty map is returned for empty or null input, and no DAO call is made.
        Map<String, List<Long>> result = new HashMap<>();
        if (formIdList == null || formIdList.isEmpty()) {
            return result;
        }
        // The module row is read once for the whole list, not per form.
        FormBaseSetting systemBaseSetting = getSystemBaseSetting(moduleKey, formUser, initParam);
        Map<Long, FormBaseSetting> formSettingMap = new HashMap<>();
        // One batch query for all ids; if it returns several rows for one form id, the last one
        // wins in the map.
        List<FormBaseSetting> formSettings = formBaseSettingDao.listMobileLayoutSettingByFormIds(formIdList, formUser);
        if (formSettings != null) {
            for (FormBaseSetting formSetting : formSettings) {
                formSettingMap.put(formSetting.getFormId(), formSetting);
            }
        }
        for (Long formId : formIdList) {
            FormBaseSetting formSetting = formSettingMap.get(formId);
            // Example: form 1 has layout A, form 2 has no row and the module has B, giving
            // {"A":[1],"B":[2]}. A form id listed twice is added twice.
            Object mobileLayout = formSetting != null && formSetting.getMobileLayout() != null ? formSetting.getMobileLayout()
                    : (systemBaseSetting != null ? systemBaseSetting.getMobileLayout() : null);
            if (mobileLayout != null) {
                result.computeIfAbsent(mobileLayout.toString(), k -> new ArrayList<>()).add(formId);
            }
        }
        return result;
    }

    /**
     * The form's setting of one part; a form without its own row gets an empty setting of that
     * form and part.
     */
    @Override
    public FormBaseSetting getFormBaseSettingSupportPart(Long formId, BaseSettingPartType baseSettingPartType, FormUser formUser, Map<String, Object> param) {
        // A null part type is passed to the DAO as a null name.
        FormBaseSetting formBaseSetting = formBaseSettingDao.getFormBaseSettingSupportPart(formId,
                baseSettingPartType != null ? baseSettingPartType.name() : null, formUser);
        if (formBaseSetting == null) {
            formBaseSetting = new FormBaseSetting();
            formBaseSetting.setFormId(formId);
        }
        // The part type is set on a stored row as well as on an empty one.
        formBaseSetting.setBaseSettingPartType(baseSettingPartType);
        return formBaseSetting;
    }

    /**
     * A form with no module passes null, which the lookup turns into the text "null"; the form
     * itself must not be null.
     */
    @Override
    public FormBaseSetting getFormBaseSettingByForm(Form from, SimpleEmployee employee) {
        return getBaseSetting(from.getId(), from.getModule() != null ? from.getModule().toString() : null,
                FormUser.createFormUser(employee), null);
    }

    @Override
    public boolean getGenerateLayoutVersion(Form from, SimpleEmployee operator) {
        return getGenerateLayoutVersion(from.getId(), from.getModule() != null ? from.getModule().toString() : null, operator);
    }

    /**
     * Resolves through settingSwitch: the form's value, then the module's, then false.
     */
    @Override
    public boolean getGenerateLayoutVersion(final Long formId, String moduleKey, SimpleEmployee operator) {
        return settingSwitch(formId, moduleKey, FormUser.createFormUser(operator), FormBaseSetting::getGenerateLayoutVersion);
    }

    @Override
    public boolean getCrossLayout(Long formId, String moduleKey, SimpleEmployee operator) {
        return settingSwitch(formId, moduleKey, FormUser.createFormUser(operator), FormBaseSetting::getDataCrossLayout);
    }

    /**
     * A module-wide switch: read from the module's system setting.
     */
    @Override
    public boolean getPermissionOrViewConfig(String moduleKey, final FormUser user, final Map<String, Object> param) {
        FormBaseSetting systemBaseSetting = getSystemBaseSetting(moduleKey, user, param);
        return systemBaseSetting != null && Boolean.TRUE.equals(systemBaseSetting.getPermissionOrViewConfig());
    }

    /**
     * The extra map is ignored; this delegates to the three-argument form.
     */
    @Override
    public boolean getPermissionOrViewConfig(String moduleKey, FormUser user, Map<String, Object> param, Map<String, Object> addCreateParam) {
        return getPermissionOrViewConfig(moduleKey, user, param);
    }

    /**
     * This overload resolves form first, then module, through settingSwitch.
     */
    @Override
    public boolean getPermissionOrViewConfig(FormBaseSettingSearchParam settingSearchParam, FormUser user) {
        return settingSwitch(settingSearchParam.getFormId(), settingSearchParam.getModule(), user, FormBaseSetting::getPermissionOrViewConfig);
    }

    @Override
    public boolean getDisplayDivider(Long formId, String moduleKey, SimpleEmployee operator) {
        return settingSwitch(formId, moduleKey, FormUser.createFormUser(operator), FormBaseSetting::getDisplayDivider);
    }

    @Override
    public boolean getReadOnlySimple(FormBaseSettingSearchParam searchParam, SimpleEmployee operator) {
        return settingSwitch(searchParam.getFormId(), searchParam.getModule(), FormUser.createFormUser(operator), FormBaseSetting::getReadOnlySimple);
    }

    /**
     * Sets the two intelligent-fill switches of the form's own row (DAO update by the row's id);
     * a form without a row gets one with them through saveBaseSetting.
     */
    @Override
    public FormBaseSetting updateIntelligentFillStatus(FormBaseSetting formBaseSetting, SimpleEmployee operator, Map<String, Object> param) {
        // The cache call below takes the operator directly, while the DAO calls take this
        // FormUser.
        FormUser formUser = FormUser.createFormUser(operator);
        FormBaseSetting saved = formBaseSettingDao.getByFormId(formBaseSetting);
        // A form without a row gets a new custom row holding only the form id and the two
        // switches, passed through as given, possibly null. saveBaseSetting then folds the module,
        // assigns an id, logs and clears caches.
        if (saved == null) {
            saved = new FormBaseSetting();
            saved.setFormId(formBaseSetting.getFormId());
            saved.setIntelligentFillEdit(formBaseSetting.getIntelligentFillEdit());
            saved.setIntelligentFillOpen(formBaseSetting.getIntelligentFillOpen());
            saved.setBaseSettingType(BaseSettingType.custom);
            return saveBaseSetting(formBaseSetting.getBelongModule(), saved, formUser, param);
        }
        // On this path a null switch becomes false.
        boolean intelligentFillEdit = Boolean.TRUE.equals(formBaseSetting.getIntelligentFillEdit());
        boolean intelligentFillOpen = Boolean.TRUE.equals(formBaseSetting.getIntelligentFillOpen());
        // Updates by the stored row's id; unlike saveBaseSetting, this path writes no log entry.
        formBaseSettingDao.updateIntelligentFillStatus(saved.getId(), intelligentFillEdit, intelligentFillOpen, formUser);
        saved.setIntelligentFillEdit(intelligentFillEdit);
        saved.setIntelligentFillOpen(intelligentFillOpen);
        // A cache failure is logged, and the already updated values are still returned.
        try {
            formService.deleteFormCache(saved.getFormId(), operator);
        } catch (Exception e) {
            logger.error("表单基础设置，清除缓存异常：", e);
        }
        return saved;
    }

    /**
     * The module's setting as DTO, through the same cache entry getBaseSettingSimple uses.
     */
    @Override
    public FormBaseSettingDto getSystemSettingSimple(String moduleKey, FormUser formUser, Map<String, Object> param) {
        // Uses the same key and field as the module lookup in getBaseSettingSimple, so a miss
        // filled by either method serves the other.
        FormBaseSetting searchParam = assembleSearchParam(null, moduleKey);
        FormBaseSettingDto systemSettingDto = (FormBaseSettingDto)formCacheManager.hgetGeneric("form:setting:common:key:" + searchParam.getBelongModule(),
                REDIS_SECOND_KEY + formUser.getTenantKey());
        if (systemSettingDto == null) {
            FormBaseSetting systemBaseSetting = formBaseSettingDao.getSystemBaseSetting(searchParam.getBelongModule(), formUser);
            systemSettingDto = FormBaseSetting.getBaseSettingDto(systemBaseSetting);
            formCacheManager.hsetGeneric("form:setting:common:key:" + searchParam.getBelongModule(),
                    REDIS_SECOND_KEY + formUser.getTenantKey(), systemSettingDto);
        }
        return systemSettingDto;
    }

    /**
     * Saves a copy of the given setting as each listed form's own setting; the answer counts the
     * forms synced.
     */
    @Override
    public WeaResult<Map<String, Object>> batchSyncFormBaseSetting(FormBaseSettingParam syncEntity, SimpleEmployee operator) {
        // Bad input returns a fail result rather than throwing.
        if (syncEntity == null || syncEntity.getFormBaseSetting() == null || syncEntity.getFormIds() == null || syncEntity.getFormIds().isEmpty()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(200561L, "表单基础设置") + ": no forms");
        }
        FormUser formUser = FormUser.createFormUser(operator);
        List<Long> synced = new ArrayList<>();
        for (Long formId : syncEntity.getFormIds()) {
            // Each form gets its own clone, because saveBaseSetting writes the id, creator and
            // types into the object it receives.
            FormBaseSetting setting = syncEntity.getFormBaseSetting().clone();
            // Clearing the id makes saveBaseSetting either update the form's existing row or
            // insert with a new generated id.
            setting.setId(null);
            setting.setFormId(formId);
            setting.setBaseSettingType(BaseSettingType.custom);
            setting.setBaseSettingPartType(syncEntity.getBaseSettingPartType());
            setting.setSettingItemTypes(syncEntity.getSettingItemTypes());
            // An exception from any save propagates out of the loop, and no fail result is built
            // for it.
            saveBaseSetting(syncEntity.getModule(), setting, formUser, null);
            synced.add(formId);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("formIds", synced);
        // Counts each listed form id, so a duplicate id is counted twice.
        result.put("count", synced.size());
        return WeaResult.success(result);
    }

    /**
     * Forcing the system type and a null formId routes the save to the module row and skips the
     * per-form cache clearing.
     */
    @Override
    public FormBaseSetting saveSystemFormBaseSetting(String moduleKey, FormBaseSetting formBaseSettingDto, SimpleEmployee operator, Map<String, Object> param) {
        formBaseSettingDto.setBaseSettingType(BaseSettingType.system);
        formBaseSettingDto.setFormId(null);
        return saveBaseSetting(moduleKey, formBaseSettingDto, FormUser.createFormUser(operator), param);
    }

    /**
     * Turns the field+view permission config on for a module that has no value for it yet; a set
     * value is kept.
     */
    @Override
    public FormBaseSetting initPermissionFieldConfig(String moduleKey, SimpleEmployee operator) {
        // Only a null value triggers the update, so a stored false is kept as it is.
        FormBaseSetting systemBaseSetting = getSystemBaseSetting(moduleKey, FormUser.createFormUser(operator), null);
        if (systemBaseSetting != null && systemBaseSetting.getPermissionOrViewConfig() != null) {
            return systemBaseSetting;
        }
        return updateSystemPermissionFieldConfig(moduleKey, Boolean.TRUE, operator);
    }

    @Override
    public FormBaseSetting updateSystemPermissionFieldConfig(String moduleKey, Boolean permissionOrViewConfig, SimpleEmployee operator) {
        // Starts from the stored module row, so its other items survive the save and its id sends
        // saveBaseSetting to the update path.
        FormBaseSetting systemBaseSetting = getSystemBaseSetting(moduleKey, FormUser.createFormUser(operator), null);
        if (systemBaseSetting == null) {
            // With no module row, an empty object is saved, and saveBaseSetting inserts it with a
            // new id.
            systemBaseSetting = new FormBaseSetting();
        }
        systemBaseSetting.setPermissionOrViewConfig(permissionOrViewConfig);
        return saveSystemFormBaseSetting(moduleKey, systemBaseSetting, operator, null);
    }

    @Override
    public Map<Long, FlowTemplateEntity> listTemplateNameByIds(List<Long> formId, SimpleEmployee operator) {
        // LinkedHashMap keeps the list order; a repeated id keeps a single entry.
        Map<Long, FlowTemplateEntity> result = new LinkedHashMap<>();
        if (formId == null) {
            return result;
        }
        for (Long templateId : formId) {
            // The ids in the list go one by one to the remote template lookup; null ids and
            // templates not found are left out.
            FlowTemplateEntity template = templateId != null ? remoteFlowLayoutTemplateService.getById(templateId, operator) : null;
            if (template != null) {
                result.put(templateId, template);
            }
        }
        return result;
    }

    @Override
    public Map<String, FlowTemplateEntity> listTemplateNameByIdList(List<Long> formId, SimpleEmployee operator) {
        Map<String, FlowTemplateEntity> result = new LinkedHashMap<>();
        // Keys become String.valueOf of the id, for example 42 becomes "42", in the same order.
        listTemplateNameByIds(formId, operator).forEach((id, template) -> result.put(String.valueOf(id), template));
        return result;
    }

    /**
     * The name of the template of this id in a map as listTemplateNameByIdList gives it; null when
     * it is not there.
     */
    public static String getTemplateNameMulti(Long templateId, Map<String, FlowTemplateEntity> templateMap) {
        if (templateId == null || templateMap == null) {
            return null;
        }
        // Looks up by String.valueOf, the same key form that listTemplateNameByIdList builds.
        FlowTemplateEntity template = templateMap.get(String.valueOf(templateId));
        return template != null ? template.getTemplateName() : null;
    }

    /**
     * Each style template item: the form's own value, else the module's.
     */
    @Override
    public FormBaseSettingStyleTemplateDto getLayoutStyleTemplateSetting(Long formId, String moduleKey, FormUser formUser, Map<String, Object> initParam) {
        // Folds the module name as the other readers do.
        FormBaseSetting searchParam = assembleSearchParam(formId, moduleKey);
        // With no formId the form query is skipped, and every item comes from the module row.
        FormBaseSetting formSetting = formId != null ? formBaseSettingDao.getByFormId(searchParam) : null;
        FormBaseSetting systemSetting = formBaseSettingDao.getSystemBaseSetting(searchParam.getBelongModule(), formUser);
        if (formSetting == null) {
            formSetting = new FormBaseSetting();
        }
        if (systemSetting == null) {
            systemSetting = new FormBaseSetting();
        }
        FormBaseSettingStyleTemplateDto dto = new FormBaseSettingStyleTemplateDto();
        // Each item falls back separately, with no fixed default, so an item unset on both levels
        // stays null.
        dto.setFlowPCStyleTemplateId(formSetting.getFlowPCStyleTemplateId() != null ? formSetting.getFlowPCStyleTemplateId() : systemSetting.getFlowPCStyleTemplateId());
        dto.setFlowMobileStyleTemplateId(formSetting.getFlowMobileStyleTemplateId() != null ? formSetting.getFlowMobileStyleTemplateId() : systemSetting.getFlowMobileStyleTemplateId());
        dto.setExcelPCStyleTemplateId(formSetting.getExcelPCStyleTemplateId() != null ? formSetting.getExcelPCStyleTemplateId() : systemSetting.getExcelPCStyleTemplateId());
        dto.setExcelMobileStyleTemplateId(formSetting.getExcelMobileStyleTemplateId() != null ? formSetting.getExcelMobileStyleTemplateId() : systemSetting.getExcelMobileStyleTemplateId());
        dto.setCustomDefaultStyleTemplate(formSetting.getCustomDefaultStyleTemplate() != null ? formSetting.getCustomDefaultStyleTemplate() : systemSetting.getCustomDefaultStyleTemplate());
        return dto;
    }

    /**
     * The module's setting cache key as getBaseSettingSimple uses it, with the user's tenant
     * field, e.g. form:setting:common:key:ebuilder|form_base_settingt1.
     */
    @Override
    public String getModuleCacheKeyUid(String moduleKey, SimpleEmployee operator) {
        // Module aliases fold as on reads, so ebuilderform and ebuilder give the same string.
        FormBaseSetting searchParam = assembleSearchParam(null, moduleKey);
        return "form:setting:common:key:" + searchParam.getBelongModule() + "|" + REDIS_SECOND_KEY + operator.getTenantKey();
    }

    /**
     * One on/off item: the form's own value, else the module's, else off.
     */
    private boolean settingSwitch(Long formId, String module, FormUser formUser, Function<FormBaseSetting, Boolean> item) {
        // The search object carries the form id and the module name folded the same way as on
        // reads.
        FormBaseSetting searchParam = assembleSearchParam(formId, module);
        FormBaseSetting formSetting = formId != null ? formBaseSettingDao.getByFormId(searchParam) : null;
        // Any non-null form value wins, even false. Example: form false and module true gives
        // false; form null and module true gives true; both null gives false.
        if (formSetting != null && item.apply(formSetting) != null) {
            return item.apply(formSetting);
        }
        // The module row is read only when the form gives no value.
        FormBaseSetting systemSetting = formBaseSettingDao.getSystemBaseSetting(searchParam.getBelongModule(), formUser);
        return systemSetting != null && Boolean.TRUE.equals(item.apply(systemSetting));
    }

    /**
     * 添加日志详情
     *
     * @param groupParam 组参数id
     * @param settingName 设置名称
     * @param operateType 操作类型
     * @param operateName 操作名称
     * @param employee 操作人
     * @param newValue 新值
     * @param oldValue 旧值
     */
    private void addLogDetails(String groupParam, String settingName, String operateType, String operateName, FormUser employee, FormBaseSetting newValue, FormBaseSetting oldValue) {
        try {
            // A missing user becomes an empty FormUser, so the operator and creator are logged as
            // -1.
            if (employee == null) {
                employee = new FormUser();
            }
            FormLoggerContext context = new FormLoggerContext();
            context.setFunctionName(FUNCTION_NAME);
            context.setModuleName(FUNCTION_MODULE);
            // The target and the group are both the form id or the module name passed by the
            // caller.
            context.setTargetId(groupParam);
            context.setTargetName(settingName);
            context.setGroupId(groupParam);
            context.setOperateType(operateType);
            context.setOperateTypeName(operateName);
            context.setGroupNameLabel(SystemEnv.getHtmlLabelName(30552L, "基础设置"));
            // 操作人
            context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
            // 操作人ID
            context.setCreator(employee.getId() != null ? employee.getId().longValue() : -1L);
            //操作租户
            context.setTenant_key(employee.getTenantKey());
            // 操作人名称
            context.setOperatorName(employee.getUsername());
            // 操作时间
            context.setDate(new Date());
            // Both add and update entries name saveBaseSetting as the interface.
            context.setInterfaceName("saveBaseSetting");
            context.setOldValues(oldValue);
            context.setNewValues(newValue);
            formFieldManageLoggerTemplate.write(context, false);
        } catch (Exception e) {
            // The exception is rethrown after logging, so a failed log write propagates into
            // saveBaseSetting and rolls back its transaction.
            logger.error("添加表单日志保存异常：{}" + e.getMessage(), e);
            throw e;
        }
    }

    private FormBaseSetting assembleSearchParam(Long formId, String module) {
        FormBaseSetting setting = new FormBaseSetting();
        setting.setFormId(formId);
        // An empty or null module becomes the literal text "null", so DAO lookups and cache keys
        // always get a non-null module name.
        if (StringUtils.isEmpty(module)) {
            module = "null";
        }
        // Same alias folding as getSystemBaseSetting and saveBaseSetting; it must match them, or
        // reads and writes would address different module rows.
        if (ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
            module = ModuleSource.biaoge.toString();
        }
        if (ModuleSource.ebuilderform.name().equalsIgnoreCase(module)
                || ModuleSource.ebuilder.name().equalsIgnoreCase(module)) {
            module = ModuleSource.ebuilder.toString();
        }
        setting.setBelongModule(module);
        return setting;
    }

    /**
     * 组装默认参数
     *
     * @param formBaseSettingDtoSetting 表单级别设置
     * @param baseSetting 模块级别设置
     * @return 合并后的表单设置
     */
    private FormBaseSettingDto assembleFormBaseSettingDto(FormBaseSettingDto formBaseSettingDtoSetting, FormBaseSettingDto baseSetting) {
        // Holds the same fallback order as getBaseSetting, but over the cached DTOs.
        FormBaseSettingDto formBaseSettingDto;
        FormBaseSettingDto systemBaseSettingDto = baseSetting;
        if (systemBaseSettingDto == null) {
            // 置成默认
            systemBaseSettingDto = new FormBaseSettingDto();
        }
        if (formBaseSettingDtoSetting == null) {
            // 置成模块设置，否则置成默认设置
            formBaseSettingDto = new FormBaseSettingDto();
        } else {
            // The form DTO is filled in place and returned, not copied.
            formBaseSettingDto = formBaseSettingDtoSetting;
        }


        if (formBaseSettingDto.getDepartmentLevel() == null) {
            //部门显示层级
            formBaseSettingDto.setDepartmentLevel(systemBaseSettingDto.getDepartmentLevel());
        }

        if (formBaseSettingDto.getSubCompanyLevel() == null) {
            //分部显示层级
            formBaseSettingDto.setSubCompanyLevel(systemBaseSettingDto.getSubCompanyLevel());
        }

        if (formBaseSettingDto.getLevelSeparator() == null) {
            //层级分隔符
            formBaseSettingDto.setLevelSeparator(systemBaseSettingDto.getLevelSeparator());
        }

        if (formBaseSettingDto.getTextAutoFill() == null) {
            //文本框回填
            formBaseSettingDto.setTextAutoFill(systemBaseSettingDto.getTextAutoFill());
        }

        if (formBaseSettingDto.getAutoTrans() == null) {
            //联动翻译
            formBaseSettingDto.setAutoTrans(systemBaseSettingDto.getAutoTrans());
        }

        if (formBaseSettingDto.getMobileLayout() == null) {
            //移动端
            formBaseSettingDto.setMobileLayout(systemBaseSettingDto.getMobileLayout());
        }
        if (formBaseSettingDto.getCurrentRelDetail() == null) {
            //是否显示展开图标
            formBaseSettingDto.setCurrentRelDetail(systemBaseSettingDto.getCurrentRelDetail());
        }

        // Applied after the module fallback, so it is off only when both levels leave it null.
        if (formBaseSettingDto.getCurrentRelDetail() == null) {
            //是否显示展开图标，默认不展示
            formBaseSettingDto.setCurrentRelDetail(false);
        }

        // On only when both levels leave it null; a module false with a form null gives false.
        if (formBaseSettingDto.getAutoTrans() == null) {
            //联动翻译，默认启用
            formBaseSettingDto.setAutoTrans(true);
        }
        return formBaseSettingDto;
    }
}
