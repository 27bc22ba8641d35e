/*
 * MyBatis mapper for view linkage event detail rows. These rows are tied to a parent linkage id,
 * bound as linkageId, pids or linkageIds depending on the method. Most methods take a tenantKey;
 * insertBatch and updateBatch take only the entity list. Inserts, updates and deletes return an
 * int count from MyBatis.
 */
package com.zalmevel.common.form.setting.viewlinkage.dao;

import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageDetail;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: 视图联动事件明细
 */
@Mapper
public interface FormViewLinkageDetailDao {

    /**
     * Both single-linkage lookups are deprecated; listDetailByLinkageIds fetches details for many
     * linkage ids at once.
     */
    @Deprecated
    public List<FormViewLinkageDetail> queryByPIdAndFormId(@Param("linkageId") Long linkageId, @Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    @Deprecated
    public List<FormViewLinkageDetail> queryByIdAndFormId(@Param("linkageId") Long linkageId, @Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    public int insertBatch(@Param("entities") List<FormViewLinkageDetail> entities);

    public int updateBatch(@Param("entities") List<FormViewLinkageDetail> entities);

    public int deleteByFormId(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    /**
     * The parent id list is bound under the name ids, while listIdByPids binds its list as pids,
     * so the mapper SQL must use these exact names.
     */
    public int deleteByPids(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    public List<FormViewLinkageDetail> listDetailByLinkageIds(@Param("linkageIds") List<Long> linkageIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据联动主表id获取所有联动明细id
     *
     * @param ids 联动主表id
     * @param tenantKey tenantKey
     * @return {@link List<Long>}
     */
    List<Long> listIdByPids(@Param("pids") List<Long> ids, @Param("tenantKey")String tenantKey);
}
