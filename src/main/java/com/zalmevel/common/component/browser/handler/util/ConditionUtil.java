/*
 * Turns custom-variable data in data-scope conditions into strings and id lists. A request's
 * variableMap is flattened to one string per key, and lists of selected records become
 * comma-separated ids. A condition tree is walked depth first, and at leaves whose selected type
 * is the variable-field type, the custom browser value ids go into a list the caller supplies.
 */
package com.zalmevel.common.component.browser.handler.util;

import com.zalmevel.common.ln.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 
 * ClassName: ConditionUtil
 * Function: 数据范围条件中自定义变量的解析工具
 *
 */
@Component
public class ConditionUtil {

	private static final Logger log = LoggerFactory.getLogger(ConditionUtil.class);

	/**
	 * 提取自定义变量映射
	 * @param mergeParams
	 * @return
	 */
	public static HashMap<String, String> getVariableMapping(Map<String, Object> mergeParams) {
		HashMap<String, String> mapping = new HashMap<>();

		// Expects mergeParams to hold a variableMap entry. A list value becomes joined ids and any
		// other value its toString form, so {dept=[{id:3},{id:7}], level=5} gives {dept="3,7",
		// level="5"}.
		Map<String, Object> variableMap = (Map<String, Object>) mergeParams.get("variableMap");
		Set<Entry<String, Object>> entries = variableMap.entrySet();
		for (Entry<String, Object> entry : entries) {
			Object value = entry.getValue();
			if (value instanceof List){
				mapping.put(entry.getKey(), getIds(value));
				continue;
			}

			mapping.put(entry.getKey(), entry.getValue().toString());
		}
		return mapping;
	}

	/**
	 * 将list中的id遍历，逗号拼接返回
	 * @param list Object
	 * @return
	 */
	public static String getIds(Object list) {
		StringBuilder ids = new StringBuilder();
		List<Map<String, Object>> list2 = (List<Map<String, Object>>) list;
		// Elements that are not maps, or maps without an id, are skipped, so [{id:1},"x",{name:a}]
		// yields "1".
		for (Object o : list2) {
			if (o instanceof Map) {
				if (((Map) o).get("id") != null) {
					ids.append(((Map) o).get("id")).append(",");
				}
			}
		}
		// Drops the trailing comma. An empty or id-less list yields an empty string.
		if (ids.length() > 0) {
			ids.deleteCharAt(ids.length() - 1);
		}
		return ids.toString();
	}
	
	

	/**
	 * 递归收集条件中自定义变量浏览框选中值的id
	 * @param filter
	 * @param ids
	 */
	public static void analyzerScopeRender(Map<String, Object> filter, List<String> ids) {
		try {
			if (filter == null) {
				return;
			}
			//该节点递归向下
			if (filter.containsKey("datas") || "true".equals(Util.null2String(filter.get("isParent")))) {
				List<Map<String, Object>> datas = Optional.ofNullable((List<Map<String, Object>>) filter.get("datas")).orElse(new ArrayList<>(1));
				for (Map<String, Object> data : datas) {
					//递归向下查询自定义变量匹配
					analyzerScopeRender(data,ids);
				}
				return;
			}

			//非递归，则有conditions信息
			if (Objects.isNull(filter.get("conditions"))) {
				return;
			}
			Map<String, Object> conditions = (Map<String, Object>) filter.get("conditions");

			//根据typeId 判断自定义变量字段框
			boolean hasVariable = hasVariable(conditions, TypeIdEnum.varFileds.toString());
			//该分支节点不涉及到自定义变量
			if (!hasVariable) {
				return;
			}
			//自定义变量浏览框
			List<Map<String, Object>> browserValues = Optional.ofNullable((List<Map<String, Object>>) conditions.get("customBrowserValue")).orElse(new ArrayList<>(1));
			//保留自定义变量选中的值
			if (browserValues != null && browserValues.size() > 0) {
				for (Map<String, Object> browserValue : browserValues) {
					ids.add(browserValue.get("id").toString());
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

	}

	/**
	 * 根据typeId判断是否是该类型字段框
	 * @param conditions
	 * @param typeId
	 * @return
	 */
	public static boolean hasVariable(Map<String, Object> conditions, String typeId) {
		boolean flag = false;
		Object selectValueObj = conditions.get("selectValue");
		if (selectValueObj == null) {
			return flag;
		}
		// A list matches only when it holds exactly one entry with the given id, so a selection of
		// several types returns false. A map is compared by its own id, and any other type gives
		// false.
		if (selectValueObj instanceof List) {
			List<Object> list = (List<Object>) selectValueObj;
			if (list.size() == 1) {
				flag = typeId.equals(String.valueOf(((Map) list.get(0)).get("id")));
			}
		} else if (selectValueObj instanceof Map) {
			flag = typeId.equals(String.valueOf(((Map) selectValueObj).get("id")));
		}
		return flag;
	}

	/**
	 * 字段类型定义枚举
	 */
	public enum TypeIdEnum{
		tableFields,varFileds;
	}
}
