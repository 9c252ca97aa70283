/*
 * Plain holder for one journal in the journal-list reply: its id, name, logo and latest issue
 * title.
 */
package spa.lyh.cn.ft_newspaper.model;

/**
 * One journal of the journal list.
 */
public class NewspaperSelect {
    /**
     * Sent as journalId when asking for this journal's issues or for an issue's pages.
     */
    private int journalId;
    private String journalName;
    private String journalLogo;
    private String latestIssueTitle;

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public String getJournalName() {
        return journalName;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    public String getJournalLogo() {
        return journalLogo;
    }

    public void setJournalLogo(String journalLogo) {
        this.journalLogo = journalLogo;
    }

    public String getLatestIssueTitle() {
        return latestIssueTitle;
    }

    public void setLatestIssueTitle(String latestIssueTitle) {
        this.latestIssueTitle = latestIssueTitle;
    }
}
