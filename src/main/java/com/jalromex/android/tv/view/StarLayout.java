/*
 * Score view that draws a horizontal row of five star images. buildStars halves the score into a
 * star count. Only the single-Context constructor draws an initial empty row; the XML constructors
 * leave the view blank until setScore or buildStars is called.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.utils.ScreenUtil;

public class StarLayout extends RelativeLayout {

	private Context context;

	public StarLayout(Context context) {
		super(context);
		this.context = context;
		setScore(0);
	}

	public StarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public StarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public final void setScore(float score) {
		// Stars are square at 1.56% of screen width, about 29 px on a 1920 px wide screen.
		buildStars(score, (int) (ScreenUtil.getScreenWidth(context) * .0156),
				(int) (ScreenUtil.getScreenWidth(context) * .0156));
	}

	/**
	 * Each call replaces the row built before, so a recycled view shows only its current score.
	 */
	public final void buildStars(float score, int starWidth, int starHeight) {

		// Halving maps the score onto five stars. A score of 7 becomes 3.5, so stars 1 to 3 are
		// full, star 4 is half (4 - 3.5 = 0.5) and star 5 is empty.
		score = score / 2;
		removeAllViews();
		LinearLayout layout = new LinearLayout(context);
		this.addView(layout);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 1; i < 6; i++) {
			ImageView star = new ImageView(context);
			layout.addView(star);
			// The params are non-null here only because addView has just attached LinearLayout
			// params to the star.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) star
					.getLayoutParams();
			params.width = starWidth;
			params.height = starHeight;
			// Stars after the first get a gap of 0.156% of screen width, 2 px at 1920.
			if (i != 1)
				params.leftMargin = (int) (ScreenUtil.getScreenWidth(context) * .00156);

			if (i <= score) {
				star.setImageResource(R.drawable.star_1);
			} else {
				// Only an exact half shows a half star. A score of 6.8 gives 3.4, so star 4
				// (difference 0.6) is empty.
				if ((i - score) == 0.5) {
					star.setImageResource(R.drawable.star_half);
				} else {
					star.setImageResource(R.drawable.star_0);
				}
			}
		}
	}
}
