/*
 * Reads every phone entry from the system contacts into User objects holding the name and a
 * normalized number, skipping rows without a number.
 */
package com.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录
 */
public class ContactUtil {

	/**
	 * 读出手机通讯录里的每个电话号码和它的联系人姓名（号码去掉空格、横线和 +86）
	 */
	public static List<User> loadContacts(Context context) {
		List<User> users = new ArrayList<User>();
		// The projection fixes the column order: index 0 is the display name and index 1 the
		// number. One contact with several numbers gives one User per number, and duplicates are
		// kept.
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return users;
		}
		while (cursor.moveToNext()) {
			String number = cursor.getString(1);
			if (StringUtils.isEmpty(number)) {
				continue;
			}
			// Spaces and dashes go first, so "+86 138-0000-0000" becomes "+8613800000000" and then
			// "13800000000". Other prefixes, such as "0086", stay.
			number = number.replace(" ", "").replace("-", "");
			if (number.startsWith("+86")) {
				number = number.substring(3);
			}
			User user = new User();
			user.setUserName(cursor.getString(0));
			user.setPhoneNumber(number);
			users.add(user);
		}
		cursor.close();
		return users;
	}
}
