/*
 * Shows one leave request: the name, the start and end times, and the details. onCreate reads the
 * id from the Intent and the saved token, then initData binds the text views and fetches the
 * record on a background thread. requestData posts the token and a given id. On success, the
 * Askfor result goes to mHandler, which fills the views and formats both times with
 * TimeUtils.getT. onNewIntent lets an existing instance load a different record without being
 * recreated.
 */
package com.example.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.Askfor;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;

public class AskForLeaveActivity extends BaseTitctivity {


    private TextView tvName;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvXiang;

    private String id;
    private Askfor data;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.askforleave_activity);
        tv_title.setText("请假详情");
        iv_left.setVisibility(View.VISIBLE);
        id = getIntent().getStringExtra("id");
        // Read before initData, so the background request started there already has the token.
        token = PrefUtils.getString("TOKEN",
                "", this);
        initData();

    }


    /**
     * Called when this instance is reused for a new Intent. It does not update getIntent() or the
     * id field; it only requests the new id.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        String newId = intent.getStringExtra("id");

        // An empty id skips the reload, and the views keep the previous record.
        if (!newId.equals("")) {

            requestData(newId);
        }
    }

    public void initData() {

        tvName = (TextView) findViewById(R.id.tv_name_askf);
        tvStartTime = (TextView) findViewById(R.id.tv_leave_time);
        tvEndTime = (TextView) findViewById(R.id.tv_bane_time);
        tvXiang = (TextView) findViewById(R.id.et_account_xiang);

        new Thread(new Runnable() {
            @Override
            public void run() {
                requestData(id);
            }
        }).start();
    }


    /**
     * Takes the id as a parameter rather than reading the field, so onNewIntent can request
     * another record through the same code.
     */
    protected void requestData(String requestId) {


        RequestParams param = new RequestParams();
        param.addBodyParameter("token", token);
        param.addBodyParameter("id", requestId);

        HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.LEAVE_ITEM), param, new HttpRequestAdapter<GsonObjModel<Askfor>>() {
            @Override
            public void onHttpCodeIsSuccess(GsonObjModel<Askfor> result) {
                if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {

                    Askfor info = result.resultCode;
                    Message msg = new Message();
                    msg.obj = info;
                    mHandler.sendMessage(msg);

                }
            }

            @Override
            public void onHttpCodeNoTokenError(BaseModel result) {
                Toast.makeText(AskForLeaveActivity.this, result.message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * data holds the last record shown, and each reply overwrites it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            data = (Askfor) msg.obj;
            tvName.setText(data.realname);
            tvStartTime.setText(TimeUtils.getT(data.starttime));
            tvEndTime.setText(TimeUtils.getT(data.endtime));
            tvXiang.setText(data.content);

        }
    };
}
