/*
 * Shows user feedback: short toasts, a two-button dialog built from the util_custom_dialog layout,
 * and loading dialogs. The dialog builders return the dialog unshown, so the caller decides when
 * to call show. The one-button form is the two-button form with the right button hidden.
 */
package com.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.zenronia.teme.activity.base.BaseActivity;

import com.zenronia.TeMe.R;

/**
 * 提示管理：吐司、自定义对话框、加载对话框
 */
public class PromptManager {

	/**
	 * 吐司提示
	 */
	public static void showCustomToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 两个按钮的自定义对话框（未显示，由调用方 show）。点按钮先关闭对话框再回调对应监听。
	 * 
	 * @param leftText 左按钮文字，对应 leftListener
	 * @param rightText 右按钮文字，对应 rightListener；为 null 时只有左按钮
	 */
	public static AlertDialog showCustomDialog(Context context, String title, String message,
			String leftText, String rightText, final View.OnClickListener leftListener,
			final View.OnClickListener rightListener) {
		// create() is called before the view is set, so the button listeners below can capture
		// this final dialog.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.util_custom_dialog, null);
		((TextView) view.findViewById(R.id.custom_dialog_title_tv)).setText(title);
		((TextView) view.findViewById(R.id.custom_dialog_message_tv)).setText(message);
		Button left_bt = (Button) view.findViewById(R.id.custom_dialog_left_bt);
		Button right_bt = (Button) view.findViewById(R.id.custom_dialog_right_bt);
		left_bt.setText(leftText);
		// Only a null right text hides the button; an empty string leaves an empty, visible
		// button.
		if (rightText == null) {
			right_bt.setVisibility(View.GONE);
		}
		right_bt.setText(rightText);
		left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes on any click, even when the listener is null.
				dialog.dismiss();
				if (leftListener != null) {
					leftListener.onClick(v);
				}
			}
		});
		right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (rightListener != null) {
					rightListener.onClick(v);
				}
			}
		});
		dialog.setView(view);
		return dialog;
	}

	/**
	 * 一个按钮的自定义对话框（未显示，由调用方 show）
	 */
	public static AlertDialog showSimpleCustomDialog(Context context, String title, String message,
			String buttonText, final View.OnClickListener listener) {
		// The null right text hides the right button, so only the given button and its listener
		// remain.
		return showCustomDialog(context, title, message, buttonText, null, listener, null);
	}

	/**
	 * 加载对话框。在 BaseActivity 中显示它自己的加载框，页面用 dismissLoadingDialog() 关闭。
	 */
	public static void showLoadDataDialog(Context context, String msg) {
		// A BaseActivity shows, and later dismisses, its own loading dialog; any other context
		// gets a new ProgressDialog shown here.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showLoadingDialog(msg);
		} else {
			ProgressDialog dialog = new ProgressDialog(context);
			dialog.setMessage(msg);
			dialog.show();
		}
	}

	/**
	 * 无文字的加载对话框
	 */
	public static void showTMFrameLoadDataDialog(Context context) {
		// Passes an empty message to showLoadDataDialog.
		showLoadDataDialog(context, "");
	}
}
