package com.dormetec.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a wrap_content RecyclerView inside a scroll view. RecyclerView's
 * auto-measure (on for LinearLayoutManager) lays the rows out while measuring and takes its size
 * from them: with no height limit (vertical list in a ScrollView) that is every row, and a
 * horizontal list gets the height of its rows. It also works with setHasFixedSize(true), which
 * an explicit onMeasure would not (the item count it sees is stale until the next layout).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	public FullyLinearLayoutManager(Context context) {
		super(context);
	}
}
