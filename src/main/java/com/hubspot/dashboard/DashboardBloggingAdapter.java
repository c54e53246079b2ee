/*
 * Lists blog posts, showing each post's title, its view, comment and inbound-link counts, and how
 * long ago it was published. Rows are recycled through a view holder stored in each row's tag.
 * setBlogPosts and clear swap the backing list and notify the list view.
 */
package com.hubspot.dashboard;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.mrhand.katamari.KatamariBlogging;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardBloggingAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls. The counters reuse
     * the email list item ids, and the three icon views are styled once here.
     */
    private static class DashboardBlogPostViewHolder {

        private DashboardBlogPostViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.dashboard_email_list_item_title);
            sent = (TextView) view.findViewById(R.id.dashboard_email_list_item_delivered);
            opened = (TextView) view.findViewById(R.id.dashboard_email_list_item_opened);
            clicked = (TextView) view.findViewById(R.id.dashboard_email_list_item_clicked);
            publishDate = (TextView) view.findViewById(R.id.dashboard_blogpost_publishdate);

            DisplayUtils.pictosifyTextView((TextView) view.findViewById(R.id.dashboard_blogpost_icon1));
            DisplayUtils.pictosifyTextView((TextView) view.findViewById(R.id.dashboard_blogpost_icon2));
            DisplayUtils.pictosifyTextView((TextView) view.findViewById(R.id.dashboard_blogpost_icon3));
        }

        TextView title;
        TextView sent;
        TextView opened;
        TextView clicked;
        TextView publishDate;
    }

    /**
     * Starts empty, so getCount returns 0 before any data arrives.
     */
    private List<KatamariBlogging.BlogPost> posts = new ArrayList<KatamariBlogging.BlogPost>();

    /**
     * Keeps the caller's list reference rather than a copy; passing null would make getCount
     * throw.
     */
    public void setBlogPosts(List<KatamariBlogging.BlogPost> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    public void clear() {
        // Switches to the immutable empty list; call setBlogPosts to show posts again.
        posts = Collections.emptyList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public KatamariBlogging.BlogPost getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DashboardBlogPostViewHolder devh;

        // A new row gets a holder in its tag. A recycled row already carries one, and the cast in
        // the else branch relies on that.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.dashboard_blogpost_item, null);

            devh = new DashboardBlogPostViewHolder(convertView);

            convertView.setTag(devh);
        } else {
            devh = (DashboardBlogPostViewHolder) convertView.getTag();
        }

        KatamariBlogging.BlogPost post = getItem(position);

        devh.title.setText(post.getTitle());

        // Views, comments and inbound links fill the fields named sent, opened and clicked, each
        // narrowed to int before formatting.
        devh.sent.setText(DisplayUtils.formattedNumber((int) post.getViews()));
        devh.opened.setText(DisplayUtils.formattedNumber((int) post.getComments()));
        devh.clicked.setText(DisplayUtils.formattedNumber((int) post.getInboundLinks()));
        // DateUtils reads the publication date as epoch milliseconds and shows it relative to now,
        // e.g. "3 days ago".
        devh.publishDate.setText(DateUtils.getRelativeTimeSpanString(parent.getContext(), post.getPublicationDate()));

        return convertView;
    }
}
