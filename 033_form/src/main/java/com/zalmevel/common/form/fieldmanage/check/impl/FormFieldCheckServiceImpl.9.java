package com.zalmevel.common.form.fieldmanage.check.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.field.ext.FieldChangeDto;
import com.zalmevel.common.form.dto.msg.FormFieldBindRelDto;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckRewriteService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Checks field edits on a form against existing data and indexes before saving. Each error is a
 * map with "msg" and, where known, the old and new field and sub-form ids. An empty list means the
 * edit may proceed.
 */
@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {
  @Autowired private FormDataService formDataService;
  
  private FormFieldCheckRewriteService formFieldCheckRewriteService;
  
  /**
   * Checks component type changes. Only fields present in both the new and old maps are compared.
   * Besides the returned errors, it fills "batchDeleteFormField" and "changeTypeList" in customMap
   * and may append to "bindFieldRelList" in extendParams.
   */
  public List<Map<String, Object>> checkFieldTypeChange(String module, Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<Long, String> fieldIndexMap, Map<String, Object> customMap, Map<String, Object> extendParams, SimpleEmployee employee) {
    List<Map<String, Object>> result = new ArrayList<>();
    Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
    List<Long> batchDeleteFormFields = (List<Long>)customMap.getOrDefault("batchDeleteFormField", new ArrayList<Long>());
    Map<Long, String> changeTypeMap = (Map<Long, String>)customMap.getOrDefault("changeTypeList", new HashMap<Long, String>());
    Long formId = Long.valueOf(0L);
    boolean isSingleEdit = Boolean.TRUE.equals(extendParams.get("isSingleEdit")) ? true : false;
    boolean isPhysical = Boolean.TRUE.equals(extendParams.get("isPhysical")) ? true : false;
    Boolean isEdit = Boolean.valueOf(Boolean.TRUE.equals(extendParams.get("isEdit")));
    // Fields that exist only in the new map are new fields and are skipped. formId keeps the value
    // from the last compared field.
    for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
      JSONObject newField = entry.getValue();
      Long fieldId = entry.getKey();
      String name = newField.getString("title");
      JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
      if (oldField == null)
        continue; 
      formId = newField.getLong("formId");
      // complexId is read from the new field and complexIdNew from the old one. The matrix lookups
      // and the delete rule below depend on this pairing.
      Long complexId = newField.getLong("complexId");
      Long complexIdNew = oldField.getLong("complexId");
      Long subFormId = oldField.getLong("subFormId");
      Long subFormIdNew = newField.getLong("subFormId");
      // A main-table field has no subFormId, so formId stands in for it in the ids that are
      // reported.
      if (subFormIdNew == null)
        subFormIdNew = formId; 
      if (subFormId == null)
        subFormId = formId; 
      String componentKeyNew = newField.getString("componentKey");
      String componentKey = oldField.getString("componentKey");
      String contentTypeNew = newField.getString("contentType");
      String contentType = oldField.getString("contentType");
      if (isPanelCheck(componentKey))
        continue; 
      // Members of a matrix are compared by the matrix's matrixType rather than their own
      // componentKey.
      if (complexId != null) {
        JSONObject complexFieldOld = oldFieldJsonObjNeedDataCountMap.get(complexId);
        if (complexFieldOld != null && ComponentType.MatrixComponent.name().equalsIgnoreCase(complexFieldOld.getString("componentKey")))
          componentKey = complexFieldOld.getString("matrixType"); 
      } 
      if (complexIdNew != null) {
        JSONObject complexFieldNew = newFieldJsonObjNeedDataCountMap.get(complexIdNew);
        if (complexFieldNew != null && ComponentType.MatrixComponent.name().equalsIgnoreCase(complexFieldNew.getString("componentKey")))
          componentKeyNew = complexFieldNew.getString("matrixType"); 
      } 
      // Any change of component key counts as a change. A MultiLanguage field also counts when its
      // new contentType is present and differs from the old one.
      if (!componentKey.equalsIgnoreCase(componentKeyNew) || (ComponentType.MultiLanguage.name()
        .equalsIgnoreCase(componentKey) && contentTypeNew != null && !contentTypeNew.equals(contentType))) {
        // All checks below share this map. A later message replaces an earlier one, and each hit
        // adds the same map to result again.
        Map<String, Object> map = new HashMap<>();
        // This refresh notice does not increment i, so on its own it does not stop the type change
        // from being queued.
        if (isEdit.booleanValue()) {
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299498L, "类型已变更，请刷新页面后编辑保存"));
          result.add(map);
        } 
        // The list is read from extendParams so bindings accumulate across fields. It is put back
        // only when it was created here.
        List<FormFieldBindRelDto> bindFieldRelList = extendParams.containsKey("bindFieldRelList") ? (List<FormFieldBindRelDto>)extendParams.get("bindFieldRelList") : new ArrayList<>();
        // i counts blocking errors for this field, from existing data or an index.
        int i = 0;
        boolean isChangeHasData = false;
        // In single-field edit, data alone does not block. checkHasDataComponentKeyChange decides
        // through its "change" flag, and its "errMsg" replaces the default text.
        if (fieldDataCount.containsKey(fieldId)) {
          if (isSingleEdit) {
            Map<String, Object> checkResult = checkHasDataComponentKeyChange(oldField, newField, isPhysical, true, employee);
            isChangeHasData = ((Boolean)checkResult.get("change")).booleanValue();
            if (!isChangeHasData) {
              map.put("newFieldId", (complexId != null) ? complexId : fieldId);
              map.put("oldFieldId", (complexId != null) ? complexId : fieldId);
              map.put("newSubFormId", subFormIdNew);
              map.put("oldSubFormId", subFormId);
              if (checkResult.get("errMsg") != null) {
                map.put("msg", checkResult.get("errMsg"));
              } else {
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240915L, "存在已填数据，不能进行变更控件类型操作。"));
              } 
              result.add(map);
              i++;
            } 
          } else {
            map.put("newFieldId", (complexId != null) ? complexId : fieldId);
            map.put("oldFieldId", (complexId != null) ? complexId : fieldId);
            map.put("newSubFormId", subFormIdNew);
            map.put("oldSubFormId", subFormId);
            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240915L, "存在已填数据，不能进行变更控件类型操作。"));
            result.add(map);
            i++;
          } 
        }
        if (fieldIndexMap.containsKey(fieldId)) {
          map.put("newFieldId", (complexId != null) ? complexId : fieldId);
          map.put("oldFieldId", (complexId != null) ? complexId : fieldId);
          map.put("newSubFormId", subFormIdNew);
          map.put("oldSubFormId", subFormId);
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272093L, "存在索引，不能进行变更控件类型操作。"));
          result.add(map);
          i++;
        } 
        Map<String, Object> changeInfo = new HashMap<>();
        // result collects errors for every field so far. After any earlier error, later changed
        // fields take this branch and are no longer recorded as plain changes.
        if (!result.isEmpty()) {
          if (formFieldCheckRewriteService.needCheckErrorResult()) {
            changeInfo.put("errorList", result);
            changeInfo.put("fieldDataCount", fieldDataCount);
            changeFieldInfo.put((complexId != null) ? complexId : fieldId, changeInfo);
          } 
        } else {
          changeInfo.put("oldComponentKey", oldField.getString("componentKey"));
          changeInfo.put("newComponentKey", newField.getString("componentKey"));
          changeInfo.put("oldSubFormId", oldField.getLong("subFormId"));
          changeInfo.put("newSubFormId", newField.getLong("subFormId"));
          changeInfo.put("formId", formId);
          changeFieldInfo.put((complexId != null) ? complexId : fieldId, changeInfo);
          // A change to or from Ebuilder records a bind relation carrying the new field's
          // relate-view settings.
          if (oldField.getString("componentKey").equalsIgnoreCase(ComponentType.Ebuilder.name()) || newField
            .getString("componentKey").equalsIgnoreCase(ComponentType.Ebuilder.name())) {
            JSONObject fieldConfig = new JSONObject();
            fieldConfig.put("openRelateView", newField.getBoolean("openRelateView"));
            fieldConfig.put("relateViewData", newField.getJSONArray("relateViewData"));
            bindFieldRelList.add(new FormFieldBindRelDto(fieldId.toString(), name, module, formId
                  .toString(), "", newField.getString("componentKey"), fieldConfig));
            extendParams.put("bindFieldRelList", bindFieldRelList);
          } 
        } 
        // A field with no blocking error is queued for the new component type. It is also queued
        // for batch delete only when the data check did not report a change and the old field has
        // no complexId.
        if (i == 0) {
          if (!isChangeHasData && complexIdNew == null)
            batchDeleteFormFields.add(fieldId); 
          changeTypeMap.put(fieldId, ComponentConfig.getComponentType(componentKeyNew));
        } 
      } 
    } 
    // The rewrite service has the final say. A failed checkFieldType replaces every collected
    // error with its single message. checkColumnType runs only when nothing has failed so far.
    if (!changeFieldInfo.isEmpty()) {
      Map<String, Object> rewriteParams = new HashMap<>();
      rewriteParams.put("formId", formId);
      rewriteParams.put("fieldInfo", changeFieldInfo);
      FormFieldCheckRewriteResultDto resultDto = this.formFieldCheckRewriteService.checkFieldType(rewriteParams, employee);
      if (Boolean.FALSE.equals(resultDto.getStatus())) {
        Map<String, Object> map = new HashMap<>();
        if (resultDto.getMsg() != null)
          map.put("msg", resultDto.getMsg()); 
        if (resultDto.getMsgUrl() != null)
          map.put("msgUrl", resultDto.getMsgUrl()); 
        if (resultDto.getMsgUrlTitle() != null)
          map.put("msgUrlTitle", resultDto.getMsgUrlTitle()); 
        // A missing targetId is reported as field id 0.
        map.put("newFieldId", Long.valueOf((resultDto.getTargetId() != null) ? resultDto.getTargetId().longValue() : 0L));
        result.clear();
        result.add(map);
      } 
      if (result.isEmpty()) {
        resultDto = this.formFieldCheckRewriteService.checkColumnType(rewriteParams, employee);
        if (Boolean.FALSE.equals(resultDto.getStatus())) {
          Map<String, Object> map = new HashMap<>();
          if (resultDto.getMsg() != null)
            map.put("msg", resultDto.getMsg()); 
          if (resultDto.getMsgUrl() != null)
            map.put("msgUrl", resultDto.getMsgUrl()); 
          if (resultDto.getMsgUrlTitle() != null)
            map.put("msgUrlTitle", resultDto.getMsgUrlTitle()); 
          map.put("newFieldId", Long.valueOf((resultDto.getTargetId() != null) ? resultDto.getTargetId().longValue() : 0L));
          result.clear();
          result.add(map);
        }
      } 
    } 
    // Both collections are written back only when they are non-empty. Ones taken from customMap
    // were already changed in place.
    if (!batchDeleteFormFields.isEmpty())
      customMap.put("batchDeleteFormField", batchDeleteFormFields); 
    if (!changeTypeMap.isEmpty())
      customMap.put("changeTypeList", changeTypeMap); 
    return result;
  }
  
  /**
   * Checks switches between single and multiple selection and changes of column type or length.
   * Accepted changes are appended to "sendToEsbFieldChangeList", which is always written back to
   * customMap.
   */
  public List<Map<String, Object>> checkFieldSingleChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<Long, String> fieldIndexMap, Map<String, Object> customMap, Map<String, Object> extendParams, SimpleEmployee employee) {
    List<Map<String, Object>> result = new ArrayList<>();
    Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
    List<FieldChangeDto> sendToEsbFieldChangeList = (List<FieldChangeDto>)customMap.getOrDefault("sendToEsbFieldChangeList", new ArrayList<FieldChangeDto>());
    Boolean isEdit = Boolean.valueOf(Boolean.TRUE.equals(extendParams.get("isEdit")));
    Long formId = Long.valueOf(0L);
    for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
      JSONObject newField = entry.getValue();
      Long fieldId = entry.getKey();
      String name = newField.getString("title");
      JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
      if (oldField == null)
        continue; 
      formId = newField.getLong("formId");
      Long complexId = newField.getLong("complexId");
      Long subFormId = oldField.getLong("subFormId");
      Long subFormIdNew = newField.getLong("subFormId");
      if (subFormIdNew == null)
        subFormIdNew = formId; 
      if (subFormId == null)
        subFormId = formId; 
      String componentKey = oldField.getString("componentKey");
      Boolean singleNew = newField.getBoolean("isSingle");
      Boolean single = oldField.getBoolean("isSingle");
      Boolean columnTypeSwitch = newField.getBoolean("columnTypeSwitch");
      String columnTypeNew = newField.getString("columnType");
      String columnType = oldField.getString("columnType");
      // getIntValue yields 0 for a missing length, so an absent old typeLen never counts as
      // shrinking.
      int typeLen = oldField.getIntValue("typeLen");
      int typeLenNew = newField.getIntValue("typeLen");
      if (isPanelCheck(componentKey))
        continue; 
      Map<String, Object> map = new HashMap<>();
      boolean isSingleEdit = Boolean.TRUE.equals(extendParams.get("isSingleEdit")) ? true : false;
      // Switching from multiple to single selection. A missing old isSingle counts as multiple.
      if (ComponentConfig.isHasSingleComponent(componentKey) && (single == null || !single.booleanValue()) && singleNew != null && singleNew
        .booleanValue()) {
        if (isEdit.booleanValue()) {
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299563L, "单选状态已变更，请刷新页面后编辑保存"));
          result.add(map);
        } 
        // In single-field edit, the rows holding several values are counted directly, and only a
        // count above 0 blocks. Otherwise any entry in fieldDataCount blocks.
        if (isSingleEdit) {
          FormField field = new FormField();
          field.setId(fieldId);
          FormTableField formTableField = new FormTableField(field);
          Integer maxMultiCount = this.formDataService.getHasMultiRowsDataByFieldId(formTableField, employee);
          if (maxMultiCount != null && maxMultiCount.intValue() > 0) {
            map.put("newFieldId", fieldId);
            map.put("oldFieldId", fieldId);
            map.put("newSubFormId", subFormIdNew);
            map.put("oldSubFormId", subFormId);
            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(250877L, "此字段存在已填数据，不可切换为单选。"));
            result.add(map);
          } else {
            sendToEsbFieldChangeList.add(new FieldChangeDto(fieldId, name, "singleChange"));
          } 
        } else if (fieldDataCount.containsKey(fieldId)) {
          map.put("newFieldId", fieldId);
          map.put("oldFieldId", fieldId);
          map.put("newSubFormId", subFormIdNew);
          map.put("oldSubFormId", subFormId);
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(250877L, "此字段存在已填数据，不可切换为单选。"));
          result.add(map);
        } else {
          sendToEsbFieldChangeList.add(new FieldChangeDto(fieldId, name, "singleChange"));
        } 
      } else if (ComponentConfig.isHasSingleComponent(componentKey) && Boolean.TRUE.equals(single) && !Boolean.TRUE.equals(singleNew)) {
        if (isEdit.booleanValue()) {
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299563L, "单选状态已变更，请刷新页面后编辑保存"));
          result.add(map);
        } 
        if (fieldIndexMap.containsKey(fieldId)) {
          map.put("newFieldId", fieldId);
          map.put("oldFieldId", fieldId);
          map.put("newSubFormId", subFormIdNew);
          map.put("oldSubFormId", subFormId);
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272093L, "存在索引，不能进行变更控件类型操作。"));
          result.add(map);
        } 
      } else if (columnTypeSwitch != null && columnTypeSwitch.booleanValue() && fieldDataCount.containsKey(fieldId)) {
        if (isEdit.booleanValue()) {
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299564L, "存储类型已变更，请刷新页面后编辑保存"));
          result.add(map);
        } 
        // Shrinking a varchar is blocked, e.g. a typeLen of 200 changed to 100. Going from 100 to
        // 200 falls through to the column type comparison.
        if ("varchar".equalsIgnoreCase(columnTypeNew) && typeLenNew < typeLen) {
          map.put("newFieldId", fieldId);
          map.put("oldFieldId", fieldId);
          map.put("newSubFormId", subFormIdNew);
          map.put("oldSubFormId", subFormId);
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272094L, "此字段存在已填数据，不可把长度改小。"));
          result.add(map);
        } else if (!columnTypeNew.equalsIgnoreCase(columnType)) {
          map.put("newFieldId", fieldId);
          map.put("oldFieldId", fieldId);
          map.put("newSubFormId", subFormIdNew);
          map.put("oldSubFormId", subFormId);
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272095L, "此字段存在已填数据，不可切换单多选存储类型。"));
          result.add(map);
        } else {
          sendToEsbFieldChangeList.add(new FieldChangeDto(fieldId, name, "singleChange"));
        } 
      } 
      // Because result is cumulative, once any field has failed, later fields record only the
      // error state and are skipped.
      Map<String, Object> changeInfo = new HashMap<>();
      if (!result.isEmpty()) {
        if (formFieldCheckRewriteService.needCheckErrorResult()) {
          changeInfo.put("errorList", result);
          changeInfo.put("fieldDataCount", fieldDataCount);
          changeFieldInfo.put((complexId != null) ? complexId : fieldId, changeInfo);
        } 
        continue;
      } 
      changeInfo.put("newIsSingle", newField.getBoolean("isSingle"));
      changeInfo.put("oldIsSingle", oldField.getBoolean("isSingle"));
      changeInfo.put("oldColumnTypeSwitch", oldField.getBoolean("columnTypeSwitch"));
      changeInfo.put("newColumnTypeSwitch", newField.getBoolean("columnTypeSwitch"));
      changeInfo.put("oldColumnType", oldField.getString("columnType"));
      changeInfo.put("newColumnType", newField.getString("columnType"));
      changeInfo.put("formId", formId);
      changeFieldInfo.put((complexId != null) ? complexId : fieldId, changeInfo);
    } 
    if (!changeFieldInfo.isEmpty()) {
      Map<String, Object> rewriteParams = new HashMap<>();
      rewriteParams.put("formId", formId);
      rewriteParams.put("fieldInfo", changeFieldInfo);
      // checkFieldSingle is applied first, then checkColumnType, as in the type-change check.
      FormFieldCheckRewriteResultDto resultDto = this.formFieldCheckRewriteService.checkFieldSingle(rewriteParams, employee);
      if (Boolean.FALSE.equals(resultDto.getStatus())) {
        Map<String, Object> map = new HashMap<>();
        if (resultDto.getMsg() != null)
          map.put("msg", resultDto.getMsg()); 
        if (resultDto.getMsgUrl() != null)
          map.put("msgUrl", resultDto.getMsgUrl()); 
        if (resultDto.getMsgUrlTitle() != null)
          map.put("msgUrlTitle", resultDto.getMsgUrlTitle()); 
        map.put("newFieldId", Long.valueOf((resultDto.getTargetId() != null) ? resultDto.getTargetId().longValue() : 0L));
        result.clear();
        result.add(map);
      } 
      if (result.isEmpty()) {
        resultDto = this.formFieldCheckRewriteService.checkColumnType(rewriteParams, employee);
        if (Boolean.FALSE.equals(resultDto.getStatus())) {
          Map<String, Object> map = new HashMap<>();
          if (resultDto.getMsg() != null)
            map.put("msg", resultDto.getMsg()); 
          if (resultDto.getMsgUrl() != null)
            map.put("msgUrl", resultDto.getMsgUrl()); 
          if (resultDto.getMsgUrlTitle() != null)
            map.put("msgUrlTitle", resultDto.getMsgUrlTitle()); 
          map.put("newFieldId", Long.valueOf((resultDto.getTargetId() != null) ? resultDto.getTargetId().longValue() : 0L));
          result.clear();
          result.add(map);
        } 
      } 
    } 
    // The list is written back even when empty, unlike the collections in checkFieldTypeChange.
    customMap.put("sendToEsbFieldChangeList", sendToEsbFieldChangeList);
    return result;
  }
  
}
