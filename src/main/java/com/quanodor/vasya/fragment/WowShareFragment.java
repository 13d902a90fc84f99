/*
 * Shows a share screen whose horizontal, center-snapping list is built by WowShareAdapter from a
 * cached screenshot, and shares the selected item to Twitter, Facebook, VK, or Instagram feed or
 * story. Each button goes through onClick, which reads the current ShareData from the adapter and
 * hands its Uri or Bitmap to one of the shareTo methods; outcomes are written into tvContent. VK
 * login and the Instagram feed hint finish asynchronously: the login result reaches vkCallback
 * through onActivityResult or a VkActivityResultEvent, and an InstaFeedShareEvent starts the feed
 * share. Views exist only after onViewCreated binds them, and events arrive only between onStart
 * and onStop.
 */
package com.quanodor.vasya.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.adapter.WowShareAdapter;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.nshmura.snappysmoothscroller.SnapType;
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnalyticsEvents;
import unnamed.AppSettings;
import unnamed.CacheFiles;
import unnamed.InstaFeedShareEvent;
import unnamed.Logger;
import unnamed.ShareData;
import unnamed.VkActivityResultEvent;

/**
 * Listens to its own five share buttons and to the adapter's item selection.
 */
public class WowShareFragment extends BaseVsFragment implements View.OnClickListener, WowShareAdapter.ItemSelectionListener {

    /**
     * Filled by WowShareFragment_ViewBinding when onViewCreated binds and nulled on unbind, so
     * these fields stay non-private.
     */
    public Toolbar toolbar;
    AppCompatImageView btFacebook;
    AppCompatImageView btVkontakte;
    AppCompatImageView btInstaFeed;
    AppCompatImageView btInstaStory;
    AppCompatImageView btTwitter;
    TextView tvContent;
    RecyclerView rView;

    /**
     * Created in onViewCreated. Every share path reads the selected ShareData from it, so no share
     * may run before the view is created.
     */
    private WowShareAdapter adapter;


    public WowShareFragment() {
        super();
        // Without this flag onCreateOptionsMenu is not called, and the toolbar menu would not be
        // cleared.
        setHasOptionsMenu(true);
    }

    public static WowShareFragment newInstance() {
        return new WowShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wow_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any view field is used below; the returned unbinder is kept in the
        // inherited unbinder field.
        unbinder = ButterKnife.bind(this, view);
        ((VsMainActivity) getActivity()).setSupportActionBar(toolbar);
        ((VsMainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(R.string.share_title);
        toolbar.setSubtitle(R.string.share_subtitle);
        toolbar.setNavigationOnClickListener(this::navigateBack);
        tvContent.setBackgroundResource(R.drawable.vd_shape_bot_chat_reply);
        btFacebook.setOnClickListener(this);
        btVkontakte.setOnClickListener(this);
        btInstaFeed.setOnClickListener(this);
        btInstaStory.setOnClickListener(this);
        btTwitter.setOnClickListener(this);

        // The height is only read later, once tvContent has been laid out.
        lockContentHeight();
        SnappyLinearLayoutManager layoutManager = new SnappyLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        layoutManager.setSnapType(SnapType.CENTER);
        layoutManager.setSnapInterpolator(new LinearInterpolator());
        // Scrolling snaps the nearest item to the center over 200 ms at constant speed.
        layoutManager.setSnapDuration(200);

        // decodeFile returns null when the cached file is missing or cannot be decoded, and that
        // null is passed to the adapter unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(CacheFiles.getImagesDirWithSlash(VsApp.getAppContext()) + "ssscnshttt.jpg");
        adapter = new WowShareAdapter(getContext(), bitmap);
        adapter.setSelectionListener(this);

        rView.setLayoutManager(layoutManager);
        rView.setAdapter(adapter);

    }

    private void navigateBack(View v) {
        ((VsMainActivity) getActivity()).onBackPressed();
        // After going back, records a flag keyed by the class name plus OnNav, for example
        // WowShareFragmentOnNav.
        Logger.saveFlag(getClass().getSimpleName() + "OnNav", true);
    }

    // Fixes the content area to its measured height once it has been laid out
    private void lockContentHeight() {
        // The cast assumes tvContent sits in a RelativeLayout; any other parent layout would throw
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();

        Logger.log("sharedd", params.height + "");
        // Posting defers the read until after layout, since getHeight is 0 before the view is
        // measured.
        tvContent.post(() -> applyContentHeight(params));
    }

    private void applyContentHeight(RelativeLayout.LayoutParams params) {
        // Replaces the layout's height rule with the measured pixel height, so later status texts
        // written into tvContent cannot resize it.
        params.height = tvContent.getHeight();
        tvContent.setLayoutParams(params);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the toolbar's menu rather than inflating one, so this screen shows no menu items.
        toolbar.getMenu().clear();
    }

    @Override
    public void onItemSelected(int position, int previousPosition) {
        rView.smoothScrollToPosition(position);
        if (position != previousPosition) {
            RecyclerView.ViewHolder previousHolder = rView.findViewHolderForAdapterPosition(previousPosition);
            if (previousHolder != null) {
                previousHolder.itemView.setSelected(false);
            } else {
                adapter.notifyItemChanged(previousPosition);
            }
        }
    }

    /**
     * Null until the first Facebook share. It is replaced on each share and fed activity results
     * so that share's callback fires.
     */
    private CallbackManager facebookManager;
    /**
     * Receives the VK login outcome from both onActivityResult and the VkActivityResultEvent path.
     * onError null-checks tvContent because the result may come while the view is unbound.
     */
    VKCallback<VKAccessToken> vkCallback = new VKCallback<VKAccessToken>() {

        @Override
        public void onError(VKError error) {
            //Произошла ошибка авторизации (например, пользователь запретил авторизацию)
            if (tvContent != null)
                tvContent.setText(R.string.share_cancel);
        }

        @Override
        public void onResult(VKAccessToken res) {
            //Пользователь успешно авторизовался
            res.save();
            // After a successful login the token is saved, and the share that started the login
            // continues with the currently selected item.
            shareToVk(adapter.getShareData());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set only once shareToFacebook has run, so results arriving before that skip the Facebook
        // SDK.
        if (facebookManager != null)
            facebookManager.onActivityResult(requestCode, resultCode, data);
        VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btTwitter:
                // The listener is removed while the share runs and restored right after the call
                // returns.
                btTwitter.setOnClickListener(null);
                AnalyticsEvents.trackWowShare("twitter");

                shareToTwitter(adapter.getShareData().getUri());

                btTwitter.setOnClickListener(this);
                break;
            case R.id.btFacebook:

                AnalyticsEvents.trackWowShare("fb");
                shareToFacebook(adapter.getShareData().getBitmap());

                break;
            case R.id.btVkontakte:

                AnalyticsEvents.trackWowShare("vk");
                // Without a saved token this only starts login with the wall and photos scopes;
                // the share itself happens later in vkCallback.onResult.
                if (VKAccessToken.currentToken() == null) {
                    VKSdk.login(getActivity(), "wall", "photos");
                } else {
                    Logger.log("printt", VKAccessToken.currentToken().accessToken);
                    shareToVk(adapter.getShareData());

                }
                break;
            case R.id.btInstaFeed:
                AnalyticsEvents.trackWowShare("insta_feed");

                // If the app is missing, this shows SocialNotFoundDialog under the tag SNFD and
                // stops; shareToInstagram repeats this check for the story path.
                if (!isPackageInstalled("com.instagram.android")) {
                    //noinspection ConstantConditions
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                    fragmentTransaction.add(SocialNotFoundDialog.newInstance("инстаграм", "com.instagram.android"), "SNFD");
                    fragmentTransaction.commit();
                    break;
                }

                // While the hint is enabled, no share starts here; the feed share runs when an
                // InstaFeedShareEvent reaches onMessageEvent.
                if (AppSettings.isInstaHintEnabled()) {

//          Show Hint Dialog

                    //noinspection ConstantConditions
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                    fragmentTransaction.add(ShareHints.newInstance(), "HTD");
                    fragmentTransaction.commit();

                } else shareToInstagram(adapter.getShareData().getUri(), false);

                break;
            case R.id.btInstaStory:

                AnalyticsEvents.trackWowShare("insta_story");
                shareToInstagram(adapter.getShareData().getUri(), true);
                break;
        }
    }

    /**
     * Targets the Twitter composer activity directly, with the image Uri as the stream and a fixed
     * hashtag text. An ActivityNotFoundException, for example when that activity is absent,
     * becomes a toast.
     */
    private void shareToTwitter(Uri fileUri) {
        if (!isPackageInstalled("com.twitter.android")) {
            //noinspection ConstantConditions
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            fragmentTransaction.add(SocialNotFoundDialog.newInstance("твиттер", "com.twitter.android"), "SRDT");
            fragmentTransaction.commit();
            return;
        }

        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        // setFlags replaces all intent flags with the read grant, letting the receiver open the
        // Uri.
        tweetIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        tweetIntent.setType("image/*");
        tweetIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // The package-level grant is skipped when the fragment is detached.
        if (getActivity() != null)
            getActivity().grantUriPermission("com.twitter.android", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, "#английский #VasyaApp #Вася #Vasya\nhttps://bit.ly/2EjSpa6");
        tweetIntent.setClassName("com.twitter.android", "com.twitter.composer.ComposerActivity");

        try {
            startActivity(tweetIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "Что-то пошло не так. Возможно, чуть позже получится!", Toast.LENGTH_SHORT).show();
        }

    }

    private void shareToFacebook(Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#VasyaApp").build())
                .build();
        // A new CallbackManager is created per share and kept in facebookManager, so
        // onActivityResult delivers the result to this dialog's callback.
        ShareDialog shareDialog = new ShareDialog(this);
        facebookManager = CallbackManager.Factory.create();
        shareDialog.registerCallback(facebookManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {

                // Each outcome replaces the text in tvContent with its status string.
                tvContent.setText(R.string.share_success);
                Logger.log("sharedd", "cool");
            }

            @Override
            public void onCancel() {
                tvContent.setText(R.string.share_cancel);
            }

            @Override
            public void onError(FacebookException error) {
                tvContent.setText(R.string.share_error);
            }
        });

        // AUTOMATIC lets the SDK choose how the dialog is presented.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    private void shareToInstagram(Uri uri, boolean isStory) {
        if (!isPackageInstalled("com.instagram.android")) {
            //noinspection ConstantConditions
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            fragmentTransaction.add(SocialNotFoundDialog.newInstance("инстаграм", "com.instagram.android"), "SNFD");
            fragmentTransaction.commit();
            return;
        }
        // Both Instagram buttons are detached during the attempt and reattached in finally,
        // whether startActivity succeeds or throws.
        btInstaFeed.setOnClickListener(null);
        btInstaStory.setOnClickListener(null);

        try {
            Intent intent = createInstagramIntent(uri, isStory);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Что-то пошло не так. Возможно, чуть позже получится!", Toast.LENGTH_SHORT).show();
        } finally {
            btInstaFeed.setOnClickListener(this);
            btInstaStory.setOnClickListener(this);
        }
    }

    private Intent createInstagramIntent(Uri uri, boolean isStory) {
        String type = isStory ? "image/*" : "image/*";
        String instType = isStory ? "com.instagram.share.ADD_TO_STORY" : "com.instagram.share.ADD_TO_FEED";
        Intent intent = new Intent(instType);

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isStory) intent.setDataAndType(uri, type);
        else {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        if (getActivity() != null)
            getActivity().grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage("com.instagram.android");
        return intent;
    }

    /**
     * Uploads the selected bitmap as one JPEG at quality 0.9, with the share_vk text and the link
     * title and URL from ShareData. Each outcome writes a status to tvContent if the view still
     * exists.
     */
    private void shareToVk(ShareData shareData) {

        VKShareDialogBuilder dialog = new VKShareDialogBuilder();
        dialog.setAttachmentImages(new VKUploadImage[]{
                new VKUploadImage(shareData.getBitmap(), VKImageParameters.jpgImage(0.9f)),
        });
        dialog.setText(getString(R.string.share_vk));
        dialog.setShareDialogListener(new VKShareDialogBuilder.VKShareDialogListener() {
            @Override
            public void onVkShareCancel() {
                if (tvContent != null)
                    tvContent.setText(R.string.share_cancel);
            }

            @Override
            public void onVkShareError(VKError error) {
                if (tvContent != null)
                    tvContent.setText(R.string.share_error);
            }

            @Override
            public void onVkShareComplete(int id) {
                if (tvContent != null)
                    tvContent.setText(R.string.share_success);
            }
        });

        dialog.setLinkTitle(shareData.getVkLinkTitle());
        dialog.setLinkUrl(shareData.getVkLinkUrl());
        dialog.show(getFragmentManager(), "VK_SHARE_DIALOG");


    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration pairs with unregister in onStop, so both event handlers below run only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread because the handler touches views and starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InstaFeedShareEvent event) {
        shareToInstagram(adapter.getShareData().getUri(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VkActivityResultEvent response) {
        VKSdk.onActivityResult(response.getRequestCode(), response.getResultCode(), response.getData(), vkCallback);
    }

}
