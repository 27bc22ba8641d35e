/*
 * Converts stored form data and form field metadata into the value and field shapes that business
 * process configuration uses. listBusinessData loads full form records through FormDataService and
 * hands each record's details to convertValueMapByDetails. That method keys main-form values by
 * field id, nests sub-form rows under their sub form id, and relies on convertValue to pick each
 * value's shape from the component key. listBusinessField reads the form's fields and their layout
 * configuration, gives each field a view type and a value type, and adds browser parameters to
 * relate-browser fields. The class keeps no state beyond its three injected services.
 */
package com.zalmevel.common.form.biz.convert;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BusinessConvertServiceImpl implements BusinessConvertService {

	@Autowired
	private FormDataService formDataService;

	@Autowired
	private FormFieldService formFieldService;

	/**
	 * Supplies the per-field layout configuration that listBusinessField reads, keyed by field id
	 * as a string.
	 */
	@Autowired
	private FormLayoutVersionService formLayoutVersionService;

	/**
	 * description:表单数据转换为流程配置数据参数
	 * --------------
	 *
	 * @param businessDataParam
	 * @param formUser
	 * @return
	 */
	@Override
	public List<BusinessData> listBusinessData(BusinessDataParam businessDataParam, FormUser formUser) {
        // A single dataId takes priority over dataIds and is wrapped in a mutable one-element
        // list; otherwise the dataIds value is parsed by FreeFormUtil.sToLong.
        final List<Long> formDataIds = Objects.nonNull(businessDataParam.getDataId())
                ? new ArrayList<>(Arrays.asList(Long.valueOf(businessDataParam.getDataId())))
                : FreeFormUtil.sToLong(businessDataParam.getDataIds());
        /** 流程绑定字段条件 */
        final List<Long> valueKeys = FormUtils.listObjToList(businessDataParam.getValueKeys(), Long.class, valueKey -> Long.valueOf((String) valueKey));
        // The query runs only when there are ids to load; otherwise control falls through and the
        // method returns null, not an empty list.
        if (CollectionUtils.isNotEmpty(formDataIds)) {
            /** 表单数据对象 */
            final List<FormData> formDatas =
                    formDataService.getFullFormDatasByIds(businessDataParam.getFormId(), formDataIds, valueKeys, formUser.toEmployee());
            //数据转化
            return FormUtils.listObjToList(formDatas, BusinessData.class, formData -> {
                final BusinessData businessData = new BusinessData();
                businessData.setFormDataId(String.valueOf(((FormData) formData).getId()));
                // The record's own detail list is passed in, and convertValueMapByDetails sorts
                // that list in place.
                businessData.setValueMap(convertValueMapByDetails(((FormData) formData).getDataDetails()));
                return businessData;
            });
        }
	    return null;
    }

	/**
	 * description:流程数据转为流程流程引擎参数 -----Map
	 * --------------
	 *
	 * @param  dataDetails 表单数据
	 * @return
	 */
	private Map<String, BusinessValue> convertValueMapByDetails(List<FormDataDetail> dataDetails) {
		// Main-form field ids and sub-form ids are keys in this one map, so both share a single
		// string key space.
		final Map<String, BusinessValue> valueMap = new HashMap(16);
		// This sorts the caller's list in place. Main-form details come first, then details are
		// grouped by sub form and ordered by dataIndex and then by field id. That row order is
		// what lets the positional insert below succeed.
		Collections.sort(dataDetails, (befObj, afterObj) -> {
			// Boolean.compare puts false before true, so a detail without a sub form sorts ahead
			// of one with a sub form; two main-form details compare equal and keep their relative
			// order because Collections.sort is stable.
			if (Objects.isNull(befObj.getSubForm()) || Objects.isNull(afterObj.getSubForm())) {
				return Boolean.compare(Objects.nonNull(befObj.getSubForm()), Objects.nonNull(afterObj.getSubForm()));
			}
			if (!befObj.getSubForm().getId().equals(afterObj.getSubForm().getId())) {
				return Long.compare(befObj.getSubForm().getId(), afterObj.getSubForm().getId());
			}
			if (befObj.getDataIndex().equals(afterObj.getDataIndex())) {
				return Long.compare(befObj.getFormField().getId(), afterObj.getFormField().getId());
			}
			return Long.compare(befObj.getDataIndex(), afterObj.getDataIndex());
		});
		// 明细字段id 与明细数据映射
		final Map<String, BusinessValue> subFormFieldMap = new HashMap(16);
		for (final FormDataDetail dataDetail : dataDetails) {
			if (Objects.nonNull(dataDetail.getSubForm())) {
				final String subFormId = String.valueOf(dataDetail.getSubForm().getId());
				final String formFieldId = String.valueOf(dataDetail.getFormField().getId());
				// 如果明细已存在
				final BusinessValue subBusinessValue = valueMap.containsKey(subFormId) ? valueMap.get(subFormId)
						: BusinessValue.createBusinessValue(subFormId, BusinessValueTypeEnum.LIST, new ArrayList<>(dataDetails.size()));
				// 如果子数据已存在
				final BusinessValue fieldBusinessValue = subFormFieldMap.containsKey(formFieldId) ? subFormFieldMap.get(formFieldId)
						: BusinessValue.createBusinessValue(formFieldId, BusinessValueTypeEnum.LIST, new ArrayList<>(dataDetails.size()));
				final BusinessValue businessValue = convertValue(dataDetail);
				// Rows fill each field's list by position, so dataIndex 1 goes to slot 0 and
				// dataIndex 2 to slot 1. ArrayList.add(index, value) needs index <= size, so a
				// field whose rows arrive as dataIndex 1 and then 3 throws
				// IndexOutOfBoundsException on the second row (index 2, size 1).
				fieldBusinessValue.getOptionValues().add((dataDetail.getDataIndex().intValue() - 1), businessValue);
				// A field is registered only on its first row, so each field list is appended to
				// its sub form's list once, in the order given by the sort.
				if (!subFormFieldMap.containsKey(formFieldId)) {
					subFormFieldMap.put(formFieldId, fieldBusinessValue);
					subBusinessValue.getOptionValues().add(fieldBusinessValue);
				}
				// The sub-form entry is put on its first detail; later details fetch the same
				// object from valueMap, so their additions reach the stored value.
				if (!valueMap.containsKey(subFormId)) {
					valueMap.put(subFormId, subBusinessValue);
				}
			} else {
				final BusinessValue businessValue = convertValue(dataDetail);
				// Main-form values are keyed by field id, so a second detail for the same field
				// replaces the first.
				valueMap.put(String.valueOf(dataDetail.getFormField().getId()), businessValue);
			}
		}
		return valueMap;
	}

	private BusinessValue convertValue(FormDataDetail dataDetail) {
		final BusinessValue businessValue = new BusinessValue();
		final String componentKey = dataDetail.getFormField().getComponentKey();
		// The value key is the field id for every component type.
		businessValue.setValueKey(String.valueOf(dataDetail.getFormField().getId()));
		// Relate and select components give a list of (id, content) options instead of a text or
		// number value.
		if (ComponentConfig.isRelateComponent(componentKey) || ComponentConfig.isSelectComponent(componentKey)) {
			// 关联与选择组件
			businessValue.setOptionValues(FormUtils.listObjToList(dataDetail.getDataOptions(), BusinessValue.class, dataOption -> {
				final FormDataOption option = ((FormDataOption) dataOption);
				return BusinessValue.createOption(String.valueOf(option.getId()), option.getContent());
			}));
		} else {
			if (ComponentConfig.isMoneyComponent(componentKey)) {
				// Money content is parsed as a double. Number content is parsed as an int when it
				// is a whole number and as a double otherwise. A blank value leaves no number set.
				if (dataDetail.getContent() != null && !dataDetail.getContent().trim().isEmpty()) {
					businessValue.setNumberValue(Double.valueOf(dataDetail.getContent()));
				}
			} else if (ComponentConfig.isNumberComponent(componentKey)) {
				final String content = dataDetail.getContent();
				if (content != null && !content.trim().isEmpty()) {
					// For example, " 42 " trims to 42 and becomes Integer 42, while "4.50" fails
					// the pattern and becomes Double 4.5; a whole number beyond int range, such as
					// 3000000000, makes Integer.valueOf throw NumberFormatException.
					if (content.trim().matches("[-+]?\\d+")) {
						businessValue.setNumberValue(Integer.valueOf(content.trim()));
					} else {
						businessValue.setNumberValue(Double.valueOf(content));
					}
				}
			} else if (ComponentConfig.isTextAreaComponent(componentKey)) {
				// Text-area text is read from the separate data-text object, not from the detail's
				// own content.
				businessValue.setTextValue(dataDetail.getDataText().getContent());
			} else {
				businessValue.setTextValue(dataDetail.getContent());
			}
		}
		return businessValue;
	}

	/**
	 * description:获得流程出参表单配置
	 * --------------
	 *
	 * @param formId
	 * @param businessFieldParam
	 * @param formUser
	 * @return
	 */
	@Override
	public List<BusinessField> listBusinessField(Long formId, BusinessFieldParam businessFieldParam, FormUser formUser) {
		//获得表单字段
		final List<FormField> formFields = formFieldService.getByForm(formId, formUser.toEmployee());
		//获得表单字段配置
		final Map<String, JSONObject> fieldConfigMap = formLayoutVersionService.buildFieldConfigMapJSONObject(formId, null, false, formUser.toEmployee());
		//表单字段转换
		return FormUtils.listObjToList(formFields, BusinessField.class, item -> {
			// 表单字段
			final FormField formField = (FormField) item;
			// 字段ID
			final String fieldId = String.valueOf(formField.getId());
			final BusinessField businessField = new BusinessField();
			businessField.setName(formField.getTitle());
			businessField.setValueKey(fieldId);
			final String componentKey = formField.getComponentKey();
			// The exact RelateBrowser key is tested before the general relate check, so such a
			// field gets the BROWSER view even if isRelateComponent would also accept it.
			if (ComponentType.RelateBrowser.toString().equals(componentKey)) {
				// 如果浏览按钮（字段关联）
				businessField.setViewType(BusinessViewTypeEnum.BROWSER);
				businessField.setValueType(BusinessValueTypeEnum.LIST);
				if (fieldConfigMap.containsKey(fieldId)) {
					final JSONObject jsonObject = fieldConfigMap.get(fieldId);
					final JSONObject browserTypeJson = jsonObject.getJSONObject("browserType");
					// Browser parameters are set only when the layout config has a browserType
					// object that holds both module and type; param is optional and is passed as
					// null when it is absent.
					if (browserTypeJson != null && browserTypeJson.containsKey("module") && browserTypeJson.containsKey("type")) {
						businessField.setScenarioBrowserParam(BusinessBrowserParam.createBrowserParam(browserTypeJson.getString("module"),
								browserTypeJson.getString("type"),
								browserTypeJson.getString("param")));
					}
				}
			} else if (ComponentConfig.isRelateComponent(componentKey) || ComponentConfig.isSelectComponent(componentKey)) {
				// 如果关联与选择组件
				businessField.setViewType(BusinessViewTypeEnum.OPTION);
				businessField.setValueType(BusinessValueTypeEnum.LIST);
			} else if (ComponentConfig.isMoneyComponent(componentKey)) {
				// Money and number fields share the NUMBER view but declare TEXT as their value
				// type, while convertValue stores their data as numbers.
				businessField.setViewType(BusinessViewTypeEnum.NUMBER);
				businessField.setValueType(BusinessValueTypeEnum.TEXT);
			} else if (ComponentConfig.isNumberComponent(componentKey)) {
				businessField.setViewType(BusinessViewTypeEnum.NUMBER);
				businessField.setValueType(BusinessValueTypeEnum.TEXT);
			} else if (ComponentConfig.isTextAreaComponent(componentKey)) {
				businessField.setViewType(BusinessViewTypeEnum.TEXT);
				businessField.setValueType(BusinessValueTypeEnum.TEXT);
			} else if (ComponentConfig.isDateTimeComponent(componentKey)) {
				businessField.setViewType(BusinessViewTypeEnum.DATE);
				businessField.setValueType(BusinessValueTypeEnum.TEXT);
			} else {
				// Any other component, including one whose key matches no check above, gets the
				// TEXT view and the TEXT value type.
				businessField.setViewType(BusinessViewTypeEnum.TEXT);
				businessField.setValueType(BusinessValueTypeEnum.TEXT);
			}
			return businessField;
		});
	}
}
