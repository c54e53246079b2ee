package com.hubspot.login;

import android.support.v4.view.ViewPager;

import com.hubspot.AppTest;
import com.hubspot.R;
import com.hubspot.dashboard.DashboardActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginJobsTest extends AppTest {

    @Test
    public void launcherShowsTheLoginPageWithItsCards() {
        LoginActivity login = startLauncher();
        assertNotNull(login.findViewById(R.id.sign_in));
        assertNotNull(login.findViewById(R.id.sign_in_with_google_button));
        ViewPager pager = (ViewPager) login.findViewById(R.id.login_viewpager);
        assertEquals(6, pager.getAdapter().getCount());
    }

    @Test
    public void signInWithPasswordOpensTheDashboard() {
        Object first = signIn(USER, PASSWORD);
        assertTrue(String.valueOf(first), first instanceof DashboardActivity);
    }
}
