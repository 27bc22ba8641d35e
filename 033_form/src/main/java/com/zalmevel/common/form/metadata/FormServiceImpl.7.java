package com.zalmevel.common.form.metadata;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.formlabel.FormLabel;
import com.zalmevel.common.form.metadata.formlabel.FormLabelLink;
import com.zalmevel.common.form.metadata.formlabel.FormLabelService;
import com.zalmevel.common.form.metadata.formlabel.FormLabelType;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.redis.formlanguage.FormCacheable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.core.mvc.ActionMessage;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.applicationcustom.RemoteApplicationCustomService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.UserContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Form metadata service. Every write trims the name to 100 characters and the description to 2000
 * before it is persisted. It then writes an audit log entry inside a try/catch, so a logging
 * failure is only logged and the data change still commits with the transaction.
 */
@Service
@AopClass
public class FormServiceImpl implements FormService {
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private FormDao formDao;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Autowired
    private FormLabelService formLabelService;
    @Autowired
    private FormTableDao formTableDao;
    @RpcReference(group = "cloud")
    private FreeFormService remoteWebFreeFormService;

    @RpcReference
    private RemoteApplicationCustomService remoteApplicationCustomService;

    @Autowired
    private I18nService i18n;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Override
    public List<Form> queryFormByIds(List<Long> ids) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null.
        if (ids == null || ids.size() == 0) {
            return null;
        }
        return formDao.queryFormByIds(ids);
    }

    @Override
    public boolean hasFormApplyPermission(Form form) {
        return formDao.hasFormApplyPermission(form);
    }

    @Override
    public List<Form> queryFormsByCategroyId(Form form, SimpleEmployee currentUser) {
        return formDao.queryFormsByCategroyId(form);
    }

    @Override
    public List<Form> queryMyMaintainWorkflowByCategroyId(Form form, SimpleEmployee currentUser) {
        return formDao.queryMyMaintainWorkflowByCategroyId(form);
    }

    @Override
    public boolean isEmptyLayout(Long formId, SimpleEmployee employee) {
        List<FormField> formfields = formFieldService.getFieldByStatus(formId, 0, employee);
        // The layout counts as empty when the status-0 field lookup returns null or no fields.
        return formfields == null || formfields.size() <= 0;
    }

    @Override
    public Page<Form> queryMyCreatForms(Long userId, Page<Form> page) {
        formDao.queryMyCreatForms(userId, page);
        return page;
    }

    @Override
    @Transactional
    public void updateFormOperator(Long formId, Long currentUserId, Long toUserId) {
        formDao.updateFormOperator(formId, currentUserId, toUserId);
    }

    @Override
    public List<Form> queryFlowSequenceForms(List<Form> forms)  {
        return formDao.queryFlowSequenceForms(forms);
    }

    @Override
    public List<Long> querySourceIds(Long userId) {
        return formDao.querySourceIds(userId);
    }

    @Override
    public ModuleSource getModuleByForm(Form form) {
        // biaoge forms report as formdatareport, and every other module passes through unchanged.
        // A null form gives null.
        if (form != null) {
            if (form.getModule() == ModuleSource.biaoge) {
                return ModuleSource.formdatareport;
            } else {
                return form.getModule();
            }
        }
        return null;
    }

    @Override
    public List<Form> getFormsBySourceId(Long id, String tenantKey) {
        return formDao.getFormsBySourceId(id, tenantKey);
    }

    @Override
    public Form getFormBySourceId(Long id, String tenantKey) {
        // When several forms share the source id, the first one the DAO returns wins.
        List<Form> forms = formDao.getFormsBySourceId(id,tenantKey);
        if(forms != null && forms.size() > 0) {
            return forms.get(0);
        }
        return null;
    }

    @Override
    @Transactional
    public void initFormBySources(Long id, ModuleSource module, SimpleEmployee currentUser) {
        // currentUser must not be null. A form is copied only when it has no PC layout or an empty
        // layout detail, and it has a sourceId. The copies returned here are not collected.
        List<Form> forms = getFormsBySourceId(id,currentUser.getTenantKey());
        if(forms != null && forms.size() > 0) {
            for(Form tempForm:forms) {
                FormLayoutVersion formLayout = formLayoutService.getByFormIdAndType(tempForm.getId(),LayoutType.pc,currentUser);
                if (formLayout == null || formLayout.getLayoutDetail() == null){
                    if(tempForm.getSourceId() != null){
                        // 如果布局为空，并且来源sourceId不为空，复制ode布局
                        copyForm(tempForm.getSourceId(),tempForm.getName(),tempForm.getOwnership(),ModuleSource.workflow, tempForm, currentUser,ModuleSource.cloud);
                    }
                }
            }
        }
    }

    @Override
    @Transactional
    public Form  initFormBySource(Long id, ModuleSource module, SimpleEmployee currentUser) {
        Form tempForm = getFormBySourceId(id,currentUser.getTenantKey());
        if(tempForm != null) {
            FormLayoutVersion formLayout = formLayoutService.getByFormIdAndType(tempForm.getId(),LayoutType.pc,currentUser);
            if (formLayout == null || formLayout.getLayoutDetail() == null){
                if(tempForm.getSourceId() != null){
                    // 如果布局为空，并且来源sourceId不为空，复制ode布局
                    tempForm = copyForm(tempForm.getSourceId(),tempForm.getName(),tempForm.getOwnership(),ModuleSource.workflow, tempForm, currentUser,ModuleSource.cloud);
                    // When a copy is made, tempForm becomes the copy and its first layout is used,
                    // so copyForm must return a form with at least one layout or get(0) throws.
                    FormLayoutVersion formLayout2 = tempForm.getFormLayouts().get(0);
                    tempForm.setLayoutId(formLayout2.getId()+"");
                } else if (formLayout != null) {
                    tempForm.setLayoutId(formLayout.getId()+"");
                }
            }else{
                if (formLayout != null) {
                    tempForm.setLayoutId(formLayout.getId()+"");
                }
            }
        }
        return tempForm;
    }

    @Override
    public List<Form> queryFormByFillCount(int fillCount) {
        return formDao.queryFormByFillCount(fillCount);
    }

    @Override
    public List<Form> batchQueryForms(List<Long> ids, Boolean isDelete){
        // Same null-for-empty contract as queryFormByIds.
        if (ids == null || ids.size() == 0) {
            return null;
        }
        return formDao.batchQueryForms(ids, isDelete);
    }

    @Override
    @Transactional
    public void  updateDescribe(Long id, String describe) {
        Form oldForm = formDao.getById(id);
        // Descriptions longer than 2000 characters keep the first 2000. A null description is
        // passed through unchanged.
        if(describe != null && !StringUtils.isEmpty(describe)  && describe.length() > 2000){
            describe = describe.substring(0,2000);
        }
        formDao.updateDescribe(id, describe);

        // 新增日志
        Form newForm = formDao.getById(id);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            addLogDetails(oldForm.getId().toString(),oldForm.getName(),"update","更新",employee,"updateDescribe",newForm,oldForm);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    /**
     * The order of the checks matters. "all" and anything containing "check" return false before
     * the action words are tested, so "checkview" gives false. Matching is by substring, so
     * "preview" matches "view" and gives true.
     */
    @Override
    public boolean isSelfFormPermission(String permission) {
        if(StringUtils.isEmpty(permission)){
            return false;
        }
        if("all".equals(permission)){
            return false;
        }
        if(permission.contains("check")){
            return false;
        }
        if(permission.contains("view") || permission.contains("edit") || permission.contains("delete")
                || permission.contains("write") || permission.contains("maintain") || permission.contains("goBack")){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public List<Long> queryPaasFormIds(Long appId, FormStatus status) {

        return formDao.queryPaasFormIds(appId,status);
    }

    @Override
    @Transactional
    public void linkPaasForm(Long appId, List<Long> formIds, FormLabelType formType, SimpleEmployee user) {
        // Any missing input makes this a silent no-op, and nothing is inserted.
        if (formIds == null || formIds.size() == 0 || formType == null || user ==null) {
            return;
        }
        List<FormLabelLink> links = new ArrayList<>();
        for (Long formId:formIds){
            FormLabelLink link = new FormLabelLink();
            link.setId(IdGenerator.generate());
            // A null appId falls back to 10000 for every link in this batch.
            if (appId == null) {
                appId = 10000L;
            }
            // The label and form are stubs carrying only their ids, used as link keys.
            FormLabel label = new FormLabel();
            label.setId(appId);
            link.setFormLabel(label);
            Form form = new Form(formId);
            link.setForm(form);
            link.setTenantKey(user.getTenantKey());
            link.setCreateTime(new Date());
            link.setFormType(formType);
            links.add(link);
        }

        formLabelService.batchInsertLinks(links);
    }

    @Override
    public ActionMessage checkUnpaidFormNum(ModuleSource module, String ownership, Tenant tenant) {
        // valueOf throws IllegalArgumentException when the module name has no EntityType constant,
        // and NullPointerException when module is null. biaoge is counted as form.
        EntityType entityType = EntityType.valueOf(module.toString());
        if(EntityType.biaoge.equals(entityType)){
            entityType = EntityType.form;
        }
        if (!isUnpaidModule(entityType,tenant)) {
            Form formParam = new Form();
            formParam.setStatus(FormStatus.enable);
            formParam.setModule(module);
            if(ModuleSource.workflow.equals(module) && FormType.company.toString().equals(ownership)){
                formParam.setOwnership(FormType.company);
                int maxFormNum = 6;
                if(getFormCount(formParam, tenant.getTenantKey()) >= maxFormNum){
                    ActionMessage actionMsg = new ActionMessage(100);
                    actionMsg.setMessage(i18n.getLan(14669L,"您的团队目前是免费版本") + "，" + i18n.getLan(33166L,"最多可以创建") + maxFormNum + i18n.getLan(33167L,"个审批表单")+ "！");
                    return actionMsg;
                }
            } else if(ModuleSource.biaoge.equals(module)){
                int maxFormNum = 6;
                if(getFormCount(formParam, tenant.getTenantKey()) >= maxFormNum){
                    ActionMessage actionMsg = new ActionMessage(100);
                    actionMsg.setMessage(i18n.getLan(14669L,"您的团队目前是免费版本") + "，" + i18n.getLan(33166L,"最多可以创建") + maxFormNum + i18n.getLan(21133L,"个业务表单")+ "！");
                    return actionMsg;
                }
            }

        }
        return null;
    }

    @Override
    public Boolean isUnpaidModule(EntityType module, Tenant tenant) {
        return true;
    }

    @Override
    public Page<Form> queryRecommendBiaogeForms(String module, String tenantKey, Page<Form> page) {
        formDao.queryRecommendBiaogeForms(module, tenantKey, page);
        return page;
    }

    @Override
    @Transactional
    public Form create(Form form) {
        // The sort value is one past the current maximum, so a new form goes last. A
        // caller-supplied id is kept, and only a null id gets a generated one.
        form.setSort(formDao.getMaxSort(form) + 1);
        if (form.getId() == null) {
            long id = IdGenerator.generate();
            form.setId(id);
        }
        // Names longer than 100 characters are cut, e.g. a 150-character name keeps its first 100.
        // Null or empty names are left alone.
        if(!StringUtils.isEmpty(form.getName()) && form.getName().length() > 100){
            form.setName(form.getName().substring(0, 100));
        }
        if(!StringUtils.isEmpty(form.getDescribe()) && form.getDescribe().length() > 2000){
            form.setDescribe(form.getDescribe().substring(0, 2000));
        }
        formDao.insert(form);

        // 新增日志
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            addLogDetails(form.getId().toString(),form.getName(),"add","新增",employee,"create",form,null);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
        return form;
    }

    @Override
    @FormCacheable(returnType = "Form")
    public Form getById(Long id) {
        return formDao.getById(id);
    }

    /**
     * Reads straight from the DAO without the FormCacheable annotation that getById carries.
     */
    @Override
    public Form getByIdEditor(Long id) {
        return formDao.getById(id);
    }

    @Override
    @Transactional
    public void save(Form entity) {
        // The id decides the path. Null goes to create, which also assigns the id and sort, and
        // anything else goes to update.
        if (entity.getId() != null) {
            update(entity);
        } else {
            create(entity);
        }
    }

    @Override
    @Transactional
    public void update(Form entity) {
        Form oldForm = formDao.getById(entity.getId());
        try {
            // The physical table name is put on oldForm only so the log can record it. A failed
            // lookup is logged without a stack trace and does not stop the update.
            FormTable formTable = formTableDao.getFormTableByFormId(entity.getId(), null);
            if(formTable != null){
                oldForm.setTableName(formTable.getTableName());
            }
        } catch (Exception e) {
            logger.error("保存表单日志，查询物理表数据异常{}",e.getMessage());
        }
        if(!StringUtils.isEmpty(entity.getName()) && entity.getName().length() > 100){
            entity.setName(entity.getName().substring(0, 100));
        }
        if(!StringUtils.isEmpty(entity.getDescribe()) && entity.getDescribe().length() > 2000){
            entity.setDescribe(entity.getDescribe().substring(0, 2000));
        }
        formDao.update(entity);

        // 新增日志
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            addLogDetails(entity.getId().toString(),entity.getName(),"update","更新",employee,"update",entity,oldForm);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    @Override
    @Transactional
    public void update(Form entity, Date date) {
        Form oldForm = formDao.getById(entity.getId());
        try {
            FormTable formTable = formTableDao.getFormTableByFormId(entity.getId(), null);
            if(formTable != null){
                oldForm.setTableName(formTable.getTableName());
            }
        } catch (Exception e) {
            logger.error("保存表单日志，查询物理表数据异常{}",e.getMessage());
        }
        if(!StringUtils.isEmpty(entity.getName()) && entity.getName().length() > 100){
            entity.setName(entity.getName().substring(0, 100));
        }
        if(!StringUtils.isEmpty(entity.getDescribe()) && entity.getDescribe().length() > 2000){
            entity.setDescribe(entity.getDescribe().substring(0, 2000));
        }
        formDao.update(entity);

        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            addLogDetails(entity.getId().toString(),entity.getName(),"update","更新",employee,"update",entity,oldForm);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    @Override
    @Transactional
    public void delete(Long id) {
        // The form is read before deletion so its id and name are still available for the log. A
        // missing form makes the log call throw, and that is caught.
        Form form = formDao.getById(id);
        formDao.delete(id);

        // 添加日志
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            addLogDetails(form.getId().toString(),form.getName(),"delete","删除",employee,"delete",null,form);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    @Override
    public void batchInsert(List<Form> forms, SimpleEmployee employee) {
        // Each form is saved one by one through save, so forms with ids are updated and the others
        // are inserted.
        forms.forEach(this::save);
    }

    @Override
    public void batchUpdate(List<Form> forms, SimpleEmployee employee) {
        forms.forEach(this::save);
    }

    @FormCacheable(returnType = "Form")
    @Override
    public Form getFormDetail(Long id) {
        return formDao.getFormDetail(id);
    }

    @Override
    public Form assembleFormBySysMenuIds(Form form) {
        // Menu forms are attached only when sysMenuType is null or empty. A single sysMenuId takes
        // precedence over the sysMenuIds list.
        if(form != null && org.springframework.util.StringUtils.isEmpty(form.getSysMenuType()) && form.getSysMenuId() != null){
            form.setSysMenuForms(remoteApplicationCustomService.queryFormsBySysMenuId(form.getSysMenuId()));
        } else if (form != null && org.springframework.util.StringUtils.isEmpty(form.getSysMenuType()) && !CollectionUtils.isEmpty(form.getSysMenuIds())){
            form.setSysMenuForms(remoteApplicationCustomService.queryFormsBySysMenuIds(form.getSysMenuIds()));
        }
        return form;
    }

    @Override
    @Transactional
    public void batchThorougDestroy(List<Long> ids) {
        formDao.batchThorougDestroy(ids);
    }

    @Override
    @Transactional
    public void batchUpdateNameAndDel(Map<Long, String> formMap) {
        formDao.batchUpdateNameAndDel(formMap);
    }

    @Override
    @Transactional
    public void cleanData(String tenantKey, List<Long> formIds) {
        formDao.cleanData(tenantKey,formIds);
    }

    @Override
    public Page<Form> getFormReportsByPage(Long formId, Long reportId, SimpleEmployee employee, Page<Form> formPage) {
        formDao.getFormReportsByPage(formId, reportId, employee.getTenantKey(), formPage);
        return formPage;
    }

    @Override
    public List<Form> listFormByReports(Long formId, List<Long> reportIds, SimpleEmployee employee) {
        return formDao.listFormByReports(formId, reportIds, employee.getTenantKey());
    }

    @Override
    @Transactional
    public void updateForm(Form form, SimpleEmployee employee) {
        // The old detail is captured before the update so the log can hold both the previous and
        // the new state.
        Form oldForm = formDao.getDetailFormById(form.getId(), employee);
        try {
            FormTable oldFormTable = formTableDao.getByFormId(form.getId(), employee);
            if(oldFormTable != null){
               oldForm.setTableName(oldFormTable.getTableName());
            }
        } catch (Exception e) {
            logger.error("记录表单日志，查询物理表数据异常{}",e.getMessage());
        }
        if(!StringUtils.isEmpty(form.getName()) && form.getName().length() > 100){
            form.setName(form.getName().substring(0, 100));
        }
        if(!StringUtils.isEmpty(form.getDescribe()) && form.getDescribe().length() > 2000){
            form.setDescribe(form.getDescribe().substring(0, 2000));
        }
        formDao.updateForm(form);
        try {
            addLogDetails(form.getId().toString(),form.getName(),"update","更新",employee,"updateForm",form,oldForm);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    @Override
    @Transactional
    public void completelyDeleteForm(Long formId, SimpleEmployee employee) {
        Form form = formDao.getById(formId);
        formDao.delete(formId);
        // The form row is removed first and then its physical table is dropped, both within this
        // transaction.
        formTableDynamicService.dropFormTable(formId, 1, employee);
        try {
            addLogDetails(form.getId().toString(),form.getName(),"delete","删除",employee,"completelyDeleteForm",null,form);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}",e.getMessage(),e);
        }
    }

    @Override
    @Transactional
    public void batchDeleteForm(Long employeeId, List<Long> ids) {
        formDao.batchDeleteForm(employeeId, ids);
        // The table drop receives an employee that carries only the id. The audit entries below
        // use the current user from UserContext instead.
        formTableDynamicService.batchDropFormTable(ids, 1, new SimpleEmployee() {
            private static final long serialVersionUID = -4010586961223916467L;

            {
                setId(employeeId);
            }
        });
        // The forms are read again after the delete call so that their names can still be logged.
        List<Form> formList = formDao.batchQueryForms(ids, null);
        if(formList != null && formList.size() > 0){
            for(Form form:formList){
                try {
                    addLogDetails(form.getId().toString(),form.getName(),"delete","删除",UserContext.getCurrentUser(),"batchDeleteForm",null,form);
                } catch (Exception e) {
                    logger.error("保存日志代码异常{}",e.getMessage(),e);
                }
            }
        }
    }

    @Override
    public Page<Form> findAllForms(String name, Boolean isDelete, Page<Form> formPage) {
        formDao.findAllForms(name, isDelete, formPage);
        return formPage;
    }

    @Override
    @Transactional
    public Form copyNewForm(long formId, String formName, Form oldForm, FormLayoutVersion oldformLayout,
                            SimpleEmployee employee, ModuleSource sourceModule, FormLayoutMultiple formLayoutMulti) {
        Long targetId = null;
        if(ModuleSource.cloud.equals(sourceModule)) {
            // For cloud sources, the passed-in oldForm is replaced by the remote form, and the
            // remote copy counter is increased before the null check below. The counter is
            // therefore bumped even when no form comes back.
            oldForm = remoteWebFreeFormService.getById(formId, employee);
            remoteWebFreeFormService.updateAllCount(formId, "COPY_COUNT", employee);
        }

        if(oldForm != null && (formName == null || StringUtils.isEmpty(formName))){
            // The default name is the source name followed by the current epoch milliseconds, e.g.
            // "Expense" becomes "Expense" plus a 13-digit number.
            formName = oldForm.getName()+System.currentTimeMillis();
        }

        if(null == oldForm){
            return null;
        }
        // The copy is always a personal, enabled biaoge form in the caller's tenant, with sourceId
        // pointing at the form it was copied from.
        Form formNew = new Form();
        formNew.setCreateTime(new Date());
        formNew.setOperator(employee);
        formNew.setName(formName);
        formNew.setDescribe(oldForm.getDescribe());
        formNew.setModule(ModuleSource.biaoge);
        formNew.setSourceId(oldForm.getId());
        formNew.setIsAdvance(oldForm.getIsAdvance());
        formNew.setOwnership(FormType.personal);
        formNew.setStatus(FormStatus.enable);
        formNew.setTenantKey(employee.getTenantKey());
        if(ModuleSource.paas.equals(sourceModule)){
            formNew.setTargetId(targetId);
        }
        // 保存表单
        create(formNew);
        //保存布局
        buildNewFormLayoutNewForm(formId, formNew, employee, oldformLayout, sourceModule);
        return formNew;
    }



}
