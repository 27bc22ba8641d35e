package com.zalmevel.common.form.formapi.impl;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.FileComponent;
import com.zalmevel.common.form.component.editable.FormComponent;
import com.zalmevel.common.form.component.editable.ImageComponent;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.Workflow;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.MonitorService;
import com.zalmevel.common.form.data.RelateService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.ComplexUtils;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl implements FormDataImportAPIService {
    protected static final Logger logger = LoggerFactory.getLogger(FormDataImportAPIServiceImpl.class);
    @Autowired
    private RelateService relateService;
    @Autowired
    private MonitorService monitorService;



    /**
     * Per record, this optionally fills relate values and then optionally recomputes monitored
     * values for the fields present. It returns the processed records in input order.
     */
    @Override
    public List<FormData> saveFieldExecuteRelateAndMonitor(List<FormData> formDataList, FormDataImportEntity entity,
                                                           Map<String, Component> componentMap, SimpleEmployee employee) {
        List<FormData> newFormDataList = new ArrayList<>();
        for (FormData formData : formDataList) {
            String client = formData.getClient();
            List<FormDataDetail> dataDetails = formData.getDataDetails();

            // Records without details are dropped, so the result can be shorter than the input
            // list.
            if (CollectionUtils.isEmpty(dataDetails)) {
                continue;
            }

            if (entity.isRelateField()) {
                formData = relateService.fillRelateValue(formData, componentMap, false, employee);
            }

            // The set removes duplicate field ids when a field has several details, for example
            // subform rows.
            Set<Long> fieldSet = new HashSet<>();
            for (FormDataDetail dataDetail : formData.getDataDetails()) {
                fieldSet.add(dataDetail.getFormField().getId());
            }
            // The ids are taken after the relate fill, so they reflect the details returned by it.
            List<Long> fieldIds = new ArrayList<>(fieldSet);
            // Cover is true only for the client "import", in any case. A null client gives false.
            boolean cover = "import".equalsIgnoreCase(client);

            if (entity.isMonitor()) {
                formData = monitorService.changeMonitorValue(formData, fieldIds, cover, true, employee);
            }

            newFormDataList.add(formData);
        }

        return newFormDataList;
    }

    /**
     * Turns one imported cell value into a detail for the field. It returns null when there is
     * nothing to store.
     */
    private FormDataDetail buildFormDataDetail(FormField field, List<Long> fieldIds,
                                               EditableComponent component,
                                               Map<String, Map<String, RelateData>> relateDataMapCollection,
                                               Integer dataIndex, String splitStr, String value,
                                               Map<Long, Map<String, String>> cascaderData,
                                               Map<String, FileObj> fileObjMap) {
        FormDataDetail data = null;
        String componentKey = field.getComponentKey();
        String content;
        if (componentKey.equalsIgnoreCase(ComponentType.Money.toString())) {
            Money money = (Money) (Object) component;
            String pointSize = money.getPointSize();
            // Money falls back to 2 decimals when no point size is set or it is "sel". Any other
            // value must parse as an integer, or parseInt throws.
            if (pointSize == null || pointSize.isEmpty() || "sel".equals(pointSize)) {
                content = Validator.formatNum(value, 2, false, true);
            } else {
                content = Validator.formatNum(value, Integer.parseInt(pointSize), true, true);
            }
        } else if (componentKey.equalsIgnoreCase(ComponentType.NumberComponent.toString())) {
            com.zalmevel.common.form.component.editable.Number number = (com.zalmevel.common.form.component.editable.Number) (Object) component;
            String pointSize = number.getPointSize();
            if (pointSize == null || pointSize.isEmpty() || "sel".equals(pointSize)) {
                if (pointSize == null) {
                    content = value;
                } else {
                    content = value;
                }
            } else {
                // A configured point size must be an integer string, or parseInt throws.
                content = Validator.formatNum(value, Integer.parseInt(pointSize), true, false);
            }
        } else {
            content = value;
        }

        // && binds tighter than ||, so a detail is built when content is non-empty, or when
        // content is an empty string and the field is listed in fieldIds. Listed fields thereby
        // store an explicit blank, and anything else returns null.
        if (StringUtils.isNotEmpty(content) || CollectionUtils.isNotEmpty(fieldIds) && fieldIds.contains(field.getId()) && content != null) {
            data = new FormDataDetail();
            data.setCreateTime(new Date());
            data.setFormField(field);
            // A detail in a subform needs the subform id, which must be numeric. The row index
            // defaults to 1 when none is given.
            if (component.getSubFormId() != null && !component.getSubFormId().trim().isEmpty()) {
                SubForm sub = new SubForm();
                sub.setId(Long.parseLong(component.getSubFormId().trim()));
                data.setSubForm(sub);
                if (dataIndex != null) {
                    data.setDataIndex(dataIndex.longValue());
                } else {
                    data.setDataIndex(1L);
                }
            }
            // 多行文本
            if (ComponentConfig.isTextAreaComponent(componentKey)) {
                FormDataText dataText = new FormDataText();
                dataText.setContent(content);
                dataText.setRichContent(content);
                data.setDataText(dataText);
            } else if (componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) || componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.toString())) {
                //组件主键的匹配
                List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
                List<FormDataOption> formDataOptions = this.buildFormDataOption(options, content, true, splitStr);
                data.setDataOptions(formDataOptions);
            } else if (ComplexUtils.isComboSelect(component)) {
                // The assert runs only with assertions enabled. The cast on the next line is what
                // actually enforces the type.
                assert (Object) component instanceof Select;
                Select select = (Select) (Object) component;
                if (select.getComplexOptCons() == null) {
                    //未开启联动按普通单选下拉框
                    data.setDataOptions(this.buildFormDataOption(new ArrayList<>(), content, false, splitStr));
                    // When linkage is off, the value is matched against an empty option list, the
                    // same as a plain single select.
                    return data;
                }
                Option option = ComplexUtils.getOptionByTreeOption(select.getComplexOptCons(), select.getTreeOptions());
                data.setDataOptions(this.buildFormDataOption(FormUtils.newArrayList(new Option[]{option}), content, false, splitStr));

            } else if (componentKey.equalsIgnoreCase(ComponentType.Select.toString()) || componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()) || componentKey.equalsIgnoreCase(ComponentType.Switch.toString())) {
                //组件主键的匹配
                List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
                List<FormDataOption> formDataOptions = this.buildFormDataOption(options, content, false, splitStr);
                data.setDataOptions(formDataOptions);
            } else if (componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString())) {
                List<FormDataOption> options = new ArrayList<>();
                // A unique file or image field treats the whole content as one file reference.
                if (component.getUnique()) {
                    buildFileImageFormOptions(fileObjMap, componentKey, options, content);
                } else {
                    if (StringUtils.isNotBlank(content)) {
                        // String.split takes a regex, so a separator such as "|" or "." must be
                        // escaped by the caller.
                        String[] strArray = content.split(splitStr);
                        for (String str : strArray) {
                            buildFileImageFormOptions(fileObjMap, componentKey, options, str);
                        }
                    }
                }
                data.setDataOptions(options);
                //级联
            } else if (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString())) {
                String templateId = component.getTemplateId();
                if (templateId != null) {
                    //通过级联模版ID和级联值找到级联id
                    Long cascaderTemplateId = FormBaseUtils.getLongValue(templateId);
                    Map<String, String> cascaderMap = cascaderData.get(cascaderTemplateId);
                    // Without cascader values for the template, no options are set on the detail.
                    if (MapUtils.isNotEmpty(cascaderMap)) {
                        // Company suffixes like "Co.,Ltd" are masked as ".;" before splitting so a
                        // comma separator does not cut the name. For example, "Acme Co.,Ltd,Beta"
                        // split on "," gives "Acme Co.,Ltd" and "Beta". Only these three casings
                        // are masked.
                        content = content.replace("Co.,Ltd", "Co.;Ltd").replace("CO.,LTD", "CO.;LTD").replace("co.,ltd", "co.;ltd");
                        String[] strArray = content.split(splitStr);
                        List<FormDataOption> options = new ArrayList<>();
                        FormDataOption option;
                        for (String str : strArray) {
                            // Restores the masked ".," in each piece so it matches the cascader
                            // map keys.
                            str = str.replace(".;", ".,");
                            if (cascaderMap.containsKey(str)) {
                                String cascader = cascaderMap.get(str);
                                option = new FormDataOption();
                                option.setContent(str);
                                option.setOptionId(cascader);
                                options.add(option);
                            }
                        }
                        data.setDataOptions(options);
                    }
                }

                // 日期
            } else if (componentKey.equalsIgnoreCase(ComponentType.DateComponent.toString())) {
                assert (Object) component instanceof DateComponent;
                DateComponent dateComponent = (DateComponent) (Object) component;
                String format = dateComponent.getFormat();
                // Parsing and re-formatting normalizes the value to the component's format.
                // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead
                // of failing.
                DateFormat dateFormat = new SimpleDateFormat(format);
                String str = "";
                try {
                    str = dateFormat.format(dateFormat.parse(content));
                } catch (ParseException e) {
                    // On a parse failure, the detail keeps an empty string as its content.
                    logger.error("import date error{}", content);
                }
                data.setContent(str);
            } else if ((Object) component instanceof RelateComponent) {
                RelateComponent relateComponent = (RelateComponent) (Object) component;
                String fieldId = relateComponent.getFieldId();
                Long sFormId = null;
                if (componentKey.equalsIgnoreCase(ComponentType.FormComponent.toString())) {
                    FormComponent formComponent = (FormComponent) (Object) relateComponent;
                    sFormId = formComponent.getSformId();
                } else if (field.getComponentKey().equalsIgnoreCase(ComponentType.Workflow.toString())) {
                    Workflow workflow = (Workflow) (Object) component;
                    sFormId = workflow.getSformId();
                }
                Map<String, RelateData> relateDataMap;
                if (sFormId != null) {
                    // Form and workflow relations are keyed as fieldId_sFormId, and others by
                    // fieldId alone. The map must be built with the same keys or nothing resolves.
                    relateDataMap = relateDataMapCollection.get(fieldId + "_" + sFormId);
                } else {
                    relateDataMap = relateDataMapCollection.get(fieldId);
                }
                List<FormDataOption> options = new ArrayList<>();
                // A unique relation treats the whole content as one key, without splitting or
                // trimming.
                if (relateComponent.getUnique()) {
                    if (relateDataMap != null) {
                        RelateData relateData = relateDataMap.get(content);
                        if (relateData != null) {
                            FormDataOption option = new FormDataOption();
                            // The display text prefers the target name and falls back to the name.
                            option.setContent(StringUtils.isEmpty(relateData.getTargetName()) ? relateData.getName() : relateData.getTargetName());
                            option.setOptionId(relateData.getRelateId());
                            options.add(option);
                        }
                    }
                } else {
                    String[] strArray = content.split(splitStr);
                    for (String str : strArray) {
                        // Turns any ".;" back into ".," so pieces match relate keys written with
                        // the comma form.
                        str = str.replace(".;", ".,");
                        // Looks the piece up as written first, then trimmed, so a space after the
                        // separator still matches.
                        if (relateDataMap != null && (relateDataMap.containsKey(str) || (StringUtils.isNotEmpty(str) && relateDataMap.containsKey(str.trim())))) {
                            RelateData relateData = relateDataMap.containsKey(str) ? relateDataMap.get(str) : relateDataMap.get(str.trim());
                            if (relateData != null) {
                                FormDataOption option = new FormDataOption();
                                option.setContent(StringUtils.isEmpty(relateData.getTargetName()) ? relateData.getName() : relateData.getTargetName());
                                option.setOptionId(relateData.getRelateId());
                                // The option type is set only for multi-value relations.
                                setOptionTypeEmployeeScopeAndOrganization(component, str, option);
                                options.add(option);
                            }
                        }
                    }
                }
                data.setDataOptions(options);
            } else {
                data.setContent(content);
                if (componentKey.equalsIgnoreCase(ComponentType.PositionComponent.toString())) {
                    try {
                        // A geocoding failure is only logged. The position text is still stored,
                        // without coordinates.
                        Map<String, Double> lngAndLatMap = this.getMapGeocode(content);
                        data.setLongitude(lngAndLatMap.get("lng"));
                        data.setLatitude(lngAndLatMap.get("lat"));
                    } catch (Exception e) {
                        logger.info(e.getMessage());
                    }
                }
            }
        }

        return data;
    }

    @Override
    public void setOptionTypeEmployeeScopeAndOrganization(EditableComponent component, String value, FormDataOption option) {
        // The type comes from the first matching marker, so check order decides when a value
        // contains several. "all" must match exactly, and values with no marker leave the type
        // unset.
        if (component.getComponentKey().equals(ComponentType.EmployeeScope)) {
            if (value.contains("personnel-")) {
                option.setType(ModuleSource.user);
            } else if (value.contains("department-")) {
                option.setType(ModuleSource.dept);
            } else if (value.contains("branch-")) {
                option.setType(ModuleSource.subcompany);
            } else if (value.contains("organization-")) {
                option.setType(ModuleSource.organization);
            } else if (value.contains("group-")) {
                option.setType(ModuleSource.group);
            } else if (value.contains("role-")) {
                option.setType(ModuleSource.role);
            } else if (value.contains("post-")) {
                option.setType(ModuleSource.position);
            } else if (value.contains("external contacts-")) {
                option.setType(ModuleSource.external);
            } else if (value.contains("decentralized admin-")) {
                option.setType(ModuleSource.employeeManager);
            } else if ("all".equals(value)) {
                option.setType(ModuleSource.all);
            }
        } else if (component.getComponentKey().equals(ComponentType.EmployeeOrganization)) {
            // Organization pickers map both personnel and external contacts to resource.
            if (value.contains("personnel-")) {
                option.setType(ModuleSource.resource);
            } else if (value.contains("department-")) {
                option.setType(ModuleSource.department);
            } else if (value.contains("branch-")) {
                option.setType(ModuleSource.subcompany);
            } else if (value.contains("group-")) {
                option.setType(ModuleSource.channel);
            } else if (value.contains("external contacts-")) {
                option.setType(ModuleSource.resource);
            }
        }
    }
}
