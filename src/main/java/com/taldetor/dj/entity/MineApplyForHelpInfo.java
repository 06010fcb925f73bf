/*
 * Extends BaseInfo with a payload whose only content is an ArrayList of MineApplyForHelpBean
 * entries, read as getData().getList().
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

/**
 * 我的申请救助
 */
public class MineApplyForHelpInfo extends BaseInfo {

    private MineApplyForHelpData data;

    public MineApplyForHelpData getData() {
        return data;
    }

    public void setData(MineApplyForHelpData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so new can only build it from an existing outer instance.
     */
    public class MineApplyForHelpData{

        private ArrayList<MineApplyForHelpBean> list;

        public ArrayList<MineApplyForHelpBean> getList() {
            return list;
        }

        public void setList(ArrayList<MineApplyForHelpBean> list) {
            this.list = list;
        }
    }
}
