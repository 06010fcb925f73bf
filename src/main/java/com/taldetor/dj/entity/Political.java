/*
 * One option node made of an int id, a string value and a list of PoliticalInfo children, which
 * gives two levels of choice. info may be null or empty when no children are set.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

/**
 * 政治面貌
 */
public class Political {

    private int id;
    private String value;
    private ArrayList<PoliticalInfo> info;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<PoliticalInfo> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<PoliticalInfo> info) {
        this.info = info;
    }
}
