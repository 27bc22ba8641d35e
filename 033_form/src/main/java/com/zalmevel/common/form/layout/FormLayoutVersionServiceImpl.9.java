package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.base.common.web.domain.AdministrativeArea;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {


	@Resource
	private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
	@Resource
	private ComInfoCache comInfoCache;


	/**
	 * fieldId, subFormId and componentKey are always copied, even when null; defaultRows is copied
	 * only when non-empty.
	 */
	private JSONObject buildDynamicConfigCommon(JSONObject config) {
		JSONObject dynamicConfig = new JSONObject();
		dynamicConfig.put("fieldId", config.get("fieldId"));
		dynamicConfig.put("subFormId", config.get("subFormId"));
		dynamicConfig.put("componentKey", config.get("componentKey"));
		if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultRows")) {
			dynamicConfig.put("defaultRows", config.get("defaultRows"));
		}
		return dynamicConfig;
	}

	/**
	 * Appends at most one detail per call, except DateInterval (up to two, start and end) and
	 * RelateBrowser (one detail holding one option per position); unmatched keys add nothing.
	 * componentKey is matched case-insensitively, and the Employee, Department and Subcompany
	 * branches need a non-null employee.
	 */
	private void createDynamicDataDetailCommon(Long fieldId, Long subFormId, Long dataIndex, JSONObject config, List<FormDataDetail> details, Map<Long, Map<String, AdministrativeArea>> officeAreaMap, SimpleEmployee employee) {
		String componentKey = config.getString("componentKey");
		if ("Employee".equalsIgnoreCase(componentKey) && employee != null) {
			// The isCurrentEmployee flag wins over defaultExtend; when it is set, defaultExtend is
			// ignored.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentEmployee") && config.getBoolean("isCurrentEmployee")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				FormDataOption opt = new FormDataOption();
				opt.setContent(employee.getName());
				opt.setOptionId(FreeFormUtil.parseString(employee.getId()));
				List<FormDataOption> optionList = new ArrayList<>();
				optionList.add(opt);
				detail.setDataOptions(optionList);
				details.add(detail);
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				// This method does not add this detail itself; it is handed to
				// getEmployeeDynamicData along with the list.
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);

				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				getEmployeeDynamicData(detail, details, defaultExtend, employee);
			}
		} else if ("Department".equalsIgnoreCase(componentKey) && employee != null) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentDepartment") && config.getBoolean("isCurrentDepartment")) {
				// With no department or department id, or a cache miss below, nothing is added for
				// this field.
				if (employee.getDepartment() != null && employee.getDepartment().getId() != null) {
					HrmDepartmentComInfo orgInfo = (HrmDepartmentComInfo) comInfoCache.getCacheById(HrmDepartmentComInfo.class, employee.getDepartment().getId());
					if (orgInfo != null) {
						FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
						FormDataOption opt = new FormDataOption();
						opt.setContent(orgInfo.getName());
						opt.setOptionId(FreeFormUtil.parseString(orgInfo.getId()));
						List<FormDataOption> optionList = new ArrayList<>();
						optionList.add(opt);
						detail.setDataOptions(optionList);
						details.add(detail);
					}
				}
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				// The first argument is false here and true in the Subcompany branch; the rest of
				// the call matches.
				getOrgDynamicData(false, detail, details, defaultExtend, employee);
			}
		} else if ("Subcompany".equalsIgnoreCase(componentKey) && employee != null) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isCurrentSubCompany") && config.getBoolean("isCurrentSubCompany")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				FormDataOption opt = new FormDataOption();
				// The tenant key is taken from the same employee.
				WeaResult<Long> weaResult = hrmCommonEmployeePlusService.getSubcompanyIdByEmployee(employee, employee.getTenantKey());
				Long subCompanyId = null;
				// A failed result leaves the id null, so nothing is added.
				if (weaResult.isStatus()) {
					subCompanyId = weaResult.getData();
				}

				if (subCompanyId != null) {
					HrmDepartmentComInfo info = (HrmDepartmentComInfo) comInfoCache.getCacheById(HrmDepartmentComInfo.class, subCompanyId);
					opt.setContent(info.getName());
					opt.setOptionId(info.getId().toString());
					List<FormDataOption> optionList = new ArrayList<>();
					optionList.add(opt);
					detail.setDataOptions(optionList);
					details.add(detail);
				}
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				getOrgDynamicData(true, detail, details, defaultExtend, employee);
			}
		} else if ("DateComponent".equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isSystemDate") && config.getBoolean("isSystemDate")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				// A new SimpleDateFormat per call, since instances are not thread-safe; "format"
				// must hold a valid pattern, or the constructor throws.
				SimpleDateFormat format = new SimpleDateFormat(config.getString("format"));
				detail.setContent(format.format(new Date()));
				details.add(detail);
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault") && FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildDateDefaultDetail(fieldId, subFormId, config, componentKey, dataIndex);
				if (detail != null) {
					details.add(detail);
				}
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);

				JSONObject defaultExtend = config.getJSONObject("defaultExtend");

				if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
					String type = defaultExtend.getString("type");
					// Only type "current" produces a value; other types add nothing.
					if ("current".equals(type)) {
						SimpleDateFormat format = new SimpleDateFormat(config.getString("format"));
						detail.setContent(format.format(new Date()));
						details.add(detail);
					}
				}
			}
		} else if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
			// Start and end are built and added independently, so either may be present without
			// the other.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault")) {
				FormDataDetail startDetail = buildDateIntervalChildDefaultDetail(subFormId, config, "start", dataIndex);
				if (startDetail != null) {
					details.add(startDetail);
				}

				FormDataDetail endDetail = buildDateIntervalChildDefaultDetail(subFormId, config, "end", dataIndex);
				if (endDetail != null) {
					details.add(endDetail);
				}
			}
		} else if ("TimeComponent".equalsIgnoreCase(componentKey)) {
			// defaultTime is checked first; when it is set, defaultExtend is ignored. Only the
			// literal "current" adds a value, and any other defaultTime adds nothing.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultTime")) {
				String content = config.getString("defaultTime");
				if ("current".equals(content)) {
					Boolean showSeconds = config.getBoolean("showSeconds");
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					// 24-hour clock, e.g. "14:05:09", then passed to Validator.formatTime;
					// showSeconds is null when the key is absent.
					SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
					content = format.format(new Date());
					content = Validator.formatTime(content, showSeconds);
					detail.setContent(content);
					details.add(detail);
				}
			} else if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
					String type = defaultExtend.getString("type");
					if ("current".equals(type)) {
						FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
						Boolean showSeconds = config.getBoolean("showSeconds");
						SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
						String content = format.format(new Date());
						content = Validator.formatTime(content, showSeconds);
						detail.setContent(content);
						details.add(detail);
					}
				}
			}
		} else if (ComponentType.Province.name().equalsIgnoreCase(componentKey) || ComponentType.City.name().equalsIgnoreCase(componentKey)) {
			// A value is produced only when isDefault is true, the type is "custom", and
			// customLevel is "userAreaProvince" for Province or "userAreaCity" for City.
			if (FreeFormUtil.checkValueIsNotEmpty(config, "isDefault") && config.getBoolean("isDefault")) {
				if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
					FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
					JSONObject defaultExtend = config.getJSONObject("defaultExtend");
					if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
						String type = defaultExtend.getString("type");
						if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customLevel")) {
							String customLevel = defaultExtend.getString("customLevel");
							if (ComponentType.Province.name().equalsIgnoreCase(componentKey)) {
								if ("userAreaProvince".equals(customLevel)) {
									//'当前人员默认省’获取办公地点省
									buildOfficeArea(details, officeAreaMap, detail, "userAreaProvince", employee);
								}
							} else if (ComponentType.City.name().equalsIgnoreCase(componentKey)) {
								//'当前人员默认市’获取办公地点城市
								if ("userAreaCity".equals(customLevel)) {
									buildOfficeArea(details, officeAreaMap, detail, "userAreaCity", employee);
								}
							}
						}
					}
				}
			}
		} else if ("RelateBrowser".equalsIgnoreCase(componentKey)) {
			if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultExtend")) {
				JSONObject defaultExtend = config.getJSONObject("defaultExtend");
				FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, dataIndex, componentKey);
				if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
					String type = defaultExtend.getString("type");
					if ("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")) {
						JSONObject browseType = config.getJSONObject("browserType");
						String module = browseType.getString("module");
						String configType = browseType.getString("type");
						//岗位
						if ("hrm".equals(module) && "position".equals(configType)) {
							Long virtualId = null;
							if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "virtualId")) {
								// A virtualId of "1" is treated as no virtual id (null); any other
								// non-empty value is read as a Long.
								virtualId = "1".equals(defaultExtend.getString("virtualId")) ? null : defaultExtend.getLong("virtualId");
							}
							String relation = defaultExtend.getString("relation");
							List<Long> employeeIds = new ArrayList<>();
							// Only "current" and the three superior/subordinate relations yield
							// ids; any other relation leaves the list empty, so no detail is added
							// unless queryHrmPositions returns positions for an empty list.
							if ("current".equals(relation)) {
								employeeIds = Collections.singletonList(HrmCommonUtil.getCurrentIdIncludeExtraOrg(employee));
							} else if ("all_superior".equals(relation) || "direct_superior".equals(relation) || "direct_subordinates".equals(relation)) {
								employeeIds = queryEmployeeIds(relation, virtualId, employee);
							}

							List<HrmPosition> hrmPositions = queryHrmPositions(employeeIds, employee);
							// With no positions the detail is dropped; several positions give
							// several options on one detail.
							if (CollectionUtils.isNotEmpty(hrmPositions)) {
								List<FormDataOption> dataOptions = new ArrayList<>();
								hrmPositions.forEach(value -> {
									FormDataOption opt = new FormDataOption();
									opt.setContent(value.getName());
									opt.setOptionId(FreeFormUtil.parseString(value.getId()));
									dataOptions.add(opt);
								});
								detail.setDataOptions(dataOptions);
								details.add(detail);
							}
						}
					}
				}
			}
		}
	}

}
