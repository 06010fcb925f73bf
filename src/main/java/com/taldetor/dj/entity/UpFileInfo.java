/*
 * Wraps BaseInfo with an UpFileData holding one url string. Both data and url stay null until set,
 * so check both before use.
 */
package com.taldetor.dj.entity;

/**
 * 上传文件
 */
public class UpFileInfo extends BaseInfo {

    private UpFileData data;

    public UpFileData getData() {
        return data;
    }

    public void setData(UpFileData data) {
        this.data = data;
    }

    public static class UpFileData {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
