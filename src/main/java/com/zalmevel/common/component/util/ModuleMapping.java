/*
 * Static lookup tables used to rename and reshape advanced-search fields for each entity type.
 * dateType maps date-range keys to range names. moduleLayOutMapping maps template field names,
 * moduleItemMapping maps request fields to target properties, and moduleItemValueMapping maps
 * operators to replacement values. The tables are filled once by static initializers in the order
 * they appear in the text. The fields are public, mutable and not synchronized.
 */
package com.zalmevel.common.component.util;

import com.zalmevel.teams.domain.EntityType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 字段替换映射工具
 */
public class ModuleMapping {

    /**
     * Marker inside mapping values. It is concatenated directly with a strategy name, as in the
     * workflow "flowstatus" entry.
     */
    public static String STRING_SPLIT = "_SPLIT";

    public static String STRATEGY_ARRAY_PICK = "ARRAY_PICK";

    /**
     * Anonymous HashSet subclass filled by an instance initializer. Entries are case-sensitive
     * keys, and membership is checked by exact string equality.
     */
    protected final static Set<String> relevanceComponentKey = new HashSet<String>() {
        {
            add("Employee");// 人员
            add("Department");// 部门
            add("Mainline");// 主要工作
            add("Task");// 任务
            add("Document");// 文档
            add("Workflow");// 流程

            add("AgendaComponent");// 议程
            add("FormComponent");// 表单
            add("CustomerComponent");// 客户
            add("ClueComponent");// 销售线索
            add("OrderComponent");// 订单
            add("ContactComponent");// 联系人
            add("ChanceComponent");// 销售机会
            add("ProductionComponent");// 质检报告
            add("ContractComponent");// 合同
            add("ActivityComponent");// 市场活动
            add("WorkreportComponent");// 工作计划
            add("CompetitorComponent");// 竞争对手
            add("KpiFlowComponent");// 绩效目标计划
            add("QuoteComponent");// 报价单
            add("AttendComponent");// 考勤
            add("DataSource");// 本地数据类
        }

    };

    /**
     * Declared before the static block that fills it. Static initializers run in text order, so
     * moving this below that block would leave it null and throw NullPointerException.
     */
    public static Map<String, String> dateType = new HashMap<String, String>();

    static {

        dateType.put("today", "today");
        dateType.put("ytoday", "yesterday");
        dateType.put("month", "thisMonth");
        dateType.put("ymonth", "lastMonth");
        dateType.put("yyears", "lastYear");
        dateType.put("weeks", "thisWeek");
        dateType.put("yweeks", "lastWeek");

        dateType.put("season", "thisSeason");
        dateType.put("yseason", "lastSeason");
        // Two input keys can map to one name: "lastQuarter" and "yseason" both give "lastSeason",
        // and "thisQuarter" and "season" both give "thisSeason".
        dateType.put("lastQuarter", "lastSeason");
        dateType.put("thisQuarter", "thisSeason");
        dateType.put("nextQuarter", "nextSeason");
        dateType.put("yhyears", "firstHalfYear");
        dateType.put("nhyears", "nextHalfYear");
        dateType.put("years", "thisYear");
        // "secondHalfYear" gives the same result as "nhyears", which is "nextHalfYear".
        dateType.put("secondHalfYear", "nextHalfYear");
    }

    /**
     * EntityType与前端模板字段名映射
     */
    public static Map<EntityType, Map<String, String>> moduleLayOutMapping = new HashMap<EntityType, Map<String, String>>();

    /**
     * EntityType与RequestVo字段名映射
     */
    public static Map<EntityType, Map<String, String>> moduleItemMapping = new HashMap<EntityType, Map<String, String>>();

    /**
     * RequestVo高级搜索字段值替换策略
     */
    public static Map<EntityType, Map<String, String>> moduleItemValueMapping = new HashMap<EntityType, Map<String, String>>();

    static {

        /**
         * 任务和工作
         */
        moduleLayOutMapping.put(EntityType.task, new HashMap<String, String>() {
            {

            }
        });

        // Entity maps are created as anonymous HashMap subclasses with instance initializers; the
        // task layout map added just above is left empty.
        moduleItemMapping.put(EntityType.task, new HashMap<String, String>() {
            {
                put("names", "content");
                // A value can list several target properties separated by commas. Here one
                // date-range field fills both "content" and "endContent".
                put("createdates", "content,endContent");
                put("prioritys", "ids");
                put("prioritys_term", "term");
                put("types", "ids");
            }
        });
        /**
         * 流程
         */
        moduleLayOutMapping.put(EntityType.workflow, new HashMap<String, String>() {
            {

                // Within one map a later put with the same key replaces the earlier value;
                // "personaltag" is put twice with the same value.
                put("requestname", "names");
                put("publictag", "publicTags");
                put("personaltag", "personalTags");
                put("finishdatetime", "finishTimes");
                put("createdatetime", "createTimes");
                // 创建人和制单部门
                put("creator", "operators");
                put("creatordept", "departments");

                put("personaltag", "personalTags");
                put("flowstatus", "types");

                put("nodeid", "flowCurrentSteps");
            }
        });

        moduleItemMapping.put(EntityType.workflow, new HashMap<String, String>() {
            {

                put("hrmOpt", "ids.[0].id");// 选择人员，取第一个对象的id
                put("requestname", "content");
                put("requestnameOpt", "term");
                put("publictagOpt", "term");
                put("publictag", "ids");
                put("personaltag", "ids");
                put("personaltagOpt", "term");
                put("finishdatetime", "content,endContent");
                // Builds the string "ids_SPLITARRAY_PICK:id": the target "ids", the split marker,
                // the strategy name and its ":id" argument, with no separators in between.
                put("flowstatus", "ids" + STRING_SPLIT + STRATEGY_ARRAY_PICK + ":id");
                put("nodeid", "ids");

            }
        });

        moduleItemMapping.put(EntityType.mainline, new HashMap<String, String>() {
            {
                put("isFinished", "ids");// 主要工作的进展值映射
            }
        });
        moduleItemValueMapping.put(EntityType.workflow, new HashMap<String, String>() {
            {
                // Values for workflow operators. "neq" and "eq" each carry two comma-separated
                // replacements, while "like" carries one.
                put("like", "in");
                put("neq", "ne,notin");
                put("eq", "eq,in");
            }
        });

        /**
         * 联系人
         **/

        moduleLayOutMapping.put(EntityType.contact, new HashMap<String, String>() {
            {
                // Both layout keys point to the same "update_time" field.
                put("order_time", "update_time");
                put("contact_order_time", "update_time");
            }
        });
        /**
         * 合同
         **/
        moduleLayOutMapping.put(EntityType.contract, new HashMap<String, String>() {
            {
                put("name", "contractName");
                put("contract_name", "contractName");
                put("contract_tags", "additional_personal_tag");
                put("contract_ctags", "additional_common_tag");
            }
        });

        /**
         * 客户
         **/
        moduleLayOutMapping.put(EntityType.customer, new HashMap<String, String>() {
            {
                put("customer_name", "customerName");
            }
        });

    }

}
