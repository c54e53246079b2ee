/*
 * Helpers that turn text into HTML links and show them as tappable spans, plus some small string
 * tools. URLs, mentions and hashtags are turned into anchor markup by getHyperlink.
 * linkifyTextViewContents parses that markup and swaps each URLSpan for NoUnderlineHoverLinkSpan.
 * The span's pressed state is driven by LinkTouchMovementMethod, which stripUnderlines installs on
 * the view. The remaining methods build a Gravatar URL from an MD5 hash, capitalize a string and
 * format a color as hex.
 */
package com.hubspot.utils;

import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.twitter.Extractor;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;

public class TextUtils{
	public static void linkifyTextViewContents(TextView textView){
        textView.setText(Html.fromHtml(textView.getText().toString()));
        stripUnderlines(textView);
	}
	
	public static void replaceLinksWithHref(TextView textView){
		// Only http and https URLs are replaced, and the result is anchor markup held as plain
		// text.
		String text = textView.getText().toString();
		Extractor urlExtractor = new Extractor();
		List<String> urls = urlExtractor.extractURLs(text);
		
		for(String url : urls){
			if(url.startsWith("http://") || url.startsWith("https://")){
				text = replaceUrlWithLink(text, url);
			}
		}
		
		textView.setText(text);
	}
	
	public static void replaceTwitterEntitiesWithHref(TextView textView){
		textView.setText(hyperlinkTweet(textView.getText().toString()));
	}
	
	public static String stripProtocol(String url){
		return url.replaceAll("(https?://|https?://www\\.|www\\.)", "");
	}
	
	public static String replaceUrlWithLink(String text, String url){
		return text.replace(url, getHyperlink(url, url));
	}
	
	public static String replaceUrlWithLink(String text, String regexUrl, String displayUrl, String linkUrl){
		// regexUrl is treated as a regular expression; quoteReplacement keeps any "$" or "\" in
		// the anchor literal.
		return text.replaceAll(regexUrl, Matcher.quoteReplacement(getHyperlink(displayUrl, linkUrl)));
	}
	
	public static final int MAX_LINK_SIZE = 30;
	
	public static String getHyperlink(String label, String linkPath){
		String linkText = stripProtocol(label).trim();
		// Only the shown text is shortened, never the href. For example, a 40-character label
		// shows 30 characters plus "...".
		return String.format("<a href='%s'>%s</a>", linkPath, linkText.length() > MAX_LINK_SIZE ? linkText.substring(0, MAX_LINK_SIZE) + "..." : linkText);
	}
	
	public static String hyperlinkTweet(String tweet){
		HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId().longValue();
		Extractor twitterExtractor = new Extractor();
		
		// Text between entities is copied with prevEnd as a cursor, which assumes the entities
		// come in text order.
		StringBuffer usernamesLinkedBuffer = new StringBuffer();
		int prevEnd = 0;
		
		List<Extractor.Entity> mentioned = twitterExtractor.extractMentionedScreennamesWithIndices(tweet);
		
		for(Extractor.Entity user : mentioned){
			String screenName = tweet.substring(user.getStart(), user.getEnd());
			usernamesLinkedBuffer.append(tweet.substring(prevEnd, user.getStart()));
			usernamesLinkedBuffer.append(getHyperlink(screenName, "hubspot://social/" + screenName));
			prevEnd = user.getEnd();
		}
		
		usernamesLinkedBuffer.append(tweet.substring(prevEnd, tweet.length()));

		String usernamesLinked = usernamesLinkedBuffer.toString();
		
		StringBuffer hashtagsLinkedBuffer = new StringBuffer();
		// Hashtags are found in the output of the mention pass, so their indices refer to that
		// string with its anchors.
		List<Extractor.Entity> hashtags = twitterExtractor.extractHashtagsWithIndices(usernamesLinked);
		prevEnd = 0;
		
		for(Extractor.Entity hashtag : hashtags) {
			String screenName = usernamesLinked.substring(hashtag.getStart(), hashtag.getEnd());
			hashtagsLinkedBuffer.append(usernamesLinked.substring(prevEnd, hashtag.getStart()));
			// Uri.encode percent-encodes the tag text, including its "#", so it fits in the query.
			hashtagsLinkedBuffer.append(getHyperlink(screenName, "hubspot://socialmonitoring/stream/new?tags=" + Uri.encode(screenName)));
			prevEnd = hashtag.getEnd();
		}
		
		hashtagsLinkedBuffer.append(usernamesLinked.substring(prevEnd, usernamesLinked.length()));
		
		return hashtagsLinkedBuffer.toString();
	}
	
	/**
	 * Strips underlines from urls in the text view and highlights links while they are pressed.
	 * @param textView The TextView to strip the underlines
	 */
	private static void stripUnderlines(TextView textView) {
		textView.setMovementMethod(new LinkTouchMovementMethod());
		
		// The spans are copied into a new Spannable, edited there, and then set back on the view.
		Spannable s = new SpannableString(textView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span: spans)
		{
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new NoUnderlineHoverLinkSpan(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}
	
	public static class LinkTouchMovementMethod extends LinkMovementMethod {
		private NoUnderlineHoverLinkSpan mPressedSpan;
		
		@Override
		public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
			// On press, the touched link is marked pressed and its range is selected, which
			// highlights it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mPressedSpan = getPressedSpan(textView, spannable, event);
				if (mPressedSpan != null) {
					mPressedSpan.setPressed(true);
					Selection.setSelection(spannable,
						spannable.getSpanStart(mPressedSpan),
						spannable.getSpanEnd(mPressedSpan));
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				NoUnderlineHoverLinkSpan touchedSpan = getPressedSpan(textView, spannable, event);
				// Moving off the pressed link cancels the press, so lifting the finger elsewhere
				// opens nothing.
				if (mPressedSpan != null && touchedSpan != mPressedSpan) {
					mPressedSpan.setPressed(false);
					mPressedSpan = null;
					Selection.removeSelection(spannable);
				}
			} else {
				// On lift or cancel, only a press still on its link reaches the superclass, which
				// opens the link on lift. The view is made non-clickable then, and clickable again
				// when no link was pressed.
				if (mPressedSpan != null) {
					mPressedSpan.setPressed(false);
					textView.setClickable(false);
					super.onTouchEvent(textView, spannable, event);
					
				} else {
					textView.setClickable(true);
				}
				mPressedSpan = null;
				Selection.removeSelection(spannable);
			}
			// The event is always consumed, whether or not a link was touched.
			return true;
		}
		
		private NoUnderlineHoverLinkSpan getPressedSpan(TextView textView, Spannable spannable,
				MotionEvent event) {		
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// Touch coordinates are converted to layout coordinates by removing padding and adding
			// the scroll offset, then mapped to a character offset.
			x -= textView.getTotalPaddingLeft();
			y -= textView.getTotalPaddingTop();
			
			x += textView.getScrollX();
			y += textView.getScrollY();
			
			Layout layout = textView.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			
			NoUnderlineHoverLinkSpan[] link = spannable.getSpans(off, off, NoUnderlineHoverLinkSpan.class);
			NoUnderlineHoverLinkSpan touchedSpan = null;
			// Returns the first span covering that offset, or null when no link is there.
			if (link.length > 0) {
				touchedSpan = link[0];
			}
			return touchedSpan;
		}
		
	}
	
	public static class NoUnderlineHoverLinkSpan extends URLSpan {
		
		boolean isPressed = false;
		
		public NoUnderlineHoverLinkSpan(String url) {
			super(url);
		}
		
		public void setPressed(boolean isPressed) {
			this.isPressed = isPressed;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// The superclass applies the link styling first; only the underline is then turned
			// off.
			ds.setUnderlineText(false);
			Resources res = HubSpotApplication.getContext().getResources();
			if (isPressed) {
				ds.bgColor = res.getColor(R.color.selected_orange_light);
				ds.setColor(res.getColor(R.color.primary_orange));
			} else {
				// A bgColor of zero draws no background.
				ds.bgColor = 0;
			}
		}
	}
	
	public static String getGravatarUrl(String emailAddress)
	{
		String gravatarUrl = "";
		
		// A null address gives an empty string.
		if ((emailAddress != null))
		{
			emailAddress = emailAddress.toLowerCase().trim();
			String template = "http://www.gravatar.com/avatar/%s?s=152&d=mm";
			String gravatarHash = md5(emailAddress);
			
			gravatarUrl = String.format(template, gravatarHash);
			
			return gravatarUrl;
		}
				
		return gravatarUrl;
	}
	
	public static String md5(String s) {
	    MessageDigest digest;
	    String hashWord = "";
	    
	    try {
	        digest = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset.
	        byte[] bytes = s.getBytes();
	        digest.update(bytes,0,bytes.length);
	        // The positive BigInteger with %032x keeps leading zeros, so the result is always 32
	        // hex digits; an empty string is returned only when MD5 is missing.
	        hashWord = String.format("%032x", new BigInteger(1, digest.digest()));
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return hashWord;
	}
	
	public static String capitalize(String str)
	{
		if (str == null || str.length() == 0)
		{
			return "";
		}
		else if (str.length() == 1)
		{
			return str.toUpperCase();
		}
		else
		{
			// Only the first character changes, so "abc DEF" becomes "Abc DEF".
			return str.substring(0, 1).toUpperCase() + str.substring(1);
		}
	}
	
	public static String toHex(int color){
		// The alpha byte is masked off, so 0xFF336699 gives "#336699" and small values are
		// zero-padded to six digits.
		return String.format("#%06X", (0xffffff & color));
	}
}
