/*
 * Builds sub-form row details from related records by mapping each source field named in a relate
 * table onto a target field of that table. For each relate table it picks the related objects:
 * every object in the map when the table is multiple, else the single relate object. Each object
 * supplies values from its business data, keyed by source id, or else from its existing data
 * details, keyed by form field id, and each object yields one row numbered from 1. The collected
 * details then pass through a format step that looks up each target component again, reshapes
 * values by component type and drops details it cannot keep. Option values are rebuilt against the
 * component's own option definitions through the injected option service.
 */
package com.zalmevel.common.form.data.relate;

import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.dto.FdRelateDataDto;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateObject;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import static com.zalmevel.common.form.component.base.ComponentConfig.invokeMethod;
import static com.zalmevel.common.form.util.FormUtils.listObjToList;
import static com.zalmevel.common.form.util.FormUtils.listObjToListNest;
import static com.zalmevel.common.form.util.FormUtils.listObjToListNestInIndex;
import static com.zalmevel.common.form.util.FormUtils.listObjToMapKey;
import static com.zalmevel.common.form.util.FormUtils.newArrayList;
import static java.util.Objects.nonNull;

@Service
public class FdRelateDataServiceImpl implements FdRelateDataService {
    /**
     * Rebuilds option lists against a component's defined options in convertDataDetailFormats.
     */
    @Autowired
    private FormDataOptionService formDataOptionService;

    /**
     * Component types whose details go through option rebuilding; a Select among them may also
     * take a parent value from the same row.
     */
    public static final List<ComponentType> OPTION_COMPONENTS = newArrayList(ComponentType.CheckBox,
            ComponentType.RadioBox, ComponentType.Select, ComponentType.ImageCheckBox,
            ComponentType.ImageRadioBox, ComponentType.SelectMultiple);

    /**
     * The component map must be keyed by target field id. The object map is read only for multiple
     * tables, and the single relate object only for the others.
     */
    @Override
    public List<FormDataDetail> buildTableDataByBusinessValue(FdRelateDataDto relateDataDto, SimpleEmployee employee) {
        RelateObject relateObject = relateDataDto.getRelateObject();
        Map<String, Component> componentMap = relateDataDto.getComponentMap();
        List<RelateDataTable> relateDataTables = relateDataDto.getRelateDataTables();
        Map<Long, RelateObject> relateObjectMap = relateDataDto.getRelateObjectMap();
        List<FormDataDetail> newDetails = listObjToListNest(relateDataTables, FormDataDetail.class, relateDataTable -> {
            String tableId = relateDataTable.getId();
            boolean isMultiple = relateDataTable.getIsMultiple();
            // A single table uses only relateObject, so a null one passes null in place of a list;
            // a multiple table with three mapped objects gives rows 1 to 3.
            List<RelateObject> relateObjects = isMultiple ? new ArrayList<>(relateObjectMap.values()) :
                    (nonNull(relateObject) ? newArrayList(relateObject) : null);
            // index is the object's position in relateObjects and fixes the row number of every
            // detail that object produces.
            return listObjToListNestInIndex(relateObjects, FormDataDetail.class, (relateEntity, index) -> {
                BusinessData businessData = relateEntity.getBusinessData();
                // Business data takes precedence; existing data details are used only when
                // business data is absent.
                if (nonNull(businessData)) {
                    Map<String, BusinessValue> businessValueMap = businessData.getValueMap();
                    return listObjToList(relateDataTable.getRelateDetails(), FormDataDetail.class, relateDetail -> {
                        String sourceId = relateDetail.getSourceId();
                        String targetId = relateDetail.getTargetId();
                        // The component may be null, in which case the converter returns an empty
                        // detail that still gets its table, field and row set below.
                        EditableComponent component = (EditableComponent) componentMap.get(targetId);
                        BusinessValue businessValue = businessValueMap.get(sourceId);
                        FormDataDetail dataDetail = convertDataDetailByBusinessValue(businessValue, component);
                        // tableId and targetId must parse as longs, or Long.valueOf throws
                        // NumberFormatException; table "12" and target "305" give SubForm 12 and
                        // field 305.
                        dataDetail.setSubForm(new SubForm(Long.valueOf(tableId)));
                        dataDetail.setFormField(new FormField(Long.valueOf(targetId)));
                        // Rows are 1-based: the object at index 0 gives dataIndex 1.
                        dataDetail.setDataIndex((long) (index + 1));
                        return dataDetail;
                    });
                } else if (CollectionUtils.isNotEmpty(relateEntity.getDataDetails())) {
                    // Source details are keyed by their form field id as a string so they match
                    // relate detail source ids; the key function yields null for details without a
                    // form field.
                    Map<String, FormDataDetail> sourceDetails = listObjToMapKey(relateEntity.getDataDetails(),
                            String.class, dataDetail -> {
                                return nonNull(dataDetail.getFormField()) ? String.valueOf(dataDetail.getFormField().getId()) : null;
                            });
                    return listObjToList(relateDataTable.getRelateDetails(), FormDataDetail.class, relateDetail -> {
                        String sourceId = relateDetail.getSourceId();
                        String targetId = relateDetail.getTargetId();
                        EditableComponent component = (EditableComponent) componentMap.get(targetId);
                        FormDataDetail sourceDetail = sourceDetails.get(sourceId);
                        // A source id with no matching source detail gives null here and so an
                        // empty converted detail.
                        FormDataDetail dataDetail = convertDataDetailBySourceDetails(sourceDetail, component);
                        dataDetail.setSubForm(new SubForm(Long.valueOf(tableId)));
                        dataDetail.setFormField(new FormField(Long.valueOf(targetId)));
                        dataDetail.setDataIndex((long) (index + 1));
                        return dataDetail;
                    });
                }
                // An object with neither business data nor data details yields null in place of a
                // row list.
                return null;
            });
        });
        // Formatting also filters: details with no component, with an empty rebuilt option list,
        // or with no text are left out of the result.
        newDetails = convertDataDetailFormats(newDetails, componentMap);
        return newDetails;
    }

    /**
     * Copies the source detail's value into a fresh detail: option lists for relate-browser,
     * relate and option components, plain content for every other type. A null source or component
     * leaves the new detail empty.
     */
    private FormDataDetail convertDataDetailBySourceDetails(FormDataDetail sourceDetail, EditableComponent editComponent) {
        FormDataDetail detail = new FormDataDetail();
        if (nonNull(sourceDetail) && nonNull(editComponent)) {
            ComponentType componentKey = editComponent.getComponentKey();
            if (ComponentType.RelateBrowser.equals(componentKey) || ComponentConfig.isRelateComponent(componentKey.toString())) {
                detail.setDataOptions(sourceDetail.getDataOptions());
            } else if (ComponentConfig.isOptionComponent(componentKey.toString())) {
                detail.setDataOptions(sourceDetail.getDataOptions());
            } else {
                detail.setContent(sourceDetail.getContent());
            }
        }
        return detail;
    }

    /**
     * Turns a business value into a fresh detail: relate-browser, relate and option components get
     * a list of options, and any other component gets the simple value as content. Null inputs
     * leave the detail empty.
     */
    private FormDataDetail convertDataDetailByBusinessValue(BusinessValue businessValue, EditableComponent component) {
        FormDataDetail dataDetail = new FormDataDetail();
        if (nonNull(businessValue) && nonNull(component)) {
            String componentKey = component.getComponentKey().toString();
            if (ComponentType.RelateBrowser.toString().equals(componentKey) || ComponentConfig.isRelateComponent(componentKey)
                    || ComponentConfig.isOptionComponent(componentKey)) {
                // An OBJECT value carries one option value, wrapped into a one-element list, or
                // null when absent; other types supply their option list directly. Each option
                // takes its id from the simple value and its content from the simple name.
                List<BusinessValue> optionValues = Objects.equals(BusinessValueTypeEnum.OBJECT, businessValue.getValueType()) ?
                        (nonNull(businessValue.getOptionValue()) ? newArrayList(businessValue.getOptionValue()) : null) :
                        businessValue.getOptionValues();
                dataDetail.setDataOptions(listObjToList(optionValues, FormDataOption.class, optionValue -> {
                    FormDataOption option = new FormDataOption();
                    option.setOptionId(optionValue.getSimpleValue());
                    option.setContent(optionValue.getSimpleName());
                    return option;
                }));
            } else {
                dataDetail.setContent(businessValue.getSimpleValue());
            }
        }
        return dataDetail;
    }

    //转化FormDataDetail对象
    private List<FormDataDetail> convertDataDetailFormats(List<FormDataDetail> dataDetails, Map<String, Component> componentMap) {
        // Collects the details that are kept; the input details are changed in place and added
        // themselves, not copied.
        List<FormDataDetail> newDetails = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dataDetails)) {
            for (FormDataDetail dataDetail : dataDetails) {
                // The component is found by the detail's field id, which is the target id set
                // while building; a detail without a component is dropped.
                String fieldId = nonNull(dataDetail.getFormField()) ? String.valueOf(dataDetail.getFormField().getId()) : null;
                EditableComponent component = (EditableComponent) componentMap.get(fieldId);
                if (nonNull(component)) {
                    // Non-empty content is formatted here for every component type, before the
                    // per-type handling below.
                    if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                        dataDetail.setContent(component.formatValue(dataDetail.getContent()));
                    }
                    if (OPTION_COMPONENTS.contains(component.getComponentKey())
                            && dataDetail.getDataOptions() != null) {
                        // For a Select with a parent, parent is the first option content of the
                        // parent field's detail in the same row, and the last match wins. Every
                        // detail needs a form field, and a matching detail without options is
                        // skipped.
                        String parent = null;
                        if (component instanceof Select) {
                            Select select = (Select) component;
                            if (select.getParent() != null) {
                                for (FormDataDetail detail : dataDetails) {
                                    if ((detail.getFormField().getId() + "").equals(select.getParent())) {
                                        if (detail.getDataIndex().longValue() == dataDetail.getDataIndex().longValue()
                                                && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                                            parent = detail.getDataOptions().get(0).getContent();
                                        }

                                    }
                                }
                            }

                        }
                        // The component's options are read by calling its getOptions method by
                        // name.
                        List<Option> options = (List<Option>) invokeMethod(component, "getOptions");
                        // The service receives the current options, the component's option
                        // definitions, the parent value (null unless found above) and the template
                        // id.
                        List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(dataDetail.getDataOptions(), options, parent, component.getTemplateId());
                        // A detail whose rebuilt option list is empty is dropped.
                        if (targetOpts.size() > 0) {
                            dataDetail.setDataOptions(targetOpts);
                            newDetails.add(dataDetail);
                        }
                    } else if (ComponentType.DateComponent.equals(component.getComponentKey())) {
                        DateComponent dateComponent = (DateComponent) component;
                        // The date component's own formatValue is applied to the content as set
                        // above.
                        dataDetail.setContent(dateComponent.formatValue(dataDetail.getContent()));
                        newDetails.add(dataDetail);
                    } else if (ComponentType.Text.equals(component.getComponentKey())) {
                        // The text and text-area helpers add the detail only when it holds a
                        // value.
                        FdRelateDataUtil.transformationText(component, dataDetail, newDetails);
                    } else if (ComponentConfig.isTextAreaComponent(component.getComponentKey().name())) {
                        FdRelateDataUtil.transformationTextArea(component, dataDetail, newDetails);
                    } else {
                        // Any other component type keeps its detail as it stands after the content
                        // formatting above.
                        newDetails.add(dataDetail);
                    }
                }
            }
        }
        return newDetails;
    }
}
