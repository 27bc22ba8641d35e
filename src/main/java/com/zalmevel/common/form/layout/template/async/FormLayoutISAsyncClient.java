package com.zalmevel.common.form.layout.template.async;

import com.zalmevel.common.form.layout.entity.FormLayoutInitStyleMessage;

/**
 * @ClassName：FormLayoutISAsyncClient
 * @Description：模板应用异步同步Client
 */

public interface FormLayoutISAsyncClient {

	/**
	 * 异步同步模板到布局
	 *
	 * @param message
	 */
	void sendMsg(FormLayoutInitStyleMessage message);
}
