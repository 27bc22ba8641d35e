/*
 * Switches telling an employee-building step which extra data to fill in; only multi-language
 * building is on by default, while avatar, department, position, grade and decryption start off.
 */
package com.zalmevel.common.hrm.dto.emp;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmEmpResourceBuildDto {
	/** 是否构建多语言 */
	private boolean buildMultiLang = true;

	/** 是否构建头像 */
	private boolean buildAvatar = false;

	/** 是否构建部门 */
	private boolean buildDepartment = false;

	/** 是否构建职务 */
	private boolean buildPosition = false;

	/** 是否构建职级 */
	private boolean buildGrade = false;

	/** 是否进行解密 */
	private boolean doDecrypt = false;
}
