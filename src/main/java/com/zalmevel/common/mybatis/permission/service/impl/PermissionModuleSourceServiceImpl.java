/*
 * Stores rows in permission_module_source, either through PermissionModuleSourceMapper or through
 * plain JDBC on a connection taken from a MyBatis SqlSession. All four insert methods first fill
 * in any missing id from IdGenerator, missing create and update times with the current time, and a
 * missing creator with -1. The single-row mapper add and both JDBC methods skip rows that already
 * exist; the mapper batch add does no such check. The table-creation method and the JDBC methods
 * log failures and return false instead of throwing.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.mapper.PermissionModuleSourceMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionModuleSourceDynaSqlProvider;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleSourceService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("permissionModuleSourceService")
public class PermissionModuleSourceServiceImpl implements PermissionModuleSourceService {
    private static final Logger logger = LoggerFactory.getLogger(PermissionModuleSourceServiceImpl.class);

    /**
     * Used only where raw SQL runs on the session's connection: in create and in both addBySql
     * methods.
     */
    @Lazy
    @Autowired
    private SqlSessionFactory sqlSessionFactory;
    @Lazy
    @Autowired
    private PermissionModuleSourceMapper permissionModuleSourceMapper;

    @Override
    public Boolean create(){
        // The DDL text comes from the provider and is run as a plain statement.
        String sql =  new PermissionModuleSourceDynaSqlProvider().create();
        // Try-with-resources closes the statement before the session, the reverse of the order
        // they are declared in.
        try(SqlSession session = this.sqlSessionFactory.openSession();PreparedStatement pst = session.getConnection().prepareStatement(sql)) {
            pst.execute();
            return true;
        } catch (Exception e) {
            // Any failure, including a failed session open, is logged at info level and reported
            // as false.
            logger.info("创建表：permission_module_source 失败",e);
            return false;
        }
    }

    @Override
    public Boolean add(PermissionModuleSourceBean permissionModuleSourceBean) {
        // The existence check uses the caller's bean as criteria before any defaults are filled
        // in, so it matches only on fields the caller set. Any match returns true without
        // inserting.
        List<PermissionModuleSourceBean> permissionModuleSourceBeanList =  this.permissionModuleSourceMapper.find(permissionModuleSourceBean);
        if(permissionModuleSourceBeanList != null && ! permissionModuleSourceBeanList.isEmpty()){
            return true;
        }
        if (permissionModuleSourceBean.getId() == null) {
            permissionModuleSourceBean.setId(IdGenerator.generate());
        }
        // Create and update times each take a separate current-time reading, so they can differ by
        // a few milliseconds.
        if (permissionModuleSourceBean.getCreateTime() == null) {
            permissionModuleSourceBean.setCreateTime(new Timestamp(new Date().getTime()));
        }
        if (permissionModuleSourceBean.getUpdateTime() == null) {
            permissionModuleSourceBean.setUpdateTime(new Timestamp(new Date().getTime()));
        }
        if (permissionModuleSourceBean.getCreator() == null) {
            permissionModuleSourceBean.setCreator(-1L);
        }
        // Only reached when the lookup finds nothing; the mapper's result is returned as is.
        return this.permissionModuleSourceMapper.add(permissionModuleSourceBean);
    }

    @Override
    public Boolean addBySql(PermissionModuleSourceBean permissionModuleSourceBean) {
        // Defaults are filled before the existence check, so the bean gains an id and timestamps
        // even when no row is inserted.
        if (permissionModuleSourceBean.getId() == null) {
            permissionModuleSourceBean.setId(IdGenerator.generate());
        }
        if (permissionModuleSourceBean.getCreateTime() == null) {
            permissionModuleSourceBean.setCreateTime(new Timestamp(new Date().getTime()));
        }
        if (permissionModuleSourceBean.getUpdateTime() == null) {
            permissionModuleSourceBean.setUpdateTime(new Timestamp(new Date().getTime()));
        }
        if (permissionModuleSourceBean.getCreator() == null) {
            permissionModuleSourceBean.setCreator(-1L);
        }

        // Duplicates are detected on permission_id and source_type only, not on the whole bean as
        // in the mapper path.
        String sql = "select count(*) as count from permission_module_source where permission_id = ? and source_type = ? ";
        String sqlInsert = "insert into permission_module_source(id,permission_id,source_type,create_time,update_time,creator)" +
                " values(?,?,?,?,?,?)";
        SqlSession session = null;
        Connection conn = null;
        PreparedStatement pst = null;
        PreparedStatement pstInsert = null;
        ResultSet rs = null;
        try {
            session = this.sqlSessionFactory.openSession();
            // The connection belongs to the session and is never closed directly; closing the
            // session in the finally block covers it.
            conn = session.getConnection();
            pst = conn.prepareStatement( sql );
            pst.setString(1,permissionModuleSourceBean.getPermissionId());
            pst.setInt(2,permissionModuleSourceBean.getSourceType());
            rs = pst.executeQuery();
            if(rs != null){
                // count(*) always yields exactly one row, so next() is called without checking its
                // result.
                rs.next();
                int cont = rs.getInt("count");
                // Insert only when no row with this permission and source type exists; a count of
                // 1 or more skips it silently.
                if(cont  == 0 ){
                    pstInsert = conn.prepareStatement( sqlInsert );
                    pstInsert.setLong(1,permissionModuleSourceBean.getId());
                    pstInsert.setString(2,permissionModuleSourceBean.getPermissionId());
                    pstInsert.setInt(3,permissionModuleSourceBean.getSourceType());
                    pstInsert.setTimestamp(4,permissionModuleSourceBean.getCreateTime());
                    pstInsert.setTimestamp(5,permissionModuleSourceBean.getUpdateTime());
                    // getCreator cannot be null here because the default -1 was set above.
                    pstInsert.setLong(6,permissionModuleSourceBean.getCreator());
                    pstInsert.execute();
                }
            }
            // True means either inserted or already present; the caller cannot tell which.
            return true;
        } catch (Exception e) {
            logger.info("插入表数据失败：permission_module_source 失败",e);
            return false;
        }finally {
            // Objects are closed in reverse order of opening; a SQLException while closing is
            // ignored and does not change the returned value.
            try {
                if(rs != null){rs.close();}
                if(pstInsert != null){pstInsert.close();}
                if(pst != null){pst.close();}
                if(session != null){session.close();}
            } catch (SQLException e) {
            }
        }
    }

    @Override
    public Boolean add(List<PermissionModuleSourceBean> permissionModuleSourceBeans) {
        for(PermissionModuleSourceBean permissionModuleSourceBean : permissionModuleSourceBeans){
            if (permissionModuleSourceBean.getId() == null) {
                permissionModuleSourceBean.setId(IdGenerator.generate());
            }
            if (permissionModuleSourceBean.getCreateTime() == null) {
                permissionModuleSourceBean.setCreateTime(new Timestamp(new Date().getTime()));
            }
            if (permissionModuleSourceBean.getUpdateTime() == null) {
                permissionModuleSourceBean.setUpdateTime(new Timestamp(new Date().getTime()));
            }
            if (permissionModuleSourceBean.getCreator() == null) {
                permissionModuleSourceBean.setCreator(-1L);
            }

        }
        return this.permissionModuleSourceMapper.addBatch(permissionModuleSourceBeans);
    }

    @Override
    public Boolean addBySql(List<PermissionModuleSourceBean> permissionModuleSourceBeans) {
        SqlSession session = null;
        Connection conn = null;
        PreparedStatement pst =null;
        PreparedStatement pstInsert = null;
        ResultSet rs = null;
        // Becomes false after the first failed bean and never goes back to true.
        boolean stored = true;
        for(PermissionModuleSourceBean permissionModuleSourceBean : permissionModuleSourceBeans){
            if (permissionModuleSourceBean.getId() == null) {
                permissionModuleSourceBean.setId(IdGenerator.generate());
            }
            if (permissionModuleSourceBean.getCreateTime() == null) {
                permissionModuleSourceBean.setCreateTime(new Timestamp(new Date().getTime()));
            }
            if (permissionModuleSourceBean.getUpdateTime() == null) {
                permissionModuleSourceBean.setUpdateTime(new Timestamp(new Date().getTime()));
            }
            if (permissionModuleSourceBean.getCreator() == null) {
                permissionModuleSourceBean.setCreator(-1L);
            }
            String sql = "select count(*) as count from permission_module_source where permission_id = ? and source_type = ? ";
            String sqlInsert = "insert into permission_module_source(id,permission_id,source_type,create_time,update_time,creator)" +
                    " values(?,?,?,?,?,?)";

            try {
                // A fresh session is opened on every pass and closed in this pass's finally block.
                session = this.sqlSessionFactory.openSession();
                conn = session.getConnection();
                pst = conn.prepareStatement( sql );
                pst.setString(1,permissionModuleSourceBean.getPermissionId());
                pst.setInt(2,permissionModuleSourceBean.getSourceType());
                rs = pst.executeQuery();
                if(rs != null){
                    rs.next();
                    int cont = rs.getInt("count");
                    if(cont  == 0 ){
                        pstInsert = conn.prepareStatement( sqlInsert );
                        pstInsert.setLong(1,permissionModuleSourceBean.getId());
                        pstInsert.setString(2,permissionModuleSourceBean.getPermissionId());
                        pstInsert.setInt(3,permissionModuleSourceBean.getSourceType());
                        pstInsert.setTimestamp(4,permissionModuleSourceBean.getCreateTime());
                        pstInsert.setTimestamp(5,permissionModuleSourceBean.getUpdateTime());
                        pstInsert.setLong(6,permissionModuleSourceBean.getCreator());
                        pstInsert.execute();
                    }
                }
            } catch (Exception e) {
                logger.info("插入表数据失败：permission_module_source 失败",e);
                stored = false;
            } finally {
                try {
                    if(rs != null){rs.close();}
                    if(pstInsert != null){pstInsert.close();}
                    if(pst != null){pst.close();}
                    if(session != null){session.close();}
                } catch (SQLException e) {
                }
                // The variables are cleared after closing, so a later pass that skips the insert
                // does not close a statement left over from an earlier pass a second time.
                session = null;
                rs = null;
                pstInsert = null;
                pst = null;
                conn = null;
            }
        }
        // True only if every bean either was inserted or already existed; an empty list returns
        // true.
        return stored;
    }

    @Override
    public Boolean delete(PermissionModuleSourceBean permissionModuleSourceBean) {
        // Delegates to the mapper; which bean fields act as criteria is set by the mapper.
        return this.permissionModuleSourceMapper.delete(permissionModuleSourceBean);
    }

    @Override
    public List<PermissionModuleSourceBean> find(PermissionModuleSourceBean permissionModuleSourceBean) {
        // Also used by add to detect existing rows, so changing its criteria changes that
        // duplicate check.
        return this.permissionModuleSourceMapper.find(permissionModuleSourceBean);
    }
}
