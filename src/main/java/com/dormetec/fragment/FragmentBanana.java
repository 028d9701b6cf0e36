/*
 * Builds a shop home screen from one network response: category, recommendation, weekly-sale and
 * brand lists plus an auto-rotating banner carousel. initView binds the views, swaps the
 * ViewPager's scroller for a fixed-speed one through reflection, creates the adapters and calls
 * loadData, whose callback fills every section. The banner pages are built by addList into list,
 * which MAdapter serves through a modulo index over a near-endless page count. mRunnable ticks
 * every 3 seconds and sends the next page number to viewHandler. MyListener writes num and
 * lastTime back on every page change, so manual swipes and automatic steps share one counter and
 * one clock.
 */
package com.dormetec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.activity.ActivityAd;
import com.dormetec.activity.ActivityAllProduct;
import com.dormetec.activity.ActivityBrandInfo;
import com.dormetec.activity.ActivityLoveLoveInfo;
import com.dormetec.activity.ActivityMain;
import com.dormetec.activity.ActivityProductInfo;
import com.dormetec.activity.ActivityRecommentInfo;
import com.dormetec.adapter.AdapterBananaCategory;
import com.dormetec.adapter.AdapterBananaD;
import com.dormetec.adapter.AdapterBananaPp;
import com.dormetec.adapter.AdapterBananaRecD;
import com.dormetec.adapter.AdapterBananaWeek;
import com.dormetec.adapter.MyItemClickListener;
import com.dormetec.custom.FullyLinearLayoutManager;
import com.dormetec.entity.BananaTgw;
import com.dormetec.entity.EntityBanana;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.JBundle;
import com.dormetec.utile.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

// 页面：香蕉
public class FragmentBanana extends FragmentBase {

    private RecyclerView recyclerView;
    private GridView gv;
    private GridView gvP;
    private ScrollView sv;
    private LinearLayout weekLin;
    private LinearLayout todayLin;
    /**
     * Static, so it is shared by all instances and reassigned by whichever instance last ran
     * initView.
     */
    public static TextView banana_text;

    public TextView getBanana_text() {
        return banana_text;
    }

    /**
     * adapterBananaD and adapterBananaRecD are both filled from the same temp.tj list, so a
     * RecyclerView click position can be resolved through adapterBananaD.
     */
    private AdapterBananaD adapterBananaD;
    private AdapterBananaWeek adapterBananaWeek;
    private AdapterBananaRecD adapterBananaRecD;
    private AdapterBananaPp adapterBananaPp;
    private AdapterBananaCategory adapterBananaCategory;
    private ActivityMain activity;

    /**
     * Banner entries from the latest response; addList, the click listeners, MAdapter and the dot
     * selector all read it, so it must be set before addList runs.
     */
    private ArrayList<BananaTgw> tgw;
    private ViewPager viewPager;
    private LinearLayout linearLayout;
    /**
     * Rebuilt by initViewPager with one image view per banner.
     */
    private ArrayList<View> allListView;
    private FrameLayout ad_frame;
    private LinearLayout banana_lin;
    private GridView gvCate;
    private int[] imagesid;
    /**
     * Pages served by MAdapter. With two banners it holds four views (two copies of each), so the
     * current page and its neighbours on either side map to different views.
     */
    private List<ImageView> list;

    // 自动轮播代码
    private int num = 0;
    /**
     * Time of the last page change, whether automatic or manual; an automatic step only happens
     * once more than 3000 ms have passed since it.
     */
    private long lastTime;
    /**
     * Drives the rotation timer; it is stopped in onDestroy.
     */
    private Handler mHandler = new Handler();
    //定义一个 任务,每隔3秒执行一次
    private Runnable mRunnable = new Runnable() {
        // lastTime starts at 0, so the first tick after the 2-second start delay always advances.
        // Because MyListener resets lastTime on a manual swipe, the next automatic step waits
        // until 3 seconds have passed since that swipe. The runnable reposts itself whether or not
        // it advanced, so it keeps running until it is removed.
        public void run() {
            //1.开始滚动之前设置标记为时间差为3秒
            if (System.currentTimeMillis() - lastTime > 3000) {
                //2.滚动之前num累加1
                num++;
                //3.在发送更新之前,先移除之前消息队列中的消息,以免num重叠
                viewHandler.removeCallbacksAndMessages(null);
                //4.发送一个立即执行的更新消息,消息中携带num值
                viewHandler.sendEmptyMessage(num);
                //5.记录当前最新时间
                lastTime = System.currentTimeMillis();
            }
            //6.设置完成后,继续发送给自己一个延时3秒的消息
            mHandler.postDelayed(mRunnable, 3000);

        }
    };
    /**
     * 利用Handler的消息推送机制,如果在消息队列中不需要消息,我们继续发送一个延时消息,从而达到一个循环发送消息的机制
     */
    private final Handler viewHandler = new Handler() {
        // msg.what carries the target page index. The page change is animated by
        // FixedSpeedScroller when the reflection in initView succeeded.
        @Override
        public void handleMessage(Message msg) {
            //把更新之前累加的num值在消息队列中取出来直接设置给 当前条目
            viewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };
    // 轮播图的高度
    private int imageHeight;


    @Override
    public void initView() {
        // Must run first: contentView, which every findViewById below uses, is read after this
        // call.
        setContentView(R.layout.fragment_banana);
        activity = (ActivityMain) getActivity();
        list = new ArrayList<>();

        ad_frame = (FrameLayout) contentView.findViewById(R.id.ad_frame);

        banana_lin = (LinearLayout) contentView.findViewById(R.id.banana_lin);
        linearLayout = (LinearLayout) contentView.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        // 反射控制图片轮播的切换时间
        try {
            // The private mScroller field is replaced so that every page change, swiped or
            // automatic, takes a fixed time. If the field cannot be found or set, the exception is
            // swallowed and ViewPager keeps its own scroller.
            Field scrollerField = null;
            //通过class对象获得指定的Field对象
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            //设置mScroller可访问
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator());
            //把viewPager对象的mScroller属性设置为自定义的scroller
            scrollerField.set(viewPager, scroller);
            // The duration is set on the same object the pager now holds, so setting it after the
            // swap still takes effect.
            scroller.setmDuration(800); // 页面切换过渡时间800毫秒

        } catch (Exception e) {
            // 反射失败时使用默认的切换速度
        }
        banana_text = (TextView) contentView.findViewById(R.id.banana_text);
        // The text view is made focusable and given focus as soon as it is bound.
        banana_text.setFocusable(true);
        banana_text.setFocusableInTouchMode(true);
        banana_text.requestFocus();

        weekLin = (LinearLayout) contentView.findViewById(R.id.banana_all_week_lin);
        // Both "show all" rows open ActivityAllProduct with no extras, unlike the category grid,
        // which passes cid and cname.
        weekLin.setOnClickListener(new View.OnClickListener() {
            // 显示全部本周热卖的商品
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivityAllProduct.class);
                startActivity(intent);
            }
        });
        todayLin = (LinearLayout) contentView.findViewById(R.id.banana_all_today_lin);
        todayLin.setOnClickListener(new View.OnClickListener() {
            // 展示全部今日推荐
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivityAllProduct.class);
                startActivity(intent);
            }
        });
        recyclerView = (RecyclerView) contentView.findViewById(R.id.banana_hlv);

        // A horizontal list for today's recommendations; the adapter is attached only after
        // loadData returns.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置水平方向
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true); // 条目尺寸固定

        gv = (GridView) contentView.findViewById(R.id.banana_gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            // 跳转到商品详情
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The id is read from adapterBananaWeek, the adapter that loadData attaches to gv,
                // so the position maps to the same item. The request code is 1, as in the other
                // navigations.
                startActivityForResult(ActivityProductInfo.class, new JBundle().putString("id", adapterBananaWeek.getItem(i).id).get(), 1);
            }
        });

        gvP = (GridView) contentView.findViewById(R.id.banana_gv_pp);
        // 跳转到品牌介绍
        gvP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                startActivityForResult(ActivityBrandInfo.class, new JBundle().putString("id", adapterBananaPp.getItem(i).id).get(), 1);
            }
        });

        gvCate = (GridView) contentView.findViewById(R.id.banana_gv_category);
        // 跳转到分类商品
        gvCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // cid is parsed as an int; a non-numeric cid throws NumberFormatException on
                // click.
                startActivityForResult(ActivityAllProduct.class, new JBundle().putInt("cid", Integer.parseInt(adapterBananaCategory.getItem(i).cid)).putString("cname", adapterBananaCategory.getItem(i).cname).get(), 1);
            }
        });
        // 设置透明背景
        recyclerView.setBackgroundResource(android.R.color.transparent);
        gv.setBackgroundResource(android.R.color.transparent);

        // These adapters must exist before loadData, because its callback fills them.
        // adapterBananaRecD is instead created inside the callback from the response.
        adapterBananaD = new AdapterBananaD(getActivity());
        adapterBananaWeek = new AdapterBananaWeek(getActivity());
        adapterBananaPp = new AdapterBananaPp(getActivity());
        adapterBananaCategory = new AdapterBananaCategory(getActivity());

        /**
         * 图片适配屏幕宽度
         * **/
        adapterBananaWeek.setItemWidth(getScreenWidth());

        // 隐藏滚动条
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        gv.setVerticalFadingEdgeEnabled(false);
        gv.setVerticalScrollBarEnabled(false);
        gvP.setVerticalFadingEdgeEnabled(false);
        gvP.setVerticalScrollBarEnabled(false);

        // Starts the asynchronous fetch; all sections stay empty until responseOk runs.
        loadData();
    }

    /**
     * 初始翻页操作
     */
    private void initViewPager() {
        // Discards any previous page views before building a fresh set from tgw.
        if (allListView != null) {
            allListView.clear();
            allListView = null;
        }
        allListView = new ArrayList<View>();
        // The height uses the same 640:260 formula as addList, so these views have the same size
        // as the carousel pages.
        for (int i = 0; i < tgw.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 获取图片链接
            String img = "http://shop.example/images/"+tgw.get(i).img;

            // 根据横幅宽高比和屏幕宽度计算图片高度
            Double bannerWidthRatio = Double.valueOf("640");   // 横幅宽度比例，固定值
            Double bannerHeightRatio = Double.valueOf("260");   // 横幅高度比例，固定值
            // Banner height keeps a 640:260 ratio to the screen width. For example, a screen width of 1080 gives
            // 260*1080/640 = 438.75, which is truncated to 438 px.
            imageHeight = (int)(bannerHeightRatio*ActivityMain.screenWidth/bannerWidthRatio);

            // Logs the computed size only.
            Log.v("banana", "屏幕宽度=" + ActivityMain.screenWidth+ "图片高度="+imageHeight);
            // 将控件显示变量绑定到图片
            ImageLoader.getInstance()
                    .displayImage(img,
                            imageView,
                            JApplication.options);

            // 设置控件的显示高宽
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ActivityMain.screenWidth,imageHeight));
            // One view per banner, in response order.
            allListView.add(imageView);
        }

    }

    private void loadData() {
        // The request is tagged with getTAG(), and both outcomes arrive through the OnResponse
        // callback.
        JApi.getInstance(getActivity()).Banana(getTAG(), new OnResponse<EntityBanana>() {
            @Override
            public void responseOk(EntityBanana temp, int total) {

                // 分类
                adapterBananaCategory.setObjs(temp.mClass);
                // Logs the whole category list once for each entry.
                for (int i = 0; i < temp.mClass.size(); i++) {
                    Log.v("banana", "首页分类=" + temp.mClass.toString());

                }

                // 设置自适应高度，这里为1行多少就传进去多少
                gvCate.setAdapter(adapterBananaCategory);
                // The adapter must be attached before sizing, because the sizing method returns
                // early when the grid has no adapter. A 5-column height is applied first as a
                // default, and the branch below may replace it.
                setGridViewHeightCategory(gvCate,5);

                /**
                 * 根据商品种类不同的数量，gridview列数也对应改变
                 * **/
                Log.v("banana", "s=" + temp.mClass.size());

                // Column choice by category count: 4 or 8 give 4 columns; 7 also gives 4; 0, 1, 2,
                // 3 and 6 give 3. Counts of 5 and above 8 keep the layout's column count and the
                // 5-column height. For example, 6 categories get 3 columns, and ceil(6/3) = 2 rows
                // are measured.
                if ((temp.mClass.size() == 4) || (temp.mClass.size() == 8)) {
                    gvCate.setNumColumns(4);
                    // 设置自适应高度，这里为1行多少就传进去多少
                    setGridViewHeightCategory(gvCate,4);
                } else if ((temp.mClass.size() == 3) || (temp.mClass.size() <= 7 & temp.mClass.size() != 5)) {
                    // Size 7 passes the previous test, so it is separated out here to get 4
                    // columns (2 rows) rather than 3.
                    if (temp.mClass.size() == 7) {
                        gvCate.setNumColumns(4);
                        // 设置自适应高度，这里为1行多少就传进去多少
                        setGridViewHeightCategory(gvCate,4);
                    } else {
                        // For example, 2 categories give 3 columns and ceil(2/3) = 1 row.
                        gvCate.setNumColumns(3);
                        // 设置自适应高度，这里为1行多少就传进去多少
                        setGridViewHeightCategory(gvCate,3);
                    }
                }

                // 今日推荐
                adapterBananaD.setObjs(temp.tj);

                // 本周热卖
                adapterBananaWeek.setObjs(temp.zh);

                // 新建RecyclerView的Adapter对象
                adapterBananaRecD = new AdapterBananaRecD(temp.tj, activity);
                // banana页面今日推荐显示子类
                recyclerView.setAdapter(adapterBananaRecD);


                // 设置点击事件
                adapterBananaRecD.setOnItemClickListener(new MyItemClickListener() {
                    // The position comes from adapterBananaRecD, but the product id is looked up
                    // in adapterBananaD; both were filled from temp.tj, so the indexes match.
                    @Override
                    public void onItemClick(View view, int postion) {
                        // 点击跳转到商品详情界面
                        startActivityForResult(ActivityProductInfo.class, new JBundle().putString("id", adapterBananaD.getItem(postion).id).get(), 1);
                    }
                });

                // 系列商品
                gv.setAdapter(adapterBananaWeek);

                // 品牌
                adapterBananaPp.setObjs(temp.pp);
                // Both grids get adapters before the height calls below, which do nothing for a
                // grid without an adapter.
                gvP.setAdapter(adapterBananaPp);

                // gridView嵌套问题
                setGridViewHeight(gv);
                setGridViewHeight(gvP);

                // Must be assigned before addList and the dot loop, both of which read tgw.
                tgw = temp.tgw;
                // Builds the carousel pages, attaches the pager adapter and starts rotation. With
                // an empty banner list, none of this happens.
                addList();

                // One indicator dot per banner, with the first marked as selected to match page 0.
                // For two banners there are two dots, although list holds four pages.
                for (int i = 0; i < tgw.size(); i++) {
                    ImageView img = new ImageView(activity);
                    if (i == 0) {
                        img.setImageResource(R.drawable.dian_selected);
                    } else {
                        img.setImageResource(R.drawable.dian_normal);
                    }
                    img.setPadding(5, 0, 5, 0);
                    linearLayout.addView(img);
                }
                // A single banner gets no dots; its pager count is also 1, so it does not rotate
                // visibly.
                if (tgw.size() == 1) {
                    linearLayout.setVisibility(View.GONE);
                }
                // Built after the pager adapter, from the same tgw.
                initViewPager();

            }

            @Override
            public void responseFail(String msg) {
                // A failure is only logged; the sections stay empty and the carousel is not
                // started.
                Log.d("banana", "ddSpecial=" + msg);
            }
        });
    }

    /**
     * 动态设置GridView的高度
     *
     * @param gridView
     */
    private void setGridViewHeight(GridView gridView) {
        // Sizes a grid that is assumed to have two columns. With no adapter it leaves the height
        // unchanged.
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        int numColumns = 2;
        int rows;
        int remainder;
        // rows = ceil(count / 2). For example, 5 items give 2 rows with remainder 1, so 3 rows.
        rows = adapter.getCount() / numColumns;
        remainder = adapter.getCount() % numColumns;
        if (remainder != 0) {
            rows += 1;
        }
        // 按行数累加高度
        for (int i = 0; i < rows; i++) {
            // One view per row is measured, taking items 0..rows-1 rather than the first item of
            // each row, and their heights are summed. Each row is thus counted at the height of a
            // single item.
            View childView = adapter.getView(i, null, gridView);
            childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += childView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Adds 20 raw pixels of slack, whereas the category version adds 20 dp.
        params.height = totalHeight + 20;
        gridView.setLayoutParams(params);
    }

    // gridView自适应商品种类大小
    private void setGridViewHeightCategory(GridView gridView,int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // numColumns must equal the grid's column count and must not be 0. For example, 7 items with
        // 4 columns give 2 rows.
        int rows;
        int remainder;
        // rows = ceil(count / numColumns), computed by integer division plus one when there is a
        // remainder.
        rows = adapter.getCount() / numColumns;
        remainder = adapter.getCount() % numColumns;
        if (remainder != 0) {
            rows += 1;
        }
        // 按行数累加高度
        for (int i = 0; i < rows; i++) {
            // As in setGridViewHeight, items 0..rows-1 stand in for the rows' heights.
            View childView = adapter.getView(i, null, gridView);
            childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += childView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // The extra 20 is converted from dp, so the margin scales with screen density.
        params.height = Utils.dip2px(activity, 20.0F) + totalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Fills list with one clickable, full-width page per banner and, once the last one is added,
     * shows the carousel and starts rotation. With exactly two banners, the first loop adds an
     * extra copy of both, giving [b0, b1, b0, b1].
     */
    private void addList() {
        /**
         * 当有两张广告时，先额外添加一组图片
         *
         * **/
        if (tgw.size() == 2) {
            // This copy loop matches the main loop below except that it never attaches the adapter
            // or starts the timer.
            for (int i = 0; i < tgw.size(); i++) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // 获取图片链接
                final String img = "http://shop.example/images/"+tgw.get(i).img;

                // 根据横幅宽高比和屏幕宽度计算图片高度
                Double bannerWidthRatio = Double.valueOf("640");   // 横幅宽度比例，固定值
                Double bannerHeightRatio = Double.valueOf("260");   // 横幅高度比例，固定值

                // Same 640:260 height as the main loop.
                imageHeight = (int)(bannerHeightRatio*ActivityMain.screenWidth/bannerWidthRatio);

                Log.v("banana", "屏幕宽度=" + ActivityMain.screenWidth+ "图片高度="+imageHeight);
                // 广告点击事件处理
                final int pos;
                // Copied into a final local so the click listener captures this banner's index,
                // not the loop variable.
                pos = i;
                // content selects the target. "yes" opens ActivityAd with id, img and title; an
                // empty string does nothing; otherwise the text is split on "=". For example,
                // "pp=22" gives ["pp", "22"] and opens ActivityBrandInfo with id "22". An unknown
                // prefix does nothing, and a value without "=" throws
                // ArrayIndexOutOfBoundsException when contentInfo[1] is read.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 根据content的值来判断页面跳转链接
                        String content = tgw.get(pos).content;
                        if (content.equals("yes")) {
                            // 跳到ActivityAd广告页面
                            Intent intent = new Intent(getActivity(), ActivityAd.class);
                            intent.putExtra("id", tgw.get(pos).id);
                            intent.putExtra("img", tgw.get(pos).img);
                            intent.putExtra("title", tgw.get(pos).title);
                            startActivity(intent);
                        } else if (!content.equals("")) {
                            /**
                             * content = pro=7 （跳转到ActivityProductInfo，id=7）
                             * content = love=1（跳转到ActivityLoveLoveInfo，id=1）
                             * content = tj=11 (跳转到ActivityRecommentInfo，id=11)
                             * content = pp=22（跳转到ActivityBrandInfo，id=22）
                             * *****/
                            String[] contentInfo = content.split("=");
                            if (contentInfo[0].equals("pro")) {
                                // 跳转到商品详情
                                startActivityForResult(ActivityProductInfo.class, new JBundle().putString("id", contentInfo[1]).get(), 1);
                            }else if(contentInfo[0].equals("love")){
                                // 跳转到ActivityLoveLoveInfo
                                startActivityForResult(ActivityLoveLoveInfo.class, new JBundle().putString("id", contentInfo[1]).get(), 1);
                            }else if(contentInfo[0].equals("tj")){
                                // 跳转到推荐界面，精选
                                startActivityForResult(ActivityRecommentInfo.class, new JBundle().putString("id", contentInfo[1]).putString("img", tgw.get(pos).img).get(), 1);
                            }else if(contentInfo[0].equals("pp")){
                                // 跳转到品牌
                                startActivityForResult(ActivityBrandInfo.class, new JBundle().putString("id", contentInfo[1]).get(), 1);
                            }
                        }
                    }
                });
                // 将控件显示变量绑定到图片
                ImageLoader.getInstance()
                        .displayImage(img,
                                imageView,
                                JApplication.options);
                int w = ActivityMain.screenWidth;

                // 设置控件的显示高宽
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(w,imageHeight));

                // 将ViewPager的显示参数宽度和高度改变
                viewPager.setLayoutParams(new FrameLayout.LayoutParams(w,imageHeight));
                list.add(imageView);
            }
        }

        // Main loop: one page per banner, with the same click handling as above.
        for (int i = 0; i < tgw.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 获取图片链接
            final String img = "http://shop.example/images/"+tgw.get(i).img;

            // 根据横幅宽高比和屏幕宽度计算图片高度
            Double bannerWidthRatio = Double.valueOf("640");   // 横幅宽度比例，固定值
            Double bannerHeightRatio = Double.valueOf("260");   // 横幅高度比例，固定值
            imageHeight = (int)(bannerHeightRatio*ActivityMain.screenWidth/bannerWidthRatio);

            Log.v("banana", "屏幕宽度=" + ActivityMain.screenWidth+ "图片高度="+imageHeight);

            // 广告点击事件处理
            final int pos;
            // Final copy of i for the listener, as in the loop above.
            pos = i;
            // Same routing as the copy loop: "yes" opens the ad page, "pro", "love", "tj" and "pp"
            // prefixes open their pages with the id after "=", and an empty string is ignored.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 根据content的值来判断页面跳转链接
                    String content = tgw.get(pos).content;
                    if (content.equals("yes")) {
                        // 跳到ActivityAd广告页面
                        Intent intent = new Intent(getActivity(), ActivityAd.class);
                        intent.putExtra("id", tgw.get(pos).id);
                        intent.putExtra("img", tgw.get(pos).img);
                        intent.putExtra("title", tgw.get(pos).title);
                        startActivity(intent);
                    } else if (!content.equals("")) {
                        /**
                         * content = pro=7 （跳转到ActivityProductInfo，id=7）
                         * content = love=1（跳转到ActivityLoveLoveInfo，id=1）
                         * content = tj=11 (跳转到ActivityRecommentInfo，id=11)
                         * content = pp=22（跳转到ActivityBrandInfo，id=22）
                         * *****/
                        String[] contentInfo = content.split("=");
                        if (contentInfo[0].equals("pro")) {
                            // 跳转到商品详情
                            startActivityForResult(ActivityProductInfo.class, new JBundle().putString("id", contentInfo[1]).get(), 1);
                        }else if(contentInfo[0].equals("love")){
                            // 跳转到ActivityLoveLoveInfo
                            startActivityForResult(ActivityLoveLoveInfo.class, new JBundle().putString("id", contentInfo[1]).get(), 1);
                        }else if(contentInfo[0].equals("tj")){
                            // 跳转到推荐界面，精选
                            startActivityForResult(ActivityRecommentInfo.class, new JBundle().putString("id", contentInfo[1]).putString("img", tgw.get(pos).img).get(), 1);
                        }else if(contentInfo[0].equals("pp")){
                            // 跳转到品牌
                            startActivityForResult(ActivityBrandInfo.class, new JBundle().putString("id", contentInfo[1]).get(), 1);
                        }
                    }
                }
            });
            // 将控件显示变量绑定到图片
            ImageLoader.getInstance()
                    .displayImage(img,
                            imageView,
                            JApplication.options);
            int w = ActivityMain.screenWidth;

            // 设置控件的显示高宽
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(w,imageHeight));

            // 将ViewPager的显示参数宽度和高度改变
            viewPager.setLayoutParams(new FrameLayout.LayoutParams(w,imageHeight));
            // After this add, list holds every page, so the adapter attached below sees the final
            // list.size() that its modulo depends on.
            list.add(imageView);

            // Runs once, on the last banner, so the adapter is attached only after list is
            // complete.
            if (i == tgw.size() - 1) {
                ad_frame.setVisibility(View.VISIBLE);
                viewPager.setAdapter(new MAdapter());
                viewPager.setOnPageChangeListener(new MyListener());
                // Both branches select page 0, so every banner count starts on the first page.
                if (tgw.size() == 6 || tgw.size() == 5 || tgw.size() == 4 || tgw.size() == 3 || tgw.size() == 2) {
                    // 默认选中第一页
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(0);
                }
                /**
                 * 启动图片自动轮播
                 *
                 * **/
                mHandler.postDelayed(mRunnable, 2000);
            }


        }

    }

    // 更新列表底部选中点
    public void setCurrentSelector(int currPosition) {
        // Both branches behave the same: only the dot at currPosition is highlighted. For two
        // banners the caller has already folded positions 2 and 3 back to 0 and 1.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ImageView view = (ImageView) linearLayout.getChildAt(i);
            if (tgw.size() == 2) {
                if (i == currPosition) {
                    view.setImageResource(R.drawable.dian_selected);
                } else {
                    view.setImageResource(R.drawable.dian_normal);
                }
            } else {

                if (i == currPosition) {
                    view.setImageResource(R.drawable.dian_selected);
                } else {
                    view.setImageResource(R.drawable.dian_normal);
                }
            }
        }
    }

    // 移除Handler中的所有消息，并停止自动轮播

    @Override
    public void onDestroy() {
        // Removing both callbacks stops the self-reposting runnable and any pending page change
        // from touching the pager after destruction.
        Log.d("banana", "frag-banana-destroy");
        viewHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("banana", "frag-banana-可见");
        } else {
            // When the fragment is hidden, pending page-switch messages are dropped, but mRunnable
            // is not removed and keeps posting new ones.
            viewHandler.removeCallbacksAndMessages(null);
            Log.d("banana", "frag-banana-不可见");
        }
    }

    /**
     * Serves list as pages. With more than one banner the count is Integer.MAX_VALUE and position
     * % list.size() picks the view. For example, 3 banners at position 7 give view 1, and 2
     * banners (four views) at position 5 also give view 1. The returned key is the view itself.
     */
    class MAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One banner gives a count of 1, so the pager cannot move past the single page.
            if(tgw.size()>1){
                return Integer.MAX_VALUE;
            }else{
                return 1;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so identity is the match.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }


        /**
         * Nothing is removed, so views stay attached to the pager once added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {

            // Revisiting a page re-adds a view that is still attached; addView then throws, the
            // exception is swallowed, and the already attached view is returned.
            try {
                ((ViewPager) container).addView(list.get(position % list.size()), 0);
            } catch (Exception e) {
                // 图片已添加到ViewPager时忽略
            }

            return list.get(position % list.size());
        }
    }


    /**
     * Keeps num, the dots and lastTime in step with the page actually shown, whether it was
     * reached by swipe or by timer.
     */
    class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * Setting num to position lets the timer continue from the current page. With two banners,
         * list holds four views, so active 2 or 3 is shifted back to dot 0 or 1. For example,
         * position 6 gives 6 % 4 = 2, which selects dot 0.
         */
        @Override
        public void onPageSelected(int position) {
            /**
             * 当viewPager的page切换完成，会回调onPageSelected()方法，
             * 在此同步num、更新小点并记录切换时间
             */
            //1.每次切换页面时，将当前页面num先同步
            num = position;
            //1.每次切换页面,记录active指针,用来计算小点高亮位置
            int active = position % list.size();
            if (tgw.size() == 2) {
                if (active >= 2) {
                    setCurrentSelector(active - 2);
                } else {
                    setCurrentSelector(active);
                }
            } else {
                setCurrentSelector(active);
            }
            //2.记录手动切换viewpager页面的时间
            lastTime = System.currentTimeMillis();


        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    // 控制轮播图滚动速度的类
    public class FixedSpeedScroller extends Scroller {
        /**
         * The 1500 ms default is replaced with 800 ms by initView.
         */
        private int mDuration = 1500; // 页面切换动画时长（毫秒）

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * ViewPager调用了该重载方法
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration passed in by ViewPager is ignored; every scroll uses mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // This overload is forced to mDuration as well, so both entry points share the same
            // timing.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * Applies to scrolls started after the call.
         */
        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }


}
