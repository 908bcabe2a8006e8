/*
 * Binds the saved login accounts to rows inside the accounts popup, each row showing a student
 * number and a delete button. The adapter opens its own writable database through
 * MySQLiteDatabaseHelper and UserManager. It keeps the caller's list object rather than a copy, so
 * a delete changes both the table and that list. When the last account is deleted it disables the
 * button that opens the popup and dismisses the popup.
 */
package cn.edu.dalviren.physics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.physics.database.MySQLiteDatabaseHelper;
import cn.edu.dalviren.physics.database.UserManager;
import cn.edu.dalviren.physics.model.UserInfo;

import java.util.List;

/**
 *
 * 用于组成登录账号的PopupWindow内的ListView
 */
public class AccountsAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfo> list;

	private ImageButton ibtnAccounts;
	private PopupWindow popupAccounts;

	private MySQLiteDatabaseHelper databaseHelper;
	private UserManager userManager;

	/**
	 * ibtnAccounts and popupAccounts are kept only so that a delete which empties the list can
	 * disable the opener and close the popup.
	 */
	public AccountsAdapter(Context context, List<UserInfo> list,
			ImageButton ibtnAccounts, PopupWindow popupAccounts) {
		this.context = context;
		this.list = list;

		this.ibtnAccounts = ibtnAccounts;
		this.popupAccounts = popupAccounts;

		databaseHelper = new MySQLiteDatabaseHelper(context);
		userManager = new UserManager(databaseHelper.getWritableDatabase());
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so each row gets
		// its own delete listener bound to its own position.
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.physics_item_account, null);

		TextView txtAccount = (TextView) itemView
				.findViewById(R.id.itemaccount_txtAccount);
		ImageButton ibtnDelete = (ImageButton) itemView
				.findViewById(R.id.itemaccount_ibtnDelete);

		ibtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account is read from the list before it is removed so the database row
				// deleted matches the row shown; reversing these two steps would delete the next
				// account's number.
				userManager.delete(list.get(position).getStuNO());
				list.remove(position);
				notifyDataSetChanged();
				if (list.size() == 0) {
					ibtnAccounts.setClickable(false);
					popupAccounts.dismiss();
				}
			}
		});

		txtAccount.setText(list.get(position).getStuNO());

		return itemView;
	}
	
}
