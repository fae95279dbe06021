/*
 * Maps numeric state codes, passed as strings, to Chinese display labels. getStateStr gives the
 * status within a stage, for example whether a recommendation is pending, valid or invalid.
 * getStateType names only the stage, so codes 0 to 2 all map to "推荐申请". Codes with no case return
 * an empty string, and a non-numeric or null argument throws NumberFormatException from
 * Integer.parseInt. Example: "4" gives "带访有效" from getStateStr and "带访申请" from getStateType.
 */
package com.mivora.tools;

public class RecommendState {

    /**
     * -1：推荐保护失效
     * 0:推荐界定中
     * 1:推荐有效
     * 2:推荐无效
     * 3：带访界定中
     * 4：带访有效
     * 5：带访无效
     * 6: 认购有效
     * 7:签约有效
     * 8：已退房
     * 9：复访界定中
     * 10：复访有效
     * 11：复访无效
     */
    public static String getStateStr(String state) {
        // Stays empty for any code outside -1 to 11.
        String str = "";
        switch (Integer.parseInt(state)) {
            case -1:
                str = "保护期失效";
                break;
            case 0:
                str = "推荐界定中";
                break;
            case 1:
                str = "推荐有效";
                break;
            case 2:
                str = "推荐无效";
                break;
            case 3:
                str = "带访界定中";
                break;
            case 4:
                str = "带访有效";
                break;
            case 5:
                str = "带访无效";
                break;
            case 6:
                str = "认购有效";
                break;
            case 7:
                str = "签约有效";
                break;
            case 8:
                str = "已退房";
                break;
            case 9:
                str = "复访界定中";
                break;
            case 10:
                str = "复访有效";
                break;
            case 11:
                str = "复访无效";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Covers only -1 to 8, so codes 9 to 11 return an empty string here, unlike getStateStr.
     */
    public static String getStateType(String state) {
        String str = "";
        switch (Integer.parseInt(state)) {
            case -1:
                str = "保护期失效";
                break;
            case 0:
                str = "推荐申请";
                break;
            case 1:
                str = "推荐申请";
                break;
            case 2:
                str = "推荐申请";
                break;
            case 3:
                str = "带访申请";
                break;
            case 4:
                str = "带访申请";
                break;
            case 5:
                str = "带访申请";
                break;
            case 6:
                str = "认购申请";
                break;
            case 7:
                str = "成交申请";
                break;
            case 8:
                str = "已退房";
                break;
            default:
                break;
        }
        return str;
    }
}
