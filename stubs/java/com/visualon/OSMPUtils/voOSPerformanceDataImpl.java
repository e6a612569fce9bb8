// Stand-in for the VisualOn OnStream SDK's voOSPerformanceDataImpl: keeps the performance figures
// it is given (among them the bitrate cap); nothing reads them here, as nothing is streamed.
package com.visualon.OSMPUtils;

public class voOSPerformanceDataImpl implements voOSPerformanceData {

    private final int[] values;

    public voOSPerformanceDataImpl(int type, int bitrate, int value3, int value4, int value5, int value6) {
        values = new int[] {type, bitrate, value3, value4, value5, value6};
    }

    @Override
    public String toString() {
        return "voOSPerformanceData" + java.util.Arrays.toString(values);
    }
}
