/*
 * Turns the data of one finished call into an ESTraceLogEntity, computes its elapsed time and then
 * acts on the entity according to the given store policy. With PRINTINFOLOG or PRINTERRORLOG the
 * entity's toString is written between fixed markers at info or error level. With a null policy
 * nothing is logged.
 */
package com.zalmevel.common.esearch.utils.service;

import com.zalmevel.common.esearch.utils.annotation.ESearchTraceLog;
import com.zalmevel.common.esearch.utils.entity.ESTraceLogEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @Description 负责构造esearchtracelog实体以及对实体的控制
 */
@Service
public class ESearchTraceLogService {
    private static   final Logger log = LoggerFactory.getLogger(ESearchTraceLogService.class);
    private static   final Logger logger = LoggerFactory.getLogger(ESearchTraceLogService.class);
    public void saveESearchTraceLog(String name, long startTime, long endTime, String ip, String requestParam,
                                    String responseParam, String method, String traceId,String requestUrl,
                                    ESearchTraceLog.StorePolicy storePolicy
    ) {
        ESTraceLogEntity esTraceLogEntity=new ESTraceLogEntity();
        esTraceLogEntity.setName(name);
        esTraceLogEntity.setRequestTime(startTime);
        esTraceLogEntity.setResponseTime(endTime);
        esTraceLogEntity.setRequestIp(ip);
        esTraceLogEntity.setRequestParam(requestParam);
        esTraceLogEntity.setResponseParam(responseParam);
        esTraceLogEntity.setRequestMethod(method);
        esTraceLogEntity.setTraceId(traceId);
        // Derived here rather than passed in. For example, startTime 1500 and endTime 1620 give
        // 120, and an end before the start gives a negative value.
        esTraceLogEntity.setTimeConsuming(endTime-startTime);
        esTraceLogEntity.setRequestUrl(requestUrl);
        if(ESearchTraceLog.StorePolicy.SAVETOES==storePolicy){
        }
        if(ESearchTraceLog.StorePolicy.PRINTINFOLOG == storePolicy){
            // The {} placeholder is filled with the entity's toString, so every field appears in
            // the log line.
            logger.info("###############ESearchTraceLog########START#######{}########END#######", esTraceLogEntity);
        }
        if(ESearchTraceLog.StorePolicy.PRINTERRORLOG== storePolicy){
            logger.error("###############ESearchTraceLog########START#######{}########END#######", esTraceLogEntity);
        }
    }
}
