/*
 * Shows the text details of a recommended item, taken from an EntityCommodityInfo held in the
 * fragment's arguments. The one-argument constructor stores that object, and initView reads it
 * back before setData fills the title, author, content and browse count.
 */
package com.dormetec.fragment;

import android.widget.TextView;

import com.dormetec.R;
import com.dormetec.entity.EntityCommodityInfo;
import com.dormetec.utile.JBundle;

/**
 * 推荐详情--首页
 */
public class FragmentRecommentIndex  extends FragmentBase{
	private TextView textView_title;
	private TextView textView_author;
	private TextView textView_browse;
	private EntityCommodityInfo entityCommodityInfo;
	private TextView textView_content;
	/**
	 * For the fragment manager, which re-creates the fragment with the arguments it was given.
	 */
	public FragmentRecommentIndex(){
	}
	public FragmentRecommentIndex(EntityCommodityInfo entityCommodityInfo){
		// Stored in the arguments rather than a field, so initView can read it again when the
		// fragment is re-created.
		setArguments(new JBundle().putSerializable("entityCommodityInfo", entityCommodityInfo).get());
	}
	@Override
	public void initView() {
		// Arguments must be present; a fragment made with the no-argument constructor and no
		// setArguments call fails here.
		entityCommodityInfo=(EntityCommodityInfo) getArguments().getSerializable("entityCommodityInfo");
		setContentView(R.layout.fragment_recomment_index);
		textView_title=(TextView) contentView.findViewById(R.id.textview_recomment_index_title);
		textView_author=(TextView) contentView.findViewById(R.id.textview_recomment_index_author);
		textView_browse=(TextView) contentView.findViewById(R.id.textview_recomment_index_browse);
		textView_content=(TextView) contentView.findViewById(R.id.textview_recomment_index_content);
		setData();
	}
	private void setData(){
		textView_title.setText(entityCommodityInfo.title);
		textView_author.setText(entityCommodityInfo.author);
		textView_content.setText(entityCommodityInfo.content);
		// For example, a b_num of 12 shows "12 次浏览" ("12 views").
		textView_browse.setText(entityCommodityInfo.b_num+" 次浏览");
	}
}
