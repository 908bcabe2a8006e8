/*
 * Collects search filters in a full-screen dialog and hands them to a registered listener.
 * onCreate inflates the layout, wires the back and search buttons to onClick and fills the catalog
 * spinner from a string-array resource. onClick then reads the word, the catalog and two radio
 * states, closes the dialog and reports them through SecFilterListener.onFilter. The listener is
 * read only when search is pressed, so setListener may be called before or after show.
 */
package cn.edu.dalviren.sec;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import cn.edu.dalviren.R;

public class SearchDialog extends Dialog implements View.OnClickListener {
	/**
	 * Stays null until setListener is called; a search with no listener just closes the dialog.
	 */
	private SecFilterListener listener=null;

	public SearchDialog(Context context) {
		super(context, R.style.fzuDialogFullStyle);
	}
	public void setListener(SecFilterListener listener) {
		this.listener = listener;
	}

	private EditText word;
	private Spinner catalog;
	private RadioButton byTime, desc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_dialog_search);
		findViewById(R.id.sec_search_back).setOnClickListener(this);
		findViewById(R.id.sec_search_btn).setOnClickListener(this);

		word = (EditText) this.findViewById(R.id.sec_search_word);
		catalog = (Spinner) findViewById(R.id.sec_search_catalog);
		byTime = (RadioButton) findViewById(R.id.sec_search_byTime);
		desc = (RadioButton) findViewById(R.id.sec_search_desc);

		String[] mItems = getContext().getResources().getStringArray(
				R.array.sec_search_catalog);
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(getContext(),
				R.layout.sec_sellgoods_spinner_item, R.id.textView, mItems);
		catalog.setAdapter(_Adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sec_search_back:
			this.cancel();
			break;
		case R.id.sec_search_btn:
			// Whitespace-only input trims to empty and is sent as null, so the caller sees null
			// for no word rather than an empty string.
			String mword = word.getText().toString().trim();
			if (mword.equals("")) {
				mword = null;
			}

			// the first catalog entry means "any catalog"
			String mcatalog = catalog.getSelectedItem().toString();
			if (catalog.getSelectedItemPosition() == 0) {
				mcatalog = null;
			}
			boolean mbyTime = byTime.isChecked();
			boolean mdesc = desc.isChecked();

			this.cancel();

			if (listener != null) {
				listener.onFilter(mword, mcatalog, mbyTime, mdesc);
			}
			break;
		}
	}
	
	public interface SecFilterListener{
		public void onFilter(String word,String catalog,boolean byTime,boolean desc);
	}

}
