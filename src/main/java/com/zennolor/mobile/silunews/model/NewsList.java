/*
 * Holds one page of a channel's news: the banner items and an ArticleList with the page number and
 * that page's News items. Both are plain beans filled from the server reply, and either may be
 * null if the reply left it out.
 */
package com.zennolor.mobile.silunews.model;

import com.zennolor.mobile.silunews.base.BaseEntity;

import java.util.List;

/** One page of a news list, with the channel's banner items. */
public class NewsList extends BaseEntity {
    private List<News> bannerList;
    private ArticleList articleList;

    public List<News> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<News> bannerList) {
        this.bannerList = bannerList;
    }

    public ArticleList getArticleList() {
        return articleList;
    }

    public void setArticleList(ArticleList articleList) {
        this.articleList = articleList;
    }

    /**
     * The nested page of articles. pageNum says which page this list holds.
     */
    public static class ArticleList extends BaseEntity {
        private int pageNum;
        private List<News> list;

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public List<News> getList() {
            return list;
        }

        public void setList(List<News> list) {
            this.list = list;
        }
    }
}
