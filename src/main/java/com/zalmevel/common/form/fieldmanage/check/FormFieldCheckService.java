/*
 * Declares the form field validation contract. Three entry points take a FormFieldCheckParam and
 * the acting user and return a result map. The other ten methods each return a list of maps, and
 * eight of them compare new and old field definitions held as JSONObjects in maps keyed by Long.
 * Seven of those also take a Long-to-Integer count map, and all ten share an extendParams map for
 * extra options. The column-name checks also get a two-level map of old column objects and a map
 * of deleted FormField entries. No method here holds state, so the calls need no set order.
 */
package com.zalmevel.common.form.fieldmanage.check;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.metadata.field.FormField;
import java.util.List;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

public interface FormFieldCheckService extends BaseDefaultInterface {
    /**
     * 检查表单字段
     */
    Map<String, Object> checkFormFields(FormFieldCheckParam param, SimpleEmployee simpleEmployee);

    /**
     * 检查表单字段对象
     */
    Map<String, Object> checkFormFieldObjs(FormFieldCheckParam param, SimpleEmployee simpleEmployee);

    /**
     * 检查子表对象
     */
    Map<String, Object> checkSubFormTableObjs(FormFieldCheckParam param, SimpleEmployee simpleEmployee);

    /**
     * Gets the count map together with the new and old definitions for a scale change, plus the
     * employee making it.
     */
    List<Map<String, Object>> checkFieldScaleChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee);

    /**
     * Unlike the other list checks, it takes the formId and no employee or count map, and looks up
     * old column objects first by Long key and then by String key.
     */
    List<Map<String, Object>> checkFieldTableName(Long formId, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, Map<Long, FormField> oldDeleteFormFieldMap, Map<String, Object> extendParams);

    List<Map<String, Object>> checkFieldColumnNameChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee);

    /**
     * The only method with a Boolean switch and a module string. It gets the new and old
     * definitions, the old column-object map and the deleted-field map together.
     */
    List<Map<String, Object>> checkFieldColumnNameSame(Boolean needIgnoreDataKeyMaxLenCheck, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, String module, Map<Long, FormField> oldDeleteFormFieldMap,Map<String, Object> extendParams);

    List<Map<String, Object>> checkFieldDataKeyChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee);

    /**
     * Same shape as the scale and data-key checks: counts, new map, old map, extendParams,
     * employee.
     */
    List<Map<String, Object>> checkFieldMaxMinValue(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams, SimpleEmployee employee);

    /**
     * Besides the new and old maps, it takes a Long-to-String index map; no other method here has
     * one.
     */
    List<Map<String,Object>> checkFieldOptionTemplateChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<Long, String> fieldIndexMap, Map<String,Object> extendParams,SimpleEmployee employee);

    List<Map<String, Object>> checkFieldDateTimeFormat(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams,SimpleEmployee employee);

    /**
     * Takes module first and a customMap next to extendParams; both are missing from the other
     * date and range checks.
     */
    List<Map<String, Object>> checkFieldEbuilderFormat(String module, Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> customMap, Map<String, Object> extendParams, SimpleEmployee employee);

    /**
     * Gets new definitions only, with no old map and no count map, plus customMap.
     */
    List<Map<String, Object>> checkSourceCountryUnique(Map<Long, JSONObject> newFieldJsonObjMap, Map<String, Object> customMap, Map<String, Object> extendParams, SimpleEmployee employee);
}
