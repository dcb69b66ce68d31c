/*
 * Hosts the main screen: a full-screen activity with a toolbar, a navigation drawer holding
 * MenuFragment, and a content frame whose fragment is swapped with replace transactions. onCreate
 * reads the launch extras, then setupControls builds the toolbar, the drawer toggle and the first
 * content fragment in that order, because the toggle and setTitle both need the toolbar installed
 * as the support action bar. The user balance stored in TinyDB is shown in a toolbar action view,
 * refreshed when the menu is prepared and on resume, and tapping it opens the profile on the back
 * stack. Back presses close the drawer, pop the back stack and re-derive the title, or restart the
 * activity when nothing is left to pop.
 */
package com.zennotec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennotec.R;
import com.zennotec.constants.AppConstants;
import com.zennotec.fragments.HelpFragment;
import com.zennotec.fragments.HotOfferFragment;
import com.zennotec.fragments.MenuFragment;
import com.zennotec.fragments.MyProfileFragment;
import com.zennotec.fragments.MyReferralFragment;
import com.zennotec.fragments.NotificationFragment;
import com.zennotec.fragments.RedeemFragment;
import com.zennotec.fragments.SettingFragment;
import com.zennotec.fragments.Watch_N_EarnFrag;
import com.zennotec.utils.TinyDB;

import java.text.DecimalFormat;

/**
 * MenuFragment receives this activity through newInstance and calls the MenuListener methods,
 * which close the drawer.
 */
public class NewMainActivity extends AppCompatActivity implements MenuFragment.MenuListener  {


    private DrawerLayout mDrawerLayout;
    /**
     * Drawer content fragment, added into R.id.menu_container by setupDrawerToggle.
     */
    private MenuFragment menuFragObj;
    ActionBarDrawerToggle mDrawerToggle;
    private TinyDB tinyDB;
    /**
     * Null until onPrepareOptionsMenu first runs, which is why onResume checks it before writing
     * the balance.
     */
    private TextView tvBalance;

    public Toolbar toolbar;
    /**
     * Launch extras; null when the starting intent carried none, so setupControls tests it before
     * reading the notification flag.
     */
    public Bundle bundle;

    public Menu menu;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_main);

        tinyDB = new TinyDB(this);
        // Read before setupControls, which uses it to choose the first fragment.
        bundle=getIntent().getExtras();


        setupControls();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.balance,menu);
        this.menu=menu;
        return true;
    }

    private void setupControls() {
        // Seeds mTitle with the activity label; setTitle and the back-stack listener overwrite it
        // later.
        mTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        setupToolbar();

        setupDrawerToggle();

        // The toggle also listens to drawer slides and open/close events through this listener.
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // A launch intent whose NOTIFICTION_ALERT extra is true opens the notification list first;
        // every other launch, including one with no extras, opens Watch & Earn.
        if (bundle != null && bundle.getBoolean(AppConstants.NOTIFICTION_ALERT)) {
            loadNotificationFrag();
        } else loadWatch_n_EarnFragByDefault();



        // setupDrawerToggle disables the drawer indicator, and then the toggle no longer opens the
        // drawer on a navigation tap but calls this listener, so the custom icon toggles the
        // drawer here.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mDrawerLayout.isDrawerOpen(GravityCompat.START) ){
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }else{
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
    }
    /**
     * Replaces rather than adds, so the content frame holds one fragment and this first screen is
     * not on the back stack.
     */
    private void loadNotificationFrag() {
        NotificationFragment notificationFragment = new NotificationFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, notificationFragment).commit();
        setTitle("Notification");
    }

    @Override
    public void onMenuNavigation(String route) {
        closeMenu();
    }

    @Override
    public void onHomeNavigation() {
        closeMenu();
    }

    @Override
    public void onMenuClose() {
        // Restores the title saved in TinyDB under TOOLBAR_TITLE, for example the profile title
        // stored when the balance item is tapped.
        closeMenu();
        setTitle(tinyDB.getString(AppConstants.TOOLBAR_TITLE));
    }

    /**
     * Returns true only when the drawer was open and a close was started; onBackPressed uses the
     * result to decide whether the press is used up.
     */
    private boolean closeMenu() {
        boolean result = false;
        if( mDrawerLayout.isDrawerOpen(GravityCompat.START) ){
            mDrawerLayout.closeDrawer(GravityCompat.START);
            result =true;
        }
        return result;
    }

    private void openMenu() {
        if( !mDrawerLayout.isDrawerOpen(GravityCompat.START) ){
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void loadWatch_n_EarnFragByDefault() {
        Watch_N_EarnFrag watch_n_earnFrag=new Watch_N_EarnFrag();
         getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, watch_n_earnFrag).commit();
        setTitle("Watch & Earn");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        final MenuItem menuBalance = menu.findItem(R.id.menuBalance);
        this.menu=menu;
        // The balance item is drawn as a custom action view, so its text and click handling are
        // set on that view, not on the MenuItem.
        View v = menuBalance.getActionView();
        tvBalance=(TextView)v.findViewById(R.id.tvBalanceMenu);
        String strBalance = tinyDB.getString(AppConstants.ANDRO_USER_BALANCE);
            // The pattern keeps at most two decimals and drops trailing zeros: a stored "12.5"
            // shows as ₹12.5, "3.456" as ₹3.46 and "100.0" as ₹100.
            DecimalFormat df = new DecimalFormat("##.##");
            tvBalance.setText(String.format("₹%s", df.format(Double.parseDouble(strBalance))));
        // An action view takes the touch itself, so the tap is forwarded to onOptionsItemSelected
        // to run the same path as a menu selection.
        tvBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menuBalance);
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Re-reads the stored balance on every return to this screen, so a value changed while
        // another activity was in front, such as PlayVideoActivity after a reward, is shown
        // without rebuilding the menu.
        if (tvBalance!=null && tinyDB!=null) {
            String strBalance = tinyDB.getString(AppConstants.ANDRO_USER_BALANCE);
            DecimalFormat df = new DecimalFormat("##.##");
            tvBalance.setText(String.format("₹%s", df.format(Double.parseDouble(strBalance))));
        }
        super.onResume();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle gets the first chance at every item; if it consumes the selection, no other
        // handling runs.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;

        if (item.getItemId() == R.id.menuBalance) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            MyProfileFragment myProfileFragment = new MyProfileFragment();
            // Saving the profile title lets onMenuClose restore it after the drawer is dismissed
            // over this screen.
            tinyDB.putString(AppConstants.TOOLBAR_TITLE, MenuFragment.My_PROFILE);
            // Putting the transaction on the back stack lets onBackPressed pop back to the
            // previous fragment; the entry name is only a label here.
            fragmentTransaction.addToBackStack("HOT_OFFER");
            setTitle("My Profile");
            fragmentTransaction.replace(R.id.content_frame, myProfileFragment).commit();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Overrides the activity title so every screen change also updates the support action bar; it
     * needs setupToolbar to have run, or getSupportActionBar has no bar yet.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }


    /**
     * The lint suppression covers setDefaultDisplayHomeAsUpEnabled, a restricted support-library
     * API.
     */
    @SuppressLint("RestrictedApi")
    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
    }

    void setupDrawerToggle(){
        // The toolbar must already exist, because the toggle draws its indicator on it and takes
        // navigation clicks from it.
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        mDrawerToggle.syncState();
        menuFragObj = MenuFragment.newInstance(this);

        // The drawer menu is installed only through this transaction, so the drawer stays empty
        // until setupDrawerToggle has run.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_container, menuFragObj).commit();
        // Swaps the animated drawer indicator for a static icon; the navigation click listener set
        // in setupControls then handles taps.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_sort_white_24dp);
    }



    /**
     * Title currently shown; shared by setTitle and the back-stack listener, which computes the
     * title after a pop.
     */
    public CharSequence mTitle;
    @Override
    public void onBackPressed() {
        // A press that closes the drawer does nothing else; only with the drawer closed does
        // navigation move.
        if (!closeMenu()) {

            Log.e("TAG", "onBackPressed:  MAIN IF::::");

                if( mDrawerLayout.isDrawerOpen(GravityCompat.START) ){
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }else{
                    // With one entry or more, the press pops the back stack; with none, the
                    // activity is restarted instead of the app exiting.
                    if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                        Log.e("TAG", "onBackPressed: 2nd IF::::::"+getSupportFragmentManager().getBackStackEntryCount() );
                        getSupportFragmentManager().popBackStack();
                        // The pop runs asynchronously, so the title is chosen in a listener that
                        // sees the fragment left in the content frame after the pop.
                        getSupportFragmentManager().addOnBackStackChangedListener(
                                new FragmentManager.OnBackStackChangedListener() {
                            @Override
                            public void onBackStackChanged() {
                                Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                                // A fragment type not listed below leaves mTitle unchanged, so the
                                // previous title stays visible.
                                if(currentFrag instanceof HotOfferFragment)
                                    mTitle="Hot Offer";
                                else if(currentFrag instanceof MyProfileFragment)
                                    mTitle="My Profile";
                                else if(currentFrag instanceof NotificationFragment)
                                    mTitle="Notification";
                                else if(currentFrag instanceof SettingFragment)
                                    mTitle="Setting";
                                else if(currentFrag instanceof MyReferralFragment)
                                    mTitle="My Referral";
                                else if(currentFrag instanceof RedeemFragment)
                                    mTitle="Redeem";
                                else if(currentFrag instanceof Watch_N_EarnFrag)
                                    mTitle="Watch & Earn";
                                else if(currentFrag instanceof HelpFragment)
                                    mTitle="Help";

                                setTitle(mTitle);
                                // The listener removes itself after one change, so repeated back
                                // presses do not pile up listeners that each reset the title.
                                getSupportFragmentManager().removeOnBackStackChangedListener(this);

                            }
                        });

                    }else {

                        // Starts a fresh copy of this activity in a cleared task with
                        // SHOW_WELCOME_DIALOG set, replacing the current one.
                        Intent i = new Intent(NewMainActivity.this, NewMainActivity.class);
                        i.putExtra(AppConstants.SHOW_WELCOME_DIALOG, true);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }

                }
        }

    }

}
