/*
 * A service contract for form conditions that extends the IService CRUD methods with operations
 * that each take the acting SimpleEmployee.
 */
package com.zalmevel.common.form.condition;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormConditionService extends IService<FormCondition> {
	
	Map<String,Object> getConditionFieldMap(FormBaseRefParam params, SimpleEmployee simpleEmployee);
	
	FormCondition saveOrUpdateFormCondition(FormCondition condition, SimpleEmployee simpleEmployee);

	List<FormCondition> listFormConditions(List<Long> formIds, ModuleSource module, SimpleEmployee simpleEmployee);
	
	/**
	 * This overload is deprecated; the overload that also takes a ModuleSource is the alternative.
	 */
	@Deprecated
	List<FormCondition> listFormConditions(List<Long> formIds, SimpleEmployee simpleEmployee);

	List<FormCondition> listSimpleFormConditions(List<Long> formIds, SimpleEmployee simpleEmployee);

	Boolean deleteFormCondition(List<Long> ids, SimpleEmployee simpleEmployee);

	FormCondition insertOrUpdate(FormCondition formCondition, SimpleEmployee employee);
}
