/*
 * Wraps BaseInfo with a DataBean of three fields: version_code, a list of description strings and
 * app_down.
 */
package com.taldetor.dj.entity;

import java.util.List;

/**
 * 版本更新
 */
public class UpdateInfo extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * version_code is a String, so versions must be parsed before comparison, because plain
         * string order puts "10" before "9".
         */
        private String version_code;
        /**
         * description is a List of lines returned by reference, and it may be null.
         */
        private List<String> description;
        private String app_down;

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public List<String> getDescription() {
            return description;
        }

        public void setDescription(List<String> description) {
            this.description = description;
        }

        public String getApp_down() {
            return app_down;
        }

        public void setApp_down(String app_down) {
            this.app_down = app_down;
        }
    }
}
