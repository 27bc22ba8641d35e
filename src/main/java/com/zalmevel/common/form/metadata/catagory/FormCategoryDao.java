/*
 * MyBatis mapper for form categories. On top of the generic entity operations inherited from
 * EntityDao, it declares lookups for all categories, recently used ones, keyword search and cloud
 * categories. It also declares targeted updates of sort order and name, and a name count query.
 */
package com.zalmevel.common.form.metadata.catagory;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormCategoryDao extends EntityDao<FormCategory> {
	
	List<FormCategory> findAll(FormCategory category);

	/**
	 * 查询最近使用过的分类
	 * @param page
	 */
	List<FormCategory> queryRecently(Page<FormCategory> page);

	/**
	 * 搜索表单分类   
	 * @param keyword
	 * @param page
	 */
	List<FormCategory> suggestionQuery(@Param(value="keyword")String keyword, Page<FormCategory> page);

	/**
	 * 更新排序
	 * @param bean
	 */
	void updateSort(FormCategory bean);

	void updateName(FormCategory formCategory);

	int getNameCount(FormCategory params);
	
	List<FormCategory> findCloudCategory();
}
