/*
 * Resolves the set of field ids that a form layout displays and caches the answer per form in a
 * Redis hash. On a cache miss for a new form, listLayoutFieldIdByParam follows the layout chain:
 * parent version page, then sub-layouts, then their version pages, then components and complex
 * child fields. On a miss for an older form it reads the field map of the parent layout version
 * instead. A "-1" met anywhere on the new-form path switches to listAllFieldIdByParam, which
 * returns every field of the form. getParentVersionId resolves the starting version and throws
 * when none is found, while results are cached as strings and parsed back into Long values.
 */
package com.zalmevel.common.form.layout.business.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.business.FormLayoutBusinessService;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.setting.H5LayoutBaseSettingType;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.layout.business.FormLayoutBusinessParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("formLayoutBusinessService")
public class FormLayoutBusinessServiceImpl implements FormLayoutBusinessService {
    /**
     * First part of every cache key built here, so renaming it leaves existing cached entries
     * unreachable until they expire.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormLayoutBusinessServiceImpl";

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private FormService formService;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private FormLayoutVersionService formLayoutVersionService;

    @Resource
    private FormEbuilderDesignerService formEbuilderDesignerService;

    @Resource
    private PanelFieldService panelFieldService;

    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;

    /**
     * Holds one Redis hash per form id, each entry keyed by the request parameters.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Override
    public Set<Long> listLayoutFieldIdByParam(FormLayoutBusinessParam param, SimpleEmployee user) {
        Long formId = param.getFormId();
        Long layoutId = param.getLayoutId();
        Long versionId = param.getVersionId();
        Long dataId = param.getDataId();
        List<Long> paramSubLayoutIds = param.getSubLayoutIds();
        // A null terminal type becomes PC before the cache key is built, so null and PC requests
        // share one cache entry.
        TerminalType terminalType = param.getTerminalType() == null ? TerminalType.PC : param.getTerminalType();
        H5LayoutBaseSettingType mobileNoDefLayout = param.getMobileNoDefLayout();
        Boolean newLayout = param.getNewLayout();
        Boolean preVersion = param.getPreVersion();
        // Insertion order is kept and duplicates are dropped, so a field referenced by both the
        // parent page and a sub-layout page appears once, at its first position.
        Set<Long> fieldIds = new LinkedHashSet<>();
        // formId is left out because it already names the hash, and the user is not part of the
        // key either, so one cached answer serves every user who sends the same parameters.
        Object[] paramList = {layoutId, versionId, dataId, paramSubLayoutIds, terminalType, mobileNoDefLayout, newLayout, preVersion};
        RedisCacheKey formCacheKeyTemp = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listLayoutFieldIdByParam", paramList);
        String key = formCacheKeyTemp.toString();
        // Cached values are sets of decimal strings, and a cached empty set is non-null, so it
        // counts as a hit and an empty result is not recomputed until expiry.
        Set<String> resultIds = (Set<String>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        if (resultIds == null) {
            resultIds = new LinkedHashSet<>();
            boolean newForm = formService.checkNewForm(formId, user);
            if (newForm) {
                // a "-1" id anywhere along the way means all fields of the form
                boolean flag = false;
                if ((versionId != null && "-1".equals(versionId.toString())) || (layoutId != null && "-1".equals(layoutId.toString()))) {
                    fieldIds = listAllFieldIdByParam(param, user);
                    flag = true;
                }
                Long parentVersionId = null;
                Set<Long> versionIds = new LinkedHashSet<>();
                if (!flag) {
                    // With preVersion set and a versionId given, that id is used directly as the
                    // parent page and the layout lookup is skipped.
                    if (BooleanUtils.isTrue(preVersion) && versionId != null) {
                        parentVersionId = versionId;
                    } else {
                        // Throws FormException when no layout matches, and that exception leaves
                        // the method before anything is cached.
                        parentVersionId = getParentVersionId(formId, layoutId, terminalType, mobileNoDefLayout, versionId, newLayout, dataId, user);
                    }
                    // parentVersionId is non-null here, because either versionId was checked
                    // non-null or getParentVersionId throws on null.
                    if ("-1".equals(parentVersionId.toString())) {
                        fieldIds = listAllFieldIdByParam(param, user);
                        flag = true;
                    } else {
                        // The parent page is the first entry of versionIds, so its components come
                        // before sub-layout components in the result order.
                        versionIds.add(parentVersionId);
                    }
                    if (!flag) {
                        Set<Long> subLayoutIds = new LinkedHashSet<>();
                        // The first source of sub-layout ids is the list the caller supplies, and
                        // a -1 in that list means all fields.
                        if (CollectionUtils.isNotEmpty(paramSubLayoutIds)) {
                            if (paramSubLayoutIds.contains(-1L)) {
                                fieldIds = listAllFieldIdByParam(param, user);
                                flag = true;
                            } else {
                                subLayoutIds.addAll(paramSubLayoutIds);
                            }
                        }
                        if (!flag) {
                            // The second source is the children of the multiple-layout record that
                            // owns the parent version.
                            FormLayoutVersion layoutVersion = formLayoutVersionService.getById(parentVersionId, user);
                            List<Long> subLayoutIdByParent = formLayoutMultipleService.listSubLayoutIdByParentIdList(
                                    formId, Collections.singletonList(new Long(layoutVersion.getMultipleLayoutId())), user);
                            if (CollectionUtils.isNotEmpty(subLayoutIdByParent)) {
                                if (subLayoutIdByParent.contains(-1L)) {
                                    fieldIds = listAllFieldIdByParam(param, user);
                                    flag = true;
                                } else {
                                    subLayoutIds.addAll(subLayoutIdByParent);
                                }
                            }
                        }
                        if (!flag) {
                            // The third source is the panel fields on the parent page. Each
                            // non-deleted panel field whose otherProperties JSON carries
                            // layoutMultiId adds that id. For example, caller ids [5,7], children
                            // [7,8] and a panel with layoutMultiId 9 give subLayoutIds {5,7,8,9}.
                            List<Long> subLayoutFieldIds = formEbuilderDesignerService.listSubLayoutByPageId(parentVersionId, user);
                            if (CollectionUtils.isNotEmpty(subLayoutFieldIds)) {
                                List<PanelField> panelFields = panelFieldService.listByIds(subLayoutFieldIds, user);
                                if (CollectionUtils.isNotEmpty(panelFields)) {
                                    for (PanelField panelField : panelFields) {
                                        if (!panelField.isDelete() && StringUtils.isNotEmpty(panelField.getOtherProperties())) {
                                            JSONObject otherProperties = JSONObject.parseObject(panelField.getOtherProperties());
                                            if (FreeFormUtil.checkValueIsNotEmpty(otherProperties, "layoutMultiId")) {
                                                Long layoutMultiId = otherProperties.getLong("layoutMultiId");
                                                if ("-1".equals(layoutMultiId.toString())) {
                                                    fieldIds = listAllFieldIdByParam(param, user);
                                                    flag = true;
                                                    // The remaining panels are not read, since the
                                                    // answer is already every field.
                                                    break;
                                                } else {
                                                    subLayoutIds.add(layoutMultiId);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!flag) {
                            if (CollectionUtils.isNotEmpty(subLayoutIds)) {
                                // Each non-deleted sub-layout adds its version page id, while
                                // deleted sub-layouts and ids with no record add nothing.
                                List<FormLayoutMultiple> layoutMultipleList = formLayoutMultipleService.batchQueryNoI18n(new ArrayList<>(subLayoutIds), user);
                                if (CollectionUtils.isNotEmpty(layoutMultipleList)) {
                                    for (FormLayoutMultiple layoutMultiple : layoutMultipleList) {
                                        if (!layoutMultiple.isDelete()) {
                                            versionIds.add(new Long(layoutMultiple.getVersionId()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (!flag) {
                    if (CollectionUtils.isNotEmpty(versionIds)) {
                        // Loads the components of all collected pages in one call, and each
                        // component's refBusinessId is taken as a field id.
                        List<LayoutComponentEntity> comps = formEbuilderDesignerService.listByPageIds(new ArrayList<>(versionIds), user);
                        if (CollectionUtils.isNotEmpty(comps)) {
                            List<Long> complexFieldIds = new ArrayList<>();
                            for (LayoutComponentEntity comp : comps) {
                                Long refBusinessId = comp.getRefBusinessId();
                                fieldIds.add(refBusinessId);
                                String type = comp.getType();
                                // DateRange, Matrix and MultiSelect components own child fields,
                                // which are fetched below in one batch and appended after all
                                // component ids.
                                if (StringUtils.isNotEmpty(type) && "DateRange".equals(type) || "Matrix".equals(type) || "MultiSelect".equals(type)) {
                                    complexFieldIds.add(refBusinessId);
                                }
                            }
                            if (CollectionUtils.isNotEmpty(complexFieldIds)) {
                                List<FormField> childFields = formFieldService.listComplexFieldByIds(complexFieldIds, null, user);
                                if (CollectionUtils.isNotEmpty(childFields)) {
                                    for (FormField childField : childFields) {
                                        fieldIds.add(childField.getId());
                                    }
                                }
                            }
                        } else {
                            // When the pages have no components at all, the keys of the
                            // view-relate config map for the parent version are used as the field
                            // ids instead.
                            if (!"-1".equals(parentVersionId.toString())) {
                                Map<Long, FormViewRelateConfig> configMap = formViewRelateConfigService.getViewRelateMapByVersionId(formId,
                                        parentVersionId, 0, user);
                                if (MapUtils.isNotEmpty(configMap)) {
                                    fieldIds.addAll(configMap.keySet());
                                }
                            }
                        }
                    }
                }
                // Every new-form outcome reaches this point, the all-fields branches included, and
                // the ids are turned into strings for the cache.
                if (CollectionUtils.isNotEmpty(fieldIds)) {
                    for (Long fieldId : fieldIds) {
                        resultIds.add(fieldId.toString());
                    }
                }
            } else {
                // For older forms, the keys of the parent version's field detail map are the field
                // ids as strings. They go into the cache set as they are and are parsed into Long
                // values for the result, so a non-numeric key throws NumberFormatException.
                Long parentVersionId = getParentVersionId(formId, layoutId, terminalType, mobileNoDefLayout, versionId, newLayout, dataId, user);
                Map<String, String> fieldDetailMap = formLayoutVersionService.buildFormFieldDetailMap(parentVersionId, false);
                if (MapUtils.isNotEmpty(fieldDetailMap)) {
                    Set<String> fieldIdStrSet = fieldDetailMap.keySet();
                    if (CollectionUtils.isNotEmpty(fieldIdStrSet)) {
                        resultIds.addAll(fieldIdStrSet);
                        for (String fieldIdStr : fieldIdStrSet) {
                            fieldIds.add(new Long(fieldIdStr));
                        }
                    }
                }
            }
            // Written on every miss, even when the set is empty, with the shared one-unit expiry
            // constant.
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, resultIds, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        } else {
            if (CollectionUtils.isNotEmpty(resultIds)) {
                for (String resultId : resultIds) {
                    // On a hit, the cached strings are parsed back into Long values in their
                    // cached order.
                    fieldIds.add(new Long(resultId));
                }
            }
        }
        return fieldIds;
    }

    /**
     * Copies the request values into a FormParam, with the layout id going into layoutMultiId and
     * the version id going into layoutId. It returns the version id that formLayoutVersionService
     * resolves, or throws FormException with label 197956 and its default text when the lookup
     * yields null.
     */
    private Long getParentVersionId(Long formId, Long layoutId, TerminalType terminalType,
            H5LayoutBaseSettingType mobileNoDefLayout, Long versionId, Boolean newLayout, Long dataId, SimpleEmployee user) {
        FormParam params = new FormParam();
        params.setFormId(formId);
        params.setLayoutMultiId(layoutId);
        params.setTerminalType(terminalType);
        params.setMobileNoDefLayout(mobileNoDefLayout);
        params.setLayoutId(versionId);
        params.setNewLayout(BooleanUtils.isTrue(newLayout));
        params.setDataId(dataId);
        Long parentVersionId = formLayoutVersionService.getLayoutIdByParam(params, user);
        if (parentVersionId == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(197956L, "未查询到对应布局"));
        }
        return parentVersionId;
    }

    /**
     * Collects every field of the form from getSimpleFieldByStatus with a null status argument,
     * adding each field id followed by its complexId when one is set. For example, field 11 with
     * complexId 10 and field 10 give {11, 10}. Layout, version and terminal play no part in this
     * result.
     */
    private Set<Long> listAllFieldIdByParam(FormLayoutBusinessParam param, SimpleEmployee user) {
        Set<Long> fieldIds = new LinkedHashSet<>();
        List<SimpleFormField> simpleFieldList = formFieldService.getSimpleFieldByStatus(param.getFormId(), null, user);
        if (CollectionUtils.isNotEmpty(simpleFieldList)) {
            for (SimpleFormField field : simpleFieldList) {
                fieldIds.add(field.getId());
                if (field.getComplexId() != null) {
                    fieldIds.add(field.getComplexId());
                }
            }
        }
        return fieldIds;
    }
}
