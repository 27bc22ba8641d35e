// Stands in for com.zalmevel.ecode.api.dto.CodeDto of the suite (outside code).
package com.zalmevel.ecode.api.dto;


import java.io.Serializable;

import lombok.Data;

@Data
public class CodeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String compiledContent;

    private String content;

    private String extension;

    private String state;

    private Long creator;

    private String designUrl;

    private String moduleName;

    private String name;

    private Long parentId;

    private Long rootFolderId;

    private String systemFlag;

    private String tenantKey;
}
