/*
 * Shows a live camera preview as a publish entry point and leads the user to publishing in one of
 * two ways: taking a shot or picking stored photos. findViewById builds the preview, a
 * non-cancelable confirm dialog and the capture, switch-camera and close listeners; setListener
 * then attaches the selector, flash and video buttons to onClick. Taking a shot sets preOrCarmer
 * to 1 and opens the dialog; confirm forwards the picture uri to PublishProductPage in a "photos"
 * list, cancel returns to the preview, and both put preOrCarmer back to 0. The flash button cycles
 * CameraPreview's flash state, and the close button restores the main activity's bottom bar and
 * current tab.
 */
package app.zenronia.teme.activity.mainpage;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.BaseMainFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.publish.PublishProductPage;
import app.zenronia.teme.activity.subpage.DiscoverVideoPage;

import com.event.EventMessage;
import com.photoselector.ui.PhotoSelectorActivity;
import com.util.LogUtil;
import com.util.PromptManager;
import com.view.common.CameraPreview;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 
 * PublishPage
 * 发布
 *
 */
public class PublishPage extends BaseMainFragment
{
    /**
     * Camera preview view, created in findViewById and shared by every listener here for capture,
     * flash, camera switching and the picture uri.
     */
    CameraPreview mPreview;

    FrameLayout frameLayout;

    Button photo_selector_bt;

    Button control_flash_bt;

    Button discover_video_bt;

    /**
     * Full-size layout for the preview inside frameLayout; processLogic also reads it for logging.
     */
    FrameLayout.LayoutParams lp;

    /**
     * Confirm/cancel dialog shown after each capture; it is built once per view creation and made
     * non-cancelable, so only its two buttons close it.
     */
    Dialog dialog;

    /**
     * 拍照与取消的标识:0-拍照,1-取消
     */
    private int preOrCarmer = 0;
    private final int CameraCode=10001;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.page_main_publish, container, false);

    }

    @Override
    protected void findViewById(View view)
    {
        frameLayout = (FrameLayout) view.findViewById(R.id.camera_preview);
        photo_selector_bt = (Button) view.findViewById(R.id.photo_selector_bt);
        control_flash_bt = (Button) view.findViewById(R.id.control_flash_bt);
        Button cancle_button = (Button) view.findViewById(R.id.cancle_button);
        discover_video_bt = (Button) view.findViewById(R.id.discover_video_bt);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The preview is created in code and added to fill the camera_preview frame, not declared
        // in the layout.
        mPreview = new CameraPreview(mActivity, null);
        frameLayout.addView(mPreview, lp);
        Button captureButton = (Button) view.findViewById(R.id.button_capture);

        // 对话框
        dialog = new Dialog(mActivity, R.style.Dialog);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(false);

        ImageButton dialog_cancel = (ImageButton) dialog.findViewById(R.id.dialog_cancel);
        ImageButton dialog_confirm = (ImageButton) dialog.findViewById(R.id.dialog_confirm);

        dialog_confirm.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent();

                // A null uri means no saved picture is available; in that case the dialog stays
                // open, preOrCarmer stays 1 and only a save-failed toast is shown.
                Uri picUri = mPreview.getPicUri();
                if(picUri != null)
                {
                    intent.setData(picUri);
                    // The shot goes on to PublishProductPage as picked photos do.
                    ArrayList<String> photos = new ArrayList<String>();
                    photos.add(intent.getDataString());
                    intent.putExtra("photos", photos);
                    mActivity.gotoSubActivity(SubActivity.class, PublishProductPage.class.getName(), intent.getExtras());
                    // Clears the stored uri once it has been handed over.
                    mPreview.setPicUri(null);
                    // The shot is used: the dialog closes and the next capture press takes a picture.
                    dialog.dismiss();
                    preOrCarmer = 0;
                }
                else
                {

                    PromptManager.showCustomToast(BaseMainFragment.mActivity, "保存失败");
                }

            }
        });

        dialog_cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                dialog.dismiss();
                preOrCarmer = 0;

                // Passes the current camera position back to the preview, the same call the
                // capture button makes when it cancels, so both cancel paths leave the preview in
                // the same state.
                mPreview.setCameraPosition(mPreview.getCameraPosition());
            }
        });

        captureButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // 当前状态是拍照
                if(preOrCarmer == 0)
                {

                    // 1.执行拍照的操作，2.更改preOrCarmer的状态，3.显示保存或者放弃的对话模块
                    mPreview.takePicture();
                    preOrCarmer = 1;
                    dialog.show();
                }
                else
                {

                    // 1.执行取消的操作，2.改变preOrCarmer的状态是拍照
                    if(preOrCarmer == 1)
                    {
                        preOrCarmer = 0;
                        mPreview.setCameraPosition(mPreview.getCameraPosition());
                    }
                }

            }
        });

        Button cutButton = (Button) view.findViewById(R.id.button_cut);
        cutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Switches cameras through the preview; preOrCarmer and the dialog are left
                // unchanged.
                mPreview.changeCarmer();
            }
        });

        // 摄像的取消
        cancle_button.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 关闭闪光灯，恢复主界面底部栏并返回当前页
                mPreview.closeFlash();
                mActivity.teme_bottom_layout.setVisibility(View.VISIBLE);
                mActivity.setTabSelection(mActivity.currentPageIndex);
                // Cleared so the activity no longer counts this publish page as shown.
                mActivity.tab2PageIsShow = false;

            }
        });

    }

    @Override
    public void onClick(View v)
    {

        // Handles only the three buttons wired in setListener; capture, switch and close use their
        // own listeners set up in findViewById.
        switch(v.getId())
        {

            case R.id.photo_selector_bt:

                Intent intent = new Intent(mActivity,PhotoSelectorActivity.class);
                // The result goes to mActivity's onActivityResult with PHOTO_SELECTOR_CODE, because
                // the activity starts the selector, not this fragment.
                intent.putExtra("key_max", AppConstants.MAX_PUBLISH_SIZE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mActivity.startActivityForResult(intent, MainActivity.PHOTO_SELECTOR_CODE);
                break;
            case R.id.control_flash_bt:
                // Flash states step from off to auto to on and back to off: 0 becomes 2 with
                // autoFlash, 2 becomes 1 with openFlash, and 1 becomes 0 with closeFlash. The
                // button text names the state just set, and any other value leaves the flash
                // unchanged.
                int flashState = mPreview.getFlashState();
                switch(flashState)
                {
                    case 0:

                        control_flash_bt.setText("闪关灯-自动");
                        mPreview.setFlashState(2);
                        mPreview.autoFlash();
                        break;
                    case 1:

                        control_flash_bt.setText("闪关灯-关闭");
                        mPreview.setFlashState(0);
                        mPreview.closeFlash();
                        break;
                    case 2:

                        control_flash_bt.setText("闪关灯-打开");
                        mPreview.setFlashState(1);
                        mPreview.openFlash();
                        break;
                }

                break;

            case R.id.discover_video_bt:

                // Opens the video discovery page inside SubActivity with no extras.
                mActivity.gotoSubActivity(SubActivity.class, DiscoverVideoPage.class.getName(), null);
                break;

            default:
                break;
        }

    }

    @Override
    protected void setListener()
    {

        // Uses fields assigned in findViewById, so that method must run first or these buttons are
        // null.
        photo_selector_bt.setOnClickListener(this);

        control_flash_bt.setOnClickListener(this);

        discover_video_bt.setOnClickListener(this);

    }

    @Override
    protected void processLogic()
    {

        // lp was built with MATCH_PARENT for both sides, so these lines log those layout constants
        // and their integer quotient, not measured pixel sizes.
        LogUtil.info("height: " + lp.height + "width: " + lp.width);
        LogUtil.info("width/height: " + lp.height / lp.width);
    }

    /**
     * The publish page takes no action on bus events.
     */
    @Override
    public void onEventMainThread(EventMessage eventMessage)
    {

    }

}
