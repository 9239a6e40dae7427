/* Stand-in for the Baidu location SDK's LocationClientOption (not served): the options are accepted and,
   as the stand-in LocationClient locates nothing, not used. */
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setAddrType(String addrType) {
    }
}
