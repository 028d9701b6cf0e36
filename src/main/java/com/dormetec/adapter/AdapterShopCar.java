/*
 * Builds one shopping-cart row per cart entry: a choose checkbox, image, name, price, a quantity
 * counter and one toggle button per spec. Rows are cached in viewMap by entry id; the first
 * getView for an id inflates and fills the row, and later calls reuse it and only refresh the
 * checkbox and rebind the handlers. Spec buttons act as a single choice through btnSelect, which
 * writes the chosen spec back into the entry. Quantity changes are reported through the same
 * checked-change listener that is set for the checkboxes.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.entity.EntityShopCar;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

public class AdapterShopCar extends AdapterBase<EntityShopCar>
{
	/**
	 * Shared by every row's checkbox and also called directly after each quantity change, so it
	 * must be set before a minus or plus button is pressed.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener()
	{
		return onCheckedChangeListener;
	}
	public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener)
	{
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
	public AdapterShopCar(Activity activity)
	{
		super(activity);
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		final int p=position;
		final EntityShopCar entity=getItem(position);
		String key=entity.id;
		final ViewHolder holder;
		// Rows are looked up by entry id, not by position, so the passed convertView is not used.
		// Name, price, image and spec buttons are filled only when a row is first built.
		final View view=viewMap.get(key);
		if(view==null)
		{
			holder=new ViewHolder();
			convertView=View.inflate(activity,R.layout.row_shopcar,null);
			holder.checkBox_choose=(CheckBox)convertView.findViewById(R.id.checkbox_shopcar_choose_row);
			holder.imageView=(ImageView)convertView.findViewById(R.id.imageview_shopcar_commodity);
			holder.linearLayout_kinds=(LinearLayout)convertView.findViewById(R.id.linearlayout_shopcar_kinds);
			holder.linearLayout_kind=(LinearLayout)convertView.findViewById(R.id.linearlayout_shopcar_kind);	
			holder.textView_name=(TextView)convertView.findViewById(R.id.textview_shopcar_name);
			holder.textView_count=(TextView)convertView.findViewById(R.id.textview_shopcar_count);
			holder.textView_price=(TextView)convertView.findViewById(R.id.textview_shopcar_price);
			holder.button_minus=(Button)convertView.findViewById(R.id.button_shopcar_minus);
			holder.button_plus=(Button)convertView.findViewById(R.id.button_shopcar_plus);
	        String url="http://shop.example/images/"+entity.img;
	        ImageLoader.getInstance().displayImage(url, holder.imageView,JApplication.options);
	        holder.textView_count.setText(entity.count+"");
	        holder.textView_name.setText(entity.name);
	        holder.textView_price.setText("￥"+entity.current_price);
	        int select=0;
	        // Specs arrive as one string split on "|". For example, "S|M|L" gives three buttons,
	        // and a standardSelect of "M" sets select to 1. With no match, select stays 0; with
	        // repeated names, the last match wins. An empty string hides the spec area but, being
	        // INVISIBLE, keeps its space.
	        if(!"".equals(entity.standard))
	        {
		        String[] standard=entity.standard.split("\\|");
		        for(int i=0;i<standard.length;i++)
		        {
		        	Button button=getButton(standard[i]);
		        	if(standard[i].equals(entity.standardSelect))
		        	{
		        		select=i;
		        	}
		        	holder.btns.add(button);
			        holder.linearLayout_kinds.addView(button);
		        }
	        }
	        else
	        {
	        	holder.linearLayout_kind.setVisibility(View.INVISIBLE);
	        }
	        // The spec kept in the cart (chosen on the product page) is selected, the first one
	        // otherwise, and stored in standardSelect. With no specs nothing is stored.
	        btnSelect(holder.btns,select,p);
	        Utils.changeFonts((ViewGroup) convertView, activity, JApplication.get().getTypeface());
			convertView.setTag(holder);
			viewMap.put(key, convertView);
		}
		else
		{
			convertView=view;
			holder=(ViewHolder)convertView.getTag();
		}
		//设置数据
		holder.checkBox_choose.setChecked(entity.isChoose);
		// The row position is stored as the checkbox tag, where a listener handed the button can
		// read it.
		holder.checkBox_choose.setTag(p);
		holder.checkBox_choose.setOnCheckedChangeListener(onCheckedChangeListener);
		final ArrayList<Button> btns=holder.btns;
		// Handlers are rebound on every call, cached rows included, so they capture the current
		// position p.
		for(int i=0;i<btns.size();i++)
		{
			final int index=i;
			btns.get(i).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					btnSelect(btns,index,p);
				}
			});
		}
		//加减按钮
		final TextView textView_count=holder.textView_count;
		final CheckBox checkBox=holder.checkBox_choose;
		holder.button_minus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// These two guards keep the count within 1..99. From 1, a minus gives 0 and is
				// dropped; from 99, a plus gives 100 and is dropped.
				int i=entity.count-1;
				if(i>=1)
				{
					textView_count.setText(i+"");
					getObjs().get(p).count=i;
					// Passing the row's own checkbox and its current state lets the listener treat
					// a count change like a re-check of that row.
					onCheckedChangeListener.onCheckedChanged(checkBox, checkBox.isChecked());
				}
			}
		});
		holder.button_plus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				int i=entity.count+1;
				if(i<=99)
				{
					textView_count.setText(i+"");
					getObjs().get(p).count=i;
					onCheckedChangeListener.onCheckedChanged(checkBox, checkBox.isChecked());
				}
			}
		});
		return convertView;
	}
	/**
	 * Makes the button at index the chosen one: it is disabled, so pressing it again does nothing,
	 * its text turns white, and its label is copied into standardSelect of entry p. Every other
	 * button is enabled and grey.
	 */
	private void btnSelect(ArrayList<Button> btns,final int index,int p)
	{
		for(int i=0;i<btns.size();i++)
		{
			if(index==i)
			{
				btns.get(i).setEnabled(false);
				btns.get(i).setTextColor(activity.getResources().getColor(android.R.color.white));
				getObjs().get(p).standardSelect=btns.get(i).getText().toString();
			}
			else
			{
				btns.get(i).setEnabled(true);
				btns.get(i).setTextColor(activity.getResources().getColor(R.color.tx_gray));
			}
			
		}
	}
	/**
	 * Builds one spec button. The text size is 16sp, while the padding values are in pixels.
	 */
	private Button getButton(String kind)
	{
		Button button=new Button(activity);
		button.setTextColor(activity.getResources().getColor(R.color.tx_gray));
		button.setBackgroundResource(R.drawable.btn_choose);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		button.setPadding(15, 5, 15, 5);
		button.setText(kind);
		return button;
	}
	private class ViewHolder
	{
		public CheckBox checkBox_choose;
		public ImageView imageView;
		public LinearLayout linearLayout_kinds;
		public LinearLayout linearLayout_kind;
		public TextView textView_name;
		public TextView textView_count;
		public TextView textView_price;
		public Button button_minus;
		public Button button_plus;
		public ArrayList<Button> btns=new ArrayList<Button>();
	}
}
