/*
 * Checks and carries out the move of old per-form field permission details into layout-style view
 * configs, stored as FormViewRelateConfig rows whose layout version column holds the permission
 * id. check resolves each request's PC and mobile layout ids, loads permission details and layout
 * configs keyed by value key or field id, and reports fields whose merged PC and mobile access
 * differ. It rates each field with a 0–5 access code for the permission, for each layout and for
 * their merge. convertData and convertListOrSharePermission build new view configs from the same
 * data, batch insert them and clear form caches. updateAfterConvert either queues that work on an
 * async client or runs it inline, depending on the message size.
 */
package com.zalmevel.common.form.fieldpermission.convert.impl;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.permission.FieldPermissionCheckDto;
import com.zalmevel.common.form.dto.field.permission.FieldPermissionConvertDto;
import com.zalmevel.common.form.dto.field.permission.FieldPermissionSubFormCheckDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.fieldpermission.convert.FieldPermissionConvertService;
import com.zalmevel.common.form.fieldpermission.convert.async.FieldPermissionConvertAsyncClient;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleServiceImpl;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertMessage;
import com.zalmevel.common.form.param.field.permission.FieldPermissionConvertParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import jdk.nashorn.internal.ir.debug.ObjectSizeCalculator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("fieldPermissionConvertService")
public class FieldPermissionConvertServiceImpl implements FieldPermissionConvertService {

    protected static final Logger logger = LoggerFactory.getLogger(FieldPermissionConvertServiceImpl.class);

    /**
     * 1024 × 1024 bytes. updateAfterConvert queues its message asynchronously only when the
     * measured object size is below this; otherwise it runs the conversion inline.
     */
    public static final long ONE_MB_IN_BYTES = 1048576;

    /**
     * Injected as the concrete implementation. It supplies the default layouts for forms that have
     * no layout id and the layout records whose version ids link layouts to their configs.
     */
    @Resource
    private FormLayoutMultipleServiceImpl formLayoutMultipleService;

    @Resource
    private FormBaseSettingService formBaseSettingService;

    @Resource
    private FieldPermissionService fieldPermissionService;

    @Resource
    private FieldPermissionDetailService fieldPermissionDetailService;

    /**
     * Used for reads (which forms or permissions are already converted, and the configs of each
     * layout version) and for the single batchInsert that writes converted configs.
     */
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;

    @Resource
    private SubFormConfigService subFormConfigService;

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private SubFormService subFormService;

    @Resource
    private FormService formService;

    /**
     * Receives the FieldPermissionConvertMessage when updateAfterConvert decides the message is
     * small enough to be handled asynchronously.
     */
    @Resource
    private FieldPermissionConvertAsyncClient fieldPermissionConvertAsyncClient;

    @Resource
    private FormFieldManageBaseService formFieldManageBaseService;

    /**
     * Used only by updateAfterConvert, which writes a per-module, per-tenant flag set to false
     * when a refresh fails.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Returns an empty list for null or empty params and throws FormException when any param lacks
     * a form or permission id. Otherwise it runs five phases in order: repair permission data,
     * classify forms, resolve layout ids, load configs, and compare. The result holds one
     * status-true entry for each param whose form was excluded and one status-false entry for each
     * remaining param with at least one PC/mobile difference. Params are changed in place: missing
     * layout ids are replaced with resolved ones.
     */
    @SuppressWarnings("squid:S3776")
    @Override
    public List<FieldPermissionConvertDto> check(String module, List<FieldPermissionConvertParam> params, SimpleEmployee employee) {
        List<FieldPermissionConvertDto> result = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(params)) {
            // formIds starts as every requested form and is narrowed by processParams.
            // nullLayoutFormIds holds forms where at least one terminal's layout id is missing or
            // -1.
            Set<Long> formIds = new LinkedHashSet<>();
            Set<Long> nullLayoutFormIds = new LinkedHashSet<>();
            Set<Long> permissionIds = new LinkedHashSet<>();

            // Each excluded form lands in exactly one of these three sets, because processParams
            // removes a form from formIds before it runs the next query.
            Set<Long> errorFormIds = new LinkedHashSet<>();
            Set<Long> convertedFormIds = new LinkedHashSet<>();
            Set<Long> oldFormIds = new LinkedHashSet<>();
            // Defaults are keyed by form id. mobileLayoutSettingMap holds form-id lists under the
            // keys "pcLayout" and "systemLayout", which resetParamLayoutId reads.
            Map<Long, Long> pcDefaultLayoutIdMap = new LinkedHashMap<>(8);
            Map<Long, Long> mobileDefaultLayoutIdMap = new LinkedHashMap<>(8);
            Map<String, List<Long>> mobileLayoutSettingMap = new LinkedHashMap<>(2);

            //验证：permissionId不存在  permissionId存在，formId不正确
            handleErrorData(module, params, formIds, permissionIds, nullLayoutFormIds, employee);

            // Must follow handleErrorData, which fills formIds. It must also precede
            // resetParamLayoutId, which skips any param whose form was removed here, so excluded
            // forms never get layout ids resolved.
            processParams(module, formIds, nullLayoutFormIds, errorFormIds, convertedFormIds, oldFormIds,
                    pcDefaultLayoutIdMap, mobileDefaultLayoutIdMap, mobileLayoutSettingMap, employee);

            // Receives only resolved layout ids other than -1. These are the layouts whose configs
            // buildConfigDetail loads.
            Set<Long> layoutIds = new LinkedHashSet<>();
            resetParamLayoutId(params, mobileLayoutSettingMap, pcDefaultLayoutIdMap, mobileDefaultLayoutIdMap, layoutIds, formIds);

            Map<Long, Set<String>> layoutFieldIdGroupMap = new LinkedHashMap<>(8);
            Map<Long, Set<String>> layoutValueKeyGroupMap = new LinkedHashMap<>(8);
            Map<Long, Map<String, FieldPermissionDetail>> permissionGroupMap = new LinkedHashMap<>(8);
            Map<Long, Map<String, FormViewRelateConfig>> layoutConfigGroupMap = new LinkedHashMap<>(8);
            Map<Long, Map<Long, SubFormConfig>> subFormConfigGroupMap = new LinkedHashMap<>(8);
            Map<Long, FormField> fieldMap = new LinkedHashMap<>(8);
            Map<Long, SubForm> subFormMap = new LinkedHashMap<>(8);
            // Fills the lookup maps that checkDetail reads. Permission details are keyed by
            // permission id, and layout configs and sub-form configs are keyed by layout id.
            buildConfigDetail(permissionIds, layoutIds, layoutFieldIdGroupMap, layoutValueKeyGroupMap,
                    permissionGroupMap, layoutConfigGroupMap, subFormConfigGroupMap, fieldMap, subFormMap, employee);
            // Appends to result in the order of params. Excluded forms are recognised through the
            // three classification sets.
            checkDetail(params, errorFormIds, convertedFormIds, oldFormIds, permissionGroupMap, layoutConfigGroupMap,
                    subFormConfigGroupMap, layoutValueKeyGroupMap, layoutFieldIdGroupMap, fieldMap, subFormMap, result);
        }
        return result;
    }

    /**
     * Validates every param and collects form and permission ids into the caller's sets. It then
     * hands mismatched permission records to fieldPermissionService.handleErrorData, and creates
     * placeholder records for permission ids that have no stored record. If the same permission id
     * appears twice, handlePermissionFormIdMap keeps the form id of the later param.
     */
    @SuppressWarnings("squid:S3776")
    private void handleErrorData(String module, List<FieldPermissionConvertParam> params, Set<Long> formIds,
                                 Set<Long> permissionIds, Set<Long> nullLayoutFormIds, SimpleEmployee employee) {
        // 验证：permissionId不存在  permissionId存在，formId不正确
        Map<Long, Long> handlePermissionFormIdMap = new HashMap<>(8);
        params.forEach(param -> {
            Long formId = param.getFormId();
            Long permissionId = param.getPermissionId();
            if (formId == null || permissionId == null) {
                throw new FormException(
                        SystemEnv.getHtmlLabelName(299812, "参数传递异常，表单ID或字段权限ID不能为空"));
            }
            formIds.add(formId);
            permissionIds.add(permissionId);
            handlePermissionFormIdMap.put(permissionId, formId);
            // A form is added once even when both terminals lack a layout, because the target is a
            // set.
            if (null == param.getPcLayoutId() || "-1".equals(param.getPcLayoutId().toString())) {
                nullLayoutFormIds.add(formId);
            }
            if (null == param.getMobileLayoutId() || "-1".equals(param.getMobileLayoutId().toString())) {
                nullLayoutFormIds.add(formId);
            }
        });
        Map<Long, Long> permissionFormIdMap = new LinkedHashMap<>(8);
        // Builds a stored permission id to form id map. Only records with both ids set take part
        // in the mismatch test below.
        List<FieldPermission> fieldPermissionList = fieldPermissionService.listByIds(new ArrayList<>(permissionIds), employee);
        if (CollectionUtils.isNotEmpty(fieldPermissionList)) {
            fieldPermissionList.forEach(fieldPermission -> {
                if (fieldPermission.getFormId() != null && fieldPermission.getId() != null) {
                    permissionFormIdMap.put(fieldPermission.getId(), fieldPermission.getFormId());
                }
            });
        }
        List<FieldPermission> errorPermissionList = new ArrayList<>();
        if (MapUtils.isNotEmpty(permissionFormIdMap)) {
            params.forEach(param -> {
                Long formId = param.getFormId();
                Long permissionId = param.getPermissionId();
                // Flags a param whose permission exists but belongs to a different form. The
                // object passed on carries the requested form id, not the stored one. Permission
                // ids with no stored record are not flagged here; handleDefectPermissionIds deals
                // with them.
                if (permissionId != null && permissionFormIdMap.containsKey(permissionId) && !formId.equals(permissionFormIdMap.get(permissionId))) {
                    FieldPermission permission = new FieldPermission();
                    permission.setId(permissionId);
                    permission.setFormId(formId);
                    errorPermissionList.add(permission);
                }
            });
        }
        if (CollectionUtils.isNotEmpty(errorPermissionList)) {
            this.fieldPermissionService.handleErrorData(errorPermissionList, employee);
        }

        // Runs after the mismatch handling and receives every requested permission id. Any id with
        // no stored record gets a placeholder permission bound to the form id from the params.
        handleDefectPermissionIds(ModuleSource.valueOf(module), new ArrayList<>(permissionIds),
                handlePermissionFormIdMap, employee);
    }

    /**
     * Removes three kinds of forms from formIds and nullLayoutFormIds: forms whose permission
     * detail data is broken, forms already converted, and old forms. It then loads default layouts
     * and mobile layout settings, but only for the forms still needing a layout.
     */
    @SuppressWarnings("squid:S3776")
    private void processParams(String module, Set<Long> formIds, Set<Long> nullLayoutFormIds, Set<Long> errorFormIds,
                               Set<Long> convertedFormIds, Set<Long> oldFormIds, Map<Long, Long> pcDefaultLayoutIdMap,
                               Map<Long, Long> mobileDefaultLayoutIdMap, Map<String, List<Long>> mobileLayoutSettingMap,
                               SimpleEmployee employee) {
        // The queries run on the shrinking formIds. Example: form 5 returned as broken here is
        // removed before the converted query runs, so it can never also be marked converted or
        // old.
        List<Long> errorFormIdList = this.fieldPermissionDetailService.listDeletePermissionId(new ArrayList<>(formIds), employee);
        if (CollectionUtils.isNotEmpty(errorFormIdList)) {
            errorFormIds.addAll(errorFormIdList);
            errorFormIdList.forEach(formId -> {
                formIds.remove(formId);
                nullLayoutFormIds.remove(formId);
            });
        }

        List<Long> convertedFormIdList = this.formViewRelateConfigService.listConvertedByFormIds(new ArrayList<>(formIds), employee);
        if (CollectionUtils.isNotEmpty(convertedFormIdList)) {
            convertedFormIds.addAll(convertedFormIdList);
            convertedFormIdList.forEach(formId -> {
                formIds.remove(formId);
                nullLayoutFormIds.remove(formId);
            });
        }

        List<Long> oldFormIdList = this.formService.listOldFormByFormIds(new ArrayList<>(formIds), employee);
        if (CollectionUtils.isNotEmpty(oldFormIdList)) {
            oldFormIds.addAll(oldFormIdList);
            oldFormIdList.forEach(formId -> {
                formIds.remove(formId);
                nullLayoutFormIds.remove(formId);
            });
        }
        // Skipped entirely when every remaining form has both layout ids, which leaves both
        // default maps and the settings map empty.
        if (CollectionUtils.isNotEmpty(nullLayoutFormIds)) {
            List<FormLayoutMultiple> defaultLayoutList = formLayoutMultipleService.listDefaultByFormIds(new ArrayList<>(nullLayoutFormIds), employee);
            if (CollectionUtils.isNotEmpty(defaultLayoutList)) {
                defaultLayoutList.forEach(layout -> {
                    // Layouts for terminal types other than PC and MOBILE are ignored. If two
                    // defaults come back for the same form and terminal, the later one wins.
                    Long formId = layout.getForm().getId();
                    if (TerminalType.PC.equals(layout.getTerminalType())) {
                        pcDefaultLayoutIdMap.put(formId, layout.getId());
                    } else if (TerminalType.MOBILE.equals(layout.getTerminalType())) {
                        mobileDefaultLayoutIdMap.put(formId, layout.getId());
                    }
                });
            }

            // Merges the settings map returned for the forms that still need a layout.
            // resetParamLayoutId reads the "pcLayout" and "systemLayout" lists from it.
            mobileLayoutSettingMap.putAll(formBaseSettingService.getMobileLayoutSettingMapByFormIds(new ArrayList<>(nullLayoutFormIds), module, FormUser.createFormUser(employee), null));
        }
    }

    /**
     * Replaces missing or -1 layout ids on params of forms still in formIds, and collects every
     * resolved id other than -1 into layoutIds. -1 stays as the marker for "no layout" wherever no
     * default can be found.
     */
    @SuppressWarnings("squid:S3776")
    private void resetParamLayoutId(List<FieldPermissionConvertParam> params, Map<String, List<Long>> mobileLayoutSettingMap,
                                    Map<Long, Long> pcDefaultLayoutIdMap, Map<Long, Long> mobileDefaultLayoutIdMap,
                                    Set<Long> layoutIds, Set<Long> formIds) {
        // An absent key yields an empty list, so the mobile fallback below goes straight to its
        // final branch.
        List<Long> mobilePcLayoutFormIds = mobileLayoutSettingMap.getOrDefault("pcLayout", new ArrayList<>());
        List<Long> mobileSystemLayoutFormIds = mobileLayoutSettingMap.getOrDefault("systemLayout", new ArrayList<>());

        for (FieldPermissionConvertParam param : params) {
            Long formId = param.getFormId();
            // Excluded forms keep their original layout ids, which may be null. checkDetail tests
            // the exclusion sets before it reads any layout id.
            if (!formIds.contains(formId)) {
                continue;
            }
            // PC fallback order: PC default, then mobile default, then -1. Example: form 7 with no
            // PC default and mobile default 200 gets PC layout 200.
            if (null == param.getPcLayoutId() || "-1".equals(param.getPcLayoutId().toString())) {
                if (pcDefaultLayoutIdMap.containsKey(formId)) {
                    param.setPcLayoutId(pcDefaultLayoutIdMap.get(formId));
                } else {
                    param.setPcLayoutId(mobileDefaultLayoutIdMap.getOrDefault(formId, -1L));
                }
            }
            // Excluding -1 keeps the "no layout" marker out of the layout query.
            if (!param.getPcLayoutId().toString().equals("-1")) {
                layoutIds.add(param.getPcLayoutId());
            }
            // Mobile fallback order: mobile default; otherwise the PC default or -1 when the form
            // is listed under "pcLayout"; otherwise -1 when it is listed under "systemLayout";
            // otherwise the PC default or -1. Example: form 7 with PC default 100, no mobile
            // default and no listing gets mobile 100. Both ids then match, so checkDetail reports
            // nothing for it.
            if (null == param.getMobileLayoutId() || "-1".equals(param.getMobileLayoutId().toString())) {
                if (mobileDefaultLayoutIdMap.containsKey(formId)) {
                    param.setMobileLayoutId(mobileDefaultLayoutIdMap.get(formId));
                } else {
                    if (mobilePcLayoutFormIds.contains(formId)) {
                        param.setMobileLayoutId(pcDefaultLayoutIdMap.getOrDefault(formId, -1L));
                    } else {
                        if (mobileSystemLayoutFormIds.contains(formId)) {
                            param.setMobileLayoutId(-1L);
                        } else {
                            param.setMobileLayoutId(pcDefaultLayoutIdMap.getOrDefault(formId, -1L));
                        }
                    }
                }
            }
            if (!param.getMobileLayoutId().toString().equals("-1")) {
                layoutIds.add(param.getMobileLayoutId());
            }
        }
    }

    /**
     * Both build steps add field ids to allFieldIds before buildFieldDetail reads it, so this
     * order must be kept.
     */
    private void buildConfigDetail(Set<Long> permissionIds, Set<Long> layoutIds,
                                   Map<Long, Set<String>> layoutFieldIdGroupMap, Map<Long, Set<String>> layoutValueKeyGroupMap,
                                   Map<Long, Map<String, FieldPermissionDetail>> permissionGroupMap,
                                   Map<Long, Map<String, FormViewRelateConfig>> layoutConfigGroupMap,
                                   Map<Long, Map<Long, SubFormConfig>> subFormConfigGroupMap,
                                   Map<Long, FormField> fieldMap, Map<Long, SubForm> subFormMap, SimpleEmployee employee) {
        Set<Long> allFieldIds = new LinkedHashSet<>();
        // check needs only the details and the field ids, so the per-permission field-id and
        // value-key groupings go into throwaway maps.
        buildPermissionConfigDetail(permissionIds, allFieldIds, new LinkedHashMap<>(), new LinkedHashMap<>(),
                permissionGroupMap, employee);
        buildLayoutConfigDetail(layoutIds, allFieldIds, layoutFieldIdGroupMap, layoutValueKeyGroupMap, layoutConfigGroupMap,
                subFormConfigGroupMap, employee);
        buildFieldDetail(allFieldIds, fieldMap, subFormMap, employee);
    }

    /**
     * Loads the old details of the given permissions. It groups value keys and field ids per
     * permission and indexes each detail under its value key, or under its field id as a string
     * when there is no value key. Only field ids, not value keys, are added to allFieldIds.
     */
    @SuppressWarnings("squid:S3776")
    private void buildPermissionConfigDetail(Set<Long> permissionIds, Set<Long> allFieldIds, Map<Long, Set<String>> permissionFieldIdGroupMap,
                                             Map<Long, Set<String>> permissionValueKeyGroupMap, Map<Long, Map<String, FieldPermissionDetail>> permissionGroupMap,
                                             SimpleEmployee employee) {
        List<FieldPermissionDetail> permissionDetailList = this.fieldPermissionDetailService.listOldDetailByPermissionIds(new ArrayList<>(permissionIds), employee);
        if (CollectionUtils.isNotEmpty(permissionDetailList)) {
            // Sorting ascending by showOrder with nulls first means that, for a repeated key in
            // one permission, the detail with the highest showOrder overwrites the others in
            // permissionGroupMap.
            permissionDetailList.sort(Comparator.comparing(FieldPermissionDetail::getShowOrder, Comparator.nullsFirst(Comparator.naturalOrder())));
            for (FieldPermissionDetail detail : permissionDetailList) {
                Long permissionId = detail.getPermissionId();
                Long fieldId = detail.getFieldId();
                String valueKey = detail.getValueKey();
                // Drops details that have neither a field id nor a value key, and details whose
                // value key does not parse as a long. Example: value key "12a" is skipped, while
                // "1234" is kept.
                if ((fieldId == null && StringUtils.isEmpty(valueKey)) || (StringUtils.isNotEmpty(valueKey) && !Validator.isLong(valueKey, Long.MIN_VALUE, Long.MAX_VALUE))) {
                    continue;
                }
                // A non-empty value key takes precedence: such a detail is grouped only under
                // value keys, even when it also has a field id.
                if (StringUtils.isNotEmpty(valueKey)) {
                    Set<String> valueKeys = permissionValueKeyGroupMap.getOrDefault(permissionId, new LinkedHashSet<>());
                    valueKeys.add(valueKey);
                    permissionValueKeyGroupMap.put(permissionId, valueKeys);
                } else if (fieldId != null) {
                    allFieldIds.add(fieldId);
                    Set<String> fieldIds = permissionFieldIdGroupMap.getOrDefault(permissionId, new LinkedHashSet<>());
                    fieldIds.add(fieldId.toString());
                    permissionFieldIdGroupMap.put(permissionId, fieldIds);
                }
                Map<String, FieldPermissionDetail> permissionMap = permissionGroupMap.getOrDefault(permissionId, new LinkedHashMap<>(8));
                // requireNonNull cannot fail here, because the filter above guarantees a field id
                // whenever the value key is empty.
                permissionMap.put(StringUtils.isNotEmpty(valueKey) ? valueKey : Objects.requireNonNull(fieldId).toString(), detail);
                permissionGroupMap.put(permissionId, permissionMap);
            }
        }
    }

    /**
     * Loads the layouts for layoutIds and maps each version id back to its layout id. It then
     * groups sub-form configs and view configs by layout id, using the same value-key and field-id
     * rules as buildPermissionConfigDetail. Nothing is filled when no layout is found.
     */
    @SuppressWarnings("squid:S3776")
    private void buildLayoutConfigDetail(Set<Long> layoutIds, Set<Long> allFieldIds, Map<Long, Set<String>> layoutFieldIdGroupMap,
                                         Map<Long, Set<String>> layoutValueKeyGroupMap, Map<Long, Map<String, FormViewRelateConfig>> layoutConfigGroupMap,
                                         Map<Long, Map<Long, SubFormConfig>> subFormConfigGroupMap, SimpleEmployee employee) {
        List<FormLayoutMultiple> formLayoutMultipleList = this.formLayoutMultipleService.batchQueryNoI18n(new ArrayList<>(layoutIds), employee);
        if (CollectionUtils.isNotEmpty(formLayoutMultipleList)) {
            // If two layouts share a version id, the later layout wins the mapping.
            Map<Long, Long> versionLayoutIdMap = new LinkedHashMap<>(8);
            List<Long> versionIds = new ArrayList<>();
            formLayoutMultipleList.forEach(layout -> {
                Long versionId = new Long(layout.getVersionId());
                versionIds.add(versionId);
                versionLayoutIdMap.put(versionId, layout.getId());
            });

            // Grouped per layout, then per sub-form id. A second config for the same sub-form in
            // one layout replaces the first.
            List<SubFormConfig> subFormConfigs = this.subFormConfigService.listByVersionIdList(versionIds, 0, employee);
            if (CollectionUtils.isNotEmpty(subFormConfigs)) {
                for (SubFormConfig config : subFormConfigs) {
                    Long subFormId = config.getSubFormId();
                    Long versionId = config.getLayoutVersionId();
                    Long layoutId = versionLayoutIdMap.get(versionId);
                    Map<Long, SubFormConfig> configMap = subFormConfigGroupMap.getOrDefault(layoutId, new LinkedHashMap<>(8));
                    configMap.put(subFormId, config);
                    subFormConfigGroupMap.put(layoutId, configMap);
                }
            }

            // Same filtering and keying as the permission details, so a permission detail and a
            // layout config for one field share a key.
            List<FormViewRelateConfig> configs = this.formViewRelateConfigService.listByVersionIdList(versionIds, employee);
            if (CollectionUtils.isNotEmpty(configs)) {
                for (FormViewRelateConfig config : configs) {
                    Long versionId = config.getLayoutVersionId();
                    Long layoutId = versionLayoutIdMap.get(versionId);
                    Long fieldId = config.getFieldId();
                    String valueKey = config.getValueKey();
                    if ((fieldId == null && StringUtils.isEmpty(valueKey)) || (StringUtils.isNotEmpty(valueKey) && !Validator.isLong(valueKey, Long.MIN_VALUE, Long.MAX_VALUE))) {
                        continue;
                    }
                    if (StringUtils.isNotEmpty(valueKey)) {
                        Set<String> valueKeys = layoutValueKeyGroupMap.getOrDefault(layoutId, new LinkedHashSet<>());
                        valueKeys.add(valueKey);
                        layoutValueKeyGroupMap.put(layoutId, valueKeys);
                    } else if (fieldId != null) {
                        allFieldIds.add(fieldId);
                        Set<String> fieldIds = layoutFieldIdGroupMap.getOrDefault(layoutId, new LinkedHashSet<>());
                        fieldIds.add(fieldId.toString());
                        layoutFieldIdGroupMap.put(layoutId, fieldIds);
                    }
                    Map<String, FormViewRelateConfig> configMap = layoutConfigGroupMap.getOrDefault(layoutId, new LinkedHashMap<>(8));
                    configMap.put(StringUtils.isNotEmpty(valueKey) ? valueKey : Objects.requireNonNull(fieldId).toString(), config);
                    layoutConfigGroupMap.put(layoutId, configMap);
                }
            }
        }
    }

    /**
     * Stores slim copies of fields (id, title, data key, component key, sub-form) and of sub-forms
     * (id, title, data key). It does nothing when no field ids were collected.
     */
    private void buildFieldDetail(Set<Long> allFieldIds, Map<Long, FormField> fieldMap, Map<Long, SubForm> subFormMap, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(allFieldIds)) {
            List<FormField> formFieldList = this.formFieldService.listByIds(new ArrayList<>(allFieldIds), employee);
            if (CollectionUtils.isNotEmpty(formFieldList)) {
                formFieldList.forEach(field -> {
                    FormField simpleField = new FormField();
                    simpleField.setId(field.getId());
                    simpleField.setTitle(field.getTitle());
                    simpleField.setDataKey(field.getDataKey());
                    simpleField.setComponentKey(field.getComponentKey());
                    simpleField.setSubForm(field.getSubForm());
                    fieldMap.put(simpleField.getId(), simpleField);
                });
            }
            // Sub-forms are looked up with the same id set as fields, so a key naming a sub-form
            // is recognised through subFormMap. checkDetail relies on that to decide whether a key
            // is a sub-form.
            List<SubForm> subFormList = this.subFormService.listSubFormByIds(new ArrayList<>(allFieldIds), employee);
            if (CollectionUtils.isNotEmpty(subFormList)) {
                subFormList.forEach(subForm -> {
                    SubForm simpleSubForm = new SubForm();
                    simpleSubForm.setId(subForm.getId());
                    simpleSubForm.setTitle(subForm.getTitle());
                    simpleSubForm.setDataKey(subForm.getDataKey());
                    subFormMap.put(subForm.getId(), simpleSubForm);
                });
            }
        }
    }

    /**
     * For each non-excluded param, compares the access that permission plus PC layout would give
     * with what permission plus mobile layout would give, field by field. Sub-form row flags are
     * compared too. A status-false entry is added only when at least one field differs.
     */
    @SuppressWarnings("squid:S3776")
    private void checkDetail(List<FieldPermissionConvertParam> params, Set<Long> errorFormIds, Set<Long> convertedFormIds,
                             Set<Long> oldFormIds, Map<Long, Map<String, FieldPermissionDetail>> permissionGroupMap,
                             Map<Long, Map<String, FormViewRelateConfig>> layoutConfigGroupMap,
                             Map<Long, Map<Long, SubFormConfig>> subFormConfigGroupMap,
                             Map<Long, Set<String>> layoutValueKeyGroupMap, Map<Long, Set<String>> layoutFieldIdGroupMap,
                             Map<Long, FormField> fieldMap, Map<Long, SubForm> subFormMap, List<FieldPermissionConvertDto> result) {
        for (FieldPermissionConvertParam param : params) {
            boolean subFormCheckStatus;
            FieldPermissionSubFormCheckDto permissionCheck, pcSubFormCheck, mobileSubFormCheck, pcSubFormMerge, mobileSubFormMerge;
            Long fieldId, formId = param.getFormId(), permissionId = param.getPermissionId();
            // Excluded forms are reported with status true. Each flag is set to true only when the
            // form is in that set and is left null otherwise. Only broken detail data gets an
            // error message.
            if (oldFormIds.contains(formId) || convertedFormIds.contains(formId) || errorFormIds.contains(formId)) {
                String errMsg = null;
                if (errorFormIds.contains(formId)) {
                    errMsg = SystemEnv.getHtmlLabelName(286474, "迁入迁出生成的字段权限详情数据异常");
                }
                result.add(new FieldPermissionConvertDto.Builder()
                        .status(true).formId(param.getFormId())
                        .refId(param.getRefId()).oldForm(oldFormIds.contains(formId) ? true : null)
                        .converted(convertedFormIds.contains(formId) ? true : null)
                        .errorData(StringUtils.isNotEmpty(errMsg) ? true : null).errorMsg(errMsg).build());
                continue;
            }
            Long pcLayoutId = param.getPcLayoutId();
            Long mobileLayoutId = param.getMobileLayoutId();
            // When both terminals resolve to the same layout id, including both -1, the merged
            // results are identical, so no comparison is run and no entry is added.
            if (!mobileLayoutId.toString().equals(pcLayoutId.toString())) {
                boolean allReadOnly = BooleanUtils.isTrue(param.getAllReadOnly());
                List<FieldPermissionCheckDto> checkDetails = new ArrayList<>();
                Map<String, FieldPermissionDetail> permissionMap = permissionGroupMap.getOrDefault(permissionId, new LinkedHashMap<>(8));
                Map<String, FormViewRelateConfig> pcConfigMap = layoutConfigGroupMap.getOrDefault(pcLayoutId, new LinkedHashMap<>(8));
                Map<String, FormViewRelateConfig> mobileConfigMap = layoutConfigGroupMap.getOrDefault(mobileLayoutId, new LinkedHashMap<>(8));
                Map<Long, SubFormConfig> pcSubFormConfigMap = subFormConfigGroupMap.getOrDefault(pcLayoutId, new LinkedHashMap<>(8));
                Map<Long, SubFormConfig> mobileSubFormConfigMap = subFormConfigGroupMap.getOrDefault(mobileLayoutId, new LinkedHashMap<>(8));
                // Compared keys are the value keys plus the field ids drawn from the layouts,
                // value keys first. Keys that appear only in the permission details are not
                // compared.
                Set<String> valueKeys = buildFieldValueKeys(pcLayoutId, mobileLayoutId, layoutValueKeyGroupMap);
                Set<String> fieldIds = buildFieldValueKeys(pcLayoutId, mobileLayoutId, layoutFieldIdGroupMap);
                Set<String> fieldValueKeys = new LinkedHashSet<>();
                fieldValueKeys.addAll(valueKeys);
                fieldValueKeys.addAll(fieldIds);

                if (CollectionUtils.isNotEmpty(fieldValueKeys)) {
                    for (String fieldValueKey : fieldValueKeys) {
                        subFormCheckStatus = true;
                        permissionCheck = pcSubFormCheck = mobileSubFormCheck = pcSubFormMerge = mobileSubFormMerge = null;
                        // The sub-form comparison runs only for numeric keys that name a sub-form,
                        // and only when the request is not all read-only.
                        if (!allReadOnly && Validator.isLong(fieldValueKey, Long.MIN_VALUE, Long.MAX_VALUE) && subFormMap.containsKey(new Long(fieldValueKey))) {
                            FieldPermissionDetail fieldPermissionDetail = permissionMap.get(fieldValueKey);
                            SubFormConfig pcSubFormConfig = pcSubFormConfigMap.get(new Long(fieldValueKey));
                            SubFormConfig mobileSubFormConfig = mobileSubFormConfigMap.get(new Long(fieldValueKey));
                            // With no stored JSON, the checks fall back to all four allow flags
                            // set to true. Each merge modifies and returns the layout-side object
                            // passed to it.
                            permissionCheck = buildSubFormConfigCheckDto(fieldPermissionDetail != null && fieldPermissionDetail.getConfig() != null ? JSONObject.parseObject(fieldPermissionDetail.getConfig()) : null, null);
                            pcSubFormCheck = buildSubFormConfigCheckDto(pcSubFormConfig != null && pcSubFormConfig.getOtherProperties() != null ? JSONObject.parseObject(pcSubFormConfig.getOtherProperties()) : null, pcSubFormConfig);
                            mobileSubFormCheck = buildSubFormConfigCheckDto(mobileSubFormConfig != null && mobileSubFormConfig.getOtherProperties() != null ? JSONObject.parseObject(mobileSubFormConfig.getOtherProperties()) : null, mobileSubFormConfig);
                            pcSubFormMerge = mergeSubFormCheck(pcSubFormCheck, permissionCheck);
                            mobileSubFormMerge = mergeSubFormCheck(mobileSubFormCheck, permissionCheck);
                            subFormCheckStatus = getSubFormCheckStatus(pcSubFormMerge, mobileSubFormMerge);
                        }

                        fieldId = null;
                        String title = null, dataKey = null, valueKey = null, componentKey = null;
                        // A key found among the value keys is reported as a value key. Any other
                        // key is parsed as a field id and gets a title, data key and component key
                        // from the field or sub-form maps.
                        if (valueKeys.contains(fieldValueKey)) {
                            valueKey = fieldValueKey;
                        } else {
                            fieldId = new Long(fieldValueKey);
                            if (fieldMap.containsKey(fieldId)) {
                                FormField formField = fieldMap.get(fieldId);
                                title = formField.getTitle();
                                dataKey = formField.getDataKey();
                                componentKey = formField.getComponentKey();
                                // A field inside a loaded sub-form gets that sub-form's title
                                // appended in full-width parentheses, for example "Amount（Items）".
                                if (formField.getSubForm() != null && subFormMap.containsKey(formField.getSubForm().getId())) {
                                    SubForm subForm = subFormMap.get(formField.getSubForm().getId());
                                    title = title + "（" + subForm.getTitle() + "）";
                                }
                            } else if (subFormMap.containsKey(fieldId)) {
                                title = subFormMap.get(fieldId).getTitle();
                                dataKey = subFormMap.get(fieldId).getDataKey();
                            }
                        }

                        // For the component keys listed, every code is computed as if the request
                        // were all read-only, so they come out as 2 (read-only) unless hidden.
                        Boolean readonlyField = null;
                        if (ComponentType.TableLayout.toString().equals(componentKey) ||
                                ComponentType.TabControl.toString().equals(componentKey) ||
                                ComponentType.Fold.toString().equals(componentKey) ||
                                ComponentType.DividingLine.toString().equals(componentKey) ||
                                ComponentType.Paragraph.toString().equals(componentKey) ||
                                ComponentType.Button.toString().equals(componentKey) ||
                                ComponentType.SliderComponent.toString().equals(componentKey) ||
                                ComponentType.SubTableControl.toString().equals(componentKey) ||
                                ComponentType.MobileInteraction.toString().equals(componentKey) ||
                                ComponentType.SubLayout.toString().equals(componentKey)) {
                            readonlyField = true;
                        }

                        // The permission code is merged separately with each layout code. Example:
                        // permission 3 with PC layout 5 and mobile layout 1 gives PC merge 4 and
                        // mobile merge 3, so the field is reported.
                        int permissionCode = getPermissionCheckCode(permissionMap, fieldValueKey,
                                readonlyField != null ? readonlyField : allReadOnly);
                        int pcLayoutCode = getLayoutCheckCode(pcConfigMap, fieldValueKey, readonlyField != null ? readonlyField : allReadOnly);
                        int mobileLayoutCode = getLayoutCheckCode(mobileConfigMap, fieldValueKey, readonlyField != null ? readonlyField : allReadOnly);
                        int pcMergeCheckCode = getMergeCheckCode(permissionCode, pcLayoutCode);
                        int mobileMergeCheckCode = getMergeCheckCode(permissionCode, mobileLayoutCode);
                        // Sub-form texts are attached only when the row flags also differ. When
                        // the codes match but the flags differ, a detail is still added, with the
                        // sub-form texts.
                        if (pcMergeCheckCode != mobileMergeCheckCode) {
                            checkDetails.add(new FieldPermissionCheckDto.Builder()
                                    .fieldId(fieldId).title(title).dataKey(dataKey).valueKey(valueKey)
                                    .permission(getCheckResultContent(permissionCode, subFormCheckStatus ? null : permissionCheck))
                                    .pcLayout(getCheckResultContent(pcLayoutCode, subFormCheckStatus ? null : pcSubFormCheck))
                                    .mobileLayout(getCheckResultContent(mobileLayoutCode, subFormCheckStatus ? null : mobileSubFormCheck))
                                    .pcMerge(getCheckResultContent(pcMergeCheckCode, subFormCheckStatus ? null : pcSubFormMerge))
                                    .mobileMerge(getCheckResultContent(mobileMergeCheckCode, subFormCheckStatus ? null : mobileSubFormMerge)).build());
                        } else if (!subFormCheckStatus) {
                            checkDetails.add(new FieldPermissionCheckDto.Builder()
                                    .fieldId(fieldId).title(title).dataKey(dataKey).valueKey(valueKey)
                                    .permission(getCheckResultContent(permissionCode, permissionCheck))
                                    .pcLayout(getCheckResultContent(pcLayoutCode, pcSubFormCheck))
                                    .mobileLayout(getCheckResultContent(mobileLayoutCode, mobileSubFormCheck))
                                    .pcMerge(getCheckResultContent(pcMergeCheckCode, pcSubFormMerge))
                                    .mobileMerge(getCheckResultContent(mobileMergeCheckCode, mobileSubFormMerge)).build());
                        }
                    }
                }
                // The entry also carries the compared value-key set.
                if (CollectionUtils.isNotEmpty(checkDetails)) {
                    result.add(new FieldPermissionConvertDto.Builder()
                            .status(false).formId(param.getFormId()).refId(param.getRefId()).valueKeys(valueKeys)
                            .checkDetails(checkDetails).build());
                }
            }
        }
    }

    /**
     * Picks the keys to compare for a layout pair. When one side is -1, the other side's set is
     * used whole; otherwise the result is the intersection in PC order. Example: PC {a,b,c} and
     * mobile {b,c,d} give {b,c}. If either set is absent or empty, and neither side is -1, the
     * result is empty.
     */
    private Set<String> buildFieldValueKeys(Long pcLayoutId, Long mobileLayoutId, Map<Long, Set<String>> layoutFieldValueKeyGroupMap) {
        Set<String> fieldValueKeys = new LinkedHashSet<>();
        if ("-1".equals(pcLayoutId.toString()) && layoutFieldValueKeyGroupMap.containsKey(mobileLayoutId)
                && CollectionUtils.isNotEmpty(layoutFieldValueKeyGroupMap.get(mobileLayoutId))) {
            fieldValueKeys.addAll(layoutFieldValueKeyGroupMap.get(mobileLayoutId));
        } else if ("-1".equals(mobileLayoutId.toString()) && layoutFieldValueKeyGroupMap.containsKey(pcLayoutId)
                && CollectionUtils.isNotEmpty(layoutFieldValueKeyGroupMap.get(pcLayoutId))) {
            fieldValueKeys.addAll(layoutFieldValueKeyGroupMap.get(pcLayoutId));
        } else if (layoutFieldValueKeyGroupMap.containsKey(pcLayoutId) && CollectionUtils.isNotEmpty(layoutFieldValueKeyGroupMap.get(pcLayoutId))
                && layoutFieldValueKeyGroupMap.containsKey(mobileLayoutId) && CollectionUtils.isNotEmpty(layoutFieldValueKeyGroupMap.get(mobileLayoutId))) {
            Set<String> pcFieldValueKeys = layoutFieldValueKeyGroupMap.get(pcLayoutId);
            Set<String> mobileFieldValueKeys = layoutFieldValueKeyGroupMap.get(mobileLayoutId);
            for (String pcFieldValueKey : pcFieldValueKeys) {
                if (mobileFieldValueKeys.contains(pcFieldValueKey)) {
                    fieldValueKeys.add(pcFieldValueKey);
                }
            }
        }

        return fieldValueKeys;
    }

    /**
     * Turns a sub-form JSON config into a check object. Each allow flag defaults to true when
     * absent. When a SubFormConfig with required rows is given, its value replaces any row count
     * read from the JSON.
     */
    private FieldPermissionSubFormCheckDto buildSubFormConfigCheckDto(JSONObject config, SubFormConfig subFormConfig) {
        FieldPermissionSubFormCheckDto subFormCheck;
        if (config != null) {
            Integer requiredRows = null;
            // The required row count is read only when "required" is present and true. Example:
            // {"required":true,"requiredRows":2} gives 2, while {"requiredRows":2} alone gives
            // null.
            if (FreeFormUtil.checkValueIsNotEmpty(config, "required") && config.getBoolean("required")) {
                if (FreeFormUtil.checkValueIsNotEmpty(config, "requiredRows")) {
                    requiredRows = config.getInteger("requiredRows");
                }
            }
            subFormCheck = new FieldPermissionSubFormCheckDto.Builder()
                    .allowAdd(FreeFormUtil.checkValueIsNotEmpty(config, "allowAdd") ?
                            config.getBoolean("allowAdd") : true)
                    .allowCopy(FreeFormUtil.checkValueIsNotEmpty(config, "allowCopy") ?
                            config.getBoolean("allowCopy") : true)
                    .allowEdit(FreeFormUtil.checkValueIsNotEmpty(config, "allowEdit") ?
                            config.getBoolean("allowEdit") : true)
                    .allowDelete(FreeFormUtil.checkValueIsNotEmpty(config, "allowDelete") ?
                            config.getBoolean("allowDelete") : true)
                    .requiredRows(requiredRows).build();
        } else {
            subFormCheck = new FieldPermissionSubFormCheckDto.Builder().allowAdd(true)
                    .allowCopy(true).allowEdit(true).allowDelete(true).build();
        }
        if (subFormConfig != null && subFormConfig.getRequiredRows() != null) {
            subFormCheck.setRequiredRows(subFormConfig.getRequiredRows());
        }
        return subFormCheck;
    }

    /**
     * Changes its first argument in place and returns it. Any allow flag that is false on the
     * permission side turns off the same flag on the layout side. A permission-side required row
     * count replaces the layout's count, and a null count leaves it unchanged.
     */
    private FieldPermissionSubFormCheckDto mergeSubFormCheck(FieldPermissionSubFormCheckDto mergeSubFormCheck,
                                                             FieldPermissionSubFormCheckDto permissionSubFormCheck) {
        if (!permissionSubFormCheck.getAllowAdd()) {
            mergeSubFormCheck.setAllowAdd(false);
        }
        if (!permissionSubFormCheck.getAllowCopy()) {
            mergeSubFormCheck.setAllowCopy(false);
        }
        if (!permissionSubFormCheck.getAllowEdit()) {
            mergeSubFormCheck.setAllowEdit(false);
        }
        if (!permissionSubFormCheck.getAllowDelete()) {
            mergeSubFormCheck.setAllowDelete(false);
        }
        //去表单权限的必填
        if (permissionSubFormCheck.getRequiredRows() != null) {
            //存在表单权限的必填明细行数，则保留
            mergeSubFormCheck.setRequiredRows(permissionSubFormCheck.getRequiredRows());
        }
        return mergeSubFormCheck;
    }

    /**
     * True only when all four allow flags match between the two merges. The required row counts
     * are not compared.
     */
    private boolean getSubFormCheckStatus(FieldPermissionSubFormCheckDto pcSubFormMerge, FieldPermissionSubFormCheckDto mobileSubFormMerge) {
        if (!pcSubFormMerge.getAllowAdd().equals(mobileSubFormMerge.getAllowAdd())) {
            return false;
        }
        if (!pcSubFormMerge.getAllowCopy().equals(mobileSubFormMerge.getAllowCopy())) {
            return false;
        }
        if (!pcSubFormMerge.getAllowEdit().equals(mobileSubFormMerge.getAllowEdit())) {
            return false;
        }
        if (!pcSubFormMerge.getAllowDelete().equals(mobileSubFormMerge.getAllowDelete())) {
            return false;
        }

        return true;
    }

    /**
     * Precedence: a missing detail gives 2 when all read-only, otherwise 1. Then unreadable gives
     * 0, all read-only or unwritable gives 2, required gives 4 with disabled edit or 3 without,
     * disabled edit alone gives 5, and anything else gives 1. Example: a detail that is readable,
     * writable, required and edit-disabled gives 4.
     */
    private int getPermissionCheckCode(Map<String, FieldPermissionDetail> permissionMap, String fieldValueKey, boolean allReadOnly) {
        /*
        1:编辑
        2:只读
        3:编辑、必填
        4:禁止手工编辑、必填
        5:禁止手工编辑
        0:隐藏
         */
        FieldPermissionDetail permissionDetail = permissionMap.get(fieldValueKey);
        if (permissionDetail == null) {
            return allReadOnly ? 2 : 1;
        }
        if (!permissionDetail.isFieldRead()) {
            return 0;
        }
        if (allReadOnly) {
            return 2;
        }
        if (!permissionDetail.isFieldWrite()) {
            return 2;
        }
        if (permissionDetail.getRequired()) {
            if (permissionDetail.getDisableEdit()) {
                return 4;
            }
            return 3;
        }
        if (permissionDetail.getDisableEdit()) {
            return 5;
        }
        return 1;
    }

    /**
     * Same precedence as getPermissionCheckCode, applied to the layout config's display,
     * read-only, required and disable-edit flags, so the two codes can be merged directly.
     */
    private int getLayoutCheckCode(Map<String, FormViewRelateConfig> configMap, String fieldValueKey, boolean allReadOnly) {
        /*
        1:编辑
        2:只读
        3:编辑、必填
        4:禁止手工编辑、必填
        5:禁止手工编辑
        0:隐藏
         */
        FormViewRelateConfig config = configMap.get(fieldValueKey);
        if (config == null) {
            return allReadOnly ? 2 : 1;
        }
        if (!config.getDisplay()) {
            return 0;
        }
        if (allReadOnly) {
            return 2;
        }
        if (config.getReadOnly()) {
            return 2;
        }
        if (config.getRequired()) {
            if (config.getDisableEdit()) {
                return 4;
            }
            return 3;
        }
        if (config.getDisableEdit()) {
            return 5;
        }
        return 1;
    }

    /**
     * Picks the stricter of the two codes: 0 beats everything, then 2; 4 results when either side
     * is 4 or when the sides are 3 and 5; then 3, then 5, else 1. Example: permission 3 and layout
     * 5 give 4, and permission 1 and layout 2 give 2.
     */
    private int getMergeCheckCode(int permissionCode, int layoutCode) {
        /*
        1:编辑
        2:只读
        3:编辑、必填
        4:禁止手工编辑、必填
        5:禁止手工编辑
        0:隐藏
         */
        if (permissionCode == 0 || layoutCode == 0) {
            return 0;
        }
        if (permissionCode == 2 || layoutCode == 2) {
            return 2;
        }
        if (permissionCode == 4 || layoutCode == 4 || (permissionCode == 3 && layoutCode == 5)
                || (permissionCode == 5 && layoutCode == 3)) {
            return 4;
        }
        if (permissionCode == 3 || layoutCode == 3) {
            return 3;
        }
        if (permissionCode == 5 || layoutCode == 5) {
            return 5;
        }
        return 1;
    }

    /**
     * Maps a code to its localised label; any code other than 0–4 gets the label for 5. When
     * sub-form flags are passed, the four row-permission labels are appended, each joined with the
     * enumeration comma "、".
     */
    private String getCheckResultContent(int code, FieldPermissionSubFormCheckDto subFormMerge) {
        String msg = "";
        if (code == 0) {
            msg = SystemEnv.getHtmlLabelName(107345, "隐藏");
        } else if (code == 1) {
            msg = SystemEnv.getHtmlLabelName(31479, "编辑");
        } else if (code == 2) {
            msg = SystemEnv.getHtmlLabelName(117452, "只读");
        } else if (code == 3) {
            msg = SystemEnv.getHtmlLabelName(284284, "编辑、必填");
        } else if (code == 4) {
            msg = SystemEnv.getHtmlLabelName(284285, "禁止手工编辑、必填");
        } else {
            msg = SystemEnv.getHtmlLabelName(122710, "禁止手工编辑");
        }
        if (subFormMerge != null) {
            if (subFormMerge.getAllowAdd()) {
                msg = msg + "、" + SystemEnv.getHtmlLabelName(283657, "允许新增明细行");
            } else {
                msg = msg + "、" + SystemEnv.getHtmlLabelName(283658, "不允许新增明细行");
            }
            if (subFormMerge.getAllowCopy()) {
                msg = msg + "、" + SystemEnv.getHtmlLabelName(141673, "允许复制明细行");
            } else {
                msg = msg + "、" + SystemEnv.getHtmlLabelName(283659, "不允许复制明细行");
            }
            if (subFormMerge.getAllowEdit()) {
                msg = msg + "、" + SystemEnv.getHtmlLabelName(283660, "允许修改已有明细");
            } else {
                msg = msg + "、" + SystemEnv.getHtmlLabelName(283661, "不允许修改已有明细");
            }
            if (subFormMerge.getAllowDelete()) {
                msg = msg + "、" + SystemEnv.getHtmlLabelName(283662, "允许删除已有明细");
            } else {
                msg = msg + "、" + SystemEnv.getHtmlLabelName(283663, "不允许删除已有明细");
            }
        }

        return msg;
    }

    @Override
    public List<FieldPermissionConvertDto> convert(List<FieldPermissionConvertParam> params, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    /**
     * Rejects, via FormException, any param missing a form, PC layout, mobile layout or permission
     * id; these layout ids are not resolved here. It skips params for converted permissions, old
     * forms, mismatched permission/form pairs and broken forms. For every remaining param it then
     * writes one view config per key, ordered from 0. The method returns false only when an
     * exception is thrown inside the try block.
     */
    @SuppressWarnings("squid:S3776")
    @Transactional
    @Override
    public boolean convertData(List<FieldPermissionConvertParam> params, SimpleEmployee employee) {
        boolean result = true;
        if (CollectionUtils.isNotEmpty(params)) {
            Set<Long> formIds = new LinkedHashSet<>();
            Set<Long> permissionIds = new LinkedHashSet<>();
            params.forEach(param -> {
                Long formId = param.getFormId();
                Long pcLayoutId = param.getPcLayoutId();
                Long mobileLayoutId = param.getMobileLayoutId();
                Long permissionId = param.getPermissionId();
                if (formId == null || pcLayoutId == null || mobileLayoutId == null || permissionId == null) {
                    throw new FormException(
                            SystemEnv.getHtmlLabelName(299816, "参数传递异常，表单ID、布局ID、字段权限ID不能为空"));
                }
                formIds.add(formId);
                permissionIds.add(permissionId);
            });

            //跳过：已转换的权限、旧表单、formId和permissionId不匹配、字段权限详情数据异常的表单
            List<FieldPermissionConvertParam> newParams = new ArrayList<>();
            // These four lookups use every requested form and permission id, so they run before
            // the sets are cleared and rebuilt from the params that survive the filter.
            List<Long> convertedPermissionIds = this.formViewRelateConfigService.listConvertedPermissionIds(new ArrayList<>(formIds), employee);
            List<Long> oldFormIds = this.formService.listOldFormByFormIds(new ArrayList<>(formIds), employee);
            Map<Long, Long> permissionFormIdMap = new LinkedHashMap<>(8);
            List<FieldPermission> fieldPermissionList = fieldPermissionService.listByIds(new ArrayList<>(permissionIds), employee);
            if (CollectionUtils.isNotEmpty(fieldPermissionList)) {
                fieldPermissionList.forEach(fieldPermission -> {
                    if (fieldPermission.getFormId() != null && fieldPermission.getId() != null) {
                        permissionFormIdMap.put(fieldPermission.getId(), fieldPermission.getFormId());
                    }
                });
            }
            List<Long> errorFormIds = this.fieldPermissionDetailService.listDeletePermissionId(new ArrayList<>(formIds), employee);

            Set<Long> layoutIds = new LinkedHashSet<>();
            // Cleared so the sets hold only the surviving params' ids. The surviving formIds later
            // drive the cache clearing.
            formIds.clear();
            permissionIds.clear();
            for (FieldPermissionConvertParam param : params) {
                Long formId = param.getFormId();
                Long permissionId = param.getPermissionId();
                // A permission id with no stored record is not treated as mismatched, so its param
                // is still converted.
                if ((permissionId != null && CollectionUtils.isNotEmpty(convertedPermissionIds) && convertedPermissionIds.contains(permissionId))
                        || (CollectionUtils.isNotEmpty(oldFormIds) && oldFormIds.contains(formId))
                        || (permissionId != null && MapUtils.isNotEmpty(permissionFormIdMap)
                        && permissionFormIdMap.containsKey(permissionId) && !formId.equals(permissionFormIdMap.get(permissionId)))
                        || errorFormIds.contains(formId)) {
                    continue;
                }
                formIds.add(formId);
                layoutIds.add(param.getPcLayoutId());
                layoutIds.add(param.getMobileLayoutId());
                permissionIds.add(permissionId);
                newParams.add(param);
            }

            try {
                //已有配置
                Map<Long, Set<String>> permissionFieldIdGroupMap = new LinkedHashMap<>(8);
                Map<Long, Set<String>> permissionValueKeyGroupMap = new LinkedHashMap<>(8);
                Map<Long, Set<String>> layoutFieldIdGroupMap = new LinkedHashMap<>(8);
                Map<Long, Set<String>> layoutValueKeyGroupMap = new LinkedHashMap<>(8);
                Map<Long, Map<String, FieldPermissionDetail>> permissionGroupMap = new LinkedHashMap<>(8);
                Map<Long, Map<String, FormViewRelateConfig>> layoutConfigGroupMap = new LinkedHashMap<>(8);
                Map<Long, Map<Long, SubFormConfig>> subFormConfigGroupMap = new LinkedHashMap<>(8);
                // Field ids are not needed here, so throwaway sets are passed. The per-permission
                // field-id and value-key groupings are kept this time.
                buildPermissionConfigDetail(permissionIds, new LinkedHashSet<>(), permissionFieldIdGroupMap, permissionValueKeyGroupMap, permissionGroupMap, employee);
                buildLayoutConfigDetail(layoutIds, new LinkedHashSet<>(), layoutFieldIdGroupMap, layoutValueKeyGroupMap, layoutConfigGroupMap, subFormConfigGroupMap, employee);
                List<FormViewRelateConfig> convertConfigs = new ArrayList<>();
                newParams.forEach(param -> {
                    Long formId = param.getFormId();
                    Long pcLayoutId = param.getPcLayoutId();
                    Long mobileLayoutId = param.getMobileLayoutId();
                    Long permissionId = param.getPermissionId();

                    Map<String, FieldPermissionDetail> permissionMap = permissionGroupMap.getOrDefault(permissionId, new LinkedHashMap<>(8));
                    Map<String, FormViewRelateConfig> pcLayoutConfigMap = layoutConfigGroupMap.getOrDefault(pcLayoutId, new LinkedHashMap<>(8));
                    Map<String, FormViewRelateConfig> mobileLayoutConfigMap = layoutConfigGroupMap.getOrDefault(mobileLayoutId, new LinkedHashMap<>(8));
                    Map<Long, SubFormConfig> pcSubFormConfigMap = subFormConfigGroupMap.getOrDefault(pcLayoutId, new LinkedHashMap<>(8));
                    Map<Long, SubFormConfig> mobileSubFormConfigMap = subFormConfigGroupMap.getOrDefault(mobileLayoutId, new LinkedHashMap<>(8));
                    // Value keys are the union of the permission's and both layouts' value keys.
                    Set<String> valueKeys = new LinkedHashSet<>();
                    if (permissionValueKeyGroupMap.containsKey(permissionId)) {
                        valueKeys.addAll(permissionValueKeyGroupMap.get(permissionId));
                    }
                    if (layoutValueKeyGroupMap.containsKey(pcLayoutId)) {
                        valueKeys.addAll(layoutValueKeyGroupMap.get(pcLayoutId));
                    }
                    if (layoutValueKeyGroupMap.containsKey(mobileLayoutId)) {
                        valueKeys.addAll(layoutValueKeyGroupMap.get(mobileLayoutId));
                    }

                    Set<String> fieldIds = new LinkedHashSet<>();
                    Set<String> permissionFieldIds = new LinkedHashSet<>();
                    Set<String> pcLayoutFieldIds = new LinkedHashSet<>();
                    Set<String> mobileLayoutFieldIds = new LinkedHashSet<>();
                    if (permissionFieldIdGroupMap.containsKey(permissionId)) {
                        permissionFieldIds = permissionFieldIdGroupMap.get(permissionId);
                    }
                    if (layoutFieldIdGroupMap.containsKey(pcLayoutId)) {
                        pcLayoutFieldIds = layoutFieldIdGroupMap.get(pcLayoutId);
                    }
                    if (layoutFieldIdGroupMap.containsKey(mobileLayoutId)) {
                        mobileLayoutFieldIds = layoutFieldIdGroupMap.get(mobileLayoutId);
                    }

                    FieldManageParam fieldManageParam = new FieldManageParam();
                    fieldManageParam.setFormId(formId);
                    fieldManageParam.setNeedPanelField(true);
                    fieldManageParam.setNeedSubForm(true);
                    fieldManageParam.setNeedOrderProperties(true);
                    List<FormTableField> fieldList = formFieldManageBaseService.getFormFieldByParams(fieldManageParam, employee);
                    // A layout field id is converted only if it is one of the form's current
                    // fields and the permission has no detail for it; all permission field ids are
                    // then added. Example: permission {1}, PC {1,2}, mobile {3} and form fields
                    // {1,2,3} give {2,3,1}. When the form returns no fields, fieldIds stays empty,
                    // including the permission's own ids.
                    if (CollectionUtils.isNotEmpty(fieldList)) {
                        //旧字段id，但是字段权限没有
                        for (FormTableField field : fieldList) {
                            String fieldId = field.getFormField().getId().toString();
                            if (!permissionFieldIds.contains(fieldId) && (pcLayoutFieldIds.contains(fieldId) || mobileLayoutFieldIds.contains(fieldId))) {
                                fieldIds.add(fieldId);
                            }
                        }
                        fieldIds.addAll(permissionFieldIds);
                    }

                    // Value keys come before field ids, and the list index becomes each config's
                    // show order.
                    List<String> fieldValueKeys = new ArrayList<>();
                    fieldValueKeys.addAll(new ArrayList<>(valueKeys));
                    fieldValueKeys.addAll(new ArrayList<>(fieldIds));
                    if (CollectionUtils.isNotEmpty(fieldValueKeys)) {
                        for (int i = 0; i < fieldValueKeys.size(); i++) {
                            String fieldValueKey = fieldValueKeys.get(i);
                            FormViewRelateConfig view = new FormViewRelateConfig();
                            // Operator precedence makes this (in neither layout) OR (not in the
                            // permission). So the else branch handles keys present in the
                            // permission and in at least one layout.
                            if (!pcLayoutConfigMap.containsKey(fieldValueKey) && !mobileLayoutConfigMap.containsKey(fieldValueKey)
                                    || !permissionMap.containsKey(fieldValueKey)) {
                                // Permission-only key: the detail is copied and converted on its
                                // own, with fresh timestamps.
                                if (permissionMap.containsKey(fieldValueKey)) {
                                    FieldPermissionDetail permissionDetail = new FieldPermissionDetail();
                                    BeanUtil.copyProperties(permissionMap.get(fieldValueKey), permissionDetail);
                                    view = FieldPermissionDetail.convertPermissionToViewConfig(permissionDetail);
                                    view.setCreateTime(new Date());
                                    view.setUpdateTime(new Date());
                                } else if (pcLayoutConfigMap.containsKey(fieldValueKey) || mobileLayoutConfigMap.containsKey(fieldValueKey)) {
                                    BeanUtil.copyProperties(pcLayoutConfigMap.containsKey(fieldValueKey) ?
                                            pcLayoutConfigMap.get(fieldValueKey) : mobileLayoutConfigMap.get(fieldValueKey), view);
                                    if (fieldIds.contains(fieldValueKey) && (pcSubFormConfigMap.containsKey(new Long(fieldValueKey))
                                            || mobileSubFormConfigMap.containsKey(new Long(fieldValueKey)))) {
                                        SubFormConfig subFormConfig;
                                        if (pcSubFormConfigMap.containsKey(new Long(fieldValueKey))) {
                                            subFormConfig = pcSubFormConfigMap.get(new Long(fieldValueKey));
                                        } else {
                                            subFormConfig = mobileSubFormConfigMap.get(new Long(fieldValueKey));
                                        }
                                        FieldPermissionSubFormCheckDto subFormCheck = buildSubFormConfigCheckDto(subFormConfig != null && subFormConfig.getOtherProperties() != null ? JSONObject.parseObject(subFormConfig.getOtherProperties()) : null, subFormConfig);
                                        view.setOtherProperties(buildSubFormMergeConfig(view, subFormCheck));
                                    }
                                }
                            } else {
                                // Key in both: the config starts from the PC layout (else mobile)
                                // and is set to either a field id or a value key, never both. The
                                // permission is then layered on top.
                                if (pcLayoutConfigMap.containsKey(fieldValueKey)) {
                                    BeanUtil.copyProperties(pcLayoutConfigMap.get(fieldValueKey), view);
                                } else {
                                    BeanUtil.copyProperties(mobileLayoutConfigMap.get(fieldValueKey), view);
                                }
                                if (fieldIds.contains(fieldValueKey)) {
                                    view.setFieldId(new Long(fieldValueKey));
                                    view.setValueKey(null);
                                } else {
                                    view.setFieldId(null);
                                    view.setValueKey(fieldValueKey);
                                }
                                FieldPermissionDetail permissionDetail = new FieldPermissionDetail();
                                BeanUtil.copyProperties(permissionMap.get(fieldValueKey), permissionDetail);
                                FieldPermissionSubFormCheckDto subFormMerge = null;
                                // When the detail has a JSON config, its "display", "readOnly" and
                                // "required" values override the detail's read, write and required
                                // flags. For a sub-form field id, the sub-form row flags are
                                // merged with the permission's.
                                if (StringUtils.isNotEmpty(permissionDetail.getConfig())) {
                                    if (fieldIds.contains(fieldValueKey) && (pcSubFormConfigMap.containsKey(new Long(fieldValueKey))
                                            || mobileSubFormConfigMap.containsKey(new Long(fieldValueKey)))) {
                                        SubFormConfig subFormConfig;
                                        if (pcSubFormConfigMap.containsKey(new Long(fieldValueKey))) {
                                            subFormConfig = pcSubFormConfigMap.get(new Long(fieldValueKey));
                                        } else {
                                            subFormConfig = mobileSubFormConfigMap.get(new Long(fieldValueKey));
                                        }
                                        FieldPermissionSubFormCheckDto permissionCheck = buildSubFormConfigCheckDto(JSONObject.parseObject(permissionDetail.getConfig()), null);
                                        FieldPermissionSubFormCheckDto subFormCheck = buildSubFormConfigCheckDto(subFormConfig != null && subFormConfig.getOtherProperties() != null ? JSONObject.parseObject(subFormConfig.getOtherProperties()) : null, subFormConfig);
                                        subFormMerge = mergeSubFormCheck(subFormCheck, permissionCheck);
                                    }
                                    JSONObject config = JSONObject.parseObject(permissionDetail.getConfig());
                                    if (FreeFormUtil.checkValueIsNotEmpty(config, "display")) {
                                        permissionDetail.setFieldRead(config.getBoolean("display"));
                                    }
                                    if (FreeFormUtil.checkValueIsNotEmpty(config, "readOnly")) {
                                        permissionDetail.setFieldWrite(!config.getBoolean("readOnly"));
                                    }
                                    if (FreeFormUtil.checkValueIsNotEmpty(config, "required")) {
                                        permissionDetail.setRequired(config.getBoolean("required"));
                                    }
                                }
                                // Permission flags only ever tighten the layout config; they never
                                // loosen it. Example: a layout with readOnly false and a
                                // permission that cannot write produces readOnly true.
                                if (!permissionDetail.isFieldRead()) {
                                    view.setDisplay(false);
                                }
                                if (!permissionDetail.isFieldWrite()) {
                                    view.setReadOnly(true);
                                }
                                if (permissionDetail.getRequired()) {
                                    view.setRequired(true);
                                }
                                if (permissionDetail.getDisableEdit()) {
                                    view.setDisableEdit(true);
                                }
                                // Hidden implies read-only, not required and not edit-disabled.
                                // Read-only implies not required and not edit-disabled.
                                if (!view.getDisplay()) {
                                    view.setReadOnly(true);
                                    view.setRequired(false);
                                    view.setDisableEdit(false);
                                } else if (view.getReadOnly()) {
                                    view.setRequired(false);
                                    view.setDisableEdit(false);
                                }
                                view.setOperator(permissionDetail.getCreator());
                                view.setTenantKey(permissionDetail.getTenantKey());
                                view.setDelete(permissionDetail.isDelete());
                                // This replaces any copied otherProperties; the value is null when
                                // no sub-form merge was built.
                                view.setOtherProperties(buildSubFormMergeConfig(view, subFormMerge));
                            }
                            // Every config gets a new id. The permission id goes into the layout
                            // version column, and the list index becomes the show order; for
                            // example, three keys give orders 0, 1 and 2.
                            view.setId(IdGenerator.generate());
                            view.setLayoutVersionId(permissionId);
                            view.setShowOrder(Double.parseDouble(i + ""));
                            convertConfigs.add(view);
                        }
                    }
                });

                // Caches are cleared only for forms that passed the filter, and only when
                // something was inserted.
                if (CollectionUtils.isNotEmpty(convertConfigs)) {
                    this.formViewRelateConfigService.batchInsert(convertConfigs, employee);
                    formIds.forEach(formId -> this.formService.deleteFormCache(formId, employee));
                }
            } catch (Exception e) {
                // The error is logged and the method reports false instead of throwing.
                logger.error(e.getMessage(), e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns null when there is no sub-form check; otherwise returns JSON holding the view's
     * display, read-only and required flags plus the four allow flags and the required row count.
     * The same hidden and read-only rules as for the view config then clear the "required" flag.
     */
    private String buildSubFormMergeConfig(FormViewRelateConfig view, FieldPermissionSubFormCheckDto subFormCheck) {
        if (subFormCheck != null) {
            JSONObject config = new JSONObject();
            config.put("display", view.getDisplay());
            config.put("readOnly", view.getReadOnly());
            config.put("required", view.getRequired());
            config.put("allowAdd", subFormCheck.getAllowAdd());
            config.put("allowCopy", subFormCheck.getAllowCopy());
            config.put("allowEdit", subFormCheck.getAllowEdit());
            config.put("allowDelete", subFormCheck.getAllowDelete());
            config.put("requiredRows", subFormCheck.getRequiredRows());
            if (!view.getDisplay()) {
                config.put("readOnly", true);
                config.put("required", false);
            } else if (view.getReadOnly()) {
                config.put("required", false);
            }
            return config.toJSONString();
        }
        return null;
    }

    /**
     * Returns true at once for an empty map and throws FormException when module is null.
     * Otherwise it creates placeholder permissions for unknown ids and drops ids that are already
     * converted. Each remaining permission's old details are turned one-to-one into view configs
     * that are batch inserted, after which the caches of every form in the map are cleared. It
     * returns true whenever no exception is thrown.
     */
    @SuppressWarnings("squid:S3776")
    @Transactional
    @Override
    public boolean convertListOrSharePermission(Map<Long, List<Long>> permissionIdMap, ModuleSource module, SimpleEmployee employee) {
        if (MapUtils.isEmpty(permissionIdMap)) {
            return true;
        }
        if (module == null) {
            throw new FormException(
                    SystemEnv.getHtmlLabelName(289253, "参数传递异常"));
        }
        List<Long> formIds = new ArrayList<>();
        List<Long> permissionIds = new ArrayList<>();
        Map<Long, Long> permissionFormIdMap = new HashMap<>();
        // Forms with an empty permission list are left out of formIds. For a permission listed
        // under two forms, permissionFormIdMap keeps the form iterated last.
        for (Map.Entry<Long, List<Long>> entry : permissionIdMap.entrySet()) {
            List<Long> permissionIdList = entry.getValue();
            if (CollectionUtils.isNotEmpty(permissionIdList)) {
                Long formId = entry.getKey();
                permissionIdList.forEach(permissionId -> {
                    permissionFormIdMap.put(permissionId, formId);
                    permissionIds.add(permissionId);
                });
                formIds.add(formId);
            }
        }

        // Placeholders are created before the converted check, using the form ids from the map.
        handleDefectPermissionIds(module, permissionIds, permissionFormIdMap, employee);

        List<Long> convertedPermissionIds = this.formViewRelateConfigService.listConvertedPermissionIds(new ArrayList<>(formIds), employee);
        if (CollectionUtils.isNotEmpty(convertedPermissionIds)) {
            permissionIds.removeAll(convertedPermissionIds);
        }

        if (CollectionUtils.isEmpty(permissionIds)) {
            return true;
        }

        // Unlike buildPermissionConfigDetail, no details are filtered out here: each detail
        // becomes one config.
        List<FieldPermissionDetail> permissionDetailList = this.fieldPermissionDetailService.listOldDetailByPermissionIds(new ArrayList<>(permissionIds), employee);
        if (CollectionUtils.isNotEmpty(permissionDetailList)) {
            permissionDetailList.sort(Comparator.comparing(FieldPermissionDetail::getShowOrder, Comparator.nullsFirst(Comparator.naturalOrder())));
            Map<Long, List<Long>> convertIdMap = new HashMap<>();
            List<FormViewRelateConfig> convertConfigs = new ArrayList<>();
            for (FieldPermissionDetail detail : permissionDetailList) {
                Long permissionId = detail.getPermissionId();
                FormViewRelateConfig view = FieldPermissionDetail.convertPermissionToViewConfig(detail);
                view.setCreateTime(new Date());
                view.setUpdateTime(new Date());
                Long id = IdGenerator.generate();
                view.setId(id);
                view.setLayoutVersionId(permissionId);
                // Show order counts up separately per permission. Example: permission P with three
                // details gets orders 0, 1 and 2, and the next permission Q starts again at 0.
                List<Long> convertIds = convertIdMap.getOrDefault(permissionId, new ArrayList<>());
                view.setShowOrder(Double.parseDouble(convertIds.size() + ""));
                convertIds.add(id);
                convertIdMap.put(permissionId, convertIds);
                convertConfigs.add(view);
            }
            if (CollectionUtils.isNotEmpty(convertConfigs)) {
                this.formViewRelateConfigService.batchInsert(convertConfigs, employee);
                if (CollectionUtils.isNotEmpty(formIds)) {
                    formIds.forEach( formId -> this.formService.deleteFormCache(formId, employee));
                }
            }
        }

        // Also reached when no details exist, in which case nothing is inserted and no cache is
        // cleared.
        return true;
    }

    /**
     * Finds requested permission ids with no stored record and inserts a placeholder for each one
     * whose form is known. A placeholder carries the given module, the employee as creator and
     * tenant, is not deleted, and has creation and update times set to now.
     */
    private void handleDefectPermissionIds(ModuleSource module, List<Long> permissionIds, Map<Long, Long> permissionFormIdMap, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(permissionIds)) {
            //处理无效数据
            List<Long> defectPermissionIds = new ArrayList<>();
            List<FieldPermission> permissionList = this.fieldPermissionService.listByIds(permissionIds, employee);
            if (CollectionUtils.isNotEmpty(permissionList)) {
                // Defects are computed only when the counts differ. Example: requested [10, 11,
                // 12] with 10 and 12 found gives defects [11]. When nothing is found, every
                // requested id is a defect.
                if (permissionList.size() != permissionIds.size()) {
                    defectPermissionIds = new ArrayList<>(permissionIds);
                    for (FieldPermission permission : permissionList) {
                        defectPermissionIds.remove(permission.getId());
                    }
                }
            } else {
                defectPermissionIds.addAll(permissionIds);
            }
            if (CollectionUtils.isNotEmpty(defectPermissionIds)) {
                List<FieldPermission> defectPermissions = new ArrayList<>();
                defectPermissionIds.forEach(permissionId -> {
                    // Ids with no form in the map are left without a placeholder.
                    if (permissionFormIdMap.containsKey(permissionId)) {
                        FieldPermission defectPermission = new FieldPermission();
                        defectPermission.setId(permissionId);
                        defectPermission.setFormId(permissionFormIdMap.get(permissionId));
                        defectPermission.setModule(module);
                        defectPermission.setCreator(employee);
                        defectPermission.setTenantKey(employee.getTenantKey());
                        defectPermission.setDelete(false);
                        defectPermission.setCreateTime(new Date());
                        defectPermission.setUpdateTime(new Date());
                        defectPermissions.add(defectPermission);
                    }
                });
                if (CollectionUtils.isNotEmpty(defectPermissions)) {
                    this.fieldPermissionService.batchInsert(defectPermissions, employee);
                }
            }
        }
    }

    /**
     * Delegates with no module and an empty permission map.
     */
    @Override
    public boolean updateAfterConvert(List<Long> errorPermissionIds, SimpleEmployee employee) {
        return this.updateAfterConvert(null, errorPermissionIds, employee);
    }

    /**
     * Delegates with an empty permission map.
     */
    @Override
    public boolean updateAfterConvert(String module, List<Long> errorPermissionIds, SimpleEmployee employee) {
        return this.updateAfterConvert(module, errorPermissionIds, new HashMap(), employee);
    }

    /**
     * Returns false without doing anything unless the employee has a non-empty tenant key.
     * Otherwise it packs the arguments into a message and either sends it asynchronously or runs
     * the same work inline, returning true on success and false after any Throwable.
     */
    @Override
    public boolean updateAfterConvert(String module, List<Long> errorPermissionIds, Map<Long, List<Long>> permissionIdMap, SimpleEmployee employee) {
        if (employee != null && !StringUtils.isEmpty(employee.getTenantKey())) {
            FieldPermissionConvertMessage message = new FieldPermissionConvertMessage();
            message.setErrorPermissionIds(errorPermissionIds);
            message.setEmployee(employee);
            message.setModule(module);
            message.setPermissionIdMap(permissionIdMap);

            // If measuring fails, the size stays 0, so the message goes down the async path.
            long objectSize = 0;
            try {
                objectSize = ObjectSizeCalculator.getObjectSize(message);
            } catch (Throwable e) {
                logger.info("异步刷新字段权限历史数据获取消息大小异常：{}", e.getMessage(), e);
            }
            try {
                // Below 1 MB the message is sent asynchronously. Otherwise the list/share
                // conversion runs inline when a module and a non-empty map are given, followed by
                // the detail update in fieldPermissionDetailService.
                if (objectSize < ONE_MB_IN_BYTES) {
                    logger.info("异步刷新字段权限历史数据：sendMsg，租户key：{}", employee.getTenantKey());
                    this.fieldPermissionConvertAsyncClient.sendMsg(message);
                } else {
                    logger.info("同步刷新字段权限历史数据：开始执行，租户key：{}", employee.getTenantKey());
                    if (module != null && MapUtils.isNotEmpty(permissionIdMap)) {
                        this.convertListOrSharePermission(permissionIdMap, ModuleSource.valueOf(module), employee);
                    }
                    this.fieldPermissionDetailService.updateAfterConvert(module, errorPermissionIds, employee);
                }
                return true;
            } catch (Throwable e) {
                // Any Throwable from either path lands here, including failures of the inline
                // conversion.
                logger.info("异步刷新字段权限历史数据异常：{}", e.getMessage(), e);
                if (StringUtils.isNotEmpty(module)) {
                    // The key combines the module and the lower-cased tenant key. It is written
                    // only when a module is given, and expires after
                    // RedisConstant.KEY_EXPIRE_TIME_ONE.
                    this.formCacheManager.setGeneric("form:convert:permission:" + module + ":" + employee.getTenantKey().toLowerCase(), false, RedisConstant.KEY_EXPIRE_TIME_ONE);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Delegates directly to the permission service.
     */
    @Override
    public List<Long> listOldPermissionFormId(SimpleEmployee employee) {
        return this.fieldPermissionService.listOldPermissionFormId(employee);
    }
}
