/*
 * Declares MyBatis mapper operations over persisted async event records: status lookup by id,
 * filtered listing, batch insert, batch updates of consumer status and retry count, and deletion
 * by update time.
 */
package com.zalmevel.common.async.dao;

import com.zalmevel.common.async.entity.AsyncEventPersistenceEntity;

import java.sql.Timestamp;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AsyncEventEntityDao {

	/**
	 * Boxed Integer lets the lookup return null when no row matches the id.
	 */
	Integer queryConsumerStatus(@Param("id") String asyncEventId);

	List<AsyncEventPersistenceEntity>  queryList(@Param("consumerStatus") int consumerStatus, @Param("updateTime") Timestamp updateTime, @Param("retryCount") int retryCount, @Param("eventRole") int eventRole);

	void insertBatch(@Param("list") List<AsyncEventPersistenceEntity> poBufferList);

	int updateConsumerStatusBatch(@Param("list") List<AsyncEventPersistenceEntity>  persistenceEntityList );

	int updateRetryCountBatch(@Param("list") List<AsyncEventPersistenceEntity> persistenceEntityList);

	int delete(@Param("updateTime") Timestamp updateTime);
}
