/*
 * Holds browse-button display settings as plain fields, mostly strings plus a personnel-status
 * list, with no logic of its own; it is Java-serializable.
 */
package com.zalmevel.common.hrm.dto.browser;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok generates accessors, equals, hashCode and toString; chained setters return this, so
 * several settings can be set in one expression.
 */
@Data
@Accessors(chain = true)
public class HrmBrShowCfgCacheDto implements Serializable {
	
	// 浏览按钮显示配置

 	/* 指定默认显示标签 */
	private String tab;		
	/* 人员状态 */
	private List<String> personnelStatus; 	
	/* 账号为空 */
	private String containNoneAccount;	
	/* 包含非全职(含兼职) */
	private String containParttime;				
	/* 包含代理人 */
	private String containDls;				
	/* 内部-人员内默认排序 */
	private String empOrder;				
	/* 内部 - 虚拟人所默认条件 */
	private String virtual;					
	/* 内部 - 人力资源下处理 */
	private String sub;						
	/* 其他渠道下接口 */
	private String channel;					
	/* 其他渠道下接口人员内默认排序 */
	private String channelEmpOrder;			
}
