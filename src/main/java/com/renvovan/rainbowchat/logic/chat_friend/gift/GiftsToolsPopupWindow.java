/*
 * A PopupWindow that hosts the gift toolbar of a chat screen, and passes the package-only flag on
 * to decide which gifts are offered. The constructor inflates the layout, lets a subclass wire its
 * views and sets up the window. It then creates a GiftsToolsUIWraper that looks up its views
 * inside this popup and closes by dismissing it. The public methods only forward the host's
 * lifecycle events, activity results and load requests to that wrapper.
 */
package com.renvovan.rainbowchat.logic.chat_friend.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import droid.app.hp.work.R;

/**
 * 聊天红窗口礼品工具条界面等小部件封装类。
 * <p>
 * 总体UI结构上是PopupWindow但内容和业务在自己实现。<br>
 * 常用的表情等小部件PopupWindow通常用于放置在ViewPager中。
 */
public class GiftsToolsPopupWindow extends PopupWindow
{
	/**
	 * Assigned at the end of the constructor, so it is still null while initContentViewComponents
	 * runs.
	 */
	private GiftsToolsUIWraper scensesToolsWrapper = null;
	private View mMenuView;

	/** 父ChattingActivity界面的friendUID参数（用于赠送礼品界面必须要参数，该数据由初始化方法传入） */
	private String parentFriendUID = null;
	/** 赠送礼品UI时是否采取的是使用用户背包中已购买礼品的模式。true表示用户背包中的已购买礼品模式，否则用的是什么也没买的现场空白礼盒赠送功能 */
	private boolean userForPackageOnly = false;

    /**
     * 构造方法。
     *
     * @param userForPackageOnly 是否使用用户背包中已购买礼品的模式
     * @param context 宿主Activity
	 * @param parentFriendUID 父聊天界面的好友uid
     */
    public GiftsToolsPopupWindow(boolean userForPackageOnly, Activity context, String parentFriendUID)
    {
        super(context);

		this.userForPackageOnly = userForPackageOnly;
		this.parentFriendUID = parentFriendUID;

        //## 本表情PopupWindow界面取用的布局文件
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initContentViewComponents is called from this constructor, so an override runs before
        // the subclass's own field initializers and before the wrapper exists.
        mMenuView = inflater.inflate(R.layout.chatting_gift_main_popup, null);

        //## 将界面组件的初始化工作放进子类中以便能够方便地各自不同样式
		this.initContentViewComponents(this.mMenuView);

		this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.widget_choice_item_popup_AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(createCancelOnTouchOutOfMenuListener());

		// 允许键盘弹出（否则键盘输入内容时，界面可能被底部的输入法挡住）
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		// 解决输入法弹出时，UI自适应
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		//## ViewPager等UI的引用在这里都不用手动从布局文件中取了，因为这类封装好的现成类已提供了更为优秀的获取方案
		scensesToolsWrapper = new GiftsToolsUIWraper(this.userForPackageOnly, context, this.parentFriendUID) {
			// Gives the wrapper access to views in this popup's layout and makes its close action
			// dismiss the popup.
			@Override
			protected View findViewById(int resId) {
				return mMenuView.findViewById(resId);
			}

			@Override
			protected void closeUI() {
				GiftsToolsPopupWindow.this.dismiss();
			}
		};
    }

	/**
	 * 亲自初始化本对话框内容的组件(比如各种按钮点击事件等)。
	 * <p>
	 * 本方法被放到子类中，以便能够方便地设计各自不同样式的UI组件等。
	 * <p>
	 * 子类务必在覆写方法中初始化好UI的点击事件。
	 *
	 */
	protected void initContentViewComponents(View mMenuView) {}

	public void loadGiftsData() {
		// Passes the provider's metadata without forcing a load; the context is taken from the
		// content view.
		this.scensesToolsWrapper.loadAllDataAsync(GiftsProvider.getIntance().getGiftsMeta(false)
				, GiftsProvider.getIntance().getGiftInPackageMeta(false, this.getContentView().getContext()));
	}

    protected View.OnTouchListener createCancelOnTouchOutOfMenuListener()
    {
        return new View.OnTouchListener() {

            // Returns true for every event, so all touches on the popup root are consumed.
            public boolean onTouch(View v, MotionEvent event)
            {
                //## 判断获取用户的触屏位置是否在选择框之外的半透明区域上
                int height = mMenuView.findViewById(R.id.chatting_gift_main_popup_popupContentLL).getTop();
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Dismisses only on ACTION_UP above the top of the content panel. Example:
                    // with the panel top at 600 px, a release at y 300 closes the popup and a
                    // release at y 700 keeps it open.
                    if(y < height)
                    {
                        dismiss();
                    }
                }
                return true;
            }
        };
    }

    protected View.OnClickListener createCancelClickListener()
    {
        return new View.OnClickListener() {
            public void onClick(View v)
            {
				//## 注意，此方法是点击该小部件的“取消”按钮时调用，而不是点击屏幕空白位置关闭UI的动作！
                dismiss();
            }
        };
    }

	public void forParentResume() {
		scensesToolsWrapper.onParentResume();
	}

	public void forParentPause() {
		scensesToolsWrapper.onParentPause();
	}

	/**
	 * 此当 ChattingActivity # onActivityResult 方法被调用时执行调用此方法将更新金币数。
	 */
	public void forParentAvtivityResult() {
		// Reloads only the score, for example after the user returns from the recharge screen
		// opened when the score was too low.
		scensesToolsWrapper.loadScoreDataAsync();
	}
}
