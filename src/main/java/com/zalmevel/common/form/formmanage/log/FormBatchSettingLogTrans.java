/*
 * Rewrites the change entries of a form batch-setting log into readable text before display. The
 * first map's "valueschanges" list holds strings made of a bracketed label, one separator
 * character and a raw value. Each entry goes through eight processors, which match on the
 * localized label and swap raw codes, ids or flags for localized text. The processors overwrite
 * the same list slot, so the list is changed in place and then put back into the first map. Only
 * the sync-form processor needs the operator, which FormBatchSettingLogUtil parses from
 * "maininfo", and the injected service, which turns form ids into names.
 */
package com.zalmevel.common.form.formmanage.log;

import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.form.formmanage.service.FormBatchSettingService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FormBatchSettingLogTrans {
    protected static final Logger logger = LoggerFactory.getLogger(FormBatchSettingLogTrans.class);
    /**
     * Used only by processForm to resolve form ids into display names for the operator's tenant.
     */
    @Resource
    private FormBatchSettingService formBatchSettingService;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @ElogMethod("formAttachmentConfigTransMethod")
    public List<Map> formAttachmentConfigTransMethod(List<Map> maps) {
        // A null or empty input is returned as given, without any rewriting.
        if (maps == null || maps.isEmpty()) {
            return maps;
        }

        // Only the first map is inspected; any further maps pass through untouched.
        Map valueChanges = maps.get(0);
        if (valueChanges.containsKey("valueschanges")) {
            // The entry list must be an ArrayList of strings, because any other List type fails
            // this cast.
            ArrayList<String> valueChangeList = (ArrayList<String>) valueChanges.get("valueschanges");
            if (CollectionUtils.isNotEmpty(valueChangeList)) {
                // Every processor receives the original entry text, not the slot after an earlier
                // rewrite, so each one tests its key against the unmodified string; if several
                // keys matched one entry, the last matching processor decides its final text.
                for (int i = 0; i < valueChangeList.size(); i++) {
                    String valueChange = valueChangeList.get(i);

                    // 同步的表单列表
                    processForm(valueChanges, valueChange, i, valueChangeList);

                    // 附件大小限制
                    processAttmentSizeLimit(valueChange, i, valueChangeList);

                    // 自定义附件大小
                    processCustomAttmentSize(valueChange, i, valueChangeList);

                    // 隐藏附件操作按钮
                    processFileMenuList(valueChange, i, valueChangeList);

                    // 密级
                    processSecLevel(valueChange, i, valueChangeList);

                    // 显示格式
                    processShowFormat(valueChange, i, valueChangeList);

                    // 附件字段显示
                    processShowFormatValue(valueChange, i, valueChangeList);

                    // 附件提示语
                    processDisplayTip(valueChange, i, valueChangeList);
                }
            }

            // 将修改后的valueChangeList重新put到valueChanges中
            valueChanges.put("valueschanges", valueChangeList);

            // 将修改后的valueChanges重新set到maps中
            maps.set(0, valueChanges);

        }
        return maps;
    }

    /**
     * 同步的表单列表
     * @param valueChanges
     * @param valueChange
     * @param index
     * @param valueChangeList
     */
    private void processForm(Map valueChanges, String valueChange, int index, ArrayList<String> valueChangeList) {
        // The key is the localized label wrapped in 【】, and every processor below builds its key
        // the same way.
        String syncFormList = "【" + SystemEnv.getHtmlLabelName(268504L, "同步的表单列表") + "】";
        if (valueChange.contains(syncFormList)) {
            // The operator is needed for the name lookup; without tenant and operator in
            // "maininfo" the entry is left unchanged and only an info line is logged.
            SimpleEmployee operateEmployee = FormBatchSettingLogUtil.parseSimpleEmployee(valueChanges);
            if (operateEmployee == null) {
                logger.info(SystemEnv.getHtmlLabelName(271345L, "日志里未获取到人员信息"));
                return;
            }
            // The value starts at key.length()+1, which assumes the entry begins with the key
            // followed by one separator character; for a key "【A】" of length 3, the entry
            // "【A】:12,34" yields "12,34". An entry that ends right at the key makes substring
            // throw.
            String syncFormIds = valueChange.substring(syncFormList.length() + 1);
            // The raw id text is passed as is, and the returned names replace the ids after a
            // full-width colon.
            String syncFormNames = formBatchSettingService.listI18nFormNames(syncFormIds, operateEmployee);

            // 同步的表单列表：表单1,表单2
            valueChange = syncFormList + "：" + syncFormNames;
            valueChangeList.set(index, valueChange);
        }

    }

    /**
     * 附件大小限制
     * @param valueChange
     * @param index
     * @param valueChangeList
     */
    private void processAttmentSizeLimit(String valueChange, int index, ArrayList<String> valueChangeList) {
        String key = "【" + SystemEnv.getHtmlLabelName(111610L, "附件大小限制") + "】";
        if (valueChange.contains(key)) {
            String value = valueChange.substring(key.length() + 1);
            // Codes 0 to 6 and 9 map to fixed size labels; any other value is kept raw but still
            // rewritten with the full-width colon, e.g. "【key】:3" becomes "【key】：20MB" and "7"
            // stays "7".
            if (value.equals("9")) {
                value = SystemEnv.getHtmlLabelName(67139L, "无");
            } else if (value.equals("0")) {
                value = SystemEnv.getHtmlLabelName(275074L, "1MB");
            } else if (value.equals("1")) {
                value = SystemEnv.getHtmlLabelName(275075L, "5MB");
            } else if (value.equals("2")) {
                value = SystemEnv.getHtmlLabelName(275076L, "10MB");
            } else if (value.equals("3")) {
                value = SystemEnv.getHtmlLabelName(275077L, "20MB");
            } else if (value.equals("4")) {
                value = SystemEnv.getHtmlLabelName(275078L, "50MB");
            } else if (value.equals("5")) {
                value = SystemEnv.getHtmlLabelName(275079L, "100MB");
            } else if (value.equals("6")) {
                value = SystemEnv.getHtmlLabelName(119684L, "自定义");
            }

            valueChange = key + "：" + value;
            valueChangeList.set(index, valueChange);
        }
    }

    /**
     * 自定义附件大小
     * @param valueChange
     * @param index
     * @param valueChangeList
     */
    private void processCustomAttmentSize(String valueChange, int index, ArrayList<String> valueChangeList) {
        String key = "【" + SystemEnv.getHtmlLabelName(268614L, "自定义附件大小") + "】";
        if (valueChange.contains(key)) {
            String value = valueChange.substring(key.length() + 1);

            // A number gets an "MB" suffix, so "30" becomes "30MB"; an empty value stays empty,
            // with no suffix.
            valueChange = key + "：" + value + (value.isEmpty() ? "" : "MB");
            valueChangeList.set(index, valueChange);
        }
    }

    /**
     * 隐藏附件操作按钮
     * @param valueChange
     * @param index
     * @param valueChangeList
     */
    private void processFileMenuList(String valueChange, int index, ArrayList<String> valueChangeList) {
        String key = "【" + SystemEnv.getHtmlLabelName(249481L, "隐藏附件操作按钮") + "】";
        if (valueChange.contains(key)) {
            // 排序,批量下载,下载,预览,编辑,重命名,历史版本,替换附件,删除
            String value = valueChange.substring(key.length() + 1);
            // A blank value leaves the entry unchanged.
            if (StringUtils.isNotBlank(value)) {
                List<String> config = new ArrayList<>();
                // Each test is a case-sensitive substring check, and labels are added in this
                // fixed order whatever the order in the input.
                if (value.contains("sortable")) {
                    //排序
                    config.add(SystemEnv.getHtmlLabelName(248750L, "排序"));
                }
                if (value.contains("batchDownload")) {
                    //批量下载
                    config.add(SystemEnv.getHtmlLabelName(248751L, "批量下载"));
                }
                if (value.contains("download")) {
                    //下载
                    config.add(SystemEnv.getHtmlLabelName(119941L, "下载"));
                }
                if (value.contains("preview")) {
                    //预览
                    config.add(SystemEnv.getHtmlLabelName(119827L, "预览"));
                }
                if (value.contains("edit")) {
                    //编辑
                    config.add(SystemEnv.getHtmlLabelName(119988L, "编辑"));
                }
                if (value.contains("rename")) {
                    //重命名
                    config.add(SystemEnv.getHtmlLabelName(248752L, "重命名"));
                }
                if (value.contains("version")) {
                    //历史版本
                    config.add(SystemEnv.getHtmlLabelName(248753L, "历史版本"));
                }
                if (value.contains("reupload")) {
                    //替换附件
                    config.add(SystemEnv.getHtmlLabelName(248754L, "替换附件"));
                }
                if (value.contains("delete")) {
                    //删除
                    config.add(SystemEnv.getHtmlLabelName(119634L, "删除"));
                }

                // Labels are joined with "、"; if no token matched, the entry ends with the colon
                // and nothing after it.
                valueChange = key + "：" + StringUtils.join(config, "、");
                valueChangeList.set(index, valueChange);
            }
        }
    }

    /**
     * 密级
     * @param valueChange
     * @param index
     * @param valueChangeList
     */
    private void processSecLevel(String valueChange, int index, ArrayList<String> valueChangeList) {
        String key = "【" + SystemEnv.getHtmlLabelName(91720L, "密级") + "】";
        if (valueChange.contains(key)) {
            String value = valueChange.substring(key.length() + 1);

            // parseValue shows on only for the exact text "true".
            valueChange = key + "：" + parseValue(value);
            valueChangeList.set(index, valueChange);
        }
    }

    /**
     * 显示格式
     * @param valueChange
     * @param index
     * @param valueChangeList
     */
    private void processShowFormat(String valueChange, int index, ArrayList<String> valueChangeList) {
        String key = "【" + SystemEnv.getHtmlLabelName(111613L, "显示格式") + "】";
        if (valueChange.contains(key)) {
            String value = valueChange.substring(key.length() + 1);
            // Only the exact values "0" and "1" are translated; anything else is shown raw.
            if ("0".equals(value)) {
                //密级和保密期限
                value = SystemEnv.getHtmlLabelName(111605L, "密级和保密期限");
            }
            // This check runs on the value the previous branch may have replaced, so a "0" already
            // turned into a label is not matched here.
            if ("1".equals(value)) {
                //仅密级
                value = SystemEnv.getHtmlLabelName(111606L, "仅密级");
            }

            valueChange = key + "：" + value;
            valueChangeList.set(index, valueChange);
        }
    }


    /**
     * 附件字段显示
     * @param valueChange
     * @param index
     * @param valueChangeList
     */
    private void processShowFormatValue(String valueChange, int index, ArrayList<String> valueChangeList) {
        String key = "【" + SystemEnv.getHtmlLabelName(112481L, "附件字段显示") + "】";
        if (valueChange.contains(key)) {
            String value = valueChange.substring(key.length() + 1);
            if (valueChange.contains(value)) {
                List<String> config = new ArrayList<>();
                // Each digit is tested as a substring, so "0,2" gives the uploader label and the
                // size label, in that order.
                if (value.contains("0")) {
                    //附件上传人
                    config.add(SystemEnv.getHtmlLabelName(111607L, "附件上传人"));
                }
                if (value.contains("1")) {
                    //上传时间
                    config.add(SystemEnv.getHtmlLabelName(275082L, "上传时间"));
                }
                if (value.contains("2")) {
                    //附件大小
                    config.add(SystemEnv.getHtmlLabelName(248756L, "附件大小"));
                }

                valueChange = key + "：" + StringUtils.join(config, "、");
                valueChangeList.set(index, valueChange);
            }
        }
    }
    /**
     * 附件提示语 开关：开 / 关
     * @param valueChange
     * @param index
     * @param valueChangeList
     */
    private void processDisplayTip(String valueChange, int index, ArrayList<String> valueChangeList) {
        String key = "【" + SystemEnv.getHtmlLabelName(266350L, "附件提示语") + "】";
        if (valueChange.contains(key)) {
            String value = valueChange.substring(key.length() + 1);

            // The tip switch reuses parseValue, so any value other than "true" displays as off.
            valueChange = key + "：" + parseValue(value);
            valueChangeList.set(index, valueChange);
        }
    }

    /**
     * Null, empty or any text other than exactly "true" yields the off label.
     */
    private String parseValue(String value) {
        if ("true".equals(value)) {
            return SystemEnv.getHtmlLabelName(270286L, "开");
        } else {
            return SystemEnv.getHtmlLabelName(270287L, "关");
        }
    }
}
