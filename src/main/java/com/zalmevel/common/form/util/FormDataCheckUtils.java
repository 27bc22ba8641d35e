/*
 * Finds rows of imported data that repeat one another on a chosen set of fields, then turns them
 * into error entries. Input is a list of groups, each a list of row maps from field key to cell
 * text; groups whose index is in errorIndexList are skipped. Each row gets a key from its
 * searchParams values, with multi-valued field values put in a fixed order, and a row whose key
 * was already seen is reported together with the first row that had it. getCheckMessage then
 * expands such results into one message per searched field and row.
 */
package com.zalmevel.common.form.util;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.formdataimport.FormDataImportCheckEntity;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.setting.validate.enums.SubFormValidateMethodEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;

public class FormDataCheckUtils {

    /**
     * 校验excel数据
     */
    public static List<FormDataImportCheckEntity> search(List<List<Map<String, String>>> groupRowDataList,
                                                         List<String> searchParams, List<Integer> errorIndexList,
                                                         List<EditableComponent> components,
                                                         SubFormValidateMethodEnum subFieldCheckType) {
        // Matches components to params by String.valueOf(getFieldId()) and lets each component
        // supply its own separator.
        return getResultList(groupRowDataList, searchParams, errorIndexList, components);
    }

    public static List<FormDataImportCheckEntity> search(List<List<Map<String, String>>> groupRowDataList,
                                                         List<String> searchParams, List<Integer> errorIndexList,
                                                         List<SimpleFormField> components,
                                                         SubFormValidateMethodEnum subFieldCheckType, String splitStr) {
        // Matches fields to params by String.valueOf(getId()) and applies the single splitStr to
        // every multi-valued field, with a comma when it is null or empty.
        return getResultList(groupRowDataList, searchParams, errorIndexList, components, splitStr);
    }

    private static List<FormDataImportCheckEntity> getResultList(List<List<Map<String, String>>> groupRowDataList,
                                                                 List<String> searchParams, List<Integer> errorIndexList,
                                                                 List<SimpleFormField> components, String splitStr) {
        // A set so that the first row of a key, added again on every later repeat, is listed once;
        // its iteration order, and so the returned list's order, need not follow the rows.
        Set<FormDataImportCheckEntity> entities = new HashSet<>();
        // Holds the first row seen for each key; later rows with that key are never stored here,
        // so every repeat is paired with that first row.
        Map<String, FormDataImportCheckEntity> checkEntityMap = new HashMap<>(16);
        Map<String, SimpleFormField> stringEditableComponentMap = FormUtils.listObjToMapKey(components, String.class,
                editableComponent -> String.valueOf(editableComponent.getId()));
        for (int i = 0; i < groupRowDataList.size(); i++) {
            // Group i is checked unless errorIndexList is non-empty and contains i; e.g. with
            // errorIndexList [1] and three groups, groups 0 and 2 are checked and 1 is skipped.
            if (!CollectionUtils.isNotEmpty(errorIndexList) || !errorIndexList.contains(i)) {
                List<Map<String, String>> oneListElement = groupRowDataList.get(i);
                for (int j = 0; j < oneListElement.size(); j++) {
                    Map<String, String> innerObject = oneListElement.get(j);
                    List<String> uniqueIdList = new ArrayList<>();
                    List<Integer> emptyIndexList = new ArrayList<>();
                    // Values are collected in searchParams order, so the key depends on that order
                    // as well as on the values.
                    for (String searchParam : searchParams) {
                        String value = innerObject.get(searchParam);
                        // Missing or empty values add only their position to the key. A row where every
                        // selected field is empty gets no key and is never reported.
                        if (value == null || value.isEmpty()) {
                            emptyIndexList.add(uniqueIdList.size());
                            continue;
                        }
                        if (stringEditableComponentMap.get(searchParam) != null) {
                            SimpleFormField simpleFormField = stringEditableComponentMap.get(searchParam);
                            if (simpleFormField != null) {
                                // Only single == TRUE counts as single-valued; null counts as
                                // multi-valued. Parts are sorted so that "c,a,b" and "b,a,c" both
                                // become "a,b,c". The sort is string order, so "10" comes before
                                // "9". Split, contains and join all read the separator literally.
                                if (!Boolean.TRUE.equals(simpleFormField.getSingle())) {
                                    splitStr = StringUtils.isEmpty(splitStr) ? "," : splitStr;
                                    if (value.contains(splitStr)) {
                                        String[] parts = value.split(Pattern.quote(splitStr));
                                        Arrays.sort(parts);
                                        value = String.join(splitStr, parts);
                                    }
                                }
                                uniqueIdList.add(value);
                            }
                        } else {
                            // A param with no matching field keeps its raw text, so "a,b" and
                            // "b,a" stay different here.
                            uniqueIdList.add(value);
                        }
                    }
                    if (!CollectionUtils.isEmpty(uniqueIdList)) {
                        // The key is the list's toString, e.g. "[a, b]", with values in
                        // searchParams order, followed by the positions of empty values.
                        String key = uniqueIdList.toString() + emptyIndexList;
                        if (checkEntityMap.containsKey(key)) {
                            // Adding the stored first row is a no-op after its first repeat; e.g.
                            // rows 0, 2 and 5 sharing a key give three entries: row 0 once, then
                            // rows 2 and 5.
                            entities.add(checkEntityMap.get(key));
                            entities.add(new FormDataImportCheckEntity(innerObject, i, j, uniqueIdList));
                        } else {
                            // A first occurrence is only remembered; it is reported only if a
                            // later row repeats its key.
                            checkEntityMap.put(key, new FormDataImportCheckEntity(innerObject, i, j, uniqueIdList));
                        }
                    }
                }
            }
        }
        return new ArrayList<>(entities);
    }

    /**
     * Same scan as the SimpleFormField version, differing in how components are matched and where
     * the separator comes from.
     */
    private static List<FormDataImportCheckEntity> getResultList(List<List<Map<String, String>>> groupRowDataList,
                                                                 List<String> searchParams, List<Integer> errorIndexList,
                                                                 List<EditableComponent> components) {
        Set<FormDataImportCheckEntity> entities = new HashSet<>();
        Map<String, EditableComponent> stringEditableComponentMap = FormUtils.listObjToMapKey(components,
                String.class, editableComponent -> String.valueOf(editableComponent.getFieldId()));
        Map<String, FormDataImportCheckEntity> checkEntityMap = new HashMap<>(16);
        for (int i = 0; i < groupRowDataList.size(); i++) {
            if (!CollectionUtils.isNotEmpty(errorIndexList) || !errorIndexList.contains(i)) {
                List<Map<String, String>> oneListElement = groupRowDataList.get(i);
                for (int j = 0; j < oneListElement.size(); j++) {
                    Map<String, String> innerObject = oneListElement.get(j);
                    List<String> uniqueIdList = new ArrayList<>();
                    List<Integer> emptyIndexList = new ArrayList<>();
                    for (String searchParam : searchParams) {
                        String value = innerObject.get(searchParam);
                        if (value == null || value.isEmpty()) {
                            emptyIndexList.add(uniqueIdList.size());
                            continue;
                        }
                        if (stringEditableComponentMap.get(searchParam) != null) {
                            EditableComponent editableComponent = stringEditableComponentMap.get(searchParam);
                            if (editableComponent != null) {
                                if (!editableComponent.getIsSingle()) {
                                    // Each component supplies its own separator, a comma when it
                                    // has none; e.g. with "|" the value "c|a" becomes "a|c".
                                    String splitStr = StringUtils.isEmpty(editableComponent.getSplitStr()) ? "," : editableComponent.getSplitStr();
                                    if (value.contains(splitStr)) {
                                        String[] parts = value.split(Pattern.quote(splitStr));
                                        Arrays.sort(parts);
                                        value = String.join(splitStr, parts);
                                    }
                                }
                                uniqueIdList.add(value);
                            }
                        } else {
                            uniqueIdList.add(value);
                        }
                    }
                    if (!CollectionUtils.isEmpty(uniqueIdList)) {
                        String key = uniqueIdList.toString() + emptyIndexList;
                        if (checkEntityMap.containsKey(key)) {
                            entities.add(checkEntityMap.get(key));
                            entities.add(new FormDataImportCheckEntity(innerObject, i, j, uniqueIdList));
                        } else {
                            checkEntityMap.put(key, new FormDataImportCheckEntity(innerObject, i, j, uniqueIdList));
                        }
                    }
                }
            }
        }
        return new ArrayList<>(entities);
    }

    /**
     * Gives one entry per searched field for every result, e.g. two params and three results give
     * six messages, grouped by param; importType true picks ExcelI18nUtil.getMsgErrorUniqueExcel
     * and false getMsgErrorUniqueExcelUpdate.
     */
    public static List<FormDataImportCheckEntity> getCheckMessage(List<FormDataImportCheckEntity> results,
                                                                  List<String> searchParams, boolean importType) {
        // A null searchParams yields an empty list without reading results; otherwise results must
        // not be null.
        if (searchParams == null) {
            return new ArrayList<>();
        }

        List<FormDataImportCheckEntity> errorMessages = new ArrayList<>();
        searchParams.forEach(searchParam -> {
            // A param that is not a number, such as a plain key, gives fieldId -1 from
            // getLongValue's default.
            long fieldId = FormBaseUtils.getLongValue(searchParam);
            results.forEach(result -> {
                FormDataImportCheckEntity errorMessage = new FormDataImportCheckEntity();
                if (importType) {
                    errorMessage.setMessage(ExcelI18nUtil.getMsgErrorUniqueExcel());
                } else {
                    errorMessage.setMessage(ExcelI18nUtil.getMsgErrorUniqueExcelUpdate());
                }
                errorMessage.setFieldId(fieldId);
                // Only the result's index and subFormIndex are carried over; its row data and
                // values are not.
                errorMessage.setIndex(result.getIndex());
                errorMessage.setSubFormIndex(result.getSubFormIndex());
                errorMessages.add(errorMessage);
            });
        });
        return errorMessages;
    }

}
