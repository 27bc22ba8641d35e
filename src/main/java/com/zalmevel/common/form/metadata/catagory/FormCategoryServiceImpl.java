/*
 * Spring service that delegates form-category work to FormCategoryDao, and also hands that mapper
 * to the inherited BaseOpenEntityService through getEntityDao. Because of that, the inherited
 * create and delete run against the same mapper. Queries pass straight through, findAll is marked
 * for form caching, and the sort, create and delete methods run in transactions.
 */
package com.zalmevel.common.form.metadata.catagory;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.redis.formlanguage.FormCacheable;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormCategoryServiceImpl extends BaseOpenEntityService<FormCategory> implements FormCategoryService {
	@Autowired
	private FormCategoryDao formCategoryDao;

	/**
	 * The base class gets its DAO here, so returning the injected mapper ties the inherited
	 * operations to form categories.
	 */
	public EntityDao<FormCategory> getEntityDao() {
		return formCategoryDao;
	}

	@Override
	@FormCacheable(returnType = "List<FormCategory>")
	public List<FormCategory> findAll(FormCategory formCategory) {
		return formCategoryDao.findAll(formCategory);
	}

	@Override
	public List<FormCategory> queryRecently(Page<FormCategory> page) {
		return formCategoryDao.queryRecently(page);
	}

	@Override
	public List<FormCategory> suggestionQuery(String keywords, Page<FormCategory> page) {
		return formCategoryDao.suggestionQuery(keywords, page);
	}

	/**
	 * 更新排序
	 */
	@Override
	@Transactional
	public void updateSort(List<FormCategory> list) {
		// Each bean is updated with its own mapper call, and an empty list makes none. Because the
		// method is transactional, a runtime exception on any row rolls back the rows already
		// updated in this call.
		for (FormCategory bean : list) {
			formCategoryDao.updateSort(bean);
		}
	}

	@Override
	@Transactional
	public void createCategory(FormCategory bean) {
		this.create(bean);
	}

	@Override
	@Transactional
	public void deleteCategory(Long id) {
		this.delete(id, null);
	}

	@Override
	public int getNameCount(FormCategory params) {
		return formCategoryDao.getNameCount(params);
	}

	@Override
	public List<FormCategory> findCloudCategory() {
		return formCategoryDao.findCloudCategory();
	}
}
