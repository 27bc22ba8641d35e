/*
 * Runs one-time migrations over form metadata, editor components and the physical or shared
 * formdata tables. start(String) runs one task chosen by a type string, and start() runs a set
 * sequence of editor steps. Most tasks share one shape: return when their token appears in
 * initDataSwitch, return when getCache finds their completion marker, load rows from the DAO,
 * process them, then call setCache to record the marker. Rows are often handed out as one pool
 * task per table name through doubleThread, in chunks of SIZE. The static form field, assigned by
 * both start methods, names the module that every marker key is built from. errorDatas gathers
 * each processed row per task type for the summary logged in the finally blocks, and DAO calls are
 * preceded by setting the sharding route thread-local to "allDS" on whichever thread runs them.
 */
package com.zalmevel.common.form.init.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.dto.field.panel.EditorFieldDto;
import com.zalmevel.common.form.job.FormJobLog;
import com.zalmevel.common.form.job.FormJobLogService;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FieldDataType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupDao;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldDao;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.param.FormTableParam;
import com.zalmevel.common.form.physical.dao.FormTableDynamicDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.DynamicEnumUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

/**
 * A Spring singleton, so errorDatas and the injected settings are shared by every call to either
 * start method, while the static form and FORM_INIT_POOL are shared beyond the instance.
 */
@Service
public class FormDataDealService {

    protected final static Logger logger = LoggerFactory.getLogger(FormDataDealService.class);

    @Autowired
    private FormDataDealDao formDataDealDao;

    @Autowired
    private PanelFieldService panelFieldService;

    @Autowired
    private PanelFieldDao panelFieldDao;

    @Autowired
    private FormJobLogService formJobLogService;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;
    /**
     * Skip tokens for single tasks, tested with String.contains. The component tasks look for a
     * trailing comma (for example "date,"), while the editor tasks match on their bare name.
     * Because this is substring matching, a value holding dealEditorOldData2 also contains
     * dealEditorOldData and skips both. The default is the literal text '' which is not blank but
     * contains no token, so nothing is skipped.
     */
    @Value("${form.init.data.close:''}")
    private String initDataSwitch;

    /**
     * Number of shared formdata shard tables. Zero or less means one unsharded table named
     * formdata. A positive n gives tables formdata_0 to formdata_(n-1) in dataStatusOldDataDeal
     * and suffixes _0 to _(n-1) in shardTableSuffixes.
     */
    @Value("${formdata.shardingnum:0}")
    private int shardingnum;

    /**
     * Optional schema prefix for the shared formdata tables: with database db and shardingnum 2
     * the names become db.formdata_0 and db.formdata_1. It is also handed to the shared-table
     * money and switch updates.
     */
    @Value("${formdata.database:}")
    private String database;

    @Autowired
    private FormService formService;

    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FormCommonBaseService formCommonBaseService;

    @Autowired
    private FormTableDynamicDao formTableDynamicDao;

    @Autowired
    private FormTableService formTableService;

    @Autowired
    private FormFieldGroupService formFieldGroupService;

    @Autowired
    private FormFieldGroupDao fieldGroupDao;

    @Resource
    private FormEbuilderDesignerService formEbuilderDesignerService;

    /**
     * Rows per DAO call in the chunked loops. The buffer is flushed when it already holds SIZE
     * rows and another arrives, so 1200 rows for one key go out as 500, 500 and 200.
     */
    private final static int SIZE = 500;
    public final static String THREAD_POOL_NAME_FORM_INIT = "THREAD_POOL_NAME_FORM_INIT";
    /**
     * Static pool shared by all instances; doubleThread submits one runnable per distinct table
     * name to it and blocks the caller until all of them finish.
     */
    public static ExecutorService FORM_INIT_POOL = ThreadPoolUtil.getPool(THREAD_POOL_NAME_FORM_INIT, 5, 20, 30, RunModeConstant.LBQUEUE);
    /**
     * Per task type, every row handed to recordProcessed, whether its call worked or not; a failed
     * row carries its message in errorMsg. It is volatile because getCache may replace the whole
     * map. It is never cleared, so a later start call also logs rows from earlier calls.
     */
    private volatile Map<String, List<FormDataDeal>> errorDatas = new ConcurrentHashMap<>();
    /**
     * Middle part of every marker key, between the module name and the task type.
     */
    private final static String SERVICE_NAME = "FormDataDealService";
    /**
     * Module whose name prefixes every completion marker key. While it is null, getCache returns
     * false and setCache and cleanCache do nothing, so tasks would run on every call.
     */
    private static volatile Form form = null;


    /**
     * Task and component type names addressed by index. Entries [0] date, [1] time and [2]
     * position double as markers of their tasks. [7] RadioBox marks the option task, [16] INDEX
     * and [17] CLEAN_CACHE mark their tasks, [18] and [19] mark the money-type tasks, and [20]
     * marks Switch. changeComponentData matches types against the same indexes, so inserting or
     * reordering entries changes both the DAO call chosen and the marker key.
     */
    private final static String[] COMPONENTS = {"DateComponent", "TimeComponent", "PositionComponent",
            "Money", "EmployeeScope", "EmployeeOrganization", "EmployeeShare",
            "RadioBox", "CheckBox", "Select", "FT_STATUS", "UPDATER","CREATOR",
            "DELETE_TYPE","Money2","Workflow","INDEX","CLEAN_CACHE","MoneyType","MoneyType2","Switch"};


    /**
     * Runs the one task named by type. Most cases first call cleanCache for that task's marker,
     * which removes the record that it finished and forces it to run again; addMoneyEnum clears
     * nothing. A type matching no case runs nothing but still reaches the summary logging. A null
     * type makes the String switch throw NullPointerException, after which the finally block still
     * logs.
     */
    public void start(String type) {

        // No form tables means no task runs at all, including tasks that never touch physical
        // tables.
        List<FormTable> formTables = formDataDealDao.getFormTables();
        if (CollectionUtils.isEmpty(formTables)) {
            return;
        }

        Form module = formDataDealDao.getModule();

        StopWatch stopWatch = new StopWatch();
        try {
            // Assigned before the switch because every task's getCache and setCache read this
            // static field.
            form = module;

            switch (type) {
                case "date":
                    cleanCache(module, COMPONENTS[0]);
                    stopWatch.start("dealDateComponent");
                    dealDateComponent();
                    stopWatch.stop();
                    logger.info("   数据转化 dealDateComponent 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "time":
                    cleanCache(module, COMPONENTS[1]);
                    stopWatch.start("dealTimeComponent");
                    dealTimeComponent();
                    stopWatch.stop();
                    logger.info("   数据转化 dealTimeComponent 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "other":
                    // Clears COMPONENTS[2], PositionComponent, which is the marker
                    // dealOtherComponent checks and sets.
                    cleanCache(module, COMPONENTS[2]);
                    stopWatch.start("dealOtherComponent");
                    dealOtherComponent();
                    stopWatch.stop();
                    logger.info("   数据转化 dealOtherComponent 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "option":
                    // Clears COMPONENTS[7], RadioBox, which is the marker dealOptionComponent
                    // uses.
                    cleanCache(module, COMPONENTS[7]);
                    stopWatch.start("dealOptionComponent");
                    dealOptionComponent();
                    stopWatch.stop();
                    logger.info("   数据转化 dealOptionComponent 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "ft_status":
                    cleanCache(module, "FT_STATUS");
                    stopWatch.start("dealAddFixColumn-FT_STATUS");
                    dealAddFixColumn("FT_STATUS");
                    stopWatch.stop();
                    logger.info("   数据转化 dealAddFixColumn FT_STATUS 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "updater":
                    cleanCache(module, "UPDATER");
                    stopWatch.start("dealAddFixColumn-UPDATER");
                    dealAddFixColumn("UPDATER");
                    stopWatch.stop();
                    logger.info("   数据转化 dealAddFixColumn UPDATER 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "creator":
                    cleanCache(module, "CREATOR");
                    stopWatch.start("dealAddFixColumn-CREATOR");
                    dealAddFixColumn("CREATOR");
                    stopWatch.stop();
                    logger.info("   数据转化 dealAddFixColumn CREATOR 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "delete_type":
                    cleanCache(module, "DELETE_TYPE");
                    stopWatch.start("dealAddFixColumn-DELETE_TYPE");
                    dealAddFixColumn("DELETE_TYPE");
                    stopWatch.stop();
                    logger.info("   数据转化 dealAddFixColumn DELETE_TYPE 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "index":
                    cleanCache(module, COMPONENTS[16]);
                    stopWatch.start("dealAddIndex-UPDATE_TIME+DELETE_TYPE");
                    dealAddUtDtIndex();
                    stopWatch.stop();
                    logger.info("   数据转化 dealAddIndex-UPDATE_TIME+DELETE_TYPE 增加索引 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "cache":
                    cleanCache(module, COMPONENTS[17]);
                    stopWatch.start("dealCleanCache");
                    dealCleanCache();
                    stopWatch.stop();
                    logger.info("   数据转化 dealCleanCache 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "moneyType":
                    // Both money-type markers are cleared, the second just before its own task,
                    // and both tasks share one stopwatch entry, so the logged time covers both.
                    cleanCache(module,COMPONENTS[18]);
                    stopWatch.start("dealUpdateMoneyType");
                    dealUpdateMoneyType();
                    cleanCache(module, COMPONENTS[19]);
                    dealUpdateMoneyType2();
                    stopWatch.stop();
                    logger.info("   数据转化 dealUpdateMoneyType 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "addMoneyEnum":
                    // No marker is cleared here because dynamicAddEnum keeps none and runs on
                    // every call.
                    stopWatch.start("addMoneyEnum");
                    dynamicAddEnum();
                    stopWatch.stop();
                    logger.info("   数据转化 addMoneyEnum 耗时  {}", stopWatch.getLastTaskTimeMillis());
                      break;
                case "Switch":
					// Clears COMPONENTS[20], Switch, the marker dealUpdateSwitch checks.
					cleanCache(module, COMPONENTS[20]);
					stopWatch.start("dealUpdateSwitch");
					dealUpdateSwitch();
					stopWatch.stop();
					logger.info("   数据转化 dealUpdateSwitch 耗时  {}", stopWatch.getLastTaskTimeMillis());
					break;
                case "removeFormdataOldDataDeal":
                    // Both sub-markers are cleared because removeFormdataOldDataDeal runs two
                    // steps that each check and set their own marker.
                    cleanCache(module, "oldDataDeal_dataStatus_init2");
                    cleanCache(module, "oldDataDeal_formdata2");
                    stopWatch.start("removeFormdataOldDataDeal");
                    removeFormdataOldDataDeal();
                    stopWatch.stop();
                    logger.info("   数据转化 removeFormdataOldDataDeal 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "changeTinyintAndRemoveFormdata":
                    // The cleared key matches the marker changeTinyintAndRemoveFormdata checks,
                    // which differs from the skip token it tests.
                    cleanCache(module, "sqlserverChangeTinyint3");
                    stopWatch.start("changeTinyintAndRemoveFormdata");
                    changeTinyintAndRemoveFormdata();
                    stopWatch.stop();
                    logger.info("   数据转化 changeTinyintAndRemoveFormdata 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;

                case "changeErrorFormTableId":
                    cleanCache(module, "changeErrorFormTableId");
                    stopWatch.start("changeErrorFormTableId");
                    updateFormTableError();
                    stopWatch.stop();
                    logger.info("   数据转化 changeErrorFormTableId 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "updateFormTableColumnError":
                    cleanCache(module, "updateFormTableColumnError");
                    stopWatch.start("updateFormTableColumnError");
                    updateFormTableColumnError();
                    stopWatch.stop();
                    logger.info("   数据转化 updateFormTableColumnError 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "changeEditorType":
                    cleanCache(module, "changeEditorType");
                    stopWatch.start("changeEditorType");
                    changeEditorType();
                    stopWatch.stop();
                    logger.info("   数据转化 changeEditorType 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "dealEditorOldData":
                    // dealEditorOldData calls updateEbddLayoutEditor and cleanEditorPanelFields
                    // itself, and those check their own markers, so all three are cleared for a
                    // full rerun.
                    cleanCache(module, "dealEditorOldData");
                    cleanCache(module, "cleanEditorPanelFields");
                    cleanCache(module, "updateEbddLayoutEditor");
                    stopWatch.start("dealEditorOldData");
                    dealEditorOldData();
                    stopWatch.stop();
                    logger.info("   数据转化 dealEditorOldData 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "cleanEditorOldData":
                    cleanCache(module, "cleanEditorOldData");
                    stopWatch.start("cleanEditorOldData");
                    // Null arguments make cleanEditorPanelFields use an allTeams employee and take
                    // its branch that calls the DAO with null field ids.
                    cleanEditorPanelFields(null,null);
                    stopWatch.stop();
                    logger.info("   数据转化 cleanEditorOldData 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "updateEbddLayoutEditor":
                    cleanCache(module, "updateEbddLayoutEditor");
                    stopWatch.start("updateEbddLayoutEditor");
                    // Null field ids make updateEbddLayoutEditor load every editor panel field id
                    // from the DAO.
                    updateEbddLayoutEditor(null,null);
                    stopWatch.stop();
                    logger.info("   数据转化 updateEbddLayoutEditor 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "dealEditorOldData2":
                    cleanCache(module, "dealEditorOldData2");
                    stopWatch.start("dealEditorOldData2");
                    dealEditorOldData2();
                    stopWatch.stop();
                    logger.info("   数据转化 dealEditorOldData2 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "dealEditorsOldData":
                    cleanCache(module, "dealEditorsOldData");
                    stopWatch.start("dealEditorsOldData");
                    dealEditorsOldData();
                    stopWatch.stop();
                    logger.info("   数据转化 dealEditorsOldData 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "dealGroupFieldOldData":
                    cleanCache(module, "dealGroupFieldOldData");
                    stopWatch.start("dealGroupFieldOldData");
                    dealGroupFieldOldData();
                    stopWatch.stop();
                    logger.info("   数据转化 dealGroupFieldOldData 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                case "refreshAllRefBusinessId":
                    cleanCache(module, "refreshAllRefBusinessId");
                    stopWatch.start("refreshAllRefBusinessId");
                    refreshAllRefBusinessId();
                    stopWatch.stop();
                    logger.info("   数据转化 refreshAllRefBusinessId 耗时  {}", stopWatch.getLastTaskTimeMillis());
                    break;
                default:
                    break;
            }

        } finally {
            // 如果有 错误 则记录 下来 做标记
            if (errorDatas.size() > 0) {
                // Rows are grouped by errorMsg, with a null row or null message counted as
                // success, and only the distinct group keys are logged per type, not their counts.
                for (Map.Entry<String, List<FormDataDeal>> entry : errorDatas.entrySet()) {
                    String type1 = entry.getKey();
                    List<FormDataDeal> value = entry.getValue();
                    Map<String, List<FormDataDeal>> collect = value.stream()
                            .collect(Collectors.groupingBy(deal -> deal == null || deal.getErrorMsg() == null ? "success" : deal.getErrorMsg()));
                    if (MapUtils.isNotEmpty(collect) && logger.isInfoEnabled()) {
                        logger.info(" 初始化数据转化  错误数据 分类 type == {} 异常=={}", type1, JSON.toJSONString(collect.keySet()));
                    }
                }
            }
            // prettyPrint lists each task started in this call with its time; for a type matching
            // no case the list is empty.
            logger.info(" 项目启动完毕  数据转化 耗时  {}", stopWatch.prettyPrint());
        }
    }

    /**
     * Runs the editor migration steps in a set order without clearing any marker, so each step is
     * skipped when its marker exists. Unlike start(String), it does not require form tables to
     * exist.
     */
    public void start() {

        Form module = formDataDealDao.getModule();

        StopWatch stopWatch = new StopWatch();
        try {
            form = module;

            stopWatch.start("dealEditorOldData");
            // When dealEditorOldData does its work, it also runs updateEbddLayoutEditor and
            // cleanEditorPanelFields with its own field ids and marks them, so the two calls below
            // find their markers and return. They only act here when their own markers are absent,
            // for example when dealEditorOldData was skipped by its token.
            dealEditorOldData();
            stopWatch.stop();
            logger.info("   数据转化 dealEditorOldData 耗时  {}", stopWatch.getLastTaskTimeMillis());
            stopWatch.start("updateEbddLayoutEditor");
            updateEbddLayoutEditor(null,null);
            stopWatch.stop();
            logger.info("   数据转化 updateEbddLayoutEditor 耗时  {}", stopWatch.getLastTaskTimeMillis());
            stopWatch.start("cleanEditorOldData");
            cleanEditorPanelFields(null,null);
            stopWatch.stop();
            logger.info("   数据转化 cleanEditorOldData 耗时  {}", stopWatch.getLastTaskTimeMillis());
            stopWatch.start("dealEditorOldData2");
            dealEditorOldData2();
            stopWatch.stop();
            logger.info("   数据转化 dealEditorOldData2 耗时  {}", stopWatch.getLastTaskTimeMillis());
            stopWatch.start("dealEditorsOldData");
            dealEditorsOldData();
            stopWatch.stop();
            logger.info("   数据转化 dealEditorsOldData 耗时  {}", stopWatch.getLastTaskTimeMillis());
            stopWatch.start("dealGroupFieldOldData");
            dealGroupFieldOldData();
            stopWatch.stop();
            logger.info("   数据转化 dealGroupFieldOldData 耗时  {}", stopWatch.getLastTaskTimeMillis());
            stopWatch.start("refreshAllRefBusinessId");
            refreshAllRefBusinessId();
            stopWatch.stop();
            logger.info("   数据转化 refreshAllRefBusinessId 耗时  {}", stopWatch.getLastTaskTimeMillis());
        } finally {
            // 如果有 错误 则记录 下来 做标记
            if (!errorDatas.isEmpty()) {
                for (Map.Entry<String, List<FormDataDeal>> entry : errorDatas.entrySet()) {
                    String type1 = entry.getKey();
                    List<FormDataDeal> value = entry.getValue();
                    Map<String, List<FormDataDeal>> collect = value.stream()
                            .collect(Collectors.groupingBy(deal -> deal == null || deal.getErrorMsg() == null ? "success" : deal.getErrorMsg()));
                    if (MapUtils.isNotEmpty(collect) && logger.isInfoEnabled()) {
                        logger.info(" 初始化数据转化  错误数据 分类 type == {} 异常=={}", type1, JSON.toJSONString(collect.keySet()));
                    }
                }
            }
            logger.info(" 项目启动完毕  数据转化 耗时  {}", stopWatch.prettyPrint());
        }
    }

    /**
     * PostgreSQL-only one-off step. It deletes the oldDataDeal_formdata2 marker so the next
     * removeFormdataOldDataDeal runs physicalOldDataDeal again, then records its own marker so
     * this happens once. An exception is logged and swallowed, and one thrown before setCache
     * leaves its marker unset.
     */
    private void cleanFormdataCacheForPg() {
        logger.info("进入了cleanFormdataCacheForPg");
        try {
            if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("cleanFormdataCacheForPg")) {
                logger.info("有跳过参数，cleanFormdataCacheForPg已return");
                return;
            }
            // Mockdbtype is compared ignoring case, so POSTGRESQL matches as well.
            if (!WeaDatabaseIdProvider.Mockdbtype.equalsIgnoreCase("postgresql")) {
                logger.info("非pg环境，cleanFormdataCacheForPg已return");
                return;
            }
            if (getCache(form, "cleanFormdataCacheForPg")) {
                return;
            }
            this.cleanCache(form, "oldDataDeal_formdata2");
            setCache(form, "cleanFormdataCacheForPg");
        } catch (Exception e) {
            logger.error("cleanFormdataCacheForPg出错:" + e.getMessage(), e);
        }
        logger.info("执行完毕cleanFormdataCacheForPg");
    }

    /**
     * A single DAO update guarded by a skip token and a marker of the same name, run on the
     * calling thread.
     */
    private void updateFormTableError() {
        logger.info("进入了updateFormTableError");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("updateFormTableError")) {
            logger.info("有跳过参数，updateFormTableError已return");
            return;
        }
        if (getCache(form, "updateFormTableError")) {
            logger.info("存在一次性 判断则 跳过");
            return;
        }
        logger.info("开始执行 updateFormTableError");
        formDataDealDao.updateFormTableError();
        logger.info("设置缓存 updateFormTableColumnError");
        setCache(form, "updateFormTableError");
    }

    /**
     * Re-checks the fields of each form returned by listPhysicalFormByTime through checkFormField,
     * using that form's own operator. Forms are handled one after another on the calling thread.
     * An exception from any form ends the loop before setCache, so the whole task runs again next
     * time.
     */
    private void updateFormTableColumnError() {
        logger.info("进入了updateFormTableColumnError");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("updateFormTableColumnError")) {
            logger.info("有跳过参数，updateFormTableColumnError已return");
            return;
        }
        if (getCache(form, "updateFormTableColumnError")) {
            logger.info("存在一次性 判断则 跳过");
            return;
        }
        logger.info("开始执行 updateFormTableColumnError");
        List<Form> formList = formDataDealDao.listPhysicalFormByTime();
        logger.info("formList size {}", formList.size());
        // The lambda parameter form hides the static field only inside the loop body; setCache
        // below still uses the static module.
        formList.forEach(form -> {
            logger.info("form id {}",form.getId());
            FormTableParam param = new FormTableParam();
            param.setFormId(form.getId());
            formTableDynamicService.checkFormField(param, form.getOperator());
        });
        logger.info("设置缓存 updateFormTableColumnError");
        setCache(form, "updateFormTableColumnError");
    }

    /**
     * SQL Server only. Takes the first row for each table name from needChangeTinyintPhysical,
     * processes the tables in parallel through doubleThread, and marks completion under
     * sqlserverChangeTinyint3. Per-table errors are logged and swallowed, so the marker is set
     * even when some tables failed; only an interrupted wait leaves it unset.
     */
    private void changeTinyintAndRemoveFormdata() {
        if (!WeaDatabaseIdProvider.Mockdbtype.equalsIgnoreCase("sqlserver")) {
            return;
        }
        logger.info("进入了changeTinyintAndRemoveFormdata");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("sqlserverChangeTinyint")) {
            logger.info("有跳过参数，changeTinyintAndRemoveFormdata已return");
            return;
        }
        if (getCache(form, "sqlserverChangeTinyint3")) {
            return;
        }

        List<FormDataDeal> dataDeals;

        // The route thread-local is per thread, so this covers only the listing call; pool threads
        // set it again in sqlserverTinyintDealItem.
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        dataDeals = formDataDealDao.needChangeTinyintPhysical();

        if (CollectionUtils.isEmpty(dataDeals)) {
            logger.info("changeTinyintAndRemoveFormdata需要处理的物理表为空，已return");
            return;
        }

        List<String> tableList = Lists.newArrayList();
        List<FormDataDeal> dataDealList = Lists.newArrayList();
        // Keeps one row per table: rows for tables A, A, B become the first A row and the B row,
        // so each table is handled once.
        for (FormDataDeal dataDeal : dataDeals) {
            if (!tableList.contains(dataDeal.getTableName())) {
                dataDealList.add(dataDeal);
                tableList.add(dataDeal.getTableName());
            }
        }


        boolean result = doubleThread("changeTinyintAndRemoveFormdata", dataDealList, items -> {
            for (FormDataDeal dataDeal : items) {
                try {
                    sqlserverTinyintDealItem(dataDeal);
                } catch (Exception e) {
                    logger.error("changeTinyintAndRemoveFormdata出错:" + e.getMessage(), e);
                }
            }
            return null;
        });

        if (!result) {
            return;
        }

        setCache(form, "sqlserverChangeTinyint3");
        logger.info("执行完毕changeTinyintAndRemoveFormdata");

    }

    /**
     * Handles one table. It collects the columns of each of the table's indexes and writes a DROP
     * script plus a matching CREATE script for the indexes that cover the delete or status
     * columns. Both scripts are handed to sqlserverTinyintDeal together with the row, and
     * formdataOldDataDeal then runs on the same row.
     */
    private void sqlserverTinyintDealItem(FormDataDeal dataDeal) {

        FormDataDeal indexParam = new FormDataDeal();
        indexParam.setTableName(dataDeal.getTableName());
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        List<FormDataDeal> indexInfos = formDataDealDao.queryIndexInfo(dataDeal);
        Map<String, String> indexMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(indexInfos)) {
            // Joins column names per index in the order the query returns them: rows (idx_a,
            // FT_STATUS) then (idx_a, ID) give idx_a -> "FT_STATUS,ID", which keeps that column
            // order in the CREATE statement.
            for (FormDataDeal indexInfo : indexInfos) {
                if (StringUtils.isNotEmpty(indexMap.get(indexInfo.getIndexName()))) {
                    indexMap.put(indexInfo.getIndexName(), indexMap.get(indexInfo.getIndexName()) + "," + indexInfo.getColumnName());
                } else {
                    indexMap.put(indexInfo.getIndexName(), indexInfo.getColumnName());
                }
            }
        }

        String delIndexSql = "";
        String addIndexSql = "";
        if (MapUtils.isNotEmpty(indexMap)) {
            for (Map.Entry<String, String> entry : indexMap.entrySet()) {
                // A substring test on the joined column list, in all upper or all lower case. A
                // mixed-case name such as Is_Delete does not match, while any column whose name
                // contains one of these words does.
                if (entry.getValue().contains("IS_DELETE") || entry.getValue().contains("is_delete")
                        || entry.getValue().contains("DELETE_TYPE") || entry.getValue().contains("delete_type")
                        || entry.getValue().contains("FT_STATUS") || entry.getValue().contains("ft_status")
                ) {
                    // For idx_a on table t with columns FT_STATUS,ID this appends " DROP INDEX
                    // idx_a ON t; " and " create index idx_a on t(FT_STATUS,ID); ". Matching
                    // indexes accumulate into one script each, and with no match both stay empty
                    // strings.
                    delIndexSql += " DROP INDEX " + entry.getKey() + " ON " + dataDeal.getTableName() + "; ";
                    addIndexSql += " create index " + entry.getKey() + " on " + dataDeal.getTableName() + "(" + entry.getValue() + "); ";
                }
            }
        }
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        formDataDealDao.sqlserverTinyintDeal(dataDeal, delIndexSql, addIndexSql);
        // Runs after the DAO call and swallows its own errors. An exception from
        // sqlserverTinyintDeal skips it and is caught by the caller's per-row handler.
        this.formdataOldDataDeal(dataDeal);

    }


    /**
     * Runs the component and column steps in sequence under an overall all marker. Each step still
     * checks its own marker, so a partly finished earlier run resumes at the first unmarked step.
     */
    private void startMethod(Form module) {

        StopWatch stopWatch = new StopWatch();

        if (getCache(form, "all")) {
            return;
        }

        stopWatch.start("dealDateComponent");
        dealDateComponent();
        stopWatch.stop();
        logger.info("   数据转化 dealDateComponent 耗时  {}", stopWatch.getLastTaskTimeMillis());

        stopWatch.start("dealTimeComponent");
        dealTimeComponent();
        stopWatch.stop();
        logger.info("   数据转化 dealTimeComponent 耗时  {}", stopWatch.getLastTaskTimeMillis());

        stopWatch.start("dealOtherComponent");
        dealOtherComponent();
        stopWatch.stop();
        logger.info("   数据转化 dealOtherComponent 耗时  {}", stopWatch.getLastTaskTimeMillis());

        stopWatch.start("dealOptionComponent");
        dealOptionComponent();
        stopWatch.stop();
        logger.info("   数据转化 dealOptionComponent 耗时  {}", stopWatch.getLastTaskTimeMillis());

        stopWatch.start("dealAddFixColumn-FT_STATUS");
        dealAddFixColumn("FT_STATUS");
        stopWatch.stop();
        logger.info("   数据转化 dealAddFixColumn FT_STATUS 耗时  {}", stopWatch.getLastTaskTimeMillis());

        stopWatch.start("dealAddFixColumn-UPDATER");
        dealAddFixColumn("UPDATER");
        stopWatch.stop();
        logger.info("   数据转化 dealAddFixColumn UPDATER 耗时  {}", stopWatch.getLastTaskTimeMillis());

        stopWatch.start("dealAddFixColumn-CREATOR");
        dealAddFixColumn("CREATOR");
        stopWatch.stop();
        logger.info("   数据转化 dealAddFixColumn CREATOR 耗时  {}", stopWatch.getLastTaskTimeMillis());

        stopWatch.start("dealAddFixColumn-DELETE_TYPE");
        dealAddFixColumn("DELETE_TYPE");
        stopWatch.stop();
        logger.info("   数据转化 dealAddFixColumn DELETE_TYPE 耗时  {}", stopWatch.getLastTaskTimeMillis());

        stopWatch.start("dealAddIndex-UPDATE_TIME+DELETE_TYPE");
        dealAddUtDtIndex();
        stopWatch.stop();
        logger.info("   数据转化 dealAddIndex-UPDATE_TIME+DELETE_TYPE 增加索引 耗时  {}", stopWatch.getLastTaskTimeMillis());

        setCache(module, "all");
    }

    /**
     * Two steps with their own markers, formdata status first and physical tables second; a
     * skipped or already marked first step does not stop the second.
     */
    private void removeFormdataOldDataDeal() {
        logger.info("进入了removeFormdataOldDataDeal");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("removeFormdataOldDataDeal")) {
            logger.info("有跳过参数，removeFormdataOldDataDeal已return");
            return;
        }

        dataStatusOldDataDeal();

        physicalOldDataDeal();

        logger.info("执行完毕removeFormdataOldDataDeal");
    }

    /**
     * Handles every table listed by listAllPhysical, one pool task per table name.
     * formdataOldDataDeal swallows errors, so the marker is set once all tables were attempted.
     */
    private void physicalOldDataDeal() {
        logger.info(" initService removeFormdataOldDataDeal start");
        if (getCache(form, "oldDataDeal_formdata2")) {
            return;
        }
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        List<FormDataDeal> dataDeals = formDataDealDao.listAllPhysical();
        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        boolean result = doubleThread("removeFormdataOldDataDeal", dataDeals, items -> {

            for (FormDataDeal dataDeal : items) {
                this.formdataOldDataDeal(dataDeal);

            }

            return null;
        });
        if (!result) {
            return;
        }
        setCache(form, "oldDataDeal_formdata2");
        logger.info(" initService removeFormdataOldDataDeal end");
    }

    /**
     * Builds the shared formdata table names rather than reading them: with shardingnum 3 and no
     * database this gives formdata_0, formdata_1 and formdata_2. Each name forms its own group in
     * doubleThread, so each shard gets its own pool task with a one-element list passed to
     * dealInitDataStatus.
     */
    private void dataStatusOldDataDeal() {
        logger.info(" initService oldDataDeal_dataStatus_init start");
        if (getCache(form, "oldDataDeal_dataStatus_init2")) {
            return;
        }

        // formdata 分表处理

        List<FormDataDeal> lists = Lists.newArrayList();

        if (shardingnum > 0) {
            for (int i = 0; i < shardingnum; i++) {
                FormDataDeal item = new FormDataDeal();
                if(StringUtils.isNotEmpty(database)){
                    item.setTableName(database + ".formdata_" + i);
                } else {
                    item.setTableName("formdata_" + i );
                }
                lists.add(item);
            }
        } else {
            FormDataDeal item = new FormDataDeal();
            if(StringUtils.isNotEmpty(database)){
                item.setTableName(database + ".formdata" );
            } else{
                item.setTableName("formdata" );
            }
            lists.add(item);
        }

        // Errors are logged per shard and do not block the marker; only an interrupted wait does.
        boolean result = doubleThread("oldDataDeal_dataStatus_init", lists, items -> {
            try {
                if (CollectionUtils.isNotEmpty(items)) {
                    RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                    formDataDealDao.dealInitDataStatus(items);
                }

            } catch (Exception e) {
                logger.error("oldDataDeal_dataStatus_init出错:" + e.getMessage(), e);
            }
            return null;
        });

        if (!result) {
            return;
        }

        setCache(form, "oldDataDeal_dataStatus_init2");
        logger.info(" initService oldDataDeal_dataStatus_init end");
    }

    /**
     * Wraps the DAO call for one table with that row's tenant key, on whichever thread calls it,
     * and logs instead of throwing so one table cannot stop the others.
     */
    private void formdataOldDataDeal(FormDataDeal dataDeal) {
        try {
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            formDataDealDao.formdataOldDataDeal(dataDeal, dataDeal.getTenantKey());
        } catch (Exception e) {
            logger.error("formdataOldDataDeal出错:" + e.getMessage(), e);
        }
    }

    /**
     * Converts date components. Rows from listDateComponents are split by table name across the
     * pool, and within each table they are sent in chunks of SIZE under the DateComponent type,
     * which selects changeDateComponentType. The marker is COMPONENTS[0] and the skip token is
     * date,.
     */
    private void dealDateComponent() {
        logger.info(" initService dealDateComponent start");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("date,")) {
            return;
        }
        if (getCache(form, COMPONENTS[0])) {
            return;
        }
        List<FormDataDeal> dataDeals = formDataDealDao.listDateComponents();
        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        boolean result = doubleThread("dealDateComponent", dataDeals, items -> {

            List<FormDataDeal> newList = new ArrayList<>();
            for (FormDataDeal dataDeal : items) {
                // Flushing before adding keeps a chunk at most SIZE long: the 501st row triggers a
                // call with the first 500.
                if (newList.size() >= SIZE) {
                    changeComponentsTypeAndData(newList, COMPONENTS[0]);
                    newList.clear();
                }
                newList.add(dataDeal);
            }

            if (newList.size() > 0) {
                changeComponentsTypeAndData(newList, COMPONENTS[0]);
                newList.clear();
            }

            return null;
        });

        // Only an interrupted wait prevents the marker. Failed multi-row batches fall back to
        // per-row calls whose errors land in errorDatas, and the task still counts as done.
        if (!result) {
            return;
        }

        setCache(form, COMPONENTS[0]);

        logger.info(" initService dealDateComponent start");
    }

    /**
     * Same flow as the date task for time components, using listTimeComponents, the TimeComponent
     * type, marker COMPONENTS[1] and skip token time,.
     */
    private void dealTimeComponent() {
        logger.info(" initService dealTimeComponent start");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("time,")) {
            return;
        }
        if (getCache(form, COMPONENTS[1])) {
            return;
        }
        List<FormDataDeal> dataDeals = formDataDealDao.listTimeComponents();
        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        boolean result = doubleThread("dealTimeComponent", dataDeals, items -> {

            List<FormDataDeal> newList = new ArrayList<>();
            for (FormDataDeal dataDeal : items) {
                if (newList.size() >= SIZE) {
                    changeComponentsTypeAndData(newList, COMPONENTS[1]);
                    newList.clear();
                }
                newList.add(dataDeal);
            }

            if (newList.size() > 0) {
                changeComponentsTypeAndData(newList, COMPONENTS[1]);
                newList.clear();
            }

            return null;
        });

        if (!result) {
            return;
        }

        setCache(form, COMPONENTS[1]);

        logger.info(" initService dealTimeComponent end");
    }

    /**
     * Handles mixed component rows from listOthersComponents. Rows are split per table on the pool
     * and then grouped by component key, and each group is chunked by SIZE and sent with its key
     * as the type, so changeComponentData picks the DAO call from the key (for example Money or
     * EmployeeShare). A key with no branch runs nothing but is still recorded as processed. The
     * completion marker reuses COMPONENTS[2].
     */
    private void dealOtherComponent() {
        logger.info(" initService dealOtherComponent start");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("other,")) {
            return;
        }
        if (getCache(form, COMPONENTS[2])) {
            return;
        }
        List<FormDataDeal> dataDeals = formDataDealDao.listOthersComponents();
        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        boolean result = doubleThread("dealOtherComponent", dataDeals, items -> {

            // groupingBy rejects a null key, so a row with a null component key throws here and
            // ends that table's pool task. doubleThread still counts down its latch and returns
            // true.
            Map<String, List<FormDataDeal>> groupMap = items.stream().collect(Collectors.groupingBy(FormDataDeal::getComponentKey));
            for (Map.Entry<String, List<FormDataDeal>> entry : groupMap.entrySet()) {
                List<FormDataDeal> datas = entry.getValue();
                String key = entry.getKey();
                List<FormDataDeal> newList = new ArrayList<>();
                for (FormDataDeal dataDeal : datas) {
                    if (newList.size() >= SIZE) {
                        dealDatas(newList, key);
                        newList.clear();
                    }
                    newList.add(dataDeal);
                }

                if (newList.size() > 0) {
                    dealDatas(newList, key);
                    newList.clear();
                }
            }

            return null;
        });

        if (!result) {
            return;
        }

        setCache(form, COMPONENTS[2]);
        logger.info(" initService dealOtherComponent end");
    }

    /**
     * Same grouped flow for option-type components from listOptionsComponents; the keys RadioBox,
     * CheckBox, Select and Workflow all reach changeOptionComponentType. The marker is
     * COMPONENTS[7] and the skip token is option,.
     */
    private void dealOptionComponent() {
        logger.info(" initService dealOptionComponent start");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("option,")) {
            return;
        }
        if (getCache(form, COMPONENTS[7])) {
            return;
        }
        List<FormDataDeal> dataDeals = formDataDealDao.listOptionsComponents();
        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }


        boolean result = doubleThread("dealOptionComponent", dataDeals, items -> {


            Map<String, List<FormDataDeal>> groupMap = items.stream().collect(Collectors.groupingBy(FormDataDeal::getComponentKey));
            for (Map.Entry<String, List<FormDataDeal>> entry : groupMap.entrySet()) {
                List<FormDataDeal> datas = entry.getValue();
                String key = entry.getKey();
                List<FormDataDeal> newList = new ArrayList<>();
                for (FormDataDeal dataDeal : datas) {
                    if (newList.size() >= SIZE) {
                        dealDatas(newList, key);
                        newList.clear();
                    }
                    newList.add(dataDeal);
                }

                if (newList.size() > 0) {
                    dealDatas(newList, key);
                    newList.clear();
                }
            }


            return null;
        });

        if (!result) {
            return;
        }

        setCache(form, COMPONENTS[7]);
        logger.info(" initService dealOtherComponent end");
    }

    /**
     * Adds one column, named by columnName, to the tables from listNeedAddFixColumnTables. The
     * marker is the column name itself, which for FT_STATUS, UPDATER, CREATOR and DELETE_TYPE
     * equals COMPONENTS[10] to [13], while the single token fixcolumn, skips all four calls. Rows
     * are grouped per table and component key, and the key picks the add call in
     * changeComponentData.
     */
    private void dealAddFixColumn(String columnName) {
        logger.info(" initService dealAddFixColumn start");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("fixcolumn,")) {
            return;
        }
        if (getCache(form, columnName)) {
            return;
        }

        // Covers only the listing on this thread; each batch sets it again in
        // changeComponentsTypeAndData on its pool thread.
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        List<FormDataDeal> dataDeals = formDataDealDao.listNeedAddFixColumnTables(columnName);

        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }


        boolean result = doubleThread("dealAddFixColumn ", dataDeals, items -> {

            Map<String, List<FormDataDeal>> groupMap = items.stream().collect(Collectors.groupingBy(FormDataDeal::getComponentKey));
            for (Map.Entry<String, List<FormDataDeal>> entry : groupMap.entrySet()) {
                List<FormDataDeal> datas = entry.getValue();
                String key = entry.getKey();
                List<FormDataDeal> newList = new ArrayList<>();
                for (FormDataDeal dataDeal : datas) {
                    if (newList.size() >= SIZE) {
                        dealDatas(newList, key);
                        newList.clear();
                    }
                    newList.add(dataDeal);
                }

                if (newList.size() > 0) {
                    dealDatas(newList, key);
                    newList.clear();
                }
            }

            return null;
        });

        if (!result) {
            return;
        }

        setCache(form,columnName);

        logger.info(" initService dealAddFixColumn end");
    }

    /**
     * Same grouped flow for tables from listNeedUpdateTimeDeleteTypeIndexList, calling
     * changeComponentsTypeAndData directly with each component key; the INDEX key reaches
     * addUpdateTimeDeleteTypeIndex. The marker is COMPONENTS[16] and the skip token is index,.
     */
    private void dealAddUtDtIndex() {
        logger.info(" initService dealAddUtDtIndex start");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("index,")) {
            return;
        }
        if (getCache(form, COMPONENTS[16])) {
            return;
        }
        List<FormDataDeal> dataDeals = formDataDealDao.listNeedUpdateTimeDeleteTypeIndexList();
        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        boolean result = doubleThread("dealAddUtDtIndex", dataDeals, items -> {


            Map<String, List<FormDataDeal>> groupMap = items.stream().collect(Collectors.groupingBy(FormDataDeal::getComponentKey));
            for (Map.Entry<String, List<FormDataDeal>> entry : groupMap.entrySet()) {
                List<FormDataDeal> datas = entry.getValue();
                String key = entry.getKey();
                List<FormDataDeal> newList = new ArrayList<>();
                for (FormDataDeal dataDeal : datas) {
                    if (newList.size() >= SIZE) {
                        changeComponentsTypeAndData(newList, key);
                        newList.clear();
                    }
                    newList.add(dataDeal);
                }

                if (newList.size() > 0) {
                    changeComponentsTypeAndData(newList, key);
                    newList.clear();
                }
            }

            return null;

        });

        if (!result) {
            return;
        }

        setCache(form, COMPONENTS[16]);

        logger.info(" initService dealAddUtDtIndex end");
    }

    /**
     * Updates money types along two paths. Rows with both a column name and a table name are
     * physical: they are grouped per table on the pool and per component key, chunked by SIZE, and
     * sent with physical true. All other rows go in partitions of 500 under the MoneyType type
     * with physical false, which reaches updateMoneyTypeShare with the schema prefix and shard
     * suffixes. Afterwards the cache of every form id seen is deleted and the marker
     * COMPONENTS[18] is set.
     */
    private void dealUpdateMoneyType() {
        logger.info(" initService dealUpdateMoneyType start");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("moneyType,")) {
            return;
        }

		String type = COMPONENTS[18];
		if(getCache(form, type)){
			return;
		}

        List<FormDataDeal> dataDeals = formDataDealDao.listNeedUpdateMoneyTypeList();
        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        List<FormDataDeal> shareTableData = new ArrayList<>();
        List<FormDataDeal> physicalTableData = new ArrayList<>();

        Set<String> formIds = new LinkedHashSet<>();
        for (FormDataDeal dataDeal : dataDeals) {
            if (!StringUtils.isEmpty(dataDeal.getColumnName()) && !StringUtils.isEmpty(dataDeal.getTableName())) {
                physicalTableData.add(dataDeal);
            } else {
                shareTableData.add(dataDeal);
            }
            // Each row's format value is used as a form id. It is parsed with Long.parseLong
            // below, so a non-numeric value throws and stops the task before the marker is set,
            // while empty values are skipped there.
            formIds.add(dataDeal.getFormat());
        }

        if (physicalTableData.size() > 0) {
            boolean result = doubleThread("dealUpdateMoneyType", physicalTableData, items -> {
                Map<String, List<FormDataDeal>> groupMap = items.stream().collect(Collectors.groupingBy(FormDataDeal::getComponentKey));
                for (Map.Entry<String, List<FormDataDeal>> entry : groupMap.entrySet()) {
                    List<FormDataDeal> datas = entry.getValue();
                    String key = entry.getKey();
                    List<FormDataDeal> newList = new ArrayList<>();
                    for (FormDataDeal dataDeal : datas) {
                        if (newList.size() >= SIZE) {
                            changeComponentsTypeAndData(newList, key, true);
                            newList.clear();
                        }
                        newList.add(dataDeal);
                    }
                    if (newList.size() > 0) {
                        changeComponentsTypeAndData(newList, key, true);
                        newList.clear();
                    }
                }
                return null;
            });

            // An interrupted wait returns before the shared rows and the cache clearing, leaving
            // the marker unset so the whole task runs again.
            if (!result) {
                return;
            }
        }


        if (shareTableData.size() > 0) {
            // Partitions are consecutive runs of at most 500: 1100 shared rows give 500, 500 and
            // 100. They run one after another on the calling thread.
            List<List<FormDataDeal>> partitions = Lists.partition(shareTableData, 500);
            for (List<FormDataDeal> partition : partitions) {
                changeComponentsTypeAndData(partition, type, false);
            }
        }

        // 更新缓存
        if (CollectionUtils.isNotEmpty(formIds)) {
            for (String formId : formIds) {
                if (StringUtils.isEmpty(formId)) {
                    continue;
                }
                // The LinkedHashSet already removed duplicates, so each form's cache is deleted
                // once, in first-seen order.
                formService.deleteFormCache(Long.valueOf(Long.parseLong(formId)), new SimpleEmployee());
            }
        }



        setCache(form, COMPONENTS[18]);

        logger.info(" initService dealUpdateMoneyType end");
    }

    /**
     * Same as dealUpdateMoneyType for the second money type: listNeedUpdateMoneyTypeList2, type
     * COMPONENTS[19] (MoneyType2), the DAO calls updateMoneyType2 and updateMoneyTypeShare2, and
     * skip token moneyType2,.
     */
    private void dealUpdateMoneyType2() {
        logger.info(" initService dealUpdateMoneyType2 start");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("moneyType2,")) {
            return;
        }

        String type = COMPONENTS[19];
        if (getCache(form, type)) {
            return;
        }

        List<FormDataDeal> dataDeals = formDataDealDao.listNeedUpdateMoneyTypeList2();
        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        List<FormDataDeal> shareTableData = new ArrayList<>();
        List<FormDataDeal> physicalTableData = new ArrayList<>();

        Set<String> formIds = new LinkedHashSet<>();
        for (FormDataDeal dataDeal : dataDeals) {
            if (!StringUtils.isEmpty(dataDeal.getColumnName()) && !StringUtils.isEmpty(dataDeal.getTableName())) {
                physicalTableData.add(dataDeal);
            } else {
                shareTableData.add(dataDeal);
            }
            formIds.add(dataDeal.getFormat());
        }

        if (physicalTableData.size() > 0) {
            boolean result = doubleThread("dealUpdateMoneyType2", physicalTableData, items -> {
                Map<String, List<FormDataDeal>> groupMap = items.stream().collect(Collectors.groupingBy(FormDataDeal::getComponentKey));
                for (Map.Entry<String, List<FormDataDeal>> entry : groupMap.entrySet()) {
                    List<FormDataDeal> datas = entry.getValue();
                    String key = entry.getKey();
                    List<FormDataDeal> newList = new ArrayList<>();
                    for (FormDataDeal dataDeal : datas) {
                        if (newList.size() >= SIZE) {
                            changeComponentsTypeAndData(newList, key, true);
                            newList.clear();
                        }
                        newList.add(dataDeal);
                    }
                    if (newList.size() > 0) {
                        changeComponentsTypeAndData(newList, key, true);
                        newList.clear();
                    }
                }
                return null;
            });

            if (!result) {
                return;
            }
        }


        if (shareTableData.size() > 0) {
            List<List<FormDataDeal>> partitions = Lists.partition(shareTableData, 500);
            for (List<FormDataDeal> partition : partitions) {
                changeComponentsTypeAndData(partition, type, false);
            }
        }

        // 更新缓存
        if (CollectionUtils.isNotEmpty(formIds)) {
            for (String formId : formIds) {
                if (StringUtils.isEmpty(formId)) {
                    continue;
                }
                formService.deleteFormCache(Long.valueOf(Long.parseLong(formId)), new SimpleEmployee());
            }
        }



        setCache(form, COMPONENTS[19]);

        logger.info(" initService dealUpdateMoneyType2 end");
    }


    /**
     * Turns switch fields into option-backed fields. For every row it builds an enabled option
     * (value key 1) and a disabled one (value key 0) in the list of the row's tenant, then inserts
     * each tenant's options in one batch. Rows lacking a column or table name also have their
     * stored values updated in the shared formdata tables, in partitions of 500. Physical-table
     * rows get options only, since they are never passed to changeComponentsTypeAndData. Form
     * caches are then cleared and COMPONENTS[20] is set.
     */
    private void dealUpdateSwitch() {
		logger.info(" initService dealUpdateSwitch start");
		if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("Switch,")) {
			return;
		}

		String type = COMPONENTS[20];
		if (getCache(form, type)) {
			return;
		}

        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
		List<FormDataDeal> dataDeals = formDataDealDao.listNeedUpdateSwitchList();
		if (CollectionUtils.isEmpty(dataDeals)) {
			return;
		}

		List<FormDataDeal> shareTableData = new ArrayList<>();

		Set<String> formIds = new LinkedHashSet<>();

		Map<String, List<FieldOption>> tenantOptionMap = new HashMap<>();

		// Options are grouped by tenant, and the first non-null operator of each tenant is used
		// for that tenant's options insert.
		Map<String, Long> tenantOpIdMap = new HashMap<>();
		for (FormDataDeal dataDeal : dataDeals) {
			// The operator is a string parsed as a long. A null operator gives that row's options
			// a null operator id, and a non-numeric one throws NumberFormatException before any
			// insert.
			Long operatorId = dataDeal.getOperator() != null? Long.parseLong(dataDeal.getOperator()) : null;
			if(operatorId != null){
				tenantOpIdMap.putIfAbsent(dataDeal.getTenantKey(), operatorId);
			}
			// Tenant keys group the options; HashMap accepts a null key, so rows without a tenant
			// key form a group of their own.
			List<FieldOption> fieldOptionList = tenantOptionMap.computeIfAbsent(dataDeal.getTenantKey(), k -> new ArrayList<>());
			this.packageFieldOption(fieldOptionList, dataDeal.getId(), operatorId, dataDeal.getOtherProperties());
			if (StringUtils.isEmpty(dataDeal.getColumnName()) || StringUtils.isEmpty(dataDeal.getTableName())) {
				shareTableData.add(dataDeal);
			}
			formIds.add(dataDeal.getFormat());
		}

		tenantOptionMap.forEach((tenantKey, options) -> {
			SimpleEmployee simpleEmployee = new SimpleEmployee();
			// A tenant whose rows all had null operators gets an employee with a null id.
			simpleEmployee.setId(tenantOpIdMap.get(tenantKey));
			simpleEmployee.setTenantKey(tenantKey);
			// One batchInsert per tenant, all before any formdata value is updated.
			fieldOptionService.batchInsert(options, simpleEmployee);
		});

		if (shareTableData.size() > 0) {
			List<List<FormDataDeal>> partitions = Lists.partition(shareTableData, 500);
			for (List<FormDataDeal> partition : partitions) {
				changeComponentsTypeAndData(partition, type, false);
			}
		}

		// 更新缓存
		if (CollectionUtils.isNotEmpty(formIds)) {
			for (String formId : formIds) {
				if (StringUtils.isEmpty(formId)) {
					continue;
				}
				formService.deleteFormCache(Long.valueOf(Long.parseLong(formId)), new SimpleEmployee());
			}
		}

		setCache(form, COMPONENTS[20]);

		logger.info(" initService dealUpdateSwitch end");
	}

    /**
     * Sends grouped batches down the physical path, with the component key used as the type.
     */
    private void dealDatas(List<FormDataDeal> datas, String key) {
        changeComponentsTypeAndData(datas, key);
    }

    /**
     * Deletes four cached hash entries for each form id from listNeedCleanCacheList, on the
     * calling thread, then sets COMPONENTS[17]. For form id 42 the keys are
     * form:hash:setting:common:key:42, form:hash:data:common:key:42,
     * form:hash:layout:common:key:v1:42 and form:hash:data:layout:common:key:42.
     */
    private void dealCleanCache() {
        logger.info(" initService dealCleanCache start");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("cleanCache,")) {
            return;
        }
        if (getCache(form, COMPONENTS[17])) {
            return;
        }
        List<FormDataDeal> dataDeals = formDataDealDao.listNeedCleanCacheList();
        if (CollectionUtils.isEmpty(dataDeals)) {
            return;
        }

        for (FormDataDeal dataDeal : dataDeals) {
            // Here the row id is the form id that ends each key.
            Long formId = dataDeal.getId();

            String[] keys = new String[]{
                    "form:hash:setting:common:key:"+formId,
                    "form:hash:data:common:key:"+formId,
                    "form:hash:layout:common:key:v1:"+formId,
                    "form:hash:data:layout:common:key:"+formId };
            formCacheManager.del(keys);
        }

        setCache(form, COMPONENTS[17]);

        logger.info(" initService dealCleanCache end");
    }

    /**
     * Defaults to the physical path, which every grouped per-table batch uses.
     */
    private void changeComponentsTypeAndData(List<FormDataDeal> dataDeals, @NotNull String type) {
        changeComponentsTypeAndData(dataDeals, type, true);
    }

    /**
     * Tries the whole batch in one DAO call and records every row as processed on success. If the
     * call throws and the batch had more than one row, it falls back to one call per row so a
     * single bad row does not fail the others. A failing batch of 500 therefore becomes 500
     * single-row calls, and only the failing ones get an errorMsg. A failing one-row batch is
     * dropped without being recorded.
     */
    private void changeComponentsTypeAndData(List<FormDataDeal> dataDeals, @NotNull String type, boolean physical) {
        try {
            // Set on the current thread, which for grouped tasks is a pool thread where the
            // caller's setting does not apply.
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            changeComponentData(dataDeals, type, physical);

            recordProcessed(type, dataDeals);

        } catch (Exception e) {
            if (dataDeals.size() > 1) {
                if (physical) {
                    // Both branches start the per-row calls at attempt zero. They differ only in
                    // the physical flag, which the money and switch branches use to choose
                    // per-table or shared statements.
                    changeComponentTypeAndData(dataDeals, type, 0, true);
                } else {
                    changeComponentTypeAndData(dataDeals, type);
                }
            }
        }


    }

    /**
     * Runs the DAO call chosen by type, compared case-insensitively with COMPONENTS. A type that
     * matches no branch does nothing.
     */
    private void changeComponentData(List<FormDataDeal> dataDeals, String type, boolean physical) {
        if (type.equalsIgnoreCase(COMPONENTS[0])) {
            formDataDealDao.changeDateComponentType(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[1])) {
            formDataDealDao.changeTimeComponentType(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[2])) {
            formDataDealDao.changePositionComponentType(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[3])) {
            // Money 特殊处理
            formDataDealDao.changeMoneyComponentType(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[4]) || type.equalsIgnoreCase(COMPONENTS[5])) {
            // EmployeeScope and EmployeeOrganization share one conversion.
            formDataDealDao.changeEmployeeScopeComponentType(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[6])) {
            formDataDealDao.changeEmployeeShareComponentType(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[7]) || type.equalsIgnoreCase(COMPONENTS[8]) || type.equalsIgnoreCase(COMPONENTS[9])
                || type.equalsIgnoreCase(COMPONENTS[15])) {
            // RadioBox, CheckBox, Select and Workflow all use the option conversion.
            formDataDealDao.changeOptionComponentType(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[10])) {
            formDataDealDao.addFtStatusFixColumns(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[11])) {
            formDataDealDao.addUpdaterFixColumns(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[12])) {
            formDataDealDao.addCreatorFixColumns(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[13])) {
            formDataDealDao.addDeleteTypeFixColumns(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[14])) {
            // Money2
            formDataDealDao.changeMoney2ComponentType(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[16])) {
            formDataDealDao.addUpdateTimeDeleteTypeIndex(dataDeals);
        } else if (type.equalsIgnoreCase(COMPONENTS[18])) {
            // Physical rows update their own table; shared rows pass the schema prefix and one
            // suffix per shard.
            if (physical) {
                formDataDealDao.updateMoneyType(dataDeals);
            } else {
                formDataDealDao.updateMoneyTypeShare(database, shardTableSuffixes(), dataDeals);
            }
        } else if (type.equalsIgnoreCase(COMPONENTS[19])) {
            if (physical) {
                formDataDealDao.updateMoneyType2(dataDeals);
            } else {
                formDataDealDao.updateMoneyTypeShare2(database, shardTableSuffixes(), dataDeals);
            }
        } else if (type.equalsIgnoreCase(COMPONENTS[20]) && !physical) {
            // Switch is handled only for shared tables. With physical true, a Switch type runs
            // nothing, like CLEAN_CACHE or any name not in COMPONENTS.
            formDataDealDao.updateSwitchShare(database, shardTableSuffixes(), dataDeals);
        }
    }

    /**
     * The suffixes of the shared formdata tables, one per shard: "_0" up to "_" + (shardingnum - 1).
     */
    private List<String> shardTableSuffixes() {
        List<String> tables = new ArrayList<>();
        // shardingnum 3 gives _0, _1 and _2, while zero or a negative value gives an empty list.
        for (int i = 0; i < shardingnum; i++) {
            tables.add("_" + i);
        }
        return tables;
    }

    /**
     * Entry for the shared path's per-row fallback: attempt zero, physical false.
     */
    private void changeComponentTypeAndData(List<FormDataDeal> dataDeals, String type) {
        changeComponentTypeAndData(dataDeals, type, 0);
    }

    /**
     * Keeps physical false while carrying the attempt count.
     */
    private void changeComponentTypeAndData(List<FormDataDeal> dataDeals, String type, int times) {
        changeComponentTypeAndData(dataDeals, type, times, false);
    }

    /**
     * Processes rows one at a time and records each one, with errorMsg set when its call failed.
     * When a failure message names a lost communications link or the prepared-statement limit, and
     * fewer than 5 restarts were made, it sleeps 20 seconds and restarts the whole list from the
     * first row with the count raised by one. Rows finished before a restart therefore run and are
     * recorded again. After five restarts, about 100 seconds of waiting, these errors are stored
     * like any other.
     */
    private void changeComponentTypeAndData(List<FormDataDeal> dataDeals, String type, int times, boolean physical) {
        for (FormDataDeal formDataDeal : dataDeals) {
            try {
                RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                // A one-element list keeps the DAO call the same as for whole batches.
                changeComponentData(FormUtils.newArrayList(formDataDeal), type, physical);
            } catch (Exception e) {
                if (e.getMessage() != null && (e.getMessage().contains("Communications link failure")
                        || e.getMessage().contains("Can't create more than max_prepared_stmt_count statements"))
                        && times < 5) {
                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException ex) {
                        // An interrupted sleep propagates as a RuntimeException to the caller,
                        // ending the remaining rows of this pass.
                        throw new RuntimeException(ex);
                    }
                    changeComponentTypeAndData(dataDeals, type, times + 1, physical);
                    // Returning stops the old pass once the restarted pass has covered every row.
                    return;
                }
                String message = e.getMessage();
                // Messages longer than 2000 characters are cut to their first 2000 before being
                // stored on the row.
                if (message != null && message.length() > 2000) {
                    message = message.substring(0, 2000);
                }
                formDataDeal.setErrorMsg(message);
            }
            recordProcessed(type, FormUtils.newArrayList(formDataDeal));
        }
    }

    /**
     * Adds the rows to errorDatas under type. Batches run on pool threads, so the read, the add
     * and the put happen under one lock on this service.
     */
    private synchronized void recordProcessed(String type, List<FormDataDeal> rows) {
        // A missing type starts a fresh list, which is stored only by the put below.
        List<FormDataDeal> processed = errorDatas.getOrDefault(type, new ArrayList<>());
        processed.addAll(rows);
        errorDatas.put(type, processed);
    }


    /**
     * Reports whether a task's marker exists for the module. It first reads the cache key module
     * name + FormDataDealService + type; for INDEX that is <module>FormDataDealServiceINDEX. Any
     * non-null value counts as done. Without a cached value it falls back to job logs named module
     * name + _ + type, and any log found counts as done. A null form always means not done.
     */
    private boolean getCache(Form form, String type) {
        if (form != null) {
            String moduleName = form.getModule().name();

            Object result = formCacheManager.getGeneric(moduleName + SERVICE_NAME + type);
            // A cached Map replaces errorDatas wholesale. setCache stores the value 1, which is
            // not a Map, so markers it wrote leave errorDatas unchanged.
            if (result instanceof Map) {
                errorDatas = (Map<String, List<FormDataDeal>>) result;
                logger.info(" initService 读取缓存 成功 ");
            }
            if (result == null) {
                List<FormJobLog> formJobLogs = formJobLogService.listByJobName(moduleName + "_" + type, null);
                if (CollectionUtils.isEmpty(formJobLogs)) {
                    return false;
                }
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Makes a task look unfinished by acting on both sources getCache reads: it deletes the cache
     * key and passes the ids of matching job logs to changeJobLogState. A null form does nothing.
     */
    private void cleanCache(Form form, String type) {
        if (form != null) {
            String moduleName = form.getModule().name();

            formCacheManager.del(moduleName + SERVICE_NAME + type);
            List<FormJobLog> formJobLogs = formJobLogService.listByJobName(moduleName + "_" + type, null);
            if (CollectionUtils.isNotEmpty(formJobLogs)) {
                List<Long> ids = new ArrayList<>();
                for (FormJobLog formJobLog : formJobLogs) {
                    ids.add(formJobLog.getId());
                }
                formDataDealDao.changeJobLogState(ids);
            }

        }
    }

    private void setCache(Form form, String type) {
        setCache(form, type, null);
    }

    /**
     * Writes the marker value 1 under the same key getCache reads, with 31104000 as the expiry
     * argument. A job log named module name + _ + type is saved only when an employee with a
     * tenant key is given and getJobLogByEntity finds no matching log, so marking twice adds no
     * duplicate.
     */
    private void setCache(Form form, String type, SimpleEmployee employee) {
        // Without a module there is no key to write.
        if (form == null || form.getModule() == null) {
            return;
        }
        String moduleName = form.getModule().name();

        formCacheManager.setGeneric(moduleName + SERVICE_NAME + type, 1, 31104000L);

        // 没有租户信息时只写缓存，不记录任务日志
        if (employee == null || StringUtils.isEmpty(employee.getTenantKey())) {
            return;
        }

        FormJobLog jobLog = new FormJobLog();
        jobLog.setCreator(0L);
        jobLog.setTenantKey(employee.getTenantKey());
        jobLog.setDeleteType(0);
        jobLog.setJobName(moduleName + "_" + type);
        FormJobLog jobLogByEntity = formJobLogService.getJobLogByEntity(jobLog, employee);
        if (jobLogByEntity != null) {
            return;
        }
        formJobLogService.saveFormJobLog(jobLog, employee);
    }

    /**
     * Splits rows by table name, submits one pool task per table that passes that table's rows to
     * the handler, and waits on a latch sized to the number of tables. Returns true once every
     * task finished, whether or not it threw, and false only if the waiting thread is interrupted.
     * For example, 10 rows over tables a, b and c give three tasks and a latch of 3. An empty list
     * gives a latch of zero and returns true at once, and a null table name makes groupingBy throw
     * before anything is submitted.
     */
    private <T, K> boolean doubleThread(String taskName, List<FormDataDeal> lists, HandlerObject<List<FormDataDeal>, K> handler) {

        Map<String, List<FormDataDeal>> tableNameMap = lists.stream().collect(Collectors.groupingBy(FormDataDeal::getTableName));

        int size = tableNameMap.keySet().size();

        CountDownLatch countDownLatch = new CountDownLatch(size);
        for (Map.Entry<String, List<FormDataDeal>> stringListEntry : tableNameMap.entrySet()) {
            FORM_INIT_POOL.execute(() -> {
                long startTime = System.currentTimeMillis();
                String tableName = stringListEntry.getKey();

                try {
                    handler.handler(stringListEntry.getValue());
                } finally {
                    // Counting down in finally keeps await from hanging when a handler throws; the
                    // exception itself is left to the pool.
                    countDownLatch.countDown();
                    long endTime = System.currentTimeMillis();
                    // Only tables that took longer than 60 seconds are logged.
                    if (endTime - startTime > 60000) {
                        logger.info(" initService {} {} 表 处理时间 {}", taskName, tableName, endTime - startTime);
                    }
                }
            });
        }
        try {
            countDownLatch.await();
            return true;
        } catch (InterruptedException e) {
            logger.error(" initService {} 异常", taskName, e);
            return false;
        }

    }

    /**
     * Adds missing currency constants to FieldDescribeType at run time. Each row's table name is
     * the constant name, and its column name is passed as both String constructor arguments. Names
     * already present, compared ignoring case, are skipped, so repeat calls in the same process
     * add nothing new. Failures are logged per name and the rest continue. There is no marker or
     * skip token.
     */
    public void dynamicAddEnum() {
        List<FormDataDeal> moneyNames = formDataDealDao.listMoneyNames();
        if (CollectionUtils.isEmpty(moneyNames)) {
            return;
        }

        List<FormDataDeal> needAddList = new ArrayList<>();
        for (FormDataDeal moneyName : moneyNames) {
            FieldDescribeType[] values = FieldDescribeType.values();
            // Counts constants whose name matches; zero means the name is new.
            int i = 0;
            for (FieldDescribeType value : values) {
                if (value.name().equalsIgnoreCase(moneyName.getTableName())) {
                    i++;
                }
            }
            if (i == 0) {
                needAddList.add(moneyName);
            }
        }

        if (CollectionUtils.isEmpty(needAddList)) {
            return;
        }

        for (FormDataDeal moneyName : needAddList) {

            try {

                DynamicEnumUtils.addEnum(FieldDescribeType.class, moneyName.getTableName(), new Class<?>[]{String.class, String.class},
                        new Object[]{moneyName.getColumnName(), moneyName.getColumnName()});

            } catch (Exception e) {
                logger.error("动态新增币种枚举异常{}", e.getMessage(), e);
            }

        }

    }

	/**
	 * Appends an enabled option (value key 1, order 0) and a disabled option (value key 0, order
	 * 1) for fieldId, each with a generated id and a 32-character UUID without dashes. The
	 * disabled option is the default unless otherProperties parses with isDefault true and a
	 * non-zero content. So {"isDefault":true,"content":1} makes enabled the default, while content
	 * 0 or a missing content keeps disabled. The contains check skips JSON parsing when the key is
	 * absent.
	 */
	private void packageFieldOption(List<FieldOption> fieldOptionList, Long fieldId, Long employeeId, String otherProperties) {

        boolean defaultValueClose = true;
		if(StringUtils.isNotBlank(otherProperties) && otherProperties.contains("isDefault")){
			JSONObject jsonObject = JSONObject.parseObject(otherProperties);
			Boolean isDefault = jsonObject.getBoolean("isDefault");
			Integer content = jsonObject.getInteger("content");
			if(Boolean.TRUE.equals(isDefault) && content != null && content != 0){
				defaultValueClose = false;
			}
		}

		FieldOption open = new FieldOption();
		open.setId(IdGenerator.generate());
		open.setName(SystemEnv.getHtmlLabelName(95042L, "启用"));
		open.setFormField(new FormField(fieldId));
		open.setUid(UUID.randomUUID().toString().replaceAll("-", ""));
		open.setStyleConfig("{}");
		open.setValueKey("1");
		open.setOperator(new SimpleEmployee(employeeId));
		open.setOrder(0L);
		open.setDefOption(!defaultValueClose);
		// extra is serialized after the other fields are set, so it holds the JSON of the option
		// as filled in up to this point.
		open.setExtra(JSONObject.toJSONString(open));
		fieldOptionList.add(open);

		FieldOption close = new FieldOption();
		close.setId(IdGenerator.generate());
		close.setName(SystemEnv.getHtmlLabelName(228982L, "关闭"));
		close.setFormField(new FormField(fieldId));
		close.setUid(UUID.randomUUID().toString().replaceAll("-", ""));
		close.setStyleConfig("{}");
		close.setValueKey("0");
		close.setOperator(new SimpleEmployee(employeeId));
		close.setOrder(1L);
		close.setDefOption(defaultValueClose);
		close.setExtra(JSONObject.toJSONString(close));
		fieldOptionList.add(close);

	}

    /**
     * Converts editor configs into PanelField records. For each config row it parses an
     * EditorFieldDto and takes a missing form id from the existing panel field with that field id.
     * It fills an empty dataKey with ft_ plus System.nanoTime, and an empty columnName from it.
     * One Editor panel field is built per field id. Panel fields that already exist in those forms
     * are updated in place and new ones are inserted. In both cases the config row ids go per
     * tenant to updateEditorConfigs and updateEditorConfigs2. The marker is then set and three
     * cached entries are deleted per form.
     */
    private void changeEditorType() {
        logger.info("进入了 changeEditorType");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("changeEditorType")) {
            logger.info("有跳过参数，changeEditorType 已return");
            return;
        }
        if (getCache(form, "changeEditorType")) {
            logger.info("changeEditorType 存在一次性 判断则 跳过");
            return;
        }
        logger.info("开始执行 changeEditorType");
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        List<Map<String, Object>> formList = formDataDealDao.listAllEditorConfigs();

        logger.info("formList size {}", formList.size());

        // One employee object is reused for every row, so after the loop it holds the last usable
        // row's tenant key, which decides the tenant of the job log setCache writes. With no
        // usable rows its tenant stays unset and only the cache key is written.
        SimpleEmployee employee = new SimpleEmployee();

        Map<Long, String> formTenantKeyMap = new HashMap<>();

        Set<Long> fieldIds = new LinkedHashSet<>();

        if (CollectionUtils.isNotEmpty(formList)) {
            List<PanelField> panelFields = new ArrayList<>();
            Map<Long, Map<String, List<String>>> fieldIdMap = new HashMap<>();
            for (Map<String, Object> map : formList) {
                // Rows lacking either key are ignored entirely, including for the config updates.
                if (!map.containsKey("config") || !map.containsKey("tenant_key")) {
                    continue;
                }
                // Tenant keys are lower-cased with Locale.ROOT, so rows differing only in case
                // group together.
                String tenantKey = map.get("tenant_key").toString().toLowerCase(Locale.ROOT);
                employee.setTenantKey(tenantKey);

                EditorFieldDto editorsFieldDto = JSONObject.parseObject(map.get("config").toString(), EditorFieldDto.class);

                PanelField panelField = new PanelField();
                if (editorsFieldDto.getFieldId() == null) {
                    continue;
                }
                // Without a form id in the config, the form is taken from the panel field with the
                // same id, and the row is skipped when no such field exists.
                if (editorsFieldDto.getFormId() == null) {
                    Long fieldId = editorsFieldDto.getFieldId();
                    PanelField panelField1 = panelFieldDao.getById(fieldId);
                    if (panelField1 == null) {
                        continue;
                    }
                    editorsFieldDto.setFormId(panelField1.getForm().getId());
                }

                formTenantKeyMap.put(editorsFieldDto.getFormId(), tenantKey);

                editorsFieldDto.setSaveAsDefaultValue(true);
                String dataKey = editorsFieldDto.getDataKey();
                String columnName = editorsFieldDto.getColumnName();
                if (StringUtils.isEmpty(dataKey)) {
                    // Nanosecond time keeps generated keys apart within this run, giving values
                    // such as ft_123456789012345.
                    dataKey = "ft_" + System.nanoTime();
                }
                if (StringUtils.isEmpty(columnName)) {
                    columnName = dataKey;
                }
                editorsFieldDto.setDataKey(dataKey);
                editorsFieldDto.setColumnName(columnName);

                panelField.setId(editorsFieldDto.getFieldId());
                panelField.setForm(new Form(editorsFieldDto.getFormId()));
                panelField.setTitle(editorsFieldDto.getTitle());
                panelField.setDescribe(editorsFieldDto.getDescribe());
                panelField.setShowOrder(editorsFieldDto.getShowOrder() == null ? 0 : editorsFieldDto.getShowOrder());
                panelField.setComponentKey(ComponentType.Editor.name());
                panelField.setOtherProperties(JSONObject.toJSONString(editorsFieldDto));
                panelField.setTenantKey(tenantKey);
                panelField.setGroup(new FormFieldGroup(-1L));

                // fieldIdMap maps field id to tenant to config row ids. It is filled before the
                // duplicate check below, so every config row is later updated even though only the
                // first row per field id becomes a PanelField.
                Map<String, List<String>> tenantKeyIdMap = fieldIdMap.getOrDefault(panelField.getId(), new HashMap<>());

                String id = map.get("id").toString();
                List<String> idList = tenantKeyIdMap.getOrDefault(tenantKey, new ArrayList<>());
                idList.add(id);
                tenantKeyIdMap.put(tenantKey, idList);

                fieldIdMap.put(panelField.getId(), tenantKeyIdMap);

                if (fieldIds.contains(editorsFieldDto.getFieldId())) {
                    continue;
                }

                fieldIds.add(editorsFieldDto.getFieldId());

                panelFields.add(panelField);
            }

            List<PanelField> exists = new ArrayList<>();

            for (Map.Entry<Long, String> entry : formTenantKeyMap.entrySet()) {
                Long formId = entry.getKey();
                String tenantKey = entry.getValue();
                SimpleEmployee employee1 = new SimpleEmployee(tenantKey);

                // Existing panel fields are queried one form at a time, each with that form's
                // tenant.
                exists.addAll(panelFieldService.queryListByFormIds(FormUtils.newArrayList(formId), null, employee1));
            }

            if (CollectionUtils.isNotEmpty(exists)) {
                Map<Long, PanelField> existsMap = exists.stream().collect(Collectors.toMap(PanelField::getId, field -> field));
                // Drops fields that already exist, so the inserts below only create new ones;
                // existing ones go through the update branch instead.
                panelFields.removeIf(field -> existsMap.containsKey(field.getId()));
            }

            if (CollectionUtils.isNotEmpty(panelFields)) {

                Map<String, List<String>> tenantKeyIdMap = new HashMap<>();
                for (PanelField panelField : panelFields) {

                    Map<String, List<String>> stringListMap = fieldIdMap.get(panelField.getId());
                    if (stringListMap == null || stringListMap.size() == 0) {
                        continue;
                    }

                    for (Map.Entry<String, List<String>> entry : stringListMap.entrySet()) {
                        String tenantKey = entry.getKey();
                        List<String> ids = entry.getValue();

                        if (tenantKeyIdMap.containsKey(tenantKey)) {
                            tenantKeyIdMap.get(tenantKey).addAll(ids);
                        } else {
                            // The first list stored for a tenant is the very list held in
                            // fieldIdMap, so later addAll calls extend that same list.
                            tenantKeyIdMap.put(tenantKey, ids);
                        }
                    }

                    // Inserted one at a time through the DAO.
                    panelFieldDao.insert(panelField);

                }

                if (tenantKeyIdMap.size() > 0) {
                    for (Map.Entry<String, List<String>> entry : tenantKeyIdMap.entrySet()) {
                        String tenantKey = entry.getKey();
                        List<String> ids = entry.getValue();
                        formDataDealDao.updateEditorConfigs(ids, tenantKey);
                        formDataDealDao.updateEditorConfigs2(ids, tenantKey);
                    }
                }

            }

            if (CollectionUtils.isNotEmpty(exists)) {
                Map<String, List<String>> tenantKeyIdMap = new HashMap<>();


                for (PanelField panelField : exists) {

                    Map<String, List<String>> stringListMap = fieldIdMap.get(panelField.getId());
                    if (stringListMap == null || stringListMap.size() == 0) {
                        continue;
                    }

                    for (Map.Entry<String, List<String>> entry : stringListMap.entrySet()) {
                        String tenantKey = entry.getKey();
                        List<String> ids = entry.getValue();

                        if (tenantKeyIdMap.containsKey(tenantKey)) {
                            tenantKeyIdMap.get(tenantKey).addAll(ids);
                        } else {
                            tenantKeyIdMap.put(tenantKey, ids);
                        }
                    }

                    panelField.setComponentKey(ComponentType.Editor.name());


                    String otherProperties = panelField.getOtherProperties() == null ? "{}" : panelField.getOtherProperties();
                    // Existing fields that already have both saveAsDefaultValue and dataKey are
                    // not rewritten, but their config rows were already queued for the updates
                    // below.
                    if (otherProperties.contains("saveAsDefaultValue") && otherProperties.contains("dataKey")) {
                        continue;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                    String dataKey = jsonObject.getString("dataKey");
                    String columnName = jsonObject.getString("columnName");
                    if (StringUtils.isEmpty(dataKey)) {
                        dataKey = "ft_" + System.nanoTime();
                    }

                    if (StringUtils.isEmpty(columnName)) {
                        columnName = dataKey;
                    }
                    jsonObject.put("componentKey", panelField.getComponentKey());
                    // An existing saveAsDefaultValue is kept as it is; only a missing one is set
                    // to true.
                    if (!otherProperties.contains("saveAsDefaultValue")) {
                        jsonObject.put("saveAsDefaultValue", true);
                    }

                    jsonObject.put("dataKey", dataKey);
                    jsonObject.put("columnName", columnName);
                    panelField.setOtherProperties(jsonObject.toJSONString());

                    panelFieldDao.update(panelField);
                }

                if (tenantKeyIdMap.size() > 0) {
                    for (Map.Entry<String, List<String>> entry : tenantKeyIdMap.entrySet()) {
                        String tenantKey = entry.getKey();
                        List<String> ids = entry.getValue();
                        formDataDealDao.updateEditorConfigs(ids, tenantKey);
                        formDataDealDao.updateEditorConfigs2(ids, tenantKey);
                    }
                }
            }

        }

        logger.info("设置缓存 changeEditorType");
        setCache(form, "changeEditorType", employee);
        // Three cached entries are deleted for each form touched.
        for (Long formId : formTenantKeyMap.keySet()) {
            formCacheManager.del("form:hash:setting:common:key:" + formId,
                    "form:hash:data:common:key:" + formId,
                    "form:hash:layout:common:key:v1:" + formId);
        }
    }


    /**
     * Creates Editor form fields from editor panel fields. Each row from listAllEditorPanelFields
     * becomes a FormField with dataKey ft_ plus the field id, grouped by tenant. Rows with a table
     * name also get a TEXT column of that same name as FormTableField metadata, grouped by tenant
     * and table. It inserts the fields per tenant, then updates layouts and clears panel fields
     * for exactly these field ids. It then inserts the column metadata, adds the columns to each
     * table, restores the earlier target tenant, sets its marker and clears each form's cache.
     */
    private void dealEditorOldData() {

        logger.info("进入了 dealEditorOldData");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("dealEditorOldData")) {
            logger.info("有跳过参数，dealEditorOldData 已return");
            return;
        }
        if (getCache(form, "dealEditorOldData")) {
            logger.info("dealEditorOldData 存在一次性 判断则 跳过");
            return;
        }

        // Saved so the finally block can restore the target tenant after it is switched for each
        // tenant.
        String tenantKeyOld = TenantRpcContext.getTenantKey();

        logger.info("开始执行 dealEditorOldData");

        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey("allTeams");

        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        List<Map<String, Object>> editorPanelFields = formDataDealDao.listAllEditorPanelFields();

        logger.info("editorPanelFields size {}", editorPanelFields.size());

        // distinct relies on Map.equals, so only rows identical in every column collapse into one.
        List<Map<String, Object>> collect = editorPanelFields.stream().distinct().collect(Collectors.toList());

        logger.info("editorPanelFields1 size {}", editorPanelFields.size());

        Map<String, Map<String, List<FormTableField>>> tableNameAddColumns = new HashMap<>();
        Map<String, List<FormField>> tenantFieldMap = new HashMap<>();
        Set<Long> formIds = new LinkedHashSet<>();

        // Copying into a CaseInsensitiveMap lets the lookups below find columns whether the
        // database returned their names in upper or lower case.
        List<CaseInsensitiveMap> caseInsensitiveMaps = new ArrayList<>();
        for (Map<String, Object> editorPanelField : collect) {
            CaseInsensitiveMap map = new CaseInsensitiveMap();
            map.putAll(editorPanelField);
            caseInsensitiveMaps.add(map);
        }

        List<Long> fieldIds = new ArrayList<>();
        for (CaseInsensitiveMap editorPanelField : caseInsensitiveMaps) {

            Object tableName = editorPanelField.get("table_name");
            // tenant_key, source_module, title and other_properties must be non-null; toString on
            // a missing value throws and stops the task before anything is written.
            String tenantKey = editorPanelField.get("tenant_key").toString();
            String sourceModule = editorPanelField.get("source_module").toString();
            String title = editorPanelField.get("title").toString();
            String describe = editorPanelField.get("describe") != null ? editorPanelField.get("describe").toString() : null;
            String otherProperties = editorPanelField.get("other_properties").toString();
            // A missing id falls back to -1, and an id of 7 yields dataKey and column name ft_7.
            Long fieldId = editorPanelField.get("id") != null ? Long.parseLong(editorPanelField.get("id").toString()) : -1L;
            Long formId = editorPanelField.get("form_id") != null ? Long.parseLong(editorPanelField.get("form_id").toString()) : -1L;
            Long formTableId = editorPanelField.get("ft_id") != null ? Long.parseLong(editorPanelField.get("ft_id").toString()) : null;
            Double showOrder = editorPanelField.get("show_order") != null ? Double.parseDouble(editorPanelField.get("show_order").toString()) : 0;
            // system_field defaults to "0"; any other value marks the field as a system field.
            String systemField = editorPanelField.get("system_field") != null ? editorPanelField.get("system_field").toString() : "0";

            Long creator = editorPanelField.get("creator") != null ? Long.parseLong(editorPanelField.get("creator").toString()) : -1L;

            formIds.add(formId);
            fieldIds.add(fieldId);

            List<FormField> formFields = tenantFieldMap.getOrDefault(tenantKey, new ArrayList<>());

            FormField field = new FormField();

            field.setId(fieldId);
            field.setForm(new Form(formId));
            field.setComponentKey(ComponentType.Editor.name());
            field.setType(ComponentType.Editor.name());
            field.setDataKey("ft_" + fieldId);
            field.setCreateTime(new Date());
            field.setTitle(title);
            field.setOperator(new SimpleEmployee(creator));
            // other_properties must parse as a JSON object. Its dataKey is always overwritten, and
            // its columnName only when the field has a table.
            JSONObject jsonObject = JSONObject.parseObject(otherProperties);
            jsonObject.put("dataKey", field.getDataKey());
            if (tableName != null) {
                field.setColumnName(field.getDataKey());
                jsonObject.put("columnName", field.getDataKey());
            }

            field.setOtherProperties(jsonObject.toJSONString());
            field.setDescribe(describe);
            field.setGroup(new FormFieldGroup(-1L));
            field.setTenantKey(tenantKey);
            field.setShowOrder(showOrder);
            field.setDataType(FieldDataType.string);
            if (systemField != null) {
                field.setSystemField(!systemField.equals("0"));
            }
            if (sourceModule != null) {
                // ModuleSource.valueOf throws for a name with no matching constant.
                field.setSourceModule(ModuleSource.valueOf(sourceModule));
            }
            // Removing before adding keeps only the later of two fields that FormField.equals
            // treats as equal.
            formFields.remove(field);
            formFields.add(field);
            tenantFieldMap.put(tenantKey, formFields);

            // Only fields with a physical table get a column, and the FormTableField reuses the
            // field id as its own id.
            if (tableName != null) {
                Map<String, List<FormTableField>> tableFieldMap = tableNameAddColumns.getOrDefault(tenantKey, new HashMap<>());
                List<FormTableField> columnNames = tableFieldMap.getOrDefault(tableName.toString(), new ArrayList<>());
                FormTableField formTableField = new FormTableField();
                formTableField.setFormTableId(formTableId);
                formTableField.setColumnName("ft_" + fieldId);
                formTableField.setFormField(field);
                formTableField.setColumnType("TEXT");
                formTableField.setTypeLen(16);
                formTableField.setId(fieldId);
                formTableField.setTenantKey(tenantKey);
                if (systemField != null) {
                    formTableField.setSystemField(!systemField.equals("0"));
                }
                columnNames.remove(formTableField);
                columnNames.add(formTableField);

                tableFieldMap.put(tableName.toString(), columnNames);
                tableNameAddColumns.put(tenantKey, tableFieldMap);

            }
        }

        try {
            tenantFieldMap.forEach((tenantKey, fields) -> {
                // Each tenant's batch runs with that tenant as the RPC target.
                TenantRpcContext.setTargetTenantKey(tenantKey);
                formFieldService.batchInsert(fields, new SimpleEmployee(tenantKey));
            });

            // Passing this task's ids limits the layout update and the panel-field clearing to the
            // fields just created, and both record their own markers under the allTeams employee.
            updateEbddLayoutEditor(employee, fieldIds);

            cleanEditorPanelFields(employee, fieldIds);

            if (MapUtils.isNotEmpty(tableNameAddColumns)) {
                tableNameAddColumns.forEach((tenantKey, tableFieldMap) -> {
                    TenantRpcContext.setTargetTenantKey(tenantKey);
                    List<FormTableField> allFields = new ArrayList<>();
                    tableFieldMap.values().forEach(allFields::addAll);
                    // Column metadata is written before the columns themselves are added.
                    formTableFieldService.batchInsert(allFields, new SimpleEmployee(tenantKey));
                });

                tableNameAddColumns.forEach((tenantKey, tableFieldMap) -> {
                    TenantRpcContext.setTargetTenantKey(tenantKey);
                    tableFieldMap.forEach((tableName, fields) -> {
                        try {
                            // A failed column addition is logged per table and does not stop the
                            // other tables or the marker.
                            formTableDynamicService.addBaseColumn(null, tableName, fields, new SimpleEmployee(tenantKey));
                        } catch (Exception e) {
                            logger.error(" dealEditorOldData 添加字段异常 {} ", e.getMessage(), e);
                        }
                    });
                });
            }
        } finally {
            // Restored even when an insert throws, since the target tenant was changed for each
            // tenant in turn.
            TenantRpcContext.setTargetTenantKey(tenantKeyOld);
        }

        logger.info("设置缓存 dealEditorOldData");
        setCache(form, "dealEditorOldData", employee);
        for (Long formId : formIds) {
            // The form ids include -1 when a row had no form_id.
            formCommonBaseService.deleteFormCache(formId,null);
        }

    }

    /**
     * Clears editor panel fields once, guarded only by its own marker and not by any skip token.
     * Given ids go to clearEditorPanelFields in partitions of 500, so 1200 ids are sent as 500,
     * 500 and 200. A null or empty list leads to one call with null. Without an employee, the
     * marker's job log is written for the allTeams tenant.
     */
    private void cleanEditorPanelFields(SimpleEmployee employee, List<Long> fieldIds) {
        if (getCache(form, "cleanEditorPanelFields")) {
            logger.info("cleanEditorPanelFields 存在一次性 判断则 跳过");
            return;
        }
        if (employee == null) {
            employee = new SimpleEmployee();
            employee.setTenantKey("allTeams");
        }
        logger.info("开始执行 cleanEditorPanelFields");
        if (CollectionUtils.isNotEmpty(fieldIds)) {
            List<List<Long>> partition = Lists.partition(fieldIds, 500);
            for (List<Long> longs : partition) {
                formDataDealDao.clearEditorPanelFields(longs);
            }
        } else {
            formDataDealDao.clearEditorPanelFields(null);
        }
        setCache(form, "cleanEditorPanelFields", employee);
    }

    /**
     * Updates the ebdd layout components of the given editor field ids, or of every id from
     * listAllEditorPanelFieldIds when none are given. Ids are made positive first, so -7 is sent
     * as 7, and are then sent in partitions of 500. An empty id set still sets the marker, so the
     * step is not retried.
     */
    private void updateEbddLayoutEditor(SimpleEmployee employee, List<Long> fieldIds) {
        if (getCache(form, "updateEbddLayoutEditor")) {
            logger.info("updateEbddLayoutEditor 存在一次性 判断则 跳过");
            return;
        }
        if (employee == null) {
            employee = new SimpleEmployee();
            employee.setTenantKey("allTeams");
        }
        logger.info("开始执行 updateEbddLayoutEditor");
        if (fieldIds == null) {
            fieldIds = formDataDealDao.listAllEditorPanelFieldIds();
        }
        if (CollectionUtils.isEmpty(fieldIds)) {
            setCache(form, "updateEbddLayoutEditor", employee);
            return;
        }

        List<Long> absFieldIds = new ArrayList<>();
        for (Long fieldId : fieldIds) {
            if (fieldId < 0) {
                absFieldIds.add(-fieldId);
            } else {
                absFieldIds.add(fieldId);
            }
        }

        List<List<Long>> partition = Lists.partition(absFieldIds, 500);

        for (List<Long> longs : partition) {
            formDataDealDao.updateEbddLayoutComponent(longs);
        }

        setCache(form, "updateEbddLayoutEditor", employee);
    }

    /**
     * Writes the changed config JSON of each ebdd component id through updateEditorsConfigs in
     * batches of CommonUtils.getBatchSize(). With a batch size of 100 and 250 entries the calls
     * carry 100, 100 and 50. The same map is cleared and refilled after each call.
     */
    private void updateEbddLayoutEditors(Map<String,JSONObject> ebIdAndConfigMap) {
        int batchSize = CommonUtils.getBatchSize();
        Map<String,String> ebIdAndConfigMap2 = new HashMap<>();
        for (Map.Entry<String, JSONObject> entry : ebIdAndConfigMap.entrySet()) {
            ebIdAndConfigMap2.put(entry.getKey(),entry.getValue().toJSONString());
            if(ebIdAndConfigMap2.size() >= batchSize){
                formDataDealDao.updateEditorsConfigs(ebIdAndConfigMap2);
                ebIdAndConfigMap2.clear();
            }
        }
        if(!ebIdAndConfigMap2.isEmpty()){
            formDataDealDao.updateEditorsConfigs(ebIdAndConfigMap2);
            ebIdAndConfigMap2.clear();
        }
    }

    /**
     * Adds a MEDIUMTEXT column named after each editor form field's column plus _obj to that
     * field's table, so ft_12 becomes ft_12_obj. It writes no field or column metadata and calls
     * alterDynamicFormTableAddColumn directly, catching any Throwable per table. It then restores
     * the target tenant, sets its marker and clears each form's cache.
     */
    private void dealEditorOldData2() {

        logger.info("进入了 dealEditorOldData2");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("dealEditorOldData2")) {
            logger.info("有跳过参数，dealEditorOldData2 已return");
            return;
        }
        if (getCache(form, "dealEditorOldData2")) {
            logger.info("dealEditorOldData 存在一次性 判断则 跳过");
            return;
        }

        String tenantKeyOld = TenantRpcContext.getTenantKey();

        logger.info("开始执行 dealEditorOldData2");

        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey("allTeams");

        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        List<Map<String, Object>> editorPanelFields = formDataDealDao.listAllEditorFormFields();

        logger.info("editorFormFields size {}", editorPanelFields.size());

        List<Map<String, Object>> collect = editorPanelFields.stream().distinct().collect(Collectors.toList());

        logger.info("editorFormFields size {}", editorPanelFields.size());

        Map<String, Map<String, List<FormTableField>>> tableNameAddColumns = new HashMap<>();
        Map<String, List<FormField>> tenantFieldMap = new HashMap<>();

        Set<Long> formIds = new LinkedHashSet<>();

        List<CaseInsensitiveMap> caseInsensitiveMaps = new ArrayList<>();
        for (Map<String, Object> editorPanelField : collect) {
            CaseInsensitiveMap map = new CaseInsensitiveMap();
            map.putAll(editorPanelField);
            caseInsensitiveMaps.add(map);
        }

        for (CaseInsensitiveMap editorPanelField : caseInsensitiveMaps) {

            Object tableName = editorPanelField.get("table_name");
            String tenantKey = editorPanelField.get("tenant_key").toString();
            // column_name must be present; a missing value throws before any column is added.
            String columnName = editorPanelField.get("column_name").toString();
            Long fieldId = editorPanelField.get("id") != null ? Long.parseLong(editorPanelField.get("id").toString()) : -1L;
            Long formId = editorPanelField.get("form_id") != null ? Long.parseLong(editorPanelField.get("form_id").toString()) : -1L;
            Long formTableId = editorPanelField.get("ft_id") != null ? Long.parseLong(editorPanelField.get("ft_id").toString()) : null;

            formIds.add(formId);

            if (tableName != null) {
                Map<String, List<FormTableField>> tableFieldMap = tableNameAddColumns.getOrDefault(tenantKey, new HashMap<>());
                List<FormTableField> columnNames = tableFieldMap.getOrDefault(tableName.toString(), new ArrayList<>());

                FormTableField formTableField = new FormTableField();
                formTableField.setFormTableId(formTableId);
                formTableField.setColumnName(columnName + "_obj");
                formTableField.setColumnType("MEDIUMTEXT");
                formTableField.setTypeLen(16);
                formTableField.setId(fieldId);
                formTableField.setTenantKey(tenantKey);
                formTableField.setFormField(new FormField(fieldId, ComponentType.Editor.name(), ""));

                // Removing before adding keeps one FormTableField per equal entry, the later one.
                columnNames.remove(formTableField);
                columnNames.add(formTableField);

                tableFieldMap.put(tableName.toString(), columnNames);
                tableNameAddColumns.put(tenantKey, tableFieldMap);

            }
        }

        if (MapUtils.isNotEmpty(tableNameAddColumns)) {
            tableNameAddColumns.forEach((tenantKey, tableFieldMap) -> {
                TenantRpcContext.setTargetTenantKey(tenantKey);

                tableFieldMap.forEach((tableName, fields) -> {
                    try {
                        formTableDynamicDao.alterDynamicFormTableAddColumn(tableName, fields);
                    } catch (Throwable e) {
                        logger.error(" dealEditorOldData2 添加字段异常 {} ", e.getMessage(), e);
                    }
                });
            });
        }


        // The earlier target tenant is restored after all tables are processed.
        TenantRpcContext.setTargetTenantKey(tenantKeyOld);

        logger.info("设置缓存 dealEditorOldData2");
        setCache(form, "dealEditorOldData2", employee);
        for (Long formId : formIds) {
            formCommonBaseService.deleteFormCache(formId,null);
        }


    }

    /**
     * Creates Editors form fields from ebdd components whose config JSON holds formId and fieldId.
     * A first pass drops repeats of a field id within the same form and gives a fresh id to a
     * field id already used by another form. A second pass skips components whose field already
     * exists in the same form and reassigns ids for fields owned by another form. For the rest it
     * builds a FormField with dataKey ft_ plus the id, and a TEXT column when the form has a
     * table. It then inserts the fields per tenant, writes changed configs back, inserts column
     * metadata and adds the columns.
     */
    private void dealEditorsOldData() {

        logger.info("进入了 dealEditorsOldData");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("dealEditorsOldData")) {
            logger.info("有跳过参数，dealEditorsOldData 已return");
            return;
        }
        if (getCache(form, "dealEditorsOldData")) {
            logger.info("dealEditorOldData 存在一次性 判断则 跳过");
            return;
        }

        String tenantKeyOld = TenantRpcContext.getTenantKey();

        logger.info("开始执行 dealEditorsOldData");

        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey("allTeams");

        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        List<Map<String, Object>> editorsEbddComponents = formDataDealDao.listAllEditorsEbddComponents();

        // With no components the marker is still set, so the task is not retried.
        if (CollectionUtils.isEmpty(editorsEbddComponents)) {
            logger.info("设置缓存 dealEditorsOldData");
            setCache(form, "dealEditorsOldData", employee);
            return;
        }

        logger.info("editorsPanelFields size {}", editorsEbddComponents.size());

        List<Map<String, Object>> collect = editorsEbddComponents.stream().distinct().collect(Collectors.toList());

        logger.info("editorsPanelFields1 size {}", editorsEbddComponents.size());

        Map<String, Map<String, List<FormTableField>>> tableNameAddColumns = new HashMap<>();
        Map<String, List<FormField>> tenantFieldMap = new HashMap<>();

        List<CaseInsensitiveMap> caseInsensitiveMaps = new ArrayList<>();
        for (Map<String, Object> editors : collect) {
            CaseInsensitiveMap map = new CaseInsensitiveMap();
            map.putAll(editors);
            caseInsensitiveMaps.add(map);
        }

        Set<Long> formIdSet = new HashSet<>();
        // Maps each field id to the form id first seen with it.
        Map<Long, Long> fieldIdAndEbIdMap = new HashMap<>();

        Map<String,JSONObject> ebIdAndConfigMap = new HashMap<>();

        Iterator<CaseInsensitiveMap> iterator = caseInsensitiveMaps.iterator();
        while (iterator.hasNext()) {
            CaseInsensitiveMap editors = iterator.next();
            String config = editors.get("config").toString();

            // A plain substring test avoids parsing configs that cannot hold both keys.
            if (!config.contains("formId") || !config.contains("fieldId")) {
                continue;
            }

            JSONObject jsonObject = JSONObject.parseObject(config);
            Long formId = jsonObject.getLong("formId");
            if (formId == null) {
                continue;
            }
            formIdSet.add(formId);
            Long fieldId = jsonObject.getLong("fieldId");
            // Take components (form 1, field 9), (form 1, field 9), (form 2, field 9). The second
            // is removed as a repeat. The third gets a new generated field id N, and its config is
            // rewritten and queued for the layout update. The map ends as 9 -> 1, N -> 2.
            if (fieldIdAndEbIdMap.containsKey(fieldId)) {
                if (fieldIdAndEbIdMap.get(fieldId).equals(formId)) {
                    iterator.remove();
                    continue;
                } else {
                    fieldId = IdGenerator.generate();
                    jsonObject.put("fieldId", fieldId);
                    editors.put("config", jsonObject.toJSONString());

                    ebIdAndConfigMap.put(editors.get("id").toString(),jsonObject);

                }
            }

            fieldIdAndEbIdMap.put(fieldId, formId);
        }


        // With no usable form or field ids the marker is set and the task ends.
        if (CollectionUtils.isEmpty(formIdSet) || MapUtils.isEmpty(fieldIdAndEbIdMap)) {
            logger.info("设置缓存 dealEditorsOldData");
            setCache(form, "dealEditorsOldData", employee);
            return;
        }

        // Form tables, forms and existing fields are each loaded in one batch covering all
        // collected ids.
        List<FormTable> formTables = formTableService.getByFormIds(new ArrayList<>(formIdSet), null);
        Map<Long, FormTable> formTableNameMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(formTables)) {
            for (FormTable formTable : formTables) {
                formTableNameMap.put(formTable.getForm().getId(), formTable);
            }
        }

        List<Form> forms = formService.batchQueryForms(new ArrayList<>(formIdSet), false);
        Map<Long, Form> formMap = forms.stream().collect(Collectors.toMap(Form::getId, form -> form));

        List<FormField> formFieldList = formFieldService.getFieldByIds(new ArrayList<>(fieldIdAndEbIdMap.keySet()), null, null);
        Map<Long, FormField> fieldMap = formFieldList.stream().collect(Collectors.toMap(FormField::getId, form -> form));

        // Iterates the list left by the first pass, so repeats removed there are not seen again
        // and configs rewritten there carry their new field id.
        for (Map<String, Object> editors : caseInsensitiveMaps) {
            String config = editors.get("config").toString();

            if (!config.contains("formId") || !config.contains("fieldId")) {
                continue;
            }

            JSONObject jsonObject = JSONObject.parseObject(config);
            Long fieldId = jsonObject.getLong("fieldId");
            Long formId = jsonObject.getLong("formId");

            FormField formField = fieldMap.get(fieldId);

            if (formField != null) {
                // A field that already exists in this same form is treated as migrated, and the
                // component is skipped with nothing written.
                if (formField.getForm().getId().equals(formId)) {
                    continue;
                } else {
                    // A field id owned by another form is replaced, as in the first pass, and the
                    // rewritten config is queued for updateEbddLayoutEditors.
                    fieldId = IdGenerator.generate();
                    jsonObject.put("fieldId", fieldId);
                    editors.put("config", jsonObject.toJSONString());

                    ebIdAndConfigMap.put(editors.get("id").toString(),jsonObject);
                }
            }

            // A form without a table yields a null table name.
            Object tableName = formTableNameMap.containsKey(formId) ? formTableNameMap.get(formId).getTableName() : null;
            String tenantKey = editors.get("tenant_key").toString();
            // Each config must contain title; a missing one throws and stops the task before any
            // insert.
            String title = jsonObject.get("title").toString();
            String describe = jsonObject.get("describe") != null ? jsonObject.get("describe").toString() : null;
            Long formTableId = formTableNameMap.containsKey(formId) ? formTableNameMap.get(formId).getId() : null;
            Double showOrder = 0d;

            Long creator = editors.get("creator") != null ? Long.parseLong(editors.get("creator").toString()) : -1L;

            formIdSet.add(formId);

            List<FormField> formFields = tenantFieldMap.getOrDefault(tenantKey, new ArrayList<>());

            FormField field = new FormField();

            field.setId(fieldId);
            field.setForm(new Form(formId));
            field.setComponentKey(ComponentType.Editors.name());
            field.setType(ComponentType.Editors.name());
            field.setDataKey("ft_" + fieldId);
            field.setCreateTime(new Date());
            field.setTitle(title);
            field.setOperator(new SimpleEmployee(creator));
            jsonObject.put("dataKey", field.getDataKey());
            if (tableName != null) {
                field.setColumnName(field.getDataKey());
                jsonObject.put("columnName", field.getDataKey());
            }
            field.setOtherProperties(jsonObject.toJSONString());
            field.setDescribe(describe);
            field.setGroup(new FormFieldGroup(-1L));
            field.setTenantKey(tenantKey);
            field.setShowOrder(showOrder);
            field.setDataType(FieldDataType.string);
            field.setSystemField(false);

            // This local form hides the static field inside the loop only; when the form was
            // found, its module becomes the field's source module.
            Form form = formMap.get(formId);

            if (form != null) {
                field.setSourceModule(form.getModule());
            }


            formFields.remove(field);
            formFields.add(field);
            tenantFieldMap.put(tenantKey, formFields);

            if (tableName != null) {
                Map<String, List<FormTableField>> tableFieldMap = tableNameAddColumns.getOrDefault(tenantKey, new HashMap<>());
                List<FormTableField> columnNames = tableFieldMap.getOrDefault(tableName.toString(), new ArrayList<>());
                FormTableField formTableField = new FormTableField();
                formTableField.setFormTableId(formTableId);
                formTableField.setColumnName("ft_" + fieldId);
                formTableField.setFormField(field);
                formTableField.setColumnType("TEXT");
                formTableField.setTypeLen(16);
                formTableField.setId(fieldId);
                formTableField.setTenantKey(tenantKey);
                formTableField.setSystemField(false);
                columnNames.remove(formTableField);
                columnNames.add(formTableField);

                tableFieldMap.put(tableName.toString(), columnNames);
                tableNameAddColumns.put(tenantKey, tableFieldMap);

            }
        }

        try {
            tenantFieldMap.forEach((tenantKey, fields) -> {
                TenantRpcContext.setTargetTenantKey(tenantKey);
                formFieldService.batchInsert(fields, new SimpleEmployee(tenantKey));
            });

            // Changed configs are written after the fields are inserted, so each component's new
            // field id names a stored field.
            if(!ebIdAndConfigMap.isEmpty()){
                updateEbddLayoutEditors(ebIdAndConfigMap);
            }

            if (MapUtils.isNotEmpty(tableNameAddColumns)) {
                tableNameAddColumns.forEach((tenantKey, tableFieldMap) -> {
                    TenantRpcContext.setTargetTenantKey(tenantKey);
                    List<FormTableField> allFields = new ArrayList<>();
                    tableFieldMap.values().forEach(allFields::addAll);
                    formTableFieldService.batchInsert(allFields, new SimpleEmployee(tenantKey));
                });

                tableNameAddColumns.forEach((tenantKey, tableFieldMap) -> {
                    TenantRpcContext.setTargetTenantKey(tenantKey);
                    tableFieldMap.forEach((tableName, fields) -> {
                        try {
                            // Errors are logged per table and that table is skipped; the log text
                            // reuses the dealEditorOldData2 label.
                            formTableDynamicDao.alterDynamicFormTableAddColumn(tableName, fields);
                        } catch (Throwable e) {
                            logger.error(" dealEditorOldData2 添加字段异常 {} ", e.getMessage(), e);
                        }
                    });
                });
            }
        } finally {
            TenantRpcContext.setTargetTenantKey(tenantKeyOld);
        }

        logger.info("设置缓存 dealEditorsOldData");
        setCache(form, "dealEditorsOldData", employee);
        for (Long formId : formIdSet) {
            formCommonBaseService.deleteFormCache(formId,null);
        }


    }

    /**
     * Creates a fold panel field for each field group that has none. For every group from
     * getAllFieldGroupByNullField it builds the panel field under the group's tenant and skips
     * groups where none is built. Otherwise it links the group to the new field id and then
     * creates the panel field. Afterwards the marker is set and each touched form's cache cleared.
     */
    private void dealGroupFieldOldData() {

        logger.info("进入了 dealGroupFieldOldData");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("dealGroupFieldOldData")) {
            logger.info("有跳过参数，dealGroupFieldOldData 已return");
            return;
        }
        if (getCache(form, "dealGroupFieldOldData")) {
            logger.info("dealGroupFieldOldData 存在一次性 判断则 跳过");
            return;
        }

        String tenantKeyOld = TenantRpcContext.getTenantKey();

        logger.info("开始执行 dealGroupFieldOldData");

        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey("allTeams");

        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");

        Set<Long> formIdSet = new HashSet<>();

        List<FormFieldGroup> groups = fieldGroupDao.getAllFieldGroupByNullField();
        for (FormFieldGroup group : groups) {
            // The shared employee is switched to each group's tenant, so the marker's job log uses
            // the last group's tenant, or allTeams when there were no groups.
            employee.setTenantKey(group.getTenantKey());
            PanelField groupField = formFieldGroupService.buildFlodPanelField(group, employee);
            if (groupField == null) {
                continue;
            }
            // The link is saved before the panel field itself is created.
            fieldGroupDao.saveRefFieldGroup(group.getId(), groupField.getId(), employee);
            panelFieldService.create(groupField);

            formIdSet.add(group.getFormId());
        }

        TenantRpcContext.setTargetTenantKey(tenantKeyOld);

        logger.info("设置缓存 dealGroupFieldOldData");
        setCache(form, "dealGroupFieldOldData", employee);
        for (Long formId : formIdSet) {
            formCommonBaseService.deleteFormCache(formId,null);
        }


    }

    /**
     * Delegates the refresh to formEbuilderDesignerService once, under its own skip token and
     * marker, and records the marker for the allTeams tenant.
     */
    private void refreshAllRefBusinessId() {

        logger.info("进入了 refreshAllRefBusinessId");
        if (StringUtils.isNotBlank(initDataSwitch) && initDataSwitch.contains("refreshAllRefBusinessId")) {
            logger.info("有跳过参数，refreshAllRefBusinessId 已return");
            return;
        }
        if (getCache(form, "refreshAllRefBusinessId")) {
            logger.info("refreshAllRefBusinessId 存在一次性 判断则 跳过");
            return;
        }

        String tenantKeyOld = TenantRpcContext.getTenantKey();

        logger.info("开始执行 refreshAllRefBusinessId");

        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey("allTeams");

        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");

        formEbuilderDesignerService.refreshAllRefBusinessId();

        TenantRpcContext.setTargetTenantKey(tenantKeyOld);

        logger.info("设置缓存 refreshAllRefBusinessId");
        setCache(form, "refreshAllRefBusinessId", employee);

    }

}
