/*
 * A ScrollView subclass that adds nothing beyond the one-argument Context constructor.
 */
package com.dormetec.custom;

import android.content.Context;
import android.widget.ScrollView;

public class ScrollViewD extends ScrollView{

    public ScrollViewD(Context context) {
        super(context);
    }
}
