/*
 * Converts a form whose isMulti flag is false into the multi-layout form model, and can undo that
 * conversion. check walks each active layout's JSON tree and records components whose settings
 * cannot be carried over, grouped per layout. convert reruns that check in lenient mode and
 * refuses the form while blocking items remain; otherwise it calls convertDetail through the
 * injected proxy so all database writes share one transaction. convertDetail rewrites field, panel
 * and sub-form metadata, turns each layout's JSON into new component objects plus view-linkage
 * rules, and creates one new layout per old layout version. batchConvert and convertByTenantKey
 * run convert over many forms, reset swaps layout delete statuses back, and convertToNewFormConfig
 * reshapes one component's JSON for every path.
 */
package com.zalmevel.common.form.formmanage.convert.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.BrowserType;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.SubTableControl;
import com.zalmevel.common.form.component.editable.DataSource;
import com.zalmevel.common.form.component.monitor.Monitor;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.component.panel.MultiColumn;
import com.zalmevel.common.form.component.panel.TabControl;
import com.zalmevel.common.form.component.panel.TableLayout;
import com.zalmevel.common.form.condition.FormCondition;
import com.zalmevel.common.form.condition.FormConditionDetail;
import com.zalmevel.common.form.condition.enums.ConditionDetailSourceTypeEnum;
import com.zalmevel.common.form.condition.enums.ConditionDetailSymbolEnum;
import com.zalmevel.common.form.condition.enums.ConditionDetailTypeEnum;
import com.zalmevel.common.form.condition.enums.ConditionTypeEnum;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.dto.form.convert.FormConvertDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formmanage.convert.FormConvertService;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.param.form.convert.FormConvertParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleInitParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.form.setting.api.FormSettingApiService;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageDetail;
import com.zalmevel.common.form.setting.viewlinkage.enumtype.ChangeObjEnum;
import com.zalmevel.common.form.setting.viewlinkage.enumtype.ChangePropEnum;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageService;
import com.zalmevel.common.form.util.FormConvertUtil;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * @description: 新旧表单转换服务实现
 **/
@Service("formConvertService")
public class FormConvertServiceImpl implements FormConvertService {

    protected static final Logger logger = LoggerFactory.getLogger(FormConvertServiceImpl.class);

    @Resource
    private FormConvertService formConvertService;

    @Resource
    private FormService formService;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private FormLayoutVersionService formLayoutVersionService;

    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    @Resource
    private FieldLayoutService fieldLayoutService;

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private ComplexFieldService complexFieldService;

    @Resource
    private PanelFieldService panelFieldService;

    @Resource
    private SubFormService subFormService;

    @Resource
    private FormFieldManageService formFieldManageService;

    @Resource
    private FieldOptionService fieldOptionService;

    /**
     * Used only by convertToNewFormConfig, to resolve the default details of tree-select controls
     * from their template.
     */
    @Resource
    private FormOptionDataService formOptionDataService;

    /**
     * Used only at the end of convertDetail, to fill in row ids of detail-table records.
     */
    @Resource
    private FormDataDetailService formDataDetailService;

    /**
     * Saves the linkage rules that buildComps collects for each converted layout.
     */
    @Resource
    private FormViewLinkageService formViewLinkageService;

    /**
     * Used only by reset, to delete every view linkage of the form.
     */
    @Resource
    private FormSettingApiService formSettingApiService;

    /**
     * Dry-run validation that writes nothing. When needSearchForm is true it first refuses missing
     * forms, forms already flagged multi, and advanced forms unless skipAdvance is true.
     * checkAndBuildLayoutData then loads the layouts into param. For each layout version with
     * non-empty JSON it builds the field and option maps, collects findings keyed by type, and
     * sorts them into mustReset and resetAfterConvert groups. Only layouts with at least one
     * finding get an entry in customResult, so an empty map means nothing needs attention.
     */
    @Override
    public WeaResult<FormConvertDto> check(FormConvertParam param, SimpleEmployee employee) {
        FormConvertDto dto = new FormConvertDto();
        Long formId = param.getFormId();
        // 查询表单信息
        if (BooleanUtils.isTrue(param.getNeedSearchForm())) {
            Form oldForm = formService.getById(formId, employee);
            if (oldForm == null) {
                return WeaResult.fail("未查询到对应表单信息", true);
            }
            if (oldForm.isMulti()) {
                return WeaResult.fail("此表单为新表单，无需转换", true);
            }
            if (BooleanUtils.isNotTrue(param.getSkipAdvance())
                && oldForm.getIsAdvance()) {
                return WeaResult.fail("此表单为高级版，暂不支持转换", true);
            }
        }

        // Besides validating, this call stores the form, layout ids, layout map and version list
        // on param. The loop below reads them back from param, so the call must come first, and
        // its failure ends the check with its own message.
        WeaResult<FormConvertDto> buildResult = checkAndBuildLayoutData(param, employee);
        if (!buildResult.isStatus()) {
            return buildResult;
        }

        // A LinkedHashMap keeps the layouts in the order of the version list, so callers read the
        // findings in that order.
        Map<String, Object> customResult = new LinkedHashMap<>();
        List<FormLayoutVersion> layoutVersions = param.getLayoutVersions();
        Map<Long, FormLayoutMultiple> layoutMultipleMap = param.getLayoutMultipleMap();
        // 遍历布局，校验布局配置
        for (FormLayoutVersion layoutVersion : layoutVersions) {
            // A version whose layoutDetail is empty has no components to inspect and therefore
            // never appears in the result.
            if (StringUtils.isNotEmpty(layoutVersion.getLayoutDetail())) {

                // Both maps are rebuilt for each version, so condition fields and option uids
                // resolve only against components of that same layout version.
                Map<String, String> componentKeyMap = new HashMap<>(8);
                Map<String, FieldOption> optionMap = new HashMap<>(8);
                // The id passed is the version's own id; buildLayoutData loads that version again
                // and flattens its layout JSON into the two maps.
                buildLayoutData(layoutVersion.getId(), componentKeyMap, optionMap, employee);

                // 校验异常控件
                Map<String, List<Map<String, Object>>> checkResult = new HashMap<>(8);
                // skipCheck passes through unchanged. When convert sets it to true, only findings
                // that ignore the flag can appear: empty titles, table layouts with a cell past
                // column 5, and multi-level dropdown conditions. These are exactly the five
                // mustReset types below.
                checkComponent(param.getSkipCheck(), layoutVersion.getLayoutDetail(), componentKeyMap, optionMap, checkResult);

                if (MapUtils.isNotEmpty(checkResult)) {
                    // 校验结果
                    Map<String, Object> childResult = new LinkedHashMap<>();
                    // 必须重置项
                    List<Map<String, Object>> mustResetList = new ArrayList<>();
                    // Each buildCheckMsg call adds a group only when its type has at least one
                    // item, so the call order fixes the order of groups in the response. The five
                    // types sent to mustResetList are the ones that make convert refuse the form.
                    buildCheckMsg("emptyTitle", "标题为空",
                            "需要手动填写标题后再操作转表（如果不需要展示标题，请填写标题后、再配置隐藏标题）",
                            getCheckResultItemList("emptyTitle", checkResult), mustResetList);
                    buildCheckMsg("tableLayoutOverLimit", "表格布局控件超过6列",
                            "需要调整布局缩减至6列以内再操作转表",
                            getCheckResultItemList("tableLayoutOverLimit", checkResult), mustResetList);
                    buildCheckMsg("comboSelectCondition", "配置了多级下拉作为显示条件",
                            "需要删除多级下拉条件后再操作转表",
                            getCheckResultItemList("comboSelectCondition", checkResult), mustResetList);
                    buildCheckMsg("comboSelectReadOnlyCondition", "配置了多级下拉作为只读条件",
                            "需要删除多级下拉条件后再操作转表",
                            getCheckResultItemList("comboSelectReadOnlyCondition", checkResult), mustResetList);
                    buildCheckMsg("comboSelectRequiredCondition", "配置了多级下拉作为必填条件",
                            "需要删除多级下拉条件后再操作转表",
                            getCheckResultItemList("comboSelectRequiredCondition", checkResult), mustResetList);
                    // 转换后需重新配置项
                    List<Map<String, Object>> resetAfterConvertList = new ArrayList<>();
                    // These fourteen types describe settings that are dropped, or that need a
                    // manual save, after conversion. They are recorded only when skipCheck is not
                    // true, so they appear in a plain check but never block convert.
                    buildCheckMsg("subTable", "子表控件",
                            "不支持转换保留，需要转表后手动配置",
                            getCheckResultItemList("subTable", checkResult), resetAfterConvertList);
                    buildCheckMsg("relateFilter", "配置了数据过滤",
                            "不支持转换保留，需要转表后手动配置",
                            getCheckResultItemList("relateFilter", checkResult), resetAfterConvertList);
                    buildCheckMsg("monitorEdit", "运算控件配置了可编辑",
                            "新表单不支持此配置、无法转换保留",
                            getCheckResultItemList("monitorEdit", checkResult), resetAfterConvertList);
                    buildCheckMsg("conditionEmpty", "显示条件配置了隐藏置空",
                            "新表单不支持此配置、无法转换保留，需要转表后通过函数公式手动配置",
                            getCheckResultItemList("conditionEmpty", checkResult), resetAfterConvertList);
                    buildCheckMsg("conditionReadOnly", "同时配置了显示条件、只读条件",
                            "不支持转换保留，需要转表后手动配置",
                            getCheckResultItemList("conditionReadOnly", checkResult), resetAfterConvertList);
                    buildCheckMsg("conditionRequired", "同时配置了显示条件、必填条件",
                            "不支持转换保留，需要转表后手动配置",
                            getCheckResultItemList("conditionRequired", checkResult), resetAfterConvertList);
                    buildCheckMsg("conditionReadOnlyRequired", "同时配置了显示条件、只读条件、必填条件",
                            "不支持转换保留，需要转表后手动配置",
                            getCheckResultItemList("conditionReadOnlyRequired", checkResult), resetAfterConvertList);
                    buildCheckMsg("dataSourceTypeEmpty", "数据源控件未设置数据源类型",
                            "不支持转换保留",
                            getCheckResultItemList("dataSourceTypeEmpty", checkResult), resetAfterConvertList);
                    buildCheckMsg("dataSourceCondition", "配置了数据源控件作为显示条件",
                            "转表后，可正常使用。但选择的数据源中的选项名称、在设置界面无法正常显示，再次手动保存设置后即可恢复。",
                            getCheckResultItemList("dataSourceCondition", checkResult), resetAfterConvertList);
                    buildCheckMsg("dataSourceReadOnlyCondition", "配置了数据源控件作为只读条件",
                            "转表后，可正常使用。但选择的数据源中的选项名称、在设置界面无法正常显示，再次手动保存设置后即可恢复。",
                            getCheckResultItemList("dataSourceReadOnlyCondition", checkResult), resetAfterConvertList);
                    buildCheckMsg("dataSourceRequiredCondition", "配置了数据源控件作为必填条件",
                            "转表后，可正常使用。但选择的数据源中的选项名称、在设置界面无法正常显示，再次手动保存设置后即可恢复。",
                            getCheckResultItemList("dataSourceRequiredCondition", checkResult), resetAfterConvertList);
                    buildCheckMsg("selectTemplateCondition", "配置了使用数据源模板的下拉菜单控件作为显示条件",
                            "转表后，可正常使用。但选择的下拉菜单中的选项名称、在设置界面无法正常显示，再次手动保存设置后即可恢复。",
                            getCheckResultItemList("selectTemplateCondition", checkResult), resetAfterConvertList);
                    buildCheckMsg("selectTemplateReadOnlyCondition", "配置了使用数据源模板的下拉菜单控件作为只读条件",
                            "转表后，可正常使用。但选择的下拉菜单中的选项名称、在设置界面无法正常显示，再次手动保存设置后即可恢复。",
                            getCheckResultItemList("selectTemplateReadOnlyCondition", checkResult), resetAfterConvertList);
                    buildCheckMsg("selectTemplateRequiredCondition", "配置了使用数据源模板的下拉菜单控件作为必填条件",
                            "转表后，可正常使用。但选择的下拉菜单中的选项名称、在设置界面无法正常显示，再次手动保存设置后即可恢复。",
                            getCheckResultItemList("selectTemplateRequiredCondition", checkResult), resetAfterConvertList);
                    // Each of the nineteen finding types the check methods can record has a group
                    // above, so at least one list is filled whenever checkResult is non-empty. A
                    // layout gets an entry only if a group was produced.
                    if (CollectionUtils.isNotEmpty(mustResetList) || CollectionUtils.isNotEmpty(resetAfterConvertList)) {
                        if (CollectionUtils.isNotEmpty(mustResetList)) {
                            childResult.put("mustReset", mustResetList);
                        }
                        if (CollectionUtils.isNotEmpty(resetAfterConvertList)) {
                            childResult.put("resetAfterConvert", resetAfterConvertList);
                        }
                        // 布局信息
                        Long oldLayoutId = new Long(layoutVersion.getMultipleLayoutId());
                        // multipleLayoutId is parsed to a Long to find the layout that
                        // checkAndBuildLayoutData loaded. Its string form is kept as the
                        // customResult key just below.
                        FormLayoutMultiple oldLayout = layoutMultipleMap.get(oldLayoutId);
                        Map<String, Object> layoutMsg = new LinkedHashMap<>();
                        // The layout id is sent as a string, while versionId is copied as stored,
                        // alongside the layout name.
                        layoutMsg.put("id", oldLayout.getId().toString());
                        layoutMsg.put("name", oldLayout.getName());
                        layoutMsg.put("versionId", oldLayout.getVersionId());
                        childResult.put("layout", layoutMsg);

                        customResult.put(layoutVersion.getMultipleLayoutId(), childResult);
                    }
                }
            }
        }
        dto.setCustomResult(customResult);

        return WeaResult.success(dto);
    }

    /**
     * Appends one group {type, msg, solution, detail} to resultList and skips empty detail lists,
     * so groups without findings never show up. The detail list is the same list object that
     * checkResult holds, not a copy.
     */
    private void buildCheckMsg(String type, String msg, String solution,
                               List<Map<String, Object>> detailList,
                               List<Map<String, Object>> resultList) {
        if (CollectionUtils.isNotEmpty(detailList)) {
            Map<String, Object> detailMsg = new LinkedHashMap<>(3);
            detailMsg.put("type", type);
            detailMsg.put("msg", msg);
            detailMsg.put("solution", solution);
            detailMsg.put("detail", detailList);
            resultList.add(detailMsg);
        }
    }

    /**
     * Returns the items recorded for a type, or a fresh empty list when there are none, so
     * buildCheckMsg can treat absent types as empty.
     */
    private List<Map<String, Object>> getCheckResultItemList(String type, Map<String, List<Map<String, Object>>> checkResult) {
        if (checkResult.containsKey(type)) {
            return checkResult.get(type);
        }
        return new ArrayList<>(0);
    }

    /**
     * Appends item under type and creates the list on first use. For example, two untitled
     * components produce one emptyTitle entry holding two items. Items are not deduplicated, so a
     * component reported twice is listed twice.
     */
    private void buildCheckResult(String type, Map<String, Object> item, Map<String, List<Map<String, Object>>> checkResult) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (checkResult.containsKey(type)) {
            list = checkResult.get(type);
        }
        list.add(item);
        checkResult.put(type, list);
    }

    /**
     * @description: 校验布局配置异常
     * @param layoutDetail: 布局配置
     * @param componentKeyMap: 布局控件信息映射
     * @param optionMap: 选择框类型选项信息映射
     * @return: void 
     **/
    private void checkComponent(Boolean skipCheck, String layoutDetail,
                                Map<String, String> componentKeyMap, Map<String, FieldOption> optionMap,
                                Map<String, List<Map<String, Object>>> checkResult) {

        // The stored layout JSON keeps its component array under a root key with the same name
        // that nested containers use. The walk starts from that array, and a root without the key
        // yields no findings.
        JSONObject rootLayoutDetail = JSON.parseObject(layoutDetail);
        if (rootLayoutDetail.containsKey("layoutDetail")) {
            JSONArray mainLayoutDetail = JSONArray.parseArray(rootLayoutDetail.get("layoutDetail").toString());

            // 校验布局配置异常
            checkComponentCommon(skipCheck, mainLayoutDetail, componentKeyMap, optionMap, checkResult);
        }
    }

    /**
     * Walks one array of component objects and recurses into containers. The branches use
     * isAssignableFrom, so their order matters: editable fields first, then complex fields, column
     * panels, detail tables, table layouts, tabs and folds; anything else counts as a plain form
     * control. Each element is handled in its own try, so an exception on one component is logged
     * and the walk continues with the next. Anything the failing element recorded before the
     * exception stays in checkResult.
     */
    private void checkComponentCommon(Boolean skipCheck, JSONArray layoutDetail, Map<String, String> componentKeyMap,
                                      Map<String, FieldOption> optionMap,
                                      Map<String, List<Map<String, Object>>> checkResult) {
        if (CollectionUtils.isNotEmpty(layoutDetail)) {
            for (int i = 0; i < layoutDetail.size(); i++) {
                JSONObject componentObj = layoutDetail.getJSONObject(i);
                String componentKey = componentObj.getString("componentKey");

                try {
                    Class<?> componentClass = ComponentConfig.getComponentClass(componentKey);
                    // Editable and complex components are identified by fieldId. checkTitle runs
                    // before the condition checks because its returned title goes into every later
                    // message about the same component.
                    if (EditableComponent.class.isAssignableFrom(componentClass)) {
                        // 校验可编辑控件原有项
                        Long fieldId = componentObj.getLong("fieldId");
                        // 标题
                        String title = checkTitle(fieldId, componentKey, componentObj, checkResult);
                        // 与或条件
                        checkCondition(skipCheck, fieldId, title, componentKey, componentObj, componentKeyMap, optionMap, checkResult);

                        // 以下配置不转换保留
                        if (BooleanUtils.isNotTrue(skipCheck)) {
                            // 数据源控件/数据源模板的下拉菜单，未设置数据源
                            if (DataSource.class.isAssignableFrom(componentClass)) {
                                // A data-source control with an empty sourceModule cannot be
                                // mapped to a relate browser type, and buildComponents leaves such
                                // controls out of the new layout, hence this finding.
                                if (FreeFormUtil.checkValueIsEmpty(componentObj, "sourceModule")) {
                                    Map<String, Object> msg = buildComponentMsg(fieldId, componentKey, title);
                                    if (MapUtils.isNotEmpty(msg)) {
                                        buildCheckResult("dataSourceTypeEmpty", msg, checkResult);
                                    }
                                }
                            }

                            // 运算控件、可编辑
                            if (Monitor.class.isAssignableFrom(componentClass)) {
                                // Only an explicit true isEdit counts. convertToNewFormConfig
                                // forces isEdit to false on every Monitor, so the editable setting
                                // is lost, which is what this finding reports.
                                if (FreeFormUtil.checkValueIsNotEmpty(componentObj, "isEdit")
                                        && BooleanUtils.isTrue(componentObj.getBoolean("isEdit"))) {
                                    Map<String, Object> msg = buildComponentMsg(fieldId, componentKey, title);
                                    if (MapUtils.isNotEmpty(msg)) {
                                        buildCheckResult("monitorEdit", msg, checkResult);
                                    }
                                }
                            }

                            // 关联控件配置了数据过滤
                            if (componentKey != null && ComponentConfig.isRelateComponent(componentKey)) {
                                // A filter counts as configured when its value is non-empty and
                                // not the literal text {}. convertToNewFormConfig resets both keys
                                // to {} on relate components, so any real filter is lost during
                                // conversion.
                                if ((FreeFormUtil.checkValueIsNotEmpty(componentObj, "filterParams")
                                        && !("{}").equals(componentObj.getString("filterParams")))
                                        || (FreeFormUtil.checkValueIsNotEmpty(componentObj, "filterQueryParams")
                                        && !("{}").equals(componentObj.getString("filterQueryParams")))) {
                                    Map<String, Object> msg = buildComponentMsg(fieldId, componentKey, title);
                                    if (MapUtils.isNotEmpty(msg)) {
                                        buildCheckResult("relateFilter", msg, checkResult);
                                    }
                                }
                            }
                        }
                    } else if (ComplexComponent.class.isAssignableFrom(componentClass)) {
                        // 校验可编辑控件原有项
                        Long fieldId = componentObj.getLong("fieldId");
                        // 标题
                        String title = checkTitle(fieldId, componentKey, componentObj, checkResult);
                        // 与或条件
                        checkCondition(skipCheck, fieldId, title, componentKey, componentObj, componentKeyMap, optionMap, checkResult);

                    } else if (ColumnPanel.class.isAssignableFrom(componentClass)) {
                        // 栅格布局
                        if (componentObj.containsKey("layoutDetail")) {
                            // A column panel holds an array of columns, and each column carries
                            // its own layoutDetail. Columns without one are skipped. The panel
                            // itself gets no title check and no condition check.
                            JSONArray childLayoutDetail = JSONArray.parseArray(componentObj.get("layoutDetail").toString());
                            if (CollectionUtils.isNotEmpty(childLayoutDetail)) {
                                childLayoutDetail.forEach(item -> {
                                    JSONObject childComponentObj = JSON.parseObject(item.toString());
                                    if (childComponentObj.containsKey("layoutDetail")) {
                                        JSONArray itemLayoutDetail = JSONArray.parseArray(childComponentObj.get("layoutDetail").toString());
                                        checkComponentCommon(skipCheck, itemLayoutDetail, componentKeyMap, optionMap, checkResult);
                                    }
                                });
                            }
                        }
                    } else if (DataTable.class.isAssignableFrom(componentClass)) {
                        // 明细表
                        Long subFormId = componentObj.getLong("subFormId");
                        // A detail table's title is checked against its subFormId rather than a
                        // fieldId, so an emptyTitle item for it carries the sub-form id.
                        checkTitle(subFormId, componentKey, componentObj, checkResult);

                        if (componentObj.containsKey("layoutDetail")) {
                            JSONArray childLayoutDetail = JSONArray.parseArray(componentObj.get("layoutDetail").toString());
                            checkComponentCommon(skipCheck, childLayoutDetail, componentKeyMap, optionMap, checkResult);
                        }
                    } else if (TableLayout.class.isAssignableFrom(componentClass)) {
                        // 表格布局
                        Long fieldId = componentObj.getLong("fieldId");

                        if (componentObj.containsKey("layoutDetail")) {
                            JSONArray childLayoutDetail = JSONArray.parseArray(componentObj.get("layoutDetail").toString());
                            if (CollectionUtils.isNotEmpty(childLayoutDetail)) {
                                // recorded limits the over-limit finding to one item per table
                                // layout, however many of its cells lie past the limit.
                                boolean recorded = false;
                                for (Object child : childLayoutDetail) {
                                    JSONObject childComponentObj = JSON.parseObject(child.toString());
                                    if (childComponentObj.containsKey("layoutDetail")) {
                                        Integer rowSpan = childComponentObj.getInteger("rowSpan");
                                        Integer colSpan = childComponentObj.getInteger("colSpan");
                                        String coordinate = childComponentObj.getString("coordinate");
                                        // Only cells with a coordinate and positive rowSpan and
                                        // colSpan take part. Cells failing this test are neither
                                        // limit-checked nor searched for nested components.
                                        if (StringUtils.isNotEmpty(coordinate)
                                                && rowSpan != null && rowSpan > 0
                                                && colSpan != null && colSpan > 0) {
                                            // coordinate has the form row_col, and the column is
                                            // its second part. For example 2_6 gives 6, which is
                                            // above 5 and records tableLayoutOverLimit, while 2_5
                                            // does not.
                                            String[] rowCol = coordinate.split("_");
                                            String col = rowCol[1];
                                            JSONArray tdLayoutDetail = JSONArray.parseArray(childComponentObj.get("layoutDetail").toString());

                                            if (!recorded && Integer.parseInt(col) > 5) {
                                                recorded = true;
                                                // No title is passed, so the item carries only the
                                                // table layout's field id and type description, even
                                                // when the layout has a title.
                                                Map<String, Object> msg = buildComponentMsg(fieldId, componentKey, null);
                                                if (MapUtils.isNotEmpty(msg)) {
                                                    buildCheckResult("tableLayoutOverLimit", msg, checkResult);
                                                }
                                            }

                                            checkComponentCommon(skipCheck, tdLayoutDetail, componentKeyMap, optionMap, checkResult);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (TabControl.class.isAssignableFrom(componentClass)) {
                        // 选项卡控件
                        if (componentObj.containsKey("layoutDetail")) {
                            JSONArray childLayoutDetail = JSONArray.parseArray(componentObj.get("layoutDetail").toString());
                            if (CollectionUtils.isNotEmpty(childLayoutDetail)) {
                                childLayoutDetail.forEach(item -> {
                                    JSONObject childComponentObj = JSON.parseObject(item.toString());
                                    if (childComponentObj.containsKey("layoutDetail")) {
                                        JSONArray itemLayoutDetail = JSONArray.parseArray(childComponentObj.get("layoutDetail").toString());
                                        checkComponentCommon(skipCheck, itemLayoutDetail, componentKeyMap, optionMap, checkResult);
                                    }
                                });
                            }
                        }
                    } else if (Fold.class.isAssignableFrom(componentClass)) {
                        // 折叠布局
                        if (componentObj.containsKey("layoutDetail")) {
                            // A fold's title is checked only when the fold has a layoutDetail key;
                            // a fold without one is skipped entirely.
                            Long fieldId = componentObj.getLong("fieldId");
                            checkTitle(fieldId, componentKey, componentObj, checkResult);

                            JSONArray childLayoutDetail = JSONArray.parseArray(componentObj.get("layoutDetail").toString());
                            checkComponentCommon(skipCheck, childLayoutDetail, componentKeyMap, optionMap, checkResult);
                        }
                    } else {
                        // 表单控件
                        Long fieldId = componentObj.getLong("fieldId");
                        // Plain controls get only the title check. Their display, read-only and
                        // required conditions are not inspected here, although buildComponents
                        // still converts them into LAYOUT linkages.
                        String title = checkTitle(fieldId, componentKey, componentObj, checkResult);
                        // 以下配置不转换保留
                        if (BooleanUtils.isNotTrue(skipCheck)) {
                            // 子表控件 -> 不保留转换
                            if (SubTableControl.class.isAssignableFrom(componentClass)) {
                                // Sub-table controls are always reported in a non-skipping check,
                                // because buildComponents leaves them out of the new layout.
                                Map<String, Object> msg = buildComponentMsg(fieldId, componentKey, title);
                                if (MapUtils.isNotEmpty(msg)) {
                                    buildCheckResult("subTable", msg, checkResult);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors are contained per element, so a malformed component never fails the
                    // whole check.
                    logger.error("error", e);
                }
            }
        }
    }

    /**
     * @description: 校验与或条件，包括显示条件、只读条件、必填条件
     * @param skipCheck: 跳过校验（如转表时，校验只读条件、必填条件仅校验是否为空，不需要二次判断异常是否转换）
     * @param fieldId: 布局控件ID，即formFieldId
     * @param title: 布局控件标题
     * @param componentKey: 布局控件类型标识
     * @param componentObj: 布局控件配置
     * @param componentKeyMap: 布局控件信息映射
     * @param optionMap: 选择框类型选项信息映射
     * @param checkResult: 校验结果
     * @return: void 
     **/
    private void checkCondition(Boolean skipCheck, Long fieldId, String title, String componentKey,
                                JSONObject componentObj,
                                Map<String, String> componentKeyMap, Map<String, FieldOption> optionMap,
                                Map<String, List<Map<String, Object>>> checkResult) {
        // 显示条件、只读条件、必填条件
        boolean condition = checkConditionCommon(skipCheck, fieldId, title, componentKey, componentObj, "condition", componentKeyMap, optionMap, checkResult);
        // All three calls always run, even after an earlier true result, because each may also
        // record data-source, template or multi-level dropdown findings of its own.
        boolean readonly = checkConditionCommon(skipCheck, fieldId, title, componentKey, componentObj, "readonlyCondition", componentKeyMap, optionMap, checkResult);
        boolean required = checkConditionCommon(skipCheck, fieldId, title, componentKey, componentObj, "requiredCondition", componentKeyMap, optionMap, checkResult);

        // Combination findings arise only when the display condition is in effect. They mirror
        // buildViewLinkage, which drops every linkage of a component whose display condition
        // coexists with a read-only or required one. For example condition=true, readonly=true,
        // required=false records conditionReadOnly; all three true records only
        // conditionReadOnlyRequired.
        if (BooleanUtils.isNotTrue(skipCheck) && condition) {
            // msg is not checked for emptiness on this path, so an item with no field id, known
            // type or title can still be recorded.
            Map<String, Object> msg = buildComponentMsg(fieldId, componentKey, title);
            if (readonly && required) {
                buildCheckResult("conditionReadOnlyRequired", msg, checkResult);
            } else if (readonly) {
                buildCheckResult("conditionReadOnly", msg, checkResult);
            } else if (required) {
                buildCheckResult("conditionRequired", msg, checkResult);
            }
        }
    }

    /**
     * Reports whether one condition block (condition, readonlyCondition or requiredCondition) has
     * at least one field entry with a usable value, and records related findings along the way.
     * Fields are resolved through componentKeyMap. An entry that refers to a field outside the
     * map, or to a type outside the three handled groups, never sets the result.
     */
    private boolean checkConditionCommon(Boolean skipCheck, Long fieldId, String title, String componentKey,
                                         JSONObject componentObj, String conditionType,
                                         Map<String, String> componentKeyMap, Map<String, FieldOption> optionMap,
                                         Map<String, List<Map<String, Object>>> checkResult) {
        boolean result = false;
        if (FreeFormUtil.checkValueIsNotEmpty(componentObj, conditionType)) {
            JSONObject condition = componentObj.getJSONObject(conditionType);
            if (FreeFormUtil.checkValueIsNotEmpty(condition, "fields")) {
                JSONArray fields = condition.getJSONArray("fields");
                if (CollectionUtils.isNotEmpty(fields)) {
                    // The message is built once per condition block and shared by every finding
                    // recorded from it.
                    Map<String, Object> msg = buildComponentMsg(fieldId, componentKey, title);

                    if (BooleanUtils.isNotTrue(skipCheck)) {
                        // 显示条件 -> 影响显示条件：隐藏置空
                        String ruleValue = condition.getOrDefault("ruleValue", "retain").toString();
                        // ruleValue defaults to retain when absent. Only the literal value empty
                        // triggers conditionEmpty, and only in a non-skipping check.
                        if ("empty".equals(ruleValue) && MapUtils.isNotEmpty(msg)) {
                            buildCheckResult("conditionEmpty", msg, checkResult);
                        }
                    }

                    // 按条件类型区分的校验结果类型
                    String dataSourceConditionType;
                    String selectConditionType;
                    String comboSelectConditionType;
                    // The three finding names differ only by condition type. Any conditionType
                    // other than condition or readonlyCondition is treated as required.
                    if ("condition".equals(conditionType)) {
                        dataSourceConditionType = "dataSourceCondition";
                        selectConditionType = "selectTemplateCondition";
                        comboSelectConditionType = "comboSelectCondition";
                    } else if ("readonlyCondition".equals(conditionType)) {
                        dataSourceConditionType = "dataSourceReadOnlyCondition";
                        selectConditionType = "selectTemplateReadOnlyCondition";
                        comboSelectConditionType = "comboSelectReadOnlyCondition";
                    } else {
                        dataSourceConditionType = "dataSourceRequiredCondition";
                        selectConditionType = "selectTemplateRequiredCondition";
                        comboSelectConditionType = "comboSelectRequiredCondition";
                    }
                    for (Object field : fields) {
                        JSONObject fieldObj = (JSONObject) field;
                        String optFieldId = fieldObj.getString("fieldId");
                        // 系统变量条件
                        if ("system_variables".equals(optFieldId)) {
                            // System-variable entries have no layout field. They count as set when
                            // any value object has a non-empty id, and the continue keeps them
                            // away from the type lookups below.
                            if (FreeFormUtil.checkValueIsNotEmpty(fieldObj, "values")) {
                                JSONArray values = fieldObj.getJSONArray("values");
                                for (Object value : values) {
                                    JSONObject valueObj = (JSONObject) value;
                                    if (FreeFormUtil.checkValueIsNotEmpty(valueObj, "id")) {
                                        result = true;
                                        break;
                                    }
                                }
                            }
                            continue;
                        }
                        // 关联明细，未记录，跳过
                        if (MapUtils.isNotEmpty(componentKeyMap)
                                && !componentKeyMap.containsKey(optFieldId)) {
                            continue;
                        }
                        // When the map is non-empty, ids missing from it were already skipped
                        // above. When the map is empty, get returns null and the empty-key test
                        // skips the entry as well, so only fields recorded by buildLayoutData are
                        // evaluated.
                        String conditionComponentKey = componentKeyMap.get(optFieldId);
                        if (StringUtils.isEmpty(conditionComponentKey)) {
                            continue;
                        }
                        // Numeric controls count when the first value is present. For example
                        // values [null, 5] does not count, while [0] does, because only index 0 is
                        // examined.
                        if (ComponentType.NumberComponent.toString().equals(conditionComponentKey)
                                || ComponentType.Money.toString().equals(conditionComponentKey)
                                || ComponentType.Monitor.toString().equals(conditionComponentKey)
                                || ComponentType.Raty.toString().equals(conditionComponentKey)) {
                            // 数字格式类控件
                            JSONArray values = fieldObj.getJSONArray("values");
                            if (CollectionUtils.isNotEmpty(values) && values.get(0) != null) {
                                result = true;
                            }
                        } else if (ComponentType.RelateBrowser.toString().equals(conditionComponentKey)
                                || ComponentType.DataSource.toString().equals(conditionComponentKey)
                                || ComponentType.Select.toString().equals(conditionComponentKey)
                                || ComponentType.CheckBox.toString().equals(conditionComponentKey)
                                || ComponentType.RadioBox.toString().equals(conditionComponentKey)
                                || ComponentType.ComboSelect.toString().equals(conditionComponentKey)) {
                            // 选择框/下拉框类控件
                            JSONArray values = fieldObj.getJSONArray("values");
                            if (CollectionUtils.isNotEmpty(values)) {
                                List<JSONObject> dataOptions = new ArrayList<>();
                                boolean template = false;
                                // Values must be strings. A numeric string is taken directly as an
                                // option id; any other string is treated as an option uid and
                                // looked up in optionMap, so uids absent from this layout's
                                // options are dropped.
                                for (Object value : values) {
                                    String valueObj = (String) value;
                                    if (Validator.isLong(valueObj, Long.MIN_VALUE, Long.MAX_VALUE)) {
                                        JSONObject dataOption = new JSONObject();
                                        dataOption.put("optionId", valueObj);
                                        dataOptions.add(dataOption);
                                        // For a Select control, a numeric value marks the
                                        // condition as based on a data-source template, which is
                                        // what triggers the selectTemplate finding below.
                                        if (ComponentType.Select.toString().equals(conditionComponentKey)) {
                                            // 使用数据源模板的下拉菜单条件
                                            template = true;
                                        }
                                    } else {
                                        // 非布局存在固定选项，跳过
                                        if (optionMap.containsKey(valueObj)) {
                                            FieldOption fieldOption = optionMap.get(valueObj);
                                            JSONObject dataOption = new JSONObject();
                                            dataOption.put("optionId", fieldOption.getId().toString());
                                            dataOptions.add(dataOption);
                                        }
                                    }
                                }
                                // A finding is recorded only when at least one value resolved.
                                // Relate and data-source controls warn whenever they are set,
                                // Select only with template values, and multi-level dropdowns are
                                // recorded even in a skipping check, which is what makes convert
                                // refuse such forms.
                                if (CollectionUtils.isNotEmpty(dataOptions)) {
                                    // 关联类型控件，dataOptions
                                    if (ComponentType.RelateBrowser.toString().equals(conditionComponentKey)
                                            || ComponentType.DataSource.toString().equals(conditionComponentKey)) {
                                        // 数据源条件 -> 影响正常使用（保存后恢复）
                                        if (BooleanUtils.isNotTrue(skipCheck)) {
                                            buildCheckResult(dataSourceConditionType, msg, checkResult);
                                        }
                                    } else if (ComponentType.Select.toString().equals(conditionComponentKey)) {
                                        // 使用数据源模板的下拉菜单条件 -> 影响正常使用（保存后恢复）
                                        if (BooleanUtils.isNotTrue(skipCheck) && template) {
                                            buildCheckResult(selectConditionType, msg, checkResult);
                                        }
                                    } else if (ComponentType.ComboSelect.toString().equals(conditionComponentKey)) {
                                        // 多级下拉条件 -> 不转换保留
                                        buildCheckResult(comboSelectConditionType, msg, checkResult);
                                    }
                                    // result becomes true for any option control with a resolved
                                    // value, including check and radio boxes, which record no
                                    // finding of their own.
                                    result = true;
                                }
                            }
                        } else if (ComponentType.Employee.toString().equals(conditionComponentKey)
                                || ComponentType.Department.toString().equals(conditionComponentKey)) {
                            // 人员类型、部门
                            JSONArray values = fieldObj.getJSONArray("values");
                            // Employee and department values are objects; a single object with an
                            // id key is enough for the entry to count.
                            if (CollectionUtils.isNotEmpty(values)) {
                                for (Object value : values) {
                                    JSONObject valueObj = (JSONObject) value;
                                    if (valueObj != null && valueObj.containsKey("id")) {
                                        result = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the component's title when it is non-empty. Otherwise it records an emptyTitle item
     * and returns null, so later messages about the same component appear without a title.
     */
    private String checkTitle(Long fieldId, String componentKey, JSONObject componentObj,
                              Map<String, List<Map<String, Object>>> checkResult) {
        String title = null;
        if (FreeFormUtil.checkValueIsNotEmpty(componentObj, "title")) {
            title = componentObj.getString("title");
        } else {
            Map<String, Object> msg = buildComponentMsg(fieldId, componentKey, null);
            if (MapUtils.isNotEmpty(msg)) {
                buildCheckResult("emptyTitle", msg, checkResult);
            }
        }
        return title;
    }

    /**
     * @description: 组装异常控件信息
     * @param fieldId: 布局控件ID，对应formFieldId
     * @param componentKey: 布局控件类型标识
     * @param title: 布局控件标题
     * @return: java.util.Map<java.lang.String,java.lang.Object>
     **/
    private Map<String, Object> buildComponentMsg(Long fieldId, String componentKey, String title) {
        // Keys are added only when their source is present, so the map may come back empty, and
        // callers that test isNotEmpty then drop the item. The type is the ComponentType
        // description and is looked up only when ComponentConfig accepts the key, because
        // Enum.valueOf throws on an unknown name.
        Map<String, Object> msg = new HashMap<>();
        if (fieldId != null) {
            msg.put("fieldId", fieldId.toString());
        }
        if (StringUtils.isNotEmpty(componentKey) && ComponentConfig.isComponent(componentKey)) {
            msg.put("type", ComponentType.valueOf(componentKey).getDescription());
        }
        if (StringUtils.isNotEmpty(title)) {
            msg.put("title", title);
        }
        return msg;
    }

    /**
     * Full conversion of one form. It forces skipCheck to true on the caller's param, so the check
     * reports only must-reset findings, and it refuses the form if any layout has one. The work
     * itself runs in convertDetail through the proxied self reference, and a failed result or an
     * exception becomes a failure message here. The form cache is cleared only after a successful
     * conversion.
     */
    @Override
    public WeaResult<FormConvertDto> convert(FormConvertParam param, SimpleEmployee employee) {
        FormConvertDto dto = new FormConvertDto();

        Long formId = param.getFormId();
        if (formId == null) {
            return WeaResult.fail("表单ID不能为空", true);
        }

        // 跳过校验（如转表时，校验只读条件、必填条件仅校验是否为空，不需要二次判断异常是否转换）
        param.setSkipCheck(true);
        // check also fills param with the layout data, and convertDetail loads that data again
        // through checkAndBuildLayoutData before writing anything.
        WeaResult<FormConvertDto> check = check(param, employee);
        if (!check.isStatus()) {
            return check;
        }
        // 判断是否有异常（无法转换的配置项），有则禁止转表
        if (check.getData() != null && MapUtils.isNotEmpty(check.getData().getCustomResult())) {
            // Any entry in customResult means some layout has a mustReset item, because
            // resetAfterConvert types are not recorded while skipCheck is true.
            return WeaResult.fail("存在必须手动调整的配置项，请调整完毕后再操作转表", true);
        }

        try {
            // 转换表单逻辑
            WeaResult<FormConvertDto> convertDetailDto = formConvertService.convertDetail(param, employee);
            if (!convertDetailDto.isStatus()) {
                // The inner failure message is passed on as it is, whereas the exception path
                // below always returns the same fixed message.
                return WeaResult.fail(convertDetailDto.getMsg(), true);
            }
            if (convertDetailDto.getData() != null) {
                dto.setCustomResult(convertDetailDto.getData().getCustomResult());
            }
        } catch (Exception e) {
            // Exceptions from outside convertDetail's own try block end up here and produce the
            // same fixed failure message.
            logger.error("布局转换程序异常：{}", e.getMessage(), e);
            return WeaResult.fail("布局转换程序异常", true);
        }

        // 删除缓存
        formService.deleteFormCache(formId, employee);

        return WeaResult.success(dto, "已转换为新表单");
    }

    /**
     * Does the database work of one conversion inside a Spring transaction. It reloads the
     * layouts, marks the form and its layouts, rewrites metadata of complex fields, fields, panels
     * and sub-forms, saves the converted field layouts, and then creates one new layout with its
     * view linkages for each old layout version. Any exception in the main block is logged, the
     * transaction is marked rollback-only, and a failure result is returned instead of an
     * exception. The FormContext entry is always cleared.
     */
    @Override
    @Transactional
    public WeaResult<FormConvertDto> convertDetail(FormConvertParam param, SimpleEmployee employee) {
        FormConvertDto dto = new FormConvertDto();

        WeaResult<FormConvertDto> buildResult = checkAndBuildLayoutData(param, employee);
        if (!buildResult.isStatus()) {
            return buildResult;
        }

        Long formId = param.getFormId();
        Form form = param.getForm();
        // module is the enum name or null; buildViewLinkageCommon turns it back into a
        // ModuleSource for each condition.
        String module = form.getModule() != null ? form.getModule().name() : null;
        List<Long> layoutIds = param.getLayoutIds();
        Map<Long, FormLayoutMultiple> layoutMultipleMap = param.getLayoutMultipleMap();
        List<FormLayoutVersion> layoutVersions = param.getLayoutVersions();

        try {
            // 转换期间不校验字段格式
            FormContextParam formContextParam = FormContext.get(formId);
            // The context entry for this form is changed before any save, so the saves below skip
            // field-format validation; the finally block clears the entry again.
            formContextParam.setNeedCheckFieldFormat(false);

            // 标记表单转表中
            formService.updateDuringConvertForm(formId, true, 1, employee);
            // 处理删除状态为1的布局
            List<FormLayoutMultiple> deleteLayoutList = formLayoutMultipleService.listFormLayoutMultipleByEntity(
                    new FormLayoutMultipleSearchEntity.Builder()
                            .formId(formId)
                            .deleteStatusList(Collections.singletonList(1))
                            .convertEmployee(false)
                            .build(), employee);
            // Layouts already in delete status 1 move to status 3, the value reset also gives to
            // discarded layouts. The active layouts are then set to status 5, which is the status
            // reset searches for when it restores old layouts to 0.
            if (CollectionUtils.isNotEmpty(deleteLayoutList)) {
                List<Long> deleteLayoutIds = new ArrayList<>();
                deleteLayoutList.forEach(item -> deleteLayoutIds.add(item.getId()));
                // 修改为已转换废弃布局
                formLayoutMultipleService.batchUpdateIsDeleteDuringConvertForm(deleteLayoutIds, 3, employee);
            }
            // 标记旧布局
            formLayoutMultipleService.batchUpdateIsDeleteDuringConvertForm(layoutIds, 5, employee);
            // 更新字段选项
            fieldOptionService.updateDuringConvertForm(formId, employee);

            // 复杂字段dataKey映射
            Map<Long, String> complexDataKeyMap = new HashMap<>(8);
            // 其他字段需要new的属性
            Map<Long, JSONObject> extraProperties = new HashMap<>(8);
            // 补全complexField缺失的title、dataKey、other_properties
            handleComplexFieldOtherProperties(formId, extraProperties, complexDataKeyMap, employee);
            // 补全formField缺失的title、dataKey、other_properties
            handleFormFieldOtherProperties(formId, extraProperties, complexDataKeyMap, employee);
            // 补全panel中缺失的title、other_properties
            handlePanelFieldOtherProperties(formId, extraProperties, employee);
            // 补全subForm/明细表中缺失的title、dataKey、other_properties
            handleSubFormOtherProperties(formId, extraProperties, employee);
            // 转换字段布局配置并保存字段
            handleFieldLayoutOtherProperties(formId, module, extraProperties, employee);

            // 新表单布局数据
            Map<String, Object> customResult = new LinkedHashMap<>();
            // The metadata steps above run in a fixed order. Complex fields come first, so their
            // dataKeys are in complexDataKeyMap before child fields derive theirs, and all title
            // patches are gathered in extraProperties before field layouts and components are
            // converted with them. Each version then gets a preset layout id, generated before its
            // components so the linkage rules can point at the layout created with that id.
            for (FormLayoutVersion layoutVersion : layoutVersions) {
                // 预设布局ID
                Long presetLayoutId = IdGenerator.generate();
                // 联动条件
                List<FormViewLinkage> viewLinkages = new ArrayList<>();

                List<LayoutComponentEntity> comps;
                if (StringUtils.isNotEmpty(layoutVersion.getLayoutDetail())) {

                    // As in check, both maps are built from this version's own stored layout and
                    // are used for condition resolution only within it.
                    Map<String, String> componentKeyMap = new HashMap<>(8);
                    Map<String, FieldOption> optionMap = new HashMap<>(8);
                    buildLayoutData(layoutVersion.getId(), componentKeyMap, optionMap, employee);

                    // 构建布局控件数据并转换、入库控件布局配置
                    comps = buildComps(formId, module, presetLayoutId, layoutVersion.getLayoutDetail(),
                            param.getBrowserTypeData(), extraProperties, viewLinkages,
                            componentKeyMap, optionMap, employee);
                } else {
                    // A version with empty JSON still produces a new layout, with no components.
                    comps = new ArrayList<>();
                }

                // 获取旧布局
                Long oldLayoutId = new Long(layoutVersion.getMultipleLayoutId());
                // The old layout supplies the name, description and default flag. An empty name
                // falls back to the form's name.
                FormLayoutMultiple oldLayout = layoutMultipleMap.get(oldLayoutId);
                // 新建布局
                FormLayoutMultiple newLayout = new FormLayoutMultiple();
                newLayout.setName(StringUtils.isEmpty(oldLayout.getName()) ? form.getName() : oldLayout.getName());
                newLayout.setDescribe(oldLayout.getDescribe());

                FormLayoutMultipleInitParam initParam = new FormLayoutMultipleInitParam();
                initParam.setFormLayoutMultiple(newLayout);
                initParam.setForm(form);
                initParam.setComps(comps);
                initParam.setIsDefault(oldLayout.getIsDefault());
                initParam.setLayoutMultipleId(presetLayoutId);
                initParam.setConvertForm(true);
                // The new layout receives the preset id through initParam, so the effect values
                // written into this version's linkages refer to it.
                formLayoutMultipleAPIService.createFormLayoutMultipleAndInitFormLayout(initParam, employee);
                // viewLinkages was filled as a side effect of buildComps for this version alone
                // and may be empty.
                formViewLinkageService.saveFormViewLinkageList(viewLinkages, employee);
            }

            // 更新明细表中没有row_id的记录
            if (BooleanUtils.isNotTrue(param.getSkipUpdateRowId())) {
                // This update is skipped only when skipUpdateRowId is explicitly true; by default
                // detail rows without a row id are updated.
                formDataDetailService.updateDetailRowIdByFormId(formId, employee);
            }

            dto.setCustomResult(customResult);
        } catch (Exception e) {
            logger.error("布局转换程序异常：{}", e.getMessage(), e);
            // The exception is swallowed here, so without marking rollback-only the transaction
            // would commit the partial updates made before the failure.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return WeaResult.fail("布局转换程序异常", true);
        } finally {
            // Cleared in finally, so the relaxed format check does not outlive this call on either
            // the success or the failure path.
            FormContext.clean();
        }

        return WeaResult.success(dto);
    }

    /**
     * @description: 校验转表操作并请求相关表单布局数据
     * @return: com.zalmevel.common.base.entity.result.WeaResult<com.zalmevel.common.form.dto.form.convert.FormConvertDto>
     **/
    private WeaResult<FormConvertDto> checkAndBuildLayoutData(FormConvertParam param, SimpleEmployee employee) {
        // 查询表单布局信息
        Long formId = param.getFormId();
        // Only layouts with isDelete 0 are considered. The search runs before the form lookup, so
        // a form with no active layouts fails with the layout message.
        List<FormLayoutMultiple> layoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(
                new FormLayoutMultipleSearchEntity.Builder()
                        .formId(formId)
                        .isDelete(0)
                        .convertEmployee(false)
                        .build(), employee);
        if (CollectionUtils.isEmpty(layoutMultipleList)) {
            return WeaResult.fail("未获取到布局信息", true);
        }

        // A form lacking a tenant key is refused before anything is written.
        Form form = formService.getById(formId, employee);
        if (StringUtils.isEmpty(form.getTenantKey())) {
            return WeaResult.fail("当前表单缺失租户信息，请联系管理员处理", true);
        }

        List<Long> layoutIds = new ArrayList<>();
        List<Long> versionIds = new ArrayList<>();
        Map<Long, FormLayoutMultiple> layoutMultipleMap = new HashMap<>();
        // Each layout contributes its id and its versionId parsed to a Long. The order of the
        // version query's result is not relied on, because later code matches versions to layouts
        // through multipleLayoutId.
        layoutMultipleList.forEach(layoutMultiple -> {
            Long layoutId = layoutMultiple.getId();
            Long versionId = new Long(layoutMultiple.getVersionId());
            layoutIds.add(layoutId);
            layoutMultipleMap.put(layoutId, layoutMultiple);
            versionIds.add(versionId);
        });
        List<FormLayoutVersion> layoutVersions = formLayoutVersionService.findFormLayoutByIds(versionIds, employee);
        // The size comparison catches versions that could not be loaded. For example, three
        // layouts with only two versions returned fail with the anomaly message.
        if (CollectionUtils.isEmpty(layoutVersions)) {
            return WeaResult.fail("未获取到布局版本信息", true);
        } else if (layoutVersions.size() != versionIds.size()) {
            return WeaResult.fail("布局版本信息获取异常", true);
        }

        // The loaded data is handed back on param, which both check and convertDetail read
        // afterwards; the returned dto itself is empty.
        param.setForm(form);
        param.setLayoutIds(layoutIds);
        param.setLayoutMultipleMap(layoutMultipleMap);
        param.setLayoutVersions(layoutVersions);

        return WeaResult.success(new FormConvertDto());
    }

    /**
     * @description: 复杂字段信息
     * @return: void
     **/
    private void handleComplexFieldOtherProperties(Long formId,
                                                   Map<Long, JSONObject> extraProperties,
                                                   Map<Long, String> complexDataKeyMap,
                                                   SimpleEmployee employee) {
        // Untitled complex fields take their ComponentType description as title, and that title is
        // also stored in extraProperties under the field id, so the layout JSON later gets the
        // same value.
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setFormId(formId);
        List<ComplexField> complexFieldList = complexFieldService.listByFormFieldSearchEntity(entity, employee);
        if (CollectionUtils.isNotEmpty(complexFieldList)) {
            complexFieldList.forEach(complexField -> {
                String componentKey = complexField.getComponentKey();
                String title;
                if (StringUtils.isEmpty(complexField.getTitle())) {
                    title = ComponentType.valueOf(componentKey).getDescription();
                    JSONObject extraProperty = new JSONObject();
                    extraProperty.put("title", title);
                    extraProperties.put(complexField.getId(), extraProperty);
                } else {
                    title = complexField.getTitle();
                }

                // The dataKey comes from formFieldManageService using the final title and key, and
                // the same value is kept in complexDataKeyMap so child fields can derive their
                // keys from it.
                String dataKey = formFieldManageService.buildDefaultDataKey(title, componentKey, employee);
                // 拼接other_properties
                JSONObject otherProperties = new JSONObject();
                otherProperties.put("formId", complexField.getForm().getId());
                otherProperties.put("groupId", "-1");
                otherProperties.put("title", title);
                otherProperties.put("componentKey", componentKey);
                otherProperties.put("type", ComponentConfig.getComponentType(componentKey));
                otherProperties.put("dataKey", dataKey);
                // Matrix components additionally get matrixType radiobox in their other
                // properties.
                if (ComponentType.MatrixComponent.name().equals(componentKey)) {
                    otherProperties.put("matrixType", "radiobox");
                }

                complexField.setTitle(title);
                complexField.setOtherProperties(otherProperties.toJSONString());

                complexDataKeyMap.put(complexField.getId(), dataKey);
            });
            // All complex fields are saved in one batch after the loop, so an exception inside the
            // loop leaves none of them updated by this call.
            complexFieldService.updateDuringConvertForm(complexFieldList, employee);
        }
    }

    /**
     * @description: 表单字段信息
     * @return: void
     **/
    private void handleFormFieldOtherProperties(Long formId,
                                                Map<Long, JSONObject> extraProperties,
                                                Map<Long, String> complexDataKeyMap,
                                                SimpleEmployee employee) {
        // Fields are processed in list order, and that order determines the suffixes given to
        // children of complex fields below.
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setFormId(formId);
        entity.setNeedOtherProperties(false);
        entity.setContainsComplex(false);
        entity.setContainsPanel(false);
        List<FormField> formFieldList = formFieldService.listBySearchEntity(entity, employee);
        if (CollectionUtils.isNotEmpty(formFieldList)) {
            // 复杂字段子项列表缓存
            Map<Long, List<Long>> childDataKeyMap = new HashMap<>(8);
            // childDataKeyMap remembers, for each complex field id, the ids of children already
            // processed, so each child's suffix comes from how many siblings came before it.
            formFieldList.forEach(formField -> {
                String componentKey = formField.getComponentKey();
                String title;
                if (StringUtils.isEmpty(formField.getTitle())) {
                    title = ComponentType.valueOf(componentKey).getDescription();
                    JSONObject extraProperty = new JSONObject();
                    extraProperty.put("title", title);
                    extraProperties.put(formField.getId(), extraProperty);
                } else {
                    title = formField.getTitle();
                }

                String dataKey;
                JSONObject otherProperties = new JSONObject();
                if (formField.getComplexField() != null
                        && formField.getComplexField().getId() != null) {
                    Long complexId = formField.getComplexField().getId();
                    // 组装dataKey
                    String complexDataKey;
                    // The parent's dataKey from complexDataKeyMap is preferred. If the parent was
                    // not processed there, a key is built from this child's own title and
                    // component key instead.
                    if (complexDataKeyMap.containsKey(complexId)) {
                        complexDataKey = complexDataKeyMap.get(complexId);
                    } else {
                        complexDataKey = formFieldManageService.buildDefaultDataKey(title, componentKey, employee);
                    }
                    List<Long> childIdList = childDataKeyMap.getOrDefault(complexId, new ArrayList<>());
                    // Date children use the sibling count as it stands, while other children add
                    // one. For a parent key k, a non-date first child gets k_1, the next one k_2,
                    // and a date child that comes first gets k_0.
                    if (ComponentType.DateComponent.name().equals(componentKey)) {
                        dataKey = complexDataKey + "_" + childIdList.size();
                    } else {
                        dataKey = complexDataKey + "_" + (childIdList.size() + 1);
                    }
                    childIdList.add(formField.getId());
                    childDataKeyMap.put(complexId, childIdList);

                    // 拼接other_properties
                    otherProperties.put("complexId", complexId);
                } else {
                    dataKey = formFieldManageService.buildDefaultDataKey(title, componentKey, employee);
                }
                otherProperties.put("formId", formField.getForm().getId());
                otherProperties.put("groupId", "-1");
                otherProperties.put("title", title);
                otherProperties.put("componentKey", componentKey);
                otherProperties.put("type", ComponentConfig.getComponentType(componentKey));
                otherProperties.put("dataKey", dataKey);
                // Fields that belong to a sub-form also record that sub-form's id in their other
                // properties.
                if (formField.getSubForm() != null && formField.getSubForm().getId() != null) {
                    otherProperties.put("subFormId", formField.getSubForm().getId());
                }

                formField.setTitle(title);
                formField.setOtherProperties(otherProperties.toJSONString());
                formField.setDataKey(dataKey);
            });
            // One batch save for all ordinary fields, after every title, dataKey and
            // other_properties value has been set.
            formFieldService.updateDuringConvertForm(formFieldList, employee);
        }
    }

    /**
     * @description: 栅格布局信息
     * @return: void
     **/
    private void handlePanelFieldOtherProperties(Long formId,
                                                 Map<Long, JSONObject> extraProperties,
                                                 SimpleEmployee employee) {
        // Unlike fields, every panel gets an extraProperties title entry, even one that already
        // had a title, so the title in the panel's layout JSON is always replaced with the panel's
        // own or default title.
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setFormId(formId);
        List<PanelField> panelFieldList = panelFieldService.listByFormFieldSearchEntity(entity, employee);
        if (CollectionUtils.isNotEmpty(panelFieldList)) {
            // 废弃表格布局控件
            List<Long> deleteFieldIdList = new ArrayList<>();
            panelFieldList.forEach(panelField -> {
                String componentKey = panelField.getComponentKey();
                // 补全title
                String title;
                if (StringUtils.isEmpty(panelField.getTitle())) {
                    title = ComponentType.valueOf(componentKey).getDescription();
                } else {
                    title = panelField.getTitle();
                }
                JSONObject extraProperty = new JSONObject();
                extraProperty.put("title", title);
                extraProperties.put(panelField.getId(), extraProperty);

                String dataKey = formFieldManageService.buildDefaultDataKey(title, componentKey, employee);
                // 补全other_properties
                JSONObject otherProperties = new JSONObject();
                otherProperties.put("formId", panelField.getForm().getId());
                otherProperties.put("groupId", "-1");
                otherProperties.put("title", title);
                otherProperties.put("componentKey", componentKey);
                otherProperties.put("type", ComponentConfig.getComponentType(componentKey));
                otherProperties.put("dataKey", dataKey);

                panelField.setTitle(title);
                panelField.setOtherProperties(otherProperties.toJSONString());

                // Active table-layout panels are collected for a delete-status update to 5.
                // buildComponents replaces each table layout with a generated fold, so the panel
                // record has no counterpart in the new layout.
                if (!panelField.isDelete()
                        && ComponentType.TableLayout.name().equals(componentKey)) {
                    deleteFieldIdList.add(panelField.getId());
                }

            });
            // The metadata update runs for all panels, including the ones about to be marked,
            // before their delete status changes.
            panelFieldService.updateDuringConvertForm(panelFieldList, employee);
            if (CollectionUtils.isNotEmpty(deleteFieldIdList)) {
                panelFieldService.batchUpdateIsDelete(formId, 5, deleteFieldIdList);
            }
        }
    }

    /**
     * @description: 子表/明细表
     * @return: void
     **/
    private void handleSubFormOtherProperties(Long formId,
                                              Map<Long, JSONObject> extraProperties,
                                              SimpleEmployee employee) {
        List<SubForm> subFormList = subFormService.getSubFormListbyFormId(formId, null, employee);
        if (CollectionUtils.isNotEmpty(subFormList)) {
            // The loop uses an index because the index names untitled detail tables: the table at
            // list position 2 becomes 明细表-2 even when the tables before it have titles. Generated
            // titles also set isHideTitle so they are not shown.
            for (int i = 0; i < subFormList.size(); i++) {
                SubForm subForm = subFormList.get(i);
                Long subFormId = subForm.getId();

                String componentKey = ComponentType.DataTable.name();
                String title;
                if (StringUtils.isEmpty(subForm.getTitle())) {
                    title = "明细表-" + i;
                    JSONObject extraProperty = new JSONObject();
                    extraProperty.put("isHideTitle", true);
                    extraProperty.put("title", title);
                    extraProperties.put(subFormId, extraProperty);
                } else {
                    title = subForm.getTitle();
                }

                String dataKey = formFieldManageService.buildDefaultDataKey(title, componentKey, employee);
                // 补全other_properties
                JSONObject otherProperties = new JSONObject();
                otherProperties.put("formId", subForm.getForm().getId());
                otherProperties.put("title", title);
                otherProperties.put("componentKey", componentKey);
                otherProperties.put("type", ComponentConfig.getComponentType(componentKey));
                otherProperties.put("dataKey", dataKey);
                otherProperties.put("subFormId", subFormId);
                // The table name is set to the same generated dataKey as the sub-form itself.
                otherProperties.put("tableName", dataKey);

                subForm.setTitle(title);
                subForm.setDataKey(dataKey);
                subForm.setOtherProperties(otherProperties.toJSONString());
            }
            subFormService.updateDuringConvertForm(subFormList, employee);
        }
    }

    /**
     * Converts the stored field layouts with convertToNewFormConfig and saves them in one batch
     * through batchSaveFormField. Non-panel layouts are always converted. Panel layouts are
     * converted only when the panel exists in panelFieldMap and is a dividing line, paragraph,
     * sub-layout, button, sub-table control or slider; every other panel kind is not saved as a
     * field.
     */
    private void handleFieldLayoutOtherProperties(Long formId, String module,
                                                  Map<Long, JSONObject> extraProperties,
                                                  SimpleEmployee employee) {
        List<FieldLayout> fieldLayoutList = fieldLayoutService.listByFormIdDuringConvertForm(formId, employee);
        if (CollectionUtils.isNotEmpty(fieldLayoutList)) {
            List<String> configs = new ArrayList<>();
            Map<Long, PanelField> panelFieldMap = panelFieldService.getPanelFieldMapByFormId(formId, null, employee);
            for (FieldLayout fieldLayout : fieldLayoutList) {
                Long fieldId = fieldLayout.getFieldId();
                String fieldType = fieldLayout.getFieldType();
                if ("panel".equals(fieldType)) {
                    // 栅格布局过滤
                    if (panelFieldMap.get(fieldId) != null) {
                        PanelField panelField = panelFieldMap.get(fieldId);
                        String componentKey = panelField.getComponentKey();
                        if (ComponentType.DividingLine.toString().equals(componentKey)
                                || ComponentType.Paragraph.toString().equals(componentKey)
                                || ComponentType.SubLayout.toString().equals(componentKey)
                                || ComponentType.Button.toString().equals(componentKey)
                                || ComponentType.SubTableControl.toString().equals(componentKey)
                                || ComponentType.SliderComponent.toString().equals(componentKey)) {
                            // extraProperties supplies the titles patched in the earlier steps; a
                            // null default means no patch for that field.
                            configs.add(convertToNewFormConfig(fieldLayout.getLayoutDetail(),
                                    extraProperties.getOrDefault(fieldId, null), employee));
                        }
                    }
                } else {
                    configs.add(convertToNewFormConfig(fieldLayout.getLayoutDetail(),
                            extraProperties.getOrDefault(fieldId, null), employee));
                }
            }
            // Nothing is saved when every layout was filtered out.
            if (CollectionUtils.isNotEmpty(configs)) {
                FormFieldParam fieldParam = new FormFieldParam();
                fieldParam.setFieldJsons(configs);
                fieldParam.setFormId(formId);
                fieldParam.setModule(module);
                fieldParam.setNeedNewOrder(false);
                fieldParam.setComFormDesigner(true);
                formFieldManageService.batchSaveFormField(fieldParam, employee);
            }
        }
    }

    /**
     * Fills componentKeyMap and optionMap for one layout version. formLayoutVersionService first
     * splits the stored layout JSON into fieldLayoutDetailMap, and its keys are what condition
     * field ids are later matched against. componentKeyMap keeps only the twelve component types
     * that the condition code evaluates; optionMap maps each option uid, nested children included,
     * to a FieldOption holding its selectionId and name.
     */
    private void buildLayoutData(Long layoutId,
                                 Map<String, String> componentKeyMap, Map<String, FieldOption> optionMap,
                                 SimpleEmployee employee) {
        Map<String, String> fieldLayoutDetailMap = new HashMap<>();
        // 查询表单布局版本
        FormLayoutVersion layout =  formLayoutVersionService.getById(layoutId, employee);
        if (layout != null && StringUtils.isNotEmpty(layout.getLayoutDetail())) {
            formLayoutVersionService.complexJsonProcessFieldLayoutDetail(
                    layout.getLayoutDetail(), fieldLayoutDetailMap,
                    true, true);
        }
        if (MapUtils.isNotEmpty(fieldLayoutDetailMap)) {
            for (Map.Entry<String, String> entry : fieldLayoutDetailMap.entrySet()) {
                // Null details are skipped, and every other detail is parsed as JSON and must
                // carry a non-empty componentKey to be considered.
                if (entry.getValue() != null) {
                    JSONObject value = JSON.parseObject(entry.getValue());
                    if (FreeFormUtil.checkValueIsNotEmpty(value, "componentKey")) {
                        String componentKey = value.getString("componentKey");
                        if (ComponentType.NumberComponent.toString().equals(componentKey)
                                || ComponentType.Money.toString().equals(componentKey)
                                || ComponentType.Monitor.toString().equals(componentKey)
                                || ComponentType.Raty.toString().equals(componentKey)
                                || ComponentType.RelateBrowser.toString().equals(componentKey)
                                || ComponentType.DataSource.toString().equals(componentKey)
                                || ComponentType.Select.toString().equals(componentKey)
                                || ComponentType.CheckBox.toString().equals(componentKey)
                                || ComponentType.RadioBox.toString().equals(componentKey)
                                || ComponentType.ComboSelect.toString().equals(componentKey)
                                || ComponentType.Employee.toString().equals(componentKey)
                                || ComponentType.Department.toString().equals(componentKey)) {

                            componentKeyMap.put(entry.getKey(), componentKey);

                            // 选项相关控件构建选项数据信息
                            if (ComponentType.Select.toString().equals(componentKey)
                                    || ComponentType.CheckBox.toString().equals(componentKey)
                                    || ComponentType.RadioBox.toString().equals(componentKey)
                                    || ComponentType.ComboSelect.toString().equals(componentKey)) {
                                // Only select, checkbox, radio and multi-level dropdown controls
                                // contribute options. An option needs uid, selectionId and name
                                // all present; otherwise it and its whole subtree are ignored.
                                if (FreeFormUtil.checkValueIsNotEmpty(value, "options")) {
                                    JSONArray options = value.getJSONArray("options");
                                    if (CollectionUtils.isNotEmpty(options)) {
                                        for (int i = 0; i < options.size(); i++) {
                                            JSONObject option = options.getJSONObject(i);
                                            if (FreeFormUtil.checkValueIsNotEmpty(option, "uid")
                                                    && FreeFormUtil.checkValueIsNotEmpty(option, "selectionId")
                                                    && FreeFormUtil.checkValueIsNotEmpty(option, "name")) {
                                                FieldOption fieldOption = new FieldOption();
                                                fieldOption.setId(option.getLong("selectionId"));
                                                fieldOption.setName(option.getString("name"));
                                                // A later option with the same uid, from any entry
                                                // of the layout, replaces an earlier one.
                                                optionMap.put(option.getString("uid"), fieldOption);
                                                buildChildOption(option, optionMap);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds children recursively under the same three-key rule, so the depth follows the nesting of
     * the children arrays: a three-level dropdown adds parent, child and grandchild uids. A child
     * missing a key is skipped together with its own children.
     */
    private void buildChildOption(JSONObject option, Map<String, FieldOption> optionMap) {
        if (option.containsKey("children")) {
            JSONArray children = option.getJSONArray("children");
            if (CollectionUtils.isNotEmpty(children)) {
                for (int j = 0; j < children.size(); j++) {
                    JSONObject child = children.getJSONObject(j);
                    if (FreeFormUtil.checkValueIsNotEmpty(child, "uid")
                            && FreeFormUtil.checkValueIsNotEmpty(child, "selectionId")
                            && FreeFormUtil.checkValueIsNotEmpty(child, "name")) {
                        FieldOption childOption = new FieldOption();
                        childOption.setId(child.getLong("selectionId"));
                        childOption.setName(child.getString("name"));
                        optionMap.put(child.getString("uid"), childOption);
                        buildChildOption(child, optionMap);
                    }
                }
            }
        }
    }

    /**
     * @description: 构建布局控件数据并转换
     * @param presetLayoutId: 预设布局ID
     * @param componentKeyMap: 布局控件信息映射
     * @return: java.util.List<com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity>
     **/
    private List<LayoutComponentEntity> buildComps(Long formId, String module, Long presetLayoutId,
                                                   String layoutDetail, String browserTypeData,
                                                   Map<Long, JSONObject> extraProperties,
                                                   List<FormViewLinkage> viewLinkages,
                                                   Map<String, String> componentKeyMap,
                                                   Map<String, FieldOption> optionMap,
                                                   SimpleEmployee employee) {
        // Returns an empty list when the root JSON lacks layoutDetail or when no components were
        // built; initComponent is called only with a non-empty list, using the FLOW layout type.
        List<LayoutComponentEntity> comps = new ArrayList<>();
        List<Component> components = new ArrayList<>();

        JSONObject rootLayoutDetail = JSON.parseObject(layoutDetail);
        if (rootLayoutDetail.containsKey("layoutDetail")) {
            // The browser type map is built only when there is a layout to convert.
            // buildComponents looks up each data-source control's sourceModule in it to pick the
            // relate browser type.
            Map<String, JSONObject> browserTypeMap = FormConvertUtil.buildBrowserType(browserTypeData);
            JSONArray mainLayoutDetail = JSONArray.parseArray(rootLayoutDetail.get("layoutDetail").toString());

            // 构建布局控件
            components.addAll(buildComponents(formId, module, presetLayoutId, mainLayoutDetail,
                    browserTypeMap, extraProperties, viewLinkages,
                    componentKeyMap, optionMap, employee));
        }

        // 转换布局
        if (CollectionUtils.isNotEmpty(components)) {
            comps = formLayoutMultipleAPIService.initComponent(components, LayoutType.FLOW, employee);
        }

        return comps;
    }

    /**
     * @description: 构建布局控件数据信息
     * @param presetLayoutId: 预设布局ID
     * @param layoutDetail: 控件配置
     * @param browserTypeMap: 旧表单关联 -> 新表单关联映射信息
     * @param extraProperties: 控件额外属性
     * @param viewLinkages: 联动条件
     * @param componentKeyMap: 布局控件信息映射
     * @param optionMap: 选择框类型选项信息映射
     * @return: java.util.List<com.zalmevel.common.form.component.base.Component>
     **/
    private List<Component> buildComponents(Long formId, String module, Long presetLayoutId, JSONArray layoutDetail,
                                            Map<String, JSONObject> browserTypeMap, Map<Long, JSONObject> extraProperties,
                                            List<FormViewLinkage> viewLinkages,
                                            Map<String, String> componentKeyMap, Map<String, FieldOption> optionMap,
                                            SimpleEmployee employee) {
        // Converts one array of legacy component objects into Component objects, recursing into
        // containers and appending view linkages to the shared list. Each component is created by
        // reflection: a new instance of the class registered for its key, then its
        // toComponent(String) method fed the JSON from convertToNewFormConfig. buildViewLinkage
        // must run before that JSON is produced, because it writes the display, read-only and
        // required flags the conversion then picks up. The branch order matches
        // checkComponentCommon, and a failing element is logged and left out.
        List<Component> components = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(layoutDetail)) {
            for (int i = 0; i < layoutDetail.size(); i++) {
                JSONObject componentObj = layoutDetail.getJSONObject(i);
                String componentKey = componentObj.getString("componentKey");

                try {
                    Class<?> componentClass = ComponentConfig.getComponentClass(componentKey);
                    // The toComponent lookup happens before the branches, so a class without that
                    // public method fails its element at once, whichever branch it would have
                    // taken.
                    Method method = componentClass.getMethod("toComponent", String.class);
                    if (EditableComponent.class.isAssignableFrom(componentClass)) {
                        Long fieldId = componentObj.getLong("fieldId");

                        // 默认联动条件
                        List<FormViewLinkage> fieldViewLinkages = buildViewLinkage(formId, module, presetLayoutId, fieldId,
                                componentKey, componentObj, componentKeyMap, optionMap, ChangeObjEnum.FIELD.getCode());
                        if (CollectionUtils.isNotEmpty(fieldViewLinkages)) {
                            viewLinkages.addAll(fieldViewLinkages);
                        }

                        // A data-source control is kept only with a non-empty sourceModule other
                        // than hrmFieldDesc. It is then rewritten in place as a RelateBrowser
                        // whose browserType comes from browserTypeMap, and sourceModule is
                        // removed. In every other case the control is left out of the new layout,
                        // which check reports as dataSourceTypeEmpty when sourceModule is empty.
                        if (DataSource.class.isAssignableFrom(componentClass)) {
                            // 数据源/数据源模板的下拉菜单 -> 转换为关联类型控件
                            if (componentObj.containsKey("sourceModule")
                                    && StringUtils.isNotEmpty(componentObj.getString("sourceModule"))) {
                                componentKey = ComponentType.RelateBrowser.name();
                                String sourceModule = componentObj.getString("sourceModule");
                                if (!"hrmFieldDesc".equals(sourceModule)) {
                                    // 数据源类型转换为关联类型
                                    String browserType = JSONObject.toJSONString(browserTypeMap.get(sourceModule));
                                    componentObj.put("componentKey", componentKey);
                                    componentObj.put("browserType", JSON.parseObject(browserType, BrowserType.class));
                                    componentObj.remove("sourceModule");

                                    Class<?> convertClass = ComponentConfig.getComponentClass(componentKey);
                                    Method convertMethod = componentClass.getMethod("toComponent", String.class);
                                    // 转换配置
                                    EditableComponent component = (EditableComponent) convertMethod.invoke(
                                            convertClass.newInstance(),
                                            convertToNewFormConfig(componentObj.toJSONString(),
                                                    extraProperties.getOrDefault(fieldId, null),
                                                    employee));
                                    components.add(component);
                                }
                            }
                            // 未设置数据源的数据源控件，跳过
                        } else {
                            // 转换配置
                            EditableComponent component = (EditableComponent) method.invoke(componentClass.newInstance(),
                                    convertToNewFormConfig(componentObj.toJSONString(),
                                            extraProperties.getOrDefault(fieldId, null),
                                            employee));
                            components.add(component);
                        }
                    } else if (ComplexComponent.class.isAssignableFrom(componentClass)) {
                        Long fieldId = componentObj.getLong("fieldId");

                        // 默认联动条件
                        List<FormViewLinkage> fieldViewLinkages = buildViewLinkage(formId, module, presetLayoutId, fieldId,
                                componentKey, componentObj, componentKeyMap, optionMap, ChangeObjEnum.FIELD.getCode());
                        if (CollectionUtils.isNotEmpty(fieldViewLinkages)) {
                            viewLinkages.addAll(fieldViewLinkages);
                        }

                        // 转换配置
                        ComplexComponent component = (ComplexComponent) method.invoke(componentClass.newInstance(),
                                convertToNewFormConfig(componentObj.toJSONString(),
                                        extraProperties.getOrDefault(fieldId, null),
                                        employee));
                        components.add(component);
                    } else if (ColumnPanel.class.isAssignableFrom(componentClass)) {
                        // Column panels get neither linkages nor a title patch; extraProperties is
                        // not consulted and null is passed.
                        ColumnPanel component = (ColumnPanel) method.invoke(componentClass.newInstance(),
                                convertToNewFormConfig(componentObj.toJSONString(),
                                        null, employee));

                        // 栅格布局：布局控件
                        if (componentObj.containsKey("layoutDetail")) {
                            JSONArray childLayoutDetail = JSONArray.parseArray(componentObj.get("layoutDetail").toString());
                            List<Component> childComponents = new ArrayList<>();
                            if (CollectionUtils.isNotEmpty(childLayoutDetail)) {
                                // The children of all columns are flattened into one list in
                                // column order, so the column grouping of the panel is not kept.
                                childLayoutDetail.forEach(item -> {
                                    JSONObject childComponentObj = JSON.parseObject(item.toString());
                                    if (childComponentObj.containsKey("layoutDetail")) {
                                        JSONArray itemLayoutDetail = JSONArray.parseArray(childComponentObj.get("layoutDetail").toString());
                                        List<Component> itemComponents = buildComponents(
                                                formId, module, presetLayoutId, itemLayoutDetail,
                                                browserTypeMap, extraProperties, viewLinkages,
                                                componentKeyMap, optionMap, employee);
                                        childComponents.addAll(itemComponents);
                                    }
                                });
                            }

                            // setComponents runs only when the panel has a layoutDetail key, but
                            // the panel is added either way, through a raw List view that skips
                            // the generic element type check.
                            component.setComponents(childComponents);
                        }

                        ((List) components).add(component);
                    } else if (DataTable.class.isAssignableFrom(componentClass)) {
                        // Detail tables are identified by subFormId, which serves both as linkage
                        // target and as extraProperties key. Their linkages use the DETAIL object,
                        // which buildViewLinkage excludes from the required result when the table
                        // is not read-only.
                        Long subFormId = componentObj.getLong("subFormId");

                        // 默认联动条件
                        List<FormViewLinkage> fieldViewLinkages = buildViewLinkage(formId, module, presetLayoutId, subFormId,
                                componentKey, componentObj, componentKeyMap, optionMap, ChangeObjEnum.DETAIL.getCode());
                        if (CollectionUtils.isNotEmpty(fieldViewLinkages)) {
                            viewLinkages.addAll(fieldViewLinkages);
                        }

                        // 明细表转换
                        DataTable component = (DataTable) method.invoke(componentClass.newInstance(),
                                convertToNewFormConfig(componentObj.toJSONString(),
                                        extraProperties.getOrDefault(subFormId, null),
                                        employee));

                        // 明细表：布局控件
                        if (componentObj.containsKey("layoutDetail")) {
                            JSONArray childLayoutDetail = JSONArray.parseArray(componentObj.get("layoutDetail").toString());
                            List<Component> childComponents = buildComponents(
                                    formId, module, presetLayoutId, childLayoutDetail,
                                    browserTypeMap, extraProperties, viewLinkages,
                                    componentKeyMap, optionMap, employee);

                            component.setComponents(childComponents);
                        }

                        components.add(component);
                    } else if (TableLayout.class.isAssignableFrom(componentClass)) {
                        // The TableLayout object is converted only to read its rows and title. It
                        // is never added to the result, and the fold built below takes its place.
                        Long fieldId = componentObj.getLong("fieldId");

                        // 表格布局转换
                        TableLayout component = (TableLayout) method.invoke(componentClass.newInstance(),
                                convertToNewFormConfig(componentObj.toJSONString(),
                                        extraProperties.getOrDefault(fieldId, null),
                                        employee));

                        // 表格布局：布局控件
                        if (componentObj.containsKey("layoutDetail")) {
                            // groupComponentMap keys are row strings, then column strings, both in
                            // the order the cells appear, and cells whose recursion yields no
                            // components leave no entry. For cells 0_0, 0_1 and 1_0 it holds row 0
                            // with columns 0 and 1, and row 1 with column 0.
                            Map<String, Map<String, List<Component>>> groupComponentMap = new LinkedHashMap<>();
                            JSONArray childLayoutDetail = JSONArray.parseArray(componentObj.get("layoutDetail").toString());
                            if (CollectionUtils.isNotEmpty(childLayoutDetail)) {
                                childLayoutDetail.forEach(child -> {
                                    JSONObject childComponentObj = JSON.parseObject(child.toString());
                                    if (childComponentObj.containsKey("layoutDetail")) {
                                        Integer rowSpan = childComponentObj.getInteger("rowSpan");
                                        Integer colSpan = childComponentObj.getInteger("colSpan");
                                        String coordinate = childComponentObj.getString("coordinate");
                                        if (StringUtils.isNotEmpty(coordinate)
                                                && rowSpan != null && rowSpan > 0
                                                && colSpan != null && colSpan > 0) {
                                            String[] rowCol = coordinate.split("_");
                                            String row = rowCol[0];
                                            String col = rowCol[1];
                                            JSONArray tdLayoutDetail = JSONArray.parseArray(childComponentObj.get("layoutDetail").toString());
                                            List<Component> tdLayoutComponents = buildComponents(
                                                    formId, module, presetLayoutId, tdLayoutDetail,
                                                    browserTypeMap, extraProperties, viewLinkages,
                                                    componentKeyMap, optionMap, employee);
                                            if (CollectionUtils.isNotEmpty(tdLayoutComponents)) {
                                                // For the first cell of a row, getOrDefault returns
                                                // a new map, so the put back into groupComponentMap
                                                // is what stores it.
                                                Map<String, List<Component>> rowComponentMap = groupComponentMap.getOrDefault(row, new LinkedHashMap<>(8));
                                                rowComponentMap.put(col, tdLayoutComponents);
                                                groupComponentMap.put(row, rowComponentMap);
                                            }
                                        }
                                    }
                                });
                            }

                            // 处理元素按照表格行列展示
                            if (MapUtils.isNotEmpty(groupComponentMap)) {
                                // Each row from 0 to rows-1 that has an entry becomes one
                                // MultiColumn whose size is its cell count and whose components
                                // are its cells' components in insertion order. With rows 2 and
                                // the cells above, the fold gets two MultiColumns of sizes 2 and
                                // 1. Row keys outside that range are dropped.
                                Integer rows = component.getRows();
                                Fold fold = new Fold();
                                // 折叠布局ID
                                Long foldFieldId = IdGenerator.generate();
                                fold.setFieldId(foldFieldId.toString());
                                // 默认联动条件
                                List<FormViewLinkage> fieldViewLinkages = buildViewLinkage(formId, module,
                                        presetLayoutId, foldFieldId,
                                        componentKey, componentObj, componentKeyMap, optionMap, ChangeObjEnum.LAYOUT.getCode());
                                if (CollectionUtils.isNotEmpty(fieldViewLinkages)) {
                                    viewLinkages.addAll(fieldViewLinkages);
                                }

                                // These flags are read after buildViewLinkage has rewritten
                                // display, isReadOnly and required on componentObj, which for a
                                // LAYOUT target always sets all three.
                                fold.setDisplay(componentObj.getBoolean("display"));
                                fold.setReadOnly(componentObj.getBoolean("isReadOnly"));
                                fold.setRequired(componentObj.getBoolean("required"));
                                // The fold takes the table layout's title, or the Fold type
                                // description when that title is empty.
                                fold.setTitle(StringUtils.isNotEmpty(component.getTitle()) ? component.getTitle() : ComponentType.Fold.getDescription());

                                List<Component> foldComps = new ArrayList<>();
                                for (int j = 0; j < rows; j++) {
                                    if (groupComponentMap.containsKey(String.valueOf(j))) {
                                        Map<String, List<Component>> compMap = groupComponentMap.get(String.valueOf(j));
                                        MultiColumn multiColumn = new MultiColumn();
                                        multiColumn.setSize(compMap.size());
                                        List<Component> multiComps = new ArrayList<>();
                                        for (Map.Entry<String, List<Component>> entry : compMap.entrySet()) {
                                            if (CollectionUtils.isNotEmpty(entry.getValue())) {
                                                multiComps.addAll(entry.getValue());
                                            }
                                        }
                                        multiColumn.setComponents(multiComps);
                                        ((List) foldComps).add(multiColumn);
                                    }
                                }
                                fold.setComponents(foldComps);
                                ((List) components).add(fold);
                            }
                        }
                    } else if (TabControl.class.isAssignableFrom(componentClass)) {
                        Long fieldId = componentObj.getLong("fieldId");

                        // 默认联动条件
                        List<FormViewLinkage> fieldViewLinkages = buildViewLinkage(formId, module, presetLayoutId, fieldId,
                                componentKey, componentObj, componentKeyMap, optionMap, ChangeObjEnum.LAYOUT.getCode());
                        if (CollectionUtils.isNotEmpty(fieldViewLinkages)) {
                            viewLinkages.addAll(fieldViewLinkages);
                        }

                        // 转换选项卡控件
                        TabControl component = (TabControl) method.invoke(componentClass.newInstance(),
                                convertToNewFormConfig(componentObj.toJSONString(),
                                        extraProperties.getOrDefault(fieldId, null),
                                        employee));
                        // 选项卡控件：布局控件列表
                        if (componentObj.containsKey("layoutDetail")) {
                            JSONArray childLayoutDetail = JSONArray.parseArray(componentObj.get("layoutDetail").toString());
                            // Tabs without a layoutDetail key add no list, so the tabs after them
                            // shift down one position in tabComponents.
                            List<List<Component>> tabComponents = new ArrayList<>();
                            if (CollectionUtils.isNotEmpty(childLayoutDetail)) {
                                childLayoutDetail.forEach(item -> {
                                    JSONObject childComponentObj = JSON.parseObject(item.toString());
                                    if (childComponentObj.containsKey("layoutDetail")) {
                                        JSONArray itemLayoutDetail = JSONArray.parseArray(childComponentObj.get("layoutDetail").toString());
                                        List<Component> itemComponents = buildComponents(
                                                formId, module, presetLayoutId, itemLayoutDetail,
                                                browserTypeMap, extraProperties, viewLinkages,
                                                componentKeyMap, optionMap, employee);
                                        tabComponents.add(itemComponents);
                                    }
                                });
                            }

                            // The tab lists are attached only when the control has a layoutDetail
                            // key; the control is added either way through a raw List view.
                            component.setTabComponents(tabComponents);
                        }

                        ((List) components).add(component);
                    } else if (Fold.class.isAssignableFrom(componentClass)) {
                        Long fieldId = componentObj.getLong("fieldId");

                        // 默认联动条件
                        List<FormViewLinkage> fieldViewLinkages = buildViewLinkage(formId, module, presetLayoutId, fieldId,
                                componentKey, componentObj, componentKeyMap, optionMap, ChangeObjEnum.LAYOUT.getCode());
                        if (CollectionUtils.isNotEmpty(fieldViewLinkages)) {
                            viewLinkages.addAll(fieldViewLinkages);
                        }

                        // 转换折叠布局控件
                        Fold component = (Fold) method.invoke(componentClass.newInstance(),
                                convertToNewFormConfig(componentObj.toJSONString(),
                                        extraProperties.getOrDefault(fieldId, null),
                                        employee));
                        if (componentObj.containsKey("layoutDetail")) {
                            // 折叠布局：布局控件列表
                            JSONArray childLayoutDetail = JSONArray.parseArray(componentObj.get("layoutDetail").toString());
                            List<Component> childComponents = buildComponents(
                                    formId, module, presetLayoutId, childLayoutDetail,
                                    browserTypeMap, extraProperties, viewLinkages,
                                    componentKeyMap, optionMap, employee);

                            component.setComponents(childComponents);
                        }

                        ((List) components).add(component);
                    } else if (!SubTableControl.class.isAssignableFrom(componentClass)) {
                        // The last branch covers every remaining control except sub-table
                        // controls, which are left out and so disappear from the new layout. Plain
                        // controls use LAYOUT linkages, so their display condition yields only the
                        // SHOW result.
                        Long fieldId = componentObj.getLong("fieldId");
                        // 默认联动条件
                        List<FormViewLinkage> fieldViewLinkages = buildViewLinkage(formId, module, presetLayoutId, fieldId,
                                componentKey, componentObj, componentKeyMap, optionMap, ChangeObjEnum.LAYOUT.getCode());
                        if (CollectionUtils.isNotEmpty(fieldViewLinkages)) {
                            viewLinkages.addAll(fieldViewLinkages);
                        }

                        // 表单控件转换
                        Component component = (Component) method.invoke(componentClass.newInstance(),
                                convertToNewFormConfig(componentObj.toJSONString(),
                                        extraProperties.getOrDefault(fieldId, null),
                                        employee));
                        components.add(component);
                    }
                } catch (Exception e) {
                    logger.error("error", e);
                }
            }
        }

        return components;
    }

    /**
     * Builds the linkage rules for one component from its legacy display, read-only and required
     * conditions and adjusts its static flags to match. For LAYOUT targets only the display
     * condition is converted, with the SHOW result. For fields and detail tables the read-only and
     * required conditions become READONLY and REQUIRED linkages, and the display condition gets
     * one result chosen from the static flags. If a display condition coexists with a read-only or
     * required one, an empty list is returned and componentObj is left untouched.
     */
    private List<FormViewLinkage> buildViewLinkage(Long formId, String module, Long presetLayoutId, Long fieldId,
                                                   String componentKey, JSONObject componentObj,
                                                   Map<String, String> componentKeyMap,
                                                   Map<String, FieldOption> optionMap,
                                                   String fieldType) {
        List<FormViewLinkage> viewLinkages = new ArrayList<>();
        // 只读条件、必填条件联动
        List<FormViewLinkage> readOnlyList = new ArrayList<>();
        List<FormViewLinkage> requiredList = new ArrayList<>();
        // 显示条件的联动结果：显示/必填/编辑
        List<String> conditionResults = new ArrayList<>();

        boolean readOnly = false;
        boolean required = false;
        // Most controls store the static read-only flag under isReadOnly, while employee,
        // department and subcompany controls use isReadonly, so the key is chosen before it is
        // read or written.
        String readOnlyType = "isReadOnly";

        if (ChangeObjEnum.LAYOUT.getCode().equals(fieldType)) {
            // 布局控件：显示条件仅联动显示
            conditionResults.add(ChangePropEnum.SHOW.getCode());
        } else {
            // 只读条件、必填条件
            readOnlyList = buildViewLinkageCommon(formId, module, presetLayoutId, fieldId,
                    componentObj, componentKeyMap, optionMap, fieldType,
                    "readonlyCondition", Collections.singletonList(ChangePropEnum.READONLY.getCode()));
            requiredList = buildViewLinkageCommon(formId, module, presetLayoutId, fieldId,
                    componentObj, componentKeyMap, optionMap, fieldType,
                    "requiredCondition", Collections.singletonList(ChangePropEnum.REQUIRED.getCode()));

            if (ComponentType.Employee.toString().equals(componentKey)
                    || ComponentType.Department.toString().equals(componentKey)
                    || ComponentType.Subcompany.toString().equals(componentKey)) {
                readOnlyType = "isReadonly";
            }

            if (FreeFormUtil.checkValueIsNotEmpty(componentObj, readOnlyType)) {
                readOnly = componentObj.getBoolean(readOnlyType);
            }
            if (FreeFormUtil.checkValueIsNotEmpty(componentObj, "required")) {
                required = componentObj.getBoolean("required");
            }

            // Choosing the display result: read-only without read-only conditions gives SHOW;
            // read-only with read-only conditions gives REQUIRED when statically required without
            // required conditions, else EDIT; not read-only gives REQUIRED under the same required
            // test unless the target is a detail table, else EDIT. For example, a required field
            // with only a display condition gets REQUIRED.
            if (readOnly) {
                if (CollectionUtils.isEmpty(readOnlyList)) {
                    // 只读且无只读条件 -> 显示
                    conditionResults.add(ChangePropEnum.SHOW.getCode());
                } else {
                    // 必填且无必填条件 -> 必填
                    if (required && CollectionUtils.isEmpty(requiredList)) {
                        conditionResults.add(ChangePropEnum.REQUIRED.getCode());
                    } else {
                        conditionResults.add(ChangePropEnum.EDIT.getCode());
                    }
                }
            } else {
                // 明细表不联动必填
                if (required && CollectionUtils.isEmpty(requiredList)
                        && !ChangeObjEnum.DETAIL.getCode().equals(fieldType)) {
                    // 必填 -> 必填条件
                    conditionResults.add(ChangePropEnum.REQUIRED.getCode());
                } else {
                    conditionResults.add(ChangePropEnum.EDIT.getCode());
                }
            }
        }

        // 显示条件
        List<FormViewLinkage> conditionList = buildViewLinkageCommon(formId, module, presetLayoutId, fieldId,
                componentObj, componentKeyMap, optionMap, fieldType,
                "condition", conditionResults);
        // 显示条件与只读/必填条件同时存在时不转换联动
        if (CollectionUtils.isNotEmpty(conditionList)
                && (CollectionUtils.isNotEmpty(readOnlyList) || CollectionUtils.isNotEmpty(requiredList))) {
            // Returning the empty list drops all three kinds of rule, which is the case check
            // reports as conditionReadOnly, conditionRequired or conditionReadOnlyRequired.
            return viewLinkages;
        } else {
            // From here on the static flags are rewritten so that they do not contradict the rules
            // being returned.
            viewLinkages.addAll(conditionList);
            viewLinkages.addAll(readOnlyList);
            viewLinkages.addAll(requiredList);

            // 控件配置、规则互斥
            if (CollectionUtils.isEmpty(conditionList)) {
                // 无显示规则 -> 默认显示，按只读/必填配置
                componentObj.put("display", true);
                // Without display rules the component is visible. It stays statically read-only
                // only when no read-only rule exists, and it is statically required only when not
                // read-only and no required rule exists. For example, readOnly true with a
                // read-only rule ends as readOnly false, leaving the rule to switch it on.
                if (readOnly && CollectionUtils.isEmpty(readOnlyList)) {
                    componentObj.put(readOnlyType, true);
                    componentObj.put("required", false);
                } else {
                    componentObj.put(readOnlyType, false);
                    if (required && CollectionUtils.isEmpty(requiredList)) {
                        componentObj.put("required", true);
                    } else {
                        componentObj.put("required", false);
                    }
                }
            } else {
                // 有显示规则 -> 默认隐藏、只读
                componentObj.put("display", false);
                // With display rules the static state is hidden, read-only and not required, and
                // the single result chosen above is attached to the display rule.
                componentObj.put(readOnlyType, true);
                componentObj.put("required", false);
            }
        }

        return viewLinkages;
    }

    /**
     * Turns one legacy condition block into at most one FormViewLinkage. Its FormCondition has
     * FIELD type, AND when operate is and or missing and OR for any other value, and one detail
     * per usable field entry. It carries one linkage detail per requested result, each targeting
     * fieldId, and an effect bound to the preset layout id. Returns an empty list when the block
     * is missing, has no fields, or none of its entries survive.
     */
    private List<FormViewLinkage> buildViewLinkageCommon(Long formId, String module, Long presetLayoutId, Long fieldId,
                                                         JSONObject componentObj,
                                                         Map<String, String> componentKeyMap, Map<String, FieldOption> optionMap,
                                                         String fieldType, String conditionType, List<String> conditionResults) {
        List<FormViewLinkage> viewLinkages = new ArrayList<>();

        if (FreeFormUtil.checkValueIsNotEmpty(componentObj, conditionType)) {
            JSONObject condition = componentObj.getJSONObject(conditionType);
            if (FreeFormUtil.checkValueIsNotEmpty(condition, "fields")) {
                JSONArray fields = condition.getJSONArray("fields");
                if (CollectionUtils.isNotEmpty(fields)) {

                    String operate = condition.getOrDefault("operate", "and").toString();
                    FormCondition formCondition = new FormCondition();
                    formCondition.setTargetId(formId);
                    formCondition.setTargetModule(module != null ? ModuleSource.valueOf(module) : null);
                    formCondition.setConditionType(ConditionTypeEnum.FIELD);
                    formCondition.setDetailType("and".equals(operate) ? ConditionDetailTypeEnum.AND : ConditionDetailTypeEnum.OR);
                    List<FormConditionDetail> conditionDetails = new ArrayList<>();
                    for (Object field : fields) {
                        JSONObject fieldObj = (JSONObject) field;

                        String optFieldId = fieldObj.getString("fieldId");
                        String optOperate = fieldObj.getString("operate");
                        String select = fieldObj.getString("select");

                        FormConditionDetail conditionDetail = new FormConditionDetail();
                        JSONObject sourceContent = new JSONObject();
                        // System-variable entries take their comparison symbol from select, and
                        // operate picks the target through convertSysTargetId. Their values become
                        // TEXT option values holding the id and, when present, the title.
                        if ("system_variables".equals(optFieldId)) {
                            conditionDetail.setDetailSymbol(convertDetailSymbol(select));
                            conditionDetail.setTargetId(convertSysTargetId(optOperate));

                            sourceContent.put("valueType", "LIST");
                            List<JSONObject> optionValues = new ArrayList<>();
                            if (FreeFormUtil.checkValueIsNotEmpty(fieldObj, "values")) {
                                JSONArray values = fieldObj.getJSONArray("values");
                                for (Object value : values) {
                                    JSONObject valueObj = (JSONObject) value;
                                    if (FreeFormUtil.checkValueIsNotEmpty(valueObj, "id")) {
                                        JSONObject optionValue = new JSONObject();
                                        optionValue.put("valueType", "TEXT");
                                        optionValue.put("textValue", valueObj.get("id"));
                                        if (FreeFormUtil.checkValueIsNotEmpty(valueObj, "title")) {
                                            optionValue.put("name", valueObj.get("title"));
                                        }
                                        optionValues.add(optionValue);
                                    }
                                }
                            }
                            if (CollectionUtils.isNotEmpty(optionValues)) {
                                sourceContent.put("optionValues", optionValues);
                            }
                        } else {
                            // 关联明细，未记录，跳过
                            if (MapUtils.isNotEmpty(componentKeyMap)
                                    && !componentKeyMap.containsKey(optFieldId)) {
                                continue;
                            }
                            // Ids missing from a non-empty componentKeyMap were skipped just
                            // above; with an empty map, get returns null here and the entry is
                            // skipped as well.
                            String conditionComponentKey = componentKeyMap.get(optFieldId);
                            if (StringUtils.isEmpty(conditionComponentKey)) {
                                continue;
                            }
                            // Numeric controls take the symbol from operate and only the first
                            // value, as a string; NumberComponent also marks the content as
                            // number. Entries without a first value are skipped.
                            if (ComponentType.NumberComponent.toString().equals(conditionComponentKey)
                                    || ComponentType.Money.toString().equals(conditionComponentKey)
                                    || ComponentType.Monitor.toString().equals(conditionComponentKey)
                                    || ComponentType.Raty.toString().equals(conditionComponentKey)) {
                                // 数字格式类控件
                                conditionDetail.setDetailSymbol(convertDetailSymbol(optOperate));
                                if (ComponentType.NumberComponent.toString().equals(conditionComponentKey)) {
                                    sourceContent.put("type", "number");
                                }

                                JSONArray values = fieldObj.getJSONArray("values");
                                if (CollectionUtils.isNotEmpty(values) && values.get(0) != null) {
                                    sourceContent.put("content", values.get(0).toString());
                                } else {
                                    // 未配置具体值，作为选项项无意义 -> 跳过
                                    continue;
                                }
                            } else if (ComponentType.RelateBrowser.toString().equals(conditionComponentKey)
                                    || ComponentType.DataSource.toString().equals(conditionComponentKey)
                                    || ComponentType.Select.toString().equals(conditionComponentKey)
                                    || ComponentType.CheckBox.toString().equals(conditionComponentKey)
                                    || ComponentType.RadioBox.toString().equals(conditionComponentKey)
                                    || ComponentType.ComboSelect.toString().equals(conditionComponentKey)) {
                                // 选择框/下拉框类控件
                                conditionDetail.setDetailSymbol(convertDetailSymbol(optOperate));
                                JSONArray values = fieldObj.getJSONArray("values");
                                if (CollectionUtils.isNotEmpty(values)) {
                                    List<JSONObject> dataOptions = new ArrayList<>();
                                    for (Object value : values) {
                                        String valueObj = (String) value;
                                        // Option values resolve as in checkConditionCommon, but
                                        // uid matches here also carry the option name as content,
                                        // while numeric strings carry only the id.
                                        if (Validator.isLong(valueObj, Long.MIN_VALUE, Long.MAX_VALUE)) {
                                            JSONObject dataOption = new JSONObject();
                                            dataOption.put("optionId", valueObj);
                                            dataOptions.add(dataOption);
                                        } else {
                                            // 非布局存在固定选项，跳过
                                            if (optionMap.containsKey(valueObj)) {
                                                FieldOption fieldOption = optionMap.get(valueObj);
                                                JSONObject dataOption = new JSONObject();
                                                dataOption.put("optionId", fieldOption.getId().toString());
                                                dataOption.put("content", fieldOption.getName());
                                                dataOptions.add(dataOption);
                                            }
                                        }
                                    }
                                    if (CollectionUtils.isNotEmpty(dataOptions)) {
                                        sourceContent.put("dataOptions", dataOptions);
                                    } else {
                                        // 未配置具体值，作为选项项无意义 -> 跳过
                                        continue;
                                    }
                                }
                            } else if (ComponentType.Employee.toString().equals(conditionComponentKey)
                                    || ComponentType.Department.toString().equals(conditionComponentKey)) {
                                // 人员类型、部门
                                conditionDetail.setDetailSymbol(convertDetailSymbol(select));
                                // Employee and department entries, like system variables, take the
                                // symbol from select rather than operate; each value object with
                                // an id becomes an option, with its title as content when present.
                                JSONArray values = fieldObj.getJSONArray("values");
                                if (CollectionUtils.isNotEmpty(values)) {
                                    List<JSONObject> dataOptions = new ArrayList<>();
                                    for (Object value : values) {
                                        JSONObject valueObj = (JSONObject) value;
                                        if (valueObj != null && valueObj.containsKey("id")) {
                                            JSONObject dataOption = new JSONObject();
                                            dataOption.put("optionId", valueObj.get("id").toString());
                                            if (valueObj.containsKey("title")) {
                                                dataOption.put("content", valueObj.get("title").toString());
                                            }
                                            dataOptions.add(dataOption);
                                        }
                                    }
                                    if (CollectionUtils.isNotEmpty(dataOptions)) {
                                        sourceContent.put("dataOptions", dataOptions);
                                    } else {
                                        // 未配置具体值，作为选项项无意义 -> 跳过
                                        continue;
                                    }
                                }
                            } else {
                                // 其他类型控件，跳过
                                continue;
                            }

                            // optFieldId serves as the target id and, parsed to a Long, as the
                            // formField id inside sourceContent; it passed the componentKeyMap
                            // lookup above.
                            conditionDetail.setTargetId(optFieldId);

                            JSONObject formField = new JSONObject();
                            formField.put("id", new Long(optFieldId));
                            sourceContent.put("formField", formField);
                        }

                        // sourceContent is stored as a JSON string, and every detail is marked as
                        // a constant source.
                        conditionDetail.setSourceContent(JSON.toJSONString(sourceContent));
                        conditionDetail.setSourceType(ConditionDetailSourceTypeEnum.CONSTANT);
                        conditionDetails.add(conditionDetail);
                    }

                    if (CollectionUtils.isNotEmpty(conditionDetails)) {
                        formCondition.setConditionDetails(conditionDetails);

                        List<FormViewLinkageDetail> viewLinkageDetails = new ArrayList<>();
                        // Each call from buildViewLinkage passes exactly one result, so each
                        // linkage gets a single detail naming the target and the property to
                        // change.
                        for (String conditionResult : conditionResults) {
                            FormViewLinkageDetail formViewLinkageDetail = new FormViewLinkageDetail();
                            formViewLinkageDetail.setFormId(formId);
                            formViewLinkageDetail.setLinkageObj(fieldType);
                            formViewLinkageDetail.setLinkageProp(conditionResult);
                            List<FormField> linkageShowValue = new ArrayList<>();
                            linkageShowValue.add(new FormField(fieldId));
                            formViewLinkageDetail.setLinkageShowValue(linkageShowValue);
                            viewLinkageDetails.add(formViewLinkageDetail);
                        }

                        // 联动对象
                        FdEffect fdEffect = new FdEffect();
                        fdEffect.setEffectModule(module);
                        // Both effect names come from the same SystemEnv label lookup with the
                        // given fallback text. The effect value is the preset layout id, which
                        // ties the rule to the layout later created with that id.
                        fdEffect.setEffectName(SystemEnv.getHtmlLabelName(146842L, "表单布局"));
                        fdEffect.setEffectType("formLayout");
                        fdEffect.setFormId(formId);

                        List<FdEffectValue> effectValues = new ArrayList<>();
                        FdEffectValue fdEffectValue = new FdEffectValue();
                        fdEffectValue.setEffectName(SystemEnv.getHtmlLabelName(146842L, "表单布局"));
                        fdEffectValue.setEffectValue(presetLayoutId.toString());
                        effectValues.add(fdEffectValue);
                        fdEffect.setOptionList(effectValues);

                        // 联动条件
                        FormViewLinkage viewLinkage = new FormViewLinkage();
                        viewLinkage.setFormId(formId);
                        viewLinkage.setEnableState(1);
                        viewLinkage.setCondition(formCondition);
                        viewLinkage.setLinkageDetails(viewLinkageDetails);
                        viewLinkage.setFdEffect(fdEffect);

                        viewLinkages.add(viewLinkage);
                    }
                }
            }
        }

        return viewLinkages;
    }

    /**
     * Maps the legacy comparison strings to condition symbols, for example notin to NOT_IN and >=
     * to GREATER_EQUAL. Any other string yields null, which leaves the detail without a symbol.
     */
    private ConditionDetailSymbolEnum convertDetailSymbol(String operate) {
        switch (operate) {
            case "==":
                return ConditionDetailSymbolEnum.EQUAL;
            case "!=":
                return ConditionDetailSymbolEnum.UN_EQUAL;
            case ">":
                return ConditionDetailSymbolEnum.GREATER;
            case ">=":
                return ConditionDetailSymbolEnum.GREATER_EQUAL;
            case "<":
                return ConditionDetailSymbolEnum.LESS;
            case "<=":
                return ConditionDetailSymbolEnum.LESS_EQUAL;
            case "in":
                return ConditionDetailSymbolEnum.IN;
            case "notin":
                return ConditionDetailSymbolEnum.NOT_IN;
            default:
                return null;
        }
    }

    /**
     * Maps a system-variable kind to its condition target id, for example dept to
     * system_employee_department; unknown kinds give null.
     */
    private String convertSysTargetId(String operate) {
        switch (operate) {
            case "dept":
                return "system_employee_department";
            case "rank":
                return "system_employee_grade";
            case "position":
                return "system_employee_position";
            case "employee":
                return "system_employee";
            default:
                return null;
        }
    }

    /**
     * Converts each form in formIds with convert, one after another, collecting a message per
     * form. The limit is param.maxNum or 10, and a param.maxNum above 30 is refused. A maxNum in
     * customParam is read after that cap and replaces the limit, which is how convertByTenantKey
     * allows any count. A failure or exception for one form does not stop the rest.
     */
    @Override
    public WeaResult<FormConvertDto> batchConvert(FormConvertParam param, SimpleEmployee employee) {

        Set<Long> formIds = param.getFormIds();
        if (CollectionUtils.isEmpty(formIds)) {
            return WeaResult.fail("表单ID不能为空", true);
        }

        Integer maxNum = param.getMaxNum() == null ? 10 : param.getMaxNum();
        if (maxNum > 30) {
            return WeaResult.fail("单次最多支持表单转换数量：" + 30, true);
        }

        // 配置项
        Map<String, Object> customParam = param.getCustomParam();
        if (MapUtils.isNotEmpty(customParam) && customParam.containsKey("maxNum")) {
            // Integer.valueOf on the text form means a non-numeric value throws, and the batch
            // fails before any form is converted.
            maxNum = Integer.valueOf(customParam.get("maxNum").toString());
        }
        if (formIds.size() > maxNum) {
            return WeaResult.fail("单次最多支持表单转换数量：" + maxNum, true);
        }

        FormConvertDto dto = new FormConvertDto();
        Map<String, Object> customResult = new HashMap<>();
        Map<String, Object> failDetail = new HashMap<>();
        Map<String, Object> successDetail = new HashMap<>();
        formIds.forEach(formId -> {
            try {
                // A fresh param for each form keeps check and convert from writing layout data and
                // skipCheck into the caller's param. Only needSearchForm, customParam and
                // browserTypeData are carried over; skipAdvance and skipUpdateRowId are not set.
                FormConvertParam singleParam = new FormConvertParam();
                singleParam.setFormId(formId);
                singleParam.setNeedSearchForm(param.getNeedSearchForm());
                singleParam.setCustomParam(customParam);
                singleParam.setBrowserTypeData(param.getBrowserTypeData());

                WeaResult<FormConvertDto> result = convert(singleParam, employee);
                if (result.isStatus()) {
                    successDetail.put(formId.toString(), result.getMsg());
                } else {
                    failDetail.put(formId.toString(), result.getMsg());
                }

            } catch (Exception e) {
                logger.error("转换程序异常，继续执行：{}", e.getMessage(), e);
                failDetail.put(formId.toString(), "转换程序异常");
            }
        });

        // Results are keyed by form id strings. successIds and failIds are JSON strings of the key
        // sets, in HashMap iteration order.
        customResult.put("total", formIds.size());
        customResult.put("success", successDetail.keySet().size());
        customResult.put("successIds", JSON.toJSONString(successDetail.keySet()));
        customResult.put("successDetail", successDetail);
        customResult.put("failIds", JSON.toJSONString(failDetail.keySet()));
        customResult.put("fail", failDetail.keySet().size());
        customResult.put("failDetail", failDetail);

        dto.setCustomResult(customResult);
        return WeaResult.success(dto);
    }

    /**
     * Collects every non-deleted form of the employee's tenant whose isMulti is false and
     * batch-converts them. It refuses early when the employee or its tenant key is missing, or
     * when no such forms exist.
     */
    @Override
    public WeaResult<FormConvertDto> convertByTenantKey(FormConvertParam param, SimpleEmployee employee) {
        if (employee == null || StringUtils.isEmpty(employee.getTenantKey())) {
            return WeaResult.fail("用户信息获取异常，无法转换", true);
        }
        FormSearchEntity entity = new FormSearchEntity();
        entity.setTenantKey(employee.getTenantKey());
        entity.setIsDelete(0);
        entity.setIsMulti(false);
        List<Form> oldFormList = formService.listBySearchEntity(entity, employee);
        if (CollectionUtils.isEmpty(oldFormList)) {
            return WeaResult.fail("当前租户此模块无老表单，无需转换", true);
        }

        Set<Long> oldFormIds = new HashSet<>(oldFormList.size());
        oldFormList.forEach(form -> {
            oldFormIds.add(form.getId());
        });

        // needSearchForm false makes check skip its per-form lookup and refusals, including the
        // advanced-edition refusal. maxNum in customParam is set to the form count, so
        // batchConvert's limit always passes. When the caller supplied a customParam, that map is
        // modified in place.
        param.setFormIds(oldFormIds);
        param.setNeedSearchForm(false);

        Map<String, Object> customParam;
        if (param.getCustomParam() == null) {
            customParam = new HashMap<>(1);
            param.setCustomParam(customParam);
        } else {
            customParam = param.getCustomParam();
        }
        customParam.put("maxNum", oldFormIds.size());

        return batchConvert(param, employee);
    }

    /**
     * Reverts a converted form. The form is marked with convertType 2, the layouts created by
     * conversion are discarded with status 3, the old layouts are restored to 0, panel delete
     * states are updated, all view linkages of the form are deleted, and the cache is cleared.
     */
    @Override
    public WeaResult<FormConvertDto> reset(FormConvertParam param, SimpleEmployee employee) {
        FormConvertDto dto = new FormConvertDto();

        Long formId = param.getFormId();
        if (formId == null) {
            return WeaResult.fail("表单ID不能为空", true);
        }
        // 查询表单信息
        Form form = formService.getById(formId, employee);
        if (form == null) {
            return WeaResult.fail("未查询到对应表单信息", true);
        }
        // Only a multi form whose convertType is 1, the value convertDetail passes to
        // updateDuringConvertForm when it starts, can be reset.
        if (!form.isMulti() || (form.getConvertType() == null || form.getConvertType() != 1)) {
            return WeaResult.fail("此表单无法重置", true);
        }

        // 标记表单已还原
        formService.updateDuringConvertForm(formId, false, 2, employee);

        // 废弃转换后的新布局
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        // New layouts are those in status 0 or 1. This query must run before the old layouts are
        // restored to 0; otherwise the restored layouts would be found here and discarded too.
        entity.setDeleteStatusList(Arrays.asList(0, 1));
        entity.setConvertEmployee(false);

        List<FormLayoutMultiple> newLayoutList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
        if (CollectionUtils.isNotEmpty(newLayoutList)) {
            List<Long> newLayoutIds = new ArrayList<>();
            newLayoutList.forEach(item -> {
                newLayoutIds.add(item.getId());
            });
            // 修改为已转换废弃布局
            formLayoutMultipleService.batchUpdateIsDeleteDuringConvertForm(newLayoutIds, 3, employee);
        }
        // 标记旧布局未删除
        entity.setDeleteStatusList(Collections.singletonList(5));
        // The same search entity is reused with status 5, the status convertDetail gave the old
        // layouts, and those layouts are set back to 0.
        List<FormLayoutMultiple> oldLayoutList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, employee);
        if (CollectionUtils.isNotEmpty(oldLayoutList)) {
            List<Long> oldLayoutIds = new ArrayList<>();
            oldLayoutList.forEach(item -> {
                oldLayoutIds.add(item.getId());
            });
            formLayoutMultipleService.batchUpdateIsDeleteDuringConvertForm(oldLayoutIds, 0, employee);
        }

        // 更新栅格布局删除状态
        panelFieldService.updateIsDeleteDuringConvertForm(formId, employee);

        // 删除控件联动条件
        formSettingApiService.deleteViewLinkageByParam(
                new FdViewLinkageParam.Builder()
                        .formId(formId)
                        .build()
                , 3, employee);

        // 删除缓存
        formService.deleteFormCache(formId, employee);

        return WeaResult.success(dto, "已还原为老表单");
    }

    /**
     * Rewrites one legacy component JSON string into the new-form shape and returns it serialised;
     * null or empty input comes back unchanged. Generic key renames run first, then per-type
     * reshaping chosen by the original componentKey, then read-only and required normalisation.
     * extraProperty is merged last, so its values override anything computed here. Later blocks
     * depend on earlier renames; for example the TextArea block removes maxLen, the name maxlen
     * has by then.
     */
    public String convertToNewFormConfig(String layoutDetail, JSONObject extraProperty, SimpleEmployee employee) {
        if (layoutDetail == null || layoutDetail.isEmpty()) return layoutDetail;

        JSONObject detailObj = JSONObject.parseObject(layoutDetail);

        // componentKey is read once before any rewrite, so even after a DataSource is relabelled
        // RelateBrowser below, the later checks still test the original key.
        String componentKey = null;
        if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "componentKey")) {
            componentKey = detailObj.getString("componentKey");
        }

        // These generic renames apply to every component type before any type-specific block runs,
        // so those blocks see the new key names.
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "maxlen", "maxLen");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "showSreial", "showSerial");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "isShow", "noDataShowList");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "layout", "optionLayout");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "checkboxs", "checkBoxs");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "checkboxIds", "checkBoxIds");

        // 关联字段转换
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "showfields", "showFields");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "relvCustomer", "relatedCustomer");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "cusfields", "customFields");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "isCurrentSubcompany", "isCurrentSubCompany");

        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "maxstar", "maxStar");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "defaultstar", "defaultStar");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "ratypic", "ratyPic");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "OptionBackgroundStyle", "optionBackgroundStyle");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "express", "ffExpress");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "relateField", "ffRelateField");
        FormConvertUtil.convertToNewFormConfigCommon(detailObj, "relateDataTable", "ffRelateDataTable");
        // A titleLayout key that is present but empty gets the field-col default; a missing key
        // stays missing.
        if (detailObj.containsKey("titleLayout") && StringUtils.isEmpty(detailObj.getString("titleLayout"))) {
            detailObj.put("titleLayout", "field-col");
        }

        // A true unique becomes isUnique true; for relate components the block below then turns
        // isUnique into isSingle.
        if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "unique")
                && BooleanUtils.isTrue(detailObj.getBoolean("unique"))) {
            detailObj.put("isUnique", true);
        }

        // 运算控件
        if (componentKey != null && ComponentType.Monitor.toString().equals(componentKey)) {
            // Monitors always lose edit mode here, which is why check reports monitorEdit for
            // editable ones.
            FormConvertUtil.convertToNewFormConfigCommon(detailObj, "format", "ffFormat");
            detailObj.put("isEdit", false);

            // vacation - attend
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "dateType")
                    && FreeFormUtil.checkValueIsNotEmpty(detailObj, "monitorFields")) {
                String dateType = detailObj.getString("dateType");
                // An attend monitor becomes vacation when any of its monitor fields has a
                // non-empty vacation entry. This happens before dateType is renamed to ffDateType,
                // so the new name carries the adjusted value.
                if ("attend".equals(dateType)) {
                    JSONArray monitorFields = detailObj.getJSONArray("monitorFields");
                    if (CollectionUtils.isNotEmpty(monitorFields)) {
                        for (int i = 0; i < monitorFields.size(); i++) {
                            JSONObject monitorField = monitorFields.getJSONObject(i);
                            if (FreeFormUtil.checkValueIsNotEmpty(monitorField, "vacation")) {
                                detailObj.put("dateType", "vacation");
                                break;
                            }
                        }
                    }
                }
            }

            FormConvertUtil.convertToNewFormConfigCommon(detailObj, "monitorType", "ffMonitorType");
            FormConvertUtil.convertToNewFormConfigCommon(detailObj, "dateType", "ffDateType");
            FormConvertUtil.convertToNewFormConfigCommon(detailObj, "monitorFields", "ffMonitorFields");
        }

        // 文本域
        if (componentKey != null && ComponentType.TextArea.toString().equals(componentKey)) {
            // 移除字数限制
            detailObj.remove("maxLen");
        }

        // 数据源/数据源模板的下拉菜单 -> 关联类型控件
        if (componentKey != null
                && (ComponentType.DataSource.toString().equals(componentKey) || ComponentType.RelateBrowser.toString().equals(componentKey))) {

            // For DataSource the key and type switch to RelateBrowser's. Both kinds then get a
            // custom defaultExtend, which replaces any existing defaultExtend.
            if (ComponentType.DataSource.toString().equals(componentKey)) {
                detailObj.put("componentKey", ComponentType.RelateBrowser.name());
                detailObj.put("type", ComponentConfig.getComponentType(ComponentType.RelateBrowser.name()));
            }

            // 关联类型默认扩展为自定义项
            Map<String, Object> defaultExtend = new HashMap<>(2);
            defaultExtend.put("type", "custom");
            detailObj.put("defaultExtend", defaultExtend);
        }

        // 图片水印
        if (componentKey != null && ComponentType.ImageComponent.toString().equals(componentKey)) {
            // Each watermark object present has its selected flag forced to a strict boolean, so
            // only an explicit true stays true, and is moved under waterMarkConfig. Absent
            // watermarks are left out, and all four legacy keys are removed.
            JSONObject waterMarkConfig = new JSONObject();
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "timeWaterMark")) {
                JSONObject timeWaterMark = detailObj.getJSONObject("timeWaterMark");
                if (FreeFormUtil.checkValueIsNotEmpty(timeWaterMark, "selected")
                        && BooleanUtils.isTrue(timeWaterMark.getBoolean("selected"))) {
                    timeWaterMark.put("selected", true);
                } else {
                    timeWaterMark.put("selected", false);
                }
                waterMarkConfig.put("timeWaterMark", timeWaterMark);
            }
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "placeWaterMark")) {
                JSONObject placeWaterMark = detailObj.getJSONObject("placeWaterMark");
                if (FreeFormUtil.checkValueIsNotEmpty(placeWaterMark, "selected")
                        && BooleanUtils.isTrue(placeWaterMark.getBoolean("selected"))) {
                    placeWaterMark.put("selected", true);
                } else {
                    placeWaterMark.put("selected", false);
                }
                waterMarkConfig.put("placeWaterMark", placeWaterMark);
            }
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "nameWaterMark")) {
                JSONObject nameWaterMark = detailObj.getJSONObject("nameWaterMark");
                if (FreeFormUtil.checkValueIsNotEmpty(nameWaterMark, "selected")
                        && BooleanUtils.isTrue(nameWaterMark.getBoolean("selected"))) {
                    nameWaterMark.put("selected", true);
                } else {
                    nameWaterMark.put("selected", false);
                }
                waterMarkConfig.put("nameWaterMark", nameWaterMark);
            }
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "selfWaterMark")) {
                JSONObject selfWaterMark = detailObj.getJSONObject("selfWaterMark");
                if (FreeFormUtil.checkValueIsNotEmpty(selfWaterMark, "selected")
                        && BooleanUtils.isTrue(selfWaterMark.getBoolean("selected"))) {
                    selfWaterMark.put("selected", true);
                } else {
                    selfWaterMark.put("selected", false);
                }
                waterMarkConfig.put("selfWaterMark", selfWaterMark);
            }
            detailObj.remove("timeWaterMark");
            detailObj.remove("placeWaterMark");
            detailObj.remove("nameWaterMark");
            detailObj.remove("selfWaterMark");
            if (MapUtils.isNotEmpty(detailObj)) {
                detailObj.put("waterMarkConfig", waterMarkConfig);
            }
        }

        // 时间控件
        if (componentKey != null && ComponentType.TimeComponent.toString().equals(componentKey)) {
            // 默认时间
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "defaultTime")) {
                Map<String, Object> defaultExtend = new HashMap<>(2);
                String defaultTime = detailObj.getString("defaultTime");
                // A defaultTime of current becomes defaultExtend type current. Any other non-empty
                // value becomes a custom value; for example 09:00 ends as {type: custom,
                // customValue: 09:00}. defaultTime is removed in every case.
                if ("current".equals(defaultTime)) {
                    defaultExtend.put("type", "current");
                } else {
                    defaultExtend.put("type", "custom");
                    defaultExtend.put("customValue", defaultTime);
                }
                detailObj.put("defaultExtend", defaultExtend);
            }
            detailObj.remove("defaultTime");
        }

        // 日期/日期时间控件
        if (componentKey != null && ComponentType.DateComponent.toString().equals(componentKey)) {
            // 默认日期
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "isSystemDate")) {
                Map<String, Object> defaultExtend = new HashMap<>(2);
                // Only the string true for isSystemDate enables a current default, and a format
                // containing yyyy-MM-dd HH also defaults the time part. Any other non-empty value
                // sets isDefault false, and an empty one leaves the flags as they were.
                String isSystemDate = detailObj.getString("isSystemDate");

                if ("true".equals(isSystemDate)) {
                    Map<String, Object> date = new HashMap<>(2);
                    date.put("type", "current");
                    defaultExtend.put("date", date);
                    if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "format")) {
                        String format = detailObj.getString("format");
                        if (format.contains("yyyy-MM-dd HH")) {
                            Map<String, Object> time = new HashMap<>(2);
                            time.put("type", "current");
                            defaultExtend.put("time", time);
                        }
                    }

                    detailObj.put("defaultExtend", defaultExtend);
                    detailObj.put("isDefault", true);
                } else {
                    detailObj.put("isDefault", false);
                }
            }
            detailObj.remove("defaultTime");
        }

        // 金额控件
        if (componentKey != null && ComponentType.Money.toString().equals(componentKey)) {
            // 移除金额类型
            detailObj.remove("type");

            // typesArray is rewritten on its serialised text, so every occurrence of key and value
            // in that text changes. For example [{"key":"a","value":"b"}] becomes
            // [{"id":"a","content":"b"}].
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "typesArray")) {
                String typesArrayStr = JSONObject.toJSONString(detailObj.get("typesArray"));
                typesArrayStr = typesArrayStr.replaceAll("key", "id");
                typesArrayStr = typesArrayStr.replaceAll("value", "content");
                JSONArray typesArray = JSONArray.parseArray(typesArrayStr);
                detailObj.put("typesArray", typesArray);
            }
        }

        // 关联类型控件
        if (componentKey != null && ComponentConfig.isRelateComponent(componentKey)) {
            // 唯一性 -> 单选
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "isUnique")
                    && BooleanUtils.isTrue(detailObj.getBoolean("isUnique"))) {
                detailObj.put("isSingle", true);
            } else {
                detailObj.put("isSingle", false);
            }
            // isUnique is used up here: true gives isSingle true, anything else gives false, and
            // the key is removed.
            detailObj.remove("isUnique");

            // Filters in the legacy config are reset to the empty object text rather than carried
            // over, which check reports as relateFilter.
            if (detailObj.containsKey("filterParams")) {
                detailObj.put("filterParams", "{}");
            }
            if (detailObj.containsKey("filterQueryParams")) {
                detailObj.put("filterQueryParams", "{}");
            }

            // 联系人
            if (ComponentType.ContactComponent.toString().equals(componentKey)) {
                if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "relvCustomer")) {
                    detailObj.put("relatedCustomer", detailObj.getString("relvCustomer"));
                }
                detailObj.remove("relvCustomer");
            }

            // 客户
            if (ComponentType.CustomerComponent.toString().equals(componentKey)) {
                if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "isAllCustomerData")) {
                    detailObj.put("isAllFormData", detailObj.get("isAllCustomerData"));
                }
                detailObj.remove("isAllCustomerData");
            }

            // eb控件
            if (ComponentType.Ebuilder.toString().equals(componentKey)) {
                // An orderContent with a fieldId becomes {property, direction}: desc when its
                // content contains desc, asc otherwise. For example content x desc gives desc.
                // Without a fieldId the object is copied as it is into ffOrderContent.
                if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "orderContent")) {
                    JSONObject orderContent = detailObj.getJSONObject("orderContent");
                    if (FreeFormUtil.checkValueIsNotEmpty(orderContent, "fieldId")) {
                        JSONObject fieldOrderContent = new JSONObject();
                        fieldOrderContent.put("property", orderContent.getString("fieldId"));
                        if (FreeFormUtil.checkValueIsNotEmpty(orderContent, "content")
                                && orderContent.getString("content").contains("desc")) {
                            fieldOrderContent.put("direction", "desc");
                        } else {
                            fieldOrderContent.put("direction", "asc");
                        }
                        detailObj.put("ffOrderContent", fieldOrderContent);
                    } else {
                        detailObj.put("ffOrderContent", orderContent);
                    }
                    detailObj.remove("orderContent");
                }
                if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "fieldIds")) {
                    try {
                        JSONArray fieldIds = detailObj.getJSONArray("fieldIds");
                        if (CollectionUtils.isNotEmpty(fieldIds)) {
                            // Only the first fieldIds entry matters: its text before the first
                            // underscore becomes dataTitle, so a_b_c gives a. An entry without an
                            // underscore leaves dataTitle unset, and fieldIds is removed either
                            // way.
                            String dataTitleStr = fieldIds.get(0).toString();

                            if (StringUtils.isNotEmpty(dataTitleStr) && dataTitleStr.contains("_")) {
                                String[] split = dataTitleStr.split("_");
                                String dataTitle = split[0];
                                detailObj.put("dataTitle", dataTitle);
                            }
                        }
                    } catch (Exception e) {
                        logger.error("关联EB标题栏转换异常：{}", e.getMessage(), e);
                    }
                }

                detailObj.remove("fieldIds");
            }

            // 流程、表单、eb建模需要转换显示列数据格式
            if ((ComponentType.Workflow.toString().equals(componentKey)
                    || ComponentType.FormComponent.toString().equals(componentKey)
                    || ComponentType.Ebuilder.toString().equals(componentKey))) {
                if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "columnFields")) {
                    try {
                        JSONArray ffDisplayColumns = new JSONArray();
                        JSONArray columnFields = detailObj.getJSONArray("columnFields");
                        JSONArray resetColumnFields = new JSONArray();
                        JSONArray flowColumnFields = new JSONArray();
                        if (CollectionUtils.isNotEmpty(columnFields)) {
                            for (int i = 0; i < columnFields.size(); i++) {
                                String columnField = columnFields.getString(i);

                                if (StringUtils.isNotEmpty(columnField)) {
                                    // Every * becomes && and the part before the first && is kept.
                                    // That part has the form name-flag: flowColumnFields keeps it
                                    // with a trailing *, and when flag parses as true, name goes
                                    // into resetColumnFields. For Ebuilder, name is split on _
                                    // into id and name; f1_Title-true*x yields f1_Title-true*,
                                    // f1_Title and {id f1, name Title}.
                                    columnField = columnField.replaceAll("\\*", "&&");
                                    String[] firstSplit = columnField.split("&&");

                                    String first = firstSplit[0];
                                    if (StringUtils.isNotEmpty(first)) {
                                        flowColumnFields.add(first + "*");

                                        String[] secondSplit = first.split("-");
                                        boolean flag = Boolean.parseBoolean(secondSplit[1]);
                                        if (flag) {
                                            String third = secondSplit[0];
                                            resetColumnFields.add(third);

                                            // flag为true的列作为显示列
                                            if (ComponentType.Ebuilder.toString().equals(componentKey)
                                                    && StringUtils.isNotEmpty(third)) {
                                                String[] thirdSplit = third.split("_");
                                                String id = thirdSplit[0];
                                                String name = thirdSplit[1];
                                                JSONObject displayColumn = new JSONObject();
                                                displayColumn.put("id", id);
                                                displayColumn.put("name", name);
                                                ffDisplayColumns.add(displayColumn);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Ebuilder keeps the selected names as columnFields plus ffDisplayColumns,
                        // while workflow and form controls keep them as selectColumn and the
                        // starred list as columnFields. An exception during parsing is logged
                        // before these puts, so the original columnFields stays.
                        if (ComponentType.Ebuilder.toString().equals(componentKey)) {
                            detailObj.put("ffDisplayColumns", ffDisplayColumns);
                            detailObj.put("columnFields", resetColumnFields);
                        }
                        if ((ComponentType.Workflow.toString().equals(componentKey)
                                || ComponentType.FormComponent.toString().equals(componentKey))) {
                            detailObj.put("selectColumn", resetColumnFields);
                            detailObj.put("columnFields", flowColumnFields);
                        }
                    } catch (Exception e) {
                        logger.error("显示列转换异常：{}", e.getMessage(), e);
                    }
                }
            }

            // 考勤控件
            if (ComponentType.AttendComponent.toString().equals(componentKey)) {
                if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "showfields")) {
                    detailObj.put("showFields", detailObj.get("showfields"));
                    detailObj.remove("showfields");
                }
            }
        }

        // 流水号控件，取第一项（多转一）
        if (componentKey != null && ComponentType.SerialNumber.toString().equals(componentKey)) {
            // Only the first optionSerials entry is used: its keys are merged into the top level,
            // overwriting keys of the same name, while optionSerials itself remains.
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "optionSerials")) {
                JSONArray optionSerials = detailObj.getJSONArray("optionSerials");
                if (CollectionUtils.isNotEmpty(optionSerials)) {
                    JSONObject optionSerial = (JSONObject) optionSerials.get(0);
                    detailObj.putAll(optionSerial);
                }
            }
        }

        // 单选/复选/矩阵选择控件，选项备注合并为控件备注
        if (componentKey != null &&
                (ComponentType.RadioBox.toString().equals(componentKey)
                        || ComponentType.CheckBox.toString().equals(componentKey)
                        || ComponentType.MatrixComponent.toString().equals(componentKey))) {
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "options")) {
                JSONArray options = detailObj.getJSONArray("options");
                // remind takes the first non-empty option remind in option order. Every option
                // loses its remind, and the control's remind is set only when one was found.
                String remind = "";
                if (CollectionUtils.isNotEmpty(options)) {
                    for (Object option : options) {
                        JSONObject optionObj = (JSONObject) option;
                        if (StringUtils.isEmpty(remind) && optionObj.containsKey("remind")
                                && StringUtils.isNotEmpty(optionObj.getString("remind"))) {
                            remind = optionObj.getString("remind");
                        }
                        optionObj.remove("remind");
                    }
                    detailObj.put("options", options);
                }
                if (StringUtils.isNotEmpty(remind)) {
                    detailObj.put("remind", remind);
                }
            }
        }

        // 树形下拉框 -> 详情项默认值逻辑换成自定义
        if (componentKey != null && ComponentType.TreeSelect.toString().equals(componentKey)) {
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "templateId")
                    && FreeFormUtil.checkValueIsNotEmpty(detailObj, "detailDefaultId")) {
                // The default detail ids are looked up in the template. Each detail found becomes
                // {content: name, optionId: valueKey, or its id when valueKey is empty}, and the
                // list becomes a custom default with isDefault true. detailDefaultId is removed
                // even when nothing was found.
                String templateId = detailObj.getString("templateId");
                List<String> detailDefaultId = (List<String>) detailObj.get("detailDefaultId");

                if (CollectionUtils.isNotEmpty(detailDefaultId)) {
                    List<FormDataTemplateDetailDto> detailList = formOptionDataService.queryDetailsByTemplateIdAndIds(
                            Long.parseLong(templateId), detailDefaultId, employee, null);
                    if (CollectionUtils.isNotEmpty(detailList)) {
                        List<Map<String, String>> defaultValues = new ArrayList<>();
                        for (FormDataTemplateDetailDto detail : detailList) {
                            Map<String, String> defaultValue = new HashMap<>();
                            defaultValue.put("content", detail.getName());
                            if (StringUtils.isNotEmpty(detail.getValueKey())) {
                                defaultValue.put("optionId", detail.getValueKey());
                            } else {
                                defaultValue.put("optionId", detail.getId());
                            }
                            defaultValues.add(defaultValue);
                        }
                        // 默认值扩展为自定义项
                        Map<String, Object> defaultExtend = new HashMap<>(2);
                        defaultExtend.put("type", "custom");
                        defaultExtend.put("customValue", defaultValues);
                        detailObj.put("defaultExtend", defaultExtend);
                        detailObj.put("isDefault", true);
                    }
                }
            }
            detailObj.remove("detailDefaultId");
        }

        // 人员/部门/分部
        if (componentKey != null &&
                (ComponentType.Employee.toString().equals(componentKey)
                        || ComponentType.Department.toString().equals(componentKey)
                        || ComponentType.Subcompany.toString().equals(componentKey))) {

            // 只读
            FormConvertUtil.convertToNewFormConfigCommon(detailObj, "isReadonly", "readOnly");
            // 默认当前人员/部门/分部
            if ((FreeFormUtil.checkValueIsNotEmpty(detailObj, "isCurrentEmployee")
                    && BooleanUtils.isTrue(detailObj.getBoolean("isCurrentEmployee")))
                    || (FreeFormUtil.checkValueIsNotEmpty(detailObj, "isCurrentDepartment")
                    && BooleanUtils.isTrue(detailObj.getBoolean("isCurrentDepartment")))
                    || (FreeFormUtil.checkValueIsNotEmpty(detailObj, "isCurrentSubcompany")
                    && BooleanUtils.isTrue(detailObj.getBoolean("isCurrentSubcompany")))
                    || (FreeFormUtil.checkValueIsNotEmpty(detailObj, "isCurrentSubCompany")
                    && BooleanUtils.isTrue(detailObj.getBoolean("isCurrentSubCompany")))) {
                // Any current-employee, current-department or current-subcompany flag, in either
                // subcompany spelling, makes the default the current entity; all four flags are
                // removed afterwards.
                Map<String, Object> defaultExtend = new HashMap<>(2);
                defaultExtend.put("type", "current");
                defaultExtend.put("relation", "current");
                defaultExtend.put("virtualId", "1");
                detailObj.put("defaultExtend", defaultExtend);
            }
            detailObj.remove("isCurrentEmployee");
            detailObj.remove("isCurrentDepartment");
            detailObj.remove("isCurrentSubcompany");
            detailObj.remove("isCurrentSubCompany");
            // 人员可选项
            if (ComponentType.Employee.toString().equals(componentKey)) {
                // Employee allList items gain _entityType and _entityContent from their type:
                // employee maps to user and department to dept, and other types are left as they
                // are.
                if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "allList")) {
                    JSONArray allList = detailObj.getJSONArray("allList");
                    if (CollectionUtils.isNotEmpty(allList)) {
                        for (Object item : allList) {
                            JSONObject itemObj = (JSONObject) item;
                            if (FreeFormUtil.checkValueIsNotEmpty(itemObj, "type")) {
                                String type = itemObj.getString("type");
                                if ("employee".equals(type)) {
                                    itemObj.put("_entityType", "user");
                                    itemObj.put("_entityContent", "人员");
                                } else if ("department".equals(type)) {
                                    itemObj.put("_entityType", "dept");
                                    itemObj.put("_entityContent", "部门");
                                }
                            }
                        }
                        detailObj.put("allList", allList);
                    }
                }
            }
        } else {
            // 只读
            FormConvertUtil.convertToNewFormConfigCommon(detailObj, "isReadOnly", "readOnly");
        }
        // Both legacy spellings are removed after the rename, so only readOnly remains, including
        // the spelling that was not renamed for this component type.
        detailObj.remove("isReadonly");
        detailObj.remove("isReadOnly");

        // 只读时取消必填
        if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "readOnly")
                && BooleanUtils.isTrue(detailObj.getBoolean("readOnly"))) {
            // A read-only control never stays required, whatever the legacy config said.
            detailObj.put("required", false);
        }

        // 折叠布局
        if (componentKey != null && ComponentType.Fold.toString().equals(componentKey)) {
            // 默认展开
            detailObj.put("closeCollapse", false);
        }

        // 明细表
        if (componentKey != null && ComponentType.DataTable.toString().equals(componentKey)) {
            // 列宽
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "thArray")) {
                JSONArray jsonArray = detailObj.getJSONArray("thArray");
                if (CollectionUtils.isNotEmpty(jsonArray)) {
                    List<Integer> thArray = new ArrayList<>();
                    jsonArray.forEach(item -> {
                        // Column widths become integers by truncation, for example 120.7 becomes
                        // 120.
                        thArray.add(new BigDecimal(item.toString()).intValue());
                    });
                    detailObj.put("thArray", thArray);
                }
            }
        }

        // 补充额外属性
        if (MapUtils.isNotEmpty(extraProperty)) {
            // extraProperty goes last, so titles and flags such as isHideTitle set during metadata
            // conversion override the values from the layout JSON.
            detailObj.putAll(extraProperty);
        }

        return detailObj.toJSONString();
    }
}
