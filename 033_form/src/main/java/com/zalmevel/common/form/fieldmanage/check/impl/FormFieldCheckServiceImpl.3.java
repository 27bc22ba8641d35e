package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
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

@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

	
	@Autowired
	private SubFormService subFormService;

	
	
	/**
	 * 检查新旧表单字段的差异，返回与旧字段不同的新字段
	 */
	
	private List<JSONObject> checkDiffFields(List<Map<String, Object>> result, Long formId, List<FormTableField> newData,
			Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldJsonMap, List<JSONObject> oldData,
			Map<Long, Map<String, JSONObject>> oldFieldDataKeyObjMap,
			Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, Map<Long, FormField> oldDeleteFormFieldMap,
			SimpleEmployee employee){
		List<JSONObject> newFilterData = new ArrayList<>();
		List<SubFormDto> oldSubForms = subFormService.getSubFormsByFormId(formId, null, employee);
		// The form context for formId must already be set, or this throws.
		FormContextParam formContextParam= FormContext.get(formId);
		Boolean isEdit=formContextParam.getIsEdit();
		// 遍历旧字段信息
		for (JSONObject jsonObject : oldData) {
			String componentKey = jsonObject.getString("componentKey");
			Long fieldId = jsonObject.getLong("fieldId");
			Long subFormId = jsonObject.getLong("subFormId");
			Long formTableId = jsonObject.getLong("formTableId");
			String dataKey = jsonObject.getString("dataKey");
			String columnName = jsonObject.getString("columnName");
			// 公共属性
			jsonObject.put("formId", formId.toString());
			// Ids are stored as strings on both sides, so the serialized values match.
			jsonObject.put("subFormId", subFormId != null ? subFormId.toString() : null);
			if(!jsonObject.containsKey("formTableId")) jsonObject.put("formTableId", formTableId != null ? formTableId.toString() : null);
			jsonObject.remove("templateName");
			if(jsonObject.get("showOrder") != null){
				jsonObject.put("showOrder",com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("showOrder").doubleValue()));
			}
			if(jsonObject.containsKey("pointSize")){//适配的计算公式小数位数
				String pointSize=jsonObject.getString("pointSize");
				// An empty or "sel" pointSize means scale 15. Any other value must parse as an
				// integer.
				if(StringUtils.isEmpty(pointSize)||pointSize.equalsIgnoreCase("sel") ){
					jsonObject.put("scale",15);
				}else{
					jsonObject.put("scale",jsonObject.getInteger("pointSize"));
				}
			}
			
			if(componentKey!=null&&!ComponentConfig.isOptionComponentNotRelate(componentKey) ){
				if(ComponentType.Text.name().equalsIgnoreCase(componentKey)&&jsonObject.containsKey("maxLen")){
				jsonObject.put("typeLen",jsonObject.getInteger("maxLen"));
				}else{
				jsonObject.put("typeLen",jsonObject.get("typeLen"));
				}
			}
			
			// 关联控件的TEXT列类型按MEDIUMTEXT处理
			if(componentKey!=null&&ComponentConfig.isRelateComponent(componentKey)) {
				String columnType=jsonObject.getString("columnType");
				// Related components must carry a columnType here, or this throws.
				if(columnType.equalsIgnoreCase("TEXT")) {
					columnType= "MEDIUMTEXT";
				}
				jsonObject.put("columnType",columnType);
			}
			if(ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) { // 明细表
				jsonObject.remove("subFormId");
				jsonObject.remove("name");
				jsonObject.remove("type");
				jsonObject.remove("columnName");
				jsonObject.remove("order");
				jsonObject.remove("groupId");
			}
			// 复杂控件不对比maxLen
			if(ComponentConfig.isComPlexComponent(componentKey)) {
				jsonObject.remove("maxLen");
			}

			// 选项的属性去除
			if(jsonObject.containsKey("options")){
				jsonObject.remove("hasChild");
				jsonObject.remove("childName");
				jsonObject.remove("parentName");
			}

			// Layout components have no physical column, so column data is dropped on both sides.
			if (this.isPanelCheck(componentKey)) {  // 布局类控件不对比物理列信息
				jsonObject.remove("formTableId");
					  jsonObject.remove("columnName");
			            if (!ComponentConfig.isPanelHasDataKeyComponent(componentKey)) {  // 不带dataKey的布局类控件
			                jsonObject.remove("dataKey");
			            }
				jsonObject.remove("columnType");
				jsonObject.remove("typeLen");
			}
			// 记录已删除的旧字段
			if(jsonObject.get("isDelete")!=null&&jsonObject.getBoolean("isDelete")){
				oldDeleteFormFieldMap.put(fieldId,new FormField(fieldId,componentKey,""));
			}
			// An isSingle of false is removed, so it compares equal to the key being absent.
			if (jsonObject.containsKey("isSingle") && Boolean.FALSE.equals(jsonObject.getBoolean("isSingle"))) {
				jsonObject.remove("isSingle");
			}

			// 没有componentKey时按type补全
			if(!jsonObject.containsKey("componentKey") && jsonObject.containsKey("type")){
				jsonObject.put("componentKey",ComponentConfig.getComponentKey(jsonObject.getString("type")));
			}
			// Main-table fields are grouped under formId and detail-table fields under their
			// subFormId.
			Long subId = subFormId == null ? formId : subFormId;
			// 复杂控件的子控件map
			if(ComponentConfig.isComPlexComponent(componentKey)){
				setChildrenFieldMap(jsonObject,oldJsonMap, oldFieldDataKeyObjMap,
						oldFieldColumnNameObjMap,subId,oldDeleteFormFieldMap);
			}
			jsonObject.remove("showFormatValue");
			// 去掉不参与对比的标志
			jsonObject.remove("deleteType");
			jsonObject.remove("isDelete");
			jsonObject.remove("dataCount");
			oldJsonMap.put(fieldId, jsonObject);

			if(StringUtils.isNotEmpty(dataKey)){
				// The per-table map is created on first use and put back, so the first entry is
				// kept.
				Map<String, JSONObject> tableDataKeyMap = oldFieldDataKeyObjMap.getOrDefault(subId,new HashMap<>());
				// Keys are lower-cased so lookups by dataKey or column name ignore case.
				tableDataKeyMap.put(dataKey.toLowerCase(Locale.ROOT), jsonObject);
				oldFieldDataKeyObjMap.put(subId, tableDataKeyMap);
			}

			if(StringUtils.isNotEmpty(columnName)){
				Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.getOrDefault(subId,new HashMap<>());
				tableColumnNameMap.put(columnName.toLowerCase(Locale.ROOT), jsonObject);
				oldFieldColumnNameObjMap.put(subId, tableColumnNameMap);
			}
		}

		// Detail tables are added as old entries keyed by subFormId, so a new DataTable field
		// matches them through its field id. They are grouped under formId because they belong to
		// the main table.
		if (CollectionUtils.isNotEmpty(oldSubForms)) {
			// 明细表
			for (SubFormDto oldSubForm : oldSubForms) {
				JSONObject jsonObject = JSONObject.parseObject(oldSubForm.getOtherProperties());
				jsonObject.put("formId", formId.toString());
				jsonObject.put("formTableId",oldSubForm.getFormTableId() != null ? oldSubForm.getFormTableId().toString() : null);
				jsonObject.put("fieldId", oldSubForm.getSubFormId().toString());
				jsonObject.put("dataKey", oldSubForm.getDataKey().toLowerCase(Locale.ROOT));
				if(oldSubForm.getTableName()!=null){
					jsonObject.put("columnName", oldSubForm.getTableName().toLowerCase(Locale.ROOT));
				}
				// Run through the same whole-number and doubleTrans steps as new fields, so the
				// values compare equal.
				jsonObject.put("showOrder", oldSubForm.getShowOrder().intValue() + "");
				if(jsonObject.get("showOrder") != null){
					jsonObject.put("showOrder",com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("showOrder").doubleValue()));
				}
				if(!jsonObject.containsKey("componentKey")){
					jsonObject.put("componentKey",ComponentType.DataTable.name());
				}
				// Any deleteType above zero marks the detail table as deleted.
				if(oldSubForm.getDeleteType()!=null&&oldSubForm.getDeleteType()>0){
					jsonObject.put("isDelete",true);
				}
				if(jsonObject.get("isDelete")!=null&&jsonObject.getBoolean("isDelete")){
					oldDeleteFormFieldMap.put(oldSubForm.getSubFormId(),new FormField(oldSubForm.getSubFormId()));
				}
				jsonObject.remove("subFormId");
				jsonObject.remove("name");
				jsonObject.remove("type");
				// 去掉不参与对比的标志
				jsonObject.remove("deleteType");
				jsonObject.remove("isDelete");
				jsonObject.remove("dataCount");
				oldJsonMap.put(oldSubForm.getSubFormId(), jsonObject);
				if(StringUtils.isNotEmpty(oldSubForm.getDataKey())){
					Map<String, JSONObject> tableDataKeyMap = oldFieldDataKeyObjMap.getOrDefault(formId,new HashMap<>());
					tableDataKeyMap.put(oldSubForm.getDataKey().toLowerCase(Locale.ROOT), jsonObject);
					oldFieldDataKeyObjMap.put(formId, tableDataKeyMap);
				}

				if(StringUtils.isNotEmpty(oldSubForm.getTableName())){
					Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.getOrDefault(formId,new HashMap<>());
					tableColumnNameMap.put(oldSubForm.getTableName().toLowerCase(Locale.ROOT), jsonObject);
					oldFieldColumnNameObjMap.put(formId, tableColumnNameMap);
				}
			}
		}

		for (FormTableField newField : newData) {
			FormField formField = newField.getFormField();
			List<FieldOption> options = newField.getOptions();

			String otherProperties = formField.getOtherProperties();
			// New fields without otherProperties are skipped and never reported as changed.
			if(StringUtils.isEmpty(otherProperties)){
				continue;
			}

			String componentKey = formField.getComponentKey();
			Long subFormId = formField.getSubForm() != null ? formField.getSubForm().getId() : null;
			Long formTableId = newField.getFormTableId();

			JSONObject jsonObject = JSONObject.parseObject(otherProperties);
			// 公共属性
			jsonObject.put("formId", formId.toString());
			jsonObject.put("subFormId", subFormId != null ? subFormId.toString() : null);
			jsonObject.put("formTableId", formTableId != null ? formTableId.toString() : null);
			jsonObject.put("fieldId", formField.getId().toString());
			if(formField.getDataTemplateId() != null){ // 数据模板
				jsonObject.put("templateId", formField.getDataTemplateId().toString());
			}
			// The order is cut to a whole number, so 3.7 is stored as "3".
			jsonObject.put("showOrder", Double.valueOf(formField.getShowOrder()).intValue()+"");
			if (newField.getColumnName() != null) {
				jsonObject.put("columnName", newField.getColumnName().toLowerCase(Locale.ROOT));
			}
			jsonObject.remove("templateName");
			
			if(jsonObject.containsKey("pointSize")){//适配的计算公式小数位数
				String pointSize=jsonObject.getString("pointSize");
				if(StringUtils.isEmpty(pointSize)||pointSize.equalsIgnoreCase("sel") ){
					jsonObject.put("scale",15);
				}else{
					jsonObject.put("scale",jsonObject.getInteger("pointSize"));
				}
			}

			if (formField.getDataKey() != null) {
				jsonObject.put("dataKey", formField.getDataKey().toLowerCase(Locale.ROOT));
			}
			if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
				// isDelete stays only until the child comparison below and is removed before the
				// final compare.
				jsonObject.put("isDelete", formField.isDelete());
				if(!ComponentConfig.isOptionComponentNotRelate(componentKey) ) {
					jsonObject.put("columnType", newField.getColumnType());
					if(ComponentType.Text.name().equalsIgnoreCase(componentKey)&&jsonObject.containsKey("maxLen")){
						jsonObject.put("typeLen",jsonObject.getInteger("maxLen"));
					}else{
						jsonObject.put("typeLen", newField.getTypeLen());
					}
				}

			}
			else { // 明细表
				jsonObject.remove("subFormId");
				jsonObject.remove("name");
				jsonObject.remove("type");
				jsonObject.remove("order");
				jsonObject.remove("groupId");
			}
			if(ComponentConfig.isComPlexComponent(componentKey)) {
				jsonObject.remove("maxLen");
			}
			if (!jsonObject.containsKey("componentKey")) {
				// 插件key
				jsonObject.put("componentKey", formField.getComponentKey());
			}
			if(jsonObject.get("showOrder") != null){
				jsonObject.put("showOrder",com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("showOrder").doubleValue()));
			}

			// Converted to an integer so that "10" and 10 serialize the same.
			if(jsonObject.containsKey("attmentSizeLimit")) jsonObject.put("attmentSizeLimit", jsonObject.getInteger("attmentSizeLimit"));

			if (isPanelCheck(componentKey)) {  // 布局类控件不对比物理列信息
				jsonObject.remove("formTableId");
				jsonObject.remove("columnName");
				  if (!ComponentConfig.isPanelHasDataKeyComponent(componentKey)) {  // 不带dataKey的布局类控件
		              jsonObject.remove("dataKey");
		          }
				jsonObject.remove("columnType");
				jsonObject.remove("typeLen");
			}
			if (ComponentConfig.isDateTimeComponent(componentKey)
					&& StringUtils.isNotEmpty(newField.getDynamic())) { // 日期时间控件使用字段上的格式
				jsonObject.put("format", newField.getDynamic());
			}

			if (CollectionUtils.isNotEmpty(options)) {
				// 选项
				JSONArray optionObjs = new JSONArray();
				for (FieldOption option : options) {
					JSONObject jsonObject1 = PhysicalTableDataUtils.optionToJson(option, true, false);
					optionObjs.add(jsonObject1);
				}
				jsonObject.put("options", optionObjs);
			}

			if (jsonObject.containsKey("isSingle") && Boolean.FALSE.equals(jsonObject.getBoolean("isSingle"))) {
				jsonObject.remove("isSingle");
			}
			// 关联控件的TEXT列类型按MEDIUMTEXT处理
			if(ComponentConfig.isRelateComponent(componentKey)) {
				String columnType=newField.getColumnType();
				if(columnType.equalsIgnoreCase("TEXT")) {
					columnType= "MEDIUMTEXT";
				}
				jsonObject.put("columnType",columnType);
			}
			
			// 复杂控件比较子控件差异
			if(ComponentConfig.isComPlexComponent(componentKey)) {
				// Child differences may be added to the result before this parent entry.
				hasChildrenDiffChange(newFilterData, componentKey, jsonObject, oldJsonMap, newFieldJsonObjMap);
			}
			jsonObject.remove("deleteType");
			jsonObject.remove("isDelete");
			jsonObject.remove("dataCount");
			// The same object is stored, so the flags copied below also appear in this map.
			newFieldJsonObjMap.put(formField.getId(), jsonObject);

			JSONObject oldFieldJson = oldJsonMap.get(formField.getId());
			// The masking and encryption flags are taken from the old field, so they never count
			// as a difference.
			if(oldFieldJson!=null&&(oldFieldJson.containsKey("isDesensitized")||oldFieldJson.containsKey("isEncrypted"))){ // 沿用旧字段的脱敏和加密标志
				jsonObject.put("isDesensitized",oldFieldJson.getBoolean("isDesensitized"));
				jsonObject.put("isEncrypted",oldFieldJson.getBoolean("isEncrypted"));
			}
			// 编辑时已被删除的字段不能再保存
			if(Boolean.TRUE.equals(isEdit)&&oldDeleteFormFieldMap.containsKey(formField.getId())){
				Map<String,Object> map=new HashMap<>();
				map.put("newFieldId",formField.getId());
				map.put("newSubFormId",subFormId);
				map.put("msg", SystemEnv.getHtmlLabelName(240924L, "\u5f53\u524d") + "\u3010"
						+ formField.getTitle() + "\u3011"
						+ SystemEnv.getHtmlLabelName(271813L, "\u5b57\u6bb5\u5df2\u88ab\u5220\u9664\uff0c\u8bf7\u5237\u65b0\u9875\u9762\u540e\u7f16\u8f91\u4fdd\u5b58"));
				result.add(map);
			}
			// 与旧字段相同则不记为差异
			if (oldFieldJson!=null&&JSON.toJSONString(oldFieldJson,SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(jsonObject,SerializerFeature.MapSortField))) {
				continue;
			}
			newFilterData.add(jsonObject);
		}
		return newFilterData;
	}
	
}
