/*
 * Serves the language-setting dialog for one module: getdata returns the per-language values of a
 * field, and savedata writes one row per language. Both take the tenant from TenantRpcContext and
 * fold any module name starting with ebuilder into ebuilder. Both treat a missing targetId or "-1"
 * as a target that is not yet saved. getData chooses among label-based, template-label-based and
 * stored-row formatting in I18nMultilangsetUtil. saveData passes each row to
 * MultilangsetService.updateMultilangset and, for a new target, returns the generated id to the
 * client.
 */
package com.zalmevel.common.i18n.multilangset.controller;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetService;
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

@RestController
@RequestMapping(value = {"/api/bs/{module}/multilangset/", "/api/{module}/multilangset/"})
public class MultilangsetBaseController {
    private static final Logger logger = LoggerFactory.getLogger(MultilangsetBaseController.class);
    @Lazy
    @Autowired
    MultilangsetService multilangsetService;

	@PostMapping("/getdata")
	@WeaPermission(publicPermission = true)
	@ApiOperation("获取小地球多语言设置数据")
	public WeaResult<Map> getData(@PathVariable("module") String module,
								  @RequestBody(required = true) Map<String, Object> paramss) {
		String labelid = I18nUtil.null2String(paramss.get("labelid"));
		String tablefield = I18nUtil.null2String(paramss.get("tablefield"));
		String target_id = I18nUtil.null2String(paramss.get("targetId"));
		String tenant_key = TenantRpcContext.getTenantKey();
        String templateLabel = I18nUtil.null2String(paramss.get("templateLabel"));
        String systemSetting = I18nUtil.null2String(paramss.get("isSystemSetting"));
        // Only the exact string "false" turns system-setting mode off; an absent value or any
        // other value keeps it true.
        boolean isSystemSetting = true;
        if (!"".equals(systemSetting) && "false".equals(systemSetting)) {
            isSystemSetting = false;
        }

		// A missing targetId becomes "-1", which later selects the unsaved-target branch and still
		// parses as a long for the label calls.
		if (target_id == null || "".equals(target_id)) {
			target_id = "-1";
		}

		Map<String, String> params = new HashMap<>();
        // Any module name beginning with ebuilder, for example ebuilder_form, is queried as
        // ebuilder.
        if (module.startsWith("ebuilder")) {
            module = "ebuilder";
        }
		params.put("module", module);
		params.put("tablefield", tablefield);
		params.put("target_id", target_id);
		params.put("tenant_key", tenant_key);

		// 如果是标签id作为入参
		if (labelid != null && !"".equals(labelid)) {
            if (!StrUtil.equals("0", labelid) && !StrUtil.equals("-1", labelid)) {
                return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataFromLabel(Long.valueOf(Long.parseLong(labelid)), Long.valueOf(Long.parseLong(target_id)), tenant_key, isSystemSetting));
            } else {
                if (StrUtil.isNotBlank(templateLabel) && !StrUtil.equals("0", templateLabel) && !StrUtil.equals("-1", templateLabel)) {
                    return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataFromTemplateLabel(Long.valueOf(Long.parseLong(target_id)), tenant_key, Long.valueOf(Long.parseLong(templateLabel)), isSystemSetting));
                } else {
                    return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataFromLabel(Long.valueOf(Long.parseLong(labelid)), Long.valueOf(Long.parseLong(target_id)), tenant_key, isSystemSetting));
                }
            }
		}
		// 默认的情况
		else {
			// The query runs before the target check so both the unsaved and the saved branch
			// below can use its result.
			List<MultilangsetBean> rst = multilangsetService.querySet(params);

			// target_id 为 -1 的情况
			if ("-1".equals(target_id)) {
                if (StrUtil.isNotBlank(templateLabel) && !StrUtil.equals("0", templateLabel) && !StrUtil.equals("-1", templateLabel)) {
                    return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataByTemplateLabel(module, tablefield, target_id, tenant_key, Long.valueOf(Long.parseLong(templateLabel)), isSystemSetting));
                } else {
                    return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetData(rst, module, tablefield, target_id, tenant_key, isSystemSetting));
                }
			}

			// 数据为空的情况下
			if (CollUtil.isEmpty(rst)) {
                if (StrUtil.isNotBlank(templateLabel) && !StrUtil.equals("0", templateLabel) && !StrUtil.equals("-1", templateLabel)) {
                    return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataByTemplateLabel(module, tablefield, target_id, tenant_key, Long.valueOf(Long.parseLong(templateLabel)), isSystemSetting));
                }
			}

            return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetData(rst, module, tablefield, target_id, tenant_key, isSystemSetting));
		}
	}

	@PostMapping("/savedata")
    @WeaPermission(publicPermission = true)
    @ApiOperation("保存小地球多语言设置数据")
    public WeaResult<Map> saveData(@PathVariable("module") String module,
                                   @RequestBody(required = true) String jsonData) {
		// The body is parsed with fastjson, and tableData is then read as a string and parsed
		// again below as a list of maps, each holding langid or langtype and value.
		Map paramss = JSON.parseObject(jsonData, Map.class);

		String tablefield = I18nUtil.null2String(paramss.get("tablefield"));
		String target_id = I18nUtil.null2String(paramss.get("targetId"));
		String old_targetId = target_id;
		// 表数据
		String tableData = I18nUtil.null2String(paramss.get("tableData"));
		String tenant_key = TenantRpcContext.getTenantKey();

        // The current employee id is stamped as both creator and modifier on every row.
        String empid = TenantRpcContext.getEmployeeIdLong() + "";

        List<Map> list = JSON.parseObject(tableData, List.class);
        Map<String, String> rst = new HashMap<>();
        int effectRows = 0;
        boolean isNewTargetId = false;

        // target_id 为空或 -1 表示是新增的，从分布式id获取
        if ("".equals(target_id) || "-1".equals(target_id)) {
            isNewTargetId = true;
            // 使用分布式id生成
            target_id = IdGenerator.generate() + "";
        }

		for (Map m : list) {
			String langid = I18nUtil.null2String(m.get("langid"));
			String langtype = I18nUtil.null2String(m.get("langtype"));
			// 兼容处理 langtype 找出 langid
			if ("".equals(langid)) {
				langid = I18nLanguageUtil.langType2Id(langtype) + "";
			}

			String fieldvalue = I18nUtil.null2String(m.get("value"));

			Map<String, String> params = new HashMap<>();
            if (module.startsWith("ebuilder")) {
                module = "ebuilder";
            }
			params.put("module", module);
            // Each row gets its own generated id and current timestamps; updateMultilangset
            // receives all of them together with the lookup keys.
            params.put("id", IdGenerator.generate() + "");
            params.put("create_time", I18nUtil.getDateTime());
            params.put("update_time", I18nUtil.getDateTime());
            params.put("creator", empid);
            params.put("modifier", empid);
			params.put("tenant_key", tenant_key);

			params.put("langid", langid);
			params.put("tablefield", tablefield);
			params.put("fieldvalue", fieldvalue);
			params.put("target_id", target_id);
			multilangsetService.updateMultilangset(params);
			// This counts calls made, not rows the store reports as changed.
			effectRows += 1;
		}

		// Example: targetId "-1" with three language rows gives effectRows "3", targetId null and
		// new_targetId set to the generated id. targetId "123" gives targetId "123" and no
		// new_targetId.
		rst.put("effectRows", effectRows + "");
        rst.put("targetId", old_targetId);
		if (isNewTargetId) {
            rst.put("targetId", null);
			rst.put("new_targetId", target_id);
		}
        return WeaResult.success(rst);
	}
}
