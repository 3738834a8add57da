/*
 * Looks up an item in a list by id, and by type too when a type is given.
 */
package app.kink.nl.kink.Helpers;

import app.kink.nl.kink.Models.Data.DataContents;

import java.util.List;

public class ListDataHelper {

    public static DataContents getRelation(List<DataContents> sourceList, String id, String type)
    {
        for(DataContents item : sourceList)
        {
            if(item.id.equals(id)) {
                // An empty type matches any type, so the first item with the right id is returned;
                // if no item matches, the method returns null.
                if(type.length() <= 0)
                    return item;

                if(item.type.equals(type))
                    return item;
            }
        }

        return null;
    }
}
