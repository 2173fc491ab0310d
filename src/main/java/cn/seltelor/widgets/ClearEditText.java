/*
 * Edit text that shows a clear icon in its right compound drawable slot while it has focus and
 * holds text, and empties itself when a tap ends on that icon. Hiding the icon sets that slot to
 * null, so the right-drawable check in onTouchEvent also tests whether the icon is visible. Every
 * constructor reaches initView, which registers the view as its own focus and text listener, so
 * both kinds of change feed setClearIconVisible. A static shake animation is also offered.
 */
package cn.seltelor.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;

import com.cyvovik.magazine.R;

/**
 * 带删除小图标的输入狂，点击清空输入内容
 *
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher
{

	/**
	 * 输入框是否获得焦点
	 */
	private boolean focused;
	
	// 删除按钮的引用
	private Drawable clearDrawable;

	public ClearEditText(Context context)
	{
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		/*
		 * 这里构造方法也很重要，不加这个很多属性不能再XML里面定义 这里还有第3个参数需要解释
		 * 
		 * 第3个参数：
		 * 在style.xml文件中, 一个View的Style定义形式通常如下:
		 * 
		 * <style name="Widget.TextView" parent="android:Widget"> <item
		 * nameandroid:textSize">12sp</item> <item
		 * name="android:textColor">#000000</item> </style>
		 * 
		 * 找到 parent 的名称 android:Widget Android可以通过R.style.Widget_TextView
		 * 找到这个View(R.style.TextView)
		 * 
		 * 因为这里是使用
		 * 
		 * <style name="Theme" parent="android:Theme">
		 * <item name="android:editTextStyle">@style/Widget.EditText</item>
		 * </style>
		 * 
		 * 的theme时, ClearEditText 所对应的Style 就是
		 * 
		 * <style name="Widget.EditText" parent="android:Widget.EditText">
		 * <item name="android:background">@drawable/edit_text_holo_light</item>
		 * </style>
		 * 
		 * 这里找不到 parent = "android:Widget.EditText"
		 */
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView()
	{
		// Takes the right drawable set in XML if there is one, and falls back to the bundled
		// selector otherwise.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null)
			clearDrawable = getResources().getDrawable(R.drawable.selector_bg_delete);
		// setCompoundDrawables does not size a drawable, so the bounds are set here once at
		// intrinsic size; without them the icon would draw with empty bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 移动动画效果
	 *
	 * @param counts 晃动次数
	 * @return 晃动动画
	 */
	public static Animation createShakeAnimation(int counts)
	{
		// CycleInterpolator swings the 0 to 10 pixel shift both ways as a sine, so the view moves
		// between -10 and 10 pixels; with 5 cycles over 1000 ms each swing takes 200 ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}


	/*
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 -
	 * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向没有考虑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (getCompoundDrawables()[2] != null)
			{
				// The tap counts only when it ends in the right strip that holds the icon and its
				// padding; for example, a width of 500, a padding of 20 and a total right padding
				// of 70 take x between 430 and 480, whatever the y.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable)
					this.setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Stored so onTextChanged shows the icon only while focused.
		this.focused = hasFocus;
		if (hasFocus)
		{
			// On gaining focus the icon appears only if text is already present.
			setClearIconVisible(getText().length() > 0);
			if (!TextUtils.isEmpty(getText()))
			{
				// 会调节到输入框最后
				Selection.setSelection(getText(), getText().length());
			}
		}
		else
		{
			setClearIconVisible(false);
		}
	}
	
	/**
	 * Only the first text change, such as text set when the screen opens, moves the cursor to the
	 * end; later edits leave the cursor where the user put it.
	 */
	public boolean firstChange = true;
	@Override
	public void afterTextChanged(Editable s)
	{
		if(this.firstChange){
			firstChange = false;
			if (!TextUtils.isEmpty(s))
			{
				// 会调节到输入框最后
				Selection.setSelection(s, s.length());
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	/**
	 * 输入框内容发生变化的时候，根据输入框字符串长度判断是否显示图标，如果获得焦点情况下
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Clearing through the icon also comes through here, so the icon hides once the text is
		// empty.
		if (focused)
			setClearIconVisible(s.length() > 0);
	}

	/*
	 * 设置删除图标的显示与隐藏， 调用setCompoundDrawables为EditText绘制上去
	 */
	public void setClearIconVisible(boolean visible)
	{
		// Keeps the other three compound drawables as they are and swaps only the right slot.
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	* 设置晃动动画
	*/
	public void startShake()
	{
		this.startAnimation(createShakeAnimation(5));
	}

}
