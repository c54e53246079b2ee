/*
 * Hosts the blog post picker fragment under a blog-post title. The three keys name the extras the
 * fragment puts in the result intent when a post is tapped.
 */
package com.hubspot.social.publishing;

import android.os.Bundle;

import com.hubspot.BaseActivity;
import com.hubspot.R;

public class BlogPostPickerActivity extends BaseActivity
{

	public static final String ARGS_BLOG_TITLE_KEY = "BLOG_TITLE";
	public static final String ARGS_BLOG_URL_KEY = "BLOG_URL";
	public static final String ARGS_BLOG_TIMESTAMP_KEY = "PAGE_TIMESTAMP";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContainerFragment(new BlogPostPickerFragment());
		setTitle(getString(R.string.publishing_compose_blog_post));
	}
}
