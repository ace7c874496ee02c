package cn.brilelix.statecouncil.chuzhous.model;

import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Stored user profile keyed by the int id, so saving another User with the same id targets the
 * same row. uid is a separate string field and is not the key.
 */
public class User extends RealmObject implements UserRealmProxyInterface {

    private String address;
    private String email;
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
     * Takes all thirteen fields in declaration order; the mix of ints and Strings makes swapped
     * arguments easy to miss, since many neighbouring parameters share a type.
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
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public int getId() {
        return realmGet$id();
    }

    /**
     * id is the primary key; changing it on a stored object means a different row identity.
     */
    public void setId(int id) {
        realmSet$id(id);
    }

    public int getLoginTimes() {
        return realmGet$loginTimes();
    }

    public void setLoginTimes(int loginTimes) {
        realmSet$loginTimes(loginTimes);
    }

    public int getMemberPoints() {
        return realmGet$memberPoints();
    }

    public void setMemberPoints(int memberPoints) {
        realmSet$memberPoints(memberPoints);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public String getQuestion() {
        return realmGet$question();
    }

    public void setQuestion(String question) {
        realmSet$question(question);
    }

    /**
     * sex, siteId and status are stored as plain ints with no range check here.
     */
    public int getSex() {
        return realmGet$sex();
    }

    public void setSex(int sex) {
        realmSet$sex(sex);
    }

    public int getSiteId() {
        return realmGet$siteId();
    }

    public void setSiteId(int siteId) {
        realmSet$siteId(siteId);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public String getUid() {
        return realmGet$uid();
    }

    public void setUid(String uid) {
        realmSet$uid(uid);
    }

    public String getHeadImgPath() {
        return realmGet$headImgPath();
    }

    public void setHeadImgPath(String headImgPath) {
        realmSet$headImgPath(headImgPath);
    }

    /**
     * Includes phone, email, address and question, so any log of this string carries the whole
     * profile.
     */
    @Override
    public String toString() {
        return "User{" +
                "address=" + realmGet$address() +
                ", email='" + realmGet$email() + '\'' +
                ", id=" + realmGet$id() +
                ", loginTimes=" + realmGet$loginTimes() +
                ", memberPoints=" + realmGet$memberPoints() +
                ", name='" + realmGet$name() + '\'' +
                ", phone=" + realmGet$phone() +
                ", question='" + realmGet$question() + '\'' +
                ", sex=" + realmGet$sex() +
                ", siteId=" + realmGet$siteId() +
                ", status=" + realmGet$status() +
                ", uid='" + realmGet$uid() + '\'' +
                ", headImgPath='" + realmGet$headImgPath() + '\'' +
                '}';
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$headImgPath() {
        return headImgPath;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$loginTimes() {
        return loginTimes;
    }

    @Override
    public int realmGet$memberPoints() {
        return memberPoints;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$question() {
        return question;
    }

    @Override
    public int realmGet$sex() {
        return sex;
    }

    @Override
    public int realmGet$siteId() {
        return siteId;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$headImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$loginTimes(int loginTimes) {
        this.loginTimes = loginTimes;
    }

    @Override
    public void realmSet$memberPoints(int memberPoints) {
        this.memberPoints = memberPoints;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$question(String question) {
        this.question = question;
    }

    @Override
    public void realmSet$sex(int sex) {
        this.sex = sex;
    }

    @Override
    public void realmSet$siteId(int siteId) {
        this.siteId = siteId;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$uid(String uid) {
        this.uid = uid;
    }
}
