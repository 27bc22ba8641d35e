/*
 * Maps a label text and a module name to a numeric label index id, using an in-memory cache loaded
 * from i18n_labelindex, direct queries on i18n_modulelabel, and, when no id exists, a remote HTTP
 * service that hands out a new id. The new id is then written into the label tables. getLabelId
 * loads the cache before it reads it, while getLabelId2 queries the database and falls through to
 * getRemoteLabelId2. Both creation paths share getId, labelCache and rst; rst collects a
 * LabelTransBean for every label they insert. A result of -1 means no id could be found or
 * created.
 */
package com.zalmevel.common.i18n.tool.autocheck.labelgenerator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.tool.autocheck.constants.ModuleEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LabelGenerator {

	/**
	 * Keys take the form module + "_" + label text and values hold the index id as a string.
	 * initCache fills the map, and both creation paths add to it after a successful insert.
	 */
	private static  Map<String,String> labelCache = new ConcurrentHashMap<String,String>();
	
	/**
	 * getId sends a GET request here and expects a JSON reply that carries a labelIndexId field.
	 */
	private final static String url = "https://labels.example/apply/cs/GetTodoTaskInfo.jsp?code=YOUR_ACCESS_CODE&operation=getNextE10LabelIndexId";
	
	/**
	 * Each successful creation path appends one bean here. Nothing in this class clears the list,
	 * and callers read it through getRst.
	 */
	private  static List<LabelTransBean> rst = new ArrayList<LabelTransBean>();
	
	/**
	 * Only initCache holds this monitor, so at most one thread at a time runs the initial cache
	 * load.
	 */
	private static Object lock2 = new Object();
	
	/**
	 * Set to true after the first load attempt even when the query threw, so later calls never
	 * retry the load.
	 */
	private static boolean isInitCache = false;
	
	private static final Logger logger = LoggerFactory.getLogger(LabelGenerator.class);
	
	/**
	 * Gives the text form of create_time that every insert writes.
	 */
	private static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Loads every i18n_labelindex row with indexid > 0 the first time it is called and returns at
	 * once after that. Rows are ordered by ascending indexid, so for duplicate module/indexdesc
	 * pairs the last put wins. For example, rows (5, hr, Name) and (9, hr, Name) leave "hr_Name"
	 * mapped to "9".
	 */
	public static void initCache(Connection test_dbconn) {
		synchronized (lock2) {
			if(!isInitCache){
				String sql = "select indexid,module,indexdesc from i18n_labelindex where indexid>0 order by indexid,module asc";
				Connection conn = test_dbconn;
		        try {
		            PreparedStatement ps = conn.prepareStatement(sql);
		            ResultSet rs = ps.executeQuery();
		            while(rs.next()){
		            	String indexid = rs.getString("indexid");
		            	String module = rs.getString("module");
		            	String indexdesc = rs.getString("indexdesc");
		            	
		            	// For example, module "hr" and indexdesc "Name" give the key "hr_Name",
		            	// the same format that getLabelId builds.
		            	labelCache.put(module+"_"+indexdesc, indexid);
		            }
		        }catch (Exception e){
		        	// The error is only logged. Rows read before the failure stay in the cache.
		        	logger.error(e.toString());
		        }
		        isInitCache = true;
			}
		}
	}
	
	/**
	 * 获取词条id
	 */
	public static long getLabelId(String label,String module,Connection test_dbconn) {
		// Makes sure the cache has been loaded, using the caller's connection on the first call.
		initCache(test_dbconn);
		long labelid = -1;
		// Removes one pair of surrounding double quotes, so the literal "Save" with its quotes
		// becomes Save.
		if(label.startsWith("\"")&&label.endsWith("\"")){
			label = label.substring(1,label.length()-1);
		}
		// key1 is the lookup for this module and key2 is the shared "ui" entry that serves as a
		// fallback.
		String key1 = module+"_"+label;
		String key2 = "ui_"+label;
		String indexid = labelCache.get(key1);
		
		if(indexid==null||"".equals(indexid)){
			// The ui fallback is skipped for any module that contains "prelogin" and for modules
			// that are exactly "eb" or "em". Such modules go straight to getRemoteLabelId when
			// key1 misses.
			if(module.indexOf("prelogin")<0&&!"eb".equals(module)&&!"em".equals(module)){
				indexid = labelCache.get(key2);	
			}
			if(indexid==null||"".equals(indexid)){
				// A failed creation returns -1, which becomes the string "-1" and parses back to
				// -1 below.
				indexid = getRemoteLabelId(label,module,test_dbconn)+"";
			}
		}
		try{
			// A cached value that is not numeric is only logged, and the method returns -1.
			labelid = Long.parseLong(indexid);
		}catch (Exception e){
        	logger.error(e.toString());
        }
        return labelid;
	}
	
	
	
	/**
	 * Unlike getLabelId, this method never reads labelCache. It looks the label up in
	 * i18n_modulelabel by frontsecmodule and creates the label through getRemoteLabelId2 only when
	 * both queries find nothing.
	 */
	public static long getLabelId2(String label,String module,Connection test_dbconn) {
		long labelid = -1;
		// Removes one pair of single or double quotes. For example, 'Save' and "Save" both become
		// Save.
		if(label.startsWith("'")&&label.endsWith("'")){
			label = label.substring(1,label.length()-1);
		}else if(label.startsWith("\"")&&label.endsWith("\"")){
			label = label.substring(1,label.length()-1);
		}
		// sql1 matches the full module name against frontsecmodule. Descending order puts the
		// highest matching indexid in the first row, and that row is the only one read.
		String sql1 = "select a.indexid from i18n_modulelabel a ,i18n_labelindex  b where a.indexid = b.indexid and b.indexdesc=? and frontsecmodule=? order by a.indexid desc";
		String sql2 = "select a.indexid from i18n_modulelabel a ,i18n_labelindex  b where a.indexid = b.indexid and b.indexdesc=? and frontsecmodule='ui' order by a.indexid desc";
		
        try {
        	String module_tmp = "";
        	// Reduces the module name for the fallback test. Names containing "ebd" map to the
        	// EBUILDER message, "data-security" maps to DATASECURITY, and any other name keeps the
        	// text before its first dash, so "hr-mobile" becomes "hr".
        	if(module.indexOf("ebd")>-1){
        		module_tmp = ModuleEnum.EBUILDER.getMsg();
        	}else if("data-security".equals(module)){
        		module_tmp = ModuleEnum.DATASECURITY.getMsg();
        	}else{
        		module_tmp = module.split("-")[0];
        	}
            PreparedStatement ps = test_dbconn.prepareStatement(sql1);
            ps.setString(1,label);
            ps.setString(2,module);
            ResultSet rs = ps.executeQuery();
            if(rs.next()){
            	labelid = Long.parseLong(rs.getString(1));
            }else{
            	// Tested against the reduced name here, so "prelogin-m" is excluded from the ui
            	// fallback as well.
            	if(module_tmp.indexOf("prelogin")<0&&!"eb".equals(module_tmp)&&!"em".equals(module_tmp)){
            		// The first statement and result set are closed before ps and rs are rebound
            		// to sql2, so the single close below releases only the last ones.
            		rs.close();
            		ps.close();
            		ps = test_dbconn.prepareStatement(sql2);
            		ps.setString(1,label);
                    rs = ps.executeQuery();
                    if(rs.next()){
                    	labelid = Long.parseLong(rs.getString(1));
                    }	
            	}
            }
            
            rs.close();
            ps.close();
            // labelid is still -1 here only when neither query returned a row. The unreduced
            // module is passed on, and getRemoteLabelId2 reduces it again.
            if(labelid<0){
	            labelid = getRemoteLabelId2(label,module,test_dbconn);
            }
	    }catch (Exception e){
	    	// If either query throws, the method logs the error and returns the value reached so
	    	// far, usually -1, without trying remote creation.
	    	logger.error(e.toString());
	    }
        return labelid;
	}
	
	
	/**
	 * Being static and synchronized, it lets only one id request run at a time across the class.
	 * Each call builds its own client and shuts that client's connection manager down in finally.
	 */
	private synchronized static long getId(){
		HttpClient httpClient = null;
		HttpGet httpGet = null;
		String result = null;
		long indexid = -1;
		try {
			httpClient = new SSLHttpClient();
			httpGet = new HttpGet(url);
			httpGet.addHeader("Content-Type", "application/json");


			HttpResponse response = httpClient.execute(httpGet);

			if (response != null) {

				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					result = EntityUtils.toString(resEntity, "UTF-8");
					// A reply of seven characters or fewer is treated as carrying no id, and the
					// method returns -1.
					if(result!=null&&result.length()>7){
						JSONObject jsonObject = JSON.parseObject(result);
						// A reply without labelIndexId throws a NullPointerException here, which
						// the catch turns into -1.
						String labelIndexId = jsonObject.get("labelIndexId").toString();
						indexid = Long.parseLong(labelIndexId);
					}	
				}
			}
		} catch (Exception ex) {
			indexid = -1;
			logger.error(ex.toString());
			// The finally block still releases the request and shuts the client down before this
			// value is returned.
			return indexid;
		} finally {
			if (httpGet != null) {
				httpGet.releaseConnection();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return indexid;
	}
	
	
	
	/**
	 * Fetches a new id, then inserts one i18n_labelindex row and twelve i18n_label rows that share
	 * that indexid and create_time. Only the languageid "7" row carries the label text, and the
	 * other eleven carry null names. It returns the new id, or -1 if the fetch or any insert
	 * fails.
	 */
	public static long getRemoteLabelId(String label,String module,Connection test_dbconn) {
		long labelId = getId();
		// A negative id from getId is returned as it is, and no rows are written.
		if(labelId<0){
			return labelId;
		}
		
    	Connection conn = test_dbconn;
    	String indexid = labelId+"";
		String indexdesc = label;
		String label_7 = label;
		String label_8=null;
		String label_9=null;
		String label_12=null;
		String label_13=null;
		String label_15=null;
		String label_17=null;
		String label_18=null;
		String label_19=null;
		String label_20=null;
		String label_21=null;
		String label_23=null;
    	
        try {
        	String sql1 = "insert into i18n_labelindex(id,create_time,indexid,module,indexdesc,delete_type) values(?,?,?,?,?,?)";
	        String sql2 = "insert into i18n_label(id,create_time,indexid,module,languageid,labelname,delete_type) values(?,?,?,?,?,?,?)";
			String create_time = getDataTime();
			PreparedStatement ps = conn.prepareStatement(sql1);
			
			// Every inserted row takes its own id from IdGenerator, while the indexid stays the
			// same across all thirteen rows.
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,indexdesc);
			ps.setInt(6,0);
			ps.executeUpdate();
			
			ps.close();
			// A single prepared statement serves all twelve i18n_label rows. All seven parameters
			// are rebound before each executeUpdate.
			ps = conn.prepareStatement(sql2);
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"7");
			ps.setString(6,label_7);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"8");
			ps.setString(6,label_8);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"9");
			ps.setString(6,label_9);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"12");
			ps.setString(6,label_12);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"13");
			ps.setString(6,label_13);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"15");
			ps.setString(6,label_15);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"17");
			ps.setString(6,label_17);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"18");
			ps.setString(6,label_18);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"19");
			ps.setString(6,label_19);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"20");
			ps.setString(6,label_20);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"21");
			ps.setString(6,label_21);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"23");
			ps.setString(6,label_23);
			ps.setInt(7,0);
			ps.executeUpdate();
			ps.close();
	    }catch (Exception e){
	    	logger.error(e.toString());
	    	return -1;
	    }
        // Runs only when the inserts succeeded. The empty last argument is where
        // getRemoteLabelId2 passes its frontsecmodule.
        rst.add(new LabelTransBean(indexid,label,label_7,label_8,label_9,label_12,label_13,label_15,label_17,label_18,label_19,label_20,label_21,label_23,module,""));
        // Later getLabelId calls for the same module and label hit this entry and do not request
        // another id.
        labelCache.put(module+"_"+label, labelId+"");
        return labelId;
	}
	
	/**
	 * First checks labelCache for an existing index under the reduced module, falling back to "ui"
	 * under the same exclusions as getLabelId. On a hit it only inserts an i18n_modulelabel link
	 * row. Otherwise it creates the label as getRemoteLabelId does and adds the link row. It does
	 * not call initCache, so it sees only entries that are already cached.
	 */
	public static long getRemoteLabelId2(String label,String frontsecmodule,Connection test_dbconn) {
		String module = "";
    	long labelId = -1;
    	// Applies the same module reduction as getLabelId2. For example, "hr-mobile" becomes "hr"
    	// and "data-security" becomes the DATASECURITY message.
    	if(frontsecmodule.indexOf("ebd")>-1){
    		module = ModuleEnum.EBUILDER.getMsg();
    	}else if("data-security".equals(frontsecmodule)){
    		module = ModuleEnum.DATASECURITY.getMsg();
    	}else{
    		module = frontsecmodule.split("-")[0];
    	}
    	
    	Connection conn = test_dbconn;
		String create_time = getDataTime();
		//先看有没有
		String key1 = module+"_"+label;
		String key2 = "ui_"+label;
		String indexid0 = labelCache.get(key1);
		if(indexid0==null||"".equals(indexid0)){
			if(module.indexOf("prelogin")<0&&!"eb".equals(module)&&!"em".equals(module)){
				indexid0 = labelCache.get(key2);	
			}
		}
		// A cached value that is not numeric is ignored without logging, leaving labelId at -1.
		if(indexid0!=null){
			try{
				labelId = Long.parseLong(indexid0);
			}catch (Exception e){}
		}
		// Only a positive cached id is reused. Zero or -1 leads to creating a new label below.
		if(labelId>0){
			//加一条
			String sql = "insert into i18n_modulelabel(id,create_time,delete_type,indexid,module,frontsecmodule) values(?,?,?,?,?,?)";

			try{
				PreparedStatement ps = conn.prepareStatement(sql);
				ps.setString(1,IdGenerator.generate()+"");
				ps.setString(2,create_time);
				ps.setInt(3,0);
				// The link row stores the reduced module in module and the full name in
				// frontsecmodule, for example "hr" and "hr-mobile".
				ps.setString(4,labelId+"");
				ps.setString(5,module);
				ps.setString(6,frontsecmodule);
				ps.executeUpdate();
				ps.close();
				return labelId;
			}catch (Exception e){
		    	// A failed link insert is only logged, and control falls through to fetching a
		    	// brand-new id.
		    	logger.error(e.toString());
		    }
		}
		
    	labelId = getId();
    	if(labelId<0){
    		return labelId;
    	}
    	String indexid = labelId+"";
		String indexdesc = label;
		String label_7 = label;
		String label_8=null;
		String label_9=null;
		String label_12=null;
		String label_13=null;
		String label_15=null;
		String label_17=null;
		String label_18=null;
		String label_19=null;
		String label_20=null;
		String label_21=null;
		String label_23=null;
    	
        try {
        	String sql1 = "insert into i18n_labelindex(id,create_time,indexid,module,indexdesc,delete_type) values(?,?,?,?,?,?)";
	        String sql2 = "insert into i18n_label(id,create_time,indexid,module,languageid,labelname,delete_type) values(?,?,?,?,?,?,?)";
	        // sql3 adds the same kind of link row that the cached-id branch inserts, here pointing
	        // at the newly created index.
	        String sql3 = "insert into i18n_modulelabel(id,create_time,delete_type,indexid,module,frontsecmodule) values(?,?,?,?,?,?)";
	        
			
			PreparedStatement ps = conn.prepareStatement(sql1);
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,indexdesc);
			ps.setInt(6,0);
			ps.executeUpdate();
			
			ps.close();
			ps = conn.prepareStatement(sql2);
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"7");
			ps.setString(6,label_7);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"8");
			ps.setString(6,label_8);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"9");
			ps.setString(6,label_9);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"12");
			ps.setString(6,label_12);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"13");
			ps.setString(6,label_13);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"15");
			ps.setString(6,label_15);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"17");
			ps.setString(6,label_17);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"18");
			ps.setString(6,label_18);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"19");
			ps.setString(6,label_19);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"20");
			ps.setString(6,label_20);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"21");
			ps.setString(6,label_21);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setString(3,indexid);
			ps.setString(4,module);
			ps.setString(5,"23");
			ps.setString(6,label_23);
			ps.setInt(7,0);
			ps.executeUpdate();
			
			//插入一条关系
			ps.close();
			ps = conn.prepareStatement(sql3);
			ps.setString(1,IdGenerator.generate()+"");
			ps.setString(2,create_time);
			ps.setInt(3,0);
			ps.setString(4,indexid);
			ps.setString(5,module);
			ps.setString(6,frontsecmodule);
			ps.executeUpdate();
			ps.close();
	    }catch (Exception e){
	    	logger.error(e.toString());
	    	return -1;
	    }
        // As in getRemoteLabelId, rst and the cache are updated only when the inserts succeeded.
        // The cache key uses the reduced module.
        rst.add(new LabelTransBean(indexid,label,label_7,label_8,label_9,label_12,label_13,label_15,label_17,label_18,label_19,label_20,label_21,label_23,module,frontsecmodule));
        labelCache.put(module+"_"+label, labelId+"");
		return labelId;
	}
	
	/**
	 * Gives the current time formatted through the shared df pattern. Each creation path calls it
	 * once, so all rows from one call share the same timestamp.
	 */
	public static String getDataTime(){
		return df.format(new Date());
	}
	
	/**
	 * Hands out the list object itself, so the caller sees beans that later creation calls append.
	 */
	public static List<LabelTransBean> getRst() {
		return rst;
	}
}
