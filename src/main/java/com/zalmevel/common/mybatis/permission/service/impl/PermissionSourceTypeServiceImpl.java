/*
 * Serves permission source types from a per-instance list that is loaded once from the mapper and
 * handed out as a fresh copy on each call. It also adds a type with a generated id when none is
 * given, and creates the permission_source_type table from provider-built DDL. Two members are
 * placeholders: the no-argument findAll gives null and the two-argument add gives false.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.mapper.PermissionSourceTypeMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionSourceTypeSqlProvider;
import com.zalmevel.common.mybatis.permission.service.PermissionSourceTypeService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class PermissionSourceTypeServiceImpl implements PermissionSourceTypeService {
    private static final Logger logger = LoggerFactory.getLogger(PermissionSourceTypeServiceImpl.class);
    @Lazy
    @Autowired
    private PermissionSourceTypeMapper permissionSourceTypeMapper;
    @Lazy
    @Autowired
    private SqlSessionFactory sqlSessionFactory;
    /**
     * Loaded list, wrapped unmodifiable; null until the first findAll that returns rows.
     */
    private List<PermissionSourceTypeBean> cache = null;
    /**
     * The load runs only while the cache is null or empty, so tbShareTable matters only on the
     * call that fills it; later calls get that list whatever table they name. An empty result is
     * reloaded every time. A null result throws NullPointerException in unmodifiableList. Callers
     * get a new ArrayList, so changes to it don't touch the cache.
     */
    @Override
    public List<PermissionSourceTypeBean> findAll(String tbShareTable) {
        if (CollectionUtils.isEmpty(cache)) {
            List<PermissionSourceTypeBean> list = permissionSourceTypeMapper.findAll(tbShareTable);
            cache = Collections.unmodifiableList(list);
        }
        final List<PermissionSourceTypeBean> result = new ArrayList<>();
        result.addAll(cache);

        return result;
    }
    @Override
    public List<PermissionSourceTypeBean> findAll() {
        return null;
    }

    @Override
    public List<PermissionSourceTypeBean> findBySourceType(PermissionSourceTypeBean permissionSourceTypeBean) {
        return permissionSourceTypeMapper.findBySourceType(permissionSourceTypeBean);
    }

    @Override
    public Boolean addPermissionSourceType(PermissionSourceTypeBean permissionSourceTypeBean) {
        if(permissionSourceTypeBean.getId()==null)
            permissionSourceTypeBean.setId(IdGenerator.generate());
        return permissionSourceTypeMapper.add(permissionSourceTypeBean);
    }

    /**
     * Ignores both arguments and inserts nothing.
     */
    public Boolean addPermissionSourceType(String moduleId, PermissionSourceTypeBean permissionSourceTypeBean) {
        return false;
    }

    /**
     * Logs failures at info level without the exception and returns false.
     */
    @Override
    public Boolean create() {
        String sql = new PermissionSourceTypeSqlProvider().create();
        try(SqlSession sqlSession = sqlSessionFactory.openSession();
            PreparedStatement pst = sqlSession.getConnection().prepareStatement(sql)) {
            pst.execute();
            return true;
        } catch (Exception e) {
            logger.info("创建表：permission_source_type 失败");
        }
        return false;
    }


}
