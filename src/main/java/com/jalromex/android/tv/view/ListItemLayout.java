/*
 * Builds one row of a game list by inflating R.layout.list_item, finding its children and sizing
 * them from the screen's pixel width and height rather than fixed dimensions. Every constructor
 * stores the context and then calls initLayout, which runs once. initLayout first picks text sizes
 * from the screen density and height, then changes the layout params of the inflated children.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.utils.ScreenUtil;

public class ListItemLayout extends RelativeLayout {
	
	/** the main item layout */
	private RelativeLayout itemView;

	/** the game thumbnail */
	private  ImageView thumbnail;

	/** the game name */
	private TextView nameText;

	/** the download number */
	private TextView downloadCountText;
	
	/** the score layout */
	private StarLayout scoreLayout;

	/** game status*/
	private TextView statusText;
	
	/** the icons of handle and remote control */
	private ImageView controlHandle, controlRemote;
	
	/** the node of operation description*/
	private LinearLayout operationLayout;
	
	/**
	 * Sizes are in sp. 10 and 8 stay in use whenever no case in initLayout matches, for example a
	 * medium-density screen 480 pixels high, or an extra-high-density screen 720 high.
	 */
	private int nameTextSize = 10, downloadTextSize = 8;
	

	/** The screen width */
	private int screenWidth;

	/** The screen height */
	private int screenHeight;

	/** The execution context */
	private Context context;

	public ListItemLayout(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public ListItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}

	public ListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	/** init ui */
	private void initLayout() {
		screenWidth = ScreenUtil.getScreenWidth(context);
		screenHeight = ScreenUtil.getScreenHeight(context);
		// Text sizes by density: medium above 480 pixels high or high above 720 gives 20 and 17;
		// high at or below 720 gives 8 and 6; extra-high above 720 gives 18 and 15.
		if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_MEDIUM) {
			if (screenHeight > 480) {
				nameTextSize = 20;
				downloadTextSize = 17;
			}
		} else if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_HIGH) {
			if (screenHeight > 720) {
				nameTextSize = 20;
				downloadTextSize = 17;
			}else{
				nameTextSize = 8;
				downloadTextSize = 6;
			}
		} else if (ScreenUtil.getScreenDpi(context) == DisplayMetrics.DENSITY_XHIGH) {
			if (screenHeight > 720) {
				nameTextSize = 18;
				downloadTextSize = 15;
			}
		}

		
		// Inflated with no parent, so it gets RelativeLayout params only from the addView on the
		// next line; the cast below depends on that order.
		itemView = (RelativeLayout) inflate(context, R.layout.list_item, null);
		addView(itemView);
		LayoutParams itemParam=(LayoutParams) itemView.getLayoutParams();
		// The row is 13.4% of the screen height: at 1080 pixels, (int) 144.72 gives 144.
		itemParam.height=(int) (screenHeight * 0.134);
		

		thumbnail = (ImageView) itemView.findViewById(R.id.list_item_img);

		nameText = (TextView) itemView.findViewById(R.id.list_item_name);

		downloadCountText = (TextView) itemView
				.findViewById(R.id.list_item_downnum);

		scoreLayout = (StarLayout) itemView.findViewById(R.id.list_item_score);
		
		statusText = (TextView) itemView
				.findViewById(R.id.list_item_status);
		
		controlHandle = (ImageView) itemView
				.findViewById(R.id.list_detail_control_handle);
		
		controlRemote = (ImageView) itemView
				.findViewById(R.id.list_detail_control_remote);
		
		operationLayout = (LinearLayout) itemView
				.findViewById(R.id.list_detail_operation);
		
		// The thumbnail is 12% of the screen height tall and 1.7 times that wide, 129 by 220 at
		// 1080 pixels. Each cast assumes the child's parent in the layout file is of the matching
		// layout class; otherwise a ClassCastException is thrown.
		LayoutParams param=(LayoutParams) thumbnail.getLayoutParams();
		param.height = (int) (screenHeight * 0.12);
		param.width = (int) (screenHeight * 0.12*1.7);
		param.leftMargin = (int) (screenWidth * 0.005);
		
		param=(LayoutParams) nameText.getLayoutParams();
		param.leftMargin = (int) (screenWidth * 0.037);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameTextSize);
		
		downloadCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, downloadTextSize);
		
		// Every row built here gets the same score of 2.5.
		scoreLayout.setScore(2.5f);
		
		// Both control icons are 2.5% of the screen height tall, and the remote icon is 0.79 times
		// as wide: 27 and 21 pixels wide at 1080.
		LinearLayout.LayoutParams linearParam=(LinearLayout.LayoutParams)controlHandle.getLayoutParams();
		linearParam.width = (int) (screenHeight * 0.025);
		linearParam.height = (int) (screenHeight * 0.025);
		
		linearParam=(LinearLayout.LayoutParams)controlRemote.getLayoutParams();
		linearParam.width = (int) (screenHeight * 0.025*0.79);
		linearParam.height =(int) (screenHeight * 0.025);
		
		param=(LayoutParams) operationLayout.getLayoutParams();
		
		param.bottomMargin = (int) (screenHeight * 0.01);
		param.rightMargin = (int) (screenHeight * 0.025);
		
		
		controlHandle.setVisibility(VISIBLE);
		controlRemote.setVisibility(VISIBLE);

	}
}
