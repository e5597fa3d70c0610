/*
 * Holds one membership record, filled from a JSON object by parseJson, which UserInfoEntity calls
 * on its nested "member" object, or through the setters. All ten fields come from keys spelled
 * like the fields. The dates stay strings in whatever form the response uses, so comparing them as
 * dates needs parsing first.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 用户会员信息实体类
 */
public class UserMemberEntity extends BaseEntity {

    /**
     * Serialization version; changing it makes data written with the old value fail to read back.
     */
    private static final long serialVersionUID = 4133058292938866941L;

    // 会员记录id
    private int id;

    // 用户id
    private int userId;

    // 手机号
    private String phone;

    // 类型
    private int type;

    // 会员类型
    private String memberType;

    // 平台
    private int platform;

    // 开始日期
    private String startDate;

    // 到期日期
    private String endDate;

    // 会员状态：2 会员，3 已过期
    private int status;

    // 是否提醒即将到期：1 提醒
    private int isWarn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsWarn() {
        return isWarn;
    }

    public void setIsWarn(int isWarn) {
        this.isWarn = isWarn;
    }

    /**
     * 解析Json
     */
    @Override
    public UserMemberEntity parseJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        // Returns this instance, which lets UserInfoEntity create and parse it in one expression.
        this.id = json.optInt("id");
        this.userId = json.optInt("userId");
        this.phone = json.optString("phone");
        // type and memberType are separate keys, an int and a string, and both are read
        // independently.
        this.type = json.optInt("type");
        this.memberType = json.optString("memberType");
        this.platform = json.optInt("platform");
        // Dates are kept as raw text; an absent date becomes an empty string.
        this.startDate = json.optString("startDate");
        this.endDate = json.optString("endDate");
        // status and isWarn read 0 when missing, which is neither value named in their field
        // comments, so a check like status == 2 treats a missing status as not a member.
        this.status = json.optInt("status");
        this.isWarn = json.optInt("isWarn");
        return this;
    }
}
