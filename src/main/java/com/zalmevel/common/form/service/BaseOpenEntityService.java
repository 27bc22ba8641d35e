/*
 * Generic base for entity services. Subclasses supply the EntityDao, and this class routes get,
 * create, update, delete and batch operations to it, assigning IdGenerator ids to entities that
 * have none. save chooses update or create by whether the id is set. Batch insert and update send
 * lists shorter than CommonUtils.getBatchSize() in one DAO call. Longer lists go in chunks of that
 * size, with the remainder last. Each write method is marked @Transactional.
 */
package com.zalmevel.common.form.service;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.transaction.annotation.Transactional;

@AopClass
public abstract class BaseOpenEntityService<Entity extends BaseEntity> implements BaseDefaultInterface{
	
	public abstract EntityDao<Entity> getEntityDao();
	
	@Deprecated//保留方法，后续摒弃；需要传用户
	public Entity getById(Long id) {
		// Passes a null employee to the DAO.
		return getEntityDao().getById(id,null);
	}
	
	public Entity getById(Long id, SimpleEmployee employee) {
		return getEntityDao().getById(id, employee);
	}

	@Transactional
	public void save(Entity entity) {
		// Any non-null id routes to update, so an entity whose id the caller already set is never
		// inserted through save.
		if (entity.getId() != null) {
			update(entity);
		} else {
			create(entity);
		}
	}

	@Transactional
	public Entity create(Entity entity) {
		// An id is generated on every call, even when the entity already has one and the new id
		// goes unused.
		long id = IdGenerator.generate();
		if (entity.getId() == null) {
			entity.setId(id);
		}
		getEntityDao().insert(entity);
		return entity;
	}

	@Transactional
	public void update(Entity entity) {
		getEntityDao().update(entity);
	}

	/**
	 * expectedLastModified is not used; this behaves exactly like update(entity).
	 */
	@Transactional
	public void update(Entity entity, Date expectedLastModified) {
		this.update(entity);
	}

	@Transactional
	@Deprecated//保留方法，后续摒弃；需要传用户
	public void delete(Long id) {
		// Besides the target id, a freshly generated id is passed as the DAO's second argument.
		getEntityDao().delete(id, IdGenerator.generate(),null);
	}

	@Transactional
	public void delete(Long id,SimpleEmployee employee) {
		getEntityDao().delete(id, IdGenerator.generate(),employee);
	}

	@Deprecated
	protected String getTenantKey() {
		// Always returns null.
		return null;
	}

	protected SimpleEmployee getCurrentUser() {
		SimpleEmployee user = UserContext.getCurrentUser();

		return user;
	}
	
	/**
	 * batch insert
	 * @param entitys entity list
	 * @param currentUser currentUser
	 */
	@Transactional
	public void batchInsert(List<Entity> entitys, SimpleEmployee currentUser) {
		if (CollectionUtils.isEmpty(entitys)) {
			return;
		}
		
		// Ids are assigned before chunking, so every row carries an id whether it is sent in one
		// call or many.
		for (Entity entity : entitys) {
			if (entity.getId() == null) {
				entity.setId(IdGenerator.generate());
			}
		}
		
		// 数量达到批量大小时分批插入
		if (entitys.size() < CommonUtils.getBatchSize()) {
			getEntityDao().batchInsert(entitys, currentUser);
		} else {
			List<Entity> tempList = new ArrayList<>();
			for (Entity entity : entitys) {
				tempList.add(entity);
				
				// For example, with batch size 500 and 1,200 entities, this sends 500 and 500; the
				// last 200 are flushed after the loop.
				if (tempList.size() % CommonUtils.getBatchSize() == 0) {
					getEntityDao().batchInsert(tempList, currentUser);
					// The same list object is reused for every chunk, so the DAO must not keep a
					// reference to it after returning.
					tempList.clear();
				}
			}
			
			// Flushes the final partial chunk. It is empty when the count is an exact multiple of
			// the batch size.
			if (tempList.size() > 0) {
				getEntityDao().batchInsert(tempList, currentUser);
				tempList.clear();
			}
		}
	}
	
	/**
	 * batchUpdate
	 * @param entitys entity list
	 * @param currentUser current employee
	 */
	@Transactional
	public void batchUpdate(List<Entity> entitys, SimpleEmployee currentUser) {
		if (CollectionUtils.isEmpty(entitys)) {
			return;
		}
		
		// 数量达到批量大小时分批更新
		if (entitys.size() < CommonUtils.getBatchSize()) {
			// Same chunking as batchInsert, except no ids are assigned.
			getEntityDao().batchUpdate(entitys, currentUser);
		} else {
			List<Entity> tempList = new ArrayList<>();
			for (Entity entity : entitys) {
				tempList.add(entity);
				
				if (tempList.size() % CommonUtils.getBatchSize() == 0) {
					getEntityDao().batchUpdate(tempList, currentUser);
					tempList.clear();
				}
			}
			
			if (tempList.size() > 0) {
				getEntityDao().batchUpdate(tempList, currentUser);
				tempList.clear();
			}
		}
	}
}
