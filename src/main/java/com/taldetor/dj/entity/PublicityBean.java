/*
 * Holder for one list item with url, title and create_time strings, the same three fields as the
 * Article class in MainInfo. Values are stored unchanged and start null.
 */
package com.taldetor.dj.entity;

/**
 * 公示公告 列表项
 */
public class PublicityBean {

    private String url;
    private String title;
    private String create_time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
