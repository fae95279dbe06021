/*
 * Popup showing a location's title and address from the item_map_icon layout, sized to wrap its
 * content. Only the navigation container receives the caller's click listener, so the listener
 * sees taps on that area and nothing else. Being focusable, the popup takes input focus while
 * shown.
 */
package com.mivora.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivora.R;

public class NavigationPopupWindow extends PopupWindow {

    private View mView;
    private final LinearLayout linearLayout;
    private final String title,address;

    public NavigationPopupWindow(final Activity context, View.OnClickListener itemsOnClick,String title,String address){
        super(context);

        this.title = title;
        this.address = address;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.item_map_icon, null);

        TextView mtitle = (TextView) mView.findViewById(R.id.location_title);
        TextView maddress = (TextView) mView.findViewById(R.id.location_address);

        mtitle.setText(title);
        maddress.setText(address);

        linearLayout = (LinearLayout) mView.findViewById(R.id.navigation);
        // The popup does not dismiss itself on this click; the listener must call dismiss() if
        // that is wanted.
        linearLayout.setOnClickListener(itemsOnClick);

        this.setContentView(mView);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
    }

}
