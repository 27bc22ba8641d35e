package com.zalmevel.common.form.data;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.config.FormBaseConfig;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.serial.FormDataSerialService;
import com.zalmevel.common.form.designer.service.FormDesignerService;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.formfieldauth.FormFieldAuth;
import com.zalmevel.common.form.formfieldauth.FormFieldAuthService;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.real.FdRealDetailOptionService;
import com.zalmevel.common.form.redis.RedisCacheEvict;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.project.service.RemoteMainlineService;
import com.zalmevel.teams.base.appmgmt.AppModule;
import com.zalmevel.teams.cache.MemcacheClient;
import com.zalmevel.teams.cache.redis.RedisCacheManager;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.AppModuleType;
import com.zalmevel.teams.domain.app.SimpleAppModule;
import com.zalmevel.teams.domain.appmgmt.RemoteAppModuleService;
import com.zalmevel.teams.domain.crm.RemoteCrmApproveFormService;
import com.zalmevel.teams.domain.crm.contract.RemoteContractService;
import com.zalmevel.teams.domain.crm.orderform.RemoteOrderformService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.dto.data.RowDataDto;
import com.zalmevel.common.form.param.FormDataPageSearchParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.util.FormUtils;
import java.util.HashSet;
import java.util.Set;
import org.springframework.util.StopWatch;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevance;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDataRedundancy;
import com.zalmevel.common.form.physical.entity.FormTableDynamic;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.FunDataParam;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.Optional;
import org.apache.commons.lang3.StringUtils;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.util.CommonsUtils;
import com.zalmevel.teams.core.entity.IdEntity;
import java.util.function.Function;
import java.util.stream.Collectors;
import cn.hutool.core.util.NumberUtil;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.setting.validate.service.FormDataValidateService;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.common.form.formdataimport.FormDataImportCheckEntity;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.data.FormDataSearchDto;
import com.zalmevel.common.form.dto.data.FormDataSearchDtoParam;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.data.InitialDataDto;
import com.zalmevel.common.form.dto.enums.InitialDataTypeEnum;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.project.entity.SimpleMainline;
import com.zalmevel.teams.domain.crm.contract.SimpleContract;
import com.zalmevel.teams.domain.crm.orderform.SimpleOrderform;
import com.zalmevel.teams.domain.crm.saleChance.SimpleSaleChance;
import org.apache.commons.lang3.EnumUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.util.BigDecimalUtil;
import com.zalmevel.common.form.util.CommonUtils;
import java.math.BigDecimal;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import javax.validation.constraints.NotNull;
import com.zalmevel.common.form.dto.data.serial.SerialNumberBatchOperateDto;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;

@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @RpcReference
    private DocClientService docClientService;

    @Autowired
    private FormDataDao formDataDao;

    @Autowired
    private FormDataValidateService formDataValidateService;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormTableDataService formTableDataService;

    @Autowired
    private FormDataLogService formDataLogService;
    @Autowired
    private FormService formService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmCommonUtil hrmCommonUtil;
    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Autowired
    private MonitorService monitorService;

    @Autowired
    private RelateService relateService;

    @Autowired
    private ComplexFieldService complexFieldService;

    @RpcReference
    private RemoteMainlineService remoteMainlineService;

    @RpcReference
    private RemoteContractService remoteContractService;

    @RpcReference
    private RemoteOrderformService remoteOrderformService;

    @RpcReference
    private RemoteCrmApproveFormService remoteCrmApproveFormService;

    @RpcReference
    private RemoteAppModuleService remoteAppModuleService;

    @Autowired
    private FormFieldAuthService formFieldAuthService;

    @Autowired
    private HrmCommonEmployeeService commonEmployeeService;

    @Autowired
    private FormAPIService formApiService;
    @Autowired
    private FormDataAPIService formDataApiService;
    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;

    @Autowired
    private FormFieldEncryptService formFieldEncryptService;

    @Value("${file.server:}")
    private String fileServer;
    @Value("${form.data.physical.double.write:false}")
    private boolean doubleWrite;

    @Autowired
    private FieldLayoutService fieldLayoutService;
    @Autowired
    private FormCommonService formCommonService;
    @Autowired
    private FdRealDetailOptionService fdRealDetailOptionService;
    @Autowired
    private FormFieldAPIService formFieldApiService;

    @Autowired
    private FormDesignerService formDesignerService;

    @Autowired
    private FormDataImportAPIService formDataImportApiService;

    @Resource
    private FormDataSerialService formDataSerialService;
    @Autowired
    private RedisCacheManager redisCacheManager;

    @Autowired
    private FdBrowserDataService fdBrowserDataService;

    @Autowired
    private FormBaseConfig formBaseConfig;

    /**
     * Component keys of relation fields that are checked against the user's disabled modules. Each
     * entry needs a matching case in switchModuleType.
     */
    public static final List<String> RELATE_LIST = Arrays.asList("Mainline", "Task", "Document",
            "Workflow", "FormComponent", "AgendaComponent", "CustomerComponent", "ClueComponent", "OrderComponent",
            "ContactComponent", "ChanceComponent", "ProductionComponent", "ContractComponent", "ActivityComponent");

    @Resource
    private MemcacheClient<List<FormDataDetail>> memcacheClient;

    @Override
    public List<FormData> getByFormId(Long formId, Page<FormData> page) {
        return formDataDao.getByFormId(formId, getEmployee(), page);
    }

    @Override
    public List<FormData> getFormDataByFormId(Long formId) {
        return formDataDao.getFormDataByFormId(formId, getEmployee());
    }

    @Override
    @Transactional
    public void batchUpdateNameByMap(Map<Long, String> formDataMap, SimpleEmployee user) {
        formDataDao.batchUpdateNameByMap(formDataMap, user);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formIdList")
    public void batchUpdateStatusAndDelete(Map<Long, String> dataMap, List<Long> formIdList, SimpleEmployee user) {
        formDataDao.batchUpdateStatusAndDelete(dataMap, user);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public void updateStatusAndDelete(FormData formData, Long formId, SimpleEmployee user) {
        formDataDao.updateStatusAndDelete(formData, user);
    }

    @Override
    public Long getCountByFormId(Long formId) {
        return formDataDao.getCountByFormId(formId, getEmployee());
    }

    @Override
    public Long getCountByFormId(Long formId, SimpleEmployee employee) {
        return formDataDao.getCountByFormId(formId, employee);
    }
    /**
     * (non-Javadoc)
     *
     * @see com.zalmevel.common.form.data.FormDataService#getByLayoutId(java.lang.Long)
     */
    @Override
    public List<FormData> getByLayoutId(Long layoutId) {
        return formDataDao.getByLayoutId(layoutId, getEmployee());
    }

    /**
     * 保存表单数据
     *
     * @param formData
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public void saveFormData(FormData formData, SimpleEmployee user) {
        this.saveFormData(formData, true, user);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveFormData(FormData formData, Boolean isDel, SimpleEmployee user) {
        logger.info("死锁排查saveFormData" + (user == null ? null : user.getTenantKey()));
        // Passes no field id list, unlike saveFormDataAndCheck and saveAndCheckFormDataFilterAuth.
        this.saveFormDataCommon(formData, null, user);
        return formData;
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveFormDataAndCheck(FormData formData, List<Long> fieldIdList, SimpleEmployee user) {
        this.saveFormDataCommon(formData, fieldIdList, user);
        return formData;
    }

    /**
     * 1.过滤字段权限
     * 2.保存表单数据
     *
     * @param user
     * @return
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveAndCheckFormDataFilterAuth(FormData formData, List<FormField> allFields, SimpleEmployee user) {
        Form form = formService.queryByFormId(formData.getForm().getId());
        List<Long> writeFieldList = getCheckFieldIds(allFields, form, formData, user);
        if (CollectionUtils.isNotEmpty(writeFieldList)) {
            removeDisableRelate(writeFieldList, user);
        }
        // Copied after removeDisableRelate has already pruned relation fields of disabled modules
        // from writeFieldList.
        List<Long> fieldIdList = new ArrayList<>(writeFieldList);
        this.saveFormDataCommon(formData, fieldIdList, user);
        return formData;
    }

    /**
     * Builds the ids of fields the user may write. Temporary data and auto-save forms yield an
     * empty list. The form operator gets every field. Without any field auth, every field is
     * writable. Otherwise the list holds fields with read-and-write auth plus fields with no auth
     * at all. A complex field's id is added next to its member field, so the list can hold the
     * same id more than once.
     */
    private List<Long> getCheckFieldIds(List<FormField> allList, Form form, FormData formData, SimpleEmployee user) {
        List<Long> writeFieldList = new ArrayList<>();

        // For temporary data and auto-save forms, an empty list rather than null reaches
        // saveFormDataCommon. saveFormData passes null instead.
        if (formData.getTempStatus() == FormDataStatus.temporary) {
            return writeFieldList;
        }

        if (form.isAutoSave()) {
            return writeFieldList;
        }

        // 表单操作者不受字段权限控制
        if (form.getOperator().getId().longValue() == user.getId().longValue()) {
            if (CollectionUtils.isNotEmpty(allList)) {
                for (FormField field : allList) {
                    writeFieldList.add(field.getId());
                    if (field.getComplexField() != null) {
                        writeFieldList.add(field.getComplexField().getId());
                    }
                }
            }
            return writeFieldList;
        }


        List<FormFieldAuth> fieldAuths = formFieldAuthService.queryFieldAuthByUidOrDeptId(formData.getForm().getId(),
                user);
        // 做字段是否有权限校验
        if (fieldAuths != null && fieldAuths.size() > 0) {
            Map<Long, FormFieldAuth> map = new HashMap<>(16);
            // 组合字段
            Map<Long, Long> comboComponentMap = new HashMap<>(16);
            if (CollectionUtils.isNotEmpty(allList)) {
                for (FormField field : allList) {
                    if (field.getComplexField() != null) {
                        comboComponentMap.put(field.getId(), field.getComplexField().getId());
                    }
                }
            }
            // 有权限可写的字段加入白名单
            for (FormFieldAuth fieldAuth : fieldAuths) {
                // 该字段是否是组合组件内的字段
                Long comboFieldId = comboComponentMap.get(fieldAuth.getFieldId());
                // Write alone is not enough; an auth with write but no read grants nothing.
                if (fieldAuth.isFieldRead() && fieldAuth.isFieldWrite()) {
                    writeFieldList.add(fieldAuth.getFieldId());

                    // 是组合组件内的字段并且列表中不存在，则需要加入组合组件字段ID
                    if (comboFieldId != null && !writeFieldList.contains(comboFieldId)) {
                        writeFieldList.add(comboFieldId);
                    }
                }
                // Marks both the field and its enclosing complex field as covered, even when the
                // auth grants no write, so the default-writable pass below skips them. Only
                // presence is checked later, so a later auth overwriting an earlier one changes
                // nothing.
                map.put(fieldAuth.getFieldId(), fieldAuth);
                if (comboFieldId != null) {
                    map.put(comboFieldId, fieldAuth);
                }
            }
            // 剩下字段（没有被设置字段权限）默认可写
            if (CollectionUtils.isNotEmpty(allList)) {
                for (FormField field : allList) {
                    Long fieldId = field.getId();
                    if (map.get(fieldId) == null) {
                        // 字段是组合字段
                        if (field.getComplexField() != null) {
                            // A member field counts as unconfigured only when neither it nor its
                            // complex field has an auth. Example: complex field 9 holds fields 1
                            // and 2, and only field 1 has a read-only auth. Then 9 is in the map,
                            // and field 2 is not added either.
                            if (map.get(field.getComplexField().getId()) == null) {
                                writeFieldList.add(fieldId);
                                writeFieldList.add(field.getComplexField().getId());
                            }
                            continue;
                        }
                        writeFieldList.add(fieldId);
                    }
                }

            }
        }
        // 此表单没有做字段权限
        else if (CollectionUtils.isNotEmpty(allList)) {
            for (FormField field : allList) {
                writeFieldList.add(field.getId());
                if (field.getComplexField() != null) {
                    writeFieldList.add(field.getComplexField().getId());
                }
            }
        }
        return writeFieldList;
    }

    /**
     * 判断关联字段所属模块是否在禁用列表，如果禁用，则去除关联字段，
     *
     * @param ids
     * @param user
     */
    private void removeDisableRelate(List<Long> ids, SimpleEmployee user) {
        List<FormField> fields = formFieldService.getByIds(ids, user);
        if (CollectionUtils.isEmpty(fields)) {
            return;
        }
        List<AppModule> disableModules = remoteAppModuleService.getDisableModules(user.getTenantKey(), user.getId());
        if (CollectionUtils.isEmpty(disableModules)) {
            return;
        }
        for (int j = fields.size() - 1; j >= 0; j--) {
            FormField field = fields.get(j);
            Long fieldId = field.getId();
            String comKey = field.getComponentKey();
            // Membership test in RELATE_LIST. The list holds no null, so a null component key
            // stops here and never reaches the string switch, which would throw
            // NullPointerException on null.
            if (Collections.frequency(RELATE_LIST, comKey) > 0) {
                AppModuleType moduleType = switchModuleType(comKey);
                if (moduleType != null) {
                    // Unchecked cast: every element is read as SimpleAppModule, so any other
                    // AppModule subtype fails with ClassCastException in this loop.
                    for (SimpleAppModule disableModule : (List<SimpleAppModule>) (List) disableModules) {
                        // For form and workflow modules, a field is removed only by a disabled
                        // entry whose module id has at most three characters. For the other module
                        // types, any disabled entry of that type removes it.
                        if (moduleType == AppModuleType.form || moduleType == AppModuleType.workflow) {
                            if (disableModule.getModule() != null && disableModule.getModule() == moduleType
                                    && disableModule.getModuleId() != null && disableModule.getModuleId().toString().length() <= 3) {
                                // fieldId is a Long, so this is remove(Object) and drops one
                                // occurrence by value. Turning it into a primitive long would call
                                // remove(int) and remove by index instead.
                                ids.remove(fieldId);
                                break;
                            }
                        } else {
                            if (disableModule.getModule() != null && disableModule.getModule() == moduleType) {
                                ids.remove(fieldId);
                                break;
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Cases must match RELATE_LIST. A listed key without a case returns null, and that field is
     * kept.
     */
    private AppModuleType switchModuleType(String key) {
        AppModuleType appModuleType = null;
        switch (key) {
            case "Mainline":
                appModuleType = AppModuleType.mainline;
                break;
            case "Task":
                appModuleType = AppModuleType.task;
                break;
            case "Document":
                appModuleType = AppModuleType.document;
                break;
            case "Workflow":
                appModuleType = AppModuleType.workflow;
                break;
            case "FormComponent":
                appModuleType = AppModuleType.form;
                break;
            case "AgendaComponent":
                appModuleType = AppModuleType.calendar;
                break;
            case "CustomerComponent":
                appModuleType = AppModuleType.customer;
                break;
            case "ClueComponent":
                appModuleType = AppModuleType.clue;
                break;
            case "OrderComponent":
                appModuleType = AppModuleType.orderform;
                break;
            case "ContactComponent":
                appModuleType = AppModuleType.contact;
                break;
            case "ChanceComponent":
                appModuleType = AppModuleType.saleChance;
                break;
            case "ProductionComponent":
                appModuleType = AppModuleType.production;
                break;
            case "ContractComponent":
                appModuleType = AppModuleType.contract;
                break;
            case "ActivityComponent":
                appModuleType = AppModuleType.marketactivity;
                break;
            default:
                break;
        }

        return appModuleType;
    }

    @Override
    @Transactional
    public List<FormData> saveFormDatas(List<FormData> formDatas, SimpleEmployee user) {
        if (formDatas != null && formDatas.size() > 0) {
            for (FormData formData : formDatas) {
                this.saveFormData(formData, null, user);
            }
        }
        return formDatas;
    }

    /**
     * Saves a form record. A null id inserts the record and all its details. Otherwise it updates
     * the record and replaces the details of the layout's fields, then sends a SAVE log with the
     * old values. Each step's time is recorded in the form's FormContext cost map.
     */
    private void saveFormDataCommon(final FormData entity, final List<Long> mustCheckFieldIDList, final SimpleEmployee user) {
        final StopWatch stopWatch = new StopWatch();
        Long formId = null;
        try {
            Form form = this.formService.getById(entity.getForm().getId());
            formId = form.getId();
            Map<String, String> costTime = FormContext.get(formId).getCostTime();
            if (entity.getId() == null) {
                stopWatch.start();
                // The insert comes first so the entity has an id before the details, files and
                // serial number are written.
                this.save(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [save] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                // 处理附件分块逻辑
                dealMobileInteractData(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [dealMobileInteractData] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                this.formDataDetailService.checkFormDataDetail(entity, mustCheckFieldIDList, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [checkFormDataDetail] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                // Relate values are always filled for the "datarule" client. For other clients
                // they are filled only when execRelate is TRUE; a null flag counts as false.
                if ("datarule".equalsIgnoreCase(entity.getClient()) || (entity.getExecRelate() != null && entity.getExecRelate()))
                    this.relateService.fillRelateValue(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [ExecRelate] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                // Monitor values are always applied for "import" and "datarule" clients. For
                // others they are applied only when execMonitor is TRUE.
                if ("import".equalsIgnoreCase(entity.getClient())
                        || ("datarule".equalsIgnoreCase(entity.getClient())) || (entity.getExecMonitor() != null && entity.getExecMonitor()))
                    this.monitorService.changeMonitorValue(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [ExecMonitor] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();

                formTableDynamicService.routePhysicalSupportDoubleWrite(form.isPhysicalTable(), () -> {
                    this.formDataDetailService.saveFormDataDetails(entity, user, true);

                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [saveFormDataDetails] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();

                    return null;
                }, () -> {
                    //2.1文件处理
                    formCommonService.processFileObj(entity, user);
                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [processFileObj] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    //2.2 往物理表中插数据
                    this.formTableDataService.saveData(this.formCommonService.formDataToFormTableData(entity, true, user, null, false), user, false);
                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [saveData] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    //2.3 处理流水号
                    this.formDataDetailService.saveFormSerialNumber(entity, true, true, user);
                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [saveFormSerialNumber] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    return null;
                }, user);
                this.formFieldEncryptService.decrypt(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [decrypt] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();

                List<FormData> dataList = new ArrayList<>();
                dataList.add(entity);
                this.formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, null, null, null, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [sendFormDataLogMessage] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
            } else {
                stopWatch.start();
                // 处理附件分块逻辑
                dealMobileInteractData(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [dealMobileInteractData] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                this.formDataDetailService.checkFormDataDetail(entity, mustCheckFieldIDList, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [checkFormDataDetail] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                this.update(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [update] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                Set<Long> fieldIds = new HashSet<>();
                // A layout id of -1 marks a system form. Its field set comes from the form's field
                // config (second argument 0) instead of the page layout.
                if ("-1".equalsIgnoreCase(entity.getFormLayout().getId().toString())) {//系统表单
                    Map<Long, String> fieldConfigMap = this.formLayoutService.buildFieldConfigMap(entity.getForm().getId(), 0, user);
                    if (fieldConfigMap != null && !fieldConfigMap.isEmpty())
                        fieldIds.addAll(fieldConfigMap.keySet());
                } else {
                    Map<String, String> fieldDetailMap = this.formLayoutService.buildNewFieldConfigMapByPageLayouts(entity.getFormLayout().getId(), false, user);
                    if (fieldDetailMap != null && !fieldDetailMap.isEmpty()) {
                        for (Map.Entry<String, String> entry : fieldDetailMap.entrySet())
                            fieldIds.add(new Long(entry.getKey()));
                    }

                    //在特定的tenantkey中特殊处理
                    if (formBaseConfig.getCrossLayoutTenantKeys().contains(user.getTenantKey().toLowerCase())) {
                        List<FormDataDetail> dataDetails = entity.getDataDetails();
                        for (FormDataDetail dataDetail : dataDetails) {
                            fieldIds.add(dataDetail.getFormField().getId());
                        }
                    }

                }
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [fieldConfigMap] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                // With no field ids, the update path stops after the record update. No details are
                // replaced and no log is sent.
                if (!CollectionUtils.isEmpty(fieldIds)) {
                    stopWatch.start();
                    // 记录是否包含子表筛选的参数
                    Map<Long, Object> hasSubFilterConditionMap = new HashMap<>(16);
                    List<Long> subFilterCondition = formDesignerService.isSubFilterCondition(entity.getFormLayout().getId(), user);
                    if (CollectionUtils.isNotEmpty(subFilterCondition)) {
                        for (Long aLong : subFilterCondition) {
                            hasSubFilterConditionMap.put(aLong, aLong);
                        }
                    }
                    List<Long> dataRowIds = new ArrayList<>();
                    List<FormDataDetail> dataDetails1 = entity.getDataDetails();
                    for (FormDataDetail detail : dataDetails1) {
                        if (detail.getRowId() != null) {
                            dataRowIds.add(detail.getRowId());
                        }
                    }
                    if(dataRowIds.size()>0) {
                        dataRowIds.add(entity.getId());
                    }

                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [subFilterCondition] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    // This snapshot of current values must be read before the deletes inside the
                    // route call below, because it is both cached and logged as the old values.
                    List<FormDataDetail> rowDetails = this.getFormDataDetails(entity, new ArrayList<>(fieldIds),null, user);
                    // 将rowDetails放到缓存中，30秒有效
                    memcacheClient.add("rule_dataDetail_" + entity.getId() + "_" + user.getId(), rowDetails, 30);

                    // 多数据双写模式下，清理多行组件的content
                    if (form.isPhysicalTable() && doubleWrite) {
                        entity.getDataDetails().forEach(m -> {
                            if (m.getContent() != null && ComponentConfig.isMultiRowsComponent(m.getFormField().getComponentKey())) {
                                m.setContent(null);
                            }
                        });
                    }

                    // 表单字段有子表筛选条件，且触发更新的子表为空
                    if (CollectionUtils.isNotEmpty(subFilterCondition)) {
                        List<FormDataDetail> dataDetails2 = entity.getDataDetails();
                        // 保存有子表数据的子表id
                        List<Long> hasDataSubFormId = new ArrayList<>();
                        for (FormDataDetail detail : dataDetails2) {
                            if (detail.getSubForm() != null && detail.getSubForm().getId() != null && !hasDataSubFormId.contains(detail.getSubForm().getId()))
                                hasDataSubFormId.add(detail.getSubForm().getId());
                        }
                        // 触发更新的子表数据为空，则查询子表数据时需要过滤掉该子表
                        List<Long> empSubFormId = new ArrayList<>();
                        for (Long filterSubFormId : subFilterCondition) {
                            if (!hasDataSubFormId.contains(filterSubFormId))
                                empSubFormId.add(filterSubFormId);
                        }
                        // 过滤掉页面没有数据的子表的明细
                        rowDetails.removeIf(detail -> (detail.getSubForm() != null && detail.getSubForm().getId() != null && empSubFormId.contains(detail.getSubForm().getId())));
                    }
                    List<Long> dataDelRowIds = new ArrayList<>();
                    List<FormDataDetail> delDataDetails = new ArrayList<>();
                    // Rows marked for deletion are fetched across all fields (fieldIds null), so
                    // the log records their full old content.
                    if (entity.getDataDelRows() != null) {
                        List<FormDataDelDto> dataDelRows = entity.getDataDelRows();
                        if (CollectionUtils.isNotEmpty(dataDelRows)) {
                            for (FormDataDelDto dataDelRow : dataDelRows) {
                                dataDelRowIds.add(dataDelRow.getRowId());
                            }
                            delDataDetails = this.getFormDataDetails(entity,null,dataDelRowIds,user);
                        }
                    }
                    // The old-value set is the field snapshot plus the rows being deleted. It is
                    // used for the change log below.
                    List<FormDataDetail> dataDetails = FormUtils.listMerge(rowDetails, delDataDetails);
                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [getFormDataDetails] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();

                    // The deletion scope depends on getDataDelRows being non-null, not on it being
                    // non-empty. An empty list still takes the by-row-ids branch, with null row
                    // ids and the layout's field ids.
                    formTableDynamicService.routePhysicalSupportDoubleWrite(form.isPhysicalTable(), () -> {
                        if (entity.getDataDelRows() != null) {
                            // Row ids are passed as null, so the deletion is limited by field ids.
                            this.formDataDetailService.deleteDataDetailByRowIds(entity.getId(), null, new ArrayList<>(fieldIds), user);
                        } else {
                            this.formDataDetailService.deleteDataDetail(entity.getId(), null,
                                    null, new ArrayList<>(fieldIds), user);
                        }
                        this.formDataDetailService.saveFormDataDetails(entity, user, false);
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [saveFormDataDetails] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        return null;
                    }, () -> {
                        this.formCommonService.processFileObj(entity, user);
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [processFileObj] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        FormDataPhysical formDataPhysical = this.formCommonService.formDataToFormTableData(entity, true, user, null, false);
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [formDataToFormTableData] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        this.formTableDataService.fillCompleteData(formDataPhysical, null, new ArrayList<>(fieldIds), user, hasSubFilterConditionMap);
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [fillCompleteData] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        // 数据为空情况的物理表保存
                        if (CollectionUtils.isEmpty(formDataPhysical.getDataDetailPhysical())) {
                            this.formTableDataService.batchSaveNullDataInPhysicalTable(FormUtils.newArrayList(entity), user);
                        } else {
                            this.formTableDataService.batchSaveRowsDataInPhysicalTable(FormUtils.newArrayList(formDataPhysical), user);
                        }
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [batchSaveRowsDataInPhysicalTable] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        this.formDataDetailService.saveFormSerialNumber(entity, true, false, user);
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [saveFormSerialNumber] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        // 非明细表，rowId设置空
                        if (!form.isMulti()) {
                            entity.getDataDetails().forEach(detail -> detail.setRowId(null));
                            if (CollectionUtils.isNotEmpty(dataDetails)) {
                                dataDetails.forEach(detail -> detail.setRowId(null));
                            }
                        }
                        return null;
                    }, user);

                    // Decryption runs after every write, so the log message below sees the
                    // decrypted entity.
                    this.formFieldEncryptService.decrypt(entity, user);
                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [decrypt] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();

                    List<FormData> dataList = new ArrayList<>();
                    dataList.add(entity);
                    Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
                    oldDataDetailMap.put(entity.getId(), dataDetails);
                    this.formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, null, null, user);

                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [sendFormDataLogMessage] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                }
            }
        } finally {
            // Runs on success and on failure. formId is still null if the form lookup itself
            // failed, and cleanLock then receives null.
            formDataSerialService.cleanLock(formId);
        }
    }


    /**
     * Reads stored details of this record, without option content. A null fieldIds or rowIds is
     * passed through to the search unchanged.
     */
    private List<FormDataDetail> getFormDataDetails(FormData entity, List<Long> fieldIds,List<Long> rowIds, SimpleEmployee user) {
        FormDataSearchEntity formDataSearchEntity = new FormDataSearchEntity();
        formDataSearchEntity.setFormId(entity.getForm().getId());
        formDataSearchEntity.setDataId(entity.getId());
        formDataSearchEntity.setRowIds(rowIds);
        formDataSearchEntity.setContainsOptionContent(false);
        formDataSearchEntity.setFieldIds(fieldIds);
        return this.formDataDetailService.getDetailsByRowIds(formDataSearchEntity, user);
    }


    /**
     * A row-scoped variant of saveFormDataCommon with no timing. When supportOneField is TRUE,
     * only the fields in mustCheckFieldIDList are replaced, and a null list then fails in addAll.
     * Null counts as false.
     */
    private void saveFormDataCommonByRowId(FormData entity, List<Long> mustCheckFieldIDList, List<Long> rowIds, SimpleEmployee user, Boolean supportOneField) {
        Long formId = null;
        try {
            if (entity.getId() == null) {
                this.save(entity, user);
                this.formDataDetailService.checkFormDataDetail(entity, mustCheckFieldIDList, user);
                if ("datarule".equalsIgnoreCase(entity.getClient()) || (entity.getExecRelate() != null && entity.getExecRelate()))
                    this.relateService.fillRelateValue(entity, user);
                if ("import".equalsIgnoreCase(entity.getClient())
                        || ("datarule".equalsIgnoreCase(entity.getClient())) || (entity.getExecMonitor() != null && entity.getExecMonitor()))
                    this.monitorService.changeMonitorValue(entity, user);

                // The form is looked up only after the insert and checks, so a failure before this
                // point leaves formId null for cleanLock.
                Form form = this.formService.getById(entity.getForm().getId());
                formId = form.getId();
                formTableDynamicService.routePhysicalSupportDoubleWrite(form.isPhysicalTable(), () -> {
                    this.formDataDetailService.saveFormDataDetailsByRowIds(entity, user, true);
                    return null;
                }, () -> {
                    //2.1文件处理
                    formCommonService.processFileObj(entity, user);
                    //2.2 往物理表中插数据
                    this.formTableDataService.saveData(this.formCommonService.formDataToFormTableData(entity, true, user), user, false);
                    //2.3 处理流水号
                    this.formDataDetailService.saveFormSerialNumber(entity, true, true, user);
                    return null;
                }, user);
                this.formFieldEncryptService.decrypt(entity, user);

                List<FormData> dataList = new ArrayList<>();
                dataList.add(entity);
                this.formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, null, null, null, user);
            } else {
                this.update(entity, user);
                List<Long> fieldIds = new ArrayList<>();
                if(supportOneField != null && supportOneField){
                    fieldIds.addAll(mustCheckFieldIDList);
                }else{
                    Map<String, String> fieldDetailMap = this.formLayoutService.buildNewFieldConfigMapByPageLayouts(entity.getFormLayout().getId(), false, user);
                    if (fieldDetailMap != null && !fieldDetailMap.isEmpty()) {
                        for (Map.Entry<String, String> entry : fieldDetailMap.entrySet())
                            fieldIds.add(new Long(entry.getKey()));
                    }
                }
                // 删除之前，先获取明细
                Form form = this.formService.getById(entity.getForm().getId());
                formId = form.getId();
                FormDataSearchEntity formDataSearchEntity = new FormDataSearchEntity();
                formDataSearchEntity.setFormId(entity.getForm().getId());
                formDataSearchEntity.setDataId(entity.getId());
                formDataSearchEntity.setRowIds(rowIds);
                formDataSearchEntity.setContainsOptionContent(false);
                formDataSearchEntity.setFieldIds(fieldIds);
                // The old values are limited to the given rowIds and the chosen fields.
                List<FormDataDetail> dataDetails = this.formDataDetailService.getDetailsByRowIds(formDataSearchEntity, user);

                if (entity.getDataDelRows() != null) {
                    List<Long> dataDelRowIds = new ArrayList<>();
                    List<FormDataDelDto> dataDelRows = entity.getDataDelRows();
                    if (CollectionUtils.isNotEmpty(dataDelRows)) {
                        for (FormDataDelDto dataDelRow : dataDelRows) {
                            dataDelRowIds.add(dataDelRow.getRowId());
                        }
                       List<FormDataDetail> delDataDetails = this.getFormDataDetails(entity,null,dataDelRowIds,user);
                       // Deleted rows are appended to the returned list in place, so the cached
                       // and logged snapshot includes them.
                       dataDetails.addAll(delDataDetails);
                    }
                }

                // 将明细放到缓存中，30秒有效
                memcacheClient.add("rule_dataDetail_" + entity.getId() + "_" + user.getId(), dataDetails, 30);
                formTableDynamicService.routePhysicalSupportDoubleWrite(form.isPhysicalTable(), () -> {
                    if (entity.getDataDelRows() != null) {
                        // 删除相关子表明细
                        List<Long> delRowIds = new ArrayList<>();
                        entity.getDataDelRows().forEach(m -> {
                            delRowIds.add(m.getRowId());
                        });
                        // Only the rows listed in dataDelRows are deleted here, unlike
                        // saveFormDataCommon, which passes null row ids.
                        this.formDataDetailService.deleteDataDetailByRowIds(entity.getId(), delRowIds,fieldIds, user);
                    } else {
                        this.formDataDetailService.deleteDataDetail(entity.getId(), null,
                                null, fieldIds, user);
                    }
                    // In this path the check runs after the old details are deleted and before the
                    // new ones are saved.
                    this.formDataDetailService.checkFormDataDetail(entity, mustCheckFieldIDList, user);
                    this.formDataDetailService.saveFormDataDetailsByRowIds(entity, user, false);
                    return null;
                }, () -> {
                    this.formCommonService.processFileObj(entity, user);
                    FormDataPhysical formDataPhysical = this.formCommonService.formDataToFormTableData(entity, true, user);
                    this.formDataDetailService.checkFormDataDetail(entity, mustCheckFieldIDList, user);
                    // 有删除行时不补全数据
                    if (entity.getDataDelRows() == null) {
                        this.formTableDataService.fillCompleteData(formDataPhysical, null, fieldIds, user);
                    }
                    // The true flag separates this update write from the insert path's
                    // saveData(..., false).
                    this.formTableDataService.saveData(formDataPhysical, user, true);
                    this.formDataDetailService.saveFormSerialNumber(entity, true, false, user);
                    return null;
                }, user);

                this.formFieldEncryptService.decrypt(entity, user);

                List<FormData> dataList = new ArrayList<>();
                dataList.add(entity);
                Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
                oldDataDetailMap.put(entity.getId(), dataDetails);
                this.formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, null, null, user);
            }
        } finally {
            // The same lock cleanup runs on every exit. formId may still be null here.
            formDataSerialService.cleanLock(formId);
        }
    }

    /**
     * 处理移动交互数据
     *
     * @param formData
     * @param employee
     */
    private void dealMobileInteractData(FormData formData, SimpleEmployee employee) {
        // This runs only when a module and a layout version id are set. getFormLayout() is
        // dereferenced without a check, so callers must set a layout.
        if (formData.getModule() != null && formData.getFormLayout().getId() != null) {
            Map<Long, Object> longObjectMap = formCommonService.listMobileInteractionData(formData, FormUser.createFormUser(employee));
            String module = formData.getModule().name();
            logger.info("移动交互数据保存module={} versionId={}", module, formData.getFormLayout().getId());
            MobileInteractService mobileInteractService = getRealService(module, "MobileInteractService", MobileInteractService.class);
            mobileInteractService.addMobileInteractData(formData.getModule(), formData.getFormLayout().getId(), longObjectMap, formData.getId(), formData.getCustomDatas(), employee);
        }
    }

    /**
     * 保存单条数据时关联布局
     *
     * @param layoutId
     * @param formDataId
     * @param user
     */
    private void addFormDataLayoutRelevance(Long layoutId, Long formDataId, SimpleEmployee user) {
        // A layout id of -1 skips the version lookup, and the relevance is then stored with
        // multiple layout id -1.
        String multipleLayoutId = "-1";
        if (!"-1".equals(layoutId.toString())) {
            FormLayoutVersion formLayout = formLayoutService.getById(layoutId);
            // The multiple layout id is a string parsed with new Long, so a non-numeric value
            // throws NumberFormatException.
            multipleLayoutId = formLayout.getMultipleLayoutId();
        }
        // At most one relevance is kept per data id and multiple layout id. An existing one only
        // has its version id changed.
        FormDataLayoutRelevance formDataLayoutRelevance = formDataLayoutRelevanceService.getByFormDataAndLayoutMulti(formDataId, new Long(multipleLayoutId), user);
        //check一下不存在再保存
        if (formDataLayoutRelevance == null) {
            formDataLayoutRelevance = new FormDataLayoutRelevance();
            formDataLayoutRelevance.setFormDataId(formDataId);
            formDataLayoutRelevance.setMultipleLayoutId(new Long(multipleLayoutId));
            formDataLayoutRelevance.setVersionId(layoutId);
            formDataLayoutRelevance.setTenantKey(user.getTenantKey());
            formDataLayoutRelevanceService.create(formDataLayoutRelevance);
        } else {
            //判断如果layout不相等，更新之
            if (!layoutId.equals(formDataLayoutRelevance.getVersionId())) {
                formDataLayoutRelevance.setVersionId(layoutId);
                formDataLayoutRelevanceService.updateVersionId(formDataLayoutRelevance, user);
            }
        }
    }

    /**
     * 批量保存数据与布局的关联
     *
     * @param dataList
     * @param user
     */
    private void addFormDataLayoutRels(List<FormData> dataList, SimpleEmployee user) {
        //提前按版本分类
        Map<Long, List<Long>> layoutIdAndDataIds = new HashMap<>(16);
        // Grouping by layout id means each version is looked up once. For example, 100 records
        // across 2 versions need 2 getById calls.
        for (FormData formData : dataList) {
            List<Long> dataIdsOrDefault = layoutIdAndDataIds.getOrDefault(formData.getFormLayout().getId(), new ArrayList<>());
            dataIdsOrDefault.add(formData.getId());
            layoutIdAndDataIds.put(formData.getFormLayout().getId(), dataIdsOrDefault);
        }
        List<FormDataLayoutRelevance> dataLayoutRelevances = new ArrayList<>();
        layoutIdAndDataIds.forEach((layoutId, dataIds) -> {
            String multipleLayoutId = "-1";
            if (!"-1".equals(layoutId.toString())) {
                FormLayoutVersion formLayout = formLayoutService.getById(layoutId);
                multipleLayoutId = formLayout.getMultipleLayoutId();
            }
            // Unlike the single-record method, no existing relevance is checked here, and every
            // data id gets a new row.
            for (Long dataId : dataIds) {
                FormDataLayoutRelevance formDataLayoutRelevance = new FormDataLayoutRelevance();
                formDataLayoutRelevance.setFormDataId(dataId);
                formDataLayoutRelevance.setMultipleLayoutId(new Long(multipleLayoutId));
                formDataLayoutRelevance.setVersionId(layoutId);
                formDataLayoutRelevance.setTenantKey(user.getTenantKey());
                dataLayoutRelevances.add(formDataLayoutRelevance);
            }
        });
        // An empty list skips the batch insert.
        if (CollectionUtils.isNotEmpty(dataLayoutRelevances)) {
            formDataLayoutRelevanceService.batchInsert(dataLayoutRelevances, user);
        }
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public void createFormData(FormData formData, SimpleEmployee employee) {
        // An existing id means the record is rebuilt under a known key. Its old details are
        // deleted first so the save does not duplicate them, and the delete is inside the same
        // transaction.
        if (formData != null && formData.getId() != null) {
            // 创建的formData id不为空，表示根据已有的formData key外部新建，
            // 则先删除原有的明细数据
            formDataDetailService.deleteDataDetail(formData.getId(), null, null, null, employee);
        }
        //保存
        if (formData != null) {
            Form form = formService.getById(formData.getForm().getId());
            Long formId = form.getId();
            // The finally block always releases the form's serial lock, even when create,
            // validation or saving throws.
            try {
                //新建表单数据
                create(formData, employee);
                // 校验表单明细数据
                formDataDetailService.checkFormDataDetail(formData, null, employee);
                if (form.isPhysicalTable()) {
                    // File objects are processed before the data is converted to physical table
                    // data, and the serial number is saved after the physical row exists.
                    formCommonService.processFileObj(formData, employee);
                    //物理表单保存
                    formTableDataService.saveData(formCommonService.formDataToFormTableData(formData, true, employee), employee, false);
                    formDataDetailService.saveFormSerialNumber(formData, true, true, employee);
                } else {
                    //普通表单保存
                    formDataDetailService.saveFormDataDetails(formData, employee, true);
                }
            } finally {
                formDataSerialService.cleanLock(formId);
            }
        }
    }

    /**
     * Returns a map of source id to an unsaved copy, or null for null or empty input. Nothing is
     * persisted here.
     */
    @Override
    @Transactional
    public Map<Long, FormData> copyFormDatas(List<Long> dataIds, String ip, SimpleEmployee employee) {
        if (dataIds != null && dataIds.size() > 0) {
            Map<Long, FormData> dataMap = new HashMap<>(16);
            // The LinkedHashSet drops duplicate ids and keeps the input order.
            Set<Long> formDataIds = new LinkedHashSet<>(dataIds);

            List<FormData> formDatas = formDataDao.getFormDatasByIds(formDataIds, employee);
            Map<String, Object> param = new HashMap<>(16);
            // The physical/virtual decision is made from the first id only, so all ids are
            // expected to belong to the same form.
            param.put("formDataId", dataIds.get(0));
            boolean isPhysicalForm = formTableDynamicService.isPhysicalTable(param, employee);
            List<FormDataDetail> dataDetails = null;
            // The physical branch replaces the DAO result with rows read from the physical table,
            // which carry their own details; dataDetails and dataDetailMap serve the other branch.
            if (isPhysicalForm) {
                //物理表
                formDatas = formTableDataService.findAllFormDataList(dataIds, employee);
            } else {
                //虚拟表
                dataDetails = formDataDetailService.getByFormDataIdsAndField(formDataIds, null, employee);
            }
            if (formDatas != null) {
                Map<Long, List<FormDataDetail>> dataDetailMap = new HashMap<>(16);
                if (dataDetails != null && dataDetails.size() > 0) {
                    for (FormDataDetail detail : dataDetails) {
                        Long dataId = detail.getFormData().getId();
                        if (dataDetailMap.containsKey(dataId)) {
                            dataDetailMap.get(dataId).add(detail);
                        } else {
                            List<FormDataDetail> details = new ArrayList<FormDataDetail>();
                            details.add(detail);
                            dataDetailMap.put(dataId, details);
                        }
                    }
                }
                for (FormData data : formDatas) {
                    Long dataId = data.getId();
                    Date now = new Date();
                    // The ids are cleared so each copy is persisted as a new record. The old id is
                    // kept in dataId to key the result map and to find its details.
                    data.setId(null);
                    data.setIp(ip);
                    data.setCreateTime(now);
                    data.setUpdateTime(now);
                    data.setOperator(employee);

                    List<FormDataDetail> details = isPhysicalForm ? data.getDataDetails() : dataDetailMap.get(dataId);
                    if (details != null && details.size() > 0) {
                        for (FormDataDetail dataDetail : details) {
                            // Detail, row, text and option ids and back-references are cleared so
                            // the copies get new rows rather than overwriting the source rows.
                            dataDetail.setId(null);
                            dataDetail.setRowId(null);
                            dataDetail.setCreateTime(now);
                            dataDetail.setOperator(employee);
                            if (dataDetail.getDataText() != null) {
                                dataDetail.getDataText().setDataDetails(null);
                                dataDetail.getDataText().setId(null);
                            }
                            if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
                                for (FormDataOption opt : dataDetail.getDataOptions()) {
                                    opt.setDataDetails(null);
                                    opt.setId(null);
                                }
                            }
                        }
                    }
                    data.setDataDetails(details);
                    dataMap.put(dataId, data);
                }
            }
            return dataMap;
        }
        return null;
    }

    @Override
    @Transactional
    public Long copyFormData(Long dataId, String ip, SimpleEmployee employee) {
        // Details are fetched separately with the source id before saveFormData assigns the new
        // id, which is then returned.
        FormData data = getById(dataId, employee);
        Date now = new Date();
        data.setId(null);
        data.setIp(ip);
        data.setCreateTime(now);
        data.setUpdateTime(now);
        data.setOperator(employee);
        List<FormDataDetail> dataDetails = formDataDetailService.getByFormData(dataId, employee);
        if (dataDetails != null && dataDetails.size() > 0) {
            for (FormDataDetail dataDetail : dataDetails) {
                dataDetail.setId(null);
                dataDetail.setRowId(null);
                dataDetail.setCreateTime(now);
                dataDetail.setOperator(employee);
                if (dataDetail.getDataText() != null) {
                    dataDetail.getDataText().setDataDetails(null);
                    dataDetail.getDataText().setId(null);
                }
                if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
                    for (FormDataOption opt : dataDetail.getDataOptions()) {
                        opt.setDataDetails(null);
                        opt.setId(null);
                    }
                }
            }
        }
        data.setDataDetails(dataDetails);
        saveFormData(data, false, employee);
        return data.getId();
    }

    /**
     * Returns null and saves nothing if the data, its id, its details or subFormId is missing.
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveSubFormData(FormData formData, Long subFormId, SimpleEmployee user) {
        if (formData == null || formData.getId() == null || formData.getDataDetails() == null
                || subFormId == null) {
            return null;
        }
        logger.info("死锁排查saveSubFormData" + formData.getId());
        Long formId = formData.getForm().getId();
        //分离出主表单数据，formData中只留当前子表单数据
        List<FormDataDetail> mainDataDetail = new ArrayList<>();
        // This loop mutates the caller's list. Afterwards formData.getDataDetails() holds only
        // details of subFormId, and every other detail, including those with no sub form, moves to
        // mainDataDetail.
        Iterator<FormDataDetail> it = formData.getDataDetails().iterator();
        while (it.hasNext()) {
            FormDataDetail formDataDetail = it.next();
            if (formDataDetail.getSubForm() == null || formDataDetail.getSubForm().getId().longValue() != subFormId.longValue()) {
                //非当前子表单数据为主表单数据
                mainDataDetail.add(formDataDetail);
                it.remove();
            }
        }
        // Only rows that already have a row id are collected, so newly added rows are not looked
        // up as old data.
        List<Long> dataRowIds = new ArrayList<>();
        List<Long> allFieldIds = new ArrayList<>();
        List<FormDataDetail> allDataDetails = formData.getDataDetails();
        for (FormDataDetail detail : allDataDetails) {
            allFieldIds.add(detail.getFormField().getId());
            if (detail.getRowId() != null) {
                dataRowIds.add(detail.getRowId());
            }
        }

        Long formDataId = formData.getId();
        Map<String, Object> param = new HashMap<>(16);
        param.put("formDataId", formDataId);
        boolean isPhysical = formTableDynamicService.isPhysicalTable(param, user);
        List<FormDataDetail> finalDataDetailsForVirtualTable = new ArrayList<>();
        List<FormDataDetail> finalDataDetailsForPhysical = new ArrayList<>();


        //待删除行数据
        if (formData.getDataDelRows() != null) {
            List<Long> rowIds = new ArrayList<>();
            formData.getDataDelRows().forEach(m -> {
                if (m.getRowId() != null) {
                    rowIds.add(m.getRowId());
                }
            });
            if (CollectionUtils.isNotEmpty(rowIds)) {
                if (isPhysical) {
                    finalDataDetailsForPhysical.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, user));
                } else {
                    finalDataDetailsForVirtualTable.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, user));
                }

            }
        }

        //主表单数据保存
        if (mainDataDetail.size() > 0) {
            FormData mainData = new FormData(formData.getId());
            mainData.setTenantKey(formData.getTenantKey());
            mainData.setOperator(user);
            mainData.setForm(formData.getForm());
            mainData.setFormLayout(formData.getFormLayout());
            mainData.setDataDetails(mainDataDetail);
            mainData.setModule(formData.getModule());
            saveFieldData(mainData, user);
        }
        try {

            // The first supplier collects the old virtual-table details and the second the old
            // physical-table details. Both only read.
            formTableDynamicService.routePhysicalSupportDoubleWrite(isPhysical,
                    () -> {        //查询虚拟表中原有的子表单数据
                        finalDataDetailsForVirtualTable.addAll(formDataDetailService.findFormDetails(formDataId, dataRowIds, subFormId, allFieldIds, null, user));
                        return null;
                    },
                    () -> {        //查询物理表中原有的子表单数据
                        List<FormField> formFields = formFieldService.getBySubFormId(subFormId, user);
                        List<Long> fieldIds = new ArrayList<>();
                        formFields.forEach(formField -> {
                            fieldIds.add(formField.getId());
                        });
                        // The needNewName flag is switched off only for this physical read and set
                        // back to its prior value right after, so later steps see the caller's
                        // setting.
                        Boolean needNewName = FormContext.get(formId).getNeedNewName();
                        FormContext.get(formId).setNeedNewName(false);
                        List<FormDataDetail> physicalDetails = formTableDataService.findFormData(formData.getId(), user, true, fieldIds, dataRowIds).getDataDetails();
                        FormContext.get(formId).setNeedNewName(needNewName);
                        formDataDetailService.resetFormDataDetails(physicalDetails, user);
                        finalDataDetailsForPhysical.addAll(physicalDetails);
                        List<FormDataDetail> submittedDetails = formData.getDataDetails();
                        // Old physical details whose dataIndex matches a submitted detail are
                        // appended, with null matching null. For example, a submitted row with
                        // index 3 pulls in every old detail with index 3.
                        if (submittedDetails.size() > 0 && physicalDetails.size() > 0) {
                            for (FormDataDetail dataDetail : submittedDetails) {
                                Long dataIndex = dataDetail.getDataIndex();
                                for (FormDataDetail oldDataDetail : physicalDetails) {
                                    if ((dataIndex != null && dataIndex.equals(oldDataDetail.getDataIndex()))
                                            || (null == dataIndex && oldDataDetail.getDataIndex() == null)) {
                                        finalDataDetailsForPhysical.add(oldDataDetail);
                                    }
                                }
                            }
                        }
                        return null;
                    }, user);
            formDataDetailService.checkFormDataDetail(formData, null, user);
            List<FormDataDetail> dataDetailsForLogs;
            if (isPhysical) {
                dataDetailsForLogs = finalDataDetailsForPhysical;
            } else {
                dataDetailsForLogs = finalDataDetailsForVirtualTable;
            }

            // This copy is effectively final so the lambda below can use it.
            List<FormDataDetail> finalDataDetailsForLogs = dataDetailsForLogs;

            formTableDynamicService.routePhysicalSupportDoubleWrite(isPhysical,
                    () -> {
                        //虚拟表保存
                        if (CollectionUtils.isNotEmpty(formData.getDataDelRows())) {
                            List<Long> delRowIds = new ArrayList<>();
                            formData.getDataDelRows().forEach(m -> delRowIds.add(m.getRowId()));
                            formDataDetailService.deleteDataDetailByRowIds(formData.getId(), delRowIds, null, user);
                        } else {
                            formDataDetailService.deleteDataDetail(finalDataDetailsForVirtualTable, user);
                        }
                        //保存表单明细数据
                        formDataDetailService.saveFormDataDetails(formData, user, false);
                        return null;
                    },
                    () -> {
                        //物理表保存
                        FormDataPhysical physical = formCommonService.formDataToFormTableData(formData, true, user);
                        List<Long> ids = new ArrayList<>();
                        finalDataDetailsForPhysical.forEach(m -> ids.add(m.getId()));
                        // The ids of the old physical details are passed as row ids for deletion
                        // within subFormId, before the new field data is written.
                        formTableDataService.deleteDataByRowIds(ids, subFormId, user, true);
                        formTableDataService.saveFieldData(physical, user, false);
                        formDataDetailService.saveFormSerialNumber(formData, true, false, user);
                        // For forms where checkNewForm is false, row ids on both the submitted and
                        // the logged details are cleared after the physical save.
                        if (formData.getForm() != null && formData.getForm().getId() != null && !formService.checkNewForm(formData.getForm().getId(), user)) {
                            formData.getDataDetails().forEach(detail -> detail.setRowId(null));
                            if (CollectionUtils.isNotEmpty(finalDataDetailsForLogs)) {
                                finalDataDetailsForLogs.forEach(detail -> detail.setRowId(null));
                            }
                        }
                        return null;
                    }, user);

            // Decryption runs before the log message is built, so the log receives the decrypted
            // formData.
            formFieldEncryptService.decrypt(formData, user);
            //发送日志
            List<FormData> dataList = new ArrayList<>();
            dataList.add(formData);
            Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
            // Old details are keyed by data id so the log can compare them with the saved values.
            oldDataDetailMap.put(formData.getId(), dataDetailsForLogs);
            formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, null, null, user);

            // The layout relevance is recorded only after the data is saved and logged.
            addFormDataLayoutRelevance(formData.getFormLayout().getId(), formData.getId(), user);

        } finally {
            // The serial lock is released in every case, using the form id of the passed data.
            formDataSerialService.cleanLock(formData.getForm().getId());
        }

        return formData;
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveFieldData(FormData formData, List<Long> fieldIds, String sources, Long sourceId, boolean isRelate, SimpleEmployee user) {
        formData.setExecRelate(isRelate);
        formData.setExecMonitor(true);
        // The HashSet removes duplicate field ids before delegating. Relation execution follows
        // isRelate, and monitoring is always turned on.
        Set<Long> fieldSet = new HashSet<>(fieldIds);
        return saveFieldData(formData, fieldSet, sources, sourceId, user);
    }

    /**
     * Saves only the fields in fieldSet plus any field that appears in the data details. A null
     * formData, a missing id or an empty fieldSet returns the input unchanged, with nothing
     * written or logged.
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveFieldData(FormData formData, Set<Long> fieldSet,
                                  String sources, Long sourceId, SimpleEmployee user)
    {
        if (formData == null || formData.getId() == null) {
            return formData;
        }
        if (fieldSet == null || fieldSet.size() == 0) {
            return formData;
        }
        // Copied into a list because detail field ids are appended below. The caller's set is
        // never changed.
        List<Long> fieldIds = new ArrayList<>(fieldSet);
        Long formDataId = formData.getId();
        Long formId = formData.getForm().getId();
        formDataDetailService.checkFormDataDetail(formData, null, true, user);
        // A null flag counts as false, so relate filling and monitor updates run only when
        // explicitly set.
        boolean execRelate = formData.getExecRelate() != null ? formData.getExecRelate() : false;
        boolean execMonitor = formData.getExecMonitor() != null ? formData.getExecMonitor() : false;
        logger.info("execRelate====" + JSON.toJSONString(execRelate));
        if (execRelate) {
            // The layout version is resolved and set before the component map is built, because
            // the map is built from formData.getFormLayout().
            Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(),
                    formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), user);
            formData.setFormLayout(new FormLayoutVersion(versionId));
            Map<String, Component> componentMap = formLayoutService.buildComponentMap(formData.getFormLayout().getId());
            // Later steps use the object returned here, not the one passed in.
            formData = relateService.fillRelateValue(formData, componentMap, false, user);
        }

        if (execMonitor) {
            monitorService.changeMonitorValue(formData, fieldIds, user);
        }
        // 明细中涉及的字段一并加入待处理字段
        if (formData.getDataDetails() != null) {
            for (FormDataDetail detail : formData.getDataDetails()) {
                // The list check keeps fieldIds free of duplicates when a detail's field is
                // already in the caller's set.
                if (!fieldIds.contains(detail.getFormField().getId())) {
                    fieldIds.add(detail.getFormField().getId());
                }
            }
        }
        // The details are reset and then checked again after the relate and monitor steps may have
        // changed them.
        formDataDetailService.resetFormDataDetails(formData.getDataDetails(), user);
        formDataDetailService.checkFormDataDetail(formData, null, user);

        // formData is reassigned at the relate step, and lambdas need an effectively final
        // variable. finalFormData holds the value after that reassignment.
        FormData finalFormData = formData;
        // Anonymous HashMap subclass holding the single key formDataId. It declares a
        // serialVersionUID because HashMap is Serializable.
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1) {
            private static final long serialVersionUID = -3516695863139324073L;

            {
                put("formDataId", formDataId);
            }
        }, user);
        // Collects the values as they were before this save. The reads below must run before the
        // delete step, or the log would record the new values as the old ones.
        List<FormDataDetail> dataDetails = new ArrayList<>();
        try {
            formTableDynamicService.routePhysical(
                    isPhysical
                    , () -> {
                        //查询原数据
                        dataDetails.addAll(formDataDetailService.findFormDetails(formDataId, null, null, fieldIds, user));
                        return null;
                    }
                    , () -> {
                        // Cleared first so the list holds only the physical-table result, even if
                        // the detail branch already filled it.
                        dataDetails.clear();
                        //查询原数据时暂时将needNewName设为false，查询后恢复
                        Boolean needNewName = FormContext.get(formId).getNeedNewName();
                        FormContext.get(formId).setNeedNewName(false);
                        List<FormDataDetail> dataDetails2 = formTableDataService.findFormData(finalFormData.getId(), user, true, fieldIds).getDataDetails();
                        FormContext.get(formId).setNeedNewName(needNewName);
                        dataDetails.addAll(dataDetails2);
                        return null;
                    }
                    , user);
            //删除原先数据，后续保存新数据
            formTableDynamicService.routePhysicalSupportDoubleWrite(
                    isPhysical
                    , () -> {
                        // Only the fields in fieldIds are deleted, and the save must come after
                        // the delete. In the other order the freshly saved rows would be removed.
                        formDataDetailService.deleteDataDetailMap(formDataId, null, null, fieldIds, user);
                        formDataDetailService.saveFormDataDetails(finalFormData, user, false);
                        return null;
                    }
                    , () -> {
                        FormDataPhysical physical = formCommonService.formDataToFormTableData(finalFormData, true, user);
                        formTableDataService.fillCompleteData(physical, null, fieldIds, user);
                        formTableDataService.saveFieldData(physical, user, true);
                        formDataDetailService.saveFormSerialNumber(finalFormData, true, false, user);
                        return null;
                    }
                    , user
            );
            // formData.getFormLayout() must be non-null here. When execRelate is false, the layout
            // comes only from the caller.
            addFormDataLayoutRelevance(formData.getFormLayout().getId(), formData.getId(), user);
            List<FormData> dataList = new ArrayList<>();
            dataList.add(formData);
            Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
            oldDataDetailMap.put(formData.getId(), dataDetails);

            formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, sources, sourceId, user);
        } finally {
            // Runs on success and on exception, so the serial lock for this form is always
            // released.
            formDataSerialService.cleanLock(finalFormData.getForm().getId());
        }
        return formData;
    }

    /**
     * Saves the given data details and removes the rows listed in getDataDelRows(). Unlike the
     * other overload, a null formData, a missing id or null details returns null. Step timings are
     * collected into costTime and attached to formData in the finally block.
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveFieldData(FormData formData, SimpleEmployee user) {
        if (formData == null || formData.getId() == null || formData.getDataDetails() == null) {
            return null;
        }
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        Long formDataId = formData.getId();
        Long formId = formData.getForm().getId();
        // Timing keys are shared by both routes. A later put under the same key, such as
        // getOldData, replaces the earlier value.
        Map<String, String> costTime = FormContext.get(formId).getCostTime();
        Map<String, Object> param = new HashMap<>(1);
        param.put("formDataId", formDataId);
        boolean isPhysical = formTableDynamicService.isPhysicalTable(param, user);
        // A single StopWatch is reused throughout. Every start must be matched by a stop before
        // the next start, or StopWatch throws IllegalStateException.
        StopWatch stopWatch = new StopWatch();
        List<FormDataDetail> oldDataDetails = new ArrayList<>();
        // Filled only in the physical-table route.
        List<Long> fieldIds = new ArrayList<>();

        //移除关联删除的数据
        formTableDynamicService.routePhysicalSupportDoubleWrite(
                isPhysical
                , () -> {
                    stopWatch.start();
                    if (formData.getDataDelRows() != null) {
                        List<Long> rowIds = new ArrayList<>(), subFormIds = new ArrayList<>();
                        formData.getDataDelRows().forEach(m -> {
                            if (m.getRowId() != null) {
                                rowIds.add(m.getRowId());
                            }
                            if (m.getSubFormId() != null) {
                                subFormIds.add(m.getSubFormId());
                            }
                        });
                        if (CollectionUtils.isNotEmpty(rowIds)) {
                            //先查询原数据信息
                            oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, user));
                            formDataDetailService.deleteDataDetailByRowIds(formData.getId(), rowIds, null, subFormIds, user);
                        }
                    }
                    stopWatch.stop();
                    costTime.put(" [saveFieldData] [deleteDataDetailByRowIds] cost ",
                            String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                    //查询明细获取原数据信息
                    stopWatch.start();
                    for (FormDataDetail formDataDetail : dataDetails) {
                        Long fieldId = formDataDetail.getFormField().getId();
                        Long dataIndex = formDataDetail.getDataIndex();
                        Long rowId = formDataDetail.getRowId();
                        Long subFormId = null;
                        if (formDataDetail.getSubForm() != null && formDataDetail.getSubForm().getId() != null) {
                            subFormId = formDataDetail.getSubForm().getId();
                        }
                        // Details without a rowId are matched by subform and dataIndex. Details
                        // with a rowId are matched by rowId alone.
                        if (rowId == null) {
                            oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, null, subFormId, Lists.newArrayList(fieldId), dataIndex, user));
                        } else {
                            oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, new ArrayList<Long>() {
                                private static final long serialVersionUID = 3245455021546576510L;

                                {
                                    add(rowId);
                                }
                            }, Lists.newArrayList(fieldId), user));
                        }
                    }
                    stopWatch.stop();
                    costTime.put(" [saveFieldData] [getOldData] cost ",
                            String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    // Groups old details by subform id. Key 0L stands for fields of the main form,
                    // meaning details with no subform or a subform without an id.
                    Map<Long, List<FormDataDetail>> map = new HashMap<>(16);
                    for (FormDataDetail detail : oldDataDetails) {
                        Long subFormId = 0L;
                        if (detail.getSubForm() != null && detail.getSubForm().getId() != null) {
                            subFormId = detail.getSubForm().getId();
                        }
                        if (map.containsKey(subFormId)) {
                            map.get(subFormId).add(detail);
                        } else {
                            List<FormDataDetail> details = new ArrayList<>();
                            details.add(detail);
                            map.put(subFormId, details);
                        }
                    }

                    for (Map.Entry<Long, List<FormDataDetail>> entry : map.entrySet()) {
                        // The Long key is unboxed for the comparison with 0L, so this compares
                        // values, not references.
                        if (entry.getKey() != 0L) {
                            List<Long> dataIndex = new ArrayList<>();
                            List<Long> rowIds = new ArrayList<>();
                            List<Long> fieldId = new ArrayList<>();
                            for (FormDataDetail detail : entry.getValue()) {
                                dataIndex.add(detail.getDataIndex());
                                fieldId.add(detail.getFormField().getId());
                                if (detail.getRowId() != null) {
                                    rowIds.add(detail.getRowId());
                                }
                            }
                            // A subform group that has any rowId is deleted by row ids. Otherwise
                            // it is deleted by dataIndex.
                            if (rowIds.size() > 0) {
                                formDataDetailService.deleteDataDetailMapByRowIds(formDataId, entry.getKey(), rowIds, fieldId, user);
                            } else {
                                formDataDetailService.deleteDataDetailMap(formDataId, entry.getKey(), dataIndex, fieldId, user);
                            }
                        } else {
                            List<Long> fieldId = new ArrayList<>();
                            for (FormDataDetail detail : entry.getValue()) {
                                fieldId.add(detail.getFormField().getId());
                            }
                            formDataDetailService.deleteDataDetailMap(formDataId, null, null, fieldId, user);
                        }
                    }
                    stopWatch.stop();
                    costTime.put(" [saveFieldData] [deleteData] cost ",
                            String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));

                    return null;
                }
                , () -> {
                    stopWatch.start();
                    for (FormDataDetail formDataDetail : dataDetails) {
                        fieldIds.add(formDataDetail.getFormField().getId());
                    }
                    // Cleared so this route's old values come only from the physical-table read
                    // below.
                    oldDataDetails.clear();
                    //查询原数据时暂时将needNewName设为false，查询后恢复
                    Boolean needNewName = FormContext.get(formId).getNeedNewName();
                    FormContext.get(formId).setNeedNewName(false);
                    List<FormDataDetail> dataDetails11 = formTableDataService.findFormData(formData.getId(), user, true, fieldIds).getDataDetails();
                    FormContext.get(formId).setNeedNewName(needNewName);
                    stopWatch.stop();
                    costTime.put(" [saveFieldData] [getOldData] cost ",
                            String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    // If either the new or the old list is empty, nothing is written in this route
                    // before the main save.
                    if (dataDetails.size() > 0 && dataDetails11.size() > 0) {
                        for (FormDataDetail dataDetail : dataDetails) {
                            // The new detail's key prefers rowId over dataIndex. It matches an old
                            // detail whose rowId or dataIndex is equal. A null key matches only
                            // old details whose dataIndex is also null. The contains check stops
                            // an old detail from being added twice.
                            Long dataIndex = dataDetail.getRowId() != null ? dataDetail.getRowId() : dataDetail.getDataIndex();
                            for (FormDataDetail oldDataDetail : dataDetails11) {
                                if (((dataIndex != null && (dataIndex.equals(oldDataDetail.getRowId()) || dataIndex.equals(oldDataDetail.getDataIndex())))
                                        || (null == dataIndex && oldDataDetail.getDataIndex() == null))
                                        && !oldDataDetails.contains(oldDataDetail)) {
                                    oldDataDetails.add(oldDataDetail);
                                }
                            }
                        }
                        // Old values of deleted rows come from the detail service and are added
                        // for the log only.
                        if (formData.getDataDelRows() != null) {
                            List<Long> rowIds = new ArrayList<>();
                            formData.getDataDelRows().forEach(m -> {
                                if (m.getRowId() != null) {
                                    rowIds.add(m.getRowId());
                                }
                            });
                            if (CollectionUtils.isNotEmpty(rowIds)) {
                                oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, user));
                            }
                        }
                        formDataDetailService.resetFormDataDetails(oldDataDetails, user);
                        FormDataPhysical formDataPhysical = formCommonService.formDataToFormTableData(formData, false, user, null, false);
                        // 移除有新内容的列，其余列清空冗余信息
                        for (FormTableDynamic formTableDynamic : formDataPhysical.getDataDetailPhysical()) {
                            List<FormTableColumnData> removingColumnDataList = new ArrayList<>();
                            List<FormTableDataRedundancy> removingDataReddRelList = new ArrayList<>();
                            List<FormTableField> removingFormTableFieldList = new ArrayList<>();
                            // If two redundancy records share a field id, the later one wins.
                            Map<Long, FormTableDataRedundancy> fieldToReddRel = new HashMap<>(16);
                            // 建立逆索引映射，用于FormField匹配FormTableDataRedundancy
                            Optional.ofNullable(formTableDynamic.getReddRes()).ifPresent(reddRelList -> {
                                for (FormTableDataRedundancy reddRel : reddRelList) {
                                    if (reddRel.getField() != null && reddRel.getField().getId() != null) {
                                        fieldToReddRel.put(reddRel.getField().getId(), reddRel);
                                    }
                                }
                            });
                            // columnDataList and fieldResList are paired by index. The size guard
                            // skips columns that have no matching field entry.
                            for (int i = 0; i < formTableDynamic.getColumnDataList().size(); i++) {
                                FormTableColumnData formTableColumnData = formTableDynamic.getColumnDataList().get(i);
                                FormField formField = formTableColumnData.getFormField();
                                // A column with new content is dropped from this pre-save,
                                // together with its field entry and redundancy record. It is
                                // written by the main save below.
                                if (StringUtils.isNotBlank(formTableColumnData.getNewContent())) {
                                    removingColumnDataList.add(formTableColumnData);
                                    if (formTableDynamic.getFieldResList().size() > i) {
                                        removingFormTableFieldList.add(formTableDynamic.getFieldResList().get(i));
                                        fieldToReddRel.computeIfPresent(formTableDynamic.getFieldResList().get(i).getFormField().getId(), (fieldId, reddRel) -> {
                                            removingDataReddRelList.add(reddRel);
                                            return reddRel;
                                        });
                                    }
                                } else {
                                    // 数字组件需要将""改为null，才能算做空值
                                    if (Objects.equals(formTableColumnData.getNewContent(), "")
                                            && formField != null
                                            && ComponentConfig.isNumberComponent(formField.getComponentKey())) {
                                        formTableColumnData.setNewContent(null);
                                    }
                                    if (formTableDynamic.getFieldResList().size() > i) {
                                        // The column takes the field object from fieldResList at
                                        // the same index. This is what keys the redundancy lookup
                                        // below.
                                        formTableColumnData.setFormField(formTableDynamic.getFieldResList().get(i).getFormField());
                                        fieldToReddRel.computeIfPresent(formTableDynamic.getFieldResList().get(i).getFormField().getId(), (fieldId, reddRel) -> {
                                            reddRel.setContentType("");
                                            reddRel.setContent("");
                                            reddRel.setTargetId("");
                                            reddRel.setType("");
                                            return reddRel;
                                        });
                                    }
                                }
                            }
                            // Removal happens after the loop, because removing inside it would
                            // shift the indices that pair columns with fields.
                            formTableDynamic.getColumnDataList().removeAll(removingColumnDataList);
                            Optional.ofNullable(formTableDynamic.getReddRes()).
                                    ifPresent(list -> list.removeAll(removingDataReddRelList));
                            formTableDynamic.getFieldResList().removeAll(removingFormTableFieldList);
                        }
                        // Writes only the columns without new content, with their redundancy
                        // cleared.
                        formTableDataService.saveFieldData(formDataPhysical, user, true);
                    }
                    stopWatch.stop();
                    costTime.put(" [saveFieldData] [oldDataToDecrypt] cost ",
                            String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                    return null;
                }, user
        );
        stopWatch.start();
        // Runs after old rows are removed and before the new details are saved.
        formDataDetailService.checkFormDataDetail(formData, null, true, user);
        stopWatch.stop();
        costTime.put(" [saveFieldData] [checkFormDataDetail] cost ",
                String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
        //重置计时
        stopWatch.start();
        try {
            formTableDynamicService.routePhysicalSupportDoubleWrite(
                    isPhysical
                    , () -> {
                        formDataDetailService.saveFormDataDetails(formData, user, false);
                        stopWatch.stop();
                        costTime.put(" [saveFieldData] [saveFormDataDetails] cost ",
                                String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                        return null;
                    }
                    , () -> {
                        if (!stopWatch.isRunning()) {
                            stopWatch.start();
                        }
                        // This conversion passes true, where the pre-save at the old-data step
                        // passes false.
                        FormDataPhysical formDataPhysical = formCommonService.formDataToFormTableData(formData, true, user, null, false);
                        formTableDataService.saveFieldData(formDataPhysical, user, true);
                        stopWatch.stop();
                        costTime.put(" [saveFieldData] [saveFormDataDetails] cost ",
                                String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                        //流水号
                        stopWatch.start();
                        formDataDetailService.saveFormSerialNumber(formData, true, false, user);
                        //非新表单时清空rowId
                        if (formData.getForm() != null && formData.getForm().getId() != null
                                && !formService.checkNewForm(formData.getForm().getId(), user)) {
                            formData.getDataDetails().forEach(detail -> detail.setRowId(null));
                            if (CollectionUtils.isNotEmpty(oldDataDetails)) {
                                oldDataDetails.forEach(detail -> detail.setRowId(null));
                            }
                        }
                        stopWatch.stop();
                        costTime.put(" [saveFieldData] [saveFormSerialNumber] cost ",
                                String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
                        return null;
                    }
                    , user
            );
            //对页面数据进行解密
            stopWatch.start();
            // Runs after every write in this method, so decrypted values are not written back
            // here.
            formFieldEncryptService.decrypt(formData, user);
            stopWatch.stop();
            costTime.put(" [saveFieldData] [decrypt] cost ",
                    String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
            stopWatch.start();
            // formData.getFormLayout() must be non-null.
            addFormDataLayoutRelevance(formData.getFormLayout().getId(), formData.getId(), user);
            stopWatch.stop();
            costTime.put(" [saveFieldData] [addFormDataLayoutRelevance] cost ",
                    String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
            stopWatch.start();
            List<FormData> dataList = new ArrayList<>();
            dataList.add(formData);
            Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
            oldDataDetailMap.put(formData.getId(), oldDataDetails);
            formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, null, null, user);
            stopWatch.stop();
            costTime.put(" [saveFieldData] [sendFormDataLogMessage] cost ",
                    String.format(" (%s)ms ", stopWatch.getLastTaskTimeMillis()));
        } finally {
            // Timed with the system clock instead of the StopWatch, which may still be running if
            // an earlier step threw.
            long startTime = System.currentTimeMillis();
            formDataSerialService.cleanLock(formData.getForm().getId());
            costTime.put(" [saveFieldData] [cleanLock] cost ",
                    String.format(" (%s)ms ", System.currentTimeMillis() - startTime));
            // costTime is attached even when the save fails.
            formData.setCostTime(costTime);
        }
        return formData;
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveFieldDataRelateAndMonitor(FormData formData, SimpleEmployee user) {
        // Nothing is written, logged or unlocked on this path, and the caller gets null rather
        // than its input.
        if (formData == null || formData.getId() == null || formData.getDataDetails() == null) {
            return null;
        }
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        Long formDataId = formData.getId();
        Long formId = formData.getForm().getId();
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, Object> param = new HashMap<>(1);
        param.put("formDataId", formDataId);
        // The context flag wins, and only when it is unset is the storage type looked up by
        // formDataId.
        boolean isPhysical = formContextParam.getIsPhysical() != null ? formContextParam.getIsPhysical() : formTableDynamicService.isPhysicalTable(param, user);
        List<FormDataDetail> oldDataDetails = new ArrayList<>();
        // formData may be replaced by fillRelateValue below, but the lambdas need an effectively
        // final variable. They therefore always work on the object passed in, while 327, 349 and
        // the log use the possibly replaced one.
        FormData finalFormData = formData;
        // A null flag counts as false.
        boolean execRelate = formData.getExecRelate() != null ? formData.getExecRelate() : false;
        boolean execMonitor = formData.getExecMonitor() != null ? formData.getExecMonitor() : false;
        if (logger.isInfoEnabled()) {
            logger.info("execRelate1====" + JSON.toJSONString(execRelate));
            logger.info("execMonitor1====" + JSON.toJSONString(execMonitor));
        }
        if (execRelate) {

            // The layout version is set before building the component map. The monitor branch
            // repeats this because either branch may run alone.
            Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(), formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), user);
            formData.setFormLayout(new FormLayoutVersion(versionId));
            Map<String, Component> componentMap = formLayoutService.buildComponentMap(formData.getFormLayout().getId());
            //设置关联值。 如果本次已保存的控件关联了其他控件，需要从formdatadetail表读取已保存的控件值
            formData = relateService.fillRelateValue(formData, componentMap, false, user);
        }


        if (execMonitor) {

            Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(), formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), user);
            formData.setFormLayout(new FormLayoutVersion(versionId));
            //changeDataSource 监控引用字段 若引用字段值变化则通知监控控件改变
            if (CollectionUtils.isNotEmpty(dataDetails)) {
                List<Long> fieldIds = new ArrayList<>();
                for (FormDataDetail dataDetail : dataDetails) {
                    fieldIds.add(dataDetail.getFormField().getId());
                }
                monitorService.changeMonitorValue(formData, fieldIds, user);
            }
        }

        //需要判断删除以前的数据，删除多余的详情
        List<Long> fieldIds = new ArrayList<>();
        // Both callbacks fill oldDataDetails and fieldIds declared outside them, which is why
        // those lists are created before this call rather than returned.
        formTableDynamicService.routePhysicalSupportDoubleWrite(isPhysical, () -> {
            // Details of deleted rows are read before deletion so they still appear as old values
            // in the log. The delete runs even when only subform ids were given.
            if (finalFormData.getDataDelRows() != null) {
                List<Long> rowIds = new ArrayList<>();
                List<Long> subFormIds = new ArrayList<>();
                finalFormData.getDataDelRows().forEach(m -> {
                    if (m.getRowId() != null) {
                        rowIds.add(m.getRowId());
                    }
                    if (m.getSubFormId() != null) {
                        subFormIds.add(m.getSubFormId());
                    }
                });
                if (rowIds.size() > 0) {
                    oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, user));
                }
                formDataDetailService.deleteDataDetailByRowIds(finalFormData.getId(), rowIds, null, subFormIds, user);
            }

            for (FormDataDetail formDataDetail : dataDetails) {
                Long fieldId = formDataDetail.getFormField().getId();
                Long dataIndex = formDataDetail.getDataIndex();
                Long rowId = formDataDetail.getRowId();
                Long subFormId = null;
                if (formDataDetail.getSubForm() != null && formDataDetail.getSubForm().getId() != null) {
                    subFormId = formDataDetail.getSubForm().getId();
                }
                // Without a row id, the old value is looked up by subform and data index,
                // otherwise by that single row id.
                if (rowId == null) {
                    oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, subFormId, dataIndex,
                            Lists.newArrayList(fieldId), user));
                } else {
                    oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, new ArrayList<Long>() {
                        private static final long serialVersionUID = 9186399276961845108L;

                        {
                            add(rowId);
                        }
                    }, Lists.newArrayList(fieldId), user));
                }
            }
            // This groups old details by subform id, where key 0 stands for main-form fields
            // without a subform.
            Map<Long, List<FormDataDetail>> m = new HashMap<>(16);
            for (FormDataDetail detail : oldDataDetails) {
                Long subFormId = 0L;
                if (detail.getSubForm() != null && detail.getSubForm().getId() != null) {
                    subFormId = detail.getSubForm().getId();
                }
                if (m.containsKey(subFormId)) {
                    m.get(subFormId).add(detail);
                } else {
                    List<FormDataDetail> details = new ArrayList<>();
                    details.add(detail);
                    m.put(subFormId, details);
                }
            }
            // For subforms, rows are deleted by row id when any are known and otherwise by data
            // index. Main-form fields are deleted by field id alone.
            for (Map.Entry<Long, List<FormDataDetail>> entry : m.entrySet()) {
                if (entry.getKey() != 0L) {
                    List<Long> dataIndexs = new ArrayList<>();
                    List<Long> rowIds = new ArrayList<>();
                    for (FormDataDetail detail : entry.getValue()) {
                        dataIndexs.add(detail.getDataIndex());
                        fieldIds.add(detail.getFormField().getId());
                        if (detail.getRowId() != null) {
                            rowIds.add(detail.getRowId());
                        }
                    }
                    if (rowIds.size() > 0) {
                        formDataDetailService.deleteDataDetailMapByRowIds(formDataId, entry.getKey(), rowIds, fieldIds, user);
                    } else {
                        formDataDetailService.deleteDataDetailMap(formDataId, entry.getKey(), dataIndexs, fieldIds, user);
                    }
                } else {
                    List<Long> fieldId = new ArrayList<>();
                    for (FormDataDetail detail : entry.getValue()) {
                        fieldId.add(detail.getFormField().getId());
                    }
                    formDataDetailService.deleteDataDetailMap(formDataId, null, null, fieldId, user);
                }
            }
            return null;
        }, () -> {
            List<Long> rowIds = new ArrayList<>();
            for (FormDataDetail formDataDetail : dataDetails) {
                if (formDataDetail.getRowId() != null) {
                    rowIds.add(formDataDetail.getRowId());
                }
                fieldIds.add(formDataDetail.getFormField().getId());
            }
            // The physical path drops anything gathered earlier and rebuilds the old values from
            // the physical table read below.
            oldDataDetails.clear();
            // needNewName is turned off only for this read and restored afterwards, so the
            // caller's context setting is unchanged once the read returns.
            Boolean needNewName = FormContext.get(formId).getNeedNewName();
            FormContext.get(formId).setNeedNewName(false);
            List<FormDataDetail> dataDetails11 = formTableDataService
                    .findFormData(finalFormData.getId(), user, true, fieldIds, rowIds).getDataDetails();
            FormContext.get(formId).setNeedNewName(needNewName);
            if (dataDetails.size() > 0 && dataDetails11.size() > 0) {
                for (FormDataDetail dataDetail : dataDetails) {
                    // The row id takes precedence over the data index as the match key. A detail
                    // with neither matches only old rows whose dataIndex is null.
                    Long dataIndex = dataDetail.getRowId() != null ? dataDetail.getRowId() : dataDetail.getDataIndex();
                    for (FormDataDetail oldDataDetail : dataDetails11) {
                        if ((dataIndex != null && (dataIndex.equals(oldDataDetail.getRowId()) ||
                                dataIndex.equals(oldDataDetail.getDataIndex()))) || null == dataIndex &&
                                oldDataDetail.getDataIndex() == null) {
                            // Several new details can share one row or index, so the contains
                            // check keeps each old row only once.
                            if (!oldDataDetails.contains(oldDataDetail)) {
                                oldDataDetails.add(oldDataDetail);
                            }
                        }
                    }
                }
                // Old details are reset only when both the new and the read lists are non-empty.
                formDataDetailService.resetFormDataDetails(oldDataDetails, user);
            }
            // This builds the physical data without the full flag and then strips every column
            // that has content, so the save at 324 carries only blank columns and clears them.
            // Filled columns are written by the second save at 333.
            FormDataPhysical formDataPhysical = formCommonService.formDataToFormTableData(finalFormData, false, user, null, false);
            for (FormTableDynamic formTableDynamic : formDataPhysical.getDataDetailPhysical()) {
                List<FormTableColumnData> removingColumnDataList = new ArrayList<>();
                List<FormTableDataRedundancy> removingDataReddRelList = new ArrayList<>();
                List<FormTableField> removingFormTableFieldList = new ArrayList<>();
                Map<Long, FormTableDataRedundancy> fieldToReddRel = new HashMap<Long, FormTableDataRedundancy>(16);

                Optional.ofNullable(formTableDynamic.getReddRes()).ifPresent(reddRelList -> {
                    for (FormTableDataRedundancy reddRel : reddRelList) {
                        if (reddRel.getField() != null && reddRel.getField().getId() != null) {
                            fieldToReddRel.put(reddRel.getField().getId(), reddRel);
                        }
                    }
                });

                // 去除有内容的列，空内容的列保留结构
                for (int i = 0; i < formTableDynamic.getColumnDataList().size(); i++) {
                    FormTableColumnData formTableColumnData = formTableDynamic.getColumnDataList().get(i);
                    FormField formField = formTableColumnData.getFormField();
                    if (StringUtils.isNotBlank(formTableColumnData.getNewContent())) {
                        removingColumnDataList.add(formTableColumnData);
                        // 对冗余字段也进行去除
                        if (formTableDynamic.getFieldResList().size() > i) {
                            removingFormTableFieldList.add(formTableDynamic.getFieldResList().get(i));
                            fieldToReddRel.computeIfPresent(formTableDynamic.getFieldResList().get(i).getFormField().getId(), (fieldId, reddRel) -> {
                                removingDataReddRelList.add(reddRel);
                                return reddRel;
                            });
                        }
                    } else {
                        // Only an exact empty string on a number component becomes null.
                        // Whitespace-only content is kept as it is.
                        if (Objects.equals(formTableColumnData.getNewContent(), "")) {

                            if (formField != null && ComponentConfig.isNumberComponent(formField.getComponentKey())) {
                                formTableColumnData.setNewContent(null);
                            }
                        }
                        // 字段映射只有一套字段，这里重新放回去。
                        if (formTableDynamic.getFieldResList().size() > i) {
                            formTableColumnData.setFormField(formTableDynamic.getFieldResList().get(i).getFormField());

                            // 清空对应冗余记录的内容
                            fieldToReddRel.computeIfPresent(formTableDynamic.getFieldResList().get(i).getFormField().getId(), (fieldId, reddRel) -> {
                                // The redundancy record of a blank column stays in the list, but
                                // all of its content is emptied.
                                reddRel.setContentType("");
                                reddRel.setContent("");
                                reddRel.setTargetId("");
                                reddRel.setType("");
                                return reddRel;
                            });
                        }
                    }
                }
                // Removing only after the loop keeps the column, field and redundancy lists in
                // step while indices are still in use.
                formTableDynamic.getColumnDataList().removeAll(removingColumnDataList);
                Optional.ofNullable(formTableDynamic.getReddRes()).ifPresent(list -> list.removeAll(removingDataReddRelList));
                formTableDynamic.getFieldResList().removeAll(removingFormTableFieldList);
            }
            formTableDataService.saveFieldData(formDataPhysical, user, true);
            return null;
        }, user);
        // This check runs between clearing the old values and saving the new ones.
        formDataDetailService.checkFormDataDetail(formData, null, true, user);
        // The finally block releases the serial lock for this form however the save or log step
        // ends.
        try {
            formTableDynamicService.routePhysicalSupportDoubleWrite(isPhysical, () -> {
                formDataDetailService.saveFormDataDetails(finalFormData, user, false);
                return null;
            }, () -> {
                formTableDataService.saveFieldData(formCommonService.formDataToFormTableData(finalFormData, true, user, null, false), user, true);
                formDataDetailService.saveFormSerialNumber(finalFormData, true, false, user);
                // 非新模式的表单，清空所有rowId关联
                if (finalFormData.getForm() != null && finalFormData.getForm().getId() != null && !formService.checkNewForm(finalFormData.getForm().getId(), user)) {
                    finalFormData.getDataDetails().forEach(detail -> {
                        detail.setRowId(null);
                    });
                    if (CollectionUtils.isNotEmpty(oldDataDetails)) {
                        oldDataDetails.forEach(detail -> {
                            detail.setRowId(null);
                        });
                    }
                }
                return null;
            }, user);

            // Decryption happens after all writes, so the log message and the returned object
            // carry the decrypted values.
            formFieldEncryptService.decrypt(formData, user);
            addFormDataLayoutRelevance(formData.getFormLayout().getId(), formData.getId(), user);
            List<FormData> dataList = new ArrayList<>();
            dataList.add(formData);

            //发送formdata操作log消息
            Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
            oldDataDetailMap.put(formData.getId(), oldDataDetails);
            formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, null, null, user);
        } finally {
            formDataSerialService.cleanLock(formData.getForm().getId());
        }
        return formData;
    }

    @Override
    public String getDataDetailKey(FormDataDetail dataDetail) {
        // The parts are joined with "_". For example, field 12, row 3 and subform 45
        // give "12_3_45". A missing field id or index contributes "".
        String fieldId = dataDetail.getFormField().getId() == null ? "" : dataDetail.getFormField().getId() + "";
        if (dataDetail.getRowId() != null) {
            String rowId = dataDetail.getRowId().toString();
            String subFormId = "";
            if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
                subFormId = dataDetail.getSubForm().getId() + "";
            }
            return fieldId + "_" + rowId + "_" + subFormId;
        } else {
            String dataIndex = dataDetail.getDataIndex() == null ? "" : dataDetail.getDataIndex() + "";
            String subFormId = "";
            if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
                subFormId = dataDetail.getSubForm().getId() + "";
            }
            return fieldId + "_" + dataIndex + "_" + subFormId;
        }

    }

    /**
     * getDetailContent
     *
     * @param dataDetail dataDetail
     * @param fieldMap   fieldMap
     * @return String
     */
    @Override
    public String getDetailContent(FormDataDetail dataDetail, Map<Long, FormField> fieldMap) {
        StringBuilder content = new StringBuilder();
        if (dataDetail != null) {
            // The text content replaces the plain content, and option contents are then appended
            // to whichever is current.
            content = new StringBuilder(dataDetail.getContent() == null ? "" : dataDetail.getContent());
            FormDataText formDataText = dataDetail.getDataText();
            if (formDataText != null) {
                content = new StringBuilder(formDataText.getContent());
            }
            List<FormDataOption> optDetails = dataDetail.getDataOptions();
            if (optDetails != null && optDetails.size() > 0) {
                for (FormDataOption formDataOption : optDetails) {
                    content.append(formDataOption.getContent()).append(",");
                }
                // This drops the trailing comma. With content "x" and options "A" and "B", the
                // result goes from "xA,B," to "xA,B".
                content = new StringBuilder(content.substring(0, content.length() - 1));
            }
            // Money formatting applies only when a field map is given and the field's component
            // key is "Money". Empty content stays empty.
            if (fieldMap != null && fieldMap.containsKey(dataDetail.getFormField().getId())) {
                if ("Money".equals(fieldMap.get(dataDetail.getFormField().getId()).getComponentKey())) {
                    if (!"".equals(content.toString())) {
                        content = new StringBuilder(CommonsUtils.getRealMoneyValue(content.toString()) + (dataDetail.getType() == null ? "" : dataDetail.getType().getDescription()));
                    }
                }
            }
        }
        return content.toString();
    }

    @Override
    public String getDetailValue(FormDataDetail dataDetail) {
        StringBuilder content = new StringBuilder();
        if (dataDetail != null) {
            content = new StringBuilder(dataDetail.getContent() == null ? "" : dataDetail.getContent());
            FormDataText formDataText = dataDetail.getDataText();
            if (formDataText != null) {
                // Unlike getDetailContent, this joins plain and rich text and prefixes each
                // option's content with its option id.
                content = new StringBuilder(formDataText.getContent() + formDataText.getRichContent());
            }
            List<FormDataOption> optDetails = dataDetail.getDataOptions();
            if (optDetails != null && optDetails.size() > 0) {
                for (FormDataOption formDataOption : optDetails) {
                    content.append(formDataOption.getOptionId()).append(formDataOption.getContent()).append(",");
                }
                content = new StringBuilder(content.substring(0, content.length() - 1));
            }
            // Any detail that has a type gets money formatting here, whatever its component.
            if (dataDetail.getType() != null) {
                content = new StringBuilder(CommonsUtils.getRealMoneyValue(content.toString()) + dataDetail.getType().getDescription());
            }
        }
        return content.toString();
    }

    /**
     * findFormDataByFormId
     *
     * @param formId    formId
     * @param page      page
     * @param beginDate beginDate
     * @param endDate   endDate
     *
     * @return Page<FormData>
     */
    @Override
    public Page<FormData> findFormDataByFormId(Long formId, Page<FormData> page, String beginDate, String endDate) {
        // The DAO fills the given page, and the same page object is returned.
        formDataDao.findFormDataByFormId(formId, page, beginDate, endDate, getEmployee());
        return page;
    }

    /**
     * updateFormDataStatus
     *
     * @param formData formData
     * @param user     user
     *
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public void updateFormDataStatus(FormData formData, SimpleEmployee user) {
        formDataDao.updateFormDataStatus(formData, user);

    }

    /**
     * batchUpdateFormDataStatus
     *
     * @param ids  ids
     * @param user user
     *
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public void batchUpdateFormDataStatus(List<Long> ids, Long formId, SimpleEmployee user) {
        // formId is not passed on. Its only use is as the attrName of the cache eviction.
        formDataDao.batchUpdateFormDataStatus(ids, user);
    }

    /**
     * batchUpdateStatusByDataIds
     *
     * @param ids        ids
     * @param dataStatus dataStatus
     * @param user       user
     *
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public void batchUpdateStatusByDataIds(List<Long> ids, FormDataStatus dataStatus, SimpleEmployee user) {
        // dataStatus must not be null, since its enum name is what gets stored.
        formDataDao.batchUpdateStatusByDataIds(ids, dataStatus.name(), user);
    }

    /**
     * 批量修改状态
     *
     * @param ids    ids
     * @param formId formId
     * @param user   user
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public void batchUpdateStatus(List<Long> ids, Long formId, SimpleEmployee user) {
        formDataDao.batchUpdateStatus(ids, user);
    }

    @Override
    public Page<FormData> queryFormDataDetails(Long formId, Long operator, Page<FormData> page, List<Long> fieldIds,
                                               String keywords, Long id, SimpleEmployee user) {
        Form form = formService.getById(formId);
        // This returns null when the form does not exist or no id is given.
        if (form == null || id == null) {
            return null;
        }
        if (form.isPhysicalTable()) {
            return formTableDataService.findAllFormDataPage(formId, id, operator, user, fieldIds, page, keywords);
        } else {
            // Details are loaded one query per form data, and only when field ids were requested.
            // The returned value is the page passed in.
            List<FormData> formdatas = formDataDao.getFormDataByFormIdAndAuth(formId, operator, page, keywords, id, user);
            if (formdatas != null && formdatas.size() > 0 && fieldIds != null && fieldIds.size() > 0) {
                for (FormData fd : formdatas) {
                    List<Long> dataIds = new ArrayList<>();
                    dataIds.add(fd.getId());
                    List<FormDataDetail> dataDetails = formDataDetailService.queryDetailByFormDataAndFieldId(dataIds, fieldIds, user);
                    fd.setDataDetails(dataDetails);
                }
            }
            return page;
        }
    }

    /**
     * getFormDataByStatusAndIds
     *
     * @param ids  ids
     * @param user user
     * @return List<FormData>
     */
    @Override
    public List<FormData> getFormDataByStatusAndIds(List<Long> ids, SimpleEmployee user) {

        // A null or empty id list returns a new empty list without a DAO call.
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        } else {
            return formDataDao.getFormDataByStatusAndIds(ids, user);
        }
    }

    /**
     * 根据填写人id列表，查询完整的填报用户列表
     *
     * @param ids  ids
     * @param user user
     * @return List<FormData> formdata列表
     */
    @Override
    public List<FormData> listFormDataByStatusAndIds(List<Long> ids, SimpleEmployee user) {

        List<FormData> formDataList = getFormDataByStatusAndIds(ids, user);
        if (formDataList.size() > 0) {
            List<Long> operatorIds = new ArrayList<>();
            for (FormData formData : formDataList) {
                if (formData.getOperator() != null && formData.getOperator().getId() != null) {
                    operatorIds.add(formData.getOperator().getId());
                }
            }

            if (operatorIds.size() > 0) {
                // Collectors.toMap throws if the employee lookup returns the same id twice.
                Map<Long, SimpleEmployee> empMap = (Map) commonEmployeeService.queryByIds(operatorIds, user.getTenantKey()).stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));
                for (FormData formData : formDataList) {
                    if (formData.getOperator() != null && formData.getOperator().getId() != null) {
                        operatorIds.add(formData.getOperator().getId());
                        SimpleEmployee operator = empMap.get(formData.getOperator().getId());
                        // When no employee is found, the operator keeps the object it had.
                        if (operator != null) {
                            formData.setOperator(operator);
                        }
                    }
                }
            }
        }
        return formDataList;
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void deleteFormData(Set<Long> formDataIds) {
        deleteFormData(formDataIds, null);
    }


    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void deleteFormData(Set<Long> formDataIds, SimpleEmployee user) {
        // An empty set returns before any update; a null set throws here.
        if (formDataIds.isEmpty()) {
            return;
        }
        // Is-delete flag values used in this class: 0 restored, 1 deleted, 2 deleted thoroughly.
        formDataDao.updateFormDataIsDelete(formDataIds, 1, user);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void restoreFormData(Set<Long> formDataIds) {
        restoreFormData(formDataIds,null);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void restoreFormData(Set<Long> formDataIds,SimpleEmployee user) {
        if (formDataIds.isEmpty()) {
            return;
        }
        formDataDao.updateFormDataIsDelete(formDataIds, 0,user);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void thorougDeleteFormData(Set<Long> formDataIds, SimpleEmployee user) {
        if (formDataIds.isEmpty()) {
            return;
        }
        formDataDao.updateFormDataIsDelete(formDataIds, 2,user);

        // Documents are deleted only after the flag is set to 2. A failure there is logged and
        // swallowed, so the flag update still commits.
        List<Long> formdata = new ArrayList<Long>(formDataIds);
        try {
            docClientService.deleteFileDocByTagetids(formdata);
        } catch (Exception e) {
            logger.error("error", e);
        }
    }

    @Override
    public List<FormData> getFormDatasByIds(Set<Long> formDataIds, SimpleEmployee employee) {
        // Null or empty input returns a new empty list without querying.
        if (CollectionUtils.isEmpty(formDataIds)){
            return new ArrayList<>();
        }
        // query in batches of at most 1000 ids
        List<FormData> formDataList = new ArrayList<>();
        // Example: 2500 ids give three queries of 1000, 1000 and 500. Results follow the set's
        // iteration order.
        List<List<Long>> partitions = Lists.partition(new ArrayList<>(formDataIds), 1000);
        for (List<Long> partition : partitions) {
            formDataList.addAll(this.formDataDao.getFormDatasByIds(new LinkedHashSet<>(partition), employee));
        }
        return formDataList;
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void updateFormDataName(String name, Long formDataId) {
        updateFormDataName(name,formDataId,null);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataId")
    public void updateFormDataName(String name, Long formDataId, SimpleEmployee employee) {
        formDataDao.updateFormDataName(name, formDataId, employee);
    }


    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public FormData bulidFormData(Long formId, Long fieldId, Long objId, ModuleSource sourceModule, SimpleEmployee employee) {

        FormLayoutVersion layout = formLayoutService.getByFormId(formId);
        // Returns null when the form has no layout or no field id is given. Otherwise employee
        // must be non-null, since its tenant key is read below.
        if (layout != null && fieldId != null) {
            Form form = formService.getById(formId);
            layout.setForm(form);
            // Built without saving so the relation detail below can be added first. The record is
            // saved once, further down.
            FormData formData = this.createFormData(layout, employee, false,false,true);
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            FormDataDetail detail = new FormDataDetail();
            FormDataOption opt = new FormDataOption();
            opt.setTenantKey(employee.getTenantKey());
            opt.setOptionId(FreeFormUtil.parseString(objId));
            detail.setTenantKey(employee.getTenantKey());
            detail.setDataOptions(FormUtils.newArrayList(opt));
            // Only these four modules set a field and content on the detail. For any other module
            // the detail is added with only tenant and option.
            if (sourceModule == ModuleSource.contract){
                detail.setFormField(new FormField(fieldId,"ContractComponent",SystemEnv.getHtmlLabelName(120382,"关联合同")));
                SimpleContract contract = remoteContractService.findSimpleContractDetail(employee, objId);
                // The form data name is replaced only when the remote record has a non-empty name.
                // Otherwise only the option shows the localized default label.
                if (contract!=null && StringUtils.isNotEmpty(contract.getName())){
                    opt.setContent(contract.getName());
                    formData.setName(contract.getName());
                }else{
                    opt.setContent(SystemEnv.getHtmlLabelName(120382,"关联合同"));
                }

            }
            if (sourceModule == ModuleSource.saleChance){
                detail.setFormField(new FormField(fieldId,"ChanceComponent",SystemEnv.getHtmlLabelName(120381,"关联商机")));
                SimpleSaleChance saleChance = remoteCrmApproveFormService.findSimpleSaleChanceDetail(employee, objId);
                if (saleChance!=null && StringUtils.isNotEmpty(saleChance.getName())){
                    opt.setContent(saleChance.getName());
                    formData.setName(saleChance.getName());
                }else{
                    opt.setContent(SystemEnv.getHtmlLabelName(120381,"关联商机"));
                }

            }
            if (sourceModule == ModuleSource.orderform){
                detail.setFormField(new FormField(fieldId,"OrderComponent",SystemEnv.getHtmlLabelName(120380,"关联订单")));
                SimpleOrderform orderForm = remoteOrderformService.findSimpleOrderformDetail(employee,objId);
                if (orderForm!=null && StringUtils.isNotEmpty(orderForm.getName())){
                    opt.setContent(orderForm.getName());
                    formData.setName(orderForm.getName());
                }else{
                    opt.setContent(SystemEnv.getHtmlLabelName(120380,"关联订单"));
                }
            }
            if (sourceModule == ModuleSource.mainline){
                detail.setFormField(new FormField(fieldId,"Mainline",SystemEnv.getHtmlLabelName(120375,"关联项目")));
                SimpleMainline mainline = remoteMainlineService.queryMainlineBack(objId,employee);
                if (mainline!=null && StringUtils.isNotEmpty(mainline.getName())){
                    opt.setContent(mainline.getName());
                    formData.setName(mainline.getName());
                }else{
                    opt.setContent(SystemEnv.getHtmlLabelName(120375,"关联项目"));
                }
            }
            dataDetails.add(detail);
            // Removes duplicates while keeping the newly added detail, where equality is
            // FormDataDetail.equals. Reversing puts it first, and the set keeps the first of each
            // equal pair. Example: [a, b, d] with d equal to a gives [d, b, a], then {d, b}, then
            // [b, d].
            Collections.reverse(dataDetails);
            LinkedHashSet<FormDataDetail> link = new LinkedHashSet<>(dataDetails);
            dataDetails.clear();
            dataDetails.addAll(link);
            Collections.reverse(dataDetails);
            // Relate and monitor values are filled before saving so the saved record includes
            // them.
            formData = relateService.fillRelateValue(formData,true,employee);
            monitorService.changeMonitorValue(formData, employee);
            if (dataDetails.size()>0) {
                saveFormData(formData, true, employee);
            }else{
                this.create(formData,employee);
            }
            return formData;
        }
        return null;
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public FormData createFormData(Long formId, SimpleEmployee employee) {
        // If the form has no layout, null is returned and nothing is saved.
        return createFormData(formLayoutService.getByFormId(formId), employee, true);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "layout.form.id")
    public FormData createFormData(FormLayoutVersion layout, SimpleEmployee employee, boolean isSave) {
        return createFormData(layout, employee, isSave,true,true);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "layout.form.id")
    public FormData createFormData(FormLayoutVersion layout, boolean isSave,boolean needSubForm, SimpleEmployee employee) {
        return createFormData(layout, employee, isSave,true,needSubForm);
    }

    @Override
    public FormData createDefaultData(Long formId,List<FormDataDetailDto> dataDetailDtos, SimpleEmployee employee) {
        // Not saved, not monitored, and built without sub-forms.
        FormData formData = createFormData(formLayoutService.getByFormId(formId), false,false, employee);
        if (dataDetailDtos!=null && dataDetailDtos.size() > 0){
            FormDataDto formDataDto = new FormDataDto();
            formDataDto.setFormId(formData.getForm().getId());
            formDataDto.setDataDetails(dataDetailDtos);
            formDataDto.setModule(formData.getModule().toString());
            List<FormDataDetail> dataDetails = formDataApiService.listFieldDetail(formDataDto, employee);
            List<FormDataDetail> allDetails = new ArrayList<>();
            allDetails.addAll(dataDetails);
            // Details built from the supplied DTOs come first. The set keeps the first of equal
            // details, so supplied values win over layout defaults.
            allDetails.addAll(formData.getDataDetails());
            LinkedHashSet<FormDataDetail> linkDetails = new LinkedHashSet<>(allDetails);
            formData.setDataDetails(new ArrayList<>(linkDetails));
        }
        return formData;
    }

    @Override
    public FormData createDefaultData(FormLayoutVersion layout, SimpleEmployee employee) {
        // Returns null when there is no layout or it has no form. The result is never saved.
        if (layout == null || layout.getForm() == null) {
            return null;
        }
        FormData formData = createFormDataByLayout(layout, employee);
        List<FormDataDetail> details = createDataDetail(layout, false, employee);
        formData.setDataDetails(details);
        this.createFormDataCommon(false,true, formData, employee);
        formData = fdRealDetailOptionService.appendRealDetailOption(formData, FormUser.createFormUser(employee));
        // The value returned is the one from getDepartmentAllPath, not the local formData.
        return formDataDetailService.getDepartmentAllPath(formData,employee);
    }

    @Override
    public FormData createDefaultData(FormLayoutVersion layout, Long formId, List<InitialDataDto> listInitialData, SimpleEmployee employee) {
        FormData formData;
        // Without a usable layout the data is built from the form id instead.
        if (layout == null || layout.getForm() == null) {
            formData = createFormDataByFormId(formId, employee);
        } else {
            formData = createFormDataByLayout(layout, employee);
            List<FormDataDetail> details = createDataDetail(layout, false, employee);
            formData.setDataDetails(details);
            this.createFormDataCommon(false, true, formData, employee);
            formDataDetailService.getDepartmentAllPath(formData, employee);
        }
        // Initial values are applied only when the list is non-empty.
        if (!CollectionUtils.isEmpty(listInitialData)) {
            initListFormDataDetail(formData, listInitialData, employee);
        }
        return formData;
    }

    @Override
    public void initListFormDataDetail(FormData formData, List<InitialDataDto> listInitialData, SimpleEmployee employee) {
        // formData.getForm() must be non-null.
        formData.setDataDetails(initListFormDataDetail(formData.getForm().getId(), formData.getModule(), formData.getDataDetails(), listInitialData, employee));
    }

    @Override
    public List<FormDataDetail> initListFormDataDetail(Long formId, ModuleSource module, List<FormDataDetail> dataDetails, List<InitialDataDto> listInitialData, SimpleEmployee employee) {

        List<FormDataDetailDto> formDataDetailDtoList = buildListFormDataDetailDto(formId, listInitialData, employee);

        FormDataDto formDataDto = new FormDataDto();
        formDataDto.setFormId(formId);
        formDataDto.setModule(module.toString());
        formDataDto.setDataDetails(formDataDetailDtoList);
        formDataDto.setGetOptionNewName(true);

        try {
            List<FormDataDetail> formDataDetailList = formDataApiService.listFieldDetail(formDataDto, employee);

            // Details built from the initial data come first, and distinct() keeps the first of
            // equal elements. Initial values therefore override existing details that are equal.
            if (!CollectionUtils.isEmpty(dataDetails)) {
                formDataDetailList.addAll(dataDetails);
            }
            dataDetails = formDataDetailList.stream().distinct().collect(Collectors.toList());
        } catch (Exception e) {
            logger.info("封装字段最新FormDataDetail 异常[{}]", e.getMessage());
        }

        return dataDetails;
    }

    private List<FormDataDetailDto> buildListFormDataDetailDto(Long formId, List<InitialDataDto> listInitialData, SimpleEmployee employee) {
        List<FormDataDetailDto> formDataDetailDtoList = new ArrayList<>();

        // A null key type is grouped as UNKNOWN. The groups are iterated in map order, which is
        // not fixed, so DTO order across key types varies.
        Map<InitialDataTypeEnum, List<InitialDataDto>> listInitialDataMap = listInitialData
                .stream()
                .collect(Collectors.groupingBy(value -> (value.getKeyType() == null) ? InitialDataTypeEnum.UNKNOWN : value.getKeyType()));

        for (Map.Entry<InitialDataTypeEnum, List<InitialDataDto>> initialData : listInitialDataMap.entrySet()) {
            List<InitialDataDto> initialDataDtoList = initialData.getValue();

            if (InitialDataTypeEnum.FIELD_ID.equals(initialData.getKey())) {
                Optional.ofNullable(initialDataDtoList).ifPresent(initialDataDtos -> initialDataDtos
                        .forEach(initialDataDto1 -> buildFormDataDetailDtoByFieldId(formDataDetailDtoList, initialDataDto1)));
                continue;
            }

            if (InitialDataTypeEnum.COMPONENT_KEY.equals(initialData.getKey())) {
                List<String> listComponentKeys = initialDataDtoList.stream().map(InitialDataDto::getKey).collect(Collectors.toList());

                buildFormDataDetailDtoByComponentKey(formId, formDataDetailDtoList, initialDataDtoList, listComponentKeys, employee);
                continue;
            }
            if (InitialDataTypeEnum.DATA_KEY.equals(initialData.getKey())) {
                List<String> listDataKeys = initialDataDtoList.stream().map(InitialDataDto::getKey).collect(Collectors.toList());

                buildFormDataDetailDtoByDataKey(formId, formDataDetailDtoList, initialDataDtoList, listDataKeys, employee);
                continue;
            }
            // Keys without a recognized type are classified one by one. A numeric key is a field
            // id, a ComponentType name is a component key, and anything else is a data key.
            for (InitialDataDto initialDataDto : initialDataDtoList) {
                String key = initialDataDto.getKey();

                if (NumberUtil.isNumber(key)) {
                    buildFormDataDetailDtoByFieldId(formDataDetailDtoList, initialDataDto);
                    continue;
                }

                if (EnumUtils.isValidEnum(ComponentType.class, key)) {
                    // The whole list is passed only for value lookup; only fields matching this
                    // single key are queried.
                    buildFormDataDetailDtoByComponentKey(formId, formDataDetailDtoList, initialDataDtoList, Collections.singletonList(key), employee);
                    continue;
                }

                buildFormDataDetailDtoByDataKey(formId, formDataDetailDtoList, initialDataDtoList, Collections.singletonList(key), employee);
            }
        }

        return formDataDetailDtoList;
    }

    private void buildFormDataDetailDtoByComponentKey(Long formId, List<FormDataDetailDto> formDataDetailDtoList, List<InitialDataDto> initialDataDtoList, List<String> componentKeys, SimpleEmployee employee) {
        // Values are looked up by key. A field whose component key has no matching entry is
        // skipped.
        Map<String, InitialDataDto> initialDataDtoMap = FormUtils.listObjToMapKey(initialDataDtoList, String.class, item -> item.getKey());
        List<FormField> fieldList = formFieldService.queryFieldsByComponentKeys(formId, componentKeys, employee);
        // Several fields sharing a component key each receive the same value. A null field list
        // adds nothing.
        Optional.ofNullable(fieldList).ifPresent(formFieldList -> formFieldList.forEach(formField -> {
            FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
            InitialDataDto initialDataDto = initialDataDtoMap.get(formField.getComponentKey());
            if (initialDataDto != null) {
                formDataDetailDto.setContent(initialDataDto.getValue());
                formDataDetailDto.setFieldId(formField.getId());
                // The data index is set only when given; otherwise the DTO keeps its default.
                if (initialDataDto.getDataIndex() != null) {
                    formDataDetailDto.setDataIndex(initialDataDto.getDataIndex());
                }
                formDataDetailDtoList.add(formDataDetailDto);
            }
        }));
    }

    private void buildFormDataDetailDtoByDataKey(Long formId, List<FormDataDetailDto> formDataDetailDtoList, List<InitialDataDto> initialDataDtoList, List<String> listDataKeys, SimpleEmployee employee) {
        // Same as the component-key path, but matched on data key, and the field id comes from
        // FormFieldDto.getFieldId.
        Map<String, InitialDataDto> initialDataDtoMap = FormUtils.listObjToMapKey(initialDataDtoList, String.class, item -> item.getKey());
        List<FormFieldDto> fieldList = formFieldApiService.listFieldsByDataKeys(formId, listDataKeys, employee);
        Optional.ofNullable(fieldList).ifPresent(formFieldList -> formFieldList.forEach(formField -> {
            FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
            InitialDataDto initialDataDto = initialDataDtoMap.get(formField.getDataKey());
            if (initialDataDto != null) {
                formDataDetailDto.setContent(initialDataDto.getValue());
                formDataDetailDto.setFieldId(formField.getFieldId());
                if (initialDataDto.getDataIndex() != null) {
                    formDataDetailDto.setDataIndex(initialDataDto.getDataIndex());
                }
                formDataDetailDtoList.add(formDataDetailDto);
            }
        }));
    }

    private void buildFormDataDetailDtoByFieldId(List<FormDataDetailDto> formDataDetailDtoList, InitialDataDto initialDataDto) {
        FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
        formDataDetailDto.setContent(initialDataDto.getValue());
        if (initialDataDto.getDataIndex() != null) {
            formDataDetailDto.setDataIndex(initialDataDto.getDataIndex());
        }
        // The key is expected to be numeric; FormBaseUtils.getLongValue turns it into the field
        // id.
        formDataDetailDto.setFieldId(FormBaseUtils.getLongValue(initialDataDto.getKey()));
        formDataDetailDtoList.add(formDataDetailDto);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public FormData createFormData(Long formId, FormData formData, SimpleEmployee employee) {
        // With no data given, a new record is built from the form's layout and saved with
        // monitoring. Otherwise the given data is monitored and saved.
        if (formData==null){
            return createFormData(formLayoutService.getByFormId(formId), employee, true);
        }
        return this.createFormDataCommon(true, true, formData, employee);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public FormData createFormData(Long formId, Long multipleLayoutId, FormData formData, SimpleEmployee employee) {
        if (formData==null){
            return createFormData(formApiService.getLatestFormLayoutByMultipleLayoutId(formId, multipleLayoutId, employee), employee, true);
        }
        // The multiple layout id is set only on given data. New data instead takes the latest
        // layout for that multiple layout.
        formData.setMultipleLayoutId(multipleLayoutId);
        return this.createFormDataCommon(true, true, formData, employee);
    }

    private FormData createFormData(FormLayoutVersion layout, SimpleEmployee employee, boolean isSave,boolean isMonitor, boolean needSubForm) {
        // Returns null without a layout or form, so callers can get null from every public
        // overload that reaches here.
        if (layout == null || layout.getForm() == null) {
            return null;
        }
        FormData formData = createFormDataByLayout(layout, employee);
        // needSubForm is passed to layout detail creation; the public overload taking isSave alone
        // always passes true.
        List<FormDataDetail> details = createDataDetail(layout, needSubForm, employee);
        formData.setDataDetails(details);

        return this.createFormDataCommon(isSave,isMonitor, formData, employee);
    }


    /**
     * isMonitor has effect only when isSave is true. Monitor values are changed before the save so
     * they are stored.
     */
    private FormData createFormDataCommon(boolean isSave, boolean isMonitor, FormData formData, SimpleEmployee employee) {
        if (isSave) {
            if (isMonitor) {
                monitorService.changeMonitorValue(formData, employee);
            }
            saveFormData(formData, true, employee);
        }
        return formData;
    }

    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, SimpleEmployee employee) {
        return formLayoutService.createDataDetail(layout, employee);
    }
	
	@Override
	public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, boolean needSubForm, SimpleEmployee employee) {
		return this.formLayoutService.createDataDetail(layout, needSubForm, employee);
	}

	@Override
	public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, List<Long> defaultFieldIds, List<FormField> formFields, boolean readOnlyValue, SimpleEmployee employee) {
		return this.formLayoutService.createDataDetail(layout, defaultFieldIds, formFields, readOnlyValue, employee);
	}

	public List<FormDataDetail> createDataDetailByFieldLayout(Long formId, FormLayoutVersion layout, Map<String, String> fieldLayoutMap, SimpleEmployee employee) {
        return this.formLayoutService.createDataDetailByFieldLayout(formId, layout, fieldLayoutMap, employee);
    }

	public FormData createFormDataByLayout(FormLayoutVersion layout, SimpleEmployee employee) {
		Form form = this.formService.getById(layout.getForm().getId());
		FormData formData = new FormData();
		formData.setForm(new Form(form.getId()));
		formData.setFormLayout(new FormLayoutVersion(layout.getId()));
		formData.setCreateTime(new Date());
		formData.setModule(form.getModule());
		formData.setOperator(employee);
		// New records always start as submitted from the "pc" client, and the tenant is taken from
		// the employee.
		formData.setDataStatus(FormDataStatus.submit);
		formData.setClient("pc");
		formData.setTenantKey(employee.getTenantKey());
		formData.setName(form.getName());
		return formData;
	}
	/**
     * 根据表单ID初始化一份不含明细的表单数据
     * 
     * @param formId
     * @param employee
     * @return FormData
     */
	private FormData createFormDataByFormId(Long formId, SimpleEmployee employee) {
        Form form = this.formService.getById(formId);
        FormData formData = new FormData();
        formData.setForm(new Form(form.getId()));
        formData.setCreateTime(new Date());
        formData.setModule(form.getModule());
        formData.setOperator(employee);
        formData.setDataStatus(FormDataStatus.submit);
        formData.setClient("pc");
        formData.setTenantKey(employee.getTenantKey());
        formData.setName(form.getName());
        // Starts with an empty details list, unlike createFormDataByLayout, which leaves details
        // unset.
        formData.setDataDetails(new ArrayList<FormDataDetail>());
        return formData;
    }
	
	/**
	 * 完全通过表单数据和字段布局信息初始化一份表单数据
	 * 
	 * @param formId
	 * @param layout
	 * @param employee
	 * @return FormData
	 */
	@Override
	public FormData createFormDataFromFieldLayout(Long formId, FormLayoutVersion layout, SimpleEmployee employee) {
        FormData formData = createFormDataByLayout(layout, employee);
        Map<String, String> layoutDetailMap = this.formLayoutService.buildFormFieldDetailMap(layout);
        Map<String, String> fieldLayoutMap = fieldLayoutService.getFieldLayoutMapByFormId(formId);
        // Without a field layout map, the details of the new record stay unset.
        if (fieldLayoutMap != null) {
            // Layout entries are added last, so they override field-layout entries with the same
            // key. This changes the returned map in place.
            fieldLayoutMap.putAll(layoutDetailMap);
            List<FormDataDetail> details = createDataDetailByFieldLayout(formId, layout, fieldLayoutMap, employee);
            formData.setDataDetails(details);
        }
        return formData;
    }

	

	@Override
	public String bulidFormDataHtml(Long formDataId) {
		SimpleEmployee employee = getEmployee();
		return bulidFormDataHtml(formDataId, employee);
	}

	@Override
	public String bulidFormDataHtml(Long formDataId, SimpleEmployee employee) {
		FormData formData = getFullFormData(formDataId, employee);
		if (formData == null) {
			// Missing form data yields an empty string rather than null.
			return "";
		}
		Document doc = Jsoup.parse(this.formLayoutService.buildLayoutHtml(formData.getFormLayout().getId()));
		// 处理返回的草稿箱明细表相关信息
		List<FormDataDetail> dataDetails = formData.getDataDetails();
		List<Map<String, String>> maxSubFormIndexs = formDataDetailService.getMaxSubFormIndex(formDataId, employee);
		fillFormdata(doc, maxSubFormIndexs, dataDetails, formData.getForm().getId());
		// Only the #widget-control part of the filled layout is returned.
		return doc.select("#widget-control").toString();
	}
	private void fillFormdata(Document doc, List<Map<String, String>> maxSubFormIndexs, List<FormDataDetail> dataDetails, Long formId) {
		if (maxSubFormIndexs != null && maxSubFormIndexs.size() > 0) {
			for (Map<String, String> map : maxSubFormIndexs) {
				// A missing key turns into the string "null", which makes parseInt or parseLong
				// throw NumberFormatException.
				int maxIndex = Integer.parseInt(map.get("maxIndex") + "");
				long subFormId = Long.parseLong(map.get("subFormId") + "");
				Elements table = doc.select("#" + subFormId).select(".subtable_js");
				// 克隆第一个文档流
				Elements clone = table.select("tbody .subtr_js").eq(0).removeClass("0").clone();
				// 清空所有节点
				table.select("tbody .subtr_js").remove();
				for (int j = 0; j < maxIndex; j++) {
					table.select("tbody").append(clone.attr("class", "subtr_js " + j).toString());
				}
			}
		}
		if (dataDetails != null && dataDetails.size() > 0) {
			for (FormDataDetail dataDetail : dataDetails) {
				if (dataDetail.getFormField() != null && dataDetail.getFormField().getId() != null) {
					Long filedId = dataDetail.getFormField().getId();
					Elements el;
					if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
						Long subFormId = dataDetail.getSubForm().getId();
						int dataIndex = dataDetail.getDataIndex().intValue();

						// The row is picked by position, so dataIndex must match the order in
						// which the rows were rebuilt above.
						el = doc.select("#" + subFormId + " .subtr_js").eq(dataIndex).select("#" + filedId);
					} else {
						el = doc.select("#" + filedId);
					}
					// Fields that have no element in the layout are skipped.
					if (el.size() == 0) {
						continue;
					}
					if (dataDetail.getType() != null) {
						Elements type;
						if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
							Long subFormId = dataDetail.getSubForm().getId();
							int dataIndex = dataDetail.getDataIndex().intValue();
							type = doc.select("#" + subFormId + " .subtr_js").eq(dataIndex).select("#money-type" + filedId);
						} else {
							type = doc.select("#money-type" + filedId);
						}
						// The money type is written as "(value)" into its own element next to the
						// field.
						type.html("(" + dataDetail.getType().getValue() + ")");
					}

					StringBuilder content = new StringBuilder();
					if (dataDetail.getContent() != null) {
						content = new StringBuilder(Jsoup.clean(dataDetail.getContent(), Safelist.relaxed()));
					}

					// Text data replaces the plain content. When the rich and plain texts have the
					// same length, the plain text is used, escaped, with spaces turned into &nbsp;
					// and newlines into <br/>. Otherwise the rich text is kept, cleaned with the
					// relaxed whitelist.
					if (dataDetail.getDataText() != null && (dataDetail.getDataText().getContent() != null || dataDetail.getDataText().getRichContent() != null)) {
						if (dataDetail.getDataText().getRichContent() != null) {
							if (dataDetail.getDataText().getContent() != null
									&& dataDetail.getDataText().getRichContent().length() == dataDetail.getDataText().getContent().length()) {
								content = new StringBuilder(escapeText(dataDetail.getDataText().getContent()).replace(" ", "&nbsp;").replace("\n", "<br/>"));
							} else {
								content = new StringBuilder(Jsoup.clean(dataDetail.getDataText().getRichContent(), Safelist.relaxed()));
							}
						} else {
							if (dataDetail.getDataText().getContent() != null) {
								content = new StringBuilder(escapeText(dataDetail.getDataText().getContent()).replace(" ", "&nbsp;").replace("\n", "<br/>"));
							}
						}
					}
					// Options take precedence over any text content set above.
					if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
						content = new StringBuilder();
						List<FormDataOption> options = dataDetail.getDataOptions();
						for (FormDataOption option : options) {
							if (option.getType() != null && option.getType() == ModuleSource.file) {
								content.append("<div class='file-item'>").append(escapeText(option.getContent())).append("</div>");
							} else if (option.getType() != null && option.getType() == ModuleSource.image) {
								String dlUrl = fileServer + "/remote/previewremote/img?id=" + option.getOptionId() + "&imgFormat=image&refId=" + formId + "&module=form";
								content.append("<div class='file-item'><a class='fancybox-button' href='").append(dlUrl).append("' target='_blank'>")
										.append(escapeText(option.getContent())).append("</a>");
							} else if (option.getType() != null && option.getType() == ModuleSource.imageFile) {
								content.append("<div class='img-item j_imageItem'><div class='img-box'><a target='_blank' href='").append(fileServer).append("/remote/previewremote/img?id=").append(option.getOptionId()).append("&imgFormat=image&refId=").append(formId).append("&module=form'>")
								  .append("<img src='").append(fileServer).append("/remote/previewremote/img?id=").append(option.getOptionId()).append("&imgFormat=small&refId=").append(formId).append("&module=form'>")
								  .append("</a>").append("</div></div>");
							} else {
								content.append(",").append(escapeText(option.getContent()));
							}
						}
						// Each plain option is prefixed with ",", so the first comma is dropped.
						// For example "A" and "B" become ",A,B" and then "A,B".
						content = new StringBuilder(content.toString().replaceFirst(",", ""));
					}
					if (content.length() > 0) {
						// A "~" goes before j_end elements only when there is content to show.
						if (el.hasClass("j_end")) {
							el.before("~");
						}
					}
					// This runs even when content is empty, so the element's layout markup is
					// replaced either way.
					el.html(content.toString());
				}
			}
		}
	}

	private static String escapeText(String text) {
		if (text == null) {
			return null;
		}
		// "&" must be replaced first, or the entities added by the later replacements would be
		// escaped again. Null input returns null.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	
	@Override
	public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, List<Long> fieldIds, SimpleEmployee user) {
		Set<Long> set = new LinkedHashSet<Long>(formDataIds);
		List<FormData> list;
		Map<String, Object> params = new HashMap<String, Object>(1);
		// Only the first id decides the storage for all ids, so the list must be non-empty and all
		// ids must share one storage.
		params.put("formDataId", formDataIds.get(0));
		boolean isPhysical = formTableDynamicService.isPhysicalTable(params, user);
		if (isPhysical) {
			list = formTableDataService.findAllFormDataList(formDataIds, user, fieldIds);
		} else {
			list = formDataDao.getFormDatasByIds(set, user);
			// An empty result returns a fresh list instead of loading details.
			if (CollectionUtils.isEmpty(list)) {
			    return new ArrayList<>();
            }
			List<FormDataDetail> dataDetails = formDataDetailService.getByFormDataIdsAndField(set, new HashSet<>(fieldIds), user);
			if (CollectionUtils.isNotEmpty(dataDetails)) {
			    // 填充浏览框数据，并按表单数据分组明细
			    Long formId = list.get(0).getForm().getId();
			    fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).build(), dataDetails, user);
				for (FormData formData : list) {
					List<FormDataDetail> dataDetailList = new ArrayList<>();
					for(FormDataDetail dataDetail : dataDetails) {
						// Details without a form data reference are not assigned to any record.
						if(dataDetail.getFormData() != null && dataDetail.getFormData().getId().equals(formData.getId())) {
							dataDetailList.add(dataDetail);
						}
					}
					formData.setDataDetails(dataDetailList);
				}
			} else {
			    // Records with no details get an empty list, never null.
			    for (FormData formData : list) {
                    formData.setDataDetails(new ArrayList<>());
                }
            }
		}
		return list;
	}
	
	@Override
	public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, Long formId, SimpleEmployee employee) {
		Set<Long> dataIds = new LinkedHashSet<Long>(formDataIds);
		List<FormData> list;
		Form form = formService.getById(formId);
		// The form's storage flag chooses between the physical table and the generic data store.
		if (form.isPhysicalTable()) {
			list = formTableDataService.findAllFormDataList(formDataIds, employee);
		} else {
			list = formDataDao.getFormDatasByIds(dataIds, employee);
			if (list != null && list.size() > 0) {
				// Details are loaded for every field of the form, with file fields converted
				// because needFile is true.
				List<FormField> formFields = formFieldService.getByForm(formId, employee.getTenantKey(), employee);
				Set<Long> fieldIds = new HashSet<Long>();
				if (formFields.size() > 0) {
					for (FormField formField : formFields) {
						fieldIds.add(formField.getId());
					}
				}
				getFormDataDetails(fieldIds, employee, dataIds, list, true);
			}
		}
		return list;
	}
	

	private void getFormDataDetails(Set<Long> fieldIds, SimpleEmployee employee, Set<Long> dataIds, List<FormData> list, boolean needFile) {
		// With no field ids the records are returned untouched, and their details are not set.
		if (CollectionUtils.isEmpty(fieldIds)) {
			return;
		}
		List<FormDataDetail> formDataDetails = formDataDetailService.getByFormDataIdsAndField(dataIds, fieldIds, employee);
		if (needFile) {
			formDataDetails = formDataDetailService.convertFieldObj(formDataDetails, employee);
		}
		Iterator<FormDataDetail> iter = formDataDetails.iterator();
		Map<Long, List<FormDataDetail>> map = new HashMap<Long, List<FormDataDetail>>(16);
		while (iter.hasNext()) {
			FormDataDetail d = iter.next();
			// Every detail must carry its form data, or this line throws.
			Long formDataId = d.getFormData().getId();
			if (map.containsKey(formDataId)) {
				map.get(formDataId).add(d);
			} else {
				List<FormDataDetail> details = new ArrayList<FormDataDetail>();
				details.add(d);
				map.put(formDataId, details);
			}
		}

		for (FormData formData : list) {
			// A record with no matching details gets null, not an empty list.
			formData.setDataDetails(map.get(formData.getId()));
		}
	}

	@Override
	public List<FormData> listBySearchEntity(FormDataSearchEntity entity, SimpleEmployee employee) {
		List<FormData> list = formDataDao.listBySearchEntity(entity, employee);
		long formId = entity.getFormId();
		if (list != null && list.size() > 0) {
			if (entity.isContainsDataDetails()) {
				Set<Long> dataIds = new LinkedHashSet<Long>();
				for (FormData formData : list) {
					dataIds.add(formData.getId());
				}
				Set<Long> fieldIds = new HashSet<Long>();
				if (entity.getFieldIds() != null) {
					// Explicit field ids take precedence. Otherwise all fields with the requested
					// delete status are used.
					fieldIds.addAll(entity.getFieldIds());
				} else {
					List<FormField> allFields = formFieldService.getFieldByStatus(formId, entity.getFieldIsDelete(), employee);
					if (allFields.size() > 0) {
						for (FormField formField : allFields) {
							fieldIds.add(formField.getId());
						}
					}
				}
				boolean containsOptionContent = entity.getContainsOptionContent();
				if(!containsOptionContent) {
					// needNewName is switched off only while the details are loaded, then set back
					// to its previous value.
					Boolean needNewName = FormContext.get(formId).getNeedNewName();
					FormContext.get(formId).setNeedNewName(false);
					getFormDataDetails(fieldIds, employee, dataIds, list, false);
					FormContext.get(formId).setNeedNewName(needNewName);
				} else {
					getFormDataDetails(fieldIds, employee, dataIds, list, false);
				}
				
			}
		}
		return list;
	}
	
	@Override
	public int queryAllFormDataCount(Long currentId, Long formId) {
		return formDataDao.queryAllFormDataCount(currentId, formId, getEmployee());
	}
	@Override
	public int queryMySelfAndEmployeeAuthFormDataCount(Long currentId, Long formId) {
		return formDataDao.queryMySelfAndEmployeeAuthFormDataCount(currentId, formId, getEmployee());
	}

	@Transactional
	@RedisCacheEvict(attrName = "entity.form.id")
	@Override
	public void save(FormData entity, SimpleEmployee employee) {
	    // 表单数据名称最多保留100个字符
	    if(entity.getName() != null && entity.getName().length() > 100){
	        String formDataName = entity.getName();
	        entity.setName(formDataName.substring(0, 100));
	    }
		// The presence of an id decides between update and create. Both evict the cache of the
		// entity's form.
		if (entity.getId() != null) {
			update(entity, employee);
		} else {
			create(entity, employee);
		}
	}

	@Transactional
	@RedisCacheEvict(attrName = "entity.form.id")
	@Override
	public FormData create(FormData entity, SimpleEmployee employee) {
		long id = IdGenerator.generate();
		// A caller-supplied id is kept. The generated id is only used when none is set.
		if (entity.getId() == null) {
			entity.setId(id);
		}
		this.formDataDao.insert(entity, employee);
		// Unlike update, create requires a form layout with an id.
		addFormDataLayoutRelevance(entity.getFormLayout().getId(), entity.getId(), employee);
		return entity;
	}	

	@Transactional
	@RedisCacheEvict(attrName = "formId")
	@Override
	public List<FormData> batchCreate(Long formId, List<FormData> datas, SimpleEmployee employee) {
		List<FormData> newDatas = new ArrayList<FormData>();
		for (FormData data : datas) {
			// A batch is flushed when it reaches the batch size. With a size of 500, 1200 records
			// are inserted as 500, 500 and 200.
			if (newDatas.size() > 0 && (newDatas.size() % CommonUtils.getBatchSize() == 0)) {
				formDataDao.batchInsert(newDatas, employee);
				// 记录表单数据与布局版本的关联
				addFormDataLayoutRels(newDatas, employee);
				newDatas.clear();
			}
			if (data.getId() == null) {
				data.setId(IdGenerator.generate());
			}
			newDatas.add(data);
		}
		if (newDatas.size() > 0) {
			formDataDao.batchInsert(newDatas, employee);
			// 记录表单数据与布局版本的关联
			addFormDataLayoutRels(newDatas, employee);
			newDatas.clear();
		}
		return datas;
	}
	
	@Transactional
	@RedisCacheEvict(attrName = "entity.form.id")
	@Override
	public void update(FormData entity, SimpleEmployee employee) {
		formDataDao.update(entity, employee);
		// 存在版本ID，则调用导入该版本的信息
		if (entity.getFormLayout() != null && entity.getFormLayout().getId() != null) {
			addFormDataLayoutRelevance(entity.getFormLayout().getId(), entity.getId(), employee);
		}
	}

	@Transactional
	@RedisCacheEvict(attrName = "formId")
	@Override
	public void batchUpdate(Long formId, List<FormData> datas, SimpleEmployee employee) {
		int i = 1;
		List<FormData> newDatas = new ArrayList<>();
		for (FormData data : datas) {
			if (i % CommonUtils.getBatchSize() == 0) {
				formDataDao.batchUpdate(newDatas, employee);
				newDatas.clear();
			}
			newDatas.add(data);
			i++;
		}
		if (newDatas.size() > 0) {
			formDataDao.batchUpdate(newDatas, employee);
		}
		// 存在版本ID，则调用导入该版本的信息
		for (FormData entity : datas) {
			if (entity.getFormLayout() != null && entity.getFormLayout().getId() != null) {
				addFormDataLayoutRelevance(entity.getFormLayout().getId(), entity.getId(), employee);
			}
		}
	}
	
	@Transactional
	@RedisCacheEvict(attrName = "formDataId")
	@Override
	public void delete(Long formDataId, SimpleEmployee user) {
	    formDataDao.delete(formDataId, user);
	    List<Long> formdata = new ArrayList<Long>();
	    formdata.add(formDataId);
	    // Doc cleanup failures are only logged. The exception is caught here, so it does not roll
	    // back the deletion.
	    try {
			docClientService.deleteFileDocByTagetids(formdata);
		} catch (Exception e) {
			logger.error("error",e);
		}
	}

	@Override
	public Page<FormData> queryFormDataDetails(Long formId, Long operator, Page<FormData> page, List<Long> fieldIds, String keywords, Long id) {
		return queryFormDataDetails(formId, operator, page, fieldIds, keywords, id, null);
	}
	
	@Transactional
	@RedisCacheEvict(attrName = "formDataIds")
	@Override
	public void thorougDeleteFormData(Set<Long> formDataIds) {
		thorougDeleteFormData(formDataIds, null);
	}

    @Override
    public List<FormData> getFullFormDatasByIds(List<Long> formDataIds, List<Long> fieldIds) {
        return getFullFormDatasByIds(formDataIds, fieldIds, null);
    }
    
    @Override
    public Long getCountByLayoutId(Long layoutId) {
    	return getCountByLayoutId(layoutId, null);
    }
    
    @Override
    public Long getCountByLayoutId(Long layoutId, SimpleEmployee user) {
    	Long fieldCount = formDataDao.getCountByLayoutId(layoutId, user);
    	Long dataCount = formDataLayoutRelevanceService.getCountByVersionId(layoutId, user);
    	// Null counts are treated as 0. The result adds the data rows that reference the layout to
    	// the relevance records for the same version.
    	return BigDecimalUtil.add(new BigDecimal(fieldCount == null ? 0l: fieldCount),
				new BigDecimal(dataCount == null ? 0l: dataCount)).longValue();
    }

    @Override
    public Map<Long, Long> getCountByLayoutIds(List<Long> layoutIds, SimpleEmployee user) {
        Map<Long, Long> result = new HashMap<>();

        List<FormBaseCount> fieldCount = formDataDao.getFieldCountByLayoutIds(layoutIds, user);
        Map<Long, Long> fieldResultMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(fieldCount)) {
            fieldCount.forEach(formBaseCount -> fieldResultMap.put(formBaseCount.getId(),formBaseCount.getCount() ));
        }
        List<FormBaseCount> dataCount = formDataLayoutRelevanceService.getCountByVersionIds(layoutIds, user);
        Map<Long, Long> dataResultMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(dataCount)) {
            dataCount.forEach(formBaseCount -> dataResultMap.put(formBaseCount.getId(),formBaseCount.getCount() ));
        }
        // Every requested id gets an entry, and an id missing from both queries counts as 0. For
        // example, 3 from the field count plus 5 from the data count gives 8.
        for (Long layoutId:layoutIds) {
            long count = BigDecimalUtil.add(new BigDecimal(fieldResultMap.get(layoutId) == null ? 0 : fieldResultMap.get(layoutId)),
                    new BigDecimal(dataResultMap.get(layoutId) == null ? 0L : dataResultMap.get(layoutId))).longValue();
            result.put(layoutId,count);
        }
        return result;
    }

    @Override
    public FormData getById(Long dataId, SimpleEmployee user) {
        return formDataDao.getById(dataId, user);
    }

    @Override
    public FormData getFullFormData(Long formDataId, SimpleEmployee employee) {
        // A null id returns null before any storage lookup.
        if (formDataId == null) {
            return null;
        }
        // Double-brace initialisation creates an anonymous HashMap subclass, and the
        // serialVersionUID is there because HashMap is Serializable.
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = 8454082650921874485L;

            {put("formDataId", formDataId);}}, employee);
        Long formId = null;
        if (isPhysical) {
            FormData formData = formTableDataService.findFormDataNewFormat(formDataId, employee);
            formData.setDataDetails(formDataDetailService.resetFormDataDetails(formData.getDataDetails(),employee));
            return formData;
        } else {
            FormData formData = this.getById(formDataId, employee);
            if (formData != null) {
                formData.setDataDetails(formDataDetailService.getByFormData(formDataId, employee));
                if (formData.getForm() != null) {
                    formId = formData.getForm().getId();
                }
            }
            // Browser data is attached only when the record and its form id are both known.
            // Otherwise the record comes back with its plain details.
            if (formData != null && formId != null) {
                fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).build(), formData.getDataDetails(), employee);
                return formData;
            }
            return formData;
        }
    }

    @Override
    public FormData findAllFormDataFields(Long formDataId, List<Long> fieldIds) {
        return this.findAllFormDataFields(formDataId, fieldIds, null);
    }

    @Override
    public FormData findAllFormDataFields(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4200730433540486554L;

            {put("formDataId", formDataId);}}, employee);
        if (isPhysical) {
            // For physical tables, only the listed fields are loaded, and sign-contract parameters
            // are added to those details.
            FormData formData = formTableDataService.findFormData(formDataId, employee, false,fieldIds);
            formDataDetailService.buildSignContractParams(formData.getDataDetails(), employee);
            return formData;
        } else {
            FormData formData = this.getById(formDataId, employee);
            if (formData != null) {
                List<FormDataDetail> dataDetails = formDataDetailService.queryAllDetailAndSubByFormDataAndFieldId(formDataId, fieldIds, employee);
                formDataDetailService.buildSignContractParams(dataDetails, employee);
                formData.setDataDetails(dataDetails);
            }
            return formData;
        }
    }

    /**
     * 获取必填字段id的set集合
     *
     * @param layoutId
     * @return Set<Long>
     */
    @Override
    public HashSet<Long> getRequiredField(Long layoutId) {
        Map<String, JSONObject> formFieldMap = formLayoutService.buildNewFormFieldConfigMapByPageLayouts(layoutId, null);
        HashSet<Long> fieldIds = new HashSet<>();
        for (Map.Entry<String, JSONObject> entry : formFieldMap.entrySet()) {
            JSONObject obj = entry.getValue();
            try {
                // Only unconditionally required fields count: ComboSelect and DateInterval
                // components are left out, as is any field whose "condition" is present and not
                // blank.
                if (obj != null && obj.containsKey("required") && !"ComboSelect".equalsIgnoreCase(obj.getString("componentKey"))
                        && !"DateInterval".equalsIgnoreCase(obj.getString("componentKey")) && obj.getBoolean("required")
                        && (!obj.containsKey("condition") || obj.get("condition").toString().trim().length() == 0)) {
                    // Map keys are field ids. A non-numeric key, or a null "required" value
                    // failing on unboxing, throws into the catch below; that entry is logged and
                    // skipped, and the rest are still read.
                    fieldIds.add(Long.parseLong(entry.getKey()));
                }
            } catch (Exception e) {
                logger.error("error", e);
            }
        }
        return fieldIds;
    }

    /**
     * 筛选出有字段未填写的主表formDataId
     *
     * @param formDataIds
     * @param layoutId
     * @param employee
     * @return List<Long>
     */
    @Override
    public List<Long> checkFormDatas(List<Long> formDataIds, Long layoutId, SimpleEmployee employee) {
        return this.checkFormDatas(formDataIds, new ArrayList<>(), layoutId, employee);
    }

    /**
     * 筛选出有字段未填写的主表formDataId
     *
     * @param formDataIds
     * @param fieldIds
     * @param layoutId
     * @param employee
     * @return List<Long>
     */
    @Override
    public List<Long> checkFormDatas(List<Long> formDataIds, List<Long> fieldIds, Long layoutId, SimpleEmployee employee) {
        List<Long> newFormDataIds = new ArrayList<>();
        if (formDataIds != null && !formDataIds.isEmpty() && layoutId != null) {
            HashSet<Long> requiredIds = this.getRequiredField(layoutId);
            // fieldIds must not be null. An empty list applies no filter and checks every required
            // field; a non-empty list keeps only the required fields that are also in it.
            HashSet<Long> fieldSet = new HashSet<>(fieldIds);
            if (fieldSet.size() > 0) {
                requiredIds.retainAll(fieldSet);
            }
            Map<String, FormDataDetail> dataDetailMap = new HashMap<>(1);
            Map<String, Object> param = new HashMap<>(1);
            // Only the first id decides between physical table and detail storage, so every id in
            // formDataIds is read from that same storage.
            param.put("formDataId", formDataIds.get(0));
            boolean isPhysical = formTableDynamicService.isPhysicalTable(param, employee);
            List<FormDataDetail> dataDetails = new ArrayList<>();
            if (isPhysical) {
                List<FormData> allFormDataList = formTableDataService.findAllFormDataList(formDataIds, employee, new ArrayList<>(requiredIds));
                // A physical row holds a cell for every field: an empty one is no value.
                allFormDataList.forEach(m -> m.getDataDetails().stream().filter(d -> StringUtils.isNotEmpty(d.getContent())
                        || CollectionUtils.isNotEmpty(d.getDataOptions())).forEach(dataDetails::add));
            } else {
                List<FormDataDetail> dataDetailList = formDataDetailService.getByFormDataIdsAndField(new LinkedHashSet<>(formDataIds), requiredIds, employee);
                dataDetails.addAll(dataDetailList);
            }
            for (FormDataDetail detail : dataDetails) {
                // Details are keyed as "formDataId_fieldId", e.g. data 12 with field 7 gives
                // "12_7", so the loop below can test each required field per record.
                dataDetailMap.put(detail.getFormData().getId() + "_" + detail.getFormField().getId(), detail);
            }

            // A record is returned when at least one required field has no detail row; despite its
            // name, hasContent means "something is missing". If requiredIds is empty, no record is
            // returned.
            for (Long formdataId : formDataIds) {
                boolean hasContent = false;
                for (Long fieldId : requiredIds) {
                    if (!dataDetailMap.containsKey(formdataId + "_" + fieldId)) {
                        hasContent = true;
                        break;
                    }
                }
                if (hasContent) {
                    newFormDataIds.add(formdataId);
                }
            }
        }
        return newFormDataIds;
    }

    /**
     * 查询具有字段授权的自定义表单数据总数
     */
    @Override
    public int queryFieldAuthCountById(Form form) {
        return formDataDao.queryFieldAuthCountById(form);
    }

    /**
     * 查询自定义表单下提交人为登录用户的表单数据数量
     */
    @Override
    public int querySelfSubmitCountById(Form form) {
        return formDataDao.querySelfSubmitCountById(form);
    }

    /**
     * 查询自定义表单数据总数
     */
    @Override
    public int queryFormDataCountById(Form form) {
        return formDataDao.queryFormDataCountById(form);
    }

    /**
     * 查询多个自定义表单的具有字段授权的表单数据数量
     */
    @Override
    public List<Form> queryFieldAuthCount(Form form) {
        return formDataDao.queryFieldAuthCount(form);
    }

    /**
     * 查询多个自定义表单下提交人为登录用户的表单数据数量
     */
    @Override
    public List<Form> querySelfSubmitCount(Form form) {
        return formDataDao.querySelfSubmitCount(form);
    }

    /**
     * 查询多个自定义表单的表单数据总数
     */
    @Override
    public List<Form> queryFormDataCount(Form form) {
        return formDataDao.queryFormDataCount(form);
    }

    @Override
    public List<FormData> queryAllSubmitorDatas(ModuleSource module, Long formId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate,
                                                String endDate, SimpleEmployee currentUser) {
        List<FormData> result;
        Map<String, Object> param = new HashMap<>(1);
        param.put("formId", formId);
        if (formTableDynamicService.isPhysicalTable(param, currentUser)) {
            result = formTableDataService.queryAllSubmitorDatas(module, formId, textId, userIds, startFieldId, endFieldId, startDate,
                    endDate, currentUser);
        } else {
            result = formDataDao.queryAllSubmitorDatas(module.toString(), formId, textId, userIds, startFieldId, endFieldId, startDate, endDate,currentUser.getTenantKey(), currentUser.getId());
        }
        // For any textId except 1, names are treated as encrypted with that field and decrypted in
        // place. Null names are left untouched.
        if (textId != null && 1L != textId) {
            result.forEach(formData -> {
                if (formData.getName() == null) {
                    return;
                }
                String decryptValue = formFieldEncryptService.decrypt(textId, formData.getName(), currentUser);
                formData.setName(decryptValue);
            });
        }
        return result;
    }

    @Override
    public List<FormData> queryEmployeeComponentDatas(ModuleSource module, Long formId, Long employeeId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, SimpleEmployee currentUser) {
        List<FormData> result;
        Map<String, Object> param = new HashMap<>(1);
        param.put("formId", formId);
        if (formTableDynamicService.isPhysicalTable(param, currentUser)) {
            result = formTableDataService.queryEmployeeComponentDatas(module, formId, employeeId, textId, userIds, startFieldId, endFieldId, startDate,
                    endDate, currentUser);
        } else {
            result = formDataDao.queryEmployeeComponentDatas(module.toString(), formId, employeeId, textId, userIds, startFieldId, endFieldId, startDate, endDate,currentUser.getTenantKey(), currentUser.getId());
        }
        // Same decrypt rule as in queryAllSubmitorDatas: any textId except 1 has its non-null
        // names decrypted in place.
        if (textId != null && 1L != textId) {
            result.forEach(formData -> {
                if (formData.getName() == null) {
                    return;
                }
                String decryptValue = formFieldEncryptService.decrypt(textId, formData.getName(), currentUser);
                formData.setName(decryptValue);
            });
        }
        return result;
    }

    /**
     * 对表单数据的填充公式及监控值的设置
     *
     * @param formData
     * @param employee
     */
    @Override
    public FormData processFormData(FormData formData, SimpleEmployee employee) {
        if (formData != null) {
            FormLayoutVersion formLayout = formLayoutService.getByFormId(formData.getForm().getId());
            // The layout is replaced by an object holding only the id of the form's current
            // layout.
            formData.setFormLayout(new FormLayoutVersion(formLayout.getId()));
            // Related values must be in place before monitor values are recomputed.
            relateService.fillRelateValue(formData, employee);
            monitorService.changeMonitorValue(formData, true, employee);
        }
        return formData;
    }

    /**
     * All tenants are cleaned in one transaction, so a runtime exception on any tenant rolls back
     * every tenant.
     */
    @Override
    @Transactional
    public void cleanData(List<String> tenantKeys) {
        for (String key : tenantKeys) {
            // Each tenant is cleaned under an employee built from its key alone.
            SimpleEmployee emp = new SimpleEmployee(key);
            formDataDao.cleanData(key, emp);
        }
    }

    @Override
    public FormData copyFormDataByIdAndPermissionId(Long dataId, Long permissionId, Integer type, SimpleEmployee employee) {
        Map<String, Object> param = new HashMap<>(1);
        param.put("formDataId", dataId);
        boolean isPhysical = formTableDynamicService.isPhysicalTable(param, employee);
        FormData formData;
        if (isPhysical) {
            formData = formTableDataService.findFormData(dataId, employee);
        } else {
            formData = this.getById(dataId, employee);
        }
        if (formData != null) {
            Date date = new Date();
            // A null id and fresh timestamps make the copy save as a new record and not overwrite
            // the source.
            formData.setId(null);
            formData.setCreateTime(date);
            formData.setUpdateTime(date);
            formData.setOperator(employee);
            List<FormDataDetail> newDataDetails = new ArrayList<>();
            Long formId = formData.getForm().getId();
            // Copied details come from the permission-aware lookup, not from the loaded record, so
            // only what permissionId and type allow is carried over.
            List<FormDataDetail> dataDetails = this.getFormDataDetails(dataId, permissionId, type, formId, employee);
            if (dataDetails != null && dataDetails.size() > 0) {
                Map<Long, FormField> fieldMap = formFieldService.getFieldMapByFormId(formId, employee);
                for (FormDataDetail dataDetail : dataDetails) {
                    Long fieldId = dataDetail.getFormField().getId();
                    // Serial number fields are dropped from the copy.
                    if (fieldId != null && fieldMap.get(fieldId) != null && ComponentType.SerialNumber.toString().equals(fieldMap.get(fieldId).getComponentKey())) {
                        continue;
                    }
                    dataDetail.setId(null);
                    dataDetail.setRowId(null);
                    dataDetail.setCreateTime(date);
                    dataDetail.setOperator(employee);
                    if (dataDetail.getDataText() != null) {
                        // Back-references and ids on text and option children are cleared so they
                        // are stored as new rows that belong to the copy.
                        dataDetail.getDataText().setDataDetails(null);
                        dataDetail.getDataText().setId(null);
                    }
                    if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
                        for (FormDataOption opt : dataDetail.getDataOptions()) {
                            opt.setDataDetails(null);
                            opt.setId(null);
                        }
                    }
                    newDataDetails.add(dataDetail);
                }
            }
            formData.setDataDetails(newDataDetails);

            FormLayoutVersion formLayout = formApiService.getLatestFormLayoutByFormId(formId, employee);
            formData.setFormLayout(formLayout);
            relateService.fillRelateValue(formData, employee);
            monitorService.changeMonitorValue(formData, true, employee);
            // Browser data is built only for non-physical storage.
            if (!isPhysical) {
                fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).build(), formData.getDataDetails(), employee);
            }
        }
        return formData;
    }

    @Override
    public FormData copyFormDataByIdFilterLayoutAndField(FormDataCopyDto formDataCopyDto, SimpleEmployee employee) {
        Long dataId = formDataCopyDto.getDataId();
        Long permissionId = formDataCopyDto.getPermissionId();
        Long multiLayoutId = formDataCopyDto.getMultiLayoutId();
        boolean newLayout = formDataCopyDto.isNewLayout();
        boolean relate = formDataCopyDto.isRelate();
        boolean readOnlyValue = formDataCopyDto.isReadOnlyValue();
        boolean defaultValue = formDataCopyDto.getDefaultValue();
        OperationType type = formDataCopyDto.getType();
        String refId = formDataCopyDto.getRefId();

        // Incoming field ids are translated before any details are loaded, and the result is used
        // for both filtering and defaults.
        List<Long> fieldIds = this.transFormField(formDataCopyDto.getFieldIds(), employee);
        FormData formData = this.getById(dataId, employee);
        if (formData != null) {
            formData.setType(type);
            formData.setRefId(refId);
            // 获取基本的FormDataInfo
            Long formId = this.buildFormDataInfo(formData, employee);
            // 获取布局
            FormLayoutVersion formLayout = formApiService.getFormLayoutVersionByFormIdAndFormDataId(formId, dataId, multiLayoutId, newLayout, employee);
            formData.setFormLayout(formLayout);
            // 获取已有的dataDetail值
            this.getNewFormDataDetail(formData, dataId, fieldIds, formLayout, permissionId, readOnlyValue, employee);

            // When readOnlyValue is false, read-only fields get their default values.
            if (!readOnlyValue) {
                // The defaults for read-only fields are set after the stored details are loaded.
                this.setDefaultValueForReadOnlyField(formId, permissionId, formData, formLayout, employee);
            }
            if (CollectionUtils.isNotEmpty(fieldIds) && defaultValue) {
                List<FormDataDetail> defaultDetails = this.createDataDetail(formLayout, fieldIds, null, false, employee);
                List<FormDataDetail> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isNotEmpty(defaultDetails)) {
                    // Default details go first, so distinct() keeps the default when it compares
                    // equal to a loaded detail.
                    defaultDetails.addAll(dataDetails);
                    List<FormDataDetail> allDataDetails = defaultDetails.stream().distinct().collect(Collectors.toList());
                    formData.setDataDetails(allDataDetails);
                }
            }
            // Related values are filled before monitor values are recomputed, the same order used
            // in processFormData and in the copy by permission.
            if (relate) {
                relateService.fillRelateValue(formData, employee);
                monitorService.changeMonitorValue(formData, true, employee);
                fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).build(), formData.getDataDetails(), employee);
            }
        }
        return formData;
    }

    @Override
    public List<Long> listFormFieldHasData(@NotNull Long formId, List<Long> fieldIds, boolean isDel, SimpleEmployee employee) {
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4235587676861720504L;

            {put("formId", formId);}}, employee);
        if (isPhysical) {
            return formTableDataService.listFormFieldHasData(formId, fieldIds, isDel, employee);
        } else {
            List<Long> list = formDataDao.listFormFieldHasData(formId, fieldIds, isDel, employee);
            // Null entries from the detail-storage query are removed.
            list.removeIf(Objects::isNull);
            return list;
        }
    }

    @Override
    public Long getFormDataCount(Long formId, Long subFormId, Integer limit, List<Integer> deleteTypes, SimpleEmployee employee) {
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4235587676861720504L;

            {put("formId", formId);}}, employee);
        // The physical table count runs only when subFormId is given. Every other case uses the
        // detail-storage count, including a physical form with no subFormId.
        if (isPhysical && subFormId != null) {
            return formTableDataService.getFormDataCountByDeleteType(subFormId, limit, deleteTypes, employee);
        } else {
            return formDataDao.getFormDataCount(formId, subFormId, limit, deleteTypes, employee);
        }
    }

    @Override
    @Transactional
    public FormData saveFieldDataByRowIds(FormData formData, SimpleEmployee user) {
        // This call goes through this and not the proxy, so the transaction opened by this method
        // is the one that applies.
        return saveFieldDataByRowIds(formData, false, user);
    }

    @Override
    @Transactional
    public FormData saveFieldDataByRowIds(FormData formData, Boolean supportOneField, SimpleEmployee user) {
        List<Long> fieldIds = new ArrayList<>();
        List<Long> rowIds = new ArrayList<>();
        getFieldIdsAndRowIdsFormData(fieldIds, rowIds, formData.getDataDetails());

        // If the details yield no field ids, nothing is saved and the input is returned as is.
        if (CollectionUtils.isEmpty(fieldIds)) {
            return formData;
        }
        saveFormDataCommonByRowId(formData, fieldIds, rowIds, user, supportOneField);
        return formData;
    }

    @Override
    public Map<String, Object> getDataFunData(String functionName, Long fieldId, SimpleEmployee employee) {
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4235587676861720504L;

            {put("fieldId", fieldId);}}, employee);
        if (isPhysical) {
            return formTableDataService.getDataFunVal(functionName, fieldId, employee);
        } else {
            return formDataDao.getDataFunVal(functionName, fieldId, employee);
        }
    }

    @Override
    public Map<String, Object> getOptionDataFunData(String functionName, Long fieldId, SimpleEmployee employee) {
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4235587676861720504L;

            {put("fieldId", fieldId);}}, employee);
        if (isPhysical) {
            return formTableDataService.getOptionDataFunVal(functionName, fieldId, employee);
        } else {
            return formDataDao.getOptionDataFunVal(functionName, fieldId, employee);
        }
    }

    @Override
    public List<FormData> listFormDataByFieldsForWorkFlow(Long formId, List<Long> fieldIds, SimpleEmployee employee, Map<String, Object> customParams) {
        // A null formId or an empty fieldIds returns null and not an empty list.
        if (formId != null && fieldIds != null && fieldIds.size() > 0) {
            List<Long> formDataIds = formDataDao.listFormDataIdsByFormId(formId, employee);
            if (CollectionUtils.isEmpty(formDataIds)) {
                return new ArrayList<>();
            }
            return this.getFullFormDatasByIds(formDataIds, fieldIds, employee);
        } else {
            return null;
        }
    }

    /**
     * 根据提交人查询表单数据，必要时解密数据名称
     */
    @Override
    public List<FormData> queryAllSubmitorDatasNew(Long formId, Long snapshotFormId, List<Long> needEmployeeIds, Long startFieldId, Long endFieldId, String startTime,
        String endTime, SimpleEmployee currentUser) {
        List<FormData> result;
        Map<String, Object> param = new HashMap<>(1);
        param.put("formId", formId);
        if (formTableDynamicService.isPhysicalTable(param, currentUser)) {
            result = formTableDataService.queryAllSubmitorDatasNew(formId, snapshotFormId, needEmployeeIds, startFieldId, endFieldId, startTime, endTime, currentUser);
        } else {
            result =
                formDataDao.queryAllSubmitorDatasNew(formId, snapshotFormId, needEmployeeIds, startFieldId, endFieldId, startTime, endTime, currentUser.getTenantKey(),
                    currentUser.getId());
        }
        // With no snapshot form id, or an id of 1, names are returned exactly as stored and
        // nothing is decrypted.
        if (snapshotFormId == null || snapshotFormId == 1L) {
            return result;
        }
        result.forEach(formData -> {
            // Rows without a name are skipped rather than passed to decrypt.
            if (formData.getName()==null){
                return;
            }
            String decryptValue = formFieldEncryptService.decrypt(snapshotFormId, formData.getName(), currentUser);
            // An empty decrypt result keeps the stored name, so a failed decryption never blanks
            // the name.
            if (StringUtils.isNotEmpty(decryptValue)) {
                formData.setName(decryptValue);
            }
        });
        return result;
    }

    /**
     * 根据员工组件查询表单数据，必要时解密数据名称
     */
    @Override
    public List<FormData> queryEmployeeComponentDatasNew(Long formId, Long detailFieldId, Long snapshotFormId, List<Long> needEmployeeIds, Long startFieldId,
        Long endFieldId, String startTime, String endTime, SimpleEmployee currentUser) {
        List<FormData> result;
        Map<String, Object> param = new HashMap<>(1);
        param.put("formId", formId);
        if (formTableDynamicService.isPhysicalTable(param, currentUser)) {
            result =
                formTableDataService.queryEmployeeComponentDatasNew(formId, detailFieldId, snapshotFormId, needEmployeeIds, startFieldId, endFieldId, startTime, endTime,
                    currentUser);
        } else {
            result = formDataDao.queryEmployeeComponentDatasNew(formId, detailFieldId, snapshotFormId, needEmployeeIds, startFieldId, endFieldId, startTime, endTime,
                    currentUser.getTenantKey(), currentUser.getId());
        }
        // Same rule as the submitter query: no decryption for a null snapshot id or an id of 1.
        if (snapshotFormId == null || snapshotFormId == 1L) {
            return result;
        }
        result.forEach(formData -> {
            if (formData.getName()==null){
                return;
            }
            String decryptValue = formFieldEncryptService.decrypt(snapshotFormId, formData.getName(), currentUser);
            if (StringUtils.isNotEmpty(decryptValue)) {
                formData.setName(decryptValue);
            }
        });
        return result;
    }

    /**
     * 批量保存表单数据
     */
    @Transactional
    @Override
    public List<FormData> batchSaveFormDatas(List<FormData> list, boolean isEmployeeField, boolean needAlarm, SimpleEmployee currentUser) {
        logger.info("===========================进入batchSaveFormDatas方法======================");
        long startTimeStamp = System.currentTimeMillis();
        // A null or empty list returns unchanged (null stays null) and touches no storage or lock.
        if (list != null && list.size() > 0) {
            logger.info(" batchSaveFormDatas param{}", JSON.toJSONString(list));
            // Form id, client and layout version all come from the first item, so every item in
            // one call must belong to the same form.
            final Long formId = list.get(0).getForm().getId();
            String client = list.get(0).getClient();
            try{
                // 是否物理表存储
                boolean isPhysicalTable = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1) {
                    private static final long serialVersionUID = -7990831370261991475L;

                    {
                        put("formId", formId);
                    }
                }, currentUser);
                List<FormData> insertFormDatas = new ArrayList<>();
                List<FormData> updateFormDatas = new ArrayList<>();
                List<FormData> insertFormDatasLog = new ArrayList<>();
                List<FormData> updateFormDatasLog = new ArrayList<>();
                FormDataImportEntity obbject = new FormDataImportEntity();
                obbject.setMonitor(needAlarm);
                obbject.setRelateField(isEmployeeField);
                // The list returned by the relate and monitor step replaces the input; all later
                // steps and the return value use it.
                list = formDataImportApiService.executeRelateAndMonitor(list, obbject, currentUser);
                FormContextParam formContext = FormContext.get(formId);
                // The field map cached in the form context is used when non-empty; otherwise it is
                // loaded for this form.
                Map<Long, FormField> fielMap = formContext.getFieldMap() != null && formContext.getFieldMap().size() > 0 ? formContext.getFieldMap() : formFieldService.getFieldMapByFormId(formId, currentUser);
                Long versionId = list.get(0).getFormLayout().getId();
                // Copied into a new map, so adding or removing keys here never changes the map
                // held by the form context.
                Map<String, JSONObject> lfdatailMap =
                    new HashMap<>(formContext.getFieldConfigMap() != null && formContext.getFieldConfigMap().size() > 0 ? formContext.getFieldConfigMap() : formLayoutService.buildFieldConfigMapJSONObject(formId, versionId, false, currentUser));
                boolean isEncryptBase = formFieldEncryptService.checkEncryptBaseSetting(currentUser.getTenantKey());
                List<FormField> encryFields = new ArrayList<>();
                if (isEncryptBase) {
                    encryFields = formFieldEncryptService.getEncryptFields(fielMap);
                }
                for (FormData formData : list) {
                    List<FormDataDetail> dataDetails = formData.getDataDetails();
                    // Items with no details skip validation, file handling and encryption, and are
                    // only sorted by whether they have an id.
                    if (CollectionUtils.isEmpty(dataDetails)) {
                        // A null id means insert; any id means update until the existence check
                        // below proves otherwise.
                        if (formData.getId() == null) {
                            insertFormDatas.add(formData);
                            insertFormDatasLog.add(formData);
                        } else {
                            updateFormDatas.add(formData);
                            updateFormDatasLog.add(formData);
                        }
                        continue;
                    }
                    // Only the import client validates against the layout field configuration and
                    // the field map.
                    if ("import".equalsIgnoreCase(client)){
                        formDataDetailService.checkFormDataDetail(formData, lfdatailMap, fielMap, currentUser);
                    }else {
                        formDataDetailService.checkFormDataDetail(formData, null, currentUser);
                    }

                    formCommonService.processFileObj(formData, currentUser);
                    // 加密处理
                    if (isEncryptBase) {
                        // The encrypt result goes to the save lists, while the log lists keep the
                        // object passed in, so logs are built from the pre-encryption data.
                        FormData encryptFormData = formFieldEncryptService.encrypt(formData, encryFields, currentUser);
                        if (formData.getId() == null) {
                            insertFormDatas.add(encryptFormData);
                            insertFormDatasLog.add(formData);
                        } else {
                            updateFormDatas.add(encryptFormData);
                            updateFormDatasLog.add(formData);
                        }
                    } else {
                        if (formData.getId() == null) {
                            insertFormDatas.add(formData);
                            insertFormDatasLog.add(formData);
                        } else {
                            updateFormDatas.add(formData);
                            updateFormDatasLog.add(formData);
                        }
                    }
                }
                // 待修改的数据若在库中不存在，则改为新增
                if (updateFormDatas.size() > 0) {
                    Set<Long> updateFormDataIds = new HashSet<>();
                    for (FormData formData : updateFormDatas) {
                        updateFormDataIds.add(formData.getId());
                    }
                    List<FormData> anyFormData = getFormDatasByIds(updateFormDataIds, currentUser);
                    if (CollectionUtils.isEmpty(anyFormData)) {
                        insertFormDatas.addAll(updateFormDatas);
                        insertFormDatasLog.addAll(updateFormDatasLog);
                        updateFormDatas.clear();
                        updateFormDatasLog.clear();
                    } else {
                        // Only ids actually returned from the database stay as updates; each other
                        // item moves to insert along with its log entries.
                        List<Long> dbExit = new ArrayList<>();
                        for (FormData formData : anyFormData) {
                            dbExit.add(formData.getId());
                        }
                        Iterator<FormData> iterator = updateFormDatas.iterator();
                        while (iterator.hasNext()) {
                            FormData next = iterator.next();
                            if (dbExit.contains(next.getId())){
                                continue;
                            }
                            // Log entries are matched by id, so if several items share an id, all
                            // of them move to the insert log together.
                            List<FormData> any = updateFormDatasLog.stream().filter(item -> item.getId().equals(next.getId())).collect(Collectors.toList());
                            insertFormDatas.add(next);
                            insertFormDatasLog.addAll(any);
                            updateFormDatasLog.removeAll(any);
                            iterator.remove();
                        }
                    }
                }
                // 插入新数据
                if (insertFormDatas.size() > 0) {
                    // Inserts run before updates, and both run before any detail rows are written.
                    batchCreate(list.get(0).getForm().getId(), insertFormDatas, currentUser);
                }
                List<FormDataDetail> oldData = new ArrayList<>();
                if (updateFormDatas.size() > 0) {
                    batchUpdate(list.get(0).getForm().getId(), updateFormDatas, currentUser);
                    // 查询旧明细，用于记录日志
                    List<Long> updateDataIds = new ArrayList<>();
                    for (FormData formData : updateFormDatas) {
                        updateDataIds.add(formData.getId());
                    }
                    // The context flag is turned off only while the old details are read and is
                    // then put back to its earlier value.
                    Boolean needNewName = FormContext.get(formId).getNeedNewName();
                    FormContext.get(formId).setNeedNewName(false);
                    // Old details must be read before the delete below, because they are the
                    // "before" values for the update log.
                    oldData.addAll(formDataDetailService.getByFormDataIdsAndField(new HashSet<>(updateDataIds), null, currentUser));
                    FormContext.get(formId).setNeedNewName(needNewName);
                    // 删除旧明细，之后保存新明细
                    formDataDetailService.deleteDetailByDataIds(updateDataIds, currentUser);
                }
                // Physical storage splits on the details of the whole list, not on the insert and
                // update lists: rows with details go through the column mapping, and rows without
                // details are saved as empty rows.
                if (isPhysicalTable) {
                    List<FormData> valids = new ArrayList<>();
                    List<FormData> empty = new ArrayList<>();
                    for (FormData formData : list) {
                        if (CollectionUtils.isEmpty(formData.getDataDetails())) {
                            empty.add(formData);
                        } else {
                            valids.add(formData);
                        }
                    }
                    if (valids.size() > 0) {
                        Set<Long> fieldIds = new HashSet<>();
                        for (FormData formData : valids) {
                            List<FormDataDetail> details = formData.getDataDetails();
                            for (FormDataDetail detail : details) {
                                fieldIds.add(detail.getFormField().getId());
                            }
                        }
                        Map<String, Object> fieldParams = new HashMap<>(16);
                        Map<Long, FormTableField> fieldIdList = formCommonService.getFieldIds(null, new ArrayList<>(fieldIds), currentUser);
                        // If no physical columns map to the submitted fields, this returns an
                        // empty list. Serial numbering, logging and cache removal are then
                        // skipped, and only the finally block runs.
                        if (fieldIdList == null || fieldIdList.size() == 0) {
                            return new ArrayList<>();
                        }
                        fieldParams.put("fieldIds", fieldIdList);
                        List<FormDataPhysical> formDataPhysicals = new ArrayList<>();
                        valids.forEach(m -> {
                            FormDataPhysical data = formCommonService.formDataToFormTableData(m, false, currentUser, fieldParams, true);
                            formDataPhysicals.add(data);
                        });
                        formTableDataService.batchSaveRowsDataInPhysicalTable(formDataPhysicals, currentUser);
                    }
                    if (empty.size() > 0) {
                        formTableDataService.batchSaveNullDataInPhysicalTable(empty, currentUser);
                    }
                } else {
                    // Non-physical storage hands the whole list over, including items without
                    // details.
                    formDataDetailService.saveFormDatasDetails(list, currentUser);
                }
                // Serial numbers are handled only when the form has SerialNumber fields, and only
                // after data and details are saved.
                List<FormField> fields = formFieldService.queryFieldsByComponentKeys(formId, new ArrayList<String>(1) {
                    private static final long serialVersionUID = -5875145208933337827L;
                    {
                        add(ComponentType.SerialNumber.name());
                    }
                }, currentUser);
                if (CollectionUtils.isNotEmpty(fields)) {
                    if (insertFormDatas.size() > 0) {
                        // Elapsed time here is measured from method entry, so it covers all saving
                        // done before numbering.
                        logger.info("进入编号批量新增方法，耗时=============={}", System.currentTimeMillis() - startTimeStamp);
                        SerialNumberBatchOperateDto paramDto = new SerialNumberBatchOperateDto();
                        paramDto.setInsert(true);
                        paramDto.setFormDataList(insertFormDatas);
                        paramDto.setPhysicalTable(isPhysicalTable);
                        paramDto.setLayoutDetailMap(lfdatailMap);
                        paramDto.setFormId(formId);
                        logger.info("进入编号批量新增方法，入参为========{}", JSON.toJSONString(paramDto));
                        long temp = System.currentTimeMillis();
                        // Inserted and updated rows are numbered in separate calls, with the
                        // insert flag set to true or false.
                        formDataSerialService.batchOperateSerialNumber(paramDto, currentUser);
                        logger.info("编号批量新增方法执行完毕，耗时为======{},数据条数为{}", System.currentTimeMillis() - temp, insertFormDatas.size());
                    }
                    if (updateFormDatas.size() > 0) {
                        logger.info("进入编号批量修改方法，耗时=============={}", System.currentTimeMillis() - startTimeStamp);
                        SerialNumberBatchOperateDto paramDto = new SerialNumberBatchOperateDto();
                        paramDto.setInsert(false);
                        paramDto.setFormDataList(updateFormDatas);
                        paramDto.setPhysicalTable(isPhysicalTable);
                        paramDto.setLayoutDetailMap(lfdatailMap);
                        paramDto.setFormId(formId);
                        logger.info("进入编号批量修改方法，入参为========{}", JSON.toJSONString(paramDto));
                        long temp = System.currentTimeMillis();
                        formDataSerialService.batchOperateSerialNumber(paramDto, currentUser);
                        logger.info("编号批量修改方法执行完毕，耗时为======{},数据条数为{}", System.currentTimeMillis() - temp, updateFormDatas.size());
                    }

                }
                // Update logs are sent only when old details were found, and they pair each new
                // item with its old details grouped under a Long key.
                if (oldData.size() > 0 && CollectionUtils.isNotEmpty(updateFormDatasLog)) {
                    Map<Long, List<FormDataDetail>> oldDataMap = FormUtils.listObjToLinkedMapGroup(oldData, Long.class, item -> item.getFormData().getId());
                    formDataLogService.sendFormDataLogMessage(OperationType.BATCH_SAVE, updateFormDatasLog, oldDataMap, null, null, currentUser);
                }
                if (CollectionUtils.isNotEmpty(insertFormDatasLog)) {
                    // Insert logs carry no old data.
                    formDataLogService.sendFormDataLogMessage(OperationType.BATCH_SAVE, insertFormDatasLog, null, null, null, currentUser);
                }
                // Removes this form's cached entry under "<formId>:freeform", for example
                // "42:freeform" for form 42.
                redisCacheManager.del(formId + ":freeform");
            }finally {
                // Runs on success, on exception and on the early empty-list return, so this form's
                // serial lock is always cleaned after a non-empty call.
                formDataSerialService.cleanLock(formId);
            }

        }
        return list;
    }


    /**
     * 批量更新
     *
     * @param formDatas 表单实例数据集合
     * @param needRelate 是否需要联动
     * @param needMonitor 是否需要监控
     * @param employee 人员
     * @return 保存后的表单实例数据集合
     */
    @Override
    @Transactional
    public List<FormData> batchSaveFieldDatas(List<FormData> formDatas, boolean needRelate, boolean needMonitor, SimpleEmployee employee) {
        if (formDatas == null || formDatas.size() <= 0) {
            return formDatas;
        }
        Long formId = formDatas.get(0).getForm().getId();
        FormLayoutVersion formLayout = formDatas.get(0).getFormLayout();
        Map<String,Component> componentMap = new HashMap<>(16);
        if (formLayout != null) {
            componentMap = formLayoutService.buildComponentMap(formLayout.getId());
        }
        // 是否是面向用户的物理表
        FormContextParam formContextParam = FormContext.get(formId);
        // Takes the physical-table flag from the form context when it is set, and only otherwise
        // asks the table service with the form id.
        final boolean isPhysical = formContextParam.getIsPhysical() != null ? formContextParam.getIsPhysical() :
                formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1) {
            private static final long serialVersionUID = -4235587676861720504L;
            {
                put("formId", formId);
            }},employee);
        Set<Long> fieldIds = new HashSet<>();
        // 使用导入字段的方法来执行联动和监控
        FormDataImportEntity entity = new FormDataImportEntity();
        entity.setMonitor(needMonitor);
        entity.setRelateField(needRelate);
        // Linkage and monitoring run before validation and encryption, so the checks below see the
        // values they produce. The returned list replaces the caller's list.
        formDatas = formDataImportApiService.saveFieldExecuteRelateAndMonitor(formDatas, entity, componentMap, employee);
        Map<Long, FormField> fieldMap = formContextParam.getFieldMap() != null &&
                formContextParam.getFieldMap().size() > 0 ?
                formContextParam.getFieldMap() :
                formFieldService.getFieldMapByFormId(formId, employee);
        Map<String, JSONObject> layoutDetailMap = new HashMap<>();
        if (formContextParam.getFieldConfigMap() != null && formContextParam.getFieldConfigMap().size() > 0) {
            layoutDetailMap = formContextParam.getFieldConfigMap();
        } else if(formLayout != null) {
            layoutDetailMap = formLayoutService.buildFieldConfigMapJSONObject(formId, formLayout.getId(), false, employee);
        }
        List<Long> dataIds = new ArrayList<>();
        // Partial save only updates. An instance without an id fails even when it has no details,
        // because this check comes before the empty check.
        for (FormData formData : formDatas) {
            if (formData.getId() == null) {
                throw new FormException(" 局部数据保存 仅限修改 不能新增。");
            }

            List<FormDataDetail> dataDetails = formData.getDataDetails();
            if (CollectionUtils.isEmpty(dataDetails)) {
                continue;
            }
            // 单个实例数据校验
            dataIds.add(formData.getId());
            formDataDetailService.checkFormDataDetail(formData,layoutDetailMap, fieldMap, true, employee);

            formCommonService.processFileObj(formData, employee);
            // 字段加密
            FormData encrypt = formFieldEncryptService.encrypt(formData, employee);
            formData.setDataDetails(encrypt.getDataDetails());
            for (FormDataDetail dataDetail : dataDetails) {
                fieldIds.add(dataDetail.getFormField().getId());
            }
        }

        List<FormDataDetail> oldDatas = new ArrayList<>();
        // History is read only when at least one instance has details, so an all-empty batch
        // deletes nothing here.
        if (dataIds.size() > 0 && fieldIds.size() > 0) {
            // 找出历史数据
            Boolean needNewName = FormContext.get(formId).getNeedNewName();
            FormContext.get(formId).setNeedNewName(false);
            List<FormDataDetail> oldFormDataDetails = formDataDetailService.
                    getByFormDataIdsAndField(new HashSet<>(dataIds), fieldIds, employee);
            FormContext.get(formId).setNeedNewName(needNewName);
            // 只保留本次提交中涉及的字段(及序号)的历史数据
            for (FormData formData : formDatas) {
                Set<String> fieldKeys = new HashSet<>();
                List<FormDataDetail> dataDetails = formData.getDataDetails();
                for (FormDataDetail dataDetail : dataDetails) {
                    Long fieldId = dataDetail.getFormField().getId();
                    String dataIndex = dataDetail.getDataIndex() == null ? "" : dataDetail.getDataIndex().toString();
                    fieldKeys.add(fieldId + "_" + dataIndex);
                }

                for (Iterator<FormDataDetail> iterator = oldFormDataDetails.iterator(); iterator.hasNext(); ) {
                    FormDataDetail detail = iterator.next();
                    Long dataId = detail.getFormData().getId();
                    if (dataId == null || dataId.equals(formData.getId())) {
                        Long fieldId = detail.getFormField().getId();
                        String dataIndex = detail.getDataIndex() == null ? "" : detail.getDataIndex().toString();
                        String key = fieldId + "_" + dataIndex;
                        if (!fieldKeys.contains(key)) {
                            iterator.remove();
                        }
                    }
                }
            }
            // oldDatas holds the pre-save state of every touched detail and feeds the log message,
            // whether or not the rows are deleted below.
            oldDatas.addAll(oldFormDataDetails);

            boolean newForm = formService.checkNewForm(formId, employee);
            // 删除历史数据
            if (!newForm && !isPhysical) {
                List<Long> detailIds = new ArrayList<>();
                for (FormDataDetail oldData : oldDatas) {
                    Long detailId = oldData.getId();
                    detailIds.add(detailId);
                }
                formDataDetailService.deleteByIds(detailIds, employee);
            }
        }
        // Details of rows marked for deletion are added to the history before the delete runs
        // further down, so the log still sees their old values. Row ids win over sub-form ids when
        // both are given.
        for (FormData formData : formDatas) {
            if (formData.getDataDelRows() != null ) {
                List<Long> rowIds = new ArrayList<>();
                Set<Long> subFormIds = new HashSet<>();
                Long formDataId = formData.getId();
                formData.getDataDelRows().forEach(delDto -> {
                    if (delDto.getRowId() != null) {
                        rowIds.add(delDto.getRowId());
                    }
                    if (delDto.getSubFormId() != null) {
                        subFormIds.add(delDto.getSubFormId());
                    }
                });
                if (rowIds.size() > 0) {
                    oldDatas.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, employee));
                } else if (subFormIds.size() > 0) {
                    oldDatas.addAll(formDataDetailService.getByFormDataIdAndSub(formDataId, new ArrayList<>(subFormIds), null, employee));
                }
            }
        }
        if (isPhysical) {
            // 面向用户的
            Map<String, Object> params = new HashMap<>(16);
            // Returning here skips the serial-number step, the log message, the cache removal and
            // the lock cleanup below.
            if (fieldIds.size() == 0) {
                return new ArrayList<>();
            }
            Map<Long, FormTableField> fieldIdList = formCommonService.getFieldIds(null,
                    new ArrayList<>(fieldIds), employee);
            if (fieldIdList == null || fieldIdList.size() == 0) {
                return new ArrayList<>();
            }
            params.put("fieldIds", fieldIdList);
            List<FormDataPhysical> list = new ArrayList<>();
            // 批量
            formDatas.forEach(m -> {
                FormDataPhysical formDataPhysical = formCommonService.formDataToFormTableData(m, false,
                        employee, params, true);
                list.add(formDataPhysical);
            });
            // 批量保存值
            formTableDataService.batchSaveRowsDataInPhysicalTable(list, employee);
        } else {
            // Deleted rows are removed before the remaining details are saved. Row ids take
            // priority and sub-form ids are used only when no row id was given.
            for (FormData formData : formDatas) {
                if (formData.getDataDelRows() != null ) {
                    List<Long> rowIds = new ArrayList<>();
                    Set<Long> subFormIds = new HashSet<>();
                    formData.getDataDelRows().forEach(delDto -> {
                        if (delDto.getRowId() != null) {
                            rowIds.add(delDto.getRowId());
                        }
                        if (delDto.getSubFormId() != null) {
                            subFormIds.add(delDto.getSubFormId());
                        }
                    });
                    if (rowIds.size() > 0) {
                        formDataDetailService.deleteDataDetailByRowIds(formData.getId(),
                                rowIds,null, employee);
                    } else if (subFormIds.size() > 0) {
                        formDataDetailService.deleteDataDetailByRowIds(formData.getId(),
                                null,null, new ArrayList(subFormIds), employee);
                    }
                }
            }
            // 保存更改数据
            formDataDetailService.saveFormDatasDetails(formDatas, employee);
        }
        // 判断该表单里面是否有编号字段
        List<FormField> serialNumbers = formFieldService.queryFieldsByComponentKeys(formId,
                new ArrayList<String>() {
                    private static final long serialVersionUID = -8041396421102164938L;
                    {
                        add(ComponentType.SerialNumber.name());
                    }
                }, employee);
        // The finally block runs cleanLock for this form on every path through the block,
        // including forms without a serial-number field and failed serial operations.
        try {
            if (CollectionUtils.isNotEmpty(serialNumbers)) {
                // 处理流水号类型字段参数实体 批量上锁或者失败事务之后的解锁并更新使用状态操作的参数
                SerialNumberBatchOperateDto dto = new SerialNumberBatchOperateDto();
                dto.setPhysicalTable(isPhysical);
                dto.setInsert(false);
                dto.setFormDataList(formDatas);
                dto.setLayoutDetailMap(layoutDetailMap);
                dto.setFormId(formId);
                long start = System.currentTimeMillis();
                logger.info("=====进入编号批量操作方法=====，参数为{}", JSON.toJSONString(dto));
                formDataSerialService.batchOperateSerialNumber(dto, employee);
                logger.info("=====编号批量操作方法执行完毕，耗时{},数据条数为{}", System.currentTimeMillis() - start, formDatas.size());
            }

            // 按表单数据分组历史明细
            Map<Long, List<FormDataDetail>> longListMap = FormUtils.listObjToLinkedMapGroup(oldDatas,
                    Long.class, detail -> detail.getFormData().getId());
            formDataLogService.sendFormDataLogMessage(OperationType.FORM_IMPORT, formDatas,
                    longListMap, null, null, employee);

            // Drops the cached entry for this form, for example "1001:freeform" for form 1001.
            redisCacheManager.del(formId + ":" + "freeform");
        } finally {
            // 不管成功与否都清除锁
            formDataSerialService.cleanLock(formId);
        }
        return formDatas;
    }

    /**
     * Appends to the caller's lists, so duplicates are kept. Details without a row id, field or
     * field id add nothing to that list.
     */
    private void getFieldIdsAndRowIdsFormData(List<Long> fieldIds, List<Long> rowIds, List<FormDataDetail> details) {
        if (CollectionUtils.isEmpty(details)) {
            return;
        }
        for (FormDataDetail detail : details) {
            if (detail.getRowId() != null) {
                rowIds.add(detail.getRowId());
            }
            if (detail.getFormField() != null && detail.getFormField().getId() != null) {
                fieldIds.add(detail.getFormField().getId());
            }

        }
    }

    /**
     * 处理前端传来的字段，检索出复合字段的子字段，并去除复合字段id
     * @param fieldIds  需要转换的字段id集合
     * @return 返回转换后的id集合
     */
    private List<Long> transFormField(List<Long> fieldIds, SimpleEmployee employee) {
        // Changes the given list in place and returns the same list. A complex field id is
        // replaced by the ids of its child fields. A complex field with no children keeps its own
        // id.
        if (fieldIds != null && fieldIds.size() > 0) {
            // 移除传来的复合字段ID  然后获取该复合字段下面的所有子字段，往字段id里面传
            List<ComplexField> complexFields = complexFieldService.queryByIds(fieldIds);
            if (complexFields != null && complexFields.size() > 0) {
                for (ComplexField complexField : complexFields) {
                    List<FormField> fields = formFieldService.getByComplexId(complexField.getId(), employee);
                    for (FormField formField : fields) {
                        fieldIds.remove(complexField.getId());
                        fieldIds.add(formField.getId());
                    }
                }
            }
        }
        return fieldIds;
    }

    /**
     * Fills in details for the fields that permission returns, using their default values, before
     * the submitted details.
     */
    private void setDefaultValueForReadOnlyField(Long formId, Long permissionId, FormData formData, FormLayoutVersion formLayout, SimpleEmployee employee) {
        List<FormField> formFields = formApiService.listWriteFormFieldByFormIdAndPermissionId(formId, permissionId, 0, employee);

        logger.info("setDefaultValueForReadOnlyField_fieldList " + JSONObject.toJSONString(formFields));
        // 用这些字段的默认值补全数据明细
        List<FormDataDetail> defaultDetails = createDataDetail(formLayout, null, formFields, true, employee);
        logger.info("defaultDetails" + JSONObject.toJSONString(defaultDetails));
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        logger.info("dataDetails" + JSONObject.toJSONString(dataDetails));
        // Defaults come first, and distinct keeps the first of equal elements. When no defaults
        // exist, the instance is left unchanged.
        if (CollectionUtils.isNotEmpty(defaultDetails)) {
            defaultDetails.addAll(dataDetails);
            List<FormDataDetail> allDataDetails = defaultDetails.stream().distinct().collect(Collectors.toList());
            formData.setDataDetails(allDataDetails);
        }
    }

    /**
     * Prepares an instance to be saved as new. The id is cleared, and creation and update time
     * share one timestamp. The latest layout of the form is attached, and the form id is returned.
     */
    private Long buildFormDataInfo(FormData formData, SimpleEmployee employee) {
        Date date = new Date();
        formData.setId(null);
        formData.setCreateTime(date);
        formData.setUpdateTime(date);
        formData.setOperator(employee);
        Long formId = formData.getForm().getId();
        FormLayoutVersion formLayout = formApiService.getLatestFormLayoutByFormId(formId, employee);
        formData.setFormLayout(formLayout);
        return formId;
    }

    /**
     * Replaces the instance's details with copies from instance dataId, leaving out fields in
     * fieldIds. If nothing qualifies, the instance gets an empty list.
     */
    private void getNewFormDataDetail(FormData formData, Long dataId, List<Long> fieldIds, FormLayoutVersion formLayout, Long permissionId,
                                      boolean readOnlyValue, SimpleEmployee employee) {
        Date date = new Date();
        Long formId = formData.getForm().getId();
        List<FormDataDetail> newDataDetails = new ArrayList<>();
        //readOnlyValue: 只读字段值是否取默认值
        List<FormDataDetail> dataDetails = getFormDataCopyDetails(dataId, fieldIds, formId, formLayout, permissionId, readOnlyValue, employee);
        if (dataDetails != null && dataDetails.size() > 0) {
            Map<Long, FormField> fieldMap = formFieldService.getFieldMapByFormId(formId, employee);
            for (FormDataDetail dataDetail: dataDetails) {
                Long fieldId = dataDetail.getFormField().getId();
                // 编号字段不复制
                if (fieldId != null && fieldMap.get(fieldId) != null &&
                        ComponentType.SerialNumber.toString().equals(fieldMap.get(fieldId).getComponentKey())) {
                    continue;
                }
                // Clears ids and back references on the detail, its text and its options so each
                // is stored as a new record, not tied to the source.
                dataDetail.setId(null);
                dataDetail.setRowId(null);
                dataDetail.setCreateTime(date);
                dataDetail.setOperator(employee);
                if (dataDetail.getDataText() !=null) {
                    dataDetail.getDataText().setDataDetails(null);
                    dataDetail.getDataText().setId(null);
                }
                if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
                    for (FormDataOption opt: dataDetail.getDataOptions()) {
                        opt.setDataDetails(null);
                        opt.setId(null);
                    }
                }
                newDataDetails.add(dataDetail);
            }
        }
        formData.setDataDetails(newDataDetails);
    }

    /**
     * A null permission id or -1 loads every detail of the instance. Otherwise only fields granted
     * by the permission are loaded, and none when it grants no field.
     */
    private List<FormDataDetail> getFormDataDetails(Long dataId, Long permissionId, Integer type, Long formId, SimpleEmployee employee) {
        List<FormDataDetail> dataDetails = new ArrayList<>();
        if (permissionId != null && permissionId.longValue() != -1L) {
            List<FormField> fieldList = getPermissionField(permissionId, type, formId, employee);
            if (fieldList.size() > 0) {
                List<Long> fieldIds = new ArrayList<>();
                for (FormField field: fieldList) {
                    fieldIds.add(field.getId());
                }
                dataDetails = formDataDetailService.getByFormDataIdAndField(dataId, fieldIds, employee);
            }
        } else {
            dataDetails = formDataDetailService.getByFormData(dataId, employee);
        }
        return dataDetails;
    }


    /**
     * Candidate fields are the form's fields that are not deleted, excluding complex and panel
     * fields and minus unwantedFieldList.
     */
    private List<FormDataDetail> getFormDataCopyDetails(Long dataId, List<Long> unwantedFieldList, Long formId, FormLayoutVersion formLayout, Long permissionId, boolean readOnlyValue, SimpleEmployee employee) {
        List<FormDataDetail> dataDetails = new ArrayList<>();
        FormFieldSearchEntity fieldEntity = new FormFieldSearchEntity();
        fieldEntity.setFormId(formId);
        fieldEntity.setIsDelete(0);
        fieldEntity.setContainsComplexAndPanel(false);
        List<FormField> fieldList = formFieldService.listBySearchEntity(fieldEntity, employee);
        logger.info("getFormDataCopyDetails_fieldList " + JSONObject.toJSONString(fieldList));
        if (fieldList.size() > 0) {
            List<Long> fieldIds = new ArrayList<>();
            for (FormField field: fieldList) {
                fieldIds.add(field.getId());
            }
            if (CollectionUtils.isNotEmpty(unwantedFieldList)) {
                fieldIds.removeAll(unwantedFieldList);
            }
            // 只复制有编辑权限且非只读的字段
            if (!readOnlyValue) {
                List<Long> writeFieldIds = new ArrayList<>();
                List<Long> permissionIds = new ArrayList<>();
                permissionIds.add(permissionId);
                Map<String, List<FormField>> fieldMapByPermission
                        = formFieldService.listFormFieldByFormIdAndPermissionId(permissionIds,
                        false, fieldList, true, employee);
                List<FormField> writeFields= fieldMapByPermission.get("write");
                for (FormField field: writeFields) {
                    writeFieldIds.add(field.getId());
                }
                if (CollectionUtils.isNotEmpty(writeFieldIds)) {
                    fieldIds.retainAll(writeFieldIds);
                    logger.info("编辑权限字段" + JSONObject.toJSONString(fieldIds));
                } else {
                    fieldIds = null;
                }

                if (CollectionUtils.isNotEmpty(fieldIds)) {
                    List<Long> readonlyFieldId = formLayoutService.getReadonlyFieldId(formLayout, employee);
                    logger.info("编辑权限只读字段1" + JSONObject.toJSONString(readonlyFieldId));
                    fieldIds.removeAll(readonlyFieldId);
                    logger.info("编辑权限字段2" + JSONObject.toJSONString(fieldIds));
                }
            }
            // Returns an empty list without querying when every candidate field was filtered out.
            if (CollectionUtils.isEmpty(fieldIds)) {
                return dataDetails;
            }
            dataDetails = formDataDetailService.getByFormDataIdAndField(dataId, fieldIds, employee);
        }
        return dataDetails;
    }

    private List<FormField> getPermissionField(Long permissionId, Integer type, Long formId, SimpleEmployee employee) {
        List<Long> permissionIds = new ArrayList<>();
        permissionIds.add(permissionId);
        Map<String, List<FormField>> formFieldMap = formFieldService
            .listFormFieldByFormIdAndPermissionIdContainsChild(formId, permissionIds, 0, employee);

        // Type 0 selects the "write" group; any other value selects "read".
        if (type == 0) {
            return formFieldMap.get("write");
        }
        return formFieldMap.get("read");
    }

    /**
     * Never returns null. Without a current user an empty SimpleEmployee is returned.
     */
    private SimpleEmployee getEmployee() {
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        if (employee == null) {
            return new SimpleEmployee();
        }
        return employee;
    }

	@Override
	public void updateManagerData(Long formId, Set<Long> dataIds, SimpleEmployee user) {
		// Missing form, ids or user means nothing is written.
		if(formId == null || CollectionUtils.isEmpty(dataIds) || user == null || user.getEmployeeId() == null) {
			return;
		}
		//只查询上级这种人员类型的字段
		List<FormField> formFields = formFieldService.listManagerFields(formId,null, user);
		if(CollectionUtils.isEmpty(formFields)) {
			return;
		}

		//查询员工的上级信息
		HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, user.getEmployeeId());
		// A missing cached employee or an unresolvable superior also ends without saving.
		if(hrmEmployeeComInfo == null) {
			return;
		}
		// Every record in dataIds gets the same value: the superior of the operating user, not of
		// each record's owner.
		Long manager = hrmEmployeeComInfo.getSuperior();
		SimpleEmployee mgUser = hrmCommonUtil.getSimpleEmployee(manager);
		if(mgUser == null) {
			return;
		}

		List<FormData> formDatas = new ArrayList<FormData>();
		for (Long dataId : dataIds) {

			List<FormDataDetail> dataDetails = new ArrayList<FormDataDetail>();
			for (FormField formField : formFields) {
				// Sub-form fields are skipped, so only main-table manager fields are filled. If a
				// form has only sub-form fields, each record is saved with an empty detail list.
				if(formField.getSubForm() != null ){//排除明细字段
					continue;
				}

				FormDataDetail formDataDetail = new FormDataDetail();
				formDataDetail.setFormField(formField);
				formDataDetail.setFormData(new FormData(formDataDetail.getId()));
				formDataDetail.setOperator(user);
				formDataDetail.setTenantKey(user.getTenantKey());

				FormDataOption option = new FormDataOption();
				// The option stores the superior's id as its key and the username as its display
				// text.
				option.setOptionId(manager.toString());
				option.setContent(mgUser.getUsername());
				formDataDetail.setDataOptions(FormUtils.newArrayList(option));

				dataDetails.add(formDataDetail);
			}

			FormData formData = new FormData();
			formData.setId(dataId);
			formData.setForm(new Form(formId));
			formData.setDataDetails(dataDetails);

			formDatas.add(formData);
		}

		// All records go to a single batch save after both loops finish.
		this.batchSaveFieldDatas(formDatas, false, false, user);
	}




    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public void updateForStatus(FormData formData, SimpleEmployee user) {
        formDataDao.updateForStatus(formData, user);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public void updateDataStatus(FormData formData, SimpleEmployee user) {
        formDataDao.updateDataStatus(formData, user);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public void batchUpdateStatusByDataIds(List<Long> ids, FormDataStatus dataStatus, Long formId, SimpleEmployee user) {
        formDataDao.batchUpdateStatusByDataIds(ids, dataStatus.name(), user);
    }

    @Override
    @Transactional
    public void batchUpdateDeleteTypeByDataIds(List<Long> dataIds, Integer isDelete, SimpleEmployee user) {
        if (CollectionUtils.isEmpty(dataIds)) {
            return;
        }
        formDataDao.batchUpdateDeleteTypeByDataIds(dataIds, isDelete, user);
    }

    @Override
    public List<FormData> getFullFormDatasByIdsNew(Long formId, List<Long> formDataIds, List<Long> fieldIds) {
        return this.getFullFormDatasByIds(formId, formDataIds, fieldIds, null);
    }

    /** The form's records of the ids with the details of the fields asked; the storage is the form's. */
    @Override
    public List<FormData> getFullFormDatasByIds(Long formId, List<Long> formDataIds, List<Long> fieldIds, SimpleEmployee user) {
        if (CollectionUtils.isEmpty(formDataIds)) {
            return new ArrayList<>();
        }
        Form form = formId == null ? null : formService.getById(formId);
        if (form != null && form.isPhysicalTable()) {
            return formTableDataService.findAllFormDataList(formDataIds, user, fieldIds);
        }
        // Otherwise the storage is told by the first record, as the deprecated overload does.
        return this.getFullFormDatasByIds(formDataIds, fieldIds == null ? new ArrayList<>() : fieldIds, user);
    }

    @Override
    public FormData getFullFormData(Long formDataId, Long formId, SimpleEmployee employee) {
        return this.getFullFormData(formDataId, employee);
    }

    /**
     * A record with the details of the fields asked (all of them when none are asked). The core
     * service calls it with the form id first, so it is taken in that order.
     */
    @Override
    public FormData getFullFormDataByFieldIds(Long formId, Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(fieldIds)) {
            return this.getFullFormData(formDataId, employee);
        }
        FormData formData = this.findAllFormDataFields(formDataId, fieldIds, employee);
        if (formData != null && formId != null && CollectionUtils.isNotEmpty(formData.getDataDetails())) {
            fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).build(), formData.getDataDetails(), employee);
        }
        return formData;
    }

    @Override
    public FormData findAllFormDataFields(Long formDataId, Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        return this.findAllFormDataFields(formDataId, fieldIds, employee);
    }

    @Override
    public FormData findAllFormDataFields(Long formDataId, Long formId, List<Long> fieldIds, Map<String, Object> paramMap, SimpleEmployee employee) {
        return this.findAllFormDataFields(formDataId, formId, fieldIds, employee);
    }

    @Override
    public List<Long> checkFormDatas(Long formId, List<Long> formDataIds, List<Long> fieldIds, Long layoutId, SimpleEmployee employee) {
        return this.checkFormDatas(formDataIds, fieldIds == null ? new ArrayList<>() : fieldIds, layoutId, employee);
    }

    /** As getDetailContent, with the light field rows (only their component key is read). */
    @Override
    public String getDetailContentBySimpleFormField(FormDataDetail dataDetail, Map<Long, SimpleFormField> fieldMap) {
        Map<Long, FormField> formFieldMap = null;
        if (fieldMap != null && dataDetail != null && dataDetail.getFormField() != null) {
            SimpleFormField simpleField = fieldMap.get(dataDetail.getFormField().getId());
            if (simpleField != null) {
                FormField formField = new FormField();
                formField.setId(simpleField.getId());
                formField.setComponentKey(simpleField.getComponentKey());
                formFieldMap = new HashMap<>(1);
                formFieldMap.put(dataDetail.getFormField().getId(), formField);
            }
        }
        return this.getDetailContent(dataDetail, formFieldMap);
    }

    @Override
    public Map<Long, FormData> copyFormDatas(Long formId, List<Long> formDataIds, String newName, SimpleEmployee employee) {
        return this.copyFormDatas(formDataIds, newName, employee);
    }

    @Override
    public FormData copyFormDataByIdAndPermissionId(Long formId, Long dataId, Long permissionId, Integer type, SimpleEmployee employee) {
        return this.copyFormDataByIdAndPermissionId(dataId, permissionId, type, employee);
    }

    @Override
    public Map<String, Object> listFormFieldDataFunVals(Long formId, Map<Long, List<FunDataParam>> funParams, SimpleEmployee employee) {
        if (funParams == null || funParams.isEmpty()) {
            return new HashMap<>();
        }
        return formDataDao.listFormFieldDataFunVals(funParams, employee);
    }

    @Override
    public Integer getHasMultiRowsDataByFieldId(FormTableField field, SimpleEmployee employee) {
        Long fieldId = field.getFormField().getId();
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4235587676861720504L;

            {put("fieldId", fieldId);}}, employee);
        if (isPhysical) {
            return formTableDataService.getHasMultiRowsDataByField(field, employee);
        }
        return formDataDao.getHasMultiRowsDataByFieldId(fieldId, employee);
    }

    @Override
    public Integer getMaxScaleLenByFieldId(FormTableField field, SimpleEmployee employee) {
        Long fieldId = field.getFormField().getId();
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4235587676861720504L;

            {put("fieldId", fieldId);}}, employee);
        if (isPhysical) {
            return formTableDataService.getMaxScaleLenByField(field, employee);
        }
        return formDataDao.getMaxScaleLenByFieldId(fieldId, employee);
    }

    /** When the record was last changed (its update time, in the form's storage). */
    @Override
    public Date getFormDataUpdateTime(Long formId, Long dataId, SimpleEmployee employee) {
        if (dataId == null) {
            return null;
        }
        Form form = formId == null ? null : formService.getById(formId);
        if (form != null && form.isPhysicalTable()) {
            FormData formData = formTableDataService.findFormData(dataId, employee);
            return formData == null ? null : formData.getUpdateTime();
        }
        return formDataDao.getDataUpdateTime(dataId, employee);
    }


    /**
     * Relate values then monitor values of each record, the components taken from the given map
     * (the form's). The rest service passes the relate and monitor flags, plus whether the
     * records are new (true for added records); this overload is the one for edited records.
     */
    @Override
    public List<FormData> executeRelateAndMonitors(List<FormData> list, boolean saveRelate, boolean saveMonitor, Map<String, Component> componentMap,
            SimpleEmployee employee) {
        return this.executeRelateAndMonitors(list, saveRelate, saveMonitor, false, componentMap, employee);
    }

    @Override
    public List<FormData> executeRelateAndMonitors(List<FormData> list, boolean saveRelate, boolean saveMonitor, boolean isNew,
            Map<String, Component> componentMap, SimpleEmployee employee) {
        List<FormData> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            return result;
        }
        for (FormData formData : list) {
            if (saveRelate) {
                formData = relateService.fillRelateValue(formData, componentMap, false, employee);
            }
            if (saveMonitor) {
                Set<Long> fieldSet = new LinkedHashSet<>();
                if (formData.getDataDetails() != null) {
                    for (FormDataDetail dataDetail : formData.getDataDetails()) {
                        fieldSet.add(dataDetail.getFormField().getId());
                    }
                }
                formData = monitorService.changeMonitorValue(formData, new ArrayList<>(fieldSet), isNew, employee);
            }
            result.add(formData);
        }
        return result;
    }

    /**
     * Removes sub-form rows of a record: each entry names a sub-form and a row; a sub-form listed
     * only without row ids loses all the record's rows in it, otherwise only the listed rows go
     * (as the physical conversion of the common service does).
     */
    @Override
    @Transactional
    public void cleanSubformDatas(Long formId, Long dataId, List<FormDataDelDto> list, SimpleEmployee employee) {
        if (dataId == null || CollectionUtils.isEmpty(list)) {
            return;
        }
        Map<Long, List<Long>> subFormRowIds = new LinkedHashMap<>();
        for (FormDataDelDto delDto : list) {
            if (delDto.getSubFormId() == null || delDto.getSubFormId() <= 0) {
                continue;
            }
            List<Long> rowIds = subFormRowIds.computeIfAbsent(delDto.getSubFormId(), k -> new ArrayList<>());
            if (delDto.getRowId() != null) {
                rowIds.add(delDto.getRowId());
            }
        }
        if (subFormRowIds.isEmpty()) {
            return;
        }
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -7990831370261991475L;

            {put("formId", formId);}}, employee);
        for (Map.Entry<Long, List<Long>> entry : subFormRowIds.entrySet()) {
            Long subFormId = entry.getKey();
            List<Long> rowIds = entry.getValue();
            if (isPhysical) {
                if (rowIds.isEmpty()) {
                    formTableDataService.deleteDataByTableName(dataId, subFormId, employee);
                } else {
                    formTableDataService.deleteDatasByRowIds(rowIds, subFormId, FormUtils.newArrayList(dataId), employee, false);
                }
            } else {
                formDataDetailService.deleteDataDetailsAndRowIds(FormUtils.newArrayList(dataId), FormUtils.newArrayList(subFormId),
                        rowIds.isEmpty() ? null : rowIds, null, employee);
            }
        }
    }

    /** The rows each record lists in its rows to delete (dataDelRows) are removed. */
    @Override
    @Transactional
    public void cleanSubformDatas(Long formId, List<FormData> list, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (FormData formData : list) {
            this.cleanSubformDatas(formId, formData.getId(), formData.getDataDelRows(), employee);
        }
    }

    /**
     * The highest sub-form row index among the records (maxRowNumber) and the sum of each
     * record's highest sub-form row index (sumRowNumber); a record without sub-form rows counts 0.
     */
    @Override
    public FormDataRowNumberDto getMaxRowNumberByDataIds(Long formId, List<Long> dataIds, SimpleEmployee employee) {
        long maxRowNumber = 0L;
        long sumRowNumber = 0L;
        if (CollectionUtils.isNotEmpty(dataIds)) {
            for (Long dataId : new LinkedHashSet<>(dataIds)) {
                long recordMax = 0L;
                List<Map<String, String>> maxIndexes = formDataDetailService.getMaxSubFormIndex(dataId, formId, employee);
                if (maxIndexes != null) {
                    for (Map<String, String> maxIndex : maxIndexes) {
                        String value = maxIndex.get("maxIndex");
                        if (StringUtils.isNotBlank(value)) {
                            recordMax = Math.max(recordMax, Double.valueOf(value).longValue());
                        }
                    }
                }
                maxRowNumber = Math.max(maxRowNumber, recordMax);
                sumRowNumber += recordMax;
            }
        }
        return new FormDataRowNumberDto(maxRowNumber, sumRowNumber);
    }

    /** The record's value of its form's source-country field (the stored id), none when unset. */
    @Override
    public Long getSourceCountryValue(Long formId, Long dataId, SimpleEmployee employee) {
        Long fieldId = formFieldService.listSourceCountryFieldId(formId, employee);
        if (fieldId == null || dataId == null) {
            return null;
        }
        FormData formData = this.findAllFormDataFields(dataId, FormUtils.newArrayList(fieldId), employee);
        if (formData == null || formData.getDataDetails() == null) {
            return null;
        }
        for (FormDataDetail dataDetail : formData.getDataDetails()) {
            if (dataDetail.getFormField() != null && fieldId.equals(dataDetail.getFormField().getId())) {
                String value = dataDetail.getContent();
                if (StringUtils.isBlank(value) && CollectionUtils.isNotEmpty(dataDetail.getDataOptions())) {
                    value = String.valueOf(dataDetail.getDataOptions().get(0).getOptionId());
                }
                return StringUtils.isNumeric(value) ? Long.valueOf(value) : null;
            }
        }
        return null;
    }

    /** The form's records with the given fields and its source-country field. */
    @Override
    public List<FormData> listSourceCountry(Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        if (formId == null) {
            return new ArrayList<>();
        }
        List<Long> fieldIdList = fieldIds == null ? new ArrayList<>() : new ArrayList<>(fieldIds);
        Long sourceCountryFieldId = formFieldService.listSourceCountryFieldId(formId, employee);
        if (sourceCountryFieldId != null && !fieldIdList.contains(sourceCountryFieldId)) {
            fieldIdList.add(sourceCountryFieldId);
        }
        if (fieldIdList.isEmpty()) {
            return new ArrayList<>();
        }
        List<Long> formDataIds = formDataDao.listFormDataIdsByFormId(formId, employee);
        return this.getFullFormDatasByIds(formId, formDataIds, fieldIdList, employee);
    }


    /** The records' rows (main and sub-form) by record id, as the detail service reads them. */
    @Override
    public Map<Long, List<RowDataDto>> listFormDataByDataIds(FormDataSearchEntity entity, SimpleEmployee employee) {
        return formDataDetailService.listDataDetailsByDataIds(entity, employee);
    }

    /** A page of a record's sub-form rows (their details), of the fields asked. */
    @Override
    public Page listFormDataDetailsByPage(FormDataPageSearchParam param, SimpleEmployee employee) {
        Page<FormDataDetail> page = new Page<>(param.getPageNo() == null ? 1 : param.getPageNo(),
                param.getPageSize() == null ? 10 : param.getPageSize());
        if (param.getAutoCount() != null) {
            page.setAutoCount(param.getAutoCount());
        }
        return formDataDetailService.listFormDataDetailsByPage(param.getSubFormId(), param.getFormId(), param.getDataId(),
                param.getFieldIds(), page, employee);
    }

    /**
     * The form's default values (those of a new record of the layout) by field id, main-form
     * fields that get a value only; appendDefaultData adds them to records lacking the field.
     */
    @Override
    public Map<String, Object> getDefaultFormDataDetailMap(Long formId, Long layoutId, SimpleEmployee employee) {
        Map<String, Object> defaultMap = new HashMap<>();
        FormLayoutVersion layout = layoutId != null ? formLayoutService.getSimpleById(layoutId) : formLayoutService.getByFormId(formId);
        if (layout == null) {
            return defaultMap;
        }
        if (layout.getForm() == null && formId != null) {
            layout.setForm(new Form(formId));
        }
        FormData defaultData = this.createDefaultData(layout, employee);
        if (defaultData == null || defaultData.getDataDetails() == null) {
            return defaultMap;
        }
        for (FormDataDetail detail : defaultData.getDataDetails()) {
            if (detail.getFormField() == null || detail.getFormField().getId() == null
                    || (detail.getSubForm() != null && detail.getSubForm().getId() != null && detail.getSubForm().getId() > 0)) {
                continue;
            }
            boolean hasValue = StringUtils.isNotBlank(detail.getContent()) || CollectionUtils.isNotEmpty(detail.getDataOptions())
                    || (detail.getDataText() != null && StringUtils.isNotBlank(detail.getDataText().getContent()));
            if (hasValue) {
                defaultMap.put(String.valueOf(detail.getFormField().getId()), detail);
            }
        }
        return defaultMap;
    }

    /**
     * Adds to each record a copy of the default detail of each field it has no detail of (the
     * field-id keyed details of getDefaultFormDataDetailMap; other entries are left alone). Field
     * ids listed under "execIgnoreParamAndRemoveFieldIds" get no default.
     */
    @Override
    public void appendDefaultData(Long formId, List<FormData> list, Map<String, Object> map, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(list) || map == null || map.isEmpty()) {
            return;
        }
        Set<String> ignoreFieldIds = new HashSet<>();
        Object ignore = map.get("execIgnoreParamAndRemoveFieldIds");
        if (ignore instanceof Collection) {
            for (Object fieldId : (Collection<?>) ignore) {
                ignoreFieldIds.add(String.valueOf(fieldId));
            }
        }
        for (FormData formData : list) {
            if (formData.getDataDetails() == null) {
                formData.setDataDetails(new ArrayList<>());
            }
            Set<String> present = new HashSet<>();
            for (FormDataDetail detail : formData.getDataDetails()) {
                if (detail.getFormField() != null) {
                    present.add(String.valueOf(detail.getFormField().getId()));
                }
            }
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (!(entry.getValue() instanceof FormDataDetail) || present.contains(entry.getKey())
                        || ignoreFieldIds.contains(entry.getKey())) {
                    continue;
                }
                FormDataDetail detail = ((FormDataDetail) entry.getValue()).clone();
                detail.setFormData(formData);
                formData.getDataDetails().add(detail);
            }
        }
    }

    /** The copy by permission (as copyFormDataByIdAndPermissionId) shown in the given layout. */
    @Override
    public FormData copyFormDataByFormDataCopySetting(Long formId, Long dataId, Long permissionId, Integer type,
            FormLayoutVersion formLayoutVersion, SimpleEmployee employee) {
        FormData formData = this.copyFormDataByIdAndPermissionId(dataId, permissionId, type, employee);
        if (formData != null && formLayoutVersion != null) {
            formData.setFormLayout(formLayoutVersion);
        }
        return formData;
    }

    /** The copy filtered by layout and fields (copyFormDataByIdFilterLayoutAndField), or a failure when the record is gone. */
    @Override
    public WeaResult<FormData> copyFormDataByFormDataCopySetting(FormDataCopyDto formDataCopyDto, SimpleEmployee employee) {
        FormData formData = this.copyFormDataByIdFilterLayoutAndField(formDataCopyDto, employee);
        if (formData == null) {
            return WeaResult.fail("form data " + formDataCopyDto.getDataId() + " not found");
        }
        return WeaResult.success(formData);
    }

    /** The statistic of the field (the request parameters take no part in it). */
    @Override
    public Map<String, Object> getDataFunData(String functionName, Long fieldId, Map<String, Object> requestParams, SimpleEmployee employee) {
        return this.getDataFunData(functionName, fieldId, employee);
    }


    /**
     * The records of the list repeating an earlier one of the list on the check fields of a
     * validation rule (main-form values; records with all of them blank are not compared), one
     * check entity each: the record's mark (its position when unmarked) and the rule's first field.
     */
    @Override
    public List<FormDataImportCheckEntity> distinctFormDataDtoList(List<FormDataDto> importDtoList, List<FormDataValidate> formDataValidates) {
        return new ArrayList<>(this.listRepeatedInList(importDtoList, formDataValidates).values());
    }

    private Map<Integer, FormDataImportCheckEntity> listRepeatedInList(List<FormDataDto> dtos, List<FormDataValidate> validates) {
        Map<Integer, FormDataImportCheckEntity> repeated = new LinkedHashMap<>();
        if (CollectionUtils.isEmpty(dtos) || CollectionUtils.isEmpty(validates)) {
            return repeated;
        }
        for (FormDataValidate validate : validates) {
            if (validate == null || CollectionUtils.isEmpty(validate.getCheckFields())) {
                continue;
            }
            List<Long> fieldIds = new ArrayList<>();
            for (ValidationField checkField : validate.getCheckFields()) {
                if (checkField.getFieldId() != null) {
                    fieldIds.add(checkField.getFieldId());
                }
            }
            if (fieldIds.isEmpty()) {
                continue;
            }
            Map<String, Integer> seen = new HashMap<>();
            for (int i = 0; i < dtos.size(); i++) {
                String key = this.getCheckKey(dtos.get(i), fieldIds);
                if (key == null) {
                    continue;
                }
                Integer first = seen.putIfAbsent(key, i);
                if (first != null && !repeated.containsKey(i)) {
                    FormDataImportCheckEntity checkEntity = new FormDataImportCheckEntity();
                    checkEntity.setIndex(this.getDataMark(dtos.get(i), i));
                    checkEntity.setFieldId(fieldIds.get(0));
                    checkEntity.setMessage("repeats data " + this.getDataMark(dtos.get(first), first) + " of the list");
                    repeated.put(i, checkEntity);
                }
            }
        }
        return repeated;
    }

    private String getCheckKey(FormDataDto dto, List<Long> fieldIds) {
        Map<Long, String> values = new HashMap<>();
        if (dto != null && dto.getDataDetails() != null) {
            for (FormDataDetailDto detail : dto.getDataDetails()) {
                if (detail.getFieldId() == null || !fieldIds.contains(detail.getFieldId())
                        || (detail.getSubFormId() != null && detail.getSubFormId() > 0)) {
                    continue;
                }
                String value = detail.getContent();
                if (StringUtils.isBlank(value) && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                    value = detail.getDataOptions().stream().map(FormDataOptionDto::getOptionId).filter(Objects::nonNull)
                            .sorted().collect(Collectors.joining(","));
                }
                if (StringUtils.isNotBlank(value)) {
                    values.put(detail.getFieldId(), value.trim());
                }
            }
        }
        if (values.isEmpty()) {
            return null;
        }
        StringBuilder key = new StringBuilder();
        for (Long fieldId : fieldIds) {
            key.append(fieldId).append('=').append(values.getOrDefault(fieldId, "")).append('\u0001');
        }
        return key.toString();
    }

    private int getDataMark(FormDataDto dto, int position) {
        return dto.getDataMark() != null ? dto.getDataMark() : position;
    }

    /**
     * The form's no-submission validation rules (repeats within the list, then against the saved
     * data) unless the import ran them already (validateExecuted); the failing records leave the
     * list and their check entities go to the param.
     */
    @Override
    public List<FormDataDto> checkFormDataListValidate(FormDataDtoParam formDataDtoParam, List<FormDataDto> importDtoList, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(importDtoList) || Boolean.TRUE.equals(formDataDtoParam.getValidateExecuted())) {
            return importDtoList;
        }
        Long formId = formDataDtoParam.getFormId();
        List<FormDataValidate> formDataValidates = formDataValidateService.listConfigsByFormIdAndNoSubmission(formId, employee);
        if (CollectionUtils.isEmpty(formDataValidates)) {
            return importDtoList;
        }
        Map<Integer, FormDataImportCheckEntity> repeated = this.listRepeatedInList(importDtoList, formDataValidates);
        List<FormDataImportCheckEntity> checkEntities = new ArrayList<>(repeated.values());
        List<FormDataDto> passed = new ArrayList<>();
        for (int i = 0; i < importDtoList.size(); i++) {
            if (!repeated.containsKey(i)) {
                passed.add(importDtoList.get(i));
            }
        }
        passed = this.checkFormDataValidateDB(formId, true, checkEntities, passed, employee);
        if (!checkEntities.isEmpty()) {
            if (formDataDtoParam.getCheckEntities() == null) {
                formDataDtoParam.setCheckEntities(new ArrayList<>());
            }
            formDataDtoParam.getCheckEntities().addAll(checkEntities);
        }
        return passed;
    }

    /**
     * With validate set, the records repeating saved data of the form on its no-submission rules
     * (the validation service's check for spreadsheets) leave the list, each adding a check entity
     * (its mark, the first repeated field).
     */
    @Override
    public List<FormDataDto> checkFormDataValidateDB(Long formId, boolean validate, List<FormDataImportCheckEntity> checkEntityList,
            List<FormDataDto> formDataDtoList, SimpleEmployee employee) {
        if (!validate || CollectionUtils.isEmpty(formDataDtoList)) {
            return formDataDtoList;
        }
        List<FormDataValidate> formDataValidates = formDataValidateService.listConfigsByFormIdAndNoSubmission(formId, employee);
        if (CollectionUtils.isEmpty(formDataValidates)) {
            return formDataDtoList;
        }
        List<Long> settingIds = new ArrayList<>();
        formDataValidates.forEach(validate1 -> {
            if (validate1.getId() != null) {
                settingIds.add(validate1.getId());
            }
        });
        // The check narrows the details of the records it returns, so it is given copies.
        Map<FormDataDto, Integer> positions = new IdentityHashMap<>();
        List<FormDataDto> copies = new ArrayList<>();
        List<Long> dataIds = new ArrayList<>();
        for (int i = 0; i < formDataDtoList.size(); i++) {
            FormDataDto dto = formDataDtoList.get(i);
            FormDataDto copy = new FormDataDto();
            copy.setDataId(dto.getDataId());
            copy.setDataDetails(dto.getDataDetails() == null ? new ArrayList<>() : new ArrayList<>(dto.getDataDetails()));
            positions.put(copy, i);
            copies.add(copy);
            if (dto.getDataId() != null) {
                dataIds.add(dto.getDataId());
            }
        }
        List<FormDataDto> repeated = formDataValidateService.batchCheckDataUniqueForExcel(settingIds, dataIds, formId, copies, employee);
        if (CollectionUtils.isEmpty(repeated)) {
            return formDataDtoList;
        }
        Set<Integer> failed = new HashSet<>();
        for (FormDataDto copy : repeated) {
            Integer position = positions.get(copy);
            if (position == null || !failed.add(position)) {
                continue;
            }
            FormDataImportCheckEntity checkEntity = new FormDataImportCheckEntity();
            checkEntity.setIndex(this.getDataMark(formDataDtoList.get(position), position));
            if (CollectionUtils.isNotEmpty(copy.getDataDetails())) {
                checkEntity.setFieldId(copy.getDataDetails().get(0).getFieldId());
            }
            checkEntity.setMessage("repeats saved data");
            checkEntityList.add(checkEntity);
        }
        List<FormDataDto> passed = new ArrayList<>();
        for (int i = 0; i < formDataDtoList.size(); i++) {
            if (!failed.contains(i)) {
                passed.add(formDataDtoList.get(i));
            }
        }
        return passed;
    }


    /**
     * Not worked out: the search param and result (FormDataSearchDtoParam, FormDataSearchDto)
     * carry no members, so neither the field, its values nor the page can be read from them
     * (the DAO's listFormDataIdsByFieldIdAndFieldValue would do the search).
     */
    @Override
    public FormDataSearchDto listFormDataIdsByFieldIdAndFieldValue(FormDataSearchDtoParam formDataSearchDtoParam, SimpleEmployee employee) {
        throw new UnsupportedOperationException("listFormDataIdsByFieldIdAndFieldValue: the search param carries no field or values");
    }

    /** Not worked out: nothing calls it and nothing tells which relate setting counts as new. */
    @Override
    public boolean isNewRelate(String relate) {
        throw new UnsupportedOperationException("isNewRelate is not implemented");
    }

    /**
     * Not worked out: the id conversion statements of the physical table DAO it would use
     * (convertPhysicalDataId, convertFormDataId, ...) have no SQL, and what the map holds and the
     * answer carries is not known.
     */
    @Override
    public Map<String, Object> convertPhysicalDataId(Long formId, Map<Long, Long> sourceMap, SimpleEmployee employee) {
        throw new UnsupportedOperationException("convertPhysicalDataId is not implemented");
    }

}
