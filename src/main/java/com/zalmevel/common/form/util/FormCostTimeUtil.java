/*
 * Keeps a list of strings under COST_TIME_ARRAY inside a form context's custom parameters.
 * createCostTime seeds that list only when the context has no custom parameters yet, so it must
 * run before anything else sets them. Both addCostTime variants then append to the list and
 * silently do nothing if the context, its custom parameters or the list is absent.
 */
package com.zalmevel.common.form.util;

import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class FormCostTimeUtil {

	/**
	 * 耗时数据在自定义参数中的存储键
	 */
	public static final String COST_TIME_ARRAY = "COST_TIME_ARRAY";

	/**
	 * 耗时数据格式化
	 */
	public static final String FORMAT_SYMBOL_1 = "  ";
	/**
	 * Prefix widths step by four spaces: 2, 6, 10 and 14.
	 */
	public static final String FORMAT_SYMBOL_2 = "      ";
	public static final String FORMAT_SYMBOL_3 = "          ";
	public static final String FORMAT_SYMBOL_4 = "              ";

	/**
	 * 添加耗时数据
	 */
	@SuppressWarnings("unchecked")
	public static void addCostTime(Long formId,String costTimeArray){
		// Behaves like the context-taking overload below, after looking the context up by form ID.
		FormContextParam formCtx = FormContext.get(formId);
		if (Objects.nonNull(formCtx)) {
			if (Objects.nonNull(formCtx.getCustomParam())) {
				if (formCtx.getCustomParam().containsKey(COST_TIME_ARRAY)) {
					List<String> array = (List<String>) formCtx.getCustomParam().get(COST_TIME_ARRAY);
					array.add(costTimeArray);
				}
			}
		}
	}
	/**
	 * 添加耗时数据
	 */
	@SuppressWarnings("unchecked")
	public static void addCostTime(FormContextParam formCtx,String costTimeArray){
		if (Objects.nonNull(formCtx)) {
			if (Objects.nonNull(formCtx.getCustomParam())) {
				if (formCtx.getCustomParam().containsKey(COST_TIME_ARRAY)) {
					List<String> array = (List<String>) formCtx.getCustomParam().get(COST_TIME_ARRAY);
					array.add(costTimeArray);
				}
			}
		}
	}

	/**
	 * 创建耗时数据，仅在自定义参数尚未创建时生效
	 */
	public static void createCostTime(FormContextParam formCtx){
		if (Objects.nonNull(formCtx)) {
			if (Objects.isNull(formCtx.getCustomParam())) {
				// A LinkedHashMap keeps later keys in insertion order.
				formCtx.setCustomParam(new LinkedHashMap<String, Object>());
				formCtx.getCustomParam().put(COST_TIME_ARRAY, new ArrayList<String>());
			}
		}
	}
}
