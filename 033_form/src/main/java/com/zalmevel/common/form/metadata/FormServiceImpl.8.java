package com.zalmevel.common.form.metadata;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.LoggerDetailContext;
import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.form.FormCopyDto;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.form.FormTableRecoveryDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.log.FormFieldManageLoggerTemplate;
import com.zalmevel.common.form.fieldmanage.log.FormLoggerContext;
import com.zalmevel.common.form.formmanage.copy.FormCopyService;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.logs.FormLogDao;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.setting.FormBaseSettingDao;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.log.FormTableLog;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.excel.formula.api.entity.ExportExcelConfig;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.cache.redis.RedisGenericCacheManager;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StopWatch;

@Service
@AopClass
public class FormServiceImpl implements FormService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private FormDao formDao;

    @Autowired
    private FormBaseSettingDao formBaseSettingDao;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormTableDao formTableDao;

    @Autowired
    private FormCopyService formCopyService;

    @Autowired
    private RedisGenericCacheManager<Boolean> newFormCacheManager;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormFieldManageLoggerTemplate formFieldManageLoggerTemplate;

    @RpcReference
    private RemoteExcelformulaService remoteExcelformulaService;

    @Autowired
    private FormLogDao formLogDao;

    @RpcReference(group = "cloud")
    protected FormRest remoteCloudFormRest;

    @RpcReference(group = "workflow")
    protected FormRest remoteWorkFlowFormRest;

    @RpcReference(group = "formdatareport")
    protected FormRest remoteFormReportFormRest;

    @RpcReference(group = "odoc")
    protected FormRest remoteOdocFormRest;

    @RpcReference(group = "fna")
    protected FormRest remoteFnaFormRest;
    private static final Long CLOUD_EMPLOYEE_ID = 0L;


    @Override
    public Map<Long, ExpressFormula> copyExcelFormula(ExportExcelConfig config) {
        Map<Long, ExpressFormula> formulaMap = new HashMap<>(16);
        // A failed remote copy is only logged, and the caller gets an empty map rather than an
        // exception.
        try {
            formulaMap = remoteExcelformulaService.batchCopyExcelFormula(config);
        } catch (Exception e) {
            logger.info("复制表单时，规则库复制函数公式出现异常，来源表单Id：" + config.getOldEntityId());
        }
        return formulaMap;
    }


    @Override
    public boolean checkNewForm(Long formId, SimpleEmployee user) {
        // Caches whether a form is multi for the fixed expiry; a change to that flag is seen only
        // after the entry expires or is removed.
        Boolean newForm = newFormCacheManager.getGeneric("freeform:isnewform:" + formId);
        if (newForm == null) {
            Form form = getById(formId);
            // A missing form throws and nothing is cached, so the next call queries again.
            if (form == null) {
                throw new FormException("未获取到表单，请确认接口入参是否有误");
            }
            newForm = form.isMulti();

            newFormCacheManager.setGeneric("freeform:isnewform:" + formId, newForm, RedisConstant.KEY_EXPIRE_TIME_SEVEN);
        }

        return newForm;
    }

    @Override
    public boolean checkNewForm(FormParam params, SimpleEmployee user) {
        // Form id wins over layout id, which wins over data id; if none is set or the data has no
        // form, the answer is false.
        if (params.getFormId() != null) {
            return checkNewForm(params.getFormId(), user);
        } else if (params.getLayoutId() != null) {
            return formLayoutService.checkNewForm(params.getLayoutId(), user);
        } else if (params.getDataId() != null) {
            FormData formData = formDataService.getById(params.getDataId(), user);
            if (formData != null && formData.getForm() != null) {
                return checkNewForm(formData.getForm().getId(), user );
            }
        }
        return false;
    }

    /**
     * 是否发布物理表
     */
    @Override
    public boolean checkIsPhysical(FormParam params, SimpleEmployee user) {
        // Form id takes precedence over data id; with neither, the form is treated as not
        // physical.
        if (params.getFormId() != null) {
            return formTableDynamicService.isPhysicalTable(params.getFormId(), user);
        } else if (params.getDataId() != null) {
            return formTableDynamicService.isPhysicalTableByDataId(params.getDataId(), user);
        }
        return false;
    }

    @Override
    public Page<Long> listFormByEinvoice(String tenantKey, Page<Long> page) {
        // The DAO's return value is ignored; the result is whatever the DAO stores in the passed
        // page.
        formDao.listFormByEinvoice(tenantKey, page);
        return page;
    }

    @Override
    public List<Long> listFormByEinvoice(String tenantKey) {
        return formDao.listFormByEinvoice(tenantKey);
    }

    @Override
    public List<Long> listFormByEinvoiceAndFormIds(List<Long> formIds, String tenantKey) {
        return formDao.listFormByEinvoiceAndFormIds(formIds, tenantKey);
    }

    /**
     * 保存表单基础设置
     */
    @Override
    @Transactional
    public FormBaseSetting saveFormBaseSetting(FormBaseSetting formBaseSetting, FormUser user) {
        // The creator is set before the lookup, so both insert and update carry the current user.
        formBaseSetting.setCreator(user);
        if (formBaseSettingDao.getByFormId(formBaseSetting) == null) {
            // A preset id is kept; one is generated only when missing.
            if (formBaseSetting.getId() == null) {
                formBaseSetting.setId(IdGenerator.generate());
            }

            formBaseSettingDao.insert(formBaseSetting);
        } else {
            formBaseSettingDao.update(formBaseSetting);
        }

        // A cache-clearing failure is logged and swallowed, so it cannot roll back the saved
        // settings.
        try {
            this.deleteFormCache(formBaseSetting.getFormId(), user.toEmployee());
        } catch (Exception e) {
            logger.error("表单基础设置，清除缓存异常：", e);
        }
        return formBaseSetting;
    }

    @Override
    public FormBaseSetting getFormBaseSetting(Long formId, FormUser user) {
        FormBaseSetting setting = new FormBaseSetting();
        setting.setFormId(formId); // 按formId隔离
        setting.setTextAutoFill(null);
        List<FormBaseSetting> formBaseSettings =
                formBaseSettingDao.listFormSettingsByEntity(setting,user);
        // Never returns null; with no saved setting, an empty object without a form id is
        // returned, and with several the first wins.
        if (CollectionUtils.isEmpty(formBaseSettings)) {
            return new FormBaseSetting();
        } else {
            return formBaseSettings.get(0);
        }
    }

    @Override
    public Form getDetailFormById(Long formId, SimpleEmployee employee) {
        return formDao.getDetailFormById(formId, employee);
    }


     /**
     * 添加日志保存
     *
     * @param operateType 操作类型
     * @param operateName 操作名称
     * @param employee    employee
     * @param methodName  methodName
     */
    private void addLogDetails(String formId, String formName, String operateType, String operateName, SimpleEmployee employee, String methodName, Form newValue, Form oldValue) {
        try {
            // Without an employee, the operator of the new value is logged instead; with neither,
            // operator and creator become -1.
            if (employee == null) {
                employee = new SimpleEmployee();
                if (newValue != null) {
                    employee.setId(newValue.getOperator().getId());
                    employee.setTenantKey(newValue.getOperator().getTenantKey());
                }
            }
            FormLoggerContext context = new FormLoggerContext();

            context.setFunctionName("form");
            context.setModuleName("form");

            context.setTargetId(formId);
            context.setTargetName(formName);
            context.setGroupId(formId);

            context.setOperateType(operateType);
            context.setOperateTypeName(operateName);

            if (employee.getId() != null && employee.getTenantKey() != null) {
                // Uses the localized group label only when both user id and tenant are known,
                // otherwise the fixed fallback.
                context.setGroupNameLabel(SystemEnv.getHtmlLabelName(33819L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "表单管理"));
            } else {
                context.setGroupNameLabel("表单管理");
            }

            context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
            context.setCreator(employee.getId() != null ? employee.getId() : -1L);
            context.setTenant_key(employee.getTenantKey());
            context.setOperatorName(employee.getUsername());
            context.setDate(new Date());

            context.setInterfaceName(methodName);
            context.setOldValues(oldValue);
            context.setNewValues(newValue);
            formFieldManageLoggerTemplate.write(context, false);
        } catch (Exception e) {
            logger.error("添加表单日志保存异常：{}", e.getMessage(), e);
            // Rethrown after logging, so each caller decides whether a failed log aborts its work.
            throw e;
        }

    }


    @Override
    public Form copyFormByDto(FormCopyDto formCopyDto, SimpleEmployee employee) {
        return null;
    }

    /**
     * 复制表单
     *
     * @param formCopyEntity 复制参数
     * @return Form
     */
    @Override
    @Transactional
    public Form copyFormByEntity(FormCopyEntity formCopyEntity, SimpleEmployee employee) {
        StopWatch stopWatch = new StopWatch("复制表单新接口copyFormByEntity：");
        Boolean crossModule = formCopyEntity.getCrossModule();
        ModuleSource sourceModule = formCopyEntity.getSourceModule();
        ModuleSource targetModule = formCopyEntity.getTargetModule();
        // Differing source and target modules force a cross-module copy even if the caller passed
        // false, and the flag is written back so later copy steps see it too.
        if (!sourceModule.equals(targetModule)) {// 跨业务模块
            crossModule = true;
            formCopyEntity.setCrossModule(true);
        }
        // A cloud target overwrites the caller's employee object in place, so the new form's
        // operator and tenant become the cloud id and "all_teams".
        if (ModuleSource.cloud.equals(formCopyEntity.getTargetModule())) {
            employee.setId(CLOUD_EMPLOYEE_ID); // 强行赋值0L用户id
            employee.setTenantKey("all_teams");
        }
        FormCopySourceDataEntity sourceDataEntity = formCopyEntity.getSourceDataEntity();
        // Source data the caller already supplied is used as-is and no fetch happens.
        if (sourceDataEntity == null) {
            if (crossModule) {// 跨模块时通过RPC获取来源数据
                stopWatch.start("copyFormByEntity复制表单获取来源数据RPC调用");
                // Biaoge and formdatareport share one remote service; any other source module
                // leaves the source data null, and the copy then returns null.
                if (ModuleSource.cloud.equals(sourceModule)) {
                    sourceDataEntity = remoteCloudFormRest.getSourceData(formCopyEntity, employee);
                } else if (ModuleSource.biaoge.equals(sourceModule) || ModuleSource.formdatareport.equals(sourceModule)) {
                    sourceDataEntity = remoteFormReportFormRest.getSourceData(formCopyEntity, employee);
                } else if (ModuleSource.workflow.equals(sourceModule)) {
                    sourceDataEntity = remoteWorkFlowFormRest.getSourceData(formCopyEntity, employee);
                } else if (ModuleSource.odoc.equals(sourceModule)) {
                    sourceDataEntity = remoteOdocFormRest.getSourceData(formCopyEntity, employee);
                } else if (ModuleSource.fna.equals(sourceModule)) {
                    sourceDataEntity = remoteFnaFormRest.getSourceData(formCopyEntity, employee);
                }
                stopWatch.stop();
            } else {
                stopWatch.start("copyFormByEntity复制表单获取来源数据本地调用");
                sourceDataEntity = formCopyService.getSourceData(formCopyEntity, employee);
                stopWatch.stop();
            }
        }
        // Returns null before anything is written when no source data or no source form is found.
        if (sourceDataEntity == null) {
            logger.info("获取来源数据异常");
            return null;
        }
        formCopyEntity.setSourceDataEntity(sourceDataEntity);

        Long sourceFormId = formCopyEntity.getSourceFormId();
        Form sourceForm = sourceDataEntity.getForm();
        if (sourceForm == null) {
            return null;
        }

        Form targetForm = formCopyEntity.getTargetForm();
        String targetFormName = formCopyEntity.getTargetFormName();
        Map<String, Object> customParam = formCopyEntity.getCustomParam();

        // Default name is the source name followed by the current millisecond clock, e.g. "Leave"
        // becomes "Leave" plus that number.
        if (targetFormName == null || StringUtils.isEmpty(targetFormName)) {
            targetFormName = sourceForm.getName() + System.currentTimeMillis();
        }

        String tableName = null;
        // A table name on the incoming target is kept only when that target has no id yet; the
        // entity's target is cleared, but the local object is still reused below.
        if (targetForm != null && targetForm.getTableName() != null && targetForm.getId() == null) {
            tableName = targetForm.getTableName();
            formCopyEntity.setTargetForm(null);
        }

        if (targetForm == null) {
            targetForm = new Form();// 表单信息
        }
        targetForm.setCreateTime(new Date());
        targetForm.setOperator(employee); // 操作人信息
        targetForm.setTableName(formCopyEntity.getTargetTableName());
        targetForm.setName(targetFormName);
        targetForm.setDescribe(sourceForm.getDescribe());
        targetForm.setModule(formCopyEntity.getTargetModule());
        targetForm.setSourceId(sourceForm.getId());
        // 添加表单所属机构orgId
        if (customParam != null && customParam.get("orgId") != null && customParam.get("orgId") != "") {
            // The orgId value must be a Long; any other type fails the cast.
            Long orgId = (Long)customParam.get("orgId");
            targetForm.setOrgId(orgId);
        } else {
            targetForm.setOrgId(sourceForm.getOrgId());
        }
        targetForm.setIsAdvance(sourceForm.getIsAdvance());
        targetForm.setOwnership(formCopyEntity.getTargetFormType());
        targetForm.setReport(sourceForm.getReport());
        targetForm.setStatus(FormStatus.enable);
        targetForm.setTenantKey(employee.getTenantKey());
        targetForm.setPhysicalTable(sourceForm.isPhysicalTable());
        targetForm.setMulti(sourceForm.isMulti());
        // This null-or-kept name from above replaces the table name set a few lines earlier.
        targetForm.setTableName(tableName);

        // The new form's id must exist after this call, because the id replacement map below reads
        // it.
        this.create(targetForm);// form表单插入

        /**
         * 初始化ReplaceIds
         */
        Map<String, String> replaceIds = new HashMap<>(16);
        // Seeds the id map with the source form id from the entity, not from the fetched form;
        // later copy steps add their own pairs.
        replaceIds.put(sourceFormId.toString(), targetForm.getId().toString());
        formCopyEntity.setSourceForm(sourceForm);
        formCopyEntity.setTargetForm(targetForm);
        formCopyEntity.setReplaceIds(replaceIds);
        // The form returned by the relevant-data copy, not the one created above, is what the
        // caller gets.
        targetForm = formCopyService.copyFormRelevantData(formCopyEntity, employee);
        return targetForm;
    }


    @Override
    @Transactional
    public List<String> recoveryFormAndSubForm(FormTableRecoveryDto formTableRecoveryDto, List<FormTableRecoveryDto> subFormTableDtoList, SimpleEmployee employee) {
        // An empty list means the form was restored; each entry is a message the caller shows
        // instead.
        List<String> checkInfoList = new ArrayList<String>();
        if (formTableRecoveryDto != null) {
            Form sourceForm = formDao.getDetailFormById(formTableRecoveryDto.getFormTableId(), employee);
            if (sourceForm == null) {//表单不存在
                checkInfoList.add(SystemEnv.getHtmlLabelName(203384L, "团队下不存在该表单！"));
                return checkInfoList;
            }
            boolean physicalTable = sourceForm.isPhysicalTable();
            Form mainForm = new Form();
            mainForm.setId(formTableRecoveryDto.getFormTableId());
            mainForm.setName(formTableRecoveryDto.getFormName());
            mainForm.setTenantKey(employee.getTenantKey());
            int count = formDao.getFormNameCount(mainForm);
            if (count > 0) {//已存在同名表单
                checkInfoList.add(SystemEnv.getHtmlLabelName(203382L, "当前团队已存在该表单名称，请重新输入！"));
                return checkInfoList;
            }
            List<String> tableNames = new ArrayList<String>();
            // Table names are checked only for physical forms, and sub-form entries are ignored
            // otherwise.
            if (physicalTable) {//判断是不是物理表，只有物理表才进行物理表重名校验
                if (StringUtils.isEmpty(formTableRecoveryDto.getNewFormTableName())) {
                    checkInfoList.add(SystemEnv.getHtmlLabelName(203381L, "主表的物理表名称不能为空！"));
                } else {
                    tableNames.add(formTableRecoveryDto.getNewFormTableName());
                }
                if (subFormTableDtoList != null && subFormTableDtoList.size() > 0) {
                    boolean subTableNameEmpty = false;
                    for (FormTableRecoveryDto subFormTableDto : subFormTableDtoList) {
                        if (StringUtils.isEmpty(subFormTableDto.getNewFormTableName())) {
                            subTableNameEmpty = true;
                        } else {
                            tableNames.add(subFormTableDto.getNewFormTableName());
                        }
                    }
                    // One message covers every detail table missing a name, so all gaps are
                    // reported together before any lookup.
                    if (subTableNameEmpty) {
                        checkInfoList.add(SystemEnv.getHtmlLabelName(203385L, "明细表的物理表名称不能为空！"));
                    }
                }
                if (checkInfoList.size() > 0) {//有未填物理表名称
                    return checkInfoList;
                }
                // 提前查询所有表名称
                List<FormTable> formTableList = formTableDao.listFormTableByTableNames(tableNames);
                // One message per table name already in use, and nothing is restored.
                if (formTableList != null && formTableList.size() > 0) {
                    for (FormTable formTable : formTableList) {
                        checkInfoList.add(SystemEnv.getHtmlLabelName(203380L, "物理表名称：") + formTable.getTableName() + SystemEnv.getHtmlLabelName(203383L, "已存在！"));
                    }
                    return checkInfoList;
                }
            }
            Form recoveryForm = new Form();
            recoveryForm.setId(formTableRecoveryDto.getFormTableId());
            recoveryForm.setName(formTableRecoveryDto.getFormName());
            recoveryForm.setTenantKey(employee.getTenantKey());
            int updateResult = formDao.recoveryForm(recoveryForm);
            // No updated row means the form no longer exists for this tenant.
            if (updateResult <= 0) {
                checkInfoList.add(SystemEnv.getHtmlLabelName(203384L, "团队下不存在该表单！"));
                return checkInfoList;
            }
            Form newLogForm = formDao.getDetailFormById(formTableRecoveryDto.getFormTableId(), employee);
            try {
                // A failed log entry is only logged here, so the form stays restored.
                this.addLogDetails(sourceForm.getId().toString(), formTableRecoveryDto.getFormName(), "add", "新增", employee, "recoveryFormAndSubForm", newLogForm, sourceForm);
            } catch (Exception e) {
                logger.error("还原表单增加日志异常" + e.getMessage());
            }
            // Physical tables are restored only after the form row, inside the same transaction.
            if (physicalTable) {//判断是不是物理表，只有物理表才进行还原物理表操作
                formTableDynamicService.recoveryFormTable(formTableRecoveryDto, subFormTableDtoList, employee);
            }
        }
        return checkInfoList;
    }

    @Override
    public List<FormTableLog> listFormTableNameRel(List<Long> ids, SimpleEmployee employee, Map<String, Object> param) {
        List<FormTableLog> formTableLogList = new ArrayList<>();
        for (Long id : ids) {
            // Only the first matching drop-table log is read for each id; ids without one are
            // skipped, so the result can be shorter than the input.
            List<LoggerContext> logList = formLogDao.listByTargetId(id, "delete", "dropFormTable", employee.getTenantKey());
            if (logList != null && logList.size() > 0) {
                LoggerContext loggerContext = logList.get(0);
                List<LoggerDetailContext> loggerDetailContextList = formLogDao.listByMainId(loggerContext.getUuid(), employee.getTenantKey());
                if (loggerDetailContextList != null) {
                    FormTableLog formTableLog = new FormTableLog();
                    for (LoggerDetailContext loggerDetailContext : loggerDetailContextList) {
                        String fieldName = loggerDetailContext.getFieldName();
                        // Field names match case-insensitively, and every value comes from the
                        // detail's new value.
                        if ("formTableId".equalsIgnoreCase(fieldName)) {
                            // A non-numeric stored id throws NumberFormatException and ends the
                            // whole listing.
                            formTableLog.setFormTableId(Long.parseLong(loggerDetailContext.getNewValue()));
                        }
                        if ("oldFormTableName".equalsIgnoreCase(fieldName)) {
                            formTableLog.setOldFormTableName(loggerDetailContext.getNewValue());
                        }
                        if ("newFormTableName".equalsIgnoreCase(fieldName)) {
                            formTableLog.setNewFormTableName(loggerDetailContext.getNewValue());
                        }
                        if ("operationType".equalsIgnoreCase(fieldName)) {
                            formTableLog.setOperationType(loggerDetailContext.getNewValue());
                        }
                    }
                    formTableLogList.add(formTableLog);
                }
            }
        }
        return formTableLogList;
    }

    /**
     * 删除失败数据
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void deleteAfterException(Long formId, SimpleEmployee employee) {
        formDao.delete(formId);
    }


    @Override
    public List<Form> pageFormByDto(FormDto formDto, SimpleEmployee employee, Page<Form> page) {
        // The tenant always comes from the employee, overwriting any tenant already on the
        // caller's dto.
        formDto.setTenantKey(employee.getTenantKey());
        return formDao.pageFormByDto(formDto, employee, page);
    }

}
