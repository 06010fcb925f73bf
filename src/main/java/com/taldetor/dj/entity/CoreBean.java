/*
 * Plain holder for one list entry with id, title, url and an int is_next. CoreAdapter shows only
 * the title.
 */
package com.taldetor.dj.entity;

/**
 * 使用须知 列表项
 */
public class CoreBean {

    private String id;
    private String title;
    private String url;
    /**
     * An int, so it reads 0 when never set.
     */
    private int is_next;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public int getIs_next() {
        return is_next;
    }

    public void setIs_next(int is_next) {
        this.is_next = is_next;
    }
}
