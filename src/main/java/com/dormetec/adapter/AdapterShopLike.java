/*
 * Shows liked shop items in a RecyclerView, each cell holding an image loaded from the shop's
 * image path and a price. onCreateViewHolder inflates a cell, applies the app typeface and hands
 * the holder the click listener current at that moment. onBindViewHolder fills the image and price
 * for a position. The holder forwards a cell click together with its position.
 */
package com.dormetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityShopCar;
import com.dormetec.entity.ShopLike;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

public class AdapterShopLike extends RecyclerView.Adapter<AdapterShopLike.ViewHolder>{
	  public interface OnRecyclerViewItemClickListener {
	    void onItemClick(View view,String data);
	  }	
	  
	  private Context context;
      private  ArrayList<ShopLike> tj;
      private ActivityShopCar activity;
      /**
       * Read only when a holder is created, so set it before cells are built; holders that already
       * exist keep the listener they got.
       */
      private MyItemClickListener mItemClickListener;
	  
	  public AdapterShopLike(ArrayList<ShopLike> shopLikes,ActivityShopCar activity){
		  this.tj = shopLikes;
		  this.activity = activity;
	  }
	
	@Override
	public int getItemCount() {
		return tj.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		ShopLike shopTj = tj.get(position);
		
		String url="http://shop.example/images/"+shopTj.img;
        ImageLoader.getInstance().displayImage(url, viewHolder.imageView,JApplication.options);
        
        // A trailing ".0" is dropped so whole prices show without decimals: 25.0 shows as "25",
        // while 25.5 stays "25.5".
        String str = shopTj.current_price+"";
        if (str.endsWith(".0")) {
			str = str.substring(0, str.length()-2);
		}
        
		viewHolder.textView_price.setText("￥"+str);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {	
		// The context comes from the parent, but the fonts are taken through the activity passed
		// to the constructor.
		context= viewGroup.getContext();    
        View view = View.inflate(context, R.layout.item_shop_like,null);
        ViewHolder holder = new ViewHolder(view,mItemClickListener);
        Utils.changeFonts((ViewGroup) view, activity, JApplication.get().getTypeface());
        return holder;
	}
    public void setOnItemClickListener(MyItemClickListener listener) {  
        this.mItemClickListener = listener;  
    }  
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			public ImageView imageView;
			public TextView textView_price;
			private MyItemClickListener mListener;
			public ViewHolder(View itemView,MyItemClickListener listener) {
				super(itemView);
				this.textView_price=(TextView)itemView.findViewById(R.id.textview_product_price);
				this.imageView=(ImageView)itemView.findViewById(R.id.imageview_product);
				this.mListener = listener;  
	            itemView.setOnClickListener(this);  
			}
			@Override
	        public void onClick(View v) {  
	            // If no listener was set when the holder was created, clicks are ignored.
	            if (mListener != null) {  
	                mListener.onItemClick(v,getPosition());  
	            }  
	        }  
		}
}
