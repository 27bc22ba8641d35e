package com.zalmevel.common.form.data;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.SimpleField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Spring service that folds the related-data rows of one relate field into a single form detail
 * for a target field. Option values are merged by optionId, numbers are summed, and text is joined
 * with commas.
 */
@Service
public class RelateServiceImpl implements RelateService {
    @Resource
    private FormDataOptionService formDataOptionService;

    /**
     * Components whose values are lists of options. These are rebuilt against the target field's
     * own options and deduplicated by optionId, not joined as text. The list is fixed-size, so it
     * can be read but not extended.
     */
    public static final List<ComponentType> OPTION_COMPONENTS = Arrays.asList(ComponentType.CheckBox, ComponentType.RadioBox, ComponentType.Select, ComponentType.ImageCheckBox, ComponentType.ImageRadioBox, ComponentType.Cascader, ComponentType.SelectMultiple);

    /**
     * Builds one detail for editComponent from every row in detailMapList, visited in list order.
     * Each row that has a value for relateField is merged with the result so far and then becomes
     * the new result. Returns null when no row has a value or none carries data.
     */
    private FormDataDetail bulidMultipleDataDetails(FormDataDetail relateDetail, List<Map<String, FormDataDetail>> detailMapList, RelateField relateField, Component component, EditableComponent editComponent) {
        FormDataDetail targteDetailTemp = null;
        for (Map<String, FormDataDetail> detailMapTemp:detailMapList) {
            FormDataDetail source = null;
            // For the task type key, the value can sit under any of several task-type field ids.
            // The first id present in this row wins, and later ids in the same row are ignored.
            if ("tasktype".equalsIgnoreCase(relateField.getKey())) {//流程字段特殊处理
                for (SimpleField simpleField : relateField.getTaskTypes()) {
                    if (detailMapTemp.containsKey(simpleField.getId())) {
                        source = detailMapTemp.get(simpleField.getId());
                        break;
                    }
                }
            } else {
                source = detailMapTemp.get(relateField.getKey());
            }
            if (source != null) {
                FormDataDetail targteDetail = source.clone();
                // Row id, data index, field and sub-form come from relateDetail, so the merged
                // value lands on the target row rather than on the source row.
                targteDetail.setRowId(relateDetail.getRowId());
                targteDetail.setDataIndex(relateDetail.getDataIndex());
                // The field id must parse as a long. A non-numeric id throws NumberFormatException
                // and aborts the whole merge.
                targteDetail.setFormField(new FormField(Long.parseLong(editComponent.getFieldId())));
                targteDetail.getFormField().setComponentKey(editComponent.getComponentKey()!=null?editComponent.getComponentKey().name():null);
                targteDetail.setSubForm(relateDetail.getSubForm());
                // Option targets are rebuilt and merged whether or not an earlier row has been
                // accumulated. A source with no options drops through to the generic merge below.
                if (OPTION_COMPONENTS.contains(editComponent.getComponentKey()) && source.getDataOptions() != null) {//select多选框 遍历多条选项合并
                    // Options are read reflectively through getOptions. The cast assumes that
                    // method returns a list of Option.
                    List<Option> options = (List<Option>)ComponentConfig.invokeMethod(component, "getOptions");
                    List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(), options, null, editComponent.getTemplateId());
                    // If the rebuild yields nothing, the clone keeps the options it copied from
                    // the source.
                    if (CollectionUtils.isNotEmpty(targetOpts)) {
                        // New options are appended to the accumulated list only when their
                        // optionId is not there yet. For example, accumulated [1, 2] plus new [2,
                        // 3] gives [1, 2, 3], in first-seen order.
                        if (targteDetailTemp != null && CollectionUtils.isNotEmpty(targteDetailTemp.getDataOptions())) {
                            List<FormDataOption> targetOptsTemp = targteDetailTemp.getDataOptions();
                            for (FormDataOption targetOpt : targetOpts) {
                                boolean exitFlag = false;
                                for (FormDataOption targetOptTemp : targetOptsTemp) {
                                    if(targetOptTemp.getOptionId().equals(targetOpt.getOptionId())) {
                                        exitFlag = true;
                                        break;
                                    }
                                }
                                if(!exitFlag) {
                                    targetOptsTemp.add(targetOpt);
                                }
                            }
                            targteDetail.setDataOptions(targetOptsTemp);
                        }
                        else{
                            targteDetail.setDataOptions(targetOpts);
                        }
                    }
                } else if(targteDetailTemp != null){
                    // From the second contributing row on, this row is merged with the accumulated
                    // detail.
                    List<FormDataOption> dataOptions = targteDetail.getDataOptions();
                    String content = targteDetail.getContent();
                    // If the accumulated detail has no options, this row keeps its own options and
                    // nothing earlier is added.
                    if (CollectionUtils.isNotEmpty(dataOptions)) { //附件 选择多条记录合并
                        List<FormDataOption> dataOptionsTemp = targteDetailTemp.getDataOptions();
                        if(CollectionUtils.isNotEmpty(dataOptionsTemp)){
                            for (FormDataOption dataOption : dataOptions) {
                                boolean exitFlag = false;
                                for (FormDataOption dataOptionTemp : dataOptionsTemp) {
                                    if(dataOptionTemp.getOptionId().equals(dataOption.getOptionId())) {
                                        exitFlag = true;
                                        break;
                                    }
                                }
                                if(!exitFlag) {
                                    // Only options newly appended here are typed as file. Those
                                    // already accumulated keep their type.
                                    if (editComponent.getComponentKey()!=null&&"FileComponent".equalsIgnoreCase(editComponent.getComponentKey().toString())) {
                                        dataOption.setType(ModuleSource.file);
                                    }
                                    dataOptionsTemp.add(dataOption);
                                }
                            }
                            targteDetail.setDataOptions(dataOptionsTemp);
                        }
                    } else {
                        // Number and Money are summed. Text and text areas are joined with commas.
                        // Any other type keeps only this row's cloned value.
                        if (!(ComponentType.NumberComponent.equals(editComponent.getComponentKey()) || ComponentType.Money.equals(editComponent.getComponentKey()))) {
                            if(ComponentType.Text.equals(editComponent.getComponentKey())) { //单行字符串特殊处理
                                String contentTemp = targteDetailTemp.getContent();
                                boolean isTextArea = false;
                                // The earlier value prefers its text-body content over plain
                                // content. isTextArea records that it came from a text body.
                                if(targteDetailTemp.getDataText() != null && targteDetailTemp.getDataText().getContent() != null) {
                                    contentTemp = targteDetailTemp.getDataText().getContent();
                                    isTextArea = true;
                                }
                                if(targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
                                    content = targteDetail.getDataText().getContent();
                                }
                                // With earlier text "a" and this row "b", the result is "a,b". If
                                // this row is empty, the earlier text is carried over. If the
                                // earlier text is empty, this row is left unchanged.
                                if (contentTemp != null && !contentTemp.isEmpty()) {
                                    if (content != null && !content.isEmpty()) {//编辑数据合并  为空时先同步已有数据
                                        if(isTextArea) {
                                            FormDataText dataText = targteDetail.getDataText();
                                            if(Objects.nonNull(dataText))
                                                dataText.setContent(editComponent.formatValue(contentTemp+","+content));
                                            targteDetail.setDataText(dataText);
                                        } else
                                            targteDetail.setContent(editComponent.formatValue(contentTemp+","+content));
                                    }else {
                                        if(isTextArea) {
                                            FormDataText dataText = targteDetail.getDataText();
                                            if(Objects.nonNull(dataText))
                                                dataText.setContent(editComponent.formatValue(contentTemp));
                                            targteDetail.setDataText(dataText);
                                        } else
                                            targteDetail.setContent(editComponent.formatValue(contentTemp));
                                    }
                                }
                            }
                            else if (ComponentConfig.isTextAreaComponent(editComponent.getComponentKey().name())) {//多行字符串特殊处理
                                // Reaching this branch needs a non-null component key, because the
                                // test above calls name() on it. Plain and rich text are joined
                                // separately, each with a comma.
                                FormDataText dataTextTemp = targteDetailTemp.getDataText();
                                if(null != dataTextTemp && null != dataTextTemp.getContent() && !dataTextTemp.getContent().isEmpty()) {
                                    String contentTemp = dataTextTemp.getContent();
                                    String richContentTemp = dataTextTemp.getRichContent();
                                    FormDataText dataText = targteDetail.getDataText();
                                    if(null != dataText && null != dataText.getContent() && !dataText.getContent().isEmpty()) {
                                        content = dataText.getContent();
                                        String richContent = dataText.getRichContent();
                                        dataText.setContent(editComponent.formatValue(contentTemp + "," + content));
                                        dataText.setRichContent(editComponent.formatValue(richContentTemp + "," + richContent));
                                        targteDetail.setDataText(dataText);
                                    }else if(null == dataText && StringUtils.isNotEmpty(targteDetail.getContent())) {//当前数据仅有Content时，新建DataText合并
                                        dataText = new FormDataText();
                                        content = targteDetail.getContent();
                                        dataText.setContent(editComponent.formatValue(contentTemp + "," + content));
                                        dataText.setRichContent(editComponent.formatValue(richContentTemp + "," + content));
                                        targteDetail.setDataText(dataText);
                                    }else {
                                        // When this row has no text of its own, the earlier text
                                        // body is reused as it is.
                                        targteDetail.setDataText(dataTextTemp);
                                    }
                                }if(null == dataTextTemp && StringUtils.isNotEmpty(targteDetail.getContent())) {
                                    // This check is not the else of the one above, so it runs
                                    // after it. It fires only when the earlier detail had no text
                                    // body. It then builds one from the plain contents, so content
                                    // and text body hold the same joined value.
                                    String contentTemp = targteDetailTemp.getContent();
                                    content = targteDetail.getContent();
                                    dataTextTemp = new FormDataText();
                                    if (content != null && !content.isEmpty()) {//编辑数据合并  为空时先同步已有数据
                                        targteDetail.setContent(editComponent.formatValue(contentTemp+","+content));
                                        dataTextTemp.setContent(editComponent.formatValue(contentTemp+","+content));
                                        dataTextTemp.setRichContent(editComponent.formatValue(contentTemp+","+content));
                                        targteDetail.setDataText(dataTextTemp);
                                    }else {
                                        targteDetail.setContent(editComponent.formatValue(contentTemp));
                                        dataTextTemp.setContent(editComponent.formatValue(contentTemp));
                                        dataTextTemp.setRichContent(editComponent.formatValue(contentTemp));
                                        targteDetail.setDataText(dataTextTemp);
                                    }
                                }
                            }
                        } else {
                            String contentTemp = targteDetailTemp.getContent();
                            if (contentTemp != null && !contentTemp.isEmpty()) {
                                if (content != null && !content.isEmpty()) {//后面已有数据 数字求和
                                    // BigDecimal keeps decimal sums exact: "0.1" plus "0.2" gives
                                    // "0.3". Content that is not a plain number throws
                                    // NumberFormatException.
                                    BigDecimal numTemp = new BigDecimal(contentTemp);
                                    BigDecimal num = new BigDecimal(content);
                                    targteDetail.setContent(numTemp.add(num).toString());
                                }else {
                                    targteDetail.setContent(contentTemp);//后面无数据则取前面数据
                                }
                            }
                        }
                    }
                }else {
                    // The first contributing row is only normalised: text-body content is
                    // preferred over plain content and formatted, and nothing is joined.
                    if(ComponentType.Text.equals(editComponent.getComponentKey())) { //单行字符串特殊处理
                        String content = targteDetail.getContent();
                        boolean isTextArea = false;
                        if(targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
                            content = targteDetail.getDataText().getContent();
                            isTextArea = true;
                        }
                        if (content != null && !content.isEmpty()) {
                            // dataText不为空表示原数据为多行字符串，Text字段为编辑中字段
                            if(isTextArea) {
                                FormDataText dataText = targteDetail.getDataText();
                                dataText.setContent(editComponent.formatValue(content));
                                dataText.setRichContent(editComponent.formatValue(content));
                                targteDetail.setDataText(dataText);
                            }
                            targteDetail.setContent(editComponent.formatValue(content));
                        }
                    }
                    else if (ComponentConfig.isTextAreaComponent(editComponent.getComponentKey().name())) {//多行字符串特殊处理
                        // Text-area values are formatted and copied into plain content, while rich
                        // content is kept as it is. A row with only plain content gets a new text
                        // body holding that content.
                        FormDataText dataText = targteDetail.getDataText();
                        if(null != dataText && null != dataText.getContent() && !dataText.getContent().isEmpty()) {
                            String content = dataText.getContent();
                            dataText.setContent(editComponent.formatValue(content));
                            dataText.setRichContent(dataText.getRichContent());
                            targteDetail.setDataText(dataText);
                            targteDetail.setContent(editComponent.formatValue(content));
                        }else if(null == dataText && StringUtils.isNotEmpty(targteDetail.getContent())) {//仅有Content时，新建DataText
                            String content = targteDetail.getContent();
                            FormDataText dataTextTemp = new FormDataText();
                            dataTextTemp.setContent(editComponent.formatValue(content));
                            dataTextTemp.setRichContent(editComponent.formatValue(content));
                            targteDetail.setDataText(dataTextTemp);
                            targteDetail.setContent(editComponent.formatValue(content));
                        }
                    }
                }
                // Formatting runs once more on the final content, so merged and summed values also
                // pass through formatValue.
                if(StringUtils.isNotEmpty(targteDetail.getContent()))
                    targteDetail.setContent(editComponent.formatValue(targteDetail.getContent()));
                // The result moves to this row only when it carries non-null content, options, or
                // a text body with content. A source that clones to an empty value therefore
                // leaves the earlier result in place instead of wiping it.
                if(Objects.nonNull(targteDetail.getContent()) || CollectionUtils.isNotEmpty(targteDetail.getDataOptions()) || Optional.ofNullable(targteDetail.getDataText()).map(text -> Objects.nonNull(text.getContent())).orElse(false))
                    targteDetailTemp = targteDetail;
            }
        }
        return targteDetailTemp;
    }

    /**
     * 将多条关联数据合并为一条明细
     */
    private FormDataDetail bulidMultipleDataDetailsBySimpleFormField(FormDataDetail relateDetail, List<Map<String, FormDataDetail>> detailMapList, RelateField relateField,SimpleFormField simpleFormField,String targetComponentKey, Map<String, List<Option>> fieldOptionDtoMap) {
        // Same merge rules as bulidMultipleDataDetails, with three differences. The target is
        // given by a SimpleFormField and a component key string. Options come from
        // fieldOptionDtoMap. Text is checked with Validator instead of a component formatter.
        FormDataDetail targteDetailTemp = null;
        for (Map<String, FormDataDetail> detailMapTemp:detailMapList) {
            FormDataDetail source = null;
            if ("tasktype".equalsIgnoreCase(relateField.getKey())) {//流程字段特殊处理
                for (SimpleField simpleField : relateField.getTaskTypes()) {
                    if (detailMapTemp.containsKey(simpleField.getId())) {
                        source = detailMapTemp.get(simpleField.getId());
                        break;
                    }
                }
            } else {
                source = detailMapTemp.get(relateField.getKey());
            }
            if (source != null) {
                // Key under which this field's options are looked up in fieldOptionDtoMap.
                String fieldId = simpleFormField.getId().toString();
                FormDataDetail targteDetail = source.clone();
                targteDetail.setRowId(relateDetail.getRowId());
                targteDetail.setDataIndex(relateDetail.getDataIndex());
                targteDetail.setFormField(new FormField(simpleFormField.getId()));
                targteDetail.getFormField().setComponentKey(targetComponentKey);
                targteDetail.setSubForm(relateDetail.getSubForm());
                // valueOf runs first and needs targetComponentKey to be an exact ComponentType
                // constant name. Any other string throws IllegalArgumentException, and null throws
                // NullPointerException. A field with no entry in fieldOptionDtoMap falls through
                // to the generic merge below.
                if (OPTION_COMPONENTS.contains(ComponentType.valueOf(targetComponentKey)) && source.getDataOptions() != null && fieldOptionDtoMap.containsKey(fieldId)) {//select多选框 遍历多条选项合并
                    List<Option> options = fieldOptionDtoMap.get(fieldId);
                    // A missing data template id is passed on as null.
                    List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(), options, null, simpleFormField.getDataTemplateId() != null ? simpleFormField.getDataTemplateId().toString() : null);
                    if (CollectionUtils.isNotEmpty(targetOpts)) {
                        if (targteDetailTemp != null && CollectionUtils.isNotEmpty(targteDetailTemp.getDataOptions())) {
                            List<FormDataOption> targetOptsTemp = targteDetailTemp.getDataOptions();
                            for (FormDataOption targetOpt : targetOpts) {
                                boolean exitFlag = false;
                                for (FormDataOption targetOptTemp : targetOptsTemp) {
                                    if(targetOptTemp.getOptionId().equals(targetOpt.getOptionId())) {
                                        exitFlag = true;
                                        break;
                                    }
                                }
                                if(!exitFlag) {
                                    targetOptsTemp.add(targetOpt);
                                }
                            }
                            targteDetail.setDataOptions(targetOptsTemp);
                        }
                        else{
                            targteDetail.setDataOptions(targetOpts);
                        }
                    }
                } else if(targteDetailTemp != null){
                    List<FormDataOption> dataOptions = targteDetail.getDataOptions();
                    String content = targteDetail.getContent();
                    if (CollectionUtils.isNotEmpty(dataOptions)) { //附件 选择多条记录合并
                        List<FormDataOption> dataOptionsTemp = targteDetailTemp.getDataOptions();
                        if(CollectionUtils.isNotEmpty(dataOptionsTemp)){
                            for (FormDataOption dataOption : dataOptions) {
                                boolean exitFlag = false;
                                for (FormDataOption dataOptionTemp : dataOptionsTemp) {
                                    if(dataOptionTemp.getOptionId().equals(dataOption.getOptionId())) {
                                        exitFlag = true;
                                        break;
                                    }
                                }
                                if(!exitFlag) {
                                    if (targetComponentKey!=null&& "FileComponent".equalsIgnoreCase(targetComponentKey)) {
                                        dataOption.setType(ModuleSource.file);
                                    }
                                    dataOptionsTemp.add(dataOption);
                                }
                            }
                            targteDetail.setDataOptions(dataOptionsTemp);
                        }
                    } else {
                        // Type checks from here on compare names case-insensitively, unlike the
                        // case-sensitive valueOf above.
                        if (!(ComponentType.NumberComponent.name().equalsIgnoreCase(targetComponentKey) || ComponentType.Money.name().equalsIgnoreCase(targetComponentKey))) {
                            if(ComponentType.Text.name().equalsIgnoreCase(targetComponentKey)) { //单行字符串特殊处理
                                String contentTemp = targteDetailTemp.getContent();
                                boolean isTextArea = false;
                                if(targteDetailTemp.getDataText() != null && targteDetailTemp.getDataText().getContent() != null) {
                                    contentTemp = targteDetailTemp.getDataText().getContent();
                                    isTextArea = true;
                                }
                                if(targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
                                    content = targteDetail.getDataText().getContent();
                                }
                                if (contentTemp != null && !contentTemp.isEmpty()) {
                                    // Plain text goes through Validator.isText with the field's
                                    // pattern and maximum length. A missing maximum is passed as
                                    // 0. Values written into the text body are not validated.
                                    if (content != null && !content.isEmpty()) {//编辑数据合并  为空时先同步已有数据
                                        if(isTextArea) {
                                            FormDataText dataText = targteDetail.getDataText();
                                            if(Objects.nonNull(dataText))
                                                dataText.setContent(contentTemp+","+content);
                                            targteDetail.setDataText(dataText);
                                        } else
                                            targteDetail.setContent(Validator.isText(contentTemp+","+content, simpleFormField.getRegular(), simpleFormField.getMaxLen() == null ? 0 : simpleFormField.getMaxLen().intValue()));
                                    }else {
                                        if(isTextArea) {
                                            FormDataText dataText = targteDetail.getDataText();
                                            if(Objects.nonNull(dataText))
                                                dataText.setContent(contentTemp);
                                            targteDetail.setDataText(dataText);
                                        } else
                                            targteDetail.setContent(Validator.isText(contentTemp, simpleFormField.getRegular(), simpleFormField.getMaxLen() == null ? 0 : simpleFormField.getMaxLen().intValue()));
                                    }
                                }
                            }
                            else if (ComponentConfig.isTextAreaComponent(targetComponentKey)) {//多行字符串特殊处理
                                FormDataText dataTextTemp = targteDetailTemp.getDataText();
                                if(null != dataTextTemp && null != dataTextTemp.getContent() && !dataTextTemp.getContent().isEmpty()) {
                                    String contentTemp = dataTextTemp.getContent();
                                    String richContentTemp = dataTextTemp.getRichContent();
                                    FormDataText dataText = targteDetail.getDataText();
                                    if(null != dataText && null != dataText.getContent() && !dataText.getContent().isEmpty()) {
                                        content = dataText.getContent();
                                        String richContent = dataText.getRichContent();
                                        // Joined text-area values are not formatted at each step.
                                        // Content is formatted once, after the merge.
                                        dataText.setContent(contentTemp + "," + content);
                                        dataText.setRichContent(richContentTemp + "," + richContent);
                                        targteDetail.setDataText(dataText);
                                    }else if(null == dataText && StringUtils.isNotEmpty(targteDetail.getContent())) {//当前数据仅有Content时，新建DataText合并
                                        dataText = new FormDataText();
                                        content = targteDetail.getContent();
                                        dataText.setContent(contentTemp + "," + content);
                                        dataText.setRichContent(richContentTemp + "," + content);
                                        targteDetail.setDataText(dataText);
                                    }else {
                                        targteDetail.setDataText(dataTextTemp);
                                    }
                                }if(null == dataTextTemp && StringUtils.isNotEmpty(targteDetail.getContent())) {
                                    String contentTemp = targteDetailTemp.getContent();
                                    content = targteDetail.getContent();
                                    dataTextTemp = new FormDataText();
                                    if (content != null && !content.isEmpty()) {//编辑数据合并  为空时先同步已有数据
                                        targteDetail.setContent(contentTemp + "," + content);
                                        dataTextTemp.setContent(contentTemp + "," + content);
                                        dataTextTemp.setRichContent(contentTemp + "," + content);
                                        targteDetail.setDataText(dataTextTemp);
                                    }else {
                                        targteDetail.setContent(contentTemp);
                                        dataTextTemp.setContent(contentTemp);
                                        dataTextTemp.setRichContent(contentTemp);
                                        targteDetail.setDataText(dataTextTemp);
                                    }
                                }
                            }
                        } else {
                            String contentTemp = targteDetailTemp.getContent();
                            if (contentTemp != null && !contentTemp.isEmpty()) {
                                if (content != null && !content.isEmpty()) {//后面已有数据 数字求和
                                    BigDecimal numTemp = new BigDecimal(contentTemp);
                                    BigDecimal num = new BigDecimal(content);
                                    targteDetail.setContent(numTemp.add(num).toString());
                                }else {
                                    targteDetail.setContent(contentTemp);//后面无数据则取前面数据
                                }
                            }
                        }
                    }
                }else {
                    // The first contributing row is validated but not joined. Its text body gets
                    // the raw content.
                    if(ComponentType.Text.name().equalsIgnoreCase(targetComponentKey)) { //单行字符串特殊处理
                        String content = targteDetail.getContent();
                        boolean isTextArea = false;
                        if(targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
                            content = targteDetail.getDataText().getContent();
                            isTextArea = true;
                        }
                        if (content != null && !content.isEmpty()) {
                            // dataText不为空表示原数据为多行字符串，Text字段为编辑中字段
                            if(isTextArea) {
                                FormDataText dataText = targteDetail.getDataText();
                                dataText.setContent(content);
                                dataText.setRichContent(content);
                                targteDetail.setDataText(dataText);
                            }
                            targteDetail.setContent(Validator.isText(content, simpleFormField.getRegular(), simpleFormField.getMaxLen() == null ? 0 : simpleFormField.getMaxLen().intValue()));
                        }
                    }
                    else if (ComponentConfig.isTextAreaComponent(targetComponentKey)) {//多行字符串特殊处理
                        FormDataText dataText = targteDetail.getDataText();
                        if(null != dataText && null != dataText.getContent() && !dataText.getContent().isEmpty()) {
                            String content = dataText.getContent();
                            dataText.setContent(content);
                            dataText.setRichContent(dataText.getRichContent());
                            targteDetail.setDataText(dataText);
                            targteDetail.setContent(content);
                        }else if(null == dataText && StringUtils.isNotEmpty(targteDetail.getContent())) {//仅有Content时，新建DataText
                            String content = targteDetail.getContent();
                            FormDataText dataTextTemp = new FormDataText();
                            dataTextTemp.setContent(content);
                            dataTextTemp.setRichContent(content);
                            targteDetail.setDataText(dataTextTemp);
                            targteDetail.setContent(content);
                        }
                    }
                }
                // Final formatting is driven by the field definition rather than by a component.
                if(StringUtils.isNotEmpty(targteDetail.getContent()))
                    targteDetail.setContent(Validator.formatValue(targteDetail.getContent(), simpleFormField));
                // Same rule as the first method: an empty clone never replaces the accumulated
                // result.
                if(Objects.nonNull(targteDetail.getContent()) || CollectionUtils.isNotEmpty(targteDetail.getDataOptions()) || Optional.ofNullable(targteDetail.getDataText()).map(text -> Objects.nonNull(text.getContent())).orElse(false))
                    targteDetailTemp = targteDetail;
            }
        }
        return targteDetailTemp;
    }

}
