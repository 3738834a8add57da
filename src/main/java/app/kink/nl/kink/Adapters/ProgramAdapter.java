package app.kink.nl.kink.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.kink.nl.kink.Models.Program;
import app.kink.nl.kink.R;

import java.util.Calendar;
import java.util.List;

/**
 * Shows a day's program schedule, highlighting the program running now when the list is for today.
 */
public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder> {
    private List<Program> _programs;
    private final boolean _isCurrentDay;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class ViewHolder extends RecyclerView.ViewHolder {
        View _viewProgram;
        ViewHolder(View v) {
            super(v);
            _viewProgram = v;
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ProgramAdapter(List<Program> programs, boolean isCurrentDay) {
        // A null list leaves _programs null, and the list then shows no rows.
        if(programs != null) {
            _programs = programs;
        }

        _isCurrentDay = isCurrentDay;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ProgramAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        // create a new view
        View program = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_program, parent, false);

        return new ProgramAdapter.ViewHolder(program);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ProgramAdapter.ViewHolder holder, int position) {
        LinearLayout cellBackground = holder._viewProgram.findViewById(R.id.cellBackground);
        TextView programName = holder._viewProgram.findViewById(R.id.programName);
        TextView nowOnKink = holder._viewProgram.findViewById(R.id.nowOnKink);
        ImageView nowOnKinkImage = holder._viewProgram.findViewById(R.id.nowOnKinkImage);
        TextView programDj = holder._viewProgram.findViewById(R.id.programDj);
        TextView programTime = holder._viewProgram.findViewById(R.id.programTime);

        if(_programs != null && _programs.size() > position) {
            programName.setText(_programs.get(position).title);
            programDj.setText(_programs.get(position).djName);
            programTime.setText(String.format("%s - %s", _programs.get(position).startTime, _programs.get(position).endTime));

            // Other rows undo the highlighted style, which a recycled cell may still show.
            if(isCurrentProgram(_programs.get(position))) {
                cellBackground.setBackgroundResource(R.color.kinkDark);
                programName.setTextColor(Color.WHITE);
                programDj.setTextColor(Color.WHITE);
                programTime.setTextColor(Color.WHITE);
                nowOnKink.setVisibility(View.VISIBLE);
                nowOnKinkImage.setVisibility(View.VISIBLE);
            } else {
                if(position % 2 == 0) {
                    cellBackground.setBackgroundResource(R.color.kinkListDarkerBackground);
                } else {
                    cellBackground.setBackgroundResource(R.color.white);
                }

                int textColor = holder._viewProgram.getContext().getColor(R.color.colorText);
                programName.setTextColor(textColor);
                programDj.setTextColor(textColor);
                programTime.setTextColor(textColor);

                nowOnKink.setVisibility(View.GONE);
                nowOnKinkImage.setVisibility(View.GONE);
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return _programs != null ? _programs.size() : 0;
    }

    /**
     * Compares whole hours only; e.g. 14:30-16:00 counts as current from 14:00 through 15:59.
     */
    private boolean isCurrentProgram(Program program) {
        int programStartHour = getHour(program.startTime);
        int programEndHour = getHour(program.endTime);
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        if(!_isCurrentDay || currentHour < programStartHour) {
            return false;
        } else if(currentHour < programEndHour) {
            return true;
        } else {
            // Lets a program ending "23:59" stay current through the last hour, since its end hour
            // 23 is not greater than 23.
            return program.endTime.equals("23:59") && currentHour == 23;
        }
    }


    private int getHour(String time) {
        // Expects "HH:mm"; a string without a numeric hour before ':' throws
        // NumberFormatException.
        return Integer.parseInt(time.split(":")[0]);
    }
}
