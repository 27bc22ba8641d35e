/*
 * Declares remote operations over RemoteDataSourceDto records: lookup by name pattern, id, source
 * id or parent, and batch saving; every lookup takes a tenant key.
 */
package com.zalmevel.common.component.browser.remote;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.entity.RemoteDataSourceDto;

import java.util.List;
import java.util.Map;

public interface RemoteDatasourceService {

    List<Long> getDatasourceIdByName(String nameLike, Long parentId, String tenantKey);

    /**
     * Paged form of the name lookup, taking a MyBatis-Plus Page for paging settings and returning
     * one of the same type.
     */
    Page<RemoteDataSourceDto> pageDatasourceByName(Page<RemoteDataSourceDto> page, String nameLike, Long parentId, String tenantKey);

    RemoteDataSourceDto getById(Long id, Long sourceId, String tenantKey);

    List<RemoteDataSourceDto> getByIds(List<Long> ids, Long sourceId, String tenantKey);

    List<RemoteDataSourceDto> getBySourceId(Long sourceId, Long versionId, String tenantKey);

    Map<Long, List<RemoteDataSourceDto>> getParentDatasourceById(List<Long> ids, String tenantKey);

    /**
     * 保存多数据源信息
     *
     * @param dataSources 多数据源列表
     */
    void saveDataSource(List<RemoteDataSourceDto> dataSources);

}
