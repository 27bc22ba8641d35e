/*
 * Declares the MyBatis mapper for Form records: at runtime each abstract method is bound to the
 * mapped statement whose id is the method name under this interface's namespace, and each @Param
 * value is the name that statement uses for the argument. Methods here cover lookups by ID, list
 * queries that take a tenant key or an operator, paged variants that take a Page of Form beside
 * the criteria, and single-purpose updates and deletes. No state is kept between calls, so each
 * call carries its own tenant key or employee where its signature takes one.
 */
package com.zalmevel.common.form.metadata;

import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.ebuilder.datasource.api.search.Filter;
import com.zalmevel.ebuilder.datasource.api.search.Order;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper scanning registers this interface, so callers get a generated proxy that runs the
 * matching statement for each method call.
 */
@Mapper
public interface FormDao extends EntityDao<Form> {

    /**
     * 通过表单ID及数据可见范围获取对应的表单缓存
     * @param id
     * @param operator
     * @return
     */
    Form getByIdCache(@Param("id") Long id, @Param("employee")SimpleEmployee operator);

    @Override
    void delete(@Param("id") Long id);

	List<Form> queryAllPersonalCate();

    List<Form> pageQueryByFormIds(@Param("filter") Filter filter, @Param("ids") List<Long> formIds, @Param("order") Order order, @Param("tenantKey") String tenantKey);

    List<Form> bgFindFormByLabel(@Param("labelIds") List<Long> labelIds, @Param("keyword") String keyword, @Param("order") String categoryIds, @Param("operator") SimpleEmployee operator, Page<Form> page);

    /**
     * With a single unannotated argument, MyBatis passes the Page itself as the parameter object.
     */
    List<Form> bgPopularityForm(Page<Form> page);

    /**
     * isDelete is a boxed Boolean, so a null value can reach the statement as well as true or
     * false.
     */
    List<Form> batchQueryForms(@Param("ids") List<Long> ids, @Param("isDelete") Boolean isDelete);

    void batchThorougDestroy(@Param("ids") List<Long> ids);

    /**
     * 不推荐用全量查询，请根据实际情况决定是否用该方法。
     * @return
     */
    List<Form> findAll(String tenantKey);

    List<Form> getMultiFormsByformdataQueryId(@Param("formdataQueryId") Long formdataQueryId);

    /**
     * 该接口只读取启用的表单列表
     * @param tenantKey
     * @return
     */
    List<Form> queryFormsByEnable(@Param("tenantKey") String tenantKey);

    /**
     * 按照表单名称查询表单
     * @param name
     * @return
     */
    List<Form> listFormByNameAndTenantKey(@Param("name") String name, @Param("tenantKey") String tenantKey);

    /**
     * 按条件查询表单列表，可根据查询条件复用
     * @param entity
     * @return
     */
    List<Form> listBySearchEntity(@Param("entity") FormSearchEntity entity);

    /**
     * 多条件分页查询表单列表
     * @param entity
     * @param page
     * @return
     */
    List<Form> pageBySearchEntity(@Param("entity") FormSearchEntity entity, Page<Form> page);

    List<Form> findAllCompanyForm(String tenantKey);

    /**
     * Both getFormList overloads resolve to one statement id, because MyBatis keys statements by
     * method name; that statement receives either a Form alone or a Form with a Page.
     */
    @Deprecated
    List<Form> getFormList(Form form, Page<Form> page);

    List<Form> findSubordinateForms(Form form, Page<Form> page);

    List<Form> queryMyWriteForms(Form form, Page<Form> page);

    List<Form> queryCompanyAndEmployForms(Form form, Page<Form> page);

    @Deprecated
    List<Form> getFormList(Form form);

    /**
     * The int return is primitive, so if the statement yields no value MyBatis cannot return null
     * and throws instead of returning zero.
     */
    int queryMaxSort(Form form);

    /**
     * A single-object return uses selectOne semantics: no row gives null and more than one row
     * throws TooManyResultsException.
     */
    Form queryAuthByFormId(Form form);

    List<Form> queryRecommend();
    List<Form> queryBgRecommend();

    void updateNameById(@Param("formId") Long formId, @Param("formName") String formName, @Param("tenantKey") String tenantKey);

    void updateformStatus(Form form);
    /**
     * FormStatus is an enum, so the default enum type handler writes its name unless a different
     * handler is configured.
     */
    void batchUpdateFormStatusByIds(@Param("formIds") List<Long> formIds, @Param("status")FormStatus status);

    /**
     * Returns a primitive int, so a null result from the statement raises an exception rather than
     * reading as zero.
     */
    int checkAllFormNameRepeat(Form form);

    int getFormNameCount(Form form);

    /**
     * Takes a FormParameter as its criteria object, not the FormParam used by
     * listFormAndSubFormByTenantKey.
     */
    List<Form> queryKeywords(FormParameter param, Page<Form> page);

    /**
     * Shares one statement id with the single-argument getCloudFormList overload below.
     */
    List<Form> getCloudFormList(Form form, Page<Form> page);

    List<Form> getCloudFormList(Form form);

    List<Form> queryCloudByKeyword(FormParameter param, Page<Form> page);

    /**
     * The map is bound as "formMap"; in a MyBatis foreach over a Map, the index is the key and the
     * item is the value.
     */
    void batchUpdateNameAndDel(@Param("formMap") Map<Long, String> formMap);

    void deleteFormlink(Long id);

    void deleteForm(Form form);
    void deleteFormByTenantKey(@Param("form") Form form, @Param("employee")SimpleEmployee employee);

    /**
     * Takes an array rather than a List, so a foreach in the statement iterates the array bound as
     * "formIds".
     */
    void removeCategory(@Param("formIds") Long[] formIds);

    void sortPrev(@Param("formIds") Long[] formIds);

    void sortSelf(@Param("formId") Long formId, @Param("sort") int sort);

    int getSort(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    void updateSort(@Param("categoryId") Long categoryId, @Param("tenantKey") String tenantKey);

    /**
     * The three recommend queries form two statement ids: both getRecommend overloads share one,
     * and getBgRecommend has its own.
     */
    List<Form> getRecommend();
    List<Form> getRecommend(Page<Form> page);
    List<Form> getBgRecommend(Page<Form> page);
    // 查询使用次数最多的表单
    List<Form> queryMyUsedForms(@Param("sourceIds") List<Long> sourceIds, Page<Form> page);

    // 通过创建时间查询表单
    List<Form> queryFormsByCreateTime(@Param("month") int month, Page<Form> page);

    // 查询表单风格
    List<Form> getDfaption();

    /**
     * recommend is a primitive int, so it can never be null here, unlike the Integer dfaption
     * passed to the dfaption method.
     */
    void recommend(@Param("formId") Long formId, @Param("recommend") int recommend, @Param("tenantKey") String tenantKey);

    void batchRecommend(@Param("formIds") List<Long> formIds, @Param("recommend") int recommend, @Param("tenantKey") String tenantKey);

    void biaogeRecommend(@Param("formId") Long formId, @Param("recommend") int recommend, @Param("tenantKey") String tenantKey);

    void dfaption(@Param("formId") Long formId, @Param("dfaption") Integer dfaption, @Param("tenantKey") String tenantKey);

    @Deprecated
    List<Form> getCloudByCategory(Form form);

    List<Form> findFormSelectData(@Param("form") Form form, @Param("formlabelid") Long id, Page<Form> page);

    /**
     * type is a free-form String, so the statement alone decides which values it accepts.
     */
    void updateAllCount(@Param("id") Long id, @Param("type") String type);

    /************** 表单回收站功能 **************/
    List<Form> queryDelFlowform(@Param("tenantKey") String tenantKey, @Param("employeeId") Long employeeId,
                                 @Param("param") Map<String, Object> param, Page<Form> page);

    Form getDelById(Long id);

    void thorougDestroy(Long id);
    void recover(@Param("id") Long id, @Param("newName") String newName);

    /************** 表单报表功能 **************/
    List<Form> getFormReports(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);
    Form getFormReportsByReportId(@Param("formId") Long formId, @Param("reportId") Long reportId, @Param("tenantKey") String tenantKey);
    /**************通用规则：不考虑删除的表单************/
    List<Form> queryForm(Form form);
    List<Form> queryFormAndFieldNotNull(Form form);

    /**
     * The importNum argument is visible to the statement only as "num".
     */
    void updateAllCountByNum(@Param("id") Long id, @Param("type") String type, @Param("num") Integer importNum);


	/**
	 * Each of getPersonalForms and getCompanyForms has a paged and an unpaged overload that share
	 * one statement id, while getMemberForms has only the paged form.
	 */
	List<Form> getMemberForms(Form form, Page<Form> page);

	List<Form> getPersonalForms(Form form, Page<Form> page);
    List<Form> getPersonalForms(Form form);

	List<Form> getCompanyForms(Form form, Page<Form> page);
    List<Form> getCompanyForms(Form form);

    List<Long> queryAllPids(@Param("deptId") Long deptId, @Param("tenantKey") String tenantKey);




    List<Form> queryFormsByTenantKey(Form form, Page<Form> page);
    List<Form> queryFormsBySysMenuID(@Param("form") Form form, @Param("sysMenuId") Long sysMenuId, Page<Form> page);

    Form getFormDetail(@Param("id") Long id);

    void updateFormCollectStatus(Form form);

    int getMaxSort(Form form);

    int getFormCount(Form form);



    List<Form> queryMyApplyWorkflow(Form form);
    List<Form> queryMyMaintainWorkflow(Form form);
    List<Form> queryMyMaintainWorkflowPage(Form form, Page<Form> page);
    Form queryWorkflowFormAuth(Form form);

    /**
     * Returns one Form, so a module and target ID that match several rows make the call throw.
     */
    Form queryFormByModuleAndTargetId(@Param("module") String module, @Param("targetId") Long targetId,
                                      @Param("tenantKey") String tenantKey);


    List<Form> queryRecently(Form form,Page<Form> page);

    List<Form> queryRecommendCloudformForm(Form form ,Page<Form> page);

    List<Form> getCompanyFixedForms(Form form, Page<Form> page);

    Form queryByFormId(@Param("id") Long id);

    /**
     * 通过代理ID查询自建应用表单
     * @param orgId
     * @return
     */
    List<Form> queryFormByOrgId(@Param("orgId") Long orgId);

    List<Form> findCompanyFormsByParam(Form form,  Page<Form> page);
    List<Form> findCompanyFormsByParamCloud(@Param("form") Form form, @Param("forms") List<Form> fixedforms, Page<Form> page);
    /**
     * The tenant key is bound as "tenant_key", not "tenantKey" as in most other methods.
     */
    List<Form> queryByNameByModule(@Param("forms") List<Form> forms,@Param("tenant_key") String tenantKey);

    void updateOperator(Form form);

    /**
     * 根据id查询表单。不带租户过滤条件
     * @param ids
     * @return
     */
    List<Form> queryFormsByIds(@Param("ids") List<Long> ids);
    /**
     * 查询当前租户下最常用的表单
     */
    List<Form> queryMostUsedForms(Page<Form> page);

    /**
     * 通过元数据id查询表单对象
     * @param ids
     * @return
     */
    List<Form> queryFormByIds(@Param("ids") List<Long> ids);

    void insertErrorSQL(@Param("id") Long id, @Param("content") String content);

    /**
     * Returns a primitive boolean, so the statement must yield a value; null cannot map to false
     * and raises an exception.
     */
    boolean hasFormApplyPermission(Form form);

    List<Form> queryFormsByCategroyId(Form form);

    List<Form> queryMyMaintainWorkflowByCategroyId(Form form);

    List<Form> queryMyCreatForms(@Param("userId") Long userId, Page<Form> page);

	void updateFormOperator(@Param("formId") Long formId, @Param("currentUserId") Long currentUserId, @Param("toUserId") Long toUserId);

	List<Form> queryFlowSequenceForms(@Param("forms") List<Form> forms);

    /**
     * The employeeId argument is bound under the name "userId".
     */
    List<Long> querySourceIds(@Param("userId") Long employeeId);

    List<Form> getFormsBySourceId(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    /**
     * Takes no arguments and returns plain strings, one element per row.
     */
    List<String> queryFormDataShardingKeys();

    List<Form> queryFormByFillCount(@Param("fillCount") int fillCount);
    List<Form> queryNewFormByFillCount(@Param("fillCount") int fillCount);

    void updateDescribe(@Param("id") Long id, @Param("describe") String describe);

    /**
     * status is a FormStatus enum and shares its handling with batchUpdateFormStatusByIds.
     */
    List<Long> queryPaasFormIds(@Param("appId") Long appId, @Param("status") FormStatus status);

    List<Form> queryRecommendBiaogeForms(@Param("module") String module, @Param("tenantKey") String tenantKey, Page<Form> page);

    void cleanData(@Param("tenantKey") String tenantKey, @Param("formIds") List<Long> formIds);

    List<Form> getFormReportsByPage(@Param("formId") Long formId, @Param("reportId") Long reportId, @Param("tenantKey") String tenantKey, Page<Form> page);

    /**
     * 通过formId和reportIds查询表单报表信息
     * @param formId
     * @param reportIds
     * @param tenantKey
     * @return
     */
    List<Form> listFormByReports(@Param("formId") Long formId, @Param("reportIds") List<Long> reportIds, @Param("tenantKey") String tenantKey);

    void updateForm(Form update);

    void batchDeleteForm(@Param("employeeId") Long employeeId, @Param("formIds") List<Long> formIds);

    void batchCompletelyDeleteForms(@Param("formIds") List<Long> formIds, @Param("deleteType") int deleteType, @Param("employee") SimpleEmployee employee);

    /**
     * keyword reaches the statement as "name" and needDelete as "isDelete".
     */
    List<Form> findAllForms(@Param("name") String keyword, @Param("isDelete") Boolean needDelete, Page<Form> page);

    void updateIsMultiple(@Param("formId") Long formId, @Param("isMulti") Integer isMulti);

    void updateDuringConvertForm(@Param("formId") Long formId, @Param("isMulti") Integer isMulti, @Param("convertType") Integer convertType, @Param("employee") SimpleEmployee employee);

    List<Long> selectOrgIdList(@Param("tenantKey") String tenantKey);

    void updateOrgValid(@Param("tenantKey") String tenantKey, @Param("invalidOrgIds") List<Long> invalidOrgIds, @Param("validOrgId") Long validOrgId);

    /**
     * This paged overload and the unpaged one below share one statement id; the Page here is typed
     * to Long, since rows map to IDs.
     */
    List<Long> listFormByEinvoice(@Param("tenantKey") String tenantKey, Page<Long> page);

    /**
     * The einvoice argument is bound as "module".
     */
    List<Long> listFormByEinvoiceAndModule(@Param("tenantKey") String tenantKey, @Param("module") String einvoice);

    List<Long> listFormByEinvoice(@Param("tenantKey") String tenantKey);

    /**
     * 通过form_id集合，查询关联发票/差旅表单列表
     * @param formIds
     * @return
     */
    List<Long> listFormByEinvoiceAndFormIds(@Param("formIds") List<Long> formIds, @Param("tenantKey") String tenantKey);

    List<Form> listFormByOrgValid(@Param("tenantKey") String tenantKey, @Param("invalidOrgIds") List<Long> invalidOrgIds, @Param("validOrgId") Long validOrgId);

    Form getDetailFormById(@Param("formId") Long formId, @Param("employee") SimpleEmployee simpleEmployee);

    void updateformStatusByTenantKey(@Param("form") Form form, @Param("tenantKey") String tenantKey);

    Form getByIdAndTenantKey(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    /**
     * Unlike most update-style methods here, it returns an int; for an update statement MyBatis
     * reports the affected row count.
     */
    int recoveryForm(Form update);

    List<Form> pageFormByDto(@Param("formDto") FormDto formDto, SimpleEmployee employee, Page<Form> page);

    Form queryFormByFieldId(@Param("fieldId") Long id, @Param("tenantKey") String tenantKey);

    List<FormDto> listFormAndSubFormByTenantKey(@Param("formParam") FormParam formParam, @Param("formPage") Page<FormDto> formPage);

    List<Long> listOldFormByFormIds(@Param("formIds") List<Long> ids, @Param("employee") SimpleEmployee employee);

    List<Form> listFormsByIds(@Param("formIds") List<Long> ids, @Param("deleteType") int deleteType, @Param("employee") SimpleEmployee employee);

    List<Form> listFormListFilterByComponent(@Param("formSearchEntity") FormSearchEntity formSearchEntity, @Param("employee") SimpleEmployee simpleEmployee);

    List<Form> pageFormListFilterByComponent(Page<Form> page, @Param("formSearchEntity") FormSearchEntity formSearchEntity, @Param("employee") SimpleEmployee simpleEmployee);

    List<Long> listAllFormId(@Param("tenantKey") String tenantKey);

    List<Form> listFormByFormIds(@Param("formIds") List<Long> ids, @Param("tenantKey") String tenantKey);
}
