/*
 * Shows the broadcast programme one day at a time, as a day offset from today that the previous
 * and next buttons move. Each change redraws the date label and asks ApiSongsService for that
 * day's programmes. The result comes back through a listener that fills the list. That listener is
 * registered only between onResume and onPause, and onResume always resets the view to today.
 */
package app.kink.nl.kink.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.kink.nl.kink.Adapters.ProgramAdapter;
import app.kink.nl.kink.Events.EventProgramsReceivedListener;
import app.kink.nl.kink.Models.Program;
import app.kink.nl.kink.R;
import app.kink.nl.kink.Service.ApiSongsService;
import app.kink.nl.kink.databinding.ActivityProgramBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProgramActivity extends AppCompatActivity {
    private ActivityProgramBinding _binding;

    // Listener
    private EventProgramsReceivedListener _programsReceivedListener;

    // Current day
    private int _currentDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _binding = ActivityProgramBinding.inflate(getLayoutInflater());
        View view = _binding.getRoot();
        setContentView(view);

        setSupportActionBar(_binding.kinkToolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(View.inflate(this,R.layout.toolbar_kink, null));
            actionBar.setDisplayShowCustomEnabled(true);

            // Back button
            ImageButton backButton = findViewById(R.id.buttonFilter);
            backButton.setImageResource(R.drawable.ic_arrow_back);
            backButton.setOnClickListener(v -> onBackPressed());
            backButton.setContentDescription(getString(R.string.cd_back_button));
            backButton.setVisibility(View.VISIBLE);

            // Menu button
            ImageButton menuButton = findViewById(R.id.buttonMenu);
            menuButton.setVisibility(View.INVISIBLE);
        }

        // Subscribe to received listener
        _programsReceivedListener = this::setupProgramsAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen always jumps back to today, whatever day was shown before
        // pausing.
        _currentDay = 0;

        // Registered before getPrograms runs and removed in onPause, so results delivered while
        // the screen is paused are not applied to it.
        ApiSongsService.addEventListener(_programsReceivedListener);
        getPrograms();
    }

    @Override
    public void onPause() {
        super.onPause();
        ApiSongsService.removeEventListener(_programsReceivedListener);
    }

    public void nextDayButton(View view) {
        _currentDay++;
        getPrograms();
    }

    public void previousDayButton(View view) {
        _currentDay--;
        getPrograms();
    }

    private void getPrograms() {
        _binding.programProgressBar.setVisibility(View.VISIBLE);
        _binding.programList.setVisibility(View.INVISIBLE);

        Calendar calendar = Calendar.getInstance();
        // Adding the offset as days rolls over months and years; on the last day of a month, an
        // offset of 1 shows the first of the next month.
        calendar.add(Calendar.DATE, _currentDay);
        // Day number, full month name and year, spelled in the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        _binding.programDate.setText(simpleDateFormat.format(calendar.getTime()));

        // The same offset goes to the service; the list is filled later by setupProgramsAdapter.
        ApiSongsService.getProgramming(this, _currentDay);
    }

    private void setupProgramsAdapter(List<Program> programs) {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            // The flag tells the adapter whether this list is today's programme, that is, offset
            // 0.
            ProgramAdapter adapter = new ProgramAdapter(programs, _currentDay == 0);
            _binding.programList.setFocusable(false);
            _binding.programList.setAdapter(adapter);
            _binding.programList.setLayoutManager(linearLayoutManager);
        } catch (IllegalStateException ise) {
            // ignore
        }

        // Reached even when setting up the list threw, so the spinner never stays up.
        _binding.programProgressBar.setVisibility(View.GONE);
        _binding.programList.setVisibility(View.VISIBLE);
    }

}
