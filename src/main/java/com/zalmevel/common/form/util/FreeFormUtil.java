/*
 * Static helpers that translate form component keys, entity-type strings and ModuleSource values
 * into one another and into the owning BelongModule. They also compute the highest row index per
 * sub-form from detail records and turn loose strings, maps and JSON values into typed values with
 * fixed fallbacks. Other helpers rename layout properties between two naming schemes,
 * batch-rewrite ids inside serialized lists and clean file names. The class keeps two static
 * lookup maps that the static initializer fills at class load: browser field configurations by
 * key, and the browser types that count as relevance fields under a browser module. The i18n and
 * layout methods only pass their arguments on to FormI18nUtil and FormLayoutUtil.
 */
package com.zalmevel.common.form.util;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.form.imports.BaseParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.util.entity.ComparatorToMap;
import com.zalmevel.common.form.util.entity.TransObject;
import com.zalmevel.common.form.util.i18n.FormI18nUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.enums.BelongModule;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.util.JSONUtil;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Every member is static, so no instance is needed. The only shared state is the two lookup maps
 * below and the compiled file-name pattern.
 */
public class FreeFormUtil {
    private static final Logger logger = LoggerFactory.getLogger(FreeFormUtil.class);
    /**
     * Built with Arrays.asList, so the list has a fixed size: set works, but add and remove throw
     * UnsupportedOperationException.
     */
    public static final List<ModuleSource> CRM_REL_MODULES = Arrays.asList(ModuleSource.production, ModuleSource.contact,
            ModuleSource.clue, ModuleSource.contract, ModuleSource.orderform, ModuleSource.saleChance,
            ModuleSource.customer);
    /**
     * Maps a component or browser key to a BrowserFieldTypeConfig made from two strings. It is not
     * final: initializeBrowserConfigMap replaces it with a fresh map, and the getters call that
     * method again if the field is null.
     */
    private static Map<String, BrowserFieldTypeConfig> browserFieldTypeConfigMap;

    /**
     * Maps a browser module name to the browser types for which a RelateBrowser field counts as a
     * relevance field. getRelateBrowserModuleSource reads it, and initRelateBrowserRelevanceMap
     * writes its only entry.
     */
    private static final Map<String, Set<String>> RELATE_BROWSER_RELVANCE_MAP = new HashMap<>(8);
    /**
     * A character class matching backslash, slash, colon, asterisk, question mark, double quote,
     * the two angle brackets and the pipe. These are the characters that common file systems do
     * not allow in file names.
     */
    private static final String ILLEGAL_CHAR_REGEX = "[\\\\/:*?\"<>|]";
    /**
     * Compiled once so that cleanIllegalChars does not recompile the regex on every call.
     */
    private static final Pattern ILLEGAL_CHAR_PATTERN = Pattern.compile(ILLEGAL_CHAR_REGEX);

    static {
        // Both maps are filled here, before any static method can run, so lookups made during
        // normal use find them populated.
        initializeBrowserConfigMap();
        initRelateBrowserRelevanceMap();
    }

    /**
     * Same behaviour as long4String.
     */
    @Deprecated
    public static String Long4String(Long value) {
        if (value == null) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * A null Long gives null, because String.valueOf on a null reference would otherwise produce
     * the four-letter text "null".
     */
    public static String long4String(Long value) {
        if (value == null) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * Same behaviour as object4String.
     */
    @Deprecated
    public static String Object4String(Object value) {
        if (value == null) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * Passes null through as null; any other object gives its toString result.
     */
    public static String object4String(Object value) {
        if (value == null) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * True when no arguments are passed, when the array itself is null, or when any single
     * argument is empty by hutool's ObjectUtil.isEmpty (null, empty string, empty collection, map
     * or array). For example, isEmpty("a", "") is true and isEmpty("a", 1) is false.
     */
    public static boolean isEmpty(Object... params) {
        if (ObjectUtil.isEmpty(params)) {
            return true;
        }
        for (Object param : params) {
            if (ObjectUtil.isEmpty(param)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the ModuleSource's toString for a recognised key, or null when
     * getModuleSourceByComponentKey finds no match.
     */
    public static String getModuleSourceStrByComponentKey(String key) {
        ModuleSource type = getModuleSourceByComponentKey(key);
        if (type == null) {
            return null;
        }
        return type.toString();
    }


    /**
     * Compares the key case-insensitively against a fixed chain, and the first match wins. A null
     * or unknown key returns null. Some keys map to differently named sources, for example
     * "DataSource" to vacation and "Department" to dept.
     */
    public static ModuleSource getModuleSourceByComponentKey(String key) {
        ModuleSource type = null;
        if ("Task".equalsIgnoreCase(key)) {
            type = ModuleSource.task;
        } else if ("Mainline".equalsIgnoreCase(key)) {
            type = ModuleSource.mainline;
        } else if ("Document".equalsIgnoreCase(key)) {
            type = ModuleSource.document;
        } else if ("Workflow".equalsIgnoreCase(key)) {
            type = ModuleSource.workflow;
        } else if ("FormComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.form;
        } else if ("CustomerComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.customer;
        } else if ("ChanceComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.saleChance;
        } else if ("ProductionComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.production;
        } else if ("ContractComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.contract;
        } else if ("ContactComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.contact;
        } else if ("AgendaComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.agenda;
        } else if ("ClueComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.clue;
        } else if ("ModuleComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.moduleComponent;
        } else if ("OrderComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.orderform;
        } else if ("EinvoiceComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.einvoice;
        } else if ("Employee".equalsIgnoreCase(key)) {
            type = ModuleSource.employee;
        } else if ("DataSource".equalsIgnoreCase(key)) {
            type = ModuleSource.vacation;
        } else if ("ActivityComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.marketactivity;
        } else if ("WorkreportComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.workreport;
        } else if ("CompetitorComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.competitor;
        } else if ("KpiFlowComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.kpi;
        } else if ("Ebuilder".equalsIgnoreCase(key)) {
            type = ModuleSource.ebuilderform;
        } else if ("AttendComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.attend;
        } else if ("Department".equalsIgnoreCase(key)) {
            type = ModuleSource.dept;
        } else if ("Subcompany".equalsIgnoreCase(key)) {
            type = ModuleSource.subcompany;
        } else if ("QuoteComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.quote;
        } else if ("ImageComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.imageFile;
        } else if ("FileComponent".equalsIgnoreCase(key)) {
            type = ModuleSource.file;
        } else if (ComponentType.RelateODoc.toString().equalsIgnoreCase(key)) {
            type = ModuleSource.odoc;
        }else if (ComponentType.RelateTag.toString().equalsIgnoreCase(key)) {
            type = ModuleSource.tag;
        }
        return type;

    }

    /**
     * formField must not be null. RelateBrowser fields are resolved from their browser module and
     * type; every other key goes through the component-key table.
     */
    public static ModuleSource getModuleSourceByFormField(FormField formField) {
        String componentKey = formField.getComponentKey();
        return ComponentType.RelateBrowser.toString().equalsIgnoreCase(componentKey) ? getRelateBrowserModuleSource(formField) : getModuleSourceByComponentKey(componentKey);
    }

    /**
     * Rewrites relateEntity in place. It starts from the entity's current type and module and
     * overwrites them by componentKey. CRM keys set module "crm" and type to the record kind,
     * while the other listed keys set only module and keep the existing type. Unknown keys write
     * back both values unchanged. componentKey must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    public static void getBusinessServiceSearchRelateEntity(String componentKey, SearchRelateEntity relateEntity) {
        String type = relateEntity.getType();
        String module = relateEntity.getModule();
        switch (componentKey) {
            //相关标签
            case "RelateTag":
                module = "tag";
                break;
            //表单
            case "FormComponent":
                module = "formdatareport";
                break;
            //轻流程
            case "Ebuilder":
                module = "ebuilderform";
                break;
            case "Task":
                module = "task";
                break;
            case "Mainline":
                module = "mainline";
                break;
            case "Workflow":
                module = "workflow";
                break;
            case "AgendaComponent":
                module = "agenda";
                break;
            // 文档
            case "Document":
                module = "document";
                break;
            // 联系人
            case "ContactComponent":
                type = "contact";
                module = "crm";
                break;
            // 客户
            case "CustomerComponent":
                type = "customer";
                module = "crm";
                break;
            // 商机
            case "ChanceComponent":
                module = "crm";
                type = "saleChance";
                break;
            // 产品
            case "ProductionComponent":
                module = "crm";
                type = "production";
                break;
            // 合同
            case "ContractComponent":
                module = "crm";
                type = "contract";
                break;
            //线索
            case "ClueComponent":
                module = "crm";
                type = "clue";
                break;
            //订货单
            case "OrderComponent":
                module = "crm";
                type = "orderform";
                break;
            //报价单
            case "QuoteComponent":
                module = "crm";
                type = "quote";
                break;
            default:
                break;
        }
        // Both setters run for every key, including unknown ones, in which case they store the
        // values just read.
        relateEntity.setModule(module);
        relateEntity.setType(type);
    }

    /**
     * The reverse mapping from a lower-case entity-type string to a component key and a module.
     * The match is case-sensitive, unlike getModuleSourceByComponentKey. Unknown types store null
     * in both module and componentKey and overwrite whatever the entity held. For example,
     * "contact" gives ContactComponent with module crm. entityType must not be null.
     */
    public static void getBusinessServiceByEntityType(String entityType, SearchRelateEntity relateEntity) {
        String type = null;
        String module = null;
        // 获取模块类型
        switch (entityType) {
            case "mainline":
                type = ComponentType.Mainline.toString();
                module = ModuleSource.mainline.toString();
                break;
            case "workflow":
                type = ComponentType.Workflow.toString();
                module = ModuleSource.workflow.toString();
                break;
            case "task":
                type = ComponentType.Task.toString();
                module = ModuleSource.task.toString();
                break;
            case "document":
                type = ComponentType.Document.toString();
                module = ModuleSource.document.toString();
                break;
            // 表单
            case "form":
            // "form" and "formdatareport" share one result, and so do "ebuilder" and
            // "ebuilderform" below.
            case "formdatareport":
                type = ComponentType.FormComponent.toString();
                module = ModuleSource.formdatareport.toString();
                break;
            // 联系人
            case "contact":
                type = ComponentType.ContactComponent.toString();
                module = ModuleSource.crm.toString();
                break;
            // 客户
            case "customer":
                type = ComponentType.CustomerComponent.toString();
                module = ModuleSource.crm.toString();
                break;
            //订货单
            case "orderform":
                type = ComponentType.OrderComponent.toString();
                module = ModuleSource.crm.toString();
                break;
            // 商机
            case "saleChance":
                type = ComponentType.ChanceComponent.toString();
                module = ModuleSource.crm.toString();
                break;
            //产品
            case "production":
                type = ComponentType.ProductionComponent.toString();
                module = ModuleSource.crm.toString();
                break;
            // 活动
            case "marketactivity":
                type = ComponentType.ActivityComponent.toString();
                module = ModuleSource.crm.toString();
                break;
            // 竞争对手
            case "competitor":
                type = ComponentType.CompetitorComponent.toString();
                module = ModuleSource.crm.toString();
                break;
            // KPI
            case "kpi":
                type = ComponentType.KpiFlowComponent.toString();
                module = ModuleSource.kpi.toString();
                break;
            //合同
            case "contract":
                type = ComponentType.ContractComponent.toString();
                module = ModuleSource.crm.toString();
                break;
            //轻流程
            case "ebuilder":
            case "ebuilderform":
                type = ComponentType.Ebuilder.toString();
                module = ModuleSource.ebuilderform.toString();
                break;
            //报价单
            case "quote":
                type = ComponentType.QuoteComponent.toString();
                module = ModuleSource.crm.toString();
                break;
            //线索
            case "clue":
                type = ComponentType.ClueComponent.toString();
                module = ModuleSource.crm.toString();
                break;
            //员工
            case "employee":
                type = ComponentType.Employee.toString();
                module = ModuleSource.hrm.toString();
                break;
            //发票
            case "einvoice":
                type = ComponentType.EinvoiceComponent.toString();
                module = ModuleSource.inc.toString();
                break;
            //日历
            case "agenda":
                type = ComponentType.AgendaComponent.toString();
                module = ModuleSource.agenda.toString();
                break;
            //考勤
            case "attend":
                type = ComponentType.AttendComponent.toString();
                module = ModuleSource.attend.toString();
                break;
            //部门
            case "dept":
                type = ComponentType.Department.toString();
                module = ModuleSource.hrm.toString();
                break;
            //分部
            case "subcompany":
                type = ComponentType.Subcompany.toString();
                module = ModuleSource.hrm.toString();
                break;
            default:
                break;
        }
        relateEntity.setModule(module);
        // The component key goes into componentKey, not into type as
        // getBusinessServiceSearchRelateEntity does.
        relateEntity.setComponentKey(type);
    }

    /**
     * Compares by toString and returns on the first match. Several sources are renamed here: file
     * and imageFile both give EntityType.file, form gives formdatareport, agenda gives calendar
     * and einvoice gives inc. Any other source falls through to EntityType.valueOf with the same
     * name, which throws IllegalArgumentException when EntityType has no constant of that name.
     * Null input returns null.
     */
    public static EntityType getEntityTypeByModuleSource(ModuleSource moduleSource) {
        if (moduleSource == null) {
            return null;
        }

        if (ModuleSource.task.toString().equals(moduleSource.toString())) {
            return EntityType.task;
        }
        if (ModuleSource.mainline.toString().equals(moduleSource.toString())) {
            return EntityType.mainline;
        }
        if (ModuleSource.document.toString().equals(moduleSource.toString())) {
            return EntityType.document;
        }
        if (ModuleSource.file.toString().equals(moduleSource.toString())) {
            return EntityType.file;
        }
        if (ModuleSource.imageFile.toString().equals(moduleSource.toString())) {
            return EntityType.file;
        }
        if (ModuleSource.workflow.toString().equals(moduleSource.toString())) {
            return EntityType.workflow;
        }
        if (ModuleSource.form.toString().equals(moduleSource.toString())) {
            return EntityType.formdatareport;
        }
        if (ModuleSource.customer.toString().equals(moduleSource.toString())) {
            return EntityType.customer;
        }

        if (ModuleSource.saleChance.toString().equals(moduleSource.toString())) {
            return EntityType.saleChance;
        }

        if (ModuleSource.production.toString().equals(moduleSource.toString())) {
            return EntityType.production;
        }
        if (ModuleSource.contract.toString().equals(moduleSource.toString())) {
            return EntityType.contract;
        }

        if (ModuleSource.contact.toString().equals(moduleSource.toString())) {
            return EntityType.contact;
        }

        if (ModuleSource.agenda.toString().equals(moduleSource.toString())) {
            return EntityType.calendar;
        }

        if (ModuleSource.clue.toString().equals(moduleSource.toString())) {
            return EntityType.clue;
        }

        if (ModuleSource.orderform.toString().equals(moduleSource.toString())) {
            return EntityType.orderform;
        }
        if (ModuleSource.marketactivity.toString().equals(moduleSource.toString())) {
            return EntityType.marketactivity;
        }

        if (ModuleSource.workreport.toString().equals(moduleSource.toString())) {
            return EntityType.workreport;
        }

        if (ModuleSource.competitor.toString().equals(moduleSource.toString())) {
            return EntityType.competitor;
        }
        if (ModuleSource.kpi.toString().equals(moduleSource.toString())) {
            return EntityType.kpi;
        }
        if (ModuleSource.ebuilderform.toString().equals(moduleSource.toString())) {
            return EntityType.ebuilderform;
        }
        if (ModuleSource.quote.toString().equals(moduleSource.toString())) {
            return EntityType.quote;
        }
        if (ModuleSource.odoc.toString().equals(moduleSource.toString())) {
            return EntityType.odoc;
        }

        if (ModuleSource.tag.toString().equals(moduleSource.toString())) {
            return EntityType.tag;
        }
        if (ModuleSource.fna.toString().equals(moduleSource.toString())) {
            return EntityType.fna;
        }
        if (ModuleSource.einvoice.toString().equals(moduleSource.toString())) {
            return EntityType.inc;
        }
        return EntityType.valueOf(moduleSource.toString());
    }

    // 是不是关联字段componentKey
    public static boolean isRelevanceField(String componentKey) {
        // The list is case-insensitive and is not the same as the keys
        // getModuleSourceByComponentKey knows. Employee, Department, Subcompany, AttendComponent
        // and FileComponent have a ModuleSource but are not relevance fields here, while
        // DataSource and ImageComponent are.
        if ("".equals(componentKey) || componentKey == null) {
            return false;
        }
        return "Task".equalsIgnoreCase(componentKey)
                || "Mainline".equalsIgnoreCase(componentKey)
                || "Document".equalsIgnoreCase(componentKey)
                || "Workflow".equalsIgnoreCase(componentKey)
                || "FormComponent".equalsIgnoreCase(componentKey)
                || "CustomerComponent".equalsIgnoreCase(componentKey)
                || "ChanceComponent".equalsIgnoreCase(componentKey)
                || "ProductionComponent".equalsIgnoreCase(componentKey)
                || "ContractComponent".equalsIgnoreCase(componentKey)
                || "ContactComponent".equalsIgnoreCase(componentKey)
                || "AgendaComponent".equalsIgnoreCase(componentKey)
                || "ClueComponent".equalsIgnoreCase(componentKey)
                || "ModuleComponent".equalsIgnoreCase(componentKey)
                || "OrderComponent".equalsIgnoreCase(componentKey)
                || "ActivityComponent".equalsIgnoreCase(componentKey)
                || "WorkreportComponent".equalsIgnoreCase(componentKey)
                || "CompetitorComponent".equalsIgnoreCase(componentKey)
                || "KpiFlowComponent".equalsIgnoreCase(componentKey)
                || "Ebuilder".equalsIgnoreCase(componentKey)
                || "QuoteComponent".equalsIgnoreCase(componentKey)
                || "DataSource".equalsIgnoreCase(componentKey)
                || "ImageComponent".equalsIgnoreCase(componentKey)
                || "RelateODoc".equalsIgnoreCase(componentKey)
                || "RelateTag".equalsIgnoreCase(componentKey)
                || "EinvoiceComponent".equalsIgnoreCase(componentKey);
    }

    /**
     * Returns, per sub-form id as a string, the highest dataIndex among the details. A null
     * dataIndex counts as 1, and details with no resolvable sub-form or sub-form id are skipped.
     * Each detail must have a non-null form field. For example, details of sub-form 7 with indexes
     * 2, null and 5 give {"7": 5}. Null or empty input gives an empty map.
     */
    public static Map<String, Long> getDataTableMaxIndexMap(List<FormDataDetail> formDataDetails) {
        Map<String, Long> map = new HashMap<>(16);
        Long index;
        SubForm subForm;
        if (formDataDetails != null && formDataDetails.size() > 0) {
            for (FormDataDetail detail : formDataDetails) {
                // The form field's sub-form takes precedence, and the detail's own sub-form is
                // used only when the field has none.
                subForm = detail.getFormField().getSubForm() == null ? detail.getSubForm() : detail.getFormField().getSubForm();
                if (subForm == null || subForm.getId() == null) {
                    continue;
                }
                index = detail.getDataIndex() == null ? 1L : detail.getDataIndex();
                // Keys are built by string concatenation, so a Long id 7 becomes "7" and matches
                // the keys that callers read.
                if (map.containsKey(subForm.getId() + "")) {
                    if (index > map.get(subForm.getId() + "")) {
                        map.put(subForm.getId() + "", index);
                    }
                } else {
                    map.put(subForm.getId() + "", index);
                }
            }
        }
        return map;
    }

    /**
     * An empty type or "index" returns the plain dataIndex maximum. Any other type collects the
     * distinct row values per sub-form: rowId, else dataIndex, else 1. The result is the largest
     * value below 1,000,000, or the number of distinct values when no such value exists or that
     * maximum is 0. For example, {3, 1500000} gives 3, {2000000, 3000000} gives 2, and {0} gives
     * 1.
     */
    public static Map<String, Long> getDataTableMaxIndexMap(List<FormDataDetail> formDataDetails, String type) {
        if (StringUtils.isEmpty(type) || "index".equals(type)) {
            return getDataTableMaxIndexMap(formDataDetails);
        }
        Map<Long, Set<Long>> mapRowData = new HashMap<>(16);
        if (formDataDetails != null && !formDataDetails.isEmpty()) {
            for (FormDataDetail detail : formDataDetails) {
                SubForm subForm = detail.getFormField().getSubForm() == null ? detail.getSubForm() : detail.getFormField().getSubForm();
                if (subForm == null || subForm.getId() == null) {
                    continue;
                }
                Long rowId = detail.getRowId();
                // Nested conditional: rowId wins when present, then dataIndex, then 1.
                Long index = rowId == null ? detail.getDataIndex() == null ? 1L : detail.getDataIndex() : rowId;
                // Keyed by the Long sub-form id here and converted to a string only in the output
                // map.
                Set<Long> rowIds = mapRowData.computeIfAbsent(subForm.getId(), k -> new HashSet<>());
                rowIds.add(index);
            }
        }

        Map<String, Long> map = new HashMap<>(16);
        for (Map.Entry<Long, Set<Long>> entry : mapRowData.entrySet()) {
            Long subFormId = entry.getKey();
            Set<Long> rowIds = entry.getValue();
            // Values at or above 1,000,000 are left out of the maximum.
            Optional<Long> max = rowIds.stream().filter(rowId -> rowId < 1000000L).max(Long::compareTo);
            Long maxIndex = max.orElse(0L);
            // Comparing the unboxed 0 avoids Long identity comparison.
            map.put(subFormId + "", maxIndex == 0 ? rowIds.size() : maxIndex);
        }
        return map;
    }

    /**
     * Same maximum-per-sub-form rule as getDataTableMaxIndexMap, but for linkage DTOs whose
     * sub-form id is already a string. Details with a null subFormId are skipped, and a null
     * dataIndex counts as 1.
     */
    public static Map<String, Long> getFdLinkageRunFieldDtoMaxIndexMap(List<FdLinkageRunFieldDto> formDataDetails) {
        Map<String, Long> map = new HashMap<>(16);
        Long index;
        String subFormId;
        if (formDataDetails != null && formDataDetails.size() > 0) {
            for (FdLinkageRunFieldDto detail : formDataDetails) {
                subFormId = detail.getSubFormId();
                if (subFormId == null) {
                    continue;
                }
                index = detail.getDataIndex() == null ? 1L : detail.getDataIndex();
                if (map.containsKey(subFormId)) {
                    if (index > map.get(subFormId)) {
                        map.put(subFormId, index);
                    }
                } else {
                    map.put(subFormId, index);
                }
            }
        }
        return map;
    }

    /**
     * Builds sub-form id (as a string) mapped to dataIndex mapped to rowId, using only details
     * that carry a rowId. A later detail with the same dataIndex replaces the earlier row id, and
     * a null dataIndex becomes a null key, which HashMap accepts.
     */
    public static Map<String, Map<Long, Long>> getDataTableIndexRowIdMap(List<FormDataDetail> formDataDetails) {
        if (CollectionUtils.isEmpty(formDataDetails)) {
            return new HashMap<>(16);
        }
        Map<String, Map<Long, Long>> rowIdMap = new HashMap<>(16);
        for (FormDataDetail detail : formDataDetails) {
            SubForm subForm = detail.getFormField().getSubForm() == null ? detail.getSubForm() : detail.getFormField().getSubForm();
            if (subForm != null && subForm.getId() != null && detail.getRowId() != null) {
                // getOrDefault does not insert the default, so the put two lines below is what
                // stores a newly created inner map.
                Map<Long, Long> subRowIdMap = rowIdMap.getOrDefault(subForm.getId().toString(), new HashMap<>(16));
                subRowIdMap.put(detail.getDataIndex(), detail.getRowId());
                rowIdMap.put(subForm.getId().toString(), subRowIdMap);
            }
        }
        return rowIdMap;
    }

    /**
     * Returns the largest per-sub-form maximum across all sub-forms, or 0 when there are no usable
     * details.
     */
    public static Long getDataTableMaxIndex(List<FormDataDetail> formDataDetails) {
        Map<String, Long> map = getDataTableMaxIndexMap(formDataDetails);
        Long maxIndex = 0L;
        Long index;
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            index = entry.getValue();
            if (index > maxIndex) {
                maxIndex = index;
            }
        }
        return maxIndex;
    }

    /**
     * Like the single-argument overload, but uses the type-aware per-sub-form values, so the
     * result can be a row count rather than an index.
     */
    public static Long getDataTableMaxIndex(List<FormDataDetail> formDataDetails, String type) {
        Map<String, Long> map = getDataTableMaxIndexMap(formDataDetails, type);
        Long maxIndex = 0L;
        Long index;
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            index = entry.getValue();
            if (index > maxIndex) {
                maxIndex = index;
            }
        }
        return maxIndex;
    }

    /**
     * Null fields and empty keys are not relevance fields. A RelateBrowser field counts only when
     * its browser module and type pair is registered in RELATE_BROWSER_RELVANCE_MAP. Every other
     * key goes through the string check.
     */
    public static boolean isRelevanceField(FormField formField) {
        if (formField == null) {
            return false;
        }
        String componentKey = formField.getComponentKey();
        if (componentKey == null || componentKey.isEmpty()) {
            return false;
        }
        if (ComponentType.RelateBrowser.toString().equalsIgnoreCase(componentKey)) {
            return getRelateBrowserModuleSource(formField) != null;
        }
        return isRelevanceField(componentKey);
    }

    /**
     * Needs both browserModule and browserType to be non-empty. The module must be a key of
     * RELATE_BROWSER_RELVANCE_MAP and the type must be in its set; only then is the module name
     * turned into a ModuleSource with valueOf, which requires a constant of exactly that name. For
     * example, a module equal to ModuleSource.fna.toString() with type "relateApprove" passes both
     * checks.
     */
    private static ModuleSource getRelateBrowserModuleSource(FormField formField) {
        String browserModule = formField.getBrowserModule();
        String browserType = formField.getBrowserType();
        if (StringUtils.isEmpty(browserModule) || StringUtils.isEmpty(browserType)) {
            return null;
        }

        if (RELATE_BROWSER_RELVANCE_MAP.containsKey(browserModule)) {
            return RELATE_BROWSER_RELVANCE_MAP.get(browserModule).contains(browserType) ? ModuleSource.valueOf(browserModule) : null;
        }
        return null;
    }

    /**
     * Free fields for a field page: the entries that ids asks for beyond those the query found in
     * list. Nothing in this program holds fields outside the form tables, so no id adds an entry.
     */
    public static List<FormField> getFreeFields(List<Long> ids, List<?> list, Function<FormField, Long> idOf) {
        // Returns a new mutable ArrayList, so callers may add to the result.
        return new ArrayList<>();
    }

    /**
     * Keeps input order and also keeps duplicate or null ids. lists must not be null.
     */
    public static <T> List<Long> listToIds(List<T> lists, ComparatorToMap<? super T> c) {
        List<Long> ids = new ArrayList<>();
        for (T t : lists) {
            ids.add(c.getEntityId(t));
        }
        return ids;
    }

    /**
     * When two elements share an id, the later one replaces the earlier. The HashMap keeps no
     * input order.
     */
    public static <T> Map<Long, T> listToMap(List<T> lists,
                                             ComparatorToMap<? super T> c) {
        Map<Long, T> map = new HashMap<>(16);
        for (T t : lists) {
            map.put(c.getEntityId(t), t);
        }
        return map;
    }

    /**
     * Grouping keeps input order inside each list. Collectors.groupingBy throws
     * NullPointerException if func returns a null key for any element.
     */
    public static <K, V> Map<K, List<V>> listToMapList(List<V> list, Function<V, K> func) {
        return list.stream().collect(Collectors.groupingBy(func));
    }

    /**
     * strings must not be null, because its size is read before the emptiness check. Any element
     * that is not a valid long makes Long.parseLong throw NumberFormatException, which is not
     * caught.
     */
    public static List<Long> sToLong(List<String> strings) {
        List<Long> longs = new ArrayList<>(strings.size());
        if (CollectionUtils.isNotEmpty(strings)) {
            strings.forEach(str -> longs.add(Long.parseLong(str)));
        }
        return longs;
    }

    public static <T> String parseString(T objId) {
        return objId == null ? null : String.valueOf(objId);
    }

    /**
     * Null gives null. Text that does not parse is logged and rethrown as a RuntimeException whose
     * message includes a localized label (299969 with the given default text) and the offending
     * id.
     */
    public static Long parseLong(String objId) {
        try {
            return objId == null ? null : Long.parseLong(objId);
        } catch (Exception e) {
            logger.error(" parseLong 异常 {}  ", e.getMessage(), e);
            throw new RuntimeException("parseLong  id" + SystemEnv.getHtmlLabelName(299969L, "格式不对") + "，id=" + objId);
        }
    }

    /**
     * Returns the part after the last comma, or the input unchanged when it has no comma (null
     * included). String.split drops trailing empty parts, so "1,2,3" gives "3", "5," gives "5",
     * and "," splits to an empty array and gives null.
     */
    public static String parseStringBySplitLast(String objId) {
        if (objId != null && objId.contains(",")) {
            String[] objIds = objId.split(",");
            return objIds.length > 0 ? objIds[objIds.length - 1] : null;
        }
        return objId;
    }

    /**
     * Same splitting rule as parseStringBySplitLast, followed by parseLong. "," gives null, and
     * "a,b" throws the RuntimeException from parseLong.
     */
    public static Long parseLongBySplitLast(String objId) {
        if (objId != null && objId.contains(",")) {
            String[] objIds = objId.split(",");
            return objIds.length > 0 ? FreeFormUtil.parseLong(objIds[objIds.length - 1]) : null;
        }
        return FreeFormUtil.parseLong(objId);
    }

    /**
     * True only when the key is present, its value is non-null, and the value's toString is
     * non-empty. A value of " " therefore counts as not empty. jsonObject must not be null.
     */
    public static boolean checkValueIsNotEmpty(JSONObject jsonObject, String key) {
        return jsonObject.containsKey(key)
                && jsonObject.get(key) != null
                && !StringUtils.isEmpty(jsonObject.get(key).toString());
    }

    /**
     * The exact negation of checkValueIsNotEmpty, with the same rules.
     */
    public static boolean checkValueIsEmpty(JSONObject jsonObject, String key) {
        return !jsonObject.containsKey(key) || jsonObject.get(key) == null || StringUtils.isEmpty(jsonObject.get(key).toString());
    }

    /**
     * Uses the same non-empty test as checkMapContainsValue but returns "" instead of null when
     * there is no usable value. map must not be null.
     */
    public static String getStringValueByKey(Map<String, Object> map, String key) {
        if (map.containsKey(key) && map.get(key) != null && StringUtils.isNotEmpty(map.get(key).toString())) {
            return map.get(key).toString();
        }
        return "";
    }

    /**
     * Unlike getStringValueByKey, a null or empty map is allowed and returns false.
     */
    public static boolean checkMapContainsValue(Map<String, Object> map, String key) {
        return MapUtils.isNotEmpty(map) && map.containsKey(key) && map.get(key) != null && StringUtils.isNotEmpty(map.get(key).toString());
    }

    /**
     * 不建议使用该方法，请使用 {@link #convertToJsonObject(JSONObject, String)}
     */
    @Deprecated
    public static JSONObject convertToJSONObject(JSONObject jsonObject, String key) {
        if (checkValueIsNotEmpty(jsonObject, key)) {
            return JSON.parseObject(jsonObject.getString(key));
        }
        return null;
    }

    /**
     * Re-parses the value's string form, so both a nested object and a JSON string stored under
     * the key give a JSONObject. A missing, null or empty value gives null, and text that is not
     * valid JSON makes fastjson throw.
     */
    public static JSONObject convertToJsonObject(JSONObject jsonObject, String key) {
        if (checkValueIsNotEmpty(jsonObject, key)) {
            return JSON.parseObject(jsonObject.getString(key));
        }
        return null;
    }

    /**
     * A null or blank string gives a new empty JSONObject rather than null, unlike the key-based
     * overload.
     */
    public static JSONObject convertToJsonObject(String str) {
        if (StringUtils.isNotBlank(str)) {
            return JSON.parseObject(str);
        }
        return new JSONObject();
    }

    /**
     * 不建议使用该方法，请使用 {@link #convertToJsonArray(JSONObject, String)}
     */
    @Deprecated
    public static JSONArray convertToJSONArray(JSONObject jsonObject, String key) {
        if (checkValueIsNotEmpty(jsonObject, key)) {
            return JSON.parseArray(jsonObject.getString(key));
        }
        return null;
    }

    /**
     * The array counterpart of convertToJsonObject(JSONObject, String): null when the value is
     * absent or empty, otherwise the value's string form parsed as a JSON array.
     */
    public static JSONArray convertToJsonArray(JSONObject jsonObject, String key) {
        if (checkValueIsNotEmpty(jsonObject, key)) {
            return JSON.parseArray(jsonObject.getString(key));
        }
        return null;
    }

    /**
     * Spring's check is true only for null or the empty String. Whitespace strings, empty
     * collections and any non-String objects count as not empty.
     */
    public static boolean checkIsEmpty(Object object) {
        return org.springframework.util.StringUtils.isEmpty(object);
    }

    public static boolean checkIsNotEmpty(Object object) {
        return !checkIsEmpty(object);
    }

    /**
     * Cuts the text to at most maxLength UTF-16 chars, and null passes through. maxLength must not
     * be negative when content is non-null, since substring would then throw.
     */
    public static String substringContent(String content, int maxLength) {
        if (content != null && content.length() > maxLength) {
            content = content.substring(0, maxLength);
        }
        return content;
    }

    /**
     * Null becomes "" and, like any unlisted or differently cased name, falls to BUSINESS_FORM.
     * Many CRM record kinds share BelongModule.CRM, and the form and e-builder families each
     * collapse to one value.
     */
    public static BelongModule convertToBelongModule(ModuleSource module) {
        String sourceModule = module != null ? module.toString() : "";
        return switch (sourceModule) {
            case "task" -> BelongModule.TASK;
            case "mainline" -> BelongModule.MAINLINE;
            case "customer", "contact", "saleChance", "production", "orderform", "price", "competitor",
                    "marketactivity", "clue", "contract", "receive", "pay", "invoice", "capital", "quote",
                    "customerLink", "crm" -> BelongModule.CRM;
            case "workflow" -> BelongModule.WORKFLOW;
            case "biaoge", "form", "formdatareport" -> BelongModule.FORMDATAREPORT;
            case "formdatareport_flow" -> BelongModule.FORMDATAREPORT_FLOW;
            case "hruserinfo" -> BelongModule.HRUSERINFO;
            case "hrcontract" -> BelongModule.HRCONTRACT;
            case "employee" -> BelongModule.EMPLOYEE;
            case "document" -> BelongModule.DOCUMENT;
            case "ebuilder", "ebuilderform", "ebuildercard" -> BelongModule.EBUILDERFORM;
            case "ebuilderworkflow" -> BelongModule.EBUILDERWORKFLOW;
            case "blog" -> BelongModule.BLOG;
            case "cloud" -> BelongModule.CLOUD;
            case "workreport" -> BelongModule.WORKREPORT;
            case "odoc" -> BelongModule.ODOC;
            case "fna" -> BelongModule.FNA;
            case "hrm" -> BelongModule.HRM;
            case "intcenter" -> BelongModule.INTCENTER;
            case "goal" -> BelongModule.GOAL;
            case "customerService" -> BelongModule.CUSTOMERSERVICE;
            case "meeting" -> BelongModule.MEETING;
            case "inc" -> BelongModule.INC;
            case "govern" -> BelongModule.GOVERN;
            case "scrm", "marketArticle" -> BelongModule.MARKETARTICLE;
            default -> BelongModule.BUSINESS_FORM;
        };
    }

    /**
     * Parses the layout JSON and moves each value from its new property name back to the old one.
     * For example, {"maxLen":10} becomes {"maxlen":10}. Null or empty input is returned unchanged,
     * and invalid JSON makes fastjson throw.
     */
    public static String convertToOldLayoutDetail(String layoutDetail) {
        if (layoutDetail != null && !layoutDetail.isEmpty()) {
            JSONObject detailObj = JSONObject.parseObject(layoutDetail);
            // componentKey is read before the container branch below can remove it, so the
            // read-only rename still sees the original key.
            String componentKey = null;
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "componentKey")) {
                componentKey = detailObj.getString("componentKey");
            }
            // Containers of type "InternalContainer" lose their componentKey in the output.
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "type") && "InternalContainer".equals(detailObj.getString("type"))) {
                detailObj.remove("componentKey");
            }
            convertToOldLayoutDetailCommon(detailObj, "maxlen", "maxLen");
            convertToOldLayoutDetailCommon(detailObj, "showSreial", "showSerial");
            convertToOldLayoutDetailCommon(detailObj, "isShow", "noDataShowList");
            convertToOldLayoutDetailCommon(detailObj, "layout", "optionLayout");
            convertToOldLayoutDetailCommon(detailObj, "checkboxs", "checkBoxs");
            convertToOldLayoutDetailCommon(detailObj, "checkboxIds", "checkBoxIds");
            convertToOldLayoutDetailCommon(detailObj, "showfields", "showFields");
            convertToOldLayoutDetailCommon(detailObj, "relvCustomer", "relatedCustomer");
            convertToOldLayoutDetailCommon(detailObj, "cusfields", "customFields");
            convertToOldLayoutDetailCommon(detailObj, "isCurrentSubcompany", "isCurrentSubCompany");
            convertToOldLayoutDetailCommon(detailObj, "maxstar", "maxStar");
            convertToOldLayoutDetailCommon(detailObj, "defaultstar", "defaultStar");
            convertToOldLayoutDetailCommon(detailObj, "ratypic", "ratyPic");
            convertToOldLayoutDetailCommon(detailObj, "OptionBackgroundStyle", "optionBackgroundStyle");
            // Employee, Department and Subcompany components use "isReadonly" with a lower-case o;
            // all other components use "isReadOnly".
            boolean flag = componentKey != null && (ComponentType.Employee.toString().equals(componentKey)
                    || ComponentType.Department.toString().equals(componentKey)
                    || ComponentType.Subcompany.toString().equals(componentKey));
            if (flag){
                convertToOldLayoutDetailCommon(detailObj, "isReadonly", "readOnly");
            }else {
                convertToOldLayoutDetailCommon(detailObj, "isReadOnly", "readOnly");
            }
            layoutDetail = detailObj.toJSONString();
        }
        return layoutDetail;
    }

    /**
     * Moves the value under newName to oldName and removes newName. When both keys exist, the
     * value under newName overwrites the one under oldName. When newName is absent, nothing
     * changes.
     */
    public static void convertToOldLayoutDetailCommon(JSONObject detailObj, String oldName, String newName) {
        if (detailObj.containsKey(newName)) {
            detailObj.put(oldName, detailObj.get(newName));
            detailObj.remove(newName);
        }
    }

    /**
     * 通用获取json接口
     *
     * @param url 请求API地址
     * @return json字符串
     */
    @Deprecated
    public static String loadJSON(String url) {
        StringBuilder json = new StringBuilder();
        try {
            URL oracle = new URL(url);
            URLConnection yc = oracle.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream(), StandardCharsets.UTF_8));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                json.append(inputLine);
            }
            in.close();
        } catch (IOException e) {
            logger.error("error", e);
        }
        return json.toString();
    }

    /**
     * An empty or null url returns "" without opening a connection. Otherwise it works as
     * loadJSON: lines are concatenated, and on IOException the text read so far is returned after
     * logging.
     */
    public static String loadJson(String url) {
        StringBuilder json = new StringBuilder();
        try {
            if (StringUtils.isNotEmpty(url)) {
                URL oracle = new URL(url);
                URLConnection yc = oracle.openConnection();
                BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream(), StandardCharsets.UTF_8));
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    json.append(inputLine);
                }
                in.close();
            }
        } catch (IOException e) {
            logger.error("error", e);
        }
        return json.toString();
    }

    /**
     * Rebuilds the map if the field is null, then matches the key exactly and case-sensitively. An
     * empty or unknown key returns null.
     */
    public static BrowserFieldTypeConfig findBrowserFieldTypeConfig(String componentKey) {
        if (browserFieldTypeConfigMap == null) {
            initializeBrowserConfigMap();
        }

        if (checkIsNotEmpty(componentKey) && browserFieldTypeConfigMap.containsKey(componentKey)) {
            return browserFieldTypeConfigMap.get(componentKey);
        }
        return null;
    }

    /**
     * Returns the shared map itself, so entries a caller adds or removes affect every later
     * lookup.
     */
    public static Map<String, BrowserFieldTypeConfig> getBrowserFieldTypeConfigMap() {
        if (browserFieldTypeConfigMap == null) {
            initializeBrowserConfigMap();
        }
        return browserFieldTypeConfigMap;
    }

    /**
     * Same result as getUuId.
     */
    @Deprecated
    public static String getUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * A random UUID with its four hyphens removed: 32 hex characters.
     */
    public static String getUuId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Null becomes "", so the int, long and float parsers below receive text instead of null.
     */
    public static String null2String(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * Returns def when s is null or empty, and "" when def is null too. For example, null2s("",
     * null) gives "" and null2s("x", "y") gives "x".
     */
    public static String null2s(String s, String def) {
        return s == null || "".equals(s) ? (def == null ? "" : def) : s;
    }

    /**
     * Falls back to -1, so -1 cannot be told apart from a failed parse.
     */
    public static int getIntValue(String v) {
        return getIntValue(v, -1);
    }

    /**
     * Any parse failure, including null or text such as "12.5", returns def.
     */
    public static int getIntValue(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * Goes through toString, so Integer 5 gives 5 but Double 5.0 becomes "5.0" and gives -1.
     */
    public static int getIntValue(Object o) {
        return getIntValue(null2String(o));
    }

    /**
     * Falls back to -1 when the text is not a float.
     */
    public static float getFloatValue(String v) {
        return getFloatValue(v, -1);
    }

    public static float getFloatValue(String v, float def) {
        try {
            return Float.parseFloat(v);
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * Null becomes "", which fails to parse and gives -1.
     */
    public static long getLongValue(Object v) {
        return getLongValue(null2String(v), -1);
    }

    public static long getLongValue(String v) {
        return getLongValue(v, -1);
    }

    /**
     * Null, empty or non-numeric text, and values outside the long range, all return def.
     */
    public static long getLongValue(String v, long def) {
        try {
            return Long.parseLong(v);
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * Creates target with its no-arg constructor and copies matching map entries into fields
     * declared directly on target, not inherited ones. Static and final fields are skipped, as are
     * null values. A failed assignment is logged and leaves that field at its default, while the
     * other fields are still set.
     */
    public static <T> T mapToObj(Map<String, Object> source, Class<T> target) throws Exception {
        Field[] fields = target.getDeclaredFields();
        T o = target.newInstance();
        for (Field field : fields) {
            String name = field.getName();
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && source.containsKey(name)) {
                try {
                    Object val = source.get(name);
                    if (null != val) {
                        // Only boxed Integer, Long and Float fields are converted, through text
                        // with a -1 fallback: "12" gives 12, while "abc" or 3.7 gives -1.
                        // Primitive fields receive the raw value, so a String value for an int
                        // field fails and is only logged.
                        if (field.getType().equals(Integer.class) && !(val instanceof Integer)) {
                            val = getIntValue(null2String(val));
                        } else if (field.getType().equals(Long.class) && !(val instanceof Long)) {
                            val = getLongValue(null2String(val));
                        } else if (field.getType().equals(Float.class) && !(val instanceof Float)) {
                            val = getFloatValue(null2String(val));
                        }
                        field.setAccessible(true);
                        field.set(o, val);
                    }
                } catch (Exception e) {
                    logger.error("error", e);
                }
            }
        }
        return o;
    }

    /**
     * The cast is unchecked, so a wrongly typed value surfaces as a ClassCastException where the
     * caller assigns the result. A null source, a missing key or a null value gives null.
     */
    public static <T> T getObj(Map<String, Object> source, String key) {
        T r = null;
        if (null != source && source.containsKey(key)) {
            Object obj = source.get(key);
            if (null != obj) {
                r = (T) obj;
            }
        }

        return r;
    }

    /**
     * A Map value is returned as is. A String value is parsed as JSON into a Map. Any other object
     * is converted with JSONUtil.convertBeanToMap. A null source, missing key or null value gives
     * null.
     */
    public static Map<String, Object> getMapValue(Map<String, Object> source, String key) {
        Map<String, Object> r = null;
        if (null != source && source.containsKey(key)) {
            Object obj = source.get(key);
            if (null != obj) {
                if (obj instanceof Map) {
                    r = (Map<String, Object>) obj;
                } else if (obj instanceof String) {
                    r = JSONUtil.parse(null2String(obj), Map.class);
                } else {
                    r = JSONUtil.convertBeanToMap(obj);
                }
            }
        }
        return r;
    }

    /**
     * Only a real Boolean counts. The string "true" or the number 1 gives false.
     */
    public static boolean getBoolValue(Map<String, Object> source, String key) {
        boolean r = false;
        if (null != source && source.containsKey(key)) {
            Object obj = source.get(key);
            if (null != obj && obj instanceof Boolean) {
                r = (boolean) obj;
            }
        }
        return r;
    }

    /**
     * A missing key returns null, and so does a null value, since it becomes "". Any fractional
     * part is cut off before parsing: "12.9" gives 12, "-3.5" gives -3, ".5" gives "" and so null.
     * Text that does not parse, such as "abc", gives -1.
     */
    public static Integer getIntValue(Map<String, Object> source, String key) {
        Integer r = null;
        if (null != source && source.containsKey(key)) {
            String val = null2String(source.get(key));
            if (val.contains(".")) {
                val = val.substring(0, val.indexOf("."));
            }
            if (!"".equals(val)) {
                r = getIntValue(val);
            }
        }
        return r;
    }

    /**
     * Compares enum constants by identity; null and any unlisted type give false.
     */
    public static boolean isCrmModule(EntityType module) {
        return module == EntityType.customer ||
                module == EntityType.contact ||
                module == EntityType.saleChance ||
                module == EntityType.production ||
                module == EntityType.competitor ||
                module == EntityType.marketactivity ||
                module == EntityType.clue ||
                module == EntityType.contract ||
                module == EntityType.saleTarget ||
                module == EntityType.orderform ||
                module == EntityType.price ||
                module == EntityType.capital ||
                module == EntityType.quote ||
                module == EntityType.crm ||
                module == EntityType.receive ||
                module == EntityType.pay ||
                module == EntityType.invoice;
    }

    /**
     * The fna module is the only one whose browser types, three in all, make a RelateBrowser field
     * count as a relevance field.
     */
    private static void initRelateBrowserRelevanceMap() {
        RELATE_BROWSER_RELVANCE_MAP.put(ModuleSource.fna.toString(), new HashSet<>(Arrays.asList("relateApprove", "FexsBorrowRequestBrowser", "FexsInvWriteOffBrowser")));
    }

    /**
     * Each call builds a new map and assigns it to the field, so a rebuild drops any entries that
     * callers added. Keys are case-sensitive and mix component keys with other browser names.
     */
    private static void initializeBrowserConfigMap() {
        browserFieldTypeConfigMap = new HashMap<>(16);
        browserFieldTypeConfigMap.put("Employee", new BrowserFieldTypeConfig("hrm", "resource"));
        browserFieldTypeConfigMap.put("Department", new BrowserFieldTypeConfig("hrm", "department"));
        browserFieldTypeConfigMap.put("Subcompany", new BrowserFieldTypeConfig("hrm", "subcompany"));
        browserFieldTypeConfigMap.put("Mainline", new BrowserFieldTypeConfig("project", "mainlineBrowser"));
        browserFieldTypeConfigMap.put("Task", new BrowserFieldTypeConfig("task", "taskBrowser"));
        browserFieldTypeConfigMap.put("Document", new BrowserFieldTypeConfig("doc", "document"));
        browserFieldTypeConfigMap.put("Workflow", new BrowserFieldTypeConfig("workflow/list", "wflRequest"));
        browserFieldTypeConfigMap.put("FormComponent", new BrowserFieldTypeConfig("formdatareport", "frpt_component"));
        browserFieldTypeConfigMap.put("CustomerComponent", new BrowserFieldTypeConfig("crm", "customer"));
        browserFieldTypeConfigMap.put("ChanceComponent", new BrowserFieldTypeConfig("crm", "saleChance"));
        browserFieldTypeConfigMap.put("ProductionComponent", new BrowserFieldTypeConfig("crm", "production"));
        browserFieldTypeConfigMap.put("ContractComponent", new BrowserFieldTypeConfig("crm", "contract"));
        browserFieldTypeConfigMap.put("ContactComponent", new BrowserFieldTypeConfig("crm", "contact"));
        browserFieldTypeConfigMap.put("ActivityComponent", new BrowserFieldTypeConfig("crm", "marketactivity"));
        browserFieldTypeConfigMap.put("AgendaComponent", new BrowserFieldTypeConfig("calendar", "calendarBrowser"));
        browserFieldTypeConfigMap.put("ClueComponent", new BrowserFieldTypeConfig("crm", "clue"));
        browserFieldTypeConfigMap.put("OrderComponent", new BrowserFieldTypeConfig("crm", "orderform"));
        browserFieldTypeConfigMap.put("WorkreportComponent", new BrowserFieldTypeConfig("plan", "planBrowser"));
        browserFieldTypeConfigMap.put("CompetitorComponent", new BrowserFieldTypeConfig("crm", "competitor"));
        browserFieldTypeConfigMap.put("KpiFlowComponent", new BrowserFieldTypeConfig("performance", "performanceBrowser"));
        browserFieldTypeConfigMap.put("Ebuilder", new BrowserFieldTypeConfig("ebuilder/form", "ebuilder"));
        browserFieldTypeConfigMap.put("QuoteComponent", new BrowserFieldTypeConfig("crm", "quote"));
        browserFieldTypeConfigMap.put("AttendComponent", new BrowserFieldTypeConfig("attend/web", "attendPermissionEmpsBrowser"));
        browserFieldTypeConfigMap.put("TreeSelect", new BrowserFieldTypeConfig("form", "treeSelect"));
        browserFieldTypeConfigMap.put("ODocReceiveComponent", new BrowserFieldTypeConfig("odoc", "odocReceiveUnit"));
        browserFieldTypeConfigMap.put("vacation", new BrowserFieldTypeConfig("attend/web", "vacationTypeBrowser"));
        browserFieldTypeConfigMap.put("manualSignFlow", new BrowserFieldTypeConfig("attend/web", "manualSignTypesBrowser"));
        // Many CRM keys share the same two values and differ only by the key used to look them up.
        browserFieldTypeConfigMap.put("contractType", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("contractStatus", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("contractPayMethod", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("approverStatus", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("restoreType", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("saleType", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("saleSource", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("saleStage", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("lockStatus", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("orderformInvoiceType", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("capitalAccount", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("orderFormStatus", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("orderFormPayMethod", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("orderFormType", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("priceUnit", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("contractSettings", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("customerStatus", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("customerType", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("customerIndustry", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("customerRegion", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("visitType", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("clueSource", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("cluepoolSource", new BrowserFieldTypeConfig("crm", "dictionary"));
        browserFieldTypeConfigMap.put("secret", new BrowserFieldTypeConfig("calendar", "calendarVisibleBrowser"));
        browserFieldTypeConfigMap.put("grade", new BrowserFieldTypeConfig("hrm", "grade"));
        browserFieldTypeConfigMap.put("position", new BrowserFieldTypeConfig("hrm", "position"));
        browserFieldTypeConfigMap.put("employeeStatus", new BrowserFieldTypeConfig("hrm", "employeeStatus"));
        browserFieldTypeConfigMap.put("taskPriority", new BrowserFieldTypeConfig("task", "taskPriorityBrowser"));
        browserFieldTypeConfigMap.put("taskTypeForm", new BrowserFieldTypeConfig("task", "taskTypeBrowser"));
        browserFieldTypeConfigMap.put("mainlineStatus", new BrowserFieldTypeConfig("project", "mainlineStatusBrowser"));
        browserFieldTypeConfigMap.put("mainlinegroup", new BrowserFieldTypeConfig("project", "mainlineGroupBrowser"));
        browserFieldTypeConfigMap.put("templateId", new BrowserFieldTypeConfig("project", "mainlineTemplateBrowser"));
        browserFieldTypeConfigMap.put("conferenceRoom", new BrowserFieldTypeConfig("meeting", "mt_room"));
        // RelateBrowser is registered with two empty strings; for such fields
        // getRelateBrowserModuleSource reads module and type from the FormField itself.
        browserFieldTypeConfigMap.put("RelateBrowser", new BrowserFieldTypeConfig("",""));
        browserFieldTypeConfigMap.put("dataTemplate", new BrowserFieldTypeConfig("form","dataTemplate"));
        browserFieldTypeConfigMap.put("formDataReportType", new BrowserFieldTypeConfig("formdatareport", "frpt_reporttype"));
        browserFieldTypeConfigMap.put("odocDocType", new BrowserFieldTypeConfig("odoc", "odocDocType"));
        browserFieldTypeConfigMap.put("odocTopicType", new BrowserFieldTypeConfig("odoc", "odocTopicType"));
        browserFieldTypeConfigMap.put("odocSecretLevel", new BrowserFieldTypeConfig("odoc", "odocSecretLevel"));
        browserFieldTypeConfigMap.put("odocNumber", new BrowserFieldTypeConfig("odoc", "odocNumber"));
        browserFieldTypeConfigMap.put("receiveInfo", new BrowserFieldTypeConfig("fna", "receiveInfo"));
        browserFieldTypeConfigMap.put("fanExpenseAccount", new BrowserFieldTypeConfig("fna", "supSubject"));
        browserFieldTypeConfigMap.put("fnaRelateApprove", new BrowserFieldTypeConfig("fna", "relateApprove"));
        browserFieldTypeConfigMap.put("fnaSupSubject", new BrowserFieldTypeConfig("fna", "supSubject"));
        browserFieldTypeConfigMap.put("fnaFexsBRB",new BrowserFieldTypeConfig("fna","FexsBorrowRequestBrowser"));
        browserFieldTypeConfigMap.put("overTimeType",new BrowserFieldTypeConfig("attend/web","overtimeTypesBrowser"));
        browserFieldTypeConfigMap.put("attendShift",new BrowserFieldTypeConfig("attend/web","attendShiftBrowser"));
        browserFieldTypeConfigMap.put("hrmDepartmentDesc",new BrowserFieldTypeConfig("hrm","departmentDesc"));
        browserFieldTypeConfigMap.put("hrmPositionDesc",new BrowserFieldTypeConfig("hrm","positionDesc"));
        browserFieldTypeConfigMap.put("hrmEmployeeDesc",new BrowserFieldTypeConfig("hrm","employeeDesc"));
        browserFieldTypeConfigMap.put("hrmFieldDesc",new BrowserFieldTypeConfig("hrm","field"));
        //signcenter
        browserFieldTypeConfigMap.put("signSealType",new BrowserFieldTypeConfig("signcenter","sealType"));
        browserFieldTypeConfigMap.put("signSealMakeType",new BrowserFieldTypeConfig("signcenter","sealMakeType"));
        browserFieldTypeConfigMap.put("signSealChangeType",new BrowserFieldTypeConfig("signcenter","sealChangeType"));
        browserFieldTypeConfigMap.put("signSealCategoryName",new BrowserFieldTypeConfig("signcenter","sealCategoryName"));
        browserFieldTypeConfigMap.put("signSealSpec",new BrowserFieldTypeConfig("signcenter","sealSpec"));
        browserFieldTypeConfigMap.put("signSealCategoryType",new BrowserFieldTypeConfig("signcenter","sealCategoryType"));
        browserFieldTypeConfigMap.put("signAllSeal",new BrowserFieldTypeConfig("signcenter","allSeal"));
        browserFieldTypeConfigMap.put("signQsdz",new BrowserFieldTypeConfig("signcenter","qsdz"));
        browserFieldTypeConfigMap.put("signElectronicSeal",new BrowserFieldTypeConfig("signcenter","electronicSeal"));
        browserFieldTypeConfigMap.put("signCategory",new BrowserFieldTypeConfig("signcenter","category"));
        browserFieldTypeConfigMap.put("signEleCategory",new BrowserFieldTypeConfig("signcenter","electronicCategory"));
        browserFieldTypeConfigMap.put("signPhysicalSeal",new BrowserFieldTypeConfig("signcenter","physicalSeal"));
        browserFieldTypeConfigMap.put("signPhysicalCategory",new BrowserFieldTypeConfig("signcenter","physicalCategory"));
        browserFieldTypeConfigMap.put("signTemplate",new BrowserFieldTypeConfig("signcenter","template"));
        browserFieldTypeConfigMap.put("EmployeeOrganization", new BrowserFieldTypeConfig("hrm", "combinationResource"));
        browserFieldTypeConfigMap.put("DrivingRecord", new BrowserFieldTypeConfig("fna", "fexsPrivateCarPublicRecord"));
        browserFieldTypeConfigMap.put("EinvoiceComponent", new BrowserFieldTypeConfig("inc/biz", "invoice"));
        browserFieldTypeConfigMap.put("CashBook", new BrowserFieldTypeConfig("inc/book", "cashbook"));
        browserFieldTypeConfigMap.put("RelateODoc", new BrowserFieldTypeConfig("odoc", "odocRequest"));
        browserFieldTypeConfigMap.put("RelateTag", new BrowserFieldTypeConfig("my", "common"));
    }

    // 将旧属性名称转换为新属性名称
    public static String convertToNewOtherProperties(String layoutDetail) {
        if (layoutDetail != null && !layoutDetail.isEmpty()) {
            JSONObject detailObj = JSONObject.parseObject(layoutDetail);
            String componentKey = null;
            if (FreeFormUtil.checkValueIsNotEmpty(detailObj, "componentKey")) {
                componentKey = detailObj.getString("componentKey");
            }
            // The Common helper moves the value from its third argument to its second, so each
            // call here turns an old name into the new one.
            convertToNewOtherPropertiesCommon(detailObj, "maxLen", "maxlen");
            convertToNewOtherPropertiesCommon(detailObj, "showSerial", "showSreial");
            convertToNewOtherPropertiesCommon(detailObj, "noDataShowList", "isShow");
            convertToNewOtherPropertiesCommon(detailObj, "optionLayout", "layout");
            convertToNewOtherPropertiesCommon(detailObj, "checkBoxs", "checkboxs");
            convertToNewOtherPropertiesCommon(detailObj, "checkBoxIds", "checkboxIds");
            convertToNewOtherPropertiesCommon(detailObj, "showFields", "showfields");
            convertToNewOtherPropertiesCommon(detailObj, "relatedCustomer", "relvCustomer");
            convertToNewOtherPropertiesCommon(detailObj, "customFields", "cusfields");
            convertToNewOtherPropertiesCommon(detailObj, "isCurrentSubCompany", "isCurrentSubcompany");
            convertToNewOtherPropertiesCommon(detailObj, "maxStar", "maxstar");
            convertToNewOtherPropertiesCommon(detailObj, "defaultStar", "defaultstar");
            convertToNewOtherPropertiesCommon(detailObj, "ratyPic", "ratypic");
            convertToNewOtherPropertiesCommon(detailObj, "optionBackgroundStyle", "OptionBackgroundStyle");
            boolean flag = componentKey != null && (ComponentType.Employee.toString().equals(componentKey)
                    || ComponentType.Department.toString().equals(componentKey)
                    || ComponentType.Subcompany.toString().equals(componentKey));
            if (flag){
                convertToNewOtherPropertiesCommon(detailObj, "readOnly", "isReadonly");
            }else {
                convertToNewOtherPropertiesCommon(detailObj, "readOnly", "isReadOnly");
            }
            layoutDetail = detailObj.toJSONString();
        }
        return layoutDetail;
    }

    /**
     * The body matches convertToOldLayoutDetailCommon: the value moves from the key named by the
     * third argument to the key named by the second, and the second is overwritten if both exist.
     */
    public static void convertToNewOtherPropertiesCommon(JSONObject detailObj, String oldName, String newName) {
        if (detailObj.containsKey(newName)) {
            detailObj.put(oldName, detailObj.get(newName));
            detailObj.remove(newName);
        }
    }

    /**
     * Copies only id, username and tenantKey into a new SimpleEmployee. A null input gives an
     * empty instance rather than null.
     */
    public static com.zalmevel.teams.domain.user.SimpleEmployee getSimpleEmployee(com.zalmevel.teams.domain.user.SimpleEmployee employee) {
        if (employee != null) {
            com.zalmevel.teams.domain.user.SimpleEmployee simple = new com.zalmevel.teams.domain.user.SimpleEmployee();
            simple.setId(employee.getId());
            simple.setUsername(employee.getUsername());
            simple.setTenantKey(employee.getTenantKey());
            return simple;
        } else {
            return new com.zalmevel.teams.domain.user.SimpleEmployee();
        }
    }

    // 获取多语言的默认值
    public static Map<Long, String> getDefaultLabelData(TransObject transObject, Map<String, String> transProperties) {
        // Passes straight through to FormI18nUtil; the defaults and their keys are decided there.
        return FormI18nUtil.getDefaultLabelData(transObject, transProperties);
    }

    // 设置多语言的值
    public static void setTranslateValue(TransObject transObject, Map<String, String> transProperties, String exceptionMessage,  SimpleEmployee employee) {
        FormI18nUtil.setTranslateValue(transObject, transProperties, exceptionMessage, employee);
    }

    // 批量设置多语言的值
    public static void batchSetTranslateValue(List<TransObject> transObjects, Map<String, String> transProperties, String exceptionMessage, SimpleEmployee employee) {
        FormI18nUtil.batchSetTranslateValue(transObjects, transProperties, exceptionMessage, employee);
    }

    /**
     * Pass-through to FormI18nUtil with the same arguments and result.
     */
    public static Map<String, String> getTransValues(List<Long> labelIdList, String exceptionMessage, SimpleEmployee employee) {
        return FormI18nUtil.getTransValues(labelIdList, exceptionMessage, employee);
    }

    public static String getEmployeeLanType(SimpleEmployee employee, I18nService i18nService) {
        return FormI18nUtil.getEmployeeLanType(employee,i18nService);
    }

    public static List<Long> getLabelIdList(String labelObj, List<String> keys, List<Long> labelIdList) {
        return FormI18nUtil.getLabelIdList(labelObj,keys,labelIdList);
    }

    public static List<Long> getLabelId(String labelObj, String key, List<Long> labelIdList) {
        return FormI18nUtil.getLabelId(labelObj, key,labelIdList);
    }

    public static String getTranslateName(String labelObj, String key, Map<String, String> transValues, String oldName) {
        return FormI18nUtil.getTranslateName(labelObj,key,transValues,oldName);
    }

    /**
     * This and the layout methods below pass their arguments unchanged to FormLayoutUtil.
     */
    public static List<Map<String, Object>> parseLayoutVersion(List<PageLayoutEntity> layouts) {
        return FormLayoutUtil.parseLayoutVersion(layouts);
    }

    public static ComponentConfigDto parseFormComponentConfig(LayoutComponentEntity comp) {
        return FormLayoutUtil.parseFormComponentConfig(comp);
    }

    public static JSONObject removeLayoutConfig(JSONObject configObject) {
        return FormLayoutUtil.removeLayoutConfig(configObject);
    }

    public static EditableComponent parseComponent(String componentKey, JSONObject config, List<Option> customOptions, BaseParam baseParam) {
        return FormLayoutUtil.parseComponent(componentKey,config,customOptions,baseParam);
    }

    /**
     * Compares against enum names ignoring case. formdatareport becomes biaoge, and ebuilderform,
     * ebuilder and ebuildercard all become ebuilderform. Other values, null and "" are returned
     * unchanged.
     */
    public static String resetModule(String module){
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(module)) {
            if (ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                module = ModuleSource.biaoge.toString();
            }
            if (ModuleSource.ebuilderform.name().equalsIgnoreCase(module) || ModuleSource.ebuilder.name().equalsIgnoreCase(module) ||
                    ModuleSource.ebuildercard.name().equalsIgnoreCase(module)) {
                module = ModuleSource.ebuilderform.toString();
            }
        }
        return module;
    }

    public static void addOption(List<Option> options, String name) {
        FormLayoutUtil.addOption(options,name);
    }

    /**
     * Records the time only when cost is Boolean.TRUE, so null counts as false. costTime must be
     * non-null whenever cost is true.
     */
    public static void buildCostTime(Boolean cost, String item, String time, Map<String, String> costTime) {
        if (BooleanUtils.isTrue(cost)) {
            costTime.put(item, time);
        }
    }

    /**
     * Rewrites ids in batches of splitCount elements through splitReplace. For example, 5 items
     * with splitCount 2 are processed as batches of 2, 2 and 1. A null splitCount, or a list
     * shorter than it, is done in one pass. splitCount must be positive for longer lists, since
     * the modulo would otherwise divide by zero. A null or empty list is returned as the same
     * reference.
     */
    public static <T> List<T> replaceList(List<T> list, Class<T> tClass, Integer splitCount, Map<String, String> replaceIdMap) {
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(list)) {
            List<T> replaceList = new ArrayList<>();
            if (splitCount == null) {
                replaceList.addAll(FreeFormUtil.splitReplace(list, tClass, replaceIdMap));
            } else if (list.size() < splitCount) {
                replaceList.addAll(FreeFormUtil.splitReplace(list, tClass, replaceIdMap));
            } else {
                List<T> tempList = new ArrayList<>();
                for (T temp : list) {
                    tempList.add(temp);
                    // Each full batch is converted and then cleared, and the loop below handles
                    // the leftover elements that did not fill a batch.
                    if (tempList.size() % splitCount == 0) {
                        replaceList.addAll(FreeFormUtil.splitReplace(tempList, tClass, replaceIdMap));
                        tempList.clear();
                    }
                }
                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(tempList)) {
                    replaceList.addAll(FreeFormUtil.splitReplace(tempList, tClass, replaceIdMap));
                    tempList.clear();
                }
            }
            return replaceList;
        }
        return list;
    }

    /**
     * Serializes the list to JSON text, applies each map entry with String.replaceAll, then parses
     * the text back into tClass objects. Keys are regular expressions and values are replacement
     * strings, where "$" and "\" are special. A key matches anywhere in the text, so "12" also
     * hits inside "312", and each entry sees the output of the earlier ones in the map's iteration
     * order.
     */
    public static <T> List<T> splitReplace(List<T> list, Class<T> tClass, Map<String, String> replaceIdMap) {
        String str = JSONObject.toJSONString(list);
        if (MapUtils.isNotEmpty(replaceIdMap)) {
            for (Map.Entry<String, String> entry : replaceIdMap.entrySet()) {
                str = str.replaceAll(entry.getKey(), entry.getValue());
            }
        }
        JSONArray array = JSON.parseArray(str);
        return array.toJavaList(tClass);
    }

    /**
     * Creates each target with its no-arg constructor and copies properties of matching names with
     * Spring's BeanUtils.copyProperties. The first element that fails stops the whole copy with a
     * RuntimeException wrapping the cause. sourceList must not be null.
     */
    public static <S, T> List<T> copyList(List<S> sourceList, Class<T> tClass) {
        List<T> targetList = new ArrayList<>(sourceList.size());
        for (S source : sourceList) {
            T target;
            try {
                target = tClass.getDeclaredConstructor().newInstance();
                BeanUtils.copyProperties(source, target);
            } catch (Exception e) {
                throw new RuntimeException("copyList failed", e);
            }
            targetList.add(target);
        }
        return targetList;
    }

    /**
     * Replaces each illegal character with an underscore.
     */
    public static String cleanIllegalChars(String fileName) {
        return cleanIllegalChars(fileName, "_");
    }

    /**
     * Null or empty input gives "". Each illegal character is replaced, trailing dots and
     * whitespace are then stripped, and an empty result becomes "default_file". For example,
     * "a/b:c. " gives "a_b_c", and "..." gives "default_file". replacement goes through
     * Matcher.replaceAll, so "$" and "\" in it are special.
     */
    public static String cleanIllegalChars(String str, String replacement) {
        if (str == null || str.isEmpty()) {
            return "";
        }

        String cleanName = ILLEGAL_CHAR_PATTERN.matcher(str).replaceAll(replacement);

        // Runs after the replacement, so a replacement of "." at the end is stripped too: "a?"
        // with "." gives "a".
        cleanName = cleanName.replaceAll("[.\\s]+$", "");

        if (cleanName.isEmpty()) {
            cleanName = "default_file";
        }

        return cleanName;
    }
}
