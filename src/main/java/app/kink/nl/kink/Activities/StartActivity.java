/*
 * Splash screen that prepares the app and then routes to the first real screen. It subscribes the
 * stored push topics and sets the selected station from an opened /player or /stream. link. About
 * 200 ms after creation it requests pinned articles through ApiArticleService. The splash stays up
 * until a settings event reaches the listener registered in onCreate. That listener unregisters
 * itself and picks the next screen: TvActivity on a television, PushActivity on a first launch
 * when push is built in, otherwise MainActivity with any link extras passed on.
 */
package app.kink.nl.kink.Activities;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import app.kink.nl.kink.BuildConfig;
import app.kink.nl.kink.Enums.KinkSelectedStation;
import app.kink.nl.kink.Events.EventSettingsReceivedListener;
import app.kink.nl.kink.Helpers.Constants;
import app.kink.nl.kink.Helpers.NowPlayingHelper;
import app.kink.nl.kink.Helpers.StorageHelper;
import app.kink.nl.kink.Service.ApiArticleService;
import app.kink.nl.kink.databinding.ActivitySplashBinding;

import com.google.firebase.messaging.FirebaseMessaging;

public class StartActivity extends AppCompatActivity {
    private EventSettingsReceivedListener _listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivitySplashBinding binding;

        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The condition never turns false, so the system splash keeps covering the screen until
        // this activity finishes.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(() -> true);
        enablePushIfRequired();

        // Removes itself first, so a second settings event does not open the next screen again.
        _listener = settings -> {
            ApiArticleService.removeSettingsEventListener(_listener);
            startApp();
        };

        ApiArticleService.addSettingsEventListener(_listener);
        // Fires once after about 200 ms, and the ticks do nothing; the settings listener is
        // already registered by then.
        new CountDownTimer(200, 200) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                checkPinnedArticles();
            }
        }.start();
        // Before the link is read, which may choose another station than the default one.
        NowPlayingHelper.initializeAudioPlayerIfRequired();
        checkIfPlayerIsRequested();
    }

    @Override
    protected void onDestroy() {
        // A splash closed before the settings arrive opens no screen later on
        ApiArticleService.removeSettingsEventListener(_listener);
        super.onDestroy();
    }

    private void checkPinnedArticles() {
        ApiArticleService.getPinnedArticles(this);
    }

    private void checkIfPlayerIsRequested() {
        Uri dataUrl = getIntent().getData();
        // With no link, or a link without a path, Constants.SelectedStation is left as it was.
        if (dataUrl == null || dataUrl.getPath() == null) {
            return;
        }
        // Strip the /player prefix
        String path = dataUrl.getPath().replace("/player", "");
        // Or the /stream. prefix, and the slash that /player/<station> leaves
        path = path.replace("/stream.", "").replace("/", "");
        // Traced: /player/kink-nineties becomes /kink-nineties and then kink-nineties;
        // /stream.kink-dna becomes kink-dna; a bare /player becomes empty. Any leftover not
        // listed, the empty one included, selects KINK_LIVE.
        switch (path) {
            case "kink-dna":
                Constants.SelectedStation = KinkSelectedStation.KINK_EIGHTIES;
                break;
            case "kink-nineties":
            case "kink-90s":
                Constants.SelectedStation = KinkSelectedStation.KINK_NINETIES;
                break;
            case "kink-distortion":
                Constants.SelectedStation = KinkSelectedStation.KINK_DISTORTION;
                break;
            case "kink":
            default:
                Constants.SelectedStation = KinkSelectedStation.KINK_LIVE;
                break;
        }
    }

    private void enablePushIfRequired() {
        String uuid = getUUID();
        // The personal topic needs both a stored person id and the messages setting, while news
        // needs only its own setting. Nothing is unsubscribed here.
        if (uuid != null && StorageHelper.pushMessagesEnabled(this)) {
            FirebaseMessaging.getInstance().subscribeToTopic(uuid);
        }
        if (StorageHelper.pushEnabled(this)) {
            FirebaseMessaging.getInstance().subscribeToTopic("general");
        }
    }

    private String getUUID() {
        return getSharedPreferences("kinkMessageDetails", MODE_PRIVATE)
                .getString("kinkPersonId", null);
    }

    private void startApp() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // A television always gets TvActivity, so push onboarding and link extras are skipped
        // there.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Intent intent = new Intent(this, TvActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        Intent intent = new Intent(this, MainActivity.class);
        // The first-launch flag is cleared as soon as PushActivity is chosen, so later starts skip
        // it; link extras are not forwarded on this path.
        if (BuildConfig.USE_PUSH && StorageHelper.isFirstLaunch(this)) {
            intent = new Intent(this, PushActivity.class);
            StorageHelper.setIsFirstLaunchToFalse(this);
        } else if (getIntent().hasExtra("type") && getIntent().getExtras() != null) {
            // A link to something was opened, pass its details on
            String type = getIntent().getExtras().getString("type");
            // Keys missing from the extras reach MainActivity as null strings.
            String id = getIntent().getExtras().getString("id");
            String slug = getIntent().getExtras().getString("slug");
            intent.putExtra("type", type);
            intent.putExtra("id", id);
            intent.putExtra("slug", slug);
        }
        startActivity(intent);
        finish();
    }
}
