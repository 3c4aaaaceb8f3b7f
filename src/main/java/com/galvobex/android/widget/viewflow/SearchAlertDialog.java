/*
 * Asks for one piece of profile or group text in a dialog and returns it through SearchCallback.
 * The title selects the setup in initView: which of the two input fields is shown, whether the
 * existing value prefills it, the hint, a character limit and, for postal code, a numeric
 * keyboard. On submit, the handler from addListener collects the text, checks Email titles against
 * a pattern, and either returns the value and closes or shows a toast and stays open. onCreate
 * must run initView before addListener, since the listeners use views that initView looks up.
 */
package com.galvobex.android.widget.viewflow;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.widget.R;

import java.util.regex.Pattern;

public class SearchAlertDialog extends AlertDialog {

	private Context context;
	private SearchCallback callback;

	private TextView tv_title, tv_cancel, tv_submit;
	private EditText et_keyword;

	/**
	 * Alternate input shown in place of et_keyword for the graduate school, article, work history
	 * and research titles; its text is copied into et_keyword on submit.
	 */
	private ContainsEmojiEditText et_keyword_s;

	private LayoutInflater inflater;

	private String keyWord;
	private String titleName;
	private String info;

	public SearchAlertDialog(Context context, String titleName, String info,
			SearchCallback callback) {
		super(context);
		this.info = info;
		this.context = context;
		this.titleName = titleName;
		this.callback = callback;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		addListener();
	}

	private void initView() {

		View view = inflater.inflate(R.layout.search_dialog, null);

		// 使对话框中的输入框可以弹出软键盘
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.setContentView(view);

		et_keyword = ((EditText) view.findViewById(R.id.et_search_dialog_keyword));
		et_keyword_s = ((ContainsEmojiEditText) view.findViewById(R.id.et_search_dialog_keyword_s));
		tv_cancel = ((TextView) view.findViewById(R.id.tv_serch_dialog_cancel));
		tv_submit = ((TextView) view.findViewById(R.id.tv_serch_dialog_submit));

		tv_title = (TextView) view.findViewById(R.id.tv_search_dialog_title);
		tv_title.setText(titleName);

		// Titles are matched by exact text; a title not listed here gets no hint, no prefill and
		// no length limit.
		if ("个性签名".equals(titleName)) {
			if (!"".equals(info)) {
				et_keyword.setText(info);
			} else {
				et_keyword.setHint("请输入  " + titleName + "  最多不超过30字");
			}
			// The LengthFilter caps typed or pasted text at 30 characters; setMaxLines only limits
			// how many lines tall the field can grow.
			et_keyword.setMaxLines(30);
			et_keyword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
		} else if ("特长".equals(titleName)) {

			if (!"".equals(info)) {
				et_keyword.setText(info);
			} else {
				et_keyword.setHint("请输入  " + titleName + "  最多不超过30字");
			}

			et_keyword.setMaxLines(30);
			et_keyword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });

		} else if ("个人介绍".equals(titleName)) {

			if (!"".equals(info)) {
				et_keyword.setText(info);
			} else {
				et_keyword.setHint("请输入  " + titleName + "  最多不超过30字");
			}

			et_keyword.setMaxLines(30);
			et_keyword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
		} else if ("昵称".equals(titleName)) {
			if (!"".equals(info)) {
				et_keyword.setText(info);
			} else {
				et_keyword.setHint("请输入  " + titleName + "  最多不超过8字");
			}
			// Nicknames are capped at 8 characters, postal codes below at 6 digits and group names
			// at 10.
			et_keyword.setMaxLines(8);
			et_keyword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					8) });
		} else if ("邮政编码".equals(titleName)) {
			// Unlike the other titles, the existing value is not prefilled here.
			et_keyword.setHint("请输入  " + titleName);
			et_keyword.setInputType(InputType.TYPE_CLASS_NUMBER);
			et_keyword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					6) });
		} else if ("Email".equals(titleName)) {
			if (!"".equals(info)) {
				et_keyword.setText(info);
			} else {
				et_keyword.setHint("请输入  " + titleName);
			}
		} else if ("请填写您的毕业院校".equals(titleName)) {
			// Swaps the visible field: et_keyword_s is the one typed into, and the submit handler
			// moves its text back into et_keyword.
			et_keyword_s.setVisibility(View.VISIBLE);
			et_keyword.setVisibility(View.GONE);

			if (!"".equals(info)) {
				et_keyword_s.setText(info);
			} else {
				et_keyword_s.setHint(titleName + "  " + "最多不超过30字");
			}
			et_keyword_s.setMaxLines(30);
			et_keyword_s.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
		} else if ("请填写您的发表文章".equals(titleName)) {
			et_keyword_s.setVisibility(View.VISIBLE);
			et_keyword.setVisibility(View.GONE);

			if (!"".equals(info)) {
				et_keyword_s.setText(info);
			} else {
				et_keyword_s.setHint(titleName + "  " + "最多不超过30字");
			}
			et_keyword_s.setMaxLines(30);
			et_keyword_s.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
		} else if ("请填写您的工作经历".equals(titleName)) {
			et_keyword_s.setVisibility(View.VISIBLE);
			et_keyword.setVisibility(View.GONE);

			if (!"".equals(info)) {
				et_keyword_s.setText(info);
			} else {
				et_keyword_s.setHint(titleName + "  " + "最多不超过30字");
			}
			et_keyword_s.setMaxLines(30);
			et_keyword_s.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
		} else if ("请填写您的科研课题".equals(titleName)) {
			et_keyword_s.setVisibility(View.VISIBLE);
			et_keyword.setVisibility(View.GONE);

			if (!"".equals(info)) {
				et_keyword_s.setText(info);
			} else {
				et_keyword_s.setHint(titleName + "  " + "最多不超过30字");
			}
			et_keyword_s.setMaxLines(30);
			et_keyword_s.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
		} else if ("新建小组".equals(titleName)) {
			if (!"".equals(info)) {
				et_keyword.setText(info);
			} else {
				et_keyword.setHint("请输入  小组名称" + "  最多不超过10字");
			}
			et_keyword.setMaxLines(10);
			et_keyword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					10) });
		}

	}

	public boolean isEmail(String strEmail) {
		if ("".equals(strEmail)) {
			return false;
		}
		return emailer.matcher(strEmail).matches();

	}

	/**
	 * Field initializers run during construction, so the pattern is ready before isEmail can be
	 * called even though it is declared after it.
	 */
	private Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	private void addListener() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				cancel();
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// Only non-blank alternate text is copied, so for titles that use et_keyword the
				// empty alternate field never overwrites it.
				if (!"".equals(et_keyword_s.getText().toString().trim())) {
					et_keyword.setText(et_keyword_s.getText().toString());
				}

				keyWord = et_keyword.getText().toString();
				if (!TextUtils.isEmpty(keyWord)) {
					// An Email entry that fails isEmail keeps the dialog open with a toast and
					// does not call the callback.
					if ("Email".equals(titleName) && !isEmail(keyWord)) {
						Toast.makeText(context, "Email不符合规范", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					callback.search(keyWord);
					cancel();
				} else {
					// These three titles accept an empty value and report it as "", letting the
					// caller clear the field; every other title refuses empty input.
					if ("特长".equals(titleName) || "Email".equals(titleName)
							|| "个人介绍".equals(titleName)) {
						callback.search("");
						cancel();
					} else {
						Toast.makeText(context, "输入不能为空", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
		});
	}

	public interface SearchCallback {
		public void search(String keyWord);
	}

}
