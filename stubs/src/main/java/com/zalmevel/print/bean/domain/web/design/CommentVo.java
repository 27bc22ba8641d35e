// Stands in for the print service's comment record (the print service is another program of the suite), as plain data.
package com.zalmevel.print.bean.domain.web.design;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One comment to print: who wrote it, its text, from which client and when, with its attachments
 * and its relevance groups.
 */
public class CommentVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private SimpleEmployee commentor;
    private String content;
    private String client;
    private Date addTime;
    private List<PrintCommentAttachment> attachments;
    private List<RelevanceGroup> relevanceGroupList;

    public SimpleEmployee getCommentor() {
        return commentor;
    }

    public void setCommentor(SimpleEmployee commentor) {
        this.commentor = commentor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public List<PrintCommentAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<PrintCommentAttachment> attachments) {
        this.attachments = attachments;
    }

    public List<RelevanceGroup> getRelevanceGroupList() {
        return relevanceGroupList;
    }

    public void setRelevanceGroupList(List<RelevanceGroup> relevanceGroupList) {
        this.relevanceGroupList = relevanceGroupList;
    }

    /** A file attached to a comment: its name and size in bytes. */
    public static class PrintCommentAttachment implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private long size;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    /** The records of one module that a comment is linked to: the module's name and theirs. */
    public static class RelevanceGroup implements Serializable {

        private static final long serialVersionUID = 1L;

        private String moduleName;
        private List<String> relevanceGroupNameList;

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public List<String> getRelevanceGroupNameList() {
            return relevanceGroupNameList;
        }

        public void setRelevanceGroupNameList(List<String> relevanceGroupNameList) {
            this.relevanceGroupNameList = relevanceGroupNameList;
        }
    }
}
