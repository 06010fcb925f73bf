/*
 * Wraps BaseInfo with a NotificationData whose single list of NotificationBean items is returned
 * by reference. Both data and list stay null until set, so check each level before use.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

/**
 * 消息
 */
public class NotificationInfo extends BaseInfo {

    private NotificationData data;

    public NotificationData getData() {
        return data;
    }

    public void setData(NotificationData data) {
        this.data = data;
    }

    public static class NotificationData {

        private ArrayList<NotificationBean> list;

        public ArrayList<NotificationBean> getList() {
            return list;
        }

        public void setList(ArrayList<NotificationBean> list) {
            this.list = list;
        }
    }
}
