/*
 * Runs versioned database upgrade scripts once at application start, and keeps a per-database
 * record of which scripts ran and which failed. run checks the environment, then executeScripts
 * opens a MyBatis session and hands its connection to upgrade. upgrade prepares the log tables,
 * runs the service's own SQL files, then the shared common-database files, and finally MongoDB
 * command files. Each script is prechecked by checkExistsDropSql, split into statements at
 * separator lines from getSeparatorByDbtype, and logged to sqlupgradeloginfo on success or to
 * sqlupgradelogerror through writeError. The static fields errormsg, connectionInfo and
 * hasErrorScript gather results across all these steps, and block_mode decides whether a failure
 * stops startup or is only logged.
 */
package com.zalmevel.common.mybatis.upgrade;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.upgrade.cache.PermissionClearCache;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.framework.utils.WeaverConfigUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

@Component
@AopClass
@Order(2)
public class ScriptRunner implements ApplicationRunner {
    
	private final static Logger logger = LoggerFactory.getLogger(ScriptRunner.class);
	@Autowired
	private SqlSessionFactory sqlSessionFactory;
	/**
	 * Defaults to "private" when the property is absent. upgrade compares it with "private" to
	 * decide whether the two i18n services also run common-database scripts.
	 */
	@Value("${weaver.deploy:private}")
    private String deploy;
	/**
	 * Empty when unset. The service name is stored on every log row and scopes which error rows
	 * are retired, so an empty name skips the retire step in each runner.
	 */
	@Value("${spring.application.name:}")
    private String serviceName;
	/**
	 * Only "develop", "test" and "release" let scripts run at all. Only "release" turns SQL script
	 * errors into a thrown exception.
	 */
	@Value("${weaver.env:}")
	private String env;
	
	@Value("${weaver.scriptJars:}")
	private String scriptJars;
	
	/**
	 * Kept as a String and compared with "true" case-sensitively, so only the exact lowercase text
	 * true disables the run; "TRUE" does not.
	 */
	@Value("${scripts.disableLocalRun:false}")
	private String disableLocalRun;
	/**
	 * System property names that getErrorLogpath reads to find a base directory for the daily
	 * error log file.
	 */
	private static final String CATALINA_BASE = "catalina.base";
	private static final String TONGWEB_BASE = "tongweb.base";
	/**
	 * Optional: when no MongoTemplate bean exists the field stays null, and upgrade skips the
	 * MongoDB scripts entirely.
	 */
	@Autowired(required = false)
	private MongoTemplate mongoTemplate;
	
	/**
	 * Static cache for the error log directory, filled by getErrorLogpath. It stays empty when
	 * neither base property is set, so each later call checks the properties again.
	 */
	private static String errorlogfile_path = "";
	/**
	 * Supplies the separate common-database connection. upgrade closes each connection it gets
	 * from here in its own finally block.
	 */
	@Resource
    private ScriptCommonDbConnection  scriptCommonDbConnection;
	@Autowired
    private PermissionClearCache permissionClearCache;
	
	@Autowired
    private WeaverConfigUtils weaverConfigUtils;
	
	/**
	 * Shared static formatter for the execution-time line that writeErrorSql writes.
	 */
	private static SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Error mode: 2 makes errors throw (on the SQL paths only when env is release), while 1 lets
	 * every script run and makes executeScripts throw one summary exception at the end. No method
	 * in this class assigns it, so it stays 2.
	 */
	private static int block_mode = 2; //1: 不阻断 2：发生错误则阻断
	/**
	 * Set to true by any failed script or step. This class never sets it back to false, so once
	 * set it stays true for the rest of the process.
	 */
	private static boolean hasErrorScript = false;
	/**
	 * Gathers error texts from the service and common-database steps for the exception messages.
	 * Being static and only ever appended to, it keeps growing across calls.
	 */
	private static StringBuffer errormsg = new StringBuffer();
	/**
	 * Collects the JDBC URL and user of each connection used, so that failure messages show which
	 * databases were touched.
	 */
	private static StringBuffer connectionInfo = new StringBuffer();
	
	@SuppressWarnings("unchecked")
	public void run(ApplicationArguments args) throws Exception {
		// Logged at error level, so this line appears even where info logging is off. The
		// getErrorLogpath call also fills the path cache.
		logger.error("==ScriptRunner==>deploy:" + deploy + " serviceName:" + serviceName + " env:" +  env + " errorlogfile_path:"+(getErrorLogpath())+
				" disableLocalRun:"+disableLocalRun+" isallinone:"+weaverConfigUtils.isAllinone()+" isServiceGroup:"+weaverConfigUtils.isServiceGroup());
		// Example: env=test with disableLocalRun unset runs the scripts. env=prod, an empty env,
		// or disableLocalRun=true each skip them.
		if(("develop".equals(env) || "test".equals(env) || "release".equals(env)) && !"true".equals(disableLocalRun)) {
			executeScripts();
		}
	}
	
	/**
	 * Owns the MyBatis session for the service database, and upgrade uses that session's
	 * connection for everything it runs, including the common and MongoDB steps. In release,
	 * mode-2 failures propagate out of this method. In mode 1 the method finishes its run and then
	 * throws one summary exception if any script failed.
	 */
	public void executeScripts() throws Exception {
		SqlSession session = null;
		Connection conn = null;
		String url = null;
		String username = null;
		try {
			// The connection comes from a fresh SqlSession, which is closed in the finally block
			// below.
			session = sqlSessionFactory.openSession();
			conn = session.getConnection();
			// The metadata only feeds the connection info used in logs and error messages. A null
			// result just skips it and does not affect the upgrade.
			DatabaseMetaData dmd = conn.getMetaData();
			if(dmd!=null) {
				url = dmd.getURL();
				username = dmd.getUserName();
				connectionInfo.append("current service Connection info ->"+url+","+username+"\t");
				logger.error("==ScriptRunner==>current service Connection:"+url+","+username);
			}
			upgrade(conn);
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			// In release with mode 2 the exception is rethrown once the finally block has closed
			// the session, so it leaves run and fails startup. In every other environment it is
			// only logged and startup continues.
			if("release".equals(env) && block_mode == 2) {
				logger.error(connectionInfo.toString()+"====="+errormsg.toString());
				throw e;
			}
		} finally {
			if(session != null) {
				try {
					session.close();
				}catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		// Reached only in mode 1, after the whole upgrade has run. Any recorded failure is raised
		// once here, with today's date, so that day's sqlupgradelogerror rows can be queried.
		if("release".equals(env) && block_mode == 1 && hasErrorScript) {//运行环境
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String today = sdf.format(new Date());
			throw new SQLException("本次升级包含错误脚本，请检查sqlupgradelogerror表记录->select * from sqlupgradelogerror where （create_time='"+today+"' or update_time='"+today+"'） and delete_type=0 或者服务器logs/sql-error_"+today+".log" +
			"  本次执行错误信息:"+errormsg.toString()+" 本次执行的数据库连接信息:"+connectionInfo.toString());
		}
	}
	
	/**
	 * The steps run in a fixed order. checkTables must come first, because the queries that follow
	 * read sqlupgradeloginfo and sqlupgradelogerror. The service scripts run before
	 * changeErrorScriptsStatus so that it sees their new success rows, and the common-database and
	 * MongoDB scripts follow. A failure to read the executed-script list always aborts, since an
	 * empty list would let every script run again.
	 */
	public void upgrade(Connection conn) throws Exception {
		checkTables(conn);
		Statement st = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			st = conn.createStatement();
		}catch (SQLException e) {
			errormsg.append(e.getMessage()+"\n");
			logger.error(e.getMessage(), e);
		}
		String sqlfile = "";
		String readline = "";
		String sqlstr = "";
		// A statement ends only at a line that, once trimmed, equals this separator, ignoring
		// case. The separator comes from the database id: GO for sqlserver, ; for mysql and / for
		// all others.
		String linepara = getSeparatorByDbtype();

		if(serviceName != null && !"".equals(serviceName)){
			try{
				// Before anything runs, every earlier error row of this service is set to
				// delete_type 3. Afterwards, sqlupgradelogerror's active rows for the service are
				// only failures from this run, because writeError sets a matching row back to 0.
				// Rows of other services are left untouched.
				String history_error_del = "update sqlupgradelogerror set delete_type=3 where servicename='" + serviceName + "' and tenant_key='all_teams'";
				st.execute(history_error_del);
			}catch (SQLException e) {
				logger.error(e.getMessage(), e);
				// After the failure the statement is closed and replaced with a fresh one, so the
				// queries that follow run on a new Statement object.
				try {
					if(st != null) {
						st.close();
					}
					st = conn.createStatement();
				}catch(Exception e1) {
					logger.error(e1.getMessage(), e1);
				}
			}
		}
		List<String> executedSql = new ArrayList<String>();
		// Names of every script ever logged with delete_type 0, from any service. A match on any
		// service's row makes this service skip that file.
		String sql0 = "select distinct scriptname from sqlupgradeloginfo where delete_type=0";
		try {
			rs = st.executeQuery(sql0);
			while (rs.next()) {
				String scname = rs.getString(1);
				if(scname!=null && !"".equals(scname)) {
					executedSql.add(scname.trim());
				}
			}
		}catch (SQLException e) {
			logger.error(e.getMessage(), e);
			errormsg.append(e.getMessage()+"\n");
			throw e;
		}finally {
			try {
				if(rs != null) {
					rs.close();
				}
			}catch(Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		// Each call scans the folders again. fileLists holds absolute paths sorted by bare file
		// name, and filePathMapping maps each path back to that name.
		String[] sqlFileList = (String[])getSqlFileList(false).get("fileLists");
		Map<String,String> filePathMapping = (Map<String,String>)getSqlFileList(false).get("filePathMapping");
		boolean execute_status = false;
		for (int i = 0; i < sqlFileList.length; i++) {
			sqlfile = sqlFileList[i];
			String sqlFileName = filePathMapping.get(sqlfile).trim();
			// The part of the name before "_sdk_" is also checked, so an SDK copy counts as run
			// when its base script has run. Example: "v12_sdk_core.sql" splits to "v12", which
			// gets ".sql" added to become "v12.sql". A name without "_sdk_", such as "v12.sql",
			// stays as it is.
			String tmpFile = (filePathMapping.get(sqlfile).trim()).split("_sdk_")[0];
			if(tmpFile.indexOf(".sql")<0) {
				tmpFile += ".sql";
			}
			// A file is skipped when either its full name or that base name is already logged. Any
			// file whose name does not end in .sql, such as a note in the same folder, is skipped
			// as well.
			if(executedSql.contains(tmpFile) || executedSql.contains(sqlFileName) || !sqlFileName.endsWith(".sql")) {
				continue;
			}
			readline = "";
			sqlstr = "";
			long startTime = System.currentTimeMillis();
			File fin = new File(sqlfile);
			// excuteRes decides at the end whether a success row is written. A failure to open the
			// file, a precheck error or a non-ignorable statement error each clear it.
			boolean excuteRes = true;
			BufferedReader is = null;
			try {
				is = new BufferedReader(new InputStreamReader(new FileInputStream(fin), "UTF-8"));
			}catch (Exception e) {
				excuteRes = false;
				errormsg.append(e.getMessage()+"\n");
				logger.error(e.getMessage(), e);
			}
			try {
				int lineNum = 0;
				// The precheck reads the whole file before anything runs, so a script with a
				// forbidden drop or truncate, or with a missing separator, runs none of its
				// statements. Only a non-empty errorsql signals failure. errorline comes back as
				// text and is parsed into the error row.
				Map<String, String> check_res = checkExistsDropSql(sqlfile,false);
                String check_errorsql = check_res.get("errorsql");
				if(check_errorsql != null && !"".equals(check_errorsql)) {
					excuteRes = false;
					logger.error("##ERROR1##===File:"+sqlFileName+"  sql:" + check_res.get("errorsql"));
					writeError(rs,ps,conn,st, Integer.parseInt(check_res.get("errorline")),sqlFileName,serviceName, check_res.get("errormsg"),check_res.get("errorsql"));
					writeErrorSql(sqlFileName,Integer.parseInt(check_res.get("errorline")), check_res.get("errormsg"),check_res.get("errorsql"));
					hasErrorScript = true;
					errormsg.append(check_res.get("errormsg")+"===="+sqlFileName+"\n");
					// The thrown exception goes to the outer catch below, which rethrows it in
					// release mode 2 whenever checkIgnoreError rejects its text.
					if("release".equals(env) && block_mode == 2) {
						throw new SQLException(check_res.get("errormsg")+"===="+sqlFileName);
					}
					sqlstr = "";
				}else {
					// Each trimmed line is either a separator, which runs the text gathered so
					// far, or it is appended after a space. Example with ";" as separator: the
					// lines "insert into t", "values (1)" and ";" run " insert into t values (1)".
					// A line such as "select 1;" does not end a statement, because the separator
					// must stand alone on its line.
					while ((readline = is.readLine()) != null) {
						lineNum ++;
						readline = readline.trim();
						if (readline.equalsIgnoreCase(linepara)) {
							// Two separator lines in a row, or a separator after nothing but
							// comment lines, would give an empty statement, so those are skipped.
							if(sqlstr.trim().equals("")) {
								continue;
							}
							if (st != null) {
								try {
									logger.info("##Exeute.sql##===>File:"+sqlFileName+"  sql:" + sqlstr);
									st.execute(sqlstr);
									sqlstr = "";
								}catch (Exception e) {
									// An error whose message reads like an already existing object
									// or a duplicate is treated as success for that statement. The
									// text is dropped and the script goes on, so re-running create
									// or insert statements does not fail the script.
									boolean isgonre = checkIgnoreError(e.getMessage());
									if(!isgonre){
										logger.error("##ERROR1##===File:"+sqlFileName+"  sql:" + sqlstr);
										excuteRes = false;
										// A real error is stored in sqlupgradelogerror and in the
										// daily error file. The script is not logged as run, so
										// the next start runs it again from its first statement.
										writeError(rs,ps,conn,st,lineNum,sqlFileName,serviceName, e.getMessage(),sqlstr);
										writeErrorSql(sqlFileName,lineNum,e.getMessage(),sqlstr);
										logger.error(e.getMessage(), e);
										hasErrorScript = true;
										errormsg.append(e.getMessage()+"====File:"+sqlFileName+"  sql:" + sqlstr+"\n");
										if("release".equals(env) && block_mode == 2) {
											// Before throwing, error rows of scripts that have
											// since succeeded are retired here, because the
											// exception skips the rest of upgrade, including the
											// same call after the loop.
											changeErrorScriptsStatus(st,false);
											throw new SQLException(e.getMessage()+"====File:"+sqlFileName+"  sql:" + sqlstr, e);
										}
										sqlstr = "";
									}else {
										sqlstr = "";
									}
								}
							}
						}else {
							// Lines beginning with -- are dropped whole, but a comment after code
							// on the same line stays in the statement text. A blank line adds only
							// a space.
							if (readline != null && !readline.startsWith("--"))
								sqlstr += " " + readline;
						}
					}
				}			
			}catch (Exception e) {
				// Also catches the SQLExceptions thrown above for blocking mode and file read
				// failures. It rethrows them in release mode 2 when checkIgnoreError rejects their
				// text, and ignorable messages pass silently.
				boolean isgonre = checkIgnoreError(e.getMessage());
				if(!isgonre){
					logger.error("##ERROR2##===File:"+sqlFileName+"  sql:" + sqlstr);
					excuteRes = false;
					logger.error(e.getMessage(), e);
					errormsg.append(e.getMessage()+"\n");
					hasErrorScript = true;
					if("release".equals(env) && block_mode == 2) {
						throw e;
					}
				}
			}finally {
				if(is!=null) {
					try {
						is.close();
					}catch (IOException e) {
						logger.error(e.getMessage(), e);
					}
				}
			}
			long endTime = System.currentTimeMillis();
			if (excuteRes == true) {
				// Writes one success row per script: a new IdGenerator id, the current time,
				// delete_type 0, the file name, the service, elapsed milliseconds, tenant
				// all_teams and the host address list as text.
				String insertLog = "insert into sqlupgradeloginfo(id,create_time,delete_type,scriptname,servicename,costtime,tenant_key,serverip) values(?,?,?,?,?,?,?,?)";
				try {
					ps = conn.prepareStatement(insertLog);
					ps.setLong(1, IdGenerator.generate());
					ps.setTimestamp(2, new Timestamp((new Date()).getTime()));
					ps.setInt(3, 0);
					ps.setString(4, sqlFileName);
					ps.setString(5, serviceName);
					ps.setLong(6, endTime-startTime);
					ps.setString(7, "all_teams");
					ps.setString(8, getRealIp().toString());
					ps.executeUpdate();
					// Adding the base name stops a later file with the same base from running in
					// this pass, such as a same-named copy in another folder or an _sdk_ variant.
					// If the insert fails, the script stays unlogged and runs again at the next
					// start.
					executedSql.add(tmpFile);
				}catch (Exception e) {
					logger.error("##ERROR3##===File:"+sqlFileName+"  sql:" + insertLog);
					logger.error(e.getMessage(), e);
				}finally {
					if(ps!=null) {
						try {
							ps.close();
						}catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					}
				}
			}
		}
		
		// Retires error rows of scripts that now have a success row for this service.
		changeErrorScriptsStatus(st,false);
		// Common-database scripts run for every service except the two i18n services, which run
		// them only when deploy is private. Example: serviceName weaver-i18n-service with
		// deploy=public skips this block, and with deploy=private it runs.
		if(!("weaver-i18n-service".equals(serviceName) || "weaver-i18n-upgrade-service".equals(serviceName)) || "private".equals(deploy)) {
			//微服务模式 国际化服务不执行
			Connection commonDbConnection = scriptCommonDbConnection.getConnection();
			try {
				if(commonDbConnection != null) {
					DatabaseMetaData commdmd = commonDbConnection.getMetaData();
					String commurl = null;
					String commusername = null;
					if(commdmd!=null) {
						commurl = commdmd.getURL();
						commusername = commdmd.getUserName();
						connectionInfo.append("current service Connection info ->"+commurl+","+commusername);
						logger.error("==ScriptRunner==>current publicdb Connection:"+commurl+","+commusername);
					}
					// executeCommonScripts prepares the log tables inside the common database
					// itself, so its script log is kept apart from the service database's log.
					executeCommonScripts(null,commonDbConnection);
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				hasErrorScript = true;
				errormsg.append(e.getMessage()+"\n");
				if("release".equals(env) && block_mode == 2) {
					throw e;
				}
			} finally {
				try {
					if(commonDbConnection != null) {
						// The common connection is closed here whatever happened. The service
						// connection is different: it belongs to the session that executeScripts
						// closes.
						commonDbConnection.close();
					}
				}catch(Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		// MongoDB errors are rethrown in mode 2 in every environment, not only in release as on
		// the SQL paths above.
		if(mongoTemplate!=null) {
			try {
				executeMongoScripts();
			}catch (Exception e) {
				logger.error(e.getMessage(), e);
				hasErrorScript = true;
				errormsg.append(e.getMessage()+"\n");
				if(block_mode == 2) {
					throw e;
				}
			}
		}
	}
	
	
	/**
	 * Probes each table and column with a select and treats any exception as absence. A missing
	 * sqlupgradeloginfo is created, and an existing one gains servicename, serverip or costtime
	 * when the probe for that column fails; a missing sqlupgradelogerror is created too. Every
	 * failure is logged and swallowed, so the caller carries on even if a table could not be made.
	 */
	public void checkTables(Connection conn) {
		Statement st = null;
		try {
			st = conn.createStatement();
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		boolean exists_upgradeTable = true;
		try {
			st.executeQuery("select 1 from sqlupgradeloginfo");
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			exists_upgradeTable = false;
		}
		if(!exists_upgradeTable) {
			//创建表
			String create_sql = creatTable("sqlupgradeloginfo");
			try {
				st.execute(create_sql);
			}catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}else {
			//表存在 判断字段
			try {
				st.executeQuery("select servicename from sqlupgradeloginfo");
			}catch(Exception e) {
				//servicename不存在
				try {
					st.execute(alterTable("sqlupgradeloginfo"));
				}catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
				}
			}
			try {
				st.executeQuery("select serverip from sqlupgradeloginfo");
			}catch(Exception e) {
				//serverip不存在
				try {
					st.execute(alterTable_addServerIp("sqlupgradeloginfo"));
				}catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
				}
			}
			try {
				st.executeQuery("select costtime from sqlupgradeloginfo");
			}catch(Exception e) {
				//costtime不存在
				try {
					st.execute(alterTable_addCostTime("sqlupgradeloginfo"));
				}catch (Exception e1) {
					logger.error(e1.getMessage(), e1);
				}
			}
		}
		boolean exists_errorLogTable = true;
		try {
			st.executeQuery("select 1 from sqlupgradelogerror");
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			exists_errorLogTable = false;
		}
		if(!exists_errorLogTable) {
			//创建表
			String create_sql = creatErrorLogTable("sqlupgradelogerror");
			try {
				st.execute(create_sql);
			}catch (Exception e) {
				logger.error(e.getMessage(), e);
			}finally {
				try {
					st.close();
				}catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}else {
			//表存在 判断字段
			boolean needRebuild = false;
			try {
				st.executeQuery("select servicename from sqlupgradelogerror");
			}catch(Exception e) {
				//servicename不存在
			}
			try {
				st.executeQuery("select errorline from sqlupgradelogerror");
			}catch(Exception e) {
				//errorline不存在
			}
			if(needRebuild) {
				String create_sql = creatErrorLogTable("sqlupgradelogerror");
				try {
					st.execute(create_sql);
				}catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
	
	
	
	/**
	 * Returns the CREATE TABLE text for the script log in the dialect named by
	 * WeaDatabaseIdProvider.Mockdbtype: oracle uses number and varchar2, sqlserver uses nvarchar,
	 * and postgresql uses date columns. Any other value returns an empty string. scriptname is 64
	 * characters wide, so a script file name must fit in it for its success row to be stored.
	 */
	public String creatTable(String tableName) {
		StringBuilder sb = new StringBuilder();
		if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sb.append("CREATE TABLE ").append( tableName).append("(\n" +
					"\tid bigint NOT NULL primary key,\n" +
					"\tcreate_time datetime NULL,\n" +
					"\tupdate_time datetime NULL,\n" +
					"\tcreator bigint  NULL,\n" +
					"\ttenant_key varchar(10)  NULL,\n" +
					"\tscriptname varchar(64) NULL,\n" +
					"\tserverip varchar(200) NULL,\n" +
					"\tservicename varchar(200) NULL,\n" +
					"\tcosttime int,\n" +
					"\tdelete_type int NOT NULL default 0\n" +
					")");
		}else if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE ").append( tableName).append("(\n" +
					"\tid bigint NOT NULL primary key,\n" +
					"\tcreate_time datetime NULL,\n" +
					"\tupdate_time datetime NULL,\n" +
					"\tcreator bigint  NULL,\n" +
					"\ttenant_key nvarchar(10)  NULL,\n" +
					"\tscriptname nvarchar(64) NULL,\n" +
					"\tserverip nvarchar(200) NULL,\n" +
					"\tservicename nvarchar(200) NULL,\n" +
					"\tcosttime int,\n" +
					"\tdelete_type int NOT NULL default 0\n" +
					")");
		}else if ("oracle".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE ").append( tableName).append("(\n" +
					"\tid number NOT NULL primary key,\n" +
					"\tcreate_time date NULL,\n" +
					"\tupdate_time date NULL,\n" +
					"\tcreator number  NULL,\n" +
					"\ttenant_key varchar2(10)  NULL,\n" +
					"\tscriptname varchar2(64) NULL,\n" +
					"\tserverip varchar2(200) NULL,\n" +
					"\tservicename varchar2(200) NULL,\n" +
					"\tcosttime int,\n" +
					"\tdelete_type int default 0\n" +
					")");
		}else if ("postgresql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE ").append( tableName).append("(\n" +
					"\tid bigint NOT NULL primary key,\n" +
					"\tcreate_time date NULL,\n" +
					"\tupdate_time date NULL,\n" +
					"\tcreator bigint  NULL,\n" +
					"\ttenant_key varchar(10)  NULL,\n" +
					"\tscriptname varchar(64) NULL,\n" +
					"\tserverip varchar(200) NULL,\n" +
					"\tservicename varchar(200) NULL,\n" +
					"\tcosttime int,\n" +
					"\tdelete_type int default 0\n" +
					")");
		}
		return sb.toString();
	}
	
	/**
	 * Same dialect switch as creatTable, for the error log. errormsg and errorsql are 2000
	 * characters wide, which matches the cut that writeError applies before storing.
	 */
	public String creatErrorLogTable(String tableName) {
		StringBuilder sb = new StringBuilder();
		if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sb.append("CREATE TABLE ").append( tableName).append("(\n" +
					"\tid bigint NOT NULL primary key,\n" +
					"\tcreate_time datetime NULL,\n" +
					"\tupdate_time datetime NULL,\n" +
					"\tcreator bigint  NULL,\n" +
					"\ttenant_key varchar(10) NULL,\n" +
					"\tscriptname varchar(64) NULL,\n" +
					"\tservicename varchar(200) NULL,\n" +
					"\terrorline int,\n" +
					"\terrormsg varchar(2000) NULL,\n" +
					"\terrorsql varchar(2000) NULL,\n" +
					"\tdelete_type int NOT NULL default 0\n" +
					")");
		}else if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE ").append( tableName).append("(\n" +
					"\tid bigint NOT NULL primary key,\n" +
					"\tcreate_time datetime NULL,\n" +
					"\tupdate_time datetime NULL,\n" +
					"\tcreator bigint  NULL,\n" +
					"\ttenant_key nvarchar(10) NULL,\n" +
					"\tscriptname nvarchar(64) NULL,\n" +
					"\tservicename nvarchar(200) NULL,\n" +
					"\terrorline int,\n" +
					"\terrormsg nvarchar(2000) NULL,\n" +
					"\terrorsql nvarchar(2000) NULL,\n" +
					"\tdelete_type int NOT NULL default 0\n" +
					")");
		}else if ("oracle".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE ").append( tableName).append("(\n" +
					"\tid number NOT NULL primary key,\n" +
					"\tcreate_time date NULL,\n" +
					"\tupdate_time date NULL,\n" +
					"\tcreator number  NULL,\n" +
					"\ttenant_key varchar2(10)  NULL,\n" +
					"\tscriptname varchar2(64) NULL,\n" +
					"\tservicename varchar2(200) NULL,\n" +
					"\terrorline int,\n" +
					"\terrormsg varchar2(2000) NULL,\n" +
					"\terrorsql varchar2(2000) NULL,\n" +
					"\tdelete_type int default 0\n" +
					")");
		}else if ("postgresql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE ").append( tableName).append("(\n" +
					"\tid bigint NOT NULL primary key,\n" +
					"\tcreate_time date NULL,\n" +
					"\tupdate_time date NULL,\n" +
					"\tcreator bigint  NULL,\n" +
					"\ttenant_key varchar(10)  NULL,\n" +
					"\tscriptname varchar(64) NULL,\n" +
					"\tservicename varchar(200) NULL,\n" +
					"\terrorline int,\n" +
					"\terrormsg varchar(2000) NULL,\n" +
					"\terrorsql varchar(2000) NULL,\n" +
					"\tdelete_type int default 0\n" +
					")");
		}
		return sb.toString();
	}
	
	/**
	 * Adds servicename to the table. On mysql the column is placed after scriptname; other
	 * dialects append it at the end, and an unknown type gives an empty string.
	 */
	public String alterTable(String tableName) {
		StringBuilder sb = new StringBuilder();
		if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sb.append("ALTER TABLE ").append(tableName).append(" ADD COLUMN servicename varchar(200) AFTER scriptname");
		}else if ("oracle".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("ALTER TABLE ").append(tableName).append(" ADD servicename varchar2(200)");
		}else if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("ALTER TABLE ").append(tableName).append(" ADD servicename varchar(200)");
		}else if ("postgresql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("ALTER TABLE ").append(tableName).append(" ADD column servicename varchar(200)");
		}
		return sb.toString();
	}
	
	/**
	 * Same pattern as alterTable, adding serverip with room for the text form of the host address
	 * list.
	 */
	public String alterTable_addServerIp(String tableName) {
		StringBuilder sb = new StringBuilder();
		if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sb.append("ALTER TABLE ").append(tableName).append(" ADD COLUMN serverip varchar(200) AFTER scriptname");
		}else if ("oracle".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("ALTER TABLE ").append(tableName).append(" ADD serverip varchar2(200)");
		}else if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("ALTER TABLE ").append(tableName).append(" ADD serverip varchar(200)");
		}else if ("postgresql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("ALTER TABLE ").append(tableName).append(" ADD column serverip varchar(200)");
		}
		return sb.toString();
	}
	
	/**
	 * Same pattern again, adding costtime as an int for the elapsed milliseconds of each script.
	 */
	public String alterTable_addCostTime(String tableName) {
		StringBuilder sb = new StringBuilder();
		if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
			sb.append("ALTER TABLE ").append(tableName).append(" ADD COLUMN costtime int AFTER scriptname");
		}else if ("oracle".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("ALTER TABLE ").append(tableName).append(" ADD costtime int");
		}else if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("ALTER TABLE ").append(tableName).append(" ADD costtime int");
		}else if ("postgresql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("ALTER TABLE ").append(tableName).append(" ADD column costtime int");
		}
		return sb.toString();
	}
	
	/**
	 * Appends a readable block to sql-err_ plus the yyyy-MM-dd date and .log in the error log
	 * directory: script name, line, message, statement, time and server addresses. Nothing is
	 * written when getErrorLogpath is empty. Any failure is only logged, so file problems never
	 * change how scripts run.
	 */
	public void writeErrorSql(String sqlfile,int errorline, String errormsg, String sql) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("脚本名称:"+sqlfile+"\n错误行数:"+errorline+"\n错误信息:").append(errormsg+"\n错误sql:"+sql+"\n执行时间:"+sdfs.format(new Date())+"\nserverIp:"+getRealIp()+"\n\n");
			String fileName = "sql-err_" + (new SimpleDateFormat("yyyy-MM-dd")).format(new Date()) +".log";
			if(getErrorLogpath()!=null && !"".equals(getErrorLogpath())) {
				writeFile_append(getErrorLogpath()+fileName, sb.toString());
			}
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Creates the parent folder from the part before the last "/", then opens the file in UTF-8
	 * append mode so that each call adds to the same day's file. Null or empty content returns
	 * early, and write errors are swallowed silently.
	 */
	public void writeFile_append(String fileName, String content) {
		if(content==null || "".equals(content)) {
			return;
		}
		int pos = fileName.lastIndexOf("/");
		String directory = "";
		if (pos > -1) {
			directory = fileName.substring(0, pos);
			File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		Writer writer = null;
		try {
			File file = new File(fileName);
			if(!file.exists()){
				file.createNewFile();
			}
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));//true表示追加模式
			writer.write(content);
		} catch (Exception e) {
		}finally {
			try {
				writer.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Returns a stream over one jar entry whose close also closes the JarFile, so the caller owns
	 * both through the returned stream. It returns null when the path does not end in .jar, when
	 * the entry is missing, or when opening fails.
	 */
	public static InputStream loadResourceFromJarFile(String jarPath, String resPath) {
		if (!jarPath.endsWith(".jar")) {
			return null;
		}
		try {			
			JarFile jarFile = new JarFile(jarPath);        
			JarEntry jarEntry = jarFile.getJarEntry(resPath);    
			if (jarEntry == null) {        
			    jarFile.close();
			    return null;    
			}
			return new FilterInputStream(jarFile.getInputStream(jarEntry)) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						jarFile.close();
					}
				}
			};
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * catalina.base takes priority over tongweb.base, and either one gives base plus /logs/.
	 * Example: catalina.base=/opt/app gives /opt/app/logs/. Only a non-empty result ends up
	 * cached.
	 */
	public String getErrorLogpath() {
		if(errorlogfile_path!=null && !"".equals(errorlogfile_path)) {
			return errorlogfile_path;
		}
		String catalinaBase = System.getProperty(CATALINA_BASE);
		String tongwebBase =  System.getProperty(TONGWEB_BASE);
		if (StringUtils.isNotBlank(catalinaBase)) {
			errorlogfile_path = catalinaBase + "/logs/";
		}
		if((errorlogfile_path == null || "".equals(errorlogfile_path)) && StringUtils.isNotBlank(tongwebBase)) {
			errorlogfile_path = tongwebBase + "/logs/";
		}
		return errorlogfile_path;
	}
	
	
	/**
	 * Lists the jar entry names that start with the folder for databaseId and end in .sql:
	 * sqlserver uses sqlupgrade/SQLServer, oracle uses sqlupgrade/Oracle, and anything else uses
	 * sqlupgrade/Mysql. A missing or non-.jar file gives an empty list, and read errors are logged
	 * while returning whatever was collected, in jar order.
	 */
	public List<String> getJarScripts(String jarName, String databaseId) {
		List<String> jarScripts = new ArrayList<String>();
		String scriptPath = "sqlupgrade/Mysql";
		if (!jarName.endsWith(".jar")) {
			return jarScripts;
		}
		File jarFile = new File(jarName);
		if (!jarFile.exists()) {
			return jarScripts;
		}
		if (jarFile.isFile()) {
			JarFile jar = null;
			try {
				jar = new JarFile(jarFile);
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					JarEntry entry = entries.nextElement();
                    String name = entry.getName();                
                    if("sqlserver".equals(databaseId)) {
    					scriptPath = "sqlupgrade/SQLServer";
    				}else if("oracle".equals(databaseId)) {
    					scriptPath = "sqlupgrade/Oracle";
    				}else {//默认为mysql数据库脚本
    					scriptPath = "sqlupgrade/Mysql";
    				}
					if(name.startsWith(scriptPath) && name.endsWith(".sql")) {
						jarScripts.add(name);
					}                      
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			} finally {
				if (jar != null) {
					try {
						jar.close();
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
				}
			}
		}
		return jarScripts;
	}

	/**
	 * Runs one script stored in a jar, splitting statements at GO, / or ; on its own line,
	 * whatever the database type. Unlike upgrade, it does no precheck, ignores no errors and never
	 * throws. Each failed statement is logged and recorded while the rest still run, and the
	 * success row is written only if every statement succeeded.
	 */
	public void executeJarScripts(String jarName,String scriptName, Statement st, Connection conn) {
		boolean excuteRes = true;
		BufferedReader is = null;
		String readline = "";
		String sqlstr = "";
		String linepara1 = "GO";
		String linepara2 = "/";
		String linepara3 = ";";
		long startTime = System.currentTimeMillis();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String fileName = "";
		// fileName keeps only the part after the last "/": "sqlupgrade/Mysql/v1/a.sql" becomes
		// "a.sql". A name with no "/", or one ending in "/", leaves it empty.
		if(scriptName!=null) {
			int pos = scriptName.lastIndexOf("/");
			if(pos>-1 && scriptName.length()>pos+1) {
				fileName = scriptName.substring(pos+1,scriptName.length());
			}
		}
        InputStream in = loadResourceFromJarFile(jarName,scriptName);
		if (in != null) {
			// The InputStreamReader below takes no charset, so it decodes with the platform
			// default, unlike the UTF-8 readers used for files on disk.
			try {
				is = new BufferedReader(new InputStreamReader(in));
				int lineNum = 0;
				logger.info("##Exeute.File:" + fileName);
				while ((readline = is.readLine()) != null) {
					lineNum ++;
					readline = readline.trim();
					if (readline.equalsIgnoreCase(linepara1) || readline.equalsIgnoreCase(linepara2) || readline.equalsIgnoreCase(linepara3)) {
						if(sqlstr.trim().equals("")) {
							continue;
						}
						if (st != null) {
							try {
								logger.info("##Exeute.sql##===>File:"+fileName+"  sql:" + sqlstr);
								st.execute(sqlstr);
								sqlstr = "";
							}catch (Exception e) {
								logger.error("##ERROR1-2##===File:"+fileName+"  sql:" + sqlstr, e);
								excuteRes = false;
								writeError(rs,ps,conn,st,lineNum,fileName,serviceName, e.getMessage(),sqlstr);
								writeErrorSql(fileName, lineNum,e.getMessage(),sqlstr);
								logger.error(e.getMessage(), e);
								sqlstr = "";
							}
						}
					}else {
						if (readline != null && !readline.startsWith("--"))
							sqlstr += " " + readline;
					}
				}
			}catch (Exception e) {
				logger.error("##ERROR2-2##===File:"+fileName+"  sql:" + sqlstr, e);
				excuteRes = false;
				logger.error(e.getMessage(), e);
			}finally {
				if(is!=null) {
					try {
						is.close();
					}catch (IOException e) {
						logger.error(e.getMessage(), e);
					}
				}
				if(in !=null) {
					try {
						in.close();
					}catch (IOException e) {
						logger.error(e.getMessage(), e);
					}
				}
			}
			long endTime = System.currentTimeMillis();
			if (excuteRes == true) {
				String insertLog = "insert into sqlupgradeloginfo(id,create_time,delete_type,scriptname,servicename,costtime,tenant_key,serverip) values(?,?,?,?,?,?,?,?)";
				try {
					ps = conn.prepareStatement(insertLog);
					ps.setLong(1, IdGenerator.generate());
					ps.setTimestamp(2, new Timestamp((new Date()).getTime()));
					ps.setInt(3, 0);
					ps.setString(4, fileName);
					ps.setString(5, serviceName);
					ps.setLong(6, endTime-startTime);
					ps.setString(7, "all_teams");
					ps.setString(8, getRealIp().toString());
					ps.executeUpdate();
				}catch (Exception e) {
					logger.error("##ERROR3-2##===File:"+fileName+"  sql:" + insertLog, e);
					logger.error(e.getMessage(), e);
				}finally {
					if(ps!=null) {
						try {
							ps.close();
						}catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs MongoDB command files from sqlupgrade/Mongodb, but keeps their run log and error log in
	 * the relational database through its own MyBatis session, under serviceName plus "_mongodb".
	 * Each statement is a JSON command string passed to MongoTemplate.executeCommand, and a reply
	 * whose ok field is not 1 counts as an error.
	 */
	@SuppressWarnings("unchecked")
	public void executeMongoScripts() throws Exception {
		SqlSession session = null;
		Connection conn = null;
		try {
			session = sqlSessionFactory.openSession();
			conn = session.getConnection();
			Statement st = conn.createStatement();
			String sqlfile = "";
			String readline = "";
			String sqlstr = "";
			String linepara1 = "GO";
			String linepara2 = "/";
			String linepara3 = ";";
			List<String> executedSql = new ArrayList<String>();
			PreparedStatement ps = null;
			ResultSet rs = null;
			if(serviceName != null && !"".equals(serviceName)){
				try{
					String history_error_del = "update sqlupgradelogerror set delete_type=3 where servicename='" + serviceName + "_mongodb' and tenant_key='all_teams'";
					st.execute(history_error_del);
				}catch (SQLException e) {
					logger.error(e.getMessage(), e);
					try {
						if(st != null) {
							st.close();
						}
						st = conn.createStatement();
					}catch(Exception e1) {
						logger.error(e1.getMessage(), e1);
					}
				}
			}
			// As in upgrade, executed names come from every service's rows, so a Mongo file named
			// like an SQL script that has already run is skipped.
			String sql0 = "select distinct scriptname from sqlupgradeloginfo where delete_type=0 ";
			try {
				rs = st.executeQuery(sql0);
				while (rs.next()) {
					String scname = rs.getString(1);
					if(scname!=null && !"".equals(scname)) {
						executedSql.add(scname.trim());
					}
				}
			}catch (SQLException e) {
				logger.error(e.getMessage(), e);
			}finally {
				try {
					if(rs != null) {
						rs.close();
					}
				}catch(Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
			String[] sqlFileList = (String[])getSqlFileList_mongodb().get("fileLists");
			Map<String,String> filePathMapping = (Map<String,String>)getSqlFileList_mongodb().get("filePathMapping");
			for (int i = 0; i < sqlFileList.length; i++) {
				sqlfile = sqlFileList[i];
				String sqlFileName = filePathMapping.get(sqlfile).trim();
				String tmpFile = (filePathMapping.get(sqlfile).trim()).split("_sdk_")[0];
				if(tmpFile.indexOf(".sql")<0) {
					tmpFile += ".sql";
				}
				if(executedSql.contains(tmpFile) || executedSql.contains(sqlFileName) || !sqlFileName.endsWith(".sql")) {
					continue;
				}
				readline = "";
				sqlstr = "";
				long startTime = System.currentTimeMillis();
				File fin = new File(sqlfile);
				boolean excuteRes = true;
				BufferedReader is = null;
				try {
					is = new BufferedReader(new InputStreamReader(new FileInputStream(fin), "UTF-8"));
				}catch (Exception e) {
					excuteRes = false;
					logger.error(e.getMessage(), e);
				}
				try {
					int lineNum = 0;
				    logger.info("##Exeute.File:" + sqlFileName);
				    // The precheck splits on the relational database's separator from
				    // getSeparatorByDbtype, while the loop below accepts any of the three
				    // separators. A Mongo file therefore has to end with the relational separator
				    // on its own line to pass the precheck.
				    Map<String, String> check_res = checkExistsDropSql(sqlfile,false);
	                String check_errorsql = check_res.get("errorsql");
					if(check_errorsql != null && !"".equals(check_errorsql)) {
						excuteRes = false;
						writeError(rs,ps,conn,st, Integer.parseInt(check_res.get("errorline")),sqlFileName,serviceName+"_mongodb", check_res.get("errormsg"),check_res.get("errorsql"));
						writeErrorSql(sqlFileName, Integer.parseInt(check_res.get("errorline")), check_res.get("errormsg"),check_res.get("errorsql"));
						sqlstr = "";
						hasErrorScript = true;
						if(block_mode == 2) {
							throw new SQLException(check_res.get("errormsg")+"===="+sqlFileName);
						}
					}else {
						while ((readline = is.readLine()) != null) {
							lineNum ++;
							readline = readline.trim();
							if (readline.equalsIgnoreCase(linepara1) || readline.equalsIgnoreCase(linepara2) || readline.equalsIgnoreCase(linepara3)) {
								if(sqlstr.trim().equals("")) {
									continue;
								}
								try {
									if(mongoTemplate!=null) {
										logger.info("##Exeute.sql##===>File:"+sqlFileName+"  sql:" + sqlstr);
										// Lines are joined with spaces, so a command spread over
										// several lines reaches executeCommand as one JSON text.
										// Example: the lines {create: and "t1"} followed by a line
										// ; are sent as {create: "t1"}.
										Document result = this.mongoTemplate.executeCommand(sqlstr);
										Number ok = (Number) result.get("ok");
										if (ok.intValue() != 1) {
									    	throw new SQLException("ERROR - " + result.get("note"));
									    }
										sqlstr = "";
									}
								}catch (Exception e) {
									boolean isgonre = checkIgnoreError(e.getMessage());
									if(!isgonre){
										logger.error("##ERROR1##===File:"+sqlFileName+"  sql:" + sqlstr, e);
										excuteRes = false;
										writeError(rs,ps,conn,st,lineNum,sqlFileName,serviceName+"_mongodb", e.getMessage(),sqlstr);
										writeErrorSql(sqlFileName, lineNum, e.getMessage(),sqlstr);
										logger.error(e.getMessage(), e);
										hasErrorScript = true;
										// Blocking here depends only on the mode, not on env.
										if(block_mode == 2) {
											changeErrorScriptsStatus(st,true);
											throw new SQLException(e.getMessage()+"====File:"+sqlFileName+"  sql:" + sqlstr, e);
										}
										sqlstr = "";
									}else {
										sqlstr = "";
									}
								}
							}else {
								if (readline != null && !readline.startsWith("--"))
									sqlstr += " " + readline;
							}
						}
					}
				}catch (Exception e) {
					boolean isgonre = checkIgnoreError(e.getMessage());
					if(!isgonre){
						logger.error("##ERROR2##===File:"+sqlFileName+"  sql:" + sqlstr, e);
						excuteRes = false;
						logger.error(e.getMessage(), e);
						hasErrorScript = true;
						if(block_mode == 2) {
							throw e;
						}
					}
				}finally {
					if(is!=null) {
						try {
							is.close();
						}catch (IOException e) {
							logger.error(e.getMessage(), e);
						}
					}
				}
				long endTime = System.currentTimeMillis();
				if (excuteRes == true) {
					String insertLog = "insert into sqlupgradeloginfo(id,create_time,delete_type,scriptname,servicename,costtime,tenant_key,serverip) values(?,?,?,?,?,?,?,?)";
					try {
						ps = conn.prepareStatement(insertLog);
						ps.setLong(1, IdGenerator.generate());
						ps.setTimestamp(2, new Timestamp((new Date()).getTime()));
						ps.setInt(3, 0);
						ps.setString(4, sqlFileName);
						ps.setString(5, serviceName+"_mongodb");
						ps.setLong(6, endTime-startTime);
						ps.setString(7, "all_teams");
						ps.setString(8, getRealIp().toString());
						ps.executeUpdate();
					}catch (Exception e) {
						logger.error("##ERROR3##===File:"+sqlFileName+"  sql:" + insertLog, e);
						logger.error(e.getMessage(), e);
					}finally {
						if(ps!=null) {
							try {
								ps.close();
							}catch (Exception e) {
								logger.error(e.getMessage(), e);
							}
						}
					}
				}
			}
			// Retires resolved Mongo error rows, meaning those stored under the _mongodb service
			// name.
			changeErrorScriptsStatus(st,true);
		}catch (Exception e) {
			// Any escaped exception sets hasErrorScript and is rethrown in mode 2. upgrade then
			// logs it and, still in mode 2, rethrows it again.
			logger.error(e.getMessage(), e);
			hasErrorScript = true;
			if(block_mode == 2) {
				throw e;
			}
		} finally {
			if(session != null) {
				try {
					session.close();
				}catch(Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Follows the same flow as upgrade's script loop, but against the shared common database and
	 * the files under the classpath's commondb folder. It also counts scripts logged in
	 * i18n_upgradelog as already run. For 05 scripts it treats even ignorable errors as failures.
	 * Afterwards it clears all permission caches if any checked script touched the auth tables.
	 */
	@SuppressWarnings("unchecked")
	public void executeCommonScripts(File directory,Connection commonDbConnection) throws Exception{
		Statement st = null;
		checkTables(commonDbConnection);
		String sqlfile = "";
		String readline = "";
		String sqlstr = "";
		String linepara = getSeparatorByDbtype();
		List<String> executedSql = new ArrayList<String>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String path_commonupgrade = null;
		st = commonDbConnection.createStatement();
		if(serviceName != null && !"".equals(serviceName)){
			try{
				String history_error_del = "update sqlupgradelogerror set delete_type=3 where servicename='" + serviceName + "' and tenant_key='all_teams'";
				st.execute(history_error_del);
			}catch (SQLException e) {
				logger.error(e.getMessage(), e);
				try {
					if(st != null) {
						st.close();
					}
					st = commonDbConnection.createStatement();
				}catch(Exception e1) {
					logger.error(e1.getMessage(), e1);
				}
			}
		}
		
		String sql0 = "select distinct scriptname from sqlupgradeloginfo where delete_type=0 ";
		try {
			rs = st.executeQuery(sql0);
			while (rs.next()) {
				String scname = rs.getString(1);
				if(scname!=null && !"".equals(scname)) {
					executedSql.add(scname.trim());
				}
			}
		}catch (SQLException e) {
			logger.error(e.getMessage(), e);
			errormsg.append(e.getMessage()+"\n");
			throw e;
		}finally {
			try {
				if(rs != null) {
					rs.close();
				}
			}catch(Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
    	
    	// i18n_upgradelog may be absent: a failed query here is only logged, and the script list
    	// keeps what sqlupgradeloginfo supplied.
    	String sql01 = "select distinct scriptname from i18n_upgradelog where delete_type=0";
		try {
			rs = st.executeQuery(sql01);
			while (rs.next()) {
				executedSql.add(rs.getString(1));
			}
		}catch (SQLException e) {
			logger.error(e.getMessage(), e);
		}finally {
			try {
				if(rs != null) {
					rs.close();
				}
			}catch(Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		// true selects the commondb subtree of the classpath root.
		String[] sqlFileList = (String[])getSqlFileList(true).get("fileLists");
		Map<String,String> filePathMapping = (Map<String,String>)getSqlFileList(true).get("filePathMapping");
		boolean execute_status = false;
		for (int i = 0; i < sqlFileList.length; i++) {
			sqlfile = sqlFileList[i];
			String sqlFileName = filePathMapping.get(sqlfile).trim();
			String tmpFile = (filePathMapping.get(sqlfile).trim()).split("_sdk_")[0];
			if(tmpFile.indexOf(".sql")<0) {
				tmpFile += ".sql";
			}
			if(executedSql.contains(tmpFile) || executedSql.contains(sqlFileName) || !sqlFileName.endsWith(".sql")) {
				continue;
			}
			readline = "";
			sqlstr = "";
			long startTime = System.currentTimeMillis();
			File fin = new File(sqlfile);
			boolean excuteRes = true;
			BufferedReader is = null;
			try {
				is = new BufferedReader(new InputStreamReader(new FileInputStream(fin), "UTF-8"));
			}catch (Exception e) {
				excuteRes = false;
				errormsg.append(e.getMessage()+"\n");
				logger.error(e.getMessage(), e);
			}
			try {
				int lineNum = 0;
				logger.info("##Exeute.File:" + sqlFileName);
				Map<String, String> check_res = checkExistsDropSql(sqlfile,true);
                String check_errorsql = check_res.get("errorsql");
                String hasPermission = check_res.get("hasPermission");
                // execute_status turns on as soon as any precheck finds permission table names,
                // whether or not that script then succeeds. Files skipped as already run are never
                // prechecked.
                if("1".equals(hasPermission)) {
                	execute_status = true;
                }
				if(check_errorsql != null && !"".equals(check_errorsql)) {
					excuteRes = false;
					logger.error("##ERROR1##===File:"+sqlFileName+"  sql:" + check_res.get("errorsql"));
					writeError(rs,ps,commonDbConnection,st, Integer.parseInt(check_res.get("errorline")),sqlFileName,serviceName, check_res.get("errormsg"),check_res.get("errorsql"));
					writeErrorSql(sqlFileName,Integer.parseInt(check_res.get("errorline")), check_res.get("errormsg"),check_res.get("errorsql"));
					sqlstr = "";
					hasErrorScript = true;
					errormsg.append(check_res.get("errormsg")+"===="+sqlFileName+"\n");
					if("release".equals(env) && block_mode == 2) {
						throw new SQLException(check_res.get("errormsg")+"===="+sqlFileName);
					}
				}else {
					while ((readline = is.readLine()) != null) {
						lineNum ++;
						readline = readline.trim();
						if (readline.equalsIgnoreCase(linepara)) {
							if(sqlstr.trim().equals("")) {
								continue;
							}
							if (st != null) {
								try {
									logger.info("##Exeute.sql##===>File:"+sqlFileName+"  sql:" + sqlstr);
									st.execute(sqlstr);
									sqlstr = "";
								}catch (Exception e) {
									boolean isgonre = checkIgnoreError(e.getMessage());
									// Example: a name ending in 05.sql, such as init05.sql, or
									// containing 05_, such as m05_menu.sql, records even an
									// already-exists error as a failure. Such a script is left
									// unlogged and is tried again at the next start.
									if(!isgonre || sqlFileName.endsWith("05.sql") || sqlFileName.contains("05_")){// 05脚本即使是可忽略的错误也按错误处理
										logger.error("##ERROR1##===File:"+sqlFileName+"  sql:" + sqlstr);
										excuteRes = false;
										writeError(rs,ps,commonDbConnection,st,lineNum,sqlFileName,serviceName, e.getMessage(),sqlstr);
										writeErrorSql(sqlFileName, lineNum,e.getMessage(),sqlstr);
										logger.error(e.getMessage(), e);
										hasErrorScript = true;
										errormsg.append(e.getMessage()+"====File:"+sqlFileName+"  sql:" + sqlstr+"\n");
										if("release".equals(env) && block_mode == 2) {
											changeErrorScriptsStatus(st,false);
											throw new SQLException(e.getMessage()+"====File:"+sqlFileName+"  sql:" + sqlstr, e);
										}
										sqlstr = "";
									}else {
										sqlstr = "";
									}
								}
							}
						}else {
							if (readline != null && !readline.startsWith("--"))
								sqlstr += " " + readline;
						}
					}
				}
			}catch (Exception e) {
				boolean isgonre = checkIgnoreError(e.getMessage());
				if(!isgonre || sqlFileName.endsWith("05.sql") || sqlFileName.contains("05_")){
					logger.error("##ERROR2##===File:"+sqlFileName+"  sql:" + sqlstr);
					excuteRes = false;
					logger.error(e.getMessage(), e);
					hasErrorScript = true;
					errormsg.append(e.getMessage()+"\n");
					if("release".equals(env) && block_mode == 2) {
						throw e;
					}
				}
			}finally {
				if(is!=null) {
					try {
						is.close();
					}catch (IOException e) {
						logger.error(e.getMessage(), e);
					}
				}
			}
			long endTime = System.currentTimeMillis();
			if (excuteRes == true) {
				String insertLog = "insert into sqlupgradeloginfo(id,create_time,delete_type,scriptname,servicename,costtime,tenant_key,serverip) values(?,?,?,?,?,?,?,?)";
				try {
					ps = commonDbConnection.prepareStatement(insertLog);
					ps.setLong(1, IdGenerator.generate());
					ps.setTimestamp(2, new Timestamp((new Date()).getTime()));
					ps.setInt(3, 0);
					ps.setString(4, sqlFileName);
					ps.setString(5, serviceName);
					ps.setLong(6, endTime-startTime);
					ps.setString(7, "all_teams");
					ps.setString(8, getRealIp().toString());
					ps.executeUpdate();
					executedSql.add(tmpFile);
				}catch (Exception e) {
					logger.error("##ERROR3##===File:"+sqlFileName+"  sql:" + insertLog);
					logger.error(e.getMessage(), e);
				}finally {
					if(ps!=null) {
						try {
							ps.close();
						}catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					}
				}
			}
		}
		changeErrorScriptsStatus(st,false);
		try {
			// removeAllCache runs at most once per call, after all scripts have run, so the
			// permission caches are rebuilt from the new rows. Errors here are only logged.
			if(execute_status){
				//脚本涉及权限表时清空权限缓存
				permissionClearCache.removeAllCache();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	public static ArrayList<String> getRealIp() {
        String localip = null;// 本地IP
        String netip = null;// 外网IP
        ArrayList<String> ips = new ArrayList<String>();
        Enumeration<NetworkInterface> netInterfaces = null;
        try {
            netInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
        	logger.error(e.getMessage(), e);
        }
        InetAddress ip = null;
        while (netInterfaces.hasMoreElements()) {
            NetworkInterface ni = netInterfaces.nextElement();
            Enumeration<InetAddress> address = ni.getInetAddresses();
            while (address.hasMoreElements()) {
                ip = address.nextElement();
                if (!ip.isSiteLocalAddress()
                        && !ip.isLoopbackAddress()
                        && ip.getHostAddress().indexOf(":") == -1) {// 外网IP
                    netip = ip.getHostAddress();
                    if(netip != null && !"".equals(netip)) {
                    	ips.add(netip);
                    }
                } else if (ip.isSiteLocalAddress()
                        && !ip.isLoopbackAddress()
                        && ip.getHostAddress().indexOf(":") == -1) {// 内网IP
                    localip = ip.getHostAddress();
                    ips.add(localip);
                }
            }
        }
    	return ips;
	}
	
	/**
	 * Prechecks a script file without running it, and returns a map of strings: errorline ("0"
	 * when clean), errormsg, errorsql (empty when clean) and hasPermission ("1" or "0"). The
	 * content checks below only see statements that ended at a separator line, lower-cased and
	 * joined with newlines. Read failures are logged and the map then reports no error.
	 */
	public Map<String, String> checkExistsDropSql(String sqlfile,boolean iscommondb) {
		int errorline = 0;
		String errormsg = "Script contains keyword 'drop'";
		String errorsql = "";
		int hasPermission = 0;
		Map<String, String> res = new HashMap<String, String>();
		File fin = new File(sqlfile);
		BufferedReader is = null;
		try {
			is = new BufferedReader(new InputStreamReader(new FileInputStream(fin), "UTF-8"));
			int lineNum = 0;
			String readline = "";
			String sqlstr = "";
			String linepara = getSeparatorByDbtype();
			StringBuffer content = new StringBuffer("");
			StringBuffer ck_content_null = new StringBuffer("");
			boolean hasLinepara = false;
			String lastLine = "";
			// Statements are rebuilt exactly as in upgrade, so the line number recorded is that of
			// the separator line that ended the offending statement.
			while ((readline = is.readLine()) != null) {
				lineNum++;
				readline = readline.trim();
				if(!"".equals(readline)) {
					ck_content_null.append(readline);
					lastLine = readline;
				}
				if (readline.equalsIgnoreCase(linepara)) {
					if (sqlstr.trim().equals("")) {
						continue;
					}
					hasLinepara = true;
					String sqltmp = sqlstr.trim().toLowerCase().replace("\t", " ");
					// Only the start of each statement is tested, after trimming, lower-casing and
					// turning tabs into spaces. "DROP TABLE t" and "truncate table t" fail. "drop
					// index i", "drop sequence s" and "alter table t drop column c" pass.
					if ((sqltmp.startsWith("drop") && !sqltmp.startsWith("drop index") && !sqltmp.startsWith("drop procedure") && !sqltmp.startsWith("drop sequence") && !sqltmp.startsWith("drop constraint") && !sqltmp.startsWith("drop primary key")) || sqltmp.startsWith("truncate")) {
						errorline = lineNum;
						errorsql = sqlstr;
						break;
					}else {
						content.append(sqltmp+"\n");
						sqlstr = "";
					}
				}else if (!readline.startsWith("--")) {
					sqlstr += " " + readline;
				}
			}
			String sqltmp = content.toString().trim();
			String ck_null = ck_content_null.toString().trim();
			// A non-empty file with no separator line at all is rejected, unless its whole content
			// is the separator itself. Example on mysql: a file holding only "select 1;" has no
			// line equal to ";", so it fails here.
			if(errorline==0 && !hasLinepara && !"".equals(ck_null) && !linepara.equalsIgnoreCase(ck_null)) {
				sqltmp = sqltmp.replace("\t", " ");
				errorline = lineNum;
				errorsql = "脚本文件"+sqlfile+"，每一条sql后面需要有一个分隔符"+ linepara + "且必须是单独一行(数据库类型:"+WeaDatabaseIdProvider.databaseId+")";
				errormsg = "脚本文件"+sqlfile+"，每一条sql后面需要有一个分隔符"+ linepara + "且必须是单独一行(数据库类型:"+WeaDatabaseIdProvider.databaseId+")";
			}
			
			// lastLine is the last trimmed non-blank line, so this tests that it is the separator
			// alone, in any case.
			if(ck_null != null && !"".equals(ck_null) && !linepara.equalsIgnoreCase(lastLine)) {
				errorline = lineNum;
				errorsql = "脚本文件"+sqlfile+"，最后一行需要有一个分隔符"+ linepara + "且必须是单独一行(数据库类型:"+WeaDatabaseIdProvider.databaseId+")";
				errormsg = "脚本文件"+sqlfile+"，最后一行需要有一个分隔符"+ linepara + "且必须是单独一行(数据库类型:"+WeaDatabaseIdProvider.databaseId+")";
			}
			
			// Service-database scripts may not insert into the i18n label tables at all. The text
			// "insert into i18n_label" also matches inserts into i18n_labelindex.
			if(errorline==0 && !iscommondb) {	
				sqltmp = sqltmp.replace("\t", " ");
				if(sqltmp.indexOf("insert into i18n_labelindex")>-1 || 
					    sqltmp.indexOf("insert into i18n_label")>-1 || 
					    sqltmp.indexOf("insert into i18n_modulelabel")>-1) {
					errorline = lineNum;
					errorsql = "i18n脚本"+sqlfile+"提交位置错误，需提交至http://203.0.113.12/I18N/weaver-i18n-upgrade仓库weaver-i18n-upgrade-service/src/main/resource/commondb/sqlupgrade/目录下";
					errormsg = "i18n脚本"+sqlfile+"提交位置错误，需提交至http://203.0.113.12/I18N/weaver-i18n-upgrade仓库weaver-i18n-upgrade-service/src/main/resource/commondb/sqlupgrade/目录下";
				}
			}
			// In the common database the same inserts are allowed for the two i18n services, in
			// all-in-one or service-group setups, or when the script also names auth_permission or
			// auth_menu.
			if(errorline==0 && iscommondb && serviceName!=null && !"".equals(serviceName) 
				&& !"weaver-i18n-service".equalsIgnoreCase(serviceName) 
				&& !"weaver-i18n-upgrade-service".equalsIgnoreCase(serviceName)
				&& !weaverConfigUtils.isAllinone() && !weaverConfigUtils.isServiceGroup()) {
				sqltmp = sqltmp.replace("\t", " ");
				if((sqltmp.indexOf("insert into i18n_labelindex")>-1 || 
				    sqltmp.indexOf("insert into i18n_label")>-1 || 
				    sqltmp.indexOf("insert into i18n_modulelabel")>-1)
				   && sqltmp.indexOf("auth_permission")<0 && sqltmp.indexOf("auth_menu")<0) {
					errorline = lineNum;
					errorsql = "i18n脚本"+sqlfile+"提交位置错误，需提交至http://203.0.113.12/I18N/weaver-i18n-upgrade仓库weaver-i18n-upgrade-service/src/main/resource/commondb/sqlupgrade/目录下";
					errormsg = "i18n脚本"+sqlfile+"提交位置错误，需提交至http://203.0.113.12/I18N/weaver-i18n-upgrade仓库weaver-i18n-upgrade-service/src/main/resource/commondb/sqlupgrade/目录下";
				}
			}
			// Dialect checks for label inserts: sqlserver needs the text ',n' (an N-prefixed
			// literal right after a comma, lower-cased). When create_time appears, postgresql
			// needs to_timestamp( and oracle, dm and st need to_date(. Example: on postgresql,
			// "insert into i18n_label(id,create_time) values(1,'x')" fails.
			if(errorline==0 && (sqltmp.indexOf("insert into i18n_labelindex")>-1 || sqltmp.indexOf("insert into i18n_label")>-1)) {				
				String databaseId = WeaDatabaseIdProvider.databaseId;
				
				if("sqlserver".equals(databaseId)) {
					if(sqltmp.indexOf("\',n\'")<0) {
						errorline = lineNum;
						errorsql = "sqlserver i18n Script not contains \',N\'";
						errormsg = sqlfile +" i18n Script Field labelname not contains ',N'";
					}
				}else if("postgresql".equals(databaseId)) {
					if(sqltmp.indexOf("to_timestamp(")<0 && sqltmp.indexOf("create_time")>-1) {
						errorline = lineNum;
						errorsql = "postgresql i18n Script not contains to_timestamp";
						errormsg = sqlfile +" i18n Script Field create_time not contains 'to_timestamp'";
					}
				}else if("oracle".equals(databaseId) || "dm".equals(databaseId) || "st".equals(databaseId)) {
					if(sqltmp.indexOf("to_date(")<0 && sqltmp.indexOf("create_time")>-1) {
						errorline = lineNum;
						errorsql = "oracle/dm/dt i18n Script not contains to_date";
						errormsg = sqlfile +" i18n Script Field create_time not contains 'to_date'";
					}
				}
			}
			// hasPermission is set even when an error was found, based on the statements scanned
			// up to that point.
			if(sqltmp.indexOf("auth_permission")>-1 || sqltmp.indexOf("auth_menu")>-1 ||
			sqltmp.indexOf("auth_role_permission_set")>-1 || sqltmp.indexOf("auth_permission_set_rel")>-1) {
				hasPermission = 1;
			}
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
		}finally {
			try {
				is.close();
			}catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		res.put("errorline", errorline+"");
		res.put("errormsg", errormsg);
		res.put("errorsql", errorsql);
		res.put("hasPermission", hasPermission+"");
		return res;
	}
	
	/**
	 * Keeps at most one error row per script, service and line. An existing row is updated and set
	 * back to delete_type 0; otherwise a new row is inserted with tenant all_teams. rs and ps
	 * serve only as local holders: reassigning them does not change the caller's variables, and
	 * both are closed here.
	 */
	public static void writeError(ResultSet rs,PreparedStatement ps,Connection conn,Statement st,int errorline,String filename,String serviceName,String errormsg,String errorsql) {
		logger.error("##ERROR1##===File:"+filename+"  sql:" + errorsql);
		try {
			if(errorsql!=null) {
				// Both texts are cut to 2000 characters, the size of the errormsg and errorsql
				// columns.
				if(errorsql.length()>2000) {
					errorsql = errorsql.substring(0,2000);
				}
			}
			if(errormsg!=null) {
				if(errormsg.length()>2000) {
					errormsg = errormsg.substring(0,2000);
				}
			}
			// The lookup runs on st, so the caller's statement must still be open. Any failure in
			// this method is logged and swallowed, which leaves the caller's own error handling as
			// it was.
			String querysql ="select 1 from sqlupgradelogerror where scriptname='"+filename+"' and servicename='"+serviceName+"' and errorline="+errorline;
			String insertLog = "insert into sqlupgradelogerror(id,create_time,delete_type,scriptname,servicename,errorline,errormsg,errorsql,tenant_key) values(?,?,?,?,?,?,?,?,?)";
			String updatesql = "update sqlupgradelogerror set update_time=?,errorline=?,errormsg=?,errorsql=?,delete_type=? where scriptname=? and servicename=? and errorline="+errorline;
			rs = st.executeQuery(querysql);
			if(rs.next()) {
				ps = conn.prepareStatement(updatesql);
				ps.setTimestamp(1, new Timestamp((new Date()).getTime()));
				ps.setInt(2, errorline);
				ps.setString(3, errormsg);
				ps.setString(4, errorsql);
				ps.setInt(5, 0);
				ps.setString(6, filename);
				ps.setString(7, serviceName);
				ps.executeUpdate();
			}else {
				ps = conn.prepareStatement(insertLog);
				ps.setLong(1, IdGenerator.generate());
				ps.setTimestamp(2, new Timestamp((new Date()).getTime()));
				ps.setInt(3, 0);
				ps.setString(4, filename);
				ps.setString(5, serviceName);
				ps.setInt(6, errorline);
				ps.setString(7, errormsg);
				ps.setString(8, errorsql);
				ps.setString(9, "all_teams");
				ps.executeUpdate();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}finally {
			try {
				if(rs!=null) {
					rs.close();
				}
				if(ps!=null) {
					ps.close();
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Marks error rows as resolved (delete_type 1) for scripts that also have a success row, among
	 * rows of this service or with no service set. Example: with errors for a.sql and b.sql and a
	 * success row only for a.sql, just a.sql's error rows are retired.
	 */
	public void changeErrorScriptsStatus(Statement st,boolean ismongodb) {
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		try {
			List<String> successScripts = new ArrayList<String>();
			String serviceName_new = serviceName;
			if(ismongodb) {
				serviceName_new = serviceName+"_mongodb";
			}
			// ismongodb picks the _mongodb service name, so SQL results and Mongo results are
			// reconciled separately.
			rs1 = st.executeQuery("select distinct scriptname from sqlupgradeloginfo where delete_type=0 and (servicename is null  or servicename='' or servicename='"+serviceName_new+"')");
			while (rs1.next()) {
				String scname = rs1.getString(1);
				if(scname!=null && !"".equals(scname)) {
					successScripts.add(scname.trim());
				}
			}
			List<String> errorScripts = new ArrayList<String>();
			rs2 = st.executeQuery("select distinct scriptname from sqlupgradelogerror where delete_type=0 and (servicename is null  or servicename='' or servicename='"+serviceName_new+"')");
		    while (rs2.next()) {
				errorScripts.add(rs2.getString(1).trim());
			}
		    StringBuffer scriptnames = new StringBuffer();
		    for(String sc:errorScripts) {
		    	// With no success rows nothing can match, so the loop stops at once and no update
		    	// runs.
		    	if(successScripts==null || successScripts.size()==0) break;
		    	if(successScripts.contains(sc)) {
		    		scriptnames.append("'").append(sc).append("',");
		    	}
		    }
		    if(scriptnames!=null && !"".equals(scriptnames.toString())) {
		    	String scp = scriptnames.toString().trim();
		    	// Drops the trailing comma, so 'a.sql','b.sql', becomes 'a.sql','b.sql' for the IN
		    	// list.
		    	scp = scp.substring(0, scp.length()-1);
		    	try (PreparedStatement resolved = st.getConnection().prepareStatement("update sqlupgradelogerror set delete_type=1 where delete_type=0 and (servicename is null  or servicename='' or servicename=?) and scriptname in ("+scp+")")) {
		    		resolved.setString(1, serviceName_new);
		    		resolved.executeUpdate();
		    	}
		    }
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}finally {
			try {
				if(rs1!=null) {
					rs1.close();
				}
				if(rs2!=null) {
					rs2.close();
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Returns true when the message is null or empty. It also returns true when the message
	 * contains any listed English or Chinese phrase for an existing object or a duplicate, checked
	 * after lower-casing and turning line breaks, backspaces and tabs into spaces. Example:
	 * "Duplicate column name 'x'" contains "duplicate " and is ignored, while "Table 'x' doesn't
	 * exist" matches nothing and counts as a real error.
	 */
	public boolean checkIgnoreError(String errormsg) {
		if(errormsg==null || "".equals(errormsg)) return true;
		errormsg = errormsg.toLowerCase();
		errormsg = errormsg.replace("\r", " ").replace("\n", " ").replace("\b"," ").replace("\t", " ");
		if (errormsg.contains("duplicate ")
			||errormsg.contains("already ")
			|| errormsg.contains("unique constraint")
			|| errormsg.contains("multiple ")
			|| errormsg.contains("violated")
			||errormsg.contains("only one")
			||errormsg.contains("重复")
			||errormsg.contains("多次")
			||errormsg.contains("已在")
			||errormsg.contains("已存在")
			||errormsg.contains("已经存在")
			||errormsg.contains("已由")
			||errormsg.contains("现有")
			||errormsg.contains("已索引")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 	取根目录下的sql脚本
	 * @param iscommondb true：公共库 false：业务库
	 */
	public Map<String,Object> getSqlFileList(boolean iscommondb){
		// Searches top-level folders of the base whose names start with sdk_ or sqlupgrade. Inside
		// each it picks the database folder: SQLServer, Oracle, Mysql, ST for st and oscar, DM, or
		// PG. It collects every file in each subfolder of that database folder, but not files
		// placed directly in the database folder.
		Map<String,Object> rst = new HashMap<String,Object>();
		Map<String,String> filePathMapping = new HashMap<String,String>();
		String path_upgrade = "";
		if(iscommondb) {
			// getResource("") gives the classpath root as a URL path, and the common scripts live
			// in its commondb folder.
			path_upgrade = ClassUtils.getDefaultClassLoader().getResource("").getPath()+File.separator+"commondb"+ File.separator;
		}else {
			path_upgrade = ClassUtils.getDefaultClassLoader().getResource("").getPath();
		}
		logger.info("==ScriptRunner==>path_upgrade_root:" + path_upgrade);
		File directory = new File(path_upgrade);
		// A missing folder yields an empty array and an empty mapping, so the caller's loop does
		// nothing.
		if(!directory.exists()) {
			rst.put("fileLists", new String[0]);
			rst.put("filePathMapping", filePathMapping);
			return rst;
		}
		String databaseId = WeaDatabaseIdProvider.databaseId;
		List<String> fileList_all = new ArrayList<String>();
		File[] dirs = directory.listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				if (dir.isDirectory()) {
					String tmpPath = dir.getName();
					logger.info("==ScriptRunner==>path_upgrade_tmp:" + dir.getAbsolutePath());
					if (tmpPath.startsWith("sdk_") || tmpPath.startsWith("sqlupgrade")) {
						if(iscommondb) {
							path_upgrade = ClassUtils.getDefaultClassLoader().getResource("").getPath()+File.separator+"commondb" +File.separator;
						}else {
							path_upgrade = ClassUtils.getDefaultClassLoader().getResource("").getPath()+File.separator;
						}
						if("sqlserver".equals(databaseId)) {
							path_upgrade = path_upgrade + tmpPath + File.separator + "SQLServer";
						}else if("oracle".equals(databaseId)) {
							path_upgrade = path_upgrade + tmpPath + File.separator + "Oracle";
						}else if("mysql".equals(databaseId)) {
							path_upgrade = path_upgrade + tmpPath + File.separator + "Mysql";
						}else if("st".equals(databaseId) || "oscar".equals(databaseId)) {
							path_upgrade = path_upgrade + tmpPath + File.separator + "ST";
						}else if("dm".equals(databaseId)) {
							path_upgrade = path_upgrade + tmpPath + File.separator + "DM";
						}else if("postgresql".equals(databaseId)) {
							path_upgrade = path_upgrade + tmpPath + File.separator + "PG";
						}
						logger.info("==ScriptRunner==>path_upgrade_execute:" + path_upgrade);
						if(new File(path_upgrade).exists()) {
							File[] pathList = new File(path_upgrade).listFiles();
							for(int i=0;i<pathList.length;i++) {
								if(pathList[i]!=null && (pathList[i]).isDirectory()) {
									File[] sqlFiles = pathList[i].listFiles();
									for(int j=0;j<sqlFiles.length;j++) {
										fileList_all.add(sqlFiles[j].getAbsolutePath());
										filePathMapping.put(sqlFiles[j].getAbsolutePath(), sqlFiles[j].getName());
									}
								}
							}
						}
					}
				}
			}
		}
		String[] fileLists = new String[fileList_all.size()];
		for(int i=0;i<fileList_all.size();i++) {
			fileLists[i] = fileList_all.get(i);
		}
        // An exchange sort by bare file name in ascending String order, so folder names do not
        // affect the order and numbers compare as text. Example: "v10.sql" sorts before "v9.sql",
        // while "v09.sql" sorts before "v10.sql".
        for(int i=0;i< fileLists.length;i++) {
            for(int j=i+1;j< fileLists.length;j++) {
            	String tmpPath_i = filePathMapping.get(fileLists[i]);
            	String tmpPath_j = filePathMapping.get(fileLists[j]);
                if(tmpPath_i.compareTo(tmpPath_j)>0) {
                    String tmpfileList = fileLists[i];
                    fileLists[i] = fileLists[j];
                    fileLists[j] = tmpfileList;
                }
            }
        }
		rst.put("fileLists", fileLists);
		rst.put("filePathMapping", filePathMapping);
		return rst;
	}
	
	/**
	 * 	取根目录下的mongodb类型的sql脚本
	 */
	public Map<String,Object> getSqlFileList_mongodb(){
		// Works like getSqlFileList, but only looks under sqlupgrade/Mongodb in the classpath
		// root, with no sdk_ folders and no database folder. It collects the files in each
		// subfolder and sorts them by name in the same way.
		Map<String,Object> rst = new HashMap<String,Object>();
		Map<String,String> filePathMapping = new HashMap<String,String>();
		String path_upgrade = ClassUtils.getDefaultClassLoader().getResource("").getPath()+File.separator+"sqlupgrade"+File.separator+"Mongodb";
		logger.info("==ScriptRunner==>path_upgrade_execute:" + path_upgrade);
		File directory = new File(path_upgrade);
		if(!directory.exists()) {
			rst.put("fileLists", new String[0]);
			rst.put("filePathMapping", filePathMapping);
			return rst;
		}
		List<String> fileList_all = new ArrayList<String>();
		File[] pathList = new File(path_upgrade).listFiles();
		for(int i=0;i<pathList.length;i++) {
			if(pathList[i]!=null && (pathList[i]).isDirectory()) {
				File[] sqlFiles = pathList[i].listFiles();
				for(int j=0;j<sqlFiles.length;j++) {
					fileList_all.add(sqlFiles[j].getAbsolutePath());
					filePathMapping.put(sqlFiles[j].getAbsolutePath(), sqlFiles[j].getName());
				}
			}
		}
		String[] fileLists = new String[fileList_all.size()];
		for(int i=0;i<fileList_all.size();i++) {
			fileLists[i] = fileList_all.get(i);
		}
        for(int i=0;i< fileLists.length;i++) {
            for(int j=i+1;j< fileLists.length;j++) {
            	String tmpPath_i = filePathMapping.get(fileLists[i]);
            	String tmpPath_j = filePathMapping.get(fileLists[j]);
                if(tmpPath_i.compareTo(tmpPath_j)>0) {
                    String tmpfileList = fileLists[i];
                    fileLists[i] = fileLists[j];
                    fileLists[j] = tmpfileList;
                }
            }
        }
		rst.put("fileLists", fileLists);
		rst.put("filePathMapping", filePathMapping);
		return rst;
	}
	
	/**
	 * Reads WeaDatabaseIdProvider.databaseId case-insensitively, while the table DDL methods
	 * switch on Mockdbtype. Example: mysql gives ;, SQLServer gives GO, and oracle, postgresql,
	 * dm, st or any unknown id give /.
	 */
	private String getSeparatorByDbtype() {
		String databaseId = WeaDatabaseIdProvider.databaseId;
		String linepara1 = "GO";
		String linepara2 = "/";
		String linepara3 = ";";
		if("sqlserver".equalsIgnoreCase(databaseId)) {
			return linepara1;
		}else if("mysql".equalsIgnoreCase(databaseId)) {
			return linepara3;
		}else {//oracle postgresql dm st
			return linepara2;
		}
	}
}
