/*
 * Carries the user's body data: time, sex, date of birth, height, waist and source, each settable
 * and nullable. Sex and date of birth are plain strings whose format is not checked here, and
 * height and waist are boxed Doubles, so an absent value stays null.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * Body data of the user as sent to the server.
 */
public class Body {
    String time;
    String sex;
    String dateOfBirth;
    Double height;
    Double waist;
    String source;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWaist() {
        return waist;
    }

    public void setWaist(Double waist) {
        this.waist = waist;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
