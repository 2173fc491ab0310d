/*
 * Lists the current user's business cards of one type, fetched by BusinessApi.queryMy with the
 * user's auth key, and opens a card's detail page in WebActivity on tap. Replies come to
 * messageHandler on the main thread. Each reply replaces the adapter's whole list, so a later
 * reply overwrites an earlier one.
 */
package com.cyvovik.magazine.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvovik.magazine.MainApplication;
import com.cyvovik.magazine.R;
import com.cyvovik.magazine.bean.BusinessCardBean;
import com.cyvovik.magazine.bean.BusinessCardResp;

import app.constants2.StatusCodes;
import d.j.app.adapter.BusinessCardAdapter;
import d.j.app.network.ApiConstants;
import d.j.app.network.BusinessApi;
import d.j.app.ui.BaseAdActivity;

import java.util.ArrayList;

/**
 * 我的名片列表：type 1 个人通用，2 五金专属，3 汽配专属。
 */
public class MyCardActivity extends BaseAdActivity {

    private BusinessCardAdapter adapter;

    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == StatusCodes.statusOk) {
                if (msg.obj != null) {
                    // 先收到缓存（arg1 为 1），再收到最新数据
                    BusinessCardResp resp = (BusinessCardResp) msg.obj;
                    if (resp.getRet() == StatusCodes.statusOk) {
                        // A null cardList clears the list instead of keeping stale cards.
                        adapter.setList(resp.cardList != null ? resp.cardList : new ArrayList<BusinessCardBean>());
                    } else {
                        showToast(resp.getMsg());
                    }
                }
            } else if (msg.what == StatusCodes.statusServerError) {
                if (msg.obj != null) {
                    showToast(msg.obj.toString());
                }
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from the starter's extra; when that extra is null, no title is shown.
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        adapter = new BusinessCardAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // The position comes from the adapter, so the card matches the row tapped in the
                // current list.
                BusinessCardBean card = adapter.getItem(position);
                Intent intent = new Intent(MyCardActivity.this, WebActivity.class);
                intent.putExtra("title", card.name);
                // The detail URL is built from the card id: id 12 gives mobileDetailPath?id=12
                // under baseUrl.
                intent.putExtra("url", ApiConstants.baseUrl + ApiConstants.mobileDetailPath + "?id=" + card.id);
                // The string "3" is passed to WebActivity's showMenu extra as it stands.
                intent.putExtra("showMenu", "3");
                // The whole card is passed; this works because BusinessCardBean is Serializable.
                intent.putExtra("BusinessCardBean", card);
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.card_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Defaults to 1 when the starter sends no type.
        int type = getIntent().getIntExtra("type", 1);
        // When logged out, an empty key is sent rather than skipping the request.
        String authKey = MainApplication.getInstance().isLogin() ? MainApplication.getInstance().getUserInfo().getAuth_key() : "";
        BusinessApi.queryMy(messageHandler, authKey, type);
    }
}
