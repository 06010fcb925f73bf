/*
 * Plain holder of seven string fields, each with a getter and setter that do no validation or
 * conversion; even values that look like an ordering or a status are kept as strings.
 */
package com.taldetor.dj.entity;

public class GetUrlList {

   /**
    * Field names start with a capital letter, which lets each setter assign its lowercase
    * parameter without using this.
    */
   private String Type;
   private String PicName;
   private String Data;
   private String OrderBy;
   private String Status;
   private String Url;
   private String Id;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getPicName() {
        return PicName;
    }

    public void setPicName(String picName) {
        PicName = picName;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(String orderBy) {
        OrderBy = orderBy;
    }

    public String  getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
