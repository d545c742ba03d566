/*
 * Builds a dialog with no title: a bar holding a title and a close button sits above a WebView
 * that loads content as a URL. The dialog window is placed with (x, y) as the offset of its
 * top-left corner. Every way of closing the dialog goes through dismiss, so the dismiss listener
 * calls listener.onClose once per closing. The window is sized to 4/5 of the screen width and 3/5
 * of the screen height.
 */
package com.android.me.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 在(x, y)处显示网页的窗口：顶部标题和关闭按钮，下面是网页；关闭时通知监听者
 */
public class WebDialog {

	public interface OnCloseListener {
		void onClose();
	}

	public static void show(Context context, float x, float y, String top, String content, final OnCloseListener listener) {
		final Dialog dialog = new Dialog(context);
		// This has to come before setContentView, because requesting a window feature after
		// content is set throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		TextView title = new TextView(context);
		title.setText(top);
		// A width of 0 with weight 1 lets the title take all the room the button leaves.
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button close = new Button(context);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bar.addView(close);
		layout.addView(bar);
		WebView webView = new WebView(context);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(content);
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setContentView(layout);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// The listener must not be null; a null listener throws when the dialog closes.
				listener.onClose();
			}
		});
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// With TOP|START gravity, x and y count from the top-left corner, so x = 100.7 is
		// truncated to 100 px.
		params.gravity = Gravity.TOP | Gravity.START;
		params.x = (int) x;
		params.y = (int) y;
		// On a 1080x1920 screen this gives a 864x1152 window.
		params.width = metrics.widthPixels * 4 / 5;
		params.height = metrics.heightPixels * 3 / 5;
		window.setAttributes(params);
		dialog.show();
	}
}
