/*
 * Carries the search and filter conditions for form-data statistics and summary pages. It is built
 * from JSON by toSearchParam or toComponent and read by the query layer through plain accessors
 * and a few derived getters. getMainFilterFormDatas, getSubFilterFormDatas and getFieldIdSet
 * recompute their results from filterFormDatas on each call instead of returning stored fields.
 * isNeedSearch and getHasContent decide whether a query is worth running by checking which
 * condition lists are non-empty. assemblyParam flattens the common conditions into a map, and
 * mergeParam folds a second such map into the first, appending list conditions and overwriting
 * scalar ones.
 */
package com.zalmevel.common.form.stat;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.search.StatSearchDateUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"ALL", "AlibabaUndefineMagicConstant"})
public class FormDataStatSearchParam implements Serializable {

	private static final Logger logger = LoggerFactory.getLogger(FormDataStatSearchParam.class);

	private static final long serialVersionUID = 7371246117647040836L;
	
	public static final int FORMAT_TYPE_YEAR = 4;
	public static final int FORMAT_TYPE_MONTH = 7;
	public static final int FORMAT_TYPE_DAY = 10;
	
	// ToStringSerializer writes this Long as a JSON string, so JavaScript clients reading the id
	// keep every digit past the 2^53 precision of a double; fieldId and chartId use the same
	// serializer.
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId; 
	
	// Each of these condition lists counts as set only when it is non-null and non-empty.
	// isNeedSearch, getHasContent and assemblyParam all test them that way, so an empty list
	// behaves like null.
	private List<FilterFormData> createTimes;
	private List<FilterFormData> finishTimes;
	private List<FilterFormData> operators;
	private List<FilterFormData> users;
	private List<FilterFormData> types;
	private List<FilterFormData> names;
	private List<FilterFormData> datastatus;

	private List<FilterFormData> departments;
	private List<FilterFormData> publicTags;
	private List<FilterFormData> personalTags;
	
	private List<FieldColumn> formFields;
	
	private ModuleSource module;
	
	private Long employeeId;
	
	// Defaults to submit, but assemblyParam does not read this field and writes submit into its
	// map regardless of what is set here.
	private FormDataStatus status = FormDataStatus.submit;
	
	private String keywords;
	
	// The default connector "and" is passed unchanged into the map built by assemblyParam.
	private String condition = "and";
	
	private FormDataColumnQuery dataColumn;

	private boolean hasContent;
	
	private String statTable;
	
	private Boolean isAdmin;

	//按年、月、日统计
	private Integer formatType;

	private List<FilterFormData> filterFormDatas; //汇总与统计页面筛选条件。

	private List<FilterFormData> mainFilterFormDatas;//汇总与统计页面主表筛选条件。
	
	private List<FilterFormData> subFilterFormDatas;//汇总与统计页面子表筛选条件。

	private FilterFormData permissionFilter; //权限筛选条件

	private Set<String> fieldIdSet; //统计页面筛选条件 所选字段和高级筛选条件所有字段id
	
	private List<FilterFormData> distributesList; //表格分栏条件

	private Integer juli;

	private String centerLng;

	private String centerLat;

	private String southWestlng;

	private String southWestlat;

	private String northEastlng;

	private String northEastlat;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long fieldId;

	//设计器参数
	@JsonSerialize(using = ToStringSerializer.class)
	private Long chartId; // 设计器图表id

	private List<FormTableField> physicalFields;  //物理表字段

	private List<FormTable> physicalTables;  //物理表

	private String componentKeys;

	private String tenantKey;

	private List<FilterFormData> orderFormDataList;

	private String joinType; // inner|left|right

	private List<String> newStatus;

	//是否只统计主表
	private Boolean onlyMainPhysicalTable;

	//是否去除groupBy
	private  Boolean excludeGroupBy;

	private String linkTableSearchSql;

    public boolean isNoPhysicalAsFd() {
        return noPhysicalAsFd;
    }

    public void setNoPhysicalAsFd(boolean noPhysicalAsFd) {
        this.noPhysicalAsFd = noPhysicalAsFd;
    }

	//没有物理表格
	private boolean noPhysicalAsFd;

	private String useCase;

	//是否需要查出创建时间
	private Boolean needCreateTime;

	//是否需要查出创建人
	private Boolean needCreator;

	//是否需要查删除标识
	private Boolean needDeleteType;

	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	/**
	 * 是否需要查询：表格与流程模块没有筛选条件时不需要查询
	 */
	public boolean isNeedSearch() {
		//表格
		if (ModuleSource.biaoge == module) {
			// For the biaoge module a query is needed as soon as any of these conditions is
			// present, including a non-null permissionFilter. finishTimes, departments and the tag
			// lists are not consulted here; for example, a search with only departments set
			// returns false.
			if ((names != null && names.size() != 0) ||
					(operators != null && operators.size() != 0) ||
					(createTimes != null && createTimes.size() != 0) ||
					(types != null && types.size() != 0) ||
					(users != null && users.size() != 0) ||
					(filterFormDatas != null && filterFormDatas.size() != 0) ||
					(distributesList !=null && distributesList.size()!=0) ||
					permissionFilter !=null) {
				return true;
			}
			return false;
		} else if (ModuleSource.workflow == module) {
			// For workflow the checked set differs: finishTimes, departments and both tag lists
			// count. A caller who is not explicitly an admin always needs a search, because a null
			// or false isAdmin makes !Boolean.TRUE.equals(isAdmin) true. Only an admin with every
			// listed condition empty gets false.
			if ((names != null && names.size() != 0) ||
					(operators != null && operators.size() != 0) ||
					(createTimes != null && createTimes.size() != 0) ||
					(finishTimes != null && finishTimes.size() != 0) ||
					(types != null && types.size() != 0) ||
					(departments != null && departments.size() != 0) ||
					(publicTags != null && publicTags.size() != 0) ||
					(personalTags != null && personalTags.size() != 0) ||
					(filterFormDatas != null && filterFormDatas.size() != 0) ||
					!Boolean.TRUE.equals(isAdmin)) {
				return true;
			}
			return false;
		}
		// Any other module, including a null module, always needs a search.
		return true;
	}


	public List<FilterFormData> getOrderFormDataList() {
		return orderFormDataList;
	}

	public void setOrderFormDataList(List<FilterFormData> orderFormDataList) {
		this.orderFormDataList = orderFormDataList;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	// Parses json into a new object of this instance's runtime class, so a subclass instance
	// yields a subclass, and ignores JSON properties with no matching field. The receiver's own
	// state is not used. Unlike toSearchParam, it does not run the date handling on the parsed
	// lists. On a parse or I/O error the exception is logged and null is returned, so callers must
	// check the result.
	public FormDataStatSearchParam toComponent(String json) {
		ObjectMapper mapper = new ObjectMapper();
		//转特定bean时忽略在json字符串中存在，但是在java对象中不存在的属性 
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		FormDataStatSearchParam formDataStatSearchParam = null;
		try {
			formDataStatSearchParam = mapper.readValue(json,this.getClass());
		} catch (IOException e) {
			logger.error("error", e);
		}

		return formDataStatSearchParam;
	}

	// Passes createTimes, finishTimes and filterFormDatas, in that order, through
	// StatSearchDateUtils.findContentByDateType. The null guard covers readValue returning null
	// when the JSON is the literal null.
	private static void handleDateType(FormDataStatSearchParam formDataStatSearchParam) {
		if(formDataStatSearchParam != null) {
			handleDateTypeByList(formDataStatSearchParam.getCreateTimes());
			handleDateTypeByList(formDataStatSearchParam.getFinishTimes());
			handleDateTypeByList(formDataStatSearchParam.getFilterFormDatas());
		}
	}
	
	// Each entry is handed to findContentByDateType one at a time, and null or empty lists are
	// skipped. The list itself is neither replaced nor reassigned here.
	private static void handleDateTypeByList(List<FilterFormData> filterFormDataList) {
		if (filterFormDataList != null && filterFormDataList.size() > 0) {
			for (FilterFormData filterFormData : filterFormDataList) {
				StatSearchDateUtils.findContentByDateType(filterFormData);
			}
		}
	}

	public String getComponentKeys() {
		return componentKeys;
	}

	public void setComponentKeys(String componentKeys) {
		this.componentKeys = componentKeys;
	}

	public List<FormTableField> getPhysicalFields() {
		return physicalFields;
	}

	public void setPhysicalFields(List<FormTableField> physicalFields) {
		this.physicalFields = physicalFields;
	}

	public List<FormTable> getPhysicalTables() {
		return physicalTables;
	}

	public void setPhysicalTables(List<FormTable> physicalTables) {
		this.physicalTables = physicalTables;
	}

	public List<FilterFormData> getCreateTimes() {
		return createTimes;
	}

	public void setCreateTimes(List<FilterFormData> createTimes) {
		this.createTimes = createTimes;
	}

	public List<FilterFormData> getOperators() {
		return operators;
	}

	public void setOperators(List<FilterFormData> operators) {
		this.operators = operators;
	}

	public List<FilterFormData> getTypes() {
		return types;
	}

	public void setTypes(List<FilterFormData> types) {
		this.types = types;
	}

	public List<FilterFormData> getNames() {
		return names;
	}

	public void setNames(List<FilterFormData> names) {
		this.names = names;
	}

	public List<FilterFormData> getFilterFormDatas() {
		return filterFormDatas;
	}

	public void setFilterFormDatas(List<FilterFormData> filterFormDatas) {
		this.filterFormDatas = filterFormDatas;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Integer getFormatType() {
		return formatType;
	}

	public void setFormatType(Integer formatType) {
		this.formatType = formatType;
	}

	public List<FieldColumn> getFormFields() {
		return formFields;
	}

	public void setFormFields(List<FieldColumn> formFields) {
		this.formFields = formFields;
	}

	public ModuleSource getModule() {
		return module;
	}

	public void setModule(ModuleSource module) {
		this.module = module;
	}
	
	public FormDataStatus getStatus() {
		return status;
	}
	
	public void setStatus(FormDataStatus status) {
		this.status = status;
	}
	
	public Long getEmployeeId() {
		return employeeId;
	}
	
	public void setEmployeeId(Long employeeId) {
		this.employeeId = employeeId;
	}

	public Boolean getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(Boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	
	public List<FilterFormData> getDepartments() {
		return departments;
	}
	
	public void setDepartments(List<FilterFormData> departments) {
		this.departments = departments;
	}

	public List<FilterFormData> getDistributesList() {
		return distributesList;
	}

	public void setDistributesList(List<FilterFormData> distributesList) {
		this.distributesList = distributesList;
	}
	
	// This method and getSubFFormDatas return the stored mainFilterFormDatas and
	// subFilterFormDatas lists exactly as set. getMainFilterFormDatas and getSubFilterFormDatas
	// instead derive their results from filterFormDatas.
	public List<FilterFormData> getMainFFormDatas() {
		return mainFilterFormDatas;
	}
	
	public List<FilterFormData> getSubFFormDatas() {
		return subFilterFormDatas;
	}
	
	// Builds a fresh list on each call from filterFormDatas, keeping entries that have a non-empty
	// fieldId and an empty subFormId, that is, conditions on main-table fields. Example: entries
	// (f1, no sub), (f2, sub s1) and (no field) give [f1]. With no filters the result is an empty
	// list, never null.
	public List<FilterFormData> getMainFilterFormDatas() {
		List<FilterFormData> filterFormData = new ArrayList<FilterFormData>();

		if(filterFormDatas != null && filterFormDatas.size() > 0) {
			for(FilterFormData item : filterFormDatas) {
				if(StringUtils.isNotEmpty(item.getFieldId()) && StringUtils.isEmpty(item.getSubFormId())) {
					filterFormData.add(item);
				}
			}
		}
		
		return filterFormData;
	}
	
	public void setMainFilterFormDatas(List<FilterFormData> mainFilterFormDatas) {
		this.mainFilterFormDatas = mainFilterFormDatas;
	}
	
	// Counterpart of getMainFilterFormDatas that keeps entries where both fieldId and subFormId
	// are non-empty. With the same example it yields [f2]; an entry lacking a fieldId lands in
	// neither list.
	public List<FilterFormData> getSubFilterFormDatas() {
		List<FilterFormData> filterFormData = new ArrayList<FilterFormData>();
		
		if(filterFormDatas != null && filterFormDatas.size() > 0) {
			for(FilterFormData item : filterFormDatas) {
				if(StringUtils.isNotEmpty(item.getFieldId())
						&& StringUtils.isNotEmpty(item.getSubFormId())) {
					filterFormData.add(item);
				}
			}
		}
		
		return filterFormData;
	}
	
	public void setSubFilterFormDatas(List<FilterFormData> subFilterFormDatas) {
		this.subFilterFormDatas = subFilterFormDatas;
	}

	public FilterFormData getPermissionFilter() {
		return permissionFilter;
	}

	public void setPermissionFilter(FilterFormData permissionFilter) {
		this.permissionFilter = permissionFilter;
	}

	// Collects the distinct field ids referenced by the filters. An entry with children
	// contributes only its children's fieldIds, not its own, while a leaf entry contributes its
	// own fieldId. Example: a group g with children f1 and f2, plus a leaf f2, gives {f1, f2}. The
	// HashSet drops duplicates and keeps no order.
	public Set<String> getFieldIdSet() {
		HashSet<String> fieldIds = new HashSet<>();
		if(filterFormDatas != null && filterFormDatas.size() > 0) {
			for(FilterFormData item : filterFormDatas) {
				if(item.getChildren() != null && item.getChildren().size() > 0) {
					for(FilterFormData child : item.getChildren()) {
						if(StringUtils.isNotEmpty(child.getFieldId())) {
							fieldIds.add(child.getFieldId());
						}
					}
				} else {
					if(StringUtils.isNotEmpty(item.getFieldId())) {
						fieldIds.add(item.getFieldId());
					}
				}
			}
		}

		// Column ids from dataColumn are added last, without the empty-string check applied to
		// filter ids.
		if(dataColumn != null && dataColumn.getFieldList()!= null) {
			// 组装表格数据列id
			fieldIds.addAll(dataColumn.getFieldList());
		}

		return fieldIds;
	}
	
	public List<FilterFormData> getFinishTimes() {
		return finishTimes;
	}
	
	public void setFinishTimes(List<FilterFormData> finishTimes) {
		this.finishTimes = finishTimes;
	}
	
	public String getKeywords() {
		return keywords;
	}
	
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
	public FormDataColumnQuery getDataColumn() {
		return dataColumn;
	}
	
	public void setDataColumn(FormDataColumnQuery dataColumn) {
		this.dataColumn = dataColumn;
	}

	// Turns an empty list into null so callers need only a null check; getPersonalTags does the
	// same.
	public List<FilterFormData> getPublicTags() {
		if (publicTags != null && publicTags.size() > 0) {
			return publicTags;
		}
		return null;
	}

	public void setPublicTags(List<FilterFormData> publicTags) {
		this.publicTags = publicTags;
	}

	public List<FilterFormData> getPersonalTags() {
		if (personalTags != null && personalTags.size() > 0) {
			return personalTags;
		}
		return null;
	}

	public void setPersonalTags(List<FilterFormData> personalTags) {
		this.personalTags = personalTags;
	}
	
	// Static entry point that parses json into a new instance, ignoring unknown properties, then
	// runs the date handling over createTimes, finishTimes and filterFormDatas. If parsing fails,
	// the exception is logged and null is returned.
	public static FormDataStatSearchParam toSearchParam(String json) {
		ObjectMapper mapper = new ObjectMapper();
		//转特定bean时忽略在json字符串中存在，但是在java对象中不存在的属性 
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		
		FormDataStatSearchParam param = null;
		try {
			param = mapper.readValue(json,FormDataStatSearchParam.class);
			
			// 处理日期类型
			handleDateType(param);
		} catch (IOException e) {
			logger.error("error", e);
		}
		return param;
	}
	
	// Merges param2 into param1 and returns param1 itself, so the first map is changed in place
	// and no copy is made. List conditions under the five list keys are appended through
	// mergeParamWithKey. employeeId, formId and isAdmin are overwritten whenever param2 contains
	// the key, even if the value is null. Both maps must be non-null, and the list keys must hold
	// List<FilterFormData> values or the cast fails.
	public static Map<String, Object> mergeParam(Map<String, Object> param1, Map<String, Object> param2) {
		Map<String, Object> params = param1;
		
		if(param2.containsKey("createTimes")) {
			mergeParamWithKey("createTimes", params, 
					(List<FilterFormData>)param2.get("createTimes"));
		}
		
		if(param2.containsKey("finishTimes")) {
			mergeParamWithKey("finishTimes", params, 
					(List<FilterFormData>)param2.get("finishTimes"));
		}
		
		if(param2.containsKey("operators")) {
			mergeParamWithKey("operators", params, 
					(List<FilterFormData>)param2.get("operators"));
		}

		if(param2.containsKey("names")) {
			mergeParamWithKey("names", params, 
					(List<FilterFormData>)param2.get("names"));
		}

		if(param2.containsKey("types")) {
			mergeParamWithKey("types", params, 
					(List<FilterFormData>)param2.get("types"));
		}
		
		// Example: when param2 comes from assemblyParam with a null employeeId, containsKey is
		// still true, so param1's employeeId becomes null.
		if(param2.containsKey("employeeId")) {
			params.put("employeeId", param2.get("employeeId"));
		}
		
		if(param2.containsKey("formId")) {
			params.put("formId", param2.get("formId"));
		}
		
		if(param2.containsKey("isAdmin")) {
			params.put("isAdmin", param2.get("isAdmin"));
		}
		return params;
	}
	
	// Appends filter to the list already stored under key; a null or empty filter leaves the map
	// untouched. When a list already exists, addAll mutates that list object, which may be the
	// same list a search param holds in a field after assemblyParam. When none exists, filter
	// itself is stored, so later appends change the caller's list. Example: an existing [a] plus
	// filter [b] leaves [a, b] under key.
	public static void mergeParamWithKey(String key, Map<String, Object> param, List<FilterFormData> filter) {
		if(filter != null && filter.size() > 0) {
			List<FilterFormData> filter1 = (List<FilterFormData>)param.get(key);
			if(filter1 != null) {
				filter1.addAll(filter);
			} else {
				param.put(key, filter);
			}
		}
	}
	
	// Flattens the common conditions into a map of query parameters, with an initial capacity of
	// 16. Every key is put even when its value is null, so containsKey is true for all of them.
	// The exceptions are publicTags and personalTags, which are added only when non-empty.
	public Map<String, Object> assemblyParam() {
		Map<String, Object> param = new HashMap<String, Object>(16);
		param.put("employeeId", employeeId);
		param.put("formId", formId);
		param.put("createTimes", createTimes);
		param.put("finishTimes", finishTimes);
		param.put("operators", operators);
		param.put("types", types);
		param.put("names", names);
		param.put("users", users);
		param.put("departments", departments);
		// Status is written as the string form of submit whatever the status field holds, and
		// isFilterSub is fixed to false.
		param.put("status", FormDataStatus.submit.toString());
		param.put("keywords", keywords);
		param.put("isFilterSub", false);
		param.put("condition", condition);
		param.put("distributesList", distributesList);
		if (publicTags != null && publicTags.size() > 0) {
			param.put("publicTags", publicTags);
		}
		if (personalTags != null && personalTags.size() > 0) {
			param.put("personalTags", personalTags);
		}
		param.put("isAdmin", isAdmin);
		return param;
	}

	public Integer getJuli() {
		return juli;
	}

	public void setJuli(Integer juli) {
		this.juli = juli;
	}

	public String getCenterLng() {
		return centerLng;
	}

	public void setCenterLng(String centerLng) {
		this.centerLng = centerLng;
	}

	public String getCenterLat() {
		return centerLat;
	}

	public void setCenterLat(String centerLat) {
		this.centerLat = centerLat;
	}

	public String getSouthWestlng() {
		return southWestlng;
	}

	public void setSouthWestlng(String southWestlng) {
		this.southWestlng = southWestlng;
	}

	public String getSouthWestlat() {
		return southWestlat;
	}

	public void setSouthWestlat(String southWestlat) {
		this.southWestlat = southWestlat;
	}

	public String getNorthEastlng() {
		return northEastlng;
	}

	public void setNorthEastlng(String northEastlng) {
		this.northEastlng = northEastlng;
	}

	public String getNorthEastlat() {
		return northEastlat;
	}

	public void setNorthEastlat(String northEastlat) {
		this.northEastlat = northEastlat;
	}


	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public List<FilterFormData> getUsers() {
		return users;
	}

	public void setUsers(List<FilterFormData> users) {
		this.users = users;
	}

	// Computed from eight condition lists rather than read from the hasContent field: true if any
	// of createTimes, finishTimes, operators, types, names, departments, publicTags or
	// personalTags is non-empty. users, filterFormDatas and keywords do not count, so a search
	// with only keywords reports false.
	public boolean getHasContent() {
		if((createTimes != null && createTimes.size() > 0) ||
				(finishTimes != null && finishTimes.size() > 0) ||
				(operators != null && operators.size() > 0) ||
				(types != null && types.size() > 0) ||
				(names != null && names.size() > 0) ||
				(departments != null && departments.size() > 0) ||
				(publicTags != null && publicTags.size() > 0) ||
				(personalTags != null && personalTags.size() > 0)) {
			return true;
		}
		return false;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public Long getChartId() {
		return chartId;
	}

	public void setChartId(Long chartId) {
		this.chartId = chartId;
	}

	public String getStatTable() {
		return statTable;
	}

	public void setStatTable(String statTable) {
		this.statTable = statTable;
	}

    public List<FilterFormData> getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(List<FilterFormData> datastatus) {
        this.datastatus = datastatus;
    }

	public List<String> getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(List<String> newStatus) {
		this.newStatus = newStatus;
	}

	public Boolean getOnlyMainPhysicalTable() {
		return onlyMainPhysicalTable;
	}

	public void setOnlyMainPhysicalTable(Boolean onlyMainPhysicalTable) {
		this.onlyMainPhysicalTable = onlyMainPhysicalTable;
	}

	public Boolean getExcludeGroupBy() {
		return excludeGroupBy;
	}

	public void setExcludeGroupBy(Boolean excludeGroupBy) {
		this.excludeGroupBy = excludeGroupBy;
	}

	public String getLinkTableSearchSql() {
		return linkTableSearchSql;
	}

	public void setLinkTableSearchSql(String linkTableSearchSql) {
		this.linkTableSearchSql = linkTableSearchSql;
	}

	public String getUseCase() {
		return useCase;
	}

	public void setUseCase(String useCase) {
		this.useCase = useCase;
	}

	public Boolean getNeedCreateTime() {
		return needCreateTime;
	}

	public void setNeedCreateTime(Boolean needCreateTime) {
		this.needCreateTime = needCreateTime;
	}

	public Boolean getNeedCreator() {
		return needCreator;
	}

	public void setNeedCreator(Boolean needCreator) {
		this.needCreator = needCreator;
	}

	public Boolean getNeedDeleteType() {
		return needDeleteType;
	}

	public void setNeedDeleteType(Boolean needDeleteType) {
		this.needDeleteType = needDeleteType;
	}
}
