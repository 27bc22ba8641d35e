/*
 * Reads the reference ID held in the per-form context and copies a form's "customParam" map into
 * that context, optionally tagging it first with the IDs of the form's fields. Both methods look
 * the context up through FormContext by form ID.
 */
package com.zalmevel.common.form.util;

import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.metadata.field.FormField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;

public class FormContextUtil {
	
	public static Long getRefIdFromContext(Long formId) {
		// A null form ID or no context for it yields null rather than throwing.
		if(formId == null)return null;
		FormContextParam formCtx = FormContext.get(formId);
		if(formCtx == null)return null;
		return formCtx.getRefId();
	}
	
	/**
	 * 将表单数据中的自定义参数写入表单上下文，没有自定义参数时直接返回
	 */
	public static void setFormContentCustomParam(Map<String, Object> mapForm, Long formId) {
		setFormContentCustomParam(mapForm, null, formId);
	}
	
	/**
	 * 将表单数据中的自定义参数写入表单上下文，并记录已存在的字段ID；没有自定义参数时直接返回
	 */
	@SuppressWarnings("unchecked")
	public static void setFormContentCustomParam(Map<String, Object> mapForm, List<FormField> fieldList, Long formId) {
		if(MapUtils.isEmpty(mapForm) || null == formId) return ;
		if(mapForm.containsKey("customParam")) {
			// The value must be a Map<String, Object>, and the cast is unchecked.
			Map<String, Object> mapCustomParam = (Map<String, Object>) mapForm.get("customParam");
			if(CollectionUtils.isNotEmpty(fieldList)) {
				// Collects the IDs in the order of fieldList and keeps any duplicates.
				List<Long> fieldIdList = new ArrayList<Long>();
				for(FormField field : fieldList) {
					fieldIdList.add(field.getId());
				}
				mapCustomParam.put("fieldIdExistsList", fieldIdList);
			}
			FormContext.get(formId).setCustomParam(mapCustomParam);
		}
	}
}
