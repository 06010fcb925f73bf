/*
 * Declares four callbacks: loadMore, startRefresh, setWidthX taking an int, and hintChange taking
 * text.
 */
package com.taldetor.dj.util;

public interface RefreshListener {
    void loadMore();

    void startRefresh();

    void setWidthX(int height);

    void hintChange(String hint);
}
