/*
 * MyBatis mapper for the options of view linkage entities. Each call handles a batch through an
 * entity id list or an option list and is scoped by tenantKey.
 */
package com.zalmevel.common.form.setting.viewlinkage.dao;

import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageOption;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 表单视图联动选项表(FormViewLinkageOption)表数据库访问层
 */
@Mapper
public interface FormViewLinkageOptionDao {

    List<FormViewLinkageOption> listOptionByEntityId(@Param("entityIds") List<Long> entityIds, @Param("tenantKey")String tenantKey);

    /**
     * Insert, update and delete return void, so callers get no affected-row count.
     */
    void insertOptions(@Param("options")List<FormViewLinkageOption> options, @Param("tenantKey")String tenantKey);

    void updateOptions(@Param("options")List<FormViewLinkageOption> options, @Param("tenantKey")String tenantKey);

    void deleteByEntityIds(@Param("entityIds") List<Long> entityIds, @Param("tenantKey")String tenantKey);
}
