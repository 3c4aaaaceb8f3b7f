package com.galvobex.android.widget.viewflow;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * EditText that refuses emoji: typed or pasted emoji are taken out again at once, with a toast.
 * It watches the text rather than filtering it, so callers' setFilters keep the check.
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				StringBuilder kept = new StringBuilder();
				for (int i = 0; i < s.length(); i++) {
					if (!isEmoji(s.charAt(i))) {
						kept.append(s.charAt(i));
					}
				}
				if (kept.length() < s.length()) {
					// Replacing the text runs this watcher once more, which then finds nothing.
					s.replace(0, s.length(), kept);
					Toast.makeText(getContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** Surrogate halves (emoji outside the BMP) and the BMP symbol and dingbat blocks. */
	static boolean isEmoji(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
				|| c == 0xFE0F || c == 0x200D || c == 0x20E3;
	}
}
