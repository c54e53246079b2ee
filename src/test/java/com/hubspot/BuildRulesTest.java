/*
 * Pins values and behaviour that the rest of the app depends on, as plain assertions run under
 * Robolectric so that Android types such as Bundle work on the JVM. One test fixes resource ids
 * and checks that the library and the app resolve shared ids to the same value. One fixes the
 * strings each environment reports. One fixes what the text helpers output, and one walks a paged
 * list through an append, a Bundle round trip and both clear methods. The tests share no state.
 */
package com.hubspot;

import android.os.Bundle;

import com.hubspot.android.api.HubSpotEnvironment;
import com.hubspot.android.api.auth.Portal;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.utils.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own rules that the build, resources and every job rest on. */
@RunWith(RobolectricTestRunner.class)
public class BuildRulesTest {

    @Test
    public void pinnedIdsKeepTheValuesTheCheckedInCodeUses() {
        // The generated id must equal this literal exactly, so a resource change that renumbers
        // ids fails here first.
        assertEquals(2131821021, R.id.login_top_container);
        // The library's R class and the app's R class must give the same value, so code using
        // either one finds the same footer layout and styleable.
        assertEquals(com.hubspot.infinitelistview.R.layout.infiniscroll_footer, R.layout.infiniscroll_footer);
        assertEquals(com.hubspot.infinitelistview.R.styleable.InfiniteListView_pullToRefresh,
                R.styleable.InfiniteListView_pullToRefresh);
    }

    @Test
    public void environmentsNameTheirHostsAndKind() {
        // Each expected string is asserted as it stands, and the empty URL string for MOBILE_PROD
        // is part of the contract, so any change to the environment table shows up as a mismatch
        // here.
        assertEquals("", HubSpotEnvironment.getEnvUrlString(HubSpotEnvironment.MOBILE_PROD));
        assertEquals("qa", HubSpotEnvironment.getEnvUrlString(HubSpotEnvironment.PROD));
        assertEquals("prod", HubSpotEnvironment.getEnvString(HubSpotEnvironment.INTERNAL));
        assertEquals("qa", HubSpotEnvironment.getEnvString(HubSpotEnvironment.MOBILE_QA));
        assertEquals("https://login.hubspot.com/login/api-auth", HubSpotEnvironment.MOBILE_PROD.getAuthUrl());
        // QA returns null rather than a URL for the portal list, and that null is pinned here.
        assertNull(HubSpotEnvironment.QA.getPortalListUrl());
        assertEquals("api.hubapiqa.com", HubSpotEnvironment.QA.getApiBaseUrl());
    }

    @Test
    public void textHelpersLinkHashAndFormat() {
        assertEquals("<a href='http://x.example/p'>x.example/p</a>", TextUtils.getHyperlink("http://www.x.example/p", "http://x.example/p"));
        String longLabel = "abcdefghijklmnopqrstuvwxyz0123456789";
        // A 36-character label keeps its first 30 characters ("...z0123") followed by "...", while
        // the href stays unchanged.
        assertEquals("<a href='l'>abcdefghijklmnopqrstuvwxyz0123...</a>", TextUtils.getHyperlink(longLabel, "l"));
        assertEquals(TextUtils.getGravatarUrl("someone@example.com"), TextUtils.getGravatarUrl(" SomeOne@Example.com "));
        assertEquals("http://www.gravatar.com/avatar/" + TextUtils.md5("a@b.c") + "?s=152&d=mm", TextUtils.getGravatarUrl("a@b.c"));
        // A null address yields the empty string instead of throwing.
        assertEquals("", TextUtils.getGravatarUrl(null));
        // An MD5 digest is 128 bits, which is 32 hex characters.
        assertEquals(32, TextUtils.md5("x").length());
        assertEquals("Word", TextUtils.capitalize("word"));
        assertEquals("", TextUtils.capitalize(null));
        // The alpha byte is dropped: 0xFF336699 becomes "#336699".
        assertEquals("#336699", TextUtils.toHex(0xFF336699));
    }

    @Test
    public void pagedListsAppendPagesAndSurviveTheirBundle() {
        // The list starts with one item, offset 10 and hasMore true. Appending a page adds its
        // items and takes the page's offset (20) and hasMore (false).
        PagedListWrapper<Portal> list = new PagedListWrapper<Portal>(new ArrayList<Portal>(Arrays.asList(new Portal(1L, "a"))), 10L, true);
        list.addNewItems(new PagedListWrapper<Portal>(new Portal[] {new Portal(2L, "b")}, 20L, false));
        assertEquals(2, list.getEnclosedList().size());
        assertEquals(20L, list.getOffset());
        assertFalse(list.getHasMore());

        // The Bundle round trip keeps the items and the offset. The second offset was never set,
        // so it comes back null.
        Bundle bundle = list.getParcel();
        PagedListWrapper<Portal> restored = new PagedListWrapper<Portal>(bundle);
        assertEquals(list.getEnclosedList(), restored.getEnclosedList());
        assertEquals(20L, restored.getOffset());
        assertNull(restored.getOffset2());

        // clear resets hasMore to true and the offset to null. clearNoRefresh leaves hasMore false
        // and the list empty.
        restored.clear();
        assertTrue(restored.getHasMore());
        assertNull(restored.getOffset());
        restored.clearNoRefresh();
        assertFalse(restored.getHasMore());
        assertTrue(restored.getEnclosedList().isEmpty());
    }
}
