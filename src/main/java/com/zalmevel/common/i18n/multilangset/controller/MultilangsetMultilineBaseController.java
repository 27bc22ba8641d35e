/*
 * Reads and saves the multi-language values of one table field for one target, under a module
 * taken from the URL. getData collects tenant, target id and module, then builds its result from a
 * label id through I18nMultilangsetUtil, or from rows found through MultilangsetMultilineService,
 * with a template label as fallback when no rows exist. saveData writes one row per language under
 * a target id, generating the id when the caller has none, and returns it so later reads and saves
 * can send it back.
 */
package com.zalmevel.common.i18n.multilangset.controller;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetMultilineService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Both path prefixes lead to the same handlers; the {module} segment becomes each method's module
 * argument.
 */
@RestController
@RequestMapping({
		"/api/bs/{module}/multilangsetMultiline/",
		"/api/{module}/multilangsetMultiline/"
})
public class MultilangsetMultilineBaseController {
	private final static Logger logger = LoggerFactory.getLogger(MultilangsetMultilineBaseController.class);

	// With @Lazy, Spring resolves the service bean on first use rather than when this controller
	// is built; getData reads through querySet and saveData writes through updateMultilangset.
	@Lazy
	@Autowired
	MultilangsetMultilineService multilangsetMultilineService;

	/**
	 *获取小地球多语言设置数据
	 * @param module  文档流程、sap等
	 * @param paramss  tablefield:表-字段、targetId：目标id
	 */
	@PostMapping("/getdata")
	@ApiOperation(value = "获取小地球多语言设置数据")
	@WeaPermission(publicPermission = true)
	public WeaResult<Map> getData(@PathVariable("module") String module,
								  @RequestBody(required = true) Map<String, Object> paramss) {

		String labelid = I18nUtil.null2String(paramss.get("labelid"));
		String tablefield=I18nUtil.null2String(paramss.get("tablefield"));
		String target_id=I18nUtil.null2String(paramss.get("targetId"));
		String tenant_key= I18nUtil.null2String(paramss.get("tenant_key"));
		String templateLabel = I18nUtil.null2String(paramss.get("templateLabel"));
		// isSystemSetting turns false only when the body sends exactly "false"; a missing key or
		// any other value, such as "no", leaves it true.
		String systemSetting = I18nUtil.null2String(paramss.get("isSystemSetting"));
		boolean isSystemSetting = true;
		if(!"".equals(systemSetting) && "false".equals(systemSetting)){
			isSystemSetting = false;
		}
		// A non-empty tenant from the RPC context always wins; the body's tenant_key is kept only
		// when the context has none and the body supplies one.
		String contextTenantKey = TenantRpcContext.getTenantKey();
		if(StrUtil.isNotEmpty(contextTenantKey) || tenant_key==null || "".equals(tenant_key)){
			tenant_key= contextTenantKey;
		}
		// "-1" marks a target that has no saved settings yet; the branches below test for it.
		if(target_id==null || "".equals(target_id)){
			target_id="-1";
		}

		Map<String, String> params = new HashMap<>();
		// Any module starting with "ebuilder", such as "ebuilder_form", is read and stored under
		// the single key "ebuilder".
		if(module.startsWith("ebuilder")){
			module="ebuilder";
		}
		params.put("module", module);
		params.put("tablefield",tablefield);
		params.put("target_id", target_id);
		params.put("tenant_key",tenant_key);

		// A label id returns before querySet is reached. "0" and "-1" count as no real label, so a
		// usable template label is tried first; otherwise the label lookup still runs with the id
		// as sent. Long.parseLong throws NumberFormatException if labelid, target_id or
		// templateLabel is not a number.
		if(labelid != null && !"".equals(labelid)){
			if(!StrUtil.equals("0",labelid) && !StrUtil.equals("-1",labelid)){
				return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataFromLabel(Long.valueOf(Long.parseLong(labelid)),Long.valueOf(Long.parseLong(target_id)),tenant_key,isSystemSetting));
			}
			if(StrUtil.isNotBlank(templateLabel) && !StrUtil.equals("0",templateLabel) && !StrUtil.equals("-1",templateLabel)){
				return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataFromTemplateLabel(Long.valueOf(Long.parseLong(target_id)),tenant_key,Long.valueOf(Long.parseLong(templateLabel)),isSystemSetting));
			}
			return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataFromLabel(Long.valueOf(Long.parseLong(labelid)),Long.valueOf(Long.parseLong(target_id)),tenant_key,isSystemSetting));
		}

		List<MultilangsetBean> rst = multilangsetMultilineService.querySet(params);

		// For an unsaved target, a usable template label (non-blank, not "0" or "-1") replaces the
		// query result outright.
		if("-1".equals(target_id)){
			if(StrUtil.isNotBlank(templateLabel) && !StrUtil.equals("0",templateLabel) && !StrUtil.equals("-1",templateLabel)){
				return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataByTemplateLabel(module,tablefield,target_id,tenant_key,Long.valueOf(Long.parseLong(templateLabel)),isSystemSetting));
			}
			return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetData(rst,module,tablefield,target_id,tenant_key,isSystemSetting));
		}
		// For a saved target, stored rows win; the template label is only a fallback when none
		// came back, and with neither the empty list is still formatted.
		if(!CollUtil.isEmpty(rst)){
			return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetData(rst,module,tablefield,target_id,tenant_key,isSystemSetting));
		}
		if(StrUtil.isNotBlank(templateLabel) && !StrUtil.equals("0",templateLabel) && !StrUtil.equals("-1",templateLabel)){
			return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataByTemplateLabel(module,tablefield,target_id,tenant_key,Long.valueOf(Long.parseLong(templateLabel)),isSystemSetting));
		}
		return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetData(rst,module,tablefield,target_id,tenant_key,isSystemSetting));
	}

	/**
	 *保存小地球多语言设置数据
	 * @param module  文档流程、sap等
	 * @param jsonData  tablefield:表-字段、targetId：目标id，tableData：表格数据
	 */
	@PostMapping("/savedata")
	@ApiOperation(value = "保存小地球多语言设置数据")
	@WeaPermission(publicPermission = true)
	public WeaResult<Map> saveData(@PathVariable("module") String module,
	                               @RequestBody(required = true) String jsonData) {
		// tableData inside the body is itself a JSON array string of rows, each with langid or
		// langtype and a value.
		Map paramss = JSON.parseObject(jsonData, Map.class);
		String tablefield=I18nUtil.null2String(paramss.get("tablefield"));
		String target_id=I18nUtil.null2String(paramss.get("targetId"));
		String old_targetId = target_id;
		String tableData=I18nUtil.null2String(paramss.get("tableData"));
		String tenant_key=I18nUtil.null2String(paramss.get("tenant_key"));
		String contextTenantKey = TenantRpcContext.getTenantKey();
		if(StrUtil.isNotEmpty(contextTenantKey) || tenant_key==null || "".equals(tenant_key)){
			tenant_key= contextTenantKey;
		}
		String empid = TenantRpcContext.getEmployeeIdLong() + "";

		List<Map> list = JSON.parseObject(tableData, List.class);
		Map<String, String> rst = new HashMap<String, String>();
		int effectRows=0;
		boolean isNewTargetId = false;
		// One fresh id is generated before the loop, so every language row of this save shares the
		// same new target_id.
		if("".equals(target_id) || "-1".equals(target_id)){
			isNewTargetId = true;
			target_id = IdGenerator.generate()+"";
		}
		for(Map m:list){

			String langid = I18nUtil.null2String(m.get("langid"));
			logger.info("map以及m的值："+langid);
			String langtype = I18nUtil.null2String(m.get("langtype"));
			if("".equals(langid)){
				// A row without langid gets its id from langtype through I18nLanguageUtil.
				langid = I18nLanguageUtil.langType2Id(langtype)+"";
			}
			String fieldvalue = I18nUtil.null2String(m.get("value"));


			Map<String, String> params = new HashMap<>();
			if(module.startsWith("ebuilder")){
				module="ebuilder";
			}
			params.put("module", module);
			// Each row gets its own generated id and current timestamps; only target_id links the
			// rows of one field.
			params.put("id", IdGenerator.generate()+"");
			params.put("create_time", I18nUtil.getDateTime());
			params.put("update_time", I18nUtil.getDateTime());
			params.put("creator",empid);
			params.put("modifier", empid);
			params.put("tenant_key", tenant_key);
			params.put("langid",langid);
			params.put("tablefield",tablefield);
			params.put("fieldvalue",fieldvalue);
			params.put("target_id", target_id);
			multilangsetMultilineService.updateMultilangset(params);

			effectRows++;
		}
		// Example: three rows saved with targetId "-1" give effectRows "3", targetId null and
		// new_targetId set to the id generated before the loop.
		rst.put("effectRows",effectRows+"");
		rst.put("targetId",old_targetId);
		if(isNewTargetId){
			rst.put("targetId",null);
			rst.put("new_targetId",target_id);
		}
		return WeaResult.success(rst);
	}
}
