package com.zalmevel.common.form.layout;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevance;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutResetParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisCacheable;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.searchentity.FormLayoutVersionSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单版式版本Service实现类.
 */
@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

    @Resource
    private FormLayoutVersionDao formLayoutDao;

    @Resource
    private HrmCommonEmployeeService commonEmployeeService;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private FormStyleService formStyleService;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private FormService formService;

    @Resource
    private FormDataService formDataService;

    @Resource
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;


    @Override
    public void deleteModuleCacheUid(String module, SimpleEmployee employee) {
        // A null or empty module deletes nothing. The module goes through FreeFormUtil.resetModule
        // before the key is built.
        if (StringUtils.isNotEmpty(module)) {
            module = FreeFormUtil.resetModule(module);
            formCacheManager.del(new String[]{"form:hash:module:browser:cache:common:key:" + module});
        }
    }

    /**
     * Resolves which layout version to render for a form and caches the answer per form. A missing
     * or deleted multiple layout returns null and is not cached. A dynamic layout returns -1.
     * Otherwise the order is: an explicit layoutId, then the version bound to the data record,
     * then the multiple layout's current versionId.
     */
    @Override
    public Long getLayoutIdByParam(FormParam params, SimpleEmployee employee) {
        // Every parameter that changes the outcome must be in this array, because it forms the
        // cache key. A parameter left out would let two different requests share one cached layout
        // id.
        Object[] paramList = {params.getFormId(), params.getLayoutMultiId(), params.getTerminalType(),
                params.getMobileNoDefLayout(), params.getDataId(), params.isNewLayout(),
                params.isCopy(), params.getLayoutId(), params.getSimple()};
        String key = new RedisCacheKey("FormLayoutVersionServiceImpl", "getLayoutIdByParam", paramList).toString();
        Long formId = params.getFormId();
        //缓存获取
        String layoutIdStr = (String) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if (layoutIdStr != null) {
            return new Long(layoutIdStr);
        }
        Long layoutId = null;
        FormLayoutMultipleDto multipleDto = new FormLayoutMultipleDto();
        multipleDto.setFormId(formId);
        multipleDto.setMultipleLayoutId(params.getLayoutMultiId());
        multipleDto.setTerminalType(params.getTerminalType());
        multipleDto.setMobileNoDefLayout(params.getMobileNoDefLayout());
        multipleDto.setSimple(params.getSimple());
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getFormLayoutMultiple(multipleDto, employee);
        // A null here is not cached, so the next call looks it up again.
        if (formLayoutMultiple == null || formLayoutMultiple.isDelete()) {
            return null;
        }
        // 代表是动态版式
        if ("-1".equalsIgnoreCase(formLayoutMultiple.getId().toString())) {
            layoutId = -1L;
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, layoutId.toString(), RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
            return layoutId;
        }
        if (params.getLayoutId() != null) {
            layoutId = params.getLayoutId();
            FormLayoutVersion formLayoutVersion = this.getById(layoutId, employee);
            // An explicit layoutId is kept only if it belongs to the resolved multiple layout. The
            // comparison is string to string, since getMultipleLayoutId is compared against the
            // id's toString.
            if (!formLayoutVersion.getMultipleLayoutId().equals(formLayoutMultiple.getId().toString())) {
                // 表示输入的版式版本不是当前设置的版式类型，应该指向默认版本的版式id
                layoutId = new Long(formLayoutMultiple.getVersionId());
            }
        } else if (params.getDataId() != null) {
            if (params.isNewLayout() || params.isCopy()) {
                // 表示新建或者是复制新增，则使用新的版式版本
                layoutId = new Long(formLayoutMultiple.getVersionId());
            } else {
                List<FormDataLayoutRelevance> formDataLayoutRelevanceList = formDataLayoutRelevanceService
                        .listByFormDataAndLayoutMulti(params.getDataId(), employee);
                // If the record has any layout relevance rows, only the row for this multiple
                // layout counts. When that row is absent, the fallback below applies rather than
                // the layout stored on the form data.
                if (CollectionUtils.isNotEmpty(formDataLayoutRelevanceList)) {
                    FormDataLayoutRelevance formDataLayoutRelevance = formDataLayoutRelevanceService
                            .getByFormDataAndLayoutMulti(params.getDataId(), formLayoutMultiple.getId(), employee);
                    if (formDataLayoutRelevance != null && formDataLayoutRelevance.getVersionId() != null) {
                        layoutId = formDataLayoutRelevance.getVersionId();
                    }
                } else {
                    // The layout stored on the record itself is used only when the record has no
                    // relevance rows at all.
                    FormData formData = formDataService.getById(params.getDataId(), employee);
                    if (formData != null && formData.getFormLayout() != null && formData.getFormLayout().getId() != null) {
                        layoutId = formData.getFormLayout().getId();
                    }
                }
            }
        }
        // Every path that found nothing ends on the multiple layout's current default version.
        if (layoutId == null) {
            layoutId = new Long(formLayoutMultiple.getVersionId());
        }
        formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, layoutId.toString(), RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        return layoutId;
    }

    @Override
    public FormLayoutVersion getByFormIdAndTypeNotCache(Long formId, LayoutType layoutType,
            SimpleEmployee employee) {
        // layoutType is ignored here, and the PC terminal is always used.
        return getByFormIdAndTerminalTypeNotCache(formId, TerminalType.PC, employee);
    }

    @Override
    public FormLayoutVersion getByFormIdAndTerminalTypeNotCache(Long formId, TerminalType terminalType,
            SimpleEmployee employee) {
        FormLayoutVersion formLayout = null;
        // A null terminal type falls back to PC. The result is null when the form has no default
        // multiple layout or it has no versionId.
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, terminalType, false, employee);
        if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
            formLayout = formLayoutDao.getByLayoutId(new Long(formLayoutMultiple.getVersionId()));
            // 重设版式中的每个元素相关信息
            formLayout = this.resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayout)
                    .edit(false).needCache(false).build(), employee);
        }
        return formLayout;
    }

    @Override
    public FormLayoutVersion getByLayoutIdAndTypeNotCache(Long layoutId, LayoutType layoutType,
            SimpleEmployee employee) {
        // This is a read view with all styles, without edit mode or cache.
        return getByParam(new FormLayoutQueryParam.Builder().layoutId(layoutId)
                .needPageLayout(true).needAllStyle(true)
                .edit(false).needCache(false).build(), employee);
    }

    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByFormIdAndTypeEdit(Long formId, LayoutType layoutType,
            SimpleEmployee employee) {
        // layoutType is ignored, and the PC terminal is always used.
        return getByFormIdAndTerminalTypeEdit(formId, TerminalType.PC, employee);
    }


    @Override
    @RedisCacheable(attrName = "formId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByFormIdAndTerminalTypeEdit(Long formId, TerminalType terminalType,
            SimpleEmployee employee) {
        FormLayoutVersion formLayout = null;
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, terminalType, false, employee);
        if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
            formLayout = formLayoutDao.getByLayoutId(new Long(formLayoutMultiple.getVersionId()));
            // 重设版式中的每个元素相关信息
            formLayout = this.resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayout)
                    .edit(true).needCache(true).build(), employee);
        }
        return formLayout;
    }

    @Override
    @RedisCacheable(attrName = "layoutId", returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndTypeEdit(Long layoutId, LayoutType layoutType,
            SimpleEmployee employee) {
        // This is the edit view with layout and partial style only. needCache stays false.
        return getByParam(new FormLayoutQueryParam.Builder().layoutId(layoutId)
                .needPageLayout(true).needLayout(true).needPartialStyle(true)
                .edit(true).needCache(false).build(), employee);
    }

    @Override
    @RedisCacheable(attrName = "queryParam.layoutId" ,returnType = "FormLayoutVersion")
    public FormLayoutVersion getByLayoutIdAndTypeEdit(FormLayoutQueryParam queryParam, SimpleEmployee employee) {
        // Only the listed fields are copied from queryParam, and anything else on it is dropped. A
        // null needCache counts as false.
        return getByParam(new FormLayoutQueryParam.Builder().formId(queryParam.getFormId())
                        .layoutId(queryParam.getLayoutId())
                        .needPageLayout(true).needLayout(true).needPartialStyle(true)
                        .edit(true).needCache(BooleanUtils.isTrue(queryParam.getNeedCache()))
                        .designerParam(queryParam.getDesignerParam())
                        .module(queryParam.getModule())
                        .needLayoutTemplate(queryParam.getNeedLayoutTemplate())
                        .build(), employee);
    }

    /**
     * 根据表单ID获取其关联的表单版式
     */
    @Override
    public FormLayoutVersion getByFormId(Long formId) {
        // No employee is passed, and the terminal is PC.
        return getByFormIdAndTerminalType(formId, TerminalType.PC, null);
    }

    @Override
    public FormLayoutVersion getByFormId(Long formId, TerminalType terminalType, SimpleEmployee employee) {
        return getByFormIdAndTerminalType(formId, terminalType, employee);
    }

    @Override
    public FormLayoutVersion getByFormIdRewrite(Long formId, SimpleEmployee employee) {
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
        // 若发现是动态版式，则使用动态版式数据
        if ("-1".equalsIgnoreCase(formLayoutMultiple.getVersionId())) {
            FormDynamicLayoutDto layoutDto = new FormDynamicLayoutDto();
            layoutDto.setFormId(formId);
            layoutDto.setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW);
            layoutDto.setTerminalType(TerminalType.PC);
            return getDynamicLayout(layoutDto, employee);
        }
        return getByLayoutIdAndType(new Long(formLayoutMultiple.getVersionId()), LayoutType.pc, employee);
    }

    /*********************************兼容低代码*******************************************/

    @Override
    public FormLayoutVersion getEBFormLayoutByFormId(Long formId) {
        SimpleEmployee employee = getCurrentUser();
        if (employee == null) {
            FormLocalDto form = formService.getByIdCache(formId, null);
            employee = new SimpleEmployee();
            employee.setId(form.getOperator());
            employee.setTenantKey(form.getTenantKey());
        }
        return getEBFormLayoutByFormId(formId, TerminalType.PC, employee);
    }

    @Override
    public FormLayoutVersion getEBFormLayoutByFormId(Long formId, TerminalType terminalType,
            SimpleEmployee employee) {
        FormLayoutVersion formLayout = null;
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, terminalType, false, employee);
        if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
            // A form without a default multiple layout or versionId leaves formLayout null. That
            // null then passes through resetFormLayoutVersion unchanged.
            formLayout = this.getByParam(new FormLayoutQueryParam.Builder().formId(formId).layoutId(new Long(formLayoutMultiple.getVersionId()))
                    .needPageLayout(true).needAllStyle(true).build(), employee);
        }

        // Only forms that checkNewForm reports as new get their page layouts reset and detailed.
        // Other forms are returned as loaded.
        boolean newForm = formService.checkNewForm(formId, employee);
        formLayout = resetFormLayoutVersion(newForm, formLayout);
        return formLayout;
    }

    @Override
    public FormLayoutVersion getEBFormLayoutById(Long layoutId) {
        boolean newForm = this.checkNewForm(layoutId, null);
        FormLayoutVersion formLayoutVersion = formLayoutDao.getByLayoutId(layoutId);
        if (formLayoutVersion != null) {
            // The style is attached only when a layout row was found.
            FormStyle formStyle = formStyleService.getByLayoutId(layoutId);
            formLayoutVersion.setFormStyle(formStyle);
        }
        formLayoutVersion = resetFormLayoutVersion(newForm, formLayoutVersion);
        return formLayoutVersion;
    }

    /**
     * A null layout, or a form that is not new, is returned untouched. The reset runs with a null
     * employee.
     */
    private FormLayoutVersion resetFormLayoutVersion(boolean newForm, FormLayoutVersion formLayoutVersion) {
        if (newForm && formLayoutVersion != null) {
            formLayoutVersion = this.resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(formLayoutVersion)
                    .edit(false).needCache(false).build(), null);
            this.pageLayouts4LayoutDetail(formLayoutVersion);
        }

        return formLayoutVersion;
    }

    @Override
    public List<FormLayoutVersion> listBySearchEntity(FormLayoutVersionSearchEntity entity, SimpleEmployee employee) {
        List<Long> layoutIds = entity.getLayoutIds();

        List<FormLayoutVersion> formLayoutVersionList = new ArrayList<>();

        // layoutIds为空，正常查询
        if (CollectionUtils.isEmpty(layoutIds)) {
            return formLayoutDao.listBySearchEntity(entity);

        }
        // layoutIds切割成每份1000个进行查询
        List<List<Long>> partition = Lists.partition(layoutIds, 1000);

        for (List<Long> longs : partition) {
            entity.setLayoutIds(longs);
            formLayoutVersionList.addAll(formLayoutDao.listBySearchEntity(entity));
        }
        return formLayoutVersionList;
    }

    @Override
    public List<FormLayoutVersion> getAllByFormId(Long formId, SimpleEmployee employee) {
        return formLayoutDao.getAllByFormId(formId);
    }

    @Override
    public List<FormLayoutVersion> getFormLayoutListByForm(Long formId) {
        return getFormLayoutListByForm(formId, TerminalType.PC, getCurrentUser());
    }

    @Override
    public List<FormLayoutVersion> getFormLayoutListByForm(Long formId, TerminalType terminalType, SimpleEmployee employee) {
        // A null terminal type falls back to PC.
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        return formLayoutDao.getByFormId(formId, terminalType);
    }

    /*********************************兼容低代码*******************************************/

    @Override
    public List<FormLayoutVersion> getEBFormLayoutListByForm(Long formId) {
        return getEBFormLayoutListByForm(formId, TerminalType.PC, getCurrentUser());
    }

    @Override
    public List<FormLayoutVersion> getEBFormLayoutListByForm(Long formId, TerminalType terminalType,
            SimpleEmployee employee) {
        boolean newForm = formService.checkNewForm(formId, employee);
        terminalType = terminalType == null ? TerminalType.PC : terminalType;
        List<FormLayoutVersion> layouts = formLayoutDao.getByFormId(formId, terminalType);
        // New forms get each layout reset and detailed into a fresh list. Otherwise the DAO list
        // is returned as is, and an empty result is never reset.
        if (newForm && CollectionUtils.isNotEmpty(layouts)) {
            List<FormLayoutVersion> resetLayouts = new ArrayList<>();
            for (FormLayoutVersion layout : layouts) {
                FormLayoutVersion resetLayout = this.resetPageLayoutsByLayoutCommon(new FormLayoutResetParam.Builder().formLayout(layout)
                        .edit(false).needCache(false).build(), employee);
                this.pageLayouts4LayoutDetail(resetLayout);
                resetLayouts.add(resetLayout);
            }
            return resetLayouts;
        }

        return layouts;
    }

    @Override
    @Transactional
    public void deleteByFormId(Long formId) {
        formLayoutDao.deleteByFormId(formId);
    }

    @Override
    public List<FormLayoutVersion> getPerfectForm() {
        return formLayoutDao.getPerfectForm();
    }

    @Override
    public List<FormLayoutVersion> findHistoryVersions(Long layoutMultiId,
            LayoutType layoutType, SimpleEmployee employee) {
        // The DAO is asked for at most 20 history versions.
        List<FormLayoutVersion> layoutList = formLayoutDao
                .findHistoryVersions(layoutMultiId, layoutType, 20);
        Set<Long> ids = new HashSet<>();
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                ids.add(layout.getOperator().getId());
            }
        }
        // Operators are resolved in one batch query. An operator id the query does not return
        // becomes null on the layout. Collectors.toMap throws IllegalStateException if the result
        // holds two entries with the same id.
        Map<Long, SimpleEmployee> empMap = (Map) commonEmployeeService
                .queryByIds(new ArrayList<>(ids),
                        employee.getTenantKey())
                .stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                layout.setOperator(empMap.get(layout.getOperator().getId()));
            }
        }
        return layoutList;
    }

    @Override
    public List<FormLayoutVersion> findHistoryVersions(Long layoutMultiId,
            LayoutType layoutType) {
        List<FormLayoutVersion> layoutList = formLayoutDao
                .findHistoryVersions(layoutMultiId, layoutType, 20);
        Set<Long> ids = new HashSet<>();
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                ids.add(layout.getOperator().getId());
            }
        }
        // Unlike the overload above, this lookup passes a null tenant key.
        Map<Long, SimpleEmployee> empMap = (Map) commonEmployeeService
                .queryByIds(new ArrayList<>(ids), null).stream()
                .collect(Collectors.toMap(IdEntity::getId, Function.identity()));
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                layout.setOperator(empMap.get(layout.getOperator().getId()));
            }
        }
        return layoutList;
    }

    @Override
    public List<FormLayoutVersion> findHistoryVersionsContainDetail(Long layoutMultiId, int num, SimpleEmployee user) {
        // num is passed to the DAO unchanged as the number of versions to fetch.
        List<FormLayoutVersion> layoutList = formLayoutDao.findHistoryVersionsContainDetail(layoutMultiId, num);
        Set<Long> ids = new HashSet<>();
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                ids.add(layout.getOperator().getId());
            }
        }
        Map<Long, SimpleEmployee> empMap = (Map) commonEmployeeService
                .queryByIds(new ArrayList<>(ids), user.getTenantKey()).stream()
                .collect(Collectors.toMap(IdEntity::getId, Function.identity()));
        for (FormLayoutVersion layout : layoutList) {
            if (layout != null && layout.getOperator() != null) {
                layout.setOperator(empMap.get(layout.getOperator().getId()));
            }
        }
        return layoutList;
    }

    @Override
    @Transactional
    public void updateCreateTimeById(FormLayoutVersion formLayout) {
        formLayoutDao.updateCreateTimeById(formLayout);
    }

    @Override
    public FormLayoutVersion getNewestLayoutByFormId(Long formId, LayoutType layoutType) {
        return formLayoutDao.getByFormIdAndType(formId, layoutType);
    }

    @Override
    public List<FormLayoutVersion> findFormLayoutIds(List<Long> layoutIds) {
        return findFormLayoutIds(layoutIds,false);
    }
}
