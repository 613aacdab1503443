/*
 * Main screen hosting a navigation drawer. Its list entries are built from two parallel resource
 * arrays of titles and icons and shown below a header view. Choosing an entry goes through the
 * item click listener to selectMenuItem. That method swaps a fragment into the content frame for
 * the first entry, and for other entries opens an activity, a dialog, another app or its store
 * page. The drawer toggle is kept in step with post-create and configuration changes. The header
 * title is reset to the first entry's title on resume and around state save and restore.
 */
package com.renbevio.androidcleaner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.systemoptimizer.util.NetworkUtils;

import java.util.ArrayList;

public class SliderMenu extends BaseActivity {

    /**
     * Parallel to navIcons: index i of each array builds menu entry i.
     */
    private String[] navTitles;
    private TypedArray navIcons;
    private DrawerLayout drawerLayout;
    private ListView menuList;
    private androidx.legacy.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Raw list shared with menuAdapter. loadMenuItems appends to it and then notifies the adapter.
     */
    private ArrayList menuItems;
    private com.android.systemoptimizer.ui.MenuAdapter menuAdapter;
    private View ratingView;
    AlertDialog rateDialog;

    private String[] menuSubtitles = new String[4];
    private final int fixedFlag = 2048;

    /**
     * Positions are entry indexes, not list rows. The header occupies the first row, so the
     * checked row is the position plus the header count. Only position 0 creates a fragment. Cases
     * that break without one reach the error log, while the others return early.
     */
    final void selectMenuItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new MainFragment();
                break;


            case 1:

                // Needs a network connection. With none, it shows a toast and does nothing else.
                if (NetworkUtils.isNetworkAvailable(this) == false) {
                    Toast.makeText(this, getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
                    return;
                }
                // If the fixed package is missing, this opens its store page, falling back to the
                // web URL when no app handles the market scheme. If the package is installed, it
                // launches it.
                if (!com.android.systemoptimizer.cleaner.AlarmSettings.isPackageInstalled(this, "com.rightbackup")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rightbackup")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rightbackup")));
                    }
                    break;
                } else {
                    Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.rightbackup");
                    startActivity(intent);
                    break;
                }

            case 2:
                rateDialog = buildRatingDialog();
                rateDialog.show();
                if (rateDialog != null) {
                    // The rate button is looked up after show(), because the dialog's content
                    // views are only built once it is shown.
                    Button rateButton = (Button) rateDialog.findViewById(R.id.ok_rate_us);
                    rateButton.setOnClickListener(new RateAppListener(this));
                }

                return;
            case 3:
                startActivity(new Intent(SliderMenu.this, Feedback.class));
                return;

            case 4:
                startActivity(new Intent(SliderMenu.this, ApplicationSetting.class));
                return;
            case 5:
                startActivity(new Intent(SliderMenu.this, FAQ.class));
                return;
            case 6:
                startActivity(new Intent(SliderMenu.this, About.class));
                return;
            case 7:
                startActivity(new Intent(SliderMenu.this, ImageDuplicate.class));
                break;
            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragment).commit();
            menuList.setItemChecked(position + menuList.getHeaderViewsCount(), true);
            menuList.setSelection(position);
            if (position == 0) {

                setHeaderTitle(navTitles[0], true, "#00304E");

            } else

                setTitle(navTitles[position]);
            drawerLayout.closeDrawer(menuList);
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * An icon slot with no resource gives id -1 for that entry.
     */
    private void loadMenuItems() {

        for (int i = 0; i < navTitles.length; i++) {
            com.android.systemoptimizer.wrapper.MenuEntry item = new com.android.systemoptimizer.wrapper.MenuEntry(navTitles[i], navIcons.getResourceId(
                    i, -1));
            menuItems.add(item);
        }
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates a fresh layout on each call, so every dialog gets its own views.
     */
    private AlertDialog buildRatingDialog() {
        ratingView = getLayoutInflater().inflate(R.layout.ratingus_alert, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(ratingView);
        AlertDialog dialog = builder.create();

        return dialog;
    }

    /**
     * The header view is added before setAdapter, as ListView requires on older platform versions.
     * Only a fresh start selects entry 0, because after recreation the fragment manager restores
     * the previous fragment itself.
     */
    @Override
    @SuppressLint("Recycle")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slider);
        setHeaderColor(Color.parseColor("#E7EDF0"));
        setHelpButton(0, 40, R.drawable.help_dark_selector, getString(R.string.tips_for_boosting), false);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuList = (ListView) findViewById(R.id.list_slidermenu);

        navTitles = getResources().getStringArray(R.array.nav_drawer_items);
        navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        setHeaderTitle(navTitles[0], true, "#00304E");

        menuItems = new ArrayList();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.slidermenu_listheader, null);
        menuList.addHeaderView(headerView);

        menuAdapter = new com.android.systemoptimizer.ui.MenuAdapter(getApplicationContext(), menuItems);
        menuList.setAdapter(menuAdapter);
        loadMenuItems();

        menuList.setOnItemClickListener(new MenuItemClickListener(this));
        drawerToggle = new DrawerToggle(this, this, drawerLayout,
                R.drawable.slider, R.string.app_name, R.string.app_name
        );
        drawerLayout.setDrawerListener(drawerToggle);

        if (savedInstanceState == null) {
            selectMenuItem(0);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setHeaderTitle(navTitles[0], true, "#00304E");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setHeaderTitle(navTitles[0], true, "#00304E");
    }


    @Override
    public void onConfigurationChanged(Configuration mConfiguration) {
        super.onConfigurationChanged(mConfiguration);
        drawerToggle.onConfigurationChanged(mConfiguration);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // let the drawer toggle handle the click first
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs after state restore so the toggle icon matches whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setHeaderTitle(navTitles[0], true, "#00304E");
    }


}
