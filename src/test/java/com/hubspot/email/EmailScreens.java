package com.hubspot.email;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hubspot.AppTest;
import com.hubspot.BaseActivity;
import com.hubspot.R;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.login.LoginActivity;
import com.hubspot.login.LoginWithCredentialsFragment;
import com.hubspot.menu.MenuFragment;
import com.hubspot.menu.MenuItem;
import com.hubspot.mrhand.email.EmailWrapper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the email tests share: reaching the email screens as a user does, and reading what they show.
 * The figures the tests expect are those the stand-in server counts from stubs/server/seed-email.json.
 */
abstract class EmailScreens extends AppTest {

    /** A phone that is touched is in touch mode: lists then keep their scroll position as rows arrive. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    static DashboardActivity signInToDashboard() {
        return signInToDashboard(USER, PASSWORD, -1);
    }

    /**
     * Signs in from the login page as {@link #signIn} does, but types into and taps the form's own
     * sign-in button: while the form fades in, the page's button of the same id is still there. A
     * user of several portals then picks the portal of that row of the chooser.
     */
    static DashboardActivity signInToDashboard(String user, String password, int portalRow) {
        LoginActivity login = startLauncher();
        click(login, R.id.sign_in);
        assertTrue(waitFor(() -> form(login) != null && form(login).getView() != null));
        View form = form(login).getView();
        ((EditText) form.findViewById(R.id.email)).setText(user);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        assertTrue(form.findViewById(R.id.sign_in).performClick());
        if (portalRow >= 0) {
            assertTrue(waitFor(() -> portalChooser(login) != null));
            ListView rows = (ListView) portalChooser(login).getView();
            assertTrue(rows.getAdapter().getView(portalRow, null, rows).performClick());
        }
        assertTrue("sign-in did not finish", waitFor(login::isFinishing));
        launcher.pause().stop().destroy();
        return startNext();
    }

    private static LoginWithCredentialsFragment form(LoginActivity login) {
        android.app.Fragment f = login.getFragmentManager().findFragmentById(R.id.fragment_container);
        return f instanceof LoginWithCredentialsFragment ? (LoginWithCredentialsFragment) f : null;
    }

    /** Signs in and opens Email from the drawer; waits for the first page of emails. */
    static EmailListActivity openEmailList() {
        return openEmailList(signInToDashboard());
    }

    static EmailListActivity openEmailList(DashboardActivity dashboard) {
        MenuFragment menu = (MenuFragment) dashboard.getFragmentManager().findFragmentById(R.id.left_drawer);
        ListAdapter rows = menu.getListAdapter();
        View emailRow = null;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof MenuItem && ((MenuItem) rows.getItem(i)).getActivityClass() == EmailListActivity.class) {
                emailRow = rows.getView(i, null, menu.getListView());
            }
        }
        assertNotNull("no Email row in the drawer", emailRow);
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
        frames(dashboard, 500);
        assertTrue(emailRow.performClick());
        frames(dashboard, 500);
        EmailListActivity list = startNext();
        assertTrue("no emails listed", waitFor(() -> list(list).itemsList != null && list(list).itemsList.getCount() > 0));
        return list;
    }

    static EmailListFragment list(EmailListActivity activity) {
        return (EmailListFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The titles of the rows of a list, in order. */
    static List<String> titles(InfiniteListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((EmailWrapper) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** The row the list shows for the email of that title, as the adapter draws it. */
    static View row(InfiniteListView list, String title) {
        int at = titles(list).indexOf(title);
        assertTrue("no row " + title + " in " + titles(list), at >= 0);
        list.setSelection(at);
        idle(50);
        return list.getAdapter().getView(at, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every text a view shows, joined by '|'. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = texts(g.getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() == 0 ? "" : "|").append(t);
            }
        }
        return sb.toString();
    }

    /** Taps an email in the list and returns what the app asked to start. */
    static Intent tapEmail(EmailListActivity activity, String title) {
        assertTrue(row(list(activity).itemsList, title).findViewById(R.id.email_list_item_root).performClick());
        idle(100);
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Taps an A/B email, then the dialog's choice (overall, variant A or B); returns the intent started. */
    static Intent tapABEmail(EmailListActivity activity, String title, int choice) {
        assertTrue(row(list(activity).itemsList, title).findViewById(R.id.email_list_item_root).performClick());
        assertTrue("no variant dialog", waitFor(() -> variantDialog(activity) != null && variantDialog(activity).getView() != null));
        assertTrue(variantDialog(activity).getView().findViewById(choice).performClick());
        idle(100);
        return shadowOf(activity).peekNextStartedActivity();
    }

    static DialogFragment variantDialog(BaseActivity activity) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof EmailABSelectionDialogFragment) return (DialogFragment) f;
        }
        return null;
    }

    /** Opens an email's detail screen from the list, as a tap on its row does. */
    static EmailDetailActivity openDetail(EmailListActivity activity, String title) {
        assertEquals(EmailDetailActivity.class.getName(), tapEmail(activity, title).getComponent().getClassName());
        return shownDetail();
    }

    /** Starts the detail screen the app asked for and waits for its figures. */
    static EmailDetailActivity shownDetail() {
        EmailDetailActivity detail = startNext();
        assertTrue("no figures", waitFor(() -> detail(detail).metrics != null && detail(detail).email != null));
        frames(detail, 50);
        return detail;
    }

    static EmailDetailFragment detail(EmailDetailActivity activity) {
        return (EmailDetailFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The header's figures: selected, sent, delivered, opened, clicked, churn, bounced. */
    static String figures(EmailDetailActivity activity) {
        View header = detail(activity).headerView;
        int[] ids = {R.id.email_detail_selected, R.id.email_detail_sent, R.id.email_detail_delivered,
                R.id.email_detail_opened, R.id.email_detail_clicked, R.id.email_detail_churned, R.id.email_detail_bounced};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() == 0 ? "" : " ").append(text(header, id));
        return sb.toString();
    }

    /** Taps a figure of the detail header; returns the recipients screen it asks for, or null. */
    static Intent tapFigure(EmailDetailActivity activity, int id) {
        assertTrue(detail(activity).headerView.findViewById(id).performClick());
        idle(50);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the recipients screen of the intent and waits until its list has all its pages. */
    static EmailRecipientsActivity openRecipients(Intent intent) {
        EmailRecipientsActivity recipients = Robolectric.buildActivity(EmailRecipientsActivity.class, intent).setup().get();
        awaitAllRecipients(recipients);
        return recipients;
    }

    /** The recipient rows a figure's list shows; the screen is then left with Back. */
    static List<String> recipientsOf(Intent intent) {
        ActivityController<EmailRecipientsActivity> screen = Robolectric.buildActivity(EmailRecipientsActivity.class, intent).setup();
        awaitAllRecipients(screen.get());
        List<String> rows = recipientRows(screen.get());
        screen.pause().stop().destroy();
        return rows;
    }

    /** The rows of a detail list (below its header), each as its texts. */
    static List<String> detailRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static InfiniteListView recipientsList(Activity activity) {
        return (InfiniteListView) activity.findViewById(R.id.email_recipients_list);
    }

    /** Scrolls the recipients list down until it has loaded its last page (its footer goes). */
    static void awaitAllRecipients(Activity activity) {
        InfiniteListView list = recipientsList(activity);
        assertTrue("recipients never finished loading", waitFor(() -> {
            frames(activity, 16);
            if (list.getCount() > 0) list.setSelection(list.getCount());
            return list.getCount() > 0 && list.getFooterViewsCount() == 0;
        }));
    }

    /**
     * Lets the activity's window lay out and draw for a while, as a screen does: the drawer's slide
     * moves and lists load their next page only when drawn.
     */
    static void frames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            decor.draw(canvas);
        }
    }

    /** Each recipient row as "address status". */
    static List<String> recipientRows(Activity activity) {
        InfiniteListView list = recipientsList(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.email_recipients_list_item_email) + " " + text(row, R.id.email_recipients_list_item_status));
        }
        return rows;
    }
}
