package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Checks whether a change to a form field's component type, number range, decimal places
 * or length is allowed, based on the data already stored for that field.
 */
@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    @Autowired
    private FormDataService formDataService;

    /**
     * 验证有数据组件key变化
     * @param oldField
     * @param newField
     * @param isPhysical true 字段为物理字段
     * @param needCheckBigToSmall true check是否可以由大修改为小
     * @return
     */
    private Map<String, Object> checkHasDataComponentKeyChange(JSONObject oldField, JSONObject newField, boolean isPhysical, boolean needCheckBigToSmall, SimpleEmployee employee) {
        // Always carries "change"; refusals that inspected stored data also carry "errMsg" for the
        // caller to show.
        Map<String, Object> checkResult = new HashMap<>(2);
        //验证变化
        String oldComponentType = oldField.getString("componentKey");
        String newComponentType = newField.getString("componentKey");
        String name = newField.getString("title");
        Long complexId = newField.getLong("complexId");
        // When complexId is present it identifies the field for every data lookup below, and
        // fieldId is ignored.
        Long fieldId   = complexId != null ? complexId : newField.getLong("fieldId");
        //单选 <-> 下拉 支持
        if(ComponentType.RadioBox.name().equalsIgnoreCase(oldComponentType) && ComponentType.Select.name().equalsIgnoreCase(newComponentType)
           || (ComponentType.Select.name().equalsIgnoreCase(oldComponentType) && ComponentType.RadioBox.name().equalsIgnoreCase(newComponentType))) {
            // These conversions between single-choice and multi-choice types are allowed without
            // inspecting stored data.
            checkResult.put("change", true);
            return checkResult;
        }

        //多选 <-> 多下拉框
        if((ComponentType.CheckBox.name().equalsIgnoreCase(oldComponentType) && ComponentType.SelectMultiple.name().equalsIgnoreCase(newComponentType)) ||
                (ComponentType.SelectMultiple.name().equalsIgnoreCase(oldComponentType) && ComponentType.CheckBox.name().equalsIgnoreCase(newComponentType))) {
            checkResult.put("change", true);
            return checkResult;
        }

        //从单选变多选的情况
        if((ComponentType.RadioBox.name().equalsIgnoreCase(oldComponentType) ||
                ComponentType.Select.name().equalsIgnoreCase(oldComponentType)) &&
                (ComponentType.CheckBox.name().equalsIgnoreCase(newComponentType) ||
                        ComponentType.SelectMultiple.name().equalsIgnoreCase(newComponentType))){
            checkResult.put("change", true);
            return checkResult;
        }

        //图片单选变图片多选
        if(ComponentType.ImageRadioBox.name().equalsIgnoreCase(oldComponentType) && ComponentType.ImageCheckBox.name().equalsIgnoreCase(newComponentType)){
            checkResult.put("change", true);
            return checkResult;
        }

        //单行文本变多行文本
        if(ComponentType.Text.name().equalsIgnoreCase(oldComponentType) && ComponentType.TextArea.name().equalsIgnoreCase(newComponentType)){
            checkResult.put("change", true);
            return checkResult;
        }

        //从数字，金额，邮箱，手机，电话，身份证变换为单行或多行文本
        if((ComponentType.NumberComponent.name().equalsIgnoreCase(oldComponentType) || ComponentType.Money.name().equalsIgnoreCase(oldComponentType)
                || ComponentType.Email.name().equalsIgnoreCase(oldComponentType) || ComponentType.Mobile.name().equalsIgnoreCase(oldComponentType)
                || ComponentType.Phone.name().equalsIgnoreCase(oldComponentType) || ComponentType.IDCard.name().equalsIgnoreCase(oldComponentType))
                && (ComponentType.Text.name().equalsIgnoreCase(newComponentType) || ComponentType.TextArea.name().equalsIgnoreCase(newComponentType))){
            //非物理字段不允许变为多行文本
            if(!isPhysical && ComponentType.TextArea.name().equalsIgnoreCase(newComponentType)) {
                // A non-physical field may turn into single-line text but never into multi-line
                // text.
                checkResult.put("change", false);
                return checkResult;
            }

            // A physical field turning into multi-line text skips the stored-length check.
            if(ComponentType.TextArea.name().equalsIgnoreCase(newComponentType)) {
                checkResult.put("change", true);
                return checkResult;
            }

            //变为单行文本时需要判断已有数据的长度不大于新的长度
            if(newField.getInteger("maxLen") != null) {
                int oldMaxLen = oldField.getIntValue("maxLen");
                int newMaxLen = newField.getIntValue("maxLen");
                // Stored lengths are queried when either limit is 0, which is also what
                // getIntValue gives for an absent maxLen, or when the limit shrinks. Growing a
                // nonzero limit skips the query.
                if(oldMaxLen == 0 || newMaxLen == 0 || oldMaxLen > newMaxLen) {
                    Map<String, Object> len = formDataService.getDataFunData("len", fieldId, null, employee);
                    if(len != null && !len.isEmpty()){
                        // A result without "val" counts as length 0. A non-numeric value throws
                        // NumberFormatException.
                        int val = Integer.parseInt(len.getOrDefault("val", "0").toString());
                        // Example: new maxLen 20 and a stored value 25 long gives a refusal, while
                        // a stored length of exactly 20 is accepted.
                        if(val > newMaxLen) {
                            checkResult.put("change", false);
                            checkResult.put("errMsg", "【"+ name+"】" + SystemEnv.getHtmlLabelName(240869L, "字段当前已有数据最大长度") + val + SystemEnv.getHtmlLabelName(240921L, "，文本长度修改需大于等于该长度"));
                            return checkResult;
                        }
                    }
                }
            }
            checkResult.put("change", true);
            return checkResult;
        }

        //从多选变单选的情况，已有多选数据时不允许修改
        if(((ComponentType.CheckBox.name().equalsIgnoreCase(oldComponentType) || ComponentType.SelectMultiple.name().equalsIgnoreCase(oldComponentType))
                && (ComponentType.RadioBox.name().equalsIgnoreCase(newComponentType) || ComponentType.Select.name().equalsIgnoreCase(newComponentType)))
                || (ComponentType.ImageCheckBox.name().equalsIgnoreCase(oldComponentType) && ComponentType.ImageRadioBox.name().equalsIgnoreCase(newComponentType))) {
            // Without needCheckBigToSmall, a multi-to-single change is refused outright and no
            // data is queried.
            if(!needCheckBigToSmall) {
                checkResult.put("change", false);
                return checkResult;
            }
            FormField field = new FormField();
            field.setId(fieldId);
            FormTableField formTableField = new FormTableField(field);
            //获取是否存在多行的数据
            Integer maxMultiCount = formDataService.getHasMultiRowsDataByFieldId(formTableField, employee);
            // A null count is treated as having no multi-value rows, so the change is allowed.
            if(maxMultiCount != null && maxMultiCount > 0) {
                checkResult.put("change", false);
                checkResult.put("errMsg", SystemEnv.getHtmlLabelName(240924L, "当前") + "【" + name + "】" + SystemEnv.getHtmlLabelName(240882L, "字段存在已填数据不允许修改字段类型"));
                return checkResult;
            }
            checkResult.put("change", true);
            return checkResult;
        }

        //金额变换为数字
        if((ComponentType.Money.name().equalsIgnoreCase(oldComponentType) && ComponentType.NumberComponent.name().equalsIgnoreCase(newComponentType))) {

            if(!needCheckBigToSmall) {
                checkResult.put("change", false);
                return checkResult;
            }

            BigDecimal minNum = oldField.getBigDecimal("minNum");
            BigDecimal maxNum = oldField.getBigDecimal("maxNum");
            BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
            BigDecimal newMinNum = newField.getBigDecimal("minNum");
            // The same empty params map is passed to both the max and min queries.
            Map<String, Object> params = new HashMap<>();
            //修改后的最大值比修改前的小
            if(((maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0)) || (maxNum == null && newMaxNum != null)) {
                //获取最大值
                Map<String, Object> maxNumObj = formDataService.getDataFunData("max", fieldId, params, employee);
                if(maxNumObj != null && !maxNumObj.isEmpty()){
                    BigDecimal val = new BigDecimal(maxNumObj.getOrDefault("val", "0").toString());
                    // newMaxNum is non-null here because both branches of the condition above
                    // require it.
                    if(val.compareTo(newMaxNum) > 0) {
                        checkResult.put("change", false);
                        checkResult.put("errMsg", "【"+ name+"】"+ SystemEnv.getHtmlLabelName(240901L, "字段当前已有数据最大数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240873L, "，数值范围修改需大于等于") + val.toPlainString());
                        return checkResult;
                    }
                }
            }
            //修改后的最小值比修改前的大
            if((minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0) || (minNum == null && newMinNum != null)) {
                Map<String, Object> minNumObj = formDataService.getDataFunData("min", fieldId, params, employee);
                if(minNumObj != null && !minNumObj.isEmpty()){
                    BigDecimal val = new BigDecimal(minNumObj.getOrDefault("val", "0").toString());
                    if(val.compareTo(newMinNum) < 0) {
                        checkResult.put("change", false);
                        checkResult.put("errMsg", "【"+ name+"】"+ SystemEnv.getHtmlLabelName(240866L, "字段当前已有数据最小数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240868L, "，数值范围修改需小于等于") + val.toPlainString());
                        return checkResult;
                    }
                }
            }
            // An absent pointSize reads as 0, so removing it counts as lowering the decimal
            // places.
            int oldPointSize = oldField.getIntValue("pointSize");
            int newPointSize = newField.getIntValue("pointSize");
            //修改后的小数位数比修改前少 判断已有数据的小数的位数
            if(newPointSize < oldPointSize) {
                FormField field = new FormField();
                field.setId(fieldId);
                FormTableField formTableField = new FormTableField(field);
                Integer maxLen = formDataService.getMaxScaleLenByFieldId(formTableField, employee);
                // Only strictly more stored decimals than allowed blocks the change. Example: with
                // new pointSize 2, a stored max scale of 2 passes and 3 is refused.
                if(maxLen != null && maxLen > newPointSize) {
                    checkResult.put("change", false);
                    checkResult.put("errMsg", SystemEnv.getHtmlLabelName(240924L, "当前") + "【" + name + "】" + SystemEnv.getHtmlLabelName(286026L, " 设置小数位数需大于已有数据的位数:") + maxLen);
                    return checkResult;
                }
                checkResult.put("change", true);
                return checkResult;
            }
            //修改后的小数位数不少于修改前 不需要判断已有数据
            checkResult.put("change", true);
            return checkResult;
        }
        // Any pair not listed above is refused, including unchanged keys and null keys, since
        // equalsIgnoreCase(null) is false.
        checkResult.put("change", false);
        return checkResult;
    }

}
