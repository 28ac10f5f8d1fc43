/*
 * Launches the system camera to write one ID photo to external storage, and returns the photo's
 * path only when a non-empty file was written.
 */
package com.norlenia.hiyougo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;

import java.io.File;

/**
 * 拍身份证照片：调用系统相机，把 extra "id"（1 正面，2 反面）对应的照片存到 SD 卡，
 * 以 extra "filePath" 返回照片路径。
 */
public class CameraActivity extends BaseActivity {

	private static final int PHOTO_REQUEST_CAMERA = 1;
	private File photoFile;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int id = getIntent().getIntExtra("id", 1);
		// Any id other than 2 gives the front image idf.jpg; 2 gives idb.jpg.
		photoFile = new File(Environment.getExternalStorageDirectory(),
				"/hiyougo/" + (id == 2 ? "idb" : "idf") + ".jpg");
		photoFile.getParentFile().mkdirs();
		// Deleting the old photo means the length check in onActivityResult passes only for a
		// freshly taken picture.
		photoFile.delete();
		Intent intentForCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
		intentForCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intentForCamera, PHOTO_REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == Activity.RESULT_OK
				&& photoFile.length() > 0) {
			setResult(Activity.RESULT_OK, new Intent().putExtra("filePath", photoFile.getPath()));
		}
		// Finishes in every case; when there is no photo no result is set, so the caller sees
		// RESULT_CANCELED.
		finish();
	}
}
