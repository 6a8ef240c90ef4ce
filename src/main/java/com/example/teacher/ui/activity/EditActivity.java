/*
 * Shows the lesson-plan management screen as a ListView of ten identical rows, each inflated from
 * one item layout with no data behind it.
 */
package com.example.teacher.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.example.teacher.R;
import com.example.teacher.base.BaseTitctivity;

public class EditActivity extends BaseTitctivity {

	private ListView lvEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mould);
		tv_title.setText("教案管理");
		iv_left.setVisibility(View.VISIBLE);
		initData();
	}

	public void initData() {

		lvEdit = (ListView) findViewById(R.id.lv_edit1);
		EditAdapter edit = new EditAdapter();
		lvEdit.setAdapter(edit);
	}

	class EditAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A fixed count of ten; getItem and getItemId return null and 0 because no row is
			// backed by data.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are returned as they are, since every row shows the same content.
			if (convertView == null) {
				convertView = View.inflate(EditActivity.this,
						R.layout.item_manager_ss, null);
			}
			return convertView;
		}
	}

}
