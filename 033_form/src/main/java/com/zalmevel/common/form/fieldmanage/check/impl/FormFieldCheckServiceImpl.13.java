package com.zalmevel.common.form.fieldmanage.check.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckRewriteService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.common.form.param.FunDataParam;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    @Autowired
    private FormDataService formDataService;

    private FormFieldCheckRewriteService formFieldCheckRewriteService;

    /**
     * Checks whether changes to a field's maximum and minimum values conflict with data already
     * stored in the form.
     */
    @Override
    public List<Map<String, Object>> checkFieldMaxMinValue(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        // Returns one message map per conflict; an empty list means every change is accepted.
        // Fields are checked only when they have an old definition and an entry in fieldDataCount.
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        // 需要获取最大值的表单字段
        // 表单ID
        Long formId = 0L;
        // Collects the aggregate queries for all fields so that one call to
        // listFormFieldDataFunVals covers the whole batch.
        Map<Long, List<FunDataParam>> funDataParamMap = new HashMap<>();
        // 存在旧字段，字段发生更改，字段已经有数据。
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            JSONObject jsonObject = oldFieldJsonObjMap.get(fieldId);
            // This filter must stay the same as the one in the second loop, so that every lookup
            // there has a matching query here.
            if (!fieldDataCount.containsKey(fieldId) || jsonObject == null) {
                continue;
            }
            // Overwritten for each field that passes the filter. The query at the end of this loop
            // uses the last one, and it stays 0L when no field passes.
            formId = newField.getLong("formId");
            if (ComponentType.Text.name().equalsIgnoreCase(componentKey)) {
                if (jsonObject.getInteger("maxLen") != null) {
                    Integer maxLen = jsonObject.getInteger("maxLen");
                    Integer newMaxLen = newField.getInteger("maxLen");
                    // A query is needed only when the limit shrinks, e.g. maxLen 100 to 50.
                    // Raising or clearing the limit cannot conflict with stored text.
                    if (newMaxLen != null && maxLen != null && maxLen > newMaxLen) {
                        FunDataParam funDataParam = new FunDataParam();
                        funDataParam.setFunName("len");
                        funDataParam.setFieldId(fieldId);
                        // This put replaces any earlier list for the field, which is harmless here
                        // because Text adds only one query.
                        funDataParamMap.put(fieldId,FormUtils.newArrayList(funDataParam));
                    }
                }
            } else if (ComponentType.Money.name().equalsIgnoreCase(componentKey)) {
                BigDecimal minNum = jsonObject.getBigDecimal("minNum");
                BigDecimal maxNum = jsonObject.getBigDecimal("maxNum");
                BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
                BigDecimal newMinNum = newField.getBigDecimal("minNum");
                // A max query is needed when the maximum is lowered (e.g. 1000 to 500) or set
                // where none existed. Clearing it needs none.
                if (((maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0) || (maxNum == null && newMaxNum != null))) {
                    FunDataParam funDataParam = new FunDataParam();
                    funDataParam.setFunName("max");
                    funDataParam.setFieldId(fieldId);
                    // The max block uses put and the min block appends with getOrDefault. That
                    // order keeps both queries when both bounds tighten; swapping the blocks would
                    // drop the min query.
                    funDataParamMap.put(fieldId,FormUtils.newArrayList(funDataParam));
                }
                // A min query is needed when the minimum is raised (e.g. 0 to 10) or set where
                // none existed.
                if (((minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0) || (minNum == null && newMinNum != null))) {
                    FunDataParam funDataParam = new FunDataParam();
                    funDataParam.setFunName("min");
                    funDataParam.setFieldId(fieldId);
                    List<FunDataParam> funDataParamList = funDataParamMap.getOrDefault(fieldId,new ArrayList<>());
                    funDataParamList.add(funDataParam);
                    funDataParamMap.put(fieldId,funDataParamList);
                }
            } else if (ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)) {
                BigDecimal minNum = jsonObject.getBigDecimal("minNum");
                BigDecimal maxNum = jsonObject.getBigDecimal("maxNum");
                BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
                BigDecimal newMinNum = newField.getBigDecimal("minNum");
                if (((maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0) || (maxNum == null && newMaxNum != null))) {
                    FunDataParam funDataParam = new FunDataParam();
                    funDataParam.setFunName("max");
                    funDataParam.setFieldId(fieldId);
                    funDataParamMap.put(fieldId,FormUtils.newArrayList(funDataParam));
                }
                if (((minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0) || (minNum == null && newMinNum != null))) {
                    FunDataParam funDataParam = new FunDataParam();
                    funDataParam.setFunName("min");
                    funDataParam.setFieldId(fieldId);
                    List<FunDataParam> funDataParamList = funDataParamMap.getOrDefault(fieldId,new ArrayList<>());
                    funDataParamList.add(funDataParam);
                    funDataParamMap.put(fieldId,funDataParamList);
                }
            } else {
                // Any change to maxStar, up or down, queries the stored maximum. null2String turns
                // a missing value into a string, so equals never sees null.
                if (jsonObject.containsKey("maxStar")) {
                    String oldMaxStar = FormBaseUtils.null2String(jsonObject.getString("maxStar"));
                    String newMaxStar = FormBaseUtils.null2String(newField.getString("maxStar"));
                    if (!oldMaxStar.equals(newMaxStar)) {
                        FunDataParam funDataParam = new FunDataParam();
                        funDataParam.setFunName("max");
                        funDataParam.setFieldId(fieldId);
                        funDataParam.setCastVal("castInt");
                        funDataParamMap.put(fieldId,FormUtils.newArrayList(funDataParam));
                    }
                }
            }
        }
        // Result keys take the form "f_<fieldId>_<funName>", e.g. "f_12_len" or "f_12_max". A null
        // or empty result becomes an empty map, so the containsKey lookups below simply find
        // nothing.
        Map<String, Object> fieldFunDataMap = formDataService.listFormFieldDataFunVals(formId, funDataParamMap, employee);
        if (MapUtils.isEmpty(fieldFunDataMap)) {
            fieldFunDataMap = new HashMap<>();
        }
        // 存在旧字段，字段发生更改，字段已经有数据。
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            String name = newField.getString("title");
            JSONObject jsonObject = oldFieldJsonObjMap.get(fieldId);
            if (!fieldDataCount.containsKey(fieldId) || jsonObject == null) {
                continue;
            }
            formId = newField.getLong("formId");
            Long subFormId = jsonObject.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            // A missing subFormId falls back to formId, in both the new and the old definition,
            // before it is written into messages.
            if (subFormIdNew == null) {
                subFormIdNew = formId;
            }
            if (subFormId == null) {
                subFormId = formId;
            }
            if (ComponentType.Text.name().equalsIgnoreCase(componentKey)) {
                if (jsonObject.getInteger("maxLen") != null) {
                    Integer maxLen = jsonObject.getInteger("maxLen");
                    Integer newMaxLen = newField.getInteger("maxLen");
                    if (newMaxLen != null && maxLen != null && maxLen > newMaxLen) {
                        // Nothing is reported when the query returned no value for this field,
                        // e.g. because it has no stored rows.
                        if(fieldFunDataMap.containsKey("f_" + fieldId + "_len")){
                            int val = Integer.parseInt(fieldFunDataMap.getOrDefault("f_" + fieldId + "_len", 0).toString());
                            // Example: longest stored text 80 with newMaxLen 50 gives a message.
                            // With newMaxLen 80 or more, nothing is reported.
                            if (val > newMaxLen) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("newFieldId", fieldId);
                                map.put("oldFieldId", fieldId);
                                map.put("newSubFormId", subFormIdNew);
                                map.put("oldSubFormId", subFormId);
                                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240869L, "字段当前已有数据最大长度") + val + SystemEnv.getHtmlLabelName(240921L, "，文本长度修改需大于等于该长度"));
                                result.add(map);
                            }
                        }
                    }
                }
            } else if (ComponentType.Money.name().equalsIgnoreCase(componentKey)) {
                BigDecimal minNum = jsonObject.getBigDecimal("minNum");
                BigDecimal maxNum = jsonObject.getBigDecimal("maxNum");
                BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
                BigDecimal newMinNum = newField.getBigDecimal("minNum");
                if (((maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0) || (maxNum == null && newMaxNum != null))) {
                    if(fieldFunDataMap.containsKey("f_" + fieldId + "_max")){
                        BigDecimal val = new BigDecimal(fieldFunDataMap.getOrDefault("f_" + fieldId + "_max", 0).toString());
                        // newMaxNum is non-null here, because both alternatives in the condition
                        // above require it.
                        if (val.compareTo(newMaxNum) > 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240901L, "字段当前已有数据最大数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240887L, "，金额范围修改需大于等于") + val.toPlainString());
                            result.add(map);
                        }
                    }
                }
                if (((minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0) || (minNum == null && newMinNum != null))) {
                    if(fieldFunDataMap.containsKey("f_" + fieldId + "_min")){
                        BigDecimal val = new BigDecimal(fieldFunDataMap.getOrDefault("f_" + fieldId + "_min", 0).toString());
                        // Example: smallest stored value 5 with newMinNum 10 gives a message. With
                        // newMinNum 5 or less, nothing is reported.
                        if (val.compareTo(newMinNum) < 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240866L,"字段当前已有数据最小数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240888L, "，金额范围修改需小于等于") + val.toPlainString());
                            result.add(map);
                        }
                    }
                }
            } else if (ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)) {
                BigDecimal minNum = jsonObject.getBigDecimal("minNum");
                BigDecimal maxNum = jsonObject.getBigDecimal("maxNum");
                BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
                BigDecimal newMinNum = newField.getBigDecimal("minNum");
                if (((maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0) || (maxNum == null && newMaxNum != null))) {
                    if(fieldFunDataMap.containsKey("f_" + fieldId + "_max")){
                        BigDecimal val = new BigDecimal(fieldFunDataMap.getOrDefault("f_" + fieldId + "_max", 0).toString());
                        if (val.compareTo(newMaxNum) > 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240901L, "字段当前已有数据最大数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240873L, "，数值范围修改需大于等于") + val.toPlainString());
                            result.add(map);
                        }
                    }
                }
                if (((minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0) || (minNum == null && newMinNum != null))) {
                    if(fieldFunDataMap.containsKey("f_" + fieldId + "_min")){
                        BigDecimal val = new BigDecimal(fieldFunDataMap.getOrDefault("f_" + fieldId + "_min", 0).toString());
                        if (val.compareTo(newMinNum) < 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240866L,"字段当前已有数据最小数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240868L, "，数值范围修改需小于等于") + val.toPlainString());
                            result.add(map);
                        }
                    }
                }
            } else {
                if (jsonObject.containsKey("maxStar")) {
                    String oldMaxStar = FormBaseUtils.null2String(jsonObject.getString("maxStar"));
                    String newMaxStar = FormBaseUtils.null2String(newField.getString("maxStar"));
                    if (!oldMaxStar.equals(newMaxStar)) {
                        if(fieldFunDataMap.containsKey("f_" + fieldId + "_max")){
                            BigDecimal val = new BigDecimal(fieldFunDataMap.getOrDefault("f_" + fieldId + "_max", 0).toString());
                            // newMaxStar is parsed as a number at this point. It is compared with
                            // the largest stored value cast by castInt.
                            if (val.compareTo(new BigDecimal(newMaxStar)) > 0) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("newFieldId", fieldId);
                                map.put("oldFieldId", fieldId);
                                map.put("newSubFormId", subFormIdNew);
                                map.put("oldSubFormId", subFormId);
                                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240901L, "字段当前已有数据最大数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(289633L, "，最大分数修改需大于等于") + val.toPlainString());
                                result.add(map);
                            }
                        }
                    }
                }
            }

            Map<String, Object> changeInfo = new HashMap<>();
            // result collects messages across all fields. Once any earlier field has produced a
            // message, this field and all later ones take the else branch.
            if (result.isEmpty()) {
                changeInfo.put("oldMinNum", jsonObject.getString("minNum"));
                changeInfo.put("newMinNum", newField.getString("minNum"));
                changeInfo.put("oldMaxNum", jsonObject.getString("maxNum"));
                changeInfo.put("newMaxNum", newField.getString("maxNum"));
                // These are the raw subFormId values and may be null. The formId fallback above
                // applies only to the messages.
                changeInfo.put("oldSubFormId", jsonObject.getLong("subFormId"));
                changeInfo.put("newSubFormId", newField.getLong("subFormId"));
                changeInfo.put("oldComponentKey", jsonObject.getString("componentKey"));
                changeInfo.put("newComponentKey", newField.getString("componentKey"));
                changeInfo.put("formId", formId);
                changeFieldInfo.put(fieldId, changeInfo);
            } else {
                // Fields with conflicts are passed on only when the rewrite service asks for them.
                // They carry the whole message list so far and the data counts.
                if (formFieldCheckRewriteService.needCheckErrorResult()) {
                    // 需要检测已有的校验结果，要把错误信息传入个性化校验服务。
                    changeInfo.put("errorList", result);
                    changeInfo.put("fieldDataCount", fieldDataCount);
                    changeFieldInfo.put(fieldId, changeInfo);
                }
            }

        }
        // 批量个性化校验，一次调用传入所有更新字段。
        if (!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFeidlMaxMin(rewriteParams, employee);
            // Only an explicit FALSE fails the check. A null status counts as passing.
            if (Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if (resultDto.getMsg() != null) {
                    map.put("msg", resultDto.getMsg());
                }
                if (resultDto.getMsgUrl() != null) {
                    map.put("msgUrl", resultDto.getMsgUrl());
                }
                if (resultDto.getMsgUrlTitle() != null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                }
                // 转成校验信息。
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                // A rewrite failure replaces all built-in messages with this single entry.
                result.clear();
                result.add(map);
            }
            // checkColumnType runs only when nothing has failed yet. Any built-in message or a
            // rewrite failure skips it.
            if (result.isEmpty()) {
                resultDto = formFieldCheckRewriteService.checkColumnType(rewriteParams, employee);
                if (Boolean.FALSE.equals(resultDto.getStatus())) {
                    Map<String, Object> map = new HashMap<>();
                    if (resultDto.getMsg() != null) {
                        map.put("msg", resultDto.getMsg());
                    }
                    if (resultDto.getMsgUrl() != null) {
                        map.put("msgUrl", resultDto.getMsgUrl());
                    }
                    if (resultDto.getMsgUrlTitle() != null) {
                        map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                    }
                    // 转成校验信息。
                    map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                    // As above, this single entry replaces everything in result.
                    result.clear();
                    result.add(map);
                }
            }
        }
        return result;
    }
}
