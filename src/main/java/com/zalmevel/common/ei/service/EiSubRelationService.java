package com.zalmevel.common.ei.service;

import com.zalmevel.common.ei.bean.submodule.EiSubRelationBean;

import java.util.List;
import java.util.Map;

/**
 * EI 父子任务关联关系服务
 *
 */
public interface EiSubRelationService {

    /**
     * 保存任务关联关系
     *
     * @param mainExportId
     * @param jobId
     * @param tenantKey
     * @param toAppId
     * @param authorities
     * @return
     */
    List<EiSubRelationBean> saveSubRelation(String mainExportId, Long jobId, String tenantKey, String toAppId, List<String> authorities);

    /**
     * 保存父子关联关系
     * @param relationParams
     * @return
     */
    List<EiSubRelationBean> saveSubRelation(Map<String, Object> relationParams);

    /**
     * 查询子任务关联关系
     *
     * @param mainExportId
     * @param tenantKey
     * @return
     */
    List<EiSubRelationBean> querySubRelations(String mainExportId, String tenantKey);

    /**
     * 根据子任务ID批量查询父子关联关系
     * @param subExportIds
     * @param tenantKey
     * @return
     */
    Map<String, List<EiSubRelationBean>> batchQuerySubRelationsBySubExportId(List<String> subExportIds, String tenantKey);

    /**
     * 查询子任务关联关系
     *
     * @param mainExportId
     * @param tenantKey
     * @param subExportIds
     * @param toAppId
     * @return
     */
    List<EiSubRelationBean> querySubRelationsForOtherApp(String mainExportId, String tenantKey, List<String> subExportIds, String toAppId);

    /**
     * 查询子任务ID列表
     *
     * @param mainExportId
     * @param tenantKey
     * @param toAppId
     * @return
     */
    List<String> querySubExportIds(String mainExportId, String tenantKey, String toAppId);

    /**
     * 查询其他任务的子任务关联关系
     *
     * @param mainExportId
     * @param subExportIds
     * @param tenantKey
     * @return
     */
    List<EiSubRelationBean> querySubRelationsForOtherTask(String mainExportId, List<String> subExportIds, String tenantKey);

    /**
     * 根据子导出任务ID查询主导出任务ID集合
     * @param mainExportIds
     * @param tenantKey
     * @return
     */
    Map<String, List<String>> queryMainRelations(List<String> mainExportIds, String tenantKey);
}
