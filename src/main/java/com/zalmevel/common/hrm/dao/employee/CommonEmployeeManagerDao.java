/*
 * Reads one SimpleEmployee by Long id and inserts, updates or deletes one; it extends no
 * BaseMapper, so it has no generic CRUD methods beyond these four.
 */
package com.zalmevel.common.hrm.dao.employee;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CommonEmployeeManagerDao {
    /**
     * 根据ID获取人员
     *
     * @param id id
     * @return com.zalmevel.teams.domain.user.SimpleEmployee
     */
    SimpleEmployee getById(Long id);

    void insert(SimpleEmployee simpleEmployee);

    void update(SimpleEmployee simpleEmployee);

    void delete(Long id);

}
