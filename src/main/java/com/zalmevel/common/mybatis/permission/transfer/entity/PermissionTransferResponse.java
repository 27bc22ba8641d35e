package com.zalmevel.common.mybatis.permission.transfer.entity;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The result of a permission transfer: how many records were to move, how many moved and failed,
 * and the share records moved.
 */
@Getter
@Setter
public class PermissionTransferResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;

    private String subModule;

    private int count;

    private int countSuccess;

    private int countFailed;

    private List<PermissionShareBean> successBeans;
}
