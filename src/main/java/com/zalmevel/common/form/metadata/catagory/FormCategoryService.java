/*
 * Service contract for form categories on the generic BaseService keyed by Long ids. It mirrors
 * the mapper's queries, takes a whole list for sort updates, and adds category create and delete.
 */
package com.zalmevel.common.form.metadata.catagory;

import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;

public interface FormCategoryService extends BaseService<FormCategory, Long> {
	
	List<FormCategory> findAll(FormCategory formCategory);
	
	List<FormCategory> queryRecently(Page<FormCategory> page);
	
	List<FormCategory> suggestionQuery(String keywords, Page<FormCategory> page);

	void updateSort(List<FormCategory> list);

	void createCategory(FormCategory bean);

	void deleteCategory(Long id);

	int getNameCount(FormCategory params);
	
	List<FormCategory> findCloudCategory();
}
