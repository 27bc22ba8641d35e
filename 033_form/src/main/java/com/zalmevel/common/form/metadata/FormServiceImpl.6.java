package com.zalmevel.common.form.metadata;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.formlabel.FormLabel;
import com.zalmevel.common.form.metadata.formlabel.FormLabelLink;
import com.zalmevel.common.form.metadata.formlabel.FormLabelService;
import com.zalmevel.common.form.metadata.permission.FormPermission;
import com.zalmevel.common.form.metadata.permission.FormPermissionService;
import com.zalmevel.common.form.metadata.permission.PermissionType;
import com.zalmevel.common.form.metadata.permission.TargetType;
import com.zalmevel.common.form.redis.formlanguage.FormCacheable;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.service.channel.ChannelUserLinkService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.applicationcustom.RemoteApplicationCustomService;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.UserContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * This service handles form metadata: permission strings, form lists, counters, and copying an
 * uploaded form together with its labels and layouts.
 */
@Service
@AopClass
public class FormServiceImpl implements FormService {

    protected  final Logger logger= LoggerFactory.getLogger(this.getClass());

    @Autowired
    private FormDao formDao;
    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;
    @Autowired
    private FormLabelService formLabelService;
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private FormPermissionService formPermissionService;
    @Autowired
    private FormDataService formDataService;
    /**
     * These four references share one interface and differ only by RPC group.
     * buildNewFormLayoutNew picks one of them by the source module.
     */
    @RpcReference(group = "formdatareport")
    private FreeFormService remoteReportFreeFormService;
    @RpcReference(group = "workflow")
    private FreeFormService remoteFlowFreeFormService;
    @RpcReference(group = "odoc")
    private FreeFormService remoteOdocFreeFormService;
    @RpcReference(group = "cloud")
    private FreeFormService remoteWebFreeFormService;
    @RpcReference
    private RemoteApplicationCustomService remoteApplicationCustomService;
    @Autowired
    private I18nService i18n;
    @Autowired
    private ChannelUserLinkService channelUserLinkService;
    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;


    /**
     * 查询当前表单已被提交的数据条数
     *
     * @param formId 表单ID
     * @return 数据条数
     */
    @Override
    public int queryReportCount(Long formId) {
        int reportCount = 0;//返回条数
        // 获取当前用户信息
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        String permission = queryFormAuthByFormId(formId, employee);
        // No permission, or an empty permission string, yields 0 without touching the form data.
        if (permission == null || "".equals(permission)) {
            return reportCount;//没有获取到权限信息
        }
        // 获取表单信息
        Form form = getById(formId);
        if (null == form) {
            return reportCount;
        }
        // 当前用户
        form.setCurrentId(employee.getId());
        // 如果是全部/查阅权限，查询全部用户提交数据
        if ("all".equals(permission) || permission.contains("check")) {
            reportCount = formDataService.queryFormDataCountById(form);
        } else {
            // 租户标识
            form.setTenantKey(employee.getTenantKey());
            SimpleDepartment dept = employee.getDepartment();
            Long userDeptId;
            // Without a department on the user, the department comes from the employee cache.
            if (dept == null) {
                HrmEmployeeComInfo emp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employee.getId());
                userDeptId = emp.getDepartment();
            } else {
                userDeptId = dept.getId();
            }
            // 取当前用户部门
            form.setDeptId(userDeptId);
            // 获取用户所有群组
            List<Long> groupIds = channelUserLinkService.getChannelIdsByEmployee(employee.getId(),
                    employee.getTenantKey());
            // Group ids and the department are set on the form, because the self and field-grant
            // counts filter by them.
            form.setGroupIds(groupIds);

            form.setModule(ModuleSource.biaoge);

            // 非查阅权限时，统计本人提交及字段授权可见的数据条数
            if (!permission.contains("check")) {
                List<Long> pids = formDao.queryAllPids(form.getDeptId(),form.getTenantKey());
                form.setPids(pids);
                int count1 = formDataService.querySelfSubmitCountById(form);
                int count2 = formDataService.queryFieldAuthCountById(form);
                reportCount = count1 + count2;
            }
        }
        return reportCount;
    }

    /**
     * 按租户查询表单列表
     *
     * @param form 表单实体
     * @param page 分页
     * @return 查询结果集
     */
    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> queryFormsByTenantKey(Form form, Page<Form> page) {
        return formDao.queryFormsByTenantKey(form, page);
    }

    /**
     * 按自定义导航ID查询表单列表
     *
     * @param sysMenuId 自定义导航ID
     * @param form 查询
     * @param page 分页
     * @return list
     */
    @Override
    public List<Form> queryFormsBySysMenuID(Form form, Long sysMenuId, Page<Form> page) {
        return formDao.queryFormsBySysMenuID(form, sysMenuId, page);

    }


    /**
     * 查询表单权限
     *
     * @return "all" 全部，其他为权限串，null 无权限
     */
    @Override
    public String queryFormAuthByFormId(Long formId, SimpleEmployee employee) {
        Form form = new Form();
        //表单ID
        form.setId(formId);
        //当前操作UserID
        form.setCurrentId(employee.getId());

        SimpleDepartment dept = employee.getDepartment();
        Long deptId;
        if (dept == null) {
            HrmEmployeeComInfo emp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employee.getId());
            // Null means no permission. It is returned when the department cannot be resolved from
            // either the user or the cache.
            if (emp == null) {
                return null;
            }
            deptId = emp.getDepartment();
        } else {
            deptId = dept.getId();
        }
        // Department ids, the user's own id and 0L all go into one list. 0L matches grants made to
        // everyone, as initFormRequestAuto stores them with target id 0 and type all.
        List<Long> deptUserIds = new ArrayList<>();
        deptUserIds.add(deptId);
        deptUserIds.add(employee.getId());//当前人ID
        deptUserIds.add(0L);

        // Permission matching uses the pids of the main department plus those of every extra
        // department. The lists are concatenated, so repeated ids are kept.
        List<Long> directPids = formDao.queryAllPids(deptId,employee.getTenantKey());
        List<Long> pids = new ArrayList<>(directPids);
        //增加兼职部门
        List<Long> otherDepts = hrmCommonExtraOrganizationService.getAllExtraDepartment(employee.getId(), employee.getTenantKey());
        if (otherDepts != null && otherDepts.size() > 0) {
            for (Long otherDept : otherDepts) {
                deptUserIds.add(otherDept);
                List<Long> otherPids = formDao.queryAllPids(otherDept,employee.getTenantKey());
                pids.addAll(otherPids);
            }
        }

        form.setPids(pids);
        //部门UserIDs
        form.setDeptUserIds(deptUserIds);
        // 用户群组集合
        List<Long> groupIds = channelUserLinkService.getChannelIdsByEmployee(employee.getId(), employee.getTenantKey());
        form.setGroupIds(groupIds);
        //设置租户标识过滤
        form.setTenantKey(employee.getTenantKey());
        Form f = formDao.queryAuthByFormId(form);
        if (f != null) {
            // The form's operator always gets "all", whatever permission string is stored for
            // them.
            if (null != f.getOperator() && f.getOperator().getId().longValue() == employee.getId().longValue()) {
                //表单创建人也拥有全部权限
                return "all";
            }
            String qx = f.getQx();
            // An empty permission string counts as no permission, so the result is null rather
            // than "".
            if (!org.springframework.util.StringUtils.isEmpty(qx)) {
                return qx;
            }
        }
        return null;
    }

    /**
     * 查询推荐表单(前台)
     */
    @Override
    public List<Form> queryRecommend() {
        return formDao.queryRecommend();
    }

    /**
     * 查询推荐表单(后台)
     */
    @Override
    public List<Form> queryBgRecommend() {
        return formDao.queryBgRecommend();
    }

    /**
     * 获取预设表单类型
     */
    @Override
    public List<Form> getDfaption() {
        return formDao.getDfaption();
    }

    /**
     * 查询云表单列表
     */
    @FormCacheable(returnType = "List<Form>")
    private List<Form> getCloudFormList(Form form) {
        return formDao.getCloudFormList(form);
    }

    /**
     * 业务表查询表单
     *
     * @param form 表单实体
     * @param page 分页
     * @return 结果
     */
    @Override
    public Page<Form> findFormSelectData(Form form, Long formlabelid, Page<Form> page) {
        // The query fills the given page, and that same page object is returned.
        formDao.findFormSelectData(form, formlabelid, page);
        return page;
    }

    /**
     * 更新表单计数（空实现）
     */
    @Override
    @Transactional
    public void updateAllCount(Long id, String type) {
    }

    @Override
    public List<Form> getFormReports(Long formId, String tenantKey) {
        return formDao.getFormReports(formId, tenantKey);
    }

    @Override
    public Form getFormReportsByReportId(Long formId, Long reportId, String tenantKey) {
        return formDao.getFormReportsByReportId(formId, reportId, tenantKey);
    }

    /**
     * 按数量更新表单计数，取最后一个数量，默认1
     * type  collectionCount 收藏数 commentCount 评论数 accesstimes阅读次数 praiseCount 点赞数 playcount发布表数
     */
    @Override
    @Transactional
    public void updateAllCountByNum(Long id, String type, Integer ...nums) {
        Integer num = 1;
        // Only the last number is used, and with no numbers the count changes by 1. For example,
        // (3, 5) passes 5. A null last element is passed on unchanged.
        if(nums != null && nums.length > 0){
            num = nums[nums.length - 1];
        }
        formDao.updateAllCountByNum(id, type, num);
    }

    /**
     * 查询自定义表单
     *
     * @param form 表单实体类
     * @return 结果
     */
    @Override
    public List<Form> queryForm(Form form) {
        return formDao.queryForm(form);
    }

    /**
     * 查询个人表单
     *
     * @param form 表单实体
     * @param page 分页
     * @return 结果
     */
    @Override
    public List<Form> getMemberForms(Form form, Page<Form> page) {
        return formDao.getMemberForms(form, page);
    }

    /**
     * 查询个人预设表单
     *
     * @param form 表单实体
     * @param page 分页
     * @return 结果
     */
    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getPersonalForms(Form form, Page<Form> page) {
        return formDao.getPersonalForms(form, page);
    }

    /**
     * 查询个人预设表单
     *
     * @param form 表单实体
     * @return 结果
     */
    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getPersonalForms(Form form) {
        return formDao.getPersonalForms(form);
    }

    /**
     * 查询系统表单
     *
     * @param page 分页
     * @param form 表单实体
     * @return 结果
     */
    @Override
    public List<Form> getCompanyForms(Form form, Page<Form> page) {
        return formDao.getCompanyForms(form, page);
    }

    /**
     * 查询系统表单
     *
     * @param form 表单实体
     * @return 结果
     */
    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getCompanyForms(Form form) {
        return formDao.getCompanyForms(form);
    }

    /**
     * 查询表、字段大于0的表单
     *
     * @param form  表单实体
     * @return 结果
     */
    @Override
    public List<Form> queryFormAndFieldNotNull(Form form) {
        return formDao.queryFormAndFieldNotNull(form);
    }

    // 上传表单：按源表单创建一份启用状态的新表单，关联标签，并从源模块拷贝布局
    @Override
    @Transactional
    public void saveFormUpload(Form form, FormType formType, ModuleSource module, String formLabelIds) {
        // 获取当前用户，只保留ID并使用固定的租户
        SimpleEmployee user = (SimpleEmployee) UserContext.getCurrentUser();
        // Only the user id is carried into the copy. Department and other fields of the current
        // user are dropped.
        user = new SimpleEmployee(user.getId());
        user.setTenantKey("T7AKVDNF84");
        // 创建Form对象
        Form formNew = new Form();
        // 设置新对象的名称
        formNew.setName(form.getName());
        // 设置创建时间
        formNew.setCreateTime(new Date());
        // 设置操作者
        formNew.setOperator(user);
        // 设置表单描述
        formNew.setDescribe(form.getDescribe());
        // 设置表单所属模块
        formNew.setModule(module);
        // 设置表单源ID
        formNew.setSourceId(form.getId());
        // 设置表单的拥有者
        formNew.setOwnership(formType);
        // 设置表单的状态为启用
        formNew.setStatus(FormStatus.enable);
        // 设置表单的是否高级
        formNew.setIsAdvance(form.getIsAdvance());
        // 设置表单的租户
        formNew.setTenantKey("T7AKVDNF84");

        // 创建表单
        create(formNew);

        // 最大可用排序+1（排序上限+1）
        int maxSort = queryMaxSort(module, formType, user);
        // The new form is placed one past the maximum sort. For example, a maximum of 7 gives it
        // 8.
        sortSelf(formNew.getId(), maxSort + 1);

        // 关联表单标签
        buildNewFormLink(formLabelIds, formNew);

        /**
         * 建立布局<br>
         */
        buildNewFormLayoutNew(form.getId(), formNew, user, module);
    }

    private void buildNewFormLink(String formLabelIds, Form formNew) {
        // A string made only of commas, such as ",,", splits to an empty array and adds no links.
        // For "12,34", two links are made, to labels 12 and 34.
        if (org.springframework.util.StringUtils.isEmpty(formLabelIds) || formLabelIds.split(",").length == 0) {
            return;
        }
        String[] labelIds = formLabelIds.split(",");
        for (String labelStr : labelIds) {
            // Each piece is parsed with Long.valueOf. A blank or non-numeric piece throws
            // NumberFormatException and ends the upload with that exception.
            formLabelService.insertFormLabelLink(new FormLabelLink(Long.valueOf(IdGenerator.generate()), new Form(formNew.getId()),
                        new FormLabel(Long.valueOf(labelStr)), new Date()));
        }
    }

    private void buildNewFormLayoutNew(Long formId, Form formNew, SimpleEmployee user, ModuleSource sourceModule) {
        // 按源表单ID查询未删除的多布局
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setIsDelete(0);
        // 按来源模块选择查询服务
        List<FormLayoutMultiple> formLayoutMultipleList;
        // Layouts are read through the RPC service of the source module, with the local service as
        // the fallback for any other module. Writes below always go to the local services.
        if (ModuleSource.cloud.equals(sourceModule)) {
            formLayoutMultipleList = remoteWebFreeFormService.listFormLayoutMultipleByEntity(entity, user);
        } else if (ModuleSource.workflow.equals(sourceModule)) {
            formLayoutMultipleList = remoteFlowFreeFormService.listFormLayoutMultipleByEntity(entity, user);
        } else if (ModuleSource.biaoge.equals(sourceModule)) {
            formLayoutMultipleList = remoteReportFreeFormService.listFormLayoutMultipleByEntity(entity, user);
        } else if (ModuleSource.odoc.equals(sourceModule)) {
            formLayoutMultipleList = remoteOdocFreeFormService.listFormLayoutMultipleByEntity(entity, user);
        } else {
            formLayoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, user);
        }

        // With no layouts or no versions found, the new form keeps no layouts and formNew's
        // replace maps stay unset.
        if(formLayoutMultipleList == null || formLayoutMultipleList.size() ==0){
            return;
        }
        List<Long> versionIdList = new ArrayList<Long>();
        for(FormLayoutMultiple formLayoutMultiple : formLayoutMultipleList){
            if(formLayoutMultiple.getVersionId() != null){
                versionIdList.add(new Long(formLayoutMultiple.getVersionId()));
            }
        }
        // 查询版本信息
        List<FormLayoutVersion> layoutVersionList;
        if (ModuleSource.cloud.equals(sourceModule)) {
            layoutVersionList = remoteWebFreeFormService.findFormLayoutIds(versionIdList, user);
        } else if (ModuleSource.workflow.equals(sourceModule)) {
            layoutVersionList = remoteFlowFreeFormService.findFormLayoutIds(versionIdList, user);
        } else if (ModuleSource.biaoge.equals(sourceModule)) {
            layoutVersionList = remoteReportFreeFormService.findFormLayoutIds(versionIdList, user);
        } else if (ModuleSource.odoc.equals(sourceModule)) {
            layoutVersionList = remoteOdocFreeFormService.findFormLayoutIds(versionIdList, user);
        } else {
            layoutVersionList = formLayoutService.findFormLayoutIds(versionIdList);
        }

        // 非空判断
        if (layoutVersionList == null || layoutVersionList.size() == 0) {
            return;
        }

        Map<Long, FormLayoutVersion> layoutVersionMap = new HashMap<Long, FormLayoutVersion>(16);
        for (FormLayoutVersion layout : layoutVersionList) {
            layoutVersionMap.put(layout.getId(), layout);
        }

        List<FormLayoutVersion> formLayouts = new ArrayList<FormLayoutVersion>();

        // idMaps and optionMap are shared across all versions, so entries accumulate over the
        // whole copy.
        Map<String, String> idMaps = new HashMap<String, String>(16);

        Map<String, String> layoutMultipleIdMap = new HashMap<String, String>(16);

        Map<String, String> optionMap = new HashMap<String, String>(16);
        // 遍历版本
        FormLayoutVersion layout;
        // The loop runs in versionIdList order. Each entry is looked up in the map built from the
        // returned versions.
        for (Long versionId : versionIdList) {
            layout = layoutVersionMap.get(versionId);
            // 将字段布局循环替换临时ID为正式ID
            layoutReplaceTempId(layout, formNew.getRelateIds(), idMaps);
            // 设置布局信息
            FormLayoutVersion layoutNew = getFormLayoutVersion(formNew, user, layout);
            // 为新布局保存多布局记录
            FormLayoutMultiple formLayoutMultiple = saveFormLayoutMultiple(layoutNew, formNew, user);
            layoutNew.setMultipleLayoutId(formLayoutMultiple.getId().toString());
            // 保存到布局表
            formLayoutService.create(layoutNew, user);

            // 更新formLayoutMultiple表的VersionId字段
            formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), layoutNew.getId(), user);

            // This maps the source multiple-layout id to the new one. The result is exposed on
            // formNew as layoutMultipleIdMap.
            layoutMultipleIdMap.put(layout.getMultipleLayoutId(), formLayoutMultiple.getId().toString());

            // 处理布局内容并更新布局
            String newLayoutDetail = saveComplexJsonProcess(layout.getLayoutDetail(), formNew.getId(), layoutNew.getId(),
                    true, optionMap, user);
            layoutNew.setLayoutDetail(newLayoutDetail);
            formLayoutService.update(layoutNew);
            // 收集新布局
            formLayouts.add(layoutNew);

            // The form reference is cleared only after the update and after the layout is added to
            // formLayouts. The collected layouts therefore carry no form.
            layoutNew.setForm(null);
        }

        formNew.setReplaceIds(idMaps);
        formNew.setOptionRelateIds(optionMap);
        formNew.setLayoutMultipleIdMap(layoutMultipleIdMap);
        formNew.setFormLayouts(formLayouts);

    }

    @Override
    @Transactional
    public void updateFormCollectStatus(Form form) {
        formDao.updateFormCollectStatus(form);
    }

    /**
     * 得到表单的数量
     *
     * @param form     表单
     * @param tenantKey =租户ID
     * @return 数量
     */
    @Override
    public int getFormCount(Form form, String tenantKey) {
        // A null form gives 0 without a query. Otherwise the caller's form gets its tenant key
        // overwritten before counting.
        if (form != null) {
            form.setTenantKey(tenantKey);
            return formDao.getFormCount(form);
        } else {
            return 0;
        }
    }

    /**
     * 循环表单分类，并把相应的表单放进不同的表单分类中（并生成“其他”表单分类，把不存在分类中的表单放在其他分类中）
     *
     * @param formCategories 表单分类
     * @param forms          表单
     * @return 多个表单分类
     */
    private List<FormCategory> pkgCateAndForm(List<FormCategory> formCategories, List<Form> forms) {
        if (formCategories == null) {
            formCategories = new ArrayList<FormCategory>();
        }

        if (forms == null) {
            forms = new ArrayList<Form>();
        }
        // 添加默认的“其它”表单分类

        FormCategory otherCategory = new FormCategory();
        // The id 1L is only a temporary key for grouping forms during the loop below. It is reset
        // to null before returning, so callers see the "other" category without an id.
        otherCategory.setId(1L);
        otherCategory.setName(i18n.getLan(14769L, "其它"));
        otherCategory.setForms(new ArrayList<Form>());
        otherCategory.setIsOther("other");
        // The "other" category is appended to the caller's list itself, not to a copy. Calling
        // this twice on the same list adds a second "other" entry.
        formCategories.add(otherCategory);

        // 按分类ID建立映射
        Map<Long, FormCategory> formCategoryMap = new HashMap<Long, FormCategory>(16);
        for (FormCategory formCategory : formCategories) {
            if (formCategory.getForms() == null) {
                formCategory.setForms(new ArrayList<Form>());
            }
            formCategoryMap.put(formCategory.getId(), formCategory);
        }

        for (Form formBean : forms) {
            FormCategory formCategory = formBean.getFormCategory();
            // A form goes to "other" when it has no category, or when its category id matches none
            // of the given categories. Any of those ids could also be null.
            if (formCategory == null || formCategoryMap.get(formCategory.getId()) == null) { // 没有FormCategory的放在“其它”分类中
                formCategoryMap.get(1L).getForms().add(formBean);
            } else { // 有FormCategory的放在对应的分类中
                formCategoryMap.get(formCategory.getId()).getForms().add(formBean);
            }
        }
        otherCategory.setId(null);
        return formCategories;
    }

    /**
     * 查询我可申请的审批流程列表
     *
     * @param form 表单实体类
     * @return 审批流程列表
     */
    @Override
    @FormCacheable(returnType = "List<FormCategory>")
    public List<FormCategory> queryMyApplyWorkflow(List<FormCategory> formCategories, Form form) {
        List<Form> forms = formDao.queryMyApplyWorkflow(form);
        return pkgCateAndForm(formCategories, forms);
    }

    /**
     * 查询我可维护的审批流程列表（无分页）
     *
     * @param form 表单实体类
     * @return 审批流程列表
     */
    @Override
    public List<Form> queryMyMaintainWorkflow(Form form) {
        return formDao.queryMyMaintainWorkflow(form);
    }

    /**
     * 查询我可维护的审批流程列表（无分页）
     *
     * @param formCategories 表单分类
     * @param form           表单实体类
     * @return 审批流程分类列表
     */
    @Override
    public List<FormCategory> queryMyMaintainWorkflow(List<FormCategory> formCategories, Form form) {
        // 处理自定义导航
        if (form != null && form.getSysMenuType() == null && form.getSysMenuId() != null) {
            form.setSysMenuForms(remoteApplicationCustomService.queryFormsBySysMenuId(form.getSysMenuId()));
        }

        List<Form> forms = queryMyMaintainWorkflow(form);
        return pkgCateAndForm(formCategories, forms);
    }

    /**
     * 查询我可维护的审批流程列表（有分页）
     *
     * @param form     表单实体类
     * @param formPage 分页对象
     * @return 我可维护的审批流程列表（带分页）
     */
    @Override
    public List<Form> queryMyMaintainWorkflowPage(Form form, Page<Form> formPage) {
        // 处理并重新赋值自定义导航相关条件
        form = assembleFormBySysMenuIds(form);
        return formDao.queryMyMaintainWorkflowPage(form, formPage);
    }

    /**
     * 查询流程表单权限
     *
     * @return "check"   查阅"all"全部
     */
    @Override
    public String queryWorkflowFormAuth(Long formId) {
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        return queryWorkflowFormAuth(formId, employee);
    }

    /**
     * Unlike queryFormAuthByFormId, only the main department and the user's groups go into this
     * check. Extra departments are ignored, and a creator gets no automatic "all".
     */
    @Override
    public String queryWorkflowFormAuth(Long formId, SimpleEmployee employee) {
        Form form = new Form();
        //表单ID
        form.setId(formId);
        //当前操作UserID
        form.setCurrentId(employee.getId());

        SimpleDepartment dept = employee.getDepartment();
        Long deptId;
        if (dept == null) {
            HrmEmployeeComInfo emp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employee.getId());
            if (emp == null) {
                return null;
            }
            deptId = emp.getDepartment();
        } else {
            deptId = dept.getId();
        }
        //当前人部门ID
        form.setDeptId(deptId);
        // 用户群组集合
        List<Long> groupIds = channelUserLinkService.getChannelIdsByEmployee(employee.getId(), employee.getTenantKey());
        form.setGroupIds(groupIds);
        Form f = formDao.queryWorkflowFormAuth(form);
        if (f != null) {
            String qx = f.getQx();
            // Null or an empty string means no permission. Any other value is returned as stored.
            if (qx != null && !"".equals(qx)) {
                return qx;
            }
        }
        return null;
    }

    /**
     * 根据模块和目标id查找表单
     *
     * @param module 模块
     * @param targetId 目标id
     * @return 表单
     */
    @Override
    public Form queryFormByModuleAndTargetId(ModuleSource module, Long targetId, String tenantKey) {
        return formDao.queryFormByModuleAndTargetId(module.toString(), targetId, tenantKey);
    }

    /**
     * 根据租户key,模块和目标id查找表单
     *
     * @param tenantKey 租户key
     * @param module 模块
     * @param targetId 目标id
     * @return 表单
     */
    @Override
    public Form queryFormByTenantKeyModuleAndTargetId(String tenantKey, ModuleSource module, Long targetId) {
        return formDao.queryFormByModuleAndTargetId(module.toString(), targetId, tenantKey);
    }

    @Override
    public Page<Form> queryRecently(Form form, Page<Form> page) {
        // The DAO fills the given page, which is then returned as the result.
        formDao.queryRecently(form, page);
        return page;
    }

    @Override
    public List<Form> getCompanyFixedForms(Form form, Page<Form> page) {
        return formDao.getCompanyFixedForms(form, page);
    }

    @Override
    @FormCacheable(returnType = "Form")
    public Form queryByFormId(Long formId) {
        return formDao.queryByFormId(formId);
    }

    /**
     * 获取推荐导航表单
     *
     * @param form 模块信息
     * @param page page对象
     * @return 表单信息
     */
    @Override
    public List<Form> queryRecommendCloudformForm(Form form, Page<Form> page) {
        return formDao.queryRecommendCloudformForm(form, page);
    }

    /**
     * 获取树查询公共表单（参数），未指定归属时按公共表单查询
     *
     * @param form 表单
     * @param page 分页对象
     * @return 表单列表
     */
    @Override
    public List<Form> findCompanyFormsByParam(Form form, Page<Form> page) {
        // An unset ownership is filled with company on the caller's form itself, so the change is
        // visible after the call.
        if (form.getOwnership() == null) {
            form.setOwnership(FormType.company);
        }
        return formDao.findCompanyFormsByParam(form, page);
    }

    /**
     * 获取树查询公共表单（参数）
     *
     * @param form  表单
     * @param forms 表单列表
     * @param page  page对象
     * @return 表单列表
     */
    @Override
    public List<Form> findCompanyFormsByParamCloud(Form form, List<Form> forms, Page<Form> page) {
        return formDao.findCompanyFormsByParamCloud(form, forms, page);
    }

    @Override
    public List<Form> queryByNameByModule(List<Form> forms, String tenantKey) {
        return formDao.queryByNameByModule(forms, tenantKey);
    }

    /**
     * 查询启用的表单
     *
     * @param tenantKey 租户key
     * @return 表单列表
     */
    @Override
    public List<Form> queryFormsByEnable(String tenantKey) {
        return formDao.queryFormsByEnable(tenantKey);
    }

    /**
     * 自动添加流程初始化权限
     */
    @Override
    @Transactional
    public void initFormRequestAuto(Form form, SimpleEmployee simpleEmployee) {
        FormPermission permission = new FormPermission();
        //权限关联的表单Id
        permission.setFormId(form.getId());
        //权限关联的模块
        permission.setModule(EntityType.workflow);
        //权限关联的租户key
        permission.setTenantKey(simpleEmployee.getTenantKey());
        //权限创建时间
        permission.setCreateTime(new Date());
        //权限创建人
        permission.setOperator(simpleEmployee);
        //权限的功能
        permission.setPermissionType(PermissionType.apply);
        //权限的目标ID
        permission.setTargetId(0L);
        //权限应用的目标类型：全员
        permission.setTargetType(TargetType.all);
        //是否包含下级
        permission.setSubDept("1");
        //插入权限信息
        try {
            // A save failure is logged and swallowed, so the form setup goes on without this
            // initial apply grant.
            formPermissionService.save(permission);
        } catch (Exception e) {
            logger.info("初始化审批表权限出错,异常信息={}", e.getMessage(),e);
        }
    }

    @Override
    @Transactional
    public void updateOperator(Form personalform) {
        formDao.updateOperator(personalform);
    }

    @Override
    @FormCacheable(returnType="List<Form>")
    public List<Form> queryFormsByIds(List<Long> ids) {
        return formDao.queryFormsByIds(ids);
    }

    /**
     * 查询常用表单
     *
     * @param page 分页
     * @return 常用表单列表
     */
    @Override
    public List<Form> queryMostUsedForms(Page<Form> page) {
        return formDao.queryMostUsedForms(page);
    }

}
