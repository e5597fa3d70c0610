/*
 * Holds a user profile, filled from a JSON object by parseJson or through setters, with membership
 * data nested as a UserMemberEntity. parseJson copies the ten flat fields, then builds the member
 * object from the nested "member" object when one is present. It returns this instance and ignores
 * a null object.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 用户信息实体类
 */
public class UserInfoEntity extends BaseEntity {

    /**
     * Serialization version; changing it makes data written with the old value fail to read back.
     */
    private static final long serialVersionUID = -2205810087521248438L;

    // 用户id
    private int id;

    // 昵称
    private String nickName;

    // 性别
    private int gender;

    // 手机号
    private String phone;

    // 邮箱
    private String email;

    // 密码
    private String password;

    // 头像地址
    private String headImage;

    // 用户类型
    private int type;

    // 个性签名
    private String userSignature;

    // 设备UUID
    private String deviceUUID;

    // 会员信息，没有会员时为null
    private UserMemberEntity member;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserSignature() {
        return userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    /**
     * A null check is needed before reading fields such as the status through this value.
     */
    public UserMemberEntity getMember() {
        return member;
    }

    public void setMember(UserMemberEntity member) {
        this.member = member;
    }

    /**
     * 解析Json
     * A missing "member" object leaves member as it was, null on a fresh entity.
     */
    @Override
    public UserInfoEntity parseJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        // Numeric fields read 0 when absent, so a missing id looks the same as id 0.
        this.id = json.optInt("id");
        // String fields read as empty strings when absent, never null.
        this.nickName = json.optString("nickName");
        this.gender = json.optInt("gender");
        this.phone = json.optString("phone");
        this.email = json.optString("email");
        this.password = json.optString("password");
        this.headImage = json.optString("headImage");
        this.type = json.optInt("type");
        this.userSignature = json.optString("userSignature");
        this.deviceUUID = json.optString("deviceUUID");
        // optJSONObject returns null both when the key is absent and when its value is not an
        // object, such as a string.
        JSONObject memberJson = json.optJSONObject("member");
        if (memberJson != null) {
            // A new UserMemberEntity is built on each parse instead of updating the old one, so
            // other references to the previous member keep its old values.
            this.member = new UserMemberEntity().parseJson(memberJson);
        }
        return this;
    }
}
