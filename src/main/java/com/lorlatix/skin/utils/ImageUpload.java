/*
 * Builds a chooser dialog whose two options start either a camera capture into a cache file or a
 * gallery pick, both through startActivityForResult on the given activity. The caller's result
 * handling links the steps: a Uri passed to startPhotoZoom starts a square crop, and the crop's
 * result Intent passed to setPicToView shows the bitmap and returns it as Base64 JPEG text. The
 * static tempFile is the state shared between the camera launch and the later handling of its
 * result.
 */
package com.lorlatix.skin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatix.skin.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 选择图片：拍照（请求码 1）、相册（2）、裁剪（3）
 */
public class ImageUpload {

	/**
	 * Must match a FileProvider authority declared for the app, or getUriForFile throws.
	 */
	private static final String AUTHORITY = "com.lorlatix.skin.fileprovider";

	/** 拍照保存的文件 */
	public static File tempFile;

	/** 拍照/相册选择框（未显示） */
	public static Dialog showDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		// The title feature must be requested before setContentView adds content.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.choose_picture);
		TextView camera = (TextView) dialog.findViewById(R.id.picture_camera_edit_tv);
		TextView albums = (TextView) dialog.findViewById(R.id.picture_albums_edit_tv);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 没有相机权限时先申请，授权后再点一次
				if (ContextCompat.checkSelfPermission(activity,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// The permission request reuses code 1, the same number as the camera capture;
					// the activity tells them apart because they return through different
					// callbacks (onRequestPermissionsResult versus onActivityResult).
					ActivityCompat.requestPermissions(activity,
							new String[] { Manifest.permission.CAMERA }, 1);
					return;
				}
				// The file lives in the app's cache directory, and the millisecond timestamp gives
				// each capture a new name, so earlier photos are not overwritten.
				tempFile = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(activity, AUTHORITY, tempFile));
				// The grant flags let the camera app write the full-size photo through the content
				// Uri of tempFile.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				activity.startActivityForResult(intent, 1);
			}
		});
		albums.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				// ACTION_PICK on the external image collection returns the chosen item's content
				// Uri in the result data.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(intent, 2);
			}
		});
		return dialog;
	}

	/** 裁剪图片 */
	public static void startPhotoZoom(Uri uri, int size, Activity activity) {
		// file:// 不能放进 Intent，换成 FileProvider 的地址
		if ("file".equals(uri.getScheme())) {
			// The file path has to lie under a directory exposed by the FileProvider for this
			// conversion to work.
			uri = FileProvider.getUriForFile(activity, AUTHORITY, new File(uri.getPath()));
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// An aspect of 1:1 forces a square crop, and outputX/outputY set its pixel size; for
		// example, size 200 asks for a 200×200 bitmap.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// Asks the cropper to put the bitmap itself into the result extras under "data", which
		// setPicToView reads.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 3);
	}

	/** 显示裁剪后的图片，返回其 Base64 文字（没有图片时为 null） */
	public static String setPicToView(ImageView imageView, Intent data) {
		// Expects a non-null Intent; missing extras or a missing "data" bitmap both return null
		// without touching the view.
		Bundle extras = data.getExtras();
		if (extras == null) {
			return null;
		}
		Bitmap photo = extras.getParcelable("data");
		if (photo == null) {
			return null;
		}
		imageView.setImageBitmap(photo);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90, then NO_WRAP Base64, so the text is a single line with no line
		// breaks.
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
