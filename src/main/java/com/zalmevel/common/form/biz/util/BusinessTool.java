/*
 * Holds public static lists of BusinessField templates, each built with only a component type name
 * as its value key, which group related types for data relating (money goes with number and the
 * three text types, for example), plus helpers that read one attribute out of a value stored as
 * text. getAttrByContent does the real work: text that FormUtils.isFastJsonFormat accepts is
 * parsed and reduced to a single string, and any other text comes back unchanged.
 * getSimpleNameByContent and getPrimaryByContent only choose which candidate keys to look for, and
 * getAttrByJsonObject picks the first of those keys present. The lists are non-final fields, so
 * reassigning one changes it for every caller.
 */
package com.zalmevel.common.form.biz.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.util.FormUtils;

import java.util.List;

import static com.zalmevel.common.form.biz.enums.BusinessScenarioEnum.BROWSER_DATA_RELATE;
import static com.zalmevel.common.form.component.base.ComponentType.DateComponent;
import static com.zalmevel.common.form.component.base.ComponentType.Department;
import static com.zalmevel.common.form.component.base.ComponentType.Email;
import static com.zalmevel.common.form.component.base.ComponentType.Employee;
import static com.zalmevel.common.form.component.base.ComponentType.Mobile;
import static com.zalmevel.common.form.component.base.ComponentType.Money;
import static com.zalmevel.common.form.component.base.ComponentType.NumberComponent;
import static com.zalmevel.common.form.component.base.ComponentType.Phone;
import static com.zalmevel.common.form.component.base.ComponentType.RelateBrowser;
import static com.zalmevel.common.form.component.base.ComponentType.RichText;
import static com.zalmevel.common.form.component.base.ComponentType.Text;
import static com.zalmevel.common.form.component.base.ComponentType.TextArea;
import static com.zalmevel.common.form.util.FormUtils.newArrayList;

/**
 * @description: 业务工具类
 */
public class BusinessTool {

    /**
     * 业务值的主键属性
     */
    private static final String[] VALUE_PRIMARY_ATTR = {"id"};
    /**
     * 业务值的简单信息属性
     */
    private static final String[] VALUE_CONTENT_ATTR = {"username","name","title","content"};

    /**
     * 数据关联的目标场景
     */
    public static List<BusinessScenarioEnum> dataRelateScenarioEnums = newArrayList(BROWSER_DATA_RELATE);

    /**
     * 数据关联：日期字段跟随传递
     */
    public static List<BusinessField> relateMatchFieldDates = newArrayList(new BusinessField.Builder()
            .valueKey(DateComponent.toString())
            .build());

    /**
     * 数据关联：文本字段跟随传递
     */
    public static List<BusinessField> relateMatchFieldTexts = newArrayList(
            new BusinessField.Builder().valueKey(Text.toString()).build(),
            new BusinessField.Builder().valueKey(TextArea.toString()).build(),
            new BusinessField.Builder().valueKey(RichText.toString()).build());

    /**
     * 数据关联：人员字段跟随传递
     */
    public static List<BusinessField> relateMatchFieldEmployees = newArrayList(new BusinessField.Builder()
            .valueKey(Employee.toString())
            .build());

    /**
     * 数据关联：浏览按钮跟随传递
     */
    public static List<BusinessField> relateMatchFieldRelateBrowser = newArrayList(
            new BusinessField.Builder().valueKey(RelateBrowser.toString()).build(),
            new BusinessField.Builder().valueKey(Text.toString()).build(),
            new BusinessField.Builder().valueKey(TextArea.toString()).build(),
            new BusinessField.Builder().valueKey(RichText.toString()).build());

    /**
     * 数据关联：部门字段跟随传递
     */
    public static List<BusinessField> relateMatchFieldDepartments = newArrayList(new BusinessField.Builder()
            .valueKey(Department.toString())
            .build());

    /**
     * 数据关联：电话字段跟随传递
     */
    public static List<BusinessField> relateMatchFieldPhoneTexts = newArrayList(
            new BusinessField.Builder().valueKey(Phone.toString()).build(),
            new BusinessField.Builder().valueKey(Text.toString()).build(),
            new BusinessField.Builder().valueKey(TextArea.toString()).build(),
            new BusinessField.Builder().valueKey(RichText.toString()).build());

    /**
     * 数据关联：邮箱字段跟随传递
     */
    public static List<BusinessField> relateMatchFieldEmailTexts = newArrayList(
            new BusinessField.Builder().valueKey(Email.toString()).build(),
            new BusinessField.Builder().valueKey(Text.toString()).build(),
            new BusinessField.Builder().valueKey(TextArea.toString()).build(),
            new BusinessField.Builder().valueKey(RichText.toString()).build());

    /**
     * 数据关联：手机字段跟随传递
     */
    public static List<BusinessField> relateMatchFieldMobileTexts = newArrayList(
            new BusinessField.Builder().valueKey(Mobile.toString()).build(),
            new BusinessField.Builder().valueKey(Text.toString()).build(),
            new BusinessField.Builder().valueKey(TextArea.toString()).build(),
            new BusinessField.Builder().valueKey(RichText.toString()).build());

    /**
     * 数据关联：金额字段跟随传递
     */
    public static List<BusinessField> relateMatchFieldMoneyTexts = newArrayList(
            new BusinessField.Builder().valueKey(Money.toString()).build(),
            new BusinessField.Builder().valueKey(NumberComponent.toString()).build(),
            new BusinessField.Builder().valueKey(Text.toString()).build(),
            new BusinessField.Builder().valueKey(TextArea.toString()).build(),
            new BusinessField.Builder().valueKey(RichText.toString()).build());

    /**
     * 数据关联：数字字段跟随传递
     */
    public static List<BusinessField> relateMatchFieldNumberTexts = newArrayList(
            new BusinessField.Builder().valueKey(NumberComponent.toString()).build(),
            new BusinessField.Builder().valueKey(Text.toString()).build(),
            new BusinessField.Builder().valueKey(TextArea.toString()).build(),
            new BusinessField.Builder().valueKey(RichText.toString()).build());

    /**
     * 从字符串中获取到业务值对象 @{BusinessValue}
     */
    public static BusinessValue getBusinessValueByContent(String content) {
        // Only text that FormUtils.isFastJsonFormat accepts is parsed; anything else, including
        // plain text, gives null rather than a partly filled object.
        if(FormUtils.isFastJsonFormat(content)) {
            // fastjson maps the JSON object's keys onto BusinessValue's properties by name.
            return JSON.parseObject(content,BusinessValue.class);
        }
        return null;
    }

    /**
     * 从字符串中获取到简单文本内容
     */
    public static String getSimpleNameByContent(String content) {
        // The candidate keys are tried in the order username, name, title, content, so for
        // {"name":"A","title":"B"} the result is "A".
        return getAttrByContent(content, VALUE_CONTENT_ATTR);
    }

    /**
     * 从字符串中获取到Id
     */
    public static String getPrimaryByContent(String content) {
        // Only the "id" key is looked up, so a JSON object without it gives "" and plain non-JSON
        // text is returned as it is.
        return getAttrByContent(content, VALUE_PRIMARY_ATTR);
    }

    /**
     * 从字符串中获取到指定key
     */
    public static String getAttrByContent(String content,String[] attrKeys) {
        // Non-JSON content skips all parsing and is returned unchanged below, so stored plain text
        // passes straight through as its own name or id.
        if(FormUtils.isFastJsonFormat(content)) {
            // The parsed value's runtime type decides the branch: a JSON string, array, object or
            // any other scalar.
            Object object = JSON.parse(content);
            Class<?> clazz = object.getClass();
            // clazz.isAssignableFrom(X) is true when the runtime class is X itself or a supertype
            // of X, so each branch matches the exact class and a subclass would fall to the
            // empty-string branch.
            if(clazz.isAssignableFrom(String.class)) {
                return object.toString();
            } else if(clazz.isAssignableFrom(JSONArray.class)) {
                // Each array element is cast to JSONObject, so the array must hold objects; each
                // one is reduced to its first matching key and the results are passed to the join
                // with "," as separator.
                return FormUtils.listJoinString((JSONArray)object,",",jsonObject-> {
                   return BusinessTool.getAttrByJsonObject((JSONObject) jsonObject, attrKeys);
                });
            }else if(clazz.isAssignableFrom(JSONObject.class)) {
                // A single object gives the value of its first matching key, or "" when none is
                // present.
                return BusinessTool.getAttrByJsonObject((JSONObject) object, attrKeys);
            }else {
                // Other parsed values such as numbers or booleans give an empty string rather than
                // their own text.
                return "";
            }
        }
        return content;
    }

    /**
     * 从JSON对象中获取到指定key
     */
    public static String getAttrByJsonObject(JSONObject jsonObject,String[] attrKeys) {
        // Keys are checked in array order and the first key present wins, even when its value is
        // JSON null, in which case getString returns null instead of moving on to the next key.
        for(String key : attrKeys) {
            if(jsonObject.containsKey(key)) {
                return jsonObject.getString(key);
            }
        }
        // No candidate key present gives "", never null, so callers can tell "key missing" from a
        // key holding null.
        return "";
    }

}
