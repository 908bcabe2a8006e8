/*
 * Lets the user record a found item: they photograph it, fill in its details and post them to the
 * lost-and-found service. On creation the view runs a login filter, which either fills the student
 * number and founder from the logged-in account or closes the screen. The camera writes into one
 * temporary file, which is then decoded for preview, sent as the upload's "file" part and deleted
 * in onDestroy. Preview visibility is the flag that check() reads to know a photo exists. Every
 * server reply or error is shown in a dialog that pops the fragment when closed.
 */
package cn.edu.dalviren.lostandfound;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.DatePickerDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.FzuLoginFilter;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 招领服务的上传界面
 * 
 */
public class UploadFragment extends Fragment implements View.OnClickListener {

	private ImageView imageView;
	private EditText foundDate; // 发现日期
	private EditText foundPlace; // 发现地点
	private EditText founder; // 发现者
	private EditText name; // 物品名称
	private EditText setPlace; // 安放地点
	private EditText qq; // qq
	private EditText phone; // 电话
	private EditText stuNo; // 学号

	/**
	 * Shared by the camera intent, the preview decoder, the upload and onDestroy, so all of them
	 * act on the same file at saveDir.
	 */
	private File imageFile = null;
	/**
	 * A fixed path under external storage, so each new photo overwrites the previous one instead
	 * of adding files.
	 */
	private String saveDir = Environment.getExternalStorageDirectory()
			+ "/fzu/temp.jpg";
	/**
	 * Kept in a field so the previous preview can be recycled on a retake and again in onDestroy.
	 */
	private Bitmap bitmap = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lostandfound_upload_fragment,
				container, false);
		// 按钮的点击事件
		view.findViewById(R.id.lostandfound_takepic).setOnClickListener(this); // 拍照
		view.findViewById(R.id.lostandfound_back).setOnClickListener(this); // 回退
		view.findViewById(R.id.lostandfound_btn).setOnClickListener(this); // 提交
		// 图片要显示
		imageView = (ImageView) view.findViewById(R.id.lostandfound_imageview);

		// 初始化各输入框并绑定点击事件
		foundDate = (EditText) view.findViewById(R.id.lostandfound_foundDate);
		foundDate.setOnClickListener(this);
		founder = (EditText) view.findViewById(R.id.lostandfound_founder);
		founder.setOnClickListener(this);
		name = (EditText) view.findViewById(R.id.lostandfound_name);
		name.setOnClickListener(this);
		foundPlace = (EditText) view.findViewById(R.id.lostandfound_foundPlace);
		foundPlace.setOnClickListener(this);
		setPlace = (EditText) view.findViewById(R.id.lostandfound_setPlace);
		setPlace.setOnClickListener(this);
		qq = (EditText) view.findViewById(R.id.lostandfound_qq);
		qq.setOnClickListener(this);
		phone = (EditText) view.findViewById(R.id.lostandfound_phone);
		phone.setOnClickListener(this);

		// stuNo
		stuNo = (EditText) view.findViewById(R.id.lostandfound_stuNo);
		// The parent folder must exist before the camera app is asked to write the photo there.
		imageFile = new File(saveDir);
		if (!imageFile.exists()) {
			imageFile.getParentFile().mkdirs();
		}

		// 登录检查
		YibanLoginCtrl.getSharedLoginCtrl().loginFilter(getActivity(),
				new FzuLoginFilter.FzuLoginFilterListener() {
					// 如果拦截成功，设置学号和发现者
					@Override
					public void filterResult(boolean success, String msg) {
						// On success the student number comes from the username and the founder
						// from the "Msg" entry of the account's user info, so the user does not
						// type them.
						if (success) {
							stuNo.setText(SwmsLoginCtrl.getSharedLoginCtrl()
									.getUsername());

							founder.setText((CharSequence) SwmsLoginCtrl
									.getSharedLoginCtrl().getUserInfo()
									.get("Msg"));
						} else {
							// If login fails, closing this dialog pops the fragment, so the form
							// can't be used without an account.
							AlertDialog dialog = new AlertDialog(
									getActivity(), msg);
							dialog.setListener(new AlertDialog.AlertListener() {

								@Override
								public void onClose() {
									// 如果拦截失败，弹出的框框一旦关闭，则销毁
									// 这个Fragment
									getActivity().getSupportFragmentManager()
											.popBackStack();
								}
							});
							dialog.show();
						}
					}
				});

		return view;
	}

	// 拍照函数
	private void takePhoto() {
		// Without mounted storage the camera has nowhere to write imageFile, so only a toast is
		// shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Uri uri = Uri.fromFile(imageFile); // 获取文件的Uri
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动拍照功能
			// With EXTRA_OUTPUT the photo goes to imageFile, and onActivityResult reads it from
			// there rather than from the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 回调时将结果返回到uri文件中
			startActivityForResult(intent, 1);
		} else {
			handleWarnning("找不到存储卡");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful capture is decoded; a cancelled camera leaves any earlier preview as
		// it was.
		if (resultCode == getActivity().RESULT_OK) {
			if (imageFile != null && imageFile.exists()) {
				ContentResolver cr = getActivity().getContentResolver();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// A sample size of 4 scales width and height by a quarter, e.g. 3264x2448
					// becomes 816x612, which is one sixteenth of the pixels.
					options.inSampleSize = 4;
					// The old preview is freed before decoding so that two full bitmaps are never
					// held at once after a retake.
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
					InputStream in = cr.openInputStream(Uri.fromFile(imageFile));
					try {
						bitmap = BitmapFactory.decodeStream(in, null, options);
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							Log.e("Exception", e.getMessage(), e);
						}
					}

					imageView.setImageBitmap(bitmap);
					// Making the preview visible is what lets check() accept the form.
					imageView.setVisibility(View.VISIBLE);
					imageView.invalidate();
				} catch (FileNotFoundException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
		}
	}

	// 弹出提示框，关闭后返回上一界面
	private void handleError(String msg) {
		AlertDialog dialog = new AlertDialog(getActivity(), msg);
		dialog.setListener(new AlertDialog.AlertListener() {

			@Override
			public void onClose() {
				// Popping the back stack returns to the list once the message is dismissed,
				// whether the upload succeeded or failed.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		dialog.show();
	}

	// 当出现警告时直接出现toast
	private void handleWarnning(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	// 当销毁时删除文件
	@Override
	public void onDestroy() {
		// Deletes the temporary photo so it does not stay on storage after the screen is gone.
		if (imageFile != null && imageFile.exists()) {
			imageFile.delete();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	// 检查输入是否完整以及是否已拍照
	private boolean check() {
		// Fields are tested in order and only the first missing one is reported; the drop-off
		// place and QQ are optional and never checked.
		boolean res = false;
		if (name.getText().toString().trim().equals("")) {
			handleWarnning("请输入物品名称");
		} else if (founder.getText().toString().trim().equals("")) {
			handleWarnning("请输入发现者");
		} else if (foundPlace.getText().toString().trim().equals("")) {
			handleWarnning("请输入发现地点");
		} else if (foundDate.getText().toString().trim().equals("")) {
			handleWarnning("请输入发现日期");
		} else if (phone.getText().toString().trim().equals("")
				|| !phone.getText().toString().trim().matches("[0-9]+")) {
			handleWarnning("请输入联系电话");
		} else if (stuNo.getText().toString().trim().equals("")) {
			// An empty student number means the login filter has not filled it in.
			handleWarnning("没有上传者，请确认帐号已经登录");
		} else if (imageView.getVisibility() != View.VISIBLE) {
			handleWarnning("还没拍照呢");
		} else {
			res = true;
		}
		return res;
	}
	
	
	//点击事件的触发
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击拍照事件
		case R.id.lostandfound_takepic:
			takePhoto();
			break;
		// 点击返回事件,销毁该界面
		case R.id.lostandfound_back:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		// 点击提交事件
		case R.id.lostandfound_btn:
			// 检查通过后才提交
			if (check()) {
				// 通过了检查,构造map<string,string> 和 map<string,file> 作为post的参数
				Map<String, String> params = new HashMap<String, String>();
				// name
				params.put("name", name.getText().toString().trim());
				// founder
				params.put("founder", founder.getText().toString().trim());
				// foundLocation
				params.put("foundLocation", foundPlace.getText().toString()
						.trim());
				// setLocation
				params.put("setLocation", setPlace.getText().toString().trim());
				// date
				params.put("date", foundDate.getText().toString().trim());
				// phone
				params.put("phone", phone.getText().toString().trim());
				// qq
				params.put("qq", qq.getText().toString().trim());
				// uploader->stuno
				params.put("uploader", stuNo.getText().toString().trim());

				// map file
				Map<String, File> files = new HashMap<String, File>();
				// 传递上去的参数为file
				files.put("file", imageFile);

				// The dialog is given the shared HTTP client used by the post below and is closed
				// in the reply callback.
				final ProgressBarDialog dialog = new ProgressBarDialog(
						getActivity(), "提交中...", YibanLoginCtrl
								.getSharedLoginCtrl().getSharedHttp());
				dialog.show();
				YibanLoginCtrl
						.getSharedLoginCtrl()
						.getSharedHttp()
						.post("http://203.0.113.10/fzu/mobile/lostandfound/saveLostGoods",
								params, files, new FzuHttpTextListener() {

									@Override
									public void onHttpTextLoaded(String text,
											String errorMsg) {
										dialog.cancel();
										if (text != null) {
											// The server text is shown if there is one, otherwise
											// the error message, and either way the dialog closes
											// the screen.
											handleError(text);
										} else {
											handleError(errorMsg);
										}
									}
								});
			}
			break;
		// 点击日期的时间选择
		case R.id.lostandfound_foundDate:
			DatePickerDialog dateDialog = new DatePickerDialog(getActivity());
			dateDialog
					.setListener(new DatePickerDialog.DateDialogListener() {

						@Override
						public void onSelect(String date) {
							// The picker's formatted string is written as is and sent later as the
							// "date" parameter.
							foundDate.setText(date);
						}
					});
			dateDialog.show();
			break;
		default:
			break;
		}
	}
}
