/*
 * Maps each role field to a numeric label id, a Chinese title, a position, a property name and a
 * type name. Positions run 0 to 5 in declaration order, and every constant gives java.lang.String
 * as its type.
 */
package com.zalmevel.common.authority.enums.role;

/**
*  AuthRole 角色 角色字段
*/
public enum AuthRoleField{
	    /**
		ID：109220
		主键
		 */
		ID(109220L,"主键",0,"id","java.lang.String"),
	    /**
		IS_DELETE：210582
		是否删除
		 */
		IS_DELETE(210582L,"是否删除",1,"isDelete","java.lang.String"),
	    /**
		OUT_KEY：284270
		角色外键
		 */
		OUT_KEY(284270L,"角色外键",2,"outKey","java.lang.String"),
	    /**
		REMARK：40491
		备注
		 */
		REMARK(40491L,"备注",3,"remark","java.lang.String"),
	    /**
		ROLE_CODE：267821
		角色编码
		 */
		ROLE_CODE(267821L,"角色编码",4,"roleCode","java.lang.String"),
	    /**
		ROLE_NAME：267820
		角色名称
		 */
		ROLE_NAME(267820L,"角色名称",5,"roleName","java.lang.String");

	private Long labelId;
    private String title;
    private Integer index;
    private String id;
    private String fieldType;

    /**
     * Stores the five values from each constant's declaration; an enum constructor runs once per
     * constant when the class loads.
     */
    AuthRoleField(Long labelId,String title,Integer index,String id,String fieldType) {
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
	 * Enum constants are single shared instances, so any setter here changes the value seen by
	 * every caller in the same class loader.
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
