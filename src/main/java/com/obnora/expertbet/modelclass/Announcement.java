package com.obnora.expertbet.modelclass;

/** A header text under the database's "Announcement" node, for the screen of its location. */
public class Announcement {
    private String announcement;
    private int location;

    public String getAnnouncement() {
        return announcement;
    }

    public int getLocation() {
        return location;
    }
}
