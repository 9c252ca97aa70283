/*
 * Holds one page of a journal's issue list as parsed from the reply: the page number and that
 * page's issues.
 */
package spa.lyh.cn.ft_newspaper.model;

import java.util.List;

/**
 * One page of a journal's issues.
 */
public class PaperList {
    private int pageNum;
    private List<NewspaperListBean> list;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<NewspaperListBean> getList() {
        return list;
    }

    public void setList(List<NewspaperListBean> list) {
        this.list = list;
    }
}
