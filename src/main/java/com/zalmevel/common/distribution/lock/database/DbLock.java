/*
 * Implements the lock on a lockinfo table, one row per lock key holding owner tag and expiry.
 * tryLock(tag, expireTime) reads the row for the prefixed key, passes a gate kept in fixFlag under
 * the dataCache monitor, then inserts a new row, replaces an expired one or renews one the caller
 * owns. After each success it hands the key to DistributionLockExtendUtil.resetLockDb together
 * with the schedule pool and dataCache. unLock checks ownership, deletes the row, reopens the gate
 * and cancels the Future kept in dataCache. Each helper that runs SQL opens its own SqlSession,
 * commits explicitly and clears fixFlag when it fails.
 */
package com.zalmevel.common.distribution.lock.database;

import com.zalmevel.common.distribution.lock.DistributionConfig;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.constant.Constants;
import com.zalmevel.common.distribution.lock.database.entity.LockEntity;
import com.zalmevel.common.distribution.lock.database.event.DbSubscriber;
import com.zalmevel.common.distribution.lock.database.mapper.LockMapper;
import com.zalmevel.common.distribution.lock.exception.ParameterNotFoundException;
import com.zalmevel.common.distribution.lock.util.DistributionLockExtendUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class DbLock implements DistributionLockInterface {

    private static final Logger logger = LoggerFactory.getLogger(DbLock.class);

    @Autowired
    private LockMapper lockMapper;

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    /**
     * Heartbeat pool handed to resetLockDb, sized 2 × cores + 1, e.g. 9 threads on 4 cores; its
     * threads are daemons, so pending tasks do not keep the JVM alive.
     */
    private ScheduledExecutorService schedule = new ScheduledThreadPoolExecutor(2*Runtime.getRuntime().availableProcessors()+1,
            new BasicThreadFactory.Builder().namingPattern("redisLock-schedule-pool-%d").daemon(true).build());

    /**
     * Also the monitor for the fixFlag gate; unLock looks for a Future under lockKey, and a
     * refused tryLock stores the live row under the key String.valueOf(fixFlag).
     */
    private ConcurrentHashMap<String,Object> dataCache = new ConcurrentHashMap<>();

    /**
     * Set to 0 before each resetLockDb call and passed by value, so that call cannot change this
     * field.
     */
    private int resetHeartbeatCount;

    /**
     * Supplies the client address used in the reentrant tag and the ownership checks;
     * getRemoteAddr() is read on every tryLock and unLock.
     */
    @Autowired
    HttpServletRequest request;

    /**
     * True while a caller is past the gate in tryLock; cleared by unLock, by any failing SQL
     * helper, and when tryLock finds a stored row under "true".
     */
    private volatile boolean fixFlag = false;  //是否已有加锁操作在进行

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public boolean tryLock(String tag) throws Exception {
        return false;
    }

    /**
     * 加锁，出现异常时返回false
     * @param tag
     * @return
     */
    @Override
    public boolean isSuccessTryLock(String tag) {
        // Any exception, including the busy signal, becomes false.
        try{
            return tryLock(tag);
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 锁住
     * @param tag
     * @param expireTime
     * @return
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public boolean tryLock(String  tag,Integer expireTime) throws Exception {
        // 入参默认验证
        if(StringUtils.isEmpty(tag))
            throw new NullPointerException("加锁的参数不能为空");
        // Null, negative or above-KEY_MAX_EXPIRE values become KEY_EXPIRE and zero is kept: 900
        // becomes 60, not 600, and 0 gives an expiry of now.
        if(expireTime == null || expireTime < 0 || expireTime > Constants.KEY_MAX_EXPIRE)
            expireTime = Constants.KEY_EXPIRE;

        // With the default prefix, tag "order1" becomes "weaver:common:lock:order1", the value
        // stored in and queried by the tag column.
        final String lockKey = Constants.KEY_PREFIX + ":" + tag;
        String requestIp = request.getRemoteAddr();
        final String reentrantTag = requestIp + ":" + Thread.currentThread().getName();
        // Read before entering the gate, so the branches below act on this snapshot.
        LockEntity lockInfo = getLockEntityByTag(lockKey,LockEntity.class);

        // 加锁防并发
        boolean canTry;
        // A LockEntity under "true" was left by a refused attempt and reopens the gate. canTry is
        // true only when fixFlag was false, and fixFlag leaves the block true either way, so a
        // second caller arriving while the first is still past the gate gets canTry false and is
        // refused.
        synchronized (dataCache) {
            if(dataCache.get("true") instanceof LockEntity){
                dataCache.remove("true");
                fixFlag = false;
            }
            canTry = !fixFlag;
            fixFlag = true;
        }
        if(canTry){
            fixFlag = true;
            // 证明没数据插入
            if(lockInfo == null){
                // No row: insert one expiring expireTime seconds from now; if the insert fails the
                // exception propagates and createLock has already cleared fixFlag.
                createLock(new LockEntity(lockKey,addSeconds(new Date(), expireTime),reentrantTag));
                resetHeartbeatCount = 0;
                // Starts the heartbeat for this key and owner; unLock later cancels the Future it
                // finds under lockKey in dataCache.
                DistributionLockExtendUtil.resetLockDb(dataCache,schedule,this,lockKey,resetHeartbeatCount,reentrantTag);
                return true;
            }else{
                // 根据数据库中的到期时间判断锁是否过期
                Date dbOldExpirationTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lockInfo.getExpirationTime().toString());
                // The stored expiry is extended once more before comparing: stored 12:00:00 with
                // expireTime 60 counts as expired only after 12:01:00.
                Date expirationTime = addSeconds(dbOldExpirationTime, expireTime);
                Date now = new Date();
                // 锁过期
                if (expirationTime.before(now)) {
                    // Delete and insert commit separately, each in its own session.
                    deleteByLockKey(lockKey);
                    createLock(new LockEntity(lockKey,addSeconds(new Date(), expireTime),reentrantTag));
                    resetHeartbeatCount = 0;
                    DistributionLockExtendUtil.resetLockDb(dataCache,schedule,this,lockKey,resetHeartbeatCount,reentrantTag);
                    return true;
                }
                // 判断是否为可重入锁
                if (lockMapper.isExistByTag(lockInfo.getReentrantTag(), requestIp)
                        && renewLock(lockKey, lockInfo.getReentrantTag(), addSeconds(new Date(), expireTime))) {
                    // Renewal needs isExistByTag to accept the stored owner tag for this address
                    // and the UPDATE to match key and stored tag; the row keeps its stored tag
                    // while the heartbeat gets the caller's.
                    resetHeartbeatCount = 0;
                    DistributionLockExtendUtil.resetLockDb(dataCache,schedule,this,lockKey,resetHeartbeatCount,reentrantTag);
                    return true;
                }
                // 锁被占用，记录当前锁信息
                dataCache.put(String.valueOf(fixFlag),lockInfo);
            }
        }
        // Reached when the gate was closed or the row is live and not renewable; on the latter
        // path fixFlag stays true and the row stored under "true" lets the next caller reopen the
        // gate.
        throw new ParameterNotFoundException("数据库版分布式锁--锁已存在，加锁失败--(正常信息提示)");
    }

    /**
     * 加锁，出现异常时返回false
     * @param tag
     * @param expireTime
     * @return
     */
    @Override
    public boolean isSuccessTryLock(String tag, Integer expireTime) {
        // Busy, invalid tag and database errors all read as false here.
        try{
            return tryLock(tag,expireTime);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean isSuccessTryLock(String  key, long waitTime,long leaseTime, TimeUnit unit) {

        return false;
    }

    @Override
    public void setConfig(DistributionConfig config) {

    }

    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void unLock(String  tag) throws Exception {
        // An empty tag still reopens the gate before failing.
        if(StringUtils.isEmpty(tag)){
            fixFlag = false;
            throw new NullPointerException();
        }

        final String lockKey = Constants.KEY_PREFIX + ":" + tag;
        // Deletes by key only when the stored reentrant tag belongs to this client.
        LockEntity lockInfo = getLockEntityByTag(lockKey,LockEntity.class);
        // A row that isExistByTag rejects for this address aborts the unlock with fixFlag
        // unchanged; a missing row passes and the delete still runs.
        if(lockInfo != null && !lockMapper.isExistByTag(lockInfo.getReentrantTag(), request.getRemoteAddr()))
            throw new ParameterNotFoundException("数据库版分布式锁--锁不属于当前客户端，解锁失败");
        deleteByLockKey(lockKey);
        // Order: delete the row, reopen the gate, then cancel the heartbeat with interruption and
        // drop it from the cache.
        fixFlag = false;
        // 关闭心跳线程并删除缓存
        if(dataCache.get(lockKey) != null){
            ((Future) dataCache.get(lockKey)).cancel(true);
            dataCache.remove(lockKey);
        }

        DbSubscriber sub = new DbSubscriber();
        // Runs only after the row and heartbeat are gone; a new DbSubscriber is made for each
        // unlock.
        sub.publicsh();
    }

    /**
     * Calendar arithmetic in the default time zone rolls over larger fields: 23:59:30 plus 60
     * gives 00:00:30 the next day; a null seconds value fails on unboxing.
     */
    public Date addSeconds(Date date, Integer seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    /**
     * A duplicate key is rolled back and rethrown. Other errors are rolled back and rethrown.
     * Every failure clears fixFlag.
     */
    public void createLock(LockEntity lockEntity) throws Exception {
        if(lockEntity == null){
            fixFlag = false;
            throw new NullPointerException("lockEntity实体值为null");
        }
        Connection conn = null;
        PreparedStatement statement = null;
        // Each call owns its session, closed in finally; autocommit is switched off so the insert
        // is bounded by the explicit commit or rollback.
        SqlSession sqlSession = sqlSessionFactory.openSession();
        try {
            conn = sqlSession.getConnection();
            conn.setAutoCommit(false);
            String sql = "INSERT INTO " + "lockinfo" +
                    "(id, reentrant_tag, expiration_time, tag) " +
                    "VALUES (?,?,?,?)";
            statement = conn.prepareStatement(sql);
            statement.setLong(1, lockEntity.getId());
            statement.setString(2, lockEntity.getReentrantTag());
            // Expiry is written as text in "yyyy-MM-dd HH:mm:ss", dropping milliseconds:
            // 12:00:00.750 is stored as 12:00:00.
            statement.setString(3, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lockEntity.getExpirationTime()));
            statement.setString(4,  lockEntity.getTag());

            statement.executeUpdate();
            conn.commit();
        } catch (SQLIntegrityConstraintViolationException e){
            // 重复插入标志位不处理
            fixFlag = false;
            if (conn != null) {
                conn.rollback();
            }
            throw e;
        } catch (Exception e){
            fixFlag = false;
            if (conn != null) {
                // 出异常回滚
                conn.rollback();
            }
            throw e;
        } finally {
            if (sqlSession != null) {
                // 关闭资源
                sqlSession.commit();
                sqlSession.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Moves the expiry of the row of lockKey that reentrantTag holds. Returns false when no such
     * row is left. Failures are rolled back and rethrown, and clear fixFlag.
     */
    public boolean renewLock(String lockKey, String reentrantTag, Date expirationTime) throws Exception {
        Connection conn = null;
        PreparedStatement statement = null;
        SqlSession sqlSession = sqlSessionFactory.openSession();
        try {
            conn = sqlSession.getConnection();
            conn.setAutoCommit(false);
            // Matching on both tag and reentrant_tag means a row held by another owner is left
            // untouched and the call returns false.
            String sql = "UPDATE lockinfo SET expiration_time = ? WHERE tag = ? AND reentrant_tag = ?";
            statement = conn.prepareStatement(sql);
            statement.setString(1, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expirationTime));
            statement.setString(2, lockKey);
            statement.setString(3, reentrantTag);

            int count = statement.executeUpdate();
            conn.commit();
            return count > 0;
        }catch (Exception e){
            fixFlag = false;
            if (conn != null) {
                // 出异常回滚
                conn.rollback();
            }
            throw e;
        }finally {
            if (sqlSession != null) {
                // 关闭资源
                sqlSession.commit();
                sqlSession.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * A missing row is not an error. Failures are rolled back and rethrown.
     */
    public void deleteByLockKey(String lockKey) throws Exception {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SqlSession sqlSession = sqlSessionFactory.openSession();
        try {
            conn = sqlSession.getConnection();
            conn.setAutoCommit(false);
            // Removes every row with this tag and checks no owner.
            String sql = "DELETE FROM " + "lockinfo" +
                    " where " + "tag" + " = ?";
            statement = conn.prepareStatement(sql);
            statement.setString(1, lockKey);

            statement.executeUpdate();
            conn.commit();
        }catch (Exception e){
            fixFlag = false;
            if (conn != null) {
                // 出异常回滚
                conn.rollback();
            }
            throw e;
        }finally {
            if (sqlSession != null) {
                // 关闭资源
                sqlSession.commit();
                sqlSession.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Returns the first row for lockKey mapped through oneRowToObject, or null when there is none;
     * clazz must be LockEntity or a subclass, since the result is cast. Failures clear fixFlag and
     * propagate.
     */
    public LockEntity getLockEntityByTag(String lockKey, Class clazz) throws Exception {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SqlSession sqlSession = sqlSessionFactory.openSession();
        try {
            conn = sqlSession.getConnection();
            String sql = "SELECT * FROM " + "lockinfo" + " WHERE " + "tag" + " = ?";
            statement = conn.prepareStatement(sql);
            statement.clearParameters();
            statement.setString(1, lockKey);
            resultSet = statement.executeQuery();

            if(!resultSet.next())
                return null;
            LockEntity lockEntity = oneRowToObject(resultSet, clazz);

            return lockEntity;
        }catch (Exception e){
            fixFlag = false;
            throw e;
        }finally {
            if (sqlSession != null) {
                // Reads leave autocommit as configured; the session is flushed, its cache cleared
                // and closed before the result set and statement are closed.
                sqlSession.flushStatements();
                sqlSession.clearCache();
                sqlSession.close();
            }
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Fills a new instance from the current row: each column label becomes a setter name by
     * capitalising its underscore parts, so reentrant_tag calls setReentrantTag and
     * expiration_time calls setExpirationTime.
     */
    private LockEntity oneRowToObject(ResultSet rs, Class cls) throws InstantiationException,
            IllegalAccessException, SQLException, NoSuchMethodException,
            SecurityException, IllegalArgumentException, InvocationTargetException {
        LockEntity obj =null;
        {
            obj = (LockEntity) cls.newInstance();
            ResultSetMetaData rd = rs.getMetaData();
            for (int i = 0; i < rd.getColumnCount(); i++) {
                String methodName = "set";
                String columnName = rd.getColumnLabel(i + 1);
                String[] temp = columnName.split("_");
                for(int j=0;j<temp.length;j++){
                    methodName += temp[j].substring(0, 1).toUpperCase() + temp[j].substring(1);
                }
                // The type code is a java.sql.Types value, e.g. -5 BIGINT goes to a Long setter
                // and 12 VARCHAR to a String setter; codes not listed are skipped.
                int columnType = rd.getColumnType(i + 1);
                Method method = null;
                switch (columnType) {
                    //布尔型
                    case -7:
                        // getMethod throws NoSuchMethodException when no setter with that
                        // parameter type exists, and the exception propagates, except in the date
                        // case below, which retries with a String setter.
                        method = cls.getMethod(methodName, Boolean.class);
                        if(method != null){
                            method.invoke(obj, rs.getBoolean(columnName));
                        }
                        break;
                    //长整型
                    case -5:
                        // getLong, getInt, getDouble and getBoolean return 0 or false for SQL
                        // NULL, so these setters never receive null.
                        method = cls.getMethod(methodName, Long.class);
                        if(method != null)
                        method.invoke(obj, rs.getLong(columnName));
                        break;
                    case 1: case 12:
                        method = cls.getMethod(methodName, String.class);
                        if(method != null)
                        method.invoke(obj, rs.getString(columnName));
                        break;
                    //浮点型
                    case 2: case 8:
                        method = cls.getMethod(methodName, Double.class);
                        if(method != null)
                        method.invoke(obj, rs.getDouble(columnName));
                        break;
                    //大数值
                    case 3:
                        method = cls.getMethod(methodName, BigDecimal.class);
                        if(method != null)
                        method.invoke(obj, rs.getBigDecimal(columnName));
                        break;
                    //数值（int类型）
                    case 4:case 5:
                        method = cls.getMethod(methodName, Integer.class);
                        if(method != null)
                        method.invoke(obj, rs.getInt(columnName));
                        break;
                    //Timestamp日期型
                    //日期类型
                    case 91: case 93:
                        // Date columns try a Date setter with the Timestamp first and fall back to
                        // a String setter with the text value.
                        try{
                            method = cls.getMethod(methodName, Date.class);
                            if(method != null)
                            method.invoke(obj, rs.getTimestamp(columnName));
                        }catch(Exception e){
                            method = cls.getMethod(methodName, String.class);
                            if(method != null)
                                method.invoke(obj, rs.getString(columnName));
                        }
                        break;
                    default:

                }
            }
        }

        return obj;
    }

    private Connection getConnection(){
        Connection connection = null;
        SqlSession sqlSession = sqlSessionFactory.openSession();
        try{
            connection = sqlSession.getConnection();
        }catch(Exception e){
        }finally{
            //关闭资源
            sqlSession.close();
        }
        return connection;
    }

}
