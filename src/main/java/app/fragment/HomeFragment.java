/*
 * Shows the home screen inside its host activity. A pull-to-refresh layout sends a home query
 * through BusinessApi, and the reply comes back as a Message to messageHandler. The handler fills
 * a banner carousel and a scrolling notice list, or hides each one when its list is empty.
 * initView wires all of this up and starts the first refresh itself, so the lazy loadData hook
 * stays empty. Other buttons open web pages, a QR scanner that needs camera and storage
 * permissions, or card screens that require a login. An ad is loaded at most once per fragment,
 * triggered by a local broadcast or by onResume after the first launch.
 */
package app.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.constants2.ChannelConfig;
import app.constants2.StatusCodes;
import d.j.app.network.ApiConstants;
import d.j.app.network.BusinessApi;
import d.j.app.ui.BaseAdActivity;

import cn.studyou.library.view.BannerLayout;

import com.cyvovik.magazine.MainApplication;
import com.cyvovik.magazine.R;
import com.cyvovik.magazine.activitys.LoginActivity;
import com.cyvovik.magazine.activitys.MainActivity;
import com.cyvovik.magazine.activitys.MyCardActivity;
import com.cyvovik.magazine.activitys.WebActivity;
import com.cyvovik.magazine.bean.BannerBean;
import com.cyvovik.magazine.bean.HomeResp;
import com.cyvovik.magazine.bean.NoticeBean;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sunfusheng.marqueeview.MarqueeView;


import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseLazyFragment {

    private String paramValue;
    /**
     * The host activity, cast once in onCreate. It is used for toasts, dialogs and ad loading, and
     * it is cast to MainActivity for the QR scanner, so the host must be of that type.
     */
    private BaseAdActivity activity;

    private SmartRefreshLayout refreshLayout;
    private BannerLayout bannerLayout;

    private View noticeLayout;
    private View noticeMoreView;
    private MarqueeView noticeMarquee;


    private final static String argParam1Key = "param1";

    /**
     * Uses the looper of the thread that constructs the fragment. BusinessApi.queryHome posts its
     * result here: what carries the status, and obj carries the response or the error text.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Stops the refresh spinner before anything else, so it ends on success, on a server
            // error or on any other status.
            refreshLayout.finishRefresh();
            if (msg.what == StatusCodes.statusOk) {
                if (msg.obj != null) {
                    final HomeResp resp = (HomeResp) msg.obj;
                    // A transport success (what == 200) still needs the body's own ret to be 200.
                    // Any other ret shows its message as a toast and leaves the banner and notices
                    // as they were.
                    if (resp.getRet() == StatusCodes.statusOk) {

                        if (resp.bannerList != null && resp.bannerList.size() > 0) {
                            bannerLayout.setVisibility(View.VISIBLE);
                            // Image URLs are collected in list order, so a click position indexes
                            // straight back into bannerList for the same item.
                            List<String> images = new ArrayList<>();
                            for (int i = 0; i < resp.bannerList.size(); i++) {
                                images.add(resp.bannerList.get(i).pic);
                            }
                            // 设置轮播的资源
                            bannerLayout.setViewUrls(images, ImageView.ScaleType.CENTER_CROP);
                            // 设置轮播中某项的点击监听
                            bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    BannerBean bean = resp.bannerList.get(position);
                                    // Items without a url do nothing when clicked. The others open
                                    // WebActivity with the item's name as the title.
                                    if (!TextUtils.isEmpty(bean.url)) {
                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                        intent.putExtra("title", bean.name);
                                        intent.putExtra("url", bean.url);
                                        startActivity(intent);
                                    }

                                }
                            });
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }

                        if (resp.noticeList != null && resp.noticeList.size() > 0) {
                            noticeLayout.setVisibility(View.VISIBLE);

                            List<String> notices = new ArrayList<>();
                            for (int i = 0; i < resp.noticeList.size(); i++) {
                                // Notice titles are added in list order, so the marquee's click
                                // position maps back to the matching noticeList entry.
                                notices.add(resp.noticeList.get(i).name);
                            }
                            noticeMarquee.startWithList(notices);
                            noticeMarquee.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, TextView textView) {
                                    NoticeBean bean = resp.noticeList.get(position);
                                    if (!TextUtils.isEmpty(bean.url)) {
                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                        intent.putExtra("title", bean.name);
                                        intent.putExtra("url", bean.url);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            noticeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        activity.showToast(resp.getMsg());
                    }
                }
            } else if (msg.what == StatusCodes.statusServerError) { // 发生异常
                if (msg.obj != null) {
                    // The error payload is shown through toString. A null payload shows no toast.
                    activity.showToast(msg.obj.toString());
                }
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });


    /**
     * The argument goes into a Bundle rather than a field, so it survives when the fragment is
     * recreated. onCreate reads it back.
     */
    public static HomeFragment newInstance(String param1) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(argParam1Key, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void initView() {
        // Called from onCreateView after rootView is set, so every lookup finds views in the
        // freshly inflated layout.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        bannerLayout = rootView.findViewById(R.id.banner);
        noticeLayout = rootView.findViewById(R.id.notice_layout);
        noticeMoreView = rootView.findViewById(R.id.notice_more);
        noticeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "系统通知");
                // Web pages are addressed relative to ApiConstants.baseUrl.
                intent.putExtra("url", ApiConstants.baseUrl + "bc/mobile/notice_list");
                startActivity(intent);
            }
        });
        noticeMarquee = rootView.findViewById(R.id.notice);
        // 设置刷新回调接口
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Every refresh, whether pulled or automatic, sends the same home query. Its reply
                // reaches messageHandler, which then ends the refresh.
                BusinessApi.queryHome(messageHandler);

            }
        });
        // Comes after the listener is set, so the first refresh goes through it. Because initView
        // runs for each new view, every recreated view loads the home data again.
        refreshLayout.autoRefresh();


        rootView.findViewById(R.id.qrcode_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request below asks for the same two permissions, so a grant lets the next
                // tap go straight on.
                if (XXPermissions.isGranted(getActivity(), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // 已有权限，进入扫码界面
                    ((MainActivity) activity).openQrCodeScan();
                } else {
                    // A dialog explains why the permissions are needed. The system request is made
                    // only from this dialog's button listener.
                    activity.showDialogWithResources(R.string.alert, R.string.qrcode_quanxian_tip, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 获取相机和存储权限
                            XXPermissions.with(getActivity())
                                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                            // When the user chose not to be asked again, the
                                            // system prompt cannot appear again, so the app's
                                            // permission settings page is opened for a manual
                                            // grant. If that page cannot be opened, the error is
                                            // only logged.
                                            if (doNotAskAgain) {
                                                activity.showToast("被永久拒绝授权，请手动授予权限");
                                                try {
                                                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                activity.showToast("获取权限失败");
                                            }
                                        }

                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            // Scanning starts only when both permissions were
                                            // granted. A partial grant only shows a toast.
                                            if (all) {
                                                activity.showToast("获取权限成功");
                                                ((MainActivity) activity).openQrCodeScan();
                                            } else {
                                                activity.showToast("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }
                                    });
                        }
                    }, null);
                }
            }
        });

        rootView.findViewById(R.id.func_geren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three card buttons differ only in their title and the type extra (1, 2 or
                // 3). Without a login, each one opens LoginActivity instead.
                if (MainApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), MyCardActivity.class);
                    intent.putExtra("title", "个人通用名片");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        rootView.findViewById(R.id.func_jiaohuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "名片交换");
                intent.putExtra("url", ApiConstants.baseUrl + "bc/mobile/exchange_list");
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.func_wujin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), MyCardActivity.class);
                    intent.putExtra("title", "五金专属名片");
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        rootView.findViewById(R.id.func_qipei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), MyCardActivity.class);
                    intent.putExtra("title", "汽配专属名片");
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was not created through newInstance, and
        // paramValue then stays null.
        if (getArguments() != null) {
            paramValue = getArguments().getString(argParam1Key);
        }
        activity = (BaseAdActivity) getActivity();
        // Registered here and unregistered in onDestroy, so ad broadcasts are received for the
        // fragment's whole life.
        LocalBroadcastManager.getInstance(activity).registerReceiver(adReceiver, new IntentFilter("cn.seltelor.ad.SHOW_ACTION"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(adReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume runs the lazy-load check first. A missing isFirst key reads as true, so
        // no ad is shown from here until that flag has been stored as false.
        boolean isFirst = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("isFirst", true);
        if(!isFirst){
            // 非首次启动时显示广告
            showAd();
        }
    }

    /**
     * Left empty because the data arrives through the refresh that initView starts.
     */
    @Override
    public void loadData() {
    }

    /**
     * 广播接收器
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        // Every broadcast with the registered action goes through the same once-only showAd path.
        @Override
        public void onReceive(Context context, Intent intent) {
            showAd();
        }
    };
    private boolean adShown = false;

    /**
     * 显示广告
     */
    private void showAd() {
        // adShown makes the ad load at most once per fragment instance, whether onResume or the
        // broadcast calls first. It also needs ChannelConfig.autoLoginEnabled to be true.
        if (ChannelConfig.autoLoginEnabled && !adShown) {
            adShown = true;
            // The ad container is looked up in rootView and is filled by the host activity.
            LinearLayout adContent = rootView.findViewById(R.id.adContent);
            activity.loadAdInto(adContent);
        }
    }
}
