/*
 * A sample browser that shows the configuration shapes this framework expects, registered under
 * the type CustomConditionDemo. init sets up a two-tab dialog with advanced search turned on.
 * getBrowserConditionInfo returns a simple search form in which each field is paired with an
 * operator item. getAdvancedSearchLayoutSet returns a form whose visible items change through
 * cascade rules keyed by item values. getBrowserData returns no data.
 */
package com.zalmevel.common.component.browser.service.impl;

import com.google.common.collect.Lists;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "CustomConditionDemo")
public class CustomConditionDemo extends AbstractWeaBrowserBaseService {
    /**
     * Returns the dialog shell only. The tabs, the advanced-search flag and the dialog props are
     * all set on a fresh bean, and params is not read.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();

        //tab1
        WeaBrowserBaseBean weaBrowserBaseBean1 = new WeaBrowserBaseBean();
        // Only tab 1 carries browser props, and its data request sends cmd=list.
        HashMap<Object, Object> dataParams = new HashMap<>();
        dataParams.put("cmd", "list");
        weaBrowserBaseBean1.setDataParams(dataParams);

        List<WeaBrowserTabBean> weaBrowserTabBeans = new ArrayList<>();
        // Tabs are identified by the string ids "1" and "2". Tab 2 is added with no browser props
        // of its own.
        WeaBrowserTabBean weaBrowserTabBean1 = new WeaBrowserTabBean("1", "按列表");
        weaBrowserTabBean1.setBrowserProps(weaBrowserBaseBean1);
        weaBrowserTabBeans.add(weaBrowserTabBean1);

        //tab2
        WeaBrowserTabBean weaBrowserTabBean2 = new WeaBrowserTabBean("2", "按组织架构");
        //单tab不用设置参数
        weaBrowserTabBeans.add(weaBrowserTabBean2);


        weaBrowserBaseBean.setTabs(weaBrowserTabBeans);
        // Enabling advanced search is what makes getAdvancedSearchLayoutSet part of this browser's
        // setup.
        weaBrowserBaseBean.setHasAdvanceSearch(true);

        //配置弹框dialog
        Map<String, Object> dialogProps = new HashMap<>();
        dialogProps.put("title", "关联表单");
        dialogProps.put("icon", "Icon-Table-layout-o");

        weaBrowserBaseBean.setBrowserDialogProps(dialogProps);



        return weaBrowserBaseBean;
    }

    /**
     * No list data is returned: the result is null whatever params holds.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Each field is registered together with a companion item whose key has an Opt suffix, built
     * by getEqItem. A layout entry then groups the field key and its Opt key under one caption.
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
        weaSearchCondition.getItems().put("workFlowName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getItems().put("workFlowNameOpt", WeaSearchConditionItemUtil.getEqItem());

        weaSearchCondition.getItems().put("flowId", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getItems().put("flowIdOpt", WeaSearchConditionItemUtil.getEqItem());

        weaSearchCondition.getItems().put("submitter", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getItems().put("submitterOpt", WeaSearchConditionItemUtil.getEqItem());

        // Each list added to the layout is one row. Here row one holds the title and flow id, and
        // row two holds the submitter.
        List<WeaSearchConditionLayout> firstLine = new ArrayList<>();
        firstLine.add(new WeaSearchConditionLayout("workFlowName", "审批标题", new String[]{"workFlowName", "workFlowNameOpt"}));
        firstLine.add(new WeaSearchConditionLayout("flowId", "流程编号", new String[]{"flowId", "flowIdOpt"}));
        weaSearchCondition.getLayout().add(firstLine);

        List<WeaSearchConditionLayout> secondLine = new ArrayList<>();
        secondLine.add(new WeaSearchConditionLayout("submitter", "发起人", new String[]{"submitter", "submitterOpt"}));
        weaSearchCondition.getLayout().add(secondLine);
        return weaSearchCondition;
    }

    /**
     * Builds the cascading form. A select chooses which field to search on, each field has an
     * operator item and a constant-or-variable switch, and that switch picks between a constant
     * item and a variable item.
     */
    @Override
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
        WeaBrowserSearchCondition weaBrowserSearchCondition = new WeaBrowserSearchCondition();
        WeaSearchConditionItem conditions = new WeaSearchConditionItem();
        conditions.setItemType(WeaSearchConditionItemType.SELECT);
        conditions.setIsmain(true);
        // The select offers submitter and workFlowName and starts on submitter. These two values
        // are the keys of the first cascade rule below.
        conditions.setOptions(Lists.newArrayList(
                new WeaSearchConditionOption("submitter", "发起人"),
                new WeaSearchConditionOption("workFlowName", "审批标题")));
        conditions.setValue("submitter");
        Map<String, WeaSearchConditionItem> items = weaBrowserSearchCondition.getItems();
        items.put("conditions", conditions);

        WeaSearchConditionItem workFlowNameVariableOpt = WeaSearchConditionItemUtil.getConstantsItem();
        workFlowNameVariableOpt.setValue("constant");

        WeaSearchConditionItem workFlowNameConstant = new WeaSearchConditionItem();
        workFlowNameConstant.setItemType(WeaSearchConditionItemType.INPUT);
        workFlowNameConstant.setBrowserBean(new WeaBrowserBean("hrm", "resource"));


        // Derives the variable form of the title field from its constant item, under the key
        // workFlowNameVariable, using the incoming params.
        WeaSearchConditionItem workFlowNameVariable = BrowserUtil.getVariableItem(workFlowNameConstant, "workFlowNameVariable", params);

        items.put("workFlowNameOpt", WeaSearchConditionItemUtil.getEqItem());
        items.put("workFlowNameVariableOpt", workFlowNameVariableOpt);
        items.put("workFlowNameVariable", workFlowNameVariable);
        items.put("workFlowNameConstant", workFlowNameConstant);

        WeaSearchConditionItem creatorOpt = WeaSearchConditionItemUtil.getEqItem();
        // The submitter operator item is renamed to the parameter term when it is submitted.
        creatorOpt.setCustomParameterName("term");
        items.put("submitterBrowserOpt", creatorOpt);
        WeaSearchConditionItem constantsItem = WeaSearchConditionItemUtil.getConstantsItem();
        constantsItem.setValue("constant");
        items.put("submitterBrowserVariableOpt", constantsItem);

        WeaSearchConditionItem submitterBrowser = new WeaSearchConditionItem();
        submitterBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
        submitterBrowser.setBrowserBean(new WeaBrowserBean("hrm", "resource"));

        WeaSearchConditionItem variableItem = BrowserUtil.getVariableItem(submitterBrowser, "submitterBrowserVariable", params);
        items.put("submitterBrowserVariable", variableItem);
        items.put("submitterBrowserConstant", submitterBrowser);

        // Maps each value of conditions to the item keys tied to it. For example, selecting
        // workFlowName points to workFlowNameOpt and workFlowNameVariableOpt.
        Map<String, String[]> oneRule = new HashMap<>();
        oneRule.put("workFlowName", new String[]{"workFlowNameOpt", "workFlowNameVariableOpt"});
        oneRule.put("submitter", new String[]{"submitterBrowserOpt", "submitterBrowserVariableOpt"});
        weaBrowserSearchCondition.getCascadeRules().put("conditions", oneRule);

        // Maps each value of the switch, variable or constant, to the item key it selects. The
        // same pattern is repeated below for the title field.
        Map<String, String> submitterBrowserRule = new HashMap<>();
        submitterBrowserRule.put("variable", "submitterBrowserVariable");
        submitterBrowserRule.put("constant", "submitterBrowserConstant");
        weaBrowserSearchCondition.getCascadeRules().put("submitterBrowserVariableOpt", submitterBrowserRule);

        Map<String, String> workFlowNameRule = new HashMap<>();
        workFlowNameRule.put("variable", "workFlowNameVariable");
        workFlowNameRule.put("constant", "workFlowNameConstant");
        weaBrowserSearchCondition.getCascadeRules().put("workFlowNameVariableOpt", workFlowNameRule);
        weaBrowserSearchCondition.setItems(items);
        // The default items match the initial selections: the submitter field with the switch on
        // constant, so the constant browser item is listed and not the variable one.
        weaBrowserSearchCondition.setDefaultCom(new String[]{"conditions", "submitterBrowserOpt", "submitterBrowserVariableOpt", "submitterBrowserConstant"});
        return weaBrowserSearchCondition;
    }
}
