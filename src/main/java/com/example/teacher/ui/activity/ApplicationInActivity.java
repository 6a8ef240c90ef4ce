/*
 * Loads one activity application by the id passed in the Intent and shows its title, type and
 * contents. onCreate reads the id, then initData binds the three text views and starts a
 * background thread. That thread reads the saved token and calls requestData. On a success code,
 * the Look result is wrapped in a Message and sent to mHandler, which fills the views. A no-token
 * error only shows the server message as a toast.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.bean.Look;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.lidroid.xutils.http.RequestParams;

public class ApplicationInActivity extends BaseTitctivity {

    private String id;

    private String token;
    private TextView etTitle;
    private TextView tvType;
    private TextView tvContext;
    private Look applyInfo;
    private Look lookInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in);
        tv_title.setText("活动申请中");
        iv_left.setVisibility(View.VISIBLE);
        // Read before initData, because the request thread sends this id.
        id = getIntent().getStringExtra("id");
        initData();
    }

    public void initData() {

        etTitle = (TextView) findViewById(R.id.et_title_ii);
        tvType = (TextView) findViewById(R.id.tv_title_ii);
        tvContext = (TextView) findViewById(R.id.tv_cont);

        new Thread(new Runnable() {
            @Override
            public void run() {
                token = PrefUtils.getString("TOKEN",
                        "", ApplicationInActivity.this);

                // Runs on the worker thread after the token is read, so the request carries the
                // token just loaded.
                requestData();
            }
        }).start();
    }

    protected void requestData() {
        RequestParams param = new RequestParams();
        param.addBodyParameter("token", token);
        param.addBodyParameter("id",id);

        HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.ACTIVITY_ITEM), param, new HttpRequestAdapter<GsonObjModel<Look>>() {
            @Override
            public void onHttpCodeIsSuccess(GsonObjModel<Look> result) {
                // A reply with any code other than the success code is ignored, and the views stay
                // empty.
                if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {
                    applyInfo = result.resultCode;

                    // The views are not set here directly: mHandler was created with the activity
                    // on the main thread, so handleMessage runs there.
                    Message msg = new Message();
                    msg.obj = applyInfo;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onHttpCodeNoTokenError(BaseModel result) {
                Toast.makeText(ApplicationInActivity.this,result.message,Toast.LENGTH_SHORT).show();
            }
        });

    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only requestData posts to this handler, so obj is always a Look.
            lookInfo = (Look) msg.obj;
            etTitle.setText(lookInfo.title);
            tvType.setText(lookInfo.type);
            tvContext.setText(lookInfo.contents);

        }
    };
}
