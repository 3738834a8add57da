package app.kink.nl.kink.Activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Host;
import app.kink.nl.kink.StandInTest;
import app.kink.nl.kink.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The programme of today from the stand-in, the show on air marked; previous and next day. */
@RunWith(RobolectricTestRunner.class)
// A screen tall enough for the list to lay out a whole day
@Config(qualifiers = "w400dp-h4000dp")
public class ProgramActivityTest extends StandInTest {
    private ProgramActivity _activity;

    @Test
    @SuppressWarnings("unchecked")
    public void todayWithTheShowOnAirThenDayByDay() throws Exception {
        _activity = Robolectric.setupActivity(ProgramActivity.class);
        // Today's rows, read once the list is visible.
        List<String> today = shows(0);
        // data.json: five shows on weekdays, three at the weekend; the one on air is marked
        assertEquals(LocalDate.now().getDayOfWeek().getValue() > 5 ? 3 : 5, today.size());
        int hour = LocalTime.now().getHour();
        String onAir = null;
        for (String show : today)
            if (show.startsWith("*"))
                onAir = show;
        // Rows read "*HH:mm - HH:mm ...". After the star, characters 1–2 are the start hour and
        // 9–10 the end hour. For example "*14:00 - 16:00" gives 14 and 16. This throws if no row
        // is marked.
        int start = Integer.parseInt(onAir.substring(1, 3)), end = Integer.parseInt(onAir.substring(9, 11));
        // A show ending at 23 still counts as on air during hour 23, so the check holds late in
        // the evening.
        assertEquals(onAir, true, start <= hour && (hour < end || end == 23));
        // A show's DJs are joined, in capitals
        String twoDjs = LocalDate.now().getDayOfWeek().getValue() > 5 ? "IRIS KOBALT, TEUN DAGGER" : "MARA LINT, JOOST RAVEL";
        assertEquals(1, today.stream().filter(s -> s.endsWith(" " + twoDjs)).count());
        // The on-air cell, recycled for another show as a scroll does, takes the normal text colour
        RecyclerView list = _activity.findViewById(R.id.programList);
        // This finds the cell only because the tall screen lays out every row.
        RecyclerView.ViewHolder cell = list.findViewHolderForAdapterPosition(today.indexOf(onAir));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(cell, (today.indexOf(onAir) + 1) % today.size());
        assertEquals(_activity.getColor(R.color.colorText), ((TextView) cell.itemView.findViewById(R.id.programName)).getCurrentTextColor());

        _activity.nextDayButton(null);
        List<String> tomorrow = shows(1);
        assertEquals(LocalDate.now().plusDays(1).getDayOfWeek().getValue() > 5 ? 3 : 5, tomorrow.size());
        // Only today can have a show marked on air.
        assertEquals(0, tomorrow.stream().filter(s -> s.startsWith("*")).count());
        _activity.previousDayButton(null);
        // Going back must rebuild today exactly, marks included.
        assertEquals(today, shows(0));
    }

    /** Waits for the day's list; returns its rows as "HH:mm - HH:mm NAME DJS", marked with * when on air. */
    private List<String> shows(int day) throws InterruptedException {
        RecyclerView list = _activity.findViewById(R.id.programList);
        Host.runUntil(() -> list.getVisibility() == View.VISIBLE);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, day);
        // The heading follows the default locale's month names.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(date.getTime()),
                     ((TextView) _activity.findViewById(R.id.programDate)).getText().toString());
        List<String> shows = new ArrayList<>();
        // Only laid-out children are read. The tall screen keeps that the whole day.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shows.add((row.findViewById(R.id.nowOnKink).getVisibility() == View.VISIBLE ? "*" : "")
                      + ((TextView) row.findViewById(R.id.programTime)).getText() + " "
                      + ((TextView) row.findViewById(R.id.programName)).getText() + " "
                      + ((TextView) row.findViewById(R.id.programDj)).getText());
        }
        return shows;
    }
}
