/*
 * Imports field-level form permissions from an install package and serves them per form, cached in
 * Redis, with system-table fields forced to non-editable unless released. handleInstallConfig
 * deletes the app's existing rows and then calls addPermissionConfig, which parses the JSON "form"
 * array into permission rows per item type, clears each form's form cache and batch-inserts the
 * rows. mapByParam resolves the form's scene, reads a cached map keyed by item id, and on a miss
 * loads rows, applies the system-field rules and writes the map back. listByParam flattens that
 * map into a list.
 */
package com.zalmevel.common.form.formmanage.item.permission.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.form.FormConfigDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionInternalService;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermission;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.formsystemconfig.FormSysConfigService;
import com.zalmevel.common.form.formsystemconfig.FormSystemConfigParam;
import com.zalmevel.common.form.install.config.FormInstallAuthConfig;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormItemPermissionInternalServiceImpl implements FormItemPermissionInternalService {

	@Resource
	private FormItemPermissionService formItemPermissionService;
	@Resource
	private FormSysConfigService formSysConfigService;
	@Resource
	private FormService formService;
	@Resource
	private FormTableService formTableService;
	@Resource
	private FormRedisGenericCacheManager formCacheManager;

	/**
	 * Top-level key of the install config JSON whose array holds one object per form.
	 */
	private static final String CONFIG_ITEM_FORM = "form";
	/**
	 * Namespace part of the cache field key built in mapByParam.
	 */
	private static final String CURRENT_CLASS_SIMPLE_NAME = "FormItemPermissionInternalServiceImpl";

	/**
	 * Null config or missing app id does nothing; otherwise the delete and the insert run in one
	 * transaction, so a runtime failure while inserting also undoes the delete.
	 */
	@Override
	@Transactional
	public void handleInstallConfig(FormInstallAuthConfig config, SimpleEmployee employee) {
		if(ObjectUtil.isEmpty(config) || ObjectUtil.isEmpty(config.getAppId())){
			return;
		}
		// The app id is the refId that addPermissionConfig writes on every row, so this removes
		// the rows of a previous import of the same app.
		formItemPermissionService.deleteByRefId(config.getAppId(), employee);
		addPermissionConfig(config, employee);
	}

	/**
	 * Expects a config string shaped like {"form":[{"formId":1,"field":[...],...}]}; an empty
	 * string, a missing "form" key or an empty array returns without writing. The config object
	 * itself must be non-null.
	 */
	@Override
	public void addPermissionConfig(FormInstallAuthConfig config, SimpleEmployee employee) {
		if(StringUtils.isEmpty( config.getConfig())){
			return;
		}
		JSONObject configJson = JSONObject.parseObject(config.getConfig());
		if(!configJson.containsKey(CONFIG_ITEM_FORM)){
			return;
		}

		JSONArray array = configJson.getJSONArray(CONFIG_ITEM_FORM);
		if(ObjectUtil.isEmpty(array)){
			return;
		}
		Long appId = config.getAppId();
		List<FormItemPermission> configList = new ArrayList<>();
		for (int i=0; i< array.size(); i++){
			JSONObject jsonObject = array.getJSONObject(i);
			// Entries without a usable formId are skipped along with all their item lists.
			if(!jsonObject.containsKey("formId")){//表单id
				continue;
			}
			Long formId = jsonObject.getLong("formId");
			if(formId == null){
				continue;
			}
			//删除表单配置缓存
			formService.deleteFormCache(formId, employee);
			// Each of the six item types is parsed on its own and tagged with its type, so the
			// same item id can produce one row per type.
			configList.addAll(parseConfigItem(jsonObject, appId, formId, "viewLinkage"));
			configList.addAll(parseConfigItem(jsonObject, appId, formId, "formTable"));
			configList.addAll(parseConfigItem(jsonObject, appId, formId, "field"));
			configList.addAll(parseConfigItem(jsonObject, appId, formId, "layout"));
			configList.addAll(parseConfigItem(jsonObject, appId, formId, "linkage"));
			configList.addAll(parseConfigItem(jsonObject, appId, formId, "formCode"));
		}
		// All forms' rows go in one batch; nothing is inserted when no entry had an item with an
		// id.
		if(CollectionUtils.isNotEmpty(configList)){
			formItemPermissionService.batchInsert(configList, employee);
		}
	}

	@Override
	public List<FormItemPermissionConfig> listByParam(FormItemPermissionParam param, SimpleEmployee employee) {
		return convertToConfigList(mapByParam(param, employee));
	}

	/**
	 * Keys are item ids as strings. An empty item id list or missing form id returns an empty map
	 * that is not cached.
	 */
	@Override
	public Map<String, FormItemPermissionConfig> mapByParam(FormItemPermissionParam param, SimpleEmployee employee) {
		if(CollectionUtils.isEmpty(param.getItemIdLis()) || ObjectUtil.isEmpty(param.getFormId())){
			return new HashMap<>();
		}
		Long formId = param.getFormId();
		// Stays empty when no form config is found, and is still part of the cache key.
		String scene = "";
		FormConfigDto formConfigDto = formSysConfigService.getFormConfigDto(getModule(param.getModule(), param.getFormId(), employee),
				null, FormSystemConfigParam.Builder.builder().formId(formId).customParam(param.getCustomParam()).build(), employee);
		if(formConfigDto != null){
			scene = formConfigDto.getScene();
		}
		// 缓存key：表单id、字段id、场景、租户id
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "mapByParam",
				new Object[]{formId, param.getItemIdLis(), scene, employee.getTenantKey()}).toString();
		Map<String, FormItemPermissionConfig> configItemMap = (Map) formCacheManager.hgetGeneric("form:hash:item:permission:common:key:" + formId, key);
		if(configItemMap == null){
			configItemMap = new HashMap<>();
			List<FormItemPermission> permissionList = formItemPermissionService.listByParam(param, employee);
			if(CollectionUtils.isNotEmpty(permissionList)){
				for (FormItemPermission item : permissionList) {
					// Rows with the same item id under different item types overwrite each other
					// here, so the last row returned wins.
					configItemMap.put(FreeFormUtil.long4String(item.getItemId()), JSON.parseObject(item.getPermissionConfig(), FormItemPermissionConfig.class));
				}
			}
			// When the form config releases system permissions, the stored settings are cached and
			// returned without the system-field rules.
			boolean disableSystemPermissions = false;
			List<Long> releasePermissionFieldList = new ArrayList<>();
			if(formConfigDto != null) {
				if(formConfigDto.getReleaseSystemPermissions() != null){
					disableSystemPermissions = formConfigDto.getReleaseSystemPermissions();
				}
				releasePermissionFieldList = formConfigDto.getReleasePermissionFieldList();
			}
			if(disableSystemPermissions){
				formCacheManager.hsetGeneric("form:hash:item:permission:common:key:" + formId, key, configItemMap);
				return configItemMap;
			}
			//系统表字段不允许编辑，开放权限的字段除外
			Map<Long, List<Long>> itemTableMap = param.getItemTableMap(); //字段属于哪些表
			List<Long> sysItemIdLis = param.getSysItemIdLis(); //字段里面包含哪些系统表字段
			if(ObjectUtil.isNotEmpty(itemTableMap)){
				List<Long> formTableIdList = new ArrayList<>(itemTableMap.keySet());
				List<FormTable> formTables = formTableService.listFormTableByIds(formTableIdList, employee);
				if(CollectionUtils.isEmpty(sysItemIdLis)){
					sysItemIdLis = new ArrayList<>();
				}
				for (FormTable formTable : formTables) {
					if(formTable.isSystemTable()){
						List<Long> itemIdList = itemTableMap.get(formTable.getId());
						//放到系统字段中处理
						sysItemIdLis.addAll(itemIdList);
					}
				}
			}
			// No system fields means the database settings are cached unchanged.
			if(CollectionUtils.isEmpty(sysItemIdLis)){
				formCacheManager.hsetGeneric("form:hash:item:permission:common:key:" + formId, key, configItemMap);
				return configItemMap;
			}
			if(CollectionUtils.isEmpty(releasePermissionFieldList)){
				releasePermissionFieldList = new ArrayList<>();
			}
			// For example, released id 5 is replaced by a bare config with edit true, dropping any
			// stored settings; id 7 stored with edit true keeps its other settings but gets edit
			// false; id 9 with no row gets a new config with edit false.
			for (Long itemId : sysItemIdLis) {
				String itemIdStr = FreeFormUtil.long4String(itemId);
				if(releasePermissionFieldList.contains(itemId)){//允许配置权限
					configItemMap.put(itemIdStr, FormItemPermissionConfig.Builder.builder().id(itemId).edit(true).build());
					continue;
				}
				if (configItemMap.containsKey(itemIdStr)) {
					//系统表单字段，不允许配置可编辑权限
					FormItemPermissionConfig formItemPermissionConfig = configItemMap.get(itemIdStr);
					if(formItemPermissionConfig.getEdit()){
						formItemPermissionConfig.setEdit(false);
						configItemMap.put(itemIdStr, formItemPermissionConfig);
					}
					continue;
				}
				configItemMap.put(itemIdStr, FormItemPermissionConfig.Builder.builder().id(itemId).edit(false).build());
			}
			formCacheManager.hsetGeneric("form:hash:item:permission:common:key:" + formId, key, configItemMap);
		}
		return configItemMap;
	}

	/**
	 * An explicit module wins; otherwise the cached form's module enum name is used, and null is
	 * returned when neither exists.
	 */
	private String getModule(String module, Long formId, SimpleEmployee employee){
		if(StringUtils.isEmpty(module)){
			FormLocalDto form = formService.getByIdCache(formId, employee);
			if(form != null){
				module = form.getModule().name();
			}
		}
		return module;
	}

	/**
	 * 转换为基础类型
	 * @param configItemMap
	 * @return
	 */
	private List<FormItemPermissionConfig> convertToConfigList(Map<String, FormItemPermissionConfig> configItemMap){
		if(ObjectUtil.isEmpty(configItemMap)){
			return new ArrayList<>();
		}
		List<FormItemPermissionConfig> list = new ArrayList<>();
		for (Map.Entry<String, FormItemPermissionConfig> entry : configItemMap.entrySet()) {
			FormItemPermissionConfig value = entry.getValue();
			value.setId(FreeFormUtil.parseLong(entry.getKey()));
			list.add(value);
		}
		return list;
	}

	/**
	 * 解析xml配置项
	 */
	private static List<FormItemPermission> parseConfigItem(JSONObject jsonObject, Long refId, Long formId, String itemType){
		List<FormItemPermission> configList = new ArrayList<>();
		if(jsonObject.containsKey(itemType)){
			List<FormItemPermissionConfig> viewLinkage = JSON.parseArray(jsonObject.getString(itemType), FormItemPermissionConfig.class);
			if(CollectionUtils.isEmpty(viewLinkage)){
				return configList;
			}
			for (FormItemPermissionConfig item : viewLinkage) {
				if(ObjectUtil.isEmpty(item.getId())){
					continue;
				}
				configList.add(FormItemPermission.Builder.builder()
						.formId(formId)
						.refId(refId)
						.itemId(item.getId())
						.itemType(itemType)
						.permissionConfig(JSON.toJSONString(item))
						.build());
			}
		}
		return configList;
	}
}
