/*
 * Stores and reads permission-type records. The create method builds its DDL with the dynamic SQL
 * provider and runs it as a raw JDBC statement on the connection of a new MyBatis session. The
 * other methods put their arguments into a PermissionTypeBean and pass it to the mapper. A single
 * add first queries with the bean as the condition and inserts nothing if anything matches. Both
 * add methods give a generated id to any bean that has none.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.mapper.PermissionTypeMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionTypeBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionTypeDynaSqlProvider;
import com.zalmevel.common.mybatis.permission.service.PermissionTypeService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class PermissionTypeServiceImpl implements PermissionTypeService {
    private static final Logger logger = LoggerFactory.getLogger(PermissionTypeServiceImpl.class);
    @Lazy
    @Autowired
    private SqlSessionFactory sqlSessionFactory;
    @Lazy
    @Autowired
    private PermissionTypeMapper permissionTypeMapper;

    @Override
    public Boolean create() {
        String sql = new PermissionTypeDynaSqlProvider().create();
        // The statement and the session are closed in reverse order when the block exits.
        try (SqlSession session = sqlSessionFactory.openSession();
             PreparedStatement pst = session.getConnection().prepareStatement(sql)) {
            pst.execute();
            return true;
        } catch (Exception e) {
            logger.info("创建表：permission_type_detail 失败", e);
            return false;
        }
    }

    @Override
    public List<PermissionTypeBean> find(String permissionId) {
        // Only the permission id is set on this probe bean, and the mapper's find receives it.
        PermissionTypeBean permissionTypeBean = new PermissionTypeBean();
        permissionTypeBean.setPermissionId(permissionId);
        return permissionTypeMapper.find(permissionTypeBean);
    }

    @Override
    public List<PermissionTypeBean> find(String permissionId, int permissionType) {
        PermissionTypeBean permissionTypeBean = new PermissionTypeBean();
        permissionTypeBean.setPermissionId(permissionId);
        permissionTypeBean.setPermissionType(permissionType);
        return permissionTypeMapper.findByCondition(permissionTypeBean);
    }

    @Override
    public Boolean add(PermissionTypeBean permissionTypeBean) {
        // The incoming bean itself is the query condition. Any match makes the method return false
        // without an insert.
        List<PermissionTypeBean> permissionTypeBeanList = permissionTypeMapper.findByCondition(permissionTypeBean);
        if (permissionTypeBeanList != null && !permissionTypeBeanList.isEmpty()) {
            return false;
        }
        // An id supplied by the caller is kept. An id is generated only when it is null.
        if (permissionTypeBean.getId() == null) {
            permissionTypeBean.setId(IdGenerator.generate());
        }
        return permissionTypeMapper.add(permissionTypeBean);
    }

    @Override
    public Boolean add(List<PermissionTypeBean> permissionTypeBeans) {
        // Missing ids are filled in on the caller's own beans before the batch insert. An empty
        // list still goes to addBatch.
        for (PermissionTypeBean permissionTypeBean : permissionTypeBeans) {
            if (permissionTypeBean.getId() == null) {
                permissionTypeBean.setId(IdGenerator.generate());
            }
        }
        return permissionTypeMapper.addBatch(permissionTypeBeans);
    }

    @Override
    public Boolean update(PermissionTypeBean permissionTypeBean) {
        return permissionTypeMapper.update(permissionTypeBean);
    }

    @Override
    public Boolean delete(Long id) {
        // Deletion is keyed on the id alone.
        PermissionTypeBean permissionTypeBean = new PermissionTypeBean();
        permissionTypeBean.setId(id);
        return permissionTypeMapper.delete(permissionTypeBean);
    }
}
