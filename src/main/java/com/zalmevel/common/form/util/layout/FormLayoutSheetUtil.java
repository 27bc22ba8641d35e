/*
 * Helpers for sheet layout data. They parse "row_col" cell positions into two integers and copy a
 * flow component's non-null position properties into a map. They also read map values as nested
 * maps or typed objects, and build a Gson that keeps whole numbers as Long.
 */
package com.zalmevel.common.form.util.layout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.ebuilder.common.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FormLayoutSheetUtil {

	/**
	 * 根据单元格位置解析坐标，如：0_1
	 */
	public static List<Integer> parsePosition(String cellPosition){
		// Splits at the first underscore, so "0_1" gives [0, 1]. Blank input or input without an
		// underscore gives an empty list, and a non-numeric part makes Integer.parseInt throw
		// NumberFormatException.
		List<Integer> positionList = new ArrayList<>();
		if(StringUtils.isNotBlank(cellPosition) && cellPosition.contains("_")){
			int p = cellPosition.indexOf("_");
			positionList.add(Integer.parseInt(cellPosition.substring(0,p)));// 坐标首
			positionList.add(Integer.parseInt(cellPosition.substring(p+1)));// 坐标尾
		}
		return positionList;
	}

	/**
	 * 解析位置信息，形成map结构
	 */
	public static Map<String,Object> parsePosition(ComponentConfigFlowDto configFlowDto){
		// Only non-null properties are added, so a missing key means unset.
		Map<String,Object> position = new HashMap<>();
		if(null != configFlowDto.getRow()){
			position.put("row",configFlowDto.getRow());
		}
		if(null != configFlowDto.getCol()){
			position.put("col",configFlowDto.getCol());
		}
		if(null != configFlowDto.getParent()){
			position.put("parent",configFlowDto.getParent());
		}
		if(null != configFlowDto.getNodeId()){
			position.put("nodeId",configFlowDto.getNodeId());
		}
		if(null != configFlowDto.getLinkedNodes()){
			position.put("linkedNodes",configFlowDto.getLinkedNodes());
		}
		if(null != configFlowDto.getNodes()){
			position.put("nodes",configFlowDto.getNodes());
		}
		return position;
	}

	public static Map<String,Object> getMapValue(Map<String,Object> source, String key){
		// Returns null when source is null or the key is absent or null. Strings are parsed as
		// JSON, and other non-map objects are converted through JSONUtil.convertBeanToMap.
		Map<String,Object> r = null;
		if(null != source && source.containsKey(key)){
			Object obj = source.get(key);
			if(null != obj) {
				if(obj instanceof Map) {
					r = (Map<String, Object>) obj;
				}else if(obj instanceof String) {
					r = JSONUtil.parse(null2String(obj),Map.class);
				}else {
					r = JSONUtil.convertBeanToMap(obj);
				}
			}
 		}
		return r;
	}
	
	public static <T> T getObj(Map<String,Object> source, String key){
		T r = null;
		if(null != source && source.containsKey(key)){
			Object obj = source.get(key);
			if(null != obj){
				// Unchecked cast: a type mismatch surfaces as a ClassCastException where the
				// caller assigns the result.
				r = (T) obj;
			}
		}
		return r;
	}
	
	private static String null2String(Object o) {
		return o == null ? "" : o.toString();
	}

	public static Gson getGson(){
		// LONG_OR_DOUBLE parses integral numbers as Long and others as Double, where Gson's
		// default gives Double for all of them; a new instance is built on each call.
		return new GsonBuilder().setNumberToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	}
}
