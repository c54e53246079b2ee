/*
 * Lists blog posts the user can attach, with a text header above the list and a search bar. Both
 * loading methods fetch the full post list in one request and hand it to the base list as a single
 * wrapped page. Search filters that list locally by title. Each row shows a colored state dot and
 * a publish time, and tapping a row ends the host activity with RESULT_OK and the post's title,
 * URL and publish timestamp.
 */
package com.hubspot.social.publishing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.hubspot.BaseListFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.DontTrack;
import com.hubspot.email.EmailState;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.mrhand.social.PublishingClient;
import com.hubspot.mrhand.social.publishing.BlogPost;
import com.hubspot.utils.CalendarUtils;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.view.DotIndicatorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@DontTrack("We track blog posts when they are attached, not when they are shown in fragment.")
public class BlogPostPickerFragment extends BaseListFragment<BlogPostPickerActivity, BlogPost>
{

	PagedListWrapper<BlogPost> blogPostList;
	/**
	 * Built in onCreateView and attached to the list in onActivityCreated, which must run
	 * afterwards.
	 */
	View header;
	PublishingClient blogPostClient = new PublishingClient();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent because it is later attached as a list header, not into
		// container.
		header = inflater.inflate(R.layout.compose_attachment_summary_header, null, false);
		TextView icon = (TextView) header.findViewById(R.id.compose_attachment_item_icon);
		TextView title = (TextView) header.findViewById(R.id.compose_attachment_header_title);
		TextView subtitle = (TextView) header.findViewById(R.id.compose_attachment_header_lastupdated);
		title.setText(getResources().getString(R.string.publishing_compose_blog_post_prompt));
		subtitle.setText(getResources().getString(R.string.publishing_compose_blog_post_subtitle));
		subtitle.setSingleLine(false);
		icon.setText("N");
		// The icon text is set before DisplayUtils restyles the view.
		DisplayUtils.pictosifyTextView(icon);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getLinearLayout(R.id.base_searchcontainer).setBackgroundColor(getResources().getColor(R.color.light_gray));
		getRelativeLayout(R.id.publishing_container).setBackgroundColor(getResources().getColor(R.color.light_gray));
		itemsList.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
		itemsList.addHeaderView(header);
	}

	@Override
	public void getItems(Serializable offset, Serializable offset2)
	{
		HubSpotApi.request(blogPostClient.getBlogPosts(
			new Response.Listener<List<BlogPost>>()
			{
				@Override
				public void onResponse(List<BlogPost> response)
				{
					blogPostList = new PagedListWrapper<BlogPost>(response, null, false);
					addListItems(blogPostList);
				}
			}, getBaseActivity().defaultErrorListener()));
	}

	@Override
	public void getItemsForQuery(final String query, Serializable offset, Serializable offset2)
	{
		HubSpotApi.request(blogPostClient.getBlogPosts(
			new Response.Listener<List<BlogPost>>()
			{
				@Override
				public void onResponse(List<BlogPost> response)
				{
					// The query is applied after the response arrives, so each search downloads
					// the full list again; query is final so the listener can use it.
					List<BlogPost> filteredList = filterList(response, query);
					blogPostList = new PagedListWrapper<BlogPost>(filteredList, null, false);
					addListItemsForQuery(blogPostList, query);
				}
			}, getBaseActivity().defaultErrorListener()));
	}

	@Override
	public View getViewForItem(final BlogPost blogPost, View container, ViewGroup parent)
	{
		BlogPostViewHolder bpvh;
		// A new row gets its holder stored as the view tag, and a reused row gets the holder back
		// from that tag.
		if (container == null)
		{
			container = View.inflate(parent.getContext(), R.layout.compose_attachment_summary_row, null);
			bpvh = new BlogPostViewHolder(container);
			container.setTag(bpvh);
		}
		else
		{
			bpvh = (BlogPostViewHolder) container.getTag();
		}

		// A null post leaves the row's views and click listener as they were.
		if (blogPost != null)
		{
			bpvh.title.setText(blogPost.getTitle());
			long currentTime = Calendar.getInstance().getTimeInMillis();
			String publishedDate = CalendarUtils.format(blogPost.getPublishTimestamp(), CalendarUtils.DateStyle.MON_DAY_YEAR_TIME, Locale.getDefault());
			boolean scheduled = blogPost.getPublishTimestamp() > currentTime ? true : false;

			// A timestamp an hour ahead of now is scheduled, one from yesterday is published, and
			// 0 or below is a draft with no time shown.
			if (blogPost.getPublishTimestamp() > 0)
			{
				if (scheduled)
				{
					EmailState blogState = EmailState.stateFromString("SCHEDULED");
					bpvh.indicator.setColor(blogState.getColor());
					bpvh.updatedTime.setText(getString(R.string.publishing_compose_attachment_scheduled) + " " + publishedDate);
				}
				else
				{
					EmailState blogState = EmailState.stateFromString("PUBLISHED");
					bpvh.indicator.setColor(blogState.getColor());
					bpvh.updatedTime.setText(getString(R.string.publishing_compose_attachment_published) + " " + publishedDate);
				}
			}
			else
			{
				EmailState blogState = EmailState.stateFromString("DRAFT");
				bpvh.indicator.setColor(blogState.getColor());
				bpvh.updatedTime.setText("");
			}

			// Returns the chosen post to the caller through the activity result, using the keys
			// defined on BlogPostPickerActivity.
			container.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent blogDetail = new Intent();
					blogDetail.putExtra(BlogPostPickerActivity.ARGS_BLOG_TITLE_KEY, blogPost.getTitle());
					blogDetail.putExtra(BlogPostPickerActivity.ARGS_BLOG_URL_KEY, blogPost.getUrl());
					blogDetail.putExtra(BlogPostPickerActivity.ARGS_BLOG_TIMESTAMP_KEY, blogPost.getPublishTimestamp());
					getActivity().setResult(getActivity().RESULT_OK, blogDetail);
					getActivity().finish();
				}
			});
		}
		return container;
	}

	/**
	 * Holds a row's views, bound by ButterKnife once per inflated row.
	 */
	static class BlogPostViewHolder
	{
		@InjectView(R.id.compose_attachment_row_title) TextView title;

		@InjectView(R.id.compose_attachment_row_lastupdated) TextView updatedTime;

		@InjectView(R.id.compose_attachment_item_indicator) DotIndicatorView indicator;

		BlogPostViewHolder(View view)
		{
			ButterKnife.inject(this, view);
		}
	}

	@Override
	public boolean hasSearchBar()
	{
		return true;
	}

	@Override
	public String getItemsIdentifier()
	{
		return "blog_post";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Reports every menu item as unhandled here.
		return false;
	}

	/**
	 * Case-insensitive substring match on titles using the default locale; an empty query keeps
	 * every post, and 'tips' matches 'Five Tips'.
	 */
	private List<BlogPost> filterList(List<BlogPost> blogPosts, String query)
	{
		List<BlogPost> result = new ArrayList<BlogPost>();

		for (BlogPost post : blogPosts)
		{
			if (post.getTitle().toLowerCase().contains(query.toLowerCase()))
			{
				result.add(post);
			}
		}

		return result;
	}

}
