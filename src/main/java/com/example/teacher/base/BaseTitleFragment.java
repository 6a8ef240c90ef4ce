/*
 * Fragment base that wraps the subclass content from initView in the shared title layout, with the
 * back area hidden. initData runs on every onStart, so data reloads each time the fragment starts.
 * Once setAnewCreateView(false) is called and content exists, onCreateView returns the stored root
 * instead of building a new one.
 */
package com.example.teacher.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.teacher.R;
import com.example.teacher.utils.LogUtil;
import com.example.teacher.utils.MyViewUtils;

public abstract class BaseTitleFragment extends Fragment {
	public Context context;
	public boolean loading = false;
	private RelativeLayout rl_back;
	public LinearLayout base_root;
	public TextView tv_title;
	public TextView tv_right;

	public ImageView iv_right;
	private boolean isAnewCreateView = true;
	private LinearLayout root;
	public View content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is only set here, so it stays null until onCreate has run.
		context = super.getActivity();
		LogUtil.d(getClass().getSimpleName(), "onCreate");
	}

	public void setAnewCreateView(boolean isAnewCreateView) {
		this.isAnewCreateView = isAnewCreateView;
	}

	// 供子类重写,以实现子类布局
	public abstract View initView(LayoutInflater inflater, ViewGroup container);

	// 供子类重写,以实现初始化数据
	public abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is rebuilt when re-creation is requested, which is the default, or when nothing
		// has been built yet.
		if ((isAnewCreateView) || (content == null)) {
			root = (LinearLayout) MyViewUtils.inflate(R.layout.activity_base_title);
			base_root = (LinearLayout) root.findViewById(R.id.base_title_ll_root);
			rl_back = (RelativeLayout) root.findViewById(R.id.left_layout);
			// The back area starts hidden, so its finish listener only takes effect if a subclass
			// makes it visible again.
			rl_back.setVisibility(View.GONE);
			tv_title = (TextView) root.findViewById(R.id.title_tv);
			iv_right = (ImageView) root.findViewById(R.id.title_iv_right);
			rl_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			content = initView(inflater, root);
			base_root.addView(content);
			return root;
		} else {
			// The cached root is detached from its old parent first, because a view that still has
			// a parent cannot be added to a new container.
			MyViewUtils.removeParent(this.root);
			return this.root;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d(getClass().getSimpleName(), "onStart");
		initData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(getClass().getSimpleName(), "onActivityCreated");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d(getClass().getSimpleName(), "onDestroy");
	}

	public void onShow() {

	}

}
