package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.param.physical.PhysicalTableChangeParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * @desc: 此接口存放只要用于从共享表中取数据至物理表的方法，以及建表等功能
 */
public interface FormTableAdvanceService extends BaseDefaultInterface {

	/**
	 * 从共享表中取出表单建表后的旧数据
	 * 
	 * @param formId
	 * @param loginUser
	 * @param newTbl
	 */
	public void saveDataToPhysical(Long formId, SimpleEmployee loginUser,
			boolean newTbl);

	/**
	 * 从共享表中取出表单建表后的旧数据至主表
	 * 
	 * @param formId
	 * @param loginUser
	 * @param newTbl
	 */
	public void saveDataToPhysical(Long formId, String tableName,
			SimpleEmployee loginUser, boolean newTbl);

	/**
	 * 从共享表中取出表单建表后的旧数据
	 * 
	 * @param formId
	 * @param loginUser
	 */
	public void saveDataToPhysical(Long formId, SimpleEmployee loginUser);

	/**
	 * 创建物理表
	 * 
	 * @param formId
	 * @param loginUser
	 */
	public void createPhysicalTable(Long formId, SimpleEmployee loginUser);

	/**
	 * 建表后，移动数据至物理表
	 * 
	 * @param formId
	 * @param loginUser
	 */
	public void moveDataToPhysicalTable(Long formId, SimpleEmployee loginUser);

	/**
	 * 字段修改后，可能虚拟字段被干掉了，所以需要存到共享表中
	 *
	 * @param formId
	 * @param loginUser
	 */
	public void saveDataToShareTable(Long formId, SimpleEmployee loginUser);

	/**
	 * 字段修改后，可能虚拟字段被干掉了，所以需要存到共享表中
	 *
	 * @param pTableParam
	 * @param loginUser
	 */
	public void saveDataToShareTable(PhysicalTableChangeParam pTableParam,
			SimpleEmployee loginUser);

	/**
	 * 判断某个表单是否有数据
	 * 
	 * @param formId
	 * @param loginUser
	 */
	public void hasDataByFormId(Long formId, SimpleEmployee loginUser);

}
