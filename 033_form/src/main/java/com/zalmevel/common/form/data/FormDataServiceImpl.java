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

@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @RpcReference
    private DocClientService docClientService;

    @Autowired
    private FormDataDao formDataDao;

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



}
