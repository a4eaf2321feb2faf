/*
 * Holds one album's content fields: language, album id, logo, artist id and name, album name and
 * company. Each field has a plain getter and setter with no checks or conversion, so strings stay
 * null and ids stay 0 until set.
 */
package com.letv.leui.common.recommend.widget.adapter.dto;

public class RecommendAlbumDTOContent
{
	
	private String language;//语种
	
    /**
     * An unset id reads as 0, the same as an id explicitly set to 0.
     */
    private int album_id;//专辑id
	
	private String logo;//专辑图标
	
	private int artist_id;//歌手id

	private String album_name;//专辑名字
	
	private String company;//公司
	
	private String artist_name;//歌手名字
	
	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public int getAlbum_id()
	{
		return album_id;
	}

	public void setAlbum_id(int album_id)
	{
		this.album_id = album_id;
	}
	
	public String getLogo()
	{
		return logo;
	}

	public void setLogo(String logo)
	{
		this.logo = logo;
	}
	
	public int getArtist_id()
	{
		return artist_id;
	}

	public void setArtist_id(int artist_id)
	{
		this.artist_id = artist_id;
	}
	
	public String getAlbum_name()
	{
		return album_name;
	}

	public void setAlbum_name(String album_name)
	{
		this.album_name = album_name;
	}
	
	public String getCompany()
	{
		return company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}
	
	public String getArtist_name()
	{
		return artist_name;
	}

	public void setArtist_name(String artist_name)
	{
		this.artist_name = artist_name;
	}
}
