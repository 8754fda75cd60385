/*
 * Shows the stored card image and lets the user replace it with a camera photo or a gallery pick.
 * The camera writes into a fresh file under external storage, whose URI is kept in _imageUri until
 * the result returns. A gallery pick is resolved to a file path through MediaStore. Either way the
 * path goes to YoYoPreviewActivity under request code PREVIEW. An OK result from the preview
 * reloads the card image from App's path.
 */
package com.obletec.detmir;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.utils.io.ARIO;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YoYoActivity extends BaseActivity {

	/**
	 * The preview activity reads this same key through YoYoActivity.INTENT_DATA_IMAGE.
	 */
	public static final String INTENT_DATA_IMAGE = "IMAGEPATH";

	protected ImageView _imageView;
	protected TextView _emptyText;
	protected Button _backBtn;
	protected ImageButton _cameraBtn;
	protected Button _galleryBtn;
	
	
	public static final int MEDIA_TYPE_IMAGE = 1;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int GET_GALLERYIMAGE_ACTIVITY_REQUEST_CODE = 101;
	private static final int PREVIEW = 102;
	
	/**
	 * Set when the camera is launched and read back when its result arrives, since the capture is
	 * written to this file.
	 */
	private Uri _imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yoyo);
		
		_imageView = (ImageView) findViewById(R.id.imageview);
		_emptyText = (TextView) findViewById(R.id.empty);
		
		_backBtn = (Button)findViewById(R.id.buttonback);
		_backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YoYoActivity.this.finish();
			}
		});
		
		
		final String fileName = "camera.jpg";
		ContentValues values = new ContentValues();
		values.put(Media.TITLE, fileName);
		values.put(Media.DESCRIPTION, "Image capture by camera");
		
		_cameraBtn = (ImageButton)findViewById(R.id.buttoncamera);
		_cameraBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				
				// Returns null when storage is unmounted or the directory cannot be made; the
				// camera is then not started and the user gets no message.
				File file = getOutputMediaFile(MEDIA_TYPE_IMAGE);
				if(file != null){
					_imageUri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, _imageUri);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
				}
				
			}
		});
		
		_galleryBtn = (Button)findViewById(R.id.buttongallery);
		_galleryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				// Accepts any image MIME type.
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, GET_GALLERYIMAGE_ACTIVITY_REQUEST_CODE);
				
			}
		});
		
		loadImage();
	}

	private void loadImage() {
		String path = App.getInstance().getYoYoCardImagePath();
		
		ARIO io = new ARIO();
		io.setPath(path);
		
		// If the file exists it is decoded at half scale and the empty text is hidden. A failed
		// decode yields null, which clears the image view. Otherwise the empty text is shown.
		if(io.exists()){
			_imageView.setImageBitmap(getImage(path));
			_emptyText.setVisibility(View.GONE);
		}else{
			_emptyText.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressLint("SimpleDateFormat")
	private static File getOutputMediaFile(int type){
		
		File mediaFile = null;
		// The external storage must be mounted before a file can be created there.

	    String state = Environment.getExternalStorageState();
	    if(!state.equals(Environment.MEDIA_MOUNTED)){
	    	return null;
	    }
	    
	    // Files go in a "temp" directory at the external storage root.
	    File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator + "temp");

	    // Create the storage directory if it does not exist
	    if (! mediaStorageDir.exists()){
	        if (! mediaStorageDir.mkdirs()){
	            return null;
	        }
	    }

	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	    if (type == MEDIA_TYPE_IMAGE){
	        try {
	        	// The name is "detmir" plus 14 timestamp digits plus ".jpg". Two captures in the
	        	// same second get the same name, and the existing file is reused.
	        	mediaFile = new File(mediaStorageDir +File.separator+ "detmir"+timeStamp+".jpg");
	        	if(!mediaFile.exists()){
	        		mediaFile.createNewFile();
	        	}
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}    
	    } else {
	        // Any type other than MEDIA_TYPE_IMAGE (1) yields no file.
	        return null;
	    }

	    return mediaFile;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The captured photo is taken from the stored _imageUri, not from the returned intent. A
		// null _imageUri skips the preview.
		if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK){
			
			if(_imageUri != null){
				
				Intent intent = new Intent(this, YoYoPreviewActivity.class);
				intent.putExtra(INTENT_DATA_IMAGE, _imageUri.getPath());
				startActivityForResult(intent, PREVIEW);
			}
			
		}
		if (requestCode == GET_GALLERYIMAGE_ACTIVITY_REQUEST_CODE && data != null && resultCode == RESULT_OK) {

			Uri selectedImage = data.getData();
			// Resolves the gallery URI to a file path through the MediaStore DATA column. A null
			// path, as from a null or empty cursor, skips the preview.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String imageFilePath = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					imageFilePath = cursor.getString(columnIndex);
				}
				cursor.close();
			}
			
			if(imageFilePath != null){
				
				Intent intent = new Intent(this, YoYoPreviewActivity.class);
				intent.putExtra(INTENT_DATA_IMAGE, imageFilePath);
				startActivityForResult(intent, PREVIEW);
			}

		}
		// Only an OK result from the preview reloads the image; cancel leaves the view as it was.
		// Each request code matches at most one of these three checks.
		if(requestCode == PREVIEW && resultCode == RESULT_OK){
			loadImage();
		}
	}
	
	private Bitmap getImage(String fileName){
		BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and height, a quarter of the pixels. For example, 2000×1500
        // becomes 1000×750.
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
