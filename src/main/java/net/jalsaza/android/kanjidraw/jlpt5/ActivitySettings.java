/*
 * Shows the settings screen and sells two one-time in-app products from it. The activity sizes the
 * status-bar spacer, wires the toolbar and hosts a preference fragment. The fragment finds each
 * preference and passes it to bindPreferenceSummaryToValue, which attaches the shared change and
 * click listeners and fires the change listener once so stored values show at once. The fragment
 * then calls setupPurchaseSection, which sets purchase labels from the static ADS_REMOVED and
 * CHARACTER_UNLOCK flags and connects the billing client. When setup finishes, prices fill the
 * summaries; a click launches a billing flow, and onPurchasesUpdated stores the entitlement,
 * acknowledges the purchase and refreshes the labels.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.util.List;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.DisplayUtils;
import net.jalsaza.android.kanjidraw.utils.Popups;

/**
 * Settings screen, including the in-app purchase entries.
 */
public class ActivitySettings extends AppCompatActivity implements
        BillingClientStateListener, AcknowledgePurchaseResponseListener,
        PurchasesUpdatedListener {

    /**
     * Built once in setupPurchaseSection with this activity as its purchase listener, then reused
     * by the click handlers, the price query and onPurchasesUpdated; it stays null until the
     * fragment has created its preferences.
     */
    BillingClient mBillingClient;

    /**
     * Purchase rows assigned by the fragment; setupPurchaseSection sets their title and summary,
     * and the price query later overwrites the summary of any product not yet owned.
     */
    Preference mPrefPurchaseAdRemove;
    Preference mPrefPurchaseUnlock;
    /**
     * Application object cast from the application context; used for logging and for storing
     * purchase state variables.
     */
    ApplicationSuper mSuper;
    /**
     * Opened only briefly inside onPurchasesUpdated to unlock all characters, then closed again.
     */
    JalsazaKanjiDrawBean mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Dynamically Sized - Status Bar Background
        View statusBar = findViewById(R.id.status_bar_bg);
        // The spacer view's height is set to the system status bar height so the content starts
        // below it; requestLayout is needed for the changed params to take effect.
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();

        // Empty Status Bar Effect
        params.height = DisplayUtils.getStatusBarHeight(this);
        statusBar.requestLayout();
        setupActionBar();

        // Display the fragment as the main content.
        if (savedInstanceState == null) {
            // Added only on first creation; after a recreation the fragment manager restores the
            // existing fragment, and replacing it again would discard that restored instance.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings, new SettingsFragment()).commit();
        }

        // Cast assumes the application class is ApplicationSuper; initialize runs before the
        // purchase flags are used by this screen.
        this.mSuper = (ApplicationSuper) this.getApplicationContext();
        this.mSuper.initialize();

        // Firebase
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Database
        mDatabase = new JalsazaKanjiDrawBean(this);
    }

    /**
     * The toolbar's navigation button simply finishes the activity; the toolbar is not installed
     * as the support action bar here.
     */
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This fragment shows the preferences.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * Gives the preference list extra bottom padding with clipToPadding off, so the last rows
         * can scroll clear of the bottom edge. Values are dp converted to px, e.g. 80 dp at
         * density 2.75 gives (int) 220.0 = 220 px.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView rv = getListView();
            // Zero dp times any density is zero, so the top padding is always 0 px.
            int valueExtraTopBottom = (int) (0 * getResources()
                    .getDisplayMetrics().density);
            int valueExtraBottom = (int) (80 * getResources()
                    .getDisplayMetrics().density);
            rv.setPadding(0, valueExtraTopBottom, 0, valueExtraBottom);
            rv.setClipToPadding(false);
        }

        /**
         * Inflates the settings XML and wires each preference through the host activity. The order
         * matters: setupPurchaseSection dereferences both purchase preferences and mShowExample,
         * so they must be assigned before it runs.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState,
                String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);

            // Stored in the static field that the static change listener, toasts and
            // launchBillingFlow use.
            mActivity = getActivity();
            // Cast assumes this fragment is only ever hosted by ActivitySettings.
            ActivitySettings mSACT = (ActivitySettings) getActivity();

            // define an auxiliary preference
            Preference aCPreference = findPreference("strokeTolerenceV4");

            // you need to pass the preference you just defined, and the
            // preference of "sBindPreferenceSummaryToValueListener",
            // which carries the preference listener, so that when the actual
            // preference (with the below key) is changed, a listener would be
            // able to get the value from the "sBindPreferenceSummaryToValueListener"
            // and update accordingly.
            mSACT.bindPreferenceSummaryToValue(aCPreference);

            // Bound the same way; which branch of the change listener it takes depends on the
            // preference type declared in the XML.
            aCPreference = findPreference("zeroTransparency");
            mSACT.bindPreferenceSummaryToValue(aCPreference);

            // Purchase rows also get the change listener, but their summary is then replaced by
            // setupPurchaseSection; the click listener attached during binding is what starts a
            // purchase.
            mSACT.mPrefPurchaseAdRemove = (Preference) findPreference("purchase");
            mSACT.bindPreferenceSummaryToValue(mSACT.mPrefPurchaseAdRemove);

            mSACT.mPrefPurchaseUnlock = (Preference) findPreference("purchaseUnlock");
            mSACT.bindPreferenceSummaryToValue(mSACT.mPrefPurchaseUnlock);

            // Special case
            mSACT.mBackgroundVisibility = (SeekBarPreference) findPreference("bkgdVisibility");
            // Seek bars are read back as an int and take the title-rewriting branch, so the
            // percentage appears in the title rather than the summary.
            mSACT.bindPreferenceSummaryToValue(mSACT.mBackgroundVisibility);

            mSACT.mZeroTransparencyOverride = (SeekBarPreference) findPreference("zeroTransparencyOverride");
            mSACT.bindPreferenceSummaryToValue(mSACT.mZeroTransparencyOverride);

            // showExample is not bound; only setupPurchaseSection sets its summary and enabled
            // state.
            mSACT.mShowExample = (SwitchPreference) findPreference("showExample");

            // Must stay after every assignment above.
            mSACT.setupPurchaseSection();

        }
    }

    /**
     * Static so the static change listener can reach resources; each onCreatePreferences
     * overwrites it with the activity hosting that fragment.
     */
    static Activity mActivity;

    /**
     * Shared by every bound preference; returning true lets the new value be saved. List
     * preferences show the label of the chosen entry, seek bars put the value into their title,
     * and anything else shows the raw string as its summary.
     */
    private static final Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // The value comes either from the framework on a user change or from the initial
            // replay in bindPreferenceSummaryToValue.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value
                // in the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 when the value is not one of the entry values, e.g.
                // the empty-string fallback before anything is stored, and the summary is then
                // cleared to null.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index]
                        : null);

            } else if (preference instanceof SeekBarPreference) {
                // The title string must contain a space followed by '%'; that substring gets the
                // value inserted, so with value 40 a title 'X %' becomes 'X 40%'. If the substring
                // is absent the title stays as it is.
                if ("bkgdVisibility".equals(preference.getKey())) {
                    // Extra visible %
                    preference.setTitle(mActivity
                            .getResources()
                            .getString(R.string.pref_background_title)
                            .replace(" %", " " + value + "%"));
                }
                // Same substitution for the transparency override seek bar, using its own title
                // string.
                if ("zeroTransparencyOverride".equals(preference.getKey())) {
                    // Extra visible %
                    preference.setTitle(mActivity
                            .getResources()
                            .getString(R.string.pref_transparency_override_title)
                            .replace(" %", " " + value + "%"));
                }
            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            return true;
        }

    };

    /**
     * Instance field rather than static because it needs mBillingClient and mFirebaseAnalytics. It
     * returns true for the two purchase keys and false for any other preference, so those keep
     * their default click handling.
     */
    private final Preference.OnPreferenceClickListener sBindPreferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference p) {
            // Not yet owned: log an analytics event naming the product, query its details, then
            // launch the billing flow with the first product returned. Already owned: only show a
            // message.
            if ("purchase".equals(p.getKey())) {

                if (!ApplicationSuper.ADS_REMOVED) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sku", "ad.removal");
                    mFirebaseAnalytics.logEvent("jalsaza_purchase", bundle);

                    // The query names a single in-app (one-time) product, so only that product's
                    // details can come back.
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.of(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId("ad.removal")
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build()))
                                    .build();

                    // The result arrives asynchronously; with a null or empty list nothing is
                    // launched and the click has no visible effect.
                    mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult,
                                                                     List<ProductDetails> productDetailsList) {
                                    if (null != productDetailsList && productDetailsList.size() > 0) {
                                        // An activity reference from which the billing flow will be launched.
                                            ImmutableList productDetailsParamsList =
                                                    ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                    .setProductDetails(productDetailsList.get(0))
                                                                    .build()
                                                    );

                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                    .build();

                                            // The outcome of the flow is delivered to
                                            // onPurchasesUpdated, because this activity was set as
                                            // the client's purchase listener.
                                            BillingResult billingResult1 = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                                    }
                                }
                            }
                    );

                } else {
                    // For an owned product, the summary and the toast both use the same string.
                    p.setSummary(R.string.pref_description_purchase_true_humour);
                    Toast.makeText(mActivity, R.string.pref_description_purchase_true_humour, Toast.LENGTH_SHORT).show();
                }

                return true;
            } else if ("purchaseUnlock".equals(p.getKey())) {

                // Mirror of the ad-removal branch for the character.unlock product.
                if (!ApplicationSuper.CHARACTER_UNLOCK) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sku", "character.unlock");
                    mFirebaseAnalytics.logEvent("jalsaza_purchase", bundle);


                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.of(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId("character.unlock")
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build()))
                                    .build();

                    // Same asynchronous query and launch as the ad-removal branch, with the same
                    // null or empty list handling.
                    mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult,
                                                                     List<ProductDetails> productDetailsList) {
                                    if (null != productDetailsList && productDetailsList.size() > 0) {
                                        // An activity reference from which the billing flow will be launched.
                                        ImmutableList productDetailsParamsList =
                                                ImmutableList.of(
                                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                .setProductDetails(productDetailsList.get(0))
                                                                .build()
                                                );

                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(productDetailsParamsList)
                                                .build();

                                        BillingResult billingResult1 = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);

                                    }

                                }
                            }
                    );
                } else {
                    p.setSummary(R.string.pref_description_purchase_true_humour);
                    Toast.makeText(mActivity, R.string.pref_description_purchase_true_humour, Toast.LENGTH_SHORT).show();
                }

                return true;
            }
            return false;
        }
    };

    /**
     * Attaches both shared listeners, then replays the stored value through the change listener so
     * labels are correct when the screen opens. Seek bars are read as an int with their current
     * value as fallback; all other preferences are read as a string with an empty-string fallback.
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference
                .setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // The click listener only acts on the two purchase keys, so attaching it to every bound
        // preference leaves the others unaffected.
        preference.setOnPreferenceClickListener(sBindPreferenceClickListener);
        if (preference instanceof SeekBarPreference) {
            int defaultValue = ((SeekBarPreference) preference).getValue();
            // Trigger the listener immediately with the preference's current
            // value.
            sBindPreferenceSummaryToValueListener.onPreferenceChange(
                    preference, PreferenceManager.getDefaultSharedPreferences(
                            preference.getContext()).getInt(
                            preference.getKey(), defaultValue));
        } else {
            // Trigger the listener immediately with the preference's current
            // value.
            sBindPreferenceSummaryToValueListener.onPreferenceChange(
                    preference, PreferenceManager.getDefaultSharedPreferences(
                            preference.getContext()).getString(
                            preference.getKey(), ""));
        }
    }

    /**
     * Assigned by the fragment; mShowExample is enabled only once ad removal is owned.
     */
    SeekBarPreference mBackgroundVisibility;
    SeekBarPreference mZeroTransparencyOverride;
    SwitchPreference mShowExample;

    /**
     * Refreshes purchase-related labels from the static flags and makes sure a billing client
     * exists and is connecting. Called by the fragment and again after a successful purchase; the
     * client is built only once and a connection is started only when it is not ready, whose setup
     * callback then loads prices.
     */
    public void setupPurchaseSection() {
        mPrefPurchaseAdRemove.setTitle(ApplicationSuper.ADS_REMOVED ? R.string.pref_purchase_adremove_title_off
                : R.string.pref_purchase_adremove_title);
        mPrefPurchaseAdRemove.setSummary(ApplicationSuper.ADS_REMOVED ? R.string.pref_purchase_adremove_desc_off
                : R.string.pref_purchase_adremove_desc);

        mPrefPurchaseUnlock.setTitle(ApplicationSuper.CHARACTER_UNLOCK ? R.string.pref_purchase_unlock_title_off
                : R.string.pref_purchase_unlock_title);
        mPrefPurchaseUnlock.setSummary(ApplicationSuper.CHARACTER_UNLOCK ? R.string.pref_purchase_unlock_desc_off
                : R.string.pref_purchase_unlock_desc);

        // showExample depends on ad removal: when ADS_REMOVED is true it is enabled with one
        // summary, otherwise it is disabled with the other.
        mShowExample.setSummary(ApplicationSuper.ADS_REMOVED ? R.string.pref_show_example_desc
                : R.string.pref_show_example_desc_off);
        mShowExample.setEnabled(ApplicationSuper.ADS_REMOVED);

        // Billing
        if (mBillingClient == null) {
            // setListener(this) routes every purchase result to onPurchasesUpdated on this
            // activity.
            mBillingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }

        // startConnection reports back through onBillingSetupFinished or
        // onBillingServiceDisconnected on this activity.
        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(this);
        }

    }

    /**
     * Set in onCreate; the click listener logs a 'jalsaza_purchase' event with the product id
     * before each purchase attempt.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Replaces purchase summaries with the store price. Returns early when both products are owned
     * or the client is not ready. One query asks for both products; each price gets ' (+ tax)'
     * appended, e.g. '$1.99' becomes '$1.99 (+ tax)', and is shown only for a product not yet
     * owned.
     */
    @SuppressWarnings("deprecation")
    private void addPriceToPurchasePreference() {
        if (ApplicationSuper.ADS_REMOVED && ApplicationSuper.CHARACTER_UNLOCK) {
            return;
        }

        if (mBillingClient == null || !mBillingClient.isReady()) {
            return;
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("ad.removal")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("character.unlock")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult1,
                                                         List<ProductDetails> productDetailsList) {
                        // Summary updates are posted with runOnUiThread so they run on the main
                        // thread whichever thread delivers this callback.
                        for(final ProductDetails pdl : productDetailsList) {
                            // getOneTimePurchaseOfferDetails applies to INAPP products, the only
                            // type queried here.
                            final String price = pdl.getOneTimePurchaseOfferDetails().getFormattedPrice() + " (+ tax)";
                            if (pdl.getProductId().equals("ad.removal")) {
                                // The flag is read when the callback runs, so a product bought
                                // while the query was pending keeps its owned summary.
                                if (!ApplicationSuper.ADS_REMOVED) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Html.fromHtml turns any HTML entities in the price
                                            // text into plain characters before it is shown.
                                            mPrefPurchaseAdRemove.setSummary(Html.fromHtml(price).toString());
                                        }
                                    });
                                }
                            }
                            if (pdl.getProductId().equals("character.unlock")) {
                                if (!ApplicationSuper.CHARACTER_UNLOCK) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            mPrefPurchaseUnlock.setSummary(Html.fromHtml(price).toString());
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Activity-level acknowledge listener that only logs the outcome; the acknowledge call in
     * onPurchasesUpdated uses its own anonymous listener with the same logic.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode()
                != BillingClient.BillingResponseCode.OK) {
            mSuper.log("Purchase not acknowledged.");
        } else {
            mSuper.log("Purchase acknowledged.");
        }
    }

    /**
     * Called once startConnection completes; addPriceToPurchasePreference checks isReady itself,
     * so after a failed setup the summaries set by setupPurchaseSection stay.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        mSuper.log("Billing Client Setup Finished: " + mBillingClient.isReady());
        addPriceToPurchasePreference();
    }

    /**
     * Receives results of launchBillingFlow. Cancellation is ignored and any other non-OK code
     * shows an error dialog. Each purchased item stores its entitlement and is acknowledged; then
     * a thank-you dialog shows and the labels refresh. An item not in the PURCHASED state, e.g.
     * pending, returns at once, so that batch gets no thank-you and no refresh.
     */
    @Override
    public void onPurchasesUpdated(
            BillingResult billingResult,
            List<Purchase> list
    ) {
        if (mBillingClient == null) {
            return;
        }

        int responseCode = billingResult.getResponseCode();
        // A user cancelling the purchase flow is not an error.
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            return;
        }
        // Handle any other error codes.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            // The message is the description text followed by a space and the numeric response
            // code.
            showErrorDialog(R.string.purchase_problem_title, getResources().getString(R.string.purchase_problem_description) + " " + billingResult.getResponseCode());
            return;
        }
        // An OK result with a null or empty list does nothing.
        if (list != null && list.size() > 0) {
            for (Purchase p : list) {
                if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    mSuper.log("Purchase state not purchased. Show warning message. " + p.getPurchaseState());
                    return;
                }
                for (String pp : p.getProducts()) {
                    if (pp.equalsIgnoreCase("ad.removal")) {
                        // The entitlement is stored as a state variable and mirrored in the static
                        // flag read by setupPurchaseSection and the click listener; the first-time
                        // thanks flag is cleared at the same time.
                        mSuper.setStateVarBoolean("first_time_ad_remove_thanks_needed", false);
                        mSuper.setStateVarBoolean("ad.removal", true);
                        ApplicationSuper.ADS_REMOVED = true;
                    }
                    if (pp.equalsIgnoreCase("character.unlock")) {
                        // The database is opened just for the unlock and closed right after; the
                        // current level is then saved under char.unlock.level.
                        mDatabase.open();
                        mDatabase.unlockAllCharacters();
                        mDatabase.close();
                        mSuper.setStateVarInt("char.unlock.level", mSuper.sp.getCurrentLevel());

                        mSuper.setStateVarBoolean("first_time_character_unlock_thanks_needed", false);
                        mSuper.setStateVarBoolean("character.unlock", true);
                        ApplicationSuper.CHARACTER_UNLOCK = true;
                    }
                }

                // Every item that reached the PURCHASED state is acknowledged with its own
                // purchase token.
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(p.getPurchaseToken())
                                .build();

                mBillingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void
                            onAcknowledgePurchaseResponse(
                                    BillingResult billingResult
                            ) {
                                if (billingResult.getResponseCode()
                                        != BillingClient.BillingResponseCode.OK) {
                                    mSuper.log("Purchase not acknowledged.");
                                } else {
                                    mSuper.log("Purchase acknowledged.");
                                }
                            }
                        }
                );
            }
            // Shown once per update after all items are handled, using the static activity
            // reference.
            Popups.showThankYouDialog(mActivity);
            // Relabels the purchase rows from the updated flags; the existing client is reused and
            // reconnects only if it is no longer ready.
            setupPurchaseSection();
        }
    }

    /**
     * Builds a one-button dialog whose OK only dismisses it; it is shown only while the activity
     * is not finishing, so no dialog is attached to a closing window.
     */
    private void showErrorDialog(int dialogTitle, String dialogMessage) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setTitle(dialogTitle)
                        .setMessage(dialogMessage)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) { /* do nothing */ }
                        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    // BillingClientStateListener
    @Override
    public void onBillingServiceDisconnected() {
        // Do nothing
    }

}
