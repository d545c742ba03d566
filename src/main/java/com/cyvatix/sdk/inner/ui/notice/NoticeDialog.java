/*
 * Shows a non-cancelable notice dialog: a header image, then the first notice's HTML in a WebView,
 * and at the bottom a confirm button above a checkbox image. onCreate first turns dialogWidth and
 * dialogHeight into pixel sizes, using one of two ratio sets chosen by
 * ImageResources.layoutVariant, and only then builds the view tree. That order matters because
 * buildContentView reads those sizes. Tapping the checkbox image flips checked and swaps its
 * bitmap. Tapping the button reports the checked state to NoticeManager, closes it and tells
 * ControlUI the notice was confirmed.
 */
package com.cyvatix.sdk.inner.ui.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cyvatix.sdk.inner.data.notice.NoticeItem;
import com.cyvatix.sdk.inner.data.notice.NoticeManager;
import com.cyvatix.sdk.inner.platform.ControlUI;
import com.cyvatix.sdk.inner.ui.BaseDialog;
import com.cyvatix.sdk.inner.ui.ImageResources;
import com.cyvatix.sdk.inner.ui.uiUtils;

public class NoticeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Pixel sizes set by onCreate from the ratios below; they stay zero until then.
     */
    private int imageWidth;
    private int imageHeight;
    private int sidePadding;
    private int topMargin;
    private int bottomMargin;
    private int buttonWidth;
    private int buttonHeight;
    private int checkboxWidth;
    private int checkboxHeight;
    private int scrollHeight;
    private int checkboxMargin;


    /**
     * Fractions of dialogWidth or dialogHeight. The Default variants apply when
     * ImageResources.layoutVariant is 0 and the others for any other value. headerHeightRatio and
     * imageAspectRatio serve both sets, and checkboxAspectRatio turns the checkbox height into its
     * width.
     */
    private final float headerHeightRatio = 0.265f;
    private final float spacerRatio = 0.4f;
    private final float scrollHeightRatio = 0.759f;
    private final float scrollHeightRatioDefault = 0.741f;
    private final float imageAspectRatio = 0.761f;
    private final float imageWidthRatio = 0.199f;
    private final float imageWidthRatioDefault = 0.179f;
    private final float sidePaddingRatio = 0.03f;
    private final float sidePaddingRatioDefault = 0.05f;
    private final float topMarginRatio = 0.055f;
    private final float topMarginRatioDefault = 0.049f;
    private final float bottomMarginRatio = 0.027f;
    private final float bottomMarginRatioDefault = 0.03f;
    private final float buttonWidthRatio = 0.487f;
    private final float buttonHeightRatio = 0.1f;
    private final float buttonWidthRatioDefault = 0.337f;
    private final float buttonHeightRatioDefault = 0.137f;
    private final float checkboxMarginRatio = 0.038f;
    private final float checkboxMarginRatioDefault = 0.033f;
    private final float checkboxHeightRatio = 0.028f;
    private final float checkboxHeightRatioDefault = 0.039f;
    private final float checkboxAspectRatio = 8.66f;

    private ImageView checkBox;

    private Bitmap checkedBitmap;
    private Bitmap uncheckedBitmap;

    private NoticeManager noticeManager;
    
    /**
     * Starts true to match the checked bitmap shown first.
     */
    public boolean checked = true;
    

    /**
     * Fixed view ids used to match clicks in onClick and for the button's ABOVE rule, so the two
     * values must differ.
     */
    @IdRes
    int confirmButtonId = 1;
    @IdRes
    int checkboxId = 2;

    public NoticeDialog(Context context) {
        this(TYPE.NOTICE, context);
    }


    /**
     * Both constructors create a TYPE.NOTICE dialog.
     */
    public NoticeDialog(TYPE type, Context context) {
        super(TYPE.NOTICE, context);
    }


    private View buildContentView(Context context) {
        uiUtils.loadLayout(uiUtils.LAYOUT.NOTICE,context);
        // The root is a white RelativeLayout with 12 px rounded corners that fills the dialog.
        RelativeLayout relativeLayout = new RelativeLayout(dialogContext);
        RelativeLayout.LayoutParams contentLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(contentLParams);
        relativeLayout.setClickable(true);//防透传 comsume touch event

        GradientDrawable rounded = new GradientDrawable();
        rounded.setColor(Color.WHITE);
        rounded.setCornerRadius(12);
        relativeLayout.setBackground(rounded);

        // The ScrollView has no position rules, so it sits at the top. Its height is scrollHeight,
        // for example (int)(600 × 0.741) = 444 px in a 600 px tall dialog, which leaves the lower
        // band for the button and checkbox.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  scrollHeight);//进行滚动处理
        ScrollView scrollView = new ScrollView(dialogContext);
        scrollView.setLayoutParams(scrollParams);
        scrollView.setVerticalScrollBarEnabled(false);//隐藏滚动条
        scrollView.setFocusableInTouchMode(true);




        LinearLayout contentHolder = new LinearLayout(dialogContext);
        LinearLayout.LayoutParams contentHolder_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentHolder.setOrientation(LinearLayout.VERTICAL);
        contentHolder.setLayoutParams(contentHolder_lp);

        RelativeLayout header = new RelativeLayout(dialogContext);
        // Header height is a share of the dialog height, with the image centred in it.
        RelativeLayout.LayoutParams headerlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dialogHeight*headerHeightRatio));

        ImageView imageView = new ImageView(dialogContext);
        RelativeLayout.LayoutParams imgLParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imgLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Bitmap bitmap = (Bitmap) ImageResources.getBitmaps().get("qiqu_notice");
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        WebView webView = new WebView(dialogContext);
        webView.setPadding(sidePadding, 0, sidePadding, 0);
        noticeManager=NoticeManager.from(dialogContext);
        noticeManager.load();
        // NoticeManager.load must leave at least one item, since get(0) fails on an empty list,
        // and only the first notice's content is shown. The HTML is loaded as UTF-8 with no base
        // URL.
        webView.loadDataWithBaseURL(null, ((NoticeItem) this.noticeManager.getItems().get(0)).getContent(), "text/html", "utf-8", null);
        webView.getSettings().setJavaScriptEnabled(true);
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webViewParams.setMargins(sidePadding, 0,sidePadding,0);

        Button confirmButton = createConfirmButton();

        checkBox = new ImageView(dialogContext);
        checkBox.setId(checkboxId);

        // checkboxWidth is derived from checkboxHeight, so the image keeps its wide shape. It is
        // pinned bottom centre, checkboxMargin above the dialog's bottom edge.
        RelativeLayout.LayoutParams checkBoxLayout=new RelativeLayout.LayoutParams(checkboxWidth,checkboxHeight);
        checkBoxLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        checkBoxLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        checkBoxLayout.setMargins(0,0,0,checkboxMargin);

        checkBox.setLayoutParams(checkBoxLayout);
        checkBox.setScaleType(ImageView.ScaleType.FIT_CENTER);
         checkedBitmap = (Bitmap) ImageResources.getBitmaps().get("qiqu_cb_checked");
         uncheckedBitmap = (Bitmap) ImageResources.getBitmaps().get("qiqu_cb_unchecked");

        checkBox.setImageBitmap(checkedBitmap);
        checkBox.setClickable(true);

        header.addView(imageView, imgLParams);
        contentHolder.addView(header, headerlp);

        contentHolder.addView(webView, webViewParams);//add webView
        // The checkbox and button sit in the root RelativeLayout, outside the ScrollView, so they
        // stay put while the notice scrolls. The ScrollView is added last, so it is drawn above
        // them.
        relativeLayout.addView(checkBox, checkBoxLayout);
        relativeLayout.addView(confirmButton);

        scrollView.addView(contentHolder);

        relativeLayout.addView(scrollView);

        checkBox.setOnClickListener(this);
        return relativeLayout;
    }

    private Button createConfirmButton() {
        Button confirmButton = new Button(dialogContext);
        // The label is fixed here, at 18 sp in white.
        confirmButton.setText("我知道了");
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        confirmButton.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams buttonLayout=new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
        confirmButton.setId(confirmButtonId);

        // The button is stacked directly above the checkbox and centred, with topMargin and
        // bottomMargin gaps around it.
        buttonLayout.addRule(RelativeLayout.ABOVE,checkboxId);
        buttonLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Orange fill with a 1 dp grey border and a 10 px corner radius.
        gradientDrawable.setColor(Color.parseColor("#FEA501"));
        gradientDrawable.setStroke(uiUtils.dp(1), Color.parseColor("#C9C9C9"));
        gradientDrawable.setCornerRadius(10);
        confirmButton.setBackground(gradientDrawable);

        buttonLayout.setMargins(sidePadding,topMargin, sidePadding, bottomMargin);

        confirmButton.setLayoutParams(buttonLayout);

        confirmButton.setOnClickListener(this);
        return confirmButton;
    }



    public boolean isChecked() {
        return checked;
    }


    @Override
    public void onClick(View v) {
        // The two id checks are separate ifs, but a view has only one id, so at most one branch
        // runs.
        if (v.getId() == checkboxId) {

            if (isChecked()) {
                checked=false;

                checkBox.setImageBitmap(uncheckedBitmap);
            } else {
                checked=true;
                checkBox.setImageBitmap(checkedBitmap);

            }
        }
        if (v.getId() == confirmButtonId) {

            // The report always passes 1 as the first argument; the second is "0" when the box is
            // checked and "1" when it is not.
            if (isChecked()) {
                noticeManager.report(1, "0");
            }else{
                noticeManager.report(1, "1");
            }
            // After reporting, the manager is closed and ControlUI is told; this method does not
            // dismiss the dialog.
            noticeManager.close();
            ControlUI.getInstance().onNoticeConfirmed();

        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Example with the default set and a 1000 by 600 dialog: imageWidth is 179, and
        // imageHeight is (int)(179 × 0.761) = 136. checkboxHeight is (int)(600 × 0.039) = 23, and
        // checkboxWidth is (int)(23 × 8.66) = 199. Each cast truncates, so the width is computed
        // from the already truncated height.
        if (ImageResources.layoutVariant == 0) {
            imageWidth = (int) (dialogWidth * imageWidthRatioDefault);
            imageHeight = (int) (imageWidth * imageAspectRatio);
            sidePadding = (int) (dialogWidth * sidePaddingRatioDefault);
            topMargin = (int) (dialogHeight * topMarginRatioDefault);
            buttonWidth = (int) (dialogWidth * buttonWidthRatioDefault);
            buttonHeight = (int) (dialogHeight * buttonHeightRatioDefault);
            bottomMargin = (int) (dialogHeight * bottomMarginRatioDefault);
            checkboxMargin = (int) (dialogHeight * checkboxMarginRatioDefault);
            checkboxHeight = (int) (dialogHeight * checkboxHeightRatioDefault);
            checkboxWidth=(int)(checkboxHeight*checkboxAspectRatio);
            scrollHeight = (int) (dialogHeight * scrollHeightRatioDefault);
        } else {
            imageWidth = (int) (dialogWidth * imageWidthRatio);
            imageHeight = (int) (imageWidth * imageAspectRatio);
            sidePadding = (int) (dialogWidth * sidePaddingRatio);
            topMargin = (int) (dialogHeight * topMarginRatio);
            buttonWidth = (int) (dialogWidth * buttonWidthRatio);
            buttonHeight = (int) (dialogHeight * buttonHeightRatio);
            bottomMargin = (int) (dialogHeight * bottomMarginRatio);
            checkboxMargin = (int) (dialogHeight * checkboxMarginRatio);
            checkboxHeight = (int) (dialogHeight * checkboxHeightRatio);
            checkboxWidth=(int)(checkboxHeight*checkboxAspectRatio);
            scrollHeight = (int) (dialogHeight * scrollHeightRatio);
        }

        // The sizes are set just above, so the views built here get real dimensions.
        setContentView(buildContentView(dialogContext),new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Neither Back nor a touch outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
