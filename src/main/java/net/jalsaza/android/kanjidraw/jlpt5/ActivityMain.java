/*
 * Hosts the main screen, made of a toolbar, a navigation drawer and a content frame whose fragment
 * some drawer items swap, while other items open separate activities. onCreate opens the shared
 * database, applies the default locale, wires the drawer, adds the statistics fragment and
 * installs a back handler that asks before leaving. Each drawer selection is logged to analytics,
 * and onResume sets the toolbar title again from the checked item. The reminder alarm is cancelled
 * in onStart and scheduled in onStop, so it can only fire after the screen has left view.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Random;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.AppRater;
import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.DisplayUtils;

public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout mDrawerLayout;
    ApplicationSuper mSuper;
    /**
     * Opened in onCreate if it is not already open, and closed in onDestroy.
     */
    public JalsazaKanjiDrawBean mDatabase;
    public NavigationView mNavigationView;
    /**
     * Stays true until the user confirms quitting in the dialog; each back press also schedules it
     * to return to true 2000 ms later.
     */
    private Boolean mDontExit = true;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mSuper = (ApplicationSuper) getApplicationContext();
        mSuper.initialize();

        mDatabase = new JalsazaKanjiDrawBean(this);
        if (!mDatabase.isOpen()) {
            mDatabase.open();
        }

        // Apply the default locale to the resource configuration
        Configuration config = new Configuration();
        config.locale = Locale.getDefault();
        getResources().updateConfiguration(config, null);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // The drawer header has its own status bar strip, sized the same way so the header content
        // clears the status bar.
        View statusBarBg = mNavigationView.getHeaderView(0).findViewById(R.id.status_bar_bg);
        statusBarBg.getLayoutParams().height = DisplayUtils.getStatusBarHeight(this);
        statusBarBg.requestLayout();

        // Statistics is the first content; later drawer choices replace it in the same frame.
        getSupportFragmentManager().beginTransaction().add(R.id.main_view_content_frame, new FragmentStatistics()).commit();

        setupSlidingDrawer();

        AppRater.app_launched(this);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // While the drawer is open, back only closes it.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    if (mDontExit) {
                        new AlertDialog.Builder(ActivityMain.this)
                                .setMessage(R.string.confirm_quit_description)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clearing the flag and dispatching back again reaches
                                        // this same callback, which now takes the else branch.
                                        mDontExit = false;
                                        onBackPressed();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null).show();
                    } else {
                        // Disabling this callback before dispatching again lets the default back
                        // handling run, which finishes the activity.
                        setEnabled(false);
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                }
                // Runs after every branch, including the drawer close, so 2000 ms after any back
                // press the flag is true again and a later press asks once more.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mDontExit = true;
                            }
                        },
                        2000);
            }
        });
    }

    /**
     * Here we set up the sliding drawer menu
     */
    private void setupSlidingDrawer() {
        // Returns early when the layout has no drawer, which leaves mDrawerLayout null.
        mDrawerLayout = findViewById(R.id.main_view_drawer_layout);
        if (mDrawerLayout == null) {
            return;
        }

        // The scrim is the colour drawn over the content while the drawer is open.
        mDrawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.drawer_background));

        // Mark the first menu item as checked initially
        mNavigationView.getMenu().getItem(0).setChecked(true);

        TextView app_purchase_status = mNavigationView.getHeaderView(0).findViewById(R.id.app_purchase_status);
        // The header shows the purchase state from ApplicationSuper.ADS_REMOVED as it stands when
        // the drawer is set up.
        app_purchase_status.setText(ApplicationSuper.ADS_REMOVED ? R.string.app_purchase_status_true : R.string.app_purchase_status_false);

    }

    /**
     * A statistics or level fragment in the content frame is refreshed in place, while a character
     * list is not refreshed but replaced by a new level list.
     */
    private void updateViewIfNecessary() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_view_content_frame);

        if (f instanceof FragmentStatistics) {
            ((FragmentStatistics) f).updateFragment();
        }
        if (f instanceof FragmentListLevel) {
            ((FragmentListLevel) f).updateFragmentList();
        }
        if (f instanceof FragmentListCharacter) {
            // Replace the character list by a fresh level list
            getSupportFragmentManager().beginTransaction().replace(R.id.main_view_content_frame, Fragment.instantiate(ActivityMain.this, FragmentListLevel.class.getName(), null)).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 235: // Open the settings
                // Only a positive result code opens the settings; RESULT_OK is -1 and
                // RESULT_CANCELED is 0, so neither of them does.
                if (resultCode > 0) {
                    Intent intent = new Intent(this, ActivitySettings.class);
                    startActivity(intent);
                }
                return;

            case Constants.ACTIVITY_RESULT_CHARACTER_INFO_VIEW: // Open the canvas at the returned index
                // The result code carries a character index plus one, so a result of 5 opens the
                // canvas with index "4", and 0 or below opens nothing.
                if (resultCode > 0) {
                    Intent intent = new Intent(this, ActivityCanvas.class);
                    intent.putExtra("index",String.valueOf(resultCode-1));
                    startActivity(intent);
                }
                return;
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "menu_item");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(id));
        switch (id) {
            case R.id.nav_characters:
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(R.string.title_characters);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.main_view_content_frame, Fragment.instantiate(ActivityMain.this, FragmentListCharacter.class.getName(), null)).commit();
                break;
            case R.id.nav_statistics:
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(R.string.title_statistics);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.main_view_content_frame, Fragment.instantiate(ActivityMain.this, FragmentStatistics.class.getName(), null)).commit();
                break;
            case R.id.nav_levels:
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(R.string.title_levels);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.main_view_content_frame, Fragment.instantiate(ActivityMain.this, FragmentListLevel.class.getName(), null)).commit();
                break;

            case R.id.nav_achievements:
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(R.string.title_achievements);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.main_view_content_frame, Fragment.instantiate(ActivityMain.this, FragmentListAchievements.class.getName(), null)).commit();
                break;

            case R.id.nav_study_sets: {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_study_sets");

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(R.string.title_study_sets);
                }

                // Unlike the other items that start an activity, study sets also changes this
                // screen's title before leaving it.
                Intent intent = new Intent(this, ActivityStudySets.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_settings: {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_settings");

                Intent intent = new Intent(this, ActivitySettings.class);
                startActivity(intent);
                break;
            }

            case R.id.nav_about: {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_about");

                Intent intent = new Intent(this, ActivityAbout.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_help: {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_help");

                Intent intent = new Intent(this, ActivityHelp.class);
                startActivity(intent);
                break;
            }
        }

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // The drawer closes after every selection, including those that start another activity.
        mDrawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Being protected, it lets subclasses and classes in the same package log through this
     * analytics instance.
     */
    protected void logEvent(String event, Bundle bundle) {
        mFirebaseAnalytics.logEvent(event, bundle);
    }


    @Override
    protected void onDestroy() {
        // Releases the database opened in onCreate before the activity is torn down.
        mDatabase.close();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While the activity is visible, any pending reminder is cancelled.
        createOrCancelNotificationReminder(false);
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Leaving view schedules a new reminder, which replaces any earlier alarm set with the
        // same PendingIntent.
        createOrCancelNotificationReminder(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no action bar, no navigation view or no checked item, the title is left as it is.
        if (getSupportActionBar() == null || mNavigationView == null || mNavigationView.getCheckedItem() == null) {
            return;
        }

        switch (mNavigationView.getCheckedItem().getItemId()) {
            case R.id.nav_statistics:
                getSupportActionBar().setTitle(R.string.title_statistics);
                break;
            case R.id.nav_levels:
                getSupportActionBar().setTitle(R.string.title_levels);
                break;
            case R.id.nav_characters:
                getSupportActionBar().setTitle(R.string.title_characters);
                break;
            case R.id.nav_achievements:
                getSupportActionBar().setTitle(R.string.title_achievements);
                break;
            // Items that start another activity, such as settings or help, land here and show the
            // app name.
            default:
                getSupportActionBar().setTitle(R.string.app_name_title);
        }

    }

    private void createOrCancelNotificationReminder(boolean set) {
        // Each call uses the same intent and request code 0, so each one matches the same
        // PendingIntent, and cancel finds the alarm that an earlier call set.
        Intent intent = new Intent(this, ReminderBroadcast.class);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        if (set) {
            // Remind in one or two hours
            long interval = (new Random().nextInt(2)+1)*Constants.notification_reminder_period;
            // Sets one alarm that does not repeat, timed by the wall clock, which wakes the device
            // and delivers the broadcast to ReminderBroadcast.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+interval, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

}
