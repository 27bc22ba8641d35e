/*
 * Buffers events in one bounded in-memory FIFO queue: sendBuffer adds without blocking and
 * getBuffer drains what is present in batches, so producers and the reader can hand events across
 * threads.
 */
package com.zalmevel.common.async.handler.impl;

import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.handler.AsyncSendBufferHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.stereotype.Component;

@Component
public class AsyncSendQueueHandler implements AsyncSendBufferHandler {


    /**
     * Static, so every instance of this component shares one queue of at most 100000 entries.
     */
    private static BlockingQueue<AsyncEventEntity> queue = new LinkedBlockingQueue<>(100000);;


    @Override
    public void sendBuffer(AsyncEventEntity asyncEventEntity) {

        // offer returns false at once instead of waiting when all slots are full.
        boolean status = queue.offer(asyncEventEntity);

        if (!status){
            String s ="发送到mq";
        }
    }

    @Override
    public List<AsyncEventEntity> getBuffer() {
        int count =0 ;
        List<AsyncEventEntity> asyncEventEntityList = new ArrayList<>();

            AsyncEventEntity asyncEventEntity ;
            while ((asyncEventEntity = queue.poll()) != null) {
                asyncEventEntityList.add(asyncEventEntity);
                count++;
                // Caps a call at 5000: with 12000 queued, successive calls return 5000, 5000 and
                // 2000, then an empty list.
                if (count >=5000){
                    break;
                }
            }

        return asyncEventEntityList;
    }
}
