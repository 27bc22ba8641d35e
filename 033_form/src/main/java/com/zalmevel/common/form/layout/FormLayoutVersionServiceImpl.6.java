package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.SelectMultiple;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FormDataDefaultParam;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {
    protected final static Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);
    @Resource
    private FormService formService;
    @Resource
    private FormViewRelateConfigService formViewRelateConfigService;
    @Resource
    private FormOptionDataService formOptionDataService;


//<editor-fold desc="组装表单字段">
    
    /**
     * 根据field map获取component的map
     */
    private Map<String, Component> getComponentMap(Map<String, JSONObject> fieldMap) {
        Map<String, Component> componentMap = new HashMap<>(8);
        if (MapUtils.isNotEmpty(fieldMap)) {
            for (Map.Entry<String, JSONObject> entry : fieldMap.entrySet()) {
                // A failure on one field is logged and that field is left out, so the returned map
                // can be partial but is never null.
                try {
                    JSONObject compoentObj = entry.getValue();
                    String componentKey = compoentObj.getString("componentKey");
                    Class<?> c = ComponentConfig.getComponentClass(componentKey);
                    // Unknown component keys are skipped, not treated as errors.
                    if (c == null) {
                        logger.info("  控件 componentKey={}  不存在componentClass", componentKey);
                        continue;
                    }
                    Method method = c.getMethod("toComponent", String.class);
                    if (EditableComponent.class.isAssignableFrom(c)) {
                        // Only the first editable component stored under a key is kept. A combo,
                        // date-interval or matrix child already stored under this field id makes
                        // this entry skip, while the other branches overwrite.
                        if (!componentMap.containsKey(entry.getKey())) {
                            EditableComponent obj = (EditableComponent) method.invoke(c.newInstance(), compoentObj.toJSONString());
                            if (obj.getComponentKey() == ComponentType.Select) {
                                // A template id replaces the options from the JSON with the
                                // template's top-level ("1") entries. The select's own
                                // templateScore overrides their scores. A non-numeric id throws
                                // NumberFormatException and the field is dropped.
                                if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                    FormdataTemplateDetails details = new FormdataTemplateDetails();
                                    details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                    details.setDetailsLevel("1");
                                    List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                                    obj.setOptions(assembleOptions(detailsList, ((Select) obj).getTemplateScore()));
                                }
                            } else if (obj.getComponentKey() == ComponentType.RadioBox) {
                                if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                    FormdataTemplateDetails details = new FormdataTemplateDetails();
                                    details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                    details.setDetailsLevel("1");
                                    List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                                    obj.setOptions(assembleOptions(detailsList, ((RadioBox) obj).getTemplateScore()));
                                }
                            } else if (obj.getComponentKey() == ComponentType.CheckBox) {
                                if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                    FormdataTemplateDetails details = new FormdataTemplateDetails();
                                    details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                    details.setDetailsLevel("1");
                                    List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                                    obj.setOptions(assembleOptions(detailsList, ((CheckBox) obj).getTemplateScore()));
                                }
                            } else if (obj.getComponentKey() == ComponentType.SelectMultiple) {
                                if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                    FormdataTemplateDetails details = new FormdataTemplateDetails();
                                    details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                    details.setDetailsLevel("1");
                                    List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                                    obj.setOptions(assembleOptions(detailsList, ((SelectMultiple) obj).getTemplateScore()));
                                }
                            }
                            componentMap.put(entry.getKey(), obj);
                        }
                    } else if (ComboSelect.class.isAssignableFrom(c)) {
                        ComboSelect comboselect = (ComboSelect) method.invoke(c.newInstance(), compoentObj.toJSONString());
                        List<Select> selects = comboselect.getSelects();
                        List<Option> options = comboselect.getOptions();
                        // The combo keeps no options of its own; its tree is spread across its
                        // selects by depth.
                        comboselect.setOptions(null);
                        componentMap.put(entry.getKey(), comboselect);
                        if (CollectionUtils.isNotEmpty(selects) && CollectionUtils.isNotEmpty(options)) {
                            assembleSelects(selects, options);
                            for (int i = 0; i < selects.size(); i++) {
                                Select select = selects.get(i);
                                select.setComponentLevel(comboselect.getComponentLevel());
                                select.setComboIndex(i + 1);
                                select.setSubFormId(comboselect.getSubFormId());
                                select.setComplexId(comboselect.getFieldId());
                                if (i > 0) {
                                    // Each select after the first points to the previous select's
                                    // field id, making a cascade; comboIndex is 1-based.
                                    select.setParent(selects.get(i - 1).getFieldId());
                                }
                                componentMap.put(select.getFieldId(), select);
                            }
                        } else if (CollectionUtils.isNotEmpty(selects) && StringUtils.isNotEmpty(comboselect.getTemplateId())) {
                            if (StringUtils.isNotEmpty(comboselect.getTemplateId())) {
                                // Template lookup happens only when options is an empty list, not
                                // when it is null. It loads all template levels as a tree, with no
                                // template score.
                                if (options != null && options.size() == 0) {
                                    FormdataTemplateDetails details = new FormdataTemplateDetails();
                                    details.setTemplateId(Long.parseLong(comboselect.getTemplateId()));
                                    List<FormdataTemplateDetails> detailsList = formOptionDataService.queryAllDetailsByTemplateId(details);
                                    options = assembleOptions(detailsList, null);
                                }
                            }
                            assembleSelects(selects, options);
                            for (int i = 0; i < selects.size(); i++) {
                                Select select = selects.get(i);
                                select.setComponentLevel(comboselect.getComponentLevel());
                                select.setComboIndex(i + 1);
                                select.setSubFormId(comboselect.getSubFormId());
                                select.setComplexId(comboselect.getFieldId());
                                if (i > 0) {
                                    select.setParent(selects.get(i - 1).getFieldId());
                                }
                                // parentLeave, the number of chained selects, is set only in this
                                // template branch.
                                select.setParentLeave(selects.size());
                                componentMap.put(select.getFieldId(), select);
                            }
                        }
                    } else if (DateInterval.class.isAssignableFrom(c)) {
                        DateInterval dateInterval = (DateInterval) method.invoke(c.newInstance(), compoentObj.toJSONString());
                        // Start and end are also stored under their own field ids, linked to the
                        // interval through complexId, and the interval itself stays under the
                        // entry key.
                        DateComponent start = dateInterval.getStart();
                        start.setComplexId(dateInterval.getFieldId());
                        start.setSubFormId(dateInterval.getSubFormId());
                        componentMap.put(start.getFieldId(), start);
                        DateComponent end = dateInterval.getEnd();
                        end.setComplexId(dateInterval.getFieldId());
                        end.setSubFormId(dateInterval.getSubFormId());
                        componentMap.put(end.getFieldId(), end);

                        componentMap.put(entry.getKey(), dateInterval);
                    } else if (MatrixComponent.class.isAssignableFrom(c)) {
                        if (FreeFormUtil.checkValueIsNotEmpty(compoentObj, "checkBoxs")) {
                            // Lower-cases the key names before parsing, because toComponent and
                            // the loop below read "checkboxs" and "checkboxIds".
                            compoentObj.put("checkboxs", compoentObj.get("checkBoxs"));
                            compoentObj.put("checkboxIds", compoentObj.get("checkBoxIds"));
                        }
                        boolean isRadioBox = FreeFormUtil.checkValueIsNotEmpty(compoentObj, "matrixType") && "radiobox".equals(compoentObj.getString("matrixType"));
                        MatrixComponent matrixComponent = (MatrixComponent) method.invoke(c.newInstance(), compoentObj.toJSONString());
                        JSONArray checkBoxs = compoentObj.getJSONArray("checkboxs");
                        if (CollectionUtils.isNotEmpty(checkBoxs)) {
                            for (Object box : checkBoxs) {
                                JSONObject obj = (JSONObject) box;
                                Class<?> cls = ComponentConfig.getComponentClass(obj.getString("componentKey"));
                                // With matrixType "radiobox" the child boxes become RadioBox,
                                // otherwise CheckBox. Each child takes the matrix's options and
                                // records the matrix as its complexId.
                                if (isRadioBox) {
                                    RadioBox radioBox = (RadioBox) method.invoke(cls.newInstance(), obj.toJSONString());
                                    radioBox.setOptions(matrixComponent.getOptions());
                                    radioBox.setComplexId(matrixComponent.getFieldId());
                                    radioBox.setSubFormId(matrixComponent.getSubFormId());
                                    componentMap.put(radioBox.getFieldId(), radioBox);
                                } else {
                                    CheckBox checkBox = (CheckBox) method.invoke(cls.newInstance(), obj.toJSONString());
                                    checkBox.setOptions(matrixComponent.getOptions());
                                    checkBox.setComplexId(matrixComponent.getFieldId());
                                    checkBox.setSubFormId(matrixComponent.getSubFormId());
                                    componentMap.put(checkBox.getFieldId(), checkBox);
                                }
                            }
                        }
                        componentMap.put(entry.getKey(), matrixComponent);
                    } else if (DataTable.class.isAssignableFrom(c)) {
                        if (FreeFormUtil.checkValueIsNotEmpty(compoentObj, "thArray")) {
                            JSONArray thArray = compoentObj.getJSONArray("thArray");
                            if (CollectionUtils.isNotEmpty(thArray)) {
                                JSONArray resetThArray = new JSONArray();
                                for (Object o : thArray) {
                                    if (o != null && StringUtils.isNotEmpty(o.toString())){
                                        // Header widths are truncated to int: "120.7" becomes 120.
                                        // Null or empty entries are dropped, so later widths move
                                        // down one position. A non-numeric value throws and the
                                        // whole table is dropped.
                                        resetThArray.add((int) Double.valueOf(o.toString()).doubleValue());
                                    }
                                }
                                compoentObj.put("thArray", resetThArray);
                            }
                        }
                        componentMap.put(entry.getKey(), (Component) method.invoke(c.newInstance(), compoentObj.toJSONString()));
                    } else {
                        componentMap.put(entry.getKey(), (Component) method.invoke(c.newInstance(), compoentObj.toJSONString()));
                    }
                } catch (Exception e) {
                    logger.error("error", e);
                }
            }
        }
        return componentMap;
    }

    
    @Override
    public List<Option> assembleOptions(List<FormdataTemplateDetails> details, JSONObject templateScore) {
        List<Option> options = new ArrayList<>();
        // Null or empty details give an empty list, never null.
        if (CollectionUtils.isNotEmpty(details)) {
            for (FormdataTemplateDetails formdataTemplateDetails : details) {
                Option option = new Option();
                // selectionId is the valueKey when one is set, else the numeric id as text. Score
                // order: templateScore[selectionId], then the detail's score, then "0". Example:
                // id 42, no valueKey, templateScore {"42":"5"} gives selectionId "42" and score
                // "5".
                String selectionId = Long.toString(formdataTemplateDetails.getId());
                if (StringUtils.isNotEmpty(formdataTemplateDetails.getValueKey())) {
                    selectionId = formdataTemplateDetails.getValueKey();
                }
                option.setName(formdataTemplateDetails.getName());
                option.setSelectionId(selectionId);
                if (templateScore != null && templateScore.containsKey(selectionId)) {
                    option.setScore(templateScore.getString(selectionId));
                } else {
                    if (formdataTemplateDetails.getScore() != null) {
                        option.setScore(formdataTemplateDetails.getScore().toString());
                    } else {
                        option.setScore("0");
                    }
                }
                option.setArchive(formdataTemplateDetails.isArchive());
                if (CollectionUtils.isNotEmpty(formdataTemplateDetails.getChildren())) {
                    // Children reuse the same templateScore, so the map is keyed by selectionId
                    // across all levels.
                    option.setChildren(assembleOptions(formdataTemplateDetails.getChildren(), templateScore));
                }
                options.add(option);
            }
        }
        return options;
    }


    @Override
    public void assembleSelects(List<Select> selects, List<Option> options) {
        // Precondition: the option tree must be no deeper than the number of selects, and selects
        // must not be empty when options are given, or the array index runs past the end. Level i
        // of the tree goes to select i: with selects A,B and options [P{c1,c2}], A gets [P] and B
        // gets [c1,c2], each with parent "P".
        List[] listArray = new ArrayList[selects.size()];
        for (int i = 0; i < listArray.length; i++) {
            listArray[i] = new ArrayList<Option>();
            selects.get(i).setOptions(listArray[i]);
        }
        for (Option opt : options) {
            listArray[0].add(opt);
            assembleOptions(opt.getChildren(), opt.getName(), listArray, 1);
            // Children are cleared after being copied into the level lists, so the caller's option
            // tree is flattened in place and cannot be walked again.
            opt.setChildren(null);
        }
    }

    private void assembleOptions(List<Option> options, String parentName, List[] listArray, int index) {
        if (CollectionUtils.isNotEmpty(options)) {
            for (Option opt : options) {
                listArray[index].add(opt);
                // The parent link is the parent option's name, not its selectionId. Root options
                // get no parent.
                opt.setParent(parentName);
                if (CollectionUtils.isNotEmpty(opt.getChildren())) {
                    assembleOptions(opt.getChildren(), opt.getName(), listArray, index + 1);
                    opt.setChildren(null);
                }
            }
        }
    }
//</editor-fold>

//<editor-fold desc="创建表单数据明细记录">
    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, SimpleEmployee empl) {
        // This overload builds without sub-forms; the others pass the flags through.
        FormDataDefaultParam build = new FormDataDefaultParam.FormDataDefaultParamBuilder().withLayout(layout).withNoSubForm(true).build();
        return createDataDetailRewrite(build, empl);
    }

    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, boolean noSubForm, SimpleEmployee empl) {
        FormDataDefaultParam build = new FormDataDefaultParam.FormDataDefaultParamBuilder().withLayout(layout).withNoSubForm(noSubForm).build();
        return createDataDetailRewrite(build, empl);
    }

    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, boolean noSubForm, boolean onlySubForm, SimpleEmployee empl) {
        FormDataDefaultParam build = new FormDataDefaultParam.FormDataDefaultParamBuilder().withLayout(layout).withNoSubForm(noSubForm).withOnlySubForm(onlySubForm).build();
        return createDataDetailRewrite(build, empl);
    }



    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, List<Long> defaultFieldIds, List<FormField> formFields, boolean readOnlyValue, SimpleEmployee curr) {
        FormDataDefaultParam build = new FormDataDefaultParam.FormDataDefaultParamBuilder().withLayout(layout).withDefaultFieldIds(defaultFieldIds).withFormFields(formFields).withReadOnlyValue(readOnlyValue).build();
        return createDataDetailRewrite(build, curr);
    }

    @Override
    public List<FormDataDetail> createDataDetail(FormDataDefaultParam dataDefaultParam, SimpleEmployee curr) {
        return createDataDetailRewrite(dataDefaultParam, curr);
    }

    private List<FormDataDetail> createDataDetailRewrite(FormDataDefaultParam dataDefaultParam, SimpleEmployee curr) {
        FormLayoutVersion layout = dataDefaultParam.getLayout();
        // A layout passed without its form or form id is reloaded by id, so the rest of the method
        // may work on a different object than the caller's.
        if (layout.getForm() == null || layout.getForm().getId() == null) {
            layout = getById(layout.getId(), curr);
        }
        Long formId = layout.getForm().getId();

        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, String> costTime = formContextParam.getCostTime();
        // Only the createDataDetailCommon call is timed. The result goes into the per-form
        // context's cost map, subject to its cost flag.
        final long startTime = System.currentTimeMillis();
        final Boolean cost = formContextParam.getCost();

        List<FormDataDetail> details = createDataDetailCommon(
                formId, layout,
                dataDefaultParam.getReadOnlyValue(),
                dataDefaultParam.getDefaultFieldIds(),
                dataDefaultParam.getFormFields(),
                dataDefaultParam.getNoSubForm(),
                dataDefaultParam.getOnlySubForm(),
                dataDefaultParam.getNeedDataIndex(),
                dataDefaultParam.getDataCrossLayout(),
                dataDefaultParam.getSubFormMaxIndexMap(),
                curr);


        FreeFormUtil.buildCostTime(cost,
                Thread.currentThread().getName() + " [defaultData] [createDataDetailRewrite] createDataDetailCommon cost ",
                String.format(" (%s )ms", System.currentTimeMillis() - startTime),
                costTime
        );
        return details;
    }

    @Override
    public List<Long> getReadonlyFieldId(FormLayoutVersion layout, SimpleEmployee empl) {
        List<Long> readonlyFieldId = new ArrayList<>();
        boolean newForm = formService.checkNewForm(layout.getForm().getId(), empl);
        // Forms that checkNewForm accepts take read-only flags from the view relate configs of
        // this version. Other forms read them from the layout's field JSON.
        if (newForm) {
            List<FormViewRelateConfig> formViewRelateConfigs = formViewRelateConfigService.listByVersionId(layout.getForm().getId(), layout.getId(), 0, empl);
            for (FormViewRelateConfig config : formViewRelateConfigs) {
                if (config.getReadOnly()) {
                    readonlyFieldId.add(config.getFieldId());
                }
            }
        } else {
            Map<String, String> layoutDetailMap = buildFormFieldDetailMap(layout);
            for (Map.Entry<String, String> entry : layoutDetailMap.entrySet()) {
                try {
                    // Keys must parse as field ids; bad keys or JSON are logged and skipped
                    // without stopping the scan.
                    Long fieldId = Long.parseLong(entry.getKey());
                    JSONObject obj = JSONObject.parseObject(entry.getValue());
                    // Both spellings of the flag are accepted. Only the string "true" matches,
                    // since the value is compared with a String.
                    if ("true".equals(obj.get("isReadonly")) || "true".equals(obj.get("isReadOnly"))) {
                        readonlyFieldId.add(fieldId);
                    }
                } catch (Exception e) {
                    logger.error("布局解析异常", e);
                }
            }
        }
        return readonlyFieldId;
    }
}
