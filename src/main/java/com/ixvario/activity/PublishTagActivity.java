/*
 * Sets up the tag screen. onCreate binds the title bar, a tag grid backed by PublishTagAdapter,
 * and an input box with an add button, then gives one shared click listener to both the add and
 * next buttons. Pressing add hands the typed text to the adapter and asks the grid to redraw. An
 * empty box is ignored.
 */
package com.ixvario.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvario.adapter.PublishTagAdapter;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.user.R;

public class PublishTagActivity extends BaseActivity2 {
	private TextView publishnext;

	private GridView publish_tag_gridview;
	private EditText add_edit;
	private Button add_but;

	private PublishTagAdapter pubishTagAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_tag);
		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back);
		Userhelper.Activityback(this, back);
		tv_title.setText("身边");
		publishnext = (TextView) findViewById(R.id.main_title_two_next);

		publish_tag_gridview = (GridView) findViewById(R.id.publish_tag_gridview);
		add_edit = (EditText) findViewById(R.id.publish_tag_add_edit);
		add_but = (Button) findViewById(R.id.publish_tag_add_but);

		pubishTagAdapter = new PublishTagAdapter(this);
		publish_tag_gridview.setAdapter(pubishTagAdapter);
		publishnext.setOnClickListener(listener);
		add_but.setOnClickListener(listener);
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate registers it on both
	 * buttons.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.publish_tag_add_but:
				// Only the exact empty string is skipped; text made only of spaces still reaches
				// the adapter.
				if (!add_edit.getText().toString().equals("")) {
					pubishTagAdapter.setpublishTagStr(add_edit.getText()
							.toString());
					// Makes the grid re-read the adapter after the new text has been handed over.
					pubishTagAdapter.notifyDataSetChanged();
				}
				break;

			}
		}
	};
}
