/*
 * Lists saved messages from Realm in a sticky-header list and plays them aloud. onViewCreated
 * opens a Realm and a TextToSpeech engine, queries RealmMessage rows sorted by sort, turns them
 * into MessageItem lessons and hands them to a FavsAdapter whose listener scrolls, plays audio or
 * opens cached media. Playback goes through playOrSpeak, which prefers mp3 audio from
 * LessonAudioManager and falls back to TTS; the host activity toggles that choice and the speech
 * rate through listeners registered in onAttach and removed in onDetach. The engine and the Realm
 * outlive the view and are released in onDestroy, while download progress arrives via setLoading
 * and showProgress.
 */
package com.quanodor.vasya.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.activity.VideoActivity;
import com.quanodor.vasya.activity.VsMainActivity;
import com.quanodor.vasya.adapter.FavsAdapter;
import com.quanodor.vasya.adapter.stickyheaders.StickyHeadersLinearLayoutManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.AnalyticsEvents;
import unnamed.AppSettings;
import unnamed.AutoSpeakListener;
import unnamed.CacheFiles;
import unnamed.ChatActionListener;
import unnamed.ChatInputListener;
import unnamed.FileNameUtils;
import unnamed.LessonAudioManager;
import unnamed.Logger;
import unnamed.MediaDownloader;
import unnamed.MessageItem;
import unnamed.NetworkUtils;
import unnamed.RealmMessage;
import unnamed.SpeechRateListener;
import unnamed.TtsErrorMapper;

public final class FavsFragment extends BaseVsFragment
		implements AutoSpeakListener, ChatActionListener, SpeechRateListener, TextToSpeech.OnInitListener, ChatInputListener {
	/**
	 * Single shared factory; newInstance delegates to it, so each instance built that way requests
	 * an options menu.
	 */
	public static final FavsFragment.Factory FACTORY = new FavsFragment.Factory(null);
	/**
	 * getLoadingPresenter throws while this is null, so an image click on an uncached file needs
	 * it set first.
	 */
	public MediaDownloader loadingPresenter;
	public Realm realm;
	@BindView(R.id.ivEmpty)
	public ImageView ivEmpty;
	/**
	 * Created once in onViewCreated and shut down in onDestroy; every use in this class while it
	 * is null throws an uninitialized-property exception.
	 */
	private TextToSpeech tts;
	public FavsAdapter adapter;
	@BindView(R.id.pbProgress)
	public ProgressBar pbProgress;
	@BindView(R.id.rView)
	public RecyclerView rView;
	@BindView(R.id.toolbar)
	public Toolbar toolbar;
	@BindView(R.id.tvProgress)
	public TextView tvProgress;
	@BindView(R.id.viewProgress)
	public View viewProgress;
	/**
	 * Adapter callbacks: scroll to a row, play a row's text, or open a cached image or video,
	 * downloading it first when it is absent.
	 */
	private final FavsAdapter.Listener listener = new FavsAdapter.Listener() {
		@Override
		public void onNavigate(final int position) {
			// Posting runs the scroll on a later turn of the view's message queue, after work
			// already queued such as a pending layout pass.
			FavsFragment.this.getRView().post(new Runnable() {
				@Override
				public final void run() {
					RecyclerView.LayoutManager layoutManager = FavsFragment.this.getRView().getLayoutManager();
					// Any other layout manager type makes this a no-op.
					LinearLayoutManager manager =
							layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
					if(manager != null) {
						// Offset 0 aligns the target row with the top edge of the list.
						manager.scrollToPositionWithOffset(position, 0);
					}
				}
			});
		}

		@Override
		public void onVoicePlay(String text, int lessonNumber) {
			// Null text plays nothing; empty text still goes through playOrSpeak.
			if(text == null) {
				return;
			}

			FavsFragment.speakItem(FavsFragment.this, text, lessonNumber);
		}

		@Override
		public void onImageClick(String url) {
			// A cached file lives at the images folder plus prefixNumericPath(url); the same path
			// is rebuilt in each branch and in playVideo.
			if(!new File(CacheFiles.getImagesFolderWithSlash(FavsFragment.this.getHostActivity())
					+ FileNameUtils.prefixNumericPath(url)).exists()) {
				// An uncached file is only downloaded on this tap; opening it takes a later tap,
				// once the file exists.
				FavsFragment.this.getLoadingPresenter().download(url, FileNameUtils.prefixNumericPath(url));
			} else if(!TextUtils.isEmpty(CacheFiles.getImagesFolderWithSlash(FavsFragment.this.getHostActivity())
					+ FileNameUtils.prefixNumericPath(url))) {
				// A cached file opens in VideoActivity with its full local path.
				FavsFragment.this.startActivity(VideoActivity.createIntent(FavsFragment.this.getHostActivity(),
						CacheFiles.getImagesFolderWithSlash(FavsFragment.this.getHostActivity())
								+ FileNameUtils.prefixNumericPath(url)));
			}
		}
	};

	/**
	 * Calls the private playOrSpeak on the given fragment; the adapter listener above goes through
	 * it.
	 */
	public static final void speakItem(FavsFragment fragment, String text, int lessonNumber) {
		fragment.playOrSpeak(text, lessonNumber);
	}

	public static final FavsFragment newInstance() {
		return FACTORY.create();
	}

	/**
	 * When enabled, a local mp3 is tried first. Online, lesson 0 loads a single mp3 and other
	 * lessons load through the lesson loader. When offline or disabled, the text is spoken by
	 * TTS instead.
	 */
	private final void playOrSpeak(String text, int lessonNumber) {
		if(voiceEnabled) {
			// A true result ends the call here; otherwise remote loading or TTS follows.
			if(LessonAudioManager.getInstance().playLocalMp3(text)) {
				return;
			}

			if(NetworkUtils.isOnline(VsApp.getAppContext())) {
				// Online lesson 3, for instance, skips this branch and passes the open Realm to
				// loadLessonsWith, so onViewCreated must have run before.
				if(lessonNumber == 0) {
					LessonAudioManager.getInstance().loadMp3(text);
					return;
				}

				LessonAudioManager audioManager = LessonAudioManager.getInstance();
				Realm realm = this.realm;
				if(realm == null) {
					Intrinsics.throwUninitializedPropertyAccessException("realm");
				}

				audioManager.loadLessonsWith(lessonNumber, realm, text);
				return;
			}
		}

		// Reached when voice is off, or when it is on but no local mp3 played and the device is
		// offline.
		this.speak(text);
	}

	private final void speak(String text) {
		// API 21 added the four-argument speak. QUEUE_FLUSH drops anything still being spoken.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			TextToSpeech tts = this.tts;
			if(tts == null) {
				Intrinsics.throwUninitializedPropertyAccessException("tts");
			}

			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
		} else {
			TextToSpeech tts = this.tts;
			if(tts == null) {
				Intrinsics.throwUninitializedPropertyAccessException("tts");
			}

			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	/**
	 * Both getters throw an uninitialized-property exception naming the field rather than return
	 * null.
	 */
	public final MediaDownloader getLoadingPresenter() {
		MediaDownloader loadingPresenter = this.loadingPresenter;
		if(loadingPresenter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("loadingPresenter");
		}

		return loadingPresenter;
	}

	public final RecyclerView getRView() {
		RecyclerView rView = this.rView;
		if(rView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("rView");
		}

		return rView;
	}

	@Override
	public void setAutoSpeak(boolean enabled) {
		// Only affects later playOrSpeak calls; playback already in progress is not stopped.
		this.voiceEnabled = enabled;
	}

	public void playVideo(String url) {
		// Same cache path as the adapter's image click, but here a missing file is ignored rather
		// than downloaded.
		String videoPath = CacheFiles.getImagesFolderWithSlash(this.getHostActivity()) + FileNameUtils.prefixNumericPath(url);
		File video = new File(videoPath);
		if(!TextUtils.isEmpty(videoPath) && video.exists()) {
			this.startActivity(VideoActivity.createIntent(this.getHostActivity(), videoPath));
		}
	}

	@Override
	public void onTextSizeChanged(int textSize) {
		FavsAdapter adapter = this.adapter;
		if(adapter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("adapter");
		}

		// The adapter exists only after onViewCreated; a size change before that throws.
		adapter.setTextSize(textSize);
	}

	@Override
	public void onAttach(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		super.onAttach(context);

		// Registration happens only when the host is a VsMainActivity; onDetach removes the same
		// three listeners, so the activity stops calling this fragment once it is detached.
		Object host = this.getHost();
		VsMainActivity activity = host instanceof VsMainActivity ? (VsMainActivity) host : null;
		if(activity != null) {
			activity.addAutoSpeakListener(this);
			activity.addChatActionListener(this);
			activity.addSpeechRateListener(this);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Intrinsics.checkNotNullParameter(menu, "menu");
		Intrinsics.checkNotNullParameter(inflater, "inflater");

		Toolbar toolbar = this.toolbar;
		if(toolbar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("toolbar");
		}

		// Clearing the toolbar menu, with nothing inflated afterwards, leaves this screen without
		// toolbar actions even though an options menu is requested.
		toolbar.getMenu().clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		return inflater.inflate(R.layout.fragment_favs, container, false);
	}

	@Override
	public void onDestroy() {
		// stop and then shutdown release the engine; both need tts to have been created in
		// onViewCreated.
		TextToSpeech tts = this.tts;
		if(tts == null) {
			Intrinsics.throwUninitializedPropertyAccessException("tts");
		}

		tts.stop();
		tts = this.tts;
		if(tts == null) {
			Intrinsics.throwUninitializedPropertyAccessException("tts");
		}

		tts.shutdown();
		Realm realm = this.realm;
		if(realm == null) {
			Intrinsics.throwUninitializedPropertyAccessException("realm");
		}

		// The isClosed check lets an already closed Realm pass without a second close.
		if(!realm.isClosed()) {
			realm = this.realm;
			if(realm == null) {
				Intrinsics.throwUninitializedPropertyAccessException("realm");
			}

			realm.close();
		}

		// super runs last, after this fragment's own resources are released.
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Mirrors onAttach and runs before super.onDetach.
		Object host = this.getHost();
		VsMainActivity activity = host instanceof VsMainActivity ? (VsMainActivity) host : null;
		if(activity != null) {
			activity.removeAutoSpeakListener(this);
			activity.removeChatActionListener(this);
			activity.removeSpeechRateListener(this);
		}

		super.onDetach();
	}

	@Override
	public void onInit(int status) {
		// Languages are tried in order US, ENGLISH, UK. Each one that is unavailable (missing data
		// or not supported) is tracked before the next is tried.
		if(status == TextToSpeech.SUCCESS) {
			TextToSpeech tts = this.tts;
			if(tts == null) {
				Intrinsics.throwUninitializedPropertyAccessException("tts");
			}

			// Success picks the first usable locale; for example, if US reports LANG_MISSING_DATA
			// and ENGLISH is available, one US error is tracked and ENGLISH is set.
			Locale locale = Locale.US;
			int result = tts.isLanguageAvailable(locale);
			TextToSpeech readyTts;
			if(result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
				TextToSpeech languageTts = this.tts;
				if(languageTts == null) {
					Intrinsics.throwUninitializedPropertyAccessException("tts");
				}

				languageTts.setLanguage(locale);
				readyTts = this.tts;
				if(readyTts == null) {
					Intrinsics.throwUninitializedPropertyAccessException("tts");
				}
			} else {
				AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(result, false), "US", false);
				TextToSpeech englishTts = this.tts;
				if(englishTts == null) {
					Intrinsics.throwUninitializedPropertyAccessException("tts");
				}

				Locale englishLocale = Locale.ENGLISH;
				int englishResult = englishTts.isLanguageAvailable(englishLocale);
				if(englishResult != TextToSpeech.LANG_MISSING_DATA && englishResult != TextToSpeech.LANG_NOT_SUPPORTED) {
					TextToSpeech languageTts = this.tts;
					if(languageTts == null) {
						Intrinsics.throwUninitializedPropertyAccessException("tts");
					}

					languageTts.setLanguage(englishLocale);
					readyTts = this.tts;
					if(readyTts == null) {
						Intrinsics.throwUninitializedPropertyAccessException("tts");
					}
				} else {
					AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(englishResult, false), "ENGLISH", false);
					TextToSpeech ukTts = this.tts;
					if(ukTts == null) {
						Intrinsics.throwUninitializedPropertyAccessException("tts");
					}

					int ukResult = ukTts.isLanguageAvailable(Locale.UK);
					// When all three locales fail, the method returns after three tracked errors
					// and no speech rate is applied.
					if(ukResult == TextToSpeech.LANG_MISSING_DATA || ukResult == TextToSpeech.LANG_NOT_SUPPORTED) {
						AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(ukResult, false), "UK", false);
						return;
					}

					TextToSpeech languageTts = this.tts;
					if(languageTts == null) {
						Intrinsics.throwUninitializedPropertyAccessException("tts");
					}

					languageTts.setLanguage(Locale.UK);
					readyTts = this.tts;
					if(readyTts == null) {
						Intrinsics.throwUninitializedPropertyAccessException("tts");
					}
				}
			}

			// The saved rate from AppSettings is applied only after a language was set.
			readyTts.setSpeechRate(AppSettings.getSpeechRate());
		} else {
			Logger.logError("TTS", "Initilization Failed!");
			// A failed init is tracked once against US with the last flag true, which sets engine
			// failure apart from missing-language errors, since those pass false.
			AnalyticsEvents.trackTtsError(TtsErrorMapper.toErrorMessage(status, true), "US", true);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);
		this.unbinder = ButterKnife.bind(this, view);
		Toolbar toolbar = this.toolbar;
		if(toolbar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("toolbar");
		}

		// Back navigation goes to the host activity's onBackPressed and does nothing when no host
		// is attached.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				ComponentActivity activity = FavsFragment.this.getHostActivity();
				if(activity != null) {
					activity.onBackPressed();
				}
			}
		});

		FragmentActivity hostActivity = this.getHostActivity();
		// Only a VsMainActivity host takes the toolbar as its action bar; other hosts are left
		// untouched.
		AppCompatActivity mainActivity = hostActivity instanceof VsMainActivity ? (VsMainActivity) hostActivity : null;
		if(mainActivity != null) {
			Toolbar actionBarToolbar = this.toolbar;
			if(actionBarToolbar == null) {
				Intrinsics.throwUninitializedPropertyAccessException("toolbar");
			}

			mainActivity.setSupportActionBar(actionBarToolbar);
			ActionBar actionBar = mainActivity.getSupportActionBar();
			if(actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}

		FragmentActivity ttsActivity = this.getHostActivity();
		// Initialization is asynchronous; onInit reports the result later. The engine and the
		// Realm are released in onDestroy, so a new view keeps them.
		if(this.tts == null) {
			this.tts = new TextToSpeech(ttsActivity, this);
		}
		// Reuses the Realm from an earlier view and opens the default instance only the first
		// time, so the fragment holds one instance until onDestroy.
		Realm realm = this.realm != null ? this.realm : Realm.getDefaultInstance();
		Intrinsics.checkNotNullExpressionValue(realm, "Realm.getDefaultInstance()");
		this.realm = realm;
		if(realm == null) {
			Intrinsics.throwUninitializedPropertyAccessException("realm");
		}

		RealmQuery query = realm.where(RealmMessage.class);
		// Sorting by the sort field, ascending by Realm default, fixes the order in which the
		// lessons are built.
		query.sort("sort");
		RealmResults savedMessages = query.findAll();
		// An empty result shows the empty-state image; the list is still built from whatever
		// buildLessons returns for no rows.
		if(savedMessages == null || savedMessages.isEmpty()) {
			ImageView ivEmpty = this.ivEmpty;
			if(ivEmpty == null) {
				Intrinsics.throwUninitializedPropertyAccessException("ivEmpty");
			}

			ivEmpty.setVisibility(View.VISIBLE);
		}

		Context context = view.getContext();
		Intrinsics.checkNotNullExpressionValue(context, "view.context");
		// buildLessons turns the ordered RealmMessage rows into the adapter's MessageItem list.
		List<MessageItem> items = MessageItem.buildLessons(view.getContext(), savedMessages);
		Intrinsics.checkNotNullExpressionValue(items, "FavsListMessage.createCo\u2026w.context, savedMessages)");
		FavsAdapter favsAdapter = new FavsAdapter(context, items);
		favsAdapter.setListener(this.listener);
		this.adapter = favsAdapter;
		RecyclerView rView = this.rView;
		if(rView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("rView");
		}

		Context rViewContext = rView.getContext();
		// A new layout manager and adapter are set on every view creation, so a recreated view
		// shows the query as of that moment.
		rView.setLayoutManager(new StickyHeadersLinearLayoutManager<>(rViewContext));
		FavsAdapter adapter = this.adapter;
		if(adapter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("adapter");
		}

		rView.setAdapter(adapter);
	}

	@Override
	public void setLoading(boolean isLoading) {
		// Showing only reveals the overlay; hiding also resets the bar to 0 and the label to the
		// percentage text for "0", so the next load starts from zero.
		if(isLoading) {
			View viewProgress = this.viewProgress;
			if(viewProgress == null) {
				Intrinsics.throwUninitializedPropertyAccessException("viewProgress");
			}

			viewProgress.setVisibility(View.VISIBLE);
		} else {
			View viewProgress = this.viewProgress;
			if(viewProgress == null) {
				Intrinsics.throwUninitializedPropertyAccessException("viewProgress");
			}

			viewProgress.setVisibility(View.GONE);
			ProgressBar pbProgress = this.pbProgress;
			if(pbProgress == null) {
				Intrinsics.throwUninitializedPropertyAccessException("pbProgress");
			}

			pbProgress.setProgress(0);
			TextView tvProgress = this.tvProgress;
			if(tvProgress == null) {
				Intrinsics.throwUninitializedPropertyAccessException("tvProgress");
			}

			tvProgress.setText(this.getString(R.string.loading_percentage, "0"));
		}
	}

	@Override
	public void showProgress(String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		ProgressBar pbProgress = this.pbProgress;
		if(pbProgress == null) {
			Intrinsics.throwUninitializedPropertyAccessException("pbProgress");
		}

		// value must be an integer string: "42" sets the bar to 42 and the label to
		// loading_percentage with 42, while "42.5" throws NumberFormatException.
		pbProgress.setProgress(Integer.parseInt(value));
		TextView tvProgress = this.tvProgress;
		if(tvProgress == null) {
			Intrinsics.throwUninitializedPropertyAccessException("tvProgress");
		}

		tvProgress.setText(this.getString(R.string.loading_percentage, value));
	}

	@Override
	public void setSpeechRate(float value) {
		TextToSpeech tts = this.tts;
		if(tts == null) {
			Intrinsics.throwUninitializedPropertyAccessException("tts");
		}

		// Applies to the existing engine from the next utterance on; a call before onViewCreated
		// throws.
		tts.setSpeechRate(value);
	}

	/**
	 * Result messages are ignored on this screen.
	 */
	@Override
	public void showResult(String message) {
	}

	/**
	 * Holds the creation logic; the marker constructor is the only public way in and just runs the
	 * private one.
	 */
	public static final class Factory {
		private Factory() {
		}

		public Factory(DefaultConstructorMarker marker) {
			this();
		}

		public final FavsFragment create() {
			FavsFragment fragment = new FavsFragment();
			// Requesting a menu makes onCreateOptionsMenu run, where the toolbar menu is cleared.
			fragment.setHasOptionsMenu(true);
			return fragment;
		}
	}
}
