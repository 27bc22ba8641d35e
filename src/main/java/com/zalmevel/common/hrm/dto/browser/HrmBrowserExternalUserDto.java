package com.zalmevel.common.hrm.dto.browser;

import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * @Description 浏览框外部人员列表请求封装
 */
@Data
@Accessors(chain = true)
public class HrmBrowserExternalUserDto {

	/**
	 * 外部人员列表
	 */
	private List<BrowserData> browserDataList;
	/**
	 * 外部人员分页
	 */
	private Page<SimpleEmployee> employeePage;
}
