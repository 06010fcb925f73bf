/*
 * Plain holder for a title string and a url string, each null until set, with no other logic.
 */
package com.taldetor.dj.entity;

/**
 * 首页跑马灯
 */
public class Horse {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
