/*
 * Leaf option with an int id and a string value, used both as a Political child and in the zhibu
 * list of VolunteerData.
 */
package com.taldetor.dj.entity;

/**
 * 政治面貌子项 / 支部
 */
public class PoliticalInfo {

    private int id;
    private String value;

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
}
