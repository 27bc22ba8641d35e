package com.zalmevel.common.form.setting.viewlinkage.dao;

import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: 视图联动主表
 */
@Mapper
public interface FormViewLinkageDao {


    /**
     * Reads are scoped by tenantKey, while insert, insertBatch and update take none, so for writes
     * any tenant scoping has to come from the entity itself.
     */
    public FormViewLinkage getById(@Param("id") Long id,@Param("tenantKey") String tenantKey);

    /**
     * 批量查询视图联动信息
     *
     * @param ids       ids
     * @param tenantKey 租户
     * @return {@link List<FormViewLinkage>}
     */
    public List<FormViewLinkage> getByIds(@Param("ids") List<Long> ids,@Param("tenantKey") String tenantKey);

    /**
     * 查询表单视图联动信息列表（批量）
     *
     * @param ids       ids
     * @param formId    formId
     * @param tenantKey tenantKey
     * @return {@link List<FormViewLinkage>}
     */
    List<FormViewLinkage> listViewLinkageByIds(@Param("ids") List<Long> ids, @Param("formId") Long formId, @Param("refId") String refId, @Param("tenantKey") String tenantKey);

    /**
     * 使用登陆用户所在分部或部门维度
     *
     * @param param     参数
     * @param tenantKey 租户key
     * @return {@link List<FormViewLinkage>}
     */
    List<FormViewLinkage> listRunViewLinkageByParam(@Param("param")FdViewLinkageParam param, @Param("tenantKey")String tenantKey);

    /**
     * Two overloads of one query: this returns every matching row, the one below limits rows
     * through the Page argument.
     */
    public List<FormViewLinkage> pageViewLinkageByParam(@Param("param")FdViewLinkageParam param, @Param("tenantKey")String tenantKey);

    public List<FormViewLinkage> pageViewLinkageByParam(@Param("param")FdViewLinkageParam param, @Param("tenantKey") String tenantKey, Page<FormViewLinkage> page);

    public int insert(FormViewLinkage entity);

    public int insertBatch(@Param("entities") List<FormViewLinkage> entities);

    public int update(FormViewLinkage entity);

    /**
     * Only the enable state is written, matched from the entity and limited to the given tenant.
     */
    public int updateEnableStateByEntity(@Param("entity") FormViewLinkage entity, @Param("tenantKey") String tenantKey);

    /**
     * 更新序号
     *
     * @param linkageList linkageList
     * @param tenantKey   tenantKey
     * @return int
     */
    int updateSortOrderByList(@Param("linkageList") List<FormViewLinkage> linkageList, @Param("tenantKey") String tenantKey);

    /**
     * Condition ids of these rows are read by queryConditionIdByIds from the same ids; look them
     * up before this call if they are needed.
     */
    int deleteByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 按条件删除视图联动
     *
     * @param param     参数
     * @param deleteType  1逻辑删除  2物理删除3仅删除表单id和tenantKey=null
     * @param tenantKey tenantKey
     * @return int
     */
    int deleteByParam(@Param("param") FdViewLinkageParam param, @Param("deleteType") Integer deleteType, @Param("tenantKey")String tenantKey);

    /**
     * 根据id查询联动条件id
     *
     * @param deleteIds 删除id
     * @param tenantKey tenantKey
     * @return {@link List<Long>}
     */
    List<Long> queryConditionIdByIds(@Param("ids") List<Long> deleteIds, @Param("tenantKey") String tenantKey);
}
