/*
 * Throttles requests in two stages: a shared one-second sliding window counts every isPass call on
 * the instance, and only once that count reaches totalRequestQPS is each request key checked
 * against its own token bucket. Buckets live in a Caffeine cache made by CaffeineFactory from
 * requestExpireTime and totalRequestCount and held through a soft reference, so the garbage
 * collector may drop the whole cache. Two more nested limiters are declared alongside: one built
 * on Guava's RateLimiter and one fixed-window counter.
 */
package com.zalmevel.common.cache.util.limit;

import com.github.benmanes.caffeine.cache.Cache;
import com.google.common.util.concurrent.RateLimiter;
import com.zalmevel.common.cache.firstcache.CaffeineFactory;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 限流器越精确，性能就越低。
 * 大于300QPS/秒 用 tokenbucket 
 */
public class E10Limiter {
	//每个key对应一个令牌桶，软引用内存不足时自动释放
	private SoftReference<Cache<String, ConcurrentTokenBucket>> tokenBucketLimitRef;

	/**
	 * One window shared by all request keys of this instance.
	 */
	private TimeWindowLimit preparedLimit = new TimeWindowLimit();
	
	private long  totalRequestQPS;
	
	private long totalRequestCount;
	
	private int requestExpireTime;

	public E10Limiter(){
		// Defaults: 300 calls per second before per-key limiting starts, 1000 keys, 600 seconds of
		// idle time.
		this(300, 1000, 600);
	}

	public E10Limiter(long totalRequestQPS){
		this(totalRequestQPS, 1000, 600);
	}

	public E10Limiter(long totalRequestQPS, long totalRequestCount){
		this(totalRequestQPS, totalRequestCount, 600);
	}

	/**
	 *
	 * @param totalRequestQPS
	 * @param totalRequestCount 最多50000个key。
	 * @param requestExpireTime 最长3600秒
	 */
	public E10Limiter(long totalRequestQPS, long totalRequestCount, int requestExpireTime){
		// Each instance keeps its own bucket cache, sized and expired by its own settings.
		this.totalRequestQPS = totalRequestQPS;
		// Values above 50000 keys are clamped to 50000.
		if(totalRequestCount > 50000) { totalRequestCount  = 50000; }//防止内存撑爆。大了无意义。
		this.totalRequestCount = totalRequestCount;
		// Values above 3600 seconds are clamped to 3600.
		if(requestExpireTime > 3600){ requestExpireTime = 3600; }
		this.requestExpireTime = requestExpireTime;
		//key访问后过期，软引用内存不足时自动释放
		tokenBucketLimitRef = new SoftReference<>( CaffeineFactory.newExpireAfterAccess(requestExpireTime, TimeUnit.SECONDS, totalRequestCount));
	}
	
	//总QPS超限后，按request各自的令牌桶限流
	public boolean isPass(String request, long qps){
		// Every call, allowed or not, adds itself to the window before the comparison, so below
		// the threshold all calls pass without touching any bucket.
		if(preparedLimit.getCurrentQps() >= totalRequestQPS){
			Cache<String, ConcurrentTokenBucket> limitMap = tokenBucketLimitRef.get();
			if(null ==limitMap){
				// If the soft reference was cleared, a fresh empty cache replaces it, so every key
				// starts again with a full bucket.
				tokenBucketLimitRef =  new SoftReference<>(CaffeineFactory.newExpireAfterAccess(requestExpireTime, TimeUnit.SECONDS, totalRequestCount));
				limitMap = tokenBucketLimitRef.get();
			}
			if(null ==limitMap){ //防止极端情况
				return true;
			}
			// A new bucket starts full, with capacity and refill rate both equal to the caller's
			// qps.
			ConcurrentTokenBucket tokenBucket = limitMap.get(request, k -> new ConcurrentTokenBucket(qps,qps));
			if(null ==tokenBucket){
				tokenBucket = new ConcurrentTokenBucket(qps,qps);
				limitMap.put(request, tokenBucket);
			}
			// A changed qps updates capacity and rate in place; tokens already held are kept, and
			// can exceed a lowered capacity until they are spent.
			if(tokenBucket.getCapacity() - qps != 0){
				tokenBucket.setCapacity(qps);
				tokenBucket.setRefillRate(qps);
			}
			return tokenBucket.pass(1);
		}else{
			return true;
		}
	}


	public long getTotalRequestQPS() {
		return totalRequestQPS;
	}


	public void setTotalRequestQPS(long totalRequestQPS) {
		this.totalRequestQPS = totalRequestQPS;
	}

	public long getTotalRequestCount() {
		return totalRequestCount;
	}

	public int getRequestExpireTime() {
		return requestExpireTime;
	}

	//基于跳表的1秒滑动窗口，统计当前QPS
	private class TimeWindowLimit {

		ConcurrentSkipListSet<Long> skipListSet = new ConcurrentSkipListSet<>();

		public TimeWindowLimit() {
		}

		/**
		 * The set keeps only distinct nanosecond values, so calls landing on the same nanoTime
		 * count once; size() walks the set, so cost grows with the number of calls in the last
		 * second.
		 */
		public long getCurrentQps(){
			skipListSet.add(System.nanoTime());
			skipListSet.removeIf(item -> item < System.nanoTime() - 1000000000L);
			return skipListSet.size();
		}
	}

	/**
	 * Lock-free bucket: tokens and the refill time are atomics, while capacity and rate are plain
	 * fields changed by isPass.
	 */
	public class ConcurrentTokenBucket {
		private long capacity; // 桶的容量
		private final AtomicLong tokens; // 当前桶中的令牌数量
		private final AtomicLong lastRefillTime; // 上次补充令牌的时间
		/// 补充令牌的速度（每秒钟补充的令牌数）
		/// 最大情况下是QPS
		private long refillRate;

		public ConcurrentTokenBucket(long capacity, long refillRate) {
			this.capacity = capacity;
			this.refillRate = refillRate;
			this.tokens = new AtomicLong(capacity);
			this.lastRefillTime = new AtomicLong(System.currentTimeMillis());
		}

		public boolean pass(int tokensNeeded) {
			return tryAcquire(tokensNeeded);
		}

		/**
		 * Refills, then tries to take the tokens with compare-and-set, retrying on contention and
		 * failing as soon as fewer than tokensNeeded remain.
		 */
		private boolean tryAcquire(int tokensNeeded) {
			long current;
			do {
				refillTokens();
				current = tokens.get();
				if (current < tokensNeeded) {
					return false; // 获取令牌失败
				}
			} while (!tokens.compareAndSet(current, current - tokensNeeded));
			return true; // 获取令牌成功
		}

		private void refillTokens() {
			long now = System.currentTimeMillis();
			long last = lastRefillTime.get();
			long timeElapsed = now - last;

			// Tokens are added only after more than a full second has passed, so for the first
			// second after a refill a bucket only drains; with rate 50 and 1500 ms elapsed, 75
			// tokens are added, capped at capacity.
			if (timeElapsed > 1000) {
				int newTokens = (int) (timeElapsed * refillRate / 1000);
				if (newTokens > 0) {
					// Only the thread that wins this exchange adds tokens for the interval, so one
					// elapsed period is never credited twice.
					if (lastRefillTime.compareAndSet(last, now)) {
						tokens.updateAndGet(current -> Math.min(capacity, current + newTokens));
					}
				}
			}
		}

		public long getCapacity() {
			return capacity;
		}

		public void setCapacity(long capacity) {
			this.capacity = capacity;
		}

		public long getRefillRate() {
			return refillRate;
		}

		public void setRefillRate(long refillRate) {
			this.refillRate = refillRate;
		}
	}

	private class TokenBucketLimit {

		public TokenBucketLimit(Long permitsPerSecond){
			// Guava rate limiter at permitsPerSecond with a 10-second warm-up; tryAcquire returns
			// at once rather than waiting.
			rateLimiter = RateLimiter.create(permitsPerSecond,10, TimeUnit.SECONDS);
		}
		
		private RateLimiter rateLimiter;
	    
	    public boolean pass() {
	    	return rateLimiter.tryAcquire();
	    }
	}
	
	/**
	 * Fixed-window counter: accessCount passes per duration, with the count reset once the
	 * deadline is reached.
	 */
	private class AtomicLongLimiter {

		public AtomicLongLimiter(long duration, TimeUnit timeUnit, long accessCount){
			this.duration =duration;
			this.timeUnit = timeUnit;
			this.accessCount = accessCount;
			this.currentCount = new AtomicLong(this.accessCount);
			this.initTime = System.currentTimeMillis();
			this.deadTime =initTime +  timeUnit.toMillis(duration);
		}
		/**
		 * 间隔的时间
		 */
		private long duration;
		
		/**
		 * duration 的时间单位
		 */
		private TimeUnit timeUnit;
		
		/**
		* 在多少秒内允许的访问次数
		 */
		private long accessCount;
		
		/**
		* 现在 剩余可用的访问次数
		 */
		private AtomicLong currentCount;
		
		/**
		* 当前行为开始时间
		 */
		private long initTime;
		
		/**
		* 当前行为终止时间
		 */
		private long deadTime;
		
		/**
		* 重入锁
		 */
		private final ReentrantLock lock = new ReentrantLock();
	    
	    public boolean pass() {
			//加锁处理
			lock.lock();
			try {
				//当前时间,行为操作是连续的需要使用 System.currentTimeMillis()
				long currentTime = System.currentTimeMillis();
				// Reset and deadline update happen under the lock, so only one thread starts a new
				// window.
				if (currentTime - deadTime >= 0) {
					//时间已过,初始化数量
					currentCount.getAndSet(accessCount);
					deadTime = currentTime + timeUnit.toMillis(duration);
				}
			} finally {
				lock.unlock();
			}
			//扣减数量并判断
			return currentCount.decrementAndGet() >= 0;
		}

		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		public TimeUnit getTimeUnit() {
			return timeUnit;
		}

		public void setTimeUnit(TimeUnit timeUnit) {
			this.timeUnit = timeUnit;
		}

		public long getAccessCount() {
			return accessCount;
		}

		public void setAccessCount(long accessCount) {
			this.accessCount = accessCount;
		}

		public AtomicLong getCurrentCount() {
			return currentCount;
		}

		public void setCurrentCount(AtomicLong currentCount) {
			this.currentCount = currentCount;
		}

		public long getInitTime() {
			return initTime;
		}

		public void setInitTime(long initTime) {
			this.initTime = initTime;
		}

		public long getDeadTime() {
			return deadTime;
		}

		public void setDeadTime(long deadTime) {
			this.deadTime = deadTime;
		}

		public ReentrantLock getLock() {
			return lock;
		}
	}

}
