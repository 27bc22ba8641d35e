package com.zalmevel.common.form.metadata;

import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.dto.form.FormCopyDto;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.form.FormTableRecoveryDto;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.formlabel.FormLabelType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.mq.FormLocalCacheDto;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.log.FormTableLog;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.ebuilder.datasource.api.search.Filter;
import com.zalmevel.ebuilder.datasource.api.search.Order;
import com.zalmevel.excel.formula.api.entity.ExportExcelConfig;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.core.mvc.ActionMessage;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/** 
* @ClassName: FormService 
* @Description: 表单服务类接口
* 
*/
public interface FormService extends FormBaseService {
	
	/** 
	* @Title: save 
	* @Description: 保存表单，不包括如下属性的保存：基础设置、标签、来源等
	* @param @param form
	* @return void
	*/
	
	public void save(Form form, SimpleEmployee employee);

	/** 
	* @Title: create 
	* @Description: 创建表单：相比save方法多包含了表单的元数据，如：流程流水号埋点、审批节点需签字等
	* @param @param form
	* @return Form
	*/
	
	public Form create(Form form, SimpleEmployee employee);
	
	/**
	 * Shares its parameters with save and create. The signature alone does not tell them apart.
	 */
	public void update(Form form, SimpleEmployee employee);
	
	/**
	 * The module source parameter is spelt moudleSource. It is a positional argument, so the
	 * spelling does not affect callers.
	 */
	public Form buildForm(List<Component> components, String formName, ModuleSource moudleSource, SimpleEmployee employee);

    /**
     * @Title: i18n
     * @Description: 表单多语化服务
     * @param form
     * @param employee
     * @return
     */
	Form i18n(Form form, SimpleEmployee employee);
	
    /** 
    * @Title: listFormByNameAndTenantKey 
    * @Description: 根据表单名称和租户key 查询表单列表
    * @param @param formName
    * @param @param tenantKey
    * @return List<Form>
    */
	List<Form> listFormByNameAndTenantKey(String formName, String tenantKey);

	/** 
	 * @Title: selectOrgIdList
	 * @Description: 根据租户获取orgId集合
	 */
	List<Long> selectOrgIdList(String tenantKey);

	/** 
	 * @Title: updateOrgValid
	 * @Description: 删除不在拥有orgid集合中的数据
	 */
	void updateOrgValid(String formTableName, List<Long> orgIds, Long orgId);
    
    /** 
    * @Title: listBySearchEntity 
    * @Description: 列出表单 
    * @param @param searchEntity
    * @return List<Form>
    */
    
    List<Form> listBySearchEntity(FormSearchEntity searchEntity, SimpleEmployee employee);
    
    /** 
    * @Title: pageBySearchEntity 
    * @Description: 分页列出表单 
    * @param @param searchEntity
    * @return Page
    */
    
    Page<Form> pageBySearchEntity(FormSearchEntity searchEntity, SimpleEmployee employee, Page<Form> page);
    
    /**
     * Deprecated and takes no tenant key or employee, so nothing the caller passes narrows the
     * result.
     */
    @Deprecated
    public List<Form> queryAllPersonalCate();
    
    /** 
    * @Title: pageQueryByFormIds 
    * @param @param Filter filter 过滤条件
    * @param @param formIds 表单ids
    * @param @param Order order 排序条件
    * @return List<Form>
    */
    @Deprecated
    public List<Form> pageQueryByFormIds(Filter filter, List<Long> formIds,Order order,String condition);
    
    /**
     * 为单据转换提供表单查询
     */
    List<Form> batchQueryForms(List<Long> formIds, Boolean ignoreQuery);
    /**
     * @Title: queryFormAuthByFormId
     * @Description: 根据表单查看申请权限忽略模块-在有些地方调用是默认已经校验过的可以不用校验
    */
    public String queryFormAuthByFormId(Long formId, SimpleEmployee employee);
    
    /** 
    * @Title: queryRecommend 
    * @Description: 党政机关（行政审批）租户，获取推荐的表单，并且打上标记
    * @param @return
    * @return List<Form>
    */
    List<Form> queryRecommend();
    
    /** 
    * @Title: queryBgRecommend 
    * @Description: 获取所有租户的行政审批推荐表单
    * @param @return
    * @return List<Form>
    */
    List<Form> queryBgRecommend();
    
	/** 
	* @Title: queryFormsByEnable 
	* @Description: 获取所有的启用或禁用表单
	* @param @param param
	* @param @return
	* @return List<Form>
	*/
	public List<Form> queryFormsByEnable(String param);
	
	/** 
	* @Title: queryFormsByTenantKey 
	* @Description: 按租户key分页查询
	* @param @param form
	* @param @param page
	* @return List<Form>
	*/
	public List<Form> queryFormsByTenantKey(Form form, Page<Form> page);
	
	/** 
	* @Title: queryFormsBySysMenuID 
	* @Description: 分页查询指定id的应用文件夹下的表单
	* @param @param form
	* @param @param menuId
	* @return List<Form>
	*/
	public List<Form> queryFormsBySysMenuID(Form form,Long menuId, Page<Form> page);
	
	/** 
	* @Title: bgFindFormByLabel 
	* @Description: 分页按照表单标签标查询关联的表单
	* @param @param labelIds
	* @param @param name
	* @param @param tenantKey
	* @param @param pm
	* @param @param page
	* @return List<Form>
	*/
	public List<Form> bgFindFormByLabel(List<Long> labelIds, String name, String tenantKey, boolean pm,Page<Form> page );
	
	/** 
	* @Title: bgPopularityForm 
	* @Description: 获取全站最热表单
	* @param @return
	* @return List<Form>
	*/
	public List<Form> bgPopularityForm(Page<Form> page);
	
	/**
	 * 获取所有表单（根据租户key）
	 * @param = tenantKey
	 * @return
	 */
	List<Form> findAll(String tenantKey);

	/**
	 * @Title: findAllCompanyForm
	 * @Description: 获取所有表单（根据租户key）
	 */
	List<Form> findAllCompanyForm(String tenantKey);

    /** 
	* @Title: saveCompleteForm 
    * @Description: 扩展保存完整的表单：现包括 表单信息、表单标签
    * @param @param form 表单
    * @param @param layoutVersion 表单布局版本
    * @return Form
    */
	public Form saveCompleteForm(Form form,FormLayoutVersion layoutVersion,SimpleEmployee employee);
	
	/** 
	* @Title: saveFormLanguage 
	* @Description: 保存后刷新缓存
	* @param @param form 表单
	* @return void
	*/
	public void saveFormLanguage(Form form,SimpleEmployee employee);
	
	/**
	 * Paged overload of getFormList. The unpaged overload further down takes only the search form.
	 */
	public List<Form> getFormList(Form form,Page<Form> page);

	/**
	 * Returns Page<Form> rather than List<Form>, unlike the paged getFormList overload.
	 */
	public Page<Form> findSubordinateForms(Form searchForm, Page<Form> page);
	
	/**
	 * Returns Page<Form>, like findSubordinateForms.
	 */
	public Page<Form> queryMyWriteForms(Form searchForm, Page<Form> page);
	
	/** 
	* @Title: queryCompanyAndEmployForms 
	* @Description: 查询行政审批-流程应用：企业表单 、 员工自主添加的表单
	*/
	public Page<Form> queryCompanyAndEmployForms(Form searchForm, Page<Form> page);

	/**
	 * Unpaged overload of getFormList. No Page is passed, so no page size bounds the result here.
	 */
	public List<Form> getFormList(Form searchForm);
	
	/** 
	* @Title: queryMaxSort 
	* @Description: 查询最大排序值
	*/
	public int queryMaxSort(ModuleSource cloudCategory, FormType pc, SimpleEmployee employee);
	
	/** 
	* @Title: sortSelf 
	* @Description: 排序
	* @param @param formId
	* @param @param sort
	* @return void
	*/
	public void sortSelf(long formId, int sort);
	
	/** 
	* @Title: copyForm 
	* @Description: 复制表单
	* @param @param formId
	* @param @param formName
	* @param @param formType
	* @param @param formCategory
	* @param @param layOutFrom
	* @param @param employee
	* @param @param sourceFormType
	* @param @return
	* @return Form
	*/
	public Form copyForm(Long formId, String formName, FormType formType, ModuleSource formCategory, Form layOutFrom, SimpleEmployee employee, ModuleSource sourceFormType);

	/** 
	 * @Title: copyForm
	 * @Description: 复制表单
	 */
	public Form copyForm(Long formId, String formName, FormType formType, ModuleSource formCategory, Form layOutFrom,
			SimpleEmployee employee, ModuleSource sourceFormType, Map<String, Object> params);
	
	/** 
	* @Title: copyFormUnSave 
	* @Description: 复制formbase基本信息，不保存
	* @param @param formId
	* @param @param formName
	* @param @param employee
	* @param @return
	* @return Form
	*/
	public Form copyFormUnSave(Long formId, String formName, SimpleEmployee employee);
	
	/** 
	* @Title: copyFormSave 
	* @Description: 复制formbase基本信息，并保存
	* @param @param fromBase
	* @param @param employee
	* @param @return
	* @return Form
	*/
	public Form copyFormSave(Form fromBase,SimpleEmployee employee);
	
	/** 
	* @Title: updateNameById 
	* @Description: 修改表单名称
	*/
	public void updateNameById(Long id,String oldName,String newName);

	/** 
	    * @Title: updateformStatusById 
	    * @Description: 修改表单启用停用状态
	    */ 
	public void updateformStatusById(Form form, String statusname);
	
	/** 
	    * @Title: batchUpdateFormStatusByIds 
	    * @Description: 批量修改表单启用停用状态
	    */ 
	public void batchUpdateFormStatusByIds(List<Long> ids, FormStatus statusname, String tenantKey);
	
	/** 
	* @Title: checkAllFormNameRepeat 
	* @Description: 验证所有表单名称是否重复
	* @param @param form
	* @param @return
	* @return int
	*/
	public int checkAllFormNameRepeat(Form form);

	/** 
	* @Title: getFormNameCount 
	* @Description: 获取表单名称数量
	* @param @param form
		1.查询表单ID不为空，则验证修改表单名称，所属类别，表单类型验证表单名称是否存在
		2.查询表单ID为空，则验证新建表单在所属类别，表单类型下成名是否存在
		3. 处理云表单台账表单管理的时候的公式编辑
	* @param @return
	* @return int
	*/
	public int getFormNameCount(Form form);
	
	/** 
	* @Title: queryKeywords 
	* @Description: 查询表单关键字
	* @param @return
	* @return List<Form>
	*/
	public List<Form> queryKeywords(FormParameter formParameter,Page<Form> pageInfo);

	/** 
	* @Title: getCloudFormList 
	* @Description: 获取云表单列表
	*/
	@Deprecated
	public List<Form> getCloudFormList(Form form,Page<Form> page);

	/** 
	* @Title: queryCloudByKeyword 
	* @Description: 根据关键词查询出云表单列表
	*/
	public List<Form> queryCloudByKeyword(FormParameter formParameter,Page<Form> page);
	
	/** 
	 * @Title: deleteFormlink 
	 * @Description: 根据formid删除关联关系表
	 * @param @param formId
	 * @return void
	 */
	public void deleteFormlink(Long formId);
	
	/** 
	* @Title: deleteForm 
	* @Description: 删除表单：物理删除表单基础表的数据以及表单关联的所有数据，但不包括删除表单的物理表和模块关系
	* @param @param form
	* @return void
	*/
	public void deleteForm(Form form, SimpleEmployee employee);

	/** 
	* @Title: removeCategory 
	* @Description: 移除云表单目录下所有表单设置目录类别为未分类
	*/
	void removeCategory(Long[] ids);
	
	/** 
	* @Title: perfectForm 
	* @Description: 完善表单：更新表单基础信息
	* @param @param layoutList
	* @return void
	*/
	void perfectForm(List<FormLayoutVersion> layoutList);

	/** 
	* @Title: sort 
	* @Description: 排序
	* @param @param ids
	* @param @param categoryId
	* @param @param sort
	* @return void
	*/
	void sort(Long[] ids, Long categoryId, int sort);

	/** 
	* @Title: getSort 
	* @Description: 返回表单sort的值
	*/
	int getSort(Long id, String tenantKey);

	/** 
	* @Title: updateSort 
	* @Description: 更新表单sort没有则新增记录
	*/
	void updateSort(Long id, String sort);

	/** 
	* @Title: getRecommend 
	* @Description: 获取推荐(好表单&必备表单)
	*/
	List<Form> getRecommend();

	/** 
	* @Title: getRecommend 
	* @Description: 获取推荐-分页
	*/
	List<Form> getRecommend(Page<Form> page);

	/** 
	* @Title: getBgRecommend 
	* @Description: 获取政采表单-分页
	*/
	List<Form> getBgRecommend(Page<Form> page);

	/** 
	* @Title: queryFormsByCreateTime 
	* @Description: 获取一个月以内新发布或使用的表单
	*/
	List<Form> queryFormsByCreateTime(int month, Page<Form> pageInfo, List<Form> formList);
	
	/** 
	 * @Title: queryMyUsedForms
	 * @Description: 查询我最近使用的表单
	 */
	List<Form> queryMyUsedForms(List<Long> orgids, Page<Form> pageInfo);

	/** 
	* @Title: getDfaption 
	* @Description: 获取好闻分类表单
	*/
	List<Form> getDfaption();

	/** 
	* @Title: recommend 
	* @Description: 设置推荐标识
	*/
	void recommend(Long id, int recommend, String tenantKey);

	/** 
	* @Title: biaogeRecommend 
	* @Description: 设置备选表单标识
	*/
	void biaogeRecommend(Long id, int recommend, String tenantKey);

	/** 
	* @Title: dfaption 
	* @Description: 设置好闻表单
	*/
    void dfaption(Long id, Integer dfaption, String tenantKey);

	/** 
	* @Title: getCloudByCategory 
	* @Description: 获取某个分类下的表单
	*/
	@Deprecated
	List<Form> getCloudByCategory(Form form);
	
	/** 
	* @Title: assembleCateAndForm 
	* @Description: 组装表单
	*/
	List<FormCategory> assembleCateAndForm(List<FormCategory> list, Form form);

	/** 
	 * @Title: findFormSelectData
	 * @Description: 打印格式选择表单服务--获取个人权限内表单
	 */
	Page<Form> findFormSelectData(Form form, Long employeeId, Page<Form> page);

	/** 
	 * @Title: updateAllCount
	 * @Description: 更新点击数 +1
	 */
	void updateAllCount(Long formId, String column);

	/** 
	 * @Title: updateAllCountByNum
	 * @Description: 更新点击数 +oldnum
	 */
	void updateAllCountByNum(Long formId, String column, Integer... oldnum);

	/** 
	 * @Title: queryDelFlowform
	 * @Description: 查询已删除的表单
	 */
	List<Form> queryDelFlowform(Map<String, Object> params, SimpleEmployee employee, Page<Form> page);
	
	/** 
	 * @Title: thorougDestroy
	 * @Description: 彻底删除表单
	 */
	void thorougDestroy(List<Long> formIds, SimpleEmployee employee);

	/** 
	 * @Title: getDelById
	 * @Description: 根据ID查询被删除的表单
	 */
	public Form getDelById(Long formId);

	/** 
	* @Title: recover 
	* @Description: 恢复已刪除的表單
	*/
	void recover(List<Long> formIds, SimpleEmployee employee);

	/** 
	* @Title: getFormReports 
	* @Description: find all formreport by formId
	*/
	public List<Form> getFormReports(Long formId, String tenantKey);

	/** 
	* @Title: getFormReportsByReportId 
	* @Description: find one in range by reportId
	*/
	public Form getFormReportsByReportId(Long formId, Long reportId, String tenantKey);
	
	/** 
	* @Title: queryForm 
	* @Description: 查询表单，根据不同参数查询列表或单条数据
 	*/ 
	List<Form> queryForm(Form form);
	
	/** 
	* @Title: queryFormAndFieldNotNull 
	* @Description: 查询表单，并排除名称为空的字段
 	*/ 
	List<Form> queryFormAndFieldNotNull(Form form);
	
	/** 
	* @Title: getMemberForms 
	* @Description: 获取台账版权管理，我是成员的表单
 	*/ 
	List<Form> getMemberForms(Form form, Page<Form> page);

	/**
	 * Paged overload of getPersonalForms. The one below takes only the Form.
	 */
	List<Form> getPersonalForms(Form form, Page<Form> page);

	/** 
	 * @Title: getPersonalForms
	 * @Description: 获取个人表单
	 */
	List<Form> getPersonalForms(Form form);
	/** 
	 * @Title: getCompanyForms
	 * @Description: 获取企业录入表单
	 */
	List<Form> getCompanyForms(Form form, Page<Form> page);

	/** 
	 * @Title: getCompanyForms
	 * @Description: 获取企业录入表单
	 */
	List<Form> getCompanyForms(Form form);

	/** 
	 * @Title: getFormDetail 
	 * @Description: 根据表单id获取formLayout
	 */
	Form getFormDetail(Long formId);
	
	/** 
	* @Title: saveFormUpload type校验
	* @param form 表单
	*/ 
	public void saveFormUpload(Form form, FormType formType, ModuleSource moduleSource, String personalStatistical);

	/**
	 * Takes only the Form. Any status value must travel inside it.
	 */
	public void updateFormCollectStatus(Form form);

	/** 
	 * @Title: getFormCount 
	 * @Description:获取表单的数量
	 */
	public int getFormCount(Form form, String tenantKey);
	
	/** 
	 * @Title: queryMyApplyWorkflow 
	 * @Description: 查询我申请过的
	 */
	List<FormCategory> queryMyApplyWorkflow(List<FormCategory> flowList, Form form);

	/** 
	 * @Title: queryMyMaintainWorkflow 
	 * @Description: 查询我维护的
	 */
	List<Form> queryMyMaintainWorkflow(Form form);
	
	/** 
	 * @Title: queryMyMaintainWorkflow 
	 * @Description: 查询我维护的
	 */
	List<FormCategory> queryMyMaintainWorkflow(List<FormCategory> forms, Form form);

	/** 
	 * @Title: queryMyMaintainWorkflowPage
	 * @Description: 查询我维护的分页
	 */
	List<Form> queryMyMaintainWorkflowPage(Form form, Page<Form> page);
	
	/** 
	 * @Title: queryWorkflowFormAuth 
	 * @Description: 当前人员是否是表单管理员
	 */
	String queryWorkflowFormAuth(Long formId);

	/** 
	 * @Title: queryWorkflowFormAuth 
	 * @Description: 当前用户对该表单是否有权限，有返回对对应权限code（制单、类别、标签、配置）
	 */
	String queryWorkflowFormAuth(Long formId, SimpleEmployee employee);
	
	/**
	 * Takes the same three kinds of value as queryFormByTenantKeyModuleAndTargetId, but in a
	 * different order. Here the module comes first and the tenant key last.
	 */
	Form queryFormByModuleAndTargetId(ModuleSource targetType, Long moduleId, String tenantKey);
	
	/**
	 * Here the tenant key comes first, then the module source, then the target id. Keep this order
	 * in mind when switching between the two lookups.
	 */
	Form queryFormByTenantKeyModuleAndTargetId(String tenantKey, ModuleSource moduleSource, Long targetId);
	
	/** 
	 * @Title: queryRecently 
	 * @Description: 查询最近使用的表单
	 */
	public Page<Form> queryRecently(Form form, Page<Form> page);
	
	/** 
	 * @Title: getCompanyFixedForms 
	 * @Description: 获取企业必录表单
	 */
	List<Form> getCompanyFixedForms(Form form, Page<Form> page);

	/** 
	 * @Title: queryRecommendCloudformForm 
	 * @Description: 查询推荐相关表单
	 */
	List<Form> queryRecommendCloudformForm(Form form, Page<Form> page);

	/**
	 * One of several single-form lookups by id, alongside getFormDetail, getByIdEditor and
	 * getDetailFormById. Only getByIdEditor is documented to fill in components and layout.
	 */
	Form queryByFormId(Long formId);

	/**
	 * Paged company-form query. findCompanyFormsByParamCloud below also takes a list of cloud
	 * forms.
	 */
	List<Form> findCompanyFormsByParam(Form searchForm, Page<Form> page);
	
	/** 
	* @Title: findCompanyFormsByParamCloud 
	* @Description: 获取当前企业以及通用云表单（为了数据累加）
 	*/ 
	List<Form> findCompanyFormsByParamCloud(Form searchForm, List<Form> cloudForms, Page<Form> page);

	/**
	 * Works on a list the caller supplies plus a name. No tenant key or employee is passed.
	 */
	List<Form> queryByNameByModule(List<Form> forms, String formName);

	void initFormRequestAuto(Form form, SimpleEmployee employee);

	/**
	 * Takes only the Form. updateFormOperator replaces an operator by old and new employee ids
	 * within a tenant id.
	 */
	void updateOperator(Form form);

	/**
	 * Differs from queryFormByIds below only by the letter s. That method is documented to skip
	 * the deleted and enabled checks, so picking the wrong one changes which forms come back for
	 * the same ids.
	 */
	public List<Form> queryFormsByIds(List<Long> formIds);

	/**
	 * Takes only a Page, with no tenant key or employee.
	 */
	List<Form> queryMostUsedForms(Page<Form> page);
	
	/**
	 * 根据formIds查询表单,不需要校验所查表单是否删除，是否启用
	 * @param formIds
	 * @return 表单集合
	 */
	public List<Form> queryFormByIds(List<Long> formIds);
	/**
	 * 根据用户和表单校验申请表单权限
	 */
	boolean hasFormApplyPermission(Form form);

	/**
	 * 查询用户可申请的表单
	 */
	List<Form> queryFormsByCategroyId(Form form, SimpleEmployee employee);

	/** 
	 * @Title: queryMyMaintainWorkflowByCategroyId 
	 * @Description: 获取权限内可维护的表单列表
	 */
	List<Form> queryMyMaintainWorkflowByCategroyId(Form form, SimpleEmployee employee);

	/**
	 * 校验为空/是否有表单字段 
	 */
	boolean isEmptyLayout(Long formId, SimpleEmployee employee);

	/**
	 * Takes the employee as a bare id rather than a SimpleEmployee, unlike most methods here.
	 */
	Page<Form> queryMyCreatForms(Long empId, Page<Form> page);

	/**
	 * 职员删除后替换对应的表单制单人
	 */
	void updateFormOperator(Long oldEmployeeId, Long newEmployeeId, Long tenantId);

	/**
	 * Takes a list of forms rather than ids and returns a list of forms.
	 */
	public List<Form> queryFlowSequenceForms(List<Form> forms);

	/**
	 * 查询当前表单的应用来源
	 */
	List<Long> querySourceIds(Long formId);
	
	/**
	 * 查询第三方某模块与表单的关系
	 */
	public ModuleSource getModuleByForm(Form form);

	/**
	 * 根据来源ID查询表单集合：
	 */
	public List<Form> getFormsBySourceId(Long moduleId, String tenantKey);

	/**
	 * 根据来源ID查询表单：
	 */
	public Form getFormBySourceId(Long moduleId, String tenantKey);
	
	/**
	 * 初始化表单(适合制单时不复制新表单)
	 */
	void initFormBySources(Long formId, ModuleSource moduleSource, SimpleEmployee employee);

	/** 
	* @Title: initFormBySource 
	* @Description: 初始化表单（适合制单时复制新表单）
 	*/ 
	Form initFormBySource(Long formId, ModuleSource pc, SimpleEmployee employee);

	int queryReportCount(Long formId);
	
	List<Form> queryFormByFillCount(int i);

	public List<Form> queryNewFormByFillCount(int i);

	void updateDescribe(Long formId, String describe);

	/** 
	* @Title: isSelfFormPermission 
	* @Description: 自定义表单权限
 	*/ 
	public boolean isSelfFormPermission(String tenantKey);

	/** 
	* @Title: queryPaasFormIds 
	* @Description: 工作平台到paa平台的权限，或者功能
 	*/ 
	List<Long> queryPaasFormIds(Long paasWorkFlowFormIds, FormStatus enable);
	
	/** 
	* @Title: linkPaasForm 
	* @Description: 会话到defaultset中
 	*/ 
	public void linkPaasForm(Long paasWorkFlowFormId, List<Long> sessionKeys, FormLabelType tenantSign, SimpleEmployee employee);

	/** 
	* @Title: checkUnpaidFormNum 
	* @Description: 在建立表单的时候进行校验
 	*/ 
	public ActionMessage checkUnpaidFormNum(ModuleSource pc, String tenantKey, Tenant tenant);

	/** 
	* @Title: isUnpaidModule 
	* @Description: 行政审批，共享目录，自定义表单的判断
 	*/ 
	public Boolean isUnpaidModule(EntityType entityType, Tenant tenant);

	/** 
	* @Title: queryRecommendBiaogeForms 
	* @Description: 查询推荐填报的表单(推荐填报= 备选 || 好表单)
 	*/ 
	Page<Form> queryRecommendBiaogeForms(String qiHangzhou, String tenantKey, Page<Form> pageInfo);

	/**
	 * Overload without a type. The typed overload further down selects the kind of cache by a
	 * String.
	 */
	public void deleteFormCache(Long formId, SimpleEmployee employee);

	/**
	 * Clears the local cache for one form id. getFormLocalCache below reads from the same local
	 * cache using a FormLocalCacheDto.
	 */
	public void deleteFormLocalCache(Long formId, SimpleEmployee employee);
	
	/**
	 * Takes a FormLocalCacheDto and returns a list of the same type, not a single entry.
	 */
	public List<FormLocalCacheDto> getFormLocalCache(FormLocalCacheDto cache, SimpleEmployee employee);


	/**
	 * deleteFormLayoutCache through deleteFormSettingCache each take one form id and the employee.
	 * Each is named for a single kind of cached form data.
	 */
	public void deleteFormLayoutCache(Long formId, SimpleEmployee employee);

	public void deleteFormFieldCache(Long formId, SimpleEmployee employee);

	public void deleteFormJobCache(Long formId, SimpleEmployee employee);

	public void deleteFormDataCache(Long formId, SimpleEmployee employee);

	public void deleteFormItemPermissionCache(Long formId, SimpleEmployee employee);

	public void deleteFormSettingCache(Long formId, SimpleEmployee employee);
	
	/**
	 * Takes the kind of cache as a free String. A misspelt type is not caught at compile time,
	 * which it would be if the caller used one of the specific deleteForm...Cache methods above.
	 */
	public void deleteFormCache(Long formId, String type, SimpleEmployee employee);
	
	/** 
	* @Title: createForm 
	* @Description: 创建表单
	* @param form 表单对象：包含基础信息、支持功能、应用菜单
 	*/ 
	public Form createForm(Form form, List<Component> formComponentList, SimpleEmployee employee);
	
	/**
	 * Also takes a map of fields keyed by Long. The overload below omits the map and takes only
	 * the field list and the employee.
	 */
	void batchCreateFormField(List<FormTableField> fieldList, Map<Long, FormTableField> fieldIdentificationMap, SimpleEmployee employee);
	
	/**
	 * Overload without the identification map.
	 */
	void batchCreateFormField(List<FormTableField> fieldList, SimpleEmployee employee);
	
	/** 
	* @Title: assembleFormBySysMenuIds 
	* @Description: 制单界面，组装表单至应用菜单下
 	*/ 
	public Form assembleFormBySysMenuIds(Form formParam);
	
	/**
	 * Deprecated and takes no employee, unlike thorougDestroy, which takes the same id list
	 * together with the employee.
	 */
	@Deprecated
	void batchThorougDestroy(List<Long> formIds);
	/**
	 * Each entry pairs a Long key with a String value. A map cannot hold the same key twice, so
	 * each key carries at most one value per call.
	 */
	void batchUpdateNameAndDel(Map<Long, String> nameAndIds);

	/** 
	 * @Title: getByIdEditor 
	 * @Description: 根据表单ID获取表单对象,包含组件定义和布局全信息
	 */
	Form getByIdEditor(Long formId);
	/**
	 * Overload of getByIdEditor that also takes the employee. The id parameter is named id here
	 * rather than formId.
	 */
	Form getByIdEditor(Long id, SimpleEmployee employee);

	void cleanData(String code, List<Long> ids);

	/**
	 * Paged counterpart of getFormReportsByReportId. It also takes the employee.
	 */
	Page<Form> getFormReportsByPage(Long formId, Long reportId, SimpleEmployee employee, Page<Form> pageInfo);

	/**
	 * Takes the form id plus a list of selected ids.
	 */
	List<Form> listFormByReports(Long formId, List<Long> selectIds, SimpleEmployee employee);

	/**
	 * Has exactly the same parameter list as update, so the compiler cannot catch a call to the
	 * wrong one. Callers pick between them by name alone.
	 */
	void updateForm(Form form, SimpleEmployee employee);

	/**
	 * Takes a single formId as well as a list of ids, and no employee. This differs from
	 * batchCompletelyDeleteForms, which takes only the list plus the employee.
	 */
	void batchDeleteForm(Long formId, List<Long> formIds);

	/**
	 * Batch form of completelyDeleteForm, which is documented as a physical delete.
	 */
	void batchCompletelyDeleteForms(List<Long> formIds, SimpleEmployee employee);

	/** 
	 * @Title: completelyDeleteForm
	 * @Description: 物理删除表单
	 */
	void completelyDeleteForm(Long formId, SimpleEmployee employee);

	/** 
	 * @Title: findAllForms
	 * @Description: 获取租户表单及其租户内流程中的表单
	 */
	Page<Form> findAllForms(String tenantKey, Boolean ignoreQuery, Page<Form> pageInfo);

	/** 
	 * @Title: copyNewForm
	 * @Description: 拷贝表单
	 */
	Form copyNewForm(long formId, String sourceFormLabel, Form form, FormLayoutVersion temp, SimpleEmployee employee,
			ModuleSource moduleSource);

	/** 
	 * @Title: updateIsMultiple
	 * @Description: 修改entity的是否有多语言资源
	 */
	void updateIsMultiple(Long formId, boolean bool);

	/** 
	 * @Title: updateDuringConvertForm
	 * @Description: 修改表单的排序号、表单状态
	 */
	void updateDuringConvertForm(Long formId, Boolean deleteFlag, Integer sort, SimpleEmployee operator);
	/**
	 * Overload of copyNewForm with an extra FormLayoutMultiple argument. The other parameters keep
	 * the same order.
	 */
	Form copyNewForm(long formId, String sourceFormLabel, Form form, FormLayoutVersion temp, SimpleEmployee employee,
			ModuleSource moduleSource, FormLayoutMultiple imultiple);

	/** 
	 * @Title: copyExcelFormula
	 * @Description: 复制表单控件中的excel公式
	 */
	Map<Long, ExpressFormula> copyExcelFormula(ExportExcelConfig exportExcelConfig);

	/**
	 * Batch form of the single-config copyExcelFormula. It takes configs keyed by String and
	 * returns one Long-to-formula map per String key.
	 */
	Map<String, Map<Long, ExpressFormula>> copyExcelFormula(Map<String, ExportExcelConfig> exportExcelConfigs);

	/** 
	 * @Title: checkNewForm
	 * @Description: 验证表单是否是新版本，以及是否存在，不存在抛出异常。
	 */
	boolean checkNewForm(Long formId, SimpleEmployee employee);

	/**
	 * Overload of checkNewForm that locates the form from a FormParam instead of an id.
	 */
	boolean checkNewForm(FormParam searchParam, SimpleEmployee employee);

	boolean checkIsPhysical(FormParam searchParam, SimpleEmployee employee);

	/** 
	 * @Title: listFormByEinvoice
	 * @Description: 通过查询字符串，获取电子阅读器中的表单
	 */
	Page<Long> listFormByEinvoice(String source, Page<Long> page);

	/**
	 * Takes the form ids as one String. listFormByEinvoiceAndFormIds takes them as a List<Long>,
	 * with the source as the second argument instead of the first.
	 */
	List<Long> listFormByEinvoice(String source, String formids);

	List<Long> listFormByEinvoice(String source);

	/**
	 * Puts the ids before the source, the reverse of the listFormByEinvoice overloads.
	 */
	List<Long> listFormByEinvoiceAndFormIds(List<Long> formIds, String source);

	/** 
	* @Title: saveFormBaseSetting 
	* @Description: 保存表单基础设置
 	*/ 
	public FormBaseSetting saveFormBaseSetting(FormBaseSetting setting, FormUser formUser);

	/** 
	* @Title: getFormBaseSetting 
	* @Description: 获取表单基础设置
 	*/ 
	public FormBaseSetting getFormBaseSetting(Long formId, FormUser formUser);

	/**
	 * Another lookup by id that takes the employee. Its relation to getByIdEditor(Long,
	 * SimpleEmployee) is not stated in this interface.
	 */
	Form getDetailFormById(Long formId, SimpleEmployee employee);

	/** 
	 * @Title: copyFormByDto
	 * @Description: 复制表单服务
	 */
	@Deprecated
	public Form copyFormByDto(FormCopyDto copyDto, SimpleEmployee employee);
	/**
	 * Takes a FormCopyEntity. The DTO-based copyFormByDto just above is deprecated.
	 */
	public Form copyFormByEntity(FormCopyEntity copyEntity, SimpleEmployee employee);

	/** 
	* @Title: recoveryFormAndSubForm 基础表单及子表单数据恢复
 	*/ 
	public List<String> recoveryFormAndSubForm(FormTableRecoveryDto mainRecoveryDto,
			List<FormTableRecoveryDto> subRecoveryDtos, SimpleEmployee employee);
	

	List<FormTableLog> listFormTableNameRel(List<Long> formIds, SimpleEmployee employee, Map<String, Object> params);

	void deleteFormAfterException(Form form, SimpleEmployee employee);

	/**
	 * Takes only an id, unlike deleteFormAfterException, which takes the Form.
	 */
	void deleteAfterException(Long formId, SimpleEmployee employee);

	/**
	 * Same arguments as deleteAfterException.
	 */
	void deleteAfterExceptionOldThread(Long formId, SimpleEmployee employee);

	/**
	 * Takes a Page but returns a plain List, unlike pageBySearchEntity, which returns the Page.
	 */
	List<Form> pageFormByDto(FormDto formDto, SimpleEmployee employee, Page<Form> page);

	/** 
	* @Title: queryFormByFieldIdOrDataId 
	* @Description: 通过表单字段id或者数据id查询表单
 	*/ 
	Form queryFormByFieldIdOrDataId(Long fieldId, Long formDataId, SimpleEmployee employee);

	/**
	 * deprecated
	 */
	@Deprecated
	void saveFormPostProcessor(Form form, Map<String, Object> function, SimpleEmployee employee);
	
	
	/** 
	 * @Title: createFormPostProcessor
	 * @Description: 创建表单的异常处理，创建
	 */
	@Deprecated
	Map<String, Object> createFormPostProcessor(Form form, Map<String, Object> params, SimpleEmployee employee);

	/**
	 * Takes only the Form, unlike recoveryFormAndSubForm, which also takes sub-form DTOs and the
	 * employee.
	 */
	void recoveryForm(Form mainForm);

	/**
	 * Takes a list of ids, unlike the per-id deleteForm...Cache methods.
	 */
	void batchDeleteFormCache(List<Long> ids, SimpleEmployee employee);

	/**
	 * The name mentions a tenant key, but none is passed. Only the FormParam, the page and the
	 * employee reach this method.
	 */
	Page<FormDto> listFormAndSubFormByTenantKey(
			FormParam param, Page<FormDto> pageInfo, SimpleEmployee employee);

	List<Long> listOldFormByFormIds(List<Long> ids, SimpleEmployee employee);

	List<Form> listFormsByIds(List<Long> ids, int i, SimpleEmployee employee);

	/**
	 * A further physical-delete entry point for one id, separate from completelyDeleteForm.
	 */
	void completelyDeleteFormIgnoreDeleteType(Long id, SimpleEmployee employee);

	List<Form> listFormListFilterByComponent(FormSearchEntity searchEntity, SimpleEmployee employee);

	/**
	 * Puts the Page first, while most paged methods in this interface take it last.
	 */
	Page<Form> pageFormListFilterByComponent(Page<Form> pageInfo, FormSearchEntity searchEntity,
			SimpleEmployee employee);

	List<Long> listAllFormId(SimpleEmployee employee);

	/**
	 * Takes a tenant key instead of an employee, unlike listFormsByIds.
	 */
	List<Form> listFormByFormIds(List<Long> ids, String tenantKey);

    /**
    * @Title:getFormByIdSupportI18n@Description:依据表单ID、超管标识，支持计算表单多语化@param formId@param employee@return@return Form
    */
	Form getFormByIdSupportI18n(Long formId, SimpleEmployee employee);

    /**
    * @Title:checkFormTableExistsInDatabase@Description:校验表单以及表单关联的单据的物理表是否真实存在，存在返回true,否则返回false@param formId@param employee@return@return boolean
    */
	boolean checkFormTableExistsInDatabase(Long formId, SimpleEmployee employee);

}
