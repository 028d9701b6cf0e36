package com.dormetec.utile;

import android.content.Context;
import android.util.Log;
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
import com.dormetec.activity.ActivityLoveLoveInfo;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 这个html的解析是一遍的，不用循环解析去找图片。省掉内存而容量
 */
public class JHTMLParse {

	private Context context = null;
	private int imageCount = 0; // 用于标记图片的数量
	private int maxWidth = 0; // 真实显示区域最大（宽度）
	private int dividerHeight = 0; // 文章元素间间隔的高度
	private int textviewSpace = 0; // text里面的间隔
	private int textviewBG = 0; // 文本的背景色
	/**
	 * Each img src is appended directly to this prefix, so src values must be paths relative to
	 * it.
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
	 * These are static, so every instance shares them and each Parse that finds a first image
	 * overwrites them.
	 */
	public static String contentImg;// 第一张图片的地址
	public static int contentWidth;// 第一张图片的原始宽度
	public static int contentHeight;// 第一张图片的原始高度

	public JHTMLParse(Context context, int maxWidth) {
		imgUrls = new ArrayList<String>();
		this.context = context;
		this.maxWidth = maxWidth;
	}

	/**
	 * 设置图片点击事件
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Input is Base64-encoded HTML. Each direct child of body appends its images, then its text,
	 * then two dividers to root. The document's first image goes into
	 * ActivityLoveLoveInfo.imageView_first, not into root.
	 */
	public void Parse(LinearLayout root, String str) {
		// Decodes with the platform default charset.
		str = new String(Base64Utils.decode(str));
		Document doc = Jsoup.parse(str);
		Elements items = doc.select("body > *");
		Log.d("banana", "body=" + items.toString());
		boolean firstImageSeen = false;
		for (Element ele : items) {
			Log.d("banana", ele.toString());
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
					// firstImageSeen stays false only until the first image is processed, so this header
					// branch runs once per Parse.
					if (!firstImageSeen) {
						// 给头部空间赋值
						if (i == 0)
							contentImg = imgSrc;
						if (i == 0)
							contentWidth = width;
						if (i == 0)
							contentHeight = height;
						// 设置第一张图片宽高
						if (i == 0) {
							ViewGroup.LayoutParams layoutParams = ActivityLoveLoveInfo.imageView_first
									.getLayoutParams();
							double ww = 1.0 * contentWidth;
							double hh = 1.0 * contentHeight;

							// Keeps the aspect ratio at display width. For example, 600x400 with
							// maxWidth 1080 gives 400*1080/600 = 720. With no width the height stays.
							double scaledHeight = ww > 0 ? hh * maxWidth / ww : hh;

							Log.d("banana", "屏幕kuan=" + maxWidth);

							layoutParams.height = (int) scaledHeight;
							ActivityLoveLoveInfo.imageView_first
									.setLayoutParams(layoutParams);
							ImageLoader.getInstance().displayImage(imgSrc,
									ActivityLoveLoveInfo.imageView_first,
									JApplication.options);
						}
					}
					if (i == 0 && firstImageSeen == true) {
						Log.d("banana", "isOne.图片地址" + imgSrc);
						// imgUrls.size() is read before the add below, so position equals this
						// image's index in imgUrls.
						root.addView(getImageView(imgSrc, imgUrls.size(),
								width, height));
						imageCount++;
					}
					if (i != 0) {
						Log.d("banana", "图片地址" + imgSrc);
						root.addView(getImageView(imgSrc, imgUrls.size(),
								width, height));
						imageCount++;
					}
					// The header image is recorded too, so it holds index 0 and click positions
					// count it.
					imgUrls.add(imgSrc);
					firstImageSeen = true;
					// A divider follows every image, even the header one that adds no view to
					// root.
					root.addView(getDivider());
				}
			}
			if (!ele.text().equals("")) {
				root.addView(getTextView(ele.text()));
			}
			root.addView(getDivider());
			root.addView(getDivider());
		}
	}

	/**
	 * 获取分隔线view
	 * 
	 * @return View
	 */
	private View getDivider() {
		// Used only as vertical spacing of dividerHeight. It has zero width and draws nothing.
		View view = new View(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, dividerHeight);
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 获取一个网络获取的图片大小为满屏幕的imageview
	 * 
	 * @param url
	 *            网络获取的图片
	 * @param position
	 *            记录
	 * @param width
	 *            图片原始宽度
	 * @param height
	 *            图片原始高度
	 * @return ImageView
	 */
	private ImageView getImageView(String url, final int position, int width,
			int height) {
		// 设置高度--计算真实的高度
		double scale = width > 0 ? maxWidth * 1.0 / width : 1;
		// Scales to full width. For example, width 500, height 300 and maxWidth 1000 give scale
		// 2.0 and height 600. Any fraction is truncated. With no width the height stays.
		int realHeight = (int) (height * scale);
		// 实例化imageview
		final ImageView imageView = new ImageView(context);
		imageView.setClickable(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(maxWidth, realHeight);
		imageView.setLayoutParams(lp);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The AdapterView argument is always null, so a listener can rely only on the
					// view and position.
					onItemClickListener.onItemClick(null, imageView, position,
							0); //模仿相应了对应的元素
				}
			}
		});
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
		// Adds 1.8 px to each line and multiplies the line height by 1.8.
		textView.setLineSpacing(1.8f, 1.8f); // 行间距
		textView.setBackgroundColor(textviewBG);
		textView.setPadding(textviewSpace, textviewSpace, textviewSpace,
				textviewSpace);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(context.getResources().getColor(R.color.tx_black)); // 字体颜色
		return textView;
	}
}
