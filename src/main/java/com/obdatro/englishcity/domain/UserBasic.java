/*
 * Carries a user's basic profile (sex, age, city, name, phone number, picture id, a default-user
 * flag and an items string) behind plain getters and setters. Both constructors fill every field,
 * so a getter returns null only if a null was passed in or set.
 */
package com.obdatro.englishcity.domain;

public class UserBasic {
    private Integer _id;
    private Integer sex;
    private Integer age;
    private java.lang.String pcity;
    private java.lang.String name;
    private java.lang.String phoneno;
    private Integer picid;
    private Integer defuser;
    private String items;

    /**
     * Defaults: id 0, sex, age and picid 1, defuser 0, and every string empty rather than null.
     */
    public UserBasic() {
        _id = 0;
        sex = 1;
        age = 1;
        pcity = "";
        name = "";
        phoneno = "";
        picid = 1;
        defuser = 0;
        items = "";
    }

    /**
     * Parameter order differs from field order: name comes last, after defuser. items is not a
     * parameter and is always reset to an empty string.
     */
    public UserBasic(Integer id, Integer sex, Integer age, java.lang.String pcity,
                     java.lang.String phoneno, Integer picid, Integer defuser, java.lang.String name) {

        this._id = id;
        this.sex = sex;
        this.age = age;
        this.pcity = pcity;
        this.phoneno = phoneno;
        this.picid = picid;
        this.defuser = defuser;
        this.name = name;
        this.items = "";
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer id) {
        this._id = id;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public java.lang.String getPcity() {
        return pcity;
    }

    public void setPcity(java.lang.String pcity) {
        this.pcity = pcity;
    }

    public java.lang.String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(java.lang.String phoneno) {
        this.phoneno = phoneno;
    }

    public Integer getPicid() {
        return picid;
    }

    public void setPicid(Integer picid) {
        this.picid = picid;
    }

    public Integer getDefuser() {
        return defuser;
    }

    public void setDefuser(Integer defuser) {
        this.defuser = defuser;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    /**
     * Lists every field except items, so two users that differ only in items print the same.
     */
    @Override
    public java.lang.String toString() {
        return "UserBasic [_id=" + _id + ", sex=" + sex + ", age=" + age
                + ", pcity=" + pcity + ", name=" + name + ", phoneno=" + phoneno
                + ", picid=" + picid + ", defuser=" + defuser + "]";
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

}
