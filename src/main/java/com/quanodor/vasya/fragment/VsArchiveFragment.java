/*
 * Shows the lessons stored in the host activity's Realm, sorted by lesson number, in a searchable
 * list. Tapping an open lesson pushes its chat fragment, tapping a locked one offers a premium
 * upgrade, and a saved-messages entry opens favourites. onAttach and onCreate register the
 * fragment with VsMainActivity, onCreateView binds views and builds the adapter, and
 * onCreateOptionsMenu wires search onto that adapter. The adapter's premium state comes from three
 * places: the billing check in onCreateView, onMessage and onText. Search filtering and
 * setFooterText use the adapter without a null check, so they depend on onCreateView having
 * already run.
 */
package com.quanodor.vasya.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.adapter.LessonAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.yandex.metrica.YandexMetrica;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.concurrent.TimeUnit;

import unnamed.AnalyticsEvents;
import unnamed.ArchFooterPresenter;
import unnamed.ArchFooterView;
import unnamed.BillingManager;
import unnamed.FragmentNavigator;
import unnamed.Lesson;
import unnamed.Logger;
import unnamed.MessageListener;
import unnamed.SchedulerProvider;
import unnamed.SearchObservable;
import unnamed.TextCallback;

public class VsArchiveFragment extends BaseVsFragment implements PurchaseDialogFragment.PurchaseListener, MessageListener, TextCallback, ArchFooterView {
    /**
     * The generated VsArchiveFragment_ViewBinding fills these five views in onCreateView and nulls
     * them again on unbind; root is the anchor for the billing Snackbar.
     */
    @BindView(R.id.rView) RecyclerView rView;
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.main_container_0) View root;
    @BindView(R.id.fabScrollDown) FloatingActionButton fabScrollDown;
    @BindView(R.id.fabScrollUp) FloatingActionButton fabScrollUp;

    /**
     * Set only in onCreateOptionsMenu, so it is null until the menu is first built.
     */
    SearchView searchView;

    /**
     * Created in onCreateView; the FAB handlers and onMessage/onText check it for null because
     * they can run before the view exists.
     */
    LessonAdapter adapter;

    ArchFooterPresenter footerPresenter;

    /**
     * Recreated on every onCreateView with this fragment as its listener, so confirming the dialog
     * reaches onConfirm.
     */
    PurchaseDialogFragment purchaseDialog;
    /**
     * Taken from the activity's billing field and may be null; every use checks it and isReady()
     * first.
     */
    BillingManager billingHelper;

    public VsArchiveFragment() {
        this.fragmentTag = "VsArchive";
        // Records a per-class log flag, e.g. "VsArchiveFragmentOnCreate", when the fragment object
        // is constructed.
        Logger.saveFlag(VsArchiveFragment.class.getSimpleName() + "OnCreate", true);
    }

    private void scrollToEnd() {
        // For 25 items this scrolls to position 24; an empty adapter gives position -1.
        rView.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void scrollToTop() {
        rView.scrollToPosition(0);
    }

    private void navigateBack(View v) {
        ((VsMainActivity) getActivity()).onBackPressed();

        Logger.saveFlag(VsArchiveFragment.class.getSimpleName() + "OnNav", true);
    }

    private void onScrollDownClicked(View view) {
        if (rView.getLayoutManager() != null) {
            if (adapter != null) {

                // Posting defers the jump until the RecyclerView has handled pending layout; both
                // guards skip the click if the list is not set up yet.
                rView.post(() -> scrollToEnd());

            }
        }
    }

    private void onScrollUpClicked(View view) {
        if (rView.getLayoutManager() != null) {
            if (adapter != null) {

                rView.post(() -> scrollToTop());

            }
        }
    }

    private void applyFilter(CharSequence text) {
        // Runs on each debounced search emission and also reports the raw query text to analytics.
        adapter.getFilter().filter(text);
        AnalyticsEvents.trackSearchText(text.toString());
    }

    /**
     * Creates the archive fragment for the given lesson number.
     *
     * @param lessonNumber passed on to the adapter
     * @return new VsArchiveFragment instance
     */
    public static VsArchiveFragment newInstance(int lessonNumber) {
        VsArchiveFragment fragment = new VsArchiveFragment();
        Bundle args = new Bundle();
        // onCreateView reads this key back and falls back to 1 if it is absent.
        args.putInt("vsLAL", lessonNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setFooterText(String s) {
        // The archive footer text from the presenter is passed to the adapter as footer HTML.
        adapter.setFooterHtml(s);
    }

    /**
     * The adapter reports row taps here; both branches use the child fragment manager and the
     * main_container_0 container.
     */
    LessonAdapter.OnActionListener adapterListener = new LessonAdapter.OnActionListener() {
        @Override
        public void onSavedMessagesClicked() {
            FragmentNavigator.replaceFragment(R.id.main_container_0, FavsFragment.newInstance(), getChildFragmentManager(), true);
        }

        @Override
        public void onLessonClicked(int lessonNumber, boolean isAvalibal) {
            if (!isAvalibal) {
                // The isAdded() check stops a second show() of the same dialog instance, which
                // would fail while it is already attached.
                if (!purchaseDialog.isAdded())
                    purchaseDialog.show(getFragmentManager(), "purchase-dialog");
            } else {
                FragmentNavigator.replaceFragment(R.id.main_container_0, VsArchiveChatFragment.newInstance(lessonNumber), getChildFragmentManager(), true);
                AnalyticsEvents.trackArchiveLessonShown(lessonNumber);
            }
        }

    };

    /**
     * Passes on only queries of two or more characters and waits until 200 ms pass without a new
     * one, so typing "h", "he", "hel" quickly ends in a single applyFilter("hel"). Shorter queries
     * never reach the filter, collapsing the search item is what clears it, and errors are
     * swallowed by the empty handler.
     */
    @SuppressLint("CheckResult")
    void setupSearchDebounce() {
        SearchObservable.from(searchView)
                .filter(text -> text.length() >= 2)
                .debounce(200L, TimeUnit.MILLISECONDS, SchedulerProvider.io())
                .subscribe(this::applyFilter, throwable -> { });
    }

    @Override
    public void onConfirm() {
        // Nothing happens when billing is missing or not ready; the dialog just closes.
        if (billingHelper != null && billingHelper.isReady()) {

            if (!billingHelper.isSubscriptionUpdateSupported()) {
                Snackbar.make(root, R.string.billing_unavailable, Snackbar.LENGTH_SHORT).show();
                return;
            }
            // An existing basic or standard subscription is changed to premium, basic being
            // checked first; with neither, a fresh premium subscription is started.
            if (billingHelper.isPurchased("vasya.quanodor.basic")) {
                billingHelper.changeSubscription(getActivity(), "vasya.quanodor.basic", "vasya.quanodor.premium");
            } else if (billingHelper.isPurchased("vasya.quanodor.standard")) {
                billingHelper.changeSubscription(getActivity(), "vasya.quanodor.standard", "vasya.quanodor.premium");
            } else {
                billingHelper.subscribe(getActivity(), "vasya.quanodor.premium");
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((VsMainActivity) getHost()).addListener(this);

        Logger.log("broadcastt", "archiveAdded");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((VsMainActivity) getHost()).setCallback(this);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.archive_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();

        // Expanding reapplies whatever query the SearchView already holds and collapsing filters
        // with an empty string; returning true lets both actions proceed.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                adapter.getFilter().filter(searchView.getQuery());
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                adapter.getFilter().filter("");
                return true;
            }
        });

        // A new debounced subscription is made each time the menu is created.
        setupSearchDebounce();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_archive, container, false);
        // The base class keeps this unbinder so it can release the bound views later.
        unbinder = ButterKnife.bind(this, v);

        Logger.saveFlag(VsArchiveFragment.class.getSimpleName() + "OnCreateView", true);
        billingHelper = ((VsMainActivity) getActivity()).billing;
        ((VsMainActivity) getActivity()).setSupportActionBar(toolbar);

        ((VsMainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setTitle(R.string.caption_archive);
        toolbar.setNavigationOnClickListener(this::navigateBack);

        // Queries every Lesson row in ascending lessonNumber order; findAll returns a live Realm
        // result rather than a copy.
        RealmQuery<Lesson> query = ((VsMainActivity) getActivity()).realm.where(Lesson.class);
        query.sort("lessonNumber");
        RealmResults lessonResults = query.findAll();
        adapter = new LessonAdapter(getActivity(), lessonResults, getArguments().getInt("vsLAL", 1));
        adapter.setOnActionListener(adapterListener);

        // Premium is only applied here when billing is already ready; a purchase made later
        // arrives through onMessage or onText.
        if (billingHelper != null && billingHelper.isReady()) {
            if (billingHelper.isPurchased("vasya.quanodor.premium"))
                adapter.setSubscription("vasya.quanodor.premium");
        }

        rView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rView.setAdapter(adapter);

        purchaseDialog = new PurchaseDialogFragment();
        purchaseDialog.setListener(this);

        // Shows each FAB only while there is somewhere to scroll. With 20 items and rows 5–12
        // visible both buttons show; at rows 12–19 the last item is visible, so the down button
        // hides and the up button stays.
        rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getLayoutManager() != null) {
                    if (adapter != null) {
                        int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (lastVisible < adapter.getItemCount() - 1)
                            fabScrollDown.show();
                        else
                            fabScrollDown.hide();
                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0)
                            fabScrollUp.show();
                        else
                            fabScrollUp.hide();
                    }
                }
            }
        });

        fabScrollDown.setOnClickListener(this::onScrollDownClicked);
        fabScrollUp.setOnClickListener(this::onScrollUpClicked);


        return v;
    }


    @Override
    public void onDetach() {
        ((VsMainActivity) getHost()).removeListener(this);
        Logger.log("broadcastt", "archiveRemoved");

        super.onDetach();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow does the same back press as navigateBack; the search item returns
        // true because its action view handles expansion itself.
        if (item.getItemId() == android.R.id.home) {
            Logger.saveFlag(VsArchiveFragment.class.getSimpleName() + "OnNavCalled", true);
            getActivity().onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.search) {

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMessage(final String msg) {
        // The comparison ignores case; any other message is ignored. A match unlocks lessons,
        // resumes the AppMetrica reporter session and logs the purchase as made from the archive.
        if (msg.equalsIgnoreCase("vasya.quanodor.premium")) {
            if (adapter != null)
                adapter.setSubscription("vasya.quanodor.premium");

            YandexMetrica.getReporter(VsApp.getAppContext(), "YOUR_APPMETRICA_API_KEY").resumeSession();

            AnalyticsEvents.trackSubBoughtProFrom("Archive");
        }
    }

    @Override
    public void onText(String text) {
        Logger.log("broadcastt", "received");
        if (adapter != null) {
            // Any other subscription resets the adapter to the non-premium state
            String sub = text.equalsIgnoreCase("vasya.quanodor.premium") ? "vasya.quanodor.premium" : "";
            adapter.setSubscription(sub);
        }
    }
}
