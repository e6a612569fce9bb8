// Stand-in for the VisualOn OnStream SDK's voOSHTTPHeader: one HTTP header a player adds to its
// requests. It keeps what it is given; no request is made here.
package com.visualon.OSMPUtils;

public class voOSHTTPHeader {

    private final String name;
    private final String value;
    private final int flag;
    private final Object reserved;

    public voOSHTTPHeader(String name, String value, int flag, Object reserved) {
        this.name = name;
        this.value = value;
        this.flag = flag;
        this.reserved = reserved;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
