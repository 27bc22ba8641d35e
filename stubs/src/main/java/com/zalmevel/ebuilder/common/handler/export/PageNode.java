// Stands in for the e-builder's exported page (part of the e-builder's export contract): the page's id, HTML, style and script.
package com.zalmevel.ebuilder.common.handler.export;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PageNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pageId;

    private String pageHtml;

    private String pageCss;

    private String pageJs;
}
