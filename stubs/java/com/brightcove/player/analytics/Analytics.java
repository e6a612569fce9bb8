// Stand-in for the Brightcove Player SDK's Analytics: keeps the account it is given; sends nothing.
package com.brightcove.player.analytics;

public class Analytics {

    private String account;

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
