/*
 * Lets a user pick an image from a content provider, preview it, enter a description and upload it
 * with their student number as a multipart POST. onCreateView wires the three clickable views and
 * runs the shared login filter. On success the filter fills in the student number; on failure a
 * dialog pops the fragment. Picking starts a GET_CONTENT request, and onActivityResult resolves
 * the file path, decodes a smaller preview and makes the ImageView visible. check() reads that
 * visibility before onClick builds the request, and onDestroy recycles the held bitmap.
 */
package cn.edu.dalviren.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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

public class UploadFragment extends Fragment implements View.OnClickListener {


	private ImageView imageView;
	/**
	 * File sent as the "file" part of the upload; it is set only after a picked URI resolves to a
	 * filesystem path.
	 */
	private File imageFile = null;
	/**
	 * Preview bitmap owned by this fragment; it is recycled before a new one is decoded and again
	 * in onDestroy.
	 */
	private Bitmap bitmap = null;
	private EditText intro;
	private EditText stuNo;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.photo_upload_fragment, container, false);
		
		view.findViewById(R.id.photo_pic).setOnClickListener(this);
		view.findViewById(R.id.photo_back).setOnClickListener(this);
		view.findViewById(R.id.photo_btn).setOnClickListener(this);

		stuNo = (EditText) view.findViewById(R.id.photo_stuNo);
		intro = (EditText) view.findViewById(R.id.photo_intro);
		imageView = (ImageView) view.findViewById(R.id.photo_imageview);

		// 自动填写学号
		YibanLoginCtrl.getSharedLoginCtrl().loginFilter(getActivity(), new FzuLoginFilter.FzuLoginFilterListener() {
			
			@Override
			public void filterResult(boolean success, String message) {
				
				if (success) {
					
					// The number is read from SwmsLoginCtrl even though the filter ran on
					// YibanLoginCtrl.
					stuNo.setText(SwmsLoginCtrl.getSharedLoginCtrl().getUsername());
					
				} else {
					
					AlertDialog dialog = new AlertDialog(getActivity(), message);
					dialog.setListener(new AlertDialog.AlertListener() {
						
						@Override
						public void onClose() {
							
							// Closing the dialog removes this fragment, so the form cannot be used
							// after a failed login.
							getActivity().getSupportFragmentManager().popBackStack();
						}
					});
					dialog.show();
				}
			}
		});
		
		return view;
	}

	/**
	 * Reads the DATA column of the first row for the URI. Returns null when the query gives
	 * nothing, has no rows or lacks the column; callers treat null as no usable file.
	 */
	private String uriToRealPath(Uri contentUri){
		
		String url;
		
		String[] colname = {MediaStore.Images.Media.DATA};
		
		// The activity manages this cursor's lifecycle, which is why it is not closed here.
		Cursor cur = getActivity().managedQuery(contentUri, colname, null, null, null);
		
		if (cur == null || !cur.moveToFirst()) {
			return null;
		}
		
		int index = cur.getColumnIndex(MediaStore.Images.Media.DATA);
		
		if (index < 0) {
			return null;
		}
		
		url = cur.getString(index);
		
		return url;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled pick skips everything and leaves the previous image and file in place.
		if(resultCode==android.app.Activity.RESULT_OK){
			
			Uri uri = data.getData();
			
			ContentResolver cr = getActivity().getContentResolver();

			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				
				opts.inJustDecodeBounds = false;
				
				// Decodes at a quarter of the width and height, so a 4000x3000 photo previews at
				// about 1000x750; the uploaded file is unaffected.
				opts.inSampleSize = 4;
				
				String path = uriToRealPath(uri);
				
				// Returning here, before the old bitmap is touched, keeps the current preview when
				// the path cannot be resolved.
				if (path == null) {
					handleWarnning("无法获取图片文件");
					return;
				}
				
				// Frees the previous preview's pixels before the next one is decoded.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				
				imageFile = new File(path);
				
				InputStream in = cr.openInputStream(uri);
				try {
					bitmap = BitmapFactory.decodeStream(in, null, opts);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							Log.e("Exception", e.getMessage(), e);
						}
					}
				}
				
				imageView.setImageBitmap(bitmap);
				
				// This visibility is the flag check() uses to know that an image has been chosen.
				imageView.setVisibility(View.VISIBLE);
				
				imageView.invalidate();
				
			} catch (FileNotFoundException e) {
				
				Log.e("Exception", e.getMessage(), e);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Shows the message in a dialog whose close pops this fragment off the back stack.
	 */
	private void handleError(String message){
		
		AlertDialog errorDialog = new AlertDialog(getActivity(), message);
		
		errorDialog.setListener(new AlertDialog.AlertListener() {
			
			@Override
			public void onClose() {
				
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		errorDialog.show();
	}
	
	/**
	 * A toast that leaves the form open so the user can correct it.
	 */
	private void handleWarnning(String message){
		
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onDestroy() {
		
		if (bitmap != null && !bitmap.isRecycled()) {
			
			bitmap.recycle();
			bitmap = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Checks the description, then the image, then the uploader, and warns only about the first
	 * that fails. Whitespace-only text counts as empty; returns true only when all three pass.
	 */
	private boolean check(){
		
		boolean ret = false;
		
		if (intro.getText().toString().trim().equals("")) {
			
			handleWarnning("请输入图片描述");
			
		} else if (imageView.getVisibility() != View.VISIBLE) {
			
			handleWarnning("还没拍照呢");
			
		} else if (stuNo.getText().toString().trim().equals("")) {
			
			handleWarnning("没有上传者，请确认帐号已经登录");
			
		} else {
			ret = true;
		}
		
		return ret;
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.photo_pic:
			
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 is not checked in onActivityResult, which handles any OK result.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.photo_back:
			
			getActivity().getSupportFragmentManager().popBackStack();
			break;
			
		case R.id.photo_btn:
			
			if (check()==false) return ;
			
			Map<String, String> params = new HashMap<String, String>();
			// Text fields and file parts go in separate maps for the multipart post.
			Map<String, File> files = new HashMap<String, File>();
			
			params.put("title", intro.getText().toString().trim());
			params.put("uploader", stuNo.getText().toString().trim());
			files.put("file", imageFile);
			
			final ProgressBarDialog dialog = new ProgressBarDialog(getActivity(), "提交中...", YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp());
			dialog.show();
			
			YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp().post("http://203.0.113.10/app/mobile/photo/uploadPhoto", params, files, new FzuHttpTextListener() {
				
				@Override
				public void onHttpTextLoaded(String responseText, String httpMessage) {
					
					// On any outcome the dialog shows the response text, or the HTTP message when
					// there is none, and closing it leaves the fragment.
					dialog.cancel();

					if (responseText!=null) {
						handleError(responseText);;
					} else {
						handleError(httpMessage);
					}
				}
			});
			break;
		}
	}
}
