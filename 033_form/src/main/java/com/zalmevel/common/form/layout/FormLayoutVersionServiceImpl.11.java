package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.base.common.web.domain.AdministrativeArea;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.area.entity.DeafultAreaType;
import com.zalmevel.common.component.browser.area.service.CommonAreaService;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkType;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.manage.employee.extraorg.HrmComEmployeeExtraOrgHandler;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionService;
import com.zalmevel.common.hrm.service.virtual.HrmEmpVirtualLinkService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion>
        implements FormLayoutVersionService {
    protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);

    @Resource
    private HrmCommonEmployeeService commonEmployeeService;
    @Resource
    private HrmCommonPositionService commonPositionService;
    @Resource
    private HrmEmpVirtualLinkService hrmEmpVirtualLinkService;
    @Resource
    private ComInfoCache comInfoCache;
    @Resource
    private HrmComEmployeeExtraOrgHandler hrmComEmployeeExtraOrgHandler;
    @Resource
    private CommonAreaService commonAreaService;

    /**
     * 办公地点默认初始化
     *
     * @param details       默认值明细
     */
    private void buildOfficeArea(List<FormDataDetail> details, Map<Long, Map<String, AdministrativeArea>> officeAreaMap, FormDataDetail detail, String type, SimpleEmployee employee) {
        // The map works as a lazy cache shared by the caller. The area lookup runs only when the
        // caller passes an empty map, and a null map skips office areas entirely. If the lookup
        // finds nothing, only the local reference is cleared, so the caller's map stays empty and
        // the next call queries again.
        if (officeAreaMap != null && officeAreaMap.isEmpty()) {
            Long employeeId = employee.getId();
            // 兼岗人员取当前兼岗ID
            if (BooleanUtils.isTrue(employee.getIsPartTime())) {
                // For part-time staff, areas are looked up by the current extra id rather than the
                // main id.
                employeeId = employee.getCurrentExtraId();
            }
            Map<Long, Map<String, AdministrativeArea>> areaMap = commonAreaService.batchQueryAreaBySetting(DeafultAreaType.OFFICE, employee.getTenantKey(), employeeId);
            if (MapUtils.isNotEmpty(areaMap)) {
                officeAreaMap.putAll(areaMap);
            } else {
                officeAreaMap = null;
            }
        }

        if (MapUtils.isNotEmpty(officeAreaMap)) {
            List<FormDataOption> list = new ArrayList<>();
            for (Map.Entry<Long, Map<String, AdministrativeArea>> area : officeAreaMap.entrySet()) {
                Map<String, AdministrativeArea> child = area.getValue();
                if (MapUtils.isNotEmpty(child)) {
                    List<String> optionIds = new ArrayList<>();
                    List<String> contents = new ArrayList<>();
                    if (child.containsKey("country")) {
                        buildAreaCommon(child, "country", optionIds, contents);
                    }
                    if (child.containsKey("province")) {
                        buildAreaCommon(child, "province", optionIds, contents);
                    }
                    // Country and province are added whenever present. City is added only for the
                    // "userAreaCity" type, so the other type yields at most a two-level value.
                    if ("userAreaCity".equals(type)) {
                        buildAreaCommon(child, "city", optionIds, contents);
                    }
                    if (CollectionUtils.isNotEmpty(optionIds)) {
                        FormDataOption opt = new FormDataOption();
                        // Each office-area entry becomes one option. Ids and names are joined in
                        // country, province, city order: ids 1, 12 and 120 give "1,12,120".
                        opt.setOptionId(String.join(",", optionIds));
                        opt.setContent(String.join(",", contents));
                        list.add(opt);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(list)) {
                detail.setDataOptions(list);
                details.add(detail);
            }
        }
    }

    /**
     * 辅助方法：区域公共处理
     */
    private void buildAreaCommon(Map<String, AdministrativeArea> child, String type, List<String> optionIds, List<String> contents) {
        AdministrativeArea area = child.get(type);
        // A missing id and a missing name are skipped independently. The joined id and name
        // strings can therefore hold different numbers of parts.
        if (area.getId() != null) {
            optionIds.add(area.getId().toString());
        }
        if (StringUtils.isNotEmpty(area.getName())) {
            contents.add(area.getName());
        }
    }

    /**
     * 选项类取定制值
     *
     * @param defaultExtend 默认值扩展信息
     * @param detail        默认值明细
     * @param details       默认值明细
     */
    private void buildOptionDefaultValue(JSONObject defaultExtend, FormDataDetail detail, List<FormDataDetail> details) {
        // Entries here read "optionId" and "content". processCustomValue reads "id" instead. Each
        // entry is re-parsed from its string form, so it must be a JSON object. An empty or
        // missing array leaves details unchanged.
        JSONArray customValue = defaultExtend.getJSONArray("customValue");
        if (customValue != null && !customValue.isEmpty()) {
            List<FormDataOption> dataOptions = new ArrayList<>();
            customValue.forEach(value -> {
                JSONObject valueObject = JSONObject.parseObject(value.toString());
                FormDataOption opt = new FormDataOption();
                opt.setContent(FreeFormUtil.parseString(valueObject.get("content")));
                opt.setOptionId(FreeFormUtil.parseString(valueObject.get("optionId")));
                dataOptions.add(opt);
            });
            detail.setDataOptions(dataOptions);
            details.add(detail);
        }
    }

    /**
     * 构建日期区间子字段的默认值
     *
     * @param subFormId  明细表主键ID
     * @param config     字段配置
     * @param key        子字段配置key
     */
    private FormDataDetail buildDateIntervalChildDefaultDetail(Long subFormId, JSONObject config, String key, Long subFormCol) {
        // Returns null when the sub-config or its defaultExtend is absent. The child is always
        // built as a DateComponent with its own fieldId, whatever the parent component is.
        if (FreeFormUtil.checkValueIsNotEmpty(config, key)) {
            JSONObject child = config.getJSONObject(key);
            if (FreeFormUtil.checkValueIsNotEmpty(child, "defaultExtend")) {
                Long childFieldId = child.getLong("fieldId");
                return buildDateDefaultDetail(childFieldId, subFormId, child, ComponentType.DateComponent.name(), subFormCol);
            }
        }
        return null;
    }

    /**
     * 构建日期默认值
     */
    private FormDataDetail buildDateDefaultDetail(Long fieldId, Long subFormId, JSONObject config, String componentKey, Long subFormCol) {
        String dateTime = "";
        JSONObject defaultExtend = config.getJSONObject("defaultExtend");
        //日期部分
        if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "date")) {
            JSONObject date = defaultExtend.getJSONObject("date");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = buildDateTime(date, dateFormat);
            if (StringUtils.isNotEmpty(dateStr)) {
                dateTime = dateStr;
            }
        }
        //时间部分
        if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "time")) {
            JSONObject time = defaultExtend.getJSONObject("time");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            String timeStr = buildDateTime(time, timeFormat);
            if (StringUtils.isNotEmpty(timeStr)) {
                // A time-only default stays a bare time string, and the date part is not filled
                // in.
                if (StringUtils.isNotEmpty(dateTime)) {
                    dateTime = dateTime + " " + timeStr;
                } else {
                    dateTime = timeStr;
                }
            }
        }
        if (StringUtils.isNotEmpty(dateTime)) {
            try {
                FormDataDetail detail = buildSimpleDetail(fieldId, subFormId, subFormCol, componentKey);
                // The config must carry a "format" pattern. Only ParseException is caught, so the
                // log-and-return-null path covers parse failures only. A new SimpleDateFormat is
                // built on every call and never shared.
                SimpleDateFormat format = new SimpleDateFormat(config.getString("format"));
                // The built string is parsed with the field's own format and then re-rendered.
                // Parsing reads from the start and ignores trailing text. With format yyyy-MM-dd,
                // a combined "date time" value parses and the time is dropped. With format
                // yyyy-MM-dd HH:mm, a date-only value throws, gets logged, and yields null.
                detail.setContent(format.format(format.parse(dateTime)));
                return detail;
            } catch (ParseException e) {
                logger.error("默认值日期转换异常，不影响运行：", e);
            }
        }
        return null;
    }

    /**
     * Returns "" when type is missing or is neither "custom" nor "current". A custom value is
     * returned verbatim, and the format applies only to "current". A custom value must therefore
     * already fit the field format checked later.
     */
    private static String buildDateTime(JSONObject config, SimpleDateFormat format) {
        String dateTime = "";
        if (FreeFormUtil.checkValueIsNotEmpty(config, "type")) {
            String type = config.getString("type");
            if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(config, "customValue")) {
                dateTime = config.getString("customValue");
            } else if ("current".equals(type)) {
                dateTime = format.format(new Date());
            }
        }
        return dateTime;
    }

    private List<HrmPosition> queryHrmPositions(List<Long> employeeIds, SimpleEmployee employee) {
        List<HrmPosition> hrmPositions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            // The map values may repeat when several employees share a position, and duplicates
            // are passed through as-is. The method returns an empty list when there are no ids or
            // no positions.
            Map<Long, Long> postionMap = hrmComEmployeeExtraOrgHandler.findEmployePostionInCludeExraOrg(employeeIds, employee.getTenantKey());
            if (MapUtils.isNotEmpty(postionMap)) {
                Collection<Long> allPositionIds = postionMap.values();
                hrmPositions = commonPositionService.queryByCondition(new HrmPositionCondition().setIds(new ArrayList<>(allPositionIds)), employee.getTenantKey());
            }
        }
        return hrmPositions;
    }

    /**
     * Custom values are resolved now. A "current" default needs the viewing user, so it is
     * deferred into dynamicConfigMap, keyed by the field id as a string. A later field with the
     * same id replaces the earlier entry.
     */
    private void getEmployeeDefaultExtend(Long fieldId, Long id, Long subFormColId, String componentKey,
                                          JSONObject config, List<FormDataDetail> details, Map<String, JSONObject> dynamicConfigMap) {
        JSONObject defaultExtend = config.getJSONObject("defaultExtend");
        if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
            String type = defaultExtend.getString("type");
            if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
                FormDataDetail detail = buildSimpleDetail(fieldId, id, subFormColId, componentKey);
                processCustomValue(defaultExtend, detail, details);
            } else if ("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")) {
                JSONObject dynamicConfig = buildDynamicConfigCommon(config);
                dynamicConfig.put("defaultExtend", defaultExtend);
                dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
            }
        }
    }

    private void getEmployeeDynamicData(FormDataDetail detail, List<FormDataDetail> details, JSONObject defaultExtend, SimpleEmployee employee) {
        if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
            String type = defaultExtend.getString("type");
            List<Long> ids = new ArrayList<>();
            if ("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")) {
                Long virtualId = null;
                if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "virtualId")) {
                    // "1" maps to null, which makes queryEmployeeIds follow the regular org chain.
                    // Any other value is used as a virtual org id.
                    virtualId = "1".equals(defaultExtend.getString("virtualId")) ? null : defaultExtend.getLong("virtualId");
                }
                String relation = defaultExtend.getString("relation");
                if ("current".equals(relation)) {
                    FormDataOption opt = new FormDataOption();
                    opt.setContent(employee.getName());
                    // Part-time staff use their current extra id as the option id, with their own
                    // name as content. Everyone else uses their main id.
                    if (employee.getIsPartTime() != null && employee.getIsPartTime() && employee.getCurrentExtraId() != null && StringUtils.isNotEmpty(employee.getCurrentExtraId().toString())) {
                        opt.setOptionId(employee.getCurrentExtraId().toString());
                    } else {
                        opt.setOptionId(FreeFormUtil.parseString(employee.getId()));
                    }
                    List<FormDataOption> optionList = new ArrayList<>();
                    optionList.add(opt);
                    detail.setDataOptions(optionList);
                    details.add(detail);
                } else if ("all_superior".equals(relation) || "direct_superior".equals(relation) || "all_subordinates".equals(relation) || "direct_subordinates".equals(relation)) {
                    List<Long> employeeIds = queryEmployeeIds(relation, virtualId, employee);
                    if (CollectionUtils.isNotEmpty(employeeIds)) {
                        ids.addAll(employeeIds);
                    }
                }
            }
            // If the id lookup or the employee query comes back empty, the detail is not added.
            if (CollectionUtils.isNotEmpty(ids)) {
                List<SimpleEmployee> employees = commonEmployeeService.queryByIds(ids, employee.getTenantKey());
                if (CollectionUtils.isNotEmpty(employees)) {
                    List<FormDataOption> dataOptions = new ArrayList<>();
                    employees.forEach(value -> {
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

    /**
     * Employee custom values read "id" and "content". Nothing is added when the array is null or
     * empty.
     */
    private void processCustomValue(JSONObject defaultExtend, FormDataDetail detail, List<FormDataDetail> details) {
        JSONArray customValue = defaultExtend.getJSONArray("customValue");
        if (customValue != null && !customValue.isEmpty()) {
            List<FormDataOption> dataOptions = new ArrayList<>();
            customValue.forEach(value -> {
                JSONObject valueObject = JSONObject.parseObject(value.toString());
                FormDataOption opt = new FormDataOption();
                opt.setContent(valueObject.getString("content"));
                opt.setOptionId(valueObject.getString("id"));
                dataOptions.add(opt);
            });
            detail.setDataOptions(dataOptions);
            details.add(detail);
        }
    }

    private List<Long> queryEmployeeIds(String relation, Long virtualId, SimpleEmployee employee) {
        HrmEmpRelationType relationType;
        HrmEmpVirtualLinkType linkType;

        switch (relation) {
            case "all_superior":
                relationType = HrmEmpRelationType.all_superior;
                linkType = HrmEmpVirtualLinkType.all_superior;
                break;
            case "direct_superior":
                relationType = HrmEmpRelationType.direct_superior;
                linkType = HrmEmpVirtualLinkType.direct_superior;
                break;
            case "all_subordinates":
                relationType = HrmEmpRelationType.all_subordinates;
                linkType = HrmEmpVirtualLinkType.all_subordinates;
                break;
            // This branch also catches direct_subordinates. The caller only passes the four known
            // relations, so no other string reaches here.
            default:
                relationType = HrmEmpRelationType.direct_subordinates;
                linkType = HrmEmpVirtualLinkType.direct_subordinates;
                break;
        }

        List<Long> employeeIds;
        if (virtualId == null) {
            employeeIds = commonEmployeeService.queryIdsInCludeExtraOrgBySimpleEmployee(employee, relationType);
        } else {
            // The virtual link query uses the employee's main id, even for part-time staff.
            employeeIds = hrmEmpVirtualLinkService.queryIdsByCondition(HrmEmpVirtualLinkCondition.builder()
                    .ids(Collections.singletonList(employee.getId()))
                    .tenantKey(employee.getTenantKey())
                    .virtualIds(Collections.singletonList(virtualId))
                    .linkType(linkType)
                    .build(), employee.getTenantKey());
        }

        return employeeIds;
    }

    /**
     * For orgs, each custom id is resolved through the department cache. Ids not found are
     * dropped, but the detail is still added even if every entry was dropped.
     */
    private void getOrgDefaultExtend(Long fieldId, Long id, Long subFormColId, String componentKey,
                                     JSONObject config, List<FormDataDetail> details, Map<String, JSONObject> dynamicConfigMap) {
        JSONObject defaultExtend = config.getJSONObject("defaultExtend");
        if (FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")) {
            String type = defaultExtend.getString("type");
            if ("custom".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "customValue")) {
                JSONArray customValue = defaultExtend.getJSONArray("customValue");
                if (CollectionUtils.isNotEmpty(customValue)) {
                    FormDataDetail detail = buildSimpleDetail(fieldId, id, subFormColId, componentKey);
                    List<FormDataOption> dataOptions = new ArrayList<>();
                    customValue.forEach(value -> {
                        JSONObject valueObject = JSONObject.parseObject(value.toString());
                        HrmDepartmentComInfo orgInfo = (HrmDepartmentComInfo) comInfoCache.getCacheById(HrmDepartmentComInfo.class, valueObject.getLong("id"));
                        if (orgInfo != null) {
                            FormDataOption opt = new FormDataOption();
                            opt.setContent(orgInfo.getName());
                            opt.setOptionId(FreeFormUtil.parseString(orgInfo.getId()));
                            dataOptions.add(opt);
                        }
                    });
                    detail.setDataOptions(dataOptions);
                    details.add(detail);
                }
            } else if ("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")) {
                JSONObject dynamicConfig = buildDynamicConfigCommon(config);
                dynamicConfig.put("defaultExtend", defaultExtend);
                dynamicConfigMap.put(fieldId.toString(), dynamicConfig);
            }
        }
    }
}
