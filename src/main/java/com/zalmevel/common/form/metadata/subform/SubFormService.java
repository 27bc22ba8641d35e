package com.zalmevel.common.form.metadata.subform;

import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 子表服务
 */
public interface SubFormService extends SubFormBaseService{
	/**
	 * 保存子表信息
	 * @Title: saveSubFormByJson
	 * @param detailTableJson
	 * @param formId
	 * @param isCopy 是否转换时保存
	 * @return SubForm
	 */
	public SubForm saveSubFormByJson(JSONObject detailTableJson,Long formId,boolean isCopy,SimpleEmployee user);
	
	/**
	 * Lists the sub-forms of formId for the copy path. Unlike getSubFormListbyFormId, it takes no
	 * type filter and no user.
	 */
	public List<SubForm> getByFormIdForCopy(Long formId);
	
	/**
	 * 根据流程ID删除子表以及属性
	 * @Title: deleteByFormId
	 * @param formId
	 * @return void
	 */
	public void deleteByFormId(Long formId);
	
	/**
	 * 流程删除时，更新子表和子表字段的相关数据
	 * @param formId
	 */
	public void updateIsDeleteByFormId(Long formId);
	
	/**
	 * 根据formId获取子表，如果排除直送添加的子表，则type传入1，否则type传null
	 * @param formId
	 * @param type
	 * @return
	 */
	@Deprecated
	public List<SubForm> getSubFormListbyFormId(Long formId, Integer type);
	
	/**
	 * 根据formId及用户信息获取子表，在新建表之后，用于同步获取子表的新信息
	 * @param formId
	 * @param type
	 * @param user
	 * @return
	 */
	public List<SubForm> getSubFormListbyFormId(Long formId, Integer type, SimpleEmployee user);
	
	/**
	 * 根据formIds获取子表，如果排除直送添加的子表，则type传入1，否则type传null
	 * @param formIds
	 * @param type
	 * @param user
	 * @return
	 */
	public List<SubForm> ListSubFormByFormIds(List<Long> formIds, Integer type, SimpleEmployee user);
	
	/**
	 * 根据formId，查询已存在的子表表名
	 * @Title: getExitSubFormMap
	 * @param formId
	 * @return Map<String,SubForm>
	 */
	public Map<String, SubForm> getExitSubFormMap(long formId);

	/**
	 * 调用存储查询子表是否有明细行
	 * @Title: querySubHasMaxRow
	 * @param subFormName
	 * @return Integer
	 */
	public Integer querySubHasMaxRow(String subFormName);

	/**
	 * 调用存储插入子表是否能插入明细行
	 * @Title: insertSubHasMaxRow
	 * @param subFormName
	 */
	public void insertSubHasMaxRow(String subFormName);
	
	/**
	 * 批量删除/批量彻底删除/批量还原子表
	 * @param formId
	 * @param subFormIds
	 */
	public void batchUpdateIsDelete(Long formId, List<Long> subFormIds);
	
	/**
	 * 批量删除/批量彻底删除/批量还原子表
	 * @param formId
	 * @param subFormIds
	 * @param employee
	 */
	public void batchUpdateIsDelete(Long formId, List<Long> subFormIds, SimpleEmployee employee);
	
	/**
	 * 保存子表并生成表
	 * @param dt
	 * @param layoutTableName
	 * @param form
	 * @param isCopy
	 * @param employee
	 * @return
	 */
	public SubForm saveSubFormByLayoutConfig(com.alibaba.fastjson.JSONObject dt, String layoutTableName, Form form, boolean isCopy, SimpleEmployee employee);
	
	/**
	 * Checks dataKeyName for the form formId, given the existing sub-form oldsubForm and the extra
	 * nameOrKey values. The outcome comes back as a map of named values, not as a single flag.
	 */
	public Map<String, Object> checkDataKey(String dataKeyName, Long formId, SubForm oldsubForm, SimpleEmployee employee, Map<String, Object> nameOrKey);
	
	/**
	 * 子表最大压缩组排序值
	 * @param subFormId
	 * @return
	 */
	Double querySubFormMaxOrder(Long subFormId, SimpleEmployee user);

	/**
	 * 获取用户流程子表列表
	 * @param fieldSearchEntity
	 * @param employee
	 * @param sqlPage
	 * @return
	 */
	Page<SubForm> listSubFormByFormId(FormFieldSearchEntity fieldSearchEntity,
			SimpleEmployee employee, Page<SubForm> sqlPage);
	
	/**
	 * 检测同一流程下列表名是否重复
	 * @param formId 流程id
	 * @param subFormId 子表id
	 * @param listName 列表名
	 * @param employee
	 */
	void checkSubFormNameRepeat(Long formId, Long subFormId, String listName, SimpleEmployee employee);
	
	/**
	 * 保存列表排序
	 * @param formId 流程id
	 * @param orderDatas 数据结构(id类型为子表类型id)<br>
	 * {"id":"1","type":"subform","children":[]}
	 * @param employee
	 * @return
	 */
	List<OrderDataDto> saveSubFormSortColumns(Long formId, List<OrderDataDto> orderDatas, SimpleEmployee employee);

	/**
	 * Loads the sub-forms whose ids are in subFormIds, in the context of the given employee.
	 */
	List<SubForm> listSubFormByIds(List<Long> subFormIds, SimpleEmployee employee);

	/**
	 * Counts the sub-forms of formId for the given employee. The return type is a primitive long,
	 * so callers always get a number and never null.
	 */
	long getSubFormCountByFormId(Long formId, SimpleEmployee employee);

	/**
	 * 根据表单ID获取子表信息
	 * @param formId 表单ID
	 * @param deleteType 0:未删除；1:逻辑删除
	 * @return
	 */
	List<SubFormDto> getSubFormsByFormId(Long formId, Integer deleteType);

	/**
	 * 根据表单ID及用户信息获取子表信息
	 * @param formId 表单ID
	 * @param deleteType 0:未删除；1:逻辑删除
	 * @param user 用户信息
	 * @return
	 */
	List<SubFormDto> getSubFormsByFormId(Long formId, Integer deleteType, SimpleEmployee user);

	/**
	 * 根据外部加载排序加载子表，默认排序为后进后出
	 * @param subFormParam
	 * @param employee
	 * @return
	 */
	List<SubForm> listSubFormByOrder(SubFormParam subFormParam, SimpleEmployee employee);

	/**
	 * 批量彻底删除
	 * @param formId
	 * @param subFormIds
	 * @param employee
	 */
	void batchCompletelyDeleteSubForms(Long formId, List<Long> subFormIds, SimpleEmployee employee);

	/**
	 * 批量还原
	 * @param formId
	 * @param subFormIds
	 * @param employee
	 */
	void batchRestoreSubForms(Long formId, List<Long> subFormIds, SimpleEmployee employee);

	/**
	 * 在升旧表单过程中更新子表列名相关信息
	 * @param subForms
	 * @param employee
	 */
	void updateDuringConvertForm(List<SubForm> subForms, SimpleEmployee employee);

	/**
	 * 检测子表引用过的布局名，若将布局名变更为layoutNames，则返回重复名称否则返回""
	 * @param formId
	 * @param layouts
	 * @param layoutNames
	 * @param employee
	 * @return
	 */
	String checkSubFormUsedLayoutName(Long formId, List<Long> layoutNames, List<SubForm> layouts, SimpleEmployee employee);

	/**
	 * 根据表单ID，批量更新删除标识
	 * @param formId 表单ID
	 * @param deleteType 是否删除，0:正常，1删除
	 * @param employee
	 */
	void updateDeleteTypeByFormId(Long formId, int deleteType, SimpleEmployee employee);

	/**
	 * 获取流程子表精简信息
	 * @param formId 流程id
	 * @param deleteType 0:正常，1(1,2)删除
	 * @param employee
	 * @return
	 */
	List<SimpleSubForm> listSimpleSubFormsByFormId(Long formId, Integer deleteType, SimpleEmployee employee);

	

}
