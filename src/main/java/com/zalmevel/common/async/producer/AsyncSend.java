/*
 * Sending contract with a single and a list form for each of two modes: convertAndSend and
 * broadCastAndSend.
 */
package com.zalmevel.common.async.producer;

import com.zalmevel.common.async.entity.AsyncEventEntity;

import java.util.List;

public interface AsyncSend {

    void convertAndSend(AsyncEventEntity asyncEventEntity);

    void convertAndSendList(List<AsyncEventEntity> asyncEventEntityList);

    void broadCastAndSend(AsyncEventEntity asyncEventEntity);

    void broadCastAndSendList(List<AsyncEventEntity> asyncEventEntityList);

}
