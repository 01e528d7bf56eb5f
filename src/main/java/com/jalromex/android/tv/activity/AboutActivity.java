/*
 * Builds the about screen inside the shared frame from BaseActivity. It inflates the about layout,
 * places it using margins and image sizes scaled from the screen size, and hides the frame's
 * bottom area and the mask. Text size comes from two steps: screen density and height pick a size
 * label, the label picks a base size, and each text view gets that base plus a fixed offset. All
 * of this runs in initViews, which BaseActivity.onCreate calls once mainLayout exists.
 */
package com.jalromex.android.tv.activity;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.utils.ScreenUtil;

public class AboutActivity extends BaseActivity {
	
	/**
	 * Screen size in pixels, read at the start of initViews and used both for the layout ratios
	 * and for the text-size choice.
	 */
	private int screenWidth;
	private int screenHeight;

	@Override
	protected final void initViews() {
		mainLayout.setBackgroundResource(R.drawable.base_bg_2);
		screenWidth = ScreenUtil.getScreenWidth(this);
		screenHeight = ScreenUtil.getScreenHeight(this);
		RelativeLayout aboutLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_about, null);
		RelativeLayout upLayout = (RelativeLayout) aboutLayout.findViewById(R.id.about_up);
		RelativeLayout.LayoutParams upParams = (RelativeLayout.LayoutParams)upLayout.getLayoutParams();
		// Pushes the upper block down by 13.26% of the screen height, e.g. 1080 px gives a top
		// margin of 143 px.
		upParams.topMargin = (int)(screenHeight * 0.1326);
		mainLayout.addContent(aboutLayout);
		mainLayout.hideBottom();
		// super.initViews creates the mask view, so it has to run before hideMask, which would
		// otherwise act on a null field.
		super.initViews();
		hideMask();
		//set text size
		int screenDpi = ScreenUtil.getScreenDpi(this);
        String hintsize;
        // Picks a size label from density and height. For example, a 320 dpi screen that is 1080
        // px tall gives medium, while one 720 px tall gives xlarge; a density between high and
        // xhigh, such as 280, falls to the last else and gets large.
        if (screenDpi == DisplayMetrics.DENSITY_MEDIUM) {
        	hintsize="large";
        } else if (screenDpi <= DisplayMetrics.DENSITY_HIGH) {
        	if (screenHeight > 720) {
        		hintsize="large";
        	} else {
        		hintsize="medium";
        	}
            
        } else if (screenDpi == DisplayMetrics.DENSITY_XHIGH) {
        	if (screenHeight > 720) {
        		hintsize="medium";
        	} else {
        		hintsize="xlarge";
        	}
           
        } else if (screenDpi > DisplayMetrics.DENSITY_XHIGH) {
        	if (screenHeight < 1080) {
        		hintsize="medium";
        	}
        	else if (screenHeight >= 1080) {
        		hintsize="larger";
        	}
        	else {
        		hintsize="large";
        	}
        } else {
        	hintsize="large";
        }
        int textSize;
        // Maps the label to a base size in sp: large 24, larger 22, xlarge 20, anything else 18.
        if (hintsize.equalsIgnoreCase("large")) {
        	textSize = 24;
        } else if (hintsize.equalsIgnoreCase("xlarge")) {
        	textSize = 20;
        } else if (hintsize.equalsIgnoreCase("larger")) {
        	textSize = 22;
        } else {
        	textSize = 18;
        }
        
        TextView aboutAppName = (TextView) aboutLayout.findViewById(R.id.about_appneme);
		TextView aboutCompany = (TextView) aboutLayout.findViewById(R.id.about_company);
		TextView aboutWebSite = (TextView) aboutLayout.findViewById(R.id.about_website);
		TextView aboutQQ = (TextView) aboutLayout.findViewById(R.id.about_qq);
		TextView aboutWeChat = (TextView) aboutLayout.findViewById(R.id.about_wechat);
		TextView aboutBBS = (TextView) aboutLayout.findViewById(R.id.about_bbs);
		TextView aboutCopyRight = (TextView) aboutLayout.findViewById(R.id.about_copyright);
		ImageView aboutLogo = (ImageView) aboutLayout.findViewById(R.id.about_image_logo);
		ImageView aboutQQCode = (ImageView) aboutLayout.findViewById(R.id.about_dcode_qq);
		ImageView aboutWeChatCode = (ImageView) aboutLayout.findViewById(R.id.about_dcode_wechat);
		ImageView aboutBBSCode = (ImageView) aboutLayout.findViewById(R.id.about_dcode_bbs);
		RelativeLayout.LayoutParams aboutLogoParams = (RelativeLayout.LayoutParams) aboutLogo.getLayoutParams();
		// The logo is square and tracks screen height, e.g. 365 px per side at 1080 px; the three
		// code images are square and track width, e.g. 199 px at 1920 px.
		aboutLogoParams.width = (int) (screenHeight * 0.33854f);
		aboutLogoParams.height = (int) (screenHeight * 0.33854f);
		RelativeLayout.LayoutParams aboutQQCodeParams = (RelativeLayout.LayoutParams) aboutQQCode.getLayoutParams();
		aboutQQCodeParams.width = (int) (screenWidth * 0.103854f);
		aboutQQCodeParams.height = (int) (screenWidth * 0.103854f);
		RelativeLayout.LayoutParams aboutWeChatCodeParams = (RelativeLayout.LayoutParams) aboutWeChatCode.getLayoutParams();
		aboutWeChatCodeParams.width = (int) (screenWidth * 0.103854f);
		aboutWeChatCodeParams.height = (int) (screenWidth * 0.103854f);
		RelativeLayout.LayoutParams aboutBBSCodeParams = (RelativeLayout.LayoutParams) aboutBBSCode.getLayoutParams();
		aboutBBSCodeParams.width = (int) (screenWidth * 0.103854f);
		aboutBBSCodeParams.height = (int) (screenWidth * 0.103854f);
        
		aboutAppName.setTextSize(textSize + 2);
        aboutCompany.setTextSize(textSize - 4);
        aboutWebSite.setTextSize(textSize - 4);
        aboutQQ.setTextSize(textSize - 6);
        aboutWeChat.setTextSize(textSize - 6);
        aboutBBS.setTextSize(textSize - 6);
        aboutCopyRight.setTextSize(textSize - 6);
        aboutCopyRight.setTextColor(Color.rgb(131, 131, 131));
	}
}
