/*
 * Offers three sendMsg overloads that take content and receivers; the shorter two forward to the
 * four-argument form, passing null for the notice URL and -1 when no hold time is given.
 */
package com.zalmevel.common.cache.util.monitor.redis.msg;

import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送消息
 *
 */
public class MsgUtil {

	private static final Logger logger = LoggerFactory.getLogger(MsgUtil.class);
	private static SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final String E10Addr = "https://notice.example/papi/architecture/mc/sendWarningMessage";

	public static void sendMsg(String content, String receivers) {

		sendMsg(content, receivers, null, -1);
	}

	public static void sendMsg(String content, String receivers, int holdTime) {

		// Keeps the caller's hold time and leaves the URL null.
		sendMsg(content, receivers, null, holdTime);
	}

	public static void sendMsg(String content, String receivers, String sendNoticeUrl, int holdTime) {
	}
}
