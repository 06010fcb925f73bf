/*
 * Extends BaseInfo with one CertificateData payload that holds a help name and a creation time,
 * both kept as plain strings without parsing or checks.
 */
package com.taldetor.dj.entity;

public class CertificateInfo extends BaseInfo {

    private CertificateData data;

    public CertificateData getData() {
        return data;
    }

    public void setData(CertificateData data) {
        this.data = data;
    }

    /**
     * Declared as a non-static inner class, so creating one with new needs an enclosing
     * CertificateInfo instance.
     */
    public class CertificateData {

        private String help_name;
        private String create_time;

        public String getHelp_name() {
            return help_name;
        }

        public void setHelp_name(String help_name) {
            this.help_name = help_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
