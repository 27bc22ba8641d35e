/*
 * Adds AI-proposed fields to every page layout of a multi-layout form. operateLayout reads the
 * layout id, form id, the current page layouts and any earlier new field ids from "globalParam".
 * It builds components from the function arguments: buildComps handles main fields and
 * buildSubFormComps handles sub-form containers. It then turns those components into layout
 * components once per page layout, appends them and fills their properties. The result carries the
 * re-versioned layouts, the growing list of new field ids and a follow-up hint. Excel layouts and
 * an empty component list end in failure.
 */
package com.zalmevel.common.form.ai.layout.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.ai.application.entity.param.funcall.AICallFunctionParams;
import com.zalmevel.ai.application.entity.result.AICallFunctionResult;
import com.zalmevel.ai.application.util.AICallFunctionUtil;
import com.zalmevel.common.component.browser.rest.RemoteRelevanceBrowserService;
import com.zalmevel.common.form.ai.layout.FormLayoutAICallService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.util.CommonsUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FormLayoutAICallServiceImpl implements FormLayoutAICallService {

    private static final Logger logger = LoggerFactory.getLogger(FormLayoutAICallServiceImpl.class);

    private static final String ADD = "add";
    private static final String DELETE = "delete";

    @Resource
    private LayoutComponentService layoutComponentService;

    @Resource
    private FormTableDynamicService formTableDynamicService;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    @RpcReference
    private RemoteRelevanceBrowserService remoteRelevanceBrowserService;

    /**
     * Requires "multipleLayoutId" and "formId" in globalParam. A missing key throws
     * NullPointerException on toString, and a non-numeric value throws NumberFormatException from
     * Long.parseLong.
     */
    @Override
    public AICallFunctionResult operateLayout(AICallFunctionParams chatParams, SimpleEmployee employee) {
        Map<String,Object> funParams = chatParams.getFunParams();
        Map<String,Object> globalParam = (Map<String,Object>)funParams.get("globalParam");
        Long multipleLayoutId = Long.parseLong(globalParam.get("multipleLayoutId").toString());
        String pageLayoutList = JSON.toJSONString(globalParam.get("pageLayouts"));
        List<String> newCompFieldIds = new ArrayList<>();
        // Ids returned by earlier calls come back in through globalParam, so the list grows across
        // successive AI turns instead of restarting.
        if(globalParam.containsKey("newCompFieldIds")){
            newCompFieldIds = JSON.parseArray(globalParam.get("newCompFieldIds").toString(),String.class);
        }
        FormLayoutMultiple multiple = formLayoutMultipleService.getById(multipleLayoutId,employee);
        // Excel layouts are rejected before the form id is parsed or any component is built.
        if(LayoutType.EXCEL== multiple.getLayoutType()){
            return AICallFunctionResult.fail(SystemEnv.getHtmlLabelName(245083,"该功能暂时不支持excel类型的表单"));
        }
        Long formId = Long.parseLong(globalParam.get("formId").toString());
        // For physical tables, each generated data key is also used as the column name or table
        // name in the builders below.
        boolean isPhysicalTable = formTableDynamicService.isPhysicalTable(formId,employee);

        JSONObject jsonObject= AICallFunctionUtil.getFunArguments(chatParams);
        int operate = 1;
        List<Component> components = new ArrayList<>();
        // Main fields are added before sub-form containers, so components keeps that order for
        // initComponent.
        if(jsonObject.containsKey("mainFieldList")){
            JSONArray fieldJsonArray = jsonObject.getJSONArray("mainFieldList");
            components.addAll(buildComps(fieldJsonArray,isPhysicalTable,employee));
        }
        if(jsonObject.containsKey("containerFieldList")){
            JSONArray subFieldJsonArray = jsonObject.getJSONArray("containerFieldList");
            components.addAll(buildSubFormComps(subFieldJsonArray,isPhysicalTable,employee));
        }
        List<PageLayoutEntity> pageLayouts = JSONArray.parseArray(pageLayoutList, PageLayoutEntity.class);
        // Empty when both argument lists were absent, or when every entry failed or yielded null
        // in the builders.
        if(components.isEmpty()){
            return AICallFunctionResult.fail(SystemEnv.getHtmlLabelName(249017,"创建失败，请再次尝试"));
        }
        for(PageLayoutEntity pageLayout : pageLayouts){
            List<LayoutComponentEntity> layoutComps = pageLayout.getComps();
            // Runs once per page layout. An id already in newCompFieldIds is not added again, so
            // each id appears once however many layouts there are.
            List<LayoutComponentEntity> comps =  formLayoutMultipleAPIService.initComponent(components,LayoutType.FLOW,employee);
            // A config that holds both "fieldId" and "subFormId" records both ids.
            for(LayoutComponentEntity comp : comps){
                String config = comp.getConfig();
                JSONObject configObject = JSONObject.parseObject(config);
                if(configObject.containsKey("fieldId")){
                    String fieldId = configObject.getString("fieldId");
                    if(!newCompFieldIds.contains(fieldId)){
                        newCompFieldIds.add(fieldId);
                    }
                }
                if(configObject.containsKey("subFormId")){
                    String fieldId = configObject.getString("subFormId");
                    if(!newCompFieldIds.contains(fieldId)){
                        newCompFieldIds.add(fieldId);
                    }
                }

            }
            layoutComps.addAll(comps);
            // Properties are filled over the whole list, both the existing components and the
            // newly appended ones.
            layoutComponentService.fillProperty(layoutComps,pageLayout.getBelongModule(),employee.getId(), employee.getTenantKey());
            pageLayout.setComps(layoutComps);
        }
        AICallFunctionResult result = new AICallFunctionResult();
        HashMap<String,Object> data = new HashMap<>();
        data.put("pageLayouts",FreeFormUtil.parseLayoutVersion(pageLayouts));
        String msg = SystemEnv.getHtmlLabelName(248950,"创建") + SystemEnv.getHtmlLabelName(248953,"成功")+"!\n" +
                SystemEnv.getHtmlLabelName(248954,"已经为您在设计器中搭建好表单");
        // The hint does not depend on operate or components, so it is the same after every
        // successful call.
        data.put("appendMsg",parseAppendMsg(operate,components));
        data.put("newCompFieldIds",newCompFieldIds);
        result.setSuccess(true);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }


    /**
     * Builds one editable component per entry. A blank componentKey becomes "Text". The
     * "aiCreateOption" strings become options. A RelateBrowser entry without "aiCreateBrowserType"
     * is downgraded to "Text". Each exception is logged and skips only its own entry.
     */
    private List<Component> buildComps(JSONArray fieldJsonArray, boolean isPhysical,SimpleEmployee employee){
        Map<String,JSONObject> remoteBrowser = new HashMap<>();
        List<Component> components = new ArrayList<>();
        for(int i=0;i<fieldJsonArray.size();i++){
            try {
                JSONObject compConfig = fieldJsonArray.getJSONObject(i);
                String componentKey = compConfig.getString("componentKey");
                if(StringUtils.isBlank(componentKey)){
                    componentKey = "Text";
                }
                List<Option> customOptions = new ArrayList<>();
                if(compConfig.containsKey("aiCreateOption")){
                    JSONArray aiCreateOption = compConfig.getJSONArray("aiCreateOption");
                    for(int index=0;index<aiCreateOption.size();index++){
                        String optionName = aiCreateOption.getString(index);
                        FreeFormUtil.addOption(customOptions, optionName);
                    }
                }
                if(ComponentType.RelateBrowser.name().equals(componentKey)){
                    if(compConfig.containsKey("aiCreateBrowserType")){
                        // Browser types are fetched at most once per call while the map holds
                        // data. If the remote returns an empty list, the map stays empty and the
                        // fetch repeats for each browser entry.
                        if(remoteBrowser.isEmpty()){
                            remoteBrowser = initBrowserType(employee);
                        }
                        // A type with no match puts null into "browserType". The entry is still
                        // passed to parseComponent.
                        JSONObject browserType = remoteBrowser.get(compConfig.getString("aiCreateBrowserType"));
                        compConfig.put("browserType",browserType);
                    }else {
                        //若没有浏览框类型，设置为单行文本
                        componentKey = "Text";
                    }
                }
                EditableComponent comp = FreeFormUtil.parseComponent(componentKey, compConfig, customOptions, null);
                // A null from parseComponent drops the entry without logging.
                if(comp!=null){
                    String title = comp.getTitle();
                    // The data key is the pinyin-derived title plus the first five characters of a
                    // random UUID. A UUID beginning "3f2a9c1e-" contributes "3f2a9", so fields
                    // with the same title still get distinct keys.
                    String dataKey = CommonsUtils.buildPinyin(title) + UUID.randomUUID().toString().substring(0,5);
                    comp.setDataKey(dataKey);
                    if(isPhysical){
                        comp.setColumnName(dataKey);
                    }
                    components.add(comp);
                }
            }catch (Exception e){
                logger.error("fail to buildComps {}",e.getMessage(),e);
            }

        }
        return components;

    }
    
    /**
     * Indexes the tenant's relevance browsers by their "type" value, each marked as not an
     * EBuilder browser. When two entries share a type, the later one replaces the earlier.
     */
    private Map<String,JSONObject> initBrowserType(SimpleEmployee employee){
        Map<String,JSONObject> remoteBrowser = new HashMap<>();
        List<Map<String,String>> remoteBrowserList = remoteRelevanceBrowserService.getAllRelevanceBrowser(employee.getTenantKey());
        for(Map<String,String> remote : remoteBrowserList){
            JSONObject browser = new JSONObject();
            String type = remote.get("type");
            JSONObject extProperties = new JSONObject();
            extProperties.put("isEBuilderBrowser",false);
            browser.put("id",remote.get("id"));
            browser.put("name",remote.get("name"));
            browser.put("module",remote.get("module"));
            browser.put("type",remote.get("type"));
            browser.put("extProperties",extProperties);
            remoteBrowser.put(type, browser);
        }
        return remoteBrowser;
    }

    /**
     * Only entries of type "SubForm" become DataTables. Children of other types are built and then
     * discarded. Any exception is logged and skips the entry.
     */
    private List<Component> buildSubFormComps(JSONArray fieldJsonArray, boolean isPhysicalTable,SimpleEmployee employee){

        List<Component> components = new ArrayList<>();
        for(int i=0;i<fieldJsonArray.size();i++){
            try {
                JSONObject compConfig = fieldJsonArray.getJSONObject(i);
                // Sub-form entries carry their kind under "type", whereas main fields use
                // "componentKey".
                String componentKey = compConfig.getString("type");
                String title = compConfig.getString("title");
                String dataKey = CommonsUtils.buildPinyin(compConfig.getString("title")) + UUID.randomUUID().toString().substring(0,5);
                JSONArray componentList = compConfig.getJSONArray("components");
                // Children are built before the kind is checked. A null "components" array throws
                // in buildComps's loop condition, outside its own try, so the outer catch here
                // skips this whole entry.
                List<Component> children = buildComps(componentList,isPhysicalTable,employee);
                if("SubForm".equals(componentKey)){
                    DataTable dataTable = new DataTable();
                    dataTable.setName(title);
                    dataTable.setTitle(title);
                    dataTable.setDataKey(dataKey);
                    dataTable.setComponents(children);
                    if(isPhysicalTable){
                        // For physical tables, the sub-table name equals the generated data key.
                        dataTable.setTableName(dataKey);
                    }
                    components.add(dataTable);
                }
            }catch (Exception e){
                logger.error("fail to buildSubFormComps {}",e.getMessage(),e);
            }
        }
        return components;

    }

    /**
     * Returns a single fixed localized hint suggesting further fields to add. Neither argument
     * affects the text.
     */
    private List<String> parseAppendMsg(int operate,List<Component> comps){
        //返回的消息
        List<String> returnMsgs = new ArrayList<>();
        returnMsgs.add(SystemEnv.getHtmlLabelName(249014,"您也可以继续描述需要添加的表单字段，例如:")+"\n"
                + SystemEnv.getHtmlLabelName(249015,"增加备注字段") + "\n"+ SystemEnv.getHtmlLabelName(249016,"增加附件字段") +"\n...");
        return returnMsgs;
    }
}
