package com.obnora.expertbet.modelclass;

/**
 * One tip under the database's "Matchs" node. logo holds the stored result code (0 waiting, 1 won,
 * 2 lost) until a screen replaces it with the drawable of its status icon.
 */
public class Matchs {
    private String teams;
    private String tip;
    private String odds;
    private int location;
    private int logo;

    public Matchs() {
    }

    public String getTeams() {
        return teams;
    }

    public String getTip() {
        return tip;
    }

    public String getOdds() {
        return odds;
    }

    public int getLocation() {
        return location;
    }

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }
}
