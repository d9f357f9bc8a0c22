/*
 * Shows the user's initialized tokens in a swipeable list with dismissible tutorial overlays,
 * keeps that list and its remote data current, and acts on actions carried by incoming intents.
 * onCreate wires the views, listeners and broadcast receivers, and onDestroy unregisters the
 * receivers. Each onResume reloads the tutorial flags from preferences and calls refreshTokens,
 * which chains updatePendingCount, refreshTokenList and a remote refresh limited to once per 30
 * seconds. onResume then handles the action of the newest intent. The tokens list, the tutorial
 * "gone" flags and the static pendingCount are shared between these methods and the options menu,
 * which is rebuilt whenever the pending count changes.
 */
package com.syvoto.time4eid.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.tokens.TokenListScrollListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.internal.auth.j_2;
import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.Time4eIDApp;
import com.syvoto.time4eid.app.activity.CarouselActivity;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.app.camera.T4CameraActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthSearchFilters;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenProviderType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4RealmTokenStore;
import com.syvoto.time4eid.sdk.v2.models.T4Service;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.T4TokenId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.callback.DispatchingCallback;
import cards.CardHolder;
import app.core.NotificationHelper;
import app.listeners.DialogClickListener;
import app.listeners.HistoryButtonListener;
import app.listeners.MainActivityCallback;
import app.listeners.MainBroadcastReceiver;
import listeners.MainClickListener;
import app.listeners.MainDialogClickListener;
import app.listeners.ResultDispatcher;
import app.listeners.TokenBaseActivity;
import push.PushCallback;
import app.remote.callbacks.ClientCredentials;
import app.remote.callbacks.T4ID;
import swipe.SwipeCallback;
import app.tokens.TokenAdapter;
import app.ui.AppUtils;
import ui.wizard.PinEntryFragment;

/**
 * Main app activity
 *
 */
public class MainActivity extends TokenBaseActivity {

  /**
   * Intent delivered through onNewIntent; onResume consumes it once and then clears it.
   */
  public Intent pendingIntent;
  /**
   * Initialized tokens in display order; refreshTokenList refills this same list object in place
   * rather than replacing it.
   */
  public ArrayList tokens;
  public RecyclerView tokenList;
  public RelativeLayout codeTutorial;
  public RelativeLayout plusTutorial;
  public RelativeLayout huNotificationTutorial;
  public RelativeLayout barrierTutorial;
  public TextView confirmButton;
  public TextView confirmButtonPlus;
  public TextView confirmButtonHuNotification;
  public SwipeRefreshLayout swipeRefresh;
  public TokenAdapter tokenAdapter;
  public SharedPreferences prefs;
  /**
   * Tutorial dismissal flags, reloaded from default shared preferences on every onResume; a true
   * flag keeps the matching tutorial hidden.
   */
  public boolean plusGone;
  public boolean codeGone;
  public boolean huNotificationGone;
  public String enrollUser;
  /**
   * Wall-clock milliseconds of the last remote refresh, used by refreshTokens to skip network work
   * within 30 seconds.
   */
  public long lastRefreshTime;
  /**
   * Static, so the count survives activity recreation; updatePendingCount writes it and
   * onCreateOptionsMenu reads it for the history badge.
   */
  public static int pendingCount;
  /**
   * Badge view inside the history action view; it stays null when history is disabled or the
   * action has no custom view.
   */
  public TextView notifCountView;

  /**
   * The two receivers are created with different mode arguments, 0 and 1; both are registered in
   * onCreate and unregistered in onDestroy.
   */
  public final MainBroadcastReceiver updateReceiver = new MainBroadcastReceiver(this,0);
  private final MainBroadcastReceiver sessionReceiver = new MainBroadcastReceiver(this,1);

  public final TokenListScrollListener scrollListener = new TokenListScrollListener(this, 1);
  public final MainClickListener confirmClickListener = new MainClickListener(this,0);
  public final MainClickListener huNotificationClickListener = new MainClickListener(this,1);
  public final MainClickListener plusClickListener = new MainClickListener(this,2);

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Clears any stored intent so that the first onResume falls back to getIntent().
    this.pendingIntent = null;
    setContentView(R.layout.main_layout);

    this.tokens = new ArrayList();

    this.tokenList = (RecyclerView) findViewById(R.id.listView);
    // The adapter gets this.tokens, the list object that refreshTokenList refills in place.
    this.tokenAdapter = new TokenAdapter(this, this.tokens);

    this.codeTutorial = findViewById(R.id.tutorial_code);
    this.plusTutorial = findViewById(R.id.tutorial_plus);
    this.huNotificationTutorial = findViewById(R.id.tutorial_hu_notification);
    this.barrierTutorial = findViewById(R.id.tutorial_barrier);

    this.confirmButton = findViewById(R.id.confirmButton);
    this.confirmButtonPlus = findViewById(R.id.confirmButton_plus);
    this.confirmButtonHuNotification = findViewById(R.id.confirmButton_hu_notification);

    this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

    LinearLayoutManager llm = new LinearLayoutManager(RecyclerView.VERTICAL);
    this.tokenList.setLayoutManager(llm);
    this.tokenList.setAdapter(this.tokenAdapter);
    this.tokenList.setFocusable(false);
    // Zero makes the first refreshTokens call run the remote refresh, because any current time is
    // more than 30 seconds past it.
    this.lastRefreshTime = 0;
    this.tokenList.j(this.scrollListener);
    this.confirmButton.setOnClickListener(confirmClickListener);
    this.confirmButtonPlus.setOnClickListener(plusClickListener);
    this.confirmButtonHuNotification.setOnClickListener(huNotificationClickListener);

    // The swipe gesture on list rows is handled by SwipeCallback, which gets the adapter, through
    // an ItemTouchHelper attached to the list.
    SwipeCallback swipeCallback = new SwipeCallback(tokenAdapter);
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
    itemTouchHelper.attachToRecyclerView(this.tokenList);

    this.swipeRefresh.setSize(SwipeRefreshLayout.LARGE);
    this.swipeRefresh.setColorSchemeResources(
      android.R.color.holo_blue_bright,
      android.R.color.holo_green_light,
      android.R.color.holo_orange_light,
      android.R.color.holo_red_light);
    this.swipeRefresh.setOnRefreshListener(new MainActivityCallback(this,3));

    // From Android 13 the update receiver is registered through NotificationHelper; older releases
    // use the plain registerReceiver call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      NotificationHelper.registerMainReceiver(this, this.updateReceiver, new IntentFilter("UpdateMainTokens"));
    } else {
      this.registerReceiver(this.updateReceiver, new IntentFilter("UpdateMainTokens"));
    }

    // Migration counts are read as strings from the token store's config.
    final T4RealmTokenStore t4Db = new T4RealmTokenStore();
    String privateTokens = t4Db.getConfigValue("privateTokens");
    String notMigratedTokens = t4Db.getConfigValue("notMigratedTokens");

    String warning = null;
    // A warning appears only when the not-migrated count exists and is not "0"; for example "2"
    // and "5" give "2 of 5 private tokens not migrated".
    if (notMigratedTokens != null && !notMigratedTokens.equals("0")) {
      warning = notMigratedTokens + " of " + privateTokens + " private tokens not migrated";
    }
    if( warning != null ){
      final DialogClickListener confirmClickListener = new DialogClickListener(2);
      final Dialog alertDialog = T4Crypto.okCancelDialog(this,
        getString(R.string.warning_title), warning,
        confirmClickListener, null);
      alertDialog.show();
    }

    // Session-expiry notices arrive as local broadcasts, so this receiver is registered on the
    // app-context LocalBroadcastManager, not on the activity.
    LocalBroadcastManager localManager = LocalBroadcastManager.getInstance(T4ID.getAppContext());
    localManager.registerReceiver(this.sessionReceiver, new IntentFilter("T4ID_SESSION_EXPIRED"));
  }

  /**
   * Update the list of tokens. This method queries the token database
   * to retrieve all the (initialized) tokens, and then update the adapter.
   */
  public final void refreshTokenList() {
    // Clear the active token list
	this.tokens.clear();

    // These flags are computed over every stored token, including uninitialized ones, and later
    // decide whether the code and plus tutorials are shown.
    boolean codeActive = false;
    boolean plusActive = false;

	// Reload token list from db
    List dbTokenList = T4Token.findAll();
    // The copy is reordered with swaps while dbTokenList keeps the database order, so index i
    // refers to different tokens in the two lists.
    ArrayList sortedTokens = new ArrayList(dbTokenList);
    for (int i=0; i<dbTokenList.size(); i++) {
      T4Token token = (T4Token) dbTokenList.get(i);
      T4Token sortedToken = (T4Token) sortedTokens.get(i);
      // The saved position is read from the token now at slot i of the reordered copy; a missing
      // value counts as i and triggers no swap. Integer.parseInt throws NumberFormatException on a
      // non-numeric value.
      String posString = (String)sortedToken.getAppData("tokenPosition");
      int position;
      if (posString != null)
        position = Integer.parseInt(posString);
      else
        position = i;

      // Any token not from the Google provider counts as a plus token.
      if (token.getProviderType() == T4TokenProviderType.T4_PROVIDER_GOOGLE)
        codeActive = true;
      else
        plusActive = true;

      // Uninitialized tokens are neither moved nor given a position. Example with A, B, C saved at
      // "2", "0", "1": i=0 swaps slots 0 and 2 to give C,B,A; i=1 swaps slots 1 and 0 to give
      // B,C,A; at i=2, A already holds position 2, so the order stays B,C,A.
      if( token.getStatus() != T4TokenStatus.TOKEN_NOT_INITIALIZED ){
        posString = (String)token.getAppData("tokenPosition");
        if (posString != null) {
          int newPos = Integer.parseInt(posString);
          if(position != i){
            // A saved position past the end of the list is clamped to the last slot, which keeps
            // Collections.swap from throwing IndexOutOfBoundsException.
            if(newPos > sortedTokens.size()-1){
              Collections.swap(sortedTokens, i, sortedTokens.size()-1);
            } else {
              Collections.swap(sortedTokens, i, newPos);
            }
          }
        } else {
          // A token without a saved position is given its current database index, so the next call
          // has a value to sort by.
          token.setAppData("tokenPosition",Integer.toString(i));
        }
      }
    }
    // Only initialized tokens reach the displayed list, in the reordered sequence.
    for (int i=0; i<sortedTokens.size(); i++) {
      T4Token token = (T4Token) sortedTokens.get(i);
      if( token.getStatus() != T4TokenStatus.TOKEN_NOT_INITIALIZED ){
        this.tokens.add(token);
      }
    }

    // With tokens present, a tutorial is also hidden once a token of its kind exists; with no
    // tokens, only the dismissal flags decide.
    if (this.tokens.isEmpty() == false){
      if (plusActive == true || this.plusGone == true )
        this.plusTutorial.setVisibility(View.GONE);
      else
        this.plusTutorial.setVisibility(View.VISIBLE);
      if (codeActive == true || this.codeGone == true )
        this.codeTutorial.setVisibility(View.GONE);
      else
        this.codeTutorial.setVisibility(View.VISIBLE);
    } else {
      this.plusTutorial.setVisibility(this.plusGone ? View.GONE : View.VISIBLE);
      this.codeTutorial.setVisibility(this.codeGone ? View.GONE : View.VISIBLE);
    }

    // The heads-up notification tutorial is only updated on Android 8.0 and later; onResume marks
    // it gone on older releases.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (this.huNotificationGone == true){
        this.huNotificationTutorial.setVisibility(View.GONE);
      } else
        this.huNotificationTutorial.setVisibility(View.VISIBLE);

    }
    // Called after the list is rebuilt, because the barrier depends on whether this.tokens is
    // empty.
    updateBarrierVisibility();
    // Refresh the listview
    this.tokenAdapter.a.b();
  }

  /**
   * The barrier is hidden only when the heads-up tutorial is gone and either both other tutorials
   * are dismissed or at least one token is shown. For example, plusGone=false with one token and
   * huNotificationGone=true hides it.
   */
  public final void updateBarrierVisibility() {
    if (((this.plusGone && this.codeGone) || this.tokens.isEmpty() == false)
            && this.huNotificationGone) {
      this.barrierTutorial.setVisibility(View.GONE);
    } else {
      this.barrierTutorial.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Refresh the token list in the current activity.
   * If at least 30 seconds have passed since the last online update this
   * also updates the Google Authenticator tokens, the service information
   * and the pending transactions
   *
  **/
  public final void refreshTokens() {
    // The local count and list are updated on every call, before the throttle check, so the UI
    // reflects the database even when the remote refresh is skipped.
    updatePendingCount();
    refreshTokenList();

    // Check for updates
    if( (System.currentTimeMillis() - this.lastRefreshTime) < 30*1000 ) {
      // Ends a pull-to-refresh gesture that started within the 30-second window, so the spinner
      // does not stay visible.
      this.swipeRefresh.setRefreshing(false);
      return;
    }

    // The full store is read again here, so uninitialized tokens are included in the remote
    // updates.
    final List tokens = T4Token.findAll();
    if (tokens.isEmpty()) {
      this.swipeRefresh.setRefreshing(false);
    } else {
      // The spinner is turned on only when it is not already showing, for example when the refresh
      // did not come from a pull gesture.
      if( !this.swipeRefresh.c )
        this.swipeRefresh.setRefreshing(true);
      // The timestamp is set before the asynchronous calls start, so calls arriving in the
      // meantime fall inside the 30-second window.
      this.lastRefreshTime = System.currentTimeMillis();

      // Update the moving factor of Google tokens
      T4Token.updateGoogleTokensMovingFactor(new PushCallback(17));

      // Starts at the total token count; each token without a usable service name is counted down
      // here, and the counter is passed, with this activity, to each service-info callback.
      AtomicInteger loopCounter = new AtomicInteger(tokens.size());
      // Fetch the service information of each token with a known service
      for( final T4Token token : (List<T4Token>)tokens){
        if( !TextUtils.isEmpty(token.getServiceName()) &&
          !token.getServiceName().equals(getString(R.string.unknown_service)) ) {
          String providerId = token.getServiceName();
          String ctxNode = token.getCtxNode();
          T4Service.fetchCompanyServiceInfo(new DispatchingCallback(this, 14, loopCounter), providerId, ctxNode);
        }
        else{
          // Locks the activity while counting down, in addition to the AtomicInteger's own atomic
          // update.
          synchronized(this) {
            loopCounter.getAndDecrement();
          }
        }
      }
      // Pending push transactions are fetched from the server on each refresh that is not skipped
      // by the throttle.
      T4PushAuthentication.getPendingTransactions(new MainActivityCallback(this,1));
    }
  }

  /**
   * A null search result counts as zero pending authentications.
   */
  public final void updatePendingCount(){
    final List pendingAuth = T4PushAuthentication.findByType(T4PushAuthSearchFilters.PENDING);
    if( pendingAuth != null ){
      pendingCount = pendingAuth.size();
    } else {
      pendingCount = 0;
    }
    // Rebuilds the options menu so onCreateOptionsMenu redraws the history badge from the new
    // pendingCount.
    supportInvalidateOptionsMenu();
  }


  /**
   * Callback for activity result
   *
   * @param requestCode request code
   * @param resultCode result
   * @param data data returned by the operation
   */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 1 reports imported tokens; its result code is not checked and it shows a toast
    // only when numTokens is above zero.
    if (requestCode == 1) {
      // Show a message with the number of transferred tokens
      if (data != null) {
        int numTokens = data.getIntExtra("numTokens", 0);
        if (numTokens > 0)
          Toast.makeText(this, getString(R.string.devices_imported_tokens, numTokens), Toast.LENGTH_SHORT).show();
      }
    } else if( resultCode != RESULT_OK ){
      if (data == null)
        return;

      int errorCode = data.getIntExtra("errorCode", 0);
      // Error code -32601 is shown with the localized method_not_implemented string; every other
      // code shows the errorMessage extra as sent.
      String errorMessage = errorCode == -32601
        ? getString(R.string.method_not_implemented) : data.getStringExtra("errorMessage");
      Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public final void onBackPressed() {
    // While the PIN entry fragment is showing, back follows the normal back behaviour and the menu
    // is rebuilt to swap back from the submit menu.
    Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    if( f != null && f instanceof PinEntryFragment ){
      super.onBackPressed();
      supportInvalidateOptionsMenu();
    }
    else {
      finish();
      // Otherwise the activity finishes and the home screen is brought to the front in a new task.
      startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // The PIN entry fragment gets only the submit menu, so none of the main actions are offered
    // while a PIN is being typed.
    super.onCreateOptionsMenu(menu);
    Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    if(f != null && f instanceof PinEntryFragment) {
      getMenuInflater().inflate(R.menu.submit_menu, menu);
      return true;
    }
    ClientCredentials clientCredentials = T4ID.getSdkSession();
    getMenuInflater().inflate(R.menu.main_menu, menu);
    setActionBarTitle(getString(R.string.app_name), false);
    // The help entry is hidden when the carousel_pages string resource has length zero.
    if (getString(R.string.carousel_pages).length() == 0)
      menu.findItem(R.id.action_help).setVisible(false);

    // The history action is shown only when the SDK session enables history; its badge is hidden
    // at zero and shows the count in the app locale otherwise.
    if (clientCredentials.historyEnabled == false)
      menu.findItem(R.id.action_history).setVisible(false);
    else {
      View actionView = menu.findItem(R.id.action_history).getActionView();
      if (actionView != null)
        this.notifCountView = actionView.findViewById(R.id.notif_count);
      final HistoryButtonListener handler = new HistoryButtonListener(this, actionView);
      if (this.notifCountView != null){
        if (pendingCount == 0)
          this.notifCountView.setVisibility(View.INVISIBLE);
        else {
          this.notifCountView.setVisibility(View.VISIBLE);
          this.notifCountView
            .setText(String.format(Time4eIDApp.getLocale(), "%d", pendingCount));
        }
      }
    }

    return true;
  }

  @Override
  public final void onDestroy() {
    // Matches the registrations made in onCreate, so neither receiver outlives the activity.
    this.unregisterReceiver(this.updateReceiver);
    LocalBroadcastManager.getInstance(T4ID.getAppContext()).unregisterReceiver(this.sessionReceiver);
    super.onDestroy();
  }



  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // getIntent() still returns the launch intent after onNewIntent, so the new intent is kept
    // here for the onResume that follows.
    this.pendingIntent = intent;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
      boolean res = true;
      // The same PIN-fragment check as the menu decides which set of item ids is handled.
      Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
      if(f != null && f instanceof PinEntryFragment){
        final PinEntryFragment pinFragment = (PinEntryFragment) f;
        switch (item.getItemId()) {
          case android.R.id.home:
            this.onBackPressed();
            break;
          case R.id.action_done:
            pinFragment.confirmPin();
            break;
          default:
            res = super.onOptionsItemSelected(item);
        }
      } else {
        switch (item.getItemId()) {
          case android.R.id.home:
            this.onBackPressed();
            break;
          case R.id.action_plus:
            // Starting enrollment clears all stored EnrollInfo records before the pending token
            // list is requested; the progress indicator stays up for the ResultDispatcher
            // callback.
            showProgress();
            EnrollInfo.deleteAll();
            T4Token.getPendingTokenList(new ResultDispatcher(this, 5));
            break;
          case R.id.action_qrScan:
            startActivity(new Intent(this, T4CameraActivity.class));
            break;
          case R.id.action_settings:
            Intent i = new Intent(this, SettingsActivity.class);
            // Opens the settings PreferenceActivity without its header list.
            i.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
            startActivity(i);
            break;
          case R.id.action_help:
            i = new Intent(this, CarouselActivity.class);
            i.putExtra("carouselFromHelp", true);
            startActivity(i);
            break;
          default:
            res = super.onOptionsItemSelected(item);
            break;
        }
      }
      return res;
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Flags are reloaded on each resume, so a tutorial dismissed elsewhere is reflected when the
    // user returns.
    this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
    this.plusGone = prefs.getBoolean("isPlusGone", false);
    this.codeGone = prefs.getBoolean("isCodeGone", false);

    // Below Android 8.0 the heads-up tutorial counts as dismissed, which also lets
    // updateBarrierVisibility hide the barrier there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.huNotificationGone = prefs.getBoolean("isHuNotificationGone", false);
    } else
      this.huNotificationGone = true;

    ClientCredentials clientCredentials = T4ID.getSdkSession();
    // An SDK session that disables the code tutorial forces codeGone and saves it, so the flag
    // stays set even without the session.
    if ( clientCredentials.codeTutorialDisabled == true )
      if (this.codeGone == false) {
        this.codeGone = true;
        this.prefs.edit().putBoolean("isCodeGone", this.codeGone).apply();
      }

    // The token list is refreshed before the intent action runs, so the actions below see the
    // current local data.
    this.refreshTokens();
    Intent i = null;
    // A stored onNewIntent intent is used once; later resumes fall back to the launch intent.
    if (this.pendingIntent != null) {
      i = this.pendingIntent;
      this.pendingIntent = null;
    }
    else
      i = this.getIntent();

    // Process the action of this intent (if any)
    if (i != null) {
      Bundle bundle;
      final String action = i.getAction();
      // Clearing the action keeps the next onResume, which falls back to getIntent(), from
      // repeating it, whichever way the handling below ends.
      i.setAction(null);
      // enrollUser is overwritten only when the intent has extras; the showOtherUserDlg branch
      // reads it.
      if ((bundle = i.getExtras()) != null) {
        this.enrollUser = bundle.getString("enrollUser");
      }
      // Any non-empty action enters the switch.
      if (!TextUtils.isEmpty(action) && action.equals("showOtherUserDlg") || !TextUtils.isEmpty(action)) {
        // Progress is shown before dispatch; oob-refresh, oob, migrateDevice and
        // pushEnrollmentResult with a push id hand work to an asynchronous call without dismissing
        // it themselves.
        this.showProgress();
        switch (action) {
          case "oob-refresh":
            // The Base64 "uid" extra must equal, byte for byte, the value T4Crypto.sha256 derives from the
            // logged-in user name; otherwise a wrong-user toast is shown. A missing uid, logged-in
            // user or transaction id shows the push-expired toast instead. Base64.decode throws
            // IllegalArgumentException on malformed input.
            if (bundle == null) { this.dismissProgress(); return; }

            final String uidReform = bundle.getString("uid");
            if (TextUtils.isEmpty(uidReform)) {
              this.dismissProgress();
              AppUtils.showCustomToast(this, this.getString(R.string.error_push_expired));
              return;
            }
            final byte[] userIdBytes = Base64.decode(uidReform, Base64.NO_WRAP);

            final String userLogged = ConfigStore.getUserLogged();
            String loginType = ConfigStore.getConfig("loginType");
            if(loginType != null) {
              int loginTypeInt = Integer.valueOf(loginType);
            }
            if (TextUtils.isEmpty(userLogged)) {
              this.dismissProgress();
              AppUtils.showCustomToast(this, this.getString(R.string.error_push_expired));
              return;
            }

            final byte[] fUserIdBytes = T4Crypto.sha256(userLogged.getBytes());
            if (Arrays.equals(fUserIdBytes, userIdBytes)) {
              final String transactionId = bundle.getString("id");
              if (TextUtils.isEmpty(transactionId)) {
                this.dismissProgress();
                AppUtils.showCustomToast(this, this.getString(R.string.error_push_expired));
                return;
              }

              final T4PushAuthentication pushAuth = T4PushAuthentication.findByTransactionId(transactionId);
              // Only the progress is dismissed when the transaction is not stored locally.
              if (pushAuth == null) { this.dismissProgress(); return; }
              pushAuth.updateStatus(new CardHolder(this, 27, transactionId));
            } else {
              this.dismissProgress();
              AppUtils.showCustomToast(this, this.getString(R.string.push_error_username));
            }
            break;
          case "oob":
            // Same user and transaction checks as oob-refresh, but the transaction is fetched from
            // the server instead of being looked up locally.
            if (bundle == null) { this.dismissProgress(); return; }

            final String uidOob = bundle.getString("uid");
            if (TextUtils.isEmpty(uidOob)) {
              this.dismissProgress();
              AppUtils.showCustomToast(this, this.getString(R.string.error_push_expired));
              return;
            }
            final byte[] userIdOobBytes = Base64.decode(uidOob, Base64.NO_WRAP);

            final String userOobLogged = ConfigStore.getUserLogged();
            String oobLoginType = ConfigStore.getConfig("loginType");
            if(oobLoginType != null) {
              int loginTypeInt = Integer.valueOf(oobLoginType);
            }
            if (TextUtils.isEmpty(userOobLogged)) {
              this.dismissProgress();
              AppUtils.showCustomToast(this, this.getString(R.string.error_push_expired));
              return;
            }

            final byte[] fUserOobBytes = T4Crypto.sha256(userOobLogged.getBytes());
            if (Arrays.equals(fUserOobBytes, userIdOobBytes)) {
              final String transactionId = bundle.getString("id");
              if (TextUtils.isEmpty(transactionId)) {
                this.dismissProgress();
                AppUtils.showCustomToast(this, this.getString(R.string.error_push_expired));
                return;
              }

              // The ResultDispatcher receives the fetched transaction; the progress indicator is
              // left for it.
              T4PushAuthentication.getTransaction(transactionId,new ResultDispatcher(this,3));
            } else {
              this.dismissProgress();
              AppUtils.showCustomToast(this, this.getString(R.string.push_error_username));
            }
            break;
          case "migrateDevice":
            // Device listing for migration runs asynchronously and is handled by
            // MainActivityCallback in mode 0.
            T4ID.listDevices(new MainActivityCallback(this,0));
            break;
          case "pushEnrollmentResult":
            // Unlike the push branches above, failed checks here end silently, without a toast.
            if (bundle == null) { this.dismissProgress(); return; }

            final String uid = bundle.getString("uid");
            if (TextUtils.isEmpty(uid)) { this.dismissProgress(); return; }
            final byte[] enrollUserIdBytes = Base64.decode(uid, Base64.NO_WRAP);

            final String userIdLogged = ConfigStore.getUserLogged();
            String uLoginType = ConfigStore.getConfig("loginType");
            if(uLoginType != null) {
              int loginTypeInt = Integer.valueOf(uLoginType);
            }
            // With no logged-in user the login screen opens and this activity finishes instead of
            // comparing user hashes.
            if (TextUtils.isEmpty(userIdLogged)) {
              startActivity(new Intent(this, LoginActivity.class));
              this.finish();
              return;
            }

            final byte[] fEnrollUserIdBytes = T4Crypto.sha256(userIdLogged.getBytes());
            // A mismatching user hash only dismisses the progress indicator.
            if (!Arrays.equals(fEnrollUserIdBytes, enrollUserIdBytes)) { this.dismissProgress(); return; }

            final String pushId = bundle.getString("pushid");
            if (!TextUtils.isEmpty(pushId)) {
              // The token named by the push id is requested with a callback that receives the
              // logged-in user id.
              T4Token.getToken(pushId, new j_2(this,28,userIdLogged));
            } else {
              this.dismissProgress();
            }
            break;
          case "showOtherUserDlg":
            // Needs the enrollUser extra and a stored EnrollInfo for that user; if either is
            // missing, only the progress indicator is dismissed.
            if (this.enrollUser == null) {
              this.dismissProgress();
              break;
            }
            final EnrollInfo enrollInfo = EnrollInfo.findByUsername(this.enrollUser);
            if (enrollInfo == null) {
              this.dismissProgress();
              break;
            }
            // A deviceId of "enroll" selects the wrong-user message; any other value selects the
            // certificate message.
            String msg_error = (enrollInfo.deviceId.equals("enroll") == true) ?
              this.getString(R.string.error_enrollment_user_message, this.enrollUser) :
              this.getString(R.string.error_enrollment_certificate_message, this.enrollUser);
            final MainDialogClickListener confirmClickListener = new MainDialogClickListener(this,1);
            final MainDialogClickListener cancelClickListener = new MainDialogClickListener(this,2);
            // The dialog offers logout and cancel, handled by MainDialogClickListener modes 1 and
            // 2.
            final Dialog alertDialog2 = T4Crypto.alertDialog(this,
              this.getString(R.string.error_enrollment_wrong_user), msg_error,
              confirmClickListener, this.getString(R.string.logout),
              cancelClickListener, this.getString(R.string.cancel_button));
            alertDialog2.show();
            break;
          case "pushTokenStatus":
            if (bundle == null) { this.dismissProgress(); return; }

            // The token status is updated from the notification extras; a null id means no stored
            // token changed, and then no dialog is shown.
            final T4TokenId pushTokenId = T4Token.updateStatusWithRemoteNotification(bundle);
            this.dismissProgress();
            if (pushTokenId != null) {
              final T4Token pushToken = T4Token.find(pushTokenId);
              // Only a token that is now disabled gets a warning naming its service label and the
              // newdev extra.
              if (pushToken.getStatus() == T4TokenStatus.TOKEN_DISABLED) {
                final String newDev = bundle.getString("newdev");
                String warning = this.getString(R.string.push_status_warning,
                  pushToken.getService().serviceLabel, newDev);
                final MainDialogClickListener confirmClickListener2 = new MainDialogClickListener(this,0);
                final Dialog alertDialog1 = T4Crypto.okCancelDialog(this,
                  this.getString(R.string.warning_title), warning,
                  confirmClickListener2, null);
                alertDialog1.show();
              }
            }
            break;
          case "showCredEnrollCompletedDlg":
            // Completing credential enrollment removes all pending EnrollInfo records before
            // confirming with a toast.
            this.dismissProgress();
            EnrollInfo.deleteAll();
            AppUtils.showCustomToast(this, this.getString(R.string.registration_completed_toast));
            break;
          default:
            // Any other non-empty action just rebuilds the token list from the database.
            this.dismissProgress();
            this.refreshTokenList();
            break;
        }
      }
    }
  }

}
