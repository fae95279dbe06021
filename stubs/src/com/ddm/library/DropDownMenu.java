// Stand-in for the DropDownMenu library (com.ddm.library.DropDownMenu): a tab bar; tapping a tab opens its popup
// view over the content below the bar (with a dimming mask), tapping it again or the mask closes it.
package com.ddm.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends LinearLayout {

    private static final int TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int SELECTED_COLOR = Color.rgb(0xF3, 0x5B, 0x2A);
    private static final int MASK_COLOR = 0x88888888;

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final List<TextView> tabs = new ArrayList<>();
    private FrameLayout popupContainer;
    private View mask;
    private int currentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        View underline = new View(context);
        underline.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        addView(underline, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        tabBar.removeAllViews();
        tabs.clear();
        container.removeAllViews();
        currentTab = -1;
        for (int i = 0; i < tabTexts.size(); i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
                LayoutParams lp = new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, dp(12), 0, dp(12));
                tabBar.addView(divider, lp);
            }
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablePadding(dp(4));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab == index) {
                        closeMenu();
                    } else {
                        openTab(index);
                    }
                }
            });
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            styleTab(tab, false);
        }

        container.addView(contentView);
        mask = new View(getContext());
        mask.setBackgroundColor(MASK_COLOR);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        container.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupContainer = new FrameLayout(getContext());
        popupContainer.setVisibility(GONE);
        for (View popup : popupViews) {
            if (popup.getParent() != null) {
                ((ViewGroup) popup.getParent()).removeView(popup);
            }
            popup.setVisibility(GONE);
            popupContainer.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        container.addView(popupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDisplayMetrics().heightPixels * 0.5f)));
    }

    /** sets the text of the open tab */
    public void setTabText(String text) {
        if (currentTab != -1) {
            tabs.get(currentTab).setText(text);
        }
    }

    public void closeMenu() {
        if (currentTab == -1) {
            return;
        }
        styleTab(tabs.get(currentTab), false);
        popupContainer.getChildAt(currentTab).setVisibility(GONE);
        popupContainer.setVisibility(GONE);
        mask.setVisibility(GONE);
        currentTab = -1;
    }

    private void openTab(int index) {
        if (currentTab != -1) {
            styleTab(tabs.get(currentTab), false);
            popupContainer.getChildAt(currentTab).setVisibility(GONE);
        }
        currentTab = index;
        styleTab(tabs.get(index), true);
        popupContainer.getChildAt(index).setVisibility(VISIBLE);
        popupContainer.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
    }

    /** colour and arrow (down when closed, up when open) */
    private void styleTab(TextView tab, boolean open) {
        int color = open ? SELECTED_COLOR : TEXT_COLOR;
        tab.setTextColor(color);
        float w = dp(8);
        float h = dp(5);
        Path path = new Path();
        if (open) {
            path.moveTo(0, h);
            path.lineTo(w / 2, 0);
            path.lineTo(w, h);
        } else {
            path.moveTo(0, 0);
            path.lineTo(w / 2, h);
            path.lineTo(w, 0);
        }
        path.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, w, h));
        arrow.getPaint().setColor(color);
        arrow.setBounds(0, 0, (int) w, (int) h);
        tab.setCompoundDrawables(null, null, arrow, null);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
