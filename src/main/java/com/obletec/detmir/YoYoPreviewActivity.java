/*
 * Shows a picked or captured image from the path in its intent and lets the user accept or reject
 * it. Use copies the file to App's card image path and finishes with RESULT_OK; Cancel finishes
 * with RESULT_CANCELED. YoYoActivity reloads its card image only on RESULT_OK.
 */
package com.obletec.detmir;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obletec.utils.io.ARIO;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class YoYoPreviewActivity extends BaseActivity {

	protected Button _useBtn;
	protected Button _cancelBtn;
	protected ImageView _imageView;
	
	private String _imagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yoyopreview);
		
		// A missing extra leaves _imagePath null, so nothing is shown.
		_imagePath = getIntent().getStringExtra(YoYoActivity.INTENT_DATA_IMAGE);
		
		_imageView = (ImageView)findViewById(R.id.imageview);
		
		if(_imagePath != null){
			Bitmap image = getImage(_imagePath);
			// A null bitmap leaves the layout's own image in place.
			if(image != null){
				_imageView.setImageBitmap(image);
			}
		}
		
		
		_cancelBtn = (Button)findViewById(R.id.buttoncancel);
		_cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				YoYoPreviewActivity.this.setResult(RESULT_CANCELED, resultIntent);
				YoYoPreviewActivity.this.finish();
			}
		});
		
		
		_useBtn = (Button)findViewById(R.id.buttonuse);
		_useBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The copy runs before the result is set. A failed copy still returns RESULT_OK,
				// so the caller reloads whatever is already at the card path.
				onUse();
				
				Intent resultIntent = new Intent();
				YoYoPreviewActivity.this.setResult(RESULT_OK, resultIntent);
				YoYoPreviewActivity.this.finish();
			}
		});
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	private void onUse(){
		String path = App.getInstance().getYoYoCardImagePath();
		try {
			// The whole original file is copied, not the half-scale bitmap shown here. The
			// destination is the same path YoYoActivity.loadImage reads.
			ARIO.copyFile(_imagePath, path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private Bitmap getImage(String fileName){
		BitmapFactory.Options options = new BitmapFactory.Options();
        // Half-scale decode for display only, the same as YoYoActivity.getImage. Any failure
        // returns null.
        options.inSampleSize = 2;
		
		Bitmap image = null;
		try{
			FileInputStream fin = new FileInputStream(fileName);
			BufferedInputStream bis = new BufferedInputStream(fin);
			image = BitmapFactory.decodeStream(bis, null, options);
			fin.close();
			bis.close();
		}catch(Exception e){
			
		}
		return image;
	}

}
