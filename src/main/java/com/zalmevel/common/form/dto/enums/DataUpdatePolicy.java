/*
 * Lists the policies for how data rows are updated. Each policy pairs a numeric code that
 * MyBatis-Plus stores with a readable description.
 */
package com.zalmevel.common.form.dto.enums;

import com.baomidou.mybatisplus.annotation.EnumValue;

public enum DataUpdatePolicy {
	FIRST(1,"只更新第1行"),
	MORE(2,"更新多行"),
	ZERO(3,"不更新"),
    ADD(4,"新增"),
	LAST(5,"只更新最后1行"),
	EXCEPTION(6,"抛出异常"),
    ALL(7,"全部更新"),
    DELETE(8,"全部更新"),
    UPDATE(9,"全部更新");
	@EnumValue
	public final int value;
	private final String description;

	DataUpdatePolicy(int value, String description) {
		this.value = value;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
