/*
 * Plain show record with title, description, DJ name, and start and end times as strings.
 */
package app.kink.nl.kink.Models;

public class Program {

    //region Properties
    public String title;
    public String description;
    public String djName;
    public String startTime;
    public String endTime;
    //endregion
}
