/*
 * MyBatis mapper for FormDataStat entities, inheriting its operations from EntityDao and annotated
 * with the FormDataSharding converter.
 */
package com.zalmevel.common.form.stat.data;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.stat.FormDataStat;
import com.zalmevel.teams.core.orm.shard.Sharding;

import org.apache.ibatis.annotations.Mapper;

@Sharding(converter = "FormDataSharding")
@Mapper
public interface FormDataStatSqlDao extends EntityDao<FormDataStat> {

}
