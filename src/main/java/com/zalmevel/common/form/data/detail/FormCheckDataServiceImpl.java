/*
 * Validates submitted form records against their layout and field settings: required values,
 * sub-table row minimums and maximums, value formats and visibility that depends on conditions.
 * Each entry point first cleans the record's details with getDataDetails. It then flattens them
 * with buildFormDataDetailContentMaps into one lookup map keyed by field id, by field id plus row
 * index or row id, and by sub-table id. Older layouts are judged per layout detail JSON through
 * check and checkCondition. Layouts flagged by checkNewForm go through checkNewFormData, which
 * relies on field permissions, view relations and sub-table settings instead. Failures are either
 * thrown as FormDataException or gathered into message maps.
 */
package com.zalmevel.common.form.data.detail;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.check.FormCheckDataDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.excel.validator.PhoneLocale;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigServiceImpl;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormDataCheckEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.setting.api.FormSettingApiService;
import com.zalmevel.common.form.setting.validate.service.FormDataValidateService;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.core.mvc.ActionMessage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * <p> 校验表单数据 </p>
 */
@Service
public class FormCheckDataServiceImpl implements FormCheckDataService {

    /**
     * Used for the info log of failed required checks and for unexpected errors caught by the
     * WeaResult wrapper.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormCheckDataServiceImpl.class);

    /**
     * Supplies the layout detail map, the page layout config map, the new-form test and layout
     * versions by id.
     */
    @Resource
    private FormLayoutVersionService formLayoutService;

    /**
     * Provides the form's full field map, which getDataDetails uses to swap in each detail's
     * complete field and to drop details of unknown fields.
     */
    @Resource
    private FormFieldService formFieldService;

    /**
     * View relation configs per layout version; the new-form path reads display, read-only and
     * required from them.
     */
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;

    /**
     * Loads field permission details by permission id, for both the new-form path and the
     * permission pruning in checkFormData(entity).
     */
    @Resource
    private FieldPermissionDetailService fieldPermissionDetailService;

    /**
     * Cached form lookup giving the module, plus the new-form test used by checkFormData(entity).
     */
    @Resource
    private FormService formService;

    @Resource
    private FormBaseSettingService formBaseSettingService;

    /**
     * Source of the component category map passed to ComponentConfig.checkFormat while cleaning
     * details.
     */
    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    /**
     * Returns the field ids that are results of enabled view linkage settings; the new-form path
     * skips those fields.
     */
    @Resource
    private FormSettingApiService formSettingApiService;

    /**
     * Lists form fields filtered by multi-end layout when the caller of checkFormData(entity)
     * gives no field list.
     */
    @Resource
    private FormAPIService formAPIService;

    /**
     * Maps a record to the layout version id it should be checked against.
     */
    @Resource
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;

    /**
     * Loads full records by id or id list when checkFormData(entity) is given ids instead of
     * records.
     */
    @Resource
    private FormDataService formDataService;

    /**
     * Sub-table configs per layout version, holding the maximum and required row counts.
     */
    @Resource
    private SubFormConfigServiceImpl subFormConfigService;

    /**
     * Batch uniqueness check whose reminders are merged into checkFormData(entity)'s result.
     */
    @Resource
    private FormDataValidateService formDataValidateService;

    /**
     * Condition operators for option and system-variable tests: "in" passes on any listed match,
     * "notin" only when none of the listed values match.
     */
    private static String IN = "in";

    private static String NOT_IN = "notin";

    /**
     * Values of a condition's operate key that decide how its field tests are combined.
     */
    private static String OR = "or";

    private static String AND = "and";

    /**
     * Type tags written into content map entries: dataTemplate and option mark option sets, number
     * marks plain text values.
     */
    private static String DATA_TEMPLATE = "dataTemplate";

    private static String OPTION = "option";

    private static String NUMBER = "number";

    /**
     * Type tag of rating fields; a rating whose value is the string "0" counts as empty in every
     * required check.
     */
    private static String RATY = "raty";

    /**
     * Marker fieldId of a condition test on the current user instead of form content; the next
     * four values choose which user attribute is compared.
     */
    private static String SYSTEM_VARIABLES = "system_variables";

    private static String DEPT = "dept";

    private static String RANK = "rank";

    private static String POSITION = "position";

    private static String EMPLOYEE = "employee";

    /**
     * Type tag of sub-table entries, whose value is the highest data index seen and which also
     * carry the row id list.
     */
    private static String DATATABLE = "DataTable";

    /**
     * Validates every layout detail of the record's own layout and throws FormDataException at the
     * first field that fails; it returns normally when all pass.
     */
    @Override
    public void checkFormData(FormData formData, SimpleEmployee user) {
        List<FormDataDetail> dataDetails = getDataDetails(formData, user);
        Map<String, JSONObject> layoutDetailMap = this.formLayoutService.buildLayoutDetailMap(formData.getFormLayout().getId(), true);
        checkFormData(dataDetails, layoutDetailMap, user);
    }

    /**
     * Overload for batch checks: it reuses a layout detail map the caller already built, so the
     * map is built once per batch.
     */
    private void checkFormData(FormData formData, Map<String, JSONObject> layoutDetailMap, SimpleEmployee user) {
        List<FormDataDetail> dataDetails = getDataDetails(formData, user);
        checkFormData(dataDetails, layoutDetailMap, user);
    }

    /**
     * Same walk as checkFormData, but each failing result map is collected instead of thrown; it
     * returns null, not an empty set, when nothing fails.
     */
    @Override
    public Set<Map<String, Object>> checkFormDataMap(FormData formData, SimpleEmployee user) {
        List<FormDataDetail> dataDetails = getDataDetails(formData, user);
        Map<String, JSONObject> layoutDetailMap = this.formLayoutService.buildLayoutDetailMap(formData.getFormLayout().getId(), true);
        return checkFormDataMap(dataDetails, layoutDetailMap, user);
    }

    /**
     * Batch overload that reuses the caller's layout detail map.
     */
    private Set<Map<String, Object>> checkFormDataMap(FormData formData, Map<String, JSONObject> layoutDetailMap, SimpleEmployee user) {
        List<FormDataDetail> dataDetails = getDataDetails(formData, user);
        return checkFormDataMap(dataDetails, layoutDetailMap, user);
    }

    @Override
    public void checkFormDataList(List<FormData> formDataList, Long layoutId, SimpleEmployee user) {
        // The layout map is built once from layoutId and reused for every record, so each record
        // must carry that same layout id; the first record that differs raises FormDataException,
        // after the records before it were already checked.
        Map<String, JSONObject> layoutDetailMap = this.formLayoutService.buildLayoutDetailMap(layoutId, true);

        for (FormData formData : formDataList) {
            Long formDataLayoutId = formData.getFormLayout().getId();
            if (formDataLayoutId.equals(layoutId)) {
                checkFormData(formData, layoutDetailMap, user);
            } else {
                throw new FormDataException(SystemEnv.getHtmlLabelName(199876L, "当前FormData中layoutId与传入不一致"));
            }
        }
    }

    @Override
    public Set<Set<Map<String, Object>>> checkFormDataListMap(List<FormData> formDataList, Long layoutId, SimpleEmployee user) {
        Map<String, JSONObject> layoutDetailMap = this.formLayoutService.buildLayoutDetailMap(layoutId, true);
        // One set of failures per record; records that pass add nothing, so an all-pass batch
        // returns an empty set. Being a HashSet, it keeps no record order, and two records with
        // equal failure sets collapse into one entry.
        Set<Set<Map<String, Object>>> returnMapList = new HashSet<>();

        for (FormData formData : formDataList) {
            Long formDataLayoutId = formData.getFormLayout().getId();
            if (formDataLayoutId.equals(layoutId)) {
                Set<Map<String, Object>> returnMaps = checkFormDataMap(formData, layoutDetailMap, user);
                // checkFormDataMap returns null for a passing record, hence the null test.
                if (returnMaps != null && returnMaps.size() > 0) {
                    returnMapList.add(returnMaps);
                }
            } else {
                throw new FormDataException(SystemEnv.getHtmlLabelName(199876L, "当前FormData中layoutId与传入不一致"));
            }
        }

        return returnMapList;
    }

    /**
     * Checks one field of the record's layout with checkAll false, so a failure throws; a field id
     * missing from the layout map is skipped without error.
     */
    @Override
    public void checkFormDataByFieldId(final FormData formData, final Long fieldId, SimpleEmployee user) {
        Map<String, JSONObject> layoutDetailMap = this.formLayoutService.buildLayoutDetailMap(formData.getFormLayout().getId(), true);
        checkFormDataByFieldIdCommon(formData, fieldId, user, layoutDetailMap, false);
    }

    private Map<String, Object> checkFormDataByFieldId(FormData formData, Map<String, JSONObject> layoutDetailMap, Long fieldId, boolean checkAll, SimpleEmployee user) {
        return checkFormDataByFieldIdCommon(formData, fieldId, user, layoutDetailMap, checkAll);
    }

    /**
     * Returns an empty map when the field has no layout detail or passes; with checkAll true a
     * failure is returned rather than thrown, as decided in checkReturnMap.
     */
    private Map<String, Object> checkFormDataByFieldIdCommon(FormData formData, Long fieldId, SimpleEmployee user, Map<String, JSONObject> layoutDetailMap, boolean checkAll) {
        List<FormDataDetail> dataDetails = getDataDetails(formData, user);
        // The layout detail map is keyed by the field id as a string.
        JSONObject detail = (JSONObject) layoutDetailMap.get(fieldId.toString());
        if (detail != null) {
            return checkReturnMap(dataDetails, layoutDetailMap, detail, checkAll, user);
        }
        return new HashMap<>();
    }

    /**
     * Single-field check that does not throw: it returns the failing result map, or null when the
     * field passes or is absent from the layout.
     */
    @Override
    public Map<String, Object> checkFormDataByFieldIdMap(FormData formData, Long fieldId, SimpleEmployee user) {
        Map<String, JSONObject> layoutDetailMap = this.formLayoutService.buildLayoutDetailMap(formData.getFormLayout().getId(), true);
        return checkFormDataByFieldIdMapCommon(formData, fieldId, user, layoutDetailMap);
    }

    private Map<String, Object> checkFormDataByFieldIdMap(FormData formData, Map<String, JSONObject> layoutDetailMap, Long fieldId, SimpleEmployee user) {
        return checkFormDataByFieldIdMapCommon(formData, fieldId, user, layoutDetailMap);
    }

    private Map<String, Object> checkFormDataByFieldIdMapCommon(FormData formData, Long fieldId, SimpleEmployee user, Map<String, JSONObject> layoutDetailMap) {
        List<FormDataDetail> dataDetails = getDataDetails(formData, user);

        JSONObject detail = (JSONObject) layoutDetailMap.get(fieldId.toString());
        if (detail != null) {
            Map<String, Object> returnMap = check(layoutDetailMap, dataDetails, detail, user);
            // A result map without a check key counts as passed; only an explicit false marks a
            // failure. The same test recurs wherever a result map is inspected.
            boolean check = (!returnMap.containsKey("check") || ((Boolean) returnMap.get("check")).booleanValue());
            if (!check) {
                return returnMap;
            }
        }
        return null;
    }

    @Override
    public void checkFormDataByFieldIdList(FormData formData, List<Long> fieldIdList, SimpleEmployee user) {

        checkFormDataByFieldIdList(formData, fieldIdList, null, user);
    }

    /**
     * Picks the validation path by layout: new-form layouts go through checkNewFormData with
     * checkAll false, older ones through a per-field layout-detail check; both throw at the first
     * failure. A null or empty field list checks nothing.
     */
    @Override
    public void checkFormDataByFieldIdList(FormData formData, List<Long> fieldIdList, List<Long> permissionIdList, SimpleEmployee user) {

        if (!CollectionUtils.isEmpty(fieldIdList)) {
            boolean newForm = formLayoutService.checkNewForm(formData.getFormLayout().getId(), user);
            if (newForm) {
                // An empty effect id list is passed, so linkage fields are looked up without
                // effect ids.
                checkNewFormData(formData, fieldIdList, permissionIdList, false, new ArrayList<>(), user);
            } else {
                Map<String, JSONObject> layoutDetailMap = this.formLayoutService.buildLayoutDetailMap(formData.getFormLayout().getId(), true);
                for (Long fieldId : fieldIdList) {
                    checkFormDataByFieldId(formData, layoutDetailMap, fieldId, false, user);
                }
            }
        }
    }

    /**
     * Collecting variant of checkFormDataByFieldIdList, used per record by checkFormData(entity):
     * failures go into insertion-ordered lists under required, requiredRow, maxRow and format
     * instead of being thrown.
     */
    private Map<String, List<String>> checkAll(FormData formData, List<Long> fieldIdList, List<Long> permissionIdList, List<String> effectIds, SimpleEmployee user) {

        Map<String, List<String>> checkMsgMap = new LinkedHashMap<>(8);
        if (!CollectionUtils.isEmpty(fieldIdList)) {
            boolean newForm = formLayoutService.checkNewForm(formData.getFormLayout().getId(), user);
            if (newForm) {
                checkMsgMap = checkNewFormData(formData, fieldIdList, permissionIdList, true, effectIds, user);
            } else {
                Map<String, JSONObject> layoutDetailMap = this.formLayoutService.buildLayoutDetailMap(formData.getFormLayout().getId(), true);
                for (Long fieldId : fieldIdList) {
                    // checkAll true makes checkReturnMap hand back failures; a passing field
                    // yields an empty map, which buildCheckMsgMap leaves out.
                    Map<String, Object> returnMap = checkFormDataByFieldId(formData, layoutDetailMap, fieldId, true, user);
                    buildCheckMsgMap(checkMsgMap, returnMap);
                }
            }
        }

        return checkMsgMap;
    }

    /**
     * Checks required values and sub-table row counts for layouts flagged as new forms. It uses
     * three lookups keyed by field id (permission details, view relations, sub-table configs) and
     * the page layout config map, which supplies each field's componentKey, subFormId and title.
     * Fields are skipped when they are linkage results, absent from the page config, hidden,
     * read-only, DataTable or Switch. With checkAll false the first failure is thrown; otherwise
     * failures accumulate in the returned map.
     */
    private Map<String, List<String>> checkNewFormData(FormData formData, List<Long> fieldIdList, List<Long> permissionIdList, boolean checkAll, List<String> effectIds, SimpleEmployee user) {

        Map<String, List<String>> checkMsgMap = new LinkedHashMap<>(8);
        //获取字段权限
        Map<Long, FieldPermissionDetail> permissionDetailMap = new HashMap<>();
        //获取字段动态显隐
        Map<Long, FormViewRelateConfig> viewRelateMap = new HashMap<>();
        //获取子表配置
        Map<Long, SubFormConfig> subFormConfigMap = new HashMap<>();

        Long formId = formData.getForm().getId();
        FormLocalDto form = formService.getByIdCache(formId, user);
        ModuleSource module = null;
        // A missing form or module leaves permissionOrViewConfig false, which selects the branch
        // that loads all three lookups.
        if (form != null) {
            if (form.getModule() != null) {
                module = form.getModule();
            }
        }
        boolean permissionOrViewConfig = false;
        if (module != null) {
            // Resolves the module's own FormBaseSettingService bean by module name and asks it
            // whether permissions or view configs govern this form.
            FormBaseSettingService formBaseSettingService_real = (FormBaseSettingService) SpringContext.getRealService(module.name(), "FormBaseSettingService", FormBaseSettingService.class);
            permissionOrViewConfig = formBaseSettingService_real.getPermissionOrViewConfig(new FormBaseSettingSearchParam.Builder().formId(formId).module(module.name()).build(), FormUser.createFormUser(user));
        }
        // With that setting on, permissions and view relations are alternatives. No permission ids
        // means view relations apply; otherwise permission details apply and view relations stay
        // empty. Sub-table configs load in both cases.
        if (permissionOrViewConfig) {
            if (CollectionUtils.isEmpty(permissionIdList)) {
                viewRelateMap = formViewRelateConfigService.getViewRelateMapByVersionId(formId, formData.getFormLayout().getId(), 0, user);
                subFormConfigMap = subFormConfigService.getConfigMapByVersionId(formData.getFormLayout().getId(), 0, user);
            } else {
                // A first permission id of -1 ends the check at once with an empty map, so no
                // field is validated in that call.
                if ("-1".equalsIgnoreCase(permissionIdList.get(0).toString())) {
                    return checkMsgMap;
                }
                permissionDetailMap = buildPermissionDetailMap(permissionIdList, user);
                subFormConfigMap = subFormConfigService.getConfigMapByVersionId(formData.getFormLayout().getId(), 0, user);
            }
        } else {
            // With the setting off, permission details and view relations are both loaded;
            // buildPermissionDetailMap gives an empty map for a null or empty id list, so then
            // only view relations take effect.
            permissionDetailMap = buildPermissionDetailMap(permissionIdList, user);
            viewRelateMap = formViewRelateConfigService.getViewRelateMapByVersionId(formId, formData.getFormLayout().getId(), 0, user);
            subFormConfigMap = subFormConfigService.getConfigMapByVersionId(formData.getFormLayout().getId(), 0, user);
        }
        // Page layout config keyed by field id; each value is a JSON string that is parsed per
        // field in the loop.
        Map<String, String> configMap = formLayoutService.buildPageLayoutConfigMap(formData.getFormLayout().getId(), true, user);

        List<FormDataDetail> dataDetails = getDataDetails(formData, user);
        // The content map is built once here and shared by every field in the loop, unlike the
        // older path's check, which rebuilds it per field.
        Map<String, Object> formDataDetailContentMaps = buildFormDataDetailContentMaps(dataDetails);

        //获取联动设置字段
        List<String> viewLinkageFieldIdList = formSettingApiService.getViewLinkageResultFields(new FdViewLinkageParam.Builder()
                .formId(formData.getForm().getId())
                .effectIds(effectIds)
                .enableState(1)
                .build(), user);

        //带有subFormRequired、requiredRows属性的子表ID集合，仅需校验一次
        Set<String> checkedSubFormMaxRow = new HashSet<>();
        // These two sets live for one call and make a sub-table's max-row and required-row checks
        // run once, although each of its column fields reaches checkSubForm.
        Set<String> checkedSubFormRequiredRow = new HashSet<>();

        for (Long fieldId : fieldIdList) {
            // Fields that are results of enabled view linkage settings for the effect ids are not
            // validated.
            if (!CollectionUtils.isEmpty(viewLinkageFieldIdList) && viewLinkageFieldIdList.contains(fieldId.toString())) {
                //联动字段不需要校验
                continue;
            }
            if (configMap == null || !configMap.containsKey(fieldId.toString())) {
                //不在布局配置中的字段不校验
                continue;
            }

            // Visibility, read-only and required come from view relations and permission details
            // alone; a field absent from both maps counts as shown, writable and not required.
            boolean display = checkDisplay(fieldId, viewRelateMap, permissionDetailMap);
            boolean readOnly = checkReadOnly(fieldId, viewRelateMap, permissionDetailMap);
            boolean required = checkRequired(fieldId, false, viewRelateMap, permissionDetailMap);
            if (!display || readOnly) {
                //不显示或者只读
                continue;
            }

            JSONObject config = JSONObject.parseObject(configMap.get(fieldId.toString()));
            String componentKey = config.getString("componentKey");
            String subFormId = config.getString("subFormId");
            Map<String, Object> returnMap = new HashMap<>();
            if (ComponentType.DataTable.toString().equals(componentKey)
                    || ComponentType.Switch.toString().equals(componentKey)) {
                //明细表、开关无需校验
                continue;
            } else if (StringUtils.isEmpty(subFormId)) {
                //主字段必填
                checkMain(formDataDetailContentMaps, fieldId, config, componentKey, returnMap, required, checkAll, user);
            } else {
                //明细字段
                Long longSubFormId = new Long(subFormId);
                //判断子表是否可见、是否必填
                boolean subFormDisplay = checkDisplay(longSubFormId, viewRelateMap, permissionDetailMap);
                // The sub-table's own required flag is read with isSubForm true, so a required key
                // in its permission config JSON can override it; the flag decides whether row
                // minimums apply in checkSubForm.
                boolean subFormRequired = checkRequired(longSubFormId, true, viewRelateMap, permissionDetailMap);
                // Column fields of a hidden sub-table are not checked at all.
                if (subFormDisplay) {
                    checkSubForm(configMap, formDataDetailContentMaps, fieldId, config, componentKey, subFormId, returnMap, permissionDetailMap, subFormConfigMap, subFormRequired, required, checkAll, checkedSubFormMaxRow, checkedSubFormRequiredRow, viewRelateMap, user);
                }
            }

            // On failure, the msg entry of the result map is itself a map whose msg entry holds
            // the user-facing text.
            boolean check = (!returnMap.containsKey("check") || ((Boolean) returnMap.get("check")).booleanValue());
            if (!check) {
                logger.info("后端必填校验不通过：" + fieldId);
                if (checkAll) {
                    buildCheckMsgMap(checkMsgMap, returnMap);
                } else {
                    Map<String, Object> map = (Map<String, Object>) returnMap.get("msg");
                    // Without checkAll, the first failing field ends the loop with a
                    // FormDataException whose text is a localised required prefix plus the field's
                    // message.
                    throw new FormDataException(SystemEnv.getHtmlLabelName(199672L, getLangId(user), user.getTenantKey(), "【必填】") + (String) map.get("msg"));
                }
            }
        }

        return checkMsgMap;
    }

    /**
     * Checks value formats for text, number, money, time, date, email, mobile, phone and ID card
     * components; any failure sets check to false and stores the message list under format. For a
     * sub-table field it walks rows 1..rows with keys fieldId-rowIndex and prefixes each message
     * with the table title and row number; a main field uses the bare field id key. Entries that
     * FreeFormUtil.checkMapContainsValue rejects are skipped.
     */
    private void checkFormat(Map<String, Object> formDataDetailContentMaps, Long fieldId, JSONObject config, String componentKey, boolean isSubForm, String dtbTitle, Long rows, Map<String, Object> returnMap, SimpleEmployee user) {
        //文本、整数、金额、时间、日期、邮箱、手机、电话、证件类组件做格式校验
        if (ComponentType.Text.name().equalsIgnoreCase(componentKey)
                || ComponentType.NumberComponent.toString().equalsIgnoreCase(componentKey)
                || ComponentType.Money.name().equalsIgnoreCase(componentKey)
                || ComponentType.TimeComponent.name().equalsIgnoreCase(componentKey)
                || ComponentType.DateComponent.name().equalsIgnoreCase(componentKey)
                || ComponentType.Email.name().equalsIgnoreCase(componentKey)
                || ComponentType.Mobile.name().equalsIgnoreCase(componentKey)
                || ComponentType.Phone.name().equalsIgnoreCase(componentKey)
                || ComponentType.IDCard.name().equalsIgnoreCase(componentKey)) {
            List<String> checkMsg = new ArrayList<>();
            String title = config.getString("title");
            if (isSubForm) {
                for (int i = 0; i < rows; i++) {
                    String rowIndex = String.valueOf(i + 1);
                    //beanId-rowId字段校验
                    if (formDataDetailContentMaps.get(fieldId + "-" + rowIndex) != null && FreeFormUtil.checkMapContainsValue((Map) formDataDetailContentMaps.get(fieldId + "-" + rowIndex), "value")) {
                        String value = ((Map) formDataDetailContentMaps.get(fieldId + "-" + rowIndex)).get("value").toString();
                        List<String> msg = checkTextFormat(config, componentKey, value, user);
                        if (!CollectionUtils.isEmpty(msg)) {
                            // The row message puts the table title and field title in 【】 brackets
                            // and joins several reasons for one value with 、.
                            checkMsg.add("【" + dtbTitle + "】" + SystemEnv.getHtmlLabelName(199539L, getLangId(user), user.getTenantKey(), "第") + rowIndex + SystemEnv.getHtmlLabelName(199767L, getLangId(user), user.getTenantKey(), "行中，") + "【" + title + "】" + StringUtils.join(msg, "、"));
                        }
                    }

                }
            } else {
                //beanId字段校验
                if (formDataDetailContentMaps.get(fieldId.toString()) != null && FreeFormUtil.checkMapContainsValue((Map) formDataDetailContentMaps.get(fieldId.toString()), "value")) {
                    String value = ((Map) formDataDetailContentMaps.get(fieldId.toString())).get("value").toString();
                    List<String> msg = checkTextFormat(config, componentKey, value, user);
                    if (!CollectionUtils.isEmpty(msg)) {
                        checkMsg.add("【" + title + "】" + StringUtils.join(msg, "、"));
                    }
                }

            }

            if (!CollectionUtils.isEmpty(checkMsg)) {
                returnMap.put("check", false);
                returnMap.put("format", checkMsg);
            }

        }
    }

    /**
     * Returns the localised reasons why one value breaks its component's format rules; an empty
     * list means it passes, and component keys outside the listed types always yield an empty
     * list.
     */
    private List<String> checkTextFormat(JSONObject config, String componentKey, String value, SimpleEmployee user) {
        List<String> checkMsg = new ArrayList<>();
        //文本
        if (ComponentType.Text.name().equalsIgnoreCase(componentKey)) {
            int maxLen;
            // The text length limit comes from maxLen, or 100 if it is not set; String.length
            // counts UTF-16 chars, so 101 characters fail under the default.
            if (FreeFormUtil.checkValueIsNotEmpty(config, "maxLen")) {
                maxLen = config.getInteger("maxLen").intValue();
            } else {
                //若没设置最大长度，默认100
                maxLen = 100;
            }
            if (value.length() > maxLen) {
                checkMsg.add(SystemEnv.getHtmlLabelName(271042L, getLangId(user), user.getTenantKey(), "最大长度为") + maxLen + "，" + SystemEnv.getHtmlLabelName(271039L, getLangId(user), user.getTenantKey(), "超过限制"));
            }
        } else if (ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)
                || ComponentType.Money.name().equalsIgnoreCase(componentKey)) {
            //数值、整数
            //整数默认0，数值默认2
            String pointSize = ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey) ? "0" : "2";
            // NumberComponent defaults to 0 decimal places and Money to 2. StringUtils.isNumeric
            // accepts digits only, so a configured pointSize, maxNum or minNum with a sign or
            // decimal point is ignored and the default, or no limit, applies.
            if (FreeFormUtil.checkValueIsNotEmpty(config, "pointSize") && StringUtils.isNumeric(config.getString("pointSize"))) {
                pointSize = config.getString("pointSize");
            }
            Integer maxNum = null;
            if (FreeFormUtil.checkValueIsNotEmpty(config, "maxNum") && StringUtils.isNumeric(config.getString("maxNum"))) {
                maxNum = config.getInteger("maxNum");
            }
            Integer minNum = null;
            if (FreeFormUtil.checkValueIsNotEmpty(config, "minNum") && StringUtils.isNumeric(config.getString("minNum"))) {
                minNum = config.getInteger("minNum");
            }
            // The pattern takes an optional sign, optional integer digits, an optional point and
            // at least one trailing digit. "-3", "+1.25" and ".5" pass; "1.", "1e3" and "" fail,
            // which also keeps the BigDecimal constructor below from throwing.
            String number = "[-+]?\\d*\\.?\\d+";
            if (!value.matches(number)) {
                checkMsg.add(SystemEnv.getHtmlLabelName(271038L, getLangId(user), user.getTenantKey(), "输入值格式不正确"));
            } else {
                BigDecimal bigDecimal = new BigDecimal(value);
                if (StringUtils.isNumeric(pointSize)) {
                    // BigDecimal scale counts written decimal digits, trailing zeros included:
                    // "12.340" has scale 3 and fails the Money default of 2, while "12.34" passes.
                    if (bigDecimal.scale() > Integer.parseInt(pointSize)) {
                        checkMsg.add(SystemEnv.getHtmlLabelName(271124L, getLangId(user), user.getTenantKey(), "小数位数不正确"));
                    }
                }
                if (maxNum != null) {
                    // Limits are inclusive and compareTo ignores scale: with maxNum 100, "100.00"
                    // passes and "100.01" fails.
                    if (bigDecimal.compareTo(new BigDecimal(maxNum)) > 0) {
                        checkMsg.add(SystemEnv.getHtmlLabelName(271041L, getLangId(user), user.getTenantKey(), "最大值为") + maxNum + "，" + SystemEnv.getHtmlLabelName(271039L, getLangId(user), user.getTenantKey(), "超过限制"));
                    }
                }
                if (minNum != null) {
                    if (bigDecimal.compareTo(new BigDecimal(minNum)) < 0) {
                        checkMsg.add(SystemEnv.getHtmlLabelName(271040L, getLangId(user), user.getTenantKey(), "最小值为") + minNum + "，" + SystemEnv.getHtmlLabelName(271039L, getLangId(user), user.getTenantKey(), "超过限制"));
                    }
                }
            }
        } else if (ComponentType.TimeComponent.name().equalsIgnoreCase(componentKey)) {
            //时间
            //showSeconds=true,ss格式
            try {
                // showSeconds true, or not set, requires HH:mm:ss; any other value requires HH:mm.
                // Any exception from PhysicalTableDataUtils.getFormatTime counts as a format
                // failure and is logged at info level.
                if (FreeFormUtil.checkValueIsNotEmpty(config, "showSeconds")) {
                    Boolean showSeconds = config.getBoolean("showSeconds");
                    if (showSeconds != null && showSeconds) {
                        //格式为:时:分:秒
                        PhysicalTableDataUtils.getFormatTime(value, "HH:mm:ss");
                    } else {
                        PhysicalTableDataUtils.getFormatTime(value, "HH:mm");
                    }

                } else {
                    //格式为:时:分:秒
                    PhysicalTableDataUtils.getFormatTime(value, "HH:mm:ss");
                }
            } catch (Exception e) {
                String msg = SystemEnv.getHtmlLabelName(271038L, getLangId(user), user.getTenantKey(), "输入值格式不正确");
                checkMsg.add(msg);
                logger.info(msg, e);
            }
        } else if (ComponentType.DateComponent.name().equalsIgnoreCase(componentKey)) {
            //日期
            //按配置的format校验
            try {
                // Dates are parsed only against the configured format; without a non-blank format
                // the value is accepted.
                if (FreeFormUtil.checkValueIsNotEmpty(config, "format")) {
                    String format = config.getString("format");
                    if (StringUtils.isNotBlank(format)) {
                        PhysicalTableDataUtils.getFormatTime(value, format);
                    }
                }
            } catch (Exception e) {
                String msg = SystemEnv.getHtmlLabelName(271038L, getLangId(user), user.getTenantKey(), "输入值格式不正确");
                checkMsg.add(msg);
                logger.info(msg, e);
            }
        } else if (ComponentType.Email.name().equalsIgnoreCase(componentKey)) {
            //邮箱
            if (!Validator.isEmail(value)) {
                checkMsg.add(SystemEnv.getHtmlLabelName(271038L, getLangId(user), user.getTenantKey(), "输入值格式不正确"));
            }
        } else if (ComponentType.Mobile.name().equalsIgnoreCase(componentKey)) {
            //手机号
            if (!Validator.isMobilePhone(value, PhoneLocale.zh_CN)) {
                checkMsg.add(SystemEnv.getHtmlLabelName(271038L, getLangId(user), user.getTenantKey(), "输入值格式不正确"));
            }
        } else if (ComponentType.Phone.name().equalsIgnoreCase(componentKey)) {
            //电话
            if (!Validator.isPhone(value)) {
                checkMsg.add(SystemEnv.getHtmlLabelName(271038L, getLangId(user), user.getTenantKey(), "输入值格式不正确"));
            }
        } else if (ComponentType.IDCard.name().equalsIgnoreCase(componentKey)) {
            //证件
            if (!Validator.isIDCard(value)) {
                checkMsg.add(SystemEnv.getHtmlLabelName(271038L, getLangId(user), user.getTenantKey(), "输入值格式不正确"));
            }
        }
        return checkMsg;
    }

    /**
     * A field is required when its view relation or its permission detail says so. For a sub-table
     * id (isSubForm true), a required view relation settles it at once. Otherwise a non-empty
     * required key in the permission detail's config JSON replaces the result, so
     * {"required":false} there turns off a true getRequired().
     */
    private boolean checkRequired(Long fieldId, boolean isSubForm, Map<Long, FormViewRelateConfig> viewRelateMap, Map<Long, FieldPermissionDetail> permissionDetailMap) {
        boolean required = (MapUtils.isNotEmpty(viewRelateMap) && viewRelateMap.containsKey(fieldId) && viewRelateMap.get(fieldId).getRequired())
                || (MapUtils.isNotEmpty(permissionDetailMap) && permissionDetailMap.containsKey(fieldId) && permissionDetailMap.get(fieldId).getRequired());

        //当前字段为子表
        if (isSubForm) {
            //若子表视图配置中必填,直接返回子表required
            if (MapUtils.isNotEmpty(viewRelateMap) && viewRelateMap.containsKey(fieldId) && viewRelateMap.get(fieldId).getRequired()) {
                return required;
            }
            if (MapUtils.isNotEmpty(permissionDetailMap) && permissionDetailMap.containsKey(fieldId)) {
                FieldPermissionDetail permissionDetail = permissionDetailMap.get(fieldId);
                if (StringUtils.isNotEmpty(permissionDetail.getConfig())) {
                    JSONObject jsonObject = JSONObject.parseObject(permissionDetail.getConfig());
                    if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "required")) {
                        required = jsonObject.getBoolean("required");
                    }
                }
            }
        }

        return required;
    }

    /**
     * Read-only when the view relation marks it so, or when a permission detail exists without
     * write access; fields with no entry in either map are writable.
     */
    private boolean checkReadOnly(Long fieldId, Map<Long, FormViewRelateConfig> viewRelateMap, Map<Long, FieldPermissionDetail> permissionDetailMap) {
        //关联视图中字段是否只读
        boolean readOnly = MapUtils.isNotEmpty(viewRelateMap) && viewRelateMap.containsKey(fieldId) && viewRelateMap.get(fieldId).getReadOnly();
        readOnly = readOnly || (MapUtils.isNotEmpty(permissionDetailMap) && permissionDetailMap.containsKey(fieldId) && !permissionDetailMap.get(fieldId).isFieldWrite());

        return readOnly;
    }

    /**
     * Shown unless a view relation entry exists with display off, and unless a permission detail
     * exists without read access; both maps must allow the field. A field whose view relation
     * shows it but whose permission detail lacks read access is hidden.
     */
    private boolean checkDisplay(Long fieldId, Map<Long, FormViewRelateConfig> viewRelateMap, Map<Long, FieldPermissionDetail> permissionDetailMap) {
        //关联视图中字段是否显示
        boolean display = (MapUtils.isEmpty(viewRelateMap) || (MapUtils.isNotEmpty(viewRelateMap) && !viewRelateMap.containsKey(fieldId) || (viewRelateMap.containsKey(fieldId) && viewRelateMap.get(fieldId).getDisplay())));
        display = display && ((MapUtils.isEmpty(permissionDetailMap)) || ((MapUtils.isNotEmpty(permissionDetailMap)) && !permissionDetailMap.containsKey(fieldId) || (permissionDetailMap.containsKey(fieldId) && permissionDetailMap.get(fieldId).isFieldRead())));

        return display;
    }

    /**
     * Appends one result map's messages to the running per-record map: required, requiredRow and
     * maxRow add one string each, format adds its whole list. A key appears only once it gets a
     * message, and getOrDefault reuses the existing lists, so messages from several fields line up
     * in call order.
     */
    private void buildCheckMsgMap(Map<String, List<String>> checkMsgMap, Map<String, Object> returnMap) {
        List<String> requiredMsg = checkMsgMap.getOrDefault("required", new ArrayList<>());
        List<String> requiredRowMsg = checkMsgMap.getOrDefault("requiredRow", new ArrayList<>());
        List<String> maxRowMsg = checkMsgMap.getOrDefault("maxRow", new ArrayList<>());
        List<String> formatMsg = checkMsgMap.getOrDefault("format", new ArrayList<>());

        if (FreeFormUtil.checkMapContainsValue(returnMap, "required")) {
            requiredMsg.add(returnMap.get("required").toString());
            checkMsgMap.put("required", requiredMsg);
        }

        if (FreeFormUtil.checkMapContainsValue(returnMap, "requiredRow")) {
            requiredRowMsg.add(returnMap.get("requiredRow").toString());
            checkMsgMap.put("requiredRow", requiredRowMsg);
        }

        if (FreeFormUtil.checkMapContainsValue(returnMap, "maxRow")) {
            maxRowMsg.add(returnMap.get("maxRow").toString());
            checkMsgMap.put("maxRow", maxRowMsg);
        }

        if (FreeFormUtil.checkMapContainsValue(returnMap, "format")) {
            List<String> formatList = (List) returnMap.get("format");
            if (!CollectionUtils.isEmpty(formatList)) {
                formatMsg.addAll(formatList);
                checkMsgMap.put("format", formatMsg);
            }
        }

    }

    /**
     * Loads permission details for the ids and indexes them by field id. Details without a field
     * id are dropped, and when two share a field id the later one in the service's list wins. Null
     * or empty input returns an empty map without a service call.
     */
    private Map<Long, FieldPermissionDetail> buildPermissionDetailMap(List<Long> permissionIdList, SimpleEmployee user) {

        Map<Long, FieldPermissionDetail> permissionDetailMap = new HashMap<>();

        if (CollectionUtils.isEmpty(permissionIdList)) {
            return permissionDetailMap;
        }

        List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionIds(permissionIdList, user);
        if (!CollectionUtils.isEmpty(permissionDetails)) {
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                if (permissionDetail.getFieldId() != null) {
                    permissionDetailMap.put(permissionDetail.getFieldId(), permissionDetail);
                }
            }
        }

        return permissionDetailMap;
    }

    /**
     * Checks one column field of a sub-table in the new-form path. Row count and row order come
     * from the rowIds list of the sub-table's content entry, and row numbers in messages are
     * 1-based positions in that list. The max-row limit and required-row minimum are each judged
     * once per sub-table per call, through the two checked sets; empty cells are judged for every
     * required column. Results are written into returnMap.
     */
    private void checkSubForm(Map<String, String> configMap, Map<String, Object> formDataDetailContentMaps, Long fieldId, JSONObject config, String componentKey,
                              String subFormId, Map<String, Object> returnMap, Map<Long, FieldPermissionDetail> permissionDetailMap,
                              Map<Long, SubFormConfig> subFormConfigMap, boolean subFormRequired, boolean required, boolean checkAll,
                              Set<String> checkedSubFormMaxRow, Set<String> checkedSubFormRequiredRow, Map<Long, FormViewRelateConfig> viewRelateMap,
                              SimpleEmployee user) {
        List<Long> rowIds = new ArrayList<>();
        Long rows = 0L;
        // No content entry or no rowIds means zero rows; rows is kept as a Long for comparison
        // with the Integer limits.
        if (formDataDetailContentMaps.get(subFormId) != null && ((Map) formDataDetailContentMaps.get(subFormId)).get("rowIds") != null) {
            rowIds = (List<Long>) ((Map) formDataDetailContentMaps.get(subFormId)).get("rowIds");
            if (!CollectionUtils.isEmpty(rowIds)) {
                rows = new Long(rowIds.size());
            }
        }

        // The sub-table's own page config supplies its title; without that config nothing is
        // checked for this column.
        JSONObject dataTableDetail = JSONObject.parseObject(configMap.get(subFormId));
        if (dataTableDetail != null) {
            //明细子表没有设置标题时使用默认标题【明细子表】
            String dtbTitle = (String) dataTableDetail.get("title");
            if (dtbTitle == null || "".equals(dtbTitle)) {
                dtbTitle = SystemEnv.getHtmlLabelName(21366L, getLangId(user), user.getTenantKey(), "明细子表");
            }
            //最大行校验
            if (rows > 0L) {
                Integer maxRow = null;
                if (subFormConfigMap.containsKey(new Long(subFormId))) {
                    SubFormConfig subFormConfig = subFormConfigMap.get(new Long(subFormId));
                    maxRow = subFormConfig.getMaxRows();
                }

                if (!checkedSubFormMaxRow.contains(subFormId) && maxRow != null && rows > maxRow) {
                    returnMap.put("check", false);
                    Map<String, Object> msgMap = new HashMap<>();
                    msgMap.put("fieldId", subFormId);
                    String msg = "【" + dtbTitle + "】" + SystemEnv.getHtmlLabelName(199633L, getLangId(user), user.getTenantKey(), "最多填写") + maxRow + SystemEnv.getHtmlLabelName(50547L, getLangId(user), user.getTenantKey(), "行");
                    msgMap.put("msg", msg);
                    returnMap.put("maxRow", msg);
                    returnMap.put("msg", msgMap);
                    // Without checkAll the caller throws anyway, so returning here skips the
                    // remaining checks; the sub-table is then not marked as checked.
                    if (!checkAll) {
                        return;
                    }
                }
                //如校验过就不需要再校验
                checkedSubFormMaxRow.add(subFormId);
            }

            //必填行校验
            if (required) {
                // Row checks run only when this column is required. A minimum row count is picked
                // only if the sub-table itself is required. A required view relation takes it from
                // the sub-table config; otherwise a permission detail for the sub-table takes
                // requiredRows from its config JSON; otherwise the sub-table config is used.
                Integer requiredRows = null;
                if (subFormRequired) {
                    //优先级View>表单权限
                    if (MapUtils.isNotEmpty(viewRelateMap) && viewRelateMap.containsKey(new Long(subFormId)) && viewRelateMap.get(new Long(subFormId)).getRequired()) {
                        if (subFormConfigMap.containsKey(new Long(subFormId))) {
                            SubFormConfig subFormConfig = subFormConfigMap.get(new Long(subFormId));
                            requiredRows = subFormConfig.getRequiredRows();
                        }
                    } else if (permissionDetailMap.containsKey(new Long(subFormId))) {
                        FieldPermissionDetail permissionDetail = permissionDetailMap.get(new Long(subFormId));
                        String detailConfig = permissionDetail.getConfig();
                        if (StringUtils.isNotEmpty(detailConfig)) {
                            //取权限配置中的必填行数
                            JSONObject jsonObject = JSONObject.parseObject(detailConfig);
                            if (FreeFormUtil.checkMapContainsValue(jsonObject, "requiredRows")) {
                                requiredRows = jsonObject.getInteger("requiredRows");
                            }
                        }
                    } else if (subFormConfigMap.containsKey(new Long(subFormId))) {
                        SubFormConfig subFormConfig = subFormConfigMap.get(new Long(subFormId));
                        requiredRows = subFormConfig.getRequiredRows();
                    }
                }
                // With no rows only the minimum row count is checked. Otherwise each row is looked
                // up by fieldId-rowId. A row is listed as empty when the entry or its value is
                // missing, when a ComboSelect has an empty option set, or when a rating holds "0".
                if (rows > 0L) {
                    List<String> rowList = new ArrayList<>();
                    //明细字段必填
                    for (int i = 0; i < rows; i++) {
                        Long rowId = rowIds.get(i);
                        String rowIndex = String.valueOf(i + 1);
                        if (formDataDetailContentMaps.get(fieldId + "-" + rowId) != null && ((Map) formDataDetailContentMaps.get(fieldId + "-" + rowId)).get("value") != null) {
                            //beanId字段校验
                            Map<String, Object> checkMap = new HashMap<String, Object>();
                            // checkMap is new for each row and only marks the ComboSelect case;
                            // the rating test runs only when that mark is absent.
                            if ("ComboSelect".equals(componentKey)) {
                                Set<String> value = (Set<String>) ((Map) formDataDetailContentMaps.get(fieldId + "-" + rowId)).get("value");
                                if (value.size() == 0) {
                                    checkMap.put("check", false);
                                    Map<String, Object> msgMap = new HashMap<>();
                                    msgMap.put("fieldId", fieldId);
                                    msgMap.put("msg", config.getString("title") + SystemEnv.getHtmlLabelName(12737L, getLangId(user), user.getTenantKey(), "不能为空"));
                                    checkMap.put("required", config.getString("title"));
                                    checkMap.put("msg", msgMap);
                                }

                            }
                            if (checkMap.size() == 0 || checkMap.isEmpty() == true) {
                                if (RATY.equals(((Map) formDataDetailContentMaps.get(fieldId + "-" + rowId)).get("type")) && "0".equals(((Map) formDataDetailContentMaps.get(fieldId + "-" + rowId)).get("value"))) {
                                    rowList.add(rowIndex);
                                }
                            } else {
                                rowList.add(rowIndex);
                            }
                        } else {
                            rowList.add(rowIndex);
                        }
                    }

                    // When every row is filled, only the minimum row count is left to check.
                    if (CollectionUtils.isEmpty(rowList)) {
                        checkSubFormRequiredRows(subFormId, returnMap, subFormRequired, requiredRows, rows, dtbTitle, checkedSubFormRequiredRow, user);
                    } else {
                        //部分为空
                        returnMap.put("check", false);
                        Map<String, Object> msgMap = new HashMap<>();
                        msgMap.put("fieldId", fieldId);
                        String msg = "【" + dtbTitle + "】" + SystemEnv.getHtmlLabelName(199539L, getLangId(user), user.getTenantKey(), "第") + StringUtils.join(rowList, "、") + SystemEnv.getHtmlLabelName(199767L, getLangId(user), user.getTenantKey(), "行中，") + config.getString("title");
                        msgMap.put("msg", msg + SystemEnv.getHtmlLabelName(12737L, getLangId(user), user.getTenantKey(), "不能为空"));
                        returnMap.put("required", msg);
                        returnMap.put("msg", msgMap);
                        if (checkAll) {
                            checkSubFormRequiredRows(subFormId, returnMap, subFormRequired, requiredRows, rows, dtbTitle, checkedSubFormRequiredRow, user);
                        }

                    }
                } else {
                    //无明细行
                    checkSubFormRequiredRows(subFormId, returnMap, subFormRequired, requiredRows, rows, dtbTitle, checkedSubFormRequiredRow, user);
                }
            }

            if (checkAll && rows > 0L) {
            }

        }
    }

    /**
     * Fails when the sub-table is required, not yet judged in this call, and requiredRows exceeds
     * the row count: requiredRows 3 with 1 row fails, 3 with 3 passes, and a null requiredRows
     * passes. The sub-table is marked as judged whether or not it failed, so later columns of the
     * same table skip this check.
     */
    private void checkSubFormRequiredRows(String subFormId, Map<String, Object> returnMap, boolean subFormRequired, Integer requiredRows, Long rows, String dtbTitle, Set<String> checkedSubFormRequiredRow, SimpleEmployee user) {
        //subFormRequired & requiredRows 有可能在布局中多次配置，保证只被执行一次
        if (subFormRequired && !checkedSubFormRequiredRow.contains(subFormId)) {
            if (requiredRows != null && requiredRows.intValue() > rows) {
                returnMap.put("check", false);
                Map<String, Object> msgMap = new HashMap<>();
                msgMap.put("fieldId", subFormId);
                String msg = "【" + dtbTitle + "】" + SystemEnv.getHtmlLabelName(276311L, getLangId(user), user.getTenantKey(), "不能少于") + requiredRows + SystemEnv.getHtmlLabelName(276312L, getLangId(user), user.getTenantKey(), "行");
                msgMap.put("msg", msg);
                returnMap.put("requiredRow", msg);
                returnMap.put("msg", msgMap);
            }
            checkedSubFormRequiredRow.add(subFormId);
        }
    }

    /**
     * Required check for a main (non-sub-table) field in the new-form path; fields that are not
     * required are left untouched. A value counts as missing when the content entry or its value
     * is null, when a ComboSelect has no selected option, or when a rating holds "0". Each case
     * writes check false, the title under required and a msg map with fieldId and text.
     */
    private void checkMain(Map<String, Object> formDataDetailContentMaps, Long fieldId, JSONObject config, String componentKey, Map<String, Object> returnMap, boolean required, boolean checkAll, SimpleEmployee user) {
        //主字段必填校验
        if (required) {
            if (formDataDetailContentMaps.get(fieldId.toString()) != null && ((Map) formDataDetailContentMaps.get(fieldId.toString())).get("value") != null) {
                //beanId字段校验
                if ("ComboSelect".equals(componentKey)) {
                    Set<String> value = (Set) ((Map) formDataDetailContentMaps.get(fieldId.toString())).get("value");
                    if (value.size() == 0) {
                        returnMap.put("check", false);
                        Map<String, Object> msgMap = new HashMap<>();
                        msgMap.put("fieldId", fieldId);
                        msgMap.put("msg", config.getString("title") + SystemEnv.getHtmlLabelName(12737L, getLangId(user), user.getTenantKey(), "不能为空"));
                        returnMap.put("required", config.getString("title"));
                        returnMap.put("msg", msgMap);
                    }
                }
                // returnMap is new for each field, so it is still empty here unless the
                // ComboSelect test just failed; this keeps the rating test from overwriting that
                // failure.
                if (returnMap.size() == 0 || returnMap.isEmpty() == true) {
                    if (RATY.equals(((Map) formDataDetailContentMaps.get(fieldId.toString())).get("type")) && "0".equals(((Map) formDataDetailContentMaps.get(fieldId.toString())).get("value"))) {
                        returnMap.put("check", false);
                        Map<String, Object> msgMap = new HashMap<>();
                        msgMap.put("fieldId", fieldId);
                        msgMap.put("msg", config.getString("title") + SystemEnv.getHtmlLabelName(12737L, getLangId(user), user.getTenantKey(), "不能为空"));
                        returnMap.put("required", config.getString("title"));
                        returnMap.put("msg", msgMap);
                    }
                }
            } else {
                returnMap.put("check", false);
                Map<String, Object> msgMap = new HashMap<>();
                msgMap.put("fieldId", fieldId);
                msgMap.put("msg", config.getString("title") + SystemEnv.getHtmlLabelName(12737L, getLangId(user), user.getTenantKey(), "不能为空"));
                returnMap.put("required", config.getString("title"));
                returnMap.put("msg", msgMap);
            }
        }
    }

    @Override
    public WeaResult checkFormDataByFieldIdListAndReturn(FormData formData, List<Long> fieldIdList, SimpleEmployee user) {

        // Delegates with no permission ids.
        return checkFormDataByFieldIdListAndReturn(formData, fieldIdList, null, user);
    }

    @Override
    public WeaResult checkFormDataByFieldIdListAndReturn(FormData formData, List<Long> fieldIdList, List<Long> permissionIdList, SimpleEmployee user) {
        // Runs the throwing field-list check and turns its outcome into a WeaResult. It gives
        // success with no data when nothing fails, and a failure carrying the FormDataException
        // message (second argument true) for validation failures. Any other exception is logged
        // and turned into a generic internal-error failure (second argument false).
        WeaResult result = WeaResult.success(null);
        try {
            checkFormDataByFieldIdList(formData, fieldIdList, permissionIdList, user);
        } catch (FormDataException e) {
            ActionMessage actionMsg = e.getActionMsg();
            result = WeaResult.fail(actionMsg.getMessage(), true);
        } catch (Exception e) {
            logger.error("error", e);
            result = WeaResult.fail(SystemEnv.getHtmlLabelName(199731L, "接口内部异常"), false);
        }
        return result;
    }

    /**
     * Older-path field-list check that gathers the result map of each failing field and returns
     * null when none fail. It always takes the layout-detail path, without the new-form test of
     * checkFormDataByFieldIdList.
     */
    @Override
    public Set<Map<String, Object>> checkFormDataByFieldIdListMap(FormData formData, List<Long> fieldIdList, SimpleEmployee user) {
        Map<String, JSONObject> layoutDetailMap = this.formLayoutService.buildLayoutDetailMap(formData.getFormLayout().getId(), true);
        Set<Map<String, Object>> returnMaps = new HashSet<>();

        for (final Long fieldId : fieldIdList) {
            Map<String, Object> returnMap = checkFormDataByFieldIdMap(formData, layoutDetailMap, fieldId, user);
            if (returnMap != null) {
                returnMaps.add(returnMap);
            }

        }

        if (returnMaps.size() > 0) {
            return returnMaps;
        }

        return null;
    }

    /**
     * Throwing walk over every layout detail; the iteration order of the map from
     * buildLayoutDetailMap decides which failure is reported first.
     */
    private void checkFormData(List<FormDataDetail> dataDetails, Map<String, JSONObject> layoutDetailMap, SimpleEmployee user) {

        for (Map.Entry<String, JSONObject> layoutDetail : layoutDetailMap.entrySet()) {

            JSONObject detail = (JSONObject) layoutDetail.getValue();
            if (detail != null) {
                checkReturnMap(dataDetails, layoutDetailMap, detail, false, user);
            }
        }
    }

    /**
     * Collecting walk over every layout detail; it returns null rather than an empty set when all
     * pass.
     */
    private Set<Map<String, Object>> checkFormDataMap(List<FormDataDetail> dataDetails, Map<String, JSONObject> layoutDetailMap, SimpleEmployee user) {
        Set<Map<String, Object>> returnMaps = new HashSet<>();
        for (Map.Entry<String, JSONObject> layoutDetail : layoutDetailMap.entrySet()) {
            JSONObject detail = (JSONObject) layoutDetail.getValue();
            if (detail != null) {
                Map<String, Object> returnMap = check(layoutDetailMap, dataDetails, detail, user);
                boolean check = (!returnMap.containsKey("check") || ((Boolean) returnMap.get("check")).booleanValue());
                if (!check) {
                    returnMaps.add(returnMap);
                }
            }
        }
        if (returnMaps.size() > 0) {
            return returnMaps;
        }
        return null;
    }

    /**
     * Runs check on one layout detail. On failure with checkAll the result map is returned;
     * without checkAll a FormDataException is thrown with the localised required prefix plus the
     * msg map's text. A pass returns a new empty map.
     */
    private Map<String, Object> checkReturnMap(List<FormDataDetail> dataDetails, Map<String, JSONObject> layoutDetailMap, JSONObject detail, boolean checkAll, SimpleEmployee user) {
        Map<String, Object> returnMap = check(layoutDetailMap, dataDetails, detail, user);
        boolean check = (!returnMap.containsKey("check") || ((Boolean) returnMap.get("check")).booleanValue());
        if (!check) {
            String fieldId = detail.getString("fieldId");
            logger.info("后端必填校验不通过：" + fieldId);
            if (checkAll) {
                return returnMap;
            } else {
                // Every failing result built by check and its helpers carries a msg map with the
                // text under msg.
                Map<String, Object> map = (Map<String, Object>) returnMap.get("msg");
                throw new FormDataException(SystemEnv.getHtmlLabelName(199672L, getLangId(user), user.getTenantKey(), "【必填】") + (String) map.get("msg"));
            }
        }
        return new HashMap<>();
    }


    /**
     * Cleans the record's details before any check. Duplicates, by FormDataDetail equality, keep
     * only their last occurrence and relative order stays: [A1, B, A2] with A1 equal to A2 becomes
     * [B, A2] after reverse, de-duplicate through LinkedHashSet, reverse. Details are then dropped
     * when null, without a form field, whose field is not in the form's field map, or rejected by
     * ComponentConfig.checkFormat; kept ones get the full FormField from that map. The list from
     * formData.getDataDetails() is edited in place and returned.
     */
    private List<FormDataDetail> getDataDetails(FormData formData, SimpleEmployee employee) {
        Map<String, String> categoryMap = this.formComponentPropertyService.getComponentCategory();
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        if (dataDetails != null && dataDetails.size() > 0) {
            Collections.reverse(dataDetails);
            LinkedHashSet<FormDataDetail> link = new LinkedHashSet<>(dataDetails);
            dataDetails.clear();
            dataDetails.addAll(link);
            Collections.reverse(dataDetails);
        }
        if (dataDetails != null && dataDetails.size() > 0) {
            Map<Long, FormField> fieldMap = this.formFieldService.getFieldMapByFormId(formData.getForm().getId(), employee);
            Iterator<FormDataDetail> it = dataDetails.iterator();
            while (it.hasNext()) {
                FormDataDetail dataDetail = it.next();
                if (dataDetail != null && dataDetail.getFormField() != null && fieldMap.containsKey(dataDetail.getFormField().getId())) {

                    dataDetail.setFormField((FormField) fieldMap.get(dataDetail.getFormField().getId()));
                    if (!ComponentConfig.checkFormat(dataDetail, false, categoryMap, null)) {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
        }

        return dataDetails;
    }

    /**
     * Validates one layout detail in the older path and rebuilds the content map from all details
     * on each call. A ComboSelect takes its sub-table id from its first selects entry. No
     * sub-table id means a main-field check; otherwise, given a field id, a sub-table column
     * check. A detail with a sub-table id but no field id yields an empty map, which counts as a
     * pass.
     */
    private Map<String, Object> check(Map<String, JSONObject> layoutDetailMap, List<FormDataDetail> dataDetails, JSONObject detail, SimpleEmployee user) {
        Map<String, Object> returnMap = new HashMap<>();
        Map<String, Object> formDataDetailContentMaps = buildFormDataDetailContentMaps(dataDetails);
        String fieldId = detail.getString("fieldId");
        String subFormId = detail.getString("subFormId");
        String componentKey = detail.getString("componentKey");
        if ("ComboSelect".equals(componentKey)) {
            // The cast expects selects to be a list of JSON objects with at least one entry.
            subFormId = ((JSONObject) ((List<JSONObject>) detail.get("selects")).get(0)).getString("subFormId");
        }
        if (subFormId == null || "".equals(subFormId)) {
            returnMap = checkMainComponent(layoutDetailMap, dataDetails, detail, user, returnMap, formDataDetailContentMaps, fieldId, componentKey);
        } else if (fieldId != null && !"".equals(fieldId)) {
            returnMap = checkDatatableComponent(layoutDetailMap, dataDetails, detail, user, returnMap, formDataDetailContentMaps, fieldId, subFormId, componentKey);
        }

        return returnMap;
    }

    /**
     * Required here means shown, writable and required per checkComponentRequired without a row. A
     * required field fails when its content entry or value is missing, when a ComboSelect has
     * fewer selected levels than componentLevel, or when a rating holds "0". A field that is not
     * required returns the incoming map unchanged.
     */
    private Map<String, Object> checkMainComponent(Map<String, JSONObject> layoutDetailMap, List<FormDataDetail> dataDetails, JSONObject detail, SimpleEmployee user, Map<String, Object> returnMap, Map<String, Object> formDataDetailContentMaps, String fieldId, String componentKey) {
        boolean isRequired = checkComponentRequired(layoutDetailMap, dataDetails, detail, user, formDataDetailContentMaps, componentKey, null);
        if (isRequired) {
            if (formDataDetailContentMaps.get(fieldId) != null && ((Map) formDataDetailContentMaps.get(fieldId)).get("value") != null) {
                //beanId字段校验
                if ("ComboSelect".equals(componentKey)) {
                    // checkComponentLevel returns a new map that replaces returnMap; a level
                    // failure carries only check and msg.
                    returnMap = checkComponentLevel(formDataDetailContentMaps, fieldId, detail, user);
                }
                if (returnMap.size() == 0 || returnMap.isEmpty() == true) {
                    if (RATY.equals(((Map) formDataDetailContentMaps.get(fieldId)).get("type")) && "0".equals(((Map) formDataDetailContentMaps.get(fieldId)).get("value"))) {
                        returnMap.put("check", false);
                        Map<String, Object> msgMap = new HashMap<>();
                        msgMap.put("fieldId", fieldId);
                        msgMap.put("msg", detail.getString("title") + SystemEnv.getHtmlLabelName(12737L, getLangId(user), user.getTenantKey(), "不能为空"));
                        returnMap.put("required", detail.getString("title"));
                        returnMap.put("msg", msgMap);
                    }
                }
            } else {
                returnMap.put("check", false);
                Map<String, Object> msgMap = new HashMap<>();
                msgMap.put("fieldId", fieldId);
                msgMap.put("msg", detail.getString("title") + SystemEnv.getHtmlLabelName(12737L, getLangId(user), user.getTenantKey(), "不能为空"));
                returnMap.put("required", detail.getString("title"));
                returnMap.put("msg", msgMap);
            }
        }

        return returnMap;
    }

    /**
     * Checks a sub-table column in the older path. rows is the sub-table entry's value, the
     * highest data index seen, and cells are read as fieldId-1 through fieldId-rows, so data
     * indexes are treated as 1-based. A sub-table with no layout detail makes the field be checked
     * as a main field; with zero rows nothing is checked.
     */
    private Map<String, Object> checkDatatableComponent(Map<String, JSONObject> layoutDetailMap, List<FormDataDetail> dataDetails, JSONObject detail, SimpleEmployee user, Map<String, Object> returnMap, Map<String, Object> formDataDetailContentMaps, String fieldId, String subFormId, String componentKey) {
        Long rows = 0L;
        if (formDataDetailContentMaps.get(subFormId) != null && ((Map) formDataDetailContentMaps.get(subFormId)).get("value") != null) {
            rows = (Long) ((Map) formDataDetailContentMaps.get(subFormId)).get("value");
        }
        JSONObject dataTableDetail = layoutDetailMap.get(subFormId);
        if (dataTableDetail != null) {
            if (rows > 0L) {
                //明细子表没有设置标题时使用默认标题【明细子表】
                String dtbTitle = (String) dataTableDetail.get("title");
                if (dtbTitle == null || "".equals(dtbTitle)) {
                    dtbTitle = SystemEnv.getHtmlLabelName(21366L, getLangId(user), user.getTenantKey(), "明细子表");
                }
                // maxRows from the sub-table's layout detail is checked first, and a breach
                // returns at once: maxRows 3 with rows 4 fails.
                if (dataTableDetail.containsKey("maxRows") && StringUtils.isNotEmpty(FreeFormUtil.object4String(dataTableDetail.get("maxRows")))) {
                    Integer maxRow = dataTableDetail.getInteger("maxRows");
                    if (maxRow != null && rows > maxRow) {
                        returnMap.put("check", false);
                        Map<String, Object> msgMap = new HashMap<>();
                        msgMap.put("fieldId", subFormId);
                        String msg = "【" + dtbTitle + "】" + SystemEnv.getHtmlLabelName(199633L, getLangId(user), user.getTenantKey(), "最多填写") + maxRow + SystemEnv.getHtmlLabelName(50547L, getLangId(user), user.getTenantKey(), "行");
                        msgMap.put("msg", msg);
                        returnMap.put("maxRow", msg);
                        returnMap.put("msg", msgMap);
                        return returnMap;
                    }
                }

                // The table's required flag and minimum row count are read as strings, defaulting
                // to "false" and "0"; requiredRows must parse as a long where it is compared
                // below.
                String dtbRequired = "false";
                if (dataTableDetail.containsKey("required")) {
                    dtbRequired = FreeFormUtil.object4String(dataTableDetail.get("required"));
                }
                String requiredRows = "0";
                if (dataTableDetail.containsKey("requiredRows")) {
                    requiredRows = FreeFormUtil.object4String(dataTableDetail.get("requiredRows"));
                }

                boolean dtbCheck = true;
                boolean componentRequired = false;
                List<String> rowList = new ArrayList<>();
                for (int i = 0; i < rows; i++) {
                    String rowIndex = String.valueOf(i + 1);
                    // Required is judged per row so that conditions can read values of the same
                    // row. With rows 3, a column required in every row and rows 1 and 3 missing,
                    // rowList becomes [1, 3] and dtbCheck turns false.
                    boolean isRequired = checkComponentRequired(layoutDetailMap, dataDetails, detail, user, formDataDetailContentMaps, componentKey, rowIndex);
                    if (isRequired) {
                        componentRequired = true;
                        if (formDataDetailContentMaps.get(fieldId + "-" + rowIndex) != null && ((Map) formDataDetailContentMaps.get(fieldId + "-" + rowIndex)).get("value") != null) {
                            //beanId字段校验
                            Map<String, Object> cellMap = (Map<String, Object>) formDataDetailContentMaps.get(fieldId + "-" + rowIndex);
                            // For a ComboSelect an unmet componentLevel counts as an empty cell,
                            // the same as a rating of "0".
                            boolean levelEmpty = "ComboSelect".equals(componentKey) && !checkComponentLevel(formDataDetailContentMaps, fieldId + "-" + rowIndex, detail, user).isEmpty();
                            if (levelEmpty || (RATY.equals(cellMap.get("type")) && "0".equals(cellMap.get("value")))) {
                                dtbCheck = false;
                                rowList.add(rowIndex);
                            }
                        } else {
                            dtbCheck = false;
                            rowList.add(rowIndex);
                        }
                    }
                }
                if (dtbCheck) {
                    // The row minimum applies only when every required cell is filled, at least
                    // one row required this column, the table is marked required and requiredRows
                    // exceeds rows: requiredRows 5 with rows 3 fails.
                    if (componentRequired && "true".equals(dtbRequired) && Long.parseLong(requiredRows) > rows) {
                        returnMap.put("check", false);
                        Map<String, Object> msgMap = new HashMap<>();
                        msgMap.put("fieldId", subFormId);
                        String msg = "【" + dtbTitle + "】" + SystemEnv.getHtmlLabelName(276311L, getLangId(user), user.getTenantKey(), "不能少于") + requiredRows + SystemEnv.getHtmlLabelName(276312L, getLangId(user), user.getTenantKey(), "行");
                        msgMap.put("msg", msg);
                        returnMap.put("requiredRow", msg);
                        returnMap.put("msg", msgMap);
                    }
                } else {
                    // Empty cells take precedence over the minimum; the message lists every empty
                    // row index joined with 、.
                    returnMap.put("check", false);
                    Map<String, Object> msgMap = new HashMap<>();
                    msgMap.put("fieldId", fieldId);
                    String msg = "【" + dtbTitle + "】" + SystemEnv.getHtmlLabelName(199539L, getLangId(user), user.getTenantKey(), "第") + StringUtils.join(rowList, "、") + SystemEnv.getHtmlLabelName(199767L, getLangId(user), user.getTenantKey(), "行中，") + detail.getString("title");
                    msgMap.put("msg", msg + SystemEnv.getHtmlLabelName(12737L, getLangId(user), user.getTenantKey(), "不能为空"));
                    returnMap.put("required", msg);
                    returnMap.put("msg", msgMap);
                }
            }
        } else {
            returnMap = checkMainComponent(layoutDetailMap, dataDetails, detail, user, returnMap, formDataDetailContentMaps, fieldId, componentKey);
        }

        return returnMap;
    }

    //rowIndex为空时按主字段取值，否则同时按明细行取值
    private boolean checkComponentRequired(Map<String, JSONObject> layoutDetailMap, List<FormDataDetail> dataDetails, JSONObject detail, SimpleEmployee user, Map<String, Object> formDataDetailContentMaps, String componentKey, String rowIndex) {
        boolean isRequired = false;

        // The field's own rules come first. A date inside a date interval, or a check box or radio
        // box inside a matrix, is judged by its parent component's rules instead, when that parent
        // is in the layout map.
        isRequired = checkRequiredCommon(layoutDetailMap, detail, user, formDataDetailContentMaps, rowIndex);

        //日期间隔
        if ("DateComponent".equals(componentKey) && detail.containsKey("parentIntervalId")) {
            //父组件-日期间隔
            JSONObject dateDetail = layoutDetailMap.get(detail.get("parentIntervalId").toString());
            if (dateDetail != null) {
                isRequired = checkRequiredCommon(layoutDetailMap, dateDetail, user, formDataDetailContentMaps, rowIndex);
            }
        }
        //单选多选
        if (("CheckBox".equals(componentKey) || "RadioBox".equals(componentKey)) && detail.containsKey("parentMatrixId")) {
            //父组件-单选多选
            JSONObject dateDetail = layoutDetailMap.get(detail.get("parentMatrixId").toString());
            if (dateDetail != null) {
                isRequired = checkRequiredCommon(layoutDetailMap, dateDetail, user, formDataDetailContentMaps, rowIndex);
            }
        }
        return isRequired;
    }


    /**
     * Decides whether one layout detail is required from its static flags and conditions.
     * Visibility (its own condition, then each parent layout's condition) gates read-only, and
     * only a shown, writable field can be required. A requiredCondition, when present, replaces
     * the static required flag, so a field marked required whose requiredCondition fails is not
     * required.
     */
    private boolean checkRequiredCommon(Map<String, JSONObject> layoutDetailMap, JSONObject detail, SimpleEmployee user, Map<String, Object> formDataDetailContentMaps, String rowIndex) {
        //是否显示
        boolean isShow = true;
        //是否只读
        boolean isReadonly = false;
        //是否必填
        boolean isRequired = false;
        //显隐条件
        JSONObject condition = null;
        // Conditions stored as null or as an empty string are treated as absent.
        if (detail.containsKey("condition") && detail.get("condition") != null && !StringUtils.isEmpty(FreeFormUtil.object4String(detail.get("condition")))) {
            condition = (JSONObject) detail.get("condition");
        }
        //只读条件
        JSONObject readonlyCondition = null;
        if (detail.containsKey("readonlyCondition") && detail.get("readonlyCondition") != null && !StringUtils.isEmpty(FreeFormUtil.object4String(detail.get("readonlyCondition")))) {
            readonlyCondition = (JSONObject) detail.get("readonlyCondition");
        }
        //必填条件
        JSONObject requiredCondition = null;
        if (detail.containsKey("requiredCondition") && detail.get("requiredCondition") != null && !StringUtils.isEmpty(FreeFormUtil.object4String(detail.get("requiredCondition")))) {
            requiredCondition = (JSONObject) detail.get("requiredCondition");
        }
        JSONObject express = (JSONObject) detail.get("express");
        //必填.true or false
        String required = FreeFormUtil.object4String(detail.get("required"));
        // Both spellings, isReadOnly and isReadonly, are read as the static read-only flag.
        String readOnly = FreeFormUtil.object4String(detail.get("isReadOnly"));
        String readonly = FreeFormUtil.object4String(detail.get("isReadonly"));

        //显隐
        if (condition != null && !"".equals(condition)) {
            boolean isCheck = checkCondition(formDataDetailContentMaps, layoutDetailMap, condition, user, rowIndex);
            if (!isCheck) {
                isShow = false;
            }
        }
        //布局显隐
        if (isShow) {
            // Parent layout containers listed in parentLayoutIds can hide the field even when its
            // own condition passes.
            if (detail.containsKey("parentLayoutIds")) {
                String parentLayoutIds = detail.getString("parentLayoutIds");
                List<String> parentLayoutIdList = JSONObject.parseArray(parentLayoutIds, String.class);
                isShow = checkComponentDisplayInLayout(formDataDetailContentMaps, layoutDetailMap, user, parentLayoutIdList);
            }
        }

        //只读
        if (isShow && readonlyCondition != null && !"".equals(readonlyCondition)) {
            boolean isCheck = checkCondition(formDataDetailContentMaps, layoutDetailMap, readonlyCondition, user, rowIndex);
            if (isCheck) {
                isReadonly = true;
            }
        } else if (isShow && ("true".equals(readOnly) || "true".equals(readonly))) {
            isReadonly = true;
        }
        //存在express配置时只读
        if (express != null && !"".equals(express) && express.containsKey("id") && express.get("id") != null) {
            isReadonly = true;
        }


        //是否必填
        if (isShow && !isReadonly) {
            if (requiredCondition != null && !"".equals(requiredCondition)) {
                boolean isCheck = checkCondition(formDataDetailContentMaps, layoutDetailMap, requiredCondition, user, rowIndex);
                if (isCheck) {
                    isRequired = true;
                }
            } else if ("true".equals(required)) {
                isRequired = true;
            }
        }
        return isRequired;
    }

    /**
     * Hides the field as soon as any listed parent layout has a display condition that evaluates
     * false; parents missing from the layout map or without a condition do not hide it. Parent
     * conditions are evaluated without a row index, so they read only entries keyed by the bare
     * field id.
     */
    private boolean checkComponentDisplayInLayout(Map<String, Object> formDataDetailContentMaps, Map<String, JSONObject> layoutDetailMap, SimpleEmployee user, List<String> parentLayoutIdList) {
        boolean isShow = true;
        //判断父级布局的显隐
        if (parentLayoutIdList.size() > 0) {
            for (String fieldId : parentLayoutIdList) {
                JSONObject detail = layoutDetailMap.get(fieldId);
                if (detail != null && detail.containsKey("condition") && detail.get("condition") != null && !StringUtils.isEmpty(FreeFormUtil.object4String(detail.get("condition")))) {
                    //显隐条件
                    JSONObject condition = (JSONObject) detail.get("condition");
                    if (condition != null && !"".equals(condition)) {
                        boolean isCheck = checkCondition(formDataDetailContentMaps, layoutDetailMap, condition, user, null);
                        if (!isCheck) {
                            isShow = false;
                            return isShow;
                        }
                    }
                }
            }
        }
        return isShow;
    }

    /**
     * For a ComboSelect with componentLevel n > 0, fails when fewer than n options are selected,
     * and the message names the first missing level: componentLevel 3 with one selected option
     * reports level 2. A blank or missing componentLevel means no level rule and an empty map.
     */
    private Map<String, Object> checkComponentLevel(Map<String, Object> formDataDetailContentMaps, String fieldId, JSONObject detail, SimpleEmployee user) {
        Map<String, Object> returnMap = new HashMap<>();
        Integer componentLevel = 0;
        if (detail.get("componentLevel") != null && !"".equals(detail.get("componentLevel"))) {
            componentLevel = Integer.parseInt(detail.getString("componentLevel"));
        }
        if (componentLevel.intValue() > 0) {
            // Callers reach this only after confirming that the entry and its value are non-null;
            // the value must be an option set.
            Set<String> value = (Set<String>) ((Map) formDataDetailContentMaps.get(fieldId)).get("value");
            if (componentLevel.intValue() > value.size()) {
                returnMap.put("check", false);
                Map<String, Object> msgMap = new HashMap<>();
                msgMap.put("fieldId", fieldId);
                String msg = detail.getString("title") + SystemEnv.getHtmlLabelName(199539L, getLangId(user), user.getTenantKey(), "第") + (value.size() + 1) + SystemEnv.getHtmlLabelName(199760L, getLangId(user), user.getTenantKey(), "级");
                msgMap.put("msg", msg + SystemEnv.getHtmlLabelName(12737L, getLangId(user), user.getTenantKey(), "不能为空"));
                returnMap.put("msg", msgMap);
            }
        }
        return returnMap;
    }

    /**
     * Combines a condition's field tests. With operate or it passes when any test passes, and
     * fails on an empty list. With and it fails at the first failing test, and passes on an empty
     * list. Any other operate leaves the result true.
     */
    private boolean checkCondition(Map<String, Object> formDataDetailContentMaps, Map<String, JSONObject> layoutDetailMap, JSONObject condition, SimpleEmployee user, String rowIndex) {
        boolean isCheck = true;
        List<JSONObject> fields = (List<JSONObject>) condition.get("fields");
        String operate = condition.get("operate").toString();
        if (OR.equals(operate)) {
            isCheck = false;
            for (JSONObject field : fields) {
                if (checkField(field, formDataDetailContentMaps, layoutDetailMap, user, rowIndex)) {
                    isCheck = true;
                    break;
                }
            }
        }
        if (AND.equals(operate)) {
            for (JSONObject field : fields) {
                if (!checkField(field, formDataDetailContentMaps, layoutDetailMap, user, rowIndex)) {
                    isCheck = false;
                    break;
                }
            }
        }
        return isCheck;
    }

    /**
     * Evaluates one field test. The fieldId system_variables tests the current user: operate picks
     * department, grade, position or employee id, and select in or notin compares it with the
     * listed ids. A user lacking that attribute passes only notin, and a system test with any
     * other operate passes. Other tests use operate, falling back to select when operate is empty:
     * in or notin go to option matching, anything else to numeric comparison.
     */
    private boolean checkField(JSONObject field, Map<String, Object> formDataDetailContentMaps, Map<String, JSONObject> layoutDetailMap, SimpleEmployee user, String rowIndex) {
        boolean isCheck = true;
        String fieldId = field.getString("fieldId");
        String optOperate = field.getString("operate");
        String select = field.getString("select");
        //系统字段
        if (SYSTEM_VARIABLES.equals(fieldId)) {
            //部门
            if (DEPT.equals(optOperate)) {
                if (user.getDepartment() != null && user.getDepartment().getId() != null) {
                    isCheck = checkSystemField(field, user.getDepartment().getId());
                } else {
                    if (NOT_IN.equals(select)) {
                        isCheck = true;
                    } else {
                        isCheck = false;
                    }
                }
            }
            //职级
            if (RANK.equals(optOperate)) {
                if (user.getGrade() != null && user.getGrade().getId() != null) {
                    isCheck = checkSystemField(field, user.getGrade().getId());
                } else {
                    if (NOT_IN.equals(select)) {
                        isCheck = true;
                    } else {
                        isCheck = false;
                    }
                }
            }
            //岗位
            if (POSITION.equals(optOperate)) {
                if (user.getPosition() != null && user.getPosition().getId() != null) {
                    isCheck = checkSystemField(field, user.getPosition().getId());
                } else {
                    if (NOT_IN.equals(select)) {
                        isCheck = true;
                    } else {
                        isCheck = false;
                    }
                }
            }
            //人员
            if (EMPLOYEE.equals(optOperate)) {
                if (user.getEmployeeId() != null) {
                    isCheck = checkSystemField(field, user.getEmployeeId());
                } else {
                    if (NOT_IN.equals(select)) {
                        isCheck = true;
                    } else {
                        isCheck = false;
                    }
                }

            }
        } else {
            //非系统字段
            //operate为空时取select
            if ((optOperate == null || "".equals(optOperate)) && (select != null || !"".equals(select))) {
                optOperate = select;
            }
            if (IN.equals(optOperate) || NOT_IN.equals(optOperate)) {
                //选择类选项值
                isCheck = checkOptionsField(field, formDataDetailContentMaps, layoutDetailMap, rowIndex);
            } else {
                //数字类运算值
                isCheck = checkNumberField(field, formDataDetailContentMaps, rowIndex);
            }
        }

        return isCheck;
    }

    /**
     * Matches the user's id against each listed value's id with Long.equals; any select other than
     * in or notin fails.
     */
    private boolean checkSystemField(JSONObject field, Long id) {
        boolean isCheck = false;
        String select = field.getString("select");
        List<JSONObject> values = (List<JSONObject>) field.get("values");
        if (IN.equals(select)) {
            for (JSONObject value : values) {
                if (id.equals(value.getLong("id"))) {
                    isCheck = true;
                    break;
                }
            }
        } else if (NOT_IN.equals(select)) {
            isCheck = true;
            for (JSONObject value : values) {
                if (id.equals(value.getLong("id"))) {
                    isCheck = false;
                    break;
                }
            }
        }
        return isCheck;
    }

    /**
     * Compares a field's value with the first listed value as doubles. The value is looked up by
     * the bare field id, then by fieldId-rowIndex when a row is given. A missing value passes only
     * the != operator. With operate >=, values ["10"] and stored "10.0", Double.compare gives 0
     * and the test passes.
     */
    private boolean checkNumberField(JSONObject field, Map<String, Object> formDataDetailContentMaps, String rowIndex) {
        boolean isCheck = false;
        String optOperate = field.getString("operate");
        String fieldId = field.getString("fieldId");
        List<String> values = (List<String>) field.get("values");
        Double value = Double.valueOf(values.get(0));
        Map<String, Object> fieldContentMap = (Map<String, Object>) formDataDetailContentMaps.get(fieldId);
        if (fieldContentMap == null && rowIndex != null) {
            fieldContentMap = (Map<String, Object>) formDataDetailContentMaps.get(fieldId + "-" + rowIndex);
        }
        if ((fieldContentMap == null || fieldContentMap.get("value") == null) && "!=".equals(optOperate)) {
            isCheck = true;
        }
        if (fieldContentMap != null && fieldContentMap.get("value") != null) {
            // Text values are stored as strings in the content map and parsed here.
            Double content = Double.valueOf((String) fieldContentMap.get("value"));
            isCheck = checkNumber(optOperate, value, content);
        }
        return isCheck;
    }

    /**
     * Double.compare orders NaN above every number and -0.0 below 0.0, so "-0" and "0" are not
     * equal under ==; an unknown operator returns false.
     */
    private boolean checkNumber(String optOperate, Double value, Double content) {
        boolean flag = false;
        int cmp = Double.compare(content.doubleValue(), value.doubleValue());
        switch (optOperate) {
            case "==":
                flag = (cmp == 0);
                break;
            case ">":
                flag = (cmp > 0);
                break;
            case ">=":
                flag = (cmp >= 0);
                break;
            case "<":
                flag = (cmp < 0);
                break;
            case "<=":
                flag = (cmp <= 0);
                break;
            case "!=":
                flag = (cmp != 0);
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * Tests a field's selected options against listed values. A missing entry counts as an empty
     * data-template selection, so in fails and notin passes. Without operate, the values are JSON
     * objects whose id is matched against raw option ids, and a select other than in or notin
     * fails. With operate, the values are strings matched against option uids for self-built
     * options, raw ids for data-template fields, or an empty set for any other entry type.
     */
    private boolean checkOptionsField(JSONObject field, Map<String, Object> formDataDetailContentMaps, Map<String, JSONObject> layoutDetailMap, String rowIndex) {
        boolean isCheck = false;
        String optOperate = field.getString("operate");
        String fieldId = field.getString("fieldId");
        String select = field.getString("select");
        Map<String, Object> fieldContentMap = (Map<String, Object>) formDataDetailContentMaps.get(fieldId);
        if (fieldContentMap == null && rowIndex != null) {
            fieldContentMap = (Map<String, Object>) formDataDetailContentMaps.get(fieldId + "-" + rowIndex);
        }
        if (fieldContentMap == null) {
            fieldContentMap = new HashMap<>();
            fieldContentMap.put("type", DATA_TEMPLATE);
            fieldContentMap.put("value", new HashSet<>());
        }
        // This branch is taken when operate is null or empty, the case where select carries the
        // operator.
        if (optOperate == null || "".equals(optOperate) && (select != null || !"".equals(select))) {
            List<JSONObject> values = (List<JSONObject>) field.get("values");
            Set<String> optionIds = (Set<String>) fieldContentMap.get("value");
            if (IN.equals(select)) {
                for (JSONObject value : values) {
                    if (optionIds.contains(FreeFormUtil.object4String(value.get("id")))) {
                        isCheck = true;
                        break;
                    }
                }
            } else if (NOT_IN.equals(select)) {
                isCheck = true;
                for (JSONObject value : values) {
                    if (optionIds.contains(FreeFormUtil.object4String(value.get("id")))) {
                        isCheck = false;
                        break;
                    }
                }
            }
        } else if (fieldContentMap != null) {
            List<String> values = (List<String>) field.get("values");
            String type = (String) fieldContentMap.get("type");
            Set<String> uids = new HashSet<>();
            if (OPTION.equals(type)) {
                Set<String> optionIds = (Set<String>) fieldContentMap.get("value");
                uids = getOptionUidsByOptionIds(fieldId, optionIds, layoutDetailMap);
            } else if (DATA_TEMPLATE.equals(type)) {
                //数据模板与输入框
                uids = (Set<String>) fieldContentMap.get("value");
            }
            if (IN.equals(optOperate)) {
                for (String value : values) {
                    if (uids.contains(value)) {
                        isCheck = true;
                        break;
                    }
                }
            } else if (NOT_IN.equals(optOperate)) {
                isCheck = true;
                for (String value : values) {
                    if (uids.contains(value)) {
                        isCheck = false;
                        break;
                    }
                }
            }
        }

        return isCheck;
    }

    /**
     * Converts selected option ids to option uids for self-built options. With no layout detail,
     * or one bound to a templateId, the ids come back unchanged. Otherwise the option tree is
     * flattened, and each option whose selectionId is selected contributes its uid; ids that match
     * no option are dropped.
     */
    private Set<String> getOptionUidsByOptionIds(String fieldId, Set<String> optionIds, Map<String, JSONObject> layoutDetailMap) {
        Set<String> uids = new HashSet<>();
        JSONObject layoutDetail = layoutDetailMap.get(fieldId);
        if (layoutDetail == null || layoutDetail.get("templateId") != null && !"".equals(layoutDetail.get("templateId"))) {
            //数据模板
            uids = optionIds;
        } else {
            //自建选项
            List<JSONObject> options = (List<JSONObject>) layoutDetail.get("options");
            //递归展开子选项
            options = getOptionsChildren(options);
            for (JSONObject option : options) {
                String optionId = option.getString("selectionId");
                if (optionIds.contains(optionId)) {
                    uids.add(option.getString("uid"));
                }
            }
        }

        return uids;
    }

    /**
     * Flattens an option tree depth-first, each option's descendants ahead of the option:
     * [A{children:[A1, A2]}, B] becomes [A1, A2, A, B].
     */
    private List<JSONObject> getOptionsChildren(List<JSONObject> options) {
        List<JSONObject> returnOptions = new ArrayList<>();
        for (JSONObject option : options) {
            if (option.containsKey("children") && ((List) option.get("children")).size() > 0) {
                List<JSONObject> childOptions = getOptionsChildren((List) option.get("children"));
                returnOptions.addAll(childOptions);
            }
            returnOptions.add(option);
        }
        return returnOptions;
    }

    /**
     * Flattens details into a map from key to {type, value}. Keys are the field id for details
     * without a data index, fieldId-dataIndex otherwise, and also fieldId-rowId for sub-table
     * rows, so a row can be found by index or by row id. Each sub-table id maps to a DataTable
     * entry with the highest data index and the distinct row ids in first-seen order. A detail's
     * composite parent field also gets entries under the same kinds of keys.
     */
    private Map<String, Object> buildFormDataDetailContentMaps(List<FormDataDetail> dataDetails) {
        Map<String, Object> formDataDetailContentMaps = new HashMap<>();
        if (CollectionUtils.isEmpty(dataDetails)) {
            return formDataDetailContentMaps;
        }
        for (FormDataDetail detail : dataDetails) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> complexMap = new HashMap<>();
            Long fieldId = detail.getFormField().getId();
            Long dataIndex = detail.getDataIndex();
            String subFormId = "";
            if (detail.getSubForm() != null && detail.getSubForm().getId() != null) {
                Map<String, Object> tableMap = new HashMap<>();
                subFormId = detail.getSubForm().getId().toString();
                tableMap.put("type", DATATABLE);
                Long index = 0L;
                List<Long> rowIds = new ArrayList<>();
                // The sub-table entry is rebuilt for every detail of the table, carrying forward
                // the running maximum and the row id list: data indexes 2, 1, 3 leave value 3.
                if (formDataDetailContentMaps.get(subFormId) != null) {
                    if (((Map) formDataDetailContentMaps.get(subFormId)).get("value") != null) {
                        index = (Long) ((Map) formDataDetailContentMaps.get(subFormId)).get("value");
                    }
                    if (((Map) formDataDetailContentMaps.get(subFormId)).get("rowIds") != null) {
                        rowIds = (List<Long>) ((Map) formDataDetailContentMaps.get(subFormId)).get("rowIds");
                    }
                }
                if (dataIndex.longValue() >= index.longValue()) {
                    tableMap.put("value", dataIndex);
                } else {
                    tableMap.put("value", index);
                }
                if (!rowIds.contains(detail.getRowId())) {
                    rowIds.add(detail.getRowId());
                }
                tableMap.put("rowIds", rowIds);
                formDataDetailContentMaps.put(subFormId, tableMap);
            }
            // Details without options hold text: the content, else the data text's content, and
            // for TextArea the rich content and then the data text's rich content. The type is
            // raty for Raty components and number otherwise.
            if (detail.getDataOptions() == null || detail.getDataOptions().size() <= 0) {
                String content = detail.getContent();
                if (content == null && detail.getDataText() != null && detail.getDataText().getContent() != null) {
                    content = detail.getDataText().getContent();
                }

                //文本域 补充格式化后文本
                if (content == null && "TextArea".equals(detail.getFormField().getComponentKey())) {
                    if (detail.getRichContent() != null) {
                        content = detail.getRichContent();
                    }

                    //文本域 内容补充格式化后文本
                    if (content == null && detail.getDataText() != null && detail.getDataText().getRichContent() != null) {
                        content = detail.getDataText().getRichContent();
                    }
                }

                if ("Raty".equals(detail.getFormField().getComponentKey())) {
                    map.put("type", RATY);
                } else {
                    map.put("type", NUMBER);
                }
                map.put("value", content);
                // A text detail inside a composite field copies its value to the parent's keys, so
                // the parent ends up holding the last child text seen.
                if (detail.getFormField().getComplexField() != null && detail.getFormField().getComplexField().getId() != null) {
                    Long dateFieldId = detail.getFormField().getComplexField().getId();
                    Map dateMap = new HashMap();
                    dateMap.put("type", NUMBER);
                    dateMap.put("value", content);
                    if (dataIndex != null) {
                        formDataDetailContentMaps.put(dateFieldId + "-" + dataIndex, dateMap);
                    } else {
                        formDataDetailContentMaps.put(dateFieldId.toString(), dateMap);
                    }
                    if (detail.getSubForm() != null && detail.getSubForm().getId() != null && detail.getRowId() != null) {
                        formDataDetailContentMaps.put(dateFieldId + "-" + detail.getRowId(), dateMap);
                    }
                }
                if (dataIndex != null) {
                    formDataDetailContentMaps.put(fieldId + "-" + dataIndex, map);
                } else {
                    formDataDetailContentMaps.put(fieldId.toString(), map);
                }
                if (detail.getSubForm() != null && detail.getSubForm().getId() != null && detail.getRowId() != null) {
                    formDataDetailContentMaps.put(fieldId + "-" + detail.getRowId(), map);
                }
                continue;
            }
            Long complexField = null;
            if (detail.getFormField().getComplexField() != null && detail.getFormField().getComplexField().getId() != null) {
                //所属组合字段
                complexField = detail.getFormField().getComplexField().getId();
            }
            List<FormDataOption> dataOptions = detail.getDataOptions();
            Iterator<FormDataOption> it = dataOptions.iterator();
            Set<String> optionIds = new HashSet<>();
            // The type is set from each option in turn, so the last option decides: a non-null
            // module type gives dataTemplate, none gives option.
            while (it.hasNext()) {
                FormDataOption dataOption = it.next();
                String optionId = dataOption.getOptionId();
                ModuleSource type = dataOption.getType();
                if (type != null && !"".equals(type)) {
                    //数据模板
                    map.put("type", DATA_TEMPLATE);
                    complexMap.put("type", DATA_TEMPLATE);
                } else {
                    //自建选项
                    map.put("type", OPTION);
                    complexMap.put("type", OPTION);
                }
                optionIds.add(optionId);
            }
            map.put("value", optionIds);
            if (dataIndex != null) {
                formDataDetailContentMaps.put(fieldId + "-" + dataIndex, map);
            } else {
                formDataDetailContentMaps.put(fieldId.toString(), map);
            }
            if (detail.getSubForm() != null && detail.getSubForm().getId() != null && detail.getRowId() != null) {
                formDataDetailContentMaps.put(fieldId + "-" + detail.getRowId(), map);
            }
            // Option details of a composite field merge their option ids into the parent's set:
            // children holding {a} and {b} leave the parent key with {a, b}.
            if (complexField != null) {
                complexMap.put("value", optionIds);
                if (dataIndex != null) {
                    if (formDataDetailContentMaps.get(complexField + "-" + dataIndex) != null && ((Map) formDataDetailContentMaps.get(complexField + "-" + dataIndex)).get("value") != null) {
                        Set<String> optionIdset = (Set<String>) ((Map) formDataDetailContentMaps.get(complexField + "-" + dataIndex)).get("value");
                        optionIdset.addAll(optionIds);
                        complexMap.put("value", optionIdset);
                    }
                    formDataDetailContentMaps.put(complexField + "-" + dataIndex, complexMap);
                } else {
                    if (formDataDetailContentMaps.get(complexField.toString()) != null && ((Map) formDataDetailContentMaps.get(complexField.toString())).get("value") != null) {
                        Set<String> optionIdset = (Set<String>) ((Map) formDataDetailContentMaps.get(complexField.toString())).get("value");
                        optionIdset.addAll(optionIds);
                        complexMap.put("value", optionIdset);
                    }
                    formDataDetailContentMaps.put(complexField.toString(), complexMap);
                }
                if (detail.getSubForm() != null && detail.getSubForm().getId() != null && detail.getRowId() != null) {
                    formDataDetailContentMaps.put(complexField + "-" + detail.getRowId(), complexMap);
                }

            }
        }

        return formDataDetailContentMaps;
    }

    @Override
    public boolean formFieldDisplayCheck(FormData formData, Long fieldId, SimpleEmployee employee, Long dataIndex) {
        // Returns false when the field has no layout detail. Otherwise only the field's own
        // display condition is evaluated, with dataIndex as the row index; parent layouts,
        // read-only and permissions are not considered.
        Map<String, JSONObject> layoutDetailMap = this.formLayoutService.buildLayoutDetailMap(formData.getFormLayout().getId(), true);
        List<FormDataDetail> dataDetails = getDataDetails(formData, employee);
        JSONObject detail = (JSONObject) layoutDetailMap.get(fieldId.toString());
        boolean check = true;
        if (detail != null) {
            check = checkDisplay(layoutDetailMap, dataDetails, detail, employee, dataIndex);
        } else {
            check = false;
        }

        return check;
    }

    private boolean checkDisplay(Map<String, JSONObject> layoutDetailMap, List<FormDataDetail> dataDetails, JSONObject detail, SimpleEmployee user, Long dataIndex) {
        Map<String, Object> formDataDetailContentMaps = buildFormDataDetailContentMaps(dataDetails);
        //显隐
        boolean isShow = true;
        //显隐条件
        JSONObject condition = null;
        if (detail.containsKey("condition") && detail.get("condition") != null && !StringUtils.isEmpty(FreeFormUtil.object4String(detail.get("condition")))) {
            condition = (JSONObject) detail.get("condition");
        }
        //显隐
        if (condition != null && !"".equals(condition)) {
            // The data index is passed as text, so row-scoped condition fields resolve as
            // fieldId-dataIndex.
            String rowIndex = null;
            if (dataIndex != null) {
                rowIndex = dataIndex.toString();
            }
            boolean isCheck = checkCondition(formDataDetailContentMaps, layoutDetailMap, condition, user, rowIndex);
            if (!isCheck) {
                isShow = false;
            }
        }
        return isShow;
    }

    @Override
    public FormCheckDataDto checkFormData(FormDataCheckEntity entity, SimpleEmployee employee) {

        // Batch check with a status and messages: status true when every record passes or none is
        // found, otherwise status false with messages keyed by record id and then by category
        // (required, requiredRow, maxRow, format, unique).
        FormCheckDataDto result = new FormCheckDataDto();

        List<FormData> formDataList = new ArrayList<>();

        List<String> effectIds = CollectionUtils.isEmpty(entity.getEffectIds()) ? new ArrayList<>() : entity.getEffectIds();

        // Records come from the first source present, in this order: one record, a record list, a
        // record id, a list of ids; later sources are ignored once one is found.
        if (entity.getFormData() != null) {
            formDataList.add(entity.getFormData());
        } else if (!CollectionUtils.isEmpty(entity.getFormDataList())) {
            formDataList.addAll(entity.getFormDataList());
        } else if (entity.getFormDataId() != null) {
            FormData fullFormData = formDataService.getFullFormData(entity.getFormDataId(), employee);
            if (fullFormData != null) {
                formDataList.add(fullFormData);
            }
        } else if (!CollectionUtils.isEmpty(entity.getFormDataIds())) {
            List<FormData> fullFormDataList = formDataService.getFullFormDatasByIds(entity.getFormDataIds(), entity.getFormId(), employee);

            if (!CollectionUtils.isEmpty(fullFormDataList)) {
                formDataList.addAll(fullFormDataList);
            }
        }

        // With no record to check, the result is a pass.
        if (CollectionUtils.isEmpty(formDataList)) {
            result.setStatus(true);
            return result;
        }

        Map<Long, Map<String, List<String>>> checkMsg = new HashMap<>(8);
        Long formId = entity.getFormId();
        //获取表单所有的字段
        List<Long> fieldIdList = new ArrayList<>();
        // An explicit field list is used as given; otherwise every non-deleted field except
        // BaseField in the chosen multi-end layout is collected, composite fields included.
        if (!CollectionUtils.isEmpty(entity.getFieldIdList())) {
            fieldIdList.addAll(entity.getFieldIdList());

        } else {
            FormFieldSearchEntity fieldEntity = new FormFieldSearchEntity();
            fieldEntity.setFormId(formId);
            fieldEntity.setIsDelete(0);
            fieldEntity.setNotComponentKeyList(Collections.singletonList(ComponentType.BaseField.toString()));
            fieldEntity.setMultipleLayoutId(entity.getMultipleLayoutId());
            fieldEntity.setContainsComplex(true);
            fieldEntity.setContainsPanel(false);
            fieldEntity.setNeedOtherProperties(false);
            List<FormField> allList = formAPIService.listFormFieldFilterByLayoutMultiple(fieldEntity, employee);
            //组合字段的子字段id -> 父字段id
            Map<Long, Long> comboComponentMap = new HashMap<>(16);
            // Children of ComboSelect, DateInterval and MatrixComponent fields are mapped to their
            // parent, so a read-only child can also remove its parent from the list.
            for (FormField field : allList) {
                fieldIdList.add(field.getId());
                String componentKey = field.getComponentKey();
                List<FormField> fields = field.getFields();
                boolean b = (componentKey.equals(ComponentType.ComboSelect.toString()) || componentKey.equals(ComponentType.DateInterval.toString()) || componentKey.equals(ComponentType.MatrixComponent.toString())) && !CollectionUtils.isEmpty(fields);
                if (b) {
                    for (FormField childField : fields) {
                        comboComponentMap.put(childField.getId(), field.getId());
                    }
                }
            }
            boolean newForm = this.formService.checkNewForm(formId, employee);
            // Only older forms prune fields by permission here; new forms pass the permission ids
            // on to checkNewFormData, which judges them itself.
            if (!newForm) {
                //处理表单权限
                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(entity.getPermissionIds())) {
                    List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionIds(entity.getPermissionIds(), employee);
                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(permissionDetails)) {
                        for (FieldPermissionDetail permissionDetail : permissionDetails) {
                            Long fieldId = permissionDetail.getFieldId();
                            if (fieldId == null) {
                                continue;
                            }
                            if (!permissionDetail.isFieldWrite()) {
                                // remove receives a Long, so List.remove(Object) is chosen and the
                                // first equal id is removed, not an index.
                                fieldIdList.remove(fieldId);
                            }
                            if (comboComponentMap.get(fieldId) != null) {
                                Long comboFieldId = comboComponentMap.get(fieldId);
                                if (!permissionDetail.isFieldWrite()) {
                                    fieldIdList.remove(comboFieldId);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(fieldIdList)) {

            // The multi-end layout id and the form id join the effect ids used to look up enabled
            // linkage fields.
            if (entity.getMultipleLayoutId() != null && !effectIds.contains(entity.getMultipleLayoutId().toString())) {
                effectIds.add(entity.getMultipleLayoutId().toString());
            }
            if (formId != null && !effectIds.contains(formId.toString())) {
                effectIds.add(formId.toString());
            }
            List<Long> formDataIds = new ArrayList<>();
            for (FormData formData : formDataList) {
                Long formDataId = formData.getId();
                formDataIds.add(formDataId);
                // The layout version is resolved per record. The record's form layout is set to
                // that version id before checking, and a new FormLayoutVersion is created when
                // absent, so the later checks read this version.
                Long versionId = this.formDataLayoutRelevanceService.getVersionId(formId, formDataId, entity.getMultipleLayoutId(), entity.isNewLayout(), employee);
                List<String> recordEffectIds = new ArrayList<>(effectIds);
                //未指定多端布局时，补充版本所属的多端布局id
                if (entity.getMultipleLayoutId() == null && versionId != null && !"-1".equalsIgnoreCase(versionId.toString())) {
                    FormLayoutVersion layout = (FormLayoutVersion) this.formLayoutService.getById(versionId, employee);
                    if (layout != null) {
                        if (layout.getMultipleLayoutId() != null && !recordEffectIds.contains(layout.getMultipleLayoutId())) {
                            recordEffectIds.add(layout.getMultipleLayoutId());
                        }
                    }
                }

                FormLayoutVersion formLayout = formData.getFormLayout();
                if (formLayout != null) {
                    formLayout.setId(versionId);
                } else {
                    formLayout = new FormLayoutVersion();
                    formLayout.setId(versionId);
                }
                formData.setFormLayout(formLayout);

                // The permission ids go to checkAll as given, even after the pruning above.
                Map<String, List<String>> requiredMsg = checkAll(formData, fieldIdList, entity.getPermissionIds(), recordEffectIds, employee);
                if (MapUtils.isNotEmpty(requiredMsg)) {
                    checkMsg.put(formDataId, requiredMsg);
                }
            }
            //唯一性校验
            Map<String, Object> remindMsg = formDataValidateService.batchCheckDataUniqueForRemind(formId, formDataList, employee);

            // Uniqueness reminders are keyed by the record's position in formDataList. formDataIds
            // was filled in the same order, so index i maps back to the i-th record's id, and its
            // list is stored under unique, merged into any message map that record already has.
            if (MapUtils.isNotEmpty(remindMsg) && remindMsg.containsKey("dataRemindInfo")) {
                Map<Integer, List<String>> dataRemindInfo = (Map) remindMsg.get("dataRemindInfo");
                if (MapUtils.isNotEmpty(dataRemindInfo)) {
                    if (MapUtils.isEmpty(checkMsg)) {
                        checkMsg = new HashMap<>(8);
                    }
                    for (int i = 0; i < formDataIds.size(); i++) {
                        Long formDataId = formDataIds.get(i);
                        if (dataRemindInfo.containsKey(i)) {
                            List<String> remindList = dataRemindInfo.get(i);
                            if (!CollectionUtils.isEmpty(remindList)) {
                                Map<String, List<String>> unique = new HashMap<>();
                                unique.put("unique", remindList);
                                if (checkMsg.containsKey(formDataId)) {
                                    checkMsg.get(formDataId).putAll(unique);
                                } else {
                                    checkMsg.put(formDataId, unique);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Any message for any record makes the whole batch fail.
        if (MapUtils.isNotEmpty(checkMsg)) {
            result.setStatus(false);
            result.setCheckMsg(checkMsg);
        } else {
            result.setStatus(true);
        }
        return result;
    }

    private int getLangId(SimpleEmployee employee) {
        // Language id of the employee, used to localise every message label.
        return I18nLanguageUtil.getLangId(employee.getId());
    }
}
