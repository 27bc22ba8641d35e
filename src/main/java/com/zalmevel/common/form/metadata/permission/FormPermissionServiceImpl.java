/*
 * Builds query templates from form id, module, tenant and permission types, passes storage work to
 * FormPermissionDao, and resolves display names for the entries returned. Reads of the latest
 * configuration pass through syncPermissionsData, which names user, department and group targets.
 * It also deletes entries whose target lookup returns null, so these reads can write.
 * saveFlowApply replaces a form's apply entries: it deletes the current ones, inserts the new
 * list, then updates the sub-department flag. The quitTransfer methods copy a leaving employee's
 * permission on company forms to a receiver who lacks it, and per-data-row lookups go to
 * FormDataDao.
 */
package com.zalmevel.common.form.metadata.permission;

import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonChannelPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.datasource.api.search.Filter;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class FormPermissionServiceImpl extends BaseOpenEntityService<FormPermission> implements FormPermissionService {
    @Autowired
    private FormPermissionDao formPermissionDao;
    @Autowired
    private FormService formService;
    @Autowired
    private HrmCommonDepartmentPlusService commonDepartmentService;
    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;
    @Autowired
    private FormDataDao formDataDao;
    /**
     * Employee lookup used while syncing names. A null result marks a user entry for deletion.
     */
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmCommonChannelPlusService commonChannelService;
    @Autowired
    private I18nService i18n;

    /**
     * Supplies formPermissionDao as this service's EntityDao.
     */
    public EntityDao<FormPermission> getEntityDao() {
        return formPermissionDao;
    }

    @Override
    public List<FormPermission> queryOneConfig(FormPermission formPermission) {
        // A null template gives null, not an empty list.
        if (formPermission == null) {
            return null;
        }
        List<FormPermission> formPermissions = formPermissionDao.queryOneConfig(formPermission);
        return formPermissions;

    }

    @Override
    public List<FormPermission> queryLastConfig(FormPermission formPermission) {
        if (formPermission == null) {
            return null;
        }
        List<FormPermission> formPermissions = formPermissionDao.queryLastConfig(formPermission);
        return formPermissions;
    }


    @Override
    public List<FormPermission> queryFieldCheckAuth(Long formId) {
        return formPermissionDao.queryFieldCheckAuth(formId);
    }

    @Override
    @Transactional
    public void updateMessage(Long id, String messageType, String tenantKey) {
        formPermissionDao.updateMessage(id, messageType, tenantKey);
    }

    @Override
    public List<FormPermission> queryAllMessageConfig(FormPermission formPermission) {
        return formPermissionDao.queryAllMessageConfig(formPermission);
    }

    @Override
    @Transactional
    public void batchInsert(List<FormPermission> permissions) {
        formPermissionDao.batchInsert(permissions);
    }

    @Override
    @Transactional
    public void deleteById(Long id, String tenantKey) {
        formPermissionDao.deleteById(id, tenantKey);
    }

    @Override
    @Transactional
    public void updateFormPermissionSubdept(Long formId, String subDept, EntityType module, SimpleEmployee user) {
        // user must be non-null; only its tenant key reaches the DAO.
        formPermissionDao.updateFormPermissionSubdept(formId, subDept, module, user.getTenantKey());
    }

    @Override
    public List<FormPermission> queryEmpAuthByFormDataIds(List<Long> formDataIds, Long formId, String tenantKey, Long currentEmployeeId) {
        // The lambda runs the FormDataDao query on the ids listPartitions hands it, with form,
        // tenant and employee fixed.
        return listPartitions(formDataIds, dataIds -> formDataDao.queryEmpAuthByFormDataIds(dataIds, formId, tenantKey, currentEmployeeId));
    }

    /**
     * Gives false without querying when any argument is null. Otherwise it gives true exactly when
     * the DAO finds at least one row for this employee, form and permission type.
     */
    private boolean checkHasFormPermission(Filter filter, Long formId, Long employeeId, PermissionType permissionType){
        if (null == filter || null == permissionType || null == formId || null == employeeId) {
            return false;
        }
        List<FormPermission> selectEmpFormPermission = formPermissionDao.selectEmpFormPermission(filter, formId, employeeId, permissionType);
        if(CollectionUtils.isEmpty(selectEmpFormPermission)){
            return false;
        }
        return true;
    }

    @Transactional
    @Override
    public void quitTransferFlowApply(Filter filter, Form form, Long employeeId, SimpleEmployee transferEmployee, PermissionType permissionType) {
        // Nothing is transferred without a leaving employee or a receiver. form and filter are not
        // checked here.
        if (null == employeeId ||null == transferEmployee){
            return;
        }
        transferFormPermission(filter, form, employeeId, transferEmployee, permissionType);
    }

    @Transactional
    @Override
    public void quitTransferFlowStatistics(Filter filter, Form form, Long employeeId, SimpleEmployee transferEmployee, PermissionType permissionType) {
        // Same guard and routine as quitTransferFlowApply. Only the caller's permissionType
        // differs.
        if (null == employeeId ||null == transferEmployee){
            return;
        }
        transferFormPermission(filter, form, employeeId, transferEmployee, permissionType);
    }

    @Transactional
    @Override
    public void quitTransferFlowMaintain(Filter filter, Form form, Long employeeId, SimpleEmployee transferEmployee, PermissionType permissionType) {
        if (null == employeeId ||null == transferEmployee){
            return;
        }
        transferFormPermission(filter, form, employeeId, transferEmployee, permissionType);
    }

    /**
     * Adds one user-target record for the receiver per company form where the leaving employee
     * holds permissionType and the receiver does not. All new records go in a single batch insert
     * at the end.
     */
    private void transferFormPermission(Filter filter, Form form, Long employeeId, SimpleEmployee transferEmployee, PermissionType permissionType) {
        // Changes the caller's form: its ownership is set to company for the getCompanyForms
        // lookup and stays that way after return.
        form.setOwnership(FormType.company);
        List<Form> companyForms = formService.getCompanyForms(form);
        if(!CollectionUtils.isEmpty(companyForms)){
            List<FormPermission> newFormPermission = Lists.newArrayList();
            for (Form companyForm : companyForms) {
                FormPermission formPermission = new FormPermission();
                formPermission.setPermissionType(permissionType);
                formPermission.setTenantKey(companyForm.getTenantKey());
                formPermission.setFormId(companyForm.getId());
                // This template, with a null id, is also the object that becomes the new record if
                // a transfer is needed.
                List<FormPermission> companyPermissions = formPermissionDao.queryOneConfig(formPermission);
                boolean hasFormPermission = false;
                boolean transferPermission = false;
                String subDept = null;
                if(!CollectionUtils.isEmpty(companyPermissions)){
                    // The first row's subDept stands for the whole form's configuration and is
                    // copied onto any new record.
                    subDept = companyPermissions.get(0).getSubDept();
                    Long id = null;
                    // With subDept "1", department targets are widened. depIds collects what
                    // findCidByPid returns for each department target, and a filter employee
                    // department found there counts as holding the permission.
                    if("1".equals(subDept)){
                        List<Long> depIds = new ArrayList<>();
                        for (FormPermission companyformPermission : companyPermissions) {
                            if(companyformPermission.getTargetType() == TargetType.department){
                                id = companyformPermission.getTargetId();
                                // Uses the tenant key of the passed form, not of companyForm.
                                List<Long> cids = hrmCommonDepartLinkPlusService.findCidByPid(Collections.singletonList(id), form.getTenantKey());
                                if(!CollectionUtils.isEmpty(cids)){
                                    depIds.addAll(cids);
                                }
                            }
                        }
                        // The direct checks run first. The department match below can only raise
                        // hasFormPermission to true, never lower it.
                        hasFormPermission = checkHasFormPermission(filter, companyForm.getId(), employeeId, permissionType);
                        transferPermission = checkHasFormPermission(filter, companyForm.getId(), transferEmployee.getId(), permissionType);

                        if(!CollectionUtils.isEmpty(depIds)
                                && depIds.contains(filter.getEmpDepartmentId())){
                            hasFormPermission = true;
                        }
                    }else{
                        // Without the "1" flag, only direct DAO matches count.
                        hasFormPermission = checkHasFormPermission(filter, companyForm.getId(), employeeId, permissionType);
                        transferPermission = checkHasFormPermission(filter, companyForm.getId(), transferEmployee.getId(), permissionType);
                    }
                }
                // When the company form has no config rows, both flags stay false and the form is
                // skipped.
                if (hasFormPermission){
                    if (transferPermission){
                        //接收人已有该权限，无需新增
                        continue;
                    }
                    // The new entry gets a fresh id and creation time. It targets the receiver as
                    // a single user under the workflow module, with the company form's operator
                    // and subDept.
                    formPermission.setId(IdGenerator.generate());
                    formPermission.setTargetId(transferEmployee.getId());
                    formPermission.setTargetType(TargetType.user);
                    formPermission.setModule(EntityType.workflow);
                    formPermission.setOperator(companyForm.getOperator());
                    formPermission.setCreateTime(new Date());
                    formPermission.setSubDept(subDept);
                    newFormPermission.add(formPermission);
                }
            }
            // No insert runs when no form needed a transfer.
            if(!CollectionUtils.isEmpty(newFormPermission)){
                formPermissionDao.batchInsert(newFormPermission);
            }
        }
    }

    @Override
    public List<FormPermission> querySelectCurrentFieldAuth(Long formData, Long formId, Long currentId, String tenantKey, Long currentDeptId) {
        // A null formData returns null before any query.
        if (formData == null) {
            return null;
        }
        return formDataDao.querySelectCurrentFieldAuth(formData, formId, currentId, tenantKey, currentDeptId);
    }

    @Override
    @Transactional
    public void batchDeletes(List<Long> ids, SimpleEmployee user) {
        // A null or empty list is ignored, and user is dereferenced only when there is something
        // to delete.
        if (ids != null && ids.size() > 0) {
            formPermissionDao.batchDeletes(ids, user.getTenantKey());
        }
    }

    @Override
    public List<FormPermission> queryByIds(List<Long> ids) {
        // Empty input gives null rather than an empty list, so callers must null-check.
        if (ids != null && ids.size() > 0) {
            return formPermissionDao.queryByIds(ids);
        } else {
            return null;
        }
    }

    @Override
    @Transactional
    public void updateFormCreator(Long formId, Long currentUserId, Long toUserId, String tenantKey) {
        formPermissionDao.updateFormCreator(formId, currentUserId, toUserId, tenantKey);
    }

    /**
     * 查询最新流程配置数据
     *
     * @param formId     表id
     * @param entityType 模块类型
     * @param queryType  查询类型 authconfig:权限配置 flowconfig:流程配置
     * @param currentUser 当前用户
     * @return 权限配置列表
     */
    @Override
    public List<FormPermission> queryLastConfig(Long formId, EntityType entityType, String queryType, SimpleEmployee currentUser) {
        // This empty list is replaced by the query result.
        List<FormPermission> formPermissions = new ArrayList<>();
        FormPermission formPermission = new FormPermission();
        formPermission.setFormId(formId);
        formPermission.setModule(entityType);
        formPermission.setTenantKey(currentUser.getTenantKey());
        List<PermissionType> permissionTypes = new ArrayList<>();
        // A queryType other than these two leaves the template's permission type list unset.
        if ("authconfig".equals(queryType)) { // 权限配置信息
            permissionTypes.add(PermissionType.edit);
            permissionTypes.add(PermissionType.check);
            permissionTypes.add(PermissionType.maintain);
            permissionTypes.add(PermissionType.write);
            permissionTypes.add(PermissionType.view);
            permissionTypes.add(PermissionType.delete);
            formPermission.setPermissionTypes(permissionTypes);
        } else if ("flowconfig".equals(queryType)) {// 流程配置信息 包括数据统计权限
            permissionTypes.add(PermissionType.apply);
            permissionTypes.add(PermissionType.statistics);
            permissionTypes.add(PermissionType.maintain);
            permissionTypes.add(PermissionType.export);
            formPermission.setPermissionTypes(permissionTypes);
        }

        // Goes through the template overload, which returns null only for a null template, and the
        // template here is never null.
        formPermissions = queryLastConfig(formPermission);

        // The sync step edits this list in place and may delete stored rows, so the return value
        // can be ignored.
        syncPermissionsData(formPermissions, currentUser);
        return formPermissions;
    }


    /**
     * 查询流程申请权限数据
     *
     * @param formId 表id
     * @param entityType 模块类型
     * @param currentUser 当前用户
     * @return 申请权限列表
     */
    @Override
    public List<FormPermission> queryFlowApply(Long formId, EntityType entityType, SimpleEmployee currentUser) {
        List<FormPermission> formPermissions = new ArrayList<>();
        FormPermission formPermission = new FormPermission();
        formPermission.setFormId(formId);
        formPermission.setModule(entityType);
        formPermission.setTenantKey(currentUser.getTenantKey());
        List<PermissionType> permissionTypes = new ArrayList<>();
        permissionTypes.add(PermissionType.apply);
        formPermission.setPermissionTypes(permissionTypes);
        // Only apply-type entries are fetched. saveFlowApply uses exactly this set as the rows to
        // replace.
        formPermissions = queryLastConfig(formPermission);
        syncPermissionsData(formPermissions, currentUser);
        return formPermissions;
    }

    /**
     * 查询流程权限数据
     *
     * @param formId 表id
     * @param entityType 模块类型
     * @param permissionType 权限类型
     * @param currentUser 当前用户
     * @return 权限列表，参数不全时为null
     */
    @Override
    public List<FormPermission> queryFormPermission(Long formId, EntityType entityType, PermissionType permissionType, SimpleEmployee currentUser) {
        // currentUser is not null-checked and is dereferenced below.
        if (formId == null || entityType == null || permissionType == null) {
            return null;
        }
        FormPermission formPermission = new FormPermission();
        formPermission.setFormId(formId);
        formPermission.setModule(entityType);
        formPermission.setTenantKey(currentUser.getTenantKey());
        List<PermissionType> permissionTypes = new ArrayList<>();
        permissionTypes.add(permissionType);
        formPermission.setPermissionTypes(permissionTypes);
        // Unlike the other readers, results skip syncPermissionsData, so names are not filled and
        // entries with missing targets are kept.
        List<FormPermission> formPermissions = queryLastConfig(formPermission);
        return formPermissions;
    }

    //暂时把非法权限配置定义为如果没有相应人员，则删除配置
    private List<FormPermission> syncPermissionsData(List<FormPermission> formPermissions, SimpleEmployee currentUser) {
        if (formPermissions == null || formPermissions.size() == 0) {
            return formPermissions;
        }
        // Walks from the end so remove(i) does not shift indexes still to be visited. For example,
        // with three entries, removing index 2 leaves 0 and 1 in place.
        for (int i = formPermissions.size() - 1; i >= 0; i--) {
            FormPermission fp = formPermissions.get(i);
            if (fp.getTargetType() == TargetType.user) {
                // A null from the cache means the target is gone: the row is deleted from storage
                // and dropped from the list.
                HrmEmployeeComInfo emp = (HrmEmployeeComInfo) (Object) comInfoCache.getCacheById(HrmEmployeeComInfo.class, fp.getTargetId());

                if (emp == null) {
                    deleteById(fp.getId(), currentUser.getTenantKey());
                    formPermissions.remove(i);
                } else {
                    String userName = emp.getUsername();
                    fp.setName(userName);
                    // For user targets the operator is overwritten with a SimpleEmployee built
                    // from the target employee's id and username.
                    SimpleEmployee user = new SimpleEmployee(emp.getId());
                    user.setUsername(emp.getUsername());
                    fp.setOperator(user);
                }
            } else if (fp.getTargetType() == TargetType.department) {
                // Department and group targets follow the same delete-or-name rule through their
                // own services.
                HrmDepartment dept = (HrmDepartment) commonDepartmentService.getById(fp.getTargetId());
                if (dept == null) {
                    deleteById(fp.getId(), currentUser.getTenantKey());
                    formPermissions.remove(i);
                } else {
                    String deptName = dept.getName();
                    fp.setName(deptName);
                }
            } else if (fp.getTargetType() == TargetType.group) {
                HrmChannel channel = (HrmChannel) commonChannelService.getById(fp.getTargetId());
                if (channel == null) {
                    deleteById(fp.getId(), currentUser.getTenantKey());
                    formPermissions.remove(i);
                } else {
                    String channelName = channel.getName();
                    fp.setName(channelName);
                }
            } else if (fp.getTargetType() == TargetType.all) {
                // Entries for everyone get a localized label with a default text. Any other target
                // type is left unchanged.
                fp.setName(SystemEnv.getHtmlLabelName(217198L, "所有人"));
            }
        }

        return formPermissions;
    }

    @Override
    @Transactional
    public void saveFlowApply(Long formId, EntityType entityType, List<FormPermission> formPermissions, SimpleEmployee currentUser) {
        // Reading through queryFlowApply also runs the sync step, so entries with missing targets
        // are deleted before this explicit delete.
        List<FormPermission> permissions = queryFlowApply(formId, entityType, currentUser);
        List<Long> permissionIds = new ArrayList<>();
        if (permissions != null && permissions.size() > 0) {
            for (FormPermission permission : permissions) {
                permissionIds.add(permission.getId());
            }
            // Old entries are removed before the insert, both inside this transaction.
            batchDeletes(permissionIds, currentUser);
        }


        // A null or empty list just clears the apply entries and leaves the sub-department flag
        // untouched.
        if (formPermissions != null && formPermissions.size() > 0) {
            for (FormPermission permission : formPermissions) {
                // Every incoming entry is overwritten with a fresh id, the current time, the
                // current user as operator and that user's tenant, whatever it carried before.
                permission.setId(IdGenerator.generate());
                permission.setCreateTime(new Date());
                permission.setOperator(currentUser);
                permission.setTenantKey(currentUser.getTenantKey());
            }
            batchInsert(formPermissions);

            // The first entry's subDept is applied to the whole form, and "0" is stored as null.
            // For example, "0" becomes null while "1" stays "1".
            String subDept = formPermissions.get(0).getSubDept();
            if ("0".equals(subDept)) {
                subDept = null;
            }
            updateFormPermissionSubdept(formId, subDept, entityType, currentUser);
        }

    }
}
