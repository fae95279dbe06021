/*
 * Holds an agent profile as private fields with getters only and no setters, so values can only
 * arrive through reflection, as Gson does when parsing. Being Serializable, the whole object can
 * be put into an Intent or Bundle.
 */
package com.mivora.bean;

import java.io.Serializable;

/**
 * 经纪人信息（USERINFO 的 data）
 */
public class UserBean implements Serializable {

    /**
     * channelsType : 0 平台经纪人
     * url : 头像相对地址
     * name : string
     * tel : string
     * region : string
     * channelsName : 经纪公司
     * introduce : string
     * referee : 推荐人手机号
     * resignState : 0 审核中
     */

    private int channelsType;
    private String url;
    /**
     * Typed Object, like region, introduce, referee and resignState. Gson stores a JSON string as
     * String, a number as Double and null as null, so callers must check the type before casting.
     */
    private Object name;
    private String tel;
    private Object region;
    private String channelsName;
    private Object introduce;
    private Object referee;
    private Object resignState;

    /**
     * An absent JSON field leaves the int default 0.
     */
    public int getChannelsType() {
        return channelsType;
    }

    public String getUrl() {
        return url;
    }

    public Object getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public Object getRegion() {
        return region;
    }

    public String getChannelsName() {
        return channelsName;
    }

    public Object getIntroduce() {
        return introduce;
    }

    public Object getReferee() {
        return referee;
    }

    public Object getResignState() {
        return resignState;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "channelsType=" + channelsType +
                ", url='" + url + '\'' +
                ", name=" + name +
                ", tel='" + tel + '\'' +
                ", region=" + region +
                ", channelsName='" + channelsName + '\'' +
                ", introduce=" + introduce +
                ", referee=" + referee +
                ", resignState=" + resignState +
                '}';
    }
}
