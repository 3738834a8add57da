/*
 * Plain serializable article record: ids, title, category, the list of Block objects that make up
 * its body, three image URLs, a colour string and a date.
 */
package app.kink.nl.kink.Models;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Article implements Serializable {

    //region Properties
    public String id;
    public Double shortId;
    public String title;
    public String category;
    public List<Block> blocks;
    public String fullImageUrl;
    public String mediumImageUrl;
    public String thumbnailUrl;
    public String dominantColor;
    public Date date;
    //endregion
}
