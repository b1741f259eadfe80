/*
 * Builds the navigation drawer as a list of seven menu rows and turns row taps into content
 * changes in the host MainActivity. onAttach takes the host as the click listener,
 * onActivityCreated fills the shared item list and adapter and shows the default content, and
 * onListItemClick reports the row's menu id and position to that listener before highlighting the
 * row. performOnClick maps a menu id to a new content fragment, a share chooser or the store page,
 * then switches content through MainActivity or tells the listener that fragment class is already
 * shown. Paths that pick a content row also store its index in MainActivity.selectedposition.
 */
package com.cyranex.activities.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyranex.activities.MainActivity;
import com.cyranex.activities.R;
import com.cyranex.activities.adapters.DrawerListAdapter;
import com.cyranex.activities.models.Common;
import com.cyranex.activities.models.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drawer Menu Fragment that handles items in the navigation drawer menu
 */
public class DrawerMenuFragment extends ListFragment {

    private static final String TAG = DrawerMenuFragment.class.getSimpleName();
    /**
     * Static, so all instances of this fragment share it; prepareDrawer clears and refills it, and
     * onListItemClick and performOnClick read ids and titles from it by list position.
     */
    private static List<MenuItem> menuItemsMain = new ArrayList<>();

    /**
     * Set in onAttach from the host activity; it receives every row tap and the already-displayed
     * notice from performOnClick.
     */
    OnNavigationTraySelectedListener navigationTraySelectedListener;
    private DrawerListAdapter listAdapter;
    /**
     * The fragment last handed to switchFragment, or the one picked by performOnClick;
     * performOnClick compares its class before and after the switch to decide whether anything
     * changes.
     */
    private Fragment newContent;

    /**
     * Kept from onAttach so rateApp can read the app's package name.
     */
    private Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        return inflater.inflate(R.layout.drawer_menu, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stored before the cast so the field is set even when the cast below fails.
        this.activity = activity;
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            navigationTraySelectedListener = (OnNavigationTraySelectedListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnNavigationTraySelected");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getListView needs the view from onCreateView, so list setup waits until here rather than
        // onAttach.
        getListView().setFastScrollEnabled(true);
        // Must follow the list view setup; prepareDrawer attaches the adapter and loads the
        // default content.
        prepareDrawer();

    }


    private void prepareDrawer() {
        // The list is static and this runs each time the activity is created, so without the clear
        // a second run would add seven more rows.
        menuItemsMain.clear();

        // Without an activity there are no resources for the titles, so the list stays empty and
        // no adapter or default fragment is set.
        if (getActivity() != null) {
            //main menu items
            MenuItem musicMenuItem = new MenuItem(getActivity().getResources().getString(R.string.menu_book_appointment), R.drawable.menu_appointment_selector, 0, 0,Common.MENU_ID_BOOK_APPOINTMENT, null);
            // List order sets the positions: 0 music, 1 videos, 2 ringtone maker, 3 recorder,
            // 4 playlist, 5 share, 6 rate. markMenuItemSelected and the load
            // methods use these indexes, and performOnClick maps the ids (Common.MENU_ID_*) to
            // actions.
            MenuItem videosMenuItem = new MenuItem(getActivity().getResources().getString(R.string.menu_appointments), R.drawable.menu_history_selector,0,0,Common.MENU_ID_APPOINTMENT,null);
            MenuItem ringtoneMakerMenuItem = new MenuItem(getActivity().getResources().getString(R.string.menu_manage_family), R.drawable.menu_friends_selector,0,0,Common.MENU_ID_MANAGE_FAMILY,null);
            MenuItem recorderMenuItem = new MenuItem(getActivity().getResources().getString(R.string.menu_notifications), R.drawable.menu_noti_selector,0,0,Common.MENU_ID_NOTIFICATIONS,null);
            MenuItem playlistMenuItem = new MenuItem(getActivity().getResources().getString(R.string.menu_settings), R.drawable.menu_friends_selector,0,0,Common.MENU_ID_SETTINGS,null);

            //Static menu items
            MenuItem shareAppMenuItem = new MenuItem(getActivity().getResources().getString(R.string.menu_share_app), R.drawable.menu_share_selector,0,0,Common.MENU_ID_SHARE_APP,null);
            MenuItem rateAppMenuItem = new MenuItem(getActivity().getResources().getString(R.string.menu_rate_app), R.drawable.menu_rate_selector,0,0,Common.MENU_ID_RATE_APP,null);

            //add menu items to menu items main list
            menuItemsMain.add(musicMenuItem);
            menuItemsMain.add(videosMenuItem);
            menuItemsMain.add(ringtoneMakerMenuItem);
            menuItemsMain.add(recorderMenuItem);
            menuItemsMain.add(playlistMenuItem);
            menuItemsMain.add(shareAppMenuItem);
            menuItemsMain.add(rateAppMenuItem);

            getListView().setVerticalScrollBarEnabled(false);
            // The cast holds because menuItemsMain is created as an ArrayList.
            listAdapter = new DrawerListAdapter(getActivity(), (ArrayList<MenuItem>) menuItemsMain);

            getListView().setAdapter(listAdapter);


            // Only shows content when none has been chosen yet, so a re-created drawer does not
            // reset what the user picked.
            loadDefaultFragment();
        }
    }

    public void loadDefaultFragment() {
        // A non-null newContent means a fragment was already switched in, so the default is
        // skipped.
        if(newContent == null){
            MainActivity.selectedposition = 0;
            newContent = new MusicFragment();
            switchFragment(newContent, getResources().getString(R.string.title_music));
        }
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        // The position indexes straight into menuItemsMain, which matches the adapter order built
        // in prepareDrawer.
        int menuId = menuItemsMain.get(position).menuId;
        navigationTraySelectedListener.onItemSelected(menuId, position);
        // Highlighting runs after the listener, so it reflects the tapped row whether or not
        // content changes.
        markMenuItemSelected(position);
    }

    /**
     * Marks the menu item as the one that is currently displayed.
     * Positions 5 and 6 (share and rate) never stay selected.
     */
    public void markMenuItemSelected(int position) {
        if (listAdapter != null) {
            // Walks every adapter row but only touches those that currently have a view on screen.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Rows are children from the first visible position on.
                View view = this.getListView().getChildAt(i - this.getListView().getFirstVisiblePosition());
                // Rows scrolled out of view give an index outside the child range, getChildAt
                // returns null for them, and they are skipped.
                if (view != null) {
                    TextView txtTitle = (TextView) view.findViewById(R.id.title);
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);

                    if (i == position) {
                        // The tapped row is lit unless it is share or rate, which act once and
                        // should not look like the current screen.
                        if (i != 5 && i != 6) {
                            txtTitle.setSelected(true);
                            icon.setSelected(true);
                        } else {
                            txtTitle.setSelected(false);
                            icon.setSelected(false);
                        }
                    }
                    else {
                        // For example, tapping row 2 lights row 2 and clears every other visible
                        // row, while tapping row 5 clears only row 5 and leaves the earlier
                        // highlight in place.
                        if ((position != 5 && position != 6)) {
                            txtTitle.setSelected(false);
                            icon.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Method that is called each time an item in a menu fragment is selected.
     * It replaces the displayed content fragment based on the menu item ID passed in.
     *
     * @param menuId The MenuItem ID
     * @param position The index of the selected MenuItem
     */
    public void performOnClick(int menuId, int position) {
        // Kept so the class check below can tell whether the chosen item is the screen already
        // shown.
        Fragment oldContent = newContent;
        switch (menuId) {
            case Common.MENU_ID_BOOK_APPOINTMENT:
                MainActivity.selectedposition = position;
                newContent = new MusicFragment();
                break;
            case Common.MENU_ID_APPOINTMENT:
                MainActivity.selectedposition = position;
                newContent = new VideoFragment();
                break;
            case Common.MENU_ID_MANAGE_FAMILY:
                MainActivity.selectedposition = position;
                newContent = new RingToneFragment();
                break;
            case Common.MENU_ID_NOTIFICATIONS:
                MainActivity.selectedposition = position;
                newContent = new RecordFragment();
                break;
            // MENU_ID_REFER_FRIENDS, MENU_ID_HISTORY, MENU_ID_SCHEDULE and MENU_ID_PAYMENTS only
            // record the position. newContent is unchanged, so the check below sees the same class
            // and reports the item as already displayed.
            case Common.MENU_ID_REFER_FRIENDS:
                MainActivity.selectedposition = position;
                break;
            case Common.MENU_ID_SHARE_APP:
                postData();
                break;
            case Common.MENU_ID_RATE_APP:
                rateApp();
                break;
            case Common.MENU_ID_SETTINGS:
                MainActivity.selectedposition = position;
                newContent = new PlayListFragment();
                break;
            case Common.MENU_ID_HISTORY:
                MainActivity.selectedposition = position;
                break;
            case Common.MENU_ID_SCHEDULE:
                MainActivity.selectedposition = position;
                break;
            case Common.MENU_ID_PAYMENTS:
                MainActivity.selectedposition = position;
                break;
        }

        // Classes are compared by name, so picking the item already on screen makes no switch;
        // share, rate and ids that leave newContent alone also land here once any content exists.
        if (oldContent != null && newContent != null && oldContent.getClass().getName().equals(newContent.getClass().getName())) {
            navigationTraySelectedListener.onAlreadyDisplayedFragmentSelected();
        }
        else if (newContent != null) {
            // The title comes from the tapped row, so position must be a valid index into
            // menuItemsMain.
            switchFragment(newContent, menuItemsMain.get(position).getTitle());
        }
    }

    public void switchFragment(Fragment fragment, String title) {
        // A detached fragment has no activity to switch content in, so the call does nothing.
        if (getActivity() == null)
            return;

        // Only a MainActivity host can swap content; with any other host the fragment and title
        // are ignored.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.switchContent(fragment,getActivity());
            mainActivity.setTitle(title+"");
        }
    }


    /**
     * Does the same as switchFragment.
     */
    public void switchFragmentNew(Fragment fragment, String title) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.switchContent(fragment,getActivity());
            mainActivity.setTitle(title+"");
        }
    }



    /**
     *Method to switch to Music fragment
     *
     * Open Music Fragment and mark menu item corresponding to Music
     *
     */

    public void loadMusicFragment() {
        // Sets the row index, the content and the highlight together so the drawer and screen stay
        // in step; 0 is the first row built in prepareDrawer.
        MainActivity.selectedposition = 0;
        newContent = new MusicFragment();
        switchFragment(newContent, getResources().getString(R.string.title_music));
        markMenuItemSelected(0);
    }

    /**
     * Does the same as loadMusicFragment.
     */
    public void loadnewMusicFragment() {
        MainActivity.selectedposition = 0;
        newContent = new MusicFragment();
        switchFragment(newContent, getResources().getString(R.string.title_music));
        markMenuItemSelected(0);
    }

    /**
     * Index 2 is the third row in prepareDrawer's list order.
     */
    public void loadRingtoneMakerFragment() {
        MainActivity.selectedposition = 2;
        newContent = new RingToneFragment();
        switchFragment(newContent, getResources().getString(R.string.menu_manage_family));
        markMenuItemSelected(2);
    }


    /**
     * Index 3 is the fourth row in prepareDrawer's list order.
     */
    public void loadRecorderFragment() {
        MainActivity.selectedposition = 3;
        newContent = new RecordFragment();
        switchFragment(newContent, getResources().getString(R.string.menu_notifications));
        markMenuItemSelected(3);
    }



    // This method is used to share the app through the available share targets
    public void postData() {

        // Collects one intent per chosen share target; the first becomes the chooser's main intent
        // and the rest are offered as extra choices.
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("text/plain");
        PackageManager pm = getActivity().getPackageManager();
        // Lists the activities that accept a multiple-item plain-text send, and only three package
        // names from it are kept below.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        // A multiple send carries its text as a list.
        ArrayList<CharSequence> shareText = new ArrayList<CharSequence>(Collections.singletonList("DG Player is a must have music player for smart phones . Browse and play songs in your device faster with this user friendly designed application With User Friendly UI.Download the app using this links:\n https://play.google.com/store/apps/details?id=com.cyranex.activities&hl=en "));

        // Each match gets its own intent pinned to that package with setPackage, so the chooser
        // lists it as a separate target.
        for (ResolveInfo res : resInfo) {

            final String packageName = res.activityInfo.packageName;
            Log.d(TAG, "packageName("+packageName+")");
            Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            targetedShareIntent.setType("text/plain");
            targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));


            if (TextUtils.equals(packageName, "com.google.android.gm")) {
                Log.d(TAG, "gmail: " + res.activityInfo.name);
                targetedShareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"", ""});
                targetedShareIntent.putCharSequenceArrayListExtra(Intent.EXTRA_TEXT, shareText);
                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);
            } else if (TextUtils.equals(packageName, "com.android.email")) {
                Log.d(TAG, "email: " + res.activityInfo.name);
                targetedShareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"", ""});
                targetedShareIntent.putCharSequenceArrayListExtra(Intent.EXTRA_TEXT, shareText);
                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);
            } else if (TextUtils.equals(packageName, "com.android.mms")) {
                Log.d(TAG, "text msg: " + res.activityInfo.name);
                targetedShareIntent.putCharSequenceArrayListExtra(Intent.EXTRA_TEXT, shareText);
                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);
            }

        }


        // Each lookup sits in its own try, so a failure for one target is logged and the remaining
        // targets are still tried.
        try {
            Intent intent = getShareIntent("com.facebook.katana",  getActivity().getResources().getString(R.string.app_name), "DG Player is a must have music player for smart phones . Browse and play songs in your device faster with this user friendly designed application With User Friendly UI.Download the app using this links:\n https://play.google.com/store/apps/details?id=com.cyranex.activities&hl=en ");
            if (intent != null)
                targetedShareIntents.add(intent);
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }



        try {
            Intent intent = getShareIntent("com.facebook.orca", getActivity().getResources().getString(R.string.app_name), "DG Player is a must have music player for smart phones . Browse and play songs in your device faster with this user friendly designed application With User Friendly UI.Download the app using this links:\n https://play.google.com/store/apps/details?id=com.cyranex.activities&hl=en ");
            if (intent != null)
                targetedShareIntents.add(intent);
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }


        try {
            Intent intent = getShareIntent("com.twitter.android", getActivity().getResources().getString(R.string.app_name), "DG Player is a must have music player for smart phones . Browse and play songs in your device faster with this user friendly designed application With User Friendly UI.Download the app using this links:\n https://play.google.com/store/apps/details?id=com.cyranex.activities&hl=en ");
            if (intent != null)
                targetedShareIntents.add(intent);
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }


        try {
            Intent intent = getShareIntent("com.google.android.apps.plus", getActivity().getResources().getString(R.string.app_name), "DG Player is a must have music player for smart phones . Browse and play songs in your device faster with this user friendly designed application With User Friendly UI.Download the app using this links:\n https://play.google.com/store/apps/details?id=com.cyranex.activities&hl=en ");
            if (intent != null)
                targetedShareIntents.add(intent);
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }

        try {
            Intent intent = getShareIntent("com.linkedin.android", getActivity().getResources().getString(R.string.app_name), "DG Player is a must have music player for smart phones . Browse and play songs in your device faster with this user friendly designed application With User Friendly UI.Download the app using this links:\n https://play.google.com/store/apps/details?id=com.cyranex.activities&hl=en ");
            if (intent != null)
                targetedShareIntents.add(intent);
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }

        try {
            Intent intent = getShareIntent("com.whatsapp", getActivity().getResources().getString(R.string.app_name), "DG Player is a must have music player for smart phones . Browse and play songs in your device faster with this user friendly designed application With User Friendly UI.Download the app using this links:\n https://play.google.com/store/apps/details?id=com.cyranex.activities&hl=en ");
            if (intent != null)
                targetedShareIntents.add(intent);
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }



        try {

            // If no target was found, remove(0) throws, the catch below only logs it, and no
            // chooser opens.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share via");
            // The remaining intents are turned into a Parcelable array because
            // EXTRA_INITIAL_INTENTS expects one.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            getActivity().startActivity(chooserIntent);
        }
        catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }
    }

    /**
     * Returns a single-text send intent pinned to the first activity whose package or class name
     * contains type, or null when no handler matches or none exist.
     */
    private Intent getShareIntent(String type,  String subject, String text) {
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        // gets the list of intents that can be loaded.
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Names are lowercased before the contains test, so type only matches when it is
                // itself lowercase.
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            // Without a match the intent would have no package and no text, so null is returned
            // and the caller skips it.
            if (!found)
                return null;

            return share;
        }
        return null;
    }



    private void rateApp() {

        // Builds a store link for this app's own package from the activity captured in onAttach.
        final Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // When nothing handles the market scheme, the same page opens as a web address in any
            // browser, with no extra flags.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }

    }



    /**
     * Listener interface used to pass data out of the fragment. All of the meat is delegated to the activity that implements this.
     */
    public interface OnNavigationTraySelectedListener {
        /**
         * Called for every row tap with the row's menu id and its list position.
         */
        public void onItemSelected(int menuId, int position);
        /**
         * Called by performOnClick when the chosen item's fragment class is already shown.
         */
        public void onAlreadyDisplayedFragmentSelected();

    }
}
