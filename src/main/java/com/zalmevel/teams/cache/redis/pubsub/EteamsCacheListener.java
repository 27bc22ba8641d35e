/*
 * Applies cache-change messages received over Redis pub/sub to this node's in-memory caches. Each
 * message body is decoded as text, parsed as JSON into a message, and dispatched on its type. An
 * empty type refreshes or deletes one key in the default client, or prunes the null-value bitmap.
 * The layering type clears or evicts entries in the layering client, the comInfo type invalidates
 * the tenant cache, and the all type empties every level. Collaborators come in through setters.
 */
package com.zalmevel.teams.cache.redis.pubsub;

import com.alibaba.fastjson.JSON;
import com.github.benmanes.caffeine.cache.Cache;
import com.zalmevel.common.cache.firstcache.CaffeineDefaultClient;
import com.zalmevel.common.cache.firstcache.CaffeineLayeringCacheClient;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.cache.util.UsefulPublicMethod;
import com.zalmevel.teams.cache.firstcache.FirstCacheContainer;

import java.util.List;

import org.roaringbitmap.longlong.Roaring64NavigableMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.serializer.StringRedisSerializer;

public class EteamsCacheListener implements MessageListener {
	
	/**
	 * A message's type must equal one of these exactly; any other non-empty type matches no branch
	 * and is ignored.
	 */
	public static final String layeringCacheType = "layeringCacheType";
	public static final String comInfoCacheType = "comInfoCacheType";
	public static final String allCacheType = "allCacheType";

	private static final Logger log = LoggerFactory.getLogger(EteamsCacheListener.class);

	private static StringRedisSerializer keySerializer = new StringRedisSerializer();

	private CaffeineDefaultClient firstCacheClient;

	private CaffeineLayeringCacheClient layeringCacheClient;
	
	private FirstCacheContainer firstCacheContainer;

	@SuppressWarnings("unchecked")
	public void onMessage(Message message, byte[] bytes) {
		try {
			// The body is decoded as text before JSON parsing. A body that parses to null ends
			// handling here.
			EteamsCacheListenMessage cacheListenMessage = JSON.parseObject(keySerializer.deserialize(message.getBody()),EteamsCacheListenMessage.class);
			if (null == cacheListenMessage) {
				return;
			}
			String type = cacheListenMessage.getType();
			String key = cacheListenMessage.getKey();
			Object value = cacheListenMessage.getValue();
			int expTime = cacheListenMessage.getExpire();

			if (StringUtils.isEmpty(type)) {
				// This key holds a 64-bit bitmap of hashed values known to have no data. The given
				// value and every entry in values are removed so they no longer count as empty.
				if ("NullValueCacheKey".equals(key)) {
					Object res = firstCacheClient.get("NullValueCacheKey");
					if (null != res) {
						if (null != value) {//空值命中，从空命中列表中删除，避免缓存数据在空值列表中
							((Roaring64NavigableMap) res).removeLong(UsefulPublicMethod.hashCode(String.valueOf(value)));
						}
						List values = cacheListenMessage.getValues();
						if (null != values && !values.isEmpty()) {
							for (Object itemValue : values) {
								((Roaring64NavigableMap) res).removeLong(UsefulPublicMethod.hashCode(String.valueOf(itemValue)));
							}
						}
						// The changed bitmap is written back with expire 2,592,000 (60*60*24*30),
						// which also restarts its lifetime.
						firstCacheClient.doSet("NullValueCacheKey", res, 60 * 60 * 24 * 30,null);
					}
				}
				else {
					// The key is deleted first and set again only when the message carries a
					// value. A message without a value therefore acts as a plain eviction.
					firstCacheClient.doDelete(key);
					if (null != value) {
						firstCacheClient.doSet(key, value, expTime, null);
						
						log.debug("EteamsCacheListener.refresh.key={}", key);
					}
				}
			} else if (type.equals(layeringCacheType)) {
				if(null != layeringCacheClient) {
					String index = cacheListenMessage.getIndex();
					String module = cacheListenMessage.getModule();
					//集群通知清除本地缓存的数据
					if (StringUtils.isEmpty(index)) {
						layeringCacheClient.clear(module,key);
					} else {
						layeringCacheClient.evict(module,key,index);	
					}
				}
			}
			
			//多租户的缓存信息
			else if(type.equals(comInfoCacheType)) {
				Cache firstCache = firstCacheContainer.getComInfoFirstCache();
				if(null != firstCache) {
					switch (cacheListenMessage.getOperation()) {
					// DELETE_ALL empties the tenant cache, DELETE_SINGLE drops only the message
					// key, and any other operation leaves it unchanged.
					case DELETE_ALL:
						firstCache.invalidateAll();
						break;
					case DELETE_SINGLE:
						firstCache.invalidate(key);
						break;
					default:
						break;
					}
				}
			}
			else if(type.equals(allCacheType)) {
				// All three cache levels are emptied; the two clients are each skipped when they
				// are null.
				if(null != firstCacheClient) {
					firstCacheClient.clear();
				}
				if(null != layeringCacheClient) {
					layeringCacheClient.clearAll();
				}
				Cache firstCache = firstCacheContainer.getComInfoFirstCache();
				if(null != firstCache) {
					firstCache.invalidateAll();
				}
			}

		} catch (Exception e) {
			// Any exception is logged and swallowed, so a bad message does not propagate out of
			// onMessage.
			log.error("EteamsCacheListener.error", e);
		}
	}

	public CaffeineDefaultClient getFirstCacheClient() {
		return firstCacheClient;
	}

	/**
	 * The setters are the only way collaborators are supplied; the class has no constructor that
	 * sets them.
	 */
	public void setFirstCacheClient(CaffeineDefaultClient firstCacheClient) {
		this.firstCacheClient = firstCacheClient;
	}

	public CaffeineLayeringCacheClient getLayeringCacheClient() {
		return layeringCacheClient;
	}

	public void setLayeringCacheClient(CaffeineLayeringCacheClient layeringCacheClient) {
		this.layeringCacheClient = layeringCacheClient;
	}

	public FirstCacheContainer getFirstCacheContainer() {
		return firstCacheContainer;
	}

	public void setFirstCacheContainer(FirstCacheContainer firstCacheContainer) {
		this.firstCacheContainer = firstCacheContainer;
	}
	
}
