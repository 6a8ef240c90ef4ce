/*
 * Lets the user submit a new application with a title, type and contents. initData binds the three
 * inputs, reads the saved token once and makes this activity the click listener for the publish
 * button. On a click, onClick checks that all three trimmed fields are non-empty before calling
 * requestData; otherwise it shows a toast. requestData posts the token and the fields. A success
 * code shows the server message and closes the screen. Other codes show the message and keep the
 * form open.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.utils.StringUtils;
import com.lidroid.xutils.http.RequestParams;

public class ApplyActivity extends BaseTitctivity{

    private String token;

    private EditText etTitle;
    private EditText etType;
    private EditText etContents;
    private Button btnFabiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appli_for);
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setText("页面详情");

        initData();
    }

    public void initData() {

        etTitle = (EditText) findViewById(R.id.et_title_ii);
        etType = (EditText) findViewById(R.id.rt_type);
        etContents = (EditText) findViewById(R.id.et_contents);

        // Read once on the UI thread, so this token is used for the life of the screen. A missing
        // value gives the empty default.
        token = PrefUtils.getString("TOKEN",
                "", this);

        btnFabiao = (Button) findViewById(R.id.btn_fabiao);

        btnFabiao.setOnClickListener(this);
    }

    protected void requestData(){

        RequestParams param = new RequestParams();
        param.addBodyParameter("token", token);
        // Values are trimmed the same way as in the onClick check, so a field of only spaces never
        // reaches the server.
        param.addBodyParameter("title", etTitle.getText().toString().trim());
        param.addBodyParameter("type", etType.getText().toString().trim());
        param.addBodyParameter("contents", etContents.getText().toString().trim());

        HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.MANAG), param, new HttpRequestAdapter<GsonObjModel<String>>() {
            @Override
            public void onHttpCodeIsSuccess(GsonObjModel<String> result) {
                if (HttpRequestFactory.HTTP_CODE_SUCCESS.equals(result.code)) {

                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                    // The form closes only on success, so a failed submit keeps the user's input
                    // on screen.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onHttpCodeNoTokenError(BaseModel result) {
                Toast.makeText(ApplyActivity.this,result.message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // super.onClick is never called here, so the base class does no click handling for any
            // id on this screen.
            case R.id.left_layout:
                finish();
                break;
            case R.id.btn_fabiao:
                if(StringUtils.isNotEmpty(etTitle.getText().toString().trim())&&StringUtils.isNotEmpty(etType.getText().toString().trim())&&StringUtils.isNotEmpty(etContents.getText().toString().trim())){
                    requestData();
                }else{
                    Toast.makeText(this,"内容不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
            }
    }
}
