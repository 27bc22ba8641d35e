/*
 * Builds the row-by-row value lists and numeric statistics that form list and report screens show.
 * findFormListStat loads one map of cell values per form data row. It reads from the stat-value
 * DAO in batches for virtual forms, or from the physical-table service for physical ones. It then
 * post-processes the same list in a fixed order: organisation full paths, format conversion,
 * option styling, number/currency/date formatting, masking, and removal of helper keys. The query
 * methods route each call to the physical-table service, the stat-table DAO or the stat-value DAO,
 * after checkParam has normalised and enriched the caller's param map in place. bulidFieldIds
 * supplies the field ids that drive table joins.
 */
package com.zalmevel.common.form.stat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.common.ListStatsParam;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataSharding;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.formdataquery.FormDataQueryService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.DepartmentDisplayLevel;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatConfigParam;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatParseParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheable;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfigService;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.data.FormDataStatUtils;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.filter.FilterFormDataStatParam;
import com.zalmevel.common.form.stat.physical.service.FormTableDataStatService;
import com.zalmevel.common.form.stat.physical.service.FormTableSearchSqlService;
import com.zalmevel.common.form.stat.service.serarch.FormDataSearchService;
import com.zalmevel.common.form.stat.table.FormDataStatTableDao;
import com.zalmevel.common.form.util.field.FormDisplayFormatConfigUtil;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.i18n.currency.entity.Currency;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.numberformat.cache.NumberFormatCache;
import com.zalmevel.common.i18n.tool.config.number.format.NumberTransformer;
import com.zalmevel.common.i18n.tool.util.I18nCurrencyUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose inherited entity operations run against formDataStatDao, returned by
 * getEntityDao.
 */
@Service
@AopClass
public class FormDataStatServiceImpl extends BaseOpenEntityService<FormDataStat> implements FormDataStatService {

	private static final Logger logger = LoggerFactory.getLogger(FormDataStatServiceImpl.class);
	
    /**
     * Param key whose non-blank value makes the report methods load the user's data-column setting
     * and add its fields to the query's field ids.
     */
    private static final String KEY_WORDS = "keywords";
    /**
     * Param key that selects the stat-table DAO; checkParam writes the same literal "statTable"
     * when the form is sharded into a stat table.
     */
    private static final String STAT_TABLE = "statTable";
    /**
     * Key in the SQL fragment map under which the filter SQL for findStatFormDataList is stored.
     */
    private static final String FILTER_FORM_DATA = "filterFormData";

	/**
	 * Stat-value DAO, used for forms that are not physical tables and as the entity DAO of this
	 * service.
	 */
	@Autowired
	private FormDataStatDao formDataStatDao;
    /**
     * Counterpart of formDataStatDao for forms stored as physical tables; each routing method
     * picks one of the two by form.isPhysicalTable().
     */
    @Autowired
    private FormTableDataStatService formTableDataStatService;
    @Autowired
    private FormTableSearchSqlService formTableSearchSqlService;
    /**
     * Used only by the report methods, and only when checkParam has put the "statTable" key into
     * the param map.
     */
    @Autowired
    private FormDataStatTableDao formDataStatTableDao;
    /**
     * Decides per form id whether data sits in a stat table and yields that table's name and
     * database for checkParam.
     */
    @Autowired
    private FormDataSharding formDataSharding;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FormDataQueryService formDataQueryService;
    @Autowired
    private FieldOptionService fieldOptionService;
    @Autowired
    private FieldLayoutService fieldLayoutService;

    @Autowired
    private FormDataSearchService formDataSearchService;
    @Autowired
    private FormService formService;
    @Resource
    private FormDisplayFormatConfigService formDisplayFormatConfigService;
    @Autowired
    private FormTableFieldService formTableFieldService;
    @Autowired
    private FormFieldEncryptService formFieldEncryptService;
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;
    @Resource
    private FormCommonService formCommonService;
    @Autowired
    private I18nCurrencyUtil i18nCurrencyUtil;
    @Autowired
    private FormBaseSettingService formBaseSettingService;
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    /**
     * Gives the number format type of a tenant and user; read once per conversionFieldOptionStyle
     * call.
     */
    @Resource
    private NumberFormatCache numberFormatCache;
    /**
     * Applies the user's locale thousands separators when a caller asks for number formatting with
     * delimiters.
     */
    @Resource
    private NumberTransformer numberTransformer;

	/**
	 * @see com.zalmevel.common.form.service.BaseOpenEntityService#getEntityDao()
	 */
	public EntityDao<FormDataStat> getEntityDao() {
		// The base service runs its generic entity operations through this DAO.
		return formDataStatDao;
	}

	/**
	 * 通过数据统计值表查询列表信息（字段）
	 */
	@Override
	public List<Map<String, String>> findFormListStat(List<FormData> formDatas,
			List<FieldColumn> formFields,
			List<FilterFormData> subFilterFormDataDetails,
			Boolean isFilterSub,
            SimpleEmployee employee) {
		// Delegates with a null ListStatsParam, which the full overload replaces with a default
		// instance.
		return findFormListStat(formDatas, formFields, subFilterFormDataDetails, isFilterSub, null, employee);
	}
	
	@Override
	public List<Map<String, String>> findFormListStat(List<FormData> formDatas,
			List<FieldColumn> formFields,
			List<FilterFormData> subFilterFormDataDetails,
			Boolean isFilterSub,
            ListStatsParam commonParam, SimpleEmployee employee) {
		// Delegates with no show-content parameter. conversionFieldOptionStyle then skips display
		// formats, delimiters and date formatting, and keeps only option styling and the
		// money/number suffixes.
		return findFormListStat(formDatas, formFields, subFilterFormDataDetails, isFilterSub, commonParam, null, employee);
	}

	@Override
	public List<Map<String, String>> findFormListStat(List<FormData> formDatas,
			List<FieldColumn> formFields,
			List<FilterFormData> subFilterFormDataDetails,
			Boolean isFilterSub,
            ListStatsParam commonParam, FormDataShowContentParam param, SimpleEmployee employee) {
		// Null, not an empty list, is returned when there are no rows or no columns, so callers
		// must handle null.
		if(formDatas == null || formDatas.size() == 0 ) {
			return null;
		}
		if(formFields == null || formFields.size() == 0 ) {
			return null;
		}
        // 列表结果
        List<Map<String, String>> listStats = new ArrayList<Map<String, String>>();
		// Ids are collected with a leading comma each time, and substring(1) strips the first one
		// before every query.
		StringBuilder ids = new StringBuilder();
		int i = 0;
		// The form is taken from the first row, so every row in formDatas is treated as belonging
		// to that form.
		Long formId = formDatas.get(0).getForm().getId();
		Form form = formService.getById(formId,employee);

        // A default parameter object lets the later getters run without null checks on commonParam
        // itself.
        if (commonParam == null) {
            commonParam = new ListStatsParam();
        }

		// 判断是否虚拟表
		if(!form.isPhysicalTable()) {
			// Timing for the log lines below only; it has no effect on the result.
			long beginx = System.currentTimeMillis();
			for (FormData formData : formDatas) {
				ids.append(",").append(formData.getId());
				i++;
				// Each full batch of 950 ids is queried and the builder reset. For example, 2000
				// rows give queries after rows 950 and 1900, and the remaining 100 ids go to the
				// tail query below.
				if (i % 950 == 0) {
					// 每950个id分批查询
					String dataIds = ids.substring(1);
					// employee must be non-null here because its tenant key scopes the DAO query.
					List<Map<String, String>> li = formDataStatDao.findFormListStat(dataIds,
							formFields, subFilterFormDataDetails, isFilterSub, employee.getTenantKey());
					listStats.addAll(li);
					ids = new StringBuilder();
				}
			}
			// Flushes the last partial batch; when the row count is an exact multiple of 950 the
			// builder is empty and no extra query runs.
			if(ids.length()>0) {
				String dataIds = ids.substring(1);
				List<Map<String, String>> li = formDataStatDao.findFormListStat(dataIds,
						formFields, subFilterFormDataDetails, isFilterSub, employee.getTenantKey());
				listStats.addAll(li);
			}

			logger.info("-----liststat时长---------"+(System.currentTimeMillis()-beginx)+" ms");
			logger.info("findFormListStat 虚拟表效率： "+(System.currentTimeMillis()-beginx)+" ms");
		} else {

            long begin = System.currentTimeMillis();
            // Physical forms are queried in one call with the row objects themselves, and that
            // result replaces the list built above.
            listStats = formTableDataStatService.findFormListStat(formId, formFields, subFilterFormDataDetails, formDatas,employee);

            logger.info("findFormListStat 物理表效率： "+(System.currentTimeMillis()-begin)+" ms");
		}

            // Any failure while building full paths or converting formats is logged, and the rows
            // continue as they stand. batchGetDepartmentAllPath removes each cell it rewrites from
            // its row, keyed by row index, so convertStatDataFormat does not see those cells. The
            // loop below puts them back afterwards.
            try {
                //批量封装组织全路径
                //返回结果是[表单数据的索引：{组织字段ID:组织名称}]
                Map<Integer, Map<String, String>> orgFullPathDatas = batchGetDepartmentAllPath(formDatas, listStats, formFields, employee);
                //字段格式化【列表中的是原始数据，接口返回的是格式化后的数据】
                List<FormField> fields = new ArrayList<>();
                // Only id, component key and title are passed to the format conversion; other
                // column properties are not carried over.
                for (FieldColumn formField : formFields) {
                    fields.add(new FormField(formField.getId(), formField.getComponentKey(), formField.getTitle()));
                }
                // The list is handed over through commonParam, and everything below keeps working
                // on the same listStats reference.
                commonParam.setListStats(listStats);
                commonParam.setFormId(formId);
                commonParam.setFields(fields);
                formCommonService.convertStatDataFormat(commonParam, employee);
                //组织全路径整理
                for (Map.Entry<Integer, Map<String, String>> orgFullPathData : orgFullPathDatas.entrySet()) {
                    //表单数据的索引
                    Integer dataIndex = orgFullPathData.getKey();
                    //[{组织字段ID:组织名称}]
                    Map<String, String> orgData = orgFullPathData.getValue();
                    //获取列表数据
                    Map<String, String> data = listStats.get(dataIndex);
                    // Keys look like "c_<fieldId>", so stripping "c_" gives the field id; for
                    // example "c_123" becomes 123.
                    for (Map.Entry<String, String> orgDataEntry : orgData.entrySet()) {
                        //组织字段ID
                        Long fieldId = Long.parseLong(orgDataEntry.getKey().replace("c_", ""));
                        //组织名称
                        String orgContent = orgDataEntry.getValue();
                        // A cell is read-only when every option is read-only. Otherwise it is
                        // read-only only when its field id is listed in readOnlyFieldIds, so a
                        // null list means nothing is read-only.
                        boolean isReadOnly = true;
                        if (commonParam.getAllOptionReadOnly() == null || !commonParam.getAllOptionReadOnly()) {
                            List<Long> readOnlyFieldIds = commonParam.getReadOnlyFieldIds();
                            isReadOnly = readOnlyFieldIds != null && readOnlyFieldIds.contains(fieldId);
                        }
                        // Read-only cells are flattened to plain text. For example,
                        // [{"content":"A/B"},{"content":"C"}] becomes "A/B,C".
                        if (isReadOnly) {
                            JSONArray jsonArray = JSONArray.parseArray(orgContent);
                            List<String> contentStr = new ArrayList<>(jsonArray.size());
                            for (int j = 0; j < jsonArray.size(); j++) {
                                JSONObject obj = jsonArray.getJSONObject(j);
                                contentStr.add(String.valueOf(obj.get("content")));
                            }
                            data.put(orgDataEntry.getKey(), String.join(",", contentStr));
                            continue;
                        }
                        // Editable cells get the JSON array back, with each element's content
                        // replaced by the full path.
                        data.put(orgDataEntry.getKey(), orgContent);
                    }
                }
            } catch (Exception e) {
                logger.error(" 列表接口 实时获取名称异常 {}", e.getMessage(), e);
            }

            // 加载选项中的字段否只读 true则不格式化
            if (commonParam.getAllOptionReadOnly() == null || !commonParam.getAllOptionReadOnly()) {
                // Read-only fields are left out so that option styling only touches fields the
                // caller will render as editable.
                List<Long> readOnlyFieldIds = commonParam.getReadOnlyFieldIds();
                List<FieldColumn> fieldColumns = new ArrayList<>();
                for (FieldColumn formField : formFields) {
                    if (readOnlyFieldIds != null && readOnlyFieldIds.contains(formField.getId())) {
                        continue;
                    }
                    fieldColumns.add(formField);
                }
                if (CollectionUtils.isNotEmpty(fieldColumns)) {
                    // When every listed field is read-only, option styling is skipped. Encryption,
                    // desensitization and the rowid/obj cleanup below still run for this call.
                    conversionFieldOptionStyle(form, listStats, fieldColumns, param, employee);
                }
            }
            // Only an explicit TRUE enables masking; null leaves values as they are.
            if (Boolean.TRUE.equals(commonParam.getNeedEncrypt())) {
                //返回加密数据时走这里
                dataEncrypt(listStats, formFields, employee);
            }
            // Runs after encryption, so a field flagged for both sees the masked text. It must
            // also run before the helper keys are removed, because it reads the c_<id>_rowid
            // values.
            if (Boolean.TRUE.equals(commonParam.getNeedDesensitization())) {
                //返回脱敏数据时走这里
                dataDesensitization(listStats, formFields, employee);
            }
            // Helper keys are collected first and removed afterwards, because removing entries
            // while iterating the entry sets would break the iteration.
            try {
                //移除 rowid 和 obj 字段
                Set<String> removeFieldRowId = new HashSet<>();
                for (Map<String, String> listStat : listStats) {
                    for (Map.Entry<String, String> entry : listStat.entrySet()) {
                        if (entry.getValue() != null && entry.getKey().startsWith("c_")) {
                            // The second "_" segment is the field id. For example, "c_12_type"
                            // splits to [c, 12, type] and queues c_12_rowid and c_12_obj for
                            // removal.
                            String fieldId = entry.getKey().split("_")[1];
                            removeFieldRowId.add("c_" + fieldId + "_rowid");
                            removeFieldRowId.add("c_" + fieldId + "_obj");
                        }
                    }
                }
                // Every collected key is removed from every row, so a helper key is dropped even
                // from rows where its own field had no value.
                listStats.forEach(map -> removeFieldRowId.forEach(map::remove));
            } catch (Exception e) {
                logger.error(" 列表接口 移除rowid 异常 {}", e.getMessage(), e);
            }
            return listStats;

        }

    public List<Map<String, String>> conversionFieldOptionStyle(Form form, List<Map<String, String>> li,
                                                                List<FieldColumn> formFields, SimpleEmployee employee) {
       // Delegates with no show-content parameter, so only option styling and the money/number
       // suffixes apply.
       return this.conversionFieldOptionStyle(form, li, formFields, null, employee);
    }

    public List<Map<String, String>> conversionFieldOptionStyle(Form form, List<Map<String, String>> li,
                                                                List<FieldColumn> formFields, FormDataShowContentParam param, SimpleEmployee employee) {
        try {
            // Empty input is returned unchanged, including a null list.
            if (li == null || li.size() <= 0 || formFields == null || formFields.size() <= 0) {
                return li;
            }

            Map<Long, FormDisplayFormatConfig> displayFormatConfigMap = new HashMap<>();
            Set<Long> displayFormatFieldSet = new HashSet<>();
            boolean checkNewForm = false;

            // Only multi forms count as new forms. That status gates display-format configs,
            // delimiters, date formatting and the money type conversion below.
            if(form.isMulti()) {
                checkNewForm = true;
            }

            // The Boolean flags of param are unboxed in several conditions. Any exception in this
            // method is caught at the end, and the rows are returned as they stand at that point.
            if(checkNewForm && param != null && param.getNeedShowFormat()){
                FormDisplayFormatConfigParam configParam = new FormDisplayFormatConfigParam();
                configParam.setFormId(form.getId());
                configParam.setStatus(Boolean.TRUE);
                configParam.setNeedComplexChild(Boolean.TRUE);
                List<FormDisplayFormatConfig> displayFormatConfigList = formDisplayFormatConfigService.listConfigByParam(configParam, employee);
                // Active display-format configs, including complex-child ones, indexed by field
                // id.
                displayFormatConfigMap = FormListTool.listObjToMapKey(displayFormatConfigList,config -> config.getFieldId());
            }

            Map<Long, String> componentTypeMap = new HashMap<>();

            List<Long> delimiterComponents = new ArrayList<>();
            List<Long> moneyNumberComponents = new ArrayList<>();
            List<Long> timeComponentFieldIds = new ArrayList<>();

            // Field ids that need layout and option data. The loop below also sorts columns into
            // the delimiter, money/number and date groups.
            List<Long> fieldIds = new ArrayList<>();
            for (FieldColumn formField : formFields) {
                // 单选框、多选框、下拉、单选取过滤
                if (ComponentType.Select.toString().equalsIgnoreCase(formField.getComponentKey())
                        || ComponentType.ComboSelect.toString().equals(formField.getComponentKey())
                        || ComponentType.RadioBox.toString().equals(formField.getComponentKey())
                        || ComponentType.CheckBox.toString().equals(formField.getComponentKey())
                        || ComponentType.SelectMultiple.toString().equals(formField.getComponentKey())
                        || ComponentType.MultiTypeField.toString().equals(formField.getComponentKey())
                        || ComponentType.Cascader.toString().equals(formField.getComponentKey())) {
                    // Option-bearing components, whose JSON cells get option names and styles from
                    // their options.
                    fieldIds.add(formField.getId());
                }
                // Text, date, time, Monitor, money and number fields that have a display-format
                // config are formatted by that config. They are later kept out of the delimiter
                // and date paths.
                if (MapUtils.isNotEmpty(displayFormatConfigMap) && (ComponentType.Text.name().equalsIgnoreCase(formField.getComponentKey())
                        || ComponentType.DateComponent.name().equalsIgnoreCase(formField.getComponentKey())
                        || ComponentType.TimeComponent.name().equalsIgnoreCase(formField.getComponentKey())
                        || ComponentType.Monitor.name().equalsIgnoreCase(formField.getComponentKey())
                        || ComponentType.Money.name().equalsIgnoreCase(formField.getComponentKey())
                        || ComponentType.NumberComponent.name().equalsIgnoreCase(formField.getComponentKey())) && displayFormatConfigMap.containsKey(formField.getId())) {
                    displayFormatFieldSet.add(formField.getId());
                    fieldIds.add(formField.getId());
                }

                // Money and number fields always need their layout, which can hold displayMethod
                // or numberType, for the suffix handling below.
                if(ComponentType.Money.name().equalsIgnoreCase(formField.getComponentKey()) || ComponentType.NumberComponent.name().equalsIgnoreCase(formField.getComponentKey())) {
                    moneyNumberComponents.add(formField.getId());

                    if(!fieldIds.contains(formField.getId())) {
                        fieldIds.add(formField.getId());
                    }
                    // Delimiters apply to money/number only on new forms when requested and when
                    // no display-format config already formats the field.
                    if(checkNewForm && param != null && param.getNeedShowDelimiter() && !displayFormatFieldSet.contains(formField.getId())){
                        delimiterComponents.add(formField.getId());
                    }
                }
                if(ComponentType.DateComponent.name().equalsIgnoreCase(formField.getComponentKey())) {
                    // Dates without a display-format config use the layout's "format" key when
                    // time formatting is requested.
                    if(checkNewForm && param != null && BooleanUtils.isTrue(param.getNeedTimeFormat()) && !displayFormatConfigMap.containsKey(formField.getId())){
                        timeComponentFieldIds.add(formField.getId());
                        fieldIds.add(formField.getId());
                    }
                }

                if(ComponentType.Monitor.name().equalsIgnoreCase(formField.getComponentKey())) {
                    // Monitor fields only take part in delimiter formatting, under the same
                    // conditions as money and number.
                    if(checkNewForm && param != null && param.getNeedShowDelimiter() && !displayFormatFieldSet.contains(formField.getId())){
                        delimiterComponents.add(formField.getId());

                        if(!fieldIds.contains(formField.getId())) {
                            fieldIds.add(formField.getId());
                        }
                    }
                }

                componentTypeMap.put(formField.getId(), formField.getComponentKey());
            }

            // Layout JSON keyed by the field id as a string, matching cell keys with "c_"
            // stripped.
            Map<String, String> fieldLayoutMap = new HashMap<>(16);
            if (fieldIds.size() > 0) {
                Map<Long, String> fieldListLayoutMap = fieldLayoutService.getFieldLayoutMap(fieldIds, employee);
                if (fieldListLayoutMap != null && fieldListLayoutMap.size() > 0) {
                    for (Long fieldId : fieldListLayoutMap.keySet()) {
                        fieldLayoutMap.put(fieldId.toString(), fieldListLayoutMap.get(fieldId));
                    }
                }
            }

            if (fieldIds.size() > 0) {
                // Options indexed first by field id string and then by option id string.
                Map<String, Map<String, FieldOption>> optionMap = fieldOptionService.getMapByFields(fieldIds, null, true, employee);
                if (optionMap != null && !optionMap.isEmpty()) {
                    List<Map<String, String>> tempList = new ArrayList<>();
                    for (Map<String, String> map : li) {
                        // Empty rows are kept as they are so that the row count and order stay the
                        // same.
                        if (map.isEmpty()) {
                            tempList.add(map);
                            continue;
                        }
                        // Every key is tried as a JSON array. Values that are not JSON throw, and
                        // the inner catch leaves them unchanged. Keys such as "c_12_type" strip to
                        // "12_type" and find no options.
                        for (String key : map.keySet()) {
                            try {
                                JSONArray jsonArray = JSONArray.parseArray(map.get(key));
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    JSONArray newArray = new JSONArray();
                                    Map<String, FieldOption> fieldOptionMap = optionMap.get(key.replace("c_", ""));
                                    if (fieldOptionMap != null && !fieldOptionMap.isEmpty()) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // Elements without optionId are copied through
                                            // unchanged.
                                            if (jsonObject.containsKey("optionId")) {
                                                FieldOption option = fieldOptionMap.get(jsonObject.getString("optionId"));
                                                // A known option with a style replaces the stored
                                                // content with the option name and attaches its
                                                // style.
                                                if (option != null && StringUtils.isNotEmpty(option.getStyleConfig())) {
                                                    JSONObject styleJson = JSONObject.parseObject(option.getStyleConfig());
                                                    String name = option.getName();
                                                    // For the "other" option the user-entered text is
                                                    // kept. Empty text is replaced by a localized label.
                                                    if(option.isOther() && jsonObject.containsKey("content") && jsonObject.get("content")!=null){
                                                        name = jsonObject.get("content").toString();
                                                        if(StringUtils.isEmpty(name)){
                                                            name = SystemEnv.getHtmlLabelName(217654L, "其他");
                                                        }
                                                    }
                                                    String fieldLayoutDetail = fieldLayoutMap.get(key.replace("c_", ""));
                                                    if (StringUtils.isNotEmpty(fieldLayoutDetail)) {
                                                        JSONObject detailJson = JSONObject.parseObject(fieldLayoutDetail);
                                                        // The background style can come from either key
                                                        // spelling and is stored under the capitalised key.
                                                        // When both are present the capitalised one wins
                                                        // because it is applied second.
                                                        if (detailJson.containsKey("optionBackgroundStyle")) {
                                                            styleJson.put("OptionBackgroundStyle", detailJson.get("optionBackgroundStyle"));
                                                        }
                                                        if (detailJson.containsKey("OptionBackgroundStyle")) {
                                                            styleJson.put("OptionBackgroundStyle", detailJson.get("OptionBackgroundStyle"));
                                                        }
                                                    }
                                                    jsonObject.put("styleConfig", styleJson);
                                                    jsonObject.put("content", name);
                                                }
                                                // With no direct match, optionId is read as a
                                                // comma-joined chain. For example, "3,7,9" gives
                                                // names joined as "A/B/C". Each option found
                                                // overwrites styleConfig, so the last one found in
                                                // the chain supplies the style.
                                                if (option == null) {
                                                    String optionIdsStr = jsonObject.getString("optionId");
                                                    String[] optionIdList = optionIdsStr.split(",");
                                                    List<FieldOption> fieldOptions = new ArrayList<>();
                                                    for (String optionId : optionIdList) {
                                                        FieldOption optionCascader = fieldOptionMap.get(optionId);
                                                        if (optionCascader != null) {
                                                            fieldOptions.add(optionCascader);
                                                        }
                                                    }
                                                    if (fieldOptions.size() > 0) {
                                                        String nameNew = "";
                                                        for (FieldOption fieldOptionCascader : fieldOptions) {
                                                            if (fieldOptionCascader != null) {
                                                                JSONObject styleJsonTemp = new JSONObject();
                                                                if (StringUtils.isNotEmpty(fieldOptionCascader.getStyleConfig())) {
                                                                    styleJsonTemp = JSONObject.parseObject(fieldOptionCascader.getStyleConfig());
                                                                }
                                                                String nameTemp = fieldOptionCascader.getName();
                                                                if (fieldOptionCascader.isOther() && jsonObject.containsKey("content") && jsonObject.get("content") != null) {
                                                                    nameTemp = jsonObject.get("content").toString();
                                                                    if (StringUtils.isEmpty(nameTemp)) {
                                                                        nameTemp = SystemEnv.getHtmlLabelName(217654L, "其他");
                                                                    }
                                                                }
                                                                if (StringUtils.isEmpty(nameNew)) {
                                                                    nameNew = nameTemp;
                                                                } else {
                                                                    nameNew = nameNew + "/" + nameTemp;
                                                                }
                                                                String fieldLayoutDetailTemp = fieldLayoutMap.get(key.replace("c_", ""));
                                                                if (StringUtils.isNotEmpty(fieldLayoutDetailTemp)) {
                                                                    JSONObject detailJsonTemp = JSONObject.parseObject(fieldLayoutDetailTemp);
                                                                    if (detailJsonTemp.containsKey("optionBackgroundStyle")) {
                                                                        styleJsonTemp.put("OptionBackgroundStyle", detailJsonTemp.get("optionBackgroundStyle"));
                                                                    }
                                                                    if (detailJsonTemp.containsKey("OptionBackgroundStyle")) {
                                                                        styleJsonTemp.put("OptionBackgroundStyle", detailJsonTemp.get("OptionBackgroundStyle"));
                                                                    }
                                                                }
                                                                jsonObject.put("styleConfig", styleJsonTemp);
                                                            }
                                                        }
                                                        // Content is replaced only when at least one option
                                                        // in the chain was found.
                                                        if (StringUtils.isNotEmpty(nameNew)) {
                                                            jsonObject.put("content", nameNew);
                                                        }
                                                    }
                                                }
                                            }
                                            newArray.add(jsonObject);
                                        }
                                        // The rewritten array is written back only when the field
                                        // has options; other arrays keep their original text.
                                        map.put(key, newArray.toJSONString());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        tempList.add(map);
                    }
                    // tempList holds the same map objects, now updated in place, in the original
                    // order.
                    li = tempList;
                }
            }
            // Fetched once and shared by display-format parsing and locale thousands formatting.
            Integer formatType = numberFormatCache.getFormat(employee.getTenantKey(),employee.getId());
            if(CollectionUtils.isNotEmpty(displayFormatFieldSet)){
                for (Long field : displayFormatFieldSet) {
                    FormDisplayFormatConfig displayFormatConfig = null;
                    if(displayFormatConfigMap.containsKey(field)){
                        displayFormatConfig = displayFormatConfigMap.get(field);
                    }
                    if(displayFormatConfig != null) {
                        for (Map<String, String> map : li) {
                            String key = "c_" + field;
                            if (map.containsKey(key)) {
                                String content = map.get(key);
                                // param is non-null here: displayFormatFieldSet is only filled
                                // when displayFormatConfigMap is non-empty, and that map is only
                                // loaded when param is non-null.
                                FormDisplayFormatParseParam parseParam = new FormDisplayFormatParseParam.Builder()
                                        .displayFormatConfig(displayFormatConfig)
                                        .needNumberFormat(param.getNeedNumberFormat())
                                        .formatType(formatType)
                                        .needColorFormat(param.getNeedColorFormat())
                                        .needNegativeFormat(param.getNeedNegativeFormat())
                                        .needTimeFormat(param.getNeedTimeFormat())
                                        .content(content)
                                        .build();
                                content = FormDisplayFormatConfigUtil.parse(parseParam);
                                map.put(key, content);
                            }
                        }
                    }
                }
            }

            // Delimiter, money/number suffix and date formatting run per row, in that order, so a
            // suffix is appended after the thousands separators.
            for (Map<String, String> map  : li) {
                if(CollectionUtils.isNotEmpty(delimiterComponents)){
                    for (Long delimiterComponent : delimiterComponents) {
                        String key = "c_" + delimiterComponent;
                        // A field needs both a layout and a non-empty cell before its layout's
                        // delimiter settings are read.
                        if(fieldLayoutMap.containsKey(delimiterComponent.toString()) && map.containsKey(key) && StringUtils.isNotEmpty(map.get(key))){
                            String fieldLayoutDetail = fieldLayoutMap.get(delimiterComponent.toString());
                            if (StringUtils.isNotEmpty(fieldLayoutDetail)) {
                                JSONObject detailJson = JSONObject.parseObject(fieldLayoutDetail);
                                Boolean isCapital = detailJson.getBoolean("isCapital");
                                String capitalPosition = detailJson.getString("capitalPosition");
                                Boolean isDelimiter = detailJson.getBoolean("isDelimiter");
                                // Separators apply when isDelimiter is true and the capital amount
                                // is either not shown or shown outside (or has no position).
                                if(Boolean.TRUE.equals(isDelimiter) && (!Boolean.TRUE.equals(isCapital) || org.apache.commons.lang3.StringUtils.isEmpty(capitalPosition) || "outside".equalsIgnoreCase(capitalPosition))){
                                    // With number formatting on, the user's locale rules apply.
                                    // Otherwise the integer part is grouped in threes; for example
                                    // "1234567.891" splits into "1234567" and "891" and becomes
                                    // "1,234,567.891". A value that is not numeric throws into the
                                    // outer catch.
                                    if(param.getNeedNumberFormat() != null && param.getNeedNumberFormat()) {
                                        String content = map.get(key);
                                        content = numberTransformer.getLocaleThousands(content, employee.getTenantKey(), employee.getId(),formatType);
                                        map.put(key, content);
                                    } else {
                                        String content = map.get(key);
                                        DecimalFormat decimalFormat = new DecimalFormat("#,###");
                                        String[] split = content.split("\\.");
                                        content = decimalFormat.format(new BigDecimal(split[0])) + (split.length > 1 ? "." + split[1] : "");
                                        map.put(key, content);
                                    }
                                }
                            }
                        }
                    }
                }

                if(CollectionUtils.isNotEmpty(moneyNumberComponents)){

                    // Maps each money/number field id to its layout's displayMethod; only fields
                    // whose layout has that key are entered.
                    Map<Long, String> currencyNameMap = new HashMap<>();

                    for (Long moneyNumberComponent : moneyNumberComponents) {
                        if(fieldLayoutMap.containsKey(moneyNumberComponent.toString())){
                            String fieldLayoutDetail = fieldLayoutMap.get(moneyNumberComponent.toString());
                            if (StringUtils.isNotEmpty(fieldLayoutDetail) && fieldLayoutDetail.contains("displayMethod")) {
                                JSONObject detailJson = JSONObject.parseObject(fieldLayoutDetail);
                                if(detailJson.containsKey("displayMethod")) {
                                    currencyNameMap.put(moneyNumberComponent, detailJson.getString("displayMethod"));
                                }
                            }
                        }
                    }
                    Map<String,String> currencyMap = new HashMap<>();
                    if(currencyNameMap.size() > 0){
                        // Currency symbol to currency name, in the employee's language; loaded
                        // only when some field has a displayMethod.
                        List<Currency> currencies = i18nCurrencyUtil.selectAllCurrencies(employee.getTenantKey(), I18nLanguageUtil.getLangId(employee.getEmployeeId()));
                        if(CollectionUtils.isNotEmpty(currencies)){
                            for (Currency currency : currencies) {
                                currencyMap.put(currency.getSymbol(),currency.getCurrencyName());
                            }
                        }
                    }

                    for (Long moneyNumberComponent : moneyNumberComponents) {
                        String key = "c_" + moneyNumberComponent;
                        // A companion "c_<id>_type" key holds the value's type; this branch covers
                        // values that have one.
                        if(map.containsKey(key) && map.containsKey(key + "_type")){
                            String content = map.get(key);
                            String contentType = map.get(key + "_type");
                            if(StringUtils.isNotEmpty(contentType)){
                                try {
                                    // Legacy money types are mapped to the new ones for new forms.
                                    // A failure is logged and the original type is kept.
                                    FormDataDetail formDataDetail = new FormDataDetail();
                                    formDataDetail.setFormField(new FormField(moneyNumberComponent, ComponentType.Money.name(), moneyNumberComponent.toString()));
                                    formDataDetail.setType(FieldDescribeType.valueOf(contentType));
                                    PhysicalTableDataUtils.coverMoneyOldTypeToNewTypeByNewForm(Collections.singletonList(formDataDetail), checkNewForm);
                                    contentType = formDataDetail.getType().name();
                                } catch (Exception e) {
                                    logger.error(" contentType转换异常  {} ", e.getMessage(), e);
                                }
                            }

                            // The normalised type is written back so that callers see the same
                            // type this method used.
                            map.put(key + "_type", contentType);

                            if(StringUtils.isNotEmpty(content)){
                                if(currencyNameMap.containsKey(moneyNumberComponent)){
                                    // With displayMethod "currency" and a type that matches a
                                    // currency symbol, the currency name is appended. Otherwise
                                    // the raw type is appended unless it is NULLVAL; for example
                                    // content "100" with type T becomes "100T".
                                    if(currencyNameMap.get(moneyNumberComponent).equalsIgnoreCase("currency") && currencyMap.containsKey(contentType)){
                                        map.put(key, content + "" + currencyMap.get(contentType));
                                    }else if(StringUtils.isNotEmpty(contentType) && !contentType.equalsIgnoreCase(FieldDescribeType.NULLVAL.toString())){
                                        map.put(key, content + contentType);
                                    }
                                }else if(!checkNewForm || !displayFormatConfigMap.containsKey(moneyNumberComponent)){
                                    try {
                                        if(StringUtils.isNotEmpty(contentType)){
                                            String value = FieldDescribeType.valueOf(contentType).getValue();
                                            map.put(key, content + "" + value);
                                        }
                                    }catch (Exception e){

                                    }
                                }
                            }

                        } else if (map.containsKey(key) && (!checkNewForm || !displayFormatConfigMap.containsKey(moneyNumberComponent))) {
                            // Without a type companion the layout's numberType supplies the
                            // suffix. An unknown numberType is logged, and the value is written
                            // back unchanged.
                            String fieldMap = fieldLayoutMap.get(moneyNumberComponent.toString());
                            if (!StringUtils.isEmpty(fieldMap) && fieldMap.contains("numberType")) {
                                JSONObject jsonObject = JSONObject.parseObject(fieldMap);
                                String numberType = jsonObject.getString("numberType");
                                if (org.apache.commons.lang3.StringUtils.isNotBlank(numberType)) {
                                    String value = map.get(key);
                                    try {
                                        String numberVal = FieldDescribeType.valueOf(numberType).getValue();
                                        if (!"".equals(value) && value != null) {
                                            value = value + numberVal;
                                        }
                                    } catch (IllegalArgumentException e) {
                                        logger.error("  FieldDescribeType.valueOf 类型转化异常 {} ", e.getMessage(), e);
                                    }
                                    map.put(key, value);
                                }
                            }
                        }
                    }
                }

                if(CollectionUtils.isNotEmpty(timeComponentFieldIds)){
                    for (Long timeComponentFieldId : timeComponentFieldIds) {
                        String key = "c_" + timeComponentFieldId;
                        if(map.containsKey(key)){
                            String content = map.get(key);
                            // Only non-empty dates whose layout has a "format" key are reformatted
                            // through FormDisplayFormatConfigUtil.
                            if(StringUtils.isNotEmpty(content) && fieldLayoutMap.containsKey(String.valueOf(timeComponentFieldId))){
                                String fieldMap = fieldLayoutMap.get(String.valueOf(timeComponentFieldId));
                                JSONObject jsonObject = JSONObject.parseObject(fieldMap);
                                if(jsonObject.containsKey("format")){
                                    Map<String,Object> configMap = new HashMap<>();
                                    configMap.put("format", jsonObject.getString("format"));
                                    content = FormDisplayFormatConfigUtil.parseDateFormat(content,configMap);
                                    map.put(key,content);
                                }
                            }
                        }
                    }
                }

            }
            // The returned list holds the same row maps that were passed in, now modified.
            return li;
        } catch (Exception e) {
            logger.error("error", e);
            return li;
        }
    }

    /**
     * 批量封装组织全路径（在获取liststat之后处理）
     * @param formDatas
     * @param li
     * @param formFields
     * @param employee
     * @return
     */
    public Map<Integer, Map<String, String>> batchGetDepartmentAllPath(List<FormData> formDatas,
                                                                        List<Map<String, String>> li,
                                                                        List<FieldColumn> formFields,
                                                                        SimpleEmployee employee) {
        // [表单数据的索引：{组织字段ID:组织名称}]
        Map<Integer, Map<String, String>> orgFullPath = new HashMap<>(li.size());
        // Returns a map from row index in li to the rewritten organisation cells of that row; li
        // must be non-null because its size is read first. Only new forms with a base setting
        // produce entries. Cells that get a path are removed from their rows so the caller can
        // restore them after format conversion. Any exception is logged and yields whatever was
        // gathered so far.
        try {
            logger.info(" 批量封装组织全路径 开始 ");
            long start = System.currentTimeMillis();
            if (li != null && li.size() > 0 && formFields != null && formFields.size() > 0) {
                //0) 需要做全路径的字段
                List<Long> orgAllPathFieldIds = new ArrayList<>();
                for (FieldColumn formField : formFields) {
                    // Only Department and Subcompany columns whose needOrgAllPath is TRUE need a
                    // full path.
                    if ((ComponentType.Department.name().equalsIgnoreCase(formField.getComponentKey())
                            || ComponentType.Subcompany.name().equalsIgnoreCase(formField.getComponentKey()))
                            && Boolean.TRUE.equals(formField.getNeedOrgAllPath())) {
                        orgAllPathFieldIds.add(formField.getId());
                    }
                }
                if (orgAllPathFieldIds.isEmpty()) {
                    return orgFullPath;
                }
                //需要组织全路径的部门
                Set<Long> departmentOptionIdsSet = new HashSet<>();
                //需要做组织全路径的分部
                Set<Long> subCompanyOptionIdsSet = new HashSet<>();
                for (Map<String, String> dataMap : li) {
                    for (Long fieldId : orgAllPathFieldIds) {
                        //需要获取全路径的字段并且不为空的字段

                        FieldColumn fieldColumn = formFields.stream().filter(fieldColumn1 -> fieldColumn1.getId().equals(fieldId)).findAny().orElse(null);
                        if (fieldColumn == null) {
                            continue;
                        }
                        String key = "c_" + fieldId;
                        if (dataMap.containsKey(key) && !StringUtils.isEmpty(dataMap.get(key))) {
                            // Only values that look like JSON arrays are parsed. Each element's
                            // optionId is parsed as a Long, so an element without it throws into
                            // the outer catch.
                            if (dataMap.get(key).startsWith("[") || dataMap.get(key).endsWith("]")) {
                                JSONArray jsonArray = JSONArray.parseArray(dataMap.get(key));
                                if (jsonArray == null) {
                                    continue;
                                }
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    //获取组织ID
                                    if (ComponentType.Department.name().equalsIgnoreCase(fieldColumn.getComponentKey())) {
                                        // Ids are collected in sets, so an organisation used in
                                        // many rows is queried once.
                                        departmentOptionIdsSet.add(Long.valueOf(obj.get("optionId").toString()));
                                    } else if (ComponentType.Subcompany.name().equalsIgnoreCase(fieldColumn.getComponentKey())) {
                                        subCompanyOptionIdsSet.add(Long.valueOf(obj.get("optionId").toString()));
                                    }
                                }
                            }
                        }
                    }
                }
                List<Long> departmentOptionIds = new ArrayList<>(departmentOptionIdsSet);
                List<Long> subCompanyOptionIds = new ArrayList<>(subCompanyOptionIdsSet);
                // Form id and module come from the first row. The module falls back to the form's
                // own module when the row has none.
                Long formId = formDatas.get(0).getForm().getId();
                String module = "";
                if (formDatas.get(0).getModule() != null) {
                    module = formDatas.get(0).getModule().toString();
                }
                if (StringUtils.isEmpty(module)) {
                    Form form = formService.queryByFormId(formId);
                    module = form.getModule().name();
                }
                //1) 判断新表单
                FormContextParam formContextParam = FormContext.get(formId);
                // The per-form context is used when it already holds the new-form flag and base
                // setting; otherwise both are queried.
                boolean newForm = formContextParam.getNewForm() != null ? formContextParam.getNewForm() : formService.checkNewForm(formId, employee);
                //2）需要处理的组织：部门、分部
                //如果是新表单
                FormBaseSettingDto formBaseSetting = formContextParam.getFormBaseSettingDto() != null ? formContextParam.getFormBaseSettingDto() :
                        formBaseSettingService.getBaseSettingSimple(formId, module, FormUser.createFormUser(employee), null);
                Map<Long, List<HrmDepartmentComInfo>> longListMap = new HashMap<>(3);
                // Old forms, forms with no organisation ids, and forms with no base setting fall
                // through and return the empty map.
                if (newForm && (CollectionUtils.isNotEmpty(departmentOptionIds) || CollectionUtils.isNotEmpty(subCompanyOptionIds))
                        && formBaseSetting != null) {
                    // The department display level chooses between the department-ancestor and
                    // organisation-ancestor queries; both include disabled organisations. The
                    // result is keyed by requested id, and each list is reversed and joined by
                    // getDepartmentNames.
                    if (CollectionUtils.isNotEmpty(departmentOptionIds) && formBaseSetting.getDepartmentLevel() != null && DepartmentDisplayLevel.allDepartmentPath.name().equalsIgnoreCase(formBaseSetting.getDepartmentLevel().name())) {
                        HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
                        hrmOrgRelationCodition.setIds(departmentOptionIds);
                        hrmOrgRelationCodition.setTenantKey(employee.getTenantKey());
                        hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_allSuper_department);
                        hrmOrgRelationCodition.setConstainDisableOrg(Boolean.TRUE);
                        List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(hrmOrgRelationCodition);
                        if (CollectionUtils.isNotEmpty(orgRelationByCondtion)) {
                            Set<Long> superDepartments = new HashSet<>();
                            orgRelationByCondtion.forEach(m -> superDepartments.add(m.getId()));
                            longListMap.putAll(HrmDepartmentUtil.formartDepartmentAllPath(new ArrayList<>(superDepartments), departmentOptionIds));
                        }
                    } else if (CollectionUtils.isNotEmpty(departmentOptionIds) && formBaseSetting.getDepartmentLevel() != null && DepartmentDisplayLevel.allorganizationPath.name().equalsIgnoreCase(formBaseSetting.getDepartmentLevel().name())) {
                        HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
                        hrmOrgRelationCodition.setIds(departmentOptionIds);
                        hrmOrgRelationCodition.setTenantKey(employee.getTenantKey());
                        hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_allSuper_org);
                        hrmOrgRelationCodition.setConstainDisableOrg(Boolean.TRUE);
                        List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(hrmOrgRelationCodition);
                        if (CollectionUtils.isNotEmpty(orgRelationByCondtion)) {
                            Set<Long> superDepartments = new HashSet<>();
                            orgRelationByCondtion.forEach(m -> superDepartments.add(m.getId()));
                            longListMap.putAll(HrmDepartmentUtil.formartDepartmentAllPath(new ArrayList<>(superDepartments), departmentOptionIds));
                        }
                    }
                    //如果需要全路径的分部不为空
                    if (CollectionUtils.isNotEmpty(subCompanyOptionIds) && formBaseSetting.getSubCompanyLevel() != null && DepartmentDisplayLevel.allSubCompanyPath.name().equalsIgnoreCase(formBaseSetting.getSubCompanyLevel().name())) {
                        HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
                        hrmOrgRelationCodition.setIds(subCompanyOptionIds);
                        hrmOrgRelationCodition.setTenantKey(employee.getTenantKey());
                        hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany);
                        hrmOrgRelationCodition.setConstainDisableOrg(Boolean.TRUE);
                        List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(hrmOrgRelationCodition);
                        if (CollectionUtils.isNotEmpty(orgRelationByCondtion)) {
                            Set<Long> superDepartments = new HashSet<>();
                            orgRelationByCondtion.forEach(m -> superDepartments.add(m.getId()));
                            longListMap.putAll(HrmDepartmentUtil.formartDepartmentAllPath(new ArrayList<>(superDepartments), subCompanyOptionIds));
                        }
                    }
                    // When no path was resolved the rows are left untouched.
                    if (longListMap.isEmpty()) {
                        return orgFullPath;
                    }
                    // Second pass over the rows, in the same index order that findFormListStat
                    // uses to write cells back.
                    for (int dataIndex = 0; dataIndex < li.size(); dataIndex++) {
                        Map<String, String> dataMap = li.get(dataIndex);
                        Map<String, String> orgDatas = orgFullPath.getOrDefault(dataIndex, new HashMap<>());
                        for (Long fieldId : orgAllPathFieldIds) {
                            //需要获取全路径的字段并且不为空的字段
                            FieldColumn fieldColumn = formFields.stream().filter(fieldColumn1 -> fieldColumn1.getId().equals(fieldId)).findAny().orElse(null);
                            if (fieldColumn == null) {
                                continue;
                            }
                            if (ComponentType.Department.name().equalsIgnoreCase(fieldColumn.getComponentKey()) || ComponentType.Subcompany.name().equalsIgnoreCase(fieldColumn.getComponentKey())) {
                                //部门
                                String key = "c_" + fieldId;
                                if (dataMap.containsKey(key) && !StringUtils.isEmpty(dataMap.get(key)) && (dataMap.get(key).startsWith("[") || dataMap.get(key).endsWith("]"))) {
                                    JSONArray jsonArray = JSONArray.parseArray(dataMap.get(key));
                                    if (jsonArray == null) {
                                        continue;
                                    }
                                    boolean needRemove = false;
                                    for (int j = 0; j < jsonArray.size(); j++) {
                                        JSONObject obj = jsonArray.getJSONObject(j);
                                        //获取组织ID
                                        List<HrmDepartmentComInfo> hrmDepartmentComInfos = longListMap.get(Long.parseLong(obj.get("optionId").toString()));
                                        if (CollectionUtils.isNotEmpty(hrmDepartmentComInfos)) {
                                            String departmentNames = this.getDepartmentNames(hrmDepartmentComInfos, formBaseSetting.getLevelSeparator());
                                            obj.put("content", departmentNames);
                                            needRemove = true;
                                        }
                                    }
                                    // A cell is moved out of its row only when at least one
                                    // element was rewritten.
                                    if (needRemove) {
                                        orgDatas.put(key, jsonArray.toJSONString());
                                        dataMap.remove(key);
                                    }
                                }
                            }
                        }
                        // Only rows that have at least one rewritten cell get an entry.
                        if (!orgDatas.isEmpty()) {
                            orgFullPath.put(dataIndex, orgDatas);
                        }
                    }
                    // This path returns without writing the completion log line.
                    return orgFullPath;
                }
                //组织处理结束
            }
            logger.info(" 批量封装组织全路径 完成 耗时{}ms", System.currentTimeMillis() - start);
            return orgFullPath;
        } catch (Exception e) {
            logger.error("error", e);
            return orgFullPath;
        }
    }

    /**
     * Joins names in reverse list order with the connector. For example, a list [C, B, A] with "/"
     * gives "A/B/C". The copy keeps the reversal off the caller's list.
     */
    private String getDepartmentNames(List<HrmDepartmentComInfo> hrmDepartmentComInfos, String connector) {
        StringBuilder stringBuilder = new StringBuilder();
        List<HrmDepartmentComInfo> hrmDepartmentComInfosNew = new ArrayList<>();
        // 进行一次对象的深拷贝 防止修改源对象
        for (HrmDepartmentComInfo comInfo : hrmDepartmentComInfos) {
            HrmDepartmentComInfo comInfoNew = new HrmDepartmentComInfo();
            BeanUtils.copyProperties(comInfo, comInfoNew);
            hrmDepartmentComInfosNew.add(comInfoNew);
        }
        Collections.reverse(hrmDepartmentComInfosNew);
        for (int i = 0; i < hrmDepartmentComInfosNew.size(); i++) {
            HrmDepartmentComInfo hrmDepartmentComInfo = hrmDepartmentComInfosNew.get(i);
            stringBuilder.append(hrmDepartmentComInfo.getName());
            // Separators go between names only. The bound uses the source list's size, which
            // equals the copy's.
            if ((hrmDepartmentComInfos.size() - 1) > i) {
                stringBuilder.append(connector);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 数据加密
     * @param listStats
     * @param formFields
     * @param user
     */
    public void dataEncrypt(List<Map<String, String>> listStats, List<FieldColumn> formFields, SimpleEmployee user) {
        // Masks values whose column's otherProperties JSON has isEncrypted true, writing through
        // the entry so each row changes in place. Any failure is logged and ends the pass.
        try {

            long start = System.currentTimeMillis();
            for (Map<String, String> data : listStats) {
                for (Map.Entry<String, String> fieldData : data.entrySet()) {
                    // Only field value keys are masked. Type, rowid and obj helper keys are
                    // skipped.
                    if (!fieldData.getKey().contains("c_") || fieldData.getKey().contains("_type") ||
                            fieldData.getKey().contains("_rowid") ||
                            fieldData.getKey().contains("_obj")) {
                        continue;
                    }
                    String value = fieldData.getValue();
                    // Empty values and JSON arrays such as option or organisation cells are never
                    // masked.
                    if (StringUtils.isEmpty(value) || (value != null && value.startsWith("[") && value.endsWith("]"))) {
                        continue;
                    }
                    // Key "c_12" gives 12. A key with any other suffix fails to parse and ends the
                    // pass through the catch.
                    Long fieldId = Long.parseLong(fieldData.getKey().replace("c_", ""));
                    FieldColumn fieldColumn = formFields.stream().filter(f -> f.getId().equals(fieldId)).findFirst().orElse(null);
                    if (fieldColumn == null || fieldColumn.getOtherProperties() == null) {
                        continue;
                    }
                    JSONObject fieldObj = JSON.parseObject(fieldColumn.getOtherProperties());
                    if (Boolean.TRUE.equals(fieldObj.getBoolean("isEncrypted"))) {
                        //加密
                        fieldData.setValue("******");
                    }
                }
            }
            logger.info("findFormListStat 批量加密耗时 {}ms", System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("findFormListStat 批量加密异常", e);
        }

    }

    /**
     * 数据脱敏
     * @param listStats
     * @param formFields
     * @param user
     */
    public void dataDesensitization(List<Map<String, String>> listStats, List<FieldColumn> formFields, SimpleEmployee user) {
        // Works in two passes around one batch call to the desensitization service. The first pass
        // gives every eligible cell a generated id and a stable key. The second pass writes back
        // masked values, but only for columns flagged isDesensitized. Every row must hold a
        // numeric "form_data" value.
        try {
            long start = System.currentTimeMillis();
            Map<Long, Map<Long, String>> fieldValueMaps = new HashMap<>();
            Map<String, Long> uniqueMap = new HashMap<>();
            for (Map<String, String> data : listStats) {
                Long dataId = Long.parseLong(data.get("form_data"));
                for (Map.Entry<String, String> fieldData : data.entrySet()) {
                    if (!fieldData.getKey().contains("c_") || fieldData.getKey().contains("_type") || fieldData.getKey().contains("_rowid") ||
                            fieldData.getKey().contains("_obj")) {
                        continue;
                    }
                    String value = fieldData.getValue();
                    if (StringUtils.isEmpty(value) || (value != null && value.startsWith("[") && value.endsWith("]"))) {
                        continue;
                    }
                    Long fieldId = Long.parseLong(fieldData.getKey().replace("c_", ""));
                    // Values are grouped by field id, and each value is indexed by its generated
                    // id, for the batch call.
                    Map<Long, String> valueMap = fieldValueMaps.getOrDefault(fieldId, new HashMap<>());
                    Long key = IdGenerator.generate();
                    String rowId = data.get("c_" + fieldId + "_rowid");
                    // Sub-table cells are keyed by row id and main cells by data id. For example,
                    // field 12 with no row id in data 5 gives "12_d_5", and row id 88 gives
                    // "12_r_88". When two cells share a key, the later cell's id wins.
                    String mapKey = fieldId + "_" + (StringUtils.isEmpty(rowId) ? "d_" + dataId : "r_" + rowId);
                    uniqueMap.put(mapKey, key);
                    valueMap.put(key, fieldData.getValue());
                    fieldValueMaps.put(fieldId, valueMap);
                }
            }
            // Nothing eligible means the service is not called.
            if (fieldValueMaps.isEmpty()) {
                return;
            }
            //需要脱敏
            Map<Long, Map<Long, String>> result = formFieldEncryptService.batchTransDesensitizationValue(fieldValueMaps, false, user);
            if (result == null || result.isEmpty()) {
                return;
            }
            for (Map<String, String> data : listStats) {
                Long dataId = Long.parseLong(data.get("form_data"));
                for (Map.Entry<String, String> fieldData : data.entrySet()) {
                    if (!fieldData.getKey().contains("c_") || fieldData.getKey().contains("_type") || fieldData.getKey().contains("_rowid") ||
                            fieldData.getKey().contains("_obj")) {
                        continue;
                    }
                    String value = fieldData.getValue();
                    if (StringUtils.isEmpty(value) || (value != null && value.startsWith("[") && value.endsWith("]"))) {
                        continue;
                    }
                    Long fieldId = Long.parseLong(fieldData.getKey().replace("c_", ""));
                    FieldColumn fieldColumn = formFields.stream().filter(f -> f.getId().equals(fieldId)).findFirst().orElse(null);
                    if (fieldColumn == null || fieldColumn.getOtherProperties() == null) {
                        continue;
                    }
                    JSONObject fieldObj = JSON.parseObject(fieldColumn.getOtherProperties());
                    // Only flagged columns are written back, although the first pass sent every
                    // eligible value.
                    if (Boolean.TRUE.equals(fieldObj.getBoolean("isDesensitized"))) {
                        String rowId = data.get("c_" + fieldId + "_rowid");
                        String mapKey = fieldId + "_" + (StringUtils.isEmpty(rowId) ? "d_" + dataId : "r_" + rowId);
                        if (!uniqueMap.containsKey(mapKey)) {
                            continue;
                        }
                        // Generated ids are unique, so the result map that contains this id, under
                        // whichever field key, supplies the masked value.
                        for (Map.Entry<Long, Map<Long, String>> mapEntry : result.entrySet()) {
                            Map<Long, String> valueMap = mapEntry.getValue();
                            Long uniqueKey = uniqueMap.get(mapKey);
                            if (valueMap.containsKey(uniqueKey)) {
                                fieldData.setValue(valueMap.get(uniqueKey));
                            }
                        }
                    }
                }
            }
            logger.info("findFormListStat 批量脱敏耗时 {}ms", System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("findFormListStat 批量脱敏异常", e);
        }
    }


	/**
	 * 流程查询字段统计
	 */
	@Override
	public List<NumberFieldStat> findFieldStatForFlow(Map<String, Object> param,
			List<FilterFormData> filterFormDatas,
			List<FilterFormData> subFilterFormDataDetails,
            SimpleEmployee employee) {
		// An empty filter list is turned into null before the filters are split into main and sub
		// parts. Only numeric fields from param's "formFields" are counted; with none the method
		// returns null. Physical storage is detected from the first numeric field's table info,
		// not from the form.
		if(filterFormDatas != null && filterFormDatas.size() ==0) {
			filterFormDatas = null;
		}
		param.put("module", "workflow");
		List<FormField> numFields = this.getNumFields(param);
        if (numFields.size() > 0) {
            param.put("numFields", numFields);
            // Single-element list holding the first numeric field's id, built as an anonymous
            // subclass.
            List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
                private static final long serialVersionUID = -504058518672015064L;

                {
                    add(numFields.get(0).getId());
                }
            }, employee);
			if (fieldAndTableInfoByFieldIds.size() > 0) {
				// checkParam modifies param in place and returns it. Because it gets no field ids,
				// hasSubForm ends up false.
				return formTableDataStatService.findFieldStatForFlow(checkParam(param,
						employee),
						FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
						FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
						bulidFieldIds(filterFormDatas),
						subFilterFormDataDetails,
						null,
						null,
						employee.getTenantKey());
			} else {
				return formDataStatDao.findFieldStatForFlow(checkParam(param, employee),
						FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
						FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
						bulidFieldIds(filterFormDatas),
						subFilterFormDataDetails,
						null,
						null,
						employee.getTenantKey());
			}
		}else {
			return null;
		}
	}

	/**
	 * 报表查询字段统计
	 */
	@Override
	public List<NumberFieldStat> findFieldStatForReport(Map<String, Object> param, List<FilterFormData> filterFormDatas,
														List<FilterFormData> subFilterFormDataDetails, FilterFormData permissionFilter,
														SimpleEmployee employee) {
        // Logs each call. Permission users are passed through the param map, and keyword search
        // widens the field ids with the user's data columns.
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.FormDataStatServiceImpl.findFieldStatForReport");
		if(filterFormDatas != null && filterFormDatas.size() ==0) {
			filterFormDatas = null;
		}
        Set<String> fieldIds = bulidFieldIds(filterFormDatas);

        List<FilterFormData> subFilterFormDatas = FormDataStatUtils.buildSubFilterFormData(filterFormDatas);
        if (permissionFilter != null && permissionFilter.getAllUserIds() != null && permissionFilter.getAllUserIds().size() > 0) {
            param.put("permissionFilter", permissionFilter);
        }

        FormDataColumnQuery dataColumn = null;
        // When keywords are present, param must hold numeric "formId" and "employeeId" values.
        // With no usable column setting, the "FR.NAME" column is used.
        if(param.get(KEY_WORDS)!=null && StringUtils.isNotBlank(param.get(KEY_WORDS)+"")) {
            dataColumn = formDataQueryService.findDataColumn( Long.parseLong(param.get("formId").toString()), Long.parseLong(param.get("employeeId").toString()));
            boolean checkCondition = dataColumn == null
                    || StringUtils.isEmpty(dataColumn.getColumnNames()) && StringUtils.isEmpty(dataColumn.getFieldIds());
            if (checkCondition) {
                dataColumn = new FormDataColumnQuery();
                dataColumn.setColumnNames("FR.NAME");
            }
            fieldIds.addAll(dataColumn.getFieldList());
        }

		param.put("module", "biaoge");
		List<FormField> numFields = this.getNumFields(param);
        if (numFields.size() > 0) {
            param.put("numFields", numFields);
            List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
                private static final long serialVersionUID = 4637878065153952821L;

                {
                    add(numFields.get(0).getId());
                }
            }, employee);
            if (fieldAndTableInfoByFieldIds.size() > 0) {
                // The physical service also gets the ids of all numeric fields in the set
                // "fieldIdList".
                Set<Long> fieldIdList = new HashSet<>();
                numFields.forEach(m -> fieldIdList.add(m.getId()));
                param.put("fieldIdList", fieldIdList);
                return formTableDataStatService.findFieldStatForReport(checkParam(param, employee),
                        FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                        FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                        fieldIds,
                        subFilterFormDataDetails,
                        null,
                        dataColumn,
                        employee.getTenantKey());
            } else {
                return formDataStatDao.findFieldStatForReport(checkParam(param, employee),
                        FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                        subFilterFormDatas, fieldIds,
                        subFilterFormDataDetails,
                        null,
                        dataColumn, employee.getTenantKey());
            }
		}else {
			return null;
		}
	}

    /**
     * Reads the "formFields" entry of param as a list of FormField, and keeps those whose
     * component ComponentConfig treats as numeric. A missing entry gives an empty list.
     */
    private List<FormField> getNumFields(Map<String, Object> param) {
        List<FormField> formFields = (List<FormField>)param.get("formFields");
        List<FormField> numFields = new ArrayList<FormField>();
        if(formFields != null && formFields.size() > 0) {
            for (FormField field : formFields) {
                if(ComponentConfig.isNumberComponent(field.getComponentKey())) {
                    numFields.add(field);
                }
            }
        }
        return numFields;
    }

    /**
     * 获取流程列表
     *
     * @param filterFormDatas
     * @param currentUser
     */
    @Override
    public List<FormData> getStatFormDatasForFlow(Map<String, Object> param,
                                                  List<FilterFormData> filterFormDatas,
                                                  List<FilterFormData> orderFormDatas,
                                                  Page<FormData> page, final SimpleEmployee currentUser) {

        // An empty filter list becomes null so the filter builders treat it as absent.
        if (filterFormDatas != null && filterFormDatas.size() == 0) {
            filterFormDatas = null;
        }
        param.put("module", "workflow");
        //判断是否传入名称排序
        if(CollectionUtils.isNotEmpty(orderFormDatas)){
            for (FilterFormData filterFormData : orderFormDatas) {
                // An exact title ordering clause, ascending or descending, sets "orderStep" so the
                // query can sort by title.
                if("FS.TITLE asc".equals(filterFormData.getContent())||"FS.TITLE desc".equals(filterFormData.getContent())){
                    param.put("orderStep",true);
                    break;
                }
            }
        }
        Long formId = Long.parseLong(param.get("formId").toString());
        FormLocalDto form = formService.getByIdCache(formId, currentUser);
        // A null form is routed to the stat-value DAO.
        if (form != null && form.isPhysicalTable()) {
            return formTableDataStatService.getStatFormDatasForFlow(checkParam(param, currentUser),
                    FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                    FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                    orderFormDatas,
                    bulidFieldIds(filterFormDatas, orderFormDatas),
                    null,
                    currentUser, page);
        } else {
            return formDataStatDao.getStatFormDatasForFlow(checkParam(param, currentUser),
                    FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                    FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                    orderFormDatas,
                    bulidFieldIds(filterFormDatas, orderFormDatas),
                    null, currentUser.getTenantKey(), page);
        }
    }

    @Override
    @RedisCacheable(attrName = "param.formId", returnType = "List<FormData>")
    public List<FormData> getStatFormDatasForReport(Map<String, Object> param,
                                                    List<FilterFormData> filterFormDatas,
                                                    List<FilterFormData> orderFormDatas,
                                                    FilterFormData permissionFilter,
                                                    Page<FormData> page,
                                                    SimpleEmployee user) {
        // Logs each call. The form must exist, because isPhysicalTable is called on it without a
        // null check.
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.FormDataStatServiceImpl.getStatFormDatasForReport");
        Set<String> fieldIds = bulidFieldIds(filterFormDatas, orderFormDatas);
        long formId = Long.parseLong(param.get("formId").toString());
        FormLocalDto form = formService.getByIdCache(formId, user);

        FormDataColumnQuery dataColumn = null;
        if(param.get(KEY_WORDS)!=null && StringUtils.isNotBlank(param.get(KEY_WORDS)+"")) {
            // "employeeId" is cast to Long here, so it must be a Long and not a string; missing
            // means 0.
            dataColumn = formDataQueryService.findDataColumn( formId, param.get("employeeId") == null ? 0L : (Long)param.get("employeeId"));
            boolean checkCondition = dataColumn == null
                    || StringUtils.isEmpty(dataColumn.getColumnNames()) && StringUtils.isEmpty(dataColumn.getFieldIds());
            if (checkCondition) {
                dataColumn = new FormDataColumnQuery();
                dataColumn.setColumnNames("FR.NAME");
            }
            fieldIds.addAll(dataColumn.getFieldList());
        }
        if (permissionFilter != null && permissionFilter.getAllUserIds() != null && permissionFilter.getAllUserIds().size() > 0) {
            param.put("permissionFilter", permissionFilter);
        }
        param.put("module", "biaoge");
        // The three-argument checkParam can add permission field ids to fieldIds and set
        // "statTable", which the branch below tests.
        this.checkParam(param, fieldIds, user);
        //当前登录人为空时 租户设置为 ""
        String tkey = user!=null?user.getTenantKey():"";
        // Physical forms go first. Sharded stat tables get the unsplit filters. Everything else
        // goes to the stat-value DAO.
        if (form.isPhysicalTable()) {
            return formTableDataStatService.getStatFormDataForReport(param,
                    FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                    FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                    orderFormDatas,
                    fieldIds, dataColumn, tkey, page);
        } else if (param.containsKey(STAT_TABLE)) {
            return formDataStatTableDao.getStatFormDatasForReport(param,
                    filterFormDatas,
                    orderFormDatas,
                    fieldIds,
                    dataColumn, tkey, page);
        } else {
            return formDataStatDao.getStatFormDatasForReport(param,
                    FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                    FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                    orderFormDatas,
                    fieldIds, dataColumn, tkey, page);
        }
    }

    @Override
    @RedisCacheable(attrName = "param.formId", returnType = "List<FormData>")
    public List<FormData> getNewStatFormDatasForReport(Map<String, Object> param,
                                                    FilterFormDataStatParam filterFormDataStatParam,
                                                    FilterFormData permissionFilter,
                                                    Page<FormData> page,
                                                    SimpleEmployee user) {
        // Same flow as getStatFormDatasForReport, but the filters, field ids and tenant key come
        // from the parameter object. Keyword columns are added to its field id set, and the data
        // column is stored on it.
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.FormDataStatServiceImpl.getNewStatFormDatasForReport");
        Set<String> fieldIds = filterFormDataStatParam.getFieldIdSet();
        FormDataColumnQuery dataColumn = null;
        if(param.get(KEY_WORDS)!=null && StringUtils.isNotBlank(param.get(KEY_WORDS)+"")) {
            dataColumn = formDataQueryService.findDataColumn( Long.parseLong(param.get("formId").toString()), param.get("employeeId") == null ? 0L : Long.parseLong(param.get("employeeId").toString()));
            boolean checkCondition = dataColumn == null
                    || StringUtils.isEmpty(dataColumn.getColumnNames()) && StringUtils.isEmpty(dataColumn.getFieldIds());
            if (checkCondition) {
                dataColumn = new FormDataColumnQuery();
                dataColumn.setColumnNames("FR.NAME");
            }
            fieldIds.addAll(dataColumn.getFieldList());
            filterFormDataStatParam.setFieldIdSet(fieldIds);
        }
        filterFormDataStatParam.setDataColumn(dataColumn);
        if (permissionFilter != null && permissionFilter.getAllUserIds() != null && permissionFilter.getAllUserIds().size() > 0) {
            param.put("permissionFilter", permissionFilter);
        }
        param.put("module", "biaoge");
        this.checkParam(param, fieldIds, user);
        Long formId = Long.parseLong(param.get("formId").toString());
        FormLocalDto form = formService.getByIdCache(formId, user);
        // A null form skips the physical branch.
        if (form != null && form.isPhysicalTable()) {
            return formTableDataStatService.getStatFormDataForReport(param,
                    filterFormDataStatParam.getMainFilterFormDatas(),
                    filterFormDataStatParam.getSubFilterFormDatas(),
                    filterFormDataStatParam.getOrderFormDatas(),
                    fieldIds,dataColumn, filterFormDataStatParam.getTenantKey(), page);
        } else if (param.containsKey(STAT_TABLE)) {
            return formDataStatTableDao.getStatFormDatasForReport(param,
                    filterFormDataStatParam.getFilterFormDatas(),
                    filterFormDataStatParam.getOrderFormDatas(),
                    fieldIds,
                    dataColumn, filterFormDataStatParam.getTenantKey(), page);
        } else {
            return formDataStatDao.getStatFormDatasForReport(param,
                    filterFormDataStatParam.getMainFilterFormDatas(),
                    filterFormDataStatParam.getSubFilterFormDatas(),
                    filterFormDataStatParam.getOrderFormDatas(),
                    fieldIds, dataColumn, filterFormDataStatParam.getTenantKey(), page);
        }
    }

    @Override
    public List<FormData> getStatFormDatas(Map<String, Object> param,
                                           List<FilterFormData> filterFormDatas,
                                           List<FilterFormData> orderFormDatas,
                                           FilterFormData permissionFilter,
                                           Page<FormData> page,  SimpleEmployee currentUser) {

        // No checkParam here, so the param map reaches the service or DAO without the normalised
        // keys. A null user gives an empty tenant key.
        Set<String> fieldIds = bulidFieldIds(filterFormDatas, orderFormDatas);
        String tenantKey = currentUser != null ? currentUser.getTenantKey() : "";
        Long formId = Long.parseLong(param.get("formId").toString());
        FormLocalDto form = formService.getByIdCache(formId, currentUser);
        if (form != null && form.isPhysicalTable()) {
            return formTableDataStatService.getStatFormDatas(param,
                    FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                    FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                    orderFormDatas,
                    fieldIds, null,currentUser, page);
        } else {
            return formDataStatDao.getStatFormDatas(param,
                    FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                    FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                    orderFormDatas,
                    fieldIds, null, tenantKey, page);
        }
    }

    /**
     * Reuses the caller's SQL map. Filter SQL is generated only when that map has no filter entry
     * and filters exist.
     */
    private Map<String, String> findSqlMap(FilterFormDataSearchParam param, SimpleEmployee employee) {
		Map<String, String> sqlMap = param.getSqlMap();
		if (sqlMap == null) {
			sqlMap = new HashMap<>(16);
		}
		if ((sqlMap.isEmpty() || !sqlMap.containsKey(FILTER_FORM_DATA)) && CollectionUtils.isNotEmpty(param.getFilterFormDataList())) {
			sqlMap.put(FILTER_FORM_DATA, formDataSearchService.filterOrderFormData(param, null, null, employee));
		}
		return sqlMap;
    }

    /**
     * Physical forms build the filter SQL with creator, create time and delete type columns. Other
     * forms reuse or build it through findSqlMap. Each returned row gets a Form that holds only
     * the form id.
     */
    @Override
    public List<FormData> findStatFormDataList(FilterFormDataSearchParam param, Page<FormData> page, SimpleEmployee employee) {
        String tenantKey = employee != null ? employee.getTenantKey() : "";
        Long formId = param.getFormId();
        FormLocalDto form = formService.getByIdCache(formId, employee);
        Map<String, String> sqlMap = new HashMap<>(16);
        if (form != null && form.isPhysicalTable()) {
            FormDataStatSearchParam formDataStatSearchParam = formTableSearchSqlService.filterFormDataStatSearchParamToFormDataStatSearchParam(param, employee);
            formDataStatSearchParam.setNeedCreator(true);
            formDataStatSearchParam.setNeedCreateTime(true);
            formDataStatSearchParam.setNeedDeleteType(true);
            String sql = formTableSearchSqlService.filterFormColumnDataPhysical(formDataStatSearchParam,
                    sqlMap, employee);
            sqlMap.put(FILTER_FORM_DATA, sql);
        } else {
            sqlMap = findSqlMap(param, employee);
        }
        List<FormData> statFormDataList = formDataStatDao.findStatFormDataList((form != null) && form.isPhysicalTable(), param, sqlMap, tenantKey, page);
        if (CollectionUtils.isNotEmpty(statFormDataList)) {
            for (FormData formData : statFormDataList) {
                formData.setForm(new Form(formId));
            }
        }
        return statFormDataList;
    }

    @Override
    @RedisCacheable(attrName = "param.formId", returnType = "int")
    public int countStatFormDatasForReportNum(Map<String, Object> param,
                                              List<FilterFormData> filterFormDatas,
                                              FilterFormData permissionFilter,
                                              SimpleEmployee user) {
        // Counts rows with the same parameter handling and routing as getStatFormDatasForReport.
        // The non-physical branches need a non-null user for the tenant key.
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.FormDataStatServiceImpl.countStatFormDatasForReportNum");
        Set<String> fieldIds = bulidFieldIds(filterFormDatas);
        FormDataColumnQuery dataColumn = null;
        if(param.get(KEY_WORDS)!=null && StringUtils.isNotBlank(param.get(KEY_WORDS)+"")) {
            dataColumn = formDataQueryService.findDataColumn( Long.parseLong(param.get("formId").toString()), Long.parseLong(param.get("employeeId").toString()));
            boolean checkCondition = dataColumn == null
                    || StringUtils.isEmpty(dataColumn.getColumnNames()) && StringUtils.isEmpty(dataColumn.getFieldIds());
            if (checkCondition) {
                dataColumn = new FormDataColumnQuery();
                dataColumn.setColumnNames("FR.NAME");
            }
            fieldIds.addAll(dataColumn.getFieldList());
        }
        if (permissionFilter != null && permissionFilter.getAllUserIds() != null && permissionFilter.getAllUserIds().size() > 0) {
            param.put("permissionFilter", permissionFilter);
        }
        param.put("module", "biaoge");
        this.checkParam(param, fieldIds, user);
        Long formId = Long.parseLong(param.get("formId").toString());
        FormLocalDto form = formService.getByIdCache(formId, user);
        if (form != null && form.isPhysicalTable()) {
            return formTableDataStatService.countStatFormDatasForReportNum(param,
                    FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                    FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                    fieldIds,
                    dataColumn, user);
        } else if (param.containsKey(STAT_TABLE)) {
            return formDataStatTableDao.countStatFormDatasForReportNum(param,
                    filterFormDatas,
                    fieldIds,
                    dataColumn, user.getTenantKey());
        } else {
            return formDataStatDao.countStatFormDatasForReportNum(param,
                    FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                    FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                    fieldIds, dataColumn, user.getTenantKey());
        }
    }

    @Override
    public List<StatChartData> getFormDataTrendForChart(String beginDate, String endDate, Long formId, SimpleEmployee employee) {
        // Delegates straight to the DAO; employee must be non-null for the tenant key.
        return formDataStatDao.getFormDataTrendForChart(beginDate, endDate, formId,employee.getTenantKey());
    }

    @Override
    public List<NumberFieldStat> findFieldStat(Map<String, Object> param, List<FilterFormData> filterFormDatas,
                                               List<FilterFormData> subFilterFormDataDetails, EntityType entityType) {
        // Numeric field statistics for mainline or task entities. The tenant comes from the
        // current user in the base service. Any other entity type returns null.
        if (filterFormDatas != null && filterFormDatas.size() == 0) {
            filterFormDatas = null;
        }
        List<NumberFieldStat> li = null;
        Long formId = Long.parseLong(param.get("formId").toString());
        FormLocalDto form = formService.getByIdCache(formId, null);
        if (form != null && form.isPhysicalTable()) {
            SimpleEmployee currentUser = getCurrentUser();
            final String currentTenantKey = currentUser != null ? currentUser.getTenantKey() : null;
            // In this branch entityType must be non-null. The service gets an employee stub that
            // carries only the tenant key.
            if (entityType.equals(EntityType.mainline)) {
                li = formTableDataStatService.findFieldStatForMainline(param,
                        FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                        FormDataStatUtils.buildSubFilterFormData(filterFormDatas), bulidFieldIds(filterFormDatas),
                        subFilterFormDataDetails,
                        null,
                        null, new SimpleEmployee() {
                			private static final long serialVersionUID = -5867751606323293086L;

                			{
                                setTenantKey(currentTenantKey);
                            }
                		});
            } else if (entityType.equals(EntityType.task)) {
                li = formTableDataStatService.findFieldStatForTask(param,
                        FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                        FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                        bulidFieldIds(filterFormDatas),
                        subFilterFormDataDetails, null,
                        null, new SimpleEmployee() {
                    private static final long serialVersionUID = 2369483451714165523L;

                    {
                        setTenantKey(currentTenantKey);
                    }
                });
            }
        } else {
            SimpleEmployee employee = getCurrentUser();
            String tenantKey = null;
            if (employee != null) {
                tenantKey = employee.getTenantKey();
            }

            if (entityType.equals(EntityType.mainline)) {
                li = formDataStatDao.findFieldStatForMainline(param,
                        FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                        FormDataStatUtils.buildSubFilterFormData(filterFormDatas), bulidFieldIds(filterFormDatas),
                        subFilterFormDataDetails,
                        null,
                        null, tenantKey);
            } else if (entityType.equals(EntityType.task)) {
                li = formDataStatDao.findFieldStatForTask(param,
                        FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                        FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                        bulidFieldIds(filterFormDatas),
                        subFilterFormDataDetails, null,
                        null, tenantKey);
            }
        }
        return li;
    }

    /**
     * Row queries for mainline or task entities, routed like findFieldStat. Any other entity type
     * returns null.
     */
    @Override
    public List<FormData> getStatFormDatas(Map<String, Object> param,
                                           List<FilterFormData> filterFormDatas,
                                           List<FilterFormData> orderFormDatas, Page<FormData> page,
                                           EntityType entityType) {
        List<FormData> li = null;
        Long formId = Long.parseLong(param.get("formId").toString());
        FormLocalDto form = formService.getByIdCache(formId, null);
        if (form != null && form.isPhysicalTable()) {
            SimpleEmployee currentUser = getCurrentUser();
            final String currentTenantKey = currentUser != null ? currentUser.getTenantKey() : null;
            if (entityType.equals(EntityType.mainline)) {
                li = formTableDataStatService.getStatFormDatasForMainline(param,
                        FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                        FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                        orderFormDatas,
                        bulidFieldIds(filterFormDatas, orderFormDatas),
                        null,
                        new SimpleEmployee() {
                            private static final long serialVersionUID = 4513808771894040771L;

                            {
                                setTenantKey(currentTenantKey);
                            }
                        }
                        , page);
            } else if (entityType.equals(EntityType.task)) {
                li = formTableDataStatService.getStatFormDatasForTask(param,
                        FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                        FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                        orderFormDatas,
                        bulidFieldIds(filterFormDatas, orderFormDatas),
                        null,
                        new SimpleEmployee() {
                            private static final long serialVersionUID = 3532369737518042237L;

                            {
                                setTenantKey(currentTenantKey);
                            }
                        }
                        , page);
            }
        } else {
            SimpleEmployee employee = getCurrentUser();
            String tenantKey = null;
            if (employee != null) {
                tenantKey = employee.getTenantKey();
            }

            // The constant-first comparison lets a null entityType fall through to a null result
            // in this branch.
            if (EntityType.mainline.equals(entityType)) {
                li = formDataStatDao.getStatFormDatasForMainline(param,
                        FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                        FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                        orderFormDatas,
                        bulidFieldIds(filterFormDatas, orderFormDatas),
                        null, tenantKey, page);
            } else if (EntityType.task.equals(entityType)) {
                li = formDataStatDao.getStatFormDatasForTask(param,
                        FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                        FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                        orderFormDatas,
                        bulidFieldIds(filterFormDatas, orderFormDatas),
                        null, tenantKey, page);
            }
        }
        return li;
    }

    @Override
    public int countStatFormDatasForFlowNum(Map<String, Object> param, List<FilterFormData> filterFormDatas,
                                            SimpleEmployee currentUser) {
        // Sets module "workflow" before checkParam, which receives no field ids. currentUser must
        // be non-null on the non-physical path.
        param.put("module", "workflow");
        Long formId = Long.parseLong(param.get("formId").toString());
        FormLocalDto form = formService.getByIdCache(formId, currentUser);
        if (form != null && form.isPhysicalTable()) {
            return formTableDataStatService.countStatFormDatasForFlowNum(checkParam(param, currentUser),
                    FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                    FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                    bulidFieldIds(filterFormDatas), null, currentUser);
        } else {
            return formDataStatDao.countStatFormDatasForFlowNum(checkParam(param, currentUser),
                    FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
                    FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
                    bulidFieldIds(filterFormDatas), null, currentUser.getTenantKey());
        }
    }

    /**
     * Merges the field ids referenced by the given filter lists. An item with children contributes
     * only its children's ids. For example, a group holding fields 3 and 4 gives {3, 4}. Null
     * lists and empty ids are skipped, and duplicates collapse in the set.
     */
    @SafeVarargs
	private final Set<String> bulidFieldIds(List<FilterFormData>... filterFormDatas) {
		Set<String> fieldIds = new HashSet<>();
		for (List<FilterFormData> list : filterFormDatas) {
			if (list != null && list.size() > 0) {
				for (FilterFormData item : list) {
					if (item.getChildren() != null && item.getChildren().size() > 0) {
						for (FilterFormData child : item.getChildren()) {
							if (StringUtils.isNotEmpty(child.getFieldId())) {
								fieldIds.add(child.getFieldId());
							}
						}
					} else {
						if (StringUtils.isNotEmpty(item.getFieldId())) {
							fieldIds.add(item.getFieldId());
						}
					}
				}
			}
		}
		return fieldIds;
	}

	@Override
	public Double findFieldStatByFieldForFlow(Map<String, Object> param,
											  List<FilterFormData> filterFormDatas,
											  Long fieldId, String functionType,SimpleEmployee employee) {
		// The same sub filter list is passed both as the sub filters and as the sub-detail
		// filters.
		if (filterFormDatas != null && filterFormDatas.size() == 0) {
			filterFormDatas = null;
		}
		param.put("module", "workflow");
		Long formId = Long.parseLong(param.get("formId").toString());
		FormLocalDto form = formService.getByIdCache(formId, employee);
		if (form != null && form.isPhysicalTable()) {
			return formTableDataStatService.findFieldStatByFieldForFlow(checkParam(param, employee),
					FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
					FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
					FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
					bulidFieldIds(filterFormDatas),
					fieldId, functionType,employee.getTenantKey(),
                    null,
                    null);
		} else {
			return formDataStatDao.findFieldStatByFieldForFlow(checkParam(param, employee),
					FormDataStatUtils.buildMainFilterFormData(filterFormDatas),
					FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
					FormDataStatUtils.buildSubFilterFormData(filterFormDatas),
					bulidFieldIds(filterFormDatas),
					fieldId, functionType,employee.getTenantKey(),
                    null,
                    null);
		}
	}

    @Override
    public Double findFieldStatByFieldForReport(Map<String, Object> param, List<FilterFormData> filterFormDatas, Long fieldId, String functionType, SimpleEmployee employee) {
        // Logs each call. checkParam runs before the form lookup and receives no field ids, so
        // hasSubForm is false.
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.FormDataStatServiceImpl.findFieldStatByFieldForReport");
        if (filterFormDatas != null && filterFormDatas.size() == 0) {
            filterFormDatas = null;
        }
        param.put("module", "biaoge");
        Map<String, Object> checkedParam = checkParam(param, employee);
        List<FilterFormData> mainFilterFormDatas = FormDataStatUtils.buildMainFilterFormData(filterFormDatas);
        List<FilterFormData> subFilterFormDatas = FormDataStatUtils.buildSubFilterFormData(filterFormDatas);
        List<FilterFormData> subFilterFormDataDetails = FormDataStatUtils.buildSubFilterFormData(filterFormDatas);
        Set<String> fieldIds = bulidFieldIds(filterFormDatas);
        Long formId = Long.parseLong(param.get("formId").toString());
        FormLocalDto form = formService.getByIdCache(formId, employee);
        if (form != null && form.isPhysicalTable()) {
            return formTableDataStatService.findFieldStatByFieldForReport(checkedParam,
                    mainFilterFormDatas,
                    subFilterFormDatas,
                    subFilterFormDataDetails,
                    fieldIds,
                    fieldId, functionType, employee.getTenantKey(),
                    null,
                    null);
        } else {
            return formDataStatDao.findFieldStatByFieldForReport(checkedParam,
                    mainFilterFormDatas,
                    subFilterFormDatas,
                    subFilterFormDataDetails,
                    fieldIds,
                    fieldId, functionType, employee.getTenantKey(),
                    null,
                    null);
        }
    }

    /**
     * Normalises without field ids, so no permission ids are added and hasSubForm is set false.
     */
    private Map<String, Object> checkParam(Map<String, Object> param, SimpleEmployee employee) {
        return this.checkParam(param, null, employee);
    }

	/**
	 * Modifies and returns the same map. param must hold "formId". "hasContent" is set when any
	 * system filter list is non-empty, and a condition other than and/or becomes "and", so null or
	 * "xor" gives "and". "statTable" is set for sharded forms. "hasSubForm" is set when any field
	 * id belongs to a sub form.
	 */
	private Map<String, Object> checkParam(Map<String, Object> param, Set<String> fieldIds, SimpleEmployee employee) {
		if (param != null) {
			Long formId = Long.parseLong(param.get("formId").toString());
			String tenantKey = employee != null ? employee.getTenantKey() : "";

			List<FilterFormData> createTimes = (List<FilterFormData>) param.get("createTimes");
			List<FilterFormData> finishTimes = (List<FilterFormData>) param.get("finishTimes");
			List<FilterFormData> operators = (List<FilterFormData>) param.get("operators");
			List<FilterFormData> types = (List<FilterFormData>) param.get("types");
			List<FilterFormData> names = (List<FilterFormData>) param.get("names");
			List<FilterFormData> departments = (List<FilterFormData>) param.get("departments");
            List<FilterFormData> positions = (List<FilterFormData>) param.get("positions");
			List<FilterFormData> datastatus = (List<FilterFormData>) param.get("datastatus");
			List<FilterFormData> flowCurrentSteps = (List<FilterFormData>) param.get("flowCurrentSteps");
			List<FilterFormData> publicTags = (List<FilterFormData>) param.get("publicTags");
			List<FilterFormData> personalTags = (List<FilterFormData>) param.get("personalTags");
			param.put("hasContent",
					(createTimes != null && createTimes.size() > 0)
							|| (finishTimes != null && finishTimes.size() > 0) || (operators != null && operators.size() > 0)
							|| (types != null && types.size() > 0) || (names != null && names.size() > 0)
			                  || (departments != null && departments.size() > 0) || CollectionUtils.isNotEmpty(positions)
							|| (datastatus != null && datastatus.size() > 0) || (flowCurrentSteps != null && flowCurrentSteps.size() > 0)
							|| (publicTags != null && publicTags.size() > 0) || (personalTags != null && personalTags.size() > 0));

			//and , or
			String condition = (String)param.get("condition");
			if(!"and".equalsIgnoreCase(condition)&& !"or".equalsIgnoreCase(condition)) {
				param.put("condition", "and");
			}

			//判断是否统计表
			if(formDataSharding.isStatTable(formId)) {
				param.put("statTable", formDataSharding.getTableNameAndDataBase(formId, tenantKey));
				// For stat tables, the permission user and department field ids join fieldIds, so
				// the sub-form check below also covers fields used by the permission filter.
				if(param.containsKey("permissionFilter") && fieldIds != null) {
					//主表和明细表需要同时判断数据权限
					FilterFormData permissionFilter = (FilterFormData)param.get("permissionFilter");
					if(permissionFilter != null && permissionFilter.getAllUserIds() != null && permissionFilter.getAllUserIds().size() > 0) {
						fieldIds.addAll(permissionFilter.getIds());
						fieldIds.addAll(permissionFilter.getDeptFieldIds());
					}
				}
			}

			//check sub form query
			param.put("hasSubForm", false);
			// Field ids must be numeric except for the literal "null", which is skipped. The first
			// sub-form field found ends the scan.
			if(fieldIds != null && fieldIds.size() > 0) {
				Map<Long, FormField> fieldMap = formFieldService.getFieldMapByFormId(formId, employee);
				for (String fieldId : fieldIds) {
					if(StringUtils.isNotEmpty(fieldId) && !"null".equalsIgnoreCase(fieldId)) {
						FormField field = fieldMap.get(Long.parseLong(fieldId));
						//判断字段是否属于明细表
						if(field != null && field.getSubForm() != null && field.getSubForm().getId() != null) {
							param.put("hasSubForm", true);
							break;
						}
					}
				}
			}
		}
		return param;
	}


	/**
	 * Stores on each form data the largest data_index found for its id in listStats. For example,
	 * rows (5,1), (5,3) and (6,2) as (form_data, data_index) give 3 for form data 5 and 2 for 6.
	 * Form data with no rows get null. Values with a sign or decimals fail isNumeric and are
	 * skipped.
	 */
	@Override
	public List<FormData> bulidMaxIndex(List<Map<String, String>> listStats, List<FormData> formDatas) {
		if(listStats != null && formDatas != null) {
			Map<Long, Long> maxIndexMap = new HashMap<Long, Long>(16);
			for (Map<String, String> map : listStats) {
				if(map.containsKey("data_index") && map.containsKey("form_data") && StringUtils.isNumeric(map.get("data_index"))  && StringUtils.isNumeric(map.get("form_data"))) {
					Long dataIndex = Long.parseLong(map.get("data_index"));
					Long formDataId = Long.parseLong(map.get("form_data"));
					if(!maxIndexMap.containsKey(formDataId) ||  (maxIndexMap.containsKey(formDataId) && dataIndex > maxIndexMap.get(formDataId))) {
						maxIndexMap.put(formDataId, dataIndex);
					}
				}
			}

			for (FormData formData : formDatas) {
				formData.setMaxIndex(maxIndexMap.get(formData.getId()));
			}
		}
		return formDatas;
	}
}
