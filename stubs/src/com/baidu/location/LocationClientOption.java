// Stand-in for the Baidu Location SDK (com.baidu.location.LocationClientOption): what a LocationClient reports and how often.
package com.baidu.location;

public class LocationClientOption {

    String coorType = "gcj02";
    String addrType = "";
    boolean needAddress;
    int scanSpan;
    int priority;

    /**
     * Ignored; the Baidu SDK converts fixes to it.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** "all" asks for the address too */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** interval between fixes in ms; below 1000 a single fix */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
