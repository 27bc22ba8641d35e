/*
 * Computes statistics over form data kept in physical tables: vote distributions for choice
 * fields, trends and totals for numeric fields, chart series, and location data. Most public
 * methods first resolve the form's fields to physical columns and tables through
 * FormTableFieldService. They then build SQL through FormTableSearchSqlService, or through a
 * static utility chosen by database id, and run it with FormTableFieldStatDao. Several methods
 * write the resolved fields and component keys back onto the caller's search param before the DAO
 * reads it. The choice-field path does the most work: it counts votes per option in one UNION ALL
 * query, merges comma-joined option ids, and fills option names from browser data.
 */
package com.zalmevel.common.form.stat.physical.service.imp;

import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.aop.PhysicalExecTime;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.stat.FieldChartParam;
import com.zalmevel.common.form.stat.FormDataFieldOption;
import com.zalmevel.common.form.stat.FormDataFieldStat;
import com.zalmevel.common.form.stat.FormDataStatSearchParam;
import com.zalmevel.common.form.stat.StatFieldChartData;
import com.zalmevel.common.form.stat.StatNumFieldTrendData;
import com.zalmevel.common.form.stat.StatNumberChartData;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.physical.FormTableSearchSqlOthDbUtils;
import com.zalmevel.common.form.stat.physical.FormTableSearchSqlUtils;
import com.zalmevel.common.form.stat.physical.dao.FormTableFieldStatDao;
import com.zalmevel.common.form.stat.physical.param.FormTableStatFieldParam;
import com.zalmevel.common.form.stat.physical.service.FormTableFieldStatService;
import com.zalmevel.common.form.stat.physical.service.FormTableSearchSqlService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose only fields are injected collaborators, a logger and constants, so it keeps
 * no per-call state of its own. Callers should expect their param objects to come back modified by
 * several methods here.
 */
@Service
public class FormTableFieldStatServiceImpl implements FormTableFieldStatService {

    /**
     * logger
     */
    protected final static Logger logger = LoggerFactory.getLogger(FormTableFieldStatServiceImpl.class);

    /**
     * Maps form fields to their physical column, table and component info. Most public methods
     * begin with a lookup through this service.
     */
    @Autowired
    private FormTableFieldService formTableFieldService;

    /**
     * Runs both the raw SQL strings assembled here and the param-driven queries; all statistics
     * reach this class through it.
     */
    @Autowired
    private FormTableFieldStatDao formTableFieldStatDao;

    /**
     * Builds the SQL fragments passed on to the DAO: column filters, module conditions, permission
     * clauses and per-field vote counts.
     */
    @Autowired
    private FormTableSearchSqlService formTableSearchSqlService;

    /**
     * Read once when the class loads. A case-insensitive match on "mysql" selects
     * FormTableSearchSqlUtils; any other id selects FormTableSearchSqlOthDbUtils.
     */
    private final static String DB_ID = DatabaseUtil.getDatabaseId();

    /**
     * 多选组件集合
     */
    private final static String MULTI_COMPONENT_KEYS = "'CheckBox', 'RadioBox', 'Select','ImageCheckBox','ImageRadioBox','SelectMultiple'";

    /**
     * 数字组件
     */
    private final static String NUMBER_COMPONENT_KEYS = "'NUMBERCOMPONENT','MONEY','MONITOR'";
    /**
     * 非监控的数字组件
     */
    private final static String NUMBER_NOT_MONITOR_COMPONENT_KEYS = "'NUMBERCOMPONENT','MONEY'";

    /**
     * Used only by the choice-field path. Its call must come before resetContent, which reads the
     * option content held by the details afterwards.
     */
    @Autowired
    private FdBrowserDataService fdBrowserDataService;

    /**
     * 获取多选字段的数据分布
     *
     * @param param
     * @param employee
     * @return
     */
    @Override
    @PhysicalExecTime
    public List<FormDataFieldStat> getFormDataFieldStatByParam(FormDataStatSearchParam param, SimpleEmployee employee) {
        // A form id is required; without one no lookup runs and an empty list is returned.
        Long formId = param.getFormId();
        if (formId == null) {
            return new ArrayList<>();
        }
        // The quoted key list limits the lookup to choice components. The result is stored on
        // param so the DAO query below sees the same field set.
        List<FormTableField> fieldIdLists = formTableFieldService.getFieldAndTableInfoByFormId(formId, MULTI_COMPONENT_KEYS, false, 0, employee);
        param.setPhysicalFields(fieldIdLists);
        param.setComponentKeys(FormTableFieldStatServiceImpl.MULTI_COMPONENT_KEYS);

        //1、统计多选数据
        List<FormDataFieldStat> formDataFieldStatByParam = formTableFieldStatDao.getFormDataFieldStatByParamNew(param, employee.getTenantKey());
        List<FormTableStatFieldParam> radioBoxFieldList = new ArrayList<>();
        List<FormDataFieldStat> radioBox = new ArrayList<>();
        // Pairs each stat with its physical field by comparing trimmed id strings, and the first
        // match wins. A stat with no matching field gets no vote query, but it still stays in the
        // returned list.
        formDataFieldStatByParam.forEach(m1 -> {
            for (FormTableField res : fieldIdLists) {
                if (res.getFormField().getId().toString().trim().equals(m1.getFieldId().trim())) {
                    FormTableStatFieldParam param1 = new FormTableStatFieldParam();
                    param1.setDataOptions(m1.getOptions());
                    param1.setColumnName(res.getColumnName());
                    param1.setTempContent(res.getTempContent());
                    param1.setFormField(res.getFormField());
                    radioBoxFieldList.add(param1);
                    // radioBox holds the stat object itself, not a copy, so vote updates made
                    // through radioBox show up in the returned list.
                    radioBox.add(m1);
                    break;
                }
            }
        });
        //2 维度次数统计
        String tenantKeyLoc = employee.getTenantKey();
        // Joins one SELECT per field with UNION ALL so that all vote counts come back in a single
        // query. With three fields the string reads sql1 UNION ALL sql2 UNION ALL sql3, and no
        // separator follows the last one.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < radioBoxFieldList.size(); i++) {
            FormTableStatFieldParam m = radioBoxFieldList.get(i);
            // Passes a new employee that carries only the tenant key, not the caller's employee.
            String sql = formTableSearchSqlService.getChooseVotes(m, param, null, new SimpleEmployee(tenantKeyLoc));
            stringBuilder.append(sql);
            if (i < radioBoxFieldList.size() - 1) {
                stringBuilder.append(" UNION ALL ");
            }
        }
        // An empty builder means no stat matched a field, so the vote query is skipped and options
        // keep the votes they arrived with.
        if (stringBuilder.length() > 0) {
            List<Map<String, Object>> radioOptionVotes = formTableFieldStatDao.getRadioOptionVotes(stringBuilder.toString());
            getOptionVotes(radioBox, radioOptionVotes);
        }
        // Drops options with zero or negative votes from each stat in radioBox. A stat left with
        // no options is removed from radioBox only, not from the list this method returns.
        Iterator<FormDataFieldStat> iterator = radioBox.iterator();
        while (iterator.hasNext()) {
            FormDataFieldStat next = iterator.next();
            List<FormDataFieldOption> options = next.getOptions();
            options.removeIf(formDataFieldOption -> formDataFieldOption.getVotes() <= 0);
            if (next.getOptions().size() == 0) {
                iterator.remove();
            }
        }
        // Builds one detail per stat holding just the field id and its option ids; the browser
        // data service fills in the rest.
        List<FormDataDetail> formDataDetailList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(formDataFieldStatByParam)) {
            for (FormDataFieldStat formDataFieldStat : formDataFieldStatByParam) {
                FormDataDetail formDataDetail = new FormDataDetail();
                FormField formField = new FormField();
                formField.setId((Long.parseLong(formDataFieldStat.getFieldId())));
                formDataDetail.setFormField(formField);
                List<FormDataFieldOption> formDataFieldOptionList = formDataFieldStat.getOptions();
                List<FormDataOption> formDataOptionList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(formDataFieldOptionList)) {
                    // Replaces the stat's options with the split-and-merged list. Returned stats
                    // therefore hold one entry per single option id, and entries with no votes are
                    // gone.
                    formDataFieldOptionList = analysisFormDataFieldOptionList(formDataFieldOptionList);
                    formDataFieldStat.setOptions(formDataFieldOptionList);
                    for (FormDataFieldOption formDataFieldOption : formDataFieldOptionList) {
                        FormDataOption formDataOption = new FormDataOption();
                        formDataOption.setOptionId(formDataFieldOption.getOptionid());
                        formDataOptionList.add(formDataOption);
                    }
                    formDataDetail.setDataOptions(formDataOptionList);
                }
                formDataDetailList.add(formDataDetail);
            }
        }
        FdBrowserDto params = new FdBrowserDto();
        params.setFormId(formId);
        params.setNeedReserve(true);
        params.setNeedAvatar(false);
        params.setNeedForceQuery(true);
        Map<String, Object> customParam = new HashMap<>();
        customParam.put("needOther", true);
        params.setCustomParam(customParam);
        // Must run before resetContent, which copies the content found on each FormDataOption of
        // these details into the returned stats.
        this.fdBrowserDataService.buildBrowserDataToDetail(params, formDataDetailList, employee);
        resetContent(formDataDetailList, formDataFieldStatByParam);
        return formDataFieldStatByParam;
    }

    /**
     * 分析维度重复的情况重置人次
     *
     * @param formDataFieldOptionList
     * @return
     */
    private List<FormDataFieldOption> analysisFormDataFieldOptionList(List<FormDataFieldOption> formDataFieldOptionList) {
        // Works in two passes. First, each option with positive votes has its comma-joined id
        // split, and each non-empty piece becomes a copy keeping the original content and the full
        // vote count. Second, copies are merged by id with their votes summed. Example: "1,2" with
        // 3 votes plus "2" with 5 votes gives "1"=3 and "2"=8.
        Map<String, FormDataFieldOption> optionIdAndOptionsMap = new HashMap<>();
        List<FormDataFieldOption> formDataFieldOptions = new ArrayList<>();
        for (FormDataFieldOption formDataFieldOption : formDataFieldOptionList) {
            if (formDataFieldOption.getVotes() > 0) {
                String optionId = formDataFieldOption.getOptionid();
                List<String> optionIdList = Arrays.asList(optionId.split(","));
                if (CollectionUtils.isNotEmpty(optionIdList)) {
                    for (String optionIdTemp : optionIdList) {
                        // Skips empty pieces, such as the one between the two commas in "1,,2".
                        if (StringUtils.isNotEmpty(optionIdTemp)) {
                            FormDataFieldOption formDataFieldOptionTemp = new FormDataFieldOption();
                            formDataFieldOptionTemp.setOptionid(optionIdTemp);
                            formDataFieldOptionTemp.setContent(formDataFieldOption.getContent());
                            formDataFieldOptionTemp.setVotes(formDataFieldOption.getVotes());
                            formDataFieldOptions.add(formDataFieldOptionTemp);
                        }

                    }
                }

            }
        }
        for (FormDataFieldOption formDataFieldOption : formDataFieldOptions) {
            // The first copy seen for an id stays in the map and accumulates the votes, so its
            // content wins over later copies.
            if (optionIdAndOptionsMap.containsKey(formDataFieldOption.getOptionid())) {
                FormDataFieldOption lastFormDataFieldOption = optionIdAndOptionsMap.get(formDataFieldOption.getOptionid());
                Long votes = lastFormDataFieldOption.getVotes() + formDataFieldOption.getVotes();
                lastFormDataFieldOption.setVotes(votes);
                optionIdAndOptionsMap.put(formDataFieldOption.getOptionid(), lastFormDataFieldOption);
            } else {
                optionIdAndOptionsMap.put(formDataFieldOption.getOptionid(), formDataFieldOption);
            }
        }
        // The result follows HashMap iteration order, not the order of the input.
        return new ArrayList<>(optionIdAndOptionsMap.values());
    }

    /**
     * 根据字段id和选项id组装名称
     *
     * @param formDataDetailList
     * @param formDataFieldStatByParam
     */
    private void resetContent(List<FormDataDetail> formDataDetailList, List<FormDataFieldStat> formDataFieldStatByParam) {
        // Keys join the field id and option id with no separator; field 12 with option "7" gives
        // "127". The stat side at 243 builds its keys the same way from the string field id.
        Map<String, String> optionIdAndNameMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(formDataDetailList)) {
            for (FormDataDetail formDataDetail : formDataDetailList) {
                if (CollectionUtils.isNotEmpty(formDataDetail.getDataOptions())) {
                    for (FormDataOption formDataOption : formDataDetail.getDataOptions()) {
                        optionIdAndNameMap.put(formDataDetail.getFormField().getId().toString() + formDataOption.getOptionId(), formDataOption.getContent());
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(formDataFieldStatByParam)) {
            for (FormDataFieldStat formDataFieldStat : formDataFieldStatByParam) {
                List<FormDataFieldOption> formDataFieldOptions = formDataFieldStat.getOptions();
                if (CollectionUtils.isNotEmpty(formDataFieldOptions)) {
                    for (FormDataFieldOption formDataFieldOption : formDataFieldOptions) {
                        // Content is overwritten only by a non-null mapped name. Options without
                        // one keep the content that came from the DAO or from getOptionVotes.
                        if (optionIdAndNameMap.containsKey(formDataFieldStat.getFieldId() + formDataFieldOption.getOptionid()) && optionIdAndNameMap.get(formDataFieldStat.getFieldId() + formDataFieldOption.getOptionid()) != null) {
                            formDataFieldOption.setContent(optionIdAndNameMap.get(formDataFieldStat.getFieldId() + formDataFieldOption.getOptionid()));
                        }
                    }
                    formDataFieldStat.setOptions(formDataFieldOptions);
                }
            }
        }
    }

    /**
     * @param param
     * @param employee
     * @return
     */
    @Override
    public List<FormDataFieldOption> getFormDistributeListByParam(FormDataStatSearchParam param, SimpleEmployee employee) {
        // Logs every call at info level, then builds the same three fragments as getPositionDatas
        // and hands them to the DAO under fixed key names.
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableFieldStatServiceImpl.getFormDistributeListByParam");
        String filterFormColumnSql = formTableSearchSqlService.filterFormColumnDataPhysical(param, null, employee);
        String filterOtherModuleCondition = formTableSearchSqlService.filterOtherModuleCondition(param, null, employee);
        String permissionReport = formTableSearchSqlService.getPermissionReport(param, employee);
        Map<String, String> sqlMap = new HashMap<>();
        sqlMap.put("filterFormColumn", filterFormColumnSql);
        sqlMap.put("OtherModuleCondition", filterOtherModuleCondition);
        sqlMap.put("permissionReport", permissionReport);
        return formTableFieldStatDao.getFormDistributeListByParam(param, sqlMap, employee.getTenantKey());
    }

    /**
     * 整理&分析数据
     *
     * @param stats
     * @param optionVotes
     */
    private static void getOptionVotes(List<FormDataFieldStat> stats, List<Map<String, Object>> optionVotes) {
        // With no rows, every option keeps its incoming votes.
        if (optionVotes == null || optionVotes.size() == 0) {
            return;
        }
        // Each row is a count for one option of one field, with keys field_id, option_id, counts
        // and content. Example: the row field "12", option "5", counts 4 sets option "5" to 4 on
        // stat "12" if that stat has option "5". If the stat has only option "3", the row is
        // appended as a new option "5" with 4 votes.
        optionVotes.forEach(m -> {
            // Rows missing option_id or counts are ignored.
            if (m.get("option_id") == null || m.get("counts") == null) {
                //optionid为空不统计
                return;
            }
            String optionId = m.get("option_id").toString();
            Long counts = Long.parseLong(m.get("counts").toString());
            String fieldId = m.get("field_id").toString();
            // j counts matches for the current stat and is reset for each stat. It is only ever 0
            // or 1, because the loop breaks on the first match.
            int j;
            for (FormDataFieldStat stat : stats) {
                j = 0;
                List<FormDataFieldOption> options = stat.getOptions();
                String statFieldId = stat.getFieldId();
                for (FormDataFieldOption option : options) {
                    if (option.getOptionid() != null && fieldId.trim().equals(statFieldId.trim()) && option.getOptionid().trim().equals(optionId.trim())) {
                        option.setVotes(counts);
                        j++;
                        break;
                    }
                }
                // This check compares field ids without trimming, while the match loop above trims
                // both sides.
                if (m.get("field_id") != null && String.valueOf(m.get("field_id")).equals(stat.getFieldId()) && j == 0) {
                    FormDataFieldOption formDataFieldOption = new FormDataFieldOption();
                    formDataFieldOption.setOptionid(String.valueOf(m.get("option_id")));
                    formDataFieldOption.setContent(String.valueOf(m.get("content")));
                    formDataFieldOption.setVotes(counts);
                    stat.getOptions().add(formDataFieldOption);
                }
            }
        });
    }

    /**
     * 获取数字组件的数据趋势统计
     *
     * @param param
     * @param employee
     * @return
     */
    @Override
    @PhysicalExecTime
    public List<StatNumFieldTrendData> getNumberDataTrendStatByParam(FormDataStatSearchParam param, SimpleEmployee employee) {
        // Without a form id, an empty list is returned before any lookup.
        Long formId = param.getFormId();
        if (formId == null) {
            return new ArrayList<>();
        }
        // Loads every field of the form; the numeric ones are picked out in memory below.
        List<FormTableField> allFieldIdLists = formTableFieldService.getFieldAndTableInfoByFormId(formId, null, false, 0, employee);
        List<FormTableField> fieldIdLists = new ArrayList<>();
        allFieldIdLists.forEach(m -> {
            // Case-insensitive substring test against the quoted key list. Example: key "Money"
            // becomes "money", which occurs in the lowered list, so that field is kept.
            if (NUMBER_COMPONENT_KEYS.toLowerCase().contains(m.getFormField().getComponentKey().toLowerCase())) {
                fieldIdLists.add(m);
            }
        });
        if (fieldIdLists.size() == 0) {
            return new ArrayList<>();
        }
        // Collects the distinct physical tables behind the numeric fields, taking each table name
        // from the field's tempContent.
        Set<FormTable> tableNameResList = new HashSet<>();
        fieldIdLists.forEach(m -> {
            FormTable res = new FormTable();
            res.setTableName(m.getTempContent());
            tableNameResList.add(res);
        });
        //为每个表起个名字
        ArrayList<FormTable> formTables = new ArrayList<>(tableNameResList);
        // Sorting by the hash code of the table name gives each table a position that does not
        // depend on set iteration order. A field in the table at index 0 gets alias "ft0", the
        // next table gives "ft1", and so on.
        formTables.sort(Comparator.comparingInt(o -> o.getTableName().hashCode()));
        // Overwrites each field's tempContent with its table alias, so from here on tempContent
        // holds the alias and no longer the table name.
        fieldIdLists.forEach(m -> {
            int i = 0;
            for (FormTable tableNameRes : formTables) {
                if (tableNameRes.getTableName().equals(m.getTempContent())) {
                    m.setTempContent("ft" + i);
                    break;
                }
                i++;
            }
        });
        param.setPhysicalFields(fieldIdLists);
        param.setComponentKeys(FormTableFieldStatServiceImpl.NUMBER_COMPONENT_KEYS);
        if (tableNameResList.size() == 0) {
            return new ArrayList<>();
        }
        // The field list and table list set on param, both using aliases, drive the SQL built
        // next.
        param.setPhysicalTables(formTables);
        String sql = formTableSearchSqlService.numberDataStatPhysical(param, null, employee);
        // Double-brace initialisation makes an anonymous HashMap subclass holding a single entry,
        // numberDataStat, set to the SQL above.
        List<Map<String, Object>> numberData = formTableFieldStatDao.getNumberDataTrendStatByParam(param, employee.getTenantKey(), new HashMap<String, Object>() {
            private static final long serialVersionUID = -1995226636653706287L;

            {
                put("numberDataStat", sql);
            }
        });
        List<StatNumFieldTrendData> fieldTrendDataList = new ArrayList<>();
        // Matches each row to fields by alias plus column name; alias "ft0" with column "amount"
        // gives key "ft0amount". Every field whose key appears in a row yields one entry carrying
        // that row's createtime, so one row can produce several entries.
        numberData.forEach(m -> {
            for (FormTableField fieldRes : fieldIdLists) {
                String key = fieldRes.getTempContent() + fieldRes.getColumnName();
                if (m.containsKey(key)) {
                    StatNumFieldTrendData statNumFieldTrendData = new StatNumFieldTrendData();
                    Object o = m.get(key);
                    String dynamicValue;
                    dynamicValue = o.toString();
                    // BigDecimal values use toPlainString, so they print without an exponent; 1E+3
                    // becomes "1000".
                    if (o instanceof BigDecimal) {
                        BigDecimal decimal = (BigDecimal) o;
                        dynamicValue = decimal.toPlainString();
                    }
                    statNumFieldTrendData.setCmpid(fieldRes.getFormField().getId().toString());
                    statNumFieldTrendData.setContent(dynamicValue);
                    statNumFieldTrendData.setCreateTime(m.get("createtime").toString());
                    statNumFieldTrendData.setTitle(fieldRes.getFormField().getTitle());
                    fieldTrendDataList.add(statNumFieldTrendData);
                }
            }
        });
        return fieldTrendDataList;
    }

    /**
     * @param param
     * @param sqlMap
     * @param tenantKey
     * @return
     */
    @Override
    @PhysicalExecTime
    public List<FormDataFieldStat> findFormFieldStat(FilterFormDataSearchParam param, String tenantKey, Map<String, String> sqlMap) {
        Long formId = param.getFormId();
        if (formId == null) {
            return new ArrayList<>();
        }
        // Looks up choice fields with an employee that carries only the tenant key. The fields and
        // keys are then set on param for the SQL builders below.
        List<FormTableField> fieldIdLists = formTableFieldService.getFieldAndTableInfoByFormId(formId, MULTI_COMPONENT_KEYS, false, 0, new SimpleEmployee(tenantKey));
        param.setPhysicalFields(fieldIdLists);
        param.setComponentKeys(FormTableFieldStatServiceImpl.MULTI_COMPONENT_KEYS);
        String sql;
        // Picks the SQL builder by database id. Both builders receive the same param and sqlMap.
        if ("mysql".equalsIgnoreCase(FormTableFieldStatServiceImpl.DB_ID)) {
            sql = FormTableSearchSqlUtils.formFieldStat(param, tenantKey, sqlMap);
        } else {
            sql = FormTableSearchSqlOthDbUtils.formFieldStat(param, tenantKey, sqlMap);
        }
        // Blank SQL means there is nothing to query, so an empty list is returned without calling
        // the DAO.
        if (sql.trim().length() == 0) {
            return new ArrayList<>();
        }
        return formTableFieldStatDao.findFormDataFieldStat(sql);
    }

    /**
     * @param param
     * @param sqlMap
     * @param tenantKey
     * @return
     */
    @Override
    @PhysicalExecTime
    public List<StatNumFieldTrendData> findNumberDataTrendStat(FilterFormDataSearchParam param, Map<String, String> sqlMap, String tenantKey) {
        // Pure pass-through; the caller supplies the prebuilt SQL fragments in sqlMap.
        return formTableFieldStatDao.findNumberDataTrendStat(param, sqlMap, tenantKey);
    }

    /**
     * 获取统计获统计数字组件(数字、金额、自定义监控)的数据
     *
     * @param fieldId
     * @param statType
     * @param userId
     * @param tenantKey
     * @param module
     * @param employeeId
     * @param isAdmin
     * @param dataIds
     * @return
     */
    @Override
    @PhysicalExecTime
    public Double getNumberStat(Long fieldId, String statType, Long userId, String tenantKey, String module, Long employeeId, Boolean isAdmin, List<Long> dataIds) {
        // local copy so the inherited tenantKey field does not shadow the parameter
        String employeeTenantKey = tenantKey;
        // An anonymous SimpleEmployee subclass with an instance initialiser carries the tenant key
        // and employee id into the field lookup.
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(FormUtils.newArrayList(fieldId), new SimpleEmployee() {
            private static final long serialVersionUID = 7046730972798695078L;

            {
                setTenantKey(employeeTenantKey);
                setId(employeeId);
            }
        });
        // An unknown field id yields 0 without any query. Otherwise only the first field returned
        // is passed to the DAO.
        if (fieldAndTableInfoByFieldIds.isEmpty()) {
            return 0D;
        }
        return formTableFieldStatDao.getNumberStat(fieldAndTableInfoByFieldIds.get(0), statType, userId, tenantKey, module, employeeId, isAdmin, dataIds);
    }

    /**
     * @param fieldId
     * @return
     */
    @Override
    @PhysicalExecTime
    public String getTotalNumber(Long fieldId, String tenantKey) {
        // The lookup employee carries only the tenant key.
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        FormTableField field = formTableFieldService.getByFieldId(fieldId, employee);
        return formTableFieldStatDao.getTotalNumber(field, tenantKey);
    }

    /**
     * Returns one entry per number or money field, in lookup order, from a single DAO query. Each
     * field takes the first row whose column_name equals its column, with content parsed as a
     * Long; "42" gives 42. A field with no matching row is still returned, but without content.
     */
    @Override
    @PhysicalExecTime
    public List<StatNumberChartData> getFormNumberCharts(Long formId, SimpleEmployee employee) {
        List<StatNumberChartData> statNumberChartDataList = new ArrayList<>();
        List<FormTableField> fieldAndTableInfoByFormId = formTableFieldService.getFieldAndTableInfoByFormId(formId, NUMBER_NOT_MONITOR_COMPONENT_KEYS, false, 0, employee);
        List<Map<String, Object>> formNumberCharts = formTableFieldStatDao.getFormNumberCharts(fieldAndTableInfoByFormId, employee.getTenantKey());
        fieldAndTableInfoByFormId.forEach(m -> {
            StatNumberChartData statNumberChartData = new StatNumberChartData();
            statNumberChartData.setTitle(m.getFormField().getTitle());
            statNumberChartData.setId(m.getFormField().getId().toString());
            String columnName = m.getColumnName();
            for (Map<String, Object> map : formNumberCharts) {
                if (columnName.equals(map.get("column_name").toString())) {
                    statNumberChartData.setContent(Long.parseLong(map.get("content").toString()));
                    break;
                }
            }
            statNumberChartDataList.add(statNumberChartData);
        });
        return statNumberChartDataList;
    }

    /**
     * Uses the same query and column_name matching as getFormNumberCharts, but keeps the content
     * as a string. The entries carry no createtime.
     */
    @Override
    @PhysicalExecTime
    public List<StatNumFieldTrendData> getNumberDataTrendStat(Long formId, SimpleEmployee employee) {
        List<StatNumFieldTrendData> statNumberChartDataList = new ArrayList<>();
        List<FormTableField> fieldAndTableInfoByFormId = formTableFieldService.getFieldAndTableInfoByFormId(formId, NUMBER_NOT_MONITOR_COMPONENT_KEYS, false, 0, employee);
        List<Map<String, Object>> formNumberCharts = formTableFieldStatDao.getFormNumberCharts(fieldAndTableInfoByFormId, employee.getTenantKey());
        fieldAndTableInfoByFormId.forEach(m -> {
            StatNumFieldTrendData statNumberChartData = new StatNumFieldTrendData();
            statNumberChartData.setTitle(m.getFormField().getTitle());
            statNumberChartData.setCmpid(m.getFormField().getId().toString());
            String columnName = m.getColumnName();
            for (Map<String, Object> map : formNumberCharts) {
                if (columnName.equals(map.get("column_name").toString())) {
                    statNumberChartData.setContent(map.get("content").toString());
                    break;
                }
            }
            statNumberChartDataList.add(statNumberChartData);
        });
        return statNumberChartDataList;
    }

    /**
     * 根据参数查询两个字段直接的数据
     *
     * @return
     */
    @PhysicalExecTime
    @Override
    public List<StatFieldChartData> findFieldChartDataTwoByParam(FieldChartParam chartParam, SimpleEmployee employee) {
        String sql;
        // Picks the dialect-specific builder for the two-field chart SQL.
        if ("mysql".equalsIgnoreCase(FormTableFieldStatServiceImpl.DB_ID)) {
            sql = FormTableSearchSqlUtils.getFieldChartDataByTwoParam(chartParam);
        } else {
            sql = FormTableSearchSqlOthDbUtils.getFieldChartDataByTwoParam(chartParam);
        }
        return formTableFieldStatDao.findFieldChartDataByTwoParam(sql);
    }

    /**
     * 获取单个字段的统计数据
     *
     * @return
     */
    @PhysicalExecTime
    @Override
    public List<StatFieldChartData> getFieldChartDataByParam(FieldChartParam chartParam, SimpleEmployee employee) {
        String sql;
        // Uses the single-field builder, but runs through the same DAO method as the two-field
        // variant.
        if ("mysql".equalsIgnoreCase(FormTableFieldStatServiceImpl.DB_ID)) {
            sql = FormTableSearchSqlUtils.getFieldChartDataByParam(chartParam);
        } else {
            sql = FormTableSearchSqlOthDbUtils.getFieldChartDataByParam(chartParam);
        }
        return formTableFieldStatDao.findFieldChartDataByTwoParam(sql);
    }

    /**
     * 查找表单中的所有地址组件的信息
     *
     * @param formId 表单id
     * @param param  参数
     * @return
     */
    @PhysicalExecTime
    @Override
    public List<FormDataFieldStat> listPositionData(Long formId, FilterFormDataSearchParam param, SimpleEmployee employee) {
        // Passes the position component key in the same quoted form as the other key lists.
        List<FormTableField> fieldResList = formTableFieldService.getFieldAndTableInfoByFormId(formId, "'PositionComponent'", false, 0, employee);
        List<Map<String, String>> fieldList = new ArrayList<>();
        fieldResList.forEach(m -> {
            // Fields whose tempType is -9 are left out.
            if (m.getTempType() != -9) {
                // Each map names the columns to read for one position field: the address column,
                // plus the same name with _lat and _long suffixes. Column "addr1" gives
                // "addr1_lat" and "addr1_long"; the map also holds the title, the field id and the
                // tempContent as tableName.
                Map map = new HashMap<>();
                map.put("addr", m.getColumnName());
                map.put("latitude", m.getColumnName() + "_lat");
                map.put("longitude", m.getColumnName() + "_long");
                map.put("title", m.getFormField().getTitle());
                map.put("fieldId", m.getFormField().getId().toString());
                map.put("tableName", m.getTempContent());
                fieldList.add(map);
            }
        });
        if (fieldList.isEmpty()) {
            return new ArrayList<>();
        }
        //获取视图中没有设置过的条件
        FormDataStatSearchParam formDataStatSearchParam = formTableSearchSqlService.filterFormDataStatSearchParamToFormDataStatSearchParam(param, employee);
        String sql = formTableSearchSqlService.filterFormColumnDataPhysical(formDataStatSearchParam, param.getSqlMap(), employee);
        // A non-empty filter is stored under filterOrderFormData, and a map is created if the
        // param has none. A null or empty filter leaves sqlMap as it was, which may be null.
        if (sql != null && !sql.isEmpty()) {
            if (param.getSqlMap() != null) {
                param.getSqlMap().put("filterOrderFormData", sql);
            } else {
                param.setSqlMap(FormUtils.newHashMap().put("filterOrderFormData", sql).builder());
            }
        }
        return formTableFieldStatDao.listPositionData(param, param.getSqlMap(), fieldList, employee.getTenantKey());
    }

    /**
     * 获取表单里面地址数据的统计信息
     *
     * @param formId 表单id
     * @param param  参数
     * @return
     */
    @PhysicalExecTime
    @Override
    public List<FormDataFieldStat> getPositionDatas(Long formId, FormDataStatSearchParam param, SimpleEmployee currentUser) {
        List<FormTableField> fieldResList = formTableFieldService.getFieldAndTableInfoByFormId(formId, "'PositionComponent'", false, 0, currentUser);
        List<Map<String, String>> fieldList = new ArrayList<>();
        // Builds the same per-field column maps as listPositionData, using the map builder
        // instead.
        fieldResList.forEach(m -> {
            if (m.getTempType() != -9) {
                fieldList.add(FormUtils.<String, String>newHashMap().put("addr", m.getColumnName())
                        .put("latitude", m.getColumnName() + "_lat")
                        .put("longitude", m.getColumnName() + "_long")
                        .put("title", m.getFormField().getTitle())
                        .put("fieldId", m.getFormField().getId().toString())
                        .put("tableName", m.getTempContent()).builder());
            }
        });
        if (fieldList.isEmpty()) {
            return new ArrayList<>();
        }
        //1、过滤字段
        String filterFormColumnSql = formTableSearchSqlService.filterFormColumnDataPhysical(param, null, currentUser);
        //2 过滤条件
        String filterOtherModuleCondition = formTableSearchSqlService.filterOtherModuleCondition(param, null, currentUser);

        //3、过滤权限
        String permissionReport = formTableSearchSqlService.getPermissionReport(param, currentUser);

        Map<String, String> sqlMap = new HashMap<>();
        sqlMap.put("filterFormColumn", filterFormColumnSql);
        sqlMap.put("OtherModuleCondition", filterOtherModuleCondition);
        sqlMap.put("permissionReport", permissionReport);
        return formTableFieldStatDao.getPositionDatas(param, fieldList, sqlMap, currentUser.getTenantKey());
    }

}
