/*
 * A LinearLayout that, once after its first layout, sets its height to its width times the first
 * ratio attribute. If that attribute is unset, it instead sets its width to its height times the
 * second. Both ratios come from the FzuCommonView styleable, using the same ratio logic as
 * FzuImageView but without the animation.
 */
package cn.edu.dalviren.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.edu.dalviren.R;

public class FzuLinearLayout extends LinearLayout {

	private float rate1,rate2;
	
	public FzuLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.FzuCommonView);

		// Unset attributes read as -1 so the >0 tests skip them; "50%" gives 0.5.
		rate1 = a.getFraction(0, 1, 100, -1);
		rate2 = a.getFraction(1, 1, 100, -1);

		a.recycle();
		
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Width 400 with rate1 0.25 sets height to 100; rate2 applies only when
						// rate1 is unset.
						if (rate1 > 0) {
							android.view.ViewGroup.LayoutParams param = getLayoutParams();
							param.height = (int) (getWidth() * rate1);
							setLayoutParams(param);
						} else if (rate2 > 0) {
							android.view.ViewGroup.LayoutParams param = getLayoutParams();
							param.width = (int) (getHeight() * rate2);
							setLayoutParams(param);
						}
						
						// Removing the listener makes the resize happen once; the older method
						// name covers APIs below 16.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							getViewTreeObserver().removeOnGlobalLayoutListener(this);  
				        } else {  
				        	getViewTreeObserver().removeGlobalOnLayoutListener(this);  
				        }  
					}
				});
	}

}
