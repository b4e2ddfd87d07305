/*
 * Caches the three text views of one result row so that recycled rows skip the lookups.
 */
package com.zenmedex.d3dict;

import android.widget.TextView;

final class ResultViewHolder {
    TextView hanziView;
    TextView defnView;
    TextView pinyinView;
}
