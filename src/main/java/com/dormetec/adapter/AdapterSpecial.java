/*
 * Builds the rows of a special-topic list in one of three layouts, chosen by each entry's c value:
 * 1 is an image with a title, 2 an image alone, and 3 a round image with a title and creation
 * time. Each layout is sized as a square of screenWidth and filled once when built. Layouts 1 and
 * 2 load their image through the universal image loader, and layout 3 through Volley.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.JVolley;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.custom.CircularImage;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.utile.Utils;

public class AdapterSpecial extends AdapterBase<EntityCommodity>
{
	/**
	 * Side in pixels of each square row. It is applied only when a row is built and defaults to 0.
	 */
	private int screenWidth=0;
	public void setScreenWidth(int screenWidth)
	{
		this.screenWidth=screenWidth;
	}
	public AdapterSpecial(Activity activity)
	{
		super(activity);
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		final EntityCommodity entity=getItem(position);
		String key=entity.id;
		// A view cached under the entry id is returned as is, skipping both building and the font
		// change.
		View view=viewMap.get(key);
		if(view==null)
		{
			// Only c values 1, 2 and 3 pick a layout; any other value builds nothing here.
			switch (entity.c)
			{
				case 1:
				{
					view=initC1(entity);
				}
				break;
				case 2:
				{
					view=initC2(entity);
				}
				break;
				case 3:
				{
					view=initC3(entity);
				}
				break;
			}
			Utils.changeFonts((ViewGroup) view, activity, JApplication.get().getTypeface());
		}
		Log.v("banana", "专题"+position);
		return view;
	}
	
	private View initC1(EntityCommodity entity)
	{
		final ViewHolderC1 holder;
		View convertView=View.inflate(activity,R.layout.row_special_c1,null);
		holder=new ViewHolderC1();
		holder.imageView=(ImageView)convertView.findViewById(R.id.imageview_special_c1);
		holder.textView=(TextView)convertView.findViewById(R.id.textview_special_c1);
		LinearLayout linearLayout_special=(LinearLayout)convertView.findViewById(R.id.linearlayout_special);
		// AbsListView params are used because the view is returned directly as a list row; both
		// sides take screenWidth.
		AbsListView.LayoutParams param=new AbsListView.LayoutParams(screenWidth,screenWidth);
		linearLayout_special.setLayoutParams(param);
        String url="http://shop.example/images/"+entity.img;
        ImageLoader.getInstance().displayImage(url, holder.imageView,JApplication.options);
        holder.textView.setText(entity.title);
		convertView.setTag(holder);
		return convertView;
	}
	
	private View initC2(EntityCommodity entity)
	{
		final ViewHolderC2 holder;
		View convertView=View.inflate(activity,R.layout.row_special_c2,null);
		holder=new ViewHolderC2();
		holder.imageView=(ImageView)convertView.findViewById(R.id.imageview_special_c2);
		LinearLayout linearLayout_special=(LinearLayout)convertView.findViewById(R.id.linearlayout_special);
		AbsListView.LayoutParams param=new AbsListView.LayoutParams(screenWidth,screenWidth);
		linearLayout_special.setLayoutParams(param);
        String url="http://shop.example/images/"+entity.img;
        ImageLoader.getInstance().displayImage(url, holder.imageView,JApplication.options);
		convertView.setTag(holder);
		return convertView;
	}
	
	private View initC3(EntityCommodity entity)
	{
		// holder is final so the Volley callback, which can run after this method returns, can
		// still reach the image view.
		final ViewHolderC3 holder;
		View convertView=View.inflate(activity,R.layout.row_special_c3,null);
		holder=new ViewHolderC3();
		holder.imageView=(CircularImage)convertView.findViewById(R.id.imageview_special_c3);
		holder.textView_date=(TextView)convertView.findViewById(R.id.textview_special_c3_date);
		holder.textView_title=(TextView)convertView.findViewById(R.id.textview_special_c3_title);
		LinearLayout linearLayout_special=(LinearLayout)convertView.findViewById(R.id.linearlayout_special);
		AbsListView.LayoutParams param=new AbsListView.LayoutParams(screenWidth,screenWidth);
		linearLayout_special.setLayoutParams(param);
        String url="http://shop.example/images/"+entity.img;
        // When the image isn't cached, Volley calls onResponse right away with no bitmap and again
        // once the image arrives, so only a non-null bitmap is set. On error, the view keeps
        // whatever the layout gave it.
        JVolley.getInstance(activity).getImageLoader().get(url, new ImageListener(){
			@Override
			public void onErrorResponse(VolleyError error)
			{}
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate)
			{
				Bitmap bitmap=response.getBitmap();
				if(bitmap!=null)
				{
					holder.imageView.setImageBitmap(bitmap);
				}
			}
        });
        holder.textView_title.setText(entity.title);
        holder.textView_date.setText(entity.create_time);
		convertView.setTag(holder);
		return convertView;
	}
	
	private class ViewHolderC1
	{
		public ImageView imageView;
		public TextView textView;
	}
	private class ViewHolderC2
	{
		public ImageView imageView;
	}
	private class ViewHolderC3
	{
		/**
		 * Typed as CircularImage, matching the cast used when layout 3 is built.
		 */
		public CircularImage imageView;
		public TextView textView_date;
		public TextView textView_title;
	}
}
