/*
 * Builds a SQL script that recreates the label index rows and label rows for the given index ids,
 * reading the current rows through a connection from the injected MyBatis SqlSessionFactory. For
 * each id it emits a delete and an insert for the i18n_labelindex row. It then emits one delete of
 * all i18n_label rows with that id, followed by an insert for each row in language order.
 * Statements are separated by a line holding only ';'.
 */
package com.zalmevel.common.i18n.tool.autocheck;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LabelExport {

	@Autowired
    SqlSessionFactory sqlSessionFactory;
	
	private static final Logger logger = LoggerFactory.getLogger(LabelExport.class);
	
	public String expLabelScript(List<String> indexids){
		SqlSession sqlSession = sqlSessionFactory.openSession();
		Connection conn = sqlSession.getConnection();
		String sql1 = "";
		String sql2 = "";
		StringBuffer sb = new StringBuffer();
		try{
			PreparedStatement ps = null;
			ResultSet rs = null;
			for(String idx : indexids){
				try{
					sql1 = "select id,indexid,module,indexdesc,create_time from i18n_labelindex where indexid=?";
					ps = conn.prepareStatement(sql1);
					// The id is parsed before anything is appended, so a non-numeric id is logged
					// and adds nothing.
					ps.setLong(1, Long.parseLong(idx.trim()));
					rs = ps.executeQuery();
					if(rs.next()){
						String id=rs.getString(1);
				        String indexid=rs.getString(2);
				        String module=rs.getString(3);
				        String indexdesc=rs.getString(4);
				        String create_time=rs.getString(5);
				        sb.append("delete from i18n_labelindex where indexid = " + indexid + "\n;\n");
			            // Only indexdesc has its single quotes doubled and null written as SQL
			            // null; the other values are inserted as read.
			            sb.append("insert into i18n_labelindex(id,indexid,module,indexdesc,create_time) values(" + id + "," + indexid + ",'" +  module + "'," + (indexdesc == null ? "null" : "'" + indexdesc.replace("'", "''") + "'") + ",'" + create_time + "')" + "\n;\n");
					}
					
					sql2 = "select id,indexid,module,labelname,languageid,create_time from i18n_label where indexid=? order by languageid asc";
					// The first result set and statement are closed before the second query reuses
					// the same variables.
					rs.close();
					ps.close();
					ps = conn.prepareStatement(sql2);
					ps.setLong(1, Long.parseLong(idx.trim()));
					rs = ps.executeQuery();
					// This delete is emitted even when no index row was found for the id.
					sb.append("delete from i18n_label where indexid = " + idx + "\n;\n");
					while(rs.next()){
						String id=rs.getString(1);
						String indexid=rs.getString(2);
						String module=rs.getString(3);
						String labelname=rs.getString(4);
						String languageid=rs.getString(5);
						String create_time=rs.getString(6);
						sb.append("insert into i18n_label(id,indexid,module,labelname,languageid,create_time) values(" + id + "," + indexid + ",'" +  module + "'," + (labelname == null ? "null" : "'" + labelname.replace("'", "''") + "'") + "," + languageid + ",'" + create_time + "')" + "\n;\n");
					}
				}catch(Exception e){
					// A failure for one id is logged and the loop moves on to the next; statements
					// already appended for that id stay in the output.
					logger.error(e.toString());
				}finally{
					if(rs!=null && !rs.isClosed()) rs.close();
					if(ps!=null && !ps.isClosed()) ps.close();
				}
			}	
		}catch(Exception e){
			logger.error(e.toString());
		}finally{
			// The connection is closed once after all ids, and the script is returned even if some
			// ids failed.
			if(conn!=null){
				try {
					conn.close();
				} catch (Exception e) {
					logger.error(e.toString());
				}
			}
		}
		return sb.toString();
	}
}
