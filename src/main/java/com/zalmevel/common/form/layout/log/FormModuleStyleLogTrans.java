/*
 * Turns the raw before-and-after records of form layout style edits into readable change lines for
 * an operation log. formModuleStyleTransMethod reads the first map's detailcontexts, sends each
 * entry by its fieldname to a status, header or general style parser, and writes the resulting
 * strings back under valueschanges. The header and general parsers flatten the old and new JSON
 * configs into ordered maps keyed by pipe-joined paths, and both passes fill one shared map from
 * those paths to label ids. parseConfigLog then translates the labels in one batch and emits a
 * line for each path whose value was added, removed or changed. List settings such as gradients
 * and shadows are first rendered per entry into one multi-line text by parseListConfig, so each
 * entry is compared as a whole.
 */
package com.zalmevel.common.form.layout.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.form.formmanage.log.FormBatchSettingLogUtil;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.i18n.FormI18nUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 表单模版样式日志规则转换
 */
@Component
public class FormModuleStyleLogTrans {
    protected static final Logger logger = LoggerFactory.getLogger(FormModuleStyleLogTrans.class);

    /**
     * Only the first map of the list is read and rewritten: its detailcontexts list becomes one
     * readable line per recognized entry, and the lines are stored under valueschanges on that
     * same map, which is changed in place and returned inside the original list.
     */
    @ElogMethod("formModuleStyleTransMethod")
    public List<Map> formModuleStyleTransMethod(List<Map> maps) {
        // A null or empty list is returned as it came, so a null input yields null rather than an
        // empty list.
        if (maps == null || maps.isEmpty()) {
            return maps;
        }
        // Later maps in the list are never inspected; everything this method produces is attached
        // to index 0.
        Map valueChanges = maps.get(0);
        // Without detailcontexts the first map gets no valueschanges entry; with it, valueschanges
        // is written even when no line is produced, as an empty list.
        if (valueChanges.containsKey("detailcontexts")) {
            List<String> valueChangeList = new ArrayList<>();
            // The cast requires the stored value to be an ArrayList at runtime, otherwise a
            // ClassCastException is thrown; because of erasure the cast does not check the String
            // element type.
            ArrayList<String> detailContextList = (ArrayList<String>) valueChanges.get("detailcontexts");
            // The operator parsed from the same map is passed down only to the label translation
            // calls in parseConfigLog and parseListConfig.
            SimpleEmployee operateEmployee = FormBatchSettingLogUtil.parseSimpleEmployee(valueChanges);
            if (CollectionUtils.isNotEmpty(detailContextList)) {
                for (int i = 0; i < detailContextList.size(); i++) {
                    // Each element is serialized to JSON text and parsed back, so its fieldname,
                    // oldvalue and newvalue members can be read through JSONObject accessors.
                    JSONObject detailJson = JSONObject.parseObject(JSON.toJSONString(detailContextList.get(i)));
                    // Stays empty when no fieldname test below matches, and the blank check
                    // further down then drops the entry from the output.
                    String valueChange = "";
                    // The fieldname tests are separate ifs rather than an else chain, but an entry
                    // has a single fieldname value, so at most one parser runs per entry.
                    if ("status".equals(detailJson.getString("fieldname"))) {//样式开关
                        valueChange = parseStatusLog(detailJson);
                    }
                    if ("formHeader".equals(detailJson.getString("fieldname"))) {
                        // Header entries use their own flattener because the header JSON has
                        // headerSetting, headerTitle and headerTitleStyle sections instead of the
                        // style sections read by transStyleLogEntity; the labelled prefix is
                        // resolved here and placed in front of the result.
                        valueChange = parseHeaderLog(detailJson, SystemEnv.getHtmlLabelName(293083, "【布局样式】-【表头】"), operateEmployee);
                    }
                    if ("formLayout".equals(detailJson.getString("fieldname"))) {
                        // Layout, field, detail table, all-detail-fields and group entries share
                        // parseLog and differ only in the prefix text; each JSON is scanned for
                        // every known style section, so sections a component lacks simply never
                        // appear.
                        valueChange = parseLog(detailJson, SystemEnv.getHtmlLabelName(272713, "【布局样式】-【布局】"), operateEmployee);
                    }
                    if ("field".equals(detailJson.getString("fieldname"))) {
                        valueChange = parseLog(detailJson, SystemEnv.getHtmlLabelName(273078, "【布局样式】-【组件】-【字段】"), operateEmployee);
                    }
                    if ("detailTable".equals(detailJson.getString("fieldname"))) {
                        valueChange = parseLog(detailJson, SystemEnv.getHtmlLabelName(273080, "【布局样式】-【组件】-【明细表】"), operateEmployee);
                    }
                    if ("detailTableFields".equals(detailJson.getString("fieldname"))) {
                        valueChange = parseLog(detailJson, SystemEnv.getHtmlLabelName(289781, "【布局样式】-【组件】-【明细表内全部字段】"), operateEmployee);
                    }
                    if ("collapse".equals(detailJson.getString("fieldname"))) {
                        valueChange = parseLog(detailJson, SystemEnv.getHtmlLabelName(273081, "【布局样式】-【组件】-【分组】"), operateEmployee);
                    }
                    // For a recognized fieldname the parsers return the prefix followed by a
                    // full-width colon, so even a change list with no differences yields a line
                    // here; the check chiefly drops entries whose fieldname matched nothing.
                    if (StringUtils.isNotBlank(valueChange)) {
                        valueChangeList.add(valueChange);
                    }
                }
            }
            // The list keeps the order of detailcontexts, minus the dropped entries.
            valueChanges.put("valueschanges", valueChangeList);
            // valueChanges is the same object already at index 0, so this set leaves the list
            // content as it was; the put above has already changed that map.
            maps.set(0, valueChanges);
        }
        return maps;
    }

    /**
     * 样式开关变化日志
     *
     * @param detailJson
     * @return {@link String}
     */
    private String parseStatusLog(JSONObject detailJson) {
        // Builds one line from the prefix, a full-width colon, the from label, the bracketed old
        // state, the to label and the bracketed new state; the old side is empty when oldvalue is
        // absent.
        String prefix = SystemEnv.getHtmlLabelName(274923, "【样式开关】");
        String oldConfig = detailJson.containsKey("oldvalue") ? parseStatus(detailJson.getString("oldvalue")) : "";
        // A missing newvalue gives getString null, which parseStatus turns into an empty bracket
        // instead of failing.
        String newConfig = parseStatus(detailJson.getString("newvalue"));
        // If the label lookups return their fallback texts, oldvalue "false" and newvalue "true"
        // produce 【样式开关】：由【关】改为【开】.
        return prefix + "：" + SystemEnv.getHtmlLabelName(119748, "由") + "【" + oldConfig + "】" + SystemEnv.getHtmlLabelName(119617, "改为") + "【" + newConfig + "】";
    }

    /**
     * 样式开关转化日志输出
     *
     * @param status
     * @return {@link String}
     */
    private String parseStatus(String status) {
        // Only the exact lowercase strings true and false are mapped; anything else, including
        // null, becomes an empty string, so the log shows empty brackets.
        if ("true".equals(status)) {
            return SystemEnv.getHtmlLabelName(270286, "开");
        } else if ("false".equals(status)) {
            return SystemEnv.getHtmlLabelName(270287, "关");
        }
        return "";
    }

    /**
     * 表头变化日志
     *
     * @param detailJson
     * @param prefix
     * @return {@link String}
     */
    private String parseHeaderLog(JSONObject detailJson, String prefix, SimpleEmployee employee) {
        // Separate ordered maps hold the flattened old and new header settings, keyed by
        // pipe-joined paths such as formHeader|headerTitle|content.
        LinkedHashMap<String, Object> oldConfigMap = new LinkedHashMap<>();
        LinkedHashMap<String, Object> newConfigMap = new LinkedHashMap<>();
        // One label map is shared by both flattening passes, so it ends up holding the union of
        // paths from old and new; as a LinkedHashMap it lists old paths first in scan order, then
        // paths found only in the new value, and that is the order of the output lines.
        Map<String, Long> i18nMap = new LinkedHashMap<>();
        // A missing or blank old value leaves oldConfigMap empty, so every new setting is reported
        // as changed from an empty value.
        if (detailJson.containsKey("oldvalue") && StringUtils.isNotBlank(detailJson.getString("oldvalue"))) {
            String oldStyleConfig = detailJson.getString("oldvalue");
            transFormHeaderLog(i18nMap, oldStyleConfig, oldConfigMap, employee);
        }
        // A missing or blank new value likewise leaves newConfigMap empty, so every old setting is
        // reported as cleared.
        if (detailJson.containsKey("newvalue") && StringUtils.isNotBlank(detailJson.getString("newvalue"))) {
            String newStyleConfig = detailJson.getString("newvalue");
            transFormHeaderLog(i18nMap, newStyleConfig, newConfigMap, employee);
        }
        // Each change line from parseConfigLog starts with its own newline, so after the prefix
        // and its newline the text has a blank line before the first change.
        return prefix + "：\n" + parseConfigLog(i18nMap, oldConfigMap, newConfigMap, employee);
    }

    /**
     * 表头配置转换日志输出
     *
     * @param i18nMap       国际化词条Map
     * @param formHeader    表头配置
     * @param logEntityMap  配置项及内容
     * @param employee 员工
     */
    private void transFormHeaderLog(Map<String, Long> i18nMap, String formHeader, LinkedHashMap<String, Object> logEntityMap, SimpleEmployee employee) {
        // The header text must parse to a JSON object; nested sections are read back with
        // getString and parsed again, which accepts members stored either as nested objects or as
        // JSON text.
        JSONObject jsonObject = JSONObject.parseObject(formHeader);
        //表头模式
        if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "headerSetting")) {
            JSONObject headerSetting = JSONObject.parseObject(jsonObject.getString("headerSetting"));
            //表头开关
            if (FreeFormUtil.checkValueIsNotEmpty(headerSetting, "showFormHeader")) {
                // showFormHeader goes through transValue, so true and false are logged as the
                // enabled and disabled labels rather than as raw booleans.
                parseConfig(headerSetting, "formHeader|headerSetting|", "showFormHeader", 293057L, logEntityMap, i18nMap, true);
            }
        }
        //表头文案
        if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "headerTitle")) {
            JSONObject headerTitle = JSONObject.parseObject(jsonObject.getString("headerTitle"));
            //文案
            if (FreeFormUtil.checkValueIsNotEmpty(headerTitle, "content")) {
                // The header title text is logged as stored, with no value translation.
                parseConfig(headerTitle, "formHeader|headerTitle|", "content", 293058L, logEntityMap, i18nMap);
            }
        }
        //文字叠加样式
        if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "headerTitleStyle")) {
            JSONObject headerTitleStyle = JSONObject.parseObject(jsonObject.getString("headerTitleStyle"));
            //高度
            if (FreeFormUtil.checkValueIsNotEmpty(headerTitleStyle, "height")) {
                parseConfig(headerTitleStyle, "formHeader|headerTitleStyle|", "height", 300154L, logEntityMap, i18nMap);
            }
            //图片与渐变
            if (FreeFormUtil.checkValueIsNotEmpty(headerTitleStyle, "imageAndGradient")) {
                // The gradient array is parsed from its text; each element becomes one list entry
                // whose settings parseListConfig renders into a single multi-line value.
                JSONArray imageAndGradient = JSONObject.parseArray(headerTitleStyle.getString("imageAndGradient"));
                if (imageAndGradient != null && !imageAndGradient.isEmpty()) {
                    for (int i = 0; i < imageAndGradient.size(); i++) {
                        // Elements are cast to JSONObject, so every array element must be a JSON
                        // object or a ClassCastException is thrown.
                        JSONObject imageAndGradientDetail = (JSONObject) imageAndGradient.get(i);
                        //图片与渐变解析
                        parseListConfig(imageAndGradientDetail, "formHeader|headerTitleStyle|", "imageAndGradient|" + i, 300156L, logEntityMap, i18nMap, employee);
                    }
                }
            }
            //背景色
            if (FreeFormUtil.checkValueIsNotEmpty(headerTitleStyle, "background-color")) {
                parseConfig(headerTitleStyle, "formHeader|headerTitleStyle|", "background-color", 300155L, logEntityMap, i18nMap);
            }
            //边距
            if (FreeFormUtil.checkValueIsNotEmpty(headerTitleStyle, "spacing")) {
                // parseBorder reads the spacing member itself and derives its label ids from this
                // prefix string, which parseSpacing matches literally, trailing pipe included.
                parseBorder(headerTitleStyle, "formHeader|headerTitleStyle|", logEntityMap, i18nMap);
            }
            //边框
            if (FreeFormUtil.checkValueIsNotEmpty(headerTitleStyle, "border")) {
                // Each of the four sides is recorded only if present in the border object, and the
                // side values are logged as stored.
                JSONObject border = JSONObject.parseObject(headerTitleStyle.getString("border"));
                parseConfig(border, "formHeader|headerTitleStyle|", "borderTop", 300169L, logEntityMap, i18nMap);
                parseConfig(border, "formHeader|headerTitleStyle|", "borderBottom", 300170L, logEntityMap, i18nMap);
                parseConfig(border, "formHeader|headerTitleStyle|", "borderLeft", 300172L, logEntityMap, i18nMap);
                parseConfig(border, "formHeader|headerTitleStyle|", "borderRight", 300173L, logEntityMap, i18nMap);

            }
            //边框圆角
            parseConfig(headerTitleStyle, "formHeader|headerTitleStyle|", "border-radius", 300168L, logEntityMap, i18nMap);
        }
    }

    /**
     * 转换日志输出
     *
     * @return {@link String}
     */
    private String parseLog(JSONObject detailJson, String prefix, SimpleEmployee employee) {
        // Starts empty, so a missing or blank old value compares every new setting against
        // nothing.
        LinkedHashMap<String, Object> oldConfigMap = new LinkedHashMap<>();
        // Shared by the old and new passes, so its insertion order, old paths first and then
        // new-only paths, fixes the order of the logged lines.
        Map<String, Long> i18nMap = new LinkedHashMap<>();
        String newStyleConfig;
        // The old value is flattened before the new one; swapping the two calls would reorder the
        // output lines.
        if (detailJson.containsKey("oldvalue") && StringUtils.isNotBlank(detailJson.getString("oldvalue"))) {
            String oldStyleConfig = detailJson.getString("oldvalue");
            oldConfigMap = transStyleLogEntity(i18nMap, oldStyleConfig, employee);
            newStyleConfig = detailJson.getString("newvalue");
        } else {
            newStyleConfig = detailJson.getString("newvalue");
        }
        // newvalue is flattened whether or not it is present; for a missing or blank value the map
        // stays empty because the section scan runs only for non-blank text.
        LinkedHashMap<String, Object> newConfigMap = transStyleLogEntity(i18nMap, newStyleConfig, employee);
        return prefix + "：\n" + parseConfigLog(i18nMap, oldConfigMap, newConfigMap, employee);
    }

    /**
     * 转换样式属性集合
     *
     * @param i18nMap     国际化词条Map
     * @param styleConfig 样式属性 json
     * @return {@link Map<String,Object>}
     */
    private LinkedHashMap<String, Object> transStyleLogEntity(Map<String, Long> i18nMap, String styleConfig, SimpleEmployee employee) {
        // Collects every recognized setting as a path mapped to its display value, in scan order;
        // this order also drives the label map and so the log order.
        LinkedHashMap<String, Object> logEntityMap = new LinkedHashMap<>();
        // The text must parse to a JSON object; the blank test that follows only decides whether
        // the sections are scanned.
        JSONObject jsonObject = JSONObject.parseObject(styleConfig);
        //样式属性不为空
        if (StringUtils.isNotBlank(styleConfig)) {
            //基础布局
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"typeSetting")) {
                // Within typeSetting the column proportion, the title layouts, the read-only type
                // and the three placeholder and background switches go through transValue, e.g.
                // proportion 6 becomes the two-column label and showReadOnlyBackground true
                // becomes the enabled label.
                JSONObject typeSetting = JSONObject.parseObject(jsonObject.getString("typeSetting"));
                //单列|二列|三列
                parseConfig(typeSetting, "typeSetting|", "proportion", 288030L, logEntityMap, i18nMap, true);
                //标题布局
                if (FreeFormUtil.checkValueIsNotEmpty(typeSetting,"titleLayoutConfig")) {
                    // titleLayout and mTitleLayout are each recorded only when non-empty, and
                    // field-hoz and field-col are translated into the left-right and top-bottom
                    // labels.
                    JSONObject titleLayoutConfig = JSONObject.parseObject(typeSetting.getString("titleLayoutConfig"));
                    if (FreeFormUtil.checkValueIsNotEmpty(titleLayoutConfig,"titleLayout")) {
                        parseConfig(titleLayoutConfig, "typeSetting|titleLayoutConfig|", "titleLayout", 288032L, logEntityMap, i18nMap, true);
                    }
                    if (FreeFormUtil.checkValueIsNotEmpty(titleLayoutConfig,"mTitleLayout")) {
                        parseConfig(titleLayoutConfig, "typeSetting|titleLayoutConfig|", "mTitleLayout", 288033L, logEntityMap, i18nMap, true);
                    }
                }
                //只读模式/编辑模式
                parseConfig(typeSetting, "typeSetting|", "readOnlyType", 288034L, logEntityMap, i18nMap, true);
                //编辑模式后缀内容
                parseConfig(typeSetting, "typeSetting|", "showEditPlaceholder", 289716L, logEntityMap, i18nMap,true);
                // 参照浏览按钮
                parseConfig(typeSetting, "typeSetting|", "showReadOnlyPlaceholder", 289717L, logEntityMap, i18nMap,true);
                // 只读模式下显示背景区分
                parseConfig(typeSetting, "typeSetting|", "showReadOnlyBackground", 289765L, logEntityMap, i18nMap,true);
            }
            //尺寸
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"size")) {
                // Width is logged as stored, so units or percentages appear verbatim.
                JSONObject sizeObject = JSONObject.parseObject(jsonObject.getString("size"));
                //宽度
                parseConfig(sizeObject, "size|", "width", 272051L, logEntityMap, i18nMap);
            }
            //布局边距
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"layoutSpacing")) {
                // Layout spacing is recorded only when it has a non-empty spacing member; its
                // paths look like layoutSpacing|spacing|margin.
                JSONObject layoutSpacing = JSONObject.parseObject(jsonObject.getString("layoutSpacing"));
                if (FreeFormUtil.checkValueIsNotEmpty(layoutSpacing,"spacing")) {
                    parseBorder(layoutSpacing, "layoutSpacing", logEntityMap, i18nMap);
                }
            }
            //标题
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"title")) {
                // The title section covers text styling, background, four border sides, radius,
                // width, line height, a gradient list, a shadow list and spacing, each under a
                // title| path.
                JSONObject title = JSONObject.parseObject(jsonObject.getString("title"));
                //字体
                parseConfig(title, "title|", "font-family", 272190L, logEntityMap, i18nMap);
                // 字号
                parseConfig(title, "title|", "font-size", 272191L, logEntityMap, i18nMap);
                // 字体样式
                parseConfig(title, "title|", "font-weight", 272192L, logEntityMap, i18nMap);
                //字体颜色
                parseConfig(title, "title|", "color", 272193L, logEntityMap, i18nMap);
                //字体风格
                parseConfig(title, "title|", "font-style", 272194L, logEntityMap, i18nMap);
                //字体对齐 Html对应字段text-align
                parseConfig(title, "title|", "text-align", 272195L, logEntityMap, i18nMap);
                // 背景
                //背景色
                parseConfig(title, "title|", "background-color", 272196L, logEntityMap, i18nMap);
                //透明度
                parseConfig(title, "title|", "opacity", 272197L, logEntityMap, i18nMap);
                // Border sides sit in a nested object, so their paths carry an extra border
                // segment, e.g. title|border|borderTop.
                if (FreeFormUtil.checkValueIsNotEmpty(title,"border")) {
                    JSONObject border = JSONObject.parseObject(title.getString("border"));
                    //边框
                    //上
                    parseConfig(border, "title|border|", "borderTop", 272199L, logEntityMap, i18nMap);
                    //下
                    parseConfig(border, "title|border|", "borderBottom", 272200L, logEntityMap, i18nMap);
                    //左
                    parseConfig(border, "title|border|", "borderLeft", 272201L, logEntityMap, i18nMap);
                    //右
                    parseConfig(border, "title|border|", "borderRight", 272202L, logEntityMap, i18nMap);
                }
                //边框圆角
                parseConfig(title, "title|", "border-radius", 272203L, logEntityMap, i18nMap);
                //宽度
                parseConfig(title, "title|", "width", 272204L, logEntityMap, i18nMap);
                //行距
                parseConfig(title, "title|", "line-height", 291228L, logEntityMap, i18nMap);
                //图片与渐变
                if (FreeFormUtil.checkValueIsNotEmpty(title,"imageAndGradient")) {
                    // Gradient entries are numbered by array position, so adding or removing an
                    // element in the middle shifts every later index and reports those entries as
                    // changed.
                    JSONArray imageAndGradient = JSONObject.parseArray(title.getString("imageAndGradient"));
                    if (imageAndGradient != null && !imageAndGradient.isEmpty()) {
                        for (int i = 0; i < imageAndGradient.size(); i++) {
                            JSONObject imageAndGradientDetail = (JSONObject) imageAndGradient.get(i);
                            //图片与渐变解析
                            parseListConfig(imageAndGradientDetail, "title|", "imageAndGradient|" + i, 273775L, logEntityMap, i18nMap, employee);
                        }
                    }
                }
                //box-shadow数组
                if (FreeFormUtil.checkValueIsNotEmpty(title,"boxShadows")) {
                    // Shadow arrays hold wrapper objects whose boxShadow member carries the actual
                    // settings.
                    JSONArray boxShadows = JSONObject.parseArray(title.getString("boxShadows"));
                    if (boxShadows != null && !boxShadows.isEmpty()) {
                        for (int i = 0; i < boxShadows.size(); i++) {
                            JSONObject boxShadowDetail = (JSONObject) boxShadows.get(i);
                            // Wrappers without a boxShadow member are skipped but still use up an
                            // index, so the logged configuration numbers can have gaps, e.g.
                            // entries 1 and 3 when the second wrapper is empty.
                            if (FreeFormUtil.checkValueIsNotEmpty(boxShadowDetail,"boxShadow")) {
                                // The key boxShadow|i identifies the list entry; parseListConfig
                                // then flattens its color, distance, angle, blur, size and type.
                                JSONObject boxShadow = JSONObject.parseObject(boxShadowDetail.getString("boxShadow"));
                                //boxShadows解析
                                parseListConfig(boxShadow, "title|", "boxShadow|" + i, 273710L, logEntityMap, i18nMap, employee);
                            }
                        }
                    }
                }
                //边距
                if (FreeFormUtil.checkValueIsNotEmpty(title,"spacing")) {
                    // Title spacing label ids come from parseSpacing with the owner title.
                    parseBorder(title, "title", logEntityMap, i18nMap);
                }
            }
            //组图标设置
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"groupIconSetting")) {
                // The group icon value itself is logged as stored; its spacing uses the
                // groupIconSetting owner in parseSpacing.
                JSONObject groupIconSetting = JSONObject.parseObject(jsonObject.getString("groupIconSetting"));
                //组图标
                parseConfig(groupIconSetting, "groupIconSetting|", "groupIcon", 289734L, logEntityMap, i18nMap);
                //边距
                if (FreeFormUtil.checkValueIsNotEmpty(groupIconSetting,"spacing")) {
                    parseBorder(groupIconSetting, "groupIconSetting", logEntityMap, i18nMap);
                }
            }
            //描述
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"describe")) {
                // Description styling mirrors the title's text and border settings but reads no
                // gradient, shadow or spacing entries.
                JSONObject describe = JSONObject.parseObject(jsonObject.getString("describe"));
                //字体
                parseConfig(describe, "describe|", "font-family", 272206L, logEntityMap, i18nMap);
                // 字号
                parseConfig(describe, "describe|", "font-size", 272207L, logEntityMap, i18nMap);
                // 字体样式
                parseConfig(describe, "describe|", "font-weight", 272208L, logEntityMap, i18nMap);
                //字体颜色
                parseConfig(describe, "describe|", "color", 272209L, logEntityMap, i18nMap);
                //字体风格
                parseConfig(describe, "describe|", "font-style", 272210L, logEntityMap, i18nMap);
                //字体对齐 Html对应字段text-align
                parseConfig(describe, "describe|", "text-align", 272211L, logEntityMap, i18nMap);
                // 背景
                //背景色
                parseConfig(describe, "describe|", "background-color", 272212L, logEntityMap, i18nMap);
                //透明度
                parseConfig(describe, "describe|", "opacity", 272213L, logEntityMap, i18nMap);
                //边框
                if (FreeFormUtil.checkValueIsNotEmpty(describe,"border")) {
                    JSONObject border = JSONObject.parseObject(describe.getString("border"));
                    //上
                    parseConfig(border, "describe|border|", "borderTop", 272215L, logEntityMap, i18nMap);
                    //下
                    parseConfig(border, "describe|border|", "borderBottom", 272216L, logEntityMap, i18nMap);
                    //左
                    parseConfig(border, "describe|border|", "borderLeft", 272217L, logEntityMap, i18nMap);
                    //右
                    parseConfig(border, "describe|border|", "borderRight", 272218L, logEntityMap, i18nMap);
                }
                //边框圆角
                parseConfig(describe, "describe|", "border-radius", 272219L, logEntityMap, i18nMap);
            }
            //内容
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"content")) {
                // Content styling adds shadows, spacing, row height and field alignment on top of
                // the text and border settings.
                JSONObject content = JSONObject.parseObject(jsonObject.getString("content"));
                //字体
                parseConfig(content, "content|", "font-family", 272221L, logEntityMap, i18nMap);
                // 字号
                parseConfig(content, "content|", "font-size", 272222L, logEntityMap, i18nMap);
                // 字体样式
                parseConfig(content, "content|", "font-weight", 272223L, logEntityMap, i18nMap);
                //字体颜色
                parseConfig(content, "content|", "color", 272224L, logEntityMap, i18nMap);
                //字体风格
                parseConfig(content, "content|", "font-style", 272225L, logEntityMap, i18nMap);
                //字体对齐 Html对应字段text-align
                parseConfig(content, "content|", "text-align", 272226L, logEntityMap, i18nMap);
                // 背景
                //背景色
                parseConfig(content, "content|", "background-color", 272227L, logEntityMap, i18nMap);
                //透明度
                parseConfig(content, "content|", "opacity", 272228L, logEntityMap, i18nMap);
                //边框
                if (FreeFormUtil.checkValueIsNotEmpty(content,"border")) {
                    JSONObject border = JSONObject.parseObject(content.getString("border"));
                    //上
                    parseConfig(border, "content|border|", "borderTop", 272230L, logEntityMap, i18nMap);
                    //下
                    parseConfig(border, "content|border|", "borderBottom", 272231L, logEntityMap, i18nMap);
                    //左
                    parseConfig(border, "content|border|", "borderLeft", 272232L, logEntityMap, i18nMap);
                    //右
                    parseConfig(border, "content|border|", "borderRight", 272233L, logEntityMap, i18nMap);

                }
                //边框圆角
                parseConfig(content, "content|", "border-radius", 272234L, logEntityMap, i18nMap);
                //box-shadow数组
                if (FreeFormUtil.checkValueIsNotEmpty(content,"boxShadows")) {
                    JSONArray boxShadows = JSONObject.parseArray(content.getString("boxShadows"));
                    if (boxShadows != null && !boxShadows.isEmpty()) {
                        for (int i = 0; i < boxShadows.size(); i++) {
                            JSONObject boxShadowDetail = (JSONObject) boxShadows.get(i);
                            if (FreeFormUtil.checkValueIsNotEmpty(boxShadowDetail,"boxShadow")) {
                                JSONObject boxShadow = JSONObject.parseObject(boxShadowDetail.getString("boxShadow"));
                                //boxShadows解析
                                parseListConfig(boxShadow, "content|", "boxShadow|" + i, 273709L, logEntityMap, i18nMap, employee);
                            }
                        }
                    }
                }
                //边距
                if (FreeFormUtil.checkValueIsNotEmpty(content,"spacing")) {
                    // Content spacing ids come from the content owner in parseSpacing; row height
                    // and align-items after it are logged raw, so align-items here shows
                    // flex-start rather than Start.
                    parseBorder(content, "content", logEntityMap, i18nMap);
                }
                //行高
                parseConfig(content, "content|", "height", 288027L, logEntityMap, i18nMap);
                //字段对齐方式
                parseConfig(content, "content|", "align-items", 288028L, logEntityMap, i18nMap);
            }
            //提示内容
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"placeholder")) {
                // The placeholder section records only five font settings; no border, background
                // or spacing is read.
                JSONObject placeholder = JSONObject.parseObject(jsonObject.getString("placeholder"));
                //字体
                parseConfig(placeholder, "placeholder|", "font-family", 272240L, logEntityMap, i18nMap);
                // 字号
                parseConfig(placeholder, "placeholder|", "font-size", 272241L, logEntityMap, i18nMap);
                // 字体样式
                parseConfig(placeholder, "placeholder|", "font-weight", 272242L, logEntityMap, i18nMap);
                //字体颜色
                parseConfig(placeholder, "placeholder|", "color", 272243L, logEntityMap, i18nMap);
                //字体风格
                parseConfig(placeholder, "placeholder|", "font-style", 272244L, logEntityMap, i18nMap);
            }
            //组件
            //字段设置-背景
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"background")) {
                // Field background section with color, opacity, border sides, radius, gradients,
                // shadows, minimum height and alignment; only align-items is translated, e.g.
                // flex-end becomes End.
                JSONObject background = JSONObject.parseObject(jsonObject.getString("background"));
                //背景色
                parseConfig(background, "background|", "background-color", 287960L, logEntityMap, i18nMap);
                //透明度
                parseConfig(background, "background|", "opacity", 287961L, logEntityMap, i18nMap);
                //边框
                if (FreeFormUtil.checkValueIsNotEmpty(background,"border")) {
                    JSONObject border = JSONObject.parseObject(background.getString("border"));
                    //上
                    parseConfig(border, "background|border|", "borderTop", 287962L, logEntityMap, i18nMap);
                    //下
                    parseConfig(border, "background|border|", "borderBottom", 287963L, logEntityMap, i18nMap);
                    //左
                    parseConfig(border, "background|border|", "borderLeft", 287964L, logEntityMap, i18nMap);
                    //右
                    parseConfig(border, "background|border|", "borderRight", 287965L, logEntityMap, i18nMap);

                }
                //边框圆角
                parseConfig(background, "background|", "border-radius", 287966L, logEntityMap, i18nMap);
                //图片与渐变
                if (FreeFormUtil.checkValueIsNotEmpty(background,"imageAndGradient")) {
                    // These gradient entries use background|imageAndGradient|i paths and a label
                    // id of their own, apart from the title and header gradients.
                    JSONArray imageAndGradient = JSONObject.parseArray(background.getString("imageAndGradient"));
                    if (imageAndGradient != null && !imageAndGradient.isEmpty()) {
                        for (int i = 0; i < imageAndGradient.size(); i++) {
                            JSONObject imageAndGradientDetail = (JSONObject) imageAndGradient.get(i);
                            //图片与渐变解析
                            parseListConfig(imageAndGradientDetail, "background|", "imageAndGradient|" + i, 287967L, logEntityMap, i18nMap, employee);
                        }
                    }
                }
                //box-shadow数组
                if (FreeFormUtil.checkValueIsNotEmpty(background,"boxShadows")) {
                    JSONArray boxShadows = JSONObject.parseArray(background.getString("boxShadows"));
                    if (boxShadows != null && !boxShadows.isEmpty()) {
                        for (int i = 0; i < boxShadows.size(); i++) {
                            JSONObject boxShadowDetail = (JSONObject) boxShadows.get(i);
                            if (FreeFormUtil.checkValueIsNotEmpty(boxShadowDetail,"boxShadow")) {
                                JSONObject boxShadow = JSONObject.parseObject(boxShadowDetail.getString("boxShadow"));
                                //boxShadows解析
                                parseListConfig(boxShadow, "background|", "boxShadow|" + i, 287968L, logEntityMap, i18nMap, employee);
                            }
                        }
                    }
                }
                //高度
                parseConfig(background, "background|", "min-height", 287969L, logEntityMap, i18nMap);
                //对齐方式    Start(起始对齐) Center(中间对齐) End(结束对齐) Stretch(拉伸) Baseline(基线)
                parseConfig(background, "background|", "align-items", 287971L, logEntityMap, i18nMap, true);
            }
            //字段设置-输入框
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"inputStyle")) {
                // Input box section with height, width, background, border sides, radius and
                // shadows, all logged as stored.
                JSONObject inputStyle = JSONObject.parseObject(jsonObject.getString("inputStyle"));
                //高度
                parseConfig(inputStyle, "inputStyle|", "height", 272245L, logEntityMap, i18nMap);
                //宽度
                parseConfig(inputStyle, "inputStyle|", "width", 272246L, logEntityMap, i18nMap);
                //背景色
                parseConfig(inputStyle, "inputStyle|", "background-color", 272247L, logEntityMap, i18nMap);
                //透明度
                parseConfig(inputStyle, "inputStyle|", "opacity", 272248L, logEntityMap, i18nMap);
                // 边框
                if (FreeFormUtil.checkValueIsNotEmpty(inputStyle,"border")) {
                    JSONObject border = JSONObject.parseObject(inputStyle.getString("border"));
                    //上
                    parseConfig(border, "inputStyle|border|", "borderTop", 272250L, logEntityMap, i18nMap);
                    //下
                    parseConfig(border, "inputStyle|border|", "borderBottom", 272251L, logEntityMap, i18nMap);
                    //左
                    parseConfig(border, "inputStyle|border|", "borderLeft", 272252L, logEntityMap, i18nMap);
                    //右
                    parseConfig(border, "inputStyle|border|", "borderRight", 272253L, logEntityMap, i18nMap);
                }
                //边框圆角
                parseConfig(inputStyle, "inputStyle|", "border-radius", 272254L, logEntityMap, i18nMap);
                //box-shadow数组
                if (FreeFormUtil.checkValueIsNotEmpty(inputStyle,"boxShadows")) {
                    JSONArray boxShadows = JSONObject.parseArray(inputStyle.getString("boxShadows"));
                    if (boxShadows != null && !boxShadows.isEmpty()) {
                        for (int i = 0; i < boxShadows.size(); i++) {
                            JSONObject boxShadowDetail = (JSONObject) boxShadows.get(i);
                            if (FreeFormUtil.checkValueIsNotEmpty(boxShadowDetail,"boxShadow")) {
                                JSONObject boxShadow = JSONObject.parseObject(boxShadowDetail.getString("boxShadow"));
                                //boxShadows解析
                                parseListConfig(boxShadow, "inputStyle|", "boxShadow|" + i, 289760L, logEntityMap, i18nMap, employee);
                            }
                        }
                    }
                }
            }
            //字段设置-浏览按钮
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"browserStyle")) {
                // Browse button section with minimum width, background, border, radius and
                // shadows; no height is read.
                JSONObject browserStyle = JSONObject.parseObject(jsonObject.getString("browserStyle"));
                //宽度
                parseConfig(browserStyle, "browserStyle|", "min-width", 272255L, logEntityMap, i18nMap);
                //背景色
                parseConfig(browserStyle, "browserStyle|", "background-color", 272256L, logEntityMap, i18nMap);
                //透明度
                parseConfig(browserStyle, "browserStyle|", "opacity", 272257L, logEntityMap, i18nMap);
                //边框
                if (FreeFormUtil.checkValueIsNotEmpty(browserStyle,"border")) {
                    JSONObject border = JSONObject.parseObject(browserStyle.getString("border"));
                    //上
                    parseConfig(border, "browserStyle|border|", "borderTop", 272259L, logEntityMap, i18nMap);
                    //下
                    parseConfig(border, "browserStyle|border|", "borderBottom", 272260L, logEntityMap, i18nMap);
                    //左
                    parseConfig(border, "browserStyle|border|", "borderLeft", 272261L, logEntityMap, i18nMap);
                    //右
                    parseConfig(border, "browserStyle|border|", "borderRight", 272262L, logEntityMap, i18nMap);
                }
                //边框圆角
                parseConfig(browserStyle, "browserStyle|", "border-radius", 272263L, logEntityMap, i18nMap);
                //box-shadow数组
                if (FreeFormUtil.checkValueIsNotEmpty(browserStyle,"boxShadows")) {
                    JSONArray boxShadows = JSONObject.parseArray(browserStyle.getString("boxShadows"));
                    if (boxShadows != null && !boxShadows.isEmpty()) {
                        for (int i = 0; i < boxShadows.size(); i++) {
                            JSONObject boxShadowDetail = (JSONObject) boxShadows.get(i);
                            if (FreeFormUtil.checkValueIsNotEmpty(boxShadowDetail,"boxShadow")) {
                                JSONObject boxShadow = JSONObject.parseObject(boxShadowDetail.getString("boxShadow"));
                                //boxShadows解析
                                parseListConfig(boxShadow, "browserStyle|", "boxShadow|" + i, 289761L, logEntityMap, i18nMap, employee);
                            }
                        }
                    }
                }
            }
            //字段设置-选项样式
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"optionStyle")) {
                // The left and right spacing values are logged raw, while checkPosition and
                // optionLayout go through transValue, so choicelist-inline becomes the horizontal
                // label and choicelist-line the vertical one.
                JSONObject optionStyle = JSONObject.parseObject(jsonObject.getString("optionStyle"));
                //左间距
                parseConfig(optionStyle, "optionStyle|", "padding-left", 287919L, logEntityMap, i18nMap);
                //右间距
                parseConfig(optionStyle, "optionStyle|", "margin-right", 287920L, logEntityMap, i18nMap);
                //显示内容 排列方式
                //选择与输入是否反转
                parseConfig(optionStyle, "optionStyle|", "checkPosition", 287922L, logEntityMap, i18nMap, true);

                // Recorded after checkPosition, so the option layout line follows it in the log.
                parseConfig(optionStyle, "optionStyle|", "optionLayout", 287921L, logEntityMap, i18nMap, true);
            }
            //字段设置-图片样式
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"imageStyle")) {
                // Image height and width are logged as stored.
                JSONObject imageStyle = JSONObject.parseObject(jsonObject.getString("imageStyle"));
                //高度
                parseConfig(imageStyle, "imageStyle|", "height", 272267L, logEntityMap, i18nMap);
                //宽度
                parseConfig(imageStyle, "imageStyle|", "width", 272268L, logEntityMap, i18nMap);

            }
            //明细表
            //表头样式
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "tableHeader")) {
                // Detail table header section with font settings, alignment, background, height,
                // opacity and spacing under the tableHeader owner.
                JSONObject tableHeader = JSONObject.parseObject(jsonObject.getString("tableHeader"));
                //字体
                parseConfig(tableHeader, "tableHeader|", "font-family", 272273L, logEntityMap, i18nMap);
                // 字号
                parseConfig(tableHeader, "tableHeader|", "font-size", 272275L, logEntityMap, i18nMap);
                // 字体样式
                parseConfig(tableHeader, "tableHeader|", "font-weight", 272276L, logEntityMap, i18nMap);
                //字体颜色
                parseConfig(tableHeader, "tableHeader|", "color", 272277L, logEntityMap, i18nMap);
                //字体风格
                parseConfig(tableHeader, "tableHeader|", "font-style", 272278L, logEntityMap, i18nMap);
                //字体对齐 Html对应字段text-align
                parseConfig(tableHeader, "tableHeader|", "text-align", 272279L, logEntityMap, i18nMap);
                // 背景
                //背景色
                parseConfig(tableHeader, "tableHeader|", "background-color", 272280L, logEntityMap, i18nMap);
                //高度
                parseConfig(tableHeader, "tableHeader|", "height", 272281L, logEntityMap, i18nMap);
                parseConfig(tableHeader, "tableHeader|", "opacity", 272282L, logEntityMap, i18nMap);
                //边距
                if(FreeFormUtil.checkValueIsNotEmpty(tableHeader,"spacing")){
                    parseBorder(tableHeader,"tableHeader",logEntityMap,i18nMap);
                }
            }
            //组件-边框
            if(FreeFormUtil.checkValueIsNotEmpty(jsonObject, "borderStyle")){
                // Only the single border member is read from borderStyle and logged as stored
                // under borderStyle|border.
                JSONObject borderStyle = JSONObject.parseObject(jsonObject.getString("borderStyle"));
                //字段边框
                parseConfig(borderStyle,"borderStyle|","border",288035L,logEntityMap,i18nMap);
            }
            //字段边距
            if(FreeFormUtil.checkValueIsNotEmpty(jsonObject,"fieldSpacing")){
                // Field spacing uses the fieldSpacing owner, whose label ids equal those of
                // layoutSpacing in parseSpacing.
                JSONObject fieldSpacing = JSONObject.parseObject(jsonObject.getString("fieldSpacing"));
                if(FreeFormUtil.checkValueIsNotEmpty(fieldSpacing,"spacing")){
                    parseBorder(fieldSpacing,"fieldSpacing",logEntityMap,i18nMap);
                }
            }

            //组件-分隔栏样式
            parseConfig(jsonObject, "", "divider", 272274L, logEntityMap, i18nMap);

        }
        // Empty when styleConfig is blank; otherwise the last entry is the divider setting, read
        // from the top level with an empty prefix so its path is just divider.
        return logEntityMap;
    }

    /**
     * 配置项|或明细项解析日志输出<br/>
     * 拼接国际化词条内容与具体值的解析
     *
     * @param i18nMap  国际化词条Map
     * @param oldConfig old配置
     * @param newConfig new配置
     * @param employee
     * @return {@link String}
     */
    private String parseConfigLog(Map<String, Long> i18nMap, LinkedHashMap<String, Object> oldConfig, LinkedHashMap<String, Object> newConfig, SimpleEmployee employee) {
        // Accumulates one newline-led line per changed path and stays empty when nothing differs
        // or no labels were collected.
        String config = "";
        // The label map drives the loop, so a path recorded without a label id never appears in
        // the log even if its value changed.
        if (i18nMap != null && !i18nMap.isEmpty()) {
            //解析国际化词条
            ArrayList<Long> labelIdList = new ArrayList<>(i18nMap.values());
            // All label ids are translated in one call for the operator, with the second argument
            // passed as the failure text; the result is looked up by each id's decimal text.
            Map<String, String> transValues = FormI18nUtil.getTransValues(labelIdList, "fail to parse i18n name", employee);
            for (Map.Entry<String, Long> entry : i18nMap.entrySet()) {
                // An untranslated id falls back to the bracketed path itself, e.g. 【size|width】.
                String i18nName = transValues.containsKey(entry.getValue().toString()) ? transValues.get(entry.getValue().toString()) : "【" + entry.getKey() + "】";
                //新旧都没有或新旧都有且相同时跳过
                if (!(!oldConfig.containsKey(entry.getKey()) && !newConfig.containsKey(entry.getKey())
                        || oldConfig.containsKey(entry.getKey()) && newConfig.containsKey(entry.getKey())
                        && oldConfig.get(entry.getKey()).equals(newConfig.get(entry.getKey())))) {
                    // Reached when a path exists on only one side or both sides hold different
                    // values; a missing side prints as an empty bracket, and present values are
                    // compared with equals on their stored strings.
                    String prefix = entry.getKey();
                    //特殊配置项日志拼接
                    if (prefix.contains("imageAndGradient") || prefix.contains("boxShadow")) {
                        // List keys end with the array index, e.g. content|boxShadow|2 gives entry
                        // number 3; every key containing these words must end in a numeric segment
                        // or parseInt throws NumberFormatException.
                        int i = Integer.parseInt(prefix.substring(prefix.lastIndexOf("|") + 1)) + 1;
                        // List values are the multi-line texts built by parseListConfig; an empty
                        // side stays an empty bracket, otherwise a newline follows the opening
                        // bracket so the entry's lines start on their own line.
                        String oldConfigParse = oldConfig.getOrDefault(prefix, "").toString();
                        String newConfigParse = newConfig.getOrDefault(prefix, "").toString();
                        // The entry line reads label, dash, the bracketed configuration word with
                        // the entry number, a colon, then the from and to brackets.
                        config += "\n" + i18nName + "-【"+ SystemEnv.getHtmlLabelName(242565,"配置")+ i +"】：" + SystemEnv.getHtmlLabelName(119748, "由") + "【" + (oldConfigParse.isEmpty() ? "" : ("\n" + oldConfigParse)) + "】" + SystemEnv.getHtmlLabelName(119617, "改为") + "【" + (newConfigParse.isEmpty() ? "" : ("\n" + newConfigParse)) + "】";
                    } else {
                        // For example old size|width 100% and new 80% give a newline, the
                        // translated width label, a full-width colon, the from label, 【100%】, the
                        // to label and 【80%】.
                        config += "\n" + i18nName + "：" + SystemEnv.getHtmlLabelName(119748, "由") + "【" + oldConfig.getOrDefault(entry.getKey(), "") + "】" + SystemEnv.getHtmlLabelName(119617, "改为") + "【" + newConfig.getOrDefault(entry.getKey(), "") + "】";
                    }
                }
            }
        }
        return config;
    }

    /**
     * 样式属性转换并存入logEntityMap
     *
     * @param jsonObject   配置json对象
     * @param prefix       配置项前缀
     * @param key          具体key
     * @param i18nKey      国际化词条id
     * @param logEntityMap 日志实体集合
     * @param i18nMap      国际化词条map
     */
    private void parseConfig(JSONObject jsonObject, String prefix, String key, Long i18nKey, LinkedHashMap<String, Object> logEntityMap, Map<String, Long> i18nMap) {
        // Default overload: values are stored exactly as getString returns them, with no
        // transValue pass.
        parseConfig(jsonObject, prefix, key, i18nKey, logEntityMap, i18nMap, false);
    }

    /**
     * 配置属性转换并存入logEntityMap
     *
     * @param jsonObject      配置json对象
     * @param prefix          配置项前缀
     * @param key             具体key
     * @param i18nKey         国际化词条id
     * @param logEntityMap    日志实体集合
     * @param i18nMap         国际化词条map
     * @param transformations {@link Boolean} 是否转换
     */
    private void parseConfig(JSONObject jsonObject, String prefix, String key, Long i18nKey, LinkedHashMap<String, Object> logEntityMap, Map<String, Long> i18nMap, boolean transformations) {
        // A key absent from the object records nothing, and the object itself must be non-null for
        // this check.
        if (jsonObject.containsKey(key)) {//包含该配置项
            // getString renders numbers, booleans and nested objects as text, so stored values are
            // strings and old and new compare as text, e.g. a numeric 12 and the string "12"
            // match.
            String configValue = jsonObject.getString(key);
            if (transformations) {
                // Translation happens before storing, so comparisons use the translated text, and
                // two raw values mapping to the same label compare equal.
                configValue = transValue(configValue);
            }
            //日志内容拼接结构化
            logEntityMap.put(prefix + key, configValue);
            // The label id is registered under the full path; with a null id, as parseSpacing
            // returns for an unmatched owner, the value is stored but never logged.
            if ((!i18nMap.containsKey(key)) && i18nKey != null) {
                i18nMap.put(prefix + key, i18nKey);
            }
        }
    }

    /**
     * 属性转换
     *
     * @param configValue 配置值
     * @return {@link String}
     */
    private String transValue(String configValue) {
        //列
        if ("12".equals(configValue)) {
            // The mapping chains below run one after another on the same variable and unmatched
            // values pass through unchanged; here 12, 6, 4 and 3 map to the one-, two-, three- and
            // four-column labels.
            configValue = SystemEnv.getHtmlLabelName(287831, "一列");
        } else if ("6".equals(configValue)) {
            configValue = SystemEnv.getHtmlLabelName(287832, "两列");
        } else if ("4".equals(configValue)) {
            configValue = SystemEnv.getHtmlLabelName(287833, "三列");
        } else if ("3".equals(configValue)) {
            configValue = SystemEnv.getHtmlLabelName(287834, "四列");
        }
        //字段方向
        if ("field-hoz".equals(configValue)) {
            // field-hoz and field-col become the left-right and top-bottom labels.
            configValue = SystemEnv.getHtmlLabelName(287854, "左右");
        } else if ("field-col".equals(configValue)) {
            configValue = SystemEnv.getHtmlLabelName(287855, "上下");
        }
        //多选options 样式 全部选项 已选选项
        if ("disabled".equals(configValue)) {//全部选项
            // disabled and readonly map to the all-options and selected-options labels.
            configValue = SystemEnv.getHtmlLabelName(243238, "全部选项");
        } else if ("readonly".equals(configValue)) {//已选选项
            configValue = SystemEnv.getHtmlLabelName(243237, "已选选项");
        }
        // choicelist-inline and choicelist-line map to the horizontal and vertical arrangement
        // labels.
        if ("choicelist-inline".equals(configValue)) {//水平对齐 横向排列
            configValue = SystemEnv.getHtmlLabelName(17166, "横向排列");
        } else if ("choicelist-line".equals(configValue)) {//垂直对齐
            configValue = SystemEnv.getHtmlLabelName(27505, "纵向排列");
        }
        //居左/居右
        if ("left".equals(configValue)) {
            // left and right map to the align-left and align-right labels.
            configValue = SystemEnv.getHtmlLabelName(243231, "居左");
        } else if ("right".equals(configValue)) {
            configValue = SystemEnv.getHtmlLabelName(243232, "居右");
        }
        //对齐方式    Start(起始对齐) Center(中间对齐) End(结束对齐) Stretch(拉伸) Baseline(基线)
        if ("flex-start".equals(configValue)) {
            // Flex alignment keywords become fixed English words without a label lookup, e.g.
            // flex-start becomes Start and center becomes Center.
            configValue = "Start";
        } else if ("center".equals(configValue)) {
            configValue = "Center";
        } else if ("flex-end".equals(configValue)) {
            configValue = "End";
        } else if ("stretch".equals(configValue)) {
            configValue = "Stretch";
        } else if ("baseline".equals(configValue)) {
            configValue = "Baseline";
        }
        //开启/关闭
        if ("true".equals(configValue)) {
            // Boolean text is mapped last to the enabled and disabled labels and applies to every
            // translated key, e.g. showFormHeader true.
            configValue = SystemEnv.getHtmlLabelName(28811, "开启");
        } else if ("false".equals(configValue)) {
            configValue = SystemEnv.getHtmlLabelName(19876, "关闭");
        }
        // Any other value, including null, is returned unchanged.
        return configValue;
    }

    /**
     * 特殊数组配置项解析
     *
     * @param jsonObject   配置json对象
     * @param prefix       配置项前缀
     * @param key          具体key
     * @param i18nKey      国际化词条id
     * @param logEntityMap 日志实体集合
     * @param i18nMap      国际化词条map
     * @param employee
     */
    private void parseListConfig(JSONObject jsonObject, String prefix, String key, Long i18nKey, LinkedHashMap<String, Object> logEntityMap, Map<String, Long> i18nMap, SimpleEmployee employee) {
        // Holds the rendered text for this one entry; it stays empty when the entry has no
        // recognized settings, and the empty string is still stored below.
        String padding = "";
        // Temporary maps keep the entry's own settings apart from the section's maps, so old and
        // new are compared only on the combined text.
        LinkedHashMap<String, Object> tempLogEntityMap = new LinkedHashMap<>();
        LinkedHashMap<String, Long> tempI18nMap = new LinkedHashMap<>();
        // The key decides the flattener; the shown callers pass keys containing exactly one of the
        // two words.
        if (key.contains("imageAndGradient")) {
            //背景图片
            parseImageAndGradient(prefix + key, jsonObject, tempI18nMap, tempLogEntityMap);
        }
        if (key.contains("boxShadow")) {
            //阴影
            parseBoxShadow(prefix + key, jsonObject, tempI18nMap, tempLogEntityMap);
        }
        if (!tempI18nMap.isEmpty()) {
            //解析国际化词条
            ArrayList<Long> labelIdList = new ArrayList<>(tempI18nMap.values());
            // The entry's settings are translated in their own batch call, separate from the one
            // in parseConfigLog.
            Map<String, String> transValues = FormI18nUtil.getTransValues(labelIdList, "fail to parse i18n name", employee);
            // Counts rendered lines, so only the first line lacks a leading newline.
            int i = 0;
            for (Map.Entry<String, Long> tempValueEntry : tempI18nMap.entrySet()) {
                // A missing translation falls back to the bracketed temporary path.
                String i18nName = transValues.containsKey(tempValueEntry.getValue().toString()) ? transValues.get(tempValueEntry.getValue().toString()) : "【" + tempValueEntry.getKey() + "】";
                String detailConfig =  tempLogEntityMap.getOrDefault(tempValueEntry.getKey(), "").toString();
                // Each line reads label, full-width colon and bracketed value, e.g. a color line
                // followed by a distance line for a shadow entry.
                padding += ((i != 0 ? "\n" : "") + i18nName + "：【" + detailConfig + "】");
                i++;
            }
        }
        //日志内容
        logEntityMap.put(prefix + key, padding);
        // The caller's label id is registered once per entry path; the old and new passes reach
        // the same path for the same index and share it.
        if ((!i18nMap.containsKey(prefix + key))) {
            i18nMap.put(prefix + key, i18nKey);
        }

    }

    /**
     * 图片与渐变解析
     *
     * @param prefix        配置项前缀
     * @param imageAndGradient 图片与渐变配置
     * @param i18nMap       国际化词条
     * @param logEntityMap  日志实体集合
     */
    private void parseImageAndGradient(String prefix, JSONObject imageAndGradient, Map<String, Long> i18nMap, LinkedHashMap<String, Object> logEntityMap) {
        //渲染器
        parseConfig(imageAndGradient, prefix, "configType", 281207L, logEntityMap, i18nMap);
        //图片
        if (imageAndGradient.containsKey("configType") && "image".equals(imageAndGradient.getString("configType"))) {
            // For the image type, the image info and high-definition flag come from a nested
            // object and size, position, attachment and repeat from the entry itself; an unknown
            // configType records only configType, and a missing one records nothing.
            if (FreeFormUtil.checkValueIsNotEmpty(imageAndGradient,"imageAndGradientImage")) {
                //图片模块
                JSONObject imageAndGradientImage = JSONObject.parseObject(imageAndGradient.getString("imageAndGradientImage"));
                //图片信息
                parseConfig(imageAndGradientImage, prefix + "image|imageAndGradientImage|", "imgInfo", 273725L, logEntityMap, i18nMap);
                //是否高清
                parseConfig(imageAndGradientImage, prefix + "image|imageAndGradientImage|", "isDouble", 273726L, logEntityMap, i18nMap);
            }
            //背景图片尺寸
            parseConfig(imageAndGradient, prefix + "image|", "imageAndGradientSize", 273727L, logEntityMap, i18nMap);
            //背景图片位置
            parseConfig(imageAndGradient, prefix + "image|", "imageAndGradientPosition", 273728L, logEntityMap, i18nMap);
            //背景图片附着方式
            parseConfig(imageAndGradient, prefix + "image|", "imageAndGradientAttachment", 273729L, logEntityMap, i18nMap);
            //背景图片重复方式
            parseConfig(imageAndGradient, prefix + "image|", "imageAndGradientRepeat", 273730L, logEntityMap, i18nMap);
        } else if (imageAndGradient.containsKey("configType") && "linear".equals(imageAndGradient.getString("configType"))) {//线性渐变
            //渐变角度
            parseConfig(imageAndGradient, prefix + "linear|", "imageAndGradientAngle", 273731L, logEntityMap, i18nMap);
            // Linear gradients record the angle, then palette and repeat from the nested linear
            // gradient object when it is non-empty.
            if (FreeFormUtil.checkValueIsNotEmpty(imageAndGradient,"imageAndGradientLinearGradient")) {
                JSONObject imageAndGradientLinearGradient = JSONObject.parseObject(imageAndGradient.getString("imageAndGradientLinearGradient"));
                //调色板
                parseConfig(imageAndGradientLinearGradient, prefix + "linear|imageAndGradientLinearGradient|", "palette", 273733L, logEntityMap, i18nMap);
                //排列方式
                parseConfig(imageAndGradientLinearGradient, prefix + "linear|imageAndGradientLinearGradient|", "repeat", 273732L, logEntityMap, i18nMap);
            }
        } else if (imageAndGradient.containsKey("configType") && "radial".equals(imageAndGradient.getString("configType"))) {//辐射渐变
            //渐变位置
            parseConfig(imageAndGradient, prefix + "radial|", "imageAndGradientRadialPosition", 273734L, logEntityMap, i18nMap);
            //辐射尺寸
            parseConfig(imageAndGradient, prefix + "radial|", "imageAndGradientLinearSize", 273735L, logEntityMap, i18nMap);
            // Radial gradients record position and size, then palette and repeat from the nested
            // radial gradient object when it is non-empty.
            if (FreeFormUtil.checkValueIsNotEmpty(imageAndGradient,"imageAndGradientRadialGradient")) {
                JSONObject imageAndGradientRadialGradient = JSONObject.parseObject(imageAndGradient.getString("imageAndGradientRadialGradient"));
                //调色板
                parseConfig(imageAndGradientRadialGradient, prefix + "radial|imageAndGradientRadialGradient|", "palette", 273737L, logEntityMap, i18nMap);
                //排列方式
                parseConfig(imageAndGradientRadialGradient, prefix + "radial|imageAndGradientRadialGradient|", "repeat", 273736L, logEntityMap, i18nMap);
            }
        } else if (imageAndGradient.containsKey("configType") && "overlay".equals(imageAndGradient.getString("configType"))) {//暗罩
            // The overlay type records only its color.
            parseConfig(imageAndGradient, prefix + "overlay|", "imageAndGradientColor", 273738L, logEntityMap, i18nMap);
        }
    }

    /**
     * 阴影解析
     *
     * @param prefix      配置项前缀
     * @param jsonObject  阴影json对象
     * @param i18nMap     国际化词条集合
     * @param logEntityMap 日志实体集合
     */
    private void parseBoxShadow(String prefix, JSONObject jsonObject, Map<String, Long> i18nMap, LinkedHashMap<String, Object> logEntityMap) {
        //颜色
        parseConfig(jsonObject, prefix + "boxShadow|", "color", 273713L, logEntityMap, i18nMap);
        //距离
        parseConfig(jsonObject, prefix + "boxShadow|", "distance", 273714L, logEntityMap, i18nMap);
        //角度
        parseConfig(jsonObject, prefix + "boxShadow|", "angle", 273716L, logEntityMap, i18nMap);
        //扩散
        parseConfig(jsonObject, prefix + "boxShadow|", "blur", 273717L, logEntityMap, i18nMap);
        //大小
        parseConfig(jsonObject, prefix + "boxShadow|", "size", 273719L, logEntityMap, i18nMap);
        //类型
        parseConfig(jsonObject, prefix + "boxShadow|", "type", 273723L, logEntityMap, i18nMap);
    }

    /**
     * 间距解析
     *
     * @param config       配置
     * @param prefix       前缀
     * @param logEntityMap 属性对象集合
     * @param i18nMap      国际化词条map
     */
    private void parseBorder(JSONObject config, String prefix, LinkedHashMap<String, Object> logEntityMap, Map<String, Long> i18nMap) {
        // Every caller checks that spacing is non-empty first; each of the ten spacing names is
        // recorded when present, under paths like content|spacing|margin-top, with its label id
        // from parseSpacing for this owner.
        JSONObject spacing = JSONObject.parseObject(config.getString("spacing"));
        //外边距
        parseConfig(spacing, prefix + "|spacing|", "margin", parseSpacing(prefix, "margin"), logEntityMap, i18nMap);
        //内边距
        parseConfig(spacing, prefix + "|spacing|", "padding", parseSpacing(prefix, "padding"), logEntityMap, i18nMap);
        //内部上边距
        parseConfig(spacing, prefix + "|spacing|", "padding-top", parseSpacing(prefix, "padding-top"), logEntityMap, i18nMap);
        //内部左边距
        parseConfig(spacing, prefix + "|spacing|", "padding-left", parseSpacing(prefix, "padding-left"), logEntityMap, i18nMap);
        //内部右边距
        parseConfig(spacing, prefix + "|spacing|", "padding-right", parseSpacing(prefix, "padding-right"), logEntityMap, i18nMap);
        //内部下边距
        parseConfig(spacing, prefix + "|spacing|", "padding-bottom", parseSpacing(prefix, "padding-bottom"), logEntityMap, i18nMap);
        //外部上边距
        parseConfig(spacing, prefix + "|spacing|", "margin-top", parseSpacing(prefix, "margin-top"), logEntityMap, i18nMap);
        //外部左边距
        parseConfig(spacing, prefix + "|spacing|", "margin-left", parseSpacing(prefix, "margin-left"), logEntityMap, i18nMap);
        //外部右边距
        parseConfig(spacing, prefix + "|spacing|", "margin-right", parseSpacing(prefix, "margin-right"), logEntityMap, i18nMap);
        //外部下边距
        parseConfig(spacing, prefix + "|spacing|", "margin-bottom", parseSpacing(prefix, "margin-bottom"), logEntityMap, i18nMap);
    }

    /**
     * 按边距所属位置与边距项取国际化词条id，未匹配时返回null
     */
    private Long parseSpacing(String type, String key) {
        // Chosen first by spacing name and then by owner string; owners must match the literals
        // passed to parseBorder exactly, the header owner's trailing pipe included.
        if ("margin".equals(key)) {
            // For every spacing name, layoutSpacing and fieldSpacing resolve to the same id, so
            // their lines share one label.
            if ("layoutSpacing".equals(type)) {//布局边距
                return 284925L;
            } else if ("fieldSpacing".equals(type)) {//字段边距
                return 284925L;
            } else if ("content".equals(type)) {//内容边距
                return 284926L;
            } else if ("title".equals(type)) {//标题边距
                return 284927L;
            } else if ("groupIconSetting".equals(type)) {//组图标边距
                return 289739L;
            } else if ("tableHeader".equals(type)) {//表头边距
                return 289919L;
            } else if ("formHeader|headerTitleStyle|".equals(type)) {
                return 300158L;
            }
        }
        // Reached only when the margin block found no owner match; each block returns on a match,
        // so at most one id is produced.
        if ("padding".equals(key)) {
            if ("fieldSpacing".equals(type)) {//字段边距
                return 284929L;
            } else if ("layoutSpacing".equals(type)) {
                return 284929L;
            } else if ("content".equals(type)) {//内容边距
                return 284930L;
            } else if ("title".equals(type)) {//标题边距
                return 284932L;
            } else if ("groupIconSetting".equals(type)) {//组图标边距
                return 289740L;
            } else if ("tableHeader".equals(type)) {//表头边距
                return 289920L;
            } else if ("formHeader|headerTitleStyle|".equals(type)) {
                return 300159L;
            }
        }
        // The side-specific padding blocks follow the same owner table, with a distinct id per
        // owner except for the layout and field pair.
        if ("padding-top".equals(key)) {
            if ("fieldSpacing".equals(type)) {//字段边距
                return 284933L;
            } else if ("layoutSpacing".equals(type)) {
                return 284933L;
            } else if ("content".equals(type)) {//内容边距
                return 284934L;
            } else if ("title".equals(type)) {//标题边距
                return 284935L;
            } else if ("groupIconSetting".equals(type)) {//组图标边距
                return 289741L;
            } else if ("tableHeader".equals(type)) {//表头边距
                return 289921L;
            } else if ("formHeader|headerTitleStyle|".equals(type)) {
                return 300160L;
            }
        }
        if ("padding-left".equals(key)) {
            if ("fieldSpacing".equals(type)) {//字段边距
                return 284936L;
            } else if ("layoutSpacing".equals(type)) {
                return 284936L;
            } else if ("content".equals(type)) {//内容边距
                return 284937L;
            } else if ("title".equals(type)) {//标题边距
                return 284938L;
            } else if ("groupIconSetting".equals(type)) {//组图标边距
                return 289746L;
            } else if ("tableHeader".equals(type)) {//表头边距
                return 289922L;
            } else if ("formHeader|headerTitleStyle|".equals(type)) {
                return 300161L;
            }
        }
        if ("padding-right".equals(key)) {
            if ("fieldSpacing".equals(type)) {//字段边距
                return 284939L;
            } else if ("layoutSpacing".equals(type)) {
                return 284939L;
            } else if ("content".equals(type)) {//内容边距
                return 284940L;
            } else if ("title".equals(type)) {//标题边距
                return 284941L;
            } else if ("groupIconSetting".equals(type)) {//组图标边距
                return 289749L;
            } else if ("tableHeader".equals(type)) {//表头边距
                return 289923L;
            } else if ("formHeader|headerTitleStyle|".equals(type)) {
                return 300162L;
            }
        }
        if ("padding-bottom".equals(key)) {
            if ("fieldSpacing".equals(type)) {//字段边距
                return 284942L;
            } else if ("layoutSpacing".equals(type)) {
                return 284942L;
            } else if ("content".equals(type)) {//内容边距
                return 284943L;
            } else if ("title".equals(type)) {//标题边距
                return 284944L;
            } else if ("groupIconSetting".equals(type)) {//组图标边距
                return 289750L;
            } else if ("tableHeader".equals(type)) {//表头边距
                return 289924L;
            } else if ("formHeader|headerTitleStyle|".equals(type)) {
                return 300163L;
            }
        }
        // The side-specific margin blocks repeat the same owner table.
        if ("margin-top".equals(key)) {
            if ("fieldSpacing".equals(type)) {//字段边距
                return 284945L;
            } else if ("layoutSpacing".equals(type)) {
                return 284945L;
            } else if ("content".equals(type)) {//内容边距
                return 284946L;
            } else if ("title".equals(type)) {//标题边距
                return 284947L;
            } else if ("groupIconSetting".equals(type)) {//组图标边距
                return 289755L;
            } else if ("tableHeader".equals(type)) {//表头边距
                return 289925L;
            } else if ("formHeader|headerTitleStyle|".equals(type)) {
                return 300164L;
            }
        }
        if ("margin-left".equals(key)) {
            if ("fieldSpacing".equals(type)) {//字段边距
                return 284948L;
            } else if ("layoutSpacing".equals(type)) {
                return 284948L;
            } else if ("content".equals(type)) {//内容边距
                return 284949L;
            } else if ("title".equals(type)) {//标题边距
                return 284950L;
            }  else if ("groupIconSetting".equals(type)) {//组图标边距
                return 289756L;
            } else if ("tableHeader".equals(type)) {//表头边距
                return 289926L;
            } else if ("formHeader|headerTitleStyle|".equals(type)) {
                return 300165L;
            }
        }
        if ("margin-right".equals(key)) {
            if ("fieldSpacing".equals(type)) {//字段边距
                return 284951L;
            } else if ("layoutSpacing".equals(type)) {
                return 284951L;
            } else if ("content".equals(type)) {//内容边距
                return 284952L;
            } else if ("title".equals(type)) {//标题边距
                return 284953L;
            } else if ("groupIconSetting".equals(type)) {//组图标边距
                return 289757L;
            } else if ("tableHeader".equals(type)) {//表头边距
                return 289938L;
            } else if ("formHeader|headerTitleStyle|".equals(type)) {
                return 300166L;
            }
        }
        if ("margin-bottom".equals(key)) {
            if ("fieldSpacing".equals(type)) {//字段边距
                return 284954L;
            } else if ("layoutSpacing".equals(type)) {
                return 284954L;
            } else if ("content".equals(type)) {//内容边距
                return 284955L;
            } else if ("title".equals(type)) {//标题边距
                return 284956L;
            } else if ("groupIconSetting".equals(type)) {//组图标边距
                return 289758L;
            } else if ("tableHeader".equals(type)) {//表头边距
                return 289939L;
            } else if ("formHeader|headerTitleStyle|".equals(type)) {
                return 300167L;
            }
        }
        // Unmatched combinations return null, which parseConfig treats as no label, leaving the
        // value stored but never logged.
        return null;
    }

}
