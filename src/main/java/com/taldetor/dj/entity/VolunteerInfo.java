/*
 * Extends BaseInfo with one VolunteerData payload, exposed through a plain getter and setter.
 */
package com.taldetor.dj.entity;

public class VolunteerInfo extends BaseInfo {
    private VolunteerData data;

    public VolunteerData getData() {
        return data;
    }

    public void setData(VolunteerData data) {
        this.data = data;
    }

}
