/*
 * Rewrites the change details of the first log record as readable lines. It reads that record's
 * "detailcontexts" list and turns status, field detail and display format entries into text
 * through label lookups. The lines are stored under "valueschanges" on the same map. The private
 * helpers map stored codes to label text for the enable flag, the formatter type, the formatter
 * settings and the setting codes, and they return unknown codes unchanged.
 */
package com.zalmevel.common.form.relate.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.form.relate.format.FormDisplayFormat;
import com.zalmevel.common.form.relate.format.FormDisplayFormatterSetting;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 表单显示格式配置日志格式化
 */
@Component
public class FormDisplayFormatConfigLogTrans {
    protected static final Logger logger = LoggerFactory.getLogger(FormDisplayFormatConfigLogTrans.class);

    /**
     * 表单显示格式配置日志格式化
     *
     * @param maps
     * @return
     */
    @ElogMethod("formDisplayFormatConfigLogTrans")
    public List<Map> formDisplayFormatConfigLogTrans(List<Map> maps) {
        // 参数校验
        if (maps == null || maps.isEmpty()) {
            // Null or empty input is returned as it came in.
            return maps;
        }

        // Only the first record is read and rewritten; any later records pass through untouched.
        Map valueChanges = maps.get(0);
        if (!valueChanges.containsKey("detailcontexts")) {
            // With no details list there is nothing to translate, so no "valueschanges" key is
            // added.
            return maps;
        }

        // 日志对比修改
        ArrayList<String> valueChangeList = new ArrayList<>();
        // Each element is turned back into JSON text below, so it is read by key name whatever its
        // runtime shape.
        ArrayList<String> detailContextList = (ArrayList<String>) valueChanges.get("detailcontexts");
        if (CollectionUtils.isNotEmpty(detailContextList)) {
            for (int i = 0; i < detailContextList.size(); i++) {
                // The round trip through JSON text yields a JSONObject whose fieldname, oldvalue
                // and newvalue keys can be read by name.
                JSONObject detailJson = JSONObject.parseObject(JSON.toJSONString(detailContextList.get(i)));

                // Reset for each entry so text from one entry never carries into the next.
                String valueChange = "";
                if ("status".equals(detailJson.getString("fieldname"))) {
                    String oldConfig = detailJson.containsKey("oldvalue") ?
                            parseStatus(detailJson.getString("oldvalue")) : "";
                    String newConfig = detailJson.containsKey("newvalue") ?
                            parseStatus(detailJson.getString("newvalue")) : "";
                    // Equal texts produce no line. Because parseStatus returns "" for anything but
                    // "true" or "false", a change between two other values adds nothing.
                    if (!oldConfig.equals(newConfig)) {
                        String prefix = "【" + SystemEnv.getHtmlLabelName(119999L, "是否启用") + "】";
                        // An old value that is missing or not a boolean text shows only the new
                        // value. For example, old missing and new "true" gives prefix + "：【" + the
                        // enabled label + "】".
                        if (StringUtils.isEmpty(oldConfig)) {
                            valueChange = prefix + "：【" + newConfig + "】";
                        } else {
                            // For example, old "true" and new "false" gives prefix + "：" +
                            // getCompareText(enabled label, disabled label).
                            valueChange = prefix + "：" + getCompareText(oldConfig, newConfig);
                        }
                        valueChangeList.add(valueChange);
                    }
                }

                if ("fieldDetail".equals(detailJson.getString("fieldname"))) {
                    // The field detail is added as a line of its own. It takes the new value when
                    // that is non-empty, otherwise the old value, and it does not compare the two.
                    String fieldDetail = (detailJson.containsKey("newvalue")
                            && StringUtils.isNotEmpty(detailJson.getString("newvalue"))) ?
                            detailJson.getString("newvalue") : detailJson.getString("oldvalue");
                    valueChangeList.add(fieldDetail);
                }

                // Display format entries hold FormDisplayFormat JSON. The text depends on whether
                // the new value is empty, the old value is empty, or both are present.
                if ("displayFormat".equals(detailJson.getString("fieldname"))) {
                    String oldConfig = detailJson.containsKey("oldvalue") ?
                            detailJson.getString("oldvalue") : "";
                    String newConfig = detailJson.containsKey("newvalue") ?
                            detailJson.getString("newvalue") : "";
                    // Identical JSON text produces no line for this entry.
                    if (!oldConfig.equals(newConfig)) {
                        String prefix = "【" + SystemEnv.getHtmlLabelName(274571L, "显示格式配置") + "】";

                        // An empty new value describes the old formatter's type and settings as
                        // the original configuration.
                        if (StringUtils.isEmpty(newConfig)) {
                            FormDisplayFormat format = JSONObject.parseObject(oldConfig, FormDisplayFormat.class);
                            // If the JSON parses to nothing or has no formatter, valueChange keeps
                            // its "" value, and that value is still added at the end of this
                            // branch.
                            if (format != null && format.getFormatter() != null) {
                                valueChange = prefix + "：" + SystemEnv.getHtmlLabelName(285218L, "字段原显示格式配置为") + "【"
                                        + parseType(format.getFormatter().getType())
                                        + "】" + SystemEnv.getHtmlLabelName(285219L, "类型，详情如下：") + "\n"
                                        + parseSetting(format.getFormatter().getSetting());
                            }
                        } else if (StringUtils.isEmpty(oldConfig)) {
                            // An empty old value describes the new formatter's type and settings
                            // as newly set.
                            FormDisplayFormat format = JSONObject.parseObject(newConfig, FormDisplayFormat.class);
                            if (format != null && format.getFormatter() != null) {
                                valueChange = prefix + "：" + SystemEnv.getHtmlLabelName(284082L, "设置为") + "【"
                                        + parseType(format.getFormatter().getType())
                                        + "】" + SystemEnv.getHtmlLabelName(284083L, "类型，详细设置如下：") + "\n"
                                        + parseSetting(format.getFormatter().getSetting());
                            }
                        } else {
                            // Both values are present, so both are parsed; the wording then
                            // depends on whether the formatter type changed.
                            FormDisplayFormat oldFormat = JSONObject.parseObject(oldConfig, FormDisplayFormat.class);
                            FormDisplayFormat newFormat = JSONObject.parseObject(newConfig, FormDisplayFormat.class);

                            if (oldFormat != null && oldFormat.getFormatter() != null
                                    && newFormat != null && newFormat.getFormatter() != null) {
                                // With the same type, only the new settings are listed, not a
                                // setting-by-setting comparison.
                                if (oldFormat.getFormatter().getType().equals(newFormat.getFormatter().getType())) {
                                    valueChange = prefix + "：" + SystemEnv.getHtmlLabelName(284086L, "为") + "【"
                                            + parseType(newFormat.getFormatter().getType())
                                            + "】" + SystemEnv.getHtmlLabelName(284084L, "类型，详细设置变更如下：") + "\n"
                                            + parseSetting(newFormat.getFormatter().getSetting());
                                } else {
                                    // With a different type, the old and new types are both named,
                                    // and then the new settings are listed.
                                    valueChange = prefix + "：" + SystemEnv.getHtmlLabelName(119748L, "由") + "【"
                                            + parseType(oldFormat.getFormatter().getType())
                                            + "】"
                                            + SystemEnv.getHtmlLabelName(284085L, "类型改为") + "【"
                                            + parseType(newFormat.getFormatter().getType())
                                            + "】" + SystemEnv.getHtmlLabelName(284084L, "类型，详细设置变更如下：") + "\n"
                                            + parseSetting(newFormat.getFormatter().getSetting());
                                }
                            }
                        }

                        // Added once for every displayFormat entry whose old and new text differ.
                        valueChangeList.add(valueChange);
                    }
                }
            }
        }

        // The lines follow the order of the detail entries. An empty list is stored when no entry
        // produced text.
        valueChanges.put("valueschanges", valueChangeList);
        // valueChanges was already changed in place; this writes the same map object back into
        // position 0.
        maps.set(0, valueChanges);
        return maps;
    }

    /**
     * 对比文本
     * @param oldConfig
     * @param newConfig
     * @return
     */
    private String getCompareText(String oldConfig, String newConfig) {
        // Wraps the old and new texts in 【】, each after its label, giving label + 【old】 + label +
        // 【new】.
        return SystemEnv.getHtmlLabelName(119748L, "由") + "【" + oldConfig
                + "】" + SystemEnv.getHtmlLabelName(119617L, "改为") + "【" + newConfig + "】";
    }

    /**
     * 解析启用状态
     * @param type
     * @return
     */
    private String parseStatus(String type) {
        // Only the exact lowercase texts "true" and "false" map to labels; anything else,
        // including null, gives "".
        if ("true".equals(type)) {
            return SystemEnv.getHtmlLabelName(95042L, "启用");
        } else if ("false".equals(type)) {
            return SystemEnv.getHtmlLabelName(95043L, "禁用");
        }
        return "";
    }

    /**
     * 解析格式类型
     * @param type
     * @return
     */
    private String parseType(String type) {
        // An empty string maps to the no-format label. Null matches no branch and is returned as
        // null by the fallback.
        if ("".equals(type)) {
            return SystemEnv.getHtmlLabelName(274715L, "无格式");
        } else if ("number".equals(type)) {
            return SystemEnv.getHtmlLabelName(122926L, "数值");
        } else if ("percent".equals(type)) {
            return SystemEnv.getHtmlLabelName(274716L, "百分比");
        } else if ("date".equals(type)) {
            return SystemEnv.getHtmlLabelName(119825L, "日期");
        } else if ("time".equals(type)) {
            return SystemEnv.getHtmlLabelName(119925L, "时间");
        } else if ("scientific".equals(type)) {
            return SystemEnv.getHtmlLabelName(270384L, "科学计数法");
        } else if ("special".equals(type)) {
            return SystemEnv.getHtmlLabelName(270385L, "特殊");
        } else if ("custom".equals(type)) {
            return SystemEnv.getHtmlLabelName(270386L, "自定义格式");
        }
        // Unrecognized type codes are shown exactly as stored.
        return type;
    }

    /**
     * 解析其他设置
     *
     * @param setting
     * @return
     */
    private String parseSetting(FormDisplayFormatterSetting setting) {
        // Each setting that is present adds a line starting with "\n-"; with no settings present,
        // "" is returned.
        String text = "";

        // isNotBlank skips null and whitespace-only values, so those settings add no line.
        if (StringUtils.isNotBlank(setting.getDigit())) {
            text = text + "\n-【" + SystemEnv.getHtmlLabelName(270382L, "小数位数") + "】："
                    + setting.getDigit();
        }

        // The check uses the String.valueOf text, so only a value whose text is "true" gets the
        // used label; any other non-null value gets the not-used label.
        if (setting.getSeparate() != null) {
            String use = "true".equals(String.valueOf(setting.getSeparate())) ?
                    SystemEnv.getHtmlLabelName(231606L, "使用") :
                    SystemEnv.getHtmlLabelName(284099L, "不使用");
            text = text + "\n-【" + SystemEnv.getHtmlLabelName(146348L, "千分位") + "】：" + use;
        }

        // The negative code and the type code are both turned into text by parseConfigType.
        if (StringUtils.isNotBlank(setting.getNegative())) {
            text = text + "\n-【" + SystemEnv.getHtmlLabelName(270383L, "负数") + "】：" +
                    parseConfigType(setting.getNegative());
        }

        if (StringUtils.isNotBlank(setting.getType())) {
            text = text + "\n-【" + SystemEnv.getHtmlLabelName(119906L, "类型") + "】：" +
                    parseConfigType(setting.getType());
        }

        if (StringUtils.isNotBlank(setting.getCode())) {
            // Custom code is appended exactly as stored, after a fixed JavaScript heading.
            text = text + "\n-【JavaScript】：" + setting.getCode();
        }

        return text;
    }

    /**
     * 解析设置类型
     * @param type
     * @return
     */
    private String parseConfigType(String type) {
        // Maps a setting code to a fixed example text of that format, and adds the highlight label
        // for the "red:" variants. For example, "red:-number" gives "-1234.10，" plus the highlight
        // label.
        if ("red:(number)".equals(type)) {
            return "(1234.10)，" + SystemEnv.getHtmlLabelName(284103L, "高亮");
        } else if ("(number)".equals(type)) {
            return "(1234.10)";
        } else if ("red:number".equals(type)) {
            return "1234.10，" + SystemEnv.getHtmlLabelName(284103L, "高亮");
        } else if ("-number".equals(type)) {
            return "-1234.10";
        } else if ("red:-number".equals(type)) {
            return "-1234.10，" + SystemEnv.getHtmlLabelName(284103L, "高亮");
        } else if ("YYYY/M/D".equals(type)) {
            return "2001/3/7";
        } else if ("YYYY-M-D".equals(type)) {
            return "2001-3-7";
        } else if ("YYYY年M月D日".equals(type)) {
            return "2001年3月7日";
        } else if ("YYYY年M月".equals(type)) {
            return "2001年3月";
        } else if ("M月D日".equals(type)) {
            return "3月7日";
        } else if ("[zh-cn]aaaa".equals(type)) {
            return "星期三";
        } else if ("[DBNum1]YYYY年M月D日".equals(type)) {
            return "二〇〇一年三月七日";
        } else if ("YYYY/M/D h:mm A".equals(type)) {
            return "2001/3/7 12:00 AM";
        } else if ("YYYY/M/D H:mm".equals(type)) {
            return "2001/3/7 0:00";
        } else if ("MMMM D, YYYY".equals(type)) {
            return "March 7, 2001";
        } else if ("HH:mm:ss".equals(type)) {
            return "16:22:30";
        } else if ("h:mm:ss A".equals(type)) {
            return "4:22:30 PM";
        } else if ("HH:mm".equals(type)) {
            return "16:22";
        } else if ("h:mm A".equals(type)) {
            return "4:22 PM";
        } else if ("HH时mm分ss秒".equals(type)) {
            return "16时22分30秒";
        } else if ("HH时mm分".equals(type)) {
            return "16时22分";
        } else if ("h时mm分ss秒 A".equals(type)) {
            return "4时22分30秒 PM";
        } else if ("h时mm分 A".equals(type)) {
            return "4时22分 PM";
        } else if ("[DBNum1]General".equals(type)) {
            return "中文小写数字";
        } else if ("[DBNum2]General".equals(type)) {
            return "中文大写数字";
        }
        // Unrecognized codes, including null, are returned unchanged.
        return type;
    }

}
