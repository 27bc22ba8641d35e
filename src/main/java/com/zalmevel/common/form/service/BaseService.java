/*
 * Generic service contract for BaseEntity types with a Serializable key. It offers get, save,
 * create, update and delete, plus batch insert and update that take the acting employee.
 */
package com.zalmevel.common.form.service;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface BaseService<Entity extends BaseEntity, PK extends Serializable> extends BaseDefaultInterface{

	/**
	 * The overloads without an employee are deprecated in favour of those that take one.
	 */
	@Deprecated//保留方法，后续摒弃；需要传用户
	public  Entity getById(PK id);
	
	public Entity getById(PK id, SimpleEmployee employee);

	public void save(Entity entity);

	public Entity create(Entity entity);

	public void update(Entity entity);

	/**
	 * Takes the expected last-modified time alongside the entity.
	 */
	public void update(Entity entity, Date expectedLastModified);
	
	public void delete(PK id);
	
	public void delete(PK id,SimpleEmployee employee);

	public void batchInsert(List<Entity> entitys, SimpleEmployee employee);

	public void batchUpdate(List<Entity> entitys, SimpleEmployee employee);
}
