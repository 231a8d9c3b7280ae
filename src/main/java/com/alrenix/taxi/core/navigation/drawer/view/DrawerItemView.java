/*
 * Inflates the shared drawer item layout into itself and fills its icon and label from the
 * android:src and android:text attributes given in XML.
 */
package com.alrenix.taxi.core.navigation.drawer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.taxi.R;

/**
 * One drawer entry: an icon (android:src) and a label (android:text). Children given in XML
 * follow the label.
 */
public class DrawerItemView extends LinearLayout {

    public DrawerItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.item_drawer, this);
        // A missing attribute yields null, which leaves the icon empty or the label blank.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawerItemView);
        ((ImageView) findViewById(R.id.drawer_item_icon_iv)).setImageDrawable(a.getDrawable(R.styleable.DrawerItemView_android_src));
        ((TextView) findViewById(R.id.drawer_item_label_tv)).setText(a.getText(R.styleable.DrawerItemView_android_text));
        // Recycled only after both values have been read.
        a.recycle();
    }
}
