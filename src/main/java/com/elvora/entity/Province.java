/*
 * Holds a province's own name and translation, inherited from TranslationEntry, together with a
 * list of city entries that callers add to and look up by name.
 */
package com.elvora.entity;

import java.util.ArrayList;

public class Province extends TranslationEntry
{
    public ArrayList<TranslationEntry> Cities = new ArrayList<TranslationEntry>();

    public Province( String key, String value )
    {
        super( key, value );
    }

    public void addCity( String city, String translation )
    {
        TranslationEntry cityEntry = new TranslationEntry( city, translation );
        Cities.add( cityEntry );
    }

    /**
     * Returns the translation of the first city whose name matches the key, ignoring case. It
     * returns the key itself when nothing matches or the list is empty, and a null key throws.
     */
    public String getCityTranslation( String key )
    {
        String result = key;
        for( TranslationEntry cityEntry : Cities )
        {
            if( cityEntry.Name.compareToIgnoreCase( key ) == 0 )
            {
                result = cityEntry.Translation;
                break;
            }
        }

        return result;
    }
}
