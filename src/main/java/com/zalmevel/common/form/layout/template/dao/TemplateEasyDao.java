package com.zalmevel.common.form.layout.template.dao;

import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.dto.layout.template.TemplateEasyDto;
import com.zalmevel.common.form.layout.template.TemplateEasyEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 简易布局模板-dao
 * 
 */
@Component
@Mapper
public interface TemplateEasyDao {

    /**
     * 根据id获取模板
     * 
     * @param id
     * @return
     */
    public TemplateEasyEntity getById(@Param("tenantKey") String tenantKey,
        @Param("id") Long id, @Param("belongModule") LayoutTemplateModuleEnum module);

    /**
     * 根据条件获取模板数据
     * 
     * @param entity
     * @return
     */
    public List<TemplateEasyEntity> listDatas(
        @Param("entity") TemplateEasyEntity entity, @Param("tenantKey") String tenantKey);

    /**
     * 根据条件分页获取模板数据
     * 
     * @param entity
     * @param page
     * @return
     */
    public List<TemplateEasyEntity> listByPage(
        @Param("entity") TemplateEasyEntity entity, @Param("tenantKey") String tenantKey,
        Page<TemplateEasyDto> page);

    /**
     * 统计符合查询条件的数据条数
     * 
     * @param entity
     * @return
     */
    public Long count(@Param("entity") TemplateEasyEntity entity, @Param("tenantKey") String tenantKey);

    /**
     * 新建
     * 
     * @param entity
     */
    public void insert(TemplateEasyEntity entity);

    /**
     * 更新
     * 
     * @param entity
     */
    public void update(TemplateEasyEntity entity);

    /**
     * 根据id删除数据
     * 
     * @param id
     */
    public void delete(@Param("tenantKey") String tenantKey, @Param("id") Long id,
        @Param("belongModule") LayoutTemplateModuleEnum module);
}
