/*
 * Copies the logcheck.status property, empty when unset, into LogCheck.status after injection; the
 * empty default makes every check return 0.
 */
package com.zalmevel.e9.monitor.check;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * 日志检查
 */
@Configuration
public class LogCheckConfig{
	
  @Value("${logcheck.status:}")
  private String status = "";

  @PostConstruct
  public void init(){
    LogCheck.status = status;
  }
	
}
