/*
 * Wraps a payload made of the inherited BaseInfo plus a MainData holding three lists: Lunbo image
 * paths, Article entries and Horse items. The lists are ArrayList fields returned by reference, so
 * a caller that adds to or clears a returned list changes the list held here. Each list, and data
 * itself, stays null until set.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

/**
 * 首页 (也作 EventBus 事件)
 */
public class MainInfo extends BaseInfo {

    private MainData data;

    public MainData getData() {
        return data;
    }

    public void setData(MainData data) {
        this.data = data;
    }

    public static class MainData {

        /**
         * Getters hand back the stored ArrayList itself, so callers must handle an empty list and
         * a null list as different cases.
         */
        private ArrayList<Lunbo> lunbo;
        private ArrayList<Article> article;
        private ArrayList<Horse> horse;

        public ArrayList<Lunbo> getLunbo() {
            return lunbo;
        }

        public void setLunbo(ArrayList<Lunbo> lunbo) {
            this.lunbo = lunbo;
        }

        public ArrayList<Article> getArticle() {
            return article;
        }

        public void setArticle(ArrayList<Article> article) {
            this.article = article;
        }

        public ArrayList<Horse> getHorse() {
            return horse;
        }

        public void setHorse(ArrayList<Horse> horse) {
            this.horse = horse;
        }

        public static class Lunbo {

            private String path;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }

        public static class Article {

            /**
             * All three fields are plain strings, and create_time is not parsed into a date here.
             */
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
    }
}
