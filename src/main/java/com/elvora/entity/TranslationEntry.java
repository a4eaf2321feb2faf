/*
 * Pairs a name with its translation. The constructor replaces the empty-string defaults, even with
 * null.
 */
package com.elvora.entity;

public class TranslationEntry
{
    public String Name = "";
    public String Translation = "";

    public TranslationEntry( String name, String translation )
    {
        Name = name;
        Translation = translation;
    }
}
