/*
 * Builds the question-posting screen. onCreate binds the title bar, the text box, the
 * remaining-characters label and a suggestion list fed by PublishQuestionAdapter, then registers
 * the activity as the box's TextWatcher. Each edit passes through three callbacks in turn.
 * beforeTextChanged stores the text in edittemp, onTextChanged shows or hides the list and updates
 * the count, and afterTextChanged trims input past charMaxNum using the stored text. The title
 * bar's next button opens PublishTagActivity.
 */
package com.ixvario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvario.adapter.PublishQuestionAdapter;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.user.R;

public class PublishQuestionActivity extends BaseActivity2 implements TextWatcher {
	private TextView publishnext;
	private EditText publish_edit;// 发表内容
	private ListView publish_lv;
	private TextView publish_limit;// 显示限制字数
	private PublishQuestionAdapter publishAdapter;
	private int editStart;
	private int editEnd;
	private CharSequence edittemp;
	/**
	 * Snapshot of the box's text, taken at the end of onCreate; onTextChanged shows the suggestion
	 * list only once the text differs from it.
	 */
	private String editStr = "";
	/**
	 * Character limit shared by the trimming in afterTextChanged and the remaining count in
	 * onTextChanged.
	 */
	private int charMaxNum = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_question);
		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back);
		Userhelper.Activityback(this, back);
		tv_title.setText("问题发布");
		publishnext = (TextView) findViewById(R.id.main_title_two_next);
		publish_edit = (EditText) findViewById(R.id.publish_question_edit);
		publish_limit = (TextView) findViewById(R.id.publish_limit);
		publish_lv = (ListView) findViewById(R.id.publish_question_listview);
		publishAdapter = new PublishQuestionAdapter(this);
		publish_lv.setAdapter(publishAdapter);
		publishnext.setOnClickListener(listener);
		publish_edit.addTextChangedListener(this);
		editStr = publish_edit.getText().toString();
	}

	/**
	 * 输入超过限制字数时删除光标前多出的字符
	 */
	@Override
	public void afterTextChanged(Editable s) {
		editStart = publish_edit.getSelectionStart();
		editEnd = publish_edit.getSelectionEnd();

		// Compares the text captured in beforeTextChanged with the limit. If it is longer, the
		// characters over the limit before the cursor are removed at once.
		if (edittemp.length() > charMaxNum) {
			Toast.makeText(PublishQuestionActivity.this, "你输入的字数已经超过了限制！",
					Toast.LENGTH_LONG).show();
			// Start of the span to cut. For a 305-character text with the cursor at 150, the
			// excess is 5, so characters 145 to 150 are deleted and 300 remain.
			int tempSelection = editStart - (edittemp.length() - charMaxNum);
			s.delete(tempSelection, editEnd);
			// setText runs the watcher callbacks again, so the cursor is then put back where the
			// kept input ends.
			publish_edit.setText(s);
			publish_edit.setSelection(tempSelection);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 记录改变字符之前所有字符
		edittemp = s;
	}

	/**
	 * Field initializer, so the listener exists before onCreate attaches it to the next button.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_two_next:
				startActivity(new Intent(PublishQuestionActivity.this,
						PublishTagActivity.class));
				break;

			}
		}
	};

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 监听是否edit被改变
		if (!(editStr.equals(publish_edit.getText().toString()))) {
			publish_lv.setVisibility(View.VISIBLE);
			// The row text carries the current length, and the adapter is notified right after so
			// the list redraws.
			publishAdapter.setPublishStr("搜索关联---------------" + s.length());
			publishAdapter.notifyDataSetChanged();
		}
		// 如果edit内容被删除
		if (publish_edit.getText().length() < 1) {
			publish_lv.setVisibility(View.GONE);
		}
		// For example, 280 typed characters give "还能输入20字符".
		publish_limit.setText("还能输入" + (charMaxNum - s.length()) + "字符");
	}
}
