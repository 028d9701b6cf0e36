/*
 * Builds shopping-cart rows on the same layout as the list adapter, but reads entries from a list
 * handed in by the cart activity and keeps its own public viewMap of rows by entry id. The first
 * getView for an id inflates and fills the row; later calls reuse it, refresh the checkbox and
 * rebind handlers to the current position. Spec buttons act as a single choice through btnSelect,
 * which writes the chosen spec into the entry. Count changes are reported through the
 * checked-change listener.
 */
package com.dormetec.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityShopCar;
import com.dormetec.entity.EntityShopCar;
import com.dormetec.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterShopCarD extends BaseAdapter{
	
	/**
	 * Set on every row's checkbox and also called directly after each quantity change, so it must
	 * be set before a minus or plus button is pressed.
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
	/**
	 * Keeps the caller's list by reference, so count and standardSelect changes made here show up
	 * directly in that list.
	 */
	public AdapterShopCarD(ActivityShopCar activity,ArrayList<EntityShopCar> data){
		this.activity = activity;
		this.data = data;
	}
	
	public View getView(int position,View convertView,ViewGroup parent)
	{
		final int p=position;
		final EntityShopCar entity=data.get(position);
		String key=entity.id;
		final ViewHolder holder;
		// Rows are cached by entry id, so the passed convertView is not used. A row's name, price,
		// image and spec buttons are set only when it is first built.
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
	        // Each "|"-separated spec becomes one button, so "red|blue" gives two. An empty string
	        // hides the spec area while keeping its space.
	        if(!"".equals(entity.standard)){
		        String[] standard=entity.standard.split("\\|");
		        for(int i=0;i<standard.length;i++)
		        {
		        	Button button=getButton(standard[i]);
		        	holder.btns.add(button);
			        holder.linearLayout_kinds.addView(button);
		        }
	        }
	        else
	        {
	        	holder.linearLayout_kind.setVisibility(View.INVISIBLE);
	        }
	        // The row always starts on the first spec, so building it overwrites any
	        // standardSelect the entry carried. With no specs, nothing is written.
	        btnSelect(holder.btns,0,p);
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
		// Rebound on every call, cached rows included, so each click uses the current position p.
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
				// The two guards keep the count within 1..99. From 1, a minus gives 0 and is
				// dropped; from 99, a plus gives 100 and is dropped.
				int i=entity.count-1;
				if(i>=1)
				{
					textView_count.setText(i+"");
					data.get(p).count=i;
					// The row's checkbox and its current state are passed on, so the listener
					// handles a count change like a re-check of that row.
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
					data.get(p).count=i;
					onCheckedChangeListener.onCheckedChanged(checkBox, checkBox.isChecked());
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Marks the button at index as chosen: it is disabled so it can't be pressed again, its text
	 * turns white, and its label goes into standardSelect of entry p. All other buttons are
	 * enabled and grey.
	 */
	private void btnSelect(ArrayList<Button> btns,final int index,int p)
	{
		for(int i=0;i<btns.size();i++)
		{
			if(index==i)
			{
				btns.get(i).setEnabled(false);
				btns.get(i).setTextColor(activity.getResources().getColor(android.R.color.white));
				data.get(p).standardSelect=btns.get(i).getText().toString();
			}
			else
			{
				btns.get(i).setEnabled(true);
				btns.get(i).setTextColor(activity.getResources().getColor(R.color.tx_gray));
			}
			
		}
	}
	/**
	 * Text size is given in sp, while the padding values are in pixels.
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
	private ActivityShopCar activity;

	private ArrayList<EntityShopCar> data;
	
	/**
	 * Built rows keyed by entry id. Removing an entry makes the next getView for that id build the
	 * row again.
	 */
	public HashMap<String, View> viewMap = new HashMap<String, View>();
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
