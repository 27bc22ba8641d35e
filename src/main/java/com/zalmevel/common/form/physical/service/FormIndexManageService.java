package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.physical.browser.column.FormIndexFieldColumn;
import com.zalmevel.common.form.physical.browser.column.FormIndexFieldColumnDto;
import com.zalmevel.common.form.physical.entity.FormIndex;
import com.zalmevel.common.form.physical.entity.FormIndexParam;
import com.zalmevel.common.form.physical.entity.FormIndexSearchEntity;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every operation takes the current login user, and most report their outcome as a Map<String,
 * Object> rather than a typed result. Two groups of methods overlap by name. saveFormIndex,
 * delFormIndex and updateFormIndex work on one index record, and only delFormIndex is documented
 * as also removing the physical index. addIndex and delIndex act on the index itself.
 * updateFormIndex4ST compares index ids with rule ids to decide between saving, deleting and
 * adding, so a caller passing an incomplete rule list may see indexes deleted.
 * indexIsExistInScheduleTasks and indexIsExistInTable check separate things: a pending scheduled
 * task versus presence in the physical table.
 */
public interface FormIndexManageService {

	/**
	 * 保存单条索引数据
	 *
	 * @param param
	 *            索引数据参数
	 * @param loginUser
	 *            当前登录用户
	 * @return 创建操作是否成功
	 */
	public Map<String, Object> saveFormIndex(FormIndexParam param,
			SimpleEmployee loginUser);

	/**
	 * 删除单条索引数据（物理数据也删除）
	 *
	 * @param param
	 *            索引数据参数
	 * @param loginUser
	 *            当前登录用户
	 * @return 删除操作是否成功
	 */
	public Map<String, Object> delFormIndex(FormIndexParam param,
			SimpleEmployee loginUser);

	/**
	 * 更新单条索引数据
	 *
	 * @param param
	 *            索引数据参数
	 * @param loginUser
	 *            当前登录用户
	 * @return 更新操作是否成功
	 */
	public Map<String, Object> updateFormIndex(FormIndexParam param,
			SimpleEmployee loginUser);

	/**
	 * 校验索引名称规则
	 *
	 * @param param
	 *            索引数据参数
	 * @param loginUser
	 *            当前登录用户
	 * @return 返回校验结果
	 */
	public String verifyIndexNameRule(FormIndexParam param,
			SimpleEmployee loginUser);

	/**
	 * 新增索引
	 *
	 * @param param
	 *            索引数据参数
	 * @param loginUser
	 *            当前登录用户
	 * @return 新增操作是否成功
	 */
	public Map<String, Object> addIndex(FormIndexParam param,
			SimpleEmployee loginUser);

	/**
	 * 删除索引
	 *
	 * @param param
	 *            索引数据参数
	 * @param loginUser
	 *            当前登录用户
	 * @return 删除操作是否成功
	 */
	public Map<String, Object> delIndex(FormIndexParam param,
			SimpleEmployee loginUser);

	/**
	 * 更新索引，实现是根据索引的id和规则的id对比来判断保存、删除还是新增索引
	 *
	 * @param param
	 *            索引数据参数
	 * @param loginUser
	 *            当前登录用户
	 * @return 更新操作是否成功
	 */
	public Map<String, Object> updateFormIndex4ST(FormIndexParam param,
			SimpleEmployee loginUser);

	/**
	 * eb_form_index的数据转为FormIndexParam对象
	 *
	 * @param formIndex
	 *            实体类
	 * @return 返回转换后的对象
	 */
	public Map<String, Object> indexDataTransferToIndexParam(
			FormIndex formIndex, SimpleEmployee loginUser);

	/**
	 * 查询索引列表
	 *
	 * @param searchEntity
	 *            查询索引DTO
	 * @param loginUser
	 *            当前登录用户
	 * @return 查询结果
	 */
	public Map<String, Object> queryIndexList(
			FormIndexSearchEntity searchEntity, SimpleEmployee loginUser);

	/**
	 * 查询索引列表（包含自定义字段）
	 *
	 * @param searchEntity
	 *            查询索引DTO
	 * @param loginUser
	 *            当前登录用户
	 * @return 查询结果
	 */
	public Map<String, Object> queryIndexListForAll(
			FormIndexSearchEntity searchEntity, SimpleEmployee loginUser);

	/**
	 * 查询索引是否在定时任务中
	 * 
	 * @param param
	 * @param loginUser
	 * @return
	 */
	public Map<String, Object> indexIsExistInScheduleTasks(
			FormIndexParam param, SimpleEmployee loginUser);

	/**
	 * 查询索引是否存在于物理表中
	 * 
	 * @param param
	 * @param loginUser
	 * @return
	 */
	public Map<String, Object> indexIsExistInTable(FormIndexParam param,
			SimpleEmployee loginUser);

	/**
	 * 分页查询通用表单驱动的索引字段
	 * 
	 * @param searchDto
	 * @param employee
	 * @param page
	 * @return
	 */
	public Page<FormIndexFieldColumn> pageCommonFormDrivenColumn(
			FormIndexFieldColumnDto searchDto, SimpleEmployee employee,
			Page<FormIndexFieldColumn> page);

	/**
	 * 校验参数中的字段属性是否被索引使用
	 * 
	 * @param tableId
	 * @param oldField
	 * @param newField
	 * @param optType
	 * @param employee
	 * @return
	 */
	public Map<String, Object> checkFieldsIsUsedForIndexing(Long tableId,
			FormTableField oldField, FormTableField newField, String optType,
			SimpleEmployee employee);

	/**
	 * 根据表单id查询对应表的简单索引
	 * 
	 * @param formId
	 * @param employee
	 * @return
	 */
	public Map<Long, String> querySimpleIndexListByFormId(Long formId,
			SimpleEmployee employee);

	/**
	 *
	 * 根据表id，获取索引集合
	 * @param param
	 * @param employee
	 * @return
	 */
	public List<FormIndex> listFormIndexBySearchEntity(FormIndexSearchEntity param,SimpleEmployee employee);

	/**
	 * 封装快照关联之后删除索引使用的接口
	 * 
	 * @param objectId
	 * @param objectType
	 * @param fillMode
	 * @param employee
	 * @return
	 */
	public Map<String, Object> deleteIndexByField(Long objectId,
			String objectType, String fillMode,
			SimpleEmployee employee);

	/**
	 * 创建索引的json文件
	 * 
	 * @param indexes
	 * @param id
	 * @param employee
	 * @return
	 */
	public byte[] createJsonFileForIndex(List<Long> indexes, String id,
			SimpleEmployee employee);

	/**
	 * 导入索引，用于应用生态导入索引
	 * 
	 * @param str
	 * @param importMap
	 * @param employee
	 * @param ctx
	 * @return
	 */
	public Map<String, Object> importFormIndex(String str,
			Map<String, Object> importMap, SimpleEmployee employee,
			EbPostInstallerServiceContext ctx);

	/**
	 * 根据表单id查询对应表的简单索引
	 * 
	 * @param searchEntity
	 * @param employee
	 * @return
	 */
	public List<FormIndex> listSimpleIndex(FormIndexSearchEntity searchEntity,
			SimpleEmployee employee);

	/**
	 * 用于验证索引字段是否存在重复 例如索引A的字段为{2,3,4}，索引B的字段为{1,2,4}索引C的字段为{3,2}，索引D的字段为{3,2,5}，
	 * 那么返回结果为：{索引B=重复的是索引A。重复的字段为：2,4;重复的是索引C。重复的字段为：2,3;重复的是索引D。重复的字段为：3,2}
	 * 
	 * @param indexFieldMap
	 * @param employee
	 * @return
	 */
	public Map<String, Set<String>> batchCheckRepeatIndex(
			Map<String, Set<String>> indexFieldMap, SimpleEmployee employee);

}
