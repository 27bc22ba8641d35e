/*
 * Turns the raw field diffs of an ecode configuration log into readable change lines. The public
 * method reads the "detailcontexts" list of the first map and handles each entry by its
 * "fieldname". It maps status and effect-type codes to labels through parseStatus and parseEffect,
 * then formats each real change either as the new value alone or, via getCompareText, as an
 * old-to-new phrase. The lines go back onto that map under "valueschanges". Effect-type values
 * seen earlier in the list decide whether later "formEcodeDetail" entries are logged, so entry
 * order matters.
 */
package com.zalmevel.common.form.ecode.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class FormEcodeLogTrans {


    /**
     * Registered with elog under the key formEcodeTransMethod, not the Java method name. Null or
     * empty input, or a first map without "detailcontexts", comes back unchanged, and maps after
     * the first are never read.
     */
    @ElogMethod("formEcodeTransMethod")
    public List<Map> formAttachmentConfigTransMethod(List<Map> maps) {
        if (maps != null && !maps.isEmpty()) {
            Map valueChanges = maps.get(0);
            if (valueChanges.containsKey("detailcontexts")) {
                // Declared outside the loop so that the raw codes of an effectType entry stay in
                // force for every later entry. Both start empty, which means no effectType entry
                // has been seen yet.
                String oldEffectType = "";
                String newEffectType = "";
                ArrayList<String> valueChangeList = new ArrayList<>();
                // The stored value must be an ArrayList, otherwise this cast throws
                // ClassCastException.
                ArrayList<String> detailContextList = (ArrayList) valueChanges.get("detailcontexts");
                if (CollectionUtils.isNotEmpty(detailContextList)) {
                    for (int i = 0; i < detailContextList.size(); i++) {
                        // Round-tripping through a JSON string lets Map entries and bean entries
                        // alike be read as a JSONObject by key.
                        JSONObject detailJson = JSONObject.parseObject(JSON.toJSONString(detailContextList.get(i)));
                        String valueChange = "";
                        // Only exact "true" and "false" get a label; any other value or a missing
                        // key becomes empty. Example: oldvalue "true", newvalue "false" yields
                        // 【是否启用】：由【启用】改为【禁用】 when the label lookups return the texts passed in.
                        if ("status".equals(detailJson.getString("fieldname"))) {
                            String oldConfig = detailJson.containsKey("oldvalue") ? parseStatus(detailJson.getString("oldvalue")) : "";
                            String newConfig = detailJson.containsKey("newvalue") ? parseStatus(detailJson.getString("newvalue")) : "";
                            if (!oldConfig.equals(newConfig)) {
                                String prefix = "【" + SystemEnv.getHtmlLabelName(119999L, "是否启用") + "】";
                                // An empty old value is treated as a first setting, so only the
                                // new value is shown; equal old and new values add no line at all.
                                if (StringUtils.isEmpty(oldConfig)) {
                                    valueChange = prefix + "：【" + newConfig + "】";
                                } else {
                                    valueChange = prefix + "：" + getCompareText(oldConfig, newConfig);
                                }
                                valueChangeList.add(valueChange);
                            }
                        }
                        if ("ecodeName".equals(detailJson.getString("fieldname"))) {
                            String oldConfig = detailJson.containsKey("oldvalue") ? detailJson.getString("oldvalue") : "";
                            String newConfig = detailJson.containsKey("newvalue") ? detailJson.getString("newvalue") : "";
                            if (!oldConfig.equals(newConfig)) {
                                String prefix = "【ecode" + SystemEnv.getHtmlLabelName(120024L, "名称") + "】";
                                if (StringUtils.isEmpty(oldConfig)) {
                                    valueChange = prefix + "：【" + newConfig + "】";
                                } else {
                                    valueChange = prefix + "：" + getCompareText(oldConfig, newConfig);
                                }
                                valueChangeList.add(valueChange);
                            }
                        }
                        if ("ecodeId".equals(detailJson.getString("fieldname"))) {
                            String oldConfig = detailJson.containsKey("oldvalue") ? detailJson.getString("oldvalue") : "";
                            String newConfig = detailJson.containsKey("newvalue") ? detailJson.getString("newvalue") : "";
                            if (!oldConfig.equals(newConfig)) {
                                String prefix = "【ecodeId】";
                                if (StringUtils.isEmpty(oldConfig)) {
                                    valueChange = prefix + "：【" + newConfig + "】";
                                } else {
                                    valueChange = prefix + "：" + getCompareText(oldConfig, newConfig);
                                }
                                valueChangeList.add(valueChange);
                            }
                        }
                        if ("showOrder".equals(detailJson.getString("fieldname"))) {
                            String oldConfig = detailJson.containsKey("oldvalue") ? detailJson.getString("oldvalue") : "";
                            String newConfig = detailJson.containsKey("newvalue") ? detailJson.getString("newvalue") : "";
                            if (!oldConfig.equals(newConfig)) {
                                String prefix = "【" + SystemEnv.getHtmlLabelName(119756L, "显示顺序") + "】";
                                if (StringUtils.isEmpty(oldConfig)) {
                                    valueChange = prefix + "：【" + newConfig + "】";
                                } else {
                                    valueChange = prefix + "：" + getCompareText(oldConfig, newConfig);
                                }
                                valueChangeList.add(valueChange);
                            }
                        }
                        // parseEffect turns unknown codes into empty, so a change between two
                        // unknown codes logs nothing, while the raw codes are still kept for the
                        // formEcodeDetail check below.
                        if ("effectType".equals(detailJson.getString("fieldname"))) {
                            String oldConfig = detailJson.containsKey("oldvalue") ? parseEffect(detailJson.getString("oldvalue")) : "";
                            String newConfig = detailJson.containsKey("newvalue") ? parseEffect(detailJson.getString("newvalue")) : "";
                            oldEffectType = detailJson.containsKey("oldvalue") ? detailJson.getString("oldvalue") : "";
                            newEffectType = detailJson.containsKey("newvalue") ? detailJson.getString("newvalue") : "";
                            if (!oldConfig.equals(newConfig)) {
                                String prefix = "【" + SystemEnv.getHtmlLabelName(122665L, "生效维度") + "】";
                                if (StringUtils.isEmpty(oldConfig)) {
                                    valueChange = prefix + "：【" + newConfig + "】";
                                } else {
                                    valueChange = prefix + "：" + getCompareText(oldConfig, newConfig);
                                }
                                valueChangeList.add(valueChange);
                            }
                        }
                        // A formEcodeDetail entry is considered only when the latest effectType
                        // entry set the new value to formLayout, or when no effectType entry came
                        // before it. An effectType entry placed after it has no effect on it.
                        if ("formLayout".equals(newEffectType)||"".equals(oldEffectType)&&"".equals(newEffectType)) {
                            if ("formEcodeDetail".equals(detailJson.getString("fieldname"))) {
                                String oldConfig = detailJson.containsKey("oldvalue") ? detailJson.getString("oldvalue") : "";
                                String newConfig = detailJson.containsKey("newvalue") ? detailJson.getString("newvalue") : "";
                                if (!oldConfig.equals(newConfig)) {
                                    String prefix = "【" + SystemEnv.getHtmlLabelName(119710L, "生效范围") + "】";
                                    // The old-to-new phrase is used only when an old range exists
                                    // and the effect type is unchanged or was never seen. After a
                                    // switch of effect type only the new range is shown. Example:
                                    // effectType "form" to "formLayout", then range "a" to "b",
                                    // gives just 【生效范围】：【b】 with the default label.
                                    if (StringUtils.isNotEmpty(oldConfig) && (newEffectType.equals(oldEffectType) || ("".equals(oldEffectType) && "".equals(newEffectType)))) {
                                        valueChange = prefix + "：" + getCompareText(oldConfig, newConfig);
                                    } else {
                                        valueChange = prefix + "：【" + newConfig + "】";
                                    }
                                    valueChangeList.add(valueChange);
                                }
                            }
                        }
                        // Runs on every iteration but stores the same list each time, so the first
                        // map ends up holding all collected lines. An empty detailcontexts list
                        // leaves no valueschanges key.
                        valueChanges.put("valueschanges", valueChangeList);
                        maps.set(0, valueChanges);
                    }
                }
            }
            return maps;
        }
        return maps;
    }

    /**
     * Both helpers map only their listed codes to labels; every other value, including null,
     * becomes an empty string, which callers treat as "no value".
     */
    private String parseStatus(String type) {
        if("true".equals(type)){
            return SystemEnv.getHtmlLabelName(95042L, "启用");
        }else if("false".equals(type)){
            return SystemEnv.getHtmlLabelName(95043L, "禁用");
        }else{
            return "";
        }
    }
    private String parseEffect(String type) {
        if("form".equals(type)){
            return SystemEnv.getHtmlLabelName(30706L, "当前表单");
        }else if("formLayout".equals(type)){
            return SystemEnv.getHtmlLabelName(146842L, "表单布局");
        }else{
            return "";
        }
    }


    /**
     * Places two label lookups around the bracketed values. For example, old "1" and new "2" give
     * 由【1】改为【2】 when the lookups return the texts passed in.
     */
    private String getCompareText(String oldConfig, String newConfig) {
        return SystemEnv.getHtmlLabelName(119748L, "由") + "【" + oldConfig + "】"+ SystemEnv.getHtmlLabelName(119617L, "改为") +"【" + newConfig + "】";
    }

}
