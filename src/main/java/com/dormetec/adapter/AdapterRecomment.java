/*
 * Fills a list or grid with square product tiles, each showing the item's title and an image
 * fetched by the shared image loader from the shop's image path plus the item's img field. Rows
 * are recycled through convertView and a holder kept in the view's tag. setScreenWidth has to be
 * called before the first row is built, or the tiles get a size of zero.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.utile.Utils;

public class AdapterRecomment extends AdapterBase<EntityCommodity>
{
	/**
	 * Side length in pixels of each square tile. It is read only when a row is inflated, so
	 * changing it later does not resize rows already built.
	 */
	private int screenWidth=0;
	public void setScreenWidth(int screenWidth)
	{
		this.screenWidth=screenWidth;
	}
	public AdapterRecomment(Activity activity)
	{
		super(activity);
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		ViewHolder holder=null;
		
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=View.inflate(activity,R.layout.row_special_c1,null);
			holder.imageView=(ImageView)convertView.findViewById(R.id.imageview_special_c1);
			holder.textView=(TextView)convertView.findViewById(R.id.textview_special_c1);
			LinearLayout linearLayout_special=(LinearLayout)convertView.findViewById(R.id.linearlayout_special);
			// Width and height both take screenWidth, which makes every tile square.
			AbsListView.LayoutParams param=new AbsListView.LayoutParams(screenWidth,screenWidth);
			linearLayout_special.setLayoutParams(param);
			Utils.changeFonts((ViewGroup) convertView, activity, JApplication.get().getTypeface());
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		EntityCommodity product=getItem(position);
		
		//获取图片
        String url="http://shop.example/images/"+product.img;
        ImageLoader.getInstance().displayImage(url,holder.imageView);
        holder.textView.setText(product.title);
        
		return convertView;
	}
	private class ViewHolder
	{
		public ImageView imageView;
		public TextView textView;
	}
}
