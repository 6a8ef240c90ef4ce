/*
 * Lists the teacher's class albums in a pull-to-refresh grid, with the teacher's avatar and name
 * from stored preferences shown above it. A delayed message starts the first load. A pull-down
 * reloads page 1 and a pull-up fetches the next page; both go through getMsgList, which posts
 * pageindex, pagesize and token, then either replaces albums or appends to it. Tapping the first
 * cell opens a dialog whose save button posts the new name through requestCreateAlbum, which
 * reloads on success. Tapping an album opens PhotoManagerActivity, and onResume reloads page 1 on
 * return.
 */
package com.example.teacher.photo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.teacher.R;
import com.example.teacher.applcation.SchoolApplication;
import com.example.teacher.bean.PhotoAlbumBean;
import com.example.teacher.http.HttpRequestAdapter;
import com.example.teacher.http.HttpRequestFactory;
import com.example.teacher.http.NetConfig;
import com.example.teacher.mode.BaseModel;
import com.example.teacher.mode.GsonObjModel;
import com.example.teacher.photo.adapter.MySelfAlbumGridViewAdapter;
import com.example.teacher.utils.MyUrlUtils;
import com.example.teacher.utils.PrefUtils;
import com.example.teacher.widget.CircularImage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows the class albums in a pull-to-refresh grid. Grid position 0 is the "new album" cell, so
 * the album at grid position p is albums.get(p - 1).
 */
public class PhotoAlbumActivity extends Activity implements OnClickListener {

    /**
     * The inner grid of mPullRefreshGridView; the item click listener and the adapter are set on
     * it, not on the wrapper.
     */
    private GridView gvPhotoAlbum;
    private RelativeLayout ivBack;
    private CircularImage ivHead;//头像
    private TextView tvName;//班主任名字
    private PullToRefreshGridView mPullRefreshGridView;
    /**
     * Read once in onCreate, sent with every request and passed on to PhotoManagerActivity.
     */
    private String token;
    private String teaName;
    private String avatar;
    //网络返回数据页数,每页个数
    private int pageindex=1;
    /**
     * Posted with each album request as a string body field, as pageindex is.
     */
    private int pagesize=20;
    /**
     * Filled only by the create dialog: each saved name adds one entry to albumNameDatas and one
     * placeholder drawable here, and both lists are then handed to the adapter.
     */
    private ArrayList<Drawable> imgDatas=new ArrayList<Drawable>();
    private ArrayList<String> albumNameDatas=new ArrayList<String>();
    /**
     * Backs the adapter. A refresh replaces this reference with the server list, so the adapter is
     * rebuilt each time that happens.
     */
    private ArrayList<PhotoAlbumBean> albums=new ArrayList<PhotoAlbumBean>();
    private MySelfAlbumGridViewAdapter mAdapter;
    /**
     * Set on any album tap and never cleared here, so every later onResume reloads page 1.
     */
    private boolean isPhotoManagerBack=false;//进入过相册管理页面,返回到该界面时刷新

    /**
     * Preference reads fall back to empty strings when nothing is stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        //保存在本地的信息
        //1.Token
        token=PrefUtils.getString("TOKEN", "", this);
        //2.TeaName
        teaName=PrefUtils.getString("TEANAME", "", this);
        //3.Avatar
        avatar=PrefUtils.getString("AVATAR", "", this);
        //初始化布局
        initLayout();
    }

    @SuppressLint("HandlerLeak")
    private void initLayout() {
        // Only warns. Setup and the first load still go ahead, and a failed request then just
        // stops the indicator.
        if(!SchoolApplication.isNetworkAvailable(this)){
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show();
        }

        mPullRefreshGridView=(PullToRefreshGridView)findViewById(R.id.gv_photo_album);
        gvPhotoAlbum=mPullRefreshGridView.getRefreshableView();
        // BOTH enables pull-down from the top and pull-up from the bottom; the refresh listener
        // tells them apart by scroll direction.
        mPullRefreshGridView.setMode(Mode.BOTH);
        // 不显示刷新指示器
        mPullRefreshGridView.setShowIndicator(false);
        mPullRefreshGridView.setScrollingWhileRefreshingEnabled(true);
        //标题栏
        ivBack=(RelativeLayout)findViewById(R.id.iv_fanhui);
        //1.头像
        ivHead=(CircularImage)findViewById(R.id.iv_head_icon);
        // The stored avatar value is appended to PIC_ICON to form the image address.
        String url=NetConfig.PIC_ICON+avatar;
        ImageLoader.getInstance().displayImage(url, ivHead, SchoolApplication.getOptions());
        //2.名字
        tvName=(TextView)findViewById(R.id.tv_name);
        tvName.setText("班主任："+teaName);

        // Color 0 is fully transparent, so pressed cells show no default highlight.
        gvPhotoAlbum.setSelector(new ColorDrawable(0));

        //监听
        ivHead.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener<GridView>() {
            // A pull-down moves the wrapper above its top, so getScrollY() is negative and refresh
            // is true. A pull-up gives a positive value and loads the next page.
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // 刷新界面
                getMsgList(mPullRefreshGridView.getScrollY()<0);
                // Resets the footer's pull label after a refresh of either kind.
                mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
            }
        });
        //加载数据
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Shows the indicator 300 ms after setup; setRefreshing does not call the refresh
                // listener, so the first load is started here.
                mPullRefreshGridView.setRefreshing();
                getMsgList(true);
                return true;
            }
        }).sendEmptyMessageDelayed(0, 300);

        gvPhotoAlbum.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long Id) {

                if (position == 0) {
                    createAlbum();

                } else {
                    // Set before leaving so onResume reloads the list on return.
                    isPhotoManagerBack=true;
                    Intent intent=new Intent(PhotoAlbumActivity.this,PhotoManagerActivity.class);
                    // Any other position maps to albums.get(position - 1); for example, position 3
                    // is the third album. With an empty list the manager starts with no album or
                    // token extras.
                    if(albums.size()!=0){
                        PhotoAlbumBean albumBean=albums.get(position-1);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("ALBUM_BEAN", albumBean);
                        intent.putExtra("token", token);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }

            }
        });
    }
/**
 *获取班级相册相关接口
 * @param refresh
 */
    private void getMsgList(final boolean refresh) {
        // The page number changes before the request is sent. Example: after pages 1 and 2, a
        // pull-up sends pageindex 3. Until a page has loaded, a pull-up asks for page 1.
        if(refresh || mAdapter == null){
            pageindex=1;
        }
        else{
            pageindex++;
        }
        // Sent as POST body fields, with the numbers written as decimal strings.
        RequestParams param=new RequestParams();
        param.addBodyParameter("pageindex", ""+pageindex);
        param.addBodyParameter("pagesize", ""+pagesize);
        param.addBodyParameter("token", token);
        // NetConfig holds a relative path, so it goes through getFullURL before sending.
        HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.PHOTO_ALBUM), param, new HttpRequestAdapter<GsonObjModel<ArrayList<PhotoAlbumBean>>>() {

            @Override
            public void onHttpCodeIsSuccess(GsonObjModel<ArrayList<PhotoAlbumBean>> obj) {
                // Only a matching success code updates the list; any other code reaching this
                // callback leaves the grid as it was.
                if(HttpRequestFactory.HTTP_CODE_SUCCESS.equals(obj.code)){
                    if(refresh || mAdapter == null){
                        // A refresh, or the first page to load, replaces the list and the adapter.
                        // Load-more appends to the same list the adapter already holds, so
                        // notifying is enough.
                        albums=obj.resultCode;
                        mAdapter=new MySelfAlbumGridViewAdapter(PhotoAlbumActivity.this,albums);
                       gvPhotoAlbum.setAdapter(mAdapter);
                    }
                    else{
                        albums.addAll(obj.resultCode);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Runs after the grid is updated, so the indicator stops with the new data
                    // already showing.
                    mPullRefreshGridView.onRefreshComplete();
                }
            }

            @Override
            public void onHttpCodeNoTokenError(BaseModel baseModel) {
                // Shows the server text and stops the indicator so the grid can be pulled again;
                // a failed pull-up leaves the page number where it was.
                Toast.makeText(getApplicationContext(), baseModel.message, Toast.LENGTH_SHORT).show();
                if(!refresh){
                    pageindex--;
                }
                //取消刷新
                mPullRefreshGridView.onRefreshComplete();
            }

            @Override
            public void onHttpCodeIsTokenError(BaseModel baseModel) {
                // A token error is handled like any other server error: message, page rollback and
                // stopping the indicator.
                onHttpCodeNoTokenError(baseModel);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure rolls back the page like a server error, but shows no message.
                if(!refresh){
                    pageindex--;
                }
                mPullRefreshGridView.onRefreshComplete();
            }
        });

    }



    /**
     * This also runs right after onCreate, but the flag is still false then, so the first load
     * comes only from the delayed message.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Reloads page 1 on return from an album.
        if(isPhotoManagerBack){
            getMsgList(true);
        }
    }

    /**
     * Builds a 300 dp wide dialog with a transparent window background. The layout is inflated
     * twice: the copy given to setView is replaced by textEntryView through setContentView after
     * show, so findViewById on the window returns the fields of textEntryView.
     */
    public void createAlbum() {
        LayoutInflater inflater = LayoutInflater
                .from(getApplicationContext());
        View textEntryView = inflater.inflate(
                R.layout.create_album_dialog, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(
                this).create();

        alertDialog.setView(getLayoutInflater().inflate(
                R.layout.create_album_dialog, null));

        alertDialog.show();

        alertDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));

        alertDialog.getWindow().setContentView(textEntryView);
        // Width is 300 dp converted with DpUtils.dip2Px; the height follows the content.
        alertDialog.getWindow().setLayout(
                DpUtils.dip2Px(getApplicationContext(), 300), LayoutParams.WRAP_CONTENT);

        Button btnSave = (Button) alertDialog.getWindow().findViewById(
                R.id.btn_save);

        final EditText etName = (EditText) alertDialog.getWindow()
                .findViewById(R.id.et_album_name);

        btnSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // When offline, a tap keeps the dialog open and sends nothing.
                if(!SchoolApplication.isNetworkAvailable(PhotoAlbumActivity.this)){
                    Toast.makeText(PhotoAlbumActivity.this, "当前网络不可用", Toast.LENGTH_LONG).show();
                }
                else{
                    String albumName = etName.getText().toString()
                            .trim();
                    // The name is trimmed first, so input of only spaces counts as empty and only
                    // shows a toast.
                    if (!TextUtils.isEmpty(albumName)) {
                        // The request is sent and the local lists are updated at once, without
                        // waiting for the reply. A successful reply then reloads page 1, which
                        // builds a new adapter.
                        requestCreateAlbum(albumName);
                        albumNameDatas.add(albumName);
                        // Each new name gets the default head drawable as a placeholder cover.
                        imgDatas.add(getResources().getDrawable(R.drawable.ic_head));
                        mAdapter.setImgDatas(imgDatas);
                        mAdapter.setAlbumNameDatas(albumNameDatas);
                        mAdapter.notifyDataSetChanged();
                        alertDialog.dismiss();

                    } else {
                        Toast.makeText(getApplicationContext(), "相册名字不能为空",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

    }
    /**
     *
     * 请求服务器新建相册
     */
    private void requestCreateAlbum(String albumName) {
        RequestParams params=new RequestParams();
        params.addBodyParameter("name",albumName);
        params.addBodyParameter("token", token);
        // Posts the trimmed name and the token. Only code and message are read from the reply, so
        // the raw GsonObjModel type is enough.
        HttpRequestFactory.sendPostRequest(MyUrlUtils.getFullURL(NetConfig.CREATE_PHOTO_ALBUM), params, new HttpRequestAdapter<GsonObjModel>() {
            @Override
            public void onHttpCodeIsSuccess(GsonObjModel obj) {
                // A success code shows the server message and reloads page 1, so the new album
                // appears from server data.
                if(HttpRequestFactory.HTTP_CODE_SUCCESS.equals(obj.code)){
                    Toast.makeText(getApplicationContext(), obj.message, Toast.LENGTH_LONG).show();
                    getMsgList(true);
                }
            }

            @Override
            public void onHttpCodeIsError(BaseModel result) {
                // Appending an empty string turns a null message into the text "null" before it
                // reaches makeText.
                Toast.makeText(getApplicationContext(), result.message+"", Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back area is handled. The avatar also uses this listener, but its id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            default:
                break;
        }
    }

}
