/*
 * Holds one insurance product: id, name, coverage range, image, compensation text and two price
 * strings.
 */
package com.selletor.app.entity;

import java.io.Serializable;

/**
 * An insurance product (passed between the insurance screens as the "data" extra).
 */
public class Insurance implements Serializable {
    /**
     * Because the whole object travels as a Serializable extra, every field type added here must
     * also be Serializable, or writing the extra fails.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String range;
    public String img;
    public String compensate;
    /**
     * price and pricetext are independent strings, and this class derives neither from the other,
     * so both must be set.
     */
    public String price;
    public String pricetext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCompensate() {
        return compensate;
    }

    public void setCompensate(String compensate) {
        this.compensate = compensate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPricetext() {
        return pricetext;
    }

    public void setPricetext(String pricetext) {
        this.pricetext = pricetext;
    }
}
