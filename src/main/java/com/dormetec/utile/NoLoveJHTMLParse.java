/*
 * Turns a Base64-encoded HTML fragment into Android views appended to a LinearLayout. Parse walks
 * the top-level body elements in order. For each element it adds one full-width ImageView per img
 * tag, then a TextView with the element's text if there is any, then two spacer views. The URL
 * list, the ImageView list and imageCount keep growing across Parse calls. Tapping an image
 * reports its index in imgUrls through the item-click listener.
 */
package com.dormetec.utile;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 这个html的解析是一遍的，不用循环解析去找图片。省掉内存
 */
public class NoLoveJHTMLParse {

	private Context context = null;
	/**
	 * Counts images across all Parse calls; it stays equal to imgUrls.size(), since each img adds
	 * one to both.
	 */
	private int imageCount = 0; // 用于标记图片的数量
	/**
	 * Pixel width every image is stretched to; each image's height is scaled from it.
	 */
	private int maxWidth = 0; // 真实显示区域最大（宽度）
	/**
	 * Call the setters before Parse, because views read these values when they are created; with
	 * dividerHeight still 0, the spacers take no space.
	 */
	private int dividerHeight = 0; // 文章元素间间隔的高度
	private int textviewSpace = 0; // text里面的间隔
	/**
	 * 0 is a fully transparent color, so text has no background until this is set.
	 */
	private int textviewBG = 0; // 文本的背景色
	/**
	 * Prepended to every src as it stands, so a src that is already an absolute URL still gets
	 * this prefix.
	 */
	private static final String IMAGE_BASE_URL = "http://images.example/min_nei/"; // 图片的域名处理
	private AdapterView.OnItemClickListener onItemClickListener;

	public int getImageCount() {
		return imageCount;
	}

	public int getTextviewBG() {
		return textviewBG;
	}

	public void setTextviewBG(int textviewBG) {
		this.textviewBG = textviewBG;
	}

	public int getDividerHeight() {
		return dividerHeight;
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	public int getTextviewSpace() {
		return textviewSpace;
	}

	public void setTextviewSpace(int textviewSpace) {
		this.textviewSpace = textviewSpace;
	}

	private ArrayList<String> imgUrls;

	public ArrayList<String> getImgUrls() {
		return imgUrls;
	}

	/**
	 * Filled in the same order as imgUrls, so index n of each list refers to the same image; Parse
	 * returns this list itself.
	 */
	private List<ImageView> listImg;
	
	public NoLoveJHTMLParse(Context context, int maxWidth) {
		imgUrls = new ArrayList<String>();
		this.context = context;
		this.maxWidth = maxWidth;
		listImg = new ArrayList<ImageView>();
	}

	/**
	 * 设置图片点击事件
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 获取图片
	 * @param root
	 * @param str
	 */
	public List<ImageView> Parse(LinearLayout root, String str) {
		// new String(bytes) decodes with the platform default charset.
		str = new String(Base64Utils.decode(str));
		Document doc = Jsoup.parse(str);
		// Only direct children of body are iterated; nested content is reached through
		// getElementsByTag and text(), which keeps each element's images and text together.
		Elements items = doc.select("body > *");
		for (Element ele : items) {
			// Searches the element itself and all its descendants, so an img at any depth is
			// found, including an img that is itself a top-level element.
			Elements imgs = ele.getElementsByTag("img");
			if (imgs.size() > 0) {
				for (int i = 0; i < imgs.size(); i++) {
					Element img = imgs.get(i);
					String imgSrc = IMAGE_BASE_URL + img.attr("src");
					int width = 0, height = 0;
					// A missing width or height leaves 0, and so does one that is no pixel count,
					// such as "50%". A "px" suffix is dropped.
					if (img.attr("width").matches("\\d+(px)?"))
						width = Integer.parseInt(img.attr("width").replace("px", ""));
					if (img.attr("height").matches("\\d+(px)?"))
						height = Integer.parseInt(img.attr("height").replace("px", ""));
					//图片显示在屏幕全宽
					ImageView  imageView = getImageView(imgSrc, imgUrls.size(), width, height);
					root.addView(imageView);
					imgUrls.add(imgSrc);
					listImg.add(imageView); //将组图加入集合
					imageCount++;
				}
			}
			// text() joins all descendant text with whitespace normalized; within one element, all
			// images come before its text, whatever their order in the HTML.
			if (!ele.text().equals("")) {
				root.addView(getTextView(ele.text()));
			}
			// Every top-level element is followed by two spacers, even one that added nothing, so
			// blocks are 2 x dividerHeight apart.
			root.addView(getDivider());
			root.addView(getDivider());
		}
		return listImg; //取图片
	}

	/**
	 * 获取分隔线view
	 * 
	 * @return View
	 */
	private View getDivider() {
		View view = new View(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, dividerHeight);
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 获取一个网络获取的图片大小为满屏幕的imageview
	 * 
	 * @param url 网络获取的图片
	 * @param position 记录
	 * @param width 图片原始宽度
	 * @param height 图片原始高度
	 * @return ImageView
	 */
	private ImageView getImageView(String url, final int position, int width,
			int height) {
		// 设置高度--计算真实的高度
		double scale = width > 0 ? maxWidth * 1.0 / width : 1;
		// Example: width 400, height 200 and maxWidth 1080 give scale 2.7 and height 540. Any
		// fraction is truncated. With no width the height stays.
		int realHeight = (int) (height * scale);
		// 实例化imageview
		final ImageView imageView = new ImageView(context);
		imageView.setClickable(true);
		// FIT_XY stretches the bitmap to exactly maxWidth by realHeight; with a missing height,
		// realHeight is 0 and the image takes no space.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(maxWidth, realHeight);
		imageView.setLayoutParams(lp);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The parent is passed as null and the id as 0; only the view and the position
					// carry meaning.
					onItemClickListener.onItemClick(null, imageView, position,
							0);
				}
			}
		});
		// ImageLoader loads asynchronously, so the view is returned at its computed size before
		// the bitmap arrives.
		ImageLoader.getInstance().displayImage(url, imageView,
				JApplication.options);
		
		return imageView;
	}

	/**
	 * 获取TextView
	 * 
	 * @param text
	 * @return TextView
	 */
	private TextView getTextView(String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		// setLineSpacing(add, mult) adds 1.1 px to the line height and multiplies it by 1.1.
		textView.setLineSpacing(1.1f, 1.1f); // 行间距
		textView.setBackgroundColor(textviewBG);
		textView.setPadding(textviewSpace, textviewSpace, textviewSpace,
				textviewSpace);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(context.getResources().getColor(R.color.tx_black)); // 字体颜色
		return textView;
	}
}
