/*
 * Answers paged and full-list queries for positions, organizations and employees. Each record is
 * wrapped in a "full" bean that carries extra data pulled from other services. For organizations
 * and employees, a result-meta flag object picks which extras are loaded: extended form data,
 * member employee ids, personnel archive info and its custom form, superior and assistant
 * relations, and passport account details. Every extended-form lookup ends in
 * loadHrmExtendByFormId, which fetches form data for one resolved form id and keys it by form-data
 * id. The extras are held in local maps and joined to each record by id in the builder methods, so
 * a missing extra leaves that bean field null.
 */
package com.zalmevel.common.hrm.service.syncdata;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.domain.employee.HrmEmpAttrLink;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullEmployeeBean;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullOrgBean;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullOrgQueryResult;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullOrgQueryResultMeta;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullPositionBean;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullPositionQueryResult;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullPositionQueryResultMeta;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullQueryResult;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullQueryResultMeta;
import com.zalmevel.common.hrm.dto.form.HrmFormDataDto;
import com.zalmevel.common.hrm.dto.form.param.HrmFormDataParam;
import com.zalmevel.common.hrm.dto.form.result.HrmFormDataResult;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.encriptfield.HrmCommonEncriptFieldTransBean;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.remote.form.HrmRemoteFormService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionService;
import com.zalmevel.common.hrm.service.HrmModuleService;
import com.zalmevel.common.hrm.service.employee.HrmEmpAttrLinkService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.datasecurity.DsDecryptUtil;
import com.zalmevel.common.hrm.util.datasecurity.HrmEmployeeDecryptFieldUtil;
import com.zalmevel.common.hrm.util.privacy.HrmCommonEncryptFieldUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemotePassportAccountService;
import com.zalmevel.teams.api.remote.RemotePassportService;
import com.zalmevel.teams.api.user.SimpleUser;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.hr.SimpleUserInfo;
import com.zalmevel.teams.hrapp.domain.HrUserInfoCondition;
import com.zalmevel.teams.hrapp.rest.RemoteUserInfoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 人员基本信息同步处理服务
 *
 */
@Service
public class HrmFullQueryServiceImpl implements HrmFullQueryService {
    protected static final Logger logger = LoggerFactory.getLogger(HrmFullQueryServiceImpl.class);
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    private HrmModuleService hrmModuleService;

    /**
     * The timeouts are in milliseconds: 600000 gives these two remote calls up to ten minutes, and
     * 60000 below gives the account service one minute.
     */
    @RpcReference(timeout = 600000)
    private RemoteUserInfoService remoteUserInfoService;

    @RpcReference(timeout = 600000)
    private HrmRemoteFormService hrmRemoteFormService;
    @Autowired
    private HrmCommonPositionService hrmCommonPositionService;
    @RpcReference
    private RemotePassportService passportRemotingService;
    @RpcReference(timeout = 60000)
    private RemotePassportAccountService remotePassportAccountService;

    /**
     * Pages positions for the condition's tenant. The result carries the requested page number,
     * the page total and the wrapped records, and its status is set to true without inspecting the
     * page.
     */
    @Override
    public HrmFullPositionQueryResult pagePositionInfo(HrmPositionCondition condition, int current, int pageSize, HrmFullPositionQueryResultMeta meta) {
        String tenantKey = condition.getTenantKey();
        HrmFullPositionQueryResult result = new HrmFullPositionQueryResult();
        Page<HrmPosition> page = hrmCommonPositionService.pageByCondition(condition, current, pageSize, tenantKey);
        return result.setCurrent(current)
                .setStatus(true)
                .setTotal(page.getTotal())
                .setData(builderFullPositionBean(page.getRecords()));
    }

    /**
     * Each position is wrapped in a bean holding only that position. A null or empty page gives a
     * new empty list, so callers never receive null data.
     */
    private List<HrmFullPositionBean> builderFullPositionBean(List<HrmPosition> records) {
        if (CollectionUtils.isEmpty(records)) {
            return new ArrayList<>();
        }
        return records.stream().map(hrmPosition -> {
            HrmFullPositionBean hrmFullPositionBean = new HrmFullPositionBean();
            hrmFullPositionBean.setHrmPosition(hrmPosition);
            return hrmFullPositionBean;
        }).collect(Collectors.toList());
    }

    /**
     * Pages departments, where subcompanies are department rows told apart by type. Extras are
     * loaded only when resultMeta is non-null and the page is not empty. Extended data is fetched
     * once per type and virtualid group, each through its own form. Member employees come in one
     * of two modes, and department mode wins because the subcompany branch is an else-if.
     */
    @Override
    public HrmFullOrgQueryResult pageOrgInfo(HrmOrgCondition condition, int current, int pageSize, HrmFullOrgQueryResultMeta resultMeta) {
        String tenantKey = condition.getTenantKey();
        Page<HrmDepartment> page = hrmCommonDepartmentService.pageByCondidtion(condition, current, pageSize);
        List<HrmDepartment> dataList = page.getRecords();
        HrmFullOrgQueryResult result = new HrmFullOrgQueryResult();
        result.setStatus(true);
        result.setMsg("success");
        Map<Long, FormData> subFormDatMap = new HashMap<>();
        Map<Long, FormData> deptFormDatMap = new HashMap<>();
        Map<Long, List<Long>> deptEmployeeMap = new HashMap<>();
        Map<Long, List<Long>> subcomEmployeeMap = new HashMap<>();
        if (resultMeta != null && CollectionUtils.isNotEmpty(dataList)) {
            if (resultMeta.isContainExtend()) {
                // Builds a two-level grouping, by type and then by virtualid. For example, two
                // subcompanies in virtual tree 1 and one in tree 5 become {subcompany: {1: [a, b],
                // 5: [c]}}.
                Map<String, List<HrmDepartment>> typeAndDataList = HrmStreamsUtil.listGroupBy(dataList, HrmDepartment::getType);
                Map<String, Map<Long, List<HrmDepartment>>> tpVtlAndDataListMap =
                        HrmStreamsUtil.transMap(typeAndDataList, Function.identity(),
                                departmentList -> HrmStreamsUtil.listGroupBy(departmentList, HrmDepartment::getVirtualid));
                tpVtlAndDataListMap.forEach((type, vtlAndDataListMap) -> {
                            if (TreeNodeTypeEnums.subcompany.name().equals(type)) {
                                vtlAndDataListMap.forEach((vtlId, departmentList) -> {
                                    // A subcompany target id is 100 for virtualid 1 and the
                                    // negated virtualid otherwise, so virtualid 5 gives -5.
                                    Long tagetId =  Objects.equals(1L, vtlId)? 100L: -vtlId;
                                    //获取要查询的关联数据
                                    List<Long> formdataIds = HrmStreamsUtil.listToNonAndDictinct(departmentList, HrmDepartment::getFormdata);
                                    // loadExtendData returns null when no form-data ids or no
                                    // results exist, which is why the result is checked before
                                    // merging.
                                    Map<Long, FormData> dataMap = loadExtendData(formdataIds, tenantKey, tagetId);
                                    if (MapUtils.isNotEmpty(dataMap)) {
                                        // All virtual groups merge into one map keyed by form-data
                                        // id. If two groups return the same id, the later group's
                                        // entry overwrites the earlier one.
                                        subFormDatMap.putAll(dataMap);
                                    }
                                });
                            } else {
                                vtlAndDataListMap.forEach((vtlId, departmentList) -> {
                                    // A department target id is 200 for virtualid 1 and the
                                    // virtualid itself otherwise, so virtualid 7 gives 7.
                                    Long tagetId = Objects.equals(1L, vtlId)? 200L: vtlId;
                                    //获取要查询的关联数据
                                    List<Long> formdataIds = HrmStreamsUtil.listToNonAndDictinct(departmentList, HrmDepartment::getFormdata);
                                    Map<Long, FormData> dataMap = loadExtendData(formdataIds, tenantKey, tagetId);
                                    if (MapUtils.isNotEmpty(dataMap)) {
                                        deptFormDatMap.putAll(dataMap);
                                    }
                                });
                            }
                        }
                );
            }
            // Only the id and department columns are requested. The employees are grouped as
            // department id to employee ids, for example {10: [1, 2]}.
            if (resultMeta.isLoadDepartEmployee()) {
                List<Long> departIds = HrmStreamsUtil.listToNonAndDictinct(dataList, HrmDepartment::getId);
                List<HrmEmployee> employeeList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                        .setDepartmentIds(departIds).setReturnFieldList(Lists.newArrayList("id", "department"))
                        .setTenantKey(tenantKey), "BEAN");
                deptEmployeeMap = HrmStreamsUtil.listGroupBy(employeeList, HrmEmployee::getDepartment, HrmEmployee::getId);
            } else if (resultMeta.isLoadSubComEmployee()) {
                List<Long> subComIds = HrmStreamsUtil.listToNonAndDictinct(dataList, HrmDepartment::getId);
                List<HrmEmployee> employeeList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                        .setSubcompanyIds(subComIds).setReturnFieldList(Lists.newArrayList("id", "department"))
                        .setTenantKey(tenantKey), "BEAN");
                List<Long> deptIds = HrmStreamsUtil.listToNonAndDictinct(employeeList, HrmEmployee::getDepartment);
                HrmComInfoCacheHandler comInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
                // Cache entries are indexed by department id so each employee's department can be
                // turned into its subcompany id.
                Map<Long, HrmDepartmentComInfo> deptInfo = HrmStreamsUtil.listToMap(comInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, deptIds), HrmDepartmentComInfo::getId);
                subcomEmployeeMap = HrmStreamsUtil.listGroupBy(employeeList, hrmEmployee -> {
                    Long department = hrmEmployee.getDepartment();
                    HrmDepartmentComInfo hrmDepartmentComInfo = deptInfo.get(department);
                    if (hrmDepartmentComInfo != null) {
                        return hrmDepartmentComInfo.getSubcompanyid();
                    } else {
                        // An employee whose department is not in the cache is grouped under the
                        // null key, so it is attached to no page record.
                        return null;
                    }
                }, HrmEmployee::getId);
            }
        }
        // The builder runs even when no extras were loaded. Beans then carry only the department,
        // with null extend and employee lists.
        return result.setCurrent(current)
                .setTotal(page.getTotal())
                .setData(builderFullOrgBean(dataList, subFormDatMap, deptFormDatMap,subcomEmployeeMap, deptEmployeeMap));
    }

    /**
     * Each record's extended form comes from the subcompany map or the department map, chosen by
     * HrmDepartmentUtil.isSubcompany on its type and looked up by its formdata id. Employee lists
     * are looked up by the record's own id.
     */
    private List<HrmFullOrgBean> builderFullOrgBean(List<HrmDepartment> dataList, Map<Long, FormData> subFormDatMap,
                                                    Map<Long, FormData> deptFormDatMap,  Map<Long, List<Long>> subcomEmployeeMap, Map<Long, List<Long>> deptEmployeeMap) {
        // The form maps are replaced by empty maps when null. The employee maps are used as given,
        // and pageOrgInfo always passes initialized maps.
        Map<Long, FormData> subMap = Optional.ofNullable(subFormDatMap).orElse(Collections.emptyMap());
        Map<Long, FormData> deptMap = Optional.ofNullable(deptFormDatMap).orElse(Collections.emptyMap());
        return dataList.stream().map(department -> {
            HrmFullOrgBean bean = new HrmFullOrgBean();
            bean.setHrmDepartment(department);
            if (HrmDepartmentUtil.isSubcompany(department.getType())) {
                FormData formData = subMap.get(department.getFormdata());
                bean.setExtend(formData);
            } else {
                FormData formData = deptMap.get(department.getFormdata());
                bean.setExtend(formData);
            }
            bean.setEmployees(deptEmployeeMap.get(department.getId()));
            bean.setSubEmployees(subcomEmployeeMap.get(department.getId()));
            return bean;
        }).collect(Collectors.toList());
    }

    /**
     * 通过部门表单加载多个主体的拓展属性
     * @param formDataIds
     * @param tenantKey
     * @return
     */
    private Map<Long, FormData> loadDepartmentExtend(List<Long> formDataIds, String tenantKey) {
        // Empty ids give null rather than an empty map. Otherwise the tenant's department form id
        // is resolved and the load is delegated.
        if (CollectionUtils.isEmpty(formDataIds)) {
            return null;
        }
        Long formId = hrmRemoteFormService.getDepartmentFormId(tenantKey);
        return loadHrmExtendByFormId(formDataIds, tenantKey, formId);
    }

    /**
     * 将拓展属性整理为以字段id为key的标题、值和选项id
     * @param employeeCustom
     * @param fieldIdList
     * @return
     */
    @Override
    public Map<String, Object> formatExtend( FormData employeeCustom, List<String> fieldIdList) {
        // A null form and a form with no details both yield an empty mutable map. Otherwise the
        // map is keyed by field id as a string.
        if (employeeCustom == null) {
            return Maps.newHashMap();
        }
        Map<String, Object> data = new HashMap<>();
        List<FormDataDetail> dataDetails = employeeCustom.getDataDetails();
        if (CollectionUtils.isEmpty(dataDetails)) {
            return data;
        }
        dataDetails.forEach( dataDetail -> {
            // A detail without a form field becomes the key "null" through String.valueOf. When a
            // filter list is given, such a detail survives only if the list contains "null".
            Long fieldId = Optional.ofNullable(dataDetail.getFormField()).map(FormField::getId).orElse(null);
            String strFieldId = String.valueOf(fieldId);
            //只导出传入的FieldId
            if (CollectionUtils.isNotEmpty(fieldIdList) && !fieldIdList.contains(strFieldId)) {
                return;
            }
            String title = Optional.ofNullable(dataDetail.getFormField()).map(FormField::getTitle).orElse(null);
            List<FormDataOption> dataOptions = Optional.ofNullable(dataDetail.getDataOptions()).orElse(Lists.newArrayList());
            List<String> dataOptIds = dataOptions.stream().map(FormDataOption::getOptionId).collect(Collectors.toList());
            // Option ids are joined with commas, so options 11 and 12 give "11,12" and a detail
            // with no options gives an empty string.
            Object  dataOpId = dataOptIds.stream().collect(Collectors.joining(","));
            String content  = this.getDetailContent(dataDetail);
            // Each entry holds the title, the display text and the option ids. A later detail with
            // the same field id replaces the earlier entry.
            data.put(strFieldId, ImmutableMapUtil.of( "title", title, "value", content, "id", dataOpId));
        });
        return data;
    }

    /**
     * 获取有用内容
     *
     * @param dataDetail
     * @return
     */
    private String getDetailContent(FormDataDetail dataDetail) {
        // Builds display text in layers. Plain content comes first (null counts as empty),
        // multi-line text content replaces it when present, and then each option's content is
        // appended. For example, empty content with options "A" and "B" gives "A,B". A null detail
        // gives an empty string.
        StringBuilder content = new StringBuilder();
        if (dataDetail != null) {
            content = new StringBuilder(dataDetail.getContent() == null ? "" : dataDetail.getContent());
            // 多行文本
            FormDataText formDataText = dataDetail.getDataText();
            if (formDataText != null) {
                content = new StringBuilder(formDataText.getContent());
            }

            // 多选
            List<FormDataOption> optDetails = dataDetail.getDataOptions();
            if (optDetails != null && optDetails.size() > 0) {
                for (FormDataOption formDataOption : optDetails) {
                    content.append(formDataOption.getContent()).append(",");
                }
                // Removes only the last trailing comma. The size check guarantees that at least
                // one comma was appended before the cut.
                content = new StringBuilder(content.substring(0, content.length() - 1));
            }
        }
        return content.toString();
    }


    /**
     * 传入多个主体加载拓展属性
     * @param formDataIds
     * @param dataType
     * @param tenantKey
     * @return
     */
    @Override
    public Map<Long, FormData> loadFormExtendData(List<Long> formDataIds, HrmIntegrationDataType dataType, String tenantKey) {
        // The form id is picked by data type: subcompany and department each have their own
        // lookup, and employee uses the employee form's id. Any other type, or an unresolved id,
        // returns a new empty map, while empty ids or no matches further down return null.
        Long formId = null;
        if(HrmIntegrationDataType.subcompany.equals(dataType)){
            formId = hrmRemoteFormService.getSubcompanyFormId(tenantKey);
        }else if(HrmIntegrationDataType.department.equals(dataType)){
            formId = hrmRemoteFormService.getDepartmentFormId(tenantKey);
        }else if(HrmIntegrationDataType.employee.equals(dataType)){
            Form empForm = hrmRemoteFormService.getEmpForm(tenantKey);
            formId = Optional.ofNullable(empForm).map(IdEntity::getId).orElse(null);
        }

        if( formId == null ){
            return new HashMap<>();
        }
        return loadHrmExtendByFormId(formDataIds, tenantKey, formId);
    }

    /**
     * 传入多个主体加载拓展属性
     * @param formDataIds
     * @param tenantKey
     * @param tagetId   用于获取表单id的目标id
     * @return
     */
    @Override
    public Map<Long, FormData> loadExtendData(List<Long> formDataIds, String tenantKey, Long tagetId){
        // Empty ids return null rather than an empty map, and callers such as pageOrgInfo check
        // for that.
        if(CollectionUtils.isEmpty(formDataIds)){
            return null;
        }
        // The form service is obtained through HrmContextUtil.getBeanIfNUll from the bean name and
        // the injected field, and that returned instance is used for the call.
        HrmRemoteFormService service = HrmContextUtil.getBeanIfNUll("hrm_HrmRemoteFormService", hrmRemoteFormService);
        // The target id, such as 100 or -5 computed in pageOrgInfo, is mapped to a form id for
        // this tenant.
        Long formId = service.getFormIdByTargetId(tenantKey, tagetId);
        return loadHrmExtendByFormId(formDataIds, tenantKey, formId);
    }

    /**
     * 用于条件找回对应的多个拓展属性值
     * @param formDataIds
     * @param tenantKey
     * @param formId
     * @return key是formDatId
     */
    private Map<Long, FormData> loadHrmExtendByFormId(List<Long> formDataIds, String tenantKey, Long formId) {
        // Returns null for empty ids, a null form id or no results, so every caller must handle
        // null. The search asks for the given data ids within one form, with details included so
        // the extended values are filled.
        if (CollectionUtils.isEmpty(formDataIds)) {
            return null;
        }
        if( formId == null ){
            return null;
        }
        FormDataSearchEntity formDataSearchEntity = new FormDataSearchEntity();
        formDataSearchEntity.setDataIds(formDataIds);
        formDataSearchEntity.setFormId(formId);
        formDataSearchEntity.setContainsDataDetails(true);
        HrmFormDataResult fromData = HrmContextUtil.getBeanIfNUll("hrm_HrmRemoteFormService", hrmRemoteFormService).
                getFromData(tenantKey, 1L, formDataSearchEntity, new HrmFormDataParam());
        List<HrmFormDataDto> formDataDtoList = fromData.getFormDataDtoList();
        if (CollectionUtils.isEmpty( formDataDtoList )) {
            return null;
        }
        // Entries whose form data is null are dropped. The map is keyed by form-data id, and
        // Collectors.toMap throws IllegalStateException if two entries share an id.
        Map<Long, FormData> empMap = formDataDtoList.stream().map(HrmFormDataDto::getFormData).
                filter(Objects::nonNull)
                .collect(Collectors.toMap(IdEntity::getId, Function.identity()));
        return empMap;
    }
    /**
     * Shared by the list and page entry points. It decrypts the employees, loads each extra
     * enabled in resultMeta and the condition, and joins everything into beans, with paging
     * numbers passed through unchanged.
     */
    private HrmFullQueryResult buildHrmFullQueryResult(HrmOrgEmpCondition condition, List<HrmEmployee> hrmEmployees, int current, int pageSize,long total, HrmFullQueryResultMeta resultMeta) {

        String tenantKey = condition.getTenantKey();
        HrmFullQueryResult result = HrmFullQueryResult.builder().build();
        result.setStatus(true);
        result.setMsg("success");
        //获取加密字段信息
        Map<String, EncryptFieldConfig> encriptConfigMap = HrmEmployeeDecryptFieldUtil.loadEmployeeEncriptConfig(tenantKey);
        DsDecryptUtil.formatHrmDecrypt(hrmEmployees, new DsDecryptUtil.FormatParam(), encriptConfigMap);
        // Only HrmBizException is caught, such as the one loadPersonInfo throws. In that case the
        // whole result becomes status false with the exception message and no data.
        try {
            List<SimpleUserInfo> simpleUserInfos = null;
            List<FormData> formDatas = null;
            Map<Long, FormData> employeeExtendDatas = null;
            // Relation maps start empty rather than null, because the builder calls get on them
            // without a null check.
            Map<Long, List<Long>> allSuperiorMap = new HashMap<>();
            Map<Long, List<Long>> otherSuperMap  = new HashMap<>();
            //员工助理关系
            Map<Long, List<Long>> empAssistMap = new HashMap<>();
            // 批量查询账号信息
            List<SimpleUser> accountInfos = Lists.newArrayList();
            // With a null meta or no employees, nothing extra is loaded and each bean holds only
            // its employee.
            if (resultMeta != null && CollectionUtils.isNotEmpty(hrmEmployees)) {
                List<Long> employeeIds = HrmStreamsUtil.listToNonAndDictinct(hrmEmployees, HrmEmployee::getId);
                if (resultMeta.isContainEmployeeExtend()) {
                    List<Long> employeeFormDataIds = hrmEmployees.stream().map(HrmEmployee::getFormdata)
                            .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    employeeExtendDatas = loadEmployeeInfoExtend(employeeFormDataIds, tenantKey);

                }
                // Person info is also loaded when only the custom flag is set, because the custom
                // form ids come from the person info records.
                if (resultMeta.isContainPersonInfo() || resultMeta.isContainPersonInfoCustom()) {
                    simpleUserInfos = loadPersonInfo(employeeIds, tenantKey);
                }
                if (resultMeta.isContainPersonInfoCustom()) {
                    // The form ids are neither filtered nor deduplicated. When person info was not
                    // loaded, this list is empty and loadPersonInfoCustom returns null.
                    List<Long> personFormIds = Optional.ofNullable(simpleUserInfos).orElse(Collections.emptyList()).stream()
                            .map(SimpleUserInfo::getFormData).collect(Collectors.toList());
                    formDatas = loadPersonInfoCustom(personFormIds, tenantKey);
                }
                // Only normal employees are included in the relation query. Links are grouped by
                // child id to parent ids, so employee 5 with superiors 2 and 1 gives {5: [2, 1]}.
                if (resultMeta.isLoadAllSuperior()) {
                    List<HrmEmpLink> allsuperiorList = hrmCommonEmployeeService.queryEmpRelationIdsByCondition(HrmEmpRelationCondition.builder()
                            .ids(employeeIds).relationType(HrmEmpRelationType.all_superior).tenantKey(tenantKey).normalEmp(true)
                            .build());
                    allSuperiorMap = HrmStreamsUtil.listGroupBy(allsuperiorList, HrmEmpLink::getCid, HrmEmpLink::getPid);
                }
                if (resultMeta.isLoadOtherSuperior()) {
                    List<HrmEmpLink> otherSuperList = hrmCommonEmployeeService.queryEmpRelationIdsByCondition(HrmEmpRelationCondition.builder()
                            .ids(employeeIds).relationType(HrmEmpRelationType.other_superior).tenantKey(tenantKey).normalEmp(true)
                            .build());
                    otherSuperMap = HrmStreamsUtil.listGroupBy(otherSuperList, HrmEmpLink::getCid, HrmEmpLink::getPid);

                }
                // Assistant links are grouped as employee id to attribute ids and merged into the
                // map that was created up front.
                if(resultMeta.isLoadAssistant()){
                    HrmEmpAttrLinkService empAttrLinkService = I18nContextUtil.getBean(HrmEmpAttrLinkService.class);
                    List<HrmEmpAttrLink> assistants = empAttrLinkService.getNormalAssistantLinkByEmpIdss(employeeIds, tenantKey);
                    empAssistMap.putAll(HrmStreamsUtil.listGroupBy(assistants, HrmEmpAttrLink::getEmpId, HrmEmpAttrLink::getAttrId));
                }
                // Account loading is gated by the condition's flag, not by resultMeta. Distinct
                // non-null user ids are fetched in partitions through
                // HrmStreamsUtil.partitionLoadData.
                List<Long> userIds = HrmStreamsUtil.listToNonAndDictinct(hrmEmployees, HrmEmployee::getUserId);
                if(condition.isContainAccountInfo() && CollectionUtils.isNotEmpty(userIds)){
                    accountInfos = HrmStreamsUtil.partitionLoadData(userIds, partList ->
                            remotePassportAccountService.querySimpleExtUsersByUserIds(partList, tenantKey));
                }
            }
            // A new result is built here with status, message, data and paging numbers.
            return HrmFullQueryResult.builder().status(true).msg("success")
                    .data(builderFullEmployeeBean(hrmEmployees, simpleUserInfos, formDatas, employeeExtendDatas, allSuperiorMap, otherSuperMap, accountInfos,empAssistMap))
                    .current(current).pageSize(pageSize).total(total).build();
        } catch (HrmBizException e) {
            logger.info(e.getMsg(), e);
            return HrmFullQueryResult.builder().status(false).msg(e.getMsg()).build();
        }
    }
    @Override
    public HrmFullQueryResult listEmployeeInfo(HrmOrgEmpCondition hrmOrgEmpCondition, HrmFullQueryResultMeta resultMeta) {
        // Loads all matching employees without paging and reports 0 for current, pageSize and
        // total.
        List<HrmEmployee> hrmEmployees = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, "BEAN");
        return buildHrmFullQueryResult(hrmOrgEmpCondition, hrmEmployees,0,0,0L, resultMeta);
    }

    @Override
    public HrmFullQueryResult pageEmployeeInfo(HrmOrgEmpCondition hrmOrgEmpCondition, int current, int pageSize, HrmFullQueryResultMeta resultMeta) {
        // Uses the page's records and total, and echoes back the requested current and pageSize.
        Page<HrmEmployee> hrmEmployeePage = hrmCommonEmployeeService.pageEmpsByCondtion(hrmOrgEmpCondition, current, pageSize);
        return buildHrmFullQueryResult(hrmOrgEmpCondition, hrmEmployeePage.getRecords(),current,pageSize,hrmEmployeePage.getTotal(), resultMeta);
    }

    private Map<Long, FormData> loadEmployeeInfoExtend(List<Long> formDataIds, String tenantKey) {
        // Returns null for empty ids or when the tenant has no employee form or the form has no
        // id. Otherwise it loads the form data keyed by form-data id.
        if (CollectionUtils.isEmpty(formDataIds)) {
            return null;
        }
        Form empForm = hrmRemoteFormService.getEmpForm(tenantKey);
        if (empForm == null || empForm.getId() == null) {
            return null;
        }
        return loadHrmExtendByFormId(formDataIds, tenantKey, empForm.getId());
    }

    /**
     * Each enabled flag in resultMeta records a column name on the transfer bean. The per-employee
     * decryption call runs only when needDecrpt reports that the bean holds any field.
     */
    private void decryptHrmEmployee(List<HrmEmployee> hrmEmployees, String tenantKey, HrmFullQueryResultMeta resultMeta) {
        HrmCommonEncriptFieldTransBean commonEncriptFieldTransBean = new HrmCommonEncriptFieldTransBean();
        if (resultMeta.isEmailDecrypt()) {
            commonEncriptFieldTransBean.setEmailField("email");
        }
        if (resultMeta.isMobileDecrypt()) {
            commonEncriptFieldTransBean.setEmailField("mobile");
        }
        if (resultMeta.isTelephoneDecrypt()) {
            commonEncriptFieldTransBean.setTelephoneField("telephone");
        }
        if (resultMeta.isIdNoDecrypt()) {
            commonEncriptFieldTransBean.setIdNoField("id_no");
        }
        if (resultMeta.isNativePlaceDecrypt()) {
            commonEncriptFieldTransBean.setNativePlaceField("native_place");
        }
        if (resultMeta.isResidencePlaceDecrypt()) {
            commonEncriptFieldTransBean.setResidencePlaceField("residence_place");
        }
        if (resultMeta.isFamilyContactDecrypt()) {
            commonEncriptFieldTransBean.setFamilyContactField("family_contact");
        }
        if (resultMeta.isChildStatusDecrypt()) {
            commonEncriptFieldTransBean.setChildStatusField("child_status");
        }
        if (resultMeta.isRespDescDecrypt()) {
            commonEncriptFieldTransBean.setRespDescField("resp_desc");
        }
        if (resultMeta.isOtherTelephoneDecrypt()) {
            commonEncriptFieldTransBean.setOtherTelephoneField("other_telephone");
        }
        if (resultMeta.isFaxDecrypt()) {
            commonEncriptFieldTransBean.setFaxField("fax");
        }
        if (resultMeta.isOfficeDecrypt()) {
            commonEncriptFieldTransBean.setOfficeField("office");
        }
        if (resultMeta.isBankAccountnameDecrypt()) {
            commonEncriptFieldTransBean.setBankAccountnameField("bank_accountname");
        }
        if (resultMeta.isBankAccountDecrypt()) {
            commonEncriptFieldTransBean.setBankAccountField("bank_account");
        }
        if (resultMeta.isAccumfundaccountDecrypt()) {
            commonEncriptFieldTransBean.setAccumfundaccountField("accumfundaccount");
        }
        if (commonEncriptFieldTransBean.needDecrpt()) {
            hrmEmployees.forEach(hrmEmployee -> HrmCommonEncryptFieldUtil.triggerDencryptAndDesensitization(hrmEmployee
                    , commonEncriptFieldTransBean, tenantKey));
        }
    }

    private List<HrmFullEmployeeBean> builderFullEmployeeBean(List<HrmEmployee> hrmEmployees, List<SimpleUserInfo> simpleUserInfos,
                                                              List<FormData> formDatas, Map<Long, FormData> empFormMap, Map<Long, List<Long>> allSuperiorMap
                                                              , Map<Long, List<Long>> otherSuperiorMap, List<SimpleUser> accountInfos,  Map<Long, List<Long>> empAssistMap) {
        // Person info is keyed by its user's employee id. Collectors.toMap throws
        // IllegalStateException if two records share an employee id.
        Map<Long, SimpleUserInfo> userInfoMap = Optional.ofNullable(simpleUserInfos).orElse(Collections.emptyList())
                .stream()
                .collect(Collectors.toMap(simpleUserInfo -> simpleUserInfo.getUser().getEmployeeId(),
                        Function.identity()));
        // Person custom forms are keyed by form-data id so they can be matched through
        // SimpleUserInfo.getFormData.
        Map<Long, FormData> personInfoCustomMap = Optional.ofNullable(formDatas).orElse(Collections.emptyList())
                .stream()
                .collect(Collectors.toMap(formData -> formData.getId(), Function.identity()));
        Map<Long, FormData> formEmpFormMap = Optional.ofNullable(empFormMap).orElse(new HashMap<>());
        // Accounts are keyed by user id and matched through each employee's userId.
        Map<Long, SimpleUser> userIdInfoMap = HrmStreamsUtil.listToMap(accountInfos, SimpleUser::getId);
        return hrmEmployees.stream().map(hrmEmployee -> {
            HrmFullEmployeeBean fullEmployeeBean = HrmFullEmployeeBean.builder().build();
            Long employeeId = hrmEmployee.getId();
            Long userId = hrmEmployee.getUserId();
            fullEmployeeBean.setEmployee(hrmEmployee);
            SimpleUserInfo simpleUserInfo = userInfoMap.get(employeeId);
            fullEmployeeBean.setPersonInfo(simpleUserInfo);
            // The custom form is looked up only when person info exists and points to a form id.
            // Otherwise personInfoCustom stays unset.
            if (simpleUserInfo != null && simpleUserInfo.getFormData() != null) {
                FormData formData = personInfoCustomMap.get(simpleUserInfo.getFormData());
                fullEmployeeBean.setPersonInfoCustom(formData);
            }
            Long formdata = hrmEmployee.getFormdata();
            if (formdata != null) {
                fullEmployeeBean.setEmployeeCustom(formEmpFormMap.get(formdata));
            }
            // Account fields are copied only when the employee has a user id and a matching
            // account was loaded.
            SimpleUser user = userId == null? null: userIdInfoMap.get(userId);
            if (user != null) {
                fullEmployeeBean.setAccount(user.getAccount());
                fullEmployeeBean.setBindEmail(user.getEmail());
                fullEmployeeBean.setBindMobile(user.getMobile());
                fullEmployeeBean.setUsername(user.getUsername());
                fullEmployeeBean.setLoginId(user.getLoginName());
                fullEmployeeBean.setPassword(user.getPassword());
            }
            // Each relation list is null for an employee that has no entry in its map.
            fullEmployeeBean.setAllSuperiors(allSuperiorMap.get(employeeId));
            fullEmployeeBean.setOtherSuperiors(otherSuperiorMap.get(employeeId));
            fullEmployeeBean.setAssists(empAssistMap.get(employeeId));
            return fullEmployeeBean;
        }).collect(Collectors.toList());

    }

    private List<FormData> loadPersonInfoCustom(List<Long> formIds, String tenantKey) {
        // Returns null for an empty id list. Otherwise all ids go to the remote service in a
        // single call.
        if (CollectionUtils.isEmpty(formIds)) {
            return null;
        }
        return remoteUserInfoService.queryByFormIds(formIds, tenantKey);
    }

    private List<SimpleUserInfo> loadPersonInfo(List<Long> employeeIds, String tenantKey) {
        // The HR module check runs before the empty-list check, so a tenant without the module
        // fails even when there are no employees.
        if (!hrmModuleService.isEnableHr(tenantKey)) {
            throw new HrmBizException("人事档案未采购，无法查询人员信息");
        }
        if (CollectionUtils.isEmpty(employeeIds)) {
            return null;
        }
        // Any remote failure is logged and then turned into HrmBizException.
        // buildHrmFullQueryResult catches that exception and reports status false.
        try {
            List<SimpleUserInfo> simpleUserInfos = remoteUserInfoService.queryByCondition(HrUserInfoCondition
                            .builder().employeeIds(employeeIds).tenantKeys(Arrays.asList(tenantKey)).build());
            return simpleUserInfos;
        } catch (Exception e) {
            logger.error("调用人事档案信息失败", e);
        }
        throw new HrmBizException("调用人事档案信息失败");
    }
}
