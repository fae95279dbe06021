/*
 * Reuses DialogSelectAdapter unchanged for rows of text; the constructor only forwards the data.
 */
package com.mivora.adapter;

import java.util.ArrayList;

/**
 * 钱包收入明细列表（与选择对话框的选项同样的一行文字）
 */
public class TreasureAdapter extends DialogSelectAdapter {

    public TreasureAdapter(ArrayList<String> data) {
        super(data);
    }
}
