/*
 * Rewrites operation-log records for batch layout changes to form components into readable,
 * localized text. Each public method reads the first map's "valueschanges" list of raw tagged
 * strings and uses getChangeValueList to pick entries by their bracketed tag. It then puts a new
 * list of assembled sections back under the same key: the selected layouts first, then sections
 * that depend on the operation, such as config changes, selected fields, positions or failure
 * results. Labels come from SystemEnv.getHtmlLabelName, which is given a label id and a default
 * text. The bean has no fields, so calls share no state beyond the map they are given.
 */
package com.zalmevel.common.form.formmanage.log;

import com.alibaba.fastjson.JSONArray;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.form.excel.model.OperateCompsResult;
import com.zalmevel.common.form.param.layout.component.FormCompsLayoutConfigParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Stateless Spring bean; all data flows through the method arguments, so one instance can serve
 * concurrent calls.
 */
@Component
public class FormLayoutBatchSettingLogTrans {

    /**
     * Builds two sections from a config-change record: the layout selection, then a numbered list
     * of the properties changed per field. The JSON under the "【configUpdateLogMap】：" tag is
     * parsed into field-name-to-config entries, and addLog formats each one. If that JSON is
     * malformed, the JsonSyntaxException is swallowed and the new list keeps only the layout
     * section.
     */
    @ElogMethod(value = "formCompsLayoutConfigTransMethod")
    public List<Map> formCompsLayoutConfigTransMethod(List<Map> maps) {
        // A null or empty list is returned unchanged; no new list is built.
        if (maps == null || maps.isEmpty())
            return maps;
        // Only the first map is read and rewritten; any further maps pass through untouched.
        Map valueChanges = maps.get(0);
        if (valueChanges.containsKey("valueschanges")) {
            ArrayList<String> newValueChangeList = new ArrayList<>();
            // Raw cast: the stored value must be an ArrayList, otherwise a ClassCastException is
            // thrown here.
            ArrayList<String> valueChangeList = (ArrayList) valueChanges.get("valueschanges");
            // When the list is null or empty, no sections are built, and "valueschanges" is still
            // replaced with an empty list below.
            if (CollectionUtils.isNotEmpty(valueChangeList)) {
                String updateLayouts = buildUpdateLayouts(valueChangeList);
                newValueChangeList.add(updateLayouts);
                // The tag is replaced with "", so only the JSON text after it remains, e.g.
                // "【configUpdateLogMap】：{...}" becomes "{...}".
                String changeValue = getChangeValueList(valueChangeList, "【configUpdateLogMap】：", "");
                try {
                    Gson gson = new Gson();
                    // The TypeToken subclass carries the full generic type, so Gson builds
                    // FormCompsLayoutConfigParam values instead of plain maps.
                    Map<String, FormCompsLayoutConfigParam> res = gson.fromJson(changeValue,
                            new FormTypeToken().getType());
                    String updateConfigs = "【"
                            + SystemEnv.getHtmlLabelName(270334L, "调整字段") + "】：";
                    int index = 0;
                    for (Map.Entry<String, FormCompsLayoutConfigParam> entry : res.entrySet()) {
                        FormCompsLayoutConfigParam configParam = entry.getValue();
                        String fieldName = entry.getKey();
                        // Incremented before addLog, so field numbering starts at 1; the order
                        // follows the parsed map's iteration order.
                        index++;
                        updateConfigs = addLog(updateConfigs, index, fieldName, configParam);
                    }
                    newValueChangeList.add(updateConfigs);
                } catch (JsonSyntaxException e) {

                }

            }
            // Replaces the raw strings entirely; the original tagged entries are no longer in the
            // record after this.
            valueChanges.put("valueschanges", newValueChangeList);
            maps.set(0, valueChanges);
        }
        return maps;
    }

    /**
     * Builds the header line plus two lines. On each line the tag is replaced by a localized
     * label, e.g. "【queryType】：x" becomes "<range label>：x". The tags here lack the trailing
     * colon, so any colon in the raw text stays after the label. A missing tag yields an empty
     * line.
     */
    private String buildUpdateLayouts(ArrayList<String> valueChangeList) {
        String updateLayouts = "【" + SystemEnv.getHtmlLabelName(122421L, "选择布局") + "】：";
        String queryType = getChangeValueList(valueChangeList, "【queryType】", SystemEnv.getHtmlLabelName(270332L, "布局范围"));
        String formLayouts = getChangeValueList(valueChangeList, "【formLayoutNames】", SystemEnv.getHtmlLabelName(270333L, "选择的布局"));
        updateLayouts = updateLayouts + "\n" + queryType + "\n" + formLayouts;
        return updateLayouts;
    }

    /**
     * Captures Map<String, FormCompsLayoutConfigParam> for Gson through Guava's TypeToken. It is
     * an inner, non-static class, so each instance also refers to the enclosing bean. The
     * serialVersionUID is there because TypeToken is Serializable.
     */
    class FormTypeToken extends TypeToken<Map<String, FormCompsLayoutConfigParam>> {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Appends one block per field: a "n.fieldName：" line, then one line per non-null property in a
     * fixed order, each shaped as "label，<changed to>“value”". A null property is treated as not
     * set and produces no line, so a param with every property null adds only the heading line.
     */
    private String addLog(String updateConfigs, int index, String fieldName, FormCompsLayoutConfigParam configParam) {
        updateConfigs = updateConfigs + "\n" + index + "." + fieldName + "：" + "\n";
        // The read/write line is written if any one of the four flags is present, even when none
        // of them ends up listed.
        if (configParam.getReadOnly() != null || configParam.getRequired() != null || configParam.getDisplay() != null
                || configParam.getDisableEdit() != null) {
            // Lists display, editable, required and manual-edit-disabled. Editable is listed when
            // readOnly is false, not when it is true; each part carries a trailing comma. Example:
            // display=true, readOnly=false, required=null gives "显示,编辑," and then "显示,编辑". With
            // display=false and readOnly=true alone, the text stays empty and the line ends in an
            // empty “”.
            String viewRelateConfig = (BooleanUtils.isTrue(configParam.getDisplay())
                    ? SystemEnv.getHtmlLabelName(242557L, "显示") + ","
                    : "") +
                    (BooleanUtils.isFalse(configParam.getReadOnly())
                            ? SystemEnv.getHtmlLabelName(119988L, "编辑") + ","
                            : "")
                    +
                    (BooleanUtils.isTrue(configParam.getRequired())
                            ? SystemEnv.getHtmlLabelName(242558L, "必填") + ","
                            : "")
                    +
                    (BooleanUtils.isTrue(configParam.getDisableEdit())
                            ? SystemEnv.getHtmlLabelName(122710L, "禁止手工编辑") + ","
                            : "");
            // The guard keeps substring from running on an empty string, where length()-1 would be
            // -1 and throw.
            if (StringUtils.isNotEmpty(viewRelateConfig)) {
                viewRelateConfig = viewRelateConfig.substring(0, viewRelateConfig.length() - 1);
            }
            // appendChangeText opens the quote; the "”\n" on the next statement closes it and ends
            // the line. Every property block below repeats this pairing.
            updateConfigs += SystemEnv.getHtmlLabelName(242556L, "读写属性")
                     + appendChangeText() + viewRelateConfig;
            updateConfigs = updateConfigs + "”\n";
        }
        // The Boolean is non-null here, so unboxing it for getI18nOpenOrClose cannot throw; it
        // renders as an on or off label.
        if (configParam.getEnableDisplayName() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(242555L, "自定义标题")
                    + appendChangeText()+ getI18nOpenOrClose(configParam.getEnableDisplayName()));
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getIsHideTitle() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(27714L, "是否隐藏标题")
            + appendChangeText() + getI18nOpenOrClose(configParam.getIsHideTitle()));
            updateConfigs = updateConfigs + "”\n";
        }
        // Non-flag values are joined by string concatenation, so the log shows their
        // String.valueOf form as is.
        if (configParam.getTitleLayout() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267321L, "PC标题位置")
                    + appendChangeText() + configParam.getTitleLayout());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getmTitleLayout() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267322L, "H5标题位置")
                    + appendChangeText() + configParam.getmTitleLayout());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getSize() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267323L, "组件尺寸")
            + appendChangeText() + configParam.getSize());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getReadOnlyType() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267324L, "只读输入框显示")
                    + appendChangeText() + configParam.getReadOnlyType());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getScan() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(27446L, "扫码设置")
            + appendChangeText() + getI18nOpenOrClose(configParam.getScan()));
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getRichEditorToolDisplay() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267325L, "富文本工具栏显示")
                    + appendChangeText() + configParam.getRichEditorToolDisplay());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getOptionLayout() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267326L, "切换布局")
            + appendChangeText() + configParam.getOptionLayout());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getOrderContent() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(17182L, "排序设置")
            + appendChangeText() + configParam.getOrderContent());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getSelectColumn() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267327L, "显示列设置")
            + appendChangeText() + configParam.getSelectColumn());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getNewSortColumn() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267328L, "显示列顺序")
            + appendChangeText() + configParam.getNewSortColumn());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getFilterParams() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(18431L, "数据过滤设置")
            + appendChangeText() + configParam.getFilterParams());
            updateConfigs = updateConfigs + "”\n";
        }

        if (configParam.getFilterQueryParams() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267330L, "数据过滤查询设置")
            + appendChangeText() + configParam.getFilterQueryParams());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getConditionOperate() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267331L, "数据过滤条件操作")
                    + appendChangeText() + configParam.getConditionOperate());
            updateConfigs = updateConfigs + "”\n";
        }
        // Rendered as on/off, like the other Boolean flags that go through getI18nOpenOrClose.
        if (configParam.getFilterIsNull() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267329L, "变量无值时作为空值处理")
                    + appendChangeText() + getI18nOpenOrClose(configParam.getFilterIsNull()));
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getFixedDirectory() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(141520L, "固定目录新增")
            + appendChangeText() + configParam.getFixedDirectory());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getShowFields() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(29547L, "卡片显示设置")
            + appendChangeText() + configParam.getShowFields());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getContentLayout() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267332L, "组件布局")
                    + appendChangeText() + configParam.getContentLayout());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getViewType() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267333L, "默认视图")
            + appendChangeText() + configParam.getViewType());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getDefaultRows() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(157218L, "默认行数")
            + appendChangeText() + configParam.getDefaultRows());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getMaxRows() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(255010L, "最大行数")
            + appendChangeText() + configParam.getMaxRows());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getFrozenColumn() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267334L, "冻结列")
                    + appendChangeText() + configParam.getFrozenColumn());
            updateConfigs = updateConfigs + "”\n";
        }
        // Unlike the flags above, frozenHead and showSerial are appended as raw values, without
        // on/off translation.
        if (configParam.getFrozenHead() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267335L, "冻结表头")
            + appendChangeText() + configParam.getFrozenHead());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getShowSerial() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(28649L, "显示序号")
            + appendChangeText() + configParam.getShowSerial());
            updateConfigs = updateConfigs + "”\n";
        }
        // Same pattern as the other flags, though the parentheses are left off; += still appends
        // the whole concatenation.
        if (configParam.getPcScroll() != null) {
            updateConfigs += SystemEnv.getHtmlLabelName(267336L, "PC端横向滚动条")
                    + appendChangeText()
                    + getI18nOpenOrClose(configParam.getPcScroll());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getEnablePaging() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267337L, "启用分页")
            + appendChangeText() + getI18nOpenOrClose(configParam.getEnablePaging()));
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getIsImport() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267338L, "启用导入")
            + appendChangeText() + getI18nOpenOrClose(configParam.getIsImport()));
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getEnableExport() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267339L, "启用导出")
            + appendChangeText() + getI18nOpenOrClose(configParam.getEnableExport()));
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getEnableEditSwitch() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267340L, "手动切换编辑")
            + appendChangeText() + getI18nOpenOrClose(configParam.getEnableEditSwitch()));
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getSortable() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267341L, "手动排序")
                    + appendChangeText() + getI18nOpenOrClose(configParam.getSortable()));
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getAllowAdd() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267342L, "是否允许新增明细行")
            + appendChangeText() + getI18nOpenOrClose(configParam.getAllowAdd()));
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getAllowCopy() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267343L, "是否允许复制明细行")
            + appendChangeText() + getI18nOpenOrClose(configParam.getAllowCopy()));
            updateConfigs = updateConfigs + "”\n";
        }
        // requiredRows sits between Boolean flags but is appended as a raw value.
        if (configParam.getRequiredRows() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(255030L, "必填行数")
            + appendChangeText() + configParam.getRequiredRows());
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getAllowEdit() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267344L, "是否允许修改已有明细")
            + appendChangeText() + getI18nOpenOrClose(configParam.getAllowEdit()));
            updateConfigs = updateConfigs + "”\n";
        }
        if (configParam.getAllowDelete() != null) {
            updateConfigs += (SystemEnv.getHtmlLabelName(267345L, "是否允许删除已有明细")
            + appendChangeText() + getI18nOpenOrClose(configParam.getAllowDelete()));
            updateConfigs = updateConfigs + "”\n";
        }
        // Every emitted property line ends in "\n", so the returned block ends with a newline
        // unless no property was set.
        return updateConfigs;
    }

    /**
     * Returns "，<changed to>“". The opening quote is left unclosed on purpose, and every caller
     * appends "”\n" afterwards.
     */
    private String appendChangeText() {
        return "，" + SystemEnv.getHtmlLabelName(119617L, "改为") + "“";
    }

    /**
     * Takes a primitive boolean; callers pass Boolean getters only after a null check, so unboxing
     * is always safe there.
     */
    private String getI18nOpenOrClose(boolean open) {
        return open ? SystemEnv.getHtmlLabelName(270286L, "开") : SystemEnv.getHtmlLabelName(270287L, "关");
    }

    /**
     * Linear scan where the first entry containing the keyword wins. String.replace removes every
     * occurrence of the keyword in that entry, not only the first. Example: keyword "【type】：" with
     * entry "【type】：before" and replaceWord "" returns "before". No match returns "", which
     * callers print as an empty value.
     */
    private String getChangeValueList(ArrayList<String> changeValues, String keyword, String replaceWord) {
        for (String changeValue : changeValues) {
            if (changeValue.contains(keyword)) {
                changeValue = changeValue.replace(keyword, replaceWord);
                return changeValue;
            }
        }
        return "";
    }

    /**
     * Builds four sections for adding components: layouts, selected fields and position, then
     * failure results when present. The results section is left out when no operateResults entry
     * exists.
     */
    @ElogMethod(value = "addCompsTransMethod")
    public List<Map> addCompsTransMethod(List<Map> maps) {
        if (maps == null || maps.isEmpty())
            return maps;
        Map valueChanges = maps.get(0);
        if (valueChanges.containsKey("valueschanges")) {
            ArrayList<String> newValueChangeList = new ArrayList<>();
            ArrayList<String> valueChangeList = (ArrayList) valueChanges.get("valueschanges");
            if (CollectionUtils.isNotEmpty(valueChangeList)) {
                String updateLayouts = buildUpdateLayouts(valueChangeList);
                newValueChangeList.add(updateLayouts);
                String updateConfigs = buildUpdateConfigs(valueChangeList);
                newValueChangeList.add(updateConfigs);
                String updatePositions = buildUpdatePositions(valueChangeList);
                newValueChangeList.add(updatePositions);
                // APPEND_COMPS selects the "add" wording in each failure line.
                String updateCompsResult = buildCompsResult(valueChangeList, FormCompsOperateParam.APPEND_COMPS);
                if(StringUtils.isNotEmpty(updateCompsResult)){
                    newValueChangeList.add(updateCompsResult);
                }
            }
            valueChanges.put("valueschanges", newValueChangeList);
            maps.set(0, valueChanges);
        }
        return maps;
    }

    /**
     * Strips brackets and double quotes from the field list. Example: "【fieldNames】：[\"a\",\"b\"]"
     * becomes ["a","b"] once the tag is removed, then a,b. Quotes or brackets inside a field name
     * are removed as well.
     */
    private String buildUpdateConfigs(ArrayList<String> valueChangeList) {
        String updateConfigs = "【" + SystemEnv.getHtmlLabelName(253061L, "选择字段") + "】：";
        String fieldNames = getChangeValueList(valueChangeList, "【fieldNames】：", "");
        updateConfigs = updateConfigs + "\n" + fieldNames.replace("[", "").replace("]", "").replace("\"", "");
        return updateConfigs;
    }

    /**
     * The field-position and position lines are always written, with an empty value if their tag
     * is missing. The reference-field line appears only when that value is not blank.
     */
    private String buildUpdatePositions(ArrayList<String> valueChangeList) {
        String updatePositions = "【" + SystemEnv.getHtmlLabelName(270447L, "调整位置") + "】：";
        String type = getChangeValueList(valueChangeList, "【type】：", "");
        updatePositions = updatePositions + "\n" + SystemEnv.getHtmlLabelName(118177L, "字段位置") + "："
                + type;
        String locationFieldName = getChangeValueList(valueChangeList, "【locationFieldName】：", "");
        if (StringUtils.isNotBlank(locationFieldName)) {
            updatePositions = updatePositions + "\n"
                    + SystemEnv.getHtmlLabelName(270539L, "参考字段") + "：" + locationFieldName;
        }
        String position = getChangeValueList(valueChangeList, "【position】：", "");
        updatePositions = updatePositions + "\n" + SystemEnv.getHtmlLabelName(263480L, "位置")
                + "：" + position;
        return updatePositions;
    }

    /**
     * Returns "" when there is no operateResults entry, so callers can skip the section. Otherwise
     * it parses the JSON array with fastjson and writes one numbered line per result: field,
     * layout, operation wording and failure reason. Any type other than APPEND_COMPS uses the
     * position-change wording. Lines are joined with "\n" and none follows the last one. Example:
     * two results give "1、…\n2、…".
     */
    private String buildCompsResult(ArrayList<String> valueChangeList,int type) {
        String result = "";
        String operateResults = getChangeValueList(valueChangeList, "【operateResults】：", "");
        if(StringUtils.isNotEmpty(operateResults)){
            result = "【" + SystemEnv.getHtmlLabelName(302266L, "操作结果")
                    + "】：" + "\n";
            // An empty JSON array yields an empty list, so the result is only the header line.
            List<OperateCompsResult> resultList = JSONArray.parseArray(operateResults,OperateCompsResult.class);
            for (int i = 0; i < resultList.size(); i++) {
                OperateCompsResult compsResult = resultList.get(i);
                result += (i + 1) + "、"+compsResult.getFieldName()+ "（"
                        + SystemEnv.getHtmlLabelName(240881L, "字段") + "）" +
                        SystemEnv.getHtmlLabelName(302439L, "在") + compsResult.getLayoutName() + "（" +
                        SystemEnv.getHtmlLabelName(199786L, "布局") + "）"+
                        (type == FormCompsOperateParam.APPEND_COMPS?SystemEnv.getHtmlLabelName(119606L, "添加"):SystemEnv.getHtmlLabelName(270447L, "调整位置"))
                        + SystemEnv.getHtmlLabelName(302442L, "失败，失败原因：")
                        + compsResult.getFailureReason()+(i!=resultList.size()-1?"\n":"");
            }
        }
        return result;
    }

    /**
     * Deletion logs only the layout selection and the selected fields; there is no position or
     * failure section.
     */
    @ElogMethod(value = "deleteCompsTransMethod")
    public List<Map> deleteCompsTransMethod(List<Map> maps) {
        if (maps == null || maps.isEmpty())
            return maps;
        Map valueChanges = maps.get(0);
        if (valueChanges.containsKey("valueschanges")) {
            ArrayList<String> newValueChangeList = new ArrayList<>();
            ArrayList<String> valueChangeList = (ArrayList) valueChanges.get("valueschanges");
            if (CollectionUtils.isNotEmpty(valueChangeList)) {
                String updateLayouts = buildUpdateLayouts(valueChangeList);
                newValueChangeList.add(updateLayouts);
                String updateConfigs = buildUpdateConfigs(valueChangeList);
                newValueChangeList.add(updateConfigs);
            }
            valueChanges.put("valueschanges", newValueChangeList);
            maps.set(0, valueChanges);
        }
        return maps;
    }

    /**
     * Same sections as addCompsTransMethod, except CHANGE_POSITION makes any failure lines use the
     * position-change wording instead of the add wording.
     */
    @ElogMethod(value = "operateCompsPositionsTransMethod")
    public List<Map> operateCompsPositionsTransMethod(List<Map> maps) {
        if (maps == null || maps.isEmpty())
            return maps;
        Map valueChanges = maps.get(0);
        if (valueChanges.containsKey("valueschanges")) {
            ArrayList<String> newValueChangeList = new ArrayList<>();
            ArrayList<String> valueChangeList = (ArrayList) valueChanges.get("valueschanges");
            if (CollectionUtils.isNotEmpty(valueChangeList)) {
                String updateLayouts = buildUpdateLayouts(valueChangeList);
                newValueChangeList.add(updateLayouts);
                String updateConfigs = buildUpdateConfigs(valueChangeList);
                newValueChangeList.add(updateConfigs);
                String updatePositions = buildUpdatePositions(valueChangeList);
                newValueChangeList.add(updatePositions);
                String updateCompsResult = buildCompsResult(valueChangeList, FormCompsOperateParam.CHANGE_POSITION);
                if(StringUtils.isNotEmpty(updateCompsResult)){
                    newValueChangeList.add(updateCompsResult);
                }
            }
            valueChanges.put("valueschanges", newValueChangeList);
            maps.set(0, valueChanges);
        }
        return maps;
    }

}
