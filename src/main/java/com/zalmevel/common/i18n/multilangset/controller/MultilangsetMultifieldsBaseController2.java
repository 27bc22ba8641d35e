/*
 * Serves read and save endpoints for a two-level path, where the module key sent to the service
 * and formatter is module and secmodule joined by an underscore. getData resolves tenant, target
 * and module, then routes to label, template-label or queried-row formatting in
 * I18nMultilangsetUtil. saveData writes one row per language entry through
 * MultilangsetMultifieldsService.updateMultilangset. The ebuilder collapse runs before the join,
 * so module ebuilderApp with secmodule form becomes ebuilder_form.
 */
package com.zalmevel.common.i18n.multilangset.controller;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetMultifieldsService;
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
 * Mapped under two prefixes, with and without /bs, each carrying both the {module} and {secmodule}
 * path segments.
 */
@RestController
@RequestMapping({"/api/bs/{module}/{secmodule}/multilangsetMultifields/","/api/{module}/{secmodule}/multilangsetMultifields/"})
public class MultilangsetMultifieldsBaseController2 {
    private static final Logger logger = LoggerFactory.getLogger(MultilangsetMultifieldsBaseController2.class);


    // Injected lazily; querySet supplies stored rows for getData, updateMultilangset persists each
    // entry for saveData.
    @Lazy
    @Autowired
    MultilangsetMultifieldsService multilangsetMultifieldsService;

    // Returns formatted multi-language data for one field of a submodule. A non-empty labelid
    // returns before the service is queried. Otherwise rows are looked up by the joined module
    // key, tablefield, target_id and tenant_key.
    @WeaPermission(publicPermission = true)
    @PostMapping(value = "/getdata")
    @ApiOperation(value = "获取小地球多语言设置数据")
    public WeaResult<Map> getData(@PathVariable("module") String module,@PathVariable("secmodule") String secmodule,@RequestBody(required = true) Map<String, Object> paramss) {

        String labelid = I18nUtil.null2String(paramss.get("labelid"));
        String tablefield = I18nUtil.null2String(paramss.get("tablefield"));
        String target_id = I18nUtil.null2String(paramss.get("targetId"));
        String tenant_key = I18nUtil.null2String(paramss.get("tenant_key"));
        String templateLabel = I18nUtil.null2String(paramss.get("templateLabel"));
        //是否为系统基础语言包设置
        String systemSetting  = I18nUtil.null2String(paramss.get("isSystemSetting"));
        // Only the literal string false disables the system-setting flag; an absent or other value
        // leaves it true.
        boolean isSystemSetting = true;
        if(!"".equals(systemSetting)&&"false".equals(systemSetting)){
            isSystemSetting = false;
        }
        // The RPC context tenant key wins whenever it is non-blank. The body key survives only
        // when the context key is blank and the body key is non-empty; context t1 with body t2
        // yields t1.
        String contextTenantKey = TenantRpcContext.getTenantKey();
        if (StrUtil.isNotBlank(contextTenantKey) || tenant_key == null || "".equals(tenant_key)) {
            tenant_key = contextTenantKey;
        }
        // A missing targetId becomes -1, which the branches below read as no specific record.
        if (target_id == null || "".equals(target_id)) {
            target_id = "-1";
        }
        Map<String, String> params = new HashMap<String, String>();
        //模块名拼接二级模块
        // ebuilder 特殊处理
        if(module.startsWith("ebuilder")){
            // The collapse happens before secmodule is appended, so ebuilderX with secmodule page
            // is queried as ebuilder_page.
            module = "ebuilder";
        }
        // The composite key module_secmodule is used for the query and for every formatting call
        // that takes a module below.
        params.put("module", module+"_"+secmodule);
        params.put("tablefield", tablefield);
        params.put("target_id", target_id);
        params.put("tenant_key", tenant_key);
        //有labelid时按标签获取
        if(labelid!=null&&!"".equals(labelid)){
            //labelid为0或者-1时,有模版则按模版获取
            if(StrUtil.equals("0",labelid)||StrUtil.equals("-1",labelid)){
                // A usable template label must be non-blank and neither 0 nor -1. Non-numeric
                // target_id or templateLabel makes Long.valueOf throw NumberFormatException.
                if(StrUtil.isNotBlank(templateLabel)&&!StrUtil.equals("0",templateLabel)&&!StrUtil.equals("-1",templateLabel)){
                    return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataFromTemplateLabel(Long.valueOf(target_id),tenant_key,Long.valueOf(templateLabel),isSystemSetting));
                }else{
                    return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataFromLabel(Long.valueOf(labelid), Long.valueOf(target_id),tenant_key,isSystemSetting));
                }
            }
            // Label-based formatting takes no module argument, so secmodule has no effect on this
            // route.
            Map formatRest = I18nMultilangsetUtil.formatMultilangsetDataFromLabel(Long.valueOf(labelid), Long.valueOf(target_id),tenant_key,isSystemSetting);
            return WeaResult.success(formatRest);
        }
        // 查询小地球多语言设置数据
        List<MultilangsetBean> rst = multilangsetMultifieldsService.querySet(params);
        //未指定目标ID的情况
        if("-1".equals(target_id)){
            // Without a target record, a valid template label is preferred over the queried rows.
            if(StrUtil.isNotBlank(templateLabel)&&!StrUtil.equals("0",templateLabel)&&!StrUtil.equals("-1",templateLabel)){
                return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataByTemplateLabel(module+"_"+secmodule, tablefield, target_id, tenant_key,Long.valueOf(templateLabel),isSystemSetting));
            }
            return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetData(rst, module+"_"+secmodule, tablefield, target_id, tenant_key,isSystemSetting));
        }
        // With a real target, the template label is consulted only if no rows came back for the
        // composite key.
        if(CollUtil.isEmpty(rst)&&StrUtil.isNotBlank(templateLabel)&&!StrUtil.equals("0",templateLabel)&&!StrUtil.equals("-1",templateLabel)){
            return WeaResult.success(I18nMultilangsetUtil.formatMultilangsetDataByTemplateLabel(module+"_"+secmodule, tablefield, target_id, tenant_key,Long.valueOf(templateLabel),isSystemSetting));
        }
        // 格式化数据
        Map formatRest = I18nMultilangsetUtil.formatMultilangsetData(rst, module+"_"+secmodule, tablefield, target_id, tenant_key,isSystemSetting);
        return WeaResult.success(formatRest);
    }
    // Saves one value per language under the composite module key. The raw body is parsed by
    // fastjson, and its tableData field is a JSON array string of entries with langid or langtype
    // and value.
    @WeaPermission(publicPermission = true)
    @ApiOperation(value = "保存小地球多语言设置数据")
    @PostMapping(value = "/savedata")
    public WeaResult<Map> saveData(@PathVariable("module") String module,@PathVariable("secmodule") String secmodule,@RequestBody(required = true) String jsonData) {

        Map paramss = JSON.parseObject(jsonData, Map.class);
        String tablefield = I18nUtil.null2String(paramss.get("tablefield"));
        String target_id = I18nUtil.null2String(paramss.get("targetId"));
        String old_targetId = target_id;
        //小地球多语言内容数据
        String tableData = I18nUtil.null2String(paramss.get("tableData"));
        String tenant_key = I18nUtil.null2String(paramss.get("tenant_key"));
        String contextTenantKey = TenantRpcContext.getTenantKey();
        if (StrUtil.isNotBlank(contextTenantKey) || tenant_key == null || "".equals(tenant_key)) {
            tenant_key = contextTenantKey;
        }
        String empid = TenantRpcContext.getEmployeeIdLong() + "";
        // Each element of tableData is read as a map holding langid or langtype and value.
        List<Map> list = JSON.parseObject(tableData, List.class);
        Map<String, String> rst = new HashMap<String, String>();
        int effectRows = 0;
        boolean isNewTargetId = false;
        //目标ID是否为空，或者-1
        if ("".equals(target_id)||"-1".equals(target_id)) {
            isNewTargetId = true;
            // Created once, outside the loop, so all language rows from one request share one new
            // target_id.
            target_id = IdGenerator.generate() + "";
        }
        for (Map m:list) {
            //支持多语言通过两种传递 一种id,一种type  par:langid=7 || langtype = zh-cn
            String langid = I18nUtil.null2String(m.get("langid"));
            String langtype = I18nUtil.null2String(m.get("langtype"));
            // When langid is empty, langtype such as zh-cn is mapped to an id instead.
            if("".equals(langid)){
                langid = I18nLanguageUtil.langType2Id(langtype)+"";
            }
            String fieldvalue =  I18nUtil.null2String(m.get("value"));
            Map<String, String> params = new HashMap<String, String>();
            // ebuilder 特殊处理
            if(module.startsWith("ebuilder")){
                module = "ebuilder";
            }
            // Each row gets a fresh id from IdGenerator, the current employee id as creator and
            // modifier, and the composite module key.
            params.put("module", module+"_"+secmodule);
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
            // 更新小地球多语言设置
            multilangsetMultifieldsService.updateMultilangset(params);
            //计数器
            effectRows++;
        }
        // effectRows is the number of entries passed to the service, three entries giving 3,
        // regardless of what the store changed.
        rst.put("effectRows",effectRows+"");
        //返回targetid(原值)
        rst.put("targetId",old_targetId);
        // A generated target id is reported under new_targetId while targetId is set to null;
        // otherwise targetId echoes the value the caller sent.
        if(isNewTargetId){
            rst.put("targetId", null);
            rst.put("new_targetId", target_id);
        }
        return WeaResult.success(rst);
    }
}
