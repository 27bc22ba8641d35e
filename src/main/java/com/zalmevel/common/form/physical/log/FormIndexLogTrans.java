/*
 * Turns the first entry of an operation-log list into readable change lines for a physical-table
 * index, stored under "valueschanges". formLogTrans reads the operation type from "maininfo" and
 * walks "detailcontexts". For each recognised field name it builds a "【label】: 【value】" line, with
 * the label localised to the current user's language and tenant when a user is in context.
 * getTabShowName and getFieldShowNames turn stored table and field IDs into display names through
 * the DAOs and field service. Any error is logged and the list is returned as it stands.
 */
package com.zalmevel.common.form.physical.log;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormDao;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.util.FormIndexManageUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * 物理表索引日志转化
 *
 **/
@Component
public class FormIndexLogTrans {


    private static final Logger logger = LoggerFactory.getLogger(FormIndexLogTrans.class);

    /**
     * These lookups are used only by getTabShowName and getFieldShowNames, to turn stored IDs into
     * display names.
     */
    @Autowired
    private FormDao formDao;
    @Autowired
    private SubFormDao subFormDao;
    @Autowired
    private FormTableDao formTableDao;
    @Autowired
    private FormTableFieldService formTableFieldService;

    /**
     * Only maps.get(0) is read and rewritten; any later entries pass through untouched. The same
     * list reference the caller passed is what gets returned.
     */
    @SuppressWarnings("unchecked")
    @ElogMethod(value="formIndex_detaillist")
    public List<Map> formLogTrans(List<Map> maps){
        //处理日志明细
        try {
            // A null or empty input logs a size of 0 and is returned unchanged.
            logger.info("--------------------【物理表索引管理日志详情转化类】----------------------size={}", CollectionUtils.isNotEmpty(maps) ? maps.size() : 0);
            if (maps != null && maps.size() > 0) {
                Map map = maps.get(0);
                // If "detailcontexts" is absent, an empty list is used, so the loop is skipped but
                // an empty "valueschanges" is still written.
                List<Map> detailContexts = (List<Map>) map.getOrDefault("detailcontexts", new ArrayList<>());
                List<String> valuesChanges = new ArrayList<>();
                // If "maininfo" is absent, the getOrDefault on the next line throws. The catch
                // below logs it, and the list comes back without "valueschanges".
                Map mainInfo = (Map) map.get("maininfo");
                // The user may be null. In that case every label falls back to the "fielddesc"
                // text carried in the detail entry.
                SimpleEmployee employee = UserContext.getCurrentUser();
                // An absent operatetype counts as "update". For "delete" the old value is shown;
                // every other type shows the new value.
                String operateType = mainInfo.getOrDefault("operatetype", "update").toString();
                if (detailContexts.size() > 0) {
                    for (Map content : detailContexts) {
                        // Entries without a "fieldname" key produce no line.
                        if(!content.containsKey("fieldname")){
                            continue;
                        }
                        // getValue maps null to "", so the concatenated lines never contain the
                        // text "null" for these four values.
                        String fieldName = getValue(content.getOrDefault("fieldname","")); //修改字段
                        String oldValue = getValue(content.getOrDefault("oldvalue",""));//原值
                        String newValue = getValue(content.getOrDefault("newvalue",""));//之后值
                        String fielddesc = getValue(content.getOrDefault("fielddesc",""));//字段描述
                        // Example: "add" with new value "idx_a" gives 【label】: 【idx_a】. "update"
                        // from "a" to "b" gives 【label】: 由【a】 改为 【b】, with the connector words
                        // localised. Any other operate type adds no index-name line.
                        if("indexName".equalsIgnoreCase(fieldName)) {
                            String fieldDescTrans = fielddesc;
                            if(employee != null){
                                fieldDescTrans= SystemEnv.getHtmlLabelName(247955L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "索引名");
                            }
                            if("add".equalsIgnoreCase(operateType)){//索引名：【name1】
                                String stringBuilder =   "【" + fieldDescTrans + "】: 【" + newValue + "】";
                                valuesChanges.add(stringBuilder);
                            }else if("delete".equalsIgnoreCase(operateType)){
                                String stringBuilder =   "【" + fieldDescTrans + "】: 【" + oldValue + "】";
                                valuesChanges.add(stringBuilder);
                            }else if("update".equalsIgnoreCase(operateType)){//索引名：由oldValue改为newValue
                                // Built first with the two-argument label lookup. It is replaced
                                // just below with labels in the user's language and tenant when a
                                // user is known.
                                String stringBuilder = "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(249700L, "由") + "【" + oldValue + "】 " + SystemEnv.getHtmlLabelName(249701L,"改为") + " 【" + newValue + "】";
                                if(employee != null){
                                    stringBuilder =   "【" + fieldDescTrans + "】: " + SystemEnv.getHtmlLabelName(120482L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "由") + "【" + oldValue + "】 " + SystemEnv.getHtmlLabelName(120414L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "改为") + " 【" + newValue + "】";
                                }
                                valuesChanges.add(stringBuilder);
                            }
                        }
                        if("formTableId".equalsIgnoreCase(fieldName)) {
                            // Long.parseLong throws on an empty or non-numeric ID. That exception
                            // ends the whole conversion in the outer catch, so no "valueschanges"
                            // is stored.
                            String tableShowName = getTabShowName(Long.parseLong("delete".equalsIgnoreCase(operateType) ? oldValue : newValue), employee);
                            String fieldDescTrans = fielddesc;
                            if(employee != null){
                                fieldDescTrans= SystemEnv.getHtmlLabelName(247952L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "物理表单名");
                            }
                            // getTabShowName returns "" for an unknown table and null on a lookup
                            // error, so the value shown can read 【】 or 【null】.
                            String stringBuilder =   "【" + fieldDescTrans + "】: 【" + tableShowName + "】";
                            valuesChanges.add(stringBuilder);
                        }
                        if("fieldIds".equalsIgnoreCase(fieldName)) {
                            // A blank result means no line is added. That happens for no IDs, no
                            // titled fields, or a lookup error.
                            String fieldShowNames = getFieldShowNames("delete".equalsIgnoreCase(operateType) ? oldValue : newValue, employee);
                            if(StringUtils.isNotBlank(fieldShowNames)) {
                                String fieldDescTrans = fielddesc;
                                if(employee != null){
                                    fieldDescTrans= SystemEnv.getHtmlLabelName(247956L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "索引字段显示名");
                                }
                                String stringBuilder =   "【" + fieldDescTrans + "】: 【" + fieldShowNames + "】";
                                valuesChanges.add(stringBuilder);
                            }
                        }
                        if("triggerType".equalsIgnoreCase(fieldName)) {
                            // The trigger type and time are printed raw. A blank value skips the
                            // line.
                            String triggerType = "delete".equalsIgnoreCase(operateType) ? oldValue : newValue;
                            if(StringUtils.isNotBlank(triggerType)){
                                String fieldDescTrans = fielddesc;
                                if(employee != null){
                                    fieldDescTrans= SystemEnv.getHtmlLabelName(247953L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "任务执行类型");
                                }
                                String stringBuilder =   "【" + fieldDescTrans + "】: 【" + triggerType + "】";
                                valuesChanges.add(stringBuilder);
                            }
                        }
                        if("triggerTime".equalsIgnoreCase(fieldName)) {
                            String triggerTime = "delete".equalsIgnoreCase(operateType) ? oldValue : newValue;
                            if(StringUtils.isNotBlank(triggerTime)){
                                String fieldDescTrans = fielddesc;
                                if(employee != null){
                                    fieldDescTrans= SystemEnv.getHtmlLabelName(247954L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "任务执行时间");
                                }
                                String stringBuilder =   "【" + fieldDescTrans + "】: 【" + triggerTime+ "】";
                                valuesChanges.add(stringBuilder);
                            }
                        }
                    }
                }
                // "detailcontexts" is written back, so an absent key now holds an empty list.
                // "valueschanges" keeps the lines in detail order.
                map.put("detailcontexts", detailContexts);
                map.put("valueschanges", valuesChanges);
                maps.set(0, map);
            }
        }catch (Throwable e){
            logger.error("物理表索引管理-日志转化异常：{}",e.getMessage(),e);
        }
        return maps;
    }

    /**
     * 根据fieldId集合获取字段名称
     */
    private String getFieldShowNames(String fieldIds,SimpleEmployee employee){
        // Blank input returns null, which the caller treats as nothing to show.
        if(StringUtils.isBlank(fieldIds)){
            return null;
        }
        try {
            String fieldShowNames = "";
            // Example: "12,,34" splits into "12", "" and "34". The blank piece is skipped, giving
            // [12, 34]. A non-numeric piece throws, and the catch returns null.
            String[] arr = fieldIds.split(",");
            List<Long> fieldIdList = new ArrayList<>();
            for (String fieldId : arr){
                if(StringUtils.isNotBlank(fieldId)){
                    fieldIdList.add(Long.parseLong(fieldId));
                }
            }
            // The service result and the requested IDs go to FormIndexManageUtil.getAllFieldIds
            // with the tag "logTrans". Names are then joined in the order of the list it returns.
            List<FormTableField> fieldList = FormIndexManageUtil.getAllFieldIds(formTableFieldService.getByFieldIds(fieldIdList, employee), fieldIdList, "logTrans");
            StringBuilder fieldShowNameSbf = new StringBuilder();
            for (FormTableField field : fieldList){
                // Fields with no form field, or with a blank title, are left out of the joined
                // names.
                if(field.getFormField() != null) {
                    String fieldName = getValue(field.getFormField().getTitle());
                    if (StringUtils.isNotBlank(fieldName)) {
                        fieldShowNameSbf.append(fieldName).append("、");
                    }
                }
            }
            // Drops the trailing "、". For titles "A" and "B", "A、B、" becomes "A、B". One character
            // is removed because "、" is a single char.
            if(fieldShowNameSbf.toString().length() > 0){
                fieldShowNames = fieldShowNameSbf.substring(0, fieldShowNameSbf.toString().length() - 1);
            }
            return fieldShowNames;
        }catch (Exception e){
            logger.error("字段ID["+fieldIds+"]转换异常:{}", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Null becomes "", and anything else becomes its toString().
     */
    private String getValue(Object value){
        String valueChange = "";
        if( value != null ){
            valueChange = value.toString();
        }
        return valueChange;
    }

    /**
     * 根据表ID获取表单名称
     */
    private String getTabShowName(Long formTableId,SimpleEmployee employee){
        try {
            FormTable table = null;
            // For a Long, Hutool's isNotEmpty only rules out null, so the lookup is skipped only
            // for a null ID.
            if(ObjectUtil.isNotEmpty(formTableId)) {
                table = formTableDao.queryById(formTableId,employee);
            }
            if(table == null){
                return "";
            }
            // Names are tried in order: the table's formName, then the attached form's name, then
            // formDao by form ID, then the subFormDao title, and "" if none is found.
            String tableShowName = table.getFormName();
            if(StringUtils.isBlank(tableShowName)) {
                if (table.getForm() != null && StringUtils.isNotEmpty(table.getForm().getName())) {
                    tableShowName = table.getForm().getName();
                } else {
                    // With no attached form, -1 is passed to both the form lookup and the sub-form
                    // lookup.
                    Long curFormId = table.getForm() != null ? table.getForm().getId() : -1L;
                    Form form = formDao.getById(curFormId,employee);
                    if (form != null) {
                        tableShowName = form.getName();
                    } else {
                        SubForm subForm = subFormDao.getById(curFormId,employee);
                        tableShowName = subForm != null ? subForm.getTitle() : "";
                    }
                }
            }
            return tableShowName;
        }catch (Exception e){
            // A lookup error returns null, which is distinct from "" for a table that was not
            // found.
            logger.error("物理表名["+formTableId+"]转换异常:{}", e.getMessage(), e);
        }
        return null;
    }

}
