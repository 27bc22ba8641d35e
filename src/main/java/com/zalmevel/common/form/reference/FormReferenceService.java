package com.zalmevel.common.form.reference;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface FormReferenceService extends IService<FormReference> {

	/**
	 * 表单数据源引用拓扑
	 * @Title: synchronize 
	 * @param searchEntity
	 * @param currentEmployee 当前用户
	 * @return
	 * @return: WeaResult<IPage<FormReferenceDto>>
	 * 
	 */
	WeaResult<IPage<FormReferenceDto>> synchronize(FormReferenceSearchEntity searchEntity,
												   SimpleEmployee currentEmployee);

	/**
	 * 表单数据源引用拓扑
	 * @Title: getFormReferenceDtoList 
	 * @param searchEntity
	 * @param currentEmployee
	 * @return
	 * @return: IPage<FormReferenceDto>
	 * 
	 */
	IPage<FormReferenceDto> getFormReferenceDtoList(FormReferenceSearchEntity searchEntity,
													SimpleEmployee currentEmployee);

	/**
	 * 同步引用关系
	 * @Title: synchronizeFormReference 
	 * @param searchEntity
	 * @param currentEmployee
	 * @return: void
	 * 
	 */
	void synchronizeFormReference(FormReferenceSearchEntity searchEntity, SimpleEmployee currentEmployee);
	/**
	 * 是否有引用关系
	 * @param searchEntity
	 * @param currentEmployee
	 * @return
	 */
    Boolean formReferenceIsContainsFormField(FormReferenceSearchEntity searchEntity, SimpleEmployee currentEmployee);
}
