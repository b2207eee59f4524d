package com.garrolia.in;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

/**
 * A full-screen window is not resized when the soft keyboard shows (Android issue 5497), so the
 * keyboard covers the page. This makes the activity's content follow the window's visible frame.
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		final View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			int visibleHeight;

			@Override
			public void onGlobalLayout() {
				Rect frame = new Rect();
				child.getWindowVisibleDisplayFrame(frame);
				if (frame.height() != visibleHeight) {
					visibleHeight = frame.height();
					child.getLayoutParams().height = visibleHeight;
					child.requestLayout();
				}
			}
		});
	}
}
