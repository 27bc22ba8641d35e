package com.zalmevel.common.form.data.log;

/**
 * 描 述: 异步客户端接口
 */
public interface FormDataLogAsyncClient {

	/**
	 * Implementations publish the message asynchronously. The caller gets no delivery result back.
	 */
	void sendMsg(FormDataLogMessage msg);
}
