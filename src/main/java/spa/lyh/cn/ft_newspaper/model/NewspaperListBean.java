/*
 * Holds one issue as parsed from a page of the issue list. Its issue type is also the adapter's
 * item type, so changing the type changes which layout the item gets.
 */
package spa.lyh.cn.ft_newspaper.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One issue of a journal. The issue type is also the item type: 0 empty placeholder, 1 read in
 * the app, 2 opened by its link.
 */
public class NewspaperListBean implements MultiItemEntity {
    private int issueId;
    private String issueTitle;
    private int issueType;
    private String issueLink;
    private String issueCover;

    public NewspaperListBean() {
    }

    /**
     * Builds a bare item with only a title and a type, such as a type-0 placeholder. The id stays
     * 0 and the link and cover stay null.
     */
    public NewspaperListBean(String issueTitle, int issueType) {
        this.issueTitle = issueTitle;
        this.issueType = issueType;
    }

    /**
     * Returns issueType as it is, so setIssueType also changes the item's view type.
     */
    @Override
    public int getItemType() {
        return issueType;
    }

    public int getIssueId() {
        return issueId;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public int getIssueType() {
        return issueType;
    }

    public void setIssueType(int issueType) {
        this.issueType = issueType;
    }

    public String getIssueLink() {
        return issueLink;
    }

    public void setIssueLink(String issueLink) {
        this.issueLink = issueLink;
    }

    public String getIssueCover() {
        return issueCover;
    }

    public void setIssueCover(String issueCover) {
        this.issueCover = issueCover;
    }
}
