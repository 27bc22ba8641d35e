/*
 * Runs a background thread that calls CheckSecurityUpdateInfoUtil.checkUpdate(false) every four
 * hours. The constructor keeps one such thread per rule map. It stops any thread stored under
 * "csuiThread" in SecurityCore's rule map, resets "csui_processing" to "false", then starts its
 * own thread and stores it under the same key.
 */
package com.zalmevel.common.security.reflect.msg;

import com.zalmevel.common.security.reflect.classLoader.ReflectMethodCall;
import com.zalmevel.common.security.reflect.core.SecurityCore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 检测后台是否有预警更新
 *
 */
public class CheckSecurityUpdateInfo implements Runnable {

	private SecurityCore xssUtil = null;
	private boolean stop = false;

	private ReflectMethodCall rmc = null;
	
	private Object csuiu = null;

    private static final Logger logger = LoggerFactory.getLogger(CheckSecurityUpdateInfo.class);
	
	public CheckSecurityUpdateInfo(){
		this.xssUtil = new SecurityCore();
		Thread t = new Thread(this);
		rmc = new ReflectMethodCall();
		csuiu = new CheckSecurityUpdateInfoUtil();
		try{
			Thread csui = (Thread)xssUtil.getRule().get("csuiThread");
			if(csui != null){
				csui.stop();
				logger.info(csui.getId() + " is stop...");
			}
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
		xssUtil.getRule().put("csui_processing", "false");
		t.start();
		xssUtil.getRule().put("csuiThread",t);
		logger.info(t.getId()+" thread is start success...");
	}

	@Override
	public void run() {
		while (!stop) {
			try {
				// The wait comes before the check, so the first check runs four hours (14,400,000
				// ms) after start. An exception from sleep, such as an interrupt, is swallowed and
				// only brings the check forward.
				Thread.currentThread().sleep(1000 * 60 * 60 * 4);  // each 4 hours
			} catch (Exception e) {
			}
			CheckSecurityUpdateInfoUtil csuiu = new CheckSecurityUpdateInfoUtil();
			csuiu.checkUpdate(false);
		}
		
	}

}
