/*
 * Builds image URLs for a chosen size and records screen dimensions. The static ChangePicture
 * appends a fixed size suffix chosen by rank. The instance ChangePicture reads the display metrics
 * into mWidth and mHight and returns the URL unchanged.
 */
package com.mivora.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PictureUtil {
    public int mWidth;
    public int mHight;
    /**
     * Rank codes accepted by the static ChangePicture; 0 keeps the URL as it is.
     */
    private static final int PRIMARY_PICTURE = 0;
    private static final int SMALL_PICTURE = 1;
    private static final int MEDIUM_PICTURE = 2;
    private static final int BIG_PICTURE = 3;

    public String ChangePicture(Context context, String url) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outmetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outmetrics);
        // Passes the pixel dimensions through DisplayUtil.dip2px before storing them in the public
        // fields.
        mWidth = DisplayUtil.dip2px(context, outmetrics.widthPixels);
        mHight = DisplayUtil.dip2px(context, outmetrics.heightPixels);

        return url;
    }

    public static String ChangePicture(String url, int rank) {
        if (rank == PRIMARY_PICTURE){
            return url;
        }else if (rank == SMALL_PICTURE) {
            // Example: rank 1 turns "a" into "a.80x80.jpg"; a null url throws NullPointerException
            // for ranks 1 to 3.
            return url.concat(".80x80.jpg");
        }else if (rank == MEDIUM_PICTURE) {
            return url.concat(".150x150.jpg");
        }else if (rank == BIG_PICTURE) {
            return url.concat(".400x400.jpg");
        }
        // Any rank outside 0 to 3 falls through and returns the URL untouched.
        return url;
    }
}
