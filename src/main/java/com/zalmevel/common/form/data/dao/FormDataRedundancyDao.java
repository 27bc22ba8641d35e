package com.zalmevel.common.form.data.dao;

import com.zalmevel.common.form.data.entity.FormDataRedundancy;
import com.zalmevel.teams.core.orm.shard.Sharding;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: 表单数据冗余表
 */
@Mapper
@Sharding(converter = "FormDataSharding")
public interface FormDataRedundancyDao {

  /**
   * @Description 批量新增表单数据冗余
   */
  void batchSave(@Param("reddList") List<FormDataRedundancy> formDataRedundancyList);

  /**
   * @Description 根据optionId查询冗余
   */
  List<FormDataRedundancy> queryByFieldIdAndOptionId(
      @Param("fiedIds") List<Long> formFiedIds,
      @Param("optionIds") List<String> optionIds,
      @Param("tenantKey") String tenantKey);

  /**
   * @Description 根据optionId查询国际化冗余
   */
  List<FormDataRedundancy> queryByFieldIdAndOptionIdI18n(
      @Param("fiedIds") List<Long> formFiedIds,
      @Param("optionIds") List<String> optionIds,
      @Param("tenantKey") String tenantKey,
      @Param("languageId") Integer languageId);

  /**
   * @Description 批量更新
   */
  void batchUpdate(@Param("redds") List<FormDataRedundancy> formDataRedundancyList);

  /**
   * 根据optionId查询冗余表单数据
   *
   * @param formFiedIds
   * @param optionIds
   * @return
   */
  List<FormDataRedundancy> queryFormDataRedundancy(
      @Param("fiedIds") List<Long> formFiedIds,
      @Param("optionIds") List<String> optionIds,
      @Param("content") String content,
      @Param("tenantKey") String tenantKey);


  /**
   * 根据optionId查询国际化冗余表单数据
   *
   * @param formFiedIds
   * @param optionIds
   * @return
   */
  List<FormDataRedundancy> queryFormDataRedundancyI18n(
      @Param("fiedIds") List<Long> formFiedIds,
      @Param("optionIds") List<String> optionIds,
      @Param("content") String content,
      @Param("tenantKey") String tenantKey,
      @Param("languageId") Integer languageId);

  /**
   * 根据formFiedIds、optionIds删除
   *
   * @param fieldIds
   * @param optionIds
   * @param tenantKey
   */
  void cleanFormDataRedundancy(
      @Param("fieldIds") List<Long> fieldIds,
      @Param("optionIds") List<String> optionIds,
      @Param("tenantKey") String tenantKey);
}
