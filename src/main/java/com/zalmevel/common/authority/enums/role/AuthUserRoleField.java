/*
 * Maps each role-member field to a label id, a Chinese title, a position, a property name and a
 * type name. The ten positions run 0 to 9 in declaration order, matching ordinal() as the
 * constants stand, and every constant gives java.lang.String as its type.
 */
package com.zalmevel.common.authority.enums.role;

/**
*  AuthUserRole 角色成员字段
*/
public enum AuthUserRoleField{
	    /**
		ID：109220
		主键
		 */
		ID(109220L,"主键",0,"id","java.lang.String"),
	    /**
		ROLE：59934
		所属角色
		 */
		ROLE(59934L,"所属角色",1,"role","java.lang.String"),
	    /**
		RESOURCE_TYPE：284814
		成员类型
		 */
		RESOURCE_TYPE(284814L,"成员类型",2,"resourceType","java.lang.String"),
	    /**
		USER：119225
		角色成员
		 */
		USER(119225L,"角色成员",3,"user","java.lang.String"),
	    /**
		MEMBER_LEVEL：117890
		成员级别
		 */
		MEMBER_LEVEL(117890L,"成员级别",4,"memberLevel","java.lang.String"),
	    /**
		OUT_KEY：284815
		角色成员外键
		 */
		OUT_KEY(284815L,"角色成员外键",5,"outKey","java.lang.String"),
	    /**
		POSITION_LEVEL：269581
		岗位级别
		 */
		POSITION_LEVEL(269581L,"岗位级别",6,"positionLevel","java.lang.String"),
	    /**
		POSITION_ORG_IDS：284816
		岗位机构
		 */
		POSITION_ORG_IDS(284816L,"岗位机构",7,"positionOrgIds","java.lang.String"),
	    /**
		SEC_LEVEL_FROM：269579
		安全级别开始值
		 */
		SEC_LEVEL_FROM(269579L,"安全级别开始值",8,"secLevelFrom","java.lang.String"),
	    /**
		SEC_LEVEL_TO：269580
		安全级别结束值
		 */
		SEC_LEVEL_TO(269580L,"安全级别结束值",9,"secLevelTo","java.lang.String");

	/**
	 * ID reuses label id 109220, the same value AuthRoleField.ID holds, so a label id alone does
	 * not tell the two enums apart.
	 */
	private Long labelId;
    private String title;
    private Integer index;
    private String id;
    private String fieldType;

    /**
     * Called once per constant at class load with that constant's declared values.
     */
    AuthUserRoleField(Long labelId,String title,Integer index,String id,String fieldType) {
        this.labelId = labelId;
        this.title = title;
        this.index = index;
        this.id = id;
        this.fieldType = fieldType;
    }

	public Long getLabelId(){
		return labelId;
	}

	/**
	 * Setters mutate the shared constant itself, so a change is visible to every user of that
	 * constant in the same class loader.
	 */
	public void setLabelId(Long labelId){
		this.labelId = labelId;
	}

    public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

    public Integer getIndex(){
		return index;
	}

	public void setIndex(Integer index){
		this.index = index;
	}

    public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}

    public String getFieldType(){
		return fieldType;
	}

	public void setFieldType(String fieldType){
		this.fieldType = fieldType;
	}

}
