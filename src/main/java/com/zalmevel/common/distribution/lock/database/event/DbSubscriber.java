/*
 * Parks a thread on its own monitor in a shared static queue for at most two seconds. publicsh
 * wakes the subscriber at the head of that queue. A subscriber removes itself once it is woken,
 * times out or is interrupted.
 */
package com.zalmevel.common.distribution.lock.database.event;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;

public class DbSubscriber {
    public static Queue<DbSubscriber> queue = new ConcurrentLinkedDeque<>();
    //丢进去一个阻塞去，知道等待队列中的其他任务执行结束
    public synchronized void subscribe() {
        queue.add(this);
        try {
            //最长等待两秒
            wait(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            queue.remove(this);
        }
    }
 
    public synchronized void publicsh() {
        DbSubscriber dbSubscriber = queue.poll();
        if (dbSubscriber != null) {
            // notify needs the monitor of the target subscriber, which is a different object from
            // the one running publicsh.
            synchronized (dbSubscriber){
                dbSubscriber.notify();
            }
        }
    }
}
