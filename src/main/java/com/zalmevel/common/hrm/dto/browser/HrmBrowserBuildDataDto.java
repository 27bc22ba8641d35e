package com.zalmevel.common.hrm.dto.browser;

import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * @Description 人员浏览框，重构数据构造参数dto，构造返回的内容时，可从dto中获取参数
 */
@Data
@Accessors(chain = true)
public class HrmBrowserBuildDataDto {
	/**
	 * 用于标识参数来源
	 */
	private String fromEmail;
	/**
	 * 该人员浏览框参数是否需要返回
	 */
	private boolean buildIndexType = false;
	/**
	 * 外部传递要显示的自定义的字段列表
	 */
	private List<HrmBrowserField> browserFieldList;
	/**
	 * 是否需要加载岗位数据
	 */
	private boolean loadPosition = false;
	/**
	 * 是否需要获取该部门所属分权下的认证key
	 */
	private boolean needDepartmentOutKey;
}
