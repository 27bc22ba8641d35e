package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.business.FormLayoutBusinessService;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.layout.business.FormLayoutBusinessParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutResetParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisCacheable;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Loads form layout versions and decorates them with page layouts, styles and the owning
 * multiple-layout record. A layout id of -1 stands for the dynamic default layout, which has no
 * stored row and is built on demand.
 */
@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

    @Resource
    private FormLayoutVersionDao formLayoutDao;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private FormStyleService formStyleService;
    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private FormService formService;
    @Resource
    private FormEbuilderDesignerService formEbuilderDesignerService;

    @Autowired
    private FormLayoutBusinessService formLayoutBusinessService;

    @Resource
    private FormCommonBaseService formCommonBaseService;

    /**
     * Resolves a layout id from the layout id, the multiple-layout id or the form's default, then
     * adds only the parts the flags ask for. A null result means no layout id could be resolved,
     * or a -1 layout was requested without a form id.
     */
    @Override
    public FormLayoutVersion getByParam(FormLayoutQueryParam param, SimpleEmployee employee) {
        Long formId = param.getFormId();
        Long layoutId = param.getLayoutId();
        Long layoutMultipleId = param.getLayoutMultipleId();
        // A missing terminal type is treated as PC, both for picking the default layout and for
        // building a dynamic one.
        TerminalType terminalType = param.getTerminalType() == null ? TerminalType.PC : param.getTerminalType();
        boolean onlyLayoutId = BooleanUtils.isTrue(param.getOnlyLayoutId());
        boolean simple = BooleanUtils.isTrue(param.getSimple());
        boolean needPageLayout = BooleanUtils.isTrue(param.getNeedPageLayout());
        boolean needAllStyle = BooleanUtils.isTrue(param.getNeedAllStyle());
        boolean needPartialStyle = BooleanUtils.isTrue(param.getNeedPartialStyle());
        boolean mustReturn = BooleanUtils.isTrue(param.getMustReturn());
        boolean edit = BooleanUtils.isTrue(param.getEdit());
        boolean needCache = BooleanUtils.isTrue(param.getNeedCache());
        boolean needLayout = BooleanUtils.isTrue(param.getNeedLayout());
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, String> costTime = formContextParam.getCostTime();
        Boolean cost = formContextParam.getCost();
        long startTime = System.currentTimeMillis();
        FormLayoutMultiple formLayoutMultiple = null;
        if (layoutId == null) {
            if (layoutMultipleId != null) {
                // The string compare is the same as checking for the value -1; the -1 multiple id
                // maps straight to the dynamic layout id without a lookup.
                if ("-1".equals(layoutMultipleId.toString())) {
                    layoutId = -1L;
                } else {
                    formLayoutMultiple = (FormLayoutMultiple) formLayoutMultipleService.getById(layoutMultipleId, employee);
                    if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
                        layoutId = new Long(formLayoutMultiple.getVersionId());
                    }
                }
            } else if (formId != null) {
                // With neither id given, the form's default layout for this terminal is used;
                // mustReturn is handed to that lookup.
                formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, terminalType, mustReturn, employee);
                if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
                    //指定版本
                    layoutId = new Long(formLayoutMultiple.getVersionId());
                }
            }
        }
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] getLayoutId cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        if (layoutId == null) {
            return null;
        }
        // Callers that only need the resolved id get a shell holding just the id, with no DAO
        // call.
        if (onlyLayoutId) {
            return new FormLayoutVersion(layoutId);
        }
        startTime = System.currentTimeMillis();
        FormLayoutVersion layout = null;
        // The dynamic layout has no stored row, so layout stays null here for -1.
        if (!"-1".equals(layoutId.toString())) {
            layout = formLayoutDao.getByLayoutId(layoutId);
        }
        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] getByLayoutId cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        // Simple mode returns the raw stored row, which is null for -1.
        if (simple) {
            return layout;
        }
        if (needPageLayout) {
            if ("-1".equals(layoutId.toString())) {
                // A dynamic layout is built per form, so without a form id there is nothing to
                // build.
                if (formId == null) {
                    return null;
                }
                startTime = System.currentTimeMillis();
                FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
                layoutDto.setFormId(formId);
                layoutDto.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW);
                layoutDto.setTerminalType(terminalType);
                layoutDto.setNeedLayoutTemplate(param.getNeedLayoutTemplate());
                layout = getDynamicLayout(layoutDto, employee);
                FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] getDynamicLayout cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
            } else {

                // For dynamic data on a stored multiple layout, the field ids used by that layout
                // version are attached. formId falls back to the layout's own form.
                if (BooleanUtils.isTrue(param.getDynamicData())) {
                    if (layout != null && layout.getMultipleLayoutId() != null && !"-1".equals(layout.getMultipleLayoutId())) {
                        startTime = System.currentTimeMillis();
                        FormLayoutBusinessParam formLayoutBusinessParam = new FormLayoutBusinessParam();
                        formLayoutBusinessParam.setFormId(formId != null ? formId : layout.getForm().getId());
                        formLayoutBusinessParam.setVersionId(layout.getId());
                        formLayoutBusinessParam.setPreVersion(true);
                        Set<Long> allLayoutFiledIds = formLayoutBusinessService.listLayoutFieldIdByParam(formLayoutBusinessParam, employee);
                        layout.setAllLayoutFiledIds(allLayoutFiledIds);
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] listLayoutFieldIdByParam cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                    }
                }
                Boolean crossLayout = param.getDataCrossLayout(); //数据时是否是跨页面的
                // Cross-layout detection runs only when the caller has not already set it true,
                // and only outside edit and dynamic-data modes. It reports true if the multiple
                // layout has sub layouts, else if the page itself holds sub layouts.
                if (BooleanUtils.isNotTrue(crossLayout) && !edit && !BooleanUtils.isTrue(param.getDynamicData())) { //crossLayout非true,不是编辑模式，非动态数据
                    if (layout != null && layout.getId() != null && !"-1".equals(layout.getId().toString())
                            && layout.getMultipleLayoutId() != null && !"-1".equals(layout.getMultipleLayoutId())) {
                        startTime = System.currentTimeMillis();
                        List<Long> subLayoutIdList = formLayoutMultipleService.listSubLayoutIdByParentIdList(formId, Collections.singletonList(new Long(layout.getMultipleLayoutId())), employee);
                        crossLayout = CollectionUtils.isNotEmpty(subLayoutIdList);
                        FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] listSubLayoutIdByParentIdList cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                        if (!crossLayout) {
                            startTime = System.currentTimeMillis();
                            List<Long> subLayoutFieldIds = formEbuilderDesignerService.listSubLayoutByPageId(layout.getId(), employee);
                            crossLayout = CollectionUtils.isNotEmpty(subLayoutFieldIds);
                            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] listSubLayoutByPageId cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                        }
                        // The result is written back to the caller's param as well as the layout,
                        // so the same param object sees the detected value afterwards.
                        param.setDataCrossLayout(crossLayout);
                        layout.setDataCrossLayout(crossLayout);
                    }
                }
                // A true browserCache flag skips the page-layout reset here, and also the style
                // and multiple-layout steps below.
                if (BooleanUtils.isNotTrue(param.getBrowserCache())) {
                    startTime = System.currentTimeMillis();
                    layout = resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(layout).edit(edit)
                            .needCache(needCache).designerParam(param.getDesignerParam()).dataCrossLayout(crossLayout)
                            .dynamicData(param.getDynamicData()).module(param.getModule()).build(), employee);
                    FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] resetPageLayoutsByLayoutCommon cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
                }
            }
        }
        // Styles exist only for stored layouts. needAllStyle wins over needPartialStyle; with
        // neither set, the style is set to null.
        if (layout != null && !"-1".equals(layoutId.toString()) && BooleanUtils.isNotTrue(param.getBrowserCache())) {
            startTime = System.currentTimeMillis();
            FormStyle formStyle = null;
            if (needAllStyle) {
                formStyle = formStyleService.getByLayoutId(layoutId);
            } else if (needPartialStyle) {
                formStyle = formStyleService.getPartialByLayoutId(layoutId, employee);
            }
            layout.setFormStyle(formStyle);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] getFormStyle cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        }
        if (layout != null && needLayout && BooleanUtils.isNotTrue(param.getBrowserCache())) {
            startTime = System.currentTimeMillis();
            // The multiple-layout record is reused if it was already loaded while resolving the
            // id. Otherwise one is made up for -1 or loaded through the layout's multipleLayoutId
            // string.
            if (formLayoutMultiple == null) {

                if ("-1".equals(layoutId.toString())) {
                    formLayoutMultiple = new FormLayoutMultiple();
                    formLayoutMultiple.setId(-1L);
                    formLayoutMultiple.setVersionId("-1");
                    formLayoutMultiple.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW);
                    formLayoutMultiple.setTerminalType(terminalType);
                    formLayoutMultiple.setName(SystemEnv.getHtmlLabelName(199975L, "动态默认布局"));
                    formLayoutMultiple.setOperator(employee);
                    formLayoutMultiple.setCreator(employee);
                } else {
                    layoutMultipleId = new Long(layout.getMultipleLayoutId());
                    formLayoutMultiple = (FormLayoutMultiple) formLayoutMultipleService.getById(layoutMultipleId, employee);
                }
            }
            layout.setFormLayoutMultiple(formLayoutMultiple);
            FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [getByParam] getFormLayoutMultiple cost  ", String.format("%s", System.currentTimeMillis() - startTime), costTime);
        }
        return layout;
    }

    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByFormIdAndTerminalType(Long formId, TerminalType terminalType, SimpleEmployee employee) {
        // Without a complete employee, the form's operator and tenant key stand in, so the lookups
        // below run under the form's own tenant.
        if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
            FormLocalDto form = formService.getByIdCache(formId, null);
            employee = new SimpleEmployee();
            employee.setId(form.getOperator());
            employee.setTenantKey(form.getTenantKey());
        }
        FormLayoutVersion formLayout = null;
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        // Passes mustReturn as false, so the default lookup is told no layout has to be returned.
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, terminalType, false, employee);
        if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
            formLayout = formLayoutDao.getByLayoutId(new Long(formLayoutMultiple.getVersionId()));
            if (formLayout != null && formLayout.getId() != null) {
                // The reset runs only on a stored layout with an id; otherwise the method returns
                // null or the bare row.
                formLayout = resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayout).edit(false).needCache(false).build(), employee);
                formLayout.setFormLayoutMultiple(formLayoutMultiple);
            }
        }
        return formLayout;
    }

    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getEBFormLayoutByFormIdAndType(Long formId, LayoutType layoutType, SimpleEmployee employee) {
        // Always resolves the PC terminal layout, whatever layout type is passed.
        return getEBFormLayoutByFormIdAndTerminalType(formId, TerminalType.PC, employee);
    }

    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getEBFormLayoutByFormIdAndTerminalType(Long formId, TerminalType terminalType, SimpleEmployee employee) {
        FormLayoutVersion formLayout = getByFormIdAndTerminalType(formId, terminalType, employee);
        // For new forms, a missing stored layout falls back to the dynamic FLOW layout, and the
        // page layouts are expanded for detail use.
        boolean newForm = formService.checkNewForm(formId, null);
        if (newForm) {
            if (formLayout == null) {
                FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
                layoutDto.setFormId(formId);
                layoutDto.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW);
                layoutDto.setTerminalType(TerminalType.PC);
                formLayout = getDynamicLayout(layoutDto, employee);
            }
            pageLayouts4LayoutDetail(formLayout);
        }
        // Unlike getByFormIdAndTerminalType, this method never returns null; it throws when no
        // layout is found.
        if (formLayout == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(199932L, "表单布局未找到"));
        }
        return formLayout;
    }

    @Override
    @RedisCacheable(attrName = "layoutId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndType(Long layoutId, LayoutType layoutType, SimpleEmployee employee) {
        FormLayoutVersion formLayout = formLayoutDao.getByLayoutId(layoutId);
        formLayout = resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayout).edit(false).needCache(false).build(), employee);
        return formLayout;
    }

    @Override
    @RedisCacheable(attrName = "queryParam.layoutId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndType(FormLayoutQueryParam queryParam, SimpleEmployee employee) {
        // Non-edit read with partial style and needCache off. Only the form id and layout id are
        // taken from queryParam.
        return getByParam(new FormLayoutQueryParam.Builder()
                .formId(queryParam.getFormId())
                .layoutId(queryParam.getLayoutId())
                .needPageLayout(true)
                .needPartialStyle(true)
                .edit(false)
                .needCache(false)
                .build(), employee);
    }

    @Override
    @RedisCacheable(attrName = "layoutId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndTypeCore(Long layoutId, LayoutType layoutType, SimpleEmployee employee) {
        // Same as the non-edit read but with needCache on; no form id is passed, so a -1 layout id
        // yields null.
        return getByParam(new FormLayoutQueryParam.Builder()
                .layoutId(layoutId)
                .needPageLayout(true)
                .needPartialStyle(true)
                .edit(false)
                .needCache(true)
                .build(), employee);
    }

    @Override
    @RedisCacheable(attrName = "queryParam.layoutId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndTypeCore(FormLayoutQueryParam queryParam, SimpleEmployee employee) {
        // Core read that also passes through the designer, cross-layout, dynamic-data and
        // browserCache settings from queryParam.
        return getByParam(new FormLayoutQueryParam.Builder()
                .formId(queryParam.getFormId())
                .layoutId(queryParam.getLayoutId())
                .needPageLayout(true)
                .needPartialStyle(true)
                .edit(false)
                .needCache(true)
                .designerParam(queryParam.getDesignerParam())
                .dataCrossLayout(queryParam.getDataCrossLayout())
                .dynamicData(queryParam.getDynamicData())
                .browserCache(queryParam.getBrowserCache())
                .build(), employee);
    }

    @Override
    public FormLayoutVersion getFormLayoutByParams(FormParam params, boolean isSimple, boolean isEdit, SimpleEmployee employee) {
        Long layoutId = params.getLayoutId();
        if (layoutId == null) {
            return null;
        }
        if (isSimple) {
            // A simple -1 request gets a stub with id -1 and multiple id "-1" and never reaches
            // the store.
            if ("-1".equalsIgnoreCase(layoutId.toString())) {
                return new FormLayoutVersion.Builder().id(-1L).multipleLayoutId("-1").build();
            }
            return getSimpleById(layoutId);
        }
        Long formId = params.getFormId();
        if ("-1".equalsIgnoreCase(layoutId.toString())) {
            FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
            layoutDto.setFormId(formId);
            layoutDto.setLayoutType(params.getLayoutType());
            layoutDto.setTerminalType(params.getTerminalType());
            layoutDto.setBrowserCache(params.getBrowserCache());
            Map<String, Object> customParam = params.getCustomParam();
            // permissionIds comes as a JSON array string. Only the first entry is used, and -1
            // leaves the permission unset.
            if (customParam != null && customParam.get("permissionIds") != null) {
                List<Long> permissionIds = JSONArray.parseArray((String) customParam.get("permissionIds"), Long.class);
                if (CollectionUtils.isNotEmpty(permissionIds)) {
                    Long permissionId = permissionIds.get(0);
                    if (!permissionId.equals(-1L)) {
                        layoutDto.setPermissionId(permissionId);
                    }
                }
            }
            // Dynamic layouts built here always ask for the layout template.
            layoutDto.setNeedLayoutTemplate(true);
            return getDynamicLayout(layoutDto, employee);
        }
        FormLayoutVersion formLayout;
        if (isEdit) {
            formLayout = getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder()
                    .formId(formId)
                    .layoutId(layoutId)
                    .designerParam(params.getDesignerParam())
                    .needCache(params.getNeedCache())
                    .needLayoutTemplate(true)
                    .build(), employee);
        } else {
            formLayout = getByLayoutIdAndTypeCore(new FormLayoutQueryParam.Builder()
                    .formId(formId)
                    .layoutId(layoutId)
                    .designerParam(params.getDesignerParam())
                    .dataCrossLayout(params.getDataCrossLayout())
                    .dynamicData(params.getDynamicData())
                    .browserCache(params.getBrowserCache())
                    .needLayoutTemplate(true)
                    .build(), employee);
            // The non-edit path removes layoutStyle from the returned style, changing the style
            // object held by formLayout.
            if (formLayout != null && formLayout.getFormStyle() != null && formLayout.getFormStyle().getLayoutStyle() != null) {
                FormStyle formStyle = formLayout.getFormStyle();
                formStyle.setLayoutStyle(null);
                formLayout.setFormStyle(formStyle);
            }
        }
        return formLayout;
    }

    /**
     * Returns a per-module token that stays the same until its hash entry expires. A new token is
     * made once the entry expires or is missing. An empty or null module gives null.
     */
    @Override
    public String buildModuleCacheUid(String module, SimpleEmployee employee) {
        if (StringUtils.isNotEmpty(module)) {
            String systemCacheUid = formCommonBaseService.buildSystemCacheUid();
            // Lowercasing the tenant key makes the field name the same whatever the case of the
            // tenant key. The system cache uid is part of the field, so a new system uid leads to
            // a new module token.
            Object[] paramList = new Object[]{module, systemCacheUid, employee.getTenantKey().toLowerCase()};
            String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildModuleCacheUid", paramList).toString();
            // The field key is built from the raw module, while the hash name uses the reset
            // module.
            module = FreeFormUtil.resetModule(module);
            String cacheUid = (String) formCacheManager.hgetGeneric("form:hash:module:browser:cache:common:key:" + module, key);
            if (cacheUid == null) {
                // On a miss, a random UUID is stored as the new token for this module, system uid
                // and tenant.
                cacheUid = UUID.randomUUID().toString();
                formCacheManager.hsetGeneric("form:hash:module:browser:cache:common:key:" + module, key, cacheUid, RedisConstant.KEY_EXPIRE_TIME_FIFTEEN.longValue());
            }
            return cacheUid;
        }
        return null;
    }

}
