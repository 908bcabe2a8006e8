/*
 * An ImageView that, after its first layout, can derive one side from the other using ratio
 * attributes and can repeat a Rotate3dAnimation every anim_delay milliseconds. The constructor
 * reads the two ratios and the delay from the FzuCommonView styleable. A one-shot global-layout
 * listener applies the ratio and schedules the runnable. The attach and detach callbacks restart
 * and cancel that runnable on the view's Handler.
 */
package cn.edu.dalviren.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.animation.Rotate3dAnimation;

public class FzuImageView extends ImageView{
	private Handler handler=new Handler();
	private long anim_delay;
	private float rate1,rate2;
	public FzuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.FzuCommonView);

		// getFraction returns -1 when the attribute is unset, so the >0 checks skip it; "50%"
		// yields 0.5.
		rate1 = a.getFraction(0, 1, 100, -1);
		rate2 = a.getFraction(1, 1, 100, -1);
		// A delay of 0, the default, disables the animation entirely.
		anim_delay = a.getInt(2, 0);

		a.recycle();
		
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// The first ratio takes priority: with width 300 and rate1 0.5 the height
						// becomes 150; rate2 is used only when rate1 is unset.
						if (rate1 > 0) {
							android.view.ViewGroup.LayoutParams param = getLayoutParams();
							param.height = (int) (getWidth() * rate1);
							setLayoutParams(param);
						} else if (rate2 > 0) {
							android.view.ViewGroup.LayoutParams param = getLayoutParams();
							param.width = (int) (getHeight() * rate2);
							setLayoutParams(param);
						}
						if(anim_delay>0){
							// Removing first keeps the runnable from being queued twice when
							// onAttachedToWindow has already posted it.
							handler.removeCallbacks(rotateY);
							handler.postDelayed(rotateY, anim_delay);
						}
						// Removing the listener makes this run once, so later layouts don't
						// reapply the ratio; the older method name is needed before API 16.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							getViewTreeObserver().removeOnGlobalLayoutListener(this);  
				        } else {  
				        	getViewTreeObserver().removeGlobalOnLayoutListener(this);  
				        }  
					}
				});
	}
	//ImageView implements a rotate vertical animation
	private Runnable rotateY=new Runnable() {
		@Override
		public void run() {
			// Pivots at the view centre for a full 0 to 360 degree turn.
			Rotate3dAnimation rotateVertical = new Rotate3dAnimation(0, 360,
					getWidth() / 2, getHeight() / 2, 0, true);
			rotateVertical.setDuration(1000);
			rotateVertical.setFillAfter(true);
			rotateVertical.setInterpolator(new AccelerateInterpolator());
			startAnimation(rotateVertical);
			// Re-posts itself, so spins start every anim_delay ms; a delay under the 1000 ms
			// duration restarts a spin before the previous one ends.
			handler.postDelayed(this, anim_delay);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(anim_delay>0){
			handler.removeCallbacks(rotateY);
			handler.postDelayed(rotateY, anim_delay);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops the self-re-posting runnable from running on a detached view.
		handler.removeCallbacks(rotateY);
		super.onDetachedFromWindow();
	}

}
