/*
 * Lets the user replace their profile photo. A button opens a chooser dialog. The album route
 * turns the picked content URI into a file path, and the camera route writes to a timestamped file
 * in the image download directory. Both routes then send that path to CropImageActivity. The
 * cropped result is scaled to 120x120, shown at once, and posted as a Base64 PNG inside a JSON
 * form field. The server reply is checked for marker substrings. mCurrentPhotoFile must be set
 * before the camera starts, and bitmap must be set before upLoadImage runs.
 */
package com.health.doctor_6p.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ab.fragment.AbSampleDialogFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.health.doctor_6p.Constant;
import com.health.doctor_6p.Host;
import com.health.doctor_6p.R;
import com.health.doctor_6p.utils.LoadingUtil;
import com.health.doctor_6p.view.CircularImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个修改头像的页面
 */
public class ChangePhotoActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult switches on; both the album and camera routes end with a
	 * CAMERA_CROP_DATA request to the crop screen.
	 */
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	// 当前头像的网络地址
	private String url;
	// 照相机拍照得到的图片
	private File mCurrentPhotoFile;
	/**
	 * Named "<current millis>.jpg" in doTakePhoto, so each capture gets a new file name.
	 */
	private String mFileName;

	private AbImageLoader imageLoader;
	private AsyncHttpClient httpClient;

	// 拍照和相册的对话框
	private View mAvatarView;

	/**
	 * Kept so onBackPressed can tell whether the chooser is showing.
	 */
	private AbSampleDialogFragment dialogFragment;
	private Button albumButton;
	private Button camButton;
	private Button cancelButton;

	private CircularImage iv_photo;// 头像栏
	private Button btn_change_photo;// 修改头像栏
	/**
	 * Set once in onCreate, and left null when AbFileUtil reports an empty download directory.
	 */
	private File PHOTO_DIR = null;// 拍照图片保存的目录

	// 最终上传头像
	private Bitmap bitmap;

	/**
	 * initView runs last because it needs imageLoader, which is created above.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(0);
		setMidText("修改头像");

		setMidContentView(R.layout.change_photo_activity);

		this.imageLoader = AbImageLoader.newInstance(this);

		// 设置异步请求对象,10秒超时
		httpClient = new AsyncHttpClient();
		// 10 * 1000 = 10,000 ms for each request made by upLoadImage.
		httpClient.setTimeout(10 * 1000);

		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}

		this.initView();
	}

	/**
	 * The chooser view is inflated once and reused each time the dialog is shown; its buttons
	 * share this activity's click handler.
	 */
	private void initView() {

		btn_change_photo = (Button) view.findViewById(R.id.btn_change_photo);
		btn_change_photo.setOnClickListener(this);

		// 照相和相册的对话框
		mAvatarView = View.inflate(this, R.layout.choose_avatar, null);

		albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
		albumButton.setOnClickListener(this);
		camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
		camButton.setOnClickListener(this);
		cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);
		cancelButton.setOnClickListener(this);

		iv_photo = (CircularImage) view.findViewById(R.id.iv_photo);
		imageLoader.setLoadingImage(R.drawable.little_bai);
		imageLoader.setErrorImage(R.drawable.little_bai);
		// The launching intent must carry a "photomiddle" extra. The full url is kept so a
		// rejected upload can show the old photo again.
		url = Host.url + getIntent().getCharSequenceExtra("photomiddle").toString();
		imageLoader.display(iv_photo, url);

	}

	/**
	 * Handles both the main change button and the three chooser buttons, since all of them
	 * registered this listener.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		// 如果点击了修改头像时
		case R.id.btn_change_photo:

			// The returned fragment is stored for the visibility check in onBackPressed.
			dialogFragment = AbDialogUtil.showFragment(mAvatarView);
			break;
		// 如果点击了照相和相册的对话框中的相册
		case R.id.choose_album:

			AbDialogUtil.removeDialog(view.getContext());
			try {
				// 激活系统图库，选择一张图片
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// setDataAndType keeps the same gallery URI and adds an image MIME filter.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// 开启一个带有返回值的Activity，请求码为PHOTO_PICKED_WITH_DATA
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				AbToastUtil.showToast(this, "没有找到照片");
			}
			break;
		case R.id.choose_cam:
			doPickPhotoAction();// 用卡拍照的那个动作
			AbDialogUtil.removeDialog(view.getContext());
			break;
		case R.id.choose_cancel:

			AbDialogUtil.removeDialog(view.getContext());
			break;
		default:
			break;
		}

	}

	// 用卡拍照的那个动作
	private void doPickPhotoAction() {
		// The camera is launched only when external storage is mounted.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {

			doTakePhoto();// 用户点击了从照相机获取
		} else {
			AbToastUtil.showToast(ChangePhotoActivity.this, "没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		// The target file is stored in a field because the CAMERA_WITH_DATA branch reads its path
		// from there rather than from the returned intent. Any exception, such as no camera app,
		// becomes a toast.
		try {
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera app write the full image to this file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(ChangePhotoActivity.this, "未找到系统相机程序");
		}
	}

	/**
	 * Any result other than RESULT_OK, such as a cancel, returns without changing state. Picked
	 * and captured images both go on to cropping, and only a crop result updates the photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {

		// 如果返回了失败就赶紧停下来吧
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// PHOTO_PICKED_WITH_DATA从相册返回
		case PHOTO_PICKED_WITH_DATA:

			// 得到图片的uri
			Uri uri = mIntent.getData();
			// The crop screen takes a filesystem path, so the content URI is resolved through
			// getPath first.
			String currentFilePath = getPath(uri);

			if (!AbStrUtil.isEmpty(currentFilePath)) {
				Intent intent1 = new Intent(this, CropImageActivity.class);
				intent1.putExtra("PATH", currentFilePath);
				startActivityForResult(intent1, CAMERA_CROP_DATA);
			} else {
				AbToastUtil.showToast(this, "未在存储卡中找到这个文件");
			}

			break;
		// CAMERA_CROP_DATA从裁剪返回
		case CAMERA_CROP_DATA:
			// 返回的图片路径
			String path = mIntent.getStringExtra("PATH");
			// extractThumbnail centre-crops and scales the decoded file to 120x120. The bitmap
			// field keeps it for upLoadImage.
			bitmap = ThumbnailUtils.extractThumbnail(AbFileUtil.getBitmapFromSD(new File(path)), 120, 120);
			// 显示修改后的图片
			iv_photo.setImageBitmap(bitmap);
			upLoadImage();
			AbLogUtil.d(ChangePhotoActivity.class, "裁剪后得到的图片的路径是 = " + path);
			break;
		// 得到从照相机返回的对象，并且进行裁剪
		case CAMERA_WITH_DATA:
			// Reads mCurrentPhotoFile set in doTakePhoto before the camera was launched.
			AbLogUtil.d(ChangePhotoActivity.class, "将要进行裁剪的图片的路径是 = " + mCurrentPhotoFile.getPath());
			// 得到照片的路径
			String photoPath = mCurrentPhotoFile.getPath();
			// 开启一个带有返回值的Activity，请求码为CAMERA_CROP_DATA
			Intent intent2 = new Intent(this, CropImageActivity.class);
			intent2.putExtra("PATH", photoPath);
			startActivityForResult(intent2, CAMERA_CROP_DATA);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a loading panel that both response callbacks remove. The request sends the token, a
	 * fixed infoType and a JSON object whose "userPhoto" holds the image.
	 */
	private void upLoadImage() {

		AbDialogUtil.showPanel(LoadingUtil.getLoadingView(this));

		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 90 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, bao);
			byte[] ba = bao.toByteArray();
			// Base64.DEFAULT wraps the encoded text with line breaks.
			String userPhoto = Base64.encodeToString(ba, Base64.DEFAULT);
			jsonObject.put("userPhoto", userPhoto);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("token", AbSharedUtil.getString(this, Constant.token));
		params.put("infoType", "111121");
		params.put("jsonValue", jsonObject.toString());
		httpClient.post(Host.BaseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String result = new String(responseBody);
				AbDialogUtil.removeDialog(ChangePhotoActivity.this);

				// The reply is matched by substring, not parsed. A reply with none of the three
				// markers leaves the new preview showing and raises no toast.
				if (result.contains("suc_photo")) {
					Toast.makeText(ChangePhotoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					// Result code 1001 goes back to the launching activity only on a successful
					// change.
					setResult(1001);
				} else if (result.contains("err_photo_001")) {
					// On a server error the previous photo is reloaded from url, replacing the
					// local preview.
					imageLoader.display(iv_photo, url);
					Toast.makeText(ChangePhotoActivity.this, "异常失败", Toast.LENGTH_SHORT).show();
				} else if (result.contains("err_photo_002")) {
					imageLoader.display(iv_photo, url);
					Toast.makeText(ChangePhotoActivity.this, "已审核通过不可修改", Toast.LENGTH_SHORT).show();
				}

				if (Constant.isDebug) {
					System.out.println(result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AbDialogUtil.removeDialog(ChangePhotoActivity.this);
				// The HTTP status code is added to the toast text.
				Toast.makeText(ChangePhotoActivity.this, "网络错误" + statusCode, Toast.LENGTH_SHORT).show();
			}
		});

	}

	public String getPath(Uri uri) {
		String path = null;
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
			cursor.close();
		}

		return path;
	}

	@Override
	public void onBackPressed() {
		// Back closes the chooser when it is visible, and leaves the screen only otherwise.
		if (dialogFragment != null && dialogFragment.isVisible()) {
			AbDialogUtil.removeDialog(mAvatarView.getContext());
		} else {
			super.onBackPressed();
		}
	}
}
