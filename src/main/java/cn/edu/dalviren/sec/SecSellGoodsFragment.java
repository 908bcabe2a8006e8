/*
 * Lets the signed-in user post a second-hand item. The form has text fields, a category spinner, a
 * bought date picked from a dialog, and one picture taken with the camera or picked from the
 * gallery. On first inflation a login filter fills the uploader and seller fields from the shared
 * login state; if the check fails, it shows a dialog that finishes the activity. Both picture
 * paths end in onActivityResult, which decodes a down-sampled preview into bitmap and leaves
 * imageFile pointing at the file to upload. Submitting runs check, then posts the fields and
 * imageFile through the shared HTTP client and shows the reply in a dialog that returns to the
 * first tab.
 */
package cn.edu.dalviren.sec;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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

public class SecSellGoodsFragment extends Fragment implements View.OnClickListener {

	private ImageView imageView;
	private EditText sec_name, sec_phone, sec_price, sec_preprice, sec_seller,
			sec_boughtDate, sec_qq, sec_intro, stuNo;
	private Spinner sec_catalog;
	/**
	 * Request codes handed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int From_PHOTO = 1, From_FILE = 2;
	/**
	 * Fixed path on external storage where the camera writes its photo; its folder is created when
	 * the view is first inflated.
	 */
	private String saveDir = Environment.getExternalStorageDirectory()
			+ "/fzu/temp.jpg";

	private View view = null;
	/**
	 * File sent with the post: saveDir after takePhoto, or the picked picture's own path after a
	 * gallery pick.
	 */
	private File imageFile = null;
	/**
	 * Decoded preview; it is recycled before each new decode, when the fragment is hidden and in
	 * onDestroy.
	 */
	private Bitmap bitmap = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.sec_sellgoods_layout, container,
					false);
			sec_name = (EditText) view.findViewById(R.id.sec_name);
			sec_price = (EditText) view.findViewById(R.id.sec_price);
			sec_preprice = (EditText) view.findViewById(R.id.sec_preprice);
			sec_intro = (EditText) view.findViewById(R.id.sec_intro);
			sec_seller = (EditText) view.findViewById(R.id.sec_seller);
			sec_phone = (EditText) view.findViewById(R.id.sec_phone);
			sec_qq = (EditText) view.findViewById(R.id.sec_qq);
			imageView = (ImageView) view.findViewById(R.id.sec_imageview);
			sec_boughtDate = (EditText) view.findViewById(R.id.sec_boughtDate);
			sec_boughtDate.setOnClickListener(this);
			view.findViewById(R.id.sec_fromphoto).setOnClickListener(this);
			view.findViewById(R.id.sec_fromsd).setOnClickListener(this);

			view.findViewById(R.id.sec_back).setOnClickListener(this);
			view.findViewById(R.id.sec_btn).setOnClickListener(this);
			stuNo = (EditText) view.findViewById(R.id.sec_stuNo);

			sec_catalog = (Spinner) view.findViewById(R.id.sec_catalog);
			String[] mItems = getResources().getStringArray(
					R.array.sec_catalog);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.sec_sellgoods_spinner_item,
					R.id.textView, mItems);
			sec_catalog.setAdapter(adapter);

			imageFile = new File(saveDir);
			// The camera cannot write into a folder that does not exist, so the parent folder of
			// saveDir is created here.
			if (!imageFile.exists()) {
				imageFile.getParentFile().mkdirs();
			}

			// 登陆方法
			YibanLoginCtrl.getSharedLoginCtrl().loginFilter(getActivity(),
					new FzuLoginFilter.FzuLoginFilterListener() {

						@Override
						public void filterResult(boolean isVaild, String msg) {
							if (isVaild) {
								// Uploader and seller are prefilled from the SwmsLoginCtrl shared
								// state, seller from the value stored under Msg in its user info
								// map.
								stuNo.setText(SwmsLoginCtrl.getSharedLoginCtrl()
										.getUsername());
								
								sec_seller.setText((CharSequence) SwmsLoginCtrl.getSharedLoginCtrl().getUserInfo().get("Msg"));
								
							} else {
								// Closing this dialog finishes the host activity, so the form
								// cannot be used without a valid login.
								AlertDialog dialog = new AlertDialog(
										getActivity(), msg);
								dialog.setListener(new AlertDialog.AlertListener() {
									@Override
									public void onClose() {
										getActivity().finish();
									}
								});
								dialog.show();
							}
						}
					});

		}
		// This runs on every call; a freshly inflated view has no parent because inflate was told
		// not to attach it.
		if (view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeAllViewsInLayout();
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled picker or camera leaves the current preview in
		// place.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == From_FILE) {
				Uri uri = data.getData();
				ContentResolver cr = getActivity().getContentResolver();
				try {
					// The path is resolved before anything else, so a URI with no file path stops
					// here before the old bitmap is freed.
					String path = uriToRealPath(uri);
					if (path == null) {
						handleWarnning("无法获取图片路径");
						return;
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// A sample size of 4 decodes a quarter of the width and height: a 4000x3000
					// picture becomes 1000x750, a sixteenth of the pixels.
					options.inSampleSize = 4;
					if (bitmap != null) {
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
							bitmap = null;
						}
					}
					// imageFile is switched to the picked file so the upload sends that picture,
					// not saveDir.
					imageFile = new File(path);// 根据uri获取真实的路径
					// The stream is closed in the finally block even if decoding throws.
					InputStream in = cr.openInputStream(uri);
					try {
						bitmap = BitmapFactory.decodeStream(in, null, options);
					} finally {
						closeStream(in);
					}
					// Making the image visible is what check later reads as "a picture is
					// present".
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
					imageView.invalidate();
				} catch (FileNotFoundException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			} else if (requestCode == From_PHOTO) {
				// The camera writes to imageFile through EXTRA_OUTPUT, so checking that the file
				// exists confirms a photo was saved.
				if (imageFile != null && imageFile.exists()) {
					ContentResolver cr = getActivity().getContentResolver();
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						options.inSampleSize = 4;
						if (bitmap != null) {
							if (!bitmap.isRecycled()) {
								bitmap.recycle();
								bitmap = null;
							}
						}
						InputStream in = cr.openInputStream(Uri.fromFile(imageFile));
						try {
							bitmap = BitmapFactory.decodeStream(in, null, options);
						} finally {
							closeStream(in);
						}
						imageView.setImageBitmap(bitmap);
						imageView.setVisibility(View.VISIBLE);
						imageView.invalidate();
					} catch (FileNotFoundException e) {
						Log.e("Exception", e.getMessage(), e);
					}
				}
			}
		}
	}

	// 拍照
	private void takePhoto() {
		// 判断是否有SD卡,没有则提示
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// a gallery pick left imageFile on the user's picture: the camera writes its own file
			imageFile = new File(saveDir);
			Uri uri = Uri.fromFile(imageFile);
			// 设置系统相机拍摄照片完成后图片文件的存放地址
			// 启动系统相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, From_PHOTO);
		} else {
			handleWarnning("找不到存储卡");
		}
	}

	// 通过Uri获取真实的文件路径
	private String uriToRealPath(Uri uri) {
		// Reads the DATA column of the first row. It returns null when the cursor is null, the
		// column is absent or there are no rows. managedQuery leaves the cursor's lifetime to the
		// activity, so it is not closed here.
		Cursor cursor = getActivity()
				.managedQuery(
						uri,
						new String[] { MediaStore.Images.ImageColumns.DATA },
						null, null, null);
		String imagepath = null;
		int index = cursor == null ? -1 : cursor
				.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		if (index >= 0 && cursor.moveToFirst()) {
			imagepath = cursor.getString(index);
		}
		return imagepath;
	}

	/**
	 * A null stream is ignored, and a failed close is only logged.
	 */
	private static void closeStream(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
			Log.e("Exception", e.getMessage(), e);
		}
	}

	// 显示结果并返回首页
	private void handleError(String demoText) {
		// Shows both server replies and errors; closing the dialog switches to tab 0 whatever the
		// outcome.
		AlertDialog editDialog = new AlertDialog(getActivity(), demoText);
		editDialog.setListener(new AlertDialog.AlertListener() {
			@Override
			public void onClose() {
				((SecMainActivity) getActivity()).setTabSelection(0);
			}
		});
		editDialog.show();
	}

	private void handleWarnning(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
	}

	// 当fragment隐藏或者重现时
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the item fields are cleared on hide; uploader, seller, phone and qq are kept for
		// the next post.
		if (hidden) {
			sec_name.setText("");
			sec_price.setText("");
			sec_preprice.setText("");
			sec_intro.setText("");
			sec_boughtDate.setText("");
			imageView.setVisibility(View.GONE);
			sec_catalog.setSelection(0);
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Frees the preview's pixel memory when the fragment is destroyed.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		super.onDestroy();
	}

	// 判断数据是否合法
	private boolean check() {
		// Checks run in order and only the first failure shows a toast. It returns true only when
		// every check passes; original price, qq and bought date are optional.
		boolean flag = false;
		if (sec_name.getText().toString().trim().equals("")) {
			this.handleWarnning("请输入商品名称");
		} else if (sec_price.getText().toString().trim().equals("")
				|| !sec_price.getText().toString().matches("[0-9][0-9.]*")) {// 还有格式的判断
			this.handleWarnning("请输入2手价");
		} else if (stuNo.getText().toString().trim().equals("")) {
			this.handleWarnning("没有上传者，请确认帐号已经登录");
		} else if (sec_seller.getText().toString().trim().equals("")) {
			this.handleWarnning("请输入联系人");
		} else if (sec_phone.getText().toString().trim().equals("")
				|| !sec_phone.getText().toString().matches("[0-9]+")) {
			this.handleWarnning("请输入联系电话");
		} else if (sec_intro.getText().toString().trim().equals("")) {
			this.handleWarnning("请输入商品描述");
		} else if (imageView.getVisibility() != View.VISIBLE) {
			this.handleWarnning("没有照片");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sec_back:
			((SecMainActivity) getActivity()).setTabSelection(0);
			break;
		case R.id.sec_btn:
			if (check()) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", sec_name.getText().toString().trim());
				params.put("detail", sec_intro.getText().toString().trim());
				params.put("price", sec_price.getText().toString().trim());
				// originalPrice is left out when empty, while qq and boughtTime are sent even when
				// empty.
				if(!sec_preprice.getText().toString().trim().equals(""))
					params.put("originalPrice", sec_preprice.getText().toString().trim());
				params.put("seller", sec_seller.getText().toString().trim());
				params.put("phone", sec_phone.getText().toString().trim());
				params.put("qq", sec_qq.getText().toString().trim());
				// The category is sent as the displayed text of the selected spinner entry.
				params.put("catalog", sec_catalog.getSelectedItem().toString());
				params.put("boughtTime", sec_boughtDate.getText().toString()
						.trim());
				params.put("uploader", stuNo.getText().toString().trim());

				Map<String, File> files = new HashMap<String, File>();
				// Whichever file imageFile points at when submit is tapped is sent under the key
				// file.
				files.put("file", imageFile);

				final ProgressBarDialog dialog = new ProgressBarDialog(
						getActivity(),
						"提交中...",
						YibanLoginCtrl.getSharedLoginCtrl()
								.getSharedHttp());
				dialog.show();
				YibanLoginCtrl
						.getSharedLoginCtrl()
						.getSharedHttp()
						.post("http://203.0.113.10/fzu/mobile/secgoods/saveSecGoods",
								params, files,
								new FzuHttpTextListener() {
									@Override
									public void onHttpTextLoaded(String text,
											String error) {
										dialog.cancel();
										// A non-null reply text is shown as it is; otherwise the
										// error string is shown.
										if (text != null) {
											handleError(text);
										} else {
											handleError(error);
										}
									}
								});
			}
			break;
		case R.id.sec_fromphoto:
			takePhoto();
			break;
		case R.id.sec_fromsd: {
			Intent intent = new Intent();
			// 指定type类型,根据type类型获取文件
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// 跳转到系统资源页面,结果在onActivityResult中处理
			startActivityForResult(intent, From_FILE);
			break;
		}
		case R.id.sec_boughtDate:{
			// The string the dialog returns is put into the field unchanged and sent as
			// boughtTime.
			DatePickerDialog dlg = new DatePickerDialog(getActivity());
			dlg.setListener(new DatePickerDialog.DateDialogListener() {
				@Override
				public void onSelect(String str) {
					sec_boughtDate.setText(str);
				}
			});
			dlg.show();
			break;
		}
		default:
			break;
		}
	}
}
