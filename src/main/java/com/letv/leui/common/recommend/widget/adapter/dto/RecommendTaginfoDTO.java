/*
 * Holds a tag's name together with two type fields as plain strings. The accessors store and
 * return values unchanged, with no validation, so any field never set reads as null.
 */
package com.letv.leui.common.recommend.widget.adapter.dto;

/**
 * 标签tag_name
 * 
 */
public class RecommendTaginfoDTO
{
    private String leword_type_name;
    private String leword_type;
    private String name;

    public String getLeword_type_name()
    {
        return leword_type_name;
    }

    public void setLeword_type_name(String leword_type_name)
    {
        this.leword_type_name = leword_type_name;
    }

    public String getLeword_type()
    {
        return leword_type;
    }

    public void setLeword_type(String leword_type)
    {
        this.leword_type = leword_type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
