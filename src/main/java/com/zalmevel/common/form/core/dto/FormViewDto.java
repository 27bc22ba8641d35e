/*
 * Carries everything a form view needs in one serializable object: layout, form data, linkage,
 * validation, attachment and display settings, plus timing and cache markers. Instances are filled
 * through setters or through the nested Builder, whose build() copies its references into a new
 * object. The Builder sets no value for businessOperatorObj, formModuleStyle, cost, costTime or
 * ecodeIds, so those can only be set with setters. convertToMap flattens an instance into a
 * String-keyed map, replacing form data and detail lists with their simplified forms and adding
 * cost timing only when the cost flag is true.
 */
package com.zalmevel.common.form.core.dto;

import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.SimpleFormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.form.ecode.FormEcodeDto;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.relate.FormDataRelateConfigDto;
import com.zalmevel.common.form.dto.relate.FormDisplayFormatConfigDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.setting.attachment.dto.FormAttachConfigDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunActionDto;
import com.zalmevel.common.form.setting.validate.dto.FormDataValidateDto;
import com.zalmevel.common.form.setting.viewlinkage.dto.FormViewLinkageDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormViewDto implements Serializable {
	/**
	 * Used only by convertToMap to log how long the conversion took.
	 */
	protected static final Logger logger = LoggerFactory.getLogger(FormViewDto.class);

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after fields change, instead of
	 * relying on an identifier the JVM computes from the class.
	 */
	private static final long serialVersionUID = -1155432221474742577L;

	private Map<String, List<String>>                 variableKeys;
	private List<FormViewRelateConfigDto>             viewRelateConfig;
	private List<FormDataRelateConfigDto>             dataRelateConfig;
	private List<FormDisplayFormatConfigDto>          displayFormatConfig;
	/**
	 * Both detail lists are stored as given here but reduced through
	 * SimpleFormDataDetail.convertToSimpleList when the object is turned into a map.
	 */
	private List<FormDataDetail>                      defaultDetails;
	private List<FormDataDetail>                      initDetails;
	private Map<String, FormAttachConfigDto>          attachConfigs;
	private List<FdLinkageRunActionDto>               linkageActions;
	private FormBaseSettingDto                        formBaseSetting;
	private List<FormViewLinkageDto>                  viewLinkages;
	private List<BusinessField>                       businessFields;
	/**
	 * Not part of the Builder; convertToMap still emits it under the key "businessOperatorObj".
	 */
	private Map<String, BusinessValue>                businessOperatorObj;
	private List<FormDataValidateDto>                 uniqueConfig;
	private FormDto                                   form;
	private FormLayoutVersionDto                      formLayout;
	/**
	 * Not part of the Builder; it is emitted by convertToMap, so it must be set with
	 * setFormModuleStyle after build().
	 */
	private FormModuleStyleDto                        formModuleStyle;
	/**
	 * convertToMap emits this through SimpleFormData.convertToSimple rather than the full object.
	 */
	private FormData                                  formData;
	private String                                    tenantKey;
	/**
	 * Gate for costTime in convertToMap: only Boolean.TRUE adds it, while null and false both
	 * leave the key out.
	 */
	private Boolean                                   cost;
	/**
	 * Neither cost nor costTime is set by the Builder, so both need setters to take effect.
	 */
	private Map<String, String>                       costTime;
	private Map<String, Object>                       extraData;
	private List<String>                              subLayoutIds;
	/**
	 * Set only through setEcodeIds; neither the Builder nor convertToMap touches it, so it never
	 * appears in the map.
	 */
	@Deprecated
	private List<String>                              ecodeIds;
	private List<FormEcodeDto>                        formEcodes;
	/**
	 * Both cache markers pass through build() and convertToMap unchanged.
	 */
	private String                                    cacheUid;
	private Boolean                                   browserCache;

	public FormViewDto() {
	}

	/**
	 * Getters return the stored reference and setters store the given one, so a caller that
	 * changes a returned list or map changes this object.
	 */
	public Map<String, List<String>> getVariableKeys() {
		return variableKeys;
	}

	public void setVariableKeys(Map<String, List<String>> variableKeys) {
		this.variableKeys = variableKeys;
	}

	public List<FormViewRelateConfigDto> getViewRelateConfig() {
		return viewRelateConfig;
	}

	public void setViewRelateConfig(List<FormViewRelateConfigDto> viewRelateConfig) {
		this.viewRelateConfig = viewRelateConfig;
	}

	public List<FormDataRelateConfigDto> getDataRelateConfig() {
		return dataRelateConfig;
	}

	public void setDataRelateConfig(List<FormDataRelateConfigDto> dataRelateConfig) {
		this.dataRelateConfig = dataRelateConfig;
	}

	public List<FormDisplayFormatConfigDto> getDisplayFormatConfig() {
		return displayFormatConfig;
	}

	public void setDisplayFormatConfig(List<FormDisplayFormatConfigDto> displayFormatConfig) {
		this.displayFormatConfig = displayFormatConfig;
	}

	public List<FormDataDetail> getDefaultDetails() {
		return defaultDetails;
	}

	public void setDefaultDetails(
			List<FormDataDetail> defaultDetails) {
		this.defaultDetails = defaultDetails;
	}

	public List<FormDataDetail> getInitDetails() {
		return initDetails;
	}

	public void setInitDetails(List<FormDataDetail> initDetails) {
		this.initDetails = initDetails;
	}

	public Map<String, FormAttachConfigDto> getAttachConfigs() {
		return attachConfigs;
	}

	public void setAttachConfigs(Map<String, FormAttachConfigDto> attachConfigs) {
		this.attachConfigs = attachConfigs;
	}

	public List<FdLinkageRunActionDto> getLinkageActions() {
		return linkageActions;
	}

	public void setLinkageActions(List<FdLinkageRunActionDto> linkageActions) {
		this.linkageActions = linkageActions;
	}

	public FormBaseSettingDto getFormBaseSetting() {
		return formBaseSetting;
	}

	public void setFormBaseSetting(FormBaseSettingDto formBaseSetting) {
		this.formBaseSetting = formBaseSetting;
	}

	public List<FormViewLinkageDto> getViewLinkages() {
		return viewLinkages;
	}

	public void setViewLinkages(List<FormViewLinkageDto> viewLinkages) {
		this.viewLinkages = viewLinkages;
	}

	public List<BusinessField> getBusinessFields() {
		return businessFields;
	}

	public void setBusinessFields(List<BusinessField> businessFields) {
		this.businessFields = businessFields;
	}

	public List<FormDataValidateDto> getUniqueConfig() {
		return uniqueConfig;
	}

	public void setUniqueConfig(List<FormDataValidateDto> uniqueConfig) {
		this.uniqueConfig = uniqueConfig;
	}

	public FormDto getForm() {
		return form;
	}

	public void setForm(FormDto form) {
		this.form = form;
	}

	public FormLayoutVersionDto getFormLayout() {
		return formLayout;
	}

	public void setFormLayout(FormLayoutVersionDto formLayout) {
		this.formLayout = formLayout;
	}

	public FormModuleStyleDto getFormModuleStyle() {
		return formModuleStyle;
	}

	public void setFormModuleStyle(FormModuleStyleDto formModuleStyle) {
		this.formModuleStyle = formModuleStyle;
	}

	public FormData getFormData() {
		return formData;
	}

	public void setFormData(FormData formData) {
		this.formData = formData;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	/**
	 * Returns the wrapper as stored, which may be null; convertToMap reads null the same as false.
	 */
	public Boolean getCost() {
		return cost;
	}

	public void setCost(Boolean cost) {
		this.cost = cost;
	}

	public Map<String, String> getCostTime() {
		return costTime;
	}

	public void setCostTime(Map<String, String> costTime) {
		this.costTime = costTime;
	}

	public Map<String, Object> getExtraData() {
		return extraData;
	}

	public void setExtraData(Map<String, Object> extraData) {
		this.extraData = extraData;
	}

	public Map<String, BusinessValue> getBusinessOperatorObj() {
		return businessOperatorObj;
	}

	public void setBusinessOperatorObj(Map<String, BusinessValue> businessOperatorObj) {
		this.businessOperatorObj = businessOperatorObj;
	}

	public List<String> getSubLayoutIds() {
		return subLayoutIds;
	}

	public void setSubLayoutIds(List<String> subLayoutIds) {
		this.subLayoutIds = subLayoutIds;
	}

	/**
	 * Holds only what setEcodeIds stored; nothing else in this class reads or fills it.
	 */
	public List<String> getEcodeIds() {
		return ecodeIds;
	}

	public void setEcodeIds(List<String> ecodeIds) {
		this.ecodeIds = ecodeIds;
	}

	public List<FormEcodeDto> getFormEcodes() {
		return formEcodes;
	}

	public void setFormEcodes(List<FormEcodeDto> formEcodes) {
		this.formEcodes = formEcodes;
	}

	public String getCacheUid() {
		return cacheUid;
	}

	public void setCacheUid(String cacheUid) {
		this.cacheUid = cacheUid;
	}

	public Boolean getBrowserCache() {
		return browserCache;
	}

	public void setBrowserCache(Boolean browserCache) {
		this.browserCache = browserCache;
	}

	/**
	 * Each method stores a value and returns this, so calls can be chained and later calls
	 * overwrite earlier ones. Fields are never reset, so one Builder can produce several objects
	 * that share the same collection references.
	 */
	public static final class Builder {
		private Map<String, List<String>>        variableKeys;
		private List<FormViewRelateConfigDto>    viewRelateConfig;
		private List<FormDataRelateConfigDto>    dataRelateConfig;
		private List<FormDisplayFormatConfigDto> displayFormatConfig;
		private List<FormDataDetail>             defaultDetails;
		private List<FormDataDetail>             initDetails;
		private Map<String, FormAttachConfigDto> attachConfigs;
		private List<FdLinkageRunActionDto>      linkageActions;
		private FormBaseSettingDto               formBaseSetting;
		private List<FormViewLinkageDto>         viewLinkages;
		private List<BusinessField>              businessFields;
		private List<FormDataValidateDto>        uniqueConfig;
		private FormDto                          form;
		private FormLayoutVersionDto             formLayout;
		private FormData                         formData;
		private String                           tenantKey;
		private Map<String, Object>              extraData;
		private List<String>                              subLayoutIds;
		private List<FormEcodeDto>                        formEcodes;
		private String                        cacheUid;
		private Boolean browserCache;

		public Builder() {
		}

		public Builder variableKeys(Map<String, List<String>> variableKeys) {
			this.variableKeys = variableKeys;
			return this;
		}

		public Builder viewRelateConfig(List<FormViewRelateConfigDto> viewRelateConfig) {
			this.viewRelateConfig = viewRelateConfig;
			return this;
		}

		public Builder dataRelateConfig(List<FormDataRelateConfigDto> dataRelateConfig) {
			this.dataRelateConfig = dataRelateConfig;
			return this;
		}

		public Builder displayFormatConfig(List<FormDisplayFormatConfigDto> displayFormatConfig) {
			this.displayFormatConfig = displayFormatConfig;
			return this;
		}

		public Builder defaultDetails(List<FormDataDetail> defaultDetails) {
			this.defaultDetails = defaultDetails;
			return this;
		}

		public Builder initDetails(List<FormDataDetail> initDetails) {
			this.initDetails = initDetails;
			return this;
		}

		public Builder attachConfigs(Map<String, FormAttachConfigDto> attachConfigs) {
			this.attachConfigs = attachConfigs;
			return this;
		}

		public Builder linkageActions(List<FdLinkageRunActionDto> linkageActions) {
			this.linkageActions = linkageActions;
			return this;
		}

		public Builder formBaseSetting(FormBaseSettingDto formBaseSetting) {
			this.formBaseSetting = formBaseSetting;
			return this;
		}

		public Builder viewLinkages(List<FormViewLinkageDto> viewLinkages) {
			this.viewLinkages = viewLinkages;
			return this;
		}

		public Builder businessFields(List<BusinessField> businessFields) {
			this.businessFields = businessFields;
			return this;
		}

		public Builder uniqueConfig(List<FormDataValidateDto> uniqueConfig) {
			this.uniqueConfig = uniqueConfig;
			return this;
		}

		public Builder form(FormDto form) {
			this.form = form;
			return this;
		}

		public Builder formLayout(FormLayoutVersionDto formLayout) {
			this.formLayout = formLayout;
			return this;
		}

		public Builder formData(FormData formData) {
			this.formData = formData;
			return this;
		}

		public Builder tenantKey(String tenantKey) {
			this.tenantKey = tenantKey;
			return this;
		}

		public Builder extraData(Map<String, Object> extraData) {
			this.extraData = extraData;
			return this;
		}

		public Builder subLayoutIds(List<String> subLayoutIds) {
			this.subLayoutIds = subLayoutIds;
			return this;
		}

		public Builder formEcodes(List<FormEcodeDto> formEcodes) {
			this.formEcodes = formEcodes;
			return this;
		}

		public Builder cacheUid(String cacheUid) {
			this.cacheUid = cacheUid;
			return this;
		}

		public Builder browserCache(Boolean browserCache) {
			this.browserCache = browserCache;
			return this;
		}

		/**
		 * Creates a new FormViewDto on each call and hands over each Builder field through its
		 * setter; fields the Builder lacks stay null on the result.
		 */
		public FormViewDto build() {
			FormViewDto formViewDto = new FormViewDto();
			formViewDto.setVariableKeys(variableKeys);
			formViewDto.setViewRelateConfig(viewRelateConfig);
			formViewDto.setDataRelateConfig(dataRelateConfig);
			formViewDto.setDisplayFormatConfig(displayFormatConfig);
			formViewDto.setDefaultDetails(defaultDetails);
			formViewDto.setInitDetails(initDetails);
			formViewDto.setAttachConfigs(attachConfigs);
			formViewDto.setLinkageActions(linkageActions);
			formViewDto.setFormBaseSetting(formBaseSetting);
			formViewDto.setViewLinkages(viewLinkages);
			formViewDto.setBusinessFields(businessFields);
			formViewDto.setUniqueConfig(uniqueConfig);
			formViewDto.setForm(form);
			formViewDto.setFormLayout(formLayout);
			formViewDto.setFormData(formData);
			formViewDto.setTenantKey(tenantKey);
			formViewDto.setExtraData(extraData);
			formViewDto.setSubLayoutIds(subLayoutIds);
			formViewDto.setFormEcodes(formEcodes);
			formViewDto.setCacheUid(cacheUid);
			formViewDto.setBrowserCache(browserCache);
			return formViewDto;
		}
	}

	/**
	 * Turns Long ids into strings in their original order, matching the List<String> type of
	 * subLayoutIds; for example [12, 7] becomes ["12", "7"].
	 */
	public static List<String> convertSubLayoutIdToString(List<Long> subLayoutIds) {

		// A null or empty input yields a new empty list rather than null, so callers can pass the
		// result straight to setSubLayoutIds.
		if (CollectionUtils.isNotEmpty(subLayoutIds)) {
			List<String> stringList = new ArrayList<>();
			subLayoutIds.forEach(item -> {
				// Elements must not be null: calling toString on a null element throws
				// NullPointerException.
				stringList.add(item.toString());
			});
			return stringList;
		} else {
			return new ArrayList<>();
		}
	}

	/**
	 * Returns an empty map when given null and logs nothing in that case. Otherwise every key is
	 * always written even when its value is null, except costTime, which appears only when the
	 * cost flag is true.
	 */
	public static Map<String, Object> convertToMap(FormViewDto formViewDto) {

		// A new HashMap is returned on each call; it accepts the null values that unset fields
		// produce.
		Map<String, Object> map = new HashMap<>(16);

		if (formViewDto != null) {

			// Timing covers only the copying below, including the simplification of details and
			// form data, and is logged in milliseconds.
			long startTime = System.currentTimeMillis();

			map.put("variableKeys", formViewDto.getVariableKeys());
			map.put("viewRelateConfig", formViewDto.getViewRelateConfig());
			map.put("dataRelateConfig", formViewDto.getDataRelateConfig());
			map.put("displayFormatConfig", formViewDto.getDisplayFormatConfig());
			// Detail lists are swapped for their simplified forms; the original lists on the
			// object are not replaced.
			map.put("defaultDetails", SimpleFormDataDetail.convertToSimpleList(formViewDto.getDefaultDetails()));
			map.put("initDetails", SimpleFormDataDetail.convertToSimpleList(formViewDto.getInitDetails()));
			map.put("attachConfigs", formViewDto.getAttachConfigs());
			map.put("linkageActions", formViewDto.getLinkageActions());
			map.put("formBaseSetting", formViewDto.getFormBaseSetting());
			map.put("viewLinkages", formViewDto.getViewLinkages());
			map.put("businessFields", formViewDto.getBusinessFields());
			map.put("businessOperatorObj", formViewDto.getBusinessOperatorObj());
			map.put("uniqueConfig", formViewDto.getUniqueConfig());
			map.put("form", formViewDto.getForm());
			map.put("formLayout", formViewDto.getFormLayout());
			map.put("formModuleStyle", formViewDto.getFormModuleStyle());
			map.put("formData", SimpleFormData.convertToSimple(formViewDto.getFormData()));
			map.put("tenantKey", formViewDto.getTenantKey());
			// Example: with cost null or false the map has no costTime key at all, and with cost
			// true the key is added even if costTime itself is null.
			if (BooleanUtils.isTrue(formViewDto.getCost())) {
				map.put("costTime", formViewDto.getCostTime());
			}
			map.put("extraData", formViewDto.getExtraData());
			map.put("subLayoutIds", formViewDto.getSubLayoutIds());
			map.put("formEcodes", formViewDto.getFormEcodes());
			map.put("cacheUid", formViewDto.getCacheUid());
			map.put("browserCache", formViewDto.getBrowserCache());

			// Logged at info level on every non-null conversion, so each call adds one log line.
			logger.info(" [FormViewDto]  convertToMap（{}）ms", (System.currentTimeMillis() - startTime));
		}

		return map;
	}

}
