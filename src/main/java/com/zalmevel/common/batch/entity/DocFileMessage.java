/*
 * Message describing a packed document archive for download. It holds a unique message id, the
 * archive's id and name, the id returned once the archive is stored, the receiving employee, the
 * data of the files to include, and the ids whose files failed to be created. It is a serializable
 * carrier with plain accessors and no logic.
 */
package com.zalmevel.common.batch.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 下载文档压缩包信息
 */
public class DocFileMessage  implements Serializable {

    private static final long serialVersionUID = -3843141989382848867L;

    //mq消息唯一id
    private String id;

    //文件打包id
    @JsonSerialize(using = ToStringSerializer.class) //解决后台返回前端 long型精度缺失问题
    private Long zipfileId;

    //压缩包名称
    private String zipFileName;

    //压缩包提交保存到海马之后返回的id
    private String eteamsId;

    //接收人
    private SimpleEmployee employee;

    //需要下载的压缩包数据信息
    private Map childFileObj;

    //创建文件失败的id
    private List<String> failIdList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Jackson writes this value as a string through ToStringSerializer, so 1234567890123456789
     * reaches JSON clients as "1234567890123456789" with every digit intact instead of as a
     * rounded number.
     */
    public Long getZipfileId() {
        return zipfileId;
    }

    public void setZipfileId(Long zipfileId) {
        this.zipfileId = zipfileId;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public SimpleEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(SimpleEmployee employee) {
        this.employee = employee;
    }

    /**
     * Raw Map without type parameters, so keys and values are Object, callers must cast them, and
     * the compiler cannot check what is put in.
     */
    public Map getChildFileObj() {
        return childFileObj;
    }

    public void setChildFileObj(Map childFileObj) {
        this.childFileObj = childFileObj;
    }

    public String getEteamsId() {
        return eteamsId;
    }

    public void setEteamsId(String eteamsId) {
        this.eteamsId = eteamsId;
    }

    /**
     * Null until set, since the field has no initial value; callers should handle both null and an
     * empty list.
     */
    public List<String> getFailIdList() {
        return failIdList;
    }

    public void setFailIdList(List<String> failIdList) {
        this.failIdList = failIdList;
    }
}
