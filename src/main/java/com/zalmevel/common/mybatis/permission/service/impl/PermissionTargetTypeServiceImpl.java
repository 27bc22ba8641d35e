/*
 * Serves permission target types from a per-instance list loaded once from the mapper, giving each
 * caller its own copy. It also adds a type with a generated id when none is set, looks types up by
 * target type, and creates the permission_target_type table from provider-built DDL. The
 * no-argument findAll gives null and the Long-keyed add gives false without doing anything.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.mapper.PermissionTargetTypeMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionTargetTypeBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionTargetTypeSqlProvider;
import com.zalmevel.common.mybatis.permission.service.PermissionTargetTypeService;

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
public class PermissionTargetTypeServiceImpl implements PermissionTargetTypeService {
    private static final Logger logger = LoggerFactory.getLogger(PermissionTargetTypeServiceImpl.class);
    @Lazy
    @Autowired
    private PermissionTargetTypeMapper permissionTargetTypeMapper;
    @Lazy
    @Autowired
    private SqlSessionFactory sqlSessionFactory;


    /**
     * Cached mapper result, wrapped unmodifiable; stays null until a load returns rows.
     */
    private List<PermissionTargetTypeBean> cache = null;
    /**
     * Loads only while the cache is null or empty, so only the table passed on the first
     * successful call is used. Each caller gets a new ArrayList copy.
     */
    @Override
    public List<PermissionTargetTypeBean> findAll(String tbShareTable) {
        if (CollectionUtils.isEmpty(cache)) {
            List<PermissionTargetTypeBean> list = permissionTargetTypeMapper.findAll(tbShareTable);
            cache = Collections.unmodifiableList(list);
        }
        final List<PermissionTargetTypeBean> result = new ArrayList<>();
        result.addAll(cache);

        return result;
    }

    @Override
    public List<PermissionTargetTypeBean> findAll() {
        return null;
    }

    /**
     * The id is generated only when the bean has none, then the bean goes to the mapper's add.
     */
    @Override
    public Boolean addPermissionTargetType(PermissionTargetTypeBean permissionTargetTypeBean) {
        if(permissionTargetTypeBean.getId()==null)
            permissionTargetTypeBean.setId(IdGenerator.generate());
        return permissionTargetTypeMapper.add(permissionTargetTypeBean);
    }

    public boolean addPermissionTargetType(Long moduleId, PermissionTargetTypeBean permissionTargetTypeBean) {
        return false;
    }

    /**
     * Here the Connection is a try resource too, so it closes before the session. The exception
     * goes into the info log.
     */
    @Override
    public Boolean create() {
        //创建permission_target_type 表
        String sql = new PermissionTargetTypeSqlProvider().create();
        try(SqlSession session = sqlSessionFactory.openSession();
            Connection conn = session.getConnection();
            PreparedStatement pst = conn.prepareStatement(sql)) {
            pst.execute();
            return true;
        } catch (Exception e) {
            logger.info("创建表：permission_target_type 失败",e);
        }
        return false;
    }

    @Override
    public List<PermissionTargetTypeBean> findByTargetType(PermissionTargetTypeBean permissionTargetTypeBean) {
        return permissionTargetTypeMapper.findByTargetType(permissionTargetTypeBean);
    }
}
