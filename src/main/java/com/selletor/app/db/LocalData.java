/*
 * Caches per-user state on the device as a LitePal row: because the class extends DataSupport,
 * each instance maps to one table row and each private field to a column, written and read through
 * the inherited save and query calls. The columns hold login fields, a button-click date, a guide
 * string, five spare Reserve columns, and paired data/hashcode strings for home, first, second,
 * found, reserved, reservation and expired. Every accessor only gets or sets one field, so no pair
 * is kept consistent here; a caller that stores a data string must set its matching hashcode
 * itself.
 */
package com.selletor.app.db;

import org.litepal.crud.DataSupport;

//用于缓存数据
public class LocalData extends DataSupport{
    /**
     * LitePal maps a long field named id to the table's generated id column; it holds 0, the Java
     * default, until something assigns it.
     */
    private long id;
    /**
     * Kept as a String, not a date type, so its format is whatever the caller wrote and any
     * comparison must parse it first.
     */
    private String BtnClickDate;
    private String Username;
    private String Password;
    /**
     * Each *_data field has a *_hashcode partner with the same prefix; both are plain strings and
     * nothing here computes or checks the hash, so a stale hashcode can sit beside new data unless
     * the caller updates both.
     */
    private String home_data;
    private String home_hashcode;
    private String first_data;
    private String first_hashcode;
    private String second_data;
    private String second_hashcode;
    private String found_data;
    private String found_hashcode;
    /**
     * Reserve_1 to Reserve_5 are untyped spare text columns whose meaning is set only by the code
     * that writes them.
     */
    private String Reserve_1;
    private String Reserve_2;
    private String Reserve_3;
    private String Reserve_4;

    private String Reserve_5;
    /**
     * Stored as text; reading it back gives null when it was never set.
     */
    private String guide;
    /**
     * In this group the hashcode field is declared before its data field, the reverse of the
     * earlier pairs; columns are matched by name, so the order has no effect on reads.
     */
    private String reserved_hashcode;
    private String reserved_data;
    private String reservation_hashcode;
    private String reservation_data;
    private String expired_hashcode;
    private String expired_data;

    /**
     * Each getter returns the value last set or loaded from the table, and null for a column never
     * written.
     */
    public String getBtnClickDate() {
        return BtnClickDate;
    }

    public void setBtnClickDate(String btnClickDate) {
        BtnClickDate = btnClickDate;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getReserve_3() {
        return Reserve_3;
    }

    public void setReserve_3(String reserve_3) {
        Reserve_3 = reserve_3;
    }

    public String getReserve_4() {
        return Reserve_4;
    }

    public void setReserve_4(String reserve_4) {
        Reserve_4 = reserve_4;
    }

    public String getReserve_5() {
        return Reserve_5;
    }

    public void setReserve_5(String reserve_5) {
        Reserve_5 = reserve_5;
    }

    public String getReserve_1() {
        return Reserve_1;
    }

    public void setReserve_1(String reserve_1) {
        Reserve_1 = reserve_1;
    }

    public String getReserve_2() {
        return Reserve_2;
    }

    public void setReserve_2(String reserve_2) {
        Reserve_2 = reserve_2;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getReserved_data() {
        return reserved_data;
    }

    public void setReserved_data(String reserved_data) {
        this.reserved_data = reserved_data;
    }

    public String getReserved_hashcode() {
        return reserved_hashcode;
    }

    public void setReserved_hashcode(String reserved_hashcode) {
        this.reserved_hashcode = reserved_hashcode;
    }

    public String getReservation_data() {
        return reservation_data;
    }

    public void setReservation_data(String reservation_data) {
        this.reservation_data = reservation_data;
    }

    public String getReservation_hashcode() {
        return reservation_hashcode;
    }

    public void setReservation_hashcode(String reservation_hashcode) {
        this.reservation_hashcode = reservation_hashcode;
    }

    public String getExpired_data() {
        return expired_data;
    }

    public void setExpired_data(String expired_data) {
        this.expired_data = expired_data;
    }

    public String getExpired_hashcode() {
        return expired_hashcode;
    }

    public void setExpired_hashcode(String expired_hashcode) {
        this.expired_hashcode = expired_hashcode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    public String getHome_data() {
        return home_data;
    }

    public void setHome_data(String home_data) {
        this.home_data = home_data;
    }

    public String getHome_hashcode() {
        return home_hashcode;
    }

    public void setHome_hashcode(String home_hashcode) {
        this.home_hashcode = home_hashcode;
    }

    public String getFirst_data() {
        return first_data;
    }

    public void setFirst_data(String first_data) {
        this.first_data = first_data;
    }

    public String getFirst_hashcode() {
        return first_hashcode;
    }

    public void setFirst_hashcode(String first_hashcode) {
        this.first_hashcode = first_hashcode;
    }

    public String getSecond_data() {
        return second_data;
    }

    public void setSecond_data(String second_data) {
        this.second_data = second_data;
    }

    public String getSecond_hashcode() {
        return second_hashcode;
    }

    public void setSecond_hashcode(String second_hashcode) {
        this.second_hashcode = second_hashcode;
    }

    public String getFound_data() {
        return found_data;
    }

    public void setFound_data(String found_data) {
        this.found_data = found_data;
    }

    public String getFound_hashcode() {
        return found_hashcode;
    }

    public void setFound_hashcode(String found_hashcode) {
        this.found_hashcode = found_hashcode;
    }
}
