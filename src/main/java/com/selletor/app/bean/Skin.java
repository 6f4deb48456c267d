/*
 * Holds one result record: a disease name, features, a textual confidence, a numeric probability,
 * an image key, and error and message texts, each behind a plain getter and setter. It is
 * Serializable, and toString prints every field for logging.
 */
package com.selletor.app.bean;

import java.io.Serializable;

public class Skin implements Serializable {
    private String  Disease_name;
    private String features;
    private String confidence;
    /**
     * probability is a boxed Double, so it stays null until set, and unboxing that null into a
     * double throws NullPointerException.
     */
    private Double probability;
    private String img_key;
    private String error;
    private String msg;

    public String getDisease_name() {
        return Disease_name;
    }

    public void setDisease_name(String disease_name) {
        Disease_name = disease_name;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getConfidence() {
        return confidence;
    }

    public void setConfidence(String confidence) {
        this.confidence = confidence;
    }

    public Double getProbability() {
        return probability;
    }

    public void setProbability(Double probability) {
        this.probability = probability;
    }

    public String getImg_key() {
        return img_key;
    }

    public void setImg_key(String img_key) {
        this.img_key = img_key;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order; error is appended without quotes, unlike the other
        // Strings, so a null error prints as null rather than 'null'.
        return "Skin{" +
                "Disease_name='" + Disease_name + '\'' +
                ", features='" + features + '\'' +
                ", confidence='" + confidence + '\'' +
                ", probability=" + probability +
                ", img_key='" + img_key + '\'' +
                ", error=" + error +
                ", msg='" + msg + '\'' +
                '}';
    }
}
