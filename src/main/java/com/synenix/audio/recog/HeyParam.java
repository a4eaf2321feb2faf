/*
 * Holds the four tuning values passed to the wake-up engine and updates them from a
 * comma-separated name=value string.
 */
package com.synenix.audio.recog;

import com.synenix.common.Utils;

public class HeyParam
{
	private float beam=100;
	private float threshold=(float)0.5;
	private float lmWeight=1;
	private float wordPenalty=1;
	public float getBeam()
	{
		return beam;
	}
	public float getLmWeight()
	{
		return lmWeight;
	}
	public float getThreshold()
	{
		return threshold;
	}
	public float getWordPenalty()
	{
		return wordPenalty;
	}
	void setBeam(float beam)
	{
		this.beam = beam;
	}
	void setLmWeight(float lmWeight)
	{
		this.lmWeight = lmWeight;
	}
	void setThreshold(float threshold)
	{
		this.threshold = threshold;
	}
	void setWordPenalty(float wordPenalty)
	{
		this.wordPenalty = wordPenalty;
	}
	
	/**
	 * Produces the same name=value form that updateByString reads, e.g.
	 * beam=100.0,threshold=0.5,lmWeight=1.0,wordPenalty=1.0 for the defaults.
	 */
	@Override
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("beam=");
		sb.append(beam);
		sb.append(",");
		sb.append("threshold=");
		sb.append(threshold);
		sb.append(",");
		sb.append("lmWeight=");
		sb.append(lmWeight);
		sb.append(",");
		sb.append("wordPenalty=");
		sb.append(wordPenalty);
		return sb.toString();
	}
	/**
	 * An empty string changes nothing. Each comma-separated entry must split into exactly two
	 * parts on '='. Names match case-insensitively after trimming and unknown names are ignored,
	 * so " Beam = 80 ,x" sets only beam, to 80. A non-numeric value makes Float.parseFloat throw,
	 * and the entries already applied are kept.
	 */
	public void updateByString(String param)
	{
		if(Utils.StringIsEmpty(param))
		{
			return;
		}
		String[] paramArray=param.split(",");
		for(String p:paramArray)
		{
			String[] pAndV=p.split("=");
			if(pAndV.length!=2)
			{
				continue;
			}
			String ptrim=pAndV[0].trim();
			String vtrim=pAndV[1].trim();
			if(ptrim.equalsIgnoreCase("beam"))
			{
				setBeam(Float.parseFloat(vtrim));
			}
			if(ptrim.equalsIgnoreCase("threshold"))
			{
				setThreshold(Float.parseFloat(vtrim));
			}
			if(ptrim.equalsIgnoreCase("lmWeight"))
			{
				setLmWeight(Float.parseFloat(vtrim));
			}
			if(ptrim.equalsIgnoreCase("wordPenalty"))
			{
				setWordPenalty(Float.parseFloat(vtrim));
			}
		}
	}
	
	
}
