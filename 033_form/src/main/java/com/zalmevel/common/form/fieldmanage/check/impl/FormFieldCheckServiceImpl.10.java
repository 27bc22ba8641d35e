package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckRewriteService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Runs pre-save checks for form fields. Each check returns a list of message maps, and an empty
 * list means the save may go ahead.
 */
@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    @Autowired
    private FormTableDynamicService formTableDynamicService;
    @Autowired
    private FormDataService formDataService;
    // 需要校验长度、精度的数据库列类型
    private static final List<String> CHECK_LEN_COLUMN_TYPE = FormUtils.newArrayList(new String[]{"VARCHAR", "DECIMAL"});
    private FormFieldCheckRewriteService formFieldCheckRewriteService;

    /**
     * 校验字段修改字段长度是否正确 长度 精度
     *
     * @param fieldDataCount                 每个字段对应的表单上数据量
     * @param newFieldJsonObjNeedDataCountMap 当前提交字段信息
     * @param oldFieldJsonObjNeedDataCountMap 老字段信息
     */
    @Override
    public List<Map<String, Object>> checkFieldScaleChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        // The rewrite hooks receive the form id of the last field that had an old version. It
        // stays 0 when no field had one.
        Long formId = 0L;
        Boolean isEdit = Boolean.TRUE.equals(extendParams.get("isEdit"));
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            String name = newField.getString("title");
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
            //	普通明细表列表，此处会跳过
            //	新增普通明细表、大字段
            if(oldField == null) {
                continue;
            }
            String componentKeyNew = newField.getString("componentKey");
            String componentKey = oldField.getString("componentKey");
            formId = newField.getLong("formId");
            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            // A missing subFormId falls back to formId, so fields of the main table carry the form
            // id as their sub-form id.
            subFormIdNew = subFormIdNew == null ? formId : subFormIdNew;
            subFormId = subFormId == null ? formId : subFormId;
            String columnType = oldField.getString("columnType");
            String columnTypeNew = newField.getString("columnType");
            int typeLenNew = newField.getIntValue("typeLen");
            int typeLen = oldField.getIntValue("typeLen");
            int scaleNew = newField.getIntValue("scale");
            int scale = oldField.getIntValue("scale");
            // 面板、文本不校验
            if(isPanelCheck(componentKey) || ComponentType.Text.name().equalsIgnoreCase(componentKeyNew)) {
                continue;
            }
            // When the component is unchanged and is an email or ID-card component, the old length
            // is kept, so a length difference on these fields is never reported.
            if(componentKeyNew.equalsIgnoreCase(componentKey) && ComponentConfig.isEmailIdCardFieldDtoComponent(componentKey)) {
                // 邮件、身份证编辑保存不校验
                typeLenNew = typeLen;
            }
            boolean isSingleEdit = Boolean.TRUE.equals(extendParams.get("isSingleEdit")) ? true : false;
            if(isEdit) {
                // 编辑保存，不可修改长度和精度，后端校验
                // 单字段保存删除，需要长度和精度没有变化
                if(oldField.getInteger("typeLen") != null && newField.getInteger("typeLen") != null && typeLenNew != typeLen) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299597L, "长度已变更，请刷新页面后编辑保存"));
                    result.add(map);
                }
                if(oldField.getInteger("scale") != null && newField.getInteger("scale") != null && scaleNew != scale) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299566L, "精度已变更，请刷新页面后编辑保存"));
                    result.add(map);
                }
            }

            // Length and scale are checked only when the column type is unchanged and is VARCHAR
            // or DECIMAL, matched case-insensitively, and only when the field has an entry in
            // fieldDataCount.
            if(columnType != null && columnType.equals(columnTypeNew) && CHECK_LEN_COLUMN_TYPE.contains(columnType.toUpperCase(Locale.ROOT)) && fieldDataCount.containsKey(fieldId)) {
                Map<String, Object> map = new HashMap<>();
                // 检查长度
                if(typeLenNew < typeLen) {
                    // 判断当前字段最大长度
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    if(isSingleEdit) {
                        Map<String, Object> len = formDataService.getDataFunData("len", fieldId, null, employee);
                        if(len != null && !len.isEmpty()) {
                            // A missing "val" counts as 0. A non-integer value such as "12.0"
                            // makes parseInt throw.
                            int val = Integer.parseInt(len.getOrDefault("val", "0").toString());
                            // For example, existing data up to 120 characters with a new length of
                            // 100 is rejected, while a new length of 120 passes.
                            if(val > typeLenNew) {
                                map.put("msg", "【" + name + "】"+ SystemEnv.getHtmlLabelName(240869L, "字段当前已有数据最大长度") + val + SystemEnv.getHtmlLabelName(240921L, "，文本长度修改需大于等于该长度"));
                                result.add(map);
                            }
                        }
                    } else {
                        // In batch save the data is not inspected. Any shrink of a column that has
                        // data is rejected.
                        map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(250906L, " 此列已存在数据不可修改数据库字段长度."));
                        result.add(map);
                    }
                }
                // 检查精度
                if(scaleNew < scale) {
                    // 判断当前字段已有数据的最大小数位数
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    if(isSingleEdit) {
                        FormField field = new FormField();
                        field.setId(fieldId);
                        FormTableField formTableField = new FormTableField(field);
                        Integer maxLen = formDataService.getMaxScaleLenByFieldId(formTableField, employee);
                        // For example, stored values with up to 4 decimal places and a new scale
                        // of 2 are rejected. A null maximum means there is nothing to compare, so
                        // the change passes.
                        if(maxLen != null && maxLen > scaleNew) {
                            map.put("msg", SystemEnv.getHtmlLabelName(240924L, "当前") + "【" + name + "】" + SystemEnv.getHtmlLabelName(286026L, " 设置小数位数需大于已有数据的位数:") + maxLen);
                            result.add(map);
                        }
                    } else {
                        map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(250930L, " 此列已存在数据不可修改数据库字段精度."));
                        result.add(map);
                    }
                }
                Map<String, Object> changeInfo = new HashMap<>();
                // The check reads the result list shared by all fields, so once any earlier field
                // has failed, this and every later field skip change recording. They are added
                // with their errors only when the rewrite service asks for error results.
                if(result.isEmpty()) {
                    // 直接校验通过
                    if(typeLen != 0 && typeLenNew != 0 && typeLen != typeLenNew) {
                        changeInfo.put("oldTypeLen", oldField.getIntValue("typeLen"));
                        changeInfo.put("newTypeLen", newField.getIntValue("typeLen"));
                        changeInfo.put("newSubFormId", subFormIdNew);
                        changeInfo.put("oldSubFormId", subFormId);
                        changeInfo.put("formId", formId);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                    if(scale != 0 && scaleNew != 0 && scale != scaleNew) {
                        changeInfo.put("oldScale", oldField.getIntValue("scale"));
                        changeInfo.put("newScale", newField.getIntValue("scale"));
                        changeInfo.put("newSubFormId", subFormIdNew);
                        changeInfo.put("oldSubFormId", subFormId);
                        changeInfo.put("formId", formId);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                } else {
                    // 存在错误，判断是否需要再次重写校验
                    if(formFieldCheckRewriteService.needCheckErrorResult()) {
                        changeInfo.put("errorList", result);
                        changeInfo.put("fieldDataCount", fieldDataCount);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                }
            }
        }
        // The rewrite hooks run in a fixed order: length, then scale, then column type. A later
        // hook runs only while the result list is empty. The first hook that fails replaces every
        // collected message with its single message. A hook that passes never removes earlier
        // local errors.
        if(!changeFieldInfo.isEmpty()) {
            // 进行二开校验是否可以通过
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldLen(rewriteParams, employee);
            // A null status counts as a pass, because only an explicit FALSE is treated as a
            // failure.
            if(Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if(resultDto.getMsg() != null) {
                    map.put("msg", resultDto.getMsg());
                }
                if(resultDto.getMsgUrl() != null) {
                    map.put("msgUrl", resultDto.getMsgUrl());
                }
                if(resultDto.getMsgUrlTitle() != null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                }
                // A missing target id is reported as field id 0.
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
            if(result.isEmpty()) {
                resultDto = formFieldCheckRewriteService.checkFieldScale(rewriteParams, employee);
                if(Boolean.FALSE.equals(resultDto.getStatus())) {
                    Map<String, Object> map = new HashMap<>();
                    if(resultDto.getMsg() != null) {
                        map.put("msg", resultDto.getMsg());
                    }
                    if(resultDto.getMsgUrl() != null) {
                        map.put("msgUrl", resultDto.getMsgUrl());
                    }
                    if(resultDto.getMsgUrlTitle() != null) {
                        map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                    }
                    map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                    result.clear();
                    result.add(map);
                }
            }
            if(result.isEmpty()) {
                resultDto = formFieldCheckRewriteService.checkColumnType(rewriteParams, employee);
                if(Boolean.FALSE.equals(resultDto.getStatus())) {
                    Map<String, Object> map = new HashMap<>();
                    if(resultDto.getMsg() != null) {
                        map.put("msg", resultDto.getMsg());
                    }
                    if(resultDto.getMsgUrl() != null) {
                        map.put("msgUrl", resultDto.getMsgUrl());
                    }
                    if(resultDto.getMsgUrlTitle() != null) {
                        map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                    }
                    map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                    result.clear();
                    result.add(map);
                }
            }
        }
        return result;
    }

    /**
     * 校验字段修改表名是否重复
     *
     * @param newFieldJsonObjNeedDataCountMap 当前提交字段信息
     * @param oldFieldColumnNameObjMap        老字段信息和表名组织好的map
     * @param oldDeleteFormFieldMap           已经删除的表或字段，老表名可以进行使用
     */
    @Override
    public List<Map<String, Object>> checkFieldTableName(Long formId, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, Map<Long, FormField> oldDeleteFormFieldMap, Map<String, Object> extendParams) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            Long subFormId = entry.getKey();
            JSONObject subForm = entry.getValue();
            String componentKey = subForm.getString("componentKey");
            String tableName = subForm.getString("columnName");
            String subFormName = subForm.getString("title");
            // 普通文本字段会组织进这个map，此处仅需要校验明细表名称是否重复
            if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
                continue;
            }
            // The title and table name may arrive under either of two keys, and the second key is
            // used when the first is empty.
            tableName = StringUtils.isEmpty(tableName) ? subForm.getString("tableName") : tableName;
            subFormName = StringUtils.isEmpty(subFormName) ? subForm.getString("formName") : subFormName;
            // 面板不校验
            if(isPanelCheck(componentKey)) {
                continue;
            }
            // An entry for formId is required here. The lookup on the returned map is an exact,
            // case-sensitive key match on the table name.
            Map<String, JSONObject> tableNameMap = oldFieldColumnNameObjMap.get(formId);// 老字段信息，表名组织好的map
            if(tableNameMap.containsKey(tableName)) {
                // 如果 tableName 还包含，存在 id和新id不同，重复添加
                JSONObject jsonObject = tableNameMap.get(tableName);
                Long oldFormTableId = jsonObject.getLong("id");// 老明细表id
                // The old entry may identify itself by "id" or by "fieldId". One of them must be
                // present, or the comparison below fails.
                oldFormTableId = oldFormTableId == null ? jsonObject.getLong("fieldId") : oldFormTableId;
                // Being in the recycle bin only changes the wording of the message. The name still
                // counts as taken.
                boolean isDelete = oldDeleteFormFieldMap.containsKey(oldFormTableId);
                String prefix = SystemEnv.getHtmlLabelName(280256L, "此表");
                if(jsonObject.get("componentKey") != null) {
                    if(!ComponentType.DataTable.name().equalsIgnoreCase(jsonObject.getString("componentKey"))) {
                        prefix = SystemEnv.getHtmlLabelName(240881L, "字段");
                        if(isDelete) {
                            prefix = SystemEnv.getHtmlLabelName(280263L, "回收站中的字段");
                        }
                    } else {
                        if(isDelete) {
                            prefix = SystemEnv.getHtmlLabelName(280295L, "回收站中的明细表");
                        }
                    }
                }
                String oldSubFormName = jsonObject.getString("title");
                oldSubFormName = StringUtils.isEmpty(oldSubFormName) ? jsonObject.getString("formName") : oldSubFormName;
                // The same id means the table kept its own name, which is not a conflict.
                if(!oldFormTableId.equals(subFormId)) {// 如果老表id 与 现在 不相同，则表名存在重复
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFormTableId", subFormId);
                    map.put("oldFormTableId", oldFormTableId);
                    map.put("msg", SystemEnv.getHtmlLabelName(280256L, "此表") + SystemEnv.getHtmlLabelName(280257L, "【") + subFormName + SystemEnv.getHtmlLabelName(280258L, "】") + SystemEnv.getHtmlLabelName(280297L, "的数据库表名称不能与") + prefix
                            + SystemEnv.getHtmlLabelName(280257L, "【") + oldSubFormName + SystemEnv.getHtmlLabelName(280179L, "】相同."));
                    result.add(map);
                }
            } else {// 数据表中是否存在
                // A name unknown to the form is checked against the physical database. Any
                // returned column means a table with that name already exists.
                List<String> columns = formTableDynamicService.queryTableColumnNamesByTableName(tableName, null, null);
                if(CollectionUtils.isNotEmpty(columns)) { // 表结构存在，而且名称相同
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFormTableId", subFormId);
                    map.put("msg", "【" + subFormName + "】" + SystemEnv.getHtmlLabelName(280262L, " 此表的数据库表名称与数据库现有表存在冲突."));
                    result.add(map);
                }
            }
        }
        return result;
    }

    /**
     * 重新校验字段表字段列名是否存在修改
     *
     * @param fieldDataCount                  此字段对应的表单上的数据量
     * @param newFieldJsonObjNeedDataCountMap 当前提交字段信息
     * @param oldFieldJsonObjNeedDataCountMap 老字段信息
     */
    @Override
    public List<Map<String, Object>> checkFieldColumnNameChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            String name = newField.getString("title");
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
            //	普通明细表列表，此处会跳过
            //	新增普通明细表、大字段
            if(oldField == null) {
                continue;
            }
            formId = newField.getLong("formId");
            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            subFormIdNew = subFormIdNew == null ? formId : subFormIdNew;
            subFormId = subFormId == null ? formId : subFormId;
            String columnName = oldField.getString("columnName");
            String columnNameNew = newField.getString("columnName");
            String complexId = newField.getString("complexId");
            // A null new column name means no column name was submitted, so there is nothing to
            // compare.
            if(columnNameNew == null) {
                continue;
            }
            // The comparison ignores case, so a change that only alters letter case is allowed.
            // The old column name must be non-null once the field has data.
            if(fieldDataCount.containsKey(fieldId) && !columnName.equalsIgnoreCase(columnNameNew)) {
                Map<String, Object> map = new HashMap<>();
                // The complex id, when present, identifies the field in the error instead of the
                // plain field id.
                map.put("newFieldId", complexId == null ? fieldId : complexId);
                map.put("oldFieldId", complexId == null ? fieldId : complexId);
                map.put("newSubFormId", subFormIdNew);
                map.put("oldSubFormId", subFormId);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(250923L, " 此列已存在数据不可修改数据库字段名称."));
                result.add(map);
            }
            Map<String, Object> changeInfo = new HashMap<>();
            // Unlike the length check, every field that reaches this point while no error exists
            // is handed to the rewrite hook, even if its column name did not change.
            if(result.isEmpty()) {
                // 直接校验通过
                changeInfo.put("newFieldId", fieldId);
                changeInfo.put("oldFieldId", fieldId);
                changeInfo.put("newSubFormId", subFormIdNew);
                changeInfo.put("oldSubFormId", subFormId);
                changeInfo.put("formId", formId);
                changeFieldInfo.put(fieldId, changeInfo);
            } else {
                // 存在错误，判断是否需要再次重写校验
                if(formFieldCheckRewriteService.needCheckErrorResult()) {
                    changeInfo.put("errorList", result);
                    changeInfo.put("fieldDataCount", fieldDataCount);
                    changeFieldInfo.put(fieldId, changeInfo);
                }
            }
        }
        if(!changeFieldInfo.isEmpty()) {
            // 进行二开校验是否可以通过
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldColumnNameChange(rewriteParams, employee);
            if(Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if(resultDto.getMsg() != null) {
                    map.put("msg", resultDto.getMsg());
                }
                if(resultDto.getMsgUrl() != null) {
                    map.put("msgUrl", resultDto.getMsgUrl());
                }
                if(resultDto.getMsgUrlTitle() != null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                }
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
        }
        return result;
    }
}
