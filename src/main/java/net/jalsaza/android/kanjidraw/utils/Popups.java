/*
 * Builds and shows the app's dialogs and schedules the drawing screen to move to another
 * character. nextCharacter and reloadCharacter post ActivityCanvas.handOff through a Handler, so
 * the call runs on a later pass of the looper of the thread that posted it. The level-up dialog
 * relies on nextCharacter, so its Context has to be an ActivityCanvas. Most methods create and
 * show their dialog at once, but createEditStudySetName returns its dialog unshown for the caller
 * to show. State changes go through ApplicationSuper state flags, a caller-supplied
 * SharedPreferences editor or the study-set database.
 */
package net.jalsaza.android.kanjidraw.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.jlpt5.ActivityCanvas;
import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;
import net.jalsaza.android.kanjidraw.jlpt5.ContainerStudySet;
import net.jalsaza.android.kanjidraw.jlpt5.R;

public class Popups {

    /**
     * The single OK button has an empty listener. Pressing it still dismisses the dialog, as
     * AlertDialog buttons do.
     */
    public static void showAlertDialog(Context ctx, String title, String message) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (a,b) -> {} )
                .show();
    }

    /**
     * Passes -1 to handOff instead of a character id. new Handler() binds to the calling thread's
     * looper, so this must be called on a looper thread such as the main thread. With a delay of 0
     * the call still runs only after the current callback returns.
     */
    public static void nextCharacter(ActivityCanvas ac, long delayInMillis) {
        new Handler().postDelayed(new Runnable() {

            public void run() {
                ac.handOff( -1 );
            }

        }, delayInMillis);
    }

    /**
     * OK only closes the dialog. The negative button also sets FIRST_TIME_BACKGROUND_SILVER to
     * false through ApplicationSuper.
     */
    public static void createBackgroundAdjustSilver(Context ctx, ApplicationSuper as) {
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.going_for_silver_title)
                .setMessage(R.string.going_for_silver_desc)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setNegativeButton(R.string.dialog_rate_me_no_thanks,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                as.setStateVarBoolean(Constants.FIRST_TIME_BACKGROUND_SILVER, false);
                            }
                        }).show();
    }

    /**
     * Works like the silver dialog but writes FIRST_TIME_BACKGROUND_GOLD.
     */
    public static void createBackgroundAdjustGold(Context ctx, ApplicationSuper as) {
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.going_for_gold_title)
                .setMessage(R.string.going_for_gold_desc)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setNegativeButton(R.string.dialog_rate_me_no_thanks,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                as.setStateVarBoolean(Constants.FIRST_TIME_BACKGROUND_GOLD, false);
                            }
                        }).show();
    }

    /**
     * Posts handOff(id) with zero delay, so the reload happens after the current event finishes
     * and not inside it.
     */
    public static void reloadCharacter(ActivityCanvas ac, int id) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ac.handOff( id );
            }
        }, 0);
    }

    /**
     * Flips the static TEST_MODE shared by every ActivityCanvas, then rebuilds this screen. Two
     * calls restore the previous mode.
     */
    public static void educate(ActivityCanvas ac) {
        ActivityCanvas.TEST_MODE = !ActivityCanvas.TEST_MODE;
        ac.initializeScreen();
    }

    public static void createLevelAchievedPopUp(final Context ctx, String message, int level, Typeface tf) {

        int textColor = ctx.getResources().getColor(R.color.gold);
        final Dialog d = new Dialog(ctx);

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_level_up);
        TextView name = d.findViewById(R.id.dialog_level_up_character);
        name.setText(message);
        name.setTextColor(textColor);

        TextView desc = d.findViewById(R.id.dialog_level_up_description);
        // Joins the two strings with the number between them and adds no spaces. For example,
        // level 3 gives the level text, then "3", then the unlocked_post text.
        String description = ctx.getResources().getString(R.string.level) + level +
                ctx.getResources().getString(R.string.unlocked_post);
        desc.setText(description);
        desc.setTextColor(textColor);

        final Button dialog_btn_ok = d.findViewById(R.id.dialog_level_up_ok);
        dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // dismiss() does not fire the cancel listener, so pressing OK advances exactly
                // once.
                nextCharacter((ActivityCanvas) ctx, 0);
            }
        });

        // Closing the dialog by back press or outside touch also moves on to the next character,
        // the same as OK.
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                nextCharacter((ActivityCanvas) ctx, 0);
            }

        });

        d.show();

    }

    public static void createRateMePopUp(final Context ctx, SharedPreferences.Editor editor) {
        final Dialog d = new Dialog(ctx);

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_rate_me);
        // Copies the window attributes and sets the width to fill the parent. They are applied
        // only after show() further down.
        WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
        wm.copyFrom(d.getWindow().getAttributes());
        wm.width = WindowManager.LayoutParams.FILL_PARENT;
        final Button dialog_btn_rate = d.findViewById(R.id.dialog_btn_rate);

        dialog_btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a market details link for this app's package with ACTION_VIEW.
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + ctx.getPackageName())));
                d.dismiss();
            }
        });

        final Button dialog_btn_nothanks = d
                .findViewById(R.id.dialog_btn_no_thanks);

        dialog_btn_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null editor, "no thanks" only dismisses and stores nothing. commit()
                // writes synchronously.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                d.dismiss();
            }
        });

        final ViewGroup vg = d.findViewById(R.id.dialog_info_all);
        // Tapping the root layout dismisses the dialog without storing dontshowagain.
        vg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();

        // Full-width dialog only on screens smaller than 8 inches
        float diagonalInches = DisplayUtils.getDiagonalInches( ctx );
        // Larger screens keep the dialog's default window width.
        if( diagonalInches < Constants.MINIMUM_TABLET_INCHES ) {
            d.getWindow().setAttributes(wm);
        }
    }

    /**
     * The dialog is cancelable, so a back press also closes it. OK has an empty listener and only
     * dismisses.
     */
    public static void showThankYouDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.dialog_thank_you_title)
                .setMessage(R.string.dialog_thank_you_message)
                .setCancelable(true)
                .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Prefills the field with the set's current name. The caller must show the returned dialog.
     */
    public static Dialog createEditStudySetName(final Context ctx, ContainerStudySet css) {

        final Dialog d = new Dialog(ctx);

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_entry);

        TextView tv = d.findViewById(R.id.dialog_entry_label);
        tv.setText(R.string.pref_studyset_custom_entry_title);

        final EditText customSet = d.findViewById(R.id.dialog_entry_value);
        customSet.setText(css.getName());

        final Button dialog_btn_ok = d.findViewById(R.id.dialog_entry_btn);
        dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh database bean on each press and closes it after the update. The
                // text is saved as typed, even when empty, for the row with css's id.
                JalsazaKanjiDrawBean db = new JalsazaKanjiDrawBean( ctx );
                db.open();
                db.updateStudySetName(customSet.getText().toString(),
                        css.getId());

                db.close();
                d.dismiss();
            }
        });

        return d;

    }
}
