// Stands in for the front-end code service's app (folder of code files; another service of the suite).
package com.zalmevel.ecode.api.dto;

import com.zalmevel.ecode.api.dto.CodeDto;
import java.util.List;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class FolderDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CodeDto> childCodes;

    private Long id;

    private boolean autoRelease;

    private Long creator;

    private Long parentId;

    private List<Object> parentIds;

    private String releaseFlag;

    private Long rootFolderId;

    private String tenantKey;

    private String name;

    /** Kind of the app (e.g. G). */
    private String type;

    private String description;

    public FolderDto(String name, String type, String description) {
        this.name = name;
        this.type = type;
        this.description = description;
    }

    public FolderDto(Long id) {
        this.id = id;
    }
}
