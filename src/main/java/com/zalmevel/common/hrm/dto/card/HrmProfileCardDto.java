/*
 * Holds one person's profile card as plain serializable data: identity, organisational placement
 * with names, IDs and sort priorities, contact details, tenant and audit fields, status, security
 * level, type, company, and a list of extension entries. Lombok generates the getters, setters,
 * equals, hashCode and toString, and the chain accessors make each setter return this, so values
 * can be set in one fluent expression. Equality and hash compare every field, including the
 * extension list's contents. The extension list starts as an empty mutable list rather than null.
 * The primitive flags start at default values: permanentlyDelete is false and secLevel is 0. The
 * boxed sort priorities stay null until set.
 */
package com.zalmevel.common.hrm.dto.card;

import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.dto.HrmExtendDto;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.EmployeeType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 人员名片信息DTO实体
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
public class HrmProfileCardDto implements Serializable {

	/**
	 * Fixing the serial version keeps previously serialized cards readable after the class is
	 * recompiled; changing this value makes deserializing older streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 219734234623840264L;

	/**
	 * 姓名
	 */
	private String name;

	/**
	 * 员工ID
	 */
	private Long employeeId;

	/**
	 * 别名
	 */
	private String alias;

	/**
	 * 性别
	 */
	private String sex;

	/**
	 * 工号
	 */
	private String jobNum;

	/**
	 * 入职时间
	 */
	private Date hireDate;

	/**
	 * 所在部门名称
	 */
	private String department;

	/**
	 * 所在部门ID
	 */
	private Long departmentId;

	/**
	 * 部门岗位名称
	 */
	private String position;

	/**
	 * 部门岗位ID
	 */
	private Long positionId;

	/**
	 * 职级名称
	 */
	private String grade;

	/**
	 * 职级ID
	 */
	private Long gradeId;

	/**
	 * 职级名称排序优先级
	 */
	private Integer gradeOrder;

	/**
	 * 职务名称
	 */
	private String jobCall;

	/**
	 * 职务ID
	 */
	private Long jobCallId;

	/**
	 * 职务名称排序优先级
	 */
	private Double jobCallOrder;

	/**
	 * 职务管理级别名称
	 */
	private String jobSetLevel;

	/**
	 * 职务管理级别ID
	 */
	private Long jobSetLevelId;

	/**
	 * 职务管理级别排序优先级
	 */
	private Integer jobSetLevelOrder;

	/**
	 * 职务序列名称
	 */
	private String jobSet;

	/**
	 * 职务序列ID
	 */
	private Long jobSetId;

	/**
	 * 人员状态描述
	 */
	private String personnelStatus;

	/**
	 * 岗位职责描述
	 */
	private String respDesc;

	/**
	 * 电子邮箱
	 */
	private String email;

	/**
	 * 手机号
	 */
	private String mobile;

	/**
	 * 座机
	 */
	private String telephone;

	/**
	 * 其他电话
	 */
	private String otherTelephone;

	/**
	 * 传真
	 */
	private String fax;

	/**
	 * 办公室地点
	 */
	private String office;

	/**
	 * 直接上级名称
	 */
	private String superior;

	/**
	 * 直接上级员工ID
	 */
	private Long superiorId;

	/**
	 * 工作地点
	 */
	private String location;

	/**
	 * 工作地点ID
	 */
	private Long locationId;

	/**
	 * 租户唯一键
	 */
	private String tenantKey;

	/**
	 * 创建人
	 */
	private Long creator;

	/**
	 * 创建时间
	 */
	private Date createTime;

	/**
	 * 修改时间
	 */
	private Date updateTime;

	/**
	 * 逻辑删除标识
	 */
	private boolean permanentlyDelete;

	/**
	 * 最后登陆时间
	 */
	private Date lastLoginTime;

	/**
	 * 姓名拼音
	 */
	private String pinyin;

	/**
	 * 用户状态
	 */
	private UserStatus status;

	/**
	 * 人员安全等级
	 */
	private int secLevel;

	/**
	 * 用户类型
	 */
	private EmployeeType type;

	/**
	 * 所属公司名称
	 */
	private String subCompany;

	/**
	 * 所属公司ID
	 */
	private Long subCompanyId;

	/**
	 * 扩展信息列表
	 */
	private List<HrmExtendDto> extendDtoList = Lists.newArrayList();

}
