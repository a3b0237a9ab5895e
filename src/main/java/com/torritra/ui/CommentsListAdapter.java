/*
 * Renders comments in a list, one recycled row per comment. Each row shows the author's resized
 * photo and first name, plus a body text chosen by the comment's state. Row views are looked up
 * once and cached in a ViewHolder stored as the row's tag.
 */
package com.torritra.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.model.Comment;
import com.torritra.model.User;
import com.torritra.ui.views.RoundedImageView;
import com.torritra.utils.ImageUtils;

public class CommentsListAdapter extends CustomListAdapter<Comment> {

	public static final int VIEW_TYPE_ALONE = 0;
	public static final int VIEW_TYPE_TOP = 1;
	public static final int VIEW_TYPE_BOTTOM = 2;
	public static final int VIEW_TYPE_MIDDLE = 3;

	private LayoutInflater mInflater = null;
	/**
	 * These three fields are overwritten on each getView call and only hold the row being bound at
	 * that moment.
	 */
	private ViewHolder holder = null;
	private Comment comment = null;
	private User user = null;
	private Context mContext = null;

	public CommentsListAdapter(Context ctx) {
		super(ctx);
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell comments apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as tag, so the findViewById lookups run
		// only for newly inflated rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_row_layout,
					parent, false);
			holder = new ViewHolder();
			holder.username = (TextView) convertView
					.findViewById(R.id.title_textview);
			holder.date = (TextView) convertView
					.findViewById(R.id.date_textview);
			holder.icon = (RoundedImageView) convertView
					.findViewById(R.id.user_image_1);
			holder.content = (TextView) convertView
					.findViewById(R.id.content_textview);
			holder.cancelReport = (TextView) convertView
					.findViewById(R.id.cancel_report);
			convertView.setTag(holder);
		} else {
			holder = ((ViewHolder) convertView.getTag());
		}

		comment = getItem(position);
		user = comment.getUser();
		// Requests the photo resized to 50 through ImageUtils; the comment's user must be non-null
		// here.
		holder.icon.setImageUrl(ImageUtils.getResizedImageUrl(mContext, 50,
				user.getPhotoUrl()));
		holder.username.setText(user.getFirstName());

		// There are three cases. A comment with no archived date shows a fixed notice. A reported
		// comment shows a fixed notice plus the underlined cancel link. Otherwise the comment's
		// own content is shown. The cancel view is hidden in every case but the reported one,
		// which recycled rows need.
		if (comment.getArchivedDate() == null) {
			holder.content.setText("Ce commentaire a \u00e9t\u00e9 mod\u00e9r\u00e9");
			holder.cancelReport.setVisibility(View.GONE);
		} else {
			if (comment.isReported()) {
				holder.content.setText("Vous avez signal\u00e9 ce commentaire");
				holder.cancelReport.setVisibility(View.VISIBLE);

				// Wraps the localized cancel string in <u> so that Html.fromHtml underlines it.
				StringBuilder builder = new StringBuilder();
				builder.append("<u>");
				builder.append(mContext.getResources().getString(
						R.string.cancel));
				builder.append("</u>");
				String htmlString = builder.toString();
				holder.cancelReport.setText(Html.fromHtml(htmlString));
			} else {
				holder.content.setText(comment.getContent());
				holder.cancelReport.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	static class ViewHolder {
		TextView username;
		TextView date;
		RoundedImageView icon;
		TextView content;
		TextView cancelReport;
	}

}
