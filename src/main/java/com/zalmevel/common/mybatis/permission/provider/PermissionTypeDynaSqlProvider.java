package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.permission.model.PermissionTypeBean;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;

import org.apache.ibatis.jdbc.SQL;

/**
 * Produces SQL for the permission_type_detail table: DDL for SQL Server or MySQL, lookups by
 * permission id, single and batch inserts, label updates and hard deletes. add and update mutate
 * the bean before building the statement, so the #{...} placeholders bind to the values they set,
 * and the caller sees them afterwards.
 */
public class PermissionTypeDynaSqlProvider {

	/**
	 * Neither form generates ids, so every insert has to carry one, as add does through
	 * IdGenerator.
	 */
	public String create() {
		StringBuilder sb = new StringBuilder();
		
		if("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE permission_type_detail(\n"
					+ "\tid bigint NOT NULL primary key,\n"
					+ "\tpermission_id varchar(64) NULL,\n"
					+ "\tpermission_type int NOT NULL,\n"
					+ "\tpermission_type_label varchar(64) NOT NULL,\n"
					+ "\ttenant_key varchar(64) NULL,\n"
					+ "\tdelete_type int NULL default 0,\n"
					+ "\tcreate_time datetime NULL,\n"
					+ "\tupdate_time datetime NULL,\n"
					+ "\tcreator varchar(64) NULL)");
		} else if("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)){
			sb.append("CREATE TABLE IF NOT EXISTS `permission_type_detail`(\n"
					+ "\t`id` bigint NOT NULL primary key,\n"
					+ "\t`permission_id` varchar(64) NULL,\n"
					+ "\t`permission_type` int NOT NULL,\n"
					+ "\t`permission_type_label` varchar(64) NOT NULL,\n"
					+ "\t`tenant_key` varchar(64) NULL,\n"
					+ "\t`delete_type` int NULL default 0,\n"
					+ "\t`create_time` datetime NULL,\n"
					+ "\t`update_time` datetime NULL,\n"
					+ "\t`creator` varchar(64) NULL)");
		}
		
		return sb.toString();
	}

	/**
	 * Lists every active permission type of one permission id, columns aliased to bean property
	 * names.
	 */
	public String find(PermissionTypeBean permissionTypeBean) {
		SQL sql = new SQL(){
			{
				SELECT("id,permission_id as permissionId,permission_type as permissionType,permission_type_label as permissionTypeLabel");
				FROM("permission_type_detail");
				WHERE("permission_id = #{permissionId} and  ( delete_type = 0 OR delete_type IS NULL ) ");
			}
		};
		return sql.toString();
	}

	/**
	 * Narrows the lookup to one permission id and type, so it shows whether that pair is already
	 * stored.
	 */
	public String findByCondition(PermissionTypeBean permissionTypeBean) {
		SQL sql = new SQL(){
			{
				SELECT("id,permission_id as permissionId,permission_type as permissionType,permission_type_label as permissionTypeLabel");
				FROM("permission_type_detail");
				WHERE(" ( delete_type = 0 OR delete_type IS NULL ) and permission_id = #{permissionId} and permission_type = #{permissionType}");
			}
		};
		return sql.toString();
	}

	public String add(PermissionTypeBean permissionTypeBean) {
		// A caller-supplied id is kept; only a missing one is generated.
		if(permissionTypeBean.getId() == null) {
			permissionTypeBean.setId(IdGenerator.generate());
		}
		permissionTypeBean.setCreateTime(new Timestamp(System.currentTimeMillis()));
		// Every row inserted through add is recorded with creator 1, overwriting whatever the bean
		// held.
		permissionTypeBean.setCreator(1L);
		SQL sql = new SQL(){
			{
				INSERT_INTO("permission_type_detail");
				INTO_COLUMNS("id","permission_id","permission_type","permission_type_label","create_time","creator");
				INTO_VALUES("#{id}","#{permissionId}","#{permissionType}","#{permissionTypeLabel}","#{createTime}","#{creator}");
			}
		};
		return sql.toString();
	}

	/**
	 * Expects each bean to already carry id, createTime and creator, because addBatch sets none of
	 * them and binds list[i] fields straight from the beans.
	 */
	public String addBatch(List<PermissionTypeBean> permissionTypeBeans) {
		StringBuilder sb = new StringBuilder();
		// Each {0} becomes the list index and each '{' a literal brace, so index 0 yields
		// "(#{list[0].id},#{list[0].permissionId},...,#{list[0].creator})".
		String mfStr = "(#'{'list[{0}].id},#'{'list[{0}].permissionId},#'{'list[{0}].permissionType},#'{'list[{0}].permissionTypeLabel},#'{'list[{0}].createTime},#'{'list[{0}].creator})";
		String insertColumns = "id,permission_id,permission_type,permission_type_label,create_time,creator";
		MessageFormat mf = new MessageFormat(mfStr);
		
		String databaseId = WeaDatabaseIdProvider.Mockdbtype;
		// For the "st", "oracle" and "oscar" ids the batch uses INSERT ALL with one INTO clause
		// per bean, ended by "select 1 from dual". Every other id, including a null one, takes the
		// multi-row VALUES form below.
		if("st".equals(databaseId) || "oracle".equals(databaseId) || "oscar".equals(databaseId)){
			sb.append("insert all ");
			for(int i=0;i<permissionTypeBeans.size();i++) {
				sb.append(" into ").append("permission_type_detail").append("(").append(insertColumns).append(") values ");
				// The index is passed as a string so MessageFormat does not add grouping
				// separators to large numbers.
				sb.append(mf.format(new Object[]{i + ""}));
			}
			sb.append("select 1 from dual");
		}else{
			sb.append("insert into ").append("permission_type_detail").append("(").append(insertColumns).append(") values ");
			for(int i=0;i<permissionTypeBeans.size();i++) {
				sb.append(mf.format(new Object[]{i + ""}));
				if(i<permissionTypeBeans.size()-1) sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Only the label and update_time change; the row is chosen by id alone, whatever its
	 * delete_type.
	 */
	public String update(PermissionTypeBean permissionTypeBean) {
		permissionTypeBean.setUpdateTime(new Timestamp(System.currentTimeMillis()));
		SQL sql = new SQL(){
			{
				UPDATE("permission_type_detail");
				SET("permission_type_label = #{permissionTypeLabel} , update_time = #{updateTime}");
				WHERE("id = #{id}");
			}
		};
		return sql.toString();
	}

	/**
	 * Physically removes the row by id, rather than flagging delete_type.
	 */
	public String delete(PermissionTypeBean permissionTypeBean) {
		SQL sql = new SQL(){
			{
				DELETE_FROM("permission_type_detail");
				WHERE("id = #{id}");
			}
		};
		return sql.toString();
	}
}
