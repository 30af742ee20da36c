/*
 * Checks how the main activity starts: its three tabs and the screen each one shows, then its
 * permission request and what it does with each grant result. Each test starts the app through the
 * base class, which closes the activity afterwards.
 */
package com.evretec.autodialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.evretec.autodialer.ui.custom.CustomFragment;
import com.evretec.autodialer.ui.history.HistoryFragment;
import com.evretec.autodialer.ui.quick.QuickFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {

    @Test
    public void opensOnTheQuickScreenWithThreeTabsAndNoActionBar() {
        // The first screen is returned from start(), so this cast only succeeds if the app opens
        // on the Quick screen.
        QuickFragment quick = start();
        assertNotNull(quick.buttonSpeak);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(3, ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        CustomFragment custom = show(R.id.navigation_custom_auto_call);
        assertNotNull(custom.getView().findViewById(R.id.button_find_in_book));
        HistoryFragment history = show(R.id.navigation_history);
        assertNotNull(history.getView().findViewById(R.id.recyclerView));
    }

    @Test
    public void asksForAllThreePermissionsAndClosesWhenRefused() {
        // Only one of the three permissions is granted, so the activity must ask. The request
        // lists all three, in the activity's own order, and not only the missing two.
        start(Manifest.permission.CALL_PHONE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertEquals(List.of(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // A result in which every entry is granted leaves the activity running.
        activity.onRequestPermissionsResult(111, request.requestedPermissions,
                new int[]{granted, granted, granted});
        assertFalse(activity.isFinishing());
        // One denial among the three shows the grant toast and finishes the activity.
        activity.onRequestPermissionsResult(111, request.requestedPermissions,
                new int[]{granted, denied, granted});
        assertEquals(activity.getString(R.string.grant), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // A denial in the first position shows a second toast as well, so the outcome does not
        // depend on which permission was refused.
        activity.onRequestPermissionsResult(111, request.requestedPermissions,
                new int[]{denied, granted, granted});
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
