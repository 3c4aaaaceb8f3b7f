/*
 * Shows a one-field comment box for a photo album and, on send, posts the typed text as a new
 * comment through GroupBusiness. The constructor stores the author id, the id being replied to and
 * the album id, and the send handler set up in initView (run from onCreate) reads them when the
 * button is pressed. When the server answers, the typed text and the new comment id are handed
 * back through Callback.
 */
package com.galvobex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvobex.android.R;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.mshexpress.service.api.photoAlbumComment.control.PhotoAlbumCommentReturn;
import com.galvobex.mshexpress.service.api.user.control.CreateCommentParams;

public class CommentAlertDialog extends Dialog {

	private Context context;
	private EditText etComment;
	private Button btSend;
	private LayoutInflater inflater;
	private Callback callback;
	private String createid;
	private String replyid;
	private String albumid;
	private String hintStr;

	public CommentAlertDialog(Context context, String createid, String replyid,
			String albumid, String hintStr, Callback callback, int theme) {
		super(context, theme);
		this.context = context;
		this.callback = callback;
		this.createid = createid;
		this.replyid = replyid;
		this.albumid = albumid;
		this.hintStr = hintStr;
		inflater = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {

		View view = inflater.inflate(R.layout.dialog_comment, null);
		this.setContentView(view);
		etComment = ((EditText) view
				.findViewById(R.id.dept_notice_comment_content_et));
		etComment.setHint(hintStr);
		btSend = ((Button) view.findViewById(R.id.btn_send_comment));

		btSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				final String content = etComment.getText().toString();
				// Empty text sends nothing and leaves the dialog open; any non-empty text, even
				// only spaces, is sent.
				if (content != null && !"".equals(content)) {

					CreateCommentParams cparams = new CreateCommentParams();
					cparams.setReply_to(replyid);
					cparams.setLike_it("0");
					cparams.setComment_content(content);
					cparams.setCreated_by(createid);
					cparams.setAlbum_id(albumid);

					new GroupBusiness(context).createComment(cparams,
							new IBusiness.BusinessCallBack<PhotoAlbumCommentReturn>() {

								@Override
								public void onMessage(String message) {

								}

								@Override
								public void onSuccess(
										PhotoAlbumCommentReturn results) {
									try {
										// Only the first returned comment is read; an empty or
										// null result throws, is printed, and the callback is
										// skipped.
										long cid = results.getSuccess().get(0)
												.getComment_id();
										callback.search(content, cid + "");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onError(DirectorError exception) {

								}

							});

					// The dialog is cancelled right after createComment is called, not from
					// onSuccess, so closing does not depend on the server's answer.
					cancel();
				}

			}
		});

	}

	/**
	 * search receives the sent text and then the new comment id as a string, e.g. search("nice",
	 * "42").
	 */
	public interface Callback {
		public void search(String... params);
	}

}
