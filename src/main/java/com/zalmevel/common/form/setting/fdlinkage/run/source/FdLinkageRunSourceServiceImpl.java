/*
 * Runs one data-linkage source and returns its result as a map. The source's linkage type string
 * selects the path: a SQL template, a configured or stored SQL statement, or an Excel formula
 * workbook. The template and SQL paths resolve variable values through the build-param service,
 * put them into SQL, and send the script Base64-encoded to the data set service; the rows that
 * come back get upper-cased keys and string values. The Excel path turns the run's field values
 * into form data details and adds padding rows so each sub-form field has a detail in every row.
 * It then converts these, together with module-level fields, into formula variables and batch-runs
 * the workbook. Each path records elapsed times through FormCostTimeUtil under the form id, and
 * when the run parameters carry a log context it adds a child log node with request and response
 * data.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.source;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.NumberUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.browser.data.FormOptionDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextDetail;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSql;
import com.zalmevel.common.form.setting.fdlinkage.run.builder.FdLinkageRunBuildParamService;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormCostTimeUtil;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.ebuilder.datasource.api.entity.ExecuteSqlEntity;
import com.zalmevel.ebuilder.datasource.api.entity.SqlParamEntity;
import com.zalmevel.ebuilder.datasource.api.enums.SourceType;
import com.zalmevel.ebuilder.datasource.api.service.DataSetService;
import com.zalmevel.excel.formula.api.entity.DataOption;
import com.zalmevel.excel.formula.api.entity.ExcelFieldType;
import com.zalmevel.excel.formula.api.entity.ExcelFixFieldParam;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.excel.formula.entity.standard.execute.FixFieldType;
import com.zalmevel.excel.formula.excute.ExcelRunService;
import com.zalmevel.excel.formula.util.standard.ExcelTransUtil;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service bean whose only fields are the logger and four injected collaborators, so all
 * per-run data travels through method parameters.
 */
@Service
public class FdLinkageRunSourceServiceImpl implements FdLinkageRunSourceService {


    /**
     * Used for info lines carrying SQL text and timings, and for error traces logged just before
     * an exception is rethrown.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FdLinkageRunSourceServiceImpl.class);

    /**
     * Only executeSqlComponent calls this service; it receives either an encoded script or a
     * stored SQL id with parameters.
     */
    @Resource
    private DataSetService dsSetService;
    /**
     * Runs the Excel workbook in batch for Excel-type sources.
     */
    @Resource
    private ExcelRunService excelRunService;
    /**
     * Turns form data details into formula variables for the given workbook ids and optional row
     * ids.
     */
    @Resource
    private ExcelTransUtil excelTransUtil;
    /**
     * Supplies the template SQL text and resolves variable ids into value lists for the template
     * and SQL paths.
     */
    @Resource
    private FdLinkageRunBuildParamService fdlRunBuildParamService;

    /**
     * 数据来源执行方式(根据数据联动来源的方式)
     * @param runParam 执行参数
     * @param fdLinkage 执行数据联动-配置
     * @param dataSource 执行数据联动-数据来源
     * @param employee 员工信息
     * @return Map<String, Object> 执行结果
     */
    @Override
    public Map<String, Object> runFdlLinkageByDataSource(FdLinkageRunParam runParam, FdLinkage fdLinkage,
                                                         FdLinkageSource dataSource, SimpleEmployee employee) {
        // 来源是模板，查询模板
        if ("template".equals(dataSource.getLinkageType())) {
            // The type is compared by equals on the literal, so a null linkage type does not throw
            // and falls through like an unknown one.
            return runFdlLinkageByTemplate(runParam, fdLinkage, dataSource, employee);
        } else if ("sql".equals(dataSource.getLinkageType())) {
            return runFdlLinkageBySql(runParam, fdLinkage, dataSource, employee);
        } else if ("excel".equals(dataSource.getLinkageType())) {
            return runFdlLinkageByExcel(runParam, fdLinkage, dataSource, employee);
        }
        // Reached for a null type or any value other than the three literals; the caller gets an
        // empty mutable map, never null.
        return new HashMap<>();
    }

    // 暂时没有相关代码
    @Override
    public Map<String, Object> runFdlLinkageByCalc(FdLinkageRunParam runParam, FdLinkage fdLinkage,
                                                   FdLinkageSource dataSource, SimpleEmployee employee) {
        // Returns a fresh empty map whatever the inputs, the same shape as an unmatched dispatch.
        return new HashMap<>();
    }

    /**
     * 数据联动来源是模板的方式
     * @param runParam 运行参数
     * @param fdLinkage 执行数据联动
     * @param dataSource 执行数据联动-数据来源
     * @param employee 员工信息
     * @return Map<String, Object>运行结果
     */
    @Override
    public Map<String, Object> runFdlLinkageByTemplate(FdLinkageRunParam runParam, FdLinkage fdLinkage,
                                                       FdLinkageSource dataSource, SimpleEmployee employee) {
        // Returns an empty map for a template source that has no template, before any timing or
        // logging is recorded.
        if ("template".equals(dataSource.getLinkageType()) && dataSource.getTemplate() == null) {
            return new HashMap<>();
        }
        // 开始处理
        long startTime = System.currentTimeMillis();
        // 1、查询模板
        String runSql = fdlRunBuildParamService.buildSqlScriptByTemplate(dataSource, employee);
        // 2、填充数据，转换dataBId为值集合，buildVariableIds
        List<String> variableIds = FormUtils.listObjToList(dataSource.getTemplate().getColumns(), String.class, column -> column.getSourceField());
        Map<String, String> variableDbTypeMap = FormUtils.listObjToMapKey(dataSource.getTemplate().getColumns(), String.class,
            column -> column.getSourceField(),column -> column.getColumnType());
        // Each variable id maps to a list of string values taken from the run parameters and
        // employee, so one variable can carry several values.
        Map<String, List<String>> variableMap = fdlRunBuildParamService.buildVariableDataListMap(runParam, variableIds,
                employee);
        // The column-type map is passed only on this path; the SQL path calls the overload without
        // it.
        runSql = fdlRunBuildParamService.buildSqlReplaceListParam(runSql, variableMap, variableDbTypeMap, employee);
        logger.info("[LINKAGE][TEMPLATE]" + runSql);
        // This timing entry covers only script building and value replacement, because startTime
        // is taken again right after it.
        FormCostTimeUtil.addCostTime(runParam.getFormId(),
            "      " + String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE][TEMPLATE] build_param: " +
                "param:{sourceId: " + dataSource.getId() + "} ");
        // 3、执行
        startTime = System.currentTimeMillis();
        // 3.1 数据来源多数据源，使用数据来源的数据源
        Map<String, Object> objectMap =
                this.executeSql(Optional.ofNullable(dataSource.getDataSourceId()).map(String::valueOf).orElse(null), runSql,
                        runParam.getModule());

        // Optional keeps a missing data source id as null instead of the text "null". This entry
        // times the execution; startTime is not reset afterwards, so the log line and log-context
        // window below also include this logging work.
        FormCostTimeUtil.addCostTime(runParam.getFormId(),
            "      " + String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE][TEMPLATE] executeTemplate: " +
                "param:{sourceId: " + dataSource.getId() + ", runSql: " + runSql + "} ");

        // Logs the linkage id, the elapsed milliseconds since execution began and the full SQL
        // text at info level.
        logger.info(
                "[LINKAGE][TEMPLATE]:" + fdLinkage.getId() + ":" + String.format("(%s)ms", (System.currentTimeMillis() -
                        startTime)) + "," + runSql);
        // Only the presence of the needSqlResult key counts, not its value; when present the whole
        // result is written as JSON, or "is null" for a null result.
        if (Objects.nonNull(runParam.getCustomParam()) && runParam.getCustomParam().containsKey("needSqlResult")) {
            FormCostTimeUtil.addCostTime(runParam.getFormId(),
            "      " + String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE][SQL] data_result: param:"
                    + "{data: " + (Objects.nonNull(objectMap) ? JSON.toJSONString(objectMap) : "is null" )+ "} ");
        }
        // 日志上下文
        if (Objects.nonNull(runParam.getLogContextDetail())) {
            // The child log node gets the source id, name and type plus the execution window, then
            // the SQL as request params and the result map as response.
            FdLinkageLogContextDetail logContextDetail =
                    runParam.getLogContextDetail().generateChild(new FdLinkageLogContextDetail.Builder()
                            .targetId(dataSource.getId()).targetName(dataSource.getSourceName()).linkageType(dataSource
                                    .getLinkageType()).startTime(startTime).endTime(System.currentTimeMillis()).build
                                    ());
            logContextDetail.setRequestDataMap(
                    MapBuilder.create().put("params", MapBuilder.create().put("sql", runSql).builder()).builder());
            logContextDetail.setResponseDataMap(MapBuilder.create().put("result", objectMap).builder());

        }

        // executeSql either throws or returns a non-null map that has a records entry, so callers
        // get a non-null map here.
        return objectMap;
    }

    /**
     * 数据联动来源是sql的方式
     * @param runParam 运行参数
     * @param fdLinkage 执行数据联动
     * @param dataSource 执行数据联动-数据来源
     * @param employee 员工信息
     * @return Map<String, Object>运行结果
     */
    @Override
    public Map<String, Object> runFdlLinkageBySql(FdLinkageRunParam runParam, FdLinkage fdLinkage,
                                                  FdLinkageSource dataSource, SimpleEmployee employee) {
        // Returns an empty map for an SQL source that has no SQL configuration.
        if ("sql".equals(dataSource.getLinkageType()) && dataSource.getSourceSql() == null) {
            return new HashMap<>();
        }
        FdLinkageSourceSql sourceSql = dataSource.getSourceSql();
        // 1、填充数据，转换dataBId为值集合，buildVariableIds
        List<String> variableIds = FormUtils.listObjToList(sourceSql.getVariables(), String.class, column -> column.getSourceField());
        // Values are resolved once, before the branch, so both branches use the same value lists.
        Map<String, List<String>> variableMap = fdlRunBuildParamService.buildVariableDataListMap(runParam, variableIds,
                employee);
        // 2、执行
        long startTime = System.currentTimeMillis();
        // 2.1 db_sql执行
        if (Objects.nonNull(sourceSql.getDbSqlId())) {
            // Stored SQL branch: each variable becomes a parameter entity whose input value is
            // that variable's whole value list; a variable with no entry in the map gets a null
            // input value.
            List<SqlParamEntity> sqlParams = FormListTool.listObjToList(variableIds, (variableId) -> {
                SqlParamEntity paramEntity = new SqlParamEntity();
                paramEntity.setFieldId(variableId);
                paramEntity.setInputValue(variableMap.get(variableId));
                return paramEntity;
            });
            // With a null data source id and a null script, the request identifies what runs only
            // by the stored SQL id, sent as the table id, and these parameters.
            Map<String, Object> resultMap =
                    this.executeSqlComponent(null, null, runParam.getModule(),
                            sourceSql.getDbSqlId(), sqlParams);
            // Only the first element of the response's records list is used; its own nested
            // records and sql entries hold the rows and the executed statement.
            List<Map<String, Object>> sqlResults =
                    Optional.ofNullable(resultMap.get("records")).map(obj -> (List<Map<String, Object>>) obj).orElse(new ArrayList<>());
            // An empty or missing records list leaves sqlResult null, which later yields empty
            // rows and the fallback SQL text.
            Map<String, Object> sqlResult = CollectionUtils.isNotEmpty(sqlResults) ? sqlResults.get(0) : null;
            // SQL text for logging falls back from the first result's sql entry to the response's
            // errorSql entry, then to an empty string; a response with no records but an errorSql
            // still logs that statement.
            String runSql = Optional.ofNullable(sqlResult).map(obj -> obj.get("sql")).map(String::valueOf).orElse(Optional.ofNullable(resultMap.get("errorSql")).map(String::valueOf).orElse(""));
            FormCostTimeUtil.addCostTime(runParam.getFormId(),
                "      " + String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE][SQL] executeSql: " +
                        "param:{sourceId: " + dataSource.getId() + ", dbSqlId: " + sourceSql.getDbSqlId() + "} " + ", DB_SQL_TEXT" + ":" + runSql);
            // With needSqlResult present, this branch logs the parameter entities as JSON, not the
            // returned rows.
            if (Objects.nonNull(runParam.getCustomParam()) && runParam.getCustomParam().containsKey("needSqlResult")) {
                FormCostTimeUtil.addCostTime(runParam.getFormId(),
                    "      " + String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE][SQL] data_result:" +
                        " param:" + "{sqlPam: " + JSON.toJSONString(sqlParams) + "} ");
            }
            // 日志上下文
            if (Objects.nonNull(runParam.getLogContextDetail())) {
                // The end time is set on the child node after it is built; the request data holds
                // both the SQL text and the stored SQL id as a string.
                FdLinkageLogContextDetail logContextDetail =
                        runParam.getLogContextDetail().generateChild(new FdLinkageLogContextDetail.Builder()
                                .startTime(startTime).targetId(dataSource.getId()).targetName(dataSource.getSourceName()).linkageType(dataSource.getLinkageType()).build());
                logContextDetail.setEndTime(System.currentTimeMillis());
                logContextDetail.setRequestDataMap(MapBuilder.create().put("params", MapBuilder.create().put("sql",
                        runSql).put("dbSqlId", Optional.ofNullable(sourceSql.getDbSqlId()).map(String::valueOf).orElse(null)).builder()).builder());
                logContextDetail.setResponseDataMap(MapBuilder.create().put("result", resultMap).builder());
            }
            // Returns only the nested rows, normalized by convertRecords, under records; other
            // response keys such as errorSql are not passed on, unlike the script branch, which
            // returns the whole response map.
            List<Map<String, Object>> recordsList = Optional.ofNullable(sqlResult).map(obj -> obj.get("records")).map(obj -> {
                return (List<Map<String,Object>>)obj;}).orElse(new ArrayList<>());
            return MapBuilder.create().put("records", this.convertRecords(recordsList)).builder();
        }


        // Script branch: values are put into the configured script text, without a column-type
        // map.
        String runSql = fdlRunBuildParamService.buildSqlReplaceListParam(sourceSql.getSqlScript(), variableMap,
                employee);
        // Runs against the source's own data source id, null when none is set.
        Map<String, Object> objectMap =
                this.executeSql(Optional.ofNullable(dataSource.getDataSourceId()).map(String::valueOf).orElse(null), runSql,
                        runParam.getModule());
        // startTime was taken before the branch, so this entry covers both replacement and
        // execution.
        FormCostTimeUtil.addCostTime(runParam.getFormId(),
            "      " + String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE][SQL] executeSql: param" +
                ":{sourceId: " + dataSource.getId() + ", runSql: " + runSql + "} ");
        // 日志上下文
        if (Objects.nonNull(runParam.getLogContextDetail())) {
            // Same log-node layout as the template path: the SQL as request params and the
            // response map as result.
            FdLinkageLogContextDetail logContextDetail =
                    runParam.getLogContextDetail().generateChild(new FdLinkageLogContextDetail.Builder()
                            .startTime(startTime).targetId(dataSource.getId()).targetName(dataSource.getSourceName()).linkageType(dataSource.getLinkageType()).build());
            logContextDetail.setEndTime(System.currentTimeMillis());

            logContextDetail.setRequestDataMap(
                    MapBuilder.create().put("params", MapBuilder.create().put("sql", runSql).builder()).builder());
            logContextDetail.setResponseDataMap(MapBuilder.create().put("result", objectMap).builder());

        }

        // The full response from executeSql, whose records entry holds converted rows or an empty
        // list.
        return objectMap;
    }

    /**
     * 数据联动来源是excel的方式
     * @param runParam 运行参数
     * @param fdLinkage 执行数据联动
     * @param dataSource 执行数据联动-数据来源
     * @param employee 员工信息
     * @return Map<String, Object>执行结果
     */
    @Override
    public Map<String, Object> runFdlLinkageByExcel(FdLinkageRunParam runParam, FdLinkage fdLinkage,
                                                    FdLinkageSource dataSource, SimpleEmployee employee) {
        // The form id keys both the converted variables and the timing entries.
        Long formId = runParam.getFormId();

        // Also returned empty, without any timing, when the Excel configuration or its workbook id
        // is missing.
        Map<String, Object> excuteResultMap = new HashMap<>();
        if(dataSource.getSourceExcel() == null || dataSource.getSourceExcel().getExcelId() == null){
            return excuteResultMap;
        }

        long startTime = System.currentTimeMillis();
        // 1、构建表单数据，将字段值封装为表单明细数据
        FormData formData = this.buildFormDataInfo(runParam);
        // 2、构建表单内置字段参数，给excel使用
        List<ExcelFixFieldParam> excelFixFieldParams = this.buildExcelFixFieldParam(runParam);
        // Covers building the form data, including sub-form padding, and the module-level fix
        // fields.
        FormCostTimeUtil.addCostTime(runParam.getFormId(),
            "      " + String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE][EXCEL] build_param: param:" +
                "{sourceId: " + dataSource.getId() + "} ");

        // 3、执行excel
        // 3.1 构建执行配置及行ID
        List<Long> rowIds = null;
		// 优先使用rowId，没有时使用dataIndex
		Long rowId = Optional.ofNullable(runParam.getRowId()).map(Long::valueOf).orElse(Optional.ofNullable(runParam.getDataIndex()).map(Long::valueOf).orElse(null));
		// The run config carries a single row id, or null, and switches off the run log with the
		// string "false"; with no rowId and a dataIndex of 3, the row id becomes 3.
		Map<String, Object> runConfig = MapBuilder.create().put("rowId", rowId).put("needRunLog", Boolean.FALSE.toString()).builder();
		// With no row id, null is passed as the row list rather than an empty list.
		rowIds = Objects.nonNull(rowId) ? ListBuilder.newArrayList(rowId) : null;
        // The same workbook id is sent as a string list to the converter and as a Long list to the
        // batch run.
        Long excelId = dataSource.getSourceExcel().getExcelId();
        // 3.2 将表单数据转换为excel公式变量，并合并内置字段
        startTime = System.currentTimeMillis();
        // The converter gets the details built in step one along with form id, module and
        // employee; startTime was just reset, so later timings cover conversion plus the run.
        List<FormulaVar> transFieldFormula = excelTransUtil.transFieldForForm(ListBuilder.newArrayList(String.valueOf(excelId)), rowIds,
                formData.getDataDetails(), null,
                formId, ModuleSource.valueOf(runParam.getModule()),
                employee);
        // Module-level fields become equality fix-field variables; content is stringified with +
        // "", so a null content becomes the text "null", and the Excel field type maps to
        // FixFieldType by constant name.
        FormUtils.listMerge(transFieldFormula,
                FormUtils.listObjToList(excelFixFieldParams, FormulaVar.class, (excelFixFieldParam) -> {
                    // Each fix field carries the form id, its field id as key, its name, its
                    // content text and any select options.
                    return ExcelTransUtil.buildEqFixField(formId, excelFixFieldParam.getFixFieldKey(),
                            excelFixFieldParam.getName(), excelFixFieldParam.getContent() + "",
                            excelFixFieldParam.getDataOptions(),
                            FixFieldType.valueOf(excelFixFieldParam.getExcelFieldType().toString()));
                }));
        // excel日志上下文
        Map<String, Object> requestDataMap = Objects.nonNull(runParam.getCustomParam()) && runParam.getCustomParam().containsKey("needExcelResult") ? MapBuilder.create().put("params", JSON.parse(JSON.toJSONString(transFieldFormula))).builder() : null;
        // 3.3 批量执行excel
        List<ExcelResult> excelResultList =
                excelRunService.batchRunByAllData(ListBuilder.newArrayList(excelId), transFieldFormula, runConfig, employee);
        // 4、返回
        FormCostTimeUtil.addCostTime(runParam.getFormId(),
            "      " + String.format("(%s)ms", (System.currentTimeMillis() - startTime)) + ": [LINKAGE][SOURCE][EXCEL] executeExcel:" +
                " param:" + "{sourceId: " + dataSource.getId() + ", excelId: " + dataSource.getSourceExcel().getExcelId() + ", excelName: " +
                dataSource.getSourceExcel().getExcelName() + "} ");
        // The request snapshot built before the run, only when needExcelResult is present, is a
        // JSON round-trip copy, so it holds the variables as they were sent.
        logger.info("[LINKAGE][EXCEL]:" + fdLinkage.getId() + ":" + String.format("(%s)ms", (System.currentTimeMillis() - startTime))
                + ", excelId: " + excelId + ", excelName: " + dataSource.getSourceExcel().getExcelName() + "} ");
        // 日志上下文
        if (Objects.nonNull(runParam.getLogContextDetail())) {
            // The child node's window runs from before variable conversion to now, and its
            // response is the raw Excel result list.
            FdLinkageLogContextDetail logContextDetail =
                    runParam.getLogContextDetail().generateChild(new FdLinkageLogContextDetail.Builder().targetId(dataSource.getId()).targetName(dataSource.getSourceName()).linkageType(dataSource.getLinkageType()).startTime(startTime).endTime(System.currentTimeMillis()).build());
            logContextDetail.setResponseDataMap(MapBuilder.create().put("result", excelResultList).builder());
            if (Objects.nonNull(runParam.getCustomParam()) && runParam.getCustomParam().containsKey(
                    "needExcelResult")) {
                // Request data is attached only when needExcelResult is present, copied into a new
                // map, or an empty map if no snapshot was taken.
                logContextDetail.setRequestDataMap(Objects.nonNull(requestDataMap) ? new HashMap<>(requestDataMap) : new HashMap<>());
            }
        }
        // The excel key holds the batch results unchanged for the caller to apply.
        excuteResultMap.put("excel", excelResultList);

        // rowId与dataIndex的对应关系
        Map<Long, Long> longLongMap = new HashMap<>();
        // The row-id to data-index map stays empty when the form data has no detail list.
        if(formData.getDataDetails()!=null) {
            longLongMap = FormUtils.listObjToMapKey(formData.getDataDetails(), Long.class,
                formDataDetail -> formDataDetail.getRowId(),
                formDataDetail -> formDataDetail.getDataIndex());
        }
        // Keyed by each detail's row id; values are the data index recorded on that detail.
        excuteResultMap.put("rowIdByIndex", longLongMap);
        // rowId对应的明细表ID
        Map<String, SimpleFormField> fieldMap = runParam.getFieldMap();

        // Maps each detail's row id to the sub-form id of its field, found in the run's field map
        // by the field id as a string; a field that is missing from the map or has no sub form
        // gives null.
        excuteResultMap.put("rowByTableId",     FormListTool.listObjToMapKey(formData.getDataDetails(),
                formDataDetail -> formDataDetail.getRowId(),
            formDataDetail -> Optional.ofNullable(fieldMap.get(String.valueOf(Optional.ofNullable(formDataDetail.getFormField()).map(IdEntity::getId).orElse(null)))).map(SimpleFormField::getSubFormId).orElse(null)));
        // The result keys are excel, rowIdByIndex and rowByTableId.
        return excuteResultMap;
    }

    /**
     * 构建form内置字段（具体以表单内置字段为准）
     * @param runParam 运行参数
     * @return 表单内置字段集合
     */
    private List<ExcelFixFieldParam> buildExcelFixFieldParam(FdLinkageRunParam runParam) {
        List<ExcelFixFieldParam> excelFixFieldParamList = new ArrayList<>();
        // Requires a non-null module data list; each entry becomes one fix field keyed by its
        // field id, with the form id as source id.
        List<FdLinkageRunFieldDto> moduleDataList = runParam.getModuleDataList();
        moduleDataList.forEach(moduleData -> {
            ExcelFixFieldParam fixFieldParam = new ExcelFixFieldParam();

            fixFieldParam.setFixFieldKey(moduleData.getFieldId());
            fixFieldParam.setSourceId(String.valueOf(runParam.getFormId()));

            // NUMBER maps to Num with its content, and any other type except LIST and OBJECT,
            // including a null type, maps to Text; LIST and OBJECT become Select with options and
            // no content.
            if (!BusinessValueTypeEnum.LIST.toString().equals(moduleData.getFieldType()) &&
                    !BusinessValueTypeEnum.OBJECT.toString().equals(moduleData.getFieldType())) {
                fixFieldParam.setContent(moduleData.getContent());
                if (BusinessValueTypeEnum.NUMBER.toString().equals(moduleData.getFieldType())) {
                    fixFieldParam.setExcelFieldType(ExcelFieldType.Num);
                } else {
                    fixFieldParam.setExcelFieldType(ExcelFieldType.Text);
                }
            } else {
                if (moduleData.getOptionList() != null) {
                    // Option id and name become the data option's id and content; a null option
                    // list leaves the options unset, but the type is still Select.
                    List<DataOption> formDataOptionList = (List)moduleData.getOptionList()
                            .stream().map(optionDto -> {
                                DataOption dataOption = new DataOption();
                                dataOption.setOptionId(optionDto.getId());
                                dataOption.setOptionContent(optionDto.getName());
                                return dataOption;
                            }).collect(Collectors.toList());
                    fixFieldParam.setDataOptions(formDataOptionList);
                }
                fixFieldParam.setExcelFieldType(ExcelFieldType.Select);
            }
            excelFixFieldParamList.add(fixFieldParam);
        });
        return excelFixFieldParamList;
    }

    /**
     * 构建执行中汇总的表单明细数据信息
     * @param runParam 运行参数
     */
    private FormData buildFormDataInfo(FdLinkageRunParam runParam) {
        // The form data carries only a Form holding the run's form id.
        FormData formData = new FormData();
        Form form = new Form();
        Long formId = runParam.getFormId();
        form.setId(formId);
        formData.setForm(form);

        List<FormDataDetail> dataDetails = new ArrayList<>();
        // Each run field value adds at most one detail; entries with non-numeric field ids are
        // skipped by buildFormDataDetailInfo, and a null data list leaves the details empty.
        Optional.ofNullable(runParam.getDataList()).ifPresent(dataList -> dataList.forEach(fdLinkageRunFieldDto -> this.buildFormDataDetailInfo(dataDetails, fdLinkageRunFieldDto, runParam)));
        formData.setDataDetails(dataDetails);
        // Padding errors are logged and not rethrown, so the details built so far are still
        // returned.
        try {
            // Three groupings follow: sub-form id to its field ids, field id to its sub-form
            // details, and sub-form id to its details; for main-form entries the value functions
            // return null.
            Map<String, SimpleFormField> fieldMap = runParam.getFieldMap();
            // 明细表字段信息(tableId: []fieldId)
            Map<Long, List<Long>> tableByFieldIdMap = FormListTool.listObjToMapGroup(new ArrayList<>(fieldMap.values()), field -> field.getSubFormId(),
            field -> Objects.nonNull(field.getSubFormId()) ? field.getId() : null);
            // 明细数据(fieldId: []FormDataDetail)
            Map<Long, List<FormDataDetail>> tableByFieldDataMap = FormListTool.listObjToMapGroup(dataDetails, detail -> Optional.ofNullable(detail.getFormField()).map(IdEntity::getId).orElse(null),
                    detail -> Objects.nonNull(detail.getSubForm()) ? detail : null);
            // 明细表数据(tableId: []FormDataDetail) - 明细行数据
            Map<Long, List<FormDataDetail>> tableByDataMap = FormListTool.listObjToMapGroup(dataDetails, detail -> Optional.ofNullable(detail.getSubForm()).map(IdEntity::getId).orElse(null),
                    detail -> Objects.nonNull(detail.getSubForm()) ? detail : null);
            // 明细表组装数据(tableId: []FormDataDetail(fieldId相同) - 明细行数据 - 取最大行)
            Map<Long, List<FormDataDetail>> tableByTempRowDataMap = FormListTool.listObjToMapKey(new ArrayList<>(tableByDataMap.entrySet()),Map.Entry::getKey,
                    (entry) -> {
                        // Within one sub-form, details are regrouped by field id and the largest
                        // group becomes the template rows; field A in rows 1, 2 and 3 and field B
                        // in rows 1 and 2 make A's three details the templates.
                        Map<Long, List<FormDataDetail>> mapGroup = FormListTool.listObjToMapGroup(entry.getValue(), detail -> Optional.ofNullable(detail.getFormField()).map(IdEntity::getId).orElse(null));
                        return mapGroup.values().stream().max(Comparator.comparingInt(List::size)).orElse(new ArrayList<>());
                    });

            // 遍历字段
            for (Map.Entry<Long, List<Long>> listEntry : tableByFieldIdMap.entrySet()) {
                Long tableId = listEntry.getKey();
                // A missing field list is treated as empty.
                List<Long> fieldIds = Optional.ofNullable(listEntry.getValue()).orElse(new ArrayList<>());
                // 遍历字段的变量
                for (Long fieldId : fieldIds) {
                    // checkRows are this field's existing sub-form details, and templateRows are
                    // the row set chosen for its sub-form.
                    List<FormDataDetail> checkRows = tableByFieldDataMap.get(fieldId);
                    List<FormDataDetail> templateRows = tableByTempRowDataMap.get(tableId);
                    // A field with no values gets one empty detail per template row, copying the
                    // row id and data index but no content; the groupings were built before, so
                    // these additions do not change the templates chosen for later fields.
                    if(CollectionUtil.isEmpty(checkRows)){
                        dataDetails.addAll(FormListTool.listObjToList(templateRows, templateRow -> {
                            FormDataDetail detail = new FormDataDetail();
                            detail.setFormField(new FormField(fieldId));
                            detail.setSubForm(new SubForm(tableId));
                            detail.setDataIndex(templateRow.getDataIndex());
                            detail.setRowId(templateRow.getRowId());
                            return detail;
                        }));
                        continue;
                    }
                    // 模板行大于校验行，补充
                    if(templateRows.size() > checkRows.size()){
                        Map<Long, FormDataDetail> existedMap = FormListTool.listObjToMapKey(checkRows, checkRow -> Optional.ofNullable(checkRow.getRowId()).orElse(checkRow.getDataIndex()));
                        dataDetails.addAll(FormListTool.listObjToList(templateRows, templateRow -> {
                            if(!existedMap.containsKey(Optional.ofNullable(templateRow.getRowId()).orElse(templateRow.getDataIndex()))){
                                FormDataDetail detail = new FormDataDetail();
                                detail.setFormField(new FormField(fieldId));
                                detail.setSubForm(new SubForm(tableId));
                                detail.setDataIndex(templateRow.getDataIndex());
                                detail.setRowId(templateRow.getRowId());
                                return detail;
                            }
                            // A row already present for this field makes the mapper return null.
                            return null;
                        }));
                    }
                }
            }
        } catch (Exception e) {
            logger.error("error {}", e.getMessage(), e);
        }
        return formData;
    }

    /**
     * 构建表单明细的数据(处理数据对象，变量的数据，数组对象数据)
     * @param dataDetails 表单明细数据
     * @param fdLinkageRunFieldDto 需要处理的变量数据
     */
    private void buildFormDataDetailInfo(List<FormDataDetail> dataDetails, FdLinkageRunFieldDto fdLinkageRunFieldDto,  FdLinkageRunParam runParam) {
        // Known options per field, keyed by the field id string, used only to attach scores.
        Map<String, List<FieldOptionDto>> fieldOptionDtoMap = runParam.getFieldOptionDtoMap();
        // Only numeric field ids produce a detail; all other entries add nothing.
        if (NumberUtil.isNumber(fdLinkageRunFieldDto.getFieldId())) {
            FormDataDetail formDataDetail = new FormDataDetail();
            FormField formField = new FormField();
            String fieldId = fdLinkageRunFieldDto.getFieldId();
            formField.setId(FormBaseUtils.getLongValue(fieldId));
            formDataDetail.setFormField(formField);

            // The sub form and data index are set only when both a data index and a sub-form id
            // are present; otherwise the detail counts as a main-form value.
            if (fdLinkageRunFieldDto.getDataIndex() != null && fdLinkageRunFieldDto.getSubFormId() != null) {
                SubForm subForm = new SubForm();
                subForm.setId(FormBaseUtils.getLongValue(fdLinkageRunFieldDto.getSubFormId()));
                formDataDetail.setSubForm(subForm);
                formDataDetail.setDataIndex(fdLinkageRunFieldDto.getDataIndex() == null ? null :
                        Long.valueOf(FormBaseUtils.getLongValue(fdLinkageRunFieldDto.getDataIndex())));
            }
            // rowId放入
            formDataDetail.setRowId(fdLinkageRunFieldDto.getRowId());

            // Content is copied as given; options are added below only when an option list exists.
            formDataDetail.setContent(fdLinkageRunFieldDto.getContent());
            // 选择项字段，转换选项数据（附带选项分数）
            if (fdLinkageRunFieldDto.getOptionList() != null) {
                List<FormOptionDto>  formOptionDtos = null;
                // The field's known options become id, name and score triples, using the value key
                // as id when present and the selection id otherwise.
                if(fieldOptionDtoMap != null) {
                    List<FieldOptionDto> fieldOptionDtos = fieldOptionDtoMap.get(fieldId);
                    if (Objects.nonNull(fieldOptionDtos)) {
                        formOptionDtos = FormUtils.listObjToList(fieldOptionDtos, FormOptionDto.class,
                                fieldOptionDto -> {
                                    String valueKey = Objects.nonNull(fieldOptionDto.getValueKey()) ? String.valueOf(fieldOptionDto.getValueKey()) : null;
                                    String optionId = Objects.nonNull(fieldOptionDto.getSelectionId()) ? String.valueOf(fieldOptionDto.getSelectionId()) : null;
                                    String optionName = Objects.nonNull(fieldOptionDto.getName()) ? String.valueOf(fieldOptionDto.getName()) : null;
                                    String score = Objects.nonNull(fieldOptionDto.getScore()) ? String.valueOf(fieldOptionDto.getScore()) : null;
                                    return new FormOptionDto(Optional.ofNullable(valueKey).orElse(optionId), optionName, score);
                                });
                    }
                }
                List<FormOptionDto> finalFormOptionDtos = formOptionDtos;
                List<FormDataOption> formDataOptionList = fdLinkageRunFieldDto.getOptionList().stream().map(optionDto -> {
                    FormDataOption formDataOption = new FormDataOption();
                    // A score is attached only for a numeric option id that matches a known option
                    // of this field.
                    if (NumberUtil.isNumber(optionDto.getId()) && CollectionUtil.isNotEmpty(finalFormOptionDtos)) {
                        Map<String, FormOptionDto> formOptionDtoMap = FormUtils.listObjToMapKey(finalFormOptionDtos, String.class, formOption -> formOption.getId());
                        FormOptionDto formOptionDto = formOptionDtoMap.get(optionDto.getId());
                        if (formOptionDto != null) {
                            formDataOption.setScore(formOptionDto.getScore());
                        }
                    }
                    // Option id and name are copied whether or not a score was found.
                    formDataOption.setOptionId(optionDto.getId());
                    formDataOption.setContent(optionDto.getName());
                    return formDataOption;
                }).collect(Collectors.toList());
                formDataDetail.setDataOptions(formDataOptionList);
            }

            // Added to the shared list that buildFormDataInfo groups and pads afterwards.
            dataDetails.add(formDataDetail);
        }
    }

    /**
     * 执行sql脚本 - 无参数方式（会将返回的数据库字段转大写）
     * @param sqlScript 执行sql脚本
     * @return 执行结果
     */
    @Override
    public Map<String, Object> executeSql(String dataSourceId, String sqlScript, String module) {
        // Makes sure records is always present: converted rows when the key exists, an empty list
        // when it is absent, and a new map with a stack note when the service returns null.
        try {
            Map<String, Object> resultMap = this.executeSqlComponent(dataSourceId, sqlScript, module, null, null);
            if(Objects.nonNull(resultMap)) {
                if(resultMap.containsKey("records")){
                    List<Map<String, Object>> recordsList = (List<Map<String, Object>>) Optional.ofNullable(resultMap.get("records")).orElse(null);
                    resultMap.put("records", this.convertRecords(recordsList));
                    return resultMap;
                }
                resultMap.put("records", new ArrayList<>());
                return resultMap;
            }
            return  MapBuilder.create().put("records", new ArrayList<>()).put("stack", "dsSetService.executeSql return null").builder();
        } catch (Exception e){
            // The exception is logged and rethrown unchanged, so callers see the original failure.
            logger.error("executeSql script error {}", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Both paths share this request builder: the script path passes a data source id and script,
     * and the stored SQL path passes an id and parameters.
     */
    private Map<String, Object> executeSqlComponent(String dataSourceId, String sqlScript, String module, Long dbSqlId,
                                                    List<SqlParamEntity> sqlParams) {
        try {
            ExecuteSqlEntity executeSql = new ExecuteSqlEntity();
            // The script is sent as Base64 of its UTF-8 bytes; a null or empty script sends no
            // SQL, as in the stored SQL path.
            executeSql.setSql(StringUtils.isNotEmpty(sqlScript) ? Base64.encode(sqlScript.getBytes(StandardCharsets.UTF_8)) : null);
            // Source type is always EXTERNAL, the group id is the data source id and the service
            // name is the module.
            executeSql.setSourceType(SourceType.EXTERNAL);
            executeSql.setGroupId(dataSourceId);
            executeSql.setServiceName(module);
            executeSql.setParams(sqlParams);
            // The stored SQL id is sent as its decimal text, or null when absent.
            executeSql.setTableId(Objects.nonNull(dbSqlId) ? String.valueOf(dbSqlId) : null);
            return dsSetService.executeSql(executeSql);
        } catch (Exception e){
            logger.error("executeSql error {}", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Each row becomes a new map with upper-cased keys and values stringified by String.valueOf,
     * nulls kept as null; a row {name: 5} becomes {NAME: "5"}, and a null key stays null.
     */
    private List<Map<String, String>> convertRecords(List<Map<String, Object>> recordsList) {
        return FormListTool.listObjToList(recordsList, (recMap) -> FormListTool.listObjToCustomMapKey(new HashMap<String, String>(((Map<String, Object>)recMap).size()),new ArrayList<>(((Map<String, Object>)recMap).entrySet()),
                    entry -> Optional.ofNullable(((Map.Entry<String, Object>)entry).getKey()).map(String::valueOf).map(String::toUpperCase).orElse(((Map.Entry<String, Object>)entry).getKey()),
                (entry) -> Objects.nonNull(((Map.Entry<String, Object>)entry).getValue()) ? String.valueOf(((Map.Entry<String, Object>)entry).getValue()) : null));
    }

}
