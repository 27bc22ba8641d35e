/*
 * Runs a mapped query as a MyBatis cursor on a session opened directly from the template's
 * SqlSessionFactory. It hands the cursor to a WeaCursor callback, then closes the cursor and the
 * session. Rows must be read inside the callback, because both are closed when select returns.
 */
package com.zalmevel.common.mybatis.direct;

import org.apache.ibatis.cursor.Cursor;
import org.apache.ibatis.session.SqlSession;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 游标提供类
 */
@Component
public class WeaCursorUtil<T> {

    /**
     * Logger for this class
     */
    private static final Logger logger = LoggerFactory.getLogger(WeaCursorUtil.class);

    @Autowired
    private SqlSessionTemplate sqlSessionTemplate;

    /**
     * 游标查询
     *
     * @param sqlId,    sql的id
     * @param param     sql中的查询条件
     * @param weaCursor 读游标结果集逻辑
     */
    public void select(String sqlId, Object param, WeaCursor weaCursor) {
        Cursor<T> cursor = null;
        SqlSession sqlSession = null;
        try {
            // openSession on the factory gives a session that the template does not manage, so
            // this method must close it itself, which the finally block does.
            sqlSession = sqlSessionTemplate.getSqlSessionFactory().openSession();
            cursor = sqlSession.selectCursor(sqlId, param);
            // 读数据
            weaCursor.read(cursor);
        } catch (Exception e) {
            // Failures, including those thrown by read, are logged and passed on to the caller.
            logger.error("WeaCursorUtil select error ", e);
            throw new RuntimeException("WeaCursorUtil select error", e);
        } finally {
            // 释放连接与资源
            if (null != cursor) {
                // The cursor is closed before its session. Each close catches and logs its own
                // failure, so a cursor close error cannot stop the session from closing or replace
                // the original exception.
                try {
                    cursor.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (null != sqlSession) {
                try {
                    sqlSession.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

}
