/*
 * Keeps the permission_module_target table: it creates the table over a raw JDBC connection,
 * reads, inserts and deletes rows through the mapper, and also offers an insert path in plain SQL
 * that first checks for a duplicate. Before an insert, any bean missing an id, create time, update
 * time or creator gets one, using IdGenerator, the current time and -1. After an insert or delete
 * on a bean that carries a table name, the entry tableName + "_ph_" + permissionId is removed from
 * PermissionShareServiceImpl.targetTypeMap. That static map is shared with that class, so it sees
 * the change on its next read.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.mapper.PermissionModuleTargetMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionModuleTargetDynaSqlProvider;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleTargetService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "permissionModuleTargetService", so other code can look it up by
 * that name.
 */
@Service("permissionModuleTargetService")
public class PermissionModuleTargetServiceImpl implements PermissionModuleTargetService {
    private static final Logger logger = LoggerFactory.getLogger(PermissionModuleTargetServiceImpl.class);
    @Lazy
    @Autowired
    private PermissionModuleTargetMapper permissionModuleTargetMapper;

    /**
     * Opens sessions for the raw JDBC work in create and addBySql; the mapper handles the other
     * queries.
     */
    @Lazy
    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    /**
     * The DDL comes from the provider. Try-with-resources closes the statement and then the
     * session. Any failure is logged at info level without the exception and gives false.
     */
    @Override
    public Boolean create() {
        //创建permission_module_target 表
        String sql = new PermissionModuleTargetDynaSqlProvider().create();
        try(SqlSession session = sqlSessionFactory.openSession();
            PreparedStatement pst = session.getConnection().prepareStatement(sql)) {
            pst.execute();
            return true;
        } catch (Exception e) {
            logger.info("创建表：permission_module_target 失败");
        }
        return false;
    }

    /**
     * The bean works as a filter: the mapper's find query decides which of its fields count.
     */
    @Override
    public List<PermissionModuleTargetBean> find(PermissionModuleTargetBean permissionModuleTargetBean) {
        return permissionModuleTargetMapper.find(permissionModuleTargetBean);
    }

    /**
     * Looks up rows that match the bean through the mapper's find. Only when none is found does it
     * fill defaults and insert; otherwise nothing is written.
     */
    @Override
    public Boolean add(PermissionModuleTargetBean permissionModuleTargetBean) {
        List<PermissionModuleTargetBean> permissionModuleTargetBeanList=permissionModuleTargetMapper.find(permissionModuleTargetBean);
        if(permissionModuleTargetBeanList==null||permissionModuleTargetBeanList.isEmpty()){
            // Each default is set only when the field is null, so values the caller supplied are
            // kept.
            if (permissionModuleTargetBean.getId()==null) permissionModuleTargetBean.setId(IdGenerator.generate());
            if (permissionModuleTargetBean.getCreateTime() == null) permissionModuleTargetBean.setCreateTime(new Timestamp(new Date().getTime()));
            if (permissionModuleTargetBean.getUpdateTime() == null) permissionModuleTargetBean.setUpdateTime(new Timestamp(new Date().getTime()));
            if (permissionModuleTargetBean.getCreator() == null) permissionModuleTargetBean.setCreator(-1L);

            boolean flag = permissionModuleTargetMapper.add(permissionModuleTargetBean);
            // Eviction runs once the insert has been tried, whatever the flag says. For table
            // "doc" and permission "p1" the key is "doc_ph_p1".
            if(StringUtils.isNotEmpty(permissionModuleTargetBean.getTableName())){
                String key=permissionModuleTargetBean.getTableName()+"_ph_"+permissionModuleTargetBean.getPermissionId();
                com.zalmevel.common.mybatis.permission.service.impl.PermissionShareServiceImpl.targetTypeMap.remove(key);
            }
            return flag;
        }

        // A matching row already exists, so this counts as success: no insert and no cache
        // eviction.
        return true;
    }

    /**
     * Defaults are filled before the duplicate check, so the bean carries an id and timestamps
     * even when no row gets inserted.
     */
    @Override
    public Boolean addBySql(PermissionModuleTargetBean permissionModuleTargetBean) {
        //直接用原生的sql插入去重
        if (permissionModuleTargetBean.getId() == null) permissionModuleTargetBean.setId(IdGenerator.generate());
        if (permissionModuleTargetBean.getCreateTime() == null) permissionModuleTargetBean.setCreateTime(new Timestamp(new Date().getTime()));
        if (permissionModuleTargetBean.getUpdateTime() == null) permissionModuleTargetBean.setUpdateTime(new Timestamp(new Date().getTime()));
        if (permissionModuleTargetBean.getCreator() == null) permissionModuleTargetBean.setCreator(-1L);

        // Duplicates are judged only by permission_id and target_type. The count is aliased
        // "count" so it can be read by name below.
        String sql = "select count(*) as count from permission_module_target where permission_id = ? and target_type = ? ";
        String sqlInsert = "insert into permission_module_target(id,permission_id,target_type,create_time,update_time,creator) values(?,?,?,?,?,?)";

        SqlSession session = null;
        Connection conn = null;
        PreparedStatement pst = null;
        PreparedStatement pstInsert = null;
        ResultSet rs = null;
        try{
            session = sqlSessionFactory.openSession();
            conn = session.getConnection();
            pst = conn.prepareStatement(sql);
            pst.setString(1, permissionModuleTargetBean.getPermissionId());
            pst.setInt(2, permissionModuleTargetBean.getTargetType());
          rs=  pst.executeQuery();
          if(rs!=null){
              // count(*) with no GROUP BY returns exactly one row, so a single next() puts the
              // cursor on it.
              rs.next();
              if(rs.getInt("count")==0){
                  pstInsert = conn.prepareStatement(sqlInsert);
                  // The row is written with the id filled on the bean above. Only six columns are
                  // inserted.
                  pstInsert.setLong(1,permissionModuleTargetBean.getId());
                  pstInsert.setString(2,permissionModuleTargetBean.getPermissionId());
                  pstInsert.setInt(3, permissionModuleTargetBean.getTargetType());
                  pstInsert.setTimestamp(4,permissionModuleTargetBean.getCreateTime());
                  pstInsert.setTimestamp(5,permissionModuleTargetBean.getUpdateTime());
                  // setLong unboxes the creator; the default of -1 set above keeps it from being
                  // null.
                  pstInsert.setLong(6,permissionModuleTargetBean.getCreator());
                  pstInsert.execute();
                  // Here the cache entry is dropped only when a row was really inserted, not when
                  // a duplicate was found.
                  if(StringUtils.isNotEmpty(permissionModuleTargetBean.getTableName())){
                      String key=permissionModuleTargetBean.getTableName()+"_ph_"+permissionModuleTargetBean.getPermissionId();
                      com.zalmevel.common.mybatis.permission.service.impl.PermissionShareServiceImpl.targetTypeMap.remove(key);
                  }
              }
          }


        }catch (Exception e){
            // The exception is logged with its stack trace and the method gives false. The finally
            // block still releases the resources.
            logger.info("插入表数据失败：permission_module_target 失败",e);
            return false;
        }finally {
            // Resources are closed from innermost to outermost. A SQLException on close is
            // swallowed so it can't change the result.
            try{
                if(rs!=null) rs.close();
                if(pstInsert!=null) pstInsert.close();
                if(pst!=null) pst.close();
                if(session!=null) session.close();
            }catch (SQLException se){}

        }

        // True covers both cases: a row was inserted, or a matching row was already there.
        return true;
    }

    /**
     * A null or empty list gives false. Otherwise every bean gets defaults and the whole list goes
     * to a single addBatch call, with no duplicate check.
     */
    @Override
    public Boolean add(List<PermissionModuleTargetBean> permissionModuleTargetBeans) {
        if (permissionModuleTargetBeans!=null&&!permissionModuleTargetBeans.isEmpty()) {
            for(PermissionModuleTargetBean permissionModuleTargetBean:permissionModuleTargetBeans){
                if (permissionModuleTargetBean.getId()==null) permissionModuleTargetBean.setId(IdGenerator.generate());
                if (permissionModuleTargetBean.getCreateTime() == null) permissionModuleTargetBean.setCreateTime(new Timestamp(new Date().getTime()));
                if (permissionModuleTargetBean.getUpdateTime() == null) permissionModuleTargetBean.setUpdateTime(new Timestamp(new Date().getTime()));
                if (permissionModuleTargetBean.getCreator() == null) permissionModuleTargetBean.setCreator(-1l);
            }{
            boolean flag = permissionModuleTargetMapper.addBatch(permissionModuleTargetBeans);
                // Only the key built from the first bean's table name and permission id is
                // evicted, whichever beans follow it.
                if(StringUtils.isNotEmpty(permissionModuleTargetBeans.get(0).getTableName())){
                    String key=permissionModuleTargetBeans.get(0).getTableName()+"_ph_"+permissionModuleTargetBeans.get(0).getPermissionId();
                    com.zalmevel.common.mybatis.permission.service.impl.PermissionShareServiceImpl.targetTypeMap.remove(key);
                }
                return flag;
            }
        }
        return false;
    }
    /**
     * Runs the same check-then-insert as the single addBySql for each bean, opening a new
     * connection per bean. A failure on one bean is logged and the loop moves on; the method then
     * returns false. A null list throws NullPointerException at the loop.
     */
    @Override
    public Boolean addBySql(List<PermissionModuleTargetBean> permissionModuleTargetBeans) {
        //直接用原生的sql插入去重
        SqlSession session = null;
        Connection conn = null;
        PreparedStatement pst = null;
        PreparedStatement pstInsert = null;
        ResultSet rs = null;
        // Starts true and turns false on the first bean that fails, even if later beans succeed.
        boolean stored = true;
        for(PermissionModuleTargetBean permissionModuleTargetBean:permissionModuleTargetBeans) {
            if (permissionModuleTargetBean.getId() == null)
                permissionModuleTargetBean.setId(IdGenerator.generate());
            if (permissionModuleTargetBean.getCreateTime() == null)
                permissionModuleTargetBean.setCreateTime(new Timestamp(new Date().getTime()));
            if (permissionModuleTargetBean.getUpdateTime() == null)
                permissionModuleTargetBean.setUpdateTime(new Timestamp(new Date().getTime()));
            if (permissionModuleTargetBean.getCreator() == null) permissionModuleTargetBean.setCreator(-1L);

            String sql = "select count(*) as count from permission_module_target where permission_id = ? and target_type = ? ";
            String sqlInsert = "insert into permission_module_target(id,permission_id,target_type,create_time,update_time,creator) values(?,?,?,?,?,?)";

            try {
                // Each bean gets its own session and connection, and the finally block below
                // closes them before the next bean.
                session = sqlSessionFactory.openSession();
                conn = session.getConnection();
                pst = conn.prepareStatement(sql);
                pst.setString(1, permissionModuleTargetBean.getPermissionId());
                pst.setInt(2, permissionModuleTargetBean.getTargetType());
                rs = pst.executeQuery();
                if (rs != null) {
                    rs.next();
                    if (rs.getInt("count") == 0) {
                        pstInsert = conn.prepareStatement(sqlInsert);
                        pstInsert.setLong(1, permissionModuleTargetBean.getId());
                        pstInsert.setString(2, permissionModuleTargetBean.getPermissionId());
                        pstInsert.setInt(3, permissionModuleTargetBean.getTargetType());
                        pstInsert.setTimestamp(4, permissionModuleTargetBean.getCreateTime());
                        pstInsert.setTimestamp(5, permissionModuleTargetBean.getUpdateTime());
                        pstInsert.setLong(6, permissionModuleTargetBean.getCreator());
                        pstInsert.execute();
                        if (StringUtils.isNotEmpty(permissionModuleTargetBean.getTableName())) {
                            String key = permissionModuleTargetBean.getTableName() + "_ph_" + permissionModuleTargetBean.getPermissionId();
                            com.zalmevel.common.mybatis.permission.service.impl.PermissionShareServiceImpl.targetTypeMap.remove(key);
                        }
                    }
                }


            } catch (Exception e) {
                logger.info("插入表数据失败：permission_module_target 失败", e);
                stored = false;

            } finally {
                try {
                    // These variables live outside the loop, so a pass that inserts nothing can
                    // close the insert statement left from an earlier pass again. JDBC treats
                    // closing an already closed statement as a no-op.
                    if (rs != null) rs.close();
                    if (pstInsert != null) pstInsert.close();
                    if (pst != null) pst.close();
                    if (session != null) session.close();
                } catch (SQLException se) {
                }

            }
        }

        return stored;
    }

    /**
     * The cache key is evicted whether or not the mapper deleted anything, and the mapper's flag
     * is returned as is.
     */
    @Override
    public Boolean delete(PermissionModuleTargetBean permissionModuleTargetBean) {
        boolean flag = permissionModuleTargetMapper.delete(permissionModuleTargetBean);
        if(StringUtils.isNotEmpty(permissionModuleTargetBean.getTableName())){
            String key=permissionModuleTargetBean.getTableName()+"_ph_"+permissionModuleTargetBean.getPermissionId();
            com.zalmevel.common.mybatis.permission.service.impl.PermissionShareServiceImpl.targetTypeMap.remove(key);
        }
        return flag;
    }

    /**
     * Eviction works the same as in delete; which rows are removed depends on the mapper's
     * deleteNew query.
     */
    @Override
    public Boolean deleteNew(PermissionModuleTargetBean permissionModuleTargetBean) {
        boolean flag=permissionModuleTargetMapper.deleteNew(permissionModuleTargetBean);
        if(StringUtils.isNotEmpty(permissionModuleTargetBean.getTableName())){
            String key=permissionModuleTargetBean.getTableName()+"_ph_"+permissionModuleTargetBean.getPermissionId();
            com.zalmevel.common.mybatis.permission.service.impl.PermissionShareServiceImpl.targetTypeMap.remove(key);
        }
        return flag;
    }
}
