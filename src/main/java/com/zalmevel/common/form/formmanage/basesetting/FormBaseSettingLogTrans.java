/*
 * Turns the raw change records of a form's base-setting log into readable, localized lines of
 * text. formLogTrans reads the first record in the list, takes its operation type from maininfo
 * and walks its detailcontexts. It matches each entry's fieldname against a fixed chain of setting
 * keys and builds one "【label】: ..." line per match. The helpers getSettingType, checkOpenOrClose,
 * getValueLabel and getLayoutTemplateName turn stored codes, flags and template ids into display
 * text, and each one re-reads the current user from UserContext for its language and tenant. The
 * built lines replace the record's valueschanges list; when nothing matched, the old list is kept
 * minus entries that name system columns.
 */
package com.zalmevel.common.form.formmanage.basesetting;

import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.form.fieldmanage.service.impl.FormFieldManageServiceImpl;
import com.zalmevel.common.form.formmanage.basesetting.impl.FormBaseSettingServiceImpl;
import com.zalmevel.common.form.formmanage.log.FormBatchSettingLogUtil;
import com.zalmevel.common.form.formmanage.service.FormBatchSettingService;
import com.zalmevel.common.form.layout.flowtemplate.FlowTemplateEntity;
import com.zalmevel.common.form.metadata.field.DepartmentDisplayLevel;
import com.zalmevel.common.form.metadata.setting.BaseSettingType;
import com.zalmevel.common.form.metadata.setting.CheckShowType;
import com.zalmevel.common.form.metadata.setting.ConflictMethod;
import com.zalmevel.common.form.metadata.setting.H5LayoutBaseSettingType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.form.api.rest.RemoteFlowLayoutTemplateService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 基础设置-日志转化
 */
@Component
public class FormBaseSettingLogTrans {

  /**
   * Shared by formLogTrans and getLayoutTemplateName: the size of each incoming batch is logged at
   * info level, and a caught exception is logged at error level with its stack trace.
   */
  private static final Logger logger = LoggerFactory.getLogger(FormFieldManageServiceImpl.class);

  private static final String TRUE = "true";
  private static final String FALSE = "false";
  /**
   * Operation-type codes, compared case-insensitively with maininfo's operatetype. add and
   * batchUpdate render only the new value, update renders old and new together, and delete renders
   * only the old value.
   */
  private static final String ADD = "add";
  /**
   * Also the fallback when maininfo has no operatetype key, so a record without one is rendered in
   * the "from old to new" form.
   */
  private static final String UPDATE = "update";
  private static final String DELETE = "delete";
  /**
   * batchUpdate shares the add rendering in every generic branch, and it is the only type under
   * which a syncFormIds entry produces a line.
   */
  private static final String BATCH_UPDATE = "batchUpdate";
  /**
   * Used only by the syncFormIds branch, which asks it to turn the stored id string into a list of
   * form names for the record's operator.
   */
  @Resource
  private FormBatchSettingService formBatchSettingService;
  @RpcReference
  private RemoteFlowLayoutTemplateService remoteFlowLayoutTemplateService;
  /**
   * Used only by getLayoutTemplateName, which asks it for template entities by id so that the four
   * style-template fields can show a name instead of a number.
   */
  @Resource
  private FormBaseSettingService formBaseSettingService;

  /**
   * 日志转化（翻译）
   * @param maps  原始新旧数据
   * @return
   */
  @SuppressWarnings({"rawtypes", "unused", "unchecked" })
  @ElogMethod(value = "baseSettingTransMethod")
  public List<Map> formLogTrans(List<Map> maps) {
    // Expects a list whose first element is a log record map with a "maininfo" map and a
    // "detailcontexts" list of maps holding fieldname, oldvalue and newvalue. It rewrites only
    // that first record, in place, and always returns the same list instance it received. If
    // anything throws, the list is returned as it stood, and any record map is left untouched
    // because its puts come after the loop.
    try {
      // Logs the batch size, using 0 for both a null list and an empty one, so an empty call still
      // leaves a trace in the log.
      logger.info("--------------------【基础设置日志详情转化类】----------------------size={}", (CollectionUtils.isNotEmpty(maps) ? maps.size() : 0));
      // A null or empty list skips all processing and is returned as is by the return statement
      // after this block.
      if (maps != null && maps.size() > 0) {
        // Only element 0 is translated; any further records in the list pass through unchanged.
        Map map = maps.get(0);
        // A record without detailcontexts gets a fresh empty list. The loop is then skipped, and
        // the fallback at the end decides what valueschanges holds.
        List<Map> detailContexts = (List<Map>) map.getOrDefault("detailcontexts", new ArrayList());
        // Lines are added in the order of the detail entries, with at most one line per entry.
        List<String> valuesChanges = new ArrayList<String>();
        // The current user supplies the employee id, which yields the language id, and the tenant
        // key for every label lookup in the loop. A missing user makes the first lookup throw, and
        // the catch below returns the input list unchanged.
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        // maininfo is required: without it the getOrDefault call on the next line throws, and the
        // catch returns the input list unchanged.
        Map mainInfo = (Map) map.get("maininfo");
        // toString lets operatetype arrive as any object type. A value outside add, update, delete
        // and batchUpdate (compared case-insensitively) matches no inner branch, so no line is
        // built for any field.
        String operateType = mainInfo.getOrDefault("operatetype", UPDATE).toString();
        // Guards the loop so that an empty detail list goes straight to the valueschanges
        // fallback.
        if (detailContexts.size() > 0) {
          for (Map content: detailContexts) {
            // Entries without a fieldname key are ignored entirely. An entry whose fieldname
            // matches none of the names below also adds nothing.
            if (content.containsKey("fieldname")) {
              // getValue turns a missing key or a null value into "", so every later formatter and
              // concatenation works on a non-null string.
              String fieldName = getValue(content.getOrDefault("fieldname", ""));
              // The old value matters only for update and delete. For example, a Boolean false
              // stored here becomes the text "false", which checkOpenOrClose later recognizes.
              String oldValue = getValue(content.getOrDefault("oldvalue", ""));
              // The new value matters only for add, batchUpdate and update. An absent newvalue
              // renders as empty brackets 【】 in raw-text fields.
              String newValue = getValue(content.getOrDefault("newvalue", ""));
              // Field names are matched case-insensitively in a long else-if chain, and the first
              // match wins. Each branch resolves the field's display label, then picks one of the
              // three line templates by operateType.
              if ("orgType".equalsIgnoreCase(fieldName)) {
                // Localized label lookup keyed by the language id derived from the employee id and
                // by the tenant key, with the Chinese text passed as the last argument. The same
                // lookup pattern repeats in every branch.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(191306, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "组织字段显示设置类型");
                // add and batchUpdate share one form because neither has a meaningful old value to
                // show.
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  //这里是新增或者批量更新
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  // For example, with the lookups returning their Chinese text, a new value of
                  // "custom" gives 【组织字段显示设置类型】: 【自定义设置】.
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  // The update form wraps two extra localized words around old and new. For
                  // example, old "system" and new "custom" give 【label】: 由【读取系统设置】 改为 【自定义设置】,
                  // given Chinese labels.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【" + getSettingType(oldValue) + "】 "
                      + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  // The delete form shows only the old value and ends with a trailing space after
                  // the closing bracket. The delete forms in every other branch do the same.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("departmentLevel".equalsIgnoreCase(fieldName)) {
                // Department display level goes through getValueLabel. "currentDepartment" shows
                // as 本部门 and "allDepartmentPath" as 部门全路径; an unknown code is shown raw.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(142276, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "部门字段显示层级");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  // For example, adding with new value "allorganizationPath" gives 【部门字段显示层级】:
                  // 【组织全路径】, given Chinese labels.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  // Update example: old "currentDepartment" and new "allDepartmentPath" give
                  // 由【本部门】 改为 【部门全路径】 after the field label.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getValueLabel(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getValueLabel(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subCompanyLevel".equalsIgnoreCase(fieldName)) {
                // Sub-company display level uses the same getValueLabel mapping as
                // departmentLevel, so codes such as currentSubCompany and allSubCompanyPath show
                // their labels, and any other code is shown raw.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(120516, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "分部字段显示层级");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  // Both the old and the new value pass through getValueLabel independently, so a
                  // change from a known code to an unknown one shows one label and one raw code.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getValueLabel(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getValueLabel(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }
              }

              else if ("levelSeparator".equalsIgnoreCase(fieldName)) {
                // The separator is free text, so no formatter applies and the raw value is placed
                // between the brackets as it is.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(120514, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "层级间分隔符");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  // For example, a new separator "/" gives 【层级间分隔符】: 【/】. An empty separator gives
                  // 【】.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  // Update example: a change from "-" to "/" gives 由【-】 改为 【/】 after the field
                  // label.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【" + oldValue
                      + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + oldValue + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }

              else if ("completeTextType".equalsIgnoreCase(fieldName)) {
                // The "...Type" fields hold a system-or-custom choice, and getSettingType renders
                // it. This branch controls the textAutoFill flag handled next.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(191308, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "文本框自动填充设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  // For example, "system" gives 【文本框自动填充设置类型】: 【读取系统设置】, given Chinese labels. Any
                  // code other than system or custom is shown unchanged.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("textAutoFill".equalsIgnoreCase(fieldName)) {
                // A boolean flag rendered by checkOpenOrClose: "true" or "1" shows as 是, "false"
                // or "0" shows as 否, and anything else is shown raw.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(141360, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "文本框自动填充");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  // Update example: old "false" and new "true" give 【文本框自动填充】: 由【否】 改为 【是】, given
                  // Chinese labels.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  // Deleting a flag stored as "1" gives 【文本框自动填充】: 【是】 followed by a space.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("transType".equalsIgnoreCase(fieldName)) {
                // A system-or-custom choice for automatic translation of table names and field
                // keys, rendered by getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(191307, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "数据库表名/字段key自动转译设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("autoTrans".equalsIgnoreCase(fieldName)) {
                // The auto-translation flag itself, rendered 是/否 by checkOpenOrClose. Its sibling
                // transType above uses the setting-type formatter instead.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(191309, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "datakey自动转译");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("mobileLayoutType".equalsIgnoreCase(fieldName)) {
                // Mobile layout setting type, a system-or-custom choice rendered by
                // getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(191304, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "移动端布局设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("mobileLayout".equalsIgnoreCase(fieldName)) {
                // The H5 fallback layout goes through getValueLabel, where "pcLayout" shows as
                // 读取PC默认布局 and "systemLayout" as 读取系统布局.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(191301, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "H5无默认布局时");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  // Update example: a change from "systemLayout" to "pcLayout" gives 由【读取系统布局】 改为
                  // 【读取PC默认布局】 after the field label.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getValueLabel(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getValueLabel(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("currentRelDetailType".equalsIgnoreCase(fieldName)) {
                // A system-or-custom choice for fetching the latest names of related data,
                // rendered by getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(204232, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "获取关联数据最新名称设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("currentRelDetail".equalsIgnoreCase(fieldName)) {
                // The related-data latest-name flag, rendered 是/否 by checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(191302, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "获取关联数据最新名称");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("conflictMethod".equalsIgnoreCase(fieldName)) {
                // The conflict-handling method goes through getValueLabel. "directOverwrite",
                // "forbidSubmit" and "conflictConfirm" map to 直接覆盖, 禁止提交 and 冲突确认 respectively.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(225819, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "冲突处理方式");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  // For example, an update from "forbidSubmit" to "conflictConfirm" gives 由【禁止提交】
                  // 改为 【冲突确认】 after the field label.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getValueLabel(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getValueLabel(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("dataCrossLayoutType".equalsIgnoreCase(fieldName)) {
                // The data-cross-layout setting type, a system-or-custom choice rendered by
                // getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(231801, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "数据跨布局设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("dataCrossLayout".equalsIgnoreCase(fieldName)) {
                // The data-cross-layout flag, rendered 是/否 by checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(231148, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "数据跨布局");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("selectedDataShowAvatar".equalsIgnoreCase(fieldName)) {
                // Whether selected data shows avatars. It is a flag rendered by checkOpenOrClose,
                // so a stored "0" becomes 否.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(231964, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "已选数据显示头像");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【"
                      + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("columnNamePrefix".equalsIgnoreCase(fieldName)) {
                // The column name prefix is free text and is shown raw. A prefix "f_" added gives
                // 【字段名称前缀】: 【f_】.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(235615, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "字段名称前缀");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【" + oldValue
                      + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + oldValue + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("tableNamePrefix".equalsIgnoreCase(fieldName)) {
                // The detail-table name prefix is shown raw, exactly like columnNamePrefix; no
                // formatter is applied.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(235616, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表名称前缀");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【" + oldValue
                      + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + oldValue + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("mainTablePrefix".equalsIgnoreCase(fieldName)) {
                // The main-table name prefix is shown raw. An update from "" to "m_" gives 由【】 改为
                // 【m_】 after the field label.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(290194, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "主表名称前缀");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【" + oldValue
                      + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + oldValue + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("dataKeyMaxLen".equalsIgnoreCase(fieldName)) {
                // The maximum dataKey length is shown as the stored text, with no parsing or range
                // check. For example, "30" gives 【dataKey最大长度】: 【30】.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(290195, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "dataKey最大长度");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【" + oldValue
                      + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + oldValue + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("prefixSyn".equalsIgnoreCase(fieldName)) {
                // Whether the prefixes sync into the dataKey. It is a flag rendered by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(235617, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "是否同步前缀到dataKey");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("generateLayoutVersionType".equalsIgnoreCase(fieldName)) {
                // The layout-version generation setting type, a system-or-custom choice rendered
                // by getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(237043, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "生成新的布局版本设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("generateLayoutVersion".equalsIgnoreCase(fieldName)) {
                // The layout-version generation flag, rendered 是/否 by checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(237044, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "生成新的布局版本");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("linkageFilePermissionType".equalsIgnoreCase(fieldName)) {
                // A system-or-custom choice for the linkage and attachment permission setting,
                // rendered by getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(271484, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "字段联动设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("linkageFilePermission".equalsIgnoreCase(fieldName)) {
                // The attachment-permission flag. Values outside true/false/1/0 are printed as
                // they are stored.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(242699, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "是否开启附件鉴权");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("intelligentFillEdit".equalsIgnoreCase(fieldName)) {
                // Whether smart fill has been configured. It is a flag rendered by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(248649, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "智能填写是否设置过");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("intelligentFillOpen".equalsIgnoreCase(fieldName)) {
                // Whether smart fill is switched on. It is a flag rendered by checkOpenOrClose,
                // independent of the configured flag above.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(248650, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "是否开启智能填写");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("checkType".equalsIgnoreCase(fieldName)) {
                // The validation-tip setting type, a system-or-custom choice, which governs the
                // three checkShow fields that follow.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(251456, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "校验提示设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("checkShowType".equalsIgnoreCase(fieldName)) {
                // The tip display mode goes through getValueLabel, where "popover" shows as 弹出式
                // and "tile" as 平铺式.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(251391, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "提示框展示方式");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getValueLabel(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getValueLabel(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("checkAutoDisappear".equalsIgnoreCase(fieldName)) {
                // Whether the tip disappears automatically. It is a flag rendered by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(251457, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "提示框是否自动消失");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("checkShowTime".equalsIgnoreCase(fieldName)) {
                // The tip display time is shown raw, with no unit added. For example, "3" gives
                // 【提示框展示时间】: 【3】.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(251393, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "提示框展示时间");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【" + oldValue
                      + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + oldValue + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subTableImportType".equalsIgnoreCase(fieldName)) {
                // The detail-table import setting type, a system-or-custom choice that heads the
                // sub-table import fields handled below.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(255245, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表导入设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subRelateField".equalsIgnoreCase(fieldName)) {
                // A detail-import flag for running data drill-down, rendered 是/否 by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(231717, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "执行数据钻取");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subDataLinkage".equalsIgnoreCase(fieldName)) {
                // A detail-import flag for running field linkage, rendered 是/否 by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(231719, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "执行字段联动");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subExecMonitor".equalsIgnoreCase(fieldName)) {
                // A detail-import flag for running data calculation, rendered 是/否 by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(231718, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "执行数据运算");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subMatchingDimission".equalsIgnoreCase(fieldName)) {
                // A detail-import flag for matching departed staff, rendered 是/否 by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(253398, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "匹配离职人员");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("loadTriggerLinkageType".equalsIgnoreCase(fieldName)) {
                // The setting type for triggering field linkage level by level on load, rendered
                // by getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(256908, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "载入时逐级触发字段联动设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("loadTriggerLinkage".equalsIgnoreCase(fieldName)) {
                // The load-time linkage flag, rendered 是/否 by checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(256909, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "载入时逐级触发字段联动");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("permissionOrViewConfigType".equalsIgnoreCase(fieldName)) {
                // The setting type for where read/write attributes are read from, rendered by
                // getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(264067, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "读写属性读取配置设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("permissionOrViewConfig".equalsIgnoreCase(fieldName)) {
                // The flag that limits the read to field permissions or editor attributes,
                // rendered 是/否 by checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(264068, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "仅读取字段权限或编辑器内读写属性");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("syncFormIds".equalsIgnoreCase(fieldName) && StringUtils.isNotEmpty(newValue)) {
                // Reached only when newValue is non-empty; an empty value falls through the
                // remaining name checks without matching, so it adds nothing. Within the branch,
                // only batchUpdate produces a line, and the other operation types add nothing for
                // this field.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(268504, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "同步的表单列表");
                if (BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  // The operator is parsed from the log record map itself rather than from
                  // UserContext, so form names are resolved for whoever performed the batch
                  // operation.
                  SimpleEmployee operateEmployee = FormBatchSettingLogUtil.parseSimpleEmployee(map);
                  if (operateEmployee == null) {
                    // With no operator in the record, an info line is logged and continue moves on
                    // to the next detail entry without adding a line.
                    logger.info(SystemEnv.getHtmlLabelName(271345, "日志里未获取到人员信息"));
                    continue;
                  }
                  // The raw id string is passed as stored, and the service returns the form names
                  // as one string that is placed between the brackets.
                  String syncFormNames = formBatchSettingService.listI18nFormNames(newValue, operateEmployee);
                  // No from/to form applies here: the line lists only the target forms, for
                  // example 【同步的表单列表】: 【names】.
                  String stringBuilder = "【" + fieldDescTrans + "】: 【" + syncFormNames + "】";
                  valuesChanges.add(stringBuilder);
                }
              }
              else if ("tableRowTrigger".equalsIgnoreCase(fieldName)) {
                // Whether adding a detail row triggers linkage. It is a flag rendered by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(271485, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "添加明细行触发联动");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("fdLinkageVarFillType".equalsIgnoreCase(fieldName)) {
                // The setting type for quoting linkage variables when they are filled, rendered by
                // getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(271486, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "联动变量填充引号设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("fdLinkageVarFill".equalsIgnoreCase(fieldName)) {
                // The linkage-variable quoting flag, rendered 是/否 by checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(271487, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "联动变量填充引号");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("insertDataLogType".equalsIgnoreCase(fieldName)) {
                // The form modification-log setting type, rendered by getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(271488, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "表单修改日志设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("insertDataLog".equalsIgnoreCase(fieldName)) {
                // Whether newly created data records a modification log. It is a flag rendered by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(271489, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "新建数据记录修改日志");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("readOnlySimpleType".equalsIgnoreCase(fieldName)) {
                // The component read-only mode setting type, rendered by getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(272205, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "组件只读模式设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("readOnlySimple".equalsIgnoreCase(fieldName)) {
                // The minimal read-only mode flag, rendered 是/否 by checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(272025, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "极简模式");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subRequiredCheck".equalsIgnoreCase(fieldName)) {
                // A detail-import flag for required-value checks, rendered 是/否 by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(274678, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表导入,必填值校验");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subDuplicatedCheck".equalsIgnoreCase(fieldName)) {
                // A detail-import flag for duplicate-value checks, rendered 是/否 by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(274679, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表导入,重复值校验");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subAutoFillDefault".equalsIgnoreCase(fieldName)) {
                // A detail-import flag for auto-filling default values, rendered 是/否 by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(274680, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表导入,自动填充默认值");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subCustomSeparator".equalsIgnoreCase(fieldName)) {
                // The detail-import custom separator is free text shown raw. For example, ";"
                // gives 【明细表导入,自定义分隔符】: 【;】.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(274681, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表导入,自定义分隔符");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【" + oldValue
                      + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + newValue + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + oldValue + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subImportType".equalsIgnoreCase(fieldName)) {
                // The detail import type goes through getValueLabel, where the plain strings
                // "overwrite" and "append" map to 覆盖导入 and 新增导入.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(274809, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表导入,导入类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  // For example, an update from "append" to "overwrite" gives 由【新增导入】 改为 【覆盖导入】
                  // after the field label.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getValueLabel(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getValueLabel(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subExportType".equalsIgnoreCase(fieldName)) {
                // The template export column setting goes through getValueLabel, where "all" shows
                // as 导出全部可见列 and "edit" as 仅导出可编辑列.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(274810, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表导入,模板导出列设置");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getValueLabel(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getValueLabel(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("displayDividerType".equalsIgnoreCase(fieldName)) {
                // The divider display setting type, rendered by getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(282360, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "分割线显示设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("displayDivider".equalsIgnoreCase(fieldName)) {
                // The divider display flag, rendered 是/否 by checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(282202, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "分割线显示");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("fdLinkageErrLog".equalsIgnoreCase(fieldName)) {
                // Whether only failed linkage runs are logged. It is a flag rendered by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(284141, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "仅记录执行失败日志");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("fixBatchOperate".equalsIgnoreCase(fieldName)) {
                // The batch-operation button display value goes through checkOpenOrClose, so only
                // true/false/1/0 become 是/否 and any other stored code appears raw.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(289973, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "批量操作按钮显示方式");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("rowActionPosition".equalsIgnoreCase(fieldName)) {
                // The row-action button position goes through getValueLabel, where "float" shows
                // as 明细行上 and "inline" as 明细行内.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(289974, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "行操作按钮位置");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getValueLabel(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getValueLabel(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getValueLabel(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subBtnType".equalsIgnoreCase(fieldName)) {
                // The detail-table button setting type, rendered by getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(290208, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表按钮设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subScrollBarType".equalsIgnoreCase(fieldName)) {
                // The detail-table scroll-bar setting type, rendered by getSettingType.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(291506, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表滚动条设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("subScrollBarHighLight".equalsIgnoreCase(fieldName)) {
                // The scroll-bar highlight flag, rendered 是/否 by checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(291507, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表滚动条高亮显示");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("defaultStyleTemplateType".equalsIgnoreCase(fieldName)) {
                // The default style-template setting type, rendered by getSettingType, which
                // governs the four template-id fields that follow.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(303450, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "默认样式模板设置类型");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getSettingType(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + getSettingType(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getSettingType(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("flowPCStyleTemplateId".equalsIgnoreCase(fieldName)) {
                // Template ids are resolved to names through getLayoutTemplateName, which makes
                // one service call per value. An update therefore looks up both the old and the
                // new id.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(303451, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "流式PC端布局默认样式模板");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getLayoutTemplateName(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  // For example, an update from id "12" to "15" shows both template names when
                  // they are found. An id with no name, or a lookup that fails, is shown as the
                  // raw id.
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getLayoutTemplateName(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【"
                      + getLayoutTemplateName(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getLayoutTemplateName(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("flowMobileStyleTemplateId".equalsIgnoreCase(fieldName)) {
                // The default style template for mobile flow layouts, resolved by id to a template
                // name just like the PC field above.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(303452, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "流式移动端布局默认样式模板");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getLayoutTemplateName(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getLayoutTemplateName(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【"
                      + getLayoutTemplateName(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getLayoutTemplateName(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("excelPCStyleTemplateId".equalsIgnoreCase(fieldName)) {
                // The default style template for PC table-style layouts, resolved by id to a
                // template name.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(303453, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "表格式PC端布局默认样式模板");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getLayoutTemplateName(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getLayoutTemplateName(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【"
                      + getLayoutTemplateName(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getLayoutTemplateName(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("excelMobileStyleTemplateId".equalsIgnoreCase(fieldName)) {
                // The default style template for mobile table-style layouts, resolved by id to a
                // template name.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(303454, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "表格式移动端布局默认样式模板");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getLayoutTemplateName(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + getLayoutTemplateName(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【"
                      + getLayoutTemplateName(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + getLayoutTemplateName(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }
              else if ("customDefaultStyleTemplate".equalsIgnoreCase(fieldName)) {
                // Whether a custom default style template is used. It is a flag rendered by
                // checkOpenOrClose.
                String fieldDescTrans = SystemEnv.getHtmlLabelName(303593, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "自定义默认样式模板");
                if (ADD.equalsIgnoreCase(operateType) || BATCH_UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(newValue) + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (UPDATE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【"
                      + checkOpenOrClose(oldValue) + "】 " + SystemEnv.getHtmlLabelName(120414, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " " + "【" + checkOpenOrClose(newValue)
                      + "】";
                  valuesChanges.add(stringBuilder);
                }
                else if (DELETE.equalsIgnoreCase(operateType)) {
                  String stringBuilder = "【" + fieldDescTrans + "】: " + "【" + checkOpenOrClose(oldValue) + "】 ";
                  valuesChanges.add(stringBuilder);
                }

              }

            }
          }

        }
        // Writes the detail list back as it was read. If the key was absent, this adds the empty
        // list created above.
        map.put("detailcontexts", detailContexts);
        // 没有新的变更明细时，沿用原有的valueschanges并过滤掉系统字段的条目
        if (valuesChanges.size() <= 0 && map.get("valueschanges") != null) {
          // This path runs only when no line was built and the record already carries a
          // valueschanges value, which is cast to a list of strings.
          List<String> oldValuesChanges = (List<String>) map.get("valueschanges");
          // Collects the surviving old entries in their original order.
          List<String> replaceOldValueChanges = new ArrayList<String>();
          if (CollectionUtils.isNotEmpty(oldValuesChanges)) {
            for (String valueChange: oldValuesChanges) {
              // Drops null entries and any entry containing one of the bracketed system column
              // tokens. For example, "【id】: 【42】" is removed, while "【文本框自动填充】: 【是】" is kept.
              boolean checkFlag = valueChange != null && !(valueChange.contains("【创建人】") || valueChange.contains("【表单id】") || valueChange.contains("【创建时间】")
                  || valueChange.contains("【更新时间】") || valueChange.contains("【deleteType】") || valueChange.contains("【所属模块】") || valueChange.contains("【基础设置类型】")
                  || valueChange.contains("【systemBaseSetting】") || valueChange.contains("【baseSettingPartType】") || valueChange.contains("【id】")
                  || valueChange.contains("【tenantKey】"));
              if (checkFlag) {
                replaceOldValueChanges.add(valueChange);
              }
            }
          }
          // Replaces valueschanges even when the filter keeps nothing, or when the old list was
          // empty, leaving an empty list in both cases.
          map.put("valueschanges", replaceOldValueChanges);
        }
        else {
          // Built lines always replace any previous valueschanges. When none were built and the
          // key was absent, an empty list is stored instead.
          map.put("valueschanges", valuesChanges);
        }
        // Puts the same, already mutated map back at index 0. The caller's list object therefore
        // now holds the translated record.
        maps.set(0, map);
      }
      // Returns the list received, with only its first record changed.
      return maps;
    }
    catch (Throwable e) {
      // Catches Throwable, errors included, and logs the message together with the stack trace.
      logger.error("数据源模板-日志转化异常：{}", e.getMessage(), e);
      // Hands back the input list. Because the puts come after the detail loop, a failure inside
      // the loop leaves the record as it arrived.
      return maps;
    }
  }

  /**
   * 获取操作信息描述
   * @param value
   * @return
   */
  private String getValue(Object value) {
    // Null-safe string conversion: null becomes "", and anything else becomes its toString. For
    // example, Integer 3 becomes "3" and Boolean true becomes "true".
    String valueChange = "";
    if (value != null) {
      valueChange = value.toString();
    }
    return valueChange;
  }
  /**
   * 获取设置类型中文
   * @param value
   * @return
   */
  private String getSettingType(String value) {
    // Maps the two base-setting choices to labels: "system" (any case) becomes 读取系统设置 and "custom"
    // becomes 自定义设置, given Chinese labels. Every other value, including "", is returned unchanged.
    // The current user is read on each call, so a missing user throws here as well.
    SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
    // Empty input skips both comparisons and is returned as is, so an empty old or new value
    // renders as 【】.
    if (StringUtils.isNotEmpty(value)) {
      // The comparison uses the enum constant's name case-insensitively, so "SYSTEM" and "system"
      // both match.
      if (BaseSettingType.system.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(191305, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "读取系统设置");
      }
      else if (BaseSettingType.custom.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(29699, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "自定义设置");
      }
    }
    return value;
  }

  /**
  * 处理开启或关闭值
  *
  * @param value
  * @return
  */
  private String checkOpenOrClose(String value) {
    // Renders stored booleans in words. "true" or "1" (any case) becomes 是, "false" or "0" becomes
    // 否, and everything else, such as "yes" or "", is returned unchanged. The label lookups use
    // the current user's language and tenant, read on every call.
    SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
    String openOrClose = value;
    // The equality tests are made on the literals, so a null value falls through both tests and is
    // returned as null.
    if ("true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value)) {
      openOrClose = SystemEnv.getHtmlLabelName(67131, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "是");
    }
    else if ("false".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value)) {
      openOrClose = SystemEnv.getHtmlLabelName(67134, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "否");
    }
    return openOrClose;
  }

  /**
   * 获取中文值label
   *
   * @param value
   * @return
   */
  private String getValueLabel(String value) {
    // Maps a stored enum name or a plain code to its display label, or returns the value unchanged
    // when nothing matches. The checks run in a fixed order and the first match wins, so if two
    // enums ever shared a name, the earlier check would decide the label. Empty input is returned
    // as is.
    SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
    if (StringUtils.isNotEmpty(value)) {
      // Department and sub-company display levels come first, all taken from the
      // DepartmentDisplayLevel enum and compared by name case-insensitively.
      if (DepartmentDisplayLevel.currentDepartment.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(120631, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "本部门");
      }
      else if (DepartmentDisplayLevel.currentSubCompany.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(120542, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "本分部");
      }
      else if (DepartmentDisplayLevel.allDepartmentPath.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(120630, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "部门全路径");
      }
      else if (DepartmentDisplayLevel.allorganizationPath.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(120543, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "组织全路径");
      }
      else if (DepartmentDisplayLevel.allSubCompanyPath.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(120472, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "分部全路径");
      }
      else if (H5LayoutBaseSettingType.pcLayout.name().equalsIgnoreCase(value)) {
        // The H5 layout choices, checked only after every department level fails to match.
        value = SystemEnv.getHtmlLabelName(191310, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "读取PC默认布局");
      }
      else if (H5LayoutBaseSettingType.systemLayout.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(191303, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "读取系统布局");
      }
      else if (ConflictMethod.directOverwrite.name().equalsIgnoreCase(value)) {
        // The conflict-handling methods, used by the conflictMethod field.
        value = SystemEnv.getHtmlLabelName(225817, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "直接覆盖");
      }
      else if (ConflictMethod.forbidSubmit.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(109649, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "禁止提交");
      }
      else if (ConflictMethod.conflictConfirm.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(225818, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "冲突确认");
      }
      else if (CheckShowType.popover.name().equalsIgnoreCase(value)) {
        // The tip display modes, used by the checkShowType field.
        value = SystemEnv.getHtmlLabelName(251389, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "弹出式");
      }
      else if (CheckShowType.tile.name().equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(251390, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "平铺式");
      }
      else if ("overwrite".equalsIgnoreCase(value)) {
        // Plain string codes with no enum behind them: the import modes first, then the export
        // column choices, then the row-action positions. Each is matched case-insensitively.
        value = SystemEnv.getHtmlLabelName(67070, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "覆盖导入");
      }
      else if ("append".equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(67071, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "新增导入");
      }
      else if ("all".equalsIgnoreCase(value)) {
        // The export column choice "all"; "edit" follows. For example, "EDIT" also matches and
        // becomes 仅导出可编辑列.
        value = SystemEnv.getHtmlLabelName(274808, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "导出全部可见列");
      }
      else if ("edit".equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(141624, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "仅导出可编辑列");
      }
      else if ("float".equalsIgnoreCase(value)) {
        // The row-action positions; "float" and "inline" are the last codes checked before the
        // value is returned unchanged.
        value = SystemEnv.getHtmlLabelName(290019, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细行上");
      }
      else if ("inline".equalsIgnoreCase(value)) {
        value = SystemEnv.getHtmlLabelName(290020, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细行内");
      }
    }
    return value;
  }

  /**
   * 查询模板名称
   *
   * @param value
   * @return
   */
  private String getLayoutTemplateName(String value) {
    // Resolves a style-template id to its name through formBaseSettingService and the static name
    // helper. The raw value is returned when it is empty, not purely digits, unnamed, or when any
    // step throws. For example, "1024" becomes the template's name if one is found, and stays
    // "1024" otherwise.
    SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
    try {
      // isNumeric accepts digits only, so "-5", "1.5" and " 12" are kept raw. A digit string too
      // long for a long makes parseLong throw, and that exception is caught below.
      if (StringUtils.isNotEmpty(value) && StringUtils.isNumeric(value)) {
        Long templateId = Long.parseLong(value);
        List<Long> templateIds = new ArrayList<>();
        templateIds.add(templateId);
        // Wraps the single id in a one-element list because the service takes a list of ids and
        // returns a map of template entities.
        Map<String, FlowTemplateEntity> templateMap = formBaseSettingService.listTemplateNameByIdList(templateIds, employee);
        // The static helper picks this id's name out of the returned map; the key format of that
        // map is left to the helper.
        String templateName = FormBaseSettingServiceImpl.getTemplateNameMulti(templateId, templateMap);
        // A null or empty name keeps the numeric id as the display text.
        if (StringUtils.isNotEmpty(templateName)) {
          value = templateName;
        }
      }
    }
    catch (Exception e) {
      // Any failure, including a parse or service error, is logged with its stack trace, and the
      // original value is returned.
      logger.error("getLayoutTemplateName异常{}", e.getMessage(), e);
    }
    return value;
  }

}
