/*
 * Carries merge state, which is the root document, the document being appended, and the
 * accumulated body XML and namespace text.
 */
package com.zalmevel.common.print.util.common.word;

import java.io.Serializable;

import lombok.Data;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

@Data
public class WordMergeBean implements Serializable {

    private static final long serialVersionUID = 3047933241852628915L;

    private XWPFDocument rootDoc;

    private XWPFDocument appendDoc;

    private String rootBodyXml;

    private String rootXmlns;

    /**
     * When true, a section-break paragraph is added after each appended body.
     */
    private boolean isPaging = true;

}
