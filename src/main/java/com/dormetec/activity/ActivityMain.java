/*
 * Hosts the app's six swipeable sections in a JViewPager and switches between them from a
 * full-screen menu popup, with a second popup for product categories. initView runs the setup in a
 * fixed order: it registers a push tag for a logged-in user, builds the pager and fragments,
 * builds the menu popup, opens tab 0, fills in the user name and requests categories. Clicks on
 * the title bar and on popup buttons all go through onClick, which opens a popup, changes tab or
 * starts login or settings for a result. onActivityResult then updates the name and reacts to
 * leaving settings. tabSelect keeps the title text, title buttons, pager page and fragment refresh
 * in step.
 */
package com.dormetec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.adapter.AdapterViewPager;
import com.dormetec.custom.JViewPager;
import com.dormetec.entity.EntityCommodityClass;
import com.dormetec.entity.EntityUserInfo;
import com.dormetec.fragment.FragmentBase;
import com.dormetec.fragment.FragmentEden;
import com.dormetec.fragment.FragmentIndex;
import com.dormetec.fragment.FragmentLoveLove;
import com.dormetec.fragment.FragmentOther;
import com.dormetec.fragment.FragmentRecomment;
import com.dormetec.fragment.FragmentUCenter;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页界面
 */
public class ActivityMain extends ActivityBase implements ViewPager.OnPageChangeListener
{
	/**
	 * Screen width in pixels, set from getScreenWidth in initView; it is 0 until then.
	 */
	public static int screenWidth = 0;
	private JViewPager			   jViewPager				 = null;
	/**
	 * Title for each tab, indexed like fragmentBases; the user centre at index 5 has an empty
	 * title.
	 */
	private String[]			   titles					 = {"Banana", "私人推荐", "LoveLove", "伊甸园", "其他", ""};
	private ArrayList<FragmentBase> fragmentBases			 = new ArrayList<FragmentBase>();
	private PopupWindow			   popupWindow_category		 = null;// 选择分类的PopupWindow
	private PopupWindow			   popupWindow_menu			 = null;																		   // menu
	/**
	 * Category rows for the category popup; each map holds one "name" entry in the form
	 * "text|colorRes|drawableRes", which getAdapter splits apart.
	 */
	private List<HashMap<String, String>> data				 = new ArrayList<HashMap<String, String>>();
	private Button				   button_all				 = null;
	private TextView			   textView_uname			 = null;																			   // 用户名
	SharedPreferences			   mySharedPreferences;
	/**
	 * Holds the most recently initialised instance until it is destroyed; dip2px reads its
	 * resources, so it must not be called before initView has run or after onDestroy.
	 */
	public static ActivityMain	   main;



	@Override
	public void initView()
	{
		main = this;
		setContentView(R.layout.activity_main);

		// The "tag" preferences map a user id to itself once a push tag has been registered for
		// that user.
		mySharedPreferences = getSharedPreferences("tag", ActivityMain.MODE_PRIVATE);

		Log.w("banana", !Utils.isLogin(getActivity()) + "");
		if (Utils.isLogin(getActivity()))
		{
			final String uid = Utils.getUserInfo(getActivity()).uid;
			updateLogin(uid);

			// An empty stored value means no tag was registered for this uid on an earlier launch,
			// so setTags is sent again.
			String savedTag = mySharedPreferences.getString(uid, "");
			if (savedTag.equals(""))
			{
				// 尚未设置推送标签时，以用户ID作为标签
				Set<String> tagSet = new HashSet<String>();
				tagSet.add(uid);

				JPushInterface.setTags(this, tagSet, new TagAliasCallback()
				{

					@Override
					public void gotResult(int code, String alias, Set<String> tags)
					{
						com.umeng.socialize.utils.Log.w("debug", "main别名状态=" + code + "别名=" + alias + "tag=" + tags);

						// Only code 0 records the uid, so a failed registration is retried the
						// next time this activity starts.
						if (code == 0)
						{
							SharedPreferences.Editor editor = mySharedPreferences.edit();
							editor.putString(uid, uid);
							editor.commit();
						}
					}
				});

			}

		}

		screenWidth = getScreenWidth();
		UmengUpdateAgent.update(this);// 检测升级
		MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式
		// The pager must be found before initFragment sets its adapter.
		jViewPager = (JViewPager) findViewById(R.id.jviewpager_main);
		jViewPager.setOnPageChangeListener(this);
		TitleView().isMenu(true);// 显示menu
		setFinish(true);
		initFragment();
		// Must come before tabSelect and setUserInfo: setUserInfo writes into textView_uname,
		// which only exists once the menu popup view is inflated here.
		initMenuPop();// 初始化菜单Pop
		tabSelect(0);
		setUserInfo();// 设置用户信息
		// The category popup is built asynchronously when this request returns; until then
		// showCategoryPop has nothing to show.
		loadCategory();// 获取分类
	}

	private void updateLogin(String uid)
	{
		Log.w("banana", "updateLogin");
		// Reports the login time for uid; the callbacks ignore both success and failure.
		JApi.getInstance(getActivity()).up_login_time(getTAG(), uid, new OnResponse<String>()
		{

			@Override
			public void responseOk(String temp, int total)
			{
			}

			@Override
			public void responseFail(String msg)
			{
			}
		});

	}

	private void loadCategory()
	{
		JApi.getInstance(getActivity()).CommodityClass(getTAG() , new OnResponse<ArrayList<EntityCommodityClass>>()
		{
			@Override
			public void responseOk(ArrayList<EntityCommodityClass> temp, int total)
			{
				// Each successful load replaces popupWindow_category with a new popup built from
				// the latest list.
				initCategoryPop(temp);
			}

			@Override
			public void responseFail(String msg)
			{
                showToast(msg);
			}
		});
	}

	/** 初始化fragment */
	private void initFragment()
	{
		fragmentBases.add(new FragmentIndex());
		fragmentBases.add(new FragmentRecomment());
		fragmentBases.add(new FragmentLoveLove());
		fragmentBases.add(new FragmentEden());
		fragmentBases.add(new FragmentOther());
		fragmentBases.add(new FragmentUCenter());// 个人中心
		// Adapter positions match the add order, so tab index 5 is the user centre that
		// tabSelect(5) and onActivityResult refer to.
		jViewPager.setAdapter(new AdapterViewPager(getSupportFragmentManager(), fragmentBases));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imagebutton_title_left:// 左侧菜单
			showMenuPop();
			break;
		case R.id.textview_title_right:// 右侧分类选择
			showCategoryPop();
			break;
		case R.id.imagebutton_title_right:// 个人设置
			startActivityForResult(ActivityUcenterSetting.class, 2);
			break;

		case R.id.imagebutton_category_cancel:// 取消
			popupWindow_category.dismiss();
			break;
		case R.id.imagebutton_menu_msg:// Msg
			// Without a login, the message screen is replaced by the login screen, started with
			// request code 1.
			if (Utils.isLogin(getActivity()))
			{
				startActivity(ActivityInform.class);
			} else
			{
				startActivityForResult(ActivityLoginRegister.class, 1);
			}
			break;
		// The header and user-centre buttons behave the same way: tab 5 when logged in, otherwise
		// login with request code 1.
		case R.id.imagebutton_menu_uheader:// 头像
            if (Utils.isLogin(getActivity()))
            {
                tabSelect(5);
            }else
            {
                startActivityForResult(ActivityLoginRegister.class, 1);
            }
			break;
		case R.id.imagebutton_menu_ucenter:// 个人中心
            if (Utils.isLogin(getActivity()))
            {
                tabSelect(5);
            }else
            {
                startActivityForResult(ActivityLoginRegister.class, 1);
            }
			break;
		case R.id.imagebutton_menu_cancel:// 隐藏 MENU
			popupWindow_menu.dismiss();
			break;

		default:
			break;
		}
	}

	/** 显示分类选择 */
	private void showCategoryPop()
	{
		// A null popup means the category request has not succeeded yet, so it is sent again and
		// the user is asked to wait.
		if (popupWindow_category != null)
			popupWindow_category.showAsDropDown(findViewById(R.id.view));
		else
		{
			loadCategory();
			showToast("请等待数据加载完成");
		}
	}

	/** 显示menu选择 */
	public void showMenuPop()
	{
		if (popupWindow_menu != null)
			popupWindow_menu.showAsDropDown(findViewById(R.id.view));
		else
			showToast("请等待数据加载完成");
	}

	/** 初始化分类选择 */
	private void initCategoryPop(ArrayList<EntityCommodityClass> entityCommodityClasses)
	{
		View view = LinearLayout.inflate(getActivity(), R.layout.view_pop_category, null);
		// 取消划分类
		ImageButton imageButton_cancel = ((ImageButton) view.findViewById(R.id.imagebutton_category_cancel));
		imageButton_cancel.setOnClickListener(this);
		// 添加分类（先清空，再次加载时不重复）
		data.clear();
		for (int i = 0; i < entityCommodityClasses.size(); i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			// Every row starts with the same colour and background; categorySelect later rewrites
			// everything after the first "|".
			map.put("name", entityCommodityClasses.get(i).cname + "|" + R.color.tx_gray + "|" + R.drawable.bg_btn_heart_u);
			data.add(map);
		}

		changeFonts((ViewGroup) view);
		// Focusable full-screen popup; the empty ColorDrawable background together with
		// setOutsideTouchable lets a touch outside the content dismiss it.
		popupWindow_category = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow_category.setBackgroundDrawable(new ColorDrawable());
		popupWindow_category.setAnimationStyle(R.style.pop_anim_style);
		popupWindow_category.setOutsideTouchable(true);
	}

	/** 获取适配器 */
	private SimpleAdapter getAdapter(List<HashMap<String, String>> data)
	{
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.row_category, new String[]{"name"}, new int[]{R.id.textview_category});
		// 通过设置ViewBinder获取其控件内的文本框等，进行操作和常规的自定义SimpleAdapter是一样的
		adapter.setViewBinder(new SimpleAdapter.ViewBinder()
		{
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation)
			{
				// fs[0] is the text before the first "|", so a category name that contains "|"
				// would move the colour and background ids to the wrong fields.
				String[] fs = ((String) data).split("\\|");
				((TextView) view).setText(fs[0]);
				((TextView) view).setTextColor(getResources().getColor(Integer.parseInt(fs[1])));
				((TextView) view).setBackgroundResource(Integer.parseInt(fs[2]));
				((TextView) view).setTypeface(JApplication.get().getTypeface());
				// Returning true tells SimpleAdapter that the view is already bound, so it does
				// not also set the raw "name" string.
				return true;
			}
		});
		return adapter;
	}

	/** 初始化MENU Pop */
	private void initMenuPop()
	{
		View view = LinearLayout.inflate(getActivity(), R.layout.view_pop_menu, null);
		textView_uname = (TextView) view.findViewById(R.id.textview_menu_uname);
		// 取消
		((ImageButton) view.findViewById(R.id.imagebutton_menu_cancel)).setOnClickListener(this);
		// Menu
		((ImageButton) view.findViewById(R.id.imagebutton_menu_msg)).setOnClickListener(this);
		((ImageButton) view.findViewById(R.id.imagebutton_menu_ucenter)).setOnClickListener(this);
		((ImageButton) view.findViewById(R.id.imagebutton_menu_uheader)).setOnClickListener(this);

		final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_menu);
		final ArrayList<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
		// Only direct LinearLayout children of linearlayout_menu count, and their order among
		// those becomes the tab index; with children [LinearLayout, View, LinearLayout], the
		// second LinearLayout opens tab 1.
		for (int i = 0; i < linearLayout.getChildCount(); i++)
		{
			if (linearLayout.getChildAt(i) instanceof LinearLayout)
				linearLayouts.add((LinearLayout) linearLayout.getChildAt(i));
		}

		for (int i = 0; i < linearLayouts.size(); i++)
		{
			// The loop index is copied into a final local so each anonymous listener keeps its own
			// tab number.
			final int id = i;
			linearLayouts.get(i).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
						tabSelect(id);
				}
			});
		}
		changeFonts((ViewGroup) view);
		popupWindow_menu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow_menu.setAnimationStyle(R.style.pop_anim_style);
		popupWindow_menu.setBackgroundDrawable(new ColorDrawable());
		popupWindow_menu.setOutsideTouchable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every returning activity, because login and settings can both change the
		// nickname shown in the menu.
		setUserInfo();// 设置用户信息
		// Request 2 is the settings screen: after a logout there, tab 0 is shown; otherwise the
		// user centre (index 5) reloads.
		if (requestCode == 2)
		{
			if (!Utils.isLogin(getActivity()))
			{
				tabSelect(0);
			} else
			{
				fragmentBases.get(5).onRefresh();
			}
		}
	}

	/** 设置用户信息 */
	public void setUserInfo()
	{
		if (Utils.isLogin(getActivity()))// 如果登录
		{
			EntityUserInfo entityUserInfo = Utils.getUserInfo(getActivity());
			textView_uname.setText(entityUserInfo.nickname);
		} else
		{
			textView_uname.setText("");
		}
	}

	/**
	 * 切换页面
	 * 
	 * @param index
	 *            页面序号，对应 titles 与 fragmentBases
	 */
	private void tabSelect(int index)
	{
		// index must be between 0 and 5, because titles and fragmentBases both have six entries.
		TitleView().setTitle(titles[index]);
		jViewPager.setCurrentItem(index,false);
		fragmentBases.get(index).onRefresh();
		// Tab 0 hides the title bar and sets the right text to "筛选"; tab 5 shows the settings
		// button without a divider; every other tab shows the divider.
		if (index == 0)
		{
			TitleView().setRight("筛选").isDivider(false).isSetting(false);
            TitleView().hide();
		} else if (5 == index)
		{
            TitleView().show();
			TitleView().setRight("").isDivider(false).isSetting(true);
		} else if (4 == index)
		{
            TitleView().show();
			TitleView().setRight("").isDivider(true).isSetting(false);
		} else
		{
            TitleView().show();
			TitleView().setRight("").isDivider(true).isSetting(false);
		}
		// 隐藏菜单
		if (popupWindow_menu != null)
			popupWindow_menu.dismiss();
	}

	/**
	 * 查询分类
	 * 
	 * @param id
	 * @param cid
	 *            分类ID
	 */
	private void categorySelect(int id, String cid)
	{
		// Row id gets the first colour and background pair and every other row gets the second; id
		// -1 matches no row, so all rows are reset.
		for (int i = 0; i < data.size(); i++)
		{
			String name = data.get(i).get("name");
			if (id == i)
			{
				name = name.replace(name.subSequence(name.indexOf("|"), name.length()), "|17170443|2130837506");
				data.get(i).put("name", name);
			} else
			{
				name = name.replace(name.subSequence(name.indexOf("|"), name.length()), "|2131034123|2130837507");
				data.get(i).put("name", name);
			}
		}
		button_all.setEnabled(id != -1);
		((FragmentIndex) fragmentBases.get(0)).setCid(cid);
		if (popupWindow_category != null)
			popupWindow_category.dismiss();
	}

	private void setGridViewHeight(GridView gridView)
	{
		// 获取gridview的adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}
		int totalHeight = 0;
		// 每行两个条目，计算行数
		int count = (listAdapter.getCount() / 2);
		if ((listAdapter.getCount() % 2) != 0)
		{
			count += 1;
		}
		// 对每个条目进行测量
		for (int i = 0; i < count; i++)
		{
			// Measures the first count items with unspecified size constraints (0, 0) and adds
			// their heights as row heights.
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// 最终获取gridview的测量高度
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears main only if it still points to this instance, so destroying an older activity
		// does not clear a newer one.
		if (main == this)
			main = null;
	}

	public  static int dip2px(float dpValue)
	{
		final float scale = main.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

}
