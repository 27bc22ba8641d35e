/*
 * Runs as a MyBatis-Plus inner interceptor that, for insert and update statements, parses the SQL
 * and records the target table name and written column list in ThreadLocalVar's data map.
 * beforePrepare decides whether parsing happens at all. parserMulti from JsqlParserSupport then
 * calls processInsert or processUpdate for each parsed statement. Queries, statements opted out by
 * key or parser setting, and updates on ignored tables call ThreadLocalVar.disableSenstive
 * instead. The table filter is an IgnoreTableHandler set by constructor, setter or the
 * sensitiveHandler property.
 */
package com.zalmevel.common.mybatis.crypto.intercepts;

import com.baomidou.mybatisplus.core.parser.SqlParserHelper;
import com.baomidou.mybatisplus.core.plugins.InterceptorIgnoreHelper;
import com.baomidou.mybatisplus.core.toolkit.ClassUtils;
import com.baomidou.mybatisplus.core.toolkit.PluginUtils;
import com.baomidou.mybatisplus.extension.parser.JsqlParserSupport;
import com.baomidou.mybatisplus.extension.plugins.inner.InnerInterceptor;
import com.baomidou.mybatisplus.extension.toolkit.PropertyMapper;
import com.zalmevel.common.mybatis.threadvar.ThreadLocalVar;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * @Description 数据敏感字段筛查器
 */
public class SensitiveInterceptor extends JsqlParserSupport implements InnerInterceptor {

    /**
     * Used by processInsert and processUpdate without a null check, so it must be set before any
     * insert or update reaches parsing. setProperties leaves it unchanged when sensitiveHandler is
     * blank.
     */
    private IgnoreTableHandler ignoreTableHandler;

    @Override
    public void beforeQuery(Executor executor, MappedStatement ms, Object parameter, RowBounds rowBounds, ResultHandler resultHandler, BoundSql boundSql)
            throws SQLException {
        // Every query calls disableSenstive here before it runs, whatever its table or mapper,
        // with no table check.
        ThreadLocalVar.disableSenstive();
    }

    @Override
    public void beforePrepare(StatementHandler sh, Connection connection, Integer transactionTimeout) {
        PluginUtils.MPStatementHandler mpSh = PluginUtils.mpStatementHandler(sh);
        MappedStatement ms = mpSh.mappedStatement();
        SqlCommandType sct = ms.getSqlCommandType();
        // Only inserts and updates are examined. Deletes and selects pass through with their SQL
        // unchanged and no call to ThreadLocalVar.
        if (sct == SqlCommandType.INSERT || sct == SqlCommandType.UPDATE) {
            // A mapper statement opted out through the ignoreSensitiveFilter key of the
            // MyBatis-Plus interceptor-ignore settings is skipped before parsing, and
            // disableSenstive is called instead.
            if (InterceptorIgnoreHelper.willIgnoreOthersByKey(ms.getId(), "ignoreSensitiveFilter")) {
                ThreadLocalVar.disableSenstive();
                return;
            }
            // The statement is likewise skipped when its MyBatis-Plus parser settings filter it
            // out of SQL parsing.
            if (SqlParserHelper.getSqlParserInfo(ms)) {
                ThreadLocalVar.disableSenstive();
                return;
            }
            PluginUtils.MPBoundSql mpBs = mpSh.mPBoundSql();
            // parserMulti parses the SQL and calls processInsert or processUpdate for each
            // statement. Its returned text replaces the bound SQL. The obj argument is null
            // because neither process method reads it.
            mpBs.sql(parserMulti(mpBs.sql(), null));
        }
    }

    @Override
    protected void processInsert(Insert insert, int index, String sql, Object obj) {
        // Records only when the table is not ignored. An ignored insert table leaves
        // ThreadLocalVar untouched.
        if (!ignoreTableHandler.ignoreTable(insert.getTable().getName())) {
            List<Column> columns = insert.getColumns();
            ThreadLocalVar.addToDataMap("tableName", insert.getTable().getName());
            ThreadLocalVar.addToDataMap("fieldNameList", columns);
        }
    }

    @Override
    protected void processUpdate(Update update, int index, String sql, Object obj) {
        Table table = update.getTable();
        // Unlike the insert path, an ignored table here calls disableSenstive.
        if (!ignoreTableHandler.ignoreTable(table.getName())) {
            ThreadLocalVar.addToDataMap("tableName", table.getName());
            // update.getColumns gives the SET target columns, stored under the same key the insert
            // path uses.
            ThreadLocalVar.addToDataMap("fieldNameList", update.getColumns());
        } else {
            ThreadLocalVar.disableSenstive();
        }
    }

    @Override
    public void setProperties(Properties properties) {
        // When not blank, the sensitiveHandler property is taken as a class name, instantiated by
        // ClassUtils.newInstance and installed as the table filter.
        PropertyMapper.newInstance(properties)
                .whenNotBlank("sensitiveHandler", ClassUtils::newInstance, this::setIgnoreTableHandler);
    }

    @Override
    public String toString() {
        return "IgnoreTableHandler(super=" + super.toString() + ", sensitiveHandler=" + this.getIgnoreTableHandler() + ")";
    }

    public IgnoreTableHandler getIgnoreTableHandler() {
        return this.ignoreTableHandler;
    }

    public void setIgnoreTableHandler(final IgnoreTableHandler ignoreTableHandler) {
        this.ignoreTableHandler = ignoreTableHandler;
    }

    public SensitiveInterceptor() {
    }

    public SensitiveInterceptor(final IgnoreTableHandler ignoreTableHandler) {
        this.ignoreTableHandler = ignoreTableHandler;
    }

    @Override
    public boolean equals(final Object o) {
        // Two interceptors are equal only when each accepts the other through canEqual, the
        // superclass comparison agrees, and their handlers are equal or both null.
        if (o == this) return true;
        if (!(o instanceof SensitiveInterceptor)) return false;
        final SensitiveInterceptor other = (SensitiveInterceptor) o;
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        final Object this$sensitiveHandler = this.getIgnoreTableHandler();
        final Object other$sensitiveHandler = other.getIgnoreTableHandler();
        if (this$sensitiveHandler == null ? other$sensitiveHandler != null : !this$sensitiveHandler.equals(other$sensitiveHandler)) return false;
        return true;
    }

    /**
     * Lets a subclass refuse equality with a plain SensitiveInterceptor by overriding this check.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SensitiveInterceptor;
    }

    @Override
    public int hashCode() {
        final boolean PRIME = true;
        int result = super.hashCode();
        final Object $sensitiveHandler = this.getIgnoreTableHandler();
        // Starts from the superclass hash, multiplies it by 59 and adds the handler's hash, or 43
        // when there is no handler. For example, a super hash of 1 and no handler give 1*59+43 =
        // 102.
        result = result * 59 + ($sensitiveHandler == null ? 43 : $sensitiveHandler.hashCode());
        return result;
    }
}
