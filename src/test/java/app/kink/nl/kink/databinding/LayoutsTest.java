package app.kink.nl.kink.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import app.kink.nl.kink.Fragments.NowPlayingPartFragment;
import app.kink.nl.kink.R;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Inflates every layout through its binding class, so bind() finds each view under its id and
 * class; an activity's inflater is used because the FragmentContainerViews that name a fragment
 * only inflate inside a FragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
  @Test
  public void everyBindingFindsItsViews() {
    ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
    controller.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar);
    AppCompatActivity activity = controller.setup().get();
    LayoutInflater inflater = activity.getLayoutInflater();

    List<Function<LayoutInflater, ViewBinding>> bindings = Arrays.asList(
        ActivityDetailBinding::inflate, ActivityMainBinding::inflate,
        ActivityMessagePlaybackBinding::inflate, ActivityPlaylistBinding::inflate,
        ActivityProgramBinding::inflate, ActivityPushBinding::inflate,
        ActivitySettingsBinding::inflate, ActivitySplashBinding::inflate,
        ActivityTrackBinding::inflate, ActivityTvBinding::inflate,
        ActivityVideoStreamBinding::inflate, CellCategoryBinding::inflate,
        CellContactBinding::inflate, CellDetailAudioBinding::inflate,
        CellDetailDownloadBinding::inflate, CellDetailHeaderBinding::inflate,
        CellDetailImageBinding::inflate, CellDetailReferencesBinding::inflate,
        CellDetailTextBinding::inflate, CellDetailTitleBinding::inflate,
        CellDetailVideoBinding::inflate, CellDetailWebBinding::inflate,
        CellImageDetailBinding::inflate, CellImagePodcastBinding::inflate,
        CellPlayableBinding::inflate, CellPlaylistBinding::inflate,
        CellProgramBinding::inflate, CellStreamBinding::inflate, CellTrackBinding::inflate,
        DialogAttachmentBinding::inflate, DialogNameAndPhonenumberBinding::inflate,
        FragmentContactBinding::inflate, FragmentContactKrockBinding::inflate,
        FragmentListenBinding::inflate, FragmentNewsBinding::inflate,
        FragmentPodcastsBinding::inflate, KinkNewsWidgetBinding::inflate,
        PartFragmentNowPlayingBinding::inflate, ToolbarKinkBinding::inflate);
    for (Function<LayoutInflater, ViewBinding> binding : bindings) {
      assertNotNull(binding.apply(inflater).getRoot());
    }

    // TvActivity reads the root's LayoutTransition; MainActivity and DetailActivity cast the
    // fragment their layout names.
    assertNotNull(ActivityTvBinding.inflate(inflater).activityBackground.getLayoutTransition());
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nowPlayingBoxFragment)
        instanceof NowPlayingPartFragment);
  }
}
