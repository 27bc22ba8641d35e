// Stands in for com.zalmevel.datasecurity.entity.CheckResourceSeclevel of the suite (outside code).
package com.zalmevel.datasecurity.entity;

import com.zalmevel.datasecurity.enums.ClassificationItem;
import com.zalmevel.teams.domain.EntityType;

import java.io.Serializable;

import lombok.Data;

@Data
public class CheckResourceSeclevel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;

    private ClassificationItem itemcode;

    private EntityType module;

    private String resourceid;

    private int secLevel;
}
