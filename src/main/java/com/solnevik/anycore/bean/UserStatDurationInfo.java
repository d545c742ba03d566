/*
 * Mutable record of one uid's play time: login and logout instants in ms, and an accumulated
 * duration in minutes as a double. loginTime has a setter but no getter. As an example of the
 * units, a 90000 ms session corresponds to a duration of 1.5.
 */
package com.solnevik.anycore.bean;

/**
 * Today's play time of one uid (pref any_duration, Gson list): times in ms, duration in minutes.
 */
public class UserStatDurationInfo {
    private String uid;
    private long loginTime;
    private long logoutTime;
    private double duration;

    /**
     * Leaves uid null and every number at 0; the fields are filled afterwards through setters or
     * by a JSON reader.
     */
    public UserStatDurationInfo() {
    }

    public UserStatDurationInfo(String uid, long loginTime, long logoutTime, double duration) {
        this.uid = uid;
        this.loginTime = loginTime;
        this.logoutTime = logoutTime;
        this.duration = duration;
    }

    public String getUid() {
        return uid;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(long logoutTime) {
        this.logoutTime = logoutTime;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Prints every field, including loginTime, which has no getter.
        return "UserStatDurationInfo{uid=" + uid + ", loginTime=" + loginTime + ", logoutTime=" + logoutTime + ", duration=" + duration + "}";
    }
}
