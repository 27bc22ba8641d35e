/*
 * Mapper for FormDataOptionExtRel rows that adds two calls to the inherited EntityDao operations,
 * both scoped by the acting employee: one sets a delete type and a realDel flag on rows by id set,
 * and one lists rows filtered by row, field, option and delete-type sets.
 */
package com.zalmevel.common.form.data.option.ext;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormDataOptionExtRelDao extends EntityDao<FormDataOptionExtRel> {


  /**
   * 批量更新逻辑删除
   * @param rowIds
   * @param status
   * @param isFlag
   * @param employee
   */
  void updateDeleteByIds(@Param("ids") Set<Long> rowIds, @Param("deleteType") int status, @Param("realDel") boolean isFlag,  @Param("employee") SimpleEmployee employee);

  /**
   * 根据id获取
   *
   * @param rowIds
   * @param fieldIds
   * @param optionIds
   * @param status
   * @param employee
   * @return
   */
  List<FormDataOptionExtRel> listFormDataOptionExtRelByIds(@Param("rowIds") Set<Long> rowIds, @Param("fieldIds") Set<Long> fieldIds,
                                                           @Param("optionIds") Set<Long> optionIds,
                                                           @Param("deleteTypes") Set<Integer> status,
                                                           @Param("employee") SimpleEmployee employee);

}
