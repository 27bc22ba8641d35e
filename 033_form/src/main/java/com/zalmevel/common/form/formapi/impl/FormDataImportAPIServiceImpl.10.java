package com.zalmevel.common.form.formapi.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.ImageComponent;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.framework.spring.annotation.AopClass;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl implements FormDataImportAPIService {
    protected static final Logger logger = LoggerFactory
            .getLogger(FormDataImportAPIServiceImpl.class);

    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    @Resource
    private FormOptionDataService formOptionDataService;

    /**
     * json字符串解析
     * @param json
     * @param components
     */
    private void complexJsonProcess(String json, List<EditableComponent> components,
                                    String splitStr, boolean required, Boolean isIdFlag) {
        JSONArray jsonArray;
        org.json.JSONObject jsonObject;
        // A JSON array is tried first; when the text is not an array, the JSONException moves
        // control into the object branch below. Each array element is processed recursively with
        // the same arguments.
        try {
            if (json != null) {
                jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    complexJsonProcess(obj.toString(), components, splitStr, required, isIdFlag);
                }
            }
        } catch (JSONException e) {
            try {
                jsonObject = new org.json.JSONObject(json);
                // An object without a "componentKey" makes get throw; the outer catch then ends
                // work on this object silently, so nothing nested in it is visited.
                String componentKey = (String) jsonObject.get("componentKey");
                Class<?> c = ComponentConfig.getComponentClass(componentKey);
                if (EditableComponent.class.isAssignableFrom(c)) {//可编辑组件
                    try {
                        Method method = c.getMethod("toComponent", String.class);//Select extend EditableComponent
                        // toComponent is invoked on a fresh instance of the resolved class with
                        // the whole object text.
                        EditableComponent obj = (EditableComponent) method.invoke(c.newInstance(), json);
                        //1.处理组件选项
                        //单选、复选、下拉单选
                        if (obj.getComponentKey() == ComponentType.Select || obj.getComponentKey() == ComponentType.RadioBox || obj.getComponentKey() == ComponentType.CheckBox
                                || obj.getComponentKey() == ComponentType.Switch || obj.getComponentKey() == ComponentType.SelectMultiple) {
                            if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                FormdataTemplateDetails details = new FormdataTemplateDetails();
                                // Options come from the template, replacing any options in the
                                // JSON.
                                details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                if (CollectionUtils.isEmpty(obj.getParentId())) {
                                    // Without a parent id only first-level template entries are
                                    // queried.
                                    details.setDetailsLevel("1");
                                }
                                List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details, null);
                                obj.setOptions(assembleOptions(detailsList, isIdFlag));
                            } else {
                                // Archived options are dropped before any renaming.
                                obj.getOptions().removeIf(Option::getArchive);
                                // With the id flag, the option name becomes its selectionId and
                                // the display name is kept in objId.
                                if (Boolean.TRUE.equals(isIdFlag)) {
                                    reSetOptions(obj.getOptions());
                                }
                            }
                        } else if (obj.getComponentKey() == ComponentType.TreeSelect) {
                            //树形下拉
                            if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                List<FormdataTemplateDetails> detailsList = formOptionDataService.queryGroupDetailsByTempId(Long.parseLong(obj.getTemplateId()));
                                obj.setOptions(assembleOptions(detailsList, isIdFlag));
                            } else {
                                obj.getOptions().removeIf(Option::getArchive);
                                if (Boolean.TRUE.equals(isIdFlag)) {
                                    reSetOptions(obj.getOptions());
                                }
                            }
                        }
                        ComponentType componentType = obj.getComponentKey();
                        if(isSupportComponent(componentType)){
                            obj.setSplitStr(splitStr);
                            //是否必填
                            if(required!=true) {
                                obj.setRequired(false);
                            }
                            components.add(obj);
                        }

                    } catch (Exception e1) {
                        logger.error("error", e);
                    }
                }

                // This is checked independently of the editable branch above, so a class matching
                // both is handled by both.
                if (ComboSelect.class.isAssignableFrom(c)) {//联动下拉框
                    try {
                        Method method = c.getMethod("toComponent", String.class);
                        ComboSelect comboSelect = (ComboSelect) method.invoke(c.newInstance(), json);
                        List<Select> selects = comboSelect.getSelects();
                        List<Option> options = comboSelect.getOptions();
                        if (CollectionUtils.isNotEmpty(selects) && CollectionUtils.isNotEmpty(options)) {
                            assembleSelects(selects, options);
                            for (int i = 0; i < selects.size(); i++) {
                                Select select = selects.get(i);
                                // Passing false makes each level optional. Otherwise each level
                                // takes the combo's required setting.
                                if(required!=true) {
                                    select.setRequired(false);
                                }else{
                                    select.setRequired(comboSelect.isRequired());
                                }
                                List<Option> tempOptions=select.getOptions();
                                // A select is marked as allowing "other" if any of its options is
                                // an "other" option.
                                if(!tempOptions.isEmpty()){
                                    for(Option tempOption:tempOptions){
                                        if(tempOption.getOther()){
                                            select.setIsOther(true);
                                        }
                                    }
                                }
                                // Combo levels are numbered from 1.
                                select.setComboIndex(i + 1);
                                select.setComplexId(comboSelect.getFieldId());
                                select.setSubFormId(comboSelect.getSubFormId());
                                select.setComponentLevel(comboSelect.getComponentLevel());
                                // Every level keeps the full option tree, not just its own level.
                                select.setTreeOptions(options);

                                components.add(select);
                            }
                        }else if (CollectionUtils.isNotEmpty(selects) && StringUtils.isNotEmpty(comboSelect.getTemplateId())) {
                            // Options are loaded from the template only when the combo carries an
                            // empty, non-null list; a non-empty list is handled by the branch
                            // above.
                            if (options != null && options.isEmpty()) {
                                FormdataTemplateDetails details = new FormdataTemplateDetails();
                                details.setTemplateId(Long.parseLong(comboSelect.getTemplateId()));
                                //获取所有选项数据
                                List<FormdataTemplateDetails> detailsList = formOptionDataService.queryAllDetailsByTemplateId(details);
                                options = assembleOptions(detailsList, isIdFlag);
                            }
                            assembleSelects(selects, options);
                            for (int i = 0; i < selects.size(); i++) {
                                Select select = selects.get(i);
                                if(required!=true) {
                                    select.setRequired(false);
                                }else{
                                    select.setRequired(comboSelect.isRequired());
                                }
                                select.setComboIndex(i + 1);
                                // Every select records the total number of levels in the combo.
                                select.setParentLeave(selects.size());
                                select.setComplexId(comboSelect.getFieldId());
                                select.setSubFormId(comboSelect.getSubFormId());
                                select.setComponentLevel(comboSelect.getComponentLevel());
                                select.setTreeOptions(options);
                                components.add(select);
                            }
                        }
                        jsonObject = null;
                    } catch (Exception e1) {
                        logger.error("error", e);
                    }
                } else if (MatrixComponent.class.isAssignableFrom(c)) {//矩阵
                    try {
                        Method method = c.getMethod("toComponent", String.class);
                        MatrixComponent matrixComponent = (MatrixComponent) method.invoke(c.newInstance(), json);
                        List<Option> options = matrixComponent.getOptions();
                        List<CheckBox> checkBoxes=matrixComponent.getCheckboxs();
                        if (CollectionUtils.isNotEmpty(checkBoxes) && CollectionUtils.isNotEmpty(options)) {
                            String matrixType=matrixComponent.getMatrixType();
                            // For "radiobox" matrices each row becomes a new RadioBox copying id,
                            // title, template and subform. Any other type reuses the CheckBox
                            // rows. All rows share the same options list.
                            if("radiobox".equals(matrixType)){
                                for(CheckBox checkBox:checkBoxes){
                                    RadioBox radioBox=new RadioBox();
                                    radioBox.setFieldId(checkBox.getFieldId());
                                    radioBox.setTitle(checkBox.getTitle());
                                    radioBox.setTempId(checkBox.getTempId());
                                    radioBox.setSubFormId(checkBox.getSubFormId());
                                    if(required!=true) {
                                        radioBox.setRequired(false);
                                    }else{
                                        radioBox.setRequired(matrixComponent.isRequired());
                                    }
                                    if(!options.isEmpty()){
                                        for(Option tempOption:options){
                                            if(tempOption.getOther()){
                                                radioBox.setIsOther(true);
                                            }
                                        }
                                    }
                                    radioBox.setOptions(options);
                                    components.add(radioBox);
                                }
                            }else{
                                for(CheckBox checkBox:checkBoxes){
                                    if(required!=true) {
                                        checkBox.setRequired(false);
                                    }else{
                                        checkBox.setRequired(matrixComponent.isRequired());
                                    }
                                    if(!options.isEmpty()){
                                        for(Option tempOption:options){
                                            if(tempOption.getOther()){
                                                checkBox.setIsOther(true);
                                            }
                                        }
                                    }
                                    checkBox.setOptions(options);
                                    components.add(checkBox);
                                }
                            }

                        }
                        jsonObject = null;
                    } catch (Exception e1) {
                        logger.error("error", e);
                    }
                }
                //判断是否为时间区间
                else if ("DateInterval".equals(componentKey)) {
                    if (jsonObject.has("start")) {
                        // The start and end parts inherit the interval's subFormId so they stay in
                        // the same subform.
                        org.json.JSONObject start = (org.json.JSONObject) jsonObject.get("start");
                        if (jsonObject.has("subFormId")) {
                            start.put("subFormId", jsonObject.get("subFormId"));
                        }
                        complexJsonProcess(start.toString(), components,splitStr,required,isIdFlag);
                    }
                    if (jsonObject.has("end")) {
                        org.json.JSONObject end = (org.json.JSONObject) jsonObject.get("end");
                        if (jsonObject.has("subFormId")) {
                            end.put("subFormId", jsonObject.get("subFormId"));
                        }
                        complexJsonProcess(end.toString(), components,splitStr,required,isIdFlag);
                    }
                    jsonObject = null;
                }
                // Combo, matrix and date-interval objects null this reference once handled, so
                // their inner keys are not walked again. Any other object, editable components
                // included, has every value recursed into, which is how components nested under
                // plain keys are found.
                if (jsonObject != null) {
                    Iterator<String> keyIter = jsonObject.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        Object value = jsonObject.get(key);
                        complexJsonProcess(value.toString(), components,splitStr,required,isIdFlag);
                    }
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * 判断不支持组件
     *
     * @param componentType
     * @return
     */
    @Override
    public boolean isSupportComponent(ComponentType componentType) {
        // Every type named in this list is treated as unsupported, in addition to the fixed types
        // below. The list is fetched on every call.
        List<String> componentTypes = formComponentPropertyService.listAllFormComponentType();
        if (componentType == ComponentType.ImageRadioBox ||
                componentType == ComponentType.ImageComponent ||
                componentType == ComponentType.ImageCheckBox ||
                componentType == ComponentType.DataSource ||
                componentType == ComponentType.EinvoiceComponent ||
                componentType == ComponentType.SignatureComponent ||
                componentType == ComponentType.SerialNumber ||
                componentType == ComponentType.HandwritingSignature ||
                componentType == ComponentType.ActivityComponent ||
                componentType == ComponentType.WorkreportComponent ||
                componentType == ComponentType.CompetitorComponent ||
                componentType == ComponentType.KpiFlowComponent ||
                componentType == ComponentType.ODocReceiveComponent ||
                componentType == ComponentType.DrivingRecord ||
                componentType == ComponentType.MobileInteraction ||
                componentType == ComponentType.AudioRecord ||
                componentType == ComponentType.VideoRecord ||
                componentType == ComponentType.EmployeeShare ||
                componentType == ComponentType.EmployeeAuthShare ||
                componentType == ComponentType.CashBook ||
                componentType == ComponentType.RelateODoc ||
                componentType == ComponentType.Reserve ||
                componentType == ComponentType.MultiLanguage
                || componentTypes.contains(componentType.name())) {
            return false;
        }
        return true;
    }

    /**
     * 组装选项list
     * @param details
     * @return
     */
    private List<Option> assembleOptions(List<FormdataTemplateDetails> details, Boolean isId) {
        List<Option> options = new ArrayList<Option>();
        if (CollectionUtils.isNotEmpty(details)) {
            for (FormdataTemplateDetails detail : details) {
                // Archived entries are skipped together with all their children.
                if (detail.isArchive()) {
                    continue;
                }
                Option option = new Option();
                String name = detail.getName();
                option.setCount(detail.getCount());
                option.setName(name);
                // With the id flag, the option name becomes the detail id and the display name
                // moves to objId.
                if (Boolean.TRUE.equals(isId)) {
                    option.setName(detail.getId().toString());
                    option.setObjId(name);
                }
                option.setSelectionId(detail.getValueKey());
                if (detail.getChildren() != null && detail.getChildren().size() > 0) {
                    option.setChildren(assembleOptions(detail.getChildren(), isId));
                }
                options.add(option);
            }
        }

        return options;
    }

    private void reSetOptions(List<Option> opts) {
        // A null or empty list is left as is. Each call swaps name into objId, so a second call on
        // the same list would overwrite objId with the selectionId.
        if (opts != null && opts.size() > 0) {
            for (Option opt : opts) {
                String name = opt.getName();
                opt.setName(opt.getSelectionId());
                opt.setObjId(name);
            }
        }
    }

    /**
     * 组装下拉菜单
     * @param selects
     * @param options
     */
    private void assembleSelects(List<Select> selects, List<Option> options) {
        // One option list per select, indexed by level. Options at depth d go to select d, so the
        // option tree must be no deeper than the number of selects. With 2 selects and a 3-level
        // tree, index 2 is out of bounds; the catch around the caller then logs the error.
        List[] listArray = new ArrayList[selects.size()];
        for (int i = 0; i < listArray.length; i++) {
            listArray[i] = new ArrayList<Option>();
            selects.get(i).setOptions(listArray[i]);
        }
        for (Option opt : options) {
            // Top-level options fill the first select; their descendants are pushed to later
            // selects, each with its parent's name set.
            listArray[0].add(opt);
            assembleOptions(opt.getChildren(), opt.getName(), listArray, 1);
        }
    }

    /**
     * 递归将各级选项放入对应层级的下拉菜单并设置父级
     * @param options
     * @param parentName
     * @param listArray
     * @param index
     */
    private void assembleOptions(List<Option> options, String parentName, List[] listArray, int index) {
        if (CollectionUtils.isNotEmpty(options)) {
            for (Option opt : options) {
                listArray[index].add(opt);
                // The parent is recorded by name, so it matches whatever name the option carries
                // at this point, which is the id or selectionId when the id flag was applied.
                opt.setParent(parentName);
                if (CollectionUtils.isNotEmpty(opt.getChildren())) {
                    assembleOptions(opt.getChildren(), opt.getName(), listArray, index + 1);
                }
            }
        }
    }

}
