/*
 * Persists a parent's profile and settings as a LitePal row, since extending DataSupport maps each
 * instance to a table row and each private field to a column. Besides identity fields such as pid,
 * token, mobile, name and avatar, it keeps the parent's current defaults (child id, inoculation
 * card number, institution id and name) and notification settings. Values are stored as given: the
 * reservation day counts are Strings and the three flags are boxed Integers, so callers parse and
 * null-check them, since no accessor validates or converts anything.
 */
package com.selletor.app.db;

import org.litepal.crud.DataSupport;

//用户信息表，用于持久化保存
public class ParentInfo extends DataSupport{
    /**
     * LitePal maps this long id to the table's generated id column; it is separate from pid, an
     * ordinary String column with no key role here.
     */
    private long id;
    private String pid;
    private String token;
    private String default_InoculationCardNumber;
    private String mobile;
    /**
     * The default_* fields are not kept in step here: changing default_child_id leaves
     * default_InoculationCardNumber as it was, and default_institution_id does not update
     * default_institution_name.
     */
    private String default_child_id;
    private String avatar;
    private String baby_name;
    private String area;
    private String splash;
    private String address;
    /**
     * A String, not a boolean, so whatever text the caller wrote is what comes back and tests must
     * compare against that exact value.
     */
    private String neednotify;
    /**
     * Day counts are text; parsing them with Integer.parseInt throws NumberFormatException when
     * the value is null, empty or non-numeric.
     */
    private String days_after_reservation;
    private String days_before_reservation;
    private String default_institution_id;
    private String default_institution_name;
    private String name;
    /**
     * The three flags are boxed Integers, so an unset one reads back as null, and unboxing it, for
     * example in getIsCan() == 1, throws NullPointerException.
     */
    private Integer IsCan;
    private Integer isApp;
    private Integer isDis;
    private String appUpdate;

    public String getAppUpdate() {
        return appUpdate;
    }

    public void setAppUpdate(String appUpdate) {
        this.appUpdate = appUpdate;
    }

    public String getDefault_InoculationCardNumber() {
        return default_InoculationCardNumber;
    }

    public void setDefault_InoculationCardNumber(String default_InoculationCardNumber) {
        this.default_InoculationCardNumber = default_InoculationCardNumber;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDefault_child_id() {
        return default_child_id;
    }

    public void setDefault_child_id(String default_child_id) {
        this.default_child_id = default_child_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBaby_name() {
        return baby_name;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNeednotify() {
        return neednotify;
    }

    public void setNeednotify(String neednotify) {
        this.neednotify = neednotify;
    }

    public String getDays_after_reservation() {
        return days_after_reservation;
    }

    public void setDays_after_reservation(String days_after_reservation) {
        this.days_after_reservation = days_after_reservation;
    }

    public String getDays_before_reservation() {
        return days_before_reservation;
    }

    public void setDays_before_reservation(String days_before_reservation) {
        this.days_before_reservation = days_before_reservation;
    }

    public String getDefault_institution_id() {
        return default_institution_id;
    }

    public void setDefault_institution_id(String default_institution_id) {
        this.default_institution_id = default_institution_id;
    }

    public String getDefault_institution_name() {
        return default_institution_name;
    }

    public void setDefault_institution_name(String default_institution_name) {
        this.default_institution_name = default_institution_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIsCan() {
        return IsCan;
    }

    public void setIsCan(Integer isCan) {
        IsCan = isCan;
    }

    public Integer getIsApp() {
        return isApp;
    }

    public void setIsApp(Integer isApp) {
        this.isApp = isApp;
    }

    public Integer getIsDis() {
        return isDis;
    }

    public void setIsDis(Integer isDis) {
        this.isDis = isDis;
    }
}
