/*
 * Callback that passes a list of Program to its implementer.
 */
package app.kink.nl.kink.Events;

import app.kink.nl.kink.Models.Program;

import java.util.List;

public interface EventProgramsReceivedListener {
    void handleEventProgramsReceivedEvent(List<Program> programs);
}
