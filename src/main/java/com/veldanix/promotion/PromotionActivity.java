/*
 * Full-screen promo screen started by Promotion.show(). It reads the image path and package name
 * from intent extras and scales the image to fit 90% of the display, keeping its aspect ratio. A
 * close button goes at the image's bottom-left corner and a validate button at its bottom-right.
 * Tapping the image or validate opens the store page for the package and finishes; close and back
 * finish with a fade-out.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.R;

public class PromotionActivity extends Activity{

	/**
	 * Kept from the intent so openStore can target the promoted package.
	 */
	private String m_packageName = null;

    @Override
      public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion);
		
		String imagePath = getIntent().getStringExtra(Promotion.EXTRA_TMP_IMAGE_PATH);
		m_packageName = getIntent().getStringExtra(Promotion.EXTRA_PACKAGE_NAME);
		assert (imagePath != null && m_packageName != null);




		ImageView imgView = findViewById(R.id.banner_image);
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		// Starting box is 90% of the screen in each dimension, e.g. 1080x1920 gives 972x1728.
		int newW = (int)(0.9 * w);
		int newH = (int)(0.9 * h);

		// If the bitmap is null, the view keeps its layout size and the buttons below are placed
		// against the unscaled 90% box.
		Bitmap bitmap = Utils.getBitmap(imagePath);
		if (bitmap != null) {
			imgView.setImageBitmap(bitmap);
			// Fit the banner inside 90% of the screen, keeping the image ratio
			if ((float) newW * bitmap.getHeight() / bitmap.getWidth() < newH)
				newH = (int) ((float) newW * bitmap.getHeight() / bitmap.getWidth());
			else
				newW = (int) ((float) newH * bitmap.getWidth() / bitmap.getHeight());
			// For a 600x300 image in the 972x1728 box, 972*300/600 = 486 < 1728, so the image
			// becomes 972x486.
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(newW, newH);
			fl.gravity = Gravity.TOP;
			// TOP gravity plus half the leftover space centres it: left (1080-972)/2 = 54, top
			// (1920-486)/2 = 717.
			fl.leftMargin = (w - newW) / 2;
			fl.topMargin = (h - newH) / 2;
			imgView.setLayoutParams(fl);
		}

		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStore();
			}
		});
		
		ImageView closeBtn = findViewById(R.id.closeBtn);
		{
			// Buttons are squares one eighth of the image width (972/8 = 121) and reuse the image
			// margins, so they sit on its bottom corners.
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(newW/8,newW/8);
			fl.gravity = Gravity.BOTTOM;
			fl.leftMargin = (w - newW) / 2;
			fl.bottomMargin = (h - newH) / 2;
			closeBtn.setLayoutParams(fl);
		}		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		ImageView validateBtn = findViewById(R.id.validateBtn);
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(newW/8,newW/8);
		fl3.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		fl3.rightMargin = (w - newW) / 2;
		fl3.bottomMargin = (h - newH) / 2;
		validateBtn.setLayoutParams(fl3);
		
		
		
		validateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStore();
			}
		});
		
		
	  }
	
	/**
	 * Finishes after launching the store, so returning from the store does not show the promo
	 * again.
	 */
	private void openStore() {
			Utils.openStore(this,m_packageName);
            finish();
	}
    
    private void back() {
        finish();
        overridePendingTransition(0, R.anim.abc_fade_out);
    }
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.abc_fade_out);
    }

}
