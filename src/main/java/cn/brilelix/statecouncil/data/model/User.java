/*
 * Persistent user profile of thirteen fields keyed by the int id. It is filled either field by
 * field through setters or all at once by the full constructor, whose parameter order matches the
 * declaration order of the fields. Unlike the article models, getters and setters here read and
 * write the fields directly, and toString lists all thirteen fields.
 */
package cn.brilelix.statecouncil.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {

    private String address;
    private String email;
    /**
     * Primary key: stored users have distinct id values, and an id never set is 0.
     */
    @PrimaryKey
    private int id;
    private int loginTimes;
    private int memberPoints;
    private String name;
    private String phone;
    private String question;
    private int sex;
    private int siteId;
    private int status;
    private String uid;
    private String headImgPath;

    public User() {
    }

    /**
     * Argument order is easy to get wrong because neighbours share types: loginTimes,
     * memberPoints, sex, siteId and status are all int, so a swap still compiles.
     */
    public User(String address, String email, int id, int loginTimes, int memberPoints, String name, String phone, String question, int sex, int siteId, int status, String uid, String headImgPath) {
        this.address = address;
        this.email = email;
        this.id = id;
        this.loginTimes = loginTimes;
        this.memberPoints = memberPoints;
        this.name = name;
        this.phone = phone;
        this.question = question;
        this.sex = sex;
        this.siteId = siteId;
        this.status = status;
        this.uid = uid;
        this.headImgPath = headImgPath;
    }

    public String getAddress() {
        return address;
    }

    /**
     * As with every setter here, on an instance already stored in Realm the write must happen
     * inside a write transaction.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getId() {
        return id;
    }

    /**
     * Realm rejects changing the primary key of an object already stored, so id has to be set
     * before the user is saved.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(int loginTimes) {
        this.loginTimes = loginTimes;
    }

    public int getMemberPoints() {
        return memberPoints;
    }

    public void setMemberPoints(int memberPoints) {
        this.memberPoints = memberPoints;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    @Override
    public String toString() {
        // address and phone print unquoted while the other strings are in single quotes; a null
        // prints as null either way.
        return "User{" +
                "address=" + address +
                ", email='" + email + '\'' +
                ", id=" + id +
                ", loginTimes=" + loginTimes +
                ", memberPoints=" + memberPoints +
                ", name='" + name + '\'' +
                ", phone=" + phone +
                ", question='" + question + '\'' +
                ", sex=" + sex +
                ", siteId=" + siteId +
                ", status=" + status +
                ", uid='" + uid + '\'' +
                ", headImgPath='" + headImgPath + '\'' +
                '}';
    }
}
