/*
 * Builds the dynamic form that a permission-sharing panel uses to pick a share target: a select
 * named objType plus browser, select, checkbox and scope fields for each kind of target. Every
 * public query overload follows the same sequence: it builds the layout rows, the item
 * definitions, the default data map and an empty group list, then returns them in a WeaForm. Which
 * objType options appear depends on three inputs: the target type codes stored for the permission
 * id (PermissionShareService), substring tokens in the filtration string, and tenant switches for
 * subcompanies, security levels and "disable all". A PermissionDataFormBean can add custom
 * options, items, hidden layout rows and cascade rules. The cascade rules are written as JSON text
 * and parsed with JSONObject, so the per-option show, hide and default-value lists have to stay in
 * step with the item keys created in getItems.
 */
package com.zalmevel.common.component.permission.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.component.permission.service.PermissionDataFormService;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.hrm.service.component.HrmCommonDataComponent;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.permission.constant.PermissionConstantConfig;
import com.zalmevel.common.mybatis.permission.model.PermissionDataFormBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service registered under an explicit bean name. Its only fields are injected
 * collaborators, so every call builds new layout, item and data objects from the current tenant
 * and user context and keeps nothing between calls.
 */
@Service(value = "permissionDataFormServiceImpl")
public class PermissionDataFormServiceImpl implements PermissionDataFormService {

    /**
     * Supplies, per tenant key, the configured and limit security-level ranges, the subcompany
     * support switch and the security-level support switch that many branches below check.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * queryTargetTypes(permissionId) returns the integer target type codes stored for a
     * permission. These codes narrow the objType options and decide which attribute checkboxes and
     * show/hide entries are produced.
     */
    @Autowired
    private PermissionShareService permissionShareService;

    /**
     * isDisableAll(tenant, employee) decides whether the "all" option is suppressed; getItems
     * honours it only when openDisableAll is true.
     */
    @Autowired
    private AppDetachManager appDetachManager;

    /**
     * Gives the current tenant key and user id that drive label lookups and the user's language
     * id.
     */
    @Autowired
    private PermissionHrmSource permissionHrmSource;

    /**
     * getAllDataType returns string data types for the tenant; getItems checks it for the tokens
     * "subcompant", "channel" and "external" before offering the matching options.
     */
    @Autowired
    private HrmCommonDataComponent hrmCommonDataComponent;

    /**
     * Simplest entry point: label span 6, empty filtration, no custom bean, and "disable all"
     * honoured through the four-argument getItems. Because every filtration check first goes
     * through a StringUtils blank or empty test, passing "" behaves like null here.
     */
    @Override
    public WeaForm query(String permissionid) {
        WeaForm weaForm = new WeaForm();
        // With an empty filtration and a non-blank permission id, getItems still queries the
        // stored target types. It falls back to the full default option list only when that query
        // returns nothing.
        weaForm.setLayout(this.getLayout(permissionid, 6, "", null));
        weaForm.setItems(this.getItems(null, permissionid, "", null));
        weaForm.setData(this.getData(""));
        // Groups are always an empty list, so the form renders its rows ungrouped.
        weaForm.setGroups(new ArrayList<>());

        return weaForm;
    }

    /**
     * filtration is matched by substring, not parsed. For example, with no stored target types,
     * "user,dept,role" yields the options resource, department and role, in that order.
     */
    @Override
    public WeaForm query(String permissionid, String filtration) {
        WeaForm weaForm = new WeaForm();
        weaForm.setLayout(this.getLayout(permissionid, 6, filtration, null));
        weaForm.setItems(this.getItems(null, permissionid, filtration, null));
        // getData reads filtration only to decide whether to seed user_type with "1".
        weaForm.setData(this.getData(filtration));
        weaForm.setGroups(new ArrayList<>());

        return weaForm;
    }

    /**
     * labelSpan reaches only the rows built by getLayout3, getLayout4, getLayout9 and getLayout13.
     * Every other row keeps a fixed span of 6.
     */
    @Override
    public WeaForm query(String permissionid, String filtration, int labelSpan) {

        WeaForm weaForm = new WeaForm();

        weaForm.setLayout(this.getLayout(permissionid, labelSpan, filtration, null));

        weaForm.setItems(this.getItems(null, permissionid, filtration, null));

        weaForm.setData(this.getData(filtration));

        weaForm.setGroups(new ArrayList<>());

        return weaForm;
    }

    /**
     * openDisableAll=false makes getItems ignore the tenant's "disable all" setting, so the "all"
     * option can appear even when appDetachManager reports it as disabled.
     */
    @Override
    public WeaForm query(String permissionid, String filtration, int labelSpan, boolean openDisableAll) {

        WeaForm weaForm = new WeaForm();

        weaForm.setLayout(this.getLayout(permissionid, labelSpan, filtration, null));

        // Calls the five-argument getItems directly so the caller's openDisableAll flag is used
        // instead of the default true.
        weaForm.setItems(this.getItems(null, permissionid, filtration, null, openDisableAll));

        weaForm.setData(this.getData(filtration));

        weaForm.setGroups(new ArrayList<>());

        return weaForm;
    }

    /**
     * 获取权限组件信息 (查询值)
     *
     * @param permissionId      权限panelId
     * @param labelSpan         label占空比例
     * @param openDisableAll    是否应用"禁用全部"的设置
     */
    @Override
    public WeaForm query(String module, String permissionId, String filtration, int labelSpan, boolean openDisableAll) {

        // module picks the browser module for most WeaBrowserBean fields. A blank value falls back
        // to "hrm" inside getItems, while the customer and customer-type browsers always use
        // "crm".
        WeaForm weaForm = new WeaForm();
        weaForm.setLayout(this.getLayout(permissionId, labelSpan, filtration, null));

        weaForm.setItems(this.getItems(module, permissionId, filtration, null, openDisableAll));

        weaForm.setData(this.getData(filtration));

        weaForm.setGroups(new ArrayList<>());

        return weaForm;

    }


    /**
     * Only this overload passes a PermissionDataFormBean into both getLayout and getItems. The
     * bean's WeaFormInfo entries add objType options, items, one hidden row per custom item and
     * cascade entries keyed by each option id.
     */
    @Override
    public WeaForm query(String permissionid, String filtration, int labelSpan, PermissionDataFormBean permissionDataFormBean) {

        WeaForm weaForm = new WeaForm();

        weaForm.setLayout(this.getLayout(permissionid, labelSpan, filtration, permissionDataFormBean));

        // The four-argument getItems is used, so "disable all" is honoured (openDisableAll
        // defaults to true).
        weaForm.setItems(this.getItems(null, permissionid, filtration, permissionDataFormBean));

        weaForm.setData(this.getData(filtration));

        weaForm.setGroups(new ArrayList<>());

        return weaForm;
    }

    /**
     * Builds layout and items like query but takes the data map as given. Defaults that getData
     * would set (objType "resource", seclevel range, role_level "0", position_level "1") must come
     * from the caller if the form needs them.
     */
    @Override
    public WeaForm getWeaForm(Map<String, Object> data, String permissionid, String filtration, int labelSpan) {
        WeaForm weaForm = new WeaForm();
        weaForm.setLayout(this.getLayout(permissionid, labelSpan, filtration, null));
        weaForm.setItems(this.getItems(null, permissionid, filtration, null));
        weaForm.setData(data);
        weaForm.setGroups(new ArrayList<>());

        return weaForm;
    }

    /**
     * Returns one row per field, each row being a one-element list. Row order is objType, obj_id,
     * the hidden per-target browsers, the attribute checkboxes, role_level, seclevel,
     * position_level, then any custom rows.
     */
    private List<List<WeaFormLayout>> getLayout(String permissionId, int labelSpan, String filtration, PermissionDataFormBean permissionDataFormBean) {

        List<List<WeaFormLayout>> layout = new ArrayList<>();

        // The tenant key and user id come from permissionHrmSource. They feed each label lookup so
        // labels follow the user's language.
        String tenant_key = permissionHrmSource.getCurrentTenantKey();
        Long employeeId = permissionHrmSource.getCurrentUserId();
        // languageId stays 0 when no current user id is available; ObjectUtils.isNotEmpty on a
        // Long only checks for null here.
        Integer languageId = 0;
        if(ObjectUtils.isNotEmpty(employeeId)){
            languageId = I18nLanguageUtil.getLangId(employeeId);
        }
        // Only the first row receives the filtration and the bean, because it carries the cascade
        // rules for every objType option.
        layout.add(this.getLayout1(tenant_key,employeeId,languageId,permissionId, filtration,permissionDataFormBean));

        // The value-field rows are built hidden except obj_id. obj_id stays visible because
        // getData preselects objType "resource", whose cascade rule shows obj_id.
        layout.add(this.getLayout2(tenant_key,employeeId,languageId));
        layout.add(this.getLayout3(tenant_key,employeeId,languageId,labelSpan));
        layout.add(this.getLayout4(tenant_key,employeeId,languageId,labelSpan));
        layout.add(this.getLayout5(tenant_key,employeeId,languageId));
        layout.add(this.getLayout6(tenant_key,employeeId,languageId));
        layout.add(this.getLayout7(tenant_key,employeeId,languageId));
        // The check is a substring match, so "customerType" also contains "customer". A filtration
        // of "customerType" therefore adds both the customer row and the customer-type row.
        if(StringUtils.isNotEmpty(filtration)&&filtration.contains("customer")){
            layout.add(this.getLayout71(tenant_key,employeeId,languageId));
        }
        if(StringUtils.isNotEmpty(filtration)&&filtration.contains("customerType")){
            layout.add(this.getLayout72(tenant_key,employeeId,languageId));
        }
        layout.add(this.getLayout8(tenant_key,employeeId,languageId));

        // The two attribute rows take the caller's labelSpan and an empty label, unlike the
        // neighbouring rows.
        layout.add(this.getLayout9(labelSpan));
        layout.add(this.getLayout13(labelSpan));

        layout.add(this.getLayout10(tenant_key,employeeId,languageId));
        layout.add(this.getLayout11(tenant_key,employeeId,languageId));
        layout.add(this.getLayout12(tenant_key,employeeId,languageId));

        // Without a bean the result has 13 fixed rows plus zero, one or two customer rows.
        if (permissionDataFormBean == null){
            return layout;
        }
        List<PermissionDataFormBean.WeaFormInfo> weaFormInfoList = permissionDataFormBean.getWeaFormInfoList();
        if (CollectionUtils.isEmpty(weaFormInfoList)) {
            return layout;
        }

        // Each key of each custom item map becomes its own hidden row with span 6 and an empty
        // label. Row order follows the iteration order of that map.
        for (PermissionDataFormBean.WeaFormInfo weaFormInfo : weaFormInfoList) {
            Map<String, WeaFormItem> items = weaFormInfo.getItems();
            if(items.isEmpty()){
                continue;
            }
            Set<String> strings = items.keySet();
            for (String idStr : strings) {
                List<WeaFormLayout> layoutList = this.getLayoutList(6, idStr);
                layout.add(layoutList);
            }
        }

        return layout;
    }

    /**
     * Builds the objType row. When filtration contains "user_type", the row also covers the
     * user_type field so both are laid out together. The row's labelSpan is always 6, whatever the
     * caller asked for.
     */
    private List<WeaFormLayout> getLayout1(String tenant_key,Long employeeId,int languageId,String permissionId, String filtration, PermissionDataFormBean permissionDataFormBean) {

        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();

        // Label id 661 is resolved for this tenant, user and language; the same lookup pattern is
        // used by every labelled row.
        String labelName = PermissionConstantConfig.getLabelName(661, tenant_key, employeeId, languageId);

        WeaFormLayout objType = null;

        if (StringUtils.isNotBlank(filtration) && filtration.contains("user_type")) {
            objType = new WeaFormLayout("objType", labelName, null, new String[]{"objType", "user_type"});
        } else {
            objType = new WeaFormLayout("objType", labelName, null, new String[]{"objType"});
        }

        objType.setLabelSpan(6);
        // cascadeRules hold the default values each option writes into its fields;
        // cascadeRulesOuter hold the fields each option shows and hides. Both are keyed by objType
        // option id.
        Map<String, Object> cascadeRules = this.getLayout1CascadeRules(filtration, permissionDataFormBean);
        objType.setCascadeRules(cascadeRules);
        Map<String, Object> cascadeRulesOuter = this.getLayout1CascadeRulesOuter(permissionId, permissionDataFormBean);
        objType.setCascadeRulesOuter(cascadeRulesOuter);

        weaFormLayoutList.add(objType);
        return weaFormLayoutList;
    }

    /**
     * Produces {"objType": {optionId: {"datas": {...}}}} by concatenating JSON text and parsing
     * it. Choosing an option resets the listed fields to these values, for example obj_id back to
     * [] for resource. Every fragment below must keep braces and commas balanced, or the final
     * parse fails.
     */
    private Map<String, Object> getLayout1CascadeRules(String filtration, PermissionDataFormBean permissionDataFormBean) {

        // The tenant's configured security-level range is preferred. ObjectUtils.isEmpty treats a
        // null result as empty, which triggers the fallback to the limit range.
        HrmSeclevelRange hrmSeclevelRange = hrmConfigSetCache.getConfigRange(TenantRpcContext.getTenantKey());
        // 获取租户_人员安全级别管理设置
        if (ObjectUtils.isEmpty(hrmSeclevelRange)) {
            hrmSeclevelRange = hrmConfigSetCache.getLimitRange(TenantRpcContext.getTenantKey());
        }

        // Empty defaults let the contains checks below run without null guards. The bean's lists
        // replace them only when non-empty.
        List<String> showSeclevelList = new ArrayList<>();
        List<String> hideSeclevelList = new ArrayList<>();
        List<PermissionDataFormBean.WeaFormInfo> weaFormInfoList = new ArrayList<>();
        if (permissionDataFormBean != null) {
            if (CollectionUtils.isNotEmpty(permissionDataFormBean.getShowSeclevelList())) {
                showSeclevelList = permissionDataFormBean.getShowSeclevelList();
            }
            if (CollectionUtils.isNotEmpty(permissionDataFormBean.getHideSeclevelList())) {
                hideSeclevelList = permissionDataFormBean.getHideSeclevelList();
            }
            if (CollectionUtils.isNotEmpty(permissionDataFormBean.getWeaFormInfoList())) {
                weaFormInfoList = permissionDataFormBean.getWeaFormInfoList();
            }
        }

        // weaFormInfoList中字段自定义拼接条件：
        String customStr = "";
        // For each custom WeaFormInfo with items, this loop appends an entry keyed by its option
        // id whose datas maps every item key to a default. For example, option "x1" with items a
        // and b and optionsDefault {a: "\"1\""} gives "x1": {"datas": {"a": "1", "b": []}}.
        int weaFormInfoListSize = weaFormInfoList.size();

        for (int i = 0; i < weaFormInfoListSize; i++) {
            PermissionDataFormBean.WeaFormInfo weaFormInfo = weaFormInfoList.get(i);
            Map<String, WeaFormItem> items = weaFormInfo.getItems();
            if(items.isEmpty()){
                continue;
            }
            Set<String> strings = items.keySet();
            List<String> list = new ArrayList<>();
            list.addAll(strings);
            int size = list.size();
            Map<String, String> optionsDefault = weaFormInfo.getOptionsDefault();




            // The option id is inserted unescaped, so it must be plain text that is valid inside a
            // JSON string.
            customStr += "\""  + weaFormInfo.getWeaFormOption().getId() + "\": {\n" + "\"datas\": {\n";
            // Custom options get a seclevel default only when the tenant supports security levels
            // and the option's seclevelFlag is set. The trailing comma assumes at least one item
            // key follows, which the empty-items skip above guarantees.
            if(isSeclevelSupport() && weaFormInfo.getSeclevelFlag()) {
                customStr += ""+
                        " \n" +
                        "                               \"seclevel\": {\n" +
                        "                                    \"min\": " + hrmSeclevelRange.getFrom() + ",\n" +
                        "                                    \"max\": " + hrmSeclevelRange.getTo() + "\n" +
                        "                                },\n";

            }

            for (int x = 0; x < size; x++) {
                String weaFormInfoName = list.get(x);

                // Item keys without a non-blank default get "[]". Defaults are pasted in verbatim,
                // so each must already be a JSON literal, such as "\"1\"" or "[]", not bare text.
                String defaultValue = "[]";
                if (optionsDefault != null && StringUtils.isNotBlank(optionsDefault.get(weaFormInfoName))) {
                    defaultValue = optionsDefault.get(weaFormInfoName);
                }

                // The last key is written without a trailing comma so the datas object stays valid
                // JSON.
                if (x == size - 1) {
                    customStr += "\""+ weaFormInfoName + "\": " + defaultValue + "\n";
                    continue;
                }
                customStr += "\""+ weaFormInfoName + "\": " + defaultValue + ",\n";
            }
            customStr += "}\n";

            // Entries are separated by commas; only the last one in the list closes without a
            // comma.
            if (i == weaFormInfoListSize - 1) {
                customStr += "                            }\n";
            } else {
                customStr += "                            },\n";
            }
        }

        String str = "" +
                "{\n" +
                "                    \"objType\": {\n" +
                "                        \"resource\": {\n";
        // With a "user_type" filtration, choosing resource also resets user_type to "1" and names
        // user_type in the items list. Otherwise only obj_id is cleared.
        if (StringUtils.isNotBlank(filtration) && filtration.contains("user_type")) {
            str += "" +
                    "                            \"datas\": {\n" +
                    "                                \"obj_id\": [],\n" +
                    "                                \"user_type\": \"1\"\n" +
                    "                            },\n" +
                    "                            \"items\": [\"user_type\"]\n";
        } else {
            str += "" +
                    "                            \"datas\": {\n" +
                    "                                \"obj_id\": []\n" +
                    "                            }\n";

        }

        // meetingHead has an empty datas object, so choosing it resets no fields; meetingCustom
        // clears obj_id.
        str += "" +
                "                        },\n" +
                "                        \"meetingHead\": {\n" +
                "                            \"datas\": {\n" +
                "                            }\n" +
                "                        },\n" +
                "                        \"meetingCustom\": {\n" +
                "                            \"datas\": {\n" +
                "                                \"obj_id\": []\n" +
                "                            }\n" +
                "                        },\n";
        // The customer entries are written whether or not the customer fields exist; resetting a
        // key that has no item is harmless to the JSON shape.
        str += "                        \"customer\": {\n" +
                "                            \"datas\": {\n" +
                "                                \"obj_id_customer\": []\n" +
                "                            }\n" +
                "                        },\n" +
                "                        \"customer_type\": {\n" +
                "                            \"datas\": {\n" +
                "                                \"obj_id_customer_type\": []\n";
        // Department, subcompany, role, customer_type and allExternal show seclevel unless listed
        // in hideSeclevelList (opt-out). Group and position show it only when listed in
        // showSeclevelList (opt-in). The outer rules follow the same split.
        if( isSeclevelSupport() && !hideSeclevelList.contains("customer_type")) {
            str += "" +
                    ",\n                                \"seclevel\": {\n" +
                    "                                    \"min\": " + hrmSeclevelRange.getFrom() + ",\n" +
                    "                                    \"max\": " + hrmSeclevelRange.getTo() + "\n" +
                    "                                }\n";
        }

        // The relative options (superior, subordinate, this department or subcompany and their
        // subordinate forms) reset nothing when chosen.
        str +="" +
                    "                            }\n" +
                    "                        },\n" +
                "                        \"superior\": {\n" +
                "                            \"datas\": {\n" +
                "                            }\n" +
                "                        },\n" +
                "                        \"superiorAll\": {\n" +
                "                            \"datas\": {\n" +
                "                            }\n" +
                "                        },\n" +
                "                        \"subordinate\": {\n" +
                "                            \"datas\": {\n" +
                "                            }\n" +
                "                        },\n" +
                "                        \"subordinateAll\": {\n" +
                "                            \"datas\": {\n" +
                "                            }\n" +
                "                        },\n" +
                "                        \"thisDep\": {\n" +
                "                            \"datas\": {\n" +
                "                            }\n" +
                "                        },\n" +
                "                        \"thisSub\": {\n" +
                "                            \"datas\": {\n" +
                "                            }\n" +
                "                        },\n" +
                "                        \"thisDepSubordinate\": {\n" +
                "                            \"datas\": {\n" +
                "                            }\n" +
                "                        },\n" +
                "                        \"thisSubSubordinate\": {\n" +
                "                            \"datas\": {\n" +
                "                            }\n" +
                "                        },\n" +
                "                        \"department\": {\n" +
                "                            \"datas\": {\n" +
                "                                \"obj_id_department\": [],\n" +
                "                                \"department_attribute\": []";
        // The seclevel block begins with its own comma because department_attribute above ends
        // without one.
        if(isSeclevelSupport() && !hideSeclevelList.contains("department")) {
            str += " ,\n" +
                    "                               \"seclevel\": {\n" +
                    "                                    \"min\": " + hrmSeclevelRange.getFrom() + ",\n" +
                    "                                    \"max\": " + hrmSeclevelRange.getTo() + "\n" +
                    "                                }\n";

        }
        str += "" +
                "                            }\n" +
                "                        },\n" +

                "                        \"subcompany\": {\n" +
                "                            \"datas\": {\n" +
                "                                \"obj_id_subcompany\": [],\n" +
                "                                \"department_attribute\": []";
        if(isSeclevelSupport() && !hideSeclevelList.contains("subcompany")) {
            str += "" +
                    ",\n" +
                    "                                \"seclevel\": {\n" +
                    "                                    \"min\": " + hrmSeclevelRange.getFrom() + ",\n" +
                    "                                    \"max\": " + hrmSeclevelRange.getTo() + "\n" +
                    "                                }\n";

        }
        // Choosing role resets role_level to "4", while getData's initial role_level is "0".
        str += "" +
                "                            }\n" +
                "                        },\n" +
                "                        \"role\": {\n" +
                "                            \"datas\": {\n" +
                "                                \"obj_id_role\": [],\n" +
                "                                \"role_level\": \"4\"";
        if(isSeclevelSupport() && !hideSeclevelList.contains("role")) {
            str += "" +
                    " ,\n" +
                    "                               \"seclevel\": {\n" +
                    "                                    \"min\": " + hrmSeclevelRange.getFrom() + ",\n" +
                    "                                    \"max\": " + hrmSeclevelRange.getTo() + "\n" +
                    "                                }\n";

        }


        str += "" +
                "                            }\n" +
                "                        },\n" +
                "                        \"group\": {\n" +
                "                            \"datas\": {\n" +
                "                                \"obj_id_group\": []\n";
        // Group uses the opt-in list, so a bean must name "group" in showSeclevelList to get a
        // seclevel default here.
        if(isSeclevelSupport() && showSeclevelList.contains("group")) {
            str += "" +
                    " ,\n" +
                    "                               \"seclevel\": {\n" +
                    "                                    \"min\": " + hrmSeclevelRange.getFrom() + ",\n" +
                    "                                    \"max\": " + hrmSeclevelRange.getTo() + "\n" +
                    "                                }\n";
        }

        str += "" +
                "                            }\n" +

                "                        },\n" +
                "                        \"position\": {\n" +
                "                            \"datas\": {\n" +
                "                                \"obj_id_position\": [],\n" +

                "";

        // Unlike the other options, position puts seclevel before its remaining keys, so this
        // block ends with a comma instead of starting with one.
        if(isSeclevelSupport() && showSeclevelList.contains("position")) {
            str += "" +
                    "                               \"seclevel\": {\n" +
                    "                                    \"min\": " + hrmSeclevelRange.getFrom() + ",\n" +
                    "                                    \"max\": " + hrmSeclevelRange.getTo() + "\n" +
                    "                                },\n";
        }

        // Choosing position resets position_level to "1" and clears both scope browsers and
        // position_attribute. This matches the "1" branch of the cascade built in getLayout12.
        str += "" +
                "                                \"position_level\": \"1\",\n" +
                "                                \"position_level_department\": [],\n" +
                "                                \"position_level_subcompany\": [],\n" +
                "                                \"position_attribute\": []\n" +
                "                            }\n" +
                "                        },\n" +


                "                        \"all\": {\n" +
                "                            \"datas\": {\n";
        // "all" carries only a seclevel default. Without security-level support its datas object
        // is empty.
        if( isSeclevelSupport()) {
            str += "" +
                    "                                \"seclevel\": {\n" +
                    "                                    \"min\": " + hrmSeclevelRange.getFrom() + ",\n" +
                    "                                    \"max\": " + hrmSeclevelRange.getTo() + "\n" +
                    "                                }\n";

        }
        str += "" +

                "                            }\n" +
                "                        },\n" +
                "                        \"external\": {\n" +
                "                            \"datas\": {\n" +
                "                                \"obj_id_external\": []\n" +
                "                            }\n" +
                "                        }\n";
        // Custom entries follow the fixed "external" entry, which is why the comma is prefixed
        // here and not after external.
        if (StringUtils.isNotBlank(customStr)) {
            str += "," + customStr;

        }

                str += "" +
                "                    }\n" +
                "                }";

        // JSONObject is a Map, so the parsed object is returned directly as the cascade-rule map.
        JSONObject jsonObject = JSONObject.parseObject(str);

        return jsonObject;

    }

    /**
     * Produces {"objType": {optionId: {"show": [...], "hide": [...]}}}, deciding which fields each
     * objType option reveals. The stored target type codes decide whether the attribute checkboxes
     * are shown for department, subcompany and position.
     */
    private Map<String, Object> getLayout1CascadeRulesOuter(String permissionId, PermissionDataFormBean permissionDataFormBean) {

        List<Integer> targetTypeList = new ArrayList<>();

        // Without a permission id the list stays empty, which leaves all three flags below at
        // true.
        if (StringUtils.isNotBlank(permissionId)) {
            targetTypeList = permissionShareService.queryTargetTypes(permissionId);
        }

        List<String> showSeclevelList = new ArrayList<>();
        List<String> hideSeclevelList = new ArrayList<>();
        List<PermissionDataFormBean.WeaFormInfo> weaFormInfoList = new ArrayList<>();
        if (permissionDataFormBean != null) {
            if (CollectionUtils.isNotEmpty(permissionDataFormBean.getShowSeclevelList())) {
                showSeclevelList = permissionDataFormBean.getShowSeclevelList();
            }
            if (CollectionUtils.isNotEmpty(permissionDataFormBean.getHideSeclevelList())) {
                hideSeclevelList = permissionDataFormBean.getHideSeclevelList();
            }
            if (CollectionUtils.isNotEmpty(permissionDataFormBean.getWeaFormInfoList())) {
                weaFormInfoList = permissionDataFormBean.getWeaFormInfoList();
            }
        }

        // depSubordinate is false only when the list is non-empty and contains none of the listed
        // codes. For example, [2] gives false, [3] gives true and an empty list gives true. It
        // decides whether department_attribute is shown or hidden for the department option.
        boolean depSubordinate = true;
        if (CollectionUtils.isNotEmpty(targetTypeList) &&
                (
                        !targetTypeList.contains(2001) &&
                                !targetTypeList.contains(2002) &&
                                !targetTypeList.contains(3) &&
                                !targetTypeList.contains(3001) &&
                                !targetTypeList.contains(3002) &&
                                !targetTypeList.contains(3011) &&
                                !targetTypeList.contains(4) &&
                                !targetTypeList.contains(4001) &&
                                !targetTypeList.contains(4021) &&
                                !targetTypeList.contains(4022)
                )
        ) {
            depSubordinate = false;
        }
        // Same test for the subcompany option. For example, [5] gives false, and [502] or an empty
        // list gives true.
        boolean secSubordinate = true;
        if (CollectionUtils.isNotEmpty(targetTypeList) &&
                (
                        !targetTypeList.contains(501) &&
                                !targetTypeList.contains(502) && !targetTypeList.contains(6) &&
                                !targetTypeList.contains(7) &&
                                !targetTypeList.contains(7011) && !targetTypeList.contains(7021) &&
                                !targetTypeList.contains(7022)
                )
        ) {
            secSubordinate = false;
        }
        // Same test for the position option's position_attribute.
        boolean permissionFlag = true;
        if (CollectionUtils.isNotEmpty(targetTypeList) &&
                (
                        !targetTypeList.contains(12111) &&
                                !targetTypeList.contains(12112) && !targetTypeList.contains(13110) &&
                                !targetTypeList.contains(13110) && !targetTypeList.contains(13111) &&
                                !targetTypeList.contains(13112)
                )
        ) {
            permissionFlag = false;
        }

        // "post_no_extra" always hides position_attribute. This matches getItems, which creates no
        // position_attribute item and reads no target types for that id.
        if("post_no_extra".equals(permissionId)){

            permissionFlag = false;

        }
        // weaFormInfoList中的字段拼接条件自定义：
        String customStr = "";
        // Custom entries show their own item keys, with seclevel first when the tenant supports it
        // and the option's seclevelFlag is set. Every entry hides the same fixed set of built-in
        // fields.
        int weaFormInfoListSize = weaFormInfoList.size();

        for (int i = 0; i < weaFormInfoListSize; i++) {
            PermissionDataFormBean.WeaFormInfo weaFormInfo = weaFormInfoList.get(i);
            Map<String, WeaFormItem> items = weaFormInfo.getItems();
            if(items.isEmpty()){
                continue;
            }
            Set<String> strings = items.keySet();
            List<String> list = new ArrayList<>();
            list.addAll(strings);
            int size = list.size();

            customStr += "                        \"" + weaFormInfo.getWeaFormOption().getId() + "\": {\n" +
                    "                            \"show\": [\n";
            if(isSeclevelSupport() && weaFormInfo.getSeclevelFlag()) {
                customStr += "  \n" +
                        "                              \"seclevel\",\n";
            }

            // Item keys are comma-separated; the last key gets none so the array stays valid.
            for (int z = 0; z < size; z++) {
                String weaFormInfoName = list.get(z);
                if (z == size - 1){
                    customStr += "                                \"" + weaFormInfoName + "\"\n";
                    continue;
                }
                customStr += "                                \"" + weaFormInfoName + "\",\n";
            }
            // Drops the final character, the newline after the last key, before the closing
            // bracket. Only whitespace changes.
            customStr = customStr.substring(0, customStr.length() - 1);
            customStr += "                            ],\n" +
                    "                            \"hide\": [\n" +
                    "                                \"obj_id_department\",\n" +
                    "                                \"obj_id_subcompany\",\n" +
                    "                                \"obj_id_role\",\n" +
                    "                                \"obj_id_group\",\n" +
                    "                                \"obj_id_position\",\n" +
                    "                                \"obj_id_external\",\n" +
                    "                                \"basicCustom\",\n" +
                    "                                \"department_attribute\",\n" +
                    "                                \"role_level\",\n" +
                    "                                \"seclevel\",\n" +
                    "                                \"position_level\",\n" +
                    "                                \"position_attribute\"\n" +
                    "                            ]\n";
            // As in the datas builder, only the last custom entry closes without a trailing comma.
            if (i == weaFormInfoListSize - 1) {
                customStr += "                        }\n";
            } else {
                customStr += "                        },\n";
            }
        }




        // Resource shows only objType and obj_id. Every other built-in value field is hidden, so
        // switching back to resource clears the view left by any other option.
        String str = "" +
                "{\n" +
                "                    \"objType\": {\n" +
                "                        \"resource\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\",\n" +
                "                                \"obj_id\"\n" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n";
        // seclevel is named in a hide list only when security levels are supported, since getItems
        // creates no seclevel item otherwise.
        if (isSeclevelSupport()) {
            str += "                                \"seclevel\",\n";
        }

        str += "" +

                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"department\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\",\n" +
                "                                \"obj_id_department\",\n";
        // department_attribute appears in exactly one list for this option: in show when
        // depSubordinate is true, otherwise in hide further down.
        if (depSubordinate) {
            str += "" +
                    "                                \"department_attribute\"\n";
        }
        // seclevel is appended after department_attribute, so the leading comma assumes that field
        // was just written. Both conditions are true in the default case (no target types, no
        // bean).
        if(isSeclevelSupport() && !hideSeclevelList.contains("department")) {
            str += "" +
                    "  ,\n" +
                    "                              \"seclevel\"\n";
        }
        str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"role_level\"\n";

        // The complement of the show-side check, so department_attribute is never both shown and
        // hidden.
        if (!depSubordinate) {
            str += "" +
                    "                                \"department_attribute\"\n";
        }

        str += "" +
                " ,\n" +
                "                               \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"subcompany\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\",\n" +
                "                                \"obj_id_subcompany\",\n";
        // Subcompany uses the same show/hide split as department, driven by secSubordinate.
        if (secSubordinate) {
            str += "" +
                    "                                \"department_attribute\"\n";

        }
        if(isSeclevelSupport() && !hideSeclevelList.contains("subcompany")) {
            str += "" +
                    "   ,\n" +
                    "                             \"seclevel\"\n";
        }
        str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"role_level\"\n";
        // Complement of the subcompany show-side check.
        if (!secSubordinate) {
            str += "" +
                    "                                \"department_attribute\"\n";

        }
        str += "" +
               "  ,\n" +
                "                               \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"role\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"role_level\"";
        // Role always shows role_level alongside its browser, plus seclevel unless opted out.
        if(isSeclevelSupport() && !hideSeclevelList.contains("role")) {
            str += "" +
                    " ,\n" +
                    "                               \"seclevel\"\n";
        }
        str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"group\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\",\n" +
                "                                \"obj_id_group\"\n";
        // Opt-in show for group; the matching hide entry at the next check is its exact
        // complement.
        if(isSeclevelSupport() && showSeclevelList.contains("group")) {
            str += "" +
                    ",\n" +
                    "                                \"seclevel\"\n";
        }
        str += "" +
                "                            ],\n" +

                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n";
        // When seclevel is not shown for group it is hidden explicitly, so a value revealed by a
        // previous option does not stay visible.
        if(isSeclevelSupport() && !showSeclevelList.contains("group")) {
            str +=  "                                \"seclevel\",\n";
        }
                str += "" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"position\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\",\n" +
                "                                \"obj_id_position\",\n";
        // position_attribute is shown when permissionFlag holds and hidden otherwise, mirroring
        // the department and subcompany flags.
        if (permissionFlag) {
            str += "" +
                    "                                \"position_attribute\"\n";

        }

        // position_level is always shown for position, so its own cascade (getLayout12) can reveal
        // the subcompany or department scope browser.
        str += "   ,\n" +
                "                               \"position_level\"\n";
        // Opt-in seclevel for position, with its complement in the hide list below.
        if(isSeclevelSupport() && showSeclevelList.contains("position")) {
            str += "" +
                    ",\n" +
                    "                                \"seclevel\"\n";
        }

        str += "" +

                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n";
        if (!permissionFlag) {
            str += "" +
                    "                             \"position_attribute\"\n";

        }

        str += "   ,\n" +
                "                          \"role_level\"";
        if(isSeclevelSupport() && !showSeclevelList.contains("position")){
            str += ",\n" +
                    "                                \"seclevel\"\n";
        }

        str += "" +
                "                            ]\n" +
                "                        },\n" +

                "                        \"meetingHead\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"";
        // meetingHead shows only objType and hides every value field, seclevel included.
        // meetingCustom shows basicCustom, and customer shows the customer browser.
        str += "" +

                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"seclevel\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"meetingCustom\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\",\n" +
                "                                \"basicCustom\",\n" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"seclevel\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +


                "                        \"customer\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\",\n" +
                "                                \"obj_id_customer\"\n";

        // The customer option hides customer_type and every other target browser.
        str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"customer_type\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\",\n" +
                "                                \"obj_id_customer_type\"\n" ;

        // customer_type uses the opt-out hide list for seclevel, like department.
        if(isSeclevelSupport() && !hideSeclevelList.contains("customer_type")) {
            str+= " ,\n" +
                    "                               \"seclevel\"\n";
        }
        // From here the relative options all show only objType and hide every value field, so
        // choosing one leaves nothing to fill in.
        str +="" +

                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"superior\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"";

                str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"seclevel\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"superiorAll\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"";

                str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"seclevel\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"subordinate\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"";

                str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"seclevel\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"subordinateAll\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"";

                str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"seclevel\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "" +
                "                        \"thisDep\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"";

                str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"seclevel\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"thisSub\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"";

                str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"seclevel\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"thisDepSubordinate\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"";

                str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"seclevel\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"thisSubSubordinate\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"";

                str += "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"seclevel\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +

                "" +
                "                        \"all\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"";
        // "all" shows seclevel whenever the tenant supports it, with no per-option opt-out.
        if(isSeclevelSupport()) {
            str += "   ,\n" +
                    "                             \"seclevel\"\n";
        }

        str += "" +

                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +
                "                        \"external\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\",\n" +
                "                                \"obj_id_external\"\n" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n";
        // external never shows seclevel; it is hidden whenever it exists as an item.
        if (isSeclevelSupport()) {
            str += "                                \"seclevel\",\n";
        }

        str += "" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        },\n" +

                "                        \"allExternal\": {\n" +
                "                            \"show\": [\n" +
                "                                \"objType\"\n";
        // allExternal uses the opt-out hide list for seclevel.
        if(isSeclevelSupport() && !hideSeclevelList.contains("allExternal")) {
            str+= " ,\n" +
                    "                               \"seclevel\"\n";
        }
        str+= "" +
                "                            ],\n" +
                "                            \"hide\": [\n" +
                "                                \"obj_id\",\n" +
                "                                \"obj_id_department\",\n" +
                "                                \"obj_id_customer\",\n" +
                "                                \"obj_id_customer_type\",\n" +
                "                                \"obj_id_subcompany\",\n" +
                "                                \"obj_id_role\",\n" +
                "                                \"obj_id_group\",\n" +
                "                                \"obj_id_position\",\n" +
                "                                \"basicCustom\",\n" +
                "                                \"obj_id_external\",\n" +
                "                                \"department_attribute\",\n" +
                "                                \"role_level\",\n";

        str += "" +
                "                                \"position_level\",\n" +
                "                                \"position_attribute\"\n" +
                "                            ]\n" +
                "                        }\n";
        // Custom show/hide entries are appended after allExternal, the last fixed option.
        if (StringUtils.isNotBlank(customStr)) {
            str += "," + customStr;
        }

                str += "" +
                "                    }\n" +
                "            }";
        // The text is parsed once at the end; the resulting JSONObject serves as the outer
        // cascade-rule map.
        JSONObject jsonObject = JSONObject.parseObject(str);
        return jsonObject;
    }

    /**
     * obj_id is the only value row not created hidden, matching the default objType "resource".
     * Label id 662 is shared by all the target-browser rows.
     */
    private List<WeaFormLayout> getLayout2(String tenant_key,Long employeeId,int languageId) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(662, tenant_key, employeeId, languageId);
        WeaFormLayout objId = new WeaFormLayout("obj_id", labelName, null, new String[]{"obj_id"});
        objId.setLabelSpan(6);
        weaFormLayoutList.add(objId);
        return weaFormLayoutList;
    }

    /**
     * Department browser row: hidden until the department option's cascade shows it; it uses the
     * caller's labelSpan.
     */
    private List<WeaFormLayout> getLayout3(String tenant_key,Long employeeId,int languageId, int labelSpan) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(662, tenant_key, employeeId, languageId);
        WeaFormLayout objIdDepartment = new WeaFormLayout("obj_id_department", labelName, null, new String[]{"obj_id_department"});
        objIdDepartment.setLabelSpan(labelSpan);
        objIdDepartment.setHide(true);
        weaFormLayoutList.add(objIdDepartment);
        return weaFormLayoutList;
    }

    /**
     * Subcompany browser row, hidden and using the caller's labelSpan like the department row.
     */
    private List<WeaFormLayout> getLayout4(String tenant_key,Long employeeId,int languageId, int labelSpan) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(662, tenant_key, employeeId, languageId);
        WeaFormLayout objIdSubcompany = new WeaFormLayout("obj_id_subcompany", labelName, null, new String[]{"obj_id_subcompany"});
        objIdSubcompany.setLabelSpan(labelSpan);
        objIdSubcompany.setHide(true);
        weaFormLayoutList.add(objIdSubcompany);
        return weaFormLayoutList;
    }

    /**
     * Role browser row, hidden with the fixed span of 6.
     */
    private List<WeaFormLayout> getLayout5( String tenant_key,Long employeeId,int languageId ) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(662, tenant_key, employeeId, languageId);
        WeaFormLayout objIdRole = new WeaFormLayout("obj_id_role", labelName, null, new String[]{"obj_id_role"});

        objIdRole.setLabelSpan(6);
        objIdRole.setHide(true);
        weaFormLayoutList.add(objIdRole);
        return weaFormLayoutList;
    }

    /**
     * Group browser row; its item uses the "channel" browser type in getItems.
     */
    private List<WeaFormLayout> getLayout6(String tenant_key,Long employeeId,int languageId) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(662, tenant_key, employeeId, languageId);
        WeaFormLayout objIdGroup = new WeaFormLayout("obj_id_group", labelName, null, new String[]{"obj_id_group"});

        objIdGroup.setLabelSpan(6);
        objIdGroup.setHide(true);
        weaFormLayoutList.add(objIdGroup);
        return weaFormLayoutList;
    }

    /**
     * Position browser row, hidden with span 6.
     */
    private List<WeaFormLayout> getLayout7( String tenant_key,Long employeeId,int languageId) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(662, tenant_key, employeeId, languageId);
        WeaFormLayout objIdPosition = new WeaFormLayout("obj_id_position", labelName, null, new String[]{"obj_id_position"});
        objIdPosition.setHide(true);
        objIdPosition.setLabelSpan(6);
        weaFormLayoutList.add(objIdPosition);


        return weaFormLayoutList;
    }

    /**
     * Customer browser row. getLayout adds it only for a filtration containing "customer", the
     * same condition under which getItems creates the obj_id_customer item.
     */
    private List<WeaFormLayout> getLayout71( String tenant_key,Long employeeId,int languageId) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(662, tenant_key, employeeId, languageId);
        WeaFormLayout objIdPosition = new WeaFormLayout("obj_id_customer", labelName, null, new String[]{"obj_id_customer"});
        objIdPosition.setHide(true);
        objIdPosition.setLabelSpan(6);
        weaFormLayoutList.add(objIdPosition);


        return weaFormLayoutList;
    }

    /**
     * Customer-type row. It is paired with the obj_id_customer_type item that getItems creates for
     * a "customerType" filtration.
     */
    private List<WeaFormLayout> getLayout72( String tenant_key,Long employeeId,int languageId) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(662, tenant_key, employeeId, languageId);
        WeaFormLayout objIdPosition = new WeaFormLayout("obj_id_customer_type", labelName, null, new String[]{"obj_id_customer_type"});
        objIdPosition.setHide(true);
        objIdPosition.setLabelSpan(6);
        weaFormLayoutList.add(objIdPosition);


        return weaFormLayoutList;
    }

    /**
     * External browser row, hidden until the external option shows it.
     */
    private List<WeaFormLayout> getLayout8(String tenant_key,Long employeeId,int languageId) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(662, tenant_key, employeeId, languageId);
        WeaFormLayout objIdExternal = new WeaFormLayout("obj_id_external", labelName, null, new String[]{"obj_id_external"});
        objIdExternal.setLabelSpan(6);
        objIdExternal.setHide(true);
        weaFormLayoutList.add(objIdExternal);
        return weaFormLayoutList;
    }



    /**
     * Hidden department_attribute row with an empty label. Its item exists only when getItems
     * produced at least one checkbox option.
     */
    private List<WeaFormLayout> getLayout9(int labelSpan) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        WeaFormLayout date = new WeaFormLayout("department_attribute", "", null, new String[]{"department_attribute"});
        date.setLabelSpan(labelSpan);
        date.setHide(true);
        weaFormLayoutList.add(date);
        return weaFormLayoutList;
    }

    /**
     * Hidden position_attribute row with an empty label; getItems drops its item for
     * "post_no_extra" or when no code qualifies.
     */
    private List<WeaFormLayout> getLayout13(int labelSpan) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        WeaFormLayout positionAttribute = new WeaFormLayout("position_attribute", "", null, new String[]{"position_attribute"});
        positionAttribute.setLabelSpan(labelSpan);
        positionAttribute.setHide(true);
        weaFormLayoutList.add(positionAttribute);
        return weaFormLayoutList;
    }


    /**
     * role_level row with label id 664, hidden until the role option shows it.
     */
    private List<WeaFormLayout> getLayout10( String tenant_key,Long employeeId,int languageId) {

        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(664, tenant_key, employeeId, languageId);
        WeaFormLayout objIdPosition = new WeaFormLayout("role_level", labelName, null, new String[]{"role_level"});

        objIdPosition.setLabelSpan(6);
        objIdPosition.setHide(true);

        weaFormLayoutList.add(objIdPosition);
        return weaFormLayoutList;
    }

    /**
     * seclevel row. It carries min, max and a nested range only when security levels are
     * supported; otherwise it is a hidden row with no matching item.
     */
    private List<WeaFormLayout> getLayout11(String tenant_key,Long employeeId,int languageId) {

        // This row uses the limit range directly, while getData and getLayout1CascadeRules prefer
        // the configured range and fall back to the limit range.
        HrmSeclevelRange hrmSeclevelRange = hrmConfigSetCache.getLimitRange(TenantRpcContext.getTenantKey());

        Map<String, Object> secLevelMap = new HashMap<>();
        secLevelMap.put("min", hrmSeclevelRange.getFrom());
        secLevelMap.put("max", hrmSeclevelRange.getTo());

        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("min", hrmSeclevelRange.getFrom());
        otherParams.put("max", hrmSeclevelRange.getTo());
        otherParams.put("range", secLevelMap);


        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(663, tenant_key, employeeId, languageId);
        WeaFormLayout objIdPosition = new WeaFormLayout("seclevel", labelName, null, new String[]{"seclevel"});
        if (isSeclevelSupport()) {
            objIdPosition.setOtherParams(otherParams);
        }
        objIdPosition.setLabelSpan(6);
        objIdPosition.setHide(true);

        weaFormLayoutList.add(objIdPosition);

        return weaFormLayoutList;
    }

    /**
     * position_level row with its own cascade. Value "1" resets nothing, "2" shows and clears
     * position_level_subcompany, and "3" shows and clears position_level_department.
     */
    private List<WeaFormLayout> getLayout12(String tenant_key,Long employeeId,int languageId) {

        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        String labelName = PermissionConstantConfig.getLabelName(665, tenant_key, employeeId, languageId);
        WeaFormLayout positionLevel = new WeaFormLayout("position_level", labelName, null, new String[]{"position_level"});

        positionLevel.setLabelSpan(6);
        positionLevel.setHide(true);

        weaFormLayoutList.add(positionLevel);

        Map<String, Object> cascadeRules = new HashMap<>();
        positionLevel.setCascadeRules(cascadeRules);

        Map<String, Object> position_level = new HashMap<>();
        cascadeRules.put("position_level", position_level);
        position_level.put("1", new ArrayList<>());
        Map<String, Object> map2 = new HashMap<>();
        position_level.put("2", map2);
        map2.put("items", new String[]{"position_level_subcompany"});
        // Double-brace initialisation creates an anonymous HashMap subclass holding one empty list
        // under the browser key.
        map2.put("datas", new HashMap<String, ArrayList>() {{
            put("position_level_subcompany", new ArrayList<>());
        }});
        Map<String, Object> map3 = new HashMap<>();
        position_level.put("3", map3);
        map3.put("items", new String[]{"position_level_department"});
        map3.put("datas", new HashMap<String, ArrayList>() {{
            put("position_level_department", new ArrayList<>());
        }});
        return weaFormLayoutList;
    }

    /**
     * Generic hidden row for a custom item key, used once per key in getLayout's bean loop.
     */
    private List<WeaFormLayout> getLayoutList(int labelSpan, String idStr) {
        List<WeaFormLayout> weaFormLayoutList = new ArrayList<>();
        WeaFormLayout positionAttribute = new WeaFormLayout(idStr, "", null, new String[]{idStr});
        positionAttribute.setLabelSpan(labelSpan);
        positionAttribute.setHide(true);
        weaFormLayoutList.add(positionAttribute);
        return weaFormLayoutList;
    }



    /**
     * Returns true when filtration names any meeting, customer or relative option. getItems uses
     * it to decide whether stored target types still apply when a filtration is given. It is a
     * substring test: "user,dept" gives false, "dept,thisDep" gives true. Callers only pass
     * non-blank text.
     */
    public Boolean isFiltration(String filtration){

        if(filtration.contains("meetingHead")){
            return true;
        }if(filtration.contains("meetingCustom")){
            return true;
        }if(filtration.contains("superior")){
            return true;
        }if(filtration.contains("superiorAll")){
            return true;
        }if(filtration.contains("subordinate")){
            return true;
        }if(filtration.contains("subordinateAll")){
            return true;
        }if(filtration.contains("customer")){
            return true;
        }if(filtration.contains("customerType")){
            return true;
        }if(filtration.contains("thisDep")){
            return true;
        }if(filtration.contains("thisSub")){
            return true;
        }if(filtration.contains("thisDepSubordinate")){
            return true;
        }if(filtration.contains("thisSubSubordinate")){
            return true;
        }
        return false;
    }



    /**
     * Defaults openDisableAll to true, so the tenant's "disable all" setting is honoured.
     */
    private Map<String, WeaFormItem> getItems(String module, String permissionId, String filtration, PermissionDataFormBean permissionDataFormBean) {

        return getItems(module,permissionId,filtration,permissionDataFormBean,true);
    }

    /**
     * Builds every field definition keyed by field id. objType options come from stored target
     * codes, filtration tokens or a default list, and the value fields follow. Some items appear
     * only under conditions (customer, seclevel, attribute checkboxes, position_level, user_type);
     * layout rows and cascade rules refer to them by the same keys.
     */
    private Map<String, WeaFormItem> getItems(String module, String permissionId, String filtration, PermissionDataFormBean permissionDataFormBean, boolean openDisableAll) {
        String moduleStr = "hrm";
        if(!StringUtils.isBlank(module)){
            moduleStr = module;
        }
    // String data types read with the tenant key from TenantContext; the labels below use
    // permissionHrmSource's tenant key.
    List<String> permissionTragertTypes = hrmCommonDataComponent.getAllDataType(TenantContext.getCurrentTenantKey());
    boolean isSupportSubCompany = hrmConfigSetCache.isSubcompanySupport(TenantContext.getCurrentTenantKey());
        Map<String, WeaFormItem> items = new HashMap<>();
        // objType is a select whose option list is filled below. Custom options from the bean are
        // added after all built-in ones.
        WeaFormItem objType = new WeaFormItem(WeaFormItemType.SELECT);
        items.put("objType", objType);

        List<WeaFormOption> optionsObj = new ArrayList<>();
        objType.setOptions(optionsObj);

        List<Integer> targetTypeList = new ArrayList<>();
        // Stored target types are read only when the permission id is non-blank, not
        // "post_no_extra", and the filtration is blank or names a meeting, customer or relative
        // option. For example, id "p1" with filtration "user,dept" skips the query and builds
        // options from the filtration.
        if (StringUtils.isNotBlank(permissionId) &&  (!"post_no_extra".equals(permissionId))
                &&(!StringUtils.isNotBlank(filtration)||isFiltration(filtration))) {
            // 根据权限id获取共享目标类型
            targetTypeList = permissionShareService.queryTargetTypes(permissionId);
        }

        String tenant_key = permissionHrmSource.getCurrentTenantKey();
        Long employeeId = permissionHrmSource.getCurrentUserId();
        Integer languageId = 0;
        if(ObjectUtils.isNotEmpty(employeeId)){
            languageId = I18nLanguageUtil.getLangId(employeeId);
        }
        // "all" is suppressed only when the tenant disables it and the caller asked for that
        // setting to be applied.
        boolean disableAll = appDetachManager.isDisableAll(tenant_key,employeeId);
        disableAll = disableAll && openDisableAll;
        // With no stored target types, options come either from filtration tokens or, for a blank
        // filtration, from a fixed default list.
        if (CollectionUtils.isEmpty(targetTypeList)) {
            if(StringUtils.isNotBlank(filtration)){
                // Substring matching means "user_type" also adds the resource option.
                if(filtration.contains("user")){
                    String resourceName = PermissionConstantConfig.getLabelName(1, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("resource", resourceName));
                }
                if(filtration.contains("dept")){
                    String departmentName = PermissionConstantConfig.getLabelName(2, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("department", departmentName));
                }
                // Subcompany needs the filtration token, tenant subcompany support, and the
                // "subcompant" data type.
                if(filtration.contains("subcompany")&&isSupportSubCompany&&permissionTragertTypes.contains("subcompant")){
                    String subcompanyName = PermissionConstantConfig.getLabelName(5, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("subcompany", subcompanyName));
                }
                if(filtration.contains("role")){
                    String roleName = PermissionConstantConfig.getLabelName(10, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("role", roleName));
                }
                if(filtration.contains("position")){
                    String positionName = PermissionConstantConfig.getLabelName(12, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("position", positionName));
                }
                if(filtration.contains("group")&&permissionTragertTypes.contains("channel")){
                    String groupName = PermissionConstantConfig.getLabelName(1411, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("group", groupName));
                }
                // "allExternal" contains "all", so a filtration of "allExternal" also adds the
                // "all" option. Here "all" gets no separator, unlike the default list and the
                // stored-types branch.
                if(filtration.contains("all")){
                    if(!disableAll){
                        String allName = PermissionConstantConfig.getLabelName(11, tenant_key, employeeId, languageId);
                        WeaFormOption waFormOptionAll = new WeaFormOption("all", allName);
                        waFormOptionAll.setSeparator(false);
                        optionsObj.add(waFormOptionAll);
                    }

                }
                // contains is case-sensitive, so "allExternal" does not contain "external" and
                // does not add the external option by itself.
                if(filtration.contains("external")&&permissionTragertTypes.contains("external")){
                    String externalName = PermissionConstantConfig.getLabelName(110, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("external", externalName));
                }
                if(filtration.contains("allExternal")){
                    String allExternalName = PermissionConstantConfig.getLabelName(1101, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("allExternal", allExternalName));
                }


                // "superiorAll" also contains "superior", and "subordinateAll" contains
                // "subordinate". For example, a filtration of "superiorAll" adds both the superior
                // and superiorAll options.
                if (filtration.contains("superior")) {
                    String superiorName = PermissionConstantConfig.getLabelName(210773, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("superior", superiorName));
                }
                if (filtration.contains("superiorAll")) {
                    String superiorAllName = PermissionConstantConfig.getLabelName(210774, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("superiorAll", superiorAllName));
                }
                if (filtration.contains("subordinate")) {
                    String superiorName = PermissionConstantConfig.getLabelName(224083, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("subordinate", superiorName));
                }
                if (filtration.contains("subordinateAll")) {
                    String superiorAllName = PermissionConstantConfig.getLabelName(210778, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("subordinateAll", superiorAllName));
                }
                // Likewise, "thisDepSubordinate" contains "thisDep" and "thisSubSubordinate"
                // contains "thisSub", so each of those also adds the shorter option.
                if (StringUtils.isNotBlank(filtration) && filtration.contains("thisDep")) {
                    String superiorName = PermissionConstantConfig.getLabelName(210796, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("thisDep", superiorName));
                }
                if (StringUtils.isNotBlank(filtration) && filtration.contains("thisSub")) {
                    String superiorAllName = PermissionConstantConfig.getLabelName(210797, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("thisSub", superiorAllName));
                }
                if (StringUtils.isNotBlank(filtration) && filtration.contains("thisDepSubordinate")) {
                    String superiorName = PermissionConstantConfig.getLabelName(688, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("thisDepSubordinate", superiorName));
                }
                if (StringUtils.isNotBlank(filtration) && filtration.contains("thisSubSubordinate")) {
                    String superiorAllName = PermissionConstantConfig.getLabelName(689, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("thisSubSubordinate", superiorAllName));
                }

            }else{
                // Default list for a blank filtration, in order: resource, department, subcompany
                // (if supported and "subcompant" is present), role, group (if "channel" is
                // present), position, all (separator on, unless disabled), external (if present),
                // allExternal.
                String resourceName = PermissionConstantConfig.getLabelName(1, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("resource", resourceName));
                String departmentName = PermissionConstantConfig.getLabelName(2, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("department", departmentName));
                if(isSupportSubCompany&&permissionTragertTypes.contains("subcompant")){
                    String subcompanyName = PermissionConstantConfig.getLabelName(5, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("subcompany", subcompanyName));
                }
                String roleName = PermissionConstantConfig.getLabelName(10, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("role", roleName));
                if(permissionTragertTypes.contains("channel")){
                    String groupName = PermissionConstantConfig.getLabelName(1411, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("group", groupName));
                }

                String positionName = PermissionConstantConfig.getLabelName(12, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("position", positionName));
                if(!disableAll){
                    String allName = PermissionConstantConfig.getLabelName(11, tenant_key, employeeId, languageId);
                    WeaFormOption waFormOptionAll = new WeaFormOption("all", allName);
                    waFormOptionAll.setSeparator(true);
                    optionsObj.add(waFormOptionAll);
                }
                if(permissionTragertTypes.contains("external")){
                    String externalName = PermissionConstantConfig.getLabelName(110, tenant_key, employeeId, languageId);
                    optionsObj.add(new WeaFormOption("external", externalName));
                }


                String allExternalName = PermissionConstantConfig.getLabelName(1101, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("allExternal", allExternalName));
            }

        }

        else {

            // From here stored codes decide which options appear. Any one listed code is enough
            // for resource; duplicates in the list change nothing.
            if (targetTypeList.contains(1) ||
                    targetTypeList.contains(111) ||
                    targetTypeList.contains(1110) ||
                    targetTypeList.contains(1111) ||
                    targetTypeList.contains(112) ||
                    targetTypeList.contains(1120) ||
                    targetTypeList.contains(1121) ||
                    targetTypeList.contains(10001) ||
                    targetTypeList.contains(10002) ||
                    targetTypeList.contains(10003) ||
                    targetTypeList.contains(10003) ||
                    targetTypeList.contains(18) ||
                    targetTypeList.contains(19) ||
                    targetTypeList.contains(101) ||
                    targetTypeList.contains(102) ||
                    targetTypeList.contains(33) ||
                    targetTypeList.contains(34) ||
                    targetTypeList.contains(35)
            ) {
                String resourceName = PermissionConstantConfig.getLabelName(1, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("resource", resourceName));
            }
            // Department is offered for any of these codes. Several of them also drive
            // depSubordinate and the department_attribute options.
            if (targetTypeList.contains(2) ||
                    targetTypeList.contains(211) ||
                    targetTypeList.contains(2001) ||
                    targetTypeList.contains(2002) ||
                    targetTypeList.contains(3) ||
                    targetTypeList.contains(301) ||
                    targetTypeList.contains(3001) ||
                    targetTypeList.contains(3002) ||
                    targetTypeList.contains(3011) ||
                    targetTypeList.contains(4) ||
                    targetTypeList.contains(401) ||
                    targetTypeList.contains(4001) ||
                    targetTypeList.contains(4011) ||
                    targetTypeList.contains(4021) ||
                    targetTypeList.contains(4022)
            ) {
                String departmentName = PermissionConstantConfig.getLabelName(2, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("department", departmentName));
            }
            // Subcompany also needs tenant subcompany support and the "subcompant" data type, just
            // as in the filtration branch.
            if ((targetTypeList.contains(5) ||
                    targetTypeList.contains(501) ||
                    targetTypeList.contains(502) ||
                    targetTypeList.contains(6) ||

                    targetTypeList.contains(6001) || targetTypeList.contains(7) ||
                    targetTypeList.contains(7001) || targetTypeList.contains(7011) ||
                    targetTypeList.contains(7012) || targetTypeList.contains(7021) ||
                    targetTypeList.contains(7022)) && isSupportSubCompany&&permissionTragertTypes.contains("subcompant")
            ) {
                String subcompanyName = PermissionConstantConfig.getLabelName(5, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("subcompany", subcompanyName));
            }
            // Role is offered for codes 8, 9 or 10.
            if (
                    targetTypeList.contains(8) ||
                            targetTypeList.contains(9) ||
                            targetTypeList.contains(10)
            ) {
                String roleName = PermissionConstantConfig.getLabelName(10, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("role", roleName));
            }
            // Group needs code 14 or 1411 and the "channel" data type.
            if ((targetTypeList.contains(14) ||
                    targetTypeList.contains(1411))&&permissionTragertTypes.contains("channel")
            ) {
                String groupName = PermissionConstantConfig.getLabelName(1411, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("group", groupName));
            }
            // Position codes; 12111, 12112 and the 131xx codes also shape the position_attribute
            // and position_level options.
            if ((targetTypeList.contains(12) ||
                    targetTypeList.contains(12001) ||
                    targetTypeList.contains(12111) ||
                    targetTypeList.contains(12112) ||
                    targetTypeList.contains(1201) ||
                    targetTypeList.contains(13) ||
                    targetTypeList.contains(13001) ||
                    targetTypeList.contains(13110) ||
                    targetTypeList.contains(13110) ||
                    targetTypeList.contains(1311) ||
                    targetTypeList.contains(1312) ||
                    targetTypeList.contains(13111) ||
                    targetTypeList.contains(13112)
            )
            ) {
                String positionName = PermissionConstantConfig.getLabelName(12, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("position", positionName));
            }
            // The meeting, customer and relative options in this branch come from filtration
            // tokens, not codes. They are added only here, after the code-driven ones, so with an
            // empty code list the customer and meeting options are never offered.
            if (StringUtils.isNotBlank(filtration)  && filtration.contains("meetingHead")) {
                String meetingHeadName = PermissionConstantConfig.getLabelName(10001, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("meetingHead", meetingHeadName));

            }
            if (StringUtils.isNotBlank(filtration)  && filtration.contains("meetingCustom")) {
                String meetingCustomName = PermissionConstantConfig.getLabelName(10002, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("meetingCustom", meetingCustomName));
            }
            if (StringUtils.isNotBlank(filtration) && filtration.contains("superior")) {
                String superiorName = PermissionConstantConfig.getLabelName(210773, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("superior", superiorName));
            }if (StringUtils.isNotBlank(filtration) && filtration.contains("superiorAll")) {
                String superiorAllName = PermissionConstantConfig.getLabelName(210774, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("superiorAll", superiorAllName));
            }if (StringUtils.isNotBlank(filtration) && filtration.contains("subordinate")) {
                String superiorName = PermissionConstantConfig.getLabelName(224083, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("subordinate", superiorName));
            }if (StringUtils.isNotBlank(filtration) && filtration.contains("subordinateAll")) {
                String superiorAllName = PermissionConstantConfig.getLabelName(210778, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("subordinateAll", superiorAllName));
            }if (StringUtils.isNotBlank(filtration) && filtration.contains("customer")) {
                String customerName = PermissionConstantConfig.getLabelName(684, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("customer", customerName));
            }if (StringUtils.isNotBlank(filtration) && filtration.contains("customerType")) {
                String customerTypeName = PermissionConstantConfig.getLabelName(685, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("customer_type", customerTypeName));
            }if (StringUtils.isNotBlank(filtration) && filtration.contains("thisDep")) {
                String superiorName = PermissionConstantConfig.getLabelName(210796, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("thisDep", superiorName));
            }if (StringUtils.isNotBlank(filtration) && filtration.contains("thisSub")) {
                String superiorAllName = PermissionConstantConfig.getLabelName(210797, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("thisSub", superiorAllName));
            }if (StringUtils.isNotBlank(filtration) && filtration.contains("thisDepSubordinate")) {
                String superiorName = PermissionConstantConfig.getLabelName(688, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("thisDepSubordinate", superiorName));
            }if (StringUtils.isNotBlank(filtration) && filtration.contains("thisSubSubordinate")) {
                String superiorAllName = PermissionConstantConfig.getLabelName(689, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("thisSubSubordinate", superiorAllName));
            }
            // Tracks whether "all" is currently the last option, so its separator can be turned
            // off at the end.
            Boolean flag = false;

            // "all" needs code 11 or 1199 and must not be disabled. It starts with a separator,
            // which stays on only if another option follows it.
            if (!disableAll && (targetTypeList.contains(11) ||
                    targetTypeList.contains(1199))
            ) {
                String allName = PermissionConstantConfig.getLabelName(11, tenant_key, employeeId, languageId);
                WeaFormOption waFormOptionAll = new WeaFormOption("all", allName);
                waFormOptionAll.setSeparator(true);
                optionsObj.add(waFormOptionAll);
                flag = true;
            }
            // Any option added after "all" clears the flag, so "all" keeps its separator between
            // itself and the next option.
            if (targetTypeList.contains(110 )&&permissionTragertTypes.contains("external")){
                String externalName = PermissionConstantConfig.getLabelName(110, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("external", externalName));
                flag = false;
            }
            if (targetTypeList.contains(1101 )){
                String allExternalName = PermissionConstantConfig.getLabelName(1101, tenant_key, employeeId, languageId);
                optionsObj.add(new WeaFormOption("allExternal", allExternalName));
                flag = false;
            }

            // Removes the last option and re-adds it after turning off its separator, so the order
            // is unchanged. For example, [resource, all] ends with "all" having no separator,
            // while [resource, all, external] leaves it on.
            if(flag){
                WeaFormOption weaFormOption = optionsObj.get(optionsObj.size() - 1);
                weaFormOption.setSeparator(false);
                optionsObj.remove(optionsObj.size() - 1);
                optionsObj.add(weaFormOption);
            }

        }



        // Custom options go after every built-in option. Their items are merged into the map
        // before the built-in items are put, so a custom key equal to a built-in key such as
        // "obj_id" is replaced by the built-in item.
        List<PermissionDataFormBean.WeaFormInfo> weaFormInfoList = new ArrayList<>();
        if(permissionDataFormBean != null && CollectionUtils.isNotEmpty(permissionDataFormBean.getWeaFormInfoList())){
            weaFormInfoList = permissionDataFormBean.getWeaFormInfoList();

        }

        for (PermissionDataFormBean.WeaFormInfo weaFormInfo: weaFormInfoList) {
            optionsObj.add(weaFormInfo.getWeaFormOption());
            Map<String, WeaFormItem> weaFormInfoItems = weaFormInfo.getItems();
            if(items.isEmpty()){
                continue;
            }
            items.putAll(weaFormInfoItems);
        }
        // Fixed popup class for the objType select dropdown, parsed from JSON text into its
        // otherParams.
        String otherParamsJson = "{\n" +
                "\t\"triggerProps\": {\n" +
                "\t\t\"popupClassName\": \"ui-auth-select-objType\"\n" +
                "\t}\n" +
                "}";
        JSONObject jsonObject = JSONObject.parseObject(otherParamsJson);
        objType.setOtherParams(jsonObject);


        // Multi-select required person browser with hideExternal set to 1 in its prop params.
        WeaFormItem objId = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean objIdBrowser = new WeaBrowserBean(moduleStr, "resource");
        objIdBrowser.setMultiple(true);
        Map<String, Object> hideExternalMap = new HashMap<>();
        hideExternalMap.put("hideExternal",1);
        objIdBrowser.setPropParams(hideExternalMap);
        objId.setBrowserBean(objIdBrowser);
        objId.setRequired(true);
        items.put("obj_id", objId);

        // Department browser with virtualType "ALL" passed as a common parameter; multi-select and
        // required.
        WeaFormItem objIdDepartment = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean objIdDepartmentBrowser = new WeaBrowserBean(moduleStr, "department");
        Map<String, String> depVirtualType = new HashMap<>();
        depVirtualType.put("virtualType", "ALL");
        objIdDepartmentBrowser.setCommonParams(depVirtualType);
        objIdDepartmentBrowser.setMultiple(true);
        objIdDepartment.setBrowserBean(objIdDepartmentBrowser);
        objIdDepartment.setRequired(true);
        items.put("obj_id_department", objIdDepartment);

        // Customer browser, created only when the filtration contains "customer", which includes
        // "customerType". It always uses the "crm" module, ignoring module.
        if(StringUtils.isNotEmpty(filtration)&&filtration.contains("customer")){
            WeaFormItem objIdCustomer = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean objIdCustomerBrowser = new WeaBrowserBean("crm", "customer");
            objIdCustomerBrowser.setMultiple(true);
            objIdCustomer.setBrowserBean(objIdCustomerBrowser);
            objIdCustomer.setRequired(true);
            items.put("obj_id_customer", objIdCustomer);
        }

        // Customer-type field uses the "crm" dictionary browser filtered by propertyType
        // "customerType". Unlike the other browsers it is not set to multiple here.
        if(StringUtils.isNotEmpty(filtration)&&filtration.contains("customerType")){
            WeaFormItem objIdCustomerType = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean objIdCustomerBrowserType  = new WeaBrowserBean("crm", "dictionary");
            objIdCustomerType.setBrowserBean(objIdCustomerBrowserType );
            objIdCustomerType.setRequired(true);
            Map<String,String> propertyType = new HashMap<>();
            propertyType.put("propertyType","customerType");
            objIdCustomerBrowserType.setCommonParams(propertyType);
            items.put("obj_id_customer_type", objIdCustomerType);
        }

        // Subcompany browser with virtualType "ALL"; multiple is set on both the browser bean and
        // the form item.
        WeaFormItem objIdSubCompany = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean objIdSubCompanyBrowser = new WeaBrowserBean(moduleStr, "subcompany");
        Map<String, String> subVirtualType = new HashMap<>();
        subVirtualType.put("virtualType", "ALL");
        objIdSubCompanyBrowser.setCommonParams(subVirtualType);
        objIdSubCompanyBrowser.setMultiple(true);
        objIdSubCompany.setBrowserBean(objIdSubCompanyBrowser);
        objIdSubCompany.setRequired(true);
        objIdSubCompany.setMultiple(true);
        items.put("obj_id_subcompany", objIdSubCompany);

        WeaFormItem objIdRole = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean objIdRoleBrowser = new WeaBrowserBean(moduleStr, "role");
        objIdRoleBrowser.setMultiple(true);
        objIdRole.setBrowserBean(objIdRoleBrowser);
        objIdRole.setRequired(true);
        items.put("obj_id_role", objIdRole);

        // The group field browses "channel" data, the same token getAllDataType is checked for
        // before offering the group option.
        WeaFormItem objIdGroup = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean objIdGroupBrowser = new WeaBrowserBean(moduleStr, "channel");
        objIdGroupBrowser.setMultiple(true);
        objIdGroup.setBrowserBean(objIdGroupBrowser);
        objIdGroup.setRequired(true);
        items.put("obj_id_group", objIdGroup);

        WeaFormItem objIdPosition = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean objIdPositionBrowser = new WeaBrowserBean(moduleStr, "position");
        objIdPositionBrowser.setMultiple(true);
        objIdPosition.setBrowserBean(objIdPositionBrowser);
        objIdPosition.setRequired(true);
        items.put("obj_id_position", objIdPosition);

        WeaFormItem objIdExternal = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean objIdExternalBrowser = new WeaBrowserBean(moduleStr, "external");
        objIdExternalBrowser.setMultiple(true);
        objIdExternal.setBrowserBean(objIdExternalBrowser);
        objIdExternal.setRequired(true);
        items.put("obj_id_external", objIdExternal);

        // department_attribute checkbox options depend on the codes. For example, an empty list
        // gives subordinate and partTimeStaff, while [4] gives only include_superior. When no
        // option qualifies the item is left out.
        WeaFormItem departmentAttribute = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> departmentAttributeObj = new ArrayList<>();


        // subordinate is offered when there are no stored codes or any listed code is present.
        if (CollectionUtils.isEmpty(targetTypeList) ||
                targetTypeList.contains(3) ||
                targetTypeList.contains(3002) ||
                targetTypeList.contains(502) ||
                targetTypeList.contains(6) ||
                targetTypeList.contains(4021) ||
                targetTypeList.contains(4022) ||
                targetTypeList.contains(7021) ||
                targetTypeList.contains(7022)

        ) {
            String subordinateLabelName = PermissionConstantConfig.getLabelName(666, tenant_key, employeeId, languageId);
            departmentAttributeObj.add(new WeaFormOption("subordinate", subordinateLabelName));
        }
        // include_superior is offered only with stored codes, never in the empty-list case.
        if (CollectionUtils.isNotEmpty(targetTypeList) && (
                targetTypeList.contains(4) ||
                        targetTypeList.contains(4001) ||
                        targetTypeList.contains(4021) ||
                        targetTypeList.contains(4022) ||
                        targetTypeList.contains(7) ||
                        targetTypeList.contains(7011) ||
                        targetTypeList.contains(7021) ||
                        targetTypeList.contains(7022))

        ) {
            String includeSuperiorlName = PermissionConstantConfig.getLabelName(683, tenant_key, employeeId, languageId);
            departmentAttributeObj.add(new WeaFormOption("include_superior", includeSuperiorlName));
        }
        // partTimeStaff is offered when there are no stored codes or any listed code is present.
        if (CollectionUtils.isEmpty(targetTypeList) ||
                targetTypeList.contains(2002) || targetTypeList.contains(3002) ||
                targetTypeList.contains(3001) || targetTypeList.contains(4001) ||
                targetTypeList.contains(4022) || targetTypeList.contains(501) ||
                targetTypeList.contains(502) || targetTypeList.contains(7011) ||
                targetTypeList.contains(7022)) {
            String partTimeStaffLabelName = PermissionConstantConfig.getLabelName(667, tenant_key, employeeId, languageId);
            departmentAttributeObj.add(new WeaFormOption("partTimeStaff", partTimeStaffLabelName));
        }

        // The checkbox is registered only when at least one option qualified, and it is flagged
        // with isPc.
        if (CollectionUtils.isNotEmpty(departmentAttributeObj)) {
            departmentAttribute.setOptions(departmentAttributeObj);
            HashMap<String, Object> ispcData = new HashMap<>();
            ispcData.put("isPc",true);
            departmentAttribute.setOtherParams(ispcData);
            items.put("department_attribute", departmentAttribute);
        }


        // 部门权限
        WeaFormItem roleLevel = new WeaFormItem(WeaFormItemType.SELECT);
        // role_level option values in display order are "0", "4", then "3" and "1" with subcompany
        // support, then "2". getData preselects "0", and the role option's cascade resets it to
        // "4".
        List<WeaFormOption> optionsSecLevel = new ArrayList<>();
        String headquartersLabelName = PermissionConstantConfig.getLabelName(668, tenant_key, employeeId, languageId);
        optionsSecLevel.add(new WeaFormOption("0", headquartersLabelName));

        String departmentAndAboveLabelName = PermissionConstantConfig.getLabelName(675, tenant_key, employeeId, languageId);
        optionsSecLevel.add(new WeaFormOption("4", departmentAndAboveLabelName));

        if (isSupportSubCompany) {
            String segmentAndAboveLabelName = PermissionConstantConfig.getLabelName(676, tenant_key, employeeId, languageId);
            optionsSecLevel.add(new WeaFormOption("3", segmentAndAboveLabelName));

            String branchLabelName = PermissionConstantConfig.getLabelName(669, tenant_key, employeeId, languageId);
            optionsSecLevel.add(new WeaFormOption("1", branchLabelName));
        }

        String departmentLabelName = PermissionConstantConfig.getLabelName(670, tenant_key, employeeId, languageId);
        optionsSecLevel.add(new WeaFormOption("2", departmentLabelName));

        roleLevel.setOptions(optionsSecLevel);

        items.put("role_level", roleLevel);


        // The scope limits come straight from the limit range. precision 0 is added here but not
        // on the matching layout row in getLayout11.
        HrmSeclevelRange hrmSeclevelRange = hrmConfigSetCache.getLimitRange(TenantRpcContext.getTenantKey());

        Map<String, Object> secLevelMap = new HashMap<>();
        secLevelMap.put("min", hrmSeclevelRange.getFrom());
        secLevelMap.put("max", hrmSeclevelRange.getTo());

        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("min", hrmSeclevelRange.getFrom());
        otherParams.put("max", hrmSeclevelRange.getTo());
        otherParams.put("precision", 0);
        otherParams.put("range", secLevelMap);


        // The seclevel scope item exists only with security-level support. Cascade rules likewise
        // name seclevel only under that switch, apart from the fixed hide lists of the meeting and
        // relative options.
        WeaFormItem seclevel = new WeaFormItem(WeaFormItemType.SCOPE);
        if (isSeclevelSupport()) {
            seclevel.setOtherParams(otherParams);
            items.put("seclevel", seclevel);
        }


        // 岗位权限 人员类型为：全部变更时 显示所有类型 其余的根据人员类型 自行判断回显
        WeaFormItem positionLevel = new WeaFormItem(WeaFormItemType.SELECT);
        // position_level values "1", "2" and "3" match the cascade in getLayout12. For example,
        // [12] gives only "1", [1311] gives only "3", and an empty list gives all three ("2" only
        // with subcompany support).
        List<WeaFormOption> positionLevelOption = new ArrayList<>();

        if (CollectionUtils.isEmpty(targetTypeList) ||
                targetTypeList.contains(12) || targetTypeList.contains(12001) ||
                targetTypeList.contains(12111) || targetTypeList.contains(12112)) {
            String allInstitutionsLabelName = PermissionConstantConfig.getLabelName(668, tenant_key, employeeId, languageId);
            positionLevelOption.add(new WeaFormOption("1", allInstitutionsLabelName));
        }
        if (isSupportSubCompany && (CollectionUtils.isEmpty(targetTypeList) ||
                targetTypeList.contains(13) || targetTypeList.contains(13001) ||
                targetTypeList.contains(13110) || targetTypeList.contains(13110))) {
            String designatedDivisionLabelName = PermissionConstantConfig.getLabelName(673, tenant_key, employeeId, languageId);
            positionLevelOption.add(new WeaFormOption("2", designatedDivisionLabelName));
        }
        if (CollectionUtils.isEmpty(targetTypeList) ||
                targetTypeList.contains(1311) || targetTypeList.contains(1312) ||
                targetTypeList.contains(13111) || targetTypeList.contains(13112)) {
            String designatedDepartmentLabelName = PermissionConstantConfig.getLabelName(674, tenant_key, employeeId, languageId);
            positionLevelOption.add(new WeaFormOption("3", designatedDepartmentLabelName));
        }


        // When no position_level option qualifies, the item is left out, although the layout row
        // and its cascade are still built.
        if (!CollectionUtils.isEmpty(positionLevelOption)) {
            positionLevel.setOptions(positionLevelOption);
            items.put("position_level", positionLevel);
        }

        // Both scope browsers always exist; the position_level cascade decides which one is
        // visible.
        WeaFormItem positionLevelSubcompany = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean positionLevelSubcompanyBrowser = new WeaBrowserBean(moduleStr, "subcompany");
        positionLevelSubcompanyBrowser.setMultiple(true);
        positionLevelSubcompany.setBrowserBean(positionLevelSubcompanyBrowser);
        positionLevelSubcompany.setRequired(true);
        items.put("position_level_subcompany", positionLevelSubcompany);

        WeaFormItem positionLevelPartment = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean positionLevelPartmentBrowser = new WeaBrowserBean(moduleStr, "department");
        positionLevelPartmentBrowser.setMultiple(true);
        positionLevelPartment.setBrowserBean(positionLevelPartmentBrowser);
        positionLevelPartment.setRequired(true);
        items.put("position_level_department", positionLevelPartment);

        // The position_attribute checkbox offers only partTimeStaff, for an empty list or the
        // listed codes.
        WeaFormItem positionAttribute = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> positionAttributeObj = new ArrayList<>();


        if (CollectionUtils.isEmpty(targetTypeList) ||
                targetTypeList.contains(12111) || targetTypeList.contains(12112) ||
                targetTypeList.contains(13110) || targetTypeList.contains(13110) ||
                targetTypeList.contains(13111) || targetTypeList.contains(13112)) {
            String labelName = PermissionConstantConfig.getLabelName(667, tenant_key, employeeId, languageId);
            positionAttributeObj.add(new WeaFormOption("partTimeStaff", labelName));
        }

        // "post_no_extra" never gets this item, matching its forced hide in
        // getLayout1CascadeRulesOuter.
        if (CollectionUtils.isNotEmpty(positionAttributeObj) &&(!"post_no_extra".equals(permissionId))) {
            positionAttribute.setOptions(positionAttributeObj);
            HashMap<String, Object> ispcData = new HashMap<>();
            ispcData.put("isPc",true);
            positionAttribute.setOtherParams(ispcData);
            items.put("position_attribute", positionAttribute);

        }

        // user_type is a select whose value holds the choice list as id/content maps. Each content
        // string is resolved through SystemEnv.getHtmlLabelName with the user's language and
        // tenant; getData preselects id "1".
        if (StringUtils.isNotBlank(filtration) && filtration.contains("user_type")) {
            WeaFormItem user_type = new WeaFormItem(WeaFormItemType.SELECT);
            user_type.setItemType(WeaFormItemType.SELECT);

            List<Map<String, String>> data = new ArrayList<>();
            Map<String, String> dataMap1 = new HashMap<>();
            dataMap1.put("id", "1");
            dataMap1.put("content", SystemEnv.getHtmlLabelName(210793L, languageId, tenant_key, "当前人员"));
            data.add(dataMap1);

            Map<String, String> dataMap2 = new HashMap<>();
            dataMap2.put("id", "2");
            dataMap2.put("content", SystemEnv.getHtmlLabelName(210773L, languageId, tenant_key, "直接上级"));
            data.add(dataMap2);

            Map<String, String> dataMap3 = new HashMap<>();
            dataMap3.put("id", "3");
            dataMap3.put("content", SystemEnv.getHtmlLabelName(210774L, languageId, tenant_key, "所有上级"));
            data.add(dataMap3);

            Map<String, String> dataMap4 = new HashMap<>();
            dataMap4.put("id", "4");
            dataMap4.put("content", SystemEnv.getHtmlLabelName(210796L, languageId, tenant_key, "本部门"));
            data.add(dataMap4);

            Map<String, String> dataMap5 = new HashMap<>();
            dataMap5.put("id", "5");
            dataMap5.put("content", SystemEnv.getHtmlLabelName(210797L, languageId, tenant_key, "本分部"));
            data.add(dataMap5);

            Map<String, String> dataMap6 = new HashMap<>();
            dataMap6.put("id", " 6");
            dataMap6.put("content", SystemEnv.getHtmlLabelName(210799L, languageId, tenant_key, "当前岗位"));
            data.add(dataMap6);

            user_type.setValue(data);

            items.put("user_type", user_type);
        }


        return items;
    }

    /**
     * Default form values: objType "resource", seclevel range when supported, role_level "0",
     * position_level "1", and user_type "1" for a "user_type" filtration. The seclevel range falls
     * back to 0..100 when neither range is available.
     */
    private Map<String, Object> getData(String filtration) {
        // HashedMap from commons-collections is used only as a plain Map.
        Map<String, Object> data = new HashedMap();
        data.put("objType", "resource");

        Map<String, Integer> level = new HashMap<>();
        level.put("min", 0);
        level.put("max", 100);

        // Same configured-then-limit range fallback as getLayout1CascadeRules. For example, no
        // configured range and a limit of 10..90 gives seclevel {min 10, max 90}.
        HrmSeclevelRange hrmSeclevelRange = hrmConfigSetCache.getConfigRange(TenantRpcContext.getTenantKey());
        // 获取租户_人员安全级别管理设置
        if (ObjectUtils.isEmpty(hrmSeclevelRange)) {
            hrmSeclevelRange = hrmConfigSetCache.getLimitRange(TenantRpcContext.getTenantKey());
        }

        if (hrmSeclevelRange != null) {
            level.put("min", hrmSeclevelRange.getFrom());
            level.put("max", hrmSeclevelRange.getTo());
        }
        // seclevel is seeded only when supported, matching the conditional seclevel item in
        // getItems.
        if (isSeclevelSupport()){
            data.put("seclevel", level);
        }

        data.put("role_level", "0");
        data.put("position_level", "1");


        if (StringUtils.isNotBlank(filtration) && filtration.contains("user_type")) {
            data.put("user_type", "1");
        }

        return data;
    }


    @Override
    public boolean delete() {
        return false;
    }

    @Override
    public boolean add() {
        return false;
    }


    /**
     *  是否启用安全级别
     */
    private boolean isSeclevelSupport(){
        // Looks up the tenant's security-level switch on every call, using TenantRpcContext's
        // current tenant key. A single form build calls it many times, and each call re-reads the
        // cache.
        return this.hrmConfigSetCache.isSeclevelSupport(TenantRpcContext.getCurrentTenantKey());
    }

}
