/*
 * Contract for a lock taken with a bounded wait and a lease, then released.
 */
package com.zalmevel.common.distribution.lock.self;

import java.util.concurrent.TimeUnit;

public interface WeaLock {

    boolean tryLock(long waitTime, long leaseTime, TimeUnit unit) throws InterruptedException;

    void unlock();
}
