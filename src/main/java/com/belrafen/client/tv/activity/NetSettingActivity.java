/*
 * Runs a network diagnosis screen whose layout is built in code. A button click starts a chain of
 * callbacks: netDiagCallback stores the IP and DNS found by NetDiagTask and requests the CDN list,
 * apiCallback parses that list and pings each URL, and pingCallback builds one report and uploads
 * it once every URL has answered. The button's tag switches it between starting the diagnosis and
 * leaving the screen. cdnList, pingLines, pingIndex and resultBuffer are shared by these
 * callbacks, and setting cdnList to null makes any late ping reply be ignored.
 */
package com.belrafen.client.tv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belrafen.vclog.VCLogGlobal;
import cn.belrafen.vclog.utils.AtvUtils;

import com.android.volley.VolleyError;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.dns.CdnPinger;
import com.belrafen.client.tv.service.dns.NetDiagTask;
import com.belrafen.client.tv.service.dns.PingConfig;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CdnInfoEntity;
import com.belrafen.client.tv.service.entity.NetDiagEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.CdnInfoParser;
import com.belrafen.client.tv.util.CommonUtils;
import com.aliyun.pcdnsdk.Logger2;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.ViewAnimUtil;

import java.util.List;

/**
 * 网络诊断页面
 */
public class NetSettingActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "NetSettingActivity";

    private RelativeLayout rootLayout;
    private ImageView rotateImage;
    private TextView statusText;
    /**
     * A focusable TextView used as the button; its tag, BUTTON_START or BUTTON_BACK, decides what
     * onClick does.
     */
    private TextView checkButton;

    /**
     * Tag values stored on checkButton; they are only compared in onClick and never shown.
     */
    private final static int BUTTON_START = 100;
    private final static int BUTTON_BACK = 200;

    private NetDiagTask diagTask;
    /**
     * Result of the IP and DNS step; once netDiagCallback has run it is never null, because a null
     * result is replaced by an empty entity.
     */
    private NetDiagEntity netDiagEntity;

    /**
     * Recreated on each start and filled only after every ping of the run has replied.
     */
    private StringBuffer resultBuffer;
    /**
     * CDN entries of the current run; stopDiagnosis and showDiagError set it to null, which makes
     * pingCallback drop replies that are still arriving.
     */
    private List<CdnInfoEntity> cdnList;
    /**
     * Count of ping replies received in this run; it is reset to 0 only on stop or error, not on
     * start.
     */
    private int pingIndex = 0;
    /**
     * One report line per CDN URL, at the same index as its entry in cdnList.
     */
    private String[] pingLines;
    /**
     * Index of the URL whose reply pingCallback is about to handle; it is written just before each
     * call to that callback.
     */
    private int pingSlot;

    private final static int MSG_DIAG_DONE = 0xC9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundResource(R.drawable.new_home_bg);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        // The root becomes the content view first, and buildLayout then adds every child to it.
        setContentView(rootLayout);
        buildLayout();
        onActivityAttached(this);
    }

    private void buildLayout() {
        RelativeLayout settingTopLayout = new RelativeLayout(this);
        // The id lets bodyLayout be placed BELOW this header bar.
        settingTopLayout.setId(R.id.setting_top_layout);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(130.0F));
        topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        settingTopLayout.setLayoutParams(topLayoutParams);
        rootLayout.addView(settingTopLayout);

        TextView titleTv = new TextView(this);
        titleTv.setTextColor(Color.argb(120, 255, 255, 255));
        titleTv.setTextSize(screen.spToPx(49.0F));
        titleTv.setText(R.string.setting_net_title);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayoutParams.leftMargin = screen.toPxByWidth(50.0F);
        titleTv.setLayoutParams(titleLayoutParams);
        settingTopLayout.addView(titleTv);

        // A thin full-width bar along the header's bottom edge, drawn only by its background
        // colour.
        ImageView line = new ImageView(this);
        line.setBackgroundColor(Color.argb(120, 255, 255, 255));
        RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(2.0F));
        lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(lineLayoutParams);
        settingTopLayout.addView(line);

        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bodyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bodyLayoutParams.addRule(RelativeLayout.BELOW, R.id.setting_top_layout);
        bodyLayoutParams.topMargin = screen.toPxByHeight(102.0F);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        rootLayout.addView(bodyLayout);

        // startDiagnosis spins this icon, and stop, error and completion each clear its animation.
        rotateImage = new ImageView(this);
        rotateImage.setBackgroundResource(R.drawable.icon_setting_net_rotate);
        LinearLayout.LayoutParams rotateImageLayoutParams = new LinearLayout.LayoutParams(
                screen.toPxByWidth(330.0F), screen.toPxByWidth(330.0F));
        rotateImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        rotateImage.setLayoutParams(rotateImageLayoutParams);
        bodyLayout.addView(rotateImage);

        statusText = new TextView(this);
        statusText.setTextColor(Color.argb(120, 255, 255, 255));
        statusText.setTextSize(screen.spToPx(35.0F));
        statusText.setText(R.string.setting_diagnosis_title);
        statusText.setSingleLine();
        LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        statusLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        statusLayoutParams.topMargin = screen.toPxByHeight(90.0F);
        statusText.setLayoutParams(statusLayoutParams);
        bodyLayout.addView(statusText);

        checkButton = new TextView(this);
        // onClick matches this id, and the tag puts the button in start mode at first.
        checkButton.setId(R.id.setting_net_check_bt);
        checkButton.setTag(BUTTON_START);
        checkButton.setFocusable(true);
        checkButton.setTextColor(Color.WHITE);
        checkButton.setSingleLine();
        checkButton.setTextSize(screen.spToPx(38.0F));
        checkButton.setText(R.string.setting_net_start);
        checkButton.setGravity(Gravity.CENTER);
        checkButton.setBackgroundResource(R.drawable.corners_bg_for_player_btn_selected);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                screen.toPxByWidth(572.0F), screen.toPxByHeight(81.0F));
        buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonLayoutParams.topMargin = screen.toPxByHeight(70.0F);
        checkButton.setLayoutParams(buttonLayoutParams);
        bodyLayout.addView(checkButton);

        TextView descText = new TextView(this);
        descText.setTextColor(Color.argb(120, 255, 255, 255));
        descText.setTextSize(screen.spToPx(28.0F));
        descText.setText(R.string.setting_diagnosis_bottom_title);
        RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        descLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        descLayoutParams.bottomMargin = screen.toPxByHeight(56.0F);
        descText.setLayoutParams(descLayoutParams);
        rootLayout.addView(descText);

        checkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a network only a toast is shown, and the button keeps its current mode.
        if (v.getId() == R.id.setting_net_check_bt) {
            if (!SystemUtils.isNetworkAvailable(NetSettingActivity.this)) {
                ToastUtils.showPlayerToast(NetSettingActivity.this, getString(R.string.connection_error));
                return;
            }

            // setTag boxed the int as an Integer, and the cast unboxes it to pick between start
            // and leave.
            int tag = (int) checkButton.getTag();
            switch (tag) {
                case BUTTON_START:
                    startDiagnosis();
                    //向服务端传网络诊断actionlog数据
                    VCLogGlobal.getInstance().setActionLog("K6", "K6", "start");
                    break;
                case BUTTON_BACK:
                    stopDiagnosis();
                    break;
            }
        }
    }

    /**
     * 开启诊断
     */
    private void startDiagnosis() {
        // Any earlier animation is cleared first, so only one rotation runs.
        rotateImage.clearAnimation();
        ViewAnimUtil.rotate(this, rotateImage);

        // From now on the same button leaves the screen instead of restarting the diagnosis.
        checkButton.setText(R.string.setting_back);
        checkButton.setTag(BUTTON_BACK);

        statusText.setText(R.string.setting_in_diagnosis_title);

        // A new task is made for each start, and its callback begins the CDN step.
        diagTask = new NetDiagTask(netDiagCallback);
        diagTask.execute();

        resultBuffer = new StringBuffer();
    }

    /**
     * 关闭诊断
     */
    private void stopDiagnosis() {
        // Resets the mode and counters and clears cdnList so late replies are dropped, logs the
        // back action, and then closes the activity.
        rotateImage.clearAnimation();
        checkButton.setTag(BUTTON_START);

        pingIndex = 0;
        cdnList = null;

        //向服务端传网络诊断actionlog数据
        VCLogGlobal.getInstance().setActionLog("K6", "K4", "back");

        finish();
    }

    /**
     * Used when the CDN list request fails, cannot be parsed or is empty; the button returns to
     * start mode and the counters are reset, so the next click runs a fresh diagnosis.
     */
    private void showDiagError() {
        rotateImage.clearAnimation();

        checkButton.setText(R.string.setting_net_start);
        checkButton.setTag(BUTTON_START);

        statusText.setText(R.string.setting_error_diagnosis_title);

        pingIndex = 0;
        cdnList = null;
    }

    /**
     * 诊断完成
     */
    private void showDiagComplete() {
        // The button stays in back mode here, so a click after completion leaves the screen.
        rotateImage.clearAnimation();
        statusText.setText(R.string.setting_complete_diagnosis_title);
    }

    /**
     * Ping CDN列表
     */
    private void pingCdnList(List<CdnInfoEntity> cdnInfoEntities) {
        // Sized to the list so each reply fills its own index; apiCallback reports an error for an
        // empty list instead of calling this method.
        pingLines = new String[cdnInfoEntities.size()];
        for (int i = 0; i < cdnInfoEntities.size(); i++) {
            // Every URL is pinged independently, and all replies go through the shared
            // pingCallback on the main thread, each with its URL's position in pingSlot.
            final int slot = i;
            // Each URL is pinged with a count of 5 and a default PingConfig.
            CdnPinger.ping(cdnInfoEntities.get(i).getUrl(), 5, new PingConfig(), new CdnPinger.PingCallback() {
                @Override
                public void onPingResult(CdnPinger.PingResult result) {
                    pingSlot = slot;
                    pingCallback.onPingResult(result);
                }
            });
        }
    }

    /**
     * Built with the no-argument constructor while the activity is being created, so it runs
     * showDiagComplete on the main thread's looper.
     */
    private Handler diagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DIAG_DONE) {
                showDiagComplete();
            }
            super.handleMessage(msg);
        }
    };

    private CdnPinger.PingCallback pingCallback = new CdnPinger.PingCallback() {
        @Override
        public void onPingResult(CdnPinger.PingResult result) {
            // A null list means the run was stopped or failed, so replies from its pings are
            // ignored.
            if (cdnList == null) {
                return;
            }

            // Each ping result is credited to the URL that was pinged and kept at its position, so
            // the report lists the URLs in order. pingIndex counts the replies received so far.
            String url = cdnList.get(pingSlot).getUrl();
            String ms = result.result;
            pingLines[pingSlot] = url + ":" + ms + "\n\n";
            pingIndex++;

            // With three URLs whose replies arrive for positions 2, 0 and 1, pingIndex reaches 3
            // on the last reply, and the buffer receives the lines for positions 0, 1 and 2 in
            // that order.
            if (cdnList.size() == pingIndex) {
                for (String line : pingLines) resultBuffer.append(line);
                Logger2.debug(TAG, "ping str : " + String.valueOf(resultBuffer));
                // userPhone stays "0" unless getUserInfo() returns a user, whose phone is then
                // sent.
                String userPhone = "0";
                if (getUserInfo() != null) {
                    userPhone = getUserInfo().getPhone();
                }

                Logger2.debug(TAG, "ping values : channel : " + UrlConfig.channels);
                Logger2.debug(TAG, "ping values : ip : " + netDiagEntity.getIp());
                Logger2.debug(TAG, "ping values : userPhone : " + userPhone);
                Logger2.debug(TAG, "ping values : dns : " + netDiagEntity.getDns());

                // The IP, the DNS and the ping lines are joined with no separator between them.
                String pingData = netDiagEntity.getIp() + netDiagEntity.getDns() + String.valueOf(resultBuffer);

                // The device id argument is the MAC address string followed directly by the UUID.
                VCLogGlobal.getInstance().sendServer(
                        UrlConfig.pushDiagnosisUrl,
                        AtvUtils.getMacAddressCMD() + AtvUtils.getUUID(NetSettingActivity.this),
                        pingData, userPhone);

                // The completed state appears 1000 ms after the report is handed to sendServer.
                diagHandler.sendEmptyMessageDelayed(MSG_DIAG_DONE, 1000);
            }
        }
    };

    private NetDiagTask.NetDiagCallback netDiagCallback = new NetDiagTask.NetDiagCallback() {
        @Override
        public void onResult(NetDiagEntity result) {
            // A null result is replaced so that the later getIp and getDns calls on netDiagEntity
            // cannot fail.
            if (result == null) {
                result = new NetDiagEntity();
            }
            netDiagEntity = result;

            Logger2.debug(TAG, "net state ip : " + netDiagEntity.getIp() + " ; dns : " + netDiagEntity.getDns());
            requestCdnList();
        }
    };

    private void requestCdnList() {
        // If the activity is already closing, the chain ends here and no request is made.
        if (isFinishing()) return;

        request(UrlConfig.cdnVendorsUrl, apiCallback);
    }

    private HttpUtils.HttpCallback apiCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int resultCode, String result) {
            try {
                CdnInfoParser cdnInfoParser = new CdnInfoParser();
                ApiResult apiResult = cdnInfoParser.parse(result);
                if (apiResult.getDataList() == null || apiResult.getDataList().size() == 0) {
                    showDiagError();
                } else {
                    cdnList = CommonUtils.toDataList(apiResult, new CdnInfoEntity());

                    // Checked again because the user may have left while the request ran; in that
                    // case no pings start.
                    if (isFinishing()) return;

                    pingCdnList(cdnList);
                }
            } catch (ServiceRequestException e) {
                // A parse failure is shown in the same way as an empty list.
                showDiagError();
            }
        }

        @Override
        public void onError(VolleyError error) {
            // A failed request ends the run in the error state, and the button goes back to start
            // mode.
            showDiagError();
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key down, back stops the diagnosis, logs the action and finishes the activity; the
        // event still goes on to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            stopDiagnosis();
        }

        return super.dispatchKeyEvent(event);
    }
}
