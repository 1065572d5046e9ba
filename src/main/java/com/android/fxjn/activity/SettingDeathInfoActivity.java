/*
 * Lets the user review and edit a deceased person's memorial details (name, dates, location,
 * portrait, brief text and a photo album of up to five images) and then save them to the server.
 * onCreate reads every value from the launching intent and chooses one of two album modes from the
 * "from" extra. The header fields open separate editing screens that receive the full current
 * state, while the photo grid adds images through camera or gallery, then a crop screen, then an
 * upload. Upload results feed photoList, which is both what the grid shows and what the save call
 * sends.
 */
package com.android.fxjn.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.adpter.ImageGridAdapter;
import com.android.fxjn.util.BaseTool;
import com.android.fxjn.widget.ShowDeathHeadWidget;
import com.dorvatia.library.crash.FileUtils;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.callback.ReCallback;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.view.AlertChangeDialog;
import com.dorvatia.library.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDeathInfoActivity extends BaseActivity {


	/**
	 * Local file paths in upload order; only used when the "from" mode is neither "1" nor "2",
	 * where delete positions index into it.
	 */
	private static final String TAG = SettingDeathInfoActivity.class.getSimpleName();
	private ShowDeathHeadWidget headerWidget;
	private GridView photoGrid;
	private Button saveButton;
	private EditText briefEdit;// 简介

	private String province;
	private String city;


	// 相册

	private List<String> localPaths;// 本地存储的文件
	/**
	 * Server image paths shown by the grid and sent on save; its order is the order of the album
	 * cells.
	 */
	private ArrayList<String> photoList;

	private ImageGridAdapter photoAdapter;
	private Dialog changeIconDialog;
	private File tempImageFile;
	private String fromSource;// 来自哪个页面
	/**
	 * Maps a local file path to the server path it was uploaded as, so a delete can find the grid
	 * entry and the file to remove.
	 */
	private Map<String, String> pathMap;// 路径对应

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers only the visible
		// period.
		MobclickAgent.onPageStart("SettingDeathInfoActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingDeathInfoActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_death_info);
		deathName = getIntent().getStringExtra("name");
		starId = getIntent().getLongExtra("starId", -1L);
		leaveDate = getIntent().getStringExtra("leaveDate");
		birthDate = getIntent().getStringExtra("birthDate");
		filePath = getIntent().getStringExtra("deathIcon");
		brief = getIntent().getStringExtra("brief");
		// The album arrives under the key "albun"; every screen launched below writes it under the
		// same key, so both sides must keep that spelling.
		albums = getIntent().getStringArrayListExtra("albun");
		fuwuImagePath = getIntent().getStringExtra("fuDeathIconPath");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		fromSource = getIntent().getStringExtra("from");

		localPaths = new ArrayList<>();
		photoList = new ArrayList<>();
		pathMap = new HashMap<>();
		// Modes "1" and "2" take the album as given from the intent; any other value, including
		// none, starts from the single uploaded portrait and tracks its local file for deletion.
		if (!TextUtils.isEmpty(fromSource) && (fromSource.equals("2") || fromSource.equals("1"))) {
			// 添加
			if (albums != null && albums.size() > 0) {
				// The check compares the list object with strings, so the albums are added
				// whenever the list is non-empty.
				if (!photoList.contains(albums)) {
					photoList.addAll(albums);
				}
			}

		} else {// 添加
			if (!TextUtils.isEmpty(filePath)) {
				localPaths.add(filePath);
			}
			// Records the local-to-server pairing only when both paths are present, so the delete
			// handler can later find the grid entry for this local file.
			if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fuwuImagePath)) {
				pathMap.put(filePath, fuwuImagePath);
			}
			if (!TextUtils.isEmpty(fuwuImagePath)) {
				if (!photoList.contains(fuwuImagePath)) {
					photoList.add(fuwuImagePath);
				}
			}
		}

		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		headerWidget = (ShowDeathHeadWidget) findViewById(R.id.layoutHeader);
		photoGrid = (GridView) findViewById(R.id.layoutCammer);
		saveButton = (Button) findViewById(R.id.bt_save);
		briefEdit = (EditText) findViewById(R.id.et_jianjie);
	}

	@Override
	protected void initData() {
		super.initData();
		headerWidget.getIv_right().setVisibility(View.GONE);
		// The brief starts non-focusable so the screen opens without the keyboard; the click
		// handler in initEvent makes it editable.
		briefEdit.setFocusable(false);
		FanxingApplication.imageLoader.displayImage(fuwuImagePath, headerWidget.getIcon_death_head(), FanxingApplication.listOptions);
		headerWidget.getTv_death_name().setText(deathName);

		// With no location the location row is hidden and the date is centred; otherwise the date
		// is left-aligned beside it.
		if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
			headerWidget.getTv_location().setVisibility(View.GONE);
			headerWidget.getIv_location().setVisibility(View.GONE);
			headerWidget.getTv_death_date().setGravity(Gravity.CENTER);
		} else {
			headerWidget.getIv_location().setVisibility(View.VISIBLE);
			headerWidget.getTv_location().setVisibility(View.VISIBLE);
			// A province that is empty or the literal 其他 is not shown, leaving the city alone;
			// otherwise the text is "province city" with one space.
			if (TextUtils.isEmpty(province) || province.equals("其他")) {
				if (!TextUtils.isEmpty(city)) {
					headerWidget.getTv_location().setText(city);
				}
			} else {
				headerWidget.getTv_location().setText(province + " " + city);
			}
			headerWidget.getTv_death_date().setGravity(Gravity.LEFT);
		}

		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(birthDate)) {
			// Takes the first four characters as the birth year, so birthDate must be at least
			// four characters long; for example "1930.05.01" and leaveDate "2010.3.2" give
			// "1930~2010.3.2", and with no birthDate the text is "逝于2010.3.2".
			sb.append(birthDate.substring(0, 4));
			sb.append("~");
		} else {
			sb.append("逝于");
		}

		sb.append(leaveDate);

		headerWidget.getTv_death_date().setText(sb.toString());

		if (!TextUtils.isEmpty(brief)) {
			briefEdit.setText(brief);
		} else {
			// Builds a default brief only when none was passed in; for name A, birth "1930.05.01",
			// leave "2010.3.2", province P and city C it reads "A,1930年生,2010.3.2逝世于PC".
			StringBuffer briefSb = new StringBuffer();

			briefSb.append(deathName);
			briefSb.append(",");

			if (!TextUtils.isEmpty(birthDate)) {
				// split drops the month and day so only the year precedes 年生; a birthDate without
				// dots contributes as a whole.
				String[] arr = birthDate.split("\\.");
				if (arr != null) {
					if (arr.length > 0) {
						briefSb.append(arr[0]);
						briefSb.append("年生,");
					}
				}
			}

			try {
				if (!TextUtils.isEmpty(leaveDate)) {
					briefSb.append(leaveDate);
					briefSb.append("逝世");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
				briefSb.append("于");
				// As in the header, a province equal to 其他 is left out and only the city follows
				// 于.
				if (!TextUtils.isEmpty(province) && !province.equals("其他")) {
					briefSb.append(province);
				}

				briefSb.append(city);

			}

			briefEdit.setText(briefSb.toString());
		}
		// The adapter tags each cell view with its position; a tag equal to photoList.size() marks
		// the cell after the last photo, which the click listener treats as the add button.
		photoAdapter = new ImageGridAdapter(SettingDeathInfoActivity.this, photoList, new PhotoClickListener(), new PhotoLongClickListener());
		photoGrid.setAdapter(photoAdapter);
	}

	public class PhotoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only a tap on the cell just past the last photo opens the picker; for example with
			// three photos tag 3 opens it and tags 0 to 2 do nothing.
			int position = (Integer) v.getTag();
			// Five photos is the limit: at size 5 every tap shows the maximum-photos toast
			// instead.
			if (photoList.size() <= 4) {
				if (position == photoList.size()) {
					if (changeIconDialog == null) {
						changeIconDialog = new AlertChangeDialog(SettingDeathInfoActivity.this, "changeHeadIcon", changeIconListener);
					}
					changeIconDialog.show();
				}
			} else {
				MyToast.showTextToast(SettingDeathInfoActivity.this, getString(R.string.theMaxUploadFifthPhoto));
			}
		}
	}

	public class PhotoLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			int position = (Integer) v.getTag();
			// Long presses on the add cell are ignored, and the last remaining photo cannot be
			// deleted. Returning false leaves the event unconsumed.
			if (position < photoList.size()) {
				if (photoList.size() > 1) {
					showDeleteDialog(position);
				} else if (photoList.size() == 1) {
					MyToast.showTextToast(SettingDeathInfoActivity.this, "请至少为TA保留一张照片");
				}
			}
			return false;
		}
	}

	private Dialog deleteDialog;

	/**
	 * Builds a confirmation dialog for the photo at the given grid position, showing a 1-based
	 * number and removing the photo only when OK is tapped.
	 */
	public void showDeleteDialog(final int position) {
		try {
			deleteDialog = new AlertDialog.Builder(SettingDeathInfoActivity.this).create();
			deleteDialog.setCanceledOnTouchOutside(false);
			View menuView = View.inflate(SettingDeathInfoActivity.this, R.layout.delete_layout, null);
			TextView tv_content = (TextView) menuView.findViewById(R.id.tvTitle);
			int index;
			// The number shown is index+1. In modes "1" and "2" it is the grid position; otherwise
			// a position past the local list is clamped to its last entry, for example two local
			// paths and position 3 show "2".
			if (!TextUtils.isEmpty(fromSource)) {
				if (fromSource.equals("1")) {
					index = position;
				} else if (fromSource.equals("2")) {
					index = position;
				} else {
					// 判断是从哪个界面扔进来的
					if (position > localPaths.size()) {
						index = localPaths.size() - 1;
					} else {
						index = position;
					}
				}
			} else {
				// 判断是从哪个界面扔进来的
				if (position > localPaths.size()) {
					index = localPaths.size() - 1;
				} else {
					index = position;
				}
			}
			String html = getResources().getString(R.string.sureDelete) + "<font color=#e63b53>" + (index + 1) + "</font>" + getResources().getString(R.string.zhangPhoto);
			tv_content.setText(Html.fromHtml(html));
			TextView tv_cancel = (TextView) menuView.findViewById(R.id.tvCancel);
			TextView tv_ok = (TextView) menuView.findViewById(R.id.tvOk);
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteDialog != null && deleteDialog.isShowing()) {
						deleteDialog.dismiss();
					}
				}
			});

			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Modes "1" and "2" remove by grid position only; other modes remove through
					// the local path at that position, also dropping its pathMap entry and
					// deleting the local file, and do nothing when the position has no local path.
					if (!TextUtils.isEmpty(fromSource) && (fromSource.equals("1") || fromSource.equals("2"))) {

						if (photoList.size() > position) {
							photoList.remove(position);
						}

					} else {
						if (position < localPaths.size()) {
							String deletePath = localPaths.get(position);
							String showPath = pathMap.get(deletePath);
							pathMap.remove(deletePath);
							photoList.remove(showPath);
							localPaths.remove(deletePath);
							if (!TextUtils.isEmpty(deletePath)) {
								BaseTool.deleteFile(deletePath);
							}
						}
					}


					// The adapter receives the same list after removal so the grid and photoList
					// stay in step.
					photoAdapter.setImages(photoList);
					if (deleteDialog != null && deleteDialog.isShowing()) {
						deleteDialog.dismiss();
					}
				}
			});

			// setContentView is called after show(), because the AlertDialog installs its own
			// layout when first shown and would otherwise replace the custom view. Any exception
			// while building or showing the dialog is caught and dropped.
			deleteDialog.show();
			deleteDialog.setContentView(menuView);
			Window dialogWindow = deleteDialog.getWindow();
			Display display = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// The dialog spans the full display width at a fixed height of 160dp, centred.
			lp.width = display.getWidth();
			lp.height = Util.dip2px(SettingDeathInfoActivity.this, 160.0F);
			dialogWindow.setAttributes(lp);
			dialogWindow.setGravity(Gravity.CENTER);
		} catch (Exception e) {
		}
	}


	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (imm.isActive()) {
				// Acts only while the input method reports itself active for some view.
				imm.hideSoftInputFromWindow(briefEdit.getWindowToken(), 0);
			}
		}
	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (imm.isActive()) {
				// SHOW_FORCED keeps the keyboard up until it is explicitly hidden, since the tap
				// that enables editing happens before the field has focus.
				imm.showSoftInput(briefEdit, InputMethodManager.SHOW_FORCED);
			}
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					// Mode "2" updates the existing record identified by starId; every other mode
					// creates a new one. Both send the header portrait and the current grid list
					// as the album.
					if (!TextUtils.isEmpty(fromSource) && fromSource.equals("2")) {
						DataApi.getInstance().updateStar(starId, deathName, leaveDate, birthDate, fuwuImagePath, briefEdit.getText().toString(), photoList, province, city, saveCallback);
					} else {
						DataApi.getInstance().addStarComm(deathName, leaveDate, birthDate, fuwuImagePath, briefEdit.getText().toString(), photoList, province, city, saveCallback);
					}
				}
			}
		});


		briefEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enables touch focus on first tap, then requests focus and the keyboard, undoing
				// the non-focusable start set in initData.
				briefEdit.setFocusableInTouchMode(true);
				briefEdit.setFocusable(true);
				briefEdit.requestFocus();
				briefEdit.setCursorVisible(true);
				showKeyboard();
			}
		});

		// Each header element opens its own editing screen, passing the full current state
		// including the unsaved brief text and album, so the next screen can carry all values
		// forward.
		headerWidget.getIcon_death_head().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingDeathInfoActivity.this, UploadDeathPhotoActivity.class);
				intent.putExtra("name", deathName);
				intent.putExtra("starId", starId);
				intent.putExtra("leaveDate", leaveDate);
				intent.putExtra("birthDate", birthDate);
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				// An empty source becomes "1" here and stays so in this activity, so later uploads
				// and deletes follow the mode "1" rules.
				if (TextUtils.isEmpty(fromSource)) {
					fromSource = "1";
				}
				intent.putExtra("from", fromSource);
				intent.putExtra("deathIcon", fuwuImagePath);
				intent.putExtra("brief", briefEdit.getText().toString());
				intent.putStringArrayListExtra("albun", photoList);
				startActivity(intent);
			}
		});

		headerWidget.getTv_death_date().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingDeathInfoActivity.this, SettingDeathDateActivity.class);
				intent.putExtra("starId", starId);
				intent.putExtra("name", deathName);
				intent.putExtra("leaveDate", leaveDate);
				intent.putExtra("birthDate", birthDate);
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				if (TextUtils.isEmpty(fromSource)) {
					fromSource = "1";
				}
				intent.putExtra("from", fromSource);
				intent.putStringArrayListExtra("albun", photoList);
				intent.putExtra("deathIcon", fuwuImagePath);
				intent.putExtra("brief", briefEdit.getText().toString());
				startActivity(intent);
			}
		});


		headerWidget.getTv_location().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingDeathInfoActivity.this, SettingDeathLocationActivity.class);
				intent.putExtra("name", deathName);
				intent.putExtra("starId", starId);
				intent.putExtra("leaveDate", leaveDate);
				intent.putExtra("birthDate", birthDate);
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				intent.putStringArrayListExtra("albun", photoList);
				if (TextUtils.isEmpty(fromSource)) {
					fromSource = "1";
				}
				intent.putExtra("from", fromSource);
				intent.putExtra("deathIcon", fuwuImagePath);
				intent.putExtra("brief", briefEdit.getText().toString());
				startActivity(intent);
			}
		});

		headerWidget.getIv_location().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The location icon forwards to the text's handler so both open the same location
				// screen.
				headerWidget.getTv_location().performClick();
			}
		});


		headerWidget.getTv_death_name().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingDeathInfoActivity.this, SettingDeathPerActivity.class);
				intent.putExtra("starId", starId);
				intent.putExtra("name", deathName);
				intent.putExtra("leaveDate", leaveDate);
				intent.putStringArrayListExtra("albun", photoList);
				intent.putExtra("birthDate", birthDate);
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				if (TextUtils.isEmpty(fromSource)) {
					fromSource = "1";
				}
				intent.putExtra("from", fromSource);
				intent.putExtra("deathIcon", fuwuImagePath);
				intent.putExtra("brief", briefEdit.getText().toString());
				startActivity(intent);
			}
		});

	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 2 is the gallery pick; onActivityResult sends its result to the crop step.
		startActivityForResult(intent, 2);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, final int[] grantResults) {
		switch (requestCode) {
			case 100: {
				// Only the first result decides: CAMERA for code 100, READ_EXTERNAL_STORAGE for
				// code 101.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openCamera();
				} else {
					Toast.makeText(this, "需要相机和读写文件权限", Toast.LENGTH_SHORT).show();
				}
			}
			break;

			case 101: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openGallery();
				} else {
					Toast.makeText(this, "需要读取权限", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	private void openCamera() {
		// The file has one fixed name, which onActivityResult rebuilds, so an upload that adds to
		// photoList while the camera is open can't change it.
		String name = "temp_death_image.jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without external storage no output file is given, and the result handler then shows the
		// no-SD-card toast instead of cropping.
		if (Util.hasSdcard()) {
			File file = new File(Environment.getExternalStorageDirectory(), name);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		startActivityForResult(intent, 1);
	}

	private void startCrop(Uri uri) {
		Intent intent = new Intent(SettingDeathInfoActivity.this, CropActivity.class);
		// The crop screen works from a file path, so the content or file URI is resolved first; it
		// answers with request code 3.
		String cropFilePath = SettingUserInfoActivity.getPathFromUri(SettingDeathInfoActivity.this, uri);
		intent.putExtra("cropFilePath", cropFilePath);
		startActivityForResult(intent, 3);
	}

	private View.OnClickListener changeIconListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The picker dialog closes before either choice so it is not left over the camera or
			// gallery.
			changeIconDialog.dismiss();
			switch (v.getId()) {
				case R.id.girl:
					// From Android M on, permissions are checked at runtime; if missing they are
					// requested and onRequestPermissionsResult opens the picker once granted.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
											Manifest.permission.WRITE_EXTERNAL_STORAGE},
									101);
						} else {
							openGallery();
						}
					} else {
						openGallery();
					}
					break;

				case R.id.boy:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (checkSelfPermission(Manifest.permission.CAMERA)
								!= PackageManager.PERMISSION_GRANTED
								|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.CAMERA,
											Manifest.permission.WRITE_EXTERNAL_STORAGE},
									100);
						} else {
							openCamera();
						}
					} else {
						openCamera();
					}
					break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery result is cropped whenever data is present, without checking resultCode.
		if (requestCode == 2) {
			if (data != null) {
				startCrop(data.getData());
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// A cancelled camera took no photo and is not cropped.
			if (Util.hasSdcard()) {
				String name = "temp_death_image.jpg";
				tempImageFile = new File(Environment
						.getExternalStorageDirectory(), name);
				startCrop(Uri.fromFile(tempImageFile));
			} else {
				MyToast.showTextToast(this, getResources().getString(R.string.not_find_sd_card_hint));
			}
		} else {
			try {
				// The crop screen reports success and the saved file through these two extras; an
				// empty path or an undecodable image stops here without uploading.
				if (requestCode == 3 && data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
					String filePath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
					if (filePath == null || filePath.equals("")) {
						return;
					}
					Uri uri = Uri.fromFile(new File(filePath));
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri); // 解析文件内图片
					if (bitmap == null) {
						return;
					}
					// The cropped bitmap is saved under the login path with a name of its own (a slot
					// number would be reused after a delete), and the upload reads that same path.
					String name = "temp_death_image_" + System.currentTimeMillis() + ".jpg";
					String path = FileUtils.getLoginPath() + name;
					BaseTool.saveLoginHeadIcon(bitmap, name);

					// uploadCallback receives the server answer; the 2 is passed through as the
					// upload type.
					DataApi.getInstance().uploadImage(path, 2, uploadCallback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	ReCallback uploadCallback = new ReCallback() {
		@Override
		public void onSuccess(String content) {

			try {
				// The answer is a JSON object whose keys are local file paths and whose values are
				// server image paths; each pair is processed in iteration order.
				JSONObject json = new JSONObject(content);
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					String key = it.next();
					String value = json.getString(key);
					// Local paths are tracked only outside modes "1" and "2", matching the delete
					// rules in showDeleteDialog.
					if (TextUtils.isEmpty(fromSource) || !(fromSource.equals("1") || fromSource.equals("2"))) {
						if (!localPaths.contains(key)) {
							localPaths.add(key);
						}
					}
					if (!photoList.contains(value)) {
						// A server path already in the album is not added again, so repeated
						// answers for one image leave a single cell.
						photoList.add(photoList.size(), value);
					}
					photoAdapter.setImages(photoList);
					pathMap.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFail(String msg) {
			MyToast.showTextToast(SettingDeathInfoActivity.this, msg);
		}
	};

	private ReCallback saveCallback = new ReCallback() {
		@Override
		public void onSuccess(String content) {
			// After a successful save the home screen is opened with the edit flag and this screen
			// closes, so back does not return to the form.
			Intent intent = new Intent(SettingDeathInfoActivity.this, HomePageActivity.class);
			intent.putExtra("edit", true);
			startActivity(intent);
			finish();
		}

		@Override
		public void onFail(String msg) {
			MyToast.showTextToast(SettingDeathInfoActivity.this, msg);
		}
	};

}
